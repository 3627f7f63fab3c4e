/*
 * Runs the tablet waste-collection screen: the next pickup days, a month-by-month pickup list with
 * an optional next-year toggle, a gallery of separation info with HTML text, an A–Z tag search,
 * two access-code views of transactions (diftar and balances), and an address marker on a map.
 * onCreate reads everything from the shared data object gc.jo and wires one listener per button.
 * Each section's button hides the others through restartUIElements and the hide/show helpers, and
 * these also move the drawer's dot through changeLeftMenuDot, so the dot follows whichever helper
 * ran last. The diftar and balances views call a web service through inner AsyncTask classes that
 * share pd, settings and gc, and they write login results back into gc.jo and into the
 * "httpcontent" preferences as JSON. Lifecycle callbacks keep "foreground" and "killedbyAndroid"
 * flags in those preferences, and onCreate reads the second flag to decide whether to restart from
 * DeviceSelector.
 */
package nl.selvira.afvalwijzer;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import com.google.android.gms.maps.GoogleMap;
import com.google.gson.Gson;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;
import android.widget.AbsoluteLayout;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.ListAdapter;
import android.widget.Switch;
import android.widget.Toast;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.GsonBuilder;
import java.io.IOException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.Set;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Screen that shows waste collection information. It hosts the separation info gallery, the month
 * overview, the waste A–Z search and the request-pickup toggles, and it receives date picker
 * results.
 *
 * Screen with the month overview, scheidingsinfo and diftar views. It receives the chosen dates
 * for the diftar summary range.
 *
 * Click listeners for the month buttons. Each listener loads and shows the pickup days for its month.
 *
 * Screen with the month buttons, year toggle, notification switch and the layouts that
 * fixPositioning centers for the actual screen width.
 *
 * This screen shows upcoming pickup days, month buttons, a separation-info gallery with text, an
 * address marker on the map and the navigation drawer. The drawer's dot follows the view chosen by
 * intent extras.
 *
 * Implements OnDateSetListener. The diftar tasks below share pd, gc, ctx and settings from this
 * activity.
 */
public class TabUwAfval extends AppCompatActivity implements DatePickerDialog.OnDateSetListener {

	private SharedPreferences httpSettings;
	/**
	 * Directory prefix for downloaded icons, read from the "iconspath" preference. Icon lookups
	 * append the lowercased icon name plus "_60.png" and try this path first, then
	 * iconsPathDefault, then a bundled drawable with the same base name.
	 */
	private String iconsPath;
	private String iconsPathDefault;
	/**
	 * Start of the diftar summary range as "yyyy-MM-dd", written by onDateSet and cleared to "" by
	 * resetDiftar. performSummaryWebview only loads the summary when both this and dateTo are
	 * non-empty.
	 */
	private String dateFrom;
	private String dateTo;
   MyWebView content;
   /**
    * The one progress dialog shared by the async tasks and the summary web view. showDialogLoader
    * and initWebview each replace it with a new instance, so a task dismisses whichever dialog is
    * current when it finishes.
    */
   ProgressDialog pd;
   /**
    * Zero-based index of the highlighted month button (0 is January). It indexes both
    * MonthsArrayButtons and MonthsArray in restorePreviousDrawables, and the year toggles re-click
    * month pressedMonth + 1, so it must stay in 0..11.
    */
   private int pressedMonth;
   private GoogleMap mv;
   SimpleItemizedOverlay itemizedOverlay;
   /**
    * Set to this activity in onCreate. The map click handler and onRequestPermissionsResult start
    * the next screen from it and then finish it.
    */
   private Context parentActivity;
   /**
    * Application context from onCreate. Adapters, translations and toasts use it, so it outlives
    * any single dialog.
    */
   private Context ctx;
   /**
    * The "httpcontent" preferences. onCreate and onResume assign it, and the lifecycle callbacks
    * write their flags to it before anything else reads it.
    */
   private SharedPreferences settings;
   /**
    * Keys of afvalTags copied into an array by InitAfvalAbcElements. checkIfExistWasteType scans
    * it on every edit of the search field, so it must be filled before the first edit; it stays
    * null when the tag map is null.
    */
   private String[] tags;

   private ToggleButton tbNotifications;
   private Button but_uwAfval;
   private ImageButton but_Logo;
   private Button but_over;
   private Button but_gemeente;
   private Button but_scheidingsinfo;
   private Button but_takepicture;
   private Button but_tips;
   private Button but_notificaties;
   private Button but_maandoverzicht;
   private Button but_afvalabc;
   private Button but_diftar;
   private Button but_balances;
   /**
    * Month number as a string without a leading zero ("3" for March), produced by the "M" pattern
    * or Integer.toString. refreshTransactions parses it and DiftarGetTransactions reloads the list
    * for it.
    */
   private String currentMonth;
   private String currentMonthBalances;

   private Spinner spWastetypes;
   private Spinner spYears;
   private ToggleButton tbYear;
   private ToggleButton tbPastYear;
   /**
    * Text shown when tbPastYear is checked. With pastYear as the unchecked text, the checked state
    * means the current year.
    */
   private String currentYear;
   private String currentYearBalances;
   private String pastYear;
   private String pastYearBalances;
   private Button but_january;
   private Button but_february;
   private Button but_march;
   private Button but_april;
   private Button but_may;
   private Button but_june;
   private Button but_july;
   private Button but_august;
   private Button but_september;
   private Button but_october;
   private Button but_november;
   private Button but_december;
   /**
    * Month button ids in calendar order, so index i is month i + 1. The same index picks the
    * month's state drawable in MonthsArray.
    */
   int [] MonthsArrayButtons = new int[] { R.id.buttonJanuary, R.id.buttonFebruary,
         R.id.buttonMarch, R.id.buttonApril, R.id.buttonMay, R.id.buttonJune,
         R.id.buttonJuly, R.id.buttonAugust, R.id.buttonSeptember,
         R.id.buttonOctober, R.id.buttonNovember, R.id.buttonDecember };

   	/* summary */
   	Button datePickerFrom;
	Button datePickerTo;
	
	private GlobalClass gc;
	
   Gson gson = new Gson();

   /**
    * Separation-info entries from the parser. Its indexes line up with icons and with gallery
    * positions, so the three lists must keep the same order and length.
    */
   private List<ScheidingsinfoEntry> typesList = new ArrayList<ScheidingsinfoEntry>();

   private DrawerLayout mDrawerLayout;
   ListView mDrawerList;
   private String typeButton;
   
   List<DrawerItem> dataList;
   CustomDrawerAdapter adapter;
   /**
    * Gallery position whose icon is currently drawn at full alpha. The next gallery click dims
    * this one before it highlights the new one.
    */
   int previousType = 0;
   /**
    * Gallery position chosen from the intent's WasteType extra. The separation-info button shows
    * this entry once, while the extras flag is still true.
    */
   int PosfromExtras = 0;
   /**
    * Value of the "first_uwafval" preference, default true.
    */
   private boolean first;
   private ActionBarDrawerToggle mDrawerToggle;
   private CharSequence mDrawerTitle;
   /** Title of the action bar */
   private CharSequence mTitle;
   private String diftarSummaryUrl;
   private String jsFunction;
   Handler mHandler;
   Activity thisActivity = this;
   /**
    * While true, the separation-info button shows entry 0. It turns false on the first such click,
    * on any TriggerScheidingInfoClickElement call, or when the activity starts with extras.
    */
   boolean firstTime = true;

   /**
    * One StateListDrawable per month, built in onCreate. Each shows the selected drawable when
    * pressed or selected and the normal month drawable otherwise.
    */
   ArrayList<StateListDrawable> MonthsArray;
   /**
    * One BitmapDrawable per typesList entry. Alpha 70 marks a dimmed icon and 255 marks the
    * highlighted one, and the gallery adapter draws these same objects, so an alpha change shows
    * on the next draw.
    */
   ArrayList<BitmapDrawable> icons;

   /**
    * Null until onCreateOptionsMenu has run. The login tasks and the transaction toggles change
    * its visibility after a login or logout.
    */
   MenuItem topMenuDiftarLogout;
   MenuItem topMenuBalancesLogout;

   WebView myWebView;
   Gallery gallery;
   TextView title;

   AfvalParser parser;
   
   JsonObject jo;
   
   Button showSummaryData;
   /**
    * True while the balances access-code form is shown. The spinner listeners ignore selections
    * while it is true, so a selection then fetches nothing.
    */
   private Boolean showLoginBalances = false;
   /**
    * View type of the last successful balances fetch. Rows and the visit counter compare it
    * case-insensitively with "INDIVIDUAL" and use the summary layout for any other value.
    */
   private String balancesOverveiwType;
   
   EditText accessCodeEditText;
   EditText accessCodeEditTextBalances;
   /**
    * True only when the registration 2FA value is non-null and equals 1. When true, a pickup
    * toggle first asks for an e-mail address.
    */
   boolean enabled2FA;
   
   DiftarLoginClass diftarLogin;
   
   /**
    * Year string currently picked in the years spinner. BalancesGetTransactions sends it as
    * balancesYear.
    */
   String selectedYear;
   
   BalancesLoginClass balancesLogin;
   

    String selectedWastetype;
    ListView listView2;
    String nextYear;
    String thisYear;
    /**
     * Value of the "showmapoverlay" preference, default true. fixPositioning hides the map overlay
     * image and label when it is false.
     */
    Boolean showOverlay; 
    /**
     * True when the next-year response starts with "OK". Only then do the month handlers parse
     * next-year data and show the year toggle.
     */
    Boolean nextYearData = false;
    
    

    /**
     * One-shot flag. When the activity was opened with extras, the separation-info button shows
     * the PosfromExtras entry once and then clears this flag.
     */
    boolean extras = true;
    
    ListView listViewAfvalAbcResult;
    LinearLayout afvalAbcLayoutResult;
    AutoCompleteTextView AutoCompleteTextViewAfvalAbcSearch;
    
    /**
     * Search tag to the list of icon names it covers, as read from the A–Z data. The autocomplete
     * suggestions are its keys.
     */
    private HashMap<String, ArrayList<String>> afvalTags = new HashMap<String, ArrayList<String>>();
    /**
     * Entries shown in the A–Z result list. It is either a copy of all of typesList or the entries
     * for one chosen tag.
     */
    private ArrayList<ScheidingsinfoEntry> tagSelected = new ArrayList<ScheidingsinfoEntry>();
    private int suggestionSize = 0;

    
    private boolean listViewAlreadyFiltered = false;
    private boolean autoCompleViewIsPopupShowing = false;
    private String selectedWasteType = "";
	private int afvalPositionReceived = -1;
    /**
     * When true, hideAfvalAbcLayout keeps the search text and InitAfvalAbcResult(true) keeps the
     * current filtered list. The clear button and short text set it back to false.
     */
    private boolean keepAutoCompleteValue = false;
	
	/**
	 * Set in onCreate from the AfvalAbcFlag extra. onResume then opens the A–Z view on each
	 * resume.
	 */
	Boolean comesFromAfvalAbc = false;
	
	/**
	 * Pickup-registration settings from gc.jo. onCreate and onResume replace it, and both day
	 * adapters read it to decide whether a row gets a pickup switch.
	 */
	registrationPickupData registrationPickupData = new registrationPickupData();
	
	boolean diftarIsVisible = false;
	/**
	 * Unboxed in onKeyDown, so isDiftar and isBalances must be set before the first key press; a
	 * null there throws NullPointerException.
	 *
	 * The same rule applies here: it is unboxed in every click handler, so it must be non-null
	 * before the first click.
	 */
	private Boolean isDiftar = false;
	/**
	 * Set from the DiftarFlag extra. onResume then clicks the diftar button when the view is not
	 * already shown.
	 */
	private Boolean comesFromDiftar = false;

	ImageView imageClearAutoCompleteTextView;
	
	
	boolean balancesIsVisible = false;
	private Boolean isBalances = false;
	private Boolean isBalancesInitialized = false;
	/**
	 * Set from the BalancesFlag extra. onResume then clicks the balances button when the view is
	 * not already shown.
	 */
	private Boolean comesFromBalances = false;
	

