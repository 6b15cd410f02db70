/*
 * Shows one friend-circle post in a single-row RecyclerView and lets the user praise it, comment
 * on it, delete it or delete their own comments. The post id arrives as the "fnid" intent extra
 * that startMethod sets. init reads it, attaches the adapter and calls onRefresh, which fetches
 * the post and hands it to the adapter as a one-element list. The adapter picks one of two row
 * layouts from the post's sourceType and binds the row with either fetchCommon or fetchShare.
 * Praise changes patch the in-memory post and rebind the row, while a new comment reloads the
 * whole post; the shared isPraise field is set by getPraiseStr during binding and read right after
 * it to choose the popup's praise action.
 */
package com.raltavik.app.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.http.ResponseSubscriber;
import com.http.YunDanUrlService;
import com.http.model.request.CommentFreshnewReqDto;
import com.http.model.request.DeleteCommentFreshnewReqDto;
import com.http.model.request.DeleteFreshnewReqDto;
import com.http.model.request.PraiseFreshnewReqDto;
import com.hyphenate.util.DateUtils;
import com.lzy.imagepicker.bean.ImageItem;
import com.raltavik.app.R;
import com.raltavik.app.config.REGX;
import com.raltavik.app.config.URL;
import com.raltavik.app.function.DouQuImageLoader;
import com.raltavik.app.ui.BaseActivity;
import com.raltavik.app.ui.adapter.base.CommonAdapter;
import com.raltavik.app.ui.adapter.base.RcyCommonAdapter;
import com.raltavik.app.ui.adapter.base.RcyViewHolder;
import com.raltavik.app.ui.adapter.base.ViewHolder;
import com.raltavik.app.ui.dialog.AlertCommonDialog;
import com.raltavik.app.ui.dialog.InputTextDialog;
import com.raltavik.app.ui.model.FreshNewsBean;
import com.raltavik.app.ui.model.UserInfo;
import com.raltavik.app.ui.widghts.NineGridView.ImageInfo;
import com.raltavik.app.ui.widghts.NineGridView.NineGridView;
import com.raltavik.app.ui.widghts.NineGridView.NineGridViewAdapter;
import com.raltavik.app.ui.widghts.TitlePopup;
import com.raltavik.app.utils.DebugLog;
import com.raltavik.app.utils.JsonUtils;
import com.raltavik.app.utils.ScreenUtils;
import com.raltavik.app.utils.StringUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 朋友圈详情
 */
public class FriendCircleItemDetialActivity extends BaseActivity {

