/*
 * Connects a BindAccountSecondActivity to its layout: bind fills the two edit fields and the
 * confirm button from their ids, failing with the quoted description if one is missing, and sends
 * taps on the confirm button and the back image to the activity's onClick. unbind nulls the three
 * fields.
 */
package com.raltavik.app.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.raltavik.app.R;

public class BindAccountSecondActivity$$ViewBinder<T extends BindAccountSecondActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.et_account, "field 'etAccount'");
    target.etAccount = finder.castView(view, R.id.et_account, "field 'etAccount'");
    view = finder.findRequiredView(source, R.id.et_name_bind, "field 'etNameBind'");
    target.etNameBind = finder.castView(view, R.id.et_name_bind, "field 'etNameBind'");
    // The confirm button is both stored in a field and given the click listener, so one lookup
    // serves both.
    view = finder.findRequiredView(source, R.id.btn_confirm_bind, "field 'btnConfirmBind' and method 'onClick'");
    target.btnConfirmBind = finder.castView(view, R.id.btn_confirm_bind, "field 'btnConfirmBind'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_bind_back, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    target.etAccount = null;
    target.etNameBind = null;
    target.btnConfirmBind = null;
  }
}
