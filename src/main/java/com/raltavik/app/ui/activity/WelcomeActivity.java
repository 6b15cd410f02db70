/*
 * Shows a welcome pager of three stretched local images followed by an inflated last page whose
 * goto_main view opens MenuActivity and closes this screen. onCreate binds the view, lets
 * initViews set the nav gravity, and adds the pages in display order. It then starts on the first
 * page and hides mNavLayoutParent.
 */
package com.raltavik.app.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.raltavik.app.R;
import com.raltavik.app.ui.BaseActivity;
import com.raltavik.app.ui.widghts.SlidingPlayView.AbSlidingPlayView;

/**
 * 欢迎页面
 */
public class WelcomeActivity extends BaseActivity {
	@Bind(R.id.mAbSlidingPlayView)
	AbSlidingPlayView mAbSlidingPlayView;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		ButterKnife.bind(this);
		initViews();


		ImageView view1 = new ImageView(this);
		ImageView view2 = new ImageView(this);
		ImageView view3 = new ImageView(this);

		// MATCH_PARENT with FIT_XY stretches each image to fill its page whatever its aspect
		// ratio.
		view1.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		view2.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		view3.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		view1.setScaleType(ImageView.ScaleType.FIT_XY);
		view2.setScaleType(ImageView.ScaleType.FIT_XY);
		view3.setScaleType(ImageView.ScaleType.FIT_XY);
		//本地图片
		view1.setImageResource(R.drawable.welcome_01);
		view2.setImageResource(R.drawable.welcome_02);
		view3.setImageResource(R.drawable.welcome_03);
		//添加图片
		mAbSlidingPlayView.addView(view1);
		mAbSlidingPlayView.addView(view2);
		mAbSlidingPlayView.addView(view3);
		//自定义view
		View other = LayoutInflater.from(this).inflate(R.layout.welcome_04,
				null);
		// Added last, so the custom page comes after the three images. It was inflated without a
		// parent, so its root's layout_ attributes are not applied from one.
		mAbSlidingPlayView.addView(other);

		mAbSlidingPlayView.getViewPager().setCurrentItem(0);

		// Searched within other rather than the activity, so the id must be in welcome_04.
		TextView gotoMain = (TextView) other.findViewById(R.id.goto_main);
		gotoMain.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(WelcomeActivity.this,
						MenuActivity.class));
				// Finishing removes this screen from the back stack, so pressing back in
				// MenuActivity does not return to the welcome pages.
				WelcomeActivity.this.finish();
			}
		});

		mAbSlidingPlayView.mNavLayoutParent.setVisibility(View.GONE);
	}

	/**
	 * 初始化图片轮播组件
	 */
	protected void initViews() {
		mAbSlidingPlayView = (AbSlidingPlayView) this
				.findViewById(R.id.mAbSlidingPlayView);
		//设置导航条水平居中
		mAbSlidingPlayView.setNavHorizontalGravity(Gravity.CENTER);
	}

}
