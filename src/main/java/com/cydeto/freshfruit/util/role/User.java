/*
 * Keeps the user's account and health data as strings via SpUtil, each under a user_ key. This
 * covers id, token, phone, personal details, body measures and BMI results, test results and
 * times, per-role verification states, basket count and current chat partner. getInstance returns
 * one eagerly built instance and stores the caller's Context in a static field, which every save
 * and get forwards to SpUtil. The login flag is the only boolean in the API: setIsLogin stores
 * "true" or "false", and isLogin compares the stored text with "true". clear() removes all 28
 * keys, including the login flag, in a single commit.
 */
package com.cydeto.freshfruit.util.role;

import android.content.Context;
import android.content.SharedPreferences;

import com.cydeto.freshfruit.util.SpUtil;

/**
 * Keeps no per-instance fields, because every value is read from or written to SpUtil under a
 * user_ key. So all code holding the instance sees the same data.
 */
public class User {

    /** 用户id键 */
    private static final String UserId = "user_id";
    /** 用户的token */
    private static final String Token = "user_token";
    /** 用户手机号 */
    private static final String Phone = "user_phone";
    /** 用户的生日 */
    private static final String Birthday = "user_birthday";
    /** 用户的头像路径 */
    private static final String ImagePath = "user_image_path";
    /** 用户的昵称 */
    private static final String NickName = "user_nickname";
    /** 用户的性别 */
    private static final String Sex = "user_sex";
    /** 用户的职业id */
    private static final String WorkTypeId = "user_worktype_id";
    /** 用户的职业名字 */
    private static final String WorkTypeName = "user_worktype_name";
    /** 用户的身高 */
    private static final String Height = "user_height";
    /** 用户的体重 */
    private static final String Weight = "user_weight";
    /** 用户的疾病id */
    private static final String DiseaseId = "user_disease_id";
    /** 用户的真实姓名 */
    private static final String RealName = "user_realname";
    /**　用户的身份证号　*/
    private static final String IdCard = "user_id_card";
    /** 记录用户是否登录的key */
    private static final String IsLogin = "user_is_login";
    /** 用户的身份信息认证状态 */
    private static final String RealNameVerifyState = "user_realname_verify_state";
    /** 用户的技能认证：农户认证 */
    private static final String FarmerVerifyState = "user_farmer_verify_state";
    /** 用户的技能认证：营养师认证 */
    private static final String DieticianVerifyState = "user_dietician_verify_state";
    /** 用户的技能认证：定制认证 */
    private static final String DiyVerifyState = "user_diy_verify_state";
    /** 零售商的 */
    private static final String RetailerVerifyState = "user_retailer_vrify_state";
    /** 骑手 */
    private static final String CourierVerifyState = "user_courier_verify_state";

    /** 记录用户中文测试结果的 */
    private static final String ChineseTestResult = "user_chinese_test";
    /** 记录用户中文测试时间的 */
    private static final String ChineseTestTime = "user_chinese_test_time";
    /** 记录用户身体测试时间的 */
    private static final String BodyTestTime = "user_body_test_time";
    /** 记录用户身体BMI的 */
    private static final String Bmi = "user_bmi";
    /** 记录用户身体BMI测试体重的 */
    private static final String BmiWeight = "user_bmi_weight";
    /** 记录用户篮子里水果个数的 */
    private static final String BasketNum = "user_basket_num";
    /** 记录用户当前聊天的id */
    private static final String ChaterId = "user_current_chat_id";




    /**
     * Replaced by every getInstance call, so all methods use the most recent Context from any
     * caller. It is null before the first call.
     */
    private static Context mContext;
    /**
     * Created once at class initialisation. The private constructor keeps it the only instance.
     */
    private static User instance = new User();
    private User() {

    }

    /**
     * Must be called with a Context before any other method, because the rest read mContext
     * instead of taking one. It returns the same object each time.
     */
    public static User getInstance(Context context){
        mContext = context;
        return instance;
    }

    /**
     * 设置用户Id
     * @param userId
     */
    public void saveUserId(String userId){
        SpUtil.getInstance(mContext).setString(UserId, userId);
    }

    /**
     * 获取用户的Id
     * @return
     */
    public String getUserId(){
        return SpUtil.getInstance(mContext).getString(UserId);
    }

    /**
     * 保存用户手机号
     * @param phoneNum
     */
    public void savePhoneNum(String phoneNum){
        SpUtil.getInstance(mContext).setString(Phone, phoneNum);
    }

