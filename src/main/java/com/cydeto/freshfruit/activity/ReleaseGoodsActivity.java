/*
 * Lets a seller publish a new fruit listing or edit an existing one. onCreate builds the form in
 * initView and starts loading fruit kinds and units into the two spinners; when a goodsId was
 * passed it also loads that goods record and copies it into the form through setUpdataData. The
 * goods record can arrive before or after the two lists, so the spinner setup methods and
 * setUpdataData each try to select the stored kind and unit. Tapping publish runs checkInput,
 * which copies and validates every input into fields, then opens a confirm screen. Only an OK
 * result from that screen makes releaseGoods post the fields. Picked or captured pictures come
 * back through onActivityResult and go either to the goods image grid or to the packaging layout.
 */
package com.cydeto.freshfruit.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.cydeto.freshfruit.R;
import com.cydeto.freshfruit.adapter.ImageAddAdapter;
import com.cydeto.freshfruit.adapter.ReleaseGoodsListAdapter;
import com.cydeto.freshfruit.adapter.SFruitTypeAdapter;
import com.cydeto.freshfruit.adapter.SFruitUnitAdapter;
import com.cydeto.freshfruit.base.CommonTitleYesActivity;
import com.cydeto.freshfruit.bean.AddImage;
import com.cydeto.freshfruit.bean.ReleaseGoodsStepPrice;
import com.cydeto.freshfruit.bean.SFruitType;
import com.cydeto.freshfruit.bean.SFruitUnit;
import com.cydeto.freshfruit.bean.StepPrice;
import com.cydeto.freshfruit.bean.UpdataGoodData;
import com.cydeto.freshfruit.bean.fastjson.SelectSpec;
import com.cydeto.freshfruit.callback.BtnClickListener;
import com.cydeto.freshfruit.callback.NetCallBack;
import com.cydeto.freshfruit.callback.SelectDateListener;
import com.cydeto.freshfruit.callback.UploadPicCallBack;
import com.cydeto.freshfruit.dialog.CommonDialog;
import com.cydeto.freshfruit.util.ActivityManager;
import com.cydeto.freshfruit.util.Constant;
import com.cydeto.freshfruit.util.DirManager;
import com.cydeto.freshfruit.util.ImageUtil;
import com.cydeto.freshfruit.util.NetUtil;
import com.cydeto.freshfruit.util.SelectDateUtil;
import com.cydeto.freshfruit.util.SelectPicUtil;
import com.cydeto.freshfruit.util.StringUtil;
import com.cydeto.freshfruit.util.Util;
import com.cydeto.freshfruit.util.role.User;
import com.cydeto.freshfruit.view.FGridView;
import com.cydeto.freshfruit.view.FListView;
import com.cydeto.freshfruit.view.NotificationToast;
import com.cydeto.freshfruit.view.UploadImgLayout;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *@Title:  商品发布
 */
