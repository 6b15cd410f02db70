/*
 * Shows the home screen. It inflates its layout once and reuses it each time the view is
 * recreated, rocks the search icon back and forth, and shows a warning banner while the network is
 * down. On the first onResume with empty ranking lists, init sets random avatars on five voice
 * buttons, wires two horizontal ranking lists and requests home data; the response fills both
 * lists and the ad carousel. Clicks are routed by view id to settings, the user list, matching or
 * voice playback, and playback progress drives the tapped button's ring. onCreateView must run
 * before init, because init reads mRootView and the bound fields.
 */
package com.raltavik.app.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.http.ResponseSubscriber;
import com.http.YunDanUrlService;
import com.http.model.request.BasePostParam;
import com.raltavik.app.DouQuApplication;
import com.raltavik.app.I.IVoiceProgressListener;
import com.raltavik.app.R;
import com.raltavik.app.config.URL;
import com.raltavik.app.function.DouQuImageLoader;
import com.raltavik.app.function.SoundPlayManager;
import com.raltavik.app.receiver.NetChangeReceiver;
import com.raltavik.app.ui.BaseFragment;
import com.raltavik.app.ui.activity.AgoraMatchingActivity;
import com.raltavik.app.ui.activity.LogInActivity;
import com.raltavik.app.ui.activity.UserDetialInfoActivity;
import com.raltavik.app.ui.activity.UserOrderListActivity;
import com.raltavik.app.ui.adapter.InMoneyHorizontalAdapter;
import com.raltavik.app.ui.adapter.OutMoneyHorizontalAdapter;
import com.raltavik.app.ui.adapter.base.FullyLinearLayoutManager;
import com.raltavik.app.ui.dialog.AlertCommonDialog;
import com.raltavik.app.ui.dialog.FirstPayDialog;
import com.raltavik.app.ui.dialog.MatchDialog;
import com.raltavik.app.ui.dialog.RandomPayDialog;
import com.raltavik.app.ui.model.HXVoiceEtxBean;
import com.raltavik.app.ui.model.HomeUserData;
import com.raltavik.app.ui.model.UserInfo;
import com.raltavik.app.ui.widghts.CircleImageProgressBar;
import com.raltavik.app.ui.widghts.SlidingPlayView.AbSlidingPlayView;
import com.raltavik.app.utils.DebugLog;
import com.raltavik.app.utils.ImageUtils;
import com.raltavik.app.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MainFragment extends BaseFragment {
    /**
     * Ad carousel that initPlayViewData rebuilds from pics; it is hidden when there are no ads.
     */
    @Bind(R.id.ab_spv)
    AbSlidingPlayView abSpv;
    /**
     * Five voice buttons; button i plays clip startVoiceIndex + i and shows its playback progress
     * in its own ring.
     */
    @Bind(R.id.pb_voice0)
    CircleImageProgressBar pb_voice0;

    @Bind(R.id.pb_voice1)
    CircleImageProgressBar pb_voice1;
    @Bind(R.id.pb_voice2)
    CircleImageProgressBar pb_voice2;
    @Bind(R.id.pb_voice3)
    CircleImageProgressBar pb_voice3;
    @Bind(R.id.pb_voice4)
    CircleImageProgressBar pb_voice4;
    /**
     * Kept for the fragment's whole life, so later onCreateView calls return the same tree with
     * its adapters and data still attached.
     */
    private View mRootView;


    /**
     * Random base from 1 to 5 set in init; clip names therefore run from 1.mp3 up to 9.mp3.
     */
    private int startVoiceIndex;


    /**
     * Icon swung by initAnim; tapping it opens the user list.
     */
    @Bind(R.id.im_search_people)
    View imSearchPeople;


    /**
     * These four are found by hand in initRankView: both ranking blocks contain the same tv_title
     * and rcy_avatar ids, so each lookup starts from its own container.
     */
    private RecyclerView rcy_tyrant_ranking;//土豪排行
    private TextView tv_title_tyrant_ranking;//土豪排行
    private RecyclerView rcy_getMoney_ranking;//赚钱排行
    private TextView tv_title_getMoney_ranking;//赚钱排行

    /**
     * Each adapter wraps one of the lists below directly, so a response refills those lists in
     * place and then only notifies the adapters.
     */
    private InMoneyHorizontalAdapter inMoneyAdapter;
    private OutMoneyHorizontalAdapter outMoneyAdapter;


    /**
     * These lists are cleared and refilled, never replaced, because the adapters hold these same
     * objects; both being empty is what makes onResume call init.
     */
    private List<HomeUserData.InMoneyRanksBean> inMoneyList = new ArrayList<>();
    private List<HomeUserData.OutMoneyRanksBean> outMoneyList = new ArrayList<>();

    private List<ImageView> ivList = new ArrayList<>();


    /**
     * Network warning, shown by netChangeReceiver while disconnected; tapping it opens system
     * settings.
     */
    @Bind(R.id.tv_warning)
    View tvWarning;


    /**
     * Replaced by each response's list; the carousel click handler reads whatever list is current
     * at tap time.
     */
    private List<HomeUserData.Ads> pics = new ArrayList<>();


    /**
     * Registered in onCreateView and unregistered in onDestroyView, so it updates tvWarning only
     * while the views are bound.
     */
    private NetChangeReceiver netChangeReceiver = new NetChangeReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            super.onReceive(context, intent);

        }

        @Override
        public void onNetDisConnected() {
            super.onNetDisConnected();
            tvWarning.setVisibility(View.VISIBLE);
        }

        @Override
        public void onNetConnected() {
            tvWarning.setVisibility(View.GONE);
        }
    };


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated once, with no parent, so the same tree and its state survive when the view is
        // recreated.
        if (mRootView == null) {
            mRootView = bActivity.getLayoutInflater().inflate(R.layout.fragment_main, null);
            ButterKnife.bind(this, mRootView);
        }
        // A view can have only one parent; the cached root may still be attached to the old
        // container, and adding it again would throw.
        ViewGroup parent = (ViewGroup) mRootView.getParent();
        if (parent != null) {
            parent.removeView(mRootView);
        }
        // Bound again first: onDestroyView unbound the views that initAnim uses.
        ButterKnife.bind(this, mRootView);
        initAnim();
        // Registered with each view, as onDestroyView unregisters it.
        bActivity.registerReceiver(netChangeReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        return mRootView;
    }


    /**
     * currentDegree and lastDegree flip between +30 and -30 after every swing.
     */
    private int maxDegree = 30;//最大角度
    private int currentDegree = maxDegree;//当前角度
    private int lastDegree = -30;//开始角度
    private int offsetDegree = 5;//步进角度


    /**
     * 初始化动画
     */
    private void initAnim() {
        // Rotates about the icon's centre from lastDegree to currentDegree, so the first swing
        // goes from -30 to +30 over 3000 ms.
        RotateAnimation rotateAnimation = new RotateAnimation(lastDegree, currentDegree, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        // fillAfter holds the end angle, so the next swing starts where this one stopped.
        rotateAnimation.setFillAfter(true);

        rotateAnimation.setDuration(3000);

        imSearchPeople.setAnimation(rotateAnimation);

        rotateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Swaps the ends for the next swing: after -30 to +30 comes +30 to -30, then back
                // again. initAnim then builds a fresh animation, so the rocking continues
                // indefinitely.
                if (currentDegree > 0) {
                    currentDegree = -30;
                    lastDegree = +30;
                } else {
                    currentDegree = +30;
                    lastDegree = -30;
                }


                initAnim();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // init runs only while no ranking data has arrived; after a failed or empty response, each
        // later resume tries again.
        if (inMoneyList.size() == 0 && outMoneyList.size() == 0) {
            init();
        }
    }

    private void init() {

        // nextInt(5) yields 0 to 4, so the base is 1 to 5; with 3, pb_voice0 plays 3.mp3 and
        // pb_voice4 plays 7.mp3.
        startVoiceIndex = new Random().nextInt(5) + 1;

        initDefaultAvatar();

        // initRankView must come first, because the two recycler setups use the views it finds.
        initRankView();//初始化排行
        initInRecyclerView();
        initOutRecyclerView();
        // The request goes last, after both adapters exist, because onSuccess notifies them.
        getHomeUserList();
    }


    private void initDefaultAvatar() {
        // Needs at least five resource ids from getRandomFemaleUserAvatar. If the list is shorter
        // or a decode throws, the exception is printed, and the buttons already set keep their new
        // images.
        try {
            List<Integer> avatars = ImageUtils.getRandomFemaleUserAvatar(5);
            pb_voice0.setmSrc(BitmapFactory.decodeResource(getResources(), avatars.get(0)));
            pb_voice1.setmSrc(BitmapFactory.decodeResource(getResources(), avatars.get(1)));
            pb_voice2.setmSrc(BitmapFactory.decodeResource(getResources(), avatars.get(2)));
            pb_voice3.setmSrc(BitmapFactory.decodeResource(getResources(), avatars.get(3)));
            pb_voice4.setmSrc(BitmapFactory.decodeResource(getResources(), avatars.get(4)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding nulls the bound fields, and unregistering stops banner updates; onCreateView
        // redoes both for the cached root.
        ButterKnife.unbind(this);
        bActivity.unregisterReceiver(netChangeReceiver);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    private void initPlayViewData() {
        // With no ads the carousel is hidden and left unchanged.
        if (pics == null || pics.size() == 0) {
            abSpv.setVisibility(View.GONE);
            return;
        }
        abSpv.setVisibility(View.VISIBLE);
        abSpv.setNavHorizontalGravity(Gravity.CENTER);
        // Old pages are removed first, since this runs again on every response.
        abSpv.removeAllViews();
        for (HomeUserData.Ads link : pics) {
            //添加图片
            ImageView iv = new ImageView(bActivity);
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Each image address is the resource host followed by the ad's relative image path.
            DouQuImageLoader.getInstance().displayImage(bActivity, URL.getInstance().SHOW_RESOURSE_HOST() + link.getImgUrl(), iv, 0, 0);
            abSpv.addView(iv);
        }
        abSpv.setOnItemClickListener(new AbSlidingPlayView.AbOnItemClickListener() {
            @Override
            public void onClick(int position) {
                // The ad's ident chooses which dialog opens, and each dialog gets the ad's remark;
                // any other ident makes the tap do nothing.
                if ("MATCH_GIFT".equals(pics.get(position).getIdent())) {
                    MatchDialog matchDialog = new MatchDialog(bActivity, pics.get(position).getRemark());
                    matchDialog.show();

                } else if ("FIRST_PAY".equals(pics.get(position).getIdent())) {
                    FirstPayDialog firstPayDialog = new FirstPayDialog(bActivity, pics.get(position).getRemark());
                    firstPayDialog.show();

                } else if ("RANDOM_PAY".equals(pics.get(position).getIdent())) {
                    RandomPayDialog randomPayDialog = new RandomPayDialog(bActivity, pics.get(position).getRemark());
                    randomPayDialog.show();

                }


            }
        });

        // Goes back to the first page, then stops and restarts autoplay with a 4000 interval, so
        // repeated calls begin from the same state.
        abSpv.getViewPager().setCurrentItem(0);
        abSpv.stopPlay();
        abSpv.startPlay(4000);
    }


    private void initRankView() {


        // The earning block lives in view_get_money and the spending block in view_tyrant; each
        // container is searched for its own title and list.
        tv_title_getMoney_ranking = (TextView) mRootView.findViewById(R.id.view_get_money).findViewById(R.id.tv_title);
        rcy_getMoney_ranking = (RecyclerView) (mRootView.findViewById(R.id.view_get_money)).findViewById(R.id.rcy_avatar);


        tv_title_tyrant_ranking = (TextView) mRootView.findViewById(R.id.view_tyrant).findViewById(R.id.tv_title);
        rcy_tyrant_ranking = (RecyclerView) (mRootView.findViewById(R.id.view_tyrant)).findViewById(R.id.rcy_avatar);


        tv_title_getMoney_ranking.setText("赚钱排行榜");
        tv_title_tyrant_ranking.setText("土豪排行榜");


        // Only the spending block gets the extra background and the leading icon.
        tv_title_tyrant_ranking.setBackgroundResource(R.drawable.radiu_49b_bg);


        Drawable drawable = getResources().getDrawable(R.drawable.icon_rich);
        // setCompoundDrawables draws nothing useful without bounds, unlike the WithIntrinsicBounds
        // variant, so bounds are set here from the drawable's minimum size.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        tv_title_tyrant_ranking.setCompoundDrawables(drawable, null, null, null);


    }


    private void initInRecyclerView() {
        // The earning ranks in inMoneyList fill the rcy_getMoney_ranking list.
        inMoneyAdapter = new InMoneyHorizontalAdapter(bActivity, inMoneyList);

        inMoneyAdapter.setOnItemClickListener(new InMoneyHorizontalAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // position indexes the same list the adapter shows; the guid is turned into a
                // string for the detail page.
                UserDetialInfoActivity.startMethod(bActivity, inMoneyList.get(position).getGuid() + "");

            }
        });

        FullyLinearLayoutManager layoutManager = new FullyLinearLayoutManager(bActivity);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        rcy_getMoney_ranking.setLayoutManager(layoutManager);

        rcy_getMoney_ranking.setAdapter(inMoneyAdapter);
        // Adds a 4 dp gap to the right of every avatar, once: init runs again on the same view.
        if (rcy_getMoney_ranking.getItemDecorationCount() == 0) rcy_getMoney_ranking.addItemDecoration(new RecyclerView.ItemDecoration() {
            // The pixel size is computed once per decoration from 4 dp at the screen density.
            private int space = ScreenUtils.dip2px(DouQuApplication.getAppInstance(), 4);

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.right = space;
            }
        });


    }

    private void initOutRecyclerView() {
        // The spending ranks in outMoneyList fill rcy_tyrant_ranking, the block styled in
        // initRankView.
        outMoneyAdapter = new OutMoneyHorizontalAdapter(bActivity, outMoneyList);

        outMoneyAdapter.setOnItemClickListener(new OutMoneyHorizontalAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                UserDetialInfoActivity.startMethod(bActivity, outMoneyList.get(position).getGuid() + "");


            }
        });

        FullyLinearLayoutManager layoutManager = new FullyLinearLayoutManager(bActivity);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        rcy_tyrant_ranking.setLayoutManager(layoutManager);

        rcy_tyrant_ranking.setAdapter(outMoneyAdapter);
        // Same one-time 4 dp right gap as the earning list, because init can run again on the same
        // view.
        if (rcy_tyrant_ranking.getItemDecorationCount() == 0) rcy_tyrant_ranking.addItemDecoration(new RecyclerView.ItemDecoration() {
            private int space = ScreenUtils.dip2px(DouQuApplication.getAppInstance(), 4);

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.right = space;
            }
        });
    }


    /**
     * 获取首页数据
     */
    private void getHomeUserList() {
        // The request runs on the io scheduler and results arrive on the main thread, so onSuccess
        // can touch views and adapters directly.
        YunDanUrlService.SERVICE.systemHomeData(new BasePostParam())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new ResponseSubscriber<HomeUserData>(bActivity, false) {
                    @Override
                    public void onSuccess(HomeUserData data) throws Exception {
                        super.onSuccess(data);
                        // Clear then addAll keeps the list objects the adapters hold, so
                        // notifyDataSetChanged below is enough to redraw them.
                        inMoneyList.clear();
                        outMoneyList.clear();

                        inMoneyList.addAll(data.getInMoneyRanks());
                        outMoneyList.addAll(data.getOutMoneyRanks());

                        // pics takes the response's own list, and the carousel is rebuilt from it.
                        pics = data.getAds();

                        initPlayViewData();
                        inMoneyAdapter.notifyDataSetChanged();
                        outMoneyAdapter.notifyDataSetChanged();


                    }

                    @Override
                    public void onFailure(int code, String msg) throws Exception {
                        super.onFailure(code, msg);
                        // A failure only shows the message; the lists stay empty, so the next
                        // onResume requests again.
                        DebugLog.toast(msg);
                    }


                });
    }


    @OnClick({R.id.im_match_people, R.id.pb_voice1,R.id.pb_voice2,R.id.pb_voice3,R.id.pb_voice4,R.id.pb_voice0,
            R.id.tv_warning, R.id.iv_userlist,  R.id.im_search_people,R.id.tv_test})
    public void onClick(View view) {
        // One handler serves every view bound in the ViewBinder and dispatches on the view id.
        switch (view.getId()) {
            case R.id.tv_warning:

                // Opens the system settings screen so the user can restore the connection.
                Intent intent = new Intent(Settings.ACTION_SETTINGS);
                startActivity(intent);
                break;


            case R.id.tv_test:
                if (URL.DEBUG) {

                }
                break;

            case R.id.iv_userlist:
                startActivity(new Intent(bActivity, UserOrderListActivity.class));
                break;
            case R.id.pb_voice0:
                // Each voice button passes itself, so only its ring shows progress; the clip name
                // is startVoiceIndex plus the button's index.
                playVoice(pb_voice0, (startVoiceIndex+0) + ".mp3");

                break;
            case R.id.pb_voice1:
                playVoice(pb_voice1, (startVoiceIndex+1) + ".mp3");

                break;
            case R.id.pb_voice4:
                playVoice(pb_voice4, (startVoiceIndex+4) + ".mp3");

                break;
            case R.id.pb_voice2:
                playVoice(pb_voice2, (startVoiceIndex+2) + ".mp3");

                break;
            case R.id.pb_voice3:
                playVoice(pb_voice3, (startVoiceIndex+3) + ".mp3");

                break;
            // Leads to the same screen as iv_userlist.
            case R.id.im_search_people:
                startActivity(new Intent(bActivity, UserOrderListActivity.class));

                break;

            case R.id.im_match_people:
                // Without a login nothing happens; a disturb flag of "1" shows an alert instead of
                // starting the match.
                if (LogInActivity.hasLogIn(bActivity)) {
                    if ("1".equals(UserInfo.getInstance().getDisturb())) {
                        AlertCommonDialog isMatchingDialog = new AlertCommonDialog(bActivity, "目前处于免打扰状态，无法进行匹配哦～", "确定", null);
                        isMatchingDialog.show();
                    } else {
                        // Starts matching with an empty HXVoiceEtxBean and false as the flag.
                        AgoraMatchingActivity.startMethod(bActivity, new HXVoiceEtxBean(), false);

                    }
                }


                break;

            default:
                break;
        }
    }

    /**
     * 播放语音
     *
     * @param pb
     * @param voiceName
     */
    private void playVoice(final CircleImageProgressBar pb, final String voiceName) {
        // maxVoice sets the ring's full scale to the clip's duration, and each updateVoiceProgress
        // call fills the ring up to the current position.
        SoundPlayManager.getInstance().playMusic(bActivity, voiceName, new IVoiceProgressListener() {
            @Override
            public void updateVoiceProgress(int curr) {
                pb.setProgressNotInUiThread(curr);

            }

            @Override
            public void maxVoice(int duration) {
                pb.setMaxProgress(duration);
            }
        });
    }




}
