/*
 * Lets the user choose whether their location is shown, using one row for showing it and one for
 * hiding it. Each tap on a row sends the flag to the server and shows a toast with the outcome.
 * The screen keeps no state of its own, and the indicator images are bound but not changed here.
 */
package com.raltavik.app.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.http.ResponseSubscriber;
import com.http.YunDanUrlService;
import com.http.model.request.SetDisplayLocationReqDto;
import com.raltavik.app.R;
import com.raltavik.app.ui.BaseActivity;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 设置是否显示位置
 */

public class SetDisplayLocationActivity extends BaseActivity {

    @Bind(R.id.iv_location_back)
    ImageView ivLocationBack;
    @Bind(R.id.iv_display_location)
    ImageView ivDisplayLocation;
    @Bind(R.id.rl_display_location)
    RelativeLayout rlDisplayLocation;

    @Bind(R.id.iv_not_display)
    ImageView ivNotDisplay;
    @Bind(R.id.rl_not_display)
    RelativeLayout rlNotDisplay;
    public static final String TRUE = "1";
    public static final String FALSE = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location_display_set);
        ButterKnife.bind(this);
    }

    /**
     * The ids here must match the views that the view binder wires to this method.
     */
    @OnClick({R.id.iv_location_back,R.id.rl_display_location, R.id.rl_not_display })
    public void onClick(View view) {
        switch (view.getId()){
            //设置是否显示位置：1表示显示，0表示不显示
            case R.id.iv_location_back :
                finish();
                break;
            case R.id.rl_display_location:
                setDisplay(TRUE);
                break;

            case R.id.rl_not_display:
                setDisplay(FALSE);
                break;
        }
    }

    private void setDisplay(String isDisplay) {
        SetDisplayLocationReqDto setDisplayLocationReqDto = new SetDisplayLocationReqDto();
        setDisplayLocationReqDto.setDisplay(isDisplay);
        // subscribeOn runs the request on an IO thread, and observeOn delivers the callbacks on
        // the main thread so that they can show toasts. Each tap sends its own request, even when
        // the same option is chosen twice.
        YunDanUrlService.SERVICE.setDisplayLocation(setDisplayLocationReqDto)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new ResponseSubscriber<Object>(this,true){
                    @Override
                    public void onSuccess(Object data) throws Exception {
                        super.onSuccess(data);
                        SetDisplayLocationActivity.this.showToast("设置成功");
                    }

                    @Override
                    public void onFailure(int code, String msg) throws Exception {
                        super.onFailure(code, msg);
                        // The failure toast appends the code and message directly after the text,
                        // with no separator.
                        SetDisplayLocationActivity.this.showToast("设置失败"+code+msg);
                    }
                });
    }
}
