/*
 * Shows the latest push messages on a screen that also has a navigation drawer, a block of HTML
 * info and a small non-interactive map centred on the address held in the shared JSON data.
 * onCreate first checks the killedbyAndroid flag in the "httpcontent" preferences, which onStop
 * sets and onRestart and onDestroy clear. If the flag is still set, it sends the user to
 * DeviceSelector. Otherwise it builds the drawer from the persisted menuNames list, fills message
 * cards from GlobalClass's JSON object, loads the HTML, shifts the fixed layout with
 * fixPositioning and sets up the map asynchronously. Drawer rows map back to menu names by
 * position, and each navigation choice starts another activity and finishes this one. A map tap
 * leads to MapViewActivity, sometimes only after a location permission request that
 * onRequestPermissionsResult answers.
 */
package nl.selvira.afvalwijzer;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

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

public class TabLastMessages extends AppCompatActivity {
	/**
	 * Same object as this, so anonymous listeners and callbacks below can refer to the activity
	 * without a qualified this.
	 */
	Activity thisActivity = this;
		
	public static int PAGES = 0;
    public static final int LOOPS = 1;
    /**
     * Evaluated once at class load from the value PAGES has then: 0 * 1 / 2 = 0. Later writes to
     * PAGES do not change it.
     */
    public static final int FIRST_PAGE = PAGES * LOOPS / 2;
    public static final float BIG_SCALE = 1.0f;
    public static final float SMALL_SCALE = 0.7f;
    /**
     * 1.0f - 0.7f, which is about 0.3f in float arithmetic.
     */
    public static final float DIFF_SCALE = BIG_SCALE - SMALL_SCALE;
	private LinearLayout mDotsLayout;
	Handler mHandler;
	private SharedPreferences settings;

	public ViewPager pager;
	public MyPagerAdapter adapterCarousel;
			
	/**
	 * Taken from GlobalClass in onCreate. The logout case and the map callback read address and
	 * municipality data from it, so they depend on onCreate having taken its non-redirect branch.
	 */
	JsonObject jo;
	
	private GoogleMap mv;
	
	private Button but_tips;
	private Button but_uwAfval;
	private Button but_gemeente;
	private Button but_takepicture;
	private Button but_notificaties;
	private ImageButton but_Logo;
	
	/**
	 * Read from the showmapoverlay preference (default true) in onCreate before fixPositioning,
	 * which unboxes it to decide whether the overlay image and its text are hidden.
	 */
	Boolean showOverlay;
	Activity parentActivity;
	
	Gson gson = new Gson();
	
	/**
	 * Replaced in InitViewElements by the push data of the application's JSON object.
	 */
	pushData pushDataEntries = new pushData();
	
	
    
    /**
     * Drawer rows. Index 0 is the street/postcode header, then one row per menuItems entry in the
     * same order, which is what lets selectItem map a row position back to a name.
     */
    List<DrawerItem> dataList;
    private Context ctx;
    /**
     * Menu names decoded from the menuNames preference. Each must equal a ViewNames constant
     * exactly, because toLangKey and selectItem resolve them with valueOf.
     */
    ArrayList<String> menuItems;
    private DrawerLayout mDrawerLayout;
    ListView mDrawerList;
    private ActionBarDrawerToggle mDrawerToggle;
    private CharSequence mDrawerTitle; 
    private CharSequence mTitle;       
    private GlobalClass gc;    
                
    /**
     * Names of every screen the drawer can open. valueOf on these is case-sensitive and throws
     * IllegalArgumentException for any string that is not a constant.
     */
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

    CustomDrawerAdapter adapter;
    
    // animation to fade out menu on back button
    private void runFadeOutAnimation() {
    	// Applied right after finish in onBackPressed, so the move to TabMain uses the fade
    	// resources.
    	overridePendingTransition(R.anim.fadein, R.anim.fadeout);
    }
    
    
    /**
     * Moves the absolutely positioned views horizontally by half the difference between a
     * 1280-unit design width and the screen width, raises most of them a little, and applies
     * colours, fonts and the overlay setting. It needs gc and showOverlay assigned and the layout
     * already inflated.
     */
    public void fixPositioning()
     {
     	
    	//Code to dynamically move the position of the objects depending on the screen size
    	//Fix ImageVies etc to be in the middle    	
    	DisplayMetrics outMetrics = new DisplayMetrics ();
        final WindowManager  windowManager = getWindowManager();
        final Display defaultDisplay = windowManager.getDefaultDisplay();
        defaultDisplay.getMetrics(outMetrics);
        // Screen width in density-independent units: pixels divided by density.
        int newWidth =  (int) (outMetrics.widthPixels / outMetrics.density);
        // Example: 1600 px at density 2 gives 800 units, (1280 - 800) / 2 = 240, times 2 = 480 px
        // shifted left. A screen wider than 1280 units gives a negative value, which moves the
        // views right instead.
        newWidth = 1280 - newWidth;

        newWidth /= 2;
        // The compound *= casts the float product back to int, dropping any fraction.
        newWidth  *= outMetrics.density;
    			
    	//set background for drawer
        DrawerLayout dl = (DrawerLayout)findViewById(R.id.drawer_layout);
        // The drawer background comes from GlobalClass, so gc must be set before this method runs.
        dl.setBackgroundDrawable(gc.background);

    	View linel = findViewById(R.id.line1);
    	// Every view here is cast to AbsoluteLayout.LayoutParams, so each must sit directly inside
    	// an AbsoluteLayout or the cast throws ClassCastException.
    	AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams)linel.getLayoutParams();
    	lp = (AbsoluteLayout.LayoutParams)linel.getLayoutParams();
    	lp.x -= newWidth;
    	linel.setLayoutParams(lp);  
    	// customizationColor must be a string Color.parseColor accepts, such as #RRGGBB, or it
    	// throws IllegalArgumentException.
    	linel.setBackgroundColor(Color.parseColor(gc.customizationColor));
    	
