/*
 * Shows a paged news feed with pull-to-refresh, load-more on scroll, an editable cover image and a
 * button that opens the release screen. onCreateView builds the adapter over the shared mDatas
 * list, attaches the refresh and scroll listeners and starts a refresh. getFreshNews fetches pages
 * by offset and writes them into mDatas. A cover change runs from the adapter's changeCover
 * through the image picker and onActivityResult to changeBgCover, which uploads the file and
 * passes the returned path to updateCoverToServer. EventBus events and a quick double tap on the
 * title scroll to the top or refresh.
 */
package com.raltavik.app.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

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
import com.raltavik.app.config.URL;
import com.raltavik.app.function.ImagePickerImageLoader;
import com.raltavik.app.ui.BaseFragment;
import com.raltavik.app.ui.activity.FreshNewsReleaseActivity;
import com.raltavik.app.ui.activity.MenuActivity;
import com.raltavik.app.ui.adapter.base.OnRecyclerScrollListener;
import com.raltavik.app.ui.adapter.freshnews.FriendCircleAdapter;
import com.raltavik.app.ui.dialog.ChangeCoverDialog;
import com.raltavik.app.ui.model.EventBusMsgInfo;
import com.raltavik.app.ui.model.FreshNewsBean;
import com.raltavik.app.ui.model.UserInfo;
import com.raltavik.app.utils.DebugLog;
import com.raltavik.app.utils.SoftInputUtil;

import de.greenrobot.event.EventBus;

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

public class DiscoverFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener{

    /**
     * Request code for the cover image picker. onActivityResult checks it together with
     * ImagePicker.RESULT_CODE_ITEMS.
     */
    public static final int REQUEST_CODE_ADD_PHOTO = 100;
    @Bind(R.id.iv_back)
    ImageView iv_back;
    @Bind(R.id.iv_upload_img)
    ImageView ivUploadImg;
    @Bind(R.id.recyclerView)
    RecyclerView recyclerView;
    @Bind(R.id.refresh_layout)
    SwipeRefreshLayout refreshLayout;
    @Bind(R.id.tv_title)
    TextView tvTitle;
    /**
     * Request code for the release screen (0x10, i.e. 16). Any result with this code reloads the
     * feed from the start, whatever the result code.
     */
    public static  int REQUEST_CODE_RELEASE = 0X10;


    private FriendCircleAdapter mAdapter;
    /**
     * Owned by this fragment and handed to every adapter built in onCreateView. Its size is also
     * the offset of the next page.
     */
    private List<FreshNewsBean.FreshNewsSinglesBean> mDatas = new ArrayList<>();
    private View mRootView;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is inflated only on the first call; later calls reuse it. It is bound and
        // registered on every call, as onDestroyView unbinds and unregisters.
        if(mRootView == null) {
            mRootView = bActivity.getLayoutInflater().inflate(R.layout.freshnew_test_activity,null);
        }
        ButterKnife.bind(this, mRootView);
        EventBus.getDefault().registerSticky(this);
        // A View can have only one parent. The reused root is detached from an earlier container
        // before being returned, otherwise adding it would throw IllegalStateException.
        ViewGroup parent = (ViewGroup) mRootView.getParent();
        if(parent!=null){
            parent.removeView(mRootView);
        }

        iv_back.setVisibility(View.GONE);
        // A new adapter is built on each view creation over the same mDatas, so items loaded
        // earlier are kept. Its refresh and cover-change callbacks come back into this fragment.
        mAdapter = new FriendCircleAdapter(bActivity, mDatas) {
            @Override
            public void onInterfaceRefresh() {
                onRefresh();
            }

            @Override
            public void changeCover() {
                // The picker is configured before the dialog, so the grid opened from onClickItem
                // already uses crop and single mode.
                initImagePicker();
                ChangeCoverDialog dialog = new ChangeCoverDialog(bActivity){
                    @Override
                    public void onClickItem() {
                        Intent intent = new Intent(bActivity, ImageGridActivity.class);
                        // Started from the activity rather than the fragment, so the activity's
                        // onActivityResult receives the result. It reaches this fragment only if
                        // passed on, unlike REQUEST_CODE_RELEASE, which the fragment starts
                        // itself.
                        bActivity.startActivityForResult(intent, REQUEST_CODE_ADD_PHOTO);
                    }
                };
                dialog.show();

            }
        };
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(bActivity);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(mAdapter);

        // 下拉刷新
        refreshLayout.setOnRefreshListener(this);
        // 设置下拉刷新进度条颜色
        refreshLayout.setColorSchemeResources(R.color.random1, R.color.random2, R.color.green, R.color.red);

