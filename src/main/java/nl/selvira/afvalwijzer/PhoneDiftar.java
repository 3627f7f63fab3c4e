/*
 * Shows the user's Diftar data behind an access-code login: a login block, or once logged in
 * either a per-month list of transactions picked from a sliding month drawer or a date-range
 * summary page loaded into a WebView. onCreate builds the navigation drawer, reads the login state
 * kept in the shared GlobalClass JSON object gc.jo, and calls toggleTransactionsView to choose
 * which block is visible. The inner AsyncTask classes call the web service, write their results
 * back into gc.jo and the "httpcontent" preferences, and then redraw the views on the UI thread.
 * On each start, updateTask compares the server's content versions with cached ones and may
 * restart the app at PhoneMain. The lifecycle methods keep the foreground and killedbyAndroid
 * preference flags in step, and the pd field is a single progress-dialog slot that every loader
 * shares.
 */
package nl.selvira.afvalwijzer;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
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
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NotificationManagerCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.internal.StringMap;

import java.io.IOException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

import nl.selvira.afvalwijzer.widget.MultiDirectionSlidingDrawer;

import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;

public class PhoneDiftar extends AppCompatActivity implements DatePickerDialog.OnDateSetListener {

	/**
	 * Application-wide state cast from getApplication(). It holds the parsed JSON object jo, the
	 * fonts, the colors and the background drawables, and several lifecycle methods read it again.
	 */
	private GlobalClass gc;
	private Translate tl;
	/**
	 * The "httpcontent" preferences. They hold the foreground and killedbyAndroid flags, the
	 * cached version strings, the menu names, the notification state and the stored JSON object.
	 */
	private SharedPreferences settings;
    private Context ctx;

	MultiDirectionSlidingDrawer mDrawer;
	JsonObject jo;

	MenuItem topMenuDiftarLogout;
    
    /**
     * A new instance is made on each login click because an AsyncTask can execute only once; the
     * field keeps the latest one.
     */
    DiftarLoginClass diftarLogin;

    Handler mHandler;

    WebView myWebView;

    private ToggleButton tb;

    Activity thisActivity = this;
    
    boolean changingLanguage = false;

    static ListView lv;
    static ListView listMonth;

    /**
     * One progress-dialog slot shared by showDialogLoader and initWebview. Each of them assigns a
     * new dialog here, so show and dismiss calls act on whichever was assigned last.
     */
    ProgressDialog pd;

    /**
     * The version reply with its newlines removed, or "" when the call returned null.
     * onPostExecute stores versions only when this is longer than three characters.
     */
    String versionServerString;
    private String iconsPath;
    private String iconsPathDefault;
    /**
     * Set by updateTask when any of the three cached versions differs from the server's; it
     * decides whether onPostExecute restarts the app.
     */
    Boolean updating = false;
    /**
     * The current year as a four-digit string, set by loadMonths. refreshTransactions parses it,
     * so loadMonths must run first.
     */
    String thisYear;
    /**
     * One-based position in the month list: 1-12 are last year's months and 13-24 this year's, so
     * March of this year is 15.
     */
    int monthListPosition;

    /**
     * "1" or "0" flags that updateTask sets for each part whose server version changed. They steer
     * updateCache and the clean-up done in onPostExecute.
     */
    String afvaldata = "0";
    String content = "0";
    String icons = "0";

    /**
     * Version strings taken from the server reply; they are written to the cacheVersion keys once
     * an update check finishes.
     */
    String afvalDate, contentDate, iconsDate;

    /**
     * Month labels shown in the month drawer. loadMonths adds 24 entries, then removes those after
     * the current month.
     */
    ArrayList<String> monthList = new ArrayList();
    /**
     * Selection flags that run parallel to the month entries. loadIndividualTransactions leaves
     * only the chosen entry true, and listMonthsAdapter highlights that row.
     */
    Boolean [] monthOption = new Boolean[24];

    //Summary
    Button datePickerTo;
    Button datePickerFrom;
    Button showSummaryData;

    /**
     * Ends of the summary range in yyyy-MM-dd form, as sent in the summary URL. Null or empty
     * means that end has not been chosen yet.
     */
    private String dateFrom;
    private String dateTo;
    /**
     * Overview type copied from gc.jo for a logged-in user. "SUMMARY" selects the summary block;
     * any other value selects the monthly list.
     */
    private String diftarOverviewType;

    ArrayList<DiftarRow> transactions = new ArrayList<>();

    /**
     * Either "FROM" or "TO", set by the picker button just clicked, so that showDatePickerDialog
     * and onDateSet know which end of the range to fill.
     */
    private String typeButton;

    /////////////
    // MENU
    /////////////
    private DrawerLayout mDrawerLayout;
    /**
     * Navigation drawer list. Row 0 is the address header, so row n maps to menuItems entry n-1.
     */
    ListView mDrawerList;
    private ActionBarDrawerToggle mDrawerToggle;
    private CharSequence mDrawerTitle;
    private CharSequence mTitle;
    

    CustomDrawerAdapter adapter;
    AfvalParser parser;
    List<DrawerItem> dataList;
    /**
     * Menu entry names read from the "menuNames" preference. Each must be a ViewNames constant
     * name, because selectItem and toLangKey pass them to valueOf.
     */
    ArrayList<String> menuItems;

    //Error popup
    protected void ShowAsyncAlert(final String Message)    {
    	// The alert is posted to the UI thread, so background code and AsyncTask callbacks can
    	// call this method alike. The dialog title is always "AfvalWijzer".
    	thisActivity.runOnUiThread(new Runnable() {
			public void run() {
				AlertDialogManager.showAlertDialog(thisActivity,"AfvalWijzer", Message, false);
	    	}	
    	});
    }

    // ==========================================================
    // LOAD INDIVIDUAL TRANSACTIONS FROM JSON
    // ==========================================================
    public void loadIndividualTransactions(int listMonthPosition, int month) {
    	// listMonthPosition is one-based, hence the -1: position 15 shows monthList entry 14 as
    	// the title and sets only monthOption[14] to true.
    	String _month = monthList.get(listMonthPosition-1);
        Arrays.fill(monthOption, false);
        monthOption[listMonthPosition-1] = true;

        // The rows are the transactions that DiftarGetTransactions stored in gc.jo, so this method
        // runs only after that task succeeded.
        DiftarAdapter myAdapter = new DiftarAdapter(this, R.layout.cell_diftar_row, gc.jo.getData().getInfo().getDiftar().getData());
        ListView listView = (ListView) findViewById(R.id.transaction_list);
        listView.setAdapter(myAdapter);
        // The rows are for display only; clearing the listener removes any handler that was set
        // earlier.
        listView.setOnItemClickListener(null);

        // The list gets a fixed height of row count times 58, converted through parser.intToDip,
        // plus 10 on each side as margin. For 4 transactions that is 232 before conversion, so
        // every row gets room.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, parser.intToDip(this, myAdapter.getCount()*58) );
        lp.setMargins(parser.intToDip(this, 10), parser.intToDip(this, 10), parser.intToDip(this, 10), parser.intToDip(this, 10));
        listView.setLayoutParams(lp);

        TextView monthTitle = (TextView) findViewById(R.id.monthTitle);
        parser.setLayoutFont(Typeface.createFromAsset(getAssets(), "fonts/Roboto-Bold.ttf"), monthTitle );
        monthTitle.setText(_month);

        // Goes through the non-SUMMARY branch, which shows the transactions layout and its month
        // drawer.
        toggleTransactionsView(false, "INDIVIDUAL");

    }

    public void loadSummaryTransactions(){
        toggleTransactionsView(false, "SUMMARY");
    }

    // ==========================================================
    // TOGGLE LOGIN BLOCK WHEN LOGIN IS SUCCESSFUL
    // ==========================================================
    private void toggleTransactionsView(boolean showLoginBlock, String overviewType){
        // Only one of the login, transactions (with its side drawer) or summary blocks is made
        // visible. The notification, stats and text blocks follow: they are hidden with the login
        // block and offered again otherwise.
        LinearLayout loginLayout = (LinearLayout) findViewById(R.id.diftar_login_block);
        RelativeLayout transactionsLayout = (RelativeLayout) findViewById(R.id.transactions_relativeLayout);
        MultiDirectionSlidingDrawer transactionsSidemenu = (MultiDirectionSlidingDrawer) findViewById(R.id.drawer);
        LinearLayout summaryLayout = (LinearLayout) findViewById(R.id.summary_linearLayout);

        // overviewType is read only when showLoginBlock is false, so callers that show the login
        // block may pass "" for it.
        if(showLoginBlock){
            loginLayout.setVisibility(View.VISIBLE);
            transactionsLayout.setVisibility(View.GONE);
            transactionsSidemenu.setVisibility(View.GONE);
            summaryLayout.setVisibility(View.GONE);

            // The menu item is null until onCreateOptionsMenu has run.
            if(topMenuDiftarLogout != null) {
                topMenuDiftarLogout.setVisible(false);
            }

            hideDiftarToggleNotifications();
            hideDiftarText();
            hideDiftarStats();
        }else{
            // Any value other than "SUMMARY", including "INDIVIDUAL" or "", leads to the monthly
            // transactions layout.
            if(overviewType.equalsIgnoreCase("SUMMARY")){
                loginLayout.setVisibility(View.GONE);
                transactionsLayout.setVisibility(View.GONE);
                transactionsSidemenu.setVisibility(View.GONE);
                summaryLayout.setVisibility(View.VISIBLE);
                showDiftarToggleNotifications();
                showDiftarStats();
                showDiftarText();
            }else{
                loginLayout.setVisibility(View.GONE);
                transactionsLayout.setVisibility(View.VISIBLE);
                transactionsSidemenu.setVisibility(View.VISIBLE);
                summaryLayout.setVisibility(View.GONE);
                showDiftarToggleNotifications();
                showDiftarStats();
                showDiftarText();
            }
        }
    }

