/*
 * Shows an incoming voice-call prompt at the top of the screen, filled from the caller data passed
 * in, and rings if the app is in the foreground when it opens. onCreate sets up the window, binds
 * the views and calls initDatas, which fills the texts, starts the ringtone and registers a
 * callback that closes the dialog when this caller ends the invite. Answering opens a call screen,
 * and hanging up refuses the invite and reports it to the server. Every path ends in dismiss,
 * which undoes the registration, binding, ringing and context reference.
 */
package com.raltavik.app.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.e.E_SkillType;
import com.http.ResponseSubscriber;
import com.http.YunDanUrlService;
import com.http.model.request.NoRespondReqDto;
import com.raltavik.app.R;
import com.raltavik.app.config.URL;
import com.raltavik.app.function.Agora.AgoraHelper;
import com.raltavik.app.function.DouQuImageLoader;
import com.raltavik.app.ui.activity.AgoraMatchingActivity;
import com.raltavik.app.ui.activity.AgoraVoiceActivity;
import com.raltavik.app.ui.model.HXVoiceEtxBean;
import com.raltavik.app.ui.model.UserInfo;
import com.raltavik.app.utils.ContentsUtils;
import com.raltavik.app.utils.ScreenUtils;

import io.agora.NativeAgoraAPI;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class IncomingDialog extends Dialog{


    @Bind(R.id.iv_icon_incoming)
    ImageView ivIconIncoming;
    @Bind(R.id.tv_nickname)
    TextView tvNickname;
    @Bind(R.id.tv_status)
    TextView tvStatus;

    /**
     * The constructor casts the given context to Activity, so a non-Activity context makes
     * construction throw ClassCastException; dismiss sets this to null, so nothing may use it
     * afterwards.
     */
    private Activity mContext;
    protected Ringtone ringtone;
    HXVoiceEtxBean etxBean;
    private NativeAgoraAPI.CallBack callBack;

    public IncomingDialog(Context context, HXVoiceEtxBean etxBean) {
        super(context);
        this.etxBean=etxBean;
        mContext= (Activity) context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
		// requestFeature must run before setContentView, or Android throws.
		window.requestFeature(Window.FEATURE_NO_TITLE);
		window.setWindowAnimations(R.style.anim_incoming);		
        setContentView(R.layout.dialog_incoming);
        
    	WindowManager.LayoutParams wlp = window.getAttributes();
		wlp.width = ScreenUtils.getScreenWidth(mContext);
        wlp.gravity= Gravity.TOP;
        ButterKnife.bind(this);
        initDatas();
    }

    private void initDatas() {
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        // Any exception while filling the avatar or texts, such as a null from getCallSkillByType,
        // is printed and skipped, so the ringtone and callback below are still set up.
        try {
            DouQuImageLoader.getInstance().displayImage(mContext, URL.getInstance().SHOW_RESOURSE_HOST()+etxBean.getAvatar(),ivIconIncoming,
                    R.drawable.icon_default_boy_circle,8);
            tvNickname.setText(etxBean.getNickName()+" 来电");
            // A callWay of "0", or a local gender code "1" with a caller gender code "2", shows
            // the two-minute free-call notice in red; any other call shows the per-minute earnings
            // from the user's CALL skill in green.
            if("0".equals(etxBean.getCallWay())){//随机免费
                tvStatus.setText("两分钟免费通话");
                tvStatus.setTextColor(0xffff3519);
            }else if("1".equals(UserInfo.getInstance().getGender()) && "2".equals(etxBean.getGender())){
                tvStatus.setText("两分钟免费通话");
                tvStatus.setTextColor(0xffff3519);
            }else {
                tvStatus.setText("赚取" + UserInfo.getInstance().getCallSkillByType(E_SkillType.CALL.getCode()).getMoney() + mContext.getString(R.string.yuebi) + "/分钟");
                tvStatus.setTextColor(0xff5ac227);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Uri ringUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
        ringtone = RingtoneManager.getRingtone(mContext, ringUri);
        // The ringtone is created either way but plays only when isRunningForeground returns true;
        // dismiss stops it only if it is playing.
        if (ContentsUtils.isRunningForeground(mContext)) {
            ringtone.play();
        }
        callBack=new NativeAgoraAPI.CallBack() {
            @Override
            public void onInviteEndByPeer(String channelID, String account, int uid) {
                super.onInviteEndByPeer(channelID, account, uid);
                // The peer account must equal the caller's guid, so invites ended by other peers
                // leave the dialog open.
                if(etxBean!=null && etxBean.getGuid().equals(account)) IncomingDialog.this.dismiss();
            }
        };
        AgoraHelper.getInstance().addAgoraCallBack(callBack);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Without this removal AgoraHelper would keep holding the callback, and through it this
        // dialog.
        AgoraHelper.getInstance().removeAgoraCallBack(callBack);
        ButterKnife.unbind(this);
        if(ringtone!=null && ringtone.isPlaying()) ringtone.stop();
        mContext = null;
    }

    @OnClick({R.id.tv_answer_incoming, R.id.tv_hang_up_incoming})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_answer_incoming:
                if(etxBean!=null) {
                    // callWay "0" opens the matching screen and any other value the voice screen;
                    // with no caller data nothing opens, but the dialog still closes.
                    if("0".equals(etxBean.getCallWay())){//随机
                        AgoraMatchingActivity.startMethod(mContext, etxBean, true);
                    }else {
                        AgoraVoiceActivity.startMethod(mContext, etxBean, true);
                    }
                }
                break;
            case R.id.tv_hang_up_incoming:
                if(etxBean!=null) {
                    // Refuses the invite with the caller's channel id, guid and uid, clears the
                    // calling flag, then posts the rejection on an IO thread and observes it on
                    // the main thread.
                    AgoraHelper.getInstance().getAgoraAPIOnlySignal().channelInviteRefuse(etxBean.getcId(), etxBean.getGuid(),etxBean.getUid());
                    AgoraHelper.getInstance().setCalling(false);
                    NoRespondReqDto noRespondReqDto = new NoRespondReqDto();
                    noRespondReqDto.setcId(etxBean.getcId());
                    YunDanUrlService.SERVICE.rejectRespond(noRespondReqDto)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribeOn(Schedulers.io())
                            .subscribe(new ResponseSubscriber<Object>(mContext, false) {
                            });

                }
                break;
            default:
                break;
        }
        // dismiss runs last, so mContext is still set while an activity starts or the request is
        // built.
        dismiss();
    }
}
