/*
 * Exposes LoadGameDialog's savedGames list to the ListView, reading it live on every call and
 * handing row building to bindSlotView.
 */
package com.wiyun.game;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.wiyun.game.model.entity.SavedGameSlot;

final class SlotAdapter extends BaseAdapter {
	final LoadGameDialog dialog;

	SlotAdapter(LoadGameDialog d) {
		dialog = d;
	}

	@Override
	public final int getCount() {
		return dialog.savedGames.size();
	}

	@Override
	public final Object getItem(int position) {
		return dialog.savedGames.get(position);
	}

	@Override
	public final long getItemId(int position) {
		// The id is the position, so ids shift when a slot above is deleted.
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		return dialog.bindSlotView(convertView, parent,
				(SavedGameSlot) dialog.savedGames.get(position));
	}
}
