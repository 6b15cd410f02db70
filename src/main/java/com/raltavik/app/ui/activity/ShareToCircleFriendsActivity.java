/*
 * Shares a user card to the feed. The card is a FreshNewsBean.ShareBean that travels as JSON in an
 * intent extra and is parsed back in onCreate. It is drawn as a title, a text line and an image.
 * Publishing posts that same JSON as the content of a share-type entry with no pictures, and
 * closes on success. Tapping the card opens that user's detail page.
 */
package com.raltavik.app.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.http.ResponseSubscriber;
import com.http.YunDanUrlService;
import com.http.model.request.UploadFreshnewReqDto;
import com.raltavik.app.R;
import com.raltavik.app.config.URL;
import com.raltavik.app.function.DouQuImageLoader;
import com.raltavik.app.ui.BaseActivity;
import com.raltavik.app.ui.model.FreshNewsBean;
import com.raltavik.app.utils.JsonUtils;

import java.util.ArrayList;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 把一张个人名片分享到新鲜事：显示名片，发布为分享类型的新鲜事，内容为 ShareBean 的 JSON，
 * 新鲜事列表的分享条目按这个 JSON 显示。点名片打开这个人的主页。
 */
public class ShareToCircleFriendsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Written by startMethod and read in onCreate.
     */
    private static final String EXTRA_SHARE_BEAN = "shareBean";
    /**
     * "1" 为普通发布，其他值为分享
     */
    public static final String SOURCE_TYPE_SHARE = "2";

    /**
     * Parsed once in onCreate and then used for display, the card click and publish. The code
     * assumes the extra is present.
     */
    private FreshNewsBean.ShareBean shareBean;

    /**
     * Passes the bean as a JSON string, and onCreate rebuilds it with fromJSON.
     */
    public static void startMethod(Activity activity, FreshNewsBean.ShareBean shareBean) {
        Intent intent = new Intent(activity, ShareToCircleFriendsActivity.class);
        intent.putExtra(EXTRA_SHARE_BEAN, JsonUtils.toJson(shareBean));
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_to_circle);
        // Must come before the card is bound below, since every field read there comes from
        // shareBean.
        shareBean = JsonUtils.fromJSON(FreshNewsBean.ShareBean.class, getIntent().getStringExtra(EXTRA_SHARE_BEAN));
        findViewById(R.id.iv_share_circle_back).setOnClickListener(this);
        findViewById(R.id.tv_share_publish).setOnClickListener(this);
        findViewById(R.id.ll_share_card).setOnClickListener(this);

        // 与新鲜事分享条目相同：content 为标题，text 为说明
        ((TextView) findViewById(R.id.tv_share_card_title)).setText(shareBean.getContent());
        ((TextView) findViewById(R.id.tv_share_card_text)).setText(shareBean.getText());
        // An image URL starting with "http" is used as is. Any other value is treated as a path on
        // the resource host, so "a/b.jpg" becomes the host followed by "a/b.jpg".
        String imgUrl = shareBean.getImgUrl().startsWith("http") ? shareBean.getImgUrl() : URL.getInstance().SHOW_RESOURSE_HOST() + shareBean.getImgUrl();
        DouQuImageLoader.getInstance().displayImage(this, imgUrl, (ImageView) findViewById(R.id.iv_share_card_img), R.drawable.icon_default_boy, 0);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_share_circle_back:
                finish();
                break;
            case R.id.ll_share_card:
                UserDetialInfoActivity.startMethod(this, shareBean.getGuid());
                break;
            case R.id.tv_share_publish:
                publish();
                break;
        }
    }

    private void publish() {
        UploadFreshnewReqDto uploadFreshnewReqDto = new UploadFreshnewReqDto();
        // Marks the post as a share, so the feed reads its content as card JSON.
        uploadFreshnewReqDto.setSourceType(SOURCE_TYPE_SHARE);
        // Same JSON shape as the intent extra, so the feed can parse it back into a ShareBean.
        uploadFreshnewReqDto.setContent(JsonUtils.toJson(shareBean));
        // A share has no pictures, so the sizes are "0" and the picture list is empty.
        uploadFreshnewReqDto.setPicWidth("0");
        uploadFreshnewReqDto.setPicHeight("0");
        uploadFreshnewReqDto.setPics(new ArrayList<String>());
        YunDanUrlService.SERVICE.uploadFreshNew(uploadFreshnewReqDto)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new ResponseSubscriber<Object>(this, true) {
                    @Override
                    public void onSuccess(Object o) throws Exception {
                        super.onSuccess(o);
                        showToast("分享成功");
                        // Closes only on success. On failure the screen stays open for another
                        // try.
                        finish();
                    }

                    @Override
                    public void onFailure(int code, String message) throws Exception {
                        super.onFailure(code, message);
                        showToast("分享失败：" + message);
                    }
                });
    }
}
