package org.belvalor.chainreaction;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import java.util.Arrays;
import java.util.List;
import java.util.function.BiPredicate;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The game as the wallpaper engine runs it: its renderer draws through a GL10 that records each quad. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp")
public class RendererTest {
	private final TestSupport.RecordingGL rec = new TestSupport.RecordingGL();
	private ColorfulBox.MyEngine engine;
	private MyRenderer renderer;

	@Before
	public void createEngine() {
		engine = (ColorfulBox.MyEngine) Robolectric.setupService(ColorfulBox.class).onCreateEngine();
		renderer = engine.renderer;
		ColorfulBox.xOffset = 0;
		MyRenderer.scroll = false;
		MyRenderer.addCB = false;
	}

	private int[][] start(int style) {
		MyRenderer.keyColor = style;
		renderer.onSurfaceCreated(rec.gl, null);
		return grid(rec.frame(renderer), 90);
	}

	/** The texture of each drawn box by column and row; 0 where none is drawn. */
	private static int[][] grid(List<float[]> quads, float gridValue) {
		int[][] grid = new int[18][12];
		for (float[] q : quads) {
			if (q[3] == 28) {
				grid[(int) (q[1] / gridValue)][(int) (q[2] / gridValue)] = (int) q[0];
			}
		}
		return grid;
	}

	/** A tap on the screen at the centre of the box in window column col and row row (90-unit grid). */
	private void tap(int col, int row) {
		engine.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN,
				(col + 0.5f) * 90 * 480 / 540, 800 - (row + 0.5f) * 90 * 800 / 900, 0));
	}

	private static int arrows(List<float[]> quads) {
		int n = 0;
		for (float[] q : quads) {
			n += q[3] == 12 ? 1 : 0;
		}
		return n;
	}

	/** Draws frames and gives the boxes of the last one. */
	private int[][] drawFrames(int frames) {
		List<float[]> quads = null;
		for (int i = 0; i < frames; i++) {
			quads = rec.frame(renderer);
		}
		return grid(quads, 90);
	}

	@Test
	public void laysOutRowsOf18TexturedBoxes() {
		start(0);
		assertEquals(5, rec.textures);
		assertArrayEquals(new float[] {0, 540, 0, 900}, rec.ortho, 0);
		List<float[]> quads = rec.frame(renderer);
		assertEquals(18 * 10, quads.size());
		assertArrayEquals(new float[] {225, 135, 28, 28}, Arrays.copyOfRange(quads.get(18 + 2), 1, 5), 0);
	}

	@Test
	public void sevenPerScreenStylesUseA77UnitGrid() {
		start(1);
		List<float[]> quads = rec.frame(renderer);
		assertEquals(18 * 11, quads.size());
		assertArrayEquals(new float[] {38.5f, 38.5f}, Arrays.copyOfRange(quads.get(0), 1, 3), 0);
	}

	@Test
	public void tapHidesTheBoxAndArrowsChainOnlyOnTheSameColour() {
		int[][] grid = start(0);
		int[] same = find(grid, 0, 4, (a, b) -> a == b, -9), other = find(grid, 0, 4, (a, b) -> a != b, same[1]);
		tap(same[0], same[1]);
		tap(other[0], other[1]);
		List<float[]> quads = rec.frame(renderer);
		assertEquals(8, arrows(quads));
		assertEquals(0, grid(quads, 90)[same[0]][same[1]]);
		// at the 15th frame since the tap the arrows, 6 units a frame, meet the next boxes 90 units away
		int[][] after = drawFrames(14);
		assertEquals(0, after[same[0] + 1][same[1]]);
		assertEquals(grid[other[0] + 1][other[1]], after[other[0] + 1][other[1]]);
	}

	@Test
	public void shapeStylesChainOnTheColourOfTheTextureNotItsShape() {
		int[][] grid = start(2);
		int[] chains = find(grid, 0, 4, (a, b) -> (a - 1) % 3 == (b - 1) % 3 && (a - 1) / 3 != (b - 1) / 3, -9);
		int[] ends = find(grid, 0, 4, (a, b) -> (a - 1) % 3 != (b - 1) % 3 && (a - 1) / 3 == (b - 1) / 3, chains[1]);
		tap(chains[0], chains[1]);
		tap(ends[0], ends[1]);
		int[][] after = drawFrames(15);
		assertEquals(0, after[chains[0] + 1][chains[1]]);
		assertEquals(grid[ends[0] + 1][ends[1]], after[ends[0] + 1][ends[1]]);
	}

	@Test
	public void tapsOnHiddenBoxesOrOffTheGridDoNothingAndArrowsStopAtTheWindow() {
		int[][] grid;
		int[] edge;
		do {
			grid = start(0);
			edge = find(grid, 5, 5, (a, b) -> a == b, -9);
		} while (edge == null);
		tap(edge[0], edge[1]);
		tap(edge[0], edge[1]);
		engine.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 0, 0));
		assertEquals(4, arrows(rec.frame(renderer)));
		assertEquals(grid[6][edge[1]], drawFrames(20)[6][edge[1]]);
	}

	/** A box in columns first..last whose right neighbour's texture matches, 3 rows or more from row far. */
	private static int[] find(int[][] grid, int first, int last, BiPredicate<Integer, Integer> match, int far) {
		for (int c = first; c <= last; c++) {
			for (int r = 0; r < 10; r++) {
				if (match.test(grid[c][r], grid[c + 1][r]) && Math.abs(r - far) > 2) {
					return new int[] {c, r};
				}
			}
		}
		return null;
	}

	@Test
	public void idleBoxFiresAfter30FramesAndHiddenBoxesAreRebornGrowing() {
		ColorfulBox.screenHeight = 160;
		start(0);
		for (int i = 2; i < 32; i++) {
			assertEquals(0, arrows(rec.frame(renderer)));
		}
		assertEquals(4, arrows(rec.frame(renderer)));
		int rebirths = 0;
		for (int i = 0; i < 20000 && rebirths < 2; i++) {
			for (float[] q : rec.frame(renderer)) {
				if (q[3] == 0) {
					rebirths++;
					break;
				}
			}
		}
		assertEquals(2, rebirths);
	}

	@Test
	public void scrollMovesTheWindowAndTapsFollowIt() {
		start(0);
		engine.onOffsetsChanged(0.5f, 0, 0.25f, 0, 0, 0);
		rec.frame(renderer);
		assertArrayEquals(new float[] {540, 1080, 0, 900}, rec.ortho, 0);
		tap(1, 1);
		List<float[]> quads = rec.frame(renderer);
		assertEquals(4, arrows(quads));
		for (float[] q : quads) {
			assertTrue(q[3] != 12 || q[1] == 675 && q[2] == 135);
		}
		assertFalse(MyRenderer.scroll);
		// a surface made anew at the far right of a style of 7 a screen shows its window, up to the 18th column
		ColorfulBox.xOffset = 1;
		start(1);
		assertArrayEquals(new float[] {18 * 77 - 540, 18 * 77, 0, 900}, rec.ortho, 0);
	}
}
