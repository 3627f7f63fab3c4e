/*
 * Shows the user's balances transactions, and offers an access-code login when no balances login
 * is stored. onCreate builds the navigation drawer and the two filter spinners, then either
 * fetches transactions for the selected year or shows the login block. DiftarLoginClass,
 * DiftarUpdateAccessCode and BalancesGetTransactions send HTTP GET requests off the UI thread and
 * apply their results in onPostExecute. The login and the fetched data live in the shared object
 * gc.jo, which is written to the "httpcontent" preferences as JSON after a login or logout and is
 * read by loadIndividualTransactions whenever the waste-type filter changes. Lifecycle callbacks
 * keep foreground and killedbyAndroid flags in the same preferences, and onStart runs updateTask
 * to compare server cache versions unless the intent flags a language change.
 */
package nl.selvira.afvalwijzer;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.internal.StringMap;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import nl.selvira.afvalwijzer.widget.MultiDirectionSlidingDrawer;

import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;

public class PhoneBalances extends AppCompatActivity {
	
	/* Activity */
	Handler mHandler;
	/**
	 * Application context set in onCreate; the tasks' field initializers read it for translations,
	 * so a task must be created only after onCreate has run.
	 */
	private Context ctx;
	/**
	 * Progress dialog created by showDialogLoader and dismissed by the task that finishes; it
	 * always refers to the dialog shown most recently.
	 */
	ProgressDialog pd;
	/**
	 * Alias of the activity that anonymous listeners and the inner tasks use instead of
	 * PhoneBalances.this.
	 */
	Activity thisActivity = this;
	private SharedPreferences settings;
	private GlobalClass gc;
	MenuItem topMenuDiftarLogout;
	/**
	 * Read from the starting intent in onStart; while true, the version check in updateTask is
	 * skipped. When the intent has no extras the field keeps its previous value.
	 */
	boolean changingLanguage = false;
	
	/* DATA */
	Boolean updating = false;
	/**
	 * Raw version JSON with newlines removed, or "" when the server returned nothing; its length
	 * gates whether the parsed versions are saved.
	 */
	String versionServerString;
	String afvalDate, contentDate, iconsDate;
	/**
	 * "0"/"1" markers for which part of the cache changed; updateTask resets all three to "0" on
	 * each valid version check before comparing.
	 */
	String afvaldata = "0", content = "0", icons = "0";
	/**
	 * Directory prefixes read from preferences; icon and background file names are appended to
	 * them directly.
	 */
	private String iconsPath, iconsPathDefault;
	
	/* UI */
	List<DrawerItem> dataList;
	MultiDirectionSlidingDrawer drawer;
	CustomDrawerAdapter adapter;
	/**
	 * selectedYear is sent with each transaction request; selectedWastetype picks which cached
	 * list loadIndividualTransactions shows.
	 */
	String selectedYear, selectedWastetype;
	private Spinner spYears, spWastetypes;
	/**
	 * Each flag swallows the first selection callback its spinner delivers while the transactions
	 * view is shown, so only later user choices trigger a reload.
	 */
	private Boolean spYearsInit = false, spWastetypesInit = false;
	private Translate tl;
	
	private DrawerLayout mDrawerLayout;
	/**
	 * View key names parsed from the "menuNames" preference; the entry at index i is drawer
	 * position i + 1, since position 0 is the address header.
	 */
	ArrayList<String> menuItems;
	/**
	 * Same object as gc.jo, taken in onCreate; the drawer logout entry reads the municipality name
	 * from it.
	 */
	JsonObject jo;
	ListView mDrawerList;
	private CharSequence mDrawerTitle;
	private CharSequence mTitle;
	private ActionBarDrawerToggle mDrawerToggle;
	AfvalParser parser;
	
	/**
	 * View type from the last successful fetch. "INDIVIDUAL" switches rows to date, time and
	 * weight and enables the visit counter; any other value shows summary rows. It stays null
	 * until a fetch succeeds.
	 */
	private String balancesOverveiwType;
	/**
	 * True while the login block is shown; both spinner listeners ignore selections during that
	 * time.
	 */
	boolean showLogin;
	
	/**
	 * Builds a new non-cancelable indeterminate dialog on each run. Tasks post it from
	 * onPreExecute, which already runs on the UI thread, so runOnUiThread executes it at once and
	 * pd is set before onPostExecute dismisses it.
	 */
	private Runnable showDialogLoader = new Runnable() {
		@Override
		public void run() {
			pd = new ProgressDialog(PhoneBalances.this, R.style.Theme_CustomProgressDialog);
			pd.setMessage(Translate.getTranslation(PhoneBalances.this, "data"));
			pd.setIndeterminate(true);
			pd.setCancelable(false);
			pd.show();
		}
	};
	
	/**
	 * Constant names must match the strings stored in "menuNames" exactly, case included, because
	 * selectItem and toLangKey resolve them with valueOf, which throws IllegalArgumentException
	 * for an unknown name.
	 */
	private enum ViewNames {
		WASTE, maandoverzicht, scheidingsinfo, afvalabc, lastmessages, uwgemeente, afvalshop, mededelingen, tips, diftar, balances, stookwijzer, stookalert, takepicture, locations, meerweten, settings, logout, close
	}
	
