/*
 * Lets a user reset a password with a phone number and an SMS captcha. Tapping the send-code view
 * requests a captcha for the phone. On success it enables the code field and starts a 60-second
 * countdown, which keeps the send view disabled until it finishes. The save button checks the
 * inputs locally, then sends the phone, new password and captcha, and closes the screen on
 * success. The countdown timer and the bound views are shared by the network callbacks and the
 * lifecycle, which is why onDestroy cancels the timer.
 */
package com.raltavik.app.ui.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.http.ResponseSubscriber;
import com.http.YunDanUrlService;
import com.http.model.request.SendRegisterCaptchaReqDto;
import com.http.model.request.SetPasswordReqDto;
import com.raltavik.app.R;
import com.raltavik.app.config.REGX;
import com.raltavik.app.ui.BaseActivity;
import com.raltavik.app.utils.SoftInputUtil;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ForgetPasswordActivity extends BaseActivity {

    @Bind(R.id.et_phone)
    EditText etPhone;
    @Bind(R.id.et_check_code)
    EditText etCheckCode;
    @Bind(R.id.tv_send_msg_code)
    TextView tvSendMsgCode;
    @Bind(R.id.et_new_password)
    EditText etNewPassword;
    @Bind(R.id.et_confirm_password)
    EditText etConfirmPassword;
    @Bind(R.id.tv_twice_diff)
    TextView tvTwiceDiff;
    /**
     * Runs for 60 000 ms and ticks every 1000 ms. Integer division truncates the remaining time,
     * so 42 700 ms left shows 42.
     */
    private CountDownTimer timer = new CountDownTimer(60 * 1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // The null check keeps a late tick from failing if the field has been cleared.
            if (tvSendMsgCode != null) {
                tvSendMsgCode.setText(millisUntilFinished / 1000 + "秒后重新获取");
                tvSendMsgCode.setTextColor(getResources().getColor(R.color.tv_gray2));
            }
        }

        @Override
        public void onFinish() {
            // Re-enables the view that getSmsCode's success path disabled, and restores its
            // original label and colour.
            if (tvSendMsgCode != null) {
                tvSendMsgCode.setEnabled(true);
                tvSendMsgCode.setText("获取验证码");
                tvSendMsgCode.setTextColor(getResources().getColor(R.color.bg_add_head));
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);
        // Binding must come after setContentView, because the lookups search the inflated layout,
        // and init needs the fields to be set.
        ButterKnife.bind(this);
        init();
    }

    private void init() {
        // The pattern allows "1", or "1" plus one digit from 3 to 8 and up to nine more digits, so
        // a matching number has at most 11 characters.
        etPhone.setFilters(REGX.getFilters("^1$|^1[34578]$|^1[3-8]\\d{0,9}$"));
        etPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only the exact 11-character length acts here: it makes the send view clickable
                // and hides the mismatch hint. Deleting characters later does not undo either
                // change.
                if (s.toString().length() == 11) {
                    tvSendMsgCode.setClickable(true);
                    tvTwiceDiff.setVisibility(View.INVISIBLE);
                }
            }
        });
        // Both password fields get filters built from an ASCII letters-and-digits pattern.
        etNewPassword.setFilters(REGX.getFilters("[A-Z0-9a-z]+"));
        etConfirmPassword.setFilters(REGX.getFilters("[A-Z0-9a-z]+"));
    }

    /**
     * One handler serves three views, and the view id chooses the action. The binder's listeners
     * call this method for the same three ids.
     */
    @OnClick({R.id.iv_back, R.id.tv_send_msg_code, R.id.btn_save})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;

            case R.id.tv_send_msg_code:
                getSmsCode();
                break;
            case R.id.btn_save:
                savePassword();
                break;

        }
    }

    private void savePassword() {
        // Hides the keyboard before a toast or the request's dialog appears.
        SoftInputUtil.hideSoftInput(etConfirmPassword);
        SoftInputUtil.hideSoftInput(etPhone);
        SoftInputUtil.hideSoftInput(etCheckCode);
        String psw1 = etNewPassword.getText().toString().trim();
        String psw2 = etConfirmPassword.getText().toString().trim();
        String phone = etPhone.getText().toString().trim();
        String checkCode = etCheckCode.getText().toString().trim();
        // The mismatch check runs first, so two empty passwords pass it and then reach the checks
        // below. Those run in order: phone length, code length of at least 4, then password length
        // of at least 6. For example, a 10-digit phone fails at the phone check even with a valid
        // code.
        if (!psw2.equals(psw1)) {
            showToast("两次输入的密码不同");
            return;
        }
        if (phone.length() != 11) {
            showToast("手机号码错误");
        } else if (checkCode.length() < 4) {
            showToast("请输入短信验证码");
        } else if (psw2.length() < 6) {
            showToast("密码长度至少为6位");
        } else {
            SetPasswordReqDto setPasswordReqDto = new SetPasswordReqDto();
            setPasswordReqDto.setPhone(phone);
            setPasswordReqDto.setNewPassword(psw2);
            setPasswordReqDto.setCaptcha(checkCode);
            // subscribeOn puts the request on an io thread, and observeOn delivers the callbacks
            // on the main thread, so they can show toasts and call finish.
            YunDanUrlService.SERVICE.setPassword(setPasswordReqDto)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(new ResponseSubscriber<Object>(this, true) {
                        @Override
                        public void onSuccess(Object o) throws Exception {
                            super.onSuccess(o);
                            showToast("密码修改成功!");
                            // The screen closes only on success. On failure the form stays filled
                            // so the user can try again.
                            finish();
                        }

                        @Override
                        public void onFailure(int code, String message) throws Exception {
                            super.onFailure(code, message);
                            showToast(message);
                        }
                    });
        }
    }

    /**
     * Only the length of the phone number is checked here. The type string tells the server what
     * purpose the captcha is for.
     */
    private void getSmsCode() {
        String phone = etPhone.getText().toString().trim();
        if (phone.length() != 11) {
            showToast("手机号码错误");
        } else {
            SendRegisterCaptchaReqDto sendRegisterCaptchaReqDto = new SendRegisterCaptchaReqDto();
            sendRegisterCaptchaReqDto.setPhone(phone);
            sendRegisterCaptchaReqDto.setType("FORGET_PASSWORD_CAPTCHA");
            YunDanUrlService.SERVICE.sendForgetPasswordCaptcha(sendRegisterCaptchaReqDto)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(new ResponseSubscriber<Object>(this, true) {
                        @Override
                        public void onSuccess(Object o) throws Exception {
                            super.onSuccess(o);
                            // Disabling the send view while the timer runs blocks a second request
                            // for 60 seconds, until onFinish enables it again.
                            etCheckCode.setEnabled(true);
                            timer.start();
                            tvSendMsgCode.setEnabled(false);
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
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops further onTick or onFinish calls from touching the views of a destroyed
        // activity.
        timer.cancel();
    }
}