    /**
     * Turns a dd-MM-yyyy date into "weekday day month year" using translated names, all
     * lower-cased. If parsing fails the method returns "nok".
     */
    public String getDatumasString(String dateIn) {
    	SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
		String result = "NOK";
		try {
			Date datum = sdf.parse(dateIn);
			
			Calendar cal = new GregorianCalendar();
			Calendar today = Calendar.getInstance();
	
			cal.setTime(datum);
			Integer todayDay = today.get(Calendar.DAY_OF_MONTH);
			
			Integer weekDay = cal.get(Calendar.DAY_OF_WEEK);
			Integer Day = cal.get(Calendar.DAY_OF_MONTH);
			String resultweekday = "";
	
			// DAY_OF_WEEK counts from Sunday = 1 to Saturday = 7, so 2 selects Monday.
			if (weekDay == 2)
				resultweekday = Translate.getTranslation(this,"MONDAY")+ " ";
			if (weekDay == 3)
				resultweekday = Translate.getTranslation(this,"TUESDAY") + " ";
			if (weekDay == 4)
				resultweekday = Translate.getTranslation(this,"WEDNESDAY") + " ";
			if (weekDay == 5)
				resultweekday = Translate.getTranslation(this,"THURSDAY") + " ";
			if (weekDay == 6)
				resultweekday = Translate.getTranslation(this,"FRIDAY") + " ";
			if (weekDay == 7)
				resultweekday = Translate.getTranslation(this,"SATURDAY") + " ";
			if (weekDay == 1)
				resultweekday = Translate.getTranslation(this,"SUNDAY") + " ";
			
			// A date equal to today replaces the weekday name with the TODAY translation; the day,
			// month and year still follow it.
			if ((cal.get(Calendar.YEAR) == today.get(Calendar.YEAR) && cal.get(Calendar.MONTH) == today.get(Calendar.MONTH) && todayDay.intValue() == Day.intValue()))
				resultweekday = Translate.getTranslation(this,"TODAY") + " ";
			
			// The day is written without padding. For input "07-03-Y" falling on a Wednesday, the
			// result is the WEDNESDAY translation + " 7 " + the MARCH translation + " Y",
			// lower-cased at the end.
			result = resultweekday + cal.get(Calendar.DATE) + " ";
			
			
			// Calendar months are zero-based, so 0 is January and 11 is December.
			if (cal.get(Calendar.MONTH) == 0)
				result = result + Translate.getTranslation(this,"JANUARY");
			if (cal.get(Calendar.MONTH) == 1)
				result = result +  Translate.getTranslation(this,"FEBRUARY");
			if (cal.get(Calendar.MONTH) == 2)
				result = result +  Translate.getTranslation(this,"MARCH");
			if (cal.get(Calendar.MONTH) == 3)
				result = result +  Translate.getTranslation(this,"APRIL");
			if (cal.get(Calendar.MONTH) == 4)
				result = result +  Translate.getTranslation(this,"MAY");
			if (cal.get(Calendar.MONTH) == 5)
				result = result +  Translate.getTranslation(this,"JUNE");
			if (cal.get(Calendar.MONTH) == 6)
				result = result +  Translate.getTranslation(this,"JULY");
			if (cal.get(Calendar.MONTH) == 7)
				result = result +  Translate.getTranslation(this,"AUGUST");
			if (cal.get(Calendar.MONTH) == 8)
				result = result +  Translate.getTranslation(this,"SEPTEMBER");
			if (cal.get(Calendar.MONTH) == 9)
				result = result +  Translate.getTranslation(this,"OCTOBER");
			if (cal.get(Calendar.MONTH) == 10)
				result = result +  Translate.getTranslation(this,"NOVEMBER");
			if (cal.get(Calendar.MONTH) == 11)
				result = result +  Translate.getTranslation(this,"DECEMBER");
			
			result = result + " " + cal.get(Calendar.YEAR);
			
		} catch (Exception e) {
			
		}

		// The failure value is lower-cased too, so callers see "nok". DiftarAdapter upper-cases
		// the result again for display.
		return result.toLowerCase();
    }

    /**
     * Turns monthListPosition into a calendar month and year and fetches that month's
     * transactions. Position 15 gives month 3 of this year; position 5 gives month 5 of last year.
     */
    public void refreshTransactions(boolean showLoader){
        // ==========================================================
        // REQUEST TRANSACTIONS BY MONTH
        // ==========================================================

        // Positions 1-12 are the months of last year, 13-24 those of this year
        Integer year = Integer.parseInt(this.thisYear);
        Integer month = this.monthListPosition; // THE MONTH!

        if(this.monthListPosition > 12){
            month -= 12;
        }else{
            year -= 1; // THE YEAR!
        }

        DiftarGetTransactions GetTransactions = new DiftarGetTransactions();
        GetTransactions.showLoader = showLoader;
        GetTransactions.month = month;
        GetTransactions.year = year;
        // Dates are sent as yyyy-MM-dd with a two-digit month: month 3 of year Y gives the range
        // "Y-03-01" to "Y-03-31".
        GetTransactions.startDate = GetTransactions.year+"-"+String.format("%02d", GetTransactions.month)+"-01";
        GetTransactions.endDate = GetTransactions.year+"-"+String.format("%02d", GetTransactions.month)+"-31";
        // The task reads this static value in doInBackground, where it adds its getURI() part to
        // the request.
        GetTransactions.afvaldata = GlobalClass.afvaldata;
        GetTransactions.execute();
    }
    
    
    private void runAnimation() {
		// Applies R.anim.no_anim for both the enter and the exit animation. It is called right
		// after each startActivity and finish pair.
		overridePendingTransition(R.anim.no_anim, R.anim.no_anim);
    }
    
    private void screenCustomization() {
       // Reads both icon paths from preferences on every call; DiftarAdapter also uses them to
       // find the waste type icons.
       iconsPath = settings.getString("iconspath", "");
       iconsPathDefault = settings.getString("iconspathdefault", "");
       Bitmap bitmap = null;
       // The backgrounds load only while gc.initialized is not true, and later screens reuse
       // gc.background. updateTask sets gc.initialized back to null after new content or icons
       // arrive, which forces a reload.
       if (gc == null || gc.initialized == null || gc.initialized == false) {
	       // Tries the sources in order: background_phone.png under iconsPath, then the same file
	       // under iconsPathDefault, then the bundled R.drawable.background.
	       bitmap = GlobalClass.decodeSampledBitmapFromPath(iconsPath + "background_phone.png", 10, 10);	    
	       if (bitmap!=null) {
		    	   gc.background = new BitmapDrawable((Bitmap)bitmap);    	        	
	       } else {
	           bitmap = GlobalClass.decodeSampledBitmapFromPath(iconsPathDefault + "background_phone.png", 10, 10);	    
	           if (bitmap!=null) {
			    	   gc.background = new BitmapDrawable((Bitmap)bitmap);
	    	   } else {
			    bitmap = GlobalClass.decodeSampledBitmapFromResource(getResources(), R.drawable.background, 50, 50);
		        if (bitmap!=null)
			            gc.background = new BitmapDrawable((Bitmap)bitmap);
	       }
	    }
	       
	    bitmap = GlobalClass.decodeSampledBitmapFromResource(getResources(), R.drawable.scheiding_nav, 10, 10);
	        
	    if (bitmap!=null)
	           gc.galleryBg = new BitmapDrawable((Bitmap)bitmap);
	    gc.initialized = true;
       }
   
    	// This must come before refreshTransactions, which parses the thisYear value that
    	// loadMonths sets.
    	loadMonths();

        BitmapDrawable.createFromPath(iconsPath + "menu_more_info_on.jpg");
        
        LinearLayout background = (LinearLayout) findViewById(R.id.absoluteLayout000);
        background.setBackgroundDrawable(gc.background);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menudiftar, menu);
        //Set Icons
      	menu.getItem(0).setIcon(gc.abSettings);
      	
		//Set Translations
		menu.findItem(R.id.action_faq).setTitle(Translate.getTranslation(this,"FAQ_WEB"));
		menu.findItem(R.id.menu_settings).setTitle(Translate.getTranslation(this,"B_SETTINGS_POPUP"));
		topMenuDiftarLogout = menu.findItem(R.id.menu_diftar_logout);
		topMenuDiftarLogout.setTitle(Translate.getTranslation(this,"DIFTAR_LOGOUT"));

		// Logout is offered only when the stored login flag equals "true", ignoring case. The item
		// is kept in a field so that login and reset can change its visibility later.
		Boolean isDiftarLoggedIn = (gc.jo.getData().getInfo().getDiftar().getLogin() != null && gc.jo.getData().getInfo().getDiftar().getLogin().equalsIgnoreCase("true"));
		topMenuDiftarLogout.setVisible(isDiftarLoggedIn);

		return super.onCreateOptionsMenu(menu);
    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The drawer toggle gets the home icon tap first; when it handles the tap, no menu action
        // runs.
        if (mDrawerToggle.onOptionsItemSelected(item)) {
            return true;
        }

