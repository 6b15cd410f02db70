/*
 * Collects an account and a real name and either binds them as an ALIPAY account or changes the
 * existing binding. Text watchers on both fields keep the account and name fields current and set
 * the confirm button's text colour by whether both are filled. On confirm, checkBind rejects empty
 * input, then reads the isBind extra set by BindAccountFirstActivity to choose between the
 * updateBindAccount and bindAccount requests. Either request finishes the screen on success and
 * shows a toast with the server message on failure.
 */
package com.raltavik.app.ui.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.http.ResponseSubscriber;
import com.http.YunDanUrlService;
import com.http.model.request.BindAccountReqDto;
import com.raltavik.app.R;
import com.raltavik.app.ui.BaseActivity;
import com.raltavik.app.ui.model.PostParam;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class BindAccountSecondActivity extends BaseActivity{

    @Bind(R.id.et_account)
    EditText     etAccount;
    @Bind(R.id.et_name_bind)
    EditText     etNameBind;
    @Bind(R.id.btn_confirm_bind)
    Button btnConfirmBind;
    /**
     * Set only by the text watchers and sent as is in the request; account holds the trimmed text.
     */
    private String account;
    private String name;
    private PostParam    postParam;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_second_account_bind);
        ButterKnife.bind(this);
        initEvents();
    }
    private void initEvents(){
        etAccount.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The button text turns white only when both fields hold more than spaces, and
                // takes colour #938e9f otherwise.
                account = String.valueOf(s).trim();
                if (!account.isEmpty()&&!etNameBind.getText().toString().trim().isEmpty())
                    btnConfirmBind.setTextColor(Color.WHITE);
                else
                    btnConfirmBind.setTextColor(Color.parseColor("#938e9f"));

            }
        });
        etNameBind.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // name is stored as typed, without trimming, and that is what the request sends.
                name = String.valueOf(s);
                if (!etAccount.getText().toString().trim().isEmpty()&&!name.isEmpty())
                    btnConfirmBind.setTextColor(Color.WHITE);
                else
                    btnConfirmBind.setTextColor(Color.parseColor("#938e9f"));
            }
        });
    }
    @OnClick({R.id.iv_bind_back,R.id.btn_confirm_bind})
    public void onClick(View v) {
        switch (v.getId()) {
            // Back closes the screen without sending anything.
            case R.id.iv_bind_back:
                finish();
                break;
            case R.id.btn_confirm_bind:
                checkBind();
                break;
        }
    }
    private void checkBind() {
        // Like the button's colour, these checks ignore surrounding spaces, so a field of only
        // spaces counts as empty.
        if (etAccount.getText().toString().trim().length() == 0) {
            showToast("请输入您的账户名");
            return;
        }
        if (etNameBind.getText().toString().trim().length() == 0) {
            showToast("请输入您的真实姓名");
            return;
        }
        // The extra comes from BindAccountFirstActivity: true means an account is already bound
        // and the change request is used, false means a new binding. With no isBind value in the
        // extras, the tap does nothing.
        Boolean isBind = (Boolean) getIntent().getExtras().get("isBind");
        if(isBind!=null){
            if(isBind)
                changeBindAccount();
            else
                bindAccount();
        }
    }
    private void changeBindAccount(){
        BindAccountReqDto bindAccountReqDto = new BindAccountReqDto();
        bindAccountReqDto.setAccount(account);
        // The account type is fixed to ALIPAY and the head image is sent empty; only account and
        // name come from the user.
        bindAccountReqDto.setBindAccountType("ALIPAY");
        bindAccountReqDto.setAccountName(name);
        bindAccountReqDto.setHeadImg("");
        YunDanUrlService.SERVICE.updateBindAccount(bindAccountReqDto).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new ResponseSubscriber<Object>(BindAccountSecondActivity.this,true) {
                    @Override
                    public void onSuccess(Object o) throws Exception {
                        super.onSuccess(o);
                        showToast("账户修改成功");
                        // Finishing returns to BindAccountFirstActivity, which started this
                        // screen; its onRestart fetches the binding again.
                        finish();
                    }

                    @Override
                    public void onFailure(int code, String message) throws Exception {
                        super.onFailure(code, message);
                        // The screen stays open on failure, so the user can edit the fields and
                        // retry.
                        showToast("账户修改失败:"+message);
                    }
                });
    }
    /**
     * Same request body as changeBindAccount, sent to bindAccount when no account is bound yet.
     */
    private void bindAccount(){
        BindAccountReqDto bindAccountReqDto = new BindAccountReqDto();
        bindAccountReqDto.setAccount(account);
        bindAccountReqDto.setBindAccountType("ALIPAY");
        bindAccountReqDto.setAccountName(name);
        bindAccountReqDto.setHeadImg("");
        YunDanUrlService.SERVICE.bindAccount(bindAccountReqDto).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new ResponseSubscriber<Object>(BindAccountSecondActivity.this,true) {
                    @Override
                    public void onSuccess(Object o) throws Exception {
                        super.onSuccess(o);
                        showToast("绑定成功");
                        finish();
                    }

                    @Override
                    public void onFailure(int code, String message) throws Exception {
                        super.onFailure(code, message);
                        showToast("绑定失败:"+message);
                    }
                });
    }
}
