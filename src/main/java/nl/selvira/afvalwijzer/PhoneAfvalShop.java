/*
 * Shows an online waste shop page in a WebView for the household address stored in the shared data
 * object, inside a screen that has a navigation drawer and a skinned header. onCreate builds the
 * drawer from the "menuNames" preference, applies the skin through screenCustomization, then loads
 * the shop URL or shows an offline layout. onStart runs updateTask off the UI thread, which
 * compares server version strings with cached ones and may refresh cached data or icons; when it
 * did, onPostExecute restarts the app at PhoneMain. The lifecycle methods write the "foreground"
 * and "killedbyAndroid" flags to the "httpcontent" preferences, and onCreate reads the second flag
 * to decide whether to redirect.
 */
package nl.selvira.afvalwijzer;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.util.StateSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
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
import com.google.gson.internal.StringMap;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Each drawer choice starts another screen and finishes this one, so only one of these screens
 * stays on the back stack at a time.
 */
public class PhoneAfvalShop extends AppCompatActivity {
    private ActionBar actionBar;
    String dateNotif;
    /**
     * Shared data object taken from the application; its Info part supplies the postcode, house
     * number, letter and municipality name used for the shop URL and for logout.
     */
    JsonObject jo;
    private Translate tl;
    LinearLayout linearLayoutResult;
    ListView listViewAfvalAbcResult;
    AutoCompleteTextView AutoCompleteTextViewAfvalAbcSearch;
    ListView listViewPushData;
    WebView myWebView;

    List<DrawerItem> dataList;
    ListView mDrawerList;
    CustomDrawerAdapter adapter;
    private DrawerLayout mDrawerLayout;
    private ActionBarDrawerToggle mDrawerToggle;

    private RelativeLayout newsRelaltiveLayout;
    private CharSequence mDrawerTitle;
    private CharSequence mTitle;
    private int newsPos;

    Handler mHandler;

    private ImageButton but_faq;
    private ImageButton but_sett;
    private ImageButton read_more_ophaaldagen;
    private ImageButton read_more_mededelingen;
    /**
     * Menu entry names in drawer order, parsed from the "menuNames" preference; entry k sits at
     * drawer position k + 1 because position 0 is the address header.
     */
    ArrayList<String> menuItems;

    AfvalParser parser;

    private String iconsPathDefault;
    private String iconsPath;

    private GlobalClass gc;
    private SharedPreferences settings;
    private Context ctx;
    /**
     * Written by updateTask on its background thread and read in onPostExecute; an empty string
     * stands for a failed or absent reply.
     */
    String versionServerString;
    Activity thisActivity = this;
    boolean changingLanguage = false;
    /**
     * Shared by the page-loading dialog made in onCreate and the icon update dialog made by
     * updateTask, so whichever was assigned last is the one onPostExecute dismisses.
     */
    ProgressDialog pd;
    private NavigationDrawerSetup navigationDrawer;
    /**
     * Set in doInBackground when any cached part is out of date; onPostExecute uses it to choose
     * between the restart path and the plain version-saving path.
     */
    Boolean updating = false;
    String contentDate;
    String iconsDate;
    String afvalDate;
    /**
     * These three hold "1" when the matching part changed on the server and "0" otherwise;
     * doInBackground resets them to "0" on every run that parses a version reply.
     */
    String afvaldata = "0";
    String content = "0";
    String icons = "0";
    pushData pushDataEntries = new pushData();
    int pHourStart;
    int pMinuteStart;
    int pHourEnd;
    String notification_start;
    String notification_end;

    /**
     * Passing the same no-op animation for enter and exit makes screen switches appear instantly;
     * it is called right after finish() at each navigation point.
     */
    private void runAnimation() {
		overridePendingTransition(R.anim.no_anim, R.anim.no_anim);
	}

