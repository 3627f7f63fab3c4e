/*
 * Runs a waste A to Z search screen: a search field suggests tags from the loaded data's AfvalABC
 * map, and choosing a tag narrows the separation-info entries shown in the result list, while
 * tapping a row opens PhoneScheidingsinfo for that waste type. onCreate builds the view, the
 * navigation drawer from the stored menu names and the styled title, in that order, because
 * InitViewElements and screenCustomization read gc and typesList set just before them. Each
 * onStart runs updateTask, which compares server version dates with those cached in the
 * "httpcontent" preferences and, when one changed, refreshes cache or icons and restarts at
 * PhoneMain. Lifecycle callbacks keep the "foreground" and "killedbyAndroid" flags in those
 * preferences, and onCreate reads the latter to redirect to DeviceSelector. The filtered list
 * lives in tagSelected, rebuilt from typesList and afvalTags by the selection methods and always
 * shown through InitAfvalAbcResult.
 */
package nl.selvira.afvalwijzer;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.Configuration;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.util.StateSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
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
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class AfvalAbcView extends AppCompatActivity {
	
	private ActionBar actionBar;
	private GlobalClass gc;
	/**
	 * Reference to this activity for inner classes and the async task, where a plain this would
	 * mean the inner object.
	 */
	Activity thisActivity = this;
	/**
	 * Read from the "changingLanguage" intent extra in onStart; when true the version check is
	 * skipped for that start.
	 */
	boolean changingLanguage = false;
	/**
	 * Created on the UI thread by the showDialog runnable during an icon update and dismissed in
	 * updateTask.onPostExecute.
	 */
	ProgressDialog pd;
	
	private NavigationDrawerSetup navigationDrawer;
    private DrawerLayout mDrawerLayout;
    ListView mDrawerList;
    private ActionBarDrawerToggle mDrawerToggle;
    private int newsPos;
    private CharSequence mDrawerTitle;
    private CharSequence mTitle;
    
    private SharedPreferences settings;
    private Translate tl;
    
    private RelativeLayout newsRelaltiveLayout;
    
	private String iconsPath;
	private String iconsPathDefault;
    JsonObject jo;
    
    ArrayList<String> menuItems;
	
	/**
	 * Set by doInBackground when any of the three server dates differs from its cached value;
	 * decides which branch onPostExecute takes.
	 */
	Boolean updating = false;
	/**
	 * Raw version response with newlines removed; becomes "" when the request returns null, which
	 * skips the whole check.
	 */
	String versionServerString;
	String afvalDate;
	String contentDate;
	String iconsDate;
	/**
	 * The afvaldata, content and icons flags hold "1" when that part changed in the current check
	 * and "0" otherwise; doInBackground resets them on each parsed response.
	 */
	String afvaldata = "0";
	String content = "0";
	String icons = "0";

    CustomDrawerAdapter adapter;

    List<DrawerItem> dataList;
	
    AutoCompleteTextView AutoCompleteTextViewAfvalAbcSearch;
    ListView listViewAfvalAbcResult;
    LinearLayout linearLayoutResult;

	String dateNotif;
	String notification_start;
	String notification_end;
    int pHourStart;
    int pHourEnd;
    int pMinuteStart;
    
    /**
     * Maps each search tag to the icon names of the waste entries that belong to it.
     */
    private HashMap<String, ArrayList<String>> afvalTags = new HashMap<String, ArrayList<String>>();
    /**
     * Keys of afvalTags as an array, scanned by checkIfExistWasteType; stays null when the data
     * has no AfvalABC map.
     */
    private String[] tags;
    
    //Array to store the selected tags to display in the list view
    private ArrayList<ScheidingsinfoEntry> tagSelected = new ArrayList<ScheidingsinfoEntry>();
    
    private ImageButton but_faq;
	private ImageButton but_sett;
	private ImageButton read_more_mededelingen;
	private ImageButton read_more_ophaaldagen;
	
	private Context ctx;
	
	/**
	 * Every separation-info entry from the parser; the source that each filter and each reset
	 * copies from, never cleared itself.
	 */
	private List<ScheidingsinfoEntry> typesList = new ArrayList<ScheidingsinfoEntry>();
	AfvalParser parser;
    
    /**
     * Number of suggestions after the latest filtering, kept current by the DataSetObserver
     * registered in InitViewElements.
     */
    private int suggestionSize = 0;
    
    /**
     * True after the list was set to a filtered selection, false after a reset to all entries.
     */
    private boolean listViewAlreadyFiltered = false;
    
    /**
     * Snapshot of whether the suggestion popup was open, taken each time showEmptyResult runs.
     */
    private boolean autoCompleViewIsPopupShowing = false;
    
    ImageView imageClearAutoCompleteTextView;
    
    private String afvalNameAliasReceived = "";
    
    Handler mHandler;
	
	/**
	 * Replaces the activity transition with no_anim in both directions; it must follow
	 * startActivity or finish to take effect on that switch.
	 */
	private void runAnimation(){
		this.overridePendingTransition(R.anim.no_anim, R.anim.no_anim);
	}
	
	/**
	 * Loads the screen background and gallery background into gc only while gc is not marked
	 * initialized, so later screens reuse the decoded drawables, then applies header, background,
	 * button and logo drawables to this layout.
	 */
	private void screenCustomization() {
		
		iconsPath = settings.getString("iconspath", "");
		iconsPathDefault = settings.getString("iconspathdefault", "");
		
		// updateTask sets gc.initialized to null after a content or icon update, which makes this
		// block decode the backgrounds again.
		if(gc == null || gc.initialized == null || !gc.initialized){
			// Load background images from cache
			Bitmap bitmap_background;
			// The background is looked up first in the cached icons path, then in the default
			// icons path, then in the bundled drawable, stopping at the first bitmap that decodes.
			bitmap_background = GlobalClass.decodeSampledBitmapFromPath(iconsPath + "background_phone.png", 10, 10);
			if(bitmap_background != null){
				gc.background = new BitmapDrawable(bitmap_background);
			}else{
				// Load default images
				Bitmap bitmap_background_default = GlobalClass.decodeSampledBitmapFromPath(iconsPathDefault + "background_phone.png", 10, 10);
				if(bitmap_background_default != null){
					gc.background = new BitmapDrawable(bitmap_background_default);
				}else{
					bitmap_background_default = GlobalClass.decodeSampledBitmapFromResource(getResources(), R.drawable.background, 50, 50);
					if(bitmap_background_default != null){
						gc.background = new BitmapDrawable(bitmap_background_default);
					}
				}
			}

			
			// Gallery background
			Bitmap bitmap_gallery_background = GlobalClass.decodeSampledBitmapFromResource(getResources(), R.drawable.scheiding_nav, 10, 10);
			if(bitmap_gallery_background != null){
				gc.galleryBg = new BitmapDrawable(bitmap_gallery_background);
			}
			
			// Set only after both backgrounds were attempted, so a failed decode still counts as
			// initialized.
			gc.initialized = true;
		}
		
		// menu button
		BitmapDrawable.createFromPath(iconsPath + "menu_more_info_on.jpg");
		((RelativeLayout) findViewById(R.id.relativeLayout1)).setBackgroundDrawable(gc.header);
		((LinearLayout) findViewById(R.id.absoluteLayout000)).setBackgroundDrawable(gc.background);
		// FAQ - handle the images
		StateListDrawable stateDrawableFaq = new StateListDrawable();
		// A StateListDrawable uses the first state that matches in the order added, so pressed and
		// focused come before the wildcard; added first, the wildcard would match every state and
		// the "on" image would never show.
		stateDrawableFaq.addState(new int[] {android.R.attr.state_pressed}, gc.faqOn);
		stateDrawableFaq.addState(new int[] {android.R.attr.state_focused}, gc.faqOn);
		stateDrawableFaq.addState(StateSet.WILD_CARD, gc.faqOff);
		((ImageButton) findViewById(R.id.imageButton1)).setBackgroundDrawable(stateDrawableFaq);
		// Settings - handle the images
		StateListDrawable stateDrawableSett = new StateListDrawable();
		stateDrawableSett.addState(new int[] {android.R.attr.state_pressed}, gc.setOn);
		stateDrawableSett.addState(new int[] {android.R.attr.state_focused}, gc.setOn);
		stateDrawableSett.addState(StateSet.WILD_CARD, gc.setOff);
		// Set background
		((ImageButton) findViewById(R.id.imageButton2)).setBackgroundDrawable(stateDrawableSett);
		
		((ImageView) findViewById(R.id.afvalwijzerLogo)).setBackgroundDrawable(gc.barLogo);
	}
	
	/**
	 * Shows the stored "message" preference in a non-cancelable dialog with one OK button, then
	 * clears it so the same text is not shown again.
	 */
	public void showPopUp(){
		if(settings.contains("message")){
		    AlertDialog.Builder builder = new AlertDialog.Builder(thisActivity);
			builder.setCancelable(false)
			  .setTitle(thisActivity.getApplicationContext().getString(R.string.app_name))
			  .setMessage(settings.getString("message", ""))
			  .setPositiveButton("OK", new DialogInterface.OnClickListener(){
		           public void onClick(DialogInterface dialog, int id) {
		                dialog.cancel();
		           }
			  });
			
			AlertDialog alert = builder.create();
			alert.show();
			// Clean content and set flag to false
			SharedPreferences.Editor editor = settings.edit();
			// The message and notification flag are cleared right after show(), not when OK is
			// tapped, so closing the app with the dialog open still counts it as seen.
			editor.putBoolean("notification", false);
			editor.putString("message", "");
			editor.commit();
		}
}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		
		// The first item of the inflated menu gets the settings icon from gc; the FAQ and settings
		// items get translated titles.
		getMenuInflater().inflate(R.menu.menutablet, menu);
		
		MenuItem menuPref = menu.getItem(0);
		menuPref.setIcon(gc.abSettings);
		
		// Adding the faq menu item
		menuPref = menu.findItem(R.id.action_faq);
		menuPref.setTitle(Translate.getTranslation(AfvalAbcView.this, "FAQ_WEB"));
		
		// Adding the setting menu item
		menuPref = menu.findItem(R.id.menu_settings);
		menuPref.setTitle(Translate.getTranslation(AfvalAbcView.this, "B_SETTINGS_POPUP"));
		
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		// The keyboard is hidden first so it does not stay open over the screen that opens next.
		hideKeyboard();
		// Activate the navigation drawer toggle
        if (mDrawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        
        // Handle action bar actions click
        switch (item.getItemId()) {
            case R.id.action_faq:
                Log.i("ActionBar", "faq");
                // Each action starts its screen and finishes this one, so back from there does not
                // return here.
                Intent intentFaq = new Intent(this, PhoneTabAfvalwijzer.class);
                startActivity(intentFaq);
                finish();
                runAnimation();
                return true;
            case R.id.menu_settings:
            	Log.i("ActionBar", "Settings!");
				// Open preferences screen to set the notification
                Intent intentSett = new Intent(this, PhoneNotificaties.class);
                startActivity(intentSett);
                finish();
                runAnimation();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
	}

	/* The click listener */
	private class DrawerItemClickListener implements ListView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Position 0 is the street and postcode header row added first in onCreate, so it
			// opens nothing.
			if (position != 0) {
				selectItem(position);
			}
		}
	}
	
	/**
	 * Drawer positions are one higher than menuItems indexes because of the header row, so the
	 * counter starts at 1; for example position 3 selects menuItems[2].
	 */
	private void selectItem(int position) {

		String menuName = "";

		Integer itemCounter = 1;
		for (String str : menuItems.toArray(new String[0])) {
			if(itemCounter == position){
				menuName = str;
				break;
			}
			itemCounter++;
		}

		// valueOf needs menuName to equal an enum constant exactly, case included, otherwise it
		// throws IllegalArgumentException; a position past the list leaves menuName as "".
		switch (ViewNames.valueOf(menuName)) {

			case WASTE:
				// Each screen case starts its activity with FLAG_ACTIVITY_CLEAR_TOP, finishes this
				// one and suppresses the transition animation.
				Intent intentUw = new Intent(this, PhoneTabUwAfval.class);
				intentUw.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intentUw);
				finish();
				runAnimation();
				break;
			case maandoverzicht:
				Intent intentMaandoverzicht = new Intent(this, PhoneMaandoverzicht.class);
				intentMaandoverzicht.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intentMaandoverzicht);
				finish();
				runAnimation();
				break;
			case scheidingsinfo:
				Intent intentPictogram = new Intent(this, PhoneScheidingsinfo.class);
				intentPictogram.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intentPictogram);
				finish();
				runAnimation();
				break;
			case tips:
				Intent intentTips = new Intent(this, PhoneTabTips.class);
				intentTips.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intentTips);
				finish();
				runAnimation();
				break;
			case meerweten:
				Intent intentMeerweten = new Intent(this, PhoneTabMeerweten.class);
				intentMeerweten.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intentMeerweten);
				finish();
				runAnimation();
				break;
			case settings:
				// Open preferences screen to set the notification
				Intent intentSettings = new Intent(this, PhoneNotificaties.class);
				intentSettings.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intentSettings);
				finish();
				runAnimation();
				break;
			case afvalabc:
				// Selecting this screen's own entry starts a fresh instance and finishes the
				// current one.
				Intent intentAfvalabc = new Intent(this, AfvalAbcView.class);
				intentAfvalabc.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intentAfvalabc);
				finish();
				runAnimation();
				break;
			case uwgemeente:
				Intent intentGemeente = new Intent(this, PhoneUwGemeente.class);
				intentGemeente.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intentGemeente);
				finish();
				runAnimation();
				break;
			case takepicture:
				Intent intentPhotosReport = new Intent(this, PhoneTakePicture.class);
				intentPhotosReport.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intentPhotosReport);
				finish();
				runAnimation();
				break;
			case mededelingen:
				Intent intentMededelingen = new Intent(this, PhoneMededelingen.class);
				intentMededelingen.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intentMededelingen);
				finish();
				runAnimation();
				break;
			case stookwijzer:
				Intent intentStookwijzer = new Intent(this, PhoneStookwijzer.class);
				intentStookwijzer.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intentStookwijzer);
				finish();
				runAnimation();
				break;
			case stookalert:
				Intent intentStookalert = new Intent(this, PhoneStookalert.class);
				intentStookalert.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intentStookalert);
				finish();
				runAnimation();
				break;
			case locations:
				Intent intentLocations = new Intent(this, PhoneLocations.class);
				intentLocations.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intentLocations);
				finish();
				runAnimation();
				break;
			case diftar:
				Intent intentDiftar = new Intent(this, PhoneDiftar.class);
				intentDiftar.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intentDiftar);
				finish();
				runAnimation();
				break;
			case balances:
				Intent intentBalances = new Intent(this, PhoneBalances.class);
				intentBalances.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intentBalances);
				finish();
				runAnimation();
				break;
			case lastmessages:
				Intent intentMessages = new Intent(this, PhoneLastMessages.class);
				intentMessages.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intentMessages);
				finish();
				runAnimation();
				break;
			case afvalshop:
				Intent intentAfvalShop = new Intent(this, PhoneAfvalShop.class);
				intentAfvalShop.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intentAfvalShop);
				finish();
				runAnimation();
				break;
			case close:
				// Finishes and then ends the whole process with System.exit(0).
				finish();
				System.exit(0);
				break;
			case logout:
				// Logs out for the municipality named in the loaded data; the activity stays open
				// and the drawer is closed below.
				HttpSpul spul = new HttpSpul(Translate.getTranslation(thisActivity, "globalnew"));
				spul.performLogout(thisActivity, jo.getData().getInfo().getGemeenteName());
				break;
			default:
				break;
		}

		// Highlight the selected item
		mDrawerList.setItemChecked(position, true);
		// Close the drawer
		mDrawerLayout.closeDrawer(mDrawerList);
	}
	
	@Override
	public void setTitle(CharSequence title) {
		// Keeps the title and pushes it to the support action bar; onCreate calls this with the
		// styled title.
		mTitle = title;
		getSupportActionBar().setTitle(mTitle);
	}

	/**
	 * Maps a stored menu name to the key passed to Translate.getTranslation for its drawer label;
	 * every ViewNames constant has a case, so only names outside the enum fail, at valueOf.
	 */
	public String toLangKey(String menuName){
		
		String langString = "";
		
		switch (ViewNames.valueOf(menuName)) {
			case WASTE:
				langString = "HOME";
				break;
			case maandoverzicht:
				langString = "MONTHLY_VIEW";
				break;
			case diftar:
				langString = "DIFTAR";
				break;
			case balances:
				langString = "BALANCES";
				break;
			case stookwijzer:
				langString = "STOOKWIJZER";
				break;
			case stookalert:
				langString = "STOOKALERT";
				break;
			case afvalabc:
				langString = "AFVAL_ABC";
				break;
			case afvalshop:
				langString = "AFVALSHOP_TITLE";
				break;
			case lastmessages:
				langString = "PUSH_TITLE";
				break;
			case scheidingsinfo:
				langString = "INFORMATION_TITLE";
				break;
			case uwgemeente:
				langString = "COMMUNITY";
				break;
			case mededelingen:
				langString = "NEWS";
				break;
			case tips:
				langString = "TIPS_HOME";
				break;
			case takepicture:
				langString = "REPORT_GARBAGE_TITLE";
				break;
			case locations:
				langString = "GPS_LOCATION";
				break;
			case meerweten:
				langString = "QUESTIONS";
				break;
			case settings:
				langString = "SETTINGS";
				break;
			case logout:
				langString = "CHANGE_POSTCODE";
				break;
			case close:
				langString = "CLOSE";
				break;
		}

		return langString;
	}

	/**
	 * Constant names must match the stored menu names exactly, since selectItem and toLangKey both
	 * convert with valueOf.
	 */
	private enum ViewNames{WASTE,maandoverzicht,scheidingsinfo,afvalabc,lastmessages,uwgemeente,afvalshop,
				mededelingen,tips,diftar,balances,stookwijzer,stookalert,takepicture,locations,
						meerweten,settings,logout,close}
    
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Sync the toggle state after onRestoreInstanceState has occurred.
        mDrawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Passes configuration changes on so the toggle can update its indicator.
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

	
	@Override
	public void onResume() {
		super.onResume();
		Log.d("ACTION", "RESUME");
		// Marks the app as in the foreground; onPause sets the same flag back to false.
		settings = getSharedPreferences("httpcontent", Context.MODE_PRIVATE);
		Editor editor = settings.edit();
		editor.putBoolean("foreground", true);
		editor.commit();
		
		gc = (GlobalClass) getApplication();	// gets the global class
		// Registers this activity as the context gc uses for alerts while it is visible; onPause
		// sets it back to null.
		gc.alertContext = AfvalAbcView.this;
		
		// Open the waste type passed in the intent extras, if any
		getSelectedWasType();
	}
	
	@Override
	public void onStart() {
		// Runs on every start, so returning to this screen triggers a new version check.
		super.onStart();
		Log.d("ACTION", "START");
		settings = getSharedPreferences("httpcontent", Context.MODE_PRIVATE);
		
		Editor editor = settings.edit();
		// Stored as false each time this screen starts.
		editor.putBoolean("first_uwafval", false);
		editor.commit();
		
		Bundle extra_bundle = getIntent().getExtras();
		if(extra_bundle != null){
			changingLanguage = extra_bundle.getBoolean("changingLanguage");
		}
		
		if(!changingLanguage){
			updateTask updateTaskObject = new updateTask();	// creates new object to check for updates
			updateTaskObject.execute();	// executes the updates
		}
	}

	@Override
	public void onPause() {
		settings = getSharedPreferences("httpcontent", Context.MODE_PRIVATE);
		Editor editor = settings.edit();
		editor.putBoolean("foreground", false);
		editor.commit();
		
		gc = (GlobalClass) getApplication();	// gets the global class
		gc.alertContext = null;
		
		super.onPause();
		Log.d("ACTION","PAUSED");
		System.gc();
	}

	/**
	 * onStop sets killedbyAndroid to true and onRestart or onDestroy set it back to false, so it
	 * stays true only when the process ends while the activity is stopped, which onCreate then
	 * detects.
	 */
	@Override
	public void onDestroy() {
		Log.d("ACTION", "DESTROYED");
		super.onDestroy();
		settings = getSharedPreferences("httpcontent", Context.MODE_PRIVATE);
		Editor editor = settings.edit();
		editor.putBoolean("killedbyAndroid", false);
		editor.commit();
	}

	@Override
	public void onStop() {
		super.onStop();
		Log.d("ACTION", "STOP");
		System.gc();
		settings = getSharedPreferences("httpcontent", Context.MODE_PRIVATE);
		Editor editor = settings.edit();
		editor.putBoolean("killedbyAndroid", true);
		editor.commit();
	}

	@Override
	public void onRestart() {
		super.onRestart();
		Log.d("ACTION", "RESTARTED");
		settings = getSharedPreferences("httpcontent", Context.MODE_PRIVATE);
		Editor editor = settings.edit();
		editor.putBoolean("killedbyAndroid", false);
		editor.commit();
	}
	
	/**
	 * doInBackground fetches and compares the version dates on a worker thread; onPostExecute runs
	 * on the UI thread, stores the new dates and, when anything changed, announces the update and
	 * restarts the app at PhoneMain.
	 */
	public class updateTask extends AsyncTask<Void, Void, Void> {
		
		@Override
		protected void onPostExecute(Void result) {
			
			if (updating) {
				LayoutInflater inflater = getLayoutInflater();
				// Inflate the message from the custom layout
				View layout = inflater.inflate(R.layout.message, (ViewGroup) findViewById(R.id.toast_layout));
				// Load title and text fields
				TextView text_title = (TextView) layout.findViewById(R.id.title_message);
				text_title.setText(Translate.getTranslation(thisActivity, "UPDATING_MSG_TITLE"));
				TextView text_message = (TextView) layout.findViewById(R.id.text_message);
				text_message.setText(Translate.getTranslation(thisActivity, "UPDATING_MSG_CONTENT"));
				// Create the toast and set the position
				Toast toast = new Toast(thisActivity);
				toast.setGravity(Gravity.FILL_HORIZONTAL | Gravity.TOP , 0, AfvalParser.intToDip(thisActivity, 50));
				toast.setDuration(Toast.LENGTH_LONG);
				AfvalParser.setLayoutFont(gc.fontNormal, text_title, text_message);
				toast.setView(layout);
				// Display the message
				toast.show();

				// A changed waste data version drops the cached overlays map so it is rebuilt from
				// the new data.
				if (afvaldata.equalsIgnoreCase("1")) {
					Log.d("UPDATE_NOTIF", "calling to REFRESH NOTIFICATIONS");

					if(gc.overlaysMap != null) {
						gc.overlaysMap.clear();
						gc.overlaysMap = null;
					}
				}

				// Sets the version loaded
				Editor e = settings.edit();

				// Check the new date versions are consistent

				if (versionServerString.length() > 3 && afvalDate != null && contentDate != null && iconsDate != null) {
					e.putString("cacheVersionAfvaldata", afvalDate);
					e.putString("cacheVersionContent", contentDate);
					e.putString("cacheVersionIcons", iconsDate);
				}
				e.commit();

				gc = (GlobalClass) getApplication();	// gets the global class
				if (content.equalsIgnoreCase("1") || icons.equalsIgnoreCase("1")) {
					// Forces screenCustomization to decode the backgrounds again from the new
					// content or icons.
					gc.initialized = null;
				}
				
				// pd exists only when the icons changed, and that case also sets updating, so a
				// shown progress dialog is always dismissed here.
				if(pd != null){
					pd.dismiss();
				}
				
				Log.d("UPDATING", "AfvalAbc - UPDATED");
				
				// Restarts from PhoneMain so every screen loads the refreshed data.
				Intent startSplashActivity = new Intent(thisActivity, PhoneMain.class);
				thisActivity.startActivity(startSplashActivity);
				thisActivity.finish();
				runAnimation();
			}else{
				
				Log.d("UPDATING", "AfvalAbc - NOT UPDATING");
				
				// Sets the version loaded
				Editor e = settings.edit();
				// The dates are also stored when nothing changed; on a first run the cache holds
				// "empty", which never triggers an update, so this is where the first versions get
				// recorded for the next comparison.
				if (versionServerString.length() > 3 && afvalDate != null && contentDate != null && iconsDate != null) {
					// Check the new date versions are consistent
					e.putString("cacheVersionAfvaldata", afvalDate);
					e.putString("cacheVersionContent", contentDate);
					e.putString("cacheVersionIcons", iconsDate);
				}
				e.commit();
			}
		}
		
		@Override
		protected Void doInBackground(Void... params) {

			// The client is built from the translated "globalnew" value; getVersion is called with
			// "getVersionV2".
			HttpSpul spul = new HttpSpul(Translate.getTranslation(thisActivity, "globalnew"));
			versionServerString = spul.getVersion(thisActivity, "getVersionV2");
			if(versionServerString != null)
				versionServerString = versionServerString.replace("\n", "");
			else
				versionServerString = "";
			if (!versionServerString.equalsIgnoreCase("")) {
				
				// If the version is in the correct format
				boolean correct = false;
				
				// Check if values are available and it's in valid format
				try {
					Gson gson = new Gson();
					// The response is parsed into a map and the first three values, in the map's
					// iteration order, are read as the waste data, content and icons dates.
					StringMap<String> container = gson.fromJson(versionServerString, StringMap.class);
					
					Object[] values = container.values().toArray();
					
					afvalDate = (String) values[0];
					contentDate = (String) values[1];
					iconsDate = (String) values[2];
					
					correct = true;
				} catch (Exception e) {
					// Fewer than three values or a value that is not a String also ends here,
					// leaving correct false and the check skipped.
					Log.d("UPDATING", e.toString());
					correct = false;
				}

				if(correct){
					// Retrieves the version checks from the phone
					final String CACHE_VERSION_AFVALDATA = settings.getString("cacheVersionAfvaldata", "empty");
					final String CACHE_VERSION_CONTENT = settings.getString("cacheVersionContent", "empty");
					final String CACHE_VERSION_ICONS = settings.getString("cacheVersionIcons", "empty");

					updating = false;
					afvaldata = "0";
					content = "0";
					icons = "0";

					// A part counts as changed only when the new date differs from the cached one,
					// is not blank and a cached date exists; cached "2" and server "3" set the
					// flag, cached "empty" never does.
					if (!afvalDate.equalsIgnoreCase(CACHE_VERSION_AFVALDATA) && !afvalDate.equalsIgnoreCase("") && !CACHE_VERSION_AFVALDATA.equalsIgnoreCase("empty")) {
						updating = true;
						afvaldata = "1";
					}

					if (!contentDate.equalsIgnoreCase(CACHE_VERSION_CONTENT) && !contentDate.equalsIgnoreCase("") && !CACHE_VERSION_CONTENT.equalsIgnoreCase("empty")) {
						updating = true;
						content = "1";
					}

					// Waste data and content are refreshed in one updateCache call that receives
					// both flags.
					if (content.equalsIgnoreCase("1") || afvaldata.equalsIgnoreCase("1")) {
						spul.updateCache(thisActivity, afvalDate, contentDate, false, afvaldata, content);

					}

					if (!iconsDate.equalsIgnoreCase(CACHE_VERSION_ICONS) && !iconsDate.equalsIgnoreCase("") && !CACHE_VERSION_ICONS.equalsIgnoreCase("empty")) {
						icons = "1";
						updating = true;
						
						// The progress dialog must be created on the UI thread, so it is posted
						// there while the icon download continues on this worker thread.
						thisActivity.runOnUiThread(showDialog);
						// Update and load the new icons
						spul.updateIcons(AfvalAbcView.this);

					}
				}
			}
			else {
				Log.d("UPDATING", "Error retrieving versions");
			}

			return null;
		}
		
	}
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d("ACTION", "CREATE");
		
		settings = getSharedPreferences("httpcontent", Context.MODE_PRIVATE);
		// A true flag means the process ended while this screen was stopped, so the flag is reset
		// and the app restarts through DeviceSelector instead of building this screen.
		if (settings.getBoolean("killedbyAndroid", false)) {

			Editor tempSettings = settings.edit();
			tempSettings.putBoolean("killedbyAndroid", false);
			tempSettings.commit();

			Intent switchView = new Intent(this, DeviceSelector.class);
			startActivity(switchView);
			finish();
		} else {
			
			gc = (GlobalClass) getApplication();	// gets the global class
			tl = Translate.getInstance();
			
			jo = gc.jo;
			
			ctx = getApplicationContext();
			
			parser = new AfvalParser();
			// typesList must be filled here because InitViewElements copies it into the result
			// list.
			parser.initializeParser(AfvalAbcView.this, jo, false);
			
			typesList = parser.getScheidingsinfo();
			
			mHandler = new Handler() {};
			
			setContentView(R.layout.afval_abc);
			
			// Needs gc and typesList set above and the content view just inflated.
			InitViewElements();
			
			// Set status bar color
			AfvalParser.setStatusBarColor(thisActivity, gc);
			
			// Navigation drawer
			dataList = new ArrayList<DrawerItem>();
			
			mTitle = mDrawerTitle = getTitle();
			
			mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
	        mDrawerList = (ListView) findViewById(R.id.left_drawer);
	        
	        String menuItemsJSON = settings.getString("menuList", "");
	        menuItemsJSON = settings.getString("menuNames", "");
	        Gson gson = new GsonBuilder().create();
	     	// The stored menu names are a JSON array of strings, deserialized into menuItems in
	     	// drawer order.
	     	menuItems = gson.fromJson(menuItemsJSON, ArrayList.class);

	        DrawerItem item = null;

	        // The header row is always item 0, which is why drawer positions start counting menu
	        // entries at 1.
	        item = new DrawerItem(settings.getString("streetDrawer", ""), settings.getString("postcodeDrawer", ""), R.drawable.menu_select);
			dataList.add(item);

			// menuCellIndex records the drawer position of this screen's own entry, which gets the
			// dot icon; for menu names [WASTE, afvalabc] it becomes 2.
			int menuCounter = 1;
			int menuCellIndex = 0;
			for (String str : menuItems.toArray(new String[0])) {
				if (str.equals("afvalabc")) {
					item = new DrawerItem(Translate.getTranslation(AfvalAbcView.this, toLangKey(str)), R.drawable.menu_select_dot);
					menuCellIndex = menuCounter;
				} else {
					item = new DrawerItem(Translate.getTranslation(AfvalAbcView.this, toLangKey(str)), R.drawable.menu_select);
				}
				dataList.add(item);
				menuCounter++;
			}
			
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setHomeButtonEnabled(true);
			getSupportActionBar().setDisplayShowTitleEnabled(true);

			adapter = new CustomDrawerAdapter(AfvalAbcView.this, R.layout.custom_drawer_item, dataList, menuCellIndex);
	        mDrawerList.setAdapter(adapter);
	        
	        // Set the list's click listener
	        mDrawerList.setOnItemClickListener(new DrawerItemClickListener());
			
			
			// ActionBarDrawerToggle ties together the proper interactions between the sliding drawer and the action bar app icon
			mDrawerToggle = new ActionBarDrawerToggle(
	                this,                  /* host Activity */
	                mDrawerLayout,         /* DrawerLayout object */
	                R.string.drawer_open,  /* "open drawer" description for accessibility */
	                R.string.drawer_close  /* "close drawer" description for accessibility */
	                ) {
				
	            public void onDrawerClosed(View view) {
	                // Invalidating the options menu on every drawer open and close makes the
	                // action bar rebuild its items.
	                supportInvalidateOptionsMenu(); // creates call to onPrepareOptionsMenu()
	            }

	            public void onDrawerOpened(View drawerView) {
	                supportInvalidateOptionsMenu(); // creates call to onPrepareOptionsMenu()
	            }
	        };
			
	        // The toggle becomes the drawer listener so open and close events reach the overrides
	        // above.
	        mDrawerLayout.setDrawerListener(mDrawerToggle);
	        
			jo = gc.jo;
			
			Log.v("MEMORY", "Before calling view phoneTab1 - Screen custom");
			screenCustomization();
			
			Log.v("MEMORY", "After calling view phoneTab1 - Screen custom");
			
			// The title uses the Afvalwijzer.ttf typeface and the customization color across its
			// whole length and is kept in gc.ActionBarTitle.
			SpannableString sTitle = new SpannableString("Afvalwijzer");
			sTitle.setSpan(new TypefaceSpan(this, "Afvalwijzer.ttf"), 0, sTitle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			sTitle.setSpan(new ForegroundColorSpan(Color.parseColor(gc.customizationColor)),0, sTitle.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
			gc.ActionBarTitle = sTitle;
			
			((AfvalAbcView) thisActivity).setTitle(gc.ActionBarTitle);
			
		    findViewById(R.id.underline).setBackgroundColor(Color.parseColor(gc.customizationColor));
		}
		
	}
	
	/**
	 * Binds the search field, result list and clear button, builds the tag suggestions and their
	 * listeners from afvalTags and ends by showing every entry; without an AfvalABC map no
	 * suggestions or text listeners are set and only the full list appears.
	 */
	private void InitViewElements(){
		
		//Link interface variables to code elements
		AutoCompleteTextViewAfvalAbcSearch = (AutoCompleteTextView) findViewById(R.id.AutoCompleteTextViewAfvalAbcSearch);
		AutoCompleteTextViewAfvalAbcSearch.setTextColor(Color.BLACK);
		linearLayoutResult = (LinearLayout) findViewById(R.id.linearLayoutResult);
		listViewAfvalAbcResult = (ListView) findViewById(R.id.listViewAfvalAbcResult);
		
		imageClearAutoCompleteTextView = (ImageView) findViewById(R.id.imageClearAutoCompleteTextView);
		
		TextView tvEmptyData = (TextView) findViewById(R.id.textViewEmptyData);
		// The empty-result text uses the customization color when custom colors are loaded,
		// otherwise the bundled green.
		if(gc.customColors != null){
			tvEmptyData.setTextColor(Color.parseColor(gc.customizationColor));
		}else{
			tvEmptyData.setTextColor(getResources().getColor(R.color.green));
		}
		
		RelativeLayout mainLayout = (RelativeLayout) findViewById(R.id.relativeLayout3);
		
		afvalTags = gc.jo.getData().getAfvalABC();
		if(afvalTags != null){
			Set<String> afvsalKeys = afvalTags.keySet();
			
			tags = new String[afvsalKeys.size()];
			tags = afvsalKeys.toArray(tags);
			
			ArrayList<String> tagsList = new ArrayList<String>();
			
			for(int i = 0; i < tags.length; i++){
				tagsList.add(tags[i]);
			}
			
			final CustomAutocompleteAdapter autoCompleteAdapter = new CustomAutocompleteAdapter(AfvalAbcView.this, android.R.layout.simple_expandable_list_item_1, android.R.id.text1, tagsList);
			AutoCompleteTextViewAfvalAbcSearch.setAdapter(autoCompleteAdapter);
			// Suggestions start from three typed characters, the same length at which
			// afterTextChanged starts checking for matches.
			AutoCompleteTextViewAfvalAbcSearch.setThreshold(3);
			
			
			// Setting the actual suggestion list size
			// If the source doesn't change it can be the tags length
			suggestionSize = tags.length;
			
			// The adapter notifies this observer after each filtering, keeping suggestionSize
			// equal to the shown suggestion count.
			autoCompleteAdapter.registerDataSetObserver( new DataSetObserver() {
				@Override
				public void onChanged() {
						super.onChanged();
						int count = autoCompleteAdapter.getCount();
						suggestionSize = count;
					}
				});
			
			//Call to the method to interact with a selected element of the first list view
			AutoCompleteTextViewAfvalAbcSearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					LinearLayout linearLayoutResult = (LinearLayout) findViewById(R.id.linearLayoutResult);
					LinearLayout linearLayoutEmptyData = (LinearLayout) findViewById(R.id.linearLayoutEmptyData);
					
					linearLayoutResult.setVisibility(View.VISIBLE);
					linearLayoutEmptyData.setVisibility(View.GONE);
					
					// Picking a suggestion shows the results panel and narrows the list to that
					// tag's entries.
					OnClickAutoCompleteTextViewElement(parent, position);
				}
			});
			
			//Set the on text change listener
			AutoCompleteTextViewAfvalAbcSearch.addTextChangedListener(new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,
						int after) {
				}
				
				@Override
				public void afterTextChanged(Editable s) {
					String currentText = AutoCompleteTextViewAfvalAbcSearch.getText().toString(); 
					
					// For more than two characters the search either shows results or goes through
					// showEmptyResult; at two or fewer with the field focused the full list comes
					// back.
					if(currentText != ""){
						
						int currentTextSize = currentText.length();

					    // checkIfExistWasteType matches a substring of any tag, case-sensitive, so
					    // "abc" matches a tag "xabcx" but not "ABC".
					    if((currentTextSize > 2) && checkIfExistWasteType(currentText)){
					    	LinearLayout linearLayoutResult = (LinearLayout) findViewById(R.id.linearLayoutResult);

					    	linearLayoutResult.setVisibility(View.VISIBLE);

					    	hideEmptyResult();
					    }else if((currentTextSize > 2) && !checkIfExistWasteType(currentText)){
					    	showEmptyResult();
					    }else if((currentTextSize <= 2) && AutoCompleteTextViewAfvalAbcSearch.isFocused()){
					    	InitAfvalAbcResult(true);
					    	hideEmptyResult();
					    }
					}
				    
				}
			});
			
		}
		
		//Open the selected waste type
		listViewAfvalAbcResult.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// ListView Clicked item value
				ScheidingsinfoEntry itemValue    = (ScheidingsinfoEntry) listViewAfvalAbcResult.getItemAtPosition(position);

				if ((itemValue != null) && !itemValue.getAfvalName().equalsIgnoreCase("")) {
					Intent intentPictogram = new Intent(ctx, PhoneScheidingsinfo.class);
					Bundle b = new Bundle();
					b.putString("WasteType", itemValue.getAfvalName());
					b.putString("WasteTypeAlias", AutoCompleteTextViewAfvalAbcSearch.getText().toString());
					intentPictogram.putExtras(b);
					intentPictogram.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intentPictogram);
					finish();
				}
			}

		});
		
		//Set the event on the ClearText button
		imageClearAutoCompleteTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing the text also restores the results panel and the full list of entries.
				AutoCompleteTextViewAfvalAbcSearch.setText("");
				
				LinearLayout linearLayoutResult = (LinearLayout) findViewById(R.id.linearLayoutResult);
				LinearLayout linearLayoutEmptyData = (LinearLayout) findViewById(R.id.linearLayoutEmptyData);
					
				linearLayoutEmptyData.setVisibility(View.GONE);
				linearLayoutResult.setVisibility(View.VISIBLE);
				
				InitAfvalAbcResult(true);
			}
		});
		
		// The full list is shown from the start, before anything is typed.
		InitAfvalAbcResult(true);
	}
	
	
	/**
	 * Shows the no-data panel only when the text is longer than three characters and no suggestion
	 * popup is open; with exactly three unmatched characters the result panel stays visible.
	 */
	private void showEmptyResult(){
		
		int currentTextSize = AutoCompleteTextViewAfvalAbcSearch.getText().toString().length();
		// Stored in the field for later reads, then used for the decision below.
		autoCompleViewIsPopupShowing = AutoCompleteTextViewAfvalAbcSearch.isPopupShowing();
		
		LinearLayout linearLayoutResult = (LinearLayout) findViewById(R.id.linearLayoutResult);
		LinearLayout linearLayoutEmptyData = (LinearLayout) findViewById(R.id.linearLayoutEmptyData);

		if((currentTextSize > 3) && !autoCompleViewIsPopupShowing){
			linearLayoutResult.setVisibility(View.GONE);
			linearLayoutEmptyData.setVisibility(View.VISIBLE);
		}else{
			linearLayoutEmptyData.setVisibility(View.GONE);
			linearLayoutResult.setVisibility(View.VISIBLE);
		}
		
	}
	
	private void hideEmptyResult(){
		LinearLayout linearLayoutResult = (LinearLayout) findViewById(R.id.linearLayoutResult);
		LinearLayout linearLayoutEmptyData = (LinearLayout) findViewById(R.id.linearLayoutEmptyData);
		
		linearLayoutEmptyData.setVisibility(View.GONE);
		linearLayoutResult.setVisibility(View.VISIBLE);
	}
	
	//Method to init the list view; when taglistChanger is true the list is reset to all waste types
	private void InitAfvalAbcResult(boolean taglistChanger){
		
		if(taglistChanger){
			//get data for list view
			tagSelected = new ArrayList<ScheidingsinfoEntry>(typesList);
			
			listViewAlreadyFiltered = false;
		}else{
			listViewAlreadyFiltered = true;
		}
		
		//Define an adapter
		afvalAbcRowAdapter adapter = new afvalAbcRowAdapter(ctx, R.layout.cell_phone_afval_abc, tagSelected);

		//assign the adapter to the listView
		listViewAfvalAbcResult.setAdapter(adapter);
		
		int margins = 10;
		
		//Set the height of the list view (64dp per cell)
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT, AfvalParser.intToDip(this,tagSelected.size()*64) );

		//Add the margins to the parameters
		params.setMargins(AfvalParser.intToDip(this,margins), AfvalParser.intToDip(this,margins), AfvalParser.intToDip(this,margins), AfvalParser.intToDip(this,margins));
		
		listViewAfvalAbcResult.setLayoutParams(params);
		
		LinearLayout linearLayoutResult = (LinearLayout) findViewById(R.id.linearLayoutResult);

		linearLayoutResult.setVisibility(View.VISIBLE);
		
		//To hide the keyboard if the functions is not used to update the listview after a selection is done
		if(!taglistChanger){
			hideKeyboard();
		}
		
	}
	
	//Return true or false if is in the words list
	private boolean checkIfExistWasteType(String currentText){
		//Iterate the tags to determine if an element contains the current text or not
		boolean respond = false;
		
		for(int i = 0; i<tags.length; i++){
			if(tags[i].contains(currentText)){
				respond = true;
				break;
			}
		}
		
		return respond;
		
	}
	
	
	/**
     * Handles the clicking of a suggestion in the auto complete field
     */
	private void OnClickAutoCompleteTextViewElement(AdapterView<?> parent, int position){

		String wasteType = (String)parent.getItemAtPosition(position);
		ArrayList<String> wasteTypes = new ArrayList<String>();
		wasteTypes = afvalTags.get(wasteType);


		tagSelected.clear();

		//Get data out of taglist
		for(String s : wasteTypes){
			for(ScheidingsinfoEntry tags : typesList){
				if(tags.getIconName() != null && tags.getIconName().equalsIgnoreCase(s)){
					tagSelected.add(tags);
					break;
				}
			}
		}


		InitAfvalAbcResult(false);
		hideKeyboard();

	}

	//Filters the list on the waste types belonging to the given tag
	private void selectWasteType(String selectedElement){

		ArrayList<String> wasteTypes = new ArrayList<String>();
		wasteTypes = afvalTags.get(selectedElement);


		if(wasteTypes != null){
			tagSelected.clear();
			for(String s : wasteTypes){
				for(ScheidingsinfoEntry tg : typesList){
					if(tg.getIconName() != null && tg.getIconName().equalsIgnoreCase(s)){
						tagSelected.add(tg);
						break;
					}
					
				}

			}

			InitAfvalAbcResult(false);
		}else{
			InitAfvalAbcResult(true);
		}


	}
	
	
	/**
	 * Reads the waste type alias from the intent extras and shows its results.
	 * */
	private void getSelectedWasType(){
		Bundle extra_bundle = getIntent().getExtras();
		
		if(extra_bundle != null){
			
			afvalNameAliasReceived = extra_bundle.getString("WasteTypeAlias");
			
			if(afvalNameAliasReceived != null && !afvalNameAliasReceived.equalsIgnoreCase("")){
				// setText fires afterTextChanged first; selectWasteType runs after it so the
				// filtered list is what remains shown.
				AutoCompleteTextViewAfvalAbcSearch.setText(afvalNameAliasReceived);
				
				//Filter the list on the received alias
				selectWasteType(afvalNameAliasReceived);
				
				//Sets the cursor to last element into the AutoComplete Text View
				AutoCompleteTextViewAfvalAbcSearch.setSelection(afvalNameAliasReceived.length());
				
				LinearLayout linearLayoutEmptyData = (LinearLayout) findViewById(R.id.linearLayoutEmptyData);
				
				linearLayoutEmptyData.setVisibility(View.GONE);
				
				// setText can open the suggestion popup, so it is closed and focus moved to the
				// list, which also stops afterTextChanged from resetting the list on focus.
				AutoCompleteTextViewAfvalAbcSearch.dismissDropDown();
				AutoCompleteTextViewAfvalAbcSearch.clearFocus();
				
				listViewAfvalAbcResult.requestFocus();
				
			}
		}
	}
	
	@Override
	public void onBackPressed() {
		
		// Back always leads to PhoneTabUwAfval with CLEAR_TOP rather than to the previous screen.
		Intent intentRestorePrevious = new Intent(thisActivity,PhoneTabUwAfval.class);
		intentRestorePrevious.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		thisActivity.startActivity(intentRestorePrevious);
		thisActivity.finish();
		runAnimation();
		
	}
	
	public void hideKeyboard(){
		AutoCompleteTextView idTextViewNotificationAlertStreet = (AutoCompleteTextView) findViewById(R.id.AutoCompleteTextViewAfvalAbcSearch);
		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the search field's window token, which is where the keyboard opens on this screen.
        imm.hideSoftInputFromWindow(idTextViewNotificationAlertStreet.getWindowToken(), 0);
	}
	
	/**
	 * Row adapter over the list it receives; InitAfvalAbcResult passes tagSelected, so later
	 * changes to that list show up here.
	 */
	private class afvalAbcRowAdapter extends ArrayAdapter<ScheidingsinfoEntry> {
		private ArrayList<ScheidingsinfoEntry> items;

		public afvalAbcRowAdapter(Context context, int textViewResourceId, ArrayList<ScheidingsinfoEntry> items) {
			super(context, textViewResourceId, items);
			this.items = items;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflaterPhone = LayoutInflater.from(getContext());
			// A new row is inflated for every position; convertView is not reused.
			View convertViewPhone = inflaterPhone.inflate(R.layout.cell_phone_afval_abc, parent, false);

			final ScheidingsinfoEntry UwGemItem = items.get(position);

			TextView tt1 = (TextView) convertViewPhone.findViewById(R.id.wasteTypeTitle);
			ImageView it1 = (ImageView) convertViewPhone.findViewById(R.id.wasteTypeTitleIcon);

			String iconName = null;

			String afvalTitle = UwGemItem.getAfvalTitle();
			
			tt1.setText(gc.capitalize(afvalTitle));

			if(it1 != null){
				// The bundled fallback is the drawable named after the lowercased icon name plus
				// "_60", so icon "ABC" looks up "abc_60".
				int imageId = getResources().getIdentifier(UwGemItem.getIconName().toLowerCase()+"_60", "drawable", "nl.selvira.afvalwijzer");
				iconName = UwGemItem.getIconName().toLowerCase();
				// Prefer the cached icon, then the default icon, then the bundled resource
				Bitmap iconImageSelected = BitmapFactory.decodeFile(iconsPath+iconName.toLowerCase()+"_60.png");
				Bitmap iconImageSelectedDefault = BitmapFactory.decodeFile(iconsPathDefault+iconName.toLowerCase()+"_60.png");

				if(iconImageSelected != null){
					it1.setImageBitmap(iconImageSelected);
				}else if(iconImageSelectedDefault != null){
					it1.setImageBitmap(iconImageSelectedDefault);
				}else{
					it1.setImageResource(imageId);
				}
			}

			return convertViewPhone;
		}

	}
	
	
	/**
	 * Progress dialog shown while the icons are updated
	 * */
	private Runnable showDialog = new Runnable() {
		public void run() {
			pd = new ProgressDialog(AfvalAbcView.this, R.style.Theme_CustomProgressDialog);
			pd.setMessage(Translate.getTranslation(AfvalAbcView.this, "data"));
			pd.setIndeterminate(true);
			pd.setCancelable(false);
			pd.show();
		}
	};
}
