/*
 * Creates or edits one priced skill with a name, a price and a remark, and shows a counter that
 * counts down from 50 as the remark grows. skillId from the intent selects the mode: 0 or more
 * loads that skill from UserInfo into the fields, and a negative value starts with empty fields.
 * Saving checks the name and price locally, then sends the values through addUpdateSkill. On
 * success the result is stored in UserInfo, with the id returned by the server used for a new
 * skill, and the screen closes with RESULT_OK.
 */
package com.raltavik.app.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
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
import com.http.model.request.UpdateAddSkillReqDto;
import com.http.model.response.UpdateAddSkillResponseDto;
import com.raltavik.app.R;
import com.raltavik.app.ui.BaseActivity;
import com.raltavik.app.ui.model.UserInfo;
import com.raltavik.app.ui.model.UserSkill;
import com.raltavik.app.utils.SoftInputUtil;
import com.raltavik.app.utils.StringUtils;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class EditSkillActivity extends BaseActivity {

    @Bind(R.id.et_theme)
    EditText etTheme;
    @Bind(R.id.et_price)
    EditText etPrice;
    @Bind(R.id.et_leave)
    EditText etLeave;
    @Bind(R.id.tv_text_count)
    TextView tvTextCount;
    @Bind(R.id.tv_unit_skill)
    TextView tvUnitSkill;

    /**
     * -1 when the extra is missing, which this screen treats as a new skill.
     */
    private int skillId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_skill);
        ButterKnife.bind(this);
        init();
    }

    private void init() {
        tvUnitSkill.setText(getString(R.string.yuebi) + "/单");
        skillId = getIntent().getIntExtra("skillId", -1);
        // Edit mode: the stored skill fills the inputs, and the counter starts from the loaded
        // remark, so a 12-character remark shows 38.
        if (skillId >= 0) {
            UserSkill skill = UserInfo.getInstance().getUserSkill("" + skillId);
            etTheme.setText(skill.getSkillName());
            etPrice.setText(skill.getMoneyLB());
            etLeave.setText(skill.getSkillRemark());
            int length = etLeave.getText().length();
            tvTextCount.setText(50 - length + "字");
        }
        // Updates the remaining count after every edit; the value is 50 minus the length, so 53
        // characters would show -3.
        etLeave.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                int length = s.toString().length();
                tvTextCount.setText(50 - length + "字");
            }
        });
    }


    @OnClick({R.id.iv_back, R.id.tv_save_etskill})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                setResult(RESULT_CANCELED);
                finish();
                break;
            case R.id.tv_save_etskill:
                commitToServer();
                break;
        }
    }

    /**
     * Checks run in order and only the first failure is shown: empty name, name under two
     * characters, empty price, price under 50, price over 2000. The request is built only when
     * every check passes.
     */
    private void commitToServer() {
        final String theme = etTheme.getText().toString().trim();
        final String price = etPrice.getText().toString().trim();
        final String leave = etLeave.getText().toString().trim();
        // The number is used only for the range checks; the trimmed text itself is what gets sent
        // and cached.
        int priceValue = StringUtils.stringToInt(price);

        if (theme.length() == 0) {
            showToast("请输入技能主题");
        } else if (theme.length() < 2) {
            showToast("技能名称至少两个字哦");
        } else if (price.length() == 0) {
            showToast("请输入技能价格");
        } else if (priceValue < 50) {
            showToast("金额至少为50" + getString(R.string.yuebi));
        } else if (priceValue > 2000) {
            showToast("金额最多不能超过2000" + getString(R.string.yuebi));
        } else {

            UpdateAddSkillReqDto updateAddSkillReqDto = new UpdateAddSkillReqDto();
            // For a new skill the negative skillId is sent as is, for example "-1".
            updateAddSkillReqDto.setId("" + skillId);
            updateAddSkillReqDto.setSkillName(theme);
            updateAddSkillReqDto.setMoney(price);
            updateAddSkillReqDto.setSkillRemark(leave);

            YunDanUrlService.SERVICE.addUpdateSkill(updateAddSkillReqDto)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(new ResponseSubscriber<UpdateAddSkillResponseDto>(this, true) {
                        @Override
                        public void onSuccess(UpdateAddSkillResponseDto updateAddSkillResponseDto) throws Exception {
                            super.onSuccess(updateAddSkillResponseDto);
                            //要更新到内存中
                            String id = "" + skillId;
                            if (skillId < 0) {
                                id = "" + updateAddSkillResponseDto.getId();
                            }
                            UserSkill skill = new UserSkill();
                            skill.setId(id);
                            // Leading zeros are stripped before caching, so "0080" is stored as
                            // "80".
                            skill.setMoneyLB(price.replaceFirst("^0*", ""));
                            skill.setSkillName(theme);
                            skill.setSkillRemark(leave);
                            UserInfo.getInstance().updataUserSkill(skill);
                            SoftInputUtil.closeSoftInput(EditSkillActivity.this);
                            // The result only reaches a caller that started this screen for a
                            // result; startMethod itself uses startActivity.
                            setResult(RESULT_OK);
                            finish();
                            showToast("技能保存成功");
                        }

                        @Override
                        public void onFailure(int code, String msg) throws Exception {
                            super.onFailure(code, msg);
                            showToast(msg);
                        }
                    });
        }

    }

    /**
     * @param skillId 要编辑的技能 id，小于 0 时为新增技能
     */
    public static void startMethod(Activity activity, int skillId) {
        Intent intent = new Intent(activity, EditSkillActivity.class);
        intent.putExtra("skillId", skillId);
        activity.startActivity(intent);
    }

}
