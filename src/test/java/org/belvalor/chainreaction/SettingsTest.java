/*
 * Checks the settings activity and BuzzcityAD against a loopback server from TestSupport.serve,
 * which points the JVM's HTTP proxy at it so the fixed banner URLs reach it. The banner is fetched
 * on a thread of the activity's own. TestSupport.fetched joins that thread and then runs what it
 * posted to the main looper, so assertions on the banner come after it.
 */
package org.belvalor.chainreaction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.ListView;

import com.sun.net.httpserver.HttpServer;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The settings screen's apps list and banner, and the BuzzcityAD banner helper. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp")
public class SettingsTest {
	/**
	 * Every test assigns this, either through open or directly, and stop relies on that.
	 */
	private HttpServer server;

	@After
	public void stop() {
		server.stop(0);
	}

	private ColorfulBoxSettings open(Map<String, byte[]> pages) throws Exception {
		server = TestSupport.serve(pages);
		// as before the wallpaper ever ran
		ColorfulBox.screenWidth = 0;
		return Robolectric.setupActivity(ColorfulBoxSettings.class);
	}

	private static Bitmap bitmap(ImageView view) {
		return ((BitmapDrawable) view.getDrawable()).getBitmap();
	}

	@Test
	public void appsListShowsBundledIconsAndOpensTheAppUrl() throws Exception {
		ColorfulBoxSettings settings = open(Map.of());
		ListView apps = settings.findViewById(R.id.applist);
		assertEquals(3, apps.getAdapter().getCount());
		// The third app's icon must be one of the bundled drawables in drhuid.
		assertTrue(Arrays.stream(settings.drhuid).anyMatch(id -> id == settings.appsItems.get(2).getIcon()));
		// Clicking row 2 should start an ACTION_VIEW intent for that app's market URL.
		apps.performItemClick(null, 2, 2);
		Intent intent = shadowOf(settings).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("market://details?id=org.belvalor.stars", intent.getDataString());
	}

	@Test
	public void screenOpensBeforeTheBannerComesScaledToScreenWidthAndOpeningTheClickUrl() throws Exception {
		CountDownLatch answer = new CountDownLatch(1);
		// a banner server that answers only once the screen is open
		ColorfulBoxSettings settings = open(new HashMap<String, byte[]>(Map.of("/show.php", TestSupport.png())) {
			@Override
			public byte[] get(Object path) {
				try {
					answer.await(5, TimeUnit.SECONDS);
				} catch (InterruptedException e) {
				}
				return super.get(path);
			}
		});
		ImageView banner = settings.findViewById(R.id.ImageView);
		assertNull(banner.getDrawable());
		answer.countDown();
		// Once the server may answer, this waits for the fetch thread and runs the image update it
		// posted.
		TestSupport.fetched();
		// The served PNG is 64 by 64, yet the banner comes out 480 by 48, so it is not scaled
		// evenly.
		assertEquals(480, bitmap(banner).getWidth());
		assertEquals(48, bitmap(banner).getHeight());
		banner.performClick();
		assertEquals("http://click.buzzcity.net/click.php?partnerid=0&browser=app_android",
				shadowOf(settings).getNextStartedActivity().getDataString());
	}

	@Test
	public void bannerThatCannotBeFetchedLeavesTheImageEmpty() throws Exception {
		// Map.of() makes /show.php answer 404.
		ColorfulBoxSettings settings = open(Map.of());
		TestSupport.fetched();
		assertNull(((ImageView) settings.findViewById(R.id.ImageView)).getDrawable());
	}

	private Bitmap buzzcity(int width, int height, boolean rotate) {
		ImageView view = new ImageView(RuntimeEnvironment.getApplication());
		// fillADImage does its work on this thread, so the drawable is set when it returns.
		new BuzzcityAD(width, height, view, rotate).fillADImage();
		return bitmap(view);
	}

	@Test
	public void buzzcityBannerIsScaledAndTurned() throws Exception {
		server = TestSupport.serve(Map.of("/show.php", TestSupport.png()));
		// A 100 by 40 request with rotate on comes back 40 wide and 100 high, a quarter turn of
		// the requested size.
		Bitmap banner = buzzcity(100, 40, true);
		assertEquals(40, banner.getWidth());
		assertEquals(100, banner.getHeight());
	}

	@Test
	public void buzzcityKeepsTheSizeAt0x0AndTurnsOnlyWhenAsked() throws Exception {
		server = TestSupport.serve(Map.of("/show.php", TestSupport.png()));
		// At 0 by 0 the PNG keeps its own 64 width; without rotate the requested 100 width stands.
		assertEquals(64, buzzcity(0, 0, false).getWidth());
		assertEquals(100, buzzcity(100, 40, false).getWidth());
	}
}
