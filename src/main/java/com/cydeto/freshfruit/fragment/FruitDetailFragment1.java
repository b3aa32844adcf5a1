/*
 * Loads one goods item's details from the server and fills this fragment's page with them. It also
 * routes the page's taps to other screens or to collect and uncollect requests. onCreateView reads
 * goodsId and shopId from the arguments, binds the views, builds the QR dialog and sizes the
 * picture pager, then sends the detail request. The success callback stores values in fields
 * (shopId, isCollect, evaluateCount, goodsSpecValue, fruitImg, salePriceList) that onClick and the
 * collect methods read later. It also pushes shop user info, listing status and the starting
 * quantity to the host FruitDetailActivity saved in onAttach.
 */
package com.cydeto.freshfruit.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.cydeto.freshfruit.R;
import com.cydeto.freshfruit.activity.EvaluateActivity;
import com.cydeto.freshfruit.activity.FruitDetailActivity;
import com.cydeto.freshfruit.activity.FruitGrowDetailActivity;
import com.cydeto.freshfruit.activity.GoodsSpecActivity;
import com.cydeto.freshfruit.activity.LoginActivity;
import com.cydeto.freshfruit.activity.PromiseActivity;
import com.cydeto.freshfruit.activity.ShopActivity;
import com.cydeto.freshfruit.adapter.FruitDetailViewPagerAdapter;
import com.cydeto.freshfruit.adapter.StepPriceAdapter;
import com.cydeto.freshfruit.base.BaseFragment;
import com.cydeto.freshfruit.bean.StepPrice;
import com.cydeto.freshfruit.bean.fastjson.SelectSpec;
import com.cydeto.freshfruit.callback.NetCallBack;
import com.cydeto.freshfruit.util.Constant;
import com.cydeto.freshfruit.util.DirManager;
import com.cydeto.freshfruit.util.ImageUtil;
import com.cydeto.freshfruit.util.NetUtil;
import com.cydeto.freshfruit.util.SpUtil;
import com.cydeto.freshfruit.util.Util;
import com.cydeto.freshfruit.util.role.User;
import com.cydeto.freshfruit.view.CircleImageView;
import com.cydeto.freshfruit.view.NotificationToast;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 水果详情
 */
public class FruitDetailFragment1 extends BaseFragment {
	private RelativeLayout goodsPromiseRl;
	boolean nowAction = false;
	/**
	 * Assigned in onAttach. The detail callback and getSmallestStartNum call into it, so the
	 * fragment must be attached before the response arrives.
	 */
	private FruitDetailActivity parentActivity;
	private TextView collectTV;
	private TextView eatCountTv;
	private TextView birthTv;
	private TextView pointsTv;
	private String addUserClass;
	private ImageView presaleimg;
	private ImageView shop_type;
	private TextView dragup_tip;
	private TextView likeFruitTv;
	private TextView goShop;
	private ViewPager viewPager;
	private FruitDetailViewPagerAdapter viewPagerAdapter;
	private List<ImageView> imageViews;
	private TextView titleTV;
	private TextView stockTV;
	private TextView messageTV;
	private TextView sellNumTV;
	private TextView placeOfOriginTV;
	private TextView promiseTv;
	private TextView freightTV;
	private TextView sendTimeTV;
	private TextView evaluateCountTV;
	private RelativeLayout evaluateCountRL;
	private TextView salePriceTV;
	private ListView salePriceListView;
	private View view;
	/**
	 * Holds the midFileId of the last picture parsed from fruitGoodsPic. With three pictures it is
	 * the third one's id. The share action uses it as the share image.
	 */
	private String fruitImg;
	/**
	 * Starts from the server's collected flag. After that, only the collect and uncollect
	 * callbacks change it. A tap on the collect button reads it to choose which request to send.
	 */
	private boolean isCollect = false;
	private String goodsId;
	private String shopId;
	private CircleImageView shopImgIV;
	private TextView shopNameTV;
	private String shopUserId;
	private String shopUserNickName;
	private String shopUserPic;
	private String shopName;
	private TextView fruitSpecTV;
	/**
	 * Stays null until a step-priced response carries a non-empty fruitGoodsPrice array.
	 * getSmallestStartNum reads it, and getSellNumList exposes it.
	 */
	private List<StepPrice> salePriceList;
	private String unitName;
	private RelativeLayout fruitSpecRl;
	/**
	 * Raw formatValue JSON text. It is passed unchanged to GoodsSpecActivity when the spec row is
	 * tapped.
	 */
	private String goodsSpecValue;
	private String salePrice;
	private TextView prepayEndtimeTV;
	private String goodsWeigth;
	private TextView presaleEndtimeTV;
	private LinearLayout preSaleLL;
	private LinearLayout safeSignalLL;
	private TextView organicTV;
	private TextView greenTV;
	private TextView nuisancelessTV;
	private TextView qrCodeIv;
	private Dialog dialog;
	private RelativeLayout layout;
	private TextView qrLocationTv;
	private ImageView exitIv;
	private ImageView qrIv;
	private String fruitVerifyStatus;
	private String onOrOff;
	private TextView rate_goodsintro;
	private TextView rate_shopservice;
	private TextView rate_deliveryservice;
	private TextView collectionVolume;
	private TextView salesVolume;
	private String idealFruit;
	private String eatWeight;
	private String disease;
	private String eatTime;
	private String shopImag;
	private String title;
	private RelativeLayout latestPicsLayout;
	private TextView shareTV;
	/**
	 * Taken from crbCount, with empty mapped to "0". It is null until the response arrives, and
	 * onClick treats null like "0".
	 */
	private String evaluateCount;

