/*
 * Searches users by keyword in the currently chosen city and shows the matches in a paged grid of
 * two columns. Pressing the keyboard's search action stores the keyword, empties the list and
 * requests the first page. When the scroll listener asks for more, the next page is fetched with
 * the same keyword unless the adapter reports that loading is finished. Each request runs on the
 * IO scheduler, and the reply's userList array either replaces the list (first page) or is
 * appended to it. Tapping a row opens that user's details, but only when the user is logged in.
 */
package com.raltavik.app.ui.activity;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.http.ResponseSubscriber;
import com.http.YunDanUrlService;
import com.http.model.request.UserList212ReqDto;
import com.raltavik.app.DouQuApplication;
import com.raltavik.app.R;
import com.raltavik.app.config.URL;
import com.raltavik.app.function.DouQuImageLoader;
import com.raltavik.app.ui.BaseActivity;
import com.raltavik.app.ui.adapter.base.OnRecyclerScrollListener;
import com.raltavik.app.ui.adapter.base.RcyCommonAdapter;
import com.raltavik.app.ui.adapter.base.RcyViewHolder;
import com.raltavik.app.ui.model.UserInfo;
import com.raltavik.app.ui.model.UserListBean;
import com.raltavik.app.utils.JsonUtils;
import com.raltavik.app.utils.ScreenUtils;
import com.raltavik.app.utils.SoftInputUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SearchActivity extends BaseActivity implements TextView.OnEditorActionListener{
    @Bind(R.id.rv_result_search)
    RecyclerView rvResultSearch;
    @Bind(R.id.et_search)
    EditText etSearch;
    /**
     * The adapter and glManager are both created in initDatas; the scroll listener shares the same
     * instances.
     */
    private RcyCommonAdapter adapter;
    private GridLayoutManager glManager;
    /**
     * Set only by a search action. Paging requests reuse it, so it stays tied to the last
     * submitted search even if the box is edited afterwards.
     */
    private String keyWord;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        ButterKnife.bind(this);
        initDatas();
    }

    private void initDatas() {
        glManager = new GridLayoutManager(this, 2);
        rvResultSearch.setLayoutManager(glManager);
        adapter = getAdapter();
        rvResultSearch.setAdapter(adapter);
        // When the listener calls loadMore, the next page is requested unless the adapter says
        // loading is finished.
        rvResultSearch.addOnScrollListener(new OnRecyclerScrollListener(adapter,null,glManager) {
            @Override
            public void loadMore() {
                if (!SearchActivity.this.adapter.isLoadFinish()){
                    SearchActivity.this.getDatas(false);
                }
            }
        });
        rvResultSearch.addItemDecoration(new RecyclerView.ItemDecoration() {
            // space is 2dp converted to pixels once. Each item gets twice that above it and one
            // space on each side, i.e. 4dp on top and 2dp left and right.
            private  int space= ScreenUtils.dip2px(DouQuApplication.getAppInstance(),2.0F);
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.top=space*2;
                outRect.left=space;
                outRect.right=space;
            }
        });
        etSearch.setOnEditorActionListener(this);
    }

    @OnClick({R.id.tv_back_search})
    public void onClick() {
        finish();
        SoftInputUtil.closeSoftInput(this);
    }

    /**
     * Always returns true, so every editor action is consumed. Non-search actions and blank
     * keywords do nothing; the next pages keep the keyword of the last search.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        String text = etSearch.getText().toString().trim();
        if (!text.isEmpty() && actionId == EditorInfo.IME_ACTION_SEARCH){
            keyWord = text;
            // The old results are cleared and redrawn at once; the first page replaces them when
            // the reply arrives.
            adapter.getmDatas().clear();
            getDatas(true);
            SoftInputUtil.closeSoftInput(this);
            adapter.notifyDataSetChanged();
        }
        return true;
    }

    private void getDatas(final boolean refresh) {
        UserList212ReqDto userList212ReqDto = new UserList212ReqDto();
        // The start offset is 0 for a new search, otherwise the number of items already held. For
        // example, with 20 items shown the request sends start "20".
        if (refresh){
            userList212ReqDto.setStart("0");
        }else userList212ReqDto.setStart(""+adapter.getmDatas().size());
        userList212ReqDto.setKeyword(keyWord);
        // The city comes from the application's changeCity, which SearchCityActivity sets when a
        // city is picked.
        userList212ReqDto.setCity(""+DouQuApplication.getAppInstance().changeCity.getId());
        YunDanUrlService.SERVICE.userList212(userList212ReqDto)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new ResponseSubscriber<Object>(this, true) {
                    @Override
                    public void onSuccess(Object o) throws Exception {
                        super.onSuccess(o);
                        // The reply object is turned into JSON with Gson and parsed with org.json,
                        // so userList can be read whatever the reply's type.
                        JSONObject json = new JSONObject(new Gson().toJson(o));
                        if (json.has("userList")) {
                            List<UserListBean> userList = JsonUtils.getListFromJSON(UserListBean.class, json.getJSONArray("userList").toString());
                            if (refresh){
                                SearchActivity.this.adapter.refresh(userList);
                            }else SearchActivity.this.adapter.loadMore(userList);
                        } else{
                            // A reply without userList is appended as an empty page. The only
                            // refresh caller has already cleared the list before requesting.
                            SearchActivity.this.adapter.loadMore(new ArrayList<>());
                        }
                    }

                    @Override
                    public void onFailure(int code, String message) throws Exception {
                        super.onFailure(code, message);
                    }
                });
    }

    public  RcyCommonAdapter getAdapter(){
        RcyCommonAdapter<UserListBean> adapter=new RcyCommonAdapter<UserListBean>(this,new ArrayList<UserListBean>(),true,rvResultSearch) {
            @Override
            public void convert(RcyViewHolder holder, UserListBean info) {
                TextView  tv_popular = holder.getView(R.id.tv_popular);
                TextView tv_nickname = holder.getView(R.id.tv_nickname);
                TextView tv_skill_name = holder.getView(R.id.tv_skill_name);
                TextView tv_price = holder.getView(R.id.tv_price);
                ImageView im_avatar = holder.getView(R.id.im_avatar);
                ImageView ivIsOnline = holder.getView(R.id.iv_is_online);
                ImageView ivFirstDeal = holder.getView(R.id.iv_first_deal);
                // The first-deal badge follows the logged-in user's firstChatOrder, not the row's
                // data. Values other than "0" or "1" leave the badge's visibility as the holder
                // last had it.
                if ("0".equals(UserInfo.getInstance().getFirstChatOrder())) {
                    ivFirstDeal.setVisibility(View.INVISIBLE);
                } else if ("1".equals(UserInfo.getInstance().getFirstChatOrder())) {
                    ivFirstDeal.setVisibility(View.VISIBLE);
                }
                tv_popular.setText(info.getPopularity());
                tv_nickname.setText(info.getNickName());
                tv_skill_name.setText("· "+(info.getSkillName()==null? "":info.getSkillName()));
                // A null money value gives empty text; otherwise the text is money, then the yuebi
                // string, then "/分钟". For example, money "5" gives "5" + yuebi + "/分钟".
                tv_price.setText(info.getMoney() ==null?"":info.getMoney()+SearchActivity.this.getString(R.string.yuebi)+"/"+"分钟");
                // The avatar URL is the resource host followed by the row's avatar path, with
                // icon_default_boy as the placeholder.
                DouQuImageLoader.getInstance().displayImage(SearchActivity.this, URL.getInstance().SHOW_RESOURSE_HOST()+info.getAvatar(), im_avatar, R.drawable.icon_default_boy, 12);
                // Online values other than "0" or "1" leave the indicator as the holder last had
                // it.
                if ("0".equals(info.getOnline())) {
                    ivIsOnline.setVisibility(View.GONE);
                } else if ("1".equals(info.getOnline())) {
                    ivIsOnline.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public int getmLayoutId(int position) {
                return R.layout.item_user_list;
            }

            @Override
            public void onItemClickListener(int position) {
                // The detail page opens with the row's guid only when LogInActivity.hasLogIn
                // returns true.
                if (LogInActivity.hasLogIn(SearchActivity.this)){
                    UserListBean order = mDatas.get(position);
                    if (order != null) {
                        UserDetialInfoActivity.startMethod(SearchActivity.this,order.getGuid());
                    }
                }
            }
        };
        return adapter;
    }
}
