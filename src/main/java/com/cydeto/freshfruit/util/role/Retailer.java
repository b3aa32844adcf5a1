/*
 * Keeps a retailer's shop profile as strings via SpUtil: id, logo path, shop name, address, and
 * contact name and phone, each under a retailer_ key. getInstance returns one eagerly built
 * instance and stores the caller's Context in a static field. Every save and get forwards that
 * Context to SpUtil. Each save has a matching get, and clear() removes all six keys in one commit.
 */
package com.cydeto.freshfruit.util.role;

import android.content.Context;
import android.content.SharedPreferences;

import com.cydeto.freshfruit.util.SpUtil;

/**
 * 零售商专用SP管理类,单例设计
 */
public class Retailer {

    /** 用户id键 */
    private static final String Id = "retailer_id";
    /** 用户Logo图片路径键 */
    private static final String LogoPath = "retailer_logo_path";
    /** 零售商商铺名字键 */
    private static final String ShopName = "retailer_shop_name";
    /** 零售商商铺地址键 */
    private static final String Address = "retailer_address";
    /** 零售商商铺联系人键 */
    private static final String PeopleName = "retailer_people_name";
    /** 零售商商铺联系人电话键 */
    private static final String PeoplePhone = "retailer_people_phone";




    /**
     * Replaced by each getInstance call, so all methods use the most recent Context from any
     * caller. It is null before the first call.
     */
    private static Context mContext;
    private static Retailer instance = new Retailer();
    private Retailer() {

    }

    /**
     * Must run before any save or get. The instance it returns never changes.
     */
    public static Retailer getInstance(Context context){
        mContext = context;
        return instance;
    }

    /**
     * 设置用户Id
     * @param id
     */
    public void saveId(String id){
        // A repeated saveId overwrites the earlier id. getId reads the same key.
        SpUtil.getInstance(mContext).setString(Id, id);
    }

    /**
     * 保存零售商地址
     * @param address
     */
    public void saveAddress(String address){
        SpUtil.getInstance(mContext).setString(Address, address);
    }

    /**
     * 保存零售商联系人姓名
     * @param peopleName
     */
    public void savePeopleName(String peopleName){
        SpUtil.getInstance(mContext).setString(PeopleName, peopleName);
    }

    /**
     * 保存零售商联系人电话
     * @param peoplePhone
     */
    public void savePeoplePhone(String peoplePhone){
        SpUtil.getInstance(mContext).setString(PeoplePhone, peoplePhone);
    }

    /**
     * 保存零售商Logo图片路径
     * @param logoPath
     */
    public void saveLogoPath(String logoPath){
        SpUtil.getInstance(mContext).setString(LogoPath, logoPath);
    }

    /**
     * 保存商铺名字
     * @param shopName
     */
    public void saveShopName(String shopName){
        // Writes the key that getShopName reads. A second save overwrites the first.
        SpUtil.getInstance(mContext).setString(ShopName, shopName);
    }


    /**
     * 获取商铺名字
     */
    public String getShopName(){
        return SpUtil.getInstance(mContext).getString(ShopName);
    }


    /**
     * 获取零售商id
     */
    public String getId(){
        return SpUtil.getInstance(mContext).getString(Id);
    }

    /**
     * 获取零售商地址
     */
    public String getAddress(){
        return SpUtil.getInstance(mContext).getString(Address);
    }

    /**
     * 获取零售商联系人
     */
    public String getPeopleName(){
        return SpUtil.getInstance(mContext).getString(PeopleName);
    }

    /**
     * 获取零售商联系人电话
     */
    public String getPeoplePhone(){
        return SpUtil.getInstance(mContext).getString(PeoplePhone);
    }

    /**
     * 获取零售商头像Logo路径
     */
    public String getLogoPath(){
        return SpUtil.getInstance(mContext).getString(LogoPath);
    }

    /**
     * 清除数据
     */
    public void clear() {
        // Stages all six removals on one Editor, so none of them is applied before the commit.
        SharedPreferences.Editor editor = SpUtil.getInstance(mContext).getSp().edit();
        editor.remove(Id);
        editor.remove(LogoPath);
        editor.remove(ShopName);
        editor.remove(Address);
        editor.remove(PeopleName);
        editor.remove(PeoplePhone);
        // Writes the removals synchronously. Keys outside these six retailer_ ones stay as they
        // are.
        editor.commit();
    }
}
