/*
 * Looks up the back icon, the two option rows and their two indicator images by id, casts each
 * into the activity's fields, and attaches click handlers to the back icon and both rows. Every
 * handler forwards the clicked view to the activity's onClick, which tells them apart by id.
 * Unbind clears all five fields.
 */
package com.raltavik.app.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.raltavik.app.R;

public class SetDisplayLocationActivity$$ViewBinder<T extends SetDisplayLocationActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_location_back, "field 'ivLocationBack' and method 'onClick'");
    target.ivLocationBack = finder.castView(view, R.id.iv_location_back, "field 'ivLocationBack'");
    // DebouncingOnClickListener suppresses rapid repeat clicks, so a quick double tap runs onClick
    // only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The indicator images are only stored; they get no click handler.
    view = finder.findRequiredView(source, R.id.iv_display_location, "field 'ivDisplayLocation'");
    target.ivDisplayLocation = finder.castView(view, R.id.iv_display_location, "field 'ivDisplayLocation'");
    view = finder.findRequiredView(source, R.id.rl_display_location, "field 'rlDisplayLocation' and method 'onClick'");
    target.rlDisplayLocation = finder.castView(view, R.id.rl_display_location, "field 'rlDisplayLocation'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_not_display, "field 'ivNotDisplay'");
    target.ivNotDisplay = finder.castView(view, R.id.iv_not_display, "field 'ivNotDisplay'");
    view = finder.findRequiredView(source, R.id.rl_not_display, "field 'rlNotDisplay' and method 'onClick'");
    target.rlNotDisplay = finder.castView(view, R.id.rl_not_display, "field 'rlNotDisplay'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Only the fields are cleared; the click listeners stay on the views.
   */
  @Override public void unbind(T target) {
    target.ivLocationBack = null;
    target.ivDisplayLocation = null;
    target.rlDisplayLocation = null;
    target.ivNotDisplay = null;
    target.rlNotDisplay = null;
  }
}
