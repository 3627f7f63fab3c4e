/*
 * Shows the municipality push messages as a list of white cards, inside the app's shared
 * navigation drawer, action bar and theming. onCreate first checks a killedbyAndroid flag that the
 * lifecycle callbacks keep in the httpcontent preferences. If the flag is set, it sends the user
 * to DeviceSelector. Otherwise it builds the drawer from the JSON menu names stored in the same
 * preferences, applies images from GlobalClass through screenCustomization, and fills the cards
 * from the push data held in gc.jo. On each onStart, unless the intent says the language is
 * changing, an updateTask compares server version stamps with cached ones, refreshes data or icons
 * through HttpSpul, and restarts at PhoneMain if anything changed. Drawer choices, the options
 * menu and the back key all leave by starting another activity with CLEAR_TOP and finishing this
 * one without a transition.
 */
package nl.selvira.afvalwijzer;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.util.StateSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.internal.StringMap;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Relies on the Application object being a GlobalClass, because several callbacks cast
 * getApplication to it and read shared drawables, colors, fonts and parsed data from it.
 */
public class PhoneLastMessages extends AppCompatActivity {

	private ImageButton but_sett;
	private ImageButton but_faq;
	private Translate tl;
	AutoCompleteTextView AutoCompleteTextViewAfvalAbcSearch; 
	ListView listViewPushData;
	private Context ctx;
	String notification_start;
	String notification_end;
	private SharedPreferences settings;
	Activity thisActivity = this;
	int pMinuteStart;
	int pHourStart;
	int pHourEnd;
	String versionServerString;
	/**
	 * Read from the changingLanguage intent extra in onStart; while it is true, the server version
	 * check is skipped for that start.
	 */
	boolean changingLanguage = false;
	/**
	 * Set in doInBackground when any of the three version stamps changed. onPostExecute uses it to
	 * choose between the notify-and-restart path and simply saving the stamps.
	 */
	Boolean updating = false;
	/**
	 * Server version stamps taken by position from the version reply, in the order data, content,
	 * icons. They stay null until a parse succeeds.
	 */
	String afvalDate;
	String contentDate;
	String iconsDate;
	/**
	 * String flags that hold "1" when that part was refreshed in the current check and "0"
	 * otherwise. All three are reset to "0" before each comparison.
	 */
	String afvaldata = "0";
	String content = "0";
	String icons = "0";
	private GlobalClass gc;
	private int newsPos;
	/**
	 * Progress dialog created on the UI thread by showDialog, and only when icons are being
	 * refreshed; otherwise it stays null.
	 */
	ProgressDialog pd;
	private RelativeLayout newsRelaltiveLayout;
	
		private ActionBar actionBar;
		private DrawerLayout mDrawerLayout;
	    private CharSequence mTitle;
	    private CharSequence mDrawerTitle;
	    ListView mDrawerList;
	    List<DrawerItem> dataList;
	    /**
	     * View names decoded from the menuNames preference. Their order fixes the drawer
	     * positions, shifted by one because of the header row at position 0.
	     */
	    ArrayList<String> menuItems;
	    private ActionBarDrawerToggle mDrawerToggle;
	    CustomDrawerAdapter adapter;

	    private String iconsPath;
	    private String iconsPathDefault;
	    
	    JsonObject jo;
	    AfvalParser parser;
	    LinearLayout linearLayoutResult;
	    ListView listViewAfvalAbcResult;
		
	    private NavigationDrawerSetup navigationDrawer;
	    /**
	     * Constant names must match the strings stored in menuNames exactly. selectItem and
	     * toLangKey look them up with valueOf, which is case-sensitive and throws
	     * IllegalArgumentException for an unknown name.
	     */
	    private enum ViewNames{
	    	WASTE, // HOME / UW AFVALOVERZICHT
	    	maandoverzicht,
	    	scheidingsinfo, // INFORMATION / REGELS
	    	afvalabc,
	    	lastmessages, // LAST MESSAGES / MELDINGEN GEMEENTE
	    	uwgemeente,
	    	afvalshop,
	    	mededelingen, // NEWS - MEDEDELINGEN
	    	tips, // TIPS
	    	diftar,
	    	balances,
	    	stookwijzer,
	    	stookalert,
	    	takepicture, // REPORT GARBAGE
	    	locations, // GPS LOCATIONS
	    	meerweten, // QUESTIONS - FAQ
	    	settings, // NOTIFICATIONS - SETTINGS
	    	logout, // LOGOUT - CHANGE POSTCODE
	    	close // CLOSE APP
	    }
	    
	    /**
	     * Replaced in InitViewElements by the push data taken from gc.jo.
	     */
	    pushData pushDataEntries = new pushData();
	    
	    /* Switches activities without a transition animation */
	    private void runAnimation()
	    {
	    	// overridePendingTransition only takes effect when called right after startActivity or
	    	// finish, which is why every caller invokes this as its last step.
	    	overridePendingTransition (R.anim.no_anim, R.anim.no_anim);
	    }
	    
