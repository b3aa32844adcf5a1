/*
 * Collects either a nutritionist application or a level change, chosen by the open type in the
 * launching intent's extras, and sends it to the server. Picture taps record the tapped slot in
 * clickedCount and open the picker. onActivityResult crops the image, saves it over picPath and
 * uploads it, and the upload callback stores the returned uuid as the head id or a certificate
 * file id. Radio listeners keep the chosen levels in linLeval/gongLeval and type/dype. Submit
 * validates first; validation also caches the trimmed values that are sent, and a "true" succ
 * reply saves them to Dietitian and closes the screen.
 */
package com.cydeto.freshfruit.activity.apply;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.alibaba.fastjson.JSON;
import com.cydeto.freshfruit.R;
import com.cydeto.freshfruit.base.CommonTitleYesActivity;
import com.cydeto.freshfruit.callback.NetCallBack;
import com.cydeto.freshfruit.callback.UploadPicCallBack;
import com.cydeto.freshfruit.util.Constant;
import com.cydeto.freshfruit.util.DirManager;
import com.cydeto.freshfruit.util.ImageUtil;
import com.cydeto.freshfruit.util.NetUtil;
import com.cydeto.freshfruit.util.TagDate;
import com.cydeto.freshfruit.util.SelectPicUtil;
import com.cydeto.freshfruit.util.role.Dietitian;
import com.cydeto.freshfruit.util.role.User;
import com.cydeto.freshfruit.view.NotificationToast;

import java.io.File;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 申請营养师界面
 * 
 */
