/*
 * Runs a three-step guide screen in which one label is visible at a time. Tapping a label hides
 * it, shows the next one and slides the matching images across, and the last tap opens the menu.
 * onCreate binds the views and hides the later labels, onClick advances the step, and setAnimi
 * does the horizontal slide. The current step is kept only in which label is visible.
 */
package com.raltavik.app.ui.activity.guide;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.raltavik.app.R;
import com.raltavik.app.ui.BaseActivity;
import com.raltavik.app.ui.activity.MenuActivity;
import com.raltavik.app.utils.ScreenUtils;

public class GuideMainPageActivity extends BaseActivity {


    @Bind(R.id.tv_a)
    TextView tvA;
    @Bind(R.id.tv_b)
    TextView tvB;
    @Bind(R.id.tv_c)
    TextView tvC;
    @Bind(R.id.ima)
    ImageView imA;
    @Bind(R.id.imb)
    ImageView imB;
    @Bind(R.id.imc)
    ImageView imC;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide_main_page);
        // Binding must follow setContentView, since the views are looked up in the layout just
        // set.
        ButterKnife.bind(this);
        // Only tvA stays visible at start, so the first tap can only land on it.
        tvB.setVisibility(View.GONE);
        tvC.setVisibility(View.GONE);
    }

    @OnClick({R.id.tv_a, R.id.tv_b, R.id.tv_c})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_a:
                tvA.setVisibility(View.GONE);
                tvB.setVisibility(View.VISIBLE);
                // imB enters while imA leaves; the second step moves imC and imB the same way.
                setAnimi(imB, imA);
                break;
            case R.id.tv_b:
                tvB.setVisibility(View.GONE);
                tvC.setVisibility(View.VISIBLE);
                setAnimi(imC, imB);
                break;
            case R.id.tv_c:
                tvC.setVisibility(View.GONE);
                // Finishing removes the guide from the back stack, so Back from the menu does not
                // return here.
                startActivity(new Intent(GuideMainPageActivity.this, MenuActivity.class));
                finish();
                break;
        }
    }


    /**
     * Slides inView in from the right edge to its place while outView slides from its place off to
     * the left, both over 500 ms. On a screen 1080 px wide, inView starts 1080 px to the right and
     * outView ends 1080 px to the left. Fill-after keeps each view at its end point once the
     * animation stops.
     */
    public void setAnimi(View inView, View outView) {
        //构造动画对象,第一个参数为开始位置横坐标,第二个参数为结束时横坐标,第三个参数为开始时纵坐标,第四个参数为结束时纵坐标
        TranslateAnimation inAnimation = new TranslateAnimation(ScreenUtils.getScreenWidth(this), 0, 0, 0);
        inAnimation.setDuration(500);
        inAnimation.setFillAfter(true);
        inView.startAnimation(inAnimation);

        TranslateAnimation outAnimation = new TranslateAnimation(0, -ScreenUtils.getScreenWidth(this), 0, 0);
        outAnimation.setDuration(500);
        outAnimation.setFillAfter(true);
        outView.startAnimation(outAnimation);
    }

}
