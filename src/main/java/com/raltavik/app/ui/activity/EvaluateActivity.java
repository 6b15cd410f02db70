/*
 * Collects a rating and an optional comment for one order and submits them through
 * YunDanUrlService.orderComment. Callers start it with startEvaluateActivityForResult, which packs
 * name, avatar and orderId as extras. getIntentArg reads these before the layout is set, so
 * initViews can show the avatar and name. The radio group keeps type in step with the chosen level
 * and swaps the hint below it. A successful submit returns RESULT_OK, while leaving through the
 * back icon asks for confirmation and finishes without setting a result.
 */
package com.raltavik.app.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.http.ResponseSubscriber;
import com.http.YunDanUrlService;
import com.http.model.request.OrderCommentReqDto;
import com.raltavik.app.R;
import com.raltavik.app.function.DouQuImageLoader;
import com.raltavik.app.ui.BaseActivity;
import com.raltavik.app.ui.dialog.AlertCommonDialog;
import com.raltavik.app.ui.model.PopularityRule;
import com.raltavik.app.ui.model.UserInfo;
import com.raltavik.app.ui.widghts.NestRadioGroup;
import com.raltavik.app.utils.DebugLog;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 评价界面
 */
public class EvaluateActivity extends BaseActivity implements View.OnClickListener {
    private String name;
    private String avatar;
    private long orderId;//订单id
    private String type="3";//评价等级，默认为3
    private TextView tv_sure;
    private ImageView im_avatar;
    private TextView tv_name;
    private EditText et;
    private TextView tv_warning;
    private NestRadioGroup nrg;
    private TextView tv_text_count;
    private TextView tv_bad;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getIntentArg();
        setContentView(R.layout.activity_evaluate);
        initViews();
        initEvents();
    }

    private void getIntentArg() {
        Intent intent = getIntent();
        if(intent!=null){
            name = intent.getStringExtra("name");
            avatar = intent.getStringExtra("avatar");
            // getLongExtra returns -1 when the extra is absent, which, like a missing Intent, ends
            // the screen with RESULT_CANCELED.
            orderId = intent.getLongExtra("orderId",-1);
            if(orderId==-1){
                setResult(RESULT_CANCELED);
                finish();
            }
        }else{
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    protected void initViews() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_sure).setOnClickListener(this);
        im_avatar = (ImageView) findViewById(R.id.im_avatar);
        // Loads the avatar URL as a circular image, with icon_default_boy passed as the default
        // drawable.
        DouQuImageLoader.getInstance().displayCircleImage(this,avatar,im_avatar,R.drawable.icon_default_boy);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_name.setText(name);
        et = (EditText) findViewById(R.id.et);
        tv_text_count = (TextView) findViewById(R.id.tv_text_count);
        nrg = (NestRadioGroup) findViewById(R.id.nrg);
        tv_warning = (TextView) findViewById(R.id.tv_warning);
        tv_bad = (TextView) findViewById(R.id.tv_bad);
        tv_sure = (TextView) findViewById(R.id.tv_sure);
        tv_sure.setOnClickListener(this);
    }

    protected void initEvents() {
        et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the characters left out of 50: after 12 characters the counter reads 38.
                tv_text_count.setText(50-et.getText().toString().length()+"");
            }
        });
        // Levels 1 to 4 map to popularity rule ids "4" to "7", whose gain is shown as grey text.
        // Level 0 shows a fixed warning instead.
        nrg.setOnCheckedChangeListener(new NestRadioGroup.OnSelectChangeListener() {

            @Override
            public void onCheckedChanged(NestRadioGroup group, int checkedId) {
                switch (checkedId){
                    case R.id.rb_0:
                        type = "0";
                        // Level 0 warns that a bad review freezes the amount owed and brings in
                        // customer service.
                        tv_warning.setText("选择差评，欠款会被冻结，客服会介入处理，请慎重选择!");
                        break;
                    case R.id.rb_1:
                        type = "1";
                        tv_warning.setText(Html.fromHtml(getRemindStr("4")));
                        break;
                    case R.id.rb_2:
                        type = "2";
                        tv_warning.setText(Html.fromHtml(getRemindStr("5")));
                        break;
                    case R.id.rb_3:
                        type = "3";
                        tv_warning.setText(Html.fromHtml(getRemindStr("6")));
                        break;
                    case R.id.rb_4:
                        type = "4";
                        tv_warning.setText(Html.fromHtml(getRemindStr("7")));

                        break;
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                // The negative button keeps the user on the screen. The positive one finishes
                // without calling setResult, so the caller receives RESULT_CANCELED.
                new AlertCommonDialog(this,"返回将不记录您的评价，确定返回吗？","确定","取消"){
                    @Override
                    public void onPositiveClick() {
                        finish();
                    }

                    @Override
                    public void onNegativeClick() {
                    }
                }.show();
                break;
            case R.id.tv_sure:
                //提交评论
                commentOrder();
                break;
        }
    }

    /**
     * requestCode comes back to the caller's onActivityResult, paired with RESULT_OK after a
     * successful submit.
     */
    public static void startEvaluateActivityForResult(Activity activity,String name,String avatar,long orderId,int requestCode){
        Intent intent = new Intent(activity,EvaluateActivity.class);
        intent.putExtra("name",name);
        intent.putExtra("avatar",avatar);
        intent.putExtra("orderId",orderId);
        activity.startActivityForResult(intent,requestCode);
    }

    /**
     * 提交评论
     */
    private void commentOrder() {
        final OrderCommentReqDto orderCommentReqDto = new OrderCommentReqDto();
        // orderId and type are sent as strings: order 12345 at the default level becomes "12345"
        // and "3". The content may be empty.
        orderCommentReqDto.setOrderId(orderId+"");
        orderCommentReqDto.setType(type);
        orderCommentReqDto.setContent(et.getText().toString());
        YunDanUrlService.SERVICE.orderComment(orderCommentReqDto)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new ResponseSubscriber<Object>(this,true) {
                    @Override
                    public void onSuccess(Object o) throws Exception {
                        super.onSuccess(o);
                        DebugLog.d("Evaluate",o.toString());
                        // The result is set only once the server accepts the comment. On failure
                        // the server's message is toasted and the screen stays open so the user
                        // can retry.
                        setResult(RESULT_OK);
                        finish();
                    }

                    @Override
                    public void onFailure(int code, String message) throws Exception {
                        super.onFailure(code, message);
                        showToast(message);
                    }
                });
    }


    /**
     * Finds the rule whose id equals ruleId and returns its popularity as grey HTML; with no match
     * it returns "", so the hint is blank.
     */
    private String getRemindStr(String ruleId){
        List<PopularityRule> datas = UserInfo.getInstance().getPopularityRuleList();
        // The loop returns on the first matching rule, so with duplicate ids only the earliest in
        // the list counts.
        for (PopularityRule data : datas){
            if (ruleId.equals(data.getId())){
                // A rule with popularity 10 gives grey text reading 对方提升10点人气 once passed through
                // Html.fromHtml.
                return "<font color='#C4C4C4'>对方提升"+data.getPopularity()+"点人气</font>";
            }
        }
        return "";
    }
}
