/*
 * Downloads one image over HTTP on a background thread, reports read progress to an FImageView,
 * and when done shows either the bitmap or a default drawable. The URL comes from the constructor
 * field rather than from the execute arguments. A decoded bitmap is stored in ImageUtil's memory
 * and disk caches, keyed by that URL.
 */
package com.cydeto.freshfruit.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.cydeto.freshfruit.R;
import com.cydeto.freshfruit.view.FImageView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.ProxySelector;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.ProxySelectorRoutePlanner;

public class LoadImgTask extends AsyncTask<String, Integer, Bitmap> {
	public Context ctx;

	public ImageView img;

	public String url;

	public LoadImgTask(Context ctx, ImageView img, String url) {
		this.ctx = ctx;
		this.img = img;
		this.url = url;
	}

	@Override
	protected Bitmap doInBackground(String... params) {
		Bitmap bitmap = null;
		// 从网上下载要缓存的图片
		HttpGet httpRequest = new HttpGet(this.url);
		// 使用HttpGet对象需要HttpClient对象的execute方法
		HttpClient httpclient = new DefaultHttpClient();
		// the system's proxy settings choose the route
		((DefaultHttpClient) httpclient).setRoutePlanner(new ProxySelectorRoutePlanner(httpclient.getConnectionManager().getSchemeRegistry(), ProxySelector.getDefault()));
		try {
			/* 发出HTTP request */
			HttpResponse httpResponse = httpclient.execute(httpRequest);

			// Only a 200 status is read. Any other status, or any exception during the request or
			// the read, leaves bitmap null, which onPostExecute turns into the default image.
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				HttpEntity entity = httpResponse.getEntity();
				InputStream is = entity.getContent();
				long length = entity.getContentLength();//获得远程服务器返回的资源的大小
				int count = 0;//已读取的总长度
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				int hasBeenRead= 0;
				byte[] buffer= new byte[1];//每次下载的长度
				while((hasBeenRead = is.read(buffer))!=-1){
					baos.write(buffer, 0, hasBeenRead);
					count += hasBeenRead;
					// The percentage is bytes read over Content-Length, for example 500 of 2000
					// bytes gives 25, and with a one-byte buffer an update is published once per
					// byte.
					publishProgress((int)(((float)count/length)*100));
				}
				
				// The whole body is buffered before decoding, and decodeStream returns null if the
				// bytes are not an image.
				ByteArrayInputStream b = new ByteArrayInputStream(
						baos.toByteArray());
				bitmap = BitmapFactory.decodeStream(b);
				is.close();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return bitmap;
	}
	
	@Override
	protected void onProgressUpdate(Integer... values) {
		super.onProgressUpdate(values);
		
		// A plain ImageView gets no progress display, and only an FImageView is switched to
		// LOADING with the latest percentage.
		if (img instanceof FImageView) {
			((FImageView) img).setCurrentProgress(values[0]);
			((FImageView) img).setLoadImgFlag(FImageView.LOADING);
		}
	}

	@Override
	protected void onPostExecute(Bitmap result) {
		if (img instanceof FImageView) {
			((FImageView) img).setCurrentProgress(100);
			((FImageView) img).setLoadImgFlag(FImageView.HAS_LOAD);
		}
		
		if (null == result) {
			img.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			img.setImageResource(R.drawable.default_img);
		} else {
			ImageUtil.addBitmap2MemoryCache(this.url, result);
			ImageUtil.addBitmap2Disk(this.ctx, this.url, result);
			img.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			img.setImageDrawable(new BitmapDrawable(result));
		}
	}

}
