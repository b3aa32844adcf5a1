/*
 * Keeps a farm's profile as strings via SpUtil: id, logo path, introduction, contact name and
 * phone, address, farm name and the fruit it sells, each under a farmer_ key. One instance is
 * built when the class initialises. getInstance returns it and stores the caller's Context in a
 * static field, which all save and get calls hand to SpUtil. Every save has a get on the same key,
 * and clear() removes all eight keys at once.
 */
package com.cydeto.freshfruit.util.role;

import android.content.Context;
import android.content.SharedPreferences;

import com.cydeto.freshfruit.util.SpUtil;

/**
 * 农户专用SP管理类,单例设计
 */
public class Farmer {

    /** 农户id键 */
    private static final String Id = "farmer_id";
    /** 农户Logo图片路径键 */
    private static final String LogoPath = "farmer_logo_path";
    /** 农场的简介键 */
    private static final String Intro = "farmer_intro";
    /** 农场的联系人键 */
    private static final String PeopleName = "farmer_people_name";
    /** 联系人电话键 */
    private static final String PeoplePhone = "farmer_people_phone";
    /** 农场地址键 */
    private static final String Address = "farmer_address";
    /** 农场的名字键 */
    private static final String ShopName = "farmer_shop_name";
    /** 农场的出售水果键 */
    private static final String SellingFruit = "farmer_selling_fruit";


    /**
     * Shared static state: every method uses the last Context given to getInstance. It is null
     * until getInstance first runs.
     */
    private static Context mContext;
    private static Farmer instance = new Farmer();
    private Farmer() {

    }

    /**
     * Call this first with a valid Context. The same instance is returned every time.
     */
    public static Farmer getInstance(Context context){
        mContext = context;
        return instance;
    }

    /**
     * 设置用户Id
     * @param id
     */
    public void saveId(String id){
        // A later saveId overwrites the stored id. getId reads it back through the same key.
        SpUtil.getInstance(mContext).setString(Id, id);
    }

    /**
     * 保存农户的农场简介
     * @param intro
     */
    public void saveIntro(String intro){
        SpUtil.getInstance(mContext).setString(Intro, intro);
    }

    /**
     * 保存农户的农场联系人姓名
     * @param peopleName
     */
    public void savePeopleName(String peopleName){
        SpUtil.getInstance(mContext).setString(PeopleName, peopleName);
    }

    /**
     * 保存农户的农场联系人电话
     * @param peoplePhone
     */
    public void savePeoplePhone(String peoplePhone){
        SpUtil.getInstance(mContext).setString(PeoplePhone, peoplePhone);
    }

    /**
     * 保存农场的logo图片路径
     * @param logoPath
     */
    public void saveLogoPath(String logoPath){
        SpUtil.getInstance(mContext).setString(LogoPath, logoPath);
    }

    /**
     * 保存农场的地址
     * @param address
     */
    public void saveAddress(String address){
        SpUtil.getInstance(mContext).setString(Address, address);
    }

    /**
     * 保存农场的名字
     * @param shopName
     */
    public void saveShopName(String shopName){
        SpUtil.getInstance(mContext).setString(ShopName, shopName);
    }

    /**
     * 获取农场名字
     */
    public String getShopName(){
        return SpUtil.getInstance(mContext).getString(ShopName);
    }

    /**
     * 获取农户id
     */
    public String getId(){
        return SpUtil.getInstance(mContext).getString(Id);
    }

    /**
     * 农户获取农场简介
     */
    public String getIntro(){
        return SpUtil.getInstance(mContext).getString(Intro);
    }

    /**
     * 获取农场联系人姓名
     */
    public String getPeopleName(){
        return SpUtil.getInstance(mContext).getString(PeopleName);
    }

    /**
     * 获取农场联系人电话
     */
    public String getPeoplePhone(){
        return SpUtil.getInstance(mContext).getString(PeoplePhone);
    }

    /**
     * 获取农场logo图片路径
     */
    public String getLogoPath(){
        return SpUtil.getInstance(mContext).getString(LogoPath);
    }
    /**
     * 获取农场地址
     */
    public String getAddress(){
        return SpUtil.getInstance(mContext).getString(Address);
    }

    /**
     * 保存农场出售水果
     * @param sellingFruit
     */
    public void saveSellingFruit(String sellingFruit){
        // The fruit value is one string, so joining several fruits into it is left to the caller.
        // A new save replaces the whole value.
        SpUtil.getInstance(mContext).setString(SellingFruit, sellingFruit);
    }

    /**
     * 获取出售的水果
     * @return
     */
    public String getSellingFruit(){
        return SpUtil.getInstance(mContext).getString(SellingFruit);
    }

    /**
     * 清除数据
     */
    public void clear() {
        // All removals go through a single Editor so they are applied together.
        SharedPreferences.Editor editor = SpUtil.getInstance(mContext).getSp().edit();
        editor.remove(Id);
        editor.remove(LogoPath);
        editor.remove(Intro);
        editor.remove(PeopleName);
        editor.remove(PeoplePhone);
        editor.remove(Address);
        editor.remove(ShopName);
        editor.remove(SellingFruit);
        // commit() writes the removals synchronously before returning. Only these eight farmer_
        // keys are removed.
        editor.commit();
    }
}
