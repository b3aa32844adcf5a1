/*
 * Product detail screen that reads a goods id and shop id from the launching intent and passes
 * both to two fragments, one for each page of a drag layout. The buy button and the contact-seller
 * button start greyed and unclickable. Later calls to setOnOrOff_Verify_GroundType and
 * setShopUserInfo turn them on according to the product's state. The quantity box is kept at 1 or
 * more by the plus and minus buttons. A text watcher checks the typed count against the largest
 * tier end number from the first fragment. The basket badge starts from the locally stored count
 * and is refreshed from the server after resume and after a successful add.
 */
package com.cydeto.freshfruit.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydeto.freshfruit.R;
import com.cydeto.freshfruit.base.CommonTitleNoActivity;
import com.cydeto.freshfruit.bean.StepPrice;
import com.cydeto.freshfruit.callback.ChatMsgReceiveCallback;
import com.cydeto.freshfruit.callback.ChatMsgReveiver;
import com.cydeto.freshfruit.callback.NetCallBack;
import com.cydeto.freshfruit.db.bean.ChatDetail;
import com.cydeto.freshfruit.fragment.FruitDetailFragment1;
import com.cydeto.freshfruit.fragment.FruitDetailFragment2;
import com.cydeto.freshfruit.util.Constant;
import com.cydeto.freshfruit.util.NetUtil;
import com.cydeto.freshfruit.util.Util;
import com.cydeto.freshfruit.util.role.DIY;
import com.cydeto.freshfruit.util.role.Farmer;
import com.cydeto.freshfruit.util.role.Retailer;
import com.cydeto.freshfruit.util.role.User;
import com.cydeto.freshfruit.view.DragLayout;
import com.cydeto.freshfruit.view.NotificationToast;

import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself with the chat receiver singleton in onCreate and unregisters in onDestroy, so
 * the receiver holds no reference to a destroyed screen.
 */