    /**
     * Loads skin drawables into the application object once per initialization and then applies
     * them to the header, background, two buttons and the logo.
     */
    private void screenCustomization(){
        iconsPath = settings.getString("iconspath", "");
        iconsPathDefault = settings.getString("iconspathdefault","");

        // The background is rebuilt only while gc.initialized is null or false; onPostExecute sets
        // it back to null after a content or icons update so the next screen rebuilds it.
        if (gc == null || gc.initialized == null || gc.initialized == false) {

            // Fallback chain for the background: the downloaded icons folder first, then the
            // default icons folder, then the bundled drawable, each tried only when the previous
            // decode returned null.
            Bitmap bm = GlobalClass.decodeSampledBitmapFromPath(iconsPath + "background_phone.png", 10, 10);
            if (bm != null) {
                gc.background = new BitmapDrawable(bm);
            } else {
                bm = GlobalClass.decodeSampledBitmapFromPath(iconsPathDefault + "background_phone.png", 10, 10);
                if (bm != null) {
                    gc.background = new BitmapDrawable(bm);
                } else {
                    bm = GlobalClass.decodeSampledBitmapFromResource(getResources(), R.drawable.background, 50, 50);
                    if (bm != null) {
                        gc.background = new BitmapDrawable(bm);
                    }
                }
            }
            bm = GlobalClass.decodeSampledBitmapFromResource(getResources(), R.drawable.scheiding_nav, 10, 10);
            if (bm != null) {
                gc.galleryBg = new BitmapDrawable(bm);
            }

            gc.initialized = true;
        }
        BitmapDrawable.createFromPath(iconsPath+"menu_more_info_on.jpg");

        RelativeLayout headerBackground = (RelativeLayout) findViewById(R.id.relativeLayout1);
        headerBackground.setBackgroundDrawable(gc.header);
        LinearLayout fl = (LinearLayout)findViewById(R.id.absoluteLayout000);
        fl.setBackgroundDrawable(gc.background);
        // A StateListDrawable picks the first state set that matches, so pressed and focused are
        // added before the WILD_CARD entry; with WILD_CARD first, the "on" images would never
        // show.
        StateListDrawable mainSelector = new StateListDrawable();
        mainSelector.addState(new int[] {android.R.attr.state_pressed},gc.faqOn);
        mainSelector.addState(new int[] {android.R.attr.state_focused},gc.faqOn);
        mainSelector.addState(StateSet.WILD_CARD ,gc.faqOff);

        but_faq = (ImageButton)findViewById((R.id.imageButton1));
        but_faq.setBackgroundDrawable(mainSelector);
        mainSelector = new StateListDrawable();
        mainSelector.addState(new int[]{android.R.attr.state_pressed}, gc.setOn);
        mainSelector.addState(new int[]{android.R.attr.state_focused}, gc.setOn);
        mainSelector.addState(StateSet.WILD_CARD, gc.setOff);
        but_sett = (ImageButton) findViewById(R.id.imageButton2);
        but_sett.setBackgroundDrawable(mainSelector);

        ImageView afvalwijzerLogo = (ImageView) findViewById(R.id.afvalwijzerLogo);
        afvalwijzerLogo.setBackgroundDrawable(gc.barLogo);

    }

