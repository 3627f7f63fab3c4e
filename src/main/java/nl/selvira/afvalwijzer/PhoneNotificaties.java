/*
 * Settings screen for waste-collection reminders and app options: a toggle switches push reminders
 * on or off, each waste-type row opens a time picker, a spinner picks a location for excluded
 * types, and other controls change language, pickup days and address or show version data.
 * onCreate reads the "httpcontent" preferences and the shared jo data object, then builds the
 * drawer, the row adapter and all listeners, so every other method depends on it having run. A row
 * tap stores its button in bt and opens the time dialog, whose buttons start background tasks that
 * post the full reminder list to the server through setNotificationsPush or
 * unSetNotificationsPush, then update bt and the "phoneNotif" selection list. Every server payload
 * carries device data, address, per-type times and the location index, and an "OK" reply is copied
 * into both the "httpcontent" and "jsonpushnotif" preferences.
 */
package nl.selvira.afvalwijzer;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.StateListDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.util.Log;
import android.util.StateSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NotificationManagerCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * The lifecycle callbacks reopen the "httpcontent" preferences and commit flags there. onResume
 * and onPause toggle "foreground", while onStop, onRestart and onDestroy manage "killedbyAndroid",
 * which onCreate reads to choose between building this screen and restarting through
 * DeviceSelector.
 */
public class PhoneNotificaties extends AppCompatActivity 
{
	/**
	 * Shared "httpcontent" preferences. onCreate assigns it before anything else and many handlers
	 * reassign it; the adapter and the background tasks read it, so it is set once onCreate has
	 * passed its first lines.
	 */
	private SharedPreferences settings;
	/**
	 * Directory prefixes read in screenCustomization. The row adapter appends the lowercase icon
	 * name plus "_60.png" to each, trying the custom path first and the default path second.
	 */
	private String iconsPath;
	private String iconsPathDefault;

	/**
	 * Time button of the row tapped last. The adapter's onClick stores it, and the dialog tasks
	 * and onPrepareDialog read its tag as the waste type and write the chosen time or "OFF" back
	 * onto it. One field serves all rows, so only one row's dialog can be in progress at a time.
	 */
	Button bt;
	/**
	 * Text that the dialog tasks put on bt: a padded "HH:mm" after a save, or the translated "OFF"
	 * after a removal. Each onPostExecute resets it to "".
	 */
	private String displayTime;
	private ArrayList<ScheidingsinfoEntry> typesList = new ArrayList<ScheidingsinfoEntry>();
	/**
	 * Tags of the waste types that have an active reminder. The adapter constructor fills it from
	 * the comma list in "phoneNotif", and both SaveSelections methods write it back with a
	 * trailing comma, e.g. [GFT, PMD] becomes "GFT,PMD,".
	 */
	private ArrayList<String> selectedItems = new ArrayList<String>();
	AfvalParser parser;
	private String street;
	private String huisnr;
	private String toev;
	private String postcode;
	private String plaats;
	private Activity thisActivity = this;
	/**
	 * Shared data object taken from GlobalClass in onCreate. The address, options, timer window
	 * and translations used across this screen all come from it, so any method that reads it needs
	 * onCreate to have run first.
	 */
	private JsonObject jo;
	Activity ctx;
	private ListView lv;
	private NotificatiePhoneAdapter adapter;
	private ImageButton but_back;
	private GlobalClass gc;
	private SimpleDateFormat odf = new SimpleDateFormat("yyyy-MM-dd");
	private ToggleButton tb;
	private Button b_resetPostcode;
	private Button b_changeLanguage;
	private Spinner spLanguages;
	/**
	 * Stored number of pickup days. The spinner shows it at index value minus two, so index 0
	 * stands for 2 days and index 3 for 5.
	 */
	private int numPickUpDays;
	private ToggleButton tgb1;
	private ToggleButton tgb2;
	ProgressDialog pd;
	String languageSelected;
	/**
	 * The language spinner adapter appends every row view it binds here, including recycled views
	 * that are bound again.
	 */
	private ArrayList<View> typesListLang = new ArrayList<View>();
	ArrayList<LanguagesEntry> LangL;
	String langs;
	/**
	 * Becomes true once GetLanguagesTask has filled the spinner. Until then the language spinner's
	 * selection callback leaves the change button alone.
	 */
	boolean showingLanguages = false;
	/**
	 * Index in LangL of the language stored under "langs", set by GetLanguagesTask in the
	 * background. The spinner listener hides the change button when the selection equals this
	 * index.
	 */
	int posLang = 0;
	Boolean updating = false;
	/**
	 * Flags raised in the dialog tasks' doInBackground and read in onPostExecute, where the toast
	 * can be shown on the UI thread. Each flag is cleared right after its toast, and only the
	 * first raised flag in the check order is reported per run.
	 */
	Boolean showToastNotificationsDisabled = false;
	Boolean showToastNoInternet = false;
	Boolean showToastNoWebserviceConnectivity = false;
	Boolean showToastNotRegistered = false;
	String versionServerString;

	/**
	 * Button padding chosen in onCreate from the length of the translated yes and no labels.
	 */
	private int yesPadding;
	private int noPadding;
	Handler mHandler;
	private String regId;
	/**
	 * Value of the "notif" preference. "on", in any case, shows the reminder sections at start;
	 * any other value collapses them.
	 */
	private String notifStatus;
	/**
	 * Bounds of the reminder window as "HH:mm" text from the options timer list, where index 0 is
	 * the start and index 1 the end.
	 */
	String notification_end;
	String notification_start;
	/**
	 * Second preferences file, "jsonpushnotif", that receives a copy of every payload the server
	 * accepted. onCreate copies it back into "httpcontent" when the main copy is empty.
	 */
	private SharedPreferences settingsJsonPush;
	/**
	 * Running background tasks that disable all reminders, save one time or remove one time. Each
	 * task's onPostExecute sets its field back to null.
	 */
	AsyncTask<Void, Void, String> mDisableNotificationsTask;
	AsyncTask<Void, Void, String> mSetPositiveTask;
	AsyncTask<Void, Void, String> mSetNegativeTask;
	private ActionBar actionBar;
	ArrayList<String> menuItems;
	List<DrawerItem> dataList;
	private DrawerLayout mDrawerLayout;
	private ListView mDrawerList;
	private ActionBarDrawerToggle mDrawerToggle;
	private CharSequence mDrawerTitle;
	private CharSequence mTitle;
	CustomDrawerAdapter adapterDrawer;
	Customizations customToggle;
	private ActivityGroup parentActivity; 
	private NavigationDrawerSetup navigationDrawer;

	// Time
	private int pHourStart;
	/**
	 * pHourStart and pMinuteStart hold the window start and pHourEnd holds the end hour, all
	 * parsed in onCreate. The picker uses them as its initial time and as wrap limits; they stay 0
	 * when the timer strings are shorter than five characters.
	 */
	private int pMinuteStart;
	private int pHourEnd;
	/**
	 * The only dialog id that onCreateDialog and onPrepareDialog handle.
	 */
	static final int TIME_DIALOG_ID = 0;
	/**
	 * The picked time is taken from hourSet and minSet, which onTimeChanged keeps up to date, so
	 * this callback does nothing.
	 */
	private TimePickerDialog.OnTimeSetListener mTimeSetListener = new TimePickerDialog.OnTimeSetListener() 
	{
		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {}
	};
	/**
	 * The time the picker last settled on after snapping. The SELECT button sends these values to
	 * the server.
	 */
	int hourSet;
	int minSet;
	/**
	 * The one TimePickerDialog built by onCreateDialog. Managed dialogs reuse it, and
	 * onPrepareDialog resets its time and title before each show.
	 */
	TimePickerDialog time;

	/**
	 * True when the activity was started without extras. In that case the header back button is
	 * hidden, gets no listener and keeps its default background.
	 */
	boolean navigationBar;
	
	/**
	 * spGripLocations lists the options' locations, and gripLocation is the stored index, -1 when
	 * none is stored. spGripLocationsInitialized makes the listener ignore the spinner's first
	 * selection callback after setup, so only later picks store a value and open the time dialog.
	 */
	private CustomSpinner spGripLocations;
	private int gripLocation;
	boolean spGripLocationsInitialized = false;
	
	/**
	 * Names expected in the "menuNames" preference. selectItem and toLangKey convert them with
	 * valueOf, which is case-sensitive and throws IllegalArgumentException for any name not listed
	 * here.
	 */
	private enum ViewNames {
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
		close,
	}

	/**
	 * Back always goes to PhoneTabUwAfval with FLAG_ACTIVITY_CLEAR_TOP and closes this screen,
	 * instead of returning to whatever opened it.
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
	 * Two-digit formatting for the picker title and the button text: 7 gives "07" and 12 gives
	 * "12". The prefix is added to any value below 10, so a negative value would get it as well.
	 */
	private static String pad(int c) {
		if (c >= 10)
			return String.valueOf(c);
		else
			return "0" + String.valueOf(c);
	}

	/**
	 * Takes seconds since the epoch as text and appends "000" to turn them into milliseconds, e.g.
	 * "1600000000" becomes 1600000000000, then formats the result in the device's time zone. A
	 * null argument becomes "null000", which fails to parse like any other non-numeric text and
	 * yields "xx".
	 */
	private String getDate(String timeStamp)
	{
		try
		{
			timeStamp = timeStamp + "000";
			DateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
			long milisecond = Long.parseLong(timeStamp);
			Calendar cal = Calendar.getInstance();
			cal.setTimeInMillis(milisecond);
			return sdf.format(cal.getTime());
		}
		catch (Exception e)
		{
			return "xx";
		}    	   
	}

