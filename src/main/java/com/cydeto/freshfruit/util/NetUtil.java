/*
 * Static helpers that check the device's active connection and talk to the server: form GET and
 * POST requests with text callbacks, multipart uploads, file downloads and the app-update dialogs.
 * send, sendWithOKHttp and uploadPhoto scan each non-empty response for the
 * Constant.URL.INVALID_TOKEN marker. When the marker is found they call showOffLineMsg instead of
 * the caller's callback, which logs the user out and ends the process. The update dialogs chain
 * into download, then either launch the package installer or run PatchApkTask on the saved patch.
 * Nothing is shared between calls, because each request builds a fresh HttpUtils or OkHttpClient.
 */
package com.cydeto.freshfruit.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.TextUtils;

import com.avos.avoscloud.okhttp.Call;
import com.avos.avoscloud.okhttp.Callback;
import com.avos.avoscloud.okhttp.FormEncodingBuilder;
import com.avos.avoscloud.okhttp.OkHttpClient;
import com.avos.avoscloud.okhttp.Request;
import com.avos.avoscloud.okhttp.Response;
import com.cydeto.freshfruit.bean.fastjson.CheckUpdateBean;
import com.cydeto.freshfruit.callback.BtnClickListener;
import com.cydeto.freshfruit.callback.NetCallBack;
import com.cydeto.freshfruit.callback.UploadPicCallBack;
import com.cydeto.freshfruit.dialog.TipDialog;
import com.cydeto.freshfruit.task.PatchApkTask;
import com.cydeto.freshfruit.util.role.User;
import com.cydeto.freshfruit.view.NotificationToast;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

//网络工具
public class NetUtil
{
	
	/**
	 * 检查网络
	 * @param context
	 * @return
	 */
	public static boolean isConn(Context context) {
		// True only when an active network exists and reports itself available; with no active
		// network (null) the result is false.
		boolean isConnect = false;
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = cm.getActiveNetworkInfo();
		if (networkInfo != null)
		{
			isConnect = networkInfo.isAvailable();
		}
		return isConnect;
	}

