/*
 * Shows the images picked for a post as a grid of square thumbnails, followed by one add cell
 * while fewer than maxImgCount are chosen. setImages copies the given list and appends an empty
 * ImageItem as the add cell's placeholder, recording this in isAdded; getImages strips it again.
 * Each view holder reports clicks through the listener with either the image index or
 * IMAGE_ITEM_ADD.
 */
package com.raltavik.app.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.lzy.imagepicker.bean.ImageItem;
import com.raltavik.app.R;
import com.raltavik.app.function.DouQuImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 发布动态时已选图片的网格，未满maxImgCount张时末尾有一个"添加"格
 */
public class ImagePickerAdapter extends RecyclerView.Adapter<ImagePickerAdapter.SelectedPicViewHolder> {
    /**
     * Position reported for the add cell.
     */
    public static final int IMAGE_ITEM_ADD = -1;
    private int maxImgCount;
    private Context mContext;
    private List<ImageItem> mData;
    /**
     * True when the last entry of mData is the add cell's placeholder.
     */
    private boolean isAdded;
    private OnRecyclerViewItemClickListener listener;

    /**
     * position is the image's index in getImages, or IMAGE_ITEM_ADD when the add cell was tapped.
     */
    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, int position);
    }

    public ImagePickerAdapter(Context context, List<ImageItem> data, int maxImgCount) {
        this.mContext = context;
        this.maxImgCount = maxImgCount;
        setImages(data);
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * 设置已选图片（会复制一份，不改动传入的列表）
     */
    public void setImages(List<ImageItem> data) {
        mData = new ArrayList<>(data);
        // At this point mData holds only real images. With maxImgCount 9, for example, 3 images
        // give 4 cells with the add cell last, while 9 images give 9 cells and no add cell.
        if (getItemCount() < maxImgCount) {
            mData.add(new ImageItem());
            isAdded = true;
        } else {
            isAdded = false;
        }
        notifyDataSetChanged();
    }

    /**
     * 已选图片，不含"添加"格
     */
    public List<ImageItem> getImages() {
        if (isAdded) {
            // Returns a copy without the placeholder; when there is no add cell, the adapter's own
            // list is returned rather than a copy.
            return new ArrayList<>(mData.subList(0, mData.size() - 1));
        }
        return mData;
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    @Override
    public SelectedPicViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView imageView = new ImageView(mContext) {
            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                // Square cells: the height follows the column width.
                super.onMeasure(widthMeasureSpec, widthMeasureSpec);
            }
        };
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Converts 4dp to pixels, e.g. 12px on a density 3.0 screen, and applies it on all four
        // sides.
        int margin = (int) (4 * mContext.getResources().getDisplayMetrics().density);
        params.setMargins(margin, margin, margin, margin);
        imageView.setLayoutParams(params);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return new SelectedPicViewHolder(imageView);
    }

    @Override
    public void onBindViewHolder(SelectedPicViewHolder holder, int position) {
        holder.bind(position);
    }

    public class SelectedPicViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView iv_img;
        private int clickPosition;

        public SelectedPicViewHolder(View view) {
            super(view);
            iv_img = (ImageView) view;
        }

        public void bind(int position) {
            // The holder itself is the click listener; clickPosition, set below, decides what it
            // reports.
            iv_img.setOnClickListener(this);
            if (isAdded && position == getItemCount() - 1) {
                // A picture load still pending for this reused cell must not cover the add icon.
                Glide.clear(iv_img);
                iv_img.setImageResource(R.drawable.button_add_photos);
                clickPosition = IMAGE_ITEM_ADD;
            } else {
                DouQuImageLoader.getInstance().displayImage(mContext, mData.get(position).path, iv_img, 0, 0);
                // Stored at bind time, so a tap reports the position as of the last bind.
                clickPosition = position;
            }
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onItemClick(v, clickPosition);
            }
        }
    }
}
