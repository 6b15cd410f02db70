/*
 * Renders a social feed in a RecyclerView as a header row, one row per post in the shared list,
 * and a footer row. The header shows the current user's avatar, nickname, cover image and a
 * new-message banner. Each post row is either a plain post with a nine-image grid or a shared item
 * whose content string is parsed as JSON. Both post rows bind the author, a timestamp, a delete
 * button, a praise line, a comment list and a popup for praising and commenting. Every network
 * action builds a request DTO, runs it on the io scheduler and handles the result on the main
 * thread, where success handlers edit the list in place and call notifyDataSetChanged. Adapter
 * positions are offset by one from data indices because of the header, and subclasses supply
 * changeCover for taps on the cover image.
 */
package com.raltavik.app.ui.adapter.freshnews;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.http.ResponseSubscriber;
import com.http.YunDanUrlService;
import com.http.model.request.CommentFreshnewReqDto;
import com.http.model.request.DeleteCommentFreshnewReqDto;
import com.http.model.request.DeleteFreshnewReqDto;
import com.http.model.request.PraiseFreshnewReqDto;
import com.hyphenate.util.DateUtils;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.view.CropImageView;
import com.raltavik.app.R;
import com.raltavik.app.config.REGX;
import com.raltavik.app.config.URL;
import com.raltavik.app.function.DouQuImageLoader;
import com.raltavik.app.function.ImagePickerImageLoader;
import com.raltavik.app.ui.BaseActivity;
import com.raltavik.app.ui.activity.HistoryFreshNewsActivity;
import com.raltavik.app.ui.activity.MImagePreviewDelActivity;
import com.raltavik.app.ui.activity.PushReFreshListActivity;
import com.raltavik.app.ui.activity.UserDetialInfoActivity;
import com.raltavik.app.ui.adapter.base.CommonAdapter;
import com.raltavik.app.ui.adapter.base.ViewHolder;
import com.raltavik.app.ui.dialog.AlertCommonDialog;
import com.raltavik.app.ui.dialog.InputTextDialog;
import com.raltavik.app.ui.model.EventBusMsgInfo;
import com.raltavik.app.ui.model.FreshNewsBean;
import com.raltavik.app.ui.model.UserInfo;
import com.raltavik.app.ui.widghts.ListViewForScroll;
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

/**
 * 朋友圈Adapter
 */
