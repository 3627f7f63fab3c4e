/*
 * Runs the settings screen for waste-collection reminders, language choice, postcode reset and
 * version info, with a map of the address. onCreate reads the "httpcontent" preferences and the gc
 * application object, then fixPositioning shifts and translates views before the listeners, the
 * grip spinner and the waste-type list are attached. A row tap stores its button in bt and opens
 * the managed time dialog, whose buttons start AsyncTasks that post the full reminder set as JSON
 * to the saveNotificationsSettings method. Only an "OK" reply updates the cached JSON, the
 * per-type time keys, selectedItems and the "phoneNotif" list that drives row texts.
 */
package nl.selvira.afvalwijzer;

import android.app.Activity;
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
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.StateSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Fields here are shared between UI callbacks and background tasks: bt, hourSet, minSet,
 * displayTime and the showToast flags are written in one place and read in another, so the order
 * in which they are assigned matters when changing any flow.
 */
public class TabNotifications  extends AppCompatActivity {

    /**
     * Master reminder switch; on creation its checked state mirrors the "notif" preference, where
     * "on" checks it and any other value leaves it unchecked.
     */
    private ToggleButton tb;
    private TextView tvRemindWhere;
    private String notifStatus;
    /**
     * Time button of the row last tapped; notificatieAdapter.onClick sets it before the dialog or
     * the grip spinner opens, and the dialog tasks read both its tag (the waste type) and its text
     * from it.
     */
    Button bt;
    private AfvalParser parser;
    /**
     * Non-cancelable progress dialog shown around each network task; created in onCreate and
     * replaced by a new instance when the language tick is pressed.
     */
    ProgressDialog pd;
    private notificatieAdapter adapter;
    CustomSpinner spGripLocations;
    JsonObject jo;
    /**
     * Swallows the first item-selected callback, which the spinner delivers when it first lays out
     * its initial selection, so only later picks save a location and open the time dialog.
     */
    boolean spGripLocationsInitialized = false;
    /**
     * settings is the "httpcontent" preferences file used throughout; settingsJsonPush is the
     * separate "jsonpushnotif" file that keeps a second copy of the last posted reminder JSON.
     */
    private SharedPreferences settings, settingsJsonPush;
    /**
     * Device id sent as deviceid in every posted payload; reread from "regId" before each save or
     * removal, and empty until a device token has been registered.
     */
    private String regId;
    Activity parentActivity;

    private String iconsPath, iconsPathDefault;
    private ImageButton but_Logo;
    private Button but_exit;
    private Button but_clearcache;
    private Button but_tips, but_uwAfval, but_gemeente, but_over, but_takepicture;
    private GoogleMap mv;
    /**
     * From "showmapoverlay", defaulting to true; when false fixPositioning hides the map overlay
     * image and its label instead of only moving them.
     */
    Boolean showOverlay;
    private GlobalClass gc;
    /**
     * Stored spinner position from "gripLocation"; it defaults to 0 when absent and becomes -1
     * once the grip reminder is removed, which stops initGripLocations from preselecting a
     * location.
     */
    private int gripLocation;

    List<DrawerItem> dataList;
    CustomDrawerAdapter drawerAdapter;
    private CharSequence mTitle, mDrawerTitle;
    private DrawerLayout mDrawerLayout;
    private ActionBarDrawerToggle mDrawerToggle;
    ListView mDrawerList;
    /**
     * Text for the tapped button, written by the dialog tasks (the background half of the removal
     * task sets it to the translated OFF) and cleared at the end of each onPostExecute.
     */
    private String displayTime;

    private SimpleDateFormat odf = new SimpleDateFormat("yyyy-MM-dd");	
	Activity thisActivity = this;
	
	Activity ctx;
	
	Handler mHandler;
	/**
	 * Index in LangL of the language stored under "langs"; stays 0 when none matches, and picking
	 * this index in the spinner hides the tick button.
	 */
	int posLang = 0;
	
	Button btTick;

    ArrayList<String> menuItems;
    ArrayList<String> languagesList = new ArrayList<>();
    ArrayList<LanguagesEntry> LangL;
    Spinner spLangs;
    /**
     * Becomes true only when more than one language was loaded, so the spinner listener ignores
     * selections made before its adapter is in place.
     */
    boolean showingLanguages = false;
	String languageSelected;
	String langs;
	private ListView lv;
	/**
	 * Waste types whose reminder is on, mirrored to "phoneNotif" as a comma-terminated list;
	 * loaded by the adapter constructor and changed only after a successful save or removal.
	 */
	private ArrayList<String> selectedItems = new ArrayList<>();
	/**
	 * Filtered waste types from the parser; each element gets one list row and one listDrawables
	 * entry at the same index.
	 */
	private ArrayList<ScheidingsinfoEntry> typesList = new ArrayList<>();

    /**
     * Set by the background half of the dialog tasks and read in onPostExecute to choose which
     * error toast to show; each flag is reset to false once its toast is shown.
     */
    Boolean showToastNotificationsDisabled = false;
    Boolean showToastNoInternet = false;
    Boolean showToastNoWebserviceConnectivity = false;
    Boolean showToastNotRegistered = false;

    /**
     * Id passed to showDialog; onCreateDialog and onPrepareDialog act only on this value.
     */
    static final int TIME_DIALOG_ID = 0;
	/**
	 * Reminder window bounds from the notifications timer: start hour and minute come from its
	 * first entry, the end hour from its second; all stay 0 if either entry is shorter than five
	 * characters.
	 */
	private int pHourStart;
    private int pHourEnd;
    private int pMinuteStart;
	TimePickerDialog time;

    /**
     * Time the picker last settled on after snapping; sent by the save task and shown on the
     * button after an "OK" reply.
     */
    int minSet, hourSet;
	String notification_end, notification_start;
	
	SimpleItemizedOverlay itemizedOverlay;

    Gson gson = new Gson();
	
	/**
	 * Left-pads to two digits: 7 gives "07" and 12 gives "12"; values of 10 or more are returned
	 * unchanged.
	 */
	private static String pad(int c) {
	    if (c >= 10) return String.valueOf(c);
	    else return "0" + String.valueOf(c);
	}

    /**
     * Treats the input as seconds and appends three zeros to get milliseconds, so "1500" becomes
     * 1500000 ms, then formats it in the device time zone as day/month/year hours:minutes:seconds.
     * Any parse failure, including null input (which becomes the text "null000"), returns "xx".
     */
    private String getDate(String timeStampStr){
        try{
            timeStampStr = timeStampStr + "000";
            DateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
            long timeStamp = Long.parseLong(timeStampStr);
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(timeStamp);
            String date = sdf.format(calendar.getTime());
            return date;
        }catch(Exception e){
            return "xx";
        }
    }

    /**
     * Fade transition used when leaving for the main screen after a language change or a back
     * press.
     */
    private void runFadeOutAnimation() {
        overridePendingTransition(R.anim.fadein, R.anim.fadeout);
    }

