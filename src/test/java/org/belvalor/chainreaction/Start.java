package org.belvalor.chainreaction;

import android.view.SurfaceHolder;
import android.widget.ImageView;

import com.sun.net.httpserver.HttpServer;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The start (kept out of the plain test run): Robolectric attaches no wallpaper engine, so this does the wallpaper
 * host's part, then opens the settings screen as the wallpaper picker does. The banner comes from a loopback server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp")
public class Start {
	@Test
	public void run() throws Exception {
		ColorfulBox box = Robolectric.setupService(ColorfulBox.class);
		ColorfulBox.MyEngine engine = (ColorfulBox.MyEngine) box.onCreateEngine();
		MyRenderer renderer = engine.renderer;
		System.out.println("engine: " + engine.getClass().getName());
		SurfaceHolder holder = engine.getSurfaceHolder();
		engine.onCreate(holder);
		engine.onSurfaceCreated(holder);
		engine.onSurfaceChanged(holder, 0, ColorfulBox.screenWidth, ColorfulBox.screenHeight);
		engine.onVisibilityChanged(true);
		Thread.sleep(1000);
		System.out.println("renderer set up its surface: " + (renderer.context != null) + ", style in force: "
				+ MyRenderer.keyColor + ", boxes per screen: " + renderer.numEveryScreen);
		engine.onVisibilityChanged(false);
		engine.onSurfaceDestroyed(holder);
		engine.onDestroy();
		HttpServer server = TestSupport.serve(Map.of("/show.php", TestSupport.png()));
		ColorfulBoxSettings settings = Robolectric.setupActivity(ColorfulBoxSettings.class);
		TestSupport.fetched();
		server.stop(0);
		System.out.println("settings: " + settings.styleItems.size() + " styles, " + settings.appsItems.size()
				+ " apps, banner shown: " + (((ImageView) settings.findViewById(R.id.ImageView)).getDrawable() != null));
	}
}
