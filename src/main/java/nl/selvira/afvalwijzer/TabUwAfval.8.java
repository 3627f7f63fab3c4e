/*
 * This activity builds the main waste-collection screen from the parsed JSON held by the
 * application object. A stored "killedbyAndroid" flag sends the user to DeviceSelector instead.
 * Otherwise onCreate fills a navigation drawer from a stored menu list and marks the entry chosen
 * by intent flags. It also shows the first upcoming pickup days, a gallery of waste-type icons
 * paired with a web view for their text, month buttons, and a year toggle that appears only when
 * next-year data exists. Intent extras can preselect a waste type or request location permission,
 * and a map centred on the stored address opens MapViewActivity when tapped.
 */
package nl.selvira.afvalwijzer;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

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
import com.google.gson.GsonBuilder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Most fields are filled once in onCreate and read by the listener-setup methods it calls, so they
 * must be assigned before those calls run.
 */
public class TabUwAfval extends AppCompatActivity implements DatePickerDialog.OnDateSetListener {
	private DrawerLayout mDrawerLayout;
	ListView mDrawerList;
	private ActionBarDrawerToggle mDrawerToggle;

	private CharSequence mDrawerTitle;
	private CharSequence mTitle;
	List<DrawerItem> dataList;
	ArrayList<String> menuItems;
	CustomDrawerAdapter adapter;
	AfvalParser parser;
	private GlobalClass gc;
	private Context ctx;
	private Context parentActivity;
	private Button but_afvalabc;
	private Button but_uwAfval;
	MyWebView content;
	ListView listView2;
	private GoogleMap mv;
	ArrayList<StateListDrawable> MonthsArray;
	/**
	 * True only when the registration pickup data's 2FA flag is non-null and equals 1; null or 0
	 * both give false.
	 */
	boolean enabled2FA;
	
	Gallery gallery;
	Activity thisActivity = this;
	/**
	 * Holds one drawable per typesList entry, in the same order, so a gallery position indexes
	 * both lists; the alpha value marks which type is selected.
	 */
	ArrayList<BitmapDrawable> icons;
	Handler mHandler;
	private String iconsPath;
	private String iconsPathDefault;
	/**
	 * Read from the "first_uwafval" preference, which defaults to true; onCreate writes false the
	 * first time it triggers the automatic click.
	 */
	private boolean first;
	
	private ToggleButton tbYear;
	/**
	 * Both hold years as text and are set only when the next-year response starts with "OK";
	 * otherwise they stay null.
	 */
	String nextYear;
	String thisYear;
	private SharedPreferences settings;
	private List<ScheidingsinfoEntry> typesList = new ArrayList<ScheidingsinfoEntry>();
	/**
	 * Index into typesList of the waste type preselected from the intent extras.
	 */
	int previousType;
	int PosfromExtras;
	Boolean showOverlay;
	private String jsFunction;
	TextView title;
	boolean firstTime;
	boolean extras;
	/**
	 * Decides whether the parser is initialised with next-year data and whether the year toggle is
	 * shown.
	 */
	Boolean nextYearData;
	JsonObject jo;
    /**
     * These boxed flags stay null unless the matching non-empty intent flag is present; only one
     * of them can be set, because the flags are checked in an else-if chain.
     */
    Boolean comesFromAfvalAbc;
    registrationPickupData registrationPickupData;
    boolean diftarIsVisible;
    private Boolean comesFromDiftar;
    boolean balancesIsVisible;
    private Boolean comesFromBalances;

