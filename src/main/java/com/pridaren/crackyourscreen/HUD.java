/*
 * Runs as a background service that shows or hides a full-screen crack picture over other apps
 * each time the device is shaken. onCreate registers a ShakeListener. Its callback reloads
 * preferences, may vibrate, and then moves through a three-step cycle driven by mView and flag:
 * add the overlay, remove it, then open RegisterActivity. HUDView is the overlay, and it draws one
 * randomly chosen drawable from cracks in the screen's bottom-right corner. onDestroy removes any
 * overlay still attached, so the window does not stay on screen after the service stops.
 */
package com.pridaren.crackyourscreen;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.os.IBinder;
import android.os.Vibrator;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;

import java.util.Random;

public class HUD extends Service {
	
	public static int position=0;
	/**
	 * The overlay currently added to the window manager, or null when none is shown; the shake
	 * callback uses it to choose between removing and adding.
	 */
	HUDView  mView;
	private Context con;
	private ShakeListener mShaker;
	private boolean quit = false;
	public String crack_sensitivity;
	public String repaire_sensitivity;
	public int crack;
	public int repaire;
	private Vibrator vibe;
	/**
	 * Set true whenever an overlay is added or removed. When the overlay is absent and this is
	 * true, the next shake opens RegisterActivity instead of drawing again, and then resets it to
	 * false.
	 */
	private boolean flag = false;
	/**
	 * Refreshed from the vibrations preference on every shake, defaulting to true.
	 */
	private boolean vibration=true;
	
	public IBinder onBind(Intent intent) {
		return null;
	}
        
    @Override
    public void onStart(Intent intent, int startId) {
		// Runs on every startService and resets the overlay reference and the cycle flag, so the
		// next shake after a start adds an overlay.
		super.onStart(intent, startId);
		mView=null;		
		con=this;
		flag=false;	
		vibe = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		Log.d("HUD on start", "HUD on start and flag "+flag);
	}
	public void onCreate() {
		super.onCreate();	
		
		mView=null;		
		con=this;
		flag=false;	
		vibe = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		// One listener per service instance; onDestroy pauses it.
		mShaker = new ShakeListener(this);
		mShaker.setOnShakeListener(new ShakeListener.OnShakeListener() 
				{ 
				   public void onShake()
				   {
					   // Preferences are re-read on each shake, so changes saved elsewhere apply
					   // without restarting the service.
					   getAllSharedPrefs();	
					   if(vibration == true) {
					   vibe.vibrate(100);
					   }
					   // Cycle traced from a fresh start: shake one finds mView null and flag
					   // false, so it adds the overlay and sets flag true. Shake two finds mView
					   // set, so it removes it and flag stays true. Shake three finds mView null
					   // and flag true, so it opens RegisterActivity and clears flag. Shake four
					   // starts over.
					   if(mView!=null){
							flag=true;
							Log.d("HUD on shake mView not null", "mView not null  "+flag);
							((WindowManager)HUD.this .getSystemService(Service.WINDOW_SERVICE)).removeView(mView);
							mView=null;
					   }
					   else{
					   Log.d("HUD on shake mView null", "mView null  "+flag);
					   if(isMyServiceRunning()){
					   if(flag==true){
						   if(mView != null){
							   Log.d("HUD on shake mView not null flag true", "mView not null  "+flag);
							   ((WindowManager)HUD.this .getSystemService(Service.WINDOW_SERVICE)).removeView(mView);
								mView=null;
						   }   
						   
						    Log.d("HUD on shake flag true", ""+flag);
				           flag=false;
				           // FLAG_ACTIVITY_NEW_TASK is required because the activity is launched
				           // from a service context, which has no task of its own.
				           Intent dialogIntent = new Intent(getBaseContext(), RegisterActivity.class);
				     	   dialogIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				     	   getApplication().startActivity(dialogIntent);
				          }
					   else{
					   
					   Log.d("HUD on shake flag false", ""+flag);
					   flag=true;
					   
					   Log.d("HUD on shake draw view loop", "........");
					   mView = new HUDView(con);
					   // A full-screen, non-focusable system overlay, so key focus stays with the
					   // app underneath; TRANSLUCENT keeps the areas outside the bitmap
					   // see-through.
					   WindowManager.LayoutParams params = new WindowManager.LayoutParams(
							   WindowManager.LayoutParams.FILL_PARENT, 
							   WindowManager.LayoutParams.FILL_PARENT,
                               WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY,
                               WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                               PixelFormat.TRANSLUCENT);
					   params.gravity = Gravity.TOP|Gravity.RIGHT;
					   params.setTitle("Load Average");
					   WindowManager wm = (WindowManager)HUD.this.getSystemService(Service.WINDOW_SERVICE);
					   wm.addView(mView, params); 
				   }	
					   }		   
				   	}
				   }
				});	
	}
	
