/*
 * Shows an informational HTML page, taken from the app-wide parsed data in GlobalClass, in a
 * WebView. The page sits inside a navigation drawer built from menu names saved as JSON in the
 * "httpcontent" preferences. onCreate builds the drawer list, with a header at position 0 and one
 * entry per saved name. A tap maps the position back to that name, then to a ViewNames constant,
 * and usually starts the matching activity and finishes this one. Back returns to PhoneTabUwAfval.
 * The stop, restart and destroy callbacks keep a "killedbyAndroid" flag, which onCreate reads to
 * send a recreated process back to DeviceSelector.
 */
package nl.selvira.afvalwijzer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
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
import java.util.Iterator;
import java.util.List;

public class PhoneTabAfvalwijzer extends AppCompatActivity {
	//Layout items
	private JsonObject jo;
	
	//DrawerLayout
	private DrawerLayout mDrawerLayout;
	private ListView mDrawerList;
	private ActionBarDrawerToggle mDrawerToggle;
	private CharSequence mDrawerTitle;
	private CharSequence mTitle;
	
	//DrawerMenu
	CustomDrawerAdapter adapter;
	/**
	 * Index 0 is the street/postcode header and index i+1 is menuItems entry i, so the drawer
	 * position and the menu name index always differ by one.
	 */
	List<DrawerItem> dataList;
	
	//Resources
	private Activity ctx;
	private ActionBar actionBar;
	private NavigationDrawerSetup navigationDrawer;
	private SharedPreferences settings;
	private GlobalClass gc;
	private ImageButton but_sett;
	private ImageButton but_back;
	private Button b_resetPostcode;
	private String regId;
	
	Activity thisActivity = this;
	
	/**
	 * Constant names must match the saved menu strings exactly, case included, because selectItem
	 * and toLangKey both convert with valueOf. An unmatched string throws
	 * IllegalArgumentException.
	 */
	private enum ViewNames {
		//Main
		WASTE, maandoverzicht, scheidingsinfo, afvalabc, lastmessages, uwgemeente, mededelingen, afvalshop, tips,
		diftar, balances, stookwijzer, stookalert, takepicture, locations, meerweten,
		//Settings
		settings, logout, close
	}
	
	/**
	 * Parsed from the "menuNames" preference in onCreate. Its order defines the drawer order and
	 * is read again by selectItem.
	 */
	ArrayList<String> menuItems;
	
	@Override
	public void onBackPressed() {
	    // CLEAR_TOP lets an existing PhoneTabUwAfval instance in the task be reused instead of
	    // stacking a new one on top. This activity then finishes, so back never returns here.
	    Intent intent = new Intent(this, PhoneTabUwAfval.class);
	    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	    startActivity(intent);
	    finish();
	    runAnimation();
	    return;
	}
	
	/**
	 * Replaces the default transition with the no_anim resource. It is called directly after
	 * startActivity or finish, which is when the override applies to that transition.
	 */
	private void runAnimation(){ 
		overridePendingTransition(R.anim.no_anim, R.anim.no_anim);
	}
	
