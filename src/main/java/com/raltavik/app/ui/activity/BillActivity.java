/*
 * Shows the user's wallet flows as a paged list with pull-to-refresh and load-on-scroll. onCreate
 * binds the views, and initDatas wires the RecyclerView, its adapter and a scroll listener, then
 * starts a first refresh. getDatas asks the billList service for one page, offset by the rows
 * already shown, and on the main thread either replaces the adapter's rows (refresh) or appends
 * them (load more). The adapter's convert draws each row and shows a month header only where the
 * year or month differs from the row above.
 */
package com.raltavik.app.ui.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.http.ResponseSubscriber;
import com.http.YunDanUrlService;
import com.http.model.request.HistoryCallReqDto;
import com.raltavik.app.R;
import com.raltavik.app.beans.BillBean;
import com.raltavik.app.config.URL;
import com.raltavik.app.function.DouQuImageLoader;
import com.raltavik.app.ui.BaseActivity;
import com.raltavik.app.ui.adapter.base.OnRecyclerScrollListener;
import com.raltavik.app.ui.adapter.base.RcyCommonAdapter;
import com.raltavik.app.ui.adapter.base.RcyViewHolder;
import com.raltavik.app.utils.JsonUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class BillActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener{

    @Bind(R.id.rv_bill)
    RecyclerView rvBill;

    @Bind(R.id.srl_bill)
    SwipeRefreshLayout srlBill;
    /**
     * Shared by the RecyclerView and the scroll listener created in initDatas.
     */
    private LinearLayoutManager llManager;
    private RcyCommonAdapter adapter;
    /**
     * Holds the last page parsed in onSuccess; the adapter receives the list itself through
     * refresh or loadMore.
     */
    private List<BillBean>   billList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bill);
        ButterKnife.bind(this);
        initDatas();
    }

    private void initDatas() {
        srlBill.setOnRefreshListener(this);
        srlBill.setColorSchemeResources(R.color.random3, R.color.random4, R.color.random5);
        llManager = new LinearLayoutManager(this);
        rvBill.setLayoutManager(llManager);
        adapter = getAdapter();
        rvBill.setAdapter(adapter);
        // The adapter, swipe layout and layout manager go to the listener, which calls loadMore;
        // the guard below stops requests once the adapter reports that loading has finished.
        rvBill.addOnScrollListener(new OnRecyclerScrollListener(adapter, srlBill, llManager) {
            @Override
            public void loadMore() {
                if (!BillActivity.this.adapter.isLoadFinish())
                    getDatas(false);
            }
        });
        // The spinner is turned on and the first page is fetched right away, so the list fills on
        // open without a pull.
        srlBill.setRefreshing(true);
        onRefresh();
    }
    private  RcyCommonAdapter getAdapter(){
        return new RcyCommonAdapter<BillBean>(this,new ArrayList<>(),true,rvBill) {
            @Override
            public int getmLayoutId(int viewType) {
                return R.layout.item_bill_list;
            }

            @Override
            public void convert(RcyViewHolder holder, BillBean billBean) {
                LinearLayout       llMonth  = holder.getView(R.id.ll_month_bill);
                TextView           tvMonth  = holder.getView(R.id.tv_month_bill);
                TextView           tvTime   = holder.getView(R.id.tv_bill_time);
                ImageView            ivIcon = holder.getView(R.id.iv_bill_icon);
                TextView      tvSkillType   = holder.getView(R.id.tv_skill_type);
                TextView            tvMoney = holder.getView(R.id.tv_deal_money);
                Calendar                cal = Calendar.getInstance();
                // The header decision compares with the previous item in mDatas, found by indexOf;
                // the item at index 0 always shows its header.
                int                   index = mDatas.indexOf(billBean);
                if (index != 0&&billBean.getYear()
                        .equals(mDatas.get(index - 1)
                                .getYear())&&billBean.getMonth()
                        .equals(mDatas.get(index - 1)
                                .getMonth()))
                    llMonth.setVisibility(View.GONE);
                else {
                    // The year is compared as text against the current calendar year; a match
                    // shows only the month with its suffix, and any other year shows both year and
                    // month.
                    if ((cal.get(Calendar.YEAR)+"").equals(billBean.getYear()))
                        tvMonth.setText(billBean.getMonth()+"月");
                    else
                        tvMonth.setText(billBean.getYear()+"年"+billBean.getMonth()+"月");
                    llMonth.setVisibility(View.VISIBLE);
                }
                // Day with its suffix, two spaces, then the time, all as given by the bean.
                tvTime.setText(billBean.getDay() + "日" + "  " + billBean.getTime());
                // The avatar path from the bean is appended to the resource host from URL and
                // drawn as a circle into ivIcon.
                DouQuImageLoader.getInstance()
                        .displayCircleImage(BillActivity.this,URL.getInstance().SHOW_RESOURSE_HOST() + billBean.getAvatar(), ivIcon,
                                R.drawable.icon_default_boy);
                tvSkillType.setText(billBean.getRemark());
                // Type "1" shows the amount with a plus sign and type "2" with a minus sign. Any
                // other type shows no amount, clearing what a recycled row held.
                if("1".equals(billBean.getType()))
                    tvMoney.setText("+"+billBean.getMoney());
                else if("2".equals(billBean.getType()))
                    tvMoney.setText("-"+billBean.getMoney());
                else
                    tvMoney.setText("");
            }

            @Override
            public void onItemClickListener(int position) {

            }

        };
    }
    /**
     * 刷新或加载。
     * @param isRefresh
     */
    private void getDatas(final boolean isRefresh){
        // A refresh asks from offset 0; a load more uses the current row count as the next offset,
        // so with 20 rows shown the request carries start "20".
        HistoryCallReqDto historyCallReqDto = new HistoryCallReqDto();
        if(isRefresh)
            historyCallReqDto.setStart("0");
        else
            historyCallReqDto.setStart(adapter.getmDatas().size()+"");
        // The request runs on the io scheduler and its callbacks run on the Android main thread,
        // so the adapter and the swipe layout can be touched from them.
        YunDanUrlService.SERVICE.billList(historyCallReqDto).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new ResponseSubscriber<Object>(BillActivity.this,true) {
                    @Override
                    public void onSuccess(Object o) throws Exception {
                        super.onSuccess(o);
                        // The untyped response is turned back into JSON text with Gson and parsed
                        // into a JSONObject, so the walletFlows array can be checked for and read.
                        String sjson = new Gson().toJson(o);
                        JSONObject js=new JSONObject(sjson);
                        if(js.has("walletFlows")){
                            billList=JsonUtils.getListFromJSON(BillBean.class,js.getJSONArray("walletFlows").toString());
                            // setDateFormat runs on each bean before the adapter gets it, ahead of
                            // convert reading year, month, day and time.
                            for (BillBean bean : billList) {
                                bean.setDateFormat();
                            }
                            if(isRefresh){
                                adapter.refresh(billList);
                                srlBill.setRefreshing(false);
                            }else{
                                adapter.loadMore(billList);
                            }
                        }else{
                            // A response without walletFlows is an empty page; a refresh first
                            // empties the list and stops the spinner.
                            if(isRefresh){
                                adapter.refresh(new ArrayList<BillBean>());
                                srlBill.setRefreshing(false);
                            }
                            adapter.loadMore(new ArrayList<BillBean>());
                        }
                    }

                    @Override
                    public void onFailure(int code, String message) throws Exception {
                        super.onFailure(code, message);
                        // Only a refresh stops the spinner here; either kind of failure shows a
                        // toast with the message.
                        if(isRefresh)
                            srlBill.setRefreshing(false);
                        showToast("账单请求失败，请重试："+message);
                    }
                });

    }

    @OnClick(R.id.iv_bill_back)
    public void onClick() {
        finish();
    }

    @Override
    public void onRefresh() {
        // Called by the swipe layout on a pull and once from initDatas; it always reloads from the
        // first page.
        srlBill.setRefreshing(true);
        getDatas(true);
    }
}
