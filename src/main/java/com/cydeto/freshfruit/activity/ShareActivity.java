/*
 * A share panel that reads a title, summary, link and image address from the launching intent and
 * sends them to one of five targets: QQ friends, QQ Zone, WeChat chat, WeChat Moments or Weibo.
 * onCreate builds the QQ and Weibo SDK handles and animates four of the icons. A tap closes the
 * panel and hands the stored fields to the matching share method. The WeChat and Weibo targets get
 * a bitmap decoded from app resources instead of the image address. The class also implements the
 * WeChat and Weibo response callbacks.
 */
package com.cydeto.freshfruit.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.cydeto.freshfruit.R;
import com.cydeto.freshfruit.util.AccessTokenKeeper;
import com.cydeto.freshfruit.util.Util;
import com.cydeto.freshfruit.view.NotificationToast;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.utils.Utility;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

public class ShareActivity extends Activity implements IWXAPIEventHandler, View.OnClickListener, IWeiboHandler.Response {
    private Context mContext;
    private ImageView qqShare;
    private ImageView qZoneShare;
    private ImageView wxShare;
    private ImageView wxCircleShare;
    private ImageView wbShare;

    private Tencent mTencent;

    /** 微博分享的接口实例 */
    private IWeiboShareAPI  mWeiboShareAPI = null;
    private String title;
    private String summary;
    private String url;
    private String imageUrl;
    
