// The start command: runs FrogActivity under Robolectric with the server stand-ins up, for frog.seconds seconds
// (default 8), then writes what the screen shows to target/frog-screen.png, the dialog on top of it (if any) to
// target/frog-dialog.png, and prints the status notifications. host() does the phone's part: a device id, and a
// media player that takes the game's raw sounds. Not a test (name doesn't end in Test);
// run it with: mvn -B -q test -Dtest=FrogStart -Dsurefire.failIfNoSpecifiedTests=false
package stand;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;

import com.ralterex.frog.FrogActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h800dp")
public class FrogStart {
	/** The phone the game runs on: it has an IMEI, and its media player plays the game's raw sounds. */
	public static void host() {
		shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class))
				.setDeviceId("860000000000001");
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
	}

	@Test
	public void run() throws Exception {
		Servers.start();
		host();
		FrogActivity activity = Robolectric.buildActivity(FrogActivity.class).setup().get();
		long end = System.currentTimeMillis() + 1000L * Long.getLong("frog.seconds", 8);
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(50);
		}
		View root = activity.getWindow().getDecorView();
		write(root.getWidth() > 0 && root.getHeight() > 0 ? draw(root) : activity.gameView.snapshot(), "target/frog-screen.png");
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			write(draw(dialog.getWindow().getDecorView()), "target/frog-dialog.png");
		}
		NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
		for (Notification n : shadowOf(notifications).getAllNotifications()) {
			System.out.println("Notification: " + shadowOf(n).getContentTitle() + " / " + shadowOf(n).getContentText());
		}
	}

	private static Bitmap draw(View view) {
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	private static void write(Bitmap bitmap, String name) throws Exception {
		File png = new File(name);
		png.getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Written: " + png.getAbsolutePath());
	}
}
