/*
 * Connects a GetRewardsDialog to its layout. bind looks up the two ID photo images, the
 * description text and the confirm button by id, and casts each into the dialog's matching field.
 * Clicks on the two images and the button go to the dialog's single onClick through debouncing
 * listeners, so rapid repeat taps collapse into one. findRequiredView fails with the given
 * description if a view is missing, and unbind clears all four fields so the dialog no longer
 * holds the views.
 */
package com.raltavik.app.ui.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.raltavik.app.R;

public class GetRewardsDialog$$ViewBinder<T extends GetRewardsDialog> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = (View) finder.findRequiredView(source, R.id.iv_posi_id, "field 'ivPosiId' and method 'onClick'");
        target.ivPosiId = (ImageView) finder.castView(view, R.id.iv_posi_id, "field 'ivPosiId'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.iv_oppo_id, "field 'ivOppoId' and method 'onClick'");
        target.ivOppoId = (ImageView) finder.castView(view, R.id.iv_oppo_id, "field 'ivOppoId'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // The description text is only assigned to its field; it gets no click handler.
        view = (View) finder.findRequiredView(source, R.id.tv_desc_get, "field 'tvDescGet'");
        target.tvDescGet = (TextView) finder.castView(view, R.id.tv_desc_get, "field 'tvDescGet'");
        view = (View) finder.findRequiredView(source, R.id.btn_ok_get, "field 'btnOkGet' and method 'onClick'");
        target.btnOkGet = (Button) finder.castView(view, R.id.btn_ok_get, "field 'btnOkGet'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind(T target) {
        target.ivPosiId = null;
        target.ivOppoId = null;
        target.tvDescGet = null;
        target.btnOkGet = null;
    }
}
