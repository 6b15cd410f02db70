/*
 * Binds the skill dialog's view fields to the views in its layout and sends taps on the video
 * image and the confirm button to the dialog's single onClick, which tells them apart by view id.
 * bind looks each id up in the source, so it must run after the dialog's content view is set.
 * unbind sets the five fields back to null.
 */
package com.raltavik.app.ui.dialog;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.raltavik.app.R;

public class AddSkillVideosDialog$$ViewBinder<T extends AddSkillVideosDialog> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.et_skill_money, "field 'etSkillMoney'");
    target.etSkillMoney = finder.castView(view, R.id.et_skill_money, "field 'etSkillMoney'");
    view = finder.findRequiredView(source, R.id.rg_skill_add, "field 'rgSkillAdd'");
    target.rgSkillAdd = finder.castView(view, R.id.rg_skill_add, "field 'rgSkillAdd'");
    // The description names both the field and the method, and ButterKnife puts it in the error it
    // raises when the view is not in the layout.
    view = finder.findRequiredView(source, R.id.iv_add_video, "field 'ivAddVideo' and method 'onClick'");
    target.ivAddVideo = finder.castView(view, R.id.iv_add_video, "field 'ivAddVideo'");
    // The debouncing listener ignores a repeat tap that arrives before the first one has been
    // handled, so a quick double tap starts the recorder only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_text_add_photo, "field 'tvTextAddPhoto'");
    target.tvTextAddPhoto = finder.castView(view, R.id.tv_text_add_photo, "field 'tvTextAddPhoto'");
    view = finder.findRequiredView(source, R.id.tv_popular_addVideo, "field 'tvPopularAddVideo'");
    target.tvPopularAddVideo = finder.castView(view, R.id.tv_popular_addVideo, "field 'tvPopularAddVideo'");
    // The confirm button is stored in no field, so only its listener is set.
    view = finder.findRequiredView(source, R.id.btn_add_ok, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * The confirm button has no field and so is not cleared here.
   */
  @Override public void unbind(T target) {
    target.etSkillMoney = null;
    target.rgSkillAdd = null;
    target.ivAddVideo = null;
    target.tvTextAddPhoto = null;
    target.tvPopularAddVideo = null;
  }
}
