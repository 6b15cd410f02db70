/*
 * Binds and releases the two views that UserListFragment reads from its layout. bind looks up the
 * recycler and the swipe-refresh layout by id and casts each into the target's field, with
 * findRequiredView requiring both ids to be present.
 */
package com.raltavik.app.ui.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.raltavik.app.R;

public class UserListFragment$$ViewBinder<T extends UserListFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rv_user_pop, "field 'rvUserPop'");
    target.rvUserPop = finder.castView(view, R.id.rv_user_pop, "field 'rvUserPop'");
    view = finder.findRequiredView(source, R.id.srl_user_pop, "field 'srlUserPop'");
    target.srlUserPop = finder.castView(view, R.id.srl_user_pop, "field 'srlUserPop'");
  }

  @Override
  public void unbind(T target) {
    // Nulling both fields is why UserListFragment checks srlUserPop for null in its network
    // callbacks after the view is destroyed.
    target.rvUserPop = null;
    target.srlUserPop = null;
  }
}
