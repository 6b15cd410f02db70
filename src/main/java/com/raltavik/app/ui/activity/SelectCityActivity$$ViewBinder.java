/*
 * Looks up the back icon, search text and city list views by id in the given source, casts each to
 * its field type and stores it on the activity. Unbind clears the same three fields so the
 * activity stops holding those views.
 */
package com.raltavik.app.ui.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.raltavik.app.R;

public class SelectCityActivity$$ViewBinder<T extends SelectCityActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails, quoting the description string, if the layout has no view with this
    // id.
    view = finder.findRequiredView(source, R.id.back_iv, "field 'backIv'");
    target.backIv = finder.castView(view, R.id.back_iv, "field 'backIv'");
    view = finder.findRequiredView(source, R.id.search_city_tv, "field 'searchCityTv'");
    target.searchCityTv = finder.castView(view, R.id.search_city_tv, "field 'searchCityTv'");
    view = finder.findRequiredView(source, R.id.rcy, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.rcy, "field 'recyclerView'");
  }

  @Override public void unbind(T target) {
    target.backIv = null;
    target.searchCityTv = null;
    target.recyclerView = null;
  }
}