    /**
     * 保存用户头像路径
     * @param imagepath
     */
    public void saveImagePath(String imagepath){
        SpUtil.getInstance(mContext).setString(ImagePath, imagepath);
    }

    /**
     * 保存用户昵称
     * @param nickname
     */
    public void saveNickName(String nickname){
        SpUtil.getInstance(mContext).setString(NickName, nickname);
    }

    /**
     * 保存用户的token字段
     * @param token
     */
    public void saveToken(String token){
        // The token is stored exactly as given. Each call overwrites the previous token, and
        // clear() removes it.
        SpUtil.getInstance(mContext).setString(Token, token);
    }

    /**
     * 保存用户的生日
     * @param birthday
     */
    public void saveBirthday(String birthday){
        // The birthday is kept as whatever text the caller passes. No date parsing or format check
        // happens here.
        SpUtil.getInstance(mContext).setString(Birthday, birthday);
    }

    /**
     * 保存用户的性别
     * @param sex
     */
    public void saveSex(String sex){
        SpUtil.getInstance(mContext).setString(Sex, sex);
    }

    /**
     * 保存用户身高
     * @param height
     */
    public void saveHeight(String height){
        // Height, weight, BMI and basket count are all kept as strings. Callers format them on
        // save and parse them on read, and nothing here checks that they are numeric.
        SpUtil.getInstance(mContext).setString(Height, height);
    }

    /**
     * 保存用户体重
     * @param weight
     */
    public void saveWeight(String weight){
        SpUtil.getInstance(mContext).setString(Weight, weight);
    }

    /**
     * 保存用户疾病
     * @param diseaseids
     */
    public void saveDiseaseIds(String diseaseids){
        // The whole argument is stored as one string, so any list of ids must already be joined by
        // the caller.
        SpUtil.getInstance(mContext).setString(DiseaseId, diseaseids);
    }

    /**
     * 保存用户工作类型
     * @param worktypeId
     */
    public void saveWorkTypeId(String worktypeId){
        SpUtil.getInstance(mContext).setString(WorkTypeId, worktypeId);
    }

    /**
     * 保存用户工作类型名字
     * @param workTypeName
     */
    public void saveWorkTypeName(String workTypeName){
        // Work type id and name are separate keys, so changing only one leaves the other as it
        // was.
        SpUtil.getInstance(mContext).setString(WorkTypeName, workTypeName);
    }

    /**
     * 获取用户的工作
     * @return
     */
    public String getWorkTypeName(){
        return SpUtil.getInstance(mContext).getString(WorkTypeName);
    }

    /**
     * 获取用户的生日
     * @return
     */
    public String getBirthday(){
        return SpUtil.getInstance(mContext).getString(Birthday);
    }

    /**
     * 获取用户的性别
     * @return
     */
    public String getSex(){
        return SpUtil.getInstance(mContext).getString(Sex);
    }

    /**
     * 获取用户的身高
     */
    public String getHeight() {
        return SpUtil.getInstance(mContext).getString(Height);
    }

    /**
     * 获取用户的体重
     * @return
     */
    public String getWeight(){
        return SpUtil.getInstance(mContext).getString(Weight);
    }

    /**
     * 获取用户的工作类型
     * @return
     */
    public String getWorkTypeId(){
        return SpUtil.getInstance(mContext).getString(WorkTypeId);
    }

    /**
     * 获取用户的疾病
     * @return
     */
    public String getDiseaseIds(){
        return SpUtil.getInstance(mContext).getString(DiseaseId);
    }

    /**
     * 获取用户保存的token字段
     */
    public String getToken(){
        // Reads the value written by saveToken. After clear() the key is gone, and the result
        // depends on how SpUtil handles a missing key.
        return SpUtil.getInstance(mContext).getString(Token);
    }

    /**
     * 获取用户的昵称
     */
    public String getNickName() {
        return SpUtil.getInstance(mContext).getString(NickName);
    }

    /**
     * 获取用户头像的路径
     */
    public String getImagePath() {
        return SpUtil.getInstance(mContext).getString(ImagePath);
    }

    /**
     * 获取用户的手机号
     */
    public String getPhoneNum() {
        return SpUtil.getInstance(mContext).getString(Phone);
    }

    /**
     * 用户是否是登录了
     * @return
     */
    public boolean isLogin() {
        // "true" is put first so that a null from getString yields false instead of a
        // NullPointerException. Any other stored text, including the "false" written by
        // setIsLogin, also yields false.
        if("true".equals(SpUtil.getInstance(mContext).getString(IsLogin))){
            return true;
        }else{
            return false;
        }
    }

