/*
 * Shows images in a three-column grid ending with an add tile, backed by a list of image beans
 * that the adapter mirrors. Tapping the add tile opens a picture picker on the set activity.
 * uploadImg sends a file, and its callback appends the returned uuid through add. Tapping an image
 * asks for confirmation, then removes it. After each change the list is sorted by numeric id so
 * the add tile (id 100) stays last, and the adapter is refreshed. setActivity, setPicPath and
 * setGridMax feed the picker and the limit, so they belong before use.
 */
package com.cydeto.freshfruit.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.cydeto.freshfruit.R;
import com.cydeto.freshfruit.callback.BtnClickListener;
import com.cydeto.freshfruit.callback.UploadPicCallBack;
import com.cydeto.freshfruit.dialog.CommonDialog;
import com.cydeto.freshfruit.util.Constant;
import com.cydeto.freshfruit.util.ImageUtil;
import com.cydeto.freshfruit.util.NetUtil;
import com.cydeto.freshfruit.util.SelectPicUtil;
import com.cydeto.freshfruit.util.Util;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UploadImgLayout extends FGridView {

	// 图片管理
	private List<ImgBean> imgs = new ArrayList<ImgBean>();
	private String imgIds = "";// 逗号分隔的图片id串
	// 适配器
	private Adapter adapter;
	private Context context;
	// 屏幕宽度
	private int windowW;
	private final int columnNum = 3;
	private int columnWidth;// 图片宽和高
	// 添加图标
	private ImgBean addBean;
	/**
	 * Set true when the add tile is tapped; it is cleared only through setGridClick.
	 */
	public boolean isGridClick = false;
	/**
	 * The add tile is dropped once the image count equals this value; with the default 0 the limit
	 * is never reached.
	 */
	private int gridMax;
	private String picPath;
	private Activity activity;
	

	public UploadImgLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;

		// 设置宽度
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		windowW = wm.getDefaultDisplay().getWidth();

		// Each cell is a third of the screen width minus the pixel value of 2 dp, e.g. 1080 px
		// gives 360 px minus that margin, used for both width and height.
		columnWidth = windowW / 3 - Util.dip2px(context, 2);// 画面宽度除以列数就是图片宽度
		this.setColumnWidth(columnWidth);

		// The id "100" makes the add tile sort after image beans, whose ids are list sizes.
		addBean = new ImgBean("", "100", "", true);
		imgs.add(addBean);

		adapter = new Adapter();
		this.setAdapter(adapter);
		this.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> paret, View v, final int position, long id) {
				// position indexes imgs directly because the adapter shows imgs in order.
				ImgBean bean = imgs.get(position);
				if (bean.isAdd()) {// 是最后加号，加载图片
					isGridClick = true;
					SelectPicUtil.showSelectPicDialog(activity, picPath);
				} else {// 删除
					String[] strs = new String[] { "取消", "删除" };
					// Removal waits for the dialog; btnRight calls remove, which sorts and
					// refreshes on its own.
					CommonDialog.create(context, strs, "要删除上传图片吗？", new BtnClickListener() {

						@Override
						public void btnLeft() {

						}

						@Override
						public void btnRight() {
							remove(position);
						}
					}, true).show();

				}
				// 排序，图片，加号
				Collections.sort(imgs);
				adapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * id字符串，逗号
	 */
	public String getImgIds() {
		// Reset so repeated calls don't accumulate; uuids a and b give "a,b," with a trailing
		// comma.
		imgIds = "";
		// 跳过加号
		for(int i=0;i<imgs.size();i++){
			ImgBean bean = imgs.get(i);
			if(!bean.isAdd()){
				imgIds = imgIds+imgs.get(i).getUuid()+",";
			}
		}
		return imgIds;
	}
	/**
	 * 获取图片数量
	 */
	public int getImgsCount(){
		// The add tile is a list entry, so one is subtracted when it is present.
		int count = imgs.size();
		//有加号的情况
		boolean containsIsAdd = false;
		for(int i=0;i<imgs.size();i++){
			ImgBean bean = imgs.get(i);
			if(bean.isAdd()){
				containsIsAdd = true;
				break;
			}
		}
		if(containsIsAdd){
			count = count-1;
		}
		return count;
	}
	
	/**
	 * 设置图片字符串
	 */
	public void setImgIds(String imgIds) {
		if (TextUtils.isEmpty(imgIds))
			return;
		// Beans are appended to the current list, and empty pieces are skipped, so "x,,y" adds two
		// images.
		String[] split = imgIds.split(",");
		for (int i = 0; i < split.length; i++) {
			String imgId = split[i];
			if (TextUtils.isEmpty(imgId))
				continue;
			// The id is the list size before adding, e.g. with only the add tile present the first
			// image gets id "1".
			imgs.add(new ImgBean(imgId, imgs.size() + "", "", false));
			int size = imgs.size();
			if (size - 1 == gridMax) {// 最后一个已经加入，移除加号
				imgs.remove(addBean);
			}
		}
		Collections.sort(imgs);
		adapter.notifyDataSetChanged();
	}
	
	public void uploadImg(String filePath){
		// On success the returned uuid becomes a new grid image through add.
		NetUtil.uploadPhoto(context, Constant.URL.FileServer.UPLOAD_IMG, null, new File(filePath), new UploadPicCallBack() {
			
			@Override
			public void uploadFinish(String uuid) {
				add(uuid);
			}
		});
	}

	class ImgBean implements Comparable<ImgBean> {
		public String uuid;// 图片上传得到的UUID
		public String id;// id号，用于排序
		public String localPath;// 本地图片路径，sd卡路径
		public boolean isAdd;// 是否是最后那个加号

		@Override
		public int compareTo(ImgBean another) {
			// Ids are compared as numbers, so ordering holds while image ids stay below 100.
			return Integer.valueOf(getId()).compareTo(Integer.valueOf(another.getId()));
		}

		public String getUuid() {
			return uuid;
		}

		public void setUuid(String uuid) {
			this.uuid = uuid;
		}

		public String getLocalPath() {
			return localPath;
		}

		public void setLocalPath(String localPath) {
			this.localPath = localPath;
		}

		public boolean isAdd() {
			return isAdd;
		}

		public void setAdd(boolean isAdd) {
			this.isAdd = isAdd;
		}

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public ImgBean(String uuid, String id, String localPath, boolean isAdd) {
			super();
			this.uuid = uuid;
			this.id = id;
			this.localPath = localPath;
			this.isAdd = isAdd;
		}

		public ImgBean() {
			super();
		}

	}

	class Adapter extends BaseAdapter {

		@Override
		public int getCount() {
			return imgs.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new ImageView is built for each call; convertView is not reused.
			ImageView iv = new ImageView(context);
			ViewGroup.LayoutParams params = new AbsListView.LayoutParams(columnWidth, columnWidth);
			iv.setLayoutParams(params);
			iv.setPadding(10, 10, 10, 10);

			iv.setScaleType(ImageView.ScaleType.FIT_XY);
			ImgBean bean = imgs.get(position);
			if (bean.isAdd()) {
				iv.setImageResource(R.drawable.add_pic);
			} else {
				// Image beans load their picture from the download path plus the uuid.
				ImageUtil.setImage(context, iv, Constant.URL.FileServer.DOWNLOAD_PIC_PATH+(imgs.get(position).getUuid()));
			}
			return iv;
		}

	}
	/** 添加图片 **/
	public void add(String uuid){
		imgs.add(new ImgBean(uuid,imgs.size() + "", "", false));
		int size = imgs.size();
		// With gridMax 3, the add tile plus three images gives size 4, and 4 − 1 = 3 drops the add
		// tile.
		if (size - 1 == gridMax) {// 最后一个已经加入，移除加号
			imgs.remove(addBean);
		}
		Collections.sort(imgs);
		adapter.notifyDataSetChanged();
	}
	/** 删除图片 */
	public void remove(int position){
		// Removing an image frees a slot, so the add tile is put back if the limit had dropped it.
		imgs.remove(position);
		boolean contains = imgs.contains(addBean);
		if (!contains) {
			imgs.add(addBean);
		}
		Collections.sort(imgs);
		adapter.notifyDataSetChanged();
	}
	
	public boolean isGridClick() {
		return isGridClick;
	}

	public void setGridClick(boolean isGridClick) {
		this.isGridClick = isGridClick;
	}
	
	/** 设置图片允许最大数量 */
	public void setGridMax(int gridMax) {
		this.gridMax = gridMax;
	}

	public void setPicPath(String picPath) {
		this.picPath = picPath;
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

}
