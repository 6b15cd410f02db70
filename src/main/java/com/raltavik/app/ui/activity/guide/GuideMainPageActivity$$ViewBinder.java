/*
 * Connects GuideMainPageActivity's three step labels and three images to views found by id in the
 * given source, casting each to its field type. It also sends clicks on the labels to the
 * activity's single onClick. bind must run after the layout is set so the lookups succeed, and
 * unbind later clears every field.
 */
package com.raltavik.app.ui.activity.guide;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.raltavik.app.R;

public class GuideMainPageActivity$$ViewBinder<T extends GuideMainPageActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup here is required, so a layout lacking the id stops binding with an error rather
    // than leaving the field null.
    view = finder.findRequiredView(source, R.id.tv_a, "field 'tvA' and method 'onClick'");
    target.tvA = finder.castView(view, R.id.tv_a, "field 'tvA'");
    // The debouncing listener drops a click that arrives while an earlier one is still being
    // handled, so a fast double tap cannot skip a guide step.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_b, "field 'tvB' and method 'onClick'");
    target.tvB = finder.castView(view, R.id.tv_b, "field 'tvB'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_c, "field 'tvC' and method 'onClick'");
    target.tvC = finder.castView(view, R.id.tv_c, "field 'tvC'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The images get fields only; they take no clicks.
    view = finder.findRequiredView(source, R.id.ima, "field 'imA'");
    target.imA = finder.castView(view, R.id.ima, "field 'imA'");
    view = finder.findRequiredView(source, R.id.imb, "field 'imB'");
    target.imB = finder.castView(view, R.id.imb, "field 'imB'");
    view = finder.findRequiredView(source, R.id.imc, "field 'imC'");
    target.imC = finder.castView(view, R.id.imc, "field 'imC'");
  }

  /**
   * Clearing the fields lets the views be released even while the activity object lives on.
   */
  @Override public void unbind(T target) {
    target.tvA = null;
    target.tvB = null;
    target.tvC = null;
    target.imA = null;
    target.imB = null;
    target.imC = null;
  }
}
