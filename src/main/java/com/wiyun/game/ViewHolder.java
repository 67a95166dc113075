/*
 * Holds one list row's child views and the row kind they were inflated for.
 */
package com.wiyun.game;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

final class ViewHolder {
    int viewType;
    TextView text1;
    TextView text2;
    TextView text3;
    TextView text4;
    ImageView avatar;
    CheckBox checkBox;
}
