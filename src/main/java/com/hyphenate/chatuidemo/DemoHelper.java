/*
 * Singleton that joins the Hyphenate chat SDK to the app. init registers a message listener. Each
 * received message stores its sender's nickname and avatar in the EaseUserBean table and raises
 * the message-tab event; when the app is in the background, it also posts a notification that
 * opens ChatActivity. A chat account is the ease prefix plus a guid: getChatName adds the prefix
 * and getGuid removes it. The current user's guid and avatar live in the TB_CHAT_USER preferences,
 * reached through a fresh helper on each call.
 */
package com.hyphenate.chatuidemo;

import android.content.Context;
import android.content.Intent;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMOptions;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.chatuidemo.ui.ChatActivity;
import com.raltavik.app.DouQuApplication;
import com.raltavik.app.R;
import com.raltavik.app.config.URL;
import com.raltavik.app.function.DouQuDbHelper;
import com.raltavik.app.function.MNotifitionManager;
import com.raltavik.app.ui.model.EaseUserBean;
import com.raltavik.app.ui.model.EventBusMsgInfo;
import com.raltavik.app.ui.model.UserInfo;
import com.raltavik.app.utils.ContentsUtils;
import com.raltavik.app.utils.PreferencesHelper;
import com.raltavik.app.utils.StringUtils;

import de.greenrobot.event.EventBus;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 聊天模块的入口：初始化环信、当前用户的昵称头像、聊天对象（昵称和头像按环信账号存在 EaseUserBean 表），
 * 以及收到消息时刷新消息页、在后台时发通知。
 */
public class DemoHelper {

    /** Message attributes that carry the sender's profile, so the receiver can show it. */
    public static final String ATTR_NICK = "nickName";
    public static final String ATTR_AVATAR = "avatar";

    /**
     * Created on the first getInstance call; the synchronized getter keeps two concurrent first
     * calls from building two helpers.
     */
    private static DemoHelper instance;

    private UserProfileManager userProfileManager;

    private DemoHelper() {
    }

    public static synchronized DemoHelper getInstance() {
        if (instance == null) {
            instance = new DemoHelper();
        }
        return instance;
    }

