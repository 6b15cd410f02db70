/*
 * Connects EditSkillActivity to its layout. bind fills the three edit fields and two text labels
 * from required views, and wires the back and save views to the activity's onClick through
 * debouncing listeners. unbind sets the five fields to null and leaves the listeners on the views.
 */
package com.raltavik.app.ui.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.raltavik.app.R;

public class EditSkillActivity$$ViewBinder<T extends EditSkillActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is absent, and the quoted text names the field in that
    // failure.
    view = finder.findRequiredView(source, R.id.et_theme, "field 'etTheme'");
    target.etTheme = finder.castView(view, R.id.et_theme, "field 'etTheme'");
    view = finder.findRequiredView(source, R.id.et_price, "field 'etPrice'");
    target.etPrice = finder.castView(view, R.id.et_price, "field 'etPrice'");
    view = finder.findRequiredView(source, R.id.et_leave, "field 'etLeave'");
    target.etLeave = finder.castView(view, R.id.et_leave, "field 'etLeave'");
    view = finder.findRequiredView(source, R.id.tv_text_count, "field 'tvTextCount'");
    target.tvTextCount = finder.castView(view, R.id.tv_text_count, "field 'tvTextCount'");
    view = finder.findRequiredView(source, R.id.tv_unit_skill, "field 'tvUnitSkill'");
    target.tvUnitSkill = finder.castView(view, R.id.tv_unit_skill, "field 'tvUnitSkill'");
    view = finder.findRequiredView(source, R.id.iv_back, "method 'onClick'");
    // Debouncing drops a tap that follows too quickly on an earlier one, so a double tap on save
    // triggers one onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
    // Save leads to commitToServer, which checks the inputs before any request is made.
    view = finder.findRequiredView(source, R.id.tv_save_etskill, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    target.etTheme = null;
    target.etPrice = null;
    target.etLeave = null;
    target.tvTextCount = null;
    target.tvUnitSkill = null;
  }
}
