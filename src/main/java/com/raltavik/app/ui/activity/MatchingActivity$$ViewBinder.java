/*
 * Connects MatchingActivity's view fields to the views in its layout and wires three click
 * handlers. Each view is looked up by id with Butter Knife's Finder and cast to the field's type.
 * Lookups are all required, so a layout without one of the listed ids makes bind fail, and the
 * description string names the field. The back button calls the no-argument onClick. The mute and
 * handsfree buttons both call onClick(View), which tells them apart by view id. unbind nulls the
 * same nineteen fields that bind sets.
 */
package com.raltavik.app.ui.activity;

import android.view.View;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.raltavik.app.R;

// Generated code from Butter Knife. Do not modify!
public class MatchingActivity$$ViewBinder<T extends com.raltavik.app.ui.activity.MatchingActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * The local view is reassigned for each id, so a listener has to be attached straight after its
   * own lookup, before the next findRequiredView call replaces the reference.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_back_match, "field 'ivBackMatch' and method 'onClick'");
    target.ivBackMatch = finder.castView(view, R.id.iv_back_match, "field 'ivBackMatch'");
    // DebouncingOnClickListener debounces repeated clicks, so a fast double tap on back does not
    // start matchEnd and the hang-up twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        // The back handler takes no argument, so the clicked view p0 is dropped here.
        target.onClick(
        );
      }
    });
    view = finder.findRequiredView(source, R.id.iv_wave_match, "field 'ivWaveMatch'");
    target.ivWaveMatch = finder.castView(view, R.id.iv_wave_match, "field 'ivWaveMatch'");
    view = finder.findRequiredView(source, R.id.iv_wave_two, "field 'ivWaveTwo'");
    target.ivWaveTwo = finder.castView(view, R.id.iv_wave_two, "field 'ivWaveTwo'");
    view = finder.findRequiredView(source, R.id.iv_wave_three, "field 'ivWaveThree'");
    target.ivWaveThree = finder.castView(view, R.id.iv_wave_three, "field 'ivWaveThree'");
    view = finder.findRequiredView(source, R.id.iv_circle_match, "field 'ivCircleMatch'");
    target.ivCircleMatch = finder.castView(view, R.id.iv_circle_match, "field 'ivCircleMatch'");
    view = finder.findRequiredView(source, R.id.tv_top_text, "field 'tvTopText'");
    target.tvTopText = finder.castView(view, R.id.tv_top_text, "field 'tvTopText'");
    view = finder.findRequiredView(source, R.id.rl_icon_match, "field 'rlIconMatch'");
    target.rlIconMatch = finder.castView(view, R.id.rl_icon_match, "field 'rlIconMatch'");
    view = finder.findRequiredView(source, R.id.iv_icon_match, "field 'ivIconMatch'");
    target.ivIconMatch = finder.castView(view, R.id.iv_icon_match, "field 'ivIconMatch'");
    view = finder.findRequiredView(source, R.id.iv_bg_icon, "field 'ivBgIcon'");
    target.ivBgIcon = finder.castView(view, R.id.iv_bg_icon, "field 'ivBgIcon'");
    view = finder.findRequiredView(source, R.id.ll_nick_addr, "field 'llNickAddr'");
    target.llNickAddr = finder.castView(view, R.id.ll_nick_addr, "field 'llNickAddr'");
    view = finder.findRequiredView(source, R.id.ll_countdown_match, "field 'llCountdown'");
    target.llCountdown = finder.castView(view, R.id.ll_countdown_match, "field 'llCountdown'");
    view = finder.findRequiredView(source, R.id.chronometer_match, "field 'chronometerMatch'");
    target.chronometerMatch = finder.castView(view, R.id.chronometer_match, "field 'chronometerMatch'");
    view = finder.findRequiredView(source, R.id.tv_time, "field 'tvTime'");
    target.tvTime = finder.castView(view, R.id.tv_time, "field 'tvTime'");
    view = finder.findRequiredView(source, R.id.ll_mute_handsfree, "field 'llMuteHandfree'");
    target.llMuteHandfree = finder.castView(view, R.id.ll_mute_handsfree, "field 'llMuteHandfree'");
    view = finder.findRequiredView(source, R.id.iv_mute_match, "field 'ivMuteMatch' and method 'onClick'");
    target.ivMuteMatch = finder.castView(view, R.id.iv_mute_match, "field 'ivMuteMatch'");
    // Mute and handsfree share onClick(View), so p0 must be passed on for the switch on view id to
    // choose the branch.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.onClick(
          p0
        );
      }
    });
    view = finder.findRequiredView(source, R.id.iv_handsfree_match, "field 'ivHandsfreeMatch' and method 'onClick'");
    target.ivHandsfreeMatch = finder.castView(view, R.id.iv_handsfree_match, "field 'ivHandsfreeMatch'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.onClick(
          p0
        );
      }
    });
    view = finder.findRequiredView(source, R.id.rl_match_step_one, "field 'rlMatchStepOne'");
    target.rlMatchStepOne = finder.castView(view, R.id.rl_match_step_one, "field 'rlMatchStepOne'");
    view = finder.findRequiredView(source, R.id.tv_nick_match, "field 'tvNickMatch'");
    target.tvNickMatch = finder.castView(view, R.id.tv_nick_match, "field 'tvNickMatch'");
    view = finder.findRequiredView(source, R.id.tv_addr_match, "field 'tvAddrMatch'");
    target.tvAddrMatch = finder.castView(view, R.id.tv_addr_match, "field 'tvAddrMatch'");
  }

  /**
   * Nulls each field set in bind, one for one, so the activity keeps no view references after
   * unbinding. Click listeners set on the views are not removed here. Code that runs later, such
   * as the tvTime null checks in the call listener, has to allow for these nulls.
   */
  @Override public void unbind(T target) {
    target.ivBackMatch = null;
    target.ivWaveMatch = null;
    target.ivWaveTwo = null;
    target.ivWaveThree = null;
    target.ivCircleMatch = null;
    target.tvTopText = null;
    target.rlIconMatch = null;
    target.ivIconMatch = null;
    target.ivBgIcon = null;
    target.llNickAddr = null;
    target.llCountdown = null;
    target.chronometerMatch = null;
    target.tvTime = null;
    target.llMuteHandfree = null;
    target.ivMuteMatch = null;
    target.ivHandsfreeMatch = null;
    target.rlMatchStepOne = null;
    target.tvNickMatch = null;
    target.tvAddrMatch = null;
  }
}
