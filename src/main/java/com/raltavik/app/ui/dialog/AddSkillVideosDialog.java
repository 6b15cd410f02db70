/*
 * Modal dialog in which the user picks one of three skills, enters a price of at least 5 and may
 * attach a recorded video before the skill is sent to the server. Tapping the video image starts
 * the recorder through the hosting activity with request code 1110, and that activity must pass
 * the result to onActivityResult, which keeps the local path and saves a thumbnail as the cover.
 * On confirm, checkDatas validates the input and then either uploads video and cover first, taking
 * the remote paths from the response, or goes straight to addSkillVideos. The dialog closes as
 * soon as the requests start, and their callbacks update the shared UserInfo singleton.
 */
package com.raltavik.app.ui.dialog;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.http.OkHttpUtils;
import com.http.OnOkHttpDataCallBack;
import com.http.ResponseSubscriber;
import com.http.YunDanUrlService;
import com.http.model.request.AddVideoSkillReqDto;
import com.http.requestbody.ProgressRequestListener;
import com.raltavik.app.R;
import com.raltavik.app.function.DouQuImageLoader;
import com.raltavik.app.ui.BaseActivity;
import com.raltavik.app.ui.activity.record.MediaRecorderActivity;
import com.raltavik.app.ui.model.PopularityRule;
import com.raltavik.app.ui.model.UserInfo;
import com.raltavik.app.ui.model.UserSkill;
import com.raltavik.app.utils.DebugLog;
import com.raltavik.app.utils.ImageUtils;
import com.raltavik.app.utils.JsonUtils;
import com.raltavik.app.utils.ScreenUtils;
import com.raltavik.app.utils.StringUtils;
import com.raltavik.app.utils.VideoUtils;

import java.io.File;
import java.io.IOException;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * description: 添加技能 此对话框中无手动关闭方法
 */
public class AddSkillVideosDialog extends Dialog implements RadioGroup.OnCheckedChangeListener {

    @Bind(R.id.et_skill_money)
    EditText etSkillMoney;

    @Bind(R.id.rg_skill_add)
    RadioGroup rgSkillAdd;

    @Bind(R.id.iv_add_video)
    ImageView ivAddVideo;

    @Bind(R.id.tv_text_add_photo)
    TextView tvTextAddPhoto;

    @Bind(R.id.tv_popular_addVideo)
    TextView tvPopularAddVideo;

    /**
     * Kept as BaseActivity rather than a plain Context because showToast and
     * startActivityForResult are called on it.
     */
    private final BaseActivity mContext;

    /**
     * Empty means no video was recorded. checkDatas and addSkillVideos call length() on it, so it
     * must stay non-null.
     */
    private String localVideoPath = "";
    /**
     * Remote video path taken from the upload response, and null until that upload succeeds.
     */
    private String videoPath;
    private String videoPhotoPath;
    /**
     * Thumbnail file written in onActivityResult and sent as the cover part of the upload.
     */
    private File videoCoverImg;
    /**
     * The trimmed text that checkDatas stores, sent as the money value instead of the parsed
     * number.
     */
    private String moneyText;
    /**
     * Skill name set by the radio group. It stays empty until one of the three listed buttons is
     * checked, and checkDatas rejects an empty name.
     */
    private String addSkill = "";

    public AddSkillVideosDialog(BaseActivity context) {
        super(context);
        mContext = context;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window window = getWindow();
        // requestFeature must come before setContentView, otherwise Android throws.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_video_skill_add);

        WindowManager.LayoutParams lp = window.getAttributes();
        // Makes the dialog as wide as the screen.
        lp.width = ScreenUtils.getScreenWidth(mContext);

        // Binding needs the content view, so it follows setContentView, and initDatas then uses
        // the bound fields.
        ButterKnife.bind(this);
        // Neither an outside touch nor the back key closes the dialog, so only a confirm that
        // passes checkDatas dismisses it.
        setCanceledOnTouchOutside(false);
        setCancelable(false);

        initDatas();
    }

    /**
     * Back only shows a reminder to add a skill and an amount.
     */
    @Override
    public void onBackPressed() {
        Toast.makeText(mContext, "请添加技能和金额", Toast.LENGTH_LONG).show();
    }

