/*
 * Shows four ContactPageFragment pages in a ViewPager, each given a different contactType
 * argument, and keeps them in step with four radio buttons. Checking a button moves the pager to
 * the matching page, and selecting a page checks the matching button, so either control drives the
 * other. The back view closes the screen.
 */
package com.raltavik.app.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.RadioGroup;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.raltavik.app.R;
import com.raltavik.app.ui.BaseActivity;
import com.raltavik.app.ui.adapter.MyFragmentPagerAdapter;
import com.raltavik.app.ui.fragment.ContactPageFragment;

import java.util.ArrayList;
import java.util.List;

public class ContactsActivity extends BaseActivity {

    @Bind(R.id.gb_category)
    RadioGroup gbCategory;

    private List<Fragment> fragments;
    @Bind(R.id.vp)
    ViewPager vp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact);
        ButterKnife.bind(this);
        init();
    }

    private void init() {
        fragments = new ArrayList<>();
        // Page order matters: indexes 0 to 3 must line up with rb0 to rb3 in both listeners, and
        // types 23 to 26 reach each fragment only through its arguments.
        fragments.add(addArgument(new ContactPageFragment(), 23));
        fragments.add(addArgument(new ContactPageFragment(), 24));
        fragments.add(addArgument(new ContactPageFragment(), 25));
        fragments.add(addArgument(new ContactPageFragment(), 26));
        MyFragmentPagerAdapter fragmentPagerAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), fragments);
        vp.setAdapter(fragmentPagerAdapter);
        vp.addOnPageChangeListener(new MyOnPageChangeListener());
        vp.setCurrentItem(0);
        gbCategory.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb0:
                        vp.setCurrentItem(0);
                        break;
                    case R.id.rb1:
                        vp.setCurrentItem(1);
                        break;
                    case R.id.rb2:
                        vp.setCurrentItem(2);
                        break;
                    case R.id.rb3:
                        vp.setCurrentItem(3);
                        break;
                }
            }
        });
    }

    /**
     * Replaces any existing arguments with a new Bundle holding contactType; this must happen
     * before the fragment is attached, while setArguments is still allowed.
     */
    private Fragment addArgument(Fragment fragment, int type) {
        Bundle bundle = new Bundle();
        bundle.putInt("contactType", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * 页面切换监听
     */
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        // 页面选中时同步选中对应按钮
        @Override
        public void onPageSelected(int position) {
            // Positions beyond 3 check no button.
            switch (position) {
                case 0:
                    gbCategory.check(R.id.rb0);
                    break;
                case 1:
                    gbCategory.check(R.id.rb1);
                    break;
                case 2:
                    gbCategory.check(R.id.rb2);
                    break;
                case 3:
                    gbCategory.check(R.id.rb3);
                    break;
            }
        }

        // 页面状态改变
        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    /**
     * The ViewBinder attaches this to tv_back; it finishes the activity.
     */
    @OnClick(R.id.tv_back)
    public void onClick() {
        finish();
    }
}
