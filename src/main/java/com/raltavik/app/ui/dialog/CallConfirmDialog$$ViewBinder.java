/*
 * Looks up the four views of the call-confirm layout, stores them in the dialog's fields and sends
 * taps on the two row layouts to the dialog's shared onClick. The image and text inside the pay
 * row are bound only so the dialog can change them, and they get no listeners. unbind sets all
 * four fields to null.
 */
package com.raltavik.app.ui.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.raltavik.app.R;

public class CallConfirmDialog$$ViewBinder<T extends CallConfirmDialog> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Both rows use one onClick that tells them apart by view id. The debouncing listener ignores
    // a repeat tap that comes before the first has been handled.
    view = finder.findRequiredView(source, R.id.ll_pay_continue, "field 'llPayContinue' and method 'onClick'");
    target.llPayContinue = finder.castView(view, R.id.ll_pay_continue, "field 'llPayContinue'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_hang_up, "field 'llHangUp' and method 'onClick'");
    target.llHangUp = finder.castView(view, R.id.ll_hang_up, "field 'llHangUp'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_pay_continue, "field 'ivPayContinue'");
    target.ivPayContinue = finder.castView(view, R.id.iv_pay_continue, "field 'ivPayContinue'");
    view = finder.findRequiredView(source, R.id.tv_pay_continue, "field 'tvPayContinue'");
    target.tvPayContinue = finder.castView(view, R.id.tv_pay_continue, "field 'tvPayContinue'");
  }

  /**
   * The dialog calls this from dismiss, so its fields are null once it has closed.
   */
  @Override public void unbind(T target) {
    target.llPayContinue = null;
    target.llHangUp = null;
    target.ivPayContinue = null;
    target.tvPayContinue = null;
  }
}
