/*
 * Displays per-waste-type sorting information in a horizontal gallery of icons, with a title and
 * an HTML text panel for the selected type. It also builds a navigation drawer from a stored list
 * of screen names, each of which leads to another activity. onCreate parses the shared GlobalClass
 * JSON into typesList and builds the icons list. It then sets up the gallery whose click listener
 * swaps the highlight and the content. A location button and action-bar item appear only for types
 * that have container locations. Lifecycle callbacks write "foreground" and "killedbyAndroid"
 * flags to the shared "httpcontent" preferences, and onCreate reads the second flag to decide
 * whether to restart from DeviceSelector.
 */
package nl.selvira.afvalwijzer;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.StateSet;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Gallery;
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
import java.util.Iterator;
import java.util.List;

public class PhoneScheidingsinfo extends AppCompatActivity {

	/*
	 * Drawer
	 */
	private DrawerLayout mDrawerLayout;
	private ListView mDrawerList;
	private ActionBarDrawerToggle mDrawerToggle;
	/**
	 * Backs the drawer ListView; it is given the drawer items and the index of this screen's own
	 * entry so that entry can be marked.
	 */
	CustomDrawerAdapter adapter;
	List<DrawerItem> dataList;
	private ImageButton but_loc;
	/**
	 * Icon name of the entry currently shown, kept in step with previousType; it is handed to the
	 * locations screen through gc.afvalname and is looked up in typesListWithContainers.
	 */
	private String selectedType;
	AfvalParser parser;
	ArrayList<String> menuItems;

	private ImageButton but_sett;
	private	 ActionBar actionBar;
	/*
	 * ActionBar
	 */
	private CharSequence mTitle;
	private CharSequence mDrawerTitle;
	
	Handler mHandler;
	
	private NavigationDrawerSetup navigationDrawer;
	private JsonObject jo;
	private GlobalClass gc;
	private SharedPreferences settings;
	private String iconsPath;
	private String iconsPathDefault;

	/**
	 * One translucent drawable per typesList entry, in the same order, so a gallery position
	 * indexes icons and typesList alike.
	 */
	ArrayList<BitmapDrawable> icons;
	
	Gallery gallery;
	/**
	 * Set in onCreate only when the location option is on; when false, gallery clicks still toggle
	 * the button but never change mState.
	 */
	private boolean locationEnabled = false;
	/**
	 * Either "HIDE_MENU" or "SHOW_MENU"; onCreateOptionsMenu reads it to decide whether the
	 * location action-bar item is shown, so every change is followed by
	 * supportInvalidateOptionsMenu.
	 */
	private String mState = "HIDE_MENU";
	private Activity ctx = this;
	Activity thisActivity = this;

	private List<ScheidingsinfoEntry> typesList = new ArrayList<ScheidingsinfoEntry>();
	/**
	 * Icon names of waste types that have container locations; an entry's icon name must be in
	 * here for the location button to become visible.
	 */
	private List<String> typesListWithContainers = new ArrayList<String>();
	private MenuItem menuitem;
	
	/**
	 * Index of the highlighted entry; it starts at 0 because onCreate lights icon 0 and shows
	 * entry 0's text.
	 */
	int previousType = 0;
	int hiddenElements = 0;
	
	/**
	 * Non-empty only when the activity was opened with a "WasteType" extra; onBackPressed then
	 * returns to the ABC screen instead of the home tab.
	 */
	private String afvalNameReceived = "";
	private String afvalNameAliasReceived = "";
	/**
	 * Pending preselected position, -1 meaning none; getSelectedWasType sets it and the gallery
	 * click listener consumes it once.
	 */
	int afvalPositionReceived = -1;

	/**
	 * Constant names must match the strings stored under "menuNames" exactly, case included,
	 * because selectItem and toLangKey resolve them with valueOf, which throws for any other name.
	 */
	private enum ViewNames {
        WASTE, maandoverzicht, scheidingsinfo, afvalabc, uwgemeente, 
        lastmessages, afvalshop, mededelingen, tips, diftar, balances,
        stookwijzer, stookalert, takepicture, locations, meerweten, 
        settings, logout, close, 
    }
	
	@Override
	public void onBackPressed() {		
		// Default target is the home tab; the branch below replaces it when the screen was reached
		// from the ABC view.
		Intent intent  = new Intent(thisActivity, PhoneTabUwAfval.class);
		if (!"".equals(afvalNameReceived)) {
			//Se recibio valor por intent
			intent  = new Intent(thisActivity, AfvalAbcView.class);
        	Bundle b = new Bundle();
        	b.putString("WasteType", afvalNameReceived);
        	b.putString("WasteTypeAlias", afvalNameAliasReceived);
            intent.putExtras(b);
		}
		// CLEAR_TOP plus finish keeps a single copy of each screen on the back stack instead of
		// stacking this one under the target.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		thisActivity.startActivity(intent);
		thisActivity.finish();
		runAnimation();
	}

