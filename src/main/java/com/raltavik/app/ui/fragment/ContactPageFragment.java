/*
 * Shows one of four contact lists in a RecyclerView, chosen by the int argument "contactType": 23
 * loads getFriendList, 24 getFollowList, 25 getFansList and 26 getBlackList. onCreateView builds
 * the list view once and calls init, which wires the adapter and sends the single list request.
 * Each successful reply goes through initListData, which prepares, sorts and flags the entries
 * before handing them to the adapter. Rows whose contactType is 25 or 26 carry a button that sends
 * follow or unBlack for that row and removes the row from the adapter on success.
 */
package com.raltavik.app.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.http.ResponseSubscriber;
import com.http.YunDanUrlService;
import com.http.model.request.BasePostParam;
import com.http.model.request.FollowReqDto;
import com.raltavik.app.R;
import com.raltavik.app.config.URL;
import com.raltavik.app.function.DouQuImageLoader;
import com.raltavik.app.ui.BaseFragment;
import com.raltavik.app.ui.adapter.base.RcyCommonAdapter;
import com.raltavik.app.ui.adapter.base.RcyViewHolder;
import com.raltavik.app.ui.model.ContactInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ContactPageFragment extends BaseFragment{
    /**
     * Created once and kept across onCreateView calls, so the adapter and the loaded list survive
     * a recreated view.
     */
    private RecyclerView mRv;
    private RcyCommonAdapter adapter;
    /**
     * Read once in init. It selects which request runs and is passed to each entry's initInfo.
     */
    private int contactType;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the first call builds and initialises the list, so the request runs once per
        // fragment instance, not once per view creation.
        if(mRv == null) {
            mRv = new RecyclerView(bActivity);
            mRv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            init();
        }
        // A View can have only one parent. If the kept RecyclerView is still attached to the
        // container of an earlier view, it is detached here, because the framework's addView would
        // throw IllegalStateException for a view that already has a parent.
        ViewGroup parent = (ViewGroup) mRv.getParent();
        if (parent != null) {
            parent.removeView(mRv);
        }
        return mRv;
    }

    /**
     * The fragment must be created with arguments, because getArguments() is dereferenced
     * directly. A missing key gives Bundle.getInt's default of 0, which matches no case below, so
     * no request is sent and the list stays empty.
     */
    private void init() {
        //选择的是哪个页面
        contactType = getArguments().getInt("contactType");

        mRv.setLayoutManager(new LinearLayoutManager(bActivity));
        // Starts with an empty list; rows appear only once initListData calls refresh.
        adapter = new RcyCommonAdapter<ContactInfo.Info>(bActivity, new ArrayList<ContactInfo.Info>(), false,mRv) {

            @Override
            public int getmLayoutId(int position) {
                return R.layout.item_contacts;
            }

            @Override
            public void onItemClickListener(int position) {

            }

            @Override
            public void convert(RcyViewHolder holder, ContactInfo.Info info) {
                ImageView im_picture = holder.getView(R.id.im_picture);
                TextView alpha = holder.getView(R.id.tv_alpha);
                TextView tv_name = holder.getView(R.id.tv_name);

                ImageView im_focus = holder.getView(R.id.im_focus);//关注
                TextView tv_relieve = holder.getView(R.id.tv_relieve);//解除

                DouQuImageLoader.getInstance().displayImage(bActivity, URL.getInstance().SHOW_RESOURSE_HOST() + info.avatar, im_picture, R.drawable.icon_default_boy,0);
                tv_name.setText(info.nickName);
                String sort = info.sort;
                // The letter header appears only on rows that initListData flagged, which are the
                // first row of each run of equal sort values.
                if (info.show) {
                    //显示
                    alpha.setVisibility(View.VISIBLE);
                    alpha.setText(sort);
                } else {
                    alpha.setVisibility(View.GONE);
                }


                // Switches on the row's own contactType. 23 and 24 hide both buttons, 25 shows
                // only the follow image and 26 shows only the remove text.
                switch (info.contactType){
                    case 23:
                        im_focus.setVisibility(View.GONE);
                        tv_relieve.setVisibility(View.GONE);
                        break;
                    case 24:
                        im_focus.setVisibility(View.GONE);
                        tv_relieve.setVisibility(View.GONE);
                        break;
                    case 25:
                        im_focus.setVisibility(View.VISIBLE);
                        tv_relieve.setVisibility(View.GONE);
                        // The listener is replaced on every bind and captures this bind's info, so
                        // a recycled view always acts for the row it currently shows. The guid is
                        // sent as a string.
                        im_focus.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                //关注
                                FollowReqDto followReqDto = new FollowReqDto();
                                followReqDto.setTargetId(info.guid+"");
                                YunDanUrlService.SERVICE.follow(followReqDto)
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribeOn(Schedulers.io())
                                        .subscribe(new ResponseSubscriber<Object>(bActivity,true) {
                                            @Override
                                            public void onSuccess(Object o) throws Exception {
                                                super.onSuccess(o);
                                                // On success the followed row is dropped through the
                                                // adapter. On failure the server message is shown
                                                // and the row stays.
                                                adapter.removeItem(info);
                                                bActivity.showToast("关注成功");
                                            }

                                            @Override
                                            public void onFailure(int code, String message) throws Exception {
                                                super.onFailure(code, message);
                                                bActivity.showToast(message);
                                            }
                                        });
                            }
                        });

                        break;
                    case 26:
                        im_focus.setVisibility(View.GONE);//关注
                        tv_relieve.setVisibility(View.VISIBLE);//解除

                        tv_relieve.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                FollowReqDto followReqDto = new FollowReqDto();
                                followReqDto.setTargetId(info.guid+"");
                                // Same flow as the follow button, but it calls unBlack; a success
                                // removes the row from this list.
                                YunDanUrlService.SERVICE.unBlack(followReqDto)
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribeOn(Schedulers.io())
                                        .subscribe(new ResponseSubscriber<Object>(bActivity,true) {
                                            @Override
                                            public void onSuccess(Object o) throws Exception {
                                                super.onSuccess(o);
                                                adapter.removeItem(info);
                                                bActivity.showToast("移除黑名单成功");
                                            }

                                            @Override
                                            public void onFailure(int code, String message) throws Exception {
                                                super.onFailure(code, message);
                                                bActivity.showToast(message);
                                            }
                                        });
                            }
                        });

                        break;
                    default:
                        break;
                }
            }
        };
        mRv.setAdapter(adapter);

        // Exactly one request is sent, chosen by contactType. All four replies feed initListData,
        // and all four show the server message on failure.
        switch (contactType){
            case 23:
                //联系人
                YunDanUrlService.SERVICE.getFriendList(new BasePostParam())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .subscribe(new ResponseSubscriber<ContactInfo>(bActivity,true) {
                            @Override
                            public void onSuccess(ContactInfo infos) throws Exception {
                                super.onSuccess(infos);
                                // getUserInfoList must not return null, because initListData
                                // iterates the list directly.
                                List<ContactInfo.Info> infoList = infos.getUserInfoList();
                                initListData(infoList);
                            }

                            @Override
                            public void onFailure(int code,String message) throws Exception {
                                super.onFailure(code,message);
                                bActivity.showToast(message);
                            }
                        });

                break;
            case 24:
                //关注
                YunDanUrlService.SERVICE.getFollowList(new BasePostParam())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .subscribe(new ResponseSubscriber<ContactInfo>(bActivity,true) {
                            @Override
                            public void onSuccess(ContactInfo infos) throws Exception {
                                super.onSuccess(infos);
                                List<ContactInfo.Info> infoList = infos.getUserInfoList();

                                initListData(infoList);
                            }

                            @Override
                            public void onFailure(int code,String message) throws Exception {
                                super.onFailure(code,message);
                                bActivity.showToast(message);
                            }
                        });
                break;
            case 25:
                //粉丝
                YunDanUrlService.SERVICE.getFansList(new BasePostParam())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .subscribe(new ResponseSubscriber<ContactInfo>(bActivity,true) {
                            @Override
                            public void onSuccess(ContactInfo infos) throws Exception {
                                super.onSuccess(infos);
                                List<ContactInfo.Info> infoList = infos.getUserInfoList();

                                initListData(infoList);

                            }

                            @Override
                            public void onFailure(int code, String message) throws Exception {
                                super.onFailure(code, message);
                                bActivity.showToast(message);
                            }

                        });
                break;
            case 26:
                //黑名单
                YunDanUrlService.SERVICE.getBlackList(new BasePostParam())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .subscribe(new ResponseSubscriber<ContactInfo>(bActivity,true) {
                            @Override
                            public void onSuccess(ContactInfo infos) throws Exception {
                                super.onSuccess(infos);
                                List<ContactInfo.Info> infoList = infos.getUserInfoList();

                                initListData(infoList);
                            }

                            @Override
                            public void onFailure(int code, String message) throws Exception {
                                super.onFailure(code, message);
                                bActivity.showToast(message);
                            }
                        });
                break;
            default:
                break;
        }

    }

    /**
     * Calls initInfo with this page's contactType on every entry before sorting, so the natural
     * ordering used by Collections.sort sees entries after initInfo has run. Example: sorted keys
     * A, A, B, D, D flag the entries at indexes 0, 2 and 3, because each of those differs from the
     * entry before it.
     */
    private void initListData(List<ContactInfo.Info> infoList) {
        for (ContactInfo.Info info : infoList) {//初始化数据类型
            info.initInfo(contactType);
        }
        Collections.sort(infoList);//排序
        //需要显示字母
        if (infoList.size() > 1) {// 第一个一定要显示
            infoList.get(0).show = true;
            for (int i = 1; i < infoList.size(); i++) {
                if (!infoList.get(i).sort.equals(infoList.get(i - 1).sort)) {//判断是否相等
                    infoList.get(i).show = true;//不相等则显示
                }
            }
        }else if(infoList.size()==1){
            infoList.get(0).show = true;
        }


        // The adapter receives the same list object that was sorted and flagged above.
        adapter.refresh(infoList);//刷新列表
    }
}
