/*
 * Search entry page: the user types a keyword, picks a category from a popup, and taps search.
 * That saves the keyword to the DBUtil history and starts SearchResultActivity with searchType and
 * searchContent. The history is shown as tags in a FlowLayout, rebuilt from the database on every
 * onResume and after each insert or delete. Tapping a tag fills the search box; its delete action
 * removes that entry and rebuilds the list. currentType is written by the popup choices and read
 * when a search starts.
 */
package com.cydeto.freshfruit.activity;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cydeto.freshfruit.R;
import com.cydeto.freshfruit.base.CommonTitleNoActivity;
import com.cydeto.freshfruit.db.bean.Search;
import com.cydeto.freshfruit.util.DBUtil;
import com.cydeto.freshfruit.util.Util;
import com.cydeto.freshfruit.view.FlowLayout;
import com.cydeto.freshfruit.view.NotificationToast;
import com.cydeto.freshfruit.view.TagTextView;

import java.util.ArrayList;

/**
 * 主页面搜索
 */
public class SearchActivity extends CommonTitleNoActivity {
	private TextView searchTypeTv, singleTv, comboTv, shopTv, breakfastTv, lunchTv, supperTv, clearAllSearch;
	private EditText searchContent;
	private String searchContentStr;
	private PopupWindow pwMyPopWindow;
	private FlowLayout flowLayout;
	/**
	 * Category code sent as searchType: single_tv 1, shop_tv 2, combo_tv 3, breakfast_tv 4,
	 * lunch_tv 5, supper_tv 6. The default of 1 matches the single option.
	 */
	private int currentType = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);

		ImageView backIv = (ImageView) findViewById(R.id.back_btn);
		ImageView searchIv = (ImageView) findViewById(R.id.search_iv);
		searchContent = (EditText) findViewById(R.id.search_content);
		searchTypeTv = (TextView) findViewById(R.id.search_type_tv);
		// The activity itself is the listener; every click is routed by view id in onClick.
		searchTypeTv.setOnClickListener(this);
		flowLayout = (FlowLayout) findViewById(R.id.flowLayout);
		clearAllSearch = (TextView) findViewById(R.id.clearAllSearch); 
		backIv.setOnClickListener(this);
		searchIv.setOnClickListener(this);
		clearAllSearch.setOnClickListener(this);
		// Built once here so the six popup option views have listeners before search_type_tv is
		// first tapped.
		initPopupWindow();
	}

	private ArrayList<Search> getSaveSearch() {
		return DBUtil.getInstance(mContext).getAllSearch();
	}

	private void initPopupWindow() {
		// 使用自定义View产生contentView
		View selectStatePop = View.inflate(this, R.layout.pop_search_text, null);
		// 创建PopupWindow实例，宽高均为 wrap
		pwMyPopWindow = new PopupWindow(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		pwMyPopWindow.setContentView(selectStatePop);
		// 设置PopupWindow其他属性
		pwMyPopWindow.setTouchable(true);
		pwMyPopWindow.setFocusable(true);
		// A background drawable together with outside-touchable lets a touch outside the popup
		// dismiss it.
		pwMyPopWindow.setBackgroundDrawable(new BitmapDrawable());
		pwMyPopWindow.setOutsideTouchable(true);

		singleTv = (TextView) selectStatePop.findViewById(R.id.single_tv);
		singleTv.setOnClickListener(this);
		comboTv = (TextView) selectStatePop.findViewById(R.id.combo_tv);
		comboTv.setOnClickListener(this);
		shopTv = (TextView) selectStatePop.findViewById(R.id.shop_tv);
		shopTv.setOnClickListener(this);
		breakfastTv = (TextView) selectStatePop.findViewById(R.id.breakfast_tv);
		breakfastTv.setOnClickListener(this);
		lunchTv = (TextView) selectStatePop.findViewById(R.id.lunch_tv);
		lunchTv.setOnClickListener(this);
		supperTv = (TextView) selectStatePop.findViewById(R.id.supper_tv);
		supperTv.setOnClickListener(this);
		// 设置pop关闭监听
		pwMyPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			onBackPressed();
			break;
		case R.id.search_iv:
			// Kept in a field because saveSearchContent reads it; toSearchActivity re-reads the
			// EditText and trims it the same way.
			searchContentStr = searchContent.getText().toString().trim();
			// Empty or whitespace-only input only shows a toast; nothing is saved and no search
			// starts.
			if (TextUtils.isEmpty(searchContentStr)) {
				NotificationToast.toast(mContext, "还没有输入要搜索的内容");
			} else {
				saveSearchContent();
				toSearchActivity(currentType);
			}
			break;
		case R.id.search_type_tv:
			if (pwMyPopWindow != null) {
				// Drops below the type label, shifted 30 px to the left.
				pwMyPopWindow.showAsDropDown(searchTypeTv, -30, 0);
			}
			break;
		case R.id.clearAllSearch:
			clearAllSearch();
			// Hidden at once; the next getSearchResult would hide it too, since the history is
			// then empty.
			clearAllSearch.setVisibility(View.GONE);
			break;
		case R.id.single_tv:
			// Each option copies its label into the type view, closes the popup and sets the
			// matching code.
			searchTypeTv.setText(singleTv.getText().toString());
			pwMyPopWindow.dismiss();
			currentType = 1;
			break;
		case R.id.combo_tv:
			searchTypeTv.setText(comboTv.getText().toString());
			pwMyPopWindow.dismiss();
			currentType = 3;
			break;
		case R.id.shop_tv:
			searchTypeTv.setText(shopTv.getText().toString());
			pwMyPopWindow.dismiss();
			currentType = 2;
			break;
		case R.id.breakfast_tv:
			searchTypeTv.setText(breakfastTv.getText().toString());
			pwMyPopWindow.dismiss();
			currentType = 4;
			break;
		case R.id.lunch_tv:
			searchTypeTv.setText(lunchTv.getText().toString());
			pwMyPopWindow.dismiss();
			currentType = 5;
			break;
		case R.id.supper_tv:
			searchTypeTv.setText(supperTv.getText().toString());
			pwMyPopWindow.dismiss();
			currentType = 6;
			break;
		}
	}

	private void toSearchActivity(int searchType) {
		Bundle b = new Bundle();
		b.putInt("searchType", searchType);
		b.putString("searchContent", searchContent.getText().toString().trim());
		Util.startActivity(mContext, SearchResultActivity.class, b);
	}

	private void clearAllSearch() {
		DBUtil.getInstance(mContext).deleteAllSearch();
		flowLayout.removeAllViews();
	}


	@Override
	protected void onResume() {
		super.onResume();
		getSearchResult();
	}

	private void getSearchResult() {
		// Clearing first keeps repeated rebuilds from duplicating tags.
		flowLayout.removeAllViews();
		// One LayoutParams object is shared by every tag, giving 5 px margins on each side.
		ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		lp.leftMargin = 5;
		lp.rightMargin = 5;
		lp.topMargin = 5;
		lp.bottomMargin = 5;

		ArrayList<Search> allSearch = getSaveSearch();
		// A null or empty history hides the clear-all button; otherwise it is shown.
		if (allSearch == null || allSearch.size() == 0) {
			clearAllSearch.setVisibility(View.GONE);
		} else {
			clearAllSearch.setVisibility(View.VISIBLE);
			for (int i = 0; i < allSearch.size(); i++) {
				final String search = allSearch.get(i).getContent();
				// The first listener only fills the search box and does not search. The second
				// deletes this keyword by its text and rebuilds the whole list.
				TagTextView tag = new TagTextView(mContext, new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						searchContent.setText(search);
					}
				}, new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						DBUtil.getInstance(mContext).deleteSearch(search);
						getSearchResult();
					}
				});
				tag.setText(search);
				flowLayout.addView(tag, lp);
			}
		}
	}

	private void saveSearchContent() {
		// The list is rebuilt right after the insert so the new keyword appears as a tag.
		DBUtil.getInstance(mContext).insertSearch(searchContentStr);
		getSearchResult();
	}
}