        // Handle your other action bar items...
        switch (item.getItemId()) {
            case R.id.action_faq:
                Log.i("ActionBar", "faq");
            	// Both entries replace this screen: they start the new activity, finish this one
            	// and apply the no-op transition.
            	Intent intent = new Intent(this, PhoneTabAfvalwijzer.class);
            	startActivity(intent);
	            finish();
	            runAnimation();
                return true;
            case R.id.menu_settings:
                Log.i("ActionBar", "Settings!");
            	Intent intent2 = new Intent(this, PhoneNotificaties.class);
            	startActivity(intent2);
	            finish();
	            runAnimation();
                return true;
            case R.id.menu_diftar_logout:
                Log.i("ActionBar", "Diftar logout!");
                // Logout stays on this screen. resetDiftar shows the login block, which also hides
                // this menu item.
                resetDiftar();
                return true;
            default:
                return super.onOptionsItemSelected(item);
            }
    }
    
    /**
     * Ignores the header at position 0, so tapping the address row does nothing.
     */
    private class DrawerItemClickListener implements ListView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView parent, View view, int position, long id) {
            // The first row is the address header
        	if (position!=0)
                selectItem(position);
        }
    }
    
    /**
     * Constant names must match the strings in menuItems exactly, including case, because valueOf
     * maps one to the other.
     */
    private enum ViewNames {
        WASTE, maandoverzicht, scheidingsinfo, afvalabc, lastmessages, uwgemeente, afvalshop, mededelingen, tips,
        diftar, balances, stookwijzer, stookalert, 
        takepicture, locations, meerweten, settings, logout, close
    }
    
    /** Opens the screen chosen in the navigation drawer */
    private void selectItem(int position) {
    	
    	// Counts from 1 to match drawer positions, where 0 is the header, so position 3 picks the
    	// third name. A position beyond the list leaves menuName as "", and valueOf then throws
    	// IllegalArgumentException.
    	Integer i = 1 ;
    	String menuName = "";
    	for (String str: menuItems) {
    		if (i == position) {
    			menuName = str;
    			break;
    		}
    		i=i+1;
    	}
    	
    	ViewNames va = ViewNames.valueOf(menuName);
    	// Every case except logout and close starts its activity with FLAG_ACTIVITY_CLEAR_TOP,
    	// finishes this one and applies the no-op transition. Choosing diftar restarts this same
    	// screen.
    	switch (va) {
    	case WASTE:
            Intent intent1 = new Intent(this, PhoneTabUwAfval.class);
            intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent1);
            finish();
            runAnimation();
    		break;
    	case diftar:
            Intent intentdiftar = new Intent(this, PhoneDiftar.class);
            intentdiftar.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intentdiftar);
            finish();
            runAnimation();
    		break;
    	case afvalabc:
            Intent intent5 = new Intent(this, AfvalAbcView.class);
            intent5.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent5);
            finish();
            runAnimation();
    		break;
    	case afvalshop:
            Intent intent6 = new Intent(this, PhoneAfvalShop.class);
            intent6.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent6);
            finish();
            runAnimation();
    		break;
    	case lastmessages:
            Intent intent62= new Intent(this, PhoneLastMessages.class);
            intent62.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent62);
            finish();
            runAnimation();
    		break;
    	case scheidingsinfo:
            Intent intent7 = new Intent(this, PhoneScheidingsinfo.class);
            intent7.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent7);
            finish();
            runAnimation();
    		break;
    	case uwgemeente:
            Intent intent8 = new Intent(this, PhoneUwGemeente.class);
            intent8.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent8);
            finish();
            runAnimation();
    		break;
    	case mededelingen:
            Intent intent9 = new Intent(this, PhoneMededelingen.class);
            intent9.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent9);
            finish();
            runAnimation();
    		break;
    	case tips:
            Intent intent10 = new Intent(this, PhoneTabTips.class);
            intent10.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent10);
            finish();
            runAnimation();
    		break;
    	case takepicture:
            Intent intent11 = new Intent(this, PhoneTakePicture.class);
            intent11.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent11);
            finish();
            runAnimation();
    		break;
    	case locations:
            Intent intent12 = new Intent(this, PhoneLocations.class);
            intent12.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent12);
            finish();
            runAnimation();
    		break;
    	case meerweten:
            Intent intent13 = new Intent(this, PhoneTabMeerweten.class);
            intent13.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent13);
            finish();
            runAnimation();
    		break;
    	case settings:
            Intent intent14 = new Intent(this, PhoneNotificaties.class);
            intent14.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent14);
            finish();
            runAnimation();
    		break;
    	case maandoverzicht:
            Intent intent141 = new Intent(this, PhoneMaandoverzicht.class);
            intent141.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent141);
            finish();
            runAnimation();
    		break;
    	case balances:
            Intent intent18 = new Intent(this, PhoneBalances.class);
            intent18.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent18);
            finish();
            runAnimation();
    		break;
    	case stookwijzer:
        	Intent intent17 = new Intent(this, PhoneStookwijzer.class);
        	intent17.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        	startActivity(intent17);
            finish();
            runAnimation();
    		break;
    	case stookalert:
        	Intent intent16 = new Intent(this, PhoneStookalert.class);
        	intent16.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        	startActivity(intent16);
            finish();
            runAnimation();
    		break;
    	case logout:
    		HttpSpul afvalspul = new HttpSpul(Translate.getTranslation(thisActivity,"globalnew"));
    		// Logout hands over to HttpSpul.performLogout with the gemeente name from jo; this
    		// activity does not finish here.
    		afvalspul.performLogout(thisActivity, jo.getData().getInfo().getGemeenteName());
    		break;
    	case close:
    		finish();
    		// close ends the whole process, not only this activity.
    		System.exit(0);
    		break; 		
    	}

        // Highlight the selected item and close the drawer
        mDrawerList.setItemChecked(position, true);
        mDrawerLayout.closeDrawer(mDrawerList);
    }
    
    
    
    @Override
    public void setTitle(CharSequence title) {
        // Also pushes the title to the support action bar; onCreate passes the styled
        // gc.ActionBarTitle through here.
        mTitle = title;
        getSupportActionBar().setTitle(mTitle);
    }
    
  
    

    /**
     * Maps a menu name to the translation key for its drawer label. Every ViewNames constant has a
     * case; a name outside the enum makes valueOf throw.
     */
    public String toLangKey(String key) {
    	String result = "";
    	ViewNames va = ViewNames.valueOf(key);
    	switch (va) {
    	case WASTE:
    		result = "HOME";
    		break;
    	case maandoverzicht:
    		result = "MONTHLY_VIEW";
    		break;
    	case diftar:
    		result = "DIFTAR";
    		break;
    	case balances:
    		result = "BALANCES";
    		break;
    	case stookwijzer:
    		result = "STOOKWIJZER";
    		break;
    	case stookalert:
    		result = "STOOKALERT";
    		break;
    	case afvalabc:
    		result = "AFVAL_ABC";
    		break;
    	case afvalshop:
    		result = "AFVALSHOP_TITLE";
    		break;
    	case lastmessages:
    		result = "PUSH_TITLE";
    		break;
    	case scheidingsinfo:
    		result = "INFORMATION_TITLE";
    		break;
    	case uwgemeente:
    		result = "COMMUNITY";
    		break;
    	case mededelingen:
    		result = "NEWS";
    		break;
    	case tips:
    		result = "TIPS_HOME";
    		break;
    	case takepicture:
    		result = "REPORT_GARBAGE_TITLE";
    		break;
    	case locations:
    		result = "GPS_LOCATION";
    		break;
    	case meerweten:
    		result = "QUESTIONS";
    		break;
    	case settings:
    		result = "SETTINGS";
    		break;
    	case logout:
    		result = "CHANGE_POSTCODE";
    		break;
    	case close:
    		result = "CLOSE";
    		break;
    	}
    	
    	return result;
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

    @Override
    public void onResume() {
           super.onResume();
           Log.d("ACTION", "RESUME");
       	   // Marks the app as in the foreground in "httpcontent" and registers this activity as
       	   // gc.alertContext; onPause clears both.
       	   settings = getSharedPreferences("httpcontent", Context.MODE_PRIVATE);
       	   SharedPreferences.Editor editor = settings.edit();
       	   editor.putBoolean("foreground", true);
       	   editor.commit();
       	   gc = (GlobalClass)this.getApplication();
    	   this.gc.alertContext = this;
    }


    @Override
    public void onStart() {
    	super.onStart();
        Log.d("ACTION", "START");
    	settings = getSharedPreferences("httpcontent", Context.MODE_PRIVATE);

    	SharedPreferences.Editor editor = settings.edit();
		// Cleared on every start of this screen.
		editor.putBoolean("first_uwafval", false);
		editor.commit();
    
	     //skip the version check while the language is being changed
        Bundle extras = getIntent().getExtras(); 
        // When the starting intent carries changingLanguage = true, the version check below is
        // skipped. Without extras the field keeps its current value, which starts as false.
        if (extras != null) {
           changingLanguage = extras.getBoolean("changingLanguage");
        }
        
        if (!changingLanguage) {
            new updateTask().execute();
        }
        
    }
    
    /**
     * Compares the server's three version strings with the cached ones and downloads the changed
     * parts in the background. When it finishes, it either just stores the versions or, if
     * something changed, shows a toast and restarts the app at PhoneMain.
     */
    public class updateTask extends AsyncTask<Void, Void, Void> {
        
        @Override
        protected void onPostExecute(Void result) {
           
           if (updating) {
               LayoutInflater inflater = getLayoutInflater(); 
               View layout = inflater.inflate(R.layout.message, (ViewGroup) findViewById(R.id.toast_layout)); 
               TextView title  = (TextView)layout.findViewById(R.id.title_message);
               title.setText(Translate.getTranslation(thisActivity,"UPDATING_MSG_TITLE")); 
               TextView text = (TextView)layout.findViewById(R.id.text_message);
               text.setText(Translate.getTranslation(thisActivity,"UPDATING_MSG_CONTENT")); 
               Toast toast = new Toast(thisActivity); 
               toast.setGravity(Gravity.FILL_HORIZONTAL|Gravity.TOP, 0, parser.intToDip(thisActivity ,50)); 
               toast.setDuration(Toast.LENGTH_LONG); 
			   parser.setLayoutFont(gc.fontNormal, title, text);
               toast.setView(layout); 
               toast.show();
               // Only a changed afvaldata part clears the overlay map. The null check covers the
               // case where the map was never built.
               if (afvaldata.equalsIgnoreCase("1")) {
                   Log.d("UPDATE_NOTIF", "calling to REFRESH NOTIFICATIONS");

                   //reset notifications only if they have been loaded before
                   if (gc.overlaysMap != null) {
                       gc.overlaysMap.clear();
                       gc.overlaysMap = null;
                   }
               }
               
               SharedPreferences.Editor editor = settings.edit();
               // Versions are saved only when the reply was longer than three characters and all
               // three values parsed. Otherwise the old cache stays, and the next start compares
               // again.
               if (versionServerString.length() > 3 && afvalDate != null && contentDate != null && iconsDate != null) {
	               editor.putString("cacheVersionAfvaldata", afvalDate);
	               editor.putString("cacheVersionContent", contentDate);
	               editor.putString("cacheVersionIcons", iconsDate);
               }
               editor.commit();
               gc = (GlobalClass)getApplication();
               // Clearing gc.initialized makes screenCustomization reload the background drawables
               // on the next screen.
               if (content.equalsIgnoreCase("1") || icons.equalsIgnoreCase("1")) {
               	   gc.initialized = null;
               }
               // pd is non-null here only if a loader was created earlier, for example by the icon
               // update.
               if (pd != null)
                  pd.dismiss();
               Log.d("UPDATING", "AfvalAbc - UPDATED");
               // After an update the app restarts at PhoneMain and this screen finishes.
               Intent intent = new Intent(thisActivity, PhoneMain.class);
               thisActivity.startActivity(intent);
               thisActivity.finish();
               runAnimation();
           } else {
        	   Log.d("UPDATING", "AfvalAbc - NOT UPDATING");
               SharedPreferences.Editor editor = settings.edit();
               if (versionServerString.length() > 3 && afvalDate != null && contentDate != null && iconsDate != null) {
	               editor.putString("cacheVersionAfvaldata", afvalDate);
	               editor.putString("cacheVersionContent", contentDate);
	               editor.putString("cacheVersionIcons", iconsDate);
               }
               editor.commit();
           }
        }
            
        @Override
        protected Void doInBackground(Void... arg0) {
        	    HttpSpul afvalspul = new HttpSpul(Translate.getTranslation(thisActivity,"globalnew"));
    			versionServerString = afvalspul.getVersion(thisActivity, "getVersionV2");  
                // A null reply becomes "", which the check below treats as a failed version fetch.
                if (versionServerString != null)
                   versionServerString = versionServerString.replace("\n", "");
                else
                   versionServerString = "";
                if (!versionServerString.equalsIgnoreCase("")) {
                	boolean success = true;
                	try {
                		Gson gson = new Gson();
                		// The three versions are taken by position from the map's values, in the
                		// order the map returns them. A reply with fewer than three values throws,
                		// and the parse is marked as failed.
                		StringMap<String> map = gson.fromJson(versionServerString, StringMap.class);
    	                Object[] values = map.values().toArray();
    	                afvalDate = (String)values[0];
    	                contentDate = (String)values[1];
    	                iconsDate = (String)values[2];
                	} catch (Exception e) {
                		Log.d("UPDATING", e.toString());
                		success = false;
                	}
                	if (success) {
                		
        	                String cacheVersionAfvaldata = settings.getString("cacheVersionAfvaldata", "empty");
        	                String cacheVersionContent = settings.getString("cacheVersionContent", "empty");
        	                String cacheVersionIcons = settings.getString("cacheVersionIcons", "empty");
        	                // The flags are reset on each run so that an earlier run's results do
        	                // not carry over into onPostExecute.
        	                updating = false;
        	                
        	                afvaldata = "0";
        	                content = "0";
        	                icons = "0";
        	                
        	                // A part counts as changed only when the new version is non-empty,
        	                // differs from the cache, and a cached value exists. On a first run
        	                // (cache "empty") nothing is downloaded, and onPostExecute just
        	                // records the versions.
        	                if (!afvalDate.equalsIgnoreCase(cacheVersionAfvaldata) && !afvalDate.equalsIgnoreCase("") && !cacheVersionAfvaldata.equalsIgnoreCase("empty")) {
        	                   updating = true;
        	                   afvaldata = "1";
        	                }
        	                if (!contentDate.equalsIgnoreCase(cacheVersionContent) && !contentDate.equalsIgnoreCase("") && !cacheVersionContent.equalsIgnoreCase("empty")) {
        	                   updating = true;
        	                   content = "1";
        	                }      
                                        
                            // A single updateCache call covers both data parts; the "1"/"0" flags
                            // tell it which ones to fetch.
                            if (content.equalsIgnoreCase("1") || afvaldata.equalsIgnoreCase("1"))
                                afvalspul.updateCache(thisActivity, afvalDate, contentDate, false, afvaldata, content);
        	                if (!iconsDate.equalsIgnoreCase(cacheVersionIcons) && !iconsDate.equalsIgnoreCase("") && !cacheVersionIcons.equalsIgnoreCase("empty")) {
        	                   icons = "1";
        	                   updating = true;
                               // The loader is posted to the UI thread because doInBackground
                               // cannot touch views. updateIcons then runs on this background
                               // thread, and onPostExecute dismisses pd.
                               thisActivity.runOnUiThread(showDialogLoader);
        	                   afvalspul.updateIcons(PhoneDiftar.this);
        	                } 

                	}

              } else {
                Log.d("UPDATING", "Error retrieving versions");
              }
           return null;
        }
    }
    
    
    @Override
    public void onPause() {
    	// Reverses onResume: it clears the foreground flag and gc.alertContext before the activity
    	// leaves the screen.
    	settings = getSharedPreferences("httpcontent", Context.MODE_PRIVATE);
    	SharedPreferences.Editor editor = settings.edit();
    	editor.putBoolean("foreground", false);
    	editor.commit();
    	
    	this.gc = (GlobalClass)this.getApplication();
    	this.gc.alertContext = null;

        super.onPause();
        Log.d("ACTION", "PAUSED");
        System.gc();
    }
    
    @Override
    public void onDestroy() {
        Log.d("ACTION", "DESTROYED");
        super.onDestroy();
        settings = getSharedPreferences("httpcontent", Context.MODE_PRIVATE);
    	SharedPreferences.Editor editor = settings.edit();
    	// onDestroy and onRestart clear killedbyAndroid and onStop sets it. A true value seen in
    	// onCreate therefore means the last instance was stopped but neither restarted nor
    	// destroyed.
    	editor.putBoolean("killedbyAndroid", false);
    	Log.d("DIFTAR-WEB", "DESTROY WEBVIEW");
    	editor.commit();
    }
 
    @Override
    public void onStop() {
      super.onStop();
      Log.d("ACTION", "STOP");
      System.gc();
      settings = getSharedPreferences("httpcontent", Context.MODE_PRIVATE);
  	  SharedPreferences.Editor editor = settings.edit();
  	  editor.putBoolean("killedbyAndroid", true);
  	  editor.commit();
    }
  
    @Override
    public void onRestart() {
      super.onRestart();
      Log.d("ACTION", "RESTARTED");
      settings = getSharedPreferences("httpcontent", Context.MODE_PRIVATE);
  	  SharedPreferences.Editor editor = settings.edit();
  	  editor.putBoolean("killedbyAndroid", false);
  	  editor.commit();
    }


    /**
     * Creates a new dialog in pd each time it runs, so it must run on the UI thread. The dialog
     * cannot be cancelled by the user, so every path that shows it needs a matching dismiss.
     */
    private Runnable showDialogLoader = new Runnable() {
		public void run() {  
           pd = new ProgressDialog(PhoneDiftar.this, R.style.Theme_CustomProgressDialog);
           pd.setMessage(Translate.getTranslation(PhoneDiftar.this,"data"));
           pd.setIndeterminate(true);
           pd.setCancelable(false);
           pd.show();
		 }
	};
    
    @Override
    public void onCreate(Bundle icicle) {
    	super.onCreate(icicle);
        
        Log.d("ACTION", "CREATE");
        this.settings = this.getSharedPreferences("httpcontent", Context.MODE_PRIVATE);
        //check if killed by android
        boolean killedByAndroid = settings.getBoolean("killedbyAndroid", false);
        
        // In that case the app restarts at DeviceSelector instead of building this screen. The
        // flag is cleared first so the restart is not redirected again.
        if (killedByAndroid) {
           SharedPreferences.Editor editor = settings.edit();
           editor.putBoolean("killedbyAndroid", false);
           editor.commit();
           Intent intent = new Intent(PhoneDiftar.this, DeviceSelector.class);
           startActivity(intent);
           finish();
        } else {
        
	        this.gc = (GlobalClass)this.getApplication();
            // Starts on the current month of this year, for example 15 in March.
            monthListPosition = getCurrentMonth();
	        parser = new AfvalParser();
            this.tl = Translate.getInstance();
	        
	        // Nothing on this screen can be built without the JSON object, so the user is logged
	        // out and onCreate returns before setContentView.
	        if (gc.jo == null) {
           	  HttpSpul spul = new HttpSpul(Translate.getTranslation(thisActivity,"globalnew"));
        	  spul.performLogout(thisActivity, "");	
		      return;
	        }
	        this.ctx = getApplicationContext();
		
	        parser.initializeParser(this, gc.jo, false);
	        mHandler = new Handler() {};
	        
	        setContentView(R.layout.phonetab_diftar);
	        AfvalParser.setStatusBarColor( thisActivity, gc );
	        
	        dataList = new ArrayList<DrawerItem>();
	        mTitle = mDrawerTitle = getTitle();
	        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
	        mDrawerList = (ListView) findViewById(R.id.left_drawer);

	        settings.getString("menuList", "");
	        Gson gson = new GsonBuilder().create ();
	        // menuNames must hold a JSON array of ViewNames constant names; the drawer rows and
	        // selectItem both depend on its order.
	        menuItems = gson.fromJson(settings.getString("menuNames", ""), ArrayList.class);

	        int selectedMenuItem = 0;

	        int itemcnt = 0;
	        //DRAWER ADDED ITEMS
	        dataList.add(new DrawerItem(settings.getString("streetDrawer", ""),settings.getString("postcodeDrawer", ""), R.drawable.menu_select));
	        for (String str: menuItems) {
	        	if (str.equals("diftar")) {
	        		dataList.add(new DrawerItem(Translate.getTranslation(this,toLangKey(str)), R.drawable.menu_select_dot));
	        		selectedMenuItem = itemcnt+1;
	        	} else
	        		dataList.add(new DrawerItem(Translate.getTranslation(this,toLangKey(str)), R.drawable.menu_select));
	        	itemcnt++;
	        }

	        
	        
	        // enable ActionBar app icon to behave as action to toggle nav drawer
	        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	        getSupportActionBar().setHomeButtonEnabled(true);
	        getSupportActionBar().setDisplayShowTitleEnabled(true);
	        // set up the drawer's list view with items and click listener
	        
	        adapter = new CustomDrawerAdapter(this, R.layout.custom_drawer_item, dataList, selectedMenuItem);
	        mDrawerList.setAdapter(adapter);
	        mDrawerList.setOnItemClickListener(new DrawerItemClickListener());

	        // ActionBarDrawerToggle ties together the proper interactions
	        // between the sliding drawer and the action bar app icon
	        mDrawerToggle = new ActionBarDrawerToggle(
	                this,                  /* host Activity */
	                mDrawerLayout,         /* DrawerLayout object */
	                R.string.drawer_open,  /* "open drawer" description for accessibility */
	                R.string.drawer_close  /* "close drawer" description for accessibility */
	                ) {
	            public void onDrawerClosed(View view) {
	                supportInvalidateOptionsMenu(); // creates call to onPrepareOptionsMenu()
	            }

	            public void onDrawerOpened(View drawerView) {
	                supportInvalidateOptionsMenu(); // creates call to onPrepareOptionsMenu()
	            }
	        };
	        mDrawerLayout.setDrawerListener(mDrawerToggle);
	        
	        
	        // jo refers to the same object as gc.jo; initWebview and selectItem read it.
	        this.jo = gc.jo;
	        mDrawer = (MultiDirectionSlidingDrawer) findViewById(R.id.drawer);
	        
	        /* Screen customization */
	        Log.v("MEMORY", "Before calling view phoneTab1 - Screen custom"); 
	        // Also runs loadMonths, which sets thisYear and the month list that
	        // refreshTransactions needs below.
	        screenCustomization();
	        Log.v("MEMORY", "After calling view phoneTab1 - Screen custom");
	        /* Screen customization END */
	        
	   	 	SpannableString s = new SpannableString("Afvalwijzer");
			s.setSpan(new TypefaceSpan(this, "Afvalwijzer.ttf"), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			// The app title uses the Afvalwijzer.ttf typeface and the customization color, and is
			// kept in gc.ActionBarTitle for setTitle.
			s.setSpan(new ForegroundColorSpan(Color.parseColor(gc.customizationColor)), 0, s.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
			gc.ActionBarTitle = s;
	        setTitle(gc.ActionBarTitle);

			View underline = findViewById(R.id.underline);
			underline.setBackgroundColor(Color.parseColor(gc.customizationColor));

	        Diftar diftar = gc.jo.getData().getInfo().getDiftar();
            Button buttonUpdateAccessCode = (Button) findViewById(R.id.buttonUpdateAccessCode);

            // Switching on a String needs a non-null value, so the server must supply
            // secondary_login_button. "reset" and "request" relabel the button,
            // "sending_letter_message" replaces it with a text, and any other value hides it.
            switch (diftar.getSecondary_login_button()){
                case "reset":
                    buttonUpdateAccessCode.setText(Translate.getTranslation(ctx,"DIFTAR_RESET_CODE_APPS"));
                    break;
                case "request":
                    buttonUpdateAccessCode.setText(Translate.getTranslation(ctx,"DIFTAR_REQUEST_ACCESSCODE_APPS"));
                    break;
                case "sending_letter_message":
                    buttonUpdateAccessCode.setVisibility(View.GONE);
                    TextView sendingLetterMessage = (TextView) findViewById( R.id.sending_letter_message );
                    sendingLetterMessage.setText( Translate.getTranslation(ctx,"DIFTAR_LETTER_MESSAGE") );
                    sendingLetterMessage.setVisibility(View.VISIBLE);
                    break;
                default:
                    buttonUpdateAccessCode.setVisibility(View.GONE);
                    break;
            }

            String lang = settings.getString("langs", "nl").toLowerCase();
	        gc.setAfvaldata(thisActivity, lang);

            // This local is passed to toggleTransactionsView only in the not-logged-in branch,
            // where that method does not read it.
            String diftarOverviewType = diftar.getDiftar_overview_type();
	        // CHECK IF THE USER IS LOGGED IN
	        if(diftar.getLogin() != null && diftar.getLogin().equalsIgnoreCase("true")){
                // Which overview_type do we need to see?
                // INDIVIDUAL or SUMMARY
                this.diftarOverviewType = gc.jo.getData().getInfo().getDiftar().getDiftar_overview_type();

                // A logged-in SUMMARY user gets the date-range screen without a request. Any other
                // type fetches the current month's transactions, and that task then shows the
                // list.
                if(this.diftarOverviewType.equalsIgnoreCase("SUMMARY")){
                    loadSummaryTransactions();
                }else{
                    refreshTransactions(false);
                }
                showDiftarToggleNotifications();
                showDiftarStats();
                showDiftarText();

            }else{
                // THE USER IS NOT LOGGED IN
                toggleTransactionsView(true, diftarOverviewType);
                hideDiftarToggleNotifications();
                hideDiftarText();
                hideDiftarStats();
            }

            String DiftarDefaultTextString = Translate.getTranslation(ctx,"DIFTAR_DEFAULT_TEXT");
            // The translation holds literal backslash-r-backslash-n sequences; this turns them
            // into real newlines.
            DiftarDefaultTextString = DiftarDefaultTextString.replace("\\r\\n", "\n");
            String mimeType = "text/html";
            String encoding = "utf-8";
            String DiftarDefaultTextCss = "<style type=\"text/css\"> @font-face { font-family: Roboto-Regular; src: url(\"file:///android_asset/fonts/Roboto-Regular.ttf\")}body {font-family: Roboto-Regular;}</style>";
            String htmlText = DiftarDefaultTextCss + DiftarDefaultTextString;

            WebView DiftarDefaultWebView = (WebView)findViewById(R.id.diftarDefaultTextWebview);
            DiftarDefaultWebView.loadDataWithBaseURL("file:///android_asset/", htmlText, mimeType, encoding, "");


            // ==========================================================
            // BUTTON ACTIONS
            // ==========================================================
            loginButtonAction();
            // All listeners are attached on every create, logged in or not, because logging in or
            // out only changes which blocks are visible.
            UpdateAccessCodeButtonAction();
			addListenerOnToggleButton();

            summaryFromButtonAction();
            summaryToButtonAction();
            summaryShowDataAction();
            // initWebview needs jo, set above, and builds the diftarSummaryUrl that the show-data
            // button uses.
            initWebview();

        }

    }
	public void showDiftarToggleNotifications() {
		// The block is shown only when the server's containers_notif_visible flag is set;
		// otherwise its visibility is left unchanged.
		if(gc.jo.getData().getInfo().isContainers_notif_visible()){
			LinearLayout diftarToggleNotifiLayout = (LinearLayout) findViewById(R.id.diftarnotificaties_linearLayout);
			diftarToggleNotifiLayout.setVisibility(View.VISIBLE);

			TextView titleTextView = (TextView) findViewById(R.id.textViewDiftarNotificatieTitle);
			titleTextView.setText( Translate.getTranslation(this,"CONTAINERS_NOTIF_TITLE") );
			titleTextView.setTypeface(gc.fontBold);
		}
	}

	public void hideDiftarToggleNotifications() {
		LinearLayout diftarToggleNotifiLayout = (LinearLayout) findViewById(R.id.diftarnotificaties_linearLayout);
		diftarToggleNotifiLayout.setVisibility(View.GONE);
	}

	public void showDiftarStats() {
		ArrayList<String> diftarStats = gc.jo.getData().getInfo().getDiftar_stats();

		// The stats block stays hidden when the list is null or empty.
		if(diftarStats != null && diftarStats.size() > 0){
			LinearLayout statsLayout = (LinearLayout) findViewById(R.id.diftarstats_linearLayout);
			statsLayout.setVisibility(View.VISIBLE);

			TextView titleTextView = (TextView) findViewById(R.id.listViewDiftarStatsTitle);
			titleTextView.setText( Translate.getTranslation(this,"SOCIAL_DATA_TITLE") );
			titleTextView.setTypeface(gc.fontBold);

			ArrayAdapter<String> adapter = new ArrayAdapter<>(this,
					android.R.layout.simple_list_item_1, diftarStats);
			ListView list = (ListView) findViewById(R.id.listViewDiftarStats);
			list.setAdapter(adapter);

			// Each row is measured with unspecified bounds and the heights are summed, so the list
			// can get a fixed height that fits every row.
			int totalHeight = 0;
			for (int i = 0; i < adapter.getCount(); i++) {
				View listItem = adapter.getView(i, null, list);
				listItem.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
						View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
				totalHeight += listItem.getMeasuredHeight();
				Log.w("HEIGHT" + i, String.valueOf(totalHeight));
			}

			ViewGroup.LayoutParams params = list.getLayoutParams();
			// A fixed 60 pixels and one divider per row are added. For example, three 48-pixel
			// rows with 1-pixel dividers give 144 + 60 + 3 = 207 pixels.
			params.height = totalHeight + (60) + (list.getDividerHeight() * (adapter.getCount()));
			list.setLayoutParams(params);
			list.requestLayout();

		}
	}

	public void hideDiftarStats() {
		LinearLayout diftarToggleNotifiLayout = (LinearLayout) findViewById(R.id.diftarstats_linearLayout);
		diftarToggleNotifiLayout.setVisibility(View.GONE);
	}

	public void showDiftarText() {
		String diftarText = "";

		// The block is shown only when the text object and its data both exist and the data is
		// non-empty.
		if(gc.jo.getData().getDiftarText() != null){
			diftarText = gc.jo.getData().getDiftarText().getData();
			if (diftarText != null && diftarText.length() > 0) {
				LinearLayout diftarTextLayout = (LinearLayout) findViewById(R.id.diftartext_linearLayout);
				diftarTextLayout.setVisibility(View.VISIBLE);

				WebView diftarTextWebView = (WebView) findViewById(R.id.diftarTextWebview);
				String mimeType = "text/html";
				String encoding = "utf-8";
				String diftarTextCss = "<style type=\"text/css\"> @font-face { font-family: Roboto-Regular; src: url(\"file:///android_asset/fonts/Roboto-Regular.ttf\")}body {font-family: Roboto-Regular;}</style>";
				String htmlText = diftarTextCss + diftarText;
				diftarTextWebView.loadDataWithBaseURL("file:///android_asset/", htmlText, mimeType, encoding, "");

				if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN ) {
					// V16+
					diftarTextWebView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
					// The non-greedy regex removes every tag, so "<p>Hi <b>there</b></p>" becomes
					// "Hi there". The focusable layout carries that text for accessibility, while
					// the WebView itself is excluded.
					diftarTextLayout.setContentDescription(diftarText.replaceAll("\\<.*?\\>", ""));
					diftarTextLayout.setFocusable(true);
					diftarTextLayout.setFocusableInTouchMode(true);
					diftarTextLayout.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
				}

			}
		}

	}

	public void hideDiftarText() {
		LinearLayout diftarTextLayout = (LinearLayout) findViewById(R.id.diftartext_linearLayout);
		diftarTextLayout.setVisibility(View.GONE);
	}

    // ==========================================================
    // PERFORM SUMMARY ACTION WHEN CLICKING A BUTTON
    // ==========================================================

    public void summaryFromButtonAction(){
        datePickerFrom = (Button) findViewById(R.id.datePickerFrom);
        datePickerFrom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // typeButton must be set before the dialog opens, because onDateSet is a shared
                // callback that uses it to pick the target.
                typeButton = "FROM";
                showDatePickerDialog();
            }
        });
    }

    public void summaryToButtonAction(){
        datePickerTo = (Button) findViewById(R.id.datePickerTo);
        datePickerTo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                typeButton = "TO";
                showDatePickerDialog();
            }
        });
    }

    public void showDatePickerDialog() {

        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        // Stored dates are yyyy-MM-dd, so split gives year, month and day, and the month is made
        // zero-based: "Y-03-05" opens on month index 2, day 5. With nothing stored, TO opens on
        // today and FROM on January 1 of this year.
        switch (typeButton){
            case "TO":
                if(dateTo != null && !dateTo.isEmpty()){
                    year = Integer.parseInt(dateTo.split("-")[0]);
                    month = Integer.parseInt(dateTo.split("-")[1]) - 1;
                    day = Integer.parseInt(dateTo.split("-")[2]);
                }
                break;
            case "FROM":
                if(dateFrom != null && !dateFrom.isEmpty()){
                    year = Integer.parseInt(dateFrom.split("-")[0]);
                    month = Integer.parseInt(dateFrom.split("-")[1]) - 1;
                    day = Integer.parseInt(dateFrom.split("-")[2]);
                }else{
                    // default start: January 1st of this year
                    month = 0;
                    day = 1;
                }

                break;
        }

        DatePickerDialog mdiDialog = new DatePickerDialog(this, this, year, month ,day);
        mdiDialog.show();
    }

    @Override
    public void onDateSet(DatePicker datePicker, int year, int month, int day){
        // The picker's month is zero-based, hence +1. Year Y, month 2, day 5 shows "05-03-Y" on
        // the button and stores "Y-03-05".
        String dateForButton = String.format(Locale.getDefault(),"%02d", day) + "-" + String.format(Locale.getDefault(),"%02d", month+1) + "-" + year ;
        String dateForAPICall = year + "-" + String.format(Locale.getDefault(),"%02d", month+1) + "-" + String.format(Locale.getDefault(),"%02d", day);
        switch (typeButton){
            case "TO":
                datePickerTo.setText(dateForButton);
                dateTo = dateForAPICall;
                break;
            case "FROM":
                datePickerFrom.setText(dateForButton);
                dateFrom = dateForAPICall;
                break;
        }
    }

    // ==========================================================
    // PERFORM SHOW DATA ACTION WHEN CLICKING A BUTTON
    // ==========================================================
    public void summaryShowDataAction(){
        showSummaryData = (Button) findViewById(R.id.show_data);
        showSummaryData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                performSummaryWebview();
            }
        });
    }

    /**
     * Base summary URL built by initWebview; performSummaryWebview adds the access code and dates
     * after its "?isApp=1".
     */
    private String diftarSummaryUrl;

    // ==========================================================
    // SET UP THE SUMMARY WEBVIEW
    // ==========================================================
    public void initWebview(){
        myWebView = (WebView)findViewById(R.id.summary_content);
        WebViewClearCache.clearCache();
        Info info = jo.getData().getInfo();

        diftarSummaryUrl = Translate.getTranslation(PhoneDiftar.this,"afvalshopWebsite");
        String lang = settings.getString("langs", "nl").toLowerCase();
        String postcode = info.getPostcode();
        String huisnummer = info.getHuisnummer();
        String letter = info.getLetter();

        // Appends language, postcode and house number as path parts. For example, lang "nl",
        // postcode P, number 12 and letter "a" give base + "nl/P/12/a/diftar?isApp=1"; an empty
        // letter drops that part. letter must not be null.
        diftarSummaryUrl += lang + "/" + postcode + "/" + huisnummer;
        if (letter.length() > 0) {
            diftarSummaryUrl += "/" + letter + "/diftar?isApp=1";
        }else{
            diftarSummaryUrl += "/diftar?isApp=1";
        }

        // This dialog goes into the shared pd field. showDialogLoader replaces it whenever a task
        // shows its loader.
        pd = new ProgressDialog(this, R.style.Theme_CustomProgressDialog);
        pd.setMessage(ctx.getString(R.string.LOADING));
        pd.setIndeterminate(true);
        pd.setCancelable(false);

        myWebView.setWebChromeClient(new WebChromeClient());
        myWebView.setWebViewClient(new WebViewClient());
        myWebView.getSettings().setJavaScriptEnabled(true);
        myWebView.getSettings().setLoadWithOverviewMode(true);
        myWebView.getSettings().setUseWideViewPort(true);
        myWebView.setVerticalScrollBarEnabled(false);
        myWebView.getSettings().setAppCacheEnabled(false);
        // With the app cache disabled and LOAD_NO_CACHE set, every page load is fetched from the
        // network.
        myWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        // This client replaces the plain WebViewClient set above. It shows pd while a page loads
        // and dismisses it when loading finishes.
        myWebView.setWebViewClient(new WebViewClient() {

            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                Log.d("DIFTAR", errorCode + description);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                pd.show();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                pd.dismiss();
            }
        });
    }

    public void performSummaryWebview(){
        // Both ends of the range are required; otherwise an alert asks for dates and nothing
        // loads.
        if(dateFrom == null || dateFrom.isEmpty() || dateTo == null || dateTo.isEmpty()){
            ShowAsyncAlert(Translate.getTranslation(PhoneDiftar.this,"DIFTAR_SELECT_DATES"));
            return;
        }

        String accesscode = this.gc.jo.getData().getInfo().getDiftar().getAccess_code();

        // UnsupportedEncodingException is an IOException. If it were thrown, the unencoded access
        // code from the line above would be sent.
        try {
            accesscode = URLEncoder.encode(this.gc.jo.getData().getInfo().getDiftar().getAccess_code(), "UTF-8");
        } catch (IOException e) {
            Log.d("DIFTAR", "Access code could not be URL encoded");
        }

        // The base already ends in "?isApp=1", so the extra parameters are joined with "&".
        String url = diftarSummaryUrl+"&accesscode="+accesscode+"&from="+dateFrom+"&to="+dateTo;

        // the access code is left out of the log
        Log.d("DIFTAR_URL", diftarSummaryUrl+"&from="+dateFrom+"&to="+dateTo);
        myWebView.loadUrl("about:blank");
        myWebView.loadUrl(url);

        LinearLayout linearLayoutWebview = (LinearLayout) findViewById(R.id.linearLayoutWebview);
        ViewGroup.LayoutParams params = linearLayoutWebview.getLayoutParams();
        // The container is switched to WRAP_CONTENT so that it takes the height of the loaded
        // page.
        params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        linearLayoutWebview.setLayoutParams(params);
    }

    // ==========================================================
    // LOGIN BUTTON ACTION
    // ==========================================================
    public void loginButtonAction(){
        Button buttonLogin = (Button) findViewById(R.id.buttonLogin);
        buttonLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditText access_code_input = (EditText) findViewById(R.id.access_code_input);
                String accesscode = access_code_input.getText().toString();

                // An empty field does nothing. Otherwise the keyboard is hidden, the field is
                // cleared, and a new login task runs with the raw code, which the task encodes
                // itself.
                if(accesscode.length() > 0){
                    Log.d("DIFTAR", "Access code entered");

                    diftarLogin = new DiftarLoginClass();
                    diftarLogin.access_code = accesscode;
					diftarLogin.afvaldata = GlobalClass.afvaldata;
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(access_code_input.getWindowToken(),0);
                    access_code_input.setText("");
                    diftarLogin.execute();
                }

            }
        });
    }

    // ==========================================================
    // Update Access code BUTTON ACTION
    // ==========================================================
    public void UpdateAccessCodeButtonAction(){
        Button buttonUpdateAccessCode = (Button) findViewById(R.id.buttonUpdateAccessCode);
        buttonUpdateAccessCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
				// A new task is made per click, since an AsyncTask executes only once. It reads
				// its request type from gc.jo when it is constructed.
				DiftarUpdateAccessCode diftarUpdateAccessCode = new DiftarUpdateAccessCode();
				diftarUpdateAccessCode.afvaldata = GlobalClass.afvaldata;
				diftarUpdateAccessCode.execute();
            }
        });
    }

    // ==========================================================
    // MONTHS ACTION
    // ==========================================================
    @SuppressWarnings("deprecation")
	public void addListenerOnListbox(ListView and ) {
        and.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clears all flags and repaints every visible row white, then gives the tapped row
                // the customization color. getChildAt returns only rows currently on screen, so
                // indexes past them yield null and are skipped.
                Arrays.fill(monthOption, false);

                for (int i = 0; i < monthOption.length; i++) {
                    View v2 = parent.getChildAt(i);
                    if (v2 != null) {
                        TextView monthTextView = (TextView) v2.findViewById(R.id.textViewCell);
                        monthTextView.setBackgroundColor(Color.WHITE);
                        monthTextView.setTextColor(Color.BLACK);
                    }
                }

                TextView monthTextView = (TextView) view.findViewById(R.id.textViewCell);
                monthTextView.setTextColor(Color.WHITE);
                monthTextView.setBackgroundColor(Color.parseColor(gc.customizationColor));

                // The adapter position is zero-based and monthListPosition is one-based, so
                // tapping the first row sets 1, last year's January.
                monthListPosition = position+1;
                mDrawer.animateClose();
                if (!mDrawer.isOpened())
                    mDrawer.animateOpen();

                // Shows the loader because the user picked the month. On success the task marks
                // monthOption for that month and rebuilds the list.
                refreshTransactions(true);
            }
        });
    }

    // ==========================================================
    // DIFTAR NOTIFICATIONS ACTION
    // ==========================================================
    public void addListenerOnToggleButton() {
        tb = (ToggleButton) findViewById(R.id.toggleButtonDiftarNotificatie);
        SharedPreferences stookPref = getSharedPreferences("httpcontent", Context.MODE_PRIVATE);
        String Notifi = stookPref.getString("diftar_notifi", "");
        // The toggle starts checked only when "diftar_notifi" is stored as "on";
        // DiftarToggleNotifications writes that value after a successful request.
        tb.setChecked(Notifi.equalsIgnoreCase("on"));
        tb.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View arg0) {
                Log.d("TB","inside listener");
				
				NotificationManagerCompat notificationManager = NotificationManagerCompat.from(thisActivity);
				// By the time onClick runs, the ToggleButton has already flipped. Each failed
				// check flips it back and shows why, checking in this order: system notifications
				// off, no mobile or wifi connection, then the web service test.
				if(!notificationManager.areNotificationsEnabled()){
					if(tb.isChecked()) {
						tb.setChecked(false);
					}else{
						tb.setChecked(true);
					}
					showToast(Translate.getTranslation(ctx,"ERROR_NOTIFICATIONS_NO_ENABLED_TITLE"), Translate.getTranslation(ctx,"ERROR_NOTIFICATIONS_NO_ENABLED_TEXT"));
				}else if(!checkInternetConnection()){
					if(tb.isChecked()) {
						tb.setChecked(false);
					}else{
						tb.setChecked(true);
					}
					showToast(Translate.getTranslation(ctx,"ERROR_NO_CONNECTION_TITLE"), Translate.getTranslation(ctx,"ERROR_NO_CONNECTION_TEXT"));
				}else if(!checkWebserviceConnectivity()){
					if(tb.isChecked()) {
						tb.setChecked(false);
					}else{
						tb.setChecked(true);
					}
					showToast(Translate.getTranslation(ctx,"ERROR_NO_CONNECTION_WEBSERVICE_TITLE"), Translate.getTranslation(ctx,"ERROR_NO_CONNECTION_WEBSERVICE_TEXT"));					
				}else {
					// Turning on registers at once with containerEvents 1. Turning off first asks
					// for confirmation, and cancelling checks the toggle again.
					if(tb.isChecked()) {
						
						DiftarToggleNotifications diftarToggleNotifications = new DiftarToggleNotifications(1);
						diftarToggleNotifications.afvaldata = GlobalClass.afvaldata;
						diftarToggleNotifications.execute();
						
					}else{
						
						AlertDialog.Builder builder1 = new AlertDialog.Builder(thisActivity);
						builder1.setCancelable(false)
						.setTitle(thisActivity.getApplicationContext().getString(R.string.ALERT))
						.setMessage(thisActivity.getApplicationContext().getString(R.string.NOTIF_OFF_WARNING_MSG))
						.setNegativeButton(thisActivity.getApplicationContext().getString(R.string.B_CANCEL),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int id) {
								dialog.cancel();
								tb.setChecked(true);
							}
						})
						.setPositiveButton(thisActivity.getApplicationContext().getString(R.string.B_CONFIRM),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int id) {
								dialog.cancel();
								DiftarToggleNotifications diftarToggleNotifications = new DiftarToggleNotifications(0);
								diftarToggleNotifications.afvaldata = GlobalClass.afvaldata;
								diftarToggleNotifications.execute();
							}
						});
						AlertDialog alert11 = builder1.create();
						alert11.show();
					}                
				}
            }
        });
    }

    // ==========================================================
    // MONTHS LIST
    // ==========================================================
    protected Integer getCurrentMonth() {
        // "M" gives the month without padding, 1 to 12. Adding 12 moves it into this year's half
        // of the list, so 3 becomes 15.
        String Month = new SimpleDateFormat("M").format(new Date());
        Integer current = Integer.parseInt(Month);
        Integer currentMonth = current + 12;
        return currentMonth;
    }

    protected void loadMonths() {
        thisYear = new SimpleDateFormat("yyyy").format(new Date());
        int currentMonth = getCurrentMonth();
        Arrays.fill(monthOption, false);
        // Last year's labels end with a space and the previous year; this year's labels have no
        // year.
        String last = " " + ((Integer)(Integer.valueOf(thisYear)-1)).toString();
        monthList.add(Translate.getTranslation(this,"JANUARY") + last);
        monthList.add(Translate.getTranslation(this,"FEBRUARY") + last);
        monthList.add(Translate.getTranslation(this,"MARCH") + last);
        monthList.add(Translate.getTranslation(this,"APRIL") + last);
        monthList.add(Translate.getTranslation(this,"MAY") + last);
        monthList.add(Translate.getTranslation(this,"JUNE") + last);
        monthList.add(Translate.getTranslation(this,"JULY") + last);
        monthList.add(Translate.getTranslation(this,"AUGUST") + last);
        monthList.add(Translate.getTranslation(this,"SEPTEMBER") + last);
        monthList.add(Translate.getTranslation(this,"OCTOBER") + last);
        monthList.add(Translate.getTranslation(this,"NOVEMBER") + last);
        monthList.add(Translate.getTranslation(this,"DECEMBER") + last);
        monthList.add(Translate.getTranslation(this,"JANUARY"));
        monthList.add(Translate.getTranslation(this,"FEBRUARY"));
        monthList.add(Translate.getTranslation(this,"MARCH"));
        monthList.add(Translate.getTranslation(this,"APRIL"));
        monthList.add(Translate.getTranslation(this,"MAY"));
        monthList.add(Translate.getTranslation(this,"JUNE"));
        monthList.add(Translate.getTranslation(this,"JULY"));
        monthList.add(Translate.getTranslation(this,"AUGUST"));
        monthList.add(Translate.getTranslation(this,"SEPTEMBER"));
        monthList.add(Translate.getTranslation(this,"OCTOBER"));
        monthList.add(Translate.getTranslation(this,"NOVEMBER"));
        monthList.add(Translate.getTranslation(this,"DECEMBER"));

        // Keeps entries 0 to currentMonth - 1. In March (15) indices 23 down to 15 are removed,
        // leaving last year's 12 months plus January to March; in December (24) nothing is
        // removed.
        if (currentMonth < monthList.size()) {
        	for (int i = 23; i >= currentMonth; i--)
        		monthList.remove(i);
        }


        listMonthsAdapter listMonthsAdapter = new listMonthsAdapter(this, R.layout.cell_diftar_row, monthList);
        listMonth = (ListView) findViewById(R.id.listView2);
        listMonth.setAdapter(listMonthsAdapter);
        addListenerOnListbox(listMonth);

    }

    /**
     * Month row adapter. The row flagged in monthOption gets white text on the customization
     * color; every other row gets a white background.
     */
    private class listMonthsAdapter extends ArrayAdapter<String> {

        private ArrayList<String> months;

        public listMonthsAdapter(Context context, int textViewResourceId, ArrayList<String> months) {
            super(context, textViewResourceId, months);

            this.months = months;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;

            // Inflates cell_maandoverzicht only when no recycled view is offered. For recycled
            // rows, the text, font, colors and background are all set again below.
            if (v == null) {
                LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(R.layout.cell_maandoverzicht, null);

            }

            String mtRow = months.get(position);
            if (mtRow != null) {
                TextView wdesc = (TextView) v.findViewById(R.id.textViewCell);
                wdesc.setText(months.get(position));
                wdesc.setTextColor(gc.customBlackColors.getColorList());
                parser.setLayoutFont(gc.fontBold, wdesc);
                if (monthOption[position]) {
                    wdesc.setTextColor(Color.WHITE);
                    wdesc.setBackgroundColor(Color.parseColor(gc.customizationColor));
                }
                else
                    wdesc.setBackgroundColor(Color.WHITE);
            }

            return v;
        }

    }

    /**
     * Returns to the login block and drops the stored login from gc.jo and the preferences.
     */
    public void resetDiftar(){

        // DISABLE TRANSTCTIONS LAYOUT BECAUSE WE CLEARED THE ACCESSCODE
        toggleTransactionsView(true, "");
        // Read before the replacement, so the new empty Diftar keeps the login screen's secondary
        // button setting.
        String secondary_login_button = gc.jo.getData().getInfo().getDiftar().getSecondary_login_button();

        // replace the stored Diftar data, keeping only the secondary login button
        gc.jo.getData().getInfo().setDiftar(new Diftar());
        gc.jo.getData().getInfo().getDiftar().setSecondary_login_button(secondary_login_button);

        SharedPreferences.Editor editor = getSharedPreferences("httpcontent", Context.MODE_PRIVATE).edit();
        // The whole gc.jo is written back as JSON under "jsonobject", so the emptied login state
        // is also in the preferences.
        editor.putString( "jsonobject", new Gson().toJson(gc.jo) );
        editor.commit();

        WebViewClearCache.clearCache();
        myWebView.loadUrl("about:blank");
        // Resets the date buttons and the stored range, so a later login starts without a range.
        datePickerFrom.setText(Translate.getTranslation(PhoneDiftar.this, "DIFTAR_FROM"));
        datePickerTo.setText(Translate.getTranslation(PhoneDiftar.this, "DIFTAR_TO"));
        dateFrom = "";
        dateTo = "";
    }


    /**
     * Fetches the transactions between startDate and endDate for the logged-in account. On success
     * it stores them in gc.jo and redraws the current overview.
     */
    public class DiftarGetTransactions extends AsyncTask<String, String, String> {

        private String params = "";
        private String uri = Translate.getTranslation(ctx, "globalnew");
        DiftarLoginResponseClass response;
        String startDate;
        String endDate;
        Integer month;
        Integer year;
        Afvaldata afvaldata;
        boolean showLoader = true;

        /**
         * Any failure, whether a network error, an HTTP status that BasicResponseHandler rejects,
         * or unparsable JSON, becomes a "NOK" response carrying the exception message.
         */
        private void Request(String request) {

            try {
                HttpClient httpClient = new DefaultHttpClient();
                HttpGet request2 = new HttpGet(uri + "&" + request);
                ResponseHandler<String> responseHandler = new BasicResponseHandler();
                String body = httpClient.execute(request2, responseHandler);

                Gson gson = new Gson();
                response = gson.fromJson(body, DiftarLoginResponseClass.class);
            } catch (Exception e) {
                response = new DiftarLoginResponseClass();
                response.setResponse("NOK");
                response.setMessage(e.getMessage());
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // onPreExecute already runs on the UI thread, so runOnUiThread runs the loader at once
            // and pd is set before doInBackground starts.
            if(showLoader){
                thisActivity.runOnUiThread(showDialogLoader);
            }
        }

        @Override
        protected String doInBackground(String... aurl) {

            String accesscode = gc.jo.getData().getInfo().getDiftar().getAccess_code();

            try {
                // Encoded the same way as in performSummaryWebview; if encoding fails, the
                // unencoded code is sent.
                String encodedAccessCode = URLEncoder.encode(gc.jo.getData().getInfo().getDiftar().getAccess_code(), "UTF-8");
                accesscode = encodedAccessCode;
            } catch (IOException e) {
                Log.d("DIFTAR", "Access code could not be URL encoded");
            }

            // Only the access code is URL-encoded; the other values are appended as they are, and
            // afvaldata adds its own part through getURI().
            params = "method=diftargettransactions&" + afvaldata.getURI() +
                    "&customerID=" + gc.jo.getData().getInfo().getCustomerID() +
                    "&afvalDataId=" + gc.jo.getData().getInfo().getAfvalDataId() +
                    "&subjectnummer=" + gc.jo.getData().getInfo().getDiftar().getSubjectnummer() +
                    "&diftar_overview_type=" + gc.jo.getData().getInfo().getDiftar().getDiftar_overview_type() +
                    "&startDate=" + startDate +
                    "&isApp=1&endDate=" + endDate +
                    "&access_code=" + accesscode;

            Request(params);

            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if(showLoader){
                // Dismissed only when this task showed the loader itself.
                pd.dismiss();
            }
            try {
                if (response.getResponse().equalsIgnoreCase("OK")) {
                    // STORE THE RETRIEVED TRANSACTIONS
                    gc.jo.getData().getInfo().getDiftar().setData(response.getData());
                    Log.d("DIFTAR", "DiftarGetTransactions - onPostExecute OK");

                    if(gc.jo.getData().getInfo().getDiftar().getDiftar_overview_type().equalsIgnoreCase("SUMMARY")){
                        loadSummaryTransactions();
                    }else{
                        // Passes the position the user chose, so the title and highlight match the
                        // fetched month.
                        loadIndividualTransactions(monthListPosition, month);
                    }
                }  else {
                    // A non-OK reply shows the server's message. Any exception, such as a null
                    // response, shows the exception message instead.
                    ShowAsyncAlert(response.getMessage());
                }
            } catch (Exception e) {
                ShowAsyncAlert(e.getMessage());
            }
        }
    }

    /**
     * Sends the typed access code to the service. On a successful login it stores the login data
     * in gc.jo and the preferences, then loads the overview for the current month position.
     */
    public class DiftarLoginClass  extends AsyncTask<String, String, String> {

        private String params = "";
        private String uri = Translate.getTranslation(ctx, "globalnew");
        DiftarLoginResponseClass response;
        String access_code;
		Afvaldata afvaldata;

        private void Request(String request) {
        	
        	try {
         	   HttpClient httpClient = new DefaultHttpClient();
         	   HttpGet request2 = new HttpGet(uri+"&"+request);
         	   ResponseHandler<String> responseHandler = new BasicResponseHandler();
         	   String body = httpClient.execute(request2, responseHandler);
         	   
         	   Gson gson = new Gson();
         	   response = gson.fromJson(body, DiftarLoginResponseClass.class);
        	} catch (Exception e) {
        	   response = new DiftarLoginResponseClass();
        	   response.setResponse("NOK");
    	   	   response.setMessage(e.getMessage());
        	}
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            thisActivity.runOnUiThread(showDialogLoader);
        }

        @Override
        protected String doInBackground(String... aurl) {
            String accesscode = this.access_code;

            try {
                String encodedAccessCode = URLEncoder.encode(accesscode, "UTF-8");
                accesscode = encodedAccessCode;
            } catch (IOException e) {
                Log.d("DIFTAR", "Access code could not be URL encoded");
            }
            
            params = "method=diftarlogin&" + afvaldata.getURI() +
                     "&customerID=" + gc.jo.getData().getInfo().getCustomerID() +
                     "&afvalDataId=" + gc.jo.getData().getInfo().getAfvalDataId() +
                     "&access_code=" + accesscode;

            Request(params);

            return null;
        }
        
        @Override
        protected void onPostExecute(String result) {
           super.onPostExecute(result);
           // pd may be null or already dismissed, so it is dismissed only while showing.
           if (pd != null && pd.isShowing())
               pd.dismiss();

            try {
                // Success needs both a response of "OK" and a login of "true"; any other
                // combination shows the server's message.
                if (response.getResponse().equalsIgnoreCase("OK") && response.getLogin().equalsIgnoreCase("true")) {

                    // THE LOGIN WAS SUCCESSFUL, STORE THE LOGIN DATA
                    gc.jo.getData().getInfo().getDiftar().setLogin(response.getLogin());
                    // The code is stored as typed, not URL-encoded; later requests encode it
                    // again.
                    gc.jo.getData().getInfo().getDiftar().setAccess_code(this.access_code);
                    gc.jo.getData().getInfo().getDiftar().setSubjectnummer(response.getSubjectnummer());
                    gc.jo.getData().getInfo().getDiftar().setDiftar_overview_type(response.getDiftar_overview_type());
                    SharedPreferences.Editor editor = getSharedPreferences("httpcontent", Context.MODE_PRIVATE).edit();
                    editor.putString( "jsonobject", new Gson().toJson(gc.jo) );
                    editor.commit();

                    Log.d("DIFTAR", "LOGIN OK");
                    // Fetches the month at monthListPosition. For a SUMMARY account, that task's
                    // onPostExecute then shows the summary block.
                    refreshTransactions(false);
                    topMenuDiftarLogout.setVisible(true);
                }  else {
                    ShowAsyncAlert(response.getMessage());
                }
            } catch (Exception e) {
				ShowAsyncAlert(e.getMessage());
				
            }
        }
    }

    /**
     * Registers or unregisters container notifications for this device's regId, sending
     * containerEvents 1 for on and 0 for off. On success it stores the state as "diftar_notifi".
     */
    public class DiftarToggleNotifications  extends AsyncTask<String, String, String> {

    	private int containerEvents;
    	
        private String params = "";
        private String uri = Translate.getTranslation(ctx, "globalnew");
        RequestResponseClass response;
		Afvaldata afvaldata;
   	
    	public DiftarToggleNotifications(int containerEvents) {
    		this.containerEvents = containerEvents;
    	}
    	
        private void Request(String request) {
        	
        	try {
         	   HttpClient httpClient = new DefaultHttpClient();
         	   HttpGet request2 = new HttpGet(uri+"&"+request);
         	   ResponseHandler<String> responseHandler = new BasicResponseHandler();
         	   String body = httpClient.execute(request2, responseHandler);
         	   
         	   Gson gson = new Gson();
         	   response = gson.fromJson(body, RequestResponseClass.class);
        	} catch (Exception e) {
        	   response = new RequestResponseClass();
        	   response.setResponse("NOK");
    	   	   response.setMessage(e.getMessage());
        	}
        }

        
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            thisActivity.runOnUiThread(showDialogLoader);
        }

        @Override
        protected String doInBackground(String... aurl) {
            params = "method=registerContainerEvents&" + afvaldata.getURI() +
                     "&regId=" + settings.getString("regId", "") +
                     "&containerEvents=" + containerEvents;
            Request(params);
            return null;
        }
        
        @Override
        protected void onPostExecute(String result) {
           super.onPostExecute(result);
           if (pd != null && pd.isShowing())
               pd.dismiss();
    			
            try {
               if (response.getResponse().equalsIgnoreCase("NOK")) {
            	  ShowAsyncAlert(response.getMessage());
               }  else {
	           	  SharedPreferences.Editor editor = getSharedPreferences("httpcontent", Context.MODE_PRIVATE).edit();
	           	  // Only a reply other than "NOK" updates the stored state; apply writes it
	           	  // asynchronously.
	           	  editor.putString( "diftar_notifi", this.containerEvents == 1 ? "on" : "off" );
	           	  editor.apply();
               }
            } catch (Exception e) {
            	ShowAsyncAlert(e.getMessage());
            }
        }
    }

	public class DiftarUpdateAccessCode extends AsyncTask<String, String, String> {

		/**
		 * Evaluated when the task is constructed, so it reflects the stored setting at click time.
		 */
		private String request_type=gc.jo.getData().getInfo().getDiftar().getSecondary_login_button();
		private String params = "";
		private String uri = Translate.getTranslation(ctx, "globalnew");
		DiftarLoginResponseClass response;
		Afvaldata afvaldata;

		private void Request(String request) {

			try {
				HttpClient httpClient = new DefaultHttpClient();
				HttpGet request2 = new HttpGet(uri + "&" + request);
				ResponseHandler<String> responseHandler = new BasicResponseHandler();
				String body = httpClient.execute(request2, responseHandler);

				Gson gson = new Gson();
				response = gson.fromJson(body, DiftarLoginResponseClass.class);
			} catch (Exception e) {
				response = new DiftarLoginResponseClass();
				response.setResponse("NOK");
				response.setMessage(e.getMessage());
			}

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			thisActivity.runOnUiThread(showDialogLoader);
		}

		@Override
		protected String doInBackground(String... aurl) {
			params = "method=diftarrequestaccesscode&" + afvaldata.getURI() +
					"&customerID=" + gc.jo.getData().getInfo().getCustomerID() +
					"&afvalDataId=" + gc.jo.getData().getInfo().getAfvalDataId() +
					"&request_type=" + request_type;
			Request(params);

			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (pd != null && pd.isShowing())
				pd.dismiss();

			try {
				// Both outcomes show the server's message; only an exception shows the exception
				// text instead.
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
     * Transaction row adapter. Each row shows the formatted date, the time and weight, the waste
     * type name, and its icon.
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

            if (v == null) {
                LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(R.layout.cell_diftar_row, null);

            }

            DiftarRow transaction = transactionList.get(position);
            String dateValueString = getDatumasString ( transaction.getEmptying_date() );
            Log.d("DIFTAR", transaction.getEmptying_date() + " " + dateValueString);

            if (transaction != null) {
                TextView upperText = (TextView) v.findViewById(R.id.toptext);
                TextView bottomText = (TextView) v.findViewById(R.id.bottomtext);
                TextView upperRightText = (TextView) v.findViewById(R.id.toprighttext);
                ImageView iconImageView = (ImageView) v.findViewById(R.id.icon);

                parser.setLayoutFont(gc.fontBold, upperText);
                parser.setLayoutFont(gc.fontNormal, bottomText);

                // getDatumasString lower-cases its result; it is upper-cased here for the row
                // title.
                upperText.setText(dateValueString.toUpperCase());
                upperRightText.setText(transaction.getEmptying_time() + "\n" + transaction.getWeight_KG());
                bottomText.setText("" + transaction.getWastetype_icon());

				// Icons are looked up as "<type>_60.png" under iconsPath, then under
				// iconsPathDefault, then as a bundled drawable "<type>_60". A type "PAPER" looks
				// for "paper_60.png".
				Bitmap bitmap = BitmapFactory.decodeFile(iconsPath + transaction.getWastetype_icon().toString().toLowerCase() + "_60.png");
				Bitmap bitmapdefault = BitmapFactory.decodeFile(iconsPathDefault + transaction.getWastetype_icon().toString().toLowerCase() + "_60.png");
				if (bitmap != null)
					iconImageView.setImageBitmap(bitmap);
				else if (bitmapdefault != null)
					iconImageView.setImageBitmap(bitmapdefault);
				else
					iconImageView.setImageResource(getResources().getIdentifier(transaction.getWastetype_icon().toString().toLowerCase() + "_60",	"drawable", "nl.selvira.afvalwijzer"));


            }

            return v;
        }

    }

	    public boolean checkCon(Context context) {
	      ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
	      NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
	      // True whenever getActiveNetworkInfo returns a network, whatever its state.
	      boolean Check = (activeNetwork != null);
	      return Check;
	    }

	    // ----------------------------------------------------------------------
	    // BACK BUTTON FUNCTIONALITY
	    // ----------------------------------------------------------------------

	 // Return to the waste overview
	   @Override
	   public void onBackPressed()  {
	    	    	// Back always goes to PhoneTabUwAfval, clearing the activities above it,
	    	    	// instead of returning to the previous screen.
	    	    	Intent i = new Intent(thisActivity, PhoneTabUwAfval.class);
	    	        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	    	        thisActivity.startActivity(i);
	    	        thisActivity.finish();
	    	        runAnimation();
					
					
	   }
	    
	    
	    public boolean checkInternetConnection() {

			try {
				ConnectivityManager conManager = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo mobileInfo = conManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
				NetworkInfo wifiInfo = conManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
				// Only mobile and wifi count as connected; any exception reads as offline.
				return ( (mobileInfo != null && mobileInfo.getState() == NetworkInfo.State.CONNECTED) ||
						(wifiInfo != null && wifiInfo.getState() == NetworkInfo.State.CONNECTED) );
			}
			catch (Exception e) {}
		return false;
	}
	
	
	
	public boolean checkWebserviceConnectivity() {

		boolean connected = false;
		try {
			HttpClient httpClient = new DefaultHttpClient();
			// Sends a GET to the URL stored under the "globaltest" translation key. Only a body of
			// "YES", in any case, counts as reachable, and any exception returns false.
			HttpGet request = new HttpGet(Translate.getTranslation(ctx,"globaltest"));
			ResponseHandler<String> responseHandler = new BasicResponseHandler();
			String result = httpClient.execute(request, responseHandler);
			
			if (!result.isEmpty() && result.equalsIgnoreCase("YES"))
				connected = true;
		}
		catch (Exception e) {
			}

		return connected;
	}
	
	
	/**
	 * Shows a short custom toast at the top that spans the width, using the same message layout as
	 * updateTask.
	 */
	public void showToast(String title, String message) {
		LayoutInflater inflater = getLayoutInflater(); 
		View layout = inflater.inflate(R.layout.message, (ViewGroup)findViewById(R.id.toast_layout)); 
		TextView _title = (TextView) layout.findViewById(R.id.title_message);
		_title.setText(title);
		TextView _text = (TextView) layout.findViewById(R.id.text_message);
		_text.setText(message);
		
		Toast toast = new Toast(ctx);
		toast.setGravity(Gravity.FILL_HORIZONTAL|Gravity.TOP, 0, 0);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setView(layout);
		toast.show();
	  
	}

}
