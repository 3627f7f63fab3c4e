/*
 * Shows a web page in a WebView whose address is built from the stored postcode, house number and
 * letter, beside a navigation drawer whose entries come from a JSON list of menu names in the
 * "httpcontent" shared preferences. onCreate either sends the user to DeviceSelector, when a
 * previous run left the "killedbyAndroid" flag set, or builds the drawer and loads the page.
 * Drawer taps go through DrawerItemClickListener to selectItem, which maps the row back to its
 * menu name and starts the matching activity, finishing this one. The lifecycle methods write the
 * "foreground" and "killedbyAndroid" flags that onCreate and other screens read. onCreate, through
 * toLangKey, and selectItem both rely on the same menuItems order, with the address header at row
 * 0.
 */
package nl.selvira.afvalwijzer;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.gms.maps.GoogleMap;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * Most fields are set only in the non-redirect branch of onCreate, and the menu, drawer and
 * back-key callbacks read them from there.
 */
public class TabDiftar extends AppCompatActivity {

	private GoogleMap map;

	/**
	 * Drawer rows: index 0 is the address header and index n holds the label of menuItems entry
	 * n-1.
	 */
	List<DrawerItem> dataList;

	CustomDrawerAdapter adapter;

	private DrawerLayout mDrawerLayout;
	ListView mDrawerList;
	private ActionBarDrawerToggle mDrawerToggle;
	private CharSequence mDrawerTitle;
	private CharSequence mTitle;

	Activity thisActivity = this;
	/**
	 * Taken from globalClass.jo in onCreate; it supplies the address parts for the page URL and
	 * the municipality name passed on logout.
	 */
	JsonObject jsonObject;
	private Context ctx;
	Activity parentActivity;
	Handler mHandler;
	/**
	 * Read from "showmapoverlay" with a default of true; because it is a Boolean object it must be
	 * assigned before fixPositioning unboxes it.
	 */
	Boolean showOverlay;
	Gson gson = new Gson();
	ProgressDialog progressDialog;
	WebView myWebView;
	/**
	 * Menu names parsed from the "menuNames" JSON string; each must exactly match a ViewNames
	 * constant, because selectItem and toLangKey pass them to valueOf.
	 */
	ArrayList<String> menuItems;
	private GlobalClass globalClass;
	private SharedPreferences settings;



	/**
	 * Used only when leaving through the back key to TabMain, so that exit fades while drawer and
	 * menu navigation do not.
	 */
	private void runFadeOutAnimation() {
        overridePendingTransition(R.anim.fadein, R.anim.fadeout);

    }

	/**
	 * Shifts line1 and the map label left by half the gap between a 1280dp layout and the real
	 * screen width; e.g. a screen 800dp wide at density 2 gives (1280-800)/2 = 240dp, which
	 * becomes 480px, and on screens wider than 1280dp the value is negative and the views move
	 * right.
	 */
	@SuppressWarnings("deprecation")
	public void fixPositioning()
	{

		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int screenWid = (int)(metrics.widthPixels/metrics.density);
		int wid = ((1280 - screenWid))/2;
		wid = (int)(wid * metrics.density);
		DrawerLayout DrawerHeader = (DrawerLayout) findViewById(R.id.drawer_layout);
		DrawerHeader.setBackgroundDrawable(globalClass.background);

		View line1 = findViewById(R.id.line1);
		AbsoluteLayout.LayoutParams params = (AbsoluteLayout.LayoutParams)line1.getLayoutParams();
		// params and params2 are the same LayoutParams object of line1, so the subtraction reads x
		// before it is changed.
		AbsoluteLayout.LayoutParams params2 = (AbsoluteLayout.LayoutParams)line1.getLayoutParams();
		params2.x = params.x - wid;
		line1.setLayoutParams(params2);
		line1.setBackgroundColor(Color.parseColor(globalClass.customizationColor));

		TextView mapLbl = (TextView) findViewById(R.id.mapOverlayText);
		AbsoluteLayout.LayoutParams params3 = (AbsoluteLayout.LayoutParams)mapLbl.getLayoutParams();
		params3.x = params3.x - wid;
		// Also raises the label by the pixel value AfvalParser.intToDip gives for 10.
		params3.y = params3.y - AfvalParser.intToDip(getApplicationContext(), 10);
		mapLbl.setLayoutParams(params3);
		mapLbl.setText(Translate.getTranslation(this, "MAPLABEL"));
		if (!showOverlay)
			mapLbl.setVisibility(View.GONE);
		AfvalParser.setLayoutFont(globalClass.fontNormal, mapLbl);

	}

