/*
 * Hosts three MyInviteFragment lists in a ViewPager kept in step with a RadioGroup. It forwards
 * refresh events and selected activity results to whichever list is on show. It registers with
 * EventBus in onCreate and unregisters in onDestroy. The fragments list holds the pages by
 * position, and onEvent and onActivityResult index it with the pager's current item.
 */
package com.raltavik.app.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.raltavik.app.R;
import com.raltavik.app.ui.BaseFragment;
import com.raltavik.app.ui.activity.MenuActivity;
import com.raltavik.app.ui.adapter.MyFragmentPagerAdapter;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单页：三个任务列表（MyInviteFragment 的 "1"、"2"、"3"）。带 orderId 参数时（订单消息进入），
 * 各列表先定位到该订单。
 */
public class InvitationFragment extends BaseFragment {

    private View mRootView;
    private ViewPager vpInvitation;
    private RadioGroup rgInvitation;
    /**
     * Radio button ids in pager order: entry i belongs to page i.
     */
    private static final int[] TAB_IDS = {R.id.rb_one_invitation, R.id.rb_two_invitation, R.id.rb_three_invitation};
    private final List<Fragment> fragments = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is cached. On later calls it is detached from its previous parent so
        // it can be returned again, since a view may have only one parent.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_invitation, null, false);
            init();
        }
        ViewGroup parent = (ViewGroup) mRootView.getParent();
        if (parent != null) {
            parent.removeView(mRootView);
        }
        return mRootView;
    }

    private void init() {
        String orderId = getArguments() != null ? getArguments().getString("orderId") : null;
        for (String type : new String[]{"1", "2", "3"}) {
            MyInviteFragment fragment = MyInviteFragment.newInstance(type);
            // The orderId, possibly null, goes into each new fragment's arguments. When a restored
            // fragment is used below, this new instance is dropped.
            fragment.getArguments().putString("orderId", orderId);
            // A page restored with this fragment (under the pager adapter's tag) is the one on show.
            Fragment restored = getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_invitation + ":" + fragments.size());
            // fragments.size() is the index being filled, 0 to 2, so the tag matches that page's
            // slot.
            fragments.add(restored != null ? restored : fragment);
        }
        rgInvitation = (RadioGroup) mRootView.findViewById(R.id.rg_invitation);
        vpInvitation = (ViewPager) mRootView.findViewById(R.id.vp_invitation);
        vpInvitation.setAdapter(new MyFragmentPagerAdapter(getChildFragmentManager(), fragments));
        vpInvitation.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Swipes check the matching radio button, and the listener below maps taps back to
                // pages.
                rgInvitation.check(TAB_IDS[position]);
            }
        });
        rgInvitation.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                for (int i = 0; i < TAB_IDS.length; i++) {
                    if (TAB_IDS[i] == checkedId) vpInvitation.setCurrentItem(i);
                }
            }
        });
        // Runs after both listeners are set, so checking the first button drives the pager to page
        // 0 through the radio listener.
        rgInvitation.check(TAB_IDS[0]);
    }

    /**
     * A second tap on the order tab reloads the list on show.
     */
    public void onEvent(MenuActivity.OnRefresh event) {
        // vpInvitation stays null until the view is first created, so events arriving earlier are
        // ignored.
        if (MenuActivity.OnRefresh.ORDER.equals(event.type) && vpInvitation != null) {
            ((MyInviteFragment) fragments.get(vpInvitation.getCurrentItem())).onRefresh();
        }
    }

    /**
     * Pay (5627), evaluation (17768) and the reward dialog's ID photo (100) were started from the
     * list on show, so only that list gets the result.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (vpInvitation == null) return;
        if (requestCode == 5627 || requestCode == MyInviteFragment.REQUEST_CODE_EVALUATE || requestCode == 100) {
            fragments.get(vpInvitation.getCurrentItem()).onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
