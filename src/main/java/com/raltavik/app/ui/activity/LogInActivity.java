/*
 * Shows the login form, restores the last known phone and password from UserInfo, and sends the
 * credentials to the login service. onCreate binds the views and then runs init, which fills five
 * avatars, installs a phone watcher that looks up the most recent HistoryLoginUser for an 11-digit
 * number to show its avatar, and applies input filters. login checks the input locally, calls
 * YunDanUrlService on the io scheduler and handles the reply on the main thread; success stores
 * the user in UserInfo, clears tracked activities and opens MenuActivity. The newUser extra, set
 * by startMethodForNewUser, makes back navigation go to MenuActivity logged out instead of simply
 * closing.
 */
package com.raltavik.app.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.http.ResponseSubscriber;
import com.http.YunDanUrlService;
import com.j256.ormlite.dao.Dao;
import com.raltavik.app.DouQuApplication;
import com.raltavik.app.R;
import com.raltavik.app.config.REGX;
import com.raltavik.app.config.URL;
import com.raltavik.app.function.Agora.AgoraHelper;
import com.raltavik.app.function.DouQuDbHelper;
import com.raltavik.app.function.DouQuImageLoader;
import com.raltavik.app.ui.BaseActivity;
import com.raltavik.app.ui.model.HistoryLoginUser;
import com.raltavik.app.ui.model.LogInUserInfo;
import com.raltavik.app.ui.model.UserInfo;
import com.raltavik.app.utils.ActivityCollector;
import com.raltavik.app.utils.AppDeviceInfo;
import com.raltavik.app.utils.ImageUtils;
import com.raltavik.app.utils.SoftInputUtil;
import com.raltavik.app.utils.StringUtils;

