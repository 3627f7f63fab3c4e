/*
 * Shows the waste pickup days of one month at a time: a month list in a sliding drawer, the
 * pickups of the chosen month below it, and a navigation drawer to the app's other screens.
 * onCreate first checks the "killedbyAndroid" flag in the "httpcontent" preferences, which onStop,
 * onRestart and onDestroy keep up to date. If the flag is set, it resets it and routes to
 * DeviceSelector. Otherwise it builds the drawer from stored menu names, reads the shared data in
 * GlobalClass.jo and prepares AfvalParser. When the next-year response starts with "OK", it
 * doubles the month range to 24. A month tap runs loadMaandOverzicht, whose rows may carry a
 * switch that runs ToggleButtonAction and then PerformRequest to register or cancel a pickup.
 */
package nl.selvira.afvalwijzer;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;

import nl.selvira.afvalwijzer.widget.MultiDirectionSlidingDrawer;

public class PhoneMaandoverzicht extends AppCompatActivity {

	/**
	 * Static, so it outlives a single instance; onDestroy clears it only when it still belongs to
	 * the instance being destroyed.
	 */
	static ListView lv;

	private CharSequence mDrawerTitle;
	private CharSequence mTitle;

	private String iconsPath;
	private String iconsPathDefault;

	CustomDrawerAdapter adapter;
	List<DrawerItem> dataList;
	private ImageButton but_nextYear;

	/**
	 * When true, back rebuilds the month list instead of leaving the screen; onCreate and
	 * onBackPressed both set it to false.
	 */
	boolean showingMonth;

	ProgressDialog pd;
	String nextYearAllowed;
	/**
	 * Set in onCreate when the next-year response starts with "OK"; it makes screenCustomization
	 * build 24 month labels instead of 12, and monthOption grows to match.
	 */
	boolean nextYearData = false;
	/**
	 * Index into listItems of the highlighted month: 0-11 for this year, 12-23 for next year when
	 * next-year data is present.
	 */
	int selectedMonth;
	private DrawerLayout mDrawerLayout;
	private ListView mDrawerList;
	private ActionBarDrawerToggle mDrawerToggle;
	private SharedPreferences settings;

	GlobalClass gc;
	Activity thisActivity = this;

	ArrayList<String> menuItems;
	private HashMap<String, Drawable> icons = new HashMap<String, Drawable>();
    private ActionBar actionBar;
	Handler mHandler;
	private ImageButton but_sett;
	MultiDirectionSlidingDrawer mDrawer;
	
	Gson gson =  new Gson();
	JsonObject jo;
	AfvalParser parser;
	/**
	 * Highlight flag per month index, read by listMonthsAdapter; it must stay as long as
	 * listItems, so onCreate replaces it with a 24-element array when next-year data exists.
	 */
	Boolean monthOption[] = new Boolean[12];
	/**
	 * Month labels filled by screenCustomization; position i here is the same month index that
	 * loadMaandOverzicht and monthOption use.
	 */
	ArrayList<String> listItems=new ArrayList<String>();
	/**
	 * Waste type entries searched by ophaaldagAdapter to find a row's subtitle by icon name.
	 */
	private List<ScheidingsinfoEntry> typesList = new ArrayList<ScheidingsinfoEntry>();
	String thisYear;
	registrationPickupData registrationPickupData = new registrationPickupData();
	/**
	 * True only when getEnable_registration_2FA is non-null and equals 1; it decides whether
	 * ToggleButtonAction asks for an email in a dialog or sends at once.
	 */
	boolean enabled2FA;