	private class DrawerItemClickListener implements ListView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Position 0 is the header item
			if(position != 0)
	            selectItem(position);
	    }
	}
	
	/**
	 * Needs setContentView and gc to be set first. parseColor throws IllegalArgumentException if
	 * customizationColor is not a colour string such as "#RRGGBB".
	 */
	@SuppressLint("NewApi")
	private void screenCustomization(){	
		LinearLayout l_background = (LinearLayout)findViewById(R.id.linearLayout1);
		l_background.setBackgroundDrawable(gc.background);
		LinearLayout l_content = (LinearLayout)findViewById(R.id.absolutelayout2);
		l_content.setBackgroundDrawable(gc.login_content);
		
		TextView tv = (TextView)findViewById(R.id.overTitle);
		tv.setText(Translate.getTranslation(this, "FAQ"));
		
		View v = findViewById(R.id.line1);
		v.setBackgroundColor(Color.parseColor(gc.customizationColor));
	}
	
	@SuppressLint("NewApi")
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		MenuInflater mi = getMenuInflater();
		mi.inflate(R.menu.phonemain, menu);
		// The first item of the inflated phonemain menu gets the theme's settings icon from
		// GlobalClass.
		menu.getItem(0).setIcon(gc.abSettings);
		
		MenuItem i = menu.findItem(R.id.action_faq);
		i.setTitle(Translate.getTranslation(this, "FAQ_WEB"));
		
		i = menu.findItem(R.id.menu_settings);
		i.setTitle(Translate.getTranslation(this, "B_SETTINGS_POPUP"));
		return true;
	}
	
	
	@SuppressLint("NewApi")
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The toggle gets the first look so a tap on the home/up icon opens or closes the drawer
		// instead of reaching the switch below.
		if (mDrawerToggle.onOptionsItemSelected(item)) {
			return true;
		}
		switch (item.getItemId()) {
		// The FAQ action only logs; it is consumed here and does nothing else.
		case R.id.action_faq:
			Log.i("ActionBar", "faq");
			return true;
		case R.id.menu_settings:
			Log.i("ActionBar", "Settings!");
			Intent goBack = new Intent(this, PhoneNotificaties.class);
		    startActivity(goBack);
		    finish();
		    runAnimation();
			return true;
		default:
		    return super.onOptionsItemSelected(item);
		}
	}
	
	/**
	 * Walks menuItems with a counter starting at 1 to find the name at the tapped position.
	 * Example: for ["WASTE","afvalabc"], position 2 skips "WASTE" (c=1), matches "afvalabc" at c=2
	 * and opens AfvalAbcView.
	 */
	private void selectItem(int position){
		String viewName = "";
		
		// Drawer positions start at 1 after the header item
		int c = 1;
		Iterator<String> itr = menuItems.iterator();
		while (itr.hasNext()){
			String name = itr.next();
			if(c==position){
				viewName = name;
				break;
			}
			c++;
		}
	    // If the position is past the end of menuItems, viewName stays "" and valueOf throws
	    // IllegalArgumentException. Callers only pass drawer positions of 1 or more.
	    switch(ViewNames.valueOf(viewName)){
	    // Each navigation case follows the same order: start the target with CLEAR_TOP, finish
	    // this screen, then suppress the transition animation.
	    case WASTE:
	    	Intent wonder = new Intent(this, PhoneTabUwAfval.class);
	    	wonder.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	    	startActivity(wonder);
	    	finish();
	    	runAnimation();
	    	break;
	    case maandoverzicht:
	    	Intent mo = new Intent(this, PhoneMaandoverzicht.class);
	    	mo.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	    	startActivity(mo);
	    	finish();
	    	runAnimation();
	    	break;
	    case diftar:
	    	Intent diftar = new Intent(this, PhoneDiftar.class);
	    	diftar.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	    	startActivity(diftar);
	    	finish();
	    	runAnimation();
	    	break;
	    case balances:
	    	Intent blc = new Intent(this, PhoneBalances.class);
	    	blc.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	    	startActivity(blc);
	    	finish();
	    	runAnimation();
	    	break;
	    case stookwijzer:
	    	Intent sw = new Intent(this, PhoneStookwijzer.class);
	    	sw.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	    	startActivity(sw);
	    	finish();
	    	runAnimation();
	    	break;
	    case stookalert:
	    	Intent sa = new Intent(this, PhoneStookalert.class);
	    	sa.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	    	startActivity(sa);
	    	finish();
	    	runAnimation();
	    	break;
	    case afvalabc:
	    	Intent abc = new Intent(this, AfvalAbcView.class);
	    	abc.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	    	startActivity(abc);
	    	finish();
	    	runAnimation();
	    	break;
	    case afvalshop:
	    	Intent afvalshop = new Intent(this, PhoneAfvalShop.class);
	    	afvalshop.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	    	startActivity(afvalshop);
	    	finish();
	       	runAnimation();
	    	break;
	    case lastmessages:
	    	Intent lastmessages = new Intent(this, PhoneLastMessages.class);
	    	lastmessages.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	    	startActivity(lastmessages);
	    	finish();
	    	runAnimation();
	    	break;
	    case scheidingsinfo:
	    	Intent sci = new Intent(this, PhoneScheidingsinfo.class);
	    	sci.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	    	startActivity(sci);
	    	finish();
	    	runAnimation();
	    	break;
	    case uwgemeente:
	    	Intent prefs = new Intent(this, PhoneUwGemeente.class);
	    	prefs.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	    	startActivity(prefs);
	    	finish();
	    	runAnimation();
	    	break;
	    case mededelingen:
	    	Intent mded = new Intent(this, PhoneMededelingen.class);
	    	mded.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	    	startActivity(mded);
	    	finish();
	    	runAnimation();
	    	break;
	    case tips:
	    	Intent tips = new Intent(this, PhoneTabTips.class);
	    	tips.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	    	startActivity(tips);
	    	finish();
	    	runAnimation();
	    	break;
	    case takepicture:
	    	Intent takePic = new Intent(this, PhoneTakePicture.class);
	    	takePic.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	    	startActivity(takePic);
	    	finish();
	    	runAnimation();
	    	break;
	    case locations:
	    	Intent loc = new Intent(this, PhoneLocations.class);
	    	loc.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	    	startActivity(loc);
	    	finish();
	    	runAnimation();
	    	break;
	    case meerweten:
	    	Intent meer = new Intent(this, PhoneTabMeerweten.class);
	    	meer.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	    	startActivity(meer);
	    	finish();
	    	runAnimation();
	    	break;
	    case settings:
	    	Intent settings = new Intent(this, PhoneNotificaties.class);
	    	settings.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	    	startActivity(settings);
	    	finish();
	    	runAnimation();
	    	break;
	    case logout:
	    	// Logout stays on this screen and hands the request to HttpSpul, built from the
	    	// translated "globalnew" value, with the gemeente name from the parsed data.
	    	HttpSpul spul = new HttpSpul(Translate.getTranslation(this, "globalnew"));
	    		spul.performLogout(this, jo.getData().getInfo().getGemeenteName());
	    	
	    	break;
	    // Finishes the activity and then ends the whole process with exit code 0.
	    case close:
	    	finish();
	    	System.exit(0);
	    	break;
	    default:
	    	break;
	    }
	    
	    // Runs for every case, including those that have already called finish, so the tapped row
	    // is checked and the drawer closes either way.
	    mDrawerList.setItemChecked(position, true);
	    // Close the drawer
	    mDrawerLayout.closeDrawer(mDrawerList);
	}
	
	/**
	 * Stores the title and also pushes it to the support action bar, so both the field and the
	 * visible title change together.
	 */
	@Override
	public void setTitle(CharSequence title) {
	    mTitle = title;
	    getSupportActionBar().setTitle(mTitle);
	}
	
	/**
	 * Maps a saved menu name to its translation key, for example "takepicture" to
	 * "REPORT_GARBAGE_TITLE". Every ViewNames constant has a case, so a valid name never yields
	 * "". A null name makes valueOf throw NullPointerException.
	 */
	public String toLangKey(String m){
		String key = "";
		
		switch(ViewNames.valueOf(m)){
		case WASTE:
			key = "HOME";
			break;
		case maandoverzicht:
			key = "MONTHLY_VIEW";
			break;
		case scheidingsinfo:
			key = "INFORMATION_TITLE";
			break;
		case afvalabc:
			key = "AFVAL_ABC";
			break;
		case diftar:
			key = "DIFTAR";
			break;
		case lastmessages:
			key = "PUSH_TITLE";
			break;
		case mededelingen:
			key = "NEWS";
			break;
		case uwgemeente:
			key = "COMMUNITY";
			break;
		case tips:
			key = "TIPS_HOME";
			break;
		case takepicture:
			key = "REPORT_GARBAGE_TITLE";
			break;
		case stookwijzer:
			key = "STOOKWIJZER";
			break;
		case stookalert:
			key = "STOOKALERT";
			break;
		case balances:
			key = "BALANCES";
			break;
		case locations:
			key = "GPS_LOCATION";
			break;
		case meerweten:
			key = "QUESTIONS";
			break;
		case afvalshop:
			key = "AFVALSHOP_TITLE";
			break;
		case settings:
			key = "SETTINGS";
			break;
		case logout:
			key = "CHANGE_POSTCODE";
			break;
		case close:
			key = "CLOSE";
			break;
		}
		return key;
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
	    // Pass any configuration change to the drawer toggle
		mDrawerToggle.onConfigurationChanged(newConfig);
	}
	
	/**
	 * Destroy clears the flag, so a normal shutdown does not trigger the DeviceSelector redirect
	 * on the next launch.
	 */
	@Override
	public void onDestroy(){
		super.onDestroy();
		settings = getSharedPreferences("httpcontent", MODE_PRIVATE);
		SharedPreferences.Editor editor2 = settings.edit();
		editor2.putBoolean("killedbyAndroid", false);
		editor2.commit();
	}
	
	@Override
	public void onStop(){
		super.onStop();
		settings = getSharedPreferences("httpcontent", MODE_PRIVATE);
		SharedPreferences.Editor editor2 = settings.edit();
		editor2.putBoolean("killedbyAndroid", true);
		editor2.commit();
	}
	
	@Override
	public void onRestart(){
		super.onRestart();
		settings = getSharedPreferences("httpcontent", MODE_PRIVATE);
		SharedPreferences.Editor editor2 = settings.edit();
		editor2.putBoolean("killedbyAndroid", false);
		editor2.commit();
	}
	
	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		settings = getSharedPreferences("httpcontent", MODE_PRIVATE);
		
		// True here means the last stop was never followed by a restart or destroy. The flag is
		// reset, the start is handed to DeviceSelector, and this activity finishes without
		// building its layout.
		if(settings.getBoolean("killedbyAndroid", false)){
			SharedPreferences.Editor editor2 = settings.edit();
			editor2.putBoolean("killedbyAndroid", false);
			editor2.commit();
			Intent s = new Intent(this, DeviceSelector.class);
			startActivity(s);
			finish();	
		}else{
		
		
			setContentView(R.layout.phonetab4);
			
			gc = (GlobalClass) getApplication();
			ctx = this;				
			
			
			Gson gson = new Gson();
			jo = gc.jo;
			
			AfvalParser.setStatusBarColor(thisActivity, gc);
			
			dataList = new ArrayList<DrawerItem>();
			mTitle = mDrawerTitle = getTitle();
			mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
			mDrawerList = (ListView) findViewById(R.id.left_drawer);
			
			String menuList = settings.getString("menuList", "");
			String menuNames = settings.getString("menuNames", "");
			Gson gsonn = new GsonBuilder().create();
			
			// The raw ArrayList type makes Gson produce a list of Strings for a JSON string array.
			// menuNames is expected to hold such an array.
			menuItems = gsonn.fromJson(menuNames, ArrayList.class);
			
			// Header item with street and postcode
			dataList.add(new DrawerItem(settings.getString("streetDrawer", ""), settings.getString("postcodeDrawer", ""), R.drawable.menu_select));
			
			// c tracks the drawer position of each item (header at 0). The position of "WASTE" is
			// checked and kept as selectedItem.
			Iterator<String> itr = menuItems.iterator();
			int selectedItem = 0;
			int c = 1;
			while (itr.hasNext()){
				String name = itr.next();
				if(name.equals("WASTE")){
					dataList.add(new DrawerItem(Translate.getTranslation(this, toLangKey(name)), R.drawable.menu_select));
					mDrawerList.setItemChecked(c, true);
					selectedItem = c;
				}else{
					dataList.add(new DrawerItem(Translate.getTranslation(this, toLangKey(name)), R.drawable.menu_select));
				}
				c++;
			}
			
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setHomeButtonEnabled(true);
			getSupportActionBar().setDisplayShowTitleEnabled(true);
			
			// selectedItem is handed to the adapter along with the list. It stays 0, the header,
			// when no "WASTE" entry exists.
			adapter = new CustomDrawerAdapter(this, R.layout.custom_drawer_item, dataList, selectedItem);
			mDrawerList.setAdapter(adapter);
		
			mDrawerList.setOnItemClickListener(new DrawerItemClickListener());
		
			//ActionBarDrawerToggle ties together the proper interactions between the sliding drawer and the action bar app icon
			mDrawerToggle = new ActionBarDrawerToggle(
					this,                  /* host Activity */
					mDrawerLayout,         /* DrawerLayout object */
					R.string.drawer_open,  /* "open drawer" description for accessibility */
					R.string.drawer_close  /* "close drawer" description for accessibility */
					) {
				// Both drawer callbacks invalidate the options menu, so onCreateOptionsMenu runs
				// again after each open or close.
				public void onDrawerClosed(View view) {
					supportInvalidateOptionsMenu();	
				}
	
				public void onDrawerOpened(View drawerView) {
					supportInvalidateOptionsMenu();
				}
			};
			mDrawerLayout.setDrawerListener(mDrawerToggle);
			
			screenCustomization();
			
			// Goes through the overridden setTitle, which also sets mTitle.
			setTitle(gc.ActionBarTitle);
			
			View iv = findViewById(R.id.underline);
			iv.setBackgroundColor(Color.parseColor(gc.customizationColor));
			
			regId = jo.getData().getInfo().getPushNotificationID();
			
			TextView tv = (TextView)findViewById(R.id.overTitle);
			AfvalParser.setLayoutFont(gc.fontBold, tv);
			
			
			String overafval = jo.getData().getOverafval().getData();
			WebView wv = (WebView) findViewById(R.id.webView1);
			
			wv.getSettings().setJavaScriptEnabled(true);
		    // A @font-face rule is put in front of the server HTML so the body text uses the
		    // bundled Roboto font.
		    String html = "<style type=\"text/css\"> @font-face { font-family: Roboto-Regular; src: url(\"file:///android_asset/fonts/Roboto-Regular.ttf\")}" +
            "body {font-family: Roboto-Regular;}"	
            + "</style>" + overafval;
			wv.loadDataWithBaseURL("file:///android_asset/", html, "text/html", "UTF-8", null);
			
			wv.getSettings().setDefaultFontSize(14);
			
			// setImportantForAccessibility needs API 16 (JELLY_BEAN), hence the version check.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				// Let the title read the content as plain text instead of the web view
				wv.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);

				// The non-greedy pattern strips each tag on its own. For example, "<p>Hi
				// <b>there</b></p>" becomes "Hi there". A null page leaves the description null.
				tv.setContentDescription(overafval == null ? null : overafval.replaceAll("\\<.*?\\>", ""));
				tv.setFocusable(true);
				tv.setFocusableInTouchMode(true);
				tv.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
			}
		
		}
	}
	
}
