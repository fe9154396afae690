/*
 * Builds the installer activity through its whole lifecycle and drains the main looper so posted
 * layout work runs. It then draws the decor view into an ARGB bitmap and writes it as a PNG at
 * full quality.
 */
package mineRio.Android.Fantasy;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app in Robolectric, its host here, and saves the drawn window to target/screen.png.
 * Run with the README's start command; the test command leaves it out. The screen is wide enough
 * for the gallery to show all seven previews at once.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {
	@Test
	public void start() throws Exception {
		Camera360SceneInstall activity = Robolectric.buildActivity(Camera360SceneInstall.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		View root = activity.getWindow().getDecorView();
		// The size comes from the decor view after setup and idle, so it follows the configured
		// screen; native graphics mode makes the draw produce real pixels.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
