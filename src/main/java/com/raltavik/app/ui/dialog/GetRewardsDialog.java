/*
 * Runs the first-order reward claim. It shows how many first-order tasks the user has toward 20
 * and fetches the identity audit record to show any stored front and back ID photos. Tapping a
 * photo records the side in index, starts the image picker on the host activity with request code
 * 100, and dismisses the dialog. The host must then pass the result to onActivityResult on this
 * same instance, which previews the crop, uploads the file and registers the returned URL for that
 * side. The claim button needs a count of at least 20 and a record whose identity exists before it
 * calls applyReward.
 */
package com.raltavik.app.ui.dialog;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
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
import com.raltavik.app.ui.model.AuthenInfo;
import com.raltavik.app.ui.model.UserInfo;
import com.raltavik.app.utils.DebugLog;
import com.raltavik.app.utils.ScreenUtils;
import com.raltavik.app.utils.StringUtils;

import java.io.File;
import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class GetRewardsDialog extends Dialog {

      public final int REQUEST_CODE_ADD_PHOTOS = 1024;
      private final int UPLOAD_TYPE_PHOTO_POSI = 17766;
      private final int UPLOAD_TYPE_PHOTO_OPPO = 17768;
      public static final int CAMERA_RESULT = 1024;
      @Bind(R.id.iv_posi_id)
      ImageView ivPosiId;
      @Bind(R.id.iv_oppo_id)
      ImageView ivOppoId;
      private String selectedPath = "";
      /**
       * Set from each upload response and read again by the later URL-registration callback, which
       * displays whatever value the field holds at that moment.
       */
      private String photoUrl;
    private ImagePicker imagePicker;
      private final String firstChatOrderSumCounts;
      @Bind(R.id.tv_desc_get)
      TextView tvDescGet;
      @Bind(R.id.btn_ok_get)
      Button btnOkGet;

    public static final String FRONT = "FRONT";
    public static final String OPPOSITE = "OPPOSITE";
    private String frontPath;
    private String oppositePath;
    IdentityPhotoUrlReqDto identityPhotoUrlReqDto;
    private BaseActivity context;
    public static final int POSI_ID = 0;
    public static final int OPPO_ID = 1;
    /**
     * Records which ID side the pending picker result belongs to, POSI_ID for front or OPPO_ID for
     * back; it is set on tap and read in onActivityResult.
     */
    private int index;
    /**
     * Stays null until the audit request succeeds; until then the claim button only asks the user
     * to upload ID photos.
     */
    private AuthenInfo authenInfo;
      public GetRewardsDialog(BaseActivity context,String firstChatOrderSumCounts) {
        super(context);
        this.context = context;
        this.firstChatOrderSumCounts = firstChatOrderSumCounts;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Window window = getWindow();
        window.requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_rewards_get);
        // Binding must follow setContentView, because the view lookups search the content that was
        // just set.
        ButterKnife.bind(this);
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = ScreenUtils.getScreenWidth(context);
        attributes.gravity = Gravity.CENTER;
        initData();
        initImagePicker();
    }

    /**
     * Holds the file of the most recent cropped image; onActivityResult sets it right before
     * uploadPhoto reads it.
     */
    private File localPhotoPath;
    private void initData(){
        // The text shows the count against the 20 needed, the same threshold the claim button
        // checks.
        tvDescGet.setText("您当前未申请奖励的首单任务："+firstChatOrderSumCounts+"/20");
        //获取审核信息
        YunDanUrlService.SERVICE.getAuditInfo(new BasePostParam()).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .subscribe(new ResponseSubscriber<AuthenInfo>(context, true) {
                    // Network work runs on the io scheduler and callbacks run on the main thread,
                    // so this callback can update the image views directly.
                    @Override
                    public void onSuccess(AuthenInfo authenInfo) throws Exception {
                        super.onSuccess(authenInfo);
                        GetRewardsDialog.this.authenInfo = authenInfo;
                        DebugLog.toast("获取认证消息成功");
                       // Only an existing identity has paths; each relative path is prefixed with
                       // the resource host before it is loaded into its side's image view.
                       if(authenInfo.isIdentityExist()){
                           frontPath = URL.getInstance().SHOW_RESOURSE_HOST()+authenInfo.getFrontPath();
                           oppositePath = URL.getInstance().SHOW_RESOURSE_HOST()+authenInfo.getOppositePath();
                           DouQuImageLoader.getInstance().displayImage(context,frontPath,ivPosiId,0,0);
                           DouQuImageLoader.getInstance().displayImage(context,oppositePath,ivOppoId,0,0);
                       }
                    }
                    @Override
                    public void onFailure(int code, String message) throws Exception {
                        super.onFailure(code, message);
                        DebugLog.toast("获取认证消息失败");
                    }
                });
    }

    /**
     * Both photo taps share one flow that differs only in index. The picker is started on the host
     * activity because a Dialog cannot receive activity results, and the dialog is dismissed right
     * away.
     */
    @OnClick({R.id.iv_posi_id,R.id.iv_oppo_id,R.id.btn_ok_get})
    public void onClick(View view){
        Intent intent = new Intent();
        switch (view.getId()){
            case R.id.iv_posi_id:
                 index = POSI_ID;
                intent.setClass(context,ImageGridActivity.class);
                context.startActivityForResult(intent,100);
                dismiss();
                break;
            case R.id.iv_oppo_id:
                index = OPPO_ID;
                intent.setClass(context,ImageGridActivity.class);
                context.startActivityForResult(intent,100);
                dismiss();
            break;
            case R.id.btn_ok_get:
                // A count of 20 or more passes this check. Below that, or without a confirmed
                // identity, a toast explains what is missing and no request is sent.
                if(StringUtils.stringToInt(firstChatOrderSumCounts)>=20){
                    if(authenInfo != null && authenInfo.isIdentityExist()){
                        getRewards();
                    }else{
                        context.showToast("请上传身份证正反面，进行身份验证后再领取");
                    }
                }else{
                    context.showToast("首单任务满20个才能领取奖励");
                }
                break;
            default:
        }
    }

    private void getRewards() {
        // On success a toast confirms the claim and the dialog closes. On failure the server
        // message is appended to a toast and the dialog stays open.
        YunDanUrlService.SERVICE.applyReward(new BasePostParam()).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .subscribe(new ResponseSubscriber<Object>(context,true) {
                    @Override
                    public void onSuccess(Object o) throws Exception {
                        super.onSuccess(o);
                        context.showToast("领取奖励成功！审核成功后将发放奖励至钱包");
                        GetRewardsDialog.this.dismiss();
                    }

                    @Override
                    public void onFailure(int code, String message) throws Exception {
                        super.onFailure(code, message);
                        context.showToast("领取失败！"+message);
                    }
                });
    }


    /**
     * Uploads localPhotoPath as a multipart part named identityFile (file name cover.png, type
     * image/png), with the user token and idType sent as plain parts, through an upload service
     * whose progress callback does nothing. The response JSON's photoUrl, or an empty string if it
     * is absent, is then sent with the same side to identityPhotoUrl. Only after that second call
     * succeeds is the stored image shown in that side's view.
     */
    private void uploadPhoto(final String idType) {
        RequestBody requestFile = RequestBody.create(MediaType.parse("image/png"), localPhotoPath);
        MultipartBody.Part body = MultipartBody.Part.createFormData("identityFile", "cover.png", requestFile);
        RequestBody token = RequestBody.create(null, UserInfo.getInstance().getToken());
        RequestBody idTypeBody = RequestBody.create(null,idType);
        YunDanUrlService service = OkHttpUtils.getInstance().getUploadService(YunDanUrlService.class, new ProgressRequestListener() {
            @Override
            public void onRequestProgress(long bytesWritten, long contentLength, boolean done) {
            }
        });
        service.identityPhoto(body,token,idTypeBody).enqueue(new OnOkHttpDataCallBack<String>(context,String.class,true) {
            @Override
            public void onSuccess(String json) throws Exception {
                super.onSuccess(json);
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    // Any idType other than FRONT is registered as OPPOSITE.
                    if(FRONT.equals(idType)){
                        photoUrl = jsonObject.optString("photoUrl","");
                        identityPhotoUrlReqDto = new IdentityPhotoUrlReqDto();
                        identityPhotoUrlReqDto.setPhotoPath(photoUrl);
                        identityPhotoUrlReqDto.setIdType(FRONT);
                        YunDanUrlService.SERVICE.identityPhotoUrl(identityPhotoUrlReqDto).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                                .subscribe(new ResponseSubscriber<Object>(context,true) {
                                    @Override
                                    public void onSuccess(Object o) throws Exception {
                                        super.onSuccess(o);
                                        DebugLog.toast("上传身份证正面URL成功");
                                        DouQuImageLoader.getInstance().displayImage(context, URL.getInstance().SHOW_RESOURSE_HOST() + photoUrl,ivPosiId,0,0);
                                    }

                                    @Override
                                    public void onFailure(int code, String message) throws Exception {
                                        super.onFailure(code, message);
                                        DebugLog.toast("上传身份证正面URL失败"+message);
                                    }
                                });
                    }else{
                        photoUrl = jsonObject.optString("photoUrl","");
                        identityPhotoUrlReqDto = new IdentityPhotoUrlReqDto();
                        identityPhotoUrlReqDto.setPhotoPath(photoUrl);
                        identityPhotoUrlReqDto.setIdType(OPPOSITE);
                        YunDanUrlService.SERVICE.identityPhotoUrl(identityPhotoUrlReqDto).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                                .subscribe(new ResponseSubscriber<Object>(context,true) {
                                    @Override
                                    public void onSuccess(Object o) throws Exception {
                                        super.onSuccess(o);
                                        DebugLog.toast("上传身份证反面URL成功");
                                        DouQuImageLoader.getInstance().displayImage(context, URL.getInstance().SHOW_RESOURSE_HOST() + photoUrl,ivOppoId,0,0);
                                    }

                                    @Override
                                    public void onFailure(int code, String message) throws Exception {
                                        super.onFailure(code, message);
                                        DebugLog.toast("上传身份证反面URL失败"+message);
                                    }
                                });
                    }
                }catch(JSONException e ){
                    e.printStackTrace();
                    DebugLog.toast("解析异常:" + json);
                }

            }
        });
    }

    /**
     * Configures the ImagePicker instance from getInstance to crop one image per pick. The crop
     * frame is given in dp and converted to pixels, truncated by the int cast: at density 2.0, 443
     * dp becomes 886 px and 280 dp becomes 560 px. The saved file is a fixed 1268 by 800 pixels.
     */
    private void initImagePicker() {
        imagePicker = ImagePicker.getInstance();
        imagePicker.setCrop(true);//裁剪
        imagePicker.setStyle(CropImageView.Style.RECTANGLE);//裁剪框矩形
        int focusWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 443, context.getResources().getDisplayMetrics());
        int focusHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 280, context.getResources().getDisplayMetrics());
        imagePicker.setFocusWidth(focusWidth);//裁剪框的宽度
       imagePicker.setFocusHeight(focusHeight);//裁剪框的高度
        imagePicker.setOutPutX(1268);//保存文件的宽度，单位像素
        imagePicker.setOutPutY(800);//保存文件的高度，单位像素
        imagePicker.setImageLoader(new ImagePickerImageLoader());
        imagePicker.setMultiMode(false);//是否选择单张
    }

    /**
     * Dialog has no activity-result callback of its own, so this runs only when the host forwards
     * its result. Only the picker's RESULT_CODE_ITEMS result is handled; within that, a null
     * intent or a request code other than 100 gives a no-data toast.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {
            if (data != null && requestCode == 100) {
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
                // Multi-select is turned off in initImagePicker, so only the first item is used;
                // it is previewed at once from its local path, before the upload finishes.
                if (images.size() > 0) {
                    selectedPath = images.get(0).path;
                    DebugLog.d("PATH","裁剪后得到的图片的路径是 = "+selectedPath);
                    localPhotoPath= new File(selectedPath);
                    // index picks the side and keeps the value set by the last photo tap on this
                    // instance, so the same dialog object must receive the result.
                    if(index == POSI_ID){
                        ivPosiId.setImageURI(Uri.parse(images.get(0).path));
                        uploadPhoto(FRONT);
                    }else if(index == OPPO_ID){
                        ivOppoId.setImageURI(Uri.parse(images.get(0).path));
                    uploadPhoto(OPPOSITE);
                    }

                }
            } else {
                context.showToast("没有数据");
            }
        }

    }
}
