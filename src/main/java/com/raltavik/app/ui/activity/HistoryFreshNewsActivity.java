/*
 * Shows one user's news posts in a pull-to-refresh list and lets the user change the list's cover
 * image. Posts load page by page through getFreshNews. A refresh starts at offset 0 and replaces
 * the list, with a blank header entry at position 0; scrolling to the end appends the next page
 * until the adapter reports loading finished. The adapter calls back to open the crop picker,
 * whose result goes through onActivityResult into two requests: the file is uploaded, then the
 * returned URL is saved as the cover. Coming back from the release screen also reloads the list.
 */
package com.raltavik.app.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.http.OkHttpUtils;
import com.http.OnOkHttpDataCallBack;
import com.http.ResponseSubscriber;
import com.http.YunDanUrlService;
import com.http.model.request.FreshnewAllReqDto;
import com.http.model.request.UpdateCoverReqDto;
import com.http.requestbody.ProgressRequestListener;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.imagepicker.view.CropImageView;
import com.raltavik.app.R;
import com.raltavik.app.function.ImagePickerImageLoader;
import com.raltavik.app.ui.BaseActivity;
import com.raltavik.app.ui.adapter.base.OnRecyclerScrollListener;
import com.raltavik.app.ui.adapter.freshnews.HistoryFriendCircleAdapter;
import com.raltavik.app.ui.dialog.ChangeCoverDialog;
import com.raltavik.app.ui.model.FreshNewsBean;
import com.raltavik.app.ui.model.UserInfo;
import com.raltavik.app.utils.DebugLog;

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

/**
 * @类描述：个人主页的新鲜事
 */