    /**
     * The only list on screen; it holds at most the one post row, and its adapter is attached in
     * init.
     */
    @Bind(R.id.rv)
    RecyclerView rv;
    /**
     * Id of the post being shown, read once from the intent in init and sent with every detail
     * reload by onRefresh.
     */
    private String fnid;
    /**
     * Kept in a field so the detail callback can replace its list and the praise callbacks can
     * make it rebind.
     */
    private RcyCommonAdapter adapter;
    /**
     * True when the current user is in the bound post's praise list. getPraiseStr resets it to
     * false and sets it on a match, and the praise callbacks flip it after a server success; the
     * binders read it right after calling getPraiseStr.
     */
    boolean isPraise;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_circle_detial);
        ButterKnife.bind(this);
        // Runs after ButterKnife.bind because init uses the bound rv.
        init();
    }

    private void init() {
        fnid = getIntent().getStringExtra("fnid");
        // With no post id there is nothing to load, so the screen closes before any adapter or
        // request is set up.
        if (StringUtils.isEmpty(fnid)) {
            finish();
            return;
        }
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        rv.setLayoutManager(linearLayoutManager);
        // The adapter must be attached before onRefresh, because onRefresh's success callback
        // calls adapter.refresh.
        adapter = getAdapter();
        rv.setAdapter(adapter);
        onRefresh();
    }

    /**
     * Loads the post named by fnid and shows it, or tells the user it is gone. Called from init
     * and again after each comment is sent, so it always replaces the whole row with server data.
     */
    private void onRefresh() {
        // The detail request reuses the praise request type, since it only needs to carry the post
        // id.
        PraiseFreshnewReqDto praiseFreshnewReqDto = new PraiseFreshnewReqDto();
        praiseFreshnewReqDto.setFnid(fnid);
        YunDanUrlService.SERVICE.freshNewsDetial(praiseFreshnewReqDto)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new ResponseSubscriber<Object>(this, true) {
                    @Override
                    public void onSuccess(Object o) throws Exception {
                        super.onSuccess(o);
                        // The response arrives untyped, so Gson writes it back to JSON text;
                        // org.json can then test for the key, and JsonUtils maps the inner object
                        // onto the bean.
                        String sjson = new Gson().toJson(o);
                        JSONObject jsonObject = new JSONObject(sjson);
                        // A response without this key means the post no longer exists; the
                        // dialog's confirm button closes the screen and its other handler does
                        // nothing.
                        if (jsonObject.has("freshNewsSingle")) {
                            FreshNewsBean.FreshNewsSinglesBean bean = JsonUtils.fromJSON(FreshNewsBean.FreshNewsSinglesBean.class, jsonObject.getJSONObject("freshNewsSingle").toString());
                            // If the inner object cannot be parsed, the list keeps whatever it
                            // showed before and no dialog appears.
                            if (bean != null) {
                                // The adapter is list based, so the single post is wrapped in a
                                // one-element list; refresh swaps in this list.
                                ArrayList<FreshNewsBean.FreshNewsSinglesBean> freshNewsSinglesBeans = new ArrayList<>();
                                freshNewsSinglesBeans.add(bean);
                                adapter.refresh(freshNewsSinglesBeans);
                            }
                        } else {
                            new AlertCommonDialog(FriendCircleItemDetialActivity.this, "该条动态已被删除", "确定", null) {
                                @Override
                                public void onPositiveClick() {
                                    finish();
                                }

                                @Override
                                public void onNegativeClick() {

                                }
                            }.show();
                        }


                    }

                    @Override
                    public void onFailure(int code, String message) throws Exception {
                        super.onFailure(code, message);
                        // Server errors are shown as a toast and the list keeps its current
                        // content.
                        showToast(message);
                    }
                });
    }


    /**
     * Builds the row adapter. Each bind decides the row type from the post's sourceType and fills
     * either the plain-post layout or the shared-post layout; the type and layout choices must
     * stay in step.
     */
    private RcyCommonAdapter getAdapter() {
        return new RcyCommonAdapter<FreshNewsBean.FreshNewsSinglesBean>(this, new ArrayList<FreshNewsBean.FreshNewsSinglesBean>(), false, rv) {
            // View type tags returned by getContentType; both getmLayoutId and convert switch on
            // them, so a new tag needs a case in each.
            private static final int CONTENT_RELEASE = 4;
            private static final int CONTENT_SHARE = 3;

            // Row taps are ignored; every action is wired to the views inside the row instead.
            @Override
            public void onItemClickListener(int position) {
            }

            @Override
            public void convert(RcyViewHolder holder, FreshNewsBean.FreshNewsSinglesBean bean) {

                // indexOf returns the first element equal to bean. The list filled by onRefresh
                // holds one post, so this is 0 there, and the position is used only to look the
                // type up again.
                int position = mDatas.indexOf(bean);

                switch (getContentType(position)) {
                    case CONTENT_SHARE://转发类型
                        fetchShare(holder, bean);
                        break;
                    case CONTENT_RELEASE://发布
                        fetchCommon(holder, bean);
                        break;
                }
            }

            // Binds a plain post. Each call creates a fresh popup whose praise and comment actions
            // are tied to this post, so the popup's state reflects the data at bind time.
            private void fetchCommon(RcyViewHolder holder, FreshNewsBean.FreshNewsSinglesBean itemInfo) {
                ImageView user_avatar_iv = holder.getView(R.id.avatar_iv);
                ImageView show_pop_iv = holder.getView(R.id.show_pop_iv);
                TextView since_tv = holder.getView(R.id.since_tv);
                TextView user_name_tv = holder.getView(R.id.nickname_iv);
                TextView delete_tv = holder.getView(R.id.delete_tv);
                ImageView icon_praise_iv = holder.getView(R.id.icon_praise_iv);
                TextView praise_tv = holder.getView(R.id.praise_tv);
                TextView user_content_tv = holder.getView(R.id.content_tv);
                final ListView lv_comment = holder.getView(R.id.lv_comment);
                NineGridView nineGrid = holder.getView(R.id.gv_nine);
                // The popup is 165 by 40 dp, turned into pixels for this screen.
                final TitlePopup titlePopup = new TitlePopup(mContext, ScreenUtils.dip2px(mContext, 165),
                        ScreenUtils.dip2px(mContext, 40));
                user_avatar_iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UserDetialInfoActivity.startMethod(mContext, itemInfo.getGuid());
                    }
                });
                // Avatar paths are relative and get the resource host in front; the default boy
                // drawable stands in until it loads.
                DouQuImageLoader.getInstance().displayImage(mContext, URL.getInstance().SHOW_RESOURSE_HOST() + itemInfo.getAvatar(), user_avatar_iv, R.drawable.icon_default_boy, 0);
                show_pop_iv.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        titlePopup.setAnimationStyle(R.style.cricleBottomAnimation);
                        titlePopup.show(v);
                    }
                });
                // createTime holds epoch milliseconds as a string; it is turned into a Date and
                // formatted by DateUtils.
                since_tv.setText(DateUtils.getTimestampString(new Date(StringUtils.stringToLong(itemInfo.getCreateTime()))));
                user_name_tv.setText(itemInfo.getNickName());
                user_content_tv.setText(itemInfo.getContent());
                // Only the author of the post sees the delete button.
                if (isOwnPost(itemInfo)) {
                    delete_tv.setVisibility(View.VISIBLE);
                } else {
                    delete_tv.setVisibility(View.GONE);
                }
                delete_tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Deletion asks for confirmation first; on success the post is dropped
                        // from the list and the row disappears while the screen stays open.
                        new AlertCommonDialog(FriendCircleItemDetialActivity.this, "确认删除动态？", "确认", "取消") {
                            @Override
                            public void onPositiveClick() {
                                // Exceptions thrown while building or subscribing the request are
                                // printed and otherwise ignored; server errors reach onFailure as
                                // a toast.
                                try {
                                    DeleteFreshnewReqDto deleteFreshnewReqDto = new DeleteFreshnewReqDto();
                                    deleteFreshnewReqDto.setId(itemInfo.getId());
                                    YunDanUrlService.SERVICE.deleteFreshNew(deleteFreshnewReqDto)
                                            .observeOn(AndroidSchedulers.mainThread())
                                            .subscribeOn(Schedulers.io())
                                            .subscribe(new ResponseSubscriber<Object>(FriendCircleItemDetialActivity.this, true) {
                                                @Override
                                                public void onSuccess(Object o) throws Exception {
                                                    super.onSuccess(o);
                                                    mDatas.remove(itemInfo);
                                                    notifyDataSetChanged();

                                                }

                                                @Override
                                                public void onFailure(int code, String message) throws Exception {
                                                    super.onFailure(code, message);
                                                    DebugLog.toast(message);
                                                }
                                            });
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }

                            @Override
                            public void onNegativeClick() {

                            }
                        }.show();

                    }
                });
                // getPraiseStr is called here partly for its side effect: it recomputes isPraise,
                // which is read a few steps below. An empty result hides the thumb icon.
                if (("").equals(getPraiseStr(itemInfo))) {
                    icon_praise_iv.setVisibility(View.GONE);
                } else {
                    icon_praise_iv.setVisibility(View.VISIBLE);
                }
                // The second call rebuilds the same name string and sets isPraise to the same
                // value again.
                praise_tv.setText(getPraiseStr(itemInfo));
                // The label and action are fixed at bind time: "取消" routes to
                // cancelFreshNewsPraise and "点赞" to freshNewsPraise. The praise callbacks rebind
                // the row so this choice is made again.
                if (isPraise) {
                    titlePopup.setIsPraiseText("取消");
                    titlePopup.setPraiseClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            cancelFreshNewsPraise(itemInfo, titlePopup);
                        }
                    });
                } else {
                    titlePopup.setIsPraiseText("点赞");
                    titlePopup.setPraiseClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            freshNewsPraise(itemInfo, titlePopup);
                        }
                    });
                }

