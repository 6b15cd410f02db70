/*
 * Binds MenuActivity's layout to its fields and click handler. bind looks up the four RedPoint
 * badges and the NestRadioGroup by id and casts each into the target's field. It also gives the
 * discover and order radio buttons debouncing click listeners that forward to target.onClick. bind
 * must run before MenuActivity touches these fields; unbind only sets the five fields back to
 * null.
 */
package com.raltavik.app.ui.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.raltavik.app.R;
import com.raltavik.app.ui.widghts.NestRadioGroup;
import com.raltavik.app.ui.widghts.RedPoint;

public class MenuActivity$$ViewBinder<T extends MenuActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is missing from the source, and the quoted description
    // names the member in that error.
    view = finder.findRequiredView(source, R.id.redpoint_message, "field 'redpointMessage'");
    target.redpointMessage = finder.castView(view, R.id.redpoint_message, "field 'redpointMessage'");
    view = finder.findRequiredView(source, R.id.redpoint_task, "field 'redpointTask'");
    target.redpointTask = finder.castView(view, R.id.redpoint_task, "field 'redpointTask'");
    view = finder.findRequiredView(source, R.id.redpoint_discover, "field 'redpointDiscover'");
    target.redpointDiscover = finder.castView(view, R.id.redpoint_discover, "field 'redpointDiscover'");
    view = finder.findRequiredView(source, R.id.redpoint_user, "field 'redpointUser'");
    target.redpointUser = finder.castView(view, R.id.redpoint_user, "field 'redpointUser'");
    view = finder.findRequiredView(source, R.id.main_radio, "field 'mainRadio'");
    target.mainRadio = finder.castView(view, R.id.main_radio, "field 'mainRadio'");
    view = finder.findRequiredView(source, R.id.radio_discover, "method 'onClick'");
    // Both buttons share the target's single onClick, which tells them apart by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.radio_order, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Each field that bind filled is set to null here, so the target must not use the badges or
    // the radio group after unbind.
    target.redpointMessage = null;
    target.redpointTask = null;
    target.redpointDiscover = null;
    target.redpointUser = null;
    target.mainRadio = null;
  }
}
