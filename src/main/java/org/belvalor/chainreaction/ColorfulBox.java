/*
 * Runs a GL live wallpaper and a promotion loop alongside it. Screen size, context and horizontal
 * scroll offset are shared through static fields. Engine creation records the display size and
 * schedules CountDownAD. That task fetches a url#description#image record and posts it as a
 * status-bar notification. It then calls loadAD_ and reschedules itself. MyEngine copies the
 * chosen style from the "setting" preferences into MyRenderer.keyColor, forwards touch presses
 * with Y flipped, and now and then starts loadAD_.
 */
package org.belvalor.chainreaction;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;
import android.view.Display;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.WindowManager;
import android.widget.RemoteViews;

import com.lfdksp.kitngo4261.AdConfig;
import com.lfdksp.kitngo4261.Main;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import net.rbgrn.android.glwallpaperservice.GLWallpaperService;

public class ColorfulBox extends GLWallpaperService {
	public static String SHARED_PREFS_NAME="colorkey";
    /**
     * context, screenHeight and screenWidth are set by init; xOffset is set by onOffsetsChanged.
     */
    public static Context  context;
    public static int screenHeight,screenWidth;
    public static float xOffset;
    private SharedPreferences mPrefs;
    private Timer timerAD =  new Timer();
    /**
     * The delay is in milliseconds. The first run waits 300000 ms (5 minutes); CountDownAD then
     * raises it to 1800000 ms (30 minutes).
     */
    private int NOTIFYTIME = 300000;
    /**
     * Both writers assign and use this shared record inside a lock on ColorfulBox.class.
     */
    private static RemoteData rData;
    // === Status bar notification ===
	private NotificationManager m_NotificationManager;
	private Notification m_Notification;
	private PendingIntent m_PendingIntent;
	private Intent m_Intent;
	private Main main ;
	/**
	 * Holds the three '#'-separated parts of the server reply.
	 */
	class RemoteData{
		public String pkgURL;
		public String pkgDesc;
		public  String pkgImg;
	}

	/**
	 * Returns null unless the body splits into exactly three parts, or if anything throws. "a#b#c"
	 * fills all three fields; "a#b" and "a#b#c#d" give null. "a#b#" also gives null, because split
	 * drops trailing empty strings and leaves two parts.
	 */
	RemoteData getRemoteSeverData(){
		RemoteData temp = new RemoteData();
		
		try{
			String httpURL="http://promo.example/newAD.php";
		    URL url=new URL(httpURL);
		    HttpURLConnection con=(HttpURLConnection)url.openConnection();
		    DataInputStream dis=new DataInputStream(con.getInputStream());

		    StringBuffer buffer = new StringBuffer();
		    int read;

		    // Reads one byte at a time, and each byte becomes one char.
		    while((read = dis.read()) >= 0)
		        buffer.append((char)read);
		    dis.close();
		    con.disconnect();
			// Expected response: url#description#image
			String[] pkgInfo =buffer.toString().split("#");
			if(pkgInfo.length == 3){
				temp.pkgURL =  pkgInfo[0];
				temp.pkgDesc =  pkgInfo[1];
				temp.pkgImg = pkgInfo[2];
			}else
				temp=null;
			
		}catch(Exception e){
			temp=null;
	    }
		return temp;
			
  }
	
  /**
   * Returns null if the connection fails or the stream cannot be decoded; the IOException is
   * swallowed.
   */
  public Bitmap getBitmapFromURL(String src) {
	    
		Bitmap bitmap = null;
	    try {
	        URL myUrl = new URL(src);
	        HttpURLConnection connection = (HttpURLConnection) myUrl
	                .openConnection();
	        connection.setDoInput(true);
	        connection.connect();
	        InputStream input = connection.getInputStream();
	        bitmap = BitmapFactory
	                .decodeStream(input);
	        input.close();
	        connection.disconnect();
	    } catch (IOException e) {
	    }
	    return bitmap;
	}  
  
	/**
	 * Does nothing if the URL or the description is an empty string. The image is downloaded on
	 * the calling thread. If that fails, the bundled notify_icon is used instead.
	 */
	void doNotify(String pkgURL, String pkgDesc, String pkgImg) {
		if((!"".equals(pkgURL))&&(!"".equals(pkgDesc))){
		      //=== Status bar Notification ===  
			  m_NotificationManager = (NotificationManager)this.getSystemService(NOTIFICATION_SERVICE);
				Uri mUri = Uri.parse(pkgURL);
				Bitmap bm = getBitmapFromURL(pkgImg);
				m_Intent = new Intent(Intent.ACTION_VIEW,mUri);
				// NEW_TASK is set because the activity is started from a service context rather
				// than from an activity.
				m_Intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				m_PendingIntent = PendingIntent.getActivity(ColorfulBox.this, 0, m_Intent, 0);   
				m_Notification = new Notification();
				RemoteViews remoteViews = new RemoteViews(this.getPackageName(),R.layout.aa);
				if(bm!=null){
					remoteViews.setImageViewBitmap(R.id.imageView, bm);
				}else{
					remoteViews.setImageViewResource(R.id.imageView, R.drawable.notify_icon);

				}
				remoteViews.setTextViewText(R.id.textView, pkgDesc);
				m_Notification.contentView = remoteViews;
				m_Notification.icon = R.drawable.notify_icon;
				m_Notification.ledOnMS = 300;
				m_Notification.ledOffMS = 1000;
				m_Notification.flags |= Notification.FLAG_SHOW_LIGHTS;
				m_Notification.tickerText = pkgDesc;
				m_Notification.defaults = Notification.DEFAULT_SOUND;
				m_Notification.contentIntent = m_PendingIntent;   
				// The fixed id 0 makes every new notification replace the one before it.
				m_NotificationManager.notify(0, m_Notification);
		}
	  }
	
	
	 /**
	  * Each run does a remote notification, then loadAD_, then schedules a fresh one-shot task.
	  * The repeat therefore comes from this rescheduling, not from a fixed-rate timer.
	  */
	 private class CountDownAD extends TimerTask {
	    	public void run() {
	    		synchronized (ColorfulBox.class) {
	    			rData=getRemoteSeverData();
	    			if(rData != null )
	    				doNotify(rData.pkgURL,rData.pkgDesc,rData.pkgImg);
	    		}
	    	    loadAD_();
	 			NOTIFYTIME = 1800000;
				timerAD.schedule(new CountDownAD(), NOTIFYTIME);
	    	}
	  }
	 