public abstract class FriendCircleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Shared by every holder in this adapter, not kept per post. getPraiseStr resets it to false
     * and sets it to true when the current user is among the post's praisers. bind reads it right
     * after that call to choose the popup's label and action, and the praise and cancel success
     * handlers overwrite it.
     */
    public boolean isPraise = false;

    /**
     * View types returned by getItemViewType and matched in onCreateViewHolder and
     * onBindViewHolder. CONTENT_FOOTER has no case in onBindViewHolder, so footer rows are created
     * but never bound.
     */
    private static final int CONTENT_HEADER = 1;
    private static final int CONTENT_FOOTER = 2;
    private static final int CONTENT_SHARE = 3;
    private static final int CONTENT_RELEASE = 4;
    private Context mContext;
    /**
     * The constructor replaces this empty list with the caller's list reference. The caller and
     * every success handler below therefore work on the same list object, and removals or
     * additions here are visible to the caller.
     */
    private List<FreshNewsBean.FreshNewsSinglesBean> mDatas = new ArrayList<>();
    private OnRecyclerViewItemClickListener listener;
    /**
     * Cover image URL for the header. It is loaded only when non-empty; otherwise the header keeps
     * whatever image its view already shows.
     */
    private String bgCover;

    /**
     * Besides storing the context and list, this configures the process-wide ImagePicker singleton
     * through initImagePicker, so creating the adapter changes picker settings for any other
     * screen that uses it.
     */
    public FriendCircleAdapter(Context context, List<FreshNewsBean.FreshNewsSinglesBean> datas) {
        mContext = context;
        mDatas = datas;
        initImagePicker();
    }

    /**
     * 设置RecyclerView的Click事件
     *
     * @param listener
     */
    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        // Read by the holders' onClick, which null-checks it, so leaving it unset is allowed.
        this.listener = listener;
    }

    /**
     * 设置背景图
     *
     * @param bgCover
     */
    public void setBgCover(String bgCover) {
        this.bgCover = bgCover;
        // A full data-set change rebinds the header too, and HeadViewHolder.bind picks up the new
        // cover from this field.
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each type gets its own layout and holder class. An unknown type yields null, but
        // getItemViewType only returns the four constants.
        return viewType == CONTENT_HEADER ? new HeadViewHolder(LayoutInflater.from(mContext).inflate(R.layout.novelty_head_layout_new, parent, false)) :
                viewType == CONTENT_FOOTER ? new FooterViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_list_footer, parent, false)) :
                        viewType == CONTENT_SHARE ? new ShareViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_friend_circle_share, parent, false)) :
                                viewType == CONTENT_RELEASE ? new FreshNewViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_friend_circle, parent, false)) : null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every bind call gets position - 1 because adapter position 0 is the header. For example,
        // adapter position 3 binds mDatas.get(2). The header receives -1, which its bind ignores.
        int type = getItemViewType(position);
        switch (type) {
            case CONTENT_HEADER:
                HeadViewHolder headViewHolder = (HeadViewHolder) holder;
                headViewHolder.bind(position - 1);
                break;
            case CONTENT_SHARE:
                ShareViewHolder shareViewHolder = (ShareViewHolder) holder;
                shareViewHolder.bind(position - 1);
                break;
            case CONTENT_RELEASE:
                FreshNewViewHolder freshNewViewHolder = (FreshNewViewHolder) holder;
                freshNewViewHolder.bind(position - 1);
                break;
        }
    }

    @Override
    public int getItemCount() {
        // One extra row for the header and one for the footer. An empty list still gives 2 rows,
        // header and footer, and no post rows.
        return mDatas.size() + 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is the header and the last position is the footer. Anything in between is a
        // plain post when sourceType equals "1", and a share row for every other value, including
        // null. Example with 3 posts: the count is 5, positions 1 to 3 read indices 0 to 2, and
        // position 4 is the footer.
        return position == 0 ? CONTENT_HEADER :
                position == getItemCount() - 1 ? CONTENT_FOOTER :
                        "1".equals(mDatas.get(position - 1).getSourceType()) ? CONTENT_RELEASE : CONTENT_SHARE;
    }

    //意思是如果这个帖子的id和个人的id相同
    private boolean isOwnPost(int position) {
        // Takes a data index, not an adapter position. It calls equals on the current user's id,
        // so that id must be non-null here; a null post guid just gives false.
        return UserInfo.getInstance().getId().equals(mDatas.get(position).getGuid());
    }

    /**
     * Holds the load-more text and progress bar views. Nothing in this adapter changes them after
     * lookup.
     */
    public class FooterViewHolder extends RecyclerView.ViewHolder {

        public TextView tvItemFooterLoadMore;
        public ProgressBar pbItemFooterLoading;

        public FooterViewHolder(View itemView) {
            super(itemView);
            tvItemFooterLoadMore = (TextView) itemView.findViewById(R.id.tv_item_footer_load_more);
            pbItemFooterLoading = (ProgressBar) itemView.findViewById(R.id.pb_item_footer_loading);
        }
    }

    /**
     * Binds the current user's profile from the UserInfo singleton, the cover from bgCover, and
     * the pending-push banner from the static EventBusMsgInfo.pushNew.
     */
    public class HeadViewHolder extends RecyclerView.ViewHolder {

        private ImageView iv_top_bg;
        private ImageView iv_avatar;
        private TextView tv_nickname;
        private RelativeLayout rl_backgroud;
        private View ll_remind;
        private ImageView im_remind;
        private TextView tv_remind;
        View rlRemind;
        View imDeleteRemind;

        public HeadViewHolder(View itemView) {
            super(itemView);
            iv_top_bg = (ImageView) itemView.findViewById(R.id.iv_top_bg);
            iv_avatar = (ImageView) itemView.findViewById(R.id.iv_avatar);
            tv_nickname = (TextView) itemView.findViewById(R.id.tv_nickname);
               /*朋友圈消息*/
            rlRemind = itemView.findViewById(R.id.rl_remind);
            // rl_remind is made visible whenever a header holder is created. The close icon hides
            // it only on this holder instance, and bind never shows it again.
            rlRemind.setVisibility(View.VISIBLE);
            imDeleteRemind = itemView.findViewById(R.id.im_delete_remind);
            imDeleteRemind.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    rlRemind.setVisibility(View.GONE);
                }
            });
            ll_remind = itemView.findViewById(R.id.ll_remind);
            im_remind = (ImageView) itemView.findViewById(R.id.im_remind);
            tv_remind = (TextView) itemView.findViewById(R.id.tv_remind);
            ll_remind.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // After opening the push list, pushNew is cleared, and notifyItemChanged(0)
                    // rebinds the header. Because pushNew is now null, bind hides ll_remind. If
                    // the clear came after the notify, the rebind could still see the old value.
                    mContext.startActivity(new Intent(mContext, PushReFreshListActivity.class));
                    EventBusMsgInfo.pushNew = null;
                    notifyItemChanged(0);
                }
            });

            // The constructor sets nickname and avatar once for the first frame, and bind sets
            // them again so a rebind reflects profile changes.
            tv_nickname.setText(UserInfo.getInstance().getNickname());

            // The avatar URL is the resource host followed by the stored avatar path.
            // icon_default_boy is passed as the fallback image.
            DouQuImageLoader.getInstance().displayImage(mContext, (URL.getInstance().SHOW_RESOURSE_HOST() + UserInfo.getInstance().getAvatar()), iv_avatar, R.drawable.icon_default_boy, 0);

            //头像点击进入查看历史发布 应该去个人历史页
            iv_avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, HistoryFreshNewsActivity.class);
                    // Passes the current user's id under the "guid" extra, so the history screen
                    // lists this user's own posts.
                    intent.putExtra("guid", UserInfo.getInstance().getId());
                    mContext.startActivity(intent);
                }
            });

            iv_top_bg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Delegates to the subclass; the adapter itself does no picking or uploading.
                    changeCover();
                }
            });
        }

        /**
         * The index argument is ignored; everything shown comes from global state and bgCover.
         */
        public void bind(int position) {
            DouQuImageLoader.getInstance().displayImage(mContext, (URL.getInstance().SHOW_RESOURSE_HOST() + UserInfo.getInstance().getAvatar()), iv_avatar, R.drawable.icon_default_boy, 0);

            tv_nickname.setText(UserInfo.getInstance().getNickname());
            if (!TextUtils.isEmpty(bgCover))
                DouQuImageLoader.getInstance().displayImage(mContext, bgCover, iv_top_bg, R.drawable.novelty_head_bg, 0);
            /*推送模型*/
            if (EventBusMsgInfo.pushNew != null) {
                DouQuImageLoader.getInstance().displayImage(mContext, (URL.getInstance().SHOW_RESOURSE_HOST() + EventBusMsgInfo.pushNew.getUserAvatar()), im_remind, R.drawable.icon_default_boy, 8);
                tv_remind.setText(EventBusMsgInfo.pushNew.getCount() + "条新消息");
                ll_remind.setVisibility(View.VISIBLE);
            } else {
                ll_remind.setVisibility(View.GONE);
            }
        }

    }

    //普通帖子的item
    public class FreshNewViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView user_avatar_iv;
        private TextView user_name_tv;
        private TextView user_content_tv;
        private TextView delete_tv;
        private LinearLayout praise_ll;
        private ImageView icon_praise_iv;
        private TextView praise_tv;
        private TextView click_praise_tv;
        private ListViewForScroll user_comment_replys_lv;
        private TextView since_tv;
        private ImageView show_pop_iv;
        private LinearLayout share_ll;
        private ImageView share_pic_iv;
        private TextView share_content_tv;
        private List<ImageView> imageViews = new ArrayList<>();
        private ListView lv_comment;
        private FreshNewsCommentAdapter commentAdapter;
        private NineGridView nineGrid;
        private TitlePopup titlePopup;
        /**
         * Data index from the latest bind, reported to the listener by onClick.
         */
        private int clickPosition;

        public FreshNewViewHolder(View v) {
            super(v);
            user_avatar_iv = (ImageView) v.findViewById(R.id.avatar_iv);
            user_name_tv = (TextView) v.findViewById(R.id.nickname_iv);
            user_content_tv = (TextView) v.findViewById(R.id.content_tv);
            delete_tv = (TextView) v.findViewById(R.id.delete_tv);
            praise_tv = (TextView) v.findViewById(R.id.praise_tv);
            icon_praise_iv = (ImageView) v.findViewById(R.id.icon_praise_iv);
            praise_ll = (LinearLayout) v.findViewById(R.id.praise_ll);
            click_praise_tv = (TextView) v.findViewById(R.id.click_praise_tv);

            nineGrid = (NineGridView) v.findViewById(R.id.gv_nine);
            show_pop_iv = (ImageView) v.findViewById(R.id.show_pop_iv);
            share_ll = (LinearLayout) v.findViewById(R.id.share_ll);
            share_pic_iv = (ImageView) v.findViewById(R.id.share_pic_iv);
            share_content_tv = (TextView) v.findViewById(R.id.share_content_tv);
            since_tv = (TextView) v.findViewById(R.id.since_tv);
            lv_comment = (ListView) v.findViewById(R.id.lv_comment);
        }

        /**
         * Every handler created here captures the data index from this bind and reads mDatas at
         * click time. Correct targeting relies on the list being rebound after it changes, which
         * each success handler's notifyDataSetChanged does.
         */
        public void bind(final int position) {
            clickPosition = position;
            user_avatar_iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserDetialInfoActivity.startMethod(mContext, mDatas.get(position).getGuid());
                }
            });
            //为当前的item 设置头像
            DouQuImageLoader.getInstance().displayImage(mContext, URL.getInstance().SHOW_RESOURSE_HOST() + mDatas.get(position).getAvatar(), user_avatar_iv, R.drawable.icon_default_boy, 0);
            // A fresh popup is built on every bind, sized 165 by 40 dp converted to pixels, so
            // label and listeners set below never leak from a previously bound post.
            titlePopup = new TitlePopup(mContext, ScreenUtils.dip2px(mContext, 165), ScreenUtils.dip2px(mContext, 40));
            //更多点击事件
            show_pop_iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    titlePopup.setAnimationStyle(R.style.cricleBottomAnimation);
                    titlePopup.show(v);
                }
            });
            // createTime is a numeric string of epoch milliseconds, converted by
            // StringUtils.stringToLong and formatted by DateUtils as a timestamp string.
            long millis = StringUtils.stringToLong(mDatas.get(position).getCreateTime());
            Date date = new Date(millis);
            since_tv.setText(DateUtils.getTimestampString(date));
            user_name_tv.setText(mDatas.get(position).getNickName());
            user_content_tv.setText(mDatas.get(position).getContent());

            // The delete action is shown only on the current user's own posts.
            if (isOwnPost(position)) {
                delete_tv.setVisibility(View.VISIBLE);
            } else {
                delete_tv.setVisibility(View.GONE);
            }

            //删除帖子
            delete_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the positive button sends a request; the negative button does nothing.
                    new AlertCommonDialog(mContext, "确认删除？", "确认", "取消") {
                        @Override
                        public void onPositiveClick() {
                            try {
                                DeleteFreshnewReqDto deleteFreshnewReqDto = new DeleteFreshnewReqDto();
                                deleteFreshnewReqDto.setId(mDatas.get(position).getId());
                                // subscribeOn(io) runs the request off the UI thread, and
                                // observeOn(mainThread) delivers onSuccess and onFailure on the UI
                                // thread, where touching mDatas and notifying the adapter is
                                // allowed.
                                YunDanUrlService.SERVICE.deleteFreshNew(deleteFreshnewReqDto)
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribeOn(Schedulers.io())
                                        .subscribe(new ResponseSubscriber<Object>((Activity) mContext, true) {
                                            @Override
                                            public void onSuccess(Object o) throws Exception {
                                                super.onSuccess(o);
                                                // Removes the post at the index captured at bind,
                                                // then rebinds every row so later posts shift up by
                                                // one and get their new indices.
                                                mDatas.remove(position);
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

            // Each call to getPraiseStr rescans the praises and resets isPraise, so the call below
            // leaves isPraise set for this post. An empty name string hides the praise icon.
            if ("".equals(getPraiseStr(position))) {
                icon_praise_iv.setVisibility(View.GONE);
            } else {
                icon_praise_iv.setVisibility(View.VISIBLE);
            }
            praise_tv.setText(getPraiseStr(position));

            //设置标题 是点赞还是取消点赞
            if (isPraise) {
                titlePopup.setIsPraiseText("取消");
                titlePopup.setPraiseClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        cancelFreshNewsPraise(position);
                    }
                });
            } else {
                titlePopup.setIsPraiseText("点赞");
                titlePopup.setPraiseClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        freshNewsPraise(position);
                    }
                });
            }

            //朋友圈评论适配器
            lv_comment.setAdapter(new CommonAdapter<FreshNewsBean.FreshNewsSinglesBean.CommentsBean>(mDatas.get(position).getComments(), mContext, R.layout.item_freshnews_reply) {
                @Override
                public void convert(ViewHolder holder, final FreshNewsBean.FreshNewsSinglesBean.CommentsBean item) {
                    TextView tv_content = holder.getView(R.id.tv_content);
                    String html;
                    // A reply guid that is empty or "0" marks a top-level comment rendered as
                    // "name : text". Any other value renders "name回复target : text". Example:
                    // nickName A, replyGuid "12", replyNickName B, content hi gives "A回复B : hi",
                    // with both names in the #866E80 font color.
                    if (StringUtils.isEmpty(item.getReplyGuid()) || "0".equals(item.getReplyGuid())) {
                        html = "<font color='#866E80'>" + item.getNickName() + "</font> : " + item.getContent();
                    } else {
                        html = "<font color='#866E80'>" + item.getNickName() + "</font>回复<font color='#866E80'>" + item.getReplyNickName() + "</font> : " + item.getContent();
                    }
                    tv_content.setText(Html.fromHtml(html));
                    tv_content.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Tapping your own comment asks to delete it; tapping anyone else's
                            // opens a reply dialog addressed to that commenter.
                            if (UserInfo.getInstance().getId().equals(item.getGuid())) {
                                new AlertCommonDialog(mContext, "确定删除评论?", "确定", "取消") {
                                    @Override
                                    public void onPositiveClick() {
                                        // Qualifying with FriendCircleAdapter.this reaches the
                                        // adapter's post list from inside the anonymous
                                        // CommonAdapter, passing the post id and the comment id.
                                        deleteComment(FriendCircleAdapter.this.mDatas.get(position).getId(), item.getId(), item);
                                    }

                                    @Override
                                    public void onNegativeClick() {

                                    }
                                }.show();
                            } else {
                                replySomebodyComment(FriendCircleAdapter.this.mDatas.get(position).getId(), item.getId(), item);
                            }
                        }
                    });
                }

                //删除评论
                final void deleteComment(String fid, String cid, final FreshNewsBean.FreshNewsSinglesBean.CommentsBean item) {
                    DeleteCommentFreshnewReqDto dto = new DeleteCommentFreshnewReqDto();
                    dto.setFnid(fid);
                    dto.setId(cid);
                    YunDanUrlService.SERVICE.deleteCommentFreshNew(dto).observeOn(AndroidSchedulers.mainThread())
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

                //设置提示回复某人的评论
                final void replySomebodyComment(final String fnid, final String cid, final FreshNewsBean.FreshNewsSinglesBean.CommentsBean item) {
                    //评论
                    InputTextDialog inputTextDialog = new InputTextDialog(mContext, "回复：" + item.getNickName()) {
                        @Override
                        public void sendKey(String key) {
                            // Removes every space before validating and sending. For example, "a b
                            // c" is sent as "abc", and input made only of spaces becomes an empty
                            // string.
                            String s = key.replace(" ", "");
                            // REGX.illegalText returns a message for disallowed text. A non-empty
                            // message is shown in a one-button dialog and nothing is sent.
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
                                // Setting replyGuid to the commenter's guid is what later makes
                                // convert render the "回复" form for this reply.
                                commentFreshnewReqDto.setReplyGuid(item.getGuid());
                                commentFreshnewReqDto.setComment(s);
                                YunDanUrlService.SERVICE.commentFreshNew(commentFreshnewReqDto)
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribeOn(Schedulers.io())
                                        .subscribe(new ResponseSubscriber<FreshNewsBean.FreshNewsSinglesBean.CommentsBean>((BaseActivity) mContext, true) {
                                            @Override
                                            public void onSuccess(FreshNewsBean.FreshNewsSinglesBean.CommentsBean o) throws Exception {
                                                super.onSuccess(o);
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
                    };
                    inputTextDialog.show();
                }
            });


            /**此按钮 对话框为点击评论弹出框**/
            titlePopup.comment_ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closes the popup before opening the input dialog so the two do not overlap.
                    titlePopup.dismiss();
                    InputTextDialog inputTextDialog = new InputTextDialog(mContext) {
                        @Override
                        public void sendKey(String key) {
                            String s = key.replace(" ", "");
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
                                // A top-level comment sets only the post id and text; with no
                                // replyGuid it renders in the "name : text" form.
                                commentFreshnewReqDto.setFnid(mDatas.get(position).getId());
                                commentFreshnewReqDto.setComment(s);
                                YunDanUrlService.SERVICE.commentFreshNew(commentFreshnewReqDto)
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribeOn(Schedulers.io())
                                        .subscribe(new ResponseSubscriber<FreshNewsBean.FreshNewsSinglesBean.CommentsBean>((BaseActivity) mContext, true) {
                                            @Override
                                            public void onSuccess(FreshNewsBean.FreshNewsSinglesBean.CommentsBean o) throws Exception {
                                                super.onSuccess(o);
                                                if (o != null) {
                                                    // Appends the server's returned comment to the list
                                                    // backing lv_comment and rebinds. A null response
                                                    // adds nothing.
                                                    mDatas.get(position).getComments().add(o);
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
                    };
                    inputTextDialog.show();

                }
            });

            //九宫格图片
            final List<String> urls = mDatas.get(position).getPics();
            ArrayList<ImageInfo> imageInfo = new ArrayList<>();
            if (urls != null) {
                for (String url : urls) {
                    ImageInfo info = new ImageInfo();
                    // The large image is always the resource host followed by the stored path
                    // unchanged.
                    info.setBigImageUrl(URL.getInstance().SHOW_RESOURSE_HOST() + url);//大
                    // With more than one image, the thumbnail path is made by rewriting dots in
                    // the file path. String.replace rewrites every dot, not only the extension's.
                    // Examples: "/a/b.jpg" becomes "/a/b_small.jpg", "b.jpg" becomes "bsmall.jpg",
                    // and "/x.y/b.jpg" becomes "/x_small.y/b_small.jpg".
                    if (urls.size() > 1) {
                        if (url.startsWith("/")) {
                            // Reassigning the loop variable only changes the local copy; the urls
                            // list keeps the original paths for the preview screen.
                            url = url.replace(".", "_small.");
                        } else {
                            url = url.replace(".", "small.");
                        }
                        info.setThumbnailUrl(URL.getInstance().SHOW_RESOURSE_HOST() + url);//小
                    } else {
                        // A single image uses the full-size path as its own thumbnail.
                        info.setThumbnailUrl(URL.getInstance().SHOW_RESOURSE_HOST() + url);//小
                    }
                    imageInfo.add(info);
                }
            }
            // A new grid adapter on each bind. Tapping a cell opens the preview with all of this
            // post's images and the tapped index.
            nineGrid.setAdapter(new NineGridViewAdapter(mContext, imageInfo) {
                @Override
                protected void onImageItemClick(Context context, NineGridView nineGridView, int index, List<ImageInfo> imageInfo) {
                    super.onImageItemClick(context, nineGridView, index, imageInfo);
                    // The preview gets paths converted by setData, not the thumbnail URLs. The
                    // context must be an Activity for the cast.
                    MImagePreviewDelActivity.startMethod((Activity) mContext, setData(urls), index, false, 0);
                }
            });
            // A lone image is shown at ratio 1, that is, a square cell.
            if (urls != null && urls.size() == 1) {
                nineGrid.setSingleImageRatio(1);
            }
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onItemClick(v, clickPosition);
            }

        }

        //点赞  成功 刷新列表
        private void freshNewsPraise(final int position) {
            PraiseFreshnewReqDto praiseFreshnewReqDto = new PraiseFreshnewReqDto();
            praiseFreshnewReqDto.setFnid(mDatas.get(position).getId());
            YunDanUrlService.SERVICE.praiseFreshNew(praiseFreshnewReqDto).observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(new ResponseSubscriber<Object>((BaseActivity) mContext, false) {
                        @Override
                        public void onSuccess(Object o) throws Exception {
                            super.onSuccess(o);
                            isPraise = true;
                            // A post with no praises yet has a null list, so one is created before
                            // adding the new entry.
                            if (mDatas.get(position).getPraises() == null) mDatas.get(position).setPraises(new ArrayList<>());
                            mDatas.get(position).getPraises().add(new FreshNewsBean.FreshNewsSinglesBean.PraisesBean(UserInfo.getInstance().getNickname(), UserInfo.getInstance().getId()));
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

        //取消点赞
        private void cancelFreshNewsPraise(final int position) {
            PraiseFreshnewReqDto praiseFreshnewReqDto = new PraiseFreshnewReqDto();
            praiseFreshnewReqDto.setFnid(mDatas.get(position).getId());
            YunDanUrlService.SERVICE.cancelPraiseFreshNew(praiseFreshnewReqDto).observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(new ResponseSubscriber<Object>((BaseActivity) mContext, false) {
                        @Override
                        public void onSuccess(Object o) throws Exception {
                            super.onSuccess(o);
                            isPraise = false;
                            // getPraises is used without a null check. This is only reached when
                            // isPraise was true at bind, which requires a non-null list containing
                            // the user.
                            Iterator<FreshNewsBean.FreshNewsSinglesBean.PraisesBean> iterator = mDatas.get(position).getPraises().iterator();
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

        //点赞人昵称
        private String getPraiseStr(int position) {
            // Builds the praisers' names newest-first by prepending each name and a full-width
            // comma. For praises A, B, C the loop produces "A，", then "B，A，", then "C，B，A，". As a
            // side effect, it sets isPraise when any praiser's trimmed guid equals the current
            // user's id.
            String nameStr = "";
            isPraise = false;
            // No praise list means no names and isPraise stays false.
            if (mDatas.get(position).getPraises() == null) {
                return "";
            }
            for (int i = 0; i < mDatas.get(position).getPraises().size(); i++) {
                nameStr = mDatas.get(position).getPraises().get(i).getNickName() + "，" + nameStr;
                if (UserInfo.getInstance().getId().equals(mDatas.get(position).getPraises().get(i).getGuid().trim())) {
                    isPraise = true;
                }
            }
            // An empty praise list never enters the loop and also returns "".
            if (nameStr.length() == 0) {
                return "";
            }
            // Drops the one-character trailing separator, so "C，B，A，" becomes "C，B，A".
            return nameStr.substring(0, nameStr.length() - 1);
        }
    }

    //分享的item
    public class ShareViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView user_avatar_iv;
        private TextView user_name_tv;
        private TextView tv_share_content;
        private TextView delete_tv;
        private LinearLayout praise_ll;
        private ImageView icon_praise_iv;
        private TextView praise_tv;
        private TextView click_praise_tv;
        private ListViewForScroll user_comment_replys_lv;
        private TextView since_tv;
        private ImageView show_pop_iv;
        private LinearLayout share_ll;
        private ImageView share_pic_iv;
        private TextView share_content_tv;
        private List<ImageView> imageViews = new ArrayList<>();
        private ListView lv_comment;
        private FreshNewsCommentAdapter commentAdapter;
        private TitlePopup titlePopup;
        private int clickPosition;
        private ImageView im_share;
        private TextView tv_share_title;

        public ShareViewHolder(View itemView) {
            super(itemView);
            user_avatar_iv = (ImageView) itemView.findViewById(R.id.avatar_iv);
            user_name_tv = (TextView) itemView.findViewById(R.id.nickname_iv);
            delete_tv = (TextView) itemView.findViewById(R.id.delete_tv);
            praise_tv = (TextView) itemView.findViewById(R.id.praise_tv);
            icon_praise_iv = (ImageView) itemView.findViewById(R.id.icon_praise_iv);
            praise_ll = (LinearLayout) itemView.findViewById(R.id.praise_ll);
            click_praise_tv = (TextView) itemView.findViewById(R.id.click_praise_tv);

            //以下分享所独有的
            im_share = (ImageView) itemView.findViewById(R.id.im_share);
            tv_share_content = (TextView) itemView.findViewById(R.id.tv_share_content);
            tv_share_title = (TextView) itemView.findViewById(R.id.tv_title);

            show_pop_iv = (ImageView) itemView.findViewById(R.id.show_pop_iv);
            share_ll = (LinearLayout) itemView.findViewById(R.id.share_ll);
            share_pic_iv = (ImageView) itemView.findViewById(R.id.share_pic_iv);
            share_content_tv = (TextView) itemView.findViewById(R.id.share_content_tv);
            since_tv = (TextView) itemView.findViewById(R.id.since_tv);
            lv_comment = (ListView) itemView.findViewById(R.id.lv_comment);
        }

        public void bind(final int bindPosition) {
            // Fields shown at bind come from this captured bean. Several click handlers instead
            // read mDatas.get(bindPosition) when they fire.
            final FreshNewsBean.FreshNewsSinglesBean itemInfo = mDatas.get(bindPosition);
            //点击头像  查看发出文章的发布者
            user_avatar_iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserDetialInfoActivity.startMethod(mContext, mDatas.get(bindPosition).getGuid());
                }
            });

            DouQuImageLoader.getInstance().displayImage(mContext, (URL.getInstance().SHOW_RESOURSE_HOST() + itemInfo.getAvatar()), user_avatar_iv, R.drawable.icon_default_boy, 0);
            // Rebuilt on each bind for the same reason as in the plain-post row, so popup labels
            // and listeners match the current post.
            titlePopup = new TitlePopup(mContext, ScreenUtils.dip2px(mContext, 165), ScreenUtils.dip2px(mContext, 40));
            show_pop_iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    titlePopup.setAnimationStyle(R.style.cricleBottomAnimation);
                    titlePopup.show(v);
                }
            });
            // Same epoch-millisecond parse and timestamp formatting as the plain-post row.
            since_tv.setText(DateUtils.getTimestampString(new Date(StringUtils.stringToLong(itemInfo.getCreateTime()))));
            //这里的用户名 指的是发贴子的人
            user_name_tv.setText(itemInfo.getNickName());

            // Delete is offered only when the current user authored the shared post.
            if (isOwnPost(bindPosition)) {
                delete_tv.setVisibility(View.VISIBLE);
            } else {
                delete_tv.setVisibility(View.GONE);
            }
            //删除帖子
            delete_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new AlertCommonDialog(mContext, "确认删除？", "确认", "取消") {
                        @Override
                        public void onPositiveClick() {
                            try {
                                DeleteFreshnewReqDto deleteFreshnewReqDto = new DeleteFreshnewReqDto();
                                deleteFreshnewReqDto.setId(mDatas.get(bindPosition).getId());
                                YunDanUrlService.SERVICE.deleteFreshNew(deleteFreshnewReqDto)
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribeOn(Schedulers.io())
                                        .subscribe(new ResponseSubscriber<Object>((Activity) mContext, true) {
                                            @Override
                                            public void onSuccess(Object o) throws Exception {
                                                super.onSuccess(o);
                                                // Removes the share post at the bound index and
                                                // rebinds, shifting later rows up.
                                                mDatas.remove(bindPosition);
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

            // As in the plain-post row, the repeated getPraiseStr call leaves isPraise set for
            // this post before the popup label is chosen.
            if ("".equals(getPraiseStr(bindPosition))) {
                icon_praise_iv.setVisibility(View.GONE);
            } else {
                icon_praise_iv.setVisibility(View.VISIBLE);
            }
            praise_tv.setText(getPraiseStr(bindPosition));

            if (isPraise) {
                titlePopup.setIsPraiseText("取消");
                titlePopup.setPraiseClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        cancelFreshNewsPraise(bindPosition);
                    }
                });
            } else {
                titlePopup.setIsPraiseText("点赞");
                titlePopup.setPraiseClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        freshNewsPraise(bindPosition);
                    }
                });
            }


            // Same comment rendering and tap behaviour as the plain-post row, backed by this
            // post's comments list.
            lv_comment.setAdapter(new CommonAdapter<FreshNewsBean.FreshNewsSinglesBean.CommentsBean>(itemInfo.getComments(), mContext, R.layout.item_freshnews_reply) {
                @Override
                public void convert(ViewHolder holder, final FreshNewsBean.FreshNewsSinglesBean.CommentsBean item) {
                    TextView tv_content = holder.getView(R.id.tv_content);
                    String html;
                    if (StringUtils.isEmpty(item.getReplyGuid()) || "0".equals(item.getReplyGuid())) {
                        html = "<font color='#866E80'>" + item.getNickName() + "</font> : " + item.getContent();
                    } else {
                        html = "<font color='#866E80'>" + item.getNickName() + "</font>回复<font color='#866E80'>" + item.getReplyNickName() + "</font> : " + item.getContent();
                    }
                    tv_content.setText(Html.fromHtml(html));
                    tv_content.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (UserInfo.getInstance().getId().equals(item.getGuid())) {
                                new AlertCommonDialog(mContext, "确定删除评论?", "确定", "取消") {
                                    @Override
                                    public void onPositiveClick() {
                                        deleteComment(FriendCircleAdapter.this.mDatas.get(bindPosition).getId(), item.getId(), item);
                                    }

                                    @Override
                                    public void onNegativeClick() {

                                    }
                                }.show();
                            } else {
                                replySomebodyComment(FriendCircleAdapter.this.mDatas.get(bindPosition).getId(), item.getId(), item);
                            }
                        }
                    });


                }

                // Deletes by post id and comment id, then shows a toast and rebinds on success.
                final void deleteComment(String fid, String cid, final FreshNewsBean.FreshNewsSinglesBean.CommentsBean item) {
                    DeleteCommentFreshnewReqDto dto = new DeleteCommentFreshnewReqDto();
                    dto.setFnid(fid);
                    dto.setId(cid);
                    YunDanUrlService.SERVICE.deleteCommentFreshNew(dto).observeOn(AndroidSchedulers.mainThread())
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

                // Same reply flow as the plain-post row: spaces are stripped, illegal text is
                // rejected, and a valid reply is sent with replyGuid set to the commenter.
                final void replySomebodyComment(final String fnid, final String cid, final FreshNewsBean.FreshNewsSinglesBean.CommentsBean item) {
                    //评论
                    InputTextDialog inputTextDialog = new InputTextDialog(mContext, "回复：" + item.getNickName()) {
                        @Override
                        public void sendKey(String key) {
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
                                // replyGuid is the target commenter's guid, which later makes the
                                // rendered line take the "回复" form.
                                commentFreshnewReqDto.setReplyGuid(item.getGuid());
                                commentFreshnewReqDto.setComment(s);
                                YunDanUrlService.SERVICE.commentFreshNew(commentFreshnewReqDto)
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribeOn(Schedulers.io())
                                        .subscribe(new ResponseSubscriber<FreshNewsBean.FreshNewsSinglesBean.CommentsBean>((BaseActivity) mContext, true) {
                                            @Override
                                            public void onSuccess(FreshNewsBean.FreshNewsSinglesBean.CommentsBean o) throws Exception {
                                                super.onSuccess(o);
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
                    };
                    inputTextDialog.show();
                }
            });
            // Top-level comment on this share post; the returned comment is appended to its
            // comments list on success.
            titlePopup.comment_ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    titlePopup.dismiss();
                    InputTextDialog inputTextDialog = new InputTextDialog(mContext) {
                        @Override
                        public void sendKey(String key) {
                            String s = key.replace(" ", "");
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
                                final CommentFreshnewReqDto commentFreshnewReqDto = new CommentFreshnewReqDto();
                                commentFreshnewReqDto.setFnid(mDatas.get(bindPosition).getId());
                                commentFreshnewReqDto.setComment(s);
                                YunDanUrlService.SERVICE.commentFreshNew(commentFreshnewReqDto)
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribeOn(Schedulers.io())
                                        .subscribe(new ResponseSubscriber<FreshNewsBean.FreshNewsSinglesBean.CommentsBean>((BaseActivity) mContext, true) {
                                            @Override
                                            public void onSuccess(FreshNewsBean.FreshNewsSinglesBean.CommentsBean o) throws Exception {
                                                super.onSuccess(o);
                                                if (o != null) {
                                                    // Appends to the list that backs this row's comment
                                                    // adapter, then rebinds.
                                                    mDatas.get(bindPosition).getComments().add(o);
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
                    };
                    inputTextDialog.show();

                }
            });
            // The post content is parsed as JSON into a ShareBean. If parsing yields null, the
            // card views and the row click listener are left as a recycled holder last set them.
            final FreshNewsBean.ShareBean shareBean = JsonUtils.fromJSON(FreshNewsBean.ShareBean.class, itemInfo.getContent());
            if (shareBean != null) {
                tv_share_content.setText(shareBean.getText());
                String imageUrl;
                // URLs starting with "http", which includes "https", are used as given; anything
                // else is treated as a path under the resource host. getImgUrl must be non-null
                // here.
                if (shareBean.getImgUrl().startsWith("http")) {
                    imageUrl = shareBean.getImgUrl();
                } else {
                    imageUrl = URL.getInstance().SHOW_RESOURSE_HOST() + shareBean.getImgUrl();
                }
                DouQuImageLoader.getInstance().displayImage(mContext, imageUrl, im_share, 0, 0);
                tv_share_title.setText(shareBean.getContent());
                // Tapping anywhere on the row opens the profile of the guid inside the share
                // payload, which can differ from the post author opened by the avatar.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        UserDetialInfoActivity.startMethod(mContext, shareBean.getGuid());
                    }
                });
            }
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onItemClick(v, clickPosition);
            }

        }

        /**
         * Same praise flow as the plain-post row: on success the current user is added locally,
         * the list is rebound, and the popup closes.
         */
        private void freshNewsPraise(final int position) {
            PraiseFreshnewReqDto praiseFreshnewReqDto = new PraiseFreshnewReqDto();
            praiseFreshnewReqDto.setFnid(mDatas.get(position).getId());
            YunDanUrlService.SERVICE.praiseFreshNew(praiseFreshnewReqDto).observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(new ResponseSubscriber<Object>((BaseActivity) mContext, false) {
                        @Override
                        public void onSuccess(Object o) throws Exception {
                            super.onSuccess(o);
                            isPraise = true;
                            if (mDatas.get(position).getPraises() == null) mDatas.get(position).setPraises(new ArrayList<>());
                            mDatas.get(position).getPraises().add(new FreshNewsBean.FreshNewsSinglesBean.PraisesBean(UserInfo.getInstance().getNickname(), UserInfo.getInstance().getId()));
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
         * Removes every praise entry matching the current user's id after the server confirms the
         * cancel. It relies on a non-null praise list, as in the plain-post row.
         */
        private void cancelFreshNewsPraise(final int position) {
            PraiseFreshnewReqDto praiseFreshnewReqDto = new PraiseFreshnewReqDto();
            praiseFreshnewReqDto.setFnid(mDatas.get(position).getId());
            YunDanUrlService.SERVICE.cancelPraiseFreshNew(praiseFreshnewReqDto).observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(new ResponseSubscriber<Object>((BaseActivity) mContext, true) {
                        @Override
                        public void onSuccess(Object o) throws Exception {
                            super.onSuccess(o);
                            isPraise = false;
                            Iterator<FreshNewsBean.FreshNewsSinglesBean.PraisesBean> iterator = mDatas.get(position).getPraises().iterator();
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
         * Same newest-first name list and isPraise side effect as the plain-post row.
         */
        private String getPraiseStr(int position) {
            String nameStr = "";
            isPraise = false;
            if (mDatas.get(position).getPraises() == null) {
                return "";
            }
            for (int i = 0; i < mDatas.get(position).getPraises().size(); i++) {
                // This row separates names with an ASCII comma; for praises A and B the result is
                // "B,A".
                nameStr = mDatas.get(position).getPraises().get(i).getNickName() + "," + nameStr;
                if (UserInfo.getInstance().getId().equals(mDatas.get(position).getPraises().get(i).getGuid().trim())) {
                    isPraise = true;
                }
            }
            if (nameStr.length() == 0) {
                return "";
            }
            // Removes the single trailing comma left by the last prepend.
            return nameStr.substring(0, nameStr.length() - 1);
        }

    }

    private ArrayList<ImageItem> setData(List<String> list) {
        ArrayList<ImageItem> images = new ArrayList<>();
        for (String path : list) {
            ImageItem imageItem = new ImageItem();
            if (path.startsWith("http://")) {
                imageItem.path = path;
            } else {
                imageItem.path = URL.getInstance().SHOW_RESOURSE_HOST() + path;
            }
            images.add(imageItem);
        }
        return images;
    }

    /**
     * 点击封面事情
     */
    public abstract void changeCover();

    /**
     * 刷新界面
     */
    public abstract void onInterfaceRefresh();

    /**
     * Sets up the shared ImagePicker for single-image selection with a rectangular crop. The focus
     * box is 320 dp on each side, so swapping the width and height variables gives the same
     * square. The cropped output is 900 by 900 pixels, and images load through
     * ImagePickerImageLoader.
     */
    private void initImagePicker() {
        ImagePicker imagePicker = ImagePicker.getInstance();
        imagePicker.setCrop(true);

        imagePicker.setStyle(CropImageView.Style.RECTANGLE);
        // Converts 320 dp to pixels using the current display density; at density 2 this gives
        // 640.
        int defaultDisplayHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 320, mContext.getResources().getDisplayMetrics());
        int defaultDisplayWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 320, mContext.getResources().getDisplayMetrics());
        imagePicker.setFocusWidth(defaultDisplayHeight);
        imagePicker.setFocusHeight(defaultDisplayWidth);
        imagePicker.setOutPutX(900);
        imagePicker.setOutPutY(900);
        imagePicker.setImageLoader(new ImagePickerImageLoader());
        imagePicker.setMultiMode(false);


    }

    /**
     * Callback receives the clicked view and a data index, not an adapter position.
     */
    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, int position);
    }
}
