/*
 * Connects AuthenticationActivity's views for ButterKnife. bind looks up six required views in
 * source by id and stores five of them in the activity's fields. It sends clicks on all six to the
 * activity's single onClick, and unbind clears those five fields again. The sixth view, the back
 * text, gets a listener but no field, so unbind has nothing to clear for it. Every listener is a
 * DebouncingOnClickListener, which drops rapid repeat taps before doClick forwards to onClick.
 */
package com.raltavik.app.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.raltavik.app.R;

public class AuthenticationActivity$$ViewBinder<T extends AuthenticationActivity>
        implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView throws if source has no view with this id; the description string only
        // appears in that error, naming the field and method that need the view.
        view = finder.findRequiredView(source, R.id.iv_video_auth, "field 'ivVideoAuth' and method 'onClick'");
        // castView casts the found view to the field's type, ImageView here, and uses the same id
        // and description to report a mismatch.
        target.ivVideoAuth = finder.castView(view, R.id.iv_video_auth, "field 'ivVideoAuth'");
        // The listener goes on the same view object that was just stored, and each handler passes
        // the clicked view on so onClick can switch on its id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.iv_posi_id, "field 'ivPosiId' and method 'onClick'");
        target.ivPosiId = finder.castView(view, R.id.iv_posi_id, "field 'ivPosiId'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.iv_oppo_id, "field 'ivOppoId' and method 'onClick'");
        target.ivOppoId = finder.castView(view, R.id.iv_oppo_id, "field 'ivOppoId'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.iv_play_video, "field 'ivPlayVideo' and method 'onClick'");
        target.ivPlayVideo = finder.castView(view, R.id.iv_play_video, "field 'ivPlayVideo'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.tv_ok_auth, "field 'tvOkAuth' and method 'onClick'");
        target.tvOkAuth = finder.castView(view, R.id.tv_ok_auth, "field 'tvOkAuth'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // Only a click handler is bound for this id, so there is no field to set here or to null
        // in unbind.
        view = finder.findRequiredView(source, R.id.tv_back_auth, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind(T target) {
        // Nulls only the fields bind set; the click listeners are left attached to their views.
        target.ivVideoAuth = null;
        target.ivPosiId = null;
        target.ivOppoId = null;
        target.ivPlayVideo = null;
        target.tvOkAuth = null;
    }
}
