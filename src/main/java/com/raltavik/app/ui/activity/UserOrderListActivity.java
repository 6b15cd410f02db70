/*
 * Shows a three-tab paged list of users (hot, active, new), each tab a UserListFragment, under a
 * header with the current city, a filter and a search button. onResume compares the application's
 * selected city id with the last one shown and refreshes all three tabs when it changes. The
 * filter popup is built anew each time it opens and resets the public filter fields. Its radio
 * groups update isOnline and gender through onCheckedChanged. On confirm, filterUser validates the
 * age range, stores it, dismisses the popup and refreshes one tab. Other header clicks go through
 * onClick to finish, pick a city, search or open MakeMoneyRaidersActivity.
 */
package com.raltavik.app.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.raltavik.app.DouQuApplication;
import com.raltavik.app.R;
import com.raltavik.app.ui.BaseActivity;
import com.raltavik.app.ui.fragment.UserListFragment;
import com.raltavik.app.ui.view.FlipFragmentView;
import com.raltavik.app.ui.view.FlipFragmentViewSetting;
import com.raltavik.app.utils.SoftInputUtil;
import com.raltavik.app.utils.StringUtils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements the radio-group listener itself, so one onCheckedChanged handles both filter groups,
 * told apart by group id.
 */
public class UserOrderListActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {
    @Bind(R.id.city)
    TextView city;
    @Bind(R.id.layout_top)
    RelativeLayout layoutTop;
    @Bind(R.id.ffv_user_list)
    FlipFragmentView ffvUserList;

    // 筛选
    private PopupWindow popFilter;
    /**
     * Kept as fields because filterUser reads them after initFilterView returns; each showFilter
     * call replaces them with the fields of the newly inflated popup.
     */
    private EditText etAgeMin;
    private EditText etAgeMax;
    public String gender = "0";//0全部 1男 2女
    public String isOnline="0";//0全部 1在线
    /**
     * Starts at "18", but initFilterView sets it and maxAge to "" every time the popup opens, so
     * this default lasts only until the filter is first shown; maxAge stays null until then.
     */
    public String minAge="18";
    public String maxAge;

