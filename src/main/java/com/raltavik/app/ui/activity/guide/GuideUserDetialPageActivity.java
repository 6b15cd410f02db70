/*
 * Runs a two-step guide that ends in the user detail screen, carrying the "guid" extra this screen
 * was started with. The first label advances on an upward swipe caught by a touch listener. The
 * swipe hides that label, shows the second one and slides the images vertically. Tapping the
 * second label opens UserDetialInfoActivity with the same guid and closes this screen.
 */
package com.raltavik.app.ui.activity.guide;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.raltavik.app.R;
import com.raltavik.app.ui.BaseActivity;
import com.raltavik.app.ui.activity.UserDetialInfoActivity;
import com.raltavik.app.utils.ScreenUtils;

public class GuideUserDetialPageActivity extends BaseActivity {

    @Bind(R.id.ime)
    ImageView imE;
    @Bind(R.id.imf)
    ImageView imF;
    @Bind(R.id.tv_e)
    TextView tvE;
    @Bind(R.id.tv_f)
    TextView tvF;
    /**
     * Read from the starting intent and passed on unchanged; it is null when the extra was absent.
     */
    private String guid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide_user_detial_page);
        ButterKnife.bind(this);
        guid = getIntent().getStringExtra("guid");
        tvF.setVisibility(View.GONE);
        // The listener keeps the touch-down y in its own fields, so a swipe is measured from press
        // to release on tvE.
        tvE.setOnTouchListener(new View.OnTouchListener() {
            private float offsetY;
            private float y;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        y = event.getY();
                        break;
                    case MotionEvent.ACTION_UP:
                        // The offset is positive when the finger moved up. Pressing at y 500 and
                        // releasing at y 350 gives 150, which passes the 100 px threshold and
                        // advances. A release at 450 gives 50 and leaves the step as it is.
                        offsetY = y - event.getY();
                        if (offsetY > 100) {
                            tvE.setVisibility(View.GONE);
                            tvF.setVisibility(View.VISIBLE);
                            setAnimi(imF, imE);
                        }
                        break;
                }
                // Returning false leaves the event unconsumed, so tvE's own touch and click
                // handling still receive it.
                return false;
            }
        });
    }

    @OnClick({R.id.tv_e, R.id.tv_f})
    public void onClick(View view) {
        // Only tvF leads on; a tap on tvE arrives here and matches no case, so the first step
        // advances by swipe alone.
        switch (view.getId()) {
            case R.id.tv_f:
                Intent intent = new Intent(GuideUserDetialPageActivity.this, UserDetialInfoActivity.class);
                intent.putExtra("guid", guid);
                startActivity(intent);
                finish();
                break;
        }
    }


    /**
     * Vertical counterpart of the main guide's slide: inView rises from one screen height below
     * its place, and outView moves up by one screen height. Each takes 500 ms and stays at its end
     * point afterwards.
     */
    public void setAnimi(View inView, View outView) {
        TranslateAnimation inAnimation = new TranslateAnimation(0, 0, ScreenUtils.getScreenHeight(this), 0);
        inAnimation.setDuration(500);
        inAnimation.setFillAfter(true);
        inView.startAnimation(inAnimation);

        TranslateAnimation outAnimation = new TranslateAnimation(0, 0, 0, -ScreenUtils.getScreenHeight(this));
        outAnimation.setDuration(500);
        outAnimation.setFillAfter(true);
        outView.startAnimation(outAnimation);
    }

}