    /**
     * 设置用户是否登录
     * @param isLogin
     */
    public void setIsLogin(boolean isLogin) {

        // Writes the text "true" or "false" because the flag goes through the string-only
        // setString. isLogin reads it back by exact comparison.
        if(isLogin){
            SpUtil.getInstance(mContext).setString(IsLogin, "true");
        }else{
            SpUtil.getInstance(mContext).setString(IsLogin, "false");
        }

    }

    /**
     * 获取用户真实姓名的状态
     */
    public String getRealNameVerifyState() {
        return SpUtil.getInstance(mContext).getString(RealNameVerifyState);
    }

    /**
     * 保存用户真实姓名的状态
     * @param state
     */
    public void saveRealNameVerifyState(String state){
        // Verification states are opaque strings that this class neither checks nor converts. Each
        // role has its own key, so saving one state leaves the others unchanged.
        SpUtil.getInstance(mContext).setString(RealNameVerifyState, state);
    }

    /**
     * 获取用户的农户认证的状态
     * @return
     */
    public String getFarmerVerifyState(){
        return SpUtil.getInstance(mContext).getString(FarmerVerifyState);
    }

    /**
     * 保存用户的农户认证的状态
     * @param state
     */
    public void saveFarmerVerifyState(String state){
        SpUtil.getInstance(mContext).setString(FarmerVerifyState, state);
    }

    /**
     * 获取用户的营养师认证的状态
     * @return
     */
    public String getDieticianVerifyState(){
        return SpUtil.getInstance(mContext).getString(DieticianVerifyState);
    }

    /**
     * 保存用户的营养师认证的状态
     * @param state
     */
    public void saveDieticianVerifyState(String state){
        SpUtil.getInstance(mContext).setString(DieticianVerifyState, state);
    }

    /**
     * 获取用户的鲜果定制认证的状态
     * @return
     */
    public String getDIYVerifyState(){
        // This state lives under user_diy_verify_state, apart from the DIY class's own diy_ keys.
        // So DIY.clear() does not touch it; only User.clear() removes it.
        return SpUtil.getInstance(mContext).getString(DiyVerifyState);
    }

    /**
     * 保存用户的鲜果定制认证的状态
     * @param state
     */
    public void saveDIYVerifyState(String state){
        SpUtil.getInstance(mContext).setString(DiyVerifyState, state);
    }


    /**
     * 获取用户的零售商认证的状态
     * @return
     */
    public String getRetailerVerifyState(){
        return SpUtil.getInstance(mContext).getString(RetailerVerifyState);
    }

    /**
     * 保存用户的零售商认证的状态
     * @param state
     */
    public void saveRetailerVerifyState(String state){
        // Stored values are filed under the key string user_retailer_vrify_state. Altering that
        // string leaves values saved under the old one out of reach of this setter and its getter.
        SpUtil.getInstance(mContext).setString(RetailerVerifyState, state);
    }


    /**
     * 保存用户的骑手认证的状态
     * @param state
     */
    public void saveCourierVerifyState(String state){
        SpUtil.getInstance(mContext).setString(CourierVerifyState, state);
    }
    /**
     * 查看骑手的认证状态
     * @return
     */
    public String getCourierVerifyState(){
        return SpUtil.getInstance(mContext).getString(CourierVerifyState);
    }


    /**
     * 获取用户中文测试的结果
     */
    public String getChineseTestResult() {
        return SpUtil.getInstance(mContext).getString(ChineseTestResult);
    }


    /**
     * 保存用户中文测试的结果
     * @param chineseTestResult
     */
    public void saveChineseTestResult(String chineseTestResult) {
        // The test result and test time are separate keys written by separate calls, and nothing
        // here ties them together.
        SpUtil.getInstance(mContext).setString(ChineseTestResult, chineseTestResult);
    }

    /**
     * 获取用户中文测试的时间
     */
    public String getChineseTestTime() {
        return SpUtil.getInstance(mContext).getString(ChineseTestTime);
    }

    /**
     * 保存用户中文测试的时间
     * @param chineseTestTime
     */
    public void saveChineseTestTime(String chineseTestTime) {
        SpUtil.getInstance(mContext).setString(ChineseTestTime, chineseTestTime);
    }