	/**
	 * Wires the reminders toggle. The toggle has already flipped by the time onClick runs, so
	 * every failure path flips it back. Checks run in this order: system notification permission,
	 * network, then the reminder server. Only when all pass does a checked toggle show the
	 * sections and store "on"; an unchecked toggle asks for confirmation first.
	 */
	public void addListenerOnToggleButton() 
	{
		tb = (ToggleButton) findViewById(R.id.toggleButton1);
		lv = (ListView) findViewById(R.id.listView2);

		tb.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v) 
			{
				// The editor is committed at the end of every path, but only the switched-on
				// branch puts a value into it. "off" is written later by the background task,
				// after the server accepts the change.
				settings = getSharedPreferences("httpcontent", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = settings.edit();

				Log.d("TB","inside listener");
				//Check if notifications are enabled

				boolean areNotificationsEnabled = NotificationManagerCompat.from(thisActivity).areNotificationsEnabled();

				if (!areNotificationsEnabled) {

					// Notifications are blocked at system level, so the flip this click just made
					// is undone.
					if (tb.isChecked()) {
						tb.setChecked(false);
					} else {
						tb.setChecked(true);
					}

					showToast(Translate.getTranslation(ctx, "ERROR_NOTIFICATIONS_NO_ENABLED_TITLE"), Translate.getTranslation(ctx, "ERROR_NOTIFICATIONS_NO_ENABLED_TEXT"));

				} else if (checkInternetConnection())
				{
					//CHECK IF NOTIFICATION SERVER IS ALIVE
					if (checkWebserviceConnectivity())
					{	
						if ( tb.isChecked())
						{
							(findViewById(R.id.linearLayoutWhere)).setVisibility(View.VISIBLE);
							(findViewById(R.id.linearLayoutWhen)).setVisibility(View.VISIBLE);

							// Expanded state: the row keeps wrap_content height with 15dp margins.
							// The collapsed state also pins it to 65dp.
							LinearLayout row = (LinearLayout) findViewById(R.id.relativeLayout2);
							LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);

							params.leftMargin = AfvalParser.intToDip(getBaseContext(), 15);
							params.rightMargin = AfvalParser.intToDip(getBaseContext(), 15);
							params.topMargin = AfvalParser.intToDip(getBaseContext(), 15);
							params.bottomMargin = AfvalParser.intToDip(getBaseContext(), 15);
							row.setBackgroundColor(Color.WHITE);
							row.setLayoutParams(params);
							editor.putString("notif", "on");

						}
						else
						{
							// Switching off needs confirmation. Cancelling re-checks the toggle;
							// confirming starts the background disable task behind the progress
							// dialog.
							final AlertDialog.Builder builder = new AlertDialog.Builder(thisActivity);

							builder.setCancelable(false)
							.setTitle(thisActivity.getApplicationContext().getString(R.string.ALERT))
							.setMessage(thisActivity.getApplicationContext().getString(R.string.NOTIF_OFF_WARNING_MSG))
							.setNegativeButton(thisActivity.getApplicationContext().getString(R.string.B_CANCEL), 
									new DialogInterface.OnClickListener() 
									{
								public void onClick(DialogInterface dialog, int id) 
								{
									dialog.cancel();
									tb.setChecked(true);

								}
							}
									).setPositiveButton(thisActivity.getApplicationContext().getString(R.string.B_CONFIRM), 
											new DialogInterface.OnClickListener() 
											{
										public void onClick(DialogInterface dialog, int id) 
										{
											dialog.cancel();
											//SHOW PROGRESS DIALOG
											pd.show();

											// Removes every reminder on the server. When
											// "phoneNotif" is empty nothing is sent and the result
											// is "OK" at once, so switching off with no selected
											// types never contacts the server.
											mDisableNotificationsTask = new AsyncTask<Void, Void, String>() 
											{
												protected String doInBackground(Void... voids) 
												{
													String result =  "empty";

													if (!settings.getString("phoneNotif", "").isEmpty()) 
													{
														result = unSetAllNotificationsPush(true);

													} else 
													{
														// they are empty! set result to OK
														result = "OK";
													}
													return result;
												}

												protected void onPostExecute(String result) 
												{
													// Only an "OK" reply resets the rows to OFF, clears
													// the selections, hides the location label,
													// collapses the row, stores "off" and hides the
													// sections. Any other reply flips the toggle back
													// and shows the save error.
													if (result.equalsIgnoreCase("OK")) 
													{
														ClearSelections();
														setVisibilityGripLocations(false);
														LinearLayout row = (LinearLayout) findViewById(R.id.relativeLayout2);
														LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);

														params.height= AfvalParser.intToDip(getBaseContext(), 65);
														params.leftMargin = AfvalParser.intToDip(getBaseContext(), 15);
														params.rightMargin = AfvalParser.intToDip(getBaseContext(), 15);
														params.topMargin = AfvalParser.intToDip(getBaseContext(), 15);
														params.bottomMargin = AfvalParser.intToDip(getBaseContext(), 15);
														row.setBackgroundColor(Color.WHITE);
														row.setLayoutParams(params);

														SharedPreferences.Editor editor = settings.edit();
														editor.putString("notif", "off");
														editor.commit();

														(findViewById(R.id.linearLayoutWhere)).setVisibility(View.INVISIBLE);
														(findViewById(R.id.linearLayoutWhen)).setVisibility(View.INVISIBLE);

													} else 
													{
														//no saved shared pref, revert the checkbox
														if (tb.isChecked()) 
														{
															tb.setChecked(false);
														} else 
														{
															tb.setChecked(true);
														}

														showToast(Translate.getTranslation(ctx, "ERROR_SAVING_REMINDERS_TITLE"), Translate.getTranslation(ctx, "ERROR_SAVING_REMINDERS_TEXT"));
													}

													//hide progress dialog
													if (pd != null) 
													{
														// The dialog is dismissed on both outcomes, and the
														// task field is cleared so that a new task can be
														// created.
														pd.dismiss();
													}

													mDisableNotificationsTask = null;
												}

											};			

											mDisableNotificationsTask.execute(null, null, null);
										}
									}
											);
									builder.create().show();
								}
					}
					else
					{
						// The server check failed: restore the previous toggle state and report
						// that the service cannot be reached.
						if (tb.isChecked()) 
						{
							tb.setChecked(false);
						} else 
						{
							tb.setChecked(true);
						}
						showToast(Translate.getTranslation(ctx, "ERROR_NO_CONNECTION_WEBSERVICE_TITLE"),Translate.getTranslation(ctx, "ERROR_NO_CONNECTION_WEBSERVICE_TEXT") );		
					}
				}
				else 
				{
					//no internet connection
					if (tb.isChecked()) 
					{
						tb.setChecked(false);
					} else 
					{
						tb.setChecked(true);
					}

					showToast(Translate.getTranslation(ctx, "ERROR_NO_CONNECTION_TITLE"), Translate.getTranslation(ctx, "ERROR_NO_CONNECTION_TEXT"));			
				}
				// Persists whatever the branch above put into the editor. On the error paths
				// nothing was put, so this writes no change.
				editor.commit();
			}	
		});

	}

	/**
	 * Saves one waste type's time by rebuilding the whole settings list from the cached
	 * "jsonNotif" payload and posting it, because the server receives the full list each time.
	 * Returns the server's reply, or "NOK" when the post throws. It performs network I/O, so
	 * callers run it from a background task. On "OK" the new payload is stored in both preference
	 * files and the time is stored under the type's own key.
	 */
	public String setNotificationsPush(final String afvalType, final int hour, final int mins) 
	{	
		String response = "NOK";
		//Set preferences
		SharedPreferences settings = getSharedPreferences("httpcontent",Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();

		//Get settings
		Gson gson = new Gson();

		//Post Notif json
		NotificationsPushJson nPush = new NotificationsPushJson();

		//Initialize device, postcode and notification objects data
		final Context context = this.getApplicationContext();
		DeviceData deviceData = new DeviceData();
		deviceData.setEntry("android");
		deviceData.setAppName("afvalwijzer");
		deviceData.setDeviceType(settings.getString("deviceType", ""));
		deviceData.setBrandInfo(settings.getString("deviceInfo", ""));
		deviceData.setLang(settings.getString("langs", "nl"));

		PostcodeData postcodeData = new PostcodeData();
		postcodeData.setPostcode(jo.getData().getInfo().getPostcode());
		postcodeData.setHuisnummer(jo.getData().getInfo().getHuisnummer());
		postcodeData.setToevoeging(jo.getData().getInfo().getLetter());
		postcodeData.setStreet(jo.getData().getInfo().getStreet());
		postcodeData.setGemeente(jo.getData().getInfo().getGemeenteName());


		List<NotificationPushEntry> settingsList = new ArrayList<>();
		boolean notiftypefound = false;

		//Push data requires minutes in format 00
		String hour_min = String.valueOf(hour);
		// Time text sent to the server: the hour is unpadded, and the minute is "00" for 0 and
		// unpadded otherwise. Traces: (7,0) gives "7:00", (18,30) gives "18:30" and (9,5) gives
		// "9:5". When the hour is 0 the minute is forced to "00", so (0,30) gives "0:00".
		String minute_min = String.valueOf(mins);

		if(minute_min.equalsIgnoreCase("0")){
			minute_min = "00";
		}

		if(!hour_min.equalsIgnoreCase("0")){
			minute_min = minute_min;
		}else{
			minute_min = "00";
		}

		String jsonStringSettings = settings.getString("jsonNotif", "");
		Log.d("Notif json push", "json string retrieved from cache");

		if(!jsonStringSettings.isEmpty())
		{
			try {
				// Cached entries are copied in order, and any entry whose type matches ignoring
				// case gets the new time. If reading the cache throws, the entries already copied
				// stay in the list and the rest are left out of this payload.
				NotificationsPushJson notificationsPushSettings = gson.fromJson(jsonStringSettings, NotificationsPushJson.class);
				List<NotificationPushEntry> notifications = notificationsPushSettings.getSettings();

				Iterator<NotificationPushEntry> iterator = notifications.iterator();

				while (iterator.hasNext()){

					NotificationPushEntry w = iterator.next();

					if(w.getWastetype().equalsIgnoreCase(afvalType))
					{
						w.setTime(hour_min + ":" + minute_min);
						notiftypefound = true;
					}
					settingsList.add(w);
				}

			} catch (Exception ex){
				Log.d("Notif json push", "Failed converting from cache json. It's corrupted. Error:" + ex.getMessage());
			}
		}

		//CASE: When the waste type is not yet included
		if(notiftypefound == false){

			// Reached when the cache is empty, unreadable or has no entry for this type, so the
			// type is appended with the new time.
			NotificationPushEntry setObj = new NotificationPushEntry();
			setObj.setTime( hour_min + ":" + minute_min );
		    setObj.setWastetype( afvalType);

			settingsList.add(setObj);
		}

		//Store grip notification: Grip location
		String grLocation = "";

		// The location is sent as the spinner's selected position in text form, or as "" while the
		// spinner field is still null.
		if(spGripLocations != null){
			grLocation =   String.valueOf(spGripLocations.getSelectedItemPosition());
		}

		//Initialize json payload to send
		nPush.setDeviceid(regId);
		nPush.setDeviceData(deviceData);
		nPush.setPostcodeData(postcodeData);
		nPush.setSettings(settingsList);
		nPush.setGripLocation(grLocation);

		//Initialize payload
		String settingsNotifPayload = gson.toJson(nPush, NotificationsPushJson.class);
		// The payload goes as form field "jsonNotif" to the address held under translation key
		// "globalnew", with method saveNotificationsSettings.
		Map<String, String> params = new HashMap<String, String>();
		params.put("jsonNotif", settingsNotifPayload);

		try{
			//call the server!
			response = HttpSpul.postWithResponse(Translate.getTranslation(thisActivity, "globalnew" ) + "&method=saveNotificationsSettings", params);
			Log.d("PostJsonSettings", "Settings posted. Response:" + response);
		}
		catch (Exception ex){
			response = "NOK";
			Log.e("PostJsonSettings", "Error submitting notif settings to API:" + ex.getMessage());
		}

		// The caches change only on a case-insensitive "OK". Any other reply, or an exception,
		// leaves all stored values as they were, and the commit below then writes nothing new. On
		// success the lowercase type's "LastPushTime" key is emptied.
		if (response.equalsIgnoreCase("OK")){

			//when OK, invalidate preference caches
			editor.putString(afvalType.toLowerCase() + "LastPushTime", "");
			editor.putString("jsonNotif", settingsNotifPayload);
			// Stored under the exact type tag. The adapter reads this key and shows the text
			// before its first comma on the row button.
			editor.putString(afvalType, hour_min + ":" + minute_min);

			//Push to another cache only used by another thread
			SharedPreferences.Editor editorJsonPush = settingsJsonPush.edit();
			editorJsonPush.putString("jsonNotif", settingsNotifPayload);
			editorJsonPush.apply();
		}

		editor.commit();
		return response;
	}

	/**
	 * Removes one type by reposting the cached list without it, dropping every entry whose type
	 * matches ignoring case. An empty or unreadable cache sends an empty or partial list. On "OK"
	 * the payload replaces both cached copies and the type's time key is removed. If the type is
	 * in the options' excluded list, the stored location also resets to -1. Returns the reply, or
	 * "NOK" on an exception.
	 */
	public String unSetNotificationsPush(final String afvalType) {

		String response = "NOK";

		//Set preferences
		SharedPreferences settings = getSharedPreferences("httpcontent",Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();

		//Get settings
		Gson gson = new Gson();

		//Post Notif json
		NotificationsPushJson nPush = new NotificationsPushJson();

		//Initialize device, postcode and notification objects data
		final Context context = this.getApplicationContext();
		DeviceData deviceData = new DeviceData();
		deviceData.setEntry("android");
		deviceData.setAppName("afvalwijzer");
		deviceData.setDeviceType(settings.getString("deviceType", ""));
		deviceData.setBrandInfo(settings.getString("deviceInfo", ""));
		deviceData.setLang(settings.getString("langs", "nl"));

		PostcodeData postcodeData = new PostcodeData();
		postcodeData.setPostcode(jo.getData().getInfo().getPostcode());
		postcodeData.setHuisnummer(jo.getData().getInfo().getHuisnummer());
		postcodeData.setToevoeging(jo.getData().getInfo().getLetter());
		postcodeData.setStreet(jo.getData().getInfo().getStreet());
		postcodeData.setGemeente(jo.getData().getInfo().getGemeenteName());

		//Add every notif except the one we want to remove
		List<NotificationPushEntry> settingsList = new ArrayList<>();
		String jsonStringSettings = settings.getString("jsonNotif", "");		
		if(!jsonStringSettings.isEmpty()){

			try {
				NotificationsPushJson notificationsPushSettings = gson.fromJson(jsonStringSettings, NotificationsPushJson.class);
				List<NotificationPushEntry> notifications = notificationsPushSettings.getSettings();

				//keep every notification except the one to be removed
				for (NotificationPushEntry w: notifications) {

					if( !(w.getWastetype().equalsIgnoreCase(afvalType) ) ) {

						settingsList.add(w);
					}
				}

			} catch (Exception ex){
				Log.d("Notif json push", "Failed converting from cache json. It's corrupedt. Error:" + ex.getMessage());

			}
		}

		String grLocation = "";

		if(spGripLocations != null){
			grLocation =   String.valueOf(spGripLocations.getSelectedItemPosition());
		}

		//Initialize json payload to send
		nPush.setDeviceid(regId);
		nPush.setDeviceData(deviceData);
		nPush.setPostcodeData(postcodeData);
		nPush.setSettings(settingsList);
		nPush.setGripLocation(grLocation);

		//Initialize payload
		String settingsNotifPayload = gson.toJson(nPush, NotificationsPushJson.class);
		Map<String, String> params = new HashMap<String, String>();
		params.put("jsonNotif", settingsNotifPayload);

		try{
			//call the server!
			response = HttpSpul.postWithResponse(Translate.getTranslation(thisActivity, "globalnew" ) + "&method=saveNotificationsSettings", params);
			Log.d("PostJsonSettings", "Settings posted. Response:" + response);
		}
		catch (Exception ex){
			response = "NOK";
			Log.e("PostJsonSettings", "Error submitting notif settings to API:" + ex.getMessage());
		}

		if (response.equalsIgnoreCase("OK"))
		{
			//when OK, invalidate preference caches
			editor.putString("jsonNotif", settingsNotifPayload);
			// Putting null for a string key removes that key from the preferences.
			editor.putString(afvalType, null);

			//Push to another cache only used by another thread
			SharedPreferences.Editor editorJsonPush = settingsJsonPush.edit();
			editorJsonPush.putString("jsonNotif", settingsNotifPayload);
			editorJsonPush.apply();

			// Passing false only checks the excluded list; it does not open the location dropdown.
			if(checkGripNotification(afvalType, false))
			{
				editor.putInt("gripLocation", -1);
			}
		}

		editor.commit();
		return response;
	}

	/**
	 * Clears every reminder on the server by posting an empty settings list along with the current
	 * device, address and location. On "OK" both "jsonNotif" copies are removed, the time key of
	 * each filtered waste type is removed and the location resets to -1. "phoneNotif" is left for
	 * the caller to clear.
	 */
	public String unSetAllNotificationsPush(Boolean clean) 
	{

		String response = "NOK";

		//Set preferences
		SharedPreferences settings = getSharedPreferences("httpcontent",Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();

		//Get settings
		Gson gson = new Gson();

		//Post Notif json
		NotificationsPushJson nPush = new NotificationsPushJson();

		//Initialize device, postcode and notification objects data
		final Context context = this.getApplicationContext();
		DeviceData deviceData = new DeviceData();
		deviceData.setEntry("android");
		deviceData.setAppName("afvalwijzer");
		deviceData.setDeviceType(settings.getString("deviceType", ""));
		deviceData.setBrandInfo(settings.getString("deviceInfo", ""));
		deviceData.setLang(settings.getString("langs", "nl"));

		PostcodeData postcodeData = new PostcodeData();
		postcodeData.setPostcode(jo.getData().getInfo().getPostcode());
		postcodeData.setHuisnummer(jo.getData().getInfo().getHuisnummer());
		postcodeData.setToevoeging(jo.getData().getInfo().getLetter());
		postcodeData.setStreet(jo.getData().getInfo().getStreet());
		postcodeData.setGemeente(jo.getData().getInfo().getGemeenteName());

		//Empty list deletes all settings
		List<NotificationPushEntry> settingsList = new ArrayList<>();

		String grLocation = "";

		if(spGripLocations != null)
		{
			grLocation =   String.valueOf(spGripLocations.getSelectedItemPosition());
		}

		//Initialize json payload to send
		nPush.setDeviceid(regId);
		nPush.setDeviceData(deviceData);
		nPush.setPostcodeData(postcodeData);
		nPush.setSettings(settingsList);
		nPush.setGripLocation(grLocation);

		//Initialize payload
		String settingsNotifPayload = gson.toJson(nPush, NotificationsPushJson.class);
		Map<String, String> params = new HashMap<String, String>();
		params.put("jsonNotif", settingsNotifPayload);

		try
		{
			//call the server!
			response = HttpSpul.postWithResponse(Translate.getTranslation(thisActivity, "globalnew" ) + "&method=saveNotificationsSettings", params);
			Log.d("PostJsonSettings", "Settings posted. Response:" + response);
		}
		catch (Exception ex){
			response = "NOK";
			Log.e("PostJsonSettings", "Error submitting notif settings to API:" + ex.getMessage());
		}

		if (response.equalsIgnoreCase("OK")){

			//when OK, invalidate preference caches
			editor.putString("jsonNotif", null);

			//Push to another cache only used by another thread
			SharedPreferences.Editor editorJsonPush = settingsJsonPush.edit();
			editorJsonPush.putString("jsonNotif", null);
			editorJsonPush.apply();

			// The keys are the icon names, the same tags the adapter puts on the row buttons.
			for(ScheidingsinfoEntry e : parser.getScheidingsinfoFiltered())
			{
				editor.putString(e.getIconName(), null);
			}
			editor.putInt("gripLocation", -1);
		}
		editor.commit();
		return response;
	}

	/**
	 * Attached only when navigationBar is false; the press is forwarded to getParent().
	 */
	public void addListenerOnBackButton() 
	{
		but_back = (ImageButton) findViewById(R.id.imageButton1);

		but_back.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v) 
			{
				thisActivity.getParent().onBackPressed();
			}

		});
	}

	/**
	 * Changing the address asks for confirmation first. On confirm it unregisters the push token,
	 * deletes the downloaded files for the current municipality, empties the in-memory maps, marks
	 * GlobalClass as not initialised, clears the HTTP and WebView caches and opens
	 * PhonePostcodeSelect with CLEAR_TOP.
	 */
	public void addListenerOnResetButton() 
	{
		b_resetPostcode = (Button) findViewById(R.id.resetButton);

		b_resetPostcode.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v) 
			{
				final AlertDialog.Builder builder = new AlertDialog.Builder(thisActivity);
				builder.setCancelable(false)
				.setTitle(thisActivity.getApplicationContext().getString(R.string.ALERT))
				.setMessage(thisActivity.getApplicationContext().getString(R.string.CHANGE_ADDRESS_WARNING_MSG))
				.setNegativeButton(thisActivity.getApplicationContext().getString(R.string.B_CANCEL), 
						new DialogInterface.OnClickListener() 
						{
					public void onClick(DialogInterface dialog, int id) 
					{
						dialog.cancel();
					}
				}
						).setPositiveButton(thisActivity.getApplicationContext().getString(R.string.B_CONFIRM), 
								new DialogInterface.OnClickListener() 
								{
							public void onClick(DialogInterface dialog, int id) 
							{
								// When the user wants to change address, delete key from push server
								MyFirebaseServerUtilities.unregister(getApplicationContext(), regId);
								File folder = null;
								gc = (GlobalClass) getApplication().getApplicationContext();	
								// The folder is <filesDir>/Afvalwijzer/<municipality name>. Its
								// direct children are deleted one by one, then the folder itself.
								folder = new File(gc.getFilesDir().getAbsolutePath() + File.separator + "Afvalwijzer" + File.separator + jo.getData().getInfo().getGemeenteName());
								if (folder.exists() && folder.isDirectory())
								{
									String[] children = folder.list();
								    if(children != null)
								    {
										  for (int i = 0; i < children.length; i++)
										  {
											  new File(folder, children[i]).delete();
										  }
								    }
								}
								// delete old folder
								folder.delete();
								// delete memory data
								if (gc.overlaysMap != null) 
								{
									// Each map is cleared and then set to null, so later code sees
									// null rather than an empty map.
									gc.overlaysMap.clear();
									gc.overlaysMap = null;
								}
								if (gc.translations != null) 
								{
									gc.translations.clear();
									gc.translations = null;
								}
								if (gc.markersMap != null) 
								{
									gc.markersMap.clear();
									gc.markersMap = null;
								}
								gc.initialized = false;
								HttpSpul.clearCache(PhoneNotificaties.this);
								WebViewClearCache.clearCache();

								Intent intent = new Intent(getApplicationContext(), PhonePostcodeSelect.class);
								intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(intent);
								thisActivity.finish();

							}
						}
								);
								builder.create().show();
			}	
		});
	}

	/**
	 * Stores the chosen language under "langs" first, then starts updateTask, which refreshes the
	 * content and restarts through PhoneMain. The field pd is replaced here by a new progress
	 * dialog, and updateTask dismisses that one.
	 */
	public void addListenerOnChangeButton() 
	{
		b_changeLanguage = (Button) findViewById(R.id.changeButton);

		b_changeLanguage.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v) 
			{	
				pd = new ProgressDialog(ctx);
				pd.setMessage(Translate.getTranslation(ctx, "data"));
				pd.setIndeterminate(true);
				pd.setCancelable(false);
				pd.show();

				SharedPreferences.Editor editor = settings.edit();
				editor.putString("langs", languageSelected);
				editor.commit();

				new updateTask().execute();				
			}	
		});
	}

	public void addListenerSpinnerPickUpDays()
	{
		// Preselects the stored count at index count minus two, e.g. 3 days at index 1. A user
		// pick at index i stores i + 2.
		Spinner s = (Spinner) findViewById(R.id.spinnerPickUpDays);

		//Sets default numbers of pickupdays in the spinner
		s.setSelection(numPickUpDays - 2);
		s.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() 
		{

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) 
			{
				settings = getSharedPreferences("httpcontent", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = settings.edit();

				editor.putInt("numberPickUpDays", (arg2 + 2) );
				editor.commit();
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}

		});

	}

	public void addListenerOnExitButton() 
	{
		// Ends the activity and then the whole process with System.exit(0).
		Button b_exitPort = (Button) findViewById(R.id.exitButton);

		b_exitPort.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v) 
			{
				finish();
				System.exit(0);
			}	
		});
	}

	public void addListenerSpinnerLanguages()
	{
		// Once the list is loaded, picking the current language (posLang) hides the change button.
		// Any other pick records its code in languageSelected and shows the button.
		// onNothingSelected empties languageSelected.
		spLanguages = (Spinner) findViewById(R.id.spinnerLanguages);

		spLanguages.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() 
		{

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) 
			{
				Button b_clearLanguage = (Button) findViewById(R.id.changeButton);
				if (showingLanguages) 
				{
					if(arg2 == posLang)
					{
						b_clearLanguage.setVisibility(View.GONE);
					} else 
					{
						LanguagesEntry langE = (LanguagesEntry) spLanguages.getSelectedItem();
						languageSelected = langE.getlang();
						b_clearLanguage.setVisibility(View.VISIBLE);
					}
				} 
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				languageSelected = "";
			}

		});
	}


	private void runAnimation() 
	{		
		// Called right after startActivity and finish, so both transitions use no_anim.
		overridePendingTransition(R.anim.no_anim,R.anim.no_anim);
	}

	//  Set font and color to the components
	private void screenCustomization() 
	{    	 		
		// Applies background, header, colours, fonts and translated labels, and fills the version
		// texts and the reminder-window sentence. It needs settings and jo set and the layout
		// inflated, so onCreate calls it after setContentView.
		iconsPath = settings.getString("iconspath", "");
		iconsPathDefault = settings.getString("iconspathdefault", "");
		gc = (GlobalClass) getApplication();

		//Initialize layout
		LinearLayout linearLy = (LinearLayout) findViewById(R.id.linearLayout1);
		linearLy.setBackgroundDrawable(gc.background);

		RelativeLayout headerImage = (RelativeLayout) findViewById(R.id.relativeLayout1);
		headerImage.setBackgroundDrawable(gc.header);

		ImageView barLogo = (ImageView) findViewById(R.id.afvalwijzerLogo);
		barLogo.setBackgroundDrawable(gc.barLogo);

		TextView title = (TextView) findViewById(R.id.textViewTitle);
		title.setTextColor(getResources().getColor(R.color.color_text));

		TextView TextReminder = (TextView) findViewById(R.id.textViewReminderWhere);
		TextReminder.setTextColor(gc.customColors.getColorList());
		TextReminder.setText(Translate.getTranslation(this, "NOTIFICATIONS_SUBTITLE"));

		TextReminder = (TextView) findViewById(R.id.textViewReminderWhen);
		TextReminder.setTextColor(gc.customColors.getColorList());
		String timesString =  Translate.getTranslation(this, "NOTIFICATIONS_TIMER_AT_AT");
		// The translation uses "%@" placeholders. The two replaceFirst calls turn them into "%1$s"
		// and "%2$s" so that String.format can fill them; the pattern escapes % and the
		// replacement escapes $.
		timesString = timesString.replaceFirst("\\%@", "%1\\$s");
		timesString = timesString.replaceFirst("\\%@", "%2\\$s");
		ArrayList<String> notiftimer = jo.getData().getOptions().getNotificationsTimer().getData();
		// With fewer than two timer entries, the list inside jo is replaced in place by two
		// "09:00" values. onCreate later reads indexes 0 and 1 from the same list, so it sees
		// these defaults too.
		if (notiftimer.size() < 2) 
		{
			notiftimer.clear();
			notiftimer.add("09:00");
			notiftimer.add("09:00");
		}
		// The first placeholder gets the end time (index 1) and the second gets the start (index
		// 0); e.g. ["07:00","18:00"] fills "18:00" first, then "07:00".
		TextReminder.setText(String.format(timesString,notiftimer.get(1) , notiftimer.get(0)));

		TextReminder = (TextView) findViewById(R.id.textViewYourPostcode);
		TextReminder.setTextColor(gc.customColors.getColorList());
		TextReminder.setText(Translate.getTranslation(this, "NOTIFICATIONS_TITLE_ADDRESS"));

		TextReminder = (TextView) findViewById(R.id.textViewLanguages);
		TextReminder.setTextColor(gc.customColors.getColorList());
		TextReminder.setText(Translate.getTranslation(this, "SELECT_LANG"));

		TextReminder = (TextView) findViewById(R.id.textViewPickUpDays);
		TextReminder.setTextColor(gc.customColors.getColorList());
		TextReminder.setText(Translate.getTranslation(this, "NOTIFICATIONS_TITLE_NUMBERS_DAYPICKER"));

		TextReminder = (TextView) findViewById(R.id.textViewVersionData);
		TextReminder.setTextColor(gc.customColors.getColorList());
		TextReminder.setText(Translate.getTranslation(this, "VERSION_DATA_TITLE"));

		TextView textViewBuild = (TextView) findViewById(R.id.buildVersion);
		String textBuilduild = Translate.getTranslation(this, "BUILD_VERSION");
		// replace is not a regex call, so it converts every "%@" in one pass.
		textBuilduild = textBuilduild.replace("%@", "%1$s");

		String nameVers = "Not Provided.";
        try {
            PackageManager packageManager = this.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(this.getPackageName(), 0);

            // For example, versionName "3.2" and versionCode 45 give "v3.2 (45)". Any failure
            // keeps "Not Provided.".
            nameVers = "v" + packageInfo.versionName;
            nameVers += " (" + Integer.toString(packageInfo.versionCode) + ")";
        } catch (Exception e) {
        }

		textViewBuild.setText(String.format(textBuilduild, nameVers ));

		TextView contentVersion = (TextView) findViewById(R.id.contentVersion);
		String textContent = Translate.getTranslation(this, "CONTENT_VERSION");
		textContent = textContent.replace("%@", "%1$s");
		if (jo.getData().getInfo().getContentVersion() != null) 
		{
			// Content and data versions arrive as epoch seconds in text form and are shown through
			// getDate.
			contentVersion.setText(String.format(textContent,  getDate(jo.getData().getInfo().getContentVersion()) ));
		}
		else
		{
			contentVersion.setText("No version provided");
		}

		TextView afvalDataVersion = (TextView) findViewById(R.id.afvaldataVersion);
		String textAfavldata = Translate.getTranslation(this, "AFVALDATA_VERSION");
		textAfavldata = textAfavldata.replace("%@", "%1$s");
		if (jo.getData().getInfo().getAfvaldataVersion() != null) 
		{
			afvalDataVersion.setText(String.format(textAfavldata, getDate(jo.getData().getInfo().getAfvaldataVersion()) ));
		}
		else
		{
			afvalDataVersion.setText("No version provided");
		}

		Button rButton = (Button) findViewById(R.id.resetButton);
		rButton.setTextColor(gc.customColors.getColorList());
		rButton.setBackgroundDrawable(gc.drawableButtonChangePostcode);
		rButton.setTextSize(14);
		rButton.setText(Translate.getTranslation(this, "MODIFY_POSTCODE"));

		Button eButton = (Button) findViewById(R.id.exitButton);
		eButton.setTextColor(gc.customColors.getColorList());
		eButton.setBackgroundDrawable(gc.drawableButtonExitPhone);
		eButton.setTextSize(14);
		eButton.setText(Translate.getTranslation(this, "CLOSE"));

		Button cButton = (Button) findViewById(R.id.changeButton);
		cButton.setTextColor(gc.customColors.getColorList());
		cButton.setBackgroundDrawable(gc.drawableButtonAccept);
		cButton.setTextSize(14);
		cButton.setText(Translate.getTranslation(this, "CHANGE"));

		//Add effects to the back button
		StateListDrawable states = new StateListDrawable();
		states.addState(new int[] {android.R.attr.state_pressed}, gc.backOn);
		states.addState(new int[] {android.R.attr.state_focused}, gc.backOn);
		states.addState(StateSet.WILD_CARD, gc.backOff);

		// The custom back background is applied only when the back button is shown.
		if(!navigationBar)
		{
			ImageButton b_back = (ImageButton) findViewById(R.id.imageButton1);
			b_back.setBackgroundDrawable(states);
		}
		// substring(1) drops the first character of customizationColor.
		customToggle = new Customizations("000000", gc.customizationColor.substring(1), "toggle");
		ToggleButton tBtn = (ToggleButton)findViewById(R.id.toggleButton1);
		tBtn.setTextColor(gc.clsToggle);
		tBtn.setBackgroundDrawable(gc.drawableButtonToggleNotif);
		tBtn.setTextOn(Translate.getTranslation(this, "YES"));
		tBtn.setTextOff(Translate.getTranslation(this, "NO"));

		TextView tittle = (TextView) findViewById(R.id.textViewTitle);				
		tittle.setText(Translate.getTranslation(this, "NOTIFICATIONS_TITLE"));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.phonemain, menu);
		// The first menu item's icon comes from GlobalClass, and the titles of the FAQ and
		// settings items are translated.
		menu.getItem(0).setIcon(gc.abSettings);
		MenuItem miFAQ = menu.findItem(R.id.action_faq);
		miFAQ.setTitle(Translate.getTranslation(this, "FAQ_WEB"));
		MenuItem miSettings = menu.findItem(R.id.menu_settings);
		miSettings.setTitle(Translate.getTranslation(this, "B_SETTINGS_POPUP"));

		return true;
	}	

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Pass the event to ActionBarDrawerToggle, if it returns
		// true, then it has handled the app icon touch event
		if (mDrawerToggle.onOptionsItemSelected(item)) {
			// The drawer toggle handles the home-icon tap first. The FAQ item opens
			// PhoneTabAfvalwijzer and closes this screen; the settings item only logs and returns
			// true, since "settings" in the drawer leads to this screen.
			return true;
		}

		// Handle your other action bar items...
		switch (item.getItemId()) {
		case (R.id.action_faq):
			Log.i("ActionBar", "faq");
			startActivity(new Intent(this, PhoneTabAfvalwijzer.class));
			finish();
			runAnimation();
			return true;
		case (R.id.menu_settings):
			Log.i("ActionBar", "Settings!");

			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	private void selectItem(int position) 
	{
		// Drawer position 0 is the address header, so the menu index is position - 1, and the loop
		// counts from 1 to find it. E.g. menuItems [WASTE, maandoverzicht, settings] with position
		// 3 gives "settings". A position past the list leaves selectedView "" and valueOf throws.
		// Most cases start their target with CLEAR_TOP, finish this screen and suppress the
		// animation; settings reopens this screen, logout delegates to HttpSpul and close ends the
		// process.
		Integer i = 1;
		String selectedView = "";
		for (Iterator<String> iterator = menuItems.iterator(); iterator.hasNext(); )
		{
			String view = iterator.next();
			if (i.intValue() == position) 
			{
				selectedView = view;	
				break;
			}
			i = i + 1;
		}
		switch (ViewNames.valueOf(selectedView))
		{
		case WASTE :
			Intent intent = new Intent(this, PhoneTabUwAfval.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
			runAnimation();
			break;
		case maandoverzicht :
			Intent intent2 = new Intent(this, PhoneMaandoverzicht.class);
			intent2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent2);
			finish();
			runAnimation();
			break;
		case diftar :
			Intent intent3 = new Intent(this, PhoneDiftar.class);
			intent3.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent3);
			finish();
			runAnimation();
			break;
		case balances:
			Intent intentBalances = new Intent(this, PhoneBalances.class);
			intentBalances.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intentBalances);
			finish();
			runAnimation();
			break;
		case stookwijzer :
			Intent intent45 = new Intent(this, PhoneStookwijzer.class);
			intent45.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent45);
			finish();
			runAnimation();
			break;	
		case stookalert :
			Intent intentstookalert = new Intent(this, PhoneStookalert.class);
			intentstookalert.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intentstookalert);
			finish();
			runAnimation();
			break;	
		case scheidingsinfo :
			Intent intent37 = new Intent(this, PhoneScheidingsinfo.class);
			intent37.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent37);
			finish();
			runAnimation();
			break;
		case afvalabc:
			Intent intent32 = new Intent(this, AfvalAbcView.class);
			intent32.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent32);
			finish();
			runAnimation();
			break;
		case afvalshop :
			Intent intentShop = new Intent(this, PhoneAfvalShop.class);
			intentShop.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intentShop);
			finish();
			runAnimation();
			break;
		case lastmessages :
			Intent intentLast = new Intent(this, PhoneLastMessages.class);
			intentLast.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intentLast);
			finish();
			runAnimation();
			break;
		case uwgemeente :
			Intent intentlocation = new Intent(this, PhoneUwGemeente.class);
			intentlocation.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intentlocation);
			finish();
			runAnimation();
			break;
		case mededelingen :	
			Intent intent20 = new Intent(this, PhoneMededelingen.class);
			intent20.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent20);
			finish();
			runAnimation();
			break;
		case tips :
			Intent intent7;
			intent7 = new Intent(this, PhoneTabTips.class);
			intent7.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent7);
			finish();
			runAnimation();
			break;
		case takepicture :
			Intent intent2341 = new Intent(this, PhoneTakePicture.class);
			intent2341.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent2341);
			finish();
			runAnimation();
			break;
		case locations :
			Intent intent245 = new Intent(this, PhoneLocations.class);
			intent245.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent245);
			finish();
			runAnimation();
			break;
		case meerweten :
			Intent intent353 = new Intent(this, PhoneTabMeerweten.class);
			intent353.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent353);
			finish();
			runAnimation();
			break;	
		case settings :
			Intent intent21 = new Intent(this, PhoneNotificaties.class);
			intent21.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent21);
			finish();
			runAnimation();
			break;
		case logout :
			new HttpSpul(Translate.getTranslation(thisActivity, "globalnew")).performLogout(thisActivity, jo.getData().getInfo().getGemeenteName());
			break;
		case close :
			finish();
			System.exit(0);
			break;
		}

		// update selected item, then close the drawer
		mDrawerList.setItemChecked(position, true);
		mDrawerLayout.closeDrawer(mDrawerList);
	}


	@Override
	public void setTitle(CharSequence title) {
		// Stores the title and shows it on the support action bar.
		mTitle = title;
		getSupportActionBar().setTitle(mTitle);
	}

	private class DrawerItemClickListener implements ListView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Ignores taps on the header row at position 0, which selectItem could not map to a
			// menu name.
			if (position != 0)
			selectItem(position);
		}
	}
	public String toLangKey(final String viewname) {
		// Translation key for a drawer label. valueOf throws IllegalArgumentException for a name
		// outside ViewNames.
		String result = "";
		switch (ViewNames.valueOf(viewname))
		{
		case WASTE :
			result = "HOME";
			break;
		case maandoverzicht :
			result = "MONTHLY_VIEW";
			break;
		case diftar :
			result = "DIFTAR";
			break;
		case balances :
			result = "BALANCES";
			break;
		case stookwijzer :
			result = "STOOKWIJZER";
			break;
		case stookalert :
			result = "STOOKALERT";
			break;
		case scheidingsinfo :
			result = "INFORMATION_TITLE";
			break;
		case afvalabc :
			result = "AFVAL_ABC";
			break;
		case afvalshop :
			result = "AFVALSHOP_TITLE";
			break;
		case lastmessages :
			result = "PUSH_TITLE";
			break;
		case uwgemeente :
			result = "COMMUNITY";
			break;
		case mededelingen :	
			result = "NEWS";
			break;
		case tips :
			result = "TIPS_HOME";
			break;
		case takepicture :
			result = "REPORT_GARBAGE_TITLE";
			break;
		case locations :
			result = "GPS_LOCATION";
			break;
		case meerweten :
			result = "QUESTIONS";
			break;
		case settings :
			result = "SETTINGS";
			break;
		case logout :
			result = "CHANGE_POSTCODE";
			break;
		case close :
			result = "CLOSE";
			break;
		}
		return result;
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		// Keeps the drawer toggle icon in step with the drawer state once creation and state
		// restore are done.
		super.onPostCreate(savedInstanceState);
		// Sync the toggle state after onRestoreInstanceState has occurred.
		mDrawerToggle.syncState();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Pass any configuration change to the drawer toggle
		mDrawerToggle.onConfigurationChanged(newConfig);	
	}
	
	public void onResume()
	{
		// Marks the app as in the foreground and points gc.alertContext at this activity. onPause
		// undoes both before calling super.
		super.onResume();
		settings = getSharedPreferences("httpcontent", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("foreground", true);
		editor.commit(); 
		gc = (GlobalClass) getApplication();
		gc.alertContext = this;
	}

	public void onPause()
	{
		settings = getSharedPreferences("httpcontent", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("foreground", false);
		editor.commit();
		gc = (GlobalClass) getApplication();
		gc.alertContext = null;
		super.onPause();
	}
	
	public void onDestroy()
	{
		// After an orderly close, "killedbyAndroid" is reset to false.
		super.onDestroy();
		settings = getSharedPreferences("httpcontent", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("killedbyAndroid", false);
		editor.commit();
	}
	
	public void onStop() 
	{
		// Set to true on every stop and back to false by onRestart or onDestroy. It therefore
		// stays true only when the process ends after onStop without either of those running, and
		// the next onCreate sees true.
		super.onStop();
		settings = getSharedPreferences("httpcontent", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("killedbyAndroid", true);
		editor.commit();
				
	}
	
	public void onRestart() 
	{
		super.onRestart();
		settings = getSharedPreferences("httpcontent", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("killedbyAndroid", false);
		editor.commit();
	}
	
	public void onCreate(Bundle savedInstanceState) 
	{
		// When "killedbyAndroid" is true, the flag is reset, DeviceSelector is started and this
		// activity finishes without building the screen. Otherwise the setup order matters:
		// layout, regId and the "jsonNotif" cache come first, then jo and the drawer, then pd,
		// screenCustomization and the adapter, whose constructor loads the selections. The address
		// text and listeners follow, and the toggle state and the picker's hour limits come last.
		super.onCreate(savedInstanceState);		
		settings = getSharedPreferences("httpcontent", Context.MODE_PRIVATE);
		
		//check to see if android.killed the app
		if (settings.getBoolean("killedbyAndroid", false) == true) 
		{
			SharedPreferences.Editor editor = settings.edit();
			// now that we have the value, set it back to false
			editor.putBoolean("killedbyAndroid", false);
			editor.commit();
			Intent i = new Intent(this,DeviceSelector.class);
			startActivity(i);
			finish();
		}
		else
		{
		setContentView(R.layout.phonetab1_instellingen);
		
		gc = (GlobalClass) getApplication();
		mHandler = new Handler(){};
		// A missing "regId" triggers token registration. regId is read afterwards whatever
		// happened, so it may still be ""; in that case the dialog tasks try registering again.
		if (settings.getString("regId", "").isEmpty()) 
		{
			try 
			{
				//register device token to Firebase
				HttpSpul.registerDeviceToken(thisActivity.getApplicationContext());	
				settings = getSharedPreferences("httpcontent", Context.MODE_PRIVATE);
			} catch (Exception e) 
			{
				Log.d("PhoneNotificaties", "Device id not found. Re-registering");
			}
		}
		regId = settings.getString("regId","");
		
		//Retrieve notifSettings JSON push cache
		settingsJsonPush = getSharedPreferences("jsonpushnotif",Context.MODE_PRIVATE);
		
		//Retrieve notifSettings JSON
		String jsonStrNotif = settings.getString("jsonNotif", "");
		String jsonStrNotifPush = settingsJsonPush.getString("jsonNotif", "");
		
		// Restores the main "jsonNotif" cache from the mirror file, but only when the main copy is
		// empty and the mirror is not.
		if (jsonStrNotif.isEmpty() && !jsonStrNotifPush.isEmpty()) 
		{
			SharedPreferences.Editor editor = settings.edit();
			editor.putString("jsonNotif", jsonStrNotifPush);
			editor.commit();
		}
			
		Gson gson = new Gson();
		
		jo = gc.jo;
		ctx = this;
		
		AfvalParser.setStatusBarColor(thisActivity, gc);

		dataList = new ArrayList<DrawerItem>();
		mTitle = mDrawerTitle = getTitle();
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		mDrawerList = (ListView) findViewById(R.id.left_drawer);
		
		/*
		 * BATTERY OPTIMIZATION REQUEST
		 */
		boolean isInDoze = BatteryOptimizationRequest.isInDozeWhiteList(thisActivity);
		
		// When the app is not exempt from battery optimisation, the button opens a popup that
		// offers to disable it, and closing the popup hides the button once the exemption is in
		// place. When the app is already exempt, the button is hidden at once.
		final Button buttom_battery_optimization = (Button) findViewById(R.id.buttom_battery_optimization);
		if (!isInDoze) {
			
			buttom_battery_optimization.setOnClickListener(new View.OnClickListener() {							
				 @Override
				 public void onClick(View v)
				 {	
					 //Invoke dialog
					 final Dialog dialog = new Dialog(thisActivity, R.style.Theme_CustomDialog);
					 
					 View popupView = getLayoutInflater().inflate(R.layout.popup_battery_optimization_warning, (ViewGroup) findViewById(R.id.popup_layout));
					 
					 LinearLayout popup_btn_close = (LinearLayout) popupView.findViewById(R.id.popup_close);
					 Button battery_button = (Button) popupView.findViewById(R.id.battery_button);
					
					 battery_button.setText(Translate.getTranslation(thisActivity, "BATTERY_OPTIMIZATION_MESSAGE_BUTTON"));
					 battery_button.setBackgroundDrawable(gc.drawableButtonBatteryOptimization);
					 battery_button.setTextColor(gc.customColors.getColorList());
					 battery_button.setTextSize(13);
					 
					 battery_button.setOnClickListener(new View.OnClickListener() {
					        @Override
					        public void onClick(View v) {
					        	BatteryOptimizationRequest.disableBatteryOptimizations(thisActivity);
					        }
					 });
					 
					 popup_btn_close.setOnClickListener(new View.OnClickListener() {
						        @Override
						        public void onClick(View v) {
						   
									// hide the button once battery optimizations are off
									if (BatteryOptimizationRequest.isInDozeWhiteList(thisActivity)) {
										buttom_battery_optimization.setVisibility(View.INVISIBLE);
									}
									dialog.dismiss();
						        }
					  });	
					 dialog.setContentView(popupView);				 
					 dialog.show();
					 
				 }
			});
		
		}
		else
		{
			buttom_battery_optimization.setVisibility(View.INVISIBLE);
		}

		String jsonString = settings.getString("menuList", "");
		String menu = settings.getString("menuNames", "");

		// "menuNames" holds a JSON array of ViewNames constants, which Gson reads into a raw list
		// of strings.
		menuItems = new GsonBuilder().create().fromJson(menu, ArrayList.class);

		// The header row, built from the stored street and postcode, takes position 0, so each
		// menu entry sits at its index + 1.
		dataList.add(new DrawerItem(settings.getString("streetDrawer", ""),settings.getString("postcodeDrawer", ""), R.drawable.menu_select));
		Integer i = 1;
		Integer row = 0;
		for (Iterator<String> iterator = menuItems.iterator(); iterator.hasNext(); ) 
		{
			String viewname = iterator.next();
			if (viewname.equals("settings"))
			{
				// row records the drawer position of the settings entry, which gets the dot icon;
				// e.g. [WASTE, maandoverzicht, settings] gives row 3.
				dataList.add(new DrawerItem(Translate.getTranslation(this, toLangKey(viewname)), R.drawable.menu_select_dot));
				row = i;
			}
			else
			{
				dataList.add(new DrawerItem(Translate.getTranslation(this, toLangKey(viewname)), R.drawable.menu_select));
			}
			i += 1;
		}
		
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayShowTitleEnabled(true);

		adapterDrawer = new CustomDrawerAdapter(this, R.layout.custom_drawer_item, dataList, row);

		mDrawerList.setAdapter(adapterDrawer);

		mDrawerList.setOnItemClickListener(new DrawerItemClickListener());

		mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.string.drawer_open, R.string.drawer_close) {

			/** Called when a drawer has settled in a completely closed state. */
			public void onDrawerClosed(View view) {
				// Opening or closing the drawer invalidates the options menu so that it is
				// rebuilt.
				supportInvalidateOptionsMenu();
			}

			/** Called when a drawer has settled in a completely open state. */
			public void onDrawerOpened(View drawerView) {
				supportInvalidateOptionsMenu();
			}
		};

		mDrawerLayout.setDrawerListener(mDrawerToggle);

			
			// Shared progress dialog for the reminder tasks. addListenerOnChangeButton later
			// replaces it with its own.
			pd = new ProgressDialog(ctx);
			pd.setMessage(Translate.getTranslation(ctx, "NOTIFICATION_PLEASE_WAIT"));
			pd.setIndeterminate(true);
			pd.setCancelable(false);
			
			gc.translations = jo.getData().getTranslationMap().getData();
			
			int compactPadding = AfvalParser.intToDip(getBaseContext(), 12);
			int less2Chars = AfvalParser.intToDip(getBaseContext(), 9);
			String yes = Translate.getTranslation(this, "YES");
			String no = Translate.getTranslation(this, "NO");
			// Labels of at most two characters get 12dp and longer ones get 9dp; e.g. "Ja" gets
			// 12dp and "Nee" gets 9dp.
			if (yes.length() <= 2) 
			{
				yesPadding = compactPadding;
			} else {
				yesPadding = less2Chars;
			}
			if (no.length() <= 2) 
			{
				noPadding = compactPadding;
			} else {
				noPadding = less2Chars;
			}
			
			Bundle extra = getIntent().getExtras();
			navigationBar = false;
			// An intent with no extras, such as those built in selectItem, leads to the header
			// back button being hidden.
			if (extra == null) 
			{
				navigationBar = true;
				but_back = (ImageButton) findViewById(R.id.imageButton1);
				but_back.setVisibility(View.INVISIBLE);
			}
			screenCustomization();
			setTitle(gc.ActionBarTitle);
			
			View view = findViewById(R.id.underline);
			view.setBackgroundColor(Color.parseColor(gc.customizationColor));
			
			// Defaults when nothing is stored: 0 pickup days and location -1.
			numPickUpDays = settings.getInt("numberPickUpDays", 0);
			gripLocation = settings.getInt("gripLocation", -1);
			
			Spinner spPickUpDays = (Spinner)  findViewById(R.id.spinnerPickUpDays);
			String[] aPickUpDays = getResources().getStringArray(R.array.pickupdays);
			MySpinnerAdapter adapterPickUpDays = new MySpinnerAdapter(this, R.layout.spinnercustomtextview, aPickUpDays);
			adapterPickUpDays.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spPickUpDays.setAdapter(adapterPickUpDays);
			
			parser = new AfvalParser();
			
			// The parser is told whether next-year data is available, judged by whether the
			// response text starts with "OK".
			if (jo.getData().getOptions().getNextYear().getResponse().startsWith("OK")) 
			{
				parser.initializeParser(this, jo, true);
			} else 
			{
				parser.initializeParser(this, jo, false);	
			}
			
			// One list row per filtered waste type.
			typesList = parser.getScheidingsinfoFiltered();
			
			adapter = new NotificatiePhoneAdapter(this, R.layout.cell_phone_notifications_row_v2, typesList);

			TextView title = (TextView) findViewById(R.id.textViewTitle);				
			TextView textViewYourNotifications = (TextView) findViewById(R.id.textViewReminderWhere);
			TextView textViewTimeWhen = (TextView) findViewById(R.id.textViewReminderWhen);
			TextView textViewTitleYourPostcode = (TextView) findViewById(R.id.textViewYourPostcode);
			TextView textViewTitlelanguages = (TextView) findViewById(R.id.textViewLanguages);
			TextView textViewTitlePickupDays = (TextView) findViewById(R.id.textViewPickUpDays);
			TextView textViewPostcodeInfo = (TextView) findViewById(R.id.postcodeInfo);
			TextView textViewVersionData = (TextView) findViewById(R.id.textViewVersionData);
			TextView textViewContentVersion = (TextView) findViewById(R.id.contentVersion);
			TextView textViewAfvalDataVersion = (TextView) findViewById(R.id.afvaldataVersion);
			TextView textViewGripLocationSelected = (TextView) findViewById(R.id.textViewGripLocationSelected);
			
			Button b_resetPostcode = (Button) findViewById(R.id.resetButton);
			Button b_changeLanguage = (Button) findViewById(R.id.changeButton);
			Button b_exitPort = (Button) findViewById(R.id.exitButton);			
			
			AfvalParser.setLayoutFont(gc.robotoLight, title, textViewYourNotifications, textViewTitleYourPostcode, textViewTitlelanguages, textViewTitlePickupDays, textViewVersionData);
			AfvalParser.setLayoutFont(gc.fontBold, title);
			AfvalParser.setLayoutFont(gc.fontNormal, textViewPostcodeInfo, textViewTimeWhen, textViewContentVersion,  textViewAfvalDataVersion, textViewGripLocationSelected);
			AfvalParser.setLayoutFontButton(gc.fontBold, b_resetPostcode, b_changeLanguage, b_exitPort);
			
			int sizeText = 22;
			textViewYourNotifications.setTextSize(sizeText);
			textViewTitleYourPostcode.setTextSize(sizeText);
			textViewTitlelanguages.setTextSize(sizeText);
			textViewTitlePickupDays.setTextSize(sizeText);
			textViewVersionData.setTextSize(sizeText);
			textViewGripLocationSelected.setTextSize(14);
			
			lv = (ListView) findViewById(R.id.listView2);
			lv.setAdapter(this.adapter);
			lv.setChoiceMode(ListView.CHOICE_MODE_NONE);
			lv.setOnItemClickListener(null);
			// The list height is fixed at 58dp per row instead of wrapping; e.g. 6 types give
			// 348dp before margins.
			LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,AfvalParser.intToDip(this, (adapter.getCount() * 58 ) ));
			params1.setMargins(AfvalParser.intToDip(this, 10), AfvalParser.intToDip(this, 10), AfvalParser.intToDip(this, 10), AfvalParser.intToDip(this, 10));
			lv.setLayoutParams(params1);
			
			this.postcode = jo.getData().getInfo().getPostcode();
			// Postcodes longer than four characters get a space after the fourth, e.g. "1234AB"
			// becomes "1234 AB". Street and town names longer than one character get an upper-case
			// first letter.
			if (postcode.length() > 4) 
			{
				postcode = postcode.substring(0, 4) + " " + postcode.substring(4);
			}
			this.street = jo.getData().getInfo().getStraat();
			this.huisnr = jo.getData().getInfo().getHuisnummer();
			this.toev = jo.getData().getInfo().getLetter();
			this.plaats = jo.getData().getInfo().getPlaats();
			
			if (street.length() > 1 ) 
			{
				street = street.substring(0, 1).toUpperCase() + street.substring(1);
			}
			
			if (plaats.length() > 1) 
			{
				plaats = plaats.substring(0, 1).toUpperCase() + plaats.substring(1);
			}
			// Two lines: street, lowercase house number and suffix, then the upper-case postcode
			// and the town.
			textViewPostcodeInfo.setText(street + " " + huisnr.toLowerCase() + " " + toev + "\n" + postcode.toUpperCase() + " " + plaats);
			
			
			// Listeners are attached only after pd, the adapter and the views exist, because the
			// handlers use them.
			addListenerOnToggleButton();
			addListenerOnResetButton();
			if (!navigationBar) {
				addListenerOnBackButton();
			}
			addListenerSpinnerPickUpDays();
			addListenerSpinnerLanguages();
			addListenerOnChangeButton();
			addListenerOnExitButton();
			
			//LOAD LANGUAGES
			new GetLanguagesTask().execute();
			
			//Load grip locations
			initGripLocations();
			
			settings = getSharedPreferences("httpcontent",Context.MODE_PRIVATE);
			notifStatus = settings.getString("notif", "");

			tb = (ToggleButton)findViewById(R.id.toggleButton1);

			if (notifStatus.equalsIgnoreCase("on"))
			{
				(findViewById(R.id.linearLayoutWhere)).setVisibility(View.VISIBLE);
				(findViewById(R.id.linearLayoutWhen)).setVisibility(View.VISIBLE);
				// setChecked does not fire the toggle's OnClickListener, so restoring the stored
				// state here sends nothing to the server.
				tb.setChecked(true);
			}
			else
			{
				LinearLayout rowLayout = (LinearLayout) findViewById(R.id.relativeLayout2);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);

				params.height= AfvalParser.intToDip(getBaseContext(), 65);
				params.leftMargin = AfvalParser.intToDip(getBaseContext(), 15);
				params.rightMargin = AfvalParser.intToDip(getBaseContext(), 15);
				params.topMargin = AfvalParser.intToDip(getBaseContext(), 15);
				params.bottomMargin = AfvalParser.intToDip(getBaseContext(), 15);
				rowLayout.setBackgroundColor(Color.WHITE);
				rowLayout.setLayoutParams(params);

				(findViewById(R.id.linearLayoutWhere)).setVisibility(View.INVISIBLE);
				(findViewById(R.id.linearLayoutWhen)).setVisibility(View.INVISIBLE);
				tb.setChecked(false);
			}	
			AfvalParser.setLayoutFontToggleButton(gc.fontBold, tb);
			
			// The list has at least two entries by now because screenCustomization padded it.
			// Times are read as "HH:mm": the hour from characters 0-1 and the minute from 3-4, so
			// "07:30" gives 7 and 30 and an end of "18:00" gives pHourEnd 18. The end minute is
			// not used.
			ArrayList<String> notiftimer = jo.getData().getOptions().getNotificationsTimer().getData();
			notification_end = notiftimer.get(1);
			notification_start = notiftimer.get(0);

			if ( notification_start.length() > 4 && notification_end.length() > 4)
			{
				pHourStart = Integer.parseInt(notification_start.substring(0, 2));
				pMinuteStart = Integer.parseInt(notification_start.substring(3, 5));
				pHourEnd = Integer.parseInt(notification_end.substring(0, 2));
				hourSet = pHourStart;
				minSet = pMinuteStart;
			} 
		}
	}
	
	//LOAD NOTIFICATION SPINNER WITH GRIP LOCATIONS
	private void initGripLocations(){
		// Fills the location spinner only when the options list is non-empty. A stored index other
		// than -1 is preselected and shown in the label.
		spGripLocations = (CustomSpinner) findViewById(R.id.spinnerGripLocations);
		ArrayList<String> grLocationsNamesJson =  jo.getData().getOptions().getGripLocations();

		if(grLocationsNamesJson != null  ) 
		{
			if( !grLocationsNamesJson.isEmpty() ) {
				MySpinnerAdapter adapterGripLocations = new MySpinnerAdapter(ctx, R.layout.spinnercustomtextview, grLocationsNamesJson);
				adapterGripLocations.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				spGripLocations.setAdapter(adapterGripLocations);

				//Load grip location selection from shared preferences
				if(gripLocation != -1)
				{
					spGripLocations.setSelection(gripLocation);
					setVisibilityGripLocations(true);
				}

				spGripLocations.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
				{
					@Override
					public void onItemSelected(AdapterView<?> parent, View view, int position, long id) 
					{				
						if (spGripLocationsInitialized) 
						{

							//NOTE: sets the shared prefs with the grip selected
							settings = getSharedPreferences("httpcontent", Context.MODE_PRIVATE);
							SharedPreferences.Editor editor = settings.edit();

							// A user pick is stored at once and shown in the label. The time
							// dialog then opens for the row in bt, whose tap opened this dropdown
							// through checkGripNotification.
							editor.putInt("gripLocation", position);
							editor.commit();
							setVisibilityGripLocations(true);
							showDialog(TIME_DIALOG_ID);


						}
						else
						{
							spGripLocationsInitialized = true;
						}

					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {}
				});
			}
		}
	}

	private void setVisibilityGripLocations(Boolean visible){

		// INVISIBLE keeps the section's space in the layout. Showing the section needs a selected
		// item in the spinner.
		LinearLayout lsg = (LinearLayout) findViewById(R.id.linearLayoutGripLocations);
		TextView tx = (TextView) findViewById(R.id.textViewGripLocationSelected);

		if(visible){
			lsg.setVisibility(View.VISIBLE);
			tx.setText( Translate.getTranslation(thisActivity, "GRIP_LOCATION") + " " + spGripLocations.getSelectedItem().toString()    );
		} else {
			lsg.setVisibility(View.INVISIBLE);
			tx.setText("");
		}

	}
	
	private void SaveSelections() 
	{
		// Writes selectedItems as a comma list with a trailing comma. Reading splits it again, and
		// String.split drops trailing empty strings.
		settings = getSharedPreferences("httpcontent",Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();

		editor.putString("phoneNotif", getSavedItems());
		editor.commit();

	}

	//Returns true if found
	private Boolean checkGripNotification(String wasteType, Boolean showDialog){
		// True when the type appears, ignoring case, in the options' comma-separated excluded
		// list, with whitespace around the commas ignored; e.g. "papier , glas" matches "GLAS". If
		// true and showDialog is set, the location dropdown opens instead of the time dialog.
		Boolean exists = false;
		List<String> excludedDataList = new ArrayList<String>();
		String excludedDataJson = jo.getData().getOptions().getExcludedList();

		if(!excludedDataJson.isEmpty())
		{
			excludedDataList = Arrays.asList(excludedDataJson.split("\\s*,\\s*"));
		}

		for(String s: excludedDataList){

			if(s.equalsIgnoreCase(wasteType)){

				//Exclude timepicker and show grip location spinner
				exists = true;
			}

		}

		//Show spinner
		if(exists && showDialog){
			spGripLocations.performClick();
		}

		return exists;
	}
	
	private String getSavedItems() {

		String result = "";

		for(int i=0; i<selectedItems.size();i++){
			result += selectedItems.get(i) + ",";
		}

		return result;
	}

	private void ClearSelections() 
	{
		
		// Rows are read through lv.getChildAt, which returns only views currently attached, and
		// each row's time button is the third child of its layout. The adapter then empties
		// selectedItems and stores "".
		int count = adapter.getCount();
		for (int i = 0; i < count; i++) 
		{
			LinearLayout itemLayout = (LinearLayout) lv.getChildAt(i);
			if (itemLayout != null) 
			{
				Button b_time = (Button) itemLayout.getChildAt(2);
				b_time.setText(Translate.getTranslation(ctx, "OFF"));
				b_time.setTextColor(Color.BLACK);
			}
		}

		adapter.ClearSelections();	

	}

	protected Dialog onCreateDialog(int id) 
	{
		// The Activity's managed-dialog mechanism calls this once per id and reuses the result,
		// and onPrepareDialog runs before every show. The picker opens at the window start in
		// 24-hour mode; onTimeChanged snaps the minutes and wraps the hours within the window.
		switch (id) {
		case TIME_DIALOG_ID:

			time = new TimePickerDialog(ctx, TimePickerDialog.THEME_HOLO_LIGHT, mTimeSetListener, pHourStart, pMinuteStart, true)
			{
				@Override
				public void onTimeChanged(TimePicker view, int hour, int min) 
				{
					int hourOfDay = hour;
					int minute = min;
					String periodTimer = jo.getData().getOptions().getPeriod_timer();
	   
					// With period_timer "15" the picker steps in quarters. The spinner moves one
					// minute at a time, so a minute one past or one short of a quarter is replaced
					// by the next quarter in that direction. For example, 0 up to 1 becomes 15, 15
					// down to 14 becomes 0, 0 down to 59 becomes 45 and 45 up to 46 becomes 0 of the
					// next hour. Any other period value, or none, falls through to 30-minute steps.
					if ( periodTimer != null && jo.getData().getOptions().getPeriod_timer().equalsIgnoreCase("15") ) {
						// 15 minute intervals
						if (minute == 1) {
							// When snapping happens in the end hour, the hour drops by one; e.g.
							// with end 18, spinning 18:00 to 18:01 becomes 17:15.
							if (hourOfDay == pHourEnd) 
							{
								hourOfDay = pHourEnd - 1;
								view.setCurrentHour(hourOfDay);
							}
							minute = 15;
							view.setCurrentMinute(minute);
						} else if (minute == 16) {
							if (hourOfDay == pHourEnd) 
							{
								hourOfDay = pHourEnd - 1;
								view.setCurrentHour(hourOfDay);
							}
							minute = 30;
							view.setCurrentMinute(minute);
						}else if (minute == 31) {
							if (hourOfDay == pHourEnd) 
							{
								hourOfDay = pHourEnd - 1;
								view.setCurrentHour(hourOfDay);
							}
							minute = 45;
							view.setCurrentMinute(minute);
						}else if (minute == 46) {
							if (hourOfDay == pHourEnd) 
							{
								hourOfDay = pHourEnd - 1;
								view.setCurrentHour(hourOfDay);
							}
							else
							{
								view.setCurrentMinute(0);
								hourOfDay = hourOfDay + 1;
								view.setCurrentHour(hourOfDay);
							}
							minute = 0;
							view.setCurrentMinute(minute);
						}else if (minute == 44) {
							if (hourOfDay == pHourEnd) 
							{
								hourOfDay = pHourEnd - 1;
								view.setCurrentHour(hourOfDay);
							}
							minute = 30;
							view.setCurrentMinute(minute);
						} else if (minute == 29)
						{
							if (hourOfDay == pHourEnd) 
							{
								hourOfDay = pHourEnd - 1;
								view.setCurrentHour(hourOfDay);
							}
							minute = 15;
							view.setCurrentMinute(minute);
						}
						else if (minute == 14)
						{
							if (hourOfDay == pHourEnd) 
							{
								hourOfDay = pHourEnd - 1;
								view.setCurrentHour(hourOfDay);
							}
							minute = 0;
							view.setCurrentMinute(minute);
						}
						else if (minute == 59)
						{
							if (hourOfDay == pHourEnd) 
							{
								hourOfDay = pHourEnd - 1;
								view.setCurrentHour(hourOfDay);
							}
							minute = 45;
							view.setCurrentMinute(minute);
						}
					}
					else {
						//30 minute intervals
						if (minute == 1) {
							// With 30-minute steps, 0 up to 1 becomes 30, 30 up to 31 becomes :00
							// of the next hour, 30 down to 29 becomes 0, and 0 down to 59 becomes
							// 30. In the end hour the hour drops by one, as in the 15-minute
							// branch.
							if (hourOfDay == pHourEnd) 
							{
								hourOfDay = pHourEnd - 1;
								view.setCurrentHour(hourOfDay);
							}
	
							minute = 30;
							view.setCurrentMinute(minute);
	
						} else if (minute == 31) {
							if (hourOfDay == pHourEnd) 
							{
								hourOfDay = pHourEnd - 1;
								view.setCurrentHour(hourOfDay);
							}
							else
							{
								view.setCurrentMinute(0);
								hourOfDay = hourOfDay + 1;
								view.setCurrentHour(hourOfDay);
							}
							minute = 0;
							view.setCurrentMinute(minute);
	
						}else if (minute == 29) {
							if (hourOfDay == pHourEnd) 
							{
								hourOfDay = pHourEnd - 1;
								view.setCurrentHour(hourOfDay);
							}
							minute = 0;
							view.setCurrentMinute(minute);
						} else if (minute == 59)
						{
							if (hourOfDay == pHourEnd) 
							{
								hourOfDay = pHourEnd - 1;
								view.setCurrentHour(hourOfDay);
							}
							minute = 30;
							view.setCurrentMinute(minute);
						}
	
					}
	
					// Only one of these wraps applies per change. With start 7 and end 18, hour 19
					// jumps to 7, hour 6 jumps to 18, 18:30 becomes 18:00, and any hour above 23
					// becomes 0.
					if (hourOfDay == pHourEnd + 1) 
					{
						hourOfDay = pHourStart;
						view.setCurrentHour(hourOfDay);
					} else if (hourOfDay > 23) 
					{
						view.setCurrentHour(0);
						hourOfDay = 0;
					}
	
					else if (hourOfDay == pHourEnd && minute != 0) 
					{
						view.setCurrentMinute(0);
						minute = 0;
	
						hourOfDay = pHourEnd;
					}
	
					else if (hourOfDay == pHourStart - 1) 
					{
						hourOfDay = pHourEnd;
						view.setCurrentHour(hourOfDay);
					} 
					hourSet = hourOfDay;
					minSet = minute;	
	
					String dayTime = "";
	
					
					// Hours from 0 up to the end hour get the current-day label and later hours
					// the previous-day label; e.g. with end 18, 07:00 is current day and 20:00 is
					// previous day.
					if ((hourSet >= 0) && (hourSet <= pHourEnd)) 
					{
						dayTime = Translate.getTranslation(ctx, "CURRENT_DAY"); 
	
					} else 
					{
						dayTime = Translate.getTranslation(ctx, "PREVIOUS_DAY"); 
					}
					time.setTitle(pad(hourSet) + ":" + pad(minSet) + " " + dayTime);
					view.setDescendantFocusability(TimePicker.FOCUS_BLOCK_DESCENDANTS);
					time.setView(view);
				}
	
			};
			// Three buttons share the dialog: neutral SELECT saves, positive CLOSE only dismisses
			// and negative SET_OFF removes the reminder.
			time.setButton(Dialog.BUTTON_NEUTRAL, Translate.getTranslation(this, "SELECT"), new DialogInterface.OnClickListener() 
			{
	
				@Override
				public void onClick(DialogInterface dialog, int which) 
				{
					
					time.dismiss();
					pd.show();

				mSetPositiveTask = new AsyncTask<Void, Void, String>()
				{
					// Checks system notification permission, network and server, in that order. A
					// failure raises the matching flag so that onPostExecute can show its toast on
					// the UI thread. Without a regId it attempts registration and leaves result as
					// "", which ends in the save-error toast.
					protected String doInBackground(Void... voids) 
					{
						
						//Check if notifications are enabled
						boolean areNotificationsEnabled = NotificationManagerCompat.from(thisActivity).areNotificationsEnabled();
						String result = "";
						if (areNotificationsEnabled) {
						
								if (checkInternetConnection()) 
								{
									if (checkWebserviceConnectivity()) 
									{
										//check if we have regId
										regId = settings.getString("regId", "");
										if (!regId.isEmpty()) 
										{
									
											// The type to save is the tag of the row button stored
											// in bt.
											String afvalType = (String) bt.getTag();									
											result = setNotificationsPush(afvalType, hourSet, minSet);
										} else 
										{
											try 
											{	
												HttpSpul.registerDeviceToken(thisActivity.getApplicationContext());
											} catch (Exception ex) {}
										}
									} else 
									{
										showToastNoWebserviceConnectivity = true;
									}
								} else 
								{
									showToastNoInternet = true;
								}
								
						} else {
							showToastNotificationsDisabled = true;
						}
						

						return result;
					}
	
					protected void onPostExecute(String result) 
					{
						String afvalType = (String) bt.getTag();
						
						if (showToastNotificationsDisabled)
						{
						
							showToast(Translate.getTranslation(ctx, "ERROR_NOTIFICATIONS_NO_ENABLED_TITLE"), Translate.getTranslation(ctx, "ERROR_NOTIFICATIONS_NO_ENABLED_TEXT"));
							showToastNotificationsDisabled = false;
							
						}
						else if (showToastNoInternet) 
						{
							showToast(Translate.getTranslation(ctx, "ERROR_NO_CONNECTION_TITLE"), Translate.getTranslation(ctx, "ERROR_NO_CONNECTION_TEXT"));
							showToastNoInternet = false;
						} else if (showToastNoWebserviceConnectivity)
						{
							showToast(Translate.getTranslation(ctx, "ERROR_NO_CONNECTION_WEBSERVICE_TITLE"),Translate.getTranslation(ctx, "ERROR_NO_CONNECTION_WEBSERVICE_TEXT") );	
							showToastNoWebserviceConnectivity = false;
						} else if(showToastNotRegistered)
						{
							showToast(Translate.getTranslation(ctx, "DEVICE_NOT_REGISTERED_TITLE"),Translate.getTranslation(ctx, "DEVICE_NOT_REGISTERED_TEXT") );			
							showToastNotRegistered = false;
						}
						else
						{
							
		
							if (result.equalsIgnoreCase("OK"))
							{
								
								// On success the row shows the padded time, e.g. hourSet 7 and
								// minSet 30 give "07:30", and the type is added to selectedItems
								// once and persisted.
								displayTime = String.valueOf(pad(hourSet)) + ":" + String.valueOf(pad(minSet));
								bt.setText(displayTime);
								bt.setTextColor(gc.customColors.getColorList());
	
								if (!selectedItems.contains(afvalType)) 
								{
									selectedItems.add(afvalType);
								}
	
								SaveSelections();
	
							}
							else            
							{
								showToast(Translate.getTranslation(ctx, "ERROR_SAVING_REMINDERS_TITLE"), Translate.getTranslation(ctx, "ERROR_SAVING_REMINDERS_TEXT"));
							}
						}
						
						displayTime = "";

						// disable progress dialog
						if (pd != null)
						{
							pd.dismiss();
						}
	
						mSetPositiveTask = null;
						
						// After a successful save for a type in the excluded list, the location
						// label is hidden. Passing false keeps checkGripNotification from opening
						// the dropdown.
						if (result.equalsIgnoreCase("OK") && checkGripNotification(afvalType, false)) 
						{
							setVisibilityGripLocations(false);
						}
					}
	
				};
				mSetPositiveTask.execute(null, null, null);
	
				}
	
			});
			time.setButton(Dialog.BUTTON_POSITIVE, Translate.getTranslation(this, "CLOSE"), new DialogInterface.OnClickListener() 
			{
	
				@Override
				public void onClick(DialogInterface dialog, int which) 
				{
					time.dismiss();
				}
			});
			time.setButton(Dialog.BUTTON_NEGATIVE, Translate.getTranslation(this, "SET_OFF"), new DialogInterface.OnClickListener()
			{
	
				@Override
				public void onClick(DialogInterface dialog, int which) 
				{
					time.dismiss();

					pd.show();
	
				mSetNegativeTask = new AsyncTask<Void, Void, String>()
				{
	
					// If the row already shows "OFF", nothing is sent and the result is "OK", so
					// the row is just reset. displayTime is set to "OFF" here and used by
					// onPostExecute. When regId is missing, registration is attempted and the
					// result stays "".
					protected String doInBackground(Void... voids) 
					{
						String result = "";
						boolean areNotificationsEnabled = NotificationManagerCompat.from(thisActivity).areNotificationsEnabled();
						
						if (areNotificationsEnabled) {
							
								if (checkInternetConnection()) 
								{
									if (checkWebserviceConnectivity()) 
									{
										//Remove notification
										regId = settings.getString("regId", "");
										if (!regId.isEmpty()) 
										{
											displayTime = Translate.getTranslation(ctx, "OFF");
											if (!bt.getText().equals(displayTime)) 
											{
												String afvalType = (String) bt.getTag();
												result = unSetNotificationsPush(afvalType);	
											} else 
											{
												result = "OK";
											}
										} else 
										{
											try 
											{
												HttpSpul.registerDeviceToken(thisActivity.getApplicationContext());
											} catch (Exception ex) {}
										}
									} else 
									{
										showToastNoWebserviceConnectivity = true;
									}
								} else 
								{
									showToastNoInternet = true;
								}
							
						
						} else {
							showToastNotificationsDisabled = true;
						}

						return result;
					}
	
					protected void onPostExecute(String result) 
					{
	
						String afvalType = (String) bt.getTag();
						if (showToastNotificationsDisabled)
						{
	
							showToast(Translate.getTranslation(ctx, "ERROR_NOTIFICATIONS_NO_ENABLED_TITLE"), Translate.getTranslation(ctx, "ERROR_NOTIFICATIONS_NO_ENABLED_TEXT"));
							showToastNotificationsDisabled = false;
						}
						else if (showToastNoInternet) 
						{
							showToast(Translate.getTranslation(ctx, "ERROR_NO_CONNECTION_TITLE"), Translate.getTranslation(ctx, "ERROR_NO_CONNECTION_TEXT"));
							showToastNoInternet = false;
						} else if (showToastNoWebserviceConnectivity)
						{
							showToast(Translate.getTranslation(ctx, "ERROR_NO_CONNECTION_WEBSERVICE_TITLE"),Translate.getTranslation(ctx, "ERROR_NO_CONNECTION_WEBSERVICE_TEXT") );	
							showToastNoWebserviceConnectivity = false;
						} else if (showToastNotRegistered)
						{
							showToast(Translate.getTranslation(ctx, "DEVICE_NOT_REGISTERED_TITLE"),Translate.getTranslation(ctx, "DEVICE_NOT_REGISTERED_TEXT") );			
							showToastNotRegistered = false;
						}
						else
						{
							if (result.equalsIgnoreCase("OK")) 
							{
								// The row shows the "OFF" text in black, and the type leaves
								// selectedItems before the selections are persisted.
								bt.setText(displayTime);
								bt.setTextColor(Color.BLACK);

								if (selectedItems.contains(afvalType)) {
									selectedItems.remove(afvalType);
								}

								SaveSelections();
							}
							else            
							{
								showToast(Translate.getTranslation(ctx, "ERROR_SAVING_REMINDERS_TITLE"), Translate.getTranslation(ctx, "ERROR_SAVING_REMINDERS_TEXT"));
							}
						}
						
						displayTime = "";

							// remove progress dialog
							if (pd != null)
							{
								pd.dismiss();
							}
	
						mSetNegativeTask = null;
						
						if (result.equalsIgnoreCase("OK") && checkGripNotification(afvalType, false)) 
						{
							setVisibilityGripLocations(false);
						}
					}
	
				};			
	
				mSetNegativeTask.execute(null, null, null);
				}
			});
			return time;
		}
		return null;


	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog, Bundle args) 
	{
		// Presets the picker from the tapped row's "HH:mm" text; e.g. "19:45" gives 19 and 45 with
		// the previous-day label when the end hour is 18. "OFF", a null bt, a parse error or a
		// missing minute part (an ArrayIndexOutOfBoundsException, which is caught) all fall back
		// to setDefaultTime.
		switch (id) 
		{
		case TIME_DIALOG_ID:	

		if (bt != null) 
		{
			try 
			{
				String btnTime = (String) bt.getText();
				
				if (btnTime != null && ! btnTime.equalsIgnoreCase(Translate.getTranslation(ctx, "OFF")) ) 
				{
					String[] parts = btnTime.split(":");
					
					int hours = -1;
					int minutes = -1;
					
					if (parts[0] != null) 
					{
						hours = Integer.parseInt(parts[0]) ;
					}
					
					if (parts[1] != null) 
					{
						minutes = Integer.parseInt(parts[1]) ;
					}
					
					if (minutes != -1 && hours != -1) 
					{
						String dayTime = "";
						if ((hours >= 0) && (hours <= pHourEnd)) 
						{
							dayTime = Translate.getTranslation(ctx, "CURRENT_DAY"); 
						} else 
						{
							dayTime = Translate.getTranslation(ctx, "PREVIOUS_DAY"); 
						}
						time.setTitle(pad(hours) + ":" + pad(minutes) + " " + dayTime);
						time.updateTime(hours, minutes);
					} else 
					{
						setDefaultTime();
					}
				} else
				{
					setDefaultTime();
				}

			} catch (Exception ex) 
			{
				setDefaultTime();
			}
		}
		else
		{
			setDefaultTime();
		}

		}
	}
	
	void setDefaultTime()
	{
		// Resets the picker and its title to the window start, labelled current day when the start
		// hour is not after the end hour.
		String dayTime = "";
		if ((pHourStart >= 0) && (pHourStart <= pHourEnd)) 
		{
			dayTime = Translate.getTranslation(ctx, "CURRENT_DAY"); 
		} else 
		{
			dayTime = Translate.getTranslation(ctx, "PREVIOUS_DAY"); 
		}
		time.setTitle(pad(pHourStart) + ":" + pad(pMinuteStart) + " " + dayTime);
		time.updateTime(pHourStart, pMinuteStart);
	}

	/**
	 * Connected means mobile or Wi-Fi reports CONNECTED; other network types are ignored. An
	 * absent type, with null network info, counts as not connected.
	 */
	public boolean checkInternetConnection() 
	{
		try 
		{
			ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

			NetworkInfo mobileInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			NetworkInfo wifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			return (mobileInfo != null && mobileInfo.getState() == NetworkInfo.State.CONNECTED)
					|| (wifiInfo != null && wifiInfo.getState() == NetworkInfo.State.CONNECTED);
		} catch (Exception e) 
		{
			return false;
		}
	}

	public boolean checkWebserviceConnectivity() 
	{
		try 
		{
			// Requests the URL held under translation key "globaltest". The server counts as
			// reachable only when the body equals "YES", ignoring case. An empty or different
			// body, an error status (BasicResponseHandler throws for status 300 and above) or any
			// exception gives false. The call blocks until the request completes.
			DefaultHttpClient defaultHttpClient = new DefaultHttpClient();
			HttpGet httpGet = new HttpGet(Translate.getTranslation(ctx, "globaltest"));
			ResponseHandler<String> resHandler = new BasicResponseHandler();
			String response = defaultHttpClient.execute(httpGet, resHandler);

			if (response.isEmpty()) 
			{
				return false;
			} else {
				if (response.equalsIgnoreCase("YES")) 
				{
					return true;
				} else 
				{
					return false;
				}
			}     
		} catch (Exception ex) 
		{
			return false;
		}
	}

	public void showToast(String tittle_, String text) 
	{
		// Builds a short, full-width toast at the top of the screen from the message layout, with
		// separate title and text.
		LayoutInflater inflater = getLayoutInflater();
		View layout = inflater.inflate(R.layout.message,(ViewGroup) findViewById(R.id.toast_layout));

		TextView t = (TextView) layout.findViewById(R.id.title_message);
		t.setText(tittle_);

		TextView text_message = (TextView) layout.findViewById(R.id.text_message);
		text_message.setText(text);
		Toast toast = new Toast(ctx);
		toast.setGravity(Gravity.FILL_HORIZONTAL | Gravity.TOP, 0, 0);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setView(layout);
		toast.show();
	}

	/**
	 * Row adapter for waste types. A row's icon name serves as its tag, and the same tag is the
	 * key in selectedItems, the preference holding that type's time and the waste type sent to the
	 * server. The constructor loads the stored selections.
	 */
	public class NotificatiePhoneAdapter extends ArrayAdapter<ScheidingsinfoEntry> implements
	View.OnClickListener 
	{

		private ArrayList<ScheidingsinfoEntry> items;
		private Activity activity;
		public NotificatiePhoneAdapter(Activity _activity,  int textViewResourceId, ArrayList<ScheidingsinfoEntry> items) 
		{
			super(_activity, textViewResourceId, items);
			this.items = items;
			this.activity = _activity;

			LoadSelections();

		}

		public int getCount() 
		{
			return items.size();
		}

		public ScheidingsinfoEntry getItem(int position) 
		{
			return items.get(position);
		}

		public View getView(int position, View convertView, ViewGroup parent) 
		{
			ScheidingsinfoEntry i = getItem(position);
			String tag = i.getIconName();
			String name = i.getIconName();

			if (convertView == null) 
			{
				LayoutInflater li = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = li.inflate(R.layout.cell_phone_notifications_row_v2, null);

			}

			TextView tt = (TextView) convertView.findViewById(R.id.txtTitle);
			Button bt = (Button) convertView.findViewById(R.id.timePickerButton);

			StateListDrawable states = new StateListDrawable();
			states.addState(new int[] {android.R.attr.state_pressed}, gc.buttonNotifs);
			states.addState(new int[] {android.R.attr.state_focused}, gc.buttonNotifs);
			states.addState(StateSet.WILD_CARD, gc.customizationColorUnselected);
			bt.setBackgroundDrawable(states);
			bt.setTextColor(Color.BLACK);
			bt.setGravity(Gravity.CENTER);

			ImageView img = (ImageView) convertView.findViewById(R.id.imageView1);
			// Both typefaces are loaded from assets on every bind.
			Typeface type = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf");
			Typeface type1 = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Bold.ttf");

			AfvalParser.setLayoutFont(type, tt);
			AfvalParser.setLayoutFontButton(type1, bt);

			tt.setText(i.getAfvalName());

			String iconName = name.toLowerCase() + "_60";
			int id = getResources().getIdentifier(iconName, "drawable", "nl.selvira.afvalwijzer");



			// Icon lookup order: the customised file, then the default file, then the bundled
			// drawable "<name>_60". The files are named with the lowercase icon name.
			Bitmap mBitmapCustomized = BitmapFactory.decodeFile(iconsPath + name.toLowerCase() + "_60.png");
			Bitmap mBitmapDefault = BitmapFactory.decodeFile(iconsPathDefault + name.toLowerCase() + "_60.png");


			if (mBitmapCustomized != null)
			{
				img.setImageBitmap(mBitmapCustomized);
			} 
			else
			{
				if (mBitmapDefault != null)
				{
					img.setImageBitmap(mBitmapDefault);
				} 
				else
				{
					img.setImageResource(id);
				}
			}	

			bt.setTag(tag);
			bt.setOnClickListener(this);

			// A selected type shows the part of its stored time before the first comma. A missing
			// time makes split throw on null; the catch then shows "OFF", drops the type from
			// selectedItems, saves and removes the key, which brings the selection list and the
			// stored times back in line.
			if (selectedItems.contains(tag)) 
			{
				String times = settings.getString(tag, null);
				try
				{
					String timesS = times.split(",")[0];

					bt.setText(timesS);
					bt.setGravity(Gravity.CENTER);
					bt.setPadding(0, 0, 0, 0);
					bt.setTextColor(gc.customColors.getColorList());
				} catch (Exception e)
				{
					bt.setText(Translate.getTranslation(ctx, "OFF"));
					bt.setGravity(Gravity.CENTER);
					bt.setPadding(0, 0, 0, 0);
					bt.setTextColor(Color.BLACK);

					if (selectedItems.contains(tag)) 
					{
						selectedItems.remove(tag);
					}

					SaveSelections();

					SharedPreferences.Editor editor = settings.edit();
					editor.putString(tag, null);
					editor.commit();
				}

			} else
			{
				bt.setText(Translate.getTranslation(ctx, "OFF"));
				bt.setGravity(Gravity.CENTER);
				bt.setPadding(0, 0, 0, 0);
				bt.setTextColor(Color.BLACK);
			}

			return convertView;

		}


		public void ClearSelections()
		{
			// Empties the selections and stores "" under "phoneNotif".
			selectedItems.clear();
			SaveSelections();
		}

		private void SaveSelections() {

			settings = getSharedPreferences("httpcontent",Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();

			editor.putString("phoneNotif", getSavedItems());
			editor.commit();

		}

		private void LoadSelections() {

			// Appends without clearing first, so it relies on one adapter per activity. "GFT,PMD,"
			// gives [GFT, PMD]; an empty preference gives a single "" entry.
			settings = getSharedPreferences("httpcontent",Context.MODE_PRIVATE);
			String prefs = settings.getString("phoneNotif", "");

			selectedItems.addAll( Arrays.asList(prefs.split(",")) );
		}

		private String getSavedItems() {

			String result = "";

			for(int i=0; i<selectedItems.size();i++){
				result += selectedItems.get(i) + ",";
			}

			return result;
		}

		@Override
		public void onClick(View v) 
		{
			//we set global Button variable so we can change the text automatically
			bt = (Button) v;

			//check if there is a grip notification pending for the afval type
			String afvalType = (String) bt.getTag();
			
			// bt now holds the tapped button. Excluded types open the location dropdown, and the
			// time dialog follows once a location is picked; every other type opens the time
			// dialog directly.
			if(!checkGripNotification(afvalType, true)){
				showDialog(TIME_DIALOG_ID);
			}
			
		}

	}
	
	public class registerLanguage extends AsyncTask<Void, Void, Void> 
	{
		protected void onPostExecute(Void v) 
		{
			// The language registration runs in the background, and its result is only logged.
			Log.d("REGISTER_LANG", "Finished registering language");
		}
		protected Void doInBackground(Void... voids) 
		{
			new HttpSpul(Translate.getTranslation(thisActivity, "globalnew")).registerLanguage(PhoneNotificaties.this);
			return null;
		}
	}

	public class updateTask extends AsyncTask<Void, Void, Void> 
	{
		protected void onPostExecute(Void v) 
		{
			// Runs after the background content refresh: dismisses pd, registers the language and
			// restarts through PhoneMain with "changingLanguage" set, then finishes this screen.
			if (pd != null) 
			{
				pd.dismiss();
			}
			new registerLanguage().execute();
			Intent intent = new Intent(PhoneNotificaties.this, PhoneMain.class);
			intent.putExtra("changingLanguage", true);
			startActivity(intent);
			thisActivity.finish();
		}
		protected Void doInBackground(Void... voids) 
		{
			new HttpSpul(Translate.getTranslation(thisActivity, "globalnew")).updateCache(PhoneNotificaties.this, null, null, false, "0", "1");
			return null;
		}
	}

	public class GetLanguagesTask extends AsyncTask<Void, Void, Void> 
	{	
		@Override
		protected Void doInBackground(Void... voids) 
		{
			// Fetches the languages for the address's postcode with spaces removed, and records in
			// the field posLang the index of the stored "langs" code. LangL is created before the
			// request, so onPostExecute always finds a list, empty if anything failed.
			langs = settings.getString("langs", "");			

			try 
			{
				LangL = new ArrayList<LanguagesEntry>();
				String postcode = jo.getData().getInfo().getPostcode();
				HttpGet httpGet = new HttpGet(Translate.getTranslation(ctx, "globalnew") + "&method=languagesList&postcode=" + postcode.replace(" ", "").trim() );
				DefaultHttpClient httpClient = new DefaultHttpClient();
				ResponseHandler<String> resHandler = new BasicResponseHandler();
				String response = httpClient.execute(httpGet, resHandler);
				Gson gson = new Gson();
				Languages l = new Languages();
				l = gson.fromJson(response, Languages.class);
				for (LanguagesEntry e: l.getData()) 
				{	
					LangL.add(e);	
					if (e.getlang().equals(langs)) 
					{
						posLang = LangL.size() - 1;
					}
				}
			}	
			catch (Exception e) 
			{
				System.out.println("Error!");
			}	
			return null;
		}

		protected void onPostExecute(Void v) 
		{			
			// No languages gives a long toast, exactly one hides the section, and more show it.
			// The stored language is selected when present, otherwise the first. showingLanguages
			// is set only after the selection is made.
			if (LangL.size() > 0) 
			{
				LinearLayout linearLayoutLanguages = (LinearLayout) findViewById(R.id.linearLayoutLanguages);
				if (LangL.size() == 1) 
				{
					linearLayoutLanguages.setVisibility(View.GONE);
				} else {
					linearLayoutLanguages.setVisibility(View.VISIBLE);
				}
				boolean isLang = false;
				int i = 0;
				int posLang = 0;
				for (LanguagesEntry e: LangL) 
				{		
					if (e.getlang().equals(langs)) 
					{
						isLang = true;
						posLang = i;
						break;
					}
					i++;
				}
				MySpinnerAdapterLanguage adapterLang = new MySpinnerAdapterLanguage(ctx, R.layout.cell_language_row, LangL);
				adapterLang.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				spLanguages.setAdapter(adapterLang);
				spLanguages.setClickable(true);
				if (isLang) 
				{
					spLanguages.setSelection(posLang);
				} else 
				{
					spLanguages.setSelection(0);
				}
				showingLanguages = true;		
			} else
			{
				LayoutInflater inflater = getLayoutInflater();
				View layout = inflater.inflate(R.layout.message,(ViewGroup) findViewById(R.id.toast_layout));
				TextView t = (TextView) layout.findViewById(R.id.title_message);
				t.setText(Translate.getTranslation(ctx, "title_no_data"));
				TextView text_message = (TextView) layout.findViewById(R.id.text_message);
				text_message.setText(Translate.getTranslation(ctx, "no_languages"));
				Toast toast = new Toast(PhoneNotificaties.this);
				toast.setGravity(Gravity.FILL_HORIZONTAL | Gravity.TOP, 0, 0);
				toast.setDuration(Toast.LENGTH_LONG);		
				AfvalParser.setLayoutFont(gc.fontNormal, t, text_message);
				toast.setView(layout);
				toast.show();
				
				showingLanguages = false;
			}	

		}

	}
	// Adapters
	private class MySpinnerAdapter extends ArrayAdapter<String> 
	{

		/**
		 * Spinner adapter for plain strings that applies the normal font, with 10dp padding on
		 * dropdown rows on every side but the right.
		 */
		public MySpinnerAdapter (Context context, int textViewResourceId, String[] listId) 
		{
			super(context, textViewResourceId, listId);
		}

		public MySpinnerAdapter(Context context, int textViewResourceId, ArrayList<String> listId) 
		{
			super(context, textViewResourceId, listId);
		}

		public TextView getView(int position, View convertView, ViewGroup parent) 
		{
			TextView v = (TextView) super.getView(position, convertView, parent);
			v.setTypeface(gc.fontNormal);

			return v;
		}

		public TextView getDropDownView(int position, View convertView, ViewGroup parent) 
		{
			TextView v = (TextView) super.getDropDownView(position, convertView, parent);
			v.setTypeface(gc.fontNormal);
			v.setPadding(AfvalParser.intToDip(ctx, 10), AfvalParser.intToDip(ctx, 10), 0, AfvalParser.intToDip(ctx, 10));
			return v;
		}
	}

	private class MySpinnerAdapterLanguage extends ArrayAdapter<LanguagesEntry> 
	{

		/**
		 * Language spinner adapter. The closed spinner shows the name in cell_maandoverzicht;
		 * dropdown rows show the name and icon in cell_language_row.
		 */
		private ArrayList<LanguagesEntry> items;
		private Activity activity;

		public MySpinnerAdapterLanguage (Activity _activity, int textViewResourceId, ArrayList<LanguagesEntry> items) 
		{
			super(_activity, textViewResourceId, items);
			this.items = items;
			this.activity = _activity;
		}

		//MAIN SPINNER
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			// Rows are inflated only when no view is recycled, and the name is set in bold.
			Log.d("LIST", "Position " + position);
			if (convertView == null) 
			{
				LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = li.inflate(R.layout.cell_maandoverzicht, null);

			}

			LanguagesEntry i = items.get(position);

			if (i != null) 
			{

				TextView tt = (TextView) convertView.findViewById(R.id.textViewCell);
				String name = i.getName();
				tt.setGravity(Gravity.LEFT);
				tt.setPadding(0, 0, 0, 0);
				if (tt != null) 
				{
					tt.setText(name);
					AfvalParser.setLayoutFont(gc.fontBold, tt);
				}
				typesListLang.add(convertView);

				int selectedRow = 0;
				SharedPreferences settings = getSharedPreferences("httpcontent",Context.MODE_PRIVATE);
				selectedRow = settings.getInt("row" + position, 0);

			}

			return convertView;

		}

		public View getDropDownView(int position, View convertView, ViewGroup parent) 
		{
			Log.d("LIST", "Position " + position);
			if (convertView == null) 
			{
				LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = li.inflate(R.layout.cell_language_row, null);

			}

			LanguagesEntry i = items.get(position);

			if (i != null) 
			{

				TextView tt = (TextView) convertView.findViewById(R.id.textViewLang);
				ImageView img = (ImageView) convertView.findViewById(R.id.iconLang);

				String name = i.getName();
				if (tt != null) 
				{
					tt.setText(name);
					AfvalParser.setLayoutFont(gc.fontBold, tt);
				}
				if (img != null) 
				{
					Bitmap decodedBitmap = null;
					try 
					{
						// The icon text is split at commas and its second part is Base64-decoded
						// into a bitmap. Any failure leaves the row without a new image or
						// padding.
						String sImage64 = i.getIcon();
						String[] strAr = sImage64.split(",");
						byte[] decodedString = Base64.decode(strAr[1], Base64.DEFAULT);
						decodedBitmap = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
					} catch (Exception e)
					{
					}

					if (decodedBitmap != null) 
					{
						img.setImageBitmap(decodedBitmap);
						img.setPadding(AfvalParser.intToDip(ctx, 10), AfvalParser.intToDip(ctx, 10), 0, AfvalParser.intToDip(ctx, 10));
					}
				}

				typesListLang.add(convertView);

				int selectedRow = 0;
				SharedPreferences settings = getSharedPreferences("httpcontent",Context.MODE_PRIVATE);
				selectedRow = settings.getInt("row" + position, 0);

			}

			return convertView;

		}

	}
}
