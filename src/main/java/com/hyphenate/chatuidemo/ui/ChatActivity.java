/*
 * One-to-one text chat with a single peer. onCreate reads the guid, nickname and avatar from the
 * intent, turns the guid into the chat account and stores the peer's profile through DemoHelper.
 * It then binds a list to the SDK conversation and listens for that peer's messages until
 * onDestroy removes the listener. Every change (first load, incoming message, send) goes through
 * refreshMessages, which reloads the whole conversation. Outgoing messages carry the current
 * user's nickname and avatar, so the receiver's DemoHelper can store them. With the designMessage
 * extra, a banner shows the skill's owner and price, and an entry opens preset messages.
 */
package com.hyphenate.chatuidemo.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.chatuidemo.DemoHelper;
import com.raltavik.app.R;
import com.raltavik.app.config.URL;
import com.raltavik.app.function.DouQuImageLoader;
import com.raltavik.app.ui.BaseActivity;
import com.raltavik.app.ui.adapter.base.RcyCommonAdapter;
import com.raltavik.app.ui.adapter.base.RcyViewHolder;
import com.raltavik.app.ui.dialog.ChatDesignMessageDialog;
import com.raltavik.app.ui.model.UserInfo;
import com.raltavik.app.utils.PreferencesHelper;
import com.raltavik.app.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 和一个用户的聊天界面：消息列表、输入框和发送。从技能的“发信息给Ta”进入时另有约单消息入口，
 * 提供预设的消息，并显示技能的对象和价格。
 */
public class ChatActivity extends BaseActivity implements View.OnClickListener {

    private String guid;
    private String nickName;
    private String avatar;
    private String username;
    private EMConversation conversation;
    private RecyclerView rvChat;
    private EditText etChat;
    private RcyCommonAdapter<EMMessage> adapter;
    private EMMessageListener messageListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        Intent intent = getIntent();
        guid = intent.getStringExtra("guid");
        nickName = intent.getStringExtra("nickName");
        avatar = intent.getStringExtra("avatar");
        // The SDK identifies conversations and senders by chat account, not by guid.
        username = DemoHelper.getInstance().getChatName(guid);
        // Saved up front, so the contact list can show this peer's name and avatar even before
        // they reply.
        DemoHelper.getInstance().saveUser(username, nickName, avatar);

        ((TextView) findViewById(R.id.tv_title_chat)).setText(nickName);
        rvChat = (RecyclerView) findViewById(R.id.rv_chat);
        etChat = (EditText) findViewById(R.id.et_chat);
        findViewById(R.id.iv_back_chat).setOnClickListener(this);
        findViewById(R.id.tv_send_chat).setOnClickListener(this);
        // Only the skill route sets this extra; every other route leaves the banner and entry
        // hidden.
        if (intent.getBooleanExtra("designMessage", false)) {
            initDesignMessage();
        }

        rvChat.setLayoutManager(new LinearLayoutManager(this));
        // The adapter is built before refreshMessages runs, since that method needs both the
        // adapter and the conversation.
        adapter = getAdapter();
        rvChat.setAdapter(adapter);
        // Passing true creates the conversation when none exists yet, so a first chat still has
        // one to read and write.
        conversation = EMClient.getInstance().chatManager().getConversation(username, EMConversation.EMConversationType.Chat, true);
        refreshMessages();

