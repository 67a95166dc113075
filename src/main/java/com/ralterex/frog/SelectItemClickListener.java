/*
 * Handles picks in the selection list: positions with a product id start a WiGame purchase of one
 * unit, and any later position sends message 59.
 */
package com.ralterex.frog;

import android.view.View;
import android.widget.AdapterView;

import com.wiyun.game.WiGame;

final class SelectItemClickListener implements AdapterView.OnItemClickListener 
{
    final SelectActivity activity;
    
    SelectItemClickListener(SelectActivity a)
    {
        activity = a;
    }
    
	@Override
	public final void onItemClick(AdapterView parent, View v, int pos, long id) 
	{
		// With four product ids, position 4 takes the else branch.
		if (pos < SelectActivity.productIds.length)
		{
			WiGame.buy(SelectActivity.productIds[pos], 1);
		}
		else
		{
	        FrogActivity.instance.messageHandler.sendEmptyMessage(59);
		}
		
		// Runs after either branch, so any pick closes the activity.
		activity.finish();
	}
}