    	ImageView imageViewl = (ImageView)findViewById(R.id.mapOverlay);
    	lp = (AbsoluteLayout.LayoutParams)imageViewl.getLayoutParams();
	   	 lp.x -= newWidth;
	   	 // Besides the horizontal shift, this and the following views are also moved up by the
	   	 // value AfvalParser.intToDip returns for 10.
	   	 lp.y -= AfvalParser.intToDip(this.getApplicationContext(), 10);
	  	 imageViewl.setLayoutParams(lp); 
	  	 
	  	 // showOverlay is a Boolean, so a null here would throw on unboxing. onCreate assigns it
	  	 // before calling this method.
	  	 if (!showOverlay )
	  		 imageViewl.setVisibility(View.GONE);
	  	 
	  	 imageViewl = (ImageView)findViewById(R.id.imageView3);
    	lp = (AbsoluteLayout.LayoutParams)imageViewl.getLayoutParams();
	   	 lp.x -= newWidth;
	   	 lp.y -= AfvalParser.intToDip(this.getApplicationContext(), 10);
	  	 imageViewl.setLayoutParams(lp);
	  	 
	  	 TextView textViewl = (TextView)findViewById(R.id.mapOverlayText);
	  	lp = (AbsoluteLayout.LayoutParams)textViewl.getLayoutParams();
	   	 lp.x -= newWidth;
	   	 lp.y -= AfvalParser.intToDip(this.getApplicationContext(), 10);
	  	 textViewl.setLayoutParams(lp);
	  	 textViewl.setText(Translate.getTranslation(this, "MAPLABEL"));

	  	 if (!showOverlay )
	  		 textViewl.setVisibility(View.GONE);
	  	 
	  	 AfvalParser.setLayoutFont(gc.fontNormal, textViewl);
	  	 
	  	 RelativeLayout rl = (RelativeLayout)findViewById(R.id.linearLayoutTips);
	  	 lp = (AbsoluteLayout.LayoutParams)rl.getLayoutParams();
	  	 lp.x -= newWidth;
	  	 lp.y -= AfvalParser.intToDip(this.getApplicationContext(), 10);
	  	 rl.setLayoutParams(lp); 

	  	 // This moves the map fragment's own view, so the fragment must exist with its view
	  	 // already created when this runs.
	  	 SupportMapFragment mapFragment = (SupportMapFragment)getSupportFragmentManager().findFragmentById(R.id.mapview);  
	  	 lp = (AbsoluteLayout.LayoutParams)mapFragment.getView().getLayoutParams();
	  	 lp.x -= newWidth;
	  	 lp.y -= AfvalParser.intToDip(this.getApplicationContext(), 10);
	  	 mapFragment.getView().setLayoutParams(lp);
	  	 
	  	 WebView view = (WebView)findViewById(R.id.webView1);
	  	 lp = (AbsoluteLayout.LayoutParams)view.getLayoutParams();
	  	 lp.x -= newWidth;
	  	 lp.y -= AfvalParser.intToDip(this.getApplicationContext(), 10);
	  	 view.setLayoutParams(lp);    
	  	 
	  	 TextView textView = (TextView)findViewById(R.id.textView7);
	  	 lp = (AbsoluteLayout.LayoutParams)textView.getLayoutParams();
	  	 lp.x -= newWidth;
	  	 lp.y -= AfvalParser.intToDip(this.getApplicationContext(), 10);
	  	 textView.setLayoutParams(lp);
	  	 