    @Bind(R.id.rl_make_money)
    RelativeLayout rlMakeMoney;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_order_list);
        // Binding must follow setContentView so the ids resolve in the inflated layout, and must
        // precede init, which uses ffvUserList.
        ButterKnife.bind(this);
        init();
    }

    private void init() {

        // Page order fixes the tab positions as 0 hot, 1 active, 2 new. filterUser relies on these
        // positions to pick which fragment to refresh.
        FlipFragmentViewSetting flipSetting = new FlipFragmentViewSetting();
        popularUserFragment = UserListFragment.newInstance("1");//热门
        activeUserFragment = UserListFragment.newInstance("2");
        newUserFragment = UserListFragment.newInstance("3");
        //设置tab的标题
        flipSetting.addPage("· 热门", popularUserFragment);
        flipSetting.addPage("· 活跃", activeUserFragment);
        flipSetting.addPage("· 新人", newUserFragment);
        flipSetting.setBgLineColor(Color.parseColor("#f65597"));
        flipSetting.setTitleCheckTextColor(Color.parseColor("#f65597"));
        flipSetting.setTitleUnCheckTextColor(Color.parseColor("#7d7d7d"));

        ffvUserList.setViewSettingAndShow(flipSetting);
    }

    /**
     * Created in init and used again by onResume and filterUser, so both depend on init having run
     * in onCreate.
     */
    private UserListFragment popularUserFragment;
    private UserListFragment activeUserFragment;
    private UserListFragment newUserFragment;

    /**
     * -1 means no city has been shown yet; onResume uses it to tell the first display from a later
     * change.
     */
    private int oldCityId = -1;

    @Override
    public void onResume() {
        super.onResume();
        // The label is rewritten only when the selected city id differs from the last one shown,
        // for example after returning from SelectCityActivity; then the three tabs load that
        // city's users (the first onResume comes before the tabs have their views and first load).
        if (oldCityId != DouQuApplication.getAppInstance().changeCity.getId()) {
            // Computed before oldCityId is overwritten, because afterwards the -1 test could no
            // longer tell a first display from a change. With 5 stored and 7 selected, changed is
            // true and all three tabs refresh.
            boolean changed = oldCityId != -1;
            oldCityId = DouQuApplication.getAppInstance().changeCity.getId();
            city.setText(DouQuApplication.getAppInstance().changeCity.getName());
            if (changed) {
                popularUserFragment.onRefresh();
                activeUserFragment.onRefresh();
                newUserFragment.onRefresh();
            }
        }
    }

    /**
     * One handler for all six clickable header views, dispatched on the view id; any other id
     * falls through the switch and does nothing.
     */
    @OnClick({R.id.iv_set_back, R.id.ll_user_order_list, R.id.ll_city, R.id.tv_filter, R.id.im_search, R.id.rl_make_money})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_set_back:
                finish();
                break;
            case R.id.ll_user_order_list:
                // The keyboard collapse runs once, 100 ms later, on a Timer thread that then ends.
                Timer hideTimer = new Timer();
                hideTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        SoftInputUtil.collapseSoftInputMethod(UserOrderListActivity.this);
                        hideTimer.cancel();
                    }
                }, 100);
                break;
            case R.id.ll_city:
                // 切换地址
                startActivity(new Intent(UserOrderListActivity.this, SelectCityActivity.class));
                break;
            case R.id.tv_filter:
                showFilter();
                break;
            case R.id.im_search:
                startActivity(new Intent(UserOrderListActivity.this,SearchActivity.class));
                break;
            case R.id.rl_make_money:
                startActivity(new Intent(UserOrderListActivity.this, MakeMoneyRaidersActivity.class));
                break;
        }
    }

    /**
     * A new popup and content view are built on each call. Being focusable lets its EditTexts take
     * keyboard input, and it drops down directly under layoutTop at full width and content height.
     */
    private void showFilter() {
        LinearLayout linearLayout = initFilterView();
        popFilter = new PopupWindow(linearLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popFilter.setFocusable(true);
        popFilter.setBackgroundDrawable(new BitmapDrawable());
        popFilter.setOutsideTouchable(true);
        popFilter.showAsDropDown(layoutTop, 0, 0);
    }

    private LinearLayout initFilterView() {
        // Resets the filter state on every opening, so choices from an earlier popup that was
        // dismissed without confirming are discarded.
        isOnline="0";
        gender="0";
        minAge="";
        maxAge="";
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        LinearLayout linearLayout = (LinearLayout) inflater.inflate(R.layout.pop_filter, null);
        RadioGroup rgIsOnlineFilter = (RadioGroup) linearLayout.findViewById(R.id.rg_isonline_filter);
        RadioGroup rgGenderFilter = (RadioGroup) linearLayout.findViewById(R.id.rg_gender_filter);
        etAgeMin = (EditText) linearLayout.findViewById(R.id.et_age_min_filter);
        // The keyboard is shown for the min-age field once, 100 ms after the popup view is built
        // (on the main thread: focusing the field touches the popup's views).
        etAgeMin.postDelayed(new Runnable() {
            @Override
            public void run() {
                SoftInputUtil.showSoftInputMethod(etAgeMin);
            }
        }, 100);
        etAgeMax = (EditText) linearLayout.findViewById(R.id.et_age_max_filter);
        Button btnConfirmFilter = (Button) linearLayout.findViewById(R.id.btn_confirm_filter);
        // Both groups report to this activity's onCheckedChanged, which writes isOnline and gender
        // as soon as a button is checked, before confirm is pressed.
        rgIsOnlineFilter.setOnCheckedChangeListener(this);
        rgGenderFilter.setOnCheckedChangeListener(this);
        btnConfirmFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                filterUser();
            }
        });
        return linearLayout;
    }

    private void filterUser() {
        int lengthAgeMax = etAgeMax.getText().toString().trim().length();
        int lengthAgeMin = etAgeMin.getText().toString().trim().length();
        // True only when both trimmed fields are empty or both are filled; for example, min "20"
        // with a blank max goes to the else branch and shows the range toast.
        if (!(lengthAgeMax == 0 && lengthAgeMin != 0) && !(lengthAgeMax != 0 && lengthAgeMin == 0)) {

            int ageMin = StringUtils.stringToInt(etAgeMin.getText().toString().trim());
            int ageMax = StringUtils.stringToInt(etAgeMax.getText().toString().trim());
            // If both parse to 0, the age range is cleared. Otherwise the checks run in order (min
            // below 18, max above 60, min above max), each showing a toast and returning with the
            // popup still open. Example: 20 and 30 pass and give minAge "20" and maxAge "30"; 70
            // and 65 stop at the max check before the order check.
            if (ageMin == 0 && ageMax == 0) {
                minAge = "";
                maxAge = "";
            } else {
                if (ageMin < 18) {
                    showToast("年龄不得小于18");
                    return;
                }
                if (ageMax > 60) {
                    showToast("年龄不得大于60");
                    return;
                }
                if (ageMin > ageMax) {
                    showToast("起始年龄不得大于结束年龄");
                    return;
                }
                minAge = "" + ageMin;
                maxAge = "" + ageMax;
            }
            // Only after valid input is the keyboard collapsed and the popup dismissed; the
            // refresh then runs with minAge and maxAge already set.
            SoftInputUtil.collapseSoftInputMethod(UserOrderListActivity.this);
            popFilter.dismiss();
            // Chooses the tab to refresh from the pager's selected position; any value other than
            // "0" or "1" refreshes the new-users tab.
            if ("0".equals(ffvUserList.getPageSelectedPosition())) {
                popularUserFragment.onRefresh();
            } else if ("1".equals(ffvUserList.getPageSelectedPosition())) {
                activeUserFragment.onRefresh();
            } else {
                newUserFragment.onRefresh();
            }
        } else {
            showToast("请填入年龄范围");
        }

    }

    @Override
    public void onCheckedChanged(RadioGroup group, int id) {
        // A checked id not matched in the inner switches leaves isOnline or gender unchanged.
        switch (group.getId()) {
            case R.id.rg_isonline_filter:
                switch (id) {
                    case R.id.rb_online_filter:       // 在线
                        isOnline = "1";
                        break;
                    case R.id.rb_all_filter:    // 全部
                        isOnline = "0";
                        break;
                }
                break;
            case R.id.rg_gender_filter:
                switch (id) {
                    case R.id.rb_boy_filter:    // 男
                        gender = "1";
                        break;
                    case R.id.rb_girl_filter:    // 女
                        gender = "2";
                        break;
                    case R.id.rb_no_filter:    // 不限
                        gender = "0";
                        break;
                }
                break;
        }
    }
}
