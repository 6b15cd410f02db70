/*
 * Hosts the two registration steps and holds the fields both step fragments read and write.
 * Tapping next first makes the first fragment copy its inputs into these fields via getVariable.
 * The fields are then checked in a fixed order, and the first failure shows a single toast and
 * stops. Once every check passes, the first fragment is hidden and the second is created or shown.
 * Back from the second step returns to the first without losing either fragment's input.
 */
package com.raltavik.app.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.raltavik.app.R;
import com.raltavik.app.ui.BaseActivity;
import com.raltavik.app.ui.fragment.RegisterFirstFragment;
import com.raltavik.app.ui.fragment.RegisterSecondFragment;

/**
 * 注册：第一步验证手机号、验证码和密码，第二步填写资料。两个步骤的 fragment 读写下面的公共字段。
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {

    /**
     * 最近输入的完整手机号
     */
    public String phone;
    /**
     * 用户输入的验证码
     */
    public String rgtCode;
    /**
     * Filled in by the first-step fragment. pwd must be at least six characters and equal
     * confirmPsw.
     */
    public String pwd;
    public String confirmPsw;
    /**
     * 服务器返回的验证码
     */
    public String captcha;
    /**
     * 获取验证码时的手机号
     */
    public String checkedPhoneNum;
    /**
     * 手机号检查的结果，0 为可以注册，103 为已注册
     */
    public int errorCoder;

    /**
     * Created once in onCreate and never replaced. secondFragment is created lazily on the first
     * successful check.
     */
    private RegisterFirstFragment firstFragment;
    private RegisterSecondFragment secondFragment;
    private TextView tvNext;
    private TextView tvTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        tvNext = (TextView) findViewById(R.id.tv_next);
        tvTitle = (TextView) findViewById(R.id.tv_register_title);
        tvNext.setOnClickListener(this);
        findViewById(R.id.iv_register_back).setOnClickListener(this);
        firstFragment = new RegisterFirstFragment();
        // Added rather than replaced, so it can later be hidden and shown again with its inputs
        // intact.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.fl_register_container, firstFragment)
                .commit();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_next:
                checkFirstStep();
                break;
            case R.id.iv_register_back:
                onBackPressed();
                break;
        }
    }

    /**
     * 第一步的检查：手机号可注册、验证码一致、两次密码一致且至少六位、获取验证码的号码就是现在输入的号码
     */
    private void checkFirstStep() {
        // Must run before the checks, or they would read values from an earlier tap.
        firstFragment.getVariable();
        // The phone field lives in the fragment's view, which findViewById on the activity can
        // reach. The value is trimmed before checking.
        String typedPhone = ((EditText) findViewById(R.id.et_register_phone)).getText().toString().trim();
        // errorCoder defaults to 0, so a number never checked passes this test. 103 gets its own
        // message, and any other nonzero code gets a generic one.
        if (errorCoder != 0) {
            showToast(errorCoder == 103 ? "该号码已注册" : "手机号验证失败");
        } else if (typedPhone.length() < 11) {
            showToast("请输入完整的号码");
        } else if (captcha == null) {
            showToast("请先获取验证码");
        } else if (!captcha.equals(rgtCode)) {
            showToast("验证码错误");
        } else if (pwd == null || pwd.length() < 6) {
            showToast("密码长度至少六位");
        } else if (!pwd.equals(confirmPsw)) {
            showToast("两次输入的密码不一致");
        } else if (!typedPhone.equals(checkedPhoneNum)) {
            showToast("手机号与获取验证码的号码不一致");
        } else {
            // phone is set only after every check has passed.
            phone = typedPhone;
            showSecondStep();
        }
    }

    private void showSecondStep() {
        // The second fragment is kept after its first creation, so returning to it keeps the
        // profile data already entered.
        if (secondFragment == null) {
            secondFragment = new RegisterSecondFragment();
            getSupportFragmentManager().beginTransaction()
                    .hide(firstFragment)
                    .add(R.id.fl_register_container, secondFragment)
                    .commit();
        } else {
            getSupportFragmentManager().beginTransaction()
                    .hide(firstFragment)
                    .show(secondFragment)
                    .commit();
        }
        // The next button only drives step one. It is hidden here and restored in onBackPressed.
        tvNext.setVisibility(View.GONE);
        tvTitle.setText("完善资料");
    }

    /**
     * 第二步返回第一步，第一步返回则关闭
     */
    @Override
    public void onBackPressed() {
        // isHidden tells which step is on screen. A null secondFragment means step two was never
        // reached.
        if (secondFragment != null && !secondFragment.isHidden()) {
            getSupportFragmentManager().beginTransaction()
                    .hide(secondFragment)
                    .show(firstFragment)
                    .commit();
            tvNext.setVisibility(View.VISIBLE);
            tvTitle.setText("注册");
        } else {
            super.onBackPressed();
        }
    }
}
