/*
 * Turns single taps and long presses on RecyclerView rows into ClickListener calls that carry the
 * row view and its adapter position. onInterceptTouchEvent records the row under the finger and
 * the RecyclerView, then passes the event to a GestureDetector whose callbacks read those two
 * fields, so they must be set before the detector runs.
 */
package com.smile.studio.baovietlife.model.recyclerview;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class OnItemTouchListener implements RecyclerView.OnItemTouchListener {
    private ClickListener mListener;
    private GestureDetector mGestureDetector;
    private RecyclerView viewRecycle;
    private View childView;


    public OnItemTouchListener(Context context, final ClickListener listener) {
        this.mListener = listener;

        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (childView != null && mListener != null) {
                    // getChildAdapterPosition can return RecyclerView.NO_POSITION (-1), so
                    // listeners should check the position before indexing data.
                    mListener.onClick(childView, viewRecycle.getChildAdapterPosition(childView));
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (childView != null && mListener != null) {
                    mListener.onLongClick(childView, viewRecycle.getChildAdapterPosition(childView));
                }
                super.onLongPress(e);
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        // findChildViewUnder gives null when the touch lands on empty space, and both gesture
        // callbacks then skip the listener.
        childView = rv.findChildViewUnder(e.getX(), e.getY());
        viewRecycle = rv;
        mGestureDetector.onTouchEvent(e);
        // Returning false never claims the gesture, so the RecyclerView keeps scrolling and the
        // row views still get their own touches.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {}

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {}

    public interface ClickListener {
        void onClick(View view, int position);

        void onLongClick(View view, int position);
    }
}
