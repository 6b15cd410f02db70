/*
 * Shows a paged, pull-to-refresh list of wallet flow entries requested with type "2". onCreateView
 * inflates and binds the layout once, and init wires the refresh layout, RecyclerView and adapter
 * before starting the first load through onRefresh. getData builds a request with a start offset
 * and runs it on an IO thread. On the main thread it then either replaces the adapter's rows
 * (refresh) or appends them (scroll-triggered load more). Pending requests share one
 * CompositeSubscription that onDestroy cancels, while onDestroyView releases the bound views.
 */
package com.raltavik.app.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.http.ResponseSubscriber;
import com.http.YunDanUrlService;
import com.http.model.request.WalletFlowListReqDto;
import com.raltavik.app.R;
import com.raltavik.app.ui.BaseFragment;
import com.raltavik.app.ui.adapter.base.OnRecyclerScrollListener;
import com.raltavik.app.ui.adapter.base.RcyCommonAdapter;
import com.raltavik.app.ui.adapter.base.RcyViewHolder;
import com.raltavik.app.ui.model.ExpendBean;
import com.raltavik.app.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class ExpendFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener{


    /**
     * 支出日志
     */
    @Bind(R.id.rv_expend)
    RecyclerView rvExpend;
    @Bind(R.id.srl_expend)
    SwipeRefreshLayout srlExpend;

    private boolean isFirst = true;
    /**
     * Inflated layout kept for the fragment's lifetime so a recreated view reuses it; see
     * onCreateView.
     */
    private View mRootView;
    /**
     * Set in onAttach; getData casts it to Activity, so the host context must be an Activity.
     */
    private Context mContext;
    /**
     * Created once in init; its current row count is the start offset for the next page.
     */
    private RcyCommonAdapter adapter;
    /** Requests in flight, cancelled when the fragment is destroyed. */
    private CompositeSubscription subscriptions = new CompositeSubscription();
    private List<ExpendBean> expendList;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is cached and reused when the view is recreated, so init, including the
        // first request, runs only once. onDestroyView unbinds the fields, so a reused view is bound again.
        if(mRootView == null){
            // Inflated with no parent; the framework attaches the returned view to the container.
            mRootView = inflater.inflate(R.layout.fragment_expend,null,false);
            ButterKnife.bind(this, mRootView);
            init();
        } else {
            ButterKnife.bind(this, mRootView);
        }
        // A cached view can still sit in its previous container, and handing back a view that
        // already has a parent makes the framework's addView throw, so it is detached first.
        ViewGroup parent = (ViewGroup) mRootView.getParent();
        if (parent != null) {
            parent.removeView(mRootView);
        }
        return mRootView;
    }



    private void init() {
        srlExpend.setOnRefreshListener(this);
        srlExpend.setColorSchemeResources(R.color.random1, R.color.random2, R.color.random3, R.color.random4);
        srlExpend.setRefreshing(true);
        LinearLayoutManager llManager = new LinearLayoutManager(mContext);
        rvExpend.setLayoutManager(llManager);
        adapter = getAdapter();
        rvExpend.setAdapter(adapter);
        // The scroll listener gets the adapter, refresh layout and layout manager and calls
        // loadMore; the isLoadFinish check stops further page requests once the adapter reports
        // the end.
        rvExpend.addOnScrollListener(new OnRecyclerScrollListener(adapter, srlExpend, llManager) {
            @Override
            public void loadMore() {
                if (!adapter.isLoadFinish()) {
                    getData(false);
                }
            }
        });
        // Loads the first page from offset 0 with the spinner on.
        onRefresh();
    }



    /**
     * 获取支出数据
     */
    private void getData(final boolean isRefresh) {
        WalletFlowListReqDto walletFlowListReqDto = new WalletFlowListReqDto();
        // A refresh always asks from offset 0; load more asks from the number of rows already
        // held, e.g. 20 rows loaded gives start "20", so the next page continues where the list
        // ends.
        if (isRefresh) {
            walletFlowListReqDto.setStart("0");
        } else {
            walletFlowListReqDto.setStart("" + adapter.getmDatas().size());
        }
        // Requests entries of type "2", the same value convert checks before prefixing an amount
        // with a minus sign.
        walletFlowListReqDto.setType("2");

        // subscribeOn runs the request on an IO thread and observeOn delivers the callbacks on the
        // main thread, so they can update the adapter and spinner directly; the subscription is
        // kept so onDestroy can cancel it.
        subscriptions.add(YunDanUrlService.SERVICE.walletFlowList(walletFlowListReqDto)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new ResponseSubscriber<Object>((Activity) mContext,true) {
                    @Override
                    public void onSuccess(Object o) throws Exception {
                        super.onSuccess(o);
                        // The body arrives as an untyped Object, so it is turned back into JSON
                        // text to read the "list" array by key.
                        String sjson = new Gson().toJson(o);
                        JSONObject json = new JSONObject(sjson);
                        if (json.has("list")) {
                            expendList = JsonUtils.getListFromJSON(ExpendBean.class, json.getJSONArray("list").toString());
                            // Each bean gets setDateFormat before reaching the adapter, so convert
                            // only sees beans after this step.
                            for (ExpendBean expendBean : expendList) {
                                expendBean.setDateFormat();
                            }

                            // Refresh replaces all rows and stops the spinner; load more appends
                            // and leaves the spinner alone.
                            if(isRefresh){
                                adapter.refresh(expendList);
                                srlExpend.setRefreshing(false);
                            }else{
                                adapter.loadMore(expendList);
                            }
                        } else {
                            // A response without "list" is passed on as an empty page through
                            // loadMore, even when the request was a refresh.
                            adapter.loadMore(new ArrayList<ExpendBean>());
                        }
                    }

                    @Override
                    public void onFailure(int code, String message) throws Exception {
                        super.onFailure(code, message);
                        // On failure only a refresh turns the spinner off; the adapter keeps its
                        // rows, so a later scroll asks for the same offset again.
                        if (isRefresh) {
                            srlExpend.setRefreshing(false);
                        }
                    }
                }));
    }

    /**
     * 获取支出适配器
     */
    private RcyCommonAdapter getAdapter() {
        // Starts with an empty list; rows arrive only through refresh and loadMore in getData.
        return new RcyCommonAdapter<ExpendBean>(mContext, new ArrayList<ExpendBean>(), true, rvExpend) {
            @Override
            public int getmLayoutId(int position) {
                // Every row uses the same layout regardless of position.
                return R.layout.item_expend_log;
            }

            @Override
            public void convert(RcyViewHolder holder, ExpendBean expendBean) {
                TextView tvDateExpend = holder.getView(R.id.tv_date_expend);
                TextView tvTimeExpend = holder.getView(R.id.tv_time_expend);
                TextView tvStatusExpend = holder.getView(R.id.tv_status_expend);
                TextView tvDateDetails = holder.getView(R.id.tv_date_details);
                TextView tvMoneyExpend = holder.getView(R.id.tv_money_expend);
                TextView tvBalanceExpend = holder.getView(R.id.tv_balance_expend);

                tvDateExpend.setText(expendBean.getDate());
                tvTimeExpend.setText(expendBean.getTime());
                // The source code picks the status label; a source not listed here leaves the
                // label's existing text untouched.
                if ("201".equals(expendBean.getSource())) {
                    tvStatusExpend.setText("· 任务支出");
                } else if ("18".equals(expendBean.getSource())) {
                    tvStatusExpend.setText("· 提现支出");
                }else if ("205".equals(expendBean.getSource())){
                    tvStatusExpend.setText("· 聊天支出");
                }else if ("207".equals(expendBean.getSource())){
                    tvStatusExpend.setText("· 开启聊天通道");
                }
                // The memo is rendered as HTML, so markup in it shows as styled text.
                tvDateDetails.setText(Html.fromHtml(expendBean.getMemo()));
                // Only type "2" gets the minus prefix; for other types the amount view is not set
                // here.
                if ("2".equals(expendBean.getType())) {
                    tvMoneyExpend.setText("-" + expendBean.getMoneyLB());
                }
                tvBalanceExpend.setText("余额：" + expendBean.getAfterBalanceLB());
            }
        };
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound fields while mRootView stays cached, which is why onCreateView binds a
        // reused view again.
        ButterKnife.unbind(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels every request still in flight so no callback updates the adapter or views after
        // the fragment is destroyed.
        subscriptions.unsubscribe();
    }



    @Override
    public void onRefresh() {
        // Called by init for the first page and by the refresh layout on a pull; the spinner is
        // set on explicitly because the call from init involves no pull.
        srlExpend.setRefreshing(true);
        getData(true);
    }
}
