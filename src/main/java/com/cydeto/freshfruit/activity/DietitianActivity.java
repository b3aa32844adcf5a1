/*
 * Fetches every dietitian from the server, turns each JSON entry into a DietitianBean carrying
 * display-ready labels, and shows them in a grid whose items open a web detail page. onCreate
 * sizes the apply banner, stores the window width for the adapter and starts the request. The
 * grid's adapter and item listener are installed only from the success callback, so the grid stays
 * empty when the request fails or returns no entries. Tapping the banner sends the user to login,
 * to the application form, or to a toast, depending on login and verification state.
 */
package com.cydeto.freshfruit.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.cydeto.freshfruit.R;
import com.cydeto.freshfruit.activity.apply.ApplyDieticianActivity;
import com.cydeto.freshfruit.adapter.DietitianAdapter;
import com.cydeto.freshfruit.base.CommonTitleYesActivity;
import com.cydeto.freshfruit.bean.DietitianBean;
import com.cydeto.freshfruit.callback.NetCallBack;
import com.cydeto.freshfruit.util.Constant;
import com.cydeto.freshfruit.util.NetUtil;
import com.cydeto.freshfruit.util.TagDate;
import com.cydeto.freshfruit.util.Util;
import com.cydeto.freshfruit.util.role.User;
import com.cydeto.freshfruit.view.NotificationToast;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DietitianActivity extends CommonTitleYesActivity {
	private GridView dietitianGV;//营养师列表
	private ImageView applyBT;//申请
	/**
	 * Filled only in the success callback; the item click listener indexes it by grid position, so
	 * it must hold the same entries as the adapter.
	 */
	private ArrayList<DietitianBean> dietitianArrayList;
	private DietitianAdapter dAdapter;//营养师数据适配器
	private int windowWidth;//窗口宽度

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dietitian);
		
		setTitleText("营养师");
		
		int widW = Util.getWindowWidth(mContext);
		applyBT = (ImageView) findViewById(R.id.apply_dietitian);
		// Height is widW*25/72 in integer order, e.g. a 720-pixel window gives 720*25 = 18000,
		// then /72 = 250 pixels.
		Util.setViewWH(mContext, applyBT, widW, widW*25/72);
		applyBT.setOnClickListener(this);
		dietitianGV = (GridView) findViewById(R.id.dietitian_gv);//营养师列表
		// Same value as widW, kept in a field because the adapter is built later inside the
		// network callback.
		windowWidth = Util.getWindowWidth(this);
		getDietician();//获取所有营养师信息
		
	}
	
	/**
	 * 通过服务器获取营养师信息
	 */
	private void getDietician(){//获取服务器营养师信息
		// No parameters are sent, so the request asks for the whole list.
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		NetUtil.send(mContext, Constant.URL.Api.GET_DIETICIAN, params, new NetCallBack(){

			@Override
			public void onSuccess(String result) {
				JSONObject respone;
				try {
					respone = new JSONObject(result);
					String succ = respone.optString("succ");
					String msg = respone.optString("msg");
					// Any succ value other than the exact string "true", including a missing key,
					// leaves the screen unchanged.
					if("true".equals(succ)){//访问成功
						JSONArray array = respone.optJSONArray("obj");//营养师列表数组
						// A null or empty array skips everything below, so the previous list,
						// adapter and listener stay as they were.
						if(array!=null&&array.length()!=0){
							// A fresh list for each response, so the adapter receives exactly this
							// response's entries.
							dietitianArrayList=new ArrayList<DietitianBean>();
							for(int i=0;i<array.length();i++){
								JSONObject object = array.getJSONObject(i);
								String id = object.optString("id");
								// Label prefixes are added here so the adapter gets final display
								// strings; a missing field leaves just the prefix, because
								// optString returns an empty string.
								String zsUserName = "姓名："+object.optString("zsUserName");
								String workUnit = "单位："+object.optString("workUnit");
								String workYear = object.optString("workYear");
								String perHeadId = object.optString("perHeadId");
								String sex = "性别："+setDietitianSex(object.optString("sex"));
								String linLeval = object.optString("linLeval");
								String clinicalTitle = setClinicalTitle(linLeval);
								String gongLeval = object.optString("gongLeval");
								String publicTitle = setPublicTitle(gongLeval);
								
								DietitianBean dietitianBean = new DietitianBean(id, workYear, perHeadId, sex, 
										zsUserName, workUnit, clinicalTitle, publicTitle);
								dietitianArrayList.add(dietitianBean);								
							}
							dAdapter = new DietitianAdapter(mContext, dietitianArrayList, windowWidth);
							dietitianGV.setAdapter(dAdapter);
							dietitianGV.setOnItemClickListener(new AdapterView.OnItemClickListener() {

								@Override
								public void onItemClick(AdapterView<?> parent,
										View view, int position, long id) {
									Bundle bundle = new Bundle();
									// The detail URL comes from the tapped item's id, e.g. id 12
									// gives DIETITIAN_INFO?dieticianId=12, passed to WebActivity
									// under the urlString key.
									bundle.putString("urlString", Constant.URL.PhoneWeb.DIETITIAN_INFO+"?dieticianId="+dietitianArrayList.get(position).getId());
									Util.startActivity(mContext,WebActivity.class,bundle);
									
								}
							});
							
						}
					}
					
				} catch (JSONException e) {
					// Malformed JSON is only logged and the grid is left as it was.
					e.printStackTrace();
				}
				
			}

			// Failure is ignored; the grid simply stays unpopulated.
			@Override
			public void onFailed(String error) {
				
			}});
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.apply_dietitian://申请营养师
			if(User.getInstance(mContext).isLogin()){//已经登录
				String dietitianState = User.getInstance(mContext).getDieticianVerifyState();
				// A user with no stored state is treated like state -1 and sent to the form.
				if(TextUtils.isEmpty(dietitianState)){
					dietitianState = "-1";
				}
				// States -1 and 0 both open ApplyDieticianActivity in apply mode and differ only
				// in the toast; any other value, e.g. 1, counts as already verified.
				if("-1".equals(dietitianState)){//未填写营养师信息
					NotificationToast.toast(mContext, "请先填写您的营养师信息");
					Bundle bundle = new Bundle();
					bundle.putInt(TagDate.DietitianOpenType.OPEN_TYPE, TagDate.DietitianOpenType.DIETITIAN_APPLY);
					Util.startActivity(mContext,ApplyDieticianActivity.class,bundle);
					
				}else if("0".equals(dietitianState)){//认证失败
					NotificationToast.toast(mContext, "您的营养师信息没有审核通过，请重新填写");
					Bundle bundle = new Bundle();
					bundle.putInt(TagDate.DietitianOpenType.OPEN_TYPE, TagDate.DietitianOpenType.DIETITIAN_APPLY);
					Util.startActivity(mContext,ApplyDieticianActivity.class,bundle);
				}else{//认证成功
					NotificationToast.toast(mContext, "您的已经是营养师了");
				}
				
			}else{//未登录
				// Not logged in: opens the login screen with no extras.
				Util.startActivity(mContext, LoginActivity.class, null);
				
			}
			break;

		default:
			break;
		}
		
	}
	
	/**
	 * Maps clinical level codes 1 to 4 to title strings; null, empty or any other code yields an
	 * empty string.
	 */
	private String setClinicalTitle(String linLeval){
		String clinicalTitle = "";
		if(!TextUtils.isEmpty(linLeval)){
			if(linLeval.equals("1")){
				clinicalTitle = "临床营养师（营养士）";
			}else if(linLeval.equals("2")){
				clinicalTitle = "临床营养师（营养师）";
			}else if(linLeval.equals("3")){
				clinicalTitle = "临床营养师（营养技师）";
			}else if(linLeval.equals("4")){
				clinicalTitle = "临床营养师（临床营养师）";
			}			
		}
		return clinicalTitle;
	}
	
	/**
	 * Maps public level codes 5 to 8 to grade titles; null, empty or any other code yields an
	 * empty string.
	 */
	private String setPublicTitle(String gongLeval){
		String publicTitle = "";
		if(!TextUtils.isEmpty(gongLeval)){
			if(gongLeval.equals("5")){
				publicTitle = "公共营养师（一级）";
			}else if(gongLeval.equals("6")){
				publicTitle = "公共营养师（二级）";
			}else if(gongLeval.equals("7")){
				publicTitle = "公共营养师（三级）";
			}else if(gongLeval.equals("8")){
				publicTitle = "公共营养师（四级）";
			}
		}
		return publicTitle;
	}
	
	/**
	 * Codes 1 and 2 map to the two sex labels and anything else to an empty string; sexFlag must
	 * be non-null, which holds here because optString never returns null.
	 */
	private String setDietitianSex(String sexFlag){
		String sex = "";
		if(sexFlag.equals("1")){
			sex = "男";
		}else if(sexFlag.equals("2")){
			sex = "女";
		}
		return sex;
	}

}
