/*
 * Shows a level record fetched from a web service and lets the user switch its push notifications
 * on or off, inside a navigation drawer built from a stored menu list. onCreate either jumps to
 * DeviceSelector when the killedbyAndroid flag in the httpcontent preferences is set, or it builds
 * the drawer, styles the screen and starts StookwijzerGetLkiLevel. That task's loader creates the
 * ProgressDialog that the toggle handler reuses later. Before a toggle change reaches a background
 * request, it is checked against the system notification setting, the network and a service test
 * URL, and a failed check puts the toggle back and shows an alert. Most drawer and action-bar
 * choices start another screen and finish this one.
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

import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * The drawer's row 0 is a header, and every later row maps to one menuItems entry, so drawer
 * position p stands for menuItems index p - 1.
 */
public class PhoneStookwijzer extends AppCompatActivity {

	/**
	 * Application object holding shared styling, the action bar title and the parsed account data
	 * in jo; the level task writes its result back into it.
	 */
	private GlobalClass gc;
	private CharSequence mTitle;
	private Activity ctx;
	/**
	 * Taken from gc.jo in onCreate; logout reads the municipality name from it.
	 */
	private JsonObject jo;
	private Button b_resetPostcode;
	/**
	 * Drawer rows: index 0 is the street and postcode header, then one row per menuItems entry in
	 * the same order.
	 */
	List<DrawerItem> dataList;
	/**
	 * Menu names parsed from the menuNames preference; each must equal a ViewNames constant
	 * exactly, case included, because valueOf accepts only exact names.
	 */
	ArrayList<String> menuItems;
	CustomDrawerAdapter adapter;
	private DrawerLayout mDrawerLayout;
	private ListView mDrawerList;
	private ActionBarDrawerToggle mDrawerToggle;
	private CharSequence mDrawerTitle;
	Handler mHandler;

	private SharedPreferences settings;
	Activity thisActivity = this;
	/**
	 * Set from the account data in onCreate, then replaced by the regId preference inside each
	 * notification task before setPushNotifications reads it.
	 */
	private String regId;
	private ToggleButton tb;
	private String notifStatus;
	/**
	 * Created only by showDialogLoader; the toggle handler calls show on it directly, so the level
	 * request must have run its loader before the toggle is used.
	 */
	ProgressDialog pd;



	@Override
	public void onBackPressed(){
		// Back does not return to the previous screen on the stack: it opens PhoneTabUwAfval,
		// clearing any activities above an existing instance, and closes this one.
		Intent startMain = new Intent(this, PhoneTabUwAfval.class);
		startMain.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(startMain);
		finish();
		runAnimation();
	}

	/**
	 * Must run right after startActivity or finish, since it swaps the pending transition for
	 * no_anim in both directions.
	 */
	private void runAnimation(){
		overridePendingTransition(R.anim.no_anim, R.anim.no_anim ); // Animation
	}

	/**
	 * Applies colours and drawables from gc and translated labels; the lki_index label set here is
	 * later extended by the level task rather than replaced.
	 */
	private void screenCustomization(){
		((LinearLayout) findViewById(R.id.linearLayout1)).setBackgroundDrawable(gc.background);
		((LinearLayout) findViewById(R.id.absolutelayout2)).setBackgroundDrawable(gc.login_content);

		((TextView) findViewById(R.id.stookwijzerTitle)).setText(Translate.getTranslation(this,"STOOKWIJZER"));

		((TextView) findViewById(R.id.lki_index)).setText(Translate.getTranslation(this,"STOOKWIJZER_INDEX"));

		// Color.parseColor throws IllegalArgumentException when customizationColor is not a colour
		// string it can parse, and the same value is parsed again for the underline in onCreate.
		View line = findViewById(R.id.line1);
		line.setBackgroundColor(Color.parseColor(gc.customizationColor));


		// A local lookup styles the toggle; the tb field is filled separately in onCreate and
		// addListenerOnToggleButton.
		ToggleButton tb = (ToggleButton) findViewById(R.id.toggleButton1);
		tb.setTextColor(gc.clsToggle);
		tb.setBackgroundDrawable(gc.drawableButtonToggleNotif);
		tb.setTextOn(Translate.getTranslation(this,"YES"));
		tb.setTextOff(Translate.getTranslation(this,"NO"));

		((TextView) findViewById(R.id.textViewTitle)).setText(Translate.getTranslation(this,"STOOKWIJZER_NOTIFICATIONS"));

		((TextView) findViewById(R.id.date_label)).setText(Translate.getTranslation(this,"STOOKWIJZER_DATETIME_LABEL"));
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.

		this.getMenuInflater().inflate(R.menu.phonemain, menu);

		// Index 0 is the first item of the inflated phonemain menu, which gets the settings icon
		// from gc.
		MenuItem settingsItem = menu.getItem(0);

		settingsItem.setIcon(gc.abSettings);

		//FaQ item
		MenuItem item = menu.findItem(R.id.action_faq);
		item.setTitle(Translate.getTranslation(this, "FAQ_WEB"));


		//Settings item
		item = menu.findItem(R.id.menu_settings);
		item.setTitle(Translate.getTranslation(this, "B_SETTINGS_POPUP"));
		
		return true;
	}		