	/**
	 * Posts the alert to the UI thread, so task code can call this from any thread; the dialog
	 * title is fixed to "AfvalWijzer".
	 */
	protected void ShowAsyncAlert(final String Message) {
		thisActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				AlertDialogManager.showAlertDialog(thisActivity, "AfvalWijzer", Message, false);
			}
		});
	}
	
	/**
	 * Fills the transaction list from the balances data cached in gc.jo without any network call.
	 * The restafval list is chosen when the selected label equals the translated RESTAFVAL_L,
	 * ignoring case; any other label shows the milieustraat list.
	 */
	public void loadIndividualTransactions(String selectedYear, String selectedWastetype)
	{
		ArrayList<BalancesRow> transactionList = new ArrayList<>();
		boolean hasData = (gc.jo.getData().getInfo().getBalances().getData() != null && gc.jo.getData().getInfo().getBalances().getData().getInfo() != null);
		
		if (hasData) {
			if (selectedWastetype.equalsIgnoreCase(Translate.getTranslation(ctx, "RESTAFVAL_L")))
				transactionList = gc.jo.getData().getInfo().getBalances().getData().getInfo().getRestafval();
			else
				transactionList = gc.jo.getData().getInfo().getBalances().getData().getInfo().getMilieustraat();
		}
		
		// Null and missing lists become an empty list, so the size, the adapter and the height
		// calculation below all work on zero rows.
		if (transactionList == null || transactionList.isEmpty()) {
			transactionList = new ArrayList<>();
		}
		
		//BALANCES VISIT COUNTER (SHOWED ONLY FOR "INDIVIDUAL" VIEW_TYPE)
		int num_visits = transactionList.size();
		// The counter is hidden first so that a count from an earlier view does not remain after
		// switching to an empty list or to summary rows.
		LinearLayout balancesCounterLayout = (LinearLayout) findViewById(R.id.balancescounter_linearLayout);
		balancesCounterLayout.setVisibility(View.GONE);
		// The count is shown only for the INDIVIDUAL view type with at least one visit; a null
		// view type fails this test without throwing.
		if ("INDIVIDUAL".equalsIgnoreCase(balancesOverveiwType) && num_visits > 0)
		{
			TextView txtViewNumVisits = (TextView) findViewById(R.id.textViewBalancesCounter);
			txtViewNumVisits.setText(Translate.getTranslation(this, "BALANCES_NUM_VISITS") + num_visits);
			
			balancesCounterLayout.setVisibility(View.VISIBLE);
		}
		
		DiftarAdapter adapter = new DiftarAdapter(this, R.layout.cell_balances_row, transactionList);
		ListView lv = (ListView) findViewById(R.id.transaction_list);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(null);
		// Height is 58 per row passed through intToDip, so the list is tall enough to show every
		// row at once; for example, 4 rows give intToDip(232) and an empty list gives height 0.
		LinearLayout.LayoutParams LayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				AfvalParser.intToDip(PhoneBalances.this, (int) (58*transactionList.size()))
		);
		LayoutParams.setMargins(AfvalParser.intToDip(PhoneBalances.this, 10), AfvalParser.intToDip(PhoneBalances.this, 10), AfvalParser.intToDip(PhoneBalances.this, 10), AfvalParser.intToDip(PhoneBalances.this, 10));
		lv.setLayoutParams(LayoutParams);
		// Leaving login mode also makes the filters, the logout item and the balances text
		// visible.
		toggleTransactionsView(false);
	}
	
	/**
	 * Only switches out of login mode; the list content and the cached data stay unchanged.
	 */
	public void loadSummaryTransactions() {
		toggleTransactionsView(false);
	}
	
	/**
	 * With login true, shows the access-code block and hides the transactions, the filters and the
	 * logout item; with false, does the reverse and redisplays the balances text. showLogin
	 * mirrors the mode for the spinner listeners.
	 */
	private  void toggleTransactionsView(boolean login) {
		LinearLayout loginBlock = (LinearLayout) findViewById(R.id.diftar_login_block);
		RelativeLayout transactionsBlock = (RelativeLayout) findViewById(R.id.transactions_relativeLayout);
		LinearLayout spinnersBlock = (LinearLayout) findViewById(R.id.balances_filters_block);
		
		if (login) {
			showLogin = true;
			loginBlock.setVisibility(View.VISIBLE);
			transactionsBlock.setVisibility(View.GONE);
			spinnersBlock.setVisibility(View.GONE);
			if (topMenuDiftarLogout != null)
				topMenuDiftarLogout.setVisible(false);
		}
		else {
			showLogin = false;
			loginBlock.setVisibility(View.GONE);
			transactionsBlock.setVisibility(View.VISIBLE);
			spinnersBlock.setVisibility(View.VISIBLE);
			topMenuDiftarLogout.setVisible(true);
			showBalancesText();
		}
	}
	
	/**
	 * Turns a "dd-MM-yyyy" string into translated "weekday day month year" text in lowercase. For
	 * example, a Tuesday on the 7th of the fourth month gives the TUESDAY translation, then 7, the
	 * APRIL translation and the year. Unparseable input leaves the value "NOK", which is returned
	 * as "nok".
	 */
	public String getDatumasString(String datum) {
		SimpleDateFormat dft = new SimpleDateFormat("dd-MM-yyyy");
		String datumString = "NOK";
		try {
			Date x = dft.parse(datum);
			Calendar cal = new GregorianCalendar();
			Calendar rightnow = Calendar.getInstance();
			cal.setTime(x);
			// Holds the current day of the month, which is compared with the parsed day together
			// with the year and month below.
			int Today = rightnow.get(Calendar.DATE);
			int dag = cal.get(Calendar.DAY_OF_WEEK);
			int date = cal.get(Calendar.DAY_OF_MONTH);
			
			String result = "";
			
			// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, which is why Monday is 2 and
			// Sunday is tested last against 1.
			if (dag == 2) {
				result += Translate.getTranslation(this, "MONDAY") + " ";
			}
			if (dag == 3) {
				result += Translate.getTranslation(this, "TUESDAY") + " ";
			}
			if (dag == 4) {
				result += Translate.getTranslation(this, "WEDNESDAY") + " ";
			}
			if (dag == 5) {
				result += Translate.getTranslation(this, "THURSDAY") + " ";
			}
			if (dag == 6) {
				result += Translate.getTranslation(this, "FRIDAY") + " ";
			}
			if (dag == 7) {
				result += Translate.getTranslation(this, "SATURDAY") + " ";
			}
			if (dag == 1) {
				result += Translate.getTranslation(this, "SUNDAY") + " ";
			}
			
			// "Today" replaces the weekday name
			if (cal.get(Calendar.YEAR) == rightnow.get(Calendar.YEAR) && cal.get(Calendar.MONTH) == rightnow.get(Calendar.MONTH) && Today == date) {
				result = Translate.getTranslation(this, "TODAY") + " ";
			}
			
			result += cal.get(Calendar.DAY_OF_MONTH) + " ";
			// Calendar.MONTH is zero-based, from 0 for January to 11 for December.
			if (cal.get(Calendar.MONTH) == 0) {
				result += Translate.getTranslation(this, "JANUARY");
			}
			if (cal.get(Calendar.MONTH) == 1) {
				result += Translate.getTranslation(this, "FEBRUARY");
			}
			if (cal.get(Calendar.MONTH) == 2) {
				result += Translate.getTranslation(this, "MARCH");
			}
			if (cal.get(Calendar.MONTH) == 3) {
				result += Translate.getTranslation(this, "APRIL");
			}
			if (cal.get(Calendar.MONTH) == 4) {
				result += Translate.getTranslation(this, "MAY");
			}
			if (cal.get(Calendar.MONTH) == 5) {
				result += Translate.getTranslation(this, "JUNE");
			}
			if (cal.get(Calendar.MONTH) == 6) {
				result += Translate.getTranslation(this, "JULY");
			}
			if (cal.get(Calendar.MONTH) == 7) {
				result += Translate.getTranslation(this, "AUGUST");
			}
			if (cal.get(Calendar.MONTH) == 8) {
				result += Translate.getTranslation(this, "SEPTEMBER");
			}
			if (cal.get(Calendar.MONTH) == 9) {
				result += Translate.getTranslation(this, "OCTOBER");
			}
			if (cal.get(Calendar.MONTH) == 10) {
				result += Translate.getTranslation(this, "NOVEMBER");
			}
			if (cal.get(Calendar.MONTH) == 11) {
				result += Translate.getTranslation(this, "DECEMBER");
			}
			datumString = result + " " + cal.get(Calendar.YEAR);
		} catch (Exception e) {
		}
		
		// Result is lowercase; DiftarAdapter uppercases it again for display.
		return datumString.toLowerCase();
	}
	
	/**
	 * Sends selectedYear to the server, so this must run after initYearsSpinner has set it; a null
	 * year would be sent as the text "null". The argument only controls whether the loader dialog
	 * appears.
	 */
	public void refreshTransactions(boolean pd) {
		BalancesGetTransactions diftar = new BalancesGetTransactions();
		diftar.showLoader = pd;
		diftar.year = selectedYear;
		diftar.afvaldata = GlobalClass.afvaldata;
		diftar.execute();
	}
	
	/**
	 * Uses the stored comma-separated year_list when it is non-empty and otherwise uses the
	 * current year and the two before it. split does not trim, so a list with spaces after the
	 * commas keeps those spaces in the labels. selectedYear becomes the first entry because a new
	 * adapter starts at position 0.
	 */
	private void initYearsSpinner() {
		Integer year = Calendar.getInstance().get(Calendar.YEAR);
		String[] defaultYears = {String.valueOf(year), String.valueOf(year-1),String.valueOf(year-2) };
		
		// "Years" Spinner
		String yearsStr = gc.jo.getData().getInfo().getBalances().getYear_list();
		String[] years = defaultYears;
		if (yearsStr != null && !yearsStr.isEmpty()) {
			years = yearsStr.split(",");
		}
		
		MySpinnerAdapter adapterYears = new MySpinnerAdapter(PhoneBalances.this, R.layout.spinnercustomtextview, years);
		adapterYears.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spYears.setAdapter(adapterYears);
		selectedYear = spYears.getSelectedItem().toString();
	}
	
	/* Utility */
	private void runAnimation() {
		overridePendingTransition(R.anim.no_anim, R.anim.no_anim);
	}
	
	/* UI*/
	private void screenCustomization() {
		// Prefixes are reread from preferences on every call, so later lookups by DiftarAdapter
		// use the current download folders.
		iconsPath = settings.getString("iconspath", "");
		iconsPathDefault = settings.getString("iconspathdefault", "");
		// Backgrounds are decoded once and cached on gc until gc.initialized is cleared;
		// updateTask clears it when content or icons changed. The lookup order is the downloaded
		// icons folder, then the default folder, then the bundled resource.
		if (gc == null || gc.initialized == null || !gc.initialized) {
			Bitmap background = GlobalClass.decodeSampledBitmapFromPath(iconsPath+"background_phone.png", 10, 10);
			
			if (background != null) {
				gc.background = new BitmapDrawable(background);
			}
			else {
				background = GlobalClass.decodeSampledBitmapFromPath(iconsPathDefault+"background_phone.png", 10, 10);
				if (background != null) {
					gc.background = new BitmapDrawable(background);
				} else {
					background = GlobalClass.decodeSampledBitmapFromResource(getResources(), R.drawable.background, 50, 50);
					if (background != null) {
						gc.background = new BitmapDrawable(background);
					}
				}
			}
			
			background = GlobalClass.decodeSampledBitmapFromResource(getResources(), R.drawable.scheiding_nav, 10, 10);
			if (background != null) {
				gc.galleryBg = new BitmapDrawable(background);
			}
			
			gc.initialized = true;
		}
		BitmapDrawable.createFromPath(iconsPath + "menu_more_info_on.jpg");
		
		/* LAYOUT */
		LinearLayout Background = (LinearLayout)findViewById(R.id.absoluteLayout000);
		// Applies gc.background, which stays cached on the application object between calls.
		Background.setBackgroundDrawable(gc.background);   
	}

	/* ACTION BAR */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menudiftar, menu);
		menu.getItem(0).setIcon(gc.abSettings);
		menu.findItem(R.id.action_faq).setTitle(Translate.getTranslation(this, "FAQ_WEB"));
		menu.findItem(R.id.menu_settings).setTitle(Translate.getTranslation(this, "B_SETTINGS_POPUP"));
		
		topMenuDiftarLogout = menu.findItem(R.id.menu_diftar_logout);
		topMenuDiftarLogout.setTitle(Translate.getTranslation(this, "BALANCES_LOGOUT"));
		boolean loggedIn = (gc.jo.getData().getInfo().getBalances() != null && gc.jo.getData().getInfo().getBalances().getLogin() != null && gc.jo.getData().getInfo().getBalances().getLogin().equalsIgnoreCase("true"));
		topMenuDiftarLogout.setVisible(loggedIn);
		
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The drawer toggle handles the home button first and returns true when it opened or
		// closed the drawer.
		if (mDrawerToggle.onOptionsItemSelected(item)) {
			return true;
		}	    
		// FAQ and settings finish this screen instead of stacking on it; logout clears the stored
		// balances login and stays on this screen.
		switch (item.getItemId()) {
			case R.id.action_faq: {
				Log.i("ActionBar", "faq");
				startActivity(new Intent(this, PhoneTabAfvalwijzer.class));
				finish();
				runAnimation();
				return true;
			}
		
			case R.id.menu_diftar_logout: {
				Log.i("ActionBar", "Diftar logout!");
				resetDiftar();
				return true;
			}
			case R.id.menu_settings: {
				Log.i("ActionBar", "Settings!");
				startActivity(new Intent(this, PhoneNotificaties.class));
				finish();
				runAnimation();
				return true;

			}

			default:
				return super.onOptionsItemSelected(item);
		}
	}
	
	/**
	 * Position 0 is the street and postcode header, so clicks on it are ignored.
	 */
	private class DrawerItemClickListener implements ListView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView parent, View view, int position, long id) {
			if (position != 0) {
				selectItem(position);
			}
		}
	}	
	
	/**
	 * Maps a drawer position to its menuItems entry: position p is entry p - 1, so position 3
	 * selects the third entry. If no entry matches, the name stays "" and valueOf throws.
	 */
	private void selectItem(int position) {
		ViewNames viewName = null;
		Integer i = 1;
		String selectedViewNameStr = "";
		for (String menuItem : menuItems) {
			if (i == position) {
				selectedViewNameStr = menuItem;
				break;
			}
			i++;
		}
		viewName = ViewNames.valueOf(ViewNames.class, selectedViewNameStr);
		switch (viewName) {
			case WASTE: {
				Intent intent = new Intent(this, PhoneTabUwAfval.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				
				finish();
				runAnimation();
				break;
			}
	
			case maandoverzicht: {
				Intent intent = new Intent(this, PhoneMaandoverzicht.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				
				finish();
				runAnimation();
				break;
			}
			
			case diftar: {
				Intent intent = new Intent(this, PhoneDiftar.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				
				finish();
				runAnimation();
				break;
			}
	
			// Opens a fresh PhoneBalances and finishes this one, so the screen reloads from the
			// stored state.
			case balances: {
				Intent intent = new Intent(this, PhoneBalances.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				
				finish();
				runAnimation();
				break;
			}
	
			case stookwijzer:
			case stookalert: {
				Intent intent = new Intent(this, viewName == ViewNames.stookwijzer ? PhoneStookwijzer.class : PhoneStookalert.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
				runAnimation();
				break;
			}

			case afvalabc: {
				Intent intent = new Intent(this, AfvalAbcView.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				
				finish();
				runAnimation();
				break;
			}
	
			case afvalshop: {
				Intent intent = new Intent(this, PhoneAfvalShop.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				
				finish();
				runAnimation();
				break;
			}
	
			case lastmessages: {
				Intent intent = new Intent(this, PhoneLastMessages.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				
				finish();
				runAnimation();
				break;
			}
	
			case scheidingsinfo: {
				Intent intent = new Intent(this, PhoneScheidingsinfo.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				
				finish();
				runAnimation();
				break;
			}
	
			case uwgemeente: {
				Intent intent = new Intent(this, PhoneUwGemeente.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				
				finish();
				runAnimation();
				break;
			}
			
			case mededelingen: {
				Intent intent = new Intent(this, PhoneMededelingen.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				
				finish();
				runAnimation();
				break;
			}
	
			case tips: {
				Intent intent = new Intent(this, PhoneTabTips.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				
				finish();
				runAnimation();
				break;
			}
	
			case takepicture: {
				Intent intent = new Intent(this, PhoneTakePicture.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				
				finish();
				runAnimation();
				break;
			}
	
			case locations: {
				final Intent intent = new Intent(this, PhoneLocations.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				
				finish();
				runAnimation();
				break;
			}
	
			case meerweten: {
				final Intent intent = new Intent(this, PhoneTabMeerweten.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				
				finish();
				runAnimation();
				break;
			}
	
			case settings: {
				Intent intent = new Intent(this, PhoneNotificaties.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				
				finish();
				runAnimation();
				break;
			}
	
			// Logout hands the municipality name to HttpSpul.performLogout; this activity is not
			// finished in this branch.
			case logout: {
				new HttpSpul(Translate.getTranslation(thisActivity, "globalnew")).performLogout(thisActivity, jo.getData().getInfo().getGemeenteName());
				break;
			}
			
			// Finishes the screen and then ends the whole process with status 0.
			case close: {
				finish();
				System.exit(0);
				break;
			}
		}


		// Runs after every branch, including those that finished the activity, so the chosen item
		// is checked and the drawer is closed in all cases.
		mDrawerList.setItemChecked(position, true);
		mDrawerLayout.closeDrawer(mDrawerList);
	}
	
	@Override
	public void setTitle(CharSequence title) {
		mTitle = title;
		getSupportActionBar().setTitle(mTitle);
	}
	
	/**
	 * Returns the translation key for a drawer view name; "logout" maps to CHANGE_POSTCODE. Every
	 * constant has a case, so the final return "" exists only because Java does not treat an enum
	 * switch as exhaustive.
	 */
	public String toLangKey(String key)
	{
		ViewNames viewName = ViewNames.valueOf(ViewNames.class, key);
		switch (viewName)
		{
			case WASTE: return "HOME";
			case maandoverzicht: return "MONTHLY_VIEW";
			case diftar: return "DIFTAR";
			case balances: return "BALANCES";
			case stookwijzer: return "STOOKWIJZER";
			case stookalert: return "STOOKALERT";
			case takepicture: return "REPORT_GARBAGE_TITLE";
			case locations: return "GPS_LOCATION";
			case afvalabc: return "AFVAL_ABC";
			case afvalshop: return "AFVALSHOP_TITLE";
			case lastmessages: return "PUSH_TITLE";
			case scheidingsinfo: return "INFORMATION_TITLE";
			case uwgemeente: return "COMMUNITY";
			case mededelingen: return "NEWS";
			case tips: return "TIPS_HOME";
			case meerweten: return "QUESTIONS";
			case settings: return "SETTINGS";
			case logout: return "CHANGE_POSTCODE";
			case close: return "CLOSE";
		}
		return "";
	}
	
	/**
	 * Syncing after restore makes the drawer indicator match the drawer's open or closed state.
	 */
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		mDrawerToggle.syncState();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		mDrawerToggle.onConfigurationChanged(newConfig);
	}
	
	/**
	 * Marks the app as in the foreground and registers this screen as gc.alertContext; onPause
	 * reverses both.
	 */
	@Override
	public void onResume() {
		super.onResume();
		Log.d("ACTION", "RESUME");
		settings = getSharedPreferences("httpcontent", Context.MODE_PRIVATE);
		Editor settingsEditor = settings.edit();
		settingsEditor.putBoolean("foreground", true);
		settingsEditor.commit();
		gc = (GlobalClass) getApplication();
		gc.alertContext = this;
	}
	
	/**
	 * Clears first_uwafval and runs the version check on every start unless a language change is
	 * flagged.
	 */
	@Override
	public void onStart() {
		super.onStart();
		Log.d("ACTION", "START");
		settings = getSharedPreferences("httpcontent", Context.MODE_PRIVATE);
		Editor settingsEditor = settings.edit();
		settingsEditor.putBoolean("first_uwafval", false);
		settingsEditor.commit();
		
		Bundle extras = getIntent().getExtras();
		if (extras != null)
			changingLanguage = extras.getBoolean("changingLanguage");
		
		if (!changingLanguage) {
			new updateTask().execute();
		}
	}
	
	@Override
	public void onPause() {
		settings = getSharedPreferences("httpcontent", Context.MODE_PRIVATE);
		Editor settingsEditor = settings.edit();
		settingsEditor.putBoolean("foreground", false);
		settingsEditor.commit();
		gc = (GlobalClass) getApplication();
		gc.alertContext = null;
		super.onPause();
		Log.d("ACTION", "PAUSED");
		System.gc();
	}
	
	@Override
	public void onDestroy() {
		Log.d("ACTION", "DESTROYED");
		super.onDestroy();
		settings = getSharedPreferences("httpcontent", Context.MODE_PRIVATE);
		Editor settingsEditor = settings.edit();
		settingsEditor.putBoolean("killedbyAndroid", false);
		Log.d("DIFTAR-WEB", "DESTROY WEBVIEW");
		settingsEditor.commit();
	}
	
	/**
	 * Sets killedbyAndroid to true; onRestart and onDestroy set it back to false. If the flag is
	 * still true when onCreate runs, the stopped instance was neither restarted nor destroyed
	 * normally.
	 */
	@Override
	public void onStop() {
		super.onStop();
		Log.d("ACTION", "STOP");
		System.gc();
		settings = getSharedPreferences("httpcontent", Context.MODE_PRIVATE);
		Editor settingsEditor = settings.edit();
		settingsEditor.putBoolean("killedbyAndroid", true);
		settingsEditor.commit();
	}
	
	@Override
	public void onRestart() {
		super.onRestart();
		Log.d("ACTION", "RESTARTED");
		settings = getSharedPreferences("httpcontent", Context.MODE_PRIVATE);
		Editor settingsEditor = settings.edit();
		settingsEditor.putBoolean("killedbyAndroid", false);
		settingsEditor.commit();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d("ACTION", "CREATE");
		settings = getSharedPreferences("httpcontent", Context.MODE_PRIVATE);
		// In that case the flag is reset and the user is sent to DeviceSelector; none of this
		// screen's views or fields are set up.
		if (settings.getBoolean("killedbyAndroid", false)) {
			Editor settingsEditor = settings.edit();
			settingsEditor.putBoolean("killedbyAndroid", false);
			settingsEditor.commit();
			startActivity(new Intent(this, DeviceSelector.class));
			
			finish();
		} else {
			
			
			gc = (GlobalClass) getApplication();
			tl = Translate.getInstance();
			jo = gc.jo;
			ctx = getApplicationContext();
			parser = new AfvalParser();
			parser.initializeParser(this, jo, false);

			
			mHandler = new Handler() {
			};
			
			setContentView(R.layout.phonetab_balances);
			
			AfvalParser.setStatusBarColor(thisActivity, gc);
			
			/* DRAWER  */
			dataList = new ArrayList<DrawerItem>();
			mDrawerTitle = mTitle = getTitle();
			mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
			mDrawerList = (ListView) findViewById(R.id.left_drawer);
			
			settings.getString("menuList", "");
			
			// key names of menuItems
			GsonBuilder gsonb = new GsonBuilder();
			Gson gson = gsonb.create();
			String selectedMenuItemName = settings.getString("menuNames","");
			// Gson reads the stored JSON array into an untyped ArrayList whose string elements are
			// the view key names.
			menuItems = gson.fromJson(selectedMenuItemName, ArrayList.class);
			int viewNameSelected = 0;
			String streetName = settings.getString("streetDrawer", "");
			String postCodeName = settings.getString("postcodeDrawer", "");
			// The address header always takes drawer position 0, and menu entries start at
			// position 1.
			dataList.add(new DrawerItem(streetName, postCodeName, R.drawable.menu_select));
			int i = 1;
			for (String menuItem : menuItems) {
				// The balances entry gets the dot icon, and its position is passed to the adapter
				// as the highlighted item.
				if(menuItem.equals("balances"))
				{
					dataList.add(new DrawerItem(Translate.getTranslation(this, toLangKey(menuItem)), R.drawable.menu_select_dot));
					viewNameSelected = i;
				}
				else
				{
					dataList.add(new DrawerItem(Translate.getTranslation(this, toLangKey(menuItem)), R.drawable.menu_select));
				}
				i++;
			}
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setHomeButtonEnabled(true);
			getSupportActionBar().setDisplayShowTitleEnabled(true);
			
			adapter = new CustomDrawerAdapter(this, R.layout.custom_drawer_item, dataList, viewNameSelected);
			
			mDrawerList.setAdapter(adapter);
			mDrawerList.setOnItemClickListener(new DrawerItemClickListener());
			
			/* Navigation + Top Menu*/
			mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.string.drawer_open, R.string.drawer_close) {
				public void onDrawerClosed(View view) {
					supportInvalidateOptionsMenu();
				}
				
				public void onDrawerOpened(View drawerView) {
					supportInvalidateOptionsMenu();
				}
			};

			
			mDrawerLayout.setDrawerListener(mDrawerToggle);
			
			jo = gc.jo;
			drawer = (MultiDirectionSlidingDrawer) findViewById(R.id.drawer);
			
			Log.v("MEMORY", "Before calling view phoneTab1 - Screen custom");
			screenCustomization();
			Log.v("MEMORY", "After calling view phoneTab1 - Screen custom");
			

			// Set title for ActionBar
			SpannableString s = new SpannableString("Afvalwijzer");
			s.setSpan(new TypefaceSpan(this, "Afvalwijzer.ttf"), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			s.setSpan(new ForegroundColorSpan(Color.parseColor(gc.customizationColor)), 0, s.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
			gc.ActionBarTitle = s;
			setTitle(gc.ActionBarTitle);

			/* UI */
			View viewLine = findViewById(R.id.underline);
			viewLine.setBackgroundColor(Color.parseColor(gc.customizationColor));

			
			/* PAGE */
			Balances diftar = gc.jo.getData().getInfo().getBalances();
			
			Button buttonLogin =  (Button) findViewById(R.id.buttonLogin);
			buttonLogin.setText(Translate.getTranslation(ctx, "BALANCES_LOGIN"));
			
			Button buttonUpdateAccessCode =  (Button) findViewById(R.id.buttonUpdateAccessCode);
			
			// The balances_button mode picks the access-code button's label. "request" and "reset"
			// show matching labels, "sending_letter_message" replaces the button with a letter
			// notice, and any other value hides it. DiftarUpdateAccessCode sends the same value as
			// request_type.
			switch (gc.jo.getData().getInfo().getBalances_button())
			{
				case "request":
					buttonUpdateAccessCode.setText(Translate.getTranslation(ctx, "BALANCES_REQUEST_ACCESSCODE_APPS"));
					break;
				case "reset":
					buttonUpdateAccessCode.setText(Translate.getTranslation(ctx, "BALANCES_RESET_CODE_APPS"));
					break;
				case "sending_letter_message":
					buttonUpdateAccessCode.setVisibility(View.GONE);
					TextView TxtViewLetterMsg =  (TextView) findViewById(R.id.sending_letter_message);
					TxtViewLetterMsg.setText(Translate.getTranslation(ctx, "BALANCES_LETTER_MESSAGE"));
					TxtViewLetterMsg.setVisibility(View.VISIBLE);
					break;
				default:
					buttonUpdateAccessCode.setVisibility(View.GONE);
			}
			
			// INIT Spinners
			spYears = (Spinner) findViewById(R.id.spinnerYears);
			
			// "Wastetypes" spinner
			String[] types = {Translate.getTranslation(ctx, "RESTAFVAL_L"), Translate.getTranslation(ctx, "MILIEUSTRAAT_L")};
			spWastetypes = (Spinner) findViewById(R.id.spinnerWasteTypes);
			
			MySpinnerAdapter adapterWasttypes = new MySpinnerAdapter(PhoneBalances.this, R.layout.spinnercustomtextview, types);
			adapterWasttypes.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spWastetypes.setAdapter(adapterWasttypes);
			selectedWastetype = spWastetypes.getSelectedItem().toString();
			
			// The language code, defaulting to "nl" and lowercased, is passed before the first
			// fetch below, which reads GlobalClass.afvaldata.
			String filename = settings.getString("langs", "nl").toLowerCase();
			gc.setAfvaldata(thisActivity, filename);
			
			// When logged in, fills the years spinner and fetches without a loader. Otherwise it
			// shows the login view, and the years spinner stays without an adapter until a
			// successful login calls initYearsSpinner.
			if (diftar != null && diftar.getLogin() != null && diftar.getLogin().equalsIgnoreCase("true"))
			{
				initYearsSpinner();
				refreshTransactions(false);
				showBalancesText();
			}
			else
			{
				hideBalancesText();
				toggleTransactionsView(true);
			}
			
			// Listeners are attached after the adapters are set; the init flags then drop the
			// first callback each spinner issues.
			addListenerOnSpinnerYears();
			addListenerOnSpinnerWastetypes();
			
			
			TextView TxtViewBalancesText =  (TextView) findViewById(R.id.diftar_text);
			// Replaces the literal backslash-r backslash-n characters in the translation with a
			// real newline.
			TxtViewBalancesText.setText(Translate.getTranslation(ctx, "BALANCES_DEFAULT_TEXT").replace("\\r\\n", "\n"));

			TextView txtViewSelectYear =  (TextView) findViewById(R.id.textViewSelectYear);
			TextView txtViewSelectWasteType =  (TextView) findViewById(R.id.textViewSelectWasteType);
			
			txtViewSelectYear.setText(Translate.getTranslation(ctx, "BALANCES_SELECT_YEAR"));
			txtViewSelectWasteType.setText(Translate.getTranslation(ctx, "BALANCES_SELECT_WASTE_TYPE"));
			
			loginButtonAction();
			UpdateAccessCodeButtonAction();
		}
	}
	
	/**
	 * A new year needs a new server request, so a year change refetches with the loader shown.
	 */
	public void addListenerOnSpinnerYears() {
		spYears.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
				if(!showLogin) {
					if(spYearsInit) {
						selectedYear = parentView.getSelectedItem().toString();
						refreshTransactions(true);
					}
					else spYearsInit = true;
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parentView) {
			}

		});
	}
	
	/**
	 * A new waste type only re-renders the data already cached in gc.jo, with no network call.
	 */
	public void addListenerOnSpinnerWastetypes() {
		spWastetypes.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
				if(!showLogin) {
					if(spWastetypesInit) {
						selectedWastetype = parentView.getSelectedItem().toString();
						loadIndividualTransactions(selectedYear, selectedWastetype);
					}
					else spWastetypesInit = true;
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parentView) {
			}

		});
	}
	
	public void showBalancesText()
	{
		if(gc.jo.getData().getBalancesText() != null) {
			String balancesText = gc.jo.getData().getBalancesText().getData();
			if(balancesText != null && balancesText.length() > 0) {
				LinearLayout BalancesText = (LinearLayout) findViewById(R.id.balancestext_linearLayout);
				BalancesText.setVisibility(View.VISIBLE);
				
				WebView webView = (WebView)findViewById(R.id.balancesTextWebview);
				String customHtmlTxt = "<style type=\"text/css\"> @font-face { font-family: Roboto-Regular; src: url(\"file:///android_asset/fonts/Roboto-Regular.ttf\")}body {font-family: Roboto-Regular;}</style>";
				webView.loadDataWithBaseURL("file:///android_asset/",customHtmlTxt + balancesText, "text/html", "utf-8", "");

				// On API 16 and later, the WebView is hidden from accessibility. The container
				// instead carries the text with tags stripped as its description and becomes
				// focusable; the non-greedy pattern removes each tag separately, so "<p>Saldo
				// <b>10</b></p>" becomes "Saldo 10".
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					webView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);

					// Screen readers read the text without HTML tags from the layout
					BalancesText.setContentDescription(balancesText.replaceAll("\\<.*?\\>", ""));
					BalancesText.setFocusable(true);
					BalancesText.setFocusableInTouchMode(true);
					BalancesText.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
				}
			}
		}
	}

	public void hideBalancesText()
	{
		LinearLayout BalancesText = (LinearLayout) findViewById(R.id.balancestext_linearLayout);
		BalancesText.setVisibility(View.GONE);
	}
	
	/**
	 * Empty input is ignored. Otherwise the keyboard is hidden and the field cleared before the
	 * request starts, and the task is kept in the diftarLogin field.
	 */
	public void loginButtonAction()
	{
		final Button buttonLogin =  (Button) findViewById(R.id.buttonLogin);
		buttonLogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v){
				EditText editTextAccesCode =  (EditText) findViewById(R.id.access_code_input);
				String access_code = editTextAccesCode.getText().toString();
				
				if(access_code.length() > 0)
				{
					Log.d("BALANCES", "login requested");
					
					//ARGUMENTS FOR "DIFTARLOGIN"
					diftarLogin = new DiftarLoginClass();
					diftarLogin.access_code = access_code;
					diftarLogin.afvaldata = GlobalClass.afvaldata;
					InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(editTextAccesCode.getWindowToken(), 0);
					editTextAccesCode.setText("");
					diftarLogin.execute();
				}
			}
		});
	}
	
	DiftarLoginClass diftarLogin;
	/**
	 * Sends method=diftarlogin with the access code and the customer and afvaldata ids. On success
	 * it stores the login in gc.jo, persists it and fetches transactions; on failure it shows the
	 * server's message.
	 */
	public class DiftarLoginClass extends AsyncTask<String, String, String> {
		private String params 						= "";
		/**
		 * Resolved when the task is constructed, through the activity's ctx.
		 */
		private String uri 							= Translate.getTranslation(ctx, "globalnew");

		// ARGS
		String access_code;
		Afvaldata afvaldata;

		// RESPONSE
		DiftarLoginResponseClass response;

		/**
		 * Joins params to the base with "&" and parses the body with Gson. BasicResponseHandler
		 * throws for HTTP status 300 or above, and any failure becomes a NOK response with the
		 * invalid-credentials message, so network errors show the same alert as a wrong code.
		 */
		private void Request(String params) {
			try {
				HttpClient client = new DefaultHttpClient();
				HttpGet request = new HttpGet(uri + "&" + params);
				ResponseHandler<String> handler = new BasicResponseHandler();
				String responseString = client.execute(request, handler);
				Gson gson			  = new Gson();
				response 			  = gson.fromJson(responseString, DiftarLoginResponseClass.class);						 	
			} catch (Exception e) {
				response 				= new DiftarLoginResponseClass();
				response.setResponse("NOK");
				response.setMessage(Translate.getTranslation(thisActivity, "BALANCES-INVALID-CREDENTIALS"));
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
            thisActivity.runOnUiThread(showDialogLoader);
		}
		
		@Override
		protected String doInBackground(String... aurl) {			
			// Values are concatenated into the query exactly as they are stored or typed.
			params = "method=diftarlogin&" + afvaldata.getURI()  + "&customerID="+gc.jo.getData().getInfo().getCustomerID() + "&afvalDataId="+gc.jo.getData().getInfo().getAfvalDataId()  +"&access_code="+access_code + "&is_balances=1";

			Request(params);
			return null;
		}
		
		@Override
		protected void onPostExecute(String unused) {
			super.onPostExecute(unused);
			// Dismisses the dialog that onPreExecute created, before the outcome is checked.
			pd.dismiss();
			
			try {
				// Both the response "OK" and login "true" are required. A null field throws here
				// and is caught below, where the exception message is shown.
				if (response.getResponse().equalsIgnoreCase("OK") && response.getLogin().equalsIgnoreCase("true")) {
					
					// Creates the Balances holder when none is stored, so the setters below have a
					// target.
					if (gc.jo.getData().getInfo().getBalances() == null)
						gc.jo.getData().getInfo().setBalances(new Balances()) ;
					
					gc.jo.getData().getInfo().getBalances().setLogin(response.getLogin());
					gc.jo.getData().getInfo().getBalances().setAccess_code(access_code);
					gc.jo.getData().getInfo().getBalances().setSubjectnummer(response.getSubjectnummer());
					gc.jo.getData().getInfo().getBalances().setYear_list(response.getYear_list());

					// The years spinner is filled before refreshTransactions so that selectedYear
					// is set for the request.
					initYearsSpinner();

					SharedPreferences.Editor settingsEditor = getSharedPreferences("httpcontent", Context.MODE_PRIVATE).edit();
					// Persists all of gc.jo so the login survives a restart; resetDiftar writes
					// the same key when logging out.
					settingsEditor.putString("jsonobject", new Gson().toJson(gc.jo));
					settingsEditor.commit();

					Log.d("BALANCES", "LOGIN OK");
					refreshTransactions(false);
					topMenuDiftarLogout.setVisible(true);


				} else {
					ShowAsyncAlert(response.getMessage());
				}
			} catch (Exception e) {
				ShowAsyncAlert(e.getMessage());
			}
		}
	}
	
	
	public void UpdateAccessCodeButtonAction()
	{
		final Button buttonUpdateAccessCode =  (Button) findViewById(R.id.buttonUpdateAccessCode);
		buttonUpdateAccessCode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v){
				// Ask the server to send or reset the access code
				DiftarUpdateAccessCode diftarUpdateAccessCode = new DiftarUpdateAccessCode();
				diftarUpdateAccessCode.afvaldata = GlobalClass.afvaldata;
				diftarUpdateAccessCode.execute();
			}
		});
	}
	
	/**
	 * Asks the server to send or reset the access code. request_type is captured from
	 * balances_button at construction, and the server's message is shown whatever the outcome.
	 */
	public class DiftarUpdateAccessCode extends AsyncTask<String, String, String> {
		private String params 						= "";
		private String uri 							= Translate.getTranslation(ctx, "globalnew");
		private String request_type 				= gc.jo.getData().getInfo().getBalances_button();
		
		// ARGS
		Afvaldata afvaldata;
		
		// RESPONSE
		DiftarLoginResponseClass response;
		
		/**
		 * Any failure becomes a NOK response carrying the exception message.
		 */
		private void Request(String params) {
			try {
				HttpClient client = new DefaultHttpClient();
				HttpGet request = new HttpGet(uri + "&" + params);
				ResponseHandler<String> handler = new BasicResponseHandler();
				String responseString = client.execute(request, handler);
				Gson gson			  = new Gson();
				response 			  = gson.fromJson(responseString, DiftarLoginResponseClass.class);
			} catch (Exception e) {
				response 				= new DiftarLoginResponseClass();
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
			params = "method=diftarrequestaccesscode&" + afvaldata.getURI()  + "&customerID="+gc.jo.getData().getInfo().getCustomerID() + "&afvalDataId="+gc.jo.getData().getInfo().getAfvalDataId()  +"&request_type="+request_type;
			
			Request(params);
			return null;
		}
		
		@Override
		protected void onPostExecute(String unused) {
			super.onPostExecute(unused);
			pd.dismiss();
			
			try {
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
	 * Fetches one year's transactions using the subjectnummer and access code stored at login, so
	 * it runs only after a login has filled them. showLoader controls both showing and dismissing
	 * the dialog.
	 */
	public class BalancesGetTransactions extends AsyncTask<String, String, String> {
		private String params 						= "";
		private String uri 							= Translate.getTranslation(ctx, "globalnew");
		
		// ARGS
		Afvaldata afvaldata;
		String year;
		boolean showLoader = true;

		// RESPONSE
		BalancesResponseClass response;
		
		private void Request(String params) {
			try {
				HttpClient client = new DefaultHttpClient();
				HttpGet request = new HttpGet(uri + "&" + params);
				ResponseHandler<String> handler = new BasicResponseHandler();
				String responseString = client.execute(request, handler);
				Gson gson			  = new Gson();
				response 			  = gson.fromJson(responseString, BalancesResponseClass.class);
			} catch (Exception e) {
				// Any failure becomes a NOK response with no message, which onPostExecute treats
				// as "no data".
				response 				= new BalancesResponseClass();
				response.setResponse("NOK");
			}
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (showLoader)
				thisActivity.runOnUiThread(showDialogLoader);
		}
		
		@Override
		protected String doInBackground(String... aurl) {
			params = "method=balancesgettransactions&" + afvaldata.getURI()  + "&customerID="+gc.jo.getData().getInfo().getCustomerID() + "&afvalDataId="+gc.jo.getData().getInfo().getAfvalDataId() + "&subjectnummer="+gc.jo.getData().getInfo().getBalances().getSubjectnummer() +"&balancesYear="+year+"&isApp=1&is_balances=1"+"&access_code="+gc.jo.getData().getInfo().getBalances().getAccess_code();
			
			Request(params);
			return null;
		}
		
		@Override
		protected void onPostExecute(String unused) {
			super.onPostExecute(unused);
			
			// Dismissed only when it was shown, so a silent fetch never touches pd.
			if (showLoader)
				pd.dismiss();
			
			try {
				if (response.getResponse().equalsIgnoreCase("OK")) {
					// A successful fetch replaces the cached data and the view type used by the
					// counter and by DiftarAdapter.
					gc.jo.getData().getInfo().getBalances().setData(response.getData());
					
					balancesOverveiwType = gc.jo.getData().getInfo().getBalances().getData().getView_type();
					loadIndividualTransactions(year, selectedWastetype);
					
				}
				else
				{
					// Any other outcome caches an empty BalancesData, so the list empties; the
					// view type keeps its last value.
					gc.jo.getData().getInfo().getBalances().setData(new BalancesData());
					loadIndividualTransactions(year, selectedWastetype);
				}
			} catch (Exception e) {
				ShowAsyncAlert(e.getMessage());
			}
		}
	}
	
	/**
	 * Compares the server's cache versions with the stored ones. When something changed, it
	 * refreshes the cache or icons in doInBackground, then shows a notice and restarts at
	 * PhoneMain.
	 */
	public class updateTask extends AsyncTask<Void, Void, Void> {
		
		@Override
		protected void onPostExecute(final Void unused) {
			if (updating) {
				View toastView = getLayoutInflater().inflate(R.layout.message, (ViewGroup) findViewById(R.id.toast_layout));
				TextView textViewTitle = (TextView) toastView.findViewById(R.id.title_message);
				textViewTitle.setText(Translate.getTranslation(thisActivity, "UPDATING_MSG_TITLE"));
				TextView textViewContent = (TextView) toastView.findViewById(R.id.text_message);
				textViewContent.setText(Translate.getTranslation(thisActivity, "UPDATING_MSG_CONTENT"));
				
				Toast toast = new Toast(thisActivity);
				toast.setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL, 0, AfvalParser.intToDip(thisActivity, 50));
				toast.setDuration(Toast.LENGTH_LONG);
				AfvalParser.setLayoutFont(gc.fontNormal, textViewTitle, textViewContent);
				toast.setView(toastView);
				toast.show();
				
				// afvaldata here is the activity's "0"/"1" String marker, not an Afvaldata object.
				if (afvaldata.equalsIgnoreCase("1")) {
					Log.d("UPDATE_NOTIF", "calling to REFRESH NOTIFICATIONS");
					
					// Drop the cached map overlays
					if (gc.overlaysMap != null) {
						gc.overlaysMap.clear();
						gc.overlaysMap = null;
					}
				}
				
				// Save date in SHARED PREFERENCES
				Editor ed = settings.edit();
				// Versions are saved only when the response was longer than 3 characters and all
				// three dates were parsed.
				if (versionServerString.length() > 3 && afvalDate != null && contentDate != null && iconsDate != null) {
					ed.putString("cacheVersionAfvaldata", afvalDate);
					ed.putString("cacheVersionContent", contentDate);
					ed.putString("cacheVersionIcons", iconsDate);
				}
				ed.commit();
				gc = (GlobalClass) getApplication();
				
				// Clearing gc.initialized makes the next screenCustomization decode the
				// backgrounds again from the updated files.
				if (content.equalsIgnoreCase("1") || icons.equalsIgnoreCase("1"))
					gc.initialized = null;
				
				if (pd != null) {
					pd.dismiss();
				}
				
				// Start Main
				Log.d("UPDATING", "AfvalAbc - UPDATED");
				// Replaces this screen with PhoneMain so the refreshed data is loaded from the
				// start.
				Intent ii = new Intent(thisActivity, PhoneMain.class);
				thisActivity.startActivity(ii);
				thisActivity.finish();
				
				runAnimation();
			} else {
				Log.d("UPDATING", "AfvalAbc - NOT UPDATING");
				
				// This branch also stores the versions on the first run, giving later checks a
				// base to compare against.
				Editor ed = settings.edit();
				if (versionServerString.length() > 3 && afvalDate != null && contentDate != null && iconsDate != null) {
					ed.putString("cacheVersionAfvaldata", afvalDate);
					ed.putString("cacheVersionContent", contentDate);
					ed.putString("cacheVersionIcons", iconsDate);
				}
				ed.commit();
			}
		}
		
		@Override
		protected Void doInBackground(Void... arg) {
			// The base URL comes from the "globalnew" translation, like the other requests.
			HttpSpul spul = new HttpSpul(Translate.getTranslation(thisActivity, "globalnew"));
			versionServerString = spul.getVersion(thisActivity, "getVersionV2");
			
			if (versionServerString != null)
				versionServerString = versionServerString.replace("\n", "");
			else
				versionServerString = "";
			
			if (!versionServerString.equalsIgnoreCase("")) {
				boolean validData = true;
				
				// Read versions
				try {
					GsonBuilder gsonb = new GsonBuilder();
					Gson gson = gsonb.create();
					// The first three map values in iteration order are taken as the afvaldata,
					// content and icons versions. Fewer values or a non-string value throw, which
					// is caught and marks the data invalid.
					StringMap<String> data = gson.fromJson(versionServerString, StringMap.class);
					Object[] versions = data.values().toArray();
					afvalDate = (String) versions[0];
					contentDate = (String) versions[1];
					iconsDate = (String) versions[2];
				} catch (Exception e) {
					validData = false;
					Log.d("UPDATING", e.toString());
				}
				
				if (validData) {
					// "empty" marks a version that was never saved.
					String lastUpdatedAfvaldata = settings.getString("cacheVersionAfvaldata", "empty");
					String lastUpdatedContent = settings.getString("cacheVersionContent", "empty");
					String lastUpdatedIcons = settings.getString("cacheVersionIcons", "empty");
					
					updating = false;
					afvaldata = "0";
					content = "0";
					icons = "0";
					
					// A version counts as changed only when it differs, the new value is non-empty
					// and an older value was saved. On the first run, nothing updates.
					if (!afvalDate.equalsIgnoreCase(lastUpdatedAfvaldata) && !afvalDate.equalsIgnoreCase("") && !lastUpdatedAfvaldata.equalsIgnoreCase("empty")) {
						updating = true;
						afvaldata = "1";
					}
					
					if (!contentDate.equalsIgnoreCase(lastUpdatedContent) && !contentDate.equalsIgnoreCase("") && !lastUpdatedContent.equalsIgnoreCase("empty")) {
						updating = true;
						content = "1";
					}
					// One updateCache call covers both parts, and the "0"/"1" markers tell it
					// which ones changed.
					if(content.equalsIgnoreCase("1") || afvaldata.equalsIgnoreCase("1")) {
						spul.updateCache(thisActivity, afvalDate, contentDate, false, afvaldata, content);
					}
					
					// Update versionfile for icons
					if (!iconsDate.equalsIgnoreCase(lastUpdatedIcons) && !iconsDate.equalsIgnoreCase("") && !lastUpdatedIcons.equalsIgnoreCase("empty")) {
						icons = "1";
						updating = true;
						// The loader is posted to the UI thread because this runs off it; it is
						// dismissed in onPostExecute's updating branch.
						thisActivity.runOnUiThread(showDialogLoader);
						spul.updateIcons(PhoneBalances.this);
					}
				}
			} else {
				Log.d("UPDATING", "Error retrieving versions");
			}
			
			return null;
		}
	}
	
	/**
	 * Returns to the login view and replaces the stored Balances with a new one. balances_button
	 * is copied over so the access-code button keeps its mode, and the result is persisted under
	 * "jsonobject".
	 */
	public void resetDiftar()
	{
		toggleTransactionsView(true);
		
		String diftar_button = gc.jo.getData().getInfo().getBalances_button();
		gc.jo.getData().getInfo().setBalances(new Balances()) ;
		gc.jo.getData().getInfo().setBalances_button(diftar_button);
		
		SharedPreferences.Editor settingsEditor = getSharedPreferences("httpcontent", Context.MODE_PRIVATE).edit();
		settingsEditor.putString("jsonobject", new Gson().toJson(gc.jo));
		settingsEditor.commit();
	}
	
	/**
	 * Returns true whenever an active network info object exists; its connection state is not
	 * checked.
	 */
	public boolean checkCon(Context ctx) {
		ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
		if (networkInfo != null)
			return true;
		else
			return false;
	}
	
	/**
	 * Back always goes to PhoneTabUwAfval with CLEAR_TOP and closes this screen, instead of
	 * returning to the previous one.
	 */
	@Override
	public void onBackPressed() {
		Intent intent = new Intent(thisActivity, PhoneTabUwAfval.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		thisActivity.startActivity(intent);
		
		thisActivity.finish();
		runAnimation();
	}
	
	/**
	 * True only when the mobile or Wi-Fi network reports CONNECTED; other transports and any
	 * exception give false.
	 */
	public boolean checkInternetConnection() {
		try {
			ConnectivityManager conn = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			android.net.NetworkInfo info = conn.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			android.net.NetworkInfo wifi = conn.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			if ((info != null && info.getState() == NetworkInfo.State.CONNECTED)
					|| (wifi != null && wifi.getState() == NetworkInfo.State.CONNECTED)) {
				return true;
			}
		} catch (Exception e) {
		}
		
		return false;
	}
	
	/**
	 * Makes a blocking GET to the "globaltest" URL on the calling thread, so Android forbids
	 * calling it from the main thread. The result is true only when the body equals "YES" ignoring
	 * case; an empty body or any error gives false.
	 */
	public boolean checkWebserviceConnectivity() {
		boolean connected = false;
		try {
			HttpClient client = new DefaultHttpClient();
			HttpGet request = new HttpGet(Translate.getTranslation(ctx, "globaltest"));
			ResponseHandler<String> handler = new BasicResponseHandler();
			String responseString = client.execute(request, handler);
			
			if (!responseString.isEmpty()) {
				if (responseString.equalsIgnoreCase("YES")) {
					connected = true;
				} else {
					connected = false;
				}
			}
		} catch (Exception e) {
		}
		return connected;
	}
	
	/**
	 * Inflates the shared message layout into a short toast pinned to the top and stretched across
	 * the screen.
	 */
	public void showToast(String title_, String text) {
		LayoutInflater inflater = getLayoutInflater();
		View layout = inflater.inflate(R.layout.message, (ViewGroup) findViewById(R.id.toast_layout));
		TextView title = (TextView) layout.findViewById(R.id.title_message);
		title.setText(title_);
		
		TextView textMsg = (TextView) layout.findViewById(R.id.text_message);
		textMsg.setText(text);
		
		Toast toast = new Toast(ctx);
		toast.setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL, 0, 0);
		toast.setDuration(Toast.LENGTH_SHORT);
		
		toast.setView(layout);
		toast.show();
	}
	
	// Spinner custom adapter
	private class MySpinnerAdapter extends ArrayAdapter<String> {
		public MySpinnerAdapter(Context context, int textViewResourceId, String[] listId) {
			super(context, textViewResourceId, listId);
		}
		
		public MySpinnerAdapter(Context context, int textViewResourceId, ArrayList<String> listId) {
			super(context, textViewResourceId, listId);
		}
		
		/**
		 * The closed spinner view only gets gc.fontNormal; drop-down rows also get 10-unit
		 * padding, converted by intToDip, on all sides except the right.
		 */
		@Override
		public TextView getView(int position, View convertView, ViewGroup parent) {
			TextView v = (TextView) super.getView(position, convertView, parent);

			v.setTypeface(gc.fontNormal);
			
			return v;
		}
		
		@Override
		public TextView getDropDownView(int position, View convertView, ViewGroup parent) {
			TextView v = (TextView) super.getDropDownView(position, convertView, parent);
			
			v.setTypeface(gc.fontNormal);
			v.setPadding(AfvalParser.intToDip(ctx, 10), AfvalParser.intToDip(ctx, 10), 0, AfvalParser.intToDip(ctx, 10));
			
			return v;
		}
	}

	/**
	 * Renders one row per cached transaction, choosing between individual and summary layouts by
	 * balancesOverveiwType.
	 */
	private class DiftarAdapter extends ArrayAdapter<BalancesRow> {
		private ArrayList<BalancesRow> transactionList;
		
		public DiftarAdapter(android.content.Context context, int resource, ArrayList<BalancesRow> transactionList) {
			super(context, resource, transactionList);
			this.transactionList = transactionList;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows are reused, so every field below is set again on each call.
			if (convertView == null) {
				LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = vi.inflate(R.layout.cell_balances_row, null);
			}
			
			BalancesRow c = transactionList.get(position);
			if (c != null) {
				TextView toptext = (TextView) convertView.findViewById(R.id.toptext);
				TextView bottomtext = (TextView) convertView.findViewById(R.id.bottomtext);
				TextView toprighttext = (TextView) convertView.findViewById(R.id.toprighttext);
				ImageView icon = (ImageView) convertView.findViewById(R.id.icon);
				
				AfvalParser.setLayoutFont(gc.fontBold, toptext);
				AfvalParser.setLayoutFont(gc.fontNormal, bottomtext);
				String wasteType = c.getWastetype_icon();
				// Capitalizes only the first letter, so "pLASTIC" becomes "Plastic".
				bottomtext.setText(wasteType.substring(0, 1).toUpperCase()+wasteType.substring(1).toLowerCase());
				
				if(balancesOverveiwType.equalsIgnoreCase("INDIVIDUAL")) {
					toptext.setText(getDatumasString(c.getEmptying_date()).toUpperCase());
					toprighttext.setText(c.getEmptying_time()+"\n"+c.getWeight_KG());
				}
				else {
					toptext.setText(Translate.getTranslation(thisActivity, "BALANCES_NUM_VISITS") + c.getVisits());
					toprighttext.setText(c.getTotalsum() + "\n");
				}
				
				/* ICON */
				Bitmap bitmap = null;
				Bitmap defaultBitmap = null;
				
				// Both files are decoded for every row. The lookup prefers the downloaded icon,
				// then the default folder, then a bundled drawable named after the icon with
				// "_60".
				bitmap = BitmapFactory.decodeFile(iconsPath + c.getWastetype_icon().toLowerCase() + "_60.png");
				defaultBitmap = BitmapFactory.decodeFile(iconsPathDefault + c.getWastetype_icon().toLowerCase() + "_60.png");
				
	            if (bitmap != null)
	            	icon.setImageBitmap(bitmap);
	            else {
	            	if (defaultBitmap != null)
	            		icon.setImageBitmap(defaultBitmap);
	            	else {
	            		// getIdentifier returns 0 when no drawable with that name exists in the
	            		// package.
	            		icon.setImageResource(getResources().getIdentifier(c.getWastetype_icon().toLowerCase() + "_60", "drawable", "nl.selvira.afvalwijzer"));
	            	}
	            }
			}
			
			return convertView;
		}
	}
	
}