    public void showPopUp() {
        // Runs only when the "message" key exists; the dialog needs an OK tap because it is not
        // cancelable.
        if(settings.contains("message")) {
            AlertDialog.Builder builder = new AlertDialog.Builder(thisActivity);
            builder.setCancelable(false)
                    .setTitle(thisActivity.getApplicationContext().getString(R.string.app_name))
                    .setMessage(settings.getString("message",""))
                    .setPositiveButton("OK",new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
            builder.create().show();
            // show() does not block, so these writes happen while the dialog is still visible; the
            // message is blanked and the notification flag turned off.
            SharedPreferences.Editor editor = settings.edit();
            editor.putBoolean("notification",false);
            editor.putString("message","");
            editor.commit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menutablet, menu);
        // The first item of the inflated menu receives the settings icon from the skin, and both
        // titles are looked up through Translate so they follow the chosen language.
        menu.getItem(0).setIcon(gc.abSettings);
        menu.findItem(R.id.action_faq).setTitle(Translate.getTranslation(this,"FAQ_WEB"));
        menu.findItem(R.id.menu_settings).setTitle(Translate.getTranslation(this,"B_SETTINGS_POPUP"));
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar home/up action should open or close the drawer.
        // ActionBarDrawerToggle will take care of this.
        if (mDrawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        // Handle action bar actions click.
        switch(item.getItemId()) {
            case R.id.action_faq:
                Log.i("ActionBar", "faq");
                // Opens the FAQ screen and finishes this one, so back from there does not return
                // here.
                Intent i = new Intent(this, PhoneTabAfvalwijzer.class);
                startActivity(i);
                finish();
                runAnimation();
                return true;
            case R.id.menu_settings:
                Log.i("ActionBar", "Settings!");
                Intent aswitch = new Intent(this, PhoneNotificaties.class);
                startActivity(aswitch);
                finish();
                runAnimation();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }

    }
    private class DrawerItemClickListener implements ListView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Position 0 is the address header built in onCreate, so it opens no screen.
            if(position !=0){
                selectItem(position);
            }
        }
    }
    /**
     * Turns a drawer position into a menu name by counting from 1 through menuItems, then launches
     * the matching screen. Example: menuItems ["WASTE","afvalshop"] and position 2 gives i = 1 for
     * "WASTE" (no match), then i = 2 for "afvalshop" (match). The name must equal a ViewNames
     * constant exactly, including case, or valueOf throws IllegalArgumentException.
     */
    private void selectItem(int position) {
        Intent a = null;
        Integer i = 1;
        String s = "";
        Iterator it = menuItems.iterator();
        while (it.hasNext()) {

            String next = (String) it.next();
            if(i == position) {
                s = next;
                break;
            }
            i++;
        }
        ViewNames vn = ViewNames.valueOf(s);

        // Most cases follow one pattern: start the screen with FLAG_ACTIVITY_CLEAR_TOP, finish
        // this activity and suppress the transition animation.
        switch (vn){
            case mededelingen:
                a = new Intent(this, PhoneMededelingen.class);
                a.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(a);
                finish();
                runAnimation();
                break;
            case WASTE:
                a = new Intent(this, PhoneTabUwAfval.class);
                a.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(a);
                finish();
                runAnimation();
                break;
            case tips:
                a = new Intent(this, PhoneTabTips.class);
                a.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(a);
                finish();
                runAnimation();
                break;
            case takepicture:
                a = new Intent(this, PhoneTakePicture.class);
                a.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(a);
                finish();
                runAnimation();
                break;
            case uwgemeente:
                a = new Intent(this, PhoneUwGemeente.class);
                a.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(a);
                finish();
                runAnimation();
                break;
            case logout:
                // Logout stays on this screen and hands the municipality name from the shared data
                // to HttpSpul.performLogout.
                new HttpSpul(Translate.getTranslation(thisActivity, "globalnew")).performLogout(thisActivity,jo.getData().getInfo().getGemeenteName());
                break;
            case diftar:
                a = new Intent(this, PhoneDiftar.class);
                a.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(a);
                finish();
                runAnimation();
                break;
            case balances:
                a = new Intent(this, PhoneBalances.class);
                a.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(a);
                finish();
                runAnimation();
                break;
            case meerweten:
                a = new Intent(this, PhoneTabMeerweten.class);
                a.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(a);
                finish();
                runAnimation();
                break;
            case locations:
                a = new Intent(this, PhoneLocations.class);
                a.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(a);
                finish();
                runAnimation();
                break;
            case afvalabc:
                a = new Intent(this, AfvalAbcView.class);
                a.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(a);
                finish();
                runAnimation();
                break;
            case afvalshop:
                // Selecting this screen's own entry starts a fresh copy and finishes the current
                // one, which reloads the shop page.
                a = new Intent(this, PhoneAfvalShop.class);
                a.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(a);
                finish();
                runAnimation();
                break;
            case maandoverzicht:
                a = new Intent(this, PhoneMaandoverzicht.class);
                a.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(a);
                finish();
                runAnimation();
                break;
            case scheidingsinfo:
                a = new Intent(this, PhoneScheidingsinfo.class);
                a.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(a);
                finish();
                runAnimation();
                break;
            case settings:
                a = new Intent(this, PhoneNotificaties.class);
                a.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(a);
                finish();
                runAnimation();
                break;
            case lastmessages:
                a = new Intent(this, PhoneLastMessages.class);
                a.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(a);
                finish();
                runAnimation();
                break;
            case close:
                // Finishes the activity and then ends the whole process with System.exit(0).
                finish();
                System.exit(0);
                break;
            case stookwijzer:
                a = new Intent(this, PhoneStookwijzer.class);
                a.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(a);
                finish();
                runAnimation();
                break;
	        case stookalert:
		        a = new Intent(this, PhoneStookalert.class);
		        a.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		        startActivity(a);
		        finish();
		        runAnimation();
		        break;
            default:
                break;
        }
        // Runs after every branch, including those that already called finish(), marking the
        // chosen row and closing the drawer.
        mDrawerList.setItemChecked(position, true);

        mDrawerLayout.closeDrawer(mDrawerList);
    }

