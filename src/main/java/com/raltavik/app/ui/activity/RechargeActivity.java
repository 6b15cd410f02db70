/*
 * Shows the user's balance and a three-column grid of recharge packages fetched from the server,
 * and runs a purchase when one is tapped. onCreate binds the views and calls initDatas, which sets
 * the balance, starts the config request and installs an adapter with an empty list; when the
 * request succeeds, it refills that adapter with parsed RechargeBean items. When a logged-in user
 * taps a package, a dialog asks for Alipay or WeChat. The chosen id is sent to the recharge
 * endpoint, and the PayForInfo it returns makes PaymentDriver start the matching payment SDK.
 * After a successful payment the balance text is read again and the order is reported through
 * TCAgent.
 */
package com.raltavik.app.ui.activity;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.http.ResponseSubscriber;
import com.http.YunDanUrlService;
import com.http.model.request.BasePostParam;
import com.http.model.request.RechargeReqDto;
import com.tendcloud.tenddata.Order;
import com.tendcloud.tenddata.TCAgent;
import com.raltavik.app.DouQuApplication;
import com.raltavik.app.R;
import com.raltavik.app.function.pay.PayForInfo;
import com.raltavik.app.function.pay.PaymentDriver;
import com.raltavik.app.ui.BaseActivity;
import com.raltavik.app.ui.adapter.base.RcyCommonAdapter;
import com.raltavik.app.ui.adapter.base.RcyViewHolder;
import com.raltavik.app.ui.dialog.PopItemSelectDialog;
import com.raltavik.app.ui.model.RechargeBean;
import com.raltavik.app.ui.model.UserInfo;
import com.raltavik.app.utils.DebugLog;
import com.raltavik.app.utils.JsonUtils;
import com.raltavik.app.utils.ScreenUtils;
import com.raltavik.app.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class RechargeActivity extends BaseActivity {
    @Bind(R.id.rv_recharge)
    RecyclerView rvRecharge;

    @Bind(R.id.tv_balance_recharge)
    TextView tvBalance;

    @Bind(R.id.iv_back_recharge)
    ImageView ivBackRecharge;
    @Bind(R.id.iv_balance)
    ImageView ivBalance;
    /**
     * Holds the last list parsed from the config response; it stays null until that request
     * succeeds.
     */
    private List<RechargeBean> configList;

    private RcyCommonAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge);
        ButterKnife.bind(this);
        initDatas();
    }

    private void initDatas() {

        tvBalance.setText(UserInfo.getInstance().getCurrentBalanceLB());//余额

        // The request starts before the adapter exists, but its result is delivered later on the
        // main thread, after initDatas has returned and set adapter, so refresh always has an
        // adapter to fill.
        getRechargeConfig();//充值面版

        /*
        充值一个面板
         */
        GridLayoutManager glManager = new GridLayoutManager(this, 3);
        rvRecharge.setLayoutManager(glManager);
        // The adapter starts with an empty list and gets its data from getRechargeConfig's
        // refresh.
        if (adapter == null) {
            adapter = getAdapter();
            rvRecharge.setAdapter(adapter);
        }
        // Offsets are multiples of space: 8 times on top and 4 times on each side, so with space
        // at 4px a cell gets 32px above it and 16px on its left and right, and nothing below.
        rvRecharge.addItemDecoration(new RecyclerView.ItemDecoration() {
            private int space = ScreenUtils.dip2px(DouQuApplication.getAppInstance(), 2);

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.top = space * 8;
                outRect.left = space * 4;
                outRect.right = space * 4;
            }
        });
    }

    private RcyCommonAdapter getAdapter() {
        return new RcyCommonAdapter<RechargeBean>(this,
                new ArrayList<RechargeBean>(),
                false,
                rvRecharge) {


            @Override
            public void convert(RcyViewHolder holder, final RechargeBean rechargeBean) {
                TextView tvLiaobi = holder.getView(R.id.tv_liaobi_recharge);
                ImageView ivReward = holder.getView(R.id.iv_reward_recharge);
                TextView tvMoney = holder.getView(R.id.tv_money_recharge);
                TextView tvReward = holder.getView(R.id.tv_reward_recharge);

                tvLiaobi.setText(rechargeBean.getMoney() + getString(R.string.yuebi));
                // The reward is compared as text, so only a non-null value that is exactly "0"
                // hides the badge.
                if (rechargeBean.getReward() != null && !rechargeBean.getReward().equals("0")) {
                    ivReward.setVisibility(View.VISIBLE);
                    tvReward.setVisibility(View.VISIBLE);
                    tvReward.setText("多送" + rechargeBean.getReward() + getString(R.string.yuebi));
                } else {
                    // INVISIBLE instead of GONE keeps the badge's space, so cells with and without
                    // a reward keep the same layout.
                    ivReward.setVisibility(View.INVISIBLE);
                    tvReward.setVisibility(View.INVISIBLE);
                }
                tvMoney.setText("充值" + rechargeBean.getRmb() + "元");
            }

            @Override

            public int getmLayoutId(int position) {
                return R.layout.item_recharge;
            }

            @Override
            public void onItemClickListener(final int position) {
                // Only a logged-in user gets the payment dialog; for anyone else the tap does
                // nothing here.
                if (LogInActivity.hasLogIn(RechargeActivity.this)) {
                    List<PopItemSelectDialog.PopItem> items = new ArrayList<>();
                    // The item ids 1 and 2 become the payType string sent to the server, and
                    // paySuccess later reads them to name the channel.
                    items.add(new PopItemSelectDialog.PopItem("支付宝", 1, 0));
                    items.add(new PopItemSelectDialog.PopItem("微信", 2, 0));
                    new PopItemSelectDialog(RechargeActivity.this, items) {

                        @Override
                        public void onItemClick(int id) {
                            // The package is read from mDatas when the dialog item is picked,
                            // using the position captured from the grid tap.
                            RechargeBean bean = mDatas.get(position);
                            charge(bean, id + "");
                        }
                    }.show();
                }
            }

            //充值
            private void charge(final RechargeBean rechargeBean, final String type) {
                RechargeReqDto rechargeReqDto = new RechargeReqDto();
                rechargeReqDto.setId(rechargeBean.getId() + "");
                rechargeReqDto.setPayType(type);
                // The request runs on an io thread and its callbacks run on the main thread, so
                // they can update views and show toasts directly.
                YunDanUrlService.SERVICE.recharge(rechargeReqDto)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .subscribe(new ResponseSubscriber<PayForInfo>(RechargeActivity.this, true) {
                            @Override
                            public void onSuccess(final PayForInfo info) throws Exception {
                                super.onSuccess(info);
                                // The callback is built before the channel is known and is shared
                                // by both payment branches.
                                PaymentDriver.PayResultCallBack callBack = new PaymentDriver.PayResultCallBack() {
                                    @Override
                                    public void paySuccess() {
                                        showToast("充值成功");
                                        tvBalance.setText(UserInfo.getInstance().getCurrentBalanceLB());
                                        String payType;
                                        // type is the dialog id as text: "1" is reported as
                                        // Alipay, and any other value as Wx.
                                        if (StringUtils.stringToInt(type) == 1) {
                                            payType = "Alipay";
                                        } else {
                                            payType = "Wx";
                                        }
                                        // The order amount is the package's money text parsed as
                                        // an int; the added item uses fixed literal values.
                                        Order order = Order.createOrder(info.getTradeNo(), StringUtils.stringToInt(rechargeBean.getMoney()), "CNY").addItem("000", "约币", "牙刷", 20, 5);
                                        TCAgent.onPlaceOrder(UserInfo.getInstance().getId(), order);
                                        TCAgent.onOrderPaySucc(UserInfo.getInstance().getId(), payType, order);
                                    }

                                    @Override
                                    public void payFailure() {
                                        showToast("充值失败");
                                    }
                                };
                                // The branch is chosen by the payType the server returned, not by
                                // the locally chosen type; values other than 1 and 2 start no
                                // payment and show nothing.
                                switch (StringUtils.stringToInt(info.getPayType())) {
                                    case 1:
                                        PaymentDriver paymentDriver = new PaymentDriver(RechargeActivity.this, callBack);
                                        if (info != null) {
                                            paymentDriver.aliPaySdkInvoke(info.getAlipaySignature(), info.getTradeNo());
                                        }
                                        break;
                                    case 2:
                                        paymentDriver = new PaymentDriver(RechargeActivity.this, callBack);
                                        if (info != null) {
                                            paymentDriver.wxPaySdkInvoke(info.getTenpayAppSignInfo(), info.getTradeNo());
                                        }
                                        break;

                                }
                            }

                            @Override
                            public void onFailure(int code, String message) throws Exception {
                                super.onFailure(code, message);
                                // The server's message is shown to the user as it is.
                                showToast(message);
                            }
                        });
            }
        };
    }

    /*
    获取充值配置
     */
    private void getRechargeConfig() {
        // The response comes in as a plain Object, so it is turned back into JSON with Gson and
        // reparsed as a JSONObject; its "result" array is then turned into RechargeBean items.
        YunDanUrlService.SERVICE.rechargeConfig(new BasePostParam())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new ResponseSubscriber<Object>(this, true) {
                    @Override
                    public void onSuccess(Object response) throws Exception {
                        super.onSuccess(response);
                        Gson gson = new Gson();
                        String json = gson.toJson(response);
                        JSONObject jsonObject = new JSONObject(json);
                        // Without a "result" key the grid keeps whatever it showed before.
                        if (jsonObject.has("result")) {
                            configList = JsonUtils.getListFromJSON(RechargeBean.class, (jsonObject.getJSONArray("result")).toString());
                            adapter.refresh(configList);
                        }
                    }

                    @Override
                    public void onFailure(int code, String message) throws Exception {
                        super.onFailure(code, message);
                        // A failure is only logged, so the grid stays empty and the user sees no
                        // message from this code.
                        DebugLog.d("recharge_config_failure", code + message);
                    }
                });
    }

    @OnClick(R.id.iv_back_recharge)
    public void onClick() {
        finish();
    }
}
