/*
 * Connects the views of VoiceDialActivity's layout to its fields and its click handler. bind looks
 * up each required view by resource id in the source, casts it to the field's type and stores it
 * on the target. The mute, handsfree and slide views also get a listener that forwards to the
 * target's onClick. unbind nulls the same ten fields so the activity no longer holds the views.
 */
package com.raltavik.app.ui.activity;

import android.view.View;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.raltavik.app.R;
import com.raltavik.app.ui.widghts.SlideToHangUpView;

public class VoiceDialActivity$$ViewBinder<T extends com.raltavik.app.ui.activity.VoiceDialActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field description when the id is absent from the
    // layout, so every id bound here must exist in activity_voice_dial. castView reports the same
    // description when the view's type does not match the field.
    view = finder.findRequiredView(source, R.id.iv_avatar, "field 'ivAvatar'");
    target.ivAvatar = finder.castView(view, R.id.iv_avatar, "field 'ivAvatar'");
    view = finder.findRequiredView(source, R.id.tv_nick, "field 'tvNick'");
    target.tvNick = finder.castView(view, R.id.tv_nick, "field 'tvNick'");
    view = finder.findRequiredView(source, R.id.tv_addr, "field 'tvAddr'");
    target.tvAddr = finder.castView(view, R.id.tv_addr, "field 'tvAddr'");
    view = finder.findRequiredView(source, R.id.tv_time, "field 'tvTime'");
    target.tvTime = finder.castView(view, R.id.tv_time, "field 'tvTime'");
    view = finder.findRequiredView(source, R.id.tv_status, "field 'tvStatus'");
    target.tvStatus = finder.castView(view, R.id.tv_status, "field 'tvStatus'");
    view = finder.findRequiredView(source, R.id.chronometer_match, "field 'chronometer'");
    target.chronometer = finder.castView(view, R.id.chronometer_match, "field 'chronometer'");
    view = finder.findRequiredView(source, R.id.tv_marquee, "field 'tvMarquee'");
    target.tvMarquee = finder.castView(view, R.id.tv_marquee, "field 'tvMarquee'");
    view = finder.findRequiredView(source, R.id.iv_mute, "field 'ivMute' and method 'onClick'");
    target.ivMute = finder.castView(view, R.id.iv_mute, "field 'ivMute'");
    // DebouncingOnClickListener drops a click that arrives while a previous one is still being
    // dispatched, so a rapid double tap reaches onClick once. All three views share that one
    // handler, which tells them apart by view id.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.iv_handsfree, "field 'ivHandsfree' and method 'onClick'");
    target.ivHandsfree = finder.castView(view, R.id.iv_handsfree, "field 'ivHandsfree'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.sthuv_match, "field 'sthuvMatch' and method 'onClick'");
    target.sthuvMatch = finder.castView(view, R.id.sthuv_match, "field 'sthuvMatch'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
  }

  @Override
  public void unbind(T target) {
    // Mirrors bind field for field; the click listeners set on the views are left in place.
    target.ivAvatar = null;
    target.tvNick = null;
    target.tvAddr = null;
    target.tvTime = null;
    target.tvStatus = null;
    target.chronometer = null;
    target.tvMarquee = null;
    target.ivMute = null;
    target.ivHandsfree = null;
    target.sthuvMatch = null;
  }
}
