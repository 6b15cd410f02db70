/*
 * Drives one in-app payment through the Alipay or WeChat SDK and confirms it with the server
 * before telling the caller. The Alipay path runs PayTask on a worker thread and posts the result
 * string to handler. The WeChat path sends a PayReq and waits for an ACTIONS_WX_PAY broadcast that
 * mReceiver reads. Both success paths call checkPayResult, which queries the backend and posts
 * PAY_SUCCESS or PAY_FAILURE. Those messages dismiss the dialog, invoke the callback and then
 * clear the activity reference, so the driver cannot run another payment afterwards.
 */
package com.raltavik.app.function.pay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.http.ResponseSubscriber;
import com.http.YunDanUrlService;
import com.http.model.request.CheckRechargeReqDto;
import com.http.model.response.ApplyExtractResponseDto;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.raltavik.app.config.Actions;
import com.raltavik.app.ui.BaseActivity;
import com.raltavik.app.ui.model.UserInfo;
import com.raltavik.app.utils.DebugLog;
import com.raltavik.app.utils.StringUtils;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class PaymentDriver {
    private final String TAG = this.getClass().getSimpleName();
    /**
     * Counts server re-checks. Each invoke method resets it, and it is capped at 3 retries, so the
     * server is queried at most four times.
     */
    int times = 0;
    private BaseActivity bActivity;
    /**
     * 1 for Alipay and 2 for WeChat; sent to the server as a string.
     */
    private int pay_type;//当前回调的支付方式
    /**
     * Delay in milliseconds between server re-checks.
     */
    private final int GAP_TIME = 3000;

    private IWXAPI wxPayApi;
    /**
     * Order number from the latest invoke call, sent with each recharge check.
     */
    private String outTradeNo = null;

    private static final int SDK_PAY_FLAG = 1;
    private static final int DISMISS_DIALOG = 0x100;
    private static final int PAY_SUCCESS = 0X113;
    private static final int PAY_FAILURE = 0X114;
    private static final int PAY_SUCCESS_DELAY = 0X115;
    private static final int PAY_FAILURE_DELAY = 0X116;

    /**
     * Messages are handled on the looper of the thread that constructs the driver; the activity's
     * dialog methods are called there.
     */
    public Handler handler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    PayResult payResult = new PayResult((String) msg.obj);
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // Only status "9000" leads to a server check. "8000" leaves the confirming
                    // dialog up and schedules nothing further. Any other status shows a failure
                    // text that is dismissed after 2 s, without calling the callback.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        bActivity.showDialog("正在核对支付信息...");
                        checkPayResult();
                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        bActivity.showDialog("支付结果确认中");
                    } else if (TextUtils.equals(resultStatus, "4000")) {
                        bActivity.showDialog("支付失败,请安装支付宝客户端");
                        handler.sendEmptyMessageDelayed(DISMISS_DIALOG, 2000);
                    } else {
                        bActivity.showDialog("支付失败");
                        handler.sendEmptyMessageDelayed(DISMISS_DIALOG, 2000);
                    }
                    break;
                }
                case DISMISS_DIALOG:
                    bActivity.dissMissDialog();
                    break;
                // The dismiss and the callback are posted as two messages with the same 1 s delay.
                // Messages due at the same time run in posting order, so the dialog is dismissed
                // before the callback runs.
                case PAY_SUCCESS:
                    bActivity.showDialog("支付成功");
                    handler.sendEmptyMessageDelayed(DISMISS_DIALOG, 1000);
                    handler.sendEmptyMessageDelayed(PAY_SUCCESS_DELAY, 1000);
                    break;
                // Shows no new text; it only dismisses whatever dialog is up, then reports the
                // failure.
                case PAY_FAILURE:
                    handler.sendEmptyMessageDelayed(DISMISS_DIALOG, 1000);
                    handler.sendEmptyMessageDelayed(PAY_FAILURE_DELAY, 1000);
                    break;

                case PAY_SUCCESS_DELAY:
                    if (callBack != null) {
                        callBack.paySuccess();
                    }
                    onDestory();
                    break;
                case PAY_FAILURE_DELAY:
                    if (callBack != null) {
                        callBack.payFailure();
                    }
                    onDestory();
                    break;
            }
        }

        ;
    };
    private PayResultCallBack callBack;


    public PaymentDriver(BaseActivity bActivity, PayResultCallBack callBack) {
        this.callBack = callBack;
        this.bActivity = bActivity;
    }

    /**
     * Sets pay_type and resets retries before the worker starts. PayTask.pay blocks, hence the
     * separate thread; its raw result returns to handler as SDK_PAY_FLAG.
     */
    public void aliPaySdkInvoke(final String alipaySignature, final String outTradeNo) {
        pay_type = 1;
        times = 0;
        this.outTradeNo = outTradeNo;
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(bActivity);
                String result = alipay.pay(alipaySignature);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                handler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Copies the server-signed fields one-to-one into PayReq and sends it. It then registers
     * mReceiver on the activity for the result broadcast; onDestory later unregisters it.
     */
    public void wxPaySdkInvoke(PayForInfo.TenpayAppSignInfoBean tenpaySignature, String outTradeNo) {
        pay_type = 2;
        wxPayApi = WXAPIFactory.createWXAPI(bActivity, "YOUR_WX_APP_ID");
        times = 0;
        this.outTradeNo = outTradeNo;
        PayReq req = new PayReq();
        req.appId = tenpaySignature.getAppid();
        req.partnerId = tenpaySignature.getPartnerid();
        req.prepayId = tenpaySignature.getPrepayid();
        req.nonceStr = tenpaySignature.getNoncestr();
        req.timeStamp = tenpaySignature.getTimestamp();
        req.packageValue = tenpaySignature.getPackageStr();
        req.sign = tenpaySignature.getSign();
        DebugLog.i(TAG, tenpaySignature.toString());
        DebugLog.i(TAG, "服务器返回微信appid:" + tenpaySignature.getAppid());
        DebugLog.i(TAG, "尝试调用微信支付,本地微信appid:" + "YOUR_WX_APP_ID");
        wxPayApi.sendReq(req);
        IntentFilter filter = new IntentFilter(Actions.ACTIONS_WX_PAY);
        bActivity.registerReceiver(mReceiver, filter);
    }

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (Actions.ACTIONS_WX_PAY.equals(intent.getAction())) {
                // A missing errCode defaults to -1 and, like any non-zero code, is handled as a
                // failure.
                switch (intent.getIntExtra("errCode", -1)) {
                    case 0:// 支付成功
                        if (null == outTradeNo) {
                            handler.sendEmptyMessage(PAY_FAILURE);
                        }
                        bActivity.showDialog("正在核对支付信息...");
                        checkPayResult();
                        break;
                    default:
                        handler.sendEmptyMessage(PAY_FAILURE);
                        break;
                }
            }
        }
    };

    /**
     * Runs the request on an IO thread and observes the result on the main thread. A non-empty
     * balance is stored in UserInfo and counts as success. An empty balance is a failure without
     * retry; request errors retry through onFailure.
     */
    private void checkPayResult() {
        final CheckRechargeReqDto checkRechargeReqDto = new CheckRechargeReqDto();
        checkRechargeReqDto.setPayType(pay_type + "");
        checkRechargeReqDto.setOutTradeNo(outTradeNo);
        YunDanUrlService.SERVICE.checkRecharge(checkRechargeReqDto)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new ResponseSubscriber<ApplyExtractResponseDto>(bActivity,true) {

                    @Override
                    public void onSuccess(ApplyExtractResponseDto removePageResponseDto) throws Exception {
                        super.onSuccess(removePageResponseDto);
                        if (!StringUtils.isEmpty(removePageResponseDto.getBalance())) {
                            UserInfo.getInstance().setCurrentBalanceLB(removePageResponseDto.getBalance());
                            handler.sendEmptyMessage(PAY_SUCCESS);
                        } else {
                            handler.sendEmptyMessage(PAY_FAILURE);
                        }
                    }

                    @Override
                    public void onFailure(int code, String message) throws Exception {
                        super.onFailure(code, message);
                        // Example: starting from times = 0, the first three failures raise it to
                        // 1, 2 and 3, each followed by a new attempt 3000 ms later. The fourth
                        // failure posts PAY_FAILURE.
                        if (times < 3) {
                            times++;
                            // The new Handler binds to the looper of the thread delivering
                            // onFailure.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    checkPayResult();
                                }
                            }, GAP_TIME);
                        } else {
                            handler.sendEmptyMessage(PAY_FAILURE);
                        }
                    }
                });
    }

    /**
     * The try is needed because the receiver is registered only on the WeChat path, and
     * unregistering an unregistered receiver throws IllegalArgumentException.
     */
    private void onDestory() {
        try {
            bActivity.unregisterReceiver(mReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        bActivity = null;
    }

    /**
     * 支付完成回调
     **/
    public interface PayResultCallBack {
        void paySuccess();
        void payFailure();
    }

}
