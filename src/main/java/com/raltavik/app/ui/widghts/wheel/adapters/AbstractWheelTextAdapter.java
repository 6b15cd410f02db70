/*
 * Supplies wheel rows as centred single-line TextViews whose text comes from a subclass, reusing a
 * TextView passed in when there is one. Subclasses give the item count and each item's text. This
 * class also keeps an observer list for data-set changes, created on first use.
 */
package com.raltavik.app.ui.widghts.wheel.adapters;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 文字滚轮的适配器：每一项是一个居中的TextView，子类提供文字和数量
 */
public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {
    /** Default text color */
    public static final int DEFAULT_TEXT_COLOR = 0xFF585858;
    /** Default text size in sp */
    public static final int DEFAULT_TEXT_SIZE = 18;

    protected Context context;
    private List<DataSetObserver> datasetObservers;

    protected AbstractWheelTextAdapter(Context context) {
        this.context = context;
    }

    /**
     * Returns the text of the item at index.
     */
    protected abstract CharSequence getItemText(int index);

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        // Out-of-range indexes return null, which WheelView skips.
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        // A TextView passed in is reused, and only its text is set, so its styling stays as it
        // was; anything else gets a new styled view.
        TextView textView = convertView instanceof TextView ? (TextView) convertView : createTextView();
        CharSequence text = getItemText(index);
        // A null text shows as empty instead of leaving the previous row's text on the reused
        // view.
        textView.setText(text == null ? "" : text);
        return textView;
    }

    @Override
    public View getEmptyItem(View convertView, ViewGroup parent) {
        // Returns null, so no empty-row view is supplied.
        return null;
    }

    private TextView createTextView() {
        TextView view = new TextView(context);
        // TextView needs layout params to relayout after setText once it has been laid out.
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        view.setGravity(Gravity.CENTER);
        view.setTextColor(DEFAULT_TEXT_COLOR);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, DEFAULT_TEXT_SIZE);
        view.setSingleLine();
        // 8dp, rounded down, on every side: 12 pixels at density 1.5.
        int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        return view;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        // The list is created on first registration; unregistering before then does nothing.
        if (datasetObservers == null) {
            datasetObservers = new ArrayList<>();
        }
        datasetObservers.add(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        if (datasetObservers != null) {
            datasetObservers.remove(observer);
        }
    }
}