//                创建Comment

                lv_comment.setAdapter(new CommonAdapter<FreshNewsBean.FreshNewsSinglesBean.CommentsBean>(itemInfo.getComments(), mContext, R.layout.item_freshnews_reply) {
                    @Override
                    public void convert(ViewHolder holder, final FreshNewsBean.FreshNewsSinglesBean.CommentsBean item) {
                        TextView tv_content = holder.getView(R.id.tv_content);
                        // Nickname and comment text are HTML-encoded before being placed in the
                        // markup, so tags typed by users show as text; only the nickname gets the
                        // colour. A null value shows as "null" through String.valueOf.
                        String str = "<font color='#866E80'>" + TextUtils.htmlEncode(String.valueOf(item.getNickName()))
                                + "</font>"
                                + " : "
                                + TextUtils.htmlEncode(String.valueOf(item.getContent()));
                        tv_content.setText(Html.fromHtml(str));
                        tv_content.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Only the author of a comment gets the delete dialog; taps on
                                // other people's comments do nothing.
                                if (UserInfo.getInstance().getId().equals(item.getGuid())) {
//                                删除
                                    new AlertCommonDialog(mContext, "确定删除评论?", "确定", "取消") {
                                        @Override
                                        public void onPositiveClick() {
                                            // The post id and the comment id go to the server; the
                                            // comment object is kept to drop it locally
                                            // afterwards.
                                            deleteComment(itemInfo.getId(), item.getId(), item);
                                        }

                                        @Override
                                        public void onNegativeClick() {

                                        }
                                    }.show();
                                }
                            }
                        });
                    }

                    // Sends the delete for one comment; on success it shows a toast, removes the
                    // item from mDatas and asks for a redraw. No local change happens unless the
                    // server reports success.
                    private void deleteComment(String fid, String cid, final FreshNewsBean.FreshNewsSinglesBean.CommentsBean item) {
                        DeleteCommentFreshnewReqDto dto = new DeleteCommentFreshnewReqDto();
                        dto.setFnid(fid);
                        dto.setId(cid);
                        YunDanUrlService.SERVICE.deleteCommentFreshNew(dto)
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribeOn(Schedulers.io())
                                .subscribe(new ResponseSubscriber<Object>((BaseActivity) mContext, true) {
                                    @Override
                                    public void onSuccess(Object o) throws Exception {
                                        super.onSuccess(o);
                                        Toast.makeText(mContext, "删除评论成功", Toast.LENGTH_LONG).show();
                                        mDatas.remove(item);
                                        notifyDataSetChanged();
                                    }
                                });
                    }

                });


                // The popup is closed before the text dialog opens; the entered text goes to
                // sendComment together with this post's id.
                titlePopup.comment_ll.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        titlePopup.dismiss();
                        new InputTextDialog(mContext) {
                            @Override
                            public void sendKey(String key) {
                                sendComment(itemInfo.getId(), key);
                            }
                        }.show();
                    }
                });
