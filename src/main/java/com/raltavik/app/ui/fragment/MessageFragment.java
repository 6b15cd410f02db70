/*
 * Message tab showing an order-message row with an unread badge, a contacts row, and a
 * RecyclerView of chat conversations sorted newest first. refreshConversations reloads the badge,
 * the contact map and the conversation list on every resume and whenever the tab is shown again.
 * The adapter's convert and click handler read the contact map it fills, so that map must be
 * loaded before rows bind. The root view is inflated once and reused.
 */
package com.raltavik.app.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.chatuidemo.DemoHelper;
import com.hyphenate.chatuidemo.ui.ChatActivity;
import com.raltavik.app.DouQuApplication;
import com.raltavik.app.R;
import com.raltavik.app.function.DouQuImageLoader;
import com.raltavik.app.ui.BaseFragment;
import com.raltavik.app.ui.activity.ContactsActivity;
import com.raltavik.app.ui.activity.OrderMessageActivity;
import com.raltavik.app.ui.adapter.base.RcyCommonAdapter;
import com.raltavik.app.ui.adapter.base.RcyViewHolder;
import com.raltavik.app.ui.model.EaseUserBean;
import com.raltavik.app.utils.PreferencesHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 消息页：订单消息（未读数）、联系人，以及聊天会话列表（最后一条消息，点击进入聊天）。
 */
public class MessageFragment extends BaseFragment implements View.OnClickListener {

    private View mRootView;
    private TextView tvUnread;
    private RecyclerView rvConversation;
    private RcyCommonAdapter<EMConversation> adapter;
    /**
     * Maps conversation id to a saved contact and is replaced on each refresh. When an entry is
     * missing, rows fall back to a guid and the default avatar.
     */
    private Map<String, EaseUserBean> contacts;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views and the adapter are created only on the first call. Later calls reuse them and
        // detach the root from its old parent so it can be returned again.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_message, null, false);
            tvUnread = (TextView) mRootView.findViewById(R.id.tv_unread_order_msg);
            mRootView.findViewById(R.id.rl_order_msg).setOnClickListener(this);
            mRootView.findViewById(R.id.rl_contacts_msg).setOnClickListener(this);
            rvConversation = (RecyclerView) mRootView.findViewById(R.id.rv_conversation_msg);
            rvConversation.setLayoutManager(new LinearLayoutManager(bActivity));
            adapter = getAdapter();
            rvConversation.setAdapter(adapter);
        }
        ViewGroup parent = (ViewGroup) mRootView.getParent();
        if (parent != null) {
            parent.removeView(mRootView);
        }
        return mRootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshConversations();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Refreshes only when the tab is shown again. Hiding leaves the list as it is, and
        // onResume covers returning from another activity.
        if (!hidden) {
            refreshConversations();
        }
    }

    private RcyCommonAdapter<EMConversation> getAdapter() {
        return new RcyCommonAdapter<EMConversation>(bActivity, new ArrayList<EMConversation>(), false, rvConversation) {
            @Override
            public int getmLayoutId(int position) {
                return R.layout.item_conversation;
            }

            @Override
            public void convert(RcyViewHolder holder, EMConversation conversation) {
                // The last message supplies both the preview text and the time, which is formatted
                // as month-day hour:minute.
                EMMessage last = conversation.getLastMessage();
                EaseUserBean user = contacts.get(conversation.conversationId());
                TextView tvName = holder.getView(R.id.tv_name_conversation);
                TextView tvUnreadItem = holder.getView(R.id.tv_unread_conversation);
                ImageView ivAvatar = holder.getView(R.id.iv_avatar_conversation);
                // Without a saved contact, the row shows the guid DemoHelper derives from the
                // conversation id.
                tvName.setText(user != null ? user.getNickName() : DemoHelper.getInstance().getGuid(conversation.conversationId()));
                DouQuImageLoader.getInstance().displayCircleImage(bActivity, user != null ? user.getAvatar() : "",
                        ivAvatar, R.drawable.icon_default_boy_circle);
                ((TextView) holder.getView(R.id.tv_last_conversation)).setText(((EMTextMessageBody) last.getBody()).getMessage());
                ((TextView) holder.getView(R.id.tv_time_conversation)).setText(
                        new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date(last.getMsgTime())));
                // The badge is hidden at zero; a count of 3 shows "3".
                int unread = conversation.getUnreadMsgCount();
                tvUnreadItem.setText("" + unread);
                tvUnreadItem.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onItemClickListener(int position) {
                // Unknown contacts open a chat with an empty nickname and avatar.
                EMConversation conversation = mDatas.get(position);
                EaseUserBean user = contacts.get(conversation.conversationId());
                ChatActivity.startMethodForNewConversation(bActivity, DemoHelper.getInstance().getGuid(conversation.conversationId()),
                        user != null ? user.getNickName() : "", user != null ? user.getAvatar() : "");
            }
        };
    }

    /**
     * Reloads the unread count of order messages and the conversations, newest first. Before the
     * tab is first shown there is nothing to reload.
     */
    public void refreshConversations() {
        if (mRootView == null) return;
        int unread = new PreferencesHelper(DouQuApplication.getAppInstance(), "TB_DOUQU_CONFIG").getIntValue("TB_UNREAD_MESSAGE");
        tvUnread.setText("" + unread);
        tvUnread.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);

        // Contacts are reloaded before rows are rebound, so names and avatars follow the latest
        // saved users.
        contacts = DemoHelper.getInstance().getContactList();
        List<EMConversation> list = new ArrayList<>();
        for (EMConversation conversation : EMClient.getInstance().chatManager().getAllConversations().values()) {
            // Conversations without a last message are skipped, because both the comparator and
            // convert call getLastMessage on every kept entry.
            if (conversation.getLastMessage() != null) {
                list.add(conversation);
            }
        }
        Collections.sort(list, new Comparator<EMConversation>() {
            @Override
            public int compare(EMConversation a, EMConversation b) {
                // The arguments are swapped so larger times come first: messages at 2000 and 1000
                // ms order as 2000, 1000.
                return Long.compare(b.getLastMessage().getMsgTime(), a.getLastMessage().getMsgTime());
            }
        });
        // Hands the sorted list to the adapter in place of its previous data.
        adapter.refresh(list);
    }

    @Override
    public void onClick(View view) {
        // Only the two rows registered in onCreateView reach here.
        switch (view.getId()) {
            case R.id.rl_order_msg:
                startActivity(new Intent(bActivity, OrderMessageActivity.class));
                break;
            case R.id.rl_contacts_msg:
                startActivity(new Intent(bActivity, ContactsActivity.class));
                break;
        }
    }
}
