/*
 * Shows notifications of likes and comments on the user's posts, fetched once in onCreate.
 * getPushList turns the untyped response into PushNewBean items and swaps them into pushList. It
 * then refreshes PushAdapter and toggles the empty label. pushList is shared by the adapter, the
 * item click handler and the request callback. The request delivers its result on the main thread,
 * so all of them touch pushList from the UI thread. Tapping a row opens the post whose fnid that
 * row carries.
 */
package com.raltavik.app.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.http.ResponseSubscriber;
import com.http.YunDanUrlService;
import com.http.model.request.BasePostParam;
import com.raltavik.app.R;
import com.raltavik.app.config.URL;
import com.raltavik.app.function.DouQuImageLoader;
import com.raltavik.app.ui.BaseActivity;
import com.raltavik.app.ui.model.PushNewBean;
import com.raltavik.app.utils.JsonUtils;
import com.raltavik.app.utils.StringUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 新鲜事提醒：别人对我的动态的点赞和评论（push/freshNewsMsgList 返回的数组），点一条打开那条动态。
 */
public class PushReFreshListActivity extends BaseActivity {

    /**
     * Backing list for the adapter and the click handler. It is final and only changed in place,
     * so the adapter keeps reading the same instance, and each row position indexes it directly.
     */
    private final List<PushNewBean> pushList = new ArrayList<>();
    /**
     * Used only from getView, which runs on the UI thread. It shows month, day, hour and minute,
     * with no year.
     */
    private final SimpleDateFormat timeFormat = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);
    private BaseAdapter adapter;
    /**
     * Shown only after a load leaves pushList empty. Before the first response, its visibility is
     * whatever the layout sets.
     */
    private TextView tvEmpty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_push_refresh_list);
        tvEmpty = (TextView) findViewById(R.id.tv_push_empty);
        findViewById(R.id.iv_push_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ListView lvPush = (ListView) findViewById(R.id.lv_push_refresh);
        adapter = new PushAdapter();
        lvPush.setAdapter(adapter);
        lvPush.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // No header views are added to the list, so the click position is the index into
                // pushList.
                FriendCircleItemDetialActivity.startMethod(PushReFreshListActivity.this, pushList.get(position).getFnid());
            }
        });
        // Loads once per creation. The list is not refreshed on resume.
        getPushList();
    }

    private void getPushList() {
        // The request runs on the io scheduler and its callbacks on the main thread. That is what
        // lets the callback mutate pushList and the views without locking.
        YunDanUrlService.SERVICE.pushRefreshList(new BasePostParam())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new ResponseSubscriber<Object>(this, true) {
                    @Override
                    public void onSuccess(Object o) throws Exception {
                        super.onSuccess(o);
                        // 无类型的数据先转回 JSON 再解析
                        List<PushNewBean> list = JsonUtils.getListFromJSON(PushNewBean.class, new Gson().toJson(o));
                        // Clears before adding, so the old items are replaced rather than
                        // appended. If the parser returns null, the list ends up empty and the
                        // empty label shows.
                        pushList.clear();
                        if (list != null) {
                            pushList.addAll(list);
                        }
                        // Must follow the change to pushList, so that getCount and getView agree
                        // with the data the ListView already saw.
                        adapter.notifyDataSetChanged();
                        // For example, a response of [] leaves the list empty and makes the label
                        // visible. Any item hides it.
                        tvEmpty.setVisibility(pushList.isEmpty() ? View.VISIBLE : View.GONE);
                    }

                    @Override
                    public void onFailure(int code, String message) throws Exception {
                        super.onFailure(code, message);
                        // On failure, pushList and the empty label keep their previous state.
                        showToast(message);
                    }
                });
    }

    /**
     * Reads pushList directly with no copy of its own. getItemId is just the position, so ids are
     * not stable across reloads.
     */
    private class PushAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return pushList.size();
        }

        @Override
        public Object getItem(int position) {
            return pushList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Inflates only when no recycled view is passed in. A recycled row gets every
                // field rebound below, so nothing from an earlier row stays visible.
                convertView = getLayoutInflater().inflate(R.layout.item_push_refresh, parent, false);
            }
            // createTime is parsed by StringUtils.stringToLong and treated by Date as milliseconds
            // since the epoch. An empty content field makes the row read as a like.
            PushNewBean bean = pushList.get(position);
            // The avatar is a path appended to the resource host. The default boy icon stands in
            // while loading or on error.
            DouQuImageLoader.getInstance().displayCircleImage(PushReFreshListActivity.this, URL.getInstance().SHOW_RESOURSE_HOST() + bean.getUserAvatar(),
                    (ImageView) convertView.findViewById(R.id.iv_push_avatar), R.drawable.icon_default_boy);
            ((TextView) convertView.findViewById(R.id.tv_push_nickname)).setText(bean.getNickName());
            // 没有评论内容的是点赞
            ((TextView) convertView.findViewById(R.id.tv_push_content)).setText(StringUtils.isEmpty(bean.getContent()) ? "赞了你的动态" : bean.getContent());
            ((TextView) convertView.findViewById(R.id.tv_push_time)).setText(timeFormat.format(new Date(StringUtils.stringToLong(bean.getCreateTime()))));
            return convertView;
        }
    }
}
