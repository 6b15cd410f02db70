/*
 * Lets the user pick a city from a sticky-header list read from a local city file, from a header
 * of located, recent and common city slots, or from a search screen. A pick from the list or the
 * header sets the application's changeCity. It then puts the city at the front of a history of up
 * to three entries, stored as JSON in shared preferences, and closes the screen. onCreate must
 * build the header holder before initSelectedCityTV and getCityFromShare run, because both read
 * the holder's views. Every header view sends its clicks to this activity's onClick, which decides
 * by view id.
 */
package com.raltavik.app.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;
import com.raltavik.app.DouQuApplication;
import com.raltavik.app.R;
import com.raltavik.app.ui.BaseActivity;
import com.raltavik.app.ui.adapter.StickyHeadAdpter;
import com.raltavik.app.ui.model.CityBean;
import com.raltavik.app.utils.DebugLog;
import com.raltavik.app.utils.FileIOUtils;
import com.raltavik.app.utils.JsonUtils;
import com.raltavik.app.utils.PreferencesHelper;
import com.raltavik.app.utils.StringUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Description: 选择城市
 */

public class SelectCityActivity extends BaseActivity implements StickyHeadAdpter.OnRecyclerViewItemClickListener, View.OnClickListener {
    @Bind(R.id.back_iv)
    ImageView backIv;
    @Bind(R.id.rcy)
    RecyclerView recyclerView;
    @Bind(R.id.search_city_tv)
    TextView searchCityTv;

