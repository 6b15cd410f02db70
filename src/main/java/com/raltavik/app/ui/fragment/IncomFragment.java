/*
 * Shows a paged, pull-to-refresh list of wallet flow entries requested with type "1". onCreateView
 * inflates and binds the layout once, and init wires the refresh layout, list and adapter, then
 * starts loading through onRefresh. getData sends the request with a start offset on an IO thread
 * and, back on the main thread, replaces the rows on refresh or appends them when a scroll near
 * the end asks for more. onHiddenChanged forwards show and hide to onResume and onPause. Requests
 * share one CompositeSubscription cancelled in onDestroy, and bound views are released in
 * onDestroyView.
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
import com.raltavik.app.ui.model.IncomeBean;
import com.raltavik.app.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 *收入日志
 */

public class IncomFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener{


    @Bind(R.id.rv_income)
    RecyclerView rvIncome;
    @Bind(R.id.srl_income)
    SwipeRefreshLayout srlIncome;

    private View mRootView;//缓存Fragment view
    private boolean isFirst = true;
    /**
     * Built once in init; its row count gives the offset of the next page request.
     */
    private RcyCommonAdapter adapter;
    /** Requests in flight, cancelled when the fragment is destroyed. */
    private CompositeSubscription subscriptions = new CompositeSubscription();
    /**
     * Stored in onAttach; getData casts it to Activity, so the host must be an Activity.
     */
    private Context mContext;
    /**
     * Holds the page most recently parsed in getData before it is handed to the adapter.
     */
    private List<IncomeBean> incomList;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is cached and reused on view recreation, so init, including the first
        // request, runs only once. onDestroyView unbinds the fields, so a reused view is bound again.
        if(mRootView == null){
            // Inflated without a parent; the framework adds the returned view to the container.
            mRootView = inflater.inflate(R.layout.fragment_income,null,false);
            ButterKnife.bind(this, mRootView);
            init();
        } else {
            ButterKnife.bind(this, mRootView);
        }

