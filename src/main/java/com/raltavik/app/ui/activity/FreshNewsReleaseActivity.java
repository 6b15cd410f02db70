/*
 * Lets the user write a post with up to nine picked images and publish it. Picked images collect
 * in selectImageList and appear in a four-column grid. Tapping the add cell opens the picker with
 * the remaining quota, and tapping an image opens a preview that can delete images. On publish the
 * text is checked, the image paths are compressed, and each compressed file is uploaded on its
 * own. Once every upload has returned a URL, publishAll sends the text, the URLs and the first
 * image's size in one request. The images list, picWidth and picHeight are state shared by the
 * upload callbacks and publishAll.
 */
package com.raltavik.app.ui.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.http.OkHttpUtils;
import com.http.OnOkHttpDataCallBack;
import com.http.ResponseSubscriber;
import com.http.YunDanUrlService;
import com.http.model.request.UploadFreshnewReqDto;
import com.http.requestbody.ProgressRequestListener;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.imagepicker.view.CropImageView;
import com.raltavik.app.R;
import com.raltavik.app.config.REGX;
import com.raltavik.app.function.ImagePickerImageLoader;
import com.raltavik.app.ui.BaseActivity;
import com.raltavik.app.ui.adapter.ImagePickerAdapter;
import com.raltavik.app.ui.dialog.AlertCommonDialog;
import com.raltavik.app.ui.model.AuthMeHttpBean;
import com.raltavik.app.ui.model.UserInfo;
import com.raltavik.app.utils.DebugLog;
import com.raltavik.app.utils.ImgCompressor;
import com.raltavik.app.utils.StringUtils;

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