//                九宫格表示图片
                final List<String> urls = itemInfo.getPics();
                // One ImageInfo per picture path: the full image is the host plus the path, and
                // the thumbnail depends on how many pictures there are.
                ArrayList<ImageInfo> imageInfo = new ArrayList<>();
                if (urls != null) {
                    for (String s : urls) {
                        ImageInfo info = new ImageInfo();
                        info.setBigImageUrl(URL.getInstance().SHOW_RESOURSE_HOST() + s);
                        // With several pictures a small variant is used: String.replace hits every
                        // dot, so "/up/a.jpg" becomes "/up/a_small.jpg", while "up/a.jpg" becomes
                        // "up/asmall.jpg".
                        if (urls.size() > 1) {
                            if (s.startsWith("/")) {
                                s = s.replace(".", "_small.");
                            } else {
                                s = s.replace(".", "small.");
                            }

                            info.setThumbnailUrl(URL.getInstance().SHOW_RESOURSE_HOST()+s);
                        }else {
                            // A single picture uses the full image path as its thumbnail as well.
                            info.setThumbnailUrl(URL.getInstance().SHOW_RESOURSE_HOST() + s);
                        }


                        imageInfo.add(info);
                    }
                }
                // After the default click handling, a tap opens the preview screen over every
                // picture of the post, starting at the tapped index.
                nineGrid.setAdapter(new NineGridViewAdapter(mContext, imageInfo) {
                    @Override
                    protected void onImageItemClick(Context context, NineGridView nineGridView, int index, List<ImageInfo> imageInfo) {
                        super.onImageItemClick(context, nineGridView, index, imageInfo);
                        MImagePreviewDelActivity.startMethod((Activity) mContext, toImageItems(urls), index, false, 0);
                    }
                });
                // A lone picture is shown with a 1:1 ratio.
                if (urls != null && urls.size() == 1) {
                    nineGrid.setSingleImageRatio(1f);
                }

            }

            // Binds a shared post. Header, praise, comments and popup work as in fetchCommon; the
            // body is a share card read from the post content, and delete has no confirmation
            // step.
            private void fetchShare(RcyViewHolder holder, FreshNewsBean.FreshNewsSinglesBean itemInfo) {
                ImageView user_avatar_iv = holder.getView(R.id.avatar_iv);
                ImageView show_pop_iv = holder.getView(R.id.show_pop_iv);
                TextView since_tv = holder.getView(R.id.since_tv);
                TextView user_name_tv = holder.getView(R.id.nickname_iv);
                TextView delete_tv = holder.getView(R.id.delete_tv);
                ImageView icon_praise_iv = holder.getView(R.id.icon_praise_iv);
                TextView praise_tv = holder.getView(R.id.praise_tv);
                final ListView lv_comment = holder.getView(R.id.lv_comment);
                TextView tv_share_content = holder.getView(R.id.tv_share_content);
                TextView tv_share_title = holder.getView(R.id.tv_title);
                ImageView im_share = holder.getView(R.id.im_share);
                View ll_share = holder.getView(R.id.ll_share);
                final TitlePopup titlePopup = new TitlePopup(mContext, ScreenUtils.dip2px(mContext, 165),
                        ScreenUtils.dip2px(mContext, 40));
                user_avatar_iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UserDetialInfoActivity.startMethod(mContext, itemInfo.getGuid());
                    }
                });
                DouQuImageLoader.getInstance().displayImage(mContext, URL.getInstance().SHOW_RESOURSE_HOST() + itemInfo.getAvatar(), user_avatar_iv, R.drawable.icon_default_boy, 0);
                show_pop_iv.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        titlePopup.setAnimationStyle(R.style.cricleBottomAnimation);
                        titlePopup.show(v);
                    }
                });
                since_tv.setText(DateUtils.getTimestampString(new Date(StringUtils.stringToLong(itemInfo.getCreateTime()))));
                user_name_tv.setText(itemInfo.getNickName());
                if (isOwnPost(itemInfo)) {
                    delete_tv.setVisibility(View.VISIBLE);
                } else {
                    delete_tv.setVisibility(View.GONE);
                }
                // The delete request is sent as soon as the button is tapped; on success the post
                // leaves the list.
                delete_tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            DeleteFreshnewReqDto deleteFreshnewReqDto = new DeleteFreshnewReqDto();
                            deleteFreshnewReqDto.setId(itemInfo.getId());
                            YunDanUrlService.SERVICE.deleteFreshNew(deleteFreshnewReqDto)
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribeOn(Schedulers.io())
                                    .subscribe(new ResponseSubscriber<Object>(FriendCircleItemDetialActivity.this, true) {
                                        @Override
                                        public void onSuccess(Object o) throws Exception {
                                            super.onSuccess(o);
                                            mDatas.remove(itemInfo);
                                            notifyDataSetChanged();

                                        }

                                        @Override
                                        public void onFailure(int code, String message) throws Exception {
                                            super.onFailure(code, message);
                                            DebugLog.toast(message);
                                        }
                                    });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });
                if (("").equals(getPraiseStr(itemInfo))) {
                    icon_praise_iv.setVisibility(View.GONE);
                } else {
                    icon_praise_iv.setVisibility(View.VISIBLE);
                }
                praise_tv.setText(getPraiseStr(itemInfo));
                if (isPraise) {
                    titlePopup.setIsPraiseText("取消");
                    titlePopup.setPraiseClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            cancelFreshNewsPraise(itemInfo, titlePopup);
                        }
                    });
                } else {
                    titlePopup.setIsPraiseText("点赞");
                    titlePopup.setPraiseClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            freshNewsPraise(itemInfo, titlePopup);
                        }
                    });
                }

