/*
 * Shows a paged, two-column grid of users for one list type, with pull-to-refresh and load-more on
 * scroll. onCreateView inflates the layout once and reuses it, and initData wires the swipe
 * layout, grid, adapter and scroll listener before starting the first refresh. getData builds each
 * request from the fragment's type and from filter fields on the host UserOrderListActivity, which
 * onAttach stores. A response either replaces the adapter's list on refresh or appends to it on
 * load-more, and only refreshes stop the spinner.
 */
package com.raltavik.app.ui.fragment;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.http.ResponseSubscriber;
import com.http.YunDanUrlService;
import com.http.model.request.UserList212ReqDto;
import com.raltavik.app.DouQuApplication;
import com.raltavik.app.R;
import com.raltavik.app.config.URL;
import com.raltavik.app.function.DouQuImageLoader;
import com.raltavik.app.ui.BaseFragment;
import com.raltavik.app.ui.activity.LogInActivity;
import com.raltavik.app.ui.activity.UserDetialInfoActivity;
import com.raltavik.app.ui.activity.UserOrderListActivity;
import com.raltavik.app.ui.adapter.base.OnRecyclerScrollListener;
import com.raltavik.app.ui.adapter.base.RcyCommonAdapter;
import com.raltavik.app.ui.adapter.base.RcyViewHolder;
import com.raltavik.app.ui.model.UserInfo;
import com.raltavik.app.ui.model.UserListBean;
import com.raltavik.app.utils.JsonUtils;
import com.raltavik.app.utils.ScreenUtils;
import com.raltavik.app.utils.SoftInputUtil;
import com.raltavik.app.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class UserListFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    @Bind(R.id.rv_user_pop)
    RecyclerView rvUserPop;
    @Bind(R.id.srl_user_pop)
    SwipeRefreshLayout srlUserPop;

    /**
     * Kept across onDestroyView so the inflated layout, its adapter and its loaded items survive;
     * onCreateView hands back this same view instead of inflating again.
     */
    private View mRootView;

    /**
     * Holds every user loaded so far; its item count is the start offset of the next load-more
     * request.
     */
    private RcyCommonAdapter adapter;
    //人气
    public static final String POPULAR_TYPE = "1";
    //活跃
    public static final String ACTIVE_TYPE = "2";
    //新人
    public static final String NEW_TYPE = "3";
    /**
     * Sent as the request type; replaced in initData by the "type" argument whenever arguments
     * exist, so arguments without that key leave it null.
     */
    private String type = POPULAR_TYPE;
    private UserOrderListActivity activity;
    private boolean isFirst;

    /**
     * Stores the list type in the arguments bundle, which initData reads on the first view
     * creation; pass one of the three type constants.
     */
    public static UserListFragment newInstance(String type) {
        Bundle arguments = new Bundle();
        arguments.putString("type", type);
        UserListFragment fragment = new UserListFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflation, binding and initData run only once per fragment instance, so listeners and
        // the item decoration are never added twice.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_list_user, null, false);
            ButterKnife.bind(this, mRootView);
            initData();
        }
        // A reused root can still be attached to the previous container, and Android throws if a
        // view with a parent is added again, so it is detached first; the bind that follows
        // refills the fields that onDestroyView's unbind cleared.
        ViewGroup parent = (ViewGroup) mRootView.getParent();
        if (parent != null) {
            parent.removeView(mRootView);
        }
        //view要跟隨destroy和create    但是butterknife.unbind必须放在onDestroyView中
        ButterKnife.bind(this, mRootView);
        return mRootView;
    }

    /**
     * Needs the views already bound, because it configures srlUserPop and rvUserPop directly; it
     * ends by requesting the first page.
     */
    private void initData() {
        if (getArguments() != null) {
            type = getArguments().getString("type");
        }


        srlUserPop.setOnRefreshListener(this);
        srlUserPop.setColorSchemeResources(R.color.random1, R.color.random2, R.color.random3, R.color.random4);
        // Shows the spinner right away; onRefresh, called at the end of this method, sets it again
        // before the request.
        srlUserPop.setRefreshing(true);


        // Two spans per row, so users fill the grid two to a row.
        final GridLayoutManager glManager = new GridLayoutManager(bActivity, 2);
        rvUserPop.setLayoutManager(glManager);
        rvUserPop.addItemDecoration(new RecyclerView.ItemDecoration() {
            // One unit of spacing is 2dp in pixels; each item gets 8dp above it and 2dp on each
            // side, so two neighbouring columns sit 4dp apart, and no bottom offset is added.
            private int space = ScreenUtils.dip2px(DouQuApplication.getAppInstance(), 2);

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.top = space * 4;
                outRect.left = space;
                outRect.right = space;
            }
        });

        adapter = getAdapter();
        rvUserPop.setAdapter(adapter);
        // The scroll listener decides when to call loadMore; the override stops paging once the
        // adapter reports that loading is finished.
        rvUserPop.addOnScrollListener(new OnRecyclerScrollListener(adapter, srlUserPop, glManager) {

            @Override
            public void loadMore() {
                if (!adapter.isLoadFinish()) {
                    getData(false);
                }
            }


        });
        rvUserPop.setItemAnimator(new DefaultItemAnimator());
        onRefresh();

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a UserOrderListActivity or this cast throws; getData reads the gender,
        // online and age filters from it.
        this.activity = (UserOrderListActivity) activity;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this the bound fields are null until onCreateView binds again, which is why the
        // callbacks in getData check srlUserPop.
        ButterKnife.unbind(this);
    }

    @Override
    public void onRefresh() {
        srlUserPop.setRefreshing(true);
        getData(true);
    }

    private RcyCommonAdapter getAdapter() {
        // The adapter starts with an empty list; convert fills one grid cell per UserListBean.
        return new RcyCommonAdapter<UserListBean>(bActivity, new ArrayList<UserListBean>(), true, rvUserPop) {

            @Override
            public void convert(RcyViewHolder holder, UserListBean info) {
                TextView tv_popular = holder.getView(R.id.tv_popular);
                TextView tv_nickname = holder.getView(R.id.tv_nickname);
                TextView tv_skill_name = holder.getView(R.id.tv_skill_name);
                TextView tv_price = holder.getView(R.id.tv_price);
                ImageView im_avatar = holder.getView(R.id.im_avatar);
                ImageView ivIsOnline = holder.getView(R.id.iv_is_online);
                ImageView ivFirstDeal = holder.getView(R.id.iv_first_deal);
                // The first-deal badge needs both the current user's firstChatOrder to be "1" and
                // a price of at most 100; for example money "80" shows it and "150" hides it.
                // INVISIBLE keeps the badge's space in the cell.
                int money = StringUtils.stringToInt(info.getMoney());

                if ("1".equals(UserInfo.getInstance().getFirstChatOrder()) && money <= 100) {
                    ivFirstDeal.setVisibility(View.VISIBLE);
                } else {
                    ivFirstDeal.setVisibility(View.INVISIBLE);
                }

                tv_popular.setText(info.getPopularity());
                tv_nickname.setText(info.getNickName());
                // A missing skill name still shows the "· " prefix on its own.
                tv_skill_name.setText("· " + (info.getSkillName() == null ? "" : info.getSkillName()));
                // A null price leaves the text empty; otherwise, for example, "50" becomes "50"
                // plus the yuebi string and "/单".
                tv_price.setText(info.getMoney() == null ? "" : info.getMoney() + getString(R.string.yuebi) + "/单");
                // The avatar is a path relative to the resource host, so the host prefix is joined
                // in front of it; icon_default_boy is the fallback image.
                DouQuImageLoader.getInstance().displayImage(bActivity, URL.getInstance().SHOW_RESOURSE_HOST() + info.getAvatar(),
                        im_avatar, R.drawable.icon_default_boy, 12);
                // Only "0" and "1" change the online icon; any other value leaves the recycled
                // view's visibility as the last bound item set it.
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
                // Clicks do nothing unless hasLogIn returns true; a null entry at the clicked
                // position is also ignored.
                if (LogInActivity.hasLogIn(bActivity)) {
                    UserListBean order = mDatas.get(position);
                    if (order != null) {
                        UserDetialInfoActivity.startMethod(bActivity, order.getGuid());
                    }
                }
            }
        };
    }

    /**
     * Pass true to reload from the first item and false to append the next page.
     */
    private void getData(final boolean refresh) {
        SoftInputUtil.closeSoftInput(bActivity);
        UserList212ReqDto userList212ReqDto = new UserList212ReqDto();
        if (refresh) {
            // For example, with 20 users already loaded, a refresh asks from "0" and a load-more
            // asks from "20".
            userList212ReqDto.setStart("0");
        } else {
            userList212ReqDto.setStart("" + adapter.getmDatas().size());
        }
        userList212ReqDto.setType(type);
        // Filters come from the host activity stored in onAttach, so they follow whatever that
        // activity currently holds.
        userList212ReqDto.setGender(activity.gender);
        userList212ReqDto.setIsOnline(activity.isOnline);
        userList212ReqDto.setMinAge(activity.minAge);
        userList212ReqDto.setMaxAge(activity.maxAge);
        // The city id comes from the application's changeCity.
        userList212ReqDto.setCity(DouQuApplication.getAppInstance().changeCity.getId() + "");
        // The request runs on the io scheduler and results are delivered on the Android main
        // thread, so the adapter and views are updated on the UI thread.
        YunDanUrlService.SERVICE.
                userList212(userList212ReqDto).
                observeOn(AndroidSchedulers.mainThread()).
                subscribeOn(Schedulers.io()).
                subscribe(new ResponseSubscriber<Object>(bActivity, true) {
                    @Override
                    public void onSuccess(Object o) throws Exception {
                        super.onSuccess(o);
                        // The response arrives as an untyped Object, so it is turned back into
                        // JSON text with Gson and parsed as a JSONObject to read "userList".
                        String json = new Gson().toJson(o);
                        JSONObject jsonObject = new JSONObject(json);
                        // A response without "userList" counts as an empty page: a refresh
                        // empties the list, a load-more goes through loadMore.
                        if (refresh || jsonObject.has("userList")) {
                            // On a refresh with no "userList" key, optString passes "" to
                            // JsonUtils.
                            List<UserListBean> list = JsonUtils.getListFromJSON(UserListBean.class, jsonObject.optString("userList"));
                            if (refresh) {
                                adapter.refresh(list);
                                // Only a refresh stops the spinner here. Load-more responses leave
                                // it alone. srlUserPop is null once onDestroyView unbound the views.
                                if (srlUserPop != null) {
                                    srlUserPop.setRefreshing(false);
                                }
                            } else {
                                adapter.loadMore(list);
                            }
                        } else {
                            adapter.loadMore(new ArrayList<UserListBean>());
                        }

                    }

                    @Override
                    public void onFailure(int code, String message) throws Exception {
                        super.onFailure(code, message);
                        // A failed load-more leaves the adapter's list unchanged; only a failed
                        // refresh stops the spinner.
                        if (srlUserPop != null && refresh) {
                            srlUserPop.setRefreshing(false);
                        }


                    }
                });
    }
}
