/*
 * Finds the required mAbSlidingPlayView by id in source and casts it into the WelcomeActivity
 * target's field, failing if the layout lacks it; unbind sets that field back to null.
 */
package com.raltavik.app.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.raltavik.app.R;

public class WelcomeActivity$$ViewBinder<T extends com.raltavik.app.ui.activity.WelcomeActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.mAbSlidingPlayView, "field 'mAbSlidingPlayView'");
    target.mAbSlidingPlayView = finder.castView(view, R.id.mAbSlidingPlayView, "field 'mAbSlidingPlayView'");
  }

  @Override public void unbind(T target) {
    target.mAbSlidingPlayView = null;
  }
}
