/*
 * Shows a five-row settings list whose rows open dialogs that read and write the shared "myPrefs"
 * preferences. onResume builds the layout, fills two parallel string lists, reads the stored crack
 * and repair sensitivities and the vibration flag into fields, and binds a CustomListAdapter that
 * draws those lists. Each of the three choice dialogs reloads the preferences, preselects the
 * stored choice, tracks the tapped item in the shared field selected, and on ok commits the new
 * value under vibrations, crack_sensitivity or repair_sensitivity. The last two rows open a store
 * page and an information dialog.
 */
package com.pridaren.crackyourscreen;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.AdRequest;
import com.google.ads.AdView;

import java.util.ArrayList;

public class SettingsActivity extends Activity {
   /**
    * Parallel row texts, filled by loadArrayLists and read by position in
    * CustomListAdapter.getView; both are recreated on every resume.
    */
   private ArrayList<String> rowTitles, rowSubtitles;
   /**
    * Raw preference strings; each must parse as an int, or Integer.parseInt throws
    * NumberFormatException.
    */
   private String repaire_sensitivity, crack_sensitivity;
   /**
    * crack and repaire hold the stored sensitivity indexes 0..2 used as dialog preselections; vibe
    * turns the vibration flag into a choice index, 0 for enabled and 1 for disabled.
    */
   private int crack, repaire, vibe;
   private boolean vibration;
   /**
    * Index of the last tapped choice in whichever dialog is open; one field serves all three
    * dialogs, so each dialog resets it to the stored value before it is shown.
    */
   private int selected=0;
   
   
   
   
   /**
    * Only calls super; all setup runs in onResume, so the layout, lists and values are rebuilt
    * each time the activity comes back to the foreground.
    */
   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      

   }


   @Override
   protected void onResume() {
      // Setting the layout here gives fresh views on each resume, which is why the listener and
      // adapter below are attached again each time.
      setContentView(R.layout.settings);
      
      // New lists are made before loadArrayLists so each holds exactly five entries.
      rowTitles = new ArrayList<String>();
      rowSubtitles = new ArrayList<String>();

      //ad view setup:
      AdView adview = (AdView) findViewById(R.id.adView);
      AdRequest re = new AdRequest();
      adview.loadAd(re);

      loadArrayLists();
      // Same file name and mode as every dialog below and as TransparentActivity, so all of them
      // read and write one store.
      SharedPreferences myPrefs = this.getSharedPreferences("myPrefs",
               MODE_PRIVATE);
      // The "0" defaults apply only when a key was never written; a missing key gives crack 0,
      // shown as Soft.
      crack_sensitivity = myPrefs.getString("crack_sensitivity", "0");
      repaire_sensitivity = myPrefs.getString("repair_sensitivity", "0");
      vibration = myPrefs.getBoolean("vibrations", true);

      crack = Integer.parseInt(crack_sensitivity);
      repaire = Integer.parseInt(repaire_sensitivity);
      // Example: vibrations true gives vibe 0, which matches "Enable" at index 0 of the vibration
      // dialog.
      if (vibration == true)
         vibe = 0;
      else
         vibe = 1;

      CustomListAdapter adapter = new CustomListAdapter(
               getApplicationContext());
      ListView itemlist = (ListView) findViewById(R.id.itemListView);
      itemlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
         // i is the row position and follows the order in loadArrayLists, from 0 for Vibrations to
         // 4 for About us.
         public void onItemClick(AdapterView<?> a, View v, int i, long id) {
            Log.e("on item click", i+"");
            switch (i) {
            case 0:
            	AlertDialog.Builder builder = new AlertDialog.Builder(SettingsActivity.this);
               builder.setTitle("Show dialog");

               final CharSequence[] vibrationChoices = { "Enable", "Disable" };

               // Preferences are reread on each tap so the preselection reflects the latest
               // committed value. The string defaults here are "1", but this dialog uses only
               // vibe.
               SharedPreferences myPrefs = SettingsActivity.this.getSharedPreferences("myPrefs",
                        MODE_PRIVATE);
               crack_sensitivity = myPrefs.getString("crack_sensitivity", "1");
               repaire_sensitivity = myPrefs.getString("repair_sensitivity", "1");
               vibration = myPrefs.getBoolean("vibrations", true);

               crack = Integer.parseInt(crack_sensitivity);
               repaire = Integer.parseInt(repaire_sensitivity);
               if (vibration == true)
                  vibe = 0;
               else
                  vibe = 1;
               
               // selected starts at the stored choice, so pressing ok without tapping saves the
               // current setting unchanged.
               selected=vibe;
               Log.e("vibration clicked","vibe and selected "+vibe+"  "+selected);
               
               // The second argument is the preselected index and must fall inside vibrationChoices.
               // setCancelable(false) leaves ok as the only way to close the dialog.
               builder.setSingleChoiceItems(vibrationChoices, vibe, new DialogInterface.OnClickListener() {
            	   // Runs on each tap of a choice and only records the index; nothing is saved
            	   // until ok.
            	   public void onClick(DialogInterface dialog, int which) {
            		   //assign which to a variable
            		   selected=which;
            	   }
               }).setCancelable(false).setPositiveButton("ok", new
               DialogInterface.OnClickListener() {
                   // which here identifies the button, not a list row, so the chosen index comes
                   // from selected.
                   public void onClick(DialogInterface dialog, int which) {
                      // user clicked ok
                       
                       Log.d("value", "Which value="+which+"");
                       Log.d("selected value", "Selected value="+selected+"");
	               SharedPreferences myPrefs = SettingsActivity.this.getSharedPreferences("myPrefs",
	                       MODE_PRIVATE);
	               SharedPreferences.Editor prefsEditor = myPrefs.edit();
	               // Index 0 (Enable) stores true and any other index stores false.
	               if(selected==0)
	            	   prefsEditor.putBoolean("vibrations", true);
	               else
	            	   prefsEditor.putBoolean("vibrations", false);
	               // commit writes the change synchronously before the toast is shown.
	               prefsEditor.commit();

		       		   // vibrationChoices[selected] depends on selected staying 0 or 1.
		       		   Toast.makeText(getBaseContext(), "Select "+String.valueOf(vibrationChoices[selected]), 
		       			          Toast.LENGTH_SHORT).show();
                   }
               });

               AlertDialog alert = builder.create();
               alert.show();
               

               break;
            case 1:
               // Crack sensitivity dialog: the same flow as the vibration dialog, storing a level
               // string instead of a boolean.
               AlertDialog.Builder builder2 = new AlertDialog.Builder(SettingsActivity.this);
               builder2.setTitle("Show dialog");
               
               SharedPreferences myPrefs1 = SettingsActivity.this.getSharedPreferences("myPrefs",
                       MODE_PRIVATE);
       		   crack_sensitivity = myPrefs1.getString("crack_sensitivity", "0");
       		   repaire_sensitivity = myPrefs1.getString("repair_sensitivity", "0");
       		   vibration = myPrefs1.getBoolean("vibrations", true);

       		   crack = Integer.parseInt(crack_sensitivity);
       		   repaire = Integer.parseInt(repaire_sensitivity);
       		   if (vibration == true)
       			   vibe = 0;
       		   else
       			   vibe = 1;

       		   // The stored level indexes crackLevels, so a stored "0" shows Soft checked.
       		   selected=crack;
       		   Log.e("crack sensitivity","crack and selected"+crack+" "+selected);

               final CharSequence[] crackLevels = { "Soft", "Medium",
                        "Hard" };

               builder2.setSingleChoiceItems(crackLevels, crack, new
            	DialogInterface.OnClickListener() {
                // Records the tapped level only; the save happens in the ok handler.
                public void onClick(DialogInterface dialog, int which) {
                 selected=which;
                }
            }).setCancelable(false).setPositiveButton("ok", new
               DialogInterface.OnClickListener() {
                   public void onClick(DialogInterface dialog, int which) {
                      // user clicked ok
                       
                       Log.d("value", "Which value="+which+"");
                       Log.d("selected value", "Selected value="+selected+"");
	               SharedPreferences myPrefs = SettingsActivity.this.getSharedPreferences("myPrefs",
	                       MODE_PRIVATE);
	               SharedPreferences.Editor prefsEditor = myPrefs.edit();
	               // Maps the index to the stored string: 0 gives "0", 1 gives "1", anything else
	               // gives "2". For example, tapping Hard makes selected 2 and stores "2".
	               if(selected==0)
	            	   prefsEditor.putString("crack_sensitivity","0");
	               else if(selected==1)
	            	   prefsEditor.putString("crack_sensitivity","1");
	               else
	            	   prefsEditor.putString("crack_sensitivity","2");
	               prefsEditor.commit();
	               

		       		   // crackLevels[selected] depends on selected being 0..2, and selected
		       		   // keeps the stored value if no item is tapped.
		       		   Toast.makeText(getBaseContext(), "Select "+String.valueOf(crackLevels[selected]), 
		       			          Toast.LENGTH_SHORT).show();
                   }
               });

               AlertDialog alert2 = builder2.create();
               alert2.show();
               
               break;
            case 2:
               // Repair sensitivity dialog, mirroring the crack dialog but reading and writing
               // repair_sensitivity.
               AlertDialog.Builder builder3 = new AlertDialog.Builder(SettingsActivity.this);
               builder3.setTitle("Show dialog");
               
               SharedPreferences myPrefs2 = SettingsActivity.this.getSharedPreferences("myPrefs",
                       MODE_PRIVATE);
       		   crack_sensitivity = myPrefs2.getString("crack_sensitivity", "0");
       		   repaire_sensitivity = myPrefs2.getString("repair_sensitivity", "0");
       		   vibration = myPrefs2.getBoolean("vibrations", true);

       		   crack = Integer.parseInt(crack_sensitivity);
       		   repaire = Integer.parseInt(repaire_sensitivity);
       		   if (vibration == true)
       			   vibe = 0;
       		   else
       			   vibe = 1;
       		   
       		final CharSequence[] repairLevels = { "Soft", "Medium",
                    "Hard" };

            // Same reset as the other dialogs, here from the stored repair level, so ok without a
            // tap keeps it.
            selected=repaire;
            Log.e("repaire sensitivity","repaire and selected"+repaire+" "+selected);
               builder3.setSingleChoiceItems(repairLevels, selected, new
                DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which)
                    {
                        selected=which;
                        
                    }
                   }).setCancelable(false).setPositiveButton("ok", new
                    DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                           // user clicked ok
                            
                            Log.d("value", "Which value="+which+"");
                            Log.d("selected value", "Selected value="+selected+"");
        	               SharedPreferences myPrefs = SettingsActivity.this.getSharedPreferences("myPrefs",
        	                       MODE_PRIVATE);
        	               SharedPreferences.Editor prefsEditor = myPrefs.edit();
        	               // Same index-to-string mapping as the crack dialog: 0, 1, otherwise 2.
        	               if(selected==0)
        	            	   prefsEditor.putString("repair_sensitivity","0");
        	               else if(selected==1)
        	            	   prefsEditor.putString("repair_sensitivity","1");
        	               else
        	            	   prefsEditor.putString("repair_sensitivity","2");
        	               prefsEditor.commit();
        		              
        		       		   // repairLevels[selected] needs selected in 0..2, which holds when
        		       		   // the stored string was one of the three written above.
        		       		   Toast.makeText(getBaseContext(), "Select "+String.valueOf(repairLevels[selected]), 
        		       			          Toast.LENGTH_SHORT).show();
                        }
                    });

                    AlertDialog alert3 = builder3.create();
                    alert3.show();
                break;
            case 3:
               // When no installed app handles the market: scheme, a toast says so.
               Intent intent = new Intent(Intent.ACTION_VIEW);
               // The market: URI asks an installed store app to open the listing for the given
               // package id.
               intent.setData(Uri
                        .parse("market://details?id=com.pridaren.crackyourscreenpro"));
               try {
                  startActivity(intent);
               } catch (ActivityNotFoundException e) {
                  Toast.makeText(getBaseContext(), "No app can open the store", Toast.LENGTH_SHORT).show();
               }
               break;
            case 4:
               // show the app information dialog
               LayoutInflater factory = LayoutInflater.from(SettingsActivity.this);
               // Inflated with a null parent because the dialog supplies its own container through
               // setView.
               final View textEntryView = factory.inflate(
                        R.layout.alert_dialog_text_entry, null);
               AlertDialog.Builder builder4 = new AlertDialog.Builder(SettingsActivity.this);
               builder4.setTitle(R.string.alert_dialog_text_entry);
               builder4.setView(textEntryView);
               builder4.setCancelable(true);
               // The handler is empty because an AlertDialog button press already dismisses the
               // dialog.
               builder4.setPositiveButton("Ok",
                        new DialogInterface.OnClickListener() {
                           public void onClick(
                                    DialogInterface dialog,
                                    int whichButton) {
                           }
                        });

               AlertDialog alert4 = builder4.create();
               alert4.show();
               break;

            // Positions past 4 do nothing; getCount keeps the list at five rows.
            default:
               break;
            }
         }

      });
      // The adapter is set after the listener; both are bound again on every resume.
      itemlist.setAdapter(adapter);

      // super.onResume must be called or the framework throws; here it runs after all setup.
      super.onResume();

   }



   

   /**
    * The two lists run in parallel. Index i of rowTitles is a row title and the same index of
    * rowSubtitles is its subtitle. Their order must match the switch in onItemClick.
    */
   private void loadArrayLists() {
      rowTitles.add("Vibrations");
      rowTitles.add("Crack Shake Sensitivity");
      rowTitles.add("Repaire Shake Sensitivity");
      rowTitles.add("Get more cracked screens");
      rowTitles.add("About us");
      rowSubtitles.add("Enable / Disable Vibrations");
      rowSubtitles.add("Soft , Medium , Hard");
      rowSubtitles.add("Soft , Medium , Hard");
      rowSubtitles.add("Support us and buy the ad-free version");
      // About us gets an empty subtitle so both lists keep five entries at matching indexes.
      rowSubtitles.add("");
   }

   /**
    * Adapts the two row lists to itemrow views; it holds no data of its own and reads the outer
    * activity's fields.
    */
   public class CustomListAdapter extends BaseAdapter {
      private LayoutInflater mInflater;
      private Context context;

      public CustomListAdapter(Context context1) {
         context = context1;
         mInflater = LayoutInflater.from(context);
      }

      public int getCount() {
         // Fixed at five, which must match the entries loadArrayLists adds; a larger count would
         // make the list lookups in getView throw.
         return 5;
      }

      public Object getItem(int i) {
         return null;
      }

      public long getItemId(int i) {
         return 0;
      }

      /**
       * Reuses a recycled row when the list passes one in, taking its TextViews from the tag
       * instead of looking them up again.
       */
      public View getView(int i, View view1, ViewGroup viewgroup) {
         View listview = view1;
         // A new holder is built on every call; on reuse it is replaced by the tagged one in the
         // else branch.
         ViewHolder holder = new ViewHolder();
         if (view1 == null) {

            listview = mInflater.inflate(R.layout.itemrow, null);

            holder.topTv = (TextView) listview.findViewById(R.id.topTextView);
            holder.bottomTv = (TextView) listview
                     .findViewById(R.id.middleTextView);

            // The tag keeps the holder with the row so later reuse skips the findViewById calls.
            listview.setTag(holder);
         } else {
            holder = (ViewHolder) listview.getTag();
         }

         // Any exception, such as an index past the list size, is printed and the row keeps
         // whatever text it already had.
         try {

            holder.topTv.setText(rowTitles.get(i));

            holder.bottomTv.setText(rowSubtitles.get(i));

         } catch (Exception e) {
            e.printStackTrace();
         }
         return listview;
      }

      class ViewHolder {
         TextView topTv;
         TextView bottomTv;
      }

   }

}
