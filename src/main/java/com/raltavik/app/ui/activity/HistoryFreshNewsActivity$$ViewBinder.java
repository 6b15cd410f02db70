/*
 * Connects the history news screen's views to its fields and click handler. Each required view is
 * looked up by id in the source and cast onto its target field. The upload image and the back
 * button both forward clicks to the target's onClick, so that method must tell them apart by id.
 * unbind clears the three bound fields; the back button has no field, so there is nothing to clear
 * for it.
 */
package com.raltavik.app.ui.activity;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.raltavik.app.R;

public class HistoryFreshNewsActivity$$ViewBinder<T extends com.raltavik.app.ui.activity.HistoryFreshNewsActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_upload_img, "field 'ivUploadImg' and method 'onClick'");
    target.ivUploadImg = finder.castView(view, R.id.iv_upload_img, "field 'ivUploadImg'");
    // The debouncing listener drops repeated clicks that come in quick succession, so a double tap
    // reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.recyclerView, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.recyclerView, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.refresh_layout, "field 'refreshLayout'");
    target.refreshLayout = finder.castView(view, R.id.refresh_layout, "field 'refreshLayout'");
    view = finder.findRequiredView(source, R.id.iv_back, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }
  @Override public void unbind(T target) {
    target.ivUploadImg = null;
    target.recyclerView = null;
    target.refreshLayout = null;
  }
}
