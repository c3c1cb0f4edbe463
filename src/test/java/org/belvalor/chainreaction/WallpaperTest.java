package org.belvalor.chainreaction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Constructor;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNotificationManager;

/** The wallpaper service as the wallpaper host drives it, and its promotion timer. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp")
public class WallpaperTest {
	/**
	 * JUnit makes a new instance for each test, so each test gets a fresh service.
	 */
	private final ColorfulBox box = Robolectric.setupService(ColorfulBox.class);
	private ColorfulBox.MyEngine engine;
	private HttpServer server;

	@After
	public void stop() {
		// Stays null in the promotion tests, which make no engine of their own.
		if (engine != null) {
			engine.onDestroy();
		}
		if (server != null) {
			server.stop(0);
		}
	}

	private void startEngine(int style) throws InterruptedException {
		// commit writes the style synchronously, so it is saved before the engine and renderer
		// start.
		box.getSharedPreferences("setting", 0).edit().putInt("keycolor", style).commit();
		engine = (ColorfulBox.MyEngine) box.onCreateEngine();
		SurfaceHolder holder = engine.getSurfaceHolder();
		engine.onCreate(holder);
		engine.onSurfaceCreated(holder);
		// The GL thread draws nothing while the width is 0, so this size must come before show.
		engine.onSurfaceChanged(holder, 0, 480, 800);
		show();
	}

	/** Shows the engine and waits for a frame: the renderer clears scroll, which the engine's onResume sets. */
	private void show() throws InterruptedException {
		engine.onVisibilityChanged(true);
		// Up to 500 waits of 10 ms, about five seconds, for the renderer to clear scroll.
		for (int i = 0; i < 500 && MyRenderer.scroll; i++) {
			Thread.sleep(10);
		}
		assertFalse("no frame was drawn", MyRenderer.scroll);
	}

	@Test
	public void wallpaperStartsDrawingInTheSavedStyle() throws Exception {
		startEngine(3);
		assertEquals(480, ColorfulBox.screenWidth);
		assertEquals(800, ColorfulBox.screenHeight);
		assertEquals(3, MyRenderer.keyColor);
		assertEquals(box, engine.renderer.context);
		// Style 3 gives 7 boxes a screen; style 0 gives 6, as checked below.
		assertEquals(7, engine.renderer.numEveryScreen);
	}

	@Test
	public void styleChosenWhileHiddenIsInForceWhenShownAgain() throws Exception {
		server = TestSupport.serve(Map.of());
		startEngine(0);
		assertEquals(6, engine.renderer.numEveryScreen);
		// Hiding pauses the GL thread and marks the context lost, so on show the renderer's
		// onSurfaceCreated and onSurfaceChanged run again before the next frame.
		engine.onVisibilityChanged(false);
		ColorfulBoxSettings settings = Robolectric.setupActivity(ColorfulBoxSettings.class);
		ListView styles = settings.findViewById(R.id.list);
		assertEquals(7, styles.getAdapter().getCount());
		// Row 1 saves keycolor 1 and finishes the activity.
		styles.performItemClick(null, 1, 1);
		assertTrue(settings.isFinishing());
		assertEquals(1, box.getSharedPreferences("setting", 0).getInt("keycolor", -1));
		show();
		assertEquals(7, engine.renderer.numEveryScreen);
	}

	/** Runs the promotion timer's task once, as the timer does. */
	private ShadowNotificationManager promote(String answer) throws Exception {
		// Serves the promotion answer and its image; promo.example reaches this server through the
		// proxy settings.
		server = TestSupport.serve(Map.of("/newAD.php", answer.getBytes(), "/i.png", TestSupport.png()));
		box.onCreateEngine();
		// CountDownAD is an inner class whose constructor takes the enclosing ColorfulBox;
		// setAccessible lets the test call it.
		Constructor<?> task = Class.forName(ColorfulBox.class.getName() + "$CountDownAD").getDeclaredConstructor(ColorfulBox.class);
		task.setAccessible(true);
		((Runnable) task.newInstance(box)).run();
		return shadowOf((NotificationManager) box.getSystemService(Context.NOTIFICATION_SERVICE));
	}

	private static View inflate(Notification notification, Context context) {
		// Applies the notification's RemoteViews to a real view so its text and image can be read.
		return notification.contentView.apply(context, new FrameLayout(context));
	}

	@Test
	public void promotionPostsANotificationThatOpensItsUrl() throws Exception {
		// The answer holds '#'-separated parts: the URL to open, the text, and the image URL. The
		// notification is posted with id 0.
		Notification notification = promote("market://details?id=org.example#Play now#http://promo.example/i.png").getNotification(0);
		View view = inflate(notification, box);
		assertEquals("Play now", ((TextView) view.findViewById(R.id.textView)).getText().toString());
		// 64 is the width of the PNG served at /i.png.
		assertEquals(64, ((ImageView) view.findViewById(R.id.imageView)).getDrawable().getIntrinsicWidth());
		Intent intent = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("market://details?id=org.example", intent.getDataString());
	}

	@Test
	public void promotionNeedsThreePartsAndFallsBackToTheIcon() throws Exception {
		// With two parts, no notification is posted.
		assertEquals(0, promote("market://details?id=org.example#Play now").size());
		// promote starts a new server and reassigns server, so the first one is stopped here or it
		// would stay running.
		server.stop(0);
		// none.png answers 404, so the image falls back to the app's notify_icon.
		Notification notification = promote("market://details?id=org.example#Play now#http://promo.example/none.png").getNotification(0);
		ImageView image = inflate(notification, box).findViewById(R.id.imageView);
		assertEquals(R.drawable.notify_icon, shadowOf(image.getDrawable()).getCreatedFromResId());
	}
}