public class HistoryFreshNewsActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Bound in onCreate and cleared in onDestroy, so these views are null once the activity is
     * destroyed; network callbacks that finish later check refreshLayout for null.
     */
    @Bind(R.id.iv_upload_img)
    ImageView ivUploadImg;
    @Bind(R.id.recyclerView)
    RecyclerView recyclerView;
    @Bind(R.id.refresh_layout)
    SwipeRefreshLayout refreshLayout;

    /**
     * After each refresh, position 0 holds a blank header entry, so the list size minus one is the
     * number of posts loaded.
     */
    private HistoryFriendCircleAdapter mAdapter;

    /**
     * Request code for the release screen; any result under this code, whatever its resultCode,
     * reloads the list.
     */
    public static int REQUEST_CODE = 0x10;

    /**
     * Request code for the image grid screen that picks the new cover.
     */
    public static final int REQUEST_CODE_ADD_PHOTO = 0x64;

    /**
     * User id sent with each page request; onCreate replaces it with the "guid" extra from the
     * launching intent.
     */
    private String guid = "-1";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.freshnew_test_activity);
        ButterKnife.bind(this);
        guid = getIntent().getStringExtra("guid");
        // Hidden here, so the release screen cannot be reached through this button while it stays
        // gone.
        ivUploadImg.setVisibility(View.GONE);
        // Starts with an empty list that the first refresh fills; the two overrides let the
        // adapter ask this activity to change the cover or reload the list.
        mAdapter = new HistoryFriendCircleAdapter(this, new ArrayList<>(), true, recyclerView) {

            @Override
            public void changeCover() {
                // The picker is configured before the dialog opens, so the grid screen launched
                // from it crops a single image with the settings from initImagePicker.
                initImagePicker();
                new ChangeCoverDialog(HistoryFreshNewsActivity.this) {
                    @Override
                    public void onClickItem() {
                        Intent intent = new Intent(HistoryFreshNewsActivity.this, ImageGridActivity.class);
                        startActivityForResult(intent, REQUEST_CODE_ADD_PHOTO);
                    }
                }.show();
            }

            @Override
            public void onInterfaceRefresh() {
                onRefresh();
            }

        };

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(mAdapter);

        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeResources(R.color.random1, R.color.random2, R.color.green, R.color.red);

        // loadMore sends a request only while the adapter has more to load; once isLoadFinish is
        // true, further scrolling sends nothing.
        recyclerView.addOnScrollListener(new OnRecyclerScrollListener(mAdapter, refreshLayout, linearLayoutManager) {
            @Override
            public void loadMore() {
                if (!mAdapter.isLoadFinish()) {//加载没有完成就加载更多
                    getFreshNews(false);
                }
            }
        });

        // The spinner is turned on by hand because calling onRefresh directly skips the swipe
        // gesture that would normally show it.
        refreshLayout.setRefreshing(true);
        onRefresh();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the bound views; responses that arrive after this see null fields, hence the null
        // checks in the callbacks.
        ButterKnife.unbind(this);
    }

    @OnClick({R.id.iv_back, R.id.iv_upload_img})
    public void onClick(View view) {
        // The generated binder routes both ids here, so each case must match one of them.
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_upload_img:
                startActivityForResult(new Intent(this, FreshNewsReleaseActivity.class), REQUEST_CODE);
                break;
        }
    }

    /**
     * Fetches one page of the user's posts: reFresh true replaces the list starting from offset 0,
     * false appends from the current end.
     */
    private void getFreshNews(final boolean reFresh) {
        FreshnewAllReqDto freshnewAllReqDto = new FreshnewAllReqDto();
        if (reFresh) {
            freshnewAllReqDto.setStart("0");
        } else {//加载更多的数据
            // Skips the header slot: with the header plus 10 posts the list size is 11, so the
            // next page starts at "10".
            freshnewAllReqDto.setStart(mAdapter.getmDatas().size() - 1 + "");//第0个位置另有它用
        }
        freshnewAllReqDto.setUserId(guid);

        // The request runs on the io scheduler and its callbacks on the main thread, so the
        // adapter and views are touched only from the UI thread.
        YunDanUrlService.SERVICE.freshNewsUserAll(freshnewAllReqDto)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new ResponseSubscriber<FreshNewsBean>(this, true) {
                    @Override
                    public void onSuccess(FreshNewsBean newsBean) throws Exception {
                        super.onSuccess(newsBean);
                        DebugLog.d("FreshNewsActivity", newsBean.toString());
                        // The whole response goes to the adapter on both paths, before the list
                        // itself is replaced or extended.
                        mAdapter.setNewsBean(newsBean);
                        List<FreshNewsBean.FreshNewsSinglesBean> freshNewsSingles = newsBean.getFreshNewsSingles();
                        if (reFresh) {//下拉刷新才刷新
                            if (HistoryFreshNewsActivity.this.refreshLayout != null) {
                                HistoryFreshNewsActivity.this.refreshLayout.setRefreshing(false);
                            }
                            // A blank entry goes in at index 0 of a refreshed page so that
                            // position 0 stays the adapter's header slot; appended pages get no
                            // such entry.
                            freshNewsSingles.add(0,new FreshNewsBean.FreshNewsSinglesBean());
                            HistoryFreshNewsActivity.this.mAdapter.refresh(freshNewsSingles);
                        } else {
                            HistoryFreshNewsActivity.this.mAdapter.loadMore(freshNewsSingles);
                        }
                    }

                    @Override
                    public void onFailure(int code, String message) throws Exception {
                        // Stops the spinner on any failure, from a refresh or from a page append,
                        // so the list is not left showing a refresh in progress.
                        super.onFailure(code, message);
                        DebugLog.toast(message);
                        if (HistoryFreshNewsActivity.this.refreshLayout != null) {
                            HistoryFreshNewsActivity.this.refreshLayout.setRefreshing(false);
                        }
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Checked apart from the picker result and without looking at resultCode, so any return
        // from the release screen reloads the list from offset 0.
        if (requestCode == REQUEST_CODE) {
            getFreshNews(true);
        }
        // Only a picker result that carries items goes on; any other result code changes nothing.
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS && data != null && requestCode == REQUEST_CODE_ADD_PHOTO) {
            ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
            // Only the first item is used, which matches the single-selection mode set in
            // initImagePicker.
            if (images.size() > 0) {
                String selectedPath = images.get(0).path;
                DebugLog.toast(selectedPath);
                changeBgCover(new File(images.get(0).path));
            }
        }
    }

    /**
     * 更改背景封面
     */
    private void changeBgCover(File coverFile) {
        // The file is sent as a form part named "userCover" with a fixed file name and PNG type,
        // whatever the picked file is called; the user's token goes as a separate plain part.
        String fileName = "cover.png";
        RequestBody requestFile = RequestBody.create(MediaType.parse("image/png"), coverFile);
        MultipartBody.Part photo = MultipartBody.Part.createFormData("userCover", fileName, requestFile);
        RequestBody tokenBody = RequestBody.create(null, UserInfo.getInstance().getToken());
        // The upload service reports progress to this listener, which ignores it.
        YunDanUrlService service = OkHttpUtils.getInstance().getUploadService(YunDanUrlService.class, new ProgressRequestListener() {
            @Override
            public void onRequestProgress(long bytesWritten, long contentLength, boolean done) {

            }
        });
        service.uploadUserCover(photo, tokenBody).enqueue(new OnOkHttpDataCallBack<String>(this, String.class, true) {
            @Override
            public void onSuccess(String s) throws Exception {
                super.onSuccess(s);
                try {
                    // The response is a JSON string; a missing "photoUrl" key throws
                    // JSONException, which is only printed, so the cover stays as it was.
                    JSONObject jsonObject = new JSONObject(s);
                    String photoUrl = jsonObject.getString("photoUrl");
                    if (!TextUtils.isEmpty(photoUrl)) {
                        // The adapter shows the new cover at once, then a second request saves the
                        // URL. If that request fails, only a toast reports it and the cover on
                        // screen is not changed back.
                        mAdapter.setBgCover(photoUrl);//设置封面
                        updateCoverToServer(photoUrl);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 更新背景封面
     */
    private void updateCoverToServer(String photoUrl) {
        // Second step of a cover change: records the URL returned by the upload as the user's
        // cover.
        UpdateCoverReqDto updateCoverReqDto = new UpdateCoverReqDto();
        updateCoverReqDto.setCover(photoUrl);
        YunDanUrlService.SERVICE.updateCover(updateCoverReqDto)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new ResponseSubscriber<Object>(this, true) {
                    @Override
                    public void onSuccess(Object o) throws Exception {
                        super.onSuccess(o);
                    }

                    @Override
                    public void onFailure(int code, String message) throws Exception {
                        super.onFailure(code, message);
                        showToast("更新封面失败");
                    }
                });
    }

    /**
     * Both the swipe gesture and the adapter's onInterfaceRefresh end up here, and both reload
     * from offset 0.
     */
    @Override
    public void onRefresh() {
        getFreshNews(true);
    }

    /**
     * Sets up the shared ImagePicker for a single rectangular crop. The 320 dp crop box is
     * converted to pixels for this screen, for example 960 px at density 3.0, while the saved
     * image is 900 by 900 px.
     */
    private void initImagePicker() {
        ImagePicker imagePicker = ImagePicker.getInstance();
        imagePicker.setCrop(true);
        imagePicker.setStyle(CropImageView.Style.RECTANGLE);
        int focusWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 320, getResources().getDisplayMetrics());
        int focusHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 320, getResources().getDisplayMetrics());
        imagePicker.setFocusWidth(focusWidth);   //设置裁剪框的宽度。单位像素
        imagePicker.setFocusHeight(focusHeight);  //设置裁剪框的高度。单位像素
        imagePicker.setOutPutX(900);//保存文件的宽度。单位像素
        imagePicker.setOutPutY(900);//保存文件的高度。单位像素
        imagePicker.setImageLoader(new ImagePickerImageLoader());
        imagePicker.setMultiMode(false);
    }
}
