/*
 * Binds a PayTypeSelectActivity's views to its fields and click handler through ButterKnife's
 * Finder. bind looks up each required view by id, casts it into the matching field, and sends taps
 * on the back and pay views to target.onClick. unbind nulls the view fields again. bind needs the
 * layout to be set already, because findRequiredView throws when an id is missing.
 */
package com.raltavik.app.ui.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.raltavik.app.R;

public class PayTypeSelectActivity$$ViewBinder<T extends PayTypeSelectActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string names the field or method in the exception message when the id is
    // missing.
    view = finder.findRequiredView(source, R.id.im_avatar, "field 'imAvatar'");
    target.imAvatar = finder.castView(view, R.id.im_avatar, "field 'imAvatar'");
    view = finder.findRequiredView(source, R.id.tv_skill_name, "field 'tvSkillName'");
    target.tvSkillName = finder.castView(view, R.id.tv_skill_name, "field 'tvSkillName'");
    view = finder.findRequiredView(source, R.id.tv_skill_discription, "field 'tvSkillDiscription'");
    target.tvSkillDiscription = finder.castView(view, R.id.tv_skill_discription, "field 'tvSkillDiscription'");
    view = finder.findRequiredView(source, R.id.rv, "field 'rv'");
    target.rv = finder.castView(view, R.id.rv, "field 'rv'");
    view = finder.findRequiredView(source, R.id.tv_price_bottom, "field 'tvPriceBottom'");
    target.tvPriceBottom = finder.castView(view, R.id.tv_price_bottom, "field 'tvPriceBottom'");
    view = finder.findRequiredView(source, R.id.iv_back, "method 'onClick'");
    // DebouncingOnClickListener drops a second click that comes before the first has been handled,
    // so a quick double tap on back or pay reaches onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_pay, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Only the field references are cleared; the click listeners set in bind stay attached to their
   * views.
   */
  @Override public void unbind(T target) {
    target.imAvatar = null;
    target.tvSkillName = null;
    target.tvSkillDiscription = null;
    target.rv = null;
    target.tvPriceBottom = null;
  }
}
