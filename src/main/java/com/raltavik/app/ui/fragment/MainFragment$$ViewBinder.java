/*
 * Connects MainFragment's layout to its fields and click handler. bind looks up each view id in
 * source through the Finder and stores the view in the matching field of target. It also sets a
 * debounced listener that forwards clicks to target.onClick. Eight fields are filled and ten views
 * get the listener; tv_test, iv_userlist and im_match_people are clickable but not stored. unbind
 * clears only the eight fields, so it must follow a bind on the same target.
 */
package com.raltavik.app.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.raltavik.app.R;
import com.raltavik.app.ui.widghts.CircleImageProgressBar;
import com.raltavik.app.ui.widghts.SlidingPlayView.AbSlidingPlayView;

public class MainFragment$$ViewBinder<T extends MainFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView does not return null for an absent id; it fails and reports the quoted
    // description, so every id here must exist in the layout passed as source.
    view = finder.findRequiredView(source, R.id.ab_spv, "field 'abSpv'");
    // castView converts the found view to the field's declared type, here AbSlidingPlayView, again
    // naming the field if the types do not match.
    target.abSpv = finder.castView(view, R.id.ab_spv, "field 'abSpv'");
    view = finder.findRequiredView(source, R.id.pb_voice0, "field 'pb_voice0' and method 'onClick'");
    target.pb_voice0 = finder.castView(view, R.id.pb_voice0, "field 'pb_voice0'");
    // Every listener forwards to the same target.onClick, which tells the views apart by getId;
    // DebouncingOnClickListener collapses rapid repeated clicks into one.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.pb_voice1, "field 'pb_voice1' and method 'onClick'");
    target.pb_voice1 = finder.castView(view, R.id.pb_voice1, "field 'pb_voice1'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.pb_voice2, "field 'pb_voice2' and method 'onClick'");
    target.pb_voice2 = finder.castView(view, R.id.pb_voice2, "field 'pb_voice2'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.pb_voice3, "field 'pb_voice3' and method 'onClick'");
    target.pb_voice3 = finder.castView(view, R.id.pb_voice3, "field 'pb_voice3'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.pb_voice4, "field 'pb_voice4' and method 'onClick'");
    target.pb_voice4 = finder.castView(view, R.id.pb_voice4, "field 'pb_voice4'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_warning, "field 'tvWarning' and method 'onClick'");
    // tvWarning and imSearchPeople are declared as plain View, so the found view is stored without
    // a cast.
    target.tvWarning = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.im_search_people, "field 'imSearchPeople' and method 'onClick'");
    target.imSearchPeople = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The last three views are looked up only to attach the listener; no field keeps them.
    view = finder.findRequiredView(source, R.id.tv_test, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_userlist, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.im_match_people, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Nulls the stored fields so the fragment stops referencing its views; the click listeners stay
   * on the views themselves.
   */
  @Override public void unbind(T target) {
    target.abSpv = null;
    target.pb_voice0 = null;
    target.pb_voice1 = null;
    target.pb_voice2 = null;
    target.pb_voice3 = null;
    target.pb_voice4 = null;
    target.tvWarning = null;
    target.imSearchPeople = null;
  }
}
