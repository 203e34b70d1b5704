/*
 * Main screen that starts or stops the HUD service and links to settings and sharing. Each resume
 * first writes default values to the shared preferences, and if a HUD service is found running it
 * sets quit_service and stops it. The ready button starts HUD with quit_service false when none is
 * running and closes this screen; otherwise it shows a toast. The share icon sends one of six
 * string resources, picked at random, through a chooser.
 */
package com.pridaren.crackyourscreen;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.ads.AdRequest;
import com.google.ads.AdView;

import java.util.Random;

public class TransparentActivity extends Activity {
   public ImageView share;
   /**
    * String resource ids for the share texts, filled in onResume before the share listener can use
    * them.
    */
   private int[] shareMsgs;
   private ShakeListener mShaker;
   private Vibrator vibe;


   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
   }

   @Override
   public void onResume() {
      shareMsgs = new int[] { R.string.share_c1, R.string.share_c2,
			R.string.share_c3, R.string.share_c4, R.string.share_c5, 
			R.string.share_c6 };
      setContentView(R.layout.main);
      // Runs on every resume, so quit_service, vibrations and both sensitivities go back to these
      // defaults before the checks below.
      setDefaultPrefs();
      if (isMyServiceRunning()) {
         SharedPreferences myPrefs = this.getSharedPreferences("myPrefs",
                  MODE_PRIVATE);
         SharedPreferences.Editor prefsEditor = myPrefs.edit();
         // quit_service is committed as true before stopService is called.
         prefsEditor.putBoolean("quit_service", true);
         prefsEditor.commit();
         Log.e("service running","transparent activity");
         Intent i = new Intent(TransparentActivity.this, HUD.class);
         stopService(i);
      } 
      

      Button button = (Button) findViewById(R.id.btnReady);
      button.setOnClickListener(new View.OnClickListener() {

         public void onClick(View v) {
            Log.e("ON click","kkkk");
            // Checked again at click time, since the service state may have changed after
            // onResume.
            if (isMyServiceRunning() == false) {
               SharedPreferences myPrefs = TransparentActivity.this
                        .getSharedPreferences("myPrefs", MODE_PRIVATE);
               SharedPreferences.Editor prefsEditor = myPrefs.edit();
               prefsEditor.putBoolean("quit_service", false);
               prefsEditor.commit();
               Intent i = new Intent(TransparentActivity.this, HUD.class);
               // finish only marks this activity to close; startService still runs on the next
               // line with the same intent.
               TransparentActivity.this.finish();
               startService(i);
            } else
               Toast.makeText(TransparentActivity.this,
                        "Crack Your Screen app is already running..",
                        Toast.LENGTH_SHORT).show();
         }
      });

      Button button2 = (Button) findViewById(R.id.btnSetings);
      button2.setOnClickListener(new View.OnClickListener() {

         public void onClick(View v) {
            Intent j = new Intent(TransparentActivity.this,
                     SettingsActivity.class);
            startActivity(j);
         }
      });
      
      share = (ImageView) findViewById(R.id.share);
		share.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Seeded with the current time; nextInt(6) gives 0..5, so a draw of 2 picks
				// share_c3.
				int i = new Random(System.currentTimeMillis())
						.nextInt(shareMsgs.length);
				String msg = getString(shareMsgs[i]);
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("text/plain");
				intent.putExtra(Intent.EXTRA_TEXT, msg);
				// The chooser lets the user pick the receiving app, titled by the share_friends
				// string.
				startActivity(Intent.createChooser(
						intent,
						getString(R.string.share_friends)));
			}
		});
	
      //ad view setup:
      AdView adview = (AdView) findViewById(R.id.adView);
      AdRequest re = new AdRequest();
      adview.loadAd(re);

      super.onResume();
   }

   @Override
   public void onPause() {
      super.onPause();
   }

   /**
    * Scans running services and matches HUD by its full class name; returns false when none match,
    * including when the list is empty.
    */
   private boolean isMyServiceRunning() {
      ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
      for (ActivityManager.RunningServiceInfo service : manager
               .getRunningServices(Integer.MAX_VALUE)) {
         if ("com.pridaren.crackyourscreen.HUD".equals(service.service
                  .getClassName())) {
            Log.e("the service","running");
            return true;
         }
      }
      return false;
   }

   /**
    * Writes all four keys in one commit, overwriting any values set in SettingsActivity.
    */
   private void setDefaultPrefs() {
      SharedPreferences myPrefs = this.getSharedPreferences("myPrefs",
               MODE_PRIVATE);
      SharedPreferences.Editor prefsEditor = myPrefs.edit();
      prefsEditor.putBoolean("quit_service", false);
      prefsEditor.putBoolean("vibrations", true);
      prefsEditor.putString("crack_sensitivity", "0");
      prefsEditor.putString("repair_sensitivity", "0");
      prefsEditor.commit();

   }
}
