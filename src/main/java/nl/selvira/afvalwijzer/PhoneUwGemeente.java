/*
 * Shows up to three municipality information blocks, each with a title, a button title and an HTML
 * body in a WebView, taken from the parsed data that the application object holds. A left
 * navigation drawer is built from a menu list stored in the "httpcontent" preferences. onCreate
 * first checks the "killedbyAndroid" flag that onStop sets and that onRestart and onDestroy clear;
 * if it is set, the app restarts at DeviceSelector instead of building this screen. Drawer taps go
 * through selectItem, which maps the row back to a menu name, starts the matching activity with
 * CLEAR_TOP and finishes this one. onResume and onPause keep the "foreground" flag and
 * gc.alertContext in step with whether the screen is visible.
 */
package nl.selvira.afvalwijzer;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.StateSet;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.accessibility.AccessibilityManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.List;

public class PhoneUwGemeente extends AppCompatActivity {

	private SharedPreferences settings;
	private GlobalClass gc;
	private ActionBar actionBar;
	private ImageButton but_sett;
	private ImageButton but_back;
	/**
	 * Parsed app data copied from gc.jo in onCreate; it supplies the entries shown here and, on
	 * logout, the municipality name.
	 */
	private JsonObject jo;
	private Activity ctx;
	List<DrawerItem> dataList; // Left drawer items
	private DrawerLayout mDrawerLayout;
	private ListView mDrawerList;
	private ActionBarDrawerToggle mDrawerToggle;
	private CharSequence mDrawerTitle;
	private CharSequence mTitle;
	private NavigationDrawerSetup navigationDrawer;
	Handler mHandler;
	CustomDrawerAdapter adapter;
	/**
	 * Page names decoded from the "menuNames" preference; drawer row p maps to element p-1,
	 * because row 0 is the street/postcode header.
	 */
	ArrayList<String> menuItems;
	/**
	 * Explicit Activity reference, passed where an Activity is needed, such as the back-press
	 * intent and logout.
	 */
	Activity thisActivity=this;
	
	/**
	 * Constant names must match the stored menu strings exactly, including case, because
	 * selectItem and toLangKey convert them with valueOf.
	 */
	private enum ViewNames { 
		WASTE, maandoverzicht, scheidingsinfo, afvalabc, lastmessages, 
		uwgemeente, afvalshop, mededelingen, tips, diftar, balances, 
		stookwijzer, stookalert, takepicture, locations, meerweten, settings, logout, close
	};
		
	@Override
	public void onBackPressed(){
		//don't animate back button of device for deeper compat.
		Intent sendIntent = new Intent(thisActivity, PhoneTabUwAfval.class);
		// CLEAR_TOP reuses an existing home activity in the task and drops the activities above
		// it, instead of stacking a new copy.
		sendIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		thisActivity.startActivity(sendIntent);
		thisActivity.finish(); 
		// Called after finish so the no-op transition replaces the default exit animation.
		runAnimation();
	}
	
	//animation between activity switches
	private void runAnimation() {
		// The same resource is used for enter and exit, so switching between drawer pages shows no
		// visible transition.
		overridePendingTransition(R.anim.no_anim, R.anim.no_anim);
	}
	
