/*
 * Renders a live-wallpaper grid of tiles and runs chain reactions across it. Triggering a tile
 * hides it and sends four arrows out along the axes, and an arrow that reaches a visible tile of
 * the same color triggers that tile in turn. onSurfaceCreated must run first: it stores the GL
 * handle that init and createDrawModel use to load textures, then builds an 18-column grid in a
 * 540-unit-wide projection whose left edge follows the scroll offset. Each onDrawFrame applies the
 * pending scroll and candidate updates flagged through the static scroll and addCB fields, starts
 * automatic chains from random on-screen tiles when idle, moves and collides arrows, and draws
 * every visible tile. touchEvent triggers the tile under a touch, and when no on-screen candidate
 * is left, hidden tiles are revived and grow back.
 */
package org.belvalor.chainreaction;

import android.content.Context;
import android.opengl.GLU;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.Vector;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import net.rbgrn.android.glwallpaperservice.GLWallpaperService;

public class MyRenderer implements GLWallpaperService.Renderer 
{
	
	
	/**
	 * Keys 0 to 4 for colorMap, indexed at random in createColorfulBox; RED, GREEN, YELLOW and
	 * TRIANGLE are reused here as plain keys 1 to 4.
	 */
	private int[] colorArray;
	public Context context;
	public static boolean scroll = false;
	public static boolean addCB = false;
	private Colorfulbox[][] colorfulboxs;
	/**
	 * Full tile size in scale units; BORN tiles grow toward this value, while arrows use
	 * arrowScale instead.
	 */
	private int scaleValue = 28;
	private float left;
	private float offset ;
	/**
	 * Every tile of the grid in creation order; drawn each frame and scanned to rebuild the
	 * on-screen candidates.
	 */
	private Vector<Colorfulbox> colorfulboxsVector =new Vector<Colorfulbox>();
	/**
	 * Distance an arrow moves per frame along its axis, and also the hit tolerance on each axis.
	 */
	private final float arrowStep = 6.0f;
	private final int arrowScale = 12 ;
	private final int scaleXStep = 2;
	private final int moveStep = 5;
	private int NORMAL = 1;
	private int MOVE = 3;
	private int BORN = 4;
	/**
	 * Static so createDrawModel can load textures through it; onSurfaceCreated stores it before
	 * init uses it.
	 */
	private static GL10 gl;
	private Map<Integer,DrawModel> colorMap = new HashMap<Integer,DrawModel>();
	private Map<Integer,DrawModel> DiamondMap = new HashMap<Integer,DrawModel>();
	private final int RED = 1;
	private final int GREEN = 2;
	private final int YELLOW = 3;
	private final int TRIANGLE = 4;
	private final int RECT = 5;
	private final int CIRCLE = 6;
	/**
	 * Tile set selector set from outside: 2, 4, 5 and 6 use the nine-texture DiamondMap keyed by
	 * textureId, while 0, 1 and 3 use colorMap with color keys 0 to 4.
	 */
	public static int keyColor ;
	private static int width ;
	private static int height ;
	/**
	 * Live arrows; createArrows may append to it while onDrawFrame iterates, and that loop
	 * re-reads the size, so new arrows are processed in the same frame.
	 */
	private Vector<Colorfulbox> arrowColorfulboxs = new Vector<Colorfulbox>();
	/**
	 * Arrows to drop once the arrow loop ends, collected so arrowColorfulboxs is not shortened
	 * while it is being indexed.
	 */
	private Vector<Colorfulbox> removedArrow = new Vector<Colorfulbox>();
	int numEveryScreen = 6;
	/**
	 * Evaluated once at construction while numEveryScreen is 6, so it is 18 in every mode;
	 * addColorMap later changes numEveryScreen, which only affects gridValue.
	 */
	private final int colsNum = numEveryScreen + 12;
	private int rowsNum;
	/**
	 * Side length of a cell in projection units; cell (i, j) has its center at ((i+0.5)*gridValue,
	 * (j+0.5)*gridValue).
	 */
	private float gridValue;
	/**
	 * True while automatic chains run back to back: a random on-screen tile is triggered whenever
	 * no arrows remain, until the candidates run out.
	 */
	private boolean go = false;
	/**
	 * Idle frame counter; once it reaches 30 with no arrows and at least one candidate, go turns
	 * on.
	 */
	private int timeNum = 0;
	/**
	 * Visible tiles centered inside the current 540-unit window, from which automatic chains pick;
	 * each triggered pick is removed from it.
	 */
	private Vector<Colorfulbox> tempColorfulboxs = new Vector<Colorfulbox>();
	
	
	
