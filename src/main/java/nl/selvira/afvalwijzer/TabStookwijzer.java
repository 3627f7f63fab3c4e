/*
 * Shows a screen with a drawer menu, a level fetched from the server (title, subtitle, description
 * and time), HTML text in a WebView, an optional map with a marker at the stored address, and a
 * toggle that switches server-side push notifications on or off. onCreate first reads a
 * "killedbyAndroid" flag from the "httpcontent" preferences and sends the user to DeviceSelector
 * if it is set; otherwise it builds the drawer, moves the views with fixPositioning, loads the
 * content and starts StookwijzerGetLkiLevel. The lifecycle methods keep the "foreground" and
 * "killedbyAndroid" flags in that same preferences file current. The toggle runs local checks,
 * then a background task whose result decides whether the new state is saved or rolled back.
 */
package nl.selvira.afvalwijzer;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;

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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * The lint suppression covers the anonymous Handler created in onCreate, which, as an inner class,
 * holds a reference to this activity.
 */
@SuppressLint("HandlerLeak")
public class TabStookwijzer extends AppCompatActivity {
	private DrawerLayout mDrawerLayout;
	/**
	 * Built in onCreate from dataList; mylActive tells it which row to mark as the current screen.
	 */
	CustomDrawerAdapter adapter;
	/**
	 * Row 0 is always the user's street and postcode. Rows 1..n follow menuItems in order, so
	 * drawer position p matches menuItems entry p-1.
	 */
	List<DrawerItem> dataList;
	/**
	 * Set to this in onCreate. The map click handler and the permission callback use it to start
	 * MapViewActivity and to finish this screen.
	 */
	Activity parentActivity;
	private ToggleButton tb;
    private CharSequence mDrawerTitle;
    private CharSequence mTitle;
    private ActionBarDrawerToggle mDrawerToggle;
    
    /**
     * Taken from gc.jo in onCreate, after the killed-by-Android check has passed.
     */
    JsonObject jo;
    private GlobalClass gc;
    private String regId;
    /**
     * Created only by showDialogLoader, which runs when the level task starts with showLoader set.
     * The toggle tasks show and dismiss that same instance again.
     */
    ProgressDialog pd;
    /**
     * Gives the anonymous listeners and AsyncTasks a reference to the activity.
     */
    Activity thisActivity = this;
    /**
     * Read from "showmapoverlay" (default true) before fixPositioning runs. When false, the map
     * overlay image and its label are hidden.
     */
    Boolean showOverlay;
    /**
     * Most lifecycle methods reassign this, so onBackPressed uses whatever instance was set last.
     */
    private SharedPreferences settings;
    /**
     * Stays null until onMapReady fires, and is only assigned when Play Services and OpenGL are
     * both available.
     */
    private GoogleMap mv;
   
    /**
     * Created in onCreate with no overridden methods, so it handles no messages.
     */
    Handler mHandler;
    
    //enum that contains all possible elements in our drawer
    private static enum ViewNames {
        home, uwafval, uwgemeente, news, afvalabc, lastmessages, stookwijzer, stookalert, scheidingsinfo, afvalshop, tips, diftar, balances, over, takepicture, notifications, logout, close
    }
	
	/**
	 * Must run right after startActivity/finish so that the fade animations apply to this
	 * transition.
	 */
	private void runFadeOutAnimation(){   
   	 	 overridePendingTransition(R.anim.fadein, R.anim.fadeout);    
	}
    