	@Override
	public View onCreateView(android.view.LayoutInflater inflater,
			android.view.ViewGroup container, android.os.Bundle savedInstanceState) {
		view = View.inflate(mContext, R.layout.fragment_fruit_detail1, null);
		// The fragment must be created with an arguments Bundle. goodsId goes into the QR content,
		// the detail request and most navigation bundles.
		goodsId = getArguments().getString("goodsId");
		shopId = getArguments().getString("shopId");
		initView();
		// This has to run after goodsId is read, because both the QR content and the saved file
		// name embed it.
		initQRImgDialog();
		initViewPager();
		initSalePriceView();
		initSafeSinal();
		initPresale();
		// The request is sent last because its callback writes into every view bound by the init
		// methods above.
		getFruitDetailData();
		return view;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast throws ClassCastException if the host is any other activity type.
		parentActivity = (FruitDetailActivity) activity;
	}

	private void initQRImgDialog() {
		// The dialog layout is inflated once here and reused each time the QR button is tapped.
		layout = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.dialog_qr_img, null);
		dialog = new AlertDialog.Builder(mContext).create();
		exitIv = (ImageView) layout.findViewById(R.id.exit_iv);
		qrIv = (ImageView) layout.findViewById(R.id.qr_iv);

		// 二维码图片
		final Bitmap qrImage = Util.createQRImage(Constant.URL.PhoneWeb.SHARE_FRUIT_DETAIL + "?goodsId="
				+ goodsId);
		qrIv.setImageBitmap(qrImage);
		qrLocationTv = (TextView) layout.findViewById(R.id.qr_location_tv);

		// The close icon is handled by the exit_iv case in onClick, which dismisses the dialog.
		exitIv.setOnClickListener(this);

		// The path is the goods QR directory plus goodsId plus ".jpg". For goodsId "42" it ends in
		// "42.jpg", so repeated long presses write to the same file.
		final String save2DiskQRImg = DirManager.getImageGoodsQRDir(mContext) + goodsId + ".jpg";

