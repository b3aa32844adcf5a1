/*
 * Collects a retailer's goods listing and posts it to the server. onCreate fires three independent
 * requests that fill the fruit-type, unit and freight-template spinners, and each spinner's
 * listener keeps one id field (typeId, unitId, freightId) in step with the selection. Radio groups
 * set the string codes startStep, releaseType and freightType, and switch between the step-price
 * list and the two fixed-price fields. Each photo is picked, decoded, rewritten to picPath and
 * uploaded, and its returned UUID is stored on its grid entry. releaseGoods then validates the
 * form and sends every field, including those UUIDs, in one request.
 */
package com.cydeto.freshfruit.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.cydeto.freshfruit.R;
import com.cydeto.freshfruit.adapter.ImageAddAdapter;
import com.cydeto.freshfruit.adapter.ReleaseGoodsListAdapter;
import com.cydeto.freshfruit.adapter.SFruitTypeAdapter;
import com.cydeto.freshfruit.adapter.SFruitUnitAdapter;
import com.cydeto.freshfruit.adapter.SpinnerCommetAdapter;
import com.cydeto.freshfruit.base.CommonTitleYesActivity;
import com.cydeto.freshfruit.bean.AddImage;
import com.cydeto.freshfruit.bean.ReleaseGoodsStepPrice;
import com.cydeto.freshfruit.bean.SFruitType;
import com.cydeto.freshfruit.bean.SFruitUnit;
import com.cydeto.freshfruit.bean.SpinnerCommentBean;
import com.cydeto.freshfruit.callback.BtnClickListener;
import com.cydeto.freshfruit.callback.NetCallBack;
import com.cydeto.freshfruit.callback.SelectDateListener;
import com.cydeto.freshfruit.callback.SelectTimeListener;
import com.cydeto.freshfruit.callback.UploadPicCallBack;
import com.cydeto.freshfruit.dialog.CommonDialog;
import com.cydeto.freshfruit.util.Constant;
import com.cydeto.freshfruit.util.DirManager;
import com.cydeto.freshfruit.util.ImageUtil;
import com.cydeto.freshfruit.util.NetUtil;
import com.cydeto.freshfruit.util.SelectDateUtil;
import com.cydeto.freshfruit.util.SelectPicUtil;
import com.cydeto.freshfruit.util.Util;
import com.cydeto.freshfruit.util.role.User;
import com.cydeto.freshfruit.view.FGridView;
import com.cydeto.freshfruit.view.FListView;
import com.cydeto.freshfruit.view.NotificationToast;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles taps on the views registered in initView through onClick, and taps on the photo grid
 * through onItemClick.
 */
public class RetailerReleaseGoodsActivity extends CommonTitleYesActivity implements AdapterView.OnItemClickListener{

	private TextView addGoodsStartTimeTv;
	private TextView addGoodsEndTimeTv;
	private TextView addGoodsStartDateTv;
	private TextView addGoodsEndDateTv;
	private TextView addPriceTv;
	private TextView releaseGoodsTv;
	private RadioGroup stepGroup;
	private RadioGroup spotGroup;
	private RadioButton correctRb;
	private RadioButton noRb;
	private RadioGroup freightGroup;
	private RadioButton sellerRb;
	private RadioButton buyerRb;
	private RadioButton spotRb;
	private RadioButton noSpotRb;
	private RadioButton shareOderRb;
	/**
	 * Rows of the step-price table, edited in place through ReleaseGoodsListAdapter and read back
	 * when the listing is sent.
	 */
	private List<ReleaseGoodsStepPrice> stepPriceList;
	private ReleaseGoodsListAdapter mListAdapter;

	
	private LinearLayout stepLl;
	private LinearLayout addStepLl;
	private LinearLayout noInStepLl;
	private LinearLayout noSellStepLl;
	
	/**
	 * Bitmap of the add tile, decoded once and reused when the tile is put back after a deletion.
	 */
	private Bitmap addBmp;
	/**
	 * True while the add tile has been taken out because the grid is full. submit sets it, and the
	 * delete dialog clears it when it restores the tile.
	 */
	private boolean isAddImage;
	/**
	 * Grid entries: uploaded photos plus at most one add tile, which is marked by id 10 and the
	 * add flag.
	 */
	private List<AddImage> addImageList;
	private ImageAddAdapter mImageAdapter;
	private EditText goodsNameEt;
	private EditText goodsDescriptionEt;
	private EditText goodsSaveEt;
	private EditText inGoodsPriceEt;
	private EditText sellGoodsPriceEt;
	private EditText goodsWeightEt;
	private FGridView mGridView;
	private FListView mListView;
	
