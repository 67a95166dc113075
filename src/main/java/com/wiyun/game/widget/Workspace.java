/*
 * Lays its screens out edge to edge horizontally and shows one of them by scrolling to that
 * screen's left edge. currentScreen is the shared state: setCurrentScreen clamps it and scrolls,
 * onLayout re-applies the scroll, and both touch callbacks feed trackSwipe, which flips one screen
 * when the finger lifts. Intercepting lets a swipe that starts over a child be taken over once it
 * passes the touch slop.
 */
package com.wiyun.game.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * Screens side by side, each the size of the workspace, one shown at a time. It starts with one
 * screen; a horizontal swipe or moveToPrevious/moveToNext flips to the neighbouring screen.
 */
public class Workspace extends ViewGroup {
    private int currentScreen;
    private float downX;
    private boolean swiping;
    private final int touchSlop;

    public Workspace(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        addScreen();
    }

    public void addScreen() {
        addView(new CellLayout(getContext()));
    }

    public int getScreenCount() {
        return getChildCount();
    }

    public CellLayout getScreen(int index) {
        return (CellLayout) getChildAt(index);
    }

    public void setCurrentScreen(int index) {
        // Clamps to the valid range: index 5 with three screens becomes 2 and -1 becomes 0; the
        // view then scrolls to that index times the width.
        currentScreen = Math.max(0, Math.min(index, getScreenCount() - 1));
        scrollTo(currentScreen * getWidth(), 0);
        invalidate();
    }

    /** false when already on the first screen */
    public boolean moveToPrevious(boolean animate) {
        if (currentScreen <= 0) {
            return false;
        }
        setCurrentScreen(currentScreen - 1);
        return true;
    }

    /** false when already on the last screen */
    public boolean moveToNext(boolean animate) {
        if (currentScreen >= getScreenCount() - 1) {
            return false;
        }
        setCurrentScreen(currentScreen + 1);
        return true;
    }

    /** drops the screens and what they hold */
    public void destroy() {
        for (int i = 0, n = getScreenCount(); i < n; i++) {
            getScreen(i).removeAllViews();
        }
        removeAllViews();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Children are measured with EXACTLY the workspace's own size, so each screen fills the
        // viewport whatever its layout params ask.
        int w = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
        int h = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
        for (int i = 0, n = getChildCount(); i < n; i++) {
            getChildAt(i).measure(w, h);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int w = r - l;
        for (int i = 0, n = getChildCount(); i < n; i++) {
            getChildAt(i).layout(i * w, 0, (i + 1) * w, b - t);
        }
        // Re-scrolling here keeps the current screen in view after a width change, because the
        // scroll offset is in pixels.
        scrollTo(currentScreen * w, 0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        trackSwipe(ev);
        // Stays false until a MOVE passes the slop; from then on the rest of the gesture goes to
        // onTouchEvent instead of the child.
        return swiping;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        trackSwipe(ev);
        // Always claims the event, so the later MOVE and UP events of the gesture still arrive
        // here.
        return true;
    }

    /** a swipe of more than a quarter of the width flips one screen against its direction */
    private void trackSwipe(MotionEvent ev) {
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            downX = ev.getX();
            swiping = false;
            break;
        case MotionEvent.ACTION_MOVE:
            if (Math.abs(ev.getX() - downX) > touchSlop) {
                swiping = true;
            }
            break;
        case MotionEvent.ACTION_UP:
            float dx = ev.getX() - downX;
            // getWidth() / 4 is integer division: at 480 px wide the swipe must exceed 120 px, and
            // a shorter one leaves the screen unchanged.
            if (swiping && Math.abs(dx) > getWidth() / 4) {
                if (dx < 0) {
                    moveToNext(true);
                } else {
                    moveToPrevious(true);
                }
            }
            swiping = false;
            break;
        }
    }
}
