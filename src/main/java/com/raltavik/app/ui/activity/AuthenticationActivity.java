/*
 * Drives an identity-verification screen. On creation it fetches the user's existing audit info,
 * shows any stored video cover and both ID-card photos, and turns the confirm text white once all
 * three are known. Taps open PopItemSelectDialog menus that start the recorder or player, or the
 * image picker for one card side, with index recording which side it is for. onActivityResult then
 * uploads the chosen photo or recorded video as multipart, and each upload's returned server path
 * is posted to a second endpoint that records it. The ImagePicker singleton is set up once in
 * onCreate to return a single, cropped, rectangular image.
 */
package com.raltavik.app.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.http.OkHttpUtils;
import com.http.OnOkHttpDataCallBack;
import com.http.ResponseSubscriber;
import com.http.YunDanUrlService;
import com.http.model.request.BasePostParam;
import com.http.model.request.IdentityPhotoUrlReqDto;
import com.http.model.request.UpLoadAuditViderUrlReqDto;
import com.http.requestbody.ProgressRequestListener;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.imagepicker.view.CropImageView;
import com.raltavik.app.R;
import com.raltavik.app.config.URL;
import com.raltavik.app.function.DouQuImageLoader;
import com.raltavik.app.function.ImagePickerImageLoader;
import com.raltavik.app.ui.BaseActivity;
import com.raltavik.app.ui.activity.record.MediaRecorderActivity;
import com.raltavik.app.ui.activity.record.VideoPlayerActivity;
import com.raltavik.app.ui.dialog.PopItemSelectDialog;
import com.raltavik.app.ui.model.AuthenInfo;
import com.raltavik.app.ui.model.UserInfo;
import com.raltavik.app.utils.DebugLog;
import com.raltavik.app.utils.ImageUtils;
import com.raltavik.app.utils.StringUtils;
import com.raltavik.app.utils.VideoUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Implements View.OnClickListener so the generated binder can forward every bound click to the one
 * onClick below.
 */
public class AuthenticationActivity extends BaseActivity implements View.OnClickListener {

    /**
     * ButterKnife.bind in onCreate fills these fields, overwriting the initial null, and unbind
     * sets them back to null.
     */
    @Bind(R.id.iv_video_auth)
    ImageView ivVideoAuth = null;
    @Bind(R.id.iv_posi_id)
    ImageView ivPosiId = null;
    @Bind(R.id.iv_oppo_id)
    ImageView ivOppoId = null;
    @Bind(R.id.iv_play_video)
    ImageView ivPlayVideo;
    @Bind(R.id.tv_ok_auth)
    TextView tvOkAuth;

    /**
     * Null until getAuditInfo succeeds; onClick checks it before offering the play item on the
     * cover image.
     */
    private AuthenInfo authenInfo;
    /**
     * Rebuilt on each successful photo upload, so it holds only the latest side's server path and
     * type.
     */
    IdentityPhotoUrlReqDto identityPhotoUrlReqDto;
    /**
     * The photo picked last; uploadPhoto reads this field instead of taking a file argument, so it
     * must be set before that call, as onActivityResult does.
     */
    private File localPhotoPath;

    private ImagePicker imagePicker;

    private String selectedPath = "";

    /**
     * Both card sides use this one request code, so the picker result itself does not say which
     * side it belongs to.
     */
    private static final int REQUEST_CODE_PICK_PHOTO = 100;

    /**
     * Holds POSI_ID or OPPO_ID. onClick sets it just before the picker opens, and onActivityResult
     * reads it to route the result to the right side.
     */
    private int index;

    private final int UPLOAD_TYPE_VIDEO = 17765;
    private final int UPLOAD_TYPE_PHOTO_POSI = 17766;
    private final int UPLOAD_TYPE_PHOTO_OPPO = 17768;
    /**
     * Sent as the idType form part and in IdentityPhotoUrlReqDto; uploadPhoto compares against
     * FRONT to choose the view and messages.
     */
    public static final String FRONT = "FRONT";
    public static final String OPPOSITE = "OPPOSITE";
    //视频本地的路径
    private String localVideoPath;
    //服务器返回的视频路径
    private String serverVideoPath;
    //视频的封面图片路径
    private String videoPhotoPath;
    //本地的视频封面图片
    private File videoCoverImg;
    //全路径的视频路径
    private String videoPath;

