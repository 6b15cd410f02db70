/*
 * Connects EditCallSkillActivity to its layout. bind looks up four required views by id and casts
 * them into the activity's fields. It also attaches debouncing click listeners to the back and
 * save views, and both listeners forward to the activity's single onClick. unbind sets the four
 * fields back to null, so the activity must not read them after that.
 */
package com.raltavik.app.ui.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.raltavik.app.R;

public class EditCallSkillActivity$$ViewBinder<T extends EditCallSkillActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is absent from source, and the quoted text names the
    // target field in that failure.
    view = finder.findRequiredView(source, R.id.rv_money_edit_call, "field 'rvMoneyEdit'");
    target.rvMoneyEdit = finder.castView(view, R.id.rv_money_edit_call, "field 'rvMoneyEdit'");
    view = finder.findRequiredView(source, R.id.tv_unit, "field 'tvUnit'");
    target.tvUnit = finder.castView(view, R.id.tv_unit, "field 'tvUnit'");
    view = finder.findRequiredView(source, R.id.tv_is_pay_to, "field 'tvIsPayto'");
    target.tvIsPayto = finder.castView(view, R.id.tv_is_pay_to, "field 'tvIsPayto'");
    view = finder.findRequiredView(source, R.id.tv_theme_title, "field 'tvThemeTitle'");
    target.tvThemeTitle = finder.castView(view, R.id.tv_theme_title, "field 'tvThemeTitle'");
    view = finder.findRequiredView(source, R.id.iv_back, "method 'onClick'");
    // DebouncingOnClickListener drops a tap that follows too quickly on an earlier one, so a fast
    // double tap on save reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_save_etskill, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Only the field bindings are cleared; the click listeners set in bind stay on their views.
   */
  @Override public void unbind(T target) {
    target.rvMoneyEdit = null;
    target.tvUnit = null;
    target.tvIsPayto = null;
    target.tvThemeTitle = null;
  }
}