        // Load-more requests the next page with an offset equal to the current item count.
        recyclerView.addOnScrollListener(new OnRecyclerScrollListener(mAdapter, refreshLayout, linearLayoutManager) {
            @Override
            public void loadMore() {
                getFreshNews(false);
            }
        });
        // setRefreshing(true) shows the spinner but does not invoke the listener, and calling
        // onRefresh directly does not show the spinner, so the first load needs both.
        refreshLayout.setRefreshing(true);
        onRefresh();
        return mRootView;
    }

    /**
     * The start offset is "0" for a refresh and otherwise the current item count; for example,
     * with 20 loaded items the next request sends "20". On a refresh the old items stay on screen
     * until the reply arrives and are cleared only then.
     */
    private void getFreshNews(final boolean reFresh) {
        FreshnewAllReqDto freshnewAllReqDto = new FreshnewAllReqDto();
        if (reFresh) {
            freshnewAllReqDto.setStart("0");
        } else {
            freshnewAllReqDto.setStart(mDatas.size()+"");
        }
        YunDanUrlService.SERVICE.freshNewsAll(freshnewAllReqDto)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new ResponseSubscriber<FreshNewsBean>(bActivity,true) {
                    @Override
                    public void onSuccess(FreshNewsBean newsBean) throws Exception {
                        super.onSuccess(newsBean);
                        DebugLog.d("FreshNewsActivity",newsBean.toString());
                        if (reFresh) {
                            //下拉刷新,清空数据
                            mDatas.clear();
                        }
                        // The cover is set from every successful reply, whether refresh or
                        // load-more.
                        mAdapter.setBgCover(URL.getInstance().SHOW_RESOURSE_HOST() + newsBean.getCover());
                        // A null page is taken as the end of the feed: a toast is shown and mDatas
                        // keeps its items.
                        if (newsBean.getFreshNewsSingles() != null) {
                            mDatas.addAll(newsBean.getFreshNewsSingles());
                            mAdapter.notifyDataSetChanged();
                        } else {
                            bActivity.showToast("已经全部加载完毕");
                        }
                        SoftInputUtil.closeSoftInput(bActivity);
                        // Only a successful refresh stops the spinner here, while a failure stops
                        // it in both modes. refreshLayout becomes null once onDestroyView unbinds,
                        // so later replies skip it.
                        if(reFresh && refreshLayout != null){
                            refreshLayout.setRefreshing(false);
                        }
                    }

                    @Override
                    public void onFailure(int code, String message) throws Exception {
                        super.onFailure(code, message);
                        DebugLog.toast(message);
                        if(refreshLayout != null){
                            refreshLayout.setRefreshing(false);
                        }
                    }
                });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Checked separately from the picker branch below.
        if (requestCode == REQUEST_CODE_RELEASE) {
            //发布动态后,更新列表
            getFreshNews(true);
        }
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {
            if (data != null && requestCode == REQUEST_CODE_ADD_PHOTO) {
                //需要更改封面
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
                // Only the first selected image is used; initImagePicker sets single mode.
                if (images.size() > 0) {
                    String selectedPath = images.get(0).path;
                    DebugLog.toast(selectedPath);
                    File file = new File(images.get(0).path);
                    changeBgCover(file);
                }
            }
        }

    }

    /**
     * The file is sent as multipart field "userCover" named cover.png with type image/png,
     * whatever its real format. The token is sent as a plain part with no media type, and the
     * progress listener ignores updates.
     */
    private void changeBgCover(File file) {
        RequestBody requestFile = RequestBody.create(MediaType.parse("image/png"), file);
        MultipartBody.Part photo = MultipartBody.Part.createFormData("userCover", "cover.png", requestFile);
        RequestBody token = RequestBody.create(null, UserInfo.getInstance().getToken());

        YunDanUrlService service = OkHttpUtils.getInstance().getUploadService(YunDanUrlService.class, new ProgressRequestListener() {
            @Override
            public void onRequestProgress(long bytesWritten, long contentLength, boolean done) {

            }
        });
        service.uploadUserCover(photo, token).enqueue(new OnOkHttpDataCallBack<String>(bActivity, String.class, true) {
            @Override
            public void onSuccess(String json) throws Exception {
                super.onSuccess(json);
                try {
                    // The reply must be JSON with "photoUrl". If parsing fails or the key is
                    // absent, the JSONException is caught and printed and the cover stays as it
                    // was.
                    JSONObject jsonObject = new JSONObject(json);
                    String cover = jsonObject.getString("photoUrl");
                    if (!TextUtils.isEmpty(cover)) {
                        // The adapter shows the host-prefixed URL at once, while the server
                        // receives the relative path exactly as returned.
                        mAdapter.setBgCover(URL.getInstance().SHOW_RESOURSE_HOST() + cover);
                        //需要上传服务器
                        updateCoverToServer(cover);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });

    }

    /**
     * Saves the new cover path on the server. On failure only a toast is shown, and the locally
     * displayed cover is not reverted.
     */
    private void updateCoverToServer(String cover) {

        UpdateCoverReqDto updateCoverReqDto = new UpdateCoverReqDto();
        updateCoverReqDto.setCover(cover);

        YunDanUrlService.SERVICE.updateCover(updateCoverReqDto)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new ResponseSubscriber<Object>(bActivity,true) {
                    @Override
                    public void onSuccess(Object o) throws Exception {
                        super.onSuccess(o);
                    }

                    @Override
                    public void onFailure(int code, String message) throws Exception {
                        super.onFailure(code, message);
                        bActivity.showToast("更新封面失败");
                    }
                });
    }

    @Override
    public void onRefresh() {
        getFreshNews(true);
    }

    /**
     * State of the title double-tap detector: count holds the clicks in the current pair (0, 1 or
     * 2), with the time of each.
     */
    private long firstClick;
    private long secondClick;
    private int count = 0;

    @OnClick({R.id.tv_title, R.id.iv_upload_img})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_upload_img:
                Intent intent = new Intent(bActivity, FreshNewsReleaseActivity.class);
                startActivityForResult(intent,REQUEST_CODE_RELEASE);
                break;

            case R.id.tv_title:
                //快速点击两次,滚动到顶部
                count++;
                if (count == 1) {
                    firstClick = System.currentTimeMillis();
                } else if (count == 2) {
                    secondClick = System.currentTimeMillis();
                    if (secondClick - firstClick < 1000) {
                        //两次点击小于1秒 视为有效
                        recyclerView.smoothScrollToPosition(0);
                        count = 0;
                        firstClick = 0;
                        secondClick = 0;
                    } else {//时间不小于1秒 视为无效
                        firstClick = secondClick;
                        count = 1;
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * EventBus delivers events to methods named onEvent. Only when the type is 1108 and the code
     * equals the radio_discover id is adapter position 0 redrawn.
     */
    public void onEvent(EventBusMsgInfo info) {
        if (info != null && info.getType() == 1108) {
            if (info.getCode() == R.id.radio_discover) {
                if (mAdapter != null) {
                    mAdapter.notifyItemChanged(0);
                }
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding nulls the bound fields, which is why the reply handlers check refreshLayout
        // for null; the root view itself stays in mRootView for the next onCreateView.
        ButterKnife.unbind(this);
        EventBus.getDefault().unregister(this);
    }

    public void onEvent(MenuActivity.OnRefresh refresh) {
        if (refresh != null) {
            if (refresh.type == MenuActivity.OnRefresh.DISCOVER) {
                // Skipped while the views are unbound. Any exception from scrolling or refreshing
                // is caught and printed.
                if(recyclerView != null){
                    try {
                        recyclerView.smoothScrollToPosition(0);
                        onRefresh();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        }

    }
    /**
     * 图片选择器初始化
     */
    private void initImagePicker() {
        // Configures the shared instance returned by getInstance, so these settings stay on it
        // after this call.
        ImagePicker imagePicker = ImagePicker.getInstance();
        imagePicker.setCrop(true);        //允许裁剪（单选才有效）
        imagePicker.setStyle(CropImageView.Style.RECTANGLE);  //裁剪框的形状
        // The 320 dp crop frame is converted to pixels; at a density of 3.0 that is 960 px, so
        // whether the frame is larger or smaller than the 900 px output depends on the screen.
        int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 320, getResources().getDisplayMetrics());
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 320, getResources().getDisplayMetrics());
        imagePicker.setFocusWidth(width);   //裁剪框的宽度。单位像素（圆形自动取宽高最小值）
        imagePicker.setFocusHeight(height);  //裁剪框的高度。单位像素（圆形自动取宽高最小值）
        imagePicker.setOutPutX(900);//保存文件的宽度。单位像素
        imagePicker.setOutPutY(900);//保存文件的高度。单位像素
        imagePicker.setImageLoader(new ImagePickerImageLoader());
        imagePicker.setMultiMode(false);//设置为单图模式
    }
}