public class ApplyDieticianActivity extends CommonTitleYesActivity {
	/**
	 * Uuid returned by uploadPerHead's callback; while it is empty or null, checkApplyInput
	 * rejects the form.
	 */
	private String headId;//营养师头像文件id
	/**
	 * Set only by uploadCredentialsImage when clickedCount is "2"; a chosen clinical level
	 * requires it before applying.
	 */
	private String leftDietitianFileId;//临床营养师证书文件id
	/**
	 * Set only by uploadCredentialsImage when clickedCount is "3"; a chosen public level requires
	 * it before applying.
	 */
	private String rightDietitianFileId;//公共营养师证书文件id
	/**
	 * Built in checkApplyInput from the two certificate ids: both present gives "a,b", only the
	 * left gives the left id, otherwise it is the right id as is, which may be null.
	 */
	private String dietitianFileId;//上传营养师证书文件id
	/**
	 * Set by the clinical radio buttons from Constant.DietitianClinical and used only to pick
	 * which validation rules apply; type is what gets sent. Unchecking never clears it, so it
	 * keeps the last level chosen.
	 */
	private String linLeval;// 临床
	/**
	 * Public counterpart of linLeval, set from Constant.DietitianPublic and likewise only read
	 * during validation.
	 */
	private String gongLeval;// 公共
	private ImageView perheadIV;
	private Button registBT;//提交按钮
	private LinearLayout leftDieticianll;
	private LinearLayout rightDieticianll;
	private LinearLayout isDiaplayLayout;//是否显示界面
	private RadioButton rb_primary;//临床初级
	private RadioButton rb_intermediate;//临床中级
	private RadioButton rb_advanced;//临床高级
	private RadioButton rb_clinic;//临床专家
	private RadioButton rb_first;//公共1级
	private RadioButton rb_second;//公共2级
	private RadioButton rb_thread;//公共3级
	private RadioButton rb_fourth;//公共4级
	private CheckBox babyCb;
	private CheckBox childrenCb;
	private CheckBox teenagersCb;
	private CheckBox womanCb;
	private CheckBox gravidaCb;
	private CheckBox nannieCb;
	private CheckBox whiteCollarCb;//上班族
	private CheckBox oldCb;
	private EditText workUnitET;//工作单位
	private EditText workYearET;//工作年限
	private EditText graduateSchoolET;//毕业学校
	private EditText goodDirectionEt;//擅长营养领域
	private EditText introduceEt;//个人简介
	private ImageView lDieticianIv;
	private ImageView gDieticianIv;
	private EditText leftNumEt;//临床营养师证书号
	private EditText rightNumEt;//公共营养师证书号
	/**
	 * Set by lin_rg's listener to "1" to "4" for the four clinical buttons in order; this value,
	 * not linLeval, goes out as the linLeval parameter and into Dietitian. Null until a clinical
	 * level is picked.
	 */
	private String type;//临床营养师等级ID
	/**
	 * Public counterpart of type, holding "5" to "8" for the four public buttons.
	 */
	private String dype;//公共营养师等级ID
	/**
	 * Fixed camera-capture path from DirManager; each cropped image is saved here and read back by
	 * both upload methods, so an upload always sends the file cropped last.
	 */
	private String picPath;//拍照图片存放路径
	private RadioGroup lin_rg;
	private RadioGroup gong_rg;
	private String graduateSchool;//毕业学校
	private String workUnit;//工作单位
	private String workYear;//工作年限
	private String skillStr;//技能标签分类
	private String introduceStr;//个人简介	
	private String goodDirectionStr;//擅长领域
	/**
	 * Read from the intent extras in initData; Bundle.getInt yields 0 when the key is absent.
	 */
	private int titleId = 0;//标题显示界面[0-正常，1-修改营养师等级，2-申请营养师]
	private String leftNumStr;
	private String rightNumStr;
	private String dietitianCertificate;//营养师证书号
	/**
	 * Reset to false at the start of each checkApplyInput call, so unticking every box makes
	 * validation fail again.
	 */
	private boolean isCbClicked = false;//技能分类是否被选择

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_apply_dietitian);
		// Default title; setTitles replaces it for the two known open types.
		setTitleText("申请营养师");
		// picPath must be set before any picture tap or activity result uses it.
		picPath = DirManager.getCameraCaptureFilePath(mContext);
		// Order matters: initData sets titleId and initView binds isDiaplayLayout before setTitles
		// reads both, and the radio fields must be bound before listeners are attached to them.
		initData();
		initView();
		setTitles();
		setRadioButtonCheckListenres();
	}

	private void initData() {
		Bundle bundle = getIntent().getExtras();
		if(bundle != null){
			titleId = bundle.getInt(TagDate.DietitianOpenType.OPEN_TYPE);
		}
	}

	private void setTitles() {
		// Level-change mode hides the profile section so only the level choice remains; any other
		// titleId keeps the layout's own visibility.
		switch (titleId) {
		case TagDate.DietitianOpenType.DIETITIAN_LEVEL_CHOOSE:
			setTitleText("修改营养师等级");
			isDiaplayLayout.setVisibility(View.GONE);
			break;
		case TagDate.DietitianOpenType.DIETITIAN_APPLY:
			setTitleText("申请营养师");
			isDiaplayLayout.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}

	}
	/**
	 * Written in onClick before the picker opens and read in onActivityResult and the upload
	 * callback to route the resulting image.
	 */
	private String clickedCount;//点击的图片按钮[1-头像，2-临床证书，3-公共证书]
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.perhead_iv:
			clickedCount = "1";//营养师头像按钮点击
			// All three slots hand the dialog the same picPath, so they share one target file.
			SelectPicUtil.showSelectPicDialog(ApplyDieticianActivity.this, picPath);
			break;
		case R.id.l_dietitian_iv:
			clickedCount = "2";//临床营养证上传按钮点击
			SelectPicUtil.showSelectPicDialog(ApplyDieticianActivity.this, picPath);
			break;
		case R.id.g_dietitian_iv:
			clickedCount = "3";//公共营养证上传按钮点击
			SelectPicUtil.showSelectPicDialog(ApplyDieticianActivity.this, picPath);
			break;
		case R.id.regist_button:
			// A titleId matching neither constant makes the submit button do nothing.
			switch (titleId) {
			case TagDate.DietitianOpenType.DIETITIAN_LEVEL_CHOOSE:
				if (checkLevelChooseInput()) {
					submitLevelChoose();
				}
				break;
			case TagDate.DietitianOpenType.DIETITIAN_APPLY:
				// checkApplyInput also caches the trimmed inputs and joined ids that submitApply
				// sends, so it must run first.
				if (checkApplyInput()) {
					submitApply();
				}
				break;
			}
			
			break;
		}
	}
	/**
	 * 0-初始化view
	 */
	private void initView() {
		leftDieticianll =(LinearLayout) findViewById(R.id.left_dietitian_ll);
		rightDieticianll =(LinearLayout) findViewById(R.id.right_dietitian_ll);
		leftNumEt = (EditText) findViewById(R.id.l_num_et);
		rightNumEt = (EditText) findViewById(R.id.g_num_et);
		goodDirectionEt = (EditText) findViewById(R.id.good_et);
		introduceEt = (EditText) findViewById(R.id.introduce_et);
		workUnitET = (EditText) findViewById(R.id.work_unit_et);
		workYearET = (EditText) findViewById(R.id.work_year_et);
		graduateSchoolET = (EditText) findViewById(R.id.graduate_school_et);
		
		lDieticianIv = (ImageView) findViewById(R.id.l_dietitian_iv);
		lDieticianIv.setOnClickListener(this);
		gDieticianIv = (ImageView) findViewById(R.id.g_dietitian_iv);
		gDieticianIv.setOnClickListener(this);
		perheadIV = (ImageView) findViewById(R.id.perhead_iv);
		isDiaplayLayout = (LinearLayout) findViewById(R.id.isplay_ll);
		rb_primary = (RadioButton) findViewById(R.id.rb_primary);
		rb_intermediate = (RadioButton) findViewById(R.id.rb_intermediate);
		rb_advanced = (RadioButton) findViewById(R.id.rb_advanced);
		rb_clinic = (RadioButton) findViewById(R.id.rb_clinic);
		rb_first = (RadioButton) findViewById(R.id.rb_first);
		rb_second = (RadioButton) findViewById(R.id.rb_second);
		rb_thread = (RadioButton) findViewById(R.id.rb_thread);
		rb_fourth = (RadioButton) findViewById(R.id.rb_fourth);
		isDiaplayLayout = (LinearLayout) findViewById(R.id.isplay_ll);
		registBT = (Button) findViewById(R.id.regist_button);
		lin_rg = (RadioGroup) findViewById(R.id.lin_rg);
		gong_rg = (RadioGroup) findViewById(R.id.gong_rg);

		perheadIV.setOnClickListener(this);
		registBT.setOnClickListener(this);
		//初始化Check
		babyCb = (CheckBox)findViewById(R.id.cb_1);
		childrenCb = (CheckBox)findViewById(R.id.cb_2);
		teenagersCb = (CheckBox)findViewById(R.id.cb_3);
		womanCb = (CheckBox)findViewById(R.id.cb_4);
		gravidaCb = (CheckBox)findViewById(R.id.cb_5);
		nannieCb = (CheckBox)findViewById(R.id.cb_6);
		whiteCollarCb = (CheckBox)findViewById(R.id.cb_7);
		oldCb = (CheckBox)findViewById(R.id.cb_8);
		//临床营养师编辑框做改变监听，决定显示界面
		leftNumEt.addTextChangedListener(new TextWatcher(){
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				// Shows the clinical upload row only while a clinical number is typed, e.g. typing
				// "1" shows it and clearing back to "" hides it; the public row is also hidden
				// here whenever its number is blank.
				if(s.length() == 0){
					leftDieticianll.setVisibility(View.INVISIBLE);
				}else if(s.length() > 0){
					leftDieticianll.setVisibility(View.VISIBLE);
				}
				if(TextUtils.isEmpty(rightNumEt.getText().toString().trim())){
					rightDieticianll.setVisibility(View.INVISIBLE);
				}
			}
			
		});
		//公共营养师编辑框做改变监听，决定显示界面
		rightNumEt.addTextChangedListener(new TextWatcher(){
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				// Mirrors the clinical watcher: shows the public row only while a public number is
				// typed, and hides the clinical row if its number is blank.
				if(s.length() == 0){
					rightDieticianll.setVisibility(View.INVISIBLE);
				}else if(s.length() > 0){
					rightDieticianll.setVisibility(View.VISIBLE);
				}
				if(TextUtils.isEmpty(leftNumEt.getText().toString().trim())){
					leftDieticianll.setVisibility(View.INVISIBLE);
				}
			}
		});
	}
	/**
	 * 11-检查用户输入
	 */
	private boolean checkApplyInput() {
		boolean result = false;
		graduateSchool = graduateSchoolET.getText().toString().trim();
		workUnit = workUnitET.getText().toString().trim();
		workYear = workYearET.getText().toString().trim();
		goodDirectionStr = goodDirectionEt.getText().toString().trim();
		introduceStr = introduceEt.getText().toString().trim();
		leftNumStr = leftNumEt.getText().toString().trim();
		rightNumStr = rightNumEt.getText().toString().trim();
		// Join the uploaded certificate ids, left first, so the server gets one comma-separated
		// field.
		if(!TextUtils.isEmpty(leftDietitianFileId)){
			if(!TextUtils.isEmpty(rightDietitianFileId)){
				dietitianFileId = leftDietitianFileId+","+rightDietitianFileId;
			}else{
				dietitianFileId = leftDietitianFileId;
			}
		}else{
			dietitianFileId = rightDietitianFileId;
		}
		
		// Same joining for the typed numbers, e.g. "A1" and "B2" become "A1,B2", and only "B2"
		// stays "B2".
		if(!TextUtils.isEmpty(leftNumStr)){
			if(!TextUtils.isEmpty(rightNumStr)){
				dietitianCertificate = leftNumStr+","+rightNumStr;
			}else{
				dietitianCertificate = leftNumStr;
			}
		}else{
			dietitianCertificate = rightNumStr;
		}
		
		isCbClicked = false;
		if(babyCb.isChecked()||
			childrenCb.isChecked()||
			teenagersCb.isChecked()||
			womanCb.isChecked()||
			gravidaCb.isChecked()||
			nannieCb.isChecked()||
			whiteCollarCb.isChecked()||
			oldCb.isChecked()){
			isCbClicked = true;
		}
		
		// getCheckBoxSkill strips the last character, so it is only called once at least one box
		// is known to be ticked.
		if(isCbClicked){
			skillStr= getCheckBoxSkill();
		}
		
		// Checks run in this order and only the first failure is toasted. A chosen level needs its
		// certificate number and uploaded picture, and a typed number needs its level; e.g.
		// clinical level chosen, number "123", no clinical upload gives the clinical upload toast.
		if(TextUtils.isEmpty(headId)){
			NotificationToast.toast(mContext, "头像不能为空！");
		} else if(TextUtils.isEmpty(graduateSchool)){
			NotificationToast.toast(mContext, "毕业学校不能为空！");
		} else if(TextUtils.isEmpty(workUnit)){
			NotificationToast.toast(mContext, "工作单位不能为空！");
		} else if(TextUtils.isEmpty(workYear)){
				NotificationToast.toast(mContext, "工作年限不能为空！");
		} else if(!isCbClicked){
			NotificationToast.toast(mContext, "请选择擅长方向！");
		} else if(TextUtils.isEmpty(goodDirectionStr)){
			NotificationToast.toast(mContext, "技能标签不能为空！");
		} else if(TextUtils.isEmpty(introduceStr)){
			NotificationToast.toast(mContext, "个人简介不能为空！");
		} else if(TextUtils.isEmpty(linLeval) && TextUtils.isEmpty(gongLeval)){
			NotificationToast.toast(mContext, "营养师类型不能为空！");
		} else if((!TextUtils.isEmpty(linLeval)) && TextUtils.isEmpty(leftNumStr) ){
			NotificationToast.toast(mContext, "临床营养师证书号不能为空！");
		}else if((TextUtils.isEmpty(linLeval)) && (!TextUtils.isEmpty(leftNumStr)) ){
			NotificationToast.toast(mContext, "临床营养师类型不能为空！");
		}else if((!TextUtils.isEmpty(gongLeval)) && TextUtils.isEmpty(rightNumStr) ){
			NotificationToast.toast(mContext, "公共营养师证书号不能为空！");
		}else if((TextUtils.isEmpty(gongLeval)) && (!TextUtils.isEmpty(rightNumStr)) ){
			NotificationToast.toast(mContext, "公共营养师类型不能为空！");
		}else if((!TextUtils.isEmpty(linLeval)) && TextUtils.isEmpty(leftDietitianFileId)){
			NotificationToast.toast(mContext, "请上传临床营养师证书");
		}else if((!TextUtils.isEmpty(gongLeval)) && TextUtils.isEmpty(rightDietitianFileId)){
			NotificationToast.toast(mContext, "请上传公共营养师证书");
		}else{
			result = true;
		}
		return result;
	}
	/**
	 * 12-获取复选框技能选择
	 */
	private String getCheckBoxSkill(){
		// Appends the label of every ticked box in fixed box order, each followed by a comma, e.g.
		// two ticked boxes give "x,y," before trimming; the result is also left in skillStr.
		StringBuffer sBuffer = new StringBuffer();
			if (babyCb.isChecked()){
				sBuffer.append(babyCb.getText().toString().trim() + ",");
			}
			if (childrenCb.isChecked()){
				sBuffer.append(childrenCb.getText().toString().trim() + ",");
			}
			if (teenagersCb.isChecked()){
				sBuffer.append(teenagersCb.getText().toString().trim() + ",");
			}
			if (womanCb.isChecked()){
				sBuffer.append(womanCb.getText().toString().trim() + ",");
			}
			if (gravidaCb.isChecked()){
				sBuffer.append(gravidaCb.getText().toString().trim() + ",");
			}
			if (nannieCb.isChecked()){
				sBuffer.append(nannieCb.getText().toString().trim() + ",");
			}
			if (whiteCollarCb.isChecked()){
				sBuffer.append(whiteCollarCb.getText().toString().trim() + ",");
			}
			if (oldCb.isChecked()){
				sBuffer.append(oldCb.getText().toString().trim() + ",");
			}
		skillStr = sBuffer.toString();
		// 去掉末尾的逗号
		skillStr = skillStr.substring(0,skillStr.length()-1);
		return skillStr;
	}
	
	/**
	 * 2-检查用户输入
	 */
	private boolean checkLevelChooseInput() {
		boolean result;
		// A level change needs only one of the two levels; certificate numbers and pictures are
		// not required here.
		if (TextUtils.isEmpty(linLeval) && TextUtils.isEmpty(gongLeval)) {
			NotificationToast.toast(mContext, "营养师类型不能为空！");
			result = false;
		} else {
			result = true;
		}
		return result;
	}
	/**
	 * 4-设置监听
	 */
	private void setRadioButtonCheckListenres() {
		// Each button listener acts only when its button becomes checked, so choosing another
		// button in a group simply overwrites the stored level.
		rb_primary.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					linLeval = Constant.DietitianClinical.PRIMARY;//临床初级
				}
			}
		});
		rb_intermediate.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					linLeval = Constant.DietitianClinical.INTERMEDIATE;//临床中级
				}
			}
		});
		rb_advanced.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					linLeval = Constant.DietitianClinical.SENIOR;//临床高级
				}
			}
		});
		rb_clinic.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					linLeval = Constant.DietitianClinical.CLINICAL;//临床专家
				}
			}
		});
		rb_first.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					gongLeval = Constant.DietitianPublic.ONE_LEVEL;//公共一级
				}
			}
		});
		rb_second.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					gongLeval = Constant.DietitianPublic.TWO_LEVEL;//公共二级
				}
			}
		});
		rb_thread.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					gongLeval = Constant.DietitianPublic.THREE_LEVEL;//公共三级
				}
			}
		});
		rb_fourth.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					gongLeval = Constant.DietitianPublic.FOUR_LEVEL;//公共四级
				}
			}
		});

		// Mirrors the button listeners but produces the numeric ids the server receives; a single
		// check fires both this and the button's own listener.
		lin_rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == R.id.rb_primary) {
					// 临床初级
					type = "1";
				} else if (checkedId == R.id.rb_intermediate) {
					// 临床中级
					type = "2";
				} else if (checkedId == R.id.rb_advanced) {
					// 临床高级
					type = "3";
				} else if (checkedId == R.id.rb_clinic) {
					// 临床专家
					type = "4";
				}
			}
		});
		gong_rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == R.id.rb_first) {
					// 一级
					dype = "5";
				} else if (checkedId == R.id.rb_second) {
					// 二级
					dype = "6";
				} else if (checkedId == R.id.rb_thread) {
					// 三级
					dype = "7";
				} else if (checkedId == R.id.rb_fourth) {
					// 四级
					dype = "8";
				}
			}
		});
	}
	/**
	 * 1-上传头像
	 */
	private void uploadPerHead() {
		// Uploads the file onActivityResult just saved at picPath; on completion the uuid becomes
		// headId and the avatar reloads from the download path plus that uuid.
		File file = new File(picPath);
		NetUtil.uploadPhoto(mContext, Constant.URL.FileServer.UPLOAD_IMG, null, file, new UploadPicCallBack() {
					
			@Override
			public void uploadFinish(String uuid) {
				headId = uuid;
				ImageUtil.setImage(mContext, perheadIV, Constant.URL.FileServer.DOWNLOAD_PIC_PATH+uuid);
			}
		});
	}
	/**
	 * 3-更改营养师等级 
	 */
	private void submitLevelChoose() {
		
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		// Sends only the token and the two numeric level ids; either id is null if its group was
		// never picked.
		params.put("token", User.getInstance(mContext).getToken());
		params.put("linLeval", type);
		params.put("gongLeval", dype);
		NetUtil.send(mContext, Constant.URL.Api.UPDATE_DIETICIANINFO, params,
				new NetCallBack() {

					@SuppressWarnings("unused")
					@Override
					public void onSuccess(String result) {
						User user = JSON.parseObject(result, User.class);
						try {
							JSONObject jsonObj = new JSONObject(result);
							// optString returns an empty string when succ is missing, so only a
							// literal "true" saves the levels locally and closes the screen.
							String succ = jsonObj.optString("succ");
							if ("true".equals(succ)) {
								Dietitian.getInstance(mContext).saveClinicalType(type);
								Dietitian.getInstance(mContext).savePublicType(dype);
								finish();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailed(String error) {
					}
				});
	}
	/**
	 * 10-申请营养师 
	 */
	private void submitApply() {
		
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("token", User.getInstance(mContext).getToken());
		params.put("graduateSchool", graduateSchool);
		params.put("workYear", workYear);
		params.put("workUnit", workUnit);
		params.put("perHeadId", headId);
		params.put("linLeval", type);
		params.put("gongLeval", dype);
		params.put("goodDirection", goodDirectionStr);
		params.put("skillLabel", skillStr);
		params.put("dietitianCertificate", dietitianCertificate);
		params.put("personalProfile", introduceStr);
		params.put("dietitianFileId", dietitianFileId);
		NetUtil.send(mContext, Constant.URL.Api.APPLY_DIETITIAN, params,
				new NetCallBack() {
			
			@Override
			public void onSuccess(String result) {
				try {
					JSONObject jsonObj = new JSONObject(result);
					// getString throws when succ or obj is missing; the catch below swallows it
					// and the screen stays open.
					String succ = jsonObj.getString("succ");
					if("true".equals(succ)){
						// The returned obj is stored as the nutritionist id, and the submitted
						// values, with headId as the logo path, are cached in Dietitian before
						// finishing.
						Dietitian.getInstance(mContext).saveId(jsonObj.getString("obj"));
						Dietitian.getInstance(mContext).saveClinicalType(type);
						Dietitian.getInstance(mContext).saveLogoPath(headId);
						Dietitian.getInstance(mContext).savePublicType(dype);
						Dietitian.getInstance(mContext).saveSchool(graduateSchool);
						Dietitian.getInstance(mContext).saveWorkOrganization(workUnit);
						Dietitian.getInstance(mContext).saveWorkYear(workYear);
						finish();
					}
				} catch (Exception e) {
				}
			}
			
			@Override
			public void onFailed(String error) {
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Code 0 resolves a file path from the returned data and code 1 reuses the photo at
		// picPath; both start a 150x150 crop, whose result comes back as code 2.
		switch (requestCode) {
		case 0:
			if (resultCode == RESULT_OK) {
				String picPathCache = SelectPicUtil.getImageFileFromGalleryData(mContext, data);
				SelectPicUtil.cropPhoto(this, Uri.fromFile(new File(picPathCache)), 150, 150);
			}
			break;
		case 1:
			if (resultCode == RESULT_OK) {
				SelectPicUtil.cropPhoto(this, Uri.fromFile(new File(picPath)), 150, 150);
			}
			break;
		case 2:
			// The cropped bitmap arrives in the "data" extra and is written over picPath;
			// clickedCount "1" sends it to the avatar upload, any other value to the certificate
			// upload.
			if (data != null) {
				Bundle extras = data.getExtras();
				Bitmap cropedBitmap = extras.getParcelable("data");
				if (cropedBitmap != null) {
					ImageUtil.saveFile(mContext, cropedBitmap, picPath);
					if("1".equals(clickedCount)){
						uploadPerHead();
					}else {
						uploadCredentialsImage();
					}
				}
			}
			
			break;
		default:
			break;
		}
		
	}
	/**
	 * 13-上传营养师证书文件
	 */
	private void uploadCredentialsImage() {
		File file = new File(picPath);
		// clickedCount is read when the upload finishes, not when it starts, so the uuid goes to
		// whichever slot was last tapped at that moment.
		NetUtil.uploadPhoto(mContext, Constant.URL.FileServer.UPLOAD_IMG, null, file, new UploadPicCallBack() {
					
			@Override
			public void uploadFinish(String uuid) {
				// Only "2" and "3" store an id and refresh a preview; any other value discards the
				// uuid.
				if ("2".equals(clickedCount)) {
					leftDietitianFileId = uuid;
					ImageUtil.setImage(mContext, lDieticianIv, Constant.URL.FileServer.DOWNLOAD_PIC_PATH+uuid);
				}else if ("3".equals(clickedCount)) {
					rightDietitianFileId = uuid;
					ImageUtil.setImage(mContext, gDieticianIv, Constant.URL.FileServer.DOWNLOAD_PIC_PATH+uuid);
				}
			}
		});
		
	}
}