    private void initDatas() {

        // Shows the popularity of the rule whose id is "2". If no rule matches, or the list is
        // empty, the label keeps its layout text.
        List<PopularityRule> popularityRuleList = UserInfo.getInstance().getPopularityRuleList();

        for (int i =0;i<popularityRuleList.size();i++){
            if ("2".equals(popularityRuleList.get(i).getId())){
                String popularity = popularityRuleList.get(i).getPopularity();
                tvPopularAddVideo.setText(popularity);
                break;
            }
        }

        rgSkillAdd.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

        // Any other id leaves addSkill as it was.
        switch (checkedId) {
            case R.id.rb_01:
                addSkill = "一起唱个歌";
                break;
            case R.id.rb_02:
                addSkill = "聊聊生活";
                break;
            case R.id.rb_03:
                addSkill = "讲个笑话";
                break;
        }
    }

    @OnClick({R.id.iv_add_video, R.id.btn_add_ok})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_add_ok:
                checkDatas();
                break;
            case R.id.iv_add_video:
                Intent intent = new Intent(mContext, MediaRecorderActivity.class);
                // Request code 1110 must match the case handled in onActivityResult.
                mContext.startActivityForResult(intent, 1110);
                break;
        }
    }

    /**
     * The checks run in order: skill chosen, then price not empty, then price at least 5, and only
     * the first failure is shown. For example, "3" parses to 3 and gets the minimum message, while
     * "12" passes.
     */
    private void checkDatas() {

        moneyText = etSkillMoney.getText().toString().trim();

        int money = StringUtils.stringToInt(moneyText);

        if (addSkill.length() == 0) {
            mContext.showToast("请选择您的技能");
        } else if (moneyText.isEmpty()) {
            mContext.showToast("请输入金额");
        } else if (money < 5) {
            mContext.showToast("金额至少为5元哦");
        } else {
            // A non-empty localVideoPath means a video was recorded. It is uploaded first, and
            // addSkillVideos then runs from the upload callback.
            if (localVideoPath.length() != 0) {
                uploadSkillVideos();
            } else {
                addSkillVideos();
            }
            // dismiss runs right after the request starts, so the callbacks run with the dialog
            // already closed and report through the activity's toasts.
            dismiss();
        }
    }

    /**
     * Builds a three-part upload: the recorded file under videoFile, the thumbnail under
     * videoPhotoFile, and the user token.
     */
    private void uploadSkillVideos() {

        RequestBody videoFile =
                RequestBody.create(MediaType.parse("image/png"), new File(localVideoPath));

        MultipartBody.Part videoBody =
                MultipartBody.Part.createFormData("videoFile", "cover.png", videoFile);

        RequestBody coverFile =
                RequestBody.create(MediaType.parse("image/png"), videoCoverImg);

        MultipartBody.Part videoPhoto =
                MultipartBody.Part.createFormData("videoPhotoFile", "cover.png", coverFile);

        // A null media type sends the token as a plain text part.
        RequestBody token = RequestBody.create(null, UserInfo.getInstance().getToken());

        YunDanUrlService service = OkHttpUtils.getInstance().getUploadService(YunDanUrlService.class,
                new ProgressRequestListener() {
                    @Override
                    public void onRequestProgress(long bytesWritten, long contentLength, boolean done) {

                    }
                });
        service.uploadAlbumVideo(videoBody, videoPhoto, token)
                .enqueue(new OnOkHttpDataCallBack<String>(mContext, String.class, true) {
            @Override
            public void onSuccess(String response) throws Exception {
                super.onSuccess(response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // optString gives an empty string for a missing key, so addSkillVideos then
                    // sends empty paths instead of failing.
                    videoPath = jsonObject.optString("videoPath");
                    videoPhotoPath = jsonObject.optString("videoPhotoPath");

                    UserInfo.getInstance().setVideoPath(videoPath);
                    UserInfo.getInstance().setVideoCoverPath(videoPhotoPath);

                    // Raises the user's popularity by "5" once the upload has succeeded.
                    UserInfo.getInstance().addPopular("5");

                    // After a video upload, the skill request is sent only from here, so it sees
                    // the two paths set above.
                    addSkillVideos();
                } catch (JSONException e) {
                    e.printStackTrace();
                    DebugLog.toast("解析异常:" + response);
                }
            }
        });
    }

    /**
     *  添加技能
     */
    private void addSkillVideos() {

        // With a video, the request carries the remote paths from the upload response. Without
        // one, only the skill name, an empty remark and the price are set.
        AddVideoSkillReqDto addVideoSkillReqDto=new AddVideoSkillReqDto();

        if (localVideoPath.length()!=0){
            addVideoSkillReqDto.setVideoPath(videoPath);
            addVideoSkillReqDto.setSkillName(addSkill);
            addVideoSkillReqDto.setSkillRemark("");
            addVideoSkillReqDto.setMoney(moneyText);
            addVideoSkillReqDto.setVideoCoverPath(videoPhotoPath);
        }else {
            addVideoSkillReqDto.setSkillName(addSkill);
            addVideoSkillReqDto.setSkillRemark("");
            addVideoSkillReqDto.setMoney(moneyText);
        }
        // subscribeOn runs the call on the io scheduler, and observeOn delivers the result on the
        // main thread, where the toasts and UserInfo updates happen.
        YunDanUrlService.SERVICE.addVideoSkill(addVideoSkillReqDto)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new ResponseSubscriber<Object>(mContext, true) {
                    @Override
                    public void onSuccess(Object result) throws Exception {
                        super.onSuccess(result);

                        if (localVideoPath.length()!=0){
                            mContext.showToast("视频上传成功");
                        }
                        // The result comes as an untyped object, so it is turned back into JSON
                        // text and read as a UserSkill. The same text is parsed again to look for
                        // the popularity key.
                        String json = new Gson().toJson(result);
                        UserSkill userSkill = JsonUtils.fromJSON(UserSkill.class, json);
                        if (userSkill != null) {
                            // The skill is tagged with the current user's id before UserInfo
                            // stores it.
                            userSkill.setGuid(UserInfo.getInstance().getId());
                            UserInfo.getInstance().updataUserSkill(userSkill);
                        }
                        // Any successful add sets the isFirst flag to "3".
                        UserInfo.getInstance().setIsFirst("3");
                        JSONObject object = new JSONObject(json);
                        // Popularity is replaced only when the response includes it.
                        if (object.has("popularity")) {
                            UserInfo.getInstance().setPopular(object.getString("popularity"));
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg) throws Exception {
                        super.onFailure(code, msg);
                        // The message depends on whether this add included a video.
                        if (localVideoPath.length() != 0) {
                            mContext.showToast("视频上传失败："+msg);
                        } else {
                            mContext.showToast("技能上传失败："+code+msg);
                        }
                    }
                });
    }

    /**
     *  视频Activity回调结果
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 1110 is handled, and resultCode is not checked. A null data Intent
        // changes nothing.
        switch (requestCode) {
            case 1110:
                if (data != null) {
                    // getStringExtra gives null when the extra is missing, and the branches below
                    // reset it to empty so the later length() checks stay valid.
                    localVideoPath = data.getStringExtra("videoPath");
                    if (localVideoPath != null) {
                        Bitmap videoThumbnail = VideoUtils.getVideoThumbnail(localVideoPath);
                        try {
                            // The thumbnail is saved under the current time in milliseconds and
                            // becomes the cover sent by uploadSkillVideos. If saving throws, the
                            // preview is not updated, and a video with no cover at all is dropped.
                            videoCoverImg = ImageUtils.bitmapToFile("" + System.currentTimeMillis(), videoThumbnail);
                            DouQuImageLoader.getInstance().displayImage(mContext, videoCoverImg.toString(), ivAddVideo, 0, 0);
                            tvTextAddPhoto.setVisibility(View.INVISIBLE);

                        } catch (IOException e) {
                            e.printStackTrace();
                            if (videoCoverImg == null) localVideoPath = "";
                        }
                    } else {
                        Toast.makeText(mContext, "视频内容为空！", Toast.LENGTH_SHORT).show();
                        localVideoPath = "";
                    }
                    DebugLog.d("AddSkill", localVideoPath);
                }
                break;
        }
    }

}