public class ReleaseGoodsActivity extends CommonTitleYesActivity implements
		AdapterView.OnItemClickListener {

	/**
	 * Request codes for startActivityForResult, matched again in onActivityResult; the gallery and
	 * camera results use the literal codes 0 and 1 instead.
	 */
	private final int CHOOSE_EXPRESS = 400;
	private final int GOODS_PROMISE = 300;
	private final int EDIT_GOODS_DETAIL = 100;
	private final int FRUIT_RELEASE_CONFIRM = 200;
	private final int SELECT_SPEC = 101;

	/**
	 * Set when the grid reached six entries and one was removed. A later delete checks it to put
	 * the add tile back.
	 */
	private boolean isAddImage; // 图片已满时移除了添加按钮

	private RadioGroup stepGroup; // 是否阶梯价/现实/预售单选组
	private RadioButton noRb;
	private RadioButton correctRb;
	private RadioGroup spotGroup;
	private RadioButton spotRb;
	private RadioButton noSpotRb;
	private RadioButton includeShip;
	private RadioButton notIncludeShip;

	private LinearLayout preSalell; // 是否预售页面布局
	private LinearLayout stepLl; // 显示阶梯价布局
	private LinearLayout addStepLl; // 添加阶梯价布局
	private LinearLayout noSellStepLl; // 非阶梯价布局

	private ReleaseGoodsListAdapter mStepPriceListAdapter;

	private FListView mPriceLV; // 显示阶梯价列表

	private FGridView mGridView; // 添加图片网格
	private ImageAddAdapter mImageAdapter; // 适配器

	private Spinner unitSpinner; // 单位
	private EditText goodsNameEt; // 商品名称
	private EditText goodsDescriptionEt; // 商品描述

	private TextView promiseChoiceTv; // 承诺选择个数
	private RelativeLayout deliveryLayout;
	private TextView deliveryTV; // 配送快递
	private EditText goodsSaveEt; // 商品库存
	private EditText sellGoodsPriceEt; // 销售价格
	private EditText goodsWeightEt; // 单件商品重量
	private TextView releaseGoodsTv; // 完成发布
	private TextView goods_spec; // 商品规格
	private TextView goods_weight; // 商品单位对应的重量的标题

	private TextView prePayEndTimetv; // 预付款结束时间
	private TextView preSaleEndTimetv; // 尾款结束时间
	private EditText preSendTimeEt; // 发货时间

	private TextView addPriceTv;

	private Spinner typeSpinner; // 所属水果
	private RelativeLayout goodsPromiseRl; // 商品承诺
	private RelativeLayout goodsDetailLayout; // 编辑商品详情
	private TextView goodsDetail; // 编辑结果
	private List<SFruitType> fruitTypeList;
	private SFruitTypeAdapter fruitTypeAdapter;
	private List<SFruitUnit> fruitUnitList;
	private SFruitUnitAdapter fruitUnitAdapter;

	private String goodsId;
	private String from;
	private String deliveryId;
	private String deliveryName;

	// 获取输入的数据
	private String typeId;
	private String fruitType;
	private String gardeningId;
	private String unitId;
	private String fruitUnit;
	private String goodsName;
	private String goodsDescription;
	private String goodsSpecStr;
	private String goodsSpecJson;
	private String promiseName;
	private String promiseIds;
	private String goodsWeight;
	private String goodsSave;
	private String sellPrice;
	private String releaseType = "1";		// 1为现货，0为预售
	private String prePayEndTimeStr;
	private String preSaleEndTimeStr;
	private String preSendTimeStr;
	private String prePayTimeStr;
	private String preSaleTimeStr;
	private String packGridPicUUID;

	/**
	 * Seeded with one blank row in initView and capped at three rows by the add button. The
	 * adapter is built on this same list object, so it is cleared and refilled in place and never
	 * replaced.
	 */
	private ArrayList<ReleaseGoodsStepPrice> stepPriceList = new ArrayList<ReleaseGoodsStepPrice>();
	/**
	 * Holds the add tile (id 10, flagged as add) plus the uploaded or loaded pictures. A sixth
	 * entry makes the code remove one so that at most five are shown.
	 */
	private ArrayList<AddImage> addImageList = new ArrayList<AddImage>();

	private UpdataGoodData mUpdataGoodData;
	/**
	 * Built by checkInput from the picture UUIDs and read by releaseGoods as "picids", so
	 * releaseGoods depends on checkInput having run first.
	 */
	private StringBuilder sb;
	/**
	 * Camera capture targets: picPath for the goods grid and picTwoPath for the packaging layout.
	 * Separate files keep one capture from overwriting the other.
	 */
	private String picPath,picTwoPath;				// 选择图片的本地地址
	private String freightType = "2";					// 付款方式(1买方付，2卖方付)
	private String freightId;
	private String startStep = "0";			// 是否启用阶梯价（1启用，0不启用）
	/**
	 * Filled from the detail editor's result; releaseGoods sends it only for new goods.
	 */
	private String detail = "";
	private String stepArrayPrice = "";

	/**
	 * One-shot flag read by the unit spinner listener. When set, the next selection of a non-fixed
	 * unit keeps the loaded weight instead of clearing it, and the flag is then reset.
	 */
	private boolean isUpdateGoodWeight = false; // 是否为修改商品
	/**
	 * True for a presale item that has already been approved. It keeps the weight field disabled
	 * even for units whose weight is normally typed in.
	 */
	private boolean isSellingPresale = false; // 是否在售预售商品
	private UploadImgLayout packGridView;
	/**
	 * Comma-terminated spec value ids, sent to the spec screen for preselection and replaced by
	 * its result.
	 */
	private String goodsSpecIds = "";
	private String packageIds="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_release_goods);
		// 获取传入数据
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			goodsId = bundle.getString("goodsId");
		}
		from = getIntent().getStringExtra("from");
		
		// Both paths come from DirManager before initView, because initView hands picTwoPath to
		// the packaging layout.
		picPath = DirManager.getCameraCaptureFilePath(mContext);
		picTwoPath = DirManager.getCameraCaptureFilePath(mContext);
		initView();
		getFruitTypeData();		// 获取发布商品所属水果种类信息
		getFruitUnitData();   // 获取水果单位信息
		// An empty or missing goodsId means a new listing. Otherwise the existing goods are
		// fetched and loaded into the form.
		if (TextUtils.isEmpty(goodsId)) {// 新上货
			setTitleText("发布商品");
		} else {// 修改发布的商品
			setTitleText("修改发布的商品");
			getUpdataGood();
		}
	}

	private void initView() {
		// The two freight radios keep freightType in step: "2" hides the express picker and "1"
		// shows it. deliveryLayout is looked up a few lines below; this works because the
		// listeners run only on later check changes.
		includeShip = (RadioButton) findViewById(R.id.seller_freight_rg);
		includeShip.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					deliveryLayout.setVisibility(View.GONE);
					freightType = "2";
				}
			}
		});
		notIncludeShip = (RadioButton) findViewById(R.id.buyer_freight_rb);
		notIncludeShip.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					deliveryLayout.setVisibility(View.VISIBLE);
					freightType = "1";
				}
			}
		});
		deliveryLayout = (RelativeLayout) findViewById(R.id.choose_delivery_layout);
		deliveryTV = (TextView) findViewById(R.id.choose_delivery);
		deliveryLayout.setOnClickListener(this);

		promiseChoiceTv = (TextView) findViewById(R.id.promise_choice_tv);
		goodsPromiseRl = (RelativeLayout) findViewById(R.id.promise_rl);
		goodsPromiseRl.setOnClickListener(this);
		goods_spec = (TextView) findViewById(R.id.goods_spec_tv);
		// Passes the gardeningId taken from the current fruit-kind selection, along with the
		// chosen spec ids, so the spec screen can preselect them.
		goods_spec.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putString("gardeningId", gardeningId);
				bundle.putString("goodsSpecIds",goodsSpecIds);
				Util.startActivityForResult(ReleaseGoodsActivity.this, SelectSpecActivity.class, bundle, SELECT_SPEC);
			}
		});
		goods_weight = (TextView) findViewById(R.id.goods_weight);
		prePayEndTimetv = (TextView) findViewById(R.id.prepay_endtime_tv);
		preSaleEndTimetv = (TextView) findViewById(R.id.presale_endtime_tv);
		preSendTimeEt = (EditText) findViewById(R.id.send_time_et);
		// Rejects a send time of zero. The trimmed text is compared with "0", so "0" or " 0 " is
		// cleared with a toast while "10" stays. Clearing the text fires this watcher again with
		// empty text, and that call does nothing.
		preSendTimeEt.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				String textStr = s.toString().trim();
				if(!TextUtils.isEmpty(textStr) && textStr.length() > 0){
					if("0".equals(textStr.substring(0))){
						preSendTimeEt.setText("");
						NotificationToast.toast(mContext, "发货时间不能为0");
					}
				}
			}
		});
		prePayEndTimetv.setOnClickListener(this);
		preSaleEndTimetv.setOnClickListener(this);

		spotGroup = (RadioGroup) findViewById(R.id.spot_rg);
		spotRb = (RadioButton) findViewById(R.id.spot_rb);
		noSpotRb = (RadioButton) findViewById(R.id.no_spot_rb);
		preSalell = (LinearLayout) findViewById(R.id.pre_sale_ll);
		// Switches between spot ("1") and presale ("0") and shows the presale date section only
		// for presale.
		spotGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if(checkedId == R.id.spot_rb){
					preSalell.setVisibility(View.GONE);
					releaseType = "1";	
				} else if(checkedId == R.id.no_spot_rb){
					preSalell.setVisibility(View.VISIBLE);
					releaseType = "0";
				}
			}
		});

		goodsNameEt = (EditText) findViewById(R.id.goods_name_et);
		goodsDescriptionEt = (EditText) findViewById(R.id.goods_description_et);
		goodsSaveEt = (EditText) findViewById(R.id.good_save_et);
		sellGoodsPriceEt = (EditText) findViewById(R.id.sell_price_et);
		goodsWeightEt = (EditText) findViewById(R.id.input_weight_et);
		releaseGoodsTv = (TextView) findViewById(R.id.release_goods_tv);
		releaseGoodsTv.setOnClickListener(this);

		unitSpinner = (Spinner) findViewById(R.id.unit_sp);
		typeSpinner = (Spinner) findViewById(R.id.type_sp);

		addPriceTv = (TextView) findViewById(R.id.add_step_price_tv);
		addPriceTv.setOnClickListener(this);
		stepLl = (LinearLayout) findViewById(R.id.step_ll);
		
		goodsDetailLayout = (RelativeLayout) findViewById(R.id.goods_detail_layout);
		goodsDetail = (TextView) findViewById(R.id.goods_detail);
		goodsDetail.setText("未编辑");
		goodsDetail.setTextColor(Color.parseColor("#717171"));
		goodsDetailLayout.setOnClickListener(this);	// 商品详情

		noSellStepLl = (LinearLayout) findViewById(R.id.no_step_sell_ll);
		addStepLl = (LinearLayout) findViewById(R.id.step_add_ll);
		// 初始化、初始化添加图片按钮

		mGridView = (FGridView) findViewById(R.id.goods_image_gv);
		mPriceLV = (FListView) findViewById(R.id.price_lv);
		stepGroup = (RadioGroup) findViewById(R.id.step_rg);
		correctRb = ((RadioButton) findViewById(R.id.step_true_rb));
		noRb = ((RadioButton) findViewById(R.id.step_no_rb));
		// Keeps startStep and the two price layouts in step: tiered prices show the list and the
		// add button, and a single price shows the plain price field.
		stepGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {

				if (checkedId == R.id.step_true_rb) {
					stepLl.setVisibility(View.VISIBLE);
					addStepLl.setVisibility(View.VISIBLE);
					noSellStepLl.setVisibility(View.GONE);
					startStep = "1";
				} else if (checkedId == R.id.step_no_rb) {
					stepLl.setVisibility(View.GONE);
					addStepLl.setVisibility(View.GONE);
					noSellStepLl.setVisibility(View.VISIBLE);
					startStep = "0";
				}
			}
		});
		
		// 价格添加Item
		stepPriceList.add(new ReleaseGoodsStepPrice("", "", "",
				false));
		mStepPriceListAdapter = new ReleaseGoodsListAdapter(mContext,
				stepPriceList);
		mPriceLV.setAdapter(mStepPriceListAdapter);
		
		// The add tile's bitmap is kept in addBmp so the tile can be rebuilt after a delete from a
		// full grid.
		AddImage addImage = new AddImage();
		addBmp = BitmapFactory.decodeResource(getResources(), R.drawable.add_pic);
		addImage.setBmp(addBmp);
		addImage.setId(10);
		addImage.setAddImage(true);
		addImageList.add(addImage);
		mImageAdapter = new ImageAddAdapter(mContext, addImageList);
		mGridView.setAdapter(mImageAdapter);
		mGridView.setOnItemClickListener(this);
		
		fruitTypeList = new ArrayList<SFruitType>();
		fruitUnitList = new ArrayList<SFruitUnit>();
		
		// Starts at 1 and read-only, which matches the kilogram case of the unit listener until a
		// unit is chosen.
		goodsWeightEt.setText("1");
		goodsWeightEt.setEnabled(false);
		
		// The packaging picker holds at most two images and uses this activity to launch the
		// picker. Its results are routed back through onActivityResult by its grid-click flag.
		packGridView = (UploadImgLayout) findViewById(R.id.pack_gv);
		packGridView.setGridMax(2);
		packGridView.setPicPath(picTwoPath);
		packGridView.setActivity(this);
	}

	/**
	 * 获取要修改的商品信息
	 */
	private void getUpdataGood() {
		// Loads the goods being edited. The form is changed only when "succ" is "true"; a JSON
		// error is only printed, and a failed request does nothing.
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("token", User.getInstance(mContext).getToken());
		params.put("id", goodsId);
		NetUtil.send(mContext, Constant.URL.Api.GET_FRUIT_DETAIL_DATA, params,
				new NetCallBack() {
					@Override
					public void onSuccess(String result) {
						try {
							JSONObject respone = new JSONObject(result);
							String succ = respone.optString("succ");
							respone.optString("msg");
							if ("true".equals(succ)) {// 返回数据无误
								JSONObject object = respone.optJSONObject("obj");
								String fruitIdType = object.optString("fruitId");// 水果类型id 
								String title = object.optString("title");// 商品名称
								String instruction = object.optString("instruction");// 商品描述
								String unitName = object.optString("unitName");// 单位
								String formatValue = object.optString("formatValue");// 商品规格
								String stock = object.optString("stock");// 库存量
								String startStep = object
										.optString("startStep");
								String goodsWeight = object.optString("goodsWeight");// 商品重量
								String groundTypeName = object.optString("groundTypeName");// 现货/预售类型
								String advancesEndDate = object.optString("advancesEndDate");// 预付款结束时间
								String balanceEndDate = object.optString("balanceEndDate");// 尾款结束时间
								String sendDate = object.optString("sendDate");// 商品收货时间
								
								// 修改发布的商品----配送方式
								try {
									// A freightTypeName of "1" selects buyer-paid freight and
									// shows the chosen express. Each entry in "freights"
									// overwrites deliveryId and deliveryName, so the last entry
									// wins. Any other value, or an exception such as a missing
									// "freights" array, resets to seller-paid with nothing
									// selected.
									freightType = object.optString("freightTypeName");
									if("1".equals(freightType)){
										notIncludeShip.setChecked(true);
										deliveryLayout.setVisibility(View.VISIBLE);
										JSONArray array = object.optJSONArray("freights");
										for (int i = 0; i < array.length(); i++) {
											JSONObject jo = array.getJSONObject(i);
											deliveryId = jo.getString("freightId");
											deliveryName = jo.getString("freightName");
											deliveryTV.setText(deliveryName);
											deliveryTV.setTextColor(getResources().getColor(R.color.black));
										}
									} else if("2".equals(freightType)){
										includeShip.setChecked(true);
										deliveryLayout.setVisibility(View.GONE);
									} else {
										freightType = "2";
										deliveryId  = "";
										deliveryName = "";
										deliveryTV.setText("未选择");
										deliveryTV.setTextColor(Color.parseColor("#717171"));
									}
								} catch (Exception e) {
									freightType = "2";
									deliveryId  = "";
									deliveryName = "";
									deliveryTV.setText("未选择");
									deliveryTV.setTextColor(Color.parseColor("#717171"));
								}
								// 包装图片
								packageIds = object.optString("packageIds");
								packGridView.setImgIds(packageIds);
								
								// 商品审核状态
								String verifyStatus = object.optString("verifyStatus");
								
								// 修改发布的商品---图片
								JSONArray picArray = object
										.optJSONArray("fruitGoodsPic");
								
								// 修改发布的商品---base_info
								mUpdataGoodData = new UpdataGoodData(fruitIdType,
										title, instruction, unitName, stock,
										startStep, stock, goodsWeight, "",
										groundTypeName, 
										advancesEndDate, 
										balanceEndDate, 
										sendDate, 
										formatValue, 
										verifyStatus,
										new ArrayList<StepPrice>());

								// 修改发布的商品---设置是不是阶梯价
								if ("true".equals(startStep)) {
									JSONArray array = object
											.optJSONArray("fruitGoodsPrice");
									if (array != null && array.length() > 0) {
										stepPriceList.clear();// 放到阶梯价格--my
										for (int j = 0; j < array.length(); j++) {
											JSONObject priceObject = array
													.optJSONObject(j);
											String startNum = priceObject
													.optString("startNum");
											String endNum = priceObject
													.optString("endNum");
											String price = priceObject
													.optString("price");
											StepPrice stepPrice = new StepPrice(
													startNum, endNum, price, "");
											mUpdataGoodData
													.getStepPriceList().add(
															stepPrice);// 放到阶梯价格
											stepPriceList
											.add(new ReleaseGoodsStepPrice(
													startNum, endNum,
													price, true));// 放到阶梯价格--my
											mStepPriceListAdapter
													.notifyDataSetChanged();
										}
									}
									String salePrice = "";
									
									mUpdataGoodData.setSalePrice(salePrice);
									
								} else {
									String salePrice = object
											.optString("salePrice");
									mUpdataGoodData.setSalePrice(salePrice);
								}

								// Each server picture becomes a grid entry whose UUID joins three
								// file ids as "big@mid@small". Its id is the list size minus one
								// before the add: with only the add tile present, the first
								// picture gets id 0 and the second gets id 1.
								if (picArray != null && picArray.length() > 0) {
									for (int i = 0; i < picArray.length(); i++) {
										JSONObject picObject = picArray
												.optJSONObject(i);
										String bigFileId = picObject
												.optString("bigFileId");// 原图
										String midFileId = picObject
												.optString("midFileId");// 中图
										String smallFileId = picObject
												.optString("smallFileId");// 缩略图

										AddImage mAddImage = new AddImage();
										mAddImage.setId(addImageList.size() - 1);
										mAddImage.setAddImage(false);
										String imageUUID = bigFileId + "@"
												+ midFileId + "@" + smallFileId;
										mAddImage.setImageUUID(imageUUID);// 图片UUID
										addImageList.add(mAddImage);
									}
								}

								// 获取商品承诺数据
								JSONArray promiseArray = object.optJSONArray("promise");
								if (promiseArray != null && promiseArray.length() > 0) {
									String goodsPromiseName = "";
									String goodsPromiseIds = "";
									for (int i = 0; i < promiseArray.length(); i++) {
										JSONObject promiseObj = promiseArray.getJSONObject(i);
										goodsPromiseName += promiseObj.optString("name") + " ";
										goodsPromiseIds += promiseObj.optString("promiseId") + ",";
									}
									promiseName = goodsPromiseName;
									promiseIds = goodsPromiseIds;
								}
								
								setUpdataData(); // 更新页面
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
	 * 填充修改的数据
	 */
	private void setUpdataData() {
		
		// A presale item ("0") whose verifyStatus is "1" has its price, pricing mode, sale type,
		// unit, kind, weight, step adding and presale dates disabled.
		if ("0".equals(mUpdataGoodData.getGroundTypeName())
				&& "1".equals(mUpdataGoodData.getVerifyStatus())) {// 已经上架或者正在卖的预售商品
			isSellingPresale = true;
			sellGoodsPriceEt.setEnabled(false);
			correctRb.setEnabled(false);
			noRb.setEnabled(false);
			spotRb.setEnabled(false);
			noSpotRb.setEnabled(false);
			unitSpinner.setEnabled(false);
			typeSpinner.setEnabled(false);
			goodsWeightEt.setEnabled(false);
			addPriceTv.setEnabled(false);
			prePayEndTimetv.setEnabled(false);
			preSaleEndTimetv.setEnabled(false);
			preSendTimeEt.setEnabled(false);
		} 
		// In edit mode the add tile from initView is at index 0 and the loaded pictures come after
		// it. Five pictures make six entries, so the tile itself is removed and the grid is marked
		// full.
		if (addImageList.size() == 6) {
			addImageList.remove(0);
			isAddImage = true;
		}
		Collections.sort(addImageList);
		mImageAdapter.notifyDataSetChanged();
		goodsNameEt.setText(mUpdataGoodData.getTitle());
		goodsDescriptionEt.setText(mUpdataGoodData.getInstruction());
		if (TextUtils.isEmpty(deliveryId)) {
			deliveryTV.setText("未选择");
			deliveryTV.setTextColor(Color.parseColor("#717171"));
		} else {
			deliveryTV.setText(deliveryName);
			deliveryTV.setTextColor(getResources().getColor(R.color.black));
		}
		
		if (TextUtils.isEmpty(promiseIds)) {
			promiseChoiceTv.setText("未选择");
			promiseChoiceTv.setTextColor(Color.parseColor("#717171"));
		} else {
			promiseChoiceTv.setText("已选择");
			promiseChoiceTv.setTextColor(getResources().getColor(R.color.black));
		}
		
		// formatValue is a JSON array that fastjson parses into SelectSpec items. The display text
		// and goodsSpecIds both get comma-terminated values, e.g. names "A" and "B" give "A,B,". A
		// parse failure only prints and leaves the spec label as it was.
		try {
			goodsSpecJson = mUpdataGoodData.getFormatValue();
			ArrayList<SelectSpec> values = (ArrayList<SelectSpec>) JSON.parseArray(goodsSpecJson,SelectSpec.class);
			String specStr = "";
			for (int i = 0; i < values.size(); i++) {
				specStr += values.get(i).specValueName + ",";
				goodsSpecIds += values.get(i).specValueId + ",";
			}
			goods_spec.setText(specStr);
		} catch (Exception e) {
			e.printStackTrace();
		}
		goodsSaveEt.setText(mUpdataGoodData.getStock());
		goodsWeightEt.setText(mUpdataGoodData.getGoodsWeight());
		sellGoodsPriceEt.setText(mUpdataGoodData.getSalePrice());
		// Restores presale mode together with the three stored presale dates. Checking noSpotRb
		// also runs the group listener, which shows the presale section.
		if("0".equals(mUpdataGoodData.getGroundTypeName())){
			noSpotRb.setChecked(true);
			spotRb.setChecked(false);
			releaseType = "0";
			prePayEndTimetv.setText(mUpdataGoodData.getAdvancesEndDate());
			preSaleEndTimetv.setText(mUpdataGoodData.getBalanceEndDate());
			preSendTimeEt.setText(mUpdataGoodData.getSendDate());
		}
		
		// 设置水果种类不可更改
		typeSpinner.setClickable(false);
		
		// Selects the stored unit by name if the unit list has already loaded; otherwise
		// setUnitSpinner does the matching later. The flag keeps the listener from wiping the
		// weight just set.
		for (int i = 0; i < fruitUnitList.size(); i++) {
			if (mUpdataGoodData.getUnitName().equals(fruitUnitList.get(i).getUnitName())) {
				unitSpinner.setSelection(i, true);
				// 如果是千克，吨等，直接设置值，否则是编辑框
				goodsWeightEt.setText(mUpdataGoodData.getGoodsWeight());
				isUpdateGoodWeight = true;
				break;
			}
		}

		// Same matching for the fruit kind, by fruitId; setTypeSpinner repeats it if the kind list
		// arrives later.
		for (int j = 0; j < fruitTypeList.size(); j++) {
			if (mUpdataGoodData.getFruitIdType().equals(fruitTypeList.get(j).getFruitId())) {
				typeSpinner.setSelection(j, true);

				break;
			}
		}
		// The server sends startStep as "true"; this is mapped to the local "1"/"0" flag, and the
		// matching radio and layouts are set directly.
		if ("true".equals(mUpdataGoodData.getStartStep())) {
			stepLl.setVisibility(View.VISIBLE);
			addStepLl.setVisibility(View.VISIBLE);
			noSellStepLl.setVisibility(View.GONE);
			startStep = "1";
			correctRb.setChecked(true);
			noRb.setChecked(false);
		} else {
			stepLl.setVisibility(View.GONE);
			addStepLl.setVisibility(View.GONE);
			noSellStepLl.setVisibility(View.VISIBLE);
			startStep = "0";
			correctRb.setChecked(false);
			noRb.setChecked(true);
		}

		// 修改商品时隐藏商品详情编辑
		goodsDetailLayout.setVisibility(View.GONE);
	}

	/**
	 * 获取水果种类信息
	 */
	private void getFruitTypeData() {
		// Requests the seller's fruit kinds with type "1". An empty list, a parse error or a
		// failed request closes the screen with a toast, because a listing cannot be published
		// without a kind. A reply whose "succ" is not "true" just leaves the list empty.
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("token", User.getInstance(mContext).getToken());
		params.put("type", "1");
		NetUtil.send(mContext, Constant.URL.Api.GET_FRUIT_TYPE, params, new NetCallBack() {
			@Override
			public void onSuccess(String result) {
				try {
					JSONObject respone = new JSONObject(result);
					String succ = respone.optString("succ");
					respone.optString("msg");
					if ("true".equals(succ)) {// 返回信息无误
						fruitTypeList.clear();
						JSONArray array = respone.optJSONArray("obj");
						if (array != null && array.length() != 0) {
							fruitTypeList.clear();
							for (int i = 0; i < array.length(); i++) {
								JSONObject object = array.getJSONObject(i);
								String fruitId = object.optString("fruitId");
								String pGardeningId = object.optString("pGardeningId");
								String fruitName = object.optString("fruitName");
								String gardeningName = object.optString("gardeningName");
								fruitTypeList.add(new SFruitType(fruitId,pGardeningId,fruitName + "-" + gardeningName));
							}
							setTypeSpinner();
						} else {
							NotificationToast.toast(mContext,"您还未添加水果种类");
							finish();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					NotificationToast.toast(mContext,"您还未添加水果种类");
					finish();
				}
			}

			@Override
			public void onFailed(String error) {
				NotificationToast.toast(mContext,"未获取到水果种类");
				finish();
			}

		});
	}

	/**
	 * Sorts by SFruitType's own ordering and selects the first entry. Its id, gardeningId and name
	 * are copied by hand because the selection listener is attached only afterwards.
	 */
	protected void setTypeSpinner() {
		Collections.sort(fruitTypeList);
		fruitTypeAdapter = new SFruitTypeAdapter(mContext, fruitTypeList);
		typeSpinner.setAdapter(fruitTypeAdapter);
		typeSpinner.setSelection(0, true);
		typeId = fruitTypeList.get(0).getFruitId();
		gardeningId = fruitTypeList.get(0).getGardeningId();
		fruitType = fruitTypeList.get(0).getName();
		typeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				typeId = fruitTypeList.get(position).getFruitId();
				gardeningId = fruitTypeList.get(position).getGardeningId();
				fruitType = fruitTypeList.get(position).getName();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		// Goods being edited that came before this list are matched now.
		for (int j = 0; mUpdataGoodData != null && j < fruitTypeList.size(); j++) {
			if (mUpdataGoodData.getFruitIdType().equals(fruitTypeList.get(j).getFruitId())) {
				typeSpinner.setSelection(j, true);
				break;
			}
		}
	}

	/**
	 * 获取水果单位信息
	 */
	private void getFruitUnitData() {
		// Requests the unit list. Unlike the kind list, an empty reply or a failure leaves the
		// spinner empty and unitId unset, and checkInput later rejects that with "请选择单位".
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("token", User.getInstance(mContext).getToken());
		NetUtil.send(mContext, Constant.URL.Api.GET_FRUIT_UNIT, params, new NetCallBack() {

			@Override
			public void onSuccess(String result) {
				try {
					JSONObject respone = new JSONObject(result);
					String succ = respone.optString("succ");
					respone.optString("msg");
					if ("true".equals(succ)) {// 返回信息无误
						fruitUnitList.clear();
						JSONArray array = respone.optJSONArray("obj");
						if (array != null && array.length() != 0) {
							fruitUnitList.clear();
							for (int i = 0; i < array.length(); i++) {
								JSONObject object = array.getJSONObject(i);
								String id = object.optString("id");
								String unitName = object.optString("unitName");
								fruitUnitList.add(new SFruitUnit(id,unitName));
							}
							setUnitSpinner();
						}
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
	 * Sorts by SFruitUnit's own ordering. unitId and fruitUnit are set only by the listener below.
	 */
	protected void setUnitSpinner() {
		Collections.sort(fruitUnitList);
		fruitUnitAdapter = new SFruitUnitAdapter(mContext, fruitUnitList);
		unitSpinner.setAdapter(fruitUnitAdapter);
		
		// Units with a fixed weight fill and lock the weight field: kilogram 1, ton 1000, jin 0.5.
		// Any other unit relabels the field as weight per that unit and clears it, unless the
		// one-shot edit flag asks to keep the loaded value. Such a field stays editable except for
		// a selling presale item.
		unitSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				unitId = fruitUnitList.get(position).getId();
				fruitUnit = fruitUnitList.get(position).getUnitName();
				if("千克(kg)".equals(fruitUnitList.get(position).getUnitName())){
					goodsWeightEt.setText("1");
					goodsWeightEt.setEnabled(false);
					goods_weight.setText("商品重量：");
				}else if("吨(t)".equals(fruitUnitList.get(position).getUnitName())){
					goodsWeightEt.setText("1000");
					goodsWeightEt.setEnabled(false);
					goods_weight.setText("商品重量：");
				} else if("斤".equals(fruitUnitList.get(position).getUnitName())){
					goodsWeightEt.setText("0.5");
					goodsWeightEt.setEnabled(false);
					goods_weight.setText("商品重量：");
				}else {
					goods_weight.setText("每" + fruitUnitList.get(position).getUnitName() + "重量：");
					if(!isUpdateGoodWeight){
						goodsWeightEt.setText("");
					}else {
						isUpdateGoodWeight = false;
					}
					goodsWeightEt.setEnabled(!isSellingPresale);
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		// Goods being edited that came before this list are matched now, keeping their weight.
		for (int i = 0; mUpdataGoodData != null && i < fruitUnitList.size(); i++) {
			if (mUpdataGoodData.getUnitName().equals(fruitUnitList.get(i).getUnitName())) {
				unitSpinner.setSelection(i, true);
				isUpdateGoodWeight = true;
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.add_step_price_tv:// 添加阶梯价格
			// Adds a price row only while there are fewer than three. The last row must have an
			// integer start and end and a price that passes isFruitFloat. The new row starts one
			// past the previous end, e.g. a last row 1–10 gives a new row starting at "11".
			if (stepPriceList.size() < 3) {// 最多允许添加3个价格区间
				ReleaseGoodsStepPrice mbean = stepPriceList
						.get(stepPriceList.size() - 1);   
				
				if (TextUtils.isEmpty(mbean.getStartNum())) {
					NotificationToast.toast(mContext, "请填写完整上一个区间的起始值再添加新的区间");
				} else if (TextUtils.isEmpty(mbean.getEndNum())) {
					NotificationToast.toast(mContext, "请填写完整上一个区间的结束值再添加新的区间");
				} else if (TextUtils.isEmpty(mbean.getPrice())) {
					NotificationToast.toast(mContext, "请填写完整上一个区间的价格再添加新的区间");
				}
				else {
					try {
						Integer.parseInt(mbean.getStartNum());
					} catch (Exception e) {
						NotificationToast.toast(mContext, "请输入正确的起始值");
						return;
					}
					try {
						Integer.parseInt(mbean.getEndNum());
					} catch (Exception e) {
						NotificationToast.toast(mContext, "请输入正确的结束值");
						return;
					}
					if(!StringUtil.isFruitFloat(mbean.getPrice())){
						NotificationToast.toast(mContext, "请输入正确的价格，精确到分");
						return;
					}
					
					int num = Integer.parseInt(mbean.getEndNum()) + 1;
					ReleaseGoodsStepPrice reGoodsStepPrice = new ReleaseGoodsStepPrice(num+"", "", "", false);
					stepPriceList.add(reGoodsStepPrice);
					mStepPriceListAdapter.notifyDataSetChanged();
				}

			} else {
				NotificationToast.toast(mContext, "最多可以添加三个价格区间");
			}
			break;
		case R.id.prepay_endtime_tv:// 预付款结束时间
			// Picking the deposit end date clears the balance end date, since that one depends on
			// it. The earliest accepted day is today plus 20 days, and both are compared as
			// midnight dates, so picking exactly that day passes. On success the text becomes the
			// picked date plus the current hour and minute without padding, e.g. "…9:5:00", and
			// the toast shows the balance window, which is the picked day plus 3 to plus 5 days.
			SelectDateUtil.showSelectDateDialog(mContext,
					new SelectDateListener() {
						@Override
						public void onSelectDate(String year, String month,
								String date) {
							preSaleEndTimetv.setText("");
							preSaleTimeStr = "";
							prePayTimeStr = year + "-" + month + "-" + date;
							Calendar c = Calendar.getInstance();
							c.add(Calendar.DATE, 20);
							String currentStr = c.get(Calendar.YEAR) + "-"
									+ (c.get(Calendar.MONTH) + 1) + "-"
									+ c.get(Calendar.DATE);
							c = Calendar.getInstance();
							int hour = c.get(Calendar.HOUR_OF_DAY);
							int minute = c.get(Calendar.MINUTE);
							SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");    
						    Date date1 = null ;
						    Date date2 = null ;
							try {
								date1 = sdf.parse(currentStr);
								date2 = sdf.parse(year + "-" + month + "-" + date);
							} catch (ParseException e) {
								e.printStackTrace();
							}	
							c = Calendar.getInstance();
							c.setTime(date2);
							c.add(Calendar.DATE, 3);
							String currentStr1 = c.get(Calendar.YEAR) + "-"
									+ (c.get(Calendar.MONTH) + 1) + "-"
									+ c.get(Calendar.DATE);
							c = Calendar.getInstance();
							c.setTime(date2);
							c.add(Calendar.DATE, 5);
							String currentStr2 = c.get(Calendar.YEAR) + "-"
									+ (c.get(Calendar.MONTH) + 1) + "-"
									+ c.get(Calendar.DATE);
							if(date1.getTime()<= date2.getTime()){
								prePayEndTimetv.setText(year + "-" + month + "-" + date + " " + hour+":"+minute+":"+"00" );
								NotificationToast.toast(mContext, "尾款结束时间：" +currentStr1 +"至" + currentStr2);
							} else {
								prePayTimeStr = "";
								NotificationToast.toast(mContext, "请输入" + currentStr + "以后的时间");
							}
						}
					});
			break;
		case R.id.presale_endtime_tv:// 尾款结束时间
			// The balance date can only be picked after a deposit date exists.
			if(TextUtils.isEmpty(prePayEndTimetv.getText().toString().trim())){
				NotificationToast.toast(mContext, "预付款结束时间");
			} else {
				SelectDateUtil.showSelectDateDialog(mContext,
						new SelectDateListener() {
							@Override
							public void onSelectDate(String year, String month,
									String date) {
								preSaleTimeStr = year + "-" + month + "-" + date;
								// Takes the date part before the space of the deposit text and
								// builds the allowed window from it. A deposit day D allows
								// balance days D+3 through D+5, both ends included; anything
								// outside only shows the window in a toast. preSaleTimeStr is
								// cleared either way, and the text view keeps the accepted value.
								prePayTimeStr = prePayEndTimetv.getText().toString().trim().split(" ")[0];
								
								Calendar cpay = getAfterDate(prePayTimeStr);
								cpay.add(Calendar.DATE, 3);
								String cpayStr1 = cpay.get(Calendar.YEAR) + "-"
										+ (cpay.get(Calendar.MONTH) + 1) + "-"
										+ cpay.get(Calendar.DATE);
								cpay = getAfterDate(prePayTimeStr);
								cpay.add(Calendar.DATE, 5);
								String cpayStr2 = cpay.get(Calendar.YEAR) + "-"
										+ (cpay.get(Calendar.MONTH) + 1) + "-"
										+ cpay.get(Calendar.DATE);
								Calendar c = Calendar.getInstance();
								int hour = c.get(Calendar.HOUR_OF_DAY);
								int minute = c.get(Calendar.MINUTE);
								SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");    
							    Date date1 = null;
							    Date date2 = null;
							    Date date3 = null;
								try {
									date1 = sdf.parse(preSaleTimeStr);
									date2 = sdf.parse(cpayStr1);
									date3 = sdf.parse(cpayStr2);
								} catch (ParseException e) {
									e.printStackTrace();
								}	
								if(date2.getTime()<= date1.getTime() && date1.getTime() <= date3.getTime()){
									preSaleTimeStr = "";
									preSaleEndTimetv.setText(year + "-" + month + "-" + date + " " + hour+":"+minute+":"+"00" );
								} else {
									preSaleTimeStr = "";
									NotificationToast.toast(mContext, "尾款结束时间为：" +cpayStr1 +"至" + cpayStr2);
								}
							}
						});
			}
			break;
		case R.id.choose_delivery_layout:// 选择快递
			// Passes the current express so the chooser can preselect it. The answer comes back
			// under CHOOSE_EXPRESS.
			Bundle bundle = new Bundle();
			bundle.putString("deliveryId", deliveryId);
			Util.startActivityForResult(this,ChooseExpressActivity.class,bundle,CHOOSE_EXPRESS);
			break;
		case R.id.promise_rl:// 商品承诺
			Bundle bundle1 = new Bundle();
			bundle1.putString("promiseIds", promiseIds);
			Util.startActivityForResult(this,PromiseActivity.class,bundle1,GOODS_PROMISE);
			break;
		case R.id.goods_detail_layout:// 编辑商品详情
			Util.startActivityForResult(this,
					ReleaseGoodsDetailActivity.class, null,
					EDIT_GOODS_DETAIL);
			break;
		case R.id.release_goods_tv:// 完成发布
			// Sends a summary to the confirm screen: the single price only when startStep is "0",
			// otherwise the tiered JSON; the presale dates only for presale. The actual post
			// happens in onActivityResult when that screen returns OK.
			if (checkInput()) {
				Bundle bundles = new Bundle();
				bundles.putString("fruitType", fruitType);
				bundles.putString("freightType", freightType);
				bundles.putString("goodsName", goodsName);
				bundles.putString("goodsDescription", goodsDescription);
				bundles.putString("fruitUnit", fruitUnit);
				bundles.putString("goodsWeight", goodsWeight);
				bundles.putString("goodsSave", goodsSave);
				bundles.putString("startStep", startStep);
				if(startStep.equals("0")){
					bundles.putString("sellPrice", sellPrice);
				} else {
					bundles.putString("stepArrayPrice", stepArrayPrice);
				}
				if("0".equals(releaseType)){
					bundles.putString("isSpot", "noSpot");
					bundles.putString("prePayEndTime", prePayEndTimeStr);
					bundles.putString("preSaleEndTime", preSaleEndTimeStr);
					bundles.putString("preSendTime", preSendTimeStr);
				} else {
					bundles.putString("isSpot", "spot");
				}
				bundles.putString("promiseName", promiseName);
				bundles.putString("goodsId", goodsId);	
				bundles.putString("formatValueStr", goodsSpecStr);
				bundles.putString("deliveryName", deliveryName);
				bundles.putString("deliveryId", deliveryId);
				Util.startActivityForResult(this, ReleaseGoodsConfirmActivity.class,bundles, FRUIT_RELEASE_CONFIRM);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 输入判空
	 */
	private boolean checkInput() {

		// 商品缩略图输入判空
		if (addImageList.size() < 2) {
			NotificationToast.toast(mContext, "请上传商品图片");
			return false;
		} else {
			sb = new StringBuilder();
			if (addImageList.size() == 2) {
				String strUUID = addImageList.get(0).getImageUUID();
				sb.append(strUUID);
			} else {
				for (int i = 0; i < addImageList.size(); i++) {
					String strUUID = addImageList.get(i).getImageUUID();
					if (!TextUtils.isEmpty(strUUID)) {
						sb.append(strUUID + ",");
					}
				}
			}
		}

		// 商品名称输入判空
		goodsName = goodsNameEt.getText().toString().trim();

		if (TextUtils.isEmpty(goodsName)) {
			NotificationToast.toast(mContext, "请填写商品名称");
			return false;
		}
		// 商品描述输入判空

		goodsDescription = goodsDescriptionEt.getText().toString().trim();
		if (TextUtils.isEmpty(goodsDescription)) {
			NotificationToast.toast(mContext, "请填写商品说明");
			return false;
		}

		// 商品规格
		goodsSpecStr = goods_spec.getText().toString().trim();
		if (TextUtils.isEmpty(goodsSpecStr)) {
			NotificationToast.toast(mContext, "请选择商品规格");
			return false;
		}

		// unitId
		if (TextUtils.isEmpty(unitId)) {
			NotificationToast.toast(mContext, "请选择单位");
			return false;
		}

		// 商品重量（单件商品重量）
		goodsWeight = goodsWeightEt.getText().toString().trim();
		if (TextUtils.isEmpty(goodsWeight)) {
			NotificationToast.toast(mContext, "请填写单件商品重量");
			return false;
		}

		if(!StringUtil.isFruitFloat(goodsWeight)){
			NotificationToast.toast(mContext, "请填写正确的重量");
			return false;
		}
		
		// 商品库存
		goodsSave = goodsSaveEt.getText().toString().trim();
		// Rejects an empty stock and a stock that is exactly "0".
		if (TextUtils.isEmpty(goodsSave) || goodsSave.equals("0")) {
			NotificationToast.toast(mContext, "库存必须为大于0的数字");
			return false;
		}

		// 现货预售
		prePayEndTimeStr = prePayEndTimetv.getText().toString().trim();
		preSaleEndTimeStr = preSaleEndTimetv.getText().toString().trim();
		preSendTimeStr = preSendTimeEt.getText().toString().trim();
		// Reads the presale radio itself rather than releaseType; the three presale texts are
		// required only for presale.
		if(noSpotRb.isChecked()){
			if(TextUtils.isEmpty(prePayEndTimeStr)){
				NotificationToast.toast(mContext, "请输入预付款结束时间");
				return false;
			}
			if(TextUtils.isEmpty(preSaleEndTimeStr)){
				NotificationToast.toast(mContext, "请输入尾款结束时间：");
				return false;
			}
			if(TextUtils.isEmpty(preSendTimeStr)){
				NotificationToast.toast(mContext, "请输入发货时间");
				return false;
			}
		}

		// Tiered rows must meet these rules: row one starts above 0, each end is greater than its
		// start, and each next start equals the previous end plus one. For example, 1–10, 11–50,
		// 51–100 passes, and 1–10, 12–50 fails as not continuous. Each pass of the loop re-checks
		// all earlier rows before the current row's price.
		if (!noRb.isChecked()) {
			// 销售价格(阶梯价格)
			int startNum0 = 0,startNum1 = 0,startNum2 = 0;
			int endNum0 = 0,endNum1 = 0,endNum2 = 0;
			String price0 = "0",price1 = "0",price2 = "0";
			for (int i = 0; i < stepPriceList.size(); i++) {
				if (TextUtils.isEmpty(stepPriceList.get(i).getStartNum())
						|| TextUtils.isEmpty(stepPriceList.get(i).getEndNum())
						|| TextUtils.isEmpty(stepPriceList.get(i).getPrice())) {
					NotificationToast.toast(mContext, "请填写价格区间");
					return false;
				}
				try {
					Integer.parseInt(stepPriceList.get(i).getStartNum());
				} catch (Exception e) {
					NotificationToast.toast(mContext, "请输入正确的起始值");
					return false;
				}
				try {
					Integer.parseInt(stepPriceList.get(i).getEndNum());
				} catch (Exception e) {
					NotificationToast.toast(mContext, "请输入正确的结束值");
					return false;
				}
				// Every case reparses all earlier rows as whole integers; each row was checked
				// above to be one when the loop reached it.
				switch (i) {
				case 0:
					startNum0 = Integer.parseInt(stepPriceList.get(0).getStartNum());
					endNum0 = Integer.parseInt(stepPriceList.get(0).getEndNum());
					price0 = stepPriceList.get(0).getPrice();
					if(startNum0 == 0){
						NotificationToast.toast(mContext, "价格区间一起始值不能为零");
						return false;
					}
					if(endNum0 <= startNum0){
						NotificationToast.toast(mContext, "价格区间一起始值必须小于结束值");
						return false;
					}
					if(!StringUtil.isFruitFloat(price0)){
						NotificationToast.toast(mContext, "价格区间一请填写正确的价格");
						return false;
					}
					break;
				case 1:
					startNum0 = Integer.parseInt(stepPriceList.get(0).getStartNum());
					endNum0 = Integer.parseInt(stepPriceList.get(0).getEndNum());
					startNum1 = Integer.parseInt(stepPriceList.get(1).getStartNum());
					endNum1 = Integer.parseInt(stepPriceList.get(1).getEndNum());
					price1 = stepPriceList.get(1).getPrice();
					if(startNum0 == 0){
						NotificationToast.toast(mContext, "价格区间一起始值不能为零");
						return false;
					}
					if(endNum0 <= startNum0){
						NotificationToast.toast(mContext, "价格区间一起始值必须小于结束值");
						return false;
					}
					if(endNum0 + 1 != startNum1){
						NotificationToast.toast(mContext, "价格区间一，二不连续");
						return false;
					}
					if(endNum1 <= startNum1){
						NotificationToast.toast(mContext, "价格区间二起始值必须小于结束值");
						return false;
					}
					if(startNum1 <= endNum0){
						NotificationToast.toast(mContext, "价格区间二的起始值必须大于价格区间一的结束值");
						return false;
					}
					if(!StringUtil.isFruitFloat(price1)){
						NotificationToast.toast(mContext, "价格区间二请填写正确的价格");
						return false;
					}
					break;
				case 2:
					startNum0 = Integer.parseInt(stepPriceList.get(0).getStartNum());
					endNum0 = Integer.parseInt(stepPriceList.get(0).getEndNum());
					startNum1 = Integer.parseInt(stepPriceList.get(1).getStartNum());
					endNum1 = Integer.parseInt(stepPriceList.get(1).getEndNum());
					startNum2 = Integer.parseInt(stepPriceList.get(2).getStartNum());
					endNum2 = Integer.parseInt(stepPriceList.get(2).getEndNum());
					price2 = stepPriceList.get(2).getPrice();
					if(startNum0 == 0){
						NotificationToast.toast(mContext, "价格区间一起始值不能为零");
						return false;
					}
					if(endNum0 <= startNum0){
						NotificationToast.toast(mContext, "价格区间一起始值必须小于结束值");
						return false;
					}
					if(endNum0 + 1 != startNum1){
						NotificationToast.toast(mContext, "价格区间一，二不连续");
						return false;
					}
					
					if(endNum1 <= startNum1){
						NotificationToast.toast(mContext, "价格区间二起始值必须小于结束值");
						return false;
					}
					if(endNum2 <= startNum2){
						NotificationToast.toast(mContext, "价格区间三起始值必须小于结束值");
						return false;
					}
					if(startNum1 <= endNum0){
						NotificationToast.toast(mContext, "价格区间二的起始值必须大于价格区间一的结束值");
						return false;
					}
					if(endNum1 + 1 != startNum2){
						NotificationToast.toast(mContext, "价格区间二，三不连续");
						return false;
					}
					if(startNum2 <= endNum1){
						NotificationToast.toast(mContext, "价格区间三的起始值必须大于价格区间二的结束值");
						return false;
					}
					if(!StringUtil.isFruitFloat(price2)){
						NotificationToast.toast(mContext, "价格区间三请填写正确的价格");
						return false;
					}
					break;
				}
			}
			// Serializes the rows exactly as typed, as strings, e.g.
			// [{"startNum":"1","endNum":"10","price":"2.50"}]. A row that fails to serialize is
			// skipped after printing.
			JSONArray stepArray = new JSONArray();
			for(int j=0;j<stepPriceList.size();j++){
				JSONObject objJson = new JSONObject();
				try {
					objJson.put("startNum", stepPriceList.get(j).getStartNum());
					objJson.put("endNum", stepPriceList.get(j).getEndNum());
					objJson.put("price", stepPriceList.get(j).getPrice());
					stepArray.put(objJson);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
			stepArrayPrice  = stepArray.toString();
		}else{
			// Single-price mode only needs one price that passes isFruitFloat.
			sellPrice = sellGoodsPriceEt.getText().toString().trim();
			if(TextUtils.isEmpty(sellPrice) || !StringUtil.isFruitFloat(sellPrice)){
				NotificationToast.toast(mContext, "请填写正确的价格");
				return false;
			} 
		}
		
		// The packaging layout must report non-empty ids and at least two images. Buyer-paid
		// freight ("1") also needs an express choice.
		packGridPicUUID = packGridView.getImgIds();
		if(TextUtils.isEmpty(packGridPicUUID)){
			NotificationToast.toast(mContext, "请上传包装图片");
			return false;
		}else if(packGridView.getImgsCount() < 2){
			NotificationToast.toast(mContext, "包装图片必须上传两张");
			return false;
		}else if("1".equals(freightType) && TextUtils.isEmpty(deliveryId)){
			NotificationToast.toast(mContext, "请选择发货快递");
			return false;
		}
		return true;

	}

	/***
	 * 发布水果
	 */
	private void releaseGoods() {
		// Disables the publish button so repeated taps do not send twice. Every failure path below
		// re-enables it.
		releaseGoodsTv.setEnabled(false);
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("token", User.getInstance(mContext).getToken());
		params.put("v", Util.getAppVersionCode(mContext)+"");
		params.put("fruitId", typeId);
		params.put("type", "1");
		params.put("title", goodsName);
		params.put("instruction", goodsDescription);
		params.put("unitId", unitId);
		params.put("stock", goodsSave);
		params.put("startStep", startStep);
		params.put("groundType", releaseType);
		if("0".equals(releaseType)){
			params.put("advancesEndDate", prePayEndTimeStr);
			params.put("balanceEndDate", preSaleEndTimeStr);
			params.put("sendDate", preSendTimeStr);
		}
		params.put("goodsWeight", goodsWeight);
		params.put("picids", sb.toString());
		params.put("packageIds", packGridPicUUID);
		// New goods carry the edited detail text; edits instead carry goodsId, chosen by whether
		// edit data was loaded.
		if (mUpdataGoodData == null) {
			params.put("details", detail);
		} else {
			params.put("goodsId", goodsId);
		}
		if(startStep.equals("0")){
			params.put("salePrice", sellPrice);
		} else {
			params.put("goodsPrice", stepArrayPrice);
		}
		if (!TextUtils.isEmpty(promiseIds)) {
			params.put("promiseIds", promiseIds);
		}
		// formatValue is the spec JSON, either from the spec screen or from the loaded goods.
		// freightId is sent even when empty.
		params.put("formatValue", goodsSpecJson);
		params.put("freightType",freightType);
		params.put("freightId",deliveryId);
		NetUtil.send(mContext, Constant.URL.Api.FARMER_RELEASE_GOODS, params,
				new NetCallBack() {

					@Override
					public void onSuccess(String result) {
						try {
							JSONObject respone = new JSONObject(result);
							String succ = respone.optString("succ");
							respone.optString("msg");
							if ("true".equals(succ)) {
								// The success toast depends on which screen opened this one. In
								// both cases finishAll is called with MainActivity.class.
								if("farmer_fragment".equals(from)){
									NotificationToast.toast(mContext, "发布水果成功");
								} else if("guide_line".equals(from)){
									NotificationToast.toast(mContext, "恭喜您，发布水果成功，您可以开始管理您的店铺了");
								}
								ActivityManager.getInstance().finishAll(MainActivity.class);
							} else {
								NotificationToast.toast(mContext, "水果发布失败！请重试！");
								releaseGoodsTv.setEnabled(true);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							NotificationToast.toast(mContext, "水果发布失败");
							releaseGoodsTv.setEnabled(true);
						}
					}

					@Override
					public void onFailed(String error) {
						NotificationToast.toast(mContext, "服务连接失败");
						releaseGoodsTv.setEnabled(true);
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// -1 is Activity.RESULT_OK; any other result is ignored. For gallery (0) and camera (1)
		// results, the packaging layout's grid-click flag decides the target. When it is set, the
		// image goes to that layout and the flag is cleared; otherwise it is uploaded into the
		// goods grid.
		if (resultCode == -1) {
			if (requestCode == 0) { // 图库选择返回
				if (data != null) {
					String imgPath = SelectPicUtil.getImageFileFromGalleryData(mContext, data);
					String decodeImg = ImageUtil.decodeImg(mContext, imgPath);
					if (resultCode == -1) {
						if(!packGridView.isGridClick()){
							uploadImg(decodeImg);
						}else{
							packGridView.uploadImg(decodeImg);
							packGridView.setGridClick(false);
						}
					}
				}
			} else if (requestCode == 1) { // 拍照返回
				// Camera results carry no data, so the image is read back from the capture path
				// that belongs to the grid that asked for it.
				if(!packGridView.isGridClick()){
					String decodeImg = ImageUtil.decodeImg(mContext, picPath);
					uploadImg(decodeImg);
				}else{
					String decodeImg = ImageUtil.decodeImg(mContext, picTwoPath);
					packGridView.uploadImg(decodeImg);
					packGridView.setGridClick(false);
				}
			} else if (requestCode == 2) {
				// 不做处理
			} else if(requestCode == EDIT_GOODS_DETAIL){// 返回的商品详情数据
				if(resultCode == -1){
					if(data != null){
						detail = data.getStringExtra("detail");
						if(TextUtils.isEmpty(detail)){
							goodsDetail.setText("未编辑");
							goodsDetail.setTextColor(Color.parseColor("#717171"));
						} else {
							goodsDetail.setText("已编辑");
							goodsDetail.setTextColor(getResources().getColor(R.color.black));
						}
					}	
				}
			} else if(requestCode == FRUIT_RELEASE_CONFIRM){// 发布商品确认后返回
				if(resultCode == -1){
					releaseGoods();
				}
			} else if(requestCode == SELECT_SPEC){
				if(resultCode == -1){
					if(data!=null){
						// An empty spec text from the result resets the label to its prompt in
						// gray, and goodsSpecIds is replaced with the returned ids.
						goodsSpecStr = data.getStringExtra("selectSpecStr");
						goodsSpecJson = data.getStringExtra("selectSpecJson");
						goodsSpecIds = data.getStringExtra("goodsSpecIds");
						if(TextUtils.isEmpty(goodsSpecStr)){
							goods_spec.setText("请选择商品规格");
							goods_spec.setTextColor(Color.GRAY);
						}else{
							goods_spec.setText(goodsSpecStr);
							goods_spec.setTextColor(Color.BLACK);
						}
					}
				}
			} else if(requestCode == GOODS_PROMISE){// 商品承诺
					// Replaces the promise ids and names with the returned ones; empty ids show
					// the row as not chosen.
					if(data != null && resultCode == -1){
						promiseIds = data.getStringExtra("promiseIds");
						promiseName = data.getStringExtra("promiseName");
						if(TextUtils.isEmpty(promiseIds)){
							promiseChoiceTv.setText("未选择");
							promiseChoiceTv.setTextColor(Color.parseColor("#717171"));
						} else {
							promiseChoiceTv.setText("已选择");
							promiseChoiceTv.setTextColor(getResources().getColor(R.color.black));
						}
					}
			} else if(requestCode == CHOOSE_EXPRESS){
				// An empty returned express id shows the prompt again; otherwise the chosen
				// express name is shown in black.
				if(data!=null && resultCode == -1){
					deliveryId = data.getStringExtra("deliveryId");
					deliveryName = data.getStringExtra("deliveryName");
					if(TextUtils.isEmpty(deliveryId)){
						deliveryTV.setText("请选择快递");
						deliveryTV.setTextColor(Color.parseColor("#717171"));
					} else {
						deliveryTV.setText(deliveryName);
						deliveryTV.setTextColor(getResources().getColor(R.color.black));
					}
				}
			}
		}
		
	}

	/**
	 * Decoded once in initView and reused whenever the add tile has to be created again.
	 */
	private Bitmap addBmp;

	/***
	 * 添加图片点击添加、点击图片删除
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
		// Taps are handled only while the list has fewer than six entries, which the trimming at
		// six keeps true. Tapping the add tile clears the packaging flag so the picture returns to
		// this grid. Tapping a picture asks before deleting it, and a deletion from a full grid
		// restores the add tile.
		if (addImageList.size() < 6) {
			if (addImageList.get(position).getAddImage()) {
				// 选择图片
				packGridView.setGridClick(false);
				SelectPicUtil.showSelectPicDialog(this, picPath);
			} else {
				final int deletePosition = position;
				String[] strs = { "取消", "删除" };
				CommonDialog.create(mContext, strs, "要删除上传图片吗？",
						new BtnClickListener() {
							@Override
							public void btnRight() {
								addImageList.remove(deletePosition);
								if (isAddImage) {
									isAddImage = false;
									AddImage addImage = new AddImage();
									addImage.setBmp(addBmp);
									addImage.setId(10);
									addImage.setAddImage(true);
									addImageList.add(addImage);
								}
								mImageAdapter.notifyDataSetChanged();
							}
							@Override
							public void btnLeft() {
								return;
							}
						}, true).show();
			}
		}
	}

	/**
	 * 上传图片
	 *
	 * @param decodeImg
	 */
	private void uploadImg(String decodeImg) {

		// Uploads the decoded file. On success the picture gets the list size minus one as its id,
		// plus its UUID and local path. At six entries the entry at index 4 in the current order
		// is dropped and the grid is marked full, and then the list is sorted by AddImage's own
		// ordering.
		NetUtil.uploadPhoto(mContext, Constant.URL.FileServer.FARMER_RELEASE_GOODS_IMAGE, null,
				new File(decodeImg), new UploadPicCallBack() {

					@Override
					public void uploadFinish(String uuid) {
						// 上传成功回调,获取图片并显示缩略图
						AddImage addImage = new AddImage();
						addImage.setBmp(null);
						addImage.setId(addImageList.size() - 1);
						addImage.setAddImage(false);
						addImage.setImageUUID(uuid);
						addImage.setImageUrl(decodeImg);
						addImageList.add(addImage);
						if (addImageList.size() == 6) {
							addImageList.remove(4);
							isAddImage = true;
						}
						Collections.sort(addImageList);
						mImageAdapter.notifyDataSetChanged();
					}
				});
	}
	
	/**
	 * Parses a "yyyy-MM-dd" string into a Calendar at midnight of that day. The balance window
	 * callback adds 3 and 5 days to it.
	 */
	public Calendar getAfterDate(String dateStr){
		Calendar calendar = Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");   
	    Date date = null;
		try {
			date = sdf.parse(dateStr);
		} catch (Exception e) {
			e.printStackTrace();
		}
		calendar.setTime(date);
		return calendar;
		
	}
}