    /**
     * Shared by the QQ and QQ Zone shares and by onActivityResult; all three of its callbacks
     * ignore the outcome.
     */
    private IUiListener qqListener = new IUiListener() {

		@Override
		public void onComplete(Object response) {}

		@Override
		public void onError(UiError e) {}

		@Override
		public void onCancel() {}
	};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_share);
        
        mContext = this;
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
        qqShare = (ImageView) findViewById(R.id.qq_share);
        qZoneShare = (ImageView) findViewById(R.id.qzone_share);
        wxShare = (ImageView) findViewById(R.id.wx_share);
        wxCircleShare = (ImageView) findViewById(R.id.wx_circle_share);
        wbShare = (ImageView) findViewById(R.id.wb_share);
        
        Animation qq_anim = AnimationUtils.loadAnimation(mContext, R.anim.translate_qq);
        Animation qzone_anim = AnimationUtils.loadAnimation(mContext, R.anim.translate_qzone);
        Animation pengyouquan_anim = AnimationUtils.loadAnimation(mContext, R.anim.translate_pengyouquan);
        Animation weibo_anim = AnimationUtils.loadAnimation(mContext, R.anim.translate_weibo);
        // Only four icons get an entrance animation; the WeChat chat icon appears without one.
        qqShare.startAnimation(qq_anim);
        qZoneShare.startAnimation(qzone_anim);
        wxCircleShare.startAnimation(pengyouquan_anim);
        wbShare.startAnimation(weibo_anim);
        
        qqShare.setOnClickListener(this);
        qZoneShare.setOnClickListener(this);
        wxShare.setOnClickListener(this);
        wxCircleShare.setOnClickListener(this);
        wbShare.setOnClickListener(this);
        
      // 创建微博分享接口实例
      mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");
      mWeiboShareAPI.registerApp();
       
      // When the activity is recreated with saved state, the current intent is handed to the Weibo
      // SDK, which reports any result it carries through onResponse.
      if (savedInstanceState != null) {
          mWeiboShareAPI.handleWeiboResponse(getIntent(), this);
      }
      
      // Read from the extras "title", "summary", "url" and "imgUrl". A missing extra leaves its
      // field null, and the null is passed on to the share call unchanged.
      title = getIntent().getStringExtra("title");
      summary = getIntent().getStringExtra("summary");
      url = getIntent().getStringExtra("url");
      imageUrl = getIntent().getStringExtra("imgUrl");
    }
    
    /** 
     * QQ分享消息到好友（图文） 
     */  
      public void QQShare(String title,String summary,String url,String imageUrl){
    	  // Both QQ targets check for the QQ package first and stop with a toast when it is
    	  // absent.
    	  if(!Util.isInstall(mContext, "com.tencent.mobileqq")) {
  			NotificationToast.toast(mContext, "请安装QQ或将QQ更新到最新版本");
  			return;
  		  }
          Bundle params = new Bundle();
          //图文分享
          params.putInt("req_type", 1);
          //标题
          params.putString("title", title);
          //分享内容摘要
          params.putString("summary", summary );
          //点击消息之后跳转的页面
          params.putString("targetUrl", url);
          //图片地址
          params.putString("imageUrl",  imageUrl);
          //分享应用的名字
          params.putString("appName", "鲜果坊");
          params.putInt("cflag", 0x00);
          mTencent.shareToQQ(this, params, qqListener);
      }  
            
    /** 
     * QQ空间分享（图文） 
     */  
      public void QZoneShare(String title,String summary,String url,String imageUrl){
    	  if(!Util.isInstall(mContext, "com.tencent.mobileqq")) {
  			NotificationToast.toast(mContext, "请安装QQ或将QQ更新到最新版本");
  			return;
  		  }
          Bundle params = new Bundle();
          //图文（可链接）分享
          params.putInt("req_type", 1);
          //标题
          params.putString("title", title);
          //分享内容摘要
          params.putString("summary", summary);
          //点击消息之后跳转的页面
          params.putString("targetUrl", url);
          //分享图片地址
          ArrayList<String> imgs = new ArrayList<String>();
          imgs.add(imageUrl);
          // QQ Zone takes the image address as a one-element list under the "imageUrl" key, while
          // QQShare puts a single string under the same key.
          params.putStringArrayList("imageUrl",imgs);
          
          if(mTencent != null) {
        	  mTencent.shareToQzone(this, params, qqListener);
          }
      }
        
    /** 
     * 微信显示分享消息 
     * isFlag = true 朋友圈 
     * isFlag = false 微信好友 
     */  
      public void WXShare(String title,String description,Bitmap bmp,boolean isFlag,String url){  
          //APP_ID,是在微信开发平台注册应用的时候分配的AppID.  
          IWXAPI api =  WXAPIFactory.createWXAPI(mContext, "YOUR_WECHAT_APP_ID");  
          // 判断微信客户端是否安装或者判断微信客户端到的API支持版本  
          if(api.isWXAppInstalled() && api.isWXAppSupportAPI()){
	          // The message wraps a web page link, and the bitmap becomes its thumbnail.
	          // bmpToByteArray is called with recycling on, so the bitmap cannot be drawn again
	          // after this call.
	          WXWebpageObject webpage = new WXWebpageObject();  
	          webpage.webpageUrl = url;   
	          WXMediaMessage msg = new WXMediaMessage(webpage);  
	          msg.title = title;  
	          msg.description = description;   
	          msg.thumbData = bmpToByteArray(bmp,true);  //设置缩略图  
	          SendMessageToWX.Req req = new SendMessageToWX.Req();  
	          req.transaction = buildTransaction("webpage");  
	          req.message = msg;  
	          // isFlag picks the scene: true posts to Moments (WXSceneTimeline), and false sends
	          // to a chat (WXSceneSession).
	          req.scene =isFlag?SendMessageToWX.Req.WXSceneTimeline:SendMessageToWX.Req.WXSceneSession;   
	          api.sendReq(req);  
          } else {
        	  NotificationToast.toast(mContext, "请安装微信客户端");
          }
      }  
        
      /**
       * The ternary covers the whole concatenation. A null type yields just the current
       * milliseconds; otherwise the type is prefixed, so "webpage" at 12345 ms gives
       * "webpage12345". Sends made in different milliseconds get different ids.
       */
      public static String buildTransaction(final String type) {  
          return (type == null) ? String.valueOf(System.currentTimeMillis()) : type  
                  + System.currentTimeMillis();  
      }    
        
      /**
       * Encodes the bitmap as PNG into a byte array; PNG is lossless, so the quality value 100 has
       * no effect. When needRecycle is true the bitmap is recycled right after compression, so the
       * caller must not use it afterwards.
       */
      public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {  
          ByteArrayOutputStream output = new ByteArrayOutputStream();  
          bmp.compress(Bitmap.CompressFormat.PNG, 100, output);   
          if (needRecycle) {  
              bmp.recycle();  
          }  
            
          // The bytes are copied out before close; closing a ByteArrayOutputStream has no effect
          // on data already written.
          byte[] result = output.toByteArray();  
          try {  
              output.close();  
          } catch (Exception e) {  
              e.printStackTrace();  
          }  
            
          return result;  
      }
      
    /** 微博分享 */
      @SuppressWarnings("deprecation")
	private void WeiboShareWebpage(String title,String description,Bitmap bmp,String url){
          // If the installed Weibo app supports the share API, the message carries only the image
          // and the web page and is sent directly. Otherwise a text object is added, and the
          // request goes through the call that takes auth info and the stored token.
          if (mWeiboShareAPI.isWeiboAppSupportAPI()) {
              //当前应用支持分享Api  
        	  WeiboMultiMessage weiboMessage = new WeiboMultiMessage();// 初始化微博的分享消息 
        	  weiboMessage.imageObject = getImageObj(bmp);
              weiboMessage.mediaObject = getWebpageObj(title,description,bmp,url);
        	  // 初始化从第三方到微博的消息请求
              SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
              // 用transaction唯一标识一个请求
              request.transaction = String.valueOf(System.currentTimeMillis());
              request.multiMessage = weiboMessage;
              //发送
              mWeiboShareAPI.sendRequest(this,request);
          } else {
              //当前版本不支持分享Api 
        	  WeiboMultiMessage weiboMessage = new WeiboMultiMessage();// 初始化微博的分享消息 
        	  weiboMessage.textObject = getTextObj(title,description);
              weiboMessage.imageObject = getImageObj(bmp);
              weiboMessage.mediaObject = getWebpageObj(title,description,bmp,url);
              //初始化从第三方到微博的消息请求 
              SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
              //用transaction唯一标识一个请求 
              request.transaction = String.valueOf(System.currentTimeMillis());
              request.multiMessage = weiboMessage;
              // 授权信息
              AuthInfo authInfo = new AuthInfo(this, "YOUR_WEIBO_APP_KEY", url,
                      "email,direct_messages_read,direct_messages_write,"
                      + "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
                      + "follow_app_official_microblog,invitation_write");
              Oauth2AccessToken accessToken = AccessTokenKeeper.readAccessToken(getApplicationContext());
              // With no saved token, an empty string is passed in its place.
              String token = "";
              if (accessToken != null) {
                  token = accessToken.getToken();
              }
              //发送
              mWeiboShareAPI.sendRequest(this,request,authInfo,token,new WeiboAuthListener() {  
            	    
                  @Override  
                  public void onWeiboException( WeiboException arg0 ) {
                  }  
            	    
                  @Override  
                  public void onComplete( Bundle bundle ) {
                      // A token returned from authorization is parsed and saved, so a later share
                      // reads it through AccessTokenKeeper.
                      Oauth2AccessToken newToken = Oauth2AccessToken.parseAccessToken(bundle);  
                      AccessTokenKeeper.writeAccessToken(getApplicationContext(), newToken);  
                  }
            	    
                  @Override  
                  public void onCancel() {  
                  }  
              });  
          }
      }

      private TextObject getTextObj(String title,String summary) {
          TextObject textObject = new TextObject();
          // Positional format: title, then summary, then the fixed site link. For example, title
          // "A" and summary "B" give 【A，B】 followed by the fixed share-source text and the link.
          String content = "【%1$s，%2$s】分享自【鲜果坊】%3$s";
          content = String.format(content, title,summary,"http://www.shop.example");
          textObject.text = content;
          return textObject;
      }

      private ImageObject getImageObj(Bitmap bitmap) {
          ImageObject imageObject = new ImageObject();
          imageObject.setImageObject(bitmap);
          return imageObject;
      }
      
      private WebpageObject getWebpageObj(String title,String summary,Bitmap bitmap,String url) {
          WebpageObject mediaObject = new WebpageObject();
          // A fresh GUID on each call identifies each web page object.
          mediaObject.identify = Utility.generateGUID();
          // The heading joins title and summary with a full-width comma and appends the app name;
          // the summary alone becomes the description.
          mediaObject.title = title + "，" + summary + "鲜果坊";
          mediaObject.description = summary;
          // 设置缩略图
          mediaObject.setThumbImage(bitmap);
          mediaObject.actionUrl = url;
          mediaObject.defaultText = title;
          return mediaObject;
      }
      
      
	@Override
	public void onClick(View v) {
		// finish only schedules the close. The rest of onClick still runs, so the share starts
		// from an activity that is already finishing.
		finish();
		switch (v.getId()) {
		case R.id.qq_share:
			QQShare(title, summary, url, imageUrl);
			break;
		case R.id.qzone_share:
			QZoneShare(title, summary, url, imageUrl);
			break;
		case R.id.wx_share:
			// The WeChat entries decode the launcher icon as the thumbnail, while Weibo uses a
			// different drawable. The image address from the intent is used only by the QQ
			// targets.
			Bitmap bmp2 = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
			WXShare(title, summary, bmp2, false, url);
			break;
		case R.id.wx_circle_share:
			Bitmap bmp3 = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
			WXShare(title, summary, bmp3, true, url);
			break;
		case R.id.wb_share:
			Bitmap bmp4 = BitmapFactory.decodeResource(getResources(), R.drawable.phonelogo);
			WeiboShareWebpage(title, summary, bmp4, url);
			break;
		default:
			break;
		}
	}
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){  
    	super.onActivityResult(requestCode, resultCode, data);  
    	// Both request codes are forwarded to the QQ SDK with the same listener; any other code is
    	// ignored beyond the superclass call.
    	if(requestCode == 10103){  
    		Tencent.onActivityResultData(requestCode,resultCode,data,qqListener);  
    	}
    	if(requestCode == 10104){
    		Tencent.onActivityResultData(requestCode, resultCode, data, qqListener);  
    	}
    }  
    
  @Override  
    public void onReq(BaseReq req){  
    }  
      
    /**  
     * 处理微信的回调结果  
     */     
  	@Override  
      public void onResp(BaseResp resp){  
          String result = "";  
          NotificationToast.toast(mContext, result);
      }

	@Override
	public void onResponse(BaseResponse baseResp) {
		// Any Weibo result, success or not, closes the activity.
		finish();
	}
}