    /**
     * Shifts each absolutely positioned view left by half the difference between 1280 dp and the
     * screen width. Example: a 1080 px screen at density 3 is 360 dp wide, so margin =
     * (1280-360)/2 = 460 dp = 1380 px. Each call subtracts again, so the method must run only once
     * per layout; onCreate calls it a single time.
     */
    public void fixPositioning() {
    	
    	//getting the density of this screen
    	DisplayMetrics metrics = new DisplayMetrics();
    	// The display metrics give both the pixel width and the density used to convert between px
    	// and dp.
    	getWindowManager().getDefaultDisplay().getMetrics(metrics);
    	
    	//get pixels width
    	int pixels = (int) (metrics.widthPixels / metrics.density);
    	
    	
		// Integer division drops the half unit. A screen wider than 1280 dp gives a negative
		// margin, which moves the views right instead.
		int margin = ((1280 - pixels) / 2);
		
		// Converts back to pixels, because AbsoluteLayout coordinates are in px.
		margin = (int) (((float)margin)*metrics.density);
    	
		DrawerLayout mainLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		mainLayout.setBackgroundDrawable(gc.background);
		
		ImageView overlay = (ImageView)findViewById(R.id.mapOverlay);
		AbsoluteLayout.LayoutParams overlayLay = (AbsoluteLayout.LayoutParams)overlay.getLayoutParams();
		overlayLay.x-= margin;
		// Every positioned view is also raised by 10 units from AfvalParser.intToDip. The
		// separator line further down is the exception and only moves horizontally.
		overlayLay.y-=AfvalParser.intToDip(getApplicationContext(), 10);
		overlay.setLayoutParams(overlayLay);
		
		// The overlay is still repositioned before it is hidden, so turning it back on does not
		// need a second layout pass.
		if(!showOverlay){
			overlay.setVisibility(View.GONE);
		}
				
		ImageView imageLogo = (ImageView)findViewById(R.id.imageView3);
		AbsoluteLayout.LayoutParams imageLogoLay = (AbsoluteLayout.LayoutParams)imageLogo.getLayoutParams();
		imageLogoLay.x-= margin;
		imageLogoLay.y-=AfvalParser.intToDip(getApplicationContext(), 10);
		imageLogo.setLayoutParams(imageLogoLay);
		
		ImageView imageBackground = (ImageView)findViewById(R.id.imageView4);
		AbsoluteLayout.LayoutParams imageBckLay = (AbsoluteLayout.LayoutParams)imageBackground.getLayoutParams();
		imageBckLay.x-= margin;
		imageBckLay.y-=AfvalParser.intToDip(getApplicationContext(), 10);
		imageBackground.setLayoutParams(imageBckLay);
		
		WebView webView = (WebView)findViewById(R.id.webView1); 
		AbsoluteLayout.LayoutParams webLay =(AbsoluteLayout.LayoutParams)webView.getLayoutParams();
		webLay.x-=margin;
		webLay.y-=AfvalParser.intToDip(getApplicationContext(), 10);
		webView.setLayoutParams(webLay);
		
		FragmentManager myFM = getSupportFragmentManager();
		SupportMapFragment myMAPF = (SupportMapFragment) myFM.findFragmentById(R.id.mapview);
		// Needs the map fragment to be declared in the stookwijzer layout; its view exists once
		// setContentView has run.
		AbsoluteLayout.LayoutParams mapLay = (AbsoluteLayout.LayoutParams)myMAPF.getView().getLayoutParams();
		mapLay.x -= margin;
		mapLay.y -= AfvalParser.intToDip(getApplicationContext(), 10);
		myMAPF.getView().setLayoutParams(mapLay);
		
		TextView routeText = (TextView)findViewById(R.id.textView1);
		AbsoluteLayout.LayoutParams tvLay = (AbsoluteLayout.LayoutParams) routeText.getLayoutParams();
		tvLay.x -= margin;
		tvLay.y -= AfvalParser.intToDip(getApplicationContext(), 10);
		routeText.setLayoutParams(tvLay);
		routeText.setText(Translate.getTranslation(this,"QUESTIONS"));
		
		TextView headphoneText = (TextView)findViewById(R.id.mapOverlayText);
		AbsoluteLayout.LayoutParams hpLay = (AbsoluteLayout.LayoutParams) headphoneText.getLayoutParams();
		hpLay.x -= margin;
		hpLay.y -= AfvalParser.intToDip(getApplicationContext(), 10);
		headphoneText.setLayoutParams(hpLay);
		
		headphoneText.setText(Translate.getTranslation(this,"MAPLABEL"));
		if(!showOverlay){
			headphoneText.setVisibility(View.GONE);
		}
		// Applied after setText. The font comes from gc, so gc must be assigned before this method
		// runs.
		AfvalParser.setLayoutFont(gc.fontNormal, headphoneText);
		
		TextView overTitle = (TextView)findViewById(R.id.overTitle);
		AbsoluteLayout.LayoutParams overTitleLay = (AbsoluteLayout.LayoutParams) overTitle.getLayoutParams();
		overTitleLay.x -= margin;
		overTitleLay.y -= AfvalParser.intToDip(getApplicationContext(), 10);
		overTitle.setLayoutParams(overTitleLay);
		overTitle.setText(Translate.getTranslation(this,"STOOKWIJZER"));
		
		View view1 = findViewById(R.id.view1);
		AbsoluteLayout.LayoutParams v1Lay = (AbsoluteLayout.LayoutParams) view1.getLayoutParams();
		v1Lay.x -= margin;
		v1Lay.y -= AfvalParser.intToDip(getApplicationContext(), 10);
		view1.setLayoutParams(v1Lay);
		// customizationColor must be a string that Color.parseColor accepts; otherwise parseColor
		// throws IllegalArgumentException.
		view1.setBackgroundColor(Color.parseColor(gc.customizationColor));
		
		View line = findViewById(R.id.line1);
		AbsoluteLayout.LayoutParams linLay = (AbsoluteLayout.LayoutParams) line.getLayoutParams();
		linLay.x -= margin;
		// Only x is adjusted for the separator line; it keeps its vertical position.
		line.setLayoutParams(linLay);
		line.setBackgroundColor(Color.parseColor(gc.customizationColor));
		
		TextView routeLabel = (TextView)findViewById(R.id.lki_index);
		// This label text is later extended by the level task, which appends the level value to
		// it.
		routeLabel.setText(Translate.getTranslation(this,"STOOKWIJZER_INDEX"));
		
		// Only the labels and style are set here. The checked state comes from preferences in
		// onCreate, and the behaviour is attached by addListenerOnToggleButton.
		ToggleButton toggleButton1 = (ToggleButton) findViewById(R.id.toggleButton1);			
		toggleButton1.setTextOn(Translate.getTranslation(this,"ON"));
		toggleButton1.setTextOff(Translate.getTranslation(this,"OFF"));
		toggleButton1.setBackgroundDrawable(gc.drawableButtonPhoto);
		toggleButton1.setTextColor(gc.clsToggle2);
		
		
		
		TextView textViewTitle =  (TextView) findViewById(R.id.textViewTitle);		
		textViewTitle.setText(Translate.getTranslation(this,"STOOKWIJZER_NOTIFICATIONS"));
				
		TextView  dateLabel = (TextView)findViewById(R.id.date_label);
		dateLabel.setText(Translate.getTranslation(this,"STOOKWIJZER_DATETIME_LABEL"));
		        
    	
			
	}
    
    /**
     * Uses the no_anim resource for both directions, so screen switches from the menu happen
     * without a visible transition.
     */
    private void runAnimation(){   
      	 
      	 overridePendingTransition(R.anim.no_anim, R.anim.no_anim);    

  	}
    
    /**
     * Inflates the tablet menu and localises it. getItem(0) gets the settings icon, so the menu
     * resource must list that item first.
     */
    @Override
	public boolean onCreateOptionsMenu(Menu menu) {

		//Menu inflate
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menutablet, menu);
        
        // The icon comes from gc, so gc must already be set, which onCreate does before the menu
        // is created.
        menu.getItem(0).setIcon(gc.abSettings);
        // Now let's add some text
        menu.findItem(R.id.action_faq).setTitle(Translate.getTranslation(this,"FAQ_WEB"));
        menu.findItem(R.id.menu_settings).setTitle(Translate.getTranslation(this,"B_SETTINGS_POPUP"));
        