	/* 
	 * Generate array for Icons
	 */
	public ArrayList<BitmapDrawable> generateIconsArray (List<ScheidingsinfoEntry> list) {
		// Each icon is resolved through a fallback chain, tried in order: the downloaded file
		// under iconsPath, then the file under iconsPathDefault, then the bundled drawable with
		// the same base name. For example, icon name "Glas" looks for "glas_60.png" in each folder
		// and then for the resource glas_60.
		ArrayList<BitmapDrawable> bitmaps = new ArrayList<BitmapDrawable>();
		for (ScheidingsinfoEntry tmp :list) {
			String name = tmp.getAfvalName();
			String iconName = tmp.getIconName();
			// Resource id of the bundled fallback, looked up by name in the app's own package.
			int id = getResources().getIdentifier(iconName.toLowerCase()+"_60" , "drawable", "nl.selvira.afvalwijzer");
			Bitmap bitmap = BitmapFactory.decodeFile(iconsPath + iconName.toLowerCase() + "_60.png");
			Bitmap backUpBitmap = BitmapFactory.decodeFile(iconsPathDefault + iconName.toLowerCase() + "_60.png");
			BitmapDrawable tmpBmpDrawable;
			if (bitmap != null) {
				tmpBmpDrawable = new BitmapDrawable(bitmap);
			} else if (backUpBitmap != null) {
				tmpBmpDrawable = new BitmapDrawable(backUpBitmap);
			} else {
				tmpBmpDrawable = new BitmapDrawable(BitmapFactory.decodeResource (getResources (), id));
			}
			// Alpha 70 of 255 marks an unselected icon; the click listener raises the chosen one
			// to 255 and drops the previous one back to 70.
			tmpBmpDrawable.setAlpha(70);
			bitmaps.add(tmpBmpDrawable);
		}
		return bitmaps;
	}
	
