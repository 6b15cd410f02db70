/*
 * Connects the city search box and the result list (id rcy) to the activity's fields. Both lookups
 * are required, so a missing id fails during binding; unbind nulls both fields.
 */
package com.raltavik.app.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.raltavik.app.R;

public class SearchCityActivity$$ViewBinder<T extends com.raltavik.app.ui.activity.SearchCityActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.search_city_et, "field 'search_city_et'");
    target.search_city_et = finder.castView(view, R.id.search_city_et, "field 'search_city_et'");
    view = finder.findRequiredView(source, R.id.rcy, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.rcy, "field 'recyclerView'");
  }

  @Override public void unbind(T target) {
    target.search_city_et = null;
    target.recyclerView = null;
  }
}
