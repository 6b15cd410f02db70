/*
 * Shows the current user's profile page, filling it from the UserInfo singleton. On each resume,
 * init picks the logged-in or logged-out state, and when UserInfo flags new data it calls
 * updataView. updataView fills the name, age, balance and do-not-disturb text, an album grid and a
 * skill list. The album rows in avatarList are built as a voice marker, then the photos, then an
 * add marker, so grid row r is stored photo r-1. The position field keeps the last clicked row for
 * picker results and server callbacks that arrive later. Uploads send a multipart file, store the
 * returned path locally, then commit it with a second request whose results land on the main
 * thread.
 */
package com.raltavik.app.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.RecoverySystem;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.e.E_SkillType;
import com.gauss.recorder.SpeexPlayer;
import com.http.OkHttpUtils;
import com.http.OnOkHttpDataCallBack;
import com.http.ResponseSubscriber;
import com.http.YunDanUrlService;
import com.http.model.request.AddUpdateAlbumPhotoReqDto;
import com.http.model.request.AddVoiceReqDto;
import com.http.model.request.DeleteAlbumPhotoReqDto;
import com.http.model.request.DeleteFreshnewReqDto;
import com.http.model.request.SetDisurbReqDto;
import com.http.model.request.UpLoadAuditViderUrlReqDto;
import com.http.model.request.UpdateAvatarReqDto;
import com.http.requestbody.ProgressRequestListener;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.imagepicker.view.CropImageView;
import com.raltavik.app.DouQuApplication;
import com.raltavik.app.R;
import com.raltavik.app.config.URL;
import com.raltavik.app.function.AsyTaskForLoadVoice;
import com.raltavik.app.function.DouQuImageLoader;
import com.raltavik.app.function.ImagePickerImageLoader;
import com.raltavik.app.ui.BaseFragment;
import com.raltavik.app.ui.activity.CallLogActivity;
import com.raltavik.app.ui.activity.EditCallSkillActivity;
import com.raltavik.app.ui.activity.EditSkillActivity;
import com.raltavik.app.ui.activity.HistoryFreshNewsActivity;
import com.raltavik.app.ui.activity.LogInActivity;
import com.raltavik.app.ui.activity.MImagePreviewDelActivity;
import com.raltavik.app.ui.activity.RechargeActivity;
import com.raltavik.app.ui.activity.SettingsActivity;
import com.raltavik.app.ui.activity.ToCashActivity;
import com.raltavik.app.ui.activity.WalletBalanceActivity;
import com.raltavik.app.ui.activity.record.MediaRecorderActivity;
import com.raltavik.app.ui.adapter.base.FullyGridLayoutManager;
import com.raltavik.app.ui.adapter.base.FullyLinearLayoutManager;
import com.raltavik.app.ui.adapter.base.RcyCommonAdapter;
import com.raltavik.app.ui.adapter.base.RcyViewHolder;
import com.raltavik.app.ui.dialog.AddPhotosDialog;
import com.raltavik.app.ui.dialog.AddSkillVideosDialog;
import com.raltavik.app.ui.dialog.AlertCommonDialog;
import com.raltavik.app.ui.dialog.PopItemSelectDialog;
import com.raltavik.app.ui.dialog.RecordVoiceDialog;
import com.raltavik.app.ui.dialog.ShareDialog;
import com.raltavik.app.ui.model.EventBusMsgInfo;
import com.raltavik.app.ui.model.UserInfo;
import com.raltavik.app.ui.model.UserSkill;
import com.raltavik.app.ui.widghts.CircleImageProgressBar;
import com.raltavik.app.utils.DebugLog;
import com.raltavik.app.utils.FileIOUtils;
import com.raltavik.app.utils.ImageUtils;
import com.raltavik.app.utils.JsonUtils;
import com.raltavik.app.utils.PreferencesHelper;
import com.raltavik.app.utils.StringUtils;
import com.raltavik.app.utils.TimeUtils;
import com.raltavik.app.utils.VideoUtils;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MeFragment extends BaseFragment {

    /**
     * Inflated once and reused across view recreations. onCreateView detaches it from any previous
     * parent before returning it, since a view may have only one parent.
     */
    private View mRootView;
    /**
     * These fields are filled by the generated binder in onCreateView and nulled in onDestroyView,
     * so they are usable only between those two calls.
     */
    @Bind(R.id.im_avatar)
    ImageView imAvatar;
    @Bind(R.id.iv_back)
    ImageView ivBack;
    @Bind(R.id.rv_gallary)
    RecyclerView rvGallary;
    @Bind(R.id.tv_popular)
    TextView tvPopular;
    @Bind(R.id.tv_name)
    TextView tvName;
    @Bind(R.id.tv_age)
    TextView tvAge;
    @Bind(R.id.tv_location)
    TextView tvLocation;
    @Bind(R.id.rv_skill)
    RecyclerView rvSkill;
    @Bind(R.id.tv_balance_me)
    TextView tvBalanceMe;
    @Bind(R.id.ll_balance_me)
    LinearLayout llBalanceMe;
    @Bind(R.id.ll_disturb_me)
    LinearLayout llDisturbMe;
    @Bind(R.id.tv_disturb_me)
    TextView tvDisturbMe;
    /**
     * Made visible by the sticky event or by the stored unread flag. It is hidden again only when
     * the call log row is clicked.
     */
    @Bind(R.id.redpoint)
    View redpoint;
    /**
     * Set VISIBLE when logged in and INVISIBLE when logged out; LOGIN_REQUEST_OK results also make
     * it visible.
     */
    @Bind(R.id.view_login)
    FrameLayout viewLogin;

    /**
     * Sent to the image grid activity. onActivityResult and upLoadAlbumPhoto use it to choose
     * between inserting a photo and replacing the one at position.
     */
    public final int REQUEST_CODE_ADD_PHOTO = 100;
    public final int REQUEST_CODE_UPDATA_PHOTO = 102;

    /**
     * Both adapters are created on the first updataView call and only refreshed afterwards, so the
     * layout managers are set once.
     */
    private RcyCommonAdapter skillAdapter;
    private RcyCommonAdapter gallaryAdapter;
    /**
     * Built as [GALLARY_VIDOE, photo0, photo1, ..., GALLARY_ADD]. With two photos it is [V, p0,
     * p1, A]: row 2 is photo index 1, and the server calls send row minus one.
     */
    private List<String> avatarList;
    /**
     * Built as [call skill type 1, chat skill type 2, user skills from JSON, empty add row type
     * 3]. The adapter's layout choice and click rules depend on this order.
     */
    private List<UserSkill> skillList;
    /**
     * Item ids for PopItemSelectDialog entries, matched in showSelectItem's switch.
     */
    private final int PREVIEW_LARGE_IMAGE = 1350;
    private final int SET_TO_AVATAR = 1351;
    private final int MODIFY_ALBUM_PHOTO = 1352;
    private final int DELETE_ALBUM_PHOTO = 1353;
    private final int RECORD_VOICE = 1360;
    private final int PLAY_VOICE = 1361;
    /**
     * Last clicked gallery row, written by onItemClickListener. It is read later by
     * setPhotoToAvatar, upLoadAlbumPhoto and commitPhotoToServer, after a picker or network round
     * trip, so a newer click in between changes which row they touch.
     */
    private int position;
    /**
     * Marker string placed first in avatarList; row 0 renders as the voice cell. The misspelling
     * is matched literally everywhere.
     */
    private final String GALLARY_VIDOE = "GALLARY_VIDOE";
    /**
     * Marker string appended last in avatarList; clicking its row opens the picker to add a photo.
     */
    private final String GALLARY_ADD = "GALLARY_ADD";
    /**
     * Captured from the holder that binds row 0. updataView resets it to null so the next bind
     * captures the current view rather than a recycled one.
     */
    CircleImageProgressBar cb_play_voice;
    /**
     * Current voice player. It is stopped before a new one replaces it and in onPause.
     */
    SpeexPlayer splayer;
    private AddSkillVideosDialog addSkillVideosDialog;
    private AddPhotosDialog addPhotosDialog;

    /**
     * Called each time the view is (re)created; the returned root may be the same instance as last
     * time.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {

        // The root view is kept across view recreations. Registration follows each binding below,
        // as onDestroyView unregisters; a sticky event posted earlier is delivered on registration.
        if (mRootView == null) {
            mRootView = bActivity.getLayoutInflater().inflate(R.layout.fragment_me, null);
        }
        ViewGroup parent = (ViewGroup) mRootView.getParent();
        if (null != parent) {
            parent.removeView(mRootView);
        }

        // Binding must happen before the listener below, which touches tvName.
        ButterKnife.bind(this, mRootView);
        EventBus.getDefault().registerSticky(this);
        // ImagePicker is a shared instance, so these settings apply to every picker opened
        // afterwards from anywhere.
        initImagePicker();

        // Marks data as fresh so that the init called from the following onResume runs updataView
        // and fills the newly bound views.
        UserInfo.getInstance().setHasUpdata(true);
        tvName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(URL.DEBUG){
                }
            }
        });

        return mRootView;
    }

    /**
     * 粘性事件
     */
    public void onEvent(EventBusMsgInfo msgInfo) {
        // Only events with type 1108 and code R.id.radio_me light the red dot; all others are
        // ignored. The change is posted to the UI thread because the event may arrive on the
        // thread that posted it.
        if (msgInfo != null) {
            if (msgInfo.getType() == 1108 && msgInfo.getCode() == R.id.radio_me) {
                bActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        redpoint.setVisibility(View.VISIBLE);
                    }
                });
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so changes made in activities started from this page show up on
        // return, provided something set hasUpdata.
        init();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops voice playback when the page leaves the foreground; splayer is null until the
        // first play.
        if(splayer!=null){
            splayer.stop();
        }

    }

    private void init() {
        /**控制是否显示顶部返回*/
        if (getArguments() != null && getArguments().getInt("hasBack") == 1) {
            ivBack.setVisibility(View.VISIBLE);
        } else {
            ivBack.setVisibility(View.GONE);
        }

        /**
         * 动态控制 我的 页面是否显示为登录状态
         */
        if (UserInfo.getInstance().isHasLogIn()) {
            // The flag is consumed before updataView runs, so later resumes skip the rebuild until
            // something sets it again. If nothing changed, only the login view is re-shown.
            if (UserInfo.getInstance().isHasUpdata()) {
                UserInfo.getInstance().setHasUpdata(false);
                updataView();
            } else {
                viewLogin.setVisibility(View.VISIBLE);
            }
        } else {
            // Logged out: the login view is hidden and the rest of the page keeps whatever it last
            // showed.
            viewLogin.setVisibility(View.INVISIBLE);
        }


    }

    /**
     * Rebuilds every part of the page from UserInfo. It is called from init and again after avatar
     * and video changes.
     */
    private void updataView() {
        PreferencesHelper preferencesHelper = new PreferencesHelper(bActivity, "TB_DOUQU_CONFIG");
        // The stored flag can only turn the dot on here. It is cleared in onClick when the call
        // log row is opened.
        boolean unreadPhone = preferencesHelper.getBooleanValue("TB_UNREAD_PHONE");
        if (unreadPhone) {
            redpoint.setVisibility(View.VISIBLE);
        }

        /**动态更新 我的 页面信息*/
        tvName.setText(UserInfo.getInstance().getNickname());
        try {
            // The birthday is read as an epoch-millisecond string. An unparsable value, such as an
            // empty string, throws, and the age text and background keep their old content.
            Date birthDate = new Date(Long.parseLong(UserInfo.getInstance().getBirthday()));
            int age = TimeUtils.getAge(birthDate);
            // Gender "1" picks one background and any other value, including null, picks the
            // other.
            tvAge.setBackgroundResource("1".equals(UserInfo.getInstance().getGender()) ? R.drawable.me_box_boy : R.drawable.me_box_girl);
            tvAge.setText(age + "岁");
        } catch (Exception e) {
            e.printStackTrace();
        }
        tvPopular.setText(UserInfo.getInstance().getPopular());
        tvLocation.setText(FileIOUtils.getCityNameByCode(UserInfo.getInstance().getCity()));
        // Html.fromHtml lets the balance number carry its own colour inside the same TextView.
        tvBalanceMe.setText(Html.fromHtml("余额" + "<font color = '#f65597'>" + UserInfo.getInstance().getCurrentBalanceLB() + "</font>"));
        // Only the exact string "1" shows the highlighted HTML text; "0", null or anything else
        // shows the plain text.
        if ("1".equals(UserInfo.getInstance().getDisturb())) {
            tvDisturbMe.setText(Html.fromHtml("免打扰" + "<font color = '#f65597'>（开）</font>"));
        } else {
            tvDisturbMe.setText("免打扰（关）");
        }

        /**刷新 相册列表 信息*/
        avatarList = new ArrayList<>();
        // The voice marker goes first and the add marker last, so photo index i sits at row i+1.
        avatarList.add(GALLARY_VIDOE);
        avatarList.addAll(JsonUtils.getListFromJSON(String.class, UserInfo.getInstance().getPhotos()));
        avatarList.add(GALLARY_ADD);
        // Cleared so convert captures the row-0 view from this refresh.
        cb_play_voice = null;
        // The grid is four columns wide. Adapter and manager are created once, and later calls
        // only refresh.
        if (gallaryAdapter == null) {
            gallaryAdapter = getGallaryAdapter();

            FullyGridLayoutManager manager = new FullyGridLayoutManager(bActivity, 4);
            manager.setOrientation(GridLayoutManager.VERTICAL);
            manager.setSmoothScrollbarEnabled(true);
            rvGallary.setLayoutManager(manager);
            rvGallary.setHasFixedSize(true);
            rvGallary.setAdapter(gallaryAdapter);
        }
        gallaryAdapter.refresh(avatarList);

        /**刷新 技能列表 信息*/
        skillList = new ArrayList<>();
        UserSkill userSkillCall = new UserSkill();
        // The call skill is fetched from UserInfo four times, once per property copied. The price
        // string is built here with its unit appended, so convert shows it as is.
        userSkillCall.setSkillName(UserInfo.getInstance().getCallSkillByType(E_SkillType.CALL.getCode()).getSkillName());
        userSkillCall.setId(UserInfo.getInstance().getCallSkillByType(E_SkillType.CALL.getCode()).getId());
        userSkillCall.setMoney(UserInfo.getInstance().getCallSkillByType(E_SkillType.CALL.getCode()).getMoney() + getString(R.string.yuebi) + "/分钟");
        userSkillCall.setSkillRemark(UserInfo.getInstance().getCallSkillByType(E_SkillType.CALL.getCode()).getSkillRemark());
        // Type 1 and 2 mark the fixed call and chat rows. getmLayoutId and convert branch on these
        // values.
        userSkillCall.setType(1);
        skillList.add(userSkillCall);
        /**添加一个聊天*/
        UserSkill userSkillChat = new UserSkill();
        userSkillChat.setSkillName(UserInfo.getInstance().getCallSkillByType(E_SkillType.CHAT.getCode()).getSkillName());
        userSkillChat.setId(UserInfo.getInstance().getCallSkillByType(E_SkillType.CHAT.getCode()).getId());
        userSkillChat.setMoney(UserInfo.getInstance().getCallSkillByType(E_SkillType.CHAT.getCode()).getMoney() + getString(R.string.yuebi) + "/分钟");
        userSkillChat.setSkillRemark(UserInfo.getInstance().getCallSkillByType(E_SkillType.CHAT.getCode()).getSkillRemark());
        userSkillChat.setType(2);
        skillList.add(userSkillChat);

        // User skills keep the type that comes from JSON. Any value other than 1, 2 or 3 gets the
        // editable card layout.
        skillList.addAll(JsonUtils.getListFromJSON(UserSkill.class, UserInfo.getInstance().getUserSkill()));
        UserSkill userSkillAdd = new UserSkill();
        // An empty sentinel with type 3 and no id renders as the add row. convert skips it because
        // its id is empty.
        userSkillAdd.setType(3);
        skillList.add(userSkillAdd);

        if (skillAdapter == null) {
            skillAdapter = getSkillAdapter();

            FullyLinearLayoutManager manager = new FullyLinearLayoutManager(bActivity);
            manager.setOrientation(GridLayoutManager.VERTICAL);
            manager.setSmoothScrollbarEnabled(true);
            rvSkill.setLayoutManager(manager);
            rvSkill.setHasFixedSize(true);
            rvSkill.setAdapter(skillAdapter);
        }
        skillAdapter.refresh(skillList);

        /**刷新头像*/
        DouQuImageLoader.getInstance().displayCircleImage(
                DouQuApplication.getAppInstance(),
                URL.getInstance().SHOW_RESOURSE_HOST() + UserInfo.getInstance().getAvatar(),
                imAvatar, R.drawable.icon_default_boy);
        // Shown last, so the page appears only after all fields are filled.
        viewLogin.setVisibility(View.VISIBLE);
    }

    /**
     * Builds the adapter over skillList. Layout, binding and clicks all depend on the row order
     * set up in updataView.
     */
    private RcyCommonAdapter getSkillAdapter() {

        /**初始化职业技能Adapter*/
        return new RcyCommonAdapter<UserSkill>(bActivity, skillList, false, rvSkill) {
            @Override
            public void convert(RcyViewHolder holder, final UserSkill skill) {
                // Rows without an id, such as the type-3 add row, keep the layout's defaults and
                // get no edit handler.
                if (!StringUtils.isEmpty(skill.getId())) {
                    final TextView tv_theme = holder.getView(R.id.tv_theme);
                    final TextView tv_price = holder.getView(R.id.tv_price);
                    TextView tv_leavea = holder.getView(R.id.tv_leavea);
                    final TextView tv_apply_skill = holder.getView(R.id.tv_apply_skill);
                    ImageView im_edit_skill = holder.getView(R.id.im_edit_skill);
                    LinearLayout llRemarks = holder.getView(R.id.ll_remarks);

                    //在此不显示【申请】button
                    tv_apply_skill.setVisibility(View.GONE);

                    // Fixed rows show the name and the pre-built price and hide remarks. Their
                    // edit button opens EditCallSkillActivity with type 1 or 2.
                    if (skill.getType() == 1 || skill.getType() == 2) {
                        tv_theme.setText(skill.getSkillName());
                        tv_price.setText(skill.getMoney());
                        llRemarks.setVisibility(View.GONE);
                        im_edit_skill.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                EditCallSkillActivity.startMethod(bActivity, skill.getType());
                            }
                        });
                    } else {
                        tv_theme.setText("· " + skill.getSkillName());
                        // Other skills build their price from getMoneyLB plus the currency string
                        // and a per-order unit.
                        tv_price.setText(skill.getMoneyLB() + getString(R.string.yuebi) + "/单");

                        if (skill.getSkillRemark().isEmpty()) {
                            llRemarks.setVisibility(View.GONE);
                        } else {
                            tv_leavea.setText(skill.getSkillRemark());
                            llRemarks.setVisibility(View.VISIBLE);
                        }

                        im_edit_skill.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                try {
                                    // The edit screen needs a numeric id. A non-numeric id is
                                    // printed and nothing opens.
                                    int id = Integer.valueOf(skill.getId());
                                    EditSkillActivity.startMethod(bActivity, id);
                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                }
            }

            @Override
            public int getmLayoutId(int position) {
                // Types 1 and 2 use the fixed card, 3 uses the plain text row, and everything else
                // uses the editable card.
                int type = mDatas.get(position).getType();
                if (type == 1 || type == 2) {
                    return R.layout.item_card_skill_fixed;
                } else if (type == 3) {
                    return R.layout.item_textview;
                } else {
                    return R.layout.item_card_skill;
                }
            }

            @Override
            public void onItemClickListener(int position) {
                // Only the last row, the add sentinel, reacts to a tap, opening EditSkillActivity
                // with -1.
                if (position == mDatas.size() - 1) {
                    EditSkillActivity.startMethod(bActivity, -1);
                }
            }

            @Override
            public void onItemLongClickListener(final int position) {
                super.onItemLongClickListener(position);
                // Rows 0 and 1, the call and chat skills, are never offered for deletion.
                if (position >= 2) {
                    new AlertCommonDialog(bActivity, "确定删除此技能?", "确定", "取消") {
                        @Override
                        public void onPositiveClick() {
                            DeleteFreshnewReqDto deleteFreshnewReqDto = new DeleteFreshnewReqDto();
                            deleteFreshnewReqDto.setId(mDatas.get(position).getId());
                            YunDanUrlService.SERVICE.deleteSkill(deleteFreshnewReqDto)
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribeOn(Schedulers.io())
                                    .subscribe(new ResponseSubscriber<Object>(bActivity, true) {
                                        @Override
                                        public void onSuccess(Object o) throws Exception {
                                            super.onSuccess(o);
                                            // UserInfo removes the skill object before it leaves
                                            // mDatas. Both use the position captured at the long
                                            // press.
                                            UserInfo.getInstance().deleteSkill(mDatas.get(position));
                                            mDatas.remove(position);
                                            notifyDataSetChanged();
                                        }

                                        @Override
                                        public void onFailure(int code, String message) throws Exception {
                                            super.onFailure(code, message);
                                            // A failed delete shows the server message in a dialog
                                            // with a single confirm button, and the list is left
                                            // unchanged.
                                            new AlertCommonDialog(bActivity, message, "确定", null) {
                                                @Override
                                                public void onPositiveClick() {

                                                }

                                                @Override
                                                public void onNegativeClick() {

                                                }
                                            }.show();
                                        }
                                    });
                        }

                        @Override
                        public void onNegativeClick() {

                        }
                    }.show();
                }
            }

        };
    }

    /**
     * Builds the adapter over avatarList. Row 0 is the voice cell, and the rest are photos plus
     * the trailing add cell.
     */
    private RcyCommonAdapter getGallaryAdapter() {

        /**初始化相册列表Adapter*/
        return new RcyCommonAdapter<String>(bActivity, avatarList, false, rvGallary) {


            @Override
            public void convert(RcyViewHolder holder, String item) {
                //语音
                if (mDatas.indexOf(item) == 0) {
                    // Captured once after each updataView reset. playOnlineVoice later drives this
                    // same view.
                    if (cb_play_voice == null) {
                        cb_play_voice = holder.getView(R.id.cb_play_voice);
                    }

                    ImageView im_record_voice = holder.getView(R.id.im_record_voice);
                    TextView tv_voice = holder.getView(R.id.tv_voice);
                    cb_play_voice.setStartAngle(-90);
                    cb_play_voice.setBitmapScale(0.9f);
                    // A non-empty voice path shows the play control; otherwise the record icon and
                    // the add text are shown.
                    if (mDatas.indexOf(item) == 0 && !StringUtils.isEmpty(UserInfo.getInstance().getVoicePath())) {

                        cb_play_voice.setVisibility(View.VISIBLE);
                        im_record_voice.setVisibility(View.GONE);
                        tv_voice.setText("播放音频");
                    } else {
                        im_record_voice.setVisibility(View.VISIBLE);
                        cb_play_voice.setVisibility(View.GONE);
                        tv_voice.setText("添加音频");
                    }

                    //相册
                } else {
                    ImageView im = holder.getView(R.id.iv_img);
                    if (GALLARY_ADD.equals(item)) {
                        // The add cell loads an empty URL, so its placeholder drawable is what
                        // appears.
                        DouQuImageLoader.getInstance().displayImage(bActivity, "", im, R.drawable.button_add_photos, 8);
                    } else if (GALLARY_VIDOE.equals(item)) {
                        DouQuImageLoader.getInstance().displayImage(bActivity, URL.getInstance().SHOW_RESOURSE_HOST() + UserInfo.getInstance().getVideoCoverPath(), im, R.drawable.me_button_add_video, 8);
                    } else {
                        // Stored photo paths are relative and are prefixed with the resource host
                        // before loading.
                        DouQuImageLoader.getInstance().displayImage(bActivity, URL.getInstance().SHOW_RESOURSE_HOST() + item, im, 0, 8);
                    }
                }
            }

            @Override
            public int getmLayoutId(int position) {
                // Position 0 always takes the voice layout, matching the branch in convert.
                return position == 0 ? R.layout.item_play_voice : R.layout.item_avatar_gallary;
            }

            @Override
            public int getItemCount() {
                // At most eight rows show. With 6 photos the list has 8 entries and the add cell
                // is row 7. With 7 photos it has 9 entries, rows 0–7 are the voice cell and 7
                // photos, and the add cell is not shown.
                return mDatas.size() <= 8 ? mDatas.size() : 8;
            }

            @Override
            public void onItemClickListener(final int position) {
                // Saved on the fragment because picker results and server callbacks read it after
                // this method returns.
                MeFragment.this.position = position;
                final List<PopItemSelectDialog.PopItem> list = new ArrayList<>();
                if (GALLARY_ADD.equals(mDatas.get(position))) {

                    Intent intent = new Intent(bActivity, ImageGridActivity.class);
                    bActivity.startActivityForResult(intent, REQUEST_CODE_ADD_PHOTO);
                } else if (GALLARY_VIDOE.equals(mDatas.get(position))) {
                    // With no voice stored, the recorder opens directly. Otherwise the user picks
                    // between playing and recording again.
                    if (StringUtils.isEmpty(UserInfo.getInstance().getVoicePath())) {
                        new RecordVoiceDialog(bActivity) {
                            @Override
                            public void onComplete(String path) {
                                uploadVoice(path);
                            }
                        }.show();
                    } else {
                        list.add(new PopItemSelectDialog.PopItem("播放", PLAY_VOICE, 0));
                        list.add(new PopItemSelectDialog.PopItem("重新录制", RECORD_VOICE, 0));
                        showSelectItem(position, list);
                    }
                } else {
                    // Photo rows offer set-as-avatar, preview, replace and delete, each acting on
                    // this row's photo index.
                    list.add(new PopItemSelectDialog.PopItem("设为头像", SET_TO_AVATAR, 0));
                    list.add(new PopItemSelectDialog.PopItem("查看大图", PREVIEW_LARGE_IMAGE, 0));
                    list.add(new PopItemSelectDialog.PopItem("修改", MODIFY_ALBUM_PHOTO, 0));
                    list.add(new PopItemSelectDialog.PopItem("删除", DELETE_ALBUM_PHOTO, 0));
                    showSelectItem(position, list);
                }
            }

            // Maps the chosen dialog item id to its action. Each case uses the row captured at
            // click time, or the position field.
            private void showSelectItem(final int position, final List<PopItemSelectDialog.PopItem> list) {
                new PopItemSelectDialog(bActivity, list) {
                    @Override
                    public void onItemClick(int resId) {
                        switch (resId) {
                            case PREVIEW_LARGE_IMAGE:
                                previewImgDetial(position);
                                break;
                            case SET_TO_AVATAR:
                                setPhotoToAvatar();
                                break;
                            case MODIFY_ALBUM_PHOTO:
                                // Opens the picker with the update code. The row to replace is
                                // already stored in position.
                                Intent intent = new Intent(bActivity, ImageGridActivity.class);
                                bActivity.startActivityForResult(intent, REQUEST_CODE_UPDATA_PHOTO);
                                break;
                            case DELETE_ALBUM_PHOTO:
                                deleteAlbumPhoto(position);
                                break;
                            case PLAY_VOICE:
                                playOnlineVoice();
                                break;
                            case RECORD_VOICE:
                                new RecordVoiceDialog(bActivity) {
                                    @Override
                                    public void onComplete(String path) {
                                        uploadVoice(path);
                                    }
                                }.show();
                                break;

                        }
                    }
                }.show();
            }

            // Does nothing until the voice cell has been bound. The full voice URL goes to
            // AsyTaskForLoadVoice, and its result name is what SpeexPlayer plays.
            private void playOnlineVoice() {
                if (cb_play_voice != null) {
                    new AsyTaskForLoadVoice(bActivity){
                        @Override
                        public void onResult(String name) {
                            // Any running player is stopped and the progress reset before the new
                            // player starts, so two players never drive the same view.
                            if(splayer!=null){
                                splayer.stop();
                            }
                            cb_play_voice.setProgressNotInUiThread(0);
                            splayer = new SpeexPlayer(name);
                            // RecoverySystem.ProgressListener serves only as a callback interface
                            // here. Each progress value is forwarded to the circular view.
                            splayer.setProgressListener(new RecoverySystem.ProgressListener() {
                                @Override
                                public void onProgress(int progress) {
                                    cb_play_voice.setProgressNotInUiThread(progress);
                                }
                            });
                            splayer.startPlay();
                        }
                    }.execute(URL.getInstance().SHOW_RESOURSE_HOST() + UserInfo.getInstance().getVoicePath());
                }
            }

            private void uploadVoice(String path) {
                // The recorded file is sent as the voiceFile part together with a token part; the
                // progress listener is left empty.
                RequestBody photoRequestBody = RequestBody.create(MediaType.parse("image/png"), new File(path));
                MultipartBody.Part photo = MultipartBody.Part.createFormData("voiceFile", "cover.png", photoRequestBody);

                RequestBody token = RequestBody.create(null, UserInfo.getInstance().getToken());
                YunDanUrlService service = OkHttpUtils.getInstance().getUploadService(YunDanUrlService.class,
                        new ProgressRequestListener() {
                            @Override
                            public void onRequestProgress(long bytesWritten, long contentLength, boolean done) {
                            }
                        });

                service.uploadVoice(photo, token).enqueue(new OnOkHttpDataCallBack(bActivity, String.class, true) {
                    @Override
                    public void onSuccess(String msg) throws Exception {
                        super.onSuccess(msg);
                        try {
                            // The response JSON's voicePath is stored only when non-empty. On an
                            // empty value or a parse error nothing changes locally and no commit
                            // is sent.
                            String voiceUrl = new JSONObject(msg).optString("voicePath");
                            if (!StringUtils.isEmpty(voiceUrl)) {
                                UserInfo.getInstance().setVoicePath(voiceUrl);
                                // Redraws the voice cell so it switches to the play state before
                                // the commit request finishes.
                                notifyDataSetChanged();
                                AddVoiceReqDto addVoiceReqDto = new AddVoiceReqDto();
                                addVoiceReqDto.setVoicePath(voiceUrl);
                                YunDanUrlService.SERVICE.addVoice(addVoiceReqDto)
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribeOn(Schedulers.io())
                                        .subscribe(new ResponseSubscriber<Object>(bActivity, true) {
                                            @Override
                                            public void onSuccess(Object o) throws Exception {
                                                super.onSuccess(o);
                                                bActivity.showToast("上传语音成功！");
                                            }
                                        });
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

            /**
             * 删除相册相片
             */
            private void deleteAlbumPhoto(final int position) {
                DeleteAlbumPhotoReqDto deleteAlbumPhotoReqDto = new DeleteAlbumPhotoReqDto();
                // Row to photo index: row 3 sends "2". The server, the list and UserInfo all
                // change only on success.
                deleteAlbumPhotoReqDto.setPhotoNum(position - 1 + "");
                YunDanUrlService.SERVICE.deleteAlbumPhoto(deleteAlbumPhotoReqDto)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .subscribe(new ResponseSubscriber<Object>(bActivity, true) {
                            @Override
                            public void onSuccess(Object o) throws Exception {
                                super.onSuccess(o);
                                // The fragment's list (which later adds and avatar swaps read)
                                // loses the row at the raw position, and UserInfo the photo
                                // index. Both must use the same click, or the lists drift apart.
                                avatarList.remove(position);
                                // Rebinds the grid from the list that just lost the row.
                                refresh(avatarList);
                                UserInfo.getInstance().removePhoto(position - 1);
                            }

                            @Override
                            public void onFailure(int code, String message) throws Exception {
                                super.onFailure(code, message);
                                bActivity.showToast(message);
                            }
                        });
            }
        };
    }

    /**
     * 查看大图
     */
    public void previewImgDetial(int position) {
        // The preview list starts with the avatar, then the stored photos. Photo row r (photo r-1)
        // therefore lands at preview index r, and the avatar click passes 0.
        ArrayList<ImageItem> imageItemList = new ArrayList<>();
        ImageItem imageItem = new ImageItem();
        imageItem.path = URL.getInstance().SHOW_RESOURSE_HOST() + UserInfo.getInstance().getAvatar();//因默认第一张图为头像
        imageItemList.add(imageItem);

        List<String> listFromJSON = JsonUtils.getListFromJSON(String.class, UserInfo.getInstance().getPhotos());
        for (String avatar : listFromJSON) {
            ImageItem imageItem1 = new ImageItem();
            // Any marker strings in the photo data are skipped so only real paths reach the
            // preview.
            if (!GALLARY_ADD.equals(avatar) && !GALLARY_VIDOE.equals(avatar)) {
                imageItem1.path = URL.getInstance().SHOW_RESOURSE_HOST() + avatar;
                imageItemList.add(imageItem1);
            }
        }
        MImagePreviewDelActivity.startMethod(bActivity, imageItemList, position, false, 0);
    }

    /**
     * 设置为头像
     */
    private void setPhotoToAvatar() {
        // changeNum is the photo index of the clicked row: row 2 sends "1".
        UpdateAvatarReqDto updateAvatarReqDto = new UpdateAvatarReqDto();
        updateAvatarReqDto.setChangeNum(position - 1 + "");
        YunDanUrlService.SERVICE.updateAvatar(updateAvatarReqDto)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new ResponseSubscriber<Object>(bActivity, true) {
                    @Override
                    public void onSuccess(Object o) throws Exception {
                        super.onSuccess(o);

                        // On success the avatar and the photo swap places. The clicked photo
                        // becomes the avatar, and the old avatar goes into photo slot position-1.
                        String oldAvatar = UserInfo.getInstance().getAvatar();

                        UserInfo.getInstance().setAvatar(avatarList.get(position));

                        UserInfo.getInstance().updataPhoto(position - 1, oldAvatar);

                        // Called directly rather than through init, so the swap shows even though
                        // hasUpdata was not set.
                        updataView();
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Picker results arrive with ImagePicker's own result code, not RESULT_OK, so they are
        // checked first.
        if(resultCode == ImagePicker.RESULT_CODE_ITEMS){

            if (data != null && requestCode == REQUEST_CODE_ADD_PHOTO || requestCode == REQUEST_CODE_UPDATA_PHOTO) {
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
                // Multi mode is off, so at most one item comes back and only the first is
                // uploaded.
                if(images.size()>0){
                    String file = images.get(0).path;
                    DebugLog.toast(file);
                    File photoFile = new File(images.get(0).path);
                    //上传到服务端
                    upLoadAlbumPhoto(photoFile, requestCode);
                }
            }

        }else if (resultCode == Activity.RESULT_OK) {
            switch (requestCode){
                // Returning from login shows the logged-in view without a full rebuild.
                case LogInActivity.LOGIN_REQUEST_OK:
                    viewLogin.setVisibility(View.VISIBLE);
                    break;
                case MediaRecorderActivity.REQUEST_CODE_RECORD:
                    //生成视频封面图片并上传
                    String  videoPath= data.getStringExtra("videoPath");
                    if(videoPath!=null){
                        Bitmap videoThumbnail = VideoUtils.getVideoThumbnail(videoPath);
                        try {
                            File videoCoverImg = ImageUtils.bitmapToFile("" + System.currentTimeMillis(), videoThumbnail);
                            File videoFile = new File(videoPath);
                            upLoadVideo(videoFile, videoCoverImg);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
            }
        }
    }

    /**
     * 上传视频到服务器
     *
     * @param videoImg  封面图片
     * @param videoFile 视频文件
     */
    private void upLoadVideo(File videoFile, File videoImg) {
        // The video goes in the videoFile part and its cover in videoPhotoFile, with the token as
        // a third part.
        RequestBody videoRequestBody = RequestBody.create(MediaType.parse("image/png"), videoFile);
        MultipartBody.Part video = MultipartBody.Part.createFormData("videoFile", "cover.png", videoRequestBody);

        RequestBody imgRequestBody = RequestBody.create(MediaType.parse("image/png"), videoImg);
        MultipartBody.Part videoPhotoFile = MultipartBody.Part.createFormData("videoPhotoFile", "cover.png", imgRequestBody);

        RequestBody token = RequestBody.create(null, UserInfo.getInstance().getToken());
        YunDanUrlService service = OkHttpUtils.getInstance().getUploadService(YunDanUrlService.class,
                new ProgressRequestListener() {
                    @Override
                    public void onRequestProgress(long bytesWritten, long contentLength, boolean done) {
                    }
                });

        service.uploadAlbumVideo(video, videoPhotoFile, token).enqueue(new OnOkHttpDataCallBack(bActivity, String.class, true) {
            @Override
            public void onSuccess(String msg) throws Exception {
                super.onSuccess(msg);
                try {
                    JSONObject jsonObject = new JSONObject(msg);
                    String videoPath = jsonObject.optString("videoPath");
                    String videoPhotoPath = jsonObject.optString("videoPhotoPath");
                    // Both returned paths are stored before commitVideoInfoToServer, because the
                    // commit reads them from UserInfo. A parse error stores nothing and shows a
                    // debug toast.
                    UserInfo.getInstance().setVideoPath(videoPath);
                    UserInfo.getInstance().setVideoCoverPath(videoPhotoPath);
                    updataView();
                    commitVideoInfoToServer();
                } catch (JSONException e) {
                    e.printStackTrace();
                    DebugLog.toast("解析异常:" + msg);
                }
            }
        });
    }

    /**
     * 上传视频地址到服务端
     */
    private void commitVideoInfoToServer() {
        // Sends the video and cover paths already stored by upLoadVideo; a failure shows the
        // server message.
        UpLoadAuditViderUrlReqDto urlReqDto = new UpLoadAuditViderUrlReqDto();
        urlReqDto.setVideoPath(UserInfo.getInstance().getVideoPath());
        urlReqDto.setVideoPhotoPath(UserInfo.getInstance().getVideoCoverPath());

        YunDanUrlService.SERVICE.uploadVideoToServer(urlReqDto)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new ResponseSubscriber<Object>(bActivity, true) {
                    @Override
                    public void onSuccess(Object o) throws Exception {
                        super.onSuccess(o);
                        bActivity.showToast("上传视频成功");
                    }

                    @Override
                    public void onFailure(int code, String message) throws Exception {
                        super.onFailure(code, message);
                        bActivity.showToast(message);
                    }
                });
    }

    /**
     * 上传个人相册图片到服务器
     *
     * @param file        上传的图片
     * @param requestCode 是添加图片还是修改图片
     */
    private void upLoadAlbumPhoto(File file, final int requestCode) {
        // The image is sent as the albumPhoto part with the token. The returned photoUrl is
        // applied locally and then committed.
        RequestBody photoRequestBody = RequestBody.create(MediaType.parse("image/png"), file);
        MultipartBody.Part photo = MultipartBody.Part.createFormData("albumPhoto", "cover.png", photoRequestBody);

        RequestBody token = RequestBody.create(null, UserInfo.getInstance().getToken());
        YunDanUrlService service = OkHttpUtils.getInstance().getUploadService(YunDanUrlService.class,
                new ProgressRequestListener() {
                    @Override
                    public void onRequestProgress(long bytesWritten, long contentLength, boolean done) {
                    }
                });

        service.uploadAlbumPhotoFile(photo, token).enqueue(new OnOkHttpDataCallBack(bActivity, String.class, true) {
            @Override
            public void onSuccess(String msg) throws Exception {
                super.onSuccess(msg);
                DebugLog.toast("头像上传完成");
                String photoUrl = new JSONObject(msg).optString("photoUrl");
                if (requestCode == REQUEST_CODE_ADD_PHOTO) {
                    // position is the add cell's row, so the new photo goes just before it: [V,
                    // p0, p1, A] with row 3 becomes [V, p0, p1, new, A]. UserInfo gets -1, the
                    // same value the commit sends for an add.
                    avatarList.add(position, photoUrl);
                    gallaryAdapter.refresh(avatarList);
                    UserInfo.getInstance().updataPhoto(-1, photoUrl);
                } else if (requestCode == REQUEST_CODE_UPDATA_PHOTO) {
                    // The update path replaces the row in place and passes UserInfo the photo
                    // index, row minus one.
                    avatarList.set(position, photoUrl);
                    gallaryAdapter.refresh(avatarList);
                    //数据库存储值为相片索引值
                    UserInfo.getInstance().updataPhoto(position - 1, photoUrl);
                }

                // The commit runs only after the upload succeeds and the local list has changed. A
                // failed commit shows a toast but does not roll back the local change.
                commitPhotoToServer(photoUrl, requestCode);
            }
        });
    }

    /**
     * 提交个人相册图片地址到服务器
     *
     * @param photoUrl    图片path
     * @param requestCode 是添加图片还是修改图片
     */
    private void commitPhotoToServer(String photoUrl, final int requestCode) {
        AddUpdateAlbumPhotoReqDto albumPhotoReqDto = new AddUpdateAlbumPhotoReqDto();
        albumPhotoReqDto.setPhotoUrl(photoUrl);
        // Adds send "-1". Updates send the photo index read from position at this moment: row 4
        // sends "3".
        albumPhotoReqDto.setChangeNum(requestCode == REQUEST_CODE_ADD_PHOTO ? "-1" : position - 1 + "");

        YunDanUrlService.SERVICE.addUpdateAlbumPhoto(albumPhotoReqDto)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new ResponseSubscriber<Object>(bActivity, true) {
                    @Override
                    public void onSuccess(Object o) throws Exception {
                        super.onSuccess(o);
                        bActivity.showToast(requestCode == REQUEST_CODE_ADD_PHOTO ? "增加照片成功" : "修改照片成功");
                    }

                    @Override
                    public void onFailure(int code, String message) throws Exception {
                        super.onFailure(code, message);
                        bActivity.showToast(message);
                    }
                });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding nulls the view fields. Unregistering pairs with registerSticky in
        // onCreateView, so the next onCreateView can register again.
        ButterKnife.unbind(this);
        EventBus.getDefault().unregister(this);
    }

    /**
     * The ids listed here are the ones the binder forwards to onClick; the switch handles each of
     * them.
     */
    @OnClick(
            {R.id.iv_back, R.id.im_avatar, R.id.iv_share_me, R.id.iv_setting_me, R.id.tv_un_login,
                    R.id.ll_balance_me, R.id.ll_recharge_me, R.id.ll_call_log_me, R.id.ll_tocash_me, R.id.ll_mynews_me,
                    R.id.ll_disturb_me})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                bActivity.finish();
                break;
            case R.id.im_avatar:
                // Index 0 in the preview list is the avatar.
                previewImgDetial(0);
                break;
            case R.id.iv_share_me:
                // The share link replaces the "{0}" placeholder in SHARE_HOST with the user id,
                // and the avatar URL goes along as the image.
                ShareDialog shareDialog = new ShareDialog(bActivity,
                        URL.getInstance().SHOW_RESOURSE_HOST() + UserInfo.getInstance().getAvatar(),
                        "和帅哥美女电话聊天可赚取RMB",
                        "每天只需两分钟，用手机轻松赚取20-50元",
                        URL.getInstance().SHARE_HOST().replace("{0}", UserInfo.getInstance().getId()),
                        UserInfo.getInstance().getId());
                shareDialog.show();
                break;
            case R.id.iv_setting_me:
                startActivity(new Intent(bActivity, SettingsActivity.class));
                break;
            case R.id.tv_un_login:
                LogInActivity.hasLogIn(bActivity);
                break;
            case R.id.ll_balance_me:
                startActivity(new Intent(bActivity, WalletBalanceActivity.class));
                break;
            case R.id.ll_tocash_me:
                startActivity(new Intent(bActivity, ToCashActivity.class));
                break;
            case R.id.ll_recharge_me:
                startActivity(new Intent(bActivity, RechargeActivity.class));
                break;
            case R.id.ll_call_log_me:
                startActivity(new Intent(bActivity, CallLogActivity.class));
                // Opening the call log hides the dot and clears the stored unread flag, so
                // updataView no longer turns it on.
                redpoint.setVisibility(View.INVISIBLE);
                PreferencesHelper preferencesHelper = new PreferencesHelper(bActivity, "TB_DOUQU_CONFIG");
                preferencesHelper.setBooleanValue("TB_UNREAD_PHONE", false);
                break;
            case R.id.ll_mynews_me:
                Intent intent = new Intent(bActivity, HistoryFreshNewsActivity.class);
                intent.putExtra("guid", UserInfo.getInstance().getId());
                bActivity.startActivity(intent);
                break;
            case R.id.ll_disturb_me:
                SetDisurbReqDto setDisurbReqDto = new SetDisurbReqDto();
                // The request carries the value held before the change, and only on success is it
                // flipped locally. "0" becomes "1" with the highlighted text; any other value
                // becomes "0" with the plain text. A failure shows a debug toast and leaves the
                // value alone.
                setDisurbReqDto.setDisturb(UserInfo.getInstance().getDisturb());
                YunDanUrlService.SERVICE.setDisturb(setDisurbReqDto)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .subscribe(new ResponseSubscriber<Object>(bActivity, true) {
                            @Override
                            public void onSuccess(Object o) throws Exception {
                                super.onSuccess(o);
                                String disturb = UserInfo.getInstance().getDisturb();
                                UserInfo.getInstance().setDisturb("0".equals(disturb) ? "1" : "0");
                                if ("0".equals(disturb)) {
                                    tvDisturbMe.setText(Html.fromHtml("免打扰" + "<font color = '#f65597'>（开）</font>"));
                                } else {
                                    tvDisturbMe.setText("免打扰（关）");
                                }
                            }

                            @Override
                            public void onFailure(int code, String message) throws Exception {
                                super.onFailure(code, message);
                                DebugLog.toast("Debug:免打扰设置失败");
                            }
                        });
                break;
            default:
                break;
        }
    }

    /**
     * 初始化图片选择器
     */
    private void initImagePicker() {
        ImagePicker imagePicker = ImagePicker.getInstance();
        imagePicker.setCrop(true);//允许裁剪（单选才有效）
        imagePicker.setStyle(CropImageView.Style.RECTANGLE);//裁剪框的形状
        // The 320 dp crop box is converted to pixels for this screen: at density 2.0 it is 640 px
        // on each side. The saved file is fixed at 900 by 900 px.
        int cropWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 320, getResources().getDisplayMetrics());
        int cropHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 320, getResources().getDisplayMetrics());
        imagePicker.setFocusWidth(cropWidth);//裁剪框的宽度。单位像素（圆形自动取宽高最小值）
        imagePicker.setFocusHeight(cropHeight);//裁剪框的高度。单位像素（圆形自动取宽高最小值）
        imagePicker.setOutPutX(900);//保存文件的宽度。单位像素
        imagePicker.setOutPutY(900);//保存文件的高度。单位像素
        imagePicker.setImageLoader(new ImagePickerImageLoader());   //设置图片加载器
        // Single selection keeps cropping active and means onActivityResult gets exactly one item.
        imagePicker.setMultiMode(false);
    }

}
