/*
 * Shows a pull-to-refresh, paged list of invitation tasks of one type, a count shown as a number
 * over 20, and a reward button that lights up at 20; it also handles paying for an invitation.
 * initData builds the list once per cached root view and starts the first load. getMyTaskList
 * fetches a page off the main thread and either replaces or appends the adapter's items. A payment
 * starts in onActivityResult, which reads the chosen pay type and calls payOrder, and each handled
 * pay type ends in paySuccessDeal, which shows a chat-or-call dialog and reloads the list.
 * Response callbacks test the views for null because onDestroyView unbinds them while requests may
 * still be running.
 */
package com.raltavik.app.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.http.ResponseSubscriber;
import com.http.YunDanUrlService;
import com.http.model.request.ChatorderMyTasksReqDto;
import com.http.model.request.PayApplyOrderReqDto;
import com.hyphenate.chatuidemo.ui.ChatActivity;
import com.raltavik.app.DouQuApplication;
import com.raltavik.app.R;
import com.raltavik.app.config.URL;
import com.raltavik.app.function.pay.PayForInfo;
import com.raltavik.app.function.pay.PaymentDriver;
import com.raltavik.app.ui.BaseFragment;
import com.raltavik.app.ui.activity.OrderMessageActivity;
import com.raltavik.app.ui.adapter.InvitationAdapter;
import com.raltavik.app.ui.adapter.base.FullyLinearLayoutManager;
import com.raltavik.app.ui.adapter.base.OnRecyclerScrollListener;
import com.raltavik.app.ui.dialog.GetRewardsDialog;
import com.raltavik.app.ui.dialog.PaySuccessDialog;
import com.raltavik.app.ui.model.MyTasksBean;
import com.raltavik.app.ui.model.UserInfo;
import com.raltavik.app.utils.ContentsUtils;
import com.raltavik.app.utils.DebugLog;
import com.raltavik.app.utils.ScreenUtils;
import com.raltavik.app.utils.StringUtils;

