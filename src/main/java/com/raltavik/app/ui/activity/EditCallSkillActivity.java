/*
 * Lets the user pick a per-minute price for one of two call skills from six fixed amounts laid out
 * in a three-column grid, and saves it. The type extra chooses the skill: 1 is E_SkillType.CALL
 * and 2 is CHAT. init fills the list, builds the adapter and reads the skill from UserInfo. On
 * first binding, the adapter's convert highlights the row that matches the stored money, and
 * onItemClickListener later moves that highlight and updates money. The save button sends the
 * skill id, the title text and money through updateCallSkill, and on success the same UserInfo
 * bean is updated and the screen closes.
 */
package com.raltavik.app.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.e.E_SkillType;
import com.http.ResponseSubscriber;
import com.http.YunDanUrlService;
import com.http.model.request.UpdateCallSkillReqDto;
import com.raltavik.app.R;
import com.raltavik.app.ui.BaseActivity;
import com.raltavik.app.ui.adapter.base.RcyCommonAdapter;
import com.raltavik.app.ui.adapter.base.RcyViewHolder;
import com.raltavik.app.ui.model.LogInUserInfo;
import com.raltavik.app.ui.model.UserInfo;
import com.raltavik.app.utils.SoftInputUtil;

import java.util.ArrayList;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class EditCallSkillActivity extends BaseActivity {

    @Bind(R.id.rv_money_edit_call)
    RecyclerView rvMoneyEdit;
    @Bind(R.id.tv_unit)
    TextView tvUnit;
    @Bind(R.id.tv_is_pay_to)
    TextView tvIsPayto;
    @Bind(R.id.tv_theme_title)
    TextView tvThemeTitle;

    /**
     * Skill kind from the launching intent: 1 picks the CALL skill and 2 the CHAT skill; any other
     * value leaves callSkill unset.
     */
    private int type;
    /**
     * Price options kept as strings; convert compares them to the stored money by string equality,
     * so "5" matches "5" but not "05".
     */
    private ArrayList<String> priceList = new ArrayList<>();
    private RcyCommonAdapter adapter;
    /**
     * Adapter position of the highlighted price. It stays -1 (no row) until a bound row matches
     * the stored amount or the user taps a row.
     */
    private int selectedPos = -1;
    /**
     * Price sent on save; it stays null until the stored amount is found among the options or a
     * row is tapped.
     */
    private String money;
    /**
     * Cleared once convert finds the row that matches the stored money; after that, convert no
     * longer changes any row background.
     */
    private boolean isFirst = true;
    /**
     * Skill record looked up in init; only its name is read here, to fill the title.
     */
    LogInUserInfo.CallSkillBean callSkill;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_skill_call_edit);
        ButterKnife.bind(this);
        init();
    }

    private void init() {
        // Defaults to -1 when the extra is missing.
        type = getIntent().getIntExtra("type", -1);

        tvUnit.setText("[" + getString(R.string.yuebi) + "/分钟]");
        // Gender "1" and "2" choose the two prompt texts; any other value leaves the view with its
        // layout text.
        if ("1".equals(UserInfo.getInstance().getGender())) {
            tvIsPayto.setText("你愿支付");
        } else if ("2".equals(UserInfo.getInstance().getGender())) {
            tvIsPayto.setText("你想赚取");
        }

        // Indices 0 to 5 match adapter positions, which onItemClickListener maps back through
        // priceList.get.
        priceList.add(0, "1");
        priceList.add(1, "3");
        priceList.add(2, "5");
        priceList.add(3, "10");
        priceList.add(4, "15");
        priceList.add(5, "20");

        // Three columns, so the six options form two rows of three.
        GridLayoutManager glManager = new GridLayoutManager(this, 3);
        rvMoneyEdit.setLayoutManager(glManager);
        // The adapter is created only when absent, so a repeated init reuses the same adapter.
        if (adapter == null) {
            adapter = getAdapter();
            rvMoneyEdit.setAdapter(adapter);
        }
        adapter.refresh(priceList);

        if (type == 1) {
            callSkill = UserInfo.getInstance().getCallSkillByType(E_SkillType.CALL.getCode());
        } else if (type == 2) {
            callSkill = UserInfo.getInstance().getCallSkillByType(E_SkillType.CHAT.getCode());
        }

        // commitToServer later reads this view's text back as the skill name to save.
        tvThemeTitle.setText(callSkill.getSkillName());
    }

    private RcyCommonAdapter getAdapter() {
        return new RcyCommonAdapter<String>(this, priceList, false, rvMoneyEdit) {

            // Runs for each bound row. While isFirst holds, a row whose text differs from this
            // type's stored money is painted white. The matching row gets the highlight colour,
            // stores its index in selectedPos and its text in money, and clears isFirst. For
            // example, stored money "10" leaves rows 0 to 2 white, highlights row 3 and sets
            // selectedPos to 3. Rows bound after the match are not painted here.
            @Override
            public void convert(RcyViewHolder holder, String s) {
                TextView tvPrice = holder.getView(R.id.tv_price_edit_call);
                LinearLayout llPriceEdit = holder.getView(R.id.ll_price_edit_call);
                tvPrice.setText(s);

                //初始化选中状态
                if (isFirst) {
                    String actualMoney = null;
                    if (type == 1) {
                        actualMoney = UserInfo.getInstance().getCallSkillByType(E_SkillType.CALL.getCode()).getMoney();
                    } else if (type == 2) {
                        actualMoney = UserInfo.getInstance().getCallSkillByType(E_SkillType.CHAT.getCode()).getMoney();
                    }
                    // s is never null here, so a null actualMoney (for example a type other than 1
                    // or 2) simply counts as no match.
                    if (!s.equals(actualMoney)) {
                        llPriceEdit.setBackgroundColor(Color.WHITE);
                    } else {
                        isFirst = false;
                        llPriceEdit.setBackgroundColor(Color.parseColor("#fff3dc"));
                        // indexOf returns the first equal entry; the six options are distinct, so
                        // this equals the row's position.
                        selectedPos = priceList.indexOf(s);
                        money = s;
                    }
                }
            }

            @Override
            public int getmLayoutId(int viewType) {
                return R.layout.item_money_edit_call;
            }

            // Finds the highlighted row and the tapped row among the attached view holders. If
            // they differ, the tapped row is highlighted, the old row is whitened if it is still
            // attached, and selectedPos and money move to the tap. Tapping the row that is already
            // highlighted changes nothing.
            @Override
            public void onItemClickListener(int position) {
                RecyclerView.ViewHolder viewHolder = rvMoneyEdit.findViewHolderForLayoutPosition(selectedPos);
                // Null when nothing is selected yet (selectedPos is -1) or when the old row is not
                // currently laid out; then only the new row is painted.
                View selectedView = viewHolder == null ? null : viewHolder.itemView;
                View currentView = rvMoneyEdit.findViewHolderForLayoutPosition(position).itemView;

                if (!currentView.equals(selectedView)) {
                    currentView.setBackgroundColor(Color.parseColor("#fff3dc"));
                    if (selectedView != null) selectedView.setBackgroundColor(Color.WHITE);
                    selectedPos = position;
                    money = priceList.get(position);
                }
            }
        };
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
     * Builds the request from the title text and money, and uses the id of the skill chosen by
     * type. money is sent as it stands, which is null if no row was matched or tapped.
     */
    private void commitToServer() {
        final String theme = tvThemeTitle.getText().toString().trim();

        UpdateCallSkillReqDto updateCallSkillReqDto = new UpdateCallSkillReqDto();
        if (type == 1) {
            updateCallSkillReqDto.setId(UserInfo.getInstance().getCallSkillByType(E_SkillType.CALL.getCode()).getId());
        } else if (type == 2) {
            updateCallSkillReqDto.setId(UserInfo.getInstance().getCallSkillByType(E_SkillType.CHAT.getCode()).getId());
        }
        updateCallSkillReqDto.setSkillName(theme);
        updateCallSkillReqDto.setMoney(money);

        // The request runs on the io scheduler and its callbacks arrive on the main thread, so
        // they may touch views and finish the activity.
        YunDanUrlService.SERVICE.updateCallSkill(updateCallSkillReqDto)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new ResponseSubscriber<Object>(this, true) {
                    @Override
                    public void onSuccess(Object o) throws Exception {
                        super.onSuccess(o);
                        LogInUserInfo.CallSkillBean bean = null;
                        if (type == 1) {
                            bean = UserInfo.getInstance().getCallSkillByType(E_SkillType.CALL.getCode());
                            bean.setType(1);
                        } else if (type == 2) {
                            bean = UserInfo.getInstance().getCallSkillByType(E_SkillType.CHAT.getCode());
                            bean.setType(2);
                        }
                        bean.setSkillName(theme);
                        bean.setMoney(money);
                        UserInfo.getInstance().updataSkillCall(bean);
                        SoftInputUtil.closeSoftInput(EditCallSkillActivity.this);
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

    /**
     * type should be 1 or 2; init uses it to find the skill whose name fills the title.
     */
    public static void startMethod(Activity activity, int type) {
        Intent intent = new Intent(activity, EditCallSkillActivity.class);
        intent.putExtra("type", type);
        activity.startActivity(intent);
    }
}