		private void screenCustomization() {
			// File names are appended directly to these stored paths, so each stored path needs
			// its own trailing separator.
			iconsPath = settings.getString("iconspath", "");
			iconsPathDefault = settings.getString("iconspathdefault", "");
			// Decoding happens only while gc.initialized is null or false. The decoded images are
			// then shared by later screens until something resets the flag, as onPostExecute does
			// after a content or icon update.
			if(gc==null || gc.initialized == null || !gc.initialized)  {
				// Falls back in three steps: the customized icons path, then the default icons
				// path, then the bundled background resource decoded at a larger requested size.
				Bitmap bitmapBackground = gc.decodeSampledBitmapFromPath(iconsPath
						+ "background_phone.png", 10, 10);

				// Try decoding it from the path
				if (bitmapBackground != null) {
					gc.background = new BitmapDrawable(bitmapBackground);
				} else {
					bitmapBackground = gc.decodeSampledBitmapFromPath(iconsPathDefault
							+ "background_phone.png", 10, 10);

					if (bitmapBackground != null) {
						gc.background = new BitmapDrawable(bitmapBackground);
					} else {
						// Loading images into drawable's
						bitmapBackground = gc
								.decodeSampledBitmapFromResource(getResources(),
										R.drawable.background, 50, 50);
						if (bitmapBackground != null)
							gc.background = new BitmapDrawable(bitmapBackground);
					}
				}

				Bitmap bitmapGalleryBg = gc.decodeSampledBitmapFromResource(
						getResources(), R.drawable.scheiding_nav, 10, 10);
				if (bitmapGalleryBg != null)
					gc.galleryBg = new BitmapDrawable(bitmapGalleryBg);
				
				// Set even when every decode returned null, so a failed load is not retried until
				// the flag is reset elsewhere.
				gc.initialized = true;
			}
			BitmapDrawable.createFromPath(iconsPath + "menu_more_info_on.jpg");

			// Setting the header and background images of this activity
			RelativeLayout rl = (RelativeLayout) findViewById(R.id.relativeLayout1);
			// gc.header, gc.barLogo and the button drawables are not decoded here; they must
			// already be set on gc before this runs.
			rl.setBackgroundDrawable(gc.header);

			LinearLayout ll = (LinearLayout) findViewById(R.id.absoluteLayout000);
			ll.setBackgroundDrawable(gc.background);

			// Initializing buttons
			
			StateListDrawable states = new StateListDrawable();
			
			// StateListDrawable uses the first state that matches, so pressed and focused must
			// come before the WILD_CARD entry, which acts as the default. The settings button
			// below uses the same order.
			states.addState(new int[]{android.R.attr.state_pressed}, gc.faqOn);
			states.addState(new int[]{android.R.attr.state_focused}, gc.faqOn);
			states.addState(StateSet.WILD_CARD, gc.faqOff);
			ImageButton button = (ImageButton) findViewById(R.id.imageButton1);
			button.setBackgroundDrawable(states);
			

			// Settings button
			StateListDrawable states_sett = new StateListDrawable();
			
			states_sett.addState(new int[]{android.R.attr.state_pressed}, gc.setOn);
			states_sett.addState(new int[]{android.R.attr.state_focused}, gc.setOn);
			states_sett.addState(StateSet.WILD_CARD, gc.setOff);
			ImageButton buttonSett = (ImageButton) findViewById(R.id.imageButton2);
			buttonSett.setBackgroundDrawable(states_sett);

			// Loading logo of the module
			ImageView logo = (ImageView) findViewById(R.id.afvalwijzerLogo);
			logo.setBackgroundDrawable(gc.barLogo);
		}
		
		public void showPopUp()
		{
			// Shows the stored message in a dialog that can only be closed through OK, using the
			// app name as title.
			if(settings.contains("message")){
				
				AlertDialog.Builder builder = new AlertDialog.Builder(thisActivity);
				builder.setCancelable(false)
				.setTitle(thisActivity.getApplicationContext().getString(R.string.app_name))
				.setMessage(settings.getString("message",""))
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
				builder.create().show();
				
				// We clear the message and reset the value
				SharedPreferences.Editor editor = settings.edit();
				editor.putBoolean("notification",false);
				editor.putString("message","");
				editor.commit();
			}
		}
		
	    @Override
	    public boolean onCreateOptionsMenu(Menu menu) {
	        // Inflate the menu; this adds items to the action bar if it is present.
	        getMenuInflater().inflate(R.menu.menutablet, menu);
	        // Item 0 of the menutablet menu gets the settings icon from gc. The FAQ and settings
	        // items get titles translated through Translate keys.
	        menu.getItem(0).setIcon(gc.abSettings);
	        final MenuItem uw_item = (MenuItem)menu.findItem(menu.findItem(R.id.action_faq).getItemId());
	        uw_item.setTitle(Translate.getTranslation(this,"FAQ_WEB"));
	        final MenuItem sett_item = (MenuItem)menu.findItem(menu.findItem(R.id.menu_settings).getItemId());
	        sett_item.setTitle(Translate.getTranslation(this,"B_SETTINGS_POPUP"));
	        return true;
	    }
	    
