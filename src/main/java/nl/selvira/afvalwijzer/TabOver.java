/*
 * Shows a tablet screen with two HTML text blocks, a map and a navigation drawer, all filled from
 * the shared data in the application object's jo field and from the "httpcontent" preferences.
 * onCreate reads the drawer entries as a JSON name list, builds the rows with a header row at
 * position 0, and lays out the views through fixPositioning, so gc and showOverlay must be set
 * before that call. Drawer clicks go through selectItem, which starts the matching screen and
 * finishes this one. The lifecycle methods write the foreground and killedbyAndroid flags, and
 * onCreate checks killedbyAndroid to send a restarted process to DeviceSelector.
 */
package nl.selvira.afvalwijzer;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.List;

public class TabOver extends AppCompatActivity{

	Gson gson = new Gson();

	/**
	 * Drawer rows in list order: index 0 is the street and postcode header, and index n is the nth
	 * entry of menuItems.
	 */
	List<DrawerItem> dataList;

    private DrawerLayout mDrawerLayout;
    ListView mDrawerList;
    private ActionBarDrawerToggle mDrawerToggle;
    private CharSequence mDrawerTitle;
    private CharSequence mTitle;

    private Button but_uwAfval, but_notificaties, but_gemeente, but_takepicture, but_tips;
    private ImageButton but_Logo;

    private GoogleMap mv;

    /**
     * Copied from gc.jo in onCreate, then read by the logout branch of selectItem and by the map
     * callback for the address and coordinates.
     */
    JsonObject jo;

    private GlobalClass gc;
	
	private void runFadeOutAnimation()
	{
		// Fade out animation:
		overridePendingTransition(R.anim.fadein, R.anim.fadeout);
	}

    /**
     * Shifts every absolutely positioned view left by a margin and up by 10 (converted by
     * intToDip), then sets the translated texts, fonts and accent colours. It reads gc and
     * showOverlay, so onCreate assigns both before calling it.
     */
    public void fixPositioning()
    {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Converts the physical width to dp so it can be compared with the fixed 1280 dp figure
		// below.
		int screenWidth = (int) (dm.widthPixels / dm.density);		// width in dp

		// Half the gap between 1280 dp and the screen width, converted back to pixels. Example:
		// widthPixels 1600 and density 2.0 give 800 dp, then (1280 - 800) / 2 = 240 dp, and 240 *
		// 2.0 = 480 px. A screen wider than 1280 dp gives a negative margin, which moves the views
		// right.
		int marge = (int) (((1280 - screenWidth)/2) * dm.density);

		// Set Background
		DrawerLayout drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		drawerLayout.setBackgroundDrawable(gc.background);

		// Map Overlay
		ImageView iv = (ImageView) findViewById(R.id.mapOverlay);
		AbsoluteLayout.LayoutParams params = (AbsoluteLayout.LayoutParams) iv.getLayoutParams();
		params.x -= marge;
		params.y -= AfvalParser.intToDip(getApplicationContext(), 10);
		iv.setLayoutParams(params);
		// Unboxes the Boolean field, so showOverlay must be non-null here; onCreate sets it from
		// "showmapoverlay" before calling this method.
		if(showOverlay == false)
		{
			iv.setVisibility(View.GONE);
		}

		// Line Images
		iv = (ImageView) findViewById(R.id.imageView3);
		params = (AbsoluteLayout.LayoutParams) iv.getLayoutParams();
		params.x -= marge;
		params.y -= AfvalParser.intToDip(getApplicationContext(), 10);
		iv.setLayoutParams(params);

		iv = (ImageView) findViewById(R.id.imageView4);
		params = (AbsoluteLayout.LayoutParams) iv.getLayoutParams();
		params.x -= marge;
		params.y -= AfvalParser.intToDip(getApplicationContext(), 10);
		iv.setLayoutParams(params);

		// Left side
		WebView wb = (WebView) findViewById(R.id.webView1);
		params = (AbsoluteLayout.LayoutParams) wb.getLayoutParams();
		params.x -= marge;
		params.y -= AfvalParser.intToDip(getApplicationContext(), 10);
		wb.setLayoutParams(params);

		wb = (WebView) findViewById(R.id.webView2);
		params = (AbsoluteLayout.LayoutParams) wb.getLayoutParams();
		params.x -= marge;
		params.y -= AfvalParser.intToDip(getApplicationContext(), 10);
		wb.setLayoutParams(params);

		// Map
		SupportMapFragment mapview = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.mapview);
		params = (AbsoluteLayout.LayoutParams) mapview.getView().getLayoutParams();
		params.x -= marge;
		params.y -= AfvalParser.intToDip(getApplicationContext(), 10);
		mapview.getView().setLayoutParams(params);

