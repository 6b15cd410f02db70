/*
 * Connects a BillActivity to its layout: bind fills the list and swipe-refresh fields from their
 * ids, failing with the quoted description if one is missing, and sends taps on the back image to
 * onClick through a listener that drops taps following too closely.
 */
package com.raltavik.app.ui.activity;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.raltavik.app.R;

public class BillActivity$$ViewBinder<T extends BillActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rv_bill, "field 'rvBill'");
    target.rvBill = finder.castView(view, R.id.rv_bill, "field 'rvBill'");
    view = finder.findRequiredView(source, R.id.srl_bill, "field 'srlBill'");
    target.srlBill = finder.castView(view, R.id.srl_bill, "field 'srlBill'");
    view = finder.findRequiredView(source, R.id.iv_bill_back, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick();
      }
    });
  }

  /**
   * Only the two fields are cleared; the back image keeps its listener.
   */
  @Override public void unbind(T target) {
    target.rvBill = null;
    target.srlBill = null;
  }
}