	    @Override
	    public boolean onOptionsItemSelected(MenuItem item) {
	        // Pass the event to ActionBarDrawerToggle, if it returns
	        // true, then it has handled the app icon touch event
	    	
	        if (mDrawerToggle.onOptionsItemSelected(item)) {
	            return true;
	        }
	        // Handle your other action bar items...
	        switch(item.getItemId()) {
			    case R.id.menu_settings:
			    	Log.i("ActionBar", "Settings!");
			    	// Both actions replace this screen: the target is started, this activity
			    	// finishes, and the transition is suppressed.
			    	startActivity(new Intent(this, PhoneNotificaties.class));
			    	finish();
					runAnimation();
					return true;
			    
			    case R.id.action_faq:
			    	Log.i("ActionBar", "faq");
			    	startActivity(new Intent(this, PhoneTabAfvalwijzer.class));
			    	finish();
					runAnimation();
			    	return true;
			        
			    default:
			        return super.onOptionsItemSelected(item);
			}
	        
	    }
		
		/** Opens the view for the chosen drawer item */
	    private void selectItem(int position) {
	    	
	    	// Counts from 1 because drawer position 0 is the address header. For menuItems [WASTE,
	    	// afvalabc, lastmessages] and position 3, the loop stops on lastmessages. A position
	    	// past the end leaves an empty name, which valueOf rejects with an exception.
	    	int i = 1;
	    	String menu_item;
	    	Iterator<String> it = menuItems.iterator();
	    	while(true)
	    	{
	    		if(!it.hasNext())
	    		{
	    			menu_item = "";
	    			break;
	    		}
	    		menu_item = it.next();
	    		if(i == position)
	    		{	
	    			break;
	    		}
	    		i++;
	    	}
	    	ViewNames view_name = ViewNames.valueOf(menu_item);
	        switch (view_name){
	
	         case WASTE: // HOME / UW AFVALOVERZICHT
	        	 	 // Every navigation case follows the same pattern: a CLEAR_TOP intent, start
	        	 	 // it, finish this activity, then suppress the animation.
	        	 	 Intent PhoneTabUwAfval = new Intent(PhoneLastMessages.this, PhoneTabUwAfval.class);
	        	 	 PhoneTabUwAfval.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	    			 startActivity(PhoneTabUwAfval);
	    			 finish();
	    			 runAnimation();
	        	 break;
		         
	         case maandoverzicht: // MONTHLY VIEW
      	 		 Intent PhoneMaandoverzicht = new Intent(PhoneLastMessages.this, PhoneMaandoverzicht.class);
      	 		 PhoneMaandoverzicht.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	    		 startActivity(PhoneMaandoverzicht);
	    		 finish();
	    		 runAnimation();
      	 		 break;
      	 		 
	         case diftar: // DIFTAR
      	 		 Intent PhoneDiftar = new Intent(PhoneLastMessages.this, PhoneDiftar.class);
      	 		 PhoneDiftar.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	    		 startActivity(PhoneDiftar);
	    		 finish();
	    		 runAnimation();
      	 		 break;
      	 		 
	         case balances: // BALANCES
      	 		 Intent PhoneBalances = new Intent(PhoneLastMessages.this, PhoneBalances.class);
      	 		 PhoneBalances.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	    		 startActivity(PhoneBalances);
	    		 finish();
	    		 runAnimation();
      	 		 break;
      	 		 
	         case stookwijzer: // STOOKWIJZER
      	 		 Intent PhoneStookwijzer = new Intent(PhoneLastMessages.this, PhoneStookwijzer.class);
      	 		 PhoneStookwijzer.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	    		 startActivity(PhoneStookwijzer);
	    		 finish();
	    		 runAnimation();
      	 		 break;
	    		 
	         case stookalert: // STOOKALERT
         	 		 Intent PhoneStookalert = new Intent(PhoneLastMessages.this, PhoneStookalert.class);
         	 		 PhoneStookalert.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	 	    		 startActivity(PhoneStookalert);
	 	    		 finish();
	 	    		 runAnimation();
         	 	break;
	        		 
	         case afvalabc: // AFVAL ABC
	      		 Intent AfvalAbcView = new Intent(PhoneLastMessages.this, AfvalAbcView.class);
	      		 AfvalAbcView.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		    	 startActivity(AfvalAbcView);
		    	 finish();
		    	 runAnimation();
	        	 break;
	        	 
	         case afvalshop: // AFVALSHOP
   	      		 Intent PhoneAfvalShop= new Intent(PhoneLastMessages.this, PhoneAfvalShop.class);
   	      		 PhoneAfvalShop.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      	    	 startActivity(PhoneAfvalShop);
      	    	 finish();
      	    	 runAnimation();
        	 break;
        	 
	         case lastmessages: // LAST MESSAGES
   	      		 // Picking this screen's own entry replaces it with a fresh instance, which runs
   	      		 // onCreate and onStart again and therefore another version check.
   	      		 Intent PhoneLastMessagesIntent = new Intent(PhoneLastMessages.this, PhoneLastMessages.class);
   	      		 PhoneLastMessagesIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      	    	 startActivity(PhoneLastMessagesIntent);
      	    	 finish();
      	    	 runAnimation();
        	 break;
        	 
		         case scheidingsinfo: // Information / Regels
		  	   	      Intent PhoneScheidingsinfo = new Intent(PhoneLastMessages.this, PhoneScheidingsinfo.class);
		  	   	      PhoneScheidingsinfo.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		        	    startActivity(PhoneScheidingsinfo);
		        	    finish();
		        	    runAnimation();
		        	    break;
		         case uwgemeente: // UW GEMEENTE - COMMUNITY
         	   	    Intent PhoneUwGemeente = new Intent(PhoneLastMessages.this, PhoneUwGemeente.class);
         	   	    PhoneUwGemeente.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	        	    startActivity(PhoneUwGemeente);
	        	    finish();
	        	    runAnimation();
	        	    break;
			     case mededelingen: // Mededelingen / News
		   	   	    Intent PhoneMededelingen = new Intent(PhoneLastMessages.this, PhoneMededelingen.class);
		   	   	    PhoneMededelingen.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		        	startActivity(PhoneMededelingen);
		        	finish();
		        	runAnimation();
		        	break;
			     case tips: // TIPS 
			    	 	Intent PhoneTabTips = new Intent(PhoneLastMessages.this, PhoneTabTips.class);
			    	 	PhoneTabTips.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			        	startActivity(PhoneTabTips);
			        	finish();
			        	runAnimation();
	        	break;
		         
	 	         case takepicture: // REPORT GARBAGE
		        	 	Intent PhoneTakePicture = new Intent(PhoneLastMessages.this, PhoneTakePicture.class);
		        	 	PhoneTakePicture.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		        	      startActivity(PhoneTakePicture);
		        	      finish();
		        	      runAnimation();
		        	      break;
		      	 case locations: // LOCATIONS GPS
			        	 	Intent PhoneLocations = new Intent(PhoneLastMessages.this, PhoneLocations.class);
			        	 	PhoneLocations.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			        	      startActivity(PhoneLocations);
			        	      finish();
			        	      runAnimation();
		        	      break;
		         case meerweten: // QUESTIONS - FAQ
			        	 	Intent PhoneFaq = new Intent(PhoneLastMessages.this, PhoneTabMeerweten.class);
			        	 	PhoneFaq.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			                  startActivity(PhoneFaq);
			                  finish();
			                  runAnimation();
		                  break;
		         case settings: //SETTINGS - NOTIFICATIONS
					Intent PhoneNotificaties = new Intent(PhoneLastMessages.this, PhoneNotificaties.class);
					PhoneNotificaties.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	                  startActivity(PhoneNotificaties);
	                  finish();
	                  runAnimation();
	                  break;
		         case logout: //LOGOUT - CHANGE POSTCODE
		        	 // Logout is handed to HttpSpul with the municipality name from the loaded
		        	 // data; this case does not finish the activity itself.
		        	 new HttpSpul(Translate.getTranslation(thisActivity,"globalnew")).performLogout(thisActivity,jo.getData().getInfo().getGemeenteName());
	                  break;
		         case close: //CLOSE APP
		             // finish is called first, then System.exit(0) ends the whole process.
		             finish();
		             System.exit(0);
	                  break;
	        }

	        // Highlight the selected item and close the drawer
	        mDrawerList.setItemChecked(position, true);
	        mDrawerLayout.closeDrawer(mDrawerList);
	    }
	    
