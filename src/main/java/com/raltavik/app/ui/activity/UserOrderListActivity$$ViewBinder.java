/*
 * Connects UserOrderListActivity's views to its fields and its click handler. bind looks up each
 * id in source and stores city, layoutTop, ffvUserList and rlMakeMoney in the target. It also
 * gives six views a debouncing listener that forwards to target.onClick, which tells them apart by
 * id. unbind clears the four fields.
 */
package com.raltavik.app.ui.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.raltavik.app.R;

public class UserOrderListActivity$$ViewBinder<T extends com.raltavik.app.ui.activity.UserOrderListActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error naming the quoted field or method if the id is not in
    // the layout, so every listed view must exist.
    view = finder.findRequiredView(source, R.id.city, "field 'city'");
    target.city = finder.castView(view, R.id.city, "field 'city'");
    view = finder.findRequiredView(source, R.id.layout_top, "field 'layoutTop'");
    target.layoutTop = finder.castView(view, R.id.layout_top, "field 'layoutTop'");
    view = finder.findRequiredView(source, R.id.ffv_user_list, "field 'ffvUserList'");
    target.ffvUserList = finder.castView(view, R.id.ffv_user_list, "field 'ffvUserList'");
    // rl_make_money is both a bound field and a click target, so this one lookup serves both and
    // its description names both.
    view = finder.findRequiredView(source, R.id.rl_make_money, "field 'rlMakeMoney' and method 'onClick'");
    target.rlMakeMoney = finder.castView(view, R.id.rl_make_money, "field 'rlMakeMoney'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_set_back, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_city, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_filter, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.im_search, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_user_order_list, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Only the fields are cleared; the click listeners stay on the views.
   */
  @Override public void unbind(T target) {
    target.city = null;
    target.layoutTop = null;
    target.ffvUserList = null;
    target.rlMakeMoney = null;
  }
}
