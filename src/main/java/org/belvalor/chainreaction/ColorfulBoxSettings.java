/*
 * Settings screen showing two lists, a style chooser and promoted apps, plus banner and
 * interstitial ads. Picking a style stores its list position as "keycolor" in the "setting"
 * preferences and in MyRenderer.keyColor, then closes. The wallpaper engine reads that same key.
 * Promoted apps are read from an XML resource and opened by URL when tapped. A banner image is
 * fetched in the background, scaled to the screen width by 48, and opens the click URL when
 * tapped.
 */
package org.belvalor.chainreaction;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.lfdksp.kitngo4261.AdConfig;
import com.lfdksp.kitngo4261.Main;
import com.mkmob.ads.sdk.AdRequest;
import com.mkmob.ads.sdk.AdView;
import com.mkmob.ads.sdk.MKInterstitial;
import com.mkmob.ads.sdk.MKInterstitialListener;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class ColorfulBoxSettings extends Activity implements SharedPreferences.OnSharedPreferenceChangeListener {
	/**
	 * Assigned in onCreate. The style-list click handler writes through editor, which is assigned
	 * later in the same onCreate, before any click can be delivered.
	 */
	public static SharedPreferences settingPreferences;
	public static SharedPreferences.Editor editor;
	public List<AppsItem> styleItems = new ArrayList<AppsItem>();
	public List<AppsItem> appsItems = new ArrayList<AppsItem>();
	public static String h_useragent;
	/**
	 * Static because resizeBitmap is static. onCreate replaces the width with the display width
	 * before the first fetch.
	 */
	private static int imgHeight=48;
	private static int imgWidth=320;
	/**
	 * Holds a drawable id, a display name and a URL; style entries leave the URL empty.
	 */
	class AppsItem{
		public int icon=0;
		public String name="";
		public String url="";
		public AppsItem(int icon, String name, String url) {
			super();
			this.icon = icon;
			this.name = name;
			this.url = url;
		}

		public int getIcon() {
			return icon;
		}
		public String getNameText() {
			return name;
		}
		public String getUrl() {
			return url;
		}
		
	}
	
	// ==================================== AD Handler  ====================================
	int[] drhuid={R.drawable.drhu_1,
			R.drawable.drhu_2,
			R.drawable.drhu_3,
			R.drawable.drhu_4,
			R.drawable.drhu_5,
			R.drawable.drhu_6
	};
	  private int partnerid=0;
	  private int imageSize=4;
	  private String browser="app_android";
	  /**
	   * Field initializers run in declaration order, so partnerid, imageSize and browser are
	   * already set when these URLs are concatenated.
	   */
	  private String imageUrl="http://ads.buzzcity.net/show.php?partnerid=" + partnerid + "&imgsize="+ imageSize +"&browser="+ browser;
	  private String downloadUrl = "http://click.buzzcity.net/click.php?partnerid=" + partnerid + "&browser="+ browser;
	  private ImageView imgViewAD = null;
	  
	  /**
	   * Any failure to start the view intent is swallowed, so a tap with no handler does nothing.
	   */
	  private void doAdLink(){
        	try{
				Intent myIntent=new Intent(Intent.ACTION_VIEW, 
				Uri.parse(downloadUrl));
				startActivity(myIntent);	
				}catch(Exception e){
				
		}
	  }
	  
	  /**
	   * The download runs off the UI thread. Only the view update is posted back with
	   * runOnUiThread, because views must be changed on the UI thread. A null result leaves the
	   * view unchanged.
	   */
	  public void fillADImage(){
			new Thread() {
				@Override
				public void run() {
					final Bitmap resutlImage = getBitmapFromURL(imageUrl);
					if (resutlImage != null) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								imgViewAD.setImageBitmap(resutlImage);
							}
						});
					}
				}
			}.start();
			
		}
	/**
	 * Zero-sized decodes are rejected before resizing. The stream is closed only after the bitmap
	 * has been decoded and resized. An IOException is printed and null is returned.
	 */
	public static Bitmap getBitmapFromURL(String src) {
	    
		Bitmap bitmap = null;
	    try {
	        URL myUrl = new URL(src);
	        HttpURLConnection connection = (HttpURLConnection) myUrl
	                .openConnection();
	        connection.setDoInput(true);
	        connection.connect();
	        InputStream input = connection.getInputStream();
	        Bitmap temp = BitmapFactory
	                .decodeStream(input);
	       if((temp != null)&&(temp.getWidth()!=0)&&(temp.getHeight()!=0)){
	    	  bitmap = resizeBitmap(temp);
	       }
	        input.close();
	        connection.disconnect();
	    } catch (IOException e) {
	        e.printStackTrace();
	    }
	    return bitmap;
	}  
  /**
   * Unlike the banner helper's version, this one has no zero-target guard. With a 1080-pixel
   * display and a 320x48 image, the scale factors are 3.375 and 1, giving 1080x48.
   */
  private static Bitmap resizeBitmap(Bitmap img) {
	  
	  if((img.getWidth()!=imgWidth)||(img.getHeight()!=imgHeight)){
		   int width =  img.getWidth();
		   int height =  img.getHeight();
		   float scaleWidth = ((float) imgWidth) / width;
		   float scaleHeight = ((float) imgHeight) / height;
		   Matrix matrix = new Matrix();
		   matrix.postScale(scaleWidth, scaleHeight);
		   img = Bitmap.createBitmap(img, 0, 0, width, height, matrix, true);
	  }
	  return img;
  }
	@Override
  protected void onDestroy() {
	    super.onDestroy();
	}
    /**
     * The layout must be set before the findViewById calls. imgWidth is set before fillADImage so
     * that the background resize uses the display width.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.main);
        // ads
        initAppsList();  
		AdView adView = new AdView(this);
		adView.setPropertyID("YOUR_PROPERTY_ID");
		adView.setAdSlotID("YOUR_BANNER_SLOT_ID");
		LinearLayout layout = findViewById(R.id.linearLayout);
		layout.addView(adView);
		AdRequest adRequest = new AdRequest();
		adRequest.setTestMode(false);
		adView.loadAd(adRequest); 
        // end ads
        settingPreferences = getSharedPreferences("setting",MODE_PRIVATE);
        editor = settingPreferences.edit();
        // =============  AD Handler   ===============
          imgWidth = getWindowManager().getDefaultDisplay().getWidth();
          imgViewAD = findViewById(R.id.ImageView);
          fillADImage();
          imgViewAD.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
	            doAdLink();				
			}
		});
	  // ============================================
        
      	AdConfig.setAppId(0); 
    	AdConfig.setApiKey("YOUR_API_KEY"); 
    	Main mainAD = new Main(this);
    	// Banner 360 AD 
    	mainAD.start360BannerAd(this);
		loadAD();
     }

	/**
	 * Requests an interstitial, and the listener shows it from the loaded callback when its state
	 * reads "ready"; the other callbacks do nothing.
	 */
	public void loadAD_mkMob(){
		MKInterstitial interstitial  = new MKInterstitial(this,"YOUR_PROPERTY_ID", "YOUR_INTERSTITIAL_SLOT_ID");
		AdRequest adRequest = new AdRequest();
		adRequest.setTestMode(false);
		interstitial.loadInterstitial(adRequest); 
		// listens for interstitial ad events
		interstitial.setAdListener(new MKInterstitialListener()  {
			
			@Override
			public void onShowInterstitialScreen() {
				
			}
			@Override
			public void onLeaveApplication() {
				
			}
			@Override
			public void onInterstitialLoaded() {
				if(interstitial.getState() == "ready")
					interstitial.show();
				
			}
			@Override
			public void onInterstitialFailed(int errorCode) {
				
			}
			@Override
			public void onDismissInterstitialScreen() {
				
			}
		});	
		 	
		
	}
	
	private void loadAD(){
		loadAD_mkMob();
	}
  
	
		   /**
		    * Empty: a preference change does nothing here.
		    */
		   @Override
		    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
	
			}
		
		   /**
		    * The order of the styles fixes the index saved as keycolor, from 0 to 6; for example,
		    * "Style Cake" is 2.
		    */
		   private void initAppsList(){
			   styleItems.add(new AppsItem(R.drawable.style_ball,"Style Ball",""));
			   styleItems.add(new AppsItem(R.drawable.style_ice,"Style Icecream",""));
			   styleItems.add(new AppsItem(R.drawable.style_cake,"Style Cake",""));
			   styleItems.add(new AppsItem(R.drawable.style_drink,"Style Drink",""));
			   styleItems.add(new AppsItem(R.drawable.style_robot,"Style Robot",""));	 
			   styleItems.add(new AppsItem(R.drawable.style_sprite,"Style Sprite",""));	 
			   styleItems.add(new AppsItem(R.drawable.style_diamond,"Style Diamond",""));	 
		       ListView lvStyle = findViewById(R.id.list);
		       lvStyle.setAdapter(new ListAdapter(ColorfulBoxSettings.this, styleItems));
		       lvStyle.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int pos,long id) {
							MyRenderer.keyColor=pos;
							editor.putInt("keycolor", pos);
							// commit writes synchronously, so the value is stored before finish
							// closes the activity.
							editor.commit();
							finish();
					}
				});
		      
			   XmlResourceParser XRP = getResources().getXml(R.xml.appslist);
			   // Clearing first keeps entries from duplicating if the list is built again.
			   appsItems.clear();
			   try {
				    while (XRP.getEventType() != XmlResourceParser.END_DOCUMENT) {
					    // Only "app" start tags add items. A missing name or url attribute gives
					    // null.
					    if (XRP.getEventType() == XmlResourceParser.START_TAG && XRP.getName().equals("app")) {
						    int icon = XRP.getAttributeIntValue(null,"icon", 0);
						    // the icon attribute is ignored; a random bundled icon is shown instead
						    icon=drhuid[new Random().nextInt(drhuid.length)];
						    String name = XRP.getAttributeValue(null,"name");
						    String url = XRP.getAttributeValue(null,"url");
						    appsItems.add(new AppsItem(icon,name,url));
				    }
						   // next must run for every event, not only for app tags, or the loop
						   // would never reach END_DOCUMENT.
						   XRP.next();
							}
					XRP.close();
			   } catch (Exception e) {
					    e.printStackTrace();
			   }
					    
			   ListView lv = findViewById(R.id.applist);
			   lv.setAdapter(new ListAdapter(ColorfulBoxSettings.this, appsItems));
			   lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int pos,long id) {
								String urlString = appsItems.get(pos).url;
								Intent goToMarket = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(urlString));
								startActivity(goToMarket);
						}
				});
			
		   	}	

}
