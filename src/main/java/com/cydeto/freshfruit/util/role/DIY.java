/*
 * Stores the profile of a fresh-fruit customization shop as strings via SpUtil: an id, a logo
 * path, the shop name, address, contact name and phone, and two licence photo paths, each under
 * its own diy_ key. getInstance hands out one eagerly built instance and records the caller's
 * Context in a static field, which every save and get call forwards to SpUtil. Each save writes
 * one key and the matching get reads it back. clear() removes all eight keys together.
 */
package com.cydeto.freshfruit.util.role;

import android.content.Context;
import android.content.SharedPreferences;

import com.cydeto.freshfruit.util.SpUtil;

/**
 * 鲜果定制专用SP管理类,单例设计
 */
public class DIY {

    /** 用户id键 */
    private static final String Id = "diy_id";
    /** 用户Logo图片路径键 */
    private static final String LogoPath = "diy_logo_path";
    /** 鲜果定制商铺名字键 */
    private static final String ShopName = "diy_shop_name";
    /** 鲜果定制商铺地址键 */
    private static final String Address = "diy_address";
    /** 鲜果定制商铺联系人键 */
    private static final String PeopleName = "diy_people_name";
    /** 鲜果定制商铺联系人电话键 */
    private static final String PeoplePhone = "diy_people_phone";
    /** 鲜果定制工商营业证照片键 */
    private static final String BusinessLicense = "diy_business_license";
    /** 鲜果定制饮食卫生许可证照片键 */
    private static final String HygieneLicense = "diy_hygiene_license";

    /**
     * Replaced by every getInstance call, so all methods use the Context passed most recently by
     * any caller. It is null until the first getInstance call.
     */
    private static Context mContext;
    /**
     * Built once at class initialisation. Together with the private constructor, this keeps it the
     * only instance.
     */
    private static DIY instance = new DIY();
    private DIY() {

    }

    /**
     * Call this before any save or get, because those methods read mContext instead of taking a
     * Context. The returned object is the same on every call.
     */
    public static DIY getInstance(Context context){
        mContext = context;
        return instance;
    }

    /**
     * 设置用户Id
     * @param id
     */
    public void saveId(String id){
        // A later save to the same key replaces the earlier value. Only getId reads this key.
        SpUtil.getInstance(mContext).setString(Id, id);
    }

    /**
     * 保存鲜果定制地址
     * @param address
     */
    public void saveAddress(String address){
        SpUtil.getInstance(mContext).setString(Address, address);
    }

    /**
     * 保存鲜果定制联系人姓名
     * @param peopleName
     */
    public void savePeopleName(String peopleName){
        SpUtil.getInstance(mContext).setString(PeopleName, peopleName);
    }

    /**
     * 保存鲜果定制联系人电话
     * @param peoplePhone
     */
    public void savePeoplePhone(String peoplePhone){
        SpUtil.getInstance(mContext).setString(PeoplePhone, peoplePhone);
    }

    /**
     * 保存鲜果定制Logo图片路径
     * @param logoPath
     */
    public void saveLogoPath(String logoPath){
        SpUtil.getInstance(mContext).setString(LogoPath, logoPath);
    }

    /**
     * 保存鲜果定制工商营业证照片路径
     * @param businessLicense
     */
    public void saveBusinessLicense(String businessLicense){
        SpUtil.getInstance(mContext).setString(BusinessLicense, businessLicense);
    }

    /**
     * 保存商铺名字
     * @param shopName
     */
    public void saveShopName(String shopName){
        SpUtil.getInstance(mContext).setString(ShopName, shopName);
    }

    /**
     * 保存饮食卫生许可证照片路径
     * @param hygieneLicense
     */
    public void saveHygieneLicense(String hygieneLicense){
        SpUtil.getInstance(mContext).setString(HygieneLicense, hygieneLicense);
    }


    /**
     * 获取饮食卫生许可证照片路径
     */
    public String getHygieneLicense(){
        return SpUtil.getInstance(mContext).getString(HygieneLicense);
    }

    /**
     * 获取商铺名字
     */
    public String getShopName(){
        return SpUtil.getInstance(mContext).getString(ShopName);
    }


    /**
     * 获取鲜果定制id
     */
    public String getId(){
        return SpUtil.getInstance(mContext).getString(Id);
    }

    /**
     * 获取鲜果定制地址
     */
    public String getAddress(){
        return SpUtil.getInstance(mContext).getString(Address);
    }

    /**
     * 获取鲜果定制联系人
     */
    public String getPeopleName(){
        return SpUtil.getInstance(mContext).getString(PeopleName);
    }

    /**
     * 获取鲜果定制联系人电话
     */
    public String getPeoplePhone(){
        return SpUtil.getInstance(mContext).getString(PeoplePhone);
    }

    /**
     * 获取鲜果定制头像Logo路径
     */
    public String getLogoPath(){
        return SpUtil.getInstance(mContext).getString(LogoPath);
    }

    /**
     * 获取工商营业证照片路径
     */
    public String getBusinessLicense(){
        return SpUtil.getInstance(mContext).getString(BusinessLicense);
    }

    /**
     * 清除数据
     */
    public void clear() {
        // One Editor from the SharedPreferences returned by SpUtil.getSp() stages all removals, so
        // they are applied together rather than key by key.
        SharedPreferences.Editor editor = SpUtil.getInstance(mContext).getSp().edit();
        editor.remove(Id);
        editor.remove(LogoPath);
        editor.remove(ShopName);
        editor.remove(Address);
        editor.remove(PeopleName);
        editor.remove(PeoplePhone);
        editor.remove(HygieneLicense);
        editor.remove(BusinessLicense);
        // commit() applies the eight removals in one synchronous write. Keys not listed above,
        // including other roles' keys, are left as they are.
        editor.commit();
    }
}
