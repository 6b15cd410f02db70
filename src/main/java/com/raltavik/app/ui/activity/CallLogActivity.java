/*
 * Shows the user's call history as a paged list with pull-to-refresh and load-more on scroll.
 * onCreate binds views, then initDatas wires the swipe layout, layout manager, adapter and scroll
 * listener before it starts the first refresh. getDatas requests a page from the history service,
 * starting at offset 0 on refresh or at the current row count on load-more. The request runs on
 * the io scheduler and its results are handled on the main thread. The adapter's convert fills
 * each row from a CallLogBean, and tapping a row starts a voice call unless its status is 5 or 6.
 */
package com.raltavik.app.ui.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.e.E_SkillType;
import com.google.gson.Gson;
import com.http.ResponseSubscriber;
import com.http.YunDanUrlService;
import com.http.model.request.HistoryCallReqDto;
import com.raltavik.app.R;
import com.raltavik.app.beans.CallLogBean;
import com.raltavik.app.config.URL;
import com.raltavik.app.function.DouQuImageLoader;
import com.raltavik.app.ui.BaseActivity;
import com.raltavik.app.ui.adapter.base.OnRecyclerScrollListener;
import com.raltavik.app.ui.adapter.base.RcyCommonAdapter;
import com.raltavik.app.ui.adapter.base.RcyViewHolder;
import com.raltavik.app.ui.model.HXVoiceEtxBean;
import com.raltavik.app.ui.model.UserInfo;
import com.raltavik.app.utils.DebugLog;
import com.raltavik.app.utils.FileIOUtils;
import com.raltavik.app.utils.JsonUtils;
import com.raltavik.app.utils.TimeUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 通话记录
 */
