package com.raltavik.app.ui.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.raltavik.app.R;

/**
 * Binds the post list and the back click that FriendCircleItemDetialActivity declares with
 * annotations. Required views throw if the layout lacks them.
 */
public class FriendCircleItemDetialActivity$$ViewBinder<T extends com.raltavik.app.ui.activity.FriendCircleItemDetialActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rv, "field 'rv'");
    target.rv = finder.castView(view, R.id.rv, "field 'rv'");
    view = finder.findRequiredView(source, R.id.lefticon, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick();
      }
    });
  }

  /**
   * Only the view field is cleared. The click listener stays on the back view.
   */
  @Override public void unbind(T target) {
    target.rv = null;
  }
}
