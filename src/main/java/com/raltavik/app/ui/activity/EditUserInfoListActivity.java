/*
 * Shows the user's nickname, birthday and city from the UserInfo singleton in three bound
 * TextViews and lets the user change them. onCreate must bind the views before initDatas and
 * initDatePicker, because both write to those views and build the two dialogs that onClick later
 * shows. A picked birthday or city is sent through YunDanUrlService on the io scheduler with
 * callbacks on the main thread, and UserInfo is updated only in the success callback. Nickname
 * editing is handed to EditNickNameActivity, and onResume rereads the nickname so a change made
 * there appears on return.
 */
package com.raltavik.app.ui.activity;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.http.ResponseSubscriber;
import com.http.YunDanUrlService;
import com.http.model.request.UpdateBirthdayReqDto;
import com.http.model.request.UpdateCityTWOReqDto;
import com.raltavik.app.R;
import com.raltavik.app.ui.BaseActivity;
import com.raltavik.app.ui.dialog.CitySelectDialog;
import com.raltavik.app.ui.model.CityBean;
import com.raltavik.app.ui.model.UserInfo;
import com.raltavik.app.utils.DebugLog;
import com.raltavik.app.utils.FileIOUtils;
import com.raltavik.app.utils.StringUtils;
import com.raltavik.app.utils.TimeUtils;

import java.text.ParseException;
import java.util.Calendar;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 编辑个人信息
 */

public class EditUserInfoListActivity extends BaseActivity {
    @Bind(R.id.tv_nickname)
    TextView tvNickname;
    @Bind(R.id.tv_birthday)
    TextView tvBirthday;
    @Bind(R.id.tv_city)
    TextView tvCity;

    /**
     * Birthday parts are filled from UserInfo with a 1-based month, but onDateSet overwrites them
     * with the picker's 0-based month.
     */
    private int mYear;
    private int mMonth;
    private int mDay;
    /**
     * Last picked date text, kept so the success callback can convert it for UserInfo.
     */
    private String birthday;
    /**
     * Name of the picked city, held until the server replies so the success callback can display
     * it.
     */
    private String city;