	    @Override
	    public void setTitle(CharSequence title) {
	        mTitle = title;
	        getSupportActionBar().setTitle(mTitle);
	    }
	    
	    public String toLangKey(String menuName)
	    {
	    	// Maps a menu view name to the Translate key of its drawer label. Every ViewNames
	    	// constant has a case, so the empty default is returned only if a constant is added
	    	// without one.
	    	ViewNames view_name = ViewNames.valueOf(menuName);
	    	String result = "";
	    	switch (view_name){
	    		 case WASTE:
	    			 result = "HOME";
	    			 break;
	    		 case maandoverzicht:
		    		 result = "MONTHLY_VIEW";
	    			 break;
	    		 case uwgemeente:
		    		 result = "COMMUNITY";
	    			 break;
	        	 case afvalabc:
		        	 result = "AFVAL_ABC";
	        		 break;
	        	 case afvalshop:
		        	 result = "AFVALSHOP_TITLE";
	        		 break;
	        	 case scheidingsinfo:
	        		 result = "INFORMATION_TITLE";
	        		 break;
	    	     case lastmessages:
	    	    	 result = "PUSH_TITLE";
		             break;
		         case mededelingen:
	        		result = "NEWS";
	                break;
		         case diftar:
			    	 result = "DIFTAR";
			    	 break;
		         case balances:
		        	 result = "BALANCES";
		        	 break;
		         case stookwijzer:
		        	 result = "STOOKWIJZER";
		        	 break;
		         case stookalert:
			    	 result = "STOOKALERT";
			    	 break;
		         case tips:
			    	 result = "TIPS_HOME";
			    	 break;
		 	     case takepicture:
			    	 result = "REPORT_GARBAGE_TITLE";
			    	  break;
		         case locations:
			    	 result = "GPS_LOCATION";
		             break;
		         case meerweten:
			    	 result = "QUESTIONS";
			         break;
		         case settings:
		        	 result = "SETTINGS";
			         break;
		         case logout:
			    	 result = "CHANGE_POSTCODE";
	        		 break;
		         case close:
		        	 result = "CLOSE";
		        	 break;
	        }
	    	
	    	return result;
	    }
	    