		return true;
	}
     
    /* The click listener for ListView in the navigation drawer */
    private class DrawerItemClickListener implements ListView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        	if(position != 0){
        		selectItem(position);
        	}
        }
    }
    
    /**
     * Gives the drawer toggle first claim on the item, so the home button opens and closes the
     * drawer. Settings and FAQ each start a new activity and finish this one; other items go to
     * the superclass.
     */
    @Override
 	public boolean onOptionsItemSelected(MenuItem item) {
    	
    	boolean childResponse = false;
		
	    //Handle action bar item clicks here.
 		
 		if (mDrawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
 		
        int id = item.getItemId();
               
        switch (id){
            case R.id.menu_settings:
                Log.i("ActionBar",  "Settings!");
                childResponse = true;
                
                // The settings item opens TabNotifications, finishes this screen, and switches
                // without animation.
                Intent newActivity12= new Intent(TabStookwijzer.this,TabNotifications.class); 
          	 	startActivity(newActivity12);	
          	 	thisActivity.finish();
          	 	runAnimation();
                                 
                break;
                
            case R.id.action_faq:
                childResponse = true;
                
                // The FAQ item starts a new TabStookwijzer and finishes the current instance.
                Intent newActivity2 = new Intent(TabStookwijzer.this,TabStookwijzer.class); 
          	 	startActivity(newActivity2);	
          	 	thisActivity.finish();
          	 	runAnimation();
                
                break;

            default:
                return super.onOptionsItemSelected(item);
		}
 		 	 		
 		return childResponse;
 	
 	}
    
  //------------------new menu 
	private void selectItem(int position) {
        int counter = 1;
        
        String view = "";
        
        for (String i : menuItems) {
        	if(counter == position){
        		view = i;
        		break;
        	}
        	counter++;
        }
        
        // Locate Position
    	switch (ViewNames.valueOf(view)) {
		// Nearly every case starts its target with FLAG_ACTIVITY_CLEAR_TOP, finishes this activity
		// and switches without animation.
		case home:
			 Intent newActivity14 = new Intent(thisActivity,TabMain.class); 
        	 newActivity14.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        	 thisActivity.startActivity(newActivity14);	
        	 thisActivity.finish();
        	 runAnimation();
			break;
		// TabUwAfval is opened in several modes. Each mode is chosen by a string flag set to "1"
		// plus a WasteType extra ("" here, "-1" for the separation info case).
		case diftar:
			Intent newActivity15= new Intent(thisActivity,TabUwAfval.class); 
			Bundle extras6 = new Bundle();
			extras6.putString("DiftarFlag", "1");
			extras6.putString("WasteType", "");
			newActivity15.putExtras(extras6);
		 	newActivity15.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		 	thisActivity.startActivity(newActivity15);	
		 	thisActivity.finish();
		 	runAnimation();
			break;
		case uwafval:
			 Intent newActivity2= new Intent(thisActivity,TabUwAfval.class); 
			 newActivity2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        	 thisActivity.startActivity(newActivity2);	
        	 thisActivity.finish();
        	 runAnimation();
			break;
		case afvalabc:
			Intent newActivity3 = new Intent(thisActivity,TabUwAfval.class); 
			Bundle extras = new Bundle();
			extras.putString("AfvalAbcFlag", "1");
			extras.putString("WasteType", "");
			newActivity3.putExtras(extras);
			newActivity3.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        	thisActivity.startActivity(newActivity3);	
        	thisActivity.finish();
        	runAnimation();
			break;
		case scheidingsinfo:	
			Intent newActivity4 = new Intent(thisActivity,TabUwAfval.class); 
			Bundle extras2 = new Bundle();
			extras2.putString("ScheidingsinfoFlag", "1");
			extras2.putString("WasteType", "-1");
			newActivity4.putExtras(extras2);
			newActivity4.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			thisActivity.startActivity(newActivity4);	
			thisActivity.finish();
			runAnimation();
			break;
		case balances:
			Intent newActivity5 = new Intent(thisActivity,TabUwAfval.class); 
			Bundle extras3 = new Bundle();
			extras3.putString("BalancesFlag", "1");
			extras3.putString("WasteType", "");
			newActivity5.putExtras(extras3);
			newActivity5.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			thisActivity.startActivity(newActivity5);	
			thisActivity.finish();
			runAnimation();
			break;
		case stookwijzer:
			Intent newActivity6= new Intent(thisActivity,TabStookwijzer.class); 
			newActivity6.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			thisActivity.startActivity(newActivity6);	
			thisActivity.finish();
			runAnimation();
			break;
		case stookalert:
			Intent alert = new Intent(thisActivity, TabStookalert.class);
			alert.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			thisActivity.startActivity(alert);
			thisActivity.finish();
			runAnimation();
			break;
		case uwgemeente:
			Intent newActivity7 = new Intent(thisActivity,TabUwGemeente.class); 
			newActivity7.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			thisActivity.startActivity(newActivity7);	
			thisActivity.finish();
			runAnimation();
			break;
		case lastmessages:
			Intent newActivity8 = new Intent(thisActivity,TabLastMessages.class); 
			newActivity8.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			thisActivity.startActivity(newActivity8);	
			thisActivity.finish();
			runAnimation();
			break;
		case afvalshop:
			Intent newActivity83 = new Intent(thisActivity,TabAfvalShop.class);
			newActivity83.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			thisActivity.startActivity(newActivity83);
			thisActivity.finish();
			runAnimation();
			break;
		case news:
			Intent newActivity9 = new Intent(thisActivity,TabNews.class); 
			newActivity9.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			thisActivity.startActivity(newActivity9);	
			thisActivity.finish();
			runAnimation();
			break;
		case tips:
			Intent newActivity10= new Intent(thisActivity,TabTips.class); 
			newActivity10.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			thisActivity.startActivity(newActivity10);	
			thisActivity.finish();
			runAnimation();
			break;
		case over:
			Intent newActivity11= new Intent(thisActivity,TabStookwijzer.class); 
			newActivity11.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			thisActivity.startActivity(newActivity11);	
			thisActivity.finish();
			runAnimation();
			break;
		case takepicture:
			Intent newActivity13= new Intent(thisActivity,TabTakePicture.class); 
			newActivity13.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			thisActivity.startActivity(newActivity13);	
			thisActivity.finish();
			runAnimation();
			break;
		case notifications:
			Intent newActivity12= new Intent(thisActivity,TabNotifications.class); 
			newActivity12.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			thisActivity.startActivity(newActivity12);	
			thisActivity.finish();
			runAnimation();
			break;
		case logout:
			// Logout uses the municipality name from jo and does not finish this activity itself.
			new HttpSpul(Translate.getTranslation(this, "globalnew")).performLogout(this, jo.getData().getInfo().getGemeenteName());
			break;
		case close:
			// System.exit ends the process, so the highlight and drawer-close steps after the
			// switch never run for this case.
			finish();
			System.exit(0);
			break;
		}

        // Highlight the selected item and close the drawer
        mDrawerList.setItemChecked(position, true);
        mDrawerLayout.closeDrawer(mDrawerList);
    }
	
	
	 /**
	  * Keeps mTitle in sync with the action bar title. getSupportActionBar() must be non-null,
	  * which requires a theme that provides an action bar.
	  */
	 @Override
	 public void setTitle(CharSequence title) {
	        mTitle = title;
	        getSupportActionBar().setTitle(mTitle);
	 }
	 
	 /**
	  * Maps a menu name to the key passed to Translate.getTranslation for the drawer label.
	  * Example: "over" gives "FAQ" and "logout" gives "CHANGE_POSTCODE".
	  */
	 public String toLangKey(String menuName){
		 switch(ViewNames.valueOf(menuName)){
			case home:
				return "HOME";
			case diftar:
				return "DIFTAR";
			case uwafval:
				return "WASTE";
			case afvalabc:
				return "AFVAL_ABC";
			case scheidingsinfo:
				return "INFORMATION_TITLE";
			case balances:
				return "BALANCES";
			case stookwijzer:
				return "STOOKWIJZER";
			case uwgemeente:
				return "COMMUNITY";
			case lastmessages:
				return "PUSH_TITLE";
			case afvalshop:
				return "AFVALSHOP_TITLE";
			case news:
				return "NEWS";
			case tips:
				return "TIPS_HOME";
			case over:
				return "FAQ";
			case takepicture:
				return "REPORT_GARBAGE_TITLE";
			case notifications:
				return "SETTINGS";
			case logout:
				return "CHANGE_POSTCODE";
			case close:
				return "CLOSE";
            case stookalert:
                return "STOOKALERT";
		}
		 
		 // Every enum constant has a case above, so this return is reached only to satisfy the
		 // compiler.
		 return "";
	 }
	
    /**
     * The toggle's hamburger/arrow state is synced only after the restore step, so the icon
     * matches whether the drawer is open.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Sync the toggle state after onRestoreInstanceState has occurred.
        mDrawerToggle.syncState();
    }

    /**
     * Forwards configuration changes so the drawer toggle can refresh its indicator.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mDrawerToggle.onConfigurationChanged(newConfig);
    }
   //---------------------------
    
    @Override
  	public void onResume() {
    	 super.onResume();
    	 
    	 settings = getSharedPreferences("httpcontent",MODE_PRIVATE);
 		SharedPreferences.Editor editor = settings.edit();
 		editor.putBoolean("foreground", true);
 		editor.commit();
    	 
    	 gc = ((GlobalClass)getApplication());
    	 gc.alertContext = this;
  	}
  	
  	@Override
  	public void onPause() {
  		 settings = getSharedPreferences("httpcontent",MODE_PRIVATE);
  		 SharedPreferences.Editor editor = settings.edit();
  		 editor.putBoolean("foreground", false);
  		 editor.commit();
  		 
    	 gc = ((GlobalClass)getApplication());
    	 gc.alertContext = null;

    	 super.onPause();
  	}
  	
  	/**
  	 * Sets "fromBack" and returns to TabMain with a fade. The back stack is not used, since this
  	 * screen is finished.
  	 */
  	@Override
  	 public void onBackPressed() {
     	
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("fromBack", true);
        editor.commit();
    	
		Intent newActivity = new Intent(TabStookwijzer.this,TabMain.class); 	 
		startActivity(newActivity);
		finish();
		runFadeOutAnimation();
    	
     }
  	
  	/**
  	 * Clears killedbyAndroid on a normal destroy. Together with onStop (sets it) and onRestart
  	 * (clears it), the flag stays true only if the screen was stopped and the process ended
  	 * without a restart or destroy.
  	 */
  	@Override
  	public void onDestroy() {
  	    super.onDestroy();
  	    
	   	settings = getSharedPreferences("httpcontent", MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("killedbyAndroid", false);
		editor.commit();
  	}
    
    /**
     * Sets the flag that onCreate checks. If the process dies while stopped, the next onCreate
     * sees true and redirects to DeviceSelector.
     */
    @Override
  	public void onStop() {
  	    super.onStop();
  	    
    	settings = getSharedPreferences("httpcontent", MODE_PRIVATE);
 		SharedPreferences.Editor editor = settings.edit();
 		editor.putBoolean("killedbyAndroid", true);
 		editor.commit();
  	}
    
    /**
     * A stopped screen that comes back normally clears the flag again.
     */
    @Override
  	public void onRestart() {
  	    super.onRestart();
  	    
    	settings = getSharedPreferences("httpcontent", MODE_PRIVATE);
  		SharedPreferences.Editor editor = settings.edit();
  		editor.putBoolean("killedbyAndroid", false);
  		editor.commit();
  	}
    
    /**
     * Found in onCreate; selectItem uses it to check the selected row and to close the drawer.
     */
    ListView mDrawerList;
    /**
     * Parsed from the "menuNames" JSON preference; each element is compared with the ViewNames
     * constants.
     */
    ArrayList<String> menuItems;
    
    /**
     * Request code 1 matches the location request made from the map click. If the user cancels,
     * the arrays are empty and nothing happens. If permission is granted, the full map opens with
     * this class's simple name as the "activity" extra.
     */
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 1: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {                	
                	Intent newActivity = new Intent(parentActivity,MapViewActivity.class); 					
					newActivity.putExtra("activity", parentActivity.getClass().getSimpleName());
					parentActivity.startActivity(newActivity);	                	 	
                	parentActivity.finish();
                }
            }            
            default:{}
        }
    }
    
    /**
     * Either redirects at once (killed-by-Android case) or builds the whole screen. The order
     * inside the else branch matters: ctx before the level task is created, and showOverlay and gc
     * before fixPositioning.
     */
    @Override
	public void onCreate(Bundle savedInstanceState) {
        //reclaim prefs since they probably were lost upon phone call/screen lock
    	super.onCreate(savedInstanceState);
    	
		// The preferences are read again here instead of being kept in memory.
		settings = getSharedPreferences("httpcontent",MODE_PRIVATE);
		
		//if killed by Android
		Boolean killedByAndroid = settings.getBoolean("killedbyAndroid", false);
		
		// The flag is cleared before redirecting, so the next launch is not redirected again.
		if(killedByAndroid){			
			SharedPreferences.Editor editor = settings.edit();
			editor.putBoolean("killedbyAndroid", false);
			editor.commit();
			
			Intent newActivity = new Intent(TabStookwijzer.this,DeviceSelector.class); 
			startActivity(newActivity);
			finish();
		} else {
    	// Everything after this point assumes gc.jo has already been loaded by an earlier screen.
    	gc = ((GlobalClass)this.getApplication());  
    	parentActivity = this;
    	
    	//set the view
		setContentView(R.layout.stookwijzer);
		mHandler = new Handler() {
        };
    	
    	// StookwijzerGetLkiLevel reads ctx in a field initializer, so ctx must be set before that
    	// task is constructed below.
    	ctx = this;
        
    	this.jo = gc.jo;   	
    	
    	// Defaults to true when the preference has never been written.
    	showOverlay = settings.getBoolean("showmapoverlay", true);
		
		// Color statusBar with given color
		AfvalParser.setStatusBarColor(thisActivity, gc);
		
		//DRAWER///
		
		dataList = new ArrayList<DrawerItem>();
        mTitle = mDrawerTitle = getTitle();
               
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
                
        // Locate the ListView in activity XML
        mDrawerList = (ListView) findViewById(R.id.left_drawer);
        
        String list =settings.getString("menuList", "");
        
        // Gson turns the JSON array into a raw ArrayList; JSON strings come back as String
        // elements, which the loops below rely on.
        menuItems = new GsonBuilder().create().fromJson(settings.getString("menuNames", ""), ArrayList.class);
      
        // Index of the entry for this screen in dataList. Example: names
        // ["home","news","stookwijzer"] give the header plus three rows, and mylActive = 3.
        int mylActive = 0;
     
        //add user info at first position
        dataList.add(new DrawerItem(settings.getString("streetDrawer", ""),settings.getString("postcodeDrawer", ""),R.drawable.menu_select));
        // Starts at 1 to skip the header row, so counter1 equals the dataList index of each added
        // row.
        int counter1 = 1;
    	for (String xx : menuItems) {           		
    		
    		if(xx.equals("stookwijzer")){
    			// Only the entry for this screen gets the dot icon; all others get the plain
    			// select icon.
    			dataList.add(new DrawerItem(Translate.getTranslation(this, toLangKey(xx)),R.drawable.menu_select_dot));
    			mylActive= counter1;
    		}else{
    			dataList.add(new DrawerItem(Translate.getTranslation(this, toLangKey(xx)),R.drawable.menu_select));
    		}
    			counter1++;
    	}
              
        
        // Turning the home button on is what lets the drawer toggle respond through
        // onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        
        //add access to our style options
        setTitle(gc.ActionBarTitle);
                                     
        // Pass results to the drawer adapter
        adapter = new CustomDrawerAdapter(this, R.layout.custom_drawer_item, dataList, mylActive);
       
        // Set the adapter to the ListView
        mDrawerList.setAdapter(adapter);
        
        // Capture button clicks on side menu
 		mDrawerList.setOnItemClickListener(new DrawerItemClickListener());
        
        //setup toggle to display our drawer correctly and animate it
        mDrawerToggle = new ActionBarDrawerToggle(
                this,                  
                mDrawerLayout,         
                R.string.drawer_open,  
                R.string.drawer_close  
                ) {

            /** Called when a drawer has settled in a completely closed state. */
            public void onDrawerClosed(View view) {
                // Both callbacks rebuild the options menu when the drawer settles open or closed.
                supportInvalidateOptionsMenu();
            }

            /** Called when a drawer has settled in a completely open state. */
            public void onDrawerOpened(View drawerView) {
                supportInvalidateOptionsMenu();
            }
        };
        mDrawerLayout.setDrawerListener(mDrawerToggle);    
        
        //////POSITIONING/////

        fixPositioning();
		        
        //setting colors
        findViewById(R.id.underline).setBackgroundColor(Color.parseColor(gc.customizationColor));
        
        //PASTE THE CONTENT TEXT IN MEER WETEN
        TextView disclaimer = (TextView)findViewById(R.id.textView1);
        // disclaimer is the same textView1 that fixPositioning positioned and filled.
        AfvalParser.setLayoutFont(gc.robotoMed, disclaimer);
        
        // The HTML body for the WebView comes from the meerweten data in jo and may be null.
        String content = jo.getData().getMeerweten().getData();
        
        WebView contentWV = (WebView)findViewById(R.id.webView1);
        contentWV.getSettings().setJavaScriptEnabled(true);
        
        //send content to webview
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
			contentWV.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
			
			//set textview as content description
			disclaimer.setFocusable(true);
			disclaimer.setFocusableInTouchMode(true);
			disclaimer.setContentDescription(content == null ? "" : content.replaceAll("\\<.*?\\>", ""));
        }
        
        
        String openTag = "";
        
        // The style block only sets body text to a Roboto font loaded from the app assets. It is
        // added only when there is content.
        if(content != null && !content.equals("")){
			openTag =  "<style type=\"text/css\"> @font-face { font-family: Roboto-Regular; src: url(\"file:///android_asset/fonts/Roboto-Regular.ttf\")}" +
			"body {font-family: Roboto-Regular;}" +
			"</style>";
        }

		// The MIME string declares UTF-8, so the encoding argument is left null.
		contentWV.loadData(openTag + content, "text/html; charset=UTF-8", null);
        
        //MAP
        if(gc.playServices && gc.openGLOk){
        
        	FragmentManager myFM1 = getSupportFragmentManager();
	        SupportMapFragment myMAPF = (SupportMapFragment) myFM1.findFragmentById(R.id.mapview);	
	        ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.mapview)).getMapAsync(new OnMapReadyCallback() {
				
				@Override
				public void onMapReady(GoogleMap googleMap) {
					// Runs on the main thread once the map is ready; every map setup step below
					// depends on this instance.
					mv = googleMap;
					
			    	mv.setMapType(GoogleMap.MAP_TYPE_NORMAL);
			    	mv.getUiSettings().setZoomControlsEnabled(false);
			    		    	
			    	mv.setOnMapClickListener( new GoogleMap.OnMapClickListener() {
		    			
		    			@Override
		    			public void onMapClick(LatLng point) {		    				
		    				// Map clicks do nothing unless the user has allowed location use in
		    				// the app's settings.
		    				if(!settings.getBoolean("locationAllowed", false)){
		                		///do nothing
		                	}else{	
		    		    		   int hasPermission = ContextCompat.checkSelfPermission(thisActivity, Manifest.permission.ACCESS_FINE_LOCATION);	
		    		    		   		    		   
		    		    		  //ask for the location permission first, otherwise open the full map
								   if (hasPermission != PackageManager.PERMISSION_GRANTED) {
									   ActivityCompat.requestPermissions(thisActivity,
						                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
						                        1);	  					 
								   }else{
								    Intent newActivity = new Intent(parentActivity,MapViewActivity.class); 					
									newActivity.putExtra("activity", parentActivity.getClass().getSimpleName());
									parentActivity.startActivity(newActivity);	 
									
				                	parentActivity.finish();
								   }
		                	}		
		    			}
		        		
		        	});
			    	
			    	//draw a pinpoint        
			    	Location loc = new Location("Afvalwijzer");
			    	// Empty coordinates fall back to "0", placing the camera and marker at 0,0.
			    	// Non-numeric text makes Double.valueOf throw NumberFormatException.
			    	loc.setLatitude(Double.valueOf(jo.getData().getInfo().getLatitude().equalsIgnoreCase("") ? "0" : jo.getData().getInfo().getLatitude()));
			    	loc.setLongitude(Double.valueOf(jo.getData().getInfo().getLongitude().equalsIgnoreCase("") ? "0" : jo.getData().getInfo().getLongitude()));

				    // Zoom to the address
			    	mv.animateCamera(CameraUpdateFactory.newLatLngZoom( new LatLng(loc.getLatitude(), loc.getLongitude()), 12.0f));	    	        
				    
				        BitmapDescriptor image = null;
						image = BitmapDescriptorFactory.fromResource(R.drawable.house_icon100);
						String street = jo.getData().getInfo().getStraat();
						String postcode = jo.getData().getInfo().getPostcode();
						String cityResource = jo.getData().getInfo().getPlaats();
						
				        // The marker title shows the postcode in upper case; the snippet shows
				        // "city - street".
				        MarkerOptions opt = new MarkerOptions().position(new LatLng(loc.getLatitude(), loc.getLongitude())).icon(image).title("Postcode: "+postcode.toUpperCase()).snippet(cityResource +" - " +street);
						mv.addMarker(opt);
						
				}    	
	        });
        
        } 
        
        // This value may be replaced later: the toggle tasks set regId from the "regId" preference
        // before posting.
        regId = jo.getData().getInfo().getPushNotificationID();
               
        
        // Fetches the current level with a progress dialog; results and errors are handled in its
        // onPostExecute.
        StookwijzerGetLkiLevel getLkiLevel = new StookwijzerGetLkiLevel();
        getLkiLevel.showLoader = true;
        getLkiLevel.execute();
                
        // The listener is attached before setChecked below, and setChecked does not fire an
        // OnClickListener, so restoring the saved state sends no request.
        addListenerOnToggleButton();
        
        // Only "on", in any letter case, checks the toggle; an empty or missing value leaves it
        // off.
        notifStatus = settings.getString("stook_notif", "");
        
        tb = (ToggleButton) findViewById(R.id.toggleButton1);
        if(notifStatus.equalsIgnoreCase("on")){
 			tb.setChecked(true);
 		}else {
 			tb.setChecked(false);
 		}
        
        AfvalParser.setLayoutFontToggleButton(gc.fontBold, tb);
		}
   }
    
    private Activity ctx;
    private String notifStatus;
    /**
     * Fetches the level in the background and copies it into gc.jo. It then fills the level,
     * title, subtitle, description and date views, or shows the error text in an alert.
     */
    public class StookwijzerGetLkiLevel extends AsyncTask<String, String, String> {

	    /**
	     * Evaluated when the task is constructed, so the outer ctx must already be non-null.
	     */
	    private String uri = Translate.getTranslation(ctx, "globalnew");
	    private String params = "";
	    Stookwijzer response;
	    boolean showLoader;
		

	    /**
	     * Any failure, including a network error, a non-2xx status (BasicResponseHandler throws)
	     * or unparsable JSON, is turned into a response with "NOK" and the exception message.
	     */
	    private void Request(String params) {
	        try {
	            HttpClient client = new DefaultHttpClient();
	            HttpGet get = new HttpGet(this.uri + "&" + params);
	            String stringResponse = client.execute(get, new BasicResponseHandler());
	            
		        Gson gson = new Gson(); 		        
		
		        this.response = gson.fromJson(stringResponse, Stookwijzer.class);
	        } catch (Exception e) {
	            this.response = new Stookwijzer();
	            this.response.setResponse("NOK");
	            this.response.setError(e.getMessage());
	        }
	    }
	    
	    /**
	     * Already on the UI thread here, so runOnUiThread runs the loader at once and pd exists
	     * before doInBackground starts.
	     */
	    @Override
	    protected void onPreExecute(){
	    	 super.onPreExecute();
	    	 if(showLoader){
	    		 thisActivity.runOnUiThread(showDialogLoader);    
	    	 }
	    }

	    @Override
	    protected String doInBackground(String... aurl) {

	        // Builds the query from the customer and data ids in gc.jo; Request appends it to the
	        // base URL after "&".
	        this.params = "method=stookgetlevel"+ "&&customerID="+ gc.jo.getData().getInfo().getCustomerID() 
	        																  + "&afvalDataId=" + gc.jo.getData().getInfo().getAfvalDataId()
	        																  + "&isApp=1";
	        this.Request(this.params);
	        // The result is passed through the response field, not the return value.
	        return null;
	    }

	    @Override
	    protected void onPostExecute(String unused) {
	        super.onPostExecute(unused);
	        
	        if(showLoader){
	        	// Uses the dialog created in onPreExecute under the same showLoader condition.
	        	pd.dismiss();
	        }
	        
	        //no dialog here, just a message
	        try{
	        	
	        	// Stores the data in gc.jo first, so other screens reading the stook info see the
	        	// fresh values.
	        	if(response.getResponse().equalsIgnoreCase("OK")){
	        		//add to global variable
	        		gc.jo.getData().getInfo().getStook_info().setData(response.getData());
	        		Log.d("STOOKWIJZER", "Get lki level - onPostExecute OK");
		        	
	        		TextView index = (TextView) findViewById(R.id.lki_index);
		        	TextView title = (TextView) findViewById(R.id.lki_title);
		        	TextView subtitle = (TextView) findViewById(R.id.lki_subtitle);
		        	TextView description = (TextView) findViewById(R.id.lki_description);
		        	TextView date_label = (TextView) findViewById(R.id.date_text);
		        	
		        	String lv = gc.jo.getData().getInfo().getStook_info().getData().getLevel();
		        	
	        		// Appends to the translated label set in fixPositioning. Example: level "7"
	        		// gives label + " 7 (7/11)".
	        		index.append(" " + lv + " (" + lv + "/11)");
	        		title.setText(gc.jo.getData().getInfo().getStook_info().getData().getTitle());
	        		subtitle.setText(gc.jo.getData().getInfo().getStook_info().getData().getSubtitle());
	        		description.setText(gc.jo.getData().getInfo().getStook_info().getData().getDescription());
	        		date_label.setText(gc.jo.getData().getInfo().getStook_info().getData().getLevel_dt());
	        		
	        	}else{	        		

					ShowAsyncAlert(response.getError());
	        	}
		        	
	        }catch(Exception e){
				ShowAsyncAlert(response.getError());
	        }
	                
	    }
	}	       
    
    /**
     * onClick runs after the toggle has already flipped, so tb.isChecked() is the state the user
     * asked for. Each failed check flips it back and shows an alert. Only when all checks pass
     * does a task send the new state, and the task reverts the toggle if the server does not
     * answer OK.
     */
    public void addListenerOnToggleButton() {
 		tb = (ToggleButton) findViewById(R.id.toggleButton1);
 		tb.setOnClickListener(new View.OnClickListener() {
 	    public void onClick(View v) {
 	    	//get fresh preferences
 	    	settings = getSharedPreferences("httpcontent",MODE_PRIVATE);
 	    	SharedPreferences.Editor editor = settings.edit();
 	    	

 	       //check whether the app may show notifications at all
 	    	boolean enabled = NotificationManagerCompat.from(thisActivity).areNotificationsEnabled();
 	    	 
 	    	 if(!enabled){
 	    		 //notifications are disabled for this app, so undo the toggle
 	    		 if (tb.isChecked()) { 
 	    	    		tb.setChecked(false);
	   	    		}else {
	   			     tb.setChecked(true);
	   	    		}
 	    		 ShowAsyncAlert(Translate.getTranslation(ctx, "ERROR_NOTIFICATIONS_NO_ENABLED_TEXT"));
 	    	 }else{
 	    	 
	 	       // checkCon only reports whether an active network exists;
	 	       // checkWebserviceConnectivity then checks the service itself.
	 	       if(!checkCon(ctx)){
				   //there is no wifi or gsm, not able to setting the session
		    		if (tb.isChecked()) { 
						tb.setChecked(false);
		    		}else {
		 			     tb.setChecked(true);
		    		}
			    	
		    		ShowAsyncAlert(Translate.getTranslation(ctx, "ERROR_NO_CONNECTION_TEXT"));
		       }else{
		    	   
		    	   if(checkWebserviceConnectivity()){
				        	  if (tb.isChecked()) {   										     									     
				        			// Reuses the progress dialog created by the level task's
				        			// loader.
				        			pd.show();
				        						        			
				        			mEnableNotificationsTask = new AsyncTask<Void, Void, String>() {
				                        @Override
				                        protected String doInBackground(Void... params) {
				                       
				                        	String success = "NOK";
				                        	
				                        	// The id is read from preferences on each attempt.
				                        	// Without one, a token registration is requested
				                        	// instead and the result stays "NOK", so onPostExecute
				                        	// rolls the toggle back.
				                        	regId = settings.getString("regId", "");
				                        	
				                        	// Check if the device has a registration id
				                            if (!regId.isEmpty()) {
				                            	// Send the push state to the server
				                            	success = setPushNotifications(true);
				                                
				                            } else {
				                            	
				                            	try{
				                            		HttpSpul.registerDeviceToken(thisActivity.getApplicationContext());					                            		
				                            	}catch(Exception e){
				                            		success = "NOK";
				                            	}				                            	
				                            }				            		    	
				                        	
				                            return success;
				        	            }
				
				        	            @Override
				        	            protected void onPostExecute(String status) {
				        	            	// The server answer must equal "OK" (any case) for the
				        	            	// new state to be saved.
				        	            	if(status.equalsIgnoreCase("OK")){
				        	            		SharedPreferences.Editor editor = settings.edit();						
				        	            		editor.putString("stook_notif", "on");
				        	            		editor.commit();
				        	            		
				        	            	}else{
				        	            		//saving fails for some reason, restore to previous state
												SharedPreferences.Editor editor = settings.edit();
				        	            		// The toggle is checked in this path, so reverting
				        	            		// sets it off and saves "off" to match.
				        	            		if (tb.isChecked()) { 
				        							tb.setChecked(false);
				        							editor.putString("stook_notif", "off");
				        	    		    	}else {
				        	    			     tb.setChecked(true);
				        	    			     editor.putString("stook_notif", "on");
				        	    		    	}
				        	            		
				        	            		editor.commit();
				        	            		ShowAsyncAlert(Translate.getTranslation(ctx, "ERROR_SAVING_REMINDERS_TEXT"));
				        	            	}	            	
				        	            	
				        	            	if (pd != null) {
				        		    			pd.dismiss();
				        		    		}

				        	            	// Cleared so the field is non-null only while a
				        	            	// request is running.
				        	            	mEnableNotificationsTask = null;
				        	            }
				        	        };
				        	        
				        	        // Run the task
				        	        mEnableNotificationsTask.execute((Void) null, (Void) null, (Void) null);
				        	                                        		
				                } else {
				                        //Ask the user for confirmation
				                         AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(thisActivity);

				     		  		 
				     		  	 // Turning off needs confirmation. The dialog cannot be dismissed
				     		  	 // without choosing, and Cancel puts the toggle back to on.
				     		  	 alertDialogBuilder.setCancelable(false).setTitle(thisActivity.getApplicationContext().getString(R.string.ALERT))
				     		  	 					.setMessage(thisActivity.getApplicationContext().getString(R.string.NOTIF_OFF_WARNING_MSG))
				     		  	 					.setNegativeButton(thisActivity.getApplicationContext().getString(R.string.B_CANCEL), new DialogInterface.OnClickListener() 
				     		  	 	{
				     		  	 			public void onClick(DialogInterface dialog,int id)
				     		  	 			{
				 									dialog.cancel();
				 									tb.setChecked(true);
				     		  	 			}
				     		  	 	})
				     		  	 	.setPositiveButton(thisActivity.getApplicationContext().getString(R.string.B_CONFIRM), new DialogInterface.OnClickListener() 
				     		  	 			{
				 							public void onClick(DialogInterface dialog,int id) {
				 									dialog.cancel();

				 			        			// After confirmation the same flow runs with false;
				 			        			// the background steps match the enable path.
				 			        			pd.show();				 		        						        			
				 					        			mDisableNotificationsTask = new AsyncTask<Void, Void, String>() {
				 				                        @Override
				 				                        protected String doInBackground(Void... params) {
				 				                       
				 				                        	String success = "NOK";
				 				                        	
				 				                        	regId = settings.getString("regId", "");
				 				                        	
				 				                        	// Check if the device has a registration id
				 				                            if (!regId.isEmpty()) {
				 				                            	// Send the push state to the server
				 				                            	success = setPushNotifications(false);
				 				                                
				 				                            } else {
				 				                            	
				 				                            	try{
				 				                            		HttpSpul.registerDeviceToken(thisActivity.getApplicationContext());					                            		
				 				                            	}catch(Exception e){
				 				                            		success = "NOK";
				 				                            	}				                            	
				 				                            }				            		    	
				 				                        	
				 				                            return success;
				 				        	            }
				 				
				 				        	            @Override
				 				        	            protected void onPostExecute(String status) {
				 				        	            	
				 				        	            	// Success saves "off", matching the unchecked
				 				        	            	// toggle.
				 				        	            	if(status.equalsIgnoreCase("OK")){
				 				        	            		SharedPreferences.Editor editor = settings.edit();						
				 				        	            		editor.putString("stook_notif", "off");
				 				        	            		editor.commit();	
				 				        	            	
				 				        	            	}else{
				 				        	            		//saving fails for some reason, restore to previous state
																SharedPreferences.Editor editor = settings.edit();
				 				        	            		// The toggle is unchecked in this path, so reverting
				 				        	            		// sets it on and saves "on".
				 				        	            		if (tb.isChecked()) { 
				 				        							tb.setChecked(false);
				 				        							editor.putString("stook_notif", "off");
				 				        	    		    	}else {
				 				        	    			     tb.setChecked(true);
				 				        	    			     editor.putString("stook_notif", "on");
				 				        	    		    	}
				 				        	            		
				 				        	            		editor.commit();
				 				        	            		
				 				        	            		ShowAsyncAlert(Translate.getTranslation(ctx, "ERROR_SAVING_REMINDERS_TEXT"));			        	            		
				 				        	            		
				 				        	            	}	            	
				 				        	            	
				 				        	            	if (pd != null) {
				 				        		    			pd.dismiss();
				 				        		    		}
				 				        	            	
				 				        	            	mDisableNotificationsTask = null;
				 				        	            }
				 				        	        };
				 				        	        
				 				        	        // Run the task
				 				        	        mDisableNotificationsTask.execute((Void) null, (Void) null, (Void) null);				 				        	        				                                        		
				 					        
				 							}
				 					            });
				     		  	 				AlertDialog alertDialog = alertDialogBuilder.create();
				     		  	 				alertDialog.show();
				                       }
				             }else{
					    		// The service check failed, so the toggle flips back to its
					    		// previous state before the alert.
					    		if (tb.isChecked()) { 
									tb.setChecked(false);
					    		}else {
					 			     tb.setChecked(true);
					    		}
						    	ShowAsyncAlert(Translate.getTranslation(ctx, "ERROR_NO_CONNECTION_WEBSERVICE_TEXT"));
		    		   }			    		    	   
	    	   }
 	   		}
 	    	editor.commit();
 	       }   
 	 
 	});

 	}    	    
    
    /**
     * Posts the alert to the UI thread, so it can be called from background code as well as from
     * click handlers.
     */
    protected void ShowAsyncAlert(final String Message){
 		 thisActivity.runOnUiThread(new Runnable() {
             public void run() {
            	 AlertDialogManager.showAlertDialog(thisActivity, "AfvalWijzer", Message, false);
             }
         });
 	}
                                           
               
    /**
     * Each of these two fields holds its task only while the request runs; onPostExecute sets it
     * back to null.
     */
    AsyncTask<Void, Void, String> mEnableNotificationsTask;
    AsyncTask<Void, Void, String> mDisableNotificationsTask;
    
    /**
     * Each run creates a new dialog that cannot be cancelled and replaces pd, so only the latest
     * instance can be dismissed.
     */
    private Runnable showDialogLoader = new Runnable() {
		public void run() {
			pd = new ProgressDialog(TabStookwijzer.this, R.style.Theme_CustomProgressDialog);   		 
		 	pd.setMessage(Translate.getTranslation(TabStookwijzer.this, "data") );  
		 	pd.setIndeterminate(true);
		 	pd.setCancelable(false);
		 	pd.show();	   		       
		}
	};
	
	/**
	 * Builds the form fields from preferences (langs defaults to "nl") and from the ids in gc.jo,
	 * adds "enable" as on or off, and posts to the base URL with method stookpushnotifications. It
	 * returns the server body, or "NOK" on any exception. It is called only from doInBackground.
	 */
	public String setPushNotifications(Boolean state){
		SharedPreferences settings = getSharedPreferences("httpcontent",MODE_PRIVATE);
    	
		Map<String,String> nameValuePairs = new HashMap<String,String>();

        nameValuePairs.put("entry", "android");
        nameValuePairs.put("appname", "afvalwijzer");
        nameValuePairs.put("device_type", settings.getString("deviceType", ""));
        nameValuePairs.put("device_info", settings.getString("deviceInfo", ""));
        nameValuePairs.put("langs", settings.getString("langs", "nl"));
        nameValuePairs.put("customer_id", gc.jo.getData().getInfo().getCustomerID());
        nameValuePairs.put("afvaldata_id", gc.jo.getData().getInfo().getAfvalDataId());
        nameValuePairs.put("regid", regId);
        
        if(state){
            nameValuePairs.put("enable", "on");
        }else{
            nameValuePairs.put("enable", "off");
        }

		String success = "NOK";
		try {
			success = HttpSpul.postWithResponse(Translate.getTranslation(thisActivity, "globalnew") + "&method=stookpushnotifications", nameValuePairs);
           
    		} catch (Exception e) {
    			success = "NOK";		
    		}
    		   
    		return success;
		}
	
	
	/**
	 * Returns true only when an active network exists that is both connected and available; no
	 * network gives null and false.
	 */
	public boolean checkCon(Context ctx) {
	    ConnectivityManager conms = (ConnectivityManager)ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo info = conms.getActiveNetworkInfo();
	    if(info == null || !info.isConnected() || !info.isAvailable()) {
	        return false;
	    } else {
	        return true;
	    }
	}
	
	/**
	 * Makes a blocking GET to the URL under the "globaltest" key. The result is true only if the
	 * body equals "YES" in any case; errors and non-2xx statuses give false.
	 */
	public boolean checkWebserviceConnectivity() {
		
		boolean status = false;
		
		try {
            HttpClient client = new DefaultHttpClient();
            HttpGet get = new HttpGet(Translate.getTranslation(ctx, "globaltest"));
            String stringResponse = client.execute(get, new BasicResponseHandler());
            
            if(!stringResponse.isEmpty() && stringResponse.equalsIgnoreCase("YES")){
            	status = true;
            }
                              
        } catch (Exception e) {
        	status = false;         
        }
		
		return status;
	}
}
