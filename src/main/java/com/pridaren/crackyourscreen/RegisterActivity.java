/*
 * Shows the control screen for the HUD overlay service and keeps the quit_service flag in the
 * shared myPrefs file in step with it. Opening the screen stops a running HUD service and stores
 * quit_service as true, in onCreate and again in onResume, so the overlay is off while the screen
 * is visible. Only the continue button starts HUD again, after writing quit_service false and
 * finishing the activity. The other controls open settings, share a random message, or open a
 * store page, and every start or stop decision goes through isMyServiceRunning.
 */
package com.pridaren.crackyourscreen;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.ads.AdRequest;
import com.google.ads.AdView;

import java.util.Random;

public class RegisterActivity extends Activity {
	
	public ImageView imgSettings,share;
	/**
	 * String resource IDs for share messages, filled in onResume before the share listener can
	 * read them.
	 */
	private int[] shareMsgs;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
			// Both branches store quit_service true, and only a running service is also stopped.
			// commit writes synchronously, so the value is saved before stopService is sent.
			if(isMyServiceRunning()){
				 SharedPreferences myPrefs = this.getSharedPreferences("myPrefs",  MODE_PRIVATE);
				 SharedPreferences.Editor prefsEditor = myPrefs.edit();
				 prefsEditor.putBoolean("quit_service", true);
				 prefsEditor.commit();
	        	Log.e("is My service reunning quit button clicked", "true");
		       Intent service = new Intent(this, HUD.class);  
		       stopService(service);   
	           }
			else{
			 SharedPreferences myPrefs = this.getSharedPreferences("myPrefs",  MODE_PRIVATE);
			 SharedPreferences.Editor prefsEditor = myPrefs.edit();
			 prefsEditor.putBoolean("quit_service", true);
			 prefsEditor.commit();
			}
		
	}

	@Override
	protected void onResume() {
		
		// Six entries, so the share handler's nextInt picks an index from 0 to 5.
		shareMsgs = new int[] { 
		    R.string.share_c1,
			R.string.share_c2,
			R.string.share_c3,
			R.string.share_c4,
			R.string.share_c5,
			R.string.share_c6
			};
		
	      // The value is only logged; it reflects what onCreate or an earlier button stored.
	      boolean qservice = getSharedPreferences("myPrefs", MODE_PRIVATE).getBoolean("quit_service",  false);
	      Log.e("service running", "on resume of register activity "+qservice);     
	      // The layout and every listener are rebuilt on each resume, so returning from settings
	      // or the share chooser attaches fresh handlers.
	      setContentView(R.layout.lay_continue);
	      AdView adview = ((AdView) findViewById(R.id.adView1));
		  AdRequest adRequest = new AdRequest(); 
		  adview.loadAd(adRequest);
	           
		  // Repeats the stop from onCreate because onResume also runs when the activity returns to
		  // the foreground without being recreated.
		  if(isMyServiceRunning()){
				 SharedPreferences myPrefs = RegisterActivity.this.getSharedPreferences("myPrefs", MODE_PRIVATE);  
			     SharedPreferences.Editor prefsEditor = myPrefs.edit();
			     prefsEditor.putBoolean("quit_service", true);
			     prefsEditor.commit();
			Log.e("service running", "on resume first if loop");
		 	Intent service = new Intent(RegisterActivity.this, HUD.class);
		 	stopService(service);
		  } 
		  Button continueBtn = (Button) findViewById(R.id.btnReady);
	      continueBtn.setOnClickListener(new View.OnClickListener() {

	         public void onClick(View view) {
	      		   // quit_service is written false before the service starts, so HUD's preference
	      		   // reload sees the cleared flag. finish only schedules the close, so
	      		   // startService on the next line still runs.
	      		   if(!isMyServiceRunning()){
					SharedPreferences myPrefs = getSharedPreferences("myPrefs",  MODE_PRIVATE);    
				    SharedPreferences.Editor prefsEditor = myPrefs.edit();
				    prefsEditor.putBoolean("quit_service", false);
				    prefsEditor.commit();
					Log.e("running service", "continue button clicked");
		        	Intent service = new Intent(RegisterActivity.this, HUD.class);         
		        	RegisterActivity.this.finish();
		            RegisterActivity.this.startService(service);
		            }
			else{  		     	 
				// A running service is left alone; the toast tells the user, and the screen
				// closes.
				Toast.makeText(RegisterActivity.this, "Crack Your Screen app is already running..", Toast.LENGTH_SHORT).show();
	    		RegisterActivity.this.finish();
		        	           }              	  
	         }
	      });
	      
	      
	      Button quitBtn = (Button) findViewById(R.id.btnQuit);
	      quitBtn.setOnClickListener(new View.OnClickListener() {

	    	  public void onClick(View v) {
	        	Log.e("stop service ", "service stop");
	         	// Both branches record quit_service true and close the screen; stopService is sent
	         	// only when the service is found running.
	         	if(isMyServiceRunning()){
	        	 SharedPreferences myPrefs = RegisterActivity.this.getSharedPreferences("myPrefs",  MODE_PRIVATE);  
			     SharedPreferences.Editor prefsEditor = myPrefs.edit();
			     prefsEditor.putBoolean("quit_service", true);
			     prefsEditor.commit();
	        	Log.e("is My service reunning quit button clicked", "true");
		       Intent service = new Intent(RegisterActivity.this, HUD.class);  
		       finish();
		       stopService(service);
	           }
	         	else{
					 SharedPreferences myPrefs = RegisterActivity.this.getSharedPreferences("myPrefs",  MODE_PRIVATE);  
				     SharedPreferences.Editor prefsEditor = myPrefs.edit();
				     prefsEditor.putBoolean("quit_service", true);
				     prefsEditor.commit();
			    	 RegisterActivity.this.finish();
	         	}
	         }
	      });
	      
	      
	      
	      imgSettings=(ImageView) findViewById(R.id.imgSettings);
	      imgSettings.setOnClickListener(new View.OnClickListener() {
	    	  public void onClick(View v) {
	    		    Intent settings = new Intent(RegisterActivity.this, SettingsActivity.class);
		    	    RegisterActivity.this.startActivity(settings);
	    	  }
	      });
	      
	      share=(ImageView) findViewById(R.id.share);
	      share.setOnClickListener(new View.OnClickListener() {
	    	  
	    	  public void onClick(View view) {
	    		  
	    		  // Select a message at random
	    		  Random mRandom = new Random(System.currentTimeMillis());
	    		  // The time-seeded Random picks one of the six messages; for example, index 2
	    		  // selects share_c3.
	    		  int index = mRandom.nextInt(shareMsgs.length);
	    		  String msg = getString(shareMsgs[index]);
	    		 
	    		  Intent intent = new Intent(android.content.Intent.ACTION_SEND);
		    	  intent.setType("text/plain");
		          intent.putExtra(Intent.EXTRA_TEXT, msg);
		          // The chooser, titled with share_friends, lists any app that accepts plain text.
		          startActivity(Intent.createChooser(intent,  getString(R.string.share_friends)));
	    	  }
	      });
	      
	     Button goProBtn = (Button) findViewById(R.id.btnGoPro);
	      goProBtn.setOnClickListener(new View.OnClickListener() {
	    	  
	    	  public void onClick(View view) {
	    		  // The overlay service is stopped before leaving for the store, with quit_service
	    		  // stored true as on the other exit paths.
	    		  if(isMyServiceRunning()){
					 SharedPreferences myPrefs = RegisterActivity.this.getSharedPreferences("myPrefs",  MODE_PRIVATE);  
				     SharedPreferences.Editor prefsEditor = myPrefs.edit();
				     prefsEditor.putBoolean("quit_service", true);
				     prefsEditor.commit();
	        	Intent service = new Intent(RegisterActivity.this, HUD.class);  
		       
		       stopService(service);
	          
		        }
	    		  Intent intent = new Intent(Intent.ACTION_VIEW);
	    		  intent.setData(Uri.parse("market://details?id=com.pridaren.crackyourscreenpro"));
	    		  // A device with no handler for market URIs throws ActivityNotFoundException,
	    		  // which is caught and reported with a toast instead of crashing the activity.
	    		  try {
	    			  RegisterActivity.this.startActivity(intent);
	    		  } catch (ActivityNotFoundException e) {
	    			  Toast.makeText(getBaseContext(), "No app can open the store", Toast.LENGTH_SHORT).show();
	    		  }
	    	  }
	      });
		// Android requires onResume to call through to super; here the call comes after the view
		// and all listeners are set up.
		super.onResume();
	}

	/**
	 * Same check as in HUD: true at the first running service whose class name matches HUD, false
	 * otherwise.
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

	@Override
	protected void onPause() {
		
		super.onPause();
	} 

}