	/**
	 * One file path that serves as the capture target and as the place each decoded photo is
	 * rewritten before upload.
	 */
	private String picPath;
	private String typeId;
	/**
	 * Parsed parts of the last picked start and end dates, kept only for the ordering check in the
	 * date dialogs.
	 */
	private int startYear;
	private int startMonth;
	private int startDate;
	private int endYear;
	private int endMonth;
	private int endDate;
	/**
	 * Is "1" when step pricing is chosen and "0" otherwise. releaseGoods uses it to pick which
	 * price parameters to send.
	 */
	private String startStep="0";
	private String releaseType = "1";//1:代表现货
	private String freightType = "2";// 2表示卖家承担运费
	private String unitId;
	

	private SFruitTypeAdapter fruitTypeAdapter;
	private List<SFruitType> fruitTypeList;
	private Spinner typeSpinner;
	private List<SFruitUnit> fruitUnitList;
	private Spinner unitSpinner;
	private SFruitUnitAdapter fruitUnitAdapter;
	
	private Spinner freightSp;
	private List<SpinnerCommentBean> freightList;
	private SpinnerCommetAdapter freightAdapter;
	private String freightId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_retailer_release_goods);
		setTitleText("发布商品");
		picPath = DirManager.getCameraCaptureFilePath(mContext);
		// The three requests run independently, and each one fills its own spinner whenever its
		// reply arrives, in any order.
		initView();
		getFruitTypeData();
		getFruitUnitData();
		getFreightModelData();
	}
	
	private void initView() {
		addGoodsStartTimeTv = (TextView) findViewById(R.id.start_time_tv);
		addGoodsStartTimeTv.setOnClickListener(this);
		addGoodsEndTimeTv = (TextView) findViewById(R.id.end_time_tv);
		addGoodsEndTimeTv.setOnClickListener(this);
		goodsNameEt = (EditText) findViewById(R.id.goods_name_et);
		goodsDescriptionEt = (EditText) findViewById(R.id.goods_description_et);
		goodsSaveEt = (EditText) findViewById(R.id.good_save_et);
		inGoodsPriceEt = (EditText) findViewById(R.id.in_price_et);
		sellGoodsPriceEt = (EditText) findViewById(R.id.sell_price_et);
		goodsWeightEt = (EditText) findViewById(R.id.input_weight_et);
		releaseGoodsTv = (TextView) findViewById(R.id.release_goods_tv);
		releaseGoodsTv.setOnClickListener(this);
		unitSpinner = (Spinner) findViewById(R.id.unit_sp);
		typeSpinner = (Spinner) findViewById(R.id.type_sp);
		addGoodsStartDateTv = (TextView) findViewById(R.id.start_date_tv);
		addGoodsStartDateTv.setOnClickListener(this);
		addGoodsEndDateTv = (TextView) findViewById(R.id.end_date_tv);
		addGoodsEndDateTv.setOnClickListener(this);
		addPriceTv = (TextView) findViewById(R.id.add_step_price_tv);
		addPriceTv.setOnClickListener(this);
		stepLl = (LinearLayout) findViewById(R.id.step_ll);
		noInStepLl = (LinearLayout) findViewById(R.id.no_step_in__ll);
		noSellStepLl = (LinearLayout) findViewById(R.id.no_step_sell_ll);
		addStepLl = (LinearLayout) findViewById(R.id.step_add_ll);
		mGridView = (FGridView) findViewById(R.id.goods_image_gv);
		mListView = (FListView) findViewById(R.id.price_lv);
		
		stepGroup = (RadioGroup) findViewById(R.id.step_rg);
		correctRb = (RadioButton) findViewById(R.id.step_true_rb);
		noRb = (RadioButton) findViewById(R.id.step_no_rb);
		spotGroup = (RadioGroup) findViewById(R.id.spot_rg);
		spotRb = (RadioButton) findViewById(R.id.spot_rb);
		noSpotRb = (RadioButton) findViewById(R.id.no_spot_rb);
		shareOderRb = (RadioButton) findViewById(R.id.share_order_rb);
		freightGroup = (RadioGroup)findViewById(R.id.freight_rg);
		sellerRb = (RadioButton) findViewById(R.id.seller_freight_rg);
		buyerRb = (RadioButton) findViewById(R.id.buyer_freight_rb);
		
		
		// Step pricing shows the step table and its add button and hides the single in-price and
		// sell-price rows; no-step does the reverse.
		stepGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if(checkedId == R.id.step_true_rb) {
					stepLl.setVisibility(View.VISIBLE);
					addStepLl.setVisibility(View.VISIBLE);
					noInStepLl.setVisibility(View.GONE);
					noSellStepLl.setVisibility(View.GONE);
					startStep = "1";
				} else if(checkedId == R.id.step_no_rb) {
					stepLl.setVisibility(View.GONE);
					addStepLl.setVisibility(View.GONE);
					noInStepLl.setVisibility(View.VISIBLE);
					noSellStepLl.setVisibility(View.VISIBLE);
					startStep = "0";
				}
				
			}
		});
		freightGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if(checkedId == R.id.seller_freight_rg) {
					freightType = "2";// 2表示卖家承担运费
				} else if(checkedId == R.id.buyer_freight_rb) {
					freightType = "1";// 1表示买家承担运费
				}
				
			}
		});
		spotGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if(checkedId == R.id.spot_rb) {
					releaseType = "1";//1:代表现货
				} else if(checkedId == R.id.no_spot_rb) {
					releaseType = "0";//0:代表非现货
				} else if(checkedId == R.id.share_order_rb) {
					releaseType = "2";//2:代表分单
				}
				
			}
		});
		
		// The step list starts with one blank row so that an input row is visible; the add-step
		// button appends more.
		stepPriceList = new ArrayList<ReleaseGoodsStepPrice>();
		addImageList = new ArrayList<AddImage>();

		stepPriceList.add(new ReleaseGoodsStepPrice("","","",false));
		mListAdapter = new ReleaseGoodsListAdapter(mContext, stepPriceList);
		mListView.setAdapter(mListAdapter);
		
		// The grid starts with only the add tile. onItemClick recognises it by its add flag and
		// opens the picture chooser.
		AddImage addImage = new AddImage();
		addBmp = BitmapFactory.decodeResource(getResources(), R.drawable.add_pic);
		addImage.setBmp(addBmp);
		addImage.setId(10);
		addImage.setAddImage(true);
		addImageList.add(addImage);

		mImageAdapter = new ImageAddAdapter(mContext, addImageList);
		mGridView.setAdapter(mImageAdapter);
		
		mGridView.setOnItemClickListener(this);
		
		// These lists start empty here and are filled by the network replies.
		fruitTypeList=new ArrayList<SFruitType>();
		fruitUnitList=new ArrayList<SFruitUnit>();
		freightSp = (Spinner)findViewById(R.id.freight_sp);
		freightList = new ArrayList<SpinnerCommentBean>();
	}

	
	private void getFreightModelData() {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("token", User.getInstance(mContext).getToken());// 发送的参数
		NetUtil.send(mContext, Constant.URL.Api.GET_FREIGHT_MODEL, params,
				new NetCallBack() {
					@Override
					public void onSuccess(String result) {
						try {
							JSONObject respone = new JSONObject(result);
							String succ = respone.optString("succ");// 是否成功
							respone.optString("msg");
							// If succ is not "true", nothing further happens and the freight
							// spinner stays without an adapter.
							if ("true".equals(succ)) {
								JSONArray array = respone.optJSONArray("obj");
								// With no templates, or with a reply that cannot be parsed, the
								// user is sent to FreightModelActivity and this screen closes,
								// because a listing needs a freight id.
								if (array == null || array.length()==0) {
									NotificationToast.toast(mContext, "您尚未添加运费模版，请先添加运费模版");
									Util.startActivity(mContext, FreightModelActivity.class, null);
									finish();
									return;
								} else {
									freightList.clear();
									for (int i = 0; i < array.length(); i++) {
										JSONObject object = array.getJSONObject(i);
										String id = object.optString("id");
										String name = object.optString("name");
										freightList.add(new SpinnerCommentBean(id,
												name));
									}
								}
								setFreightSpinner();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							NotificationToast.toast(mContext, "您尚未添加运费模版，请先添加运费模版");
							Util.startActivity(mContext, FreightModelActivity.class, null);
							finish();
							return;
						}
					}
					
					@Override
					public void onFailed(String error) {
					}
				});
	}

	protected void setFreightSpinner() {
		// The sort order comes from SpinnerCommentBean's compareTo, and index 0 after sorting
		// becomes the default. The only caller runs it after filling a non-empty list, so get(0)
		// has an element.
		Collections.sort(freightList);
		freightAdapter = new SpinnerCommetAdapter(mContext, freightList);
		freightSp.setAdapter(freightAdapter);
		// The listener is attached after the initial selection, so freightId is seeded here by
		// hand from the first item.
		freightSp.setSelection(0,true);
		freightId = freightList.get(0).getId();
		freightSp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				freightId = freightList.get(position).getId();
			}
			
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		
	}

	//获得水果类型数据
	private void getFruitTypeData() {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("token", User.getInstance(mContext).getToken());// 发送的参数
		params.put("type","1");
		NetUtil.send(mContext, Constant.URL.Api.GET_FRUIT_TYPE, params,
				new NetCallBack() {
					@Override
					public void onSuccess(String result) {
						try {
							JSONObject respone = new JSONObject(result);
							String succ = respone.optString("succ");// 是否成功
							respone.optString("msg");
							if ("true".equals(succ)) {
								JSONArray array = respone.optJSONArray("obj");
								// Without any fruit type a listing cannot name a fruitId, so the
								// screen closes. An unparseable reply gets the same treatment.
								if (array == null || array.length()==0) {
									NotificationToast.toast(mContext, "您所在区域还未添加水果种类，暂时无法发布水果");
									finish();
									return;
								} else {
									fruitTypeList.clear();
									for (int i = 0; i < array.length(); i++) {
										JSONObject object = array.getJSONObject(i);
										String fruitId = object.optString("id");
										String gardeningId = object.optString("id");
										String fruitName = object.optString("fruitName");
										String gardeningName = object.optString("gardeningName");
										// The spinner label joins the two names with a dash, so
										// fruitName "Apple" and gardeningName "North" show as
										// "Apple-North".
										fruitTypeList.add(new SFruitType(fruitId,gardeningId, fruitName+"-"+gardeningName));
									}
								}
								setTypeSpinner();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							NotificationToast.toast(mContext, "您所在区域还未添加水果种类，暂时无法发布水果");
							finish();
							return;
						}
					}
					@Override
					public void onFailed(String error) {
					}
				});
	}

	protected void setTypeSpinner() {
		// This works like setFreightSpinner: it sorts by SFruitType's ordering, takes item 0 as
		// the default typeId, and then tracks the selection.
		Collections.sort(fruitTypeList);
		fruitTypeAdapter = new SFruitTypeAdapter(mContext, fruitTypeList);
		typeSpinner.setAdapter(fruitTypeAdapter);
		typeSpinner.setSelection(0,true);
		typeId = fruitTypeList.get(0).getFruitId();
		typeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				typeId = fruitTypeList.get(position).getFruitId();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}
	
	//获得物理单位数据
	private void getFruitUnitData() {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("token", User.getInstance(mContext).getToken());// 发送的参数
		NetUtil.send(mContext, Constant.URL.Api.GET_FRUIT_UNIT, params,
				new NetCallBack() {
					@Override
					public void onSuccess(String result) {
						try {
							JSONObject respone = new JSONObject(result);
							String succ = respone.optString("succ");// 是否成功
							respone.optString("msg");
							if ("true".equals(succ)) {
								JSONArray array = respone.optJSONArray("obj");
								// An empty unit list only returns, so no unit spinner is built and
								// unitId keeps its unset value when the listing is sent.
								if (array == null || array.length()==0) {
									return;
								} else {
									fruitUnitList.clear();
									for (int i = 0; i < array.length(); i++) {
										JSONObject object = array.getJSONObject(i);
										String id = object.optString("id");
										String unitName = object.optString("unitName");
										fruitUnitList.add(new SFruitUnit(id,unitName));
									}
								}
								setUnitSpinner();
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

	protected void setUnitSpinner() {
		// Sorts by SFruitUnit's ordering, seeds unitId from the first unit, and then follows the
		// selection.
		Collections.sort(fruitUnitList);
		fruitUnitAdapter = new SFruitUnitAdapter(mContext, fruitUnitList);
		unitSpinner.setAdapter(fruitUnitAdapter);
		unitSpinner.setSelection(0,true);
		unitId = fruitUnitList.get(0).getId();
		unitSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				unitId = fruitUnitList.get(position).getId();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		
	}

	@Override
	public void onClick(View v) {
		// Dispatches taps on the two time fields, the two date fields, the add-step button and the
		// release button.
		switch (v.getId()) {
		case R.id.start_time_tv:
			SelectDateUtil.showSelectTimeDialog(mContext, new SelectTimeListener() {
				@Override
				public void onSelectTime(String hour, String minutes) {
					// The time text is the hour and minute strings from the picker joined by a
					// colon, without reformatting.
					String addStartTimeStr = hour + ":" + minutes;
					addGoodsStartTimeTv.setText(addStartTimeStr);
				}
			});
			break;
		case R.id.end_time_tv:
			SelectDateUtil.showSelectTimeDialog(mContext, new SelectTimeListener() {
				@Override
				public void onSelectTime(String hour, String minutes) {
					String addEndTimeStr = hour + ":" + minutes;
					addGoodsEndTimeTv.setText(addEndTimeStr);
				}
			});
			break;
		case R.id.add_step_price_tv:
			// Appends a blank step row and redraws the list so a new range can be typed in.
			stepPriceList.add(new ReleaseGoodsStepPrice("","","",false));
			mListAdapter.notifyDataSetChanged();
			break;
		case R.id.release_goods_tv:
			releaseGoods();
			break;
		case R.id.start_date_tv:
			SelectDateUtil.showSelectDateDialog(mContext, new SelectDateListener() {
				@Override
				public void onSelectDate(String year, String month, String date) {
					// The start fields take the new values before the check, so after a rejected
					// pick they hold the rejected date while the shown text is unchanged.
					startYear = Integer.parseInt(year);
					startMonth = Integer.parseInt(month);
					startDate = Integer.parseInt(date);
					String addGoodsStartTimeStr = year + "/" + month + "/"+ date;
					// The check runs only once an end date is shown, comparing year, then month,
					// then day. For start 2023/5/10 and end 2023/5/9, year and month tie and 9 <
					// 10, so the pick is rejected; the same day passes.
					if(!TextUtils.isEmpty(addGoodsEndDateTv.getText().toString())) {
						if(endYear < startYear) {
							NotificationToast.toast(mContext, "请填写正确的上架时间");
							return;
						} else if(endYear == startYear) {
							if(endMonth < startMonth) {
								NotificationToast.toast(mContext, "请填写正确的上架时间");
								return;
							} else if(endMonth == startMonth) {
								if(endDate < startDate) {
									NotificationToast.toast(mContext, "请填写正确的上架时间");
									return;
								}
							}
						}
					}
					Calendar.getInstance();
					addGoodsStartDateTv.setText(addGoodsStartTimeStr);
				}
			});
			break;
		case R.id.end_date_tv:
			SelectDateUtil.showSelectDateDialog(mContext, new SelectDateListener() {
				@Override
				public void onSelectDate(String year, String month, String date) {
					// Mirrors the start-date handler: it stores the end parts first and shows the
					// text only if the end is not before the displayed start date.
					endYear = Integer.parseInt(year);
					endMonth = Integer.parseInt(month);
					endDate = Integer.parseInt(date);
					String addGoodsEndTimeStr = year + "/" + month + "/"+ date;
					if(!TextUtils.isEmpty(addGoodsStartDateTv.getText().toString())) {
						if(endYear < startYear) {
							NotificationToast.toast(mContext, "请填写正确的上架时间");
							return;
						} else if(endYear == startYear) {
							if(endMonth < startMonth) {
								NotificationToast.toast(mContext, "请填写正确的上架时间");
								return;
							} else if(endMonth == startMonth) {
								if(endDate < startDate) {
									NotificationToast.toast(mContext, "请填写正确的上架时间");
									return;
								}
							}
						}
					}
					addGoodsEndDateTv.setText(addGoodsEndTimeStr);
				}
			});
			break;
		default:
			break;
		}
	}

	private void releaseGoods() {
		// All inputs are trimmed, so text made only of spaces counts as empty.
		String goodsName = goodsNameEt.getText().toString().trim();
		String goodsDescription = goodsDescriptionEt.getText().toString().trim();
		String goodsSave = goodsSaveEt.getText().toString().trim();
		String addGoodsStartDate = addGoodsStartDateTv.getText().toString().trim();
		String addGoodsEndDate = addGoodsEndDateTv.getText().toString().trim();
		String addGoodsStartTime = addGoodsStartTimeTv.getText().toString().trim();
		String addGoodsEndTime = addGoodsEndTimeTv.getText().toString().trim();
		String goodsWeight = goodsWeightEt.getText().toString().trim();
		// Checks run in a fixed order, and the first missing field shows its own message and stops
		// the send.
		if(TextUtils.isEmpty(goodsName)) {
			NotificationToast.toast(mContext, "请填写产品名称");
			return;
		} else if(TextUtils.isEmpty(goodsDescription)) {
			NotificationToast.toast(mContext, "请填写产品说明");
			return;
		} else if(TextUtils.isEmpty(goodsSave)) {
			NotificationToast.toast(mContext, "请填写库存");
			return;
		}
		// The branch is picked by the no-step button, not by startStep. With step pricing, every
		// row needs a start, an end and a price, and one blank row blocks the send.
		if(!noRb.isChecked()) {
			for(int i=0;i<stepPriceList.size();i++) {
				if(TextUtils.isEmpty(stepPriceList.get(i).getStartNum())) {
					NotificationToast.toast(mContext, "请填写价格区间");
					return;
				} else if(TextUtils.isEmpty(stepPriceList.get(i).getEndNum())) {
					NotificationToast.toast(mContext, "请填写价格区间");
					return;
				} else if(TextUtils.isEmpty(stepPriceList.get(i).getPrice())) {
					NotificationToast.toast(mContext, "请填写价格区间");
					return;
				}
			}
		} else {
			if(TextUtils.isEmpty(inGoodsPriceEt.getText().toString().trim())) {
				NotificationToast.toast(mContext, "请填写进货价格");
				return;
			} else if(TextUtils.isEmpty(sellGoodsPriceEt.getText().toString().trim())) {
				NotificationToast.toast(mContext, "请填写销售价格");
				return;
			}
		}
		// A pair is rejected only when both of its parts are empty. If one part is filled, the
		// missing one is sent as an empty piece of the joined date string.
		if(TextUtils.isEmpty(addGoodsStartTime) && TextUtils.isEmpty(addGoodsEndTime)) {
			NotificationToast.toast(mContext, "请填写上架具体时间");
			return;
		} else if(TextUtils.isEmpty(addGoodsStartDate) && TextUtils.isEmpty(addGoodsEndDate)) {
			NotificationToast.toast(mContext, "请填写上架时间");
			return;
		}
		if(TextUtils.isEmpty(goodsWeight)) {
			NotificationToast.toast(mContext, "请填写总重量");
			return;
		}
		// Builds the picture-id list from every grid entry; the add tile has no UUID and is skipped
		// (with five photos it is gone). With exactly two entries (one photo plus the tile), the
		// single UUID is sent with no comma. Otherwise every non-empty UUID gets a trailing comma,
		// for example "u1,u2,".
		StringBuilder sb = new StringBuilder();
		if(addImageList.size() == 2) {
			String strUUID = addImageList.get(0).getImageUUID();
			sb.append(strUUID);
		} else {
			for(int i=0;i<addImageList.size();i++) {
				String strUUID = addImageList.get(i).getImageUUID();
				if(!TextUtils.isEmpty(strUUID)) {
					sb.append(strUUID+",");
				}
			}
		}
		
		

		// Every value is sent as a string. typeId, unitId and freightId come from the current
		// spinner selections, or stay unset if a list never loaded.
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("token", User.getInstance(mContext).getToken());
		params.put("fruitId",typeId);
		params.put("type","3");//3表示零售商
		params.put("title",goodsName);
		params.put("instruction",goodsDescription);
		params.put("unitId",unitId);
		params.put("stock",goodsSave);
		params.put("startStep", startStep);
		params.put("groundType",releaseType);
		// Each date and time pair is joined with a space, so "2023/5/10" and "08:30" become
		// "2023/5/10 08:30".
		params.put("startDate",addGoodsStartDate+" "+addGoodsStartTime);
		params.put("endDate",addGoodsEndDate+" "+addGoodsEndTime);
		params.put("freightType",freightType);
		params.put("goodsWeight",goodsWeight);
		params.put("freightId",freightId);
		params.put("picids",sb.toString());
		// Step pricing sends the rows as one JSON array of string fields, for example
		// [{"startNum":"1","endNum":"10","price":"5"}]. Otherwise the in-price and sell-price
		// fields go out as bidPrice and salePrice.
		if(!startStep.equals("0")) {
			JSONArray array = new JSONArray();
			for(int i=0;i<stepPriceList.size();i++) {
				JSONObject objJson = new JSONObject();
				try {
					objJson.put("startNum",stepPriceList.get(i).getStartNum());
					objJson.put("endNum",stepPriceList.get(i).getEndNum());
					objJson.put("price",stepPriceList.get(i).getPrice());
					array.put(objJson);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			params.put("goodsPrice", array.toString());//阶梯价格
		} else {
			params.put("bidPrice", inGoodsPriceEt.getText().toString().trim());//进价
			params.put("salePrice", sellGoodsPriceEt.getText().toString().trim());//售价
		}
		// Only a reply with succ "true" closes the screen. Other replies and failures leave the
		// form open for another try.
		NetUtil.send(mContext, Constant.URL.Api.FARMER_RELEASE_GOODS, params,
				new NetCallBack() {
					@Override
					public void onSuccess(String result) {
						try {
							JSONObject respone = new JSONObject(result);
							String succ = respone.optString("succ");// 是否成功
							respone.optString("msg");
							if ("true".equals(succ)) {
								NotificationToast.toast(mContext, "发布商品成功");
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
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 0 reads the image URI carried in the result intent. Code 1 reads the file
		// at picPath, where the captured photo is expected.
		if (requestCode == 0) {
			if (resultCode == RESULT_OK) {
				Uri uri = data.getData();
				handleImage(data, uri);
			}
		} else if (requestCode == 1) {
			if (resultCode == RESULT_OK) {
				File imageFile = new File(picPath);
				Uri uri = Uri.fromFile(imageFile);
				handleImage(data, uri);
			}
		}
	}

	private void handleImage(Intent data, Uri uri) {
		try {
			// The image is decoded in full from its URI. A null bitmap, meaning undecodable data,
			// is skipped without any message.
			Bitmap imageBitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(uri));
			if (imageBitmap != null) {
				// The photo is rewritten to picPath, and the upload then reads that file, so each
				// upload sends whatever is at picPath at that moment.
				ImageUtil.saveFile(mContext, imageBitmap, picPath);
				final AddImage addImage = new AddImage();
				addImage.setBmp(imageBitmap);
				addImage.setImageUrl(picPath);
				// The id is the current list size minus one: with only the add tile it is 0, and
				// with one photo plus the tile it is 1.
				addImage.setId(addImageList.size() - 1);
				addImage.setAddImage(false);
				submit(addImage);
			}
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Tapping the add tile opens the picture chooser. Tapping a photo asks for confirmation
		// before removing it.
		if (addImageList.size() < 6) {
			if (addImageList.get(position).getAddImage()) {
				SelectPicUtil.showSelectPicDialog(this, picPath);
			} else {
				final int deletePosition = position;
				String[] strs = { "取消", "删除" };
				CommonDialog.create(mContext, strs, "要删除上传图片吗？",
						new BtnClickListener() {

							@Override
							public void btnLeft() {
							}

							@Override
							public void btnRight() {
								// After the removal, a fresh add tile is appended if the full grid
								// had dropped it, so the user can add a photo again.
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
						}, true).show();
			}
		}
		
	}

	private void submit(final AddImage addImage) {
		// The photo is uploaded from the path stored on the entry, and the entry joins the grid
		// only in the upload callback.
		final String imageUrl = addImage.getImageUrl();
		
		NetUtil.uploadPhoto(mContext, Constant.URL.FileServer.FARMER_RELEASE_GOODS_IMAGE, null,
				new File(imageUrl), new UploadPicCallBack() {

					@Override
					public void uploadFinish(String uuid) {
						// The UUID returned by the file server is kept on the entry, and
						// releaseGoods gathers these UUIDs into picids.
						addImage.setImageUUID(uuid);
						addImageList.add(addImage);
						// When the new entry brings the list to six, the element at index 4 is
						// removed before sorting. This leaves five entries and marks the add tile
						// as taken out.
						if (addImageList.size() == 6) {
							addImageList.remove(4);
							isAddImage = true;
						}
						// The display order comes from AddImage's compareTo, followed by a redraw
						// of the grid.
						Collections.sort(addImageList);
						mImageAdapter.notifyDataSetChanged();
					}
				});
	}
}
