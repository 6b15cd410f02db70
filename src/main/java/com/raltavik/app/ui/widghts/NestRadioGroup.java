/*
 * Keeps single selection among RadioButtons placed anywhere in its subtree. Buttons are found when
 * a child is added: addView walks the child's views, gives each button an id if it has none,
 * adopts an already-checked one as the current choice and attaches a shared listener. After that,
 * either check() or a user tap unchecks the previous button by id and records the new one through
 * setCheckedId, which alone updates mCheckedId and notifies the listener.
 * mProtectFromCheckedChange keeps the shared listener from reacting to the group's own setChecked
 * calls.
 */
package com.raltavik.app.ui.widghts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

/**
 * 可嵌套的RadioGroup：RadioButton可以放在任意层级的子布局中，仍然保持单选
 */
public class NestRadioGroup extends LinearLayout {
    /**
     * Id of the checked button, View.NO_ID when none is checked.
     */
    private int mCheckedId = View.NO_ID;
    /**
     * Set while this group changes a button itself, so the button's own callback is ignored.
     */
    private boolean mProtectFromCheckedChange = false;
    private OnSelectChangeListener mOnCheckedChangeListener;
    /**
     * A single instance shared by every tracked button.
     */
    private final CompoundButton.OnCheckedChangeListener mChildOnCheckedChangeListener = new CheckedStateTracker();

    public NestRadioGroup(Context context) {
        super(context);
    }

    public NestRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 选中项改变的监听
     */
    public interface OnSelectChangeListener {
        void onCheckedChanged(NestRadioGroup group, int checkedId);
    }

    public void setOnCheckedChangeListener(OnSelectChangeListener listener) {
        mOnCheckedChangeListener = listener;
    }

    /**
     * Buttons must already be inside the child when it is added here, because the scan runs only
     * at this moment.
     */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // Layouts are inflated child first, so a nested layout arrives here with its buttons.
        trackRadioButtons(child);
        super.addView(child, index, params);
    }

    /**
     * Hooks every RadioButton found at any depth below view.
     */
    private void trackRadioButtons(View view) {
        if (view instanceof RadioButton) {
            RadioButton button = (RadioButton) view;
            // Every button needs an id because the group finds and unchecks buttons through
            // findViewById.
            if (button.getId() == View.NO_ID) {
                button.setId(View.generateViewId());
            }
            // A button checked in the layout replaces any earlier one; with two pre-checked
            // buttons, the later one wins and the first is unchecked.
            if (button.isChecked()) {
                mProtectFromCheckedChange = true;
                if (mCheckedId != View.NO_ID) {
                    setCheckedStateForView(mCheckedId, false);
                }
                mProtectFromCheckedChange = false;
                setCheckedId(button.getId());
            }
            button.setOnCheckedChangeListener(mChildOnCheckedChangeListener);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                trackRadioButtons(group.getChildAt(i));
            }
        }
    }

    /**
     * 选中指定id的RadioButton，View.NO_ID清除选中
     */
    public void check(int id) {
        // Checking the current button again does nothing, but check(View.NO_ID) always runs and
        // notifies the listener, even when nothing is checked.
        if (id != View.NO_ID && id == mCheckedId) {
            return;
        }
        mProtectFromCheckedChange = true;
        if (mCheckedId != View.NO_ID) {
            setCheckedStateForView(mCheckedId, false);
        }
        if (id != View.NO_ID) {
            setCheckedStateForView(id, true);
        }
        mProtectFromCheckedChange = false;
        // Runs after the buttons are updated and the flag is cleared, so the listener sees the
        // final state.
        setCheckedId(id);
    }

    public int getCheckedRadioButtonId() {
        return mCheckedId;
    }

    private void setCheckedId(int id) {
        mCheckedId = id;
        if (mOnCheckedChangeListener != null) {
            mOnCheckedChangeListener.onCheckedChanged(this, mCheckedId);
        }
    }

    /**
     * Searches this group's whole subtree; an id that does not belong to a RadioButton is ignored.
     */
    private void setCheckedStateForView(int viewId, boolean checked) {
        View checkedView = findViewById(viewId);
        if (checkedView instanceof RadioButton) {
            ((RadioButton) checkedView).setChecked(checked);
        }
    }

    /**
     * A button checked by the user unchecks the previous one and becomes the group's choice.
     */
    private class CheckedStateTracker implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // A user cannot uncheck a RadioButton by tapping it, so unchecks come only from code
            // and are ignored, as are the group's own changes, through the flag.
            if (mProtectFromCheckedChange || !isChecked) {
                return;
            }
            mProtectFromCheckedChange = true;
            if (mCheckedId != View.NO_ID) {
                setCheckedStateForView(mCheckedId, false);
            }
            mProtectFromCheckedChange = false;
            setCheckedId(buttonView.getId());
        }
    }
}
