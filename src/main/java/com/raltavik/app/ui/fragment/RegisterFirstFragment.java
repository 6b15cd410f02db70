/*
 * Runs the first registration step. Text watchers on the phone, code and two password fields show
 * or hide delete icons and cache input. A complete 11-character phone triggers a server check that
 * enables or disables the get-code and next buttons. The get-code click starts a 60-second
 * countdown and requests a captcha that is kept for local comparison. errorCoder and captcha are
 * shared by the network callbacks, the watchers and getIdentCode, and getVariable copies the
 * collected values onto the hosting RegisterActivity.
 */
package com.raltavik.app.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.http.ResponseSubscriber;
import com.http.YunDanUrlService;
import com.http.model.request.ChickPhoneReqDto;
import com.http.model.request.SendRegisterCaptchaReqDto;
import com.raltavik.app.R;
import com.raltavik.app.config.REGX;
import com.raltavik.app.ui.BaseFragment;
import com.raltavik.app.ui.activity.RegisterActivity;
import com.raltavik.app.ui.activity.RegisterProtocolActivity;

import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class RegisterFirstFragment extends BaseFragment {
    /**
     * Host activity, cast in onAttach; its public fields carry phone, captcha and the other
     * values, and its tv_next button is toggled from here.
     */
    private RegisterActivity activity;
    private String identCode;
    private String psw;
    private String confirmPsw;
    /**
     * Countdown for the resend button, null until the first code request; kept so onDestroyView
     * can cancel it.
     */
    private CountDownTimer countDown;
    /**
     * Code returned after a successful send; while it is null the four-digit comparison in the
     * code watcher is skipped.
     */
    private String captcha;
    /**
     * Last failure code from a phone check, or 0 after a successful check or send; getIdentCode
     * refuses to request a code while it is 103.
     */
    private int errorCoder;

    @Bind(R.id.tv_prompt)
    TextView tvPrompt;
    @Bind(R.id.et_register_phone)
    EditText etRegisterPhone;
    @Bind(R.id.iv_phone_delete)
    ImageView ivPhoneDelete;
    @Bind(R.id.et_register_code)
    EditText etRegisterCode;
    @Bind(R.id.et_register_psw)
    EditText etRegisterPsw;
    @Bind(R.id.iv_password_delete)
    ImageView ivPasswordDelete;
    @Bind(R.id.et_confirm_psw)
    EditText etConfirmPsw;
    @Bind(R.id.iv_confirm_delete)
    ImageView ivConfirmDelete;
    @Bind(R.id.tv_get_code)
    TextView tvGetCode;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException if the fragment is attached to any other activity type.
        this.activity = (RegisterActivity) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_first_register, container, false);
        // Must bind before initDatas, which dereferences the bound fields.
        ButterKnife.bind(this, view);
        initDatas();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding nulls the view fields; cancelling stops further timer callbacks, and those
        // callbacks also null-check tvGetCode.
        ButterKnife.unbind(this);
        if (countDown != null) {
            countDown.cancel();
        }
    }

    private void initDatas() {
        // Pattern accepts a lone 1, or 1 followed by a digit 3–8 and up to nine more digits, so at
        // most 11 characters, e.g. 13812345678.
        etRegisterPhone.setFilters(REGX.getFilters("^1$|^1[34578]$|^1[3-8]\\d{0,9}$"));
        etRegisterPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Icon shown only while the field has text; INVISIBLE keeps its layout space.
                if (s.length() > 0) {
                    ivPhoneDelete.setVisibility(View.VISIBLE);
                } else {
                    ivPhoneDelete.setVisibility(View.INVISIBLE);
                }
                // A trimmed length of 11 counts as complete: the number goes to the activity
                // first, then checkPhoneNum runs, and each edit that leaves 11 characters repeats
                // the check.
                if (s.toString().trim().length() == 11) {
                    activity.phone = s.toString().trim();
                    checkPhoneNum();
                }
            }
        });

        etRegisterCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Cached on every edit, so getVariable sees partial input too.
                identCode = s.toString();
                // Compared only at exactly four characters and after a captcha has arrived; any
                // other length leaves the prompt and next button unchanged.
                if (s.length() == 4 && captcha != null) {
                    if (!captcha.equals(identCode)) {
                        tvPrompt.setText("验证码错误");
                        tvPrompt.setVisibility(View.VISIBLE);
                        // tv_next belongs to the activity layout, hence the lookup through
                        // activity.
                        activity.findViewById(R.id.tv_next).setEnabled(false);
                    } else {
                        tvPrompt.setVisibility(View.INVISIBLE);
                        activity.findViewById(R.id.tv_next).setEnabled(true);
                    }
                }
            }
        });
        // Letters and digits only; the confirm field uses the same pattern.
        etRegisterPsw.setFilters(REGX.getFilters("[A-Z0-9a-z]+"));
        etRegisterPsw.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    ivPasswordDelete.setVisibility(View.VISIBLE);
                } else {
                    ivPasswordDelete.setVisibility(View.INVISIBLE);
                }
                psw = s.toString();
            }
        });
        etConfirmPsw.setFilters(REGX.getFilters("[A-Z0-9a-z]+"));
        etConfirmPsw.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    ivConfirmDelete.setVisibility(View.VISIBLE);
                } else {
                    ivConfirmDelete.setVisibility(View.INVISIBLE);
                }
                confirmPsw = s.toString();
            }
        });
    }

    private void checkPhoneNum() {
        // Read again from the field and trimmed, matching the watcher's 11-character test.
        String phoneNum = etRegisterPhone.getText().toString().trim();
        ChickPhoneReqDto chickPhoneReqDto = new ChickPhoneReqDto();
        chickPhoneReqDto.setPhone(phoneNum);


        // Network call on the io scheduler, results delivered on the main thread so the callbacks
        // can touch views.
        YunDanUrlService.SERVICE.chickPhone(chickPhoneReqDto)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new ResponseSubscriber<Object>(bActivity, true) {

                    @Override
                    public void onSuccess(Object response) throws Exception {
                        super.onSuccess(response);
                        tvPrompt.setVisibility(View.INVISIBLE);
                        // Resetting errorCoder lifts the 103 block in getIdentCode.
                        errorCoder = 0;
                        tvGetCode.setEnabled(true);
                        activity.findViewById(R.id.tv_next).setEnabled(true);
                    }

                    @Override
                    public void onFailure(int code,String message) throws Exception {
                        super.onFailure(code,message);
                        tvPrompt.setVisibility(View.VISIBLE);
                        // Message and code are joined with no separator, e.g. message "busy" and
                        // code 103 give "busy103".
                        tvPrompt.setText(message+code);
                        errorCoder = code;
                        // A failed check disables both get-code and next until a later check
                        // succeeds.
                        tvGetCode.setEnabled(false);
                        activity.findViewById(R.id.tv_next).setEnabled(false);
                    }
                });
    }


    @OnClick({R.id.iv_phone_delete, R.id.tv_get_code, R.id.iv_password_delete, R.id.iv_confirm_delete, R.id.tv_protocol})
    public void onClick(View view) {
        // These ids match the @OnClick list and the listeners set in the view binder.
        switch (view.getId()) {
            case R.id.iv_phone_delete:
                etRegisterPhone.setText("");
                break;
            case R.id.tv_get_code:
                getIdentCode();
                break;
            case R.id.iv_password_delete:
                etRegisterPsw.setText("");
                break;
            case R.id.iv_confirm_delete:
                etConfirmPsw.setText("");
                break;
            case R.id.tv_protocol:
                // Opens the protocol screen; no result is read back.
                startActivity(new Intent(bActivity, RegisterProtocolActivity.class));
                break;
        }
    }

    /**
     * Copies cached input to the host activity; rgtCode ends as the typed code, replacing the
     * captcha the send callback stored there.
     */
    public void getVariable() {
        activity.rgtCode = identCode;
        activity.pwd = psw;
        activity.confirmPsw = confirmPsw;
        activity.captcha = captcha;
        activity.errorCoder = errorCoder;
    }

    private void getIdentCode() {
        // Code 103 from the phone check stops here with a toast, before any countdown or request.
        if (errorCoder == 103) {
            bActivity.showToast("该号码已注册");
            return;
        } else {
            // EditText.length counts untrimmed characters; fewer than 11 stops here with a prompt.
            if (etRegisterPhone.length() < 11) {
                tvPrompt.setVisibility(View.VISIBLE);
                tvPrompt.setText("请输入完整的号码");
                return;
            }

            // Code entry becomes editable once a request is under way.
            etRegisterCode.setEnabled(true);
            // setClickable rather than setEnabled, so the enabled state set by checkPhoneNum is
            // kept; onFinish restores clicks.
            tvGetCode.setClickable(false);
            // 60 000 ms in 1 000 ms steps; onTick shows whole seconds by integer division, e.g. 45
            // 300 ms left shows 45.
            countDown = new CountDownTimer(1000 * 60, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // tvGetCode is null after unbind, so ticks after the view is gone change
                    // nothing.
                    if (tvGetCode != null) {
                        tvGetCode.setText(millisUntilFinished / 1000 + "s后重新获取");
                    }
                }

                @Override
                public void onFinish() {
                    if (tvGetCode != null) {
                        tvGetCode.setClickable(true);
                        tvGetCode.setText("获取验证码");
                    }
                }
            }.start();

            // Sends activity.phone as set by the phone watcher, not the current field text; the
            // countdown is already running whatever the outcome.
            SendRegisterCaptchaReqDto sendRegisterCaptchaReqDto = new SendRegisterCaptchaReqDto();
            sendRegisterCaptchaReqDto.setPhone(activity.phone);
            sendRegisterCaptchaReqDto.setType("REGISTER_CAPTCHA");
            YunDanUrlService.SERVICE.sendRegisterCaptcha(sendRegisterCaptchaReqDto)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(new ResponseSubscriber<Object>(bActivity, true) {

                        @Override
                        public void onSuccess(Object response) throws Exception {
                            super.onSuccess(response);
                            // The response is re-serialised with Gson so org.json can read its
                            // captcha field.
                            String sjson = new Gson().toJson(response);
                            JSONObject json = new JSONObject(sjson);
                            captcha = json.optString("captcha");
                            activity.rgtCode = captcha;
                            // Records which number the stored captcha belongs to.
                            activity.checkedPhoneNum = activity.phone;
                            errorCoder = 0;
                        }

                        @Override
                        public void onFailure(int code,String message) throws Exception {
                            super.onFailure(code,message);
                            // On failure only a toast appears; captcha and errorCoder keep their
                            // previous values.
                            bActivity.showToast(message);
                        }
                    });
        }
    }
}
