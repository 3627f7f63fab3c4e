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

/**
 * Screen that shows waste collection information. It hosts the separation info gallery, the month
 * overview, the waste A–Z search and the request-pickup toggles, and it receives date picker
 * results.
 */
public class TabUwAfval extends AppCompatActivity implements DatePickerDialog.OnDateSetListener {

	private SharedPreferences httpSettings;
	private String iconsPath;
	private String iconsPathDefault;
	private String dateFrom;
	private String dateTo;
   MyWebView content;
   ProgressDialog pd;
   private int pressedMonth;
   private GoogleMap mv;
   SimpleItemizedOverlay itemizedOverlay;
   private Context parentActivity;
   private Context ctx;
   private SharedPreferences settings;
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
   private String currentMonth;
   private String currentMonthBalances;

   private Spinner spWastetypes;
   private Spinner spYears;
   private ToggleButton tbYear;
   private ToggleButton tbPastYear;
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
    * Ordered January to December, so index 0 is January.
    */
   int [] MonthsArrayButtons = new int[] { R.id.buttonJanuary, R.id.buttonFebruary,
         R.id.buttonMarch, R.id.buttonApril, R.id.buttonMay, R.id.buttonJune,
         R.id.buttonJuly, R.id.buttonAugust, R.id.buttonSeptember,
         R.id.buttonOctober, R.id.buttonNovember, R.id.buttonDecember };

   	Button datePickerFrom;
	Button datePickerTo;
	
	private GlobalClass gc;
	
   Gson gson = new Gson();

   private List<ScheidingsinfoEntry> typesList = new ArrayList<ScheidingsinfoEntry>();

   private DrawerLayout mDrawerLayout;
   ListView mDrawerList;
   private String typeButton;
   
   List<DrawerItem> dataList;
   CustomDrawerAdapter adapter;
   /**
    * Gallery position of the highlighted type. It starts at 0 to match the first item.
    */
   int previousType = 0;
   int PosfromExtras = 0;
   private boolean first;
   private ActionBarDrawerToggle mDrawerToggle;
   private CharSequence mDrawerTitle;
   private CharSequence mTitle;
   private String diftarSummaryUrl;
   private String jsFunction;
   Handler mHandler;
   Activity thisActivity = this;
   boolean firstTime = true;

   ArrayList<StateListDrawable> MonthsArray;
   ArrayList<BitmapDrawable> icons;

   MenuItem topMenuDiftarLogout;
   MenuItem topMenuBalancesLogout;

   WebView myWebView;
   Gallery gallery;
   TextView title;

   AfvalParser parser;
   
   JsonObject jo;
   
   Button showSummaryData;
   private Boolean showLoginBalances;
   private String balancesOverveiwType;
   
   EditText accessCodeEditText;
   EditText accessCodeEditTextBalances;
   boolean enabled2FA;
   
   DiftarLoginClass diftarLogin;
   
   String selectedYear;
   
   BalancesLoginClass balancesLogin;
   

    String selectedWastetype;
    ListView listView2;
    String nextYear;
    String thisYear;
    Boolean showOverlay; 
    Boolean nextYearData = false;
    
    

    boolean extras = true;
    
    ListView listViewAfvalAbcResult;
    LinearLayout afvalAbcLayoutResult;
    AutoCompleteTextView AutoCompleteTextViewAfvalAbcSearch;
    
    private HashMap<String, ArrayList<String>> afvalTags = new HashMap<String, ArrayList<String>>();
    private ArrayList<ScheidingsinfoEntry> tagSelected = new ArrayList<ScheidingsinfoEntry>();
    private int suggestionSize = 0;

    
    private boolean listViewAlreadyFiltered = false;
    private boolean autoCompleViewIsPopupShowing = false;
    private String selectedWasteType = "";
	private int afvalPositionReceived = -1;
    private boolean keepAutoCompleteValue = false;
	
	Boolean comesFromAfvalAbc = false;
	
	registrationPickupData registrationPickupData = new registrationPickupData();
	
	boolean diftarIsVisible = false;
	private Boolean isDiftar = false;
	private Boolean comesFromDiftar = false;

	ImageView imageClearAutoCompleteTextView;
	
	
	boolean balancesIsVisible = false;
	private Boolean isBalances = false;
	private Boolean isBalancesInitialized = false;
	private Boolean comesFromBalances = false;
	

