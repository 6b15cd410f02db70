/*
 * Screen for editing the user's nickname. It prefills the field with the stored nickname and
 * validates it on save. It sends a request only when the value has changed. On success the shared
 * UserInfo singleton is updated, RESULT_OK is set and the screen closes. On failure a toast shows
 * the server's message and the screen stays open.
 */
package com.raltavik.app.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.http.ResponseSubscriber;
import com.http.YunDanUrlService;
import com.http.model.request.UpdateUserInfoReqDto;
import com.raltavik.app.R;
import com.raltavik.app.config.REGX;
import com.raltavik.app.ui.BaseActivity;
import com.raltavik.app.ui.model.UserInfo;
import com.raltavik.app.utils.StringUtils;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 修改昵称。服务器保存成功后才更新本地昵称，EditUserInfoListActivity 回到前台时显示新昵称。
 */
public class EditNickNameActivity extends BaseActivity implements View.OnClickListener {

    private EditText etNickname;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_nickname);
        etNickname = (EditText) findViewById(R.id.et_edit_nickname);
        findViewById(R.id.iv_nickname_back).setOnClickListener(this);
        findViewById(R.id.tv_save_nickname).setOnClickListener(this);
        etNickname.setText(UserInfo.getInstance().getNickname());
        // Places the cursor after the prefilled text.
        etNickname.setSelection(etNickname.getText().length());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_nickname_back:
                finish();
                break;
            case R.id.tv_save_nickname:
                checkNickName();
                break;
        }
    }

    /**
     * 与注册时相同的昵称规则
     */
    private void checkNickName() {
        // Trimmed first, so leading and trailing spaces are never saved and do not count toward
        // the length.
        final String nickName = etNickname.getText().toString().trim();
        if (StringUtils.isEmpty(nickName)) {
            showToast("昵称还没有填哦~");
        } else if (nickName.length() < 2) {
            showToast("昵称至少两个字哦");
        } else if (nickName.contains("约单")) {
            showToast("该昵称已被占用，请换一个再试！");
        } else if (!StringUtils.isEmpty(REGX.illegalText(nickName))) {
            showToast(REGX.illegalText(nickName));
        } else if (nickName.equals(UserInfo.getInstance().getNickname())) {
            finish();
        } else {
            updateNickName(nickName);
        }
    }

    /**
     * nickName is final so the anonymous callbacks can use it after the request returns.
     */
    private void updateNickName(final String nickName) {
        UpdateUserInfoReqDto updateUserInfoReqDto = new UpdateUserInfoReqDto();
        updateUserInfoReqDto.setNickName(nickName);
        YunDanUrlService.SERVICE.updateUserInfo(updateUserInfoReqDto)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new ResponseSubscriber<Object>(this, true) {
                    @Override
                    public void onSuccess(Object o) throws Exception {
                        super.onSuccess(o);
                        // The local value changes only after the server accepts, so a failed
                        // request keeps the old nickname.
                        UserInfo.getInstance().setNickname(nickName);
                        showToast("昵称修改成功");
                        setResult(RESULT_OK);
                        finish();
                    }

                    @Override
                    public void onFailure(int code, String message) throws Exception {
                        super.onFailure(code, message);
                        // The screen stays open with the typed text, so the user can retry.
                        showToast("昵称修改失败：" + message);
                    }
                });
    }
}
