/*
 * Connects the search box and the result list to the activity's fields, and sends taps on the back
 * text to its no-argument onClick. Lookups are required, so a missing id fails during binding.
 * unbind clears the two fields but leaves the listener in place.
 */
package com.raltavik.app.ui.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.raltavik.app.R;

public class SearchActivity$$ViewBinder<T extends com.raltavik.app.ui.activity.SearchActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.et_search, "field 'etSearch'");
    target.etSearch = finder.castView(view, R.id.et_search, "field 'etSearch'");
    view = finder.findRequiredView(source, R.id.rv_result_search, "field 'rvResultSearch'");
    target.rvResultSearch = finder.castView(view, R.id.rv_result_search, "field 'rvResultSearch'");
    // The back text gets a listener only and no field.
    view = finder.findRequiredView(source, R.id.tv_back_search, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClick();
      }
    });
  }

  @Override public void unbind(T target) {
    target.etSearch = null;
    target.rvResultSearch = null;
  }
}
