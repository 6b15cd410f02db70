/*
 * Full-screen pager over a list of images passed in the intent, with an "index/total" label and
 * optional deletion. The images list and the current index are shared by the adapter, the page
 * listener, the label and the delete handler. Deleting removes the current item after a confirm
 * dialog, rebuilds all pages and clamps the position. When deletion is enabled, every back
 * navigation returns the remaining list as the result.
 */
package com.raltavik.app.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lzy.imagepicker.bean.ImageItem;
import com.raltavik.app.R;
import com.raltavik.app.ui.BaseActivity;
import com.raltavik.app.ui.dialog.AlertCommonDialog;

import java.io.File;
import java.util.ArrayList;

/**
 * 图片大图预览，可左右滑动。可删除时，返回结果码 RESULT_CODE_DELETE，
 * extra EXTRA_IMAGE_ITEMS 带回剩下的图片。
 */
public class MImagePreviewDelActivity extends BaseActivity {

    /**
     * Returned instead of RESULT_OK, so the caller must check for this code. It is sent on every
     * back while deletable, even when nothing was deleted.
     */
    public static final int RESULT_CODE_DELETE = 1005;
    public static final String EXTRA_IMAGE_ITEMS = "extra_image_items";
    public static final String EXTRA_POSITION = "selected_image_position";
    public static final String EXTRA_DELETABLE = "extra_deletable";

    private ArrayList<ImageItem> images;
    private boolean deletable;
    private int current;
    private ViewPager vpPreview;
    private TextView tvIndex;
    private PagerAdapter adapter;

    /**
     * @param position    先显示的图片
     * @param deletable   是否可以删除；可删除时以 requestCode 启动并带回结果
     */
    public static void startMethod(Activity activity, ArrayList<ImageItem> images, int position, boolean deletable, int requestCode) {
        // The list travels as a Serializable extra, so each ImageItem must be serializable for the
        // intent to carry it.
        Intent intent = new Intent(activity, MImagePreviewDelActivity.class);
        intent.putExtra(EXTRA_IMAGE_ITEMS, images);
        intent.putExtra(EXTRA_POSITION, position);
        intent.putExtra(EXTRA_DELETABLE, deletable);
        // Without deletion no result is wanted, so requestCode is ignored.
        if (deletable) {
            activity.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_preview_del);
        images = (ArrayList<ImageItem>) getIntent().getSerializableExtra(EXTRA_IMAGE_ITEMS);
        // Defaults to the first image.
        current = getIntent().getIntExtra(EXTRA_POSITION, 0);
        deletable = getIntent().getBooleanExtra(EXTRA_DELETABLE, false);

        tvIndex = (TextView) findViewById(R.id.tv_preview_index);
        vpPreview = (ViewPager) findViewById(R.id.vp_preview);
        View tvDelete = findViewById(R.id.tv_preview_delete);
        tvDelete.setVisibility(deletable ? View.VISIBLE : View.GONE);
        tvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDelete();
            }
        });
        findViewById(R.id.iv_preview_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The adapter reads images directly, so its count follows deletions once it is notified.
        adapter = new PagerAdapter() {
            @Override
            public int getCount() {
                return images.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // A new ImageView is built for each page instantiation; views are not reused.
                ImageView imageView = new ImageView(MImagePreviewDelActivity.this);
                String path = images.get(position).path;
                // Any path starting with "http", https included, is loaded as a URL; anything else
                // is treated as a local file path.
                if (path.startsWith("http")) {
                    Glide.with(MImagePreviewDelActivity.this).load(path).fitCenter().into(imageView);
                } else {
                    Glide.with(MImagePreviewDelActivity.this).load(new File(path)).fitCenter().into(imageView);
                }
                container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Removing the page's view matches the view returned by instantiateItem, which
                // isViewFromObject compares by identity.
                container.removeView((View) object);
            }

            /**
             * 删除后让 ViewPager 重建所有页面
             */
            @Override
            public int getItemPosition(Object object) {
                // Returning POSITION_NONE for every page makes notifyDataSetChanged destroy and
                // recreate them all, so pages after a deleted one do not show stale images.
                return POSITION_NONE;
            }
        };
        vpPreview.setAdapter(adapter);
        vpPreview.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                current = position;
                showIndex();
            }
        });
        // false jumps straight to the starting image without a scroll animation.
        vpPreview.setCurrentItem(current, false);
        // Called directly because onPageSelected may not fire for the initial position; for
        // example, current 0 of 3 shows "1/3".
        showIndex();
    }

    private void showIndex() {
        tvIndex.setText((current + 1) + "/" + images.size());
    }

    private void confirmDelete() {
        new AlertCommonDialog(this, "要删除这张图片吗？", "确定", "取消") {
            @Override
            public void onPositiveClick() {
                // Removes by index, the page on screen.
                images.remove(current);
                // 全部删完就直接返回
                if (images.isEmpty()) {
                    // Goes through onBackPressed so the now-empty list is still returned as the
                    // result.
                    MImagePreviewDelActivity.this.onBackPressed();
                    return;
                }
                // For example, deleting index 2 of 3 leaves size 2, so current is clamped to 1.
                // Deleting index 1 of 3 keeps current at 1, which now shows the next image.
                if (current >= images.size()) {
                    current = images.size() - 1;
                }
                adapter.notifyDataSetChanged();
                // Set after the notify so the rebuilt pager lands on the clamped index.
                vpPreview.setCurrentItem(current, false);
                showIndex();
            }

            @Override
            public void onNegativeClick() {

            }
        }.show();
    }

    @Override
    public void onBackPressed() {
        // The result must be set before super.onBackPressed finishes the activity.
        if (deletable) {
            Intent intent = new Intent();
            intent.putExtra(EXTRA_IMAGE_ITEMS, images);
            setResult(RESULT_CODE_DELETE, intent);
        }
        super.onBackPressed();
    }
}
