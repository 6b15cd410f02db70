/*
 * Binds each invitation row of a RcyCommonAdapter list: fetchContent fills the avatar, nickname,
 * skill, price, remark, status text and action button from one InvitationBean, and styles the row
 * by whether isMySkill is "0" or any other value. Status and button labels both come from the
 * status/isMySkill pair, through getStatusText and getButtonText. A tap on the button reaches
 * confirmClick, which recomputes the label to choose between the pay screen, the evaluate screen,
 * a phone call and the accept dialog. acceptInvitation sends the accept request on an io thread,
 * handles the reply on the main thread, and on success calls the abstract onInterfaceFresh so the
 * subclass can reload.
 */
package com.raltavik.app.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.http.ResponseSubscriber;
import com.http.YunDanUrlService;
import com.http.model.request.AcceptApplyOrderReqDto;
import com.hyphenate.chatuidemo.ui.ChatActivity;
import com.raltavik.app.R;
import com.raltavik.app.config.URL;
import com.raltavik.app.function.DouQuImageLoader;
import com.raltavik.app.ui.BaseActivity;
import com.raltavik.app.ui.activity.EvaluateActivity;
import com.raltavik.app.ui.activity.PayTypeSelectActivity;
import com.raltavik.app.ui.activity.UserDetialInfoActivity;
import com.raltavik.app.ui.adapter.base.RcyCommonAdapter;
import com.raltavik.app.ui.adapter.base.RcyViewHolder;
import com.raltavik.app.ui.dialog.AlertCommonDialog;
import com.raltavik.app.ui.fragment.MyInviteFragment;
import com.raltavik.app.ui.model.MyTasksBean;
import com.raltavik.app.ui.model.UserInfo;
import com.raltavik.app.utils.AppDeviceInfo;
import com.raltavik.app.utils.DebugLog;
import com.raltavik.app.utils.StringUtils;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Subclasses must implement onInterfaceFresh, which runs only after an accept request succeeds.
 */
public abstract class InvitationAdapter extends RcyCommonAdapter<MyTasksBean.InvitationBean> {
    private static final int CONTENT_HEADER = 1;
    private static final int CONTENT        = 2;

    private Context mContext;
    /**
     * Not read while binding rows; it is only stored and handed back through setOrderId and
     * getOrderId.
     */
    private       String orderId;
    /**
     * Fixed at construction. A value of "3" shows the first-deal badge on every row, and any other
     * value hides it on every row.
     */
    private final String type;