    /**
     * False until the years spinner delivers its first selection callback. That first callback
     * only flips this flag, so setting the adapter does not trigger a second fetch.
     */
    private Boolean spYearsInit = false;
    /**
     * The same guard for the waste-type spinner. The first callback only sets this flag, and later
     * picks reload the list.
     */
    private Boolean spWastetypesInit = false;
    /**
     * Drawer menu names parsed from the "menuNames" preference. Drawer row 0 is the address
     * header, so drawer position p maps to menuItems index p − 1, and each name must be a
     * ViewNames constant.
     */
    ArrayList<String> menuItems;
    
 
    /**
     * On a finger-down outside the focused EditText, clears its focus and hides the soft keyboard.
     * The global visible rectangle is compared with raw screen coordinates, so both use the same
     * frame. The event is always passed on to the normal dispatch.
     */
    @Override
    public boolean dispatchTouchEvent( MotionEvent ev ) {
        if( ev.getAction() == MotionEvent.ACTION_DOWN ) {
			View v = getCurrentFocus();
    		if ( v instanceof EditText) {
				Rect outRect = new Rect();
				v.getGlobalVisibleRect(outRect);
				if (!outRect.contains((int)ev.getRawX(), (int)ev.getRawY())) {
	        		v.clearFocus();  
	        		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	        		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
    		}
	    }
	    return super.dispatchTouchEvent( ev );
    }    


    /**
     * Replaces pd on every run and cannot be dismissed by the user. The code that posts this
     * runnable must also dismiss pd.
     *
     * Each task's onPreExecute runs this on the UI thread, and its onPostExecute dismisses pd, so
     * pd must be non-null by then.
     */
    private Runnable showDialogLoader = new Runnable() {
        @Override
        public void run() {
        	// The dialog uses the activity, not ctx, as its context, because a dialog window needs
        	// an activity.
        	pd = new ProgressDialog(TabUwAfval.this,
                    R.style.Theme_CustomProgressDialog);
        	pd.setMessage(Translate.getTranslation(TabUwAfval.this, "data"));
        	pd.setIndeterminate(true);
        	pd.setCancelable(false);
        	pd.show();
        }
  };

  
	private void ShowAsyncAlert(final String Message)
	{
	   // Posts the alert to the UI thread so that code on any thread can call this. The title is
	   // fixed and the last argument is passed as false.
	   thisActivity.runOnUiThread(new Runnable() {  
	        public void run() {  
	        	AlertDialogManager.showAlertDialog(thisActivity,  
		         		"AfvalWijzer", 
		         		Message,
		         		false);
	       }  
	   });  
	   
	}

	// Toggle button Action request pickup
	public void ToggleButtonAction(final RequestPickUpRow requestPickUpRow, final OphaaldagenEntry ophaaldagen_entry,  final Boolean isChecked)
	{   
		// Builds the pickup dialog from the request_pickup_modal layout, with the e-mail field
		// visible. The builder is shown only in the 2FA branch below; without 2FA the request is
		// sent at once.
		LayoutInflater layoutInflater = LayoutInflater.from(thisActivity);
		View promptView = layoutInflater.inflate(R.layout.request_pickup_modal, null);
		AlertDialog.Builder alert_dialog=new AlertDialog.Builder(thisActivity);
		alert_dialog.setView(promptView);
		alert_dialog.setIcon(R.drawable.ic_launcher);

		final EditText emailField = (EditText) promptView.findViewById(R.id.email);
		emailField.setVisibility(View.VISIBLE);
		emailField.setHint(Translate.getTranslation(this, "ENTER_EMAIL"));
		
	    // An already confirmed registration for this date and type cannot be changed here. The
	    // code shows an information alert and sets the switch back to its previous state
	    // (!isChecked).
	    if( RequestPickupTools.IsConfirmed(gc, ophaaldagen_entry.getDate(), ophaaldagen_entry.getNameType())){
	    	AlertDialogManager.showAlertDialog(thisActivity, "AfvalWijzer", Translate.getTranslation(this,"PENDING_REQUEST_PICKUP_INFORMATION"), false);
	    	requestPickUpRow.setCheckboxValue(!isChecked);
	    }
	    else{
	    	
	    	
			// OK reads the e-mail and sends the request. Cancel returns the switch to its previous
			// state so that it matches what is registered.
			alert_dialog.setCancelable(false)
			.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			    public void onClick(DialogInterface dialog, int id) {
						String email = emailField.getText().toString();
						PerformRequest(email, isChecked, ophaaldagen_entry, requestPickUpRow);
			    		dialog.dismiss();
			    }
			}).setNegativeButton("Cancel",new DialogInterface.OnClickListener() {
			    public void onClick(DialogInterface dialog,int id) {
			
			    	requestPickUpRow.setCheckboxValue(!isChecked);
			    
			    	dialog.dismiss();
			    }
			});
			
		    // With 2FA on, the title tells apart a new request (switch turned on) from a
		    // cancellation (switch turned off).
		    if( enabled2FA ){
				alert_dialog.setView(promptView);
			    if (isChecked){
					alert_dialog.setTitle(Translate.getTranslation(this,"REQUEST_PICKUP_INFORMATION"));
			    }
				else{
					alert_dialog.setTitle(Translate.getTranslation(this,"CANCEL_REQUEST_PICKUP_INFORMATION"));
				}
		    
			    alert_dialog.show();
		    }
			else{
				
				// Without 2FA the request goes out at once with an empty e-mail.
				PerformRequest("", isChecked, ophaaldagen_entry, requestPickUpRow) ;
			}
	        
	    }
	}
	
	public void PerformRequest(String email, boolean isChecked, final OphaaldagenEntry ophaaldagen_entry, final RequestPickUpRow requestPickUpRow  )	{

		// Collects the pickup date and waste type from the row's entry. The confirmed_at value
		// comes from the stored registration for the same date and type, and cancel is true when
		// the switch was turned off.
		String date = ophaaldagen_entry.getDate().toString();
		String wasteType = ophaaldagen_entry.getType();
		String languageSettings = settings.getString("langs","nl").toLowerCase();
		
		RequestRegisterPickup requestRegisterPickup = new RequestRegisterPickup(thisActivity, gc);  
		
		registrationDays registrationDays = RequestPickupTools.getRegisteredDate(gc, date, wasteType);
		
		requestRegisterPickup.setWastetype(wasteType);
		requestRegisterPickup.setDatepickup(date);
		requestRegisterPickup.setEmail(email);
		requestRegisterPickup.setConfirmed_at(registrationDays.getConfirmed_at());
		requestRegisterPickup.setCancel(!isChecked);
		requestRegisterPickup.setRequestPickUpRow(requestPickUpRow);

		// Refreshes GlobalClass.afvaldata for the current language before passing it to the task,
		// so the request uses up-to-date address data.
		gc.setAfvaldata(thisActivity,languageSettings);
		requestRegisterPickup.setAfvaldata(GlobalClass.afvaldata);
		requestRegisterPickup.setGc(gc);

		// The request runs as an async task, and the row is handed over so the task can update the
		// switch when it finishes.
		requestRegisterPickup.execute();
	}


    /**
     * Builds one dimmed drawable per entry, in the same order as the input list. The base name is
     * the lowercased icon name plus "_60"; for an icon name "Paper" the code tries "paper_60.png"
     * in iconsPath, then in iconsPathDefault, then the bundled drawable paper_60.
     */
    public ArrayList<BitmapDrawable> generateIconsArray(List<ScheidingsinfoEntry> typesList2) {

    	ArrayList<BitmapDrawable> icons = new ArrayList<BitmapDrawable>();
    	
		for (ScheidingsinfoEntry r : typesList2) {
				
			r.getAfvalName();
	    	
			
		    String newTarget = r.getIconName();

			// The resource id is looked up in the app's own package and is only used when neither
			// file decodes.
			int resourceId = getResources().getIdentifier(newTarget.toLowerCase()+"_60", "drawable", "nl.selvira.afvalwijzer");
			Bitmap drawable = BitmapFactory.decodeFile(iconsPath + newTarget.toLowerCase()+"_60"+".png");
			Bitmap drawableDefault = BitmapFactory.decodeFile(iconsPathDefault + newTarget.toLowerCase()+"_60"+".png");
			BitmapDrawable icon;
			if (drawable != null){
				icon = new BitmapDrawable(drawable);
			}
	    	else if( drawableDefault != null ){
	    		icon = new BitmapDrawable(drawableDefault);
	    	}
	    	else{
	    		 icon =  new BitmapDrawable(BitmapFactory.decodeResource(getResources(), resourceId));
			}
			// Every icon starts at alpha 70. The callers raise the selected one to 255.
			icon.setAlpha(70);
			icons.add(icon);
		}

    	return icons;
    }

    
	// Highlight the selected waste type and show its title and description
	public void addListenerOnListbox(Gallery gallery)
	{
		// A click on the gallery position that is already highlighted does nothing. Otherwise the
		// previous icon is dimmed and the new one raised, and the text below is replaced.
		gallery.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			// Holds the gallery's view id, which the delayed accessibility runnable uses to set
			// the traversal order.
			int focusViewId;
	
			
			public void onItemClick(AdapterView<?> a, View v, int position, long id)
			   {
				
				 Gallery g = (Gallery)findViewById(R.id.gallery1);

					if (previousType != position) {
				
						icons.get(previousType).setAlpha(70);
						icons.get(position).setAlpha(255);
	
						// Gallery children exist only for visible items, so the previous position
						// is turned into a child index by subtracting the first visible position.
						// If the item has scrolled away, no child is returned and only the shared
						// drawable's alpha changes.
						LinearLayout v2 = (LinearLayout) g.getChildAt(previousType - g.getFirstVisiblePosition());
						if (v2 != null) {
							ImageView iv2 = (ImageView) v2.findViewById(R.id.imageView1);
							iv2.getBackground().setAlpha(70);
						}
	
						
						LinearLayout v1 = (LinearLayout)g.getChildAt(position);
						if (v1 != null) {
							ImageView image = (ImageView) v1.findViewById(R.id.imageView1);
						}
				
					
					// Title and HTML text come from the same typesList index as the clicked
					// gallery position.
					String textHeader =  typesList.get(position).getAfvalTitle();
					String textDescription =  typesList.get(position).getText();

											
					// add custom font to text webview and include the style class
					String fontregular = "";
					// An empty or null description loads an empty page without the font style. Any
					// other text gets an @font-face rule for the bundled Roboto font.
					if (textDescription == null || textDescription.equals("")){
						textDescription = "";
					}
					else{
					    fontregular = "<style type=\"text/css\">" +
			            	" @font-face {" +
			            	" font-family: Roboto-Regular; " +
			            	"src: url(\"file:///android_asset/fonts/Roboto-Regular.ttf\")" +
			            	"}" +

			            	"body {" +

			            	"font-family: Roboto-Regular;" +
			            	"}" +
			            "</style>";
					}


					// textview initializations
					TextView tvheader = (TextView) findViewById(R.id.wasteTitle);
					MyWebView tvdescription = (MyWebView) findViewById(R.id.wasteText);
					
					tvheader.setText(textHeader);
					tvheader.setTextColor( Color.parseColor(gc.customizationColor));
					AfvalParser.setLayoutFont(gc.robotoLight, tvheader);
					tvheader.setTextSize(22);
					
					// load html text
					tvdescription.loadData(fontregular + textDescription,  "text/html; charset=UTF-8", null);
					
					// set description for accessibility
					tvheader.setContentDescription(textDescription.replaceAll("\\<.*?\\>", ""));

					tvheader.setFocusable(true);
					tvheader.setFocusableInTouchMode(true);
					tvdescription.clearFocus();
					  // setImportantForAccessibility needs API 16 or higher. The web view is kept
					  // away from screen readers because the header already carries the same text
					  // as its description.
					  if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) 
					  {
							tvdescription.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
					  }
					  tvheader.requestFocus();
					  focusViewId = g.getId();
					  // After one second the header announces itself as focused and places itself
					  // next to the gallery in the accessibility order, so a screen reader moves
					  // from the gallery straight to the new text.
					  new Handler().postDelayed( new Runnable(){
						    @Override
						    public void run(){
						    	tvheader.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
						    	// set forward and backward traversals
								tvheader.setAccessibilityTraversalAfter(focusViewId);
								tvheader.setAccessibilityTraversalBefore(focusViewId);
						    }
						  }, 1000);

					 
					// remember the selected type for the next highlight
					  previousType = position;

				  }
			   }
		});
	}
	
	// fade in/out animation when switching views
    private void runFadeOutAnimation() 
    {
        // Applies the fade pair to the activity switch that has just been started.
        overridePendingTransition(R.anim.fadein,R.anim.fadeout);// calling method for animation in Activity 
    }
    
    public void addListenerOnMaandoverzichtButton() 
    {
        // Shows the month overview: month buttons, the pickup list and the year toggle when
        // next-year data exists, while the separation views are hidden.
        but_maandoverzicht = (Button) findViewById(R.id.buttonMaand);

        but_maandoverzicht.setOnClickListener(new View.OnClickListener() 
        {
       	 @Override
			   public void onClick(View v) 
       	    		{  

   		         	LinearLayout lyt = (LinearLayout) findViewById(R.id.monthButtons);
   		         	lyt.setVisibility(View.VISIBLE);
   		         	
   		         	ListView lyt2 = (ListView) findViewById(R.id.listView2);
   		         	lyt2.setVisibility(View.VISIBLE);
   		         	
   		         	ToggleButton tb = (ToggleButton) findViewById(R.id.toggleButYear);
   		         	
   		         	if (nextYearData){
   		         		tb.setVisibility(View.VISIBLE);
   		         	}else
   		         	{
   		         		tb.setVisibility(View.GONE);
   		         	}
   		         	
 		        	MyWebView tvdescription = (MyWebView) findViewById(R.id.wasteText);
					tvdescription.setVisibility(View.GONE);
					
		         	TextView tvtitle = (TextView) findViewById(R.id.wasteTitle);		         	
		         	tvtitle.setVisibility(View.GONE);
		         	
		         	Gallery g = (Gallery) findViewById(R.id.gallery1);		         	
		         	g.setVisibility(View.GONE);
		         	
		         	// The active section button is filled with the customization colour and white
		         	// text; the other button returns to its default drawable and colour list.
		         	but_maandoverzicht.setBackgroundDrawable(new ColorDrawable(Color.parseColor(gc.customizationColor)));
		         	but_maandoverzicht.setTextColor(Color.WHITE);
		         	
		         	but_scheidingsinfo.setBackgroundDrawable(gc.drawableButtonScheidings);
		         	but_scheidingsinfo.setTextColor(gc.customColors.getColorList());
					// The other sections are hidden before the current month is selected.
					// hideDiftarLayout(false) leaves the month buttons visible and sets isDiftar
					// to false, so the month click that follows loads pickup days, not diftar
					// data.
					hideAutocompleteKeyboard();
					hideAfvalAbcLayout();
					hideDiftarLayout(false);
					hideBalancesLayout();
					selectCurrentMonth();

   	    		}
         });
        
    }
	
    public void addListenerAfvalAbcButton() 
    {
        // Resets every section first, then shows the A–Z view with the full, unfiltered list and
        // moves the drawer dot.
        but_afvalabc = (Button) findViewById(R.id.buttonAfvalAbc);

        but_afvalabc.setOnClickListener(new View.OnClickListener() 
        {
       	 @Override
			   public void onClick(View v) 
       	    		{  
      	             	  restartUIElements();

      	             	  showAfvalAbcLayout();
    	             	  InitAfvalAbcResult(true);
      	             	  changeLeftMenuDot("afvalabc");
    	     	   }
         });
    }
    

	private final static String JSONOBJECT = "jsonobject";

    private class DrawerItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // the first row is the address header, not a menu entry
            if (position != 0) {
                selectItem(position);
            }
        }
    }
	
    /**
     * Wires the A–Z search: suggestions from the tag keys, a text watcher that switches between
     * the result list and an empty message, a clear button, and clicks on results that open the
     * separation info. It needs jo and typesList to be set, so onCreate calls it after the parser
     * has run.
     */
    private void InitAfvalAbcElements()
    {

		AutoCompleteTextViewAfvalAbcSearch = (AutoCompleteTextView) findViewById(R.id.AutoCompleteTextViewAfvalAbcSearch);
		listViewAfvalAbcResult = (ListView)findViewById(R.id.listViewAfvalAbcResult);
		but_afvalabc = (Button)findViewById(R.id.buttonAfvalAbc);
		imageClearAutoCompleteTextView = (ImageView) findViewById(R.id.imageClearAutoCompleteTextView);
		
		TextView textViewEmptyData = (TextView) findViewById(R.id.textViewEmptyData);
		
		
		// When custom colours exist, the empty-result text uses the customization colour;
		// otherwise it uses the green app colour.
		if (gc.customColors != null)
		{
			textViewEmptyData.setTextColor(Color.parseColor(gc.customizationColor));
		}
		else
		{
			textViewEmptyData.setTextColor(getResources().getColor(R.color.green));
		}
		
		afvalTags = jo.getData().getAfvalABC();
		
		// Without A–Z data, no suggestions, text watcher or clear button are installed; only the
		// result list click listener below is set.
		if (afvalTags != null)
		{
	        Set<String> ketSet = afvalTags.keySet();
	        tags = ketSet.toArray(new String[ketSet.size()]);
			ArrayList<String> autoCompleteArrayList = new ArrayList<String>();
			for (int i=0; i < tags.length;i++)
			{
				autoCompleteArrayList.add(tags[i]);
			}
	
			CustomAutocompleteAdapter tagAdapter = new CustomAutocompleteAdapter(this, android.R.layout.simple_dropdown_item_1line, android.R.id.text1,  autoCompleteArrayList);
			AutoCompleteTextViewAfvalAbcSearch.setAdapter(tagAdapter);
			// Suggestions start from the third character, which matches the length check of more
			// than two characters in the text watcher.
			AutoCompleteTextViewAfvalAbcSearch.setThreshold(3);
			
			AutoCompleteTextViewAfvalAbcSearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
			    public void onItemClick(AdapterView<?> a, View v, int position, long id) {
					// Marks the list as filtered by a picked suggestion before the filtered result
					// list is built.
					String currentSelection = (String) a.getItemAtPosition(position);
					listViewAlreadyFiltered = true;
					OnClickAutoCompleteTextViewElement(a , v, position, id);
				}
			});
			
			AutoCompleteTextViewAfvalAbcSearch.addTextChangedListener(new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					
				}
				
				@Override
				public void afterTextChanged(Editable s) {
					String currentText = AutoCompleteTextViewAfvalAbcSearch.getText().toString();
					// Three cases by length: more than 2 characters shows the list when some tag
					// contains the text and the empty message when none does; 2 or fewer
					// characters resets to the full list, but only while the field has focus.
					// Typing "pa" resets, and "pap" with a tag "paper" shows the list.
					if (currentText != "")
					{
						// Check if exist a matching
						int sFormatLen = currentText.length();
						if (sFormatLen > 2 && checkIfExistWasteType(currentText))
						{
							showAfvalAbcListView();
						}
						else if (sFormatLen > 2 && !checkIfExistWasteType(currentText))
						{
							showEmptyResult();
						}
						else if (sFormatLen <= 2)
						{
							if (AutoCompleteTextViewAfvalAbcSearch.isFocused()) 
							{
                                keepAutoCompleteValue = false;
                                InitAfvalAbcResult(true);
							}
						}
					}
					
				}
			});
			
			imageClearAutoCompleteTextView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) 
				{
					// Clearing the text starts the watcher's short-text branch; the code then
					// shows the layout and the full list directly as well.
					AutoCompleteTextViewAfvalAbcSearch.setText("");
                    keepAutoCompleteValue = false;
					showAfvalAbcLayout();
                    InitAfvalAbcResult(true);
				}
			});
		}
		
		listViewAfvalAbcResult.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> a, View v, int position, long id) 
            {
            	// A row whose waste name is empty is not opened. Otherwise the separation info
            	// opens for the lowercased icon name and the A–Z view is hidden.
            	ScheidingsinfoEntry clickedElement = (ScheidingsinfoEntry) listViewAfvalAbcResult.getItemAtPosition(position);
            	
            	if (clickedElement != null && !clickedElement.getAfvalName().equalsIgnoreCase(""))
            	{
					TriggerScheidingInfoClickElement(clickedElement.getIconName().toLowerCase());
					hideAfvalAbcLayout();
            	}
            }
        });
    }

    private void OnClickAutoCompleteTextViewElement(AdapterView<?> a , View v, int position, long id)
    {
    	// Picks the tag's icon names and, for each name, the first typesList entry with the same
    	// icon name, ignoring case. The result keeps the tag's order, and names with no entry are
    	// left out.
    	String AutoCompleteClickedElement = (String) a.getItemAtPosition(position);
        ArrayList<ScheidingsinfoEntry> filteredListIcons = new ArrayList<ScheidingsinfoEntry>();
        ArrayList<String> tagsFiltered =  afvalTags.get(AutoCompleteClickedElement);
        
        tagSelected.clear();
        
        for (String item: tagsFiltered)
        {
        	for(ScheidingsinfoEntry itemObject: typesList)
        	{
        		if (itemObject.getIconName() != null && itemObject.getIconName().equalsIgnoreCase(item))
        		{
        			tagSelected.add(itemObject);
        			break;
        		}
        	}
        }
        // false keeps the filtered tagSelected list instead of resetting it to all entries.
        InitAfvalAbcResult(false);
		hideAutocompleteKeyboard();
    }
    
    private void InitAfvalAbcResult(boolean checkListview)
    {
    	// A full reset copies typesList into a new list, so later filtering never changes
    	// typesList itself.
    	if (checkListview && !keepAutoCompleteValue)
    	{
    		tagSelected = new ArrayList<ScheidingsinfoEntry>(typesList);
    		listViewAlreadyFiltered = false;
    	}
    	// A new adapter is built on every call over the current tagSelected list, then the list is
    	// shown.
    	afvalAbcRowAdapter adapter = new afvalAbcRowAdapter(ctx, R.layout.cell_phone_afval_abc, tagSelected);
		listViewAfvalAbcResult.setAdapter(adapter);
    	
		showAfvalAbcListView();
    }
    
    protected void showAfvalAbcListView()
    {
		final ListView listView2 = (ListView) findViewById(R.id.listViewAfvalAbcResult);
		final LinearLayout linearLayoutEmptyData = (LinearLayout) findViewById(R.id.linearLayoutEmptyData);
    	
    	linearLayoutEmptyData.setVisibility(View.GONE);
    	listView2.setVisibility(View.VISIBLE);
		// Focus returns to the search field so that typing can go on after the list appears.
		AutoCompleteTextViewAfvalAbcSearch.requestFocus();
    	
    }
    
    protected void showEmptyResult()
    {
		final ListView listView2 = (ListView) findViewById(R.id.listViewAfvalAbcResult);
		final LinearLayout linearLayoutEmptyData = (LinearLayout) findViewById(R.id.linearLayoutEmptyData);
    	
    	listView2.setVisibility(View.GONE);
    	linearLayoutEmptyData.setVisibility(View.VISIBLE);
    }

    
    private void restartUIElements()
    {
		// Puts the screen into a neutral state: month views, separation views, A–Z, diftar
		// (including month buttons) and balances are hidden and their buttons reset. The section
		// that is about to open shows itself after this call.
		final LinearLayout monthButtons = (LinearLayout) findViewById(R.id.monthButtons);
		monthButtons.setVisibility(View.GONE);
		final ListView listView = (ListView) findViewById(R.id.listView2);
		listView.setVisibility(View.GONE);
		but_maandoverzicht.setBackgroundDrawable(gc.drawableButtonGemeente);
		but_maandoverzicht.setTextColor(gc.customColors.getColorList());
		final MyWebView webview = (MyWebView) findViewById(R.id.wasteText);
		webview.setVisibility(View.GONE);
		final TextView wasteTitle = (TextView) findViewById(R.id.wasteTitle);
		wasteTitle.setVisibility(View.GONE);
		final Gallery gallery1 = (Gallery) findViewById(R.id.gallery1);
		gallery1.setVisibility(View.GONE);
		but_scheidingsinfo.setBackgroundDrawable(gc.drawableButtonScheidings);
		but_scheidingsinfo.setTextColor(gc.customColors.getColorList());
		
		final ToggleButton togglebuttonYear = (ToggleButton) findViewById(R.id.toggleButYear);
		togglebuttonYear.setVisibility(View.GONE);
		hideAfvalAbcLayout();
		hideDiftarLayout(true);
		hideBalancesLayout();
		// hideDiftarLayout has just set isDiftar to false, so this month click reloads pickup days
		// for the current month in the background list.
		selectCurrentMonth();
		
    }

    private void hideAfvalAbcLayout()
    {
		final LinearLayout afvalAbcLayout = (LinearLayout) findViewById(R.id.afvalAbcLayout);
		afvalAbcLayout.setVisibility(View.GONE);
		final ListView listView2 = (ListView) findViewById(R.id.listViewAfvalAbcResult);
		listView2.setVisibility(View.GONE);
		// Resets the A–Z button look and drops focus from the search field. The text is cleared
		// unless keepAutoCompleteValue asks to keep it.
		but_afvalabc.setBackgroundDrawable(gc.drawableButtonAfvalAbc);
    	but_afvalabc.setTextColor(gc.customColors.getColorList());
    	AutoCompleteTextViewAfvalAbcSearch.clearFocus();
        if (!keepAutoCompleteValue) {
            AutoCompleteTextViewAfvalAbcSearch.setText("");
        }
    	
    	final LinearLayout linearLayoutEmptyData = (LinearLayout) findViewById(R.id.linearLayoutEmptyData);
		linearLayoutEmptyData.setVisibility(View.GONE);
		
		// Hiding any section moves the drawer dot back to "uwafval". A caller that shows another
		// section must call changeLeftMenuDot after this.
		changeLeftMenuDot("uwafval");

    }
    
    private void showAfvalAbcLayout()
    {
		final LinearLayout afvalAbcLayout = (LinearLayout) findViewById(R.id.afvalAbcLayout);
		afvalAbcLayout.setVisibility(View.VISIBLE);
		// Fills the A–Z button with the customization colour and shows the result list without
		// changing its contents.
		but_afvalabc.setBackgroundDrawable(new ColorDrawable(Color.parseColor(gc.customizationColor)));
		but_afvalabc.setTextColor(Color.WHITE);
		showAfvalAbcListView();
		changeLeftMenuDot("afvalabc");

    }
    
    private boolean checkIfExistWasteType(String currentText)
    {
    	// A case-sensitive substring test against every tag; it stops at the first hit. tags must
    	// be non-null here.
    	boolean doesExist = false;
    	for (int i=0; i < tags.length; i++)
    	{
    		if (tags[i].contains(currentText))
    		{
    			doesExist = true;
    			break;
    		}
    	}
    	
    	return doesExist;
    }

    
	private void TriggerScheidingInfoClickElement(String WasteType)
	{
		// Opens the separation view on the entry whose icon name equals WasteType exactly. An
		// empty WasteType only resets the gallery and dims all icons.
		firstTime = false;
		final Button scheiding = (Button) findViewById(R.id.buttonScheid);
		final Button maandoverzicht = (Button) findViewById(R.id.buttonMaand);
		final MyWebView webview = (MyWebView) findViewById(R.id.wasteText);
		final TextView wasteTitle = (TextView) findViewById(R.id.wasteTitle);
		gallery = (Gallery) findViewById(R.id.gallery1);
		// A fresh adapter makes the gallery redraw its cells with the dimmed icons.
		scheidingsAdapter cpla = new scheidingsAdapter(this, R.layout.cell_phone_locations_row, typesList);
		gallery.setAdapter(cpla);
		this.unselectAllScheidingInfoIcons();
		String wasteStyle = "";
		String wasteText = null;
		String wasteWasteEncap = null;
		if (!WasteType.equals("")) {
			scheiding.setBackgroundDrawable(new ColorDrawable(Color.parseColor(gc.customizationColor)));
			scheiding.setTextColor(Color.WHITE);
			maandoverzicht.setBackgroundDrawable(gc.drawableButtonScheidings);
			maandoverzicht.setTextColor(gc.customColors.getColorList());
			final LinearLayout monthButtons = (LinearLayout) findViewById(R.id.monthButtons);
			monthButtons.setVisibility(View.GONE);
			final ListView listView = (ListView) findViewById(R.id.listView2);
			listView.setVisibility(View.GONE);
			final ToggleButton togglebuttonYear = (ToggleButton) findViewById(R.id.toggleButYear);
			togglebuttonYear.setVisibility(View.GONE);
			webview.setVisibility(View.VISIBLE);
			wasteTitle.setVisibility(View.VISIBLE);
			final Gallery gallery1 = (Gallery) findViewById(R.id.gallery1);
			gallery1.setVisibility(View.VISIBLE);
			for (int i = 0; i < typesList.size(); i++) {
				if (WasteType.equals(typesList.get(i).iconName)) {
					// Entry 0 is dimmed and the match raised, and the match becomes both
					// previousType and PosfromExtras so later clicks dim the right icon.
					icons.get(0).setAlpha(70);
					icons.get(i).setAlpha(255);
					previousType = i;
					PosfromExtras = i;
					wasteText = typesList.get(i).getText();
					wasteWasteEncap = typesList.get(i).getAfvalTitle();
					// Empty or null text loads an empty body without the font head; other text
					// gets an @font-face rule for the bundled Lato font.
					if (wasteText == null || wasteText.equals(""))
						wasteText = "";
					else
						wasteStyle = "<head><style type=\"text/css\"> @font-face { font-family: Lato-Regular; src: url(\"file:///android_asset/fonts/Lato-Regular.ttf\")}" +
								"body {font-family: Lato-Regular;}</style></head>";
					wasteTitle.setText(wasteWasteEncap);
					// The title shown is the translation for the upper-cased type plus "_L"
					// ("paper" gives "PAPER_L"); it replaces the entry title set on the line
					// before.
					wasteTitle.setText(Translate.getTranslation(this, WasteType.toUpperCase() + "_L"));
					wasteTitle.setTextColor(Color.parseColor(gc.customizationColor));
					AfvalParser.setLayoutFont(gc.robotoLight, wasteTitle);
					wasteTitle.setTextSize(22);
					// The asset base URL lets the font URL in the style resolve against the app's
					// assets.
					webview.loadDataWithBaseURL("file:///android_asset/", "<html>"+wasteStyle+"<body>"+wasteText+"</body></html>", "text/html", "utf-8", "");
					// Returns after the first match; with no match the view stays switched but the
					// text and title are unchanged.
					return;
				}
			}
		}
		}
	
	private void unselectAllScheidingInfoIcons() {
		int i;
		LinearLayout ll;
		ImageView iv;
		// Every shared icon drawable is dimmed, and for gallery children that exist the ImageView
		// background alpha is lowered as well.
		for (i = 0; i < icons.size(); i++)
		{
			icons.get(i).setAlpha(70);
			ll = (LinearLayout) gallery.getChildAt(i);
			if (ll != null) {
				iv = (ImageView) ll.findViewById(R.id.imageView1);
				iv.getBackground().setAlpha(70);
			}
		}
	} 
    /**
     * Gallery adapter that draws each entry's precomputed icon as the cell background. icons must
     * hold one drawable per list item, or getView runs past its end.
     */
    private class scheidingsAdapter extends ArrayAdapter<ScheidingsinfoEntry> {

        public scheidingsAdapter(Context context, int textViewResourceId,
                List<ScheidingsinfoEntry> types) {
            super(context, textViewResourceId, types);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Reuses a recycled cell when one is given; otherwise a new cell is inflated.
            if (convertView == null) {
                LayoutInflater vi =
                        (LayoutInflater)getSystemService(Context.
                                LAYOUT_INFLATER_SERVICE
                                );
                convertView = vi.inflate(R.layout.cell_phone_locations_row, null);
            }

            ImageView image = (ImageView)convertView.findViewById(R.id.imageView1);
            image.setScaleType(ImageView.ScaleType.FIT_XY);
            image.setBackgroundDrawable(icons.get(position));
            return convertView;
        }
    }
    
    public void changeLeftMenuDot(String currentSelectedItem)
    {    	
		// Rebuilds the whole drawer list: the address header from the "streetDrawer" and
		// "postcodeDrawer" preferences, then one row per menu name, where the matching name gets
		// the dot icon. pos is the 1-based drawer index of the match, 0 when none matches; with
		// menuItems [home, uwafval, diftar] and "diftar", pos is 3.
		dataList.clear();
    	dataList.add(new DrawerItem(settings.getString("streetDrawer", ""), settings.getString("postcodeDrawer", ""), R.drawable.menu_select) );
    	
    	int pos = 0;
    	int i=1;
		for(final String item: menuItems)
		{
			if (item.equals(currentSelectedItem))
			{
				dataList.add(new DrawerItem(Translate.getTranslation(this, toLangKey(item)), R.drawable.menu_select_dot));
				pos = i;
				
			}
			else
			{
				dataList.add(new DrawerItem(Translate.getTranslation(this, toLangKey(item)), R.drawable.menu_select));
			}
			i=i+1;	
		}
		// A new adapter and click listener replace the old ones on every call, so the dot position
		// comes only from this call.
		adapter = new CustomDrawerAdapter(this, R.layout.custom_drawer_item,
				dataList, pos);
		mDrawerList.setAdapter(adapter);
		mDrawerList.setOnItemClickListener(new DrawerItemClickListener());
        
    }
    
 	private boolean balancesIsVisible() {
 		// Shows the balances button only when the data says so. Any exception while reading the
 		// flag, such as missing info, counts as not visible and hides the button; but_balances
 		// must already be set.
 		balancesIsVisible = false;
 		try {
 			if (jo.getData().getInfo().isBalances_visible()) {
 				balancesIsVisible = true;
 			}
 			else {
 				but_balances.setVisibility(View.GONE);
 			}
 		} catch (Exception e) {
 			balancesIsVisible = false;
 			but_balances.setVisibility(View.GONE);
 		}
 		return balancesIsVisible;
 	}
    
    public void addListenerOnBalancesButton() {
		// Opening balances is ignored while the view is already shown. The first opening runs
		// initBalances once; later openings reuse that set-up until resetBalances clears
		// isBalancesInitialized.
		but_balances = (Button) findViewById(R.id.buttonBalances);
		but_balances
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (!isBalances) {
							restartUIElements();
							if (!isBalancesInitialized)
								initBalances();
							showBalancesLayout();
						}
					}

				});
	}
    
    private void initBalancesEvents() {
    	// One-time wiring of the balances login, access-code request and input field. onCreate
    	// calls it only when balances are visible.
    	loginButtonActionBalances();
    	updateAccessCodeButtonActionBalances();
    	initEditTextBalances();
 	} 
    
    private void hideBalancesLayout()
    {
		final LinearLayout linearLayoutBalances = (LinearLayout) findViewById(R.id.linearLayoutBalances);
		linearLayoutBalances.setVisibility(View.GONE);
		but_balances.setBackgroundDrawable(gc.drawableButtonBalances);
    	but_balances.setTextColor(gc.customColors.getColorList());
		isBalances = false;
		changeLeftMenuDot("uwafval");
    }
    private void initBalances() {
		// Sets up the balances view from gc.jo: the access-code button text, the waste-type
		// spinner, and either the login form or the years spinner plus a transactions fetch.
		String requestType = null;

    	Balances balances = gc.jo.getData().getInfo().getBalances();
    	
    	Button resetButton = (Button)findViewById(R.id.buttonUpdateAccessCodeBalances);
    	requestType = gc.jo.getData().getInfo().getBalances_button();
		
    	// "reset" and "request" set the button text. "sending_letter_message" hides the button and
    	// shows the letter message instead, and any other value just hides the button. requestType
    	// must be non-null, because a switch on a null String throws NullPointerException.
    	switch (requestType) {
		case "reset":
			resetButton.setText(Translate.getTranslation(ctx, "BALANCES_RESET_CODE_APPS"));
			break;
		case "request":
			resetButton.setText(Translate.getTranslation(ctx, "BALANCES_REQUEST_ACCESSCODE_APPS"));
			break;
		case "sending_letter_message":
			resetButton.setVisibility(View.GONE);
			TextView textViewMessage = (TextView)findViewById(R.id.sending_letter_message_balances);
			textViewMessage.setText(Translate.getTranslation(ctx, "BALANCES_LETTER_MESSAGE"));
			textViewMessage.setVisibility(View.VISIBLE);
			break;
		default:
			resetButton.setVisibility(View.GONE);
			break;
		}
 
      String currentLanguage = settings.getString("langs", "nl");
  	  currentLanguage = currentLanguage.toLowerCase();
  			
  	  gc.setAfvaldata(thisActivity, currentLanguage);
  	  
      spYears = (Spinner) findViewById(R.id.spinnerYears);
      
      // The two waste types are translated labels. loadIndividualTransactionsBalances compares the
      // chosen label with the RESTAFVAL_L translation to pick the list.
      String[] wastes = new String[2];
      wastes[0] = Translate.getTranslation(ctx, "RESTAFVAL_L");
      wastes[1] = Translate.getTranslation(ctx, "MILIEUSTRAAT_L");
      
      spWastetypes = (Spinner) findViewById(R.id.spinnerWasteTypes);

      MySpinnerAdapter adapterWasteTypes = new MySpinnerAdapter(TabUwAfval.this, R.layout.spinnercustomtextview, wastes);
      adapterWasteTypes.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
      spWastetypes.setAdapter(adapterWasteTypes);  
      // The first spinner item is the starting waste type.
      selectedWastetype = spWastetypes.getSelectedItem().toString();
      
      // Counts as logged in only when a Balances object exists and its login value equals "true",
      // ignoring case. Anything else shows the access-code form.
      if(balances == null || balances.getLogin() == null || !balances.getLogin().equalsIgnoreCase("true")) {        	  
      	toggleTransactionsViewBalances(true);
      	hideBalancesText();
      }
      else {
      	initYearsSpinner();
      	refreshTransactionsBalances(true);
  		showBalancesText();
      }
      		       
      final TextView balancesText = (TextView) findViewById(R.id.balances_text);
      // The translation holds a literal backslash-r-backslash-n sequence, which is turned into a
      // real line break here.
      balancesText.setText(Translate.getTranslation(ctx, "BALANCES_DEFAULT_TEXT").replace("\\r\\n", "\n"));
 
      accessCodeEditTextBalances.setText("");
      
      addListenerOnSpinnerYears();
      addListenerOnSpinnerWastetypes();
      // Marks set-up as done so later openings of the balances view skip this method.
      isBalancesInitialized = true;
           
    }
    
	private void showBalancesLayout()
    {
		final LinearLayout linearLayoutBalances = (LinearLayout) findViewById(R.id.linearLayoutBalances);
		linearLayoutBalances.setVisibility(View.VISIBLE);
		but_balances.setBackgroundDrawable(new ColorDrawable(Color.parseColor(gc.customizationColor)));
		but_balances.setTextColor(Color.WHITE);
		isBalances = true;
		changeLeftMenuDot("balances");
    }

	public void resetBalances() {
		// Logs out of balances: the login form is shown, the Balances object is replaced by a new
		// one that keeps only the button setting, and the whole gc.jo is saved as JSON under
		// "jsonobject" so the logout survives a restart.
		toggleTransactionsViewBalances(true);
		String requestType = gc.jo.getData().getInfo().getBalances_button();
		gc.jo.getData().getInfo().setBalances(new Balances());
		gc.jo.getData().getInfo().setBalances_button(requestType);
		SharedPreferences httppref = getSharedPreferences("httpcontent", Context.MODE_PRIVATE);
		SharedPreferences.Editor prefEditor = httppref.edit();
    	String json = new Gson().toJson(gc.jo);
    	prefEditor.putString(JSONOBJECT,json);
    	prefEditor.commit();
    	accessCodeEditTextBalances.clearFocus();
    	accessCodeEditTextBalances.requestFocus();
		// Clearing this flag makes the next balances opening rebuild the view from the reset data.
		isBalancesInitialized = false;
	}

    public void loginButtonActionBalances() {
        Button loginButton = (Button) findViewById(R.id.buttonLoginBalances);
        loginButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                EditText accessCodeInput = (EditText) findViewById(R.id.access_code_input_balances);
                String accessCode = accessCodeInput.getText().toString();
                // An empty code is ignored. The field is cleared and the keyboard hidden only
                // after the code has been copied into the task.
                if (accessCode.length() > 0) {
                    balancesLogin = new BalancesLoginClass();
                    balancesLogin.access_code = accessCode;
                    balancesLogin.afvaldata = GlobalClass.afvaldata;

                    InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(accessCodeInput.getWindowToken(), 0);
                    accessCodeInput.setText("");
                    accessCodeInput.clearFocus();

                    balancesLogin.execute();
                }
            }
        });
    }

    public void updateAccessCodeButtonActionBalances() {
        Button updateAccessCodeButton = (Button) findViewById(R.id.buttonUpdateAccessCodeBalances);
        updateAccessCodeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Uses the diftar access-code task with the balances button setting as its request
                // type.
                DiftarUpdateAccessCode diftarUpdateAccessCode = new DiftarUpdateAccessCode(gc.jo.getData().getInfo().getBalances_button());
                diftarUpdateAccessCode.afvaldata = GlobalClass.afvaldata;
                diftarUpdateAccessCode.execute();
            }
        });
    }

    private void initEditTextBalances() {
        accessCodeEditTextBalances = (EditText) findViewById(R.id.access_code_input_balances);
        accessCodeEditTextBalances.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing and requesting focus again before forcing the keyboard makes it open
                // even when the field already had focus.
                v.clearFocus();
                v.requestFocus();
                InputMethodManager imm = (InputMethodManager)getSystemService(Activity.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
            }
        });
    }

    public void showBalancesText() {
        // Shown only when the balances text object exists and its data is non-empty; otherwise the
        // block keeps its earlier visibility.
        if (gc.jo.getData().getBalancesText() != null) {
            String text = gc.jo.getData().getBalancesText().getData();
            if (text != null && text.length() > 0) {
                LinearLayout ll = (LinearLayout) findViewById(R.id.balancestext_linearLayout);
                ll.setVisibility(View.VISIBLE);
                WebView wv = (WebView) findViewById(R.id.balancesTextWebview);
                final String mimeType = "text/html";
                final String encoding = "utf-8";
                final String webViewCSSFont = "<style type=\"text/css\"> " +
                        "@font-face { " +
                        "font-family: Roboto-Regular; " +
                        "src: url(\"file:///android_asset/fonts/Roboto-Regular.ttf\")" +
                        "}" +
                        "body {font-family: Roboto-Regular;}" +
                        "</style>";
                // The Roboto @font-face style is put before the server HTML, and the asset base
                // URL lets the font file resolve.
                wv.loadDataWithBaseURL("file:///android_asset/", webViewCSSFont + text, mimeType, encoding, "");

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    wv.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
                    // For screen readers the web view is hidden and its block reads the
                    // tag-stripped text instead.
                    ll.setContentDescription(text.replaceAll("\\<.*?>",""));
                    ll.setFocusable(true);
                    ll.setFocusableInTouchMode(true);
                    ll.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
                }
            }
        }
    }

    public void hideBalancesText() {
        LinearLayout ll = (LinearLayout) findViewById(R.id.balancestext_linearLayout);
        ll.setVisibility(View.GONE);
    }

    public void refreshTransactionsBalances(boolean showLoader) {
        // Haal alle transacties op voor 'selectedYear'
        BalancesGetTransactions balancesGetTransactions = new BalancesGetTransactions();
        // false is used after a login, where the login task has already dismissed its own dialog.
        balancesGetTransactions.showLoader = showLoader;
        balancesGetTransactions.year = selectedYear;
        balancesGetTransactions.afvaldata = GlobalClass.afvaldata;
        balancesGetTransactions.execute();
    }

    private void initYearsSpinner() {
        // Defaults to the current year and the two before it. A non-empty server year list
        // replaces them, split on commas without trimming, so "x, y" gives "x" and " y".
        Integer thisYear = Calendar.getInstance().get(Calendar.YEAR);
        String[] years = new String[]{String.valueOf(thisYear), String.valueOf(thisYear - 1), String.valueOf(thisYear - 2)};

        // This reads getBalances() directly, so callers run it only after Balances exists: after
        // the login check in initBalances or after a successful login.
        String yearListString = gc.jo.getData().getInfo().getBalances().getYear_list();
        String[] yearsArray;
        if (yearListString != null && !yearListString.isEmpty()) {
            yearsArray = yearListString.split(",");
        } else {
            yearsArray = years;
        }
        ArrayAdapter<String> dataAdapter = new MySpinnerAdapter(this, R.layout.spinnercustomtextview, yearsArray);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spYears.setAdapter(dataAdapter);

        // The first item becomes the year for the next fetch.
        selectedYear = spYears.getSelectedItem().toString();
    }

    public void addListenerOnSpinnerYears() {
        spYears.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Ignored while the login form is shown. The first callback after the adapter is
                // set only sets spYearsInit; later picks store the year and fetch that year's
                // transactions.
                if (!showLoginBalances){
                    if (spYearsInit) {
                        selectedYear = adapterView.getSelectedItem().toString();
                        refreshTransactionsBalances(true);
                    } else {
                        spYearsInit = true;
                    }
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {}
        });
    }

    public void addListenerOnSpinnerWastetypes() {
        spWastetypes.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The same guard as the years spinner. Later picks redraw the list from cached
                // data without a network call.
                if (!showLoginBalances) {
                    if (spWastetypesInit) {
                        selectedWastetype = adapterView.getSelectedItem().toString();
                        loadIndividualTransactionsBalances(selectedYear, selectedWastetype);
                    } else {
                        spWastetypesInit = true;
                    }
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {}
        });
    }

    /**
     * Laad de transacties en toon in de ListView van het geselecteerde wastetype
     */
    public void loadIndividualTransactionsBalances(String year, String wastetype) {
        // Picks the restafval list when the chosen label equals the RESTAFVAL_L translation and
        // the milieustraat list for any other label. Missing data or a null list becomes an empty
        // list.
        ArrayList<BalancesRow> balancesTransactions = new ArrayList<>();
        if (gc.jo.getData().getInfo().getBalances().getData() != null && gc.jo.getData().getInfo().getBalances().getData().getInfo() != null) {
            if (wastetype.equalsIgnoreCase(Translate.getTranslation(ctx, "RESTAFVAL_L"))){
                balancesTransactions = gc.jo.getData().getInfo().getBalances().getData().getInfo().getRestafval();
            } else {
                balancesTransactions = gc.jo.getData().getInfo().getBalances().getData().getInfo().getMilieustraat();
            }
        }

        if (balancesTransactions == null || balancesTransactions.isEmpty()) {
            balancesTransactions = new ArrayList<>();
        }
        int numVisits = balancesTransactions.size();

        // Toon hoeveel keer wastetype is ingeleverd dit jaar
        LinearLayout ll = (LinearLayout) findViewById(R.id.balancescounter_linearLayout);
        ll.setVisibility(View.GONE);
        // The visit counter is shown only for the individual view and when there is at least one
        // row.
        if (balancesOverveiwType.equalsIgnoreCase("INDIVIDUAL") && numVisits > 0) {
            TextView tv = (TextView) findViewById(R.id.textViewBalancesCounter);
            tv.setText(Translate.getTranslation(this, "BALANCES_NUM_VISITS") + numVisits);
            ll.setVisibility(View.VISIBLE);
        }

        BalancesAdapter balancesAdapter = new BalancesAdapter(this, R.layout.cell_balances_row, balancesTransactions);
        ListView listView = (ListView) findViewById(R.id.transaction_list_balances);
        listView.setAdapter( balancesAdapter );
        listView.setOnItemClickListener(null);

        // The list is sized to 58 dp per row so it shows every row without scrolling inside its
        // parent; 3 rows give 174 dp and 0 rows give a zero-height list. Margins are 10 dp on each
        // side.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, AfvalParser.intToDip(this, numVisits*58));
        lp.setMargins(AfvalParser.intToDip(this,10), AfvalParser.intToDip(this,10), AfvalParser.intToDip(this,10), AfvalParser.intToDip(this,10));
        listView.setLayoutParams(lp);

        // After loading, the login form is hidden and the filters, list and text are shown.
        toggleTransactionsViewBalances(false);
        showBalancesText();
    }

    private void toggleTransactionsViewBalances(boolean showAccessCodeLogin) {
        // true shows the access-code form and hides the info and filters, and the logout item when
        // the menu exists. false shows the transactions and sets showLoginBalances to false, which
        // lets the spinners fetch again.
        LinearLayout accessCodeLoginLayout = (LinearLayout) findViewById(R.id.balances_login_block);
        LinearLayout balancesInfoLayout = (LinearLayout) findViewById(R.id.balances_info_block);
        LinearLayout balancesFiltersLayout = (LinearLayout) findViewById(R.id.balances_filters_block);
        if (showAccessCodeLogin) {
            showLoginBalances = true;
            accessCodeLoginLayout.setVisibility(View.VISIBLE);
            balancesInfoLayout.setVisibility(View.GONE);
            balancesFiltersLayout.setVisibility(View.GONE);
            if (topMenuBalancesLogout != null) {
                topMenuBalancesLogout.setVisible(false);
            }
            hideBalancesText();
        } else {
            showLoginBalances = false;
            accessCodeLoginLayout.setVisibility(View.GONE);
            balancesInfoLayout.setVisibility(View.VISIBLE);
            balancesFiltersLayout.setVisibility(View.VISIBLE);
            topMenuBalancesLogout.setVisible(true);
        }
    }

    private boolean diftarIsVisible() {
        // Shows the diftar button only when the data's flag is true. A null flag fails on unboxing
        // and, like any other exception, counts as not visible and hides the button.
        diftarIsVisible = false;

        try {
            Boolean currentVisible = jo.getData().getInfo().isDiftar_visible();

            if (currentVisible) {
                diftarIsVisible = true;
            } else {
                but_diftar.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            diftarIsVisible = false;
            but_diftar.setVisibility(View.GONE);
        }

        return diftarIsVisible;
    }

    public void addListenerOnDiftarButton() {
        // Every opening of diftar runs initDiftar again, unlike balances, so the button texts and
        // login state are read fresh each time.
        but_diftar = (Button) findViewById(R.id.buttonDiftar);

        but_diftar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A click while the diftar view is already shown does nothing.
                if (!isDiftar) {

                    restartUIElements();
                    initDiftar();
                    showDiftarLayout();
                    changeLeftMenuDot("diftar");
                }
            }

        });
    }

    private void hideDiftarLayout(boolean hideMonthsList) {
        LinearLayout diftarLayout = (LinearLayout) findViewById(R.id.linearLayoutDiftar);
        diftarLayout.setVisibility(View.GONE);

        // true also hides the month buttons. The month overview passes false because it keeps
        // them.
        if (hideMonthsList) {
            LinearLayout monthslayout = (LinearLayout) findViewById(R.id.monthButtons);
            monthslayout.setVisibility(View.GONE);
        }

        but_diftar.setBackgroundDrawable(gc.drawableButtonDiftar);
        but_diftar.setTextColor(gc.customColors.getColorList());

        // tbPastYear is assigned lazily because initPastYearToggleButton only runs when diftar is
        // visible, while this method runs in every case.
        if (tbPastYear == null) {
            tbPastYear = (ToggleButton) findViewById(R.id.toggleButPastYear);
        }
        tbPastYear.setVisibility(View.GONE);

        // Clearing isDiftar sends later month clicks back to the pickup-day path.
        isDiftar = false;
        changeLeftMenuDot("uwafval");
    }

    public void showDiftarToggleNotifications() {
        // The notification block appears only when the data enables container notifications; it is
        // never hidden here.
        boolean containers_notifications_visible = gc.jo.getData().getInfo().isContainers_notif_visible();
        if (containers_notifications_visible) {
            LinearLayout ll = (LinearLayout) findViewById(R.id.diftarnotificaties_linearLayout);
            ll.setVisibility(View.VISIBLE);

            TextView tvDiftarToggleNotifications = (TextView) findViewById(R.id.textViewDiftarNotificatieTitle);
            tvDiftarToggleNotifications.setText(Translate.getTranslation(this, "CONTAINERS_NOTIF_TITLE"));
            tvDiftarToggleNotifications.setTypeface(gc.fontBold);
        }
    }

    public void hideDiftarToggleNotifications() {
        LinearLayout ll = (LinearLayout) findViewById(R.id.diftarnotificaties_linearLayout);
        ll.setVisibility(View.GONE);
    }

    public void showDiftarStats() {
        // Shown only for a non-empty stats list. The list is then sized so it shows all rows.
        ArrayList<String> diftar_stats = gc.jo.getData().getInfo().getDiftar_stats();
        if (diftar_stats != null && diftar_stats.size() > 0) {
            LinearLayout ll = (LinearLayout) findViewById(R.id.diftarstats_linearLayout);
            ll.setVisibility(View.VISIBLE);

            // Show Title
            TextView tvDiftarStatsTitle = (TextView) findViewById(R.id.listViewDiftarStatsTitle);
            tvDiftarStatsTitle.setText(Translate.getTranslation(this, "SOCIAL_DATA_TITLE"));
            tvDiftarStatsTitle.setTypeface(gc.fontBold);

            ArrayAdapter<String> adapterDiftarStats = new ArrayAdapter<String>(this, R.layout.cell_tab_diftar_stats_row, diftar_stats);
            ListView listViewDiftarStats = (ListView) findViewById(R.id.listViewDiftarStats);
            listViewDiftarStats.setAdapter(adapterDiftarStats);

            // Measure all rows so the list can be shown at full height
            int totalHeight = 0;
            // Each row is built and measured with UNSPECIFIED specs to get its natural height. The
            // total gets 60 px extra plus one divider per row; 3 rows of 40 px with 2 px dividers
            // give 120 + 60 + 6 = 186 px.
            for (int i = 0; i < adapterDiftarStats.getCount(); i++) {
                View mView = adapterDiftarStats.getView(i, null, listViewDiftarStats);

                mView.measure(
                   View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                   View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

                totalHeight += mView.getMeasuredHeight();
                Log.w("HEIGHT" + i, String.valueOf(totalHeight));
            }

            ViewGroup.LayoutParams params = listViewDiftarStats.getLayoutParams();
            totalHeight = totalHeight  + 60;
            params.height = totalHeight + (listViewDiftarStats.getDividerHeight() * (adapterDiftarStats.getCount()));
            listViewDiftarStats.setLayoutParams(params);
            listViewDiftarStats.requestLayout();
        }
    }

    public void hideDiftarStats() {
        LinearLayout ll = (LinearLayout) findViewById(R.id.diftarstats_linearLayout);
        ll.setVisibility(View.GONE);
    }

    public void showDiftarText() {
        // Same pattern as showBalancesText, but with the diftar text and its own block and web
        // view.
        if (gc.jo.getData().getDiftarText() != null) {
            String text = gc.jo.getData().getDiftarText().getData();
            if (text != null && text.length() > 0) {
                LinearLayout ll = (LinearLayout) findViewById(R.id.diftartext_linearLayout);
                ll.setVisibility(View.VISIBLE);
                WebView wv = (WebView) findViewById(R.id.diftarTextWebview);
                final String mimeType = "text/html";
                final String encoding = "utf-8";
                final String webViewCSSFont = "<style type=\"text/css\"> " +
                        "@font-face { " +
                        "font-family: Roboto-Regular; " +
                        "src: url(\"file:///android_asset/fonts/Roboto-Regular.ttf\")" +
                        "}" +
                        "body {font-family: Roboto-Regular;}" +
                        "</style>";
                wv.loadDataWithBaseURL("file:///android_asset/", webViewCSSFont + text, mimeType, encoding, "");

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    wv.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
                    ll.setContentDescription(text.replaceAll("\\<.*?>",""));
                    ll.setFocusable(true);
                    ll.setFocusableInTouchMode(true);
                    ll.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
                }
            }
        }
    }

    public void hideDiftarText() {
        LinearLayout ll = (LinearLayout) findViewById(R.id.diftartext_linearLayout);
        ll.setVisibility(View.GONE);
    }

    private void showDiftarLayout() {
        // Shows the diftar block with the filled button, sets isDiftar so month clicks fetch
        // diftar data, and moves the drawer dot.
        LinearLayout diftarLayout = (LinearLayout) findViewById(R.id.linearLayoutDiftar);
        diftarLayout.setVisibility(View.VISIBLE);

        but_diftar.setBackgroundDrawable(new ColorDrawable(Color.parseColor(gc.customizationColor)));
        but_diftar.setTextColor(Color.WHITE);

        isDiftar = true;
        changeLeftMenuDot("diftar");
    }

    private void initDiftarEvents() {
        // One-time wiring done by onCreate when diftar is visible. initPastYearToggleButton sets
        // tbPastYear, which refreshTransactions and toggleTransactionsView read later.
        loginButtonAction();
        updateAccessCodeButtonAction();
        summaryFromButtonAction();
        summaryToButtonAction();
        summaryShowDataAction();
        initWebview();
        initPastYearToggleButton();
        initEditText();
        addListenerOnToggleNotificationsButton();
    }

    private void initDiftar() {
        // Each opening starts at today's month, for example "3" in March.
        currentMonth = new SimpleDateFormat("M").format(new Date());

        // Get Diftar from jo
        Diftar diftar = gc.jo.getData().getInfo().getDiftar();

        // This is the buttonUpdateAccessCode view, the same button that the update access code
        // listener is attached to.
        Button buttonSendSummary = (Button) findViewById(R.id.buttonUpdateAccessCode);

        // Show and set text of getUpdateAccessCodeButtonText
        final String secSecondaryLoginButton = diftar.getSecondary_login_button();
        // "reset" and "request" set the button text, "sending_letter_message" hides the button and
        // shows the letter text, and any other value hides the button. A null value throws here,
        // since Java cannot switch on a null String.
        switch (secSecondaryLoginButton) {
            case "reset":
                buttonSendSummary.setText(Translate.getTranslation(ctx, "DIFTAR_RESET_CODE_APPS"));
                break;
            case "request":
                buttonSendSummary.setText(Translate.getTranslation(ctx, "DIFTAR_REQUEST_ACCESSCODE_APPS"));
                break;
            case "sending_letter_message":
                buttonSendSummary.setVisibility(View.GONE);
                TextView tvMessage = (TextView) findViewById(R.id.sending_letter_message);
                tvMessage.setText(Translate.getTranslation(ctx, "DIFTAR_LETTER_MESSAGE"));
                tvMessage.setVisibility(View.VISIBLE);
            break;
            default:
                buttonSendSummary.setVisibility(View.GONE);
            break;
        }

        String setLangs = settings.getString("langs", "nl");
        setLangs = setLangs.toLowerCase();
        // Refreshes GlobalClass.afvaldata for the current language before the transactions task
        // reads it.
        gc.setAfvaldata(thisActivity, setLangs);

        // Show date range or month table
        String diftarOverviewType = diftar.getDiftar_overview_type();

        // Logged in means the login value equals "true", ignoring case; then the current month is
        // fetched with the loader. Otherwise the login form is shown.
        if (diftar.getLogin() != null && diftar.getLogin().equalsIgnoreCase("true")) {
            refreshTransactions(true);
        } else {
            toggleTransactionsView(true, diftarOverviewType);
        }

        // The same backslash-r-backslash-n sequence as in the balances text is turned into a line
        // break, and the Roboto style is put in front.
        String defaultText = Translate.getTranslation(ctx, "DIFTAR_DEFAULT_TEXT").replace("\\r\\n", "\n");
        WebView wv = (WebView) findViewById(R.id.diftarDefaultTextWebview);
        final String mimeType = "text/html";
        final String encoding = "utf-8";
        final String webViewCSSFont = "<style type=\"text/css\"> " +
                "@font-face { " +
                "font-family: Roboto-Regular; " +
                "src: url(\"file:///android_asset/fonts/Roboto-Regular.ttf\")" +
                "}" +
                "body {font-family: Roboto-Regular;}" +
                "</style>";
        defaultText = webViewCSSFont + defaultText;
        wv.loadDataWithBaseURL("file:///android_asset/", defaultText, mimeType, encoding, "");

        // An opening always starts with an empty access-code field.
        accessCodeEditText.setText("");
    }

    public void resetDiftar() {
        // Logs out of diftar: shows the login form, replaces the Diftar object with a new one that
        // keeps only the secondary login button setting, and saves gc.jo as JSON so the logout
        // survives a restart.
        toggleTransactionsView(true, "");

        String currentSecondaryLoginButton = gc.jo.getData().getInfo().getDiftar().getSecondary_login_button();

        gc.jo.getData().getInfo().setDiftar(new Diftar());
        gc.jo.getData().getInfo().getDiftar().setSecondary_login_button(currentSecondaryLoginButton);

        // Opslaan op het device
        SharedPreferences.Editor settingsb = getSharedPreferences("httpcontent", Context.MODE_PRIVATE).edit();
        Gson gson = new Gson();
        String data = gson.toJson(gc.jo);
        settingsb.putString("jsonobject", data);
        settingsb.commit();

        // Resetten tabs
        WebViewClearCache.clearCache();
        // The summary web view is emptied and the date buttons and dates are reset, so a new login
        // does not show the previous range.
        myWebView.loadUrl("about:blank");

        datePickerFrom.setText(Translate.getTranslation(this, "DIFTAR_FROM"));
        datePickerTo.setText(Translate.getTranslation(this, "DIFTAR_TO"));
        dateFrom = "";
        dateTo = "";

        // Moving focus away and back puts the cursor in the access-code field for the next login.
        accessCodeEditText.clearFocus();
        accessCodeEditText.requestFocus();
    }

    public void loginButtonAction() {
        Button loginButton = (Button) findViewById(R.id.buttonLogin);
        loginButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                EditText accessCodeInput = (EditText) findViewById(R.id.access_code_input);
                String accessCode = accessCodeInput.getText().toString();
                // An empty code is ignored. The code is copied into the task before the field is
                // cleared.
                if (accessCode.length() > 0) {
                    diftarLogin = new DiftarLoginClass();
                    diftarLogin.access_code = accessCode;
                    diftarLogin.afvaldata = GlobalClass.afvaldata;

                    InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(accessCodeInput.getWindowToken(), 0);
                    accessCodeInput.setText("");
                    accessCodeInput.clearFocus();

                    diftarLogin.execute();
                }
            }
        });
    }

    public void updateAccessCodeButtonAction() {
        Button updateAccessCodeButton = (Button) findViewById(R.id.buttonUpdateAccessCode);
        updateAccessCodeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The request type is the diftar secondary login button value at the moment of the
                // click.
                DiftarUpdateAccessCode diftarUpdateAccessCode = new DiftarUpdateAccessCode(gc.jo.getData().getInfo().getDiftar().getSecondary_login_button());
                diftarUpdateAccessCode.afvaldata = GlobalClass.afvaldata;
                diftarUpdateAccessCode.execute();
            }
        });
    }

    public void refreshTransactions(boolean showLoader) {
        // Checked means the toggle's "on" text, the current year; unchecked means its "off" text,
        // the past year. Both texts are year strings, so they parse as integers.
        Integer year;
        if (tbPastYear.isChecked()) {
            year = Integer.parseInt((String) tbPastYear.getTextOn());
        } else {
            year = Integer.parseInt((String) tbPastYear.getTextOff());
        }

        Integer month = Integer.parseInt(currentMonth);

        DiftarGetTransactions diftarGetTransactions = new DiftarGetTransactions();
        diftarGetTransactions.showLoader = showLoader;
        diftarGetTransactions.month = month;
        diftarGetTransactions.year = year;
        // The month is zero-padded and the range always runs from day 01 to day 31, for every
        // month: month 2 of year Y gives "Y-02-01" to "Y-02-31".
        diftarGetTransactions.startDate = year + "-" + String.format("%02d", month) + "-01";
        diftarGetTransactions.endDate = year + "-" + String.format("%02d", month) + "-31";
        diftarGetTransactions.afvaldata = GlobalClass.afvaldata;
        diftarGetTransactions.execute();
    }

    private void performIndividualTransactions(Integer i, Button b) {
        // Does nothing unless diftar login is "true". restorePreviousDrawables runs before
        // pressedMonth changes, so it resets the old month's button.
        Diftar diftar = gc.jo.getData().getInfo().getDiftar();
        if(diftar.getLogin() != null && diftar.getLogin().equalsIgnoreCase("true")) {
            restorePreviousDrawables();
            pressedMonth = i-1;
            b.setBackgroundDrawable(gc.buttonMonthSelected);
            b.setTextColor(Color.WHITE);
            currentMonth = Integer.toString(i);
            // The async fetch starts first; the list is then filled at once from the cached data,
            // and the task fills it again when the response arrives.
            refreshTransactions(true);
            loadIndividualTransactions(i);
        }
    }

    private void loadIndividualTransactions(Integer i) {
        // load diftar data
        DiftarAdapter ida = new DiftarAdapter(TabUwAfval.this, R.layout.cell_diftar_row, gc.jo.getData().getInfo().getDiftar().getData());
        ListView tList = (ListView) findViewById(R.id.transaction_list);
        tList.setAdapter(ida);
        tList.setOnItemClickListener(null);
        setListViewHeightBasedOnChildren(tList);
        toggleTransactionsView(false, "INDIVIDUAL");
    }

    public static void setListViewHeightBasedOnChildren(ListView listView) {
        // Sums each row's measured height, with measure(0, 0) meaning unspecified size, and adds
        // one divider between each pair of rows. Four rows of 50 px with a 1 px divider give 200 +
        // 3 = 203 px. Without an adapter nothing changes.
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null)
            return;

        int totalHeight = 0;
        View view = null;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            view = listAdapter.getView(i, null, listView);
            view.measure(0, 0);
            totalHeight += view.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
        listView.requestLayout();
    }

    private void loadSummaryTransactions() {
        toggleTransactionsView(false, "SUMMARY");
    }

    private void toggleTransactionsView(boolean login, String mode) {
        // Three states: the login form; "SUMMARY" with the date-range block; any other mode with
        // the month list, month buttons and, while diftar is active, the year toggle. The
        // notification, stats and text blocks appear only outside login.
        LinearLayout loginLayout = (LinearLayout) findViewById(R.id.diftar_login_block),
                transactionsLayout = (LinearLayout) findViewById(R.id.transactions_linearLayout),
                summaryLayout = (LinearLayout) findViewById(R.id.summary_linearLayout),
                header = (LinearLayout) findViewById(R.id.monthButtons);
        if(login) {
            loginLayout.setVisibility(View.VISIBLE);
            transactionsLayout.setVisibility(View.GONE);
            tbPastYear.setVisibility(View.GONE);
            // In login and summary states the month buttons are hidden only while diftar is the
            // active view, so the pickup overview keeps them.
            if(isDiftar) {
                header.setVisibility(View.GONE);
            }
            summaryLayout.setVisibility(View.GONE);
            if(topMenuDiftarLogout != null) {
                topMenuDiftarLogout.setVisible(false);
            }
            hideDiftarToggleNotifications();
            hideDiftarText();
            hideDiftarStats();
        } else {
            if(mode.equalsIgnoreCase("SUMMARY")) {
                loginLayout.setVisibility(View.GONE);
                transactionsLayout.setVisibility(View.GONE);
                tbPastYear.setVisibility(View.GONE);
                if(isDiftar) {
                    header.setVisibility(View.GONE);
                }
                summaryLayout.setVisibility(View.VISIBLE);
                showDiftarToggleNotifications();
                showDiftarStats();
                showDiftarText();
            } else {
                loginLayout.setVisibility(View.GONE);
                transactionsLayout.setVisibility(View.VISIBLE);
                header.setVisibility(View.VISIBLE);
                if(isDiftar) {
                    tbPastYear.setVisibility(View.VISIBLE);
                }
                summaryLayout.setVisibility(View.GONE);
                showDiftarToggleNotifications();
                showDiftarStats();
                showDiftarText();
            }
        }
    }

    public void summaryFromButtonAction() {
        datePickerFrom = (Button) findViewById(R.id.datePickerFrom);

        datePickerFrom.setOnClickListener(new View.OnClickListener() {
            @SuppressWarnings({ "deprecation" })
            @Override
            public void onClick(View v) {
                // Records which button opened the picker; onDateSet reads it to know which date to
                // store.
                typeButton = "FROM";
                showDatePickerDialog();
            }
        });

    }

    public void summaryToButtonAction() {
        datePickerTo = (Button) findViewById(R.id.datePickerTo);

        datePickerTo.setOnClickListener(new View.OnClickListener() {
            @SuppressWarnings({ "deprecation" })
            @Override
            public void onClick(View v) {
                typeButton = "TO";
                showDatePickerDialog();
            }
        });

    }

    public void showDatePickerDialog() {
        // Defaults come from today: "FROM" with no date uses 1 January of this year, "TO" with no
        // date uses today. A stored "yyyy-MM-dd" date is split on "-", and 1 is subtracted from
        // the month because the dialog counts months from 0; "Y-03-15" opens at month 2, day 15.
        int year = Calendar.getInstance().get(Calendar.YEAR);
        int month = Calendar.getInstance().get(Calendar.MONTH);
        int dayOfMonth = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        switch(typeButton) {
            case "FROM":
                // without a chosen start date, default to January 1st of the current year
                if(dateFrom == null || dateFrom.isEmpty()) { month = 0; dayOfMonth = 1; } else {
                    year = Integer.parseInt(dateFrom.split("-")[0]);
                    month = Integer.parseInt(dateFrom.split("-")[1]) - 1;
                    dayOfMonth = Integer.parseInt(dateFrom.split("-")[2]);
                }
                break;
            case "TO":
                if(dateTo == null || dateTo.isEmpty()) month = Calendar.getInstance().get(Calendar.MONTH); else {
                    year = Integer.parseInt(dateTo.split("-")[0]);
                    month = Integer.parseInt(dateTo.split("-")[1]) - 1;
                    dayOfMonth = Integer.parseInt(dateTo.split("-")[2]);
                }
                break;
        }
        // This activity is both context and listener, so the result arrives in onDateSet.
        new DatePickerDialog(TabUwAfval.this, TabUwAfval.this, year, month, dayOfMonth).show();
    }


    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        // The dialog's month is zero-based, so 1 is added. The button shows "dd-MM-yyyy" and the
        // stored value is "yyyy-MM-dd": day 5 of month index 0 gives "05-01-Y" on the button and
        // "Y-01-05" stored.
        String user_friendly_date = String.format(Locale.getDefault(), "%02d", dayOfMonth) + "-" + String.format(Locale.getDefault(),"%02d",month+1) + "-" + year;
        String db_date = year + "-" + String.format(Locale.getDefault(), "%02d", month+1) + "-" + String.format(Locale.getDefault(), "%02d", dayOfMonth);
        switch(typeButton) {
            case "FROM":
                datePickerFrom.setText(user_friendly_date);
                dateFrom = db_date;
                break;
            case "TO":
                datePickerTo.setText(user_friendly_date);
                dateTo = db_date;
                break;
        }
    }

    private void summaryShowDataAction() {
        showSummaryData = (Button) findViewById(R.id.show_data);
        showSummaryData.setOnClickListener(new View.OnClickListener() {
            @SuppressWarnings({ "deprecation" })
            @Override
            public void onClick(View v) {
                performSummaryWebview();
            }
        });
    }

    private void initWebview() {
        // Builds the summary base URL from the translated site address plus language, postcode and
        // house number, then the house letter when present, then "/diftar?isApp=1".
        // performSummaryWebview adds more parameters with "&". The house letter must be non-null
        // for the length check.
        myWebView = (WebView) findViewById(R.id.summary_content);
        WebViewClearCache.clearCache();
        Info info = jo.getData().getInfo();
        diftarSummaryUrl = Translate.getTranslation(TabUwAfval.this, "afvalshopWebsite");
        String language     = settings.getString("langs", "nl").toLowerCase(),
                postcode     = info.getPostcode(),
                huisnummer   = info.getHuisnummer(),
                huisletter   = info.getLetter();
        diftarSummaryUrl += language + "/" + postcode + "/" + huisnummer;
        if(huisletter.length() > 0) {
            diftarSummaryUrl += "/" + huisletter + "/diftar" + "?isApp=1";
        } else {
            diftarSummaryUrl += "/diftar" + "?isApp=1";
        }
        // The dialog cannot be cancelled. It shows on every page start and is dismissed on every page
        // finish.
        pd = new ProgressDialog(TabUwAfval.this, R.style.Theme_CustomProgressDialog);
        pd.setMessage(ctx.getString(R.string.LOADING));
        pd.setIndeterminate(true);
        pd.setCancelable(false);
        // A plain WebViewClient keeps page loads inside this view. JavaScript is enabled, and
        // caching is turned off so each range is fetched fresh.
        myWebView.setWebChromeClient(new WebChromeClient());
        myWebView.setWebViewClient(new WebViewClient());
        myWebView.getSettings().setJavaScriptEnabled(true);
        myWebView.getSettings().setLoadWithOverviewMode(true);
        myWebView.getSettings().setUseWideViewPort(true);
        myWebView.setVerticalScrollBarEnabled(false);
        myWebView.getSettings().setAppCacheEnabled(false);
        myWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        // This client replaces the one set above. It shows the non-cancelable dialog when a page
        // starts and dismisses it when the page finishes; load errors are only logged.
        myWebView.setWebViewClient(new WebViewClient() {
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

                Log.d( "DIFTAR", errorCode + description);

            }

            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                pd.show();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                pd.dismiss();
            }
        });

    }

    private void initPastYearToggleButton() {
        // The toggle's "on" text is the current year and its "off" text the year before, and it
        // starts checked, so diftar opens on the current year.
        tbPastYear = (ToggleButton) findViewById(R.id.toggleButPastYear);
        Calendar cal = Calendar.getInstance();
        currentYear = Integer.toString(cal.get(Calendar.YEAR));
        cal.add(Calendar.YEAR, -1);
        pastYear = Integer.toString(cal.get(Calendar.YEAR));
        tbPastYear.setTextOn(currentYear);
        tbPastYear.setTextOff(pastYear);
        tbPastYear.setChecked(true);

        tbPastYear.setOnClickListener(new View.OnClickListener() {

            public void onClick(View arg0) {

                // A toggle click clicks the highlighted month button again, so that month is
                // fetched for the other year; pressedMonth 4 clicks May.
                switch (pressedMonth+1) {
                    case 1:
                        but_january.performClick();
                        break;
                    case 2:
                        but_february.performClick();
                        break;
                    case 3:
                        but_march.performClick();
                        break;
                    case 4:
                        but_april.performClick();
                        break;
                    case 5:
                        but_may.performClick();
                        break;
                    case 6:
                        but_june.performClick();
                        break;
                    case 7:
                        but_july.performClick();
                        break;
                    case 8:
                        but_august.performClick();
                        break;
                    case 9:
                        but_september.performClick();
                        break;
                    case 10:
                        but_october.performClick();
                        break;
                    case 11:
                        but_november.performClick();
                        break;
                    case 12:
                        but_december.performClick();
                        break;
                }
            }
        });
    }

    private void initEditText() {
        accessCodeEditText = (EditText) findViewById(R.id.access_code_input);
        accessCodeEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same focus-then-force-keyboard pattern as the balances field, for the diftar
                // access code.
                v.clearFocus();
                v.requestFocus();
                InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
            }
        });
    }

    public void performSummaryWebview() {
        // Needs both dates. Otherwise an alert asks for them.
        if(dateFrom != null && !dateFrom.isEmpty() && dateTo != null && !dateTo.isEmpty()) {
            String accessCode = gc.jo.getData().getInfo().getDiftar().getAccess_code();
            try {
                // The access code is URL-encoded; if encoding fails, the raw code is used.
                accessCode = URLEncoder.encode(gc.jo.getData().getInfo().getDiftar().getAccess_code(), "UTF-8");
            } catch (IOException e) {
                Log.d("DIFTAR", "Access code could not be URL encoded");
            }
            String url = diftarSummaryUrl + "&accesscode=" + accessCode + "&from=" + dateFrom + "&to=" + dateTo;
            // The logged URL leaves out the access code; the loaded URL includes it.
            Log.d("DIFTAR_URL", diftarSummaryUrl + "&from=" + dateFrom + "&to=" + dateTo);
            // about:blank first clears the previous range before the new one loads.
            myWebView.loadUrl("about:blank");
            myWebView.loadUrl(url);
            LinearLayout lv = (LinearLayout)findViewById(R.id.linearLayoutWebview);
            ViewGroup.LayoutParams params = lv.getLayoutParams();
            // The web view's container is switched to wrap its content once a page is loaded.
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            lv.setLayoutParams(params);
        } else {
            ShowAsyncAlert(Translate.getTranslation(TabUwAfval.this, "DIFTAR_SELECT_DATES"));
        }
    }

    /* endsummary */


    /**
     * add listener on scheidingsinfo button
     */
    public void addListenerOnScheidingsinfoButton() {
        but_scheidingsinfo = (Button) findViewById(R.id.buttonScheid);
        but_scheidingsinfo.setOnClickListener(new View.OnClickListener() {

            public void onClick(View arg0) {
                // Switches to the separation view: month views and year toggle hidden, gallery,
                // title and text shown.
                LinearLayout header = (LinearLayout)findViewById(R.id.monthButtons);
                header.setVisibility(View.GONE);

                ListView list = (ListView)findViewById(R.id.listView2);
                list.setVisibility(View.GONE);
                MyWebView info2 = (MyWebView) findViewById(R.id.wasteText);
                info2.setVisibility(View.VISIBLE);
                TextView title2 = (TextView)findViewById(R.id.wasteTitle);
                title2.setVisibility(View.VISIBLE);

                Gallery ga = (Gallery)findViewById(R.id.gallery1);
                ga.setVisibility(View.VISIBLE);

                ToggleButton yearToggle = (ToggleButton)findViewById(R.id.toggleButYear);
                yearToggle.setVisibility(View.GONE);
                String html = "";
                String title = "";
                // Picks the entry to show: entry 0 on the first visit, then the entry chosen by
                // the intent extras once, then the gallery's selected position. With no icons,
                // title and text stay empty.
                if(icons.size() > 0 ) {
                    if(firstTime == true)
                    {
                        html = typesList.get(0).getText();
                        title = typesList.get(0).getAfvalTitle();
                        firstTime = false;
                    } else if( (PosfromExtras != 0) && extras == true ){
                        html = typesList.get(PosfromExtras).getText();
                        title = typesList.get(PosfromExtras).getAfvalTitle();
                        extras = false;
                    }
                    else
                    {
                        html = typesList.get(gallery.getSelectedItemPosition()).getText();
                        title = typesList.get(gallery.getSelectedItemPosition()).getAfvalTitle();
                    }
                }
                // Non-empty HTML gets the Roboto @font-face style in front; null or empty HTML
                // loads an empty page.
                if(html != null && !html.equals("")) {
                    String fontFamily  = "<style type=\"text/css\"> @font-face { font-family: Roboto-Regular; src: url(\"file:///android_asset/fonts/Roboto-Regular.ttf\")}"
                            +"body {font-family: Roboto-Regular;}"
                            +"</style>";
                    html = fontFamily+html;
                }else {
                    html = "";
                }

                title2.setText(title);
                title2.setTextColor(Color.parseColor(gc.customizationColor));
                AfvalParser.setLayoutFont(gc.robotoLight,title2);

                title2.setTextSize(22);
                info2.loadData(html, "text/html; charset=UTF-8", null);

                // default colours for the other button
                but_maandoverzicht.setBackgroundDrawable(gc.drawableButtonGemeente);
                but_maandoverzicht.setTextColor(gc.customColors.getColorList());
                // customcolor for selected button
                but_scheidingsinfo.setBackgroundDrawable
                        (new ColorDrawable(Color.parseColor(gc.customizationColor)));
                but_scheidingsinfo.setTextColor(Color.WHITE);

                // The keyboard and the other sections are hidden before the drawer dot is moved to
                // "scheidingsinfo", because each hide helper first moves the dot back to
                // "uwafval".
                hideAutocompleteKeyboard();

                hideAfvalAbcLayout();

                hideDiftarLayout(true);

                hideBalancesLayout();

                changeLeftMenuDot("scheidingsinfo");

            }

        });

    }

    /**
     * add listener on January button
     */
    public void addListenerOnJanuaryButton() {
        but_january = (Button) findViewById(R.id.buttonJanuary);
        but_january.setOnClickListener(new View.OnClickListener() {



            public void onClick(View arg0) {

                // Every month listener follows this pattern. It takes the current gc.jo, sends
                // diftar clicks to performIndividualTransactions, and otherwise builds a parser
                // that includes next-year data only when it exists.
                jo = gc.jo;
                if(isDiftar) {
                    performIndividualTransactions(1, but_january);
                } else {
                    parser = new AfvalParser();
                    ArrayList<OphaaldagenEntry> ophaaldagenList = new ArrayList<OphaaldagenEntry>();

                    if(nextYearData == true)
                        parser.initializeParser(ctx, jo, true);
                    else
                        parser.initializeParser(ctx, jo, false);

                    // Next year's days are shown only when next-year data exists and the year
                    // toggle is unchecked, since its "off" text is next year.
                    if(nextYearData == true && !tbYear.isChecked())
                        ophaaldagenList = parser.getMaandOphaaldagenNext(1);
                    else
                        ophaaldagenList = parser.getMaandOphaaldagen(1);

                    ophaaldagAdapter2 adapter2 = new ophaaldagAdapter2(ctx, R.layout.cell_maandoverzicht_row_tablet, ophaaldagenList);
                    ListView listView = (ListView) findViewById(R.id.listView2);
                    listView.setAdapter(adapter2);

                    // floorcolor default for all others
                    restorePreviousDrawables();

                    // customcolor for selected button
                    but_january.setBackgroundDrawable(
                            gc.buttonMonthSelected);
                    but_january.setTextColor(Color.WHITE);

                    pressedMonth = 0;
                }
            }
        });
    }

	/**
	 * February: month number 2, highlighted index 1, in the same pattern as January.
	 */
	public void addListenerOnFebruaryButton() {
		but_february = (Button) findViewById(R.id.buttonFebruary);
		but_february
				.setOnClickListener(new View.OnClickListener() {
					public void onClick(View arg0) {
						jo = gc.jo;

						if (isDiftar) {
							performIndividualTransactions(2, but_february);
							return; // dit return ervoor laten staan zodat de rest eronder niet word gedaan

						} else {


							parser = new AfvalParser();
							ArrayList<OphaaldagenEntry> maandPickups = new ArrayList<OphaaldagenEntry>();

							if(nextYearData){
								parser.initializeParser(ctx, jo,true);
							}else{
								parser.initializeParser(ctx, jo,false);
							}

							if (nextYearData && !tbYear.isChecked()) {
								maandPickups = parser.getMaandOphaaldagenNext(2);
							} else {
								maandPickups = parser.getMaandOphaaldagen(2);
							}

							ophaaldagAdapter2 faa = new ophaaldagAdapter2(ctx,
									R.layout.cell_maandoverzicht_row_tablet, maandPickups);

							((ListView) findViewById(R.id.listView2)).setAdapter(faa);

							restorePreviousDrawables();
							but_february.setBackgroundDrawable(gc.buttonMonthSelected);
							but_february.setTextColor(Color.WHITE);
							pressedMonth = 1;


						}

					}

				});

	}

	/**
	 * March: month number 3, highlighted index 2.
	 */
	public void addListenerOnMarchButton() {
		but_march = (Button) findViewById(R.id.buttonMarch);
		but_march
				.setOnClickListener(new View.OnClickListener() {
					public void onClick(View arg0) {
						jo = gc.jo;

						if (isDiftar) {
							performIndividualTransactions(3, but_march);
							return; // dit return ervoor laten staan zodat de rest eronder niet word gedaan

						} else {


							parser = new AfvalParser();
							ArrayList<OphaaldagenEntry> maandPickups = new ArrayList<OphaaldagenEntry>();

							if(nextYearData){
								parser.initializeParser(ctx, jo,true);
							}else{
								parser.initializeParser(ctx, jo,false);
							}

							if (nextYearData && !tbYear.isChecked()) {
								maandPickups = parser.getMaandOphaaldagenNext(3);
							} else {
								maandPickups = parser.getMaandOphaaldagen(3);
							}

							ophaaldagAdapter2 adapter = new ophaaldagAdapter2(ctx,
									R.layout.cell_maandoverzicht_row_tablet, maandPickups);

							((ListView) findViewById(R.id.listView2)).setAdapter(adapter);

							//Restore Previous Selection
							restorePreviousDrawables();
							but_march.setBackgroundDrawable(gc.buttonMonthSelected);
							but_march.setTextColor(Color.WHITE);
							pressedMonth = 2;


						}

					}

				});

	}

	/**
	 * April: month number 4, highlighted index 3.
	 */
	public void addListenerOnAprilButton() {
		but_april = (Button) findViewById(R.id.buttonApril);
		but_april
				.setOnClickListener(new View.OnClickListener() {
					public void onClick(View arg0) {
						jo = gc.jo;

						if (isDiftar) {
							performIndividualTransactions(4, but_april);
							return; // dit return ervoor laten staan zodat de rest eronder niet word gedaan

						} else {


							parser = new AfvalParser();
							ArrayList<OphaaldagenEntry> maandPickups = new ArrayList<OphaaldagenEntry>();

							if(nextYearData){
								parser.initializeParser(ctx, jo,true);
							}else{
								parser.initializeParser(ctx, jo,false);
							}

							if (nextYearData && !tbYear.isChecked()) {
								maandPickups = parser.getMaandOphaaldagenNext(4);
							} else {
								maandPickups = parser.getMaandOphaaldagen(4);
							}

							ophaaldagAdapter2 adapter = new ophaaldagAdapter2(ctx,
									R.layout.cell_maandoverzicht_row_tablet, maandPickups);

							((ListView) findViewById(R.id.listView2)).setAdapter(adapter);

							//Restore Previous Selection
							restorePreviousDrawables();
							but_april.setBackgroundDrawable(gc.buttonMonthSelected);
							but_april.setTextColor(Color.WHITE);

							pressedMonth = 3;


						}

					}

				});

	}

	/**
	 * May: month number 5, highlighted index 4.
	 */
	public void addListenerOnMayButton() {
		but_may = (Button) findViewById(R.id.buttonMay);
		but_may
				.setOnClickListener(new View.OnClickListener() {
					public void onClick(View arg0) {
						jo = gc.jo;

						if (isDiftar) {
							performIndividualTransactions(5, but_may);
							return; // dit return ervoor laten staan zodat de rest eronder niet word gedaan

						} else {


							parser = new AfvalParser();
							ArrayList<OphaaldagenEntry> maandPickups = new ArrayList<OphaaldagenEntry>();

							if(nextYearData){
								parser.initializeParser(ctx, jo,true);
							}else{
								parser.initializeParser(ctx, jo,false);
							}

							if (nextYearData && !tbYear.isChecked()) {
								maandPickups = parser.getMaandOphaaldagenNext(5);
							} else {
								maandPickups = parser.getMaandOphaaldagen(5);
							}

							ophaaldagAdapter2 adapter = new ophaaldagAdapter2(ctx,
									R.layout.cell_maandoverzicht_row_tablet, maandPickups);

							((ListView) findViewById(R.id.listView2)).setAdapter(adapter);

							//Restore Previous Selection
							restorePreviousDrawables();
							but_may.setBackgroundDrawable(gc.buttonMonthSelected);
							but_may.setTextColor(Color.WHITE);
							pressedMonth = 4;


						}

					}

				});

	}

	/**
	 * June: month number 6, highlighted index 5.
	 */
	public void addListenerOnJuneButton() {
		but_june = (Button) findViewById(R.id.buttonJune);
		but_june
				.setOnClickListener(new View.OnClickListener() {
					public void onClick(View arg0) {
						jo = gc.jo;

						if (isDiftar) {
							performIndividualTransactions(6, but_june);
							return; // dit return ervoor laten staan zodat de rest eronder niet word gedaan

						} else {


							parser = new AfvalParser();
							ArrayList<OphaaldagenEntry> maandPickups = new ArrayList<OphaaldagenEntry>();

							if(nextYearData){
								parser.initializeParser(ctx, jo,true);
							}else{
								parser.initializeParser(ctx, jo,false);
							}

							if (nextYearData && !tbYear.isChecked()) {
								maandPickups = parser.getMaandOphaaldagenNext(6);
							} else {
								maandPickups = parser.getMaandOphaaldagen(6);
							}

							ophaaldagAdapter2 adapter = new ophaaldagAdapter2(ctx,
									R.layout.cell_maandoverzicht_row_tablet, maandPickups);

							((ListView) findViewById(R.id.listView2)).setAdapter(adapter);

							//Restore Previous Selection
							restorePreviousDrawables();
							but_june.setBackgroundDrawable(gc.buttonMonthSelected);
							but_june.setTextColor(Color.WHITE);
							pressedMonth = 5;


						}

					}

				});

	}

	/**
	 * July: month number 7, highlighted index 6.
	 */
	public void addListenerOnJulyButton() {
		but_july = (Button) findViewById(R.id.buttonJuly);
		but_july
				.setOnClickListener(new View.OnClickListener() {
					public void onClick(View arg0) {
						jo = gc.jo;

						if (isDiftar) {
							performIndividualTransactions(7, but_july);
							return; // dit return ervoor laten staan zodat de rest eronder niet word gedaan

						} else {


							parser = new AfvalParser();
							ArrayList<OphaaldagenEntry> maandPickups = new ArrayList<OphaaldagenEntry>();

							if(nextYearData){
								parser.initializeParser(ctx, jo,true);
							}else{
								parser.initializeParser(ctx, jo,false);
							}

							if (nextYearData && !tbYear.isChecked()) {
								maandPickups = parser.getMaandOphaaldagenNext(7);
							} else {
								maandPickups = parser.getMaandOphaaldagen(7);
							}

							ophaaldagAdapter2 adapter = new ophaaldagAdapter2(ctx,
									R.layout.cell_maandoverzicht_row_tablet, maandPickups);

							((ListView) findViewById(R.id.listView2)).setAdapter(adapter);

							//Restore Previous Selection
							restorePreviousDrawables();
							but_july.setBackgroundDrawable(gc.buttonMonthSelected);
							but_july.setTextColor(Color.WHITE);
							pressedMonth = 6;


						}

					}

				});

	}

	/**
	 * August: month number 8, highlighted index 7.
	 */
	public void addListenerOnAugustButton() {
		but_august = (Button) findViewById(R.id.buttonAugust);
		but_august
				.setOnClickListener(new View.OnClickListener() {
					public void onClick(View arg0) {
						jo = gc.jo;

						if (isDiftar) {
							performIndividualTransactions(8, but_august);
							return; // dit return ervoor laten staan zodat de rest eronder niet word gedaan

						} else {


							parser = new AfvalParser();
							ArrayList<OphaaldagenEntry> maandPickups = new ArrayList<OphaaldagenEntry>();

							if(nextYearData){
								parser.initializeParser(ctx, jo,true);
							}else{
								parser.initializeParser(ctx, jo,false);
							}

							if (nextYearData && !tbYear.isChecked()) {
								maandPickups = parser.getMaandOphaaldagenNext(8);
							} else {
								maandPickups = parser.getMaandOphaaldagen(8);
							}

							ophaaldagAdapter2 adapter = new ophaaldagAdapter2(ctx,
									R.layout.cell_maandoverzicht_row_tablet, maandPickups);

							((ListView) findViewById(R.id.listView2)).setAdapter(adapter);

							//Restore Previous Selection
							restorePreviousDrawables();
							but_august.setBackgroundDrawable(gc.buttonMonthSelected);
							but_august.setTextColor(Color.WHITE);
							pressedMonth = 7;


						}

					}

				});

	}

	/**
	 * September: month number 9, highlighted index 8.
	 */
	public void addListenerOnSeptemberButton() {
		but_september = (Button) findViewById(R.id.buttonSeptember);
		but_september
				.setOnClickListener(new View.OnClickListener() {
					public void onClick(View arg0) {
						jo = gc.jo;

						if (isDiftar) {
							performIndividualTransactions(9, but_september);
							return; // dit return ervoor laten staan zodat de rest eronder niet word gedaan

						} else {


							parser = new AfvalParser();
							ArrayList<OphaaldagenEntry> maandPickups = new ArrayList<OphaaldagenEntry>();

							if(nextYearData){
								parser.initializeParser(ctx, jo,true);
							}else{
								parser.initializeParser(ctx, jo,false);
							}

							if (nextYearData && !tbYear.isChecked()) {
								maandPickups = parser.getMaandOphaaldagenNext(9);
							} else {
								maandPickups = parser.getMaandOphaaldagen(9);
							}

							ophaaldagAdapter2 adapter = new ophaaldagAdapter2(ctx,
									R.layout.cell_maandoverzicht_row_tablet, maandPickups);

							((ListView) findViewById(R.id.listView2)).setAdapter(adapter);

							//Restore Previous Selection
							restorePreviousDrawables();
							but_september.setBackgroundDrawable(gc.buttonMonthSelected);
							but_september.setTextColor(Color.WHITE);
							pressedMonth = 8;


						}
					}

				});

	}

	/**
	 * October: month number 10, highlighted index 9.
	 */
	public void addListenerOnOctoberButton() {
		but_october = (Button) findViewById(R.id.buttonOctober);
		but_october
				.setOnClickListener(new View.OnClickListener() {
					public void onClick(View arg0) {
						jo = gc.jo;

						if (isDiftar) {
							performIndividualTransactions(10, but_october);
							return; // dit return ervoor laten staan zodat de rest eronder niet word gedaan

						} else {


							parser = new AfvalParser();
							ArrayList<OphaaldagenEntry> maandPickups = new ArrayList<OphaaldagenEntry>();

							if(nextYearData){
								parser.initializeParser(ctx, jo,true);
							}else{
								parser.initializeParser(ctx, jo,false);
							}

							if (nextYearData && !tbYear.isChecked()) {
								maandPickups = parser.getMaandOphaaldagenNext(10);
							} else {
								maandPickups = parser.getMaandOphaaldagen(10);
							}

							ophaaldagAdapter2 adapter = new ophaaldagAdapter2(ctx,
									R.layout.cell_maandoverzicht_row_tablet, maandPickups);

							((ListView) findViewById(R.id.listView2)).setAdapter(adapter);

							//Restore Previous Selection
							restorePreviousDrawables();
							but_october.setBackgroundDrawable(gc.buttonMonthSelected);
							but_october.setTextColor(Color.WHITE);
							pressedMonth = 9;


						}


					}

				});

	}

	/**
	 * November: month number 11, highlighted index 10.
	 */
	public void addListenerOnNovemberButton() {
		but_november = (Button) findViewById(R.id.buttonNovember);
		but_november
				.setOnClickListener(new View.OnClickListener() {
					public void onClick(View arg0) {
						jo = gc.jo;

						if (isDiftar) {
							performIndividualTransactions(11, but_november);
							return; // dit return ervoor laten staan zodat de rest eronder niet word gedaan

						} else {


							parser = new AfvalParser();
							ArrayList<OphaaldagenEntry> maandPickups = new ArrayList<OphaaldagenEntry>();

							if(nextYearData){
								parser.initializeParser(ctx, jo,true);
							}else{
								parser.initializeParser(ctx, jo,false);
							}

							if (nextYearData && !tbYear.isChecked()) {
								maandPickups = parser.getMaandOphaaldagenNext(11);
							} else {
								maandPickups = parser.getMaandOphaaldagen(11);
							}

							ophaaldagAdapter2 adapter = new ophaaldagAdapter2(ctx,
									R.layout.cell_maandoverzicht_row_tablet, maandPickups);

							((ListView) findViewById(R.id.listView2)).setAdapter(adapter);

							//Restore Previous Selection
							restorePreviousDrawables();
							but_november.setBackgroundDrawable(gc.buttonMonthSelected);
							but_november.setTextColor(Color.WHITE);
							pressedMonth = 10;


						}

					}

				});

	}

	/**
	 * December: month number 12, highlighted index 11.
	 */
	public void addListenerOnDecemberButton() {
		but_december = (Button) findViewById(R.id.buttonDecember);
		but_december
				.setOnClickListener(new View.OnClickListener() {
					public void onClick(View arg0) {
						jo = gc.jo;

						if (isDiftar) {
							performIndividualTransactions(12, but_december);
							return; // dit return ervoor laten staan zodat de rest eronder niet word gedaan

						} else {


							parser = new AfvalParser();
							ArrayList<OphaaldagenEntry> maandPickups = new ArrayList<OphaaldagenEntry>();

							if(nextYearData){
								parser.initializeParser(ctx, jo,true);
							}else{
								parser.initializeParser(ctx, jo,false);
							}

							if (nextYearData && !tbYear.isChecked()) {
								maandPickups = parser.getMaandOphaaldagenNext(12);
							} else {
								maandPickups = parser.getMaandOphaaldagen(12);
							}

							ophaaldagAdapter2 adapter = new ophaaldagAdapter2(ctx,
									R.layout.cell_maandoverzicht_row_tablet, maandPickups);

							((ListView) findViewById(R.id.listView2)).setAdapter(adapter);

							//Restore Previous Selection
							restorePreviousDrawables();
							but_december.setBackgroundDrawable(gc.buttonMonthSelected);
							but_december.setTextColor(Color.WHITE);
							pressedMonth = 11;


						}

					}

				});

	}

	public void addListenerOnToggleButtonYear() {
		tbYear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// A year-toggle click clicks the highlighted month again, so its list is rebuilt
				// for the other year; pressedMonth 11 clicks December.
				switch (pressedMonth + 1) {
				case 1:
					but_january.performClick();
					break;
				case 2:
					but_february.performClick();
					break;
				case 3:
					but_march.performClick();
					break;
				case 4:
					but_april.performClick();
					break;
				case 5:
					but_may.performClick();
					break;
				case 6:
					but_june.performClick();
					break;
				case 7:
					but_july.performClick();
					break;
				case 8:
					but_august.performClick();
					break;
				case 9:
					but_september.performClick();
					break;
				case 10:
					but_october.performClick();
					break;
				case 11:
					but_november.performClick();
					break;
				case 12:
					but_december.performClick();
					break;
				}

			}
		});
	}

	public void addListenerOnToggleNotificationsButton() {

		tbNotifications = (ToggleButton) findViewById(R.id.toggleButtonDiftarNotificatie);
		SharedPreferences prefs = getSharedPreferences("httpcontent",
				Context.MODE_PRIVATE);
		// The saved state "on", ignoring case, means checked; any other value, including a missing
		// one, means unchecked.
		String notification = prefs.getString("diftar_notifi", "");
		boolean switchState = notification.equalsIgnoreCase("on");
		tbNotifications.setChecked(switchState);

		tbNotifications.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Log.d("TB", "inside listener");
				// By the time onClick runs the toggle has already changed. Each failure path
				// therefore sets it back to the opposite state before showing a toast.
				if(!(NotificationManagerCompat.from(thisActivity).areNotificationsEnabled())){
					if(tbNotifications.isChecked()){
						tbNotifications.setChecked(false);
					}else{
						tbNotifications.setChecked(true);
					}
					// Notifications are disabled for the app: undo the toggle and inform the user
					showToast(Translate.getTranslation(ctx, "ERROR_NOTIFICATIONS_NO_ENABLED_TITLE"),Translate.getTranslation(ctx, "ERROR_NOTIFICATIONS_NO_ENABLED_TEXT"));
				}else {

					// Both a connected mobile or Wi-Fi network and a "YES" from the web service
					// are needed before the change is sent.
					if (checkInternetConnection()) {
                        if(checkWebserviceConnectivity()) {
                            // Turning on sends containerEvents 1 at once. Turning off first asks
                            // for confirmation: cancel checks the toggle again, and confirm sends
                            // 0.
                            if (tbNotifications.isChecked()) {
                                DiftarToggleNotifications asyncTask = new DiftarToggleNotifications(1);
                                asyncTask.afvaldata = GlobalClass.afvaldata;
                                asyncTask.execute();

                            } else {
                                AlertDialog.Builder builder = new AlertDialog.Builder(thisActivity);
                                builder.setCancelable(false)
                                        .setTitle(thisActivity.getApplicationContext().getString(R.string.ALERT))
                                        .setMessage(thisActivity.getApplicationContext().getString(R.string.NOTIF_OFF_WARNING_MSG))
                                        .setNegativeButton(thisActivity.getApplicationContext().getString(R.string.B_CANCEL),
                                                new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int id) {
                                                        dialog.cancel();
                                                        tbNotifications.setChecked(true);
                                                    }
                                                })
                                        .setPositiveButton(thisActivity.getApplicationContext().getString(R.string.B_CONFIRM),
                                                new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int id) {
                                                        dialog.cancel();
                                                        DiftarToggleNotifications asyncTask = new DiftarToggleNotifications(0);
                                                        asyncTask.afvaldata = GlobalClass.afvaldata;
                                                        asyncTask.execute();
                                                    }
                                                });
                                AlertDialog alert = builder.create();
                                alert.show();
                            }
                        }else{
                            if(tbNotifications.isChecked()){
                                tbNotifications.setChecked(false);
                            }else{
                                tbNotifications.setChecked(true);
                            }
                            showToast(Translate.getTranslation(ctx, "ERROR_NO_CONNECTION_WEBSERVICE_TITLE"),Translate.getTranslation(ctx, "ERROR_NO_CONNECTION_WEBSERVICE_TEXT"));
                        }

					} else {
						if(tbNotifications.isChecked()){
							tbNotifications.setChecked(false);
						}else{
							tbNotifications.setChecked(true);
						}
						showToast(Translate.getTranslation(ctx, "ERROR_NO_CONNECTION_TITLE"), Translate.getTranslation(ctx, "ERROR_NO_CONNECTION_TEXT"));
					}
				}

			}
		});
	}

	public String getDatumasString(String datum, String formatString) {
		// Parses the date with the given pattern and returns the translated weekday, day,
		// translated month and year in lower case. A date equal to today's day, month and year
		// gets the TODAY word instead of the weekday. Any parse failure returns "nok".
		SimpleDateFormat f = new SimpleDateFormat(formatString);
		try {
			Date d = f.parse(datum);
			String weekDay = "";
			Calendar _c = new GregorianCalendar();
			Calendar _currentCal = Calendar.getInstance();
			_c.setTime(d);

			// today is only the day of the month; month and year are compared separately below.
			int today = _currentCal.get(Calendar.DAY_OF_MONTH);
			int _day = _c.get(Calendar.DAY_OF_WEEK);
			int _date = _c.get(Calendar.DAY_OF_MONTH);
			int _year = _c.get(Calendar.YEAR);

			if (_day == Calendar.MONDAY) {
				weekDay += Translate.getTranslation(this, "MONDAY") + " ";
			}
			if (_day == Calendar.TUESDAY) {
				weekDay += Translate.getTranslation(this, "TUESDAY") + " ";
			}
			if (_day == Calendar.WEDNESDAY) {
				weekDay += Translate.getTranslation(this, "WEDNESDAY") + " ";
			}
			if (_day == Calendar.THURSDAY) {
				weekDay += Translate.getTranslation(this, "THURSDAY") + " ";
			}
			if (_day == Calendar.FRIDAY) {
				weekDay += Translate.getTranslation(this, "FRIDAY") + " ";
			}
			if (_day == Calendar.SATURDAY) {
				weekDay += Translate.getTranslation(this, "SATURDAY") + " ";
			}
			if (_day == Calendar.SUNDAY) {
				weekDay += Translate.getTranslation(this, "SUNDAY") + " ";
			}

			if ((_c.get(Calendar.MONTH) == _currentCal.get(Calendar.MONTH))
					&& (today == _date)
					&& (_year == _currentCal.get(Calendar.YEAR))) {
				weekDay = Translate.getTranslation(this, "TODAY") + " ";
			}
			// Calendar.DATE is the day of the month, the same value as _date.
			weekDay += _c.get(Calendar.DATE) + " ";

			// Months are zero-based here, so 0 is January and 11 is December.
			if (_c.get(Calendar.MONTH) == (0)) {
				weekDay += Translate.getTranslation(this, "JANUARY");
			}
			if (_c.get(Calendar.MONTH) == (1)) {
				weekDay += Translate.getTranslation(this, "FEBRUARY");
			}
			if (_c.get(Calendar.MONTH) == (2)) {
				weekDay += Translate.getTranslation(this, "MARCH");
			}
			if (_c.get(Calendar.MONTH) == (3)) {
				weekDay += Translate.getTranslation(this, "APRIL");
			}
			if (_c.get(Calendar.MONTH) == (4)) {
				weekDay += Translate.getTranslation(this, "MAY");
			}
			if (_c.get(Calendar.MONTH) == (5)) {
				weekDay += Translate.getTranslation(this, "JUNE");
			}
			if (_c.get(Calendar.MONTH) == (6)) {
				weekDay += Translate.getTranslation(this, "JULY");
			}
			if (_c.get(Calendar.MONTH) == (7)) {
				weekDay += Translate.getTranslation(this, "AUGUST");
			}
			if (_c.get(Calendar.MONTH) == (8)) {
				weekDay += Translate.getTranslation(this, "SEPTEMBER");
			}
			if (_c.get(Calendar.MONTH) == (9)) {
				weekDay += Translate.getTranslation(this, "OCTOBER");
			}
			if (_c.get(Calendar.MONTH) == (10)) {
				weekDay += Translate.getTranslation(this, "NOVEMBER");
			}
			if (_c.get(Calendar.MONTH) == (11)) {
				weekDay += Translate.getTranslation(this, "DECEMBER");
			}

			weekDay += " " + _year;

			return weekDay.toLowerCase();

		} catch (Exception e) {
			return "nok";
		}
	}

	public void selectCurrentMonth() {

		// Records the current year in thisYear, then clicks the current month's button so its
		// listener loads and highlights that month.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy");
		thisYear = sdf.format(new Date());

		Date d = new Date(); 
		sdf = new SimpleDateFormat("M");
		int mInt = Integer.parseInt(sdf.format(d));
		switch (mInt) {

		case 1:
			but_january.performClick();
			break;
		case 2:
			but_february.performClick();
			break;
		case 3:
			but_march.performClick();
			break;
		case 4:
			but_april.performClick();
			break;
		case 5:
			but_may.performClick();
			break;
		case 6:
			but_june.performClick();
			break;
		case 7:
			but_july.performClick();
			break;
		case 8:
			but_august.performClick();
			break;
		case 9:
			but_september.performClick();
			break;
		case 10:
			but_october.performClick();
			break;
		case 11:
			but_november.performClick();
			break;
		case 12:
			but_december.performClick();
			break;
		}
		// Sets the index again after the click. The diftar path sets it only when logged in, so
		// this keeps it in step in every case.
		pressedMonth = mInt-1;

	}
	@SuppressWarnings("deprecation")
	public void fixPositioning() {

		// Layouts are placed with absolute coordinates for a 1280 dp wide screen. The screen width
		// in dp is widthPixels / density, half the difference is the offset, and it is turned back
		// into pixels; 1200 px at density 1.5 is 800 dp, which gives (1280 − 800) / 2 = 240 dp, or
		// 360 px, subtracted from each x.
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Layouts are designed for a 1280dp wide screen; shift them to center on the actual width
		int expectedWidth = 1280;
		int offset = (int)(metrics.widthPixels / metrics.density);
		offset = (expectedWidth - offset)/2;
		offset = (int)(offset * metrics.density);

		DrawerLayout tabUwAfvalDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		// Every view moved below must use AbsoluteLayout parameters, or the cast throws. Each call
		// subtracts the offset again, so this runs once, from onCreate.
		tabUwAfvalDrawerLayout.setBackgroundDrawable(gc.background);

		ImageView iv = (ImageView) findViewById(R.id.mapOverlay);
		android.widget.AbsoluteLayout.LayoutParams lp = (android.widget.AbsoluteLayout.LayoutParams) iv
				.getLayoutParams();
		lp.x = lp.x - offset;
		// Most views also move up by 10 dp. The month buttons, gallery layout, line and section
		// layouts only move sideways.
		lp.y = lp.y - AfvalParser.intToDip(getApplicationContext(), 10);
		iv.setLayoutParams(lp);
		if (!showOverlay) {
			iv.setVisibility(View.GONE);
		}

		iv = (ImageView) findViewById(R.id.imageView3);
		lp = (android.widget.AbsoluteLayout.LayoutParams) iv.getLayoutParams();
		lp.x = lp.x - offset;
		lp.y = lp.y - AfvalParser.intToDip(getApplicationContext(), 10);
		iv.setLayoutParams(lp);

		iv = (ImageView) findViewById(R.id.imageView4);
		lp = (android.widget.AbsoluteLayout.LayoutParams) iv.getLayoutParams();
		lp.x = lp.x - offset;
		lp.y = lp.y - AfvalParser.intToDip(getApplicationContext(), 10);
		iv.setLayoutParams(lp);

		LinearLayout ll = (LinearLayout) findViewById(R.id.monthButtons);
		lp = (android.widget.AbsoluteLayout.LayoutParams) ll.getLayoutParams();
		lp.x = lp.x - offset;
		ll.setLayoutParams(lp);

		Button b = (Button) findViewById(R.id.buttonMaand);
		b.setTextColor(gc.customColors.getColorList());
		b.setText(Translate.getTranslation(this, "OVERVIEW"));

		b = (Button) findViewById(R.id.buttonScheid);
		b.setTextColor(gc.customColors.getColorList());
		b.setText(Translate.getTranslation(this, "INFORMATION"));


		lp = (android.widget.AbsoluteLayout.LayoutParams) tbYear
				.getLayoutParams();
		lp.x = lp.x - offset;
		tbYear.setLayoutParams(lp);

		tbYear.setTextColor(gc.clsToggle);
		tbYear.setBackgroundDrawable(gc.drawableButtonGps);
		AfvalParser.setLayoutFontToggleButton(gc.fontBold, tbYear);

		// Each month button gets its own state drawable from MonthsArray, so onCreate must build
		// MonthsArray before this runs.
		for (int i = 0; i < MonthsArrayButtons.length; i++) {
			b = (Button) findViewById(MonthsArrayButtons[i]);
			b.setBackgroundDrawable(MonthsArray.get(i));
			b.setTextColor(gc.customColors.getColorList());
		}

		ListView lv = (ListView) findViewById(R.id.listView1);
		lp = (android.widget.AbsoluteLayout.LayoutParams) lv.getLayoutParams();
		lp.x = lp.x - offset;
		lp.y = lp.y - AfvalParser.intToDip(getApplicationContext(), 10);
		lv.setLayoutParams(lp);

		lv = (ListView) findViewById(R.id.listView2);
		lp = (android.widget.AbsoluteLayout.LayoutParams) lv.getLayoutParams();
		lp.x = lp.x - offset;
		lp.y = lp.y - AfvalParser.intToDip(getApplicationContext(), 10);
		lv.setLayoutParams(lp);

		MyWebView wv = (MyWebView) findViewById(R.id.wasteText);
		lp = (android.widget.AbsoluteLayout.LayoutParams) wv.getLayoutParams();
		lp.x = lp.x - offset;
		lp.y = lp.y - AfvalParser.intToDip(getApplicationContext(), 10);
		wv.setLayoutParams(lp);

		// The map fragment's view is shifted like the others, so the fragment must already exist
		// in the layout.
		SupportMapFragment mMapFragment = (SupportMapFragment) getSupportFragmentManager()
				.findFragmentById(R.id.mapview);
		lp = (android.widget.AbsoluteLayout.LayoutParams) mMapFragment.getView()
				.getLayoutParams();
		lp.x = lp.x - offset;
		lp.y = lp.y - AfvalParser.intToDip(getApplicationContext(), 10);
		mMapFragment.getView().setLayoutParams(lp);

		TextView tv = (TextView) findViewById(R.id.mapOverlayText);
		lp = (android.widget.AbsoluteLayout.LayoutParams) tv.getLayoutParams();
		lp.x = lp.x - offset;
		lp.y = lp.y - AfvalParser.intToDip(getApplicationContext(), 10);
		tv.setLayoutParams(lp);
		tv.setText(Translate.getTranslation(this, "MAPLABEL"));
		if (!showOverlay) {
			tv.setVisibility(View.GONE);
		}
		AfvalParser.setLayoutFont(gc.fontNormal, tv);

		tv = (TextView) findViewById(R.id.textView1);
		lp = (android.widget.AbsoluteLayout.LayoutParams) tv.getLayoutParams();
		lp.x = lp.x - offset;
		lp.y = lp.y - AfvalParser.intToDip(getApplicationContext(), 10);
		tv.setLayoutParams(lp);
		tv.setText(Translate.getTranslation(this, "PICKUP_DAYS"));

		tv = (TextView) findViewById(R.id.wasteTitle);
		lp = (android.widget.AbsoluteLayout.LayoutParams) tv.getLayoutParams();
		lp.x = lp.x - offset;
		lp.y = lp.y - AfvalParser.intToDip(getApplicationContext(), 10);
		tv.setLayoutParams(lp);

		ll = (LinearLayout) findViewById(R.id.gallerylayout);
		lp = (android.widget.AbsoluteLayout.LayoutParams) ll.getLayoutParams();
		lp.x = lp.x - offset;
		ll.setLayoutParams(lp);

		View v = findViewById(R.id.line1);
		lp = (android.widget.AbsoluteLayout.LayoutParams) v.getLayoutParams();
		lp.x = lp.x - offset;
		v.setLayoutParams(lp);
		v.setBackgroundColor(Color.parseColor(gc.customizationColor));

		b = (Button) findViewById(R.id.buttonAfvalAbc);
		b.setTextColor(gc.customColors.getColorList());
		b.setText(Translate.getTranslation(this, "AFVAL_ABC"));

		ll = (LinearLayout) findViewById(R.id.afvalAbcLayout);
		lp = (android.widget.AbsoluteLayout.LayoutParams) ll.getLayoutParams();
		lp.x = lp.x - offset;
		ll.setLayoutParams(lp);

		ll = (LinearLayout) findViewById(R.id.linearLayoutEmptyData);
		lp = (android.widget.AbsoluteLayout.LayoutParams) ll.getLayoutParams();
		lp.x = lp.x - offset;
		ll.setLayoutParams(lp);

		lv = (ListView) findViewById(R.id.listViewAfvalAbcResult);
		lp = (android.widget.AbsoluteLayout.LayoutParams) lv.getLayoutParams();
		lp.x = lp.x - offset;
		lp.y = lp.y - AfvalParser.intToDip(getApplicationContext(), 10);
		lv.setLayoutParams(lp);

		b = (Button) findViewById(R.id.buttonDiftar);
		b.setTextColor(gc.customColors.getColorList());
		b.setText(Translate.getTranslation(this, "DIFTAR"));

		ll = (LinearLayout) findViewById(R.id.linearLayoutDiftar);
		lp = (android.widget.AbsoluteLayout.LayoutParams) ll.getLayoutParams();
		lp.x = lp.x - offset;
		ll.setLayoutParams(lp);

		b = (Button) findViewById(R.id.buttonBalances);
		b.setTextColor(gc.customColors.getColorList());
		b.setText(Translate.getTranslation(this, "BALANCES"));

		ll = (LinearLayout) findViewById(R.id.linearLayoutBalances);
		lp = (android.widget.AbsoluteLayout.LayoutParams) ll.getLayoutParams();
		lp.x = lp.x - offset;
		ll.setLayoutParams(lp);

		ToggleButton ib = (ToggleButton) findViewById(R.id.toggleButPastYear);
		lp = (android.widget.AbsoluteLayout.LayoutParams) ib.getLayoutParams();
		lp.x = lp.x - offset;
		ib.setLayoutParams(lp);
		ib.setBackgroundDrawable(gc.drawableButtonPhoto);
		ib.setTextColor(gc.clsToggle2);
		AfvalParser.setLayoutFontToggleButton(gc.fontBold, ib);

	}

    /**
     * The constant names must equal the strings in menuItems and in the callers' view names,
     * because valueOf throws IllegalArgumentException for any other string.
     */
    private enum ViewNames {
		home, uwafval, uwgemeente, news, afvalabc, lastmessages, stookwijzer, stookalert, scheidingsinfo, afvalshop, tips, diftar, balances, over, takepicture, notifications, logout, close
	}

    /** Add run animation */ 
  	private void runAnimation()
  	{
  		overridePendingTransition(R.anim.no_anim, R.anim.no_anim);
  	}

  	@Override
      public boolean onCreateOptionsMenu(Menu menu) {
      	// Inflate the menu; this adds items to the action bar if it is present.
  		
      	getMenuInflater().inflate(R.menu.menudiftar, menu);
  		// The first menu item gets the settings icon, and the labels are translated.
  		menu.getItem(0).setIcon(gc.abSettings);
  		menu.findItem(R.id.action_faq).setTitle(Translate.getTranslation(this, "FAQ_WEB"));
  		menu.findItem(R.id.menu_settings).setTitle(Translate.getTranslation(this, "B_SETTINGS_POPUP"));
  		topMenuDiftarLogout = menu.findItem(R.id.menu_diftar_logout);
  		topMenuDiftarLogout.setTitle(Translate.getTranslation(this, "DIFTAR_LOGOUT"));
  		// Each logout item is visible only while its login value is "true". The diftar check needs
  		// a non-null Diftar object, while the balances check also allows a null Balances.
  		topMenuDiftarLogout.setVisible(gc.jo.getData().getInfo().getDiftar().getLogin() != null && gc.jo.getData().getInfo().getDiftar().getLogin().equalsIgnoreCase("true"));
  		
		topMenuBalancesLogout = menu.findItem(R.id.menu_balances_logout);
  		topMenuBalancesLogout.setTitle(Translate.getTranslation(this, "BALANCES_LOGOUT"));
		topMenuBalancesLogout.setVisible(gc.jo.getData().getInfo().getBalances() != null && gc.jo.getData().getInfo().getBalances().getLogin() != null && gc.jo.getData().getInfo().getBalances().getLogin().equalsIgnoreCase("true"));
  		
  		return true;
      }
          
      @Override
      public boolean onOptionsItemSelected(MenuItem item) 
      {
      	// The A–Z keyboard is hidden first. The drawer toggle gets the event next, and a home-icon
      	// press ends here.
      	hideAutocompleteKeyboard();
      	// Pass the event to ActionBarDrawerToggle, if it returns
          // true, then it has handled the app icon touch event
          if (mDrawerToggle.onOptionsItemSelected(item)) 
          {
              return true;
          }
  		// Handle your other action bar items...
  		
  		switch (item.getItemId()) {
  		case R.id.action_faq:
  				Intent intent;
  				
  				// Both menu targets finish this activity after starting the new one and use the
  				// no-animation transition.
  				intent = new Intent(this, TabOver.class);
  				thisActivity.startActivity(intent);
  				thisActivity.finish();
  				this.runAnimation();
  			return true;
  		case R.id.menu_settings:
  				Intent intent2;
  				Log.i("ActionBar", "Settings!");
  				
  				intent2 = new Intent(this, TabNotifications.class);
  				thisActivity.startActivity(intent2);
  				thisActivity.finish();
  				this.runAnimation();
  			return true;
  		case R.id.menu_diftar_logout:
				Log.i("ActionBar", "Diftar logout!");
				// Logout items only clear the stored login and return the view to the access-code
				// form; the activity stays open.
				resetDiftar();
			return true;
		case R.id.menu_balances_logout:
				Log.i("ActionBar", "Balances logout!");
				resetBalances();
			return true;
  		default:
  			return super.onOptionsItemSelected(item);
  		}
	}
      
    /** Selects a view for the navigation drawer */
    private void selectItem(int position) {
        
		// Turns the 1-based drawer position into the menu name at index position − 1. A position
		// with no name leaves "" and valueOf then throws, so only positions from the drawer list
		// should arrive here.
		Integer viewInt = 1;
		String viewSelected = "";
		for (String view : menuItems)
		{
			if (viewInt == position)
			{
				viewSelected = view;
				break;
			}
			viewInt++;
		}
		
		ViewNames viewName = ViewNames.valueOf(viewSelected);
		switch (viewName)
		{
		// Every navigation starts the target with FLAG_ACTIVITY_CLEAR_TOP, finishes this activity
		// and skips the transition animation.
		case home:
				Intent intent2 = new Intent(thisActivity, TabMain.class);
				intent2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				thisActivity.startActivity(intent2);
				thisActivity.finish();
				this.runAnimation();
			break;
		case uwafval:
				Intent intent;
				intent = new Intent(thisActivity, TabUwAfval.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				thisActivity.startActivity(intent);
				thisActivity.finish();
				this.runAnimation();
				break;
		// Sections of this screen reopen TabUwAfval with a flag extra. For separation info,
		// WasteType "-1" makes onCreate show the first entry.
		case scheidingsinfo:
				intent = new Intent(thisActivity, TabUwAfval.class);
				Bundle extras = new Bundle();
				extras.putString("ScheidingsinfoFlag", "1");
				extras.putString("WasteType", "-1");
				intent.putExtras(extras);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				thisActivity.startActivity(intent);
				thisActivity.finish();
				this.runAnimation();
				break;
		// The diftar, balances and A–Z flags set the comesFrom fields in onCreate, and onResume
		// then opens the section.
		case diftar:
				intent = new Intent(thisActivity, TabUwAfval.class);
				extras = new Bundle();
				extras.putString("DiftarFlag", "1");
				extras.putString("WasteType", "");
				intent.putExtras(extras);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				thisActivity.startActivity(intent);
				thisActivity.finish();
				this.runAnimation();
				break;
		case balances:
				intent = new Intent(thisActivity, TabUwAfval.class);
				extras = new Bundle();
				extras.putString("BalancesFlag", "1");
				extras.putString("WasteType", "");
				intent.putExtras(extras);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				thisActivity.startActivity(intent);
				thisActivity.finish();
				this.runAnimation();
				break;
		case afvalabc:
				intent = new Intent(thisActivity, TabUwAfval.class);
				extras = new Bundle();
				extras.putString("AfvalAbcFlag", "1");
				extras.putString("WasteType", "");
				intent.putExtras(extras);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				thisActivity.startActivity(intent);
				thisActivity.finish();
				this.runAnimation();
				break;
		case stookwijzer:
				Intent intentStook = new Intent(thisActivity, TabStookwijzer.class);
				intentStook.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				thisActivity.startActivity(intentStook);
				thisActivity.finish();
				this.runAnimation();
			break;
		case stookalert:
				Intent intentAlert = new Intent(thisActivity, TabStookalert.class);
				intentAlert.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				thisActivity.startActivity(intentAlert);
				thisActivity.finish();
				this.runAnimation();
			break;
		case lastmessages:
				Intent intent3 = new Intent(thisActivity, TabLastMessages.class);
				intent3.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				thisActivity.startActivity(intent3);
				thisActivity.finish();
				this.runAnimation();
			break;
		case afvalshop:
				Intent intentShop = new Intent(thisActivity, TabAfvalShop.class);
				intentShop.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				thisActivity.startActivity(intentShop);
				thisActivity.finish();
				this.runAnimation();
			break;
		case uwgemeente:
				Intent intenty = new Intent(thisActivity, TabUwGemeente.class);
				intenty.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				thisActivity.startActivity(intenty);
				thisActivity.finish();
				this.runAnimation();
			break;
		case news:
			Intent intent5 = new Intent(thisActivity, TabNews.class);
			intent5.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			thisActivity.startActivity(intent5);
			thisActivity.finish();
			this.runAnimation();		
			break;
		case tips:
			Intent intent6 = new Intent(thisActivity, TabTips.class);
			intent6.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			thisActivity.startActivity(intent6);
			thisActivity.finish();
			this.runAnimation();		
			break;
		case over:
			Intent intent7 = new Intent(thisActivity, TabOver.class);
			intent7.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			thisActivity.startActivity(intent7);
			thisActivity.finish();
			this.runAnimation();		
			break;
		case takepicture:
			intent2 = new Intent(thisActivity, TabTakePicture.class);
			intent2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			thisActivity.startActivity(intent2);
			thisActivity.finish();
			this.runAnimation();		
			break;
			case notifications:
				Intent intent8 = new Intent(thisActivity, TabNotifications.class);
				intent8.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				thisActivity.startActivity(intent8);
				thisActivity.finish();
				this.runAnimation();		
			break;
		case logout:
				// Changing the postcode goes through the shared logout helper with the
				// municipality name.
				HttpSpul http = new HttpSpul(Translate.getTranslation(this, "globalnew"));
				http.performLogout(this, jo.getData().getInfo().getGemeenteName());
			break;
		case close:
			// Closing finishes the activity and then ends the whole process with System.exit.
			finish();
			System.exit( 0 );
			break;
		default:
			break;
		}
		

        // Highlight the selected item and close the drawer
        mDrawerList.setItemChecked(position, true);
        mDrawerLayout.closeDrawer(mDrawerList);
    }
    
    /** Set the title of the action bar */
    @Override
    public void setTitle(CharSequence title) {
        mTitle = title;
        // The action bar shows the new title, and mTitle keeps it.
        getSupportActionBar().setTitle(mTitle);
    }
    
    public String toLangKey(String viewName)
	{
		// Maps each view name to its translation key; a name outside ViewNames throws from
		// valueOf. Example: "lastmessages" gives "PUSH_TITLE", which the drawer then translates.
		String viewSelected = "";
		
		ViewNames viewName2 = ViewNames.valueOf(viewName);
		switch (viewName2)
		{
		case home:
			viewSelected = "HOME";	
			break;
		case scheidingsinfo:
			viewSelected = "INFORMATION_TITLE";
			break;
		case uwafval:
			viewSelected = "WASTE";	
			break;
		case diftar:
			viewSelected = "DIFTAR";
			break;
		case afvalabc:
			viewSelected = "AFVAL_ABC";
			break;
		case stookwijzer:
			viewSelected = "STOOKWIJZER";
			break;
		case stookalert:
			viewSelected = "STOOKALERT";
			break;
		case balances:
			viewSelected = "BALANCES";
			break;
		case lastmessages:
			viewSelected = "PUSH_TITLE";
			break;
		case afvalshop:
			viewSelected = "AFVALSHOP_TITLE";
			break;
		case uwgemeente:
			viewSelected = "COMMUNITY";	
			break;
		case news:
			viewSelected = "NEWS";	
			break;
		case tips:
			viewSelected = "TIPS_HOME";	
			break;
		case over:
			viewSelected = "FAQ";	
			break;
		case takepicture:
			viewSelected = "REPORT_GARBAGE_TITLE";	
			break;
		case notifications:
			viewSelected = "SETTINGS";	
			break;
		case logout:
			viewSelected = "CHANGE_POSTCODE";	
			break;
		case close:
			viewSelected = "CLOSE";	
			break;
		}
		
		return viewSelected;
	}
	
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
	    // After restore, the drawer toggle's icon is synced with whether the drawer is open;
	    // mDrawerToggle is null when onCreate left early.
	    super.onPostCreate(savedInstanceState);
	    // Sync the toggle state after onRestoreInstanceState has occurred.
	    if (mDrawerToggle != null)
	    {
	    	mDrawerToggle.syncState();
	    }
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	    super.onConfigurationChanged(newConfig);
	    if (mDrawerToggle != null)
	    {
	    	mDrawerToggle.onConfigurationChanged(newConfig);
	    }
	}
	
	private void restorePreviousDrawables()
	{
		// Resets the month button at pressedMonth to its normal state drawable and colours;
		// pressedMonth must be in 0..11.
		Button button = (Button) findViewById(MonthsArrayButtons[pressedMonth]);
		button.setBackgroundDrawable(MonthsArray.get(pressedMonth));
		button.setTextColor(gc.customColors.getColorList());
	}
	
	
	@Override
	public void onResume()
	{
		/** Required super call */
		super.onResume();
		
		// Marks the app as in the foreground and makes this activity the context for global
		// alerts.
		settings = getSharedPreferences("httpcontent", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("foreground", true);
		editor.commit();
		     
		/** Set the current context */
		gc = ((GlobalClass) getApplication());
		gc.alertContext = this;
		
		// Pickup-registration settings and the 2FA flag are read again on every resume, so the day
		// rows use current values.
		registrationPickupData = gc.jo.getData().getInfo().getRegistrationPickupData();
		enabled2FA = registrationPickupData.getEnable_registration_2FA() != null && registrationPickupData.getEnable_registration_2FA().intValue() == 1;
		
		// The comesFrom flags stay set for the life of the activity, so the chosen section is
		// opened again on each resume.
		if (this.comesFromAfvalAbc)
		{
			AutoCompleteTextViewAfvalAbcSearch.clearFocus();
			AutoCompleteTextViewAfvalAbcSearch.setText("");
			
			restartUIElements();
			showAfvalAbcLayout();
			InitAfvalAbcResult(true);
		}
		else if (this.comesFromDiftar)
		{
			// Opens diftar only when it is not already shown, then moves focus into the
			// access-code field.
			if (!isDiftar)
			{
				// Give focus to the textfield
				but_diftar.performClick();
				accessCodeEditText.clearFocus();
				accessCodeEditText.requestFocus();
			}
		}
		else if (this.comesFromBalances)
		{
			// Opens balances only when it is not already shown, then focuses its access-code
			// field.
			if (!isBalances)
			{
				// Give focus to the textfield
				but_balances.performClick();
				accessCodeEditTextBalances.clearFocus();
				accessCodeEditTextBalances.requestFocus();
			}
		}
	}
	
	@Override
	public void onPause()
	{
		/** Mark the app as being in the background */
		settings = getSharedPreferences("httpcontent", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		// Writes false for the foreground flag before the activity leaves the screen.
		editor.putBoolean("foreground", false);
		editor.commit();
		
		/** Clear the current context */
		gc = ((GlobalClass) getApplication());
		// Global alerts stop using this activity while it is paused.
		gc.alertContext = null;
		
		super.onPause();
	}
	
	@Override
	public void onBackPressed() 
	{
		SharedPreferences.Editor editor = settings.edit();
		// The "fromBack" flag is saved before the main tab is started and this activity finished.
		editor.putBoolean("fromBack", true);
		editor.commit();
	
		/** Start the main tab and finish this activity */
		startActivity(new Intent(this, TabMain.class));
		finish();
		runFadeOutAnimation();
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		/** Clear the killed-by-Android flag in the sharedpreferences file */
		settings = getSharedPreferences("httpcontent", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		// Together with onStop and onRestart, this flag stays true only when the process goes away
		// after onStop without onRestart or onDestroy; onCreate then restarts from DeviceSelector.
		editor.putBoolean("killedbyAndroid", false);
		editor.commit();
	}
	
	@Override
	public void onStop()
	{
		super.onStop();
		/** Set app killed by android now, flag stored and accessible in sharedpreferences file */
		settings = getSharedPreferences("httpcontent", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		// Set on every stop. onRestart or onDestroy clears it again when the activity comes back
		// or is closed normally.
		editor.putBoolean("killedbyAndroid", true);
		editor.commit();
	}
	
	@Override
	public void onRestart()
	{
		super.onRestart();
		/** Clear the killed-by-Android flag in the sharedpreferences file */
		settings = getSharedPreferences("httpcontent", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("killedbyAndroid", false);
		editor.commit();
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) 
	{
	    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	    // Code 0 opens TabTakePicture and code 1 opens MapViewActivity, each only when the first
	    // result is granted. Both pass this activity's simple class name and finish it.
	    switch (requestCode) 
	    {
	        case 0:
	        	/** Take picture, when the user granted the permission */ 
	            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) 
	            {
	            	Intent intent = new Intent(this.parentActivity, TabTakePicture.class);
					intent.putExtra("activity", this.parentActivity.getClass().getSimpleName());
					this.parentActivity.startActivity(intent);
					((Activity)this.parentActivity).finish();
	            } 
	            return;
	        case 1:
	        	/** Start maps, when the user granted the permission */
	        	if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) 
	            {
	        		Intent intent = new Intent(this.parentActivity, MapViewActivity.class);
					intent.putExtra("activity", this.parentActivity.getClass().getSimpleName());
					this.parentActivity.startActivity(intent);
					((Activity)this.parentActivity).finish();
	            } 
	        	return;
	        default:
            	return;
	    }
	    
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		settings = getSharedPreferences("httpcontent", Context.MODE_PRIVATE);
		// A leftover flag from an earlier stop clears itself and sends the user to DeviceSelector
		// instead of building this screen.
		if(settings.getBoolean("killedbyAndroid", false)){
			SharedPreferences.Editor spe = settings.edit();
			spe.putBoolean("killedbyAndroid", false);
			spe.commit();
			Intent intent = new Intent(this, DeviceSelector.class);
			startActivity(intent);
			finish();
		}else{
			mHandler = new Handler() {
			};
			gc = (GlobalClass) getApplication();
			ctx = this.getApplicationContext();
			parentActivity = this;
			setContentView(R.layout.uwafval);
			HttpSpul http = new HttpSpul(Translate.getTranslation(this, "globalnew"));
			jo = gc.jo;
			// Without loaded data the helper's logout flow runs and set-up stops here.
			if (jo == null) {
				http.performLogout(thisActivity, "");
				return;
			}
            registrationPickupData = jo.getData().getInfo().getRegistrationPickupData();
            enabled2FA = ((registrationPickupData.getEnable_registration_2FA() != null) && (registrationPickupData.getEnable_registration_2FA() == 1));
            String response = jo.getData().getOptions().getNextYear().getResponse();
            tbYear = (ToggleButton) findViewById(R.id.toggleButYear);

			// A next-year response that starts with "OK" turns on the toggle: its "on" text is
			// this year and its "off" text next year, and it starts checked, which means this
			// year.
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


			iconsPath = (String) settings.getString("iconspath", "");
			iconsPathDefault = (String) settings.getString("iconspathdefault", "");
			first = (Boolean) settings.getBoolean("first_uwafval", true);
			
			// Order matters in a StateListDrawable: the first matching state set wins. The empty
			// state set therefore comes last as the fallback to the normal month drawable.
			MonthsArray = new ArrayList<>();
			Drawable selected = gc.buttonMonthSelected;
			Drawable unselected = gc.buttonMonth;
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
			// The menu names are read as a JSON array of strings; the "menuList" read on the line
			// before discards its result.
			menuItems = new GsonBuilder().create().fromJson(settings.getString("menuNames",""), ArrayList.class);
			dataList.add(new DrawerItem(settings.getString("streetDrawer", ""), settings.getString("postcodeDrawer", ""), R.drawable.menu_select));

            String currentView = "uwafval";
            // Only the first non-empty flag counts, in this order: A–Z, separation info, diftar,
            // balances. It picks the drawer dot and, for three of them, the comesFrom fields.
            Bundle extras = getIntent().getExtras();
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

			// positionActivePoint becomes the 1-based drawer index of the current view, after the
			// header row.
			int positionActivePoint = 0;
			int positionCounter = 1;
            String additionalTranslationString;
            for (String menuItem : menuItems) {
                if(menuItem.equals(currentView)){
                    positionActivePoint = positionCounter;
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
			adapter = new CustomDrawerAdapter(this, R.layout.custom_drawer_item, dataList, positionActivePoint);
            mDrawerList.setAdapter(adapter);
			// Set the list's click listener
			mDrawerList.setOnItemClickListener(new DrawerItemClickListener());
			// Opening or closing the drawer rebuilds the options menu.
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
			View undeline = (View) findViewById(R.id.underline);
			undeline.setBackgroundColor(Color.parseColor(gc.customizationColor));
			// fixPositioning needs tbYear, MonthsArray, showOverlay and gc, all set above, and
			// must run only once.
			fixPositioning();
			addListenerOnToggleButtonYear();

			// A cached logo bitmap replaces the default image when one exists.
			Bitmap logo = http.getBitmapForBoxCacheEnabled(this,"box2");
			ImageView iv = (ImageView) findViewById(R.id.imageView3);
			if (logo != null) {
				iv.setImageBitmap(logo);
			}			TextView lblHeader = (TextView) findViewById(R.id.textView1);
			AfvalParser.setLayoutFont(gc.robotoMed, lblHeader);

			AfvalParser parser;
			if(nextYearData){
				parser = new AfvalParser();
				parser.initializeParser(this, jo,true);
			}
			else {
				parser = new AfvalParser();
				parser.initializeParser(this, jo,false);
			}

			// The side list shows the first four pickup days.
			ArrayList<OphaaldagenEntry> afvaldagen =  parser.getFirstOphaaldagen(4);
			ophaaldagAdapter adapterAfvaldag = new ophaaldagAdapter(this, R.layout.cell_maandoverzicht_row_tablet_tiny, afvaldagen);
			ListView lv = (ListView) findViewById(R.id.listView1);
			lv.setAdapter(adapterAfvaldag);			
			this.typesList = parser.getScheidingsinfo();
			icons = generateIconsArray(this.typesList);
			Gallery lvw = (Gallery) findViewById(R.id.gallery1);
			gallery = lvw;
			scheidingsAdapter adapterAbcs = new scheidingsAdapter(this, R.layout.cell_phone_locations_row, this.typesList);
			lvw.setAdapter(adapterAbcs);
			DisplayMetrics metrics = new DisplayMetrics();
	        getWindowManager().getDefaultDisplay().getMetrics(metrics);
			// With more than four entries the gallery starts at position 4; it is then hidden
			// until the separation view is opened.
			if(this.typesList.size()>4) {
				gallery.setSelection(4);
			}
			gallery.setVisibility(View.GONE);

			TextView title = (TextView) findViewById(R.id.wasteTitle);
			title.setTextColor(Color.parseColor(gc.customizationColor));
			AfvalParser.setLayoutFont(gc.robotoLight, title);
			title.setTextSize(22f);
			addListenerOnListbox(lvw);
			// The first icon starts highlighted, which matches previousType's starting value of 0.
			if (this.icons.size() > 0) {
                icons.get(0).setAlpha(255);
            }
			MyWebView content = (MyWebView) findViewById(R.id.wasteText);

			this.content = (MyWebView) findViewById(R.id.wasteText);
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
	        // Month listeners are registered before selectCurrentMonth, and the section buttons
	        // before any helper that resets them, because those helpers dereference the button
	        // fields.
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

	    	// The A–Z elements must exist before hideAfvalAbcLayout, which uses the search field
	    	// and but_afvalabc.
	    	InitAfvalAbcElements();
	    	hideAfvalAbcLayout();

			// Diftar and balances wiring happens only when the data shows them. The hide helpers
			// run in every case and leave isDiftar and isBalances false before the current month
			// is selected.
			if (diftarIsVisible()) {
				initDiftarEvents();
			}

			hideDiftarLayout(false);

			if (balancesIsVisible()) {
				initBalancesEvents();
			}

			hideBalancesLayout();

			selectCurrentMonth();

			// When extras exist, the first-visit rule of the separation button is switched off and
			// the extras entry is shown once instead.
			if (extras != null) {
				firstTime = false;
				boolean startLocation = false;
				this.extras = true;
                String type = extras.getString("WasteType");
                startLocation = extras.getBoolean("gpsrequest");
				// A non-empty WasteType opens the separation view directly; "-1" stands for the
				// first entry's icon name.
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
					if(type.equals("-1")){
						type = typesList.get(0).iconName;
					}
					
					// Finds the entry whose icon name equals the type exactly. It dims entry 0,
					// raises the match, records it in previousType and PosfromExtras, and loads
					// its text with the Roboto style.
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
							if (!(text == null || text.equals(""))) {
								mime = "<style type=\"text/css\"> @font-face { font-family: Roboto-Regular; src: url(\"file:///android_asset/fonts/Roboto-Regular.ttf\")}body {font-family: Roboto-Regular;}</style>";
							} else {
								text = "";
							}
							title.setText(InternalTextForApp);
							
							// The translated "<TYPE>_L" title replaces the entry title set on the
							// line before.
							title.setText(Translate.getTranslation(this, type.toUpperCase()+ "_L"));								
							title.setTextColor(Color.parseColor(gc.customizationColor));
							AfvalParser.setLayoutFont(gc.robotoLight, title);
							title.setTextSize(22f);
							content.loadData(mime + text, "text/html; charset=UTF-8", null);	
							break;
						}
					}
				}
				
				// A gpsrequest extra asks for fine location with request code 0.
				if (startLocation){
	                ActivityCompat.requestPermissions(this, new String[] {"android.permission.ACCESS_FINE_LOCATION"}, 0);
				}
			}

			if (jsFunction != null && jsFunction != "" && first == true) {
				SharedPreferences.Editor ed = settings.edit();
				ed.putBoolean("first_uwafval", false);
				ed.commit();
				but_uwAfval.performClick();
			}

			
			// The map is set up only when the device reports Play Services and working OpenGL.
			if (gc.playServices && gc.openGLOk){
				
				SupportMapFragment mf = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.mapview);
				SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.mapview);
				mapFragment.getMapAsync(new OnMapReadyCallback() {
				

					@Override
					public void onMapReady(GoogleMap googleMap) {
						mv=googleMap;
						mv.setMapType(GoogleMap.MAP_TYPE_NORMAL);	
						mv.getUiSettings().setZoomControlsEnabled(false);
						
						mv.setOnMapClickListener(new GoogleMap.OnMapClickListener(){
							@Override
							public void onMapClick(LatLng point) {
								// A map tap does something only when the "locationAllowed"
								// preference is true. Without the location permission it asks with
								// request code 1; otherwise it opens the full map and finishes
								// this screen.
								if (settings.getBoolean("locationAllowed", false)){
									int permissionCheck = ContextCompat.checkSelfPermission(thisActivity, "android.permission.ACCESS_FINE_LOCATION");
									if (permissionCheck != 0) {
										ActivityCompat.requestPermissions(thisActivity, new String[] { "android.permission.ACCESS_FINE_LOCATION" }, 1);
									}
									else {
										final Intent firstScreen = new Intent(parentActivity, MapViewActivity.class);
									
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
				
					// An empty latitude or longitude is turned into "0" before parsing.
					lat = jo.getData().getInfo().getLatitude();
					if (lat.equalsIgnoreCase(""))
						lat = "0";
					
					loc.setLatitude(Double.valueOf(lat));
							
					lon = jo.getData().getInfo().getLongitude();
							
							if (lon.equalsIgnoreCase(""))
								lon = "0";
							
							loc.setLongitude(Double.valueOf(lon));
				        
				        // The camera goes to zoom 12 on the address, and a house marker shows the
				        // upper-cased postcode and "city - street".
				        mv.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(loc.getLatitude(), loc.getLongitude()), 12));
				        
				        BitmapDescriptor bm = BitmapDescriptorFactory.fromResource( R.drawable.house_icon100 );
				        String street = jo.getData().getInfo().getStraat();
						String postcode = jo.getData().getInfo().getPostcode();
						String city = jo.getData().getInfo().getPlaats();
						
				        MarkerOptions marker = new MarkerOptions().position(new LatLng(loc.getLatitude(), loc.getLongitude())).icon(bm).title("Postcode: " + postcode.toUpperCase()).snippet(city + " - " + street);
				        mv.addMarker(marker);
						}
	            	});

			}

			but_afvalabc = (Button) findViewById(R.id.buttonAfvalAbc);
			but_afvalabc.setVisibility(View.GONE);

			// The A–Z button shows only when the tag map has at least one key; a missing map or
			// any exception while reading it keeps the button hidden.
			try {
			    HashMap<String, ArrayList<String>> afvalabcs = gc.jo.getData().getAfvalABC();
			    if(afvalabcs != null) {
			        if(afvalabcs.keySet().size() > 0) {
						but_afvalabc.setVisibility(View.VISIBLE);
					}
				}
            } catch (Exception e) {
				but_afvalabc.setVisibility(View.GONE);
            }
		}
	}

    public void hideAutocompleteKeyboard() {
        // Hides the soft keyboard that belongs to the A–Z search field's window.
        AutoCompleteTextView autocompleteView = (AutoCompleteTextView) findViewById(R.id.AutoCompleteTextViewAfvalAbcSearch);
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(autocompleteView.getWindowToken(), 0);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key presses edit a field by hand. Outside diftar and balances, delete removes the last
        // character of the search field and moves the cursor to its end.
        boolean handled = super.onKeyDown(keyCode, event);

        //  Outside the diftar and balances views, backspace removes the last character of the search field
        if (keyCode == KeyEvent.KEYCODE_DEL && !isDiftar && !isBalances) {

            super.onKeyDown(keyCode, event);
            AutoCompleteTextView autocompleteView = (AutoCompleteTextView) findViewById(R.id.AutoCompleteTextViewAfvalAbcSearch);
            String autocompleteTextViewValue = autocompleteView.getText().toString();
            if (autocompleteTextViewValue != null && !autocompleteTextViewValue.equalsIgnoreCase("")) {
                autocompleteTextViewValue = autocompleteTextViewValue.substring(0, autocompleteTextViewValue.length() - 1);
                autocompleteView.setText(autocompleteTextViewValue);
                autocompleteView.setSelection(autocompleteTextViewValue.length());
            }
        } else if (isDiftar) {
            // In diftar, delete removes the access code's last character and a key with a
            // printable character appends it; a zero Unicode value means no printable character,
            // so the normal result is returned.
            if (keyCode == KeyEvent.KEYCODE_DEL) {
                String accessCodeText = accessCodeEditText.getText().toString();
                if (accessCodeText.length() > 0) {
                    accessCodeText = accessCodeText.substring(0, accessCodeText.length() - 1);
                    accessCodeEditText.setText(accessCodeText);
                    accessCodeEditText.setSelection(accessCodeEditText.getText().length());
                }
            } else if (event.getUnicodeChar() != 0) {
                char pressedKey = (char) event.getUnicodeChar();
                String accessCodeText = accessCodeEditText.getText().toString();
                accessCodeText = accessCodeText + pressedKey;
                accessCodeEditText.setText(accessCodeText);
                accessCodeEditText.setSelection(accessCodeEditText.getText().length());
            } else {
                return handled;
            }
        } else if (isBalances) {
            // In balances the same editing is applied to the balances access-code field.
            if (keyCode == KeyEvent.KEYCODE_DEL) {
                String accessCodeText = accessCodeEditTextBalances.getText().toString();
                if (accessCodeText.length() > 0) {
                    accessCodeText = accessCodeText.substring(0, accessCodeText.length() - 1);
                    accessCodeEditTextBalances.setText(accessCodeText);
                    accessCodeEditTextBalances.setSelection(accessCodeEditTextBalances.getText().length());
                }
            } else if (event.getUnicodeChar() != 0) {
                char pressedKey = (char) event.getUnicodeChar();
                String accessCodeText = accessCodeEditTextBalances.getText().toString();
                accessCodeText = accessCodeText + pressedKey;
                accessCodeEditTextBalances.setText(accessCodeText);
                accessCodeEditTextBalances.setSelection(accessCodeEditTextBalances.getText().length());
            } else {
                return handled;
            }
        } else {
            return handled;
        }
        // true marks the key as used by these edits.
        return true;
    }

    //  Check network access
    public boolean checkInternetConnection() {
        try {
            // Mobile or Wi-Fi connected counts. Any exception counts as no connection.
            ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            // Counts as online when either the mobile or the Wi-Fi network is connected. A missing
            // network type gives null and counts as not connected.
            NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            return (mobileInfo != null && mobileInfo.getState() == NetworkInfo.State.CONNECTED) || (wifiInfo != null && wifiInfo.getState() == NetworkInfo.State.CONNECTED);
        } catch (Exception ignored) {

        }
        return false;
    }

    //  Check webservice connectivity
    public boolean checkWebserviceConnectivity() {
        try {
            // GETs the translated test URL. Only a body equal to "YES", ignoring case, counts as
            // reachable; an error status, a network failure or any other body gives false.
            String jsonResult = (new DefaultHttpClient()).execute(new HttpGet(Translate.getTranslation(ctx, "globaltest")), new BasicResponseHandler());
            return !jsonResult.isEmpty() && jsonResult.equalsIgnoreCase("YES");
        } catch (Exception ignored) {

        }
        return false;
    }

    public void showToast(String title, String message) {
        LayoutInflater inflater = getLayoutInflater();

        // Inflates the custom toast layout with a title and message, placed at the top across the
        // full width, shown briefly.
        View layout = inflater.inflate(R.layout.message, (ViewGroup) findViewById(R.id.toast_layout));

        TextView titleMessage = (TextView) layout.findViewById(R.id.title_message);
        titleMessage.setText(title);

        TextView textMessage = (TextView) layout.findViewById(R.id.text_message);
        textMessage.setText(message);

        Toast toast = new Toast(ctx);
        toast.setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(layout);
        toast.show();
    }

    /**
     * Registers (1) or unregisters (0) container event notifications for this device. afvaldata
     * must be set before execute, because doInBackground builds the query from it.
     */
    public class DiftarToggleNotifications extends AsyncTask<String, String, String> {

        private int containerEvents;
        private String params = "";
        /**
         * The base URL is resolved when the task is created; the query is added after an "&".
         */
        private String uri = Translate.getTranslation(ctx, "globalnew");
        RequestResponseClass response;
        Afvaldata afvaldata;

        public DiftarToggleNotifications(int containerEvents) {
            this.containerEvents = containerEvents;
        }

        /**
         * The body is parsed with Gson. Any failure creates a "NOK" response that carries the
         * exception message, and the connection manager is shut down in every case.
         */
        private void Request(String params) {
            DefaultHttpClient client = new DefaultHttpClient();
            try {
                String postURL = this.uri + "&" + params;
                String jsonResult = client.execute(new HttpGet(postURL), new BasicResponseHandler());
                Gson gson = new Gson();
                response = gson.fromJson(jsonResult, RequestResponseClass.class);
            } catch (Exception e) {
                response = new RequestResponseClass();
                response.setResponse("NOK");
                response.setMessage(e.getMessage());
            } finally {
                client.getConnectionManager().shutdown();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            thisActivity.runOnUiThread(showDialogLoader);
        }

        protected String doInBackground(String... aurl) {
            // The device's registration id comes from the "regId" preference, default empty.
            params = "method=registerContainerEvents&" + afvaldata.getURI() + "&regId=" + settings.getString("regId", "") + "&containerEvents=" + containerEvents;
            Request(params);
            return null;
        }

        protected void onPostExecute(String unused) {
            super.onPostExecute(unused);
            // The dialog posted in onPreExecute is dismissed first, before the result is checked.
            pd.dismiss();
            try {
                // "NOK" shows the message. Any other response saves "on" or "off" to match the
                // request, and a null response throws here and is shown by the catch.
                if (response.getResponse().equalsIgnoreCase("NOK")) {
                    ShowAsyncAlert(response.getMessage());
                } else {

                    SharedPreferences cache = getSharedPreferences("httpcontent", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = cache.edit();
                    editor.putString("diftar_notifi", (containerEvents == 1 ? "on" : "off"));
                    editor.apply();
                }
            } catch (Exception e) {
                ShowAsyncAlert(e.getMessage());
            }
        }
    }

    public class DiftarUpdateAccessCode extends AsyncTask<String, String, String> {
        private String request_type;
        private String params = "";
        private String uri = Translate.getTranslation(ctx, "globalnew");
        DiftarLoginResponseClass response;
        Afvaldata afvaldata;

        /**
         * The request type is read when the click happens and kept in the task.
         */
        public DiftarUpdateAccessCode(String request_type) {
            // The diftar or balances button setting, read once when the task is created, so a later
            // change does not affect a task already created.
            this.request_type = request_type;
        }

        private void Request(String params) {
            DefaultHttpClient client = new DefaultHttpClient();
            try {
                String postURL = this.uri + "&" + params;
                String jsonResult = client.execute(new HttpGet(postURL), new BasicResponseHandler());
                Gson gson = new Gson();
                response = gson.fromJson(jsonResult, DiftarLoginResponseClass.class);
            } catch (Exception e) {
                response = new DiftarLoginResponseClass();
                response.setResponse("NOK");
                response.setMessage(e.getMessage());
            } finally {
                client.getConnectionManager().shutdown();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            thisActivity.runOnUiThread(showDialogLoader);
        }

        protected String doInBackground(String... aurl) {
            // Sends the customer and address ids with the request type; afvaldata must be set
            // before execute.
            params = "method=diftarrequestaccesscode&" + afvaldata.getURI() + "&customerID=" + gc.jo.getData().getInfo().getCustomerID() + "&afvalDataId=" + gc.jo.getData().getInfo().getAfvalDataId() + "&request_type=" + this.request_type;
            Request(params);
            return null;
        }

        protected void onPostExecute(String unused) {
            super.onPostExecute(unused);
            pd.dismiss();
            try {
                // Both outcomes show the server's message to the user.
                if (response.getResponse().equalsIgnoreCase("OK")) {
                    ShowAsyncAlert(response.getMessage());
                } else {
                    ShowAsyncAlert(response.getMessage());
                }
            } catch (Exception e) {
                ShowAsyncAlert(e.getMessage());
            }
        }
    }

    /**
     * Fetches diftar transactions for one date range. The caller sets showLoader, month, year,
     * startDate, endDate and afvaldata before execute.
     */
    public class DiftarGetTransactions extends AsyncTask<String, String, String> {
        private String params = "";
        private String uri = Translate.getTranslation(ctx, "globalnew");
        DiftarLoginResponseClass response;
        Afvaldata afvaldata;
        String startDate;
        String endDate;
        boolean showLoader = true;
        Integer month;
        Integer year;

        public DiftarGetTransactions() {

        }

        private void Request(String params) {
            DefaultHttpClient client = new DefaultHttpClient();
            try {
                String postURL = this.uri + "&" + params;
                String jsonResult = client.execute(new HttpGet(postURL), new BasicResponseHandler());
                Gson gson = new Gson();
                response = gson.fromJson(jsonResult, DiftarLoginResponseClass.class);
            } catch (Exception e) {
                response = new DiftarLoginResponseClass();
                response.setResponse("NOK");
                response.setMessage(e.getMessage());
            } finally {
                client.getConnectionManager().shutdown();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // With showLoader false no dialog is posted, and onPostExecute then does not dismiss
            // one.
            if (showLoader) {
                thisActivity.runOnUiThread(showDialogLoader);
            }
        }

        @Override
        protected String doInBackground(String... aurl) {

            // The stored access code is URL-encoded for the query, falling back to the raw value
            // when encoding fails.
            String urlEncodedAccessCode = gc.jo.getData().getInfo().getDiftar().getAccess_code();

            try {
                urlEncodedAccessCode = URLEncoder.encode(gc.jo.getData().getInfo().getDiftar().getAccess_code(), "UTF-8");
            } catch (IOException e) {
                Log.d("DIFTAR", "Access code could not be URL encoded");
            }

            // The query carries the subject number and overview type saved at login, the date
            // range, and the encoded access code.
            params = "method=diftargettransactions&" + afvaldata.getURI() + "&customerID=" + gc.jo.getData().getInfo().getCustomerID() + "&afvalDataId=" + gc.jo.getData().getInfo().getAfvalDataId() + "&subjectnummer=" + gc.jo.getData().getInfo().getDiftar().getSubjectnummer() + "&diftar_overview_type=" + gc.jo.getData().getInfo().getDiftar().getDiftar_overview_type() + "&startDate=" + startDate + "&isApp=1&endDate=" + endDate + "&access_code=" + urlEncodedAccessCode;

            Request(params);
            return null;
        }

        protected void onPostExecute(String unused) {
            super.onPostExecute(unused);
            if (showLoader) {
                pd.dismiss();
            }

            try {
                // On "OK" the rows are stored in gc.jo. A "SUMMARY" overview shows the date-range
                // block, and any other type redraws the month list for currentMonth.
                if (response.getResponse().equalsIgnoreCase("OK")) {
                    gc.jo.getData().getInfo().getDiftar().setData(response.getData());
                    Log.d("DIFTAR", "DiftarGetTransactions - onPostExecute OK");

                    if(gc.jo.getData().getInfo().getDiftar().getDiftar_overview_type().equalsIgnoreCase("SUMMARY")){
                        loadSummaryTransactions();
                    }else {
                        loadIndividualTransactions(Integer.parseInt(currentMonth));
                    }

                } else {
                    ShowAsyncAlert(response.getMessage());
                }
            } catch (Exception e) {
                ShowAsyncAlert(e.getMessage());
            }
        }
    }

    /**
     * Checks a diftar access code with the server; the caller sets access_code and afvaldata
     * before execute.
     */
    public class DiftarLoginClass extends AsyncTask<String, String, String> {
        String access_code;
        private String params = "";
        private String uri = Translate.getTranslation(ctx, "globalnew");
        DiftarLoginResponseClass response;
        Afvaldata afvaldata;

        public DiftarLoginClass() {
        }

        private void Request(String params) {
            DefaultHttpClient client = new DefaultHttpClient();
            try {
                String postURL = this.uri + "&" + params;

                String jsonResult = client.execute(new HttpGet(postURL), new BasicResponseHandler());
                Gson gson = new Gson();
                response = gson.fromJson(jsonResult, DiftarLoginResponseClass.class);
            } catch (Exception e) {
                response = new DiftarLoginResponseClass();
                response.setResponse("NOK");
                response.setMessage(e.getMessage());
            } finally {
                client.getConnectionManager().shutdown();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            thisActivity.runOnUiThread(showDialogLoader);
        }

        @Override
        protected String doInBackground(String... aurl) {

            // The code is encoded only for the request; the raw code is what gets stored after
            // success.
            String urlEncodedAccessCode = access_code;

            try {
                urlEncodedAccessCode = URLEncoder.encode(access_code, "UTF-8");
            } catch (IOException e) {
                Log.d("DIFTAR", "Access code could not be URL encoded");
            }

            params = "method=diftarlogin&" + afvaldata.getURI() + "&customerID=" + gc.jo.getData().getInfo().getCustomerID() + "&afvalDataId=" + gc.jo.getData().getInfo().getAfvalDataId() + "&access_code=" + urlEncodedAccessCode;

            Request(params);
            return null;
        }

        protected void onPostExecute(String unused) {
            super.onPostExecute(unused);
            pd.dismiss();
            try {
                // Success needs both an "OK" response and login "true". Then the login, raw access
                // code, subject number and overview type are stored and gc.jo is saved as JSON.
                if (response.getResponse().equalsIgnoreCase("OK") && response.getLogin().equalsIgnoreCase("true")) {

                    gc.jo.getData().getInfo().getDiftar().setLogin(response.getLogin());
                    gc.jo.getData().getInfo().getDiftar().setAccess_code(access_code);
                    gc.jo.getData().getInfo().getDiftar().setSubjectnummer(response.getSubjectnummer());
                    gc.jo.getData().getInfo().getDiftar().setDiftar_overview_type(response.getDiftar_overview_type());

                    SharedPreferences httpcontent = getSharedPreferences("httpcontent", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = httpcontent.edit();
                    Gson gaGson = new Gson();
                    editor.putString("jsonobject", gaGson.toJson(gc.jo));
                    editor.commit();

                    Log.d("DIFTAR", "LOGIN OK");

                    // The dialog is already dismissed, so the first month is fetched without a new
                    // loader and the logout item is shown.
                    refreshTransactions(false);
                    topMenuDiftarLogout.setVisible((true));
                } else {
                    ShowAsyncAlert(response.getMessage());
                }
            } catch (Exception e) {
                ShowAsyncAlert((e.getMessage()));
            }
        }

    }

    /**
     * Spinner adapter that applies the app's normal font to the closed view and to each drop-down
     * row, with 10 dp padding on three sides in the drop-down.
     */
    private class MySpinnerAdapter extends ArrayAdapter<String> {

        public MySpinnerAdapter(Context context, int textViewResourceId, String[] listId) {
            super(context, textViewResourceId, listId);
        }

        public MySpinnerAdapter(Context context, int textViewResourceId, ArrayList<String> listId) {
            super(context, textViewResourceId, listId);
        }

        @Override
        public TextView getView(int position, View convertView, ViewGroup parent) {
            TextView v = (TextView) super.getView(position, convertView, parent);
            v.setTypeface(gc.fontNormal);
            return v;
        }

        public TextView getDropDownView(int position, View convertView, ViewGroup parent) {
            TextView v = (TextView) super.getDropDownView(position, convertView, parent);
            v.setTypeface(gc.fontNormal);
            v.setPadding(AfvalParser.intToDip(ctx, 10), AfvalParser.intToDip(ctx, 10), 0, AfvalParser.intToDip(ctx, 10));
            return v;
        }
    }

    /**
     * Balances row adapter. "INDIVIDUAL" rows show a formatted date, time and weight; other rows
     * show the visit count and total sum. The icon comes from the same file and resource fallback
     * used elsewhere.
     */
    private class BalancesAdapter extends ArrayAdapter<BalancesRow> {

        private ArrayList<BalancesRow> transactionList;

        public BalancesAdapter(Context context, int textViewResourceId, ArrayList<BalancesRow> transactionList) {
            super(context, textViewResourceId, transactionList);
            this.transactionList = transactionList;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View v = convertView;

            if (v == null) {
                LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(R.layout.cell_balances_row, null);
            }

            final BalancesRow balancesRow = transactionList.get(position);

            if (balancesRow != null) {
                TextView topTextView = (TextView) v.findViewById(R.id.toptext);
                TextView bottomTextView = (TextView) v.findViewById(R.id.bottomtext);
                TextView rightTextView = (TextView) v.findViewById(R.id.toprighttext);
                ImageView iconImageView = (ImageView) v.findViewById(R.id.icon);

                AfvalParser.setLayoutFont(gc.fontBold, topTextView);
                AfvalParser.setLayoutFont(gc.fontNormal, bottomTextView);

                //  Parameter: WASTETYPE_ICON, EMPTYING_DATE, TOTALSUM, VISITS, EMPTYING_DATE, EMPTYING_TIME, WEIGHT_KG
                bottomTextView.setText(balancesRow.getWastetype_icon());

                if (balancesOverveiwType.equalsIgnoreCase("INDIVIDUAL")) {
                    // The row date is parsed as "dd-MM-yyyy"; an unparsable date shows "NOK".
                    topTextView.setText(getDatumasString(balancesRow.getEmptying_date(), "dd-MM-yyyy").toUpperCase());
                    rightTextView.setText(balancesRow.getEmptying_time() + "\n" + balancesRow.getWeight_KG());
                } else {
                    topTextView.setText(Translate.getTranslation(thisActivity, "BALANCES_NUM_VISITS") + balancesRow.getVisits());
                    rightTextView.setText(balancesRow.getTotalsum() + "\n");
                }

                // Icon lookup follows the same order as generateIconsArray: downloaded file, then
                // default file, then bundled drawable.
                Bitmap iconCustom = BitmapFactory.decodeFile(iconsPath + balancesRow.getWastetype_icon().toLowerCase() + "_60.png");
                Bitmap iconDefault = BitmapFactory.decodeFile(iconsPathDefault + balancesRow.getWastetype_icon().toLowerCase() + "_60.png");

                if (iconCustom != null) {
                    iconImageView.setImageBitmap(iconCustom);
                } else if (iconDefault != null) {
                    iconImageView.setImageBitmap(iconDefault);
                } else {
                    iconImageView.setImageResource(getResources().getIdentifier((balancesRow.getWastetype_icon().toLowerCase() + "_60"), "drawable", "nl.selvira.afvalwijzer"));
                }
            }

            return v;
        }
    }

	/**
	 * Checks a balances access code. It uses the same login method as diftar with is_balances=1
	 * added; the caller sets access_code and afvaldata.
	 */
	public class BalancesLoginClass extends AsyncTask<String, String, String> {

		private String url = Translate.getTranslation(ctx, "globalnew");
		private String params = "";

		DiftarLoginResponseClass response;
		Afvaldata afvaldata;
		String access_code;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			thisActivity.runOnUiThread(showDialogLoader);
		}

		@Override
		protected String doInBackground(String... aurl) {

			// This local copy shadows the field, so only the request uses the encoded code, while
			// onPostExecute stores the raw field value.
			String access_code = this.access_code;

			try {
				access_code = URLEncoder.encode(access_code, "UTF-8");
			} catch (IOException e) {
				Log.d("BALANCES", "Access code could not be URL encoded");
			}

			params = "method=diftarlogin"
					+ "&" + afvaldata.getURI()
					+ "&customerID=" + gc.jo.getData().getInfo().getCustomerID()
					+ "&afvalDataId=" + gc.jo.getData().getInfo().getAfvalDataId()
					+ "&access_code=" + access_code
					+ "&is_balances=1";

			Request(params);
			return null;
		}

		private void Request(String params) {
			try {

				HttpClient client = new DefaultHttpClient();
				HttpGet httpget = new HttpGet(url + "&" + params);
				ResponseHandler<String> responseHandler = new BasicResponseHandler();
				String result = client.execute(httpget, responseHandler);
				Gson gson = new Gson();

				response = gson.fromJson(result, DiftarLoginResponseClass.class);

			} catch (Exception e) {

				response = new DiftarLoginResponseClass();
				response.setResponse("NOK");
				response.setMessage(e.getMessage());
			}
		}

		@Override
		protected void onPostExecute(String unused) {
			super.onPostExecute(unused);
			pd.dismiss();
			try {
				if (response.getResponse().equalsIgnoreCase("OK")) {
					// Success needs an "OK" response and login "true". A missing Balances object
					// is created before the login data and year list are stored.
					if (response.getLogin().equalsIgnoreCase("true")) {

						if(gc.jo.getData().getInfo().getBalances() == null) {
							gc.jo.getData().getInfo().setBalances(new Balances());
						}

						gc.jo.getData().getInfo().getBalances().setLogin(response.getLogin());
						gc.jo.getData().getInfo().getBalances().setAccess_code(access_code);
						gc.jo.getData().getInfo().getBalances().setSubjectnummer(response.getSubjectnummer());
						gc.jo.getData().getInfo().getBalances().setYear_list(response.getYear_list());

						// The years spinner is rebuilt from the new year list before the fetch, so
						// the fetch uses the first year of that list.
						initYearsSpinner();

						//Save the jsonobject for re-use.
						SharedPreferences.Editor prefs = getSharedPreferences("httpcontent", Context.MODE_PRIVATE).edit();
						prefs.putString("jsonobject", new Gson().toJson(gc.jo));
						prefs.commit();

						Log.d("BALANCES", "LOGIN OK");
						// The login dialog is already dismissed, so transactions load without a
						// loader and the logout item appears.
						refreshTransactionsBalances(false);

						topMenuBalancesLogout.setVisible(true);

					} else {
						ShowAsyncAlert(response.getMessage());
					}
				} else {
					ShowAsyncAlert(response.getMessage());
				}

			} catch (Exception e) {
				ShowAsyncAlert(e.getMessage());
			}
		}
	}

	/**
	 * Fetches balances transactions for one year; the caller sets year, showLoader and afvaldata
	 * before execute.
	 */
	public class BalancesGetTransactions extends AsyncTask<String, String, String> {

		private String url = Translate.getTranslation(ctx, "globalnew");
		private String params = "";
		String year;
		boolean showLoader = true;


		BalancesResponseClass response;
		Afvaldata afvaldata;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if(showLoader == true)
			{
				thisActivity.runOnUiThread(showDialogLoader);
			}
		}

		@Override
		protected String doInBackground(String... aurl) {

			// Reads the stored raw access code and URL-encodes it for the query, falling back to
			// the raw code when encoding fails.
			String access_code = gc.jo.getData().getInfo().getBalances().getAccess_code();

			try {
				access_code = URLEncoder.encode(gc.jo.getData().getInfo().getBalances().getAccess_code(), "UTF-8");
			} catch (IOException e) {
				Log.d("DIFTAR", "Access code could not be URL encoded");
			}

			params = "method=balancesgettransactions"
					+ "&" + afvaldata.getURI()
					+ "&customerID=" + gc.jo.getData().getInfo().getCustomerID()
					+ "&afvalDataId=" + gc.jo.getData().getInfo().getAfvalDataId()
					+ "&subjectnummer=" + gc.jo.getData().getInfo().getBalances().getSubjectnummer()
					+ "&balancesYear=" + year
					+ "&isApp=1"
					+ "&is_balances=1"
					+ "&access_code=" + access_code;
			Request(params);
			return null;
		}

		private void Request(String params) {
			try {

				HttpClient client = new DefaultHttpClient();
				HttpGet httpget = new HttpGet(url + "&" + params);
				ResponseHandler<String> responseHandler = new BasicResponseHandler();

				String result = client.execute(httpget, responseHandler);
				Gson gson = new Gson();

				response = gson.fromJson(result, BalancesResponseClass.class);

			} catch (Exception e) {
				// Any failure becomes a "NOK" response with no message.
				response = new BalancesResponseClass();
				response.setResponse("NOK");
			}
		}

		@Override
		protected void onPostExecute(String unused) {
			super.onPostExecute(unused);
			if(showLoader == true) {
				pd.dismiss();
			}

			try {
				// On "OK" the data and its view type are stored. On any other response the data is
				// replaced by an empty BalancesData, and in both cases the list is redrawn for the
				// chosen waste type.
				if (response.getResponse().equalsIgnoreCase("OK")) {

					gc.jo.getData().getInfo().getBalances().setData(response.getData());
					balancesOverveiwType = gc.jo.getData().getInfo().getBalances().getData().getView_type();

					loadIndividualTransactionsBalances( year, selectedWastetype);

				} else {
					gc.jo.getData().getInfo().getBalances().setData(new BalancesData());
					loadIndividualTransactionsBalances(year, selectedWastetype);
				}
			} catch (Exception e) {
				ShowAsyncAlert(e.getMessage());
			}
		}
	}

	/**
	 * Diftar row adapter: a translated date, time and weight, the waste icon name as text, and the
	 * icon from the usual file and resource fallback.
	 */
	private class DiftarAdapter extends ArrayAdapter<DiftarRow> {

		private ArrayList<DiftarRow> transactionList;

		public DiftarAdapter(Context context, int textViewResourceId, ArrayList<DiftarRow> transactions) {
			super(context, textViewResourceId, transactions);
			this.transactionList = transactions;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			View v = convertView;

			if(v==null) {
				LayoutInflater vi;
				vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.cell_diftar_row, null);
			}

			DiftarRow o = transactionList.get(position);

			// The date is parsed as "dd-MM-yyyy"; an unparsable date shows "NOK" in upper case.
			String newdate = getDatumasString(o.getEmptying_date(), "dd-MM-yyyy");

			Log.d("DIFTAR", o.getEmptying_date() + " " + newdate);

			if(o !=null){
				TextView toptext = (TextView) v.findViewById(R.id.toptext);
				TextView bottomtext = (TextView) v.findViewById(R.id.bottomtext);
				TextView toprighttext = (TextView) v.findViewById(R.id.toprighttext);
				ImageView icon = (ImageView) v.findViewById(R.id.icon);

				AfvalParser.setLayoutFont(gc.fontBold, toptext);
				AfvalParser.setLayoutFont(gc.fontNormal, bottomtext);

				toptext.setText(newdate.toUpperCase());
				toprighttext.setText(o.getEmptying_time() + "\n" + o.getWeight_KG());
				bottomtext.setText(o.getWastetype_icon() + "");

				Bitmap bmpcustom = BitmapFactory.decodeFile(iconsPath + o.getWastetype_icon().toLowerCase() + "_60.png");
				Bitmap bmpdefault = BitmapFactory.decodeFile(iconsPathDefault + o.getWastetype_icon().toLowerCase() + "_60.png");

				if (bmpcustom != null) {
					icon.setImageBitmap(bmpcustom);
				} else if (bmpdefault != null) {
					icon.setImageBitmap(bmpdefault);
				} else {
					icon.setImageResource(getResources().getIdentifier(o.getWastetype_icon().toLowerCase() + "_60", "drawable", "nl.selvira.afvalwijzer"));
				}
			}
			return v;
		}
	}

	/**
	 * Compact row adapter for the next pickup days. A row gets a pickup-registration switch only
	 * when registration is enabled, the date is in the future and the waste type is registrable.
	 */
	private class ophaaldagAdapter extends ArrayAdapter<OphaaldagenEntry> {

		private ArrayList<OphaaldagenEntry> items;

		public ophaaldagAdapter(Context context, int textViewResourceId, ArrayList<OphaaldagenEntry> items) {
			super(context, textViewResourceId, items);
			this.items = items;
		}

		@SuppressWarnings("deprecation")
		@Override
		public View getView(final int position, View convertView, final ViewGroup parent) {

			View v = convertView;
			final SimpleDateFormat sdf = new SimpleDateFormat("yyyy");

			if (v == null) {
				LayoutInflater vi;
				vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.cell_maandoverzicht_row_tablet_tiny, null);
			}

			OphaaldagenEntry o = items.get(position);
			parser = new AfvalParser();
			String newdate = getDatumasString(o.getDate(), "yyyy-MM-dd");

			if (o != null) {
				final TextView toptext = (TextView) v.findViewById(R.id.toptext);
				TextView bottomtext = (TextView) v.findViewById(R.id.bottomtext);
				ImageView icon = (ImageView) v.findViewById(R.id.icon);

				Switch enable_request_pickup = (Switch) v.findViewById(R.id.enable_request_pickup);

				enable_request_pickup.setVisibility(View.GONE);

				// The pickup date is taken at 00:00, so today's date is already before now and
				// only days from tomorrow on get a switch.
				final Date date = gc.StringToDate(o.getDate() + " 00:00:00");

				final RequestPickUpRow requestPickUpRow = new RequestPickUpRow(thisActivity, toptext, bottomtext, icon, enable_request_pickup);
				final OphaaldagenEntry ophaaldagen_entry = o;
				requestPickUpRow.Checkbox.setVisibility(View.GONE);

				// Check if request pick-up enabled for current wastetype

				if (registrationPickupData.getEnable_registration_pickup() && !date.before(new Date())) { // only for future dates

					if (registrationPickupData.getAvailable_registration_wastetypes().containsKey(o.getType())) {

						boolean checkboxValue = RequestPickupTools.CheckToggleButtonStatus(gc, o.getDate(), o.getType());

						requestPickUpRow.Checkbox.setVisibility(View.VISIBLE);
						CompoundButton.OnCheckedChangeListener cbListener = new CompoundButton.OnCheckedChangeListener() {
							@Override
							public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

								requestPickUpRow.setCheckboxAction(this); // Override checkbox event handler
								ToggleButtonAction(requestPickUpRow, ophaaldagen_entry, isChecked);
							}
						};

						// The switch gets its stored state before the listener is attached on this
						// pass, so setting it does not start a registration request.
						requestPickUpRow.setCheckboxValue(checkboxValue);
						requestPickUpRow.Checkbox.setOnCheckedChangeListener(cbListener);
					}
				}

				AfvalParser.setLayoutFont(gc.robotoLight, bottomtext, toptext);

				if (toptext != null) {
					toptext.setText(newdate.toUpperCase());
				}

				if (bottomtext != null) {
					bottomtext.setText("");
					// The label is the matching separation entry's title in upper case. When no
					// entry matches, the raw type name is used in upper case.
					for (ScheidingsinfoEntry scheidingsinfo_entry : typesList) {
						if (o.getType().equalsIgnoreCase(scheidingsinfo_entry.getIconName())) {
							bottomtext.setText(scheidingsinfo_entry.getAfvalTitle().toUpperCase());
							break;
						}
					}

					if(bottomtext.getText().length() == 0) {
						String nameType = o.getNameType();
						String firstChar = nameType.substring(0,1);
						String restString = nameType.substring(1);
						nameType = firstChar.toUpperCase() + restString.toLowerCase();
						bottomtext.setText(nameType.toUpperCase());
					}
				}

				if (icon != null) {

					// Icon lookup follows the same order as generateIconsArray: downloaded file,
					// then default file, then bundled drawable.
					int icon_resource = getResources().getIdentifier(o.getType().toLowerCase() + "_60", "drawable", "nl.selvira.afvalwijzer");
					Bitmap bmpcustom = BitmapFactory.decodeFile(iconsPath + o.getType().toLowerCase() + "_60.png");
					Bitmap bmpdefault = BitmapFactory.decodeFile(iconsPathDefault + o.getType().toLowerCase() + "_60.png");

					if (bmpcustom != null) {
						icon.setImageBitmap(bmpcustom);
					} else if (bmpdefault != null) {
						icon.setImageBitmap(bmpdefault);
					} else {
						icon.setImageResource(icon_resource);
					}
				}
			}

			return v;
		}
	}

	/**
	 * Full-size row adapter for the month overview. It follows the same switch, label and icon
	 * rules as the compact adapter, with bold date text and normal type text.
	 */
	private class ophaaldagAdapter2 extends ArrayAdapter<OphaaldagenEntry> {

		private ArrayList<OphaaldagenEntry> items;

		public ophaaldagAdapter2(Context context, int textViewResourceId, ArrayList<OphaaldagenEntry> items) {
			super(context, textViewResourceId, items);
			this.items = items;
		}

		@SuppressWarnings("deprecation")
		@Override
		public View getView(final int position, View convertView, final ViewGroup parent) {

			View v = convertView;
			final SimpleDateFormat sdf = new SimpleDateFormat("yyyy");

			if (v == null) {
				LayoutInflater vi;
				vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.cell_maandoverzicht_row_tablet, null);
			}

			OphaaldagenEntry o = items.get(position);
			parser = new AfvalParser();
			String newdate = getDatumasString(o.getDate(), "yyyy-MM-dd");

			if (o != null) {
				final TextView toptext = (TextView) v.findViewById(R.id.toptext);
				TextView bottomtext = (TextView) v.findViewById(R.id.bottomtext);
				ImageView icon = (ImageView) v.findViewById(R.id.icon);

				Switch enable_request_pickup = (Switch) v.findViewById(R.id.enable_request_pickup);

				enable_request_pickup.setVisibility(View.GONE);

				// As in the compact adapter, only dates after today can show the pickup switch.
				final Date date = gc.StringToDate(o.getDate() + " 00:00:00");

				final RequestPickUpRow requestPickUpRow = new RequestPickUpRow(thisActivity, toptext, bottomtext, icon, enable_request_pickup);
				final OphaaldagenEntry ophaaldagen_entry = o;
				requestPickUpRow.Checkbox.setVisibility(View.GONE);

				// Check if request pick-up enabled for current wastetype

				if (registrationPickupData.getEnable_registration_pickup() && !date.before(new Date())) { // only for future dates

					if (registrationPickupData.getAvailable_registration_wastetypes().containsKey(o.getType())) {

						boolean checkboxValue = RequestPickupTools.CheckToggleButtonStatus(gc, o.getDate(), o.getType());

						requestPickUpRow.Checkbox.setVisibility(View.VISIBLE);
						CompoundButton.OnCheckedChangeListener cbListener = new CompoundButton.OnCheckedChangeListener() {
							@Override
							public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

								requestPickUpRow.setCheckboxAction(this); // Override checkbox event handler
								ToggleButtonAction(requestPickUpRow, ophaaldagen_entry, isChecked);
							}
						};

						requestPickUpRow.setCheckboxValue(checkboxValue);
						requestPickUpRow.Checkbox.setOnCheckedChangeListener(cbListener);
					}
				}

				AfvalParser.setLayoutFont(gc.fontBold, toptext);
				AfvalParser.setLayoutFont(gc.fontNormal, bottomtext);

				if (toptext != null) {
					toptext.setText(newdate.toUpperCase());
				}

				if (bottomtext != null) {
					bottomtext.setText("");
					for (ScheidingsinfoEntry scheidingsinfo_entry : typesList) {
						if (o.getType().equalsIgnoreCase(scheidingsinfo_entry.getIconName())) {
							bottomtext.setText("" + scheidingsinfo_entry.getAfvalTitle().toUpperCase());
							break;
						}
					}

					if(bottomtext.getText().length() == 0) {
						String nameType = o.getNameType();
						String firstChar = nameType.substring(0,1);
						String restString = nameType.substring(1);
						nameType = firstChar.toUpperCase() + restString.toLowerCase();
						bottomtext.setText(nameType.toUpperCase());
					}
				}

				if (icon != null) {

					int icon_resource = getResources().getIdentifier(o.getType().toLowerCase() + "_60", "drawable", "nl.selvira.afvalwijzer");
					Bitmap bmpcustom = BitmapFactory.decodeFile(iconsPath + o.getType().toLowerCase() + "_60.png");
					Bitmap bmpdefault = BitmapFactory.decodeFile(iconsPathDefault + o.getType().toLowerCase() + "_60.png");

					if (bmpcustom != null) {
						icon.setImageBitmap(bmpcustom);
					} else if (bmpdefault != null) {
						icon.setImageBitmap(bmpdefault);
					} else {
						icon.setImageResource(icon_resource);
					}
				}
			}

			return v;
		}
	}

	/**
	 * A–Z result row adapter. It inflates a fresh row on each call, shows the capitalized title
	 * and finds the icon the same way as the other adapters.
	 */
	private class afvalAbcRowAdapter extends ArrayAdapter<ScheidingsinfoEntry> {

		private ArrayList<ScheidingsinfoEntry> items;

		public afvalAbcRowAdapter(Context context, int textViewResourceId, ArrayList<ScheidingsinfoEntry> items) {
			super(context, textViewResourceId, items);
			this.items = items;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			View v = LayoutInflater.from(getContext()).inflate(R.layout.cell_phone_afval_abc, parent, false);
			ScheidingsinfoEntry o = items.get(position);

			TextView WasteTypeTextView = (TextView) v.findViewById(R.id.wasteTypeTitle);
			ImageView wasteTypeIcon = (ImageView) v.findViewById(R.id.wasteTypeTitleIcon);

			String afvalTitle = o.getAfvalTitle();

			WasteTypeTextView.setText(gc.capitalize(afvalTitle));

			if (wasteTypeIcon != null) {

				int icon_resource = getResources().getIdentifier(o.getIconName().toLowerCase() + "_60", "drawable", "nl.selvira.afvalwijzer");
				Bitmap bmpcustom = BitmapFactory.decodeFile(iconsPath + o.getIconName().toLowerCase() + "_60.png");
				Bitmap bmpdefault = BitmapFactory.decodeFile(iconsPathDefault + o.getIconName().toLowerCase() + "_60.png");

				if (bmpcustom != null) {
					wasteTypeIcon.setImageBitmap(bmpcustom);
				} else if (bmpdefault != null) {
					wasteTypeIcon.setImageBitmap(bmpdefault);
				} else {
					wasteTypeIcon.setImageResource(icon_resource);
				}
			}
			return v;
		}
	}
}
