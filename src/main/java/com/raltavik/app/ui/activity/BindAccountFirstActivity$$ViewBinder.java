/*
 * Connects a BindAccountFirstActivity to its layout: bind fills the two text views and the account
 * row from their ids, failing with the quoted description if one is missing. Taps on the back
 * image and the pay row go to the same onClick, which tells them apart by the view passed in.
 */
package com.raltavik.app.ui.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.raltavik.app.R;

public class BindAccountFirstActivity$$ViewBinder<T extends BindAccountFirstActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_binded_account, "field 'tvBindedAccount'");
    target.tvBindedAccount = finder.castView(view, R.id.tv_binded_account, "field 'tvBindedAccount'");
    view = finder.findRequiredView(source, R.id.tv_account_name, "field 'tvAccountName'");
    target.tvAccountName = finder.castView(view, R.id.tv_account_name, "field 'tvAccountName'");
    view = finder.findRequiredView(source, R.id.ll_binded_account, "field 'llBindedAccount'");
    target.llBindedAccount = finder.castView(view, R.id.ll_binded_account, "field 'llBindedAccount'");
    view = finder.findRequiredView(source, R.id.iv_bind_back, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_bind_pay, "method 'onClick'");
    // Debouncing drops a tap that follows another too closely, so a quick double tap on the pay
    // row does not start the next screen twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Only the three fields are nulled; both views keep their listeners.
   */
  @Override public void unbind(T target) {
    target.tvBindedAccount = null;
    target.tvAccountName = null;
    target.llBindedAccount = null;
  }
}