        // When reused, the cached view may still be attached to the old container, and returning
        // it with a parent would make the framework's addView throw, so it is removed first.
        ViewGroup parent = (ViewGroup) mRootView.getParent();
        if (parent != null) {
            parent.removeView(mRootView);
        }
        return mRootView;
    }

    /**
     * Only calls super; onHiddenChanged also calls it when the fragment becomes visible.
     */
    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();
    }


    private void init(){
        srlIncome.setOnRefreshListener(this);
        srlIncome.setColorSchemeResources(R.color.random1, R.color.random2, R.color.random3, R.color.random4);
        srlIncome.setRefreshing(true);
        LinearLayoutManager llManager = new LinearLayoutManager(getContext());
        rvIncome.setLayoutManager(llManager);
        adapter = getAdapter();
        rvIncome.setAdapter(adapter);
        // Asks for the next page when the scroll listener calls loadMore, unless the adapter
        // reports that loading has finished.
        rvIncome.addOnScrollListener(new OnRecyclerScrollListener(adapter, srlIncome, llManager) {
            @Override
            public void loadMore() {
                if (!adapter.isLoadFinish()) {
                    getData(false);
                }
            }
        });

        // The first load starts here, from offset 0 with the spinner showing.
        onRefresh();
    }


    /**
     * 获取收入适配器
     */
    private RcyCommonAdapter getAdapter(){
        // Begins with an empty list that getData fills through refresh and loadMore.
        return new RcyCommonAdapter<IncomeBean>(mContext, new ArrayList<IncomeBean>(), true, rvIncome) {
            @Override
            public int getmLayoutId(int position) {
                // Every row uses one layout regardless of position.
                return R.layout.item_income_log;
            }

            @Override
            public void convert(RcyViewHolder holder, IncomeBean bean) {
                TextView tvDateIncome = holder.getView(R.id.tv_date_income);
                TextView tvTimeIncome = holder.getView(R.id.tv_time_income);
                TextView tvStatusIncome = holder.getView(R.id.tv_status_income);
                TextView tvDateDetails = holder.getView(R.id.tv_date_details);
                TextView tvMoneyIncome = holder.getView(R.id.tv_money_income);
                TextView tvBalanceIncome = holder.getView(R.id.tv_balance_income);

                tvDateIncome.setText(bean.getDate());
                tvTimeIncome.setText(bean.getTime());
                tvDateDetails.setText(Html.fromHtml(bean.getMemo()));
                // Four source codes share the first label; a source matching none of the branches
                // leaves the status text unchanged.
                if ("202".equals(bean.getSource())||"203".equals(bean.getSource())||"8888".equals(bean.getSource())
                        ||"7777".equals(bean.getSource())) {
                    tvStatusIncome.setText("· 任务收入");
                }else if ("204".equals(bean.getSource())){
                    tvStatusIncome.setText("· 电话聊天收入");
                }else if ("206".equals(bean.getSource())){
                    tvStatusIncome.setText("· 充值收入");
                }else if ("208".equals(bean.getSource())){
                    tvStatusIncome.setText("· 开启聊天通道");
                }
                // Only type "1" is shown with a plus prefix; other types leave the amount view
                // untouched here.
                if ("1".equals(bean.getType())) {
                    tvMoneyIncome.setText("+" + bean.getMoneyLB());
                }
                // The balance after the entry is shown for every row, regardless of type.
                tvBalanceIncome.setText("余额：" + bean.getAfterBalanceLB());
            }
        };
    }

    /**
     * Maps hiding and showing through a fragment transaction onto the fragment's own pause and
     * resume methods, which here do nothing beyond super.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            onPause();
        } else {
            onResume();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound fields while the cached root view survives, which is why onCreateView
        // binds a reused view again.
        ButterKnife.unbind(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels all pending requests so their callbacks cannot reach the adapter or views after
        // destruction.
        subscriptions.unsubscribe();
    }

    @Override
    public void onRefresh() {
        // Used both by init for the first page and by the refresh layout on a pull, so the spinner
        // is switched on explicitly.
        srlIncome.setRefreshing(true);
        getData(true);
    }

    /**
     * 获取收入数据
     */
    private void getData(final boolean isRefresh) {
        WalletFlowListReqDto walletFlowListReqDto = new WalletFlowListReqDto();
        // A refresh starts at offset 0; load more starts at the current row count, e.g. 40 rows
        // held gives start "40".
        if (isRefresh) {
            walletFlowListReqDto.setStart("0");
        } else {
            walletFlowListReqDto.setStart("" + adapter.getmDatas().size());
        }
        // Requests type "1", the value convert checks before adding the plus sign.
        walletFlowListReqDto.setType("1");

        // subscribeOn runs the request on an IO thread and observeOn delivers the callbacks on the
        // main thread, so they touch views safely; the subscription is stored for cancellation in
        // onDestroy.
        subscriptions.add(YunDanUrlService.SERVICE.walletFlowList(walletFlowListReqDto)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new ResponseSubscriber<Object>((Activity) mContext,true) {
                    @Override
                    public void onSuccess(Object o) throws Exception {
                        super.onSuccess(o);
                        // The untyped response object is turned back into JSON text so the "list"
                        // array can be read by key.
                        String sjson = new Gson().toJson(o);
                        JSONObject json = new JSONObject(sjson);
                        if (json.has("list")) {
                            incomList = JsonUtils.getListFromJSON(IncomeBean.class, json.getJSONArray("list").toString());
                            for (IncomeBean incomeBean : incomList) {
                                incomeBean.setDateFormat();
                            }
                            // A refresh swaps in the new rows and stops the spinner; load more
                            // only appends.
                            if(isRefresh){
                                adapter.refresh(incomList);
                                srlIncome.setRefreshing(false);
                            }else{
                                adapter.loadMore(incomList);
                            }
                        } else {
                            // Without a "list" key an empty page goes to loadMore, even for a
                            // refresh.
                            adapter.loadMore(new ArrayList<IncomeBean>());
                        }
                    }

                    @Override
                    public void onFailure(int code, String message) throws Exception {
                        super.onFailure(code, message);
                        // On failure only a refresh spinner is stopped; the rows stay, so the next
                        // scroll repeats the same offset.
                        if (isRefresh) {
                            srlIncome.setRefreshing(false);
                        }
                    }
                }));
    }
}
