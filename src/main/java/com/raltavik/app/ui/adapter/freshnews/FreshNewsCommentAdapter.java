/*
 * Renders each comment of a fresh-news item as one line of text in a RecyclerView. The shared
 * RcyCommonAdapter base receives the context, the comment list, the load-more flag and the
 * RecyclerView, and calls back into convert and getmLayoutId for each row.
 */
package com.raltavik.app.ui.adapter.freshnews;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.widget.TextView;

import com.raltavik.app.R;
import com.raltavik.app.ui.adapter.base.RcyCommonAdapter;
import com.raltavik.app.ui.adapter.base.RcyViewHolder;
import com.raltavik.app.ui.model.FreshNewsBean;

import java.util.ArrayList;
import java.util.List;

public class FreshNewsCommentAdapter extends RcyCommonAdapter<FreshNewsBean.FreshNewsSinglesBean.CommentsBean> {


    private Context mContext;
    private List<FreshNewsBean.FreshNewsSinglesBean.CommentsBean> mDatas = new ArrayList<>();
    private RecyclerView mRecyclerView;


    public FreshNewsCommentAdapter(Context context, List<FreshNewsBean.FreshNewsSinglesBean.CommentsBean> datas, boolean isOpenLoadMore, RecyclerView rcyView) {
        super(context, datas, isOpenLoadMore, rcyView);
        mContext = context;
        mDatas = datas;
        mRecyclerView = rcyView;
    }


    @Override
    public void convert(RcyViewHolder holder, FreshNewsBean.FreshNewsSinglesBean.CommentsBean commentsBean) {
        TextView tv_content = holder.getView(R.id.tv_content);

        // Nickname and content are HTML-escaped before the markup is wrapped around them, so a
        // nickname such as a<b> shows literally instead of becoming a tag. String.valueOf turns a
        // null field into the text null rather than throwing.
        String html = "<font color='#866E80'>" + TextUtils.htmlEncode(String.valueOf(commentsBean.getNickName())) + "</font> : "
                + TextUtils.htmlEncode(String.valueOf(commentsBean.getContent()));
        tv_content.setText(Html.fromHtml(html));
    }

    @Override
    public int getmLayoutId(int viewType) {
        // Every row uses the same reply layout, whatever viewType is passed.
        return R.layout.item_freshnews_reply;
    }

    @Override
    public void onItemClickListener(int position) {

    }

    @Override
    public void onBindViewHolder(RcyViewHolder holder, final int position, List<Object> payloads) {
        super.onBindViewHolder(holder, position, payloads);

    }
}
