/*
 * Shows a two-entry side list that switches a grid between fruit-category mode (eight named image
 * tiles) and taste mode (ten image tiles). categoryClickSign records which mode the grid is in.
 * The grid's click handler reads it to send a tap either to clickCategory or to clickTaste. Each
 * of those launches an activity with one string extra chosen by the tile's index or name. The grid
 * starts in category mode.
 */
package com.cydeto.freshfruit.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;

import com.cydeto.freshfruit.R;
import com.cydeto.freshfruit.activity.ClassCategoryActivity;
import com.cydeto.freshfruit.activity.ClassTasteActivity;
import com.cydeto.freshfruit.adapter.CategoryListAdapter;
import com.cydeto.freshfruit.adapter.FruitFlavorAdapter;
import com.cydeto.freshfruit.adapter.FruitTypeAdapter;
import com.cydeto.freshfruit.base.BaseFragment;
import com.cydeto.freshfruit.bean.FruitCategoryData;
import com.cydeto.freshfruit.util.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * Receives grid clicks only; the side list uses its own anonymous listener.
 */
public class GuoKuFragment extends BaseFragment implements AdapterView.OnItemClickListener{

	private CategoryListAdapter mAdapter;
	private GridView categoryDetail;
	private ListView categoryList;
	private FruitTypeAdapter categoryAdapter;
	private FruitFlavorAdapter fuitAdapter;
	/**
	 * 0 means the grid holds category tiles and 1 means taste tiles; it starts at 0 to match the
	 * grid built in initListView.
	 */
	private int categoryClickSign = 0;
	private List<FruitCategoryData> mList = new ArrayList<FruitCategoryData>();
	
