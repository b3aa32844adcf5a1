/*
 * Lets the user rate a fruit item from an order, attach up to five photos and post the review to
 * the server. onCreate reads the goods id, picture path and order number from the Intent, then
 * initView wires the views. A chosen or captured photo comes back through onActivityResult and
 * goes to handleImage, then to submitImage; only after the upload returns a UUID is it added to
 * addImageList, the list the grid adapter also shows. submit reads the radio buttons, rating bars,
 * text and those UUIDs and sends them in one request.
 */
package com.cydeto.freshfruit.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.cydeto.freshfruit.R;
import com.cydeto.freshfruit.adapter.ImageAddAdapter;
import com.cydeto.freshfruit.base.CommonTitleYesActivity;
import com.cydeto.freshfruit.bean.AddImage;
import com.cydeto.freshfruit.bean.fastjson.BaseBean;
import com.cydeto.freshfruit.callback.BtnClickListener;
import com.cydeto.freshfruit.callback.NetCallBack;
import com.cydeto.freshfruit.callback.UploadPicCallBack;
import com.cydeto.freshfruit.dialog.CommonDialog;
import com.cydeto.freshfruit.util.Constant;
import com.cydeto.freshfruit.util.DirManager;
import com.cydeto.freshfruit.util.ImageUtil;
import com.cydeto.freshfruit.util.NetUtil;
import com.cydeto.freshfruit.util.OrderOperator;
import com.cydeto.freshfruit.util.SelectPicUtil;
import com.cydeto.freshfruit.util.role.User;
import com.cydeto.freshfruit.view.FGridView;
import com.cydeto.freshfruit.view.NotificationToast;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Acts as the grid's item-click listener, so a tap on an uploaded thumbnail offers deletion. It is
 * also the click listener for the views registered in initView.
 */
public class CommentActivity extends CommonTitleYesActivity implements AdapterView.OnItemClickListener{
	private TextView publishTv;// 发布
	private RadioButton commentGoodRt;// 好
	private RadioButton commentCommonRt;// 中
	private RadioButton commentBadRt;// 差
	private RadioButton fruitFreshRb;// 新鲜
	private RadioButton fruitCommonRb;// 一般
	private RadioButton fruitBadRb;// 不新鲜
	/**
	 * The yes/no pair becomes the "enough" parameter: 1 when yes is checked, 0 when no is checked.
	 */
	private RadioButton yesRb;// 是
	private RadioButton noRb;// 否
	
	// 商品评分
	private RatingBar goodsDescriptionRb;// 商品描述相符
	private RatingBar sellerServiceRb;// 卖家服务态度
	private RatingBar logisticsServiceRb;// 物流配送服务
	
	private EditText commentContentEt;// 评论内容
	
	private FGridView imageGridView;
	private TextView addImageTv;// +号添加图片
	/**
	 * Holds only images whose upload has finished. The grid adapter shares this list, so each
	 * change must be followed by notifyDataSetChanged. Its size is what caps picking at five.
	 */
	private List<AddImage> addImageList;
	private ImageAddAdapter mImageAdapter;
	
	/**
	 * Last decoded picture; handleImage overwrites it on every result.
	 */
	private Bitmap imageBitmap;
	/**
	 * One file path is reused for every picture. The camera result is read from it, and each
	 * decoded image is saved back to it before upload.
	 */
	private String imagePath;// 照片路径
	
	private ImageView fruitIamge;// 水果图片（订单中水果图片）
	/**
	 * Appended to the download base URL to show the order's fruit picture.
	 */
	private String picpath;
	
