/*
 * Shows an HTML information page, taken from the app's shared data object, inside a WebView, with
 * a navigation drawer for moving between screens. onCreate first reads a "killedbyAndroid" flag
 * from the "httpcontent" preferences. If the flag is set, it sends the user to DeviceSelector.
 * Otherwise it builds the drawer from the JSON list stored under "menuNames", passing each name
 * through toLangKey and Translate. A drawer tap goes through DrawerItemClickListener to
 * selectItem, which maps the row back to a menu name, starts that screen and finishes this one.
 * The lifecycle methods keep the flag current: onStop sets it, while onRestart and onDestroy clear
 * it.
 */
package nl.selvira.afvalwijzer;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.List;

public class PhoneTabMeerweten extends AppCompatActivity{

	/**
	 * Drawer rows: row 0 is the street/postcode header, and row i shows menuItems entry i-1.
	 */
	private DrawerLayout mDrawerLayout;
	private ListView mDrawerList;
	private ActionBarDrawerToggle mDrawerToggle;
	CustomDrawerAdapter adapter;

	/**
	 * Backing list for the adapter. Its index matches the row position in mDrawerList.
	 */
	List<DrawerItem> dataList;

	private CharSequence mDrawerTitle;
	private CharSequence mTitle;
	private NavigationDrawerSetup navigationDrawer;
	private GlobalClass gc;
	/**
	 * Shared data object taken from GlobalClass. It supplies the page HTML, the push ID and the
	 * municipality name used at logout.
	 */
	private JsonObject jo;
	private SharedPreferences settings;
	private ActionBar actionBar;
	private ImageButton but_sett,but_back;
	private Button b_resetPostcode;
	private String regId;
	/**
	 * Menu names decoded from preferences. Their order fixes the drawer positions that selectItem
	 * maps back to names.
	 */
	ArrayList<String> menuItems;
	private Activity ctx;
	Activity thisActivity = this;
	Handler mHandler;



	@Override
	public void onBackPressed(){
		// Back always returns to PhoneTabUwAfval with CLEAR_TOP and ends this screen, instead of
		// popping to whatever screen came before.
		Intent backPressActivity = new Intent(this, PhoneTabUwAfval.class);
		backPressActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(backPressActivity);
		this.finish();
		runAnimation();
	}

	private void runAnimation(){
		// Called right after startActivity/finish so the switch between screens shows no
		// animation.
		overridePendingTransition(R.anim.no_anim, R.anim.no_anim);
	}

	// Sets drawable & text for All the elements in this activity
	private void screenCustomization(){
		// Needs gc to be assigned first, because the drawables and colour come from it.
		// Color.parseColor throws IllegalArgumentException if gc.customizationColor is not a valid
		// colour string.
		LinearLayout layout = (LinearLayout) findViewById(R.id.linearLayout1);
		layout.setBackgroundDrawable(gc.background);
		layout = (LinearLayout) findViewById(R.id.absolutelayout2);
		layout.setBackgroundDrawable(gc.login_content);

		TextView tv = (TextView)findViewById(R.id.meerwetenTitle);
		tv.setText(Translate.getTranslation(this, "QUESTIONS"));

		findViewById(R.id.line1).setBackgroundColor(Color.parseColor(gc.customizationColor));
	}


