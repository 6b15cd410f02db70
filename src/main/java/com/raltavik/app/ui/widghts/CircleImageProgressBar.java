/*
 * Draws a round image with a track ring around it and a progress arc over the ring. The image
 * comes from android:src at inflation or from setmSrc, which wraps it in a clamped BitmapShader.
 * onDraw scales and centres that shader so the bitmap is centre-cropped into a circle, draws the
 * full ring, then sweeps the arc from startAngle in proportion to progress over maxProgress.
 * Setters only store a value and request a redraw; setMaxProgress and the progress setter use
 * postInvalidate, so both may be called off the UI thread. When the parent leaves the size open,
 * the view measures 48dp square.
 */
package com.raltavik.app.ui.widghts;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆形图片 + 外圈进度条（播放语音时显示进度）
 */
public class CircleImageProgressBar extends View {
    private Bitmap mSrc;
    /**
     * Share of the view's diameter taken by the round image, 1 means it touches the ring.
     */
    private float bitmapScale = 1f;
    /**
     * Angle where the ring starts, in degrees; 0 is three o'clock, -90 is twelve o'clock.
     */
    private int startAngle = -90;
    /**
     * Progress is clamped to this when drawn; a value of 0 or less hides the arc.
     */
    private int maxProgress = 100;
    private int progress = 0;
    /**
     * Stroke width in pixels; the ring's centre line is inset by half of it so the stroke stays
     * inside the view.
     */
    private float ringWidth;
    private Paint ringPaint;
    private Paint progressPaint;
    private Paint bitmapPaint;
    private final RectF ringRect = new RectF();
    private final Matrix shaderMatrix = new Matrix();

    public CircleImageProgressBar(Context context) {
        super(context);
        init(context, null);
    }

    public CircleImageProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public CircleImageProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // 3dp in pixels, for example 9 at density 3.
        ringWidth = 3 * getResources().getDisplayMetrics().density;
        ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(ringWidth);
        ringPaint.setColor(Color.parseColor("#33000000"));
        progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(ringWidth);
        // Round caps extend each end of the arc by half the stroke, so a short arc looks a little
        // longer than its sweep.
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(Color.parseColor("#f65597"));
        bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The image may be given in the layout with android:src.
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.src});
            Drawable drawable = a.getDrawable(0);
            a.recycle();
            if (drawable != null) {
                setmSrc(drawableToBitmap(drawable));
            }
        }
    }

    /**
     * A BitmapDrawable hands back its own bitmap; any other drawable is rendered once into a new
     * ARGB bitmap at its intrinsic size, floored at 1 pixel because drawables such as
     * ColorDrawable report -1.
     */
    private static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        int w = Math.max(drawable.getIntrinsicWidth(), 1);
        int h = Math.max(drawable.getIntrinsicHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * 设置中间的图片
     */
    public void setmSrc(Bitmap src) {
        mSrc = src;
        if (mSrc != null) {
            // CLAMP repeats edge pixels beyond the bitmap, but onDraw's scaling keeps the circle
            // inside the bitmap's area.
            bitmapPaint.setShader(new BitmapShader(mSrc, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        } else {
            bitmapPaint.setShader(null);
        }
        invalidate();
    }

    /**
     * A scale of 0.8 draws the image at 80% of the ring radius, leaving a gap before the ring.
     */
    public void setBitmapScale(float scale) {
        bitmapScale = scale;
        invalidate();
    }

    public void setStartAngle(int angle) {
        startAngle = angle;
        invalidate();
    }

    /**
     * Uses postInvalidate like setProgressNotInUiThread, so it too can run off the UI thread.
     */
    public void setMaxProgress(int max) {
        maxProgress = max;
        postInvalidate();
    }

    /**
     * 可在非UI线程调用：只记录进度并请求重绘
     */
    public void setProgressNotInUiThread(int progress) {
        this.progress = progress;
        postInvalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 48dp is the preferred size; resolveSize lowers it under a smaller AT_MOST limit and
        // yields to an EXACTLY size.
        int size = (int) (48 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Radius of the ring's centre line: a 144x120 view with a 9px ring gives 60 - 4.5 = 55.5.
        float radius = Math.min(getWidth(), getHeight()) / 2f - ringWidth / 2f;
        // A view too small for half the stroke draws nothing.
        if (radius <= 0) {
            return;
        }
        if (mSrc != null) {
            // The bitmap is centre-cropped into the inner circle.
            float imageRadius = radius * bitmapScale;
            float diameter = imageRadius * 2;
            // Scales the shorter bitmap side to the circle's diameter: a 200x100 bitmap with a
            // 50px diameter gives 0.5, so the bitmap becomes 100x50, and the translate puts its
            // centre on the view centre.
            float scale = diameter / Math.min(mSrc.getWidth(), mSrc.getHeight());
            shaderMatrix.reset();
            shaderMatrix.setScale(scale, scale);
            shaderMatrix.postTranslate(cx - mSrc.getWidth() * scale / 2f, cy - mSrc.getHeight() * scale / 2f);
            // The shader is present here because setmSrc installs one whenever mSrc is non-null.
            bitmapPaint.getShader().setLocalMatrix(shaderMatrix);
            canvas.drawCircle(cx, cy, imageRadius, bitmapPaint);
        }
        ringRect.set(cx - radius, cy - radius, cx + radius, cy + radius);
        // The full track is drawn first, so the progress arc is painted over it.
        canvas.drawArc(ringRect, 0, 360, false, ringPaint);
        if (maxProgress > 0 && progress > 0) {
            // Sweep in degrees: progress 25 of 100 gives 90, and progress above the maximum is
            // held at 360.
            float sweep = 360f * Math.min(progress, maxProgress) / maxProgress;
            canvas.drawArc(ringRect, startAngle, sweep, false, progressPaint);
        }
    }
}
