/*
 * Connects the login screen's layout views to LogInActivity's fields and sends clicks on four
 * views to its single onClick handler. bind looks up each required view by id in source, casts it
 * into the matching target field, then gives each clickable view a DebouncingOnClickListener that
 * passes the clicked view to target.onClick, which switches on its id. unbind later clears the
 * nine field references.
 */
package com.raltavik.app.ui.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.raltavik.app.R;

// Generated code from Butter Knife. Do not modify!
public class LogInActivity$$ViewBinder<T extends com.raltavik.app.ui.activity.LogInActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws rather than returning null when the id is missing from the layout;
    // the quoted text names the field or method in that error.
    view = finder.findRequiredView(source, R.id.et_phone, "field 'etPhone'");
    target.etPhone = finder.castView(view, R.id.et_phone, "field 'etPhone'");
    view = finder.findRequiredView(source, R.id.et_password, "field 'etPassword'");
    target.etPassword = finder.castView(view, R.id.et_password, "field 'etPassword'");
    view = finder.findRequiredView(source, R.id.im_avatar, "field 'imAvatar'");
    target.imAvatar = finder.castView(view, R.id.im_avatar, "field 'imAvatar'");
    view = finder.findRequiredView(source, R.id.im_default_avatar, "field 'imDefaultAvatar'");
    target.imDefaultAvatar = finder.castView(view, R.id.im_default_avatar, "field 'imDefaultAvatar'");
    view = finder.findRequiredView(source, R.id.im_avatar0, "field 'imAvatar0'");
    target.imAvatar0 = finder.castView(view, R.id.im_avatar0, "field 'imAvatar0'");
    view = finder.findRequiredView(source, R.id.im_avatar1, "field 'imAvatar1'");
    target.imAvatar1 = finder.castView(view, R.id.im_avatar1, "field 'imAvatar1'");
    view = finder.findRequiredView(source, R.id.im_avatar2, "field 'imAvatar2'");
    target.imAvatar2 = finder.castView(view, R.id.im_avatar2, "field 'imAvatar2'");
    view = finder.findRequiredView(source, R.id.im_avatar3, "field 'imAvatar3'");
    target.imAvatar3 = finder.castView(view, R.id.im_avatar3, "field 'imAvatar3'");
    view = finder.findRequiredView(source, R.id.im_avatar4, "field 'imAvatar4'");
    target.imAvatar4 = finder.castView(view, R.id.im_avatar4, "field 'imAvatar4'");
    // All four click targets share one handler, so the clicked view p0 is forwarded and
    // LogInActivity.onClick tells them apart by id; the debouncing wrapper filters rapid repeat
    // clicks before doClick runs.
    view = finder.findRequiredView(source, R.id.im_clear, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_forget, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_login, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_register, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Only the nine bound fields are nulled; the click listeners set in bind stay attached to their
   * views.
   */
  @Override public void unbind(T target) {
    target.etPhone = null;
    target.etPassword = null;
    target.imAvatar = null;
    target.imDefaultAvatar = null;
    target.imAvatar0 = null;
    target.imAvatar1 = null;
    target.imAvatar2 = null;
    target.imAvatar3 = null;
    target.imAvatar4 = null;
  }
}