	  	View line4 = findViewById(R.id.line1);
    	lp = (AbsoluteLayout.LayoutParams)line4.getLayoutParams();
    	lp.x -= newWidth;
    	line4.setLayoutParams(lp);
    	line4.setBackgroundColor(Color.parseColor(gc.customizationColor));

     }
    private void runAnimation() {
        // Uses the same no_anim resource for enter and exit. It is called after each finish that
        // follows a navigation start.
        overridePendingTransition(R.anim.no_anim, R.anim.no_anim);
    }     
    
    // functions menu
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menutablet, menu);
        // Assumes the first item of menutablet is the settings entry. Its icon comes from
        // GlobalClass and the titles come from Translate keys.
        MenuItem m = menu.getItem(0);
        m.setIcon(gc.abSettings);
        menu.findItem(R.id.action_faq).setTitle(Translate.getTranslation(this,"FAQ_WEB"));
        menu.findItem(R.id.menu_settings).setTitle(Translate.getTranslation(this,"B_SETTINGS_POPUP"));
        return true;
    }

    @Override
	public boolean onOptionsItemSelected(MenuItem item)
	{	
        // Pass the event to ActionBarDrawerToggle, if it returns
        // true, then it has handled the app icon touch event
        if (mDrawerToggle.onOptionsItemSelected(item))
        {
          return true;
        }

       // Handle action buttons
       switch(item.getItemId())
       {

       // Both actions leave this screen: the target starts, this activity finishes and the
       // transition is suppressed.
       case R.id.action_faq:
        startActivity(new Intent(this, TabOver.class));
        thisActivity.finish();
        runAnimation();        
           return true;
       case R.id.menu_settings:
      
Log.i("ActionBar", "Settings!");
              startActivity(new Intent(this, TabNotifications.class));
        thisActivity.finish();
        runAnimation();
          return true;

       default:
           // Any other item falls through to the platform's default handling.
           return super.onOptionsItemSelected(item);
       }
	}


    /**
     * Resolves a drawer row to a menu name and opens the matching screen. Navigation targets get
     * FLAG_ACTIVITY_CLEAR_TOP, and this activity finishes after starting them.
     */
    private void selectItem(int position)
    {

    	// The counter starts at 1 because row 0 is the header, so position p picks menuItems entry
    	// p - 1. With [home, news, lastmessages], position 3 yields lastmessages.
    	Integer r = 1;
    	
    	String str = "";
    	
        for (String view : menuItems) {
        	if (r == position){
        		str = view;
        		break;
        	}
        	else
        		r = r + 1;
        }                
    	
    	// The drawer holds one row per menuItems entry after the header, so positions 1 to
    	// menuItems.size() always find a name. An empty str would make valueOf throw.
    	switch(ViewNames.valueOf(str)) {
         	case home:	              
	             Intent TabMain = new Intent(thisActivity, TabMain.class);
	             TabMain.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	             thisActivity.startActivity(TabMain);
	             thisActivity.finish();
	             runAnimation();
	             break;
         	case uwafval:	 
                Intent TabUwAfval = new Intent(thisActivity, TabUwAfval.class);
                TabUwAfval.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                thisActivity.startActivity(TabUwAfval);
                thisActivity.finish();
                runAnimation();	         
	             break;
         case diftar:	 
             // The diftar, afvalabc, scheidingsinfo and balances choices all open TabUwAfval and
             // differ only in which flag extra is set to "1". scheidingsinfo passes WasteType
             // "-1"; the other three pass an empty string.
             Intent TabUwAfvalDiftar = new Intent(thisActivity, TabUwAfval.class);
             Bundle bundleDifatr = new Bundle();
             bundleDifatr.putString("DiftarFlag", "1");
             bundleDifatr.putString("WasteType", "");
             TabUwAfvalDiftar.putExtras(bundleDifatr);
             TabUwAfvalDiftar.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
             thisActivity.startActivity(TabUwAfvalDiftar);
             thisActivity.finish();
             runAnimation();
	             break; 
         case afvalabc:	 
             Intent TabUwAfvalAbc = new Intent(thisActivity, TabUwAfval.class);
             Bundle bundleAfvalAbc = new Bundle();
             bundleAfvalAbc.putString("AfvalAbcFlag", "1");
             bundleAfvalAbc.putString("WasteType", "");
             TabUwAfvalAbc.putExtras(bundleAfvalAbc);
             TabUwAfvalAbc.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
             thisActivity.startActivity(TabUwAfvalAbc);
             thisActivity.finish();
             runAnimation();
	             break;
	    case scheidingsinfo:	 
	         Intent TabUwAfvalScheid = new Intent(thisActivity, TabUwAfval.class);
	         Bundle bundleScheidingsinfo = new Bundle();
	         bundleScheidingsinfo.putString("ScheidingsinfoFlag", "1");
	         bundleScheidingsinfo.putString("WasteType", "-1");
	         TabUwAfvalScheid.putExtras(bundleScheidingsinfo);
	         TabUwAfvalScheid.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	         thisActivity.startActivity(TabUwAfvalScheid);
	         thisActivity.finish();
	         runAnimation();	
	             break;    
         case balances:	 
             Intent TabUwAfvalBalances = new Intent(thisActivity, TabUwAfval.class);
             Bundle bundleBalances = new Bundle();
             bundleBalances.putString("BalancesFlag", "1");
             bundleBalances.putString("WasteType", "");
             TabUwAfvalBalances.putExtras(bundleBalances);
             TabUwAfvalBalances.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
             thisActivity.startActivity(TabUwAfvalBalances);
             thisActivity.finish();
             runAnimation();
	             break; 
	    case stookwijzer:	 
	         Intent TabStookwijzer = new Intent(thisActivity, TabStookwijzer.class);
	         TabStookwijzer.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	         thisActivity.startActivity(TabStookwijzer);
	         thisActivity.finish();
	         runAnimation();
	             break;
	    case stookalert:	 
	         Intent TabStookalert = new Intent(thisActivity, TabStookalert.class);
	         TabStookalert.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	         thisActivity.startActivity(TabStookalert);
	         thisActivity.finish();
	         runAnimation();
             break;
        case lastmessages:
	             // Choosing this screen's own entry starts a fresh instance and finishes the
	             // current one.
	             Intent TabLastmessages = new Intent(thisActivity, TabLastMessages.class);
	             TabLastmessages.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	             thisActivity.startActivity(TabLastmessages);
	             thisActivity.finish();
	             runAnimation();
             break;
	    case afvalshop:
	        Intent TabAfvalShop = new Intent(thisActivity, TabAfvalShop.class);
	        TabAfvalShop.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	        thisActivity.startActivity(TabAfvalShop);
	        thisActivity.finish();
	        runAnimation();
	            break;
         case uwgemeente:	 
             Intent TabUwGemeente = new Intent(thisActivity, TabUwGemeente.class);
             TabUwGemeente.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
             thisActivity.startActivity(TabUwGemeente);
             thisActivity.finish();
             runAnimation();
	             break;
         case news:	               
             Intent TabNews = new Intent(thisActivity, TabNews.class);
             TabNews.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
             thisActivity.startActivity(TabNews);
             thisActivity.finish();
             runAnimation();
	             break;
         case tips:                 
             Intent TabTips = new Intent(thisActivity, TabTips.class);
             TabTips.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
             thisActivity.startActivity(TabTips);
             thisActivity.finish();
             runAnimation();
	             break;
         case over:	               
             Intent TabOver = new Intent(thisActivity, TabOver.class);
             TabOver.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
             thisActivity.startActivity(TabOver);
             thisActivity.finish();
             runAnimation();
	             break;    
         case takepicture:	 
             Intent TabTakePicture = new Intent(thisActivity, TabTakePicture.class);
             TabTakePicture.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
             thisActivity.startActivity(TabTakePicture);
             thisActivity.finish();
             runAnimation();
	             break;	         
         case notifications:	 
             Intent TabNotifications = new Intent(thisActivity, TabNotifications.class);
             TabNotifications.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
             thisActivity.startActivity(TabNotifications);
             thisActivity.finish();
             runAnimation();
	             break;	  
         case logout:	 
        		// This case neither starts an activity nor finishes here. It passes the
        		// municipality name from jo to HttpSpul.performLogout.
        		new HttpSpul(Translate.getTranslation(this, "globalnew")).performLogout(this, jo.getData().getInfo().getGemeenteName());         	    
	             break;
         case close:	 
             finish();
             // System.exit ends the process, so the drawer update after the switch never runs for
             // this case.
             System.exit(0);
	             break;	         	             	         	    
         default:;
    	} 
        
        // Highlight the selected item and close the drawer
        mDrawerList.setItemChecked(position, true);
         mDrawerLayout.closeDrawer(mDrawerList);
    }


    /**
     * Overrides Activity.setTitle so the title goes to the support action bar. It must only be
     * called once that action bar exists.
     */
    public void setTitle(CharSequence title) 
    {
        mTitle = title;
       getSupportActionBar().setTitle(mTitle);        
    }
    
    //convert English menu user input to key in Translate file
    public String toLangKey(String InputVal) {
    	String result;
    
    	// Maps a menu name to its Translate key, for example lastmessages to PUSH_TITLE and logout
    	// to CHANGE_POSTCODE. A name outside ViewNames throws from valueOf before the switch.
    	// Every constant has a case, and default exists so that result is definitely assigned.
    	switch(ViewNames.valueOf(InputVal)) {
    		case home: result = "HOME";
		    							break;
			case uwafval: result = "WASTE";
			    							break;
			case diftar: result = "DIFTAR";
			    							break;	
			case afvalabc: result = "AFVAL_ABC";
			    							break;
			case scheidingsinfo: result = "INFORMATION_TITLE";
			    							break;
			case balances: result = "BALANCES";
			    							break;    		    							    							   										
			case stookwijzer: result = "STOOKWIJZER";
			    							break;
			case stookalert: result = "STOOKALERT";
	    									break;
			case lastmessages: result = "PUSH_TITLE";
											break;
			case afvalshop: result = "AFVALSHOP_TITLE";
    										break;
			case uwgemeente: result = "COMMUNITY";
			    							break;
			case news: result = "NEWS";
			    							break;			
			case tips: result = "TIPS_HOME";
			    				 			break;	
			case over: result = "FAQ";
				 			break;	
			case takepicture: result = "REPORT_GARBAGE_TITLE";
	 			break;	
			case notifications: result = "SETTINGS";
	 			break;	
			case logout: result = "CHANGE_POSTCODE";
 			break;		
			case close: result = "CLOSE";
 			break;	        			        			        					    							    							   				    		    							    														        						    						 				    						    						
			default: result = "";
     }    	    			
    	
    	return result;
    }
    
    
    @Override
    protected void onPostCreate(Bundle savedInstanceState)
    {
        // The toggle's indicator is synced only after the restored state is applied, which is why
        // this happens in onPostCreate and not in onCreate.
        super.onPostCreate(savedInstanceState);
     // Sync the toggle state after onRestoreInstanceState has occurred.
        mDrawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) 
    {
        super.onConfigurationChanged(newConfig);

        // Pass any configuration change to the drawer toggles
       mDrawerToggle.onConfigurationChanged(newConfig);
    }
    
    @Override
    public void onResume() {
      super.onResume();
      // Marks the app as in the foreground and registers this activity as GlobalClass's
      // alertContext; onPause reverses both. commit writes synchronously, so the flag is stored
      // before the method returns.
      settings = getSharedPreferences("httpcontent", Context.MODE_PRIVATE);
	  Editor editor = settings.edit();
	  editor.putBoolean("foreground", true); 	
	  editor.commit();
	  gc = ((GlobalClass)this.getApplication());
	  gc.alertContext = this;
    }


    @Override
    public void onPause() {
    	settings = getSharedPreferences("httpcontent", Context.MODE_PRIVATE);
  		Editor editor = settings.edit();
  		editor.putBoolean("foreground", false);
  		editor.commit();
  		gc = ((GlobalClass)this.getApplication());	
  		// Cleared before super.onPause, so GlobalClass stops referring to this activity once it
  		// leaves the foreground.
  		gc.alertContext = null;			
    	super.onPause();
    }

    @Override
    public void onBackPressed() {
    	// Uses the settings field, which onCreate and onResume assign. It records that the move to
    	// TabMain came from the back key, then starts TabMain without clear-top flags.
    	SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("fromBack", true); 	
		editor.commit();
    	Intent TabMain = new Intent(this, TabMain.class);
    	startActivity(TabMain);      
    	finish();
    	runFadeOutAnimation();
    }
    
    @Override
	public void onDestroy() {
    	super.onDestroy();
    	
    	settings = getSharedPreferences("httpcontent", Context.MODE_PRIVATE);
        Editor editor = settings.edit();
        // Cleared on destroy, so a normal teardown after onStop does not leave the flag set.
        editor.putBoolean("killedbyAndroid", false);
        editor.commit(); 
	}
    
    @Override
	public void onStop() {
		super.onStop();
		
		settings = getSharedPreferences("httpcontent", Context.MODE_PRIVATE);
        Editor editor = settings.edit();
        // Set whenever the activity stops; onRestart and onDestroy clear it. It therefore stays
        // true only if the process ends while stopped without either callback, and the next
        // onCreate then redirects to DeviceSelector.
        editor.putBoolean("killedbyAndroid", true);
        editor.commit();    	
	}
    
    @Override
	public void onRestart() {
		super.onRestart();
		
		settings = getSharedPreferences("httpcontent", Context.MODE_PRIVATE);
		Editor editor = settings.edit();
		// Returning from the stopped state means the process survived, so the flag is cleared.
		editor.putBoolean("killedbyAndroid", false);
		editor.commit();    	
	}
    
    @Override
	 public void onRequestPermissionsResult(int requestCode,
	            String permissions[], int[] grantResults) {
	        // Code 1 is the request made from the map click listener in onCreate.
	        switch (requestCode) {
	            case 1: {
	                // If request is cancelled, the result arrays are empty.
	                if (grantResults.length > 0
	                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
	                	//show map
		    	     	Intent TabMaps = new Intent(parentActivity, MapViewActivity.class);
			      	 	// The extra carries the simple class name of the launching activity, which
			      	 	// is TabLastMessages here.
			      	 	TabMaps.putExtra("activity", 
			      	   		  parentActivity.getClass().getSimpleName());
			      	 	parentActivity.startActivity(TabMaps);
			      	 	parentActivity.finish();  	   
	                
	                } 
	                // A denial or an empty result does nothing more, so the user stays on this
	                // screen.
	                return;
	            }
	        }
	    }
        
    @SuppressLint("NewApi")
	@Override
    public void onCreate(Bundle savedInstanceState) {
    	     	 
        super.onCreate(savedInstanceState);
        
        settings = getSharedPreferences("httpcontent", Context.MODE_PRIVATE);
        // True only when onStop ran and neither onRestart nor onDestroy followed before this new
        // creation.
        Boolean appKilled = settings.getBoolean("killedbyAndroid", false);
        
        if (appKilled){
        	//The app was killed by Android, restart from the device selector
        	SharedPreferences.Editor editor = settings.edit();
    		// Reset first, so a stale flag causes only one redirect.
    		editor.putBoolean("killedbyAndroid", false); 	
    		editor.commit();
        	
    		startActivity(new Intent(this, DeviceSelector.class));   
            // Nothing else in onCreate runs on this branch, so the drawer, views and map stay
            // unset while the activity finishes.
            finish(); 
        }
        else{
                
	        // gc must be assigned here, before the status bar colour, drawer setup and
	        // fixPositioning read from it.
	        gc = ((GlobalClass)this.getApplication());     
	        setContentView(R.layout.tab_lastmessages);
	                   
	        ctx = this;
	        parentActivity = this;               
	        // handleMessage has an empty body, so any message sent to mHandler has no effect.
	        mHandler = new Handler() {
	        	
	        @Override
     	   	public void handleMessage(android.os.Message msg) {
    			
     	   
     	   }
	        };     
	         
	        HttpSpul httpSpul = new HttpSpul(Translate.getTranslation(this,"globalnew"));
	               
			jo = gc.jo;
			
			// Must be read before fixPositioning, which unboxes it.
			showOverlay = settings.getBoolean("showmapoverlay", true);
	        
			//StatusBarTint
			AfvalParser.setStatusBarColor(thisActivity, gc);
			
	        dataList = new ArrayList<>();
	        mTitle = mDrawerTitle = getTitle();
	        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
	        mDrawerList = (ListView) findViewById(R.id.left_drawer);
	       
	         //Populate menu- fill menu            
	            String jsonies = "";
	            
	            jsonies = settings.getString("menuList", "");
	            
	            	 GsonBuilder builder = new GsonBuilder();
	         		 Gson gsonies = builder.create();	         		 
	            	
	            	jsonies = settings.getString("menuNames", "");
	            	// Gson decodes a JSON string array into an ArrayList whose elements are
	            	// strings.
	            	menuItems = gsonies.fromJson(jsonies, ArrayList.class);
	            	
	            	int iterator = 1;
	            	// selectedMenu becomes the 1-based position of lastmessages in menuItems,
	            	// which equals its drawer row because the header takes row 0. With [home,
	            	// news, lastmessages] it is 3; it stays 0 if lastmessages is absent.
	            	int selectedMenu = 0;
	            		//Add home menu item for the top of the menu            	
	               		dataList.add(new DrawerItem(settings.getString("streetDrawer", ""), settings.getString("postcodeDrawer", ""), R.drawable.menu_select));
	            	
		            for(String view : menuItems) {
		            		if (view.equals("lastmessages")){
		            			selectedMenu = iterator;
		            			// Only this screen's entry gets the dot icon, marking it as the
		            			// current screen.
		            			dataList.add(new DrawerItem(Translate.getTranslation(this,toLangKey(view)), R.drawable.menu_select_dot));
		            		}
		            		else
		            			dataList.add(new DrawerItem(Translate.getTranslation(this,toLangKey(view)), R.drawable.menu_select));
		            		iterator += 1;
		            }	            
		       
	        
	        // enable ActionBar app icon to behave as action to toggle nav drawer
	         getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	         getSupportActionBar().setHomeButtonEnabled(true);	         
	         getSupportActionBar().setDisplayShowTitleEnabled(true);	         	         
			   setTitle(gc.ActionBarTitle);
	         	    
	       // The adapter receives selectedMenu so it can treat the current screen's row
	       // differently.
	       adapter = new CustomDrawerAdapter(this, R.layout.custom_drawer_item,
	                dataList, selectedMenu);
	       	
	       	//Create the drawer - add onclick listener 
	       	mDrawerList.setAdapter(adapter);
	        // The listener ignores row 0, so tapping the header navigates nowhere.
	        mDrawerList.setOnItemClickListener(new DrawerItemClickListener());
	                      
	        // ActionBarDrawerToggle ties together the the proper interactions
	        // between the sliding drawer and the action bar app icon
	       mDrawerToggle = new ActionBarDrawerToggle(
	    		this,                  mDrawerLayout,         R.string.drawer_open,  
	                R.string.drawer_close 
	        ) {
	            public void onDrawerClosed(View view) {
	                supportInvalidateOptionsMenu(); 
	            }

	            public void onDrawerOpened(View drawerView) {
	            	// The soft keyboard is hidden only when some view has focus, because
	            	// getCurrentFocus returns null otherwise.
	            	if (thisActivity.getCurrentFocus() != null) {
	            	InputMethodManager imm = (InputMethodManager)  getSystemService(Context.INPUT_METHOD_SERVICE);
	            	imm.hideSoftInputFromWindow(thisActivity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);	            
	            	}
	                // Invalidating makes the action bar menu be rebuilt after every open or close.
	                supportInvalidateOptionsMenu(); 
	            }
	        };
	        // Registering the toggle as listener lets it follow drawer movement; onPostCreate and
	        // onConfigurationChanged also depend on mDrawerToggle being created here.
	        mDrawerLayout.setDrawerListener(mDrawerToggle);         
	        ////////////END DRAWER     
	        
	        View underline = findViewById(R.id.underline);
	    	underline.setBackgroundColor(Color.parseColor(gc.customizationColor)); 
	        
	        // The message cards are built before fixPositioning shifts the surrounding layout.
	        InitViewElements();         
	        
	        String html;
	     
			TextView tekst = (TextView)findViewById(R.id.textView7);
	     	 // A null HTML body becomes an empty string, so later string operations do not need a
	     	 // null check.
	     	 html = jo.getData().getMeerweten().getData();
	     	 if (html == null)
	     		 html = "";
	     	 WebView view = (WebView)findViewById(R.id.webView1); 
	     	 view.getSettings().setJavaScriptEnabled(true);
	     	 String styleHTML = "";
	     	 // The font style block is prepended only to non-empty content, so missing info loads
	     	 // an empty page.
	     	 if((html != null) && (!html.equals(""))){   		 
		     	 styleHTML = 
		     			 "<style type=\"text/css\"> "
		     			 + "@font-face { font-family: Roboto-Regular; src: url(\"file:///android_asset/fonts/Roboto-Regular.ttf\")}"
		     			 + "body {font-family: Roboto-Regular;}</style>";
	     	 }	          
	     	 
	     	// The encoding argument is null; the charset is declared in the MIME type string
	     	// instead.
	     	view.loadData(styleHTML + html, "text/html; charset=UTF-8", null);
	     	
	     	// From API 16 the WebView is hidden from accessibility services, and the TextView
	     	// carries the same content as a plain-text description.
	     	if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
	        {
	     		view.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
	     		// The non-greedy pattern removes each tag separately: "<p>Hi <b>there</b></p>"
	     		// becomes "Hi there".
	     		tekst.setContentDescription(html.replaceAll("\\<.*?\\>", ""));
	     		tekst.setFocusable(true);	     		
				tekst.setFocusableInTouchMode(true);	
				tekst.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
	        }	             
	     	          
	            // Runs after setContentView, InitViewElements and the assignment of gc and
	            // showOverlay, all of which it depends on.
	            fixPositioning(); //function to make everything scale to the device

	     	 //MAP
	            if ((gc.playServices) && (gc.openGLOk)) {

						SupportMapFragment mapFragment = (SupportMapFragment)this.getSupportFragmentManager().findFragmentById(R.id.mapview);  

						com.google.android.gms.maps.SupportMapFragment frag = (com.google.android.gms.maps.SupportMapFragment)getSupportFragmentManager().findFragmentById(R.id.mapview);
			            frag.getMapAsync(new OnMapReadyCallback() {

							@Override
							public void onMapReady(GoogleMap googleMap) {
								mv = googleMap;
								
								mv.setMapType(GoogleMap.MAP_TYPE_NORMAL);
								mv.getUiSettings().setZoomControlsEnabled(false);
								// With gestures off, the map cannot be panned or zoomed, and taps
								// reach only the click listener below.
								mv.getUiSettings().setAllGesturesEnabled(false);									
													
								mv.setOnMapClickListener(new GoogleMap.OnMapClickListener() {

									@Override
									public void onMapClick(LatLng point) {
										// A tap does nothing unless the locationAllowed preference
										// is true.
										boolean locationAllowed = settings.getBoolean("locationAllowed", false);
										if (locationAllowed){	
									        if (ContextCompat.checkSelfPermission(thisActivity,
										                        Manifest.permission.ACCESS_FINE_LOCATION)
										                != PackageManager.PERMISSION_GRANTED) {
										            // The answer arrives later in
										            // onRequestPermissionsResult under request code 1,
										            // which opens the map from there.
										            ActivityCompat.requestPermissions(thisActivity,
										                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
										                    1);}
										    else {
											  	//show map
										   	 	Intent TabMaps = new Intent(parentActivity, MapViewActivity.class);
											 	 // With permission already granted, the full map
											 	 // opens at once and this screen finishes.
											 	 TabMaps.putExtra("activity", 
												 	 parentActivity.getClass().getSimpleName());
												 	 parentActivity.startActivity(TabMaps);
												 	 parentActivity.finish();
									        } 	
										}																						
									}														
								});
								 	
								Location homeLocation = new Location("Afvalwijzer"); 
								// An empty latitude or longitude string falls back to "0"; any
								// other value must parse as a double or Double.valueOf throws
								// NumberFormatException. With both empty, the camera centres on
								// 0,0.
								homeLocation.setLatitude(Double.valueOf(!jo.getData().getInfo().getLatitude().equalsIgnoreCase("") ? jo.getData().getInfo().getLatitude() : "0"));
								homeLocation.setLongitude(Double.valueOf(!jo.getData().getInfo().getLongitude().equalsIgnoreCase("") ? jo.getData().getInfo().getLongitude() : "0"));
								// The camera moves with animation to the home point at zoom level
								// 12.
								mv.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(homeLocation.getLatitude(), homeLocation.getLongitude()), 12));
								
								//we add an icon for the house
								BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.house_icon100);
								
								//add label for the marker
								String streetName = jo.getData().getInfo().getStraat();								
							     String postcode = jo.getData().getInfo().getPostcode();
							     String city = jo.getData().getInfo().getPlaats();
							     
								// The postcode is upper-cased in the title, so "1234ab" shows as
								// "Postcode: 1234AB", and the snippet reads "city - street".
								MarkerOptions options = new MarkerOptions()
								   .position(new LatLng(homeLocation.getLatitude(), homeLocation.getLongitude()))
								   .icon(bitmap)
								   .title("Postcode: " + postcode.toUpperCase())
								   .snippet(city + " - " + streetName);
								
								mv.addMarker(options);
							}
	            });				
	            }       
     }
    }
    
    
    /**
     * Rebuilds the message list from the push data of the application's JSON object, one white
     * card per entry holding a formatted date above the message text. When the push data is null
     * or its response is not OK, nothing changes and the container keeps what the layout defines.
     */
    private void InitViewElements()
	    {

    	RelativeLayout.LayoutParams paramRel; 
    	
	    pushDataEntries = ((GlobalClass)this.getApplication()).jo.getData().getPushData();
				 	    
	    // The null check comes first, so getResponse is never called on null. The comparison
	    // ignores case, so "ok" also passes.
	    if ((pushDataEntries != null) && (pushDataEntries.getResponse().equalsIgnoreCase("OK")) ) {
	    	
	        ArrayList<pushDataEntry> messageArray = new ArrayList<pushDataEntry>();
	        // getData must return an ArrayList at runtime, or this cast throws ClassCastException.
	        messageArray = (ArrayList<pushDataEntry>)pushDataEntries.getData();
	        	    	
		    LinearLayout contentView = (LinearLayout) this.findViewById(R.id.linearLayoutlatMessages);
		    // Cleared before adding, so a rebuild does not append duplicate cards. An empty list
		    // leaves the container empty.
		    contentView.removeAllViews();	
		    
		    for (int i = 0; i < messageArray.size(); i++) {	            
	          
		            RelativeLayout horRelLay = new RelativeLayout(this);  
		            LinearLayout.LayoutParams paramHorRel = new LinearLayout.LayoutParams(
		            LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);	            	            	             
			        		   // 15-unit margins left, right and bottom space the cards apart in
			        		   // the vertical list.
			        		   paramHorRel.setMargins(AfvalParser.intToDip(getBaseContext(), 15), 0, 
			        				   AfvalParser.intToDip(getBaseContext(), 15), AfvalParser.intToDip(getBaseContext(), 15));  			        		 
				        	horRelLay.setLayoutParams(paramHorRel); 
				        	horRelLay.setBackgroundColor(Color.WHITE);
				        	horRelLay.setLayoutParams(paramHorRel);			        	
				        	// The offsets 10000, 7000 and 3000 give the card, date and message
				        	// views different ids. Ids stay unique across all cards while there
				        	// are fewer than 3000 messages, because message i matches date i -
				        	// 4000 and date i matches card i - 3000.
				        	horRelLay.setId(i+10000);			       
				        
				        String curDate = gc.formatDataDateToNormalDate(messageArray.get(i).getDate());				        
				             
				        TextView  newTextView1 = new TextView(this);
				        newTextView1.setText(curDate); 
				        newTextView1.setId(i+7000);
				        paramRel = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				        // The date uses the customisation colour when customColors is set, and the
				        // green resource otherwise.
				        if (gc.customColors != null) {
							  	newTextView1.setTextColor(Color.parseColor(gc.customizationColor));
							}
						else {
							 	newTextView1.setTextColor(this.getResources().getColor(R.color.green)); 
						   	}			   				    		 
				        newTextView1.setTextSize(14);				   							    			    		 
				        newTextView1.setPadding(0, 0, 0, 15);   	
				        
				        paramRel.leftMargin = AfvalParser.intToDip(getBaseContext(), 15);	
				        paramRel.rightMargin = AfvalParser.intToDip(getBaseContext(), 15);
				        paramRel.topMargin = AfvalParser.intToDip(getBaseContext(), 15);				    			       	
				        AfvalParser.setLayoutFont(gc.robotoBold, newTextView1);
				        newTextView1.setLayoutParams(paramRel);	
				        
				        String tempMessage = messageArray.get(i).getMessage();
				        				        
				        TextView textView = new TextView(this);				        
				         paramRel = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);				         
				         textView.setId(i+3000);
				    	 paramRel.leftMargin = AfvalParser.intToDip(getBaseContext(), 16);	 
				    	 // A top margin of 40 starts the message below the date, which sits at a
				    	 // top margin of 15 in the same RelativeLayout.
				    	 paramRel.topMargin = AfvalParser.intToDip(getBaseContext(), 40);	   		    			    	 
				    	 paramRel.rightMargin = AfvalParser.intToDip(getBaseContext(), 15);	   
				    	 paramRel.bottomMargin = AfvalParser.intToDip(getBaseContext(), 5);	   				    		    	 
				    	 paramRel.addRule(RelativeLayout.BELOW, (i+4000));
				    	 textView.setPadding(0, 0, 0, AfvalParser.intToDip(this, 15));
				    	 AfvalParser.setLayoutFont(gc.robotoReg, textView);	    
				    	
				    	 textView.setLayoutParams(paramRel);
						 textView.setText(tempMessage);	
						 textView.setTextColor(Color.DKGRAY);			        					        					        	
						           			        		           			        			
				    	horRelLay.addView(newTextView1); 
			    		horRelLay.addView(textView);  
			        	// Cards are appended in list order, so the on-screen order follows
			        	// messageArray.
			        	contentView.addView(horRelLay);		        		        		    	
	     	}  
		    // Requests a new layout pass after children were added.
		    contentView.requestLayout();
		 } 	     	      
	}
    
    
    // menu item click listener

    private class DrawerItemClickListener implements ListView.OnItemClickListener {

        /**
         * Position 0 is the street/postcode header, so only rows from 1 up reach selectItem.
         */
        @Override
        public void onItemClick(AdapterView parent, View view, int position, long id) {
        	if(position != 0)
                selectItem(position);
        }
    }
}
