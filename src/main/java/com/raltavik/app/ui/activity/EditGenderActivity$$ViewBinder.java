/*
 * Connects EditGenderActivity to its layout. bind fills the two check-mark image fields from
 * required views. It routes taps on back, confirm and the male and female rows to the activity's
 * single onClick through debouncing listeners. unbind clears only the two image fields.
 */
package com.raltavik.app.ui.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.raltavik.app.R;

public class EditGenderActivity$$ViewBinder<T extends EditGenderActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // A missing id makes findRequiredView fail, and the quoted text names the field in that error.
    view = finder.findRequiredView(source, R.id.im_man, "field 'imMan'");
    target.imMan = finder.castView(view, R.id.im_man, "field 'imMan'");
    view = finder.findRequiredView(source, R.id.im_female, "field 'imFemale'");
    target.imFemale = finder.castView(view, R.id.im_female, "field 'imFemale'");
    view = finder.findRequiredView(source, R.id.iv_back, "method 'onClick'");
    // Debouncing drops a tap that follows too quickly on an earlier one, so a double tap on
    // confirm sends one request.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_sure, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
    // The row containers, not the images, receive the taps, so the whole row is the touch target.
    view = finder.findRequiredView(source, R.id.rl_man, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_female, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
  }

  /**
   * The listeners stay attached; after unbind, setGender must not run, because it reads imMan and
   * imFemale.
   */
  @Override public void unbind(T target) {
    target.imMan = null;
    target.imFemale = null;
  }
}