	/**
	 * The drawer toggle gets first claim on the home button; only other items reach the switch
	 * below.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {

		if (mDrawerToggle.onOptionsItemSelected(item)) {
			return true;
		}

		// Handle your other action bar items...
		switch(item.getItemId()) {
		    case R.id.action_faq: 
		        Log.i("ActionBar", "faq");
		    	// FAQ opens PhoneTabAfvalwijzer without CLEAR_TOP, unlike the drawer entries.
		    	Intent i = new Intent(this, PhoneTabAfvalwijzer.class);
		    	startActivity(i);
		    	finish();

		    	this.runAnimation();
		        return true;
		    case R.id.menu_settings:
		    	Log.i("ActionBar", "Settings!");

		    	i = new Intent(this, PhoneNotificaties.class);
		    	startActivity(i);
		    	finish();

		    	this.runAnimation();
		    	return true;
	    default:
	        return super.onOptionsItemSelected(item);
	    }
	}
	
	
	/* The click listener for ListView in the navigation drawer */
	  private class DrawerItemClickListener implements ListView.OnItemClickListener {
	    /**
	     * Position 0 is the header row, which has no menuItems entry and is ignored.
	     */
	    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	    	if (position != 0)
	    		selectItem(position);
	    }
	  }

	/**
	 * Constant names are the raw strings stored in the menuNames preference, so their spelling and
	 * case must stay in step with that list; selectItem and toLangKey both switch on them.
	 */
	private enum ViewNames {
		WASTE,
		maandoverzicht,
		scheidingsinfo,
		afvalabc,
		lastmessages,
		afvalshop,
		uwgemeente,
		mededelingen,
		tips,
		diftar,
		balances,
		stookwijzer,
		stookalert,
		takepicture,
		locations,
		meerweten,
		settings,
		logout,
		close
	}
	  
	  /**
	   * Walks menuItems counting from 1 to find the entry for a drawer position, then opens the
	   * matching screen with CLEAR_TOP and finishes this one. Example: menuItems [WASTE,
	   * stookwijzer, settings] and position 2 pick stookwijzer, which relaunches this same
	   * activity. A position past the end of the list leaves menuSelector empty, and valueOf
	   * rejects that.
	   */
	  private void selectItem(int position) {
		  
		  int position_server = 1;
		  String menuSelector = "";
		  for(String position_description:menuItems){
			  if(position_server == position ){
				  menuSelector = position_description;
				  break;
			  }
		    	
			  position_server++;
		  }
		  
			ViewNames views = ViewNames.valueOf(menuSelector);

			switch (views) {
				case WASTE:
					Intent i = new Intent(this, PhoneTabUwAfval.class);
					i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(i);
					finish();
					runAnimation();
					break;


				case maandoverzicht:
					i = new Intent(this, PhoneMaandoverzicht.class);
					i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(i);
					finish();
					runAnimation();
					break;
				case diftar:
					i = new Intent(this, PhoneDiftar.class);
					i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(i);
					finish();
					runAnimation();
					break;
				case balances:
					i = new Intent(this, PhoneBalances.class);
					i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(i);
					finish();
					runAnimation();
					break;

				case stookwijzer:
					i = new Intent(this, PhoneStookwijzer.class);
					i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(i);
					finish();
					runAnimation();
					break;

				case stookalert:
					i = new Intent(this, PhoneStookalert.class);
					i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(i);
					finish();
					runAnimation();
					break;

				case afvalabc:
					i = new Intent(this, AfvalAbcView.class);
					i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(i);
					finish();
					runAnimation();
					break;
				case afvalshop:
					i = new Intent(this, PhoneAfvalShop.class);
					i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(i);
					finish();
					runAnimation();
					break;
				case lastmessages:
					i = new Intent(this, PhoneLastMessages.class);
					i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(i);
					finish();
					runAnimation();
					break;
				case scheidingsinfo:
					i = new Intent(this, PhoneScheidingsinfo.class);
					i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(i);
					finish();
					runAnimation();
					break;
				case uwgemeente:
					i = new Intent(this, PhoneUwGemeente.class);
					i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(i);
					finish();
					runAnimation();
					break;
				case mededelingen:
					i = new Intent(this, PhoneMededelingen.class);
					i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(i);
					finish();
					runAnimation();
					break;
				case tips:
					i = new Intent(this, PhoneTabTips.class);
					i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(i);
					finish();
					runAnimation();
					break;
				case takepicture:
					i = new Intent(this, PhoneTakePicture.class);
					i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(i);
					finish();
					runAnimation();
					break;
				case locations:
					i = new Intent(this, PhoneLocations.class);
					i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(i);
					finish();
					runAnimation();
					break;
				case meerweten:
					i = new Intent(this, PhoneTabMeerweten.class);
					i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(i);
					finish();
					runAnimation();
					break;
				case settings:
					i = new Intent(this, PhoneNotificaties.class);
					i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(i);
					finish();
					runAnimation();
					break;
				case logout:
					// Logout is handed to HttpSpul with the service base URL and the municipality
					// name from the account data; this branch does not finish the screen itself.
					HttpSpul hs = new HttpSpul(Translate.getTranslation(this,"globalnew"));

					String gemeentenaam = jo.getData().getInfo().getGemeenteName();
					hs.performLogout(this,gemeentenaam);
					break;
				case close:
					// finish alone would leave the process running; System.exit(0) ends it as
					// well.
					finish();
					System.exit(0);
					break;
			}

		  
		// Highlight the selected item and close the drawer
		mDrawerList.setItemChecked(position, true);
		// Highlighting and closing still run after a branch above has called finish.
		mDrawerLayout.closeDrawer(mDrawerList);
	  }
	  
	  @Override
	  public void setTitle(CharSequence title) {
	    // Keeps mTitle and the support action bar title in step; the framework setTitle is not
	    // called.
	    mTitle = title;
	    getSupportActionBar().setTitle(mTitle);
	  }

	/**
	 * Maps a stored menu name to the translation key for its drawer label, for example logout to
	 * CHANGE_POSTCODE; a name outside ViewNames makes valueOf throw IllegalArgumentException.
	 */
	public String toLangKey(String menuItem){


		String menuSelector = "";
		ViewNames views = ViewNames.valueOf(menuItem);

		switch (views) {
			case WASTE:
				menuSelector = "HOME";
				break;
			case maandoverzicht:
				menuSelector = "MONTHLY_VIEW";
				break;
			case diftar:
				menuSelector = "DIFTAR";
				break;
			case balances:
				menuSelector = "BALANCES";
				break;
			case stookwijzer:
				menuSelector = "STOOKWIJZER";
				break;
			case afvalabc:
				menuSelector = "AFVAL_ABC";
				break;
			case afvalshop:
				menuSelector = "AFVALSHOP_TITLE";
				break;
			case lastmessages:
				menuSelector = "PUSH_TITLE";
				break;
			case scheidingsinfo:
				menuSelector = "INFORMATION_TITLE";
				break;
			case uwgemeente:
				menuSelector = "COMMUNITY";
				break;
			case mededelingen:
				menuSelector = "NEWS";
				break;
			case tips:
				menuSelector = "TIPS_HOME";
				break;
			case takepicture:
				menuSelector = "REPORT_GARBAGE_TITLE";
				break;
			case locations:
				menuSelector = "GPS_LOCATION";
				break;
			case meerweten:
				menuSelector = "QUESTIONS";
				break;
			case settings:
				menuSelector = "SETTINGS";
				break;
			case logout:
				menuSelector = "CHANGE_POSTCODE";
				break;
			case close:
				menuSelector = "CLOSE";
				break;
			case stookalert:
				menuSelector = "STOOKALERT";
				break;
		}
		return menuSelector;
	}

	
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
	    super.onPostCreate(savedInstanceState);
	    // Sync the toggle state after onRestoreInstanceState has occurred.
	    mDrawerToggle.syncState();
	}
	
	/**
	 * Forwarded so the drawer indicator follows the new configuration.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	    super.onConfigurationChanged(newConfig);
	    mDrawerToggle.onConfigurationChanged(newConfig);
	}

	/**
	 * Each run builds a new non-cancelable indeterminate dialog and stores it in pd, replacing any
	 * earlier one.
	 */
	private Runnable showDialogLoader = new Runnable() {
		public void run() {
			pd = new ProgressDialog(PhoneStookwijzer.this, R.style.Theme_CustomProgressDialog);
			pd.setMessage(Translate.getTranslation(PhoneStookwijzer.this,"data"));
			pd.setIndeterminate(true);
			pd.setCancelable(false);
			pd.show();
		}
	};

	/**
	 * Clears the killedbyAndroid flag because the activity ended through onDestroy. onStop sets
	 * the flag and onRestart clears it, so onCreate finds it true only when the activity was
	 * stopped and then created anew without passing through onRestart or onDestroy.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		settings = getSharedPreferences("httpcontent", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("killedbyAndroid", false);
		editor.commit();
	}

	@Override
	public void onStop() {
		super.onStop();

		// will reset the application in case the activity has been killed by the android
		settings = getSharedPreferences("httpcontent", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("killedbyAndroid", true);
		editor.commit();
	}


	@Override
	public void onRestart() {
		super.onRestart();
		// will reset the application in case the activity has been killed by the android
		settings = getSharedPreferences("httpcontent", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("killedbyAndroid", false);
		editor.commit();
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		settings = getSharedPreferences("httpcontent", Context.MODE_PRIVATE);

		// A set flag means this instance was created after a stop with no restart, so the flag is
		// cleared and the app starts over at DeviceSelector instead of building this screen.
		if (settings.getBoolean("killedbyAndroid", false)) {
			SharedPreferences.Editor editor = settings.edit();
			editor.putBoolean("killedbyAndroid", false);
			editor.commit();


			Intent startMain = new Intent(this, DeviceSelector.class);

			startActivity(startMain);
			finish();
		}else{
			setContentView(R.layout.phonetab_stookwijzer);
			
			
			gc = (GlobalClass) this.getApplication();      	
			mHandler = new Handler();

			ctx = this;
			new Gson();
			jo = gc.jo;

			AfvalParser.setStatusBarColor(thisActivity, gc);

			dataList = new ArrayList<DrawerItem>();
			
		    mTitle = mDrawerTitle = getTitle();
		    mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		    mDrawerList = (ListView) findViewById(R.id.left_drawer);

			settings.getString("menuList", "");
			String jsonmenu = settings.getString("menuNames", "");


			// Gson with the raw ArrayList class yields JSON strings as String elements; menuNames
			// must hold a JSON array, since an empty preference parses to null and the loop below
			// needs a list.
			menuItems = new GsonBuilder().create().fromJson(jsonmenu, ArrayList.class);

			// The header row goes in first, which shifts every menu row down by one position.
			dataList.add(new DrawerItem(settings.getString("streetDrawer", ""), settings.getString("postcodeDrawer", ""), R.drawable.menu_select));


			int i = 0;

			int selection = 0;
			// Example: menuItems [WASTE, stookwijzer] gives rows header, WASTE, stookwijzer, and
			// selection becomes 2, the row the adapter marks as this screen.
			for(String item:menuItems){
				if (item.equals("stookwijzer")) {

					dataList.add(new DrawerItem(Translate.getTranslation(this, toLangKey(item)), R.drawable.menu_select_dot));
					mDrawerList.setItemChecked(i + 1, true);
					selection = i + 1;
				} else {
					dataList.add(new DrawerItem(Translate.getTranslation(this, toLangKey(item)), R.drawable.menu_select));
				}
				i++;
			}

			
		    // Set the adapter for the list view

			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setHomeButtonEnabled(true);
			getSupportActionBar().setDisplayShowTitleEnabled(true);

			// selection tells the adapter which row belongs to this screen; it stays 0, the
			// header, when stookwijzer is not in the list.
			adapter = new CustomDrawerAdapter(this, R.layout.custom_drawer_item, dataList, selection);

			mDrawerList.setAdapter(adapter);

					    
		    // Set the list's click listener
		    mDrawerList.setOnItemClickListener(new DrawerItemClickListener());
			
		    
		    /* ActionBarDrawerToggle ties together the proper interactions
		    between the sliding drawer and the action bar app icon */
		    mDrawerToggle = new ActionBarDrawerToggle(
		                          this,                  /* host Activity */
		                          mDrawerLayout,         /* DrawerLayout object */
		                          R.string.drawer_open,  /* "open drawer" description for accessibility */
		                          R.string.drawer_close  /* "close drawer" description for accessibility */
		                           ) {
		                public void onDrawerClosed(View view) {
		                	PhoneStookwijzer.this.supportInvalidateOptionsMenu(); // creates call to
								// onPrepareOptionsMenu()
				}

		                public void onDrawerOpened(View drawerView) {
		                	PhoneStookwijzer.this.supportInvalidateOptionsMenu(); // creates call to
								// onPrepareOptionsMenu()
				}
		            };
		    mDrawerLayout.setDrawerListener(mDrawerToggle);

			// Must run before the level task finishes, because that task appends to the lki_index
			// text set here.
			screenCustomization();
		    
		    setTitle(gc.ActionBarTitle);
			
			View underline = findViewById(R.id.underline);
			underline.setBackgroundColor(Color.parseColor(gc.customizationColor));

		   //set the regid
		   regId = jo.getData().getInfo().getPushNotificationID();

			TextView stookwijzerTitle = (TextView) findViewById(R.id.stookwijzerTitle);
			AfvalParser.setLayoutFont(gc.fontBold, stookwijzerTitle);

			// showLoader makes onPreExecute create pd through showDialogLoader, and the toggle
			// handler depends on that dialog existing.
			StookwijzerGetLkiLevel gl = new StookwijzerGetLkiLevel();
			gl.showLoader = true;
			gl.execute();


			this.addListenerOnToggleButton();


			//SetNotification switch
			settings = getSharedPreferences("httpcontent", Context.MODE_PRIVATE);

			// Only the value on, in any case, checks the toggle; a missing preference gives an
			// empty string and leaves it unchecked.
			notifStatus = settings.getString("stook_notif", "");

			tb = (ToggleButton) findViewById(R.id.toggleButton1);

			// setChecked does not fire the click listener registered above, so restoring the
			// stored state sends nothing to the server.
			if (notifStatus.equalsIgnoreCase("on")) {
				tb.setChecked(true);
			} else {
				tb.setChecked(false);
			}

				AfvalParser.setLayoutFontToggleButton(gc.fontBold, tb);

		}
	}

	/**
	 * When onClick runs, the toggle already shows its new state, so isChecked true means the user
	 * is switching notifications on. Each failed check flips the toggle back and shows an alert,
	 * and only a request that has passed every check reaches the server.
	 */
	public void addListenerOnToggleButton() {
		tb = (ToggleButton) findViewById(R.id.toggleButton1);

		tb.setOnClickListener(new android.view.View.OnClickListener() {

			public void onClick(android.view.View arg0) {
				settings = getSharedPreferences("httpcontent", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = settings.edit();

				boolean channelEnabled = true;


					// With app notifications disabled in the system, both directions of the change
					// are refused before any network check.
					if (!NotificationManagerCompat.from(thisActivity).areNotificationsEnabled()) {
						channelEnabled = false;
					}

				   if (!channelEnabled) {

					if (tb.isChecked()) {
						tb.setChecked(false);
					} else {
						tb.setChecked(true);
					}


					ShowAsyncAlert(Translate.getTranslation(ctx, "ERROR_NOTIFICATIONS_NO_ENABLED_TEXT"));

				} else {

					// Network checks come in order: first a connected mobile or Wi-Fi network,
					// then the service test URL answering YES.
					if (checkInternetConnection()) {
						if (checkWebserviceConnectivity()) {
							if (tb.isChecked()) {

									// Reuses the dialog created by the level task's loader; it is
									// dismissed in onPostExecute below.
									pd.show();



								// Sends the switch-on request off the UI thread. With no regId
								// stored, it only asks HttpSpul to register the device token and
								// keeps status NOK, so this attempt is treated as a failure.
								mEnableNotificationsTask = new AsyncTask<Void, Void, String>() {


									@Override
									protected String doInBackground(Void... param) {

										regId = settings.getString("regId", "");

										String status = "NOK";

										if (!regId.isEmpty()) {

											status = setPushNotifications(true);
										} else {
											//get regid
											try {
												HttpSpul.registerDeviceToken(thisActivity.getApplicationContext());
											} catch (Exception e) {

											}

										}

										return status;
									}

									@Override
									protected void onPostExecute(final String status) {

										// Only a body equal to OK, ignoring case, counts as
										// success; anything else, including the NOK from a caught
										// exception, flips the toggle back and stores that flipped
										// state.
										if (status.equalsIgnoreCase("OK")) {
											SharedPreferences.Editor statusEditor = settings.edit();
											statusEditor.putString("stook_notif", "on");
											statusEditor.commit();

										} else {
											SharedPreferences.Editor statusEditor = settings.edit();

											if (tb.isChecked()) {
												tb.setChecked(false);
												statusEditor.putString("stook_notif", "off");
											} else {
												tb.setChecked(true);
												statusEditor.putString("stook_notif", "on");
											}
											statusEditor.commit();

											PhoneStookwijzer.this.ShowAsyncAlert(Translate.getTranslation(PhoneStookwijzer.this.ctx, "ERROR_SAVING_REMINDERS_TEXT"));
										}

										if (pd != null) {
											pd.dismiss();
										}

										mEnableNotificationsTask = null;
									}


								};

								mEnableNotificationsTask.execute((Void) null, (Void) null, (Void) null);

							} else {
								// Switching off needs confirmation; Cancel puts the toggle back on
								// without any request.
								final AlertDialog.Builder alert = new AlertDialog.Builder(thisActivity);
								alert.setCancelable(false)
										.setTitle(thisActivity.getApplicationContext().getString(R.string.ALERT))
										.setMessage(thisActivity.getApplicationContext().getString(R.string.NOTIF_OFF_WARNING_MSG))
										.setNegativeButton(thisActivity.getApplicationContext()
												.getString(R.string.B_CANCEL), new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int id) {
												dialog.cancel();

												tb.setChecked(true);

											}
										})
										.setPositiveButton(thisActivity.getApplicationContext().getString(R.string.B_CONFIRM), new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int id) {
												dialog.cancel();

												pd.show();

												// Mirrors the enable task with
												// setPushNotifications(false), including the NOK
												// result when no regId is stored.
												mDisableNotificationsTask = new AsyncTask<Void, Void, String>() {


													@Override
													protected String doInBackground(Void... param) {

														regId = settings.getString("regId", "");

														String status = "NOK";

														if (!regId.isEmpty()) {

															status = setPushNotifications(false);
														} else {
															//get regid
															try {
																HttpSpul.registerDeviceToken(thisActivity.getApplicationContext());
															} catch (Exception e) {

															}

														}

														return status;
													}

													@Override
													protected void onPostExecute(final String status) {

														// Success stores off; the failure path below flips
														// and stores exactly as in the enable task.
														if (status.equalsIgnoreCase("OK")) {
															SharedPreferences.Editor statusEditor = settings.edit();
															statusEditor.putString("stook_notif", "off");
															statusEditor.commit();

														} else {
															SharedPreferences.Editor statusEditor = settings.edit();

															if (tb.isChecked()) {
																tb.setChecked(false);
																statusEditor.putString("stook_notif", "off");
															} else {
																tb.setChecked(true);
																statusEditor.putString("stook_notif", "on");
															}
															statusEditor.commit();

															PhoneStookwijzer.this.ShowAsyncAlert(Translate.getTranslation(PhoneStookwijzer.this.ctx, "ERROR_SAVING_REMINDERS_TEXT"));


														}

														if (pd != null) {
															pd.dismiss();
														}

														mDisableNotificationsTask = null;
													}


												};

												mDisableNotificationsTask.execute((Void) null, (Void) null, (Void) null);

											}
										});
								AlertDialog alertDialog = alert.create();

								alertDialog.show();
							}
						} else {

							// The service test failed, so the toggle returns to its state before
							// the click.
							if (tb.isChecked()) {
								tb.setChecked(false);
							} else {
								tb.setChecked(true);
							}

							PhoneStookwijzer.this.ShowAsyncAlert(Translate.getTranslation(PhoneStookwijzer.this.ctx, "ERROR_NO_CONNECTION_WEBSERVICE_TEXT"));

						}
					} else {
						if (tb.isChecked()) {
							tb.setChecked(false);
						} else {
							tb.setChecked(true);
						}

						PhoneStookwijzer.this.ShowAsyncAlert(Translate.getTranslation(PhoneStookwijzer.this.ctx, "ERROR_NO_CONNECTION_TEXT"));
					}
				}
				editor.commit();
			}

		});

	}

	/**
	 * Posts the alert to the UI thread so it can be called from task callbacks and click handlers
	 * alike; the dialog title is fixed.
	 */
	protected void ShowAsyncAlert(final String Message){
		thisActivity.runOnUiThread(new Runnable() {
			public void run() {
				AlertDialogManager.showAlertDialog(PhoneStookwijzer.this.thisActivity, "AfvalWijzer", Message, false);
			}
		});
	}

	/**
	 * Hold the running toggle task; each task clears its own field at the end of onPostExecute.
	 */
	AsyncTask<Void, Void, String> mDisableNotificationsTask;
	AsyncTask<Void, Void, String> mEnableNotificationsTask;


	/**
	 * Runs a blocking POST and returns the raw response body, or NOK if the request throws, and
	 * callers compare the result with OK. Account identifiers come from gc.jo, device details come
	 * from the httpcontent preferences, and langs defaults to nl.
	 */
	public String setPushNotifications(Boolean enable) {

		SharedPreferences settings = getSharedPreferences("httpcontent", Context.MODE_PRIVATE);

		HashMap<String, String> params = new HashMap<String, String>();

		params.put("entry", "android");
		params.put("appname", "afvalwijzer");
		params.put("device_type", settings.getString("deviceType", ""));
		params.put("device_info", settings.getString("deviceInfo", ""));
		params.put("langs", settings.getString("langs", "nl"));
		params.put("customer_id", gc.jo.getData().getInfo().getCustomerID());
		params.put("afvaldata_id", gc.jo.getData().getInfo().getAfvalDataId());
		// Uses the regId field, which the calling task has just reloaded from preferences.
		params.put("regid", regId);

		if (enable) {
			params.put("enable", "on");
		} else {
			params.put("enable", "off");
		}

		String response = "NOK";

		try {
			response = HttpSpul.postWithResponse(Translate.getTranslation(this, "globalnew") + "&method=stookpushnotifications",
					params);

		} catch (Exception ex) {

		}

		return response;
	}


	/**
	 * Any exception here counts as offline, for example when the connectivity service cannot be
	 * obtained.
	 */
	public boolean checkInternetConnection(){
		boolean result = false;

		try{
			ConnectivityManager cm = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
			// Other network types do not count, and a null NetworkInfo counts as not connected.
			NetworkInfo mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			if ( (mobile != null && mobile.getState() == NetworkInfo.State.CONNECTED) || (wifi != null && wifi.getState() == NetworkInfo.State.CONNECTED) ) {
				result = true;
			}
		}catch(Exception e){
			result = false;
		}
		return result;
	}

	/**
	 * Sends a blocking GET to the globaltest URL and returns true only for a body of YES, ignoring
	 * case. BasicResponseHandler throws on a non-success status, which, like any other exception,
	 * gives false.
	 */
	public boolean checkWebserviceConnectivity(){
		boolean result = false;

		try {
			String url = Translate.getTranslation(this, "globaltest");
			HttpClient httpClient = new DefaultHttpClient();
			HttpGet getRequest = new HttpGet(url);
			ResponseHandler<String> responseHandler = new BasicResponseHandler();
			String response = httpClient.execute(getRequest, responseHandler);
			if(!response.isEmpty())
			{
				if(response.equalsIgnoreCase("YES"))
					result = true;
			}
		}catch(Exception e){
			result = false;
		}

		return result;
	}

	/**
	 * Fetches the level record in the background and shows it on the UI thread; doInBackground
	 * fills response and onPostExecute reads it.
	 */
	public class StookwijzerGetLkiLevel extends AsyncTask<String, String, String> {
		private String uri;
		private String params;
		boolean showLoader;

		Stookwijzer response;



		/**
		 * The base URL is looked up once at construction; the method query is appended in Request.
		 */
		public StookwijzerGetLkiLevel() {
			uri = Translate.getTranslation(ctx, "globalnew");
			params = "";
		}

		/**
		 * On an exception, response is replaced by a NOK response carrying the exception message,
		 * which onPostExecute then shows as the alert text.
		 */
		private void Request(String method) {
			try {
				HttpClient httpClient = new DefaultHttpClient();
				HttpGet getRequest = new HttpGet(uri + "&" + method);
				ResponseHandler<String> responseHandler = new BasicResponseHandler();
				String jsonString = "";
				jsonString = httpClient.execute(getRequest, responseHandler);

				Gson gson = new Gson();
				response = gson.fromJson(jsonString, Stookwijzer.class);

			} catch (Exception e) {
				response = new Stookwijzer();// set a failing response
				response.setResponse("NOK");
				response.setError(e.getMessage());
			}

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Show loader
			if(showLoader)
				thisActivity.runOnUiThread(showDialogLoader);
		}

		@Override
		protected String doInBackground(String... arg0) {

			// Customer and data identifiers come from the shared account data in gc.jo.
			params = "method=stookgetlevel&&customerID="+gc.jo.getData().getInfo().getCustomerID()+"&afvalDataId="+gc.jo.getData().getInfo().getAfvalDataId()+"&isApp=1";
			
			Request(params);

			return null;
		}

		/**
		 * Dismisses the loader first, then fills the views only for an OK response; otherwise the
		 * error text goes to an alert.
		 */
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// hide loader
			
			if(showLoader)
				pd.dismiss();
			
			try {
				if (response.getResponse().equalsIgnoreCase("OK")) {
					//set the data in the jo
					gc.jo.getData().getInfo().getStook_info().setData(response.getData());

					Log.d("STOOKWIJZER", "Get lki level - onPostExecute OK");
					TextView tv = (TextView) findViewById(R.id.lki_index);
					TextView tv_title = (TextView) findViewById(R.id.lki_title);
					TextView tv_subtitle = (TextView) findViewById(R.id.lki_subtitle);
					TextView tv_description = (TextView) findViewById(R.id.lki_description);
					TextView tv_datetime = (TextView) findViewById(R.id.date_text);


					String level = gc.jo.getData().getInfo().getStook_info().getData().getLevel();

					// append keeps the translated label set in screenCustomization, so a level of
					// 7 gives that label followed by " 7 (7/11)".
					tv.append(" " + level + " (" + level + "/11)");
					tv_title.setText(gc.jo.getData().getInfo().getStook_info().getData().getTitle());
					tv_subtitle.setText(gc.jo.getData().getInfo().getStook_info().getData().getSubtitle());
					tv_description.setText(gc.jo.getData().getInfo().getStook_info().getData().getDescription());
					tv_datetime.setText(gc.jo.getData().getInfo().getStook_info().getData().getLevel_dt());

				} else {
					PhoneStookwijzer.this.ShowAsyncAlert(response.getError());
				}
			} catch (Exception e) {
				// Any exception while reading the response or filling the views also ends in the
				// error alert.
				PhoneStookwijzer.this.ShowAsyncAlert(response.getError());
			}
		}
	}


}
