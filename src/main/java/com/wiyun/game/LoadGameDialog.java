/*
 * Shows the player's saved-game slots as a list fetched from the server in pages of 25, and lets
 * the player load or delete a slot from a context menu. onCreate builds the list, bitmap cache,
 * formatter, broadcast receiver and event registration; onPostCreate then requests the first page.
 * Server replies reach onServerEvent, which updates savedGames and totalCount and posts view
 * changes with runOnUiThread. Tapping or long-pressing a row stores selectedIndex, which the load
 * action and the delete confirmation both read later.
 */
package com.wiyun.game;

import android.app.Dialog;
import android.app.ListActivity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.wiyun.game.util.DialogFactory;
import com.wiyun.game.util.TimeFormatter;
import com.wiyun.game.event.EventListener;
import com.wiyun.game.event.EventBus;
import com.wiyun.game.event.GameEvent;
import com.wiyun.game.model.entity.SavedGameSlot;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LoadGameDialog extends ListActivity implements View.OnClickListener, DialogFactory.DialogListener, EventListener {

	ViewGroup mainPanel;
	View loadingPanel;
	/**
	 * Screenshot bitmaps for the rows; recycleBitmaps treats every value as a Bitmap and recycles
	 * it when the activity is destroyed.
	 */
	protected Map bitmapCache;
	protected TimeFormatter timeFormatter;

	/**
	 * Slot total reported by the server; it is compared with savedGames.size() to decide whether
	 * another page exists, and it drops by one on each successful delete.
	 */
	protected int totalCount;
	/**
	 * Loaded slots in row order; SlotAdapter reads this list directly, so each change must be
	 * followed by refreshList before the list shows it.
	 */
	List savedGames;
	/**
	 * Row the context menu was opened for; it stays valid only until the list changes.
	 */
	private int selectedIndex;

	/**
	 * Reuses the recycled row when one is given, otherwise inflates one and stores its child views
	 * in a ViewHolder tag so later binds skip the lookups; it then fills name, formatted save
	 * time, description and screenshot.
	 */
	final View bindSlotView(View v, ViewGroup parent, SavedGameSlot slot) {
		if (v == null) {
			v = LayoutInflater.from(this).inflate(Res.getLayout("wy_list_item_slot"), null);

			final ViewHolder holder = new ViewHolder();
			holder.text1 = (TextView) v.findViewById(Res.getId("wy_tv_name"));
			holder.text2 = (TextView) v.findViewById(Res.getId("wy_tv_time"));
			holder.text3 = (TextView) v.findViewById(Res.getId("wy_tv_desc"));
			holder.avatar = (ImageView) v.findViewById(Res.getId("wy_iv_screenshot"));

			v.setTag(holder);
		}

		final ViewHolder holder = (ViewHolder) v.getTag();

		holder.text1.setText(String.format(Res.getString("wy_label_slot_name_x"),
				slot.getName()));
		final String timeText = timeFormatter.formatTime(this, slot.getTime());
		holder.text2.setText(String.format(Res.getString("wy_label_slot_save_time_x"),
				timeText));
		holder.text3.setText(String.format(Res.getString("wy_label_slot_desc_x"),
				slot.getDesc()));
		holder.avatar.setImageBitmap(ImageLoader.loadBitmap(bitmapCache, false, "ss_", slot.getId(), slot.getImageUrl()));

		return v;
	}

	private void bindViews() {
		loadingPanel = findViewById(Res.getId("wy_ll_loading_panel"));
		mainPanel = (ViewGroup) findViewById(Res.getId("wy_ll_main_panel"));

		final Button moreBtn = (Button) findViewById(Res.getId("wy_b_more_games"));
		moreBtn.setOnClickListener(this);
		final Button closeBtn = (Button) findViewById(Res.getId("wy_b_close"));
		closeBtn.setOnClickListener(this);

		// The adapter reads savedGames live, and this activity serves as the context menu
		// listener, so long-presses on rows reach onCreateContextMenu.
		setListAdapter(new SlotAdapter(this));
		getListView().setOnCreateContextMenuListener(this);
	}

	@SuppressWarnings("unchecked")
	private void recycleBitmaps() {
		if (bitmapCache != null) {
			final Collection<Bitmap> values = bitmapCache.values();
			for (Bitmap bm : values) {
				if (bm != null && !bm.isRecycled()) {
					bm.recycle();
				}
			}
			bitmapCache.clear();
		}
	}

	private void showDeleteDialog() {
		// delete confirmation dialog
		showDialog(1);
	}

	private void downloadSelected() {
		// Reads the slot at selectedIndex, so it relies on a context menu having set that row; the
		// download runs in DownloadBlob with the slot's blob URL and a temporary-file flag.
		final SavedGameSlot slot = (SavedGameSlot) savedGames.get(selectedIndex);

		final Intent intent = new Intent(this, DownloadBlob.class);
		intent.putExtra("blob_url", slot.getBlobUrl());
		intent.putExtra("message", Res.getString("wy_label_downloading_saved_game"));
		intent.putExtra("use_tmp_file", true);
		startActivity(intent);
	}

	/**
	 * Must run before bindViews, because the adapter reads savedGames and bindSlotView uses timeFormatter
	 * and bitmapCache.
	 */
	protected void initialize() {
		savedGames = new ArrayList();

		// The same receiver hears both blob and image download broadcasts; onDestroy unregisters
		// it, so the two calls must stay paired.
		final IntentFilter filter = new IntentFilter("com.wiyun.game.BLOB_DOWNLOADED");
		filter.addAction("com.wiyun.game.IMAGE_DOWNLOADED");
		registerReceiver(downloadReceiver, filter);

		bitmapCache = new HashMap();
		timeFormatter = new TimeFormatter(true);

		// Server replies reach onServerEvent only after this registration; onDestroy removes it.
		EventBus.getInstance().addListener(this);
	}

	@Override
	public void onDialogDismissed(int dialogId) {

	}

	/**
	 * The null check covers calls made before bindViews sets the adapter or after onDestroy clears
	 * it.
	 */
	protected void refreshList() {
		final ListAdapter la = getListAdapter();
		if (la != null) {
			((BaseAdapter)la).notifyDataSetChanged();
		}
	}

	@Override
	public void onDialogButton(int dialogId) {
		switch (dialogId) {
		case 1: // delete confirmation dialog
			// Runs on OK in the delete confirmation; the reply comes back as event 80, which hides
			// the panel again or closes the screen.
			loadingPanel.setVisibility(View.VISIBLE);
			ImageLoader.disableChildren(mainPanel);
			Api.deleteSavedGame(((SavedGameSlot) savedGames.get(selectedIndex)).getId());
			break;
		}
	}

	@Override
	public void onServerEvent(GameEvent e) {
		// View work is posted with runOnUiThread in every branch.
		switch (e.type) {
		case 79: // saved games loaded
			if (e.failed) {
				runOnUiThread(new Runnable() {

					public void run() {
						Toast.makeText(LoadGameDialog.this, (String)e.data, Toast.LENGTH_SHORT).show();
						finish();
					}

				});
			} else {
				// Example: a total of 30 with a first page of 25 leaves size 25 below 30, so More
				// asks for the page at offset 25.
				totalCount = e.total;
				final List games = (List)e.data;

				savedGames.addAll(games);

				runOnUiThread(new Runnable() {

					public void run() {
						// A total of zero means the player has no saves, so the screen shows a
						// toast and closes.
						if (totalCount == 0) {
							Toast.makeText(LoadGameDialog.this, Res.getStringId("wy_toast_no_saved_game"), Toast.LENGTH_SHORT).show();
							finish();
						} else {
							refreshList();
							loadingPanel.setVisibility(View.INVISIBLE);
							ImageLoader.enableChildren(mainPanel);
						}
					}

				});
			}
			break;

		case 80: // saved game deleted
			if (e.failed) {
				runOnUiThread(new Runnable() {

					public void run() {
						Toast.makeText(LoadGameDialog.this, (String)e.data, Toast.LENGTH_SHORT).show();
						finish();
					}

				});
			} else {
				// The count and the list shrink together so the size-versus-total check stays
				// right: 25 loaded of 30 becomes 24 of 29.
				totalCount--;
				savedGames.remove(selectedIndex);

				// Deleting the last loaded row requests a page from offset 0, since the list is
				// now empty; that reply arrives as event 79, which refreshes the list or closes
				// when the total is zero.
				if (savedGames.isEmpty()) {
					Api.getSavedGames(null, savedGames.size(), 25);
				} else {
					runOnUiThread(new Runnable() {

						public void run() {
							refreshList();
							loadingPanel.setVisibility(View.INVISIBLE);
							ImageLoader.enableChildren(mainPanel);
						}

					});
				}
			}
			break;
		}
	}

	@Override
	public void onClick(View v) {
		final int vid = v.getId();
		if (vid == Res.getId("wy_b_more_games")) {
			// A page is requested only while the server reports more slots than are loaded,
			// starting at the current list size.
			if (savedGames.size() < totalCount) {
				loadingPanel.setVisibility(View.VISIBLE);
				Api.getSavedGames(null, savedGames.size(), 25);
			} else {
				Toast.makeText(this, Res.getStringId("wy_toast_no_more_saved_games"), Toast.LENGTH_SHORT).show();
			}
		} else if (vid == Res.getId("wy_b_close")) {
			finish();
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// Item ids 1 and 2 match the ones added in onCreateContextMenu.
		case 1: // load slot
			downloadSelected();
			return true;
		case 2: // delete slot
			showDeleteDialog();
			return true;
		default:
			return super.onContextItemSelected(item);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(Res.getLayout("wy_activity_load_game_dialog"));

		initialize();
		bindViews();
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		// menuInfo carries the pressed or tapped row's position; without it selectedIndex stays as
		// onListItemClick set it.
		final AdapterView.AdapterContextMenuInfo cmi = (AdapterView.AdapterContextMenuInfo) menuInfo;
		if (cmi != null) {
			selectedIndex = cmi.position;
		}
		// These ids are the ones dispatched in onContextItemSelected.
		menu.add(Menu.NONE, 1, Menu.NONE, Res.getStringId("wy_context_item_load_slot"));
		menu.add(Menu.NONE, 2, Menu.NONE, Res.getStringId("wy_context_item_delete_slot"));
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		switch(id) {
		case 1: // delete confirmation dialog
			// This activity is the dialog listener, so the buttons come back to onDialogButton
			// with the same id.
			return DialogFactory.createDialog(this, id, android.R.drawable.ic_dialog_alert, Res.getString("wy_label_confirm_delete"), Res.getString("wy_label_delete_game_slot"), Res.getStringId("wy_button_ok"), Res.getStringId("wy_button_cancel"), this);
		}

		return super.onCreateDialog(id);
	}

	@Override
	protected void onDestroy() {
		// Detaching the adapter first stops the list from binding rows before the bitmaps are
		// recycled.
		setListAdapter(null);
		unregisterReceiver(downloadReceiver);
		EventBus.getInstance().removeListener(this);
		recycleBitmaps();

		super.onDestroy();
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		selectedIndex = position;

		// The menu is opened on the tapped row, so the list reports that row's position (opened on
		// the ListView itself, the platform reports the row at the list's top-left corner).
		openContextMenu(v);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);

		// The first page starts at offset savedGames.size(), which is 0 here; children stay
		// disabled until a successful event 79 re-enables them.
		ImageLoader.disableChildren(mainPanel);
		Api.getSavedGames(null, savedGames.size(), 25);
	}

	/**
	 * Built when the activity is constructed, so it exists before initialize registers it.
	 */
	private BroadcastReceiver downloadReceiver = new DownloadReceiver(this);
}
