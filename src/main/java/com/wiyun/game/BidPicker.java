/*
 * Lets the player slide a bet along a seek bar whose progress runs from zero to max minus min, so
 * the bet is always min plus the bar's position. onCreate clamps the extras and sets up the bar.
 * onProgressChanged keeps value and its label in step, and onClick finishes with or without the
 * current value.
 */
package com.wiyun.game;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * Picks a bet between the extras "min" and "max", starting at "init" (kept within them). OK
 * returns it as "value" with RESULT_OK; cancel returns RESULT_CANCELED.
 */
public class BidPicker extends Activity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    private int min;
    private int max;
    private int value;
    private TextView valueText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(Res.getLayout("wy_activity_bid_picker"));

        Intent i = getIntent();
        min = i.getIntExtra("min", 0);
        // If "max" is missing or below min it becomes min, so the bar's range is never negative;
        // for example, min 10 with max 5 gives max 10 and a bar of length 0.
        max = Math.max(min, i.getIntExtra("max", min));
        // Clamped into [min, max]: with min 10 and max 50, an init of 80 gives 50 and an init of 3
        // gives 10.
        value = Math.max(min, Math.min(max, i.getIntExtra("init", min)));

        valueText = (TextView) findViewById(Res.getId("wy_tv_bid"));
        SeekBar bar = (SeekBar) findViewById(Res.getId("wy_sb_bid"));
        // The bar starts at 0, so its progress is an offset from min; min 10 and max 50 give a bar
        // of 0..40.
        bar.setMax(max - min);
        bar.setProgress(value - min);
        bar.setOnSeekBarChangeListener(this);
        // The listener is attached only after setProgress, so the first label is written here and
        // not by onProgressChanged.
        valueText.setText(String.valueOf(value));
        ((Button) findViewById(Res.getId("wy_b_ok"))).setOnClickListener(this);
        ((Button) findViewById(Res.getId("wy_b_cancel"))).setOnClickListener(this);
    }

    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Progress 25 with min 10 gives 35; fromUser is not checked.
        value = min + progress;
        valueText.setText(String.valueOf(value));
    }

    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    public void onClick(View v) {
        if (v.getId() == Res.getId("wy_b_ok")) {
            setResult(RESULT_OK, new Intent().putExtra("value", value));
        } else {
            // Every click other than OK, cancel included, leaves RESULT_CANCELED.
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
