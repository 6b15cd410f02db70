/*
 * Connects a CallLogActivity to its views: bind finds the list and the swipe-refresh view by id
 * and casts them into the activity's fields. It also gives the back icon a debounced listener that
 * calls the activity's onClick. unbind nulls the two view fields and leaves the listener on the
 * view.
 */
package com.raltavik.app.ui.activity;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.raltavik.app.R;

public class CallLogActivity$$ViewBinder<T extends com.raltavik.app.ui.activity.CallLogActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with this description if the id is absent from the source view tree.
    view = finder.findRequiredView(source, R.id.rv_call_log, "field 'rvCallLog'");
    target.rvCallLog = finder.castView(view, R.id.rv_call_log, "field 'rvCallLog'");
    view = finder.findRequiredView(source, R.id.srl_call_log, "field 'srlCallLog'");
    target.srlCallLog = finder.castView(view, R.id.srl_call_log, "field 'srlCallLog'");
    view = finder.findRequiredView(source, R.id.iv_back_call_log, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.rvCallLog = null;
    target.srlCallLog = null;
  }
}
