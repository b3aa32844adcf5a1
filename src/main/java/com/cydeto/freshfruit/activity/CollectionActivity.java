/*
 * "My collection" screen that switches one container between a product fragment and a shop
 * fragment with two radio buttons. Both fragments are created once in the constructor and reused
 * on every switch. Each radio's checked listener recolors its own label and passes its fragment to
 * switchFragment. The product tab is checked and shown first, and the back button finishes the
 * activity.
 */
package com.cydeto.freshfruit.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.cydeto.freshfruit.R;
import com.cydeto.freshfruit.base.CommonTitleNoActivity;
import com.cydeto.freshfruit.fragment.CollectedFruitFragment;
import com.cydeto.freshfruit.fragment.CollectedShopFragment;

/**
 * 个人中心中的“我的收藏”
 * 分 商品 和 店铺 两部分
 */
public class CollectionActivity extends CommonTitleNoActivity {
	private RadioButton commodityRBt;
	private RadioButton shopRBt;
	private ImageView back;
	private int framelayoutId;
	
	//店铺碎片
	private CollectedShopFragment mShopFragment;
	//商品碎片
	private CollectedFruitFragment mMerchandiseFragment;
	
	/**
	 * framelayoutId is a resource constant, so it is valid here before any layout exists; the
	 * fragments are reused rather than rebuilt on each switch.
	 */
	public CollectionActivity() {
		super();
		framelayoutId =  R.id.fragment_collection_content;
		
		mShopFragment = new CollectedShopFragment();
		mMerchandiseFragment = new CollectedFruitFragment();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_collection);
		
		commodityRBt = (RadioButton) findViewById(R.id.commodity_rb);
		shopRBt = (RadioButton) findViewById(R.id.shop_rb);
		back = (ImageView) findViewById(R.id.back_btn);
		
		// The back press reaches onClick below because the activity itself is the listener.
		back.setOnClickListener(this);
		
		// Checked before the listeners are attached, so no listener fires; the product fragment is
		// shown by the explicit switchFragment call instead.
		commodityRBt.setChecked(true);
		
		setRadioClickListener();
		
		switchFragment(framelayoutId, mMerchandiseFragment);
	}
	
	private void setRadioClickListener() {
		commodityRBt.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// The checked label turns red_theme and its fragment is shown; the unchecked one
				// turns white. The shop listener mirrors this.
				if (isChecked) {
					commodityRBt.setTextColor(getResources().getColor(R.color.red_theme));
					switchFragment(framelayoutId, mMerchandiseFragment);
				}else {
					commodityRBt.setTextColor(getResources().getColor(R.color.white));
					
				}
			}
		});
		
		shopRBt.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					shopRBt.setTextColor(getResources().getColor(R.color.red_theme));
					switchFragment(framelayoutId, mShopFragment);
				}else {
					shopRBt.setTextColor(getResources().getColor(R.color.white));
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;

		default:
			break;
		}
	}

}
