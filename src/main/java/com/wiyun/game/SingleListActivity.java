package com.wiyun.game;

import android.app.ListActivity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;

import com.wiyun.game.event.EventBus;
import com.wiyun.game.event.EventListener;
import com.wiyun.game.event.GameEvent;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * A screen showing one list: the subclass gives the layout, the rows and how they load, and hears
 * the portal's events through onEvent and, for logins, onLoginFinished.
 */
public abstract class SingleListActivity extends ListActivity implements View.OnClickListener, EventListener {
	/**
	 * Row bitmaps by key, recycled when the screen closes.
	 */
	protected Map bitmapCache;

	private final BaseAdapter adapter = new BaseAdapter() {
		public int getCount() {
			return SingleListActivity.this.getCount();
		}

		public Object getItem(int position) {
			return SingleListActivity.this.getItem(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			return getItemView(SingleListActivity.this.getItemViewType(position), position, convertView, parent);
		}
	};

	protected abstract int getLayoutId();

	protected abstract int getCount();

	protected abstract Object getItem(int position);

	protected abstract int getItemViewType(int item);

	protected abstract View getItemView(int tag, int position, View convertView, ViewGroup parent);

	protected abstract void startLoading();

	/**
	 * Whether the rows load as soon as the screen opens.
	 */
	protected abstract boolean isAutoLoad();

	// What a subclass says of itself; the screens in use handle their empty, failed and loading
	// states themselves.
	protected abstract boolean hasNoAccounts();

	protected abstract boolean isRetryable();

	protected abstract boolean useLoadingState();

	protected void readExtras(Intent intent) {
	}

	protected void initAccounts() {
		bitmapCache = new HashMap();
	}

	protected void findViews() {
	}

	protected abstract void bindButtons();

	public void onLoginFinished(GameEvent event) {
	}

	/**
	 * Logins are passed on to onLoginFinished.
	 */
	@Override
	public void handleEvent(GameEvent event) {
		onLoginFinished(event);
	}

	final void showAccountList() {
		setListAdapter(adapter);
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(WiGame.screenOrientation);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(getLayoutId());
		readExtras(getIntent());
		initAccounts();
		findViews();
		bindButtons();
		EventBus.getInstance().addListener(this);
		if (isAutoLoad()) {
			startLoading();
		} else {
			showAccountList();
		}
	}

	@Override
	protected void onDestroy() {
		EventBus.getInstance().removeListener(this);
		setListAdapter(null);
		for (Iterator i = bitmapCache.values().iterator(); i.hasNext();) {
			Bitmap bmp = (Bitmap) i.next();
			if (bmp != null && !bmp.isRecycled()) {
				bmp.recycle();
			}
		}
		bitmapCache.clear();
		super.onDestroy();
	}
}
