/*
 * Binds RechargeActivity's back button, balance icon, balance text and recharge grid to their
 * fields by id, and sends taps on the back button to the target's no-argument onClick. unbind sets
 * those four fields back to null.
 */
package com.raltavik.app.ui.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.raltavik.app.R;

public class RechargeActivity$$ViewBinder<T extends RechargeActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The back view is looked up once and used for two things: it is stored in ivBackRecharge and
    // it gets the click listener.
    view = finder.findRequiredView(source, R.id.iv_back_recharge, "field 'ivBackRecharge' and method 'onClick'");
    target.ivBackRecharge = finder.castView(view, R.id.iv_back_recharge, "field 'ivBackRecharge'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        // onClick is called with no view argument, to match the target's handler; the debounce
        // stops a double tap from calling it twice.
        target.onClick();
      }
    });
    view = finder.findRequiredView(source, R.id.iv_balance, "field 'ivBalance'");
    target.ivBalance = finder.castView(view, R.id.iv_balance, "field 'ivBalance'");
    view = finder.findRequiredView(source, R.id.tv_balance_recharge, "field 'tvBalance'");
    target.tvBalance = finder.castView(view, R.id.tv_balance_recharge, "field 'tvBalance'");
    view = finder.findRequiredView(source, R.id.rv_recharge, "field 'rvRecharge'");
    target.rvRecharge = finder.castView(view, R.id.rv_recharge, "field 'rvRecharge'");
  }

  @Override public void unbind(T target) {
    target.ivBackRecharge = null;
    target.ivBalance = null;
    target.tvBalance = null;
    target.rvRecharge = null;
  }
}
