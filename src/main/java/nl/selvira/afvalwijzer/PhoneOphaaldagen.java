/*
 * Shows the user's next collection days as a list, each row with an optional switch for
 * registering or cancelling a pickup request, and a navigation drawer built from view names stored
 * in SharedPreferences. onCreate first checks the "killedbyAndroid" flag that onStop sets and
 * onRestart and onDestroy clear; if it is still set, it sends the user to DeviceSelector.
 * Otherwise it reads the shared GlobalClass data, builds the drawer, and fills the list through
 * ophaaldagAdapter. A switch change goes to ToggleButtonAction, which either refuses, asks for an
 * e-mail address, or calls PerformRequest directly; PerformRequest builds and executes a
 * RequestRegisterPickup. Drawer clicks go through selectItem, which turns a list position into a
 * ViewNames constant and starts the matching activity.
 */
package nl.selvira.afvalwijzer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.util.Log;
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
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

public class PhoneOphaaldagen extends AppCompatActivity {
	/**
	 * Holds the activity so that anonymous listeners and the inner adapter, where plain `this` is
	 * the listener or adapter, can still pass the activity as a Context.
	 */
	Activity thisActivity = this;
	private GlobalClass gc;
	private ActionBar actionBar;
	private DrawerLayout mDrawerLayout;
	private ActionBarDrawerToggle mDrawerToggle;
	List<DrawerItem> dataList;
	ImageButton but_back, but_sett;
	private CharSequence mDrawerTitle;
	private CharSequence mTitle;
	private ListView mDrawerList;
	CustomDrawerAdapter adapter;
	/**
	 * Taken from GlobalClass.jo in onCreate; the logout branch of selectItem reads the
	 * municipality name from it.
	 */
	private JsonObject jo;
	/**
	 * Filled by screenCustomization from the settings keys "iconspath" and "iconspathdefault";
	 * getView tries these folders in that order before the bundled drawable.
	 */
	private String iconsPath, iconsPathDefault;
	private SharedPreferences settings;
	private NavigationDrawerSetup navigationDrawer;
	/**
	 * View names parsed from the "menuNames" setting; entry k of this list is shown at drawer
	 * position k + 1, because position 0 holds the street and postcode header.
	 */
	ArrayList<String> menuItems;
	/**
	 * Overwritten with a new AfvalParser on every getView call; onCreate works with its own local
	 * variable of the same name.
	 */
	AfvalParser parser;
	/**
	 * Replaced in onCreate by the data from jo; getView reads its enable flag and its available
	 * waste types for every row.
	 */
	registrationPickupData registrationPickupData = new registrationPickupData();
	/**
	 * True only when enable_registration_2FA is non-null and equal to 1; decides whether
	 * ToggleButtonAction asks for an e-mail address.
	 */
	boolean enabled2FA;