	/**
	 * Called from a row switch in ophaaldagAdapter with the switch's new state. If a confirmed
	 * request already exists, it shows an alert and flips the switch back. Otherwise, with 2FA on,
	 * a dialog collects an email: OK sends the request and Cancel flips the switch back. With 2FA
	 * off, it sends the request immediately with an empty email.
	 */
	public void ToggleButtonAction(final RequestPickUpRow requestPickUpRow,  final OphaaldagenEntry ophaaldagen_entry, final Boolean isChecked) {

		// The inflated content is only shown in the 2FA branch; in the other branches it is built
		// and discarded.
		View content = LayoutInflater.from(thisActivity).inflate(R.layout.request_pickup_modal, null);

		AlertDialog.Builder builder = new AlertDialog.Builder(thisActivity);
		builder.setView(content);
		builder.setIcon(R.drawable.ic_launcher);

		//Ask user for email address
		final EditText emailField = (EditText) content.findViewById(R.id.email);
		emailField.setVisibility(View.VISIBLE);
		emailField.setHint(Translate.getTranslation(this, "ENTER_EMAIL"));


		//A request already exist
		if (RequestPickupTools.IsConfirmed(gc, ophaaldagen_entry.getDate(), ophaaldagen_entry.getNameType())) {

			AlertDialogManager.showAlertDialog(thisActivity, "AfvalWijzer", Translate.getTranslation(this, "PENDING_REQUEST_PICKUP_INFORMATION"), false);

			//Revert to the previous value
			requestPickUpRow.setCheckboxValue(!isChecked);

		} else {

			// set dialog message
			builder.setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {

							// The email is read when OK is pressed, not when the dialog is built,
							// so it holds whatever the user typed.
							String email = emailField.getText().toString();

							//Send registrationRequest
							PerformRequest(email, isChecked, ophaaldagen_entry, requestPickUpRow);

							dialog.dismiss();

						}
					})
					.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {

							//We need old status, do not send new to server
							requestPickUpRow.setCheckboxValue(!isChecked);

							dialog.dismiss();

						}
					});

			// create alert dialog
			if (enabled2FA) {
				builder.setView(content);
				// The title follows the direction of the toggle: switching on asks to request a
				// pickup, switching off asks to cancel one.
				if(isChecked) {
					builder.setTitle(Translate.getTranslation(this, "REQUEST_PICKUP_INFORMATION"));
				} else {
					builder.setTitle(Translate.getTranslation(this, "CANCEL_REQUEST_PICKUP_INFORMATION"));
				}
				builder.show();
			} else {
				// No dialog and no email in this mode; the empty string goes to the server as the
				// email value.
				PerformRequest("", isChecked,ophaaldagen_entry, requestPickUpRow);
			}
		}
	}

	/**
	 * Fills a RequestRegisterPickup with the waste type, the pickup date as text, the email, the
	 * confirmed_at of any registration already stored for that date and type, and cancel set to
	 * the inverse of isChecked. It also passes the row, so the request can update it. It then
	 * calls execute().
	 */
	public void PerformRequest(String email, boolean isChecked, final OphaaldagenEntry ophaaldagen_entry, final RequestPickUpRow requestPickUpRow) {
		String date = ophaaldagen_entry.getDate().toString();
		String type = ophaaldagen_entry.getType();
		// The language comes from the "langs" preference, falling back to "nl", and is lowercased
		// before use.
		String lang = settings.getString("langs", "nl").toLowerCase();

		RequestRegisterPickup registerPickup = new RequestRegisterPickup(thisActivity, gc);
		registrationDays confirmedDate = RequestPickupTools.getRegisteredDate(gc, date, type);

		//Bundle data for request
		registerPickup.setWastetype(type);
		registerPickup.setDatepickup(date);
		registerPickup.setEmail(email);
		registerPickup.setConfirmed_at(confirmedDate.getConfirmed_at());
		registerPickup.setCancel(!isChecked);
		registerPickup.setRequestPickUpRow(requestPickUpRow);

		// setAfvaldata has to run first because the next line reads the static
		// GlobalClass.afvaldata it refreshes for this language.
		gc.setAfvaldata(thisActivity, lang);
		registerPickup.setAfvaldata(GlobalClass.afvaldata);
		registerPickup.setGc(gc);

		registerPickup.execute();
	}

	
	/**
	 * Parses a "yyyy-MM-dd" string and builds the translated weekday, a space, the day number, a
	 * space, the translated month, a space and the year, all lowercased. If parsing fails, the
	 * exception is swallowed and the result is "nok", the lowercased fallback.
	 */
	public String getDatumasString(String datum)
	{
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		Date d = null;
		String datumAsString = "NOK";
		
		try
		{
			d = formatter.parse(datum);
			
			
			
			Calendar cal = new GregorianCalendar();
			Calendar currentCal = Calendar.getInstance();
			cal.setTime(d);
			
			int curDATE = currentCal.get(Calendar.DATE);

			// DAY_OF_WEEK holds one of the Calendar SUNDAY..SATURDAY constants, so exactly one of
			// the seven checks below matches.
			int DATUM = cal.get(Calendar.DAY_OF_WEEK);
			int DATE = cal.get(Calendar.DATE);
						
			String dagAsString = "";
			
			if(DATUM == Calendar.MONDAY) dagAsString = Translate.getTranslation(this, "MONDAY") + " ";
			if(DATUM == Calendar.TUESDAY) dagAsString = Translate.getTranslation(this, "TUESDAY") + " ";
			if(DATUM == Calendar.WEDNESDAY) dagAsString = Translate.getTranslation(this, "WEDNESDAY") + " ";
			if(DATUM == Calendar.THURSDAY) dagAsString = Translate.getTranslation(this, "THURSDAY") + " ";
			if(DATUM == Calendar.FRIDAY) dagAsString = Translate.getTranslation(this, "FRIDAY") + " ";
			if(DATUM == Calendar.SATURDAY) dagAsString = Translate.getTranslation(this, "SATURDAY") + " ";
			if(DATUM == Calendar.SUNDAY) dagAsString = Translate.getTranslation(this, "SUNDAY") + " ";
						
			
			// Year, month and day of month are compared here. When they match, "TODAY" replaces the
			// weekday name.
			if(cal.get(Calendar.YEAR) == currentCal.get(Calendar.YEAR) && cal.get(Calendar.MONTH) == currentCal.get(Calendar.MONTH))
			{
				if(curDATE == DATE) dagAsString = Translate.getTranslation(this, "TODAY") + " ";																		
			}
					
			// The day of month is appended as a plain int, so day 5 gives "5", not "05".
			datumAsString =   dagAsString + cal.get(Calendar.DATE) + " " ;
			
			// Calendar.MONTH is zero-based, so 0 maps to JANUARY and 11 to DECEMBER.
			if(cal.get(Calendar.MONTH) == 0) datumAsString += Translate.getTranslation(this, "JANUARY");
			if(cal.get(Calendar.MONTH) == 1) datumAsString += Translate.getTranslation(this, "FEBRUARY");
			if(cal.get(Calendar.MONTH) == 2) datumAsString += Translate.getTranslation(this, "MARCH");
			if(cal.get(Calendar.MONTH) == 3) datumAsString += Translate.getTranslation(this, "APRIL");
			if(cal.get(Calendar.MONTH) == 4) datumAsString += Translate.getTranslation(this, "MAY");
			if(cal.get(Calendar.MONTH) == 5) datumAsString += Translate.getTranslation(this, "JUNE");
			if(cal.get(Calendar.MONTH) ==6) datumAsString += Translate.getTranslation(this, "JULY");
			if(cal.get(Calendar.MONTH) == 7) datumAsString += Translate.getTranslation(this, "AUGUST");
			if(cal.get(Calendar.MONTH) == 8) datumAsString += Translate.getTranslation(this, "SEPTEMBER");
			if(cal.get(Calendar.MONTH) == 9) datumAsString += Translate.getTranslation(this, "OCTOBER");
			if(cal.get(Calendar.MONTH) == 10) datumAsString += Translate.getTranslation(this, "NOVEMBER");
			if(cal.get(Calendar.MONTH) == 11) datumAsString += Translate.getTranslation(this, "DECEMBER");
			
			datumAsString += " " + cal.get(Calendar.YEAR);
			
			
			
		}catch(Exception e)
		{
			//do nothing																
		}
		
		// Lowercasing covers the translated names and the fallback alike; ophaaldagAdapter
		// uppercases the text again for display.
		return datumAsString.toLowerCase();
	}
	



	/**
	 * When showingMonth is set, it rebuilds listView2 from listItems, reattaches the click
	 * listener and clears the flag. Otherwise it returns to PhoneTabUwAfval with CLEAR_TOP,
	 * finishes this screen and suppresses the transition.
	 */
	@Override
	public void onBackPressed()
	{  
		if(showingMonth)
		{
			ListView maandenLijst = (ListView) findViewById(R.id.listView2);

			String[] maanden = getResources().getStringArray(R.array.str_maanden);

			listMonthsAdapter adapter = new listMonthsAdapter(this, R.layout.cell_maandoverzicht, listItems);

			maandenLijst.setAdapter(adapter);
			addListenerOnListbox(maandenLijst);
			showingMonth = false;
		}else
		{

			Intent myIntent = new Intent(thisActivity, PhoneTabUwAfval.class);
			myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			thisActivity.startActivity(myIntent);
			thisActivity.finish();
			runAnimation();
		}  

	}
	
	/**
	 * On a month tap, it clears the previous month's flag and background, greys the tapped row,
	 * redraws the list and loads the tapped month. It then records the tap as the new selection
	 * and closes the sliding drawer, opening it again if it is not open.
	 */
	public void addListenerOnListbox(ListView listViewMonths)
	{
		listViewMonths.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view,final int position, long id) 
			{
				
				// loadMaandOverzicht sets the new month's flag to true, so after this reset only
				// the latest choice is highlighted when rows rebind.
				monthOption[selectedMonth] = false;
				
				// getChildAt indexes the rows currently laid out, so it returns null for a row
				// that is not attached; the null check skips the background reset in that case.
				View rowUnselect = parent.getChildAt(selectedMonth);
				
				if(rowUnselect != null)
				{									
					TextView tv1 = (TextView) rowUnselect.findViewById(R.id.textViewCell);
					tv1.setBackgroundColor(Color.WHITE);										
				}
				
				TextView tv = (TextView) view.findViewById(R.id.textViewCell);			
				tv.setBackgroundColor(Color.GRAY);
				
				// invalidateViews makes listMonthsAdapter run getView again, so the monthOption
				// colors take effect on the visible rows.
				lv.invalidateViews();
				
				loadMaandOverzicht(position);
				// selectedMonth is updated only after loading, so the next tap unselects this
				// month.
				selectedMonth = position; 
				
				//Reopen the sliding drawer
				PhoneMaandoverzicht.this.mDrawer.animateClose();					
				if(!PhoneMaandoverzicht.this.mDrawer.isOpened())
				{
					PhoneMaandoverzicht.this.mDrawer.animateOpen();
				}				
			}
			
		});
	}

	
	/**
	 * Takes a month index from 0 to 23. Below 12 it reads parser.getMaandOphaaldagen(month + 1);
	 * otherwise it reads getMaandOphaaldagenNext(month + 1 - 12). For example, index 13 gives
	 * month 2 of next year. It then sets the month title and scrolls the page to the top.
	 */
	public void loadMaandOverzicht(int month)
	{				
		// The label is looked up before any range check, so month must be a valid listItems index:
		// 0-11, or 0-23 with next-year data.
		String maandString =  listItems.get(month);
		
		monthOption[month] = true;
		
		if(month < 12)
		{		
			ophaaldagAdapter adapter = new ophaaldagAdapter(this, R.layout.cell_maandoverzicht_row, parser.getMaandOphaaldagen(month + 1));
	        ListView maandenLijst = (ListView) findViewById(R.id.listView3);

			maandenLijst.setAdapter(adapter);
			// Rows take no item clicks; the only interaction is each row's own switch.
			maandenLijst.setOnItemClickListener(null);

			// The list is given a fixed height of 58dp per pickup so that it shows every row
			// inside the enclosing ScrollView without scrolling itself; for example, 4 pickups
			// give 232dp plus the 10dp margins.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT, AfvalParser.intToDip(this, 58 * parser.getMaandOphaaldagen(month + 1).size()));
			params.setMargins(AfvalParser.intToDip(this, 10), AfvalParser.intToDip(this, 10),AfvalParser.intToDip(this, 10), AfvalParser.intToDip(this, 10));
			maandenLijst.setLayoutParams(params);
		}else
		{					
			ophaaldagAdapter adapter = new ophaaldagAdapter(this, R.layout.cell_maandoverzicht_row, parser.getMaandOphaaldagenNext(month + 1 - 12));
	        ListView maandenLijst = (ListView) findViewById(R.id.listView3);

			maandenLijst.setAdapter(adapter);
			maandenLijst.setOnItemClickListener(null);

			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT, AfvalParser.intToDip(this, 58 * parser.getMaandOphaaldagenNext(month + 1 - 12).size()));
			// Same sizing as the current-year branch, except for a 20dp bottom margin.
			params.setMargins(AfvalParser.intToDip(this, 10), AfvalParser.intToDip(this, 10),AfvalParser.intToDip(this, 10), AfvalParser.intToDip(this, 20));
			maandenLijst.setLayoutParams(params);
		}
		
	
		
		TextView maandTitel = (TextView) findViewById(R.id.monthTitle);		
		// The font is loaded from the asset file on each call; onCreate afterwards replaces it on
		// the same title with gc.fontBold.
		AfvalParser.setLayoutFont(Typeface.createFromAsset(getAssets(), "fonts/Roboto-Bold.ttf"), maandTitel);				
		maandTitel.setText(maandString);
		
		
		//Force the scrollview to move to the top
		final ScrollView scrollView = (ScrollView) findViewById(R.id.scrollview);
				
		scrollView.fullScroll(ScrollView.FOCUS_UP);			
	}
	
	/**
	 * Uses the same no_anim resource for enter and exit, so switching screens shows no transition;
	 * it is called right after startActivity and finish.
	 */
	private void runAnimation()
	{
		overridePendingTransition(R.anim.no_anim, R.anim.no_anim);
	}

	
	/**
	 * Position 0 is the header item with street and postcode that onCreate adds first, so it is
	 * ignored; any other position n goes to selectItem, which maps it to the menu name at index
	 * n-1.
	 */
	private class DrawerItemClickListener implements ListView.OnItemClickListener 
	{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
		{
			if(position != 0)
			{
				selectItem(position);				
			}
		}
	}
	
	
	/**
	 * Reads the icon folders used by ophaaldagAdapter, applies GlobalClass drawables to the
	 * background, header, settings button and logo, and fills listItems. It must run before
	 * loadMaandOverzicht reads listItems.
	 */
	private void screenCustomization()
	{
		iconsPath     	     = settings.getString("iconspath", "");
		iconsPathDefault     = settings.getString("iconspathdefault", ""); 
		
		LinearLayout linear = (LinearLayout) findViewById(R.id.linearLayout1);
		linear.setBackgroundDrawable(gc.background);
		
		RelativeLayout rel =  (RelativeLayout) this.findViewById(R.id.relativeLayout1);	
    	rel.setBackgroundDrawable(gc.header);  
    	
    	// A StateListDrawable uses the first state that matches, so pressed and focused map to
    	// setOn and the WILD_CARD entry, added last, catches every other state with setOff.
    	StateListDrawable selector = new StateListDrawable();
		
		selector.addState(new int[] { android.R.attr.state_pressed }, gc.setOn);
		selector.addState(new int[] {android.R.attr.state_focused }, gc.setOn);
		selector.addState(StateSet.WILD_CARD,gc.setOff);
    	
		ImageButton settingsButton = (ImageButton) findViewById(R.id.imageButtonSet);
    	settingsButton.setBackgroundDrawable(selector);    	
    	
    	ImageView imageLogo = (ImageView) findViewById(R.id.afvalwijzerLogo);
    	imageLogo.setBackgroundDrawable(gc.barLogo);
    	
    	String currentYear  = "";
    	int startIndex      = 1;
    	
    	// Without next-year data the loop runs once, for index 1 only, and adds 12 labels without
    	// a year. With next-year data it runs for 0 and 1 and adds 24 labels: the first twelve
    	// suffixed with this year, the next twelve with this year plus one.
    	if(nextYearData) startIndex = 0;
    	
    	if(startIndex == 0) currentYear = " " + thisYear;
    	
    	
    	for(int index = startIndex; index <= 1; index ++)
    	{    		    		    		
    		listItems.add(Translate.getTranslation(this, "JANUARY") + currentYear);
    		listItems.add(Translate.getTranslation(this, "FEBRUARY") + currentYear);
    		listItems.add(Translate.getTranslation(this, "MARCH") + currentYear);	
    		listItems.add(Translate.getTranslation(this, "APRIL") + currentYear);
    		listItems.add(Translate.getTranslation(this, "MAY") + currentYear);
    		listItems.add(Translate.getTranslation(this, "JUNE") + currentYear);
    		listItems.add(Translate.getTranslation(this, "JULY") + currentYear);
    		listItems.add(Translate.getTranslation(this, "AUGUST") + currentYear);
    		listItems.add(Translate.getTranslation(this, "SEPTEMBER") + currentYear);
    		listItems.add(Translate.getTranslation(this, "OCTOBER") + currentYear);
    		listItems.add(Translate.getTranslation(this, "NOVEMBER") + currentYear);
    		listItems.add(Translate.getTranslation(this, "DECEMBER") + currentYear);   
    		
    		// Prepares the suffix for the second pass; for example, a thisYear of "N" gives " N+1"
    		// as a number, so December of next year is labeled with the following year.
    		currentYear = " " + (Integer.valueOf(thisYear) + 1);
    	}
	}
	




	/**
	 * Icon for the first menu item and translated titles for the FAQ and settings entries.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.phonemain, menu);
		
		menu.getItem(0).setIcon(gc.abSettings);		
		menu.findItem(R.id.action_faq).setTitle(Translate.getTranslation(this, "FAQ_WEB"));		
		menu.findItem(R.id.menu_settings).setTitle(Translate.getTranslation(this, "B_SETTINGS_POPUP"));
		
		return true;
	}
	
	/**
	 * The drawer toggle gets the first chance so the home button opens and closes the drawer. FAQ
	 * opens PhoneTabAfvalwijzer and settings opens PhoneNotificaties; both finish this screen
	 * without CLEAR_TOP.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	  if (mDrawerToggle.onOptionsItemSelected(item)) {
	    return true;
	  }
	  // Handle your other action bar items...
	  switch (item.getItemId())
	  {
	  
	  case R.id.action_faq:
	  {
		  
		  Log.i("ActionBar", "faq");
		  Intent myIntent = new Intent(this, PhoneTabAfvalwijzer.class);		
		  startActivity(myIntent);
		  finish();
		  runAnimation();
		  
		  return true;
	  }
	  
	  case R.id.menu_settings:
	  {
		  Log.i("ActionBar", "Settings!");
		  
		  Intent myIntent = new Intent(this, PhoneNotificaties.class);
			
		  startActivity(myIntent);
		  finish();
		  runAnimation();		 		 
		  
		  return true; 
	  }
	  
	  default:
		  return super.onOptionsItemSelected(item);
	  }
	  
	}
	
	/**
	 * The constant names must match the stored menu name strings exactly, including case, because
	 * selectItem and toLangKey convert those strings with valueOf, which throws
	 * IllegalArgumentException for any other name.
	 */
	private enum ViewNames 
	{	
		WASTE,	
		maandoverzicht, 
		scheidingsinfo,
		afvalabc,
		uwgemeente,
		lastmessages,
		afvalshop,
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
	
	/**
	 * Counts through menuItems from 1 to find the name at the drawer position, then acts on it.
	 * Most names start the matching screen with CLEAR_TOP and finish this one; logout runs a
	 * logout request, and close ends the process. Position must be at most the size of menuItems;
	 * otherwise the empty name reaches valueOf and it throws.
	 */
	private void selectItem(int position) 
	{
		int count = 1;
		
		String selectedView = "";
		
		for(String item : menuItems)
		{
			if(count == position)
			{
				selectedView = item;
				break;
			}
			count++;
		}
				
		switch(ViewNames.valueOf(selectedView))
		{
		
		  case WASTE: 
		  {
			  	Intent myIntent = new Intent(this, PhoneTabUwAfval.class);
				myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(myIntent);				
				finish();
				runAnimation();	
			  	
				break;				
			}
			 
		    case diftar:
		   {
					
				Intent myIntent = new Intent(this, PhoneDiftar.class);
				myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(myIntent);
				
				finish();
				runAnimation();
							
					
				break;
		    }
		    
		    case balances:
		   {
					
				Intent myIntent = new Intent(this, PhoneBalances.class);
				myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(myIntent);
				
				finish();
				runAnimation();
							
					
				break;
		    }
		    
		    case stookwijzer:
		   {
					
				Intent myIntent = new Intent(this, PhoneStookwijzer.class);
				myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(myIntent);
				
				finish();
				runAnimation();
							
					
				break;
		    }
		    
            case stookalert:
		   {
					
				Intent myIntent = new Intent(this, PhoneStookalert.class);
				myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(myIntent);
				
				finish();
				runAnimation();
							
					
				break;
		    }
		    
		    // Picking this screen again starts a fresh copy with CLEAR_TOP and finishes the
		    // current one, so onCreate runs again from scratch.
		    case maandoverzicht:
		    {
				
				Intent myIntent = new Intent(this, PhoneMaandoverzicht.class);
				myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(myIntent);
				
				finish();
				runAnimation();
						
				
				break;
		    }
		    
		    case afvalabc: 
		    {		    	
		    	Intent myIntent = new Intent(this, AfvalAbcView.class);				
				myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(myIntent);				
				finish();
				runAnimation();
				break;
		    }
		    
		    case afvalshop: 
		    {		    			    							    	
		    	Intent myIntent = new Intent(this, PhoneAfvalShop.class);				
				myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(myIntent);				
				finish();
				runAnimation();
				break;
		    }
		    
		    case lastmessages: 
		    {
		        Intent myIntent = new Intent(this, PhoneLastMessages.class);
		        myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		        startActivity(myIntent);
		        finish();
		        runAnimation();
		        
		        break;
		    }
		    
		    
			case scheidingsinfo:
			{	
				Intent myIntent = new Intent(this, PhoneScheidingsinfo.class);
				myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(myIntent);
				
				finish();
				runAnimation();
						
				
				break;
			}
			
			case uwgemeente: 
			{	
				
				Intent myIntent = new Intent(this, PhoneUwGemeente.class);						
				myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(myIntent);
				
				finish();
				runAnimation();
						
				
				break;
				
			}
			 
			case mededelingen: 
			{	
				
				Intent myIntent = new Intent(this, PhoneMededelingen.class);				
				myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(myIntent);
				
				finish();
				runAnimation();
						
				
				break;
				
			}
						
			
			case tips: 
			{	
				
				Intent myIntent = new Intent(this, PhoneTabTips.class);				
				myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(myIntent);
				
				finish();
				runAnimation();
						
				
				break;
				
			}
			
			case takepicture: 
			{	
				
				Intent myIntent = new Intent(this, PhoneTakePicture.class);
				myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(myIntent);
				
				finish();
				runAnimation();
						
				
				break;
				
			}
			
			case locations: 
			{	
				
				Intent myIntent = new Intent(this, PhoneLocations.class);				
				myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(myIntent);
				
				finish();
				runAnimation();
						
				
				break;
				
			}
			
			case meerweten: 
			{	
				
				Intent myIntent = new Intent(this, PhoneTabMeerweten.class);				
				myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(myIntent);
				
				finish();
				runAnimation();
						
				
				break;
				
			}
			

			
			case settings:
			{	
				
				Intent myIntent = new Intent(this, PhoneNotificaties.class);				
				myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(myIntent);
				
				finish();
				runAnimation();
						
				
				break;				
			}
			
			// The municipality name for the logout comes from the data loaded in onCreate; this
			// screen is not finished here, and the drawer is closed below as for other items.
			case logout:
			{
				//Force a logout
				new HttpSpul(Translate.getTranslation(this.thisActivity, "globalnew")).performLogout(this.thisActivity, jo.getData().getInfo().getGemeenteName());	
				break;
			}
			
			// System.exit ends the process right after finish, so the drawer highlighting and
			// closing after the switch are never reached for this item.
			case close: 
			{
				
				finish();
				System.exit(0);
				
				break;				
			}
			
		}

		// Highlight the selected item and close the drawer
		mDrawerList.setItemChecked(position, true);
		// Reached for every item except close.
		mDrawerLayout.closeDrawer(mDrawerList);
	}

	/**
	 * Keeps the title and shows it on the support action bar; onCreate calls this with
	 * gc.ActionBarTitle.
	 */
	@Override
	public void setTitle(CharSequence title)
	{
		mTitle = title;
		getSupportActionBar().setTitle(mTitle);
	}
	
	/**
	 * Maps a menu name to the translation key of its drawer label, such as "maandoverzicht" to
	 * "MONTHLY_VIEW"; names outside ViewNames throw from valueOf.
	 */
	public String toLangKey(String viewName)
	{
		String keyWord = ""; 
		
		switch(ViewNames.valueOf(viewName))
		{
			
		  case WASTE:
			keyWord = "HOME";
			break;			
			
		  case diftar:
		    keyWord = "DIFTAR";
		    break;
		    
		  case balances:
			keyWord = "BALANCES";
			break;
			
		  case stookwijzer:
			keyWord = "STOOKWIJZER";
			break;
			
		  case stookalert:
			keyWord = "STOOKALERT";
			break;
			
		  case maandoverzicht:
			keyWord = "MONTHLY_VIEW";
			break;
			
		  case afvalabc:
			keyWord = "AFVAL_ABC";
			break;
		   
		  case afvalshop:
			keyWord = "AFVALSHOP_TITLE";
			break;
			
		  case lastmessages:
			keyWord = "PUSH_TITLE";
			break;
			
		  case scheidingsinfo:
			keyWord = "INFORMATION_TITLE";
			break;
			
		  case uwgemeente:
			keyWord = "COMMUNITY";
			break;
			
		  case mededelingen:
			keyWord = "NEWS";
			break;
			
		  case tips:
			keyWord = "TIPS_HOME";
			break;
			
		  case takepicture:
					keyWord = "REPORT_GARBAGE_TITLE";
					break;

		  case locations:
			keyWord = "GPS_LOCATION";
			break;
			
		  case meerweten:
			keyWord = "QUESTIONS";
			break;
			
		  case settings:
			keyWord = "SETTINGS";
			break;
			
		  case logout:
			keyWord = "CHANGE_POSTCODE";
			break;
			
		  case close:
			keyWord = "CLOSE";
			break;
							
		}
		
		
		return keyWord;		
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState)
	{
		super.onPostCreate(savedInstanceState);
		// Sync the toggle state after onRestoreInstanceState has occurred.
		mDrawerToggle.syncState();		
	}

	/**
	 * Passes the new configuration to the drawer toggle so its indicator matches the new layout.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		mDrawerToggle.onConfigurationChanged(newConfig);
	}
	
	/**
	 * Marks the app as in the foreground and makes this screen the GlobalClass alert context. It
	 * also reloads the pickup registration settings and enabled2FA from gc.jo, so changes made
	 * while this screen was in the background apply to the next toggle.
	 */
	@Override
    public void onResume()
    {
        super.onResume();        

		settings             = getSharedPreferences("httpcontent", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("foreground", true);
		editor.commit();	
		
		gc = (GlobalClass)this.getApplication();
        gc.alertContext = this;

		registrationPickupData = gc.jo.getData().getInfo().getRegistrationPickupData();
		enabled2FA = registrationPickupData.getEnable_registration_2FA() != null && registrationPickupData.getEnable_registration_2FA() == 1;
    }
	
	/**
	 * Clears the foreground flag and drops the alert context before calling super, so nothing
	 * shows alerts on a screen that is leaving.
	 */
	@Override
    public void onPause() 
    {		
		settings             = getSharedPreferences("httpcontent", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("foreground", false);
		editor.commit();
		
		gc = (GlobalClass)this.getApplication();
        gc.alertContext = null;
    	   	
        super.onPause();                
    }

	/**
	 * The static list is released only if its context is this instance, so a newer copy of this
	 * screen that already set lv keeps its list. The killedbyAndroid flag is cleared because this
	 * is an ordinary teardown.
	 */
	@Override
    public void onDestroy()
    {
    	super.onDestroy();    	    	
    	
    	if(lv != null && lv.getContext() == this)
    	{
    		lv = null;
    	}
    	
    	settings                       = getSharedPreferences("httpcontent", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("killedbyAndroid", false);
		editor.commit();    	
	
    }

	/**
	 * Sets killedbyAndroid while the screen is stopped. If the process dies in that state, neither
	 * onRestart nor onDestroy resets it, and the next onCreate sees true.
	 */
	@Override
	public void onStop()
	{
		super.onStop();
		
		settings             = getSharedPreferences("httpcontent", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("killedbyAndroid", true);
		editor.commit();
	}

	/**
	 * Coming back from stopped without the process dying clears the flag again.
	 */
	@Override
	public void onRestart()
	{
		super.onRestart();
		
		settings             = getSharedPreferences("httpcontent", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("killedbyAndroid", false);
		editor.commit();
		
	}

	/**
	 * With a clean flag, it sets the layout and prepares the year, the current month and the
	 * parser. It builds the drawer and the toggle, then reads the registration settings and the
	 * next-year state from gc.jo. After initializing the parser and filling the month labels, it
	 * loads the current month and attaches the month list to the sliding drawer.
	 */
	@Override
    public void onCreate(Bundle savedInstanceState) 
    {	
		super.onCreate(savedInstanceState);
    	Log.d("ACTION", "CREATE2");
		settings = getSharedPreferences("httpcontent", Context.MODE_PRIVATE);
		
		if(settings.getBoolean("killedbyAndroid", false))
        {
			
    		//killed by Android		
    		//restart
    		SharedPreferences.Editor editor = settings.edit();
    		// The flag is cleared before redirecting, so the next creation of this screen takes
    		// the normal path.
    		editor.putBoolean("killedbyAndroid", false);
    		editor.commit();
    		
    		Intent i = new Intent(thisActivity, DeviceSelector.class);
    		startActivity(i);		
    		finish();
	
        }else
        {
    		
    		setContentView(R.layout.phonetab1_maandoverzicht);
        	gc = (GlobalClass)getApplication();	
        	
        	mHandler = new Handler(){};
        		
        	// Boolean elements start as null; filling them with false keeps the unboxing in
        	// listMonthsAdapter from throwing.
        	Arrays.fill(monthOption, false);
        	thisYear = new SimpleDateFormat("yyyy").format(new Date());
     		
        	Date now = new Date();
            // Pattern "M" gives the month number 1-12 without padding, later parsed to an int.
            String month = new SimpleDateFormat("M").format(now);
            
     		parser = new AfvalParser();
     		AfvalParser.setStatusBarColor(thisActivity, gc);
     		
    		dataList = new ArrayList<DrawerItem>();                	                
                        mTitle = mDrawerTitle = getTitle();
                        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
                        mDrawerList = (ListView) findViewById(R.id.left_drawer);			                        

                        // Build the drawer items from the stored menu names
                        String menuListString = settings.getString("menuList", ""); 
                        String menuNamesString = settings.getString("menuNames", ""); 
                        Gson gson = new GsonBuilder().create();
                        // The stored JSON is read into a raw ArrayList of strings; each entry must
                        // be a ViewNames name, since toLangKey below converts it.
                        menuItems = gson.fromJson(menuNamesString, ArrayList.class);
                                        	                     
                        // The header item takes drawer position 0, which is why the counter below
                        // starts at 1 and DrawerItemClickListener ignores position 0.
                        dataList.add(new DrawerItem(settings.getString("streetDrawer", ""), settings.getString("postcodeDrawer", ""), R.drawable.menu_select));
                        
                        // count tracks each menu name's drawer position; currentView records where
                        // "maandoverzicht" sits so the adapter can mark this screen's entry, which
                        // also gets the dot icon.
                        int count = 1;
                       	int currentView = 0;
                       	
                       	for(String item : menuItems )
                       	{                      		                       	
                       		if(item.equals("maandoverzicht"))
                       		{
                       			dataList.add(new DrawerItem(Translate.getTranslation(this, toLangKey(item)), R.drawable.menu_select_dot));
                       			currentView = count;
                       		}else
                       		{
                               	dataList.add(new DrawerItem(Translate.getTranslation(this, toLangKey(item)), R.drawable.menu_select));
                       		}
                       		
                       	count++;
                       	}
                       
                        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                        getSupportActionBar().setHomeButtonEnabled(true);
                        getSupportActionBar().setDisplayShowTitleEnabled(true);
                       

                       // Set the adapter for the list view        		                        
                    	adapter = new CustomDrawerAdapter(this, R.layout.custom_drawer_item, dataList, currentView);
         
                    	mDrawerList.setAdapter(adapter);
    		
    		mDrawerList.setOnItemClickListener(new DrawerItemClickListener());
    		
            mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.string.drawer_open, R.string.drawer_close) 
            {  
            	
                	/** Called when a drawer has settled in a completely closed state. */
                    public void onDrawerClosed(View view) 
            		{
                        supportInvalidateOptionsMenu();  // creates call to onPrepareOptionsMenu()
                    }
                    
                	@Override
                    /** Called when a drawer has settled in a completely open state. */
                    public void onDrawerOpened(View drawerView) 
            		{
                        supportInvalidateOptionsMenu(); // creates call to onPrepareOptionsMenu()
                    }
            };
            // Set the drawer toggle as the DrawerListener
            mDrawerLayout.setDrawerListener(mDrawerToggle);  
        
    		jo = gc.jo;


			registrationPickupData = jo.getData().getInfo().getRegistrationPickupData();
			enabled2FA = registrationPickupData.getEnable_registration_2FA() != null && registrationPickupData.getEnable_registration_2FA() == 1;

    		// Only a response beginning with "OK" turns on next-year data; the larger flag array
    		// replaces the 12-element one before any month is loaded.
    		if(jo.getData().getOptions().getNextYear().getResponse().startsWith("OK"))
    		{
    			nextYearData = true;
    			monthOption = new Boolean[24];
    			Arrays.fill(monthOption, false);
    		}
    		
    		//setup parsers
    		parser.initializeParser(this, jo, nextYearData);
    		
            //get current month            
    		parser.getMonthString(month);
    		int currentMonth = Integer.parseInt(month);	
    		
    		// Must come before loadMaandOverzicht, which reads listItems.
    		screenCustomization();
    		
    		setTitle(gc.ActionBarTitle);   
    		View underline = findViewById(R.id.underline);
    		underline.setBackgroundColor(Color.parseColor(gc.customizationColor));
    										    		
    		
    		
    		// Converts the 1-12 month to a 0-based index; month "3" loads index 2, which is always
    		// a current-year month.
    		loadMaandOverzicht(currentMonth - 1);
    		selectedMonth = currentMonth -1; 
    		
    		
    		
    		// Sets the same title loadMaandOverzicht just set, now with gc.fontBold in place of
    		// the asset font.
    		String maandString =  listItems.get(currentMonth -1);
    		
    		//importing font
    		TextView maandTitel = (TextView) findViewById(R.id.monthTitle);
    		AfvalParser.setLayoutFont(gc.fontBold, maandTitel);    				
    		maandTitel.setText(maandString);
    		
    		showingMonth = false;
    		
    		//preloading waste type info
    		typesList = parser.getScheidingsinfo();

    		// Assigns the static list that the month click listener invalidates.
    		lv=(ListView)findViewById(R.id.listView2);
    		      		
    		mDrawer = (MultiDirectionSlidingDrawer) findViewById(R.id.drawer);
       
    		//Filling months            		    		                 		                    	
    		listMonthsAdapter adapter = new listMonthsAdapter(this, R.layout.cell_maandoverzicht, listItems);
    		
    		lv.setAdapter(adapter);
    		addListenerOnListbox(lv);
        }					 		
		 		
    }


	/**
	 * Draws one month label per row, reusing convertView when given. The highlighted month gets
	 * white text on gc.customizationColor; every other month gets a white background and the
	 * custom black text colors. monthOption is indexed by the same position, so both lists must
	 * have the same length.
	 */
	private class listMonthsAdapter extends ArrayAdapter<String> {

	    private ArrayList<String> items;

	    public listMonthsAdapter(Context context, int textViewResourceId, ArrayList<String> items) {
	            super(context, textViewResourceId, items);
	            this.items = items;
	    }

	    @Override
	    public View getView(int position, View convertView, ViewGroup parent) 
	    {
	            View v = convertView;
	            if (v == null) 
	            {
	                LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	                v = vi.inflate(R.layout.cell_maandoverzicht, null);
	            }	                      
	                                             
	            String temp = items.get(position);
	            
	            if (temp != null) 
	            {	            	            	
	                    TextView tt = (TextView) v.findViewById(R.id.textViewCell);
	                    tt.setText(items.get(position));
	                    tt.setTextColor(gc.customBlackColors.getColorList());
	                    AfvalParser.setLayoutFont(gc.fontBold, tt);	                    	   	                                        
	                    
	                    if(monthOption[position])
	                    {	                    	
	                    	tt.setTextColor(Color.WHITE);	
	                    	tt.setBackgroundColor(Color.parseColor(gc.customizationColor));
	                    }else
	                    {
	                    	tt.setBackgroundColor(Color.WHITE);	
	                    }
	            }	            
	            return v;
	    }
	}
	
	/**
	 * Draws one pickup per row: the uppercased date on top, the waste title below, an icon, and a
	 * pickup registration switch when the day and type allow it.
	 */
	private class ophaaldagAdapter extends ArrayAdapter<OphaaldagenEntry> 
	{
	    private ArrayList<OphaaldagenEntry> items;
	    
	    public ophaaldagAdapter(Context context, int textViewResourceId, ArrayList<OphaaldagenEntry> items) 
	    {
	            super(context, textViewResourceId, items);
	            this.items = items;	            
	    }
	    
	    @Override
	    public View getView(int position, View convertView, ViewGroup parent) 
	    {

	            View v = convertView;
	            if (v == null) 
	            {	            	
	                LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	                v = vi.inflate(R.layout.cell_maandoverzicht_row, null);
	            }	            
	            
	            OphaaldagenEntry data = items.get(position); 
	            
	            // Formatted before the null check below; getDatumasString returns "nok" for a date
	            // it cannot parse.
	            String htmlString = getDatumasString(data.getDate());
                       	            	            	            
	            
	            if (data != null) 
	            {	
		                TextView topText = (TextView) v.findViewById(R.id.toptext);
		                TextView bottomText = (TextView) v.findViewById(R.id.bottomtext);
		                ImageView icon = (ImageView) v.findViewById(R.id.icon);
		                Switch checkbox = (Switch) v.findViewById(R.id.enable_request_pickup);

		                // The pickup date is taken at midnight, so today's midnight is already
		                // before now and only days after today pass the check below.
		                final Date ophaaldatum = gc.StringToDate(data.getDate() + " 00:00:00");

						final RequestPickUpRow pickUpRow = new RequestPickUpRow(thisActivity, topText, bottomText, icon, checkbox);
						final OphaaldagenEntry o = data;

						// The switch is hidden first because rows are reused; without this reset,
						// a row that had a switch would keep showing it for a pickup that allows
						// none.
						pickUpRow.Checkbox.setVisibility(View.INVISIBLE);


		                // A switch appears only when registration is enabled, the day is still
		                // ahead, and the waste type is a key of the available registration types.
		                if (registrationPickupData.getEnable_registration_pickup()) {
							if (!ophaaldatum.before(new Date())) {
								if (registrationPickupData.getAvailable_registration_wastetypes().containsKey(data.getType())) {

									boolean octopusToggleButtonStatus = RequestPickupTools.CheckToggleButtonStatus(gc, data.getDate(), data.getType());

									pickUpRow.Checkbox.setVisibility(View.VISIBLE);

									//Define action
									final CompoundButton.OnCheckedChangeListener ToggleValue = new CompoundButton.OnCheckedChangeListener() {
											public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

											// Hands this listener to the row before the request
											// flow starts, so the row keeps a reference to it.
											pickUpRow.setCheckboxAction(this);

											ToggleButtonAction(pickUpRow, o, isChecked);

										}
									};

									// The initial state is set before this listener is attached,
									// so setting it does not trigger ToggleButtonAction.
									pickUpRow.setCheckboxValue(octopusToggleButtonStatus);
									pickUpRow.Checkbox.setOnCheckedChangeListener(ToggleValue);

								}
							}
						}


		                
		                //importing font
		                AfvalParser.setLayoutFont(gc.fontBold, topText);
		                AfvalParser.setLayoutFont(gc.fontNormal, bottomText);
		                                                                                                                                       
		                if (topText != null) 
		                {		                	          
		                	topText.setText(htmlString.toUpperCase());
		                }
		                
		                if (bottomText != null) 
		                {		                		
		                	bottomText.setText("");
		                	// The subtitle is the title of the first waste type entry whose icon
		                	// name equals the pickup type, ignoring case.
		                	for(ScheidingsinfoEntry item : typesList)
		                	{
		                		if(data.getType().equalsIgnoreCase(item.getIconName()))
		                		{		                			
		                			bottomText.setText(item.getAfvalTitle() + "");
		                			break;
		                		}
		                	}
		                	
		                	// Without a match it falls back to the type name with only its first
		                	// letter capitalized, so "aBC" becomes "Abc".
		                	if(bottomText.getText().length() == 0)
		                	{
		                		bottomText.setText(data.getNameType().substring(0, 1).toUpperCase() + data.getNameType().substring(1).toLowerCase());
		                	}		                			               	
		                
		                }		                
		                
		                if(icon != null)
		                {
		                	// Icon lookup order: a custom file named "<type>_60.png" in iconsPath,
		                	// then the same name in iconsPathDefault, then the bundled drawable
		                	// "<type>_60". getIdentifier returns 0 when no such drawable exists.
		                	int resourceNumber = getResources().getIdentifier(data.getType().toLowerCase() + "_60", "drawable", "nl.selvira.afvalwijzer");
		                	
		                	Bitmap customBitmap = BitmapFactory.decodeFile(iconsPath + data.getType().toLowerCase() + "_60.png");
							Bitmap defaultBitmap = BitmapFactory.decodeFile(iconsPathDefault + data.getType().toLowerCase() + "_60.png");
		                	
							if(customBitmap != null)
							{
								icon.setImageBitmap(customBitmap);
								
							}else if(defaultBitmap != null)
							{
								icon.setImageBitmap(defaultBitmap);
								
							}else
							{
								icon.setImageResource(resourceNumber);		                	
							}
		                
						
		                }	                            
	            }
	            
	            return v;

	    }
	}
	
}
