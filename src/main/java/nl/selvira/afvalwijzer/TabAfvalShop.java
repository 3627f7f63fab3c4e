/*
 * Shows a web shop page in a WebView for the user's stored address, inside a navigation drawer
 * built from menu names saved in preferences. onCreate first reads a "killedbyAndroid" flag that
 * onStop sets and onRestart and onDestroy clear; if it is still set, the screen restarts the app
 * through DeviceSelector. Otherwise it builds the drawer, and a tap on a drawer entry goes from
 * its position to a menu name, then to a ViewNames constant, which starts another screen and
 * finishes this one. The lifecycle methods keep a "foreground" flag in the "httpcontent"
 * preferences and gc.alertContext in step with whether this screen is resumed.
 */
package nl.selvira.afvalwijzer;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsoluteLayout;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.maps.GoogleMap;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * Drawer plus WebView screen; most fields are filled in onCreate's non-redirect branch, so other
 * methods assume that branch ran.
 */
public class TabAfvalShop extends AppCompatActivity {
	private DrawerLayout mDrawerLayout;
	ListView mDrawerList;
	private ActionBarDrawerToggle mDrawerToggle;
	private CharSequence mDrawerTitle;
	private CharSequence mTitle;
	private Context ctx;
	ProgressDialog pd;
	CustomDrawerAdapter adapter;
	List<DrawerItem> dataList;
	Activity parentActivity;
	JsonObject jo;
    /**
     * Read from the "showmapoverlay" preference in onCreate (default true); fixPositioning unboxes
     * it, so it must be set before that call.
     */
    Boolean showOverlay;
	ListView listViewPushData;
	pushData pushDataEntries = new pushData();

	private SharedPreferences settings;
	Gson gson = new Gson();
	ArrayList<String> menuItems;
	public static final float BIG_SCALE = 1.0f;
	public static final float SMALL_SCALE = 0.7f;
	public static final float DIFF_SCALE = BIG_SCALE - SMALL_SCALE;
	/**
	 * PAGES is mutable but FIRST_PAGE is fixed once at class initialisation: 0 * 1 / 2 = 0, and
	 * later changes to PAGES do not alter it.
	 */
	public static int PAGES = 0;
	public static final int LOOPS = 1;
	public static final int FIRST_PAGE = PAGES * LOOPS / 2;
	WebView myWebView;
	public MyPagerAdapter adapterCarousel;
	public ViewPager pager;
	private GoogleMap mv;
	private Button but_gemeente;
	private Button but_uwAfval;
	private ImageButton but_Logo;
	private Button but_tips;
	private Button but_takepicture;
	private Button but_notificaties;
	private LinearLayout mDotsLayout;

	/**
	 * Gives anonymous and inner classes a direct reference to this activity.
	 */
	Activity thisActivity = this;

