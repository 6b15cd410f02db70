/*
 * Binds a RecyclerView of friend-circle posts. Index 0 of mDatas is a profile header, and each
 * later entry is either a plain post or a shared invitation, chosen by that entry's source type.
 * getmLayoutId and convert both route through getContentType, so a row's layout and its binding
 * logic come from the same decision. Each post row builds its own popup menu, comment-list adapter
 * and click handlers. These send delete, comment, praise and cancel-praise requests through
 * YunDanUrlService, run on the io scheduler, and handle results on the main thread, where
 * successful responses edit the in-memory beans and call notifyDataSetChanged. The public isPraise
 * flag is shared by all rows: getPraiseStr sets it for the post being bound, and the popup setup
 * right after it reads it.
 */
package com.raltavik.app.ui.adapter.freshnews;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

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
import com.raltavik.app.ui.activity.MImagePreviewDelActivity;
import com.raltavik.app.ui.activity.UserDetialInfoActivity;
import com.raltavik.app.ui.adapter.base.CommonAdapter;
import com.raltavik.app.ui.adapter.base.RcyCommonAdapter;
import com.raltavik.app.ui.adapter.base.RcyViewHolder;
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

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public abstract class HistoryFriendCircleAdapter extends RcyCommonAdapter<FreshNewsBean.FreshNewsSinglesBean> {
    /**
     * Shared by every row rather than kept per post. getPraiseStr resets it to false and sets it
     * true when the current user is among the post's praisers, and the praise and cancel callbacks
     * overwrite it. It therefore describes one post only right after getPraiseStr has run for that
     * post.
     */
    public boolean isPraise = false;
    /**
     * Used for image loading, dialogs and navigation. Request callbacks cast it to Activity or
     * BaseActivity, so the comment and praise paths need a BaseActivity here or the cast throws.
     */
    private Context mContext;
    /**
     * Profile data for the header row. It stays null until setNewsBean is called, and fetchHeader
     * skips loading the name and images while it is null.
     */
    private FreshNewsBean newsBean;

    private static final int CONTENT_HEADER = 0x01;            //动态首部
    private static final int CONTENT_FOOTER = 0x02;            //动态脚部
    private static final int CONTENT_SHARE = 0x03;             //邀约
    private static final int CONTENT_RELEASE = 0x04;            //普通

    /**
     * getContentType treats position 0 as the header without looking at its bean, so the first
     * entry of datas is never rendered as a post.
     */
    public HistoryFriendCircleAdapter(Context context, List<FreshNewsBean.FreshNewsSinglesBean> datas, boolean loadMore, RecyclerView rv) {
        super(context, datas, loadMore, rv);
        this.mContext = context;
    }

    /**
     * Only stores the bean and does not redraw anything; setBgCover or a later notify call is what
     * refreshes the header.
     */
    public void setNewsBean(FreshNewsBean newsBean) {
        this.newsBean = newsBean;
    }

    /**
     * Writes into newsBean directly, so setNewsBean must have been called first. Only position 0,
     * the header row, is rebound.
     */
    public void setBgCover(String bgCover) {
        newsBean.setCover(bgCover);
        notifyItemChanged(0);
    }

    @Override
    public void convert(RcyViewHolder holder, final FreshNewsBean.FreshNewsSinglesBean freshNewsSinglesBean) {
        // The position is found by an equality lookup in mDatas. If two entries compare equal,
        // both are bound with the type of the first one.
        final int position = mDatas.indexOf(freshNewsSinglesBean);

        // Footer rows need no binding, and an unmatched type binds nothing.
        switch (getContentType(position)) {
            case CONTENT_FOOTER:
                break;
            case CONTENT_HEADER:
                fetchHeader(holder);
                break;
            case CONTENT_SHARE:
                fetchShare(holder, freshNewsSinglesBean);
                break;
            case CONTENT_RELEASE:
                fetchCommon(holder, freshNewsSinglesBean);
                break;
            default:
                break;
        }
    }

    /**
     * Binds a shared-invitation post: the author row, the delete and praise controls, the comment
     * list, and a card whose text, image, title and target user are parsed as JSON from the post
     * content.
     */
    private void fetchShare(RcyViewHolder holder, final FreshNewsBean.FreshNewsSinglesBean itemInfo) {
        ImageView user_avatar_iv = holder.getView(R.id.avatar_iv);//用户头像
        ImageView show_pop_iv = holder.getView(R.id.show_pop_iv);    //弹出菜单
        TextView since_tv = holder.getView(R.id.since_tv);            //距离时间
        TextView user_name_tv = holder.getView(R.id.nickname_iv);    //用户名称
        final TextView delete_tv = holder.getView(R.id.delete_tv);    //删除
        ImageView icon_praise_iv = holder.getView(R.id.icon_praise_iv);//点赞图标
        TextView praise_tv = holder.getView(R.id.praise_tv);            //点赞人

        ListView lv_comment = holder.getView(R.id.lv_comment);
        TextView tv_share_content = holder.getView(R.id.tv_share_content);//邀约
        TextView tv_share_title = holder.getView(R.id.tv_title);//邀约标题
        ImageView im_share = holder.getView(R.id.im_share);//邀约图像
        final View ll_share = holder.getView(R.id.ll_share);

        // A new popup, 165 by 40 dp converted to pixels, is built on every bind, so its praise and
        // comment handlers capture this row's bean.
        final TitlePopup titlePopup = new TitlePopup(mContext,
                ScreenUtils.dip2px(mContext, 165), ScreenUtils.dip2px(mContext, 40));

        user_avatar_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the post author's profile by guid.
                UserDetialInfoActivity.startMethod(mContext,itemInfo.getGuid());
            }
        });
        // The avatar path is relative and gets the resource host prepended; icon_default_boy is
        // the placeholder image.
        DouQuImageLoader.getInstance().displayImage(mContext, URL.getInstance().SHOW_RESOURSE_HOST() + itemInfo.getAvatar(), user_avatar_iv, R.drawable.icon_default_boy, 0);
        show_pop_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                titlePopup.setAnimationStyle(R.style.cricleBottomAnimation);
                titlePopup.show(v);
            }
        });
        // createTime is a string of epoch milliseconds; StringUtils.stringToLong converts it to a
        // long so a Date can be built for DateUtils to format.
        since_tv.setText(DateUtils.getTimestampString(new Date(StringUtils.stringToLong(itemInfo.getCreateTime()))));
        user_name_tv.setText(itemInfo.getNickName());
        // The delete link appears only on posts whose author guid equals the signed-in user's id.
        if (isOwnPost(itemInfo)) {
            delete_tv.setVisibility(View.VISIBLE);
        } else {
            delete_tv.setVisibility(View.GONE);
        }


        delete_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletion runs only after confirmation. On success the bean is removed from
                // mDatas and the whole list is redrawn, because every later position shifts.
                new AlertCommonDialog(mContext, "删除该条新鲜事?", "确定", "取消") {
                    @Override
                    public void onPositiveClick() {
                        super.onPositiveClick();
                        // An exception thrown while building or subscribing the request is printed
                        // and otherwise ignored.
                        try {
                            DeleteFreshnewReqDto deleteFreshnewReqDto = new DeleteFreshnewReqDto();
                            deleteFreshnewReqDto.setId(itemInfo.getId());
                            YunDanUrlService.SERVICE.deleteFreshNew(deleteFreshnewReqDto).subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new ResponseSubscriber<Object>((Activity)mContext,true) {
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
                }.show();
            }
        });

        // getPraiseStr runs here and again on the next line. Besides building the names, each call
        // recomputes isPraise for this post, and the popup setup below depends on that.
        if ("".equals(getPraiseStr(itemInfo))) {
            icon_praise_iv.setVisibility(View.GONE);
        } else {
            icon_praise_iv.setVisibility(View.VISIBLE);
        }
        praise_tv.setText(getPraiseStr(itemInfo));
        // isPraise now says whether the current user already praised this post. The popup item
        // becomes cancel (取消) or praise (点赞) and is wired to the matching request.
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
        // Comments are shown through a nested ListView adapter built from this post's own comment
        // list.
        lv_comment.setAdapter(new CommonAdapter<FreshNewsBean.FreshNewsSinglesBean.CommentsBean>(itemInfo.getComments(), mContext, R.layout.item_freshnews_reply) {
            @Override
            public void convert(com.raltavik.app.ui.adapter.base.ViewHolder holder, final FreshNewsBean.FreshNewsSinglesBean.CommentsBean item) {
                TextView tv_content = holder.getView(R.id.tv_content);
                String html;
                // A comment counts as a reply when replyGuid is non-empty and not "0". It then
                // reads "nickname回复replyNickname : text"; otherwise it reads "nickname : text".
                // Names are coloured #866E80 through Html.fromHtml.
                if (!StringUtils.isEmpty(item.getReplyGuid()) && !"0".equals(item.getReplyGuid()))
                    html = "<font color='#866E80'>" + item.getNickName() + "</font>" + "回复" + "<font color='#866E80'>" + item.getReplyNickName() + "</font>" + " : " + item.getContent();
                else
                    html = "<font color='#866E80'>" + item.getNickName() + "</font>" + " : " + item.getContent();
                tv_content.setText(Html.fromHtml(html));

                tv_content.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Tapping your own comment asks whether to delete it; tapping anyone
                        // else's opens a reply box addressed to that commenter.
                        if (UserInfo.getInstance().getId().equals(item.getGuid())) {
                            new AlertCommonDialog(mContext, "确定删除评论?", "确定", "取消") {
                                @Override
                                public void onPositiveClick() {
                                    deleteComment(itemInfo.getId(), item.getId(), item);
                                }

                                @Override
                                public void onNegativeClick() {

                                }
                            }.show();
                        } else
                            replySomebodyComment(itemInfo.getId(), item.getId(), item);
                    }
                });
            }

            // Sends the post id as fnid and the comment id as id. On success it shows a toast,
            // removes item from mDatas and redraws.
            final void deleteComment(String fid, String cid, final FreshNewsBean.FreshNewsSinglesBean.CommentsBean item) {
                DeleteCommentFreshnewReqDto dto = new DeleteCommentFreshnewReqDto();
                dto.setFnid(fid);
                dto.setId(cid);
                YunDanUrlService.SERVICE.deleteCommentFreshNew(dto).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(new ResponseSubscriber<Object>((BaseActivity) mContext,true) {
                    @Override
                    public void onSuccess(Object o) throws Exception {
                        super.onSuccess(o);
                        Toast.makeText(mContext, "删除评论成功", Toast.LENGTH_LONG).show();
                        mDatas.remove(item);
                        notifyDataSetChanged();
                    }
                });
            }

            // The request carries the post id, the tapped commenter's guid as replyGuid, and the
            // entered text.
            final void replySomebodyComment(final String fnid, final String cid, final FreshNewsBean.FreshNewsSinglesBean.CommentsBean item) {
                new InputTextDialog(mContext, "回复：" + item.getNickName()) {
                    @Override
                    public void sendKey(String key) {
                        // Every ASCII space is stripped before validation and sending, so "see
                        // you" is sent as "seeyou".
                        final String s = key.replace(" ", "");
                        // A non-empty result from REGX.illegalText becomes the alert's message and
                        // blocks the send; the alert's buttons do nothing beyond closing.
                        if (!StringUtils.isEmpty(REGX.illegalText(s))) {
                            new AlertCommonDialog(mContext, REGX.illegalText(s), "确定", null) {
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
                            commentFreshnewReqDto.setReplyGuid(item.getGuid());
                            commentFreshnewReqDto.setComment(s);
                            YunDanUrlService.SERVICE.commentFreshNew(commentFreshnewReqDto).observeOn(AndroidSchedulers.mainThread())
                                    .subscribeOn(Schedulers.io())
                                    .subscribe(new ResponseSubscriber<FreshNewsBean.FreshNewsSinglesBean.CommentsBean>((BaseActivity) mContext,true) {
                                        @Override
                                        public void onSuccess(FreshNewsBean.FreshNewsSinglesBean.CommentsBean o) throws Exception {
                                            super.onSuccess(o);
                                            // The returned comment is added to mDatas only when
                                            // the response body is non-null.
                                            if (o != null) {
                                                mDatas.add(o);
                                                notifyDataSetChanged();
                                            }
                                        }

                                        @Override
                                        public void onFailure(int code, String message) throws Exception {
                                            super.onFailure(code, message);
                                            DebugLog.toast(message);
                                        }
                                    });
                        }
                    }
                }.show();
            }
        });

        // Writes a top-level comment: the popup is dismissed first, then the text goes through the
        // same space stripping and illegal-text check as replies.
        titlePopup.comment_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                titlePopup.dismiss();
                new InputTextDialog(mContext) {
                    @Override
                    public void sendKey(final String key) {
                        final String s = key.replace(" ", "");
                        if (!StringUtils.isEmpty(REGX.illegalText(s))) {
                            new AlertCommonDialog(mContext, REGX.illegalText(s), "确定", null) {
                                @Override
                                public void onPositiveClick() {

                                }

                                @Override
                                public void onNegativeClick() {

                                }
                            }.show();
                        } else {
                            CommentFreshnewReqDto commentFreshnewReqDto = new CommentFreshnewReqDto();
                            // Unlike the reply path, this request sets no replyGuid.
                            commentFreshnewReqDto.setFnid(itemInfo.getId());
                            commentFreshnewReqDto.setComment(s);
                            YunDanUrlService.SERVICE.commentFreshNew(commentFreshnewReqDto).observeOn(AndroidSchedulers.mainThread())
                                    .subscribeOn(Schedulers.io())
                                    .subscribe(new ResponseSubscriber<FreshNewsBean.FreshNewsSinglesBean.CommentsBean>((BaseActivity) mContext,true) {

                                        @Override
                                        public void onSuccess(FreshNewsBean.FreshNewsSinglesBean.CommentsBean o) throws Exception {
                                            super.onSuccess(o);
                                            if (o != null) {
                                                // The new comment is appended to this post's comment
                                                // list, which the nested comment adapter was built
                                                // from, and then the outer list is redrawn.
                                                itemInfo.getComments().add(o);
                                                notifyDataSetChanged();
                                            }
                                        }

                                        @Override
                                        public void onFailure(int code, String message) throws Exception {
                                            super.onFailure(code, message);
                                            DebugLog.toast(message);
                                        }
                                    });
                        }
                    }
                }.show();
            }
        });

        // The post content is parsed as JSON. When parsing yields null, the card's text, image,
        // title and click handler are not set in this bind.
        FreshNewsBean.ShareBean shareBean = JsonUtils.fromJSON(FreshNewsBean.ShareBean.class, itemInfo.getContent());
        if (shareBean != null) {
            tv_share_content.setText(shareBean.getText());
            String imageUrl;
            // Image URLs starting with "http" (https included) are used as they are. Others are
            // treated as relative, so "/img/a.png" becomes SHOW_RESOURSE_HOST() + "/img/a.png".
            if (shareBean.getImgUrl().startsWith("http"))
                imageUrl = shareBean.getImgUrl();
            else
                imageUrl = URL.getInstance().SHOW_RESOURSE_HOST() + shareBean.getImgUrl();
            DouQuImageLoader.getInstance().displayImage(mContext, imageUrl, im_share, 0, 0);
            tv_share_title.setText(shareBean.getContent());
            // Tapping the card opens the profile whose guid is stored in the shared content, not
            // the post author's.
            ll_share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UserDetialInfoActivity.startMethod(mContext,shareBean.getGuid());
                }
            });
        }
    }

    //普通动态
    private void fetchCommon(RcyViewHolder holder, final FreshNewsBean.FreshNewsSinglesBean itemInfo) {
        // Binds a plain post with the same author, delete, praise, popup and comment handling as
        // fetchShare, plus text content and a nine-grid of pictures.
        ImageView user_avatar_iv = holder.getView(R.id.avatar_iv);//用户头像
        ImageView show_pop_iv = holder.getView(R.id.show_pop_iv);    //弹出菜单
        TextView since_tv = holder.getView(R.id.since_tv);            //距离时间
        TextView user_name_tv = holder.getView(R.id.nickname_iv);    //用户名称
        final TextView delete_tv = holder.getView(R.id.delete_tv);    //删除
        ImageView icon_praise_iv = holder.getView(R.id.icon_praise_iv);//点赞图标
        TextView praise_tv = holder.getView(R.id.praise_tv);            //点赞人

        TextView user_content_tv = holder.getView(R.id.content_tv);
        ListView lv_comment = holder.getView(R.id.lv_comment);
        NineGridView nineGrid = holder.getView(R.id.gv_nine);

        // As in fetchShare, one popup is built per bind so its handlers capture this post.
        final TitlePopup titlePopup = new TitlePopup(mContext,
                ScreenUtils.dip2px(mContext, 165), ScreenUtils.dip2px(mContext, 40));

        user_avatar_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserDetialInfoActivity.startMethod(mContext,itemInfo.getGuid());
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
        // Plain posts show the content field as text, whereas share posts parse that same field as
        // JSON.
        user_content_tv.setText(itemInfo.getContent());
        if (isOwnPost(itemInfo)) {
            delete_tv.setVisibility(View.VISIBLE);
        } else {
            delete_tv.setVisibility(View.GONE);
        }


        delete_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same confirm-then-delete flow as share posts, removing the bean from mDatas
                // on success.
                new AlertCommonDialog(mContext, "删除该条新鲜事?", "确定", "取消") {
                    @Override
                    public void onPositiveClick() {
                        super.onPositiveClick();
                        try {
                            DeleteFreshnewReqDto deleteFreshnewReqDto = new DeleteFreshnewReqDto();
                            deleteFreshnewReqDto.setId(itemInfo.getId());
                            YunDanUrlService.SERVICE.deleteFreshNew(deleteFreshnewReqDto).observeOn(AndroidSchedulers.mainThread())
                                    .subscribeOn(Schedulers.io())
                                    .subscribe(new ResponseSubscriber<Object>((Activity)mContext,true) {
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
                }.show();
            }
        });

        // isPraise is read only after getPraiseStr has recomputed it for this post.
        if ("".equals(getPraiseStr(itemInfo))) {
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
        lv_comment.setAdapter(new CommonAdapter<FreshNewsBean.FreshNewsSinglesBean.CommentsBean>(itemInfo.getComments(), mContext, R.layout.item_freshnews_reply) {
            @Override
            public void convert(com.raltavik.app.ui.adapter.base.ViewHolder holder, final FreshNewsBean.FreshNewsSinglesBean.CommentsBean item) {
                TextView tv_content = holder.getView(R.id.tv_content);
                String html;
                // Same reply-or-comment formatting rule as in fetchShare, keyed on replyGuid being
                // non-empty and not "0".
                if (!StringUtils.isEmpty(item.getReplyGuid()) && !"0".equals(item.getReplyGuid()))
                    html = "<font color='#866E80'>" + item.getNickName() + "</font>" + "回复" + "<font color='#866E80'>" + item.getReplyNickName() + "</font>" + " : " + item.getContent();
                else
                    html = "<font color='#866E80'>" + item.getNickName() + "</font>" + " : " + item.getContent();
                tv_content.setText(Html.fromHtml(html));

                tv_content.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Your own comment leads to a delete confirmation; anyone else's opens the
                        // reply dialog.
                        if (UserInfo.getInstance().getId().equals(item.getGuid())) {
                            new AlertCommonDialog(mContext, "确定删除评论?", "确定", "取消") {
                                @Override
                                public void onPositiveClick() {
                                    deleteComment(itemInfo.getId(), item.getId(), item);
                                }

                                @Override
                                public void onNegativeClick() {

                                }
                            }.show();
                        } else
                            replySomebodyComment(itemInfo.getId(), item.getId(), item);
                    }
                });
            }

            final void deleteComment(String fid, String cid, final FreshNewsBean.FreshNewsSinglesBean.CommentsBean item) {
                DeleteCommentFreshnewReqDto dto = new DeleteCommentFreshnewReqDto();
                dto.setFnid(fid);
                dto.setId(cid);
                YunDanUrlService.SERVICE.deleteCommentFreshNew(dto).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(new ResponseSubscriber<Object>((BaseActivity) mContext,true) {
                    @Override
                    public void onSuccess(Object o) throws Exception {
                        super.onSuccess(o);
                        Toast.makeText(mContext, "删除评论成功", Toast.LENGTH_LONG).show();
                        mDatas.remove(item);
                        notifyDataSetChanged();
                    }
                });
            }

            final void replySomebodyComment(final String fnid, final String cid, final FreshNewsBean.FreshNewsSinglesBean.CommentsBean item) {
                new InputTextDialog(mContext, "回复：" + item.getNickName()) {
                    @Override
                    public void sendKey(String key) {
                        // Spaces are stripped and the text is checked by REGX.illegalText before
                        // anything is sent.
                        final String s = key.replace(" ", "");
                        if (!StringUtils.isEmpty(REGX.illegalText(s))) {
                            new AlertCommonDialog(mContext, REGX.illegalText(s), "确定", null) {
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
                            commentFreshnewReqDto.setReplyGuid(item.getGuid());
                            commentFreshnewReqDto.setComment(s);
                            YunDanUrlService.SERVICE.commentFreshNew(commentFreshnewReqDto).observeOn(AndroidSchedulers.mainThread())
                                    .subscribeOn(Schedulers.io())
                                    .subscribe(new ResponseSubscriber<FreshNewsBean.FreshNewsSinglesBean.CommentsBean>((BaseActivity) mContext,true) {
                                        @Override
                                        public void onSuccess(FreshNewsBean.FreshNewsSinglesBean.CommentsBean o) throws Exception {
                                            super.onSuccess(o);
                                            if (o != null) {
                                                // A non-null returned reply is added to mDatas and
                                                // the list is redrawn.
                                                mDatas.add(o);
                                                notifyDataSetChanged();
                                            }
                                        }

                                        @Override
                                        public void onFailure(int code, String message) throws Exception {
                                            super.onFailure(code, message);
                                            DebugLog.toast(message);
                                        }
                                    });
                        }
                    }
                }.show();
            }
        });

        titlePopup.comment_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                titlePopup.dismiss();
                new InputTextDialog(mContext) {
                    @Override
                    public void sendKey(final String key) {
                        // The top-level comment flow; rejected text shows REGX.illegalText's
                        // message instead of sending.
                        final String s = key.replace(" ", "");
                        if (!StringUtils.isEmpty(REGX.illegalText(s))) {
                            new AlertCommonDialog(mContext, REGX.illegalText(s), "确定", null) {
                                @Override
                                public void onPositiveClick() {

                                }

                                @Override
                                public void onNegativeClick() {

                                }
                            }.show();
                        } else {
                            CommentFreshnewReqDto commentFreshnewReqDto = new CommentFreshnewReqDto();
                            commentFreshnewReqDto.setFnid(itemInfo.getId());
                            commentFreshnewReqDto.setComment(s);
                            YunDanUrlService.SERVICE.commentFreshNew(commentFreshnewReqDto).observeOn(AndroidSchedulers.mainThread())
                                    .subscribeOn(Schedulers.io())
                                    .subscribe(new ResponseSubscriber<FreshNewsBean.FreshNewsSinglesBean.CommentsBean>((BaseActivity) mContext,true) {

                                        @Override
                                        public void onSuccess(FreshNewsBean.FreshNewsSinglesBean.CommentsBean o) throws Exception {
                                            super.onSuccess(o);
                                            if (o != null) {
                                                // Appends the returned comment to this post's
                                                // comment list and redraws the outer list.
                                                itemInfo.getComments().add(o);
                                                notifyDataSetChanged();
                                            }
                                        }

                                        @Override
                                        public void onFailure(int code, String message) throws Exception {
                                            super.onFailure(code, message);
                                            DebugLog.toast(message);
                                        }
                                    });
                        }
                    }
                }.show();
            }
        });


        //图片
        final List<String> urls = itemInfo.getPics();
        // One ImageInfo is built per picture path. The big image is always the host plus the path,
        // and thumbnails differ only when there is more than one picture.
        final ArrayList<ImageInfo> imageInfo = new ArrayList<>();
        // A null picture list leaves imageInfo empty, so the grid gets no cells.
        if (urls != null)
            for (String url : urls) {
                ImageInfo info = new ImageInfo();
                info.setBigImageUrl(URL.getInstance().SHOW_RESOURSE_HOST() + url);
                // With several pictures each thumbnail points to a small variant. replace swaps
                // every dot, so "/p/a.jpg" becomes "/p/a_small.jpg" and "p/a.jpg" becomes
                // "p/asmall.jpg". A single picture uses the full image as its thumbnail.
                if (urls.size() > 1) {
                    if (url.startsWith("/"))
                        url = url.replace(".", "_small.");
                    else
                        url = url.replace(".", "small.");
                    info.setThumbnailUrl(URL.getInstance().SHOW_RESOURSE_HOST() + url);
                } else
                    info.setThumbnailUrl(URL.getInstance().SHOW_RESOURSE_HOST() + url);
                imageInfo.add(info);
            }
        // Tapping a cell opens the preview activity with the tapped index and the paths converted
        // by setData; mContext must be an Activity for the cast.
        nineGrid.setAdapter(new NineGridViewAdapter(mContext, imageInfo) {
            @Override
            protected void onImageItemClick(Context context, NineGridView nineGridView, int index, List<ImageInfo> imageInfo) {
                super.onImageItemClick(context, nineGridView, index, imageInfo);
                MImagePreviewDelActivity.startMethod((Activity) mContext, setData(urls), index, false, 0);
            }
        });
        // A lone picture is shown with ratio 1; other counts are left to the grid's own sizing.
        if (urls != null && urls.size() == 1) {
            nineGrid.setSingleImageRatio(1);
        }
    }

    //头部
    private void fetchHeader(RcyViewHolder holder) {
        // Binds the header from newsBean rather than from mDatas: avatar, nickname and cover
        // image, plus a reminder bar that can be closed.
        TextView tv_nickname = holder.getView(R.id.tv_nickname);
        ImageView iv_top_bg = holder.getView(R.id.iv_top_bg);
        ImageView iv_avatar = holder.getView(R.id.iv_avatar);

        final View rlRemind = holder.getView(R.id.rl_remind);
        View imDeleteRemind = holder.getView(R.id.im_delete_remind);
        // Closing the reminder only hides the view; no field records that it was closed.
        imDeleteRemind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rlRemind.setVisibility(View.GONE);
            }
        });

        // While newsBean is null, the avatar, name and cover are not loaded, though the click
        // handlers below are still attached.
        if (newsBean != null) {
            // icon_default_boy is the avatar placeholder and novelty_head_bg the cover
            // placeholder.
            DouQuImageLoader.getInstance().displayImage(mContext, URL.getInstance().SHOW_RESOURSE_HOST() + newsBean.getAvatar(), iv_avatar, R.drawable.icon_default_boy, 0);
            tv_nickname.setText(newsBean.getNickName());
            DouQuImageLoader.getInstance().displayImage(mContext, URL.getInstance().SHOW_RESOURSE_HOST() + newsBean.getCover(), iv_top_bg, R.drawable.novelty_head_bg, 0);
        }

        iv_avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The avatar tap does nothing until newsBean is set.
                if (newsBean != null)
                    UserDetialInfoActivity.startMethod(mContext, newsBean.getGuid());
            }
        });

        iv_top_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the owner of the shown profile can trigger changeCover; the subclass
                // handles it, and setBgCover can then push the new cover into the header.
                if (newsBean != null && UserInfo.getInstance().getId().equals(newsBean.getGuid())) {
                    changeCover();
                }
            }
        });
    }

    @Override
    public int getmLayoutId(int position) {
        // Picks the row layout from the same getContentType that convert uses; an unmatched type
        // leaves layoutId at 0.
        int layoutId = 0;
        switch (getContentType(position)) {
            case CONTENT_FOOTER:
                layoutId = R.layout.item_list_footer;
                break;
            case CONTENT_HEADER:
                layoutId = R.layout.novelty_head_layout_new;
                break;
            case CONTENT_SHARE:
                layoutId = R.layout.item_friend_circle_share;
                break;
            case CONTENT_RELEASE:
                layoutId = R.layout.item_friend_circle;
                break;
            default:
                break;
        }
        return layoutId;
    }

    public int getContentType(int position) {
        int type;
        // Position 0 is the header whatever its bean. Later entries are plain posts when
        // sourceType equals "1", and share posts for any other value, null included.
        if (position == 0)//首部
            type = CONTENT_HEADER;
        else if ("1".equals(mDatas.get(position).getSourceType()))
            type = CONTENT_RELEASE;
        else
            type = CONTENT_SHARE;
        return type;
    }


    /**
     * 是否显示删除按钮（仅自己的动态）
     */
    private boolean isOwnPost(FreshNewsBean.FreshNewsSinglesBean itemInfo) {
        // The signed-in user's id is the receiver of equals, so it must be non-null.
        return UserInfo.getInstance().getId().equals(itemInfo.getGuid());
    }

    /**
     * 点赞字符串
     */
    private String getPraiseStr(FreshNewsBean.FreshNewsSinglesBean itemInfo) {
        String nameStr = "";
        // Resetting here means each call recomputes isPraise for this post alone.
        isPraise = false;
        // A null praise list returns "" and leaves isPraise false.
        if (itemInfo.getPraises() == null) {
            return "";
        } else {
            for (int i = 0; i < itemInfo.getPraises().size(); i++) {
                // Each name is prepended with a full-width comma, so the last praiser in the list
                // comes first: praises [A, B] give "A，" and then "B，A，".
                nameStr = itemInfo.getPraises().get(i).getNickName() + "，" + nameStr;
                // The praiser's guid is trimmed before it is compared with the user's id.
                if (UserInfo.getInstance().getId().equals(itemInfo.getPraises().get(i).getGuid().trim()))
                    isPraise = true;
            }
            // An empty list also returns "". Otherwise the trailing comma is cut, turning "B，A，"
            // into "B，A".
            if (nameStr.length() == 0) {
                return "";
            } else {
                return nameStr.substring(0, nameStr.length() - 1);
            }
        }
    }

    private void sendComment(String fnid, String key, List<FreshNewsBean.FreshNewsSinglesBean.CommentsBean> mdata, CommonAdapter adapter) {

    }

    /**
     * 取消点赞
     */
    private void cancelFreshNewsPraise(final FreshNewsBean.FreshNewsSinglesBean itemInfo, final TitlePopup titlePopup) {
        // Sends the post id; the local praise list changes only after the server reports success.
        PraiseFreshnewReqDto praiseFreshnewReqDto = new PraiseFreshnewReqDto();
        praiseFreshnewReqDto.setFnid(itemInfo.getId());
        YunDanUrlService.SERVICE.cancelPraiseFreshNew(praiseFreshnewReqDto).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new ResponseSubscriber<Object>((BaseActivity) mContext,false) {
                    @Override
                    public void onSuccess(Object o) throws Exception {
                        super.onSuccess(o);
                        isPraise = false;
                        // Removes every praise whose guid equals the user's id. Removing through
                        // the iterator is what allows removal during the loop; then the list is
                        // redrawn and the popup closed.
                        Iterator<FreshNewsBean.FreshNewsSinglesBean.PraisesBean> iterator = itemInfo.getPraises().iterator();
                        while (iterator.hasNext()) {
                            if (iterator.next().getGuid().equals(UserInfo.getInstance().getId())) {
                                iterator.remove();
                            }
                        }
                        notifyDataSetChanged();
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
     * 点赞
     */
    private void freshNewsPraise(final FreshNewsBean.FreshNewsSinglesBean itemInfo, final TitlePopup titlePopup) {
        // Sends the post id, and on success records the like locally and closes the popup.
        PraiseFreshnewReqDto praiseFreshnewReqDto = new PraiseFreshnewReqDto();
        praiseFreshnewReqDto.setFnid(itemInfo.getId());
        YunDanUrlService.SERVICE.praiseFreshNew(praiseFreshnewReqDto).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new ResponseSubscriber<Object>((BaseActivity) mContext,false) {
                    @Override
                    public void onSuccess(Object o) throws Exception {
                        super.onSuccess(o);
                        isPraise = true;
                        // The like is added to the local list instead of reloading the post; a
                        // post sent without a praise list gets one first.
                        if (itemInfo.getPraises() == null) itemInfo.setPraises(new ArrayList<>());
                        // The local praise carries the user's nickname and id. Because
                        // getPraiseStr prepends names, this one appears first in the praise line
                        // on the next bind.
                        itemInfo.getPraises().add(new FreshNewsBean.FreshNewsSinglesBean.PraisesBean(UserInfo.getInstance().getNickname(), UserInfo.getInstance().getId()));
                        notifyDataSetChanged();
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
     * Called from the header when the profile owner taps the cover.
     */
    public abstract void changeCover();

    public abstract void onInterfaceRefresh();

    private ArrayList<ImageItem> setData(List<String> list) {
        ArrayList<ImageItem> imageItemList = new ArrayList<>();
        for (String path : list) {
            ImageItem imageItem = new ImageItem();
            if (path.startsWith("http://"))
                imageItem.path = path;
            else
                imageItem.path = URL.getInstance().SHOW_RESOURSE_HOST() + path;
            imageItemList.add(imageItem);
        }

        return imageItemList;

    }
}
