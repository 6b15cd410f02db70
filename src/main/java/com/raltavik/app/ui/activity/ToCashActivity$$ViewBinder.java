/*
 * Wires ToCashActivity's views after its layout is set: each required id is looked up, cast to the
 * field type and stored, failing with the quoted description if it is missing. The confirm button,
 * back icon, account row and description text all send clicks to the single onClick, which
 * branches on view id. unbind clears the six view fields but leaves the click listeners on the
 * views.
 */
package com.raltavik.app.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.raltavik.app.R;

public class ToCashActivity$$ViewBinder<T extends ToCashActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_account, "field 'tvAccount'");
    target.tvAccount = finder.castView(view, R.id.tv_account, "field 'tvAccount'");
    view = finder.findRequiredView(source, R.id.et_cash_num, "field 'etCashNum'");
    target.etCashNum = finder.castView(view, R.id.et_cash_num, "field 'etCashNum'");
    // The confirm button is both a field and a click source, so the same view gets its listener
    // right after the cast.
    view = finder.findRequiredView(source, R.id.btn_confirm_cash, "field 'btnConfirmCash' and method 'onClick'");
    target.btnConfirmCash = finder.castView(view, R.id.btn_confirm_cash, "field 'btnConfirmCash'");
    // DebouncingOnClickListener ignores further clicks until the current one has been handled on
    // the main thread, so a quick double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_to_rmb, "field 'tvToRmb'");
    target.tvToRmb = finder.castView(view, R.id.tv_to_rmb, "field 'tvToRmb'");
    view = finder.findRequiredView(source, R.id.ll_pay_type, "field 'llPayType'");
    target.llPayType = finder.castView(view, R.id.ll_pay_type, "field 'llPayType'");
    view = finder.findRequiredView(source, R.id.tv_balance_tocash, "field 'tvBalanceTocash'");
    target.tvBalanceTocash = finder.castView(view, R.id.tv_balance_tocash, "field 'tvBalanceTocash'");
    // Views bound only for clicks get no field, so unbind has nothing to clear for them.
    view = finder.findRequiredView(source, R.id.iv_back, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_account_binded, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_tocash_desc, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.tvAccount = null;
    target.etCashNum = null;
    target.btnConfirmCash = null;
    target.tvToRmb = null;
    target.llPayType = null;
    target.tvBalanceTocash = null;
  }
}
