/*
 * Splash screen that decides where the app goes on launch. init records that the app has been
 * opened, starts an asynchronous config download and schedules the first readiness check three
 * seconds later. The config callback, and for returning users the auto-login that follows it, set
 * ready. nextActivity polls every 500 ms until ready is true or its poll budget runs out, then
 * opens the guide on first use or the menu otherwise, and finishes. All delayed tasks go through
 * one Handler, so onDestroy can cancel them together.
 */
package com.raltavik.app.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.jpush.android.api.JPushInterface;

import com.http.ResponseSubscriber;
import com.http.YunDanUrlService;
import com.raltavik.app.DouQuApplication;
import com.raltavik.app.R;
import com.raltavik.app.config.AppConfig;
import com.raltavik.app.config.URL;
import com.raltavik.app.ui.BaseActivity;
import com.raltavik.app.ui.activity.guide.GuideMainPageActivity;
import com.raltavik.app.ui.model.LogInUserInfo;
import com.raltavik.app.ui.model.UserInfo;
import com.raltavik.app.utils.AppDeviceInfo;
import com.raltavik.app.utils.PreferencesHelper;
import com.raltavik.app.utils.StringUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class StartActivity extends BaseActivity {



    /**
     * Preferences store "TB_DOUQU_CONFIG"; nextActivity opens the same store again to read and set
     * the guide flag.
     */
    PreferencesHelper helper;
    private boolean hasOpened;//app是否启动过
    /**
     * Remaining 500 ms polls before ready is forced; starting from 4, navigation happens at most
     * about 5.5 s after launch (3000 + 5 × 500 ms).
     */
    private int pollsLeft = 4;
    /**
     * Extra config requests after a failure: the post-decrement test passes for 3, 2 and 1, so
     * there are at most four requests in total.
     */
    private int configRetriesLeft = 3;
    private static final long SPLASH_DELAY_MILLIS = 3000;
    /**
     * Set once config (and any auto-login) has finished, or forced by the poll budget; the next
     * poll after that navigates.
     */
    private boolean ready = false;
    /**
     * Carries the posted checks and config retries, so that they are removed when the splash is
     * destroyed, e.g. by Back.
     */
    private final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final int flag = WindowManager.LayoutParams.FLAG_FULLSCREEN;
        Window window = getWindow();
        window.setFlags(flag, flag);
        setContentView(R.layout.activity_start_page);
        // Binding must come before init, which hides imFirstPublishLogo.
        ButterKnife.bind(this);
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 在每个页面统计时长
        JPushInterface.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // 在每个页面统计时长
        JPushInterface.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // A null token removes every pending runnable and message on this handler, including polls
        // and config retries.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void init() {
        helper = new PreferencesHelper(this, "TB_DOUQU_CONFIG");
        // Read before the write below, so hasOpened is false only when the flag was never stored,
        // and then auto-login is skipped.
        hasOpened = helper.getBooleanValue("HAS_OPENED");
        helper.setBooleanValue("HAS_OPENED", true);
        // Started before the timer so the request runs during the three-second splash.
        getInConfig();
        AppDeviceInfo.getChannelMessage();
        imFirstPublishLogo.setVisibility(View.GONE);
        // First check at 3000 ms; if ready is still false then, nextActivity keeps re-posting
        // itself.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                nextActivity();

            }
        }, SPLASH_DELAY_MILLIS);

    }

    @Bind(R.id.im_first_publish_logo)
    ImageView imFirstPublishLogo;

    private void nextActivity() {
        if (ready) {

            PreferencesHelper helper = new PreferencesHelper(this, "TB_DOUQU_CONFIG");
            // The flag is set right after the guide starts, so the guide appears once and later
            // launches go straight to MenuActivity.
            if (!helper.getBooleanValue("TB_GUIDE_MAIN")) {
                startActivity(new Intent(StartActivity.this, GuideMainPageActivity.class));
                helper.setBooleanValue("TB_GUIDE_MAIN", true);
            } else {
                startActivity(new Intent(this, MenuActivity.class));
            }
            // Finishing removes the splash from the back stack, so Back from the next screen does
            // not return here.
            finish();
        } else {
            // Post-decrement: ready is forced on the poll where pollsLeft was already 0. This is the
            // fifth poll, and navigation happens on the sixth.
            if (pollsLeft-- == 0) {
                ready = true;
            }
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    nextActivity();
                }
            }, 500);
        }


    }


    private void getInConfig() {
        OkHttpClient mOkHttpClient = new OkHttpClient();
        final Request request = new Request.Builder()
                .url(URL.IP_CONFIG)
                .build();
        Call call = mOkHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Once retries are used up, ready stays false and the polling in nextActivity
                // forces navigation instead.
                if (configRetriesLeft-- > 0) {
                    // 回调在后台线程，重试需投递到主线程
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            getInConfig();
                        }
                    }, 500);


                }

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A non-200 reply neither retries nor sets ready; navigation then waits for the
                // forced poll.
                if (response.code() == 200) {
                    String ipConfig = response.body().string();
                    AppConfig.setConfig(ipConfig);
                    // On first launch the splash is ready as soon as config arrives, with no login
                    // attempt.
                    if (hasOpened) {
                        login();

                    } else {
                        ready = true;
                    }
                }
            }
        });
    }

    private void login() {
        String userPhone = UserInfo.getInstance().getPhone();
        String userPassword = UserInfo.getInstance().getPassword();
        // Auto-login only runs when the user chose to remember the account and both phone and
        // password are non-empty; otherwise the splash is ready at once.
        if (UserInfo.getInstance().getRemindAccount() && !StringUtils.isEmpty(userPhone) && !StringUtils.isEmpty(userPassword)) {
            YunDanUrlService.SERVICE.login(userPhone, userPassword, AppDeviceInfo.getPhoneType(), AppDeviceInfo.getDeviceid(DouQuApplication.getAppInstance()), AppDeviceInfo.getIpAddress(), "2")
                    .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                    .subscribe(new ResponseSubscriber<LogInUserInfo>(this, true) {
                        @Override
                        public void onSuccess(LogInUserInfo loginResponseDto) throws Exception {
                            super.onSuccess(loginResponseDto);
                            // A null reply counts as a failed login, but ready is still set below
                            // so the splash moves on.
                            if (loginResponseDto != null) {
                                UserInfo.getInstance().setUserInfo(loginResponseDto);
                                // Coordinates come from the application's locateCity and are
                                // stored as strings through "" + concatenation.
                                UserInfo.getInstance().setLatitude("" + DouQuApplication.getAppInstance().locateCity.getLat());
                                UserInfo.getInstance().setLongitude("" + DouQuApplication.getAppInstance().locateCity.getLon());
                            } else {
                                showToast("登录失败");
                            }
                            ready = true;
                        }

                        @Override
                        public void onFailure(int code, String message) throws Exception {
                            super.onFailure(code, message);
                            showToast(message);
                            // A failed login still sets ready, so the splash does not wait on it.
                            ready = true;
                        }
                    });
        } else {
            ready = true;
        }
    }


}
