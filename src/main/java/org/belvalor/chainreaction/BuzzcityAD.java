/*
 * Downloads a banner image over HTTP, scales it to a target width and height, optionally rotates
 * it a quarter turn counterclockwise, and can place it in an ImageView. getBitmapFromURL fetches
 * and decodes the image, passes it to resizeBitmap, and, when rotate is set, to rotateImage.
 * fillADImage runs that fetch on the calling thread and sets the view. getBitmap runs the fetch on
 * a new thread that has its own Looper.
 */
package org.belvalor.chainreaction;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class BuzzcityAD {
	public static int partnerid=0;
	public static int imageSize=4;
	public static String browser="app_android";
	/**
	 * Built once when the class is initialized, from the static values at that moment, so later
	 * changes to partnerid, imageSize or browser do not reach this string.
	 */
	public static String imageUrl="http://ads.buzzcity.net/show.php?partnerid=" + partnerid + "&imgsize="+ imageSize +"&browser="+ browser;
	public static String downloadUrl = "http://click.buzzcity.net/click.php?partnerid=" + partnerid + "&browser="+ browser;
	public  ImageView imgViewAD = null;
	private int imgHeight=48;
	private int imgWidth=320;	
	private boolean rotate = false;
	/**
	 * A 0x0 target makes resizeBitmap keep the downloaded size. imgViewAD stays null here, so it
	 * must be assigned before fillADImage is called.
	 */
	public BuzzcityAD() {
		imgWidth=0;
		imgHeight=0;
	}
	public BuzzcityAD(int w, int h, ImageView imgView, boolean r){
		imgWidth = w;
		imgHeight = h;
		imgViewAD = imgView;
		rotate = r;
	}
	public void getBitmap(){
		new Thread(new Runnable() {
			   @Override
			   public void run() {
			     // Looper.loop blocks this thread and keeps processing its message queue until the
			     // looper is quit.
			     Looper.prepare(); //For Preparing Message Pool for the child Thread
						getBitmapFromURL(imageUrl);

					   Looper.loop(); //Loop in the message queue

			   }
			  }).start();
		
	}


	public void fillADImage(){
		Bitmap resutlImage = getBitmapFromURL(imageUrl);
		if (resutlImage != null) {
			imgViewAD.setImageBitmap(resutlImage);
		}
		
	}
	
	public Bitmap getBitmapFromURL(String src) {
	    
		Bitmap resultImage = null;
	    try {
	        URL myUrl = new URL(src);
	        HttpURLConnection connection = (HttpURLConnection) myUrl
	                .openConnection();
	        connection.setDoInput(true);
	        connection.connect();
	        InputStream input = connection.getInputStream();
	        Bitmap temp = BitmapFactory
	                .decodeStream(input);
	        input.close();
	        connection.disconnect();

	        if(temp != null ){
		    	  resultImage = resizeBitmap(temp);
		      }
	        
	        // Rotation runs after resizing, so the target size applies to the unrotated image: a
	        // 320x48 target ends up 48 wide and 320 tall.
	        if((rotate)&&(resultImage!=null)){
	        		resultImage = rotateImage(resultImage);
	        }
	       
	    } catch (IOException e) {
	    	resultImage=null;
	        Log.e("BannerAd", e.toString()+": "+src);
	    }
	    return resultImage;
	}
	
	private Bitmap rotateImage(Bitmap bm){
        Matrix matrix = new Matrix();
        matrix.postRotate(-90);
		return Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
	}
	  private Bitmap resizeBitmap(Bitmap img) {
		  
		  // Scaling happens only when the size differs and at least one target is non-zero. For
		  // example, a 640x96 download with a 320x48 target gives scale factors 0.5 and 0.5.
		  if((img.getWidth()!=imgWidth)||(img.getHeight()!=imgHeight)){
			   if ((imgWidth!=0) ||(imgHeight !=0)){
				   int width =  img.getWidth();
				   int height =  img.getHeight();
				   float scaleWidth = ((float) imgWidth) / width;
				   float scaleHeight = ((float) imgHeight) / height;
				   Matrix matrix = new Matrix();
				   matrix.postScale(scaleWidth, scaleHeight);
				   img = Bitmap.createBitmap(img, 0, 0, width, height, matrix, true);
			   }
		   }

		  	return img;
	  
	  }

}