	/**
	 * Applies the app-wide drawables, colours and fonts from GlobalClass; it must run after
	 * setContentView and after gc is set, since every lookup goes through findViewById and gc.
	 */
	private void screenCustomization() {
		((LinearLayout) findViewById(R.id.linearLayout1)).setBackgroundDrawable(gc.background);
		((LinearLayout) findViewById(R.id.box1)).setBackgroundColor(0xffffffff);
		((LinearLayout) findViewById(R.id.box2)).setBackgroundColor(0xffffffff);
		((LinearLayout) findViewById(R.id.box3)).setBackgroundColor(0xffffffff);
		((RelativeLayout) findViewById(R.id.relativeLayout1)).setBackgroundDrawable(gc.header);
		((ImageView) findViewById(R.id.afvalwijzerLogo)).setBackgroundDrawable(gc.barLogo);

		// The settings button shows gc.setOn while pressed or focused and gc.setOff otherwise;
		// WILD_CARD goes last because StateListDrawable uses the first state set that matches.
		StateListDrawable drawable = new StateListDrawable();
		drawable.addState(new int[] { android.R.attr.state_pressed }, gc.setOn);
		drawable.addState(new int[] { android.R.attr.state_focused }, gc.setOn);
		drawable.addState(StateSet.WILD_CARD, gc.setOff);
		((ImageButton) findViewById(R.id.imageButtonSet)).setBackgroundDrawable(drawable);
		StateListDrawable drawable2 = new StateListDrawable();
		drawable2.addState(new int[] { android.R.attr.state_pressed }, gc.backOn);
		drawable2.addState(new int[] { android.R.attr.state_focused }, gc.backOn);
		drawable2.addState(StateSet.WILD_CARD, gc.backOff);

		// The three section titles share the same colour list, the light font and a size of 22sp.
		TextView textview1 = (TextView) findViewById(R.id.title1);
		textview1.setTextColor(gc.customColors.getColorList());
		AfvalParser.setLayoutFont(gc.robotoLight,textview1);
		textview1.setTextSize(22);
		TextView textview2 = (TextView) findViewById(R.id.title2);
		textview2.setTextColor(gc.customColors.getColorList());
		AfvalParser.setLayoutFont(gc.robotoLight,textview2);
		textview2.setTextSize(22);
		TextView textview3 = (TextView) findViewById(R.id.title3);
		textview3.setTextColor(gc.customColors.getColorList());
		AfvalParser.setLayoutFont(gc.robotoLight,textview3);
		textview3.setTextSize(22);
		((TextView) findViewById(R.id.mainTitle1)).setTypeface(gc.fontBold);
		((TextView) findViewById(R.id.mainTitle2)).setTypeface(gc.fontBold);
		((TextView) findViewById(R.id.mainTitle3)).setTypeface(gc.fontBold);

	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.phonemain, menu);
		// Item 0 of the inflated phonemain menu gets the settings icon; the two titles are set by
		// id from translation keys.
		menu.getItem(0).setIcon(gc.abSettings);
		menu.findItem(R.id.action_faq).setTitle(
				Translate.getTranslation(this,
						"FAQ_WEB"));
		menu.findItem(R.id.menu_settings).setTitle(
				Translate.getTranslation(this,
						"B_SETTINGS_POPUP"));
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		if (mDrawerToggle.onOptionsItemSelected(item)) {
			// The drawer toggle claims the home/up tap to open or close the drawer, so the tap
			// never reaches the switch.
			return true;
		}
		// Each known action opens its screen and finishes this one without animation; unknown ids
		// go to the superclass.
		switch (item.getItemId()) {
		case R.id.action_faq:
			Log.i("ActionBar", "faq");
			Intent i2 = new Intent(PhoneUwGemeente.this,
					PhoneTabAfvalwijzer.class);
			startActivity(i2);
			finish();
			runAnimation();
			return true;
		case R.id.menu_settings:
			Log.i("ActionBar", "Settings!");
			Intent i = new Intent(PhoneUwGemeente.this,
					PhoneNotificaties.class);
			startActivity(i);
			finish();
			runAnimation();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}
	
