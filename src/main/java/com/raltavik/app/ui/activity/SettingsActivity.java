/*
 * Routes taps to profile sub-screens and runs three server actions: toggling message reminders,
 * sending feedback and logging out. The reminder flag lives in the UserInfo singleton.
 * showMsgRemind renders it, and setMsgRemind sends the opposite value, storing it locally only
 * after the server accepts it. A successful logout tears down the background and chat sessions. It
 * then clears the activity stack and opens the login screen. On any failure the screen stays as it
 * was and shows a toast.
 */
package com.raltavik.app.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.http.ResponseSubscriber;
import com.http.YunDanUrlService;
import com.http.model.request.FeedBackReqDto;
import com.http.model.request.SetMsgRemindReqDto;
import com.hyphenate.EMCallBack;
import com.hyphenate.chatuidemo.DemoHelper;
import com.raltavik.app.R;
import com.raltavik.app.function.Agora.AgoraHelper;
import com.raltavik.app.service.HeartbeatService;
import com.raltavik.app.ui.BaseActivity;
import com.raltavik.app.ui.model.UserInfo;
import com.raltavik.app.utils.ActivityCollector;
import com.raltavik.app.utils.DebugLog;
import com.raltavik.app.utils.StringUtils;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 设置：个人资料、性别、位置显示、认证、修改密码、消息提醒、意见反馈和退出登录
 */
public class SettingsActivity extends BaseActivity implements View.OnClickListener {

    private TextView tvMsgRemindState;
    private EditText etFeedback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        tvMsgRemindState = (TextView) findViewById(R.id.tv_msg_remind_state);
        etFeedback = (EditText) findViewById(R.id.et_feedback);
        // Each id here must exist in the layout and be handled in onClick. A missing view would
        // make findViewById return null and crash at setOnClickListener.
        int[] ids = {R.id.iv_settings_back, R.id.tv_settings_user_info, R.id.tv_settings_gender,
                R.id.tv_settings_location, R.id.tv_settings_auth, R.id.tv_settings_password,
                R.id.rl_msg_remind, R.id.tv_send_feedback, R.id.tv_logout};
        for (int id : ids) {
            findViewById(id).setOnClickListener(this);
        }
        // Rendered from the cached UserInfo value at creation and not refreshed on resume.
        showMsgRemind();
    }

    /**
     * "0" 为关闭，其他值为开启
     */
    private void showMsgRemind() {
        // Only the exact string "0" shows off. Null, "1" or anything else shows on.
        tvMsgRemindState.setText("0".equals(UserInfo.getInstance().getMsgRemind()) ? "关" : "开");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_settings_back:
                finish();
                break;
            case R.id.tv_settings_user_info:
                startActivity(new Intent(this, EditUserInfoListActivity.class));
                break;
            case R.id.tv_settings_gender:
                startActivity(new Intent(this, EditGenderActivity.class));
                break;
            case R.id.tv_settings_location:
                startActivity(new Intent(this, SetDisplayLocationActivity.class));
                break;
            case R.id.tv_settings_auth:
                startActivity(new Intent(this, AuthenticationActivity.class));
                break;
            case R.id.tv_settings_password:
                startActivity(new Intent(this, ResetPasswordActivity.class));
                break;
            case R.id.rl_msg_remind:
                setMsgRemind();
                break;
            case R.id.tv_send_feedback:
                sendFeedback();
                break;
            case R.id.tv_logout:
                logout();
                break;
        }
    }

    /**
     * 发送切换后的值，服务器保存成功后才改本地的值
     */
    private void setMsgRemind() {
        // Final so the callback stores the same value it sent. For example, a current "0" sends
        // "1", and a current null or "1" sends "0".
        final String msgRemind = "0".equals(UserInfo.getInstance().getMsgRemind()) ? "1" : "0";
        SetMsgRemindReqDto setMsgRemindReqDto = new SetMsgRemindReqDto();
        setMsgRemindReqDto.setMsgRemind(msgRemind);
        YunDanUrlService.SERVICE.setMsgRemind(setMsgRemindReqDto)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new ResponseSubscriber<Object>(this, true) {
                    @Override
                    public void onSuccess(Object o) throws Exception {
                        super.onSuccess(o);
                        // The local value changes only after the server confirms, so a failed
                        // request leaves both the cache and the label unchanged.
                        UserInfo.getInstance().setMsgRemind(msgRemind);
                        showMsgRemind();
                        showToast("1".equals(msgRemind) ? "已开启消息提醒" : "已关闭消息提醒");
                    }

                    @Override
                    public void onFailure(int code, String message) throws Exception {
                        super.onFailure(code, message);
                        showToast("设置失败：" + message);
                    }
                });
    }

    private void sendFeedback() {
        // Trimmed first, so input made only of whitespace counts as empty and sends nothing.
        String content = etFeedback.getText().toString().trim();
        if (StringUtils.isEmpty(content)) {
            showToast("请输入反馈内容");
            return;
        }
        FeedBackReqDto feedBackReqDto = new FeedBackReqDto();
        feedBackReqDto.setContent(content);
        YunDanUrlService.SERVICE.feedBack(feedBackReqDto)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new ResponseSubscriber<Object>(this, true) {
                    @Override
                    public void onSuccess(Object o) throws Exception {
                        super.onSuccess(o);
                        // Cleared only on success, so text from a failed send stays for a retry.
                        etFeedback.setText("");
                        showToast("感谢您的反馈");
                    }

                    @Override
                    public void onFailure(int code, String message) throws Exception {
                        super.onFailure(code, message);
                        showToast("反馈失败：" + message);
                    }
                });
    }

    /**
     * 服务器注销 token 后，停止心跳，退出聊天和信令，忘记登录状态（不再自动登录），打开登录界面
     */
    private void logout() {
        // The token is revoked on the server first. All local teardown happens only in onSuccess,
        // so a failed call leaves the user logged in.
        YunDanUrlService.SERVICE.loginOut(UserInfo.getInstance().getToken())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new ResponseSubscriber<Object>(this, true) {
                    @Override
                    public void onSuccess(Object o) throws Exception {
                        super.onSuccess(o);
                        // Stops the heartbeat service so it does not keep running after the
                        // session ends.
                        stopService(new Intent(SettingsActivity.this, HeartbeatService.class));
                        // Asynchronous. Its result is only logged, and the steps after it do not
                        // wait for it.
                        DemoHelper.getInstance().logout(true, new EMCallBack() {
                            @Override
                            public void onSuccess() {
                                DebugLog.d("Logout", "环信退出成功");
                            }

                            @Override
                            public void onError(int code, String error) {
                                DebugLog.e("Logout", "环信退出失败：" + code + error);
                            }

                            @Override
                            public void onProgress(int progress, String status) {
                            }
                        });
                        // Logs out of the signaling API as well, so that session also ends
                        // alongside the chat one.
                        AgoraHelper.getInstance().getAgoraAPIOnlySignal().logout();
                        // Both login flags are cleared before the login screen opens, so it starts
                        // from a logged-out state.
                        UserInfo.getInstance().setHasLogIn(false);
                        UserInfo.getInstance().setRemindAccount(false);
                        // Closes the collected activities before opening login, so back from the
                        // login screen cannot return to logged-in pages.
                        ActivityCollector.removeAllActivity();
                        startActivity(new Intent(SettingsActivity.this, LogInActivity.class));
                        finish();
                    }

                    @Override
                    public void onFailure(int code, String message) throws Exception {
                        super.onFailure(code, message);
                        // The session stays intact and the user stays on this screen.
                        showToast("退出失败：" + message);
                    }
                });
    }
}
