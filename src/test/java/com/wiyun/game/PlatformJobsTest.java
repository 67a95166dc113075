/*
 * Runs the frog game against local servers and drives the platform's score submission, coin
 * purchase, login and account switching screens the way the game opens them. start() brings the
 * servers up, turns RemoteSync off and waits for the platform to log in. next() builds the
 * activity the last startActivity asked for, so it must follow the click or message that launched
 * that screen. await polls while idling the main looper, so posted callbacks and event deliveries
 * run. resumeSync turns RemoteSync back on after every test.
 */
package com.wiyun.game;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.ralterex.frog.FrogActivity;
import com.ralterex.frog.SelectActivity;
import com.ralterex.frog.data.GameData;
import com.ralterex.network.RemoteSync;
import com.wiyun.game.event.EventBus;
import com.wiyun.game.event.GameEvent;
import com.wiyun.game.model.data.LeaderboardDef;

import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import stand.PortalServer;
import stand.Servers;

/** The platform's score, purchase and account jobs, started from the game as it starts them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // as the start draws
public class PlatformJobsTest {
	/**
	 * The running game, set by start() and used to reach its message handler and buttons.
	 */
	FrogActivity game;

	ActivityController<FrogActivity> start() throws Exception {
		Servers.start();
		// Off during the test; resumeSync turns it back on even when a test fails.
		RemoteSync.syncEnabled = false;
		ActivityController<FrogActivity> c = Robolectric.buildActivity(FrogActivity.class).setup();
		game = c.get();
		// Every job below needs the platform logged in first.
		await(WiGame::isLoggedIn);
		return c;
	}

	@After
	public void resumeSync() {
		RemoteSync.syncEnabled = true;
	}

	static void await(BooleanSupplier done) throws InterruptedException {
		// Up to 200 polls at 50 ms, about 10 seconds.
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.getAsBoolean());
	}

	/** The screen the last startActivity asked for, created and shown. */
	<T extends Activity> ActivityController<T> next(Class<T> screen) {
		// Takes the intent the application recorded last and fails if it is not for the expected
		// screen.
		Intent i = shadowOf(game.getApplication()).getNextStartedActivity();
		assertEquals(screen.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(screen, i).setup();
	}

	static String text(Activity a, String id) {
		return ((TextView) a.findViewById(Res.getId(id))).getText().toString();
	}

	@Test
	public void leavingPlaySubmitsScoreAndShowsRankThenBest() throws Exception {
		start();
		GameData.setScores(700);
		// Message 302 to the game's handler is expected to start SubmitScore with the score of 700
		// set above.
		game.messageHandler.sendEmptyMessage(302);
		shadowOf(Looper.getMainLooper()).idle();
		SubmitScore s = next(SubmitScore.class).get();
		await(() -> text(s, "wy_tv_rank").matches("Your rank today is \\d+"));
		assertEquals("700", text(s, "wy_tv_score"));
		GameEvent foreign = new GameEvent(17, -1); // another request's answer is not this screen's
		// A failed type-17 event with request id -1 must leave the rank text alone, so SubmitScore
		// matches answers by request id as well as by type.
		foreign.failed = true;
		EventBus.getInstance().post(foreign);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(text(s, "wy_tv_rank").startsWith("Your rank"));

		GameData.setScores(300); // not a new best: the best score is shown instead of a rank
		game.messageHandler.sendEmptyMessage(302);
		shadowOf(Looper.getMainLooper()).idle();
		SubmitScore s2 = next(SubmitScore.class).get();
		// 700 remains the best, so the second screen shows it instead of a rank.
		await(() -> text(s2, "wy_tv_rank").equals("Your best score is 700"));
		s2.findViewById(Res.getId("wy_b_open_leaderboard")).performClick();
		Intent map = shadowOf(game.getApplication()).getNextStartedActivity();
		assertEquals(UserMap.class.getName(), map.getComponent().getClassName());
		// The leaderboard button opens UserMap with mode 4 in its intent.
		assertEquals(4, map.getIntExtra("mode", 0));
	}

	@Test
	public void timeScoreAndBestTimeShowPaddedFields() throws Exception {
		Portal.start();
		// A board whose data_format is T shows its scores as times.
		LeaderboardRegistry.add(LeaderboardDef.fromJson(new JSONObject().put("id", "LAP").put("data_format", "T")));
		WiGame.PendingScore ps = new WiGame.PendingScore();
		ps.leaderboardId = "LAP";
		ps.score = 83050; // 1 min 23 s 50 ms
		SubmitScore[] s = new SubmitScore[1];
		GameEvent refused = Portal.answer(17, () -> { // the portal has no such board; its answer carries the id
			s[0] = Robolectric.buildActivity(SubmitScore.class, new Intent(RuntimeEnvironment.getApplication(),
					SubmitScore.class).putExtra("pending_score", ps)).setup().get();
			return 0;
		});
		// 83050 ms is shown as minutes, two-digit seconds and three-digit milliseconds: 1:23.050.
		assertEquals("1:23.050", text(s[0], "wy_tv_score"));
		GameEvent best = new GameEvent(17, refused.requestId); // not a new best; the best is 1 min 5 s 50 ms
		// The event names the board and its best score; 65050 is formatted the same way, giving
		// 1:05.050. It is checked right after post with no looper idle.
		best.values = Map.of("leaderboard_id", "LAP", "score", 65050);
		EventBus.getInstance().post(best);
		assertEquals("Your best score is 1:05.050", text(s[0], "wy_tv_rank"));
	}

	ActivityController<ChargeBuy> openShopAndBuyFirstPack() throws Exception {
		// Message 52 opens SelectActivity, whose grid's first item is the coin pack bought here.
		game.messageHandler.sendEmptyMessage(52);
		shadowOf(Looper.getMainLooper()).idle();
		Activity shop = next(SelectActivity.class).get();
		((GridView) ((ViewGroup) shop.findViewById(android.R.id.content)).getChildAt(0)).performItemClick(null, 0, 0);
		ActivityController<ChargeBuy> c = next(ChargeBuy.class);
		ShadowWebView page = shadowOf(c.get().webView);
		// ChargeBuy loads the charges page for item frog_coin_100, count 1.
		assertTrue(page.getLastLoadedUrl().endsWith("example:53771/wiapi/charges?item_alias=frog_coin_100&item_count=1"));
		// what the charges page does first: open the purchase through the bridge
		c.get().ajax("/charges/create", "post", "item_alias=frog_coin_100&item_count=1", "created", "true");
		// ajax answers the page by loading a javascript:wigame_response call with the callback
		// name, HTTP status and JSON body; status 200 means the purchase was created.
		await(() -> page.getLastLoadedUrl().startsWith("javascript:wigame_response('created',200,{"));
		return c;
	}

	@Test
	public void coinPackIsAddedOnlyOncePaid() throws Exception {
		start().pause().stop().destroy(); // the game closed, then started again in the same process
		start();
		// Gold before buying: it must stay the same after the refused payment and grow by 100
		// after the paid one.
		int gold = GameData.getGold();
		ActivityController<ChargeBuy> c = openShopAndBuyFirstPack();
		ShadowWebView page = shadowOf(c.get().webView);
		// The transaction id is taken from the create answer's JSON, and the pay call sends it
		// back.
		Matcher tx = Pattern.compile("transaction_id\":(\\d+)").matcher(page.getLastLoadedUrl());
		assertTrue(tx.find());
		c.get().ajax("/charges/pay", "post", "transaction_id=" + tx.group(1), "paid", "true");
		// Status 402 marks the refused payment; the same refusal text goes to the page and to an
		// alert dialog.
		await(() -> page.getLastLoadedUrl().startsWith("javascript:wigame_response('paid',402,"));
		String refusal = "The payment was not completed."; // the refusal's message, shown and handed to the page
		assertEquals("javascript:wigame_response('paid',402,'" + refusal + "')", page.getLastLoadedUrl());
		assertEquals(refusal, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		c.get().findViewById(Res.getId("wy_b_close")).performClick();
		// Closing and destroying ChargeBuy reports the failed purchase to the game as a toast, and
		// no gold is added.
		c.destroy();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("购买1份失败", ShadowToast.getTextOfLatestToast());
		assertEquals(gold, GameData.getGold());

		ActivityController<ChargeBuy> paid = openShopAndBuyFirstPack();
		// This time the pack is marked paid on the portal before ChargeBuy checks.
		PortalServer.markPaid("frog_coin_100");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5)); // ChargeBuy asks what was bought
		await(() -> "Payment succeeded".equals(ShadowToast.getTextOfLatestToast()));
		paid.get().findViewById(Res.getId("wy_b_close")).performClick();
		paid.destroy();
		shadowOf(Looper.getMainLooper()).idle();
		// Only the paid pack adds its 100 gold, and a toast reports the purchase.
		assertEquals(gold + 100, GameData.getGold());
		assertEquals("已购买1份", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Fills in the name and password fields and taps OK; Login and UseAnotherAccount share these
	 * view ids.
	 */
	void fillIn(Activity login, String name, String password) {
		((EditText) login.findViewById(Res.getId("wy_et_username"))).setText(name);
		((EditText) login.findViewById(Res.getId("wy_et_password"))).setText(password);
		login.findViewById(Res.getId("wy_b_ok")).performClick();
	}

	@Test
	public void platformButtonCreatesThenSwitchesAccounts() throws Exception {
		start();
		// The account name includes the guest's id, so each guest gets a different name.
		String guest = WiGame.getMyId(), name = "frogfan" + guest;
		game.wigameButton.performClick();
		SwitchAccount first = next(SwitchAccount.class).get();
		await(first::isFinishing); // no account on this device yet: on to Login
		Login login = next(Login.class).get();
		fillIn(login, name, "pw");
		await(login::isFinishing);
		// Once Login finishes, the platform's name is the new account's.
		assertEquals(name, WiGame.getMyName());

		Api.loginAccount(guest); // back to the guest, then pick the account from the list
		await(() -> WiGame.getMyId().equals(guest));
		game.wigameButton.performClick();
		ActivityController<SwitchAccount> sc = next(SwitchAccount.class);
		SwitchAccount list = sc.get();
		// The list holds exactly the one account made above.
		await(() -> list.getListView().getCount() == 1);
		assertEquals(name, ((TextView) list.getListView().getAdapter().getView(0, null, null)
				.findViewById(Res.getId("wy_tv_name"))).getText().toString());
		// Tapping the row switches to that account and finishes the list.
		list.getListView().performItemClick(null, 0, 0);
		await(list::isFinishing);
		assertEquals(name, WiGame.getMyName());
		assertTrue(WiGame.isLoggedIn());
		sc.destroy();
	}

	@Test
	public void wrongPasswordIsRefusedAndReported() throws Exception {
		start();
		PortalServer.createAccount("pondking", "secret"); // made on another phone
		boolean[] failed = new boolean[1];
		// Records the failure callback the platform gives its registered clients.
		WiGameClient client = new WiGameClient() {
			public void wyLogInFailed() {
				failed[0] = true;
			}
		};
		WiGame.addWiGameClient(client);
		String guest = WiGame.getMyName();
		game.wigameButton.performClick();
		SwitchAccount first = next(SwitchAccount.class).get();
		await(first::isFinishing); // only the guest on this phone: on to Login, and from there to the account
		Login login = next(Login.class).get();
		login.findViewById(Res.getId("wy_b_use_another_account")).performClick();
		// Tapping use-another-account finishes Login at once.
		assertTrue(login.isFinishing());
		UseAnotherAccount other = next(UseAnotherAccount.class).get();
		// UseAnotherAccount is told it came from Login and hides its own use-another-account
		// button.
		assertTrue(other.getIntent().getBooleanExtra("from_login", false));
		assertEquals(View.GONE, other.findViewById(Res.getId("wy_b_use_another_account")).getVisibility());
		fillIn(other, "pondking", "guess");
		// A wrong password shows a toast, calls wyLogInFailed, keeps the screen open and leaves
		// the guest logged in.
		await(() -> "Wrong name or password.".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(failed[0]);
		assertFalse(other.isFinishing());
		assertEquals(guest, WiGame.getMyName());
		fillIn(other, "pondking", "secret");
		await(other::isFinishing);
		assertEquals("pondking", WiGame.getMyName());
		// Removed so this client does not receive callbacks from later tests.
		WiGame.removeWiGameClient(client);
	}
}
