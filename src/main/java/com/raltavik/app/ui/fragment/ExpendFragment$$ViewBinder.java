/*
 * Connects ExpendFragment's two view fields to the views of an inflated layout. bind looks up each
 * view by id, casts it to the field's type and assigns it. unbind clears both fields again.
 */
package com.raltavik.app.ui.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.raltavik.app.R;

public class ExpendFragment$$ViewBinder<T extends ExpendFragment> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // A required view that is missing or of the wrong type makes the lookup fail, and the
        // quoted field text labels that error.
        view = (View) finder.findRequiredView(source, R.id.rv_expend, "field 'rvExpend'");
        target.rvExpend = (RecyclerView) finder.castView(view, R.id.rv_expend, "field 'rvExpend'");
        view = (View) finder.findRequiredView(source, R.id.srl_expend, "field 'srlExpend'");
        target.srlExpend = (SwipeRefreshLayout) finder.castView(view, R.id.srl_expend, "field 'srlExpend'");
    }

    @Override public void unbind(T target) {
        target.rvExpend = null;
        target.srlExpend = null;
    }
}
