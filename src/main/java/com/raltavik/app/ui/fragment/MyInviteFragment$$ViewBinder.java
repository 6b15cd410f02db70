/*
 * A ButterKnife binder for MyInviteFragment. It looks up the fragment's five views by id in the
 * given source and casts each into its field. It also attaches a debouncing click listener to the
 * float button that calls the fragment's onClick, and unbind sets the same five fields back to
 * null.
 */
package com.raltavik.app.ui.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.raltavik.app.R;

public class MyInviteFragment$$ViewBinder<T extends MyInviteFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description if the id is absent from the source, so
    // each of these five views must exist in the inflated layout.
    view = finder.findRequiredView(source, R.id.rv_my_invite, "field 'rvMyInvite'");
    target.rvMyInvite = finder.castView(view, R.id.rv_my_invite, "field 'rvMyInvite'");
    view = finder.findRequiredView(source, R.id.srl_my_invite, "field 'srlMyInvite'");
    target.srlMyInvite = finder.castView(view, R.id.srl_my_invite, "field 'srlMyInvite'");
    view = finder.findRequiredView(source, R.id.iv_float_button, "field 'ivFloatButton'");
    target.ivFloatButton = finder.castView(view, R.id.iv_float_button, "field 'ivFloatButton'");
    // The view found here serves both the field and the click listener, which is why its
    // description names both.
    view = finder.findRequiredView(source, R.id.rl_float_button, "field 'rlFloatButton' and method 'onClick'");
    target.rlFloatButton = finder.castView(view, R.id.rl_float_button, "field 'rlFloatButton'");
    // DebouncingOnClickListener drops rapid repeat clicks, so a quick double tap reaches onClick
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_sum_count, "field 'tvSumCount'");
    target.tvSumCount = finder.castView(view, R.id.tv_sum_count, "field 'tvSumCount'");
  }

  @Override
  public void unbind(T target) {
    // The fragment's response callbacks check these fields for null, so clearing them here is what
    // keeps late network replies from touching views of a destroyed layout.
    target.rvMyInvite = null;
    target.srlMyInvite = null;
    target.ivFloatButton = null;
    target.rlFloatButton = null;
    target.tvSumCount = null;
  }
}