		qrIv.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				ImageUtil.saveFile(mContext, qrImage, save2DiskQRImg);
				qrLocationTv.setText("二维码已保存到：" + save2DiskQRImg);
				// Returning false leaves the long press unconsumed.
				return false;
			}
		});
	}

	/**
	 * Binds the page views. It registers this fragment as the click listener for share, collect,
	 * go shop, spec row, latest pictures, evaluation row, promise and QR, and onClick dispatches
	 * these by view id.
	 */
	private void initView() {
		goodsPromiseRl = (RelativeLayout) view.findViewById(R.id.goods_promise_rl);
		likeFruitTv = (TextView) view.findViewById(R.id.like_fruit_tv);
		eatCountTv = (TextView) view.findViewById(R.id.eat_count_tv);
		birthTv = (TextView) view.findViewById(R.id.birth_tv);
		pointsTv = (TextView) view.findViewById(R.id.points_tv);
		presaleimg = (ImageView) view.findViewById(R.id.presaleimg);
		shop_type=(ImageView)view.findViewById(R.id.shop_type);
		dragup_tip = (TextView) view.findViewById(R.id.dragup_tip);
		shareTV = (TextView) view.findViewById(R.id.share_tv);
		shareTV.setOnClickListener(this);
		shareTV.getPaint().setFakeBoldText(true);
		collectTV = (TextView) view.findViewById(R.id.collect_tv);
		collectTV.getPaint().setFakeBoldText(true);
		collectTV.setOnClickListener(this);
		goShop = (TextView) view.findViewById(R.id.go_shop);
		goShop.setOnClickListener(this);
		titleTV = (TextView) view.findViewById(R.id.fruit_name_tv);
		fruitSpecTV = (TextView) view.findViewById(R.id.fruit_spec_tv);
		fruitSpecRl = (RelativeLayout) view.findViewById(R.id.fruit_spec_rl);
		fruitSpecRl.setOnClickListener(this);
		freightTV = (TextView) view.findViewById(R.id.freight_tv);
		stockTV = (TextView) view.findViewById(R.id.stock_tv);
		messageTV = (TextView) view.findViewById(R.id.fruit_message_tv);
		sellNumTV = (TextView) view.findViewById(R.id.shop_sell_num_tv);
		placeOfOriginTV = (TextView) view.findViewById(R.id.place_of_origin_tv);
		shopImgIV = (CircleImageView) view.findViewById(R.id.shop_img_iv);
		shopNameTV = (TextView) view.findViewById(R.id.shop_name_tv);
		latestPicsLayout = (RelativeLayout) view.findViewById(R.id.latest_pics_layout);
		latestPicsLayout.setOnClickListener(this);
		evaluateCountTV = (TextView) view.findViewById(R.id.evaluate_count);
		evaluateCountRL = (RelativeLayout) view.findViewById(R.id.evaluate_count_rl);
		evaluateCountRL.setOnClickListener(this);
		promiseTv = (TextView) view.findViewById(R.id.goods_promise_tv);
		promiseTv.setOnClickListener(this);
		salesVolume = (TextView) view.findViewById(R.id.salesVolume);
		collectionVolume = (TextView) view.findViewById(R.id.collectionVolume);
		// 描述星
		rate_goodsintro = (TextView) view.findViewById(R.id.rate_goodsintro);
		// 卖家服务星
		rate_shopservice = (TextView) view.findViewById(R.id.rate_shopservice);
		// 物流服务星
		rate_deliveryservice = (TextView) view.findViewById(R.id.rate_deliveryservice);

		qrCodeIv = (TextView) view.findViewById(R.id.qr_code_iv);
		qrCodeIv.setOnClickListener(this);
	}

	/**
	 * Returns the hint view bound in initView. It is null before onCreateView runs.
	 */
	public TextView getDragUpTip() {
		return dragup_tip;
	}

	/**
	 * Only binds the safety label views. setSafeSignal decides which of them become visible.
	 */
	private void initSafeSinal() {
		safeSignalLL = (LinearLayout) view.findViewById(R.id.safe_signal_ll);
		organicTV = (TextView) view.findViewById(R.id.organic_tv);
		greenTV = (TextView) view.findViewById(R.id.green_tv);
		nuisancelessTV = (TextView) view.findViewById(R.id.nuisanceless_tv);
	}

	/**
	 * Binds the presale block. The detail callback shows it only when groundTypeName is "0".
	 */
	private void initPresale() {
		preSaleLL = (LinearLayout) view.findViewById(R.id.presale_ll);
		presaleEndtimeTV = (TextView) view.findViewById(R.id.presale_endtime_tv);
		prepayEndtimeTV = (TextView) view.findViewById(R.id.prepay_endtime_tv);
		sendTimeTV = (TextView) view.findViewById(R.id.send_time_tv);
	}

	private void initViewPager() {
		viewPager = (ViewPager) view.findViewById(R.id.fruit_view_pager);
		RelativeLayout.LayoutParams linearParams = (android.widget.RelativeLayout.LayoutParams) viewPager
				.getLayoutParams();
		// Setting the height to the window width makes the pager square; on a 1080-pixel-wide
		// window it is 1080 pixels tall. The cast requires the pager's parent in the layout to be
		// a RelativeLayout.
		linearParams.height = Util.getWindowWidth(mContext);
		viewPager.setLayoutParams(linearParams);

	}

	/**
	 * Requests the goods details and, in the success callback, fills every section of the page.
	 * Within that callback the order matters: unitName and goodsWeigth are read before
	 * setPriceView, and setPriceView runs before getSmallestStartNum.
	 */
	private void getFruitDetailData() {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		// The token is added only for a logged-in user. Otherwise the request carries only id and
		// cityCode.
		if (User.getInstance(mContext).isLogin()) {
			params.put("token", User.getInstance(mContext).getToken());
		}

		params.put("id", goodsId);
		// The city code comes from stored preferences. The freight line later shows the matching
		// stored city name.
		params.put("cityCode", SpUtil.getInstance(mContext).getString("location_city_code"));
		NetUtil.send(mContext, Constant.URL.Api.GET_FRUIT_DETAIL_DATA, params, new NetCallBack() {

			@Override
			public void onSuccess(String result) {
				try {
					JSONObject respone = new JSONObject(result);
					String succ = respone.optString("succ");
					respone.optString("msg");
					JSONObject object = respone.optJSONObject("obj");
					// Everything below assumes obj is present whenever succ is "true". Any other
					// succ value leaves the page unfilled.
					if ("true".equals(succ)) {
						addUserClass =object.optString("addUserClass");
						// Values "1", "2" and "3" pick the farmer, DIY and retailer shop label
						// images. Any other value, including empty, hides the label.
						if("1".equals(addUserClass)){
							shop_type.setImageResource(R.drawable.farmer_shop_label);
						}else if("2".equals(addUserClass)){
							shop_type.setImageResource(R.drawable.diy_shop_label);
						}else if("3".equals(addUserClass)){
							shop_type.setImageResource(R.drawable.retailer_shop_label);
						}else{
							shop_type.setVisibility(View.GONE);
						}
						object.optString("goodsId");
						object.optString("fruitId");
						object.optString("codeId");
						// This replaces the shopId from the arguments with the server's
						// fruitShopId, so the go-shop tap and the uncollect guard use the server
						// value.
						shopId = object.optString("fruitShopId");
						fruitVerifyStatus = object.optString("verifyStatus");
						onOrOff = object.optString("shelvesBj");
						shopUserId = object.optString("shopUserId");
						shopUserNickName = object.optString("shopUserNickName");
						shopUserPic = object.optString("shopUserPic");

						// Passes the shop owner's id, nickname and picture to the host activity.
						parentActivity.setShopUserInfo(shopUserId, shopUserNickName, shopUserPic);

						shopName = object.optString("shopName");
						shopNameTV.setText(shopName);
						shopImag = object.optString("shopImag");
						ImageUtil.setImage(mContext, shopImgIV, Constant.URL.FileServer.DOWNLOAD_PIC_PATH
								+ shopImag);
						title = object.optString("title");
						titleTV.setText(title);

						// getString throws when a key is missing. That jumps to the catch below,
						// which shows "0" for both volumes and all three ratings. When shopObj
						// itself is absent, none of these views are touched.
						try {
							JSONObject shopObj = object.optJSONObject("shopObj");
							if (shopObj != null) {

								String collectionV = shopObj.getString("collectionVolume");
								String salesV = shopObj.getString("salesVolume");

								salesVolume.setText(salesV);
								collectionVolume.setText(collectionV);
								JSONObject rateLevel = shopObj.optJSONObject("rateLevel");
								if (rateLevel != null) {

									String goodsI = rateLevel.getString("m");
									String shopS = rateLevel.getString("f");
									String deliveryS = rateLevel.getString("w");

									rate_goodsintro.setText("商品描述:" + goodsI);
									rate_shopservice.setText("店家服务:" + shopS);
									rate_deliveryservice.setText("物流服务:" + deliveryS);
								}
							}

						} catch (Exception e) {
							salesVolume.setText("0");
							collectionVolume.setText("0");
							rate_goodsintro.setText("商品描述:" + "0");
							rate_shopservice.setText("店家服务:" + "0");
							rate_deliveryservice.setText("物流服务:" + "0");
						}
						idealFruit = object.optString("idealFruit");
						eatWeight = object.optString("eatWeight");
						disease = object.optString("disease");
						eatTime = object.optString("eatTime");
						// An empty value in any of these four fields shows as "无".
						if (TextUtils.isEmpty(idealFruit)) {
							likeFruitTv.setText("无");
						} else {
							likeFruitTv.setText(idealFruit);
						}
						if (TextUtils.isEmpty(eatWeight)) {
							eatCountTv.setText("无");
						} else {
							eatCountTv.setText(eatWeight);
						}
						if (TextUtils.isEmpty(disease)) {
							birthTv.setText("无");
						} else {
							birthTv.setText(disease);
						}
						if (TextUtils.isEmpty(eatTime)) {
							pointsTv.setText("无");
						} else {
							pointsTv.setText(eatTime);
						}

						String instruction = object.optString("instruction");
						messageTV.setText(instruction);
						// 解析承诺
						try {
							JSONArray promiseArray = object.getJSONArray("promise");
							if (promiseArray != null && promiseArray.length() > 0) {
								String goodsPromiseName = "";
								for (int i = 0; i < promiseArray.length(); i++) {
									JSONObject promiseObj = promiseArray.getJSONObject(i);
									goodsPromiseName += promiseObj.optString("name") + " ";
								}
								if (!TextUtils.isEmpty(goodsPromiseName)) {
									goodsPromiseRl.setVisibility(View.VISIBLE);
									promiseTv.setText(goodsPromiseName);
								} else {
									goodsPromiseRl.setVisibility(View.GONE);
								}
							}
						} catch (Exception e) {
							goodsPromiseRl.setVisibility(View.GONE);
						}
						// 解析规格信息
						try {
							// formatValue is parsed with fastjson into SelectSpec items, and their
							// names are joined with trailing spaces; names "5kg" and "box" give
							// "5kg box ". An empty value hides both the text and the row, while a
							// parse failure hides only the text.
							goodsSpecValue = object.optString("formatValue");
							if (!TextUtils.isEmpty(goodsSpecValue)) {
								ArrayList<SelectSpec> values = (ArrayList<SelectSpec>) JSON.parseArray(
										goodsSpecValue, SelectSpec.class);
								String specStr = "";
								for (int i = 0; i < values.size(); i++) {
									SelectSpec spec = values.get(i);
									String specName = spec.specValueName;
									specName += " ";
									spec.specValueName = specName;
									specStr += specName;
								}
								fruitSpecTV.setVisibility(View.VISIBLE);
								fruitSpecTV.setText(specStr);

							} else {
								fruitSpecTV.setVisibility(View.GONE);
								fruitSpecRl.setVisibility(View.GONE);
							}
						} catch (Exception e) {
							fruitSpecTV.setVisibility(View.GONE);
						}

						// Stored in the field as well as passed on below. It decides between
						// tiered and single pricing.
						startStep = object.optBoolean("startStep");
						object.optString("bidPrice");
						// An empty stock shows as "0" before the unit name.
						String stock = object.optString("stock");
						if (stock.equals("")) {
							stock = "0";
						}
						// getString throws when crbCount is absent. Everything after it is then
						// skipped through the outer JSONException catch.
						evaluateCount = object.getString("crbCount");
						if (TextUtils.isEmpty(evaluateCount)) {
							evaluateCount = "0";
						}
						evaluateCountTV.setText(evaluateCount + "个");
						// unitName must be set here before setPriceView, which reads the field for
						// every tier and price text.
						unitName = object.getString("unitName");
						stockTV.setText("库存：" + stock + unitName);
						String groundTypeName = object.optString("groundTypeName");
						// "0" 表示预售
						if ("0".equals(groundTypeName)) {
							presaleimg.setVisibility(View.VISIBLE);
							preSaleLL.setVisibility(View.VISIBLE);
							// The presale dates are shown exactly as the server sends them.
							// sendDate is shown as a number of days after the presale ends.
							String advancesEndDate = object.optString("advancesEndDate");
							String balanceEndDate = object.optString("balanceEndDate");
							String sendDate = object.optString("sendDate");
							presaleEndtimeTV.setText("预售结束时间：" + advancesEndDate);
							prepayEndtimeTV.setText("尾款结束时间：" + balanceEndDate);
							sendTimeTV.setText("预售结束后" + sendDate + "天之内发货");
						} else {
							presaleimg.setVisibility(View.GONE);
							preSaleLL.setVisibility(View.GONE);
						}
						String isPresaling = object.optString("preFeeIsFinish");
						// 设置上架状态，认证状态，销售类型
						parentActivity.setOnOrOff_Verify_GroundType(onOrOff, fruitVerifyStatus,groundTypeName,isPresaling);

						// 点击次数
						object.optString("clickCount");
						// goodsWeigth is set before setPriceView, which uses it for the per-unit
						// weight hint.
						goodsWeigth = object.optString("goodsWeight");
						// This local String shadows the salesVolume TextView field for the rest of
						// the block. The value is written to sellNumTV.
						String salesVolume = object.optString("salesVolume");
						if (TextUtils.isEmpty(salesVolume)) {
							salesVolume = "0";
						}
						sellNumTV.setText("销量：" + salesVolume + unitName);

						String placeOfOrigin = object
								.optString("placeOfOrigin");
						placeOfOriginTV.setText("产地：" + placeOfOrigin);

						String safe = object.optString("safe");
						// The raw safe string is passed to setSafeSignal, which decides which
						// safety labels to show.
						setSafeSignal(safe);

						// optBoolean yields false when collected is absent, so the button then
						// shows as not collected.
						isCollect = object.optBoolean("collected");
						if (isCollect) {
							collectTV.setText("已收藏");
							Drawable nav_up = parentActivity.getResources().getDrawable(
									R.drawable.is_collected);
							collectTV.setCompoundDrawablesWithIntrinsicBounds(null, nav_up, null, null);
						} else {
							collectTV.setText("收藏");
							Drawable nav_up = parentActivity.getResources().getDrawable(
									R.drawable.is_not_collected);
							collectTV.setCompoundDrawablesWithIntrinsicBounds(null, nav_up, null, null);
						}

						// getJSONArray throws when the key is missing, which skips pricing and
						// freight. The pager adapter is replaced only when at least one picture
						// exists.
						JSONArray fruitGoodsPic = object.getJSONArray("fruitGoodsPic");
						if (fruitGoodsPic != null && fruitGoodsPic.length() != 0) {
							imageViews = new ArrayList<ImageView>();
							for (int i = 0; i < fruitGoodsPic.length(); i++) {
								JSONObject object2 = fruitGoodsPic.getJSONObject(i);
								String midFileId = object2.optString("midFileId");
								fruitImg = midFileId;
								ImageView imageView = new ImageView(mContext);
								// FIT_XY stretches each picture to fill the square pager cell.
								imageView.setScaleType(ImageView.ScaleType.FIT_XY);
								ImageUtil.setImage(mContext, imageView,
										Constant.URL.FileServer.DOWNLOAD_PIC_PATH + midFileId);
								imageViews.add(imageView);
							}
							viewPagerAdapter = new FruitDetailViewPagerAdapter(imageViews);
							viewPager.setAdapter(viewPagerAdapter);
						}

						// setPriceView must fill salePriceList before getSmallestStartNum reads
						// it.
						setPriceView(startStep, object);
						getSmallestStartNum(startStep);
						final String shorgateMail = object.optString("freightTypeName");
						// 1表示快递 2表示包邮
						if ("1".equals(shorgateMail)) {
							String expressName = "";
							String expressType = "";
							String str = "";
							try {
								// A missing freights array throws inside the loop, and the catch
								// empties the freight text. Each entry appends "type:￥fee ", and
								// the text shows the last entry's freightName. Entries with names
								// "1" and "2" give "汽运:￥a 空运:￥b ".
								JSONArray array = object.optJSONArray("freights");
								for (int i = 0; i < array.length(); i++) {
									JSONObject jo = array.getJSONObject(i);
									String freightName = jo.getString("freightName");
									String name = jo.getString("name");
									String freightFee = jo.getString("freightFee");
									expressName = freightName;
									// For a name other than "1" to "3", expressType keeps the
									// previous entry's value, or stays empty for the first entry.
									if ("1".equals(name)) {
										expressType = "汽运";
									} else if ("2".equals(name)) {
										expressType = "空运";
									} else if ("3".equals(name)) {
										expressType = "物流";
									}
									str += expressType + ":￥" + Util.toPrice(freightFee) + " ";
								}
								freightTV.setText("运费：" + expressName
										+ "至"
										+ SpUtil.getInstance(mContext).getString(
												"location_city_str") + "," + str);
							} catch (Exception e) {
								freightTV
										.setText("");
							}

						} else if ("2".equals(shorgateMail)) {
							// Any freightTypeName other than "1" or "2" leaves the freight text as
							// the layout sets it.
							freightTV.setText("运费：包邮");
						}

					}
				} catch (JSONException e) {
					// A parse failure stops filling at that point, so the sections set before it
					// stay filled.
					e.printStackTrace();
				}
			}

			@Override
			public void onFailed(String error) {
			}
		});
	}

	/**
	 * Writes the starting quantity into the host's number field. With tiers starting at 10, 5 and
	 * 20 it writes "5". Without step pricing, or with no tiers parsed, it writes "1". startNum
	 * values are parsed as integers.
	 */
	protected void getSmallestStartNum(boolean startStep) {
		if(startStep){
			if (salePriceList != null && salePriceList.size() > 0) {
				int smallNum = Integer.parseInt(salePriceList.get(0).getStartNum()); 
				for (int i = 0; i < salePriceList.size(); i++) {
					int s = Integer.parseInt(salePriceList.get(i).getStartNum());
					if(s<smallNum){
						smallNum = s;
					}
				}
				parentActivity.getEditNum().setText(smallNum+"");
			}else{
				parentActivity.getEditNum().setText("1");
			}
		}else{
			parentActivity.getEditNum().setText("1");
		}
		
		
	}

	/**
	 * Uses substring checks, so "13" shows the organic and nuisanceless labels. Labels are only
	 * ever made visible here and are never hidden, so unmatched labels keep their layout
	 * visibility.
	 */
	private void setSafeSignal(String safe) {
		if (TextUtils.isEmpty(safe)) {
			safeSignalLL.setVisibility(View.GONE);
		} else {
			safeSignalLL.setVisibility(View.VISIBLE);
			if (safe.contains("1")) {
				organicTV.setVisibility(View.VISIBLE);
			}
			if (safe.contains("2")) {
				greenTV.setVisibility(View.VISIBLE);
			}
			if (safe.contains("3")) {
				nuisancelessTV.setVisibility(View.VISIBLE);
			}
		}

	}

	private boolean startStep;

	/**
	 * With step pricing, it builds StepPrice entries from fruitGoodsPrice, each with its price
	 * formatted by Util.toPrice and the unit name, and shows them in the list. Without step
	 * pricing, it hides the list and shows one price line. For unit "箱" with goodsWeigth "5" the
	 * line reads "售价：￥x / 箱，每箱约5kg".
	 */
	private void setPriceView(boolean startStep, JSONObject object) {
		if (startStep) {
			try {
				JSONArray fruitGoodsPrice = object.getJSONArray("fruitGoodsPrice");
				if (fruitGoodsPrice != null && fruitGoodsPrice.length() != 0) {
					salePriceList = new ArrayList<StepPrice>();
					for (int i = 0; i < fruitGoodsPrice.length(); i++) {
						JSONObject object2 = fruitGoodsPrice.getJSONObject(i);
						String startNum = object2.optString("startNum");
						String endNum = object2.optString("endNum");
						String price = object2.optString("price");
						StepPrice salePriceFillData = new StepPrice(startNum, endNum, Util.toPrice(price),
								unitName);
						salePriceList.add(salePriceFillData);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			salePriceTV.setVisibility(View.VISIBLE);
			salePriceListView.setVisibility(View.VISIBLE);
			// salePriceList stays null when the array is empty or missing, and then no adapter is
			// set.
			if (salePriceList != null) {
				mAdapter = new StepPriceAdapter(mContext, salePriceList);
				salePriceListView.setAdapter(mAdapter);
			}
			// Units already expressed as a weight (kg, 斤, 吨), or an empty goodsWeigth, hide the
			// weight hint. Otherwise the text view shows the hint instead of a price.
			if (unitName.contains("kg") || unitName.contains("斤") || unitName.contains("吨")
					|| TextUtils.isEmpty(goodsWeigth)) {
				salePriceTV.setVisibility(View.GONE);
			} else {
				salePriceTV.setText("每" + unitName + "约" + goodsWeigth + "kg");
			}

		} else {
			// The single price is kept in a field as well as shown on screen.
			salePrice = object.optString("salePrice");
			salePriceTV.setVisibility(View.VISIBLE);
			salePriceListView.setVisibility(View.GONE);
			if (unitName.contains("kg") || unitName.contains("斤") || unitName.contains("吨")) {
				salePriceTV.setText("售价：￥" + Util.toPrice(salePrice) + " / "
						+ unitName);
			} else {
				if (!TextUtils.isEmpty(goodsWeigth)) {
					salePriceTV.setText("售价：￥" + Util.toPrice(salePrice) + " / "
							+ unitName + "，每" + unitName + "约" + goodsWeigth + "kg");
				} else {
					salePriceTV.setText("售价：￥" + Util.toPrice(salePrice) + " / "
							+ unitName);
				}
			}

		}
	}

	private StepPriceAdapter mAdapter;

	private void initSalePriceView() {
		salePriceTV = (TextView) view.findViewById(R.id.sale_price_tv);
		salePriceListView = (ListView) view.findViewById(R.id.sale_price_lv);
	}

	/**
	 * Returns null until step prices have been parsed from a response.
	 */
	public List<StepPrice> getSellNumList() {
		return salePriceList;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.exit_iv: // 取消对话框
			dialog.dismiss();
			break;
		case R.id.share_tv: // 分享
			// The share title and summary are read from the views on screen, so they reflect
			// whatever the detail callback has written by then.
			String title = salePriceTV.getText().toString() + "，" + titleTV.getText().toString();
			String summary = messageTV.getText().toString();
			String url = Constant.URL.PhoneWeb.SHARE_FRUIT_DETAIL + "?id=" + goodsId;
			String imgurl = Constant.URL.FileServer.DOWNLOAD_PIC_PATH + fruitImg;
			Util.share(mContext, title, summary, url, imgurl);
			break;
		case R.id.collect_tv: // 收藏或取消收藏
			// Logged-out users are sent to login, and no collect request is made.
			if (User.getInstance(mContext).isLogin()) {
				if (isCollect) {
					cancelCollectFruit();
				} else {
					add2CollectFruit();
				}
			} else {
				Util.startActivity(mContext, LoginActivity.class, null);
			}
			break;
		case R.id.qr_code_iv:
			dialog.show();
			// The content is set after show(), because showing the AlertDialog installs its
			// default content, which this call then replaces with the QR layout.
			dialog.getWindow().setContentView(layout);
			break;
		case R.id.fruit_spec_rl:
			Bundle bundle = new Bundle();
			bundle.putString("goodsSpecValue", goodsSpecValue);
			Util.startActivity(mContext, GoodsSpecActivity.class, bundle);
			break;
		case R.id.latest_pics_layout:
			bundle = new Bundle();
			bundle.putString("goodsId", goodsId);
			bundle.putBoolean("view_progress", true);
			Util.startActivity(mContext, FruitGrowDetailActivity.class, bundle);
			break;
		case R.id.evaluate_count_rl: // 评论详情
			// Both a missing count and "0" show the no-comments toast instead of opening the
			// evaluation screen.
			if (TextUtils.isEmpty(evaluateCount) || "0".equals(evaluateCount)) {
				NotificationToast.toast(mContext, "暂无评论");
			} else {
				bundle = new Bundle();
				bundle.putString("goodsId", goodsId);
				Util.startActivity(mContext, EvaluateActivity.class, bundle);
			}

			break;
		case R.id.goods_promise_tv:
			bundle = new Bundle();
			bundle.putString("goodsId", goodsId);
			Util.startActivity(mContext, PromiseActivity.class, bundle);
			break;
		case R.id.go_shop:
			bundle = new Bundle();
			bundle.putString("shopId", shopId);
			Util.startActivity(mContext, ShopActivity.class, bundle);
			break;

		}
	}

	/**
	 * Sends the uncollect request only when shopId is non-empty. On success the button switches to
	 * the not-collected icon and text. A rejected reply, a parse error or a network failure keeps
	 * isCollect true.
	 */
	private void cancelCollectFruit() {
		if (!TextUtils.isEmpty(shopId)) {
			LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
			params.put("token", User.getInstance(mContext).getToken());
			params.put("goodsId", goodsId);
			NetUtil.send(mContext, Constant.URL.Api.CANCEL_COLLECT_FRUIT, params,
					new NetCallBack() {

						@Override
						public void onSuccess(String result) {
							try {
								JSONObject respone = new JSONObject(result);
								String succ = respone.optString("succ");
								respone.optString("msg");
								if ("true".equals(succ)) {

									// The fragment's own getResources needs it to be attached when
									// the reply arrives.
									Drawable nav_up = getResources().getDrawable(
											R.drawable.is_not_collected);
									collectTV.setCompoundDrawablesWithIntrinsicBounds(null, nav_up,
											null, null);
									collectTV.setText("收藏");
									isCollect = false;
								} else {
									NotificationToast.toast(mContext, "取消收藏失败");
									isCollect = true;
								}
							} catch (JSONException e) {
								e.printStackTrace();
								isCollect = true;
							}
						}

						@Override
						public void onFailed(String error) {
							NotificationToast.toast(mContext, "取消收藏失败");
							isCollect = true;
						}
					});
		}
	}

	/**
	 * Sends the collect request only when goodsId is non-empty. On success the button switches to
	 * the collected icon and text. A rejected reply shows the server's msg in the toast, and every
	 * failure path keeps isCollect false.
	 */
	private void add2CollectFruit() {
		if (!TextUtils.isEmpty(goodsId)) {
			LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
			params.put("token", User.getInstance(mContext).getToken());
			params.put("goodsId", goodsId);
			NetUtil.send(mContext, Constant.URL.Api.ADD_COLLECT_FRUIT, params, new NetCallBack() {

				@Override
				public void onSuccess(String result) {
					try {
						JSONObject respone = new JSONObject(result);
						String succ = respone.optString("succ");
						String errorMsg = respone.optString("msg");
						if ("true".equals(succ)) {

							Drawable nav_up = getResources().getDrawable(R.drawable.is_collected);
							collectTV.setCompoundDrawablesWithIntrinsicBounds(null, nav_up, null, null);
							collectTV.setText("已收藏");
							isCollect = true;
						} else {
							NotificationToast.toast(mContext, "添加收藏失败" + errorMsg);
							isCollect = false;
						}
					} catch (JSONException e) {
						e.printStackTrace();
						isCollect = false;
					}
				}

				@Override
				public void onFailed(String error) {
					NotificationToast.toast(mContext, "添加收藏失败");
					isCollect = false;
				}

			});
		}
	}

}