	//绘制type页界面
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view=View.inflate(mContext, R.layout.fragment_guo_ku, null);
		categoryList=(ListView)view.findViewById(R.id.category);
		initListView(view);
		return view;
	}

	private void initListView(View view){
		List<String> mlist=new ArrayList<String>();
		mlist.add("果艺分类");
		mlist.add("性味分类");
		mAdapter = new CategoryListAdapter(mContext,mlist);
		
		categoryList.setAdapter(mAdapter);
		// A tap highlights the entry and rebuilds the grid only when the item's text equals one of
		// the two labels; any other text leaves the mode unchanged but still refreshes the
		// highlight.
		categoryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				mAdapter.setSelectedItem(position);
				String classify = categoryList.getItemAtPosition(position).toString();
				if("性味分类".equals(classify)){
					gridViewShow();
				}else if("果艺分类".equals(classify)){
					gridViewCategory();
				}
				mAdapter.notifyDataSetChanged();
			}
		});		
		// The grid must be found before gridViewCategory runs, because that method sets the grid's
		// adapter.
		categoryDetail=(GridView)view.findViewById(R.id.category_detail);
		// Preselects the first entry so the highlight matches the category grid shown at start.
		mAdapter.setSelectedItem(0);
		gridViewCategory();
		categoryDetail.setOnItemClickListener(this);
	}
	
	/**
	 * The position is the grid index in taste mode, and the case order must match the order of the
	 * bitmaps added in gridViewShow. For example, position 2 sends classTaste "亚酸". Positions
	 * above 9 launch nothing.
	 */
	private void clickTaste(int position){
		Bundle bundle;
		switch (position) {
		case 0:
			bundle=new Bundle();
			bundle.putString("classTaste", "酸");
			Util.startActivity(mContext, ClassTasteActivity.class, bundle);
			break;
		case 1:
			bundle=new Bundle();
			bundle.putString("classTaste", "寒");
			Util.startActivity(mContext, ClassTasteActivity.class, bundle);
			break;
		case 2:
			bundle=new Bundle();
			bundle.putString("classTaste", "亚酸");
			Util.startActivity(mContext, ClassTasteActivity.class, bundle);
			break;
		case 3:
			bundle=new Bundle();
			bundle.putString("classTaste", "凉");
			Util.startActivity(mContext, ClassTasteActivity.class, bundle);
			break;
		case 4:
			bundle=new Bundle();
			bundle.putString("classTaste", "甜");
			Util.startActivity(mContext, ClassTasteActivity.class, bundle);
			break;
		case 5:
			bundle=new Bundle();
			bundle.putString("classTaste", "平");
			Util.startActivity(mContext, ClassTasteActivity.class, bundle);
			break;
		case 6:
			bundle=new Bundle();
			bundle.putString("classTaste", "涩");
			Util.startActivity(mContext, ClassTasteActivity.class, bundle);
			break;
		case 7:
			bundle=new Bundle();
			bundle.putString("classTaste", "温");
			Util.startActivity(mContext, ClassTasteActivity.class, bundle);
			break;
		case 8:
			bundle=new Bundle();
			bundle.putString("classTaste", "淡");
			Util.startActivity(mContext, ClassTasteActivity.class, bundle);
			break;
		case 9:
			bundle=new Bundle();
			bundle.putString("classTaste", "热");
			Util.startActivity(mContext, ClassTasteActivity.class, bundle);
			break;
		default:
			break;
		}
	}
	
	/**
	 * getItemAtPosition returns the grid adapter's item, and the cast assumes category mode. The
	 * name must match one built in gridViewCategory exactly, including the space in "苹果 、梨等". A
	 * name with no match launches nothing.
	 */
	private void clickCategory(int position){
		FruitCategoryData categoryData = (FruitCategoryData) categoryDetail.getItemAtPosition(position);
		String className = categoryData.getCateGoryName();
		// Example: tapping the third tile, "香蕉、葡萄等", calls changeActivity(2), which sends
		// className "浆果类".
		if("苹果 、梨等".equals(className)){
			changeActivity(0);
		}else if("桃子、杏等".equals(className)){
			changeActivity(1);
		}else if("香蕉、葡萄等".equals(className)){
			changeActivity(2);
		}else if("龙眼等".equals(className)){
			changeActivity(3);
		}else if("橙子等".equals(className)){
			changeActivity(4);
		}else if("芒果、人参果等".equals(className)){
			changeActivity(5);
		}else if("香瓜、哈密瓜等".equals(className)){
			changeActivity(6);
		}else if("甘蔗等".equals(className)){
			changeActivity(7);
		}
	}
	
	//性味分类显示
	private void gridViewShow(){
		// All ten drawables are decoded again on every switch to taste mode, so each switch
		// creates new Bitmap objects.
		List<Bitmap> list = new ArrayList<Bitmap>();
		Bitmap bitmap1 = BitmapFactory.decodeResource(getResources(),R.drawable.show_suan);
		Bitmap bitmap2 = BitmapFactory.decodeResource(getResources(),R.drawable.show_han);
		Bitmap bitmap3 = BitmapFactory.decodeResource(getResources(),R.drawable.show_yasuan);
		Bitmap bitmap4 = BitmapFactory.decodeResource(getResources(),R.drawable.show_liang);
		Bitmap bitmap5 = BitmapFactory.decodeResource(getResources(),R.drawable.show_tie);
		Bitmap bitmap6 = BitmapFactory.decodeResource(getResources(),R.drawable.show_ping);
		Bitmap bitmap7 = BitmapFactory.decodeResource(getResources(),R.drawable.show_se);
		Bitmap bitmap8 = BitmapFactory.decodeResource(getResources(),R.drawable.show_wen);
		Bitmap bitmap9 = BitmapFactory.decodeResource(getResources(),R.drawable.show_dan);
		Bitmap bitmap10 = BitmapFactory.decodeResource(getResources(),R.drawable.show_re);
		
		// List order fixes the tile positions that clickTaste's switch relies on.
		list.add(bitmap1);
		list.add(bitmap2);
		list.add(bitmap3);
		list.add(bitmap4);
		list.add(bitmap5);
		list.add(bitmap6);
		list.add(bitmap7);
		list.add(bitmap8);
		list.add(bitmap9);
		list.add(bitmap10);
		
		fuitAdapter = new FruitFlavorAdapter(mContext,list);
		categoryDetail.setAdapter(fuitAdapter);
		// Sets the same listener that initListView already registered.
		categoryDetail.setOnItemClickListener(this);
		// Set after the adapter swap so the next grid tap routes to clickTaste.
		categoryClickSign = 1;
	}
	
	//水果分类显示
	private void gridViewCategory(){
		// Each name is both the tile's label and the key clickCategory matches on. Tile i leads to
		// changeActivity(i).
		List<FruitCategoryData> list = new ArrayList<FruitCategoryData>();
		Bitmap bitmap1 = BitmapFactory.decodeResource(getResources(),R.drawable.show_ren);
		Bitmap bitmap2 = BitmapFactory.decodeResource(getResources(),R.drawable.show_hetao);
		Bitmap bitmap3 = BitmapFactory.decodeResource(getResources(),R.drawable.show_jiang);
		Bitmap bitmap4 = BitmapFactory.decodeResource(getResources(),R.drawable.show_jian);
		Bitmap bitmap5 = BitmapFactory.decodeResource(getResources(),R.drawable.show_gan);
		Bitmap bitmap6 = BitmapFactory.decodeResource(getResources(),R.drawable.show_re_dai);
		Bitmap bitmap7 = BitmapFactory.decodeResource(getResources(),R.drawable.show_gua);
		Bitmap bitmap8 = BitmapFactory.decodeResource(getResources(),R.drawable.show_other);
		
		list.add(new FruitCategoryData("苹果 、梨等",bitmap1));
		list.add(new FruitCategoryData("桃子、杏等",bitmap2));
		list.add(new FruitCategoryData("香蕉、葡萄等",bitmap3));
		list.add(new FruitCategoryData("龙眼等",bitmap4));
		list.add(new FruitCategoryData("橙子等",bitmap5));
		list.add(new FruitCategoryData("芒果、人参果等",bitmap6));
		list.add(new FruitCategoryData("香瓜、哈密瓜等",bitmap7));
		list.add(new FruitCategoryData("甘蔗等",bitmap8));
		
		categoryAdapter = new FruitTypeAdapter(mContext,list);
		categoryDetail.setAdapter(categoryAdapter);
		categoryClickSign = 0;
	}
	
	/**
	 * Maps 0 to 7 to the className extra for ClassCategoryActivity. With no default branch, any
	 * other value launches nothing.
	 */
	private void changeActivity(int num){
		Bundle bundle;
		switch (num) {
		case 0:
			bundle=new Bundle();
			bundle.putString("className", "仁果类");
			Util.startActivity(mContext, ClassCategoryActivity.class, bundle);
			break;
		case 1:
			bundle=new Bundle();
			bundle.putString("className", "核果类");
			Util.startActivity(mContext, ClassCategoryActivity.class, bundle);
			break;
		case 2:
			bundle=new Bundle();
			bundle.putString("className", "浆果类");
			Util.startActivity(mContext, ClassCategoryActivity.class, bundle);
			break;
		case 3:
			bundle=new Bundle();
			bundle.putString("className", "坚果类");
			Util.startActivity(mContext, ClassCategoryActivity.class, bundle);
			break;
		case 4:
			bundle=new Bundle();
			bundle.putString("className", "柑橘类");
			Util.startActivity(mContext, ClassCategoryActivity.class, bundle);
			break;
		case 5:
			bundle=new Bundle();
			bundle.putString("className", "热带水果类");
			Util.startActivity(mContext, ClassCategoryActivity.class, bundle);
			break;
		case 6:
			bundle=new Bundle();
			bundle.putString("className", "瓜果类");
			Util.startActivity(mContext, ClassCategoryActivity.class, bundle);
			break;
		case 7:
			bundle=new Bundle();
			bundle.putString("className", "其它水果");
			Util.startActivity(mContext, ClassCategoryActivity.class, bundle);
			break;
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Any sign other than 0 or 1 ignores the click.
		if(categoryClickSign==0){
			clickCategory(position);
		}else if(categoryClickSign==1){
			clickTaste(position);
		}
	}
}
