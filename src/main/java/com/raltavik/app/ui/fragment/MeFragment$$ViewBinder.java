/*
 * Wires the fragment's layout to its fields and its click handler. bind looks up each required
 * view by id in the source and casts it into the matching field of the target. For clickable views
 * it also installs a debouncing listener that forwards the click to target.onClick. Seven views
 * get only a listener and no field, and redpoint is stored as a plain View. unbind clears the
 * fourteen fields that bind filled, but the listeners stay attached to the views themselves.
 */
package com.raltavik.app.ui.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.raltavik.app.R;

/**
 * The bound fields are package-visible on MeFragment, so this binder sits in the same package and
 * assigns them directly on the target or any subclass of it.
 */
public class MeFragment$$ViewBinder<T extends com.raltavik.app.ui.fragment.MeFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Must run after the layout is inflated into source, because every lookup below is a required
   * one.
   */
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup, and each listener below is attached to the view found
    // just before it.
    View view;
    // findRequiredView throws when the id is missing from source, and the description string names
    // the field and method in that error. Binding therefore fails at once instead of leaving a
    // null field.
    view = finder.findRequiredView(source, R.id.im_avatar, "field 'imAvatar' and method 'onClick'");
    target.imAvatar = finder.castView(view, R.id.im_avatar, "field 'imAvatar'");
    // The debouncing listener drops further clicks until the main thread has posted its reset, so
    // a double tap reaches onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onClick'");
    target.ivBack = finder.castView(view, R.id.iv_back, "field 'ivBack'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // From here until ll_balance_me, these views only get a field assigned and no click handling.
    view = finder.findRequiredView(source, R.id.rv_gallary, "field 'rvGallary'");
    target.rvGallary = finder.castView(view, R.id.rv_gallary, "field 'rvGallary'");
    view = finder.findRequiredView(source, R.id.tv_popular, "field 'tvPopular'");
    target.tvPopular = finder.castView(view, R.id.tv_popular, "field 'tvPopular'");
    view = finder.findRequiredView(source, R.id.tv_name, "field 'tvName'");
    target.tvName = finder.castView(view, R.id.tv_name, "field 'tvName'");
    view = finder.findRequiredView(source, R.id.tv_age, "field 'tvAge'");
    target.tvAge = finder.castView(view, R.id.tv_age, "field 'tvAge'");
    view = finder.findRequiredView(source, R.id.tv_location, "field 'tvLocation'");
    target.tvLocation = finder.castView(view, R.id.tv_location, "field 'tvLocation'");
    view = finder.findRequiredView(source, R.id.rv_skill, "field 'rvSkill'");
    target.rvSkill = finder.castView(view, R.id.rv_skill, "field 'rvSkill'");
    view = finder.findRequiredView(source, R.id.tv_balance_me, "field 'tvBalanceMe'");
    target.tvBalanceMe = finder.castView(view, R.id.tv_balance_me, "field 'tvBalanceMe'");
    view = finder.findRequiredView(source, R.id.ll_balance_me, "field 'llBalanceMe' and method 'onClick'");
    target.llBalanceMe = finder.castView(view, R.id.ll_balance_me, "field 'llBalanceMe'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_disturb_me, "field 'llDisturbMe' and method 'onClick'");
    target.llDisturbMe = finder.castView(view, R.id.ll_disturb_me, "field 'llDisturbMe'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_disturb_me, "field 'tvDisturbMe'");
    target.tvDisturbMe = finder.castView(view, R.id.tv_disturb_me, "field 'tvDisturbMe'");
    // The field type is plain View, so the view is assigned without a castView check.
    view = finder.findRequiredView(source, R.id.redpoint, "field 'redpoint'");
    target.redpoint = view;
    view = finder.findRequiredView(source, R.id.view_login, "field 'viewLogin'");
    target.viewLogin = finder.castView(view, R.id.view_login, "field 'viewLogin'");
    // This id has a listener but no field, so nothing on the target holds this view.
    view = finder.findRequiredView(source, R.id.tv_un_login, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_setting_me, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_share_me, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_tocash_me, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_recharge_me, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_call_log_me, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_mynews_me, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Nulls exactly the fields assigned in bind so the target stops referencing the old view tree.
   * Click listeners are left on the views.
   */
  @Override
  public void unbind(T target) {
    target.imAvatar = null;
    target.ivBack = null;
    target.rvGallary = null;
    target.tvPopular = null;
    target.tvName = null;
    target.tvAge = null;
    target.tvLocation = null;
    target.rvSkill = null;
    target.tvBalanceMe = null;
    target.llBalanceMe = null;
    target.llDisturbMe = null;
    target.tvDisturbMe = null;
    target.redpoint = null;
    target.viewLogin = null;
  }
}