		// Vragen
		TextView tv = (TextView) findViewById(R.id.textView1);
		params = (AbsoluteLayout.LayoutParams) tv.getLayoutParams();
		params.x -= marge;
		params.y -= AfvalParser.intToDip(getApplicationContext(), 10);
		tv.setLayoutParams(params);
		tv.setText(Translate.getTranslation(this, "QUESTIONS"));

		// Info kaart
		tv = (TextView) findViewById(R.id.mapOverlayText);
		params = (AbsoluteLayout.LayoutParams) tv.getLayoutParams();
		params.x -= marge;
		params.y -= AfvalParser.intToDip(getApplicationContext(), 10);
		tv.setLayoutParams(params);
		tv.setText(Translate.getTranslation(this, "MAPLABEL"));
		if(showOverlay == false)
		{
			tv.setVisibility(View.GONE);
		}
		AfvalParser.setLayoutFont(gc.fontNormal, tv);

		// Over Title
		tv = (TextView) findViewById(R.id.overTitle);
		params = (AbsoluteLayout.LayoutParams) tv.getLayoutParams();
		params.x -= marge;
		params.y -= AfvalParser.intToDip(getApplicationContext(), 10);
		tv.setLayoutParams(params);
		tv.setText(Translate.getTranslation(this, "FAQ"));

		// FirstView
		View firstView = findViewById(R.id.view1);
		params = (AbsoluteLayout.LayoutParams) firstView.getLayoutParams();
		params.x -= marge;
		params.y -= AfvalParser.intToDip(getApplicationContext(), 10);
		firstView.setLayoutParams(params);
		// Color.parseColor throws IllegalArgumentException if customizationColor is not a colour
		// string it can read.
		firstView.setBackgroundColor(Color.parseColor(gc.customizationColor));