	    @Override
	    protected void onPostCreate(Bundle savedInstanceState) {
	        // Syncs the drawer indicator with the drawer's open or closed state. It uses the
	        // toggle created in onCreate.
	        super.onPostCreate(savedInstanceState);
	        // Sync the toggle state after onRestoreInstanceState has occurred.
	        mDrawerToggle.syncState();
	       
	        
	    }

	    @Override
	    public void onConfigurationChanged(Configuration newConfig) {
	        // Forwards the new configuration so the toggle can refresh its indicator.
	        super.onConfigurationChanged(newConfig);
	        // Pass any configuration change to the drawer toggls
	        mDrawerToggle.onConfigurationChanged(newConfig);

	    }
	    
		public void onResume(){
			// Marks the app as in the foreground in httpcontent and registers this activity as
			// gc.alertContext; onPause undoes both.
			super.onResume();
	         log("RESUME");
	         settings = getSharedPreferences("httpcontent", Context.MODE_PRIVATE);
	         SharedPreferences.Editor editor = settings.edit();
	         editor.putBoolean("foreground",true);
	         editor.commit();
	         gc = (GlobalClass) getApplication();
	         gc.alertContext = this;
		}
		
		public void onStart(){
			// Runs the version check on every start, not only on create, unless the launching
			// intent carries changingLanguage as true. It also clears first_uwafval.
			super.onStart();
			log("START");
			settings = getSharedPreferences("httpcontent", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			editor.putBoolean("first_uwafval",false);
			editor.commit();
			
			Bundle bundle = this.getIntent().getExtras();
			// changingLanguage is only assigned when extras exist; without extras it keeps its
			// current value, false on a new instance.
			if(bundle!=null)
		          changingLanguage = bundle.getBoolean("changingLanguage");
		     if(!changingLanguage)
		    		new updateTask().execute();
		}
		
		public void onPause() {  
	         // Clears foreground and gc.alertContext before calling super, reversing what onResume
	         // set.
	         settings = getSharedPreferences("httpcontent", Context.MODE_PRIVATE);
	         SharedPreferences.Editor editor = settings.edit();
	         editor.putBoolean("foreground",false);
	         editor.commit();
	         gc = (GlobalClass) getApplication();
	         gc.alertContext = null;
	         super.onPause();  
	         log("PAUSED"); 
	         System.gc();
        }
		
		public void onDestroy() {  
	         log("DESTROYED"); 
	         super.onDestroy();
	         // Clears killedbyAndroid after a normal destroy, so the next onCreate builds the
	         // screen normally.
	         settings = getSharedPreferences("httpcontent", Context.MODE_PRIVATE);
	         SharedPreferences.Editor editor = settings.edit();
	         editor.putBoolean("killedbyAndroid",false);
	         editor.commit();
        }
		
		public void onStop(){
			// Sets killedbyAndroid to true. onRestart and onDestroy clear it again, so onCreate
			// finds it true only when a stop was followed by neither callback, as when the process
			// ends while the activity is stopped.
			super.onStop();
			log("STOP");
			System.gc();
			settings = getSharedPreferences("httpcontent", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			editor.putBoolean("killedbyAndroid",true);
			editor.commit();
		}
		
		public void onRestart(){
			super.onRestart();
			log("RESTARTED");
			// A restart of the same instance clears the flag that onStop set.
			settings = getSharedPreferences("httpcontent", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			editor.putBoolean("killedbyAndroid",false);
			editor.commit();
		}
	
		
		Handler mHandler;
		public void onCreate(Bundle savedInstanceState) {
			
			super.onCreate(savedInstanceState);
			log("CREATE");
			settings = getSharedPreferences("httpcontent", Context.MODE_PRIVATE);
			// When the flag is set, it is cleared and the user is sent to DeviceSelector; none of
			// the view setup below runs on that path.
			if(settings.getBoolean("killedbyAndroid", false)){
				SharedPreferences.Editor editor = settings.edit();
				editor.putBoolean("killedbyAndroid", false);
				editor.commit();
				startActivity(new Intent(this, DeviceSelector.class));
				finish();
			}else{
				
			// The parsed app data lives on GlobalClass as jo, and the parser is initialised with
			// it before any layout work.
			gc = (GlobalClass)getApplication();
			tl = Translate.getInstance();
			jo = gc.jo;
			ctx = getApplicationContext();
			parser = new AfvalParser();
			parser.initializeParser(this, jo, false);
			mHandler = new Handler(){
				   
			};
			
			// The layout must be set before the findViewById calls in the drawer setup,
			// screenCustomization and InitViewElements.
			setContentView(R.layout.phonetab_lastmessages);
			AfvalParser.setStatusBarColor(thisActivity, gc);
			
			dataList = new ArrayList<DrawerItem>();
			
			
			
			mTitle = mDrawerTitle = getTitle();
		        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		        mDrawerList = (ListView) findViewById(R.id.left_drawer);
		        int selected = 0;
		        settings.getString("menuList", "");
		        Gson gson = new GsonBuilder().create();
		        // menuNames holds a JSON array of ViewNames names. Gson decodes it into a raw
		        // ArrayList whose elements are strings.
		        menuItems = gson.fromJson(settings.getString("menuNames",""), ArrayList.class);
				// Row 0 is the address header, showing street and postcode. The click listener
				// ignores it, so menu rows start at position 1.
				dataList.add(new DrawerItem(settings.getString("streetDrawer",""), settings.getString("postcodeDrawer",""), R.drawable.menu_select));
				
	        	Iterator<String> it = menuItems.iterator();
	        	// i tracks each menu row's drawer position, so selected becomes the position of
	        	// the lastmessages row, which also gets the dot icon. For example, menu [WASTE,
	        	// afvalabc, lastmessages] gives selected 3.
	        	int i = 1;
	        	while(it.hasNext())
	    		{
	    			String menu_item = it.next();
	    			if(menu_item.equals("lastmessages"))
	    			{
	    				selected = i;
	    				dataList.add(new DrawerItem(Translate.getTranslation(this,toLangKey(menu_item)), R.drawable.menu_select_dot));
	    			}
	    			else
	    				dataList.add(new DrawerItem(Translate.getTranslation(this,toLangKey(menu_item)), R.drawable.menu_select));
	    			i++;
	    		}
		        
		        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			    getSupportActionBar().setHomeButtonEnabled(true);
			    getSupportActionBar().setDisplayShowTitleEnabled(true);
		        
		    // Set the adapter for the list view
		        adapter = new CustomDrawerAdapter(this, R.layout.custom_drawer_item,
		                dataList, selected);
		        
		        mDrawerList.setAdapter(adapter);
		        // Set the list's click listener
		        mDrawerList.setOnItemClickListener(new DrawerItemClickListener());
		       
		     	// ActionBarDrawerToggle ties together the the proper interactions
		     	// between the sliding drawer and the action bar app icon
		     	mDrawerToggle = new ActionBarDrawerToggle(
		     			this,                  /* host Activity */
		     			mDrawerLayout,         /* DrawerLayout object */
		     			R.string.drawer_open,  /* "open drawer" description */
		     			R.string.drawer_close  /* "close drawer" description */
		     			) {

		     		/** Called when a drawer has settled in a completely closed state. */
		     		public void onDrawerClosed(View view) {
		     			supportInvalidateOptionsMenu();
		     		}

		     		/** Called when a drawer has settled in a completely open state. */
		     		public void onDrawerOpened(View drawerView) {
		     			supportInvalidateOptionsMenu();
		        	}
		     	};
		     	
		     	mDrawerLayout.setDrawerListener(mDrawerToggle);

				jo = gc.jo;
				Log.v("MEMORY","Before calling view phoneTab1 - Screen custom");
				/* Method responsible for getting initializing the icons + background for the activity */
				screenCustomization();
				Log.v("MEMORY","After calling view phoneTab1 - Screen custom");
				// One span sets the Afvalwijzer font asset and another the customization color.
				// Color.parseColor throws IllegalArgumentException if gc.customizationColor is not
				// a valid color string.
				SpannableString s = new SpannableString("Afvalwijzer");

				// Update the action bar title with the TypefaceSpan instance
				
				s.setSpan(new TypefaceSpan(this, "Afvalwijzer.ttf"), 0, s.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				s.setSpan(new ForegroundColorSpan(Color.parseColor(gc.customizationColor)), 0,
						s.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
				// The styled title is kept on gc as ActionBarTitle as well as shown on this action
				// bar.
				gc.ActionBarTitle = s;
				setTitle(gc.ActionBarTitle);

				// Underline color
				View v = findViewById(R.id.underline);
				v.setBackgroundColor(Color.parseColor(gc.customizationColor));
				
				// Fill the list of push messages
				InitViewElements();
				}
				
		}
		
		private void InitViewElements()
		{
			// Cards are built only when push data exists and its response equals OK, ignoring
			// case. Otherwise the container keeps its existing children.
			pushData pd = gc.jo.getData().getPushData();
			pushDataEntries = pd;
			if(pushDataEntries!=null && pushDataEntries.getResponse().equalsIgnoreCase("OK"))
			{
				ArrayList<pushDataEntry> data = new ArrayList<pushDataEntry>();         
				data = (ArrayList<pushDataEntry>) pushDataEntries.getData();
				
				LinearLayout linearLayoutPlaces = (LinearLayout)findViewById(R.id.linearLayout3);
				// Earlier cards are removed first, so calling this again does not duplicate
				// entries. With an empty list the container ends up empty.
				linearLayoutPlaces.removeAllViews();
				
				for(int i = 0;i<data.size();i++)
				{
					// Each entry becomes a white RelativeLayout card with 15dp side and bottom
					// margins, holding the date line and the message.
					RelativeLayout rl = new RelativeLayout(this);
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT,
							android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
					lp.setMargins(AfvalParser.intToDip(getBaseContext(), 15), 0, AfvalParser.intToDip(getBaseContext(), 15), AfvalParser.intToDip(getBaseContext(), 15));
					rl.setLayoutParams(lp);
					rl.setBackgroundColor(Color.WHITE);
					rl.setLayoutParams(lp);
					// View ids are offset per kind, so the views in one row get distinct ids; for
					// the first entry the card is 10000, the date 7000 and the message 3000.
					rl.setId(i+10000);
					TextView tv = new TextView(this);
					
					String date = gc.formatDataDateToNormalDate(data.get(i).getDate());
					tv.setText(date);
					tv.setId(i+7000);
					RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
					
					// Dates use the customization color only when gc.customColors is set;
					// otherwise they use the green color resource.
					if(gc.customColors!=null)
						tv.setTextColor(Color.parseColor(gc.customizationColor));
					else
						tv.setTextColor(getResources().getColor(R.color.green));
					tv.setTextSize(14f);
					tv.setPadding(0, 0,0, 15);
					rllp.leftMargin = AfvalParser.intToDip(getBaseContext(), 15);
					rllp.rightMargin = AfvalParser.intToDip(getBaseContext(), 15);
					rllp.topMargin = AfvalParser.intToDip(getBaseContext(), 15);
					
					AfvalParser.setLayoutFont(gc.robotoBold, tv);
					tv.setLayoutParams(rllp);
					rl.addView(tv);
					
					String message = data.get(i).getMessage();
					tv = new TextView(this);
					rllp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
					tv.setId(i+3000);
					rllp.leftMargin = AfvalParser.intToDip(getBaseContext(), 16);
					// RelativeLayout places children at the top unless told otherwise. The 40dp
					// top margin is what puts the message below the date line, which starts 15dp
					// from the top.
					rllp.topMargin = AfvalParser.intToDip(getBaseContext(), 40);
					rllp.rightMargin = AfvalParser.intToDip(getBaseContext(), 15);
					rllp.bottomMargin = AfvalParser.intToDip(getBaseContext(), 5);
					rllp.addRule(RelativeLayout.BELOW,i+4000);
					tv.setPadding(0, 0, 0, AfvalParser.intToDip(this, 15));
					AfvalParser.setLayoutFont(gc.robotoReg, tv);
					tv.setLayoutParams(rllp);
					tv.setText(message);
					tv.setTextColor(Color.BLACK);
					rl.addView(tv);
					
					linearLayoutPlaces.addView(rl);
				}
				// Asks for a new layout pass after all cards have been added.
				linearLayoutPlaces.requestLayout();
			}
		}
		
		private void log(String msg)
		{
			Log.d("ACTION",msg);
		}
		
		/* OnBackPressed */
		public void onBackPressed()
		{
			// Back never returns to an earlier screen. It always opens PhoneTabUwAfval with
			// CLEAR_TOP and finishes this activity.
			Intent PhoneTabUwAfval = new Intent(thisActivity, PhoneTabUwAfval.class);
			PhoneTabUwAfval.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	        thisActivity.startActivity(PhoneTabUwAfval);
			thisActivity.finish();
			runAnimation();
		}

	    /* The click listner for ListView in the navigation drawer */
	    private class DrawerItemClickListener implements ListView.OnItemClickListener
	    {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				if( position!=0) // Position 0 is the address header
					selectItem(position);
					
			}
	    	
	    }

		
		/**
		 * Checks server version stamps in the background and decides what to refresh.
		 * onPostExecute runs on the UI thread afterwards and reads the fields that doInBackground
		 * wrote, either saving the stamps or showing a notice and restarting at PhoneMain.
		 */
		public class updateTask extends AsyncTask<Void,Void,Void>{
			   
			
			
			@Override
			protected void onPostExecute(Void result){
			      // Refresh UI
				if(updating){
				    // A custom toast at the top of the screen tells the user an update happened,
				    // just before this activity is replaced.
				    LayoutInflater inflater = getLayoutInflater();
					View layout = inflater.inflate(R.layout.message,(ViewGroup)findViewById(R.id.toast_layout));
					TextView tv = (TextView)layout.findViewById(R.id.title_message);
					tv.setText(Translate.getTranslation(thisActivity, "UPDATING_MSG_TITLE"));
					TextView tv2 = (TextView)layout.findViewById(R.id.text_message);
					tv2.setText(Translate.getTranslation(thisActivity, "UPDATING_MSG_CONTENT"));
					
					Toast toast = new Toast(PhoneLastMessages.this.thisActivity);
					toast.setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL |Gravity.CENTER_HORIZONTAL, 0, AfvalParser.intToDip(thisActivity, 50));
					toast.setDuration(Toast.LENGTH_LONG);
					
					
					AfvalParser.setLayoutFont(gc.fontNormal, tv, tv2);
					
					toast.setView(layout);
					toast.show();

					// A data refresh drops the cached map overlays from gc, so they are rebuilt
					// from the new data.
					if(afvaldata.equalsIgnoreCase("1")){
						Log.d("UPDATE_NOTIF","calling to REFRESH NOTIFICATIONS");
						if(gc.overlaysMap!=null)
						{
							gc.overlaysMap.clear();
							gc.overlaysMap = null;
						}
					}
					SharedPreferences.Editor editor = settings.edit();
					// Stamps are saved only when the raw reply is longer than three characters and
					// all three dates were parsed. The same save happens on the other branch, so a
					// first run still records the stamps for the next comparison, even though it
					// refreshes nothing because the cache holds no stamps yet.
					if(versionServerString.length()>3 && afvalDate != null && contentDate != null && iconsDate != null)
					{
						editor.putString("cacheVersionAfvaldata", afvalDate);
						editor.putString("cacheVersionContent", contentDate);
						editor.putString("cacheVersionIcons", iconsDate);
					} 
					editor.commit();
					gc = (GlobalClass) getApplication();
					// Resetting initialized to null makes the next screenCustomization call decode
					// the background images again.
					if(content.equalsIgnoreCase("1") || icons.equalsIgnoreCase("1"))
						gc.initialized = null;
					if(pd != null)
					pd.dismiss();
					Log.d("UPDATING","AfvalAbc - UPDATED");
					// Restarting at PhoneMain makes the app reload using the refreshed files.
					Intent intent = new Intent(thisActivity,PhoneMain.class);
					thisActivity.startActivity(intent);
					thisActivity.finish();
					runAnimation();
				}else{
					Log.d("UPDATING","AfvalAbc - NOT UPDATING");
					SharedPreferences.Editor editor = settings.edit();
					if(versionServerString.length()>3 && afvalDate != null && contentDate != null && iconsDate != null)
					{
						editor.putString("cacheVersionAfvaldata", afvalDate);
						editor.putString("cacheVersionContent", contentDate);
						editor.putString("cacheVersionIcons", iconsDate);
					} 
					editor.commit();
				}
			}
			 @Override
			 protected Void doInBackground(Void... params){
				 // Runs off the UI thread. A null reply becomes an empty string, so the check
				 // below skips all parsing.
				 HttpSpul httpSpul = new HttpSpul(Translate.getTranslation(thisActivity,"globalnew"));
				 versionServerString = httpSpul.getVersion(thisActivity,"getVersionV2");
				 if(versionServerString!=null)
					 versionServerString = versionServerString.replace("\n", "");
				 else
				    	 versionServerString = "";
				if(!versionServerString.equalsIgnoreCase("")){
			    	 boolean error = false;
			    	 try{
			    		 Gson gson = new Gson();
			    		 // The reply is read as a JSON object whose values are taken by position:
			    		 // first data, second content, third icons. A reply with fewer than three
			    		 // values, or with non-string values, ends in the catch, and no comparison
			    		 // is made.
			    		 StringMap<String> map = gson.fromJson(versionServerString, StringMap.class);
			    		 Object[] o = map.values().toArray();
			    		 afvalDate = (String)o[0];
			    		 contentDate = (String)o[1];
			    		 iconsDate = (String)o[2];
			    	 }catch(Exception e){
			    		 Log.d("UPDATING",e.toString());
			    		 error = true;
			    	 }
			    	 
			    	 if(!error){
				  		String cachedAfvalDate = settings.getString("cacheVersionAfvaldata","empty");
				    	String cachedContentDate = settings.getString("cacheVersionContent","empty");
				    	String cachedIconsDate = settings.getString("cacheVersionIcons","empty");
				    	updating = false;
				    	afvaldata = "0";
				    	content = "0";
				    	icons = "0";
					// A part needs refreshing only when its server stamp differs from the cached
					// one, is not empty, and a cached stamp exists at all. For example, cached A
					// and server B sets the flag, while a missing cache, read as the default
					// "empty", never does.
					if(!afvalDate.equalsIgnoreCase(cachedAfvalDate) && !afvalDate.equalsIgnoreCase("") && !cachedAfvalDate.equalsIgnoreCase("empty")){
					    	updating = true;
					    	afvaldata = "1";
					    }
			  			 if(!contentDate.equalsIgnoreCase(cachedContentDate) && !contentDate.equalsIgnoreCase("") && !cachedContentDate.equalsIgnoreCase("empty")){
						    	updating = true;
						    	content = "1";
						    }
			  			 
			  			 // If there's either content or waste data to be updated we update the files.
			  			 if(content.equalsIgnoreCase("1") || afvaldata.equalsIgnoreCase("1"))
			     			 httpSpul.updateCache(thisActivity, afvalDate, contentDate, false, afvaldata,content);
					   
			  			 // For icons, the dialog is posted to the UI thread and updateIcons then
			  			 // runs here on the background thread, so the dialog shows while icons
			  			 // download.
			  			 if(!iconsDate.equalsIgnoreCase(cachedIconsDate) && !iconsDate.equalsIgnoreCase("") && !cachedIconsDate.equalsIgnoreCase("empty")){
					    	icons = "1";
					    	updating = true;
					    	// The progress dialog must be created on the UI thread. It is dismissed
					    	// in onPostExecute once updateIcons returns.
					    	thisActivity.runOnUiThread(showDialog);
					    	httpSpul.updateIcons(PhoneLastMessages.this);
			  			 }
				  	}
			  		}else
			  	    	Log.d("UPDATING","Error retrieving versions");
		       
					  return null; 
			}	
		
		}
		
		/**
		 * Runs on the UI thread via runOnUiThread. pd is the field onPostExecute dismisses.
		 */
		private Runnable showDialog = new Runnable() {
			
			@Override
			public void run() {
				// It is indeterminate and cannot be cancelled, so the user waits through
				// updateIcons with no progress value until onPostExecute closes it.
				pd = new ProgressDialog(PhoneLastMessages.this,R.style.Theme_CustomProgressDialog);
				pd.setMessage(Translate.getTranslation(PhoneLastMessages.this,"data"));
				pd.setIndeterminate(true);
				pd.setCancelable(false);
				pd.show();
			}
		};
		
	}
