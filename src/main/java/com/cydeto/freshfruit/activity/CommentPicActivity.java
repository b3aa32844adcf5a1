/*
 * Shows review pictures in a swipeable ViewPager with a "current/total" counter. initViewPager
 * builds five ImageViews, each loaded from a fixed address, passes them to CommentPicAdapter and
 * registers this activity as the page listener. onPageScrolled keeps the counter in step, while
 * the other two page callbacks only log. initView must run first because initViewPager already
 * writes the counter text.
 */
package com.cydeto.freshfruit.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydeto.freshfruit.R;
import com.cydeto.freshfruit.adapter.CommentPicAdapter;
import com.cydeto.freshfruit.base.CommonTitleYesActivity;
import com.cydeto.freshfruit.util.FLog;
import com.cydeto.freshfruit.util.ImageUtil;

import java.util.ArrayList;
import java.util.List;

public class CommentPicActivity extends CommonTitleYesActivity implements ViewPager.OnPageChangeListener {
	
	private TextView imageNum;
	/**
	 * One-based page number shown in the counter; it starts at 1 to match the first page.
	 */
	private int currentNum = 1;
	private int countImage;
	
	private ViewPager viewPager;// 商品图片viewpager
	private List<ImageView> imageViews;// 效果为显示banner图片的list
	private CommentPicAdapter viewPagerAdapter;// 效果为显示banner图片的adapter
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comment_pic);
		setTitleText("图片详情");
		
		initView();
		initViewPager();
		
	}
	
	private void initView() {
		imageNum = (TextView) findViewById(R.id.image_num);
	}

	// 初始化ViewPager
	private void initViewPager() {
		viewPager = (ViewPager) findViewById(R.id.view_pager);
		final RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) viewPager.getLayoutParams(); // 取控件当前的布局参数
		viewPager.setLayoutParams(linearParams);
		
		imageViews = new ArrayList<ImageView>();
		for (int i = 0; i < 5; i++) {
			ImageView imageView = new ImageView(mContext);
			if (i == 0) {
				ImageUtil.setImage(mContext, imageView, "http://image.lxway.com/thumb/280x220/5/80/58002b9cf9b5b1547c10367684d2c946.png");
			} else if (i == 1) {
				ImageUtil.setImage(mContext, imageView, "http://d.lanrentuku.com/down/png/0904/Apple_pro/Apple_pro_19.png");
			} else if (i == 2) {
				ImageUtil.setImage(mContext, imageView, "http://pic14.nipic.com/20110522/7411759_164157418126_2.jpg");
			} else if (i == 3) {
				ImageUtil.setImage(mContext, imageView, "http://seo.pingce.cc/uploads/allimg/141001/1-14100119152bR.jpg");
			} else if (i == 4) {
				ImageUtil.setImage(mContext, imageView, "http://pic.baike.soso.com/p/20110226/20110226195132-166127831.jpg");
			}
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageViews.add(imageView);
		}
		// The total in the counter is the list size, five here.
		countImage = imageViews.size();
		imageNum.setText(currentNum + "/" + countImage);
		viewPagerAdapter = new CommentPicAdapter(imageViews);
		viewPager.setCurrentItem(536870911);
		viewPager.setAdapter(viewPagerAdapter);
		viewPager.setOnPageChangeListener(CommentPicActivity.this);
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
		FLog.v("-----1:"+arg0);
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		// The position reported is the leftmost visible page, e.g. position 2 shows "3/5". The
		// text is only rewritten when that number changes, not on every scroll frame.
		if (currentNum != (arg0+1)) {
			currentNum = (arg0+1);
			imageNum.setText(currentNum + "/" + countImage);
		}
		
	}

	@Override
	public void onPageSelected(int arg0) {
		FLog.v("-----3:"+arg0);
	}
	
}
