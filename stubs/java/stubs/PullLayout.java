package stubs;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Stand-in code shared by the XRefreshView and SmartRefreshLayout stand-ins: a frame around one
 * scrolling view (its first child) that takes a drag down while that view is at its top as a
 * refresh, and a drag up while it is at its bottom as a load-more. Sideways drags can be left to
 * the children. The content follows the finger by half the distance while it is pulled.
 */
public abstract class PullLayout extends FrameLayout {
    private static final int NONE = 0, REFRESH = 1, LOAD = 2;
    private final int mTouchSlop;
    /** How far, in pixels, a pull must go to count. */
    private final int mTrigger;
    private float mStartX, mStartY;
    private int mMode = NONE;
    protected boolean mMoveForHorizontal;

    public PullLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mTrigger = (int) (60 * context.getResources().getDisplayMetrics().density);
    }

    /** Whether a drag down may start a refresh now. */
    protected abstract boolean canRefresh();

    /** Whether a drag up may start a load-more now. */
    protected abstract boolean canLoadMore();

    protected abstract void onPulledToRefresh();

    protected abstract void onPulledToLoadMore();

    private View content() {
        return getChildAt(0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mStartX = ev.getX();
                mStartY = ev.getY();
                mMode = NONE;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - mStartX, dy = ev.getY() - mStartY;
                if (mMoveForHorizontal && Math.abs(dx) > Math.abs(dy)) {
                    return false;
                }
                View content = content();
                if (dy > mTouchSlop && canRefresh() && (content == null || !content.canScrollVertically(-1))) {
                    mMode = REFRESH;
                } else if (dy < -mTouchSlop && canLoadMore() && (content == null || !content.canScrollVertically(1))) {
                    mMode = LOAD;
                }
                return mMode != NONE;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float dy = ev.getY() - mStartY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mStartY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mMode == NONE) {
                    mMode = dy > mTouchSlop && canRefresh() ? REFRESH : dy < -mTouchSlop && canLoadMore() ? LOAD : NONE;
                }
                if (mMode != NONE && content() != null) {
                    content().setTranslationY(dy / 2);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (content() != null) {
                    content().setTranslationY(0);
                }
                int mode = mMode;
                mMode = NONE;
                if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
                    if (mode == REFRESH && dy >= mTrigger) {
                        onPulledToRefresh();
                    } else if (mode == LOAD && -dy >= mTrigger) {
                        onPulledToLoadMore();
                    }
                }
                return true;
        }
        return true;
    }
}
