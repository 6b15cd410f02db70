/*
 * Looks up the splash logo view by id when StartActivity is bound, failing with the quoted field
 * description if the layout lacks it, and clears that field again on unbind.
 */
package com.raltavik.app.ui.activity;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.raltavik.app.R;

public class StartActivity$$ViewBinder<T extends StartActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.im_first_publish_logo, "field 'imFirstPublishLogo'");
    target.imFirstPublishLogo = finder.castView(view, R.id.im_first_publish_logo, "field 'imFirstPublishLogo'");
  }

  @Override
  public void unbind(T target) {
    target.imFirstPublishLogo = null;
  }
}
