/*
 * A small working replacement for the GLWallpaperService library, which no package registry serves, written from
 * this project's callers. Like the library it runs the renderer on a thread of its own while the engine has a
 * surface and is visible, and gives the GL context up on pause. There is no GPU here: the GL10 handed to the
 * renderer is a plain stand-in for the device that draws nothing.
 */
package net.rbgrn.android.glwallpaperservice;

import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import java.lang.reflect.Proxy;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public abstract class GLWallpaperService extends WallpaperService {

	public interface Renderer {
		void onSurfaceCreated(GL10 gl, EGLConfig config);

		void onSurfaceChanged(GL10 gl, int width, int height);

		void onDrawFrame(GL10 gl);
	}

	public class GLEngine extends Engine implements Runnable {
		public static final int RENDERMODE_CONTINUOUSLY = 1;
		private final GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(),
				new Class<?>[] {GL10.class}, (proxy, method, args) -> null);
		private Renderer renderer;
		private int renderMode;
		private Thread thread;
		private boolean hasSurface, paused = true, contextLost = true, sizeChanged, done;
		private int width, height;

		public void setRenderer(Renderer renderer) {
			this.renderer = renderer;
		}

		public void setRenderMode(int renderMode) {
			this.renderMode = renderMode;
		}

		@Override
		public synchronized void onSurfaceCreated(SurfaceHolder holder) {
			super.onSurfaceCreated(holder);
			hasSurface = true;
			done = false;
			if (thread == null) {
				thread = new Thread(this, "GLThread");
				thread.start();
			}
		}

		@Override
		public synchronized void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			super.onSurfaceChanged(holder, format, width, height);
			this.width = width;
			this.height = height;
			sizeChanged = true;
			notifyAll();
		}

		@Override
		public void onVisibilityChanged(boolean visible) {
			if (visible) {
				onResume();
			} else {
				onPause();
			}
		}

		public synchronized void onResume() {
			paused = false;
			notifyAll();
		}

		public synchronized void onPause() {
			paused = true;
			contextLost = true;
		}

		@Override
		public void onSurfaceDestroyed(SurfaceHolder holder) {
			stop();
			super.onSurfaceDestroyed(holder);
		}

		@Override
		public void onDestroy() {
			stop();
			super.onDestroy();
		}

		private void stop() {
			Thread running;
			synchronized (this) {
				done = true;
				hasSurface = false;
				contextLost = true;
				notifyAll();
				running = thread;
				thread = null;
			}
			if (running != null && running != Thread.currentThread()) {
				try {
					running.join();
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
			}
		}

		public void run() {
			try {
				while (true) {
					boolean created, changed;
					synchronized (this) {
						while (!done && (paused || !hasSurface || width == 0)) {
							wait();
						}
						if (done) {
							return;
						}
						created = contextLost;
						changed = created || sizeChanged;
						contextLost = sizeChanged = false;
					}
					if (created) {
						renderer.onSurfaceCreated(gl, null);
					}
					if (changed) {
						renderer.onSurfaceChanged(gl, width, height);
					}
					renderer.onDrawFrame(gl);
					synchronized (this) {
						wait(renderMode == RENDERMODE_CONTINUOUSLY ? 16 : 0);
					}
				}
			} catch (InterruptedException e) {
			}
		}
	}
}