	/**
	 * Routes drawer taps to selectItem; position 0 is the header row built from the street and
	 * postcode, so taps on it are ignored.
	 */
	private class DrawerItemClickListener implements
			ListView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			if(position!=0)
				selectItem(position);
		}
	}
	
	//selecteer menu item
	private void selectItem(int position) {
		// Counts from 1 so that drawer position p picks menuItems element p-1; for example,
		// position 3 yields the third stored name. If no element matches, menuName stays empty.
		Integer x=1;
		String menuName="";
		//get chosen item
		for(String i:menuItems){
			if(x==position){
				menuName=i; 
				break;
			}
			x++;
		}
		
		// valueOf requires menuName to equal a ViewNames constant exactly.
		ViewNames v = ViewNames.valueOf(menuName);
		switch(v){
		// Every page case starts its activity with CLEAR_TOP, finishes this activity and
		// suppresses the transition animation.
		case WASTE:
			Intent sendIntent1 = new Intent(this, PhoneTabUwAfval.class);
			sendIntent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(sendIntent1);
			finish();
			runAnimation();
			break;
		case maandoverzicht:
			Intent sendIntentMO = new Intent(this, PhoneMaandoverzicht.class);
			sendIntentMO.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(sendIntentMO);
			finish();
			runAnimation();
			break;
		case diftar:
			Intent sendIntentD = new Intent(this, PhoneDiftar.class);
			sendIntentD.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(sendIntentD);
			finish();
			runAnimation();
			break;
		case balances:
			Intent sendIntentB = new Intent(this, PhoneBalances.class);
			sendIntentB.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(sendIntentB);
			finish();
			runAnimation();
			break;
		case stookwijzer:
			Intent sendIntent2 = new Intent(this, PhoneStookwijzer.class);
			sendIntent2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(sendIntent2);
			finish();
			runAnimation();
			break;
		case stookalert:
			Intent sendIntent5 = new Intent(this, PhoneStookalert.class);
			sendIntent5.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(sendIntent5);
			finish();
			runAnimation();
			break;
		case afvalabc:
			Intent abcIntent = new Intent(this, AfvalAbcView.class);
			abcIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(abcIntent);
			finish();
			runAnimation();
			break;
		case afvalshop:
			Intent sendIntent6 = new Intent(this, PhoneAfvalShop.class);
			sendIntent6.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(sendIntent6);
			finish();
			runAnimation();
			break;
		case lastmessages:
			Intent sendIntent7 = new Intent(this, PhoneLastMessages.class);
			sendIntent7.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(sendIntent7);
			finish();
			runAnimation();
			break;

		case scheidingsinfo:
			Intent sendIntent4 = new Intent(this, PhoneScheidingsinfo.class);
			sendIntent4.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(sendIntent4);
			finish();
			runAnimation();
			break;
		// Choosing this same page starts a fresh instance of it and finishes the current one.
		case uwgemeente:
			Intent sendIntent9 = new Intent(this, PhoneUwGemeente.class);
			sendIntent9.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(sendIntent9);
			finish();
			runAnimation();
			break;
		case mededelingen:
			Intent sendIntent8 = new Intent(this, PhoneMededelingen.class);
			sendIntent8.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(sendIntent8);
			finish();
			runAnimation();
			break;
		case tips:
			Intent sendIntent10 = new Intent(this, PhoneTabTips.class);
			sendIntent10.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(sendIntent10);
			finish();
			runAnimation();
			break;
		case takepicture:
			Intent sendIntent12 = new Intent(this, PhoneTakePicture.class);
			sendIntent12.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(sendIntent12);
			finish();
			runAnimation();
			break;
		case locations:
			Intent sendIntent11 = new Intent(this, PhoneLocations.class);
			sendIntent11.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(sendIntent11);
			finish();
			runAnimation();
			break;
		case meerweten:
			Intent sendIntent3 = new Intent(this, PhoneTabMeerweten.class);
			sendIntent3.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(sendIntent3);
			finish();
			runAnimation();
			break;
		case settings:
			Intent sendIntent13 = new Intent(this, PhoneNotificaties.class);
			sendIntent13.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(sendIntent13);
			finish();
			runAnimation();
			break;
		// Logout does not finish this activity here; it passes the municipality name from the
		// parsed data to HttpSpul.performLogout.
		case logout:
			HttpSpul uh=new HttpSpul(Translate.getTranslation(thisActivity,
					"globalnew"));
			uh.performLogout(thisActivity, jo.getData().getInfo().getGemeenteName());
			break;
		// Finishes the activity and then ends the whole process through System.exit.
		case close:
			finish();
			System.exit(0);
			break;
		}
		// update selected item and title, then close the drawer
		mDrawerList.setItemChecked(position, true);
		
		// Runs after every case, including the ones that have already called finish.
		mDrawerLayout.closeDrawer(mDrawerList);
	}

	/**
	 * Stores the title and shows it on the support action bar rather than the framework title.
	 */
	@Override
	public void setTitle(CharSequence title) {
		mTitle = title;
		getSupportActionBar().setTitle(mTitle);
	}
	
	/**
	 * Maps a stored page name to its translation key for Translate.getTranslation; for example,
	 * "logout" gives "CHANGE_POSTCODE". The name must be an exact ViewNames constant.
	 */
	public String toLangKey(String pageName){
		String s="";
		ViewNames v = ViewNames.valueOf(pageName);
		switch(v){
		case WASTE: s="HOME"; break;
		case maandoverzicht: s="MONTHLY_VIEW"; break;
		case diftar: s="DIFTAR"; break;
		case balances: s="BALANCES"; break;
		case stookwijzer: s="STOOKWIJZER"; break;
		case stookalert: s="STOOKALERT"; break;
		case afvalabc: s="AFVAL_ABC"; break;
		case afvalshop: s="AFVALSHOP_TITLE"; break;
		case lastmessages: s="PUSH_TITLE"; break;
		case scheidingsinfo: s="INFORMATION_TITLE"; break;
		case uwgemeente: s="COMMUNITY"; break;
		case mededelingen: s="NEWS"; break;
		case tips: s="TIPS_HOME"; break;
		case takepicture: s="REPORT_GARBAGE_TITLE"; break;
		case locations: s="GPS_LOCATION"; break;
		case meerweten: s="QUESTIONS"; break;
		case settings: s="SETTINGS"; break;
		case logout: s="CHANGE_POSTCODE"; break;
		case close: s="CLOSE"; break;
		}
		return s;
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
		// Pass any configuration change to the drawer toggles
		mDrawerToggle.onConfigurationChanged(newConfig);
	}
	
	//indicate for click if in foreground
	@Override
	public void onResume(){
		super.onResume();
		// Marks the screen as visible and stores it in gc.alertContext; commit writes
		// synchronously, so the flag is saved before the method continues.
		settings = getSharedPreferences("httpcontent", MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("foreground",true);
		editor.commit();
		gc=(GlobalClass)getApplication();
		gc.alertContext=this;
	}
	
	//indicate for click not in foreground
	@Override
	public void onPause(){
		// Clears the foreground flag and alertContext before super.onPause, undoing what onResume
		// set.
		settings = getSharedPreferences("httpcontent", MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("foreground",false);
		editor.commit();	
		gc=(GlobalClass)getApplication();
		gc.alertContext=null;
		super.onPause();
	}
	
	//activity killed
	@Override
	public void onDestroy() {
		super.onDestroy();
		// A normal destroy clears the killedbyAndroid flag that onStop set.
		settings = getSharedPreferences("httpcontent", MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("killedbyAndroid",false);
		editor.commit();	
	}
	
	//activity stopped but still in memory
	@Override
	public void onStop(){
		super.onStop();
		settings = getSharedPreferences("httpcontent", MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		// Set on every stop; if the process is then killed without onRestart or onDestroy running,
		// the flag is still true when onCreate runs again.
		editor.putBoolean("killedbyAndroid",true);
		editor.commit();
	}
	
	//activity restored from memory
	@Override
	public void onRestart(){
		super.onRestart();
		settings = getSharedPreferences("httpcontent", MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		// Returning to the same instance means it was not killed, so the flag is cleared.
		editor.putBoolean("killedbyAndroid",false);
		editor.commit();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//killed by android can restart activity wihout resource files hence null exceptions hence eventually needing to restart (do an intent to deviceselector and finish(); called)
		settings = getSharedPreferences("httpcontent", MODE_PRIVATE);
		// A true flag sends the user to DeviceSelector and returns before the layout or any field
		// is set up; the flag is reset first so the next launch builds normally.
		if(settings.getBoolean("killedbyAndroid",false)){
			SharedPreferences.Editor editor = settings.edit();
			editor.putBoolean("killedbyAndroid",false);
			editor.commit();
			Intent i=new Intent(this,nl.selvira.afvalwijzer.DeviceSelector.class);
			startActivity(i);
			finish();
			return;
		}
		setContentView(R.layout.phonetab_uwgemeente);
		gc=(GlobalClass)getApplication();
		mHandler = new Handler() {};
		ctx=this;
		
		//get json
		jo=gc.jo;

		//customize status bar colour
		AfvalParser.setStatusBarColor(thisActivity, gc);
		
		//NAVIGATION DRAWER
		dataList = new ArrayList<DrawerItem>();
		// mDrawerTitle and mTitle both start as the activity title; setTitle later replaces
		// mTitle.
		mTitle = mDrawerTitle = getTitle();
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		mDrawerList = (ListView) findViewById(R.id.left_drawer);
		
		//dynamic list of pages is read from the preferences
		@SuppressWarnings("unused")
		String menuList=(String) settings.getString("menuList", "");
		// "menuNames" holds a JSON array of page names, which Gson decodes into a list of strings.
		String menuJson=(String) settings.getString("menuNames", "");
		Gson gson = new GsonBuilder().create();	
		menuItems=gson.fromJson(menuJson, ArrayList.class);
		
		//add menu items to drawer
		dataList.add(
				new DrawerItem(
						(String)settings.getString("streetDrawer", ""), 
						(String)settings.getString("postcodeDrawer", ""),
						R.drawable.menu_select
						)
				);
		// x counts drawer rows from 1 because row 0 is the header; currentPage records this page's
		// row. For example, if "uwgemeente" is the second stored name, currentPage is 2 and that
		// row gets the dot icon.
		Integer x=1;
		//check index for uw gemeente menu
		Integer currentPage=0;
		for(String s: menuItems){
			if(s.equals("uwgemeente"))
			{
				dataList.add(new DrawerItem(Translate.getTranslation(this, toLangKey(s)), R.drawable.menu_select_dot));
				currentPage=x;
			}else
				dataList.add(new DrawerItem(Translate.getTranslation(this, toLangKey(s)), R.drawable.menu_select));
			x++;
		}

		//drawer enable up
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		//support for drawer
		getSupportActionBar().setHomeButtonEnabled(true);
		//show title in actionbar
		getSupportActionBar().setDisplayShowTitleEnabled(true);
		
		// currentPage lets the adapter mark the row for this page.
		adapter = new CustomDrawerAdapter(this,R.layout.custom_drawer_item,dataList,currentPage);
		mDrawerList.setAdapter(adapter);
		mDrawerList.setOnItemClickListener(new DrawerItemClickListener());
		// Links the action bar home button to the drawer; opening or closing the drawer
		// invalidates the options menu, so onCreateOptionsMenu runs again.
		mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout,
				R.string.drawer_open, R.string.drawer_close) {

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
	
		//set layout interface per platform needs
		screenCustomization();

		//set actionbar title and underline colour
        setTitle(gc.ActionBarTitle);

		// customizationColor must be a string that Color.parseColor accepts, such as "#RRGGBB".
		findViewById(R.id.underline).setBackgroundColor(Color.parseColor(gc.customizationColor));
		
		//get object of uw gemeente list
		List<GemeenteEntry> entries = jo.getData().getUwgemeente().getData();
		
		//set the values in the layout
		Integer i=0;
		// Parallel id arrays: entry i fills slot i of each array, and the layout provides three
		// slots.
		int[] boxes = new int[] { R.id.box1, R.id.box2, R.id.box3 };
		int[] titles = new int[] { R.id.title1, R.id.title2, R.id.title3 };
		int[] webViews = new int[] { R.id.webView1, R.id.webView2, R.id.webView3 };
		int[] mainTitle = new int[] { R.id.mainTitle1, R.id.mainTitle2, R.id.mainTitle3 };
		for (GemeenteEntry entry: entries) {
			//set title and fill webview with text
			((TextView)findViewById(titles[i])).setText(entry.getTitle());
			((TextView)findViewById(mainTitle[i])).setText(entry.getButtonTitle());
			
			String data=entry.getText();
			WebView wv = (WebView) findViewById(webViews[i]);
			// JavaScript is switched on for each WebView before its HTML is loaded.
			wv.getSettings().setJavaScriptEnabled(true);

			//load local Roboto font for webview
			String textColor = "<style type=\"text/css\">"
								+" @font-face {"
								+" font-family: Roboto-Regular;"
								+" src: url(\"file:///android_asset/fonts/Roboto-Regular.ttf\")"
								+"}"
								+"body {"
								+"font-family: Roboto-Regular;"
								+"}"
								+"</style>";			
			// The style block, whose @font-face rule points at the bundled Roboto asset, is
			// prepended to the entry's HTML; the MIME type carries the UTF-8 charset.
			wv.loadData(textColor+data,"text/html; charset=UTF-8", null);
			wv.getSettings().setDefaultFontSize(14);
			
			//if TalkBack is enabled add navigation to this view
			AccessibilityManager am = (AccessibilityManager) getSystemService(ACCESSIBILITY_SERVICE);
			// Only when a spoken-feedback service such as TalkBack is running and accessibility is
			// enabled is the WebView hidden from accessibility; the box then gets a single
			// description made of the title plus the text.
			if(!am.getEnabledAccessibilityServiceList(AccessibilityServiceInfo.FEEDBACK_SPOKEN).isEmpty() && am.isEnabled()){ 
				// setImportantForAccessibility needs API 16 (Jelly Bean) or later.
				if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN){
					wv.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
					LinearLayout box = (LinearLayout) findViewById(boxes[i]);
					
					//remove html text from the text to be read out by talkback
					data=data.replaceAll("\\<.*?\\>", ""); 
					
					// The regex above removes each <...> tag non-greedily, so "<p>Open
					// <b>9</b></p>" becomes "Open 9".
					box.setContentDescription(entry.getTitle()+" "+data);
					// Making the box clickable and focusable lets TalkBack stop on it as a single
					// item.
					box.setClickable(true);
					box.setFocusable(true);
					box.setFocusableInTouchMode(true);
					box.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES); 
				}
			}
			// After the loop, i holds the number of entries filled in.
			i++;
		}
		// Hides unused slots: one entry hides the second and third content blocks, and two entries
		// hide only the third.
		int[] LinearContents = new int[] { R.id.linearContent1, R.id.linearContent2, R.id.linearContent3 };
		if(i==1){
			((LinearLayout) findViewById(LinearContents[1])).setVisibility(View.GONE);
			((LinearLayout) findViewById(LinearContents[2])).setVisibility(View.GONE);
		}else if(i==2)((LinearLayout) findViewById(LinearContents[2])).setVisibility(View.GONE);
	}

}
