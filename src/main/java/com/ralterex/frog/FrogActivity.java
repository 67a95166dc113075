package com.ralterex.frog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.ralterex.frog.data.GameData;
import com.ralterex.frog.data.GameSaver;
import com.ralterex.frog.pond.GameScene;
import com.ralterex.media.ImageScaler;
import com.ralterex.media.ResourceArchive;
import com.ralterex.network.RemoteSync;
import com.ralterex.network.ServerClient;
import com.velbedor.ad.AdManager;
import com.wiyun.game.WiGame;

import org.loon.framework.android.game.b.a.GameView;

/**
 * The game's start: loads the resource archive, settings and saved data, hosts the screens (first
 * MenuScreen2) in a GameView and handles the messages of MessageHandler.
 */
public class FrogActivity extends Activity {
	public static FrogActivity instance;

	public static int screenWidth;

	public static int screenHeight;

	private static ImageScaler resourceManager;

	public MessageHandler messageHandler;

	public GameData gameData;

	public MediaPlayer bgMusic;

	boolean musicEnabled;

	public Toast toast;

	public AdManager adManager;

	boolean adReady;

	public boolean adShown;

	public Button wigameButton;

	public long startTime;

	public GameView gameView;

	private PurchaseCallback purchaseCallback;

	public static FrogActivity getInstance() {
		return instance;
	}

	public static ImageScaler getResourceManager() {
		return resourceManager;
	}

	public static int getScreenWidth() {
		return screenWidth;
	}

	public static int getScreenHeight() {
		return screenHeight;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		WiGame.init(this);
		purchaseCallback = new PurchaseCallback(this);
		WiGame.addWiGameClient(purchaseCallback);
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;
		resourceManager = new ImageScaler(screenWidth, screenHeight);
		ResourceArchive.loadIndex(this);

		messageHandler = new MessageHandler(this);
		gameData = new GameData();
		GameData.init(this);
		musicEnabled = GameData.isMusicOn();
		GameSaver.load(this);
		startTime = System.currentTimeMillis();

		FrameLayout layout = new FrameLayout(this);
		gameView = new GameView(this, screenWidth, screenHeight);
		layout.addView(gameView, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		adManager = new AdManager(this);
		adManager.getContainer().setVisibility(View.INVISIBLE);
		layout.addView(adManager.getContainer(), new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
		adManager.startTimer();
		wigameButton = new Button(this);
		wigameButton.setText(R.string.wigame_button);
		wigameButton.setOnClickListener(new ShowGameUiListener(this));
		wigameButton.setVisibility(View.GONE);
		layout.addView(wigameButton, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
				Gravity.TOP | Gravity.RIGHT));
		setContentView(layout);

		bgMusic = MediaPlayer.create(this, R.raw.music);
		new BgMusicThread(this).start();

		gameView.setScreen(new MenuScreen2());

		ServerClient serverClient = new ServerClient(this, messageHandler);
		serverClient.checkForUpdate();
		serverClient.reportDevice();
		serverClient.fetchAdConfig();
		serverClient.fetchNotification();
		RemoteSync.startLogin();
		RemoteSync.startPeriodicSync();
		RemoteSync.startConfigFetch();
	}

	@Override
	protected void onResume() {
		super.onResume();
		gameView.resume();
		gameView.start();
		// at the first start BgMusicThread starts the music once loading is over
		if (bgMusic != null && musicEnabled && !org.loon.framework.android.game.b.f.l) {
			bgMusic.start();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		gameView.stop();
		gameView.pause();
		if (bgMusic != null && bgMusic.isPlaying()) {
			bgMusic.pause();
		}
	}

	@Override
	protected void onDestroy() {
		WiGame.removeWiGameClient(purchaseCallback);
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			gameView.back();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public boolean isMusicEnabled() {
		return musicEnabled;
	}

	public boolean isSoundEnabled() {
		return GameData.isSoundOn();
	}

	public void pauseMusic() {
		musicEnabled = false;
		GameData.turnMusicOff();
		if (bgMusic != null) {
			bgMusic.pause();
		}
	}

	public void resumeMusic() {
		musicEnabled = true;
		GameData.turnMusicOn();
		if (bgMusic != null) {
			bgMusic.start();
		}
	}

	public void disableSound() {
		GameData.turnSoundOff();
	}

	public void enableSound() {
		GameData.turnSoundOn();
	}

	/** Message 1: the platform leaderboard. */
	void showScoreScreen() {
		WiGame.openLeaderboard("LEADERBOARD_ID");
	}

	/** Message 2: the help pages. */
	void showHelpScreen() {
		gameView.setScreen(new ChooseScreen());
	}

	/** Message 3: the gift dialog; a GameScene underneath takes touches again when it closes. */
	void showGiftScreen() {
		AlertDialog dialog = new AlertDialog.Builder(this).setTitle(R.string.gift_title)
				.setMessage(R.string.gift_message)
				.setPositiveButton(R.string.gift_ok, new AdDialogListener(this))
				.setNegativeButton(R.string.cancel, new DismissListener(this)).create();
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface d) {
				if (gameView.getScreen() instanceof GameScene) {
					((GameScene) gameView.getScreen()).clearTouchBlock();
				}
			}
		});
		dialog.show();
	}

	/** Messages 4 to 9 (nothing sends them): the "not open yet" toast of message 0. */
	void showScreen(int what) {
		messageHandler.sendEmptyMessage(0);
	}

	/** Message 10: asks to exit. */
	void confirmExit() {
		new AlertDialog.Builder(this).setTitle(R.string.exit_title).setMessage(R.string.exit_message)
				.setPositiveButton(R.string.ok, new ExitConfirmListener(this))
				.setNegativeButton(R.string.cancel, new DismissListener(this)).show();
	}

	/** Message 31, back on the main menu: asks to exit. */
	void showIntroScreen() {
		confirmExit();
	}

	/** Saves, then closes the game; ExitConfirmListener has released the music player. */
	void exitGame() {
		bgMusic = null;
		GameSaver.save();
		gameView.stop();
		adManager.destroy();
		finish();
	}

	/** Message 99: the login page, the route of message 51. */
	void openLoginPage() {
		messageHandler.sendEmptyMessage(51);
	}

	/** An update offered with a reward was answered: the reward of message 100, 20 gold. */
	void grantUpdateReward() {
		GameData.addGold(20);
	}

	/** The main menu left state 0: the platform button is hidden (message 101) until it returns. */
	void updateButtonVisibility() {
		messageHandler.sendEmptyMessage(101);
	}

	/** Message 59, the coin shop closed: the game runs on. */
	static void resumeGame(FrogActivity activity) {
		activity.gameView.resume();
	}

	public void showAd() {
		messageHandler.sendEmptyMessage(300);
	}

	public void hideAd() {
		messageHandler.sendEmptyMessage(301);
	}
}
