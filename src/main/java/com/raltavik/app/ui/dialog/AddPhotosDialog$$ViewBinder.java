/*
 * Connects AddPhotosDialog's annotated view fields and its click handler to its layout. bind looks
 * up each view by id in the source, stores it on the target and attaches click forwarding, and
 * unbind clears the stored references again. bind must run after the layout is in place, because
 * every lookup is required.
 */
package com.raltavik.app.ui.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.raltavik.app.R;

public class AddPhotosDialog$$ViewBinder<T extends AddPhotosDialog> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error naming the description string when the id is absent, so
    // a layout lacking any of these ids stops binding at that point.
    view = finder.findRequiredView(source, R.id.iv_add_one, "field 'ivAddOne' and method 'onClick'");
    target.ivAddOne = finder.castView(view, R.id.iv_add_one, "field 'ivAddOne'");
    // DebouncingOnClickListener drops further clicks until the main thread has handled the current
    // one, so a quick double tap on a slot opens the picker once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_add_two, "field 'ivAddTwo' and method 'onClick'");
    target.ivAddTwo = finder.castView(view, R.id.iv_add_two, "field 'ivAddTwo'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_add_three, "field 'ivAddThree' and method 'onClick'");
    target.ivAddThree = finder.castView(view, R.id.iv_add_three, "field 'ivAddThree'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The hint labels and popularity labels are only stored as fields and get no click handling.
    view = finder.findRequiredView(source, R.id.tv_text_add_one, "field 'tvTextAddOne'");
    target.tvTextAddOne = finder.castView(view, R.id.tv_text_add_one, "field 'tvTextAddOne'");
    view = finder.findRequiredView(source, R.id.tv_text_add_two, "field 'tvTextAddTwo'");
    target.tvTextAddTwo = finder.castView(view, R.id.tv_text_add_two, "field 'tvTextAddTwo'");
    view = finder.findRequiredView(source, R.id.tv_text_add_three, "field 'tvTextAddThree'");
    target.tvTextAddThree = finder.castView(view, R.id.tv_text_add_three, "field 'tvTextAddThree'");
    view = finder.findRequiredView(source, R.id.tv_popular_addone, "field 'tvPopularAddone'");
    target.tvPopularAddone = finder.castView(view, R.id.tv_popular_addone, "field 'tvPopularAddone'");
    view = finder.findRequiredView(source, R.id.tv_popular_addtwo, "field 'tvPopularAddtwo'");
    target.tvPopularAddtwo = finder.castView(view, R.id.tv_popular_addtwo, "field 'tvPopularAddtwo'");
    view = finder.findRequiredView(source, R.id.tv_popular_addthree, "field 'tvPopularAddthree'");
    target.tvPopularAddthree = finder.castView(view, R.id.tv_popular_addthree, "field 'tvPopularAddthree'");
    // The next button is looked up only to attach its click forwarding, so no field holds it and
    // unbind has nothing to clear for it.
    view = finder.findRequiredView(source, R.id.btn_next, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.ivAddOne = null;
    target.ivAddTwo = null;
    target.ivAddThree = null;
    target.tvTextAddOne = null;
    target.tvTextAddTwo = null;
    target.tvTextAddThree = null;
    target.tvPopularAddone = null;
    target.tvPopularAddtwo = null;
    target.tvPopularAddthree = null;
  }
}
