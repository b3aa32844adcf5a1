/*
 * Hosts a two-tab screen under a red title bar with search and scan shortcuts, swapping the
 * content area between FoodMatchFragment and RecommendFragment. Both child fragments are created
 * once as fields and passed to switchFragment on each tab tap, so the same instances are reused.
 * The food tab is selected when the view is created. Selection is shown by swapping red and white
 * text and background colors between the two labels. On creation it also clears the SpUtil
 * timestamp that RecommendFragment reads on resume.
 */
package com.cydeto.freshfruit.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydeto.freshfruit.R;
import com.cydeto.freshfruit.activity.SearchActivity;
import com.cydeto.freshfruit.base.BaseFragment;
import com.cydeto.freshfruit.qrcode.CaptureActivity;
import com.cydeto.freshfruit.util.SpUtil;
import com.cydeto.freshfruit.util.Util;

/**
 * 推荐主页
 */
public class RecommendHomeFragment extends BaseFragment {

	private View view;

	private int currentChildPosition = 0;
	private TextView food, recommond;

	/**
	 * Created once with this fragment; each tab switch hands the same instance to switchFragment.
	 */
	private RecommendFragment recommondFragment = new RecommendFragment();
	private FoodMatchFragment foodMatchFragment = new FoodMatchFragment();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = View.inflate(getActivity(), R.layout.fragment_recommend_home, null);

		// Same key RecommendFragment checks in onResume; emptying it makes that fragment's next
		// resume reload its list.
		SpUtil.getInstance(mContext).setString("recommoned_fragment_resume_time", "");

		initTitleBar();

		food = (TextView) view.findViewById(R.id.food);
		food.setOnClickListener(this);

		recommond = (TextView) view.findViewById(R.id.recommond);
		recommond.setOnClickListener(this);

		// The initial colors and content match the food tab being selected.
		food.setTextColor(Color.WHITE);
		food.setBackgroundColor(Color.RED);
		recommond.setTextColor(Color.RED);
		recommond.setBackgroundColor(Color.WHITE);
		switchFragment(R.id.content, foodMatchFragment);

		return view;
	}

	private void initTitleBar() {
		RelativeLayout titleLayout = (RelativeLayout) view.findViewById(R.id.title_layout);
		TextView title = (TextView) view.findViewById(R.id.title);
		ImageView toggleImg = (ImageView) view.findViewById(R.id.toggle_img);
		ImageView scanIV = (ImageView) view.findViewById(R.id.scan_iv);
		ImageView searchIV = (ImageView) view.findViewById(R.id.search_iv);

		titleLayout.setBackgroundColor(Color.RED);
		title.setText("个性推荐");
		searchIV.setOnClickListener(this);
		scanIV.setOnClickListener(this);
		// All three title icons route to onClick; toggle_img has no case there, so its clicks fall
		// through to default.
		toggleImg.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
			case R.id.search_iv:
				Util.startActivity(mContext, SearchActivity.class, null);
				break;
			case R.id.scan_iv:
				Util.startActivity(mContext, CaptureActivity.class, null);
				break;
			case R.id.food:
				// Selected tab gets white text on red, the other red text on white.
				food.setTextColor(Color.WHITE);
				food.setBackgroundColor(Color.RED);
				recommond.setTextColor(Color.RED);
				recommond.setBackgroundColor(Color.WHITE);
				switchFragment(R.id.content, foodMatchFragment);
				break;
			case R.id.recommond:
				food.setTextColor(Color.RED);
				food.setBackgroundColor(Color.WHITE);
				recommond.setTextColor(Color.WHITE);
				recommond.setBackgroundColor(Color.RED);
				switchFragment(R.id.content, recommondFragment);
				break;
			default:
				break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		String time = SpUtil.getInstance(mContext).getString("recommoned_fragment_resume_time");
		if (TextUtils.isEmpty(time)) {
			time = "0";
		}
		long timeL = Long.parseLong(time);

		if ((System.currentTimeMillis() - timeL) > 3 * 60 * 1000) {

		}

	}
}
