/*
 * Shows a full-width sharing sheet at the bottom of the screen. Its grid offers six targets, each
 * built from the image URL, title, text, link and id given to the constructor. Tapping a cell
 * either hands a webpage-type ShareSDK ShareParams to one of five social platforms or opens
 * ShareToCircleFriendsActivity with the same data, and the dialog then closes. Platform results
 * come back through MyPlatformActionListener, which shows toasts. On success it also passes the
 * E_Platform value recorded in the ePlatform field at tap time to an optional ShareResultListener.
 */
package com.raltavik.app.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.e.E_Platform;
import com.mob.MobSDK;
import com.raltavik.app.R;
import com.raltavik.app.ui.activity.ShareToCircleFriendsActivity;
import com.raltavik.app.ui.adapter.base.CommonAdapter;
import com.raltavik.app.ui.adapter.base.ViewHolder;
import com.raltavik.app.ui.model.FreshNewsBean;
import com.raltavik.app.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 弹出窗口的dialog
 *
 */
public class ShareDialog extends Dialog {
    /**
     * Kept as an Activity so the share callbacks can use runOnUiThread to post their toasts and
     * results.
     */
    private Activity mContext;

    private GridView gv;
    private CommonAdapter adapter;

    private String imgUrl;  // 分享的图片的url
    private String title;  // 分享的内容的标题
    private String content; // 分享内容的大体内容
    private String targetUrl; // 分享的网页跳转链接
    private String guid; //新鲜事id

    /**
     * Notified through shareSuccess only when a platform share completes; while null, nobody is
     * told.
     */
    private ShareResultListener listener;
    /**
     * Written in each tap before the share starts and read later in onComplete, so the callback
     * reports the platform of the most recent tap.
     */
    private E_Platform ePlatform = E_Platform.QQ;

    /**
     * Only stores the share data; views and the grid are built in onCreate when the dialog is
     * first shown.
     */
    public ShareDialog(Activity context, String imgUrl, String title, String content, String targetUrl, String guid) {
        super(context, R.style.Theme_dialog);
        mContext = context;
        this.imgUrl = imgUrl;
        this.title = title;
        this.content = content;
        this.targetUrl = targetUrl;
        this.guid = guid;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        // Must come before setContentView, because Android rejects window feature requests once
        // content has been set.
        window.requestFeature(Window.FEATURE_NO_TITLE);

        window.setContentView(R.layout.dialog_share);
        // 设置window属性
        WindowManager.LayoutParams attributes = window.getAttributes();
        // Edits the window's layout params object in place, sizing it to the screen width and
        // anchoring it to the bottom.
        attributes.width = ScreenUtils.getScreenWidth(mContext);// 设置dialog宽度为屏幕的宽度

        attributes.gravity = Gravity.BOTTOM;
        // Runs after setContentView because initDatas looks up the grid inside the inflated
        // layout.
        initDatas();
    }