	/**
	 * Called from a row switch's listener with the new switch state. If
	 * RequestPickupTools.IsConfirmed reports a confirmed request for that date and type, it shows
	 * an information alert and turns the switch back. Otherwise, with 2FA enabled it shows the
	 * modal with an e-mail field, where OK calls PerformRequest with the typed address and Cancel
	 * turns the switch back; with 2FA off it calls PerformRequest at once with an empty address.
	 * The dialog view is inflated before these branches, even when it is not shown.
	 */
	public void ToggleButtonAction(final RequestPickUpRow requestPickUpRow, final OphaaldagenEntry ophaaldagen_entry, final Boolean isChecked) {
		View promptsView;
		AlertDialog.Builder alertDialogBuilder;
		LayoutInflater layoutinflator = LayoutInflater.from(thisActivity);
		promptsView = layoutinflator.inflate(R.layout.request_pickup_modal, null);
		alertDialogBuilder = new AlertDialog.Builder(thisActivity);
		alertDialogBuilder.setView(promptsView);
		alertDialogBuilder.setIcon(R.drawable.ic_launcher);
		final EditText emailField = promptsView.findViewById(R.id.email);

		emailField.setVisibility(View.VISIBLE);
		emailField.setHint(Translate.getTranslation(this, "ENTER_EMAIL"));
		if (RequestPickupTools.IsConfirmed(gc, ophaaldagen_entry.getDate(), ophaaldagen_entry.getNameType())) {
			AlertDialogManager.showAlertDialog(thisActivity, "AfvalWijzer", Translate.getTranslation(this, "PENDING_REQUEST_PICKUP_INFORMATION"), false);
			// The request is refused here, so the switch is put back to the state it had before
			// the user touched it.
			requestPickUpRow.setCheckboxValue(!isChecked);
		} else {
			alertDialogBuilder
					.setCancelable(false)
					.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							String email = emailField.getText().toString();
							PerformRequest(email, isChecked, ophaaldagen_entry, requestPickUpRow);
							dialog.dismiss();
						}
					})
					.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							// Cancelling the dialog sends nothing, so the switch must return to
							// its previous state to keep matching the stored registration.
							requestPickUpRow.setCheckboxValue(!isChecked);
							dialog.dismiss();
						}
					});

			if (enabled2FA) {
				alertDialogBuilder.setView(promptsView);
				// The title follows the direction of the change: switched on means a new pickup
				// request, switched off means cancelling one.
				if (isChecked) {
					alertDialogBuilder.setTitle(Translate.getTranslation(this, "REQUEST_PICKUP_INFORMATION"));
				} else {
					alertDialogBuilder.setTitle(Translate.getTranslation(this, "CANCEL_REQUEST_PICKUP_INFORMATION"));
				}
				alertDialogBuilder.show();
			} else {
				// Without 2FA no address is collected and an empty e-mail is passed along.
				PerformRequest("", isChecked, ophaaldagen_entry, requestPickUpRow);
			}
		}

	}

	/**
	 * Gathers the entry's date and waste type, the e-mail, the confirmed_at value of any stored
	 * registration for that date and type, and a cancel flag, then executes a
	 * RequestRegisterPickup. The language comes from the "langs" setting, default "nl", lowercased
	 * before it is passed to gc.setAfvaldata.
	 */
	public void PerformRequest(String email, boolean isChecked, final OphaaldagenEntry ophaaldagen_entry, final RequestPickUpRow requestPickUpRow) {
		String selectedDate = ophaaldagen_entry.getDate().toString();
		String selectedType = ophaaldagen_entry.getType();
		String lang = settings.getString("langs", "nl");
		lang = lang.toLowerCase();

		RequestRegisterPickup requestRegisterPickup = new RequestRegisterPickup(thisActivity, gc);

		registrationDays regDays = RequestPickupTools.getRegisteredDate(gc, selectedDate, selectedType);
		requestRegisterPickup.setWastetype(selectedType);
		requestRegisterPickup.setDatepickup(selectedDate);
		requestRegisterPickup.setEmail(email);
		requestRegisterPickup.setConfirmed_at(regDays.getConfirmed_at());
		// The cancel flag is the inverse of the switch: turning a row off asks to cancel the
		// pickup request.
		requestRegisterPickup.setCancel(!isChecked);
		requestRegisterPickup.setRequestPickUpRow(requestPickUpRow);

		// Runs before the next line reads the static GlobalClass.afvaldata, so the request is
		// given data loaded for the current language.
		gc.setAfvaldata(thisActivity, lang);

		requestRegisterPickup.setAfvaldata(GlobalClass.afvaldata);
		requestRegisterPickup.setGc(gc);
		requestRegisterPickup.execute();
	}

	/**
	 * Parses a "yyyy-MM-dd" date and builds "<weekday> <day> <month> <year>" from translated
	 * names, with the TODAY translation in place of the weekday when the date is the current date.
	 * For a Tuesday on day 5 of month index 2 it builds TUESDAY + " 5 " + MARCH + " " + the year,
	 * then lowercases it all. If parsing throws, the result is "nok", the lowercased initial
	 * value.
	 */
	public String getDatumasString(String datum) {

		String volledigeDatum = "NOK";
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		try {
			Date date = formatter.parse(datum);

			Calendar cal = new GregorianCalendar();
			Calendar nu = Calendar.getInstance();
			cal.setTime(date);
			// Despite its name this holds today's day of the month, compared further down with the
			// parsed date's day.
			int dagVanJaar = nu.get(Calendar.DAY_OF_MONTH);
			int dagVanJaar3 = cal.get(Calendar.DAY_OF_MONTH);
			// Calendar.DAY_OF_WEEK counts from Sunday = 1 to Saturday = 7, which is why 2 maps to
			// MONDAY and 1 to SUNDAY below.
			int dagVanweek2 = cal.get(Calendar.DAY_OF_WEEK);
			volledigeDatum = "";
			if (dagVanweek2 == 2) { // maandag
				volledigeDatum += Translate.getTranslation(this, "MONDAY") + " ";
			}
			if (dagVanweek2 == 3) {
				volledigeDatum += Translate.getTranslation(this, "TUESDAY") + " ";
			}
			if (dagVanweek2 == 4) { // woensdag
				volledigeDatum += Translate.getTranslation(this, "WEDNESDAY") + " ";
			}
			if (dagVanweek2 == 5) {
				volledigeDatum += Translate.getTranslation(this, "THURSDAY") + " ";
			}
			if (dagVanweek2 == 6) {
				volledigeDatum += Translate.getTranslation(this, "FRIDAY") + " ";
			}
			if (dagVanweek2 == 7) {
				volledigeDatum += Translate.getTranslation(this, "SATURDAY") + " ";
			}
			if (dagVanweek2 == 1) {
				volledigeDatum += Translate.getTranslation(this, "SUNDAY") + " ";
			}

			// today replaces the weekday name
			if (cal.get(Calendar.YEAR) == nu.get(Calendar.YEAR) && cal.get(Calendar.MONTH) == nu.get(Calendar.MONTH) && dagVanJaar == dagVanJaar3) {
				// Plain assignment rather than append, so the weekday text built above is
				// discarded; year, month and day must all match for this to happen.
				volledigeDatum = Translate.getTranslation(this, "TODAY") + " ";
			}

			// Calendar.MONTH is zero-based, so the checks below run from 0 for January to 11 for
			// December.
			volledigeDatum += cal.get(Calendar.DAY_OF_MONTH) + " ";
			if (cal.get(Calendar.MONTH) == 0) {
				volledigeDatum += Translate.getTranslation(this, "JANUARY");
			}
			if (cal.get(Calendar.MONTH) == 1) {
				volledigeDatum += Translate.getTranslation(this, "FEBRUARY");
			}
			if (cal.get(Calendar.MONTH) == 2) {
				volledigeDatum += Translate.getTranslation(this, "MARCH");
			}
			if (cal.get(Calendar.MONTH) == 3) {
				volledigeDatum += Translate.getTranslation(this, "APRIL");
			}
			if (cal.get(Calendar.MONTH) == 4) {
				volledigeDatum += Translate.getTranslation(this, "MAY");
			}
			if (cal.get(Calendar.MONTH) == 5) {
				volledigeDatum += Translate.getTranslation(this, "JUNE");
			}
			if (cal.get(Calendar.MONTH) == 6) {
				volledigeDatum += Translate.getTranslation(this, "JULY");
			}
			if (cal.get(Calendar.MONTH) == 7) {
				volledigeDatum += Translate.getTranslation(this, "AUGUST");
			}
			if (cal.get(Calendar.MONTH) == 8) {
				volledigeDatum += Translate.getTranslation(this, "SEPTEMBER");
			}
			if (cal.get(Calendar.MONTH) == 9) {
				volledigeDatum += Translate.getTranslation(this, "OCTOBER");
			}
			if (cal.get(Calendar.MONTH) == 10) {
				volledigeDatum += Translate.getTranslation(this, "NOVEMBER");
			}
			if (cal.get(Calendar.MONTH) == 11) {
				volledigeDatum += Translate.getTranslation(this, "DECEMBER");
			}
			volledigeDatum = volledigeDatum + " " + Integer.toString(cal.get(Calendar.YEAR));
		} catch (Exception e) {

		}
		// The whole string is lowercased here; getView uppercases it again before display.
		return volledigeDatum.toLowerCase();
	}


	@Override
	public void onBackPressed() {
		// Back navigation always returns to PhoneTabUwAfval, clearing activities above it, and
		// finishes this screen with no transition animation.
		Intent intent = new Intent(this, PhoneTabUwAfval.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
		runAnimation();
	}

	private void runAnimation() {
		// Uses the same no_anim resource for the incoming and outgoing screen, so switching
		// screens shows no visible animation.
		overridePendingTransition(R.anim.no_anim, R.anim.no_anim);
	}

	/**
	 * Applies the GlobalClass drawables to the background, header and logo, and gives the settings
	 * and back buttons state lists that show the "On" image when pressed or focused and the "Off"
	 * image otherwise.
	 */
	private void screenCustomization() {
		iconsPath = settings.getString("iconspath", "");
		iconsPathDefault = settings.getString("iconspathdefault", "");

		LinearLayout linearLayout = (LinearLayout) findViewById(R.id.linearLayout1);
		linearLayout.setBackgroundDrawable(gc.background);

		RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.relativeLayout1);
		relativeLayout.setBackgroundDrawable(gc.header);

		ImageView img = (ImageView) findViewById(R.id.afvalwijzerLogo);
		img.setBackgroundDrawable(gc.barLogo);

		StateListDrawable st = new StateListDrawable();
		st.addState(new int[] { android.R.attr.state_pressed }, gc.setOn);
		st.addState(new int[] { android.R.attr.state_focused }, gc.setOn);
		// The empty state set matches every state, and a StateListDrawable uses the first matching
		// entry, so this default must stay after the pressed and focused entries.
		st.addState(new int[] { }, gc.setOff);

		ImageButton ib = (ImageButton) findViewById(R.id.imageButtonSet);
		ib.setBackgroundDrawable(st);

		st = new StateListDrawable();
		st.addState(new int[] { android.R.attr.state_pressed }, gc.backOn);
		st.addState(new int[] { android.R.attr.state_focused }, gc.backOn);
		st.addState(new int[] { }, gc.backOff);

		ib = (ImageButton) findViewById(R.id.imageButton1);
		ib.setBackgroundDrawable(st);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.phonemain, menu);
		
		/* customization */
		menu.getItem(0).setIcon(gc.abSettings);
		
		/* translation */
		MenuItem mAfvalwijzer = menu.findItem(R.id.action_faq);
		// Menu titles come from the translation table, so they follow the app language rather than
		// the menu resource.
		mAfvalwijzer.setTitle(Translate.getTranslation(this, "FAQ_WEB"));

		MenuItem mSet = menu.findItem(R.id.menu_settings);		
		mSet.setTitle(Translate.getTranslation(this, "B_SETTINGS_POPUP"));

		return true;
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The action bar home/up action should open or close the drawer.
		// ActionBarDrawerToggle will take care of this.
		if (mDrawerToggle.onOptionsItemSelected(item)) {
			// The drawer toggle handles the home button by opening or closing the drawer, and the
			// item is then treated as consumed.
			return true;
		}
		Intent intent;

		//         Handle action bar actions click
		switch (item.getItemId()) {
			case R.id.action_faq:
				// Afvalwijzer
				Log.i("ActionBar", "faq");
				// The FAQ and settings items start their screen and finish this one without the
				// CLEAR_TOP flag used by the drawer navigation.
				intent = new Intent(this, PhoneTabAfvalwijzer.class);
				startActivity(intent);
				finish();
				runAnimation();
				return true;
			//settings
			case R.id.menu_settings:
				Log.i("ActionBar", "Settings!");
				intent = new Intent(this, PhoneNotificaties.class);
				startActivity(intent);
				finish();
				runAnimation();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	/** Opens the screen belonging to the selected drawer item */
	private void selectItem(int position) {
		// Maps a drawer position back to a menuItems entry by counting from 1, since position 0 is
		// the header; position 3, for example, selects the third stored view name.
		// ViewNames.valueOf throws IllegalArgumentException for a name that is not a constant,
		// including the empty string left when no entry matches.
		ViewNames view;

		int count = 1;
		String waste_type = "";
		for (String name : menuItems) {
			if (count == position) {
				waste_type = name;
				break;
			}
			count++;
		}
		view = ViewNames.valueOf(waste_type);

		Intent intent;
		switch (view) {
			// Each navigation case starts its screen with CLEAR_TOP, finishes this activity and
			// suppresses the transition animation.
			case WASTE:
				intent = new Intent(this, PhoneTabUwAfval.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
				runAnimation();
				break;
			case diftar:
				intent = new Intent(this, PhoneDiftar.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
				runAnimation();
				break;
			case balances:
				intent = new Intent(this, PhoneBalances.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
				runAnimation();
				break;
			case stookwijzer:
				intent = new Intent(this, PhoneStookwijzer.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
				runAnimation();
				break;
			case stookalert:
				intent = new Intent(this, PhoneStookalert.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
				runAnimation();
				break;
			case maandoverzicht:
				intent = new Intent(this, PhoneMaandoverzicht.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
				runAnimation();
				break;
			case afvalabc:
				intent = new Intent(this, AfvalAbcView.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
				runAnimation();
				break;
			case afvalshop:
				intent = new Intent(this, PhoneAfvalShop.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
				runAnimation();
				break;
			case lastmessages:
				intent = new Intent(this, PhoneLastMessages.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
				runAnimation();
				break;
			case scheidingsinfo:
				intent = new Intent(this, PhoneScheidingsinfo.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
				runAnimation();
				break;
			case uwgemeente:
				intent = new Intent(this, PhoneUwGemeente.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
				runAnimation();
				break;
			case mededelingen:
				intent = new Intent(this, PhoneMededelingen.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
				runAnimation();
				break;
			case tips:
				intent = new Intent(this, PhoneTabTips.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
				runAnimation();
				break;
			case takepicture:
				intent = new Intent(this, PhoneTakePicture.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
				runAnimation();
				break;
			case locations:
				intent = new Intent(this, PhoneLocations.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
				runAnimation();
				break;
			case meerweten:
				intent = new Intent(this, PhoneTabMeerweten.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
				runAnimation();
				break;
			case settings:
				intent = new Intent(this, PhoneNotificaties.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
				runAnimation();
				break;
			case logout:
				// Logout passes the "globalnew" translation to HttpSpul and hands it the
				// municipality name from jo; this activity is neither finished nor replaced here.
				String spul = Translate.getTranslation(thisActivity, "globalnew");
				HttpSpul httpSpul = new HttpSpul(spul);
				httpSpul.performLogout(thisActivity, jo.getData().getInfo().getGemeenteName());
				break;
			case close:
				// Finishes the activity and then ends the whole process with System.exit(0), so
				// the break below is never reached.
				this.finish();
				System.exit(0);
				break;
		}
		// Runs after every case, including those that have already called finish, marking the
		// selected row and closing the drawer.
		mDrawerList.setItemChecked(position, true);
		mDrawerLayout.closeDrawer(mDrawerList);
	}

	/**
	 * Constant names must match the strings stored in "menuNames" exactly, including case, because
	 * both selectItem and toLangKey look them up with valueOf.
	 */
	private enum ViewNames {
		WASTE,
		maandoverzicht,
		scheidingsinfo,
		afvalabc,
		lastmessages,
		afvalshop,
		uwgemeente,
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

	@Override
	public void setTitle(CharSequence title) {
		// Keeps the title in mTitle and shows it on the support action bar.
		mTitle = title;
		getSupportActionBar().setTitle(mTitle);
	}

	/**
	 * Maps a stored view name to the translation key used as its drawer label; logout is labelled
	 * with CHANGE_POSTCODE. An unknown name makes valueOf throw before the switch.
	 */
	public String toLangKey(String view) {

		String languageKey="";
		ViewNames v = ViewNames.valueOf(view);
		switch (v) {
			case WASTE:
				languageKey = "HOME";
				break;
			case diftar:
				languageKey = "DIFTAR";
				break;
			case balances:
				languageKey = "BALANCES";
				break;
			case stookwijzer:
				languageKey = "STOOKWIJZER";
				break;
			case stookalert:
				languageKey = "STOOKALERT";
				break;
			case maandoverzicht:
				languageKey = "MONTHLY_VIEW";
				break;
			case afvalabc:
				languageKey = "AFVAL_ABC";
				break;
			case afvalshop:
				languageKey = "AFVALSHOP_TITLE";
				break;
			case lastmessages:
				languageKey = "PUSH_TITLE";
				break;
			case scheidingsinfo:
				languageKey = "INFORMATION_TITLE";
				break;
			case uwgemeente:
				languageKey = "COMMUNITY";
				break;
			case mededelingen:
				languageKey = "NEWS";
				break;
			case tips:
				languageKey = "TIPS_HOME";
				break;
			case takepicture:
				languageKey = "REPORT_GARBAGE_TITLE";
				break;
			case locations:
				languageKey = "GPS_LOCATION";
				break;
			case meerweten:
				languageKey = "QUESTIONS";
				break;
			case settings:
				languageKey = "SETTINGS";
				break;
			case logout:
				languageKey = "CHANGE_POSTCODE";
				break;
			case close:
				languageKey = "CLOSE";
				break;
		}
		return languageKey;
	}

	/**
	 * When using the ActionBarDrawerToggle, you must call it during onPostCreate
	 * and onConfigurationChanged...
	 */

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Sync the toggle state after onRestoreInstanceState has occurred.
		mDrawerToggle.syncState();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Pass any configuration change to the drawer toggls
		mDrawerToggle.onConfigurationChanged(newConfig);
	}

	private class DrawerItemClickListener implements ListView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Position 0 is the street and postcode header, so clicks on it do nothing.
			if (position != 0) {
				selectItem(position);
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		//store the information that it isn't killed by the android system but by the app itself
		settings = getSharedPreferences("httpcontent", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		// onDestroy clears the flag that onStop sets, so a normally destroyed activity does not
		// trigger the DeviceSelector redirect in onCreate; commit writes synchronously.
		editor.putBoolean("killedbyAndroid", false);
		editor.commit();
	}

	@Override
	public void onStop() {
		super.onStop();
		//store the information that it is killed by the android system or the by user
		settings = getSharedPreferences("httpcontent", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		// Set on every stop; it stays true only if the process ends after this without onRestart
		// or onDestroy running, which onCreate then detects.
		editor.putBoolean("killedbyAndroid", true);
		editor.commit();
	}

	@Override
	public void onRestart() {
		super.onRestart();
		//store the information that it isn't killed by the android system but by the app itself
		settings = getSharedPreferences("httpcontent", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("killedbyAndroid", false);
		// Coming back from a stopped state in the same process clears the flag again.
		editor.commit();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		//only if the app is closed by the Android system do every startPhoneActivity the same thing
		settings = getSharedPreferences("httpcontent", Context.MODE_PRIVATE);
		boolean killedbyAndroid = settings.getBoolean("killedbyAndroid", false);
		// The flag is cleared before redirecting, so the next launch builds the screen normally;
		// this branch returns without setting any content view.
		if (killedbyAndroid) {
			SharedPreferences prefs = settings;
			SharedPreferences.Editor editor = prefs.edit();
			editor.putBoolean("killedbyAndroid", false);
			editor.commit();
			//now switch to DeviceSelector
			Intent intent = new Intent(this, DeviceSelector.class);
			startActivity(intent);
			finish();
		} else {
			setContentView(R.layout.phonetab1_ophaaldagen);

			gc = (GlobalClass)getApplication();
			Gson gson = new Gson();
			jo = gc.jo;
			registrationPickupData = jo.getData().getInfo().getRegistrationPickupData();
			// A null flag counts as disabled, so the value is only unboxed after the null check.
			enabled2FA = registrationPickupData.getEnable_registration_2FA() != null && registrationPickupData.getEnable_registration_2FA() == 1;

			AfvalParser.setStatusBarColor(thisActivity, gc);
			dataList = new ArrayList<DrawerItem>();
			mTitle = mDrawerTitle = getTitle();
			mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
			mDrawerList = (ListView) findViewById(R.id.left_drawer);

			// set strings for the menu items
			String menuListString = settings.getString("menuList", "");
			GsonBuilder builder = new GsonBuilder();
			gson = builder.create();
			// Gson returns null for the empty default string, so a missing "menuNames" setting
			// clears the stored "jsonobject", unregisters the stored regId, sends the user to
			// PhonePostcodeSelect, and returns before the drawer or list are built.
			menuItems = gson.fromJson(settings.getString("menuNames", ""), ArrayList.class);
			if (menuItems == null) {
				SharedPreferences.Editor editor = settings.edit();
				String regIdString = settings.getString("regId", "");
				editor.putString("jsonobject", "");
				editor.commit();
				MyFirebaseServerUtilities.unregister(getApplicationContext(), regIdString);
				Intent intent = new Intent(getApplicationContext(), PhonePostcodeSelect.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
				runAnimation();
				return;
			}
			//add first item to get street en postcode information
			dataList.add(new DrawerItem(settings.getString("streetDrawer", ""), settings.getString("postcodeDrawer", ""), R.drawable.menu_select));
			// count is each entry's drawer position; i records the position of the WASTE entry so
			// it is marked checked and passed to CustomDrawerAdapter, or stays 0 when WASTE is
			// absent.
			int count = 1;
			int i = 0;
			for (String view : menuItems) {
				if (view.equals("WASTE")) {
					dataList.add(new DrawerItem(Translate.getTranslation(this, toLangKey(view)), R.drawable.menu_select));
					i = count;
					mDrawerList.setItemChecked(i, true);
				} else {
					dataList.add(new DrawerItem(Translate.getTranslation(this, toLangKey(view)), R.drawable.menu_select));
				}
				count++;
			}
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setHomeButtonEnabled(true);
			getSupportActionBar().setDisplayShowTitleEnabled(true);

			adapter = new CustomDrawerAdapter(this, R.layout.custom_drawer_item,
					dataList, i);

			mDrawerList.setAdapter(adapter);

			mDrawerList.setOnItemClickListener(new PhoneOphaaldagen.DrawerItemClickListener());

			mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout,
					R.string.drawer_open, R.string.drawer_close) {
				// Both drawer callbacks invalidate the options menu so it is rebuilt after the
				// drawer opens or closes.
				public void onDrawerClosed(View view) {
					supportInvalidateOptionsMenu();
				}

				public void onDrawerOpened(View drawerView) {
					supportInvalidateOptionsMenu();
				}
			};

			mDrawerLayout.setDrawerListener(mDrawerToggle);
			/*  Customisations  */
			screenCustomization();

			setTitle(gc.ActionBarTitle);

			// Color.parseColor throws IllegalArgumentException if gc.customizationColor is not a
			// valid colour string.
			findViewById(R.id.underline).setBackgroundColor(Color.parseColor(gc.customizationColor));

			AfvalParser parser = null;
			// The only difference between the branches is the flag given to initializeParser: true
			// when the next-year response text begins with "OK".
			if (jo.getData().getOptions().getNextYear().getResponse().startsWith("OK")) {
				parser = new AfvalParser();
				parser.initializeParser(this, jo, true);
			} else {
				parser = new AfvalParser();
				parser.initializeParser(this, jo, false);
			}

			// Asks the parser for 8 upcoming entries; the list height below is derived from
			// however many come back.
			ArrayList<OphaaldagenEntry> firstOphaaldagen = parser.getFirstOphaaldagen(8);
			ophaaldagAdapter ophaaldagenAdapter = this.new ophaaldagAdapter(this, R.layout.cell_maandoverzicht_row_tablet_tiny, firstOphaaldagen);
			ListView listViewNext = (ListView) findViewById(R.id.listView2);

			listViewNext.setAdapter(ophaaldagenAdapter);

			// Gives the list a fixed height of 60 per row converted with intToDip, so 8 entries
			// give 480 and the list itself does not need to scroll; side and top margins are 10
			// and the bottom margin 20.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, AfvalParser.intToDip(this, firstOphaaldagen.size() * 60));
			params.setMargins(AfvalParser.intToDip(this, 10), AfvalParser.intToDip(this, 10), AfvalParser.intToDip(this, 10), AfvalParser.intToDip(this, 20));
			listViewNext.setLayoutParams(params);
		}
	}

	/**
	 * Fills each row with the formatted date, the waste type name, an icon, and, when registration
	 * applies to that row, a pickup request switch.
	 */
	private class ophaaldagAdapter extends ArrayAdapter<OphaaldagenEntry> {

		private ArrayList<OphaaldagenEntry> items;

		public ophaaldagAdapter(Context context, int textViewResourceId, ArrayList<OphaaldagenEntry> items) {
			super(context, textViewResourceId, items);
			this.items = items;

		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View v = convertView;
			SimpleDateFormat format = new SimpleDateFormat("yyyy");
			// Reuses the recycled row view when one is given and inflates the row layout only when
			// it is null.
			if (v == null) {
				LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.cell_maandoverzicht_row_tablet_tiny, null);
			}

			final OphaaldagenEntry ophaaldagen_entry = items.get(position);

			parser = new AfvalParser();
			// The date text is built before the null check below, so it relies on the entry being
			// present.
			String DAG2 = getDatumasString(ophaaldagen_entry.getDate());

			if (ophaaldagen_entry != null) {
				TextView topText = (TextView) v.findViewById(R.id.toptext);
				TextView bottomText = (TextView) v.findViewById(R.id.bottomtext);
				ImageView bottomImage = (ImageView) v.findViewById(R.id.icon);
				Switch enableRequestPickup = (Switch) v.findViewById(R.id.enable_request_pickup);

				// Wraps the row's texts, icon and switch so that ToggleButtonAction and
				// PerformRequest can update the switch later.
				final RequestPickUpRow requestPickUpRow = new RequestPickUpRow(thisActivity, topText, bottomText, bottomImage, enableRequestPickup);

				// check if all services are enabled and find the row with the selected waste type and if that row is enabled
				Date ophaaldatum = gc.StringToDate( ophaaldagen_entry.getDate() + " 00:00:00");

				// The switch starts hidden and is shown only when registration is enabled, the
				// pickup date is not before the current moment and the waste type is in the
				// available set. The date is parsed at 00:00:00, so a pickup dated today already
				// lies before the current moment and only later dates get a switch.
				requestPickUpRow.Checkbox.setVisibility(View.INVISIBLE);
				if (registrationPickupData.getEnable_registration_pickup() && !ophaaldatum.before(new Date()) && registrationPickupData.getAvailable_registration_wastetypes().containsKey(ophaaldagen_entry.getType())) {
					boolean isConfirmed = RequestPickupTools.CheckToggleButtonStatus(gc, ophaaldagen_entry.getDate(), ophaaldagen_entry.getType());

					requestPickUpRow.Checkbox.setVisibility(View.VISIBLE);

					CompoundButton.OnCheckedChangeListener clickAction = new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
							requestPickUpRow.setCheckboxAction(this);
							ToggleButtonAction(requestPickUpRow, ophaaldagen_entry, isChecked);
						}
					};
					// The initial state comes from the stored registrations and is set before this
					// row's listener is attached.
					requestPickUpRow.setCheckboxValue(isConfirmed);
					requestPickUpRow.Checkbox.setOnCheckedChangeListener(clickAction);
				}

				AfvalParser.setLayoutFont(gc.robotoLight, bottomText, topText);

				if (topText != null) {
					topText.setText(DAG2.toUpperCase());

					if (bottomText != null) {
						bottomText.setText(ophaaldagen_entry.getNameType() + "");
					}
					if (bottomImage != null) {
						// The icon is looked up in order: a "<type>_60.png" file in iconsPath,
						// then the same file in iconsPathDefault, then a bundled drawable named
						// "<type>_60"; getIdentifier returns 0 when no such drawable exists.
						int resId = getResources().getIdentifier(ophaaldagen_entry.getType().toLowerCase() + "_60", "drawable", "nl.selvira.afvalwijzer");

						Bitmap custom = BitmapFactory.decodeFile(iconsPath + ophaaldagen_entry.getType().toLowerCase() + "_60.png");
						Bitmap originalFiles = BitmapFactory.decodeFile(iconsPathDefault + ophaaldagen_entry.getType().toLowerCase() + "_60.png");
						if (custom != null) {
							bottomImage.setImageBitmap(custom);
						} else if (originalFiles != null) {
							bottomImage.setImageBitmap(originalFiles);
						} else {
							bottomImage.setImageResource(resId);
						}
					}
				}
			}
			return v;
		}
	}

}
