// The run host: starts the app as Android starts it, under Robolectric (the app's host here), against the backend stand-in.
package stub.host;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import stub.backend.Backend;

import static org.robolectric.Shadows.shadowOf;

/**
 * Run with {@code mvn -q test -Dtest=Launch}: the launcher activity from the manifest, its splash
 * delay, then each screen reached (the guide on a first start, a tap on its button as a user
 * would, then home): its visible texts printed and a PNG of it under target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

	@Test
	public void start() throws Exception {
		Backend.start();
		android.content.Context app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity screen = open(launch);
		ShadowLooper main = shadowOf(Looper.getMainLooper());
		main.idleFor(Duration.ofMillis(2000));
		Intent next = shadowOf(screen).getNextStartedActivity();
		while (next != null) {
			screen = open(next);
			settle(main);
			show(screen);
			Button go = screen.getClass().getSimpleName().equals("GuideActivity") ? firstButton(screen.getWindow().getDecorView()) : null;
			if (go == null)
				break;
			System.out.println("(tapping \"" + go.getText() + "\")");
			go.performClick();
			main.idle();
			next = shadowOf(screen).getNextStartedActivity();
		}
	}

	private static Activity open(Intent intent) throws Exception {
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Lets the background requests and image loads of the screen come back to the main thread. */
	private static void settle(ShadowLooper main) throws InterruptedException {
		for (int i = 0; i < 40; i++) {
			main.idle();
			Thread.sleep(100);
		}
		main.idle();
	}

	private static void show(Activity screen) throws Exception {
		View root = screen.getWindow().getDecorView();
		System.out.println("== " + screen.getClass().getSimpleName());
		print(root);
		for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs())
			if (d.isShowing()) {
				System.out.println("-- dialog over it:");
				print(d.getWindow().getDecorView());
			}
		int w = root.getWidth(), h = root.getHeight();
		Bitmap bitmap = Bitmap.createBitmap(Math.max(w, 1), Math.max(h, 1), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File file = new File("target", screen.getClass().getSimpleName() + ".png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("(picture: " + file.getAbsolutePath() + ")");
	}

	private static void print(View view) {
		if (!view.isShown())
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			System.out.println((view instanceof Button ? "[" + ((TextView) view).getText() + "]" : ((TextView) view).getText()));
		else if (view instanceof ImageView && ((ImageView) view).getDrawable() != null && view.getWidth() > 100)
			System.out.println("(picture " + ((ImageView) view).getDrawable().getIntrinsicWidth() + "x" + ((ImageView) view).getDrawable().getIntrinsicHeight() + ")");
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i));
	}

	private static Button firstButton(View view) {
		if (view instanceof Button && view.isShown())
			return (Button) view;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				Button b = firstButton(((ViewGroup) view).getChildAt(i));
				if (b != null)
					return b;
			}
		return null;
	}
}