	// create option menu toolbar
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.phonemain, menu);

		// Sets the menu item icons and text
		menu.getItem(0).setIcon(gc.abSettings);
		menu.findItem(R.id.action_faq).setTitle(Translate.getTranslation(this, "FAQ_WEB"));
		menu.findItem(R.id.menu_settings).setTitle(Translate.getTranslation(this, "B_SETTINGS_POPUP"));

		return true;
	}

	// Pass the event to ActionBarDrawerToggle first; if it handles it,
	// the drawer icon has been pressed
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// The toggle consumes the home/up button, which opens or closes the drawer.
		if (mDrawerToggle.onOptionsItemSelected(item))
			return true;

		int id = item.getItemId();
		switch (id) {
		case R.id.action_faq:
			Log.i("ActionBar", "faq");
			// The FAQ action replaces this screen with PhoneTabAfvalwijzer rather than stacking on
			// top of it.
			Intent intent = new Intent(this, PhoneTabAfvalwijzer.class);
			startActivity(intent);
			this.finish();
			runAnimation();
			return true;

		case R.id.menu_settings:
			Log.i("ActionBar", "Settings!");
			startActivity(new Intent(this, PhoneNotificaties.class));
			this.finish();
			runAnimation();
			return true;

		}

		return super.onOptionsItemSelected(item);
	}

	// Enumeration for switch cases


		private enum ViewNames {

			WASTE,// HOME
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

	// Opens the screen for the clicked drawer entry; position 1 is the first menu name
	private void selectItem(int position) {
		// Walks menuItems counting from 1 to skip the header row. For example, position 3 picks
		// menuItems.get(2). Integer == int unboxes here, so the comparison is by value.
		Integer index= 1;
		String item = "";
		for (String entry: menuItems) {
			if(index == position) {
				item = entry;
				break;
			}index++;
		}
		Intent intent;

	// Almost every case starts its target with CLEAR_TOP, finishes this activity and suppresses
	// the animation, so only one drawer screen stays open.
	switch (ViewNames.valueOf(item)){

		case WASTE:
			// Clears all activity from stack and launches main activity, this is done on every click
			intent = new Intent(this, PhoneTabUwAfval.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			this.finish();
			runAnimation();
			break;

		case settings:
			intent = new Intent(this, PhoneNotificaties.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			this.finish();
			runAnimation();
			break;

		case maandoverzicht:
			intent = new Intent(this, PhoneMaandoverzicht.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			this.finish();
			runAnimation();
			break;


		// Finishes this screen and then ends the whole process.
		case close:
			finish();
			System.exit(0);
			break;

		case diftar:
			intent = new Intent(this, PhoneDiftar.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			this.finish();
			runAnimation();
			break;

		case balances:
			intent = new Intent(this, PhoneBalances.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			this.finish();
			runAnimation();
			break;

		case stookwijzer:
			intent = new Intent(this, PhoneStookwijzer.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			this.finish();
			runAnimation();
			break;

		case stookalert:
			intent = new Intent(this, PhoneStookalert.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			this.finish();
			runAnimation();
			break;

		case afvalabc:
			intent = new Intent(this, AfvalAbcView.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			this.finish();
			runAnimation();
			break;

		case afvalshop:
			intent = new Intent(this, PhoneAfvalShop.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			this.finish();
			runAnimation();
			break;

		case lastmessages:
			intent = new Intent(this, PhoneLastMessages.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			this.finish();
			runAnimation();
			break;
		case scheidingsinfo:
			intent = new Intent(this, PhoneScheidingsinfo.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			this.finish();
			runAnimation();
			break;
		case uwgemeente:
			intent = new Intent(this, PhoneUwGemeente.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			this.finish();
			runAnimation();
			break;
		case mededelingen:
			intent = new Intent(this, PhoneMededelingen.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			this.finish();
			runAnimation();
			break;
		case tips:
			intent = new Intent(this, PhoneTabTips.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			this.finish();
			runAnimation();
			break;
		case takepicture:
			intent = new Intent(this, PhoneTakePicture.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			this.finish();
			runAnimation();
			break;
		case locations:
			intent = new Intent(this, PhoneLocations.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			this.finish();
			runAnimation();
			break;
		case meerweten:
			// Selecting this screen's own entry restarts a fresh instance of it.
			intent = new Intent(this, PhoneTabMeerweten.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			this.finish();
			runAnimation();
			break;
		case logout:
            // Logout goes through HttpSpul, using the translated "globalnew" value and the
            // municipality name from jo. This activity is not finished here.
            HttpSpul ld = new HttpSpul(Translate.getTranslation(this, "globalnew"));
            ld.performLogout(this, jo.getData().getInfo().getGemeenteName());
			break;

		}
		// Runs after every case, including those that already called finish, so the tapped row is
		// marked and the drawer is closed.
		mDrawerList.setItemChecked(position, true);
		mDrawerLayout.closeDrawer(mDrawerList);
	}

	@Override
	public void setTitle(CharSequence title) {
		// Overridden so titles go to the support action bar. onCreate uses it with
		// gc.ActionBarTitle.
		mTitle = title;
		getSupportActionBar().setTitle(mTitle);
	}

	// Converts key to language dependent item
	public String toLangKey(String s) {
		// Maps a menu name to the key passed to Translate. For example, "logout" becomes
		// "CHANGE_POSTCODE" and "WASTE" becomes "HOME".
		String res = "";
		switch (ViewNames.valueOf(s)) {
			case WASTE:
				res = "HOME";
				break;
			case scheidingsinfo:
				res = "INFORMATION_TITLE";
				break;
			case maandoverzicht:
				res = "MONTHLY_VIEW";
				break;
			case afvalabc:
				res = "AFVAL_ABC";
				break;
			case afvalshop:
				res = "AFVALSHOP_TITLE";
				break;
			case lastmessages:
				res = "PUSH_TITLE";
				break;
			case settings:
				res = "SETTINGS";
				break;
			case logout:
				res = "CHANGE_POSTCODE";
				break;
			case close:
				res = "CLOSE";
				break;
			case uwgemeente:
				res = "COMMUNITY";
				break;
			case mededelingen:
				res = "NEWS";
				break;
			case tips:
				res ="TIPS_HOME";
				break;
			case diftar:
				res ="DIFTAR";
				break;
			case balances:
				res ="BALANCES";
				break;
			case stookwijzer:
				res ="STOOKWIJZER";
				break;
			case stookalert:
				res ="STOOKALERT";
				break;
			case takepicture:
				res ="REPORT_GARBAGE_TITLE";
				break;
				case locations:
				res ="GPS_LOCATION";
				break;
			case meerweten:
				res ="QUESTIONS";
				break;
		}
		return res;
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
		// Forwarded so the toggle can update its icon after a configuration change.
		mDrawerToggle.onConfigurationChanged(newConfig);
	}
	
	public void onResume()
	{
		super.onResume();
		// commit() writes synchronously, so the "foreground" flag is stored before the method
		// returns.
		settings = getSharedPreferences("httpcontent", MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("foreground", true);
        editor.commit();
        gc = (GlobalClass) getApplication();
    	// Registers this activity as the application's alertContext every time it comes to the
    	// front.
    	gc.alertContext = this;
	} 
	  
	  public void onDestroy()
	  {
		  super.onDestroy();
		  settings = getSharedPreferences("httpcontent", MODE_PRIVATE);
	        SharedPreferences.Editor editor = settings.edit();
	        // A normal destroy clears the flag, so the next onCreate builds the screen as usual.
	        editor.putBoolean("killedbyAndroid", false);
	        editor.commit();
	  }
	  
	  public void onStop()
	  {
		  super.onStop();
		  settings = getSharedPreferences("httpcontent", MODE_PRIVATE);
	        SharedPreferences.Editor editor = settings.edit();
	        // Set on every stop. If the process dies before onRestart or onDestroy runs, the flag
	        // is still true when onCreate runs next.
	        editor.putBoolean("killedbyAndroid", true);
	        editor.commit();
	  }
	  
	  public void onRestart()
	  {
		  super.onRestart();
		  settings = getSharedPreferences("httpcontent", MODE_PRIVATE);
	        SharedPreferences.Editor editor = settings.edit();
	        // Returning to a stopped instance means the process survived, so the flag is cleared.
	        editor.putBoolean("killedbyAndroid", false);
	        editor.commit();
	  }
	
	
	
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		settings = getSharedPreferences("httpcontent", MODE_PRIVATE);
		
		
		 // A leftover true flag means the last stop was not followed by a restart or destroy. The
		 // flag is reset first so the redirect happens only once.
		 boolean killedbyAndroid = settings.getBoolean("killedbyAndroid", false);
		 if(killedbyAndroid)
		 {
			 SharedPreferences.Editor editor = settings.edit();
		        editor.putBoolean("killedbyAndroid", false);
		        editor.commit();
			 // Hands off to DeviceSelector and finishes. None of the screen setup in the else
			 // branch runs.
			 startActivity(new Intent(PhoneTabMeerweten.this,DeviceSelector.class));
			 this.finish();
		 }
		 else
		 {
		setContentView(R.layout.phonetab_meerweten);
		gc = (GlobalClass) getApplication();
		mHandler=new Handler(){};
		this.ctx = this;
		Gson gson = new Gson();
		jo=gc.jo;
		
		AfvalParser.setStatusBarColor(thisActivity, gc);
		dataList = new ArrayList<DrawerItem>();
		mTitle=mDrawerTitle=getTitle();

		mDrawerLayout=(DrawerLayout)findViewById(R.id.drawer_layout);
		mDrawerList=(ListView)findViewById(R.id.left_drawer);
		
		String menuListStr = settings.getString("menuList", "");
        GsonBuilder gsonBuilder = new GsonBuilder();
        gson = gsonBuilder.create();
        // The stored JSON array is decoded into a raw ArrayList, and its element order becomes the
        // drawer order.
        menuItems = gson.fromJson(settings.getString("menuNames", ""), ArrayList.class);
		
		// The header row at position 0 shows the stored street and postcode. Taps on it are
		// ignored by DrawerItemClickListener.
		DrawerItem streetName=new DrawerItem(settings.getString("streetDrawer", ""), settings.getString("postcodeDrawer", ""), R.drawable.menu_select);
		dataList.add(streetName);

		// menuCnt starts at 1 because the header takes row 0. For example, with menuNames
		// ["WASTE","tips","meerweten"], "meerweten" lands at row 3, gets the dot icon, and 3
		// becomes currentSelection.
		int menuCnt = 1;
		int currentSelection = 0;
		
		for (String menuName : menuItems) {
			if(menuName.equals("meerweten")){
				DrawerItem item = new DrawerItem(Translate.getTranslation(this, toLangKey(menuName)), R.drawable.menu_select_dot);
				dataList.add(item);
				mDrawerList.setItemChecked(menuCnt, true);
				currentSelection = menuCnt;
			}else{
				DrawerItem item = new DrawerItem(Translate.getTranslation(this, toLangKey(menuName)), R.drawable.menu_select);
				dataList.add(item);
			}
			menuCnt++;				
		}
		

		// ActionBar stuff
		
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        
        // The adapter receives currentSelection so it can highlight this screen's row.
        adapter = new CustomDrawerAdapter(this, R.layout.custom_drawer_item, dataList, currentSelection);
        
        mDrawerList.setAdapter(adapter);      
        mDrawerList.setOnItemClickListener(new DrawerItemClickListener());
                
        // Both drawer callbacks invalidate the options menu, so it is rebuilt after the drawer
        // opens or closes.
        mDrawerToggle = new ActionBarDrawerToggle(
                this,                  /* host Activity */
                mDrawerLayout,         /* DrawerLayout object */
                R.string.drawer_open,  /* "open drawer" description */
                R.string.drawer_close  /* "close drawer" description */
                ) {

            /** Called when a drawer has settled in a completely closed state. */
            public void onDrawerClosed(View view) {
                supportInvalidateOptionsMenu(); // Creates call to onPrepareOptionsMenu()
            }

            /** Called when a drawer has settled in a completely open state. */
            public void onDrawerOpened(View drawerView) {
                supportInvalidateOptionsMenu(); // Creates call to onPrepareOptionsMenu()
            }
        };

        // Set the drawer toggle as the DrawerListener
        mDrawerLayout.setDrawerListener(mDrawerToggle);
		// Runs after setContentView and the gc assignment, because it looks up views and reads
		// gc's styling.
		screenCustomization();
		setTitle(gc.ActionBarTitle);
		
		findViewById(R.id.underline).setBackgroundColor(Color.parseColor(gc.customizationColor));

		
		regId = jo.getData().getInfo().getPushNotificationID();
	    
		
		TextView meerwetenTitle = (TextView) findViewById(R.id.meerwetenTitle);
		AfvalParser.setLayoutFont(gc.fontBold, meerwetenTitle);
		
		
		// Null is turned into an empty string so the HTML concatenation and the tag-stripping
		// below never see null.
		String meerweten=jo.getData().getMeerweten().getData();
		if (meerweten == null)
			meerweten = "";
		
		WebView wv = (WebView) findViewById(R.id.webView1);

		wv.getSettings().setJavaScriptEnabled(true);
		String summary = "<style type=\"text/css\"> @font-face { font-family: Roboto-Regular; src: url(\"file:///android_asset/fonts/Roboto-Regular.ttf\")}body {font-family: Roboto-Regular;}</style>" + meerweten;
		wv.loadDataWithBaseURL("file:///android_asset/", summary, "text/html", "UTF-8", null);
		wv.getSettings().setDefaultFontSize(14);
		
		// Hide the web view from accessibility and let the title read out the plain text instead
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			wv.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
			meerwetenTitle.setContentDescription(meerweten.replaceAll("\\<.*?\\>", ""));; 
		    meerwetenTitle.setFocusable(true);
		    meerwetenTitle.setFocusableInTouchMode(true);
		    meerwetenTitle.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
		}
	  }
	}
	
	
	
	
	

	/**
	 * Row 0 is the street/postcode header, so only positions from 1 upward reach selectItem.
	 */
	private class DrawerItemClickListener implements ListView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			if(position!=0)
				selectItem(position);
		}
	}

}
