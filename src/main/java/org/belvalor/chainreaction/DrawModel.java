/*
 * Wraps one textured quad for OpenGL ES 1.x: the constructor copies vertex, texture-coordinate and
 * index arrays into direct buffers, loadTexture uploads one bitmap resource into a single GL
 * texture, and draw renders the quad with that texture. loadTexture must run on the thread holding
 * the GL context before the first draw, because draw binds whatever name sits in textures[0].
 */
package org.belvalor.chainreaction;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;

/** A textured quad in OpenGL ES 1.x; MyRenderer draws every box and arrow with one. */
public class DrawModel {
	private FloatBuffer vertexBuffer;
	private FloatBuffer uvBuffer;
	private ShortBuffer indexBuffer;
	private int count;
	private int[] textures = new int[1];

	public DrawModel(float[] vertices, float[] uvs, short[] indices, int count) {
		// GL10 pointer calls read direct buffers in native byte order, four bytes per float; put
		// leaves the position at the end, so position(0) rewinds it for GL to read from the start.
		vertexBuffer = direct(vertices.length * 4).asFloatBuffer();
		vertexBuffer.put(vertices).position(0);
		uvBuffer = direct(uvs.length * 4).asFloatBuffer();
		uvBuffer.put(uvs).position(0);
		// Two bytes per short index.
		indexBuffer = direct(indices.length * 2).asShortBuffer();
		indexBuffer.put(indices).position(0);
		// The number of indices glDrawElements reads; as a fan, four indices make two triangles.
		this.count = count;
	}

	private static ByteBuffer direct(int bytes) {
		return ByteBuffer.allocateDirect(bytes).order(ByteOrder.nativeOrder());
	}

	public void loadTexture(GL10 gl, Context context, int resId) {
		Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
		gl.glGenTextures(1, textures, 0);
		gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[0]);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
		GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
		// texImage2D has already copied the pixels into GL, so the bitmap can be freed.
		bitmap.recycle();
	}

	/** Draws the quad centred at (x, y, z), turned by angle degrees and scaled by scaleX, scaleY. */
	public void draw(GL10 gl, float x, float y, float z, float angle, float scaleX, float scaleY) {
		gl.glEnable(GL10.GL_TEXTURE_2D);
		gl.glEnable(GL10.GL_BLEND);
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[0]);
		// Push and pop keep these transforms to this quad. Because the scale is applied last, the
		// quad is scaled about its own origin, then turned, then moved to (x, y, z).
		gl.glPushMatrix();
		gl.glTranslatef(x, y, z);
		gl.glRotatef(angle, 0, 0, 1);
		gl.glScalef(scaleX, scaleY, 1);
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer);
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, uvBuffer);
		gl.glDrawElements(GL10.GL_TRIANGLE_FAN, count, GL10.GL_UNSIGNED_SHORT, indexBuffer);
		gl.glPopMatrix();
	}
}
