/*
 * Map screen whose content depends on the intent's mode: one coordinate labelled by reverse
 * geocoding, one user looked up by id, nearby users, or leaderboard entries. onCreate reads the
 * intent, registers the image-download receiver and this event listener, and builds the map with
 * its MarkerLayer. onPostCreate then shows the progress panel and starts the geocode thread or an
 * Api request, keeping its id. onEvent accepts only responses whose id matches, and either adds
 * markers or shows the error and closes. Avatars not ready when a marker is made can arrive later
 * through setBitmapForKey, matched by tag, and onDestroy undoes the registrations and recycles the
 * bitmaps.
 */
package com.wiyun.game;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.location.Geocoder;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;
import com.wiyun.game.event.EventBus;
import com.wiyun.game.event.EventListener;
import com.wiyun.game.event.GameEvent;
import com.wiyun.game.model.data.UserInfo;
import com.wiyun.game.model.data.UserScore;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class UserMap extends MapActivity implements EventListener {
    private static final int MODE_BY_LATLNG = 1;
    private static final int MODE_BY_USER_ID = 2;
    private static final int MODE_BY_USERS_NEARBY = 3;
    static final int MODE_BY_LEADERBOARD = 4;
    MapView mapView;
    View progressPanel;
    private int mode;
    private int zoomLevel;
    private double latitude;
    private double longitude;
    private String userId;
    private String leaderboardId;
    private String timespan;
    private String appId;
    /**
     * Id of the Api request started in onPostCreate; onEvent ignores events carrying any other id.
     */
    private long requestId;

    /**
     * Created in onPostCreate only for the coordinate mode, before GeocodeThread reads it.
     */
    Geocoder geocoder;

    private List overlays;
    MarkerLayer markerLayer;
    /**
     * The one label for the currently tapped marker; MarkerLayer removes and replaces it on each
     * tap.
     */
    LabelItem selectedLabel;

    /**
     * Registered in readIntent and unregistered in onDestroy.
     */
    private BroadcastReceiver receiver = new ImageDownloadReceiver(this);

    private void readIntent() {
        Intent intent = getIntent();
        // A missing extra gives 0, which matches no case and ends in finish().
        mode = intent.getIntExtra("mode", 0);
        switch (mode) {
        case MODE_BY_LATLNG:
            latitude = intent.getDoubleExtra("latitude", 0.0);
            longitude = intent.getDoubleExtra("longitude", 0.0);
            break;

        case MODE_BY_USER_ID:
            userId = intent.getStringExtra("user_id");
            break;

        case MODE_BY_LEADERBOARD:
            leaderboardId = intent.getStringExtra("leaderboard_id");
            timespan = intent.getStringExtra("timespan");
            appId = intent.getStringExtra("app_id");
            break;

        case MODE_BY_USERS_NEARBY:
            break;

        default:
            // finish() only schedules closing; the receiver registration below and initViews still
            // run.
            finish();
            break;
        }

        IntentFilter intentFilter = new IntentFilter("com.wiyun.game.IMAGE_DOWNLOADED");
        registerReceiver(receiver, intentFilter);
        EventBus.getInstance().addListener(this);
    }

    final void setBitmapForKey(Bitmap bitmap, String key) {
        // Null bitmaps are ignored. Only the first BaseItem whose tag equals the key is updated,
        // and setBitmap recycles whatever bitmap it held.
        if (bitmap != null) {
            List items = markerLayer.getItems();
            for (Iterator i = items.iterator(); i.hasNext();) {
                OverlayItem item = (OverlayItem) i.next();
                if (item instanceof BaseItem) {
                    BaseItem baseItem = (BaseItem) item;
                    if (key.equals(baseItem.getTag())) {
                        baseItem.setBitmap(bitmap);
                        break;
                    }
                }
            }
        }
    }

    private void addUserMarker(UserScore user) {
        // Degrees become integer microdegrees, truncated: 31.2 becomes 31200000.
        GeoPoint point = new GeoPoint((int) (user.getLatitude() * 1E6), (int) (user.getLongitude() * 1E6));
        UserItem item = new UserItem(this, point, user.getUsername(), user);
        String avatarUrl = user.getAvatarUrl();
        // A null result leaves the item without a bitmap, so MarkerLayer draws nothing for it
        // until one is set.
        Bitmap bmp = ImageLoader.loadAvatar(null, false, ImageLoader.avatarKey("p_", user.getUserId()), avatarUrl, user
                .isFemale());
        if (bmp != null) {
            item.setBitmap(bmp);
        }
        // The tag is set even without a bitmap, using the same key as the load, so setBitmapForKey
        // can find the item later.
        item.setTag(ImageLoader.avatarKey("p_", user.getUserId()));

        markerLayer.addItem(item);
    }

    /**
     * Same steps as addUserMarker, but with UserInfo fields and a PlaceItem.
     */
    private void addPlaceMarker(UserInfo user) {
        GeoPoint point = new GeoPoint((int) (user.getLatitude() * 1E6), (int) (user.getLongitude() * 1E6));
        PlaceItem item = new PlaceItem(this, point, user.getName(), user);
        String avatarUrl = user.getAvatarUrl();
        Bitmap bmp = ImageLoader.loadAvatar(null, false, ImageLoader.avatarKey("p_", user.getId()), avatarUrl, user.isFemale());
        if (bmp != null) {
            item.setBitmap(bmp);
        }
        item.setTag(ImageLoader.avatarKey("p_", user.getId()));

        markerLayer.addItem(item);
    }

    private void initViews() {
        mapView = (MapView) findViewById(Res.getId("wy_mapview"));
        progressPanel = findViewById(Res.getId("wy_ll_progress_panel"));

        mapView.setBuiltInZoomControls(true);
        final MapController mapController = mapView.getController();
        // Integer arithmetic: a maximum zoom of 21 gives 21*2/3 = 14, and 19 gives 12.
        zoomLevel = mapView.getMaxZoomLevel() * 2 / 3;
        mapController.setZoom(zoomLevel);

        overlays = mapView.getOverlays();
        markerLayer = new MarkerLayer(this, getResources().getDrawable(Res.drawable("wy_screen_indicator_on")));
        // Adding the layer to the map's overlay list is what makes it draw and receive taps.
        overlays.add(markerLayer);
    }

    @Override
    protected boolean isRouteDisplayed() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (WiGame.fullScreen) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        setContentView(Res.getLayout("wy_activity_usermap"));
        // readIntent runs before initViews, and both run before onPostCreate, which uses mode, the
        // map view and the progress panel.
        readIntent();
        initViews();
    }

    /**
     * Recycles each item's bitmap and clears the reference; setBitmap(null) does not recycle again
     * because it checks isRecycled.
     */
    private void recycleBitmaps() {
        List items = markerLayer.getItems();
        for (Iterator i = items.iterator(); i.hasNext();) {
            OverlayItem item = (OverlayItem) i.next();
            if (item instanceof BaseItem) {
                BaseItem baseItem = (BaseItem) item;
                Bitmap bmp = baseItem.getBitmap();
                if (bmp != null && !bmp.isRecycled()) {
                    bmp.recycle();
                }
                baseItem.setBitmap(null);
            }
        }
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(receiver);
        // The layer leaves the map before its bitmaps are recycled, so the map stops drawing them
        // first.
        overlays.remove(markerLayer);
        recycleBitmaps();
        EventBus.getInstance().removeListener(this);

        super.onDestroy();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        MapController controller = mapView.getController();

        switch (mode) {
        case MODE_BY_LATLNG:
            progressPanel.setVisibility(View.VISIBLE);
            // The geocoder must exist before the thread starts, since its run() reads
            // owner.geocoder.
            geocoder = new Geocoder(this);
            new GeocodeThread(this, latitude, longitude).start();
            controller.animateTo(new GeoPoint((int) (latitude * 1E6), (int) (longitude * 1E6)));
            break;

        case MODE_BY_USER_ID:
            progressPanel.setVisibility(View.VISIBLE);
            requestId = Api.getUserInfo(userId);
            break;

        case MODE_BY_USERS_NEARBY:
            progressPanel.setVisibility(View.VISIBLE);
            // Centres on the player's own position from WiGame while the users load.
            requestId = Api.fetchNearbyUsers(WiGame.getLatitude(), WiGame.getLongitude(), 0, 25);
            controller.animateTo(new GeoPoint((int) (WiGame.getLatitude() * 1E6), (int) (WiGame.getLongitude() * 1E6)));
            break;

        case MODE_BY_LEADERBOARD:
            progressPanel.setVisibility(View.VISIBLE);
            requestId = Api.fetchLeaderboard(appId, leaderboardId, timespan, WiGame.getLatitude(), WiGame.getLongitude(), 0,
                    25);
            controller.animateTo(new GeoPoint((int) (WiGame.getLatitude() * 1E6), (int) (WiGame.getLongitude() * 1E6)));
            break;

        default:
            break;
        }
    }

    @Override
    public void onEvent(final GameEvent evt) {
        // Each branch acts only on its own request id; UI changes are posted with runOnUiThread,
        // while the marker list is changed directly here.
        switch (evt.type) {
        case 10:
            if (requestId == evt.requestId) {
                // On failure the event data is a message string; it is shown as a toast and the
                // screen closes.
                if (evt.failed) {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            Toast.makeText(UserMap.this, (String) evt.data, Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    });
                } else {
                    // In this branch the data is a list of UserScore.
                    List users = (List) evt.data;
                    // Drawing stays suppressed while markers are added; after endBatch, invalidate
                    // on the UI thread redraws them all at once.
                    markerLayer.beginBatch();
                    // a user may appear more than once; show only the first entry
                    Map appearedIds = new HashMap();
                    for (Iterator i = users.iterator(); i.hasNext();) {
                        UserScore user = (UserScore) i.next();
                        // Ids a, b, a give markers for a and b; the second a is skipped.
                        if (!appearedIds.containsKey(user.getUserId())) {
                            addUserMarker(user);
                            appearedIds.put(user.getUserId(), user.getUserId());
                        }
                    }
                    markerLayer.endBatch();

                    runOnUiThread(new Runnable() {
                        public void run() {
                            progressPanel.setVisibility(View.INVISIBLE);
                            mapView.invalidate();
                        }
                    });
                }
            }
            break;

        case 19:
            if (requestId == evt.requestId) {
                if (evt.failed) {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            Toast.makeText(UserMap.this, (String) evt.data, Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    });
                } else {
                    // A single UserInfo gives one marker, then the map zooms to its maximum and
                    // centres on it.
                    UserInfo user = (UserInfo) evt.data;
                    addPlaceMarker(user);
                    MapController mapController = mapView.getController();
                    mapController.setZoom(mapView.getMaxZoomLevel());
                    mapController.animateTo(new GeoPoint((int) (user.getLatitude() * 1E6), (int) (user.getLongitude() * 1E6)));

                    runOnUiThread(new Runnable() {
                        public void run() {
                            progressPanel.setVisibility(View.INVISIBLE);
                        }
                    });
                }
            }
            break;

        case 26:
            if (requestId == evt.requestId) {
                if (evt.failed) {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            Toast.makeText(UserMap.this, (String) evt.data, Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    });
                } else {
                    // A list of UserInfo; every entry gets a marker, with no duplicate check.
                    List users = (List) evt.data;
                    markerLayer.beginBatch();
                    for (Iterator i = users.iterator(); i.hasNext();) {
                        UserInfo user = (UserInfo) i.next();
                        addPlaceMarker(user);
                    }
                    markerLayer.endBatch();

                    runOnUiThread(new Runnable() {
                        public void run() {
                            progressPanel.setVisibility(View.INVISIBLE);
                            mapView.invalidate();
                        }
                    });
                }
            }
            break;
        }
    }
}
