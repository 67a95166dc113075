package com.ralterex.frog;

import android.app.Activity;
import android.os.Bundle;
import android.widget.GridView;

/**
 * The coin shop (message 52): a grid of coin packs bought through the platform. The last cell,
 * shown only while an ad is up, is the free offer (message 59).
 */
public class SelectActivity extends Activity {
	/** Platform product of each pack. */
	public static final String[] productIds = { "frog_coin_100", "frog_coin_300", "frog_coin_600", "frog_coin_1200" };
	/** Gold each pack adds. */
	public static final int[] productPrices = { 100, 300, 600, 1200 };
	/** One picture per pack, then the free offer's. */
	public static final int[] coinImages = { R.drawable.select_coin1, R.drawable.select_coin2, R.drawable.select_coin3,
			R.drawable.select_coin4, R.drawable.select_free };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		GridView grid = new GridView(this);
		grid.setNumColumns(GridView.AUTO_FIT);
		grid.setColumnWidth(100);
		grid.setAdapter(new SelectAdapter(this));
		grid.setOnItemClickListener(new SelectItemClickListener(this));
		setContentView(grid);
	}
}
