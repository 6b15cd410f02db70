/*
 * Shows a non-cancelable dialog in which the user must pick one cropped image for each of three
 * slots, uploads the three files, and then registers the returned URLs as the user's album. A slot
 * tap records the slot in index and starts the picker through the host BaseActivity, which has to
 * pass the result on to onActivityResult here; that method stores the path under the recorded
 * slot. The next button uploads each path separately and collects the returned URLs in
 * photoUrlList. Once three have arrived, it sends them in one request, and only that request's
 * success closes this dialog and shows the AddSkillVideosDialog passed in.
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
import android.widget.ImageView;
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
import com.http.model.request.AddPhotosReqDto;
import com.http.requestbody.ProgressRequestListener;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.imagepicker.view.CropImageView;
import com.raltavik.app.R;
import com.raltavik.app.function.ImagePickerImageLoader;
import com.raltavik.app.ui.BaseActivity;
import com.raltavik.app.ui.model.PopularityRule;
import com.raltavik.app.ui.model.UserInfo;
import com.raltavik.app.utils.DebugLog;
import com.raltavik.app.utils.ScreenUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class AddPhotosDialog extends Dialog {

    /**
     * Must stay equal to CAMERA_RESULT. The picker is started with that code, but results are
     * matched against this one.
     */
    public final int REQUEST_CODE_ADD_PHOTOS = 1024;

    @Bind(R.id.iv_add_one)
    ImageView ivAddOne;
    @Bind(R.id.iv_add_two)
    ImageView ivAddTwo;
    @Bind(R.id.iv_add_three)
    ImageView ivAddThree;
    @Bind(R.id.tv_text_add_one)
    TextView tvTextAddOne;
    @Bind(R.id.tv_text_add_two)
    TextView tvTextAddTwo;
    @Bind(R.id.tv_text_add_three)
    TextView tvTextAddThree;
    @Bind(R.id.tv_popular_addone)
    TextView tvPopularAddone;
    @Bind(R.id.tv_popular_addtwo)
    TextView tvPopularAddtwo;
    @Bind(R.id.tv_popular_addthree)
    TextView tvPopularAddthree;

    /**
     * The host activity, which launches the picker, receives its result, shows toasts and is
     * handed to the network callbacks.
     */
    private BaseActivity mContext;

    public AddPhotosDialog(BaseActivity context, final AddSkillVideosDialog addSkillVideosDialog) {
        super(context);
        mContext = context;
        this.addSkillVideosDialog = addSkillVideosDialog;
    }

    /**
     * Each slot list holds at most one path, because a new pick clears the list before adding. An
     * empty list means the slot has no image yet.
     */
    private final ArrayList<String> pathOneList = new ArrayList<>();
    private final ArrayList<String> pathTwoList = new ArrayList<>();
    private final ArrayList<String> pathThreeList = new ArrayList<>();
    /**
     * Slot 1, 2 or 3 whose picker is open. It is 0 until the first tap, and a result arriving
     * while it is 0 changes no slot.
     */
    private int index = 0;
    /**
     * URLs returned by the per-file uploads, cleared at the start of every upload round.
     */
    private final ArrayList<String> photoUrlList = new ArrayList<>();
    public static final int CAMERA_RESULT = 1024;
    AddSkillVideosDialog addSkillVideosDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        // requestFeature has to come before setContentView, since Android rejects window features
        // once content has been added.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_photos_add);
        WindowManager.LayoutParams params = window
                .getAttributes();
        params.width = ScreenUtils.getScreenWidth(mContext);
        params.gravity = Gravity.CENTER;
        // Binding needs the inflated layout, so it must follow setContentView; the view binder
        // fails on any missing id.
        ButterKnife.bind(this);
        // With both cancel paths off and back handled below, the dialog stays open until the album
        // request succeeds.
        setCanceledOnTouchOutside(false);
        setCancelable(false);

        initImagePicker();
        initDatas();
    }

    @Override
    public void onBackPressed() {
        // Back only repeats the request for images and never dismisses.
        Toast.makeText(mContext, "请上传图片!", Toast.LENGTH_LONG).show();
    }

    private void initDatas() {

        List<PopularityRule> popularityRuleList = UserInfo.getInstance().getPopularityRuleList();

        // Uses the popularity of the first rule whose id is "1" for all three slot labels. If no
        // rule matches, the labels keep their layout text.
        for (int i = 0; i < popularityRuleList.size(); i++) {
            if ("1".equals(popularityRuleList.get(i).getId())) {
                String popularity = popularityRuleList.get(i).getPopularity();
                tvPopularAddone.setText(popularity);
                tvPopularAddtwo.setText(popularity);
                tvPopularAddthree.setText(popularity);
                break;
            }
        }


    }

    @OnClick({R.id.iv_add_one, R.id.iv_add_two, R.id.iv_add_three, R.id.btn_next})
    public void onClick(View view) {
        Intent intent = new Intent();
        // Each slot tap only records which slot is being filled and opens the picker; the chosen
        // image comes back later through onActivityResult.
        switch (view.getId()) {
            case R.id.iv_add_one:
                index = 1;
                intent.setClass(mContext, ImageGridActivity.class);
                mContext.startActivityForResult(intent, CAMERA_RESULT);
                break;
            case R.id.iv_add_two:
                index = 2;
                intent.setClass(mContext, ImageGridActivity.class);
                mContext.startActivityForResult(intent, CAMERA_RESULT);
                break;
            case R.id.iv_add_three:
                index = 3;
                intent.setClass(mContext, ImageGridActivity.class);
                mContext.startActivityForResult(intent, CAMERA_RESULT);
                break;
            case R.id.btn_next:

                uploadPhotos();

                break;
        }
    }

    private void uploadPhotos() {

        // All three slots must be filled; otherwise nothing is sent.
        if (pathOneList.isEmpty() || pathTwoList.isEmpty() || pathThreeList.isEmpty()) {
            Toast.makeText(mContext, "要上传三张图片哦~", Toast.LENGTH_SHORT).show();
            return;
        }

        // collect the three paths without altering the per-slot lists, so a retry uploads the same three
        ArrayList<String> paths = new ArrayList<>(pathOneList);
        paths.addAll(pathTwoList);
        paths.addAll(pathThreeList);
        // Clearing here lets a round that failed part-way be repeated, because the count below
        // starts from zero again.
        photoUrlList.clear();

        for (int i = 0; i < paths.size(); i++) {
            // Every file is sent as image/png named cover.png in the albumPhoto field, with the
            // user token as a second part.
            RequestBody body = RequestBody.create(MediaType.parse("image/png"), new File(paths.get(i)));
            MultipartBody.Part photoPart = MultipartBody.Part.createFormData("albumPhoto", "cover.png", body);
            RequestBody tokenBody = RequestBody.create(null, UserInfo.getInstance().getToken());
            YunDanUrlService service = OkHttpUtils.getInstance().getUploadService(YunDanUrlService.class, new ProgressRequestListener() {
                @Override
                public void onRequestProgress(long bytesWritten, long contentLength, boolean done) {

                }
            });

            // Requests run asynchronously, so URLs are appended in the order the responses arrive,
            // which need not match slot order.
            service.uploadAlbumPhotoFile(photoPart, tokenBody).enqueue(new OnOkHttpDataCallBack<String>(mContext, String.class, true) {

                @Override
                public void onSuccess(String data) throws Exception {
                    super.onSuccess(data);
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        String photoUrl = jsonObject.optString("photoUrl");
                        UserInfo.getInstance().updataPhoto(-1, photoUrl);
                        photoUrlList.add(photoUrl);
                        // The album request fires only when the third URL arrives. If any upload
                        // fails, or its reply cannot be parsed as JSON, the count stays below
                        // three and nothing more happens until next is pressed again.
                        if (photoUrlList.size() == 3) {
                            addPhotos();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        DebugLog.toast("解析异常:" + data);
                    }
                }
            });

        }


    }

    private void addPhotos() {
        AddPhotosReqDto addPhotosReqDto = new AddPhotosReqDto();
        addPhotosReqDto.setAlbum(photoUrlList);

        // Runs the request on the IO scheduler and delivers the result on the main thread, where
        // the dialog and toasts can be touched.
        YunDanUrlService.SERVICE.addPhotos(addPhotosReqDto)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new ResponseSubscriber<Object>(mContext, true) {
                    @Override
                    public void onSuccess(Object data) throws Exception {
                        super.onSuccess(data);
                        dismiss();
                        mContext.showToast("图片上传成功");
                        UserInfo.getInstance().setIsFirst("3");
                        addSkillVideosDialog.show();

                        // The response is re-serialized with Gson and parsed as a JSONObject, so
                        // an optional popularity value can be read whatever type data was
                        // deserialized into.
                        String sjson = new Gson().toJson(data);
                        JSONObject json = new JSONObject(sjson);
                        if (json.has("popularity")) {
                            UserInfo.getInstance().setPopular(json.getString("popularity"));
                        }

                    }

                    @Override
                    public void onFailure(int code, String data) throws Exception {
                        // On failure the dialog stays open with its slot paths intact, so pressing
                        // next again uploads the same three images.
                        super.onFailure(code, data);
                        mContext.showToast("图片上传失败：" + data);
                    }
                });
    }

    /**
     * 初始化图片选择器
     */
    private void initImagePicker() {
        // ImagePicker is a shared singleton, so these settings also apply to any other use of the
        // picker that does not reset them.
        ImagePicker imagePicker = ImagePicker.getInstance();
        imagePicker.setCrop(true);//剪切图片功能
        imagePicker.setStyle(CropImageView.Style.RECTANGLE);//设置剪切形状
        // Converts 280 dp to pixels for the square crop frame; at a density of 3.0 this gives 840
        // px, while the output is fixed at 800 by 800.
        int focusSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 280, getContext().getResources().getDisplayMetrics());
        imagePicker.setFocusWidth(focusSize);//剪切图片大小
        imagePicker.setFocusHeight(focusSize);//剪切图片大小
        imagePicker.setOutPutX(800);//图片大小
        imagePicker.setOutPutY(800);//图片大小
        imagePicker.setImageLoader(new ImagePickerImageLoader());   //设置自定义的图片加载器
        // Single selection is why onActivityResult reads only the first returned item.
        imagePicker.setMultiMode(false);
    }


    /**
     * This is not a Dialog callback: the host activity must call it with its own onActivityResult
     * arguments, or picked images never reach the slots.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (requestCode) {
            case REQUEST_CODE_ADD_PHOTOS:
                //添加图片返回
                if (resultCode == ImagePicker.RESULT_CODE_ITEMS) { //图片取自与相册
                    if (data != null && requestCode == REQUEST_CODE_ADD_PHOTOS) {
                        ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
                        if (images.size() > 0) {
                            String selectedPath = images.get(0).path;
                            DebugLog.d("PATH", "裁剪后得到的图片的路径是 = " + selectedPath);
                            String localPhotoPath = new File(selectedPath).toString();

                            // The slot recorded at tap time gets the preview, hides its hint label
                            // and replaces its single stored path.
                            switch (index) {
                                case 1:
                                    ivAddOne.setImageURI(Uri.parse(images.get(0).path));
                                    tvTextAddOne.setVisibility(View.GONE);
                                    pathOneList.clear();
                                    pathOneList.add(localPhotoPath);
                                    break;
                                case 2:
                                    ivAddTwo.setImageURI(Uri.parse(images.get(0).path));
                                    tvTextAddTwo.setVisibility(View.GONE);
                                    pathTwoList.clear();
                                    pathTwoList.add(localPhotoPath);
                                    break;
                                case 3:
                                    ivAddThree.setImageURI(Uri.parse(images.get(0).path));
                                    tvTextAddThree.setVisibility(View.GONE);
                                    pathThreeList.clear();
                                    pathThreeList.add(localPhotoPath);
                                    break;
                            }
                        }
                    } else {
                        Toast.makeText(mContext, "没有数据", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            default:
                break;
        }
    }


}
