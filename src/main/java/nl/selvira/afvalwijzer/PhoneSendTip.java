/*
 * Shows a form for sending a tip (tip text, name, email) to a server, together with a navigation
 * drawer that leads to the app's other screens. The address comes from the shared GlobalClass
 * object gc.jo. The send button checks the fields, posts them with HttpSpul.post and then opens
 * PhoneTipMessage. Drawer entries come from a JSON list of menu names in the "httpcontent"
 * preferences: toLangKey turns each name into a translated label, and selectItem turns a clicked
 * position back into a target activity. The lifecycle methods keep a "killedbyAndroid" flag in
 * those preferences, and onCreate skips building this screen when the flag is set.
 */
package nl.selvira.afvalwijzer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.util.StateSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PhoneSendTip extends AppCompatActivity
{
	private SharedPreferences settings;
	private GlobalClass gc;
	private Button but_sendTip;
	Context ctx;
	/**
	 * Keeps a reference to this activity for the anonymous listeners below, where a bare this
	 * would mean the listener object.
	 */
	Activity thisActivity = this;
	/**
	 * Set from gc.jo in onCreate and read for the postcode, house number, letter and municipality
	 * name when sending or logging out; it stays null if onCreate took the redirect path.
	 */
	JsonObject jo;
	private NavigationDrawerSetup navigationDrawer;
	AfvalParser parser;
	//Navigation Drawer
	private DrawerLayout mDrawerLayout;
	private ActionBarDrawerToggle mDrawerToggle;
	private CharSequence mDrawerTitle;
	private CharSequence mTitle;
	private ListView mDrawerList;
	private ActionBar actionBar;
	Gson gson = new Gson();
	private String langSelected;
	/**
	 * Menu names parsed from the "menuNames" preference; their order fixes the drawer order, with
	 * menuItems index n shown at drawer position n+1.
	 */
	ArrayList<String> menuItems;
	CustomDrawerAdapter adapter;
	/**
	 * Drawer rows: index 0 is the street/postcode header, followed by one row for each entry of
	 * menuItems.
	 */
	List<DrawerItem> dataList;
	private ImageButton but_back;
	private ImageButton but_sett;

	@Override
	public void onBackPressed()
	{
		// Back returns to PhoneTabTips; CLEAR_TOP reuses an instance already in the task and drops
		// the activities above it, and finish removes this screen.
		Intent newAct = new Intent(this, PhoneTabTips.class);
		newAct.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(newAct);
		finish();
		runAnimation();
	}

	/**
	 * Takes the window token from the activity's decor view, or from a new View that is not
	 * attached to any window when the context is not an Activity.
	 */
	public static void hideSoftInput(final Context ctx)
	{
		InputMethodManager inputManager = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
		View v = (ctx instanceof Activity) ? ((Activity) ctx).getWindow().getDecorView() : new View(ctx);
		IBinder binder = v.getWindowToken();
		inputManager.hideSoftInputFromWindow(binder, 0);
	}

	private void runAnimation()
	{
		// Replaces both the enter and the exit transition with no_anim; it takes effect because it
		// is called right after startActivity or finish.
		overridePendingTransition(R.anim.no_anim, R.anim.no_anim);
	}

	/**
	 * Applies the drawables, colours and translated texts kept in GlobalClass; it uses
	 * findViewById, so it must run after setContentView.
	 */
	private void screenCustomization()
	{
		LinearLayout lla = (LinearLayout) findViewById(R.id.linearLayout1);
		lla.setBackgroundDrawable(gc.background);

		RelativeLayout rla = (RelativeLayout) findViewById(R.id.relativeLayout1);
		rla.setBackgroundDrawable(gc.header);

		//SET BUTTON
		StateListDrawable states0 = new StateListDrawable();
		// A StateListDrawable returns the first state set that matches, so pressed and focused are
		// added before the WILD_CARD fallback; if the wildcard came first it would match every
		// state and setOn would never show.
		states0.addState(new int[]{ android.R.attr.state_pressed }, gc.setOn);
		states0.addState(new int[]{ android.R.attr.state_focused }, gc.setOn);
		states0.addState(StateSet.WILD_CARD, gc.setOff);
		((ImageButton) findViewById(R.id.imageButtonSet)).setBackgroundDrawable(states0);

		//BACK BUTTON
		StateListDrawable states = new StateListDrawable();
		// Same ordering as the settings button: backOn for pressed or focused, backOff otherwise.
		states.addState(new int[]{ android.R.attr.state_pressed }, gc.backOn);
		states.addState(new int[]{ android.R.attr.state_focused }, gc.backOn);
		states.addState(StateSet.WILD_CARD, gc.backOff);
		((ImageButton) findViewById(R.id.imageButton1)).setBackgroundDrawable(states);

		//SEND TIP BUTTON
		Button but = (Button) findViewById(R.id.buttonSend);
		but.setBackgroundDrawable(gc.drawableButtonSendTip);
		but.setTextColor(gc.customColors.getColorList());
		but.setText(Translate.getTranslation(this, "SEND"));

		ImageView iv = (ImageView) findViewById(R.id.afvalwijzerLogo);
		iv.setBackgroundDrawable(gc.barLogo);

		//SET HINTS
		((EditText) findViewById(R.id.editText1)).setHint(Translate.getTranslation(this, "TIP"));
		((EditText) findViewById(R.id.editText2)).setHint(Translate.getTranslation(this, "NAME"));
		((EditText) findViewById(R.id.editText3)).setHint(Translate.getTranslation(this, "EMAIL_TIPS"));
	}

	/* Called whenever we call invalidateOptionsMenu() */
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.phonemain, menu);

		// Takes the first item of R.menu.phonemain by index, so that item's place in the menu
		// resource decides which item gets the gc.abSettings icon.
		MenuItem itemSetting = menu.getItem(0);
		itemSetting.setIcon(gc.abSettings);

		menu.findItem(R.id.action_faq).setTitle(Translate.getTranslation(this, "FAQ_WEB"));
		menu.findItem(R.id.menu_settings).setTitle(Translate.getTranslation(this, "B_SETTINGS_POPUP"));

		return true;
	}

	/**
	 * The drawer toggle gets the event first so the home icon opens and closes the drawer; only if
	 * it does not handle it are the settings and FAQ items checked, and neither of those starts
	 * its target with CLEAR_TOP.
	 */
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
		switch (item.getItemId())
		{
			case R.id.menu_settings:
			{
				Log.i("ActionBar", "Settings!");
				Intent intent = new Intent(this, PhoneNotificaties.class);
				startActivity(intent);
				finish();
				runAnimation();

				return true;
			}
			case R.id.action_faq:
			{
				Log.i("ActionBar", "faq");
				Intent intent = new Intent(this, PhoneTabAfvalwijzer.class);
				startActivity(intent);
				finish();
				runAnimation();
				return true;
			}
			default:
			{
				return super.onOptionsItemSelected(item);
			}
		}
	}


	/* The click listner for ListView in the navigation drawer */
	private class DrawerItemClickListener implements ListView.OnItemClickListener
	{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			// Position 0 is the street/postcode header added in onCreate, so tapping it does
			// nothing and leaves the drawer open, because selectItem is not called.
			if (position == 0)
			{ //streetname
				// do nothing
			}
			else
			{
				selectItem(position);
			}
		}
	}


	/**
	 * The stored menu names are resolved by ViewNames.valueOf, which is case-sensitive, so each
	 * stored string must match a constant exactly, for example "WASTE" in capitals but "tips" in
	 * lower case; a name with no matching constant throws IllegalArgumentException.
	 */
	private enum ViewNames
	{
		WASTE,//0 Afval wijzer
		maandoverzicht,//1 Afval overzicht
		scheidingsinfo,//2 Afval scheiding
		afvalabc,//3 Afval ABC
		afvalshop,//4 Afval Shop
		uwgemeente,//5 Uw gemeente
		lastmessages, //6 Laatste berichten
		mededelingen,//7  Mededelingen
		tips,//8 Stuur tips in
		diftar,//9 Diftar
		balances,
		stookwijzer,
		stookalert,
		takepicture,
		locations,
		meerweten,//15 Meer weten (faq)
		settings,//16 Instellingen
		logout,
		close
	}

	/* Called when a particular item from the navigation drawer is selected. */
	private void selectItem(int position)
	{
		// Walks menuItems with a counter starting at 1 to make up for the header row; for example,
		// with menuItems ["WASTE","maandoverzicht","tips"], position 3 gives "tips".
		String positionSelect = "";
		Integer i = 1;
		for (String menuItem : menuItems)
		{
			if (i.intValue() == position)
			{
				positionSelect = menuItem;
				break;
			}
			i++;
		}
		ViewNames enuMItem = ViewNames.valueOf(positionSelect);
		Intent intent;
		// Every enum constant has a case; the navigation cases start their screen with CLEAR_TOP
		// and finish this one, and tips reopens PhoneTabTips rather than this form.
		switch (enuMItem)
		{

			case WASTE:
			{
				intent = new Intent(this, PhoneTabUwAfval.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
				runAnimation();
				break;
			}
			case maandoverzicht:
			{
				intent = new Intent(this, PhoneMaandoverzicht.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
				runAnimation();
				break;
			}
			//sub menu
			case diftar:
			{
				intent = new Intent(this, PhoneDiftar.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
				runAnimation();
				break;
			}
			case balances:
			{
				intent = new Intent(this, PhoneBalances.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
				runAnimation();
				break;
			}
			case stookwijzer:
			{
				intent = new Intent(this, PhoneStookwijzer.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
				runAnimation();
				break;
			}
			case stookalert:
			{
				intent = new Intent(this, PhoneStookalert.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
				runAnimation();
				break;
			}
			//sub menu end
			case afvalabc:
			{
				intent = new Intent(this, AfvalAbcView.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
				runAnimation();
				break;
			}
			case afvalshop:
			{
				intent = new Intent(this, PhoneAfvalShop.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
				runAnimation();
				break;
			}
			case lastmessages:
			{
				intent = new Intent(this, PhoneLastMessages.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
				runAnimation();
				break;
			}
			case scheidingsinfo:
			{
				intent = new Intent(this, PhoneScheidingsinfo.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
				runAnimation();
				break;
			}
			case uwgemeente:
			{
				intent = new Intent(this, PhoneUwGemeente.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
				runAnimation();
				break;
			}
			case mededelingen:
			{
				intent = new Intent(this, PhoneMededelingen.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
				runAnimation();
				break;
			}
			case tips:
			{
				intent = new Intent(this, PhoneTabTips.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
				runAnimation();
				break;
			}
			case takepicture:
			{
				intent = new Intent(this, PhoneTakePicture.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
				runAnimation();
				break;
			}
			case locations:
			{
				intent = new Intent(this, PhoneLocations.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
				runAnimation();
				break;
			}
			case meerweten:
			{
				intent = new Intent(this, PhoneTabMeerweten.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
				runAnimation();
				break;
			}
			case settings:
			{
				intent = new Intent(PhoneSendTip.this, PhoneNotificaties.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
				runAnimation();
				break;
			}
			case logout:
			{
				// Builds an HttpSpul from the translated "globalnew" value and logs out with the
				// municipality name from jo; this activity is not finished here.
				HttpSpul spul = new HttpSpul(Translate.getTranslation(thisActivity, "globalnew"));
				spul.performLogout(thisActivity, jo.getData().getInfo().getGemeenteName());

				break;
			}
			case close:
			{
				// finish is followed by System.exit(0), which ends the whole process, so the break
				// and the drawer update after the switch are not reached on this path.
				finish();
				System.exit(0);
				break;
			}
		}
		//update selected item, then close the drawer
		mDrawerList.setItemChecked(position, true);
		mDrawerLayout.closeDrawer(mDrawerList);
	}

	@Override
	public void setTitle(CharSequence title)
	{
		// Kept in mTitle and pushed to the support action bar; onCreate calls this with
		// gc.ActionBarTitle once the action bar is configured.
		mTitle = title;
		getSupportActionBar().setTitle(mTitle);
	}


	/**
	 * Maps a menu name to the key that Translate.getTranslation uses for the drawer label; for
	 * example, "logout" gives "CHANGE_POSTCODE" and "tips" gives "TIPS_HOME". An unknown name
	 * throws from valueOf before the switch is reached.
	 */
	public String toLangKey(String menu)
	{
		String retStr = "";
		ViewNames enuMItem = ViewNames.valueOf(menu);
		switch (enuMItem)
		{
			case WASTE:
			{
				retStr = "HOME";
				break;
			}
			case maandoverzicht:
			{
				retStr = "MONTHLY_VIEW";
				break;
			}
			case diftar:
			{
				retStr = "DIFTAR";
				break;
			}
			case balances:
			{
				retStr = "BALANCES";
				break;
			}
			case stookwijzer:
			{
				retStr = "STOOKWIJZER";
				break;
			}
			case stookalert:
			{
				retStr = "STOOKALERT";
				break;
			}
			case afvalabc:
			{
				retStr = "AFVAL_ABC";
				break;
			}
			case afvalshop:
			{
				retStr = "AFVALSHOP_TITLE";
				break;
			}
			case lastmessages:
			{
				retStr = "PUSH_TITLE";
				break;
			}
			case scheidingsinfo:
			{
				retStr = "INFORMATION_TITLE";
				break;
			}
			case uwgemeente:
			{
				retStr = "COMMUNITY";
				break;
			}
			case mededelingen:
			{
				retStr = "NEWS";
				break;
			}
			case tips:
			{
				retStr = "TIPS_HOME";
				break;
			}
			case takepicture:
			{
				retStr = "REPORT_GARBAGE_TITLE";
				break;
			}
			case locations:
			{
				retStr = "GPS_LOCATION";
				break;
			}
			case meerweten:
			{
				retStr = "QUESTIONS";
				break;
			}
			case settings:
			{
				retStr = "SETTINGS";
				break;
			}
			case logout:
			{
				retStr = "CHANGE_POSTCODE";
				break;
			}
			case close:
			{
				retStr = "CLOSE";
				break;
			}
		}
		return retStr;
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState)
	{
		// The toggle is synced after the saved state is restored, so the home indicator matches
		// whether the drawer is open.
		super.onPostCreate(savedInstanceState);
		// Sync the toggle state after onRestoreInstanceState has occurred.
		mDrawerToggle.syncState();
	}


	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		// Passes the new configuration on to the drawer toggle as well.
		mDrawerToggle.onConfigurationChanged(newConfig);
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Clears the flag that onStop set, so an activity that ends normally does not trigger the
		// redirect in onCreate.
		settings = getSharedPreferences("httpcontent", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("killedbyAndroid", false);
		editor.commit();
	}

	@Override
	public void onStop()
	{
		super.onStop();
		// Sets the flag when the screen stops; unless onRestart or onDestroy clears it afterwards,
		// the next onCreate finds it true. commit writes it synchronously before returning.
		settings = getSharedPreferences("httpcontent", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("killedbyAndroid", true);
		editor.commit();
	}

	@Override
	public void onRestart()
	{
		super.onRestart();
		// The screen is coming back from stopped in the same instance, so the flag set in onStop
		// is cleared.
		settings = getSharedPreferences("httpcontent", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("killedbyAndroid", false);
		editor.commit();
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		settings = getSharedPreferences("httpcontent", Context.MODE_PRIVATE);
		boolean killedbyAndroid = settings.getBoolean("killedbyAndroid", false);
		// A flag left at true means the last stop was never followed by onRestart or onDestroy;
		// the flag is reset and the user is sent to DeviceSelector without building this screen.
		if (killedbyAndroid == true)
		{
			SharedPreferences.Editor editor = settings.edit();
			editor.putBoolean("killedbyAndroid", false);
			editor.commit();
			Intent intent = new Intent(this, DeviceSelector.class);
			startActivity(intent);
			// Nothing else is set up on this path, so the drawer toggle, gc, jo and the views stay
			// unset.
			finish();
		}
		else
		{

			// The layout must be set before the findViewById calls below and before
			// screenCustomization.
			setContentView(R.layout.phonetab3_stuureentip);

			gc = (GlobalClass) getApplication();
			langSelected = settings.getString("langs", "");
			jo = gc.jo;
			AfvalParser.setStatusBarColor(thisActivity, gc);

			dataList = new ArrayList<DrawerItem>();
			mTitle = mDrawerTitle = getTitle();
			mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
			mDrawerList = (ListView) findViewById(R.id.left_drawer);

			//get menu data
			String stringList = settings.getString("menuList", "");
			// Gson parses the stored JSON array into a raw ArrayList whose elements are then used
			// as Strings, for example ["WASTE","tips","close"].
			menuItems = new GsonBuilder().create().fromJson(settings.getString("menuNames", ""), ArrayList.class);
			String streetname = settings.getString("streetDrawer", "");
			String postcode = settings.getString("postcodeDrawer", "");

			// The header row from the stored street and postcode takes position 0, which
			// selectItem and the click listener both skip.
			dataList.add(new DrawerItem(streetname, postcode, R.drawable.menu_select));
			int selectedIndex = 0;
			// j starts at 1 for the same header offset; for example, with
			// ["WASTE","maandoverzicht","tips"], "tips" gives selectedIndex 3. Both branches add
			// the same row, and the tips branch also records the position.
			Integer j = 1;
			for (String menuItem : menuItems)
			{
				if (menuItem.equals("tips"))
				{
					dataList.add(new DrawerItem(Translate.getTranslation(this, toLangKey(menuItem)), R.drawable.menu_select));
					selectedIndex = j.intValue();
					mDrawerList.setItemChecked(selectedIndex, true);
				}
				else
				{
					dataList.add(new DrawerItem(Translate.getTranslation(this, toLangKey(menuItem)), R.drawable.menu_select));
				}
				j++;
			}

			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setHomeButtonEnabled(true);
			getSupportActionBar().setDisplayShowTitleEnabled(true);

			// selectedIndex is passed to the adapter, so the tips row is marked as selected.
			adapter = new CustomDrawerAdapter(this, R.layout.custom_drawer_item, dataList, selectedIndex);
			// Set the adapter for the list view
			mDrawerList.setAdapter(adapter);
			mDrawerList.setOnItemClickListener(new DrawerItemClickListener());

			// The two string resources are the accessibility descriptions for open and close; each
			// callback rebuilds the options menu through supportInvalidateOptionsMenu.
			mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.string.drawer_open, R.string.drawer_close)
			{
				/** Called when a drawer has settled in a completely closed state */
				public void onDrawerClosed(View view)
				{
					supportInvalidateOptionsMenu(); // creates call to onPrepareOptionsMenu()
				}

				/** Called when a drawer has settled in a completely open state */
				public void onDrawerOpened(View drawerView)
				{

					// then we first have to hide the keyboard
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					// getCurrentFocus returns null when no view has focus, so the keyboard is only
					// hidden if a focused view exists.
					View focusedView = thisActivity.getCurrentFocus();
					/*
					* If no view is focused, an NPE will be thrown
					*/
					if (focusedView != null)
					{
						imm.hideSoftInputFromWindow(thisActivity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					}

					supportInvalidateOptionsMenu(); // creates call to onPrepareOptionsMenu()

				}
			};

			// Set the drawer toggle as the DrawerListener
			mDrawerLayout.setDrawerListener(mDrawerToggle);
			screenCustomization();
			setTitle(gc.ActionBarTitle);

			// Color.parseColor throws IllegalArgumentException if gc.customizationColor is not a
			// colour string it can parse.
			findViewById(R.id.underline).setBackgroundColor(Color.parseColor(gc.customizationColor));

			// The application context is used later by AfvalParser.intToDip to compute the toast
			// offset.
			ctx = getApplicationContext();
			EditText tip = (EditText) findViewById(R.id.editText1);
			EditText name = (EditText) findViewById(R.id.editText2);
			EditText email = (EditText) findViewById(R.id.editText3);
			Button sendTip = (Button) findViewById(R.id.buttonSend);

			// setTextSize with a plain float uses scaled pixels, so this is 14sp.
			sendTip.setTextSize(14);

			// Make sure the softinput is always hidden
			((LinearLayout) findViewById(R.id.linearLayout0)).setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View arg0)
				{
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(arg0.getApplicationWindowToken(), 0);
				}
			});

			AfvalParser.setLayoutFontEditText(gc.fontNormal, tip, name, email);
			AfvalParser.setLayoutFontButton(gc.fontBold, sendTip);

			addListenerOnSendTipButton();
		}
	}


	/**
	 * Checks the fields in a fixed order (any empty field first, then the email format) and only
	 * then sends; each failed check shows a custom toast built from R.layout.message.
	 */
	public void addListenerOnSendTipButton()
	{

		but_sendTip = (Button) findViewById(R.id.buttonSend);

		but_sendTip.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View arg0)
			{
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				View vi = getCurrentFocus();
				if (vi != null)
				{
					imm.hideSoftInputFromWindow(vi.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				}

				String tip = "";
				String name = "";
				String email = "";
				//Check if all fields are filled
				EditText mail = (EditText) findViewById(R.id.editText3);
				EditText mailSend = (EditText) findViewById(R.id.editText2);
				EditText mail3 = (EditText) findViewById(R.id.editText1);
				name = mailSend.getText().toString();
				email = mail.getText().toString();
				tip = mail3.getText().toString();
				boolean b = email.contains("@") && email.contains(".");

				// equalsIgnoreCase("") is true only for an empty string, so a field holding only
				// spaces passes this check.
				if (name.equalsIgnoreCase("") || email.equalsIgnoreCase("") || tip.equalsIgnoreCase(""))
				{
					LayoutInflater inflater = getLayoutInflater();

					View layout = inflater.inflate(R.layout.message, (ViewGroup) findViewById(R.id.toast_layout));

					TextView title = (TextView) layout.findViewById(R.id.title_message);
					title.setText(Translate.getTranslation(thisActivity, "SEND_TIPS"));

					TextView text = (TextView) layout.findViewById(R.id.text_message);
					text.setText(Translate.getTranslation(thisActivity, "FORM_MSG"));

					Toast toast = new Toast(PhoneSendTip.this);
					// TOP and FILL_HORIZONTAL are separate bit flags, so adding them combines
					// them; the y offset is AfvalParser.intToDip(ctx, 50), while the
					// connection-error toast below uses 0.
					toast.setGravity(Gravity.TOP + Gravity.FILL_HORIZONTAL, 0, AfvalParser.intToDip(ctx, 50));
					toast.setDuration(Toast.LENGTH_LONG);

					AfvalParser.setLayoutFont(gc.fontNormal, title, text);

					toast.setView(layout);
					toast.show();
				}
				else
				{
					if (b == false)
					{
						LayoutInflater inflater = getLayoutInflater();

						View layout = inflater.inflate(R.layout.message, (ViewGroup) findViewById(R.id.toast_layout));

						TextView title = (TextView) layout.findViewById(R.id.title_message);
						title.setText(Translate.getTranslation(thisActivity, "SEND_TIPS"));

						TextView text = (TextView) layout.findViewById(R.id.text_message);
						text.setText(Translate.getTranslation(thisActivity, "FORM_EMAIL_MSG"));

						Toast toast = new Toast(PhoneSendTip.this);
						toast.setGravity(Gravity.TOP + Gravity.FILL_HORIZONTAL, 0, AfvalParser.intToDip(ctx, 50));
						toast.setDuration(Toast.LENGTH_LONG);

						AfvalParser.setLayoutFont(gc.fontNormal, title, text);

						toast.setView(layout);
						toast.show();
					}
					else
					{
						//success, fill
						String postC = jo.getData().getInfo().getPostcode();
						String houseN = jo.getData().getInfo().getHuisnummer();
						String lett = jo.getData().getInfo().getLetter();
						String sendGlobal = Translate.getTranslation(thisActivity, "globalnew");
						// The method name is appended with & as one more query parameter on the
						// translated "globalnew" base.
						String urlSend = sendGlobal + "&method=sendStuureentip";
						Map<String, String> mapdataSend = new HashMap<String, String>();
						mapdataSend.put("postcode", postC);
						mapdataSend.put("huisnummer", houseN);
						mapdataSend.put("toevoeging", lett);
						mapdataSend.put("name", name);
						mapdataSend.put("email", email);
						mapdataSend.put("tip", tip);
						mapdataSend.put("langs", langSelected); // select the Language nl - en etcc
						try
						{
							// The post runs inside the click handler; PhoneTipMessage opens only
							// if post returns without throwing, and any exception shows the
							// "error_conection" toast instead.
							HttpSpul.post(urlSend, mapdataSend);
							Intent newAct = new Intent(thisActivity, PhoneTipMessage.class);
							newAct.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							thisActivity.startActivity(newAct);
							thisActivity.finish();
							runAnimation();
						}
						catch (Exception e)
						{
							LayoutInflater inflater = getLayoutInflater();

							View layout = inflater.inflate(R.layout.message, (ViewGroup) findViewById(R.id.toast_layout));

							TextView title = (TextView) layout.findViewById(R.id.title_message);
							title.setText(Translate.getTranslation(thisActivity, "SEND_TIPS"));

							TextView text = (TextView) layout.findViewById(R.id.text_message);
							text.setText(Translate.getTranslation(thisActivity, "error_conection"));

							Toast toast = new Toast(PhoneSendTip.this);
							toast.setGravity(Gravity.TOP + Gravity.FILL_HORIZONTAL, 0, 0);
							toast.setDuration(Toast.LENGTH_LONG);

							AfvalParser.setLayoutFont(gc.fontNormal, title, text);

							toast.setView(layout);
							toast.show();
						}
						finally
						{
							// The finally block runs on success and on failure alike, clearing the
							// tip, name and email fields and moving focus to the email field.
							EditText eT = (EditText) findViewById(R.id.editText1);
							EditText eT2 = (EditText) findViewById(R.id.editText2);
							eT.setText("");
							eT2.setText("");
							mail.setText("");
							mail.requestFocus();
						}
					}

				}
			}

		});
	}
}
