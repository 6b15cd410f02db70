/*
 * Builds a pulsing search button from three centered images inside a fixed square that is twice
 * the outer ring's size. The constructors only set that size. start() then adds the big ring, the
 * center image and the small ring, in that order, so each later child draws above the earlier
 * ones. After that it begins two 2-second scale animations on the rings, which read the views the
 * init methods have just created.
 */
package com.raltavik.app.ui.widghts;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.raltavik.app.R;
import com.raltavik.app.utils.ScreenUtils;

public class MainSearchView extends RelativeLayout {
	private Context mContext;
	private ImageView imBig, imSmall, imCenter;
	private int offset = 10;
	/**
	 * After subtracting offset these are 117, 144, 150 and 178 dp. IN_MIN sizes the center image,
	 * IN_MAX the small ring, and OUT_MAX the big ring and the container, while OUT_MIN only feeds
	 * scaleRatio.
	 */
	private int IN_MIN = 127 - offset, IN_MAX = 154 - offset, OUT_MIN = 160 - offset,
			OUT_MAX = 188 - offset;
	/**
	 * Multiplying by 1.0f first makes the division floating point, so 178 / 150 gives about 1.187;
	 * integer division would give 1 and no visible pulse.
	 */
	private float scaleRatio = 1.0f * OUT_MAX / OUT_MIN;

	public MainSearchView(Context context) {
		super(context);
		this.mContext = context;
		init();
	}

	public MainSearchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		init();
	}

	public MainSearchView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.mContext = context;
		init();
	}

	private void init() {
		RelativeLayout.LayoutParams lp = null;
		this.setGravity(Gravity.CENTER);
		int parWH = ScreenUtils.dip2px(mContext, OUT_MAX);
		// At 356 dp the square holds the big ring even at its largest scale, about 178 × 1.187 ≈
		// 211 dp.
		lp = new RelativeLayout.LayoutParams(parWH * 2, parWH * 2);
		this.setLayoutParams(lp);
	}

	public void start() {
		initBigCircle();
		initCenter();
		initSmallCircle();
		startScaleAnimation();
	}

	/**
	 * 启动动画
	 */
	private void startScaleAnimation() {
		// 小圈从放大状态缩回原大小，大圈从原大小放大
		Animation animationSmall = new ScaleAnimation(scaleRatio, 1,
				scaleRatio, 1, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		// The small circle shrinks from scaleRatio back to 1 over 2 seconds, while the big circle
		// grows from 1 to scaleRatio.
		animationSmall.setDuration(2000);// 设置动画持续时间
		animationSmall.setFillAfter(true);
		imSmall.startAnimation(animationSmall);
		// Asking for Integer.MAX_VALUE repeats keeps the pulse going. The small ring cycles from
		// about 171 dp (144 × 1.187) down to 144 dp.
		animationSmall.setRepeatCount(Integer.MAX_VALUE);
		Animation animationBig = new ScaleAnimation(1f, scaleRatio,
				1f, scaleRatio, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		animationBig.setDuration(2000);// 设置动画持续时间
		imBig.startAnimation(animationBig);
		animationBig.setRepeatCount(Integer.MAX_VALUE);

	}

	private void initBigCircle() {
		RelativeLayout.LayoutParams lp = null;
		imBig = new ImageView(mContext);
		int parWH = ScreenUtils.dip2px(mContext, OUT_MAX);
		lp = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.width = parWH;
		lp.height = parWH;
		imBig.setLayoutParams(lp);
		imBig.setImageBitmap(BitmapFactory.decodeResource(
				mContext.getResources(),
				R.drawable.button_homepage_search_l));

		// These params, passed to addView, replace the ones set above, and their CENTER_IN_PARENT
		// rule is what centers the ring; the other two images follow the same pattern.
		lp = new RelativeLayout.LayoutParams(parWH, parWH);

		lp.addRule(RelativeLayout.CENTER_IN_PARENT);
		addView(imBig, lp);
	}

	private void initSmallCircle() {
		RelativeLayout.LayoutParams lp = null;
		imSmall = new ImageView(mContext);
		int parWH = ScreenUtils.dip2px(mContext, IN_MAX);
		lp = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.width = parWH;
		lp.height = parWH;
		imSmall.setLayoutParams(lp);
		// The small ring reuses the big ring's drawable, so the two differ only in size and
		// animation.
		imSmall.setImageBitmap(BitmapFactory.decodeResource(
				mContext.getResources(),
				R.drawable.button_homepage_search_l));
		lp = new RelativeLayout.LayoutParams(parWH, parWH);
		lp.addRule(RelativeLayout.CENTER_IN_PARENT);
		addView(imSmall, lp);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Parent measure specs are ignored; the size is always 2 × OUT_MAX dp in pixels. For
		// example, at density 2, 178 dp is 356 px, so the view measures 712 × 712. The relative
		// layout measures and places the circles within that size.
		int parWH = ScreenUtils.dip2px(mContext, OUT_MAX);
		int spec = MeasureSpec.makeMeasureSpec(parWH * 2, MeasureSpec.EXACTLY);
		super.onMeasure(spec, spec);
	}

	private void initCenter() {
		RelativeLayout.LayoutParams lp = null;
		imCenter = new ImageView(mContext);
		// The center image uses IN_MIN, 117 dp, and is never animated, so it stays still between
		// the two pulsing rings.
		int parWH = ScreenUtils.dip2px(mContext, IN_MIN);
		lp = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.width = parWH;
		lp.height = parWH;
		imCenter.setLayoutParams(lp);
		imCenter.setImageBitmap(BitmapFactory.decodeResource(
				mContext.getResources(), R.drawable.button_homepage_search));
		lp = new RelativeLayout.LayoutParams(parWH, parWH);
		lp.addRule(RelativeLayout.CENTER_IN_PARENT);
		addView(imCenter, lp);
	}
}
