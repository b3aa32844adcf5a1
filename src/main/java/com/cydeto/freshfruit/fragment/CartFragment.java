/*
 * Shows the logged-in user's shopping cart grouped by shop, and reloads it from the server on
 * resume, when the fragment is shown again, and when a quantity-change callback arrives. getCart
 * parses the response into dateList as CartShop entries holding CartFruit items, and each item's
 * selected flag comes from DBUtil by cartId rather than from the server. onSelect then walks
 * dateList again to refresh the select-all icon, the total price and the item count. Settling
 * copies the selected items into the SelectedFruit singleton and passes their comma-joined cart
 * ids to ConfirmOrderActivity; deleting sends the same ids to the server. The list, bottom bar,
 * delete icon, empty tip and login tip are switched on or off by login state and by the load
 * result.
 */
package com.cydeto.freshfruit.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydeto.freshfruit.R;
import com.cydeto.freshfruit.activity.ConfirmOrderActivity;
import com.cydeto.freshfruit.activity.LoginActivity;
import com.cydeto.freshfruit.adapter.ShopCarOuterAdapter;
import com.cydeto.freshfruit.base.BaseFragment;
import com.cydeto.freshfruit.bean.CartFruit;
import com.cydeto.freshfruit.bean.CartShop;
import com.cydeto.freshfruit.callback.BtnClickListener;
import com.cydeto.freshfruit.callback.CartChangeNum;
import com.cydeto.freshfruit.callback.CartChangeNumCallBack;
import com.cydeto.freshfruit.callback.CartSelectCallBack;
import com.cydeto.freshfruit.callback.CartSelectList;
import com.cydeto.freshfruit.callback.NetCallBack;
import com.cydeto.freshfruit.dialog.CommonDialog;
import com.cydeto.freshfruit.util.Constant;
import com.cydeto.freshfruit.util.DBUtil;
import com.cydeto.freshfruit.util.NetUtil;
import com.cydeto.freshfruit.util.SelectedFruit;
import com.cydeto.freshfruit.util.Util;
import com.cydeto.freshfruit.util.role.User;
import com.cydeto.freshfruit.view.NotificationToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CartFragment extends BaseFragment implements CartSelectCallBack,CartChangeNumCallBack {
	private ListView fruit_commodity_list;
	private ShopCarOuterAdapter adapter;
	/**
	 * Shops in display order; all selection, total and id methods read this list, and getCart
	 * clears and refills it in place on each successful load.
	 */
	private List<CartShop> dateList;
	private TextView selectAll;
	private TextView totalMoney,settle;
	/**
	 * Last total computed by onSelect from the selected items.
	 */
	private float totalPrice;
	private RelativeLayout bottomLayout;
	private ImageView delete;
	private LinearLayout empty_tip;
	private LinearLayout unlogin_tip;
	private Button login;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view=View.inflate(mContext, R.layout.fragment_cart, null);
		// Registers for selection and quantity callbacks; onDestroy removes both.
		CartSelectList.getInstance().addCallBack(this);
		CartChangeNum.getInstance().addCallBack(this);
		unlogin_tip=(LinearLayout) view.findViewById(R.id.unlogin_tip);
		login=(Button) view.findViewById(R.id.login_button);
		login.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Util.startActivity(mContext, LoginActivity.class,null);
			}
		});
		bottomLayout=(RelativeLayout) view.findViewById(R.id.bottom_layout);
		empty_tip=(LinearLayout) view.findViewById(R.id.empty_tip);
		TextView view1=(TextView) view.findViewById(R.id.title_text);
		fruit_commodity_list=(ListView) view.findViewById(R.id.fruit_commodity_list);
		dateList=new ArrayList<CartShop>();
		
		selectAll=(TextView) view.findViewById(R.id.select_all);
		// dateList is still empty here, so isAllSelect returns true and the checked icon shows
		// until a load replaces it.
		setSelectImg();
		selectAll.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Toggles: if every item is selected, all are cleared; otherwise all are selected.
				if(isAllSelect()){
					setAllSelect(false);
				}else{
					setAllSelect(true);
				}
				// adapter is assigned only after a successful load with at least one shop, so it
				// is refreshed only once it exists.
				if(adapter!=null){
					adapter.notifyDataSetChanged();
				}
				onSelect();
			}
		});
		totalMoney=(TextView) view.findViewById(R.id.total_money);
		totalMoney.setText("");
		settle=(TextView)view.findViewById(R.id.settle);
		settle.setText("结算");
		settle.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(!User.getInstance(mContext).isLogin()){
					Util.startActivity(mContext, LoginActivity.class,null);
					return;
				}
				// Cleared first so shops from an earlier settle do not carry over into this order.
				SelectedFruit.getInstance().clear();
				setSelectFruit();
				if(SelectedFruit.getInstance().getFruitList().size()==0){
					NotificationToast.toast(mContext, "您没有选择任何水果");
				}else{
					Bundle b=new Bundle();
					// Ids are joined with a trailing comma, e.g. cart ids 12 and 15 give "12,15,".
					b.putString("cartIds", getSelectedFruitId());
					Util.startActivity(mContext, ConfirmOrderActivity.class,b);
				}
			}
		});
		
		delete=(ImageView) view.findViewById(R.id.delete);
		
		delete.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Empty string when no item is selected, which the check below turns into a toast.
				final String ids=getSelectedFruitId();
				if(TextUtils.isEmpty(ids)){
					NotificationToast.toast(mContext, "没有选择水果");
				}else{
					String[] strs={"取消","删除"};
					CommonDialog.create(mContext, strs, "确定要删除所选水果吗？", new BtnClickListener() {
						
						@Override
						public void btnRight() {
							// The server delete runs asynchronously, so the local DBUtil records
							// are removed right away whatever the server answers.
							deleteFruit(ids);
							// String.split drops the trailing empty piece, so "12,15," gives
							// ["12","15"].
							String[] idArray=ids.split(",");
							for (int i = 0; i < idArray.length; i++) {
								DBUtil.getInstance(mContext).deleteCart(idArray[i]);
							}
						}
						
						@Override
						public void btnLeft() {
						}
					}, true).show();
				}
			}
		});
		onSelect();
		return view;
	}
	
	
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		// A fragment switched with show/hide gets no onResume, so the cart is reloaded here when
		// it becomes visible again.
		if(!hidden){
			getCartInfo();
		}
	}

	
	private void getCart(){
		LinkedHashMap<String, String> params=new LinkedHashMap<String, String>();
		params.put("token", User.getInstance(mContext).getToken());
		NetUtil.send(mContext, Constant.URL.Api.CART, params, new NetCallBack() {
			
			@Override
			public void onSuccess(String result) {
				try {
					JSONObject respone=new JSONObject(result);
					String succ=respone.optString("succ");
					// When succ is not "true", or obj is missing, dateList and all views are left
					// as they were.
					if("true".equals(succ)){
						// Cleared before parsing so a reload does not append shops a second time.
						dateList.clear();
						JSONObject obj=respone.optJSONObject("obj");
						if(obj!=null){
							JSONArray shopArray=obj.optJSONArray("shops");
							if(shopArray!=null){
								if(shopArray.length()!=0){
									empty_tip.setVisibility(View.GONE);
									bottomLayout.setVisibility(View.VISIBLE);
									fruit_commodity_list.setVisibility(View.VISIBLE);
									delete.setVisibility(View.VISIBLE);
									for (int i = 0; i < shopArray.length(); i++) {
										JSONObject shop=shopArray.optJSONObject(i);
										String shopId=shop.optString("shopId");
										String shopName=shop.optString("shopName");
										CartShop cartShop=new CartShop(shopId, shopName);
										JSONArray goodsArray=shop.optJSONArray("goods");
										List<CartFruit> cartFruits=new ArrayList<CartFruit>();
										for (int j = 0; j < goodsArray.length(); j++) {
											JSONObject good=goodsArray.optJSONObject(j);
											String id=good.optString("id");
											String cartId=good.optString("cartId");
											String picPath=good.optString("picPath");
											String title=good.optString("title");
											String unitName=good.optString("unitName");
											double salePrice=good.optDouble("salePrice");
											int stock=good.optInt("stock");
											int num=good.optInt("num");
											// Selection is kept locally per cartId, so it survives
											// reloads and is restored here.
											boolean isSelect=DBUtil.getInstance(mContext).getCartSelect(cartId);
											// Numbers are stored as strings and parsed back with
											// Float.valueOf when totals are computed, e.g.
											// salePrice 3.5 becomes "3.5" and num 2 becomes "2".
											CartFruit cartFruit=new CartFruit(id, cartId, salePrice+"", title, num+"", unitName, stock+"", picPath, isSelect);
											cartFruits.add(cartFruit);
											Collections.sort(cartFruits);
										}
										cartShop.setFruitList(cartFruits);
										dateList.add(cartShop);
									}
									// Shops are ordered by CartShop's natural ordering before the
									// adapter is built.
									Collections.sort(dateList);
									adapter=new ShopCarOuterAdapter(mContext, dateList);
									fruit_commodity_list.setAdapter(adapter);
									// Totals and the select-all icon are recomputed from the
									// freshly loaded selections.
									onSelect();
								}else{
									// An empty shop array is shown the same way as a missing one:
									// the empty tip replaces the cart.
									bottomLayout.setVisibility(View.GONE);
									fruit_commodity_list.setVisibility(View.GONE);
									delete.setVisibility(View.GONE);
									empty_tip.setVisibility(View.VISIBLE);
								}
								
							}else{
								bottomLayout.setVisibility(View.GONE);
								fruit_commodity_list.setVisibility(View.GONE);
								delete.setVisibility(View.GONE);
								empty_tip.setVisibility(View.VISIBLE);
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailed(String error) {
				// A failed request hides the cart and shows the empty tip, the same as an empty
				// cart.
				bottomLayout.setVisibility(View.GONE);
				fruit_commodity_list.setVisibility(View.GONE);
				delete.setVisibility(View.GONE);
				empty_tip.setVisibility(View.VISIBLE);
			}
		});
	}
	
	private void deleteFruit(String ids){
		LinkedHashMap<String, String> params=new LinkedHashMap<String, String>();
		params.put("token", User.getInstance(mContext).getToken());
		params.put("ids", ids);
		NetUtil.send(mContext, Constant.URL.Api.DELETE_CART_FRUIT, params, new NetCallBack() {
			
			@Override
			public void onSuccess(String result) {
				try {
					JSONObject respone=new JSONObject(result);
					String succ=respone.optString("succ");
					String msg=respone.optString("msg");
					if("true".equals(succ)){
						NotificationToast.toast(mContext, "删除成功");
						// On success the whole cart is reloaded, which also drops the deleted
						// items from dateList.
						getCartInfo();
					}else{
						NotificationToast.toast(mContext, "删除失败");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailed(String error) {
				bottomLayout.setVisibility(View.GONE);
				fruit_commodity_list.setVisibility(View.GONE);
				delete.setVisibility(View.GONE);
				empty_tip.setVisibility(View.VISIBLE);
			}
		});
	}
	
	//判断当前是否全选
	public boolean isAllSelect(){
		//是否存在没有被选中的水果
		for (int x = 0; x < dateList.size(); x++) {
			for (int y = 0; y < dateList.get(x).getFruitList().size(); y++) {
				boolean flag=dateList.get(x).getFruitList().get(y).isSelected();
				if(!flag){
					return false;
				}
			}
		}
		// Also reached when dateList is empty or no shop holds any fruit, so an empty cart counts
		// as all selected.
		return true;
	}
	
	//全选和取消全选
	public void setAllSelect(boolean flag){
		//全选和取消全选改变水果的选中状态
		for (int x = 0; x < dateList.size(); x++) {
			for (int y = 0; y < dateList.get(x).getFruitList().size(); y++) {
					dateList.get(x).getFruitList().get(y).setSelected(flag);
					// Stores each flag under its cartId so the next getCart restores the same
					// selection.
					DBUtil.getInstance(mContext).setCartSelect(dateList.get(x).getFruitList().get(y).getCartId(), flag);
			}
		}
	}
	
	//根据状态改变选中图标
	public void setSelectImg(){
		if(isAllSelect()){
			selectAll.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.drawable.checkbox_checked1), null, null, null);
		}else{
			selectAll.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.drawable.checkbox_unchecked1), null, null, null);
		}
	}
	
	
	@Override
	public void onSelect() {
		setSelectImg();
		totalPrice=getSelectedTotalMoney();
		totalMoney.setText("￥"+Util.toPrice(totalPrice+""));
		int fruitNum=getSelectedFruitNum();
		// Counts of 100 or more are capped in the label, e.g. 120 selected units show as 99+.
		if(fruitNum>=100){
			settle.setText("结算(99+)");
		}else{
			settle.setText("结算("+fruitNum+")");
		}
	}
	
	/**
	 * Sums price times quantity over selected items only, e.g. 3.5 × 2 + 10 × 1 = 17.0, using
	 * float arithmetic.
	 */
	private float getSelectedTotalMoney(){
		float totalPrice=0;
		float price;
		float num;
		for (int x = 0; x < dateList.size(); x++) {
			for (int y = 0; y < dateList.get(x).getFruitList().size(); y++) {
				CartFruit cartFruit=dateList.get(x).getFruitList().get(y);
				if(cartFruit.isSelected()){
					price=Float.valueOf(cartFruit.getPrice());
					num=Float.valueOf(cartFruit.getFruitNum());
					float price_num=price*num;
					totalPrice+=price_num;
				}
			}
		}
		return totalPrice;
	}

	/**
	 * Counts units rather than distinct items: two selected items with quantities 2 and 3 give 5.
	 */
	private int getSelectedFruitNum(){
		int totalNum=0;
		for (int x = 0; x < dateList.size(); x++) {
			for (int y = 0; y < dateList.get(x).getFruitList().size(); y++) {
				CartFruit cartFruit=dateList.get(x).getFruitList().get(y);
				if(cartFruit.isSelected()){
					totalNum+=Float.valueOf(cartFruit.getFruitNum());
				}
			}
		}
		return totalNum;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		CartSelectList.getInstance().removeAllCallBack(this);
		CartChangeNum.getInstance().removeCallBack(this);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Reloads every time the fragment resumes, so changes made on other screens show up here.
		getCartInfo();
	}



	/**
	 * When logged out no request is sent, and only the login tip stays visible.
	 */
	private void getCartInfo() {
		if(User.getInstance(mContext).isLogin()){
			unlogin_tip.setVisibility(View.GONE);
			getCart();
		}else{
			fruit_commodity_list.setVisibility(View.GONE);
			delete.setVisibility(View.GONE);
			empty_tip.setVisibility(View.GONE);
			bottomLayout.setVisibility(View.GONE);
			unlogin_tip.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Returns the selected cart ids, each followed by a comma, or "" when nothing is selected.
	 */
	private String getSelectedFruitId(){
		String ids="";
		for (int x = 0; x < dateList.size(); x++) {
			for (int y = 0; y < dateList.get(x).getFruitList().size(); y++) {
				CartFruit cartFruit=dateList.get(x).getFruitList().get(y);
				if(cartFruit.isSelected()){
					ids+=cartFruit.getCartId()+",";
				}
			}
		}
		return ids;
	}
	
	
	/**
	 * Adds one CartShop per shop holding only its selected items; a shop with none selected is
	 * still added with an empty list. The CartFruit objects are shared with dateList, not copied.
	 */
	private void setSelectFruit(){
			for(int x = 0; x < dateList.size(); x++){
				CartShop cartShop=
				new CartShop(dateList.get(x).getShopId(),dateList.get(x).getShopName());
				ArrayList<CartFruit> cartFruits=new ArrayList<CartFruit>();
				for(int y = 0; y < dateList.get(x).getFruitList().size(); y++){
					CartFruit fruit=dateList.get(x).getFruitList().get(y);
					if(fruit.isSelected()){						
						cartFruits.add(fruit);
					}
				}
				cartShop.setFruitList(cartFruits);
				SelectedFruit.getInstance().add(cartShop);
			}
	}



	@Override
	public void onNumChange() {
		// A quantity change reloads the whole cart from the server instead of editing dateList
		// locally.
		getCart();
	}
}
