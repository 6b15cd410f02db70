/*
 * Shows the wallet balance, two pages of records and links to bill, withdraw and recharge screens.
 * The balance is cached in UserInfo. getBalance shows the cached value at once, then replaces it
 * with the server's value when walletInfo returns. This runs on creation and again in onRestart.
 * The ViewPager and the RadioGroup drive each other, so tapping a button or swiping keeps them in
 * step.
 */
package com.raltavik.app.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.http.ResponseSubscriber;
import com.http.YunDanUrlService;
import com.http.model.request.BasePostParam;
import com.raltavik.app.R;
import com.raltavik.app.ui.BaseActivity;
import com.raltavik.app.ui.adapter.MyFragmentPagerAdapter;
import com.raltavik.app.ui.fragment.ExpendFragment;
import com.raltavik.app.ui.fragment.IncomFragment;
import com.raltavik.app.ui.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 我的余额：钱包余额，收入和支出两页流水，以及账单、提现、充值入口。
 */
public class WalletBalanceActivity extends BaseActivity implements View.OnClickListener {

    private TextView tvBalance;
    private RadioGroup rgWallet;
    private ViewPager vpWallet;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet_balance);
        tvBalance = (TextView) findViewById(R.id.tv_balance_wallet);
        rgWallet = (RadioGroup) findViewById(R.id.rg_wallet);
        vpWallet = (ViewPager) findViewById(R.id.vp_wallet);
        int[] ids = {R.id.iv_back_wallet, R.id.tv_bill_wallet, R.id.tv_tocash_wallet, R.id.tv_recharge_wallet};
        for (int id : ids) {
            findViewById(id).setOnClickListener(this);
        }
        // The order is fixed: index 0 is income and 1 is expense. Both listeners below depend on
        // it.
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(new IncomFragment());
        fragments.add(new ExpendFragment());
        vpWallet.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(), fragments));
        vpWallet.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The two listeners call each other. The round trip ends because checking the
                // already checked button, or selecting the current page, does nothing further.
                rgWallet.check(position == 0 ? R.id.rb_income_wallet : R.id.rb_expend_wallet);
            }
        });
        rgWallet.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any id other than the income button maps to page 1.
                vpWallet.setCurrentItem(checkedId == R.id.rb_income_wallet ? 0 : 1);
            }
        });
        // Set after both listeners are attached, so the initial check also selects page 0 through
        // onCheckedChanged.
        rgWallet.check(R.id.rb_income_wallet);
        getBalance();
    }

    /**
     * The balance may have changed on the screens opened from here.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        getBalance();
    }

    private void showBalance() {
        // The cached balance is followed by the unit string from resources.
        tvBalance.setText(UserInfo.getInstance().getCurrentBalanceLB() + getString(R.string.yuebi));
    }

    private void getBalance() {
        // Shows the cached value first, so the figure is not blank while the request runs.
        showBalance();
        YunDanUrlService.SERVICE.walletInfo(new BasePostParam())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new ResponseSubscriber<Object>(this, false) {
                    @Override
                    public void onSuccess(Object o) throws Exception {
                        super.onSuccess(o);
                        // Re-serializes the untyped response so one field can be read as JSON.
                        JSONObject jsonObject = new JSONObject(new Gson().toJson(o));
                        // If the field is missing, the cached balance stays as shown.
                        if (jsonObject.has("currentBalanceLB")) {
                            UserInfo.getInstance().setCurrentBalanceLB(jsonObject.getString("currentBalanceLB"));
                            showBalance();
                        }
                    }

                    @Override
                    public void onFailure(int code, String message) throws Exception {
                        super.onFailure(code, message);
                        // On failure the cached balance stays on screen.
                        showToast("钱包信息获取失败，请重试");
                    }
                });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back_wallet:
                finish();
                break;
            case R.id.tv_bill_wallet:
                startActivity(new Intent(this, BillActivity.class));
                break;
            case R.id.tv_tocash_wallet:
                startActivity(new Intent(this, ToCashActivity.class));
                break;
            case R.id.tv_recharge_wallet:
                startActivity(new Intent(this, RechargeActivity.class));
                break;
        }
    }
}
