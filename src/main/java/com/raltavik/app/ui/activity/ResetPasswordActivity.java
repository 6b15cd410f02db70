/*
 * Lets the user change their password through three inputs that recolor the confirm button as they
 * are edited. Tapping the button runs checkPsw, which tests the rules in a fixed order, shows the
 * first failure in tvResetPrompt and stops there. Only input that passes every rule reaches
 * confirmResetPsw. That method posts the old and new passwords on the IO scheduler and handles the
 * reply on the main thread. On success the user is sent to the login screen and this screen
 * closes; on failure a toast shows the server's message.
 */
package com.raltavik.app.ui.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.http.ResponseSubscriber;
import com.http.YunDanUrlService;
import com.http.model.request.AccountApplyReqDto;
import com.raltavik.app.R;
import com.raltavik.app.config.REGX;
import com.raltavik.app.ui.BaseActivity;
import com.raltavik.app.ui.model.UserInfo;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

//修改密码
public class ResetPasswordActivity extends BaseActivity {
    //旧密码
    @Bind(R.id.et_old_psw)
    EditText etOldPsw;
    //密码错误提示
    @Bind(R.id.tv_reset_prompt)
    TextView tvResetPrompt;
    //新密码
    @Bind(R.id.et_new_psw)
    EditText etNewPsw;
    //确认新密码
    @Bind(R.id.et_confirm_new)
    EditText etConfirmNew;
    //确认修改
    @Bind(R.id.btn_confirm_reset)
    Button btnConfirmReset;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.bind, because binding finds the views in it;
        // initDatas then relies on the bound fields.
        setContentView(R.layout.activity_password_reset);
        ButterKnife.bind(this);
        initDatas();
    }

    private void initDatas() {
        // Each of the three fields gets input filters built from the same letters-and-digits
        // pattern.
        etOldPsw.setFilters(REGX.getFilters("[A-Z0-9a-z]+"));
        etOldPsw.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // The button is grey (#7d7d7d) while any of the three fields is blank after trimming,
            // and white once all three have text. Each watcher repeats this check from its own
            // field, so the last field edited decides the color. Only the color changes here; the
            // button is not disabled, so checkPsw still has to guard against empty input.
            @Override
            public void afterTextChanged(Editable s) {
                int oldLength = s.toString().trim().length();
                int confirmLength = etConfirmNew.getText().toString().trim().length();
                int newLength=etNewPsw.getText().toString().trim().length();
                if (oldLength==0||confirmLength==0||newLength==0){
                    btnConfirmReset.setTextColor(Color.parseColor("#7d7d7d"));
                }else btnConfirmReset.setTextColor(Color.WHITE);
            }
        });
        etNewPsw.setFilters(REGX.getFilters("[A-Z0-9a-z]+"));
        etNewPsw.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Applies the same rule as the old-password watcher, with the new-password length
            // taken from s.
            @Override
            public void afterTextChanged(Editable s) {
                int newLength = s.toString().trim().length();
                int oldLength = etOldPsw.getText().toString().trim().length();
                int confirmLength=etConfirmNew.getText().toString().trim().length();
                if (confirmLength==0||newLength==0||oldLength==0){
                    btnConfirmReset.setTextColor(Color.parseColor("#7d7d7d"));
                }else btnConfirmReset.setTextColor(Color.WHITE);
            }
        });
        etConfirmNew.setFilters(REGX.getFilters("[A-Z0-9a-z]+"));
        etConfirmNew.addTextChangedListener(new TextWatcher() {
            // Read again from etOldPsw on every change, so it carries nothing from one call to the
            // next.
            private int oldLength;
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                int confirmLength = s.toString().trim().length();
                oldLength=etOldPsw.getText().toString().trim().length();
                int newLength=etNewPsw.getText().toString().trim().length();
                if (confirmLength==0||newLength==0||oldLength==0){
                    btnConfirmReset.setTextColor(Color.parseColor("#7d7d7d"));
                }else btnConfirmReset.setTextColor(Color.WHITE);
            }
        });
    }

    /**
     * Both ids arrive here, and the switch chooses the action by the clicked view's id.
     */
    @OnClick({R.id.iv_reset_back, R.id.btn_confirm_reset})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_reset_back:
                finish();
                break;
            case R.id.btn_confirm_reset:
                checkPsw();
                break;
        }
    }

    //确认密码
    private void checkPsw() {
        // The order is: old password present, old password equal to the one held in UserInfo, new
        // password present, new password at least six trimmed characters, confirmation present,
        // confirmation identical to the new password. For example, with a correct old password and
        // a new password of "abc12", the trimmed length is 5, so the minimum-length message is
        // shown and nothing is sent.
        if (etOldPsw.getText().toString().trim().isEmpty()) {
            tvResetPrompt.setText("请输入现在使用的密码");
            tvResetPrompt.setVisibility(View.VISIBLE);
        } else if (!etOldPsw.getText().toString().equals(UserInfo.getInstance().getPassword())) {
            tvResetPrompt.setText("旧密码错误");
            tvResetPrompt.setVisibility(View.VISIBLE);
        } else if (etNewPsw.getText().toString().trim().isEmpty()) {
            tvResetPrompt.setText("请输入新密码");
            tvResetPrompt.setVisibility(View.VISIBLE);
        } else if (etNewPsw.getText().toString().trim().length()<6) {
            tvResetPrompt.setText("新密码长度至少六位");
            tvResetPrompt.setVisibility(View.VISIBLE);
        } else if (etConfirmNew.getText().toString().trim().isEmpty()) {
            tvResetPrompt.setText("请输入再次确认密码");
            tvResetPrompt.setVisibility(View.VISIBLE);
        } else if (!etNewPsw.getText().toString().equals(etConfirmNew.getText().toString())) {
            tvResetPrompt.setText("两次输入的密码不一致");
            tvResetPrompt.setVisibility(View.VISIBLE);
        } else {
            confirmResetPsw();
        }
    }

    /**
     * Both passwords are sent as typed, without trimming.
     */
    private void confirmResetPsw() {
        AccountApplyReqDto accountApplyReqDto = new AccountApplyReqDto();
        accountApplyReqDto.setNewPassword(etNewPsw.getText().toString());
        accountApplyReqDto.setOldPassword(etOldPsw.getText().toString());
        // subscribeOn(io) runs the request off the main thread, and observeOn(mainThread) delivers
        // the callbacks where they can touch views and start activities.
        YunDanUrlService.SERVICE.changePassword(accountApplyReqDto)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new ResponseSubscriber<Object>(this,true) {
                    @Override
                    public void onSuccess(Object o) throws Exception {
                        super.onSuccess(o);
                        // After a successful change, the login screen is opened and this activity
                        // finishes, so pressing back does not return here.
                        ResetPasswordActivity.this.showToast("密码修改成功,请重新登录");
                        LogInActivity.startMethodForNewUser(ResetPasswordActivity.this);
                        ResetPasswordActivity.this.finish();
                    }

                    @Override
                    public void onFailure(int code, String message) throws Exception {
                        super.onFailure(code, message);
                        // The server's message is appended to the failure text.
                        ResetPasswordActivity.this.showToast("密码修改失败：" + message);
                    }
                });
    }
}
