/*
 * Connects the forget-password screen's views to the activity. bind looks up each view by id in
 * the source and casts it into the matching field of the target. It also gives three views
 * debounced click listeners, all of which call the target's single onClick, which tells them apart
 * by id. unbind nulls the six fields that bind filled, so the activity no longer points at those
 * views; it leaves the listeners in place.
 */
package com.raltavik.app.ui.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.raltavik.app.R;

public class ForgetPasswordActivity$$ViewBinder<T extends ForgetPasswordActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string is what the finder reports if this id cannot be found or cast.
    view = finder.findRequiredView(source, R.id.et_phone, "field 'etPhone'");
    target.etPhone = finder.castView(view, R.id.et_phone, "field 'etPhone'");
    view = finder.findRequiredView(source, R.id.et_check_code, "field 'etCheckCode'");
    target.etCheckCode = finder.castView(view, R.id.et_check_code, "field 'etCheckCode'");
    // This view is both a field and a click source, so it is assigned to the target and also gets
    // a listener.
    view = finder.findRequiredView(source, R.id.tv_send_msg_code, "field 'tvSendMsgCode' and method 'onClick'");
    target.tvSendMsgCode = finder.castView(view, R.id.tv_send_msg_code, "field 'tvSendMsgCode'");
    // The debouncing listener drops rapid repeat taps, so one quick double tap does not send two
    // captcha requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.et_new_password, "field 'etNewPassword'");
    target.etNewPassword = finder.castView(view, R.id.et_new_password, "field 'etNewPassword'");
    view = finder.findRequiredView(source, R.id.et_confirm_password, "field 'etConfirmPassword'");
    target.etConfirmPassword = finder.castView(view, R.id.et_confirm_password, "field 'etConfirmPassword'");
    view = finder.findRequiredView(source, R.id.tv_twice_diff, "field 'tvTwiceDiff'");
    target.tvTwiceDiff = finder.castView(view, R.id.tv_twice_diff, "field 'tvTwiceDiff'");
    // The back and save views are click sources only; they have no field, so unbind has nothing to
    // clear for them.
    view = finder.findRequiredView(source, R.id.iv_back, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_save, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    target.etPhone = null;
    target.etCheckCode = null;
    target.tvSendMsgCode = null;
    target.etNewPassword = null;
    target.etConfirmPassword = null;
    target.tvTwiceDiff = null;
  }
}