	/**
	 * Both transitions are no_anim, so the screen switch after drawer or menu navigation happens
	 * without a visible animation.
	 */
	private void runAnimation() {
        overridePendingTransition(R.anim.no_anim, R.anim.no_anim);

    }

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menutablet, menu);
		// The first item of the inflated menu gets the settings icon, while the FAQ and settings
		// items are looked up by id for their translated titles.
		MenuItem myItem = menu.getItem(0);
		myItem.setIcon(globalClass.abSettings);
		MenuItem faqI = menu.findItem(R.id.action_faq);
		faqI.setTitle(Translate.getTranslation(this, "FAQ_WEB"));
		myItem = menu.findItem(R.id.menu_settings);
		myItem.setTitle(Translate.getTranslation(this, "B_SETTINGS_POPUP"));

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The drawer toggle gets the first chance so the home button opens and closes the drawer
		// instead of falling through to the switch.
		if (mDrawerToggle.onOptionsItemSelected(item)) {
			return true;
		}

		int id = item.getItemId();
		switch (id)
		{

			// Both menu targets start a new activity and finish this one, so it does not stay on
			// the back stack.
			case R.id.action_faq:
				 Intent j = new Intent(this, TabOver.class);

				 startActivity(j);
				 thisActivity.finish();
				 runAnimation();

			 return true;

			case R.id.menu_settings:
				Log.i("ActionBar", "Settings!");

				 Intent i = new Intent(this, TabNotifications.class);

				 startActivity(i);
				 thisActivity.finish();
				 runAnimation();
				return true;

		}

		return super.onOptionsItemSelected(item);
	}


	/**
	 * valueOf is case-sensitive and throws IllegalArgumentException for a name outside this list,
	 * so the stored menu names must use exactly these spellings.
	 */
	private enum ViewNames { home, uwafval, uwgemeente, news, afvalabc, lastmessages, stookwijzer, stookalert,
		scheidingsinfo, afvalshop, tips, diftar, balances, over, takepicture, notifications, logout, close };
	//The click listener for ListView in the navigation drawer


	private class DrawerItemClickListener implements ListView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Row 0 is the street and postcode header that onCreate adds before any menu item.
			if (position == 0) {

				// the header item opens nothing

			} else {
				selectItem(position);
			}
		}
	}


	/**
	 * Finds the menu name by counting from 1 to skip the header; e.g. with menuItems [home,
	 * diftar, news] and position 3 the loop stops at "news", while a position past the end leaves
	 * mVal empty and valueOf throws.
	 */
	private void selectItem(int position) {

		Integer finalindex = 1;
		String mVal = "";

		for (String obj : menuItems)
		{
			if (finalindex == position) {
				mVal = obj;
				break;
			}
			finalindex++;
		}

		ViewNames vn = ViewNames.valueOf(mVal);


		switch (vn)
		{
			// The navigation cases share one pattern: CLEAR_TOP on the intent, start, finish this
			// activity, then runAnimation.
			case home:

				 Intent homeIntent = new Intent(thisActivity, TabMain.class);
	           homeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	           thisActivity.startActivity(homeIntent);
	           thisActivity.finish();
	           runAnimation();

				break;

		// Starts a fresh instance of this same screen.
		case diftar:

			 Intent diftarIntent = new Intent(thisActivity, TabDiftar.class);
          diftarIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
          thisActivity.startActivity(diftarIntent);
          thisActivity.finish();
          runAnimation();

				break;

			case stookwijzer:

				 Intent stookIntent = new Intent(thisActivity, TabStookwijzer.class);
	          stookIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	          thisActivity.startActivity(stookIntent);
	          thisActivity.finish();
	          runAnimation();

				break;

			case notifications:
				 Intent notIntent2 = new Intent(thisActivity, TabNotifications.class);
		      notIntent2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		      thisActivity.startActivity(notIntent2);
		      thisActivity.finish();
		      runAnimation();

				break;

			// Needs jsonObject, which only the non-redirect path of onCreate sets, for the
			// municipality name handed to performLogout.
			case logout:
				new HttpSpul(Translate.getTranslation(this, "globalnew"))
						.performLogout(this, jsonObject.getData().getInfo().getGemeenteName());
				break;

			case close:


		    	// finish followed by System.exit(0) ends the whole process, not just this screen.
		    	finish();
		    	System.exit(0);

				break;

			case uwafval:
				 Intent uwafIntent = new Intent(thisActivity, TabUwAfval.class);
		          uwafIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		          thisActivity.startActivity(uwafIntent);
		          thisActivity.finish();
		          runAnimation();
				break;


			// afvalabc, scheidingsinfo and balances all open TabUwAfval and differ only in the
			// flag extra they set and in WasteType, "" or "-1".
			case afvalabc:
			   Intent i2 = new Intent(thisActivity, TabUwAfval.class);
	           Bundle extras2 = new Bundle();
	           extras2.putString("AfvalAbcFlag","1");
	           extras2.putString("WasteType","");
	           i2.putExtras(extras2);
	           i2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	           thisActivity.startActivity(i2);

	           thisActivity.finish();
	           runAnimation();

				break;

			case scheidingsinfo:
			   Intent i3 = new Intent(thisActivity, TabUwAfval.class);
	           Bundle extras3 = new Bundle();
	           extras3.putString("ScheidingsinfoFlag","1");
	           extras3.putString("WasteType","-1");
	           i3.putExtras(extras3);
	           i3.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	           thisActivity.startActivity(i3);

	           thisActivity.finish();
	           runAnimation();

				break;

			case balances:
			   Intent i5 = new Intent(thisActivity, TabUwAfval.class);
	           Bundle extras5 = new Bundle();
	           extras5.putString("BalancesFlag","1");
	           extras5.putString("WasteType","");
	           i5.putExtras(extras5);
	           i5.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	           thisActivity.startActivity(i5);

	           thisActivity.finish();
	           runAnimation();

				break;

			case stookalert:
				 Intent stalert = new Intent(thisActivity, TabStookalert.class);
	          stalert.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	          thisActivity.startActivity(stalert);
	          thisActivity.finish();
	          runAnimation();
				break;

			case lastmessages:
				 Intent lastm = new Intent(thisActivity, TabLastMessages.class);
		          lastm.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		          thisActivity.startActivity(lastm);
		          thisActivity.finish();
		          runAnimation();
				break;

			case afvalshop:
				Intent afvshop = new Intent(thisActivity, TabAfvalShop.class);
		          afvshop.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		          thisActivity.startActivity(afvshop);
		          thisActivity.finish();
		          runAnimation();
				break;
			case uwgemeente:
				Intent gmtb = new Intent(thisActivity, TabUwGemeente.class);
				gmtb.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				thisActivity.startActivity(gmtb);
				thisActivity.finish();
				runAnimation();
				break;
			case news:
				Intent newstb = new Intent(thisActivity, TabNews.class);
				newstb.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				thisActivity.startActivity(newstb);
				thisActivity.finish();
				runAnimation();
				break;
			case tips:
				Intent tipst = new Intent(thisActivity, TabTips.class);
				tipst.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				thisActivity.startActivity(tipst);
				thisActivity.finish();
				runAnimation();
				break;
			case over:
				 Intent i8 = new Intent(thisActivity, TabOver.class);
		      i8.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		      thisActivity.startActivity(i8);
		      thisActivity.finish();
		      runAnimation();

				break;

			case takepicture:
				 Intent i9 = new Intent(thisActivity, TabTakePicture.class);
			      i9.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			      thisActivity.startActivity(i9);
			      thisActivity.finish();
			      runAnimation();

				break;

			default:
				break;
		}

		// Runs after every case, including those that have already called finish, marking the
		// tapped row and closing the drawer.
		mDrawerList.setItemChecked(position, true);
		mDrawerLayout.closeDrawer(mDrawerList);
	}

	/**
	 * Stores the title and pushes it to the support action bar; onCreate calls it with
	 * globalClass.ActionBarTitle.
	 */
	@Override
	public void setTitle(CharSequence title) {
		mTitle = title;
		getSupportActionBar().setTitle(mTitle);
	}


	/**
	 * Maps a menu name to the translation key that onCreate passes to Translate.getTranslation for
	 * the drawer label, e.g. "uwafval" gives "WASTE"; every constant has a case, so a valid name
	 * never returns "", and an unknown name throws in valueOf first.
	 */
	public String toLangKey(String item) {

		ViewNames vn = ViewNames.valueOf(item);
		String mLang = "";

		switch (vn)
		{
			case home:
				mLang = "HOME";
				break;
			case diftar:
				mLang = "DIFTAR";
				break;

			case uwafval:
				mLang = "WASTE";
				break;

			case afvalabc:
				mLang = "AFVAL_ABC";
				break;
			case scheidingsinfo:
				mLang = "INFORMATION_TITLE";
				break;
			case balances:
				mLang = "BALANCES";
				break;
			case stookwijzer:
				mLang = "STOOKWIJZER";
				break;
			case stookalert:
				mLang = "STOOKALERT";
				break;
			case lastmessages:
				mLang = "PUSH_TITLE";
				break;
			case afvalshop:
				mLang = "AFVALSHOP_TITLE";
				break;
			case uwgemeente:
				mLang = "COMMUNITY";
				break;
			case news:
				mLang = "NEWS";
				break;
			case tips:
				mLang = "TIPS_HOME";
				break;
			case over:
				mLang = "FAQ";
				break;
			case takepicture:
				mLang = "REPORT_GARBAGE_TITLE";
				break;
			case notifications:
				mLang = "SETTINGS";
				break;
			case logout:
				mLang = "CHANGE_POSTCODE";
				break;
			case close:
				mLang = "CLOSE";
				break;
			default:
				break;

		}

		return mLang;
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Sync the toggle state after onRestoreInstanceState has occurred.
		mDrawerToggle.syncState();
	}


	/**
	 * Passes configuration changes to the toggle so its drawer indicator stays in step with the
	 * new configuration.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		mDrawerToggle.onConfigurationChanged(newConfig);
	}

	/**
	 * Marks the app as in the foreground and makes this activity globalClass.alertContext; onPause
	 * reverses both.
	 */
	@Override
	public void onResume() {
	    super.onResume();
	    settings  = getSharedPreferences("httpcontent", Context.MODE_PRIVATE);
    	SharedPreferences.Editor editor = settings.edit();
    	editor.putBoolean("foreground", true);
		editor.commit();
		globalClass = (GlobalClass) getApplication();
	    globalClass.alertContext = this;
	}

	@Override
	 public void onPause() {
		 // The flag and alertContext are cleared before super.onPause, so other code sees the
		 // screen as gone from the foreground.
		 settings  = getSharedPreferences("httpcontent", Context.MODE_PRIVATE);
		 SharedPreferences.Editor editor = settings.edit();
		 editor.putBoolean("foreground", false);
		 editor.commit();
		 globalClass = (GlobalClass) getApplication();
		 globalClass.alertContext = null;
	     super.onPause();
	 }

	/**
	 * The back key first steps through the WebView's own history; only when none is left does it
	 * set "fromBack" and return to TabMain with the fade.
	 */
	@Override
	public void onBackPressed() {

		if (myWebView.canGoBack())
		{
			myWebView.goBack();
		}
		else
		{

	    	SharedPreferences.Editor editor = settings.edit();
			editor.putBoolean("fromBack", true);

			editor.commit();


			 Intent uwafIntent = new Intent(this, TabMain.class);

	          startActivity(uwafIntent);
	          this.finish();
	          runFadeOutAnimation();

			return;
		}
    }


    /**
     * The flag is cleared again when the activity is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        settings  = getSharedPreferences("httpcontent", Context.MODE_PRIVATE);
      	SharedPreferences.Editor editor = settings.edit();
  		editor.putBoolean("killedbyAndroid", false);
  		editor.commit();
    }

    /**
     * Set on every stop; a stop followed by onRestart or onDestroy clears it, so it stays true
     * only when the process ends after a stop without either call.
     */
    @Override
    public void onStop() {
        super.onStop();
        settings  = getSharedPreferences("httpcontent", Context.MODE_PRIVATE);
      	SharedPreferences.Editor editor = settings.edit();
  		editor.putBoolean("killedbyAndroid", true);
  		editor.commit();
    }

    @Override
	public void onRestart() {
      super.onRestart();
      settings  = getSharedPreferences("httpcontent", Context.MODE_PRIVATE);
      	SharedPreferences.Editor editor = settings.edit();
  		editor.putBoolean("killedbyAndroid", false);
  		editor.commit();
    }


	/**
	 * When the flag from onStop survived, the next start resets it and goes to DeviceSelector
	 * without setting a layout; otherwise it builds the drawer and the page.
	 */
	@Override
	 public void onCreate(Bundle savedInstanceState) {
	     super.onCreate(savedInstanceState);

	     settings  = getSharedPreferences("httpcontent", Context.MODE_PRIVATE);
	     boolean killedByAndroid = settings.getBoolean("killedbyAndroid", false);

	     if (killedByAndroid)
	     {
	      	SharedPreferences.Editor editor = settings.edit();
	 		editor.putBoolean("killedbyAndroid", false);
	 		editor.commit();
	 		 Intent i = new Intent(this, DeviceSelector.class);
		       startActivity(i);
	 		this.finish();

	     }
	     else
	     {
	    	 globalClass = (GlobalClass) getApplication();
	    	 // The tab_afvalshop layout supplies the drawer, the WebView and the empty-data panel
	    	 // used here.
	    	 setContentView(R.layout.tab_afvalshop);
	    	 ctx = this;
	    	 parentActivity = this;
	    	 mHandler = new Handler()
	    	 {

	    	 };
	    	 new HttpSpul(Translate.getTranslation(this, "globalnew"));

	    	 jsonObject = globalClass.jo;

					// Default true, so the overlay label shows unless it was switched off.
					showOverlay = settings.getBoolean("showmapoverlay", true);


				AfvalParser.setStatusBarColor(thisActivity, globalClass);

				dataList = new ArrayList<DrawerItem>();
				mTitle = mDrawerTitle = getTitle();
				mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
				mDrawerList = (ListView) findViewById(R.id.left_drawer);

				settings.getString("menuList", "");
				GsonBuilder gsonBuilder = new GsonBuilder();
				Gson gson3 = gsonBuilder.create();

				String menuNamesString = settings.getString("menuNames", "");
				// The list order fixes the drawer row order that selectItem later relies on.
				menuItems = gson3.fromJson(menuNamesString, ArrayList.class);

				String streetDrawer = settings.getString("streetDrawer", "");
				String postcodeDrawer = settings.getString("postcodeDrawer", "");

				// Header row showing the stored street and postcode; it is always row 0.
				DrawerItem itemMain = new DrawerItem(streetDrawer, postcodeDrawer, R.drawable.menu_select);
				dataList.add(itemMain);

				// findex ends as the dataList row of "afvalshop", or 0 when that entry is absent;
				// e.g. menuItems [home, afvalshop] puts home at row 1 and afvalshop at row 2, so
				// findex is 2.
				Integer findex = 0;
				Integer indexspecial = 1;
				for(String obj : menuItems){


					if (obj.equals("afvalshop"))
					{
						// The afvalshop row gets the dotted selector drawable and every other row
						// the plain one.
						DrawerItem item = new DrawerItem(Translate.getTranslation(this, toLangKey(obj)), R.drawable.menu_select_dot);
						dataList.add(item);
						findex = indexspecial;
					}
					else
					{
						DrawerItem item = new DrawerItem(Translate.getTranslation(this, toLangKey(obj)), R.drawable.menu_select);
						dataList.add(item);
					}
					// indexspecial is the dataList row of the next entry, starting at 1 because of
					// the header.
					indexspecial++;
				}

				getSupportActionBar().setDisplayHomeAsUpEnabled(true);
				getSupportActionBar().setHomeButtonEnabled(true);

				getSupportActionBar().setDisplayShowTitleEnabled(true);

				setTitle(globalClass.ActionBarTitle);

				adapter = new CustomDrawerAdapter(this, R.layout.custom_drawer_item,
						dataList, findex);

				mDrawerList.setAdapter(adapter);

				mDrawerList.setOnItemClickListener(new DrawerItemClickListener());

				// Opening the drawer hides the soft keyboard when a view has focus, and both open
				// and close rebuild the options menu.
				mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.string.drawer_open,R.string.drawer_close){
					public void onDrawerClosed(View view) {
						supportInvalidateOptionsMenu();
					}

					public void onDrawerOpened(View drawerView) {
						if (thisActivity.getCurrentFocus() != null)
						    ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(thisActivity.getCurrentFocus().getWindowToken(),
						        InputMethodManager.HIDE_NOT_ALWAYS);

						supportInvalidateOptionsMenu();

					}
				};

				mDrawerLayout.setDrawerListener(mDrawerToggle);



				myWebView = (WebView) findViewById(R.id.content);

				LinearLayout layoutemptydata = (LinearLayout)findViewById(R.id.linearLayoutEmptyData);
				TextView t = (TextView)findViewById(R.id.afvalshopEmptyData);

				boolean connection = checkCon(ctx);

				// Without an active network the empty-data panel is shown, the WebView is hidden
				// and nothing is loaded.
				if (!connection)
				{
					layoutemptydata.setVisibility(View.VISIBLE);
					myWebView.setVisibility(View.INVISIBLE);
				}
				else
				{

					Info info = jsonObject.getData().getInfo();
					String baseurl = Translate.getTranslation(this, "afvalshopWebsite");
					String lang = settings.getString("langs", "nl");
					lang = lang.toLowerCase();
					String postcode = info.getPostcode();
					String huisnummer = info.getHuisnummer();



					// e.g. language "NL" is lowered to "nl", and postcode 1234AB with house number
					// 5 gives baseurl + "nl/1234AB/5"; the letter, when non-empty, is added as a
					// further path part before "/diftar?isApp=1".
					String appurl = baseurl + lang + "/" + postcode + "/" + huisnummer;

					String finalstring = "";

					String letter = info.getLetter();


					// getLetter must return a non-null string here, as length is called on it.
					if (letter.length() > 0)
					{
						finalstring = appurl + "/" + letter + "/diftar?isApp=1";
					}
					else
					{
						finalstring = appurl + "/diftar?isApp=1";
					}



			        // The dialog cannot be cancelled by the user; the WebViewClient below shows it
			        // when each page starts and dismisses it when the page finishes.
			        progressDialog = new ProgressDialog(this, R.style.Theme_CustomProgressDialog);
			        progressDialog.setMessage(ctx.getString(R.string.LOADING));
			        progressDialog.setIndeterminate(true);
			        progressDialog.setCancelable(false);


					myWebView.setWebChromeClient(new WebChromeClient());
					// This plain client is replaced by the one set after loadUrl, which adds the
					// error and progress callbacks.
					myWebView.setWebViewClient(new WebViewClient());

					myWebView.getSettings().setJavaScriptEnabled(true);
					myWebView.getSettings().setLoadWithOverviewMode(true);
					myWebView.getSettings().setUseWideViewPort(true);
					myWebView.setVerticalScrollBarEnabled(true);
					myWebView.getSettings().setAppCacheEnabled(false);
					// With caching off, each load fetches the page from the network.
					myWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

					// Downloads are not handled in the WebView; the URL goes out in an ACTION_VIEW
					// intent for another app to open.
					myWebView.setDownloadListener(new DownloadListener() {
						   public void onDownloadStart(String url, String userAgent,
						                               String contentDisposition, String mimetype,
						                               long contentLength) {
						      Intent i = new Intent(Intent.ACTION_VIEW);
						      i.setData(Uri.parse(url));
						      startActivity(i);
						   }
					});
					myWebView.loadUrl(finalstring);
					myWebView.setVisibility(View.VISIBLE);
					layoutemptydata.setVisibility(View.GONE);

					// On a load error the empty-data panel replaces the WebView and the drawer
					// layout gets the afvalwijzerback drawable instead of white.
					myWebView.setWebViewClient(new WebViewClient() {
						 public void onReceivedError(WebView view, int errCode, String desc, String failingUrl) {
							 LinearLayout layoutemptydata = (LinearLayout)findViewById(R.id.linearLayoutEmptyData);
		        				layoutemptydata.setVisibility(View.VISIBLE);
								myWebView.setVisibility(View.INVISIBLE);
								Drawable dw = getResources().getDrawable(R.drawable.afvalwijzerback);
						       	mDrawerLayout.setBackground(dw);

						         }
							@Override
					        public void onPageStarted(WebView view, String url, Bitmap favicon) {

								progressDialog.show();
					           }
							@Override
					        public void onPageFinished(final WebView view, String url) {
								progressDialog.dismiss();


					        }

					});

					// White background while the page is shown; the error handler swaps it for the
					// drawable.
					mDrawerLayout.setBackgroundColor(Color.WHITE);


				}
	     }


	 }

	/**
	 * Returns true when getActiveNetworkInfo gives a non-null entry and false when there is no
	 * active network.
	 */
	public boolean checkCon(Context ctx)
	{
		ConnectivityManager cm =
	        (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);

	    NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
	    boolean isConnected = activeNetwork != null;

	    return isConnected;
	}




}
