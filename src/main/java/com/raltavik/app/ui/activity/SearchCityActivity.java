/*
 * Lets the user pick a city by typing part of its name or pinyin. The full city list is read once
 * from readCityTxt at creation. Each text change rebuilds two parallel lists: mData holds the
 * names for the adapter and dataList holds the matching beans. Picking a city makes it the app's
 * changeCity, records it in a history of three cities kept in preferences, and finishes with
 * RESULT_OK; the back image finishes with RESULT_CANCELED.
 */
package com.raltavik.app.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.raltavik.app.DouQuApplication;
import com.raltavik.app.R;
import com.raltavik.app.ui.BaseActivity;
import com.raltavik.app.ui.adapter.SearchCityAdapter;
import com.raltavik.app.ui.model.CityBean;
import com.raltavik.app.utils.DebugLog;
import com.raltavik.app.utils.FileIOUtils;
import com.raltavik.app.utils.JsonUtils;
import com.raltavik.app.utils.PreferencesHelper;
import com.raltavik.app.utils.SoftInputUtil;

import java.util.ArrayList;
import java.util.List;

public class SearchCityActivity extends BaseActivity implements SearchCityAdapter.OnRecyclerViewItemClickListener, View.OnClickListener {
    @Bind(R.id.search_city_et)
    EditText search_city_et;
    @Bind(R.id.rcy)
    RecyclerView recyclerView;
    private SearchCityAdapter adapter;
    /**
     * mData and dataList are filled together in the same order, so a tapped position refers to the
     * same city in both.
     */
    private List<String> mData = new ArrayList<>();
    private List<CityBean> dataList=new ArrayList<>();
    private List<CityBean> cityBeanList=new ArrayList<>();

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            setRcyData();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_city);
        ButterKnife.bind(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new SearchCityAdapter(this, mData);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
        search_city_et.addTextChangedListener(textWatcher);
        // The full city list is loaded at creation, but nothing is listed until the text first
        // changes.
        cityBeanList.addAll(FileIOUtils.readCityTxt());
        ImageView back_iv = (ImageView) findViewById(R.id.back_iv);
        back_iv.setOnClickListener(this);
    }

    private void setRcyData() {
        // Both name and pinyin are compared as stored against the trimmed, lowercased keyword; a
        // city is listed if either one contains it.
        String keyword = search_city_et.getText().toString().trim().toLowerCase();
        mData.clear();
        dataList.clear();
        for (CityBean bean : cityBeanList) {
            if (bean.getName().contains(keyword) || bean.getPinyin().contains(keyword)) {
                mData.add(bean.getName());
                dataList.add(bean);
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(View view, int position) {
        DebugLog.toast(mData.get(position));
        // changeCity is the value SearchActivity reads as its search city.
        DouQuApplication.getAppInstance().changeCity = dataList.get(position);
        saveData(dataList.get(position));
        SoftInputUtil.closeSoftInput(this);
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_iv:
                setResult(RESULT_CANCELED);
                finish();
                break;
        }
    }
    /**
     * 保存最近选择的城市（最多三个）
     * @param newCity
     */
    private void saveData(CityBean newCity) {
        PreferencesHelper helper=new PreferencesHelper(SearchCityActivity.this,"TB_CITY_CHANGE");
        // For example, a history of [A, B, C] followed by picking D becomes [D, A, B]. Picking a
        // city the list already contains, by CityBean's equals, leaves the history and its order
        // unchanged.
        List<CityBean> list = JsonUtils.getListFromJSON(CityBean.class, helper.getValue("HISTORY_JSON", ""));
        if (!list.contains(newCity)){
            if (list.size()>=3){
                // Index 2 is the third and oldest entry, since new picks are always inserted at
                // the front.
                list.remove(2);
            }
            list.add(0,newCity);
            helper.setValue("HISTORY_JSON",new Gson().toJson(list));
        }
    }
}
