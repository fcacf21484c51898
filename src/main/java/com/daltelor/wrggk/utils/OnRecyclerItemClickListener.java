/*
 * Feeds every touch the RecyclerView sees into one gesture detector and lets the rows keep
 * handling it themselves. The detector maps a tap or a long press to the child under the finger
 * and hands that child's holder and adapter position to the subclass. Attach it with
 * addOnItemTouchListener.
 */
package com.daltelor.wrggk.utils;

import android.support.v4.view.GestureDetectorCompat;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Turns taps and long presses on a RecyclerView's rows into calls with the row's holder and
 * adapter position.
 */
public abstract class OnRecyclerItemClickListener implements RecyclerView.OnItemTouchListener {
    private final GestureDetectorCompat mGestureDetector;

    public OnRecyclerItemClickListener(final RecyclerView recyclerView) {
        mGestureDetector = new GestureDetectorCompat(recyclerView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                if (child != null) {
                    RecyclerView.ViewHolder vh = recyclerView.getChildViewHolder(child);
                    // getAdapterPosition can be NO_POSITION (-1) while the adapter is updating, so
                    // onItemClick must be ready to receive -1.
                    onItemClick(vh, vh.getAdapterPosition());
                }
                // This result is never read, because neither touch method below uses the
                // detector's return value.
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                if (child != null) {
                    RecyclerView.ViewHolder vh = recyclerView.getChildViewHolder(child);
                    onLongClick(vh, vh.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        mGestureDetector.onTouchEvent(e);
        // Returning false never claims the gesture, so scrolling and the rows' own clicks carry on
        // as usual while the detector only watches.
        return false;
    }

    /**
     * RecyclerView calls this only after an intercept has returned true, which this listener never
     * does, so events arrive through onInterceptTouchEvent.
     */
    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        mGestureDetector.onTouchEvent(e);
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    public abstract void onItemClick(RecyclerView.ViewHolder vh, int position);

    public abstract void onLongClick(RecyclerView.ViewHolder vh, int position);
}