public class FruitDetailActivity extends CommonTitleNoActivity implements ChatMsgReceiveCallback{
	/**
	 * Flags passed to changeNum to choose between incrementing and decrementing the quantity.
	 */
	private int ADD_TYPE=1,SUB_TYPE=2;
	private DragLayout draglayout;
	private ImageView addFruit,subFruit ;
	private EditText fruitNumET;
	/**
	 * shopUserId, shopUserNickName and shopUserPic stay null until setShopUserInfo runs, and the
	 * contact button stays unclickable until then.
	 */
	private String goodsId,shopId,shopUserId,shopUserNickName,shopUserPic;
	private FruitDetailFragment1 fragment1;
	private FruitDetailFragment2 fragment2;
	private TextView contact2Seller,add2Cart;
	private String mOnOrOff = "0";
	private String verifyStatus="-1";
	private String groundType = "-1";
	private String isPresaling = "-1";
	private ImageView backIV;
	private RelativeLayout basketIV;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fruit_detail);
		ChatMsgReveiver.getInstance().addCallBack(this);
		fragment1 = new FruitDetailFragment1();
		fragment2 = new FruitDetailFragment2();
		
		Bundle b = this.getIntent().getExtras();
		if(b!=null){
			goodsId = b.getString("goodsId");
			shopId = b.getString("shopId");
		}
		// initView must run after the extras are read, because it compares shopId with the current
		// user's role ids to decide whether the seller row is shown.
		initView();
		
		// Both fragments receive the same argument bundle, set before the transaction commits.
		Bundle bundle = new Bundle();
		bundle.putString("goodsId", goodsId);
		bundle.putString("shopId", shopId);
		
		fragment1.setArguments(bundle );
		fragment2.setArguments(bundle);
		getFragmentManager().beginTransaction().add(R.id.first,fragment1).add(R.id.second,fragment2).commit();
		
		// Paints the badge right away from the cached count, with empty treated as "0", so it is
		// not blank while onResume fetches the server value.
		String basketNum = User.getInstance(mContext).getBasketNum();	
		if(TextUtils.isEmpty(basketNum)){
			basketNum = "0";
		}
		Util.setNumForViewGroup(mContext, basketIV, basketNum, "#ff0000","#ffffff");
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The basket count request sends the login token, so it is only made for a logged-in user.
		if(User.getInstance(mContext).isLogin()){
			getBasketNum();
		}
	}

	private void initView() {
		LinearLayout sellerLayout = (LinearLayout) findViewById(R.id.seller_layout);
		if(!TextUtils.isEmpty(shopId)){
			// The seller row is hidden when the shop id equals the current user's Farmer, Retailer
			// or DIY id, since contacting oneself as seller makes no sense.
			boolean buy_self = shopId.equals(Farmer.getInstance(mContext).getId())||shopId.equals(Retailer.getInstance(mContext).getId())||shopId.equals(DIY.getInstance(mContext).getId());
			if(buy_self){
				sellerLayout.setVisibility(View.GONE);
			}else{		
				sellerLayout.setVisibility(View.VISIBLE);
			}
		}
		addFruit = (ImageView) findViewById(R.id.fruit_add_iv);
		addFruit.setOnClickListener(this);
		
		subFruit = (ImageView) findViewById(R.id.fruit_sub_iv);
		subFruit.setOnClickListener(this);
		
		fruitNumET = (EditText) findViewById(R.id.fruit_num_et);
		fruitNumET.addTextChangedListener(textWatcher);
		
		contact2Seller = (TextView) findViewById(R.id.contact2Seller);
		contact2Seller.setOnClickListener(this);
		
		// Default state is the off-shelf label, greyed and unclickable;
		// setOnOrOff_Verify_GroundType replaces it once product status is known.
		add2Cart = (TextView) findViewById(R.id.add2cart);
		add2Cart.setText("此商品已下架");
		add2Cart.setBackgroundColor(getResources().getColor(R.color.grey_light));
		add2Cart.setClickable(false);
		
		contact2Seller.setBackgroundColor(getResources().getColor(R.color.grey_light));
		contact2Seller.setClickable(false);
		
		backIV = (ImageView) findViewById(R.id.back_iv);
		backIV.setOnClickListener(this);
		
		basketIV = (RelativeLayout) findViewById(R.id.basket_iv);
		basketIV.setOnClickListener(this);
		
		draglayout = (DragLayout) findViewById(R.id.draglayout);
		draglayout.setNextPageListener(new DragLayout.ShowNextPageNotifier() {
			
			@Override
			public void onDragPre() {
				
			}
			
			// The second page's view is set up only when the user drags to it, not at creation.
			@Override
			public void onDragNext() {
				fragment2.initView();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fruit_sub_iv:
			changeNum(SUB_TYPE);
			break;
		case R.id.fruit_add_iv:
			changeNum(ADD_TYPE);
			break;
		// The chat screen is opened with the seller details that setShopUserInfo stored; a user
		// who is not logged in goes to login instead.
		case R.id.contact2Seller:
			if(User.getInstance(mContext).isLogin()){
				Bundle b = new Bundle();
				b.putString("chaterId", shopUserId);
				b.putString("chaterImg", shopUserPic);
				b.putString("chaterName",shopUserNickName);
				Util.startActivity(mContext, ChatActivity.class, b);				
			}else{
				Util.startActivity(mContext, LoginActivity.class, null);
			}

			break;
		case R.id.back_iv:
			finish();
			break;
		case R.id.basket_iv:
			Util.startActivityForCart(mContext);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Sends the typed quantity as is. add2CartListener makes the button unclickable before calling
	 * this, and both callbacks make it clickable again, so repeated taps while a request is
	 * pending do not send duplicate adds.
	 */
	private void addToCart(){
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("id", goodsId);
		params.put("token", User.getInstance(mContext).getToken());
		params.put("number", fruitNumET.getText().toString());
		NetUtil.send(mContext, Constant.URL.Api.ADD_CART, params, new NetCallBack() {
			
			@Override
			public void onSuccess(String result) {
				add2Cart.setClickable(true);
				try {
					JSONObject respone = new JSONObject(result);
					String succ = respone.optString("succ");
					String msg = respone.optString("msg");
					if("true".equals(succ)){
						NotificationToast.toast(mContext, "添加成功");
						getBasketNum();
					}else{
						NotificationToast.toast(mContext, msg);
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailed(String error) {
				add2Cart.setClickable(true);
				NotificationToast.toast(mContext, "添加失败");
			}
		});
	}
	
	/**
	 * Stores the server cart count through User and then redraws the badge from that stored value,
	 * so the cache and the badge agree.
	 */
	private void getBasketNum() {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("token", User.getInstance(mContext).getToken());
		NetUtil.send(mContext, Constant.URL.Api.GET_BASKET_NUM, params, new NetCallBack(){

			@Override
			public void onSuccess(String result) {
				try {
					JSONObject respone = new JSONObject(result);
					String succ = respone.optString("succ");					
					if("true".equals(succ)){
						JSONObject obj = respone.optJSONObject("obj");
						String num = obj.getString("cartNum");
						int numInt = Integer.parseInt(num);
						// Re-serialising the parsed int normalises the stored text, so a server
						// value of "007" is saved as "7".
						if(numInt==0){
							User.getInstance(mContext).saveBasketNum("0");
						}else{
							User.getInstance(mContext).saveBasketNum(""+numInt);
						}
						
						String basketNum = User.getInstance(mContext).getBasketNum();	
						if(TextUtils.isEmpty(basketNum)){
							basketNum = "0";
						}
						Util.setNumForViewGroup(mContext, basketIV, basketNum, "#ff0000","#ffffff");
						
					}else{
						// A response without succ "true" resets the stored count to "0".
						User.getInstance(mContext).saveBasketNum("0");
					}
					
				} catch (JSONException e) {
				}
			}

			@Override
			public void onFailed(String error) {
				
			}
			
		});
	}
	
	
	/**
	 * Runs on every edit of the quantity, including the setText calls from changeNum. It enables
	 * the buy button with the theme colour only while the count is within the allowed maximum.
	 */
	private TextWatcher textWatcher = new  TextWatcher(){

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
			// A blank or non-numeric entry fails to parse and is checked as 1.
			int num = 1;
			try {
				num = Integer.parseInt(s.toString());
			} catch (Exception e) {
				
			}
			boolean inReasonablePrice = isInReasonablePrice(num);
			if(inReasonablePrice){
				add2Cart.setBackgroundColor(getResources().getColor(R.color.red_theme));
				add2Cart.setEnabled(true);
			}else{
				add2Cart.setEnabled(false);
				add2Cart.setBackgroundColor(getResources().getColor(R.color.grey));
			}
			
		}
	};
		
	
	/**
	 * Text "3" with SUB_TYPE gives 2, and "1" with SUB_TYPE gives 0, which is raised to 1. Blank
	 * text parses as 1, so ADD_TYPE gives 2. Text "0" or a negative value is reset to "1".
	 */
	private void changeNum(int flag) {
		int num = 1;
		try {
			num = Integer.parseInt(fruitNumET.getText().toString());
		} catch (Exception e) {
		}
		if(num<1){
			fruitNumET.setText("1");
		}else{
			if(flag==ADD_TYPE){
				num = num+1;				
				fruitNumET.setText(""+num);
			}
			if(flag==SUB_TYPE){
				num = num-1;				
			}
			if(num==0){
				num=1;
			}
			fruitNumET.setText(""+num);
		}
	}
	
	
	/**
	 * The maximum is the largest end number over all price tiers from fragment1. For tiers ending
	 * at 10 and 50 the maximum is 50, so 30 returns true and 60 returns false. A null list means
	 * tiers are not known yet, so any count is accepted.
	 */
	private boolean isInReasonablePrice(int num){
		List<StepPrice> numList = fragment1.getSellNumList();
		int max = 0;
		if(numList!=null){
			for(int x=0;x<numList.size();x++){
				StepPrice price = numList.get(x);
				if(max<Integer.parseInt(price.getEndNum())){
					max = Integer.parseInt(price.getEndNum());
				}
			}
			if(num<=max){
				return true;
			}
		}else{
			return true;
		}
		return false;
	}
	
	public EditText getEditNum(){
		return fruitNumET;
	}
	
	
	/**
	 * Called with the seller's chat identity; it stores the data used by the contact click and
	 * turns the button orange and clickable.
	 */
	public void setShopUserInfo(String shopUserId,String shopUserNickName,String shopUserPic){
		this.shopUserId = shopUserId;
		this.shopUserNickName = shopUserNickName;
		this.shopUserPic = shopUserPic;
		
		contact2Seller.setBackgroundColor(Color.parseColor("#FF7E00"));
		contact2Seller.setClickable(true);
	}

	@Override
	public void onRecieveMsg(ChatDetail chatDetail) {
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ChatMsgReveiver.getInstance().removeCallBack(this);
	}

	public void hasUnReadMsg() {
		
	}
	
	
	
	/**
	 * Only a verify status of "1" together with an on-shelf flag of "1" allows buying. Ground type
	 * "1" adds to the basket. Type "2" buys immediately. Type "0" buys immediately only while
	 * presale is "1", and otherwise shows presale ended. Any other type hides the button.
	 * Otherwise the button shows the off-shelf or pending-review text, with its listener removed.
	 */
	public void setOnOrOff_Verify_GroundType(String mOnOrOff,String verifyStatus,String groudType,String isPresaling){
		this.mOnOrOff = mOnOrOff;
		this.verifyStatus = verifyStatus;
		this.groundType = groudType;
		this.isPresaling = isPresaling;
		if("1".equals(verifyStatus)){
			if("1".equals(mOnOrOff)){ 
				
				/**
				 * 只有在审核通过状态下，才有加入购物车，立即购买按钮的存在
				 */
				
				if("1".equals(groudType)){
					add2Cart.setText("加入果篮");
					add2Cart.setClickable(true);
					add2Cart.setOnClickListener(add2CartListener);
				}else if("0".equals(groudType)){
					if("1".equals(isPresaling)){
						add2Cart.setText("立即购买");
						add2Cart.setClickable(true);
						add2Cart.setOnClickListener(buyImmediatelyListener);
					}else{
						add2Cart.setText("预售已结束\n不可购买");
						add2Cart.setClickable(false);
						add2Cart.setOnClickListener(null);
					}
				}else if("2".equals(groudType)){
					add2Cart.setText("立即购买");
					add2Cart.setClickable(true);
					add2Cart.setOnClickListener(buyImmediatelyListener);
				}else{
					add2Cart.setVisibility(View.INVISIBLE);
					add2Cart.setClickable(false);
				}
			}else{
				add2Cart.setText("商品已下架\n暂不可购买");
				add2Cart.setTextSize(12f);
				add2Cart.setClickable(false);
				add2Cart.setOnClickListener(null);
			}
		}else{
			add2Cart.setText("待审核\n暂不可购买");
			add2Cart.setTextSize(12f);
			add2Cart.setClickable(false);
			add2Cart.setOnClickListener(null);
		}
	}
	
	/**
	 * Sends a user who is not logged in to login. Otherwise it locks the button until addToCart's
	 * callback unlocks it.
	 */
	private View.OnClickListener add2CartListener = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			if(!User.getInstance(mContext).isLogin()){
				Util.startActivity(mContext, LoginActivity.class, null);
			}else{
				add2Cart.setClickable(false);
				addToCart();
			}
		}};
		
	private View.OnClickListener buyImmediatelyListener = new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if(User.getInstance(mContext).isLogin()){
					Bundle bundle = new Bundle();
					bundle.putString("goodsId", goodsId);
					// The order screen gets the quantity text as typed, not a parsed number.
					bundle.putString("num", fruitNumET.getText().toString());
					Util.startActivity(mContext, ConfirmOrderBuyImmediatelyActivity.class,bundle);
				}else{
					Util.startActivity(mContext, LoginActivity.class, null);
				}
				

			}
	};
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results are forwarded to both fragments, since the activity itself handles no request
		// codes.
		fragment1.onActivityResult(requestCode, resultCode, data);
		fragment2.onActivityResult(requestCode, resultCode, data);
	}

}