public class CallLogActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Created in initDatas; getDatas reads its row count as the next page offset, so it must exist
     * before any request is made.
     */
    private RcyCommonAdapter adapter;
    @Bind(R.id.rv_call_log)
    RecyclerView rvCallLog;
    @Bind(R.id.srl_call_log)
    SwipeRefreshLayout srlCallLog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_log_call);
        // Must run before initDatas, which dereferences rvCallLog and srlCallLog.
        ButterKnife.bind(this);
        initDatas();
    }

    private void initDatas() {
        srlCallLog.setOnRefreshListener(this);
        srlCallLog.setColorSchemeResources(R.color.random3, R.color.random4, R.color.random5);
        LinearLayoutManager llManager = new LinearLayoutManager(this);
        rvCallLog.setLayoutManager(llManager);
        adapter = getAdapter();
        rvCallLog.setAdapter(adapter);
        rvCallLog.addOnScrollListener(new OnRecyclerScrollListener(adapter, srlCallLog, llManager) {
            @Override
            public void loadMore() {
                // Stops paging once the adapter reports loading finished; otherwise it asks for
                // the page after the rows already held.
                if (!CallLogActivity.this.adapter.isLoadFinish()) {
                    getDatas(false);
                }
            }
        });
        // Issues the first request with offset 0 as soon as the screen is built.
        srlCallLog.setRefreshing(true);
        onRefresh();
    }

    private RcyCommonAdapter getAdapter() {
        // Starts with an empty list that refresh and loadMore later fill.
        return new RcyCommonAdapter<CallLogBean>(this, new ArrayList<>(), true, rvCallLog) {
            @Override
            public void convert(RcyViewHolder holder, final CallLogBean callLogBean) {
                TextView tvDateCall = holder.getView(R.id.tv_date_call);
                TextView tvTimeCall = holder.getView(R.id.tv_time_call);
                ImageView ivIconCall = holder.getView(R.id.iv_icon_call);
                TextView tvNicknameCall = holder.getView(R.id.tv_nickname_call);
                ImageView ivGenderCall = holder.getView(R.id.iv_gender_call);
                TextView tvAgeAddr = holder.getView(R.id.tv_age_addr_call);
                ImageView ivStatusCall = holder.getView(R.id.iv_status_call);
                TextView tvStatusCall = holder.getView(R.id.tv_status_call);

                tvDateCall.setText(callLogBean.getDate());
                tvTimeCall.setText(callLogBean.getTime());
                // The avatar URL is the resource host followed by the bean's avatar path, with
                // icon_default_boy_circle passed as the default drawable.
                DouQuImageLoader.getInstance().displayCircleImage(CallLogActivity.this, URL.getInstance().SHOW_RESOURSE_HOST() + callLogBean.getOppositeAvatar(), ivIconCall, R.drawable.icon_default_boy_circle);
                ivIconCall.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UserDetialInfoActivity.startMethod(CallLogActivity.this, callLogBean.getOppositeGuid());
                    }
                });
                tvNicknameCall.setText(callLogBean.getOppositeNickName());
                // Gender "1" picks the boy icon and background; any other value, including null,
                // gets the girl styling.
                if ("1".equals(callLogBean.getGender())) {
                    ivGenderCall.setImageResource(R.drawable.call_icon_boy);
                    tvAgeAddr.setBackgroundResource(R.drawable.shape_bg_boy_call_log);
                } else {
                    ivGenderCall.setImageResource(R.drawable.call_icon_girl);
                    tvAgeAddr.setBackgroundResource(R.drawable.shape_bg_girl_call_log);
                }
                // Birthday is parsed as epoch milliseconds; a null or non-numeric value throws, is
                // printed, and leaves tvAgeAddr's text unchanged.
                try {
                    int age = TimeUtils.getAge(new Date(Long.parseLong(callLogBean.getBirthday())));
                    tvAgeAddr.setText(age + "岁 " + FileIOUtils.getCityNameByCode(callLogBean.getCity()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The status must be non-null because a String switch dereferences it; codes other
                // than "1" to "6" set neither icon nor text.
                switch (callLogBean.getRespondStatus()) {
                    case "1":
                        ivStatusCall.setImageResource(R.drawable.call_button_me_g);
                        tvStatusCall.setText("聊天" + callLogBean.getCTime() + "分钟");
                        break;
                    case "2":
                        ivStatusCall.setImageResource(R.drawable.call_button_me_r);
                        tvStatusCall.setText("主叫未接通");
                        break;
                    case "3":
                        ivStatusCall.setImageResource(R.drawable.call_button_others_r);
                        // For status 3 the callback-earnings text shows only when the current
                        // user's gender is "2" and the other party's is "1". The rate comes from
                        // the user's CALL skill money, followed by the yuebi string.
                        if ("2".equals(UserInfo.getInstance().getGender()) && "1".equals(callLogBean.getGender())) {
                            tvStatusCall.setText("回拨可赚取" + UserInfo.getInstance().getCallSkillByType(E_SkillType.CALL.getCode()).getMoney() + getString(R.string.yuebi) + "/分钟");
                        } else {
                            tvStatusCall.setText("被叫未接通");
                        }
                        break;
                    case "4":
                        ivStatusCall.setImageResource(R.drawable.call_button_others_g);
                        tvStatusCall.setText("聊天" + callLogBean.getCTime() + "分钟");
                        break;
                    case "5":
                        ivStatusCall.setImageResource(R.drawable.call_button_others_d);
                        tvStatusCall.setText("来自匹配未接");
                        break;
                    case "6":
                        ivStatusCall.setImageResource(R.drawable.call_button_others_d);
                        tvStatusCall.setText("来自匹配通话" + callLogBean.getCTime() + "分钟");
                        break;
                }
            }

            @Override
            public int getmLayoutId(int position) {
                return R.layout.item_call_log;
            }

            @Override
            public void onItemClickListener(int position) {
                // Adapter positions index straight into mDatas.
                CallLogBean callLogBean = mDatas.get(position);
                // Taps on status 5 and 6 rows do nothing; other rows copy the other party's guid,
                // avatar, nickname, city, gender and price into the bean handed to
                // AgoraVoiceActivity.
                if (!"5".equals(callLogBean.getRespondStatus()) && !"6".equals(callLogBean.getRespondStatus())) {
                    HXVoiceEtxBean hxVoiceEtxBean = new HXVoiceEtxBean();
                    hxVoiceEtxBean.setGuid(callLogBean.getOppositeGuid());
                    hxVoiceEtxBean.setAvatar(callLogBean.getOppositeAvatar());
                    hxVoiceEtxBean.setNickName(callLogBean.getOppositeNickName());
                    hxVoiceEtxBean.setCity(callLogBean.getCity());
                    hxVoiceEtxBean.setGender(callLogBean.getGender());
                    hxVoiceEtxBean.setPrice(callLogBean.getOppositeMoney());
                    AgoraVoiceActivity.startMethod(CallLogActivity.this, hxVoiceEtxBean, false);
                }
            }
        };
    }

    public void getDatas(final boolean isRefresh) {
        HistoryCallReqDto historyCallReqDto = new HistoryCallReqDto();
        // The offset is sent as a string: "0" on refresh, otherwise the current row count, e.g. 20
        // rows held gives start "20".
        if (isRefresh) {
            historyCallReqDto.setStart("0");
        } else {
            historyCallReqDto.setStart(adapter.getmDatas().size() + "");
        }
        // observeOn puts onSuccess and onFailure on the main thread so they may touch the adapter
        // and spinner, while subscribeOn runs the request on io.
        YunDanUrlService.SERVICE.historyCall(historyCallReqDto)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new ResponseSubscriber<Object>(this, false) {
                    @Override
                    public void onSuccess(Object o) throws Exception {
                        super.onSuccess(o);
                        // The response arrives as an untyped Object, so Gson serializes it back to
                        // JSON and it is reparsed to reach its "list" array.
                        String sjson = new Gson().toJson(o);
                        JSONObject js = new JSONObject(sjson);
                        if (js.has("list")) {
                            List<CallLogBean> callList = JsonUtils.getListFromJSON(CallLogBean.class, js.getJSONArray("list").toString());
                            // Each bean gets setDateFormat before the adapter receives it.
                            for (CallLogBean bean : callList) {
                                bean.setDateFormat();
                            }
                            if (isRefresh) {
                                adapter.refresh(callList);
                                // A refresh stops the spinner; load-more leaves it alone.
                                srlCallLog.setRefreshing(false);
                            } else {
                                adapter.loadMore(callList);
                            }
                        } else {
                            // A response without "list" goes to loadMore as an empty page; a
                            // refresh first clears the old rows and the spinner.
                            if (isRefresh) {
                                adapter.refresh(new ArrayList<>());
                                srlCallLog.setRefreshing(false);
                            }
                            adapter.loadMore(new ArrayList<>());
                        }
                    }

                    @Override
                    public void onFailure(int code, String message) throws Exception {
                        super.onFailure(code, message);
                        // Failures are logged and shown; the list is left as it is and the
                        // spinner stops.
                        DebugLog.d("CALL_LOG", "onFailure:" + code + message);
                        srlCallLog.setRefreshing(false);
                        showToast(message);
                    }
                });
    }

    /**
     * The ViewBinder attaches this to iv_back_call_log's debounced listener; it closes the screen.
     */
    @OnClick(R.id.iv_back_call_log)
    public void onClick() {
        finish();
    }

    @Override
    public void onRefresh() {
        // Setting the spinner here also covers refreshes started from code, not only the swipe
        // gesture.
        srlCallLog.setRefreshing(true);
        getDatas(true);
    }
}
