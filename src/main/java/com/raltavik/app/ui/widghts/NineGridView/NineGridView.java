/*
 * Lays out up to nine pictures in a grid. setAdapter reads the adapter's image list, hides the
 * view when the list is null or empty, keeps at most the first nine, chooses rows and columns, and
 * adds one ImageView per picture, reusing views from earlier calls and letting the adapter load
 * each image. onMeasure then sizes the cells: square thirds of the width for several pictures, or
 * a box that keeps the ratio for a single one. onLayout places child i at row i / columns and
 * column i % columns. A click reports its position and the adapter's full list back to the
 * adapter.
 */
package com.raltavik.app.ui.widghts.NineGridView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 九宫格图片控件：最多9张，每行3张（4张时2x2），单张图按比例显示
 */
public class NineGridView extends ViewGroup {
    private static final int MAX_SIZE = 9;
    private int gridSpacing;
    /**
     * Largest edge of a lone picture, 250dp in pixels.
     */
    private int singleImageSize;
    /**
     * Width divided by height of a lone image.
     */
    private float singleImageRatio = 1.0f;
    private int columnCount;
    private int rowCount;
    private int gridWidth;
    private int gridHeight;
    /**
     * A view of the adapter's list rather than a copy, limited to its first nine entries.
     */
    private List<ImageInfo> mImageInfo;
    private NineGridViewAdapter mAdapter;
    /**
     * Views kept across setAdapter calls; position i always reuses the same ImageView and its
     * click listener.
     */
    private final List<ImageView> imageViews = new ArrayList<>();

    public NineGridView(Context context) {
        this(context, null);
    }

    public NineGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        gridSpacing = (int) (3 * density);
        singleImageSize = (int) (250 * density);
    }

    public void setAdapter(NineGridViewAdapter adapter) {
        mAdapter = adapter;
        List<ImageInfo> info = adapter.getImageInfo();
        if (info == null || info.isEmpty()) {
            mImageInfo = null;
            removeAllViews();
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        // A list of 12 pictures is cut to 9.
        int count = Math.min(info.size(), MAX_SIZE);
        mImageInfo = info.subList(0, count);
        // Rows are the count divided by 3, rounded up: 5 gives 1 + 1 = 2, and 6 gives 2.
        rowCount = count / 3 + (count % 3 == 0 ? 0 : 1);
        columnCount = 3;
        // A single picture takes one column; four pictures use a 2x2 grid instead of a row of 3
        // plus 1.
        if (count == 1) {
            columnCount = 1;
        } else if (count == 4) {
            rowCount = 2;
            columnCount = 2;
        }
        removeAllViews();
        for (int i = 0; i < count; i++) {
            ImageView imageView = getImageView(i);
            addView(imageView, generateDefaultLayoutParams());
            mAdapter.onDisplayImage(getContext(), imageView, mImageInfo.get(i));
        }
        requestLayout();
    }

    private ImageView getImageView(final int position) {
        ImageView imageView;
        // A reused view keeps the listener made for its position, which reads mAdapter at click
        // time and so reaches the newest adapter.
        if (position < imageViews.size()) {
            imageView = imageViews.get(position);
        } else {
            imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the adapter's full list, which may hold more than the nine shown.
                    mAdapter.onImageItemClick(getContext(), NineGridView.this, position, mAdapter.getImageInfo());
                }
            });
            imageViews.add(imageView);
        }
        return imageView;
    }

    public void setSingleImageRatio(float ratio) {
        singleImageRatio = ratio;
        requestLayout();
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = 0;
        int totalWidth = width - getPaddingLeft() - getPaddingRight();
        if (mImageInfo != null && mImageInfo.size() > 0) {
            if (mImageInfo.size() == 1) {
                // Width is the single-image size, or the inner width if that is smaller.
                gridWidth = singleImageSize > totalWidth ? totalWidth : singleImageSize;
                // Height follows the ratio: a width of 600 with ratio 0.5 gives 1200.
                gridHeight = (int) (gridWidth / singleImageRatio);
                // A tall picture is capped at the single size, its width shrinks to keep the ratio.
                if (gridHeight > singleImageSize) {
                    // With a single size of 750, the 1200 above is capped to 750 and the width
                    // becomes 375.
                    gridWidth = (int) (singleImageSize * singleImageRatio);
                    gridHeight = singleImageSize;
                }
            } else {
                // Each cell is a square third of the inner width after two gaps: 1000px inner
                // width and 9px spacing give (1000 - 18) / 3 = 327.
                gridWidth = gridHeight = (totalWidth - gridSpacing * 2) / 3;
            }
            // Wraps the grid: 2 columns of 327 with one 9px gap give 663 plus padding, so four
            // pictures use less width than the parent offers.
            width = gridWidth * columnCount + gridSpacing * (columnCount - 1) + getPaddingLeft() + getPaddingRight();
            height = gridHeight * rowCount + gridSpacing * (rowCount - 1) + getPaddingTop() + getPaddingBottom();
            int childWidthSpec = MeasureSpec.makeMeasureSpec(gridWidth, MeasureSpec.EXACTLY);
            int childHeightSpec = MeasureSpec.makeMeasureSpec(gridHeight, MeasureSpec.EXACTLY);
            for (int i = 0; i < getChildCount(); i++) {
                getChildAt(i).measure(childWidthSpec, childHeightSpec);
            }
        }
        // With no pictures, the height is 0 while the width keeps the spec size.
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (mImageInfo == null) {
            return;
        }
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            // Row-major order: child 4 in a 3-column grid lands at row 1, column 1, and child 3 in
            // the 2x2 grid also lands at row 1, column 1.
            int rowNum = i / columnCount;
            int columnNum = i % columnCount;
            int left = (gridWidth + gridSpacing) * columnNum + getPaddingLeft();
            int top = (gridHeight + gridSpacing) * rowNum + getPaddingTop();
            child.layout(left, top, left + gridWidth, top + gridHeight);
        }
    }
}