//                创建Comment

                lv_comment.setAdapter(new CommonAdapter<FreshNewsBean.FreshNewsSinglesBean.CommentsBean>(itemInfo.getComments(), mContext, R.layout.item_freshnews_reply) {
                    @Override
                    public void convert(ViewHolder holder, final FreshNewsBean.FreshNewsSinglesBean.CommentsBean item) {
                        TextView tv_content = holder.getView(R.id.tv_content);
                        String str = "<font color='#866E80'>" + TextUtils.htmlEncode(String.valueOf(item.getNickName()))
                                + "</font>"
                                + " : "
                                + TextUtils.htmlEncode(String.valueOf(item.getContent()));
                        tv_content.setText(Html.fromHtml(str));
                        tv_content.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (UserInfo.getInstance().getId().equals(item.getGuid())) {
//                                        删除
                                    new AlertCommonDialog(mContext, "确定删除评论?", "确定", "取消") {
                                        @Override
                                        public void onPositiveClick() {
                                            deleteComment(itemInfo.getId(), item.getId(), item);
                                        }

                                        @Override
                                        public void onNegativeClick() {

                                        }
                                    }.show();
                                }
                            }
                        });
                    }

                    private void deleteComment(String fid, String cid, final FreshNewsBean.FreshNewsSinglesBean.CommentsBean item) {
                        DeleteCommentFreshnewReqDto dto = new DeleteCommentFreshnewReqDto();
                        dto.setFnid(fid);
                        dto.setId(cid);
                        YunDanUrlService.SERVICE.deleteCommentFreshNew(dto)
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribeOn(Schedulers.io())
                                .subscribe(new ResponseSubscriber<Object>((BaseActivity) mContext, true) {
                                    @Override
                                    public void onSuccess(Object o) throws Exception {
                                        super.onSuccess(o);
                                        Toast.makeText(mContext, "删除评论成功", Toast.LENGTH_LONG).show();
                                        mDatas.remove(item);
                                        notifyDataSetChanged();
                                    }
                                });
                    }

                });


                titlePopup.comment_ll.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        titlePopup.dismiss();
                        new InputTextDialog(mContext) {
                            @Override
                            public void sendKey(String key) {
                                sendComment(itemInfo.getId(), key);
                            }
                        }.show();
                    }
                });
                // For shared posts the content field holds JSON for the share card. If it does not
                // parse, the card views are not filled in this bind.
                final FreshNewsBean.ShareBean shareBean = JsonUtils.fromJSON(FreshNewsBean.ShareBean.class, itemInfo.getContent());
                if (shareBean != null) {
                    tv_share_content.setText(shareBean.getText());
                    // Image URLs starting with "http" are used as they are; anything else gets the
                    // resource host in front.
                    String s = shareBean.getImgUrl().startsWith("http") ? shareBean.getImgUrl() : URL.getInstance().SHOW_RESOURSE_HOST() + shareBean.getImgUrl();
                    DouQuImageLoader.getInstance().displayImage(mContext, s, im_share, 0, 0);
                    tv_share_title.setText(shareBean.getContent());
                    // Tapping the card opens the profile of the user named in the share data.
                    ll_share.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            UserDetialInfoActivity.startMethod(mContext, shareBean.getGuid());
                        }
                    });
                }
            }

            // Maps the row's type tag to its layout. getContentType only returns the two tags
            // handled here, so the starting value 0 is never returned.
            @Override
            public int getmLayoutId(int position) {
                int layout = 0;
                switch (getContentType(position)) {
                    case CONTENT_SHARE://转发类型
                        layout = R.layout.item_friend_circle_share;
                        break;
                    case CONTENT_RELEASE://发布
                        layout = R.layout.item_friend_circle;
                        break;
                }
                return layout;
            }

            // sourceType "1" marks a plain post; any other value, null included, is treated as a
            // shared post.
            public int getContentType(int position) {
                int type;
                FreshNewsBean.FreshNewsSinglesBean entity = mDatas.get(position);
                if ("1".equals(entity.getSourceType())) {
                    type = CONTENT_RELEASE;
                } else {
                    type = CONTENT_SHARE;
                }
                return type;
            }
        };
    }

    //    删除按钮显示
    private boolean isOwnPost(FreshNewsBean.FreshNewsSinglesBean itemInfo) {
        // The same user-id comparison decides delete rights for posts and, inline, for comments.
        return UserInfo.getInstance().getId().equals(itemInfo.getGuid());
    }

    /**
     * Joins the praisers' nicknames with "，" and sets isPraise as a side effect. Names are
     * prepended, so the order comes out reversed: praises A then B give "A，", then "B，A，", and
     * after the trailing separator is cut, "B，A".
     */
    private String getPraiseStr(FreshNewsBean.FreshNewsSinglesBean itemInfo) {
        String nameStr = "";
        // Reset before scanning so a value left by an earlier bind or callback is not carried into
        // this post.
        isPraise = false;
        if (itemInfo.getPraises() == null) {
            return "";
        } else {
            for (int i = 0; i < itemInfo.getPraises().size(); i++) {
                nameStr = itemInfo.getPraises().get(i).getNickName() + "，" + nameStr;

                // The praiser's guid is trimmed before the comparison; the current user's id is
                // compared as it is.
                if (UserInfo.getInstance().getId().equals(itemInfo.getPraises().get(i).getGuid().trim())) {
                    isPraise = true;
                }
            }
        }
        // Reached with an empty praise list; returning here also avoids cutting a character from
        // an empty string.
        if (nameStr.length() == 0)
            return "";
        // Removes the one trailing "，" left by the last prepend.
        return nameStr.substring(0, nameStr.length() - 1);

    }

    /**
     * Checks and sends a comment on the given post. Text with illegal content is blocked with a
     * dialog; accepted text is posted and the post is reloaded.
     */
    private void sendComment(String fnid, String key) {
        // Every space is removed, not only those at the ends: "a b" is sent as "ab".
        key = key.replace(" ", "");
        // illegalText returns a message for text that is not allowed and an empty value otherwise;
        // the message is shown and nothing is sent.
        if (!StringUtils.isEmpty(REGX.illegalText(key))) {
            new AlertCommonDialog(this, REGX.illegalText(key), "确定", null) {
                @Override
                public void onPositiveClick() {
                }

                @Override
                public void onNegativeClick() {

                }
            }.show();
        } else {
            CommentFreshnewReqDto commentFreshnewReqDto = new CommentFreshnewReqDto();
            commentFreshnewReqDto.setFnid(fnid);
            commentFreshnewReqDto.setComment(key);
            YunDanUrlService.SERVICE.commentFreshNew(commentFreshnewReqDto)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(new ResponseSubscriber<FreshNewsBean.FreshNewsSinglesBean.CommentsBean>(this, true) {
                        @Override
                        public void onSuccess(FreshNewsBean.FreshNewsSinglesBean.CommentsBean o) throws Exception {
                            super.onSuccess(o);
                            // The returned comment is not used; reloading the whole post brings in
                            // the new comment as the server stores it.
                            onRefresh();

                        }

                        @Override
                        public void onFailure(int code, String message) throws Exception {
                            super.onFailure(code, message);
                            DebugLog.toast(message);
                        }
                    });
        }
    }

    /**
     * Asks the server to withdraw the current user's praise and, on success, removes that user's
     * entries from the local praise list, then closes the popup.
     */
    private void cancelFreshNewsPraise(final FreshNewsBean.FreshNewsSinglesBean itemInfo, final TitlePopup titlePopup) {
        PraiseFreshnewReqDto praiseFreshnewReqDto = new PraiseFreshnewReqDto();
        praiseFreshnewReqDto.setFnid(itemInfo.getId());
        YunDanUrlService.SERVICE.cancelPraiseFreshNew(praiseFreshnewReqDto)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new ResponseSubscriber<Object>(this, false) {
                    @Override
                    public void onSuccess(Object o) throws Exception {
                        super.onSuccess(o);
                        isPraise = false;
                        // Each entry with the current user's guid is removed, so repeated entries
                        // go too.
                        Iterator<FreshNewsBean.FreshNewsSinglesBean.PraisesBean> iterator = itemInfo.getPraises().iterator();
                        while (iterator.hasNext()) {
                            FreshNewsBean.FreshNewsSinglesBean.PraisesBean bean = iterator.next();
                            if (bean.getGuid().equals(UserInfo.getInstance().getId())) {
                                iterator.remove();
                            }
                        }
                        // Rebinding reruns getPraiseStr, which rebuilds the names and recomputes
                        // isPraise, and sets the popup back to the praise action.
                        adapter.notifyDataSetChanged();
                        titlePopup.dismiss();
                    }

                    @Override
                    public void onFailure(int code, String message) throws Exception {
                        super.onFailure(code, message);
                        DebugLog.toast(message);
                    }
                });
    }

    /**
     * Asks the server to add the current user's praise and, on success, appends a local entry for
     * that user and closes the popup.
     */
    private void freshNewsPraise(final FreshNewsBean.FreshNewsSinglesBean itemInfo, final TitlePopup titlePopup) {
        PraiseFreshnewReqDto praiseFreshnewReqDto = new PraiseFreshnewReqDto();
        praiseFreshnewReqDto.setFnid(itemInfo.getId());
        YunDanUrlService.SERVICE.praiseFreshNew(praiseFreshnewReqDto)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new ResponseSubscriber<Object>(this, false) {
                    @Override
                    public void onSuccess(Object o) throws Exception {
                        super.onSuccess(o);
                        isPraise = true;
                        // The new praise is appended to the end of the list. Because getPraiseStr
                        // prepends names, the current user's name then shows first. A post sent
                        // without a praise list gets one first.
                        if (itemInfo.getPraises() == null) itemInfo.setPraises(new ArrayList<>());
                        itemInfo.getPraises().add(new FreshNewsBean.FreshNewsSinglesBean.PraisesBean(UserInfo.getInstance().getNickname(), UserInfo.getInstance().getId()));
                        // Rebinding recomputes isPraise from the updated list and switches the
                        // popup to the cancel action.
                        adapter.notifyDataSetChanged();
                        titlePopup.dismiss();
                    }

                    @Override
                    public void onFailure(int code, String message) throws Exception {
                        super.onFailure(code, message);
                        DebugLog.toast(message);
                    }
                });
    }

    private ArrayList<ImageItem> toImageItems(List<String> list) {
        ArrayList<ImageItem> imageItemList = new ArrayList<ImageItem>();
        for (String path : list) {
            ImageItem imageItem = new ImageItem();
            if (path.startsWith("http://")) {
                imageItem.path = path;
            } else {
                imageItem.path = URL.getInstance().SHOW_RESOURSE_HOST() + path;
            }
            imageItemList.add(imageItem);
        }
        return imageItemList;
    }


    /**
     * The back icon in the title bar closes the screen.
     */
    @OnClick(R.id.lefticon)
    public void onClick() {
        finish();
    }

    /**
     * Entry point for other screens: the id stored under "fnid" is what init reads, and an empty
     * id makes the screen close right away.
     */
    public static void startMethod(Context context, String fnid) {
        Intent intent = new Intent(context, FriendCircleItemDetialActivity.class);
        intent.putExtra("fnid", fnid);
        context.startActivity(intent);
    }
}
