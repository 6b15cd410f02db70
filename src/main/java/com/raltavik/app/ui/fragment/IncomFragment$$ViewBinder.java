/*
 * Connects IncomFragment's RecyclerView and SwipeRefreshLayout fields to their views by id,
 * casting each to the field's type, and clears both on unbind. Once unbound, the fragment keeps no
 * reference to a torn-down layout.
 */
package com.raltavik.app.ui.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.raltavik.app.R;

public class IncomFragment$$ViewBinder<T extends IncomFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // A missing view or one of the wrong type makes the lookup fail, and the quoted text labels
    // the error.
    view = (View) finder.findRequiredView(source, R.id.rv_income, "field 'rvIncome'");
    target.rvIncome = (RecyclerView) finder.castView(view, R.id.rv_income, "field 'rvIncome'");
    view = (View) finder.findRequiredView(source, R.id.srl_income, "field 'srlIncome'");
    target.srlIncome = (SwipeRefreshLayout) finder.castView(view, R.id.srl_income, "field 'srlIncome'");
  }

  @Override
  public void unbind(T target) {
    target.rvIncome = null;
    target.srlIncome = null;
  }
}