	/**
	 * Loads settings from the private myPrefs file that RegisterActivity also writes. Missing
	 * sensitivity keys default to the string "0", which parses to 0; a stored non-numeric string
	 * would make Integer.parseInt throw NumberFormatException inside the shake callback.
	 */
	public void getAllSharedPrefs() {
		   SharedPreferences myPrefs = this.con.getSharedPreferences("myPrefs",   Context.MODE_PRIVATE);
			quit = myPrefs.getBoolean("quit_service",  false);
			vibration = myPrefs.getBoolean("vibrations",  true);
			crack_sensitivity = myPrefs.getString("crack_sensitivity", "0");
			repaire_sensitivity = myPrefs.getString("repair_sensitivity", "0");
		   Log.e("getAllShared prefs quit service", ""+quit);
		   crack = Integer.parseInt(crack_sensitivity);
		   repaire = Integer.parseInt(repaire_sensitivity);
		   Log.e("getAllSharedPrefs", "crack_sensitivty"+crack_sensitivity+"  "+crack+" repaire_sensitivity "+repaire_sensitivity+"  "+repaire);
}

	
	@Override
    public void onDestroy() {
        super.onDestroy();
        mShaker.pause();
        flag=false;
        Log.d("Service on Destroy", "Service destroy and flag"+flag);
        
        // mView is null when no overlay is showing, so the check avoids removing a view that was
        // never added, while a shown overlay is taken down with the service.
        if(mView!=null){
		((WindowManager)HUD.this .getSystemService(Service.WINDOW_SERVICE)).removeView(mView);
		mView=null;
        }
    }	
	
	
	 /**
	  * Scans every running service the ActivityManager reports (Integer.MAX_VALUE sets no
	  * practical limit) for this class's fully qualified name. It returns true at the first match
	  * and false if none matches.
	  */
	 private boolean isMyServiceRunning() {
	        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
	        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
	            if ("com.pridaren.crackyourscreen.HUD".equals(service.service.getClassName())) {
	            	Log.e("the service", "running");
	                return true;
	            }
	        }
	        return false;
	    }
	
	
	
	/**
	 * Overlay view with no children; it only paints one crack bitmap.
	 */
	class HUDView extends ViewGroup{
        private Paint mLoadPaint;
        private Context context;
		
		public HUDView(Context context) {
            super(context);
            Log.d("Service HUDview", "hudview constructor");
            this.context=context;
            // A ViewGroup skips onDraw unless told that it draws.
            setWillNotDraw(false);
            mLoadPaint = new Paint();
    		mLoadPaint.setAntiAlias(true);
    		mLoadPaint.setTextSize(10);
    		mLoadPaint.setARGB(255, 255, 0, 0);
        }
        
        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            // The drawing position comes from the default display's size, not from the view's own
            // bounds.
            WindowManager wm = (WindowManager) context.getSystemService(Service.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
			int width = display.getWidth();
			int height = display.getHeight();
		
			//random image select for cracks to display on screen
			Random mRandom = new Random(System.currentTimeMillis());
			// nextInt(cracks.length) yields 0 to 8 for the nine drawables, and each draw seeds a
			// new Random, so a redraw may show a different crack.
			int index = mRandom.nextInt(cracks.length);
			
			Bitmap crackImage = BitmapFactory.decodeResource(context.getResources(), cracks[index]);
			// Aligns the bitmap's bottom-right corner with the screen's: on a 1080 by 1920
			// display, a 500 by 400 bitmap is drawn at x 580, y 1520.
			canvas.drawBitmap(crackImage, width - crackImage.getWidth(), height - crackImage.getHeight(), null);
            
        }

		/**
		 * Empty because the group holds no children to position.
		 */
		@Override
		protected void onLayout(boolean changed, int l, int t, int r, int b) {
		}
    }
	
	// IDs of the cracks images
	private int[] cracks = new int[] { 
		R.drawable.final_ver1, 
		R.drawable.final_ver2,
		R.drawable.final_ver3, 
		R.drawable.final_ver4, 
		R.drawable.final_ver5, 
		R.drawable.final_ver6, 
		R.drawable.final_ver7, 
		R.drawable.final_ver8, 
		R.drawable.final_ver9
	};
}
