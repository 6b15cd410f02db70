/*
 * A ViewPager meant to sit inside a scrolling parent. Each time it handles a touch event, it asks
 * its direct parent not to intercept, so the enclosing container does not take over a swipe that
 * has already reached the pager. Interception by the pager itself is left to ViewPager's default.
 * References to an enclosing ScrollView or ListView can be stored for setParentScrollAble.
 */
package com.raltavik.app.ui.widghts.SlidingPlayView;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.ScrollView;

/**
 * 描述：可以在ScrollView中使用的ViewPager.
 */
public class AbInnerViewPager extends ViewPager {
        private GestureDetector mGestureDetector;
        private ScrollView parentScrollView;
        private ListView parentListView;

        public AbInnerViewPager(Context context, AttributeSet attrs) {
            super(context, attrs);
            // A fading-edge length of zero removes edge shading at the pager's ends. Both
            // constructors apply it.
            setFadingEdgeLength(0);
        }

        public AbInnerViewPager(Context context) {
            super(context);
            setFadingEdgeLength(0);
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            // This is requested on every event because the framework clears the request when a new
            // gesture begins.
            getParent().requestDisallowInterceptTouchEvent(true);
            return super.onTouchEvent(ev);
        }
        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            return super.onInterceptTouchEvent(ev);
        }

        /**
         * 将事件交给上级处理
         */
        private void setParentScrollAble(boolean setAble) {
            // Passing true lets the parent intercept again and false blocks it. A parent that was
            // never set is skipped.
            if(parentScrollView != null){
                parentScrollView.requestDisallowInterceptTouchEvent(!setAble);
            }
            if(parentListView != null){
                parentListView.requestDisallowInterceptTouchEvent(!setAble);
            }
        }

        /**
         * 描述：设置嵌套的ScrollView.
         */
        public void setParentScrollView(ScrollView scrollView){
            this.parentScrollView = scrollView;
        }

        /**
         * 描述：设置嵌套的ListView.
         */
        public void setParentListView(ListView listView){
            this.parentListView = listView;
        }

    }
