/*
 * Runs the home screen: it shows the stored address, the next few pickup days, the first news item
 * that is active now, and up to two recent push messages, with a navigation drawer built from a
 * stored list of menu codes. onCreate reads the "httpcontent" preferences and the parsed data held
 * in the application object (gc.jo), initializes the parser and fills the views; it sends the user
 * back to postcode selection when the menu list is missing or the data cannot be parsed. onStart
 * launches updateTask, which compares server version stamps with cached ones off the UI thread,
 * refreshes whatever changed, and then restarts PhoneMain. A pickup row can carry a switch whose
 * toggle goes through ToggleButtonAction, which may ask for an email, and then PerformRequest,
 * which starts a RequestRegisterPickup task. The lifecycle callbacks write the foreground and
 * killedbyAndroid flags, and onCreate reads killedbyAndroid to send a recreated activity to
 * DeviceSelector.
 */
package nl.selvira.afvalwijzer;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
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
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.internal.StringMap;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.List;

public class PhoneTabUwAfval extends AppCompatActivity {
    private NavigationDrawerSetup navigationDrawer;
    private CharSequence mTitle;
    private ActionBar actionBar;
    private ImageButton but_sett;
    private ImageButton but_faq;
    private DrawerLayout mDrawerLayout;
    ListView mDrawerList;
    private ActionBarDrawerToggle mDrawerToggle;
    private CharSequence mDrawerTitle;
    CustomDrawerAdapter adapter;
    List<DrawerItem> dataList;
    /**
     * Copy of gc.jo taken in onCreate; selectItem's logout case reads the municipality name from
     * it, so it must be set before any drawer tap.
     */
    JsonObject jo;
    private ImageButton read_more_ophaaldagen;
    private ImageButton read_more_mededelingen;
    private SharedPreferences settings;
    private GlobalClass gc;
    AfvalParser parser;
    private String postcode;
    private String huisnr;
    private String toev;
    private String plaats;
    private String street;
    private RelativeLayout newsRelaltiveLayout;
    private int newsPos;
    /**
     * Kept so that anonymous listeners and the background task can reach the activity without
     * qualifying this.
     */
    Activity thisActivity                           = this;
    /**
     * Read from the launching intent's extras in onStart; when true, the version check in
     * updateTask is skipped for that start.
     */
    boolean changingLanguage                        = false;
    private Translate tl;
    /**
     * Set in updateTask.doInBackground when any cached part is out of date; onPostExecute uses it
     * to choose between restarting PhoneMain and only storing the version stamps.
     */
    Boolean updating                                = false;
    /**
     * Raw version response, with newlines stripped, written on the background thread; it is never
     * null after doInBackground, because a null response is replaced by an empty string.
     */
    String versionServerString;
    String afvalDate;
    String contentDate;
    String iconsDate;
    /**
     * Change flags held as strings: "1" means that part changed on the server. All three are reset
     * to "0" at the start of each successful version comparison.
     */
    String afvaldata                                = "0";
    String content                                  = "0";
    String icons                                    = "0";
    /**
     * Directory prefix for downloaded icons; icon files are looked up as this prefix plus the
     * lower-case type plus "_60.png", and iconsPathDefault is the fallback prefix.
     */
    private String iconsPath;
    private String iconsPathDefault;
    pushData pushDataEntries                        = new pushData();
    LinearLayout LinearLayoutPushData;
    LinearLayout linearLayoutPushdata1;
    LinearLayout linearLayoutPushdata2;
    TextView textViewPushdataDate1;
    TextView textViewPushdataDate2;
    TextView textViewPushdataMessage1;
    TextView textViewPushdataMessage2;
    /**
     * Menu codes parsed from the menuNames JSON in preferences; each must equal a ViewNames
     * constant name exactly. Drawer row n (n >= 1) maps to element n-1, because row 0 is the
     * address header.
     */
    ArrayList<String> menuItems;
    /**
     * Codes that may appear in the stored menu list. selectItem and toLangKey resolve strings with
     * valueOf, which matches names case-sensitively and throws IllegalArgumentException for an
     * unknown code.
     */
    private enum ViewNames {
        WASTE,//phonetabuwafval
        maandoverzicht,
        scheidingsinfo,
        afvalabc,
        lastmessages,
        uwgemeente,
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
     * Separation info loaded near the end of onCreate; the pickup row adapter uses it to turn a
     * waste type code into the title shown under the date.
     */
    private List<ScheidingsinfoEntry> typesList = new ArrayList<>();

    private final int PUSHDATA_MIN_DAYS = 48;
    int pHourStart;
    int pMinuteStart;
    int pHourEnd;
    /**
     * How many upcoming pickup days the home list shows, read from the numberPickUpDays preference
     * with a default of 2.
     */
    private int numPickUpDays;
    String notification_start;
    String notification_end;
    String dateNotif;
    Handler mHandler;
    /**
     * Progress dialog shown on the UI thread while icons download; updateTask.onPostExecute
     * dismisses it when it was created.
     */
    ProgressDialog pd;
    private Context ctx;

    /**
     * Adapter for the home pickup list; each row shows the date label, the waste title and icon,
     * and, when pickup registration applies, a switch to request or cancel a pickup.
     */
    private class ophaaldagAdapter extends ArrayAdapter<OphaaldagenEntry> {
        private ArrayList<OphaaldagenEntry> items;

        public ophaaldagAdapter(Context context, int textViewResourceId,
                                ArrayList<OphaaldagenEntry> items) {
            super(context, textViewResourceId, items);
            this.items = items;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused as is; only a null convertView causes a fresh inflate of
            // the tiny tablet row layout.
            View v = convertView;
            if (v == null) {
                LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(R.layout.cell_maandoverzicht_row_tablet_tiny, null);
            }
            final OphaaldagenEntry o = items.get(position);
            parser = new AfvalParser();
            // Label of translated weekday, day of month, translated month and year, upper-cased
            // below for the top line.
            String datumasString = getDatumasString(o.getDate());
            if (o != null) {
                final TextView tt = (TextView) v.findViewById(R.id.toptext);
                final TextView bt = (TextView) v.findViewById(R.id.bottomtext);
                final ImageView i = (ImageView) v.findViewById(R.id.icon);
                Switch sw_request_pickup = (Switch) v.findViewById(R.id.enable_request_pickup);
                // Wraps the row's views so dialog and task callbacks can later flip this row's
                // switch back.
                final RequestPickUpRow requestPickUpRow = new RequestPickUpRow(thisActivity,tt,bt,i,sw_request_pickup);

                // Appending 00:00:00 gives the start of the pickup day. For a pickup today, that
                // moment lies before now, so the check below hides the switch; only days after
                // today can show it.
                Date ophaaldagDate = gc.StringToDate(o.getDate() + " 00:00:00");

                // check beschikbaar type
                requestPickUpRow.Checkbox.setVisibility(View.INVISIBLE);
                // if registration enabled, date not past and waste type available
                if (registrationPickupData.getEnable_registration_pickup() && !ophaaldagDate.before(new Date()) && registrationPickupData.getAvailable_registration_wastetypes().containsKey(o.getType())) {
                    // The stored registration state for this date and type sets the switch's
                    // starting position.
                    boolean checked = RequestPickupTools.CheckToggleButtonStatus(gc, o.getDate(), o.getType());
                    requestPickUpRow.Checkbox.setVisibility(View.VISIBLE);
                    // create listener for on
                    CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            // Hands this listener to the row before the action runs, so row code
                            // can reach it while the switch is being changed.
                            requestPickUpRow.setCheckboxAction(this);
                            ToggleButtonAction(requestPickUpRow,o, isChecked);
                        }
                    };
                    // The stored value is applied before the listener is attached, so restoring
                    // the initial state is not handled as a user toggle that would open a dialog
                    // or send a request.
                    requestPickUpRow.setCheckboxValue(checked);
                    requestPickUpRow.Checkbox.setOnCheckedChangeListener(onCheckedChangeListener);
                }