import java.util.ArrayList;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MyInviteFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    @Bind(R.id.rv_my_invite)
    RecyclerView rvMyInvite;
    @Bind(R.id.srl_my_invite)
    SwipeRefreshLayout srlMyInvite;
    @Bind(R.id.iv_float_button)
    ImageView ivFloatButton;
    @Bind(R.id.rl_float_button)
    RelativeLayout rlFloatButton;
    @Bind(R.id.tv_sum_count)
    TextView tvSumCount;
    private InvitationAdapter adapter;
    /**
     * Request code whose OK result reloads the list in onActivityResult.
     */
    public static final int REQUEST_CODE_EVALUATE = 17768;
    /**
     * Kept in a field so onActivityResult can hand the dialog its own request's result.
     */
    private GetRewardsDialog getRewardsDialog;
    private OrderMessageActivity activity;
    private String firstChatOrderSumCounts;
    /**
     * Starts as "1", is replaced by the "type" argument, and is passed to the adapter and sent
     * with every list request.
     */
    private  String type="1";
    /**
     * Read from the arguments, sent only with the first refresh and then cleared.
     */
    private String orderId;
    private int payType = 0;//支付方式 0：没的支付 1：支付宝 2：微信 3：钱包
    /**
     * Lets onStart skip the first start, whose load initData already made.
     */
    private boolean isFirst=true;

    public static final String POPULAR_TYPE="1";
    public static final String NEW_TYPE="3";
    public static final String ACTIVE_TYPE="2";

    /**
     * Only the type goes into the arguments, so a fragment made here has no orderId and its first
     * load asks for the whole list of that type.
     */
    public static MyInviteFragment newInstance(String type) {
        Bundle args = new Bundle();
        args.putString("type",type);
        MyInviteFragment fragment = new MyInviteFragment();
        fragment.setArguments(args);
        return fragment;
    }


    private View mRootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is inflated, bound and loaded only once and then kept across view
        // destruction, so returning to this fragment reuses the same list instead of reloading it
        // here.
        if (mRootView==null) {
            mRootView = inflater.inflate(R.layout.fragment_invite_my, null, false);
            ButterKnife.bind(this, mRootView);
            initData();
        }
        //缓存的rootView需要判断是否已经被加过parent， 如果有parent需要从parent删除，
        // 要不然会发生这个rootview已经有parent的错误。
        ViewGroup parent = (ViewGroup) mRootView.getParent();
        if (parent != null) {
            parent.removeView(mRootView);
        }
        // Binding again is needed because onDestroyView unbinds and nulls the fields while
        // mRootView survives; without it a reused view would leave every bound field null.
        ButterKnife.bind(this, mRootView);
        return mRootView;

    }

    private void initData() {

        // Bundle.getString returns null for a missing key, so arguments without "type" replace the
        // default "1" with null, and orderId stays null when absent.
        if (getArguments()!=null){
           orderId = getArguments().getString("orderId");
            type= getArguments().getString("type");

        }
        // With the constant on the left, a null type is handled and leaves the float button as the
        // layout sets it.
        if (NEW_TYPE.equals(type)){
            rlFloatButton.setVisibility(View.VISIBLE);
        }

        //刷新
        srlMyInvite.setOnRefreshListener(this);
        srlMyInvite.setColorSchemeResources(R.color.random1, R.color.random2, R.color.random3, R.color.random4);
        // The spinner shows at once; the refresh's response or failure is what clears it.
        srlMyInvite.setRefreshing(true);
        FullyLinearLayoutManager llManager = new FullyLinearLayoutManager(bActivity);
        rvMyInvite.setLayoutManager(llManager);
        //适配
        adapter = new InvitationAdapter(bActivity, new ArrayList<MyTasksBean.InvitationBean>(), true, rvMyInvite,orderId,type) {
            @Override
            public void onInterfaceFresh() {

                MyInviteFragment.this.onRefresh();

            }
        };
        rvMyInvite.setAdapter(adapter);

        rvMyInvite.addItemDecoration(new RecyclerView.ItemDecoration() {

            private int space = ScreenUtils.dip2px(DouQuApplication.getAppInstance(), 7);

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Every item but the first gets a top gap of twice space (the value dip2px gives
                // for 7), while the first sits flush at the top.
                if (parent.getChildLayoutPosition(view) != 0) {
                    outRect.top = space * 2;
                }

            }
        });

        // 设置底部加载更多
        rvMyInvite.addOnScrollListener(new OnRecyclerScrollListener(adapter, null, llManager) {
            @Override
            public void loadMore() {
                // Paging stops once the adapter reports the load finished, so scrolling to the end
                // after the last page sends no request.
                if (!MyInviteFragment.this.adapter.isLoadFinish()) {
                    getMyTaskList(false);
                }
            }
        });
        // This is the first load; onStart skips its refresh on the first start so the list is not
        // fetched twice.
        onRefresh();

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding nulls the view fields, and the response callbacks test srlMyInvite for null so
        // that they do not touch them afterwards.
        ButterKnife.unbind(this);


    }

    /**
     * Opens the reward dialog once the first-order count has reached 20.
     */
    @OnClick(R.id.rl_float_button)
    public void onClick() {
        // The count comes from UserInfo, which each successful list response updates, not from the
        // label; for example, "19" does nothing and "20" opens the dialog.
        String counts = UserInfo.getInstance().getFirstChatOrderSumCounts();
        if (StringUtils.stringToInt(counts) >= 20) {
            getRewardsDialog = new GetRewardsDialog(bActivity, counts);
            getRewardsDialog.show();
        }
    }

    @Override
    public void onRefresh() {
        // A full reload always restarts from item 0; only getMyTaskList(false) continues paging.
        srlMyInvite.setRefreshing(true);
       getMyTaskList(true);

        //获取我的约会任务详情
    }

    /**
     * //获取我的约会任务详情
     */
    private void getMyTaskList(final boolean isRefresh) {

        ChatorderMyTasksReqDto chatorderMyTasksReqDto = new ChatorderMyTasksReqDto();
        // adapter.setOrderId runs before orderId is cleared, so after the first refresh the
        // adapter and every later refresh carry null and fetch the whole list.
        if (isRefresh){
            adapter.setOrderId(orderId);
            if (!StringUtils.isEmpty(orderId)){
                chatorderMyTasksReqDto.setOrderId(orderId);
                orderId=null;
            }
            chatorderMyTasksReqDto.setStart("0");
        }else {
            // Paging resumes after the items already held, e.g. with 20 loaded the request starts
            // at "20", in the list on show (the adapter keeps the orderId of a list of one order).
            chatorderMyTasksReqDto.setOrderId(adapter.getOrderId());
            chatorderMyTasksReqDto.setStart(adapter.getmDatas().size() + "");
        }
        // The type is sent with every page so that paging stays within the same list.
        chatorderMyTasksReqDto.setType(type);


        // subscribeOn runs the request on the io scheduler and observeOn brings the callbacks back
        // to the main thread, where the views are touched.
        YunDanUrlService.SERVICE.chatOrderMyTasks(chatorderMyTasksReqDto)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new ResponseSubscriber<MyTasksBean>(bActivity, true) {
                    @Override
                    public void onSuccess(MyTasksBean myTasksBean) throws Exception {
                        super.onSuccess(myTasksBean);
                        // The count is stored before the view check so onClick sees the latest
                        // value even after the views are gone.
                        UserInfo.getInstance().setFirstChatOrderSumCounts(myTasksBean.getFirstChatOrderSumCounts()+"");
                        // A late reply finds the views unbound; the next start loads the list again.
                        if (srlMyInvite == null) return;

                        int sumCount = StringUtils.stringToInt(myTasksBean.getFirstChatOrderSumCounts() + "");
                        // The label shows the raw count over 20, so 7 gives "7/20" and 23 gives
                        // "23/20"; a negative count is shown as "0/20" instead.
                        tvSumCount.setText(myTasksBean.getFirstChatOrderSumCounts()+"/20");
                        // Only a count of 20 or more makes the button clickable with the lit icon;
                        // every lower count disables it and shows the plain icon.
                        if (sumCount >= 20) {
                            rlFloatButton.setClickable(true);
                            ivFloatButton.setImageResource(R.drawable.tasklist_button_take_light);
                        } else if (sumCount < 0) {tvSumCount.setText("0/20");
                            rlFloatButton.setClickable(false);
                            ivFloatButton.setImageResource(R.drawable.tasklist_button_take);
                        } else {
                            rlFloatButton.setClickable(false);
                            ivFloatButton.setImageResource(R.drawable.tasklist_button_take);
                        }

                        // A refresh replaces the items and stops the spinner; a page is appended
                        // and leaves the spinner alone, since loading more never turned it on.
                        if (isRefresh) {

                            adapter.refresh(myTasksBean.getMyTasks());
                            srlMyInvite.setRefreshing(false);


                        } else {

                            adapter.loadMore(myTasksBean.getMyTasks());
                        }

                    }

                    @Override
                    public void onFailure(int code, String message) throws Exception {
                        super.onFailure(code, message);
                        DebugLog.toast(message);
                        // Only a refresh turns the spinner on, so only a refresh turns it off, and
                        // only while the views are still bound.
                        if (srlMyInvite != null) {
                            if (isRefresh)
                                srlMyInvite.setRefreshing(false);

                        }




                    }
                });
    }

    /**
     * 支付接口
     */
    private void payOrder() {
        // The invitation to pay for is held by the adapter; with none, or with payType 0 (also
        // what a result without "RESULT" yields), no request is sent.
        final MyTasksBean.InvitationBean payBean = adapter.payBean;
        if (payBean==null)
            return;
        if (payType==0)
            return;
        PayApplyOrderReqDto payApplyOrderReqDto = new PayApplyOrderReqDto();
        payApplyOrderReqDto.setOrderId(payBean.getOrderId());
        payApplyOrderReqDto.setPayType(payType + "");
        YunDanUrlService.SERVICE.payApplyOrder(payApplyOrderReqDto)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new ResponseSubscriber<PayForInfo>(bActivity, true) {
                    @Override
                    public void onSuccess(final PayForInfo info) throws Exception {
                        super.onSuccess(info);

                        // This callback is used only on the two SDK paths, and its success leads
                        // to the same paySuccessDeal that the wallet case calls directly.
                        PaymentDriver.PayResultCallBack callBack = new PaymentDriver.PayResultCallBack() {
                            @Override
                            public void paySuccess() {
                                //支付成功后回调
                                paySuccessDeal(info, payBean);
                            }

                            @Override
                            public void payFailure() {
                                bActivity.showToast("支付失败");
                            }
                        };
                        // For types 1 and 2 the reply's signature and trade number go to
                        // PaymentDriver, whose callback decides success; type 3 is treated as paid
                        // as soon as the server replies, and any other value does nothing.
                        switch (payType) {
                            case 1:
                                PaymentDriver paymentDriver = new PaymentDriver(bActivity, callBack);
                                if (info != null)
                                    paymentDriver.aliPaySdkInvoke(info.getAlipaySignature(), info.getTradeNo());
                                break;
                            case 2:
                                paymentDriver = new PaymentDriver(bActivity, callBack);
                                if (info != null)
                                    paymentDriver.wxPaySdkInvoke(info.getTenpayAppSignInfo(), info.getTradeNo());
                                break;
                            case 3:
                                int money = StringUtils.stringToInt(payBean.getMoneyLB());
                                // The balance in 约币 drops by the price, e.g. moneyLB "30" gives
                                // -30.
                                int balance = StringUtils.stringToInt(UserInfo.getInstance().getCurrentBalanceLB());
                                // With a balance of "100" and a price of "30", "70" is stored; the
                                // local figure changes without a new query to the server.
                                UserInfo.getInstance().setCurrentBalanceLB((balance - money) + "");
                                //钱包支付
                                paySuccessDeal(info, payBean);
                                break;
                        }
                    }

                    @Override
                    public void onFailure(int code, String message) throws Exception {
                        super.onFailure(code, message);
                        bActivity.showToast(message);

                    }
                });

    }


    /**
     * 处理支付成功之后的回调
     * @param info 支付信息
     * @param payBean 进行支付的数据
     */
    private void paySuccessDeal(PayForInfo info, final MyTasksBean.InvitationBean payBean) {
        if (payBean==null)
            return;


       final String phone = info.getTargetPhone();//手机号
        String appliedTitle = "您将会和<font color='#6e7bbc'>" + payBean.getNickName() + "</font></font>" +
                "开启电话聊天业务," +
                "请尽快联系Ta，希望在聊天的过程中大家都可以开开心心的沟通，让我们分享快乐减少痛苦。";
        // The dialog offers two actions: chatTa opens a conversation using the target's guid,
        // nickname and avatar URL (the resource host followed by the stored path), and phoneTa
        // dials the phone number taken from the payment reply.
        new PaySuccessDialog(bActivity, appliedTitle) {
            @Override
            public void chatTa() {
                ChatActivity.startMethodForNewConversation(bActivity, payBean.getTargetGuid(), payBean.getNickName(), URL.getInstance().SHOW_RESOURSE_HOST() + payBean.getTargetAvatar());
            }

            @Override
            public void phoneTa() {
                ContentsUtils.dialNumber(bActivity,phone);

            }
        }.show();
        bActivity.showToast("支付成功");
        // After the payment the list is reloaded from item 0.
        onRefresh();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The ID photo picked for the reward dialog comes back with the picker's own result code.
        if (requestCode == 100 && getRewardsDialog != null) {
            getRewardsDialog.onActivityResult(requestCode, resultCode, data);
            return;
        }
        // Other requests act only on RESULT_OK, so a cancelled choice leaves payType and the list
        // unchanged.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 5627:
                    if (data != null) {
                        // A missing extra gives 0, which payOrder treats as no method chosen and
                        // ignores.
                        payType = data.getIntExtra("RESULT", 0);
                        payOrder();
                    }
                    break;
                case REQUEST_CODE_EVALUATE:
                    // An OK result for REQUEST_CODE_EVALUATE reloads the list from item 0.
                    onRefresh();
                default:
                    break;
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        DebugLog.d("MyInviteFragment","onPause");
        // The list is reloaded every time the fragment starts again; the first start follows
        // initData's own load (which alone carries the orderId).
        if (!isFirst) onRefresh();
        isFirst = false;
    }

}