	/**
	 * Sent as the orderInfoId parameter in submit.
	 */
	private String shopSn;
	private String goodsId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comment);
		setTitleText("商品评价");
		
		// The extras are read before initView because initView already uses picpath to load the
		// picture.
		goodsId = getIntent().getStringExtra("goodsId");
		picpath = getIntent().getStringExtra("picPath");
		shopSn = getIntent().getStringExtra("shopSn");
		
		initView();
	}

	private void initView() {
		commentGoodRt = (RadioButton) findViewById(R.id.good_rb);
		commentCommonRt = (RadioButton) findViewById(R.id.common_rb);
		commentBadRt = (RadioButton) findViewById(R.id.bad_rb);
		
		fruitFreshRb = (RadioButton) findViewById(R.id.fruit_fresh_rb);
		fruitFreshRb.setOnClickListener(this);
		fruitCommonRb = (RadioButton) findViewById(R.id.fruit_common_rb);
		fruitCommonRb.setOnClickListener(this);
		fruitBadRb = (RadioButton) findViewById(R.id.fruit_bad_rb);
		fruitBadRb.setOnClickListener(this);
		yesRb = (RadioButton) findViewById(R.id.yes_rb);
		yesRb.setOnClickListener(this);
		noRb = (RadioButton) findViewById(R.id.no_rb);
		noRb.setOnClickListener(this);
		
		publishTv = (TextView) findViewById(R.id.submit_tv);
		publishTv.setOnClickListener(this);
		
		fruitIamge = (ImageView) findViewById(R.id.fruit_iv);
		ImageUtil.setImage(mContext, fruitIamge, Constant.URL.FileServer.DOWNLOAD_PIC_PATH + picpath);
		
		goodsDescriptionRb = (RatingBar) findViewById(R.id.goods_description_rb);
		sellerServiceRb = (RatingBar) findViewById(R.id.seller_service_rb);
		logisticsServiceRb = (RatingBar) findViewById(R.id.logistics_service_rb);
		
		commentContentEt = (EditText) findViewById(R.id.input_comment);
		
		imageGridView = (FGridView) findViewById(R.id.goods_image_gv);
		imageGridView.setOnItemClickListener(this);
		
		addImageTv = (TextView) findViewById(R.id.image_add_tv);
		addImageTv.setOnClickListener(this);
		
		addImageList = new ArrayList<AddImage>();
		// Taken once here and passed to the select-picture dialog, so a camera result (request
		// code 1) can later be read back from this same path.
		imagePath = DirManager.getCameraCaptureFilePath(mContext);
		mImageAdapter = new ImageAddAdapter(mContext, addImageList);
		imageGridView.setAdapter(mImageAdapter);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 0 takes the image URI from the returned Intent. Code 1 rebuilds the URI
		// from imagePath instead. Any result other than RESULT_OK is ignored.
		if (requestCode == 0) {
			if (resultCode == RESULT_OK) {
				handleImage(data, data.getData());
			}
		} else if (requestCode == 1) {
			if (resultCode == RESULT_OK) {
				File imageFile = new File(imagePath);
				handleImage(data, Uri.fromFile(imageFile));
			}
		}
	}
	
	// 处理图片
	private void handleImage(Intent data, Uri uri) {
		// A null URI adds nothing to the list.
		if (uri != null) {
			try {
				imageBitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(uri));
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			if (imageBitmap != null) {
				// The bitmap is written to imagePath so that the upload always sends a file,
				// whether the picture came from the camera or from a content URI.
				ImageUtil.saveFile(mContext, imageBitmap, imagePath);
				final AddImage addImage = new AddImage();
				addImage.setBmp(imageBitmap);
				addImage.setImageUrl(imagePath);
				// Marks the entry as a real picture for ImageAddAdapter.
				addImage.setAddImage(false);
				submitImage(addImage);
			}
		}
	}
	
	// 上传图片
	private void submitImage(final AddImage addImage) {
		String imageUrl = addImage.getImageUrl();
		NetUtil.uploadPhoto(mContext, Constant.URL.FileServer.UPLOAD_IMG, null, new File(
				imageUrl), new UploadPicCallBack() {
			@Override
			public void uploadFinish(String uuid) {
				// The entry joins the list only in this callback, so the thumbnail appears, and
				// submit can send its UUID, only once the server has returned one.
				addImage.setImageUUID(uuid);
				addImageList.add(addImage);
				// The grid becomes visible when the first upload finishes.
				imageGridView.setVisibility(View.VISIBLE);
				mImageAdapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
		final String[] strs = {"取消", "删除"};
		CommonDialog.create(mContext, strs, "要删除上传图片吗？", new BtnClickListener() {
			@Override
			public void btnRight() {
				// Uses the position captured when the item was tapped; removing it shifts the
				// later items down by one.
				addImageList.remove(position);
				mImageAdapter.notifyDataSetChanged();
			}
			
			@Override
			public void btnLeft() {}
		}, true).show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fruit_fresh_rb:
			// The selected freshness option gets white text and the others black. These clicks
			// only recolour the text; submit reads the checked state itself.
			fruitFreshRb.setTextColor(getResources().getColor(R.color.white));
			fruitCommonRb.setTextColor(getResources().getColor(R.color.black));
			fruitBadRb.setTextColor(getResources().getColor(R.color.black));
			break;
			
		case R.id.fruit_common_rb:
			fruitFreshRb.setTextColor(getResources().getColor(R.color.black));
			fruitCommonRb.setTextColor(getResources().getColor(R.color.white));
			fruitBadRb.setTextColor(getResources().getColor(R.color.black));
			break;
			
		case R.id.fruit_bad_rb:
			fruitFreshRb.setTextColor(getResources().getColor(R.color.black));
			fruitCommonRb.setTextColor(getResources().getColor(R.color.black));
			fruitBadRb.setTextColor(getResources().getColor(R.color.white));
			break;
			
		case R.id.yes_rb:
			yesRb.setTextColor(getResources().getColor(R.color.white));
			noRb.setTextColor(getResources().getColor(R.color.black));
			break;
			
		case R.id.no_rb:
			yesRb.setTextColor(getResources().getColor(R.color.black));
			noRb.setTextColor(getResources().getColor(R.color.white));
			break;
			
		case R.id.image_add_tv:
			
			// With four images the picture dialog opens; with five, the toast is shown instead.
			if (addImageList != null) {
				if (addImageList.size() < 5) {
					SelectPicUtil.showSelectPicDialog(this, imagePath);
				} else {
					NotificationToast.toast(mContext, "最多可以上传5张图片！");
				}
			}
			
			break;
			
		case R.id.submit_tv:
			submit();
			break;

		default:
			break;
		}
	}
	
	private void submit() {
		String goodsComment = "";// 1好评，0中评  -1差评
		String fruitFresh = "";// 1 新鲜 2 一般 3 不新 
		String enough = "";// 1 够甜  0不够甜
		
		// Each rating is rounded to a whole number and sent as a string, e.g. 3.5 becomes "4" and
		// 2.4 becomes "2".
		String goodsDescription = Math.round(goodsDescriptionRb.getRating())+"";// 商品相符
		String sellerService = Math.round(sellerServiceRb.getRating())+"";// 卖家服务
		String logisticsService = Math.round(logisticsServiceRb.getRating())+"";// 物流服务
		String commentStr = commentContentEt.getText().toString()+"";// 评论内容
		
		String imageUrlStr = "";
		
		// Empty text is the only thing that blocks submission; an unselected group is sent as an
		// empty string.
		if (TextUtils.isEmpty(commentStr)) {
			NotificationToast.toast(mContext, "评论内容不能为空！");
			return;
		}
		
		if (commentGoodRt.isChecked()) {
			goodsComment = "1";
		} else if (commentCommonRt.isChecked()) {
			goodsComment = "0";
		} else if (commentBadRt.isChecked()) {
			goodsComment = "-1";
		}
		
		if (fruitFreshRb.isChecked()) {
			fruitFresh = "1";
		} else if (fruitCommonRb.isChecked()) {
			fruitFresh = "2";
		} else if (fruitBadRb.isChecked()) {
			fruitFresh = "3";
		}
		
		if (yesRb.isChecked()) {
			enough = "1";
		} else if (noRb.isChecked()) {
			enough = "0";
		}
		
		// Joins the UUIDs with a trailing comma, e.g. u1 and u2 give "u1,u2,". Entries with an
		// empty UUID are skipped, and no images gives "".
		if (addImageList != null && addImageList.size() > 0) {
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < addImageList.size(); i++) {
				String strUUID = addImageList.get(i).getImageUUID();
				if (!TextUtils.isEmpty(strUUID)) {
					sb.append(strUUID + ",");
				}
			}
			imageUrlStr = sb.toString();
		}
		
		// LinkedHashMap keeps the parameters in insertion order.
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("token", User.getInstance(mContext).getToken());
		params.put("orderInfoId",shopSn);
		params.put("goodsId", goodsId);
		params.put("reteLevel", goodsComment);
		params.put("fresh", fruitFresh);
		params.put("enough", enough);
		params.put("goodsDes", goodsDescription);
		params.put("attitude", sellerService);
		params.put("logistics", logisticsService);
		params.put("showPicIds", imageUrlStr);
		params.put("rateContent", commentStr);
		NetUtil.send(mContext, Constant.URL.Api.COMMENT_GOODS, params, new NetCallBack() {	
			@Override
			public void onSuccess(String result) {
				BaseBean bean = JSON.parseObject(result, BaseBean.class);
				// On success, calls OrderOperator.onOperator, returns RESULT_OK to the caller and
				// closes. Otherwise it shows the server's msg and the screen stays open.
				if(bean.succ) {
					OrderOperator.getInstance().onOperator();
					setResult(RESULT_OK);
					finish();
				} else {
					NotificationToast.toast(mContext, bean.msg);
				}
				
			}
			
			@Override
			public void onFailed(String error) {
				// On a connection failure the input stays on screen, so the user can press publish
				// again.
				NotificationToast.toast(mContext, "服务器连接失败");
			}
		});
	}
	
}