    public InvitationAdapter(Context context, List<MyTasksBean.InvitationBean> datas, boolean loadMore, RecyclerView rv, String orderId, String type) {
        super(context, datas, loadMore, rv);
        this.mContext = context;
        this.orderId = orderId;
        this.type = type;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getOrderId() {
        return orderId;
    }

    @Override
    public void convert(final RcyViewHolder holder, final MyTasksBean.InvitationBean invitationBean) {
        fetchContent(holder, invitationBean);
    }

    @Override
    public void onItemClickListener(int position) {

    }

    @Override
    public int getmLayoutId(int position) {
        // Every position uses this one row layout, whatever its index.
        return R.layout.item_my_invitation;
    }


    /**
     * Each branch below sets visibility, background, text and colour in both directions, so a
     * recycled holder never keeps state left over from an earlier row.
     */
    private void fetchContent(final RcyViewHolder holder, final MyTasksBean.InvitationBean bean) {
        final ImageView iv_avatar = holder.getView(R.id.iv_avatar);
        final TextView  tv_skill_name = holder.getView(R.id.tv_skill_name);
        final TextView  tv_skill_money = holder.getView(R.id.tv_skill_money);
        final TextView  tv_skill_remark = holder.getView(R.id.tv_skill_remark);
        final TextView  tv_nickname = holder.getView(R.id.tv_nickname);
        final TextView  tv_status = holder.getView(R.id.tv_status);
        final TextView  tv_confirm = holder.getView(R.id.tv_confirm);
        final View      im_take_phone = holder.getView(R.id.im_take_phone);
        final View      im_take_message = holder.getView(R.id.im_take_message);
        final View cv_invit = holder.getView(R.id.cv_invit);
        final View ll_remarks=holder.getView(R.id.ll_remarks);
        final ImageView ivFirstDeal = holder.getView(R.id.iv_first_deal);
        final ImageView ivInvalid=holder.getView(R.id.iv_invalid_my);
        iv_avatar.setClickable(true);

        if("3".equals(type)){
            ivFirstDeal.setVisibility(View.VISIBLE);
        }else {
            ivFirstDeal.setVisibility(View.GONE);
        }

        // Only "3" shows the invalid badge; "0" or any other value hides it.
        if(!"3".equals(bean.getIsInvalid())){
            ivInvalid.setVisibility(View.GONE);
        }else{
            ivInvalid.setVisibility(View.VISIBLE);
        }

        // The bean holds an avatar path that is appended to the resource host to form the URL.
        DouQuImageLoader.getInstance().displayCircleImage(mContext, URL.getInstance().SHOW_RESOURSE_HOST() + bean.getTargetAvatar(), iv_avatar, R.drawable.icon_default_boy);
        cv_invit.setBackgroundResource(R.drawable.mytask_box_text);
        tv_nickname.setText(bean.getNickName());
        tv_skill_name.setText(bean.getSkillName());
        // For example, moneyLB "50" gives "50", then the yuebi string, then "/单".
        tv_skill_money.setText(bean.getMoneyLB() + mContext.getString(R.string.yuebi) + "/单");
        // With an empty remark, the whole remarks container is hidden rather than shown as a blank
        // line.
        if(StringUtils.isEmpty(bean.getSkillRemark())){
            ll_remarks.setVisibility(View.GONE);
        }else{
            ll_remarks.setVisibility(View.VISIBLE);
            tv_skill_remark.setText(bean.getSkillRemark());
        }
        tv_status.setText(getStatusText(bean.getStatus(), bean.getIsMySkill()));
        // Call and chat icons appear only when the row is not the user's own skill and the task is
        // in progress (status "3"). Their listeners are attached only in that case, and the icons
        // are hidden in every other case.
        if ("0".equals(bean.getIsMySkill()) && "3".equals(bean.getStatus())) {
            im_take_phone.setVisibility(View.VISIBLE);
            im_take_message.setVisibility(View.VISIBLE);
            im_take_message.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ChatActivity.startMethodForNewConversation(mContext, bean.getTargetGuid(), bean.getNickName(), URL.getInstance().SHOW_RESOURSE_HOST() + bean.getTargetAvatar());
                }
            });
            im_take_phone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AppDeviceInfo.dialNumber(mContext, bean.getPhone());
                }
            });
        } else {
            im_take_phone.setVisibility(View.GONE);
            im_take_message.setVisibility(View.GONE);
        }
        // A value of "0" gets the blue "others" styling. Any other value, including null, gets the
        // red "me" styling.
        if ("0".equals(bean.getIsMySkill())) {
            iv_avatar.setBackgroundResource(R.drawable.mytask_box_head_others);
            tv_confirm.setBackgroundResource(R.drawable.mytask_button_others);
            tv_confirm.setTextColor(0xFFFEF9F9);
            Drawable drawable = mContext.getResources().getDrawable(R.drawable.tasklist_icon_price);
            // setCompoundDrawables draws using the drawable's own bounds, so they are set to its
            // minimum size first; without this the icon would have zero size.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tv_skill_money.setCompoundDrawables(drawable, null, null, null);
            tv_skill_money.setTextColor(0xFF49B6F1);
        } else {
            iv_avatar.setBackgroundResource(R.drawable.mytask_box_head_me);
            tv_confirm.setBackgroundResource(R.drawable.mytask_button_me);
            tv_confirm.setTextColor(0xFFFEF9F9);
            Drawable drawable = mContext.getResources().getDrawable(R.drawable.tasklist_icon_price_02);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tv_skill_money.setCompoundDrawables(drawable, null, null, null);
            tv_skill_money.setTextColor(0xFFFD7170);
        }
        tv_confirm.setText(getButtonText(bean.getStatus(), bean.getIsMySkill()));
        // Disabled cases: the owner at status "2" (label "开启任务") or "3", and the other party at
        // status "1" ("立即约Ta"). For example, isMySkill "1" with status "1" stays enabled, so only
        // that state lets the owner accept. An isMySkill value other than "0" or "1" is never
        // disabled.
        boolean unClickable = ("1".equals(bean.getIsMySkill()) && ("2".equals(bean.getStatus()) || "3".equals(bean.getStatus())))
                || ("0".equals(bean.getIsMySkill()) && "1".equals(bean.getStatus()));
        if (unClickable) {
            tv_confirm.setTextColor(0xFFD8D8D8);
            tv_confirm.setEnabled(false);
        } else {
            tv_confirm.setTextColor(0xFFFFFFFF);
            tv_confirm.setEnabled(true);
        }
        // The listener is attached even to disabled buttons, because a disabled view does not
        // deliver clicks.
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmClick(bean);
            }
        });

        iv_avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the avatar opens the profile of the other party, identified by
                // targetGuid.
                UserDetialInfoActivity.startMethod(mContext, bean.getTargetGuid());

            }
        });

    }

    /**
     * Loads the avatar held by the UserInfo singleton, not one taken from a row bean, into the
     * im_avatar view of the given holder.
     */
    private void fetchHead(RcyViewHolder holder) {
        ImageView im_avatar = holder.getView(R.id.im_avatar);
        DouQuImageLoader.getInstance().displayCircleImage(mContext, URL.getInstance().SHOW_RESOURSE_HOST() + UserInfo.getInstance().getAvatar(), im_avatar, R.drawable.icon_default_boy);
    }

    /**
     * 邀约
     */
    public void confirmClick(MyTasksBean.InvitationBean payBean) {
        // The action is chosen by recomputing the button label. These literals must stay identical
        // to the strings returned by getButtonText, or the branch silently stops matching. Enabled
        // labels with no branch here ("已评价", "任务进行中", "") do nothing. The pay, evaluate and accept
        // paths cast mContext, so the context must be a BaseActivity.
        if ("付款约Ta".equals(getButtonText(payBean.getStatus(), payBean.getIsMySkill()))) {//付款约Ta

            // The price string is converted with StringUtils.stringToInt before it reaches the pay
            // screen.
            PayTypeSelectActivity.PayInitBean payInitBean = new PayTypeSelectActivity.PayInitBean(URL.getInstance().SHOW_RESOURSE_HOST() + payBean.getTargetAvatar()
                    , payBean.getSkillName(), payBean.getSkillRemark(), StringUtils.stringToInt(payBean.getMoneyLB()));
            // Set before the pay screen starts, and replaced on each pay tap, so the bean being
            // paid for can still be read from the public field afterwards.
            this.payBean = payBean;

            PayTypeSelectActivity.startMethod(((BaseActivity) mContext), payInitBean);
        } else if ("立即约Ta".equals(getButtonText(payBean.getStatus(), payBean.getIsMySkill()))) {//立即约Ta
            // nothing to do
        } else if ("评价".equals(getButtonText(payBean.getStatus(), payBean.getIsMySkill()))) {//评价

            // The order id goes through stringToInt. The result returns under
            // MyInviteFragment.REQUEST_CODE_EVALUATE, so the result handler must check for that
            // code.
            EvaluateActivity.startEvaluateActivityForResult(((BaseActivity) mContext), payBean.getNickName(), URL.getInstance().SHOW_RESOURSE_HOST() + payBean.getTargetAvatar(), StringUtils.stringToInt(payBean.getOrderId()), MyInviteFragment.REQUEST_CODE_EVALUATE);

        } else if ("开启任务".equals(getButtonText(payBean.getStatus(), payBean.getIsMySkill()))) {
            // Uses the bean's own orderId, not the adapter's orderId field.
            acceptInvitation(payBean.getOrderId());
        } else if ("联系客服".equals(getButtonText(payBean.getStatus(), payBean.getIsMySkill()))) {
            // Both roles reach this branch at status "4". It dials a fixed customer-service
            // number.
            AppDeviceInfo.dialNumber(mContext, "021-00000000");
        }
    }

    /**
     * Called on the main thread after a successful accept, so the implementation can refresh the
     * list views directly.
     */
    public abstract void onInterfaceFresh();
    /**
     * Null until the first pay tap.
     */
    public MyTasksBean.InvitationBean payBean;

    private void acceptInvitation(final String oid) {
        // No request is sent until the user confirms. Cancelling runs no further code.
        new AlertCommonDialog(mContext, "确定接受对方申请，并开启任务?", "确定", "取消") {
            @Override
            public void onPositiveClick() {
                AcceptApplyOrderReqDto acceptApplyOrderReqDto=new AcceptApplyOrderReqDto();
                acceptApplyOrderReqDto.setOrderId(oid);
                // subscribeOn(io) keeps the network call off the main thread, and
                // observeOn(mainThread) delivers onSuccess and onFailure on the UI thread.
                YunDanUrlService.SERVICE.acceptApplyOrder(acceptApplyOrderReqDto)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .subscribe(new ResponseSubscriber<Object>((BaseActivity)mContext,true){
                            @Override
                            public void onSuccess(Object o) throws Exception {
                                super.onSuccess(o);
                                // The base handling runs first, then the subclass refreshes the
                                // list.
                                onInterfaceFresh();
                            }

                            @Override
                            public void onFailure(int code, String message) throws Exception {
                                super.onFailure(code, message);
                                // The server's failure message is shown to the user as a toast.
                                DebugLog.toast(message);
                            }
                        });
            }

            @Override
            public void onNegativeClick() {
            }
        }.show();
    }

    /**
     * 状态判断
     */
    private String getStatusText(String status, String isMySkill) {
        // Maps isMySkill "0" against any other value, with status "1" to "4". Status "5" has no
        // text here, although getButtonText maps it, so such rows show a blank status.
        if ("0".equals(isMySkill)) {
            if ("1".equals(status)) {
                return "等待对方回复";
            } else if ("2".equals(status)) {
                return "等待您支付保证金";
            } else if ("3".equals(status)) {
                return "任务进行中";
            } else if ("4".equals(status)) {
                return "客服处理中";
            }
        } else {
            if ("1".equals(status)) {
                return "等待您确认接单";
            } else if ("2".equals(status)) {
                return "等待对方付款";
            } else if ("3".equals(status)) {
                return "任务进行中";
            } else if ("4".equals(status)) {
                return "客服处理中";
            }
        }
        // Any status outside "1" to "4", including null, falls through to an empty label.
        return "";
    }

    /**
     * bottom状态判断
     */
    private String getButtonText(String status, String isMySkill) {
        // Both roles map status "4" to "联系客服" and "5" to "已评价". The owner gets "开启任务" at both "1"
        // and "2". A null isMySkill takes the owner branch, and an unmatched status returns "".
        if ("0".equals(isMySkill)) {
            if ("1".equals(status)) {
                return "立即约Ta";
            } else if ("2".equals(status)) {
                return "付款约Ta";
            } else if ("3".equals(status)) {
                return "评价";
            } else if ("4".equals(status)) {
                return "联系客服";
            } else if ("5".equals(status)) {
                return "已评价";
            }
        } else {
            if ("1".equals(status)) {
                return "开启任务";
            } else if ("2".equals(status)) {
                return "开启任务";
            } else if ("3".equals(status)) {
                return "任务进行中";
            } else if ("4".equals(status)) {
                return "联系客服";
            } else if ("5".equals(status)) {
                return "已评价";
            }
        }
        return "";
    }
}