import java.sql.SQLException;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class LogInActivity extends BaseActivity {
    @Bind(R.id.et_phone)
    EditText     etPhone;
    @Bind(R.id.et_password)
    EditText     etPassword;
    @Bind(R.id.im_avatar)
    ImageView    imAvatar;
    @Bind(R.id.im_default_avatar)
    ImageView    imDefaultAvatar;
    @Bind(R.id.im_avatar0)
    ImageView    imAvatar0;
    @Bind(R.id.im_avatar1)
    ImageView    imAvatar1;
    @Bind(R.id.im_avatar2)
    ImageView    imAvatar2;
    @Bind(R.id.im_avatar3)
    ImageView    imAvatar3;
    @Bind(R.id.im_avatar4)
    ImageView    imAvatar4;
    public static final int LOGIN_REQUEST_OK = 1110;                 //登录之后  request code
    private             boolean newUser;                             //是否是新用户注册后 直接登录的
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Binding must follow setContentView so the ids exist, and precede init, which
        // dereferences every bound field.
        ButterKnife.bind(this);
        init();

    }

    /**
     * These ids match the listeners the ViewBinder attaches; a new id needs its own case below or
     * its click falls through the switch and does nothing.
     */
    @OnClick({R.id.im_clear, R.id.tv_forget, R.id.btn_login, R.id.btn_register})
    public void onClick(View view) {
        switch(view.getId()) {
            case R.id.im_clear:                                        //清空手机号
                etPhone.setText("");
                break;

            case R.id.tv_forget:                                       //忘记密码界面
                startActivity(new Intent(this,ForgetPasswordActivity.class));
                break;

            case R.id.btn_login:                                       //登录
                login();
                break;

            case R.id.btn_register:                                    //注册
                Intent intent = new Intent();
                intent.setClass(this,RegisterActivity.class);
                startActivity(intent);
                break;
        }
    }


    private void init() {
        try {
            // Five ids are read by index; if fewer come back, get throws and the catch leaves the
            // remaining avatars unset, while the watcher and filters after the try still run.
            List<Integer> avatarIds = ImageUtils.getRandomUserAvatar(5);
            imAvatar0.setImageBitmap(BitmapFactory.decodeResource(getResources(),avatarIds.get(0)));
            imAvatar1.setImageBitmap(BitmapFactory.decodeResource(getResources(),avatarIds.get(1)));
            imAvatar2.setImageBitmap(BitmapFactory.decodeResource(getResources(),avatarIds.get(2)));
            imAvatar3.setImageBitmap(BitmapFactory.decodeResource(getResources(),avatarIds.get(3)));
            imAvatar4.setImageBitmap(BitmapFactory.decodeResource(getResources(),avatarIds.get(4)));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The watcher is attached before the saved phone is restored further down, so that setText
        // also triggers the avatar lookup and the visibility switch.
        etPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String phoneNum = etPhone.getText().toString().trim();

                // Only a full 11-digit number triggers the lookup; any other length, including
                // mid-edit, shows the default avatar and wipes the password, so editing the number
                // never keeps a password typed for another one.
                if(phoneNum.length() == 11) {

                    try {
                        Dao<HistoryLoginUser, Integer> historyLoginDao = DouQuDbHelper.getInstance(DouQuApplication.getAppInstance()).getObjectDao
                                (HistoryLoginUser.class);

                        //查询出输入手机号 最近一次登录的记录

                        HistoryLoginUser historyLogin = historyLoginDao.queryBuilder().orderBy("id",false).where().eq("phone",phoneNum).queryForFirst();

                        if(historyLogin != null) {
                            //设置头像
                            DouQuImageLoader.getInstance().displayCircleImage(LogInActivity.this,URL.getInstance().SHOW_RESOURSE_HOST() + historyLogin.getAvatar(),imAvatar,R.drawable.icon_default_boy);

                        } else {
                            // With no history, only the resource host is passed with no avatar
                            // path appended, along with the same default drawable argument.
                            DouQuImageLoader.getInstance().displayCircleImage(LogInActivity.this,URL.getInstance().SHOW_RESOURSE_HOST(),imAvatar,R.drawable.icon_default_boy);
                        }

                    } catch(SQLException e) {
                        e.printStackTrace();
                    }
                    // The visibility switch sits outside the try, so the avatar view is shown even
                    // when the query throws.
                    imDefaultAvatar.setVisibility(View.GONE);
                    imAvatar.setVisibility(View.VISIBLE);
                } else {
                    imDefaultAvatar.setVisibility(View.VISIBLE);
                    imAvatar.setVisibility(View.GONE);
                    etPassword.setText("");                                 //清空密码
                }
            }
        });

        newUser = getIntent().getBooleanExtra("newUser", false);                    //默认是 false

        etPhone.setText(UserInfo.getInstance().getPhone());
        etPhone.setSelection(etPhone.getText().length());
        // The pattern matches "1", then a second digit 3 to 8, then up to nine more digits, so a
        // match is at most 11 characters, e.g. "13812345678"; "12" does not match.
        etPhone.setFilters(REGX.getFilters("^1$|^1[34578]$|^1[3-8]\\d{0,9}$"));
        // Matches one or more ASCII letters or digits.
        etPassword.setFilters(REGX.getFilters("[A-Z0-9a-z]+"));
        // The phone set above has already fired the watcher; restoring the password afterwards
        // keeps it from being wiped by that callback when the saved phone is 11 digits.
        if(!TextUtils.isEmpty(UserInfo.getInstance().getPhone())) {
            etPassword.setText(UserInfo.getInstance().getPassword());
        }

    }

    /**
     * 登录
     */


    private void login() {
        SoftInputUtil.hideSoftInput(etPassword);
        SoftInputUtil.hideSoftInput(etPhone);
        final String phone = etPhone.getText().toString().trim();
        final String password = etPassword.getText().toString().trim();
        // Both fields must be non-empty and the phone exactly 11 characters; otherwise a single
        // generic toast is shown and no request is sent.
        if(!StringUtils.isEmpty(phone) && !StringUtils.isEmpty(password) && phone.length()==11) {
            YunDanUrlService.SERVICE
                    .login(phone, password, AppDeviceInfo.getPhoneType()
                            , AppDeviceInfo.getDeviceid(DouQuApplication.getAppInstance())
                            , AppDeviceInfo.getIpAddress(), "2")
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(new ResponseSubscriber<LogInUserInfo>(this,true) {
                        @Override
                        public void onSuccess(LogInUserInfo loginResponseDto)
                                throws Exception {
                            super.onSuccess(loginResponseDto);
                            // A null body is treated as a failed login, not as success.
                            if(loginResponseDto != null) {
                                // The trimmed password that was sent is the one saved, which is
                                // what init restores next time.
                                UserInfo.getInstance().setPassword(password);
                                UserInfo.getInstance().setUserInfo(loginResponseDto);
                                UserInfo.getInstance().setLatitude(""+DouQuApplication.getAppInstance().locateCity.getLat());
                                UserInfo.getInstance().setLongitude(""+DouQuApplication.getAppInstance().locateCity.getLon());
                                // Activities tracked by ActivityCollector are removed before
                                // MenuActivity starts; finish then closes this screen as well.
                                ActivityCollector.removeAllActivity();
                                Intent intent = new Intent(LogInActivity.this,MenuActivity.class);
                                LogInActivity.this.startActivity(intent);
                                LogInActivity.this.finish();
                            } else {
                                LogInActivity.this.showToast("登录失败");
                            }
                        }

                        @Override
                        public void onFailure(int code,String message)
                                throws Exception {
                            super.onFailure(code,message);
                            // The server's message is shown as-is after the base subscriber's own
                            // failure handling.
                            LogInActivity.this.showToast(message);
                        }

                    });

        } else {
            showToast("手机号或密码错误");
        }
    }

    /**
     * 是否登录过, 未登录时提示并打开登录界面
     * @param activity                     用于启动登录界面的 activity
     * @return 是否已登录
     */
    public static boolean hasLogIn(Activity activity) {
        // Static gate for other screens: on false it has already shown a toast and opened the
        // login screen, so the caller should stop its action.
        UserInfo userInfo = UserInfo.getInstance();
        if(!userInfo.isHasLogIn()) {                        //如果没有登录过
            Toast.makeText(activity,"请您先登录~",Toast.LENGTH_LONG).show();
            Intent intent = new Intent(activity,LogInActivity.class);
            activity.startActivity(intent);
            return false;
        } else {
            return true;
        }
    }

    /**
     * 如果注册 登录
     *
     */
    @Override
    public void onBackPressed() {
        // For a newly registered user, back marks the session logged out and replaces the tracked
        // screens with MenuActivity rather than returning to the previous screen.
        if(newUser) {
            UserInfo.getInstance().setHasLogIn(false);
            ActivityCollector.removeAllActivity();
            Intent intent = new Intent(this,MenuActivity.class);
            startActivity(intent);
            finish();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * 新用户 第一次注册登录
     * @param context
     */
    public static void startMethodForNewUser(Context context) {
        Intent intent = new Intent(context,LogInActivity.class);
        // Logs out of the Agora signaling client before the login screen is opened.
        AgoraHelper.getInstance().getAgoraAPIOnlySignal().logout();
        intent.putExtra("newUser",true);
        // NEW_TASK lets the context be a non-Activity one, such as the application; Android
        // requires it when starting an activity from outside an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