    private void initDatas() {
        gv = (GridView) findViewById(R.id.gv);
        // The order of these entries is the contract with the switch in onItemClick: positions 0
        // to 5 map to them in turn, so reordering or inserting a cell means updating both.
        List<TextAndImageViewBean> list = new ArrayList<>();
        list.add(new TextAndImageViewBean("微信", R.drawable.umeng_socialize_wechat));
        list.add(new TextAndImageViewBean("朋友圈", R.drawable.umeng_socialize_wxcircle));
        list.add(new TextAndImageViewBean("QQ好友", R.drawable.umeng_socialize_qq_on));
        list.add(new TextAndImageViewBean("QQZone", R.drawable.umeng_socialize_qzone_on));
        list.add(new TextAndImageViewBean("新浪微博", R.drawable.umeng_socialize_sina));
        list.add(new TextAndImageViewBean("分享到新鲜事", R.drawable.beauty_button_share_new));

        adapter = new CommonAdapter<TextAndImageViewBean>(list, mContext, R.layout.item_share) {

            @Override
            public void convert(ViewHolder helper, TextAndImageViewBean item) {
                ImageView imageView = helper.getView(R.id.iv_share_item);
                TextView textView = helper.getView(R.id.tv_share_item);
                // Decodes the drawable into a full bitmap every time a cell is bound.
                imageView.setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(), item.imageViewId));
                textView.setText(item.textViewString);
            }
        };
        gv.setAdapter(adapter);
        gv.setOnItemClickListener(new GridView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // One ShareParams serves all five platform cases. Both the title link and the page
                // URL point at targetUrl, and SHARE_WEBPAGE selects ShareSDK's webpage share type.
                Platform.ShareParams sp = new Platform.ShareParams();
                sp.setText(content);
                sp.setTitle(title);
                sp.setImageUrl(imgUrl);
                sp.setTitleUrl(targetUrl); // 标题的超链接
                sp.setUrl(targetUrl);
                sp.setShareType(Platform.SHARE_WEBPAGE);
                // A new listener per tap; it reads the dialog's ePlatform field when called rather
                // than a value captured here.
                MyPlatformActionListener pal = new MyPlatformActionListener();
                switch (position) {
                    case 0: {
                        //微信好友
                        ePlatform = E_Platform.WEIXIN;
                        Platform weiXinFriend = ShareSDK.getPlatform(Wechat.NAME);
                        weiXinFriend.setPlatformActionListener(pal);
                        weiXinFriend.share(sp);
                        break;
                    }
                    case 1: {
                        //微信好友圈
                        ePlatform = E_Platform.WEIXIN_CIRCLE;
                        Platform weiXinTimeLine = ShareSDK.getPlatform(WechatMoments.NAME);
                        weiXinTimeLine.setPlatformActionListener(pal);
                        weiXinTimeLine.share(sp);
                        break;
                    }
                    case 2: {
                        //QQ好友
                        ePlatform = E_Platform.QQ;
                        Platform qq = ShareSDK.getPlatform(QQ.NAME);
                        qq.setPlatformActionListener(pal);
                        qq.share(sp);
                        break;
                    }
                    case 3: {
                        // Qzone is reported as E_Platform.QQ, the same as QQ friends, so
                        // shareSuccess cannot tell the two apart.
                        ePlatform = E_Platform.QQ;
                        Platform qZone = ShareSDK.getPlatform(QZone.NAME);
                        qZone.setPlatformActionListener(pal);
                        qZone.share(sp);
                        break;
                    }
                    case 4: {
                        // E_Platform has no Weibo value, so a Weibo share reports none.
                        ePlatform = null;
                        Platform sinaWeiBo = ShareSDK.getPlatform(SinaWeibo.NAME);
                        sinaWeiBo.setPlatformActionListener(pal);
                        sinaWeiBo.share(sp);
                        break;
                    }

                    // Bypasses ShareSDK, so no listener callback fires and ePlatform keeps
                    // whatever value an earlier tap left.
                    case 5: {
                        //分享到新鲜事
                        FreshNewsBean.ShareBean shareBean = new FreshNewsBean.ShareBean();
                        shareBean.setContent(content);
                        shareBean.setImgUrl(imgUrl);
                        shareBean.setText(title);
                        shareBean.setUrl(targetUrl);
                        shareBean.setGuid(guid);
                        ShareToCircleFriendsActivity.startMethod(mContext,shareBean);
                        break;
                    }
                }
                // Runs for every position right after the share or launch is started, so the sheet
                // closes whether or not the share later succeeds.
                dismiss();
            }
        });
    }

    @Override
    public void dismiss() {
        // Only delegates to Dialog.dismiss.
        super.dismiss();
    }

    /**
     * 自定义要显示的图片及文字
     */
    class TextAndImageViewBean {
        /**
         * Label shown under the icon in the grid cell.
         */
        public String textViewString;
        /**
         * Drawable resource id that convert decodes into the cell's image.
         */
        public int imageViewId;

        public TextAndImageViewBean(String textViewString, int imageViewId) {
            this.textViewString = textViewString;
            this.imageViewId = imageViewId;
        }
    }

    /*
    *
    * 分享的接口
    */

    class MyPlatformActionListener implements PlatformActionListener {

        @Override
        public void onError(Platform platform, int type, Throwable throwable) {
            throwable.printStackTrace();
            Log.d(platform.getName(), "platform===type:" + type + "throwable:" + throwable);
            System.out.println("=======分享失败=======" + (platform == null ? " " : platform.getName()) + ":" + throwable.toString());
            // Platform callbacks may arrive off the main thread, so the toast is posted to the
            // activity's UI thread.
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(MobSDK.getContext(), "分享失败，请检查是否安装了平台客户端", Toast.LENGTH_SHORT).show();
                }
            });
        }

        @Override
        public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
            // Both the toast and the listener call run on the UI thread, so shareSuccess handlers
            // can touch views directly.
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(MobSDK.getContext(), "分享成功", Toast.LENGTH_SHORT).show();
                    if (listener != null) {
                        listener.shareSuccess(ePlatform);
                    }
                }
            });
        }

        @Override
        public void onCancel(Platform platform, int action) {
            // Shows a cancel toast; no ShareResultListener call is made on cancel.
            Toast.makeText(MobSDK.getContext(), "取消分享", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The argument is the ePlatform value at completion, which is null after a Weibo tap.
     */
    public interface ShareResultListener {
        void shareSuccess(E_Platform ePlatform);
    }

}
