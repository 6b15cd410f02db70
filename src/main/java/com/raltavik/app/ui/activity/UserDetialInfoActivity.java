/*
 * Shows another user's profile, fetched by the guid passed in the launch intent: avatar, name,
 * age, city, a photo gallery with an optional voice clip, offered skills and recent post photos.
 * onCreate binds the views and calls init, which keeps the page invisible until getUserInfo stores
 * the response in userInfo and updataView builds the three lists from it; every adapter and click
 * handler afterwards reads that shared userInfo. Tapping a skill's button starts a voice call,
 * opens a chat, or asks for confirmation and places a paid order through applyPayAppoint, whose
 * success marks the skill applied, refreshes the list and shows paySuccessDeal's dialog. Voice
 * playback lives in splayer, which is stopped on pause.
 */
package com.raltavik.app.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.RecoverySystem;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.e.E_SkillType;
import com.gauss.recorder.SpeexPlayer;
import com.http.ResponseSubscriber;
import com.http.YunDanUrlService;
import com.http.model.request.ApplyOrderReqDto;
import com.http.model.request.ApplyPayOrderReqDto;
import com.http.model.request.GetUserDetilalReqDto;
import com.http.model.response.ApplyPayOrderResponseDto;
import com.hyphenate.chatuidemo.ui.ChatActivity;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.view.CropImageView;
import com.raltavik.app.DouQuApplication;
import com.raltavik.app.R;
import com.raltavik.app.config.URL;
import com.raltavik.app.function.AsyTaskForLoadVoice;
import com.raltavik.app.function.DouQuImageLoader;
import com.raltavik.app.function.ImagePickerImageLoader;
import com.raltavik.app.ui.BaseActivity;
import com.raltavik.app.ui.activity.guide.GuideUserDetialPageActivity;
import com.raltavik.app.ui.adapter.base.FullyGridLayoutManager;
import com.raltavik.app.ui.adapter.base.FullyLinearLayoutManager;
import com.raltavik.app.ui.adapter.base.RcyCommonAdapter;
import com.raltavik.app.ui.adapter.base.RcyViewHolder;
import com.raltavik.app.ui.dialog.AlertCommonDialog;
import com.raltavik.app.ui.dialog.PaySuccessDialog;
import com.raltavik.app.ui.dialog.ShareDialog;
import com.raltavik.app.ui.model.HXVoiceEtxBean;
import com.raltavik.app.ui.model.LogInUserInfo;
import com.raltavik.app.ui.model.UserInfo;
import com.raltavik.app.ui.model.UserSkill;
import com.raltavik.app.ui.widghts.CircleImageProgressBar;
import com.raltavik.app.ui.widghts.StickLayout.SlidingLayout;
import com.raltavik.app.utils.ContentsUtils;
import com.raltavik.app.utils.DebugLog;
import com.raltavik.app.utils.FileIOUtils;
import com.raltavik.app.utils.PreferencesHelper;
import com.raltavik.app.utils.ScreenUtils;
import com.raltavik.app.utils.StringUtils;
import com.raltavik.app.utils.TimeUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class UserDetialInfoActivity extends BaseActivity {


    @Bind(R.id.tv_un_load)
    TextView tvUnLoad;
    @Bind(R.id.tv_name)
    TextView tvName;
    @Bind(R.id.tv_popular)
    TextView tvPopular;
    @Bind(R.id.tv_age)
    TextView tvAge;
    @Bind(R.id.tv_location)
    TextView tvLocation;
    @Bind(R.id.im_avatar)
    ImageView imAvatar;
    @Bind(R.id.rv_gallary)
    RecyclerView rvGallary;
    @Bind(R.id.rv_skill)
    RecyclerView rvSkill;

    private RcyCommonAdapter gallaryAdapter;
    /**
     * Kept in a field so the order callbacks can call notifyDataSetChanged after a skill is marked
     * applied.
     */
    private RcyCommonAdapter skillAdapter;
    @Bind(R.id.view_load)
    SlidingLayout viewLoad;

    /**
     * Profile from getUserDetail; it is null until the response arrives, and the adapters and
     * click handlers read it later.
     */
    private LogInUserInfo userInfo;
    @Bind(R.id.tv_sale_skill)
    TextView tvSaleSkill;
    /**
     * Id of the user shown, read from the 'guid' extra; it is also used for the voice call and
     * chat started from a skill card.
     */
    private String guid;
    @Bind(R.id.tv_title)
    TextView tvTitle;


    @Bind(R.id.rv_fresh_new)
    RecyclerView rvFreshNew;
    private RcyCommonAdapter freshNewsPicAdapter;

    /**
     * Last non-empty reduction amount and device flag from a paid-order response. They persist
     * across orders, so an order whose response lacks them reuses the earlier values in
     * paySuccessDeal.
     */
    private String reductionMoneyLB;
    private String deviceIdEqual;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_detail_info);
        // Binding must follow setContentView, since the binder finds the views in the inflated
        // layout, and init runs after it because it uses viewLoad.
        ButterKnife.bind(this);
        init();
    }

    private void init() {
        // Keeps the content hidden until updataView has filled it, so empty views are not shown
        // while loading.
        viewLoad.setVisibility(View.INVISIBLE);
        guid = getIntent().getStringExtra("guid");
        // Without a guid there is nothing to load, so the activity finishes with a toast instead
        // of making a request.
        if (StringUtils.isEmpty(guid)) {
            finish();
            showToast("用户不存在");
        } else {
            initImagePicker();
            getUserInfo();
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        // Stops a playing voice clip so audio does not continue behind another screen; splayer is
        // null until the first play.
        if (splayer != null) {
            splayer.stop();
        }
    }

    private void getUserInfo() {
        GetUserDetilalReqDto getUserDetilalReqDto = new GetUserDetilalReqDto();
        getUserDetilalReqDto.setFollowId(guid);
        // The request runs on the io scheduler and the callbacks on the main thread, so onSuccess
        // can update views directly.
        YunDanUrlService.SERVICE.
                getUserDetail(getUserDetilalReqDto)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new ResponseSubscriber<LogInUserInfo>(
                        UserDetialInfoActivity.this, true) {
                    @Override
                    public void onSuccess(LogInUserInfo o) throws Exception {
                        super.onSuccess(o);
                        DebugLog.i(String.valueOf(o));
                        userInfo = o;
                        // A successful response with no body is treated like a missing user, and
                        // the content stays hidden.
                        if (userInfo != null) {
                            updataView();
                        } else {
                            showToast("用户不存在");
                        }
                    }

                    @Override
                    public void onFailure(int code, String message) throws Exception {
                        super.onFailure(code, message);
                        showToast(message);
                    }
                });
    }


    private void updataView() {
        // Resource URLs are built as the host prefix followed by the relative path the profile
        // returns.
        DouQuImageLoader.getInstance()
                .displayCircleImage(UserDetialInfoActivity.this,
                        URL.getInstance().SHOW_RESOURSE_HOST() + userInfo.getAvatar(),
                        imAvatar,
                        R.drawable.icon_default_boy);
        tvTitle.setText(userInfo.getNickName());
        tvName.setText(userInfo.getNickName());
        try {
            // Birthday arrives as epoch milliseconds in a string. A missing or non-numeric value
            // throws here, and the catch leaves the age badge unset instead of stopping the rest
            // of the fill.
            int age = TimeUtils
                    .getAge(new Date(Long.parseLong(userInfo.getBirthday())));
            // Gender "1" selects the boy background; any other value, including null, selects the
            // girl one.
            tvAge.setBackgroundResource("1".equals(userInfo.getGender()) ? R.drawable.me_box_boy : R.drawable.me_box_girl);
            tvAge.setText(age + "岁");
        } catch (Exception e) {
            e.printStackTrace();
        }
        tvPopular.setText(userInfo.getPopular());

        tvLocation.setText(FileIOUtils.getCityNameByCode(userInfo.getCity()));
        gallaryAdapter = getGallaryAdapter();
        // Four columns per row, laid out vertically.
        FullyGridLayoutManager gridLayoutManager = new FullyGridLayoutManager(this, 4);
        gridLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        gridLayoutManager.setSmoothScrollbarEnabled(true);
        rvGallary.setLayoutManager(gridLayoutManager);
        rvGallary.setHasFixedSize(true);
        rvGallary.setAdapter(gallaryAdapter);
        skillAdapter = getSkillAdapter();
        FullyLinearLayoutManager linearLayoutManager = new FullyLinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        linearLayoutManager.setSmoothScrollbarEnabled(true);
        rvSkill.setLayoutManager(linearLayoutManager);
        rvSkill.setHasFixedSize(true);
        rvSkill.setAdapter(skillAdapter);

        freshNewsPicAdapter = getFreshNewsPicAdapter();
        FullyLinearLayoutManager llManager = new FullyLinearLayoutManager(this);
        llManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvFreshNew.setLayoutManager(llManager);
        // Adds spacing around each post photo. Space is 2dp in pixels, so at a density of 3 it is
        // 6px, giving 6px top, 24px left and 6px right, with the bottom left at 0.
        rvFreshNew.addItemDecoration(new RecyclerView.ItemDecoration() {
            private int space = ScreenUtils.dip2px(DouQuApplication.getAppInstance(), 2);

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.top = space;
                outRect.left = space * 4;
                outRect.right = space;
            }
        });
        rvFreshNew.setAdapter(freshNewsPicAdapter);


        // Shown only after all three lists have adapters, undoing the INVISIBLE state set in init.
        viewLoad.setVisibility(View.VISIBLE);
    }

    private RcyCommonAdapter getFreshNewsPicAdapter() {
        // Post photo paths are copied into a new list that becomes the adapter's data.
        List<String> freshNewsPic = new ArrayList<>();
        freshNewsPic.addAll(userInfo.getFreshNewsPhotos());
        return new RcyCommonAdapter<String>(this, freshNewsPic, false, rvFreshNew) {
            @Override
            public int getmLayoutId(int position) {
                return R.layout.item_freshnews_pic;
            }

            @Override
            public void convert(RcyViewHolder holder, String s) {
                ImageView ivPicOther = holder.getView(R.id.iv_pic_other_freshnew);
                // The URL is the resource host plus the path read back from userInfo at the item's
                // index in mDatas.
                DouQuImageLoader.getInstance().displayImage(UserDetialInfoActivity.this, URL.getInstance().SHOW_RESOURSE_HOST() + userInfo.getFreshNewsPhotos().get(mDatas.indexOf(s)), ivPicOther, 0, 0);
            }

        };
    }

    private RcyCommonAdapter getGallaryAdapter() {
        // Gallery items are the photo paths. When the user has a voice clip, a "Voice" placeholder
        // goes to index 0, so every photo shifts one position in that case.
        List<String> photos = new ArrayList<>();
        photos.addAll(userInfo.getPhotosForList());
        if (!StringUtils.isEmpty(userInfo.getVoicePath())) {
            photos.add(0, "Voice");
        }
        return new RcyCommonAdapter<String>(this, photos,
                false, rvGallary) {
            @Override
            public int getmLayoutId(int position) {
                // Position 0 uses the play-voice layout only when a voice clip exists; otherwise
                // it is an ordinary photo cell.
                return (position == 0
                        && !StringUtils
                        .isEmpty(userInfo.getVoicePath()))
                        ? R.layout.item_play_voice
                        : R.layout.item_avatar_gallary;
            }

            @Override
            public int getItemCount() {
                // Caps the grid at 8 cells. With a voice clip and 9 photos, mDatas has 10 entries
                // but only 8 show: the clip and the first 7 photos.
                return mDatas.size() <= 8 ? mDatas.size() : 8;
            }

            @Override
            public void convert(RcyViewHolder holder,
                                final String s) {

                // The voice cell is recognised by index 0 plus a non-empty voicePath, the same
                // rule getmLayoutId uses, so the views looked up here exist in that layout.
                if (mDatas.indexOf(s) == 0 && !StringUtils.isEmpty(userInfo.getVoicePath())) {
                    final CircleImageProgressBar cb_play_voice = holder.getView(R.id.cb_play_voice);
                    ImageView im_record_voice = holder.getView(R.id.im_record_voice);
                    TextView tv_voice = holder.getView(R.id.tv_voice);
                    cb_play_voice.setVisibility(View.VISIBLE);
                    im_record_voice.setVisibility(View.GONE);
                    tv_voice.setText("播放音频");
                    // An angle of -90 starts the progress arc at the top of the circle.
                    cb_play_voice.setStartAngle(-90);
                    cb_play_voice.setBitmapScale(0.9F);
                    cb_play_voice.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Fetches the clip from the host plus voicePath in the background and
                            // hands the local file path to onResult.
                            new AsyTaskForLoadVoice(UserDetialInfoActivity.this) {
                                @Override
                                public void onResult(String fullfilepath) {
                                    // The previous player is stopped before a new one replaces it,
                                    // so repeated taps do not play two clips at once.
                                    if (splayer != null) {
                                        splayer.stop();
                                    }
                                    // Resets the ring to 0; the player's progress listener then
                                    // moves it as the clip plays, using the setter meant for calls
                                    // from off the UI thread.
                                    cb_play_voice.setProgressNotInUiThread(0);
                                    splayer = new SpeexPlayer(fullfilepath);
                                    splayer.setProgressListener(new RecoverySystem.ProgressListener() {
                                        @Override
                                        public void onProgress(int progress) {
                                            cb_play_voice.setProgressNotInUiThread(progress);
                                        }
                                    });
                                    splayer.startPlay();
                                }
                            }.execute(URL.getInstance().SHOW_RESOURSE_HOST() + userInfo.getVoicePath());
                        }
                    });
                } else {
                    final ImageView im = holder.getView(R.id.iv_img);
                    ImageView imPlay = holder.getView(R.id.im_play);
                    // For an ordinary photo cell, the item string is the relative path appended to
                    // the resource host.
                    DouQuImageLoader.getInstance().displayImage(UserDetialInfoActivity.this, URL.getInstance().SHOW_RESOURSE_HOST() + s, im, 0, 8);
                }


            }

            @Override
            public void onItemClickListener(int position) {
                // The voice cell has its own play control, so tapping the cell itself opens no
                // preview.
                if (position == 0 && !StringUtils
                        .isEmpty(userInfo.getVoicePath()))
                    return;
                // The adapter position is passed on unchanged, and previewImgDetial maps it onto
                // its own list, which starts with the avatar.
                previewImgDetial(position, false);
            }
        };
    }

    public void previewImgDetial(int position, boolean isAvatar) {
        // Builds the preview list as the avatar followed by every gallery photo, all as full URLs,
        // then opens the preview at the matching index.
        ArrayList<ImageItem> imageItemList = new ArrayList<>();
        ImageItem imageItem = new ImageItem();
        imageItem.path = URL.getInstance().SHOW_RESOURSE_HOST() + userInfo.getAvatar();
        imageItemList.add(imageItem);
        for (String path : userInfo.getPhotosForList()) {
            ImageItem imageItem1 = new ImageItem();
            imageItem1.path = URL.getInstance().SHOW_RESOURSE_HOST() + path;
            imageItemList.add(imageItem1);
        }
        // Maps the caller's position to an index in that list. An avatar tap passes 0 with
        // isAvatar true and lands on the avatar. A gallery tap without a voice clip adds 1, so
        // photo cell 2 opens index 3. With a voice clip the placeholder already holds index 0, so
        // cell 2, the second photo, opens index 2 unchanged.
        int pos = position;
        if (StringUtils.isEmpty(userInfo.getVoicePath()) && !isAvatar)
            pos += 1;
        MImagePreviewDelActivity.startMethod(UserDetialInfoActivity.this, imageItemList, pos, false, 0);
    }

    private RcyCommonAdapter getSkillAdapter() {
        // Inserts the call and message skills from getCallSkill ahead of the list returned by
        // getUserSkillForList.
        List<UserSkill> skills = userInfo.getUserSkillForList();
        // Type 1 entries go to index 0 and type 2 entries to index 1, while other types are
        // skipped. For example, a list of [A, B] plus call then message gives [call, message, A,
        // B].
        for (int i = 0; i < userInfo.getCallSkill().size(); i++) {
            if (userInfo.getCallSkill().get(i).getType() == 1) {
                UserSkill userSkill = new UserSkill();
                userSkill.setType(userInfo.getCallSkill().get(i).getType());
                userSkill.setId(userInfo.getCallSkill().get(i).getId());
                userSkill.setSkillName(userInfo.getCallSkill().get(i).getSkillName());
                userSkill.setMoney(userInfo.getCallSkill().get(i).getMoney());
                userSkill.setSkillRemark(userInfo.getCallSkill().get(i).getSkillRemark());
                skills.add(0, userSkill);
            } else if (userInfo.getCallSkill().get(i).getType() == 2) {
                UserSkill userSkill = new UserSkill();
                userSkill.setType(userInfo.getCallSkill().get(i).getType());
                userSkill.setId(userInfo.getCallSkill().get(i).getId());
                userSkill.setSkillName(userInfo.getCallSkill().get(i).getSkillName());
                userSkill.setMoney(userInfo.getCallSkill().get(i).getMoney());
                userSkill.setSkillRemark(userInfo.getCallSkill().get(i).getSkillRemark());
                // 列表为空时放在首位，否则放在通话技能之后
                skills.add(Math.min(1, skills.size()), userSkill);
            }

        }
        if (userInfo.getUserSkillForList().size() == 0) {
            tvSaleSkill.setVisibility(View.GONE);
        }
        return new RcyCommonAdapter<UserSkill>(this, skills,
                false, rvSkill) {
            @Override
            public int getmLayoutId(int position) {
                return R.layout.item_card_skill;
            }

            @Override
            public void convert(RcyViewHolder holder, final UserSkill skill) {

                TextView tv_theme = holder.getView(R.id.tv_theme);
                TextView tv_price = holder.getView(R.id.tv_price);
                ImageView im_price = holder.getView(R.id.im_price);
                TextView tv_leavea = holder.getView(R.id.tv_leavea);
                LinearLayout llRemarks = holder.getView(R.id.ll_remarks);
                TextView tv_apply_skill = holder.getView(R.id.tv_apply_skill);
                ImageView im_edit_skill = holder.getView(R.id.im_edit_skill);
                ImageView ivFirstDeal = holder.getView(R.id.iv_first_deal);
                im_edit_skill.setVisibility(View.GONE);
                tv_theme.setText("· " + skill.getSkillName());
                im_price.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.tasklist_icon_price));
                tv_price.setTextColor(0xFF379CE2);
                tv_apply_skill.setVisibility(View.VISIBLE);
                // The remark row is set on every bind, so a recycled card never keeps the previous
                // skill's remark.
                if (StringUtils.isEmpty(skill.getSkillRemark())) {
                    llRemarks.setVisibility(View.GONE);
                } else {
                    tv_leavea.setText(skill.getSkillRemark());
                    llRemarks.setVisibility(View.VISIBLE);
                }
                if (skill.getType() == 1) {
                    tv_apply_skill.setText("打电话给Ta");
                } else if (skill.getType() == 2) {
                    tv_apply_skill.setText("发信息给Ta");
                } else {
                    tv_apply_skill.setText("申请约会");
                }

                // Types above 0 show the price from getMoney and start a call or chat; the others
                // show getMoneyLB and use the paid apply flow below.
                if (skill.getType() > 0) {
                    tv_price.setText(skill.getMoney() + getString(R.string.yuebi) + "/单");
                    tv_apply_skill.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Type 1 with disturb set to "1" only shows a notice. Otherwise it
                            // opens a voice call with the profile data and the price of the call
                            // skill looked up by the call type code.
                            if (skill.getType() == 1) {
                                //1.是否开启免打扰
                                if ("1".equals(userInfo.getDisturb())) {
                                    new AlertCommonDialog(UserDetialInfoActivity.this, "对方已开启免打扰，请稍后再拨!", "确定", null) {
                                        @Override
                                        public void onPositiveClick() {

                                        }

                                        @Override
                                        public void onNegativeClick() {

                                        }
                                    }.show();
                                } else {
                                    HXVoiceEtxBean hxVoiceEtxBean = new HXVoiceEtxBean();
                                    hxVoiceEtxBean.setGuid(guid);
                                    hxVoiceEtxBean.setAvatar(userInfo.getAvatar());
                                    hxVoiceEtxBean.setNickName(userInfo.getNickName());
                                    hxVoiceEtxBean.setCity(userInfo.getCity());
                                    hxVoiceEtxBean.setGender(userInfo.getGender());
                                    hxVoiceEtxBean.setPrice(userInfo.getCallSkillByType(E_SkillType.CALL.getCode()).getMoney());
                                    AgoraVoiceActivity.startMethod(UserDetialInfoActivity.this, hxVoiceEtxBean, false);
                                }

                            } else if (skill.getType() == 2) {
                                // Type 2 stores the target's name and price in a preferences file,
                                // then opens a chat with this user.
                                PreferencesHelper helper = new PreferencesHelper(UserDetialInfoActivity.this,
                                        "TB_DESIGN_MESSAGE");
                                helper.setValue("uUserDetialInfoActivityname", userInfo.getNickName());
                                helper.setValue("uUserDetialInfoActivityprice", "" + skill.getMoney());
                                ChatActivity.startMethodForNewDesignMessage(UserDetialInfoActivity.this,
                                        guid, userInfo.getNickName(), userInfo.getAvatar());
                            }
                        }
                    });
                } else {
                    tv_price.setText(skill.getMoneyLB() + getString(R.string.yuebi) + "/单");
                    //首单优惠技能是判断标准
                    if ("1".equals(UserInfo.getInstance().getFirstChatOrder())) {
                        //有首单优惠时，价格不超过100才显示首单标记
                        if (StringUtils.stringToInt(skill.getMoneyLB()) <= 100) {
                            // For example, a price of "80" shows the badge and "120" hides it; the
                            // same limit of 100 picks the message shown on tap.
                            ivFirstDeal.setVisibility(View.VISIBLE);
                        } else {
                            ivFirstDeal.setVisibility(View.GONE);
                        }
                    }
                    // isApplyed is a string flag, and "true" means an order for this skill is
                    // pending. The button is then disabled and its listener removed, which also
                    // clears a listener left from a recycled card.
                    if ("true".equals(skill.getIsApplyed())) {
                        tv_apply_skill.setText("任务申请中");
                        tv_apply_skill.setClickable(false);
                        tv_apply_skill.setOnClickListener(null);
                    } else {
                        tv_apply_skill.setText("申请约会");
                        tv_apply_skill.setClickable(true);
                        tv_apply_skill.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // A first-order flag of "0" asks to confirm the full price and "1"
                                // leads to the first-order messages; any other value does nothing
                                // on tap.
                                if ("0".equals(UserInfo.getInstance().getFirstChatOrder())) {

                                    String remindString = "您申请了" + skill.getSkillName() +"技能，您将支付" + skill.getMoneyLB() + getResources().getString(R.string.yuebi) + "给对方!";
                                    applyPayAppoint(skill, remindString);

                                } else if ("1".equals(UserInfo.getInstance().getFirstChatOrder())) {
                                    // The 1-coin text needs a price of at most 100, as the badge
                                    // above; a higher price gets the full-price message.
                                    if (100 >= StringUtils.stringToInt(skill.getMoneyLB())) {

                                        // All three branches call applyPayAppoint and differ only
                                        // in the confirmation text. The request sends only the
                                        // provider and skill id, so the text does not set the
                                        // amount charged.
                                        String firstPayString = "您申请了" + skill.getSkillName() +"技能，由于您符合首单1约币活动条件，此次申请只需支付1" + getString(R.string.yuebi);
                                        applyPayAppoint(skill, firstPayString);

                                    } else {
                                        String remindStrings = "首单1约币活动仅适用于小于等于100" + getString(R.string.yuebi) + "/单的任务,如果超过100则按原价交易";

                                        applyPayAppoint(skill, remindStrings);

                                    }
                                }
                            }
                        });
                    }


                }
            }

            @Override
            public void onItemClickListener(int position) {

            }
        };
    }

    private void applyAppoint(final UserSkill skill) {
        // Places an unpaid order for a skill. On success it tells the user the other side was
        // notified, marks the first skill in getUserSkillForList with the same id as applied, and
        // redraws the skill list.
        ApplyOrderReqDto applyOrderReqDto = new ApplyOrderReqDto();
        applyOrderReqDto.setProviderGuid(userInfo.getGuid());
        applyOrderReqDto.setSkillId(skill.getId());
        YunDanUrlService.SERVICE.applyOrder(applyOrderReqDto).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new ResponseSubscriber<Object>(UserDetialInfoActivity.this, true) {
                    @Override
                    public void onSuccess(Object o) throws Exception {
                        super.onSuccess(o);

                        new AlertCommonDialog(UserDetialInfoActivity.this, "我们已经通知对方，请耐心等待!", "确定", null) {
                            @Override
                            public void onPositiveClick() {

                            }

                            @Override
                            public void onNegativeClick() {

                            }
                        }.show();
                        List<UserSkill> list = userInfo.getUserSkillForList();
                        for (UserSkill sk : list) {
                            if (sk.getId().equals(skill.getId())) {
                                sk.setIsApplyed("true");
                                break;
                            }
                        }
                        skillAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFailure(int code, String message) throws Exception {
                        super.onFailure(code, message);
                        showToast(message);
                    }
                });
    }


    //申请约币技能
    private void applyPayAppoint(final UserSkill skill, String remindString) {
        // Shows the confirmation text; only the positive button sends the paid order, and cancel
        // does nothing.
        new AlertCommonDialog(UserDetialInfoActivity.this, remindString, "确定", "取消") {
            @Override
            public void onPositiveClick() {
                ApplyPayOrderReqDto applyPayOrderReqDto = new ApplyPayOrderReqDto();
                applyPayOrderReqDto.setProviderGuid(userInfo.getGuid());
                applyPayOrderReqDto.setSkillId(skill.getId());
                YunDanUrlService.SERVICE.applyPayOrder(applyPayOrderReqDto).observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .subscribe(new ResponseSubscriber<ApplyPayOrderResponseDto>(UserDetialInfoActivity.this, true) {
                            @Override
                            public void onSuccess(ApplyPayOrderResponseDto payOrderResponseDto) throws Exception {
                                super.onSuccess(payOrderResponseDto);
                                //下单成功后首单优惠不再可用
                                UserInfo.getInstance().setFirstChatOrder("0");
                                // Updates the cached balance and the kept order fields only when
                                // the response carries them, so empty values leave the earlier
                                // ones in place.
                                if (!StringUtils.isEmpty(payOrderResponseDto.getBalance())) {
                                    UserInfo.getInstance().setCurrentBalanceLB(payOrderResponseDto.getBalance());
                                }
                                if (!StringUtils.isEmpty(payOrderResponseDto.getDeviceIdEqual())) {
                                    deviceIdEqual = payOrderResponseDto.getDeviceIdEqual();
                                }
                                if (!StringUtils.isEmpty(payOrderResponseDto.getReductionMoneyLB())) {
                                    reductionMoneyLB = payOrderResponseDto.getReductionMoneyLB();
                                }
                                // Marks the skill applied so its rebound card shows the pending
                                // label with the button disabled.
                                List<UserSkill> list = userInfo.getUserSkillForList();
                                for (UserSkill sk : list) {
                                    if (sk.getId().equals(skill.getId())) {
                                        sk.setIsApplyed("true");
                                        break;
                                    }
                                }
                                skillAdapter.notifyDataSetChanged();
                                // Passes the fields rather than the response values, so any value
                                // this response lacked comes from an earlier order.
                                paySuccessDeal(payOrderResponseDto.getTargetPhone(), deviceIdEqual, reductionMoneyLB);
                            }

                            @Override
                            public void onFailure(int code, String message) throws Exception {
                                super.onFailure(code, message);
                                // Code 2001 brings up a dialog saying the balance is too low, with
                                // an option to open the recharge screen; any other failure shows
                                // the server message.
                                if (code == 2001) {
                                    new AlertCommonDialog(UserDetialInfoActivity.this, "你的余额已不足，请先充值!", "充值", "取消") {
                                        @Override
                                        public void onPositiveClick() {
                                            startActivity(new Intent(UserDetialInfoActivity.this, RechargeActivity.class));
                                        }
                                    }.show();
                                } else {
                                    showToast(message);
                                }

                            }
                        });
            }

            @Override
            public void onNegativeClick() {

            }
        }.show();
    }

    private void paySuccessDeal(String phone, String deviceIdEqual, String reductionMoneyLB) {
        // Picks the success dialog text. A deviceIdEqual of "0" gives the normal text, prefixed
        // with the reduction when it converts to more than 0; for example, "5" adds a line about 5
        // coins saved. Any other deviceIdEqual, including null, gives the notice that the order is
        // excluded from the first-order offer.
        String appliedTitle;
        if ("0".equals(deviceIdEqual)) {
            int reductionLB = StringUtils.stringToInt(reductionMoneyLB);
            if (reductionLB > 0) {
                // The text carries HTML font tags for colour, which only show if PaySuccessDialog
                // renders it as HTML.
                appliedTitle = "恭喜你此次减免<font color='#ff0000'>" + reductionMoneyLB + "</font>约币！"
                        + "您将会和<font color='#6e7bbc'>" + userInfo.getNickName() + "</font></font>开启电话聊天业务,请尽快联系Ta，希望在聊天的过程中大家都可以开开心心的沟通，让我们分享快乐减少痛苦。";
            } else {
                appliedTitle = "您将会和<font color='#6e7bbc'>" + userInfo.getNickName() + "</font></font>开启电话聊天业务,请尽快联系Ta，希望在聊天的过程中大家都可以开开心心的沟通，让我们分享快乐减少痛苦。";
            }


        } else {
            appliedTitle = "此订单存在刷单行为，不参与首单优惠活动，如有疑问请联系客服：021-00000000(节假日除外)";
        }


        // The dialog's chat action opens a conversation with this user, and its phone action dials
        // the number returned with the order.
        new PaySuccessDialog(UserDetialInfoActivity.this, appliedTitle) {
            @Override
            public void chatTa() {
                ChatActivity.startMethodForNewConversation(UserDetialInfoActivity.this, userInfo.getGuid(), userInfo.getNickName(), URL.getInstance().SHOW_RESOURSE_HOST() + userInfo.getAvatar());
            }

            @Override
            public void phoneTa() {
                ContentsUtils.dialNumber(UserDetialInfoActivity.this, phone);
            }
        }.show();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the bound view fields once the activity is destroyed.
        ButterKnife.unbind(this);
    }

    private void initImagePicker() {
        // Configures the shared ImagePicker singleton, so these settings carry over to later
        // picks: single selection and a rectangular crop with a 320dp square frame (640px at
        // density 2), saved as 900x900.
        ImagePicker imagePicker = ImagePicker.getInstance();
        imagePicker.setCrop(true);//允许裁剪
        imagePicker.setStyle(CropImageView.Style.RECTANGLE);//裁剪框的形状
        int focusWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 320,
                getResources().getDisplayMetrics());
        int focusHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 320,
                getResources().getDisplayMetrics());
        imagePicker.setFocusWidth(focusWidth);//裁剪框的宽度
        imagePicker.setFocusHeight(focusHeight);//裁剪框的高度
        imagePicker.setOutPutX(900);//保存文件的宽度
        imagePicker.setOutPutY(900);//保存文件的高度
        imagePicker.setImageLoader(new ImagePickerImageLoader());   //设置图片加载器
        imagePicker.setMultiMode(false);    //单选  模式
    }

    public static void startMethod(Context context, String guid) {
        // Returns without doing anything when the user is not logged in or guid is empty; context
        // must be an Activity because it is cast for the login check. The viewer's own id opens
        // MeDetialActivity. Otherwise the first open goes to the guide page, with its flag set
        // before starting, and later opens come straight here; both pass guid as the 'guid' extra
        // that init reads.
        if (!LogInActivity.hasLogIn((Activity) context)
                || StringUtils.isEmpty(guid))
            return;

        Intent intent;
        if (guid.equals(UserInfo.getInstance().getId())) {
            intent = new Intent(context, MeDetialActivity.class);
        } else {
            PreferencesHelper helper = new PreferencesHelper(context, "TB_DOUQU_CONFIG");
            if (!helper.getBooleanValue("TB_GUIDE_USER_DETIAL")) {
                helper.setBooleanValue("TB_GUIDE_USER_DETIAL", true);
                //去引导页
                intent = new Intent(context, GuideUserDetialPageActivity.class);
                intent.putExtra("guid", guid);
            } else {
                intent = new Intent(context, UserDetialInfoActivity.class);
                intent.putExtra("guid", guid);
            }
        }
        context.startActivity(intent);
    }

    @OnClick({R.id.iv_back, R.id.im_avatar, R.id.tv_name, R.id.share, R.id.view_freshnew})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.im_avatar:
                // An avatar tap opens the preview at index 0, the avatar, whether or not there is
                // a voice clip.
                previewImgDetial(0, true);
                break;
            case R.id.tv_name:
                UserInfo.getInstance().officialDoor(
                        UserDetialInfoActivity.this,
                        userInfo.getGuid(),
                        userInfo.getNickName(),
                        userInfo.getAvatar());
                break;
            case R.id.share:
                // Sharing waits until the profile has loaded; the share link is SHARE_HOST with
                // {0} replaced by the user's guid.
                if (userInfo != null) {
                    new ShareDialog(UserDetialInfoActivity.this
                            , URL.getInstance().SHOW_RESOURSE_HOST() + userInfo.getAvatar()
                            , "和帅哥美女电话聊天可赚取RMB"
                            , "每天只需两分钟，用手机轻松赚取20-50元"
                            , URL.getInstance().SHARE_HOST().replace("{0}", userInfo.getGuid())
                            , userInfo.getGuid()).show();
                }
                break;
            case R.id.view_freshnew:
                //查看历史动态
                Intent intent = new Intent(UserDetialInfoActivity.this, HistoryFreshNewsActivity.class);
                // Opens the post history for this user, passing its guid under the same 'guid'
                // extra name.
                intent.putExtra("guid", userInfo.getGuid());
                startActivity(intent);
                break;
        }
    }


    /**
     * Player for the voice clip. A new one is made on each play with the old one stopped first,
     * and onPause stops the current one.
     */
    SpeexPlayer splayer;
}