        messageListener = new EMMessageListener() {
            @Override
            public void onMessageReceived(List<EMMessage> messages) {
                for (EMMessage message : messages) {
                    // Only messages from this peer refresh the screen; the rest are left to
                    // DemoHelper's global listener.
                    if (username.equals(message.getFrom())) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The list and its views must be touched on the UI thread.
                                refreshMessages();
                            }
                        });
                        // One refresh reloads the whole conversation, so the rest of the batch
                        // needs no further check.
                        return;
                    }
                }
            }

            @Override
            public void onCmdMessageReceived(List<EMMessage> messages) {
            }

            @Override
            public void onMessageRead(List<EMMessage> messages) {
            }

            @Override
            public void onMessageDelivered(List<EMMessage> messages) {
            }

            @Override
            public void onMessageChanged(EMMessage message, Object change) {
            }
        };
        EMClient.getInstance().chatManager().addMessageListener(messageListener);
    }

    /**
     * The skill's owner and price were stored by the profile screen before it opened this chat.
     */
    private void initDesignMessage() {
        PreferencesHelper helper = new PreferencesHelper(this, "TB_DESIGN_MESSAGE");
        // Missing values give empty strings, and the banner then shows only the fixed words; for
        // example, name A and price 10 read A的聊天技能：10, then the coin word, then /单.
        String name = helper.getValue("uUserDetialInfoActivityname", "");
        String price = helper.getValue("uUserDetialInfoActivityprice", "");
        TextView tvDesign = (TextView) findViewById(R.id.tv_design_chat);
        tvDesign.setText(name + "的聊天技能：" + price + getString(R.string.yuebi) + "/单");
        tvDesign.setVisibility(View.VISIBLE);
        View entry = findViewById(R.id.tv_design_entry_chat);
        entry.setVisibility(View.VISIBLE);
        // Clicks come back to the design-entry case in onClick.
        entry.setOnClickListener(this);
    }

    private RcyCommonAdapter<EMMessage> getAdapter() {
        return new RcyCommonAdapter<EMMessage>(this, new ArrayList<EMMessage>(), false, rvChat) {
            @Override
            public int getmLayoutId(int position) {
                // Every row uses one layout; convert shows its left or right half.
                return R.layout.item_chat_message;
            }

            @Override
            public void convert(RcyViewHolder holder, EMMessage message) {
                View llLeft = holder.getView(R.id.ll_left_chat);
                View llRight = holder.getView(R.id.ll_right_chat);
                String text = ((EMTextMessageBody) message.getBody()).getMessage();
                // Received messages go on the left with the peer's avatar from the intent; sent
                // messages go on the right with the current user's avatar from the chat
                // preferences.
                if (message.direct() == EMMessage.Direct.RECEIVE) {
                    // Both halves are set on every bind, because a recycled row keeps the previous
                    // message's visibility.
                    llLeft.setVisibility(View.VISIBLE);
                    llRight.setVisibility(View.GONE);
                    ((TextView) holder.getView(R.id.tv_left_chat)).setText(text);
                    DouQuImageLoader.getInstance().displayCircleImage(ChatActivity.this, avatar,
                            (ImageView) holder.getView(R.id.iv_left_chat), R.drawable.icon_default_boy_circle);
                } else {
                    llLeft.setVisibility(View.GONE);
                    llRight.setVisibility(View.VISIBLE);
                    ((TextView) holder.getView(R.id.tv_right_chat)).setText(text);
                    DouQuImageLoader.getInstance().displayCircleImage(ChatActivity.this,
                            DemoHelper.getInstance().getUserProfileManager().getCurrentUserAvatar(),
                            (ImageView) holder.getView(R.id.iv_right_chat), R.drawable.icon_default_boy_circle);
                }
            }

            @Override
            public void onItemClickListener(int position) {
            }
        };
    }

    private void refreshMessages() {
        // A copy is handed over, so the adapter does not share the SDK's list.
        adapter.refresh(new ArrayList<>(conversation.getAllMessages()));
        // Opening or refreshing the screen counts as reading everything shown.
        conversation.markAllMessagesAsRead();
        // The guard keeps an empty conversation from scrolling to position -1.
        if (adapter.getItemCount() > 0) {
            rvChat.scrollToPosition(adapter.getItemCount() - 1);
        }
    }

    /**
     * The message carries this user's nickname and avatar, so the receiver can show who wrote.
     */
    private void sendText(String text) {
        // Addressed to the peer's chat account.
        EMMessage message = EMMessage.createTxtSendMessage(text, username);
        message.setAttribute(DemoHelper.ATTR_NICK, UserInfo.getInstance().getNickname());
        message.setAttribute(DemoHelper.ATTR_AVATAR, DemoHelper.getInstance().getUserProfileManager().getCurrentUserAvatar());
        EMClient.getInstance().chatManager().sendMessage(message);
        // Reloaded right after sending, so the new message shows on the right.
        refreshMessages();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back_chat:
                finish();
                break;
            case R.id.tv_send_chat:
                // Trimmed before the check, so text of only spaces counts as empty, and in that
                // case the typed text stays in the box.
                String text = etChat.getText().toString().trim();
                if (StringUtils.isEmpty(text)) {
                    showToast("请输入消息内容");
                    return;
                }
                // Cleared before sending, so the field is ready for the next message.
                etChat.setText("");
                sendText(text);
                break;
            case R.id.tv_design_entry_chat:
                // Preset messages go through the same sendText as typed ones, profile attributes
                // included.
                new ChatDesignMessageDialog(this) {
                    @Override
                    public void onMessageClick(String message) {
                        sendText(message);
                    }
                }.show();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without removal, the SDK would keep calling this finished screen's listener.
        EMClient.getInstance().chatManager().removeMessageListener(messageListener);
    }

    /**
     * avatar is the full address of the other user's avatar.
     */
    public static Intent getIntent(Context context, String guid, String nickName, String avatar) {
        // These extra keys must match the ones read in onCreate.
        Intent intent = new Intent(context, ChatActivity.class);
        intent.putExtra("guid", guid);
        intent.putExtra("nickName", nickName);
        intent.putExtra("avatar", avatar);
        return intent;
    }

    public static void startMethodForNewConversation(Context context, String guid, String nickName, String avatar) {
        context.startActivity(getIntent(context, guid, nickName, avatar));
    }

    /**
     * From a chat skill. Here avatar is the stored path, as the callers pass it.
     */
    public static void startMethodForNewDesignMessage(Context context, String guid, String nickName, String avatar) {
        // Adds the host to the stored path, because getIntent expects a full address, and sets the
        // flag that shows the skill banner.
        Intent intent = getIntent(context, guid, nickName, URL.getInstance().SHOW_RESOURSE_HOST() + avatar);
        intent.putExtra("designMessage", true);
        context.startActivity(intent);
    }
}
