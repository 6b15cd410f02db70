/*
 * Lets the user pick a way to pay for a skill and returns the choice to the caller as an activity
 * result. A caller launches it through startMethod with a PayInitBean that holds the avatar URL,
 * skill name, description and price. onCreate reads that extra, checks whether the balance is
 * above the price, and then init fills the header and a RecyclerView of PayOption rows. Tapping a
 * row toggles a single selection. The pay button returns the code of the selected option under
 * RESULT with RESULT_OK, and back finishes without setting a result.
 */
package com.raltavik.app.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.raltavik.app.R;
import com.raltavik.app.function.DouQuImageLoader;
import com.raltavik.app.ui.BaseActivity;
import com.raltavik.app.ui.adapter.base.RcyCommonAdapter;
import com.raltavik.app.ui.adapter.base.RcyViewHolder;
import com.raltavik.app.ui.model.UserInfo;
import com.raltavik.app.utils.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PayTypeSelectActivity extends BaseActivity {
    /**
     * Passed to startActivityForResult in startMethod; Android hands it back to the caller along
     * with the result.
     */
    public static final int REQUEST_CODE_PAY = 5627;
    public static final String RESULT = "RESULT";
    /**
     * Values returned under RESULT; init offers only PAY_FOR_WALLET as a row.
     */
    public static final int PAY_FOR_AILI = 1;
    public static final int PAY_FOR_WECHAT = 2;
    public static final int PAY_FOR_WALLET = 3;

    @Bind(R.id.im_avatar)
    ImageView imAvatar;
    @Bind(R.id.tv_skill_name)
    TextView tvSkillName;
    @Bind(R.id.tv_skill_discription)
    TextView tvSkillDiscription;
    @Bind(R.id.rv)
    RecyclerView rv;
    @Bind(R.id.tv_price_bottom)
    TextView tvPriceBottom;
    private RcyCommonAdapter adapter;
    private List<PayOption> list;
    private PayInitBean initBean;
    /**
     * True only when the balance is strictly greater than the price, so a balance equal to the
     * price counts as not enough.
     */
    private boolean canWallet;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_type_select);
        ButterKnife.bind(this);
        if (getIntent().hasExtra("bean")) {
            initBean = (PayInitBean) getIntent().getSerializableExtra("bean");
        }
        // Without a bean there is no price to show, so the screen shows a toast and closes, and
        // init never touches the views with null data.
        if (initBean == null) {
            showToast("参数错误");
            this.finish();
        } else {
            // Example: a balance text of 12.5 against a price of 10 gives true; a balance of 10
            // against a price of 10 gives false.
            canWallet = StringUtils.stringToDouble(UserInfo.getInstance().getCurrentBalanceLB()) > initBean.price;
            init();
        }
    }


    private void init() {
        DouQuImageLoader.getInstance().displayCircleImage(this, initBean.imUrl, imAvatar, R.drawable.icon_default_boy);
        tvSkillName.setText(initBean.skillName);
        tvSkillDiscription.setText(initBean.skillDiscription);
        // The price is a double, so a price of 10 is shown as 10.0 followed by the currency
        // string.
        tvPriceBottom.setText(initBean.price + getString(R.string.yuebi));
        list = new ArrayList<>();
        list.add(new PayOption(R.drawable.icon_pay_wallet, "我的钱包", PAY_FOR_WALLET));
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        rv.setLayoutManager(layoutManager);
        adapter = new RcyCommonAdapter<PayOption>(this, list, false, rv) {
            @Override
            public void convert(RcyViewHolder holder, PayOption po) {
                ImageView imLogo = holder.getView(R.id.im_logo);
                TextView tvName = holder.getView(R.id.tv_name);
                TextView tvNotEnough = holder.getView(R.id.tv_not_enough);
                View rlLayout = holder.getView(R.id.rl_1);
                CheckBox checkBox = holder.getView(R.id.cb);
                // When the wallet balance is too low, the not-enough label is shown and the row is
                // dimmed; in either case tvName ends up with the name and current balance.
                if (po.code == PAY_FOR_WALLET) {//钱包
                    if (!canWallet) {
                        tvName.setText("余额不足");
                        tvNotEnough.setVisibility(View.VISIBLE);
                        rlLayout.setAlpha(0.5f);
                    }
                    tvName.setText(po.name + " ( 剩余" + UserInfo.getInstance().getCurrentBalanceLB() + getString(R.string.yuebi) + " )");
                } else {
                    tvName.setText(po.name);
                }
                imLogo.setImageBitmap(BitmapFactory.decodeResource(getResources(), po.rId));
                // The checkbox shows the row's iSelect flag, so after notifyDataSetChanged it
                // follows the selection made in onItemClickListener.
                checkBox.setChecked(po.iSelect);
            }

            @Override
            public int getmLayoutId(int position) {
                return R.layout.item_pay_type;
            }

            @Override
            public void onItemClickListener(int position) {
                PayOption po = mDatas.get(position);
                // The wallet row is recognised by its display text, not by its code, and a tap on
                // it is ignored while canWallet is false.
                if ("我的钱包".equals(po.name)) {
                    if (!canWallet) {
                        return;
                    }
                }
                // Toggle, then keep one choice: tapping a selected row clears it, and tapping an
                // unselected row clears every row and selects only that one. Example: A selected,
                // B not; tapping B leaves B true and A false.
                po.iSelect = !po.iSelect;
                if (po.iSelect) {
                    for (PayOption option : mDatas) {
                        option.iSelect = false;
                    }
                    po.iSelect = true;
                }
                // Rebinds all rows so that the checkbox of a row that was just cleared also
                // updates.
                notifyDataSetChanged();
            }
        };
        rv.setAdapter(adapter);

    }


    @OnClick({R.id.iv_back, R.id.tv_pay})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_pay:
                returnPayType();
                break;
            default:
                break;
        }
    }


    private void returnPayType() {
        PayOption result = null;
        // Takes the first row with iSelect set; with no row selected it shows a toast and the
        // screen stays open.
        for (PayOption po : list) {
            if (po.iSelect) {
                result = po;
                break;
            }
        }
        if (result != null) {
            Intent data = new Intent();
            data.putExtra(RESULT, result.code);
            setResult(RESULT_OK, data);
        } else {
            showToast("请选择付款方式");
            return;
        }
        // Reached only after a result has been set, so closing here delivers the chosen code to
        // the caller.
        finish();
    }


    /**
     * One row: a drawable resource id, a label, a selection flag and the code returned to the
     * caller.
     */
    public static class PayOption {
        public int rId;
        public String name;
        public boolean iSelect;
        public int code;

        public PayOption(int rId, String name, int code) {
            this.rId = rId;
            this.name = name;
            this.code = code;
        }
    }

    /**
     * The bean is put under the key "bean", which is the key onCreate reads back with
     * getSerializableExtra.
     */
    public static void startMethod(Activity activity, PayInitBean bean) {
        Intent intent = new Intent(activity, PayTypeSelectActivity.class);
        intent.putExtra("bean", bean);
        activity.startActivityForResult(intent, REQUEST_CODE_PAY);
    }

    /**
     * Serializable so it can travel in an Intent extra; its fields are private, but the enclosing
     * activity reads them directly, which Java allows for nested classes.
     */
    public static class PayInitBean implements Serializable {
        private static final long serialVersionUID = -65651361561651560L;
        private String imUrl;
        private String skillName;
        private String skillDiscription;
        private double price;


        public PayInitBean(String imUrl, String skillName, String skillDiscription, double price) {
            this.imUrl = imUrl;
            this.skillName = skillName;
            this.skillDiscription = skillDiscription;
            this.price = price;

        }
    }
}
