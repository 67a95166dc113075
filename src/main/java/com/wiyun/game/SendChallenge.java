/*
 * Lets the player pick recipients for a challenge from three tabs (friends, nearby users,
 * leaderboard competitors) and send it with a message and an optional bet. onCreate reads the
 * launching Intent, allocates the lists and registers for EventBus and image-download broadcasts,
 * then onPostCreate requests the challenge definition. Results arrive in onGameEvent: the
 * definition triggers the friend fetch, and each list result may trigger a user-info fetch before
 * the progress panel is hidden. List results are only applied when their request id equals
 * requestId, which each new request overwrites. ChallengeAdapter reads friends, neighbors,
 * competitors, tabMode and selectedPlayers directly, so changes are followed by refreshList.
 */
package com.wiyun.game;

import android.app.Activity;
import android.app.ListActivity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.wiyun.game.event.EventBus;
import com.wiyun.game.event.EventListener;
import com.wiyun.game.event.GameEvent;
import com.wiyun.game.model.data.ChallengeInfo;
import com.wiyun.game.model.data.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SendChallenge extends ListActivity implements View.OnClickListener, View.OnFocusChangeListener, EventListener {
    View progressPanel;
    ViewGroup mainPanel;
    private Button tabFriends;
    private Button tabNeighbors;
    private Button tabCompetitors;
    int tabMode; //1. buddy 2. neighbor 3. competitor
    ChallengeInfo challengeInfo;
    private EditText messageInput;
    /**
     * Player's score from the "score" extra, shown in the header and sent with the challenge.
     */
    int score;
    /**
     * Per-recipient bet; stays 0 until BidPicker returns a value.
     */
    int bet;
    private String challengeDefId;
    private String leaderboardId;
    private byte[] blob;
    /**
     * Id of the latest outstanding list or user-info request; responses carrying another id are
     * ignored.
     */
    long requestId;
    TextView challengeName;
    TextView scoreAndBet;
    List friends;
    List neighbors;
    /**
     * Total neighbor count reported by the server with each page, used for load-more decisions.
     */
    int totalNeighbors;
    List competitors;

    Map avatarBitmaps; //avatar key -> bmp
    /**
     * Shared across all tabs, so a user picked on one tab stays selected after switching, and a
     * user present in two lists is counted once.
     */
    Map selectedPlayers; //id -> info
    /**
     * Set on the first successful page so switching back to the tab does not fetch again.
     */
    private boolean neighborsLoaded;
    private boolean competitorsLoaded;

    private BroadcastReceiver imageReceiver = new ImageDownloadReceiver(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Orientation and fullscreen follow WiGame's global settings; the window feature is
        // requested before setContentView.
        setRequestedOrientation(WiGame.screenOrientation);
        if (WiGame.fullScreen)
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(Res.getLayout("wy_activity_send_challenge"));
        // initData must run first: bindViews reads leaderboardId and attaches the adapter, which
        // needs the lists to exist.
        initData();
        bindViews();
    }

    private void bindViews() {
        progressPanel = findViewById(Res.getId("wy_ll_progress_panel"));
        mainPanel = (ViewGroup) findViewById(Res.getId("wy_ll_main_panel"));
        challengeName = (TextView) findViewById(Res.getId("wy_tv_challenge_name"));
        scoreAndBet = (TextView) findViewById(Res.getId("wy_tv_score_and_bet"));
        messageInput = (EditText) findViewById(Res.getId("wy_et_challenge_message"));
        messageInput.setOnFocusChangeListener(this);
        Button b = (Button) findViewById(Res.getId("wy_b_send"));
        b.setOnClickListener(this);
        b = (Button) findViewById(Res.getId("wy_b_close"));
        b.setOnClickListener(this);
        b = (Button) findViewById(Res.getId("wy_b_bet"));
        b.setOnClickListener(this);
        tabFriends = (Button) findViewById(Res.getId("wy_tab"));
        tabFriends.setOnClickListener(this);
        tabFriends.setSelected(true);
        tabNeighbors = (Button) findViewById(Res.getId("wy_tab2"));
        tabNeighbors.setOnClickListener(this);
        tabCompetitors = (Button) findViewById(Res.getId("wy_tab3"));
        tabCompetitors.setOnClickListener(this);
        // Without a leaderboard id the competitor tab cannot be fetched, so it is hidden.
        if (TextUtils.isEmpty(leaderboardId)) {
            tabCompetitors.setVisibility(View.GONE);
        } else {
            tabCompetitors.setVisibility(View.VISIBLE);
        }
        // Long-pressing the list opens the select-all/deselect-all menu built in
        // onCreateContextMenu.
        getListView().setOnCreateContextMenuListener(this);
        setListAdapter(new ChallengeAdapter(this));
    }

    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The panel stays busy until the definition and friend list arrive through onGameEvent.
        progressPanel.setVisibility(View.VISIBLE);
        ImageLoader.disableChildren(mainPanel);
        Api.getChallengeDefinition(challengeDefId);
    }

    private void initData() {
        Intent i = getIntent();
        challengeDefId = i.getStringExtra("def_id");
        score = i.getIntExtra("score", 0);
        blob = i.getByteArrayExtra("blob");
        leaderboardId = i.getStringExtra("leaderboard_id");
        competitors = new ArrayList();
        friends = new ArrayList();
        neighbors = new ArrayList();
        selectedPlayers = new HashMap();
        avatarBitmaps = new HashMap();
        tabMode = 1;
        // Downloaded avatars are signalled by this broadcast to ImageDownloadReceiver.
        IntentFilter iFilter = new IntentFilter("com.wiyun.game.IMAGE_DOWNLOADED");
        registerReceiver(imageReceiver, iFilter);
        EventBus.getInstance().addListener(this);
    }

    public void onClick(View view) {
        final int id = view.getId();
        if (id == Res.getId("wy_b_send")) {
            // Checks run in order: at least one recipient, then the bet against the challenge's
            // minimum bid, then total cost against the user's honor.
            if (selectedPlayers.isEmpty()) {
                Toast.makeText(this, Res.getStringId("wy_toast_select_one_friend_at_least"), Toast.LENGTH_SHORT).show();
            } else if (bet < challengeInfo.getMinBid()) {
                Toast.makeText(this, Res.getStringId("wy_toast_challenge_require_bid"), Toast.LENGTH_SHORT).show();
            } else if (bet > 0 && bet * selectedPlayers.size() > WiGame.getCurrentUser().getHonor()) {
                Toast.makeText(this, String.format(Res.getString("wy_toast_point_is_not_enough"), bet * selectedPlayers.size()), Toast.LENGTH_SHORT).show();
            } else {
                StringBuilder sb = new StringBuilder();
                // Builds a comma-separated id list, e.g. ids a and b give "a,b" once the trailing
                // comma is removed.
                for (Object o : selectedPlayers.entrySet()) {
                    Map.Entry e = (Map.Entry) o;
                    sb.append(e.getKey()).append(',');
                }
                if (sb.length() > 0)
                    sb.deleteCharAt(sb.length() - 1);
                // The result comes back as event 56, which closes the activity on success or
                // re-enables the panel on failure.
                progressPanel.setVisibility(View.VISIBLE);
                ImageLoader.disableChildren(mainPanel);
                Api.sendChallenge(challengeInfo.getId(), messageInput.getText().toString().trim(), sb.toString(),
                        score, bet, blob);
            }
        } else if (id == Res.getId("wy_b_bet")) {
            // Request code 1 is matched in onActivityResult, which reads the chosen bet from the
            // "value" extra.
            Intent intent = new Intent(this, BidPicker.class);
            intent.putExtra("min", challengeInfo.getMinBid());
            intent.putExtra("max", challengeInfo.getMaxBid());
            intent.putExtra("init", bet);
            startActivityForResult(intent, 1);
        } else if (id == Res.getId("wy_b_close")) {
            finish();
        } else if (id == Res.getId("wy_tab") || id == Res.getId("wy_tab2") || id == Res.getId("wy_tab3")) {
            // Clicking the already-selected tab does nothing, so it never triggers a second fetch.
            if (!view.isSelected()) {
                tabFriends.setSelected(false);
                tabNeighbors.setSelected(false);
                tabCompetitors.setSelected(false);
                view.setSelected(true);
                if (id == Res.getId("wy_tab")) {
                    tabMode = 1;
                    refreshList();
                } else if (id == Res.getId("wy_tab2")) {
                    // Without a location no fetch is made, and getItemAt shows the cannot-locate
                    // message as the help row.
                    if (!neighborsLoaded && Connectivity.hasLocation()) {
                        progressPanel.setVisibility(View.VISIBLE);
                        ImageLoader.disableChildren(mainPanel);
                        // First page: offset 0, 25 users; later pages come from loadMoreNeighbors.
                        requestId = Api.fetchNearbyUsers(WiGame.getLatitude(), WiGame.getLongitude(), 0, 25);
                    }
                    tabMode = 2;
                    // The list is refreshed at once, so the new tab shows its help row while its
                    // data is still loading.
                    refreshList();
                } else {
                    if (!competitorsLoaded) {
                        progressPanel.setVisibility(View.VISIBLE);
                        ImageLoader.disableChildren(mainPanel);
                        // Competitors are looked up on the leaderboard around the player's own
                        // score.
                        requestId = Api.getCompetitors(leaderboardId, score);
                    }
                    tabMode = 3;
                    refreshList();
                }
            }
        }
    }

    public void onFocusChange(View view, boolean hasFocus) {
        // Selecting the whole text on focus lets typing replace the current message.
        if (hasFocus)
            messageInput.selectAll();
    }

    protected void onListItemClick(ListView l, View v, int position, long id) {
        // Help rows fall through with no action; user rows toggle membership in selectedPlayers by
        // id.
        switch (getItemType(position)) {
            case ChallengeAdapter.TYPE_FRIEND:
            case ChallengeAdapter.TYPE_COMPETITOR:
            case ChallengeAdapter.TYPE_NEIGHBOR:
                UserInfo user = (UserInfo) getItemAt(position);
                if (selectedPlayers.containsKey(user.getId())) {
                    selectedPlayers.remove(user.getId());
                } else {
                    selectedPlayers.put(user.getId(), user);
                }
                refreshList();
                break;
            case ChallengeAdapter.TYPE_LOAD_MORE:
                loadMoreNeighbors();
                break;
        }
    }

    /**
     * Tabs 1 and 3 have one row kind plus the help row; on tab 2 the position equal to the list
     * size is the load-more row, e.g. with 3 neighbors position 3 is load-more.
     */
    final int getItemType(int position) {
        if (tabMode == 1) {
            return friends.isEmpty() ? ChallengeAdapter.TYPE_HELP
                    : ChallengeAdapter.TYPE_FRIEND;
        } else if (tabMode == 2) {
            if (neighbors.isEmpty()) {
                return ChallengeAdapter.TYPE_HELP;
            }
            return position < neighbors.size() ? ChallengeAdapter.TYPE_NEIGHBOR
                    : ChallengeAdapter.TYPE_LOAD_MORE;
        }
        return competitors.isEmpty() ? ChallengeAdapter.TYPE_HELP
                : ChallengeAdapter.TYPE_COMPETITOR;
    }

    /**
     * Returns a UserInfo for user rows and a message String for the help row; the load-more row
     * yields null.
     */
    Object getItemAt(int position) {
        if (tabMode == 1) {
            return friends.isEmpty() ? Res.getString("wy_send_challenge_label_you_have_no_friends") :
                    friends.get(position);
        } else if (tabMode == 2) {
            return neighbors.isEmpty() ? getString(
                    Connectivity.hasLocation() ?
                            Res.getStringId("wy_send_challenge_label_no_neighbors")
                            : Res.getStringId("wy_send_challenge_label_cannot_locate_myself")) :
                    position < neighbors.size() ?
                            neighbors.get(position) : null;
        }
        return competitors.isEmpty() ? Res.getString("wy_label_no_competitor_found")
                : competitors.get(position);
    }

    /**
     * Only does something once bindViews has set the adapter.
     */
    final void refreshList() {
        ListAdapter a = getListAdapter();
        if (a != null) {
            ((BaseAdapter) a).notifyDataSetChanged();
        }
    }

    protected void onDestroy() {
        // Detaches the adapter and stops receiving broadcasts and game events before the cached
        // avatars are recycled and cleared.
        setListAdapter(null);
        unregisterReceiver(imageReceiver);
        EventBus.getInstance().removeListener(this);
        recycleBitmaps();
        WiGame.onActivityDestroyed();
        super.onDestroy();
    }

    /**
     * Skips null and already recycled entries, then clears the map.
     */
    private void recycleBitmaps() {
        for (Object o : avatarBitmaps.values()) {
            Bitmap bmp = (Bitmap) o;
            if (bmp != null && !bmp.isRecycled())
                bmp.recycle();
        }
        avatarBitmaps.clear();
    }

    private void loadMoreNeighbors() {
        // Only fetches when the server reported more neighbors than are held, e.g. 25 held of 60
        // requests 25 more starting at offset 25; the result is appended by event 26.
        if (totalNeighbors > neighbors.size() && Connectivity.hasLocation()) {
            int offset = neighbors.size();
            progressPanel.setVisibility(View.VISIBLE);
            ImageLoader.disableChildren(mainPanel);
            requestId = Api.fetchNearbyUsers(WiGame.getLatitude(), WiGame.getLongitude(), offset, 25);
        }
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1://select bid
                if (resultCode == Activity.RESULT_OK) {
                    // A cancelled picker leaves the previous bet unchanged.
                    bet = data.getIntExtra("value", 0);
                    scoreAndBet.setText(String.format(Res.getString("wy_label_score_is_x_bet_is_y"),
                            String.valueOf(score), bet));
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onGameEvent(final GameEvent e) {
        // UI work is posted through runOnUiThread; list contents are updated before the posted
        // refresh runs.
        switch (e.type) {
            // Events 55 and 56 are handled without checking requestId.
            case 55: // challenge definition
                if (e.failed) {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            Toast.makeText(SendChallenge.this, (String) e.data, Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    });
                } else {
                    // The friend fetch starts only after the definition arrives and takes the
                    // first 50 friends.
                    challengeInfo = (ChallengeInfo) e.data;
                    requestId = Api.getFriends(WiGame.getMyId(), 0, 50);
                    runOnUiThread(new Runnable() {
                        public void run() {
                            challengeName.setText(challengeInfo.getName());
                            scoreAndBet.setText(String.format(Res.getString("wy_label_score_is_x_bet_is_y"),
                                    String.valueOf(score), bet));
                        }
                    });
                }
                break;
            case 56: // challenge sent
                if (e.failed) {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            progressPanel.setVisibility(View.INVISIBLE);
                            ImageLoader.enableChildren(mainPanel);
                            Toast.makeText(SendChallenge.this, (String) e.data, Toast.LENGTH_SHORT).show();
                        }
                    });
                } else {
                    // On success a message with what code 10141 is sent to WiGame's handler before
                    // closing.
                    Message m = WiGame.getHandler().obtainMessage(10141);
                    WiGame.getHandler().sendMessage(m);
                    finish();
                }
                break;
            case 28: // friend list
                if (e.requestId == requestId) {
                    if (e.failed) {
                        runOnUiThread(new Runnable() {
                            public void run() {
                                Toast.makeText(SendChallenge.this, (String) e.data, Toast.LENGTH_SHORT).show();
                                finish();
                            }
                        });
                    } else {
                        // Results are appended, so friends only grow while the activity lives.
                        friends.addAll((List) e.data);
                        runOnUiThread(new Runnable() {
                            public void run() {
                                refreshList();
                                // If the current user's info is not yet loaded, the panel stays
                                // busy and a user-info request replaces requestId; event 19 then
                                // hides the panel.
                                if (WiGame.isUserInfoLoaded()) {
                                    progressPanel.setVisibility(View.INVISIBLE);
                                    ImageLoader.enableChildren(mainPanel);
                                } else {
                                    requestId = Api.getUserInfo(WiGame.getMyId());
                                }
                            }
                        });
                    }
                }
                break;
            case 26: // neighbor list
                if (e.requestId == requestId) {
                    if (e.failed) {
                        runOnUiThread(new Runnable() {
                            public void run() {
                                Toast.makeText(SendChallenge.this, (String) e.data, Toast.LENGTH_SHORT).show();
                                finish();
                            }
                        });
                    } else {
                        neighborsLoaded = true;
                        // The total is refreshed with every page, so the load-more row reflects
                        // the latest server count.
                        totalNeighbors = e.total;
                        neighbors.addAll((List) e.data);
                        runOnUiThread(new Runnable() {
                            public void run() {
                                refreshList();
                                if (WiGame.isUserInfoLoaded()) {
                                    progressPanel.setVisibility(View.INVISIBLE);
                                    ImageLoader.enableChildren(mainPanel);
                                } else {
                                    requestId = Api.getUserInfo(WiGame.getMyId());
                                }
                            }
                        });
                    }
                }
                break;
            case 27: // competitor list
                if (e.requestId == requestId) {
                    if (e.failed) {
                        runOnUiThread(new Runnable() {
                            public void run() {
                                Toast.makeText(SendChallenge.this, (String) e.data, Toast.LENGTH_SHORT).show();
                                finish();
                            }
                        });
                    } else {
                        competitorsLoaded = true;
                        competitors.addAll((List) e.data);
                        runOnUiThread(new Runnable() {
                            public void run() {
                                refreshList();
                                if (WiGame.isUserInfoLoaded()) {
                                    progressPanel.setVisibility(View.INVISIBLE);
                                    ImageLoader.enableChildren(mainPanel);
                                } else {
                                    requestId = Api.getUserInfo(WiGame.getMyId());
                                }
                            }
                        });
                    }
                }
                break;
            case 19: // user info
                // Only the user-info request made here hides the panel, and only that event gets
                // propagate set to false.
                if (requestId == e.requestId) {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            progressPanel.setVisibility(View.INVISIBLE);
                            ImageLoader.enableChildren(mainPanel);
                        }
                    });
                    e.propagate = false;
                }
                break;
        }
    }

    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        menu.add(0, 1, 0, Res.getStringId("wy_context_item_select_all"));
        menu.add(0, 2, 0, Res.getStringId("wy_context_item_deselect_all"));
    }

    public boolean onContextItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case 1:
                selectAll();
                return true;
            case 2:
                removeSelected();
                return true;
            default:
                return super.onContextItemSelected(item);
        }
    }

    /**
     * Deselects only the players listed on the current tab; selections made on other tabs remain.
     */
    private void removeSelected() {
        List players = null;
        switch (tabMode) {
            case 1:
                players = friends;
                break;
            case 2:
                players = neighbors;
                break;
            case 3:
                players = competitors;
                break;
        }
        for (Object o : players) {
            UserInfo userInfo = (UserInfo) o;
            selectedPlayers.remove(userInfo.getId());
        }
        refreshList();
    }

    /**
     * Adds every player of the current tab, keyed by id, so duplicates from other tabs overwrite
     * rather than add.
     */
    private void selectAll() {
        List players = null;
        switch (tabMode) {
            case 1:
                players = friends;
                break;
            case 2:
                players = neighbors;
                break;
            case 3:
                players = competitors;
                break;
        }
        for (Object o : players) {
            UserInfo userInfo = (UserInfo) o;
            selectedPlayers.put(userInfo.getId(), userInfo);
        }
        refreshList();
    }
}
