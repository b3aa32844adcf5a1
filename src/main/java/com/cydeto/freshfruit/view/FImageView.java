/*
 * An image view that shows a placeholder and downloads its real picture only when tapped while the
 * device is not on a mobile network. A tap moves the load flag from NOT_LOAD_YET to LOADING and
 * hands the view and its URL to LoadImgTask. While progress is between 1 and 99, onDraw shades the
 * unloaded part of a circle over the image. Setting any drawable sets progress to 100, which stops
 * the shading.
 */
package com.cydeto.freshfruit.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.cydeto.freshfruit.R;
import com.cydeto.freshfruit.util.LoadImgTask;
import com.cydeto.freshfruit.util.NetUtil;
import com.cydeto.freshfruit.util.Util;

public class FImageView extends ImageView implements View.OnClickListener {

	public static int NOT_LOAD_YET = 0;

	public static int LOADING = 1;

	public static int HAS_LOAD = 2;

	private int loadImgFlag = NOT_LOAD_YET;

	private int cx;

	private int cy;

	private int wid;

	private int hei;

	private Paint circlePaint;

	private Paint arcPaint;

	private Paint textPaint;

	private RectF oval;

	private int textSize;

	private int currentProgress = 0;

	private BitmapDrawable bd;

	private String imageUrl = "";

	public FImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Only this constructor registers the tap listener; the three-argument constructor alone does
	 * not.
	 */
	public FImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
		this.setOnClickListener(this);
	}

	public int getLoadImgFlag() {
		return loadImgFlag;
	}

	public void setLoadImgFlag(int loadImgFlag) {
		this.loadImgFlag = loadImgFlag;
	}

	/**
	 * Runs on every measure, so the circle's center and its 25 dp radius follow the current
	 * measured size.
	 */
	private void init() {
		wid = getMeasuredWidth();
		hei = getMeasuredHeight();
		cy = hei / 2;
		cx = wid / 2;
		float radius = Util.dip2px(getContext(), 25);
		circlePaint = new Paint();
		circlePaint.setAntiAlias(true);
		circlePaint.setColor(getContext().getResources().getColor(R.color.transparent));
		arcPaint = new Paint();
		arcPaint.setAntiAlias(true);
		arcPaint.setColor(getContext().getResources().getColor(R.color.grey_transparent));
		oval = new RectF();
		oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
		textPaint = new Paint();
		textPaint.setAntiAlias(true);
		textPaint.setTextSize(18);
		textSize = (int) textPaint.getTextSize();
		textPaint.setColor(getContext().getResources().getColor(R.color.white));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		init();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// At progress 0, with no image loaded yet, the placeholder is centered and is never scaled
		// up.
		if (currentProgress == 0) {
			if (loadImgFlag != HAS_LOAD) {
				this.setScaleType(ScaleType.CENTER_INSIDE);
				this.setImageResource(R.drawable.default_img);
			}
		} else {
			if (currentProgress != 100) {
				// Example: progress 25 gives 90 degrees, so the canvas is not rotated and the grey
				// sector sweeps 270 degrees clockwise from three o'clock to twelve, leaving the
				// top-right quarter clear.
				final int degree = currentProgress * 360 / 100;
				canvas.rotate(degree - 90, cx, cy);
				canvas.drawArc(oval, 0, 360 - degree, true, arcPaint);
			}
		}
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		setCurrentProgress(100);
		// The drawable must be a BitmapDrawable, or this cast throws.
		bd = (BitmapDrawable) drawable;
		super.setImageDrawable(drawable);
	}

	public void setCurrentProgress(int progress) {
		this.currentProgress = progress;
		this.invalidate();
	}

	public void setImageUrl(String imgUrl) {
		this.imageUrl = imgUrl;
	}

	@Override
	public void onClick(View view) {
		if (!NetUtil.isMobile(getContext())) {
			if (loadImgFlag == NOT_LOAD_YET) {
				loadImgFlag = LOADING;
				LoadImgTask down = new LoadImgTask(getContext(), FImageView.this, imageUrl);
				down.execute(imageUrl);
			}
		}
	}
}
