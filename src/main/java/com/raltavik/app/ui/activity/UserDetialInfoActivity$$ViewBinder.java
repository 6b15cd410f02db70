/*
 * Looks up each view of the user-detail layout in the given source, stores it in the matching
 * field of the activity, and connects clicks to the activity's onClick; unbind later drops the
 * field references. bind must run after the layout is set, because every lookup is required and
 * fails when its id is absent. The five click targets all call one onClick, which tells them apart
 * by view id.
 */
package com.raltavik.app.ui.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.raltavik.app.R;
import com.raltavik.app.ui.widghts.StickLayout.SlidingLayout;

public class UserDetialInfoActivity$$ViewBinder<T extends com.raltavik.app.ui.activity.UserDetialInfoActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for each lookup. The quoted description names the field or method in the
    // error ButterKnife raises when a required id is missing from the layout.
    View view;
    view = finder.findRequiredView(source, R.id.tv_un_load, "field 'tvUnLoad'");
    target.tvUnLoad = finder.castView(view, R.id.tv_un_load, "field 'tvUnLoad'");
    view = finder.findRequiredView(source, R.id.tv_name, "field 'tvName' and method 'onClick'");
    target.tvName = finder.castView(view, R.id.tv_name, "field 'tvName'");
    // A debounced listener drops a repeated tap that arrives before the previous one is handled,
    // so a double tap on the name or avatar runs onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_popular, "field 'tvPopular'");
    target.tvPopular = finder.castView(view, R.id.tv_popular, "field 'tvPopular'");
    view = finder.findRequiredView(source, R.id.tv_age, "field 'tvAge'");
    target.tvAge = finder.castView(view, R.id.tv_age, "field 'tvAge'");
    view = finder.findRequiredView(source, R.id.tv_location, "field 'tvLocation'");
    target.tvLocation = finder.castView(view, R.id.tv_location, "field 'tvLocation'");
    view = finder.findRequiredView(source, R.id.im_avatar, "field 'imAvatar' and method 'onClick'");
    target.imAvatar = finder.castView(view, R.id.im_avatar, "field 'imAvatar'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rv_gallary, "field 'rvGallary'");
    target.rvGallary = finder.castView(view, R.id.rv_gallary, "field 'rvGallary'");
    view = finder.findRequiredView(source, R.id.rv_skill, "field 'rvSkill'");
    target.rvSkill = finder.castView(view, R.id.rv_skill, "field 'rvSkill'");
    view = finder.findRequiredView(source, R.id.view_load, "field 'viewLoad'");
    target.viewLoad = finder.castView(view, R.id.view_load, "field 'viewLoad'");
    view = finder.findRequiredView(source, R.id.tv_sale_skill, "field 'tvSaleSkill'");
    target.tvSaleSkill = finder.castView(view, R.id.tv_sale_skill, "field 'tvSaleSkill'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.rv_fresh_new, "field 'rvFreshNew'");
    target.rvFreshNew = finder.castView(view, R.id.rv_fresh_new, "field 'rvFreshNew'");
    // These three ids have no field and only get the click handler, so unbind has nothing to clear
    // for them.
    view = finder.findRequiredView(source, R.id.iv_back, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.share, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.view_freshnew, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Clears only the twelve field references so the activity stops holding its views; the click
    // listeners set in bind stay on their views.
    target.tvUnLoad = null;
    target.tvName = null;
    target.tvPopular = null;
    target.tvAge = null;
    target.tvLocation = null;
    target.imAvatar = null;
    target.rvGallary = null;
    target.rvSkill = null;
    target.viewLoad = null;
    target.tvSaleSkill = null;
    target.tvTitle = null;
    target.rvFreshNew = null;
  }
}
