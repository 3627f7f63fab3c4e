/*
 * Shows the level description returned by the stookgetlevel request and lets the user switch
 * stookalert push notifications on or off, inside the app's shared navigation drawer. onCreate
 * either sends the user to DeviceSelector when the saved killedbyAndroid flag is set, or does the
 * full setup. That setup builds the drawer from the menu list in the httpcontent preferences,
 * applies the GlobalClass theme, starts StookwijzerGetLkiLevel and restores the toggle from the
 * stookalert_notif preference. A toggle tap checks notification permission, network and a test
 * endpoint, then runs a background task that posts the new setting through setPushNotifications.
 * The single ProgressDialog field pd is shared by the loader runnable, both toggle tasks and the
 * level task.
 */
package nl.selvira.afvalwijzer;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NotificationManagerCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;

public class PhoneStookalert extends AppCompatActivity {

	private DrawerLayout mDrawerLayout;
	private ListView mDrawerList;
	private ActionBarDrawerToggle mDrawerToggle;
	private CharSequence mDrawerTitle;
	private CharSequence mTitle;
	List<DrawerItem> dataList;
	CustomDrawerAdapter adapter;
	ArrayList<String> menuItems;
	private SharedPreferences settings;
	
	/**
	 * Same object as this and ctx; used inside anonymous classes, where this would refer to the
	 * inner object.
	 */
	Activity thisActivity = this;
	private String notifStatus;
	private Button b_resetPostcode;
	/**
	 * Taken from gc.jo in onCreate; the logout case reads the municipality name from it, while the
	 * network code reads gc.jo directly.
	 */
	private JsonObject jo;
	private GlobalClass gc;
	private Activity ctx;
	Handler mHandler;
	/**
	 * Created by showDialogLoader or lazily by the toggle handler; the toggle tasks only hide it,
	 * so the next tap shows the same dialog again, and onDestroy dismisses it.
	 */
	ProgressDialog pd;
	/**
	 * First set from the loaded data in onCreate, then overwritten from the regId preference by
	 * each toggle task before setPushNotifications sends it.
	 */
	private String regId;
	private ToggleButton tb;
	/**
	 * Hold the running toggle request; each task sets its own field back to null in onPostExecute.
	 */
	AsyncTask<Void, Void, String> mEnableNotificationsTask;
	AsyncTask<Void, Void, String> mDisableNotificationsTask;
	
	/**
	 * Constant names must match, case included, the strings stored in the menuNames preference,
	 * because selectItem and toLangKey look them up with valueOf.
	 */
	private enum ViewNames {

        WASTE, maandoverzicht, scheidingsinfo, afvalabc, 
        lastmessages, afvalshop, uwgemeente, mededelingen, 
        tips, diftar, balances, stookwijzer, stookalert,
        takepicture, locations, meerweten, settings, logout, close
	}
	
	/**
	 * Run through runOnUiThread from StookwijzerGetLkiLevel.onPreExecute; builds a new
	 * non-cancelable indeterminate dialog each time and stores it in pd so onPostExecute can
	 * dismiss it.
	 */
	private Runnable showDialogLoader = new Runnable() {
        public void run() {
        	pd = new ProgressDialog(PhoneStookalert.this,R.style.Theme_CustomProgressDialog);
            pd.setMessage(Translate.getTranslation(PhoneStookalert.this, "data"));
            pd.setIndeterminate(true);
            pd.setCancelable(false);
            pd.show();
        }
    };
    