	/*
	 * Add function for List box - Main page 
	 */
	public void addListenerOnListbox(Gallery galleryView) {
		// Handles both real taps and the synthetic click from getSelectedWasType. A pending
		// preselected position overrides the tapped one. Content changes only when the position
		// differs from previousType, while the location button state is refreshed on every click.
		galleryView.setOnItemClickListener(new AdapterView.OnItemClickListener() {			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Gallery galleryScheidingen = (Gallery) findViewById(R.id.gallery1);				
				// For example, after getSelectedWasType stores 2, a click at 0 is treated as a
				// click at 2. previousType is reset to 0, icon 0 is dimmed and icon 2 is lit, and
				// the stored value returns to -1 so later taps behave normally.
				if (afvalPositionReceived >= 0) {
					//Preeselect procedure
					//If a position is given, that position will serve to override the initialize.
					//(previousType and initial setting)
					//NOTE - ONLY ONE TIME 
					position = afvalPositionReceived;
					//Reset values
					afvalPositionReceived = -1;
					previousType=0;
				}
				if (previousType != position) {
					//Disable previous Waste type
					icons.get(previousType).setAlpha(70);					
					//Enable selected Waste type
					icons.get(position).setAlpha(255);
					
					// Gallery children cover only visible rows, so the adapter index is shifted by
					// the first visible position. When the previous entry is off screen,
					// getChildAt returns null and that row is skipped.
					LinearLayout linearLayout = (LinearLayout)galleryScheidingen.getChildAt(previousType - galleryScheidingen.getFirstVisiblePosition());
					if (linearLayout != null) {
						ImageView imageView = (ImageView)linearLayout.findViewById(R.id.imageView1);						
						imageView.getBackground().setAlpha(70);
					}					
					// Title and HTML text come from the same typesList entry whose icon was just
					// lit.
					String title = typesList.get(position).getAfvalTitle();
					String content = typesList.get(position).getText();					
					selectedType = typesList.get(position).getIconName();					
					TextView textView3 = (TextView) findViewById(R.id.wasteTitle);
					AfvalParser.setLayoutFont(gc.robotoLight, textView3);
					textView3.setTextSize(22);
					textView3.setText(title);			        
			        WebView wasteText = (WebView) findViewById(R.id.wasteText);	
			        // The asset base URL lets the inline @font-face rule load Roboto-Regular from
			        // the app's assets; the entry's HTML is appended after that style block.
			        wasteText.loadDataWithBaseURL("file:///android_asset/", "<style type=\"text/css\"> @font-face { font-family: Roboto-Regular; src: url(\"file:///android_asset/fonts/Roboto-Regular.ttf\")}body {font-family: Roboto-Regular;}</style>"+ content,"text/html", "utf-8", "");
			        wasteText.clearFocus();
			        // setImportantForAccessibility exists from Jelly Bean onward; the whole title
			        // and text subtrees are hidden from accessibility services.
			        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
		                wasteText.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
		                textView3.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
		            }
			        // Recorded only after the views are updated, so the next click dims this
			        // entry.
			        previousType = position;
				}
				// but_loc stays null unless the location option was enabled in onCreate, so this
				// block does nothing otherwise.
				if (but_loc != null) {								
					if (typesListWithContainers.contains(selectedType)) {
						but_loc.setVisibility(View.VISIBLE);						
						if (locationEnabled) {
							mState = "SHOW_MENU";
							// Rebuilding the options menu makes onCreateOptionsMenu re-read mState
							// and show or hide the location item to match the button.
							supportInvalidateOptionsMenu();
						}
						
					} else {
						but_loc.setVisibility(View.INVISIBLE);
						if (locationEnabled) {
							mState = "HIDE_MENU";
							supportInvalidateOptionsMenu();
						}						
					}					
				}		
			}
		});
	}
	
	//Scheidingsinfo - Locations Button
	public void addListenerOnLocationButton() {
		// Only called when the location option is on; it assigns but_loc, which other code treats
		// as the flag that the button exists.
		but_loc = (ImageButton) findViewById(R.id.imageButton2);
		but_loc.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The locations screen receives the current type through the shared application
				// object, not through the intent.
				gc.afvalname = selectedType;
				Intent intent = new Intent(thisActivity, PhoneLocations.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				thisActivity.startActivity(intent);
				thisActivity.finish();
				runAnimation();					
			}
		});
	}
	
	/**
	 * Both transitions are no_anim, so the screen switch that was just started or finished appears
	 * without animation; it must follow startActivity or finish to apply.
	 */
	private void runAnimation(){
		overridePendingTransition(R.anim.no_anim,R.anim.no_anim);
	}
	
	@SuppressWarnings("deprecation")
	private void screenCustomization() {
		// Re-reads the icon folders that generateIconsArray uses for its first two lookups.
		iconsPath			= settings.getString("iconspath", "");
		iconsPathDefault	= settings.getString("iconspathdefault", "");
		LinearLayout	linearLayout		= (LinearLayout)	findViewById(R.id.linearLayout1);
		linearLayout.setBackgroundDrawable(gc.background);
				
		RelativeLayout tempLayout	= (RelativeLayout) findViewById(R.id.relativeLayout1);		
		tempLayout.setBackgroundDrawable(gc.header);
		
		tempLayout 					= (RelativeLayout) findViewById(R.id.relativeLayout2);
		tempLayout.setBackgroundDrawable(gc.galleryBg);
		
		// Both the location option and an "OK" postcode-containers response are required for the
		// location artwork. Otherwise the same button gets the settings artwork.
		if (jo.getData().getOptions().getLocation().getData() && jo.getData().getPostcodeContainers().getResponse().equalsIgnoreCase("OK")) {			
			// State lists match the first entry that fits, so pressed and focused must precede
			// WILD_CARD, which matches any state; pressed or focused shows the "on" image and
			// every other state shows "off".
			StateListDrawable locDrawable = new StateListDrawable();
			locDrawable.addState(new int[] {android.R.attr.state_pressed}, gc.locOn);
			locDrawable.addState(new int[] {android.R.attr.state_focused}, gc.locOn);
			locDrawable.addState(StateSet.WILD_CARD, gc.locOff);			
			ImageButton imgButton = (ImageButton) findViewById (R.id.imageButton2);			
			imgButton.setBackgroundDrawable(locDrawable);
		} else {
			StateListDrawable d = new StateListDrawable();
			d.addState(new int[] {android.R.attr.state_pressed}, gc.setOn);
			d.addState(new int[] {android.R.attr.state_focused}, gc.setOn);
			d.addState(StateSet.WILD_CARD, gc.setOff);			
			ImageButton imgButton = (ImageButton) findViewById (R.id.imageButton2);			
			imgButton.setBackgroundDrawable(d);	
		}
		
		ImageView imgView = (ImageView) findViewById(R.id.afvalwijzerLogo);
		imgView.setBackgroundDrawable(gc.barLogo);

		TextView textView = (TextView)findViewById(R.id.wasteTitle);
		// Uses a color state list from the shared customization for the waste title.
		textView.setTextColor(gc.customColors.getColorList());
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    // Inflate the menu; this adds items to the action bar if it is present.
	    getMenuInflater().inflate(R.menu.menuscheidings, menu);
	    // Both branches inflate the same menu and translate the FAQ and settings titles; they
	    // differ only in whether the location item is visible and given its title and icon.
	    if (mState.equals("HIDE_MENU")) {
	    	menu.findItem(R.id.action_location).setVisible(false);	    	
	    	//Settings
	    	MenuItem item =  menu.getItem(0);
	    	// Assumes the settings item is the first item in the inflated menu resource.
	    	item.setIcon(gc.abSettings);
	    	
	    	menu.findItem(R.id.action_faq).setTitle(Translate.getTranslation(this, "FAQ_WEB"));
	    	menu.findItem(R.id.menu_settings).setTitle(Translate.getTranslation(this, "B_SETTINGS_POPUP"));
	    	
	    } else {
	    	MenuItem item =  menu.findItem(R.id.action_location);	    	
	    	item.setVisible(true);
			item.setTitle(Translate.getTranslation(this, "LOCATION_MAP"));
			item.setIcon(gc.abLocation); 	    	
	    	//Settings
			MenuItem item2 =  menu.getItem(0);
	    	item2.setIcon(gc.abSettings);
	    	
	    	menu.findItem(R.id.action_faq).setTitle(Translate.getTranslation(this, "FAQ_WEB"));
	    	menu.findItem(R.id.menu_settings).setTitle(Translate.getTranslation(this, "B_SETTINGS_POPUP"));
	    }
	    	    
	    return true;
	}

	/**
	 * The drawer toggle consumes the home/up button first. The remaining items each leave this
	 * screen for another activity, and any other id goes to the superclass.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    // The action bar home/up action should open or close the drawer.
	    // ActionBarDrawerToggle will take care of this.
	    if (mDrawerToggle.onOptionsItemSelected(item)) {
	      return true;
	    }
	    
	    switch (item.getItemId()){
		    case R.id.action_location: {
		    	Log.d("ActionBar", "location!");
		    	// Same hand-off as the location button: the selected icon name is stored on the
		    	// application before the locations screen starts.
		    	gc.afvalname = selectedType;		    			    
				Intent intent = new Intent(this, PhoneLocations.class);
				startActivity (intent);
			    finish();
			    runAnimation();
		    	return true;
		    }
		    case R.id.menu_settings: {
		    	Log.d("ActionBar", "Settings!");
		    	Intent intent = new Intent(this, PhoneNotificaties.class);
	    		startActivity (intent);
	    		finish();
	    		runAnimation();
		    	return true;
		    }
		    case R.id.action_faq: {
		    	Log.i("ActionBar", "faq");
				Intent intent = new Intent(this, PhoneTabAfvalwijzer.class);
				startActivity (intent);
				finish();
			    runAnimation();
		    	return true;
		    } 
		    default:
            return super.onOptionsItemSelected(item);
	    }
	}

	/* The click listener for ListView in the navigation drawer */
	private class DrawerItemClickListener implements ListView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {			
			// Position 0 is the address header added first in onCreate, so it has no screen behind
			// it.
			if (position != 0) {
				selectItem(position);
			}						
		}
	}
	
	private void selectItem(int position) {
		// Drawer positions are one ahead of menuItems because of the header row. For example,
		// position 3 walks the names and stops on the third one, menuItems index 2.
		int i = 1;
		String viewSelected = "";
		Iterator<String> it = menuItems.iterator();
		while(it.hasNext()) {			
			String menuName = it.next();
			if (i == position) {
				viewSelected = menuName;
				break;
			}
			i++;
		}
		// viewSelected is still "" when the position is past the end of menuItems, and every name
		// must match a ViewNames constant.
		switch (ViewNames.valueOf(viewSelected)) {			
	        case WASTE:
	        		Intent wasteIntent = new Intent(this, PhoneTabUwAfval.class);	        		
        			wasteIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        			startActivity (wasteIntent);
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
    				Intent diftarIt = new Intent(this, PhoneDiftar.class);
        			diftarIt.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        			startActivity (diftarIt);
        			finish();
        			runAnimation();
	                break;
	        case balances:
    				Intent balances = new Intent(this, PhoneBalances.class);
        			balances.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);        			
        			startActivity (balances);
        			finish();
        			runAnimation();
	                break;
	        case stookwijzer:
					Intent stookWijzer = new Intent(this, PhoneStookwijzer.class);	        	
					stookWijzer.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity (stookWijzer);
        			finish();
        			runAnimation();
	                break;
	        case stookalert:
				Intent stookAlert = new Intent(this, PhoneStookalert.class);	        	
				stookAlert.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity (stookAlert);
    			finish();
    			runAnimation();
                break;
	        case afvalabc:
	        		Intent intent = new Intent(this, AfvalAbcView.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity (intent);
        			finish();
        			runAnimation();
	                break;
	        case afvalshop:
	        		Intent afvalshop = new Intent(this, PhoneAfvalShop.class);        		
	        		afvalshop.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	        		startActivity (afvalshop);
        			finish();
        			runAnimation();
	                break;
	        case lastmessages:
		        	Intent lastmessages = new Intent(this, PhoneLastMessages.class);        		
		        	lastmessages.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		        	startActivity (lastmessages);
	           		finish();
	           		runAnimation();
	               break;
	        case scheidingsinfo:
	        		// Selecting this screen's own entry starts a fresh copy of it and finishes the
	        		// current one.
	        		Intent scheidingsinfo = new Intent(this, PhoneScheidingsinfo.class);        		
	        		scheidingsinfo.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	        		startActivity (scheidingsinfo);
        			finish();
        			runAnimation();
	                break;
	        case uwgemeente:
	        		Intent community = new Intent(this, PhoneUwGemeente.class);
					community.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity (community);
        			finish();
        			runAnimation();
	                break;
	        case mededelingen:
	        		Intent news = new Intent(this, PhoneMededelingen.class);
					news.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity (news);
        			finish();
        			runAnimation();
	                break;
	        case tips:
	        		Intent tips = new Intent(this, PhoneTabTips.class);
					tips.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity (tips);
        			finish();
        			runAnimation();
	                break;
	        case takepicture:
		        	Intent takepicture = new Intent(this, PhoneTakePicture.class);
		        	takepicture.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		        	startActivity (takepicture);
	           		finish();
	           		runAnimation();
	               break;	    
	        case locations:
	        		Intent locations = new Intent(this, PhoneLocations.class);
	        		locations.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity (locations);
	                finish();
	                runAnimation();
	           		break;
	        case meerweten:
	        		Intent faq = new Intent(this, PhoneTabMeerweten.class);
					faq.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity (faq);
	                finish();
	                runAnimation();
	           		break;
	        case settings:
	        		Intent settings = new Intent(this, PhoneNotificaties.class);
					settings.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity (settings);
	                finish();
	                runAnimation();
	                break;	                
	        case logout:
	                // Logout delegates to HttpSpul with a translated "globalnew" value and the
	                // current municipality name; this screen is not finished here.
	                HttpSpul spul = new HttpSpul(Translate.getTranslation(thisActivity, "globalnew"));	                
	                spul.performLogout(thisActivity, jo.getData().getInfo().getGemeenteName());
	            break;
	        case close:
	                // Finishes this activity and then ends the whole process.
	                finish();
	                System.exit(0);
	            break;
	        default:
	        		break;
        }		
		// Marks the tapped row and closes the drawer. This also runs after cases that have already
		// called finish.
		mDrawerList.setItemChecked(position, true);
		mDrawerLayout.closeDrawer(mDrawerList);
	}	
	
	@Override
	public void setTitle(CharSequence title) {
		// Kept in mTitle as well as shown on the support action bar; onCreate calls this with
		// gc.ActionBarTitle.
		mTitle = title;
		getSupportActionBar().setTitle(mTitle);
	}
	
	
	public String toLangKey(String input) {
        String output = "";
        // Maps each drawer name to a translation key for Translate.getTranslation. For example,
        // "afvalshop" becomes "AFVALSHOP_TITLE" and "logout" becomes "CHANGE_POSTCODE".
        switch (ViewNames.valueOf(input)) {			
	        case WASTE:
	                //Home
            		output = "HOME";
	                break;
	        case maandoverzicht:
	                //Monthly View
            		output = "MONTHLY_VIEW";
	                break;
	        case diftar:
	                //Diftar
            		output = "DIFTAR";
	                break;
	        case balances:
                    //Balances
            		output = "BALANCES";
                    break;
	        case stookwijzer:
	                //Stookwijzer
            		output = "STOOKWIJZER";
	                break;
	        case stookalert:
	                //Stookalert
            		output = "STOOKALERT";
	                break;
	        case afvalabc:
	                //Afval ABC
	        		output = "AFVAL_ABC";
	                break;	                
	        case afvalshop:
	                //Afvalshop
	        		output = "AFVALSHOP_TITLE";
	                break;
	        case lastmessages:
	        		//Last Messages
	        		output = "PUSH_TITLE";
	        	break;
	        case scheidingsinfo:
	                //Informatie
	        		output = "INFORMATION_TITLE";
	                break;
	        case uwgemeente:
	                //Uw Gemeente
	        		output = "COMMUNITY";
	                break;
	        case mededelingen:
	                //Mededelingen
	        		output = "NEWS";
	                break;
	        case tips:
	                //Tips
	        		output = "TIPS_HOME";
	                break;
	        case takepicture:
	        		//Camera
	        		output = "REPORT_GARBAGE_TITLE";
	        	break;
	        case locations:
		        //Locations
        		output = "GPS_LOCATION";
	        break;
	        case meerweten:
	                //Meer weten
	        		output = "QUESTIONS";
	                break;
	        case settings:
	                //Settings
	        		output = "SETTINGS";
	            break;
	        case logout:
	                //Switch
	        		output = "CHANGE_POSTCODE";
	            break;
	        case close:
	                //Sluiten
	        		output = "CLOSE";
	            break;	           
	        default:
	            break;
        }
        return output;
	}
	
    /**
     * When using the ActionBarDrawerToggle, you must call it during onPostCreate() and onConfigurationChanged()...
     */
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		// The toggle's hamburger/arrow state is synced after restore, so it matches whether the
		// drawer is open.
		super.onPostCreate(savedInstanceState);
		// Sync the toggle state after onRestoreInstanceState has occurred.
		mDrawerToggle.syncState();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Forwarded so the toggle can adjust to the new configuration.
		mDrawerToggle.onConfigurationChanged(newConfig);		
	}	
	
	@Override
    public void onResume() {
        super.onResume();
        // onResume and onPause bracket the visible period: "foreground" is true and
        // gc.alertContext points at this activity only while it is resumed.
        settings = getSharedPreferences("httpcontent", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("foreground", true);
		editor.commit();
		gc = (GlobalClass) getApplication();
		gc.alertContext = ctx;
    }
	
	@Override
	public void onPause() {
	    settings = getSharedPreferences("httpcontent", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("foreground", false);
		editor.commit();
		gc = (GlobalClass) getApplication();
		// Cleared on pause so the application object holds no reference to a paused activity.
		gc.alertContext = null;
	    super.onPause();
	}
	
	@Override
    public void onDestroy() {
		super.onDestroy();
		settings = getSharedPreferences("httpcontent", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		// onStop sets "killedbyAndroid" to true, and onRestart and onDestroy set it back to false.
		// It stays true only when the process ends after onStop without either of those running,
		// which onCreate then detects.
		editor.putBoolean("killedbyAndroid", false);
		editor.commit();
	}
	
	@Override
	public void onStop()
	{
	   super.onStop();
	   settings = getSharedPreferences("httpcontent", Context.MODE_PRIVATE);
	   SharedPreferences.Editor editor = settings.edit();
	   // For example, if the user leaves the app and the process is later ended, the flag is still
	   // true at the next launch and onCreate sends the user to DeviceSelector.
	   editor.putBoolean("killedbyAndroid", true);
	   editor.commit();
	}
	
	@Override
	public void onRestart() {
		super.onRestart();
		settings = getSharedPreferences("httpcontent", Context.MODE_PRIVATE);
	    SharedPreferences.Editor editor = settings.edit();
	    editor.putBoolean("killedbyAndroid", false);
	    editor.commit();
	}
	    
	@Override
	protected void attachBaseContext(Context base) {
		Log.d("adjustFontScale", "Build version "+android.os.Build.VERSION.SDK_INT);
		Log.d("adjustFontScale", "attachBaseContext");
	    // The configuration is read before adjustFontScale runs on the same base context.
	    Configuration configuration = base.getResources().getConfiguration();
	    
	    try {
	    	// Font scaling is applied to the base context before the activity is attached to it.
	    	DeviceSelector.adjustFontScale(base);
	    	if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {	    		
	    		// The context returned here is not used; the activity is attached to a plain
	    		// wrapper around base.
	    		base.createConfigurationContext(configuration);
	    				    		
	    		Context newContext = new ContextWrapper(base);
	    	    super.attachBaseContext(newContext);
	    	} else {
		        // Before API 17, the configuration is pushed into the base Resources directly.
		        Resources res = base.getResources();
		        res.updateConfiguration(configuration, res.getDisplayMetrics());
		        super.attachBaseContext(base); 
	    	}			    	    
	    } catch (Exception e) {
	    	// Any exception here is only logged.
	    	Log.d("adjust Error : ", e.getMessage());
		}
	}

	
	@Override
	public void onCreate(Bundle savedInstanceState) {					
		super.onCreate(savedInstanceState);
		// The flag is read before any layout is set, so a restart after the process was ended
		// skips all of this screen's setup.
		settings = getSharedPreferences("httpcontent", Context.MODE_PRIVATE);
		Boolean killed = settings.getBoolean("killedbyAndroid", false);		
		// The flag is reset first so DeviceSelector starting this screen again does not loop back
		// here.
		if (killed) {									
	    	SharedPreferences.Editor editor = settings.edit();
			editor.putBoolean("killedbyAndroid", false);
			editor.commit();					
			Intent tmpIntent = new Intent(this, DeviceSelector.class);			
			startActivity(tmpIntent);
			this.finish();
		}else {
			// Normal path: the shared GlobalClass data must already be loaded in gc.jo, because
			// most of the steps below dereference it.
			setContentView(R.layout.phonetab1_scheidingsinfo);
			gc = (GlobalClass) this.getApplication();
			mHandler = new Handler() {
	           
			};			
			iconsPath = settings.getString("iconspath","");
			iconsPathDefault = settings.getString("iconspathdefault","");
			AfvalParser.setStatusBarColor(thisActivity, gc);		
			dataList = new ArrayList<DrawerItem>();		
			mTitle = mDrawerTitle = getTitle();
			mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
			mDrawerList = (ListView) findViewById(R.id.left_drawer);
			
			Gson gson = new Gson();
			//Load menu items
			String json = settings.getString("menuList", "");
			String userJson = settings.getString("menuNames", "");
			// menuNames holds a JSON array of screen names; a missing preference gives "" to Gson,
			// whose result is used without a null check.
			menuItems = new GsonBuilder().create().fromJson(userJson, ArrayList.class);
			
			// The header row shows the stored street and postcode; it takes drawer position 0 and
			// shifts every menu entry by one.
			dataList.add(new DrawerItem(settings.getString("streetDrawer", ""),settings.getString("postcodeDrawer", ""),R.drawable.menu_select));
			int i = 1;
			// Records the drawer position of this screen's own entry, which gets the dot icon and
			// is passed to the adapter.
			int scheidingsinfoIndex = 0;
			Iterator<String> it = menuItems.iterator();
			while(it.hasNext()) {
				String menu = it.next();
				if (menu.equals("scheidingsinfo")) {
					dataList.add(new DrawerItem(Translate.getTranslation(this, toLangKey(menu)),R.drawable.menu_select_dot));
					scheidingsinfoIndex = i;
				} else {
					dataList.add(new DrawerItem(Translate.getTranslation(this, toLangKey(menu)),R.drawable.menu_select));
				}				
				i++;
			}
		  		
			/*Get ActionBar*/
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			// The home button opens the drawer through the toggle registered below.
			getSupportActionBar().setHomeButtonEnabled(true);
			getSupportActionBar().setDisplayShowTitleEnabled(true);					
			// The adapter is given this screen's drawer index, found in the loop above.
			adapter = new CustomDrawerAdapter(this, R.layout.custom_drawer_item, dataList, scheidingsinfoIndex);	
				
			mDrawerList.setAdapter(adapter);
		    mDrawerList.setOnItemClickListener(new DrawerItemClickListener());
				        
			/* ActionBarDrawerToggle ties together the the proper interactions between the sliding drawer and the action bar app icon */
			mDrawerToggle = new ActionBarDrawerToggle(
		                this,                  /* host Activity */
		                mDrawerLayout,         /* DrawerLayout object */
		                R.string.drawer_open,  /* "open drawer" description for accessibility */
		                R.string.drawer_close  /* "close drawer" description for accessibility */
					) {	            
		            @Override
		            public void onDrawerClosed(View view) {		               
		                supportInvalidateOptionsMenu(); // creates call to onPrepareOptionsMenu()
		            }		 
		            @Override
		            public void onDrawerOpened(View drawerView) {		               
		                supportInvalidateOptionsMenu(); // creates call to onPrepareOptionsMenu()
		            }
		        };
		    // Registers the toggle so its onDrawerClosed and onDrawerOpened overrides rebuild the
		    // options menu.
		    mDrawerLayout.setDrawerListener(mDrawerToggle);
		    		    
		    /*Global vars*/		    
			jo = gc.jo;			 	
		 	
		 	// Needs jo and settings to be set, which happen just above.
		 	screenCustomization();			 	
		 	setTitle(gc.ActionBarTitle);						
					
			View testUnderline = findViewById(R.id.underline);
			// Color.parseColor requires gc.customizationColor to be a valid color string such as
			// "#RRGGBB" and throws otherwise.
			testUnderline.setBackgroundColor(Color.parseColor (gc.customizationColor));			 			
		
		 	// Saves the municipality's coordinates from the JSON into the shared preferences.
		 	SharedPreferences.Editor editor = settings.edit();
		 	editor.putString("lat", jo.getData().getInfo().getLatitude());
		 	editor.putString("lon", jo.getData().getInfo().getLongitude());
		 	editor.commit();
		 	
		 	/*Parsing page info*/
		 	parser = new AfvalParser();
		 	// The parser must be initialized with jo before the two lookups below.
		 	parser.initializeParser(this, jo, false);
		 	typesList = parser.getScheidingsinfo();			
		 	// The container-type list is derived from the postcode-containers data and later
		 	// decides the location button's visibility.
		 	typesListWithContainers = parser.getScheidingsinfoContainersTypes(jo.getData().getPostcodeContainers().getData());
		 	/*location*/
		 	supportInvalidateOptionsMenu();
		 	
		 	// The button is wired but hidden; the first-entry check below, or a gallery click,
		 	// makes it visible for types with containers.
		 	if (jo.getData().getOptions().getLocation().getData()) {							
				addListenerOnLocationButton();
				but_loc.setVisibility(View.INVISIBLE);
				locationEnabled = true;
			}
		 			 	
		 	/* Generate icons array */
			icons = generateIconsArray(typesList);
			// The gallery adapter gets its own list from the parser, while getView reads icons and
			// typesList by the same index.
			this.gallery = (Gallery) findViewById(R.id.gallery1);
			this.gallery.setAdapter(new scheidingsAdapter(this, R.layout.cell_phone_locations_row, parser.getScheidingsinfo()));
			// Moves the gallery to index 1, but the highlight and text set below still come from
			// entry 0 and previousType stays 0.
			if (typesList.size()>1) {
				/* Start preselection at the second element  in Scheidingsinfo */
				this.gallery.setSelection(1);
			}
			TextView textView3 = (TextView) findViewById(R.id.wasteTitle);
			AfvalParser.setLayoutFont(gc.robotoLight, textView3);
			textView3.setTextSize(22);	        
			
			/* Add function on gallery */
			addListenerOnListbox(this.gallery);					
			//INSIDE ADD LISTENER ON LISTBOX 
			//but_loc - LOC BUTTON VISIBILITY WILL DEFINE DEFAULT OPTIONS MENU
			if (typesList.size()>0 && but_loc != null) {
	    		// Entry 0 is the one shown first, so its type alone decides the initial button and
	    		// menu state.
	    		if (typesListWithContainers.contains(typesList.get(0).getIconName())) {			
					but_loc.setVisibility(View.VISIBLE);
					if (locationEnabled) {
						mState = "SHOW_MENU";
						supportInvalidateOptionsMenu();
					}
				}	    		
	    	}		
		 	
		 	/* Icons Enabled/Disabled procedure */
		 	if (icons.size()>0) {
		 		// Lights the first icon to match previousType's starting value of 0.
		 		icons.get(0).setAlpha(255); 		
				String title = typesList.get(0).getAfvalTitle();
				String content = typesList.get(0).getText();
				selectedType = typesList.get(0).getIconName();			
		        WebView wasteText = (WebView) findViewById(R.id.wasteText);						        
		        textView3.setText(title);
		        // Strips every HTML tag with a non-greedy pattern for the spoken description. For
		        // example, "<b>Glas</b> in bak" becomes "Glas in bak".
		        textView3.setContentDescription(content.replaceAll("\\<.*?\\>", ""));
		        wasteText.loadDataWithBaseURL("file:///android_asset/", "<style type=\"text/css\"> @font-face { font-family: Roboto-Regular; src: url(\"file:///android_asset/fonts/Roboto-Regular.ttf\")}body {font-family: Roboto-Regular;}</style>"+ content,"text/html", "utf-8", "");
		        // This local variable shadows the settings field for the rest of the block.
		        WebSettings settings = wasteText.getSettings();				
		        settings.setDefaultFontSize(14);
		 	} else {			
				// With no waste types at all, the title and text area is hidden instead of being
				// filled.
				LinearLayout contentLayout = (LinearLayout) findViewById(R.id.linearContent);
				contentLayout.setVisibility(View.INVISIBLE);
			}			
		 
			// Runs last because it needs typesList, the gallery and its listener to be in place.
			getSelectedWasType();
			DeviceSelector.adjustFontScale(getApplicationContext());	 		
		}
    }	
	
	private void getSelectedWasType () {
		// Only the "WasteType" extra triggers a preselection; when no extras are present, the
		// screen keeps entry 0.
		Bundle extras = getIntent().getExtras();
		if (extras !=null) {
			this.afvalNameReceived			= extras.getString("WasteType");
			this.afvalNameAliasReceived 	= extras.getString("WasteTypeAlias");
			if (!this.afvalNameReceived.equalsIgnoreCase("")) {
				/*Search in typesList*/
				Boolean found = false;
				// Linear search by waste name, ignoring case. For example, with names [glas,
				// papier, gft] and "PAPIER", the loop stops with position 1.
				int counter = 0;
				int position = 0;
				Iterator<ScheidingsinfoEntry> it = this.typesList.iterator();				
				while(it.hasNext()&&!found) {
					ScheidingsinfoEntry individualWasteType = new ScheidingsinfoEntry();
					individualWasteType = it.next();
					if (individualWasteType.getAfvalName().equalsIgnoreCase(this.afvalNameReceived)) {
						found = true;
						position = counter;
					}
					counter = counter +1;
				}
				// An unmatched name leaves position 0, so the synthetic click below just
				// re-confirms entry 0.
				this.afvalPositionReceived = position;				
				if (position>0) {
					this.gallery.setSelection(position);
				}	
				// Clicking item 0 is enough because the listener replaces the position with
				// afvalPositionReceived. With position 1, icon 0 is dimmed, icon 1 is lit and
				// entry 1's text is shown.
				this.gallery.performItemClick(this.gallery.getAdapter().getView(0, null, null), 0, this.gallery.getAdapter().getItemId(0)); 
			}
		}
	}

	/*Inner class*/
	private class scheidingsAdapter extends ArrayAdapter<ScheidingsinfoEntry> {
		
		public scheidingsAdapter(Context context, int textViewResourceId, List<ScheidingsinfoEntry> list) {
			super(context, textViewResourceId, list);
		}
		
		@Override
		public View getView(int index, View convertView, ViewGroup parent) {
			// Inflates a row only when the gallery does not pass a view to reuse; recycled rows
			// are refilled below for the new index.
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.cell_phone_locations_row, null);				
			}
			ImageView imageView = (ImageView) convertView.findViewById(R.id.imageView1);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			// The row's background is the shared drawable from icons, so the alpha set by the
			// click listener shows on the visible row.
			imageView.setBackgroundDrawable(icons.get(index));
			// The description uses the same tag-stripping as the title description in onCreate.
			convertView.setContentDescription(typesList.get(index).getText().replaceAll("\\<.*?\\>", ""));
			
			convertView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
	        convertView.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);						
			return convertView;
		}
	}
}
