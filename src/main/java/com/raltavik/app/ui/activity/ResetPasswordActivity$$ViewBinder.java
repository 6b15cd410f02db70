/*
 * Connects the reset-password screen's views to the activity's fields and sends clicks on the
 * confirm button and the back image to the activity's onClick. bind looks up each id with
 * findRequiredView, so a layout missing one of them fails during binding, and the quoted field or
 * method name appears in the message. unbind clears the fields afterwards.
 */
package com.raltavik.app.ui.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.raltavik.app.R;

public class ResetPasswordActivity$$ViewBinder<T extends com.raltavik.app.ui.activity.ResetPasswordActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.et_old_psw, "field 'etOldPsw'");
    target.etOldPsw = finder.castView(view, R.id.et_old_psw, "field 'etOldPsw'");
    view = finder.findRequiredView(source, R.id.tv_reset_prompt, "field 'tvResetPrompt'");
    target.tvResetPrompt = finder.castView(view, R.id.tv_reset_prompt, "field 'tvResetPrompt'");
    view = finder.findRequiredView(source, R.id.et_new_psw, "field 'etNewPsw'");
    target.etNewPsw = finder.castView(view, R.id.et_new_psw, "field 'etNewPsw'");
    view = finder.findRequiredView(source, R.id.et_confirm_new, "field 'etConfirmNew'");
    target.etConfirmNew = finder.castView(view, R.id.et_confirm_new, "field 'etConfirmNew'");
    // One lookup gives the confirm button both its field and its click listener.
    // DebouncingOnClickListener passes each click to onClick along with the clicked view, so the
    // activity can switch on its id.
    view = finder.findRequiredView(source, R.id.btn_confirm_reset, "field 'btnConfirmReset' and method 'onClick'");
    target.btnConfirmReset = finder.castView(view, R.id.btn_confirm_reset, "field 'btnConfirmReset'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
    // The back image gets a listener only and no field.
    view = finder.findRequiredView(source, R.id.iv_reset_back, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Only the five fields are nulled; the click listeners set in bind stay on the views.
   */
  @Override public void unbind(T target) {
    target.etOldPsw = null;
    target.tvResetPrompt = null;
    target.etNewPsw = null;
    target.etConfirmNew = null;
    target.btnConfirmReset = null;
  }
}
