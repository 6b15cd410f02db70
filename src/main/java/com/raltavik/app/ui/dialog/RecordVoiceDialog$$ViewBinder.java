/*
 * Looks up the voice-recording dialog's views by id and stores the seconds label, level-bar row,
 * play ring and record button in the dialog's fields. Taps on the play ring, delete and confirm
 * views go to the dialog's one onClick, which tells them apart by view id.
 */
package com.raltavik.app.ui.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.raltavik.app.R;
import com.raltavik.app.ui.widghts.CircleImageProgressBar;

public class RecordVoiceDialog$$ViewBinder<T extends RecordVoiceDialog> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.tv_second, "field 'tvSecond'");
    target.tvSecond = (TextView) finder.castView(view, R.id.tv_second, "field 'tvSecond'");
    view = (View) finder.findRequiredView(source, R.id.ll_show_voice, "field 'llShowVoice'");
    target.llShowVoice = (LinearLayout) finder.castView(view, R.id.ll_show_voice, "field 'llShowVoice'");
    // The play ring is both a stored field and a click target, so one lookup serves both.
    view = (View) finder.findRequiredView(source, R.id.cb_play_voice, "field 'cbPlayVoice' and method 'onClick'");
    target.cbPlayVoice = (CircleImageProgressBar) finder.castView(view, R.id.cb_play_voice, "field 'cbPlayVoice'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // No click listener is set on the record button; the dialog attaches its own touch listener to
    // it for press-and-hold.
    view = (View) finder.findRequiredView(source, R.id.im_record_voice, "field 'imRecordVoice'");
    target.imRecordVoice = (ImageView) finder.castView(view, R.id.im_record_voice, "field 'imRecordVoice'");
    view = (View) finder.findRequiredView(source, R.id.im_delete, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.im_ok, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind(final T target) {
    // unbind clears the four fields but leaves the click listeners attached.
    target.tvSecond = null;
    target.llShowVoice = null;
    target.cbPlayVoice = null;
    target.imRecordVoice = null;
  }
}
