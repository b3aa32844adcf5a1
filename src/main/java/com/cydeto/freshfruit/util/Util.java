/*
 * Static helpers with no state beyond three constants. Navigation helpers funnel into
 * startActivity. startActivityNeedLogin checks the user's login and otherwise sends the user to
 * LoginActivity; canUseMoney and startActivityForCart build on it. The other groups read package
 * and display data, draw badges and QR bitmaps, and show dialogs and notifications, all on the
 * Context passed in.
 */
package com.cydeto.freshfruit.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydeto.freshfruit.R;
import com.cydeto.freshfruit.activity.AccountCentersActivity;
import com.cydeto.freshfruit.activity.CartActivity;
import com.cydeto.freshfruit.activity.ChatActivity;
import com.cydeto.freshfruit.activity.LoginActivity;
import com.cydeto.freshfruit.activity.ShareActivity;
import com.cydeto.freshfruit.callback.ClickListener;
import com.cydeto.freshfruit.db.bean.ChatDetail;
import com.cydeto.freshfruit.util.role.DIY;
import com.cydeto.freshfruit.util.role.Dietitian;
import com.cydeto.freshfruit.util.role.Farmer;
import com.cydeto.freshfruit.util.role.Retailer;
import com.cydeto.freshfruit.util.role.User;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.File;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Central helpers: navigation (plain, for result, behind login, to share/cart/account centre),
 * device and app facts, sizes, prices, dialogs, notifications and logout.
 */
public class Util {
	/**
	 * Tag by which setNumForViewGroup finds a badge it added before, so repeated calls reuse one
	 * TextView instead of stacking new ones.
	 */
	private static final String BADGE_TAG = "num_badge";
	/**
	 * Channel id for chat notices on Android 8 and later; creating a channel again with the same
	 * id does not add a second one.
	 */
	private static final String CHAT_CHANNEL = "chat";
	/**
	 * Side of the square QR bitmap in pixels; at 4 bytes per ARGB_8888 pixel that is 640,000
	 * bytes.
	 */
	private static final int QR_SIZE = 400;

