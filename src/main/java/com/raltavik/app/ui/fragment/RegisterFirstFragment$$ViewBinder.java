/*
 * Connects RegisterFirstFragment's layout to its fields and click handler through ButterKnife.
 * bind looks up each required view by id in source, casts it into the matching target field, and
 * gives five views a debouncing listener that forwards to target.onClick: four field-backed views
 * plus the protocol link. unbind clears the nine view fields again. bind must run before the
 * fragment touches those fields, and unbind once its view is gone.
 */
package com.raltavik.app.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.raltavik.app.R;

public class RegisterFirstFragment$$ViewBinder<T extends RegisterFirstFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup uses findRequiredView, which fails with the quoted description if the id is absent
   * from source; castView then assigns the view to the target field.
   */
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // Reused for every lookup, so each setOnClickListener call attaches to the view found just
    // before it.
    View view;
    view = finder.findRequiredView(source, R.id.tv_prompt, "field 'tvPrompt'");
    target.tvPrompt = finder.castView(view, R.id.tv_prompt, "field 'tvPrompt'");
    view = finder.findRequiredView(source, R.id.et_register_phone, "field 'etRegisterPhone'");
    target.etRegisterPhone = finder.castView(view, R.id.et_register_phone, "field 'etRegisterPhone'");
    view = finder.findRequiredView(source, R.id.iv_phone_delete, "field 'ivPhoneDelete' and method 'onClick'");
    target.ivPhoneDelete = finder.castView(view, R.id.iv_phone_delete, "field 'ivPhoneDelete'");
    // DebouncingOnClickListener ignores a click that arrives before the previous one has been
    // handled, then calls doClick, which sends every bound view to the fragment's single onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.et_register_code, "field 'etRegisterCode'");
    target.etRegisterCode = finder.castView(view, R.id.et_register_code, "field 'etRegisterCode'");
    view = finder.findRequiredView(source, R.id.et_register_psw, "field 'etRegisterPsw'");
    target.etRegisterPsw = finder.castView(view, R.id.et_register_psw, "field 'etRegisterPsw'");
    view = finder.findRequiredView(source, R.id.iv_password_delete, "field 'ivPasswordDelete' and method 'onClick'");
    target.ivPasswordDelete = finder.castView(view, R.id.iv_password_delete, "field 'ivPasswordDelete'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.et_confirm_psw, "field 'etConfirmPsw'");
    target.etConfirmPsw = finder.castView(view, R.id.et_confirm_psw, "field 'etConfirmPsw'");
    view = finder.findRequiredView(source, R.id.iv_confirm_delete, "field 'ivConfirmDelete' and method 'onClick'");
    target.ivConfirmDelete = finder.castView(view, R.id.iv_confirm_delete, "field 'ivConfirmDelete'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_get_code, "field 'tvGetCode' and method 'onClick'");
    target.tvGetCode = finder.castView(view, R.id.tv_get_code, "field 'tvGetCode'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The protocol link is wanted only for its click, so no field is assigned for it.
    view = finder.findRequiredView(source, R.id.tv_protocol, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Nulls the nine fields so the fragment stops holding the views; listeners attached in bind stay
   * on the views themselves.
   */
  @Override
  public void unbind(T target) {
    target.tvPrompt = null;
    target.etRegisterPhone = null;
    target.ivPhoneDelete = null;
    target.etRegisterCode = null;
    target.etRegisterPsw = null;
    target.ivPasswordDelete = null;
    target.etConfirmPsw = null;
    target.ivConfirmDelete = null;
    target.tvGetCode = null;
  }
}
