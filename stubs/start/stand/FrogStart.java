// The start command: runs FrogActivity under Robolectric with the server stand-ins up, for frog.seconds seconds
// (default 8), then writes what the screen shows to target/frog-screen.png. Not a test (name doesn't end in Test);
// run it with: mvn -B -q test -Dtest=FrogStart -Dsurefire.failIfNoSpecifiedTests=false
package stand;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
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
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h800dp")
public class FrogStart {
	@Test
	public void run() throws Exception {
		Servers.start();
		FrogActivity activity = Robolectric.buildActivity(FrogActivity.class).setup().get();
		long end = System.currentTimeMillis() + 1000L * Long.getLong("frog.seconds", 8);
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(50);
		}
		View root = activity.getWindow().getDecorView();
		Bitmap screen;
		if (root.getWidth() > 0 && root.getHeight() > 0) {
			screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(screen));
		} else {
			screen = activity.gameView.snapshot();
		}
		File png = new File("target/frog-screen.png");
		png.getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(png)) {
			screen.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen written to " + png.getAbsolutePath());
	}
}