	/**
	 * 检查是否为移动网络
	 * @param context
	 * @return
	 */
	public static boolean isMobile(Context context) {
		// Judges by the active network's type alone, without checking availability; with no active
		// network it returns false.
		boolean mobileNet = false;
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = cm.getActiveNetworkInfo();
		if (networkInfo != null)
		{
			if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE)
			{
				mobileNet = true;
			}
			else
			{
				mobileNet = false;
			}
		}
		return mobileNet;
	}

	/**
	 * 检查是否为Wifi网络
	 * @param context
	 * @return
	 */
	public static boolean isWifi(Context context) {
		// Same type test as isMobile, but against TYPE_WIFI.
		boolean wifiNet = false;
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = cm.getActiveNetworkInfo();
		if (networkInfo != null)
		{
			if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI)
			{
				wifiNet = true;
			}
			else
			{
				wifiNet = false;
			}
		}
		return wifiNet;
	}

	/**
	 * 检查是否为蓝牙网络
	 * @param context
	 * @return
	 */
	public static boolean isBluetooth(Context context) {
		// Same type test as isMobile, but against TYPE_BLUETOOTH.
		boolean bluetooth = false;
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = cm.getActiveNetworkInfo();
		if (networkInfo != null)
		{
			if (networkInfo.getType() == ConnectivityManager.TYPE_BLUETOOTH)
			{
				bluetooth = true;
			}
			else
			{
				bluetooth = false;
			}
		}
		return bluetooth;
	}
	
	/**
	 * Http通信工具
	 */
	public static void send(final Context ctx, final String url, LinkedHashMap<String, String> params, final NetCallBack callback)
	{
		// When isConn is false nothing is sent and the callback is never called, so the caller
		// receives neither onSuccess nor onFailed.
		if (NetUtil.isConn(ctx))
		{
			HttpUtils http = new HttpUtils();
			FLog.d("【url】==>" + url);
			//参数列表
			RequestParams requestParams = new RequestParams();
			// LinkedHashMap keeps insertion order, so query parameters go out in the order the
			// caller put them; a null or empty map adds none.
			if (params != null && params.size() != 0)
			{
				Set<String> keySet = params.keySet();
				for (String key : keySet)
				{
					requestParams.addQueryStringParameter(key, params.get(key));
					FLog.d(key + " ==> " + params.get(key));
				}
			}
			final String[] split = url.split("/");
			//取url最后一段用于日志
			final String urlMethod = split[split.length - 1];
			// Appended after the caller's parameters, and its value differs on every call because
			// it is the current time in milliseconds.
			requestParams.addQueryStringParameter("timestamp", System.currentTimeMillis() + "");
			//发起网络请求
			http.send(HttpRequest.HttpMethod.GET, url, requestParams, new RequestCallBack<String>()
			{
				@Override
				public void onFailure(HttpException error, String msg)
				{
					FLog.d("【" + urlMethod + "】onFailed:" + error.getMessage());
					//回调
					if (callback != null)
					{
						callback.onFailed(msg);
					}
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo)
				{
					String str = responseInfo.result;
					FLog.d("【" + urlMethod + "】onSuccess:" + str);
					//返回内容
					if(!TextUtils.isEmpty(str))
					{
						
						// The token check runs before the callback, so a response containing the
						// marker never reaches onSuccess; an empty or null body reaches neither
						// onSuccess nor onFailed.
						if(str.contains(Constant.URL.INVALID_TOKEN))
						{
							showOffLineMsg(ctx);
						}
						else
						{
							//回调
							if (callback != null)
							{
								callback.onSuccess(str);
							}
						}
					}
				}
			});
		}
	}
	
	/**
	 * OKHttp通信工具
	 */
	public static void sendWithOKHttp(final Context ctx, final String url, LinkedHashMap<String, String> params, final NetCallBack callback)
	{
		// Same flow as send, except the parameters travel as a form-encoded POST body and no
		// timestamp is added.
		if (NetUtil.isConn(ctx))
		{
			OkHttpClient http = new OkHttpClient();
			FLog.d("url==>" + url);
			final String[] split = url.split("/");
			//取url最后一段用于日志
			final String urlMethod = split[split.length - 1];
			//参数列表
			FormEncodingBuilder builder = new FormEncodingBuilder();
			if (params != null && params.size() != 0)
			{
				Set<String> keySet = params.keySet();
				for (String key : keySet)
				{
					builder.add(key, params.get(key));
					FLog.d(key + " ==> " + params.get(key));
				}
			}
			//发起网络请求
			final Request request = new Request.Builder()
			.url(url)
			.post(builder.build())
			.build();
			Call call = http.newCall(request);
			// OkHttp runs these callbacks on its worker thread, so any NetCallBack passed here
			// must hand UI work to the main thread itself.
			call.enqueue(new Callback()
			{
				@Override
				public void onFailure(Request request, IOException arg1)
				{
					FLog.d("okhttp【" + urlMethod + "】onFailed:" + arg1.getMessage());
					//回调
					if (callback != null)
					{
						callback.onFailed(request.body().toString());
					}
				}

				@Override
				public void onResponse(Response arg0) throws IOException
				{
					// body().string() consumes the whole body, and it cannot be read a second time
					// afterwards.
					String str=arg0.body().string();
					FLog.d("okhttp【" + urlMethod + "】onSuccess:" + str);
					//返回内容
					if(!TextUtils.isEmpty(str))
					{
						
						if(str.contains(Constant.URL.INVALID_TOKEN))
						{
							showOffLineMsg(ctx);
						}
						else
						{
							//回调
							if (callback != null)
							{
								callback.onSuccess(str);
							}
						}
					}
				}
			});
		}
	}

	/**
	 * 上传图片
	 * [url]上传地址
	 * [extraParams]额外的参数列表
	 * [file]图片文件
	 * [callBack]回调函数
	 * 
	 */
	public static void uploadPhoto(final Context context, String url, LinkedHashMap<String, String> extraParams, File file, final UploadPicCallBack callback)
	{
		//弹出进度条
		final ProgressDialog pd = new ProgressDialog(context);
		// The dialog cannot be cancelled and uses a 0–100 scale; onFailure and onSuccess both
		// dismiss it, so it stays up until the request ends.
		pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pd.setMessage("正在上传...");
		pd.setMax(100);
		pd.setCancelable(false);
		pd.show();
		HttpUtils https = new HttpUtils();
		RequestParams parames = new RequestParams();
		parames.addBodyParameter("file", file);
		//添加token
		parames.addBodyParameter("token", User.getInstance(context).getToken());
		FLog.d("【url】" + url);
		//参数列表
		if (extraParams != null && extraParams.size() != 0)
		{
			Set<String> keySet = extraParams.keySet();
			for (String key : keySet)
			{
				parames.addBodyParameter(key, extraParams.get(key));
				FLog.d("【" + key + "】=>" + extraParams.get(key));
			}
		}
		//发起网络请求
		https.send(HttpRequest.HttpMethod.POST, url, parames, new RequestCallBack<String>()
		{
			@Override
			public void onLoading(long total, long current, boolean isUploading)
			{
				// Percentage of bytes sent, e.g. current 512 of total 2048 gives 512*100/2048 =
				// 25; multiplying before dividing keeps integer division from rounding every
				// partial value down to 0.
				int progress = (int) (current * 100 / total);
				FLog.d(progress + "----" + current + "-----------------" + total);
				pd.setProgress(progress);
			}

			@Override
			public void onFailure(HttpException error, String msg)
			{
				pd.dismiss();
				FLog.d("【上传onFailed】:" + msg);
				NotificationToast.toast(context, "上传失败");
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo)
			{
				pd.dismiss();
				String str = responseInfo.result;
				FLog.d("【上传onSuccess】:" + str);
				//返回内容
				if(!TextUtils.isEmpty(str))
				{
					if(str.contains(Constant.URL.INVALID_TOKEN))
					{
						showOffLineMsg(context);
					}
					else
					{
						//回调
						try
						{
							JSONObject respone = new JSONObject(str);
							if (respone != null)
							{
								// optString turns a JSON boolean true into the text "true", so the
								// check matches either true or "true"; any other value, or a
								// missing key, shows the failure toast.
								String succ = respone.optString("succ");
								if ("true".equals(succ))
								{
									// obj is handed to uploadFinish as the upload's id; a missing
									// obj yields an empty string.
									String uuid = respone.optString("obj");
									if (callback != null)
									{
										callback.uploadFinish(uuid);
									}
								}
								else
								{
									NotificationToast.toast(context, "上传失败");
								}
							}
						}
						catch (JSONException e)
						{
							// A body that is not a JSON object lands here, so the user only sees
							// the failure toast and the callback is not invoked.
							e.printStackTrace();
							NotificationToast.toast(context, "上传失败");
						}
					}
				}
			}
		});
	}
	
	/**
	 * 上传文件
	 * [url]上传地址
	 * [extraParams]额外的参数列表
	 * [file]图片文件
	 * [callBack]回调函数
	 * 
	 */
	public static void uploadFile(final Context context, String url, LinkedHashMap<String, String> extraParams, File file, final UploadPicCallBack callback)
	{
		// A bare counterpart of uploadPhoto: no progress dialog, no token and no marker check.
		// Success always reports an empty id whatever the body says, and failure is only logged.
		HttpUtils https = new HttpUtils();
		RequestParams parames = new RequestParams();
		parames.addBodyParameter("file", file);
		//参数列表
		if (extraParams != null && extraParams.size() != 0)
		{
			Set<String> keySet = extraParams.keySet();
			for (String key : keySet)
			{
				parames.addBodyParameter(key, extraParams.get(key));
			}
		}
		//发起网络请求
		https.send(HttpRequest.HttpMethod.POST, url, parames, new RequestCallBack<String>()
		{
			@Override
			public void onFailure(HttpException error, String msg)
			{
				FLog.d("onFailed:" + msg);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo)
			{
				//回调
				if (callback != null)
				{
					callback.uploadFinish("");
				}
			}
		});
	}
	
	
	/**
	 * 在线通知异地登录
	 * @param ctx
	 */
	public static void showOffLineMsg(final Context ctx)
	{
		// Order matters: the login flag is cleared and logout runs, then every tracked activity is
		// finished, and the process is killed last, so nothing after this call runs.
		User.getInstance(ctx).setIsLogin(false);
		Util.logout(ctx);
		
		ActivityManager.getInstance().finishAll();
		android.os.Process.killProcess(android.os.Process.myPid());
	}
	
	/**
	 * 弹出更新对话框
	 * @param ctx
	 * @param force
	 * @param message
	 * @param version
	 */
	public static void showUploadDialog(final Context ctx, String force, String message,final String version)
	{
		
        // cancelAble becomes true only when force is exactly "false"; null, empty, "true" or other
        // text such as "FALSE" (equals is case-sensitive) pass false to TipDialog.
        boolean cancelAble = false;
		if(TextUtils.isEmpty(force))
		{
			cancelAble = false;
		}
		else
		{
			if("true".equals(force))
			{
				cancelAble = false;
			}
			else if("false".equals(force))
			{
				cancelAble = true;
			}
		}
		
		TipDialog d = TipDialog.create(ctx, new String[]
		{ "稍候再说", "立即更新" }, message, new BtnClickListener()
		{
			
			@Override
			public void btnRight()
			{
				NotificationToast.toast(ctx, "开始下载...");
				// The target path is the download directory plus a fixed prefix, then version,
				// then ".apk", so each version downloads to its own file name.
				final String newVersionPath = DirManager.getDownloadDir(ctx) + "ZhenGengYuan_" + version +".apk";
				
				download(ctx, Constant.URL.PhoneWeb.DOWNLOAD_UPDATE, newVersionPath, new NetCallBack()
				{
					@Override
					public void onSuccess(String result)
					{
						//更改读写权限
						String cmd = new String("chmod " + "644" + " " + newVersionPath);
						try
						{
							//执行命令
							Runtime.getRuntime().exec(cmd);
						}
						catch (IOException e)
						{
							e.printStackTrace();
						}
						//打开安装程序
						Intent intent = new Intent(Intent.ACTION_VIEW);
						// FLAG_ACTIVITY_NEW_TASK is required because ctx may not be an Activity,
						// and starting an activity from a non-Activity context without it throws.
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.setDataAndType(Uri.parse("file://" + newVersionPath), "application/vnd.android.package-archive");
						ctx.startActivity(intent);
					}

					@Override
					public void onFailed(String error)
					{
						
					}
				});
			}

			@Override
			public void btnLeft()
			{
			}
		}, cancelAble);
		if (!d.isShowing())
		{
			d.show();
		}
	}

	/**
	 * 弹出更新对话框(升级补丁包)
	 */
	public static void showUploadDialogBySmartUpdate(final Context ctx, final CheckUpdateBean updateBean)
	{
		
        // Cancelability here depends only on updateBean.obj.forceupdate, so updateBean and its obj
        // must be non-null.
        boolean cancelAble = !updateBean.obj.forceupdate;
        
		TipDialog d = TipDialog.create(ctx, new String[]
		{ "稍候再说", "立即更新" }, updateBean.obj.updatemsg, new BtnClickListener()
		{
			@Override
			public void btnRight()
			{
				// The patch file name pairs the current and target version codes, e.g. installed
				// 12 and server 15 give "12_15.patch" in the download directory.
				final String patchPathInSD = DirManager.getDownloadDir(ctx) + Util.getAppVersionCode(ctx) + "_" + updateBean.obj.versioncode + ".patch";
				
				download(ctx, updateBean.obj.patchpath, patchPathInSD, new NetCallBack()
				{
					@Override
					public void onSuccess(String result)
					{
						// PatchApkTask gets the saved patch path and the server's md5, and it
						// starts only after the download has succeeded.
						PatchApkTask patchApkTask = new PatchApkTask(ctx,patchPathInSD,updateBean.obj.md5);
						patchApkTask.execute();
					}

					@Override
					public void onFailed(String error)
					{
						
					}
				});
			}

			@Override
			public void btnLeft()
			{
			}
		}, cancelAble);
		if (!d.isShowing())
		{
			d.show();
		}
	}
	
	/**
	 * 检查更新
	 * @param callBack
	 */
	public static void checkUpdate(Context context,NetCallBack callBack)
	{
		// A GET to the check-update address whose only parameter is the timestamp send appends; it
		// does nothing when offline.
		send(context, Constant.URL.PhoneWeb.CHECK_UPDATE, null, callBack);
	}
	
	
	/**
	 * 下载文件 
	 */
	public static void download(final Context ctx, final String url, final String target,final NetCallBack callback)
	{
		HttpUtils downloadUtil = new HttpUtils();
		// Unlike send, there is no connectivity check; onSuccess passes the fixed string "success"
		// instead of file contents, and the resulting File is ignored.
		downloadUtil.download(url, target, new RequestCallBack<File>()
		{
			@Override
			public void onSuccess(ResponseInfo<File> responseInfo)
			{
				//回调
				if(callback != null)
				{
					callback.onSuccess("success");
				}
			}

			@Override
			public void onFailure(HttpException error, String msg)
			{
				//回调
				if(callback != null)
				{
					callback.onFailed(msg);
				}
			}
		});
	}
	
}