    /**
     * 获取用户身体BMI测试的时间
     */
    public String getBodyTestTime() {
        return SpUtil.getInstance(mContext).getString(BodyTestTime);
    }

    /**
     * 保存用户身体BMI测试的时间
     * @param bodyTestTime
     */
    public void saveBodyTestTime(String bodyTestTime) {
        SpUtil.getInstance(mContext).setString(BodyTestTime, bodyTestTime);
    }

    /**
     * 获取用户的BMI
     */
    public String getBmi() {
        return SpUtil.getInstance(mContext).getString(Bmi);
    }

    /**
     * 保存用户的BMI
     * @param bmi
     */
    public void saveBmi(String bmi) {
        // BMI, the weight used for it and its test time are three independent keys. saveBmi stores
        // the given text and computes nothing from the saved height or weight.
        SpUtil.getInstance(mContext).setString(Bmi, bmi);
    }

    /**
     * 获取BMI测试时使用的体重
     */
    public String getBmiWeight() {
        return SpUtil.getInstance(mContext).getString(BmiWeight);
    }

    /**
     * 保存BMI测试时使用的体重
     * @param bmiWeight
     */
    public void saveBmiWeight(String bmiWeight) {
        SpUtil.getInstance(mContext).setString(BmiWeight, bmiWeight);
    }

    /**
     * 查看用户篮子的总数
     */
    public String getBasketNum() {
        return SpUtil.getInstance(mContext).getString(BasketNum);
    }

    /**
     * 保存当前保存篮子的总数
     * @param basketNum
     */
    public void saveBasketNum(String basketNum) {
        // Changing the count means reading it with getBasketNum, parsing it, and saving the new
        // text. This method only writes.
        SpUtil.getInstance(mContext).setString(BasketNum, basketNum);
    }

    /**
     * 保存当前用户聊天对象的id
     * @param chaterId
     */
    public void saveCurrentChaterId(String chaterId){
        // Holds one chat partner id at a time, so each save replaces the previous one.
        SpUtil.getInstance(mContext).setString(ChaterId, chaterId);
    }

    /**
     * 获取当前用户聊天的id
     * @return
     */
    public String getCurrentChaterId(){
        return SpUtil.getInstance(mContext).getString(ChaterId);
    }

    /**
     * 保存身份证号
     * @param idCard
     */
    public void saveIdCard(String idCard){
        // The ID card number and the real name are stored as given, with no format check here.
        SpUtil.getInstance(mContext).setString(IdCard, idCard);
    }

    /**
     * 获取身份证号
     * @return
     */
    public String getIdCard(){
        return SpUtil.getInstance(mContext).getString(IdCard);
    }

    /**
     * 保存真实姓名
     * @param realName
     */
    public void saveRealName(String realName){
        SpUtil.getInstance(mContext).setString(RealName, realName);
    }

    /**
     * 获取真实姓名
     * @return
     */
    public String getRealName(){
        return SpUtil.getInstance(mContext).getString(RealName);
    }


    /**
     * 清除数据
     */
    public void clear() {
        // One Editor stages the removal of all 28 user_ keys, covering every key declared above.
        // None of them is applied before the commit.
        SharedPreferences.Editor editor = SpUtil.getInstance(mContext).getSp().edit();
        editor.remove(UserId);
        editor.remove(Token);
        editor.remove(Phone);
        editor.remove(Birthday);
        editor.remove(ImagePath);
        editor.remove(NickName);
        editor.remove(Sex);
        editor.remove(WorkTypeId);
        editor.remove(WorkTypeName);
        editor.remove(Height);
        editor.remove(Weight);
        editor.remove(DiseaseId);
        editor.remove(IsLogin);
        editor.remove(ChineseTestResult);
        editor.remove(ChineseTestTime);
        editor.remove(BodyTestTime);
        editor.remove(Bmi);
        editor.remove(BmiWeight);
        editor.remove(BasketNum);
        // The verification states are cleared with the account data. Role profiles kept by DIY,
        // Dietitian, Farmer and Retailer use other keys and have their own clear methods.
        editor.remove(RealNameVerifyState);
        editor.remove(FarmerVerifyState);
        editor.remove(DieticianVerifyState);
        editor.remove(DiyVerifyState);
        editor.remove(RetailerVerifyState);
        editor.remove(CourierVerifyState);
        editor.remove(ChaterId);
        editor.remove(IdCard);
        editor.remove(RealName);
        // commit() writes all the staged removals synchronously on the calling thread before
        // returning.
        editor.commit();
    }

}
