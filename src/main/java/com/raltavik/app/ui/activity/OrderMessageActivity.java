/*
 * Lists the order messages stored in the local database for the logged-in phone, newest first, and
 * opens the invitation list for an order when a row is tapped. Opening the screen resets the
 * unread counter in shared preferences to 0 before any data loads. Messages are read on the main
 * thread in onCreate and shown once; the list is not reloaded while the screen stays open.
 */
package com.raltavik.app.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.raltavik.app.DouQuApplication;
import com.raltavik.app.R;
import com.raltavik.app.function.DouQuDbHelper;
import com.raltavik.app.ui.BaseActivity;
import com.raltavik.app.ui.adapter.base.RcyCommonAdapter;
import com.raltavik.app.ui.adapter.base.RcyViewHolder;
import com.raltavik.app.ui.model.OrderMessageInfo;
import com.raltavik.app.ui.model.UserInfo;
import com.raltavik.app.utils.PreferencesHelper;
import com.raltavik.app.utils.StringUtils;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 订单消息：本账号收到并保存的订单消息，新的在前；点击进入该订单。打开即视为已读。
 */
public class OrderMessageActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_message);
        // Clears the stored unread count as soon as the screen opens, whether or not any messages
        // exist.
        new PreferencesHelper(DouQuApplication.getAppInstance(), "TB_DOUQU_CONFIG").setIntValue("TB_UNREAD_MESSAGE", 0);
        findViewById(R.id.iv_back_order_msg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        RecyclerView rv = (RecyclerView) findViewById(R.id.rv_order_msg);
        rv.setLayoutManager(new LinearLayoutManager(this));
        // Starts with an empty list; refresh fills it after the adapter is attached.
        RcyCommonAdapter<OrderMessageInfo> adapter = new RcyCommonAdapter<OrderMessageInfo>(this, new ArrayList<OrderMessageInfo>(), false, rv) {
            @Override
            public int getmLayoutId(int position) {
                return R.layout.item_order_message;
            }

            @Override
            public void convert(RcyViewHolder holder, OrderMessageInfo info) {
                ((TextView) holder.getView(R.id.tv_content_order_msg)).setText(info.getContent());
                ((TextView) holder.getView(R.id.tv_time_order_msg)).setText(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA)
                        .format(new Date(StringUtils.stringToLong(info.getCreateTime()))));
            }

            @Override
            public void onItemClickListener(int position) {
                // mDatas is the adapter's list, so position indexes the messages that were loaded.
                InvitationListActivity.startMethod(OrderMessageActivity.this, mDatas.get(position).getOrderId());
            }
        };
        rv.setAdapter(adapter);
        adapter.refresh(getMessages());
    }

    /**
     * Message ids grow with time, so the highest id is the newest.
     */
    private List<OrderMessageInfo> getMessages() {
        try {
            // orderBy with false sorts ids in descending order. The filter on accountPhone hides
            // messages that other accounts saved on the same device.
            return DouQuDbHelper.getInstance(DouQuApplication.getAppInstance()).getObjectDao(OrderMessageInfo.class)
                    .queryBuilder().orderBy("id", false)
                    .where().eq("accountPhone", UserInfo.getInstance().getPhone())
                    .query();
        } catch (SQLException e) {
            // On a database error the screen shows an empty list instead of crashing.
            e.printStackTrace();
            return new ArrayList<>();
        }
    }
}
