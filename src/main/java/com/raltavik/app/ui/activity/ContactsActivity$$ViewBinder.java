/*
 * Connects a ContactsActivity to its views: bind finds the RadioGroup and ViewPager by id and
 * casts them into gbCategory and vp. It gives tv_back a debounced listener that calls onClick.
 * unbind nulls both fields.
 */
package com.raltavik.app.ui.activity;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioGroup;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.raltavik.app.R;

public class ContactsActivity$$ViewBinder<T extends com.raltavik.app.ui.activity.ContactsActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.gb_category, "field 'gbCategory'");
    target.gbCategory = finder.castView(view, R.id.gb_category, "field 'gbCategory'");
    view = finder.findRequiredView(source, R.id.vp, "field 'vp'");
    target.vp = finder.castView(view, R.id.vp, "field 'vp'");
    // A missing tv_back id fails here, before any listener is set.
    view = finder.findRequiredView(source, R.id.tv_back, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.gbCategory = null;
    target.vp = null;
  }
}
