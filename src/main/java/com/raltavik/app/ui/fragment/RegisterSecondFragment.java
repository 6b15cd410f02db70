/*
 * Second step of sign-up: collects an avatar, nickname, gender, birthday and city, then uploads
 * the avatar, registers the account and logs in. onCreateView binds the views and prepares the
 * image picker, date dialog and city dialog, and onClick dispatches each tap by view id. The
 * confirm button runs checkRegister, whose checks must all pass before three async calls run in
 * fixed order. initImgUrl uploads the file, its success calls submitToTheServer with the returned
 * photo URL, and that success calls login. Phone, password and code come from the host
 * RegisterActivity captured in onAttach, and the clickable flag spans the whole chain.
 */
package com.raltavik.app.ui.fragment;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.http.OkHttpUtils;
import com.http.OnOkHttpDataCallBack;
import com.http.ResponseSubscriber;
import com.http.YunDanUrlService;
import com.http.model.request.RegisterReqDto;
import com.http.requestbody.ProgressRequestListener;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.imagepicker.view.CropImageView;
import com.raltavik.app.DouQuApplication;
import com.raltavik.app.R;
import com.raltavik.app.function.DouQuImageLoader;
import com.raltavik.app.function.ImagePickerImageLoader;
import com.raltavik.app.ui.BaseFragment;
import com.raltavik.app.ui.activity.MenuActivity;
import com.raltavik.app.ui.activity.RegisterActivity;
import com.raltavik.app.ui.dialog.CitySelectDialog;
import com.raltavik.app.ui.model.CityBean;
import com.raltavik.app.ui.model.LogInUserInfo;
import com.raltavik.app.ui.model.UserInfo;
import com.raltavik.app.utils.ActivityCollector;
import com.raltavik.app.utils.AppDeviceInfo;
import com.raltavik.app.utils.ContentsUtils;
import com.raltavik.app.utils.DebugLog;
import com.raltavik.app.utils.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class RegisterSecondFragment extends BaseFragment {

    private DatePickerDialog datePickerDialog;
    /**
     * Chosen birth date with a 1-based month; initDatePicker seeds it with today and onDateSet
     * overwrites it.
     */
    public int mYear;
    public int mMonth;
    public int mDay;
    /**
     * Null until onActivityResult receives a picked image, and checkRegister stops at its first
     * check while it is null. initImgUrl sends this file as the upload body.
     */
    public File avatar;
    private CitySelectDialog citySelectDialog;
    /**
     * Set only from the upload response; if that response has no photoUrl key it stays null and is
     * sent to register that way.
     */
    private String imageUrl;//头像图片链接地址
    private String nickName;//昵称
    private String gender;//1为男，2为女
    private String birthday;//生日，日期格式为yyyy-MM-dd
    /**
     * Empty until the city dialog reports a result, which is the only place it is set;
     * checkRegister refuses to go on while it is empty.
     */
    private String cityId;//城市
    @Bind(R.id.et_nickname)
    EditText etNickname;
    @Bind(R.id.tv_birthday)
    TextView tvBirthday;
    @Bind(R.id.tv_boy)
    TextView tvBoy;
    @Bind(R.id.tv_girl)
    TextView tvGirl;
    @Bind(R.id.tv_prompt_nick)
    TextView tvPromptNick;
    @Bind(R.id.iv_head)
    ImageView ivHead;
    @Bind(R.id.iv_girl)
    ImageView ivGirl;
    @Bind(R.id.iv_boy)
    ImageView ivBoy;
    @Bind(R.id.tv_location_rgt)
    TextView tvLocationRgt;
    @Bind(R.id.rl_girl_rgt)
    RelativeLayout rlGirlRgt;
    @Bind(R.id.rl_boy_rgt)
    RelativeLayout rlBoyRgt;
    /**
     * Source of phone, pwd and rgtCode for the register and login requests.
     */
    private RegisterActivity activity;
    private String selectedPath = "";
    /**
     * Guards against a second submission. It is cleared when checkRegister starts a request and
     * set again only by the upload, register and login failure paths.
     */
    private boolean clickable = true;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_second_register, container, false);
        ButterKnife.bind(this, view);
        initImagePicker();
        initDatePicker();
        initEvents();
        return view;
    }


    private void initEvents() {
        etNickname.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Trimmed, so a nickname made only of spaces still counts as empty and keeps the
                // prompt visible.
                String nickName = editable.toString().trim();
                if (nickName.length() != 0) {
                    tvPromptNick.setVisibility(View.GONE);
                } else
                    tvPromptNick.setVisibility(View.VISIBLE);
            }
        });
        // The dialog opens on the id of the city the application has located. Its onResult is the
        // only writer of cityId and the location label.
        citySelectDialog = new CitySelectDialog(bActivity,
                DouQuApplication.getAppInstance().locateCity.getId()) {
            @Override
            public void onResult(CityBean bean) {
                cityId = "" + bean.getId();
                tvLocationRgt.setText(bean.getName());
            }
        };
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast makes this fragment usable only inside RegisterActivity; any other host throws
        // ClassCastException here.
        this.activity = (RegisterActivity) activity;
    }


    private void initDatePicker() {
        DatePickerDialog.OnDateSetListener dateSet = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                mYear = year;
                // DatePicker months are 0-based, so one is added: picking March gives 2 + 1 = 3.
                mMonth = (monthOfYear + 1);
                mDay = dayOfMonth;
                // The label is plain concatenation, e.g. 1995.3.7. The birthday value follows the
                // yyyy-MM-dd form noted on its field, built with ContentsUtils.addZero on month
                // and day.
                tvBirthday.setText(mYear + "." + mMonth + "." + mDay);
                birthday = mYear + "-" + ContentsUtils.addZero(mMonth) + "-" + ContentsUtils.addZero(mDay);
            }
        };
        final Calendar calendar = Calendar.getInstance();
        mYear = calendar.get(Calendar.YEAR);
        mMonth = calendar.get(Calendar.MONTH) + 1;
        mDay = calendar.get(Calendar.DAY_OF_MONTH);
        datePickerDialog = new DatePickerDialog(getContext(), dateSet, mYear,
                mMonth, mDay);
        // Dates after now cannot be picked; the lower bound is a fixed span of milliseconds before
        // now.
        datePickerDialog.getDatePicker().setMaxDate(calendar.getTime().getTime());
        datePickerDialog.getDatePicker().setMinDate(calendar.getTime().getTime() - 3155760421000L);
        datePickerDialog.setTitle("请选择出生日期");
        // birthday starts as today so it is never null. checkRegister decides whether a date was
        // chosen from the label text, not from this field.
        birthday = mYear + "-" + ContentsUtils.addZero(mMonth) + "-" + ContentsUtils.addZero(mDay);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the view references once the layout is destroyed; the fields are null from here
        // until the next onCreateView.
        ButterKnife.unbind(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the pick started with request code 100 and ending with
        // ImagePicker.RESULT_CODE_ITEMS is handled. Any other result, such as a cancelled pick,
        // leaves the previous avatar and preview in place.
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS && data != null && requestCode == 100) {
            ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
            // Multi mode is off, so only the first item is used; an empty list changes nothing.
            if (images.size() > 0) {
                DouQuImageLoader.getInstance().displayCircleImage(bActivity, images.get(0).path, ivHead, R.drawable.icon_default_boy);
                selectedPath = images.get(0).path;
                Log.d("PATH", "裁剪后得到的图片的路径是 = " + selectedPath);
                // Setting avatar is what lets checkRegister pass its avatar check.
                avatar = new File(selectedPath);
            }
        }
    }

    @OnClick({R.id.rl_upload_avatar, R.id.rl_girl_rgt, R.id.rl_boy_rgt, R.id.rl_select_date, R.id.rl_location_rgt, R.id.btn_ok_register, R.id.tv_boy, R.id.tv_girl})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_upload_avatar:
                Intent intent = new Intent(bActivity, ImageGridActivity.class);
                // Request code 100 must match the check in onActivityResult, or the picked image
                // is ignored.
                startActivityForResult(intent, 100);
                break;
            // The row and its text both choose female. Colours and icons of both options are
            // swapped together so only the chosen one looks selected.
            case R.id.rl_girl_rgt:
            case R.id.tv_girl:
                gender = "2";
                tvGirl.setTextColor(Color.parseColor("#f65597"));
                tvBoy.setTextColor(Color.parseColor("#474747"));
                rlGirlRgt.setBackgroundColor(Color.parseColor("#fed2d3"));
                rlBoyRgt.setBackgroundColor(Color.WHITE);
                ivGirl.setImageResource(R.drawable.icon_girl_down);
                ivBoy.setImageResource(R.drawable.icon_boy);
                break;
            // Mirror of the female case: gender becomes "1" and the male option gets the
            // highlight.
            case R.id.rl_boy_rgt:
            case R.id.tv_boy:
                gender = "1";
                tvBoy.setTextColor(Color.parseColor("#49b6f2"));
                tvGirl.setTextColor(Color.parseColor("#474747"));
                rlBoyRgt.setBackgroundColor(Color.parseColor("#b7dbf5"));
                rlGirlRgt.setBackgroundColor(Color.WHITE);
                ivGirl.setImageResource(R.drawable.icon_girl);
                ivBoy.setImageResource(R.drawable.icon_boy_down);
                break;
            case R.id.rl_select_date:
                datePickerDialog.show();
                break;
            case R.id.rl_location_rgt:
                citySelectDialog.show();
                break;
            case R.id.btn_ok_register:
                checkRegister();
                break;
        }
    }

    /**
     * Checks run in order and stop at the first failure with a toast: avatar, empty nickname,
     * length under two, a reserved substring, gender, birthday label, city. For example " a "
     * trims to "a" with length 1 and stops at the length check.
     */
    public void checkRegister() {

        if (avatar == null) {
            bActivity.showToast("头像还没有添加哦~");
            return;
        }
        nickName = etNickname.getText().toString().trim();
        if (StringUtils.isEmpty(nickName)) {
            bActivity.showToast("昵称还没有填哦~");
            return;
        }

        if (nickName.length() < 2) {
            bActivity.showToast("昵称至少两个字哦");
            return;
        }

        if (nickName.contains("约单")) {
            bActivity.showToast("该昵称已被占用，请换一个再试！");
            return;
        }

        if (StringUtils.isEmpty(gender)) {

            bActivity.showToast("性别还没选择哦~");
            return;
        }
        // The birthday counts as missing while the label still equals the same prompt string used
        // as the date dialog's title; onDateSet replaces that text with the date.
        if ("请选择出生日期".equals(tvBirthday.getText().toString())) {

            bActivity.showToast("请选择出生日期");
            return;
        }

        if (StringUtils.isEmpty(cityId)) {

            bActivity.showToast("请选择所在地");
            return;
        }
        // register only starts the upload and returns, so clickable stays false while the chain
        // runs. Another tap then passes the checks but does nothing until a failure path sets the
        // flag back.
        if (clickable) {
            register();
            clickable = false;
        }
    }

    private void register() {
        // The avatar upload comes first because the register request needs the photo URL it
        // returns.
        initImgUrl();
    }

    /**
     * 将用户填写的信息填到表单上，上传到服务器上
     * 出错的情况下，通知用户即可,信息会保留，等待进行下一步
     */
    private void submitToTheServer() {

        RegisterReqDto registerReqDto = new RegisterReqDto();
        registerReqDto.setOs("2");
        registerReqDto.setChannel(AppDeviceInfo.getChannelMessage());
        registerReqDto.setIp(AppDeviceInfo.getIpAddress());
        registerReqDto.setFromType("1");
        // Phone, code and password are read from the host RegisterActivity at send time.
        registerReqDto.setPhone(activity.phone);
        registerReqDto.setCaptcha(activity.rgtCode);
        registerReqDto.setNickName(nickName);
        registerReqDto.setGender(gender);
        registerReqDto.setBirthday(birthday);
        registerReqDto.setPassword(activity.pwd);
        registerReqDto.setAvatarUrl(imageUrl);
        registerReqDto.setCity(cityId);
        registerReqDto.setDeviceModel(AppDeviceInfo.getPhoneType());
        registerReqDto.setDeviceId(AppDeviceInfo.getDeviceid(DouQuApplication.getAppInstance()));
        // The request runs on an IO thread and its callbacks on the main thread, so they can show
        // toasts directly. Success moves straight on to login; failure shows the server message
        // and re-enables the button while the form keeps its values.
        YunDanUrlService.SERVICE.register(registerReqDto).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io()).subscribe(new ResponseSubscriber<Object>(bActivity, true) {
            @Override
            public void onSuccess(Object response) throws Exception {
                super.onSuccess(response);
                bActivity.showToast("注册成功");
                login();

            }

            @Override
            public void onFailure(int code, String message) throws Exception {
                super.onFailure(code, message);
                bActivity.showToast("注册失败：" + message);
                clickable = true;
            }
        });
    }

    /**
     * Logs in with the same phone and password just registered. If either is empty, the hosting
     * activity is finished and no login request is sent.
     */
    private void login() {
        if (StringUtils.isEmpty(activity.phone) || StringUtils.isEmpty(activity.pwd)) {
            bActivity.finish();
            return;
        }
        YunDanUrlService.SERVICE.login(activity.phone, activity.pwd, AppDeviceInfo.getPhoneType(), AppDeviceInfo
                .getDeviceid(DouQuApplication.getAppInstance()), AppDeviceInfo.getIpAddress(), "2").observeOn
                (AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(
                new ResponseSubscriber<LogInUserInfo>(bActivity, true) {
                    @Override
                    public void onSuccess(LogInUserInfo loginResponseDto) throws Exception {
                        super.onSuccess(loginResponseDto);
                        // A null body is treated as a failed login: it shows a toast and
                        // re-enables the button.
                        if (loginResponseDto != null) {
                            // The password goes in first, so auto-login gets it.
                            UserInfo.getInstance().setPassword(activity.pwd);
                            UserInfo.getInstance().setUserInfo(loginResponseDto);
                            UserInfo.getInstance().setLatitude("" + DouQuApplication.getAppInstance().locateCity
                                    .getLat());
                            UserInfo.getInstance().setLongitude("" + DouQuApplication.getAppInstance().locateCity
                                    .getLon());
                            // Closes the activities tracked by ActivityCollector, then opens
                            // MenuActivity as the next screen.
                            ActivityCollector.removeAllActivity();
                            Intent intent = new Intent(bActivity, MenuActivity.class);
                            bActivity.startActivity(intent);
                        } else {
                            bActivity.showToast("登录失败");
                            clickable = true;
                        }
                    }

                    @Override
                    public void onFailure(int code, String message) throws Exception {
                        super.onFailure(code, message);
                        bActivity.showToast(message);
                        clickable = true;
                    }
                });
    }

    private void initImgUrl() {
        // Sends avatar as a PNG part named avatarFile with file name cover.png. The progress
        // listener below receives progress updates but does nothing with them.
        RequestBody body = RequestBody.create(MediaType.parse("image/png"), avatar);
        MultipartBody.Part photo = MultipartBody.Part.createFormData("avatarFile", "cover.png", body);
        YunDanUrlService requestService = OkHttpUtils.getInstance().getUploadService(YunDanUrlService.class, new ProgressRequestListener() {
            @Override
            public void onRequestProgress(long bytesWritten, long contentLength, boolean done) {

            }
        });
        requestService.uploadAvatarPhoto(photo).enqueue(new OnOkHttpDataCallBack(bActivity, String.class, true) {
            @Override
            public void onSuccess(String response) throws Exception {
                super.onSuccess(response);
                DebugLog.toast("头像上传完成");
                // The response body must be a JSON object; otherwise the upload counts as failed.
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(response);
                } catch (Exception e) {
                    onFailure(ResponseSubscriber.CODE_LOCAL_ERROR, "数据异常");
                    return;
                }
                // A response with no photoUrl key still goes on to registration with imageUrl
                // unchanged.
                if (jsonObject.has("photoUrl")) {
                    imageUrl = jsonObject.optString("photoUrl", "");
                }
                submitToTheServer();
            }

            @Override
            public void onFailure(int code, String message) throws Exception {
                super.onFailure(code, message);
                // Covers both network failures and the local error raised above for a body that is
                // not JSON, so either way the button works again.
                clickable = true;
            }
        });

    }

    //初始化图片选择工具
    private ImagePicker imagePicker;

    /**
     * Configures the shared ImagePicker singleton before the avatar row can start a pick. It picks
     * a single image with a rectangular crop box of 280 by 280 dp and saves the result at 800 by
     * 800 pixels.
     */
    private void initImagePicker() {
        imagePicker = ImagePicker.getInstance();
        imagePicker.setCrop(true);                    //允许裁剪
        imagePicker.setStyle(CropImageView.Style.RECTANGLE);
        int wDp = 280;//裁剪框的宽，单位为dp
        int hDp = 280;//裁剪框的高，单位为dp
        // dp become pixels by screen density: at a density of 2.0, 280 dp gives 560 px, truncated
        // to int.
        int wPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, wDp, getResources().getDisplayMetrics());
        int hPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, hDp, getResources().getDisplayMetrics());
        imagePicker.setFocusWidth(wPx);                   //裁剪框的宽度，单位像素
        imagePicker.setFocusHeight(hPx);                  //裁剪框的高度，单位像素
        imagePicker.setOutPutX(800);//保存文件的宽度。单位像素
        imagePicker.setOutPutY(800);//保存文件的高度。单位像素
        imagePicker.setImageLoader(new ImagePickerImageLoader());   //设置图片加载器
        // Single mode is why onActivityResult only ever reads the first returned item.
        imagePicker.setMultiMode(false);
    }
}
