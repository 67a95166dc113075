/*
 * Reads a pending score from the launching intent, shows the player's name, avatar and formatted
 * score, then submits the score through Api and waits on the EventBus for the reply. onCreate runs
 * initialize before bindViews because bindViews reads pendingScore and bitmapCache. onPostCreate
 * sends the request and keeps its requestId, and onEvent acts only on type 17 events carrying that
 * id. Each reply posts work to the UI thread that fills rankView with a cached-score note, a best
 * score or today's rank, then swaps the progress panel for the main panel. onDestroy undoes the
 * listener, receiver and score cache, and recycles the avatar bitmaps.
 */
package com.wiyun.game;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.wiyun.game.event.EventBus;
import com.wiyun.game.event.EventListener;
import com.wiyun.game.event.GameEvent;
import com.wiyun.game.model.data.LeaderboardDef;
import com.wiyun.game.model.data.UserInfo;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Submits a pending score and shows the resulting rank or best score.
 */
public class SubmitScore extends Activity implements View.OnClickListener, EventListener {
    /**
     * Handed to ImageLoader.loadAvatar; recycleBitmaps casts every value to Bitmap, so only
     * Bitmaps may be stored here.
     */
    protected Map bitmapCache;

    View progressPanel;
    private TextView scoreView;
    ImageView portrait;
    private TextView usernameView;
    TextView rankView;
    ViewGroup mainPanel;
    /**
     * Holds the id returned by Api.submitScore, and stays 0 until onPostCreate runs.
     */
    private long requestId;
    private BroadcastReceiver imageReceiver = new ImageReceiver(this);

    private WiGame.PendingScore pendingScore;

    private void initialize() {
        // The extra must be present: bindViews and onPostCreate dereference pendingScore without a
        // null check.
        pendingScore = (WiGame.PendingScore) getIntent().getSerializableExtra("pending_score");

        // ScoreCache backs the best-score logic in onEvent for unique leaderboards, and onDestroy
        // clears it.
        ScoreCache.init(getFilesDir());
        bitmapCache = new HashMap();
        // Paired with removeListener in onDestroy; without that call the bus would keep delivering
        // events to a finished activity.
        EventBus.getInstance().addListener(this);

        IntentFilter filter = new IntentFilter("com.wiyun.game.IMAGE_DOWNLOADED");
        // Paired with unregisterReceiver in onDestroy.
        registerReceiver(imageReceiver, filter);
    }

    private void bindViews() {
        progressPanel = findViewById(Res.getId("wy_ll_progress_panel"));
        mainPanel = (ViewGroup) findViewById(Res.getId("wy_ll_main_panel"));

        portrait = (ImageView) findViewById(Res.getId("wy_iv_portrait"));
        usernameView = (TextView) findViewById(Res.getId("wy_tv_username"));
        scoreView = (TextView) findViewById(Res.getId("wy_tv_score"));
        rankView = (TextView) findViewById(Res.getId("wy_tv_rank"));

        usernameView.setText(WiGame.getMyName());
        // When the leaderboard is not found, or is not time-based, the raw integer score is shown.
        LeaderboardDef def = LeaderboardRegistry.find(pendingScore.leaderboardId);
        if (def != null) {
            if (def.isTime()) {
                // Time scores are in milliseconds. 125340 gives t=125, min=2, sec=5, msec=340 and
                // shows "2:05.340"; 45000 shows "45"; 120000 shows "2:00".
                int t = pendingScore.score / 1000;
                int min = t / 60;  // minute
                int sec = t % 60;
                if (pendingScore.score % 1000 == 0) {
                    if (min == 0) {
                        scoreView.setText(String.valueOf(sec));
                    } else {
                        scoreView.setText(String.format("%d:%02d", min, sec));
                    }
                } else {
                    int msec = pendingScore.score % 1000;
                    if (min == 0) {
                        scoreView.setText(String.format("%d.%03d", sec, msec));
                    } else {
                        scoreView.setText(String.format("%d:%02d.%03d", min, sec, msec));
                    }
                }
            } else {
                scoreView.setText(String.valueOf(pendingScore.score));
            }
        } else {
            scoreView.setText(String.valueOf(pendingScore.score));
        }

        UserInfo me = WiGame.getCurrentUser();
        // The avatar key is "p_" plus the user id.
        portrait.setImageBitmap(ImageLoader.loadAvatar(bitmapCache, false, ImageLoader.avatarKey("p_", me.getId()), me.getAvatarUrl(), me.isFemale()));
        ((Button) findViewById(Res.getId("wy_b_close"))).setOnClickListener(this);
        ((Button) findViewById(Res.getId("wy_b_open_leaderboard"))).setOnClickListener(this);
    }