    /**
     * Values stored in index; they are not sent to the server, which gets FRONT or OPPOSITE
     * instead.
     */
    public static final int POSI_ID = 0;
    public static final int OPPO_ID = 1;

    /**
     * Full URLs of the stored card photos, set only by initDatas when identity photos exist;
     * together with videoPath they decide whether the confirm text turns white.
     */
    private String frontPath;
    private String oppositePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_authentication);
        ButterKnife.bind(this);
        initDatas();
        initImagePicker();
    }

    /**
     * Requests the audit info with an empty BasePostParam. The work runs on the io scheduler and
     * the callbacks on the main thread, so they can update views directly.
     */
    private void initDatas() {

        YunDanUrlService.SERVICE
                .getAuditInfo(new BasePostParam())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new ResponseSubscriber<AuthenInfo>(this, true) {
                    @Override
                    public void onSuccess(AuthenInfo authenInfo) throws Exception {
                        super.onSuccess(authenInfo);
                        // Kept for onClick, which offers the play item only when this info says a
                        // video exists.
                        AuthenticationActivity.this.authenInfo = authenInfo;
                        DebugLog.toast("获取认证消息成功");
                        // Stored paths are relative, so each is prefixed with SHOW_RESOURSE_HOST.
                        // For example, host h and video path v give videoPath h + v, the cover
                        // loads into ivVideoAuth, and the play icon is shown. Without a video,
                        // videoPath keeps its earlier value.
                        if (authenInfo.isVideoExist()) {
                            //视频地址
                            videoPath = URL.getInstance().SHOW_RESOURSE_HOST() + authenInfo.getVideoPath();
                            //视频封面图片
                            String videoCoverPath = URL.getInstance().SHOW_RESOURSE_HOST() + authenInfo.getVideoCoverPath();
                            DouQuImageLoader.getInstance().displayImage(AuthenticationActivity.this, videoCoverPath, ivVideoAuth, 0, 0);
                            ivPlayVideo.setVisibility(View.VISIBLE);
                        }
                        if (authenInfo.isIdentityExist()) {
                            frontPath = URL.getInstance().SHOW_RESOURSE_HOST() + authenInfo.getFrontPath();
                            oppositePath = URL.getInstance().SHOW_RESOURSE_HOST() + authenInfo.getOppositePath();
                            DouQuImageLoader.getInstance().displayImage(AuthenticationActivity.this, frontPath, ivPosiId, 0, 0);
                            DouQuImageLoader.getInstance().displayImage(AuthenticationActivity.this, oppositePath, ivOppoId, 0, 0);
                        }
                        // Only checked when this response arrives; nothing else in this class
                        // changes the confirm text's colour, whatever is uploaded later.
                        if (videoPath != null && frontPath != null && oppositePath != null) {
                            tvOkAuth.setTextColor(Color.WHITE);
                        }
                    }

                    @Override
                    public void onFailure(int code, String message) throws Exception {
                        // Besides the debug toast, the fields stay null, so the video menu offers
                        // only record and cancel.
                        super.onFailure(code, message);
                        DebugLog.toast("获取认证消息失败");
                    }
                });

    }

    /**
     * Every bound view lands here and is dispatched on its id. The confirm text and the back text
     * both just finish, because uploads are already sent as each item is picked.
     */
    @OnClick({R.id.tv_back_auth, R.id.tv_ok_auth, R.id.iv_video_auth, R.id.iv_play_video,
            R.id.iv_posi_id, R.id.iv_oppo_id})
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_back_auth:
                finish();
                break;
            case R.id.tv_ok_auth:
                finish();
                break;
            //视频点击事件
            case R.id.iv_video_auth:
                // Menu ids: 1 plays, 2 records, 3 cancels. The play item is added only once the
                // fetched info reports a stored video, so before the fetch returns, or after it
                // fails, only record and cancel appear.
                List<PopItemSelectDialog.PopItem> list = new ArrayList<>();
                if (authenInfo != null && authenInfo.isVideoExist()) {
                    list.add(new PopItemSelectDialog.PopItem("播放", 1, Color.BLACK));
                    list.add(new PopItemSelectDialog.PopItem("录制", 2, Color.BLACK));
                    list.add(new PopItemSelectDialog.PopItem("取消", 3, Color.BLACK));
                } else {
                    list.add(new PopItemSelectDialog.PopItem("录制", 2, Color.BLACK));
                    list.add(new PopItemSelectDialog.PopItem("取消", 3, Color.BLACK));
                }
                PopItemSelectDialog dialog = new PopItemSelectDialog(this, list) {
                    @Override
                    public void onItemClick(int id) {
                        switch (id) {
                            // Plays whatever videoPath holds at tap time: the stored URL from
                            // initDatas, or the one sendVideo built after the latest upload.
                            case 1:
                                //播放
                                if (StringUtils.isNotEmpty(videoPath)) {
                                    VideoPlayerActivity.startVideoPlayerActivity(AuthenticationActivity.this, videoPath);
                                }
                                break;
                            // onActivityResult picks up recordings under
                            // MediaRecorderActivity.REQUEST_CODE_RECORD and then uploads them.
                            case 2:
                                //录制
                                MediaRecorderActivity.startMethod(AuthenticationActivity.this);
                                break;
                            case 3:
                                //取消

                                break;
                        }
                    }
                };
                dialog.show();
                break;
            // initDatas shows this icon only after finding a stored video, so this menu lists play
            // without checking authenInfo.
            case R.id.iv_play_video:
                List<PopItemSelectDialog.PopItem> listPlay = new ArrayList<>();
                listPlay.add(new PopItemSelectDialog.PopItem("播放", 1, Color.BLACK));
                listPlay.add(new PopItemSelectDialog.PopItem("录制", 2, Color.BLACK));
                listPlay.add(new PopItemSelectDialog.PopItem("取消", 3, Color.BLACK));
                PopItemSelectDialog dialogPlay = new PopItemSelectDialog(this, listPlay) {
                    @Override
                    public void onItemClick(int id) {
                        switch (id) {
                            case 1:
                                if (!videoPath.isEmpty()) {
                                    VideoPlayerActivity.startVideoPlayerActivity(AuthenticationActivity.this, videoPath);
                                }
                                //播放

                                break;
                            case 2:
                                //录制
                                MediaRecorderActivity.startMethod(AuthenticationActivity.this);
                                break;
                            case 3:
                                //取消

                                break;
                        }
                    }
                };
                dialogPlay.show();
                break;
            // index must be set before the picker opens, because the shared request code gives
            // onActivityResult no other way to tell the sides apart.
            case R.id.iv_posi_id:
                index = POSI_ID;
                uploadPosiId();
                break;
            case R.id.iv_oppo_id:
                index = OPPO_ID;
                uploadOppoId();
                break;
            case R.id.tv_record_video:
                //录制
                MediaRecorderActivity.startMethod(this);
                break;
        }
    }

    /**
     * Offers upload (id 1) or cancel (id 2). Upload opens the picker grid for a result under
     * REQUEST_CODE_PICK_PHOTO, and the side it fills comes only from index, which the caller set.
     */
    private void uploadOppoId() {
        List<PopItemSelectDialog.PopItem> list = new ArrayList<>();
        list.add(new PopItemSelectDialog.PopItem("上传照片", 1, Color.BLACK));
        list.add(new PopItemSelectDialog.PopItem("取消", 2, Color.BLACK));
        PopItemSelectDialog dialog = new PopItemSelectDialog(this, list) {
            @Override
            public void onItemClick(int id) {
                switch (id) {
                    case 1:
                        //上传照片
                        Intent intent = new Intent(AuthenticationActivity.this, ImageGridActivity.class);
                        AuthenticationActivity.this.startActivityForResult(intent, REQUEST_CODE_PICK_PHOTO);
                        break;
                    case 2:
                        //取消
                        break;
                }
            }
        };
        dialog.show();

    }

    /**
     * Builds the same menu as uploadOppoId; nothing here marks the side, which is carried by index
     * alone.
     */
    private void uploadPosiId() {
        List<PopItemSelectDialog.PopItem> list = new ArrayList<>();
        list.add(new PopItemSelectDialog.PopItem("上传照片", 1, Color.BLACK));
        list.add(new PopItemSelectDialog.PopItem("取消", 2, Color.BLACK));
        PopItemSelectDialog dialog = new PopItemSelectDialog(this, list) {
            @Override
            public void onItemClick(int id) {
                switch (id) {
                    case 1:
                        //上传照片
                        Intent intent = new Intent(AuthenticationActivity.this, ImageGridActivity.class);
                        AuthenticationActivity.this.startActivityForResult(intent, REQUEST_CODE_PICK_PHOTO);
                        break;
                    case 2:
                        //取消

                        break;
                }
            }
        };
        dialog.show();

    }

    /**
     * Picker results arrive under REQUEST_CODE_PICK_PHOTO. Recorder results arrive under 1380.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_PICK_PHOTO:
                // The picker signals success with ImagePicker.RESULT_CODE_ITEMS. Any other result
                // code, such as backing out of the grid, leaves every field and view as it was.
                if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {
                    if (data == null || requestCode != REQUEST_CODE_PICK_PHOTO) {
                        showToast("没有数据");
                    } else {
                        // Multi mode is off, so only the first item is used, and an empty list
                        // does nothing.
                        ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
                        if (images.size() > 0) {
                            selectedPath = images.get(0).path;
                            DebugLog.d("PATH", "裁剪后得到的图片的路径是 = " + selectedPath);
                            // Set before uploadPhoto runs, because uploadPhoto reads
                            // localPhotoPath rather than taking the file as an argument.
                            localPhotoPath = new File(selectedPath);
                            // Example: tapping the back-side image sets index to OPPO_ID, so the
                            // cropped image previews in ivOppoId and is uploaded with idType
                            // OPPOSITE.
                            if (index == POSI_ID) {
                                ivPosiId.setImageURI(Uri.parse(images.get(0).path));
                                uploadPhoto(FRONT);
                            } else if (index == OPPO_ID) {
                                ivOppoId.setImageURI(Uri.parse(images.get(0).path));
                                uploadPhoto(OPPOSITE);
                            }
                        }

                    }
                }
                break;
            // 录制视频返回
            case MediaRecorderActivity.REQUEST_CODE_RECORD:
                if (data != null) {
                    localVideoPath = data.getStringExtra("videoPath");
                    if (localVideoPath != null) {
                        // The first frame's thumbnail is written to a file that sendVideo uploads
                        // as the video's cover.
                        Bitmap videoThumbnail = VideoUtils.getVideoThumbnail(localVideoPath);
                        try {
                            // The cover file is named after the current time in milliseconds. If
                            // writing fails, videoCoverImg keeps its previous value, and the upload
                            // still runs unless there is no cover at all.
                            videoCoverImg = ImageUtils.bitmapToFile(System.currentTimeMillis() + "", videoThumbnail);

                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        //发送视频
                        if (videoCoverImg != null) sendVideo();

                    } else {
                        showToast("视频内容为空！");
                    }
                }
                break;
        }
    }

    /**
     * Uploads one card side in two steps. The file in localPhotoPath goes out as the multipart
     * part identityFile, with the token and side. The photoUrl from the JSON reply is then sent to
     * identityPhotoUrl with the same side. The view reloads from the server only after that second
     * call succeeds.
     */
    private void uploadPhoto(final String side) {
        RequestBody body = RequestBody.create(MediaType.parse("image/png"), localPhotoPath);
        MultipartBody.Part photo = MultipartBody.Part.createFormData("identityFile", "cover.png", body);
        // These parts have no media type; they carry the session token and the side string as
        // plain form values.
        RequestBody token = RequestBody.create(null, UserInfo.getInstance().getToken());
        RequestBody idType = RequestBody.create(null, side);

        // The progress listener is empty, so no upload progress is shown.
        YunDanUrlService service = OkHttpUtils.getInstance().getUploadService(YunDanUrlService.class, new ProgressRequestListener() {
            @Override
            public void onRequestProgress(long bytesWritten, long contentLength, boolean done) {

            }
        });
        // enqueue returns at once; side is final so the callback can still pick its branch when
        // the reply arrives.
        service.identityPhoto(photo, token, idType)
                .enqueue(new OnOkHttpDataCallBack(this, String.class, true) {
                    @Override
                    public void onSuccess(String json) throws Exception {
                        super.onSuccess(json);

                        try {
                            JSONObject jsonObject = new JSONObject(json);
                            if (FRONT.equals(side)) {//正面
                                // optString gives an empty string if the reply has no photoUrl,
                                // and that empty path is still passed to the second request.
                                final String photoUrl = jsonObject.optString("photoUrl", "");
                                identityPhotoUrlReqDto = new IdentityPhotoUrlReqDto();
                                // The DTO holds the server-relative path; the host is added only
                                // when the image is displayed.
                                identityPhotoUrlReqDto.setPhotoPath(photoUrl);
                                identityPhotoUrlReqDto.setIdType(FRONT);
                                YunDanUrlService.SERVICE.identityPhotoUrl(identityPhotoUrlReqDto)
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribeOn(Schedulers.io())
                                        .subscribe(new ResponseSubscriber<Object>(AuthenticationActivity.this, true) {
                                            @Override
                                            public void onSuccess(Object o) throws Exception {
                                                super.onSuccess(o);
                                                DebugLog.toast("上传身份证正面URL成功");
                                                // Loads from host plus this side's own photoUrl, which
                                                // a later upload of the other side does not change.
                                                DouQuImageLoader.getInstance().displayImage(AuthenticationActivity.this, URL.getInstance().SHOW_RESOURSE_HOST() + photoUrl, ivPosiId, 0, 0);
                                            }

                                            @Override
                                            public void onFailure(int code, String message) throws Exception {
                                                super.onFailure(code, message);
                                                DebugLog.toast("上传身份证正面URL失败" + message);
                                            }
                                        });
                            } else {//反面
                                // Reached for any side other than FRONT; mirrors the front branch
                                // but fills ivOppoId and uses OPPOSITE.
                                final String photoUrl = jsonObject.optString("photoUrl", "");
                                identityPhotoUrlReqDto = new IdentityPhotoUrlReqDto();
                                identityPhotoUrlReqDto.setPhotoPath(photoUrl);
                                identityPhotoUrlReqDto.setIdType(OPPOSITE);
                                YunDanUrlService.SERVICE.identityPhotoUrl(identityPhotoUrlReqDto)
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribeOn(Schedulers.io())
                                        .subscribe(new ResponseSubscriber<Object>(AuthenticationActivity.this, true) {
                                            @Override
                                            public void onSuccess(Object o) throws Exception {
                                                super.onSuccess(o);
                                                DebugLog.toast("上传身份证反面URL成功");
                                                DouQuImageLoader.getInstance().displayImage(AuthenticationActivity.this, URL.getInstance().SHOW_RESOURSE_HOST() + photoUrl, ivOppoId, 0, 0);
                                            }

                                            @Override
                                            public void onFailure(int code, String message) throws Exception {
                                                super.onFailure(code, message);
                                                DebugLog.toast("上传身份证反面URL失败" + message);
                                            }
                                        });
                            }
                        } catch (JSONException e) {
                            // A reply that is not JSON stops here before the second request, so
                            // the path is not recorded and the preview keeps the local image.
                            e.printStackTrace();
                            DebugLog.toast("解析异常:" + json);
                        }
                    }
                });
    }

    /**
     * Uploads the recorded file and its cover in one multipart request, then posts both returned
     * server paths through uploadAuditVideoUrl. It needs localVideoPath and videoCoverImg, which
     * onActivityResult sets before calling it.
     */
    private void sendVideo() {
        RequestBody body = RequestBody.create(MediaType.parse("image/png"), new File(localVideoPath));
        MultipartBody.Part photo = MultipartBody.Part.createFormData("videoFile", "cover.png", body);
        RequestBody body2 = RequestBody.create(MediaType.parse("image/png"), videoCoverImg);
        // The part names videoFile and videoPhotoFile tell the two files apart, since both carry
        // the file name cover.png.
        MultipartBody.Part photo2 = MultipartBody.Part.createFormData("videoPhotoFile", "cover.png", body2);
        RequestBody token = RequestBody.create(null, UserInfo.getInstance().getToken());
        YunDanUrlService service = OkHttpUtils.getInstance().getUploadService(YunDanUrlService.class, new ProgressRequestListener() {
            @Override
            public void onRequestProgress(long bytesWritten, long contentLength, boolean done) {

            }
        });
        service.uploadAuditVideo(photo, photo2, token)
                .enqueue(new OnOkHttpDataCallBack(this, String.class, true) {
                    @Override
                    public void onSuccess(String json) throws Exception {
                        super.onSuccess(json);
                        try {
                            JSONObject jsonObject = new JSONObject(json);
                            // optString turns either missing key into an empty string.
                            serverVideoPath = jsonObject.optString("videoPath", "");
                            videoPhotoPath = jsonObject.optString("videoPhotoPath", "");
                            // videoPath changes before the second request, so the play item uses
                            // the new video even if recording its path fails. For example, host h
                            // and reply path p give h + p.
                            videoPath = URL.getInstance().SHOW_RESOURSE_HOST() + serverVideoPath;
                            UpLoadAuditViderUrlReqDto urlReqDto = new UpLoadAuditViderUrlReqDto();
                            urlReqDto.setVideoPath(serverVideoPath);
                            urlReqDto.setVideoPhotoPath(videoPhotoPath);

                            YunDanUrlService.SERVICE.uploadAuditVideoUrl(urlReqDto)
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribeOn(Schedulers.io())
                                    .subscribe(new ResponseSubscriber<Object>(AuthenticationActivity.this, true) {
                                        @Override
                                        public void onSuccess(Object o) throws Exception {
                                            super.onSuccess(o);
                                            DebugLog.toast("上传视频URL成功");
                                        }

                                        @Override
                                        public void onFailure(int code, String message) throws Exception {
                                            super.onFailure(code, message);
                                            DebugLog.toast("上传视频URL失败：" + message);
                                        }
                                    });

                        } catch (JSONException e) {
                            // On a parse error, videoPath and the server paths keep their old
                            // values and the second request is skipped.
                            e.printStackTrace();
                            DebugLog.toast("解析异常:" + json);
                        }
                    }
                });
    }

    /**
     * 初始化图片选择器
     */
    private void initImagePicker() {
        // ImagePicker is a process-wide singleton, so these settings also apply to any later pick
        // made through it.
        imagePicker = ImagePicker.getInstance();
        imagePicker.setCrop(true);                                  //允许裁剪
        imagePicker.setStyle(CropImageView.Style.RECTANGLE);        //裁减框的形状
        // The crop frame is sized in dp and converted to pixels for this screen. For example, 443
        // dp at density 2.0 gives 886 px, and the int cast drops any fraction.
        int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 443, getResources().getDisplayMetrics());
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 280, getResources().getDisplayMetrics());
        imagePicker.setFocusWidth(width);                         //裁剪框的宽度。单位像素（圆形自动取宽高最小值）
        imagePicker.setFocusHeight(height);                     //裁剪框的高度。单位像素（圆形自动取宽高最小值）
        // The cropped output is 1268 by 800 pixels, nearly the frame's 443:280 ratio (both about
        // 1.58).
        imagePicker.setOutPutX(1268);
        imagePicker.setOutPutY(800);
        imagePicker.setImageLoader(new ImagePickerImageLoader());  //设置图片加载器
        // Single mode returns one image, matching onActivityResult's use of only the first item.
        imagePicker.setMultiMode(false);
    }
}