    public void init(Context context) {
        // Called once, from the Application's onCreate, with default options.
        EMClient.getInstance().init(context, new EMOptions());
        EMClient.getInstance().chatManager().addMessageListener(new EMMessageListener() {
            @Override
            public void onMessageReceived(List<EMMessage> messages) {
                // Messages arrive in batches and each is handled on its own, so a batch of three
                // gives three events and possibly three notifications.
                for (EMMessage message : messages) {
                    onNewMessage(message);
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
        });
    }

    /**
     * Keeps the sender's profile, puts the dot on the message tab (which also reloads the
     * conversations) and, when the app is in the background, notifies.
     */
    private void onNewMessage(EMMessage message) {
        String username = message.getFrom();
        String nick = message.getStringAttribute(ATTR_NICK, "");
        String avatar = message.getStringAttribute(ATTR_AVATAR, "");
        // A message without a nick attribute leaves the stored profile as it was, so an empty nick
        // never overwrites a known one.
        if (!StringUtils.isEmpty(nick)) {
            saveUser(username, nick, avatar);
        }
        EventBusMsgInfo busMsgInfo = new EventBusMsgInfo();
        // Posted for every message, whether the app is in front or not; subscribers use the type
        // and the tab id to show the dot and reload.
        busMsgInfo.setType(1108);
        busMsgInfo.setCode(R.id.radio_message);
        EventBus.getDefault().post(busMsgInfo);
        // Notifies only when the app is not in front; in front, the event above is enough.
        if (!ContentsUtils.isRunningForeground(DouQuApplication.getAppInstance())) {
            String text = ((EMTextMessageBody) message.getBody()).getMessage();
            // The chat screen is opened by guid, so the prefix is stripped from the sender's
            // account.
            Intent intent = ChatActivity.getIntent(DouQuApplication.getAppInstance(), getGuid(username), nick, avatar);
            // The activity is started from the application context, outside any activity, so
            // Android needs a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The title falls back to the guid when the sender sent no nick.
            MNotifitionManager.getInstance().showNotifition(new MNotifitionManager.NotifitionInfo(
                    StringUtils.isEmpty(nick) ? getGuid(username) : nick, text, message.getMsgTime(), intent));
        }
    }

    public void logout(boolean unbindDeviceToken, EMCallBack callback) {
        EMClient.getInstance().logout(unbindDeviceToken, callback);
    }

    public UserProfileManager getUserProfileManager() {
        // Created on first use, then reused.
        if (userProfileManager == null) {
            userProfileManager = new UserProfileManager();
        }
        return userProfileManager;
    }

    /**
     * The chat account of the logged-in user is its guid with the ease prefix (see
     * UserInfo.loginHuanxin); guid is kept here for the chat screens.
     */
    public void setCurrentUserName(String guid) {
        // Stored under currentUserName in the TB_CHAT_USER store; getCurrentUserName returns ""
        // until it is set.
        prefs().setValue("currentUserName", guid);
    }

    public String getCurrentUserName() {
        return prefs().getValue("currentUserName", "");
    }

    /**
     * 聊天对象，按环信账号
     */
    public Map<String, EaseUserBean> getContactList() {
        // Keyed by chat account; if two rows shared an account, the later one would win. A
        // database error returns an empty map, since nothing is added before the query completes.
        Map<String, EaseUserBean> contacts = new HashMap<>();
        try {
            List<EaseUserBean> list = DouQuDbHelper.getInstance(DouQuApplication.getAppInstance()).getObjectDao(EaseUserBean.class).queryForAll();
            for (EaseUserBean bean : list) {
                contacts.put(bean.getUsername(), bean);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return contacts;
    }

    /**
     * Keeps a user met in a call, so a later chat with them shows their name and avatar.
     * avatar is the stored path.
     */
    public void saveContact(String nickName, String avatar, String guid) {
        // Turns the guid into a chat account and the stored path into a full address, the forms
        // saveUser expects; for example, path a.jpg becomes host + a.jpg.
        saveUser(getChatName(guid), nickName, URL.getInstance().SHOW_RESOURSE_HOST() + avatar);
    }

    /**
     * avatarUrl is the full address.
     */
    public void saveUser(String username, String nickName, String avatarUrl) {
        try {
            // Upsert by account: the first row with this username is reused, or a new one is
            // started; then nick and avatar are both overwritten.
            EaseUserBean bean = DouQuDbHelper.getInstance(DouQuApplication.getAppInstance()).getObjectDao(EaseUserBean.class)
                    .queryBuilder().where().eq("username", username).queryForFirst();
            if (bean == null) {
                bean = new EaseUserBean();
                bean.setUsername(username);
            }
            bean.setNickName(nickName);
            bean.setAvatar(avatarUrl);
            DouQuDbHelper.getInstance(DouQuApplication.getAppInstance()).getObjectDao(EaseUserBean.class).createOrUpdate(bean);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 用户 guid 对应的环信账号
     */
    public String getChatName(String guid) {
        return UserInfo.getInstance().getEasePre() + guid;
    }

    public String getGuid(String username) {
        // Concatenating "" turns the prefix into a string, so startsWith and length can work on
        // it.
        String pre = UserInfo.getInstance().getEasePre() + "";
        // Inverse of getChatName: with prefix P, the account P42 gives 42, and an account without
        // the prefix comes back unchanged.
        return username.startsWith(pre) ? username.substring(pre.length()) : username;
    }

    private PreferencesHelper prefs() {
        // A new helper is made on every call over the same named store, so the values live in the
        // store, not in this object.
        return new PreferencesHelper(DouQuApplication.getAppInstance(), "TB_CHAT_USER");
    }

    /**
     * 当前用户的资料
     */
    public class UserProfileManager {

        /**
         * As an inner class, it writes through the outer prefs(), into the same store as the
         * current user name.
         */
        public void setCurrentUserAvatar(String avatar) {
            prefs().setValue("currentUserAvatar", avatar);
        }

        public String getCurrentUserAvatar() {
            return prefs().getValue("currentUserAvatar", "");
        }
    }
}
