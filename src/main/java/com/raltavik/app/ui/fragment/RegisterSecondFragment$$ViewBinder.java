/*
 * Wires the registration form's views into a RegisterSecondFragment and routes its taps back to
 * it. bind looks up each id in source through the finder and casts the view into the matching
 * field of target. For tappable views it also installs a debouncing listener that forwards to
 * target.onClick, where the view id picks the action. unbind later nulls only the fields; the
 * listeners stay on the views. bind must run before the fragment touches any of these fields.
 */
package com.raltavik.app.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.raltavik.app.R;

public class RegisterSecondFragment$$ViewBinder<T extends RegisterSecondFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Every lookup is required, so a missing id makes the finder fail with the given description
   * naming the field or method. The layout therefore has to contain all fifteen ids used below.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.et_nickname, "field 'etNickname'");
    // castView checks the found view against the field's declared type, so an id placed on the
    // wrong widget kind fails here at bind time rather than at first use.
    target.etNickname = finder.castView(view, R.id.et_nickname, "field 'etNickname'");
    view = finder.findRequiredView(source, R.id.tv_birthday, "field 'tvBirthday'");
    target.tvBirthday = finder.castView(view, R.id.tv_birthday, "field 'tvBirthday'");
    view = finder.findRequiredView(source, R.id.tv_boy, "field 'tvBoy' and method 'onClick'");
    target.tvBoy = finder.castView(view, R.id.tv_boy, "field 'tvBoy'");
    // ButterKnife's debouncing listener ignores a tap that arrives before the previous one has
    // been handled, which keeps a quick double tap from running onClick twice. Every clickable id
    // below uses the same listener shape.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_girl, "field 'tvGirl' and method 'onClick'");
    target.tvGirl = finder.castView(view, R.id.tv_girl, "field 'tvGirl'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_prompt_nick, "field 'tvPromptNick'");
    target.tvPromptNick = finder.castView(view, R.id.tv_prompt_nick, "field 'tvPromptNick'");
    view = finder.findRequiredView(source, R.id.iv_head, "field 'ivHead'");
    target.ivHead = finder.castView(view, R.id.iv_head, "field 'ivHead'");
    view = finder.findRequiredView(source, R.id.iv_girl, "field 'ivGirl'");
    target.ivGirl = finder.castView(view, R.id.iv_girl, "field 'ivGirl'");
    view = finder.findRequiredView(source, R.id.iv_boy, "field 'ivBoy'");
    target.ivBoy = finder.castView(view, R.id.iv_boy, "field 'ivBoy'");
    view = finder.findRequiredView(source, R.id.tv_location_rgt, "field 'tvLocationRgt'");
    target.tvLocationRgt = finder.castView(view, R.id.tv_location_rgt, "field 'tvLocationRgt'");
    view = finder.findRequiredView(source, R.id.rl_girl_rgt, "field 'rlGirlRgt' and method 'onClick'");
    target.rlGirlRgt = finder.castView(view, R.id.rl_girl_rgt, "field 'rlGirlRgt'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_boy_rgt, "field 'rlBoyRgt' and method 'onClick'");
    target.rlBoyRgt = finder.castView(view, R.id.rl_boy_rgt, "field 'rlBoyRgt'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // These four ids get only the click handler and no field, so unbind has nothing of theirs to
    // clear.
    view = finder.findRequiredView(source, R.id.rl_upload_avatar, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_select_date, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_ok_register, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_location_rgt, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Clears the eleven bound fields so the fragment stops holding views once its layout is gone.
   * ButterKnife.unbind in the fragment's onDestroyView is what reaches this method.
   */
  @Override public void unbind(T target) {
    target.etNickname = null;
    target.tvBirthday = null;
    target.tvBoy = null;
    target.tvGirl = null;
    target.tvPromptNick = null;
    target.ivHead = null;
    target.ivGirl = null;
    target.ivBoy = null;
    target.tvLocationRgt = null;
    target.rlGirlRgt = null;
    target.rlBoyRgt = null;
  }
}
