/*
 * Looks up the incoming-call dialog's views by id and stores the avatar, nickname and status views
 * in the dialog's fields. Taps on the answer and hang-up views go to the dialog's one onClick.
 * bind must run before the dialog uses those fields.
 */
package com.raltavik.app.ui.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.raltavik.app.R;

public class IncomingDialog$$ViewBinder<T extends IncomingDialog> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description instead of returning null when an id is
    // absent, so every id here must exist in the bound layout.
    view = (View) finder.findRequiredView(source, R.id.iv_icon_incoming, "field 'ivIconIncoming'");
    target.ivIconIncoming = (ImageView) finder.castView(view, R.id.iv_icon_incoming, "field 'ivIconIncoming'");
    view = (View) finder.findRequiredView(source, R.id.tv_nickname, "field 'tvNickname'");
    target.tvNickname = (TextView) finder.castView(view, R.id.tv_nickname, "field 'tvNickname'");
    view = (View) finder.findRequiredView(source, R.id.tv_status, "field 'tvStatus'");
    target.tvStatus = (TextView) finder.castView(view, R.id.tv_status, "field 'tvStatus'");
    view = (View) finder.findRequiredView(source, R.id.tv_answer_incoming, "method 'onClick'");
    // Both buttons share one onClick, which tells them apart by view id; the debouncing listener
    // ignores further taps until the first has been handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.tv_hang_up_incoming, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind(final T target) {
    // Only the three fields are cleared; the click listeners stay on their views.
    target.ivIconIncoming = null;
    target.tvNickname = null;
    target.tvStatus = null;
  }
}
