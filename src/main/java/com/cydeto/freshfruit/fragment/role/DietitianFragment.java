/*
 * Home screen for the dietitian role: a transparent title bar showing the dietitian's logo and
 * real name, plus shortcuts for articles, packages, evaluations and the account. onCreateView
 * wires every shortcut and title icon to this fragment, and onClick dispatches on view id to the
 * matching activity, some through Util.startActivityNeedLogin. onResume reloads the logo and name
 * from the Dietitian singleton each time the screen is shown.
 */
package com.cydeto.freshfruit.fragment.role;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydeto.freshfruit.R;
import com.cydeto.freshfruit.activity.ArticalListActivity;
import com.cydeto.freshfruit.activity.DietitianComboActivity;
import com.cydeto.freshfruit.activity.EvaluateActivity;
import com.cydeto.freshfruit.activity.PublishArticleActivity;
import com.cydeto.freshfruit.activity.ReleaseComboActivity;
import com.cydeto.freshfruit.activity.SearchActivity;
import com.cydeto.freshfruit.activity.role.DietitianShopInfoActivity;
import com.cydeto.freshfruit.base.BaseFragment;
import com.cydeto.freshfruit.qrcode.CaptureActivity;
import com.cydeto.freshfruit.util.Constant;
import com.cydeto.freshfruit.util.ImageUtil;
import com.cydeto.freshfruit.util.Util;
import com.cydeto.freshfruit.util.role.Dietitian;

public class DietitianFragment extends BaseFragment {
	private LinearLayout loginLL;
	private LinearLayout comboLl;
	private LinearLayout publishArticle,release_package;
	private LinearLayout accountRl;
	private LinearLayout personalInfoLL;
	
	
	/**
	 * Assigned in initTitleBar, which onCreateView runs before onResume fills them in.
	 */
	private TextView tv_name;
	private ImageView iv_img1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = View.inflate(mContext, R.layout.fragment_dietitian, null);
		// Must run before the first onResume, since it is what assigns iv_img1 and tv_name.
		initTitleBar(view);
		LinearLayout evaluateLayout = (LinearLayout) view.findViewById(R.id.evaluate_ll);
		loginLL = (LinearLayout) view.findViewById(R.id.login_ll);
		personalInfoLL = (LinearLayout) view.findViewById(R.id.personal_info_ll);
		LinearLayout articalLayout = (LinearLayout) view.findViewById(R.id.my_artical_ll);
		articalLayout.setOnClickListener(this);
		evaluateLayout.setOnClickListener(this);
		loginLL.setOnClickListener(this);
		personalInfoLL.setOnClickListener(this);
		comboLl = (LinearLayout) view.findViewById(R.id.my_package_ll);
		comboLl.setOnClickListener(this);
		accountRl = (LinearLayout) view.findViewById(R.id.account_center_rl);//账户
		accountRl.setOnClickListener(DietitianFragment.this);
		publishArticle = (LinearLayout) view.findViewById(R.id.release_article);//发表文章
		publishArticle.setOnClickListener(this);
		release_package = (LinearLayout) view.findViewById(R.id.release_package);//发布套餐
		release_package.setOnClickListener(this);
		return view;
	}

	
	private void initTitleBar(View view){
		RelativeLayout titleLayout = (RelativeLayout) view.findViewById(R.id.title_layout);
		TextView title = (TextView) view.findViewById(R.id.title);
		ImageView toggleImg = (ImageView) view.findViewById(R.id.toggle_img);
		ImageView scan  = (ImageView) view.findViewById(R.id.scan_iv);
		ImageView search  = (ImageView) view.findViewById(R.id.search_iv);
		titleLayout.setBackgroundColor(Color.TRANSPARENT);
		title.setText("营养师");
		search.setOnClickListener(DietitianFragment.this);
		scan.setOnClickListener(DietitianFragment.this);
		toggleImg.setOnClickListener(DietitianFragment.this);
		// 显示当前角色信息
		iv_img1 = (ImageView) view.findViewById(R.id.iv_img1);
		tv_name = (TextView) view.findViewById(R.id.tv_name);
	}
	@Override
	public void onResume() {
		super.onResume();
	
		// Refreshed on every resume so profile values stored in the Dietitian singleton appear on
		// return. The URL is the download path prefix joined to the logo path.
		ImageUtil.setImage(mContext, iv_img1, Constant.URL.FileServer.DOWNLOAD_PIC_PATH +Dietitian.getInstance(mContext).getLogoPath());
		tv_name.setText(Dietitian.getInstance(mContext).getRealName());
	}

	@Override
	public void onClick(View v) {
		// Only my_artical_ll fills this bundle; every other case passes null.
		Bundle b = new Bundle();
		switch (v.getId()) {
		case R.id.account_center_rl://账户中心
			// Same account call as DIYFragment, with "4" in place of "2".
			Util.canUseMoney(mContext,"4");
			break;
		case R.id.search_iv:
			Util.startActivity(mContext, SearchActivity.class, null);
			break;
		// login_ll and personal_info_ll lead to the same login-gated DietitianShopInfoActivity.
		case R.id.login_ll:
			Util.startActivityNeedLogin(mContext, DietitianShopInfoActivity.class, null);
			break;
		case R.id.personal_info_ll:
			Util.startActivityNeedLogin(mContext, DietitianShopInfoActivity.class, null);
			break;
		case R.id.my_artical_ll:
			// The id from the Dietitian singleton limits the article list to the current
			// dietitian.
			b.putString("dietitianId", Dietitian.getInstance(mContext).getId());
			Util.startActivity(mContext, ArticalListActivity.class, b);
			break;

		// my_package_ll and evaluate_ll use the plain start, while the two publish entries below
		// use startActivityNeedLogin.
		case R.id.my_package_ll:
			Util.startActivity(mContext, DietitianComboActivity.class, null);
			break;
		case R.id.evaluate_ll:
			Util.startActivity(mContext, EvaluateActivity.class, null);
			break;
		case R.id.release_package://发布套餐
			Util.startActivityNeedLogin(mContext, ReleaseComboActivity.class, null);
			break;
		case R.id.release_article://发表文章
			Util.startActivityNeedLogin(mContext, PublishArticleActivity.class, null);
			break;
		case R.id.scan_iv:
			Util.startActivity(mContext, CaptureActivity.class, null);
			break;
		default:
			break;
		}
	}

}
