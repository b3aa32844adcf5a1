/*
 * Keeps a dietitian's profile as strings via SpUtil: id, logo path, school, workplace, years in
 * nutrition work, clinical and public nutrition types, and real name, each under a dietitian_ key.
 * getInstance returns a single eagerly created instance and saves the given Context in a static
 * field. Every save and get then passes that Context to SpUtil.getInstance. Saves and gets pair up
 * key for key, and clear() drops all eight keys in one commit.
 */
package com.cydeto.freshfruit.util.role;

import android.content.Context;
import android.content.SharedPreferences;

import com.cydeto.freshfruit.util.SpUtil;

/**
 * Holds no per-instance state, because every value is written to and read from SpUtil under a
 * dietitian_ key. So all holders of the instance see the same data.
 */
public class Dietitian {

    /** 用户id键 */
    private static final String Id = "dietitian_id";
    /** 营养师logo图片路径键 */
    private static final String LogoPath = "dietitian_logo_path";
    /** 营养师毕业院校键 */
    private static final String School = "dietitian_school";
    /** 营养师工作单位键 */
    private static final String WorkOrganization = "dietitian_work_organization";
    /** 营养师营养从业年限键 */
    private static final String WorkYear = "dietitian_work_year";
    /** 营养师临床营养键 */
    private static final String ClinicalType = "dietitian_clinical_type";
    /** 营养师公共营养键 */
    private static final String PublicType = "dietitian_public_type";
    /** 营养师真实姓名键 */
    private static final String RealName = "dietitian_realname";




    /**
     * Overwritten on each getInstance call, so methods run with whichever Context came last. It is
     * null before the first call.
     */
    private static Context mContext;
    private static Dietitian instance = new Dietitian();
    private Dietitian() {

    }

    /**
     * Must precede any save or get, because those methods take no Context of their own. It returns
     * the same object every time.
     */
    public static Dietitian getInstance(Context context){
        mContext = context;
        return instance;
    }

    /**
     * 设置用户Id
     * @param id
     */
    public void saveId(String id){
        // A second saveId replaces the stored id. getId reads it back through the same key.
        SpUtil.getInstance(mContext).setString(Id, id);
    }

    /**
     * 保存营养师毕业院校
     * @param school
     */
    public void saveSchool(String school){
        SpUtil.getInstance(mContext).setString(School, school);
    }

    /**
     * 保存营养师工作单位
     * @param workOrganization
     */
    public void saveWorkOrganization(String workOrganization){
        SpUtil.getInstance(mContext).setString(WorkOrganization, workOrganization);
    }

    /**
     * 保存营养师营养从业年限
     * @param workYear
     */
    public void saveWorkYear(String workYear){
        // The years value is kept as a string, so callers must parse it themselves if they need a
        // number. Nothing here checks that it is numeric.
        SpUtil.getInstance(mContext).setString(WorkYear, workYear);
    }

    /**
     * 保存营养师logo路径
     * @param logoPath
     */
    public void saveLogoPath(String logoPath){
        SpUtil.getInstance(mContext).setString(LogoPath, logoPath);
    }

    /**
     * 保存营养师临床营养
     * @param clinicalType
     */
    public void saveClinicalType(String clinicalType){
        SpUtil.getInstance(mContext).setString(ClinicalType, clinicalType);
    }

    /**
     * 保存营养师真实姓名
     * @param realname
     */
    public void saveRealName(String realname){
        SpUtil.getInstance(mContext).setString(RealName, realname);
    }

    /**
     * 保存营养师公共营养
     * @param publicType
     */
    public void savePublicType(String publicType){
        SpUtil.getInstance(mContext).setString(PublicType, publicType);
    }

    /**
     * 获取营养师真实姓名
     */
    public String getRealName(){
        return SpUtil.getInstance(mContext).getString(RealName);
    }

    /**
     * 获取营养师公共营养
     */
    public String getPublicType(){
        return SpUtil.getInstance(mContext).getString(PublicType);
    }

    /**
     * 获取营养师id
     */
    public String getId(){
        return SpUtil.getInstance(mContext).getString(Id);
    }

    /**
     * 获取营养师毕业院校
     */
    public String getSchool(){
        return SpUtil.getInstance(mContext).getString(School);
    }

    /**
     * 获取营养师工作单位
     */
    public String getWorkOrganization(){
        return SpUtil.getInstance(mContext).getString(WorkOrganization);
    }

    /**
     * 获取营养师营养从业年限
     */
    public String getWorkYear(){
        return SpUtil.getInstance(mContext).getString(WorkYear);
    }

    /**
     * 获取营养师logo路径
     */
    public String getLogoPath(){
        return SpUtil.getInstance(mContext).getString(LogoPath);
    }

    /**
     * 获取营养师临床营养
     */
    public String getClinicalType(){
        return SpUtil.getInstance(mContext).getString(ClinicalType);
    }

    /**
     * 清除数据
     */
    public void clear() {
        SharedPreferences.Editor editor = SpUtil.getInstance(mContext).getSp().edit();
        // Removals are staged on one editor and take effect only at the commit below.
        editor.remove(Id);
        editor.remove(LogoPath);
        editor.remove(School);
        editor.remove(WorkOrganization);
        editor.remove(WorkYear);
        editor.remove(ClinicalType);
        editor.remove(PublicType);
        editor.remove(RealName);
        // commit() writes all eight removals synchronously before returning. Only the dietitian_
        // keys listed above are affected.
        editor.commit();
    }
}