	public void onSurfaceCreated(GL10 gl, EGLConfig config)
	{
		this.gl =gl;
		init();
		// init sets height and left, so the projection here must come after it.
		GLU.gluOrtho2D(gl, left, left+540 , 0, height);
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_REPEAT);
    	gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_REPEAT);
    	
	}
	
	/**
	 * Only the viewport follows the surface size; the projection keeps the 540-unit width and the
	 * height computed in init.
	 */
	public void onSurfaceChanged(GL10 gl, int width, int height) 
	{
		gl.glViewport(0, 0, width, height);
		
	}
	public void onDrawFrame(GL10 gl) 
	{
	
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT); 
		// GL_REPLACE makes the texture color replace the fragment color outright.
		gl.glTexEnvx(GL10.GL_TEXTURE_ENV,
				GL10.GL_TEXTURE_ENV_MODE, GL10.GL_REPLACE);
		
		
		if(scroll)//if needed to scroll the screen
		{
			// Rebuilds the projection so the window starts at the new left; with gridValue 90,
			// offset is 1080, so an xOffset of 0.5 gives left 540.
			gl.glMatrixMode(GL10.GL_PROJECTION);
			gl.glLoadIdentity();
			left = ColorfulBox.xOffset * offset;
			GLU.gluOrtho2D(gl, left, ColorfulBox.xOffset*offset+540 , 0, height);
			
			gl.glMatrixMode(GL10.GL_MODELVIEW);
			gl.glLoadIdentity();
			scroll = false;
		}
		
		
		// Candidates are kept only when visible and centered inside the half-open range [left,
		// left+540).
		if(addCB)//calculate the visible colorfulboxs in screen
		{
			tempColorfulboxs.removeAllElements();
			for(int i=0;i<colorfulboxsVector.size();i++)
			{
				Colorfulbox tempCB = colorfulboxsVector.get(i);
				if(tempCB.visible&&tempCB.Position.getX()>=left&&tempCB.Position.getX()<left+540)
				{
					tempColorfulboxs.add(tempCB);
				}
			}
			addCB = false;
		}
		
		
		
		if(go)//if need to create arrows
		{
			timeNum = 0;
			if(arrowColorfulboxs.size() == 0)//no arrow exist
			{
				if(tempColorfulboxs.size() != 0)
				{
					Colorfulbox tempColorfulbox;
					int tempIndex;
					// Draws random candidates and discards hidden ones, which arrows may have
					// hidden since the list was built, until a visible one turns up or the list
					// empties; an empty list clears go and ends the automatic run.
					do{
					//calculate the index
					tempIndex = (int)Math.floor(Math.random()*tempColorfulboxs.size());
					//get the tempColorfulbox
					tempColorfulbox = tempColorfulboxs.get(tempIndex);
					if(tempColorfulbox.visible == false)//if it disappear, remove it and calculate another one 
					{
						tempColorfulboxs.remove(tempIndex);
					}
					if(tempColorfulboxs.size() == 0)
					{
						go = false;
					}
					}while(tempColorfulbox.visible == false && go);
					if(go)//create arrows
					{
						createArrows(tempColorfulbox);
						// Removing the triggered tile keeps it from being picked again.
						tempColorfulboxs.remove(tempColorfulbox);
					}
				}
				else
				{
					go = false;
				}	
			}
		}
		else
		{
			//if there is no arrow exist
			if(arrowColorfulboxs.size() == 0)
			{
				//check the ColorfulBoxs in screen
				if(tempColorfulboxs.size()>0)
				{
					// With timeNum starting at 0, go turns on after about 30 idle frames and the
					// chain starts on the following frame.
					if(timeNum>=30)
					{
						go = true;
					}
					timeNum++;
				}
				else
				{
					// Once the visible candidates run out, every hidden box is revived in BORN
					// state, growing again from 0; timeNum of -30 gives about 60 frames before the
					// next automatic chain.
					timeNum = -30; 
					for(int j=0;j<colorfulboxsVector.size();j++)
					{
						Colorfulbox tempColorfulbox = colorfulboxsVector.get(j);
						if(tempColorfulbox.visible == false)
						{
							tempColorfulbox.state =BORN;
							tempColorfulbox.tempValue = 0;
							tempColorfulbox.visible = true;
							if(tempColorfulbox.Position.getX()>=left&&tempColorfulbox.Position.getX()<left+540)
							{
								tempColorfulboxs.add(tempColorfulbox);
							}
						}
					}
				}
			}
		}
		
		
		// For each arrow: find the cell its position falls in, test for a hit on that cell's tile,
		// then drop it if it is outside the window, or else step and draw it.
		for(int i = 0;i<arrowColorfulboxs.size();i++)
		{
			Colorfulbox tempCB = arrowColorfulboxs.get(i);
			//judge which colorfulbox near the arrow
			int coordX = (int)Math.floor(tempCB.Position.getX()/gridValue);
			int coordY = (int)Math.floor(tempCB.Position.getY()/gridValue);
			if(coordX>=0&&coordX<colsNum&&coordY>=0&&coordY<rowsNum)//whether the colorfulbox is in range
			{
				if(colorfulboxs[coordX][coordY].visible)//if visible
				{
					//check at the distance
					float disX = Math.abs(tempCB.Position.getX() - colorfulboxs[coordX][coordY].Position.getX());
					float disY = Math.abs(tempCB.Position.getY() - colorfulboxs[coordX][coordY].Position.getY());
					// An arrow hits a box only within arrowStep units of its center on both axes,
					// so each arrow passes within that window once per cell.
					if(disX<=arrowStep&&disY<=arrowStep)
					{
						
						// Color alone decides the chain, so in texture modes tiles of different
						// shape but equal color still chain; createArrows hides the matched tile,
						// so it cannot be hit again.
						if(tempCB.color == colorfulboxs[coordX][coordY].color)//if the same color, creates new arrows
						{
							createArrows(colorfulboxs[coordX][coordY]);
						}
						// Any hit on a visible tile consumes the arrow whether or not the colors
						// match, but it is still moved and drawn this frame.
						removedArrow.add(tempCB);
					}
				}
			}
			
			// The window test and the draw use the position from before this frame's step, so each
			// arrow is drawn one step behind its stored position.
			float x = tempCB.Position.getX();
			float y = tempCB.Position.getY();
			//check whether the arrow is in screen range
			if(x<left||x>left+540||y<0||y>height)
			{
				removedArrow.add(tempCB);
			}
			else
			{
				tempCB.Position.setPosition(x+tempCB.stepX, y+tempCB.stepY);
				tempCB.drawModel.draw(gl,  x, y, 0, 0, tempCB.scaleX,tempCB.scaleY);
			}
		}
		
		// Vector.remove(Object) drops the first equal element; an arrow listed twice, once for a
		// hit and once for leaving the window, is simply not found the second time.
		for(int i = 0;i<removedArrow.size();i++)
		{
			arrowColorfulboxs.remove(removedArrow.get(i));
		}
		
		removedArrow.removeAllElements();
		
		for(int i=0;i<colorfulboxsVector.size();i++)
		{
			Colorfulbox tempCBV = colorfulboxsVector.get(i);
			if(tempCBV.visible)
			{

				if(tempCBV.state==BORN)//change the size of the colorfulbox when recreates the colorfulbox
				{
					// Example: tempValue 48 gives scale 48*28/100 = 13 in integer math; after 25
					// frames tempValue reaches 100, and the next frame sets NORMAL at full size.
					if(tempCBV.tempValue<100)
					{
						tempCBV.scaleX = tempCBV.tempValue * scaleValue / 100;
						tempCBV.scaleY = tempCBV.scaleX;
						tempCBV.tempValue+=4;
					}
					else
					{
						tempCBV.state = NORMAL;
						tempCBV.scaleX = scaleValue;
						tempCBV.scaleY = scaleValue;
					}
				}
				tempCBV.drawModel.draw(gl,  tempCBV.Position.getX(), tempCBV.Position.getY(), 0, 0, 
						tempCBV.scaleX,tempCBV.scaleY);
			}
		}

	}

	/**
	 * Maps a touch from screen pixels to projection units and triggers the tile in that cell if it
	 * is visible; touches on hidden cells or outside the grid do nothing, even while other arrows
	 * are in flight.
	 */
	public void touchEvent(float x ,float y)
	{
		// Example: with screenWidth 1080 and left 540, a touch at x 540 maps to 270 and then 810,
		// which with gridValue 90 is column 9.
		x = 540 * x / ColorfulBox.screenWidth;
		x = x + left;
		// The engine hands y over already flipped to the projection's bottom origin; this scales it
		// into the projection's height.
		y = height * y / ColorfulBox.screenHeight;
		int coordsX = (int)Math.floor(x/gridValue);
		int coordsY = (int)Math.floor(y/gridValue);
		if(coordsX>=0&&coordsX<colsNum&&coordsY>=0&&coordsY<rowsNum)
		{
			if(colorfulboxs[coordsX][coordsY].visible)
			{
				createArrows(colorfulboxs[coordsX][coordsY]);
			}
		}
	
		
	}
	/**create arrows*/
	private void createArrows(Colorfulbox colorfulbox)
	{
		// Spawns four arrows at the tile's cell center, one per axis direction, then hides the
		// tile so the arrows cannot hit it and it is no longer drawn.
		int coordsX = colorfulbox.Coords.getCoordsX();
		int coordsY = colorfulbox.Coords.getCoordsY();
		int color;
		// Texture modes pass textureId, so each arrow gets the same texture and, through
		// setAttrsByTextrueId, the same color; other modes pass the color key directly.
		if(keyColor == 2||keyColor == 4||keyColor == 5||keyColor == 6)
		{
			color = colorfulbox.textureId;
		}
		else
		{
			color = colorfulbox.color;
		}
		Colorfulbox leftColorfulbox = new Colorfulbox(coordsX, coordsY, color);
		leftColorfulbox.stepX = -arrowStep;
		leftColorfulbox.scaleX=arrowScale;
		leftColorfulbox.scaleY=arrowScale;
		arrowColorfulboxs.add(leftColorfulbox);
		
		Colorfulbox rightColorfulbox = new Colorfulbox(coordsX, coordsY, color);
		rightColorfulbox.stepX = arrowStep;
		rightColorfulbox.scaleX=arrowScale;
		rightColorfulbox.scaleY=arrowScale;
		arrowColorfulboxs.add(rightColorfulbox);
		
		Colorfulbox topColorfulbox = new Colorfulbox(coordsX, coordsY, color);
		topColorfulbox.stepY = arrowStep;
		topColorfulbox.scaleX=arrowScale;
		topColorfulbox.scaleY=arrowScale;
		arrowColorfulboxs.add(topColorfulbox);
		
		Colorfulbox bottomColorfulbox = new Colorfulbox(coordsX, coordsY, color);
		bottomColorfulbox.stepY = -arrowStep;
		bottomColorfulbox.scaleX=arrowScale;
		bottomColorfulbox.scaleY=arrowScale;
		arrowColorfulboxs.add(bottomColorfulbox);
		
		colorfulbox.visible = false;
		
	}
	
	/**
	 * Order matters: colorArray must exist before addColorMap reads it, and addColorMap sets
	 * numEveryScreen before gridValue is derived. Both maps and gridValue must be ready before
	 * createColorfulBox builds tiles that look up their models and positions.
	 */
	private void init() {
		context = ColorfulBox.context;
		colorArray = new int[]{0,RED,GREEN,YELLOW,TRIANGLE};
		addColorMap(keyColor);
		// The grid is laid out in a 540-unit-wide projection; with 6 per screen gridValue is 90,
		// with 7 it is 77 (540/7 truncates).
		gridValue = 540/numEveryScreen;
		width = (int)(gridValue * colsNum);
   		// Integer math keeps the 540 width at the screen's aspect ratio; a 1080 by 1920 screen
   		// gives height 960.
   		height = 540 * ColorfulBox.screenHeight/ColorfulBox.screenWidth;
   		// Scroll range: left spans 0 to offset as xOffset spans 0 to 1; with gridValue 90, width
   		// is 1620 and offset is 1080.
   		offset = width - 540;
   		// Only rows that fit fully are built: 960 / 90 = 10.67 gives 10 rows, and the partial
   		// strip at the top stays empty.
   		rowsNum = (int)Math.floor(height/gridValue);
   		colorfulboxs = new Colorfulbox[colsNum][rowsNum];
		createColorfulBox();
		
		left = ColorfulBox.xOffset * offset;
		tempColorfulboxs.removeAllElements();
		for(int i=0;i<colorfulboxsVector.size();i++)
		{
			Colorfulbox tempCB = colorfulboxsVector.get(i);
			if(tempCB.visible&&tempCB.Position.getX()>=left&&tempCB.Position.getX()<left+540)
			{
				tempColorfulboxs.add(tempCB);
			}
		}
	}
	/**
	 * Walks rows bottom to top and columns left to right, storing each tile in
	 * colorfulboxs[col][row] and in colorfulboxsVector, which is cleared first so a repeat call
	 * does not duplicate tiles.
	 */
	private void createColorfulBox() {
		colorfulboxsVector.removeAllElements();
		for(int i=0;i<rowsNum;i++)
		{
			for(int j=0;j<colsNum;j++)
			{
				if(keyColor == 2||keyColor == 4||keyColor == 5||keyColor == 6)
				{
					// Random textureId from 0 to 8, one of the nine DiamondMap entries.
					colorfulboxs[j][i] = new Colorfulbox(j,i,(int)Math.floor(Math.random()*9));
				}
				else
				{
					// Random index from 0 to 4 into colorArray, giving color keys 0 to 4.
					colorfulboxs[j][i] = new Colorfulbox(j,i,colorArray[(int)(Math.random()*5)]);
				}
					colorfulboxsVector.add(colorfulboxs[j][i]);
			}
		}
		
	}
	
	/**
	 * Loads one texture set for the chosen mode and sets numEveryScreen to 6 or 7; modes 0, 1 and
	 * 3 fill colorMap under keys 0 to 4, while 2, 4, 5 and 6 fill DiamondMap under textureIds 0 to
	 * 8, and any other keyColor loads nothing.
	 */
	private void addColorMap(int keyColor)
	{
		if(keyColor == 0)
		{
			numEveryScreen = 6;
			colorMap.put(colorArray[0], createDrawModel(R.drawable.ball_red));
			colorMap.put(colorArray[1], createDrawModel(R.drawable.ball_green));
			colorMap.put(colorArray[2], createDrawModel(R.drawable.ball_blue));
			colorMap.put(colorArray[3], createDrawModel(R.drawable.ball_yellow));
			colorMap.put(colorArray[4], createDrawModel(R.drawable.ball_black));
		}
		else
			if(keyColor == 1)
			{
				numEveryScreen = 7;
				colorMap.put(colorArray[0], createDrawModel(R.drawable.ice_1));
				colorMap.put(colorArray[1], createDrawModel(R.drawable.ice_2));
				colorMap.put(colorArray[2], createDrawModel(R.drawable.ice_3));
				colorMap.put(colorArray[3], createDrawModel(R.drawable.ice_5));
				// A coin flip picks one of two textures for key 4, so the look can vary between
				// surface creations.
				if(new Random().nextInt(2)==0)
				{
					colorMap.put(colorArray[4], createDrawModel(R.drawable.ice_4));
				}
				else
				{
					colorMap.put(colorArray[4], createDrawModel(R.drawable.ice_6));
				}
				
			}
			else if(keyColor == 2)
			{
				numEveryScreen = 6;
				DiamondMap.put(0, createDrawModel(R.drawable.cake_t_yellow));
				DiamondMap.put(1, createDrawModel(R.drawable.cake_t_green));
				DiamondMap.put(2, createDrawModel(R.drawable.cake_t_red));
				DiamondMap.put(3, createDrawModel(R.drawable.cake_r_yellow));
				DiamondMap.put(4, createDrawModel(R.drawable.cake_r_green));
				DiamondMap.put(5, createDrawModel(R.drawable.cake_r_red));
				DiamondMap.put(6, createDrawModel(R.drawable.cake_c_yellow));
				DiamondMap.put(7, createDrawModel(R.drawable.cake_c_green));
				DiamondMap.put(8, createDrawModel(R.drawable.cake_c_red));
			}
			else if(keyColor == 3)
			{
				numEveryScreen = 7;
				colorMap.put(colorArray[0], createDrawModel(R.drawable.drink_1));
				colorMap.put(colorArray[1], createDrawModel(R.drawable.drink_2));
				if(new Random().nextInt(2)==0)
				{
					colorMap.put(colorArray[2], createDrawModel(R.drawable.drink_3));
				}
				else
				{
					colorMap.put(colorArray[2], createDrawModel(R.drawable.drink_6));
				}
				colorMap.put(colorArray[3], createDrawModel(R.drawable.drink_4));
				colorMap.put(colorArray[4], createDrawModel(R.drawable.drink_5));
			}
			else if(keyColor == 4)
			{
				numEveryScreen = 6;
				DiamondMap.put(0, createDrawModel(R.drawable.robot_t_yellow));
				DiamondMap.put(1, createDrawModel(R.drawable.robot_t_green));
				DiamondMap.put(2, createDrawModel(R.drawable.robot_t_red));
				DiamondMap.put(3, createDrawModel(R.drawable.robot_r_yellow));
				DiamondMap.put(4, createDrawModel(R.drawable.robot_r_green));
				DiamondMap.put(5, createDrawModel(R.drawable.robot_r_red));
				DiamondMap.put(6, createDrawModel(R.drawable.robot_c_yellow));
				DiamondMap.put(7, createDrawModel(R.drawable.robot_c_green));
				DiamondMap.put(8, createDrawModel(R.drawable.robot_c_red));
			}
			else if(keyColor == 5)
			{
				numEveryScreen = 6;
				DiamondMap.put(0, createDrawModel(R.drawable.sprite_t_yellow));
				DiamondMap.put(1, createDrawModel(R.drawable.sprite_t_green));
				DiamondMap.put(2, createDrawModel(R.drawable.sprite_t_red));
				DiamondMap.put(3, createDrawModel(R.drawable.sprite_r_yellow));
				DiamondMap.put(4, createDrawModel(R.drawable.sprite_r_green));
				DiamondMap.put(5, createDrawModel(R.drawable.sprite_r_red));
				DiamondMap.put(6, createDrawModel(R.drawable.sprite_c_yellow));
				DiamondMap.put(7, createDrawModel(R.drawable.sprite_c_green));
				DiamondMap.put(8, createDrawModel(R.drawable.sprite_c_red));
				// Half the time, entries 1, 4 and 7 are overwritten with blue textures; those
				// tiles still count as GREEN, because setAttrsByTextrueId goes by the id alone.
				if(new Random().nextInt(2)==0)
				{
					DiamondMap.put(1, createDrawModel(R.drawable.sprite_t_blue));
					DiamondMap.put(4, createDrawModel(R.drawable.sprite_r_blue));
					DiamondMap.put(7, createDrawModel(R.drawable.sprite_c_blue));
				}
			}
			else if(keyColor == 6)
			{
				numEveryScreen = 6;
				DiamondMap.put(0, createDrawModel(R.drawable.diamond_t_yellow));
				DiamondMap.put(1, createDrawModel(R.drawable.diamond_t_green));
				DiamondMap.put(2, createDrawModel(R.drawable.diamond_t_red));
				DiamondMap.put(3, createDrawModel(R.drawable.diamond_r_yellow));
				DiamondMap.put(4, createDrawModel(R.drawable.diamond_r_green));
				DiamondMap.put(5, createDrawModel(R.drawable.diamond_r_red));
				DiamondMap.put(6, createDrawModel(R.drawable.diamond_c_yellow));
				DiamondMap.put(7, createDrawModel(R.drawable.diamond_c_green));
				DiamondMap.put(8, createDrawModel(R.drawable.diamond_c_red));
			}
	}
	
	/**
	 * Builds a quad spanning -1 to 1 on x and y and loads the given drawable as its texture
	 * through the static gl, so it needs gl from onSurfaceCreated and context from init.
	 */
	public DrawModel createDrawModel(int texture)
	{
		float[] vertices =
			{-1.0f, -1.0f, 0.0f,
			  1.0f, -1.0f, 0.0f,
			  1.0f,  1.0f, 0.0f,
			 -1.0f,  1.0f, 0.0f};
		
		// v runs from 1 at the bottom vertices to 0 at the top ones, flipping the texture
		// vertically relative to the vertex y axis.
		float[] uvs =
			{0.0f, 1.0f,
			 1.0f, 1.0f,
			 1.0f, 0.0f,
			 0.0f, 0.0f};
		// The fifth index returns to vertex 0, closing the loop around the four corners.
		short[] indices = {0, 1, 2, 3, 0};
		
		DrawModel newDrawModel = new DrawModel(vertices, uvs, indices, 5);
		
		newDrawModel.loadTexture(gl, context, texture);
		
		return newDrawModel;
	}
	
	/**
	 * Serves both as a grid tile and as a moving arrow, which differs only in a nonzero stepX or
	 * stepY and a smaller scale; its constructor reads the outer keyColor, maps and gridValue, so
	 * those must be set first.
	 */
	private class Colorfulbox{
		public Point Position;
		public Coords Coords;
		public boolean visible;
		public DrawModel drawModel;
		public int color;
		public int shape;
		public int textureId;
		/**
		 * Growth progress from 0 toward 100 while the tile is in BORN state.
		 */
		public int tempValue;
		public int state;
		public int scaleX;
		public int scaleY;
		/**
		 * Per-frame movement, nonzero only for arrows.
		 */
		public float stepX;
		public float stepY;
		
		public Colorfulbox( int coordsX, int coordsY,int color) {
			state = NORMAL;
			visible = true;
			scaleX = scaleValue;
			scaleY = scaleValue;
			stepX = 0;
			stepY = 0;
			if(keyColor == 2||keyColor == 4||keyColor == 5||keyColor == 6)
			{
				visible = true;
				Coords = new Coords(coordsX, coordsY);
				drawModel = DiamondMap.get(color);
				// Cell center in projection units; for example, cell (2, 0) with gridValue 77 sits
				// at (192.5, 38.5).
				Position = new Point((coordsX+0.5f) * gridValue, (coordsY+0.5f) * gridValue);
				textureId = color;
				setAttrsByTextrueId(this);
			}
			else
			{
				visible = true;
				Coords = new Coords(coordsX, coordsY);
				this.color = color;
				drawModel = colorMap.get(this.color);
				Position = new Point((coordsX+0.5f) * gridValue, (coordsY+0.5f) * gridValue);
			}
			
		}
		
		class Coords{
			private int coordsX;
			private int coordsY;
			
			
			public Coords(int coordsX, int coordsY) {
				this.coordsX = coordsX;
				this.coordsY = coordsY;
			}
			public int getCoordsX() {
				return coordsX;
			}
			public int getCoordsY() {
				return coordsY;
			}
			public void setCoords(int coordsX, int coordsY) {
				this.coordsX = coordsX;
				this.coordsY = coordsY;
			}
			
		}
		class Point{
			private float x;
			private float y;
			
			public Point(float x, float y) {
				this.x = x;
				this.y = y;
			}
			public float getX() {
				return x;
			}
			public float getY() {
				return y;
			}
			public void setPosition(float x, float y) {
				this.x = x;
				this.y = y;
			}
			
		}
	}
	/**
	 * Maps textureId 0 to 8 to color and shape: the id modulo 3 selects YELLOW, GREEN or RED, and
	 * the id divided by 3 selects TRIANGLE, RECT or CIRCLE.
	 */
	private void setAttrsByTextrueId(Colorfulbox diamond)
	{
		if(diamond.textureId == 0)
		{
			diamond.color = YELLOW;
			diamond.shape = TRIANGLE;
		}
		else if(diamond.textureId == 1)
		{
			diamond.color = GREEN;
			diamond.shape = TRIANGLE;
		}
		else if(diamond.textureId == 2)
		{
			diamond.color = RED;
			diamond.shape = TRIANGLE;
		}
		else if(diamond.textureId == 3)
		{
			diamond.color = YELLOW;
			diamond.shape = RECT;
		}
		else if(diamond.textureId == 4)
		{
			diamond.color = GREEN;
			diamond.shape = RECT;
		}
		else if(diamond.textureId == 5)
		{
			diamond.color = RED;
			diamond.shape = RECT;
		}
		else if(diamond.textureId == 6)
		{
			diamond.color = YELLOW;
			diamond.shape = CIRCLE;
		}
		else if(diamond.textureId == 7)
		{
			diamond.color = GREEN;
			diamond.shape = CIRCLE;
		}
		else if(diamond.textureId == 8)
		{
			diamond.color = RED;
			diamond.shape = CIRCLE;
		}
	}
	
}