    @Override
    public void setTitle(CharSequence title) {
        // Keeps the title in mTitle as well as passing it to the support action bar.
        mTitle = title;
        getSupportActionBar().setTitle(mTitle);
    }
    /**
     * Constant names double as the strings stored in "menuNames", which is why their case is
     * mixed; renaming one breaks valueOf for stored menus.
     */
    private enum ViewNames {
        WASTE,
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
     * Maps a menu name to the Translate key used for its drawer label, e.g. "afvalshop" becomes
     * "AFVALSHOP_TITLE" and "logout" becomes "CHANGE_POSTCODE". Every ViewNames constant has a
     * case, so any valid name yields a non-empty key; an unknown name throws from valueOf before
     * the switch.
     */
    public String toLangKey(String info) {
        ViewNames vn = ViewNames.valueOf(info);
        String translation = "";
        switch(vn) {
            case diftar:
                translation = "DIFTAR";
                break;
            case maandoverzicht:
                translation = "MONTHLY_VIEW";
                break;
            case balances:
                translation = "BALANCES";
                break;
            case stookwijzer:
                translation = "STOOKWIJZER";
                break;
	        case stookalert:
		        translation = "STOOKALERT";
		        break;
            case afvalabc:
                translation = "AFVAL_ABC";
                break;
            case afvalshop:
                translation = "AFVALSHOP_TITLE";
                break;
            case settings:
                translation = "SETTINGS";
                break;
            case uwgemeente:
                translation = "COMMUNITY";
                break;
            case logout:
                translation = "CHANGE_POSTCODE";
                break;
            case WASTE:
                translation = "HOME";
                break;
            case meerweten:
                translation = "QUESTIONS";
                break;
            case locations:
                translation = "GPS_LOCATION";
                break;
            case tips:
                translation = "TIPS_HOME";
                break;
            case lastmessages:
                translation = "PUSH_TITLE";
                break;
            case scheidingsinfo:
                translation = "INFORMATION_TITLE";
                break;
            case takepicture:
                translation = "REPORT_GARBAGE_TITLE";
                break;
            case mededelingen:
                translation = "NEWS";
                break;
            case close:
                translation = "CLOSE";
                break;

            default:
                break;
        }
        return translation;

    }
    /**
     * When using the ActionBarDrawerToggle, you must call it during
     * onPostCreate() and onConfigurationChanged()...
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
        // Pass any configuration change to the drawer toggle
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    /**
     * Version check that runs on a worker thread: doInBackground fetches and compares versions and
     * may start updates, then onPostExecute on the UI thread saves versions and, after an update,
     * restarts the app.
     */
    public class updateTask extends AsyncTask<Void, Void, Void>{
        /**
         * Kept as a field so the same client made in doInBackground performs the version call and
         * any cache or icon update.
         */
        HttpSpul spul;
        @Override
        protected void onPostExecute(Void result){
            // Update path: show a custom toast, drop stale map overlays, save the new versions,
            // invalidate the skin, close the dialog and restart at PhoneMain.
            if(updating){
                LayoutInflater inflater = getLayoutInflater();
                View toastLayout = inflater.inflate(R.layout.message, (ViewGroup) findViewById(R.id.toast_layout));
                TextView textTitle = (TextView) toastLayout.findViewById(R.id.title_message);
                textTitle.setText(Translate.getTranslation(thisActivity,"UPDATING_MSG_TITLE"));
                TextView text = (TextView) toastLayout.findViewById(R.id.text_message);
                text.setText(Translate.getTranslation(thisActivity,"UPDATING_MSG_CONTENT"));

                Toast toast = new Toast(thisActivity);
                // The toast spans the full width at the top, moved down 50 dp, converted to pixels
                // for this screen.
                toast.setGravity(Gravity.FILL_HORIZONTAL | Gravity.TOP, 0, AfvalParser.intToDip(thisActivity, 50));
                toast.setDuration(Toast.LENGTH_LONG);

                AfvalParser.setLayoutFont(gc.fontNormal, textTitle, text);

                toast.setView(toastLayout);
                toast.show();
                // When waste data changed, the cached overlaysMap is cleared and set to null so
                // later code rebuilds it from the new data.
                if(afvaldata.equalsIgnoreCase("1")){
                    Log.d("UPDATE_NOTIF", "calling to REFRESH NOTIFICATIONS");
                    if(gc.overlaysMap != null) {
                        gc.overlaysMap.clear();
                        gc.overlaysMap = null;
                    }
                }
                SharedPreferences.Editor editor = settings.edit();

                // Versions are stored only when the reply is longer than 3 characters and all
                // three dates were parsed, so a failed fetch leaves the old cache versions in
                // place.
                if(versionServerString.length()>3 && afvalDate != null && contentDate != null && iconsDate != null) {

                    editor.putString("cacheVersionAfvaldata", afvalDate);
                    editor.putString("cacheVersionContent", contentDate);
                    editor.putString("cacheVersionIcons", iconsDate);
                }

                editor.commit();
                gc = (GlobalClass) getApplication();
                // Resetting initialized makes the next screenCustomization reload the background
                // from the newly downloaded icons.
                if(content.equalsIgnoreCase("1")||icons.equalsIgnoreCase("1")){
                    gc.initialized = null;
                }
                // pd can still be null here when onCreate took the offline branch and no icon
                // update ran.
                if(pd != null) {
                    pd.dismiss();
                }
                Log.d("UPDATING", "AfvalAbc - UPDATED");
                // Restarting at PhoneMain makes the app reload with the refreshed cache instead of
                // showing stale data here.
                Intent i = new Intent(thisActivity, PhoneMain.class);
                thisActivity.startActivity(i);
                thisActivity.finish();
                runAnimation();
            }else{

                Log.d("UPDATING", "AfvalAbc - NOT UPDATING");
                // No update was flagged, but the server versions are still saved; on a first run
                // the cached values are "empty", so this seeds the cache and lets later runs
                // compare real versions.
                SharedPreferences.Editor editor = settings.edit();
                if(versionServerString.length()>3 && afvalDate != null && contentDate != null && iconsDate != null) {
                    editor.putString("cacheVersionAfvaldata", afvalDate);
                    editor.putString("cacheVersionContent", contentDate);
                    editor.putString("cacheVersionIcons", iconsDate);
                }
                editor.commit();
            }
        }
        /**
         * Posted through runOnUiThread because doInBackground runs off the main thread and the
         * dialog must be created and shown on the UI thread.
         */
        private Runnable showDialog = new Runnable() {
            public void run() {
                pd = new ProgressDialog(PhoneAfvalShop.this, R.style.Theme_CustomProgressDialog);
                pd.setMessage(Translate.getTranslation(PhoneAfvalShop.this,"data"));
                pd.setIndeterminate(true);
                pd.setCancelable(false);
                pd.show();
            }
        };
        @Override
        protected Void doInBackground(Void... params) {
            spul = new HttpSpul(Translate.getTranslation(thisActivity, "globalnew"));
            // Reply is expected to be a JSON object whose first three values are the waste data,
            // content and icons versions.
            versionServerString  = spul.getVersion(thisActivity, "getVersionV2");
            if(versionServerString != null) {
                // Newlines are stripped before the JSON is parsed, and a null reply becomes an
                // empty string so the checks below need no null test.
                versionServerString = versionServerString.replace("\n", "");
            }else{
                versionServerString = "";
            }
            if(!versionServerString.equalsIgnoreCase("")) {
                Boolean result = false;
                try {
                    Gson gson = new Gson();
                    // Values are read by position: index 0 is the waste data version, 1 the
                    // content version and 2 the icons version. A reply with fewer than three
                    // values or with non-string values throws, the catch sets result to false, and
                    // no update is attempted.
                    Map<String,String> map = gson.fromJson(versionServerString, StringMap.class);
                    Object[] listValues = map.values().toArray();
                    afvalDate = (String) listValues[0];
                    contentDate = (String) listValues[1];
                    iconsDate = (String) listValues[2];
                    result = true;
                }catch(Exception e){
                    Log.d("UPDATING", e.toString());
                    result = false;
                }
                if (result) {
                    // "empty" is the default that means no version has been cached yet.
                    String cachedAfvalDate = settings.getString("cacheVersionAfvaldata", "empty");
                    String cachedContentDate = settings.getString("cacheVersionContent", "empty");
                    String cachedIconsDate = settings.getString("cacheVersionIcons", "empty");


                    // Flags are reset so that the result of an earlier run does not carry over.
                    updating = false;
                    afvaldata = "0";
                    content = "0";
                    icons = "0";
                    // A part is marked for update only when the server version differs, is not
                    // empty and a cached version exists. Example: cached "a", server "b" gives
                    // afvaldata "1"; cached "empty" gives no update.
                    if (!afvalDate.equalsIgnoreCase(cachedAfvalDate)&&!afvalDate.equalsIgnoreCase("")&&!cachedAfvalDate.equalsIgnoreCase("empty")) {
                        updating = true;
                        afvaldata = "1";
                    }
                    if (!contentDate.equalsIgnoreCase(cachedContentDate)&&!contentDate.equalsIgnoreCase("")&&!cachedContentDate.equalsIgnoreCase("empty")) {
                        updating = true;
                        content = "1";
                    }
                    if (content.equalsIgnoreCase("1") || afvaldata.equalsIgnoreCase("1")) {
                        // A single updateCache call covers both waste data and content, with the
                        // "1"/"0" flags telling it which parts to refresh.
                        spul.updateCache(thisActivity, afvalDate, contentDate, false, afvaldata, content);
                    }
                    // Icons are handled separately and are the only update that shows the progress
                    // dialog. That dialog is dismissed in onPostExecute.
                    if (!iconsDate.equalsIgnoreCase(cachedIconsDate)&&!iconsDate.equalsIgnoreCase("")&&!cachedIconsDate.equalsIgnoreCase("empty")) {
                        icons = "1";
                        updating = true;
                        thisActivity.runOnUiThread(showDialog);
                        spul.updateIcons(PhoneAfvalShop.this);
                    }
                }
            }else{
                Log.d("UPDATING", "Error retrieving versions");
            }
            return null;
        }


    }
    @Override
    public void onResume(){
        super.onResume();
        Log.d("ACTION", "RESUME");
        settings = getSharedPreferences("httpcontent", MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("foreground", true);
        editor.commit();
        gc = (GlobalClass) getApplication();
        gc.alertContext = this;

    }

    @Override
    public void onStart(){
        super.onStart();
        Log.d("ACTION", "START");
        settings = getSharedPreferences("httpcontent", MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        // Records in the preferences that the first visit to the start screen is over.
        editor.putBoolean("first_uwafval", false);
        editor.commit();
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            changingLanguage = extras.getBoolean("changingLanguage");
        }
        // When the intent carries changingLanguage = true, the version check is skipped for this
        // start.
        if (!changingLanguage) {
            new updateTask().execute();
        }
    }
    @Override
    public void onPause(){
        // The flags are written before super.onPause(), so the foreground flag and alertContext
        // are cleared before the activity finishes pausing.
        settings = getSharedPreferences("httpcontent", MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("foreground", false);
        editor.commit();
        gc = (GlobalClass) getApplication();
        gc.alertContext = null;
        super.onPause();
        Log.d("ACTION", "PAUSED");
        System.gc();
    }
    @Override
    public void onDestroy(){
        Log.d("ACTION", "DESTROYED");
        super.onDestroy();
        settings = getSharedPreferences("httpcontent",MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("killedbyAndroid", false);
        editor.commit();
    }
    @Override
    public void onStop() {
        super.onStop();
        Log.d("ACTION", "STOP");
        System.gc();
        settings = getSharedPreferences("httpcontent",MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("killedbyAndroid", true);
        editor.commit();
    }

    @Override
    public void onRestart(){
        // Coming back from a stop clears killedbyAndroid, the same as a normal destroy does.
        super.onRestart();
        Log.d("ACTION", "RESTARTED");
        settings = getSharedPreferences("httpcontent",MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("killedbyAndroid", false);
        editor.commit();
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("ACTION", "CREATE");
        settings = getSharedPreferences("httpcontent",MODE_PRIVATE);
        // A leftover killedbyAndroid flag sends the user to DeviceSelector; the flag is cleared
        // first so the redirect happens only once.
        if (settings.getBoolean("killedbyAndroid", false)){
            SharedPreferences.Editor editor = settings.edit();
            editor.putBoolean("killedbyAndroid", false);
            editor.commit();
            Intent i =  new Intent(this, DeviceSelector.class);
            startActivity(i);
            finish();
        }else {

            gc = (GlobalClass) getApplication();
            tl = Translate.getInstance();
            jo = gc.jo;
            ctx = this.getApplicationContext();
            parser = new AfvalParser();

            // The parser is initialized with this activity and the shared data before any views
            // are built.
            parser.initializeParser(PhoneAfvalShop.this, jo, false);

            mHandler = new Handler() {
            };

            setContentView(R.layout.phonetab_afvalshop);


            AfvalParser.setStatusBarColor(thisActivity, gc);

            dataList = new ArrayList<DrawerItem>();

            mTitle = mDrawerTitle = getTitle();
            mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

            mDrawerList = (ListView) findViewById(R.id.left_drawer);
            settings.getString("menuList", "");
            Gson gson = new GsonBuilder().create();
            menuItems = gson.fromJson(settings.getString("menuNames", ""), ArrayList.class);
            int pos = 1;
            int setSpecialItem = 0;
            // Header row for position 0 shows the stored street and postcode, which is why menu
            // entries start at drawer position 1.
            dataList.add(new DrawerItem(settings.getString("streetDrawer", ""), settings.getString("postcodeDrawer", ""), R.drawable.menu_select));
            // pos tracks each entry's drawer position; the "afvalshop" entry gets the dot icon and
            // its position is handed to the adapter as the special item. Example:
            // ["WASTE","afvalshop","settings"] gives setSpecialItem = 2.
            for (Iterator<String> it = menuItems.iterator(); it.hasNext(); ) {
                String s = it.next();
                if(s.equals("afvalshop")){
                    dataList.add(new DrawerItem(Translate.getTranslation(this,toLangKey(s)), R.drawable.menu_select_dot));
                    setSpecialItem = pos;
                }else{
                    dataList.add(new DrawerItem(Translate.getTranslation(this,toLangKey(s)), R.drawable.menu_select));
                }
                pos++;
            }
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(true);

            adapter = new CustomDrawerAdapter(this, R.layout.custom_drawer_item, dataList,setSpecialItem);
            // Set the adapter for the list view
            mDrawerList.setAdapter(adapter);
            // Set the list's click listener
            mDrawerList.setOnItemClickListener(new PhoneAfvalShop.DrawerItemClickListener());

            // Opening or closing the drawer invalidates the options menu so it is rebuilt for the
            // new drawer state.
            mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout,
                    /* "open drawer" description */ R.string.drawer_open,
                    /* "close drawer" description */ R.string.drawer_close) {

                /**
                 * Called when a drawer has settled in a completely closed state.
                 */
                public void onDrawerClosed(View view) {
                    supportInvalidateOptionsMenu();
                }

                /**
                 * Called when a drawer has settled in a completely open state.
                 */
                public void onDrawerOpened(View drawerView) {
                    supportInvalidateOptionsMenu();
                }
            };
            mDrawerLayout.setDrawerListener(mDrawerToggle);


            jo = gc.jo;
            Log.v("MEMORY", "Before calling view phoneTab1 - Screen custom");
            screenCustomization();
            Log.v("MEMORY", "After calling view phoneTab1 - Screen custom");
            // Action bar title text gets a custom typeface and the skin colour; Color.parseColor
            // throws IllegalArgumentException if customizationColor is not a valid colour string.
            final SpannableString ss = new SpannableString("Afvalwijzer");
            ss.setSpan(new TypefaceSpan(this, "Afvalwijzer.ttf"), 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(new ForegroundColorSpan(Color.parseColor(gc.customizationColor)), 0, ss.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            gc.ActionBarTitle = ss;

            setTitle(gc.ActionBarTitle);
            findViewById(R.id.underline).setBackgroundColor(Color.parseColor(gc.customizationColor));

            myWebView = (WebView)findViewById(R.id.content);

            LinearLayout errorLayout = (LinearLayout) findViewById(R.id.linearLayoutEmptyData);
            TextView errorText = (TextView) findViewById(R.id.textViewEmptyData);

            LinearLayout relL = (LinearLayout) findViewById(R.id.absoluteLayout000);

            // Only checks that an active network exists, not that the shop server can be reached;
            // load failures are handled later by onReceivedError.
            if (checkCon(ctx)) {

                Info i = jo.getData().getInfo();
                String fixedUrl = Translate.getTranslation(this, "afvalshopWebsite");
                // Falls back to "nl" when no language is stored and is lowercased to match the URL
                // path.
                String langd = settings.getString("langs", "nl").toLowerCase();
                // Shop URL is base + language + "/" + postcode + "/" + house number, with "/" +
                // letter only when a letter exists, then "/bestellen?isApp=1". Example: language
                // "nl", postcode "1234AB", number "5", no letter gives base +
                // "nl/1234AB/5/bestellen?isApp=1".
                String loc = fixedUrl + langd + "/" + i.getPostcode() + "/" + i.getHuisnummer();
                if(i.getLetter().length() > 0){
                    loc += "/"+ i.getLetter()+"/bestellen?isApp=1";
                }else{
                    loc += "/bestellen?isApp=1";
                }
                // The dialog is only prepared here. It is shown in onPageStarted and dismissed in
                // onPageFinished.
                pd = new ProgressDialog(this, R.style.Theme_CustomProgressDialog);
                pd.setMessage(ctx.getString(R.string.LOADING));
                pd.setIndeterminate(true);
                pd.setCancelable(false);
                myWebView.setWebChromeClient(new WebChromeClient());
                myWebView.setWebViewClient(new WebViewClient());
                // JavaScript is enabled for the shop page, and with the cache turned off each load
                // is fetched again from the network.
                myWebView.getSettings().setJavaScriptEnabled(true);
                myWebView.getSettings().setLoadWithOverviewMode(true);
                myWebView.getSettings().setUseWideViewPort(true);
                myWebView.setVerticalScrollBarEnabled(true);
                myWebView.getSettings().setAppCacheEnabled(false);
                myWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

                // Downloads are handed off to an external viewer
                myWebView.setDownloadListener(new DownloadListener() {
                    public void onDownloadStart(String url,String userAgent, String contentDisposition, String mimetype, long contentLength) {
                        // The download URL is passed to whatever app handles ACTION_VIEW for it
                        // instead of being saved by the WebView.
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        startActivity(intent);
                    }
                });
                myWebView.loadUrl(loc);
                myWebView.setVisibility(View.VISIBLE);
                errorLayout.setVisibility(View.GONE);
                // Replaces the plain WebViewClient set earlier; this one shows the empty-data
                // layout on load errors and drives the loading dialog prepared above.
                myWebView.setWebViewClient(new WebViewClient() {
                    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                        // On a load error the skin background is put back, because the white
                        // backgrounds set below are only meant for a successful page.
                        LinearLayout fl = (LinearLayout) findViewById(R.id.absoluteLayout000);
                        fl.setBackgroundDrawable(gc.background);
                        LinearLayout errorLayout = (LinearLayout) findViewById(R.id.linearLayoutEmptyData);
                        errorLayout.setVisibility(View.VISIBLE);
                        myWebView.setVisibility(View.GONE);
                    }

                    public void onPageStarted(WebView view, String url, Bitmap favicon) {
                        pd.show();
                    }

                    @Override
                    public void onPageFinished(WebView view, String url) {
                        pd.dismiss();
                    }
                });


                // White backgrounds sit behind the web page while it is shown.
                mDrawerLayout.setBackgroundColor(Color.WHITE);
                relL.setBackgroundColor(Color.WHITE);


            } else {
                // With no network the empty-data layout replaces the WebView, and no page or
                // dialog is set up.
                errorLayout.setVisibility(View.VISIBLE);
                myWebView.setVisibility(View.GONE);
            }
        }
    }
    /**
     * The ctx2 argument is not used; the result is true whenever any active network is reported.
     */
    public boolean checkCon(Context ctx2) {
        ConnectivityManager conMgr = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        return conMgr.getActiveNetworkInfo() != null;
    }
    @Override
    public void onBackPressed() {
        // Back first steps through the WebView's page history and leaves the screen only when
        // there is none, going to PhoneTabUwAfval with CLEAR_TOP.
        if (myWebView.canGoBack()) {
            myWebView.goBack();
        }else {
            Intent i = new Intent(thisActivity, PhoneTabUwAfval.class);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            thisActivity.startActivity(i);
            thisActivity.finish();
            runAnimation();
        }
    }
}