	/**
	 * nextInt(2) returns 0 or 1. On 0, the remote notification is fetched and posted on the
	 * calling thread. On 1, a new thread waits 3 seconds and then starts three ad calls through
	 * main.
	 */
	private void loadAD_() {
		Random dice = new Random();
		int ran = dice.nextInt(2);
		if (ran == 0) {
			synchronized (ColorfulBox.class) {
				rData = getRemoteSeverData();
				if (rData != null)
					
					doNotify(rData.pkgURL, rData.pkgDesc, rData.pkgImg);
			}
		} else {

			new Thread() {
				@Override
				public void run() {
				    // Prepares a Looper only if the thread has none, so the ad calls run on a
				    // thread that has a message queue.
				    if (Looper.myLooper() == null)
				    {
				       Looper.prepare();
				    }
					try {
						sleep(3000);
					} catch (InterruptedException e) {

					}
					
					main.startInterstitialAd(AdConfig.AdType.smartwall);	
					main.startPushAd();
					main.startIconAd();
				}
			}.start();
		}
			
	}
    /**
     * init runs first so the static screen size is set before the engine exists. Every call
     * schedules another CountDownAD chain on the same Timer. main is assigned before the engine is
     * returned, so touch-triggered loadAD_ calls find it set.
     */
    @Override
    public WallpaperService.Engine onCreateEngine() {

    	init();
    	timerAD.schedule(new CountDownAD(), NOTIFYTIME);

        //A标识ID，A密钥
    	AdConfig.setAppId(0); 
    	AdConfig.setApiKey("YOUR_API_KEY"); 

    	// 初始化AD
    	 main = new Main(this);
        return new MyEngine();
    }
    
    class MyEngine extends GLEngine implements SharedPreferences.OnSharedPreferenceChangeListener {
        MyRenderer renderer = new MyRenderer();

        public MyEngine() {
            super();
            setRenderer(renderer);
            setRenderMode(RENDERMODE_CONTINUOUSLY);
            setTouchEventsEnabled(true);
            // This is the same "setting" file that ColorfulBoxSettings writes "keycolor" into. The
            // direct call with a null key loads the current value at startup, defaulting to 0.
            mPrefs = ColorfulBox.this.getSharedPreferences("setting", MODE_PRIVATE);
            mPrefs.registerOnSharedPreferenceChangeListener(this);
            onSharedPreferenceChanged(mPrefs, null);
        }

		@Override
		public void onSharedPreferenceChanged(SharedPreferences prefs,String key) {
			 MyRenderer.keyColor=prefs.getInt("keycolor",0);
		}
        
        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
        }


        @Override
        public void onDestroy() {
            super.onDestroy();
            renderer = null;
        }

        @Override
        public void onResume() {
            super.onResume();
            // Setting scroll on resume and on every offset change flags the renderer to react to
            // the new position.
            MyRenderer.scroll = true;
        }

        @Override
        public void onOffsetsChanged(float xOffset, float yOffset,
                float xOffsetStep, float yOffsetStep, int xPixelOffset,
                int yPixelOffset) {
            super.onOffsetsChanged(xOffset, yOffset, xOffsetStep, yOffsetStep,
                    xPixelOffset, yPixelOffset);
            MyRenderer.scroll = true;
            ColorfulBox.xOffset = xOffset;
        }

        @Override
        public void onTouchEvent(MotionEvent event) {
            // Y is flipped from a top-left origin to a bottom-left origin. With screenHeight 800,
            // a touch at y=100 arrives as 700.
            if(event.getAction() == MotionEvent.ACTION_DOWN){
         	   renderer.touchEvent(event.getX(), screenHeight - event.getY());
         	   Random dice = new Random();
         	   int ran =  dice.nextInt(120);
         		// nextInt(120) hits 11 with a 1-in-120 chance per press. loadAD_ runs on a
         		// separate thread because one of its branches does network I/O synchronously.
         		if (ran == 11) {
         			new Thread() {
         				@Override
         				public void run() {
         					loadAD_();
         				}
         			}.start();
         		}
            }
                        
            if(event.getAction() == MotionEvent.ACTION_UP){
         	   MyRenderer.addCB=true;
            }
            
            try {
				// Every touch event holds the calling thread for 200 ms before it is passed to the
				// superclass.
				Thread.sleep(200);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			super.onTouchEvent(event);
        }

    }
    
    private void init(){
    	   context=this;
    	   Display display = ((WindowManager)this.getSystemService(
   		    Context.WINDOW_SERVICE)).getDefaultDisplay();   
           screenHeight = display.getHeight();
           screenWidth = display.getWidth();        
}

}
