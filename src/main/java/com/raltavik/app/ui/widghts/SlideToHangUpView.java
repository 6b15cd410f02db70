/*
 * Draws a slide-to-hang-up control: a pill-shaped track with centered text and a hang-up bitmap
 * that follows the finger. A touch-down records the finger's x. Each move places the button at the
 * finger's shift from that point, clamped to 0..maxOffset, and calls the listener whenever the
 * button newly reaches the end. Lifting the finger snaps the button back to 0 unless it rests at
 * the end. Drawing stores the view size in width and height, which the move step then uses to
 * compute maxOffset.
 */
package com.raltavik.app.ui.widghts;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.raltavik.app.R;

/**
 * 滑动挂断的视图
 */
public class SlideToHangUpView extends View {
    /**
     * Horizontal shift of the button and left edge of the track, in pixels, kept between 0 and
     * maxOffset.
     */
    private int hangUpOffset = 0;
    private int startX = 0;
    private int hangUpWidth;
    private int hangUpHeight;
    private Bitmap hangUpBitmap;
    /**
     * This stays zero until the first move event, since only actionMove computes it.
     */
    private int maxOffset;
    private String backgroundText;
    private int backgroundTextSize;
    private int backgroundTextColor;
    private int bgColor;
    private int width;
    private int height;

    public SlideToHangUpView(Context context) {
        super(context);
        initViews(context, null);
    }

    public SlideToHangUpView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context, attrs);
    }

    public SlideToHangUpView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context, attrs);
    }

    private SliderEndListener sliderEndListener;

    public interface SliderEndListener {
        void onSliderEnd();
    }

    public void setSliderEndListener(SliderEndListener sliderEndListener) {
        this.sliderEndListener = sliderEndListener;
    }

    private void initViews(Context context, AttributeSet attrs) {
        //初始化
        hangUpBitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.button_hang_up);
        hangUpWidth = hangUpBitmap.getWidth();
        hangUpHeight = hangUpBitmap.getHeight();
        //获取自定义属性
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SlideToHangUpView);
        // backgroundText is empty when the attribute is missing; the defaults are 40 px, red and
        // white.
        backgroundText = typedArray.getString(R.styleable.SlideToHangUpView_backgroundText);
        if (backgroundText == null) backgroundText = "";
        backgroundTextSize = typedArray.getDimensionPixelSize(R.styleable.SlideToHangUpView_backgroundTextSize, 40);
        backgroundTextColor = typedArray.getColor(R.styleable.SlideToHangUpView_backgroundTextColor, Color.RED);
        bgColor = typedArray.getColor(R.styleable.SlideToHangUpView_bgColor, Color.WHITE);
        typedArray.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        height = getHeight();
        width = getWidth();
        Paint mPaint = new Paint();
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setAntiAlias(true);
        drawBackground(canvas, mPaint);
        drawRoundButton(canvas, mPaint);
    }

    /**
     * 绘制背景
     * @param canvas 画布
     * @param mPaint 画笔
     */
    private void drawBackground(Canvas canvas, Paint mPaint){
        //背景颜色
        mPaint.setColor(bgColor);
        mPaint.setAntiAlias(true);
        // The track starts at the button's offset, so it shortens as the button slides. A radius
        // of half the height rounds both ends into semicircles.
        canvas.drawRoundRect(new RectF(hangUpOffset,0,width,height), height/2,height/2,mPaint);
        //绘制背景文字
        mPaint.setTextSize(backgroundTextSize);    //设置字体大小
        mPaint.setTextAlign(Paint.Align.CENTER);  //设置对齐方式
        mPaint.setColor(backgroundTextColor);    //字体颜色

        // Ascent is negative, so this moves the baseline below the center by half the text height.
        // With height 120, ascent −30 and descent 8, yPos = 60 + 11 = 71.
        int yPos = (int) (canvas.getHeight() / 2 - (mPaint.descent() + mPaint.ascent()) / 2);//这里的计算方式是为了能垂直居中
        // Width / 2 + offset / 2 is the midpoint of the visible track from hangUpOffset to width,
        // so the text stays centered in what remains.
        canvas.drawText(backgroundText, canvas.getWidth() / 2+hangUpOffset/2, yPos, mPaint);
    }

    /**
     * 绘制圆形按钮
     * @param canvas 画布
     * @param mPaint 画笔
     */
    private  void drawRoundButton(Canvas canvas, Paint mPaint){
        // The same inset, (height − hangUpHeight) / 2, is used on both axes, so the button sits
        // evenly inside the pill's left end.
        canvas.drawBitmap(hangUpBitmap,
                hangUpOffset + (height - hangUpHeight) / 2,
                (height - hangUpHeight) / 2, mPaint);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                actionDown(event);
                break;
            case MotionEvent.ACTION_MOVE:
                actionMove(event);
                break;
            case MotionEvent.ACTION_UP:
                actionUp();
                break;
        }
        // Returning true for every event keeps this view receiving the move and up events that
        // follow a down.
        return true;
    }

    /**
     * 判断手指抬起时的动作
     */
    private void actionUp() {
        if (hangUpOffset != maxOffset) {//小于最大偏移量的时候恢复原状，相等时完成后续动作
            hangUpOffset = 0;
        }
        postInvalidate();
    }

    /**
     * 手指移动时的动作处理
     * @param event
     */
    private void actionMove(MotionEvent event) {
        int tempOffset = (int) (event.getX() - startX);
        // This leaves the same margin on the right as on the left. Width 600, height 120 and a 100
        // × 100 bitmap give 600 − 100 − 20 = 480, so at the end the button spans 490 to 590.
        maxOffset = width - hangUpWidth - (height - hangUpHeight);
        // Once the button is pinned at maxOffset, further moves past the end are ignored, so the
        // listener fires once per arrival. Moving back below the end releases the button.
        if (tempOffset < maxOffset || hangUpOffset != maxOffset) {
            hangUpOffset = tempOffset;
            if (hangUpOffset >= maxOffset) {
                hangUpOffset = maxOffset;
                if (sliderEndListener != null) {
                    sliderEndListener.onSliderEnd();
                }
            }
            if (hangUpOffset <= 0) {
                hangUpOffset = 0;
            }
            postInvalidate();
        }
    }

    /**
     * 按下时的处理
     * @param event
     */
    private void actionDown(MotionEvent event) {
        startX = (int) event.getX();
    }
}