    /**
     * Sent with the search screen request and checked again in onActivityResult.
     */
    public final int REQUEST_CODE = 291;
    private StickyHeadAdpter adapter;
    private List<String> strings = new ArrayList<>();
    private ArrayList<CityBean> mDatas = new ArrayList<>();
    /**
     * The three recent-city slots, in display order: slot 0 shows the newest history entry.
     */
    private List<TextView> tvList = new ArrayList<>();
    private SelectCityActivity.HeadViewHolder mHeadViewHolder = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_city);
        ButterKnife.bind(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        // The header holder is built only after mDatas is filled, and both are passed to the
        // adapter together.
        mDatas.addAll(FileIOUtils.readCityTxt());
        mHeadViewHolder = getHeadViewHolder();
        adapter = new StickyHeadAdpter(this, mDatas, mHeadViewHolder);
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
        StickyRecyclerHeadersDecoration headersDecor = new StickyRecyclerHeadersDecoration(adapter);
        recyclerView.addItemDecoration(headersDecor);
        initSelectedCityTV();
        // These two views are already bound by ButterKnife; here they are looked up again only to
        // attach this activity as their click listener.
        TextView search_city_tv = (TextView) findViewById(R.id.search_city_tv);
        search_city_tv.setOnClickListener(this);
        ImageView back_iv = (ImageView) this.findViewById(R.id.back_iv);
        back_iv.setOnClickListener(this);
        // Runs last because it hides and then refills the recent-city slots that
        // initSelectedCityTV collected.
        getCityFromShare();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_iv:
                finish();
                break;
            case R.id.search_city_tv:
                // 搜索城市
                startActivityForResult(new Intent(SelectCityActivity.this, SearchCityActivity.class), REQUEST_CODE);
                break;
            // The located city is chosen by the text shown in the GPS label, matched against the
            // list like any other header slot.
            case R.id.ll_gps_city:
                setResultCity(R.id.gps_city_tv);
                break;
            // "All" stores an empty CityBean as the change city and records no history.
            case R.id.tv_all:
                DouQuApplication.getAppInstance().changeCity = new CityBean();
                finish();
                break;
            case R.id.selected_city_tv1:
                setResultCity(R.id.selected_city_tv1);
                break;
            case R.id.selected_city_tv2:
                setResultCity(R.id.selected_city_tv2);
                break;
            case R.id.selected_city_tv3:
                setResultCity(R.id.selected_city_tv3);
                break;
            case R.id.common_city_tv1:
                setResultCity(R.id.common_city_tv1);
                break;
            case R.id.common_city_tv2:
                setResultCity(R.id.common_city_tv2);
                break;
            case R.id.common_city_tv3:
                setResultCity(R.id.common_city_tv3);
                break;
            case R.id.common_city_tv4:
                setResultCity(R.id.common_city_tv4);
                break;
            case R.id.common_city_tv5:
                setResultCity(R.id.common_city_tv5);
                break;
            case R.id.common_city_tv6:
                setResultCity(R.id.common_city_tv6);
                break;
            default:
                break;
        }
    }

    //获取列表头部的 holder
    private SelectCityActivity.HeadViewHolder getHeadViewHolder() {
        return new SelectCityActivity.HeadViewHolder(LayoutInflater.from(this).inflate(R.layout.item_rcy_head, recyclerView, false));
    }

    private void initSelectedCityTV() {
        tvList.add(mHeadViewHolder.selected_city_tv1);
        tvList.add(mHeadViewHolder.selected_city_tv2);
        tvList.add(mHeadViewHolder.selected_city_tv3);
    }


    /**
     * 选择城市点击事件
     */
    @Override
    public void onItemClick(View view, int position) {
        // Adapter position 0 is treated as the header row, so list rows are shifted by one:
        // position 3 selects mDatas.get(2).
        if (position > 0) {
            DebugLog.toast(mDatas.get(position - 1).getName());
            DouQuApplication.getAppInstance().changeCity = mDatas.get(position - 1);
            saveHistoryCity(mDatas.get(position - 1));
            finish();
        }
    }

    /**
     * Holds the header row's views. Its constructor registers this activity as the click listener
     * on every clickable header view and reads the located city once, so the GPS label shows the
     * location known when the screen opened.
     */
    public class HeadViewHolder extends RecyclerView.ViewHolder {

        public LinearLayout selected_city_ll;
        public TextView gps_city_tv;
        public TextView selected_city_tv1;
        public TextView selected_city_tv2;
        public TextView selected_city_tv3;
        public TextView common_city_tv1;
        public TextView common_city_tv2;
        public TextView common_city_tv3;
        public TextView common_city_tv4;
        public TextView common_city_tv5;
        public TextView common_city_tv6;

        public HeadViewHolder(View itemView) {
            super(itemView);
            selected_city_ll = (LinearLayout) itemView.findViewById(R.id.selected_city_ll);
            gps_city_tv = (TextView) itemView.findViewById(R.id.gps_city_tv);
            selected_city_tv1 = (TextView) itemView.findViewById(R.id.selected_city_tv1);
            selected_city_tv2 = (TextView) itemView.findViewById(R.id.selected_city_tv2);
            selected_city_tv3 = (TextView) itemView.findViewById(R.id.selected_city_tv3);
            common_city_tv1 = (TextView) itemView.findViewById(R.id.common_city_tv1);
            common_city_tv2 = (TextView) itemView.findViewById(R.id.common_city_tv2);
            common_city_tv3 = (TextView) itemView.findViewById(R.id.common_city_tv3);
            common_city_tv4 = (TextView) itemView.findViewById(R.id.common_city_tv4);
            common_city_tv5 = (TextView) itemView.findViewById(R.id.common_city_tv5);
            common_city_tv6 = (TextView) itemView.findViewById(R.id.common_city_tv6);
            // headTvList is an activity field whose initializer runs when the activity is
            // constructed, so it already exists when onCreate builds this holder.
            headTvList.add(selected_city_tv1);
            headTvList.add(selected_city_tv2);
            headTvList.add(selected_city_tv3);
            headTvList.add(common_city_tv1);
            headTvList.add(common_city_tv2);
            headTvList.add(common_city_tv3);
            headTvList.add(common_city_tv4);
            headTvList.add(common_city_tv5);
            headTvList.add(common_city_tv6);
            gps_city_tv.setText(DouQuApplication.getAppInstance().locateCity.getCity());
            itemView.findViewById(R.id.ll_gps_city).setOnClickListener(SelectCityActivity.this);
            itemView.findViewById(R.id.tv_all).setOnClickListener(SelectCityActivity.this);
            selected_city_tv1.setOnClickListener(SelectCityActivity.this);
            selected_city_tv2.setOnClickListener(SelectCityActivity.this);
            selected_city_tv3.setOnClickListener(SelectCityActivity.this);
            common_city_tv1.setOnClickListener(SelectCityActivity.this);
            common_city_tv2.setOnClickListener(SelectCityActivity.this);
            common_city_tv3.setOnClickListener(SelectCityActivity.this);
            common_city_tv4.setOnClickListener(SelectCityActivity.this);
            common_city_tv5.setOnClickListener(SelectCityActivity.this);
            common_city_tv6.setOnClickListener(SelectCityActivity.this);
        }


    }

    /**
     * Filled by the HeadViewHolder constructor with the three recent slots followed by the six
     * common-city slots.
     */
    private List<TextView> headTvList = new ArrayList<>();

    /**
     * 选中的城市或gps定位
     *
     * @param id 控件id
     */
    private void setResultCity(int id) {
        // The clicked view's text is trimmed and used as the lookup key. A blank slot, or a name
        // that matches no listed city, does nothing, and the screen stays open.
        String cityName = ((TextView) mHeadViewHolder.itemView.findViewById(id)).getText().toString().trim();
        // The blank check keeps an empty name from ever reaching the substring match in
        // getCityBeanByName.
        CityBean city = StringUtils.isEmpty(cityName) ? null : getCityBeanByName(cityName);
        if (city != null) {
            DouQuApplication.getAppInstance().changeCity = city;
            saveHistoryCity(city);
            finish();
        }
    }

    /**
     * Returns the first city in mDatas order whose name contains the given text, or is contained
     * in it. For example, header text "Springfield City" matches a listed "Springfield". When
     * several names overlap, the earliest one in the list wins; if none match, the result is null.
     */
    private CityBean getCityBeanByName(String cityName) {
        Iterator<CityBean> iterator = mDatas.iterator();
        while (iterator.hasNext()) {
            CityBean city = iterator.next();
            if (cityName.contains(city.getName())||city.getName().contains(cityName)) {
                return city;
            }
        }
        return null;
    }

    /**
     * 保存城市历史，存3个，并展示到界面
     */
    private void saveHistoryCity(final CityBean newCity) {
        // Uses the same preference file and key as getCityFromShare, so both read and write one
        // shared history.
        PreferencesHelper preferencesHelper = new PreferencesHelper(this, "TB_CITY_CHANGE");
        String json = preferencesHelper.getValue("HISTORY_JSON", "");
        List<CityBean> list = JsonUtils.getListFromJSON(CityBean.class, json);
        // The duplicate check uses CityBean's equals. A city already in the history leaves the
        // stored order and the slots unchanged.
        if (!list.contains(newCity)) {
            // Keeps the history at three. For example, with [A, B, C], picking D drops C and gives
            // [D, A, B].
            if (list.size() >= 3) {
                list.remove(2);
            }
            list.add(0, newCity);
            preferencesHelper.setValue("HISTORY_JSON", new Gson().toJson(list));
            showHistoryCity(list);
        }
    }

    /**
     * 放入历史城市数据
     */
    private void showHistoryCity(List<CityBean> list) {
        // Sets only the slot text, one slot per entry, with index i going to tvList.get(i). Slot
        // visibility is set only in getCityFromShare.
        for (int i = 0; i < list.size(); i++) {
            tvList.get(i).setText(list.get(i).getName());
        }
    }

    /**
     * 从Sp中取出城市列表
     */
    private void getCityFromShare() {
        PreferencesHelper preferencesHelper = new PreferencesHelper(this, "TB_CITY_CHANGE");
        String json = preferencesHelper.getValue("HISTORY_JSON", "");
        List<CityBean> list = JsonUtils.getListFromJSON(CityBean.class, json);
        // Starts from a hidden history section and blank-looking slots, so slots with no stored
        // entry stay invisible.
        setGone();
        // Any exception while filling the slots is caught and printed; for example, a stored list
        // longer than the three slots stops at the fourth entry, and the slots already filled keep
        // their text.
        try {
            if (list.size() > 0) {
                mHeadViewHolder.selected_city_ll.setVisibility(View.VISIBLE);
                for (int i = 0; i < list.size(); i++) {
                    tvList.get(i).setText(list.get(i).getName());
                    tvList.get(i).setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setGone() {
        mHeadViewHolder.selected_city_ll.setVisibility(View.GONE);
        mHeadViewHolder.selected_city_tv1.setVisibility(View.INVISIBLE);
        mHeadViewHolder.selected_city_tv2.setVisibility(View.INVISIBLE);
        mHeadViewHolder.selected_city_tv3.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful return from the search screen closes this screen as well; a cancel or
        // another result leaves it open.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE) {
            finish();
        }
    }
}