public class FreshNewsReleaseActivity extends BaseActivity implements View.OnClickListener,
        ImagePickerAdapter.OnRecyclerViewItemClickListener {

    private final int MSG_START_PUBLISH = 0x112;
    @Bind(R.id.recyclerView)
    RecyclerView recyclerView;

    /**
     * onItemClick treats position -1 as the add cell rather than as an index into the images.
     */
    public static final int IMAGE_ITEM_ADD = -1;
    /**
     * Both request codes are matched in onActivityResult together with the result code each screen
     * returns.
     */
    public static final int REQUEST_CODE_SELECT = 100;
    public static final int REQUEST_CODE_PREVIEW = 101;
    public static final int columnNum = 4;

    private ArrayList<ImageItem> selectImageList;
    private ImagePickerAdapter pickerAdapter;
    /**
     * Pixel size of the first compressed image, reset for each upload batch and sent with the
     * post; it stays 0 when there are no images.
     */
    private int picWidth;
    private int picHeight;
    private File PHOTO_DIR;
    private AuthMeHttpBean.Data pictureData;
    private List<String> picList = new ArrayList<>();
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int what = msg.what;
        }
    };
    public List<byte[]> saveByte = new ArrayList<byte[]>();
    /**
     * Rebuilt from selectImageList on every publish tap.
     */
    private ArrayList<String> mPathList = new ArrayList<>();
    private TextView test_pub;//发布按钮
    private EditText comment_content_et;//评论编辑框
    private TextView back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.freshnews_release_activity);
        ButterKnife.bind(this);
        initRecyclerView();
        initImagePicker();

        test_pub = (TextView) findViewById(R.id.test_pub);
        comment_content_et = (EditText) findViewById(R.id.comment_content_et);
        back = (TextView) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks for confirmation only when text has been typed; picked images alone do not
                // trigger the dialog.
                if (StringUtils.isNotEmpty(comment_content_et.getText().toString())) {
                    AlertCommonDialog alertDialog = new AlertCommonDialog(FreshNewsReleaseActivity.this, "退出此次编辑？", "确定", "取消") {
                        @Override
                        public void onPositiveClick() {
                            FreshNewsReleaseActivity.this.finish();
                        }

                        @Override
                        public void onNegativeClick() {

                        }
                    };
                    alertDialog.show();
                } else {
                    FreshNewsReleaseActivity.this.finish();
                }

            }
        });
        picList.clear();
        test_pub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rebuilds the path list before validation, so it matches the current selection
                // even after deletions in the preview.
                FreshNewsReleaseActivity.this.setPathList(selectImageList);
                String comment_text = comment_content_et.getText().toString().trim();
                // Spaces are removed only for these checks; for example "  " becomes empty and
                // shows the toast. publishAll reads the field again, so the posted text keeps its
                // spaces.
                comment_text = comment_text.replace(" ", "");
                if (StringUtils.isEmpty(comment_text)) {
                    showToast("写点东西吧");
                } else if (!StringUtils.isEmpty(REGX.illegalText(comment_text))) {
                    new AlertCommonDialog(FreshNewsReleaseActivity.this, REGX.illegalText(comment_text), "确定", null) {
                        @Override
                        public void onPositiveClick() {

                        }

                        @Override
                        public void onNegativeClick() {

                        }
                    }.show();
                } else {
                    // With no images the post is published directly with an empty list, skipping
                    // compression, uploading and the progress dialog.
                    if (mPathList.size() == 0) {
                        FreshNewsReleaseActivity.this.publishAll(new ArrayList<String>());
                    } else {
                        compressImage(mPathList);
                    }
                }

            }
        });

    }

    private void initRecyclerView() {
        recyclerView.setLayoutManager(new GridLayoutManager(this, columnNum));
        recyclerView.setHasFixedSize(true);
        selectImageList = new ArrayList<>();
        // The adapter gets the same list object that onActivityResult later changes in place. Its
        // limit of 9 matches the picker's select limit.
        pickerAdapter = new ImagePickerAdapter(this, selectImageList, 9);
        pickerAdapter.setOnItemClickListener(this);
        recyclerView.setAdapter(pickerAdapter);
    }

    private void initImagePicker() {
        // The picker is a shared instance, so these settings last beyond this screen; onItemClick
        // later replaces the select limit.
        ImagePicker imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new ImagePickerImageLoader());   //设置图片加载器
        imagePicker.setMultiMode(true);
        imagePicker.setShowCamera(true);  //显示拍照按钮
        imagePicker.setCrop(false);        //不裁剪
        imagePicker.setSaveRectangle(true); //是否按矩形区域保存
        imagePicker.setSelectLimit(9);    //选中数量限制
        imagePicker.setStyle(CropImageView.Style.RECTANGLE);  //裁剪框的形状
        imagePicker.setFocusWidth(800);   //裁剪框的宽度。单位像素
        imagePicker.setFocusHeight(800);  //裁剪框的高度。单位像素
        imagePicker.setOutPutX(400);//保存文件的宽度。单位像素
        imagePicker.setOutPutY(400);//保存文件的高度。单位像素
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        saveByte.clear();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A picker result adds images, while a preview result replaces the whole selection with
        // the images that were not deleted.
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {
            if (data != null && requestCode == REQUEST_CODE_SELECT) {
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
                // New picks go in front of the old ones: existing [A, B] plus picked [C, D] gives
                // [C, D, A, B].
                selectImageList.addAll(0, images);
                pickerAdapter.setImages(selectImageList);
            }
        } else if (resultCode == MImagePreviewDelActivity.RESULT_CODE_DELETE) {
            if (data != null && requestCode == REQUEST_CODE_PREVIEW) {
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra(MImagePreviewDelActivity.EXTRA_IMAGE_ITEMS);
                // Clearing and refilling keeps the same list object that the adapter was built
                // with.
                selectImageList.clear();
                selectImageList.addAll(images);
                pickerAdapter.setImages(selectImageList);
            }
        }
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * The system back button closes the screen without the discard confirmation that the back view
     * shows.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onItemClick(View view, int position) {
        switch (position) {
            case IMAGE_ITEM_ADD:
                // The limit is the remaining quota; for example, with 6 selected the picker allows
                // 3 more.
                ImagePicker.getInstance().setSelectLimit(9 - selectImageList.size());
                Intent intent = new Intent(this, ImageGridActivity.class);
                startActivityForResult(intent, REQUEST_CODE_SELECT);
                break;
            default:
                // The true flag opens the preview with deletion enabled, and its result comes back
                // as RESULT_CODE_DELETE.
                MImagePreviewDelActivity.startMethod(this, (ArrayList<ImageItem>) pickerAdapter.getImages(), position, true, REQUEST_CODE_PREVIEW);
                break;
        }
    }

    private void setPathList(List<ImageItem> list) {
        mPathList.clear();
        for (ImageItem item : list) {
            // Items whose path is null, empty or the text "null" in any letter case are skipped.
            if (!isEmpty(item.path)) {
                mPathList.add(item.path);
            }
        }
    }

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0 || str.equalsIgnoreCase("null");
    }


    private void compressImage(List<String> paths) {
        // The dialog shown here is later updated by the upload progress listener, which also
        // dismisses it.
        showDialog("图片上传中，请稍等。。。");
        ImgCompressor.getInstance(this).withListener(new ImgCompressor.CompressListener() {
            @Override
            public void onCompressEnd(List<ImgCompressor.CompressResult> imageOutPath) {
                // Uploading starts only after compression has finished for the whole batch.
                uploadImg(imageOutPath);
            }
        }).startCompress(paths);
    }

    private void uploadImg(List<ImgCompressor.CompressResult> imagePath) {
        // Clearing drops URLs from an earlier attempt so they do not count toward this batch.
        images.clear();
        picWidth = 0;
        picHeight = 0;
        int i = 0;
        List<File> list = new ArrayList<>();
        for (; i < imagePath.size(); ++i) {
            // Null results are skipped, so list can be shorter than imagePath; the completion
            // check below compares against list.size().
            if(imagePath.get(i) != null) {
                File file = new File(imagePath.get(i).getOutPath());
                list.add(file);
                // Only index 0 supplies the size. If the first result is null, picWidth and
                // picHeight stay 0.
                if (i == 0) {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // With inJustDecodeBounds set, decodeFile reads only the header and fills
                    // outWidth and outHeight without loading any pixels.
                    options.inJustDecodeBounds = true;//获取图片的原始大小
                    options.inSampleSize = 1;
                    BitmapFactory.decodeFile(
                            file.getAbsolutePath(), options);
                    picWidth = options.outWidth;
                    picHeight = options.outHeight;
                }
            }
        }
        // Each file gets its own multipart request, service and progress listener. The calls are
        // queued asynchronously, so URLs are added in the order the replies arrive, not in
        // selection order.
        for (i = 0; i < list.size(); ++i) {

            // Every file is sent as image/png under the part name freshNewsPic with the file name
            // cover.png, whatever its real format.
            RequestBody requestFile = RequestBody.create(MediaType.parse("image/png"), list.get(i));
            MultipartBody.Part photoPart = MultipartBody.Part.createFormData("freshNewsPic", "cover.png", requestFile);
            // The token goes as a separate form part with no media type.
            RequestBody token = RequestBody.create(null, UserInfo.getInstance().getToken());

            YunDanUrlService service = OkHttpUtils.getInstance().getUploadService(YunDanUrlService.class, new ProgressRequestListener() {
                @Override
                public void onRequestProgress(final long bytesWritten, final long contentLength, final boolean done) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!done) {
                                // The percentage uses long arithmetic: 51 200 of 204 800 bytes
                                // shows 25%. Every upload's listener writes to the same dialog.
                                showDialog("图片上传进度: " + bytesWritten * 100 / contentLength + "%");
                            } else {
                                dissMissDialog();
                            }
                        }
                    });
                }
            });

            service.uploadFreshNewsPic(photoPart, token).enqueue(new OnOkHttpDataCallBack(FreshNewsReleaseActivity.this, String.class, true) {
                @Override
                public void onSuccess(final String json) throws Exception {
                    super.onSuccess(json);
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        // A missing photoUrl gives an empty string, which is still added and
                        // counted.
                        String path = jsonObject.optString("photoUrl", "");
                        images.add(path);
                        // publishAll runs once the number of returned URLs equals the number of
                        // files. A failed upload or an unparsable reply adds nothing, so for that
                        // attempt the count never gets there.
                        if (images.size() == list.size()) {
                            publishAll((ArrayList<String>) images);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        DebugLog.toast("解析异常:" + json);
                    }
                }
            });
        }
    }

    /**
     * Collects the uploaded URLs across the upload callbacks of one publish attempt.
     */
    private List<String> images = new ArrayList<>();

    private void upLoadPhoto() {

    }

    private void publishAll(ArrayList<String> images) {
        // Copies into a new list so the request keeps its own list, separate from the shared
        // images field that the next uploadImg clears.
        List<String> list = new ArrayList<String>();
        for (int i = 0; i < images.size(); ++i) {
            list.add(images.get(i));
        }

        UploadFreshnewReqDto uploadFreshnewReqDto = new UploadFreshnewReqDto();
        uploadFreshnewReqDto.setSourceType("1");
        // The content is read straight from the field, without the trimming and space removal used
        // for the checks.
        uploadFreshnewReqDto.setContent(comment_content_et.getText().toString());
        uploadFreshnewReqDto.setPicWidth(picWidth + "");
        uploadFreshnewReqDto.setPicHeight(picHeight + "");
        uploadFreshnewReqDto.setPics(list);


        YunDanUrlService.SERVICE.uploadFreshNew(uploadFreshnewReqDto)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new ResponseSubscriber<Object>(FreshNewsReleaseActivity.this, true) {
                    @Override
                    public void onSuccess(Object o) throws Exception {
                        super.onSuccess(o);
                        showToast("发布成功");
                        // RESULT_OK tells the launching activity that a post was published before
                        // this screen closes.
                        FreshNewsReleaseActivity.this.setResult(RESULT_OK);
                        finish();
                    }

                    @Override
                    public void onFailure(int code, String message) throws Exception {
                        super.onFailure(code, message);
                        showToast(message);
                    }
                });
    }
}