	private GlobalClass gc;
	Handler mHandler;
	/**
	 * overridePendingTransition only applies to the transition just requested, so this is called
	 * right after startActivity/finish.
	 */
	private void runFadeOutAnimation(){
		overridePendingTransition(R.anim.fadein, R.anim.fadeout);
	}
	private void runAnimation(){
		overridePendingTransition(R.anim.no_anim, R.anim.no_anim);
	}
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menutablet, menu);
        // Assumes the menutablet menu has at least one item; its first item gets the settings icon
        // from the shared GlobalClass.
        menu.getItem(0).setIcon(gc.abSettings);
        menu.findItem(R.id.action_faq).setTitle(Translate.getTranslation(this, "FAQ_WEB"));
        menu.findItem(R.id.menu_settings).setTitle(Translate.getTranslation(this, "B_SETTINGS_POPUP"));
        return true;
    }
    @Override
	public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar home/up action should open or close the drawer.
        // ActionBarDrawerToggle will take care of this.
        if (mDrawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        // Handle action buttons
        switch(item.getItemId()) {
            case R.id.menu_settings:
                Log.i("ActionBar", "Settings!");
                startActivity(new Intent(this, TabNotifications.class));
                // This screen is finished after each jump so it is not left on the back stack.
                thisActivity.finish();
                runAnimation();
                return true;
            
            case R.id.action_faq:
                startActivity(new Intent(this, TabOver.class));
                thisActivity.finish();
                runAnimation();
                return true;
                
               
            default:
                return super.onOptionsItemSelected(item);
        }
    }

	private class DrawerItemClickListener implements ListView.OnItemClickListener{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Position 0 is the address header row, so taps on it are ignored.
			if(position !=0){
				selectItem(position);
			}
            
		}
	}
    
    private enum ViewNames {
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
    
    /**
     * Finds the menu name by walking menuItems with a counter that starts at 1, to match the
     * header offset; for example, position 3 picks the third stored name. If no stored name
     * matches a ViewNames constant, valueOf throws IllegalArgumentException.
     */
    private void selectItem(int position) {
	    String menuTag = "";
	    int i = 1;
	    for (String name : menuItems) {
	        if (i==position) {
	            menuTag=name;
	            break;
	        }
	        i+=1;
	    }
	    
	    // Open the screen that belongs to the chosen menu entry
        switch(ViewNames.valueOf(menuTag)){
            case home:  
                Intent intent = new Intent(thisActivity, TabMain.class);
                // FLAG_ACTIVITY_CLEAR_TOP removes any activities above an existing instance of the
                // target in the task.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                thisActivity.startActivity(intent);
                thisActivity.finish();
                runAnimation();
                break;
            case uwafval:
                Intent intent2 = new Intent(thisActivity, TabUwAfval.class);
                intent2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                thisActivity.startActivity(intent2);
                thisActivity.finish();
                runAnimation();
                break;    
            case diftar:
                // Diftar, afvalabc, scheidingsinfo and balances all open TabUwAfval and differ
                // only in which flag extra is set to "1"; scheidingsinfo alone passes WasteType
                // "-1".
                Intent i1 = new Intent(thisActivity, TabUwAfval.class);
                Bundle bb1 = new Bundle();
                bb1.putString("DiftarFlag", "1");
                bb1.putString("WasteType", "");
                i1.putExtras(bb1);
                i1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                thisActivity.startActivity(i1);
                thisActivity.finish();
                runAnimation(); 
                break;   
            case afvalabc:
                Intent i2 = new Intent(thisActivity, TabUwAfval.class);
                Bundle bb2 = new Bundle();
                bb2.putString("AfvalAbcFlag", "1");
                bb2.putString("WasteType", "");
                i2.putExtras(bb2);
                i2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                thisActivity.startActivity(i2);
                thisActivity.finish();
                runAnimation();
                break;         
            case scheidingsinfo:
                Intent i3 = new Intent(thisActivity, TabUwAfval.class);
                Bundle bb3 = new Bundle();
                bb3.putString("ScheidingsinfoFlag", "1");
                bb3.putString("WasteType", "-1");
                i3.putExtras(bb3);
                i3.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                thisActivity.startActivity(i3);
                thisActivity.finish();
                runAnimation();
                break;
            case afvalshop:
                Intent intent3 = new Intent(thisActivity, TabAfvalShop.class);
                intent3.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                thisActivity.startActivity(intent3);
                thisActivity.finish();
                runAnimation();
                break;	
            case balances:
                Intent i4 = new Intent(thisActivity, TabUwAfval.class);
                Bundle bb4 = new Bundle();
                bb4.putString("BalancesFlag", "1");
                bb4.putString("WasteType", "");
                i4.putExtras(bb4);
                i4.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                thisActivity.startActivity(i4);
                thisActivity.finish();
                runAnimation(); 
                break;
            case stookwijzer:
                Intent intent4 = new Intent(thisActivity, TabStookwijzer.class);
                intent4.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                thisActivity.startActivity(intent4);
                thisActivity.finish();
                runAnimation();
                break;
            case stookalert:
                Intent intent5 = new Intent(thisActivity, TabStookalert.class);
                intent5.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                thisActivity.startActivity(intent5);
                thisActivity.finish();
                runAnimation();
                break;
            case lastmessages:
                Intent intent6 = new Intent(thisActivity, TabLastMessages.class);
                intent6.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                thisActivity.startActivity(intent6);
                thisActivity.finish();
                runAnimation();
                break;
            case uwgemeente:
                Intent intent7 = new Intent(thisActivity, TabUwGemeente.class);
                intent7.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                thisActivity.startActivity(intent7);
                thisActivity.finish();
                runAnimation();
                break;
            case news:
                Intent intent8 = new Intent(thisActivity, TabNews.class);
                intent8.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                thisActivity.startActivity(intent8);
                thisActivity.finish();
                runAnimation();
                break; 
            case tips:
                Intent intent9 = new Intent(thisActivity, TabTips.class);
                intent9.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                thisActivity.startActivity(intent9);
                thisActivity.finish();
                runAnimation();
                break;     
            case over:
                Intent intent10 = new Intent(thisActivity, TabOver.class);
                intent10.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                thisActivity.startActivity(intent10);
                thisActivity.finish();
                runAnimation();
                break;
            case takepicture:
                Intent intent11 = new Intent(thisActivity, TabTakePicture.class);
                intent11.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                thisActivity.startActivity(intent11);
                thisActivity.finish();
                runAnimation();
                break; 
            case notifications:
                Intent intent12 = new Intent(thisActivity, TabNotifications.class);
                intent12.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                thisActivity.startActivity(intent12);
                thisActivity.finish();
                runAnimation();
                break; 
            case logout:
                // Logout passes the municipality name from the shared JsonObject, so jo must hold
                // data here.
                new HttpSpul(Translate.getTranslation(this, "globalnew")).performLogout(this, jo.getData().getInfo().getGemeenteName());
                break;  
            case close:
                finish();
                // finish() alone would leave the process running; System.exit ends it outright.
                System.exit(0);
                break;       
        }        
	    // Runs after every case, including those that have already asked this activity to finish.
	    mDrawerList.setItemChecked(position, true);
	    mDrawerLayout.closeDrawer(mDrawerList);
	}

	/**
	 * Puts the title on the support action bar and keeps it in mTitle.
	 */
	public void setTitle(CharSequence title) {
		mTitle = title;
		getSupportActionBar().setTitle(mTitle);
	}
    
    /**
     * Maps a stored menu name to the translation key for its drawer label. Every ViewNames
     * constant has a case, so s is non-empty for any valid name, while an unknown name makes
     * valueOf throw before the switch.
     */
    public String toLangKey(String menuName) {
        String s = "";
        switch(ViewNames.valueOf(menuName)){
            case home:
                s = "HOME";
                break; 
            case uwafval:
                s = "WASTE";
                break; 
            case uwgemeente:
                s = "COMMUNITY";
                break; 
            case news:
                s = "NEWS";
                break;
            case afvalabc:
                s = "AFVAL_ABC";
                break;
            case lastmessages:
                s = "PUSH_TITLE";
                break;  
            case stookwijzer:
                s = "STOOKWIJZER";
                break;
            case stookalert:
                s = "STOOKALERT";
                break;    
            case scheidingsinfo:
                s = "INFORMATION_TITLE";
                break;  
            case afvalshop:
                s = "AFVALSHOP_TITLE";
                break;  
            case tips:
                s = "TIPS_HOME";
                break;
            case diftar:
                s = "DIFTAR";
                break;
            case balances:
                s = "BALANCES";
                break;
            case over:
                s = "FAQ";
                break;
            case takepicture:
                s = "REPORT_GARBAGE_TITLE";
                break;
            case notifications:
                s = "SETTINGS";
                break;
            case logout:
                s = "CHANGE_POSTCODE";
                break;
            case close:
                s = "CLOSE";
                break;          
        }
        return s;
    }

	@Override         
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Syncing after restore makes the toggle icon match whether the drawer is open.
		mDrawerToggle.syncState();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig){
		super.onConfigurationChanged(newConfig);
		// Passes configuration changes on so the toggle can update its drawable.
		mDrawerToggle.onConfigurationChanged(newConfig);
	}
    
    /**
     * Shifts the divider line and map label to centre a layout designed 1280dp wide. For example,
     * 1600px at density 2 gives 800dp, so (1280 - 800) / 2 = 240dp, or 480px, moved left; screens
     * wider than 1280dp give a negative margin and move right.
     */
    public void fixPositioning(){
        //Calculate the pixels
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int width = (int) (displaymetrics.widthPixels / displaymetrics.density);
        int extra_margin = (1280-width)/2;
        extra_margin = (int) ((float)extra_margin*(float)displaymetrics.density);
		DrawerLayout layout = (DrawerLayout) findViewById(R.id.drawer_layout);
        layout.setBackgroundDrawable(gc.background);

		View line = findViewById(R.id.line1);
        AbsoluteLayout.LayoutParams mParam2 = (AbsoluteLayout.LayoutParams)line.getLayoutParams();
        // mParam2 and mParam3 are the same LayoutParams object, so the shift changes the line's
        // existing params.
        AbsoluteLayout.LayoutParams mParam3 = (AbsoluteLayout.LayoutParams)line.getLayoutParams();
        mParam3.x -= extra_margin;
        line.setLayoutParams(mParam3);
        line.setBackgroundColor(Color.parseColor(gc.customizationColor));
        
        TextView tv = (TextView)findViewById(R.id.mapOverlayText);
        AbsoluteLayout.LayoutParams tvParam = (AbsoluteLayout.LayoutParams)tv.getLayoutParams();
        tvParam.x -= extra_margin;
        // The label is also raised by 10dp, converted to pixels.
        tvParam.y -= AfvalParser.intToDip(getApplicationContext(), 10);
        tv.setLayoutParams(tvParam);
        tv.setText(Translate.getTranslation(this, "MAPLABEL"));
        if(!showOverlay){
            tv.setVisibility(View.GONE);
        }
        AfvalParser.setLayoutFont(gc.fontNormal, tv);
    }

	@Override
	public void onResume() {
	    super.onResume();
	    // The "foreground" flag is true only between onResume and onPause, where other code
	    // sharing the "httpcontent" preferences can read it.
	    settings = this.getSharedPreferences("httpcontent", Context.MODE_PRIVATE);
	    SharedPreferences.Editor editor = settings.edit();
	    editor.putBoolean("foreground", true);
	    editor.commit();
	    
	    gc = ((GlobalClass)this.getApplication());
	    // gc.alertContext points at this activity only while it is resumed, and onPause clears it.
	    gc.alertContext = this;
	}
    
	@Override
	public void onPause(){
	    settings = this.getSharedPreferences("httpcontent", Context.MODE_PRIVATE);
	    SharedPreferences.Editor editor = settings.edit();
	    editor.putBoolean("foreground", false);
	    editor.commit();
	    
	    gc = ((GlobalClass)this.getApplication());
	    gc.alertContext = null;
	    
	    super.onPause();
	}
    
	@Override
	public void onBackPressed() {
        // Back first steps through the WebView's own history and leaves the screen only when there
        // is none.
        if(myWebView.canGoBack()){
            myWebView.goBack();
        }else{
            // settings is non-null here because onResume always assigns it.
            SharedPreferences.Editor editor = settings.edit();
            // "fromBack" is stored before TabMain starts so it is already set when TabMain starts.
            editor.putBoolean("fromBack", true);
            editor.commit();
            startActivity(new Intent(this, TabMain.class));
            finish();
            runFadeOutAnimation();
        }
	}
    
	public void onDestroy() { 
	    // The dialog is dismissed before the window goes away, so it does not outlive the
	    // activity.
	    if(pd != null){
	        pd.dismiss();
	    }
	    super.onDestroy();
	    settings = this.getSharedPreferences("httpcontent", Context.MODE_PRIVATE);
	    SharedPreferences.Editor editor = settings.edit();
	    // A normal destroy clears the flag that onStop set, so the next onCreate does not
	    // redirect.
	    editor.putBoolean("killedbyAndroid", false);
	    editor.commit();
	}
    
    /**
     * Set on every stop; if the process dies while stopped, the flag stays true, and the next
     * onCreate sees it.
     */
    public void onStop() {
        super.onStop();
        settings = this.getSharedPreferences("httpcontent", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("killedbyAndroid", true);
        editor.commit();
    }
    
    /**
     * A restart of this same instance proves it was not killed, so the flag is cleared.
     */
    public void onRestart() {
        super.onRestart();
        settings = this.getSharedPreferences("httpcontent", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("killedbyAndroid", false);
        editor.commit();
    }

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        
		settings = this.getSharedPreferences("httpcontent", Context.MODE_PRIVATE);
		Boolean killedByAndroid = settings.getBoolean("killedbyAndroid", false);
		// After a kill, the flag is reset and the app restarts through DeviceSelector instead of
		// building this screen from lost state.
		if(killedByAndroid){
		    SharedPreferences.Editor editor = settings.edit();
            editor.putBoolean("killedbyAndroid", false);
            editor.commit();
		    
            startActivity(new Intent(this, DeviceSelector.class));
            finish();
		}else{
	        gc = ((GlobalClass)this.getApplication());
	      	//Set the default view
			setContentView(R.layout.tab_afvalshop);
			ctx = this;
			parentActivity = this;
		      	
			//Create the handlers so that we are able to manipulate the views from within threads
			mHandler = new Handler() {};
			HttpSpul httpSpul = new HttpSpul(Translate.getTranslation(this, "globalnew")); 
			jo = gc.jo;
            showOverlay = this.settings.getBoolean("showmapoverlay", true);
			AfvalParser.setStatusBarColor(thisActivity, gc);
            
			//Make the drawer
			dataList = new ArrayList<DrawerItem>();
			mTitle = mDrawerTitle = getTitle();
			mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
			mDrawerList = (ListView) findViewById(R.id.left_drawer);

            String arrayPushAwr = settings.getString("menuList", "");
	        Gson gson2 = new GsonBuilder().create();
	        // menuNames holds a JSON array of ViewNames names; if the preference is missing, Gson
	        // returns null for the empty string and the loop below fails.
	        menuItems = gson2.fromJson(settings.getString("menuNames", ""), ArrayList.class);
            
	        //Loop through the list and fill up the menulist
            int navMenuTabGroup = R.drawable.menu_select;
            String streetDrawer = settings.getString("streetDrawer", "");
            String postcodeDrawer = settings.getString("postcodeDrawer", "");
            // Header row at position 0 shows the stored street and postcode.
            dataList.add(new DrawerItem(streetDrawer, postcodeDrawer, navMenuTabGroup));
            int txtMenuName = 0;
            // Position 0 is the address header, menu entries start at 1
            int counterName = 1;
            // Marks the afvalshop entry with the dot drawable and records its position for the
            // adapter. For example, [home, uwafval, afvalshop] gives four rows and txtMenuName 3.
            for (String name : menuItems) {
                if(name.equals("afvalshop")){
                    navMenuTabGroup = R.drawable.menu_select_dot;
                    dataList.add(new DrawerItem(Translate.getTranslation(this, toLangKey(name)), navMenuTabGroup));
                    txtMenuName = counterName;
                }else{
                    navMenuTabGroup = R.drawable.menu_select;
                    dataList.add(new DrawerItem(Translate.getTranslation(this, toLangKey(name)), navMenuTabGroup));
                }
                counterName += 1;
            }
	        
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setHomeButtonEnabled(true);
			getSupportActionBar().setDisplayShowTitleEnabled(true);
			this.setTitle(((GlobalClass)this.getApplication()).ActionBarTitle);
	
			adapter = new CustomDrawerAdapter(this, R.layout.custom_drawer_item, dataList, txtMenuName);
			mDrawerList.setAdapter(adapter);
	
			// Set the list's click listener
			mDrawerList.setOnItemClickListener(new DrawerItemClickListener());
	
			// Opening or closing the drawer rebuilds the options menu; opening it also hides any
			// soft keyboard from the focused view.
			mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.string.drawer_open, R.string.drawer_close) {
				/** Called when a drawer has settled in a completely closed state. */
				public void onDrawerClosed(View view) {
					supportInvalidateOptionsMenu();
				}
				/** Called when a drawer has settled in a completely open state. */
				public void onDrawerOpened(View drawerView) {
					//Hide the keyboard of the edittext
					if(thisActivity.getCurrentFocus() != null){
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(thisActivity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					}
					supportInvalidateOptionsMenu();
				}
			};
			// Set the drawer toggle as the DrawerListener
			mDrawerLayout.setDrawerListener(mDrawerToggle);
			
			//Actual page
			myWebView = (WebView) findViewById(R.id.content);
			LinearLayout noData = (LinearLayout)findViewById(R.id.linearLayoutEmptyData);
			TextView imageBackground = (TextView)findViewById(R.id.afvalshopEmptyData);

			if(checkCon(ctx)){
				Info info = jo.getData().getInfo();

				String url_afvalshop = Translate.getTranslation(this, "afvalshopWebsite");
				// The language segment comes from "langs", lowercased, and defaults to "nl".
				String lang = settings.getString("langs", "nl").toLowerCase();
				String postcode = info.getPostcode();
				String huis = info.getHuisnummer();
				String letter = info.getLetter();
				// The letter segment is added only when non-empty: with lang "nl", house number
				// "12" and no letter, the translated base URL gets
				// "nl/<postcode>/12/bestellen?isApp=1". getLetter must not return null.
				if(letter.length() > 0){
					url_afvalshop +=lang+"/"+postcode+"/"+huis+"/"+letter+"/bestellen?isApp=1";
				}else{
					url_afvalshop +=lang+"/"+postcode+"/"+huis+"/bestellen?isApp=1";
				}
				pd = new ProgressDialog(this, R.style.Theme_CustomProgressDialog);
				pd.setMessage(ctx.getString(R.string.LOADING));
				pd.setIndeterminate(true);
				// Not cancelable, so the dialog stays until the page-finished callback hides it.
				pd.setCancelable(false);

				//WebView stuff
				//Set the webviews clients		
				myWebView.setWebChromeClient(new WebChromeClient());
				// The client set after loadUrl replaces this one and adds the progress and error
				// handling.
				myWebView.setWebViewClient(new WebViewClient());	
				
				//Set the scaling preferences
				myWebView.getSettings().setJavaScriptEnabled(true);
				myWebView.getSettings().setLoadWithOverviewMode(true);
				myWebView.getSettings().setUseWideViewPort(true);	
						
				//Enable/disable some stuff
				myWebView.setVerticalScrollBarEnabled(true);
				
				//Disable the cache
				myWebView.getSettings().setAppCacheEnabled(false);
				// Caching is off, so each visit loads the shop fresh.
				myWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
				
				//Set a downloadListener so that files can be opened in the associated app
				myWebView.setDownloadListener(new DownloadListener() {
					@Override
					public void onDownloadStart(String url, String userAgent,
									String contentDisposition, String mimetype,
									long contentLength) {
								Intent intent = new Intent(Intent.ACTION_VIEW);
								intent.setData(Uri.parse(url));
								startActivity(intent);
								} 
				}); 

				//Now run the view
				myWebView.loadUrl(url_afvalshop);
				myWebView.setVisibility(View.VISIBLE);
				noData.setVisibility(View.GONE);

				myWebView.setWebViewClient(new WebViewClient() {
					public void onPageStarted(WebView view, String url, Bitmap favicon) {
					  // Shown on every page start, including links inside the shop.
					  pd.show();
					}
					public void onPageFinished(WebView view, String url) {
					  // hide keeps the dialog for reuse on the next page; onDestroy dismisses it.
					  pd.hide();
					}
					// On a load error, the empty-data layout and app background replace the
					// WebView, and the white background set below is overridden.
					public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
					  	//View overlay
						LinearLayout layout = (LinearLayout) findViewById(R.id.linearLayoutEmptyData);
						layout.setVisibility(View.VISIBLE);
						myWebView.setVisibility(View.INVISIBLE);

						Resources res = getResources();
						Drawable logo = res.getDrawable( R.drawable.afvalwijzerback);
						DrawerLayout layout2 = (DrawerLayout) findViewById(R.id.drawer_layout);
						layout2.setBackground(logo);
					}
				});
				// The background is white while online; the offline branch leaves the layout's own
				// background.
				mDrawerLayout.setBackgroundColor(Color.WHITE);
			}else{
				// With no active network the WebView never loads, and only the empty-data layout
				// is visible.
				noData.setVisibility(View.VISIBLE);
				myWebView.setVisibility(View.INVISIBLE);
			}
		}
    }

    /**
     * Returns true whenever the system reports an active network, without checking whether it is
     * actually connected.
     */
    public boolean checkCon(Context ctx){
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        if (info != null) { 
            return true;
        }else{
            return false;
        } 
    }

}