	@Override
    public void onBackPressed() {
		// Back returns to PhoneTabUwAfval rather than to the previous screen; CLEAR_TOP drops any
		// activities above an existing instance of it.
		Intent intent = new Intent(this, PhoneTabUwAfval.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
		runAnimation();
    } 
	
	private void runAnimation(){
		// Called right after startActivity and finish so the no_anim resources replace the default
		// transition in both directions.
		overridePendingTransition(R.anim.no_anim, R.anim.no_anim);
	}
	
	private void screenCustomization(){
		// Needs setContentView first, since every view here is looked up by id; the drawables,
		// colors and accent color string come from GlobalClass, and Color.parseColor throws
		// IllegalArgumentException if that string is not a valid color.
		LinearLayout linearLayout1_Back = (LinearLayout) findViewById(R.id.linearLayout1);
		linearLayout1_Back.setBackgroundDrawable(gc.background);

		LinearLayout linearLayout_login_content = (LinearLayout)findViewById(R.id.absolutelayout2);
		linearLayout_login_content.setBackgroundDrawable(gc.login_content);
		
		TextView text1 = (TextView) findViewById(R.id.stookalertTitle);
		text1.setText(Translate.getTranslation(thisActivity, "STOOKALERT"));

		findViewById(R.id.line1).setBackgroundColor(Color.parseColor(gc.customizationColor));
		
		//Custom toggle button
		ToggleButton toggleButton = (ToggleButton) findViewById(R.id.toggleButton1);
		toggleButton.setTextColor(gc.clsToggle);
		toggleButton.setBackgroundDrawable(gc.drawableButtonToggleNotif);
		toggleButton.setTextOn(Translate.getTranslation(PhoneStookalert.this, "YES"));
		toggleButton.setTextOff(Translate.getTranslation(PhoneStookalert.this, "NO"));
		
		TextView textViewTitle = (TextView) findViewById(R.id.textViewTitle);
		textViewTitle.setText(Translate.getTranslation(thisActivity, "STOOKALERT_NOTIFICATIONS"));
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.phonemain, menu);
		
		// Assumes the first item of the phonemain menu is the settings entry; it receives the
		// settings icon.
		MenuItem menuSettings = menu.getItem(0);
		menuSettings.setIcon(gc.abSettings);
		
		MenuItem itemFAQ = menu.findItem(R.id.action_faq);
		itemFAQ.setTitle(Translate.getTranslation(PhoneStookalert.this, "FAQ_WEB"));
		
		MenuItem menuI = menu.findItem(R.id.menu_settings);
		menuI.setTitle(Translate.getTranslation(PhoneStookalert.this, "B_SETTINGS_POPUP"));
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
        case R.id.action_faq:
        	Log.i("ActionBar", "faq");
        	// Both actions replace this screen: the target is started, this activity finished, and
        	// the transition suppressed.
        	Intent intent = new Intent(this, PhoneTabAfvalwijzer.class);
			startActivity(intent);
			finish();
			runAnimation();
			return true;
        case R.id.menu_settings:
        	Log.i("ActionBar", "Settings!");
        	Intent intent1 = new Intent(this, PhoneNotificaties.class);
			startActivity(intent1);
			finish();
			runAnimation();
			return true;
        default:
            return super.onOptionsItemSelected(item);
        }        
	}
	
	private void selectItem(int position) {
        // Drawer row 0 is the street/postcode header built in onCreate, so row n is menuItems
        // element n-1; counting index from 1 gives that offset. Example: menuItems [WASTE,
        // stookalert] with position 2 picks stookalert. If position is past the end, str stays
        // empty and valueOf throws IllegalArgumentException.
        Integer index = 1;
        String str = "";
        for (String label : menuItems) {
            if(index == position){
                str = label;
                break;
            }
            index++;   
        }  
        ViewNames rv = ViewNames.valueOf(str);
        Intent intent;
        switch(rv){
        
        // Each navigation case starts its target with CLEAR_TOP, finishes this activity and
        // suppresses the animation; the stookalert case restarts this same screen.
        case WASTE:
        	intent = new Intent(this, PhoneTabUwAfval.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
			runAnimation();
			break;
        case maandoverzicht:
        	intent = new Intent(this, PhoneMaandoverzicht.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
			runAnimation();
			break;
        case diftar:
        	intent = new Intent(this, PhoneDiftar.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
			runAnimation();
			break;
        case balances:
        	intent = new Intent(this, PhoneBalances.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
			runAnimation();
			break;
        case stookwijzer:
        	intent = new Intent(this, PhoneStookwijzer.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
			runAnimation();
			break;
        case stookalert:
        	intent = new Intent(this, PhoneStookalert.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
			runAnimation();
			break;
        case afvalabc:
        	intent = new Intent(this, AfvalAbcView.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
			runAnimation();
			break;
        case afvalshop:
        	intent = new Intent(this, PhoneAfvalShop.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
			runAnimation();
			break;
        case lastmessages:
        	intent = new Intent(this, PhoneLastMessages.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
			runAnimation();
			break;
        case scheidingsinfo:
			intent = new Intent(this, PhoneScheidingsinfo.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
			runAnimation();
			break;
        case uwgemeente:
        	intent = new Intent(this, PhoneUwGemeente.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
			runAnimation();
			break;
        case mededelingen:
			intent = new Intent(this, PhoneMededelingen.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
			runAnimation();
			break;
        case tips:
			intent = new Intent(this, PhoneTabTips.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
			runAnimation();
			break;

        case takepicture:
        	intent = new Intent(this, PhoneTakePicture.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
			runAnimation();
			break;
        case locations:
        	intent = new Intent(this, PhoneLocations.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
			runAnimation();
			break;

        case meerweten:
			intent = new Intent(this, PhoneTabMeerweten.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
			runAnimation();
			break;
        case settings:
        	intent = new Intent(this, PhoneNotificaties.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
			runAnimation();
			break;
        case logout:
			// Delegates to HttpSpul with the globalnew endpoint and the municipality name from the
			// loaded data; this activity is not finished here.
			new HttpSpul(Translate.getTranslation(this, "globalnew")).performLogout(this, jo.getData().getInfo().getGemeenteName());
			break;
            
        case close:
				// finish followed by System.exit ends the whole process, not just this screen.
				finish();
				System.exit(0);
			break;
		default:
			break;
        }
        
        // update selected item, then close the drawer
        mDrawerList.setItemChecked(position, true);
        mDrawerLayout.closeDrawer(mDrawerList);
    }
	
	@Override
    public void setTitle(CharSequence title) {
        // Overridden so titles go to the support action bar; mTitle keeps the last value set.
        mTitle = title;
        getSupportActionBar().setTitle(mTitle);
    }

	
	/**
	 * Throws IllegalArgumentException for names outside ViewNames. Constants without a case map
	 * to "".
	 */
	public String toLangKey(String name){
		ViewNames vn = ViewNames.valueOf(name);
		String langKey = "";
		// The returned key is handed to Translate.getTranslation to label the drawer row; for
		// example stookalert maps to STOOKALERT and logout to CHANGE_POSTCODE.
		switch (vn){
		
		case WASTE:
			langKey = "HOME";
			break;
		case scheidingsinfo:
			langKey = "INFORMATION_TITLE";
			break;
		case maandoverzicht:
			langKey = "MONTHLY_VIEW";
			break;
		case takepicture:
			langKey = "REPORT_GARBAGE_TITLE";
			break;
		case locations:
			langKey = "GPS_LOCATION";
			break;
		case mededelingen:
			langKey = "NEWS";
			break;
		case afvalabc:
			langKey = "AFVAL_ABC";
			break;
		case stookwijzer:
			langKey = "STOOKWIJZER";
			break;
		case stookalert:
			langKey = "STOOKALERT";
			break;
		case lastmessages:
			langKey = "PUSH_TITLE";
			break;
		case meerweten:
			langKey = "QUESTIONS";
			break;
		case afvalshop:
			langKey = "AFVALSHOP_TITLE";
			break;
		case settings:
			langKey = "SETTINGS";
			break;
		case uwgemeente:
			langKey = "COMMUNITY";
			break;
		case tips:
			langKey = "TIPS_HOME";
			break;
		case diftar:
			langKey = "DIFTAR";
			break;
		case balances:
			langKey = "BALANCES";
			break;
		case logout:
			langKey = "CHANGE_POSTCODE";
			break;
		case close:
			langKey = "CLOSE";
			break;
		default:
			langKey = "";
			break;
		}
		
		return langKey;
	}
	
	
	@Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Sync the toggle state after onRestoreInstanceState has occurred.
        mDrawerToggle.syncState();
    }

	@Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Forwarded so the toggle can update its drawer indicator after the configuration change.
        mDrawerToggle.onConfigurationChanged(newConfig);
    }
	
	@Override
	public void onDestroy(){
	   super.onDestroy();
		if (pd != null) { pd.dismiss(); }
		
		// Clearing killedbyAndroid here marks a normal teardown; since onStop set it to true, it
		// stays true for the next onCreate only when a stopped instance reached neither onRestart
		// nor onDestroy.
		settings = getSharedPreferences("httpcontent", MODE_PRIVATE);
		SharedPreferences.Editor editor =  settings.edit();
		editor.putBoolean("killedbyAndroid", false);
		editor.commit();
	}
	
	@Override
	public void onStop(){
		super.onStop();
	   
		settings = getSharedPreferences("httpcontent", MODE_PRIVATE);
		SharedPreferences.Editor editor =  settings.edit();
		// Set on every stop; onRestart or onDestroy clear it again if the instance comes back or
		// is torn down normally.
		editor.putBoolean("killedbyAndroid", true);
		editor.commit();
	}
	
	@Override
	public void onRestart(){
		super.onRestart();
		
		// Returning to a stopped instance means this instance was not lost, so the flag is
		// cleared.
		settings = getSharedPreferences("httpcontent", MODE_PRIVATE);
		SharedPreferences.Editor editor =  settings.edit();
		editor.putBoolean("killedbyAndroid", false);
		editor.commit();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		settings = getSharedPreferences("httpcontent", MODE_PRIVATE);
		Boolean killedbyAndroid = settings.getBoolean("killedbyAndroid", false);
		
		// True means the last instance of this screen stopped without onRestart or onDestroy
		// following, so the screen is not built and the app goes to DeviceSelector; the flag is
		// reset first so the next onCreate proceeds normally.
		if(killedbyAndroid){
			SharedPreferences.Editor editor = settings.edit();
			editor.putBoolean("killedbyAndroid", false);
			editor.commit();
			
			Intent i = new Intent(this, DeviceSelector.class);
			startActivity(i);
			// finish does not return from onCreate; only the else branch keeps the UI setup from
			// running here.
			finish();
		}
		else{
			setContentView(R.layout.phonetab_stookalert);
			
			//Globals
			gc = (GlobalClass) getApplication();		
			mHandler = new Handler() {};
			
			ctx = this;
			
			Gson gson = new Gson();
			// gc.jo must already be loaded; later lines dereference getData().getInfo() on it
			// without null checks.
			jo = gc.jo;
		
			//Status bar color
			AfvalParser.setStatusBarColor(thisActivity, gc);
			// Building drawer layout list
			dataList = new ArrayList<DrawerItem>();

			mTitle = mDrawerTitle = getTitle();
			mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
			mDrawerList = (ListView) findViewById(R.id.left_drawer);
			
			String ml = settings.getString("menuList", "");
			
			String menuNamesStr = settings.getString("menuNames", "");
			Gson gson1 = new GsonBuilder().create();
	        // menuNames holds a JSON array of ViewNames constant names; with the raw ArrayList
	        // type Gson yields string elements for a string array.
	        menuItems = gson1.fromJson(menuNamesStr, ArrayList.class);
			
			// Row 0 is the street/postcode header, which DrawerItemClickListener ignores.
			dataList.add(new DrawerItem(settings.getString("streetDrawer", ""), settings.getString("postcodeDrawer", ""), R.drawable.menu_select));
			
			int position_select = 0;
			int i = 1;
			// i tracks the drawer row, one ahead of the menu index because of the header; the
			// stookalert row gets the dot icon and its row number becomes position_select for the
			// adapter. Example: names [WASTE, maandoverzicht, stookalert] fill rows 1 to 3 and
			// give position_select 3.
			for (String menuItem : menuItems) {
				if (menuItem.equals("stookalert")) {
					dataList.add(new DrawerItem(
							Translate.getTranslation(this, toLangKey(menuItem)), 
							 R.drawable.menu_select_dot)); 
					mDrawerList.setItemChecked(i,true);
					position_select = i;
				} 
				else {
					dataList.add(new DrawerItem(
							Translate.getTranslation(this, toLangKey(menuItem)), 
							R.drawable.menu_select)); 
				}
				i++;
			}
			
			// enabling action bar app icon and behaving it as toggle button
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setHomeButtonEnabled(true);
			getSupportActionBar().setDisplayShowTitleEnabled(true);

			adapter = new CustomDrawerAdapter(this, R.layout.custom_drawer_item, dataList, position_select);
	
			mDrawerList.setAdapter(adapter);
	
			// Drawer listener
			mDrawerList.setOnItemClickListener(new DrawerItemClickListener());
	
			// ActionBarDrawerToggle ties together the proper interactions
			// between the sliding drawer and the action bar app icon
			mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout,
					R.string.drawer_open, R.string.drawer_close) {
	
				@Override
				public void onDrawerClosed(View view) {
					// Both drawer callbacks only invalidate the options menu so it is rebuilt
					// after the drawer opens or closes.
					supportInvalidateOptionsMenu(); // creates call to
													// onPrepareOptionsMenu()
				}
	
				@Override
				public void onDrawerOpened(View drawerView) {
					supportInvalidateOptionsMenu(); // creates call to
													// onPrepareOptionsMenu()
				}
			};
			
			mDrawerLayout.setDrawerListener(mDrawerToggle);

			screenCustomization();
			
			// gc.ActionBarTitle goes through the overridden setTitle to the support action bar.
			setTitle(gc.ActionBarTitle);
			findViewById(R.id.underline).setBackgroundColor(Color.parseColor(gc.customizationColor));
			
			// ID
			regId = jo.getData().getInfo().getPushNotificationID();
			
			// Font
			TextView stookalert_title = (TextView) findViewById(R.id.stookalertTitle);
			AfvalParser.setLayoutFont(gc.fontBold, stookalert_title);
			
			TextView stookalert_notification = (TextView) findViewById(R.id.stookalert_description);
			stookalert_notification.setText(Translate.getTranslation(this, "STOOKALERT_VIEW_TEXT"));
			// Fetches the level with the loader dialog shown; execute takes no arguments because
			// doInBackground builds its own query.
			StookwijzerGetLkiLevel gl = new StookwijzerGetLkiLevel();
			gl.showLoader = true;
			gl.execute();
			
			// Listener for toggle button
			addListenerOnToggleButton();
			
			// Preference saved
			settings = getSharedPreferences("httpcontent", MODE_PRIVATE);
			// A missing value or anything other than on (ignoring case) leaves the toggle off.
			notifStatus = settings.getString("stookalert_notif", "");
			tb = (ToggleButton) findViewById(R.id.toggleButton1);
			if(notifStatus.equalsIgnoreCase("on")){
				tb.setChecked(true);
			} else {
				tb.setChecked(false);
			}
			AfvalParser.setLayoutFontToggleButton(gc.fontBold, tb);
		}
	}
	
    /* The click listener for ListView in the navigation drawer */
    private class DrawerItemClickListener implements ListView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        	// Position 0 is the header row and does nothing.
        	if(position != 0){
        		selectItem(position);
        	}
            
        }
    }
	
    /**
     * By the time onClick runs, the ToggleButton has already flipped, so isChecked() is the state
     * the user asks for, and each failure path flips it back. The checks run in order: system
     * notification permission, device network, test endpoint, and only then a request.
     */
    public void addListenerOnToggleButton() {
		
    	tb = (ToggleButton) findViewById(R.id.toggleButton1);
		
		tb.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				settings = getSharedPreferences("httpcontent", MODE_PRIVATE);
				SharedPreferences.Editor edit = settings.edit();
				
				NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(thisActivity);
				boolean areNotificatiosOn = notificationManagerCompat.areNotificationsEnabled();
				
				// On failure the toggle is reverted to its previous state
				if (!areNotificatiosOn) {
					if(tb.isChecked()){
						tb.setChecked(false);
					} else {
						tb.setChecked(true);
					}

					ShowAsyncAlert(Translate.getTranslation(ctx, "ERROR_NOTIFICATIONS_NO_ENABLED_TEXT"));
				}
				else if(checkInternetConnection()) {
					// checkWebserviceConnectivity performs its GET inside this click handler, on
					// the calling thread.
					if(checkWebserviceConnectivity()) {
						if(tb.isChecked()){
							// pd is created once and reused across taps.
							if (pd == null) {
								pd = new ProgressDialog(PhoneStookalert.this,R.style.Theme_CustomProgressDialog);
					        	pd.setMessage(Translate.getTranslation(PhoneStookalert.this, "data"));
					        	pd.setIndeterminate(true);
					        	pd.setCancelable(false);
							}
			            	pd.show();
			            	
			            	mEnableNotificationsTask = new AsyncTask<Void, Void, String>() {
			        			
			        			@Override
			        			protected String doInBackground(Void... params) {
			        				String ret = "0";
			        				// The registration id is read from preferences on every run;
			        				// with none saved, registerDeviceToken is attempted and NOK is
			        				// returned, so the toggle reverts and the user can try again.
			        				regId = settings.getString("regId", "");
			        				if(!regId.isEmpty()){
			        					ret = setPushNotifications(true);
			        				}
			        				else{
			        					try {
											HttpSpul.registerDeviceToken(thisActivity.getApplicationContext());
										} 
										catch (Exception e) {
										}
			        					ret = "NOK";
			        				}
			        				return ret;
			        			}

			        			@Override
			        			protected void onPostExecute(final String ret) {
			        				// Only an OK body (ignoring case) persists on; any other text,
			        				// including the NOK from setPushNotifications on an exception,
			        				// takes the else branch.
			        				if(ret.equalsIgnoreCase("OK")){
										SharedPreferences.Editor edit = settings.edit();
										edit.putString("stookalert_notif", "on");
										edit.commit();
									}
			        				else{
			        					SharedPreferences.Editor edit = settings.edit();
			        					// Flips the toggle back and saves the preference matching
			        					// the reverted state; here the tap had checked it, so it
			        					// becomes unchecked and off is saved.
			        					if(tb.isChecked()){
			        						tb.setChecked(false);
			        						edit.putString("stookalert_notif", "off");
			        					} else {
			        						tb.setChecked(true);
			        						edit.putString("stookalert_notif", "on");
			        					}
			        					edit.commit();
			        					
			        					ShowAsyncAlert(Translate.getTranslation(ctx, "ERROR_SAVING_REMINDERS_TEXT"));
			        				}
			        				
			        				// hide rather than dismiss, so the same pd can be shown again
			        				// on the next tap.
			        				if (pd != null) { pd.hide(); }
									mEnableNotificationsTask = null;
			        			}
			        		};
			        		mEnableNotificationsTask.execute(new Void[] { null, null, null });
						}
						else{
        					// Turning off needs confirmation: the toggle is already unchecked, so
        					// Cancel re-checks it and Confirm runs the disable request.
        					AlertDialog.Builder builder = new AlertDialog.Builder(thisActivity);
							builder.setCancelable(false)
								.setTitle(thisActivity.getApplicationContext().getString(R.string.ALERT))
								.setMessage(thisActivity.getApplicationContext().getString(R.string.NOTIF_OFF_WARNING_MSG))
								.setNegativeButton(thisActivity.getApplicationContext().getString(R.string.B_CANCEL),
										new DialogInterface.OnClickListener() {
											
											public void onClick(DialogInterface dialog,
													int id) {
												dialog.cancel();
												// Restores the checked state, because the tap had
												// already unchecked the toggle.
												tb.setChecked(true);
											}
										})
								.setPositiveButton(thisActivity.getApplicationContext().getString(R.string.B_CONFIRM),
										new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog,
													int id) {
												
												dialog.cancel();
												
												
												if (pd == null) {
													pd = new ProgressDialog(PhoneStookalert.this,R.style.Theme_CustomProgressDialog);
										        	pd.setMessage(Translate.getTranslation(PhoneStookalert.this, "data"));
										        	pd.setIndeterminate(true);
										        	pd.setCancelable(false);
												}
								            	pd.show();
								            	
								            	mDisableNotificationsTask = new AsyncTask<Void, Void, String>() {
								        			
								        			@Override
								        			protected String doInBackground(Void... params) {
								        				String ret = "0";
								        				// Same registration-id handling as the enable task,
								        				// but the request sends enable off.
								        				regId = settings.getString("regId", "");
								        				if(!regId.isEmpty()){
								        					ret = setPushNotifications(false);
								        				}
								        				else{
								        					try {
																HttpSpul.registerDeviceToken(thisActivity.getApplicationContext());
															} 
															catch (Exception e) {
															}
								        					ret = "NOK";
								        				}
								        				return ret;
								        			}

								        			@Override
								        			protected void onPostExecute(final String ret) {
								        				// OK saves off; otherwise the toggle, still
								        				// unchecked, is checked again and on is saved.
								        				if(ret.equalsIgnoreCase("OK")){
															SharedPreferences.Editor edit = settings.edit();
															edit.putString("stookalert_notif", "off");
															edit.commit();
														}
								        				else{
								        					SharedPreferences.Editor edit = settings.edit();
								        					if(tb.isChecked()){
								        						tb.setChecked(false);
								        						edit.putString("stookalert_notif", "off");
								        					} else {
								        						tb.setChecked(true);
								        						edit.putString("stookalert_notif", "on");
								        					}
								        					edit.commit();
								        					
								        					ShowAsyncAlert(Translate.getTranslation(ctx, "ERROR_SAVING_REMINDERS_TEXT"));
								        				}
								        				
								        				if (pd != null) { pd.hide(); }
														mDisableNotificationsTask = null;
								        			}
								        		};
								        		mDisableNotificationsTask.execute(new Void[] { null, null, null });
											}
								});
							AlertDialog alert = builder.create();
							alert.show();
						}
					} 
					else {
						// Same revert as the permission branch, but with the webservice error
						// message.
						if(tb.isChecked()){
							tb.setChecked(false);
						} 
						else {
							tb.setChecked(true);
						}
						ShowAsyncAlert(Translate.getTranslation(ctx, "ERROR_NO_CONNECTION_WEBSERVICE_TEXT"));
					}
				} 
				else {
					// Same revert, reached when neither mobile nor Wi-Fi is connected.
					if(tb.isChecked()){
						tb.setChecked(false);
					} 
					else {
						tb.setChecked(true);
					}
					ShowAsyncAlert(Translate.getTranslation(ctx, "ERROR_NO_CONNECTION_TEXT"));
				}
				edit.commit();
			}

		});

	}
	
	/**
	 * Wraps the dialog in runOnUiThread so it works from onPostExecute or a background thread
	 * alike; on the UI thread it runs immediately.
	 */
	protected void ShowAsyncAlert(final String Message) {
		thisActivity.runOnUiThread(new Runnable() {
			public void run() {
				AlertDialogManager.showAlertDialog(thisActivity, "AfvalWijzer", Message, false);
			}
		});
    }
	
	/**
	 * Called from the tasks' doInBackground, so the blocking POST runs off the UI thread. Sends
	 * device type, device info and languages from preferences (langs defaults to nl), customer and
	 * data ids from gc.jo, the regId field and enable on or off; returns the server's body, or NOK
	 * if anything throws.
	 */
	public String setPushNotifications(Boolean enabled){
		SharedPreferences sharedPreferences = getSharedPreferences("httpcontent", MODE_PRIVATE);
		
		Map<String, String> keyValues = new HashMap<String, String>();
		keyValues.put("entry", "android");
		keyValues.put("appname", "afvalwijzer");
		
		keyValues.put("device_type", sharedPreferences.getString("deviceType", ""));
		keyValues.put("device_info", sharedPreferences.getString("deviceInfo", ""));
		keyValues.put("langs", sharedPreferences.getString("langs", "nl"));
		keyValues.put("customer_id", gc.jo.getData().getInfo().getCustomerID());
		keyValues.put("afvaldata_id", gc.jo.getData().getInfo().getAfvalDataId());
		
		// Uses the field the calling task has just loaded from preferences.
		keyValues.put("regid", regId);
		
		if(enabled)
			keyValues.put("enable", "on");
		else
			keyValues.put("enable", "off");
		
		String result = "NOK";
		try {
			result = HttpSpul.postWithResponse(Translate.getTranslation(thisActivity, "globalnew")+"&method=stookpushnotifications", keyValues);
		} catch (Exception e) {
			
		}
		return result;
	}
	
	public boolean checkInternetConnection()
	{
		try {
			ConnectivityManager con=(ConnectivityManager)getSystemService(Activity.CONNECTIVITY_SERVICE);
			// Only mobile and Wi-Fi count. A null NetworkInfo counts as not connected, and any
			// exception is reported as no connection.
			NetworkInfo mobile = con.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			NetworkInfo wifi = con.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			return (mobile != null && mobile.getState() == NetworkInfo.State.CONNECTED) || 
			(wifi != null && wifi.getState() == NetworkInfo.State.CONNECTED);
		} catch (Exception e) {
			return false;
		}
	}
	
	/**
	 * Returns true only when the globaltest URL answers with a body equal to YES, ignoring case;
	 * an empty body, any other text, or any exception, including the one BasicResponseHandler
	 * throws for an error status, gives false.
	 */
	public boolean checkWebserviceConnectivity(){
		boolean webservice = false;
		
		try {
			DefaultHttpClient client = new DefaultHttpClient();
			HttpGet request = new HttpGet(Translate.getTranslation(ctx, "globaltest"));
			ResponseHandler<String> responseHandler = new BasicResponseHandler();
			String response = client.execute(request, responseHandler);
			
			if(!response.isEmpty()){
				if(response.equalsIgnoreCase("YES")){
					webservice = true;
				}
			}
		} catch (Exception e) {
		}
		
		return webservice;
    }
	
	/**
	 * Fetches the level for the current customer and data id, stores it in the stook info of the
	 * shared gc.jo and shows its description. Request catches every exception and replaces
	 * response with a Stookwijzer whose response is NOK and whose error is the exception message.
	 */
	public class StookwijzerGetLkiLevel extends AsyncTask<String, String, String> {
		/**
		 * Resolved when the task object is constructed, so ctx must already be set, as it is in
		 * onCreate before the task is created.
		 */
		private String uri = Translate.getTranslation(ctx, "globalnew");
		private String params = "";
		Stookwijzer response;
		/**
		 * Set before execute; it controls both showing pd in onPreExecute and dismissing it in
		 * onPostExecute.
		 */
		boolean showLoader;
		
		private void Request(String params) {
			DefaultHttpClient httpClient;
			try {		
				httpClient = new DefaultHttpClient();
				HttpGet method = new HttpGet(uri + "&" + params);
				ResponseHandler<String> responseHandler = new BasicResponseHandler();
				String html = httpClient.execute(method, responseHandler);

				Gson gson = new Gson();
			    response  = gson.fromJson(html, Stookwijzer.class);
			    
			} catch (Exception e) {
				response = new Stookwijzer();
				response.setResponse("NOK");
				response.setError(e.getMessage());
			}
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			if(showLoader){
				// onPreExecute already runs on the UI thread, so the runnable runs immediately and
				// pd exists before doInBackground starts.
				thisActivity.runOnUiThread(showDialogLoader);
			}
		}
		
		@Override
		protected String doInBackground(String... aurl) {
			// Rebuilt on each run from the customer and data ids in gc.jo; the method's return
			// value is unused, and the parsed body is kept in response instead.
			params = "method=stookgetlevel";
			params += "&&customerID=" + gc.jo.getData().getInfo().getCustomerID();
			params += "&afvalDataId=" + gc.jo.getData().getInfo().getAfvalDataId();
			params += "&isApp=1";
			Request(params);
			return null;
		}

		@Override
		protected void onPostExecute(String unused) {
			super.onPostExecute(unused);
						
			if(showLoader){
				// Dismisses the pd that showDialogLoader created for this task.
				pd.dismiss();
			}
			
			try {
				
				// On OK the fetched data replaces the stook info in gc.jo and lki_description
				// shows its description; otherwise, or if anything in this block throws, the error
				// text from response is shown as an alert.
				if (response.getResponse().equalsIgnoreCase("OK")) {

					gc.jo.getData().getInfo().getStook_info().setData(response.getData());
					
					Log.d("STOOKALERT", "Get lki level - onPostExecute OK");
					
					TextView stookalert_lki_description = (TextView) findViewById(R.id.lki_description);
					String stookalert_lki_level =  gc.jo.getData().getInfo().getStook_info().getData().getLevel();
					stookalert_lki_description.setText(gc.jo.getData().getInfo()
										.getStook_info().getData().getDescription());
									
					
				} else {
					ShowAsyncAlert(response.getError());
				}

			} catch (Exception e) {
				ShowAsyncAlert(response.getError());
			}
			
		}
	}
}
