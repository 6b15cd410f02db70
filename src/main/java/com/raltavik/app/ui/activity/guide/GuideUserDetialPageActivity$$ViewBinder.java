/*
 * Connects GuideUserDetialPageActivity's two images and two labels to views found by id in the
 * source. Clicks on either label go to the activity's onClick through a debouncing listener.
 * unbind clears all four fields once the views are no longer needed.
 */
package com.raltavik.app.ui.activity.guide;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.raltavik.app.R;

public class GuideUserDetialPageActivity$$ViewBinder<T extends GuideUserDetialPageActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ime, "field 'imE'");
    target.imE = finder.castView(view, R.id.ime, "field 'imE'");
    view = finder.findRequiredView(source, R.id.imf, "field 'imF'");
    target.imF = finder.castView(view, R.id.imf, "field 'imF'");
    // Both labels are required views and share one click handler; the images receive fields only.
    view = finder.findRequiredView(source, R.id.tv_e, "field 'tvE' and method 'onClick'");
    target.tvE = finder.castView(view, R.id.tv_e, "field 'tvE'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_f, "field 'tvF' and method 'onClick'");
    target.tvF = finder.castView(view, R.id.tv_f, "field 'tvF'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Nulling the fields drops the activity's references to the views.
   */
  @Override public void unbind(T target) {
    target.imE = null;
    target.imF = null;
    target.tvE = null;
    target.tvF = null;
  }
}
