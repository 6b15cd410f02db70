/*
 * Withdrawal screen for the wallet balance. initDatas loads the wallet info to show the first
 * bound account and the withdrawable balance, and attaches a watcher that previews the RMB value
 * of the typed amount. Tapping confirm runs checkToCash, which needs a non-zero multiple of 500
 * and a bound account before it sends the withdrawal request. A reply that carries a balance
 * updates UserInfo and closes the screen. onRestart repeats initDatas, so an account bound on
 * another screen appears on return.
 */
package com.raltavik.app.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.http.ResponseSubscriber;
import com.http.YunDanUrlService;
import com.http.model.request.ApplyExtractReqDto;
import com.http.model.request.BasePostParam;
import com.http.model.response.ApplyExtractResponseDto;
import com.raltavik.app.R;
import com.raltavik.app.beans.AccountBean;
import com.raltavik.app.ui.BaseActivity;
import com.raltavik.app.ui.model.UserInfo;
import com.raltavik.app.utils.JsonUtils;
import com.raltavik.app.utils.SoftInputUtil;
import com.raltavik.app.utils.StringUtils;

import java.text.DecimalFormat;
import java.util.List;

import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 支付-钱包-提现界面
 */
public class ToCashActivity extends BaseActivity {

    @Bind(R.id.tv_account)
    TextView tvAccount;
    @Bind(R.id.et_cash_num)
    EditText etCashNum;
    @Bind(R.id.btn_confirm_cash)
    Button btnConfirmCash;
    @Bind(R.id.tv_to_rmb)
    TextView tvToRmb;
    @Bind(R.id.ll_pay_type)
    LinearLayout llPayType;
    @Bind(R.id.tv_balance_tocash)
    TextView tvBalanceTocash;

    /**
     * Taken from the first entry of the wallet's accounts list; it stays empty until the wallet
     * reply arrives, which checkToCash treats as no bound account.
     */
    private String account;
    private String name;
    /**
     * Parsed accounts from the wallet reply; only index 0 is used.
     */
    private List<AccountBean> accountsLists;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_to_cash);
        ButterKnife.bind(this);
        initDatas();
    }


    private void initDatas() {

        etCashNum.setHint("提现" + getString(R.string.yuebi) + "数需为500的倍数");
        YunDanUrlService.SERVICE.walletInfo(new BasePostParam())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new ResponseSubscriber<Object>(this, true) {
                    @Override
                    public void onSuccess(Object o) throws Exception {
                        super.onSuccess(o);
                        // Round-trips the untyped response through Gson to JSON text so the
                        // accounts array can be read with org.json.
                        JSONObject jsonObject = new JSONObject(new Gson().toJson(o));
                        // Without an accounts key the screen keeps its current text and
                        // visibility.
                        if (jsonObject.has("accounts")) {
                            accountsLists = JsonUtils.getListFromJSON(AccountBean.class, jsonObject.getJSONArray("accounts").toString());
                            if (!accountsLists.isEmpty()) {//表示有账户已经绑定了
                                account = accountsLists.get(0).getAccount();
                                name = accountsLists.get(0).getName();
                                tvAccount.setText(account);
                                llPayType.setVisibility(View.VISIBLE);
                                // The balance comes from the cached UserInfo value, not from this
                                // response.
                                tvBalanceTocash.setText("可提现金额为：" + UserInfo.getInstance().getCurrentBalanceLB() + getString(R.string.yuebi));
                            } else {//无账户绑定
                                tvAccount.setText("未绑定相关账户，请点击进行绑定");
                                llPayType.setVisibility(View.GONE);
                            }
                        }
                    }

                    @Override
                    public void onFailure(int code, String message) throws Exception {
                        super.onFailure(code, message);
                        showToast("钱包信息获取失败，请重试");
                    }
                });
        etCashNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().trim().isEmpty()) {
                    // Empty input only greys the button text; the button stays clickable and
                    // checkToCash rejects the empty value.
                    btnConfirmCash.setTextColor(Color.parseColor("#b5b5b5"));
                } else {
                    btnConfirmCash.setTextColor(Color.WHITE);
                    // Example: input 1500 with rate 0.01 gives "=15.00元"; 1200 is not a multiple
                    // of 500 and clears the preview; 0 shows "=0.00元".
                    int num = StringUtils.stringToInt(s.toString());
                    // A rate of zero or less hides the preview even for valid amounts.
                    double rate = StringUtils.stringToDouble(UserInfo.getInstance().getMoneyToRmbRate());
                    if (num % 500 == 0 && rate > 0) {
                        DecimalFormat df = new DecimalFormat("0.00");
                        tvToRmb.setText("=" + df.format(num * rate) + "元");
                    } else {
                        tvToRmb.setText("");
                    }
                }
            }
        });
    }

