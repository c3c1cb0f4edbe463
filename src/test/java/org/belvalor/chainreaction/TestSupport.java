package org.belvalor.chainreaction;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.microedition.khronos.opengles.GL10;

import org.robolectric.RuntimeEnvironment;

/** Test helpers: a GL10 that records each drawn quad, and a loopback server that the fixed URLs reach. */
final class TestSupport {

	/** Records each quad as {texture, x, y, scaleX, scaleY}, and the last orthographic projection. */
	static final class RecordingGL implements InvocationHandler {
		final GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] {GL10.class}, this);
		final List<float[]> quads = new ArrayList<float[]>();
		float[] ortho;
		int textures;
		private int bound;
		private float x, y;

		public Object invoke(Object proxy, Method method, Object[] a) {
			String name = method.getName();
			if (name.equals("glGenTextures")) {
				((int[]) a[1])[(Integer) a[2]] = ++textures;
			} else if (name.equals("glBindTexture")) {
				bound = (Integer) a[1];
			} else if (name.equals("glTranslatef")) {
				x = (Float) a[0];
				y = (Float) a[1];
			} else if (name.equals("glScalef")) {
				quads.add(new float[] {bound, x, y, (Float) a[0], (Float) a[1]});
			} else if (name.equals("glOrthof")) {
				ortho = new float[] {(Float) a[0], (Float) a[1], (Float) a[2], (Float) a[3]};
			}
			return null;
		}

		List<float[]> frame(MyRenderer renderer) {
			quads.clear();
			renderer.onDrawFrame(gl);
			return new ArrayList<float[]>(quads);
		}
	}

	/** Serves the pages by path, for every host, as the JDK's HTTP proxy; others answer 404. */
	static HttpServer serve(Map<String, byte[]> pages) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			byte[] body = pages.get(exchange.getRequestURI().getPath());
			exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
			if (body != null) {
				exchange.getResponseBody().write(body);
			}
			exchange.close();
		});
		server.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
		return server;
	}

	/** Waits for the settings screen's banner fetch to end, then runs what it handed to the main thread. */
	static void fetched() throws InterruptedException {
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread.getClass().getName().startsWith(ColorfulBoxSettings.class.getName())) {
				thread.join();
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A 64 x 64 PNG of the app's own. */
	static byte[] png() throws IOException {
		try (InputStream in = RuntimeEnvironment.getApplication().getResources().openRawResource(R.drawable.style_ball)) {
			return in.readAllBytes();
		}
	}
}