    private Boolean spYearsInit = false;
    private Boolean spWastetypesInit = false;
    ArrayList<String> menuItems;
    
 
    /**
     * Hides the soft keyboard when a press lands outside the focused text field. Only ACTION_DOWN
     * is checked, so a drag that starts inside the field keeps the keyboard open.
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
	    // Always passes the event on, so a tap that dismisses the keyboard still reaches the view
	    // under it.
	    return super.dispatchTouchEvent( ev );
    }    


    /**
     * Replaces pd on every run and cannot be dismissed by the user. The code that posts this
     * runnable must also dismiss pd.
     */
    private Runnable showDialogLoader = new Runnable() {
        @Override
        public void run() {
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
	   // Runs on the UI thread so it can be called from background work.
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
		LayoutInflater layoutInflater = LayoutInflater.from(thisActivity);
		View promptView = layoutInflater.inflate(R.layout.request_pickup_modal, null);
		AlertDialog.Builder alert_dialog=new AlertDialog.Builder(thisActivity);
		alert_dialog.setView(promptView);
		alert_dialog.setIcon(R.drawable.ic_launcher);

		final EditText emailField = (EditText) promptView.findViewById(R.id.email);
		emailField.setVisibility(View.VISIBLE);
		emailField.setHint(Translate.getTranslation(this, "ENTER_EMAIL"));
		
	    // A pickup that is already confirmed cannot be changed from here. The message is shown and
	    // the toggle is flipped back to its previous state.
	    if( RequestPickupTools.IsConfirmed(gc, ophaaldagen_entry.getDate(), ophaaldagen_entry.getNameType())){
	    	AlertDialogManager.showAlertDialog(thisActivity, "AfvalWijzer", Translate.getTranslation(this,"PENDING_REQUEST_PICKUP_INFORMATION"), false);
	    	requestPickUpRow.setCheckboxValue(!isChecked);
	    }
	    else{
	    	
	    	
			// Not cancelable, so the dialog closes only through OK or Cancel. Cancel is the one
			// path that restores the toggle.
			alert_dialog.setCancelable(false)
			.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			    public void onClick(DialogInterface dialog, int id) {
						String email = emailField.getText().toString();
						PerformRequest(email, isChecked, ophaaldagen_entry, requestPickUpRow);
			    		dialog.dismiss();
			    }
			}).setNegativeButton("Cancel",new DialogInterface.OnClickListener() {
			    public void onClick(DialogInterface dialog,int id) {
			
			    	// Undo the user's toggle, because no request is sent.
			    	requestPickUpRow.setCheckboxValue(!isChecked);
			    
			    	dialog.dismiss();
			    }
			});
			
		    // The email prompt is only shown when enabled2FA is set. Otherwise the request is sent
		    // at once with an empty email.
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
				
				PerformRequest("", isChecked, ophaaldagen_entry, requestPickUpRow) ;
			}
	        
	    }
	}
	
	public void PerformRequest(String email, boolean isChecked, final OphaaldagenEntry ophaaldagen_entry, final RequestPickUpRow requestPickUpRow  )	{

		String date = ophaaldagen_entry.getDate().toString();
		String wasteType = ophaaldagen_entry.getType();
		String languageSettings = settings.getString("langs","nl").toLowerCase();
		
		RequestRegisterPickup requestRegisterPickup = new RequestRegisterPickup(thisActivity, gc);  
		
		registrationDays registrationDays = RequestPickupTools.getRegisteredDate(gc, date, wasteType);
		
		requestRegisterPickup.setWastetype(wasteType);
		requestRegisterPickup.setDatepickup(date);
		requestRegisterPickup.setEmail(email);
		requestRegisterPickup.setConfirmed_at(registrationDays.getConfirmed_at());
		// An unchecked toggle means the pickup registration is being withdrawn.
		requestRegisterPickup.setCancel(!isChecked);
		requestRegisterPickup.setRequestPickUpRow(requestPickUpRow);

		// Reloads the waste data for the lowercased language setting (default "nl") before
		// GlobalClass.afvaldata is read on the next line. Swapping these two steps would hand the
		// request the previous data.
		gc.setAfvaldata(thisActivity,languageSettings);
		requestRegisterPickup.setAfvaldata(GlobalClass.afvaldata);
		requestRegisterPickup.setGc(gc);

		requestRegisterPickup.execute();
	}


    /**
     * Returns one dimmed icon per entry, in the same order as the input list. Names are lowercased
     * and suffixed with "_60", so "Paper" becomes "paper_60.png".
     */
    public ArrayList<BitmapDrawable> generateIconsArray(List<ScheidingsinfoEntry> typesList2) {

    	ArrayList<BitmapDrawable> icons = new ArrayList<BitmapDrawable>();
    	
		for (ScheidingsinfoEntry r : typesList2) {
				
			r.getAfvalName();
	    	
			
		    String newTarget = r.getIconName();

			int resourceId = getResources().getIdentifier(newTarget.toLowerCase()+"_60", "drawable", "nl.selvira.afvalwijzer");
			// Lookup order is the icons path first, then the default path, then the bundled
			// drawable of the same name.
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
			// Out of 255, so unselected icons are drawn at about 27% opacity. The selected one is
			// raised to 255 in the gallery listener.
			icon.setAlpha(70);
			icons.add(icon);
		}

    	return icons;
    }

    
	// Highlight the selected waste type and show its title and description
	public void addListenerOnListbox(Gallery gallery)
	{
		gallery.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			// Kept as a field so the delayed runnable can read the gallery id after onItemClick
			// returns.
			int focusViewId;
	
			
			public void onItemClick(AdapterView<?> a, View v, int position, long id)
			   {
				
				 Gallery g = (Gallery)findViewById(R.id.gallery1);

					// Tapping the item that is already selected does nothing. Tapping a different
					// item dims the old icon, highlights the new one and replaces the text.
					if (previousType != position) {
				
						// Both icons and typesList are indexed by gallery position, which holds
						// because generateIconsArray builds one icon per entry in list order.
						icons.get(previousType).setAlpha(70);
						icons.get(position).setAlpha(255);
	
						LinearLayout v2 = (LinearLayout) g.getChildAt(previousType);
						// getChildAt returns null when no child view exists at that index, so the
						// background fade is skipped then.
						if (v2 != null) {
							ImageView iv2 = (ImageView) v2.findViewById(R.id.imageView1);
							iv2.getBackground().setAlpha(70);
						}
	
						
						LinearLayout v1 = (LinearLayout)g.getChildAt(position);
						if (v1 != null) {
							ImageView image = (ImageView) v1.findViewById(R.id.imageView1);
						}
				
					
					String textHeader =  typesList.get(position).getAfvalTitle();
					String textDescription =  typesList.get(position).getText();

											
					// add custom font to text webview and include the style class
					String fontregular = "";
					// A null or empty description loads an empty page without the font style
					// block.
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

					// Focus moves to the header. From API 16 the web view is also excluded from
					// accessibility, so screen readers read the tag-stripped content description
					// instead.
					tvheader.setFocusable(true);
					tvheader.setFocusableInTouchMode(true);
					tvdescription.clearFocus();
					  if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) 
					  {
							tvdescription.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
					  }
					  tvheader.requestFocus();
					  focusViewId = g.getId();
					  // Delayed by 1000 ms so the focus event and the traversal order are set
					  // after the new text is in place. Both traversal links point at the gallery.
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
        overridePendingTransition(R.anim.fadein,R.anim.fadeout);// calling method for animation in Activity 
    }
    
    /**
     * Switches to the month overview. It shows the month buttons and list and hides the gallery,
     * title and description.
     */
    public void addListenerOnMaandoverzichtButton() 
    {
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
   		         	
   		         	// The year toggle is only offered when data for the next year exists.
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
		         	
		         	// Highlights this tab in the customization color and returns the
		         	// separation-info tab to its normal style.
		         	but_maandoverzicht.setBackgroundDrawable(new ColorDrawable(Color.parseColor(gc.customizationColor)));
		         	but_maandoverzicht.setTextColor(Color.WHITE);
		         	
		         	but_scheidingsinfo.setBackgroundDrawable(gc.drawableButtonScheidings);
		         	but_scheidingsinfo.setTextColor(gc.customColors.getColorList());
					hideAutocompleteKeyboard();
					hideAfvalAbcLayout();
					hideDiftarLayout(false);
					hideBalancesLayout();
					// Called last, after the month layout is visible and the other layouts are
					// hidden.
					selectCurrentMonth();

   	    		}
         });
        
    }
	
    public void addListenerAfvalAbcButton() 
    {
        but_afvalabc = (Button) findViewById(R.id.buttonAfvalAbc);

        but_afvalabc.setOnClickListener(new View.OnClickListener() 
        {
       	 @Override
			   public void onClick(View v) 
       	    		{  
      	             	  // The UI is reset before the A–Z layout is shown, so earlier state does
      	             	  // not remain on top of it.
      	             	  restartUIElements();

      	             	  showAfvalAbcLayout();
    	             	  InitAfvalAbcResult(true);
      	             	  changeLeftMenuDot("afvalabc");
    	     	   }
         });
    }
    
}