@OnClick({R.id.iv_back, R.id.tv_tocash_desc,R.id.ll_account_binded,R.id.btn_confirm_cash})
public void onClick(View view) {
    // These ids match those in @OnClick and those wired by the view binder.
    switch (view.getId()) {
        case R.id.iv_back://返回
            finish();
            break;
        case R.id.tv_tocash_desc://提现说明
            startActivity(new Intent(this, ToCashDescActivity.class));
            break;
        case R.id.ll_account_binded://去绑定账户
            // Binding happens on another screen; onRestart reloads the account when the user comes
            // back.
            startActivity(new Intent(this, BindAccountFirstActivity.class));

            break;
        case R.id.btn_confirm_cash://确认提现
            checkToCash();
            break;
        default:
            break;
    }
}

    /**
     * 验证提现金额是否适当
     */
    private void checkToCash() {
        String cashText = etCashNum.getText().toString().trim();
        if (cashText.length() == 0) {
            showToast("请输入提现金额");
            return;
        }
        // Example: "1000" passes this check, while "750" and "0" both get the multiple-of-500
        // toast.
        int cash = StringUtils.stringToInt(cashText);
        // Zero is a multiple of 500 but no withdrawal, so it is refused as well.
        if (cash % 500 != 0 || cash == 0) {
            showToast("请输入500的倍数");
        } else if (StringUtils.isEmpty(account)) {
            // No bound account, or the wallet reply has not come yet.
            showToast("未绑定相关账户，请点击进行绑定");
        } else {
            ApplyExtractReqDto applyExtractReqDto = new ApplyExtractReqDto();
            // The trimmed text is sent as entered, not the parsed int.
            applyExtractReqDto.setExtractMoney(cashText);
            applyExtractReqDto.setAccount(account);
            applyExtractReqDto.setAccountName(name);
            // Every request uses the fixed account type "1".
            applyExtractReqDto.setAccountType("1");
            YunDanUrlService.SERVICE.applyExtract(applyExtractReqDto)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(new ResponseSubscriber<ApplyExtractResponseDto>(this, true) {

                        @Override
                        public void onSuccess(ApplyExtractResponseDto applyExtractResponseDto) throws Exception {
                            super.onSuccess(applyExtractResponseDto);
                            // Only a reply carrying a balance counts as success; otherwise the
                            // screen stays open with no message.
                            if (!StringUtils.isEmpty(applyExtractResponseDto.getBalance())) {
                                UserInfo.getInstance().setCurrentBalanceLB(applyExtractResponseDto.getBalance());
                                showToast("提现申请成功");
                                // The keyboard is closed before the screen finishes.
                                SoftInputUtil.closeSoftInput(ToCashActivity.this);
                                finish();
                            }
                        }

                        @Override
                        public void onFailure(int code, String message) throws Exception {
                            super.onFailure(code, message);
                            showToast(message);
                        }
                    });

        }
    }


    @Override
    protected void onRestart() {
        super.onRestart();
        //重新获取绑定账号信息
        initDatas();
    }


}