	/*************** 跳转 ************************/
	public static void startActivity(Context ctx, Class<?> cls, Bundle bundle) {
		Intent intent = new Intent(ctx, cls);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		// Android refuses to start an activity from a non-Activity context, such as the
		// application or a service, unless FLAG_ACTIVITY_NEW_TASK is set.
		if (!(ctx instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		ctx.startActivity(intent);
	}

	/**
	 * ctx must be an Activity (fragments pass their host); its onActivityResult gets the answer.
	 */
	public static void startActivityForResult(Context ctx, Class<?> cls, Bundle bundle, int requestCode) {
		// No NEW_TASK flag here, because the cast below requires an Activity; any other context
		// fails with ClassCastException.
		Intent intent = new Intent(ctx, cls);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		((Activity) ctx).startActivityForResult(intent, requestCode);
	}

	/**
	 * Opens cls for a logged-in user; a guest gets LoginActivity instead, told which screen was
	 * wanted (AfterLoginType / request_code, as LoginActivity reads them).
	 */
	public static void startActivityNeedLogin(Context ctx, Class<?> cls, Bundle bundle) {
		// The login state comes from User, the same object logout clears.
		if (User.getInstance(ctx).isLogin()) {
			startActivity(ctx, cls, bundle);
		} else {
			Bundle login = new Bundle();
			// The target goes by class name as text, because a Bundle cannot carry a Class.
			login.putString(TagDate.AfterLoginType.TYPE, cls.getName());
			login.putString(TagDate.AfterLoginType.REQUEST_CODE, "0");
			startActivity(ctx, LoginActivity.class, login);
		}
	}

	/**
	 * The account centre (wallet) of a role: "1" farmer, "2" DIY, "3" retailer, "4" dietitian.
	 */
	public static void canUseMoney(Context ctx, String roleType) {
		Bundle bundle = new Bundle();
		// Sent under "type_data"; a guest is sent to login first, and that login bundle is a new
		// one.
		bundle.putString("type_data", roleType);
		startActivityNeedLogin(ctx, AccountCentersActivity.class, bundle);
	}

	public static void startActivityForCart(Context ctx) {
		startActivityNeedLogin(ctx, CartActivity.class, null);
	}

	/**
	 * Sharing does not go through the login check.
	 */
	public static void share(Context ctx, String title, String summary, String url, String imgUrl) {
		Bundle bundle = new Bundle();
		bundle.putString("title", title);
		bundle.putString("summary", summary);
		bundle.putString("url", url);
		bundle.putString("imgUrl", imgUrl);
		startActivity(ctx, ShareActivity.class, bundle);
	}

	/** Opens the dialer with the number filled in. */
	public static void call(Context ctx, String phone) {
		// ACTION_DIAL only fills in the dialer; the user places the call, so no call permission is
		// needed.
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
		if (!(ctx instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		ctx.startActivity(intent);
	}

	/*************** 用户 ************************/
	/**
	 * Local logout: clears the user and every role kept in SpUtil.
	 */
	public static void logout(Context ctx) {
		// Local only: no server request is made, and the five stores are cleared one after
		// another.
		User.getInstance(ctx).clear();
		Farmer.getInstance(ctx).clear();
		DIY.getInstance(ctx).clear();
		Retailer.getInstance(ctx).clear();
		Dietitian.getInstance(ctx).clear();
	}

	/*************** 应用与设备 ************************/
	public static int getAppVersionCode(Context ctx) {
		PackageInfo info = packageInfo(ctx);
		// 0 when the package lookup fails.
		return info == null ? 0 : info.versionCode;
	}

	public static String getAppVersionName(Context ctx) {
		PackageInfo info = packageInfo(ctx);
		return info == null ? "" : info.versionName;
	}

	private static PackageInfo packageInfo(Context ctx) {
		try {
			// Flag 0 asks for the basic package info only.
			return ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static String getAndroidOSVersion() {
		return Build.VERSION.RELEASE;
	}

	public static boolean isInstall(Context ctx, String packageName) {
		try {
			// A package that is found gives true; NameNotFoundException means it is not installed.
			ctx.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public static void initSdDir(Context ctx) {
		DirManager.createStorageDir(ctx);
	}

	/** Deletes the photos taken for uploads. */
	public static void clearCameraCaptureDir(Context ctx) {
		// listFiles returns null when the folder does not exist, so a first run deletes nothing.
		// Only entries directly inside the folder are deleted.
		File[] files = new File(DirManager.getCameraCaptureDir(ctx)).listFiles();
		if (files != null) {
			for (File file : files) {
				file.delete();
			}
		}
	}

	/*************** 尺寸 ************************/
	public static int getWindowWidth(Context ctx) {
		DisplayMetrics dm = ctx.getResources().getDisplayMetrics();
		return dm.widthPixels;
	}

	public static int dip2px(Context ctx, int dip) {
		// The + 0.5f rounds to the nearest pixel: 15dip at density 1.5 is 22.5, which becomes 23
		// rather than 22.
		return (int) (dip * ctx.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static void setViewWH(Context ctx, View view, int width, int height) {
		ViewGroup.LayoutParams params = view.getLayoutParams();
		// A view not yet added to a parent has no params, so plain ones are made; the parent may
		// replace them when the view is added.
		if (params == null) {
			params = new ViewGroup.LayoutParams(width, height);
		} else {
			params.width = width;
			params.height = height;
		}
		view.setLayoutParams(params);
	}

	/**
	 * Shows num as a round badge at the group's top right (hidden for "", "0" or null).
	 */
	public static void setNumForViewGroup(Context ctx, ViewGroup group, String num, String bgColor, String textColor) {
		// findViewWithTag also searches nested children, so a badge anywhere inside the group is
		// found.
		TextView badge = (TextView) group.findViewWithTag(BADGE_TAG);
		if (badge == null) {
			badge = new TextView(ctx);
			badge.setTag(BADGE_TAG);
			badge.setTextSize(10);
			badge.setGravity(Gravity.CENTER);
			int size = dip2px(ctx, 16);
			badge.setMinWidth(size);
			// Only a RelativeLayout pins the badge to the top right; in other groups its place
			// follows that group's own layout rules.
			if (group instanceof RelativeLayout) {
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, size);
				lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				group.addView(badge, lp);
			} else {
				group.addView(badge, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, size));
			}
		}
		// A new drawable on each call lets a changed colour take effect. A radius of 8dp is half
		// the 16dp height, which gives round ends.
		GradientDrawable bg = new GradientDrawable();
		bg.setCornerRadius(dip2px(ctx, 8));
		// Color.parseColor throws IllegalArgumentException for text it cannot read, such as "#12".
		bg.setColor(Color.parseColor(bgColor));
		badge.setBackgroundDrawable(bg);
		badge.setTextColor(Color.parseColor(textColor));
		badge.setText(num);
		// Hidden only for null, "" or exactly "0"; "00" would still show.
		badge.setVisibility(TextUtils.isEmpty(num) || "0".equals(num) ? View.GONE : View.VISIBLE);
	}

	/*************** 文字 ************************/
	/** "12.5" → "12.50"; text that is no number → "0.00". */
	public static String toPrice(String price) {
		try {
			// HALF_UP turns "2.345" into "2.35" and "2.344" into "2.34". toPlainString keeps "1E3"
			// as "1000.00". Null or non-numeric input throws and ends up as "0.00".
			return new BigDecimal(price.trim()).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
		} catch (Exception e) {
			return "0.00";
		}
	}

	/** Freight option code of the order screens: 1 快递, 2 EMS, 3 平邮; other names unchanged. */
	public static String name4Logistic(String name) {
		if ("1".equals(name)) {
			return "快递";
		} else if ("2".equals(name)) {
			return "EMS";
		} else if ("3".equals(name)) {
			return "平邮";
		}
		return name;
	}

	public static String long2Date(long time) {
		// The time is formatted in the device's default time zone. A new formatter is made per
		// call, since SimpleDateFormat must not be shared between threads.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(time));
	}

	/** Whole days from d1 to d2. */
	public static int between2Days(Date d1, Date d2) {
		// Integer division truncates toward zero: 36 hours gives 1, minus 36 hours gives -1, and a
		// 23-hour span gives 0.
		return (int) ((d2.getTime() - d1.getTime()) / (24L * 60 * 60 * 1000));
	}

	/*************** 其它 ************************/
	/** A black-on-white QR code of content, or null when it can't be encoded. */
	public static Bitmap createQRImage(String content) {
		if (TextUtils.isEmpty(content)) {
			return null;
		}
		try {
			Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
			// Without this hint ZXing encodes text as ISO-8859-1, which cannot hold Chinese
			// characters.
			hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
			BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, QR_SIZE, QR_SIZE, hints);
			int[] pixels = new int[QR_SIZE * QR_SIZE];
			for (int y = 0; y < QR_SIZE; y++) {
				for (int x = 0; x < QR_SIZE; x++) {
					// Pixels are stored row by row, at index y * 400 + x, while BitMatrix.get
					// takes x first.
					pixels[y * QR_SIZE + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
				}
			}
			Bitmap bitmap = Bitmap.createBitmap(QR_SIZE, QR_SIZE, Bitmap.Config.ARGB_8888);
			// The stride equals the width, because each row in pixels is exactly QR_SIZE long.
			bitmap.setPixels(pixels, 0, QR_SIZE, 0, 0, QR_SIZE, QR_SIZE);
			return bitmap;
		} catch (WriterException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Asks for a new quantity (prefilled with num): 确定 hands the text to btnRight, 取消 calls btnLeft.
	 */
	public static void showChangeNumDialog(Context ctx, String num, final ClickListener listener) {
		final EditText input = new EditText(ctx);
		input.setInputType(InputType.TYPE_CLASS_NUMBER);
		input.setText(num);
		// Places the cursor after the prefilled number so typing continues from there.
		input.setSelection(input.getText().length());
		new AlertDialog.Builder(ctx).setTitle("修改数量").setView(input)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String text = input.getText().toString().trim();
						// Confirming an empty field is treated like 取消.
						if (TextUtils.isEmpty(text)) {
							listener.btnLeft();
						} else {
							listener.btnRight(text);
						}
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						listener.btnLeft();
					}
				}).show();
	}

	/**
	 * Status-bar notice of a chat message; a tap opens the chat with its sender.
	 */
	public static void showChatNotification(Context ctx, ChatDetail chat) {
		NotificationManager manager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
		Intent intent = new Intent(ctx, ChatActivity.class);
		intent.putExtra("chaterId", chat.getUserId());
		intent.putExtra("chaterImg", chat.getUserImg());
		intent.putExtra("chaterName", chat.getUserName());
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// The request code comes from the sender id's hash, so each sender gets a separate
		// PendingIntent. FLAG_UPDATE_CURRENT refreshes the extras when the same sender writes
		// again, and FLAG_IMMUTABLE is required for apps targeting Android 12 and later.
		PendingIntent pending = PendingIntent.getActivity(ctx, chat.getUserId().hashCode(), intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		// An image message shows "[图片]" instead of its content.
		String text = chat.getMsgType() == Constant.ChatMsg.Img ? "[图片]" : chat.getContent();
		Notification.Builder builder;
		// Notification channels exist only from API 26; older versions use the builder without
		// one.
		if (Build.VERSION.SDK_INT >= 26) {
			manager.createNotificationChannel(new NotificationChannel(CHAT_CHANNEL, "聊天", NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(ctx, CHAT_CHANNEL);
		} else {
			builder = new Notification.Builder(ctx);
		}
		builder.setSmallIcon(R.drawable.ic_launcher).setContentTitle(chat.getUserName()).setContentText(text)
				.setTicker(text).setWhen(System.currentTimeMillis()).setContentIntent(pending).setAutoCancel(true);
		// The notice id is the same sender hash, so a new message from one sender replaces that
		// sender's previous notice, while different senders each get their own.
		manager.notify(chat.getUserId().hashCode(), builder.build());
	}
}