    private DatePickerDialog datePickerDialog;
    private CitySelectDialog citySelectDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_user_info_list);
        ButterKnife.bind(this);
        initDatas();
        initDatePicker();
    }

    private void initDatas(){
        // UserInfo stores the city as an id string, and FileIOUtils maps it to the name shown.
        String cityNameByCode = FileIOUtils.getCityNameByCode(UserInfo.getInstance().getCity());
        tvCity.setText(cityNameByCode);

        // Built once here and reused on every tap; it receives the stored city id converted to an
        // int.
        citySelectDialog = new CitySelectDialog(this, StringUtils.stringToInt(UserInfo.getInstance().getCity())) {
            @Override
            public void onResult(CityBean bean) {
                // Ids are compared as strings, so picking the city already stored (id 110 against
                // "110") sends no request.
                if (!(""+bean.getId()).equals(UserInfo.getInstance().getCity())){
                    city = bean.getName();
                    UpdateCityTWOReqDto updateCityReqDto;
                    updateCityReqDto = new UpdateCityTWOReqDto();
                    updateCityReqDto.setCity(""+bean.getId());
                    YunDanUrlService.SERVICE.updateCityTwo(updateCityReqDto)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribeOn(Schedulers.io())
                            .subscribe(new ResponseSubscriber<Object>(EditUserInfoListActivity.this,true) {
                                @Override
                                public void onSuccess(Object o) throws Exception {
                                    super.onSuccess(o);
                                    tvCity.setText(city);
                                    showToast("所在地修改成功");
                                    // UserInfo takes the new id only after the server accepts it,
                                    // so a failed request leaves the stored city unchanged.
                                    UserInfo.getInstance().setCity(""+bean.getId());
                                }

                                @Override
                                public void onFailure(int code, String message) throws Exception {
                                    super.onFailure(code, message);
                                    DebugLog.toast("所在地修改失败：" + code + message);
                                }

                            });
                }
            }
        };
    }

    private void initDatePicker(){

        DatePickerDialog.OnDateSetListener onDateSetListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view,int year, int monthOfYear, int dayOfMonth) {
                // monthOfYear is 0-based: picking 7 March 1995 gives 1995, 2, 7, and the +1 below
                // builds "1995-3-7" with no zero padding.
                mYear = year;
                mMonth = monthOfYear;
                mDay = dayOfMonth;
                birthday = mYear+"-"+(mMonth + 1)+"-"+mDay;
                // The field shows the new date before the request is sent; only UserInfo waits for
                // the success callback.
                tvBirthday.setText(birthday);
                UpdateBirthdayReqDto updateBirthdayReqDto = new UpdateBirthdayReqDto();
                updateBirthdayReqDto.setBirthday(birthday);
                YunDanUrlService.SERVICE.updateBirthday(updateBirthdayReqDto)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .subscribe(new ResponseSubscriber<Object>(EditUserInfoListActivity.this,true) {
                            @Override
                            public void onSuccess(Object o) throws Exception {
                                super.onSuccess(o);
                                showToast("出生日期修改成功");
                                try {
                                    // Midnight is appended so TimeUtils parses a full date-time
                                    // such as "1995-3-7 00:00:00"; the parsed value is stored as a
                                    // string, and a ParseException only prints its stack trace.
                                    UserInfo.getInstance().setBirthday(""+TimeUtils.getDateByString(birthday +" 00:00:00"));
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onFailure(int code, String message) throws Exception {
                                super.onFailure(code, message);
                                DebugLog.toast("出生日期修改失败：" + code + message);
                            }
                        });
            }
        };
        Calendar calendar = Calendar.getInstance();

        try {
            // The stored birthday is formatted four times, once for display and once per part: 7
            // March 1995 gives mYear 1995, mMonth 3, mDay 7. If any call throws, parts set so far
            // keep their new values and the rest keep their old ones.
            String stringTimeByString = TimeUtils.getStringTimeByString(UserInfo.getInstance().getBirthday(), "yyyy-MM-dd");
            mYear = StringUtils.stringToInt(TimeUtils.getStringTimeByString(UserInfo.getInstance().getBirthday(), "yyyy"));
            mMonth = StringUtils.stringToInt(TimeUtils.getStringTimeByString(UserInfo.getInstance().getBirthday(), "MM"));
            mDay = StringUtils.stringToInt(TimeUtils.getStringTimeByString(UserInfo.getInstance().getBirthday(), "dd"));
            tvBirthday.setText(stringTimeByString);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // "MM" is 1-based while DatePickerDialog takes a 0-based month, hence mMonth - 1: 3
        // becomes index 2, March.
        datePickerDialog = new DatePickerDialog(this, onDateSetListener,mYear, mMonth - 1, mDay);
        // calendar holds the moment this ran, so no date after that can be picked.
        datePickerDialog.getDatePicker().setMaxDate(calendar.getTime().getTime());
        datePickerDialog.setTitle("请选择出生日期");
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateView();
    }

    private void updateView() {
        tvNickname.setText(UserInfo.getInstance().getNickname());
    }


    @Override
    public void onBackPressed() {
        // Both system back and the back icon return RESULT_OK, whether or not anything was
        // changed.
        setResult(RESULT_OK);
        super.onBackPressed();
    }

    @OnClick({R.id.iv_set_back, R.id.rl_change_nickname, R.id.rl_change_birthday, R.id.rl_change_city})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_set_back:
                setResult(RESULT_OK);
                finish();
                break;
            case R.id.rl_change_nickname:
                startActivity(new Intent(EditUserInfoListActivity.this,EditNickNameActivity.class));
                break;
            case R.id.rl_change_birthday:
                datePickerDialog.show();
                break;
            case R.id.rl_change_city:
                citySelectDialog.show();
                break;
            default:
                break;
        }
    }

}
