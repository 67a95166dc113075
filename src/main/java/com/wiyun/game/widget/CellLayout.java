package com.wiyun.game.widget;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * One screen of a Workspace; holds the panel added to it.
 */
public class CellLayout extends FrameLayout {
    public CellLayout(Context context) {
        super(context);
    }
}
