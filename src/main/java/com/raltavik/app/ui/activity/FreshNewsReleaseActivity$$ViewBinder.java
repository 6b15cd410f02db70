/*
 * Looks up the recyclerView by id in the source during bind and casts it into the target's
 * recyclerView field, then clears that field on unbind; no click listeners are attached.
 */
package com.raltavik.app.ui.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.raltavik.app.R;

public class FreshNewsReleaseActivity$$ViewBinder<T extends FreshNewsReleaseActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.recyclerView, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.recyclerView, "field 'recyclerView'");
  }

  @Override public void unbind(T target) {
    target.recyclerView = null;
  }
}