	/**
	 * Attaches the master switch handler and caches the switch, list and subtitle views in fields.
	 * ToggleButton has already flipped its checked state when onClick runs, so each failure branch
	 * flips it back to undo the tap.
	 */
	public void addListenerOnToggleButton() {

		tb = (ToggleButton) findViewById(R.id.toggleButton1);
        lv = (ListView) findViewById(R.id.listView1);
        
        tvRemindWhere = (TextView) findViewById(R.id.textViewReminderWhere);

        tb.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
            	
            	// Editor for the "notif" flag; it is committed once at the end of the handler,
            	// after any disable task has only been started.
            	SharedPreferences.Editor editor = getSharedPreferences("httpcontent", Context.MODE_PRIVATE).edit();
            	
            	NotificationManagerCompat notificationManager;
            	notificationManager = NotificationManagerCompat.from(thisActivity);
            	// System-level notification permission for the app; when it is off the switch is
            	// reverted before any network check runs.
            	boolean areNotificationsEnabled = notificationManager.areNotificationsEnabled();
            	
            	if(!areNotificationsEnabled) {
            		if (tb.isChecked()) {
                        tb.setChecked(false);
                    } else {
                    	tb.setChecked(true);
                    }
            
            		showToast(Translate.getTranslation(ctx, "ERROR_NOTIFICATIONS_NO_ENABLED_TITLE"),
        				Translate.getTranslation(ctx, "ERROR_NOTIFICATIONS_NO_ENABLED_TEXT"));
            	} else  if(checkCon(ctx)) {
            		if (checkWebserviceConnectivity()) {
	                    // Turning on only reveals the list and stores "on"; nothing is posted
	                    // until a row time is chosen in the dialog.
	                    if (tb.isChecked()) {
	                    	lv.setVisibility(View.VISIBLE);
	                        editor.putString("notif", "on");
	                        tvRemindWhere.setVisibility(View.VISIBLE);
	                        String cellText = Translate.getTranslation(ctx, "NOTIFICATIONS_SUBTITLE");
	                        tvRemindWhere.setText(cellText);
	                    } else {
	                        // Turning off posts an empty reminder list in the background; the
	                        // progress dialog cannot be cancelled, so the user cannot act again
	                        // until onPostExecute dismisses it.
	                        pd.show();
	                        mDisableNotificationsTask = new AsyncTask<Void, Void, String>() {
	                            @Override
	                            protected String doInBackground(Void... unused) {
	                            	String returnValue = "OK";

	                                SharedPreferences settings = getSharedPreferences("httpcontent", Context.MODE_PRIVATE);
	                                // If no row was ever switched on, nothing is posted and the
	                                // task reports "OK" directly, so the screen still switches
	                                // off.
	                                if (!settings.getString("phoneNotif","").isEmpty()) {

	                                    returnValue = unSetAllNotificationsPush(true);
	
	                                }
	                                return returnValue;
	                            }
	
	                            @Override
	                            protected void onPostExecute(String result) {
	                                // Only a successful reply clears row texts, hides the grip
	                                // label and the list and stores "off"; any other result flips
	                                // the switch back and shows a save error toast.
	                                if (result.equalsIgnoreCase("OK")) {
	                                	ClearSelections();
	                                	setVisibilityGripLocations(false);
	                                	
	                                	lv.setVisibility(View.INVISIBLE);
	                                	
	                                	tvRemindWhere.setVisibility(View.VISIBLE);
	                                    String cellText = Translate.getTranslation(ctx, "NOTIFICATIONS_SUBTITLE_OFF");
	                                    tvRemindWhere.setText(cellText);
	                                    SharedPreferences.Editor editor = getSharedPreferences("httpcontent", Context.MODE_PRIVATE).edit();
	                                    editor.putString("notif", "off");
	                                    editor.commit();
	                                } else {
	                                    if (tb.isChecked()) {
	                                        tb.setChecked(false);
	                                    } else {
	                                        tb.setChecked(true);
	                                    }
	                                    showToast(Translate.getTranslation(ctx, "ERROR_SAVING_REMINDERS_TITLE"),
	                                            Translate.getTranslation(ctx, "ERROR_SAVING_REMINDERS_TEXT"));
	                                }
	                                if (pd != null) {
	                                    pd.dismiss();
	                                }
	                                // Drops the finished task so a later switch-off creates a
	                                // fresh one.
	                                mDisableNotificationsTask = null;
	                            }
	                        };
	                        mDisableNotificationsTask.execute(null, null, null);
	                    }
            		} else {
                		if (tb.isChecked()) {
                            tb.setChecked(false);
                        } else {
                        	tb.setChecked(true);
                        }
            			showToast(Translate.getTranslation(ctx, "ERROR_NO_CONNECTION_WEBSERVICE_TITLE"),
        						Translate.getTranslation(ctx, "ERROR_NO_CONNECTION_WEBSERVICE_TEXT"));
            		}
                } else {
                	if (tb.isChecked()) {
                        tb.setChecked(false);
                    } else {
                    	tb.setChecked(true);
                    }
                	showToast(Translate.getTranslation(ctx, "ERROR_NO_CONNECTION_TITLE"),
    						Translate.getTranslation(ctx, "ERROR_NO_CONNECTION_TEXT"));
                }
            	editor.commit();
            }
        });
	}
    
    /**
     * Attaches the postcode reset handler to button1. It tears down local state in order:
     * unregisters with regId, deletes cached files for the current gemeente, clears the HttpSpul
     * cache and the maps and translations held by gc, marks gc uninitialized, clears the web view
     * cache, resets diftar and balances, then opens postcode selection.
     */
    public void addListenerOnCCButton() {
        but_clearcache = (Button) findViewById(R.id.button1);
        but_clearcache.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
			
			// Unregistration with regId happens first, before any local data it might read is
			// removed.
			MyFirebaseServerUtilities.unregister(getApplicationContext(), regId);

                gc = (GlobalClass) getApplication().getApplicationContext();
            	// Cache folder is files/Afvalwijzer/<gemeente name> inside the app's private
            	// storage, built from the current address data.
            	String baseDir = gc.getFilesDir().getAbsolutePath() + File.separator + "Afvalwijzer" +
            					   File.separator + jo.getData().getInfo().getGemeenteName();
                            
                		File dir = new File(baseDir);
                		if(dir.exists() && dir.isDirectory()) {
                    		// Deletes direct children only, because File.delete removes a folder
                    		// only when it is empty; the folder itself is deleted after its files.
                    		String[] children = dir.list();
                    		if(children != null) {
                        		for (int i = 0; i < children.length; i++) {
                        			String filename = children[i];
                        			new File(dir, filename).delete();
                        		}
                        	}
                		}
                		dir.delete();
                
                		HttpSpul.clearCache(TabNotifications.this);
                             
	               	// Clear the cached maps and translations
                   	if(gc.overlaysMap != null) {
                   		// Each map is emptied before its reference is dropped, so any other holder
                   		// of the same map object also sees it empty.
                   		gc.overlaysMap.clear();
                   		gc.overlaysMap = null;
                   	}
                   	if(gc.translations != null) {
                   		gc.translations.clear();
                   		gc.translations = null;
                   	}
                   	if(gc.markersMap != null) {
                       gc.markersMap.clear();
                  		gc.markersMap = null;
                   	}
                	gc.initialized = false;
                       
                   	// Clear the standard cache
                  	WebViewClearCache.clearCache();

                   	// Reset diftar and balances
                   	gc.jo.getData().getInfo().setDiftar(new Diftar());
                   	// New empty Diftar and Balances instances replace the values that belonged to
                   	// the old address.
                   	gc.jo.getData().getInfo().setBalances(new Balances());
                	
                   	// finish removes this screen from the back stack, so back navigation from
                   	// postcode selection does not return here.
                   	startActivity(new Intent(TabNotifications.this, TabPostcodeSelect.class));
                   	finish();
                   	
                   	// Must follow startActivity and finish, since overridePendingTransition
                   	// applies to the transition just requested.
                   	runFadeOutAnimationReset();
            }
        });
    }
    
    private void runFadeOutAnimationReset() {
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }
    
    /**
     * Close finishes the activity and then ends the whole process with System.exit(0), so
     * lifecycle callbacks such as onStop are not guaranteed to run afterwards.
     */
    public void addListenerOnExitButton() {
        but_exit = (Button) findViewById(R.id.button2);
        but_exit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                TabNotifications.this.finish();
                System.exit(0);


            }

        });
    }

    /**
     * Fills the grip location spinner from the options; when that list is null or empty the
     * spinner gets no adapter and no listener. A stored gripLocation other than -1 is preselected
     * and its label shown, so with the default 0 the first location is labelled even before any
     * pick.
     */
    private void initGripLocations() {

        spGripLocations = (CustomSpinner) findViewById(R.id.spinnerGripLocations);
        ArrayList<String> gripLocations = jo.getData().getOptions().getGripLocations();
        if(gripLocations != null && !gripLocations.isEmpty()) {
            MySpinnerAdapter gripLocationsListAdapter = new MySpinnerAdapter(ctx, R.layout.spinnercustomtextview,
                    gripLocations);
            gripLocationsListAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spGripLocations.setAdapter(gripLocationsListAdapter);
            if (gripLocation != -1) {
                spGripLocations.setSelection(gripLocation);
                setVisibilityGripLocations(true);
            }

            spGripLocations.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    // A real pick stores the position as "gripLocation", shows it in the label and
                    // opens the time dialog, which then saves the reminder for the row held in bt.
                    if (spGripLocationsInitialized) {
                        settings = getSharedPreferences("httpcontent", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = settings.edit();
                        editor.putInt("gripLocation", i);
                        editor.commit();
                        setVisibilityGripLocations(true);
                        showDialog(TIME_DIALOG_ID);
                    } else {
                        spGripLocationsInitialized = true;
                    }

                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }

            });
        }
    }

    /**
     * Shows the "GRIP_LOCATION" text followed by the selected spinner item, or hides and empties
     * the label; the true branch reads the spinner's selection, so it relies on initGripLocations
     * having given the spinner an adapter.
     */
    private void setVisibilityGripLocations(Boolean status) {
        TextView tvLocationSelected = (TextView) findViewById(R.id.textViewGripLocationSelected);
        if (status) {
            tvLocationSelected.setVisibility(View.VISIBLE);
            String cellText = Translate.getTranslation(thisActivity, "GRIP_LOCATION");
            tvLocationSelected.setText(cellText + " " + spGripLocations.getSelectedItem().toString());
        } else {
            tvLocationSelected.setVisibility(View.INVISIBLE);
            String cellText = "";
            tvLocationSelected.setText(cellText);
        }
    }

    /**
     * Once showingLanguages is true, choosing the current language (posLang) hides the tick
     * button, and choosing another stores its code in languageSelected and shows the tick to
     * confirm.
     */
    public void addListenerOnLangugagesSpinner() {
		
		spLangs.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
		    public void onItemSelected(AdapterView<?> av, View v, int poslang1, long id) {
				    if (showingLanguages) {
				    	if (poslang1 == posLang) {
				    		btTick.setVisibility(View.INVISIBLE);
				    	} else {
				    		LanguagesEntry pl = (LanguagesEntry) spLangs.getSelectedItem();
				    		languageSelected = pl.getlang();
				    		btTick.setVisibility(View.VISIBLE);
				    	}
				    }
		    }

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				languageSelected = "";
			}
		});
	}
	
	/**
	 * Confirming a language stores languageSelected under "langs" and runs updateTask, which
	 * refreshes the cache in the background, then registers the language and restarts at TabMain.
	 * A new non-cancelable progress dialog replaces pd for that wait.
	 */
	public void addListenerOnButtonTick() {
		btTick.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
            	pd = new ProgressDialog(TabNotifications.this);
		        pd.setMessage(Translate.getTranslation(ctx, "data"));
		        pd.setIndeterminate(true);
		        pd.setCancelable(false);
		        pd.show();
            	
                // Uses the settings field, which onCreate assigns before this listener can be
                // attached.
                SharedPreferences.Editor editor = settings.edit();
                editor.putString("langs", languageSelected);
                editor.commit();
                updateTask t = new updateTask();
                t.execute();
            }
		});
	}

    /**
     * Adds or updates one waste type's reminder and posts the full set. It starts from the cached
     * "jsonNotif" payload, replaces the time of the entry whose wastetype matches ignoring case or
     * appends a new entry, then adds device, address and grip data. Does network I/O, so it is
     * called from the background half of the save task. Returns the server reply, or "NOK" when
     * the post throws.
     */
    public String setNotificationsPush(String wasteType, int hourSetTmp, int minSetTmp) {

        Boolean wasteTypePresent = false;
        String returnVal = "NOK";
        SharedPreferences settings = getSharedPreferences("httpcontent", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();

        Gson gson = new Gson();
        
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
	
		List<NotificationPushEntry> notificationsList = new ArrayList<NotificationPushEntry>();
		// Only an exact zero is padded: hour 0 with minute 30 gives "00:30", hour 7 with minute 0
		// gives "7:00"; the picker snaps minutes to quarter or half hours, so minute texts are
		// "00", "15", "30" or "45".
		String hour = String.valueOf(hourSetTmp);
		String min = String.valueOf(minSetTmp);
		if (min.equalsIgnoreCase("0")) {
			min = "00";
		}
		if (hour.equalsIgnoreCase("0")) {
			hour = "00";
		}
		
        /* Fill in from cache if exists */
        String jsonNotifStr = settings.getString("jsonNotif","");
        // If the cache cannot be parsed before any entry is copied, the list holds only the new
        // entry and the server receives just this reminder.
        if (!jsonNotifStr.isEmpty()) {
            try {
                NotificationsPushJson nJson = gson.fromJson(jsonNotifStr, NotificationsPushJson.class);
                List<NotificationPushEntry> notList = nJson.getSettings();
                for (NotificationPushEntry currNE : notList) {
                    // Every cached entry is kept and only the matching one gets the new time, so a
                    // repeated save for the same type overwrites its time instead of adding a
                    // second entry.
                    if (currNE.getWastetype().equalsIgnoreCase(wasteType)) {
                        wasteTypePresent = true;
                        currNE.setTime(hour+":"+min);
                    }
                    notificationsList.add(currNE);
                }
            } catch (Exception e) {
                Log.d("Notif json push","Failed converting from cache json. It's corrupedt. Error:"+e.getMessage());
            }
        }

        if (!wasteTypePresent) {
            NotificationPushEntry notificationEntry = new NotificationPushEntry();
            notificationEntry.setTime(hour+":"+min);
            notificationEntry.setWastetype(wasteType);
            notificationsList.add(notificationEntry);
        }

        // Grip location is sent as the spinner position in text form, or as an empty string while
        // the spinner field has not been assigned.
        String gripLocation = (spGripLocations == null) ? "" : String.valueOf(spGripLocations.getSelectedItemPosition());

		NotificationsPushJson nPushJson = new NotificationsPushJson();
		nPushJson.setDeviceid(regId);
		nPushJson.setDeviceData(deviceData);
		nPushJson.setPostcodeData(postcodeData);
		nPushJson.setSettings(notificationsList);
        nPushJson.setGripLocation(gripLocation);

        String JsonString = gson.toJson(nPushJson, NotificationsPushJson.class);

        Map<String, String> params = new HashMap<String, String>();
        params.put("jsonNotif",JsonString);

        // Endpoint is the URL stored under translation key "globalnew" with the
        // saveNotificationsSettings method appended; all three push methods post here with the
        // payload in form field "jsonNotif".
        String urlPage = Translate.getTranslation(thisActivity, "globalnew") + "&method=saveNotificationsSettings";
        try {
            returnVal = HttpSpul.postWithResponse(urlPage, params);
            Log.d("PostJsonSettings", "Settings posted. Response:" + returnVal +". Json string posted:" + JsonString);
        } catch (Exception e) {
            Log.e("PostJsonSettings", "Error submitting notif settings to API:" + e.getMessage());
        }
        // Local state changes only on an "OK" reply, compared ignoring case: the type's
        // LastPushTime key is cleared, the posted JSON becomes the cache in both preference files,
        // and the type's own key holds the "h:mm" text the row button shows.
        if (returnVal.equalsIgnoreCase("OK")) {
        	editor.putString(wasteType.toLowerCase() + "LastPushTime", "");
            editor.putString("jsonNotif",JsonString);
            editor.putString(wasteType, hour+":"+min);

            /* Json Push in a separate file */
            SharedPreferences.Editor jsonPushEditor = settingsJsonPush.edit();
            jsonPushEditor.putString("jsonNotif", JsonString);
            jsonPushEditor.apply();
        }
        // Also runs when the reply was not "OK", in which case the editor holds no changes.
        editor.commit();
        return returnVal;
    }

    /**
     * Removes one waste type's reminder by reposting the cached set without entries of that type,
     * matched ignoring case. If the cache is empty or cannot be parsed, the list stays empty and
     * an empty set is posted.
     */
    public String unSetNotificationsPush(String wasteType) {
    	
        String returnVal = "NOK";

        SharedPreferences settings = getSharedPreferences("httpcontent", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();

        Gson gson = new Gson();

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

        List<NotificationPushEntry> notificationsList = new ArrayList<NotificationPushEntry>();

        /* Fill in from cache if exists */
        String jsonNotifStr = settings.getString("jsonNotif","");
        if (!jsonNotifStr.isEmpty()) {
            try {
                NotificationsPushJson nJson = gson.fromJson(jsonNotifStr, NotificationsPushJson.class);
                List<NotificationPushEntry> notList = nJson.getSettings();
                for (NotificationPushEntry currNE : notList) {
                    if (!currNE.getWastetype().equalsIgnoreCase(wasteType)) {
                        notificationsList.add(currNE);
                    }
                }
            } catch (Exception e) {
                Log.d("Notif json push","Failed converting from cache json. It's corrupedt. Error:"+e.getMessage());
            }
        }

        String gripLocation = (spGripLocations == null) ? "" : String.valueOf(spGripLocations.getSelectedItemPosition());

        NotificationsPushJson nPushJson = new NotificationsPushJson();
        nPushJson.setDeviceid(regId);
        nPushJson.setDeviceData(deviceData);
        nPushJson.setPostcodeData(postcodeData);
        nPushJson.setSettings(notificationsList);
        nPushJson.setGripLocation(gripLocation);

        String JsonString = gson.toJson(nPushJson, NotificationsPushJson.class);

        Map<String, String> params = new HashMap<String, String>();
        params.put("jsonNotif",JsonString);

        String urlPage = Translate.getTranslation(thisActivity, "globalnew") + "&method=saveNotificationsSettings";
        try {
            returnVal = HttpSpul.postWithResponse(urlPage, params);
            Log.d("PostJsonSettings", "Settings posted. Response:" + returnVal +". Json string posted:" + JsonString);
        } catch (Exception e) {
            Log.e("PostJsonSettings", "Error submitting notif settings to API:" + e.getMessage());
        }
        // On "OK" the trimmed JSON replaces both cached copies and the type's key is removed
        // (putString with null acts as remove); if the type is in the grip excluded list the
        // stored grip location is reset to -1.
        if (returnVal.equalsIgnoreCase("OK")) {
            editor.putString("jsonNotif",JsonString);
            editor.putString(wasteType, null);
            /* Json Push in a separate file */
            SharedPreferences.Editor jsonPushEditor = settingsJsonPush.edit();
            jsonPushEditor.putString("jsonNotif", JsonString);
            jsonPushEditor.apply();

            if (checkGripNotification(wasteType, false)) {
                editor.putInt("gripLocation", -1);
            }
        }
        editor.commit();
        return returnVal;
    }

    /**
     * Disable task started by the master switch; its onPostExecute sets it back to null.
     */
    AsyncTask<Void, Void, String> mDisableNotificationsTask;

    /**
     * Posts an empty reminder list so the server holds no reminders for this device. On "OK" it
     * removes the cached JSON from both files, removes the time key of every filtered type and
     * resets gripLocation to -1; parser must already be initialized by onCreate.
     */
    public String unSetAllNotificationsPush(Boolean allWasteTypes) {

        String returnVal = "NOK";

        SharedPreferences settings = getSharedPreferences("httpcontent", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();

        Gson gson = new Gson();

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

        ArrayList<NotificationPushEntry> notificationsList = new ArrayList<NotificationPushEntry>();

        String gripLocation = (spGripLocations == null) ? "" : String.valueOf(spGripLocations.getSelectedItemPosition());

        NotificationsPushJson nPushJson = new NotificationsPushJson();
        nPushJson.setDeviceid(regId);
        nPushJson.setDeviceData(deviceData);
        nPushJson.setPostcodeData(postcodeData);
        nPushJson.setSettings(notificationsList);
        nPushJson.setGripLocation(gripLocation);

        String JsonString = gson.toJson(nPushJson, NotificationsPushJson.class);

        Map<String, String> params = new HashMap<String, String>();
        params.put("jsonNotif",JsonString);

        String urlPage = Translate.getTranslation(thisActivity, "globalnew") + "&method=saveNotificationsSettings";
        try {
            returnVal = HttpSpul.postWithResponse(urlPage, params);
            Log.d("PostJsonSettings", "Settings posted. Response:" + returnVal +". Json string posted:" + JsonString);
        } catch (Exception e) {
            Log.e("PostJsonSettings", "Error submitting notif settings to API:" + e.getMessage());
        }
        if (returnVal.equalsIgnoreCase("OK")) {
            editor.putString("jsonNotif",null);

            /* Json Push in a separate file */
            SharedPreferences.Editor jsonPushEditor = settingsJsonPush.edit();
            jsonPushEditor.putString("jsonNotif", null);
            jsonPushEditor.apply();

            /* Remove all single values */
            String wasteType;
            // Uses the same filtered type list as the screen rows, so every key a row could have
            // written is removed.
            for (ScheidingsinfoEntry scheidingsinfoEntry : parser.getScheidingsinfoFiltered()) {
                wasteType = scheidingsinfoEntry.getIconName();
                editor.putString(wasteType, null);
            }
            editor.putInt("gripLocation", -1);
        }

        editor.commit();

        return returnVal;
    }

	/**
	 * Shifts the absolutely positioned views to fit the screen and fills in translated texts,
	 * colors and fonts. minusw is half of (1280 minus the logical width in dp), turned back into
	 * pixels: 800 dp at density 2 gives (1280 - 800) / 2 * 2 = 480 px to the left. Most views also
	 * move up by intToDip(10). It assigns spLangs and btTick, which the language listeners need,
	 * so it must run before them.
	 */
	public void fixPositioning() {
        DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		
		float logicalWidth = metrics.widthPixels / metrics.density;
	
		// Halving is integer division before the density multiply: a 481 dp difference gives 240.
		// On screens wider than 1280 dp the value is negative and views move right.
		int minusw = (int) ((1280 - (int)logicalWidth)/2 * metrics.density);
		
		DrawerLayout d = (DrawerLayout) findViewById(R.id.drawer_layout);
        d.setBackgroundDrawable(gc.background);
		ImageView mapOverlay = (ImageView)findViewById(R.id.mapOverlay);
		AbsoluteLayout.LayoutParams mapOverlayParams = (AbsoluteLayout.LayoutParams)mapOverlay.getLayoutParams();	  
		mapOverlayParams.x -= minusw;
		mapOverlayParams.y -= AfvalParser.intToDip(getApplicationContext(), 10);
		mapOverlay.setLayoutParams(mapOverlayParams);
		
		if (!showOverlay) {
			mapOverlay.setVisibility(View.GONE);
		}
		
		ImageView iv = (ImageView)findViewById(R.id.imageView3);
        AbsoluteLayout.LayoutParams iv3Params = (AbsoluteLayout.LayoutParams)iv.getLayoutParams();
		iv3Params.x -= minusw;
		iv3Params.y -= AfvalParser.intToDip(getApplicationContext(), 10);
		iv.setLayoutParams(iv3Params);
        
        iv = (ImageView)findViewById(R.id.imageView4);
        iv3Params = (AbsoluteLayout.LayoutParams)iv.getLayoutParams();
		iv3Params.x -= minusw;
		iv3Params.y -= AfvalParser.intToDip(getApplicationContext(), 10);
		iv.setLayoutParams(iv3Params);
        
        iv = (ImageView)findViewById(R.id.imageView5);
        iv3Params = (AbsoluteLayout.LayoutParams)iv.getLayoutParams();
		iv3Params.x -= minusw;
		iv3Params.y -= AfvalParser.intToDip(getApplicationContext(), 10);
		iv.setLayoutParams(iv3Params);
        
        iv = (ImageView)findViewById(R.id.imageView6);
        iv3Params = (AbsoluteLayout.LayoutParams)iv.getLayoutParams();
		iv3Params.x -= minusw;
		iv3Params.y -= AfvalParser.intToDip(getApplicationContext(), 10);
		iv.setLayoutParams(iv3Params);
        
        iv = (ImageView)findViewById(R.id.imageView7);
        iv3Params = (AbsoluteLayout.LayoutParams)iv.getLayoutParams();
		iv3Params.x -= minusw;
		iv3Params.y -= AfvalParser.intToDip(getApplicationContext(), 10);
		iv.setLayoutParams(iv3Params);
		
		spLangs = (Spinner) findViewById(R.id.spinnerlangs);	
		AbsoluteLayout.LayoutParams spLangsParams = (AbsoluteLayout.LayoutParams)spLangs.getLayoutParams();
		spLangsParams.x -= minusw;
		spLangsParams.y -= AfvalParser.intToDip(getApplicationContext(), 10);
		spLangs.setLayoutParams(spLangsParams);

        // A local spinner variable shadows the field here; the field itself is assigned later in
        // initGripLocations.
        Spinner spGripLocations = (Spinner) findViewById(R.id.spinnerGripLocations);
        AbsoluteLayout.LayoutParams spGripLocationsParams = (AbsoluteLayout.LayoutParams)spGripLocations.getLayoutParams();
        spGripLocationsParams.x -= minusw;
        spGripLocationsParams.y -= AfvalParser.intToDip(getApplicationContext(), 10);
        spGripLocations.setLayoutParams(spGripLocationsParams);

		btTick = (Button) findViewById(R.id.btTick);	
		AbsoluteLayout.LayoutParams btTickParams = (AbsoluteLayout.LayoutParams)btTick.getLayoutParams();
		btTickParams.x -= minusw;
		btTickParams.y -= AfvalParser.intToDip(getApplicationContext(), 10);
		btTick.setLayoutParams(btTickParams);
		
        btTick.setBackgroundDrawable(gc.drawableButtonChangeLanguage);
        btTick.setTextColor(gc.customLabelsMenuButtons.getColorList());
		AfvalParser.setLayoutFontButton(gc.fontBold, btTick);

        Button bt = (Button) findViewById(R.id.button1);
        AbsoluteLayout.LayoutParams butClearCacheParams = (AbsoluteLayout.LayoutParams)bt.getLayoutParams();
        butClearCacheParams.x -= minusw;
        butClearCacheParams.y -= AfvalParser.intToDip(getApplicationContext(), 10);
        bt.setLayoutParams(butClearCacheParams);
        AfvalParser.setLayoutFontButton(gc.fontBold, bt);

        bt.setBackgroundDrawable(gc.drawableButtonResetPostcode);
        bt.setTextColor(gc.customLabelsMenuButtons.getColorList());
        bt.setText(Translate.getTranslation(thisActivity, "MODIFY_POSTCODE"));

        bt = (Button) findViewById(R.id.button2);
        AbsoluteLayout.LayoutParams butQuitParams = (AbsoluteLayout.LayoutParams)bt.getLayoutParams();
        butQuitParams.x -= minusw;
        butQuitParams.y -= AfvalParser.intToDip(getApplicationContext(), 10);
        bt.setLayoutParams(butQuitParams);
        AfvalParser.setLayoutFontButton(gc.fontBold, bt);

        bt.setBackgroundDrawable(gc.drawableButtonResetPhoto);
        bt.setTextColor(gc.customLabelsMenuButtons.getColorList());
        bt.setText(Translate.getTranslation(thisActivity, "CLOSE"));

        WebView wv = (WebView)findViewById(R.id.webView1);
        AbsoluteLayout.LayoutParams webViewParams = (AbsoluteLayout.LayoutParams)wv.getLayoutParams();
        webViewParams.x -= minusw;
        webViewParams.y -= AfvalParser.intToDip(getApplicationContext(), 10);
        wv.setLayoutParams(webViewParams);


        TextView tv = (TextView)findViewById(R.id.textView1);
		AbsoluteLayout.LayoutParams tv1Params = (AbsoluteLayout.LayoutParams)tv.getLayoutParams();
		tv1Params.x -= minusw;
		tv1Params.y -= AfvalParser.intToDip(getApplicationContext(), 10);
		tv.setLayoutParams(tv1Params);
		tv.setText(Translate.getTranslation(thisActivity, "NOTIFICATIONS_TITLE"));
		
		tv = (TextView)findViewById(R.id.mapOverlayText);
		AbsoluteLayout.LayoutParams tv2Params = (AbsoluteLayout.LayoutParams)tv.getLayoutParams();
		tv2Params.x -= minusw;
		tv2Params.y -= AfvalParser.intToDip(getApplicationContext(), 10);
		tv.setLayoutParams(tv2Params);
		tv.setText(Translate.getTranslation(thisActivity, "MAPLABEL"));
		
		if (!showOverlay) {
			tv.setVisibility(View.GONE);
		}
		
		AfvalParser.setLayoutFont(gc.fontNormal, tv);

        tv = (TextView)findViewById(R.id.textView2);
        tv1Params = (AbsoluteLayout.LayoutParams)tv.getLayoutParams();
		tv1Params.x -= minusw;
		tv1Params.y -= AfvalParser.intToDip(getApplicationContext(), 10);
		tv.setLayoutParams(tv1Params);
		tv.setText(Translate.getTranslation(thisActivity, "QUESTIONS"));
		
		tv = (TextView)findViewById(R.id.tvBoxLang);
        tv1Params = (AbsoluteLayout.LayoutParams)tv.getLayoutParams();
		tv1Params.x -= minusw;
		tv1Params.y -= AfvalParser.intToDip(getApplicationContext(), 10);
		tv.setLayoutParams(tv1Params);
		tv.setText(Translate.getTranslation(thisActivity, "LANGUAGES"));
		
		tv = (TextView)findViewById(R.id.tvBoxReset);
        tv1Params = (AbsoluteLayout.LayoutParams)tv.getLayoutParams();
		tv1Params.x -= minusw;
		tv1Params.y -= AfvalParser.intToDip(getApplicationContext(), 10);
		tv.setLayoutParams(tv1Params);
		tv.setText(Translate.getTranslation(thisActivity, "POSTCODEINFO"));
		
		tv = (TextView)findViewById(R.id.textView3);
        tv1Params = (AbsoluteLayout.LayoutParams)tv.getLayoutParams();
		tv1Params.x -= minusw;
		tv1Params.y -= AfvalParser.intToDip(getApplicationContext(), 10);
		tv.setLayoutParams(tv1Params);
		tv.setText(Translate.getTranslation(thisActivity, "SELECT_LANG"));

		tv = (TextView)findViewById(R.id.textViewReminderWhen);
        tv1Params = (AbsoluteLayout.LayoutParams)tv.getLayoutParams();
		tv1Params.x -= minusw;
		tv1Params.y -= AfvalParser.intToDip(getApplicationContext(), 10);
		tv.setLayoutParams(tv1Params);
        // Translations use "%@" placeholders; the first becomes %1$s and the second %2$s, where
        // "\\$" escapes the dollar sign inside a replaceFirst replacement. They are filled with
        // the second timer entry first, then the first.
        String cellText = Translate.getTranslation(thisActivity, "NOTIFICATIONS_TIMER_AT_AT")
                .replaceFirst("%@","%1\\$s").replaceFirst("%@", "%2\\$s");
        ArrayList<String> timerData = jo.getData().getOptions().getNotificationsTimer().getData();
        // With fewer than two timer entries both are replaced by "09:00" so the two format
        // arguments exist.
        if (timerData.size() < 2) {
            timerData.clear();
            timerData.add("09:00");
            timerData.add("09:00");
        }
        tv.setText(String.format(cellText, timerData.get(1), timerData.get(0)));
		
		tv = (TextView)findViewById(R.id.textViewReminderWhere);
        tv1Params = (AbsoluteLayout.LayoutParams)tv.getLayoutParams();
		tv1Params.x -= minusw;
		tv1Params.y -= AfvalParser.intToDip(getApplicationContext(), 10);
		tv.setLayoutParams(tv1Params);
		tv.setText(Translate.getTranslation(thisActivity, "NOTIFICATIONS_SUBTITLE"));
		
		tv = (TextView)findViewById(R.id.textVersion);
        tv1Params = (AbsoluteLayout.LayoutParams)tv.getLayoutParams();
		tv1Params.x -= minusw;
		tv1Params.y -= AfvalParser.intToDip(getApplicationContext(), 10);
		tv.setLayoutParams(tv1Params);
		cellText = Translate.getTranslation(thisActivity, "CONTENT_VERSION");
		String tmpRetrieved = jo.getData().getInfo().getContentVersion();
		if(tmpRetrieved != null) {
	        // getDate reads the version as a seconds timestamp; the placeholder is rewritten to
	        // %1$s before formatting.
	        cellText = String.format(cellText.replace("%@", "%1$s"), getDate(jo.getData().getInfo().getContentVersion()));
	        tv.setText(cellText);
        } else {
        	tv.setText("No version provided");
        }

        TextView tvAfvalVersion = (TextView) findViewById(R.id.textVersion2);
        tv1Params = (AbsoluteLayout.LayoutParams)tvAfvalVersion.getLayoutParams();
        tv1Params.x -= minusw;
        tv1Params.y -= AfvalParser.intToDip(getApplicationContext(), 10);
        tvAfvalVersion.setLayoutParams(tv1Params);
        cellText = Translate.getTranslation(thisActivity, "AFVALDATA_VERSION");

        String afvalVersionStr = jo.getData().getInfo().getAfvaldataVersion();
        if (afvalVersionStr != null) {
            cellText = String.format(cellText.replace("%@", "%1$s"), getDate(jo.getData().getInfo().getAfvaldataVersion()));
            tvAfvalVersion.setText(cellText);
        } else {
            tvAfvalVersion.setText("No version provided");
        }

        TextView tvBuildVersion = (TextView) findViewById(R.id.buildVersion);
        tv1Params = (AbsoluteLayout.LayoutParams)tvBuildVersion.getLayoutParams();
        tv1Params.x -= minusw;
        tv1Params.y -= AfvalParser.intToDip(getApplicationContext(), 10);
        tvBuildVersion.setLayoutParams(tv1Params);
        cellText = Translate.getTranslation(thisActivity, "BUILD_VERSION");
        // Shown as "v" + versionName + " (" + versionCode + ")"; if the package lookup throws,
        // "Not Provided." is kept.
        String buildVersion = "Not Provided.";
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            buildVersion = "v" + pInfo.versionName + " (" + Integer.toString(pInfo.versionCode) + ")";
        } catch (Exception e) {
        }
        cellText = String.format(cellText.replace("%@", "%1$s"),buildVersion);
        tvBuildVersion.setText(cellText);

        tv = (TextView)findViewById(R.id.tvGemeenteAndPostcode);
        tv1Params = (AbsoluteLayout.LayoutParams)tv.getLayoutParams();
		tv1Params.x -= minusw;
		tv1Params.y -= AfvalParser.intToDip(getApplicationContext(), 10);
		tv.setLayoutParams(tv1Params);
		// Postcode shown uppercased followed by the gemeente; the street line below appends the
		// letter directly after the house number without a space.
		cellText = jo.getData().getInfo().getPostcode().toUpperCase() + " " + jo.getData().getGemeente();
		tv.setText(cellText);
		
		tv = (TextView)findViewById(R.id.tvStreetAndHuisnr);
        tv1Params = (AbsoluteLayout.LayoutParams)tv.getLayoutParams();
		tv1Params.x -= minusw;
		tv1Params.y -= AfvalParser.intToDip(getApplicationContext(), 10);
		tv.setLayoutParams(tv1Params);
		cellText = jo.getData().getInfo().getStraat() + " " + jo.getData().getInfo().getHuisnummer() + jo.getData().getInfo().getLetter();
		tv.setText(cellText);
		
		SupportMapFragment mf = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.mapview);
		AbsoluteLayout.LayoutParams mapViewParams = (AbsoluteLayout.LayoutParams)mf.getView().getLayoutParams();
		mapViewParams.x -= minusw;
		mapViewParams.y -= AfvalParser.intToDip(getApplicationContext(), 10);
		mf.getView().setLayoutParams(mapViewParams);
		
	    // The three divider lines only move horizontally; view1 also moves up like the other
	    // views.
	    View div = findViewById(R.id.line1);
		AbsoluteLayout.LayoutParams div1Params = (AbsoluteLayout.LayoutParams)div.getLayoutParams();
		div1Params.x -= minusw;
		div.setLayoutParams(div1Params);
        div.setBackgroundColor(Color.parseColor(gc.customizationColor));
		
		div = findViewById(R.id.line2);
		div1Params = (AbsoluteLayout.LayoutParams)div.getLayoutParams();
		div1Params.x -= minusw;
		div.setLayoutParams(div1Params);
        div.setBackgroundColor(Color.parseColor(gc.customizationColor));
		
		div = findViewById(R.id.line3);
		div1Params = (AbsoluteLayout.LayoutParams)div.getLayoutParams();
		div1Params.x -= minusw;
		div.setLayoutParams(div1Params);
        div.setBackgroundColor(Color.parseColor(gc.customizationColor));
		
		div = findViewById(R.id.view1);
		div1Params = (AbsoluteLayout.LayoutParams)div.getLayoutParams();
		div1Params.x -= minusw;
		div1Params.y -= AfvalParser.intToDip(getApplicationContext(), 10);
		div.setLayoutParams(div1Params);
        div.setBackgroundColor(Color.parseColor(gc.customizationColor));
		
		lv = (ListView) findViewById(R.id.listView1);
		AbsoluteLayout.LayoutParams lv1Params = (AbsoluteLayout.LayoutParams)lv.getLayoutParams();
		// The list uses fixed pixel nudges, minusw plus 5 to the left and 15 up, rather than the
		// dp-based vertical offset of the other views.
		lv1Params.x -= minusw + 5;
		lv1Params.y -= 15;
		lv.setLayoutParams(lv1Params);
		
		tb = (ToggleButton) findViewById(R.id.toggleButton1);
		AbsoluteLayout.LayoutParams tbParams = (AbsoluteLayout.LayoutParams)tb.getLayoutParams();
		tbParams.x -= minusw;
		tbParams.y -= AfvalParser.intToDip(getApplicationContext(), 10);
		tb.setLayoutParams(tbParams);
		tb.setTextOn(Translate.getTranslation(ctx, "ON"));
		tb.setTextOff(Translate.getTranslation(ctx, "OFF"));
		tb.setBackgroundDrawable(gc.drawableButtonPhoto);
		tb.setTextColor(gc.clsToggle2);
		
		tv = (TextView)findViewById(R.id.textViewGripLocationSelected);
        tv1Params = (AbsoluteLayout.LayoutParams)tv.getLayoutParams();
		tv1Params.x -= minusw;
		tv1Params.y -= AfvalParser.intToDip(getApplicationContext(), 10);
		tv.setLayoutParams(tv1Params);

        // The battery optimization button is shifted only while the app is not exempt from Doze;
        // once exempt it is hidden.
        boolean ignoringOptimization = BatteryOptimizationRequest.isInDozeWhiteList(thisActivity);
        final Button buttom_battery_optimization = (Button) findViewById(R.id.buttom_battery_optimization);
        if(!ignoringOptimization) {
            AbsoluteLayout.LayoutParams butBatOptParams = (AbsoluteLayout.LayoutParams) buttom_battery_optimization.getLayoutParams();
            butBatOptParams.x -= minusw;
            butBatOptParams.y -= AfvalParser.intToDip(getApplicationContext(), 10);
            buttom_battery_optimization.setLayoutParams(butBatOptParams);
        }
        else{
            buttom_battery_optimization.setVisibility(View.INVISIBLE);
        }
	}
	
	/**
	 * Suppresses the transition animation when switching screens from the drawer or the menu.
	 */
	private void runAnimation(){
		
		overridePendingTransition (R.anim.no_anim, R.anim.no_anim);//no animation

	}
    /**
     * Inflates the action bar menu, with gc.abSettings as the icon of its first item and
     * translated titles for the FAQ and settings entries.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
    	
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menutablet, menu);
        
        MenuItem itemSettings=(MenuItem)menu.getItem(0);
        itemSettings.setIcon(gc.abSettings);
        
        MenuItem itemFAQ = (MenuItem)menu.findItem(R.id.action_faq);
        itemFAQ.setTitle(Translate.getTranslation(thisActivity, "FAQ_WEB"));
        
        MenuItem itemSet = (MenuItem)menu.findItem(R.id.menu_settings);
        itemSet.setTitle(Translate.getTranslation(thisActivity, "B_SETTINGS_POPUP"));
        
        return true;
    }
    
    
    /**
     * The drawer toggle gets the first chance so the home icon opens or closes the drawer. The
     * settings item restarts this same screen and the FAQ item opens TabOver, each finishing the
     * current instance.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Pass the event to ActionBarDrawerToggle, if it returns
        // true, then it has handled the app icon touch event
        if (mDrawerToggle.onOptionsItemSelected(item)) {
          return true;
        }
        // Handle your other action bar items...
        switch (item.getItemId()) {
        	case R.id.menu_settings:
        	
			Log.i("ActionBar", "Settings!");
                startActivity(new Intent(TabNotifications.this, TabNotifications.class));
                thisActivity.finish();
                runAnimation();

            	return true;
            case R.id.action_faq:
				startActivity(new Intent(TabNotifications.this, TabOver.class));
                thisActivity.finish();
				runAnimation();
		
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
    /**
     * Position 0 is the header with street and postcode, so only later positions navigate.
     */
    private class DrawerItemClickListener implements ListView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView parent, View view, int position, long id) {
            if(position != 0) {
                selectItem(position);
            }
        }
    }
    /**
     * Constant names must equal the strings stored in "menuNames" exactly, because selectItem and
     * toLangKey look them up with case-sensitive valueOf, which throws IllegalArgumentException
     * for any other name.
     */
    private enum ViewNames {
        home, uwafval, uwgemeente, news, afvalabc, lastmessages, stookwijzer, stookalert, scheidingsinfo, afvalshop, tips, diftar, balances, over, takepicture,
        notifications, logout, close
    }
    /**
     * Maps a drawer position to a menu name with a 1-based counter because the header occupies
     * position 0: position 3 selects menuItems.get(2). Destinations open with
     * FLAG_ACTIVITY_CLEAR_TOP and this screen finishes; afvalabc, scheidingsinfo, diftar and
     * balances all open TabUwAfval, told apart by a flag extra.
     */
    private void selectItem(int position) {
        Integer i = 1;
        String prevPos = "";
        String viewName = "";
        // A position past the last menu name leaves viewName empty, and valueOf then throws
        // IllegalArgumentException.
        for(String menuName : menuItems) {
            prevPos = menuName;
            if(i == position) {
                viewName = prevPos;
                break;
            }
            i++;
        }

        ViewNames vn = ViewNames.valueOf(viewName);
        switch(vn) {
            case home:
                Intent home = new Intent(thisActivity, TabMain.class);
                home.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                thisActivity.startActivity(home);
                thisActivity.finish();
                runAnimation();


                break;
            case uwafval:
                Intent uwafval = new Intent(thisActivity, TabUwAfval.class);
                uwafval.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                thisActivity.startActivity(uwafval);
                thisActivity.finish();
                runAnimation();
                break;
            case uwgemeente:
                Intent uwgemeente = new Intent(thisActivity, TabUwGemeente.class);
                uwgemeente.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                thisActivity.startActivity(uwgemeente);
                thisActivity.finish();
                runAnimation();
                break;
            case news:
                Intent news = new Intent(thisActivity, TabNews.class);
                news.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                thisActivity.startActivity(news);
                thisActivity.finish();
                runAnimation();
                break;
            case afvalabc:
                Intent afvalabc = new Intent(thisActivity, TabUwAfval.class);
                Bundle afvalAbcParam = new Bundle();
                afvalAbcParam.putString("AfvalAbcFlag", "1");
                afvalAbcParam.putString("WasteType", "");
                afvalabc.putExtras(afvalAbcParam);
                afvalabc.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                thisActivity.startActivity(afvalabc);
                thisActivity.finish();
                runAnimation();
                break;
            case lastmessages:
            {
                Intent lastmessages = new Intent(thisActivity, TabLastMessages.class);
                lastmessages.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                thisActivity.startActivity(lastmessages);
                thisActivity.finish();
                runAnimation();
                break;
            }
            case stookwijzer:
            {
                Intent stookwijzer = new Intent(thisActivity, TabStookwijzer.class);
                stookwijzer.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                thisActivity.startActivity(stookwijzer);
                thisActivity.finish();
                runAnimation();
                break;
            }
            case stookalert:
            {
                Intent stookalert = new Intent(thisActivity, TabStookalert.class);
                stookalert.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                thisActivity.startActivity(stookalert);
                thisActivity.finish();
                runAnimation();
                break;
            }
            case scheidingsinfo:
                Intent scheidingsinfo = new Intent(thisActivity, TabUwAfval.class);
                Bundle scheidingsParam = new Bundle();
                scheidingsParam.putString("ScheidingsinfoFlag", "1");
                // Scheidingsinfo passes WasteType "-1" while the other TabUwAfval entries pass an
                // empty string.
                scheidingsParam.putString("WasteType", "-1");
                scheidingsinfo.putExtras(scheidingsParam);
                scheidingsinfo.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                thisActivity.startActivity(scheidingsinfo);
                thisActivity.finish();
                runAnimation();
                break;
            case afvalshop:
                Intent afvalshop = new Intent(thisActivity, TabAfvalShop.class);
                afvalshop.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                thisActivity.startActivity(afvalshop);
                thisActivity.finish();
                runAnimation();
                break;
            case tips:
                Intent tips = new Intent(thisActivity, TabTips.class);
                tips.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                thisActivity.startActivity(tips);
                thisActivity.finish();
                runAnimation();
                break;
            case diftar:
                Intent diftar = new Intent(thisActivity, TabUwAfval.class);
                Bundle diftarParam = new Bundle();
                diftarParam.putString("DiftarFlag", "1");
                diftarParam.putString("WasteType", "");
                diftar.putExtras(diftarParam);
                diftar.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                thisActivity.startActivity(diftar);
                thisActivity.finish();
                runAnimation();
                break;
            case balances:
                Intent balances = new Intent(thisActivity, TabUwAfval.class);
                Bundle balancesParam = new Bundle();
                balancesParam.putString("BalancesFlag", "1");
                balancesParam.putString("WasteType", "");
                balances.putExtras(balancesParam);
                balances.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                thisActivity.startActivity(balances);
                thisActivity.finish();
                runAnimation();
                break;
            case over:
                Intent over = new Intent(thisActivity, TabOver.class);
                over.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                thisActivity.startActivity(over);
                thisActivity.finish();
                runAnimation();
                break;
            case takepicture:
                Intent takepicture = new Intent(thisActivity, TabTakePicture.class);
                takepicture.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                thisActivity.startActivity(takepicture);
                thisActivity.finish();
                runAnimation();
                break;
            case notifications:
                Intent notifications = new Intent(thisActivity, TabNotifications.class);
                notifications.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                thisActivity.startActivity(notifications);
                thisActivity.finish();
                runAnimation();
                break;
            // Logout hands off to HttpSpul.performLogout with the gemeente name and does not
            // finish this screen itself.
            case logout:
                HttpSpul httpSpul = new HttpSpul(Translate.getTranslation(this, "globalnew"));
                httpSpul.performLogout(this, jo.getData().getInfo().getGemeenteName());
                break;
            // Close ends the process the same way as the exit button.
            case close:
                finish();
                System.exit(0);
                break;
        }

        // Highlight the selected item and close the drawer
        mDrawerList.setItemChecked(position, true);
        mDrawerLayout.closeDrawer(mDrawerList);
    }
    @Override
    public void setTitle(CharSequence title) {
        mTitle = title;
        // Also sets the support action bar title, so the drawer toggle and the title stay in sync
        // with mTitle.
        getSupportActionBar().setTitle(mTitle);
    }
    /**
     * Translation key for each drawer entry name; onCreate uses it to build the drawer labels.
     */
    public String toLangKey(String name) {
        String langKey = "";
        ViewNames vn = ViewNames.valueOf(name);
        switch(vn) {
            case home:
            langKey = "HOME";
            break;
            case scheidingsinfo:
            langKey = "INFORMATION_TITLE";
            break;
            case over:
            langKey = "FAQ";
            break;
            case uwafval:
            langKey = "WASTE";
            break;
            case takepicture:
            langKey = "REPORT_GARBAGE_TITLE";
            break;
            case tips:
            langKey = "TIPS_HOME";
            break;
            case notifications:
            langKey = "SETTINGS";
            break;
            case logout:
            langKey = "CHANGE_POSTCODE";
            break;
            case close:
            langKey = "CLOSE";
            break;
            case afvalabc:
            langKey = "AFVAL_ABC";
            break;
            case diftar:
            langKey = "DIFTAR";
            break;
            case afvalshop:
            langKey = "AFVALSHOP_TITLE";
            break;
            case lastmessages:
            langKey = "PUSH_TITLE";
            break;
            case stookwijzer:
            langKey = "STOOKWIJZER";
            break;
            case stookalert:
            langKey = "STOOKALERT";
            break;
            case balances:
            langKey = "BALANCES";
            break;
            case uwgemeente:
            langKey = "COMMUNITY";
            break;
            case news:
            langKey = "NEWS";
            break;
        }
        return langKey;
    }
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Sync the toggle state after onRestoreInstanceState has occurred.
        mDrawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Forwards configuration changes so the drawer toggle can update its indicator.
        super.onConfigurationChanged(newConfig);
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    /**
     * Marks the app as in the foreground under "foreground" and registers this activity as
     * gc.alertContext; onPause undoes both.
     */
    @Override
    public void onResume() {
        super.onResume();
    SharedPreferences.Editor editor;
        settings = getSharedPreferences("httpcontent", Context.MODE_PRIVATE);
        editor = settings.edit();
    	editor.putBoolean("foreground", true);
    	editor.commit();
    	
    	gc = (GlobalClass)getApplication();
    	gc.alertContext = this;
    }

    /**
     * Clears alertContext before super.onPause so gc no longer refers to a paused screen.
     */
    @Override
    public void onPause() {
    	SharedPreferences.Editor editor;
        settings = getSharedPreferences("httpcontent", Context.MODE_PRIVATE);
        editor = settings.edit();
    	editor.putBoolean("foreground", false);
        editor.commit();
        
        gc = (GlobalClass)getApplication();
    	gc.alertContext = null;
        
        super.onPause();
    }

    /**
     * killedbyAndroid handshake: onStop sets it true, onRestart and onDestroy set it false. If the
     * process dies while stopped, neither reset runs, and the next onCreate sees true and restarts
     * from DeviceSelector.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        SharedPreferences.Editor editor;
        settings = getSharedPreferences("httpcontent", Context.MODE_PRIVATE);
        editor = settings.edit();
        editor.putBoolean("killedbyAndroid", false);
        editor.commit();
    }

    /**
     * Set true on every stop; cleared again by onRestart or onDestroy.
     */
    @Override
    public void onStop() {
        super.onStop();
        SharedPreferences.Editor editor;
        settings = getSharedPreferences("httpcontent", Context.MODE_PRIVATE);
        editor = settings.edit();
        editor.putBoolean("killedbyAndroid", true);
        editor.commit();
    }

    @Override
    public void onRestart() {
        super.onRestart();
        SharedPreferences.Editor editor;
        settings = getSharedPreferences("httpcontent", Context.MODE_PRIVATE);
        editor = settings.edit();
        editor.putBoolean("killedbyAndroid", false);
        editor.commit();
    }
	
	/**
	 * Row adapter for the waste types: each row shows a title, an icon and a time button tagged
	 * with the type's icon name. The constructor loads "phoneNotif" into the outer selectedItems;
	 * rows in that list show their saved time, the others the translated OFF.
	 */
	public class notificatieAdapter extends ArrayAdapter<ScheidingsinfoEntry> implements View.OnClickListener {
		
        private FragmentActivity activity;
        private ArrayList<ScheidingsinfoEntry> items;
        
        public notificatieAdapter(FragmentActivity _activity, int textViewResourceId, ArrayList<ScheidingsinfoEntry> _items) {
            super(_activity, textViewResourceId,_items);
            this.items = _items;
            this.activity = _activity;

            // Must run before the list is drawn so getView can tell which rows are on.
            LoadSelections();
        }
        
     	@Override
        public int getCount() {
            return items.size();
        }

        @Override
        public ScheidingsinfoEntry getItem(int position) {
            return items.get(position);
        }
        
        @Override
        public View getView(int pos, View view, ViewGroup parent) {
        	View v = view;
        	ScheidingsinfoEntry currentEntry = getItem(pos);
        	String afvaltype = currentEntry.getIconName();
            String sfxstr = currentEntry.getIconName();
              
            if(view == null) {

	         	 // Rows are reused when view is not null, so every field below is set on each call
	         	 // to avoid stale values from a recycled row.
	         	 LayoutInflater vi = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(R.layout.cell_tab_notifications_row, null);
                
            }
            
            TextView text = (TextView)v.findViewById(R.id.txtTitle);
	      		      			  
			  Button button = (Button)v.findViewById(R.id.timePickerButton);
			  
			  // Each row uses its own drawable from listDrawables; pos must stay below its length,
			  // which onCreate sets to typesList.size().
			  button.setBackgroundDrawable(listDrawables[pos]);
        	  button.setTextColor(Color.BLACK);
			  button.setGravity(Gravity.CENTER);
			  
			  ImageView icon = (ImageView)v.findViewById(R.id.imageView1);
			  
			  Typeface font1 = Typeface.createFromAsset(activity.getAssets(), "fonts/Roboto-Regular.ttf");
			  Typeface font2 = Typeface.createFromAsset(activity.getAssets(), "fonts/Roboto-Regular.ttf");
			  
			  AfvalParser.setLayoutFont(font1, text);
			  AfvalParser.setLayoutFontButton(font2, button);
			  
			  text.setText(currentEntry.getAfvalTitle());
			  
              // Icon lookup order: downloaded file "<name>_60.png" under iconsPath, then under
              // iconsPathDefault, then the bundled drawable of that name; icon name "Glass" looks
              // for "glass_60.png". getIdentifier returns 0 when no bundled drawable exists.
              int imageId = getResources().getIdentifier(sfxstr.toLowerCase() + "_60", "drawable", "nl.selvira.afvalwijzer");

              Bitmap bmp1 = BitmapFactory.decodeFile(iconsPath + sfxstr.toLowerCase() + "_60" + ".png");

              Bitmap bmp2 = BitmapFactory.decodeFile(iconsPathDefault + sfxstr.toLowerCase() + "_60" + ".png");

              if (bmp1 != null){
                  icon.setImageBitmap(bmp1);
              }else if(bmp2 != null){
                  icon.setImageBitmap(bmp2);
              } else{
                  icon.setImageResource(imageId);
              }

			  button.setTag(afvaltype);
			  button.setOnClickListener(this);

			  // The stored value for the type may carry extra comma-separated parts and only the
			  // first, the time, is shown; a type in selectedItems is expected to have its time
			  // key in settings.
			  if(selectedItems.contains(afvaltype)) {
                  String dayTime = settings.getString(afvaltype, null);
                  button.setText(dayTime.split(",")[0]);
                  button.setGravity(Gravity.CENTER);
                  button.setPadding(0, 0, 0, 0);
                  button.setTextColor(gc.customColors.getColorList());
			  } else {
				  button.setText(Translate.getTranslation(ctx, "OFF"));
				  button.setGravity(Gravity.CENTER);
                  button.setPadding(0, 0, 0, 0);
                  button.setTextColor(Color.BLACK);
			  }
 			
			return v;
        }
        
        /**
         * Empties the shared selectedItems and writes an empty "phoneNotif".
         */
        public void ClearSelections() {
            selectedItems.clear();
            SaveSelections();
        }
        
        private void SaveSelections() {
 		   settings = getSharedPreferences("httpcontent", Context.MODE_PRIVATE);
 		   SharedPreferences.Editor editor = settings.edit();
 		   editor.putString("phoneNotif", getSavedItems());
 		   editor.commit();
 		}
        
        /**
         * Splits the comma-terminated list; String.split drops the trailing empty part, so "a,b,"
         * yields a and b.
         */
        private void LoadSelections(){
        	
        	settings = getSharedPreferences("httpcontent", Context.MODE_PRIVATE);
        	String saved = settings.getString("phoneNotif","");
        	
        	selectedItems.addAll(Arrays.asList(saved.split(",")));
        }
        
        /**
         * Joins with a trailing comma: [a, b] gives "a,b,", the form LoadSelections reads back.
         */
        private String getSavedItems() {
        	String result = "";
        	
            for (int i=0; i < selectedItems.size(); i++) {
                result += (String)selectedItems.get(i) + ",";
            }
            
            return result;
        }

		/**
		 * Remembers the tapped button in bt first, so both the grip spinner path and the time
		 * dialog later act on this row; excluded-list types open the spinner, all others the
		 * dialog.
		 */
		@Override
		public void onClick(View v) {

            bt = (Button)v;
            String afvaltype = (String)(bt.getTag());

            if (!checkGripNotification(afvaltype, true)) {

                showDialog(TIME_DIALOG_ID);
            }
		}
	}
	
	//the adapter for the languages
	public class LanguagesAdapter extends ArrayAdapter<LanguagesEntry> {
        private Activity activity;
        private ArrayList<LanguagesEntry> items;
        
        public LanguagesAdapter(Activity _activity, int textViewResourceId,ArrayList<LanguagesEntry> _items) {
            super(_activity, textViewResourceId,_items);
            this.items = _items;
            this.activity = _activity;
        }
		
        /**
         * Closed spinner view: shows the language name in bold using the cell_maandoverzicht
         * layout.
         */
        @Override
        public View getView(int pos, View view, ViewGroup parent) {
         View v = view;
         Log.d("LIST", "Position " + pos);
         
         if (view == null) {

        	 LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	         v = vi.inflate(R.layout.cell_maandoverzicht, null);
	         
	         }
	         
	         LanguagesEntry o = items.get(pos);
	         if (o != null) {
	           TextView text1 = (TextView) v.findViewById(R.id.textViewCell);
	           
	           String name = o.getName();
	        
	           // Set the values
	           text1.setGravity(Gravity.LEFT);
	           if (text1 != null) {
	           text1.setText(name);
	           AfvalParser.setLayoutFont(gc.fontBold, text1);
	           }

	           SharedPreferences sp = ctx.getSharedPreferences("httpcontent", Activity.MODE_PRIVATE);
	           sp.getInt("row" + pos, 0);
	          }

        return v;
	}
       
        /**
         * Dropdown rows use cell_language_row with the name and a flag image looked up as a
         * drawable named by the language code; getIdentifier yields 0 when none exists.
         */
        @Override
        public View getDropDownView(int pos, View view, ViewGroup parent) {
            View v = view;
            Log.d("LIST", "Position " + pos);
         
            if (view == null) {

            	LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	         	v = vi.inflate(R.layout.cell_language_row, null);
	         
	         }
	         
	        LanguagesEntry o = items.get(pos);
	        if (o != null) {
	        	TextView text1 = (TextView) v.findViewById(R.id.textViewLang);
	        	ImageView iv = (ImageView) v.findViewById(R.id.iconLang);       
	        	String name = o.getName();
	        
	           // Set the values
	           if (text1 != null) {
		           text1.setText(name);
		           AfvalParser.setLayoutFont(gc.fontBold, text1);
	           }
	           
	           if (iv != null) {
		           iv.setImageResource(getResources().getIdentifier(o.getlang(), "drawable", "nl.selvira.afvalwijzer"));
	           }
	           
	           SharedPreferences sp = ctx.getSharedPreferences("httpcontent", Activity.MODE_PRIVATE);
	           sp.getInt("row" + pos, 0);
	          }
        
	        return v;
		}
        
    }

    /**
     * Returns true when wasteType appears in the comma-separated excluded list from the options,
     * matched ignoring case; "a , b" splits into "a" and "b" because the separator swallows spaces
     * around commas. With clickGripIncon true a match also opens the grip spinner, whose pick then
     * opens the time dialog. An empty list string gives false.
     */
    private Boolean checkGripNotification(String wasteType, Boolean clickGripIncon) {

        Boolean gripOK = false;

        List<String> excludedList = new ArrayList<>();

        String tmpExcludedList = jo.getData().getOptions().getExcludedList();

        if (!tmpExcludedList.isEmpty()) {

            excludedList = Arrays.asList(tmpExcludedList.split("\\s*,\\s*"));
        }

        for (String e : excludedList) {

            if (e.equalsIgnoreCase(wasteType)) {

                gripOK = true;
            }
        }

        if (gripOK) {

            if (clickGripIncon) {

                spGripLocations.performClick();
            }
        }

        return gripOK;
    }
	
	/**
	 * Background cache refresh after a language change, calling HttpSpul.updateCache with the
	 * fixed arguments shown; afterwards it registers the language in another task and restarts
	 * TabMain with "changingLanguage" set.
	 */
	public class updateTask extends AsyncTask<Void, Void, Void>{
		
        @Override
        protected Void doInBackground(Void... unused) {
        	
        	HttpSpul httpSpul = new HttpSpul(Translate.getTranslation(ctx, "globalnew"));
			httpSpul.updateCache(TabNotifications.this, null, null, false, "0", "1");
            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
        	if (pd != null) {
  		      pd.dismiss();
  		    }

        	// registerLanguage runs on its own; this screen finishes without waiting for it.
        	registerLanguage f = new registerLanguage();		
			f.execute();
			
			Intent newMain = new Intent(TabNotifications.this, TabMain.class);
    		newMain.putExtra("changingLanguage", true);
    	    startActivity(newMain);
    	    ctx.finish();
			runFadeOutAnimation();
        }
    }
	
	/**
	 * Spinner adapter for grip locations that applies gc.fontText to both views and 10 dp padding
	 * on the left, top and bottom of dropdown rows.
	 */
	private class MySpinnerAdapter extends ArrayAdapter<String> {

        public MySpinnerAdapter(Context context, int textViewResourceId, String[] objects) {
            super(context, textViewResourceId, objects);
        }

        public MySpinnerAdapter(Context context, int textViewResourceId, ArrayList<String> itemList) {
            super(context, textViewResourceId, itemList);
        }

        @Override
        public TextView getView(int position, View convertView, ViewGroup parent) {
            TextView v = (TextView) super.getView(position, convertView, parent);
            v.setTypeface(gc.fontText);
            return v;
        }

        @Override
        public TextView getDropDownView(int position, View convertView, ViewGroup parent) {
            TextView v = (TextView) super.getDropDownView(position, convertView, parent);
            v.setTypeface(gc.fontText);
            v.setPadding(AfvalParser.intToDip(ctx, 10), AfvalParser.intToDip(ctx, 10), 0, AfvalParser.intToDip(ctx, 10));
            return v;
        }
    }
	
	/**
	 * Reports the chosen language through HttpSpul.registerLanguage off the main thread;
	 * completion is only logged.
	 */
	public class registerLanguage extends AsyncTask<Void, Void, Void>{
		
        @Override
        protected Void doInBackground(Void... unused) {
        	HttpSpul httpSpul = new HttpSpul(Translate.getTranslation(thisActivity, "globalnew"));
			httpSpul.registerLanguage(TabNotifications.this);
            return null;
        }


        @Override
        protected void onPostExecute(Void unused) {
        	Log.d("REGISTER_LANG","Finished registering language");
        }
    }
	
	/**
	 * True only when an active network exists and reports both connected and available; no network
	 * traffic is made.
	 */
	public boolean checkCon(Context ctx) {
	    ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo ni = cm.getActiveNetworkInfo();
	    if (ni == null) {
	        // There are no active networks.
	        return false;
	    } else
	        if (!ni.isConnected())
	            return false;
	        else
	            if (!ni.isAvailable())
	                return false;
	        
	    return true;
	}

    /**
     * GETs the URL stored under translation key "globaltest" and returns true only if the body
     * equals "YES" ignoring case. Any exception, including the one BasicResponseHandler throws for
     * a status of 300 or above, yields false.
     */
    public boolean checkWebserviceConnectivity() {
        boolean connectivityOK = false;
        try {
            HttpClient httpclient = new DefaultHttpClient();
            String testWebserviceURL = Translate.getTranslation(ctx, "globaltest");
            String myResponse = httpclient.execute(new HttpGet(testWebserviceURL), new BasicResponseHandler());
            if (!myResponse.isEmpty()) {
                if (myResponse.equalsIgnoreCase("YES")) {
                    connectivityOK = true;
                }
            }
        } catch(Exception e) { }
        return connectivityOK;
    }
	
	/**
	 * Back always goes to TabMain with "fromBack" set, instead of popping to the previous screen.
	 */
	@Override
	public void onBackPressed() {
		SharedPreferences.Editor editor;
    	editor = settings.edit();
    	editor.putBoolean("fromBack", true);
    	editor.commit();
		startActivity(new Intent(TabNotifications.this, TabMain.class));
		finish();
        runFadeOutAnimation();
	}

    /**
     * Shows a short toast at the top, stretched across the width, using the custom message layout
     * with a title and a body.
     */
    public void showToast(String title, String message) {
   	 LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.message,
          (ViewGroup) findViewById(R.id.toast_layout));
        TextView titleTV = (TextView) layout.findViewById(R.id.title_message);
        titleTV.setText(title);
        TextView messageTV = (TextView) layout.findViewById(R.id.text_message);
        messageTV.setText(message);
      
        Toast toast = new Toast(this);
        toast.setGravity(Gravity.TOP|Gravity.FILL_HORIZONTAL, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(layout);
        toast.show();
   }
	
	/**
	 * Answers the ACCESS_FINE_LOCATION request made by a map tap with code 1; if granted, opens
	 * MapViewActivity with this class's simple name as "activity" and finishes.
	 */
	@Override
	public void onRequestPermissionsResult(
            int requestCode, String permissions[], int[] grantResults){

        if(requestCode == 1 && grantResults.length>0){
           if(grantResults[0]== PackageManager.PERMISSION_GRANTED){
               Intent myIntent = new Intent(parentActivity, MapViewActivity.class);
               myIntent.putExtra("activity",
                parentActivity.getClass().getSimpleName());
               parentActivity.startActivity(myIntent);
               parentActivity.finish();

                }
        }

    }
	
	/**
	 * Builds the screen, or, when killedbyAndroid is set, clears the flag and redirects to
	 * DeviceSelector without setting up any views.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Restart from the device selector if the activity was killed by Android
        SharedPreferences.Editor editor;
        settings = getSharedPreferences("httpcontent", Context.MODE_PRIVATE);
        Boolean killedByAndroid = settings.getBoolean("killedbyAndroid", false);
        if (killedByAndroid) {
            editor = settings.edit();
            editor.putBoolean("killedbyAndroid", false);
            editor.commit();
            Intent myintent = new Intent(this, DeviceSelector.class);
            startActivity(myintent);
            finish();
        } else {

            parentActivity = this;

            gc = (GlobalClass) getApplication();
             
            setContentView(R.layout.notificaties);

            mHandler = new Handler() {
            };

            // Folder prefixes read by the row adapter when loading downloaded icon files.
            iconsPath = settings.getString("iconspath", "");
            iconsPathDefault = settings.getString("iconspathdefault", "");
            HttpSpul httpSpul = new HttpSpul(Translate.getTranslation(this, "globalnew"));

            jo = gc.jo;

            regId = settings.getString("regId", "");

            settingsJsonPush = getSharedPreferences("jsonpushnotif", Context.MODE_PRIVATE);
            // Restores the reminder cache from the separate "jsonpushnotif" file when the main
            // file has none, so the merge in setNotificationsPush starts from the last posted set.
            if (settings.getString("jsonNotif", "").isEmpty() && (!settingsJsonPush.getString("jsonNotif", "").isEmpty())) {
                editor = settings.edit();
                editor.putString("jsonNotif", settingsJsonPush.getString("jsonNotif", ""));
                editor.commit();
            }

            // Uppercased postcode used for the languages request and the map marker title.
            String postcode = jo.getData().getInfo().getPostcode().toUpperCase();

            ctx = this;

            showOverlay = settings.getBoolean("showmapoverlay", true);

            gripLocation = settings.getInt("gripLocation", 0);

            AfvalParser.setStatusBarColor(thisActivity, gc);

            dataList = new ArrayList<DrawerItem>();

            mTitle = mDrawerTitle = getTitle();
            mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
            mDrawerList = (ListView) findViewById(R.id.left_drawer);

            // The battery optimization warning is offered only while the app is not exempt;
            // closing the popup hides the button if the user has since become exempt.
            boolean ignoringOptimization = BatteryOptimizationRequest.isInDozeWhiteList(thisActivity);
            final Button buttom_battery_optimization = (Button) findViewById(R.id.buttom_battery_optimization);
            if(!ignoringOptimization) {

                buttom_battery_optimization.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final Dialog dialog = new Dialog(thisActivity, R.style.Theme_CustomDialog);
                        LayoutInflater inflater = getLayoutInflater();
                        View layout = inflater.inflate(R.layout.popup_battery_optimization_warning,
                                (ViewGroup) findViewById(R.id.popup_layout));
                        LinearLayout popUpclose = (LinearLayout) layout.findViewById(R.id.popup_close);
                        Button button = (Button) layout.findViewById(R.id.battery_button);
                        button.setText(Translate.getTranslation(thisActivity, "BATTERY_OPTIMIZATION_MESSAGE_BUTTON"));
                        button.setBackgroundDrawable(gc.drawableButtonBatteryOptimization);
                        button.setTextColor(gc.customColors.getColorList());
                        button.setTextSize(13);
                        button.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                BatteryOptimizationRequest.disableBatteryOptimizations(thisActivity);
                            }
                        });
                        popUpclose.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if(BatteryOptimizationRequest.isInDozeWhiteList(thisActivity)) {
                                    buttom_battery_optimization.setVisibility(View.INVISIBLE);
                                }
                                dialog.dismiss();
                            }
                        });
                        dialog.setContentView(layout);
                        dialog.show();

                    }
                });
            }
            else{
                buttom_battery_optimization.setVisibility(View.INVISIBLE);
            }

            settings.getString("menuList", "");
            String menuNames = settings.getString("menuNames", "");
            Gson menuGson = new GsonBuilder().create();
            // menuNames holds a JSON array of drawer names, which Gson returns as a list of
            // strings.
            menuItems = menuGson.fromJson(menuNames, ArrayList.class);
            // Header item first, then one item per name; current records the drawer index of
            // "notifications" (the counter starts at 1 to skip the header) so the adapter marks it
            // with the dot icon.
            dataList.add(new DrawerItem(settings.getString("streetDrawer", ""), settings.getString("postcodeDrawer", ""), R.drawable.menu_select));
            Integer i = 1;
            Integer current = 0;
            for (String menuName : menuItems) {
                if (menuName.equals("notifications")) {
                    dataList.add(new DrawerItem(Translate.getTranslation(this, toLangKey(menuName)), R.drawable.menu_select_dot));
                    current = i;
                } else {
                    dataList.add(new DrawerItem(Translate.getTranslation(this, toLangKey(menuName)), R.drawable.menu_select));
                }
                i++;
            }

            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(true);
            setTitle(gc.ActionBarTitle);
            drawerAdapter = new CustomDrawerAdapter(this, R.layout.custom_drawer_item, dataList, current);
            mDrawerList.setAdapter(drawerAdapter);
            mDrawerList.setOnItemClickListener(new TabNotifications.DrawerItemClickListener());
            // Opening or closing the drawer invalidates the options menu so it is rebuilt.
            mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.string.drawer_open, R.string.drawer_close) {
                public void onDrawerClosed(View view) {
                    supportInvalidateOptionsMenu();
                }

                public void onDrawerOpened(View drawerView) {
                    supportInvalidateOptionsMenu();
                }
            };
            mDrawerLayout.setDrawerListener(mDrawerToggle);

            View underLine = findViewById(R.id.underline);
            underLine.setBackgroundColor(Color.parseColor(gc.customizationColor));
		
            // Create progress dialog
            pd = new ProgressDialog(ctx);
            pd.setMessage(Translate.getTranslation(ctx, "NOTIFICATION_PLEASE_WAIT"));
            pd.setIndeterminate(true);
            pd.setCancelable(false);

            // Order matters: fixPositioning reads gc and jo and assigns spLangs and btTick, so it
            // runs after both are set and before the listeners that use those fields.
            fixPositioning();

            addListenerOnToggleButton();
            addListenerOnCCButton();
            addListenerOnExitButton();
            addListenerOnLangugagesSpinner();

            // Also sets the spGripLocations field that the push methods and
            // setVisibilityGripLocations read.
            initGripLocations();

            TextView tv = (TextView)findViewById(R.id.textView1);
            TextView mapOverLabel = (TextView)findViewById(R.id.textView2);
            TextView tv1 = (TextView)findViewById(R.id.textView3);
            TextView tvRemindWhen = (TextView)findViewById(R.id.textViewReminderWhen);
            TextView tvRemindWhere = (TextView)findViewById(R.id.textViewReminderWhere);
            TextView tvLang = (TextView)findViewById(R.id.tvBoxLang);
            TextView tvRes = (TextView)findViewById(R.id.tvBoxReset);
            TextView tvCity = (TextView)findViewById(R.id.tvGemeenteAndPostcode);
            TextView tvStreet = (TextView) findViewById(R.id.tvStreetAndHuisnr);
            TextView tvVersion = (TextView) findViewById(R.id.textVersion);
            TextView tvGripPosition = (TextView) findViewById(R.id.textViewGripLocationSelected);

            AfvalParser.setLayoutFont(gc.fontBold, tv, mapOverLabel, tvLang, tvRes);
            AfvalParser.setLayoutFont(gc.robotoMed, mapOverLabel);
            AfvalParser.setLayoutFont(gc.fontNormal, tv1, tvRemindWhen, tvCity, tvStreet, tvVersion, tvGripPosition);
            AfvalParser.setLayoutFont(gc.robotoLight, tvRemindWhere);
            tvRemindWhere.setTextSize(22);
            tvRemindWhere.setTextColor(Color.parseColor(gc.customizationColor));

            tvGripPosition.setTextSize(14);

            // Box images come from the HttpSpul cache; when absent the layout's own images stay.
            Bitmap bmp1 = httpSpul.getBitmapForBoxCacheEnabled(this, "box4");

            ImageView iv = (ImageView) findViewById(R.id.imageView3);
            if (bmp1 != null) {
                iv.setImageBitmap(bmp1);
            }

			Bitmap bmp2 = httpSpul.getBitmapForBoxCacheEnabled(this, "background");

            ImageView iv5 = (ImageView) findViewById(R.id.imageView1);
            if (bmp2 != null) {
                iv5.setImageBitmap(bmp2);
            }

            // More-info HTML; a font-face style block is prepended only when there is content, and
            // JavaScript is enabled for the page.
            String response = jo.getData().getMeerweten().getData();
            WebView wv = (WebView) findViewById(R.id.webView1);
                
            wv.getSettings().setJavaScriptEnabled(true);
            String textCustomFont = "";
            if((response != null) && (!response.equals(""))){
              textCustomFont = "<style type=\"text/css\"> @font-face { font-family: Roboto-Regular; src: url(\"file:///android_asset/fonts/Roboto-Regular.ttf\")}body {font-family: Roboto-Regular;}</style>";
            }
            response = textCustomFont + response;
            
            wv.loadData(response, "text/html; charset=UTF-8", null);
                
            // The map is set up only when gc reports both Play services and OpenGL support.
            if (gc.playServices && gc.openGLOk) {

				// Setup the map
                SupportMapFragment mf = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.mapview);
                mf = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.mapview);
                
                    final String postCode = postcode;
    				
    				mf.getMapAsync(new OnMapReadyCallback() {


                        @Override
                        public void onMapReady(GoogleMap googleMap) {
                            mv = googleMap;

                            mv.setMapType(GoogleMap.MAP_TYPE_NORMAL);

                            mv.getUiSettings().setZoomControlsEnabled(false);

                            mv.setOnMapClickListener(new GoogleMap.OnMapClickListener() {

                                @Override
                                public void onMapClick(LatLng point) {

                                    // Map taps act only when "locationAllowed" is true; without
                                    // the fine location permission the tap requests it with code
                                    // 1, handled in onRequestPermissionsResult.
                                    if (settings.getBoolean("locationAllowed", false)) {

                                        if (ContextCompat.checkSelfPermission(thisActivity,
                                                android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                                            ActivityCompat.requestPermissions(thisActivity,
                                                    new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, 1);

                                        } else {
                                            Intent myIntent = new Intent(parentActivity, MapViewActivity.class);
                                            myIntent.putExtra("activity",
                                                    parentActivity.getClass().getSimpleName());
                                            parentActivity.startActivity(myIntent);
                                            parentActivity.finish();
                                        }
                                    }
                                }
                            });

                            double Xlat = 0;
                            double Xlng = 0;

                            // Zoom in on the postcode
                            Location loc = new Location("Afvalwijzer");

                            // An empty latitude or longitude is treated as "0"; the camera then
                            // zooms to level 12 on that point.
                            loc.setLatitude(Double.valueOf(!jo.getData().getInfo().getLatitude().equalsIgnoreCase("") ? jo.getData().getInfo().getLatitude() : "0"));
                            loc.setLongitude(Double.valueOf(!jo.getData().getInfo().getLongitude().equalsIgnoreCase("") ? jo.getData().getInfo().getLongitude() : "0"));

                            mv.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(loc.getLatitude(), loc.getLongitude()), 12));

                            Xlat = loc.getLatitude();
                            Xlng = loc.getLongitude();

                            // The marker uses the house icon at the address point, titled with the
                            // postcode and with place and street as its snippet.
                            String straat = jo.getData().getInfo().getStraat();
                            String plaats = jo.getData().getInfo().getPlaats();

                            BitmapDescriptor markerpos = BitmapDescriptorFactory.fromResource(R.drawable.house_icon100);

                            // create marker
                            MarkerOptions markerToDraw = new MarkerOptions().position(new LatLng(Xlat, Xlng)).icon(markerpos).title("Postcode: " + postCode)
                                    .snippet(plaats + " - " + straat);

                            mv.addMarker(markerToDraw);
                        }
                    });
			 }

            parser = new AfvalParser();

            // The parser is initialized with true when the next-year response starts with "OK",
            // otherwise with false.
            if (jo.getData().getOptions().getNextYear().getResponse().startsWith("OK")) {

                parser.initializeParser(this, jo, true);
            } else {

                parser.initializeParser(this, jo, false);
            }

            typesList = parser.getScheidingsinfoFiltered();

            // One state drawable per row: pressed or focused shows gc.buttonGemeenteSelected, any
            // other state gc.customizationColorUnselected. Separate instances are needed because a
            // drawable object holds one state and one set of bounds.
            listDrawables = new StateListDrawable[typesList.size()];
            for(int c = 0; c<typesList.size(); c++){

                StateListDrawable state = new StateListDrawable();
                state.addState(new int[] { android.R.attr.state_pressed }, gc.buttonGemeenteSelected);
                state.addState(new int[] { android.R.attr.state_focused }, gc.buttonGemeenteSelected);
                state.addState(StateSet.WILD_CARD, gc.customizationColorUnselected);
                listDrawables[c] = state;

            }

            SharedPreferences sp = getSharedPreferences("httpcontent", Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = sp.edit();
            edit.commit();

            // listDrawables is filled above because getView indexes it by row position.
            adapter = new notificatieAdapter((FragmentActivity) parentActivity, R.layout.cell_tab_notifications_row, typesList);

            notifStatus = sp.getString("notif", "");

            tb = (ToggleButton) findViewById(R.id.toggleButton1);
        	lv = (ListView) findViewById(R.id.listView1);
        	lv.setAdapter(adapter);  
        	lv.setChoiceMode(ListView.CHOICE_MODE_NONE);
        	lv.setOnItemClickListener(null);
        	
        	// "on" shows the list and the on subtitle; any other value, including an empty one,
        	// hides the list and shows the off subtitle.
        	if (notifStatus.equalsIgnoreCase("on")) {
            	
            	lv.setVisibility(View.VISIBLE);
            	
            	tb.setChecked(true);
                tvRemindWhere.setVisibility(View.VISIBLE);
                String cellText = Translate.getTranslation(ctx, "NOTIFICATIONS_SUBTITLE");
                tvRemindWhere.setText(cellText);
        	} else {
        		
        		lv.setVisibility(View.INVISIBLE);
        		
        		tb.setChecked(false);
                String cellText = Translate.getTranslation(ctx, "NOTIFICATIONS_SUBTITLE_OFF");
                tvRemindWhere.setText(cellText);
        	}

            AfvalParser.setLayoutFontToggleButton(gc.fontBold, tb);

            // Timer entries are read as "HH:MM": "18:00" gives hour 18 and minute 0 through
            // substrings 0-2 and 3-5. Only pHourStart, pMinuteStart and pHourEnd are taken, and
            // the picker starts at the start time.
            ArrayList<String> timerData = jo.getData().getOptions().getNotificationsTimer().getData();
            notification_end = timerData.get(1);
            notification_start = timerData.get(0);

            if ((notification_start.length() > 4) && (notification_end.length() > 4)) {
                pHourStart = Integer.parseInt(notification_start.substring(0, 2));
                pMinuteStart = Integer.parseInt(notification_start.substring(3, 5));
                pHourEnd = Integer.parseInt(notification_end.substring(0, 2));
                hourSet = pHourStart;
                minSet = pMinuteStart;
            }

		    // Fetches the language list synchronously with the postcode and records the index of
		    // the stored language in posLang; on any failure LangL stays empty.
		    langs = settings.getString("langs", "");
    		
    		LangL = new ArrayList<LanguagesEntry>();
    		
    		try {
                HttpClient httpclientLang = new DefaultHttpClient();
                String urlLang = Translate.getTranslation(ctx, "globalnew");
                HttpGet httpget = new HttpGet(urlLang+"&method=languagesList&postcode="+postcode);

                // Response handler
                ResponseHandler <String> rh = new BasicResponseHandler();
                String myResponse = httpclientLang.execute(httpget, rh);
            
                Gson gson = new Gson();
                Languages languages = new Languages();
                languages = gson.fromJson(myResponse, Languages.class);
                List<LanguagesEntry> ldata = languages.getData();
                
                for (LanguagesEntry currenttt2 : ldata) {
                 	LangL.add(currenttt2);
                 	if (currenttt2.getlang().equals(langs)){
                 		posLang = LangL.size()-1;
                 	}
                 }
            }
            catch (Exception e) {
               System.out.println("Error!");
            }

    		// The spinner and tick appear only for more than one language; with exactly one the
    		// label names it, and with none it shows the translated ERROR.
    		if (LangL.size() > 1) {
    			LanguagesAdapter adapter1 = new LanguagesAdapter(ctx,R.layout.cell_language_row, LangL);
    			spLangs.setAdapter(adapter1);
    			spLangs.setClickable(true);
    			showingLanguages = true;
    			spLangs.setSelection(posLang);
    			addListenerOnButtonTick();
    		} else {
    			spLangs.setVisibility(View.INVISIBLE);
    			
    			String uniqueText = Translate.getTranslation(this, "LANGUAGE_UNIQUE_AT").replace("%@", "%1$s");
    			if (LangL != null && LangL.size() == 1) {
	    			uniqueText = String.format(uniqueText, LangL.get(0).getName());
	    			tv1.setText(uniqueText);
    			} else {
    				uniqueText = String.format(uniqueText, Translate.getTranslation(ctx, "ERROR"));
	    			tv1.setText(uniqueText);
    			}
    			
    			ImageView iVC = (ImageView) findViewById(R.id.imageView7);
    			iVC.setVisibility(View.INVISIBLE);
    			btTick.setVisibility(View.INVISIBLE);
    		}
        }
	}

    /**
     * Writes selectedItems to "phoneNotif"; the dialog tasks call it after a successful save or
     * removal.
     */
    private void SaveSelections() {
  	   settings = getSharedPreferences("httpcontent", Context.MODE_PRIVATE);
  	   SharedPreferences.Editor editor = settings.edit();
  	   editor.putString("phoneNotif", getSavedItems());
  	   editor.commit();
  	}

    private String getSavedItems() {
        String result = "";

        for (int i=0; i < selectedItems.size(); i++) {
            result += (String)selectedItems.get(i) + ",";
        }

        return result;
    }

    /**
     * Resets only the rows currently attached to the list, since getChildAt returns null beyond
     * the visible children; the adapter's clear then empties the stored list, so rows drawn later
     * show OFF.
     */
    private void ClearSelections() {
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            LinearLayout row = (LinearLayout) lv.getChildAt(i);
            if (row != null) {
                // The third child of a row is its time button
                Button timeButton = (Button) row.getChildAt(2);
                timeButton.setText(Translate.getTranslation(ctx, "OFF"));
                timeButton.setTextColor(Color.BLACK);
            }
        }
        adapter.ClearSelections();
    }

    /* Pressed/focused state backgrounds for the time buttons of the notification rows */

    StateListDrawable[] listDrawables = new StateListDrawable[20];

    /**
     * Save and removal tasks started by the dialog buttons; each is set back to null in its own
     * onPostExecute.
     */
    AsyncTask<Void, Void, String> mSetPositiveTask;
    AsyncTask<Void, Void, String> mSetNegativeTask;

    /**
     * Creates the time picker once for this id, since showDialog reuses the dialog it already
     * made; onPrepareDialog sets its time before each showing. The picker is 24-hour, starts at
     * the window start, and its buttons are SELECT (save), CLOSE and SET_OFF (remove).
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case TIME_DIALOG_ID:
                time = new TimePickerDialog(ctx, TimePickerDialog.THEME_TRADITIONAL,
                    mTimeSetListener, pHourStart, pMinuteStart, true) {

                    @Override
                    public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
                    	// Runs on every wheel change: snaps the minute to the allowed step, keeps
                    	// the hour inside the window and updates the title.
                    	int newHour = hourOfDay;
                    	int newMinute = minute;
                    	
                    	// With a period of "15" the picker moves in quarter hours: stepping up
                    	// from 0 lands on 1 and becomes 15, 16 becomes 30, 31 becomes 45, 46
                    	// becomes 0; stepping down from 15 lands on 14 and becomes 0, 29 becomes
                    	// 15, 44 becomes 30, 59 becomes 45. At the end hour each snap also lowers
                    	// the hour by one.
                    	if (jo.getData().getOptions().getPeriod_timer() != null &&
    							jo.getData().getOptions().getPeriod_timer().equalsIgnoreCase("15")) {
                    		switch (minute) {
	                    		case 1:
	                    			if(hourOfDay == pHourEnd){
			                    		hourOfDay = hourOfDay -1;
			                    		newHour = hourOfDay;
			                    		view.setCurrentHour(newHour);
	                    			}
	                    			newMinute = 15;
		                    		view.setCurrentMinute(newMinute);
	                    			break;
	                    		case 16:
	                    			if(hourOfDay == pHourEnd){
			                    		hourOfDay = hourOfDay -1;
			                    		newHour = hourOfDay;
			                    		view.setCurrentHour(newHour);
	                    			}
	                    			newMinute = 30;
		                    		view.setCurrentMinute(newMinute);
	                    			break;
	                    		case 31:
	                    			if(hourOfDay == pHourEnd){
			                    		hourOfDay = hourOfDay -1;
			                    		newHour = hourOfDay;
			                    		view.setCurrentHour(newHour);
	                    			}
	                    			newMinute = 45;
		                    		view.setCurrentMinute(newMinute);
	                    			break;
	                    		case 46:
	                    			if(hourOfDay == pHourEnd){
			                    		hourOfDay = hourOfDay -1;
			                    		newHour = hourOfDay;
			                    		view.setCurrentHour(newHour);
	                    			}
	                    			newMinute = 0;
		                    		view.setCurrentMinute(newMinute);
	                    			break;
	                    		case 44:
	                    			if(hourOfDay == pHourEnd){
			                    		hourOfDay = hourOfDay -1;
			                    		newHour = hourOfDay;
			                    		view.setCurrentHour(newHour);
	                    			}
		                    		newMinute = 30;
		                    		view.setCurrentMinute(newMinute);
	                    			break;
	                    		case 29:
	                    			if(hourOfDay == pHourEnd){
			                    		hourOfDay = hourOfDay -1;
			                    		newHour = hourOfDay;
			                    		view.setCurrentHour(newHour);
	                    			}
	                    			newMinute = 15;
		                    		view.setCurrentMinute(newMinute);
	                    			break;
	                    		case 14:
	                    			if(hourOfDay == pHourEnd){
			                    		hourOfDay = hourOfDay -1;
			                    		newHour = hourOfDay;
			                    		view.setCurrentHour(newHour);
	                    			}
	                    			newMinute = 0;
		                    		view.setCurrentMinute(newMinute);
	                    			break;
	                    		case 59:
	                    			if(hourOfDay == pHourEnd){
			                    		hourOfDay = hourOfDay -1;
			                    		newHour = hourOfDay;
			                    		view.setCurrentHour(newHour);
	                    			}
	                    			newMinute = 45;
		                    		view.setCurrentMinute(newMinute);
	                    			break;
	                    		default:	
		                    		break;
                    		}
                    	} else {
                    		// Otherwise the steps are half hours: 1 becomes 30, 31 becomes 0, 29
                    		// becomes 0 and 59 becomes 30, with the same end-hour adjustment.
                    		switch (minute) {
	                    		case 1:
	                    			if(hourOfDay == pHourEnd){
			                    		hourOfDay = hourOfDay -1;
			                    		newHour = hourOfDay;
			                    		view.setCurrentHour(newHour);
	                    			}
	                    			newMinute = 30;
		                    		view.setCurrentMinute(newMinute);
	                    			break;
	                    		case 31:
	                    			if(hourOfDay == pHourEnd){
			                    		hourOfDay = hourOfDay -1;
			                    		newHour = hourOfDay;
			                    		view.setCurrentHour(newHour);
	                    			}
	                    			newMinute = 0;
		                    		view.setCurrentMinute(newMinute);
	                    			break;
	                    		case 29:
	                    			if(hourOfDay == pHourEnd){
			                    		hourOfDay = hourOfDay -1;
			                    		newHour = hourOfDay;
			                    		view.setCurrentHour(newHour);
	                    			}
	                    			newMinute = 0;
		                    		view.setCurrentMinute(newMinute);
	                    			break;
	                    		case 59:
	                    			if(hourOfDay == pHourEnd){
			                    		hourOfDay = hourOfDay -1;
			                    		newHour = hourOfDay;
			                    		view.setCurrentHour(newHour);
	                    			}
	                    			newMinute = 30;
		                    		view.setCurrentMinute(newMinute);
	                    			break;
	                    		default:	
		                    		break;
                    		}
                    	}
                    	
                    	// Hour wrapping, with start 18 and end 10: hour 11 jumps to 18, hour 17
                    	// jumps to 10, and at hour 10 any minute is forced to 0, so the latest
                    	// selectable time is 10:00.
                    	if(hourOfDay == pHourEnd + 1){
                    		newHour = pHourStart;
                    		view.setCurrentHour(newHour);
                    	} else if (hourOfDay > 23) {
                    		newHour = 0;
                    		view.setCurrentHour(newHour);
                    	} else if (hourOfDay == pHourEnd && newMinute != 0) {
                    		newMinute = 0;
                    		view.setCurrentMinute(newMinute);
                    	} else if (hourOfDay == pHourStart-1) {
                    		newHour = pHourEnd;
                    		view.setCurrentHour(newHour);
                    	}
                    	
                    	hourSet = newHour;
                        minSet = newMinute;
                        
                        String day;

                        // Hours from 0 to the end hour are labelled CURRENT_DAY and later hours
                        // PREVIOUS_DAY; with end 10, 07:00 shows CURRENT_DAY and 19:30
                        // PREVIOUS_DAY.
                        if (hourSet >= 0 && hourSet <= pHourEnd) {

                            day = Translate.getTranslation(ctx, "CURRENT_DAY");
                        } else {

                            day = Translate.getTranslation(ctx, "PREVIOUS_DAY");
                        }

                        time.setTitle(pad(hourSet) + ":" + pad(minSet) + " " + day);
                        // Blocking descendant focus keeps the picker's child fields from gaining
                        // focus.
                        view.setDescendantFocusability(TimePicker.FOCUS_BLOCK_DESCENDANTS);
                        time.setView(view);
                        
                    }
                };
                
                // SELECT saves: the background half checks system notification permission,
                // network, the web service and a stored regId in that order, and only then calls
                // setNotificationsPush for the type in bt's tag. Without a regId it tries to
                // register a device token and returns an empty result, which onPostExecute reports
                // as a save error.
                time.setButton(AlertDialog.BUTTON_NEUTRAL, Translate.getTranslation(this, "SELECT"), new DialogInterface.OnClickListener() {
                	public void onClick(DialogInterface dialog, int whichButton) {

                        time.dismiss();
                      	pd.show();

                        mSetPositiveTask = new AsyncTask<Void, Void, String>() {
                            @Override
                            protected String doInBackground(Void... unused) {

                                String returnValue = "";
                                Boolean internetOK = false;
                                Boolean webserviceOK = false;

                                NotificationManagerCompat notificationManager = NotificationManagerCompat.from(thisActivity);
                                boolean areNotificationsEnabled = notificationManager.areNotificationsEnabled();

                                if (areNotificationsEnabled) {

                                    internetOK = checkCon(ctx);

                                    if (internetOK) {

                                        webserviceOK = checkWebserviceConnectivity();

                                        if (webserviceOK) {

                                            regId = settings.getString("regId", "");

                                            if (!regId.isEmpty()) {

                                                String filterchecked = (String) bt.getTag();
                                                returnValue = setNotificationsPush(filterchecked, hourSet, minSet);

                                            } else {
                                                try {
                                                    HttpSpul.registerDeviceToken(thisActivity.getApplicationContext());
                                                } catch (Exception e) {
                                                }
                                            }
                                        } else {

                                            showToastNoWebserviceConnectivity = true;
                                        }
                                    } else {

                                        showToastNoInternet = true;
                                    }
                                } else {

                                    showToastNotificationsDisabled = true;
                                }
                                return returnValue;
                            }

                            @Override
                            protected void onPostExecute(String result) {
                                // Error flags are checked in the same order as the checks, so only
                                // the first failure is shown and its flag reset. On "OK" the
                                // button shows the padded time, hour 7 with minute 30 giving
                                // "07:30", and the type is added once to selectedItems before
                                // "phoneNotif" is saved.
                                String filterchecked = (String) bt.getTag();
                                if (showToastNotificationsDisabled) {
                                    showToast(Translate.getTranslation(ctx, "ERROR_NOTIFICATIONS_NO_ENABLED_TITLE"),
                                            Translate.getTranslation(ctx, "ERROR_NOTIFICATIONS_NO_ENABLED_TEXT"));
                                    showToastNotificationsDisabled = false;
                                } else if (showToastNoInternet) {
				    				showToast(Translate.getTranslation(ctx, "ERROR_NO_CONNECTION_TITLE"),
				    						Translate.getTranslation(ctx, "ERROR_NO_CONNECTION_TEXT"));
				    				showToastNoInternet = false;
				    			} else if (showToastNoWebserviceConnectivity) {
				    				showToast(Translate.getTranslation(ctx, "ERROR_NO_CONNECTION_WEBSERVICE_TITLE"),
		    						Translate.getTranslation(ctx, "ERROR_NO_CONNECTION_WEBSERVICE_TEXT"));
				    				showToastNoWebserviceConnectivity = false;
				    			} else if (showToastNotRegistered) {
                                    showToast(Translate.getTranslation(ctx, "DEVICE_NOT_REGISTERED_TITLE"),
                                            Translate.getTranslation(ctx, "DEVICE_NOT_REGISTERED_TEXT"));
                                    showToastNotRegistered = false;
                                } else if (result.equalsIgnoreCase("OK")) {
                                    displayTime = String.valueOf(pad(hourSet)) + ":" + String.valueOf(pad(minSet));
                                    bt.setText(displayTime);
                                    bt.setTextColor(gc.customColors.getColorList());
                                    if (!selectedItems.contains(filterchecked)) {
                                        selectedItems.add(filterchecked);
                                    }
                                    SaveSelections();
                                } else {
                                    showToast(Translate.getTranslation(ctx, "ERROR_SAVING_REMINDERS_TITLE"),
                                            Translate.getTranslation(ctx, "ERROR_SAVING_REMINDERS_TEXT"));
                                }
                                // Cleared for the next task; the progress dialog is dismissed and
                                // the task reference released last.
                                displayTime = "";
                                if (pd != null) {
                                    pd.dismiss();
                                }
                                mSetPositiveTask = null;
                            }
                        };
                        mSetPositiveTask.execute(null, null, null);
                    }});

                // CLOSE only dismisses; the picker's time is not saved.
                time.setButton(AlertDialog.BUTTON_POSITIVE, Translate.getTranslation(this, "CLOSE"), new DialogInterface.OnClickListener() {
               	 public void onClick(DialogInterface dialog, int whichButton) {
                      time.dismiss();
               	 }
                });
                
                // SET_OFF runs the same checks as SELECT, then unSetNotificationsPush for the
                // tapped type. If the button already shows the translated OFF, no request is sent
                // and the result is "OK".
                time.setButton(AlertDialog.BUTTON_NEGATIVE, Translate.getTranslation(this, "SET_OFF"), new DialogInterface.OnClickListener() {
                   	 public void onClick(DialogInterface dialog, int whichButton) {
                         time.dismiss();
                   	pd.show();

                    mSetNegativeTask = new AsyncTask<Void, Void, String>(){
                        @Override
                        protected String doInBackground(Void... unused) {
			    		
				    		String returnValue = "";
				    		Boolean internetOK = false;
				    		Boolean webserviceOK = false;

				    		NotificationManagerCompat notificationManager;
                    		notificationManager = NotificationManagerCompat.from(thisActivity);
                    		boolean areNotificationsEnabled = notificationManager.areNotificationsEnabled();
                    		
                    		if(areNotificationsEnabled) {

								internetOK = checkCon(ctx);
	                    		
                                if (internetOK) {

                                    webserviceOK = checkWebserviceConnectivity();

                                    if(webserviceOK) {

                                        regId = settings.getString("regId", "");

                                        if (!regId.isEmpty()) {

                                            displayTime = Translate.getTranslation(ctx, "OFF");

                                            if (!bt.getText().equals(displayTime)) {

                                                String filterchecked = (String) bt.getTag();
                                                returnValue = unSetNotificationsPush(filterchecked);

                                            } else {
                                                returnValue = "OK";
                                            }
                                        } else {
                                            try {
                                                HttpSpul.registerDeviceToken(thisActivity.getApplicationContext());
                                            } catch (Exception e) {
                                            }
                                        }
                                    } else {
                                        showToastNoWebserviceConnectivity = true;
                                    }
                                } else {
                                    showToastNoInternet = true;
                                }
                            } else {
                            	showToastNotificationsDisabled = true;
                            }
		    		
	                        return returnValue;
	                    }
	              
	                    @Override
	                    protected void onPostExecute(String result) {
	                    	
	                    	String filterchecked = (String)bt.getTag();
	
	                        if(showToastNotificationsDisabled) {
			    			showToast(Translate.getTranslation(ctx, "ERROR_NOTIFICATIONS_NO_ENABLED_TITLE"),
				    				Translate.getTranslation(ctx, "ERROR_NOTIFICATIONS_NO_ENABLED_TEXT"));
			    			showToastNotificationsDisabled = false;
			    		} else if(showToastNoInternet) {
			    			showToast(Translate.getTranslation(ctx, "ERROR_NO_CONNECTION_TITLE"),
			    					Translate.getTranslation(ctx, "ERROR_NO_CONNECTION_TEXT"));
			    			showToastNoInternet = false;
			    		} else if(showToastNoWebserviceConnectivity) {
			    			showToast(Translate.getTranslation(ctx, "ERROR_NO_CONNECTION_WEBSERVICE_TITLE"),
	    					Translate.getTranslation(ctx, "ERROR_NO_CONNECTION_WEBSERVICE_TEXT"));
			    			showToastNoWebserviceConnectivity = false;
			    		} else if(showToastNotRegistered) {
                            showToast(Translate.getTranslation(ctx, "DEVICE_NOT_REGISTERED_TITLE"),
                                    Translate.getTranslation(ctx, "DEVICE_NOT_REGISTERED_TEXT"));
                            showToastNotRegistered = false;
                        } else if (result.equalsIgnoreCase("OK")) {

                            // On "OK" the button shows OFF in black and the type leaves
                            // selectedItems before "phoneNotif" is saved.
                            bt.setText(displayTime);
                                  bt.setTextColor(Color.BLACK);
                            if (selectedItems.contains(filterchecked)) {
                                selectedItems.remove(filterchecked);
                            }
                            SaveSelections();
                            } else {
			       			showToast(Translate.getTranslation(ctx, "ERROR_SAVING_REMINDERS_TITLE"),
			       					Translate.getTranslation(ctx, "ERROR_SAVING_REMINDERS_TEXT"));
		       			}

                        displayTime = "";
                        if (pd != null) {
                            pd.dismiss();
                        }
                        mSetNegativeTask = null;

                        // Runs after the progress dialog is dismissed; the grip label is hidden
                        // only for an "OK" result on an excluded-list type.
                        if( (result.equalsIgnoreCase("OK")) && (checkGripNotification(filterchecked,false)) ){

                            setVisibilityGripLocations(false);
                        }
	                }
	            };
                mSetNegativeTask.execute(null, null, null);
            }});
                return time;
        }
        return null;
    }

    /**
     * Takes no action; times are applied through onTimeChanged and the dialog's own buttons.
     */
    private TimePickerDialog.OnTimeSetListener mTimeSetListener =
    	    	
            new TimePickerDialog.OnTimeSetListener() {
            
        	public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        	}
        };

    
    /**
     * Runs before each showing: parses the tapped button's "H:MM" text, "07:30" giving 7 and 30,
     * and sets the picker and title to it. If bt is null, shows OFF or cannot be parsed, both
     * values stay -1 and setDefaultTime uses the window start.
     */
    @Override
    protected void onPrepareDialog(int id, Dialog dialog, Bundle args){
        switch (id){
            case TIME_DIALOG_ID:

                int sHour   = -1;
                int sMinute = -1;
            	String currentDate = "";

            	try {
            		if (bt != null) {
	                	currentDate = (String) bt.getText();
	                	if (currentDate != null && !currentDate.equalsIgnoreCase(Translate.getTranslation(this.ctx, "OFF"))) {
		                    String[] hourMin = currentDate.split(":");
		                    if (hourMin[0] != null) {
		                        sHour = Integer.parseInt(hourMin[0]);
		                    }
		                    if (hourMin[1] != null) {
		                        sMinute = Integer.parseInt(hourMin[1]);
		                    }
	                	}
            		}
                } catch (Exception e) { }
                
                if ((sMinute != -1) && (sHour != -1) ) {

                    String day;

                    if (sHour >= 0 && sHour <= pHourEnd) {

                        day = Translate.getTranslation(this.ctx, "CURRENT_DAY");
                    }
                    else {

                        day = Translate.getTranslation(this.ctx, "PREVIOUS_DAY");
                    }

                    time.setTitle(pad(sHour) + ":" + pad(sMinute) + " " + day);
                    time.updateTime(sHour, sMinute);
        		} else {
                    setDefaultTime();
        		}  
        	break;
        }
        
     }

    /**
     * Sets the picker to the window start with its day label; start 18 with end 10 gives "18:00"
     * and PREVIOUS_DAY, since 18 is past the end hour.
     */
    void setDefaultTime() {

        String day;

        if (pHourStart >= 0 && pHourStart <= pHourEnd) {

            day = Translate.getTranslation(this.ctx, "CURRENT_DAY");
        }
        else {

            day = Translate.getTranslation(this.ctx, "PREVIOUS_DAY");
        }

        time.setTitle(pad(pHourStart) + ":" + pad(pMinuteStart) + " " + day);
        time.updateTime(pHourStart, pMinuteStart);
    }
}