		// Pos 2
		View v = findViewById(R.id.line1);
		params = (AbsoluteLayout.LayoutParams) v.getLayoutParams();
		// This line view is only moved horizontally; unlike the views above, its y offset is left
		// alone.
		params.x -= marge;
		v.setLayoutParams(params);
		v.setBackgroundColor(Color.parseColor(gc.customizationColor));



	}
	
	private void runAnimation()
	{
		// There is no animation:
		overridePendingTransition(R.anim.no_anim,R.anim.no_anim);
	}
	/**
	 * Kept so anonymous listeners and the drawer handler can refer to the activity without the
	 * inner-class meaning of this.
	 */
	Activity thisActivity = this;
	/**
	 * Menu names parsed from the "menuNames" preference; selectItem maps drawer positions onto
	 * this list.
	 */
	ArrayList<String> menuItems;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menutablet, menu);
		// Takes the first inflated item, so the menutablet menu must contain at least one item.
		menu.getItem(0).setIcon(gc.abSettings);
		menu.findItem(R.id.action_faq).setTitle(Translate.getTranslation(this, "FAQ_WEB"));
		menu.findItem(R.id.menu_settings).setTitle(Translate.getTranslation(this, "B_SETTINGS_POPUP"));
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Lets the drawer toggle handle the home button first; only clicks it does not consume
		// reach the switch.
		if (mDrawerToggle.onOptionsItemSelected(item)) 
		{
			return true;
		}

		// Handle action bar item clicks here.
		switch (item.getItemId())
		{
		// Settings button:
		case R.id.menu_settings:
			Log.i("ActionBar", "Settings!");
			startActivity(new Intent(this, TabNotifications.class));
			this.finish();
			runAnimation();
			return true;
		// Starts a new instance of this same screen and finishes the current one.
		case R.id.action_faq:
			Intent intent = new Intent(this, TabOver.class);
			startActivity(intent);
			thisActivity.finish();
			runAnimation();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	private class DrawerItemClickListener implements ListView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView parent, View view, int position, long id) {

			// Position 0 is the address header row added first in onCreate; it has no matching
			// entry in menuItems.
			if(position != 0) // Don't do anything when the header is clicked
				selectItem(position);
		}
	}


	private void selectItem(int position) {
		// Drawer position n maps to menuItems entry n - 1 because of the header row. Example: with
		// ["home","uwafval","over"], position 3 gives "over".
		int counter = 1; // Start below the header...
		String clickedPage = "";

		for (String value: menuItems) {
			if(counter == position)
			{
				clickedPage = value;
				break;
			}
			counter++;
		}

		// Show appropriate page:
		Intent intent;
		// If the position has no entry, clickedPage stays "" and valueOf throws
		// IllegalArgumentException. Each navigation case starts its screen with CLEAR_TOP,
		// finishes this activity and turns off the transition animation.
		switch (ViewNames.valueOf(clickedPage))
		{
			case home:
				intent = new Intent(thisActivity, TabMain.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				thisActivity.startActivity(intent);
				thisActivity.finish();
				runAnimation();
				break;
			case diftar:
				intent = new Intent(thisActivity, TabUwAfval.class);

				Bundle b2 = new Bundle();
				b2.putString("DiftarFlag", "1");
				b2.putString("WasteType", "");
				intent.putExtras(b2);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				thisActivity.startActivity(intent);
				thisActivity.finish();
				runAnimation();
				break;
			case uwafval:
				intent = new Intent(thisActivity, TabUwAfval.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				thisActivity.startActivity(intent);
				thisActivity.finish();
				runAnimation();
				break;
			case afvalabc:
				intent = new Intent(thisActivity, TabUwAfval.class);

				Bundle b3 = new Bundle();
				b3.putString("AfvalAbcFlag", "1");
				b3.putString("WasteType", "");
				intent.putExtras(b3);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				thisActivity.startActivity(intent);
				thisActivity.finish();
				runAnimation();
				break;
			case scheidingsinfo:
				intent = new Intent(thisActivity, TabUwAfval.class);

				Bundle b = new Bundle();
				b.putString("ScheidingsinfoFlag", "1");
				// Unlike the other TabUwAfval flags, which send an empty WasteType, this one sends
				// "-1".
				b.putString("WasteType", "-1");
				intent.putExtras(b);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				thisActivity.startActivity(intent);
				thisActivity.finish();
				runAnimation();
				break;
			case balances:
				intent = new Intent(thisActivity, TabUwAfval.class);

				Bundle b1 = new Bundle();
				b1.putString("BalancesFlag", "1");
				b1.putString("WasteType", "");
				intent.putExtras(b1);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				thisActivity.startActivity(intent);
				thisActivity.finish();
				runAnimation();
				break;
			case stookwijzer:
				intent = new Intent(thisActivity, TabStookwijzer.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				thisActivity.startActivity(intent);
				thisActivity.finish();
				runAnimation();
				break;
			case stookalert:
				intent = new Intent(thisActivity, TabStookalert.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				thisActivity.startActivity(intent);
				thisActivity.finish();
				runAnimation();
				break;
			case uwgemeente:
				intent = new Intent(thisActivity, TabUwGemeente.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				thisActivity.startActivity(intent);
				thisActivity.finish();
				runAnimation();
				break;
			case lastmessages:
				intent = new Intent(thisActivity, TabLastMessages.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				thisActivity.startActivity(intent);
				thisActivity.finish();
				runAnimation();
				break;
			case afvalshop:
				intent = new Intent(thisActivity, TabAfvalShop.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				thisActivity.startActivity(intent);
				thisActivity.finish();
				runAnimation();
				break;
			case news:
				intent = new Intent(thisActivity, TabNews.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				thisActivity.startActivity(intent);
				thisActivity.finish();
				runAnimation();
				break;
			case tips:
				intent = new Intent(thisActivity, TabTips.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				thisActivity.startActivity(intent);
				thisActivity.finish();
				runAnimation();
				break;
			case over:
				intent = new Intent(thisActivity, TabOver.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				thisActivity.startActivity(intent);
				thisActivity.finish();
				runAnimation();
				break;
			case takepicture:
				intent = new Intent(thisActivity, TabTakePicture.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				thisActivity.startActivity(intent);
				thisActivity.finish();
				runAnimation();
				break;
			case notifications:
				intent = new Intent(thisActivity, TabNotifications.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				thisActivity.startActivity(intent);
				thisActivity.finish();
				runAnimation();
				break;
			case logout:
				// Passes the municipality name from jo; this branch does not finish the activity.
				new HttpSpul(Translate.getTranslation(this, "globalnew")).performLogout(this, jo.getData().getInfo().getGemeenteName());
				break;
			case close:
				// Finishes this screen, then System.exit ends the whole process.
				this.finish();
				System.exit(0);
				break;

		}



		// Highlight the selected item
		mDrawerList.setItemChecked(position, true);

		// Close drawer
		mDrawerLayout.closeDrawer(mDrawerList);


	}

	/**
	 * Stores the title and shows it on the support action bar; onCreate calls it with
	 * gc.ActionBarTitle.
	 */
	public void setTitle(CharSequence title) {
		mTitle = title;
		getSupportActionBar().setTitle(mTitle);
	}

	// Maps a menu name to its translation key
	public String toLangKey(String menuName) {
		String langKey;
		// valueOf throws for any name that is not an exact, case-sensitive ViewNames constant, so
		// unknown names never reach the default branch.
		switch (ViewNames.valueOf(menuName))
		{
			case home:
				langKey = "HOME";
				break;
			case diftar:
				langKey = "DIFTAR";
				break;
			case uwafval:
				langKey = "WASTE";
				break;
			case afvalabc:
				langKey = "AFVAL_ABC";
				break;
			case scheidingsinfo:
				langKey = "INFORMATION_TITLE";
				break;
			case balances:
				langKey = "BALANCES";
				break;
			case stookwijzer:
				langKey = "STOOKWIJZER";
				break;
			case stookalert:
				langKey = "STOOKALERT";
				break;
			case uwgemeente:
				langKey = "COMMUNITY";
				break;
			case lastmessages:
				langKey = "PUSH_TITLE";
				break;
			case afvalshop:
				langKey = "AFVALSHOP_TITLE";
				break;
			case news:
				langKey = "NEWS";
				break;
			case tips:
				langKey = "TIPS_HOME";
				break;
			case over:
				langKey = "FAQ";
				break;
			case takepicture:
				langKey = "REPORT_GARBAGE_TITLE";
				break;
			case notifications:
				langKey = "SETTINGS";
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

	/**
	 * When using the ActionBarDrawerToggle, you must call it during
	 * onPostCreate() and onConfigurationChanged()...
	 */

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Sync the toggle state after onRestoreInstanceState has occurred.
		mDrawerToggle.syncState();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Pass any configuration change to the drawer toggles
		mDrawerToggle.onConfigurationChanged(newConfig);
	}

	/**
	 * Opened again in most lifecycle methods; onBackPressed uses it as already set, which onCreate
	 * and onResume ensure.
	 */
	private SharedPreferences settings;
	
	@Override
	public void onResume()
	{	
		super.onResume();		
		
		// commit writes synchronously, so the flag is stored before onResume returns.
		settings = this.getSharedPreferences("httpcontent", MODE_PRIVATE);
		SharedPreferences.Editor editor = this.settings.edit();		
		editor.putBoolean("foreground", true);				
		editor.commit();			

		gc = (GlobalClass)this.getApplication();
		// Registers this activity as the context for alerts while it is in the foreground; onPause
		// clears it.
		gc.alertContext = this;
	}
	
	@Override
	public void onPause()
	{	
		// Clears the flag and the alert context before super.onPause, the reverse of the order in
		// onResume.
		settings = this.getSharedPreferences("httpcontent", MODE_PRIVATE);
		SharedPreferences.Editor editor = this.settings.edit();		
		editor.putBoolean("foreground", false);		
		editor.commit();
		
		gc = (GlobalClass)this.getApplication();
		gc.alertContext = null;
			
		super.onPause();
	}
	
	@Override
	public void onBackPressed()
	{			
		// Records that the user left through Back before returning to TabMain with a fade
		// transition.
		SharedPreferences.Editor editor = this.settings.edit();				
		editor.putBoolean("fromBack", true);				
		editor.commit();
		
		// Starts TabMain without CLEAR_TOP, unlike the drawer navigation.
		Intent intent = new Intent(this, TabMain.class);
		startActivity(intent);
		finish();
		runFadeOutAnimation();
		
		return;
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();		
		// Resets the flag on a normal teardown so the next onCreate does not redirect.
		this.settings = this.getSharedPreferences("httpcontent", MODE_PRIVATE);
		SharedPreferences.Editor editor = this.settings.edit();		
		editor.putBoolean("killedbyAndroid", false);				
		editor.commit();
	}
	
	@Override
	public void onStop()
	{
		super.onStop();
		// Set on every stop and cleared only by onRestart or onDestroy, so a process that dies
		// while stopped leaves it true for the next onCreate.
		this.settings = this.getSharedPreferences("httpcontent", MODE_PRIVATE);
		SharedPreferences.Editor editor = this.settings.edit();		
		editor.putBoolean("killedbyAndroid", true);				
		editor.commit();
	}
	
	@Override
	public void onRestart()
	{
		super.onRestart();	
		this.settings = this.getSharedPreferences("httpcontent", MODE_PRIVATE);
		SharedPreferences.Editor editor = this.settings.edit();		
		editor.putBoolean("killedbyAndroid", false);				
		editor.commit();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions,  int[] grantResults)  {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		switch (requestCode) {
			// Request code 1 matches the location request made from the map click listener in
			// onCreate.
			case 1: {
				// If request is cancelled, the result arrays are empty.
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {



					// Only a granted result opens MapViewActivity, passing this class's simple
					// name as "activity"; a denied or cancelled request does nothing.
					Intent intent = new Intent(this.parentActivity,MapViewActivity.class);
					intent.putExtra("activity", this.parentActivity.getClass().getSimpleName());
					this.parentActivity.startActivity(intent);
					this.parentActivity.finish();


				}
			}return;
		}
	}

	CustomDrawerAdapter adapter;
	/**
	 * Read from "showmapoverlay" (default true); false hides the map overlay image and its label.
	 */
	Boolean showOverlay;

	/**
	 * Set to this in onCreate; the map listener and the permission callback use it to start
	 * MapViewActivity and finish this screen.
	 */
	Activity parentActivity;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);	    
	    this.settings = this.getSharedPreferences("httpcontent", MODE_PRIVATE);
    	
    	Boolean killed = this.settings.getBoolean("killedbyAndroid", false);    	
    	
    	// A leftover true flag means the activity is being recreated after a stop with no
    	// onRestart or onDestroy. The flag is cleared first so the redirect happens only once,
    	// then the app restarts at DeviceSelector and this screen returns before any layout is
    	// set.
    	if(killed == true)
    	{
    		SharedPreferences.Editor editor = this.settings.edit();		
    		editor.putBoolean("killedbyAndroid", false);			
    		editor.commit();
    		
    		Intent goToMainActivity = new Intent(this, DeviceSelector.class);
    		startActivity(goToMainActivity);
    		finish();    		
    		return;
    	}

	    gc = (GlobalClass)this.getApplication();

		this.parentActivity = this;

	    setContentView(R.layout.over);
		mHandler = new Handler() {};

	    // Everything shown below reads this object, so gc.jo must already be loaded.
	    this.jo = gc.jo;

		showOverlay = settings.getBoolean("showmapoverlay", true);

		AfvalParser.setStatusBarColor(thisActivity, gc);

        dataList = new ArrayList<DrawerItem>();

        mTitle = mDrawerTitle = getTitle();
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mDrawerList = (ListView) findViewById(R.id.left_drawer);
		String test = settings.getString("menuList", "");
        // "menuNames" must hold a JSON array of names that match the ViewNames constants; the loop
        // below and selectItem both depend on it.
        menuItems = new GsonBuilder().create().fromJson(settings.getString("menuNames", ""), ArrayList.class);

		dataList.add(new DrawerItem(settings.getString("streetDrawer", ""), settings.getString("postcodeDrawer", ""), R.drawable.menu_select));

		// Drawer position of the "over" entry, given to the adapter. Example:
		// ["home","uwafval","over"] gives 3. It stays 0 if the list has no "over".
		int converterIndex = 0;
		int i = 1; // skip header
		for (String value: menuItems) {
			// Only the entry for this screen gets the dot drawable; every other entry gets the
			// plain select drawable.
			if(value.equals("over")) {
				converterIndex = i;
				dataList.add(new DrawerItem(Translate.getTranslation(this, toLangKey(value)), R.drawable.menu_select_dot));
			} else {
				dataList.add(new DrawerItem(Translate.getTranslation(this, toLangKey(value)), R.drawable.menu_select));
			}
			i++;
		}


        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayShowTitleEnabled(true);

		// Setup adapter
		setTitle(gc.ActionBarTitle);
		adapter = new CustomDrawerAdapter(this, R.layout.custom_drawer_item,
                dataList, converterIndex);

        mDrawerList.setAdapter(adapter);

        // Drawer item click listeners
        mDrawerList.setOnItemClickListener(new DrawerItemClickListener());
		// Rebuilds the options menu each time the drawer settles open or closed; onPostCreate and
		// onConfigurationChanged keep the toggle in sync.
		mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout,
				R.string.drawer_open, R.string.drawer_close) {

			/** Called when a drawer has settled in a completely closed state */
			public void onDrawerClosed(View view) {
                supportInvalidateOptionsMenu();
			}

			/** Called when a drawer has settled in a completely open state */
			public void onDrawerOpened(View drawerView) {
				supportInvalidateOptionsMenu();
			}
		};

		// Set the drawer toggle as the DrawerListener
		mDrawerLayout.setDrawerListener(mDrawerToggle);

		// Must run after setContentView and after gc and showOverlay are assigned, because it
		// looks up the views and reads both fields.
		fixPositioning();

		View view = findViewById(R.id.underline);
		view.setBackgroundColor(Color.parseColor(gc.customizationColor));

		TextView tv = (TextView) findViewById(R.id.textView1);

		AfvalParser.setLayoutFont(gc.robotoMed, tv);

    	String vragen = this.jo.getData().getMeerweten().getData();


		WebView wb = (WebView) findViewById(R.id.webView1);
		wb.getSettings().setJavaScriptEnabled(true);

		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
			// On API 16 and later the WebView is hidden from accessibility services, and the
			// heading TextView becomes focusable and carries the text instead.
			wb.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
			tv.setFocusable(true);
			tv.setFocusableInTouchMode(true);
			// The lazy pattern strips each tag separately: "<p>Hoe?</p>" becomes "Hoe?". A null
			// body leaves the description null.
			tv.setContentDescription(vragen == null ? null : vragen.replaceAll("\\<.*?\\>", ""));
		}


    	String overTitle = this.jo.getData().getOverafval().getData();
		TextView tv1 = (TextView) findViewById(R.id.overTitle);

		WebView wb1 = (WebView) findViewById(R.id.webView2);
		wb1.getSettings().setJavaScriptEnabled(true);

		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {

			wb1.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);

			tv1.setFocusable(true);
			tv1.setFocusableInTouchMode(true);
			tv1.setContentDescription(overTitle == null ? null : overTitle.replaceAll("\\<.*?\\>", ""));
		}


		String style = "";
		// The Roboto font CSS is added only when both bodies are non-null and non-empty; otherwise
		// both load with no style.
		if(vragen != null && overTitle != null)
		{
			if(!vragen.equals("") && !overTitle.equals(""))
			{
			 	style = "<style type=\"text/css\"> @font-face { font-family: Roboto-Regular; src: url(\"file:///android_asset/fonts/Roboto-Regular.ttf\")}body {font-family: Roboto-Regular;}</style>";
			}
		}

		// Passing null as the encoding leaves the charset to the MIME type string.
		wb.loadData(style+vragen, "text/html; charset=UTF-8", null);
		AfvalParser.setLayoutFont(gc.fontBold, tv1);
		wb1.loadData(style+overTitle, "text/html; charset=UTF-8", null);


		// The map is set up only when both capability flags in gc are true; otherwise no map
		// callback is registered.
		if(gc.playServices && gc.openGLOk) {
			SupportMapFragment mapfragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.mapview);
			(((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.mapview))).getMapAsync(
					new OnMapReadyCallback() {
						@Override
						public void onMapReady(GoogleMap googleMap) {
							// Saves the map once it is ready; this runs after onCreate has
							// returned.
							mv = googleMap;
							mv.setMapType(GoogleMap.MAP_TYPE_NORMAL);
							mv.getUiSettings().setZoomControlsEnabled(false);
							mv.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
								@Override
								public void onMapClick(LatLng point) {

									// Clicks do nothing unless "locationAllowed" is true. Without
									// the fine-location permission it requests code 1 and
									// continues in onRequestPermissionsResult; with it, it opens
									// MapViewActivity at once.
									if (settings.getBoolean("locationAllowed", false)) {
										// Ask permission to show map:
										// Check if we have permission

										if (ContextCompat.checkSelfPermission(thisActivity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
											// Permission is not granted

											ActivityCompat.requestPermissions(thisActivity,
													new String[]{Manifest.permission.ACCESS_FINE_LOCATION},1);

										} else {
											// Permission has already been granted
											Intent intent = new Intent(parentActivity,MapViewActivity.class);
											intent.putExtra("activity", parentActivity.getClass().getSimpleName());
											parentActivity.startActivity(intent);
											parentActivity.finish();
										}
									}
								}
							});

							Location location = null;
							location = new Location("Afvalwijzer");
							// An empty latitude or longitude becomes "0" so Double.valueOf does
							// not fail on it; any other text that is not a number still throws
							// NumberFormatException.
							location.setLatitude(Double.valueOf(jo.getData().getInfo().getLatitude().equalsIgnoreCase("") ? "0" : jo.getData().getInfo().getLatitude()));
							location.setLongitude(Double.valueOf(jo.getData().getInfo().getLongitude().equalsIgnoreCase("") ? "0" : jo.getData().getInfo().getLongitude()));


							// Zoom level 12 around the stored address coordinates.
							mv.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(), location.getLongitude()), 12));

							BitmapDescriptor img = BitmapDescriptorFactory.fromResource(R.drawable.house_icon100);

							String straat = jo.getData().getInfo().getStraat();
							String postcode = jo.getData().getInfo().getPostcode();
							String plaats = jo.getData().getInfo().getPlaats();

							// The title shows the postcode in upper case, and the snippet reads
							// "place - street".
							MarkerOptions marker = new MarkerOptions().position(new LatLng(location.getLatitude(), location.getLongitude())).icon(img).title("Postcode: " + postcode.toUpperCase()).snippet(plaats + " - " + straat);
							mv.addMarker(marker);


						}
					}
			);
		}
    }

	/**
	 * The constant names must match the strings stored in "menuNames" exactly, because selectItem
	 * and toLangKey resolve them with valueOf.
	 */
	private enum ViewNames
	{
		home,
		uwafval,
		uwgemeente,
		news,
		afvalabc,
		lastmessages,
		stookwijzer,
		stookalert,
		scheidingsinfo,
		afvalshop,
		tips,
		diftar,
		balances,
		over,
		takepicture,
		notifications,
		logout,
		close
	}

	Handler mHandler;

}
