/*
 * Drives the SendChallenge activity through Robolectric against the accounts and challenges kept
 * in PortalServer. Before each test, two friends of the current user are added, and the screen is
 * opened for challenge frog_duel with score 500 on LEADERBOARD_ID. The first test checks the
 * selection and honor rules before a challenge goes out. The second checks the paging of neighbors
 * and a competitor row. The click helper waits for the progress panel to hide after each request,
 * and pickBet runs a BidPicker and hands its result back to the screen.
 */
package com.wiyun.game;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.wiyun.game.model.data.UserInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stand.PortalServer;

/** SendChallenge with its BidPicker against the portal stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // as the start draws
public class SendChallengeTest {
    /**
     * The activity under test, built again for each test by open.
     */
    SendChallenge s;
    /**
     * Ids that PortalServer assigned to the two players added in open.
     */
    String fred, gus;

    /**
     * Finds the loaded friend with this account id; get throws when that friend is not in the
     * list, which fails the test.
     */
    Object friend(String id) {
        return s.friends.stream().filter(u -> id.equals(((UserInfo) u).getId())).findFirst().get();
    }

    @Before
    public void open() throws Exception {
        Portal.start();
        // fred has a best score of 480 on the first leaderboard. gus passes -1, so addPlayer
        // stores no score for him, and he stays out of rankings and competitors.
        fred = PortalServer.addPlayer("fred", 31.3, 121.5, 480, WiGame.getMyId());
        gus = PortalServer.addPlayer("gus", 31.4, 121.5, -1, WiGame.getMyId());
        // The definition id and leaderboard id match the entries PortalServer publishes in
        // CHALLENGES and LEADERBOARDS.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), SendChallenge.class).putExtra("def_id", "frog_duel")
                .putExtra("score", 500).putExtra("leaderboard_id", "LEADERBOARD_ID");
        s = Robolectric.buildActivity(SendChallenge.class, i).setup().get();
    }

    /**
     * Clicks the view with this resource name, then waits until the progress panel is invisible,
     * so assertions see the state after the request the click started.
     */
    void click(String id) throws Exception {
        s.findViewById(Res.getId(id)).performClick();
        Portal.waitFor(() -> s.progressPanel.getVisibility() == View.INVISIBLE);
    }

    /**
     * Builds the picker from the intent the screen started, sets the seek bar to progress and
     * confirms. It then passes the picker's result code and intent to s through receiveResult, as
     * a finished startActivityForResult would.
     */
    void pickBet(Intent picker, int progress) {
        BidPicker b = Robolectric.buildActivity(BidPicker.class, picker).setup().get();
        ((SeekBar) b.findViewById(Res.getId("wy_sb_bid"))).setProgress(progress);
        b.findViewById(Res.getId("wy_b_ok")).performClick();
        shadowOf(s).receiveResult(picker, shadowOf(b).getResultCode(), shadowOf(b).getResultIntent());
    }

    @Test
    public void sendsChallengeToSelectedFriendWithinHonor() throws Exception {
        // The name shown is the one PortalServer's challenges/definition gives for frog_duel.
        Portal.waitFor(() -> s.progressPanel.getVisibility() == View.INVISIBLE);
        assertEquals("Frog duel", s.challengeName.getText().toString());
        click("wy_b_send");
        // With no player selected, the send is stopped on the client with a toast.
        assertEquals("Select at least one player.", ShadowToast.getTextOfLatestToast());

        // A row click toggles that friend's selection by its index in friends; here both friends
        // become selected.
        s.getListView().performItemClick(null, s.friends.indexOf(friend(fred)), 0);
        s.getListView().performItemClick(null, s.friends.indexOf(friend(gus)), 0);
        click("wy_b_bet");
        Intent picker = shadowOf(s).getNextStartedActivity();
        // max is the definition's max bid, 100 in PortalServer.CHALLENGES.
        assertEquals(100, picker.getIntExtra("max", 0));
        // the picker keeps the bet within min and max
        BidPicker b = Robolectric.buildActivity(BidPicker.class, new Intent(picker).putExtra("init", 150)).setup().get();
        // An initial 150 is above max 100, so the picker shows 100.
        assertEquals("100", ((TextView) b.findViewById(Res.getId("wy_tv_bid"))).getText().toString());

        pickBet(picker, 60); // the opening honor, 100, covers 60 for one player but not for two
        assertEquals("Score: 500, bet: 60", s.scoreAndBet.getText().toString());
        click("wy_b_send");
        // 60 for each of two players is 120, more than the opening honor of 100, so nothing is
        // sent.
        assertEquals("You need 120 honor for this bet.", ShadowToast.getTextOfLatestToast());

        // A second click on gus clears him and leaves only fred, so the bet costs 60, within the
        // 100 honor.
        s.getListView().performItemClick(null, s.friends.indexOf(friend(gus)), 0);
        // This does not use click(): the screen finishes after a successful send, so the wait is
        // on isFinishing.
        s.findViewById(Res.getId("wy_b_send")).performClick();
        Portal.waitFor(s::isFinishing);
        // Exactly one challenge left the current user: to fred, with score 500 and bet 60.
        assertTrue(PortalServer.sentChallenges().contains(WiGame.getMyId() + ">" + fred + ":frog_duel:500:60"));
        assertEquals(1, PortalServer.sentChallenges().stream().filter(c -> c.startsWith(WiGame.getMyId() + ">")).count());
    }

    @Test
    public void neighborsPageWithLoadMoreAndCompetitorsTab() throws Exception {
        // Thirty players with no score and no friend link, spaced 0.001 apart in latitude from
        // 31.2, give users/nearby more than one page to sort.
        for (int i = 0; i < 30; i++) {
            PortalServer.addPlayer("n" + i, 31.2 + i / 1000.0, 121.4, -1, null);
        }
        Portal.waitFor(() -> s.progressPanel.getVisibility() == View.INVISIBLE);
        click("wy_tab2");
        // The first page holds 25 neighbors.
        assertEquals(25, s.neighbors.size());
        // One row more than the neighbors: index 25 is the load-more row.
        assertEquals(26, s.getListAdapter().getCount());
        assertEquals(ChallengeAdapter.TYPE_LOAD_MORE, s.getItemType(25));

        // Clicking the load-more row asks for the next page. The wait ends once the list grows
        // past 25.
        s.getListView().performItemClick(null, 25, 0);
        Portal.waitFor(() -> s.neighbors.size() > 25);
        // Two pages of 25 make 50, or fewer when the portal reports a smaller total.
        assertEquals(Math.min(50, s.totalNeighbors), s.neighbors.size());
        double last = 0; // nearest first, from where this player is
        for (Object o : s.neighbors) {
            // Each neighbor's distance from 31.23, 121.47 must be at least the one before.
            double d = Math.hypot(((UserInfo) o).getLatitude() - 31.23, ((UserInfo) o).getLongitude() - 121.47);
            assertTrue(d >= last);
            last = d;
        }
        click("wy_tab3");
        // fred qualifies as a competitor: score 500 gives scores/competitors a window of max(100,
        // 500/5) = 100, and |480 - 500| = 20.
        int row = s.competitors.indexOf(s.competitors.stream().filter(u -> fred.equals(((UserInfo) u).getId())).findFirst().get());
        // Builds fred's row straight from the adapter, without a layout pass.
        View shown = s.getListAdapter().getView(row, null, s.getListView());
        assertEquals("Best score: 480", ((TextView) shown.findViewById(Res.getId("wy_text3"))).getText().toString());
    }
}
