/*
 * Shows which gender is selected with two check images, lets the user switch between "1" and "2",
 * and sends the choice through updateGender on confirm. gender starts from UserInfo. Each row tap
 * overwrites it and calls setGender to redraw the checks. Only a successful response writes the
 * value back to UserInfo and closes the screen.
 */
package com.raltavik.app.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.http.ResponseSubscriber;
import com.http.YunDanUrlService;
import com.http.model.request.GenderReqDto;
import com.raltavik.app.R;
import com.raltavik.app.ui.BaseActivity;
import com.raltavik.app.ui.model.UserInfo;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class EditGenderActivity extends BaseActivity {
    @Bind(R.id.im_man)
    ImageView imMan;
    @Bind(R.id.im_female)
    ImageView imFemale;

    /**
     * Choice being edited; set to "1" or "2" by the row taps, and until the first tap it holds
     * whatever UserInfo had stored.
     */
    private String gender;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_user_gender);
        ButterKnife.bind(this);
        //设置当前的性别状态
        gender = UserInfo.getInstance().getGender();
        setGender();
    }

    @OnClick({R.id.rl_man, R.id.rl_female, R.id.tv_sure, R.id.iv_back})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.rl_man://男
                gender = "1";
                setGender();
                break;
            case R.id.rl_female://女
                gender = "2";
                setGender();
                break;
            case R.id.tv_sure://确定
                submitToServer();
                break;
        }
    }

    private void submitToServer() {

        GenderReqDto genderReqDto = new GenderReqDto();
        genderReqDto.setGender(gender);

        YunDanUrlService.SERVICE.updateGender(genderReqDto)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new ResponseSubscriber<Object>(this, true) {
                    @Override
                    public void onSuccess(Object o) throws Exception {
                        super.onSuccess(o);
                        // UserInfo changes only after the server accepts, so leaving through back
                        // keeps the old value.
                        UserInfo.getInstance().setGender(gender);
                        finish();
                    }

                    @Override
                    public void onFailure(int code, String msg) throws Exception {
                        super.onFailure(code, msg);
                        showToast(msg);
                    }
                });

    }

    /**
     * 设置性别状态
     */
    private void setGender() {
        // Any value other than "1", including null, shows the female check.
        if ("1".equals(gender)) {
            imFemale.setVisibility(View.GONE);
            imMan.setVisibility(View.VISIBLE);
        } else {
            imMan.setVisibility(View.GONE);
            imFemale.setVisibility(View.VISIBLE);
        }
    }
}