    /**
     * Row 0 of the drawer is the street/postcode header added first to dataList, so taps on it are
     * ignored and only menu rows reach selectItem.
     */
    private class DrawerItemClickListener implements ListView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if(position != 0)
                selectItem(position);
        }
    }

	/**
	 * Shows only an icon per row, taken from icons at the same position, so icons must be at least
	 * as long as the item list.
	 */
	private class scheidingsAdapter extends ArrayAdapter<ScheidingsinfoEntry> {

		public scheidingsAdapter(Context context, int textViewResourceId, List<ScheidingsinfoEntry> items) {
			super(context, textViewResourceId, items);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			// A recycled row is reused as is; a new row is inflated only when none is supplied.
			if (v == null) {
				LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.cell_phone_locations_row, null);
			}

			ImageView image = (ImageView) v.findViewById(R.id.imageView1);
			image.setScaleType(ImageView.ScaleType.FIT_XY);
			// The icon is set as the view background rather than its image, so it fills the row.
			image.setBackgroundDrawable(icons.get(position));

			return v;
		}
	}
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		settings = getSharedPreferences("httpcontent", Context.MODE_PRIVATE);
		// The flag is cleared and committed before the redirect, so the next launch goes through
		// normal setup; finish removes this activity from the back stack.
		if(settings.getBoolean("killedbyAndroid", false)){
			SharedPreferences.Editor spe = settings.edit();
			spe.putBoolean("killedbyAndroid", false);
			spe.commit();
			Intent intent = new Intent(this, DeviceSelector.class);
			startActivity(intent);
			finish();
		}else{
			// This is an empty Handler subclass bound to the looper of the thread running
			// onCreate.
			mHandler = new Handler() {
			};
			gc = (GlobalClass) getApplication();
			ctx = this.getApplicationContext();
			parentActivity = this;
			setContentView(R.layout.uwafval);
			HttpSpul http = new HttpSpul(Translate.getTranslation(this, "globalnew"));
			jo = gc.jo;
			// Without parsed data the user is logged out and setup stops here, because every
			// following step reads from jo.
			if (jo == null) {
				http.performLogout(thisActivity, "");
				return;
			}
            registrationPickupData = jo.getData().getInfo().getRegistrationPickupData();
            enabled2FA = ((registrationPickupData.getEnable_registration_2FA() != null) && (registrationPickupData.getEnable_registration_2FA() == 1));
            String response = jo.getData().getOptions().getNextYear().getResponse();
            tbYear = (ToggleButton) findViewById(R.id.toggleButYear);

			// If the formatter yields year N, nextYear becomes N+1 as text; the toggle starts
			// checked, so it shows thisYear.
			if (response.startsWith("OK")) {
				nextYearData = true;
				thisYear = new SimpleDateFormat("yyyy").format(new Date());
                int newYear = Integer.valueOf(thisYear) + 1;
                nextYear = Integer.valueOf(newYear).toString();
                tbYear.setTextOn(thisYear);
				tbYear.setTextOff(nextYear);
				tbYear.setChecked(true);
			}
			else {
				nextYearData = false;
				tbYear.setVisibility(View.GONE);
			}


			// Missing icon paths default to empty strings.
			iconsPath = (String) settings.getString("iconspath", "");
			iconsPathDefault = (String) settings.getString("iconspathdefault", "");
			first = (Boolean) settings.getBoolean("first_uwafval", true);
			
			MonthsArray = new ArrayList<>();
			Drawable selected = gc.buttonMonthSelected;
			Drawable unselected = gc.buttonMonth;
			// Builds twelve state drawables, one per month button. A StateListDrawable uses the
			// first state set that matches, so the empty catch-all set must stay last, or it would
			// hide the selected look.
			for (int i = 0; i < 12; i++) {
				StateListDrawable States = new StateListDrawable();
				States.addState(new int[] { android.R.attr.state_pressed, android.R.attr.state_selected }, selected);
				States.addState(new int[] { android.R.attr.state_pressed }, selected);
				States.addState(new int[] { android.R.attr.state_selected }, selected);
				States.addState(new int[] {}, unselected);
				MonthsArray.add(States);
			}
			showOverlay = (Boolean) settings.getBoolean("showmapoverlay", true);
			AfvalParser.setStatusBarColor(thisActivity, gc);
			dataList = new ArrayList<>();
			mTitle = mDrawerTitle = getTitle();

			mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
			mDrawerList = (ListView) findViewById(R.id.left_drawer);
			settings.getString("menuList", "");
			// Gson parses the stored JSON array into a raw ArrayList, so element types come from
			// the JSON; the loop below treats each one as a String.
			menuItems = new GsonBuilder().create().fromJson(settings.getString("menuNames",""), ArrayList.class);
			// The header item takes index 0, which is why menu positions below start counting at
			// 1.
			dataList.add(new DrawerItem(settings.getString("streetDrawer", ""), settings.getString("postcodeDrawer", ""), R.drawable.menu_select));

            String currentView = "uwafval";
            Bundle extras = getIntent().getExtras();
            // Only the first non-empty flag, checked in the order AfvalAbc, Scheidingsinfo,
            // Diftar, Balances, sets currentView; without extras it stays "uwafval".
            if (extras != null) {
                String AfvalAbcFlag = extras.getString("AfvalAbcFlag");
                String ScheidingsinfoFlag = extras.getString("ScheidingsinfoFlag");
                String DiftarFlag = extras.getString("DiftarFlag");
                String BalancesFlag = extras.getString("BalancesFlag");

                if(AfvalAbcFlag != null && !AfvalAbcFlag.equals("")){
                    comesFromAfvalAbc = true;
                    currentView = "afvalabc";
                }
                else if(ScheidingsinfoFlag != null && !ScheidingsinfoFlag.equals("")){
                    currentView = "scheidingsinfo";
                }
                else if (DiftarFlag != null && !DiftarFlag.equals("")) {
                    currentView = "diftar";
                    comesFromDiftar = true;
                }
                else if (BalancesFlag != null && !BalancesFlag.equals("")) {
                    currentView = "balances";
                    comesFromBalances = true;
                }
            }

			// If menuNames is ["uwafval","afvalabc"] and currentView is "afvalabc", the counter
			// reaches 2 on the match, so positionActivePoint becomes 2. With no match it stays 0,
			// the header row.
			int positionActivePoint = 0;
			int positionCounter = 1;
            String additionalTranslationString;
            for (String menuItem : menuItems) {
                if(menuItem.equals(currentView)){
                    positionActivePoint = positionCounter;
                    // Labels come from the translation table using the key that toLangKey derives
                    // from the menu name; only the matching entry gets the dot icon.
                    additionalTranslationString = toLangKey(menuItem);
                    dataList.add(new DrawerItem(Translate.getTranslation(this, additionalTranslationString), R.drawable.menu_select_dot));
                }
                else {
                    additionalTranslationString = toLangKey(menuItem);
                    dataList.add(new DrawerItem(Translate.getTranslation(this, additionalTranslationString), R.drawable.menu_select));
                }

                positionCounter++;
            }

			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setHomeButtonEnabled(true);
			getSupportActionBar().setDisplayShowTitleEnabled(true);
			setTitle(gc.ActionBarTitle);
			// The adapter receives the active position so it can highlight the current screen's
			// row.
			adapter = new CustomDrawerAdapter(this, R.layout.custom_drawer_item, dataList, positionActivePoint);
            mDrawerList.setAdapter(adapter);
			// Set the list's click listener
			mDrawerList.setOnItemClickListener(new DrawerItemClickListener());
			// Opening or closing the drawer invalidates the options menu so that it is prepared
			// again for the new drawer state.
			mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout /* DrawerLayout object */, R.string.drawer_open, R.string.drawer_close) {
				/** Called when a drawer has settled in a completely closed state. */
				@Override
				public void onDrawerClosed(View view) {
					supportInvalidateOptionsMenu();
				}

				/** Called when a drawer has settled in a completely open state. */
				@Override
				public void onDrawerOpened(View drawerView) {
					supportInvalidateOptionsMenu();
				}
			};

			// Set the drawer toggle as the DrawerListener
			mDrawerLayout.setDrawerListener(mDrawerToggle);
			View undeline = findViewById(R.id.underline);
			// customizationColor must be a colour string that Color.parseColor accepts, or it
			// throws IllegalArgumentException.
			undeline.setBackgroundColor(Color.parseColor(gc.customizationColor));
			fixPositioning();
			addListenerOnToggleButtonYear();

			// The logo is read from the box cache under "box2"; when it is null, the image view
			// keeps its layout default.
			Bitmap logo = http.getBitmapForBoxCacheEnabled(this,"box2");
			ImageView iv = (ImageView) findViewById(R.id.imageView3);
			if (logo != null) {
				iv.setImageBitmap(logo);
			}			TextView lblHeader = (TextView) findViewById(R.id.textView1);
			AfvalParser.setLayoutFont(gc.robotoMed, lblHeader);

			AfvalParser parser;
			// Both branches build the parser the same way and differ only in the next-year flag
			// passed to initializeParser.
			if(nextYearData){
				parser = new AfvalParser();
				parser.initializeParser(this, jo,true);
			}
			else {
				parser = new AfvalParser();
				parser.initializeParser(this, jo,false);
			}

			// Only the first four pickup days go into the compact list.
			ArrayList<OphaaldagenEntry> afvaldagen =  parser.getFirstOphaaldagen(4);
			ophaaldagAdapter adapterAfvaldag = new ophaaldagAdapter(this, R.layout.cell_maandoverzicht_row_tablet_tiny, afvaldagen);
			ListView lv = (ListView) findViewById(R.id.listView1);
			lv.setAdapter(adapterAfvaldag);			
			this.typesList = parser.getScheidingsinfo();
			// The icons are generated from typesList, which keeps the index pairing that
			// scheidingsAdapter relies on.
			icons = generateIconsArray(this.typesList);
			Gallery lvw = (Gallery) findViewById(R.id.gallery1);
			gallery = lvw;
			scheidingsAdapter adapterAbcs = new scheidingsAdapter(this, R.layout.cell_phone_locations_row, this.typesList);
			lvw.setAdapter(adapterAbcs);
			DisplayMetrics metrics = new DisplayMetrics();
	        getWindowManager().getDefaultDisplay().getMetrics(metrics);
			// With more than four types, index 4 is preselected; the gallery is hidden until the
			// separation-info view is shown.
			if(this.typesList.size()>4) {
				gallery.setSelection(4);
			}
			gallery.setVisibility(View.GONE);

			TextView title = (TextView) findViewById(R.id.wasteTitle);
			title.setTextColor(Color.parseColor(gc.customizationColor));
			AfvalParser.setLayoutFont(gc.robotoLight, title);
			title.setTextSize(22f);
			addListenerOnListbox(lvw);
			// Alpha 255 is fully opaque, so the first icon starts out highlighted; the size check
			// avoids an index error when there are no types.
			if (this.icons.size() > 0) {
                icons.get(0).setAlpha(255);
            }
			MyWebView content = (MyWebView) findViewById(R.id.wasteText);

			this.content = (MyWebView) findViewById(R.id.wasteText);
			// JavaScript is enabled because the web view shows the HTML text of each waste type.
			this.content.getSettings().setJavaScriptEnabled(true);

	        Button maand = (Button) findViewById(R.id.buttonMaand);
	        Button scheid = (Button) findViewById(R.id.buttonScheid);
			Button afvalabc = (Button) findViewById(R.id.buttonAfvalAbc);
			Button diftar = (Button) findViewById(R.id.buttonDiftar);
	        final Button jan = (Button) findViewById(R.id.buttonJanuary);
	        final Button feb = (Button) findViewById(R.id.buttonFebruary);
	        final Button mar = (Button) findViewById(R.id.buttonMarch);
	        final Button apr = (Button) findViewById(R.id.buttonApril);
	        final Button may = (Button) findViewById(R.id.buttonMay);
	        final Button jun = (Button) findViewById(R.id.buttonJune);
	        final Button jul = (Button) findViewById(R.id.buttonJuly);
	        final Button aug = (Button) findViewById(R.id.buttonAugust);
	        final Button sep = (Button) findViewById(R.id.buttonSeptember);
	        Button oct = (Button) findViewById(R.id.buttonOctober);
	        Button nov = (Button) findViewById(R.id.buttonNovember);
	        Button dec = (Button) findViewById(R.id.buttonDecember);
	        AfvalParser.setLayoutFontButton(gc.fontBold, jan, feb, mar, apr, may, jun, jul, aug, sep, oct, nov, dec);
			AfvalParser.setLayoutFontButton(gc.fontBold, maand, scheid);
	        // The month-overview tab is drawn as active, filled with the custom colour and white
	        // text, while the other tabs use the shared state drawable and colour list.
	        maand.setBackgroundDrawable(new ColorDrawable(Color.parseColor(gc.customizationColor)));
			maand.setTextColor(Color.WHITE);
			scheid.setBackgroundDrawable(gc.drawableButtonScheidings);
			scheid.setTextColor(gc.customColors.getColorList());
			afvalabc.setBackgroundDrawable(gc.drawableButtonScheidings);
			afvalabc.setTextColor(gc.customColors.getColorList());
			diftar.setBackgroundDrawable(gc.drawableButtonScheidings);
			diftar.setTextColor(gc.customColors.getColorList());
			getResources().getStringArray(R.array.str_maanden);
			jan.setText(Translate.getTranslation(this, "JANUARY"));
			feb.setText(Translate.getTranslation(this, "FEBRUARY"));
			mar.setText(Translate.getTranslation(this, "MARCH"));
			apr.setText(Translate.getTranslation(this, "APRIL"));
			may.setText(Translate.getTranslation(this, "MAY"));
			jun.setText(Translate.getTranslation(this, "JUNE"));
			jul.setText(Translate.getTranslation(this, "JULY"));
			aug.setText(Translate.getTranslation(this, "AUGUST"));
			sep.setText(Translate.getTranslation(this, "SEPTEMBER"));
			oct.setText(Translate.getTranslation(this, "OCTOBER"));
			nov.setText(Translate.getTranslation(this, "NOVEMBER"));
			dec.setText(Translate.getTranslation(this, "DECEMBER"));
	        addListenerOnMaandoverzichtButton();
	        addListenerOnScheidingsinfoButton();
	        addListenerAfvalAbcButton();
			addListenerOnDiftarButton();
			addListenerOnBalancesButton();
	    	addListenerOnJanuaryButton();
	        addListenerOnFebruaryButton();
	        addListenerOnMarchButton();
	        addListenerOnAprilButton();
	        addListenerOnMayButton();
	    	addListenerOnJuneButton();
	    	addListenerOnJulyButton();
	        addListenerOnAugustButton();
	    	addListenerOnSeptemberButton();
	    	addListenerOnOctoberButton();
	    	addListenerOnNovemberButton();
	    	addListenerOnDecemberButton();

	    	// AfvalABC elements are initialised and then hidden. Diftar and balances events are
	    	// wired only when those sections are visible, but their layouts are hidden in every
	    	// case. The current month is selected last, after the listeners exist.
	    	InitAfvalAbcElements();
	    	hideAfvalAbcLayout();

			if (diftarIsVisible()) {
				initDiftarEvents();
			}

			hideDiftarLayout(false);

			if (balancesIsVisible()) {
				initBalancesEvents();
			}

			hideBalancesLayout();

			selectCurrentMonth();

			// Any extras mark the screen as opened from elsewhere, even when they hold no waste
			// type.
			if (extras != null) {
				firstTime = false;
				boolean startLocation = false;
				this.extras = true;
                String type = extras.getString("WasteType");
                startLocation = extras.getBoolean("gpsrequest");
				// A non-empty waste type switches to the separation-info view: the button styles
				// swap, the month buttons, list and year toggle are hidden, and the text, title
				// and gallery are shown.
				if (!(type == null || type.equals(""))) {
					changeLeftMenuDot("scheidingsinfo");
					scheid.setBackgroundDrawable(new ColorDrawable(Color.parseColor(gc.customizationColor)));
					scheid.setTextColor(Color.WHITE);
					maand.setBackgroundDrawable(gc.drawableButtonScheidings);
					maand.setTextColor(gc.customColors.getColorList());
					LinearLayout ll = (LinearLayout) findViewById(R.id.monthButtons);
					ll.setVisibility(View.GONE);
					ListView lv2 = (ListView) findViewById(R.id.listView2);
					lv2.setVisibility(View.GONE);
					ToggleButton tv = (ToggleButton) findViewById(R.id.toggleButYear);
					tv.setVisibility(View.GONE);
					content.setVisibility(View.VISIBLE);
					title.setVisibility(View.VISIBLE);
					Gallery ga = (Gallery) findViewById(R.id.gallery1);
					ga.setVisibility(View.VISIBLE);
					// "-1" selects the first type in the list, so typesList must not be empty in
					// that case.
					if(type.equals("-1")){
						type = typesList.get(0).iconName;
					}
					
					// Only the first type whose iconName matches is used, because of the break.
					// For a match at index 2, icon 0 is dimmed to alpha 70 and icon 2 is set to
					// 255.
					for (int i = 0; i < this.typesList.size(); i++) {
						if (type.equals(this.typesList.get(i).iconName)) {
							if(type.equals("restafval"))
                                icons.get(0).setAlpha(255);
                            icons.get(0).setAlpha(70);
							icons.get(i).setAlpha(255);
							previousType = i;
							PosfromExtras=i;
							String text = this.typesList.get(i).getText();
							String InternalTextForApp = this.typesList.get(i).getAfvalTitle();
							String mime = "";
							// The font CSS is prefixed only when there is text; null text becomes
							// an empty string, so the web view loads an empty page.
							if (!(text == null || text.equals(""))) {
								mime = "<style type=\"text/css\"> @font-face { font-family: Roboto-Regular; src: url(\"file:///android_asset/fonts/Roboto-Regular.ttf\")}body {font-family: Roboto-Regular;}</style>";
							} else {
								text = "";
							}
							title.setText(InternalTextForApp);
							
							// This overwrites the title just set: for type "restafval" the
							// translation key is "RESTAFVAL_L".
							title.setText(Translate.getTranslation(this, type.toUpperCase()+ "_L"));								
							title.setTextColor(Color.parseColor(gc.customizationColor));
							AfvalParser.setLayoutFont(gc.robotoLight, title);
							title.setTextSize(22f);
							content.loadData(mime + text, "text/html; charset=UTF-8", null);	
							break;
						}
					}
				}
				
				// Fine-location permission is requested with request code 0.
				if (startLocation){
	                ActivityCompat.requestPermissions(this, new String[] {"android.permission.ACCESS_FINE_LOCATION"}, 0);
				}
			}

			// The preference is committed before the click, so the automatic click happens only on
			// the first qualifying launch.
			if (jsFunction != null && jsFunction != "" && first == true) {
				SharedPreferences.Editor ed = settings.edit();
				ed.putBoolean("first_uwafval", false);
				ed.commit();
				but_uwAfval.performClick();
			}

			
			// The map is set up only when both Play Services and OpenGL are reported usable;
			// otherwise the map fragment is left untouched.
			if (gc.playServices && gc.openGLOk){
				
				SupportMapFragment mf = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.mapview);
				SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.mapview);
				// getMapAsync delivers the map later through this callback, so mv is null until
				// onMapReady runs.
				mapFragment.getMapAsync(new OnMapReadyCallback() {
				

					@Override
					public void onMapReady(GoogleMap googleMap) {
						mv=googleMap;
						mv.setMapType(GoogleMap.MAP_TYPE_NORMAL);	
						mv.getUiSettings().setZoomControlsEnabled(false);
						
						mv.setOnMapClickListener(new GoogleMap.OnMapClickListener(){
							@Override
							public void onMapClick(LatLng point) {
								// Taps do nothing unless the "locationAllowed" preference is true.
								// A check result of 0 equals PERMISSION_GRANTED; any other value
								// requests permission with code 1 instead of opening the map.
								if (settings.getBoolean("locationAllowed", false)){
									int permissionCheck = ContextCompat.checkSelfPermission(thisActivity, "android.permission.ACCESS_FINE_LOCATION");
									if (permissionCheck != 0) {
										ActivityCompat.requestPermissions(thisActivity, new String[] { "android.permission.ACCESS_FINE_LOCATION" }, 1);
									}
									else {
										final Intent firstScreen = new Intent(parentActivity, MapViewActivity.class);
									
										// The map activity receives this activity's simple class
										// name, and this activity finishes after starting it.
										firstScreen.putExtra("activity", parentActivity.getClass().getSimpleName());
										parentActivity.startActivity(firstScreen);
										((Activity)parentActivity).finish();
									}
								}													
							}
						});	
							
							android.location.Location loc = new android.location.Location("Afvalwijzer");
							String lat = "";
							String lon = "";
				
					// An empty coordinate string becomes "0"; a non-numeric value would make
					// Double.valueOf throw NumberFormatException.
					lat = jo.getData().getInfo().getLatitude();
					if (lat.equalsIgnoreCase(""))
						lat = "0";
					
					loc.setLatitude(Double.valueOf(lat));
							
					lon = jo.getData().getInfo().getLongitude();
							
							if (lon.equalsIgnoreCase(""))
								lon = "0";
							
							loc.setLongitude(Double.valueOf(lon));
				        
				        // The camera is animated to the address at zoom level 12.
				        mv.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(loc.getLatitude(), loc.getLongitude()), 12));
				        
				        BitmapDescriptor bm = BitmapDescriptorFactory.fromResource( R.drawable.house_icon100 );
				        String street = jo.getData().getInfo().getStraat();
						String postcode = jo.getData().getInfo().getPostcode();
						String city = jo.getData().getInfo().getPlaats();
						
				        // The marker title reads "Postcode: " plus the upper-cased postcode, and
				        // the snippet reads "city - street".
				        MarkerOptions marker = new MarkerOptions().position(new LatLng(loc.getLatitude(), loc.getLongitude())).icon(bm).title("Postcode: " + postcode.toUpperCase()).snippet(city + " - " + street);
				        mv.addMarker(marker);
						}
	            	});

			}

			// The AfvalABC button stays hidden unless the parsed data has a non-null AfvalABC map
			// with at least one key; any exception while reading it also leaves the button hidden.
			but_afvalabc = (Button) findViewById(R.id.buttonAfvalAbc);
			but_afvalabc.setVisibility(View.GONE);

			try {
			    HashMap<String, ArrayList<String>> afvalabc = gc.jo.getData().getAfvalABC();
			    if(afvalabc != null) {
			        if(afvalabc.keySet().size() > 0) {
						but_afvalabc.setVisibility(View.VISIBLE);
					}
				}
            } catch (Exception e) {
				but_afvalabc.setVisibility(View.GONE);
            }
		}
	}
}
