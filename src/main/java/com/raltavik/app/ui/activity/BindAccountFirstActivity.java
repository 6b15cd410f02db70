/*
 * Shows the account the user has bound, if any, and leads to the screen that binds or changes one.
 * initDatas asks the bindAccountInfo service for the current binding and shows or hides the
 * account row from the reply. onRestart repeats that, so the row is current after returning from
 * BindAccountSecondActivity. The row's visibility then decides the isBind flag passed on when the
 * pay row is tapped.
 */
package com.raltavik.app.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.http.ResponseSubscriber;
import com.http.YunDanUrlService;
import com.http.model.request.BasePostParam;
import com.raltavik.app.R;
import com.raltavik.app.ui.BaseActivity;
import com.raltavik.app.ui.model.BindAccountInfo;
import com.raltavik.app.utils.DebugLog;
import com.raltavik.app.utils.JsonUtils;

import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class BindAccountFirstActivity extends BaseActivity {

    /**绑定账号*/
    @Bind(R.id.tv_binded_account)
    TextView tvBindedAccount;
    /**账户名*/
    @Bind(R.id.tv_account_name)
    TextView tvAccountName;
    @Bind(R.id.ll_binded_account)
    LinearLayout llBindedAccount;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_first_account_bind);
        ButterKnife.bind(this);
        initDatas();
    }
    private void initDatas(){
        // Runs on the io scheduler and calls back on the main thread, where the text views and the
        // row are updated.
        YunDanUrlService.SERVICE.bindAccountInfo(new BasePostParam())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new ResponseSubscriber<Object>(this,true) {
                    @Override
                    public void onSuccess(Object o) throws Exception {
                        super.onSuccess(o);
                        // The row shows only when the reply carries a bound account; otherwise it
                        // is hidden, as after a failure.
                        String sjson = new Gson().toJson(o);
                        JSONObject              js=new JSONObject(sjson);
                        // A reply for a user with no bound account lacks the bindAccountModel
                        // object.
                        js=js.optJSONObject("bindAccountModel");
                        BindAccountInfo accountInfo=js==null?null:JsonUtils.fromJSON(BindAccountInfo.class,js.toString());
                        String account;
                        String name;
                        if(accountInfo!=null){
                            account=accountInfo.getAccount();
                            name=accountInfo.getName();
                            tvBindedAccount.setText(account);
                            tvAccountName.setText(name);
                            llBindedAccount.setVisibility(View.VISIBLE);
                        }else
                            llBindedAccount.setVisibility(View.GONE);
                    }

                    @Override
                    public void onFailure(int code, String message) throws Exception {
                        super.onFailure(code, message);
                        // A failed request hides the row, so a later tap on the pay row passes
                        // isBind false.
                        llBindedAccount.setVisibility(View.GONE);
                        DebugLog.toast("errorCode:"+code+",error:"+message);
                    }
                });
    }
    @OnClick({R.id.iv_bind_back,R.id.rl_bind_pay})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_bind_back:
                finish();
                break;
            case R.id.rl_bind_pay:
                Intent intent = new Intent();
                intent.setClass(this, BindAccountSecondActivity.class);
                // isShown is true only while the row and all its ancestors are visible, so the
                // flag follows the last reply: a bound account opens the second screen in change
                // mode, otherwise in bind mode.
                if(llBindedAccount.isShown()){
                    intent.putExtra("isBind",true);
                }else
                    intent.putExtra("isBind",false);
                startActivity(intent);
                break;
        }
    }
    /**
     * Runs when the user comes back to this screen, such as after the second screen finishes, and
     * fetches the binding again.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        initDatas();
    }
}