                AfvalParser.setLayoutFont(gc.robotoLight, bt, tt);
                if (tt != null) {
                    tt.setText(datumasString.toUpperCase());
                    if (bt != null) {
                        bt.setText("");
                        // Takes the title of the first separation entry whose icon name equals the
                        // waste type, ignoring case.
                        for (ScheidingsinfoEntry scheidingsinfoEntry : typesList) {
                            if (o.getType().equalsIgnoreCase(scheidingsinfoEntry.getIconName())) {
                                bt.setText("" + scheidingsinfoEntry.getAfvalTitle());
                                break;
                            }
                        }
                        // With no matching entry, falls back to the entry's type name with only
                        // its first letter upper-case; for example "PAPIER" becomes "Papier".
                        if (bt.getText().length() == 0)
                            bt.setText(o.getNameType().substring(0, 1).toUpperCase() + o.getNameType().substring(1).toLowerCase());
                    }
                    if (i != null) {
                        // Bundled drawable named after the type plus "_60"; it is used only when
                        // neither downloaded file decodes.
                        int iconId = getResources().getIdentifier(o.getType().toLowerCase() + "_60", "drawable", "nl.selvira.afvalwijzer");
                        // Icon lookup order is the downloaded icons directory, then the default
                        // icons directory, then the bundled resource; decodeFile returns null for
                        // a missing or unreadable file, which moves the lookup to the next source.
                        Bitmap bm = BitmapFactory.decodeFile(iconsPath + o.getType().toLowerCase() + "_60.png");
                        Bitmap defaultBitmap = BitmapFactory.decodeFile(iconsPathDefault + o.getType().toLowerCase() + "_60.png");
                        if (bm != null) {
                            i.setImageBitmap(bm);
                        } else if (defaultBitmap != null) {
                            i.setImageBitmap(defaultBitmap);
                        } else {
                            i.setImageResource(iconId);
                        }
                    }
                }
            }
            return v;
        }
    }

    /**
     * Handles a pickup switch change. For an already confirmed request it only shows an alert and
     * flips the switch back. Otherwise, with 2FA enabled, a dialog asks for an email: OK sends the
     * request and Cancel flips the switch back. With 2FA off, the request goes out at once with an
     * empty email.
     */
    public void ToggleButtonAction(final RequestPickUpRow requestPickUpRow, final OphaaldagenEntry ophaaldagen_entry,final Boolean isChecked){
        LayoutInflater li = LayoutInflater.from(thisActivity);
        View promptsView = li.inflate(R.layout.request_pickup_modal, null);
        // build alert dialog
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(thisActivity);
        alertDialogBuilder.setView(promptsView);
        alertDialogBuilder.setIcon(R.drawable.ic_launcher);
        // The email field lives in the modal layout; it is used only when the 2FA dialog is shown.
        final EditText userInput = (EditText) promptsView.findViewById(R.id.email);
        userInput.setVisibility(View.VISIBLE);
        userInput.setHint(Translate.getTranslation(this, "ENTER_EMAIL"));
        // check if already confirmed
        if (RequestPickupTools.IsConfirmed(gc, ophaaldagen_entry.getDate(), ophaaldagen_entry.getNameType())) {
            AlertDialogManager.showAlertDialog(thisActivity, "AfvalWijzer", Translate.getTranslation(this, "PENDING_REQUEST_PICKUP_INFORMATION"), false);
            // Puts the switch back to its position before the tap, since a confirmed request is
            // not changed from here.
            requestPickUpRow.setCheckboxValue(!isChecked);
        }
        else {
            // set dialog message
            alertDialogBuilder
                    .setCancelable(false)
                    .setPositiveButton("OK",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    String email = userInput.getText().toString();
                                    PerformRequest(email, isChecked,ophaaldagen_entry,requestPickUpRow);
                                    dialog.dismiss();
                                }
                            })
                    .setNegativeButton("Cancel",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    requestPickUpRow.setCheckboxValue(!isChecked);
                                    dialog.dismiss();
                                }
                            });
            // if option 2FA check
            if (enabled2FA) {
                alertDialogBuilder.setView(promptsView);
                // The title follows the direction of the toggle: switching on asks for a pickup,
                // switching off cancels one.
                if (isChecked) {
                    alertDialogBuilder.setTitle(Translate.getTranslation(this, "REQUEST_PICKUP_INFORMATION"));
                } else {
                    alertDialogBuilder.setTitle(Translate.getTranslation(this, "CANCEL_REQUEST_PICKUP_INFORMATION"));
                }
                alertDialogBuilder.show();
            } else {
                // No dialog is built in this case; an empty string is passed as the email.
                PerformRequest("", isChecked,ophaaldagen_entry,requestPickUpRow);
            }
        }
    }

    /**
     * Builds and starts a RequestRegisterPickup task for one date and waste type. A cleared switch
     * (isChecked false) becomes a cancel request, and the confirmation time comes from the locally
     * registered entry for the same date and type. The row is passed along so the task can act on
     * the switch.
     */
    public void PerformRequest(String email, boolean isChecked, final OphaaldagenEntry ophaaldagen_entry,final RequestPickUpRow requestPickUpRow){
        String date = ophaaldagen_entry.getDate().toString();
        String type = ophaaldagen_entry.getType();
        // Language code from the langs preference, defaulting to nl, lower-cased before it is used
        // to load the waste data.
        String tl = settings.getString("langs", "nl").toLowerCase();
        RequestRegisterPickup requestRegisterPickup = new RequestRegisterPickup(thisActivity, gc);
        registrationDays registrationDays = RequestPickupTools.getRegisteredDate(gc, date, type);
        requestRegisterPickup.setWastetype(type);
        requestRegisterPickup.setDatepickup(date);
        requestRegisterPickup.setEmail(email);
        requestRegisterPickup.setConfirmed_at(registrationDays.getConfirmed_at());
        requestRegisterPickup.setCancel(!isChecked);
        requestRegisterPickup.setRequestPickUpRow(requestPickUpRow);
        // Loads the waste data for that language into the application before the static
        // GlobalClass.afvaldata is read on the next line; the two lines must stay in this order.
        gc.setAfvaldata(thisActivity, tl);
        requestRegisterPickup.setAfvaldata(GlobalClass.afvaldata);
        requestRegisterPickup.setGc(gc);
        requestRegisterPickup.execute();
    }

    /**
     * Drawer row 0 is the address header added in onCreate, so taps on it are ignored; other rows
     * go to selectItem with their raw position.
     */
    private class DrawerItemClickListener implements ListView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (position != 0) {
                selectItem(position);
            }
        }
    }

    /**
     * Turns a yyyy-MM-dd string into a lower-case label: translated weekday, day of month,
     * translated month and year. For today's date the weekday is replaced by the TODAY text. On
     * any failure the exception is swallowed and the result is "nok", because output starts as
     * "NOK" and is lower-cased at the end.
     */
    public String getDatumasString(String dateString) {
        SimpleDateFormat formatter = new SimpleDateFormat(
                "yyyy-MM-dd");
        String output = "NOK";
        try {
            // A string in another shape throws ParseException here, which the catch turns into the
            // "nok" result.
            Date date = formatter.parse(dateString);
            Calendar dateCalendar = new GregorianCalendar();
            // Both calendars use the default time zone and locale, so "today" means the device's
            // local date.
            Calendar nowCalendar = Calendar.getInstance();
            dateCalendar.setTime(date);

            int vandaag = nowCalendar.get(Calendar.DAY_OF_MONTH);
            // DAY_OF_WEEK runs from Sunday (1) to Saturday (7), so exactly one of the seven
            // branches below appends a weekday.
            int day = dateCalendar.get(Calendar.DAY_OF_WEEK);
            int datumdag = dateCalendar.get(Calendar.DAY_OF_MONTH);
            output = "";

            if (day == Calendar.MONDAY) {
                output += Translate.getTranslation(this, "MONDAY") + " ";
            }
            if (day == Calendar.TUESDAY) {
                output += Translate.getTranslation(this, "TUESDAY") + " ";
            }
            if (day == Calendar.WEDNESDAY) {
                output += Translate.getTranslation(this, "WEDNESDAY") + " ";
            }
            if (day == Calendar.THURSDAY) {
                output += Translate.getTranslation(this, "THURSDAY") + " ";
            }
            if (day == Calendar.FRIDAY) {
                output += Translate.getTranslation(this, "FRIDAY") + " ";
            }
            if (day == Calendar.SATURDAY) {
                output += Translate.getTranslation(this, "SATURDAY") + " ";
            }
            if (day == Calendar.SUNDAY) {
                output += Translate.getTranslation(this, "SUNDAY") + " ";
            }

            // Year, month and day of month are compared.
            if (dateCalendar.get(Calendar.YEAR) == nowCalendar.get(Calendar.YEAR) && dateCalendar.get(Calendar.MONTH) == nowCalendar.get(Calendar.MONTH) && vandaag == datumdag) {
                // Assignment rather than append drops the weekday, so a date that falls today
                // reads as the TODAY text followed by day, month and year.
                output = Translate.getTranslation(this, "TODAY") + " ";
            }

            // The day of month is appended unpadded, so the 5th gives "5 ", followed by the month
            // text, a space and the year.
            output += dateCalendar.get(Calendar.DAY_OF_MONTH) + " ";
            // MONTH is zero-based (JANUARY is 0), and exactly one of these twelve branches appends
            // the month name.
            if (dateCalendar.get(Calendar.MONTH) == Calendar.JANUARY) {
                output += Translate.getTranslation(this, "JANUARY");
            }
            if (dateCalendar.get(Calendar.MONTH) == Calendar.FEBRUARY) {
                output += Translate.getTranslation(this, "FEBRUARY");
            }
            if (dateCalendar.get(Calendar.MONTH) == Calendar.MARCH) {
                output += Translate.getTranslation(this, "MARCH");
            }
            if (dateCalendar.get(Calendar.MONTH) == Calendar.APRIL) {
                output += Translate.getTranslation(this, "APRIL");
            }
            if (dateCalendar.get(Calendar.MONTH) == Calendar.MAY) {
                output += Translate.getTranslation(this, "MAY");
            }
            if (dateCalendar.get(Calendar.MONTH) == Calendar.JUNE) {
                output += Translate.getTranslation(this, "JUNE");
            }
            if (dateCalendar.get(Calendar.MONTH) == Calendar.JULY) {
                output += Translate.getTranslation(this, "JULY");
            }
            if (dateCalendar.get(Calendar.MONTH) == Calendar.AUGUST) {
                output += Translate.getTranslation(this, "AUGUST");
            }
            if (dateCalendar.get(Calendar.MONTH) == Calendar.SEPTEMBER) {
                output += Translate.getTranslation(this, "SEPTEMBER");
            }
            if (dateCalendar.get(Calendar.MONTH) == Calendar.OCTOBER) {
                output += Translate.getTranslation(this, "OCTOBER");
            }
            if (dateCalendar.get(Calendar.MONTH) == Calendar.NOVEMBER) {
                output += Translate.getTranslation(this, "NOVEMBER");
            }
            if (dateCalendar.get(Calendar.MONTH) == Calendar.DECEMBER) {
                output += Translate.getTranslation(this, "DECEMBER");
            }

            output += " " + dateCalendar.get(Calendar.YEAR);
        } catch (Exception e) {

        }
        // The whole label is lower-cased; callers that want capitals, such as the row adapter,
        // upper-case it again.
        return output.toLowerCase();
    }

    /**
     * Background version check. doInBackground fetches the server's version JSON, compares each of
     * the three stamps with the cached one, and downloads changed data or icons. onPostExecute, on
     * the UI thread, stores the new stamps and, when something changed, restarts PhoneMain.
     */
    public class updateTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPostExecute(Void result) {
            // True only when doInBackground found a changed part during this run.
            if (updating) {
                // New waste data makes the application's overlay map stale, so it is cleared and
                // dropped for later rebuilding.
                if (afvaldata.equalsIgnoreCase("1")) {
                    Log.d("UPDATE_NOTIF", "afvaldata updated, need to REFRESH NOTIFICATIONS. Changed not updating because of push");

                    if(gc.overlaysMap != null){
                        gc.overlaysMap.clear();
                        gc.overlaysMap = null;
                    }
                }
                SharedPreferences.Editor editor = settings.edit();
                // Server versions are stored only when the response was longer than 3 characters
                // and all three versions were read.
                // An empty or failed fetch ("" after the null check) keeps the cached versions.
                if (versionServerString.length() > 3 && afvalDate != null && contentDate != null && iconsDate != null) {
                    editor.putString("cacheVersionAfvaldata", afvalDate);
                    editor.putString("cacheVersionContent", contentDate);
                    editor.putString("cacheVersionIcons", iconsDate);
                }
                // commit writes synchronously, so the new stamps are on disk before PhoneMain
                // starts below.
                editor.commit();
                gc = (GlobalClass) getApplication();
                // Changed content or icons set gc.initialized to null, which makes
                // screenCustomization rebuild the background and gallery drawables on its next
                // call.
                if (content.equalsIgnoreCase("1") || icons.equalsIgnoreCase("1"))
                    gc.initialized = null;
                // pd exists only if the icon download dialog was actually shown, which is skipped
                // when the activity was finishing.
                if (pd != null) {
                    pd.dismiss();
                }
                // The home screen is rebuilt by starting PhoneMain and finishing this activity,
                // instead of refreshing views in place.
                Intent phoneMain = new Intent(thisActivity, PhoneMain.class);
                startActivity(phoneMain);
                thisActivity.finish();
                runAnimation();
            }else{
                Log.d("UPDATING", "PhoneMain - NOT UPDATING");
                SharedPreferences.Editor editor = settings.edit();
                // Same condition as the update branch. On a first run there are no cached stamps,
                // so nothing was marked as changed, and this branch stores the server stamps so
                // that later runs have something to compare against.
                if (versionServerString.length() > 3 && afvalDate != null && contentDate != null && iconsDate != null) {
                    editor.putString("cacheVersionAfvaldata", afvalDate);
                    editor.putString("cacheVersionContent", contentDate);
                    editor.putString("cacheVersionIcons", iconsDate);
                }
                editor.commit();
            }
        }

        @Override
        protected Void doInBackground(Void... v) {
            HttpSpul spul = new HttpSpul(Translate.getTranslation(thisActivity,"globalnew"));
            versionServerString = spul.getVersion(thisActivity, "getVersionV2");
            // A null response becomes an empty string and newlines are stripped, so the checks
            // below and the length test in onPostExecute never see null.
            if (versionServerString != null) {
                versionServerString = versionServerString.replace("\n", "");
            } else {
                versionServerString = "";
            }
            if (!versionServerString.equalsIgnoreCase("")) {
                Object objects[] = null;
                boolean worked = false;
                try {
                    Gson gson = new Gson();
                    // Parses the JSON into a map and takes its values in map order, treating the
                    // first three as the waste data, content and icons stamps. Fewer than three
                    // values, or a value that is not a String, throws inside the try and leaves
                    // worked false, so no comparison happens.
                    objects = gson.fromJson(versionServerString, StringMap.class).values().toArray();
                    afvalDate = (String) objects[0];
                    contentDate = (String) objects[1];
                    iconsDate = (String) objects[2];

                    worked = true;

                } catch (Exception e) {
                    Log.d("UPDATING", e.toString());
                }
                if (worked) {
                    // Missing cache keys read as "empty", which the comparisons below treat as no
                    // local version.
                    String localAfvalDate = settings.getString("cacheVersionAfvaldata", "empty");
                    String localContentDate = settings.getString("cacheVersionContent", "empty");
                    String localIconsDate = settings.getString("cacheVersionIcons", "empty");
                    // Flags are reset here, so a run with no changes leaves updating false and all
                    // three parts at "0".
                    updating = false;
                    afvaldata = "0";
                    content = "0";
                    icons = "0";
                    // A part counts as changed only when the server stamp differs from the local
                    // one, is not empty, and a local stamp exists. For example, a local "empty"
                    // with a server stamp present never triggers an update.
                    if (!afvalDate.equalsIgnoreCase(localAfvalDate) && !afvalDate.equalsIgnoreCase("") && !localAfvalDate.equalsIgnoreCase("empty")) {
                        updating = true;
                        afvaldata = "1";
                    }
                    if (!contentDate.equalsIgnoreCase(localContentDate) && !contentDate.equalsIgnoreCase("") && !localContentDate.equalsIgnoreCase("empty")) {
                        updating = true;
                        content = "1";
                    }
                    // Waste data and content are refreshed together in one updateCache call on
                    // this background thread, after a toast is posted to the UI thread.
                    if (content.equalsIgnoreCase("1") || afvaldata.equalsIgnoreCase("1")) {
                        thisActivity.runOnUiThread(showToast);
                        spul.updateCache(thisActivity, afvalDate, contentDate, false, afvaldata, content);
                    }
                    // Icons follow the same three-part rule but are downloaded separately, behind
                    // a blocking progress dialog.
                    if (!iconsDate.equalsIgnoreCase(localIconsDate) && !iconsDate.equalsIgnoreCase("") && !localIconsDate.equalsIgnoreCase("empty")) {
                        icons = "1";
                        updating = true;
                        // The dialog must be created on the UI thread, so it is posted there;
                        // updateIcons then runs here on the background thread.
                        thisActivity.runOnUiThread(showDialog);
                        spul.updateIcons(PhoneTabUwAfval.this);
                    }
                }
            } else {
                Log.d("UPDATING", "Error retrieving versions");
            }
            return null;
        }
    }

    /**
     * Blocking, non-cancelable progress dialog for the icon download.
     */
    private Runnable showDialog = new Runnable() {
        public void run() {
            // Skipped once the activity is finishing; pd then stays null and onPostExecute's null
            // check skips the dismiss.
            if (!isFinishing()) {

                pd = new ProgressDialog(PhoneTabUwAfval.this, R.style.Theme_CustomProgressDialog);
                pd.setMessage(Translate.getTranslation(PhoneTabUwAfval.this, "data"));
                pd.setIndeterminate(true);
                pd.setCancelable(false);
                pd.show();
            }
        }
    };

    /**
     * Custom toast at the top of the screen, stretched horizontally and 50 dp down, telling the
     * user that data is being updated; it is posted from the background task.
     */
    private Runnable showToast = new Runnable() {
        public void run() {
            LayoutInflater inflater = getLayoutInflater();
            // Inflates the shared message layout, passing the layout's toast_layout container as
            // parent.
            View layout = inflater.inflate(R.layout.message, (ViewGroup) findViewById(R.id.toast_layout));
            TextView text = (TextView) layout.findViewById(R.id.title_message);
            text.setText(Translate.getTranslation(thisActivity, "UPDATING_MSG_TITLE"));
            TextView text2 = (TextView) layout.findViewById(R.id.text_message);
            text2.setText(Translate.getTranslation(thisActivity, "UPDATING_MSG_CONTENT"));
            Toast toast = new Toast(thisActivity);
            toast.setGravity(Gravity.FILL_HORIZONTAL | Gravity.TOP, 0, AfvalParser.intToDip(thisActivity, 50));
            toast.setDuration(Toast.LENGTH_LONG);
            AfvalParser.setLayoutFont(gc.fontNormal, text, text2);
            toast.setView(layout);
            toast.show();
        }
    };

    /**
     * Opens PhoneNews at the index of the news item shown on the home screen and finishes this
     * activity. onCreate attaches it only when an active item was found.
     */
    public void addListenerOnNews() {
        newsRelaltiveLayout = (RelativeLayout) findViewById(R.id.linearLayout3);
        newsRelaltiveLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent cal = new Intent(thisActivity, PhoneNews.class);
                cal.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // newsPos is read when the click happens, so it carries the index stored in
                // onCreate.
                cal.putExtra("pos", newsPos);
                cal.putExtra("class", "home");
                thisActivity.startActivity(cal);
                finish();
                runAnimation();
            }
        });
    }
    
    /**
     * Opens the full pickup days screen and finishes this one; the same start, finish and
     * runAnimation pattern is used for every navigation in this class.
     */
    public void addListenerOnReadMoreOphaaldagenButton() {
        read_more_ophaaldagen = (ImageButton) findViewById(R.id.imageButton3);
        read_more_ophaaldagen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent cal = new Intent(thisActivity, PhoneOphaaldagen.class);
                cal.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                thisActivity.startActivity(cal);
                finish();
                runAnimation();
            }
        });
    }

    /**
     * Opens the full news list and finishes this activity.
     */
    public void addListenerOnReadMoreMededelingenButton() {
        read_more_mededelingen = (ImageButton) findViewById(R.id.imageButton4);
        read_more_mededelingen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent cal = new Intent(thisActivity, PhoneMededelingen.class);
                cal.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                thisActivity.startActivity(cal);
                finish();
                runAnimation();
            }
        });
    }

    /**
     * Uses the no_anim resource for both enter and exit, called right after startActivity and
     * finish so the switch between screens shows no transition.
     */
    private void runAnimation() {
        overridePendingTransition(R.anim.no_anim, R.anim.no_anim);
    }

    /**
     * Applies downloaded or bundled artwork and the custom colour to the home views. The
     * background and gallery drawables are built once per application object, guarded by
     * gc.initialized, and reused on later calls; header, buttons and logo come from drawables
     * already held in the application object.
     */
    private void screenCustomization() {
        iconsPath = settings.getString("iconspath", "");
        iconsPathDefault = settings.getString("iconspathdefault", "");
        // Rebuilt when gc.initialized is null or false; updateTask sets it to null after a content
        // or icon update.
        if (gc == null || gc.initialized == null || gc.initialized == false) {
            // Background lookup order is the downloaded icons directory, then the default
            // directory, then the bundled background resource.
            Bitmap bm = GlobalClass.decodeSampledBitmapFromPath(iconsPath + "background_phone.png", 10, 10);
            Bitmap bm2 = GlobalClass.decodeSampledBitmapFromPath(iconsPathDefault + "background_phone.png", 10, 10);
            if (bm != null) {
                gc.background = new BitmapDrawable(bm);
            } else if (bm2 != null) {
                gc.background = new BitmapDrawable(bm2);
            } else {
                gc.background = new BitmapDrawable(GlobalClass.decodeSampledBitmapFromResource(getResources(), R.drawable.background, 50, 50));
            }
            gc.galleryBg = new BitmapDrawable(GlobalClass.decodeSampledBitmapFromResource(getResources(), R.drawable.scheiding_nav, 10, 10));
            gc.initialized = true;
        }

        // The read-more buttons get new state drawables only when the downloaded pressed image
        // exists; otherwise the backgrounds from the layout stay.
        Drawable read_more_on = BitmapDrawable.createFromPath(iconsPath + "menu_more_info_on.jpg");
        RelativeLayout relativeHeader = (RelativeLayout) findViewById(R.id.relativeLayout1);
        relativeHeader.setBackgroundDrawable(gc.header);
        LinearLayout background = (LinearLayout) findViewById(R.id.absoluteLayout000);
        background.setBackgroundDrawable(gc.background);

        // faq button
        StateListDrawable faqStates = new StateListDrawable();
        // StateListDrawable picks the first state that matches, so the pressed and focused entries
        // come before the wildcard, which would otherwise match every state.
        faqStates.addState(new int[]{android.R.attr.state_pressed}, gc.faqOn);
        faqStates.addState(new int[]{android.R.attr.state_focused}, gc.faqOn);
        faqStates.addState(StateSet.WILD_CARD, gc.faqOff);
        but_faq = (ImageButton) findViewById(R.id.imageButton1);
        but_faq.setBackgroundDrawable(faqStates);

        // settings button
        StateListDrawable setStates = new StateListDrawable();
        setStates.addState(new int[]{android.R.attr.state_pressed}, gc.setOn);
        setStates.addState(new int[]{android.R.attr.state_focused}, gc.setOn);
        setStates.addState(StateSet.WILD_CARD, gc.setOff);
        but_sett = (ImageButton) findViewById(R.id.imageButton2);
        but_sett.setBackgroundDrawable(setStates);

        if (read_more_on != null) {
            Resources res2 = getResources();
            // The off state always comes from the bundled read_more_off drawable, looked up by
            // name.
            int sett_resid2 = res2.getIdentifier("@drawable/read_more_off", null, getPackageName());
            Drawable read_more_off = res2.getDrawable(sett_resid2);

            // Two separate StateListDrawable instances are built from the same images, one per
            // button, instead of one shared instance.
            StateListDrawable read_more_ophaaldagen = new StateListDrawable();
            read_more_ophaaldagen.addState(new int[]{android.R.attr.state_pressed}, read_more_on);
            read_more_ophaaldagen.addState(new int[]{android.R.attr.state_focused}, read_more_on);
            read_more_ophaaldagen.addState(StateSet.WILD_CARD, read_more_off);

            StateListDrawable read_more_afvalweetjes = new StateListDrawable();
            read_more_afvalweetjes.addState(new int[]{android.R.attr.state_pressed}, read_more_on);
            read_more_afvalweetjes.addState(new int[]{android.R.attr.state_focused}, read_more_on);
            read_more_afvalweetjes.addState(StateSet.WILD_CARD, read_more_off);

            ImageButton but_read_more_ophaaldagen = (ImageButton) findViewById(R.id.imageButton3);
            but_read_more_ophaaldagen.setBackgroundDrawable(read_more_ophaaldagen);
            ImageButton but_read_more_mededelingen = (ImageButton) findViewById(R.id.imageButton4);
            but_read_more_mededelingen.setBackgroundDrawable(read_more_afvalweetjes);
        }
        ImageView imageView2 = (ImageView) findViewById(R.id.afvalwijzerLogo);
        imageView2.setBackgroundDrawable(gc.barLogo);

        // Custom colour, falling back to white when unset or empty. Color.parseColor throws
        // IllegalArgumentException for a string it cannot read, such as a colour without the
        // leading #.
        String color = null;
        if (gc.customizationColor != null && !gc.customizationColor.equals("")) {
            color = gc.customizationColor;
        }else {
            color = "#FFFFFF";
        }

        TextView mededelingTitle = (TextView) findViewById(R.id.mededelingTitle1);
        mededelingTitle.setTextColor(Color.parseColor(color));

        findViewById(R.id.line1).setBackgroundColor(Color.parseColor(color));
        findViewById(R.id.linePushDataTitle).setBackgroundColor(Color.parseColor(color));
        findViewById(R.id.line2).setBackgroundColor(Color.parseColor(color));
        findViewById(R.id.linePushDataTitle).setBackgroundColor(Color.parseColor(color));

        ((TextView)findViewById(R.id.textViewOphaaldagen)).setText(Translate.getTranslation(this, "HOME_PICKDAY_TITLE"));
        ((TextView)findViewById(R.id.textViewmededelingen)).setText(Translate.getTranslation(this, "NEWS"));
         ((TextView)findViewById(R.id.textViewPushDataTitle)).setText(Translate.getTranslation(this, "PUSH_HOME_TITLE"));

        // Applies the same colour rule to the push messages separator, but with its own fallback
        // colour.
        initLastMessagesBlockStyle();
    }

    /**
     * Shows the stored notification message in an alert that cannot be dismissed by back, then
     * clears the notification flag and empties the message so it does not show again. The alert
     * appears whenever the message key exists, even when its stored value is empty.
     */
    public void showPopUp() {
        if (settings.contains("message")) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(thisActivity);
            dialog.setCancelable(false)
                    .setTitle(thisActivity.getApplicationContext().getString(R.string.app_name))
                    .setMessage(settings.getString("message", ""))
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.cancel();
                        }
                    });
            AlertDialog alert = dialog.create();
            alert.show();
            SharedPreferences.Editor edi = settings.edit();
            edi.putBoolean("notification", false);
            edi.putString("message", "");
            edi.commit();
        }
    }

    //Menu
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menutablet, menu);
        ((menu.getItem(0))).setIcon(gc.abSettings);

        // Menu titles come from translations, so they follow the language chosen in the app.
        menu.findItem(R.id.action_faq).setTitle(Translate.getTranslation(this, "FAQ_WEB"));
        menu.findItem(R.id.menu_settings).setTitle(Translate.getTranslation(this, "B_SETTINGS_POPUP"));

        return true;
    }

    /**
     * Handles the action bar: the drawer toggle gets the first chance at the home button, then the
     * FAQ and settings entries each open their screen and finish this one.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar home/up action should open or close the drawer.
        // ActionBarDrawerToggle will take care of this.
        if (mDrawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        // Handle action bar actions click
        switch (item.getItemId()) {
            case R.id.action_faq:
                Log.i("ActionBar", "faq");
                Intent faq = new Intent(this, PhoneTabAfvalwijzer.class);
                startActivity(faq);
                finish();
                runAnimation();
                return true;
            case R.id.menu_settings:
                Log.i("ActionBar", "Settings!");
                Intent setting = new Intent(this, PhoneNotificaties.class);
                startActivity(setting);
                finish();
                runAnimation();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Maps a drawer position to a menu code by counting from 1, so position 3 picks the third code
     * in menuItems. Most codes start the matching activity with CLEAR_TOP and finish this one.
     * Logout asks HttpSpul to log out for the current municipality, and close finishes and exits
     * the process.
     */
    private void selectItem(int position) {
        Integer count = 1;
        String code = "";
        for(String  menuItem: menuItems) {
            if(count == position) {
                code = menuItem;
                break;
            }
            else {
                count++;
            }
        }
        // A position past the end of menuItems leaves code empty, and valueOf then throws
        // IllegalArgumentException.
        switch (ViewNames.valueOf(code)) {
            case WASTE:
                Intent mededeling = new Intent(this, PhoneTabUwAfval.class);
                mededeling.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(mededeling);
                finish();
                runAnimation();
                break;
            case maandoverzicht:
                Intent uitleg = new Intent(this, PhoneMaandoverzicht.class);
                uitleg.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(uitleg);
                finish();
                runAnimation();
                break;
            case scheidingsinfo:
                Intent ophaal = new Intent(this, PhoneScheidingsinfo.class);
                ophaal.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(ophaal);
                finish();
                runAnimation();
                break;
            case afvalabc:
                Intent mededelingen = new Intent(this, AfvalAbcView.class);
                mededelingen.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(mededelingen);
                finish();
                runAnimation();
                break;
            case lastmessages:
                Intent affvalweetjes = new Intent(this, PhoneLastMessages.class);
                affvalweetjes.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(affvalweetjes);
                finish();
                runAnimation();
                break;
            case uwgemeente:
                Intent uw_gemeente = new Intent(this, PhoneUwGemeente.class);
                uw_gemeente.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(uw_gemeente);
                finish();
                runAnimation();
                break;
            case afvalshop:
                Intent buy_bags = new Intent(this, PhoneAfvalShop.class);
                buy_bags.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(buy_bags);
                finish();
                runAnimation();
                break;
            case mededelingen:
                Intent meededeling = new Intent(this, PhoneMededelingen.class);
                meededeling.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(meededeling);
                finish();
                runAnimation();
                break;
            case tips:
                Intent tips = new Intent(this, PhoneTabTips.class);
                tips.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(tips);
                finish();
                runAnimation();
                break;
            case diftar:
                Intent diftar = new Intent(this, PhoneDiftar.class);
                diftar.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(diftar);
                finish();
                runAnimation();
                break;
            case balances:
                Intent balances = new Intent(this, PhoneBalances.class);
                balances.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(balances);
                finish();
                runAnimation();
                break;
            case stookwijzer:
                Intent stookwijzer = new Intent(this, PhoneStookwijzer.class);
                stookwijzer.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(stookwijzer);
                finish();
                runAnimation();
                break;
            case stookalert:
                Intent stookalert = new Intent(this, PhoneStookalert.class);
                stookalert.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(stookalert);
                finish();
                runAnimation();
                break;
            case takepicture:
                Intent takePicture = new Intent(this, PhoneTakePicture.class);
                takePicture.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(takePicture);
                finish();
                runAnimation();
                break;
            case locations:
                Intent locations = new Intent(this, PhoneLocations.class);
                locations.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(locations);
                finish();
                runAnimation();
                break;
            case meerweten:
                Intent meerweten = new Intent(this, PhoneTabMeerweten.class);
                meerweten.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(meerweten);
                finish();
                runAnimation();
                break;
            case settings:
                Intent settings = new Intent(this, PhoneNotificaties.class);
                settings.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(settings);
                finish();
                runAnimation();
                break;
            case logout:
                HttpSpul httpSpul = new HttpSpul(Translate.getTranslation(thisActivity,"globalnew"));
                // Needs jo set in onCreate; it passes the municipality name from the loaded data
                // to the logout call.
                httpSpul.performLogout(thisActivity,jo.getData().getInfo().getGemeenteName());
                break;
            case close:
                finish();
                System.exit(0);
                break;
        }
        // Runs after every case, including those that already finished the activity, so the row is
        // marked and the drawer closed in all cases.
        mDrawerList.setItemChecked(position, true);
        mDrawerLayout.closeDrawer(mDrawerList);
    }

    /**
     * Keeps the title and forwards it to the support action bar; onCreate calls it with the styled
     * title span.
     */
    @Override
    public void setTitle(CharSequence title) {
        mTitle = title;
        getSupportActionBar().setTitle(mTitle);
    }

    /**
     * Maps a menu code to the translation key of its drawer label. An unknown code throws from
     * valueOf before the switch. Every ViewNames constant has a case, so the trailing empty return
     * is only there for the compiler.
     */
    public String toLangKey(String name) {
        switch (ViewNames.valueOf(name)) {
            case WASTE:
                return "HOME";
            case diftar:
                return "DIFTAR";
            case balances:
                return "BALANCES";
            case stookwijzer:
                return "STOOKWIJZER";
            case stookalert:
                return "STOOKALERT";
            case  maandoverzicht:
                return "MONTHLY_VIEW";
            case afvalabc:
                return "AFVAL_ABC";
            case afvalshop:
                return "AFVALSHOP_TITLE";
            case lastmessages:
                return "PUSH_TITLE";
            case scheidingsinfo:
                return "INFORMATION_TITLE";
            case uwgemeente:
                return "COMMUNITY";
            case mededelingen:
                return "NEWS";
            case tips:
                return "TIPS_HOME";
            case takepicture:
                return "REPORT_GARBAGE_TITLE";
            case locations:
                return "GPS_LOCATION";
            case meerweten:
                return "QUESTIONS";
            case settings:
                return "SETTINGS";
            case logout:
                return "CHANGE_POSTCODE";
            case close:
                return "CLOSE";
        }
        return "";
    }

    /**
     * Request code 0 is the fine location request made in onStart when the gpsrequest extra is
     * set. When it is granted, PhoneLocations opens. A denial or an empty result, as when the
     * request is interrupted, leaves the user on this screen.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 0: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent locations = new Intent(this, PhoneLocations.class);
                    locations.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(locations);
                    finish();
                    runAnimation();
                }
                return;
            }
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (mDrawerToggle != null) {
            // Sync the toggle state after onRestoreInstanceState has occured.
            mDrawerToggle.syncState();
        }
    }

    /**
     * Forwards configuration changes to the drawer toggle so its indicator matches the new
     * configuration.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mDrawerToggle != null) {
            mDrawerToggle.onConfigurationChanged(newConfig);
        }
    }

    /**
     * Marks the app as foreground, registers this activity as gc.alertContext for alerts, and
     * re-reads the pickup registration options, so the switch rules and the 2FA setting reflect
     * the data currently held by the application.
     */
    @Override
    public void onResume() {
        super.onResume();
        Log.d("ACTION", "RESUME");
        settings = getSharedPreferences("httpcontent", Context.MODE_PRIVATE);
        SharedPreferences.Editor edi = settings.edit();
        edi.putBoolean("foreground", true);
        edi.commit();

        gc = ((GlobalClass) getApplication());
        gc.alertContext = thisActivity;

        registrationPickupData = gc.jo.getData().getInfo().getRegistrationPickupData();
        // 2FA counts as enabled only for an explicit value of 1; null or any other number disables
        // it.
        enabled2FA = registrationPickupData.getEnable_registration_2FA()!= null && registrationPickupData.getEnable_registration_2FA() == 1;
    }

    /**
     * Clears first_uwafval. onCreate reads that flag, defaulting to true, before this first runs,
     * so the settings popup shows on the first visit to the home screen only.
     */
    @Override
    public void onStart() {
        super.onStart();
        Log.d("ACTION", "START");
        settings = getSharedPreferences("httpcontent", Context.MODE_PRIVATE);
        SharedPreferences.Editor edi = settings.edit();
        edi.putBoolean("first_uwafval", false);
        edi.commit();
        Bundle extras = getIntent().getExtras();
        // Extras are optional; without them changingLanguage keeps its previous value, which
        // starts out false.
        if (extras != null) {
            changingLanguage = extras.getBoolean("changingLanguage");
            if (extras.getBoolean("gpsrequest")) {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        0);
            }
        }
        // Skipped when arriving from a language change, so that the start triggers no version
        // check or restart.
        if (changingLanguage == false)
            new updateTask().execute();
    }

    /**
     * Clears the foreground flag and the alert context, so alerts are no longer shown on this
     * activity while it is paused.
     */
    @Override
    public void onPause() {
        settings = getSharedPreferences("httpcontent", Context.MODE_PRIVATE);
        SharedPreferences.Editor edi = settings.edit();
        edi.putBoolean("foreground", false);
        edi.commit();
        gc = (GlobalClass) getApplication();
        gc.alertContext = null;
        super.onPause();
        Log.d("ACTION", "PAUSED");
        System.gc();
    }

    /**
     * Clears killedbyAndroid, so a normal destroy does not cause the DeviceSelector redirect on
     * the next create.
     */
    @Override
    public void onDestroy() {
        Log.d("ACTION", "DESTROYED");
        super.onDestroy();
        settings = getSharedPreferences("httpcontent", Context.MODE_PRIVATE);
        SharedPreferences.Editor edi = settings.edit();
        edi.putBoolean("killedbyAndroid", false);
        edi.commit();
    }

    /**
     * Sets killedbyAndroid on every stop. onRestart and onDestroy clear it again, so it is still
     * true at the next onCreate only when the activity was stopped and then created anew without
     * either of those running.
     */
    @Override
    public void onStop() {
        super.onStop();
        Log.d("ACTION", "STOP");
        System.gc();
        settings = getSharedPreferences("httpcontent", Context.MODE_PRIVATE);
        SharedPreferences.Editor edi = settings.edit();
        edi.putBoolean("killedbyAndroid", true);
        edi.commit();
    }

    @Override
    public void onRestart() {
        super.onRestart();
        Log.d("ACTION", "RESTARTED");
        settings = getSharedPreferences("httpcontent", Context.MODE_PRIVATE);
        SharedPreferences.Editor edi = settings.edit();
        edi.putBoolean("killedbyAndroid", false);
        edi.commit();
    }


    /**
     * Registration options for pickup requests, replaced from gc.jo in onCreate and again in every
     * onResume.
     */
    registrationPickupData registrationPickupData = new registrationPickupData();
    /**
     * Whether the email dialog is shown before a pickup request; derived from the same data in
     * onCreate and onResume.
     */
    boolean enabled2FA;

    /**
     * Builds the home screen. It first handles the killedbyAndroid redirect, then recovers the
     * stored notification JSON, builds the drawer from the stored menu codes, checks the parsed
     * data, and fills the address, pickup list, news and push blocks. Several failure paths finish
     * the activity early and return without building the rest.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("ACTION", "CREATE");
        settings = getSharedPreferences("httpcontent", Context.MODE_PRIVATE);
        // A leftover killedbyAndroid flag clears itself and sends the user to DeviceSelector, so
        // no views are built in that case.
        if (settings.getBoolean("killedbyAndroid", false)) {
            SharedPreferences.Editor edi = settings.edit();
            edi.putBoolean("killedbyAndroid", false);
            edi.commit();
            Intent phoneMain = new Intent(thisActivity, DeviceSelector.class);
            startActivity(phoneMain);
            finish();
        } else {
            Log.d("jsonNotif-DEBUG", "JSON IN SETTINGS:" + settings.getString("jsonNotif", ""));
            SharedPreferences settings2 = getSharedPreferences("jsonpushnotif", Context.MODE_PRIVATE);
            Log.d("jsonNotif-DEBUG", "JSON IN SETTINGS 2:" + settings2.getString("jsonNotif", ""));
            // When the main preferences have no jsonNotif value but the jsonpushnotif file does,
            // the value is copied over so later reads of the main preferences find it.
            if (settings.getString("jsonNotif", "").isEmpty() && !settings2.getString("jsonNotif", "").isEmpty()) {
                // if value null but not value 2
                SharedPreferences.Editor edi = settings.edit();
                edi.putString("jsonNotif", settings2.getString("jsonNotif", ""));
                edi.commit();
            }

            ctx = getApplicationContext();
            gc = (GlobalClass) getApplication();
            tl = Translate.getInstance();
            mHandler = new Handler();

            // The stored notification message is shown before the layout is set.
            if (settings.getBoolean("notification", false))
                showPopUp();

            Log.v("MEMORY", "Before calling view phoneTab1");
            setContentView(R.layout.phonetab1);
            Log.v("MEMORY", "After calling view phoneTab1");

            AfvalParser.setStatusBarColor(thisActivity, gc);

            // Initialize the navigation drawer
            dataList = new ArrayList<DrawerItem>();

            //Menu
            mTitle = mDrawerTitle = getTitle();
            mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
            mDrawerList = (ListView) findViewById(R.id.left_drawer);
            String menuString = settings.getString("menuList", "");
            Gson gson = new GsonBuilder().create();
            // A missing menuNames entry is an empty string, which Gson parses to null. That case
            // is handled as no stored address: the registration is removed, the stored jsonobject
            // cleared and the user sent to postcode selection.
            menuItems = (gson.fromJson(settings.getString("menuNames", ""), ArrayList.class));
            if (menuItems ==null) {
                SharedPreferences.Editor edi = settings.edit();
                String regId = settings.getString("regId", "");
                edi.putString("jsonobject", "");
                edi.commit();
                //Remove registration id from server
                MyFirebaseServerUtilities.unregister(getApplicationContext(), regId);

                Intent locations = new Intent(getApplicationContext(), PhonePostcodeSelect.class);
                locations.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(locations);
                finish();
                runAnimation();

            }else {
                // Drawer position of the WASTE entry, passed to CustomDrawerAdapter; it stays 0
                // when the menu has no WASTE code.
                int wastePos = 0;
                //Add first menu item
                dataList.add(new DrawerItem(settings.getString("streetDrawer", ""), settings.getString("postcodeDrawer", ""), R.drawable.menu_select));
                int count = 1;
                for (String menuItem : menuItems) {
                    // The WASTE entry gets the dot icon and its position is recorded; for example
                    // the codes [maandoverzicht, WASTE] give wastePos 2, counting the header as 0.
                    if(menuItem.equals("WASTE")) {
                        wastePos = count;
                        dataList.add(new DrawerItem(Translate.getTranslation(this, toLangKey(menuItem)), R.drawable.menu_select_dot));
                    } else
                        dataList.add(new DrawerItem(Translate.getTranslation(this, toLangKey(menuItem)), R.drawable.menu_select));
                    count++;
                }
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setHomeButtonEnabled(true);
                actionBar = getSupportActionBar();
                actionBar.setDisplayShowTitleEnabled(true);
                adapter = new CustomDrawerAdapter(this, R.layout.custom_drawer_item, dataList, wastePos);
                mDrawerList.setAdapter(adapter);
                mDrawerList.setOnItemClickListener(new DrawerItemClickListener());
                // Opening or closing the drawer invalidates the options menu so it is rebuilt for
                // the new drawer state.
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
                // Without parsed data nothing can be shown, so logout runs with an empty
                // municipality name and onCreate returns before any view is filled.
                if (jo == null) {
                    HttpSpul httpSpul = new HttpSpul(Translate.getTranslation(thisActivity, "globalnew"));
                    httpSpul.performLogout(thisActivity, "");
                    return; //Disaster proof
                }
                registrationPickupData = gc.jo.getData().getInfo().getRegistrationPickupData();
                enabled2FA = registrationPickupData.getEnable_registration_2FA() != null && registrationPickupData.getEnable_registration_2FA() == 1;

                // An unset custom colour is replaced with the bundled green resource read as a
                // string, so the parseColor calls below always receive a value.
                if (gc.customizationColor == null || gc.customizationColor.equals("")) {
                    gc.customizationColor = getResources().getString(R.color.green);
                }

                screenCustomization();

                // Title text styled with the bundled font span and the custom colour over its full
                // length, stored in the application object and applied through setTitle.
                SpannableString s = new SpannableString("Afvalwijzer");
                s.setSpan(new TypefaceSpan(this, "Afvalwijzer.ttf"), 0, s.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                s.setSpan(new ForegroundColorSpan(Color.parseColor(gc.customizationColor)), 0, s.length(),
                        Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                gc.ActionBarTitle = s;
                this.setTitle(gc.ActionBarTitle);
                findViewById(R.id.underline).setBackgroundColor(Color.parseColor(gc.customizationColor));


                // Start initialization.
                AfvalParser parser = new AfvalParser();
                try {
                    // The flag passed to initializeParser is true only when the next-year response
                    // starts with "OK". Any exception here, including a null anywhere along the
                    // chain, is handled as unusable data and sends the user back to postcode
                    // selection.
                    if (this.jo.getData().getOptions().getNextYear().getResponse().startsWith("OK")) {
                        parser.initializeParser(this, this.jo, true);
                    } else {
                        parser.initializeParser(this, this.jo, false);
                    }
                } catch (Exception e) {
                    //Go back to placepostal
                    SharedPreferences.Editor edi = settings.edit();
                    String regId = settings.getString("regId", "");
                    edi.putString("jsonobject", "");
                    edi.commit();
                    //Remove registration id from server
                    MyFirebaseServerUtilities.unregister(getApplicationContext(), regId);

                    Intent locations = new Intent(getApplicationContext(), PhonePostcodeSelect.class);
                    locations.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(locations);
                    finish();
                    runAnimation();
                    return;
                }

                numPickUpDays = settings.getInt("numberPickUpDays", 2);
                // Takes the first numPickUpDays pickup entries from the parser, which was
                // initialized just above.
                ArrayList<OphaaldagenEntry> ophaaldagen = parser.getFirstOphaaldagen(numPickUpDays);

                ophaaldagAdapter ophaaldagAdapter;
                ophaaldagAdapter = new ophaaldagAdapter(this,
                        R.layout.cell_maandoverzicht_row_tablet_tiny, ophaaldagen);
                ListView largeListView = (ListView) findViewById(R.id.listView2);
                largeListView.setAdapter(ophaaldagAdapter);
                // Rows are for display only; item clicks are turned off.
                largeListView.setOnItemClickListener(null);
                // The list height is fixed at 58 dp per entry so all rows fit without scrolling;
                // two entries give 116 dp, plus 10 dp margins on each side.
                LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, AfvalParser.intToDip(this, ophaaldagen.size() * 58));
                linearParams.setMargins(AfvalParser.intToDip(this, 10), AfvalParser.intToDip(this, 10),
                        AfvalParser.intToDip(this, 10), AfvalParser.intToDip(this, 10));
                largeListView.setLayoutParams(linearParams);
                postcode = this.jo.getData().getInfo().getPostcode();
                // Postcodes longer than four characters get a space after the fourth, so "1234AB"
                // becomes "1234 AB".
                if (postcode.length() > 4) {
                    postcode = postcode.substring(0, 4) + " " + postcode.substring(4);
                }
                street = this.jo.getData().getInfo().getStraat();
                huisnr = this.jo.getData().getInfo().getHuisnummer();
                toev = this.jo.getData().getInfo().getLetter();
                plaats = this.jo.getData().getInfo().getPlaats();
                // Street and place get an upper-case first letter only when longer than one
                // character; the rest of the text is left as is.
                if (street.length() > 1)
                    street = street.substring(0, 1).toUpperCase() + street.substring(1);
                if (plaats.length() > 1)
                    plaats = plaats.substring(0, 1).toUpperCase() + plaats.substring(1);
                // First address line: street, house number in lower case, then the letter suffix
                // with no space, e.g. "Dorpsstraat 12a".
                String postcodeString = street + " " + huisnr.toLowerCase() + toev;

                String placeString = postcode.toUpperCase() + " " + plaats;
                TextView pcTextView = (TextView) findViewById(R.id.postcodeInfo1);
                pcTextView.setText(postcodeString);
                TextView plTextView = (TextView) findViewById(R.id.postcodeInfo2);
                plTextView.setText(placeString);
                TextView titleOphaaldagenText = (TextView) findViewById(R.id.textViewOphaaldagen);
                TextView titleNews = (TextView) findViewById(R.id.textViewmededelingen);
                TextView titlePushData = (TextView) findViewById(R.id.textViewPushDataTitle);
                AfvalParser.setLayoutFont(gc.fontBold, pcTextView, plTextView, titleOphaaldagenText, titleNews, titlePushData);
                // Home News

                boolean medFound = false;
                // Looks for the first news item that is active now. The start date must be
                // missing, "0000-00-00" or before now, and the end date must be missing,
                // "0000-00-00" or after now. The end is moved one day later, so an item stays
                // active through its whole expiration day.
                List<MededelingenEntry> mededelingen = this.jo.getData().getMededelingen().getData();
                int x = 0;
                for (; x < mededelingen.size(); x++) {
                    String day = mededelingen.get(x).getStart_date();
                    String offerDay = mededelingen.get(x).getExpiration_date();

                    SimpleDateFormat sdf = new SimpleDateFormat
                            ("yyyy-MM-dd");
                    Date currentDate = new Date();
                    Date startDate = new Date();
                    Date endDate = new Date();
                    try {
                        startDate = sdf.parse(day);
                        endDate = sdf.parse(offerDay);
                        endDate = AfvalParser.dayAfter(endDate);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // When a date fails to parse, the exception is only printed, and the null or
                    // "0000-00-00" checks still accept that side of the range.
                    if ((day == null || startDate.before(currentDate) || day.equals("0000-00-00")) && (offerDay == null || endDate.after(currentDate) || offerDay.equals("0000-00-00"))) {
                        medFound = true;
                        break;
                    }
                }


                // x still holds the index of the found item because the loop broke on it. With no
                // active item the title and content are cleared and newsPos falls back to 0.
                if (!medFound) {
                    ((TextView) findViewById(R.id.mededelingTitle1)).setText("");
                    newsPos = 0;
                    ((TextView) findViewById(R.id.medContent)).setText("");
                }
                else {
                    TextView medTitle = ((TextView) findViewById(R.id.mededelingTitle1));
                    medTitle.setText(mededelingen.get(x).getTitle());
                    AfvalParser.setLayoutFont(gc.robotoLight, medTitle);
                    medTitle.setTextSize(22);
                    String medwaarde = mededelingen.get(x).getDescription();
                    ((TextView) findViewById(R.id.medContent)).setText(medwaarde);
                    newsPos = x;
                }
                // The click listener is attached only when an item is shown, so an empty news
                // block does not open PhoneNews.
                if (medFound == true) {
                    addListenerOnNews();
                }

                addListenerOnReadMoreOphaaldagenButton();
                addListenerOnReadMoreMededelingenButton();

                //Battery optimization
                boolean popupOpen = settings.getBoolean("first_uwafval", true);
                boolean isInDozeWhiteList = BatteryOptimizationRequest.isInDozeWhiteList(thisActivity);
                // Filled here, after the pickup adapter was attached; the adapter reads this list
                // when it draws its rows.
                typesList = parser.getScheidingsinfo();

                if (popupOpen) {

                    final Dialog dialog = new Dialog(PhoneTabUwAfval.this, R.style.Theme_CustomDialog);
                    LayoutInflater inflater = getLayoutInflater();
                    // When the app is not on the battery optimization exemption list, the popup
                    // uses the layout with an extra battery button.
                    View layout = inflater.inflate(isInDozeWhiteList ? R.layout.popup_overlay : R.layout.popup_overlay_battery_optimization, (ViewGroup) findViewById(R.id.popup_layout));
                    Button dialogButton = (Button) layout.findViewById(R.id.popup_button);
                    TextView popupTitle = (TextView) layout.findViewById(R.id.popup_title);
                    TextView popupSubtitle = (TextView) layout.findViewById(R.id.popup_subtitle);
                    popupTitle.setText(Translate.getTranslation(PhoneTabUwAfval.this, "POPUP_TITLE"));
                    popupSubtitle.setText(Translate.getTranslation(PhoneTabUwAfval.this, "POPUP_DESCRIPTION"));

                    dialogButton.setText(Translate.getTranslation(PhoneTabUwAfval.this, "B_SETTINGS_POPUP"));
                    AfvalParser.setLayoutFont(gc.fontNormal, popupSubtitle);
                    AfvalParser.setLayoutFont(gc.fontBold, popupTitle);
                    AfvalParser.setLayoutFontButton(gc.fontBold, dialogButton);
                    LinearLayout dialogClose = (LinearLayout) layout.findViewById(R.id.popup_close);
                    dialogButton.setBackgroundDrawable(gc.drawableButtonFirst);
                    dialogButton.setTextColor(gc.customColors.getColorList());
                    dialogButton.setTextSize(14);

                    // That button exists only in the battery layout, so it is looked up and wired
                    // only in this case.
                    if (!isInDozeWhiteList) {
                        Button batteryOptimizationButton = (Button) layout.findViewById(R.id.battery_button);
                        batteryOptimizationButton.setText(Translate.getTranslation(PhoneTabUwAfval.this, "BATTERY_OPTIMIZATION_MESSAGE_BUTTON"));
                        batteryOptimizationButton.setBackgroundDrawable(gc.drawableButtonBatteryOptimization);
                        batteryOptimizationButton.setTextColor(gc.customColors.getColorList());
                        batteryOptimizationButton.setTextSize(13);

                        batteryOptimizationButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                BatteryOptimizationRequest.disableBatteryOptimizations(thisActivity);
                            }
                        });
                    }

                    dialogClose.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });

                    // The main button closes the popup and opens the notification settings,
                    // finishing this activity.
                    dialogButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            Intent setting = new Intent(thisActivity, PhoneNotificaties.class);
                            setting.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            thisActivity.startActivity(setting);
                            thisActivity.finish();
                            runAnimation();
                        }
                    });
                    dialog.setContentView(layout);
                    dialog.show();
                }
                // Runs last on the successful path; every early return above skips it.
                initPushDataBlock();
            }
        }
    }
    /**
     * Shows up to two push messages. The block starts hidden and appears only when the push data
     * responds "OK" and isLastEntry is true; the first entry is then shown, and the second only
     * when is48hEntry accepts its date. Any exception, such as an empty list or a null field,
     * hides the whole block again.
     */
    private void initPushDataBlock(){
        LinearLayoutPushData=   (LinearLayout)findViewById(R.id.linearLayoutPushData);
        linearLayoutPushdata1 = (LinearLayout)findViewById(R.id.linearLayoutPushdata1);
        linearLayoutPushdata2 = (LinearLayout)findViewById(R.id.linearLayoutPushdata2);
        textViewPushdataDate1        = (TextView) findViewById(R.id.textViewPushdataDate1);
        textViewPushdataDate2        = (TextView) findViewById(R.id.textViewPushdataDate2);
        textViewPushdataMessage1     = (TextView) findViewById(R.id.textViewPushdataMessage1);
        textViewPushdataMessage2     = (TextView) findViewById(R.id.textViewPushdataMessage2);

        LinearLayoutPushData.setVisibility(View.GONE);
        linearLayoutPushdata1.setVisibility(View.GONE);
        linearLayoutPushdata2.setVisibility(View.GONE);
        try{
            pushDataEntries = gc.jo.getData().getPushData();
            // A null pushDataEntries skips the block, leaving it hidden.
            if (pushDataEntries != null && pushDataEntries.getResponse().equalsIgnoreCase("OK") && pushDataEntries.isLastEntry()) {
                ArrayList<pushDataEntry> pushDatas = new ArrayList<pushDataEntry>();
                pushDatas = (ArrayList<pushDataEntry>)pushDataEntries.getData();
                textViewPushdataDate1.setText(gc.formatDataDateToNormalDate(pushDatas.get(0).getDate()));
                textViewPushdataMessage1.setText(pushDatas.get(0).getMessage());
                // The second message is considered only when there are at least two entries; its
                // row stays hidden unless is48hEntry returns true.
                if (pushDataEntries.getData().size() > 1) {

                    String pushDate = pushDatas.get(1).getDate();
                    boolean bool_52h = pushDataEntries.is48hEntry(pushDate);
                    if (bool_52h) {
                        textViewPushdataDate2.setText(gc.formatDataDateToNormalDate(pushDatas.get(1).getDate()));
                        textViewPushdataMessage2.setText(pushDatas.get(1).getMessage());
                        linearLayoutPushdata2.setVisibility(View.VISIBLE);
                    }
                }
                    //Set color customization

                if (gc.customizationColor != null && !gc.customizationColor.equals("")) {
                    textViewPushdataDate1.setTextColor(Color.parseColor(gc.customizationColor));
                    textViewPushdataDate2.setTextColor(Color.parseColor(gc.customizationColor));
                } else {
                    textViewPushdataDate1.setTextColor(getResources().getColor(R.color.green));
                    textViewPushdataDate2.setTextColor(getResources().getColor(R.color.green));
                }

                LinearLayoutPushData.setVisibility(View.VISIBLE);
                linearLayoutPushdata1.setVisibility(View.VISIBLE);
            }
        }catch (Exception ignored) {
            LinearLayoutPushData.setVisibility(View.GONE);
            linearLayoutPushdata1.setVisibility(View.GONE);
            linearLayoutPushdata2.setVisibility(View.GONE);
        }
    }
    /**
     * Colours the push messages separator with the custom colour, or with a fixed fallback when
     * none is set; screenCustomization calls it as its last step.
     */
    private void initLastMessagesBlockStyle() {
        final View lastMessageTitleSeparator = findViewById(R.id.linePushDataTitle);
        String color = "#407235";
        if (gc.customizationColor != null && !gc.customizationColor.equals("")) {
            color = gc.customizationColor;
        }
        lastMessageTitleSeparator.setBackgroundColor(Color.parseColor(color));
    }


    /**
     * String adapter that shows each item upper-cased in the main list row layout; getItem reads
     * the backing array directly instead of going through ArrayAdapter's own list.
     */
    public class ListPhoneAdapter extends ArrayAdapter<String> {
        String[] items;
        Activity act;

        public ListPhoneAdapter(Activity _activity, int textViewResourceId,
                                String[] items) {
            super(_activity, textViewResourceId, items);
            this.items = items;
            act = _activity;
        }

        public String getItem(int position) {
            return items[position];
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // A recycled row keeps its inflated layout; only the title text is set again for the
            // new position.
            View v = convertView;
            String posString = getItem(position);
            if (v == null) {
                LayoutInflater vi = (LayoutInflater) act.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(R.layout.cell_phone_mainlist_row, null);
            }
            final TextView t = (TextView) v.findViewById(R.id.txtTitle);
            t.setText(posString.toUpperCase());
            return v;
        }
    }
}