    /**
     * Clearing the map after recycling keeps a recycled bitmap from being handed out again;
     * onDestroy clears the portrait first so it never draws a recycled bitmap.
     */
    private void recycleBitmaps() {
        if (bitmapCache != null) {
            Iterator itr = bitmapCache.values().iterator();
            while (itr.hasNext()) {
                Bitmap bmp = (Bitmap) itr.next();
                if (bmp != null && !bmp.isRecycled()) {
                    bmp.recycle();
                }
            }
            bitmapCache.clear();
        }
    }

    @Override
    public void onEvent(final GameEvent event) {
        switch (event.type) {
            case 17:
                // Replies to other requests are ignored.
                if (event.requestId != requestId) {
                    break;
                }
                event.consumed = false;
                // On failure no score or rank is shown, only the cached-score label.
                if (event.failed) {
                    runOnUiThread(new Runnable() {

                        public void run() {
                            rankView.setText(Res.getString("wy_label_your_score_cached"));
                            progressPanel.setVisibility(View.INVISIBLE);
                            ImageLoader.show(mainPanel);
                        }
                    });
                    break;
                }
                // For unique leaderboards the higher of the reported and cached scores wins:
                // reported 800 with cached 950 shows 950, while reported 1000 with cached 950
                // stores and shows 1000. If the leaderboard is unknown, rankView keeps its text
                // and only the panels switch.
                if (event.rank == 0) {  // no rank, show the best score instead
                    runOnUiThread(new Runnable() {

                        public void run() {
                            String leaderboardId = event.getString("leaderboard_id");
                            int score = ImageLoader.toInt(event.getString("score"));
                            LeaderboardDef def = LeaderboardRegistry.find(leaderboardId);
                            if (def != null && (def.isUnique())) {
                                int oldScore = ScoreCache.get(leaderboardId);
                                if (score > oldScore) {
                                    ScoreCache.put(leaderboardId, score);
                                } else {
                                    score = oldScore;
                                }
                            }
                            if (def != null) {
                                if (def.isTime()) {
                                    // Unlike bindViews, this always uses min:sec.msec, so 45000
                                    // shows as "0:45.000".
                                    int msec = score % 1000;
                                    int t = score / 1000;
                                    int min = t / 60;  // minute
                                    int sec = t % 60;
                                    String newScore = String.format("%d:%02d.%03d", min, sec, msec);
                                    rankView.setText(String.format(Res.getString("wy_label_your_best_score_is_x"), newScore));
                                } else {
                                    rankView.setText(String.format(Res.getString("wy_label_your_best_score_is_x"), String.valueOf(score)));
                                }
                            }
                            progressPanel.setVisibility(View.INVISIBLE);
                            ImageLoader.show(mainPanel);
                        }
                    });
                } else {
                    runOnUiThread(new Runnable() {

                        public void run() {
                            String leaderboardId = event.getString("leaderboard_id");
                            int score = ImageLoader.toInt(event.getString("score"));
                            LeaderboardDef def = LeaderboardRegistry.find(leaderboardId);
                            if (def != null && (def.isUnique()) && score > ScoreCache.get(leaderboardId)) {
                                ScoreCache.put(leaderboardId, score);
                            }
                            // Here the cache is only raised, never read back, and the rank from
                            // the event is shown instead of a score.
                            rankView.setText(String.format(Res.getString("wy_label_your_today_rank_is_x"), event.rank));
                            progressPanel.setVisibility(View.INVISIBLE);
                            ImageLoader.show(mainPanel);
                        }
                    });
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Ids come from Res.getId at runtime, so they are compared with if/else rather than a
        // switch.
        if (id == Res.getId("wy_b_close")) {
            finish();
        } else if (id == Res.getId("wy_b_open_leaderboard")) {
            // Opens the leaderboard the score was submitted to, then closes this screen.
            WiGame.openLeaderboard(pendingScore.leaderboardId);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(WiGame.screenOrientation);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(Res.getLayout("wy_activity_submit_score"));
        initialize();
        // initialize must run before bindViews, which uses pendingScore and bitmapCache.
        bindViews();
    }

    @Override
    protected void onDestroy() {
        // The portrait is cleared before recycleBitmaps so it does not keep a bitmap that is about
        // to be recycled.
        EventBus.getInstance().removeListener(this);
        unregisterReceiver(imageReceiver);
        ScoreCache.clear();
        portrait.setImageBitmap(null);
        recycleBitmaps();
        super.onDestroy();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Shows the progress panel and hides the main panel until onEvent handles the reply.
        progressPanel.setVisibility(View.VISIBLE);
        ImageLoader.hide(mainPanel);
        requestId = Api.submitScore(pendingScore.leaderboardId, pendingScore.score, pendingScore.timestamp, pendingScore.gameId, pendingScore.checksum, pendingScore.sessionId);
    }

}
