/*
 * Runs one screen of the app: a navigation drawer, an HTML info panel, a map centred on the stored
 * address, a level description fetched from the web service, and a toggle that switches push
 * alerts on or off on the server. onCreate builds everything from the GlobalClass application
 * object (its jo data) and from the SharedPreferences file "httpcontent". That file also carries
 * lifecycle flags ("foreground", "killedbyAndroid", "fromBack"), the saved toggle state
 * "stookalert_notif" and the device "regId". Network calls run in AsyncTasks whose onPostExecute
 * updates views, the shared ProgressDialog pd and the preferences. Leaving the screen always
 * starts another activity and finishes this one.
 */
package nl.selvira.afvalwijzer;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;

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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Works as a single Activity holding its drawer, map and toggle state in fields. Inner classes
 * reach the instance through thisActivity, parentActivity and ctx, and all three point to this
 * activity once onCreate has run.
 */
public class TabStookalert extends AppCompatActivity {
	
	/**
	 * Reassigned from getSharedPreferences("httpcontent") in most lifecycle methods, so it always
	 * points to the same preference file. onBackPressed relies on it being set earlier by onCreate
	 * or onResume.
	 */
	private SharedPreferences settings;
	/**
	 * Bound to R.id.toggleButton1 in onCreate and again in addListenerOnToggleButton. Its checked
	 * state is the on/off choice the user is asking for.
	 */
	private ToggleButton tb;
	/**
	 * Holds the value read from "stookalert_notif". Only "on", ignoring case, makes the toggle
	 * start checked.
	 */
	private String notifStatus;
	/**
	 * Set to this in onCreate. Used as the launching context for MapViewActivity, both from the
	 * map click and from the permission result.
	 */
	Activity parentActivity;

    /**
     * Lets anonymous listeners and tasks reach the activity without the TabStookalert.this syntax.
     */
    Activity thisActivity = this;
	/**
	 * Starts as the push ID found in jo. Both toggle tasks overwrite it from the "regId"
	 * preference before setPushNotifications sends it as "regid".
	 */
	private String regId;
	/**
	 * Stays null until onMapReady fires. It is only assigned when Play Services and OpenGL are
	 * both reported as available.
	 */
	private GoogleMap mv;
    /**
     * Read from "showmapoverlay", default true, before the layout shift runs. A false value hides
     * the map overlay image and its label.
     */
    Boolean showOverlay;

	private Activity ctx;
	/**
	 * Same object as gc.jo. It supplies the address, coordinates, HTML text and municipality name
	 * used on this screen.
	 */
	JsonObject jo;
    Handler mHandler;

	private GlobalClass gc;
    private DrawerLayout mDrawerLayout;
    private ActionBarDrawerToggle mDrawerToggle;
    private CharSequence mTitle;
    private CharSequence mDrawerTitle;
    List<DrawerItem> dataList;
    ListView mDrawerList;
    CustomDrawerAdapter adapter;
    ArrayList<String> menuItems;
    /**
     * Shared progress dialog. The loader runnable replaces it with a fresh dialog each time it
     * runs, while the toggle handlers create it only when it is null and otherwise reuse it. Every
     * task dismisses it in onPostExecute.
     */
    ProgressDialog pd;
    /**
     * Holds the running enable request and is reset to null in its onPostExecute.
     */
    AsyncTask<Void, Void, String> mEnableNotificationsTask;
    /**
     * Holds the running disable request and is reset to null in its onPostExecute.
     */
    AsyncTask<Void, Void, String> mDisableNotificationsTask;

    /**
     * Posted to the UI thread by StookwijzerGetLkiLevel before its request starts. The dialog is
     * indeterminate and not cancelable, so it stays up until that task's onPostExecute dismisses
     * pd.
     */
    private Runnable showDialogLoader = new Runnable() {
        public void run() {
            pd = new ProgressDialog(TabStookalert.this, R.style.Theme_CustomProgressDialog);
            pd.setMessage(Translate.getTranslation(TabStookalert.this, "data"));
            pd.setIndeterminate(true);
            pd.setCancelable(false);
            pd.show();
        }
    };

    /**
     * Used only when leaving through the back key, giving a fade instead of the instant switch
     * that runAnimation uses.
     */
    private void runFadeOutAnimation() {
        overridePendingTransition(R.anim.fadein,R.anim.fadeout);
    }

    /**
     * The layout is drawn for a 1280dp-wide canvas, and each absolutely positioned view is shifted
     * left by half the width the screen lacks. Most views are also moved up by
     * AfvalParser.intToDip(…, 10). The method subtracts from the current LayoutParams, so a second
     * call would shift everything again. It needs gc and showOverlay set first, and it also
     * applies translated texts, colours and fonts.
     */
    public void fixPositioning() {

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        float dpWidth = metrics.widthPixels / metrics.density;
        // The division is integer arithmetic. A screen 800dp wide gives (1280 - 800) / 2 = 240dp,
        // and at density 2.0 offsetPixels is 480. A screen wider than 1280dp gives a negative
        // offset, so views move right instead.
        int offset = (1280 - (int)dpWidth ) / 2;
        int offsetPixels = (int)(offset * metrics.density);

        DrawerLayout mDrawerLayout1 = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The background drawable comes from the shared GlobalClass object, so it matches the
        // app-wide theme.
        mDrawerLayout1.setBackgroundDrawable(gc.background);

        ImageView mapOverlay = (ImageView) findViewById(R.id.mapOverlay);
        AbsoluteLayout.LayoutParams params = (AbsoluteLayout.LayoutParams) mapOverlay.getLayoutParams();
        params.x -= offsetPixels;
        params.y -= AfvalParser.intToDip(getApplicationContext(), 10);
        mapOverlay.setLayoutParams(params);
        // The overlay is still shifted before being hidden, so turning it back on later needs no
        // new offset.
        if (!showOverlay) {
            mapOverlay.setVisibility(View.GONE);
        }

        ImageView foto = (ImageView) findViewById(R.id.imageView3);
        AbsoluteLayout.LayoutParams params0 = (AbsoluteLayout.LayoutParams) foto.getLayoutParams();
        params0.x -= offsetPixels;
        params0.y -= AfvalParser.intToDip(getApplicationContext(), 10);
        foto.setLayoutParams(params0);

        ImageView linia = (ImageView) findViewById(R.id.imageView4);
        AbsoluteLayout.LayoutParams params1 = (AbsoluteLayout.LayoutParams) linia.getLayoutParams();
        params1.x -= offsetPixels;
        params1.y -= AfvalParser.intToDip(getApplicationContext(), 10);
        linia.setLayoutParams(params1);

        WebView webview = (WebView) findViewById(R.id.webView1);
		AbsoluteLayout.LayoutParams params2 = (AbsoluteLayout.LayoutParams) webview.getLayoutParams();
		params2.x -= offsetPixels;
        params2.y -= AfvalParser.intToDip(getApplicationContext(), 10);
        webview.setLayoutParams(params2);

        // The map fragment's view is positioned like the other children. This requires getView()
        // to be non-null, which holds once setContentView has inflated the fragment.
        SupportMapFragment mf = (SupportMapFragment) this.getSupportFragmentManager().findFragmentById(R.id.mapview);
        AbsoluteLayout.LayoutParams params4 = (AbsoluteLayout.LayoutParams) mf.getView().getLayoutParams();
        params4.x -= offsetPixels;
        params4.y -= AfvalParser.intToDip(getApplicationContext(), 10);
        mf.getView().setLayoutParams(params4);

        TextView vragen = (TextView) findViewById(R.id.textView1);
        AbsoluteLayout.LayoutParams params6 = (AbsoluteLayout.LayoutParams) vragen.getLayoutParams();
        params6.x -= offsetPixels;
        params6.y -= AfvalParser.intToDip(getApplicationContext(), 10);
        vragen.setLayoutParams(params6);
        vragen.setText(Translate.getTranslation(this, "QUESTIONS"));

        TextView kaartTxt = (TextView) findViewById(R.id.mapOverlayText);
        AbsoluteLayout.LayoutParams params7 = (AbsoluteLayout.LayoutParams) kaartTxt.getLayoutParams();
        params7.x -= offsetPixels;
        params7.y -= AfvalParser.intToDip(getApplicationContext(), 10);
        kaartTxt.setLayoutParams(params7);
        kaartTxt.setText(Translate.getTranslation(this, "MAPLABEL"));
        if (!showOverlay) {
            kaartTxt.setVisibility(View.GONE);
        }
        // Font from GlobalClass. The same object also supplies the colours and drawables in this
        // method.
        AfvalParser.setLayoutFont(gc.fontNormal, kaartTxt);

        TextView stookTitle = (TextView) findViewById(R.id.overTitle);
        AbsoluteLayout.LayoutParams params8 = (AbsoluteLayout.LayoutParams) stookTitle.getLayoutParams();
        params8.x -= offsetPixels;
        params8.y -= AfvalParser.intToDip(getApplicationContext(), 10);
        stookTitle.setLayoutParams(params8);
        stookTitle.setText(Translate.getTranslation(this, "STOOKALERT"));

        View linia1 = findViewById(R.id.view1);
        AbsoluteLayout.LayoutParams params9 = (AbsoluteLayout.LayoutParams)linia1.getLayoutParams();
        params9.x -= offsetPixels;
        params9.y -= AfvalParser.intToDip(getApplicationContext(), 10);
        linia1.setLayoutParams(params9);
        linia1.setBackgroundColor(Color.parseColor(gc.customizationColor));

        // Only this line is shifted horizontally. Its vertical position is left as laid out.
        View linia2 = findViewById(R.id.line1);
        AbsoluteLayout.LayoutParams params10 = (AbsoluteLayout.LayoutParams)linia2.getLayoutParams();
        params10.x -= offsetPixels;
        linia2.setLayoutParams(params10);
        linia2.setBackgroundColor(Color.parseColor(gc.customizationColor));

        // The on/off captions come from the translation table. The checked state itself is set
        // later in onCreate from the preferences.
        ToggleButton toggleButton = (ToggleButton) findViewById(R.id.toggleButton1);
        toggleButton.setTextOn(Translate.getTranslation(this, "ON"));
        toggleButton.setTextOff(Translate.getTranslation(this, "OFF"));
        toggleButton.setBackgroundDrawable(gc.drawableButtonPhoto);
        toggleButton.setTextColor(gc.clsToggle2);

        TextView titleView = (TextView)findViewById(R.id.textViewTitle);
        titleView.setText(Translate.getTranslation(this, "STOOKALERT_NOTIFICATIONS"));

    }

    /**
     * Zero-length transitions used whenever the drawer or menu switches to another screen.
     */
    private void runAnimation() {
        overridePendingTransition(R.anim.no_anim,R.anim.no_anim);
    }

	/**
	 * Item 0 of R.menu.menutablet gets the settings icon from gc. The FAQ and settings titles are
	 * replaced with translated text.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		this.getMenuInflater().inflate(R.menu.menutablet, menu);
        menu.getItem(0).setIcon(gc.abSettings);
        menu.findItem(R.id.action_faq).setTitle(Translate.getTranslation(this, "FAQ_WEB"));
        menu.findItem(R.id.menu_settings).setTitle(Translate.getTranslation(this, "B_SETTINGS_POPUP"));
		return true;
	}

    /**
     * Returning true from the drawer toggle means the home icon opened or closed the drawer, so no
     * other item is checked.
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
            // Opens the notification settings screen and finishes this one, so back from there
            // does not return here.
            case R.id.menu_settings:
                Log.i("ActionBar", "Settings!");
                startActivity(new Intent(this, TabNotifications.class));
                thisActivity.finish();
                runAnimation();
                return true;
            // The FAQ item relaunches this same class rather than a separate page.
            case R.id.action_faq:
                Intent goBack = new Intent(this,TabStookalert.class);
                startActivity(goBack);
                thisActivity.finish();
                runAnimation();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Position 0 is the header row built from the street and postcode, so taps on it are ignored.
     */
    private class DrawerItemClickListener implements ListView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Any other row is passed to selectItem with its list position.
            if (position != 0) {
                selectItem(position);
            }
        }
    }

    /**
     * Converts a drawer position into a menuItems entry by counting from 1, because the header
     * takes position 0. For example, position 3 with menuItems [home, uwafval, stookalert] selects
     * "stookalert". Most branches start the target with FLAG_ACTIVITY_CLEAR_TOP, finish this
     * activity and suppress the transition.
     */
    private void selectItem(int position) {

        int i = 1;
        // Stays "" when the position is past the end of menuItems. ViewNames.valueOf then throws
        // IllegalArgumentException.
        String viewName = "";
        for (String s : menuItems) {
            if (i == position) {
                viewName = s;
                break;
            }
            i++;
        }

        // valueOf matches constant names exactly, so the stored menu names must be spelled and
        // cased as the enum constants.
        ViewNames names = ViewNames.valueOf(viewName);
        Intent webviewActivity;
        switch (names) {
            case home:
                webviewActivity = new Intent(thisActivity, TabMain.class);
                webviewActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                thisActivity.startActivity(webviewActivity);
                thisActivity.finish();
                runAnimation();
                break;
            // The diftar, afvalabc, scheidingsinfo and balances branches all open TabUwAfval. They
            // differ only in which flag extra is "1" and in WasteType, which is "" except for "-1"
            // in scheidingsinfo.
            case diftar:
                Intent diftarActivity = new Intent(thisActivity,TabUwAfval.class);
                Bundle dextras = new Bundle();
                dextras.putString("DiftarFlag", "1");
                dextras.putString("WasteType", "");
                diftarActivity.putExtras(dextras);
                diftarActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                thisActivity.startActivity(diftarActivity);
                thisActivity.finish();
                runAnimation();
                break;
            case uwafval:
                webviewActivity = new Intent(thisActivity, TabUwAfval.class);
                webviewActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                thisActivity.startActivity(webviewActivity);
                thisActivity.finish();
                runAnimation();
                break;
            case afvalabc:
                Intent afvalabcActivity = new Intent(thisActivity, TabUwAfval.class);
                Bundle aextras = new Bundle();
                aextras.putString("AfvalAbcFlag", "1");
                aextras.putString("WasteType", "");
                afvalabcActivity.putExtras(aextras);
                afvalabcActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                thisActivity.startActivity(afvalabcActivity);
                thisActivity.finish();
                runAnimation();
                break;
            case scheidingsinfo:
                Intent ScheidingsinfoActivity = new Intent(thisActivity, TabUwAfval.class);
                Bundle sextras = new Bundle();
                sextras.putString("ScheidingsinfoFlag", "1");
                sextras.putString("WasteType", "-1");
                ScheidingsinfoActivity.putExtras(sextras);
                ScheidingsinfoActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                thisActivity.startActivity(ScheidingsinfoActivity);
                thisActivity.finish();
                runAnimation();
                break;
            case balances:
                Intent blActivity = new Intent(thisActivity, TabUwAfval.class);
                Bundle bextras = new Bundle();
                bextras.putString("BalancesFlag", "1");
                bextras.putString("WasteType", "");
                blActivity.putExtras(bextras);
                blActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                thisActivity.startActivity(blActivity);
                thisActivity.finish();
                runAnimation();
                break;
            case stookwijzer:
                webviewActivity = new Intent(thisActivity, TabStookwijzer.class);
                webviewActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                thisActivity.startActivity(webviewActivity);
                thisActivity.finish();
                runAnimation();
                break;
            // Choosing this screen's own entry starts a new instance and finishes the current one.
            case stookalert:
                webviewActivity = new Intent(thisActivity, TabStookalert.class);
                webviewActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                thisActivity.startActivity(webviewActivity);
                thisActivity.finish();
                runAnimation();
                break;
            case uwgemeente:
                webviewActivity = new Intent(thisActivity, TabUwGemeente.class);
                webviewActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                thisActivity.startActivity(webviewActivity);
                thisActivity.finish();
                runAnimation();
                break;
            case lastmessages:
                webviewActivity = new Intent(thisActivity, TabLastMessages.class);
                webviewActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                thisActivity.startActivity(webviewActivity);
                thisActivity.finish();
                runAnimation();
                break;
            case afvalshop:
                webviewActivity = new Intent(thisActivity, TabAfvalShop.class);
                webviewActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                thisActivity.startActivity(webviewActivity);
                thisActivity.finish();
                runAnimation();
                break;
            case news:
                webviewActivity = new Intent(thisActivity, TabNews.class);
                webviewActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                thisActivity.startActivity(webviewActivity);
                thisActivity.finish();
                runAnimation();
                break;
            case tips:
                webviewActivity = new Intent(thisActivity, TabTips.class);
                webviewActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                thisActivity.startActivity(webviewActivity);
                thisActivity.finish();
                runAnimation();
                break;
            // "over" also opens this same class.
            case over:
                webviewActivity = new Intent(thisActivity, TabStookalert.class);
                webviewActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                thisActivity.startActivity(webviewActivity);
                thisActivity.finish();
                runAnimation();
                break;
            case takepicture:
                webviewActivity = new Intent(thisActivity, TabTakePicture.class);
                webviewActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                thisActivity.startActivity(webviewActivity);
                thisActivity.finish();
                runAnimation();
                break;
            case notifications:
                webviewActivity = new Intent(thisActivity, TabNotifications.class);
                webviewActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                thisActivity.startActivity(webviewActivity);
                thisActivity.finish();
                runAnimation();
                break;
            // Passes the municipality name from jo to HttpSpul.performLogout. Unlike the other
            // branches, this activity is not finished here.
            case logout:
                HttpSpul spul = new HttpSpul(Translate.getTranslation(this, "globalnew"));
                spul.performLogout(this, jo.getData().getInfo().getGemeenteName());
                break;
            // Finishes the activity and then ends the whole process with System.exit(0).
            case close:
                this.finish();
                System.exit(0);
                break;
            default:
                break;
        }
        // Runs after the switch, including branches that have already called finish, and marks the
        // row and closes the drawer.
        mDrawerList.setItemChecked(position, true);
        mDrawerLayout.closeDrawer(mDrawerList);
    }

    @Override
    public void setTitle(CharSequence title) {
        mTitle = title;
        getSupportActionBar().setTitle(mTitle);
    }

    /**
     * Constant names must match the strings stored in the "menuNames" preference. selectItem and
     * toLangKey both resolve names through valueOf.
     */
    private enum ViewNames {
        home,
        uwafval,
        uwgemeente,
        news,
        afvalabc,
        lastmessages,
        stookwijzer,
        stookalert,
        scheidingsinfo,
        afvalshop,
        tips,
        diftar,
        balances,
        over,
        takepicture,
        notifications,
        logout,
        close
    }

    /**
     * Maps a stored menu name to the translation key used for its drawer label. For example,
     * "uwgemeente" gives "COMMUNITY" and "logout" gives "CHANGE_POSTCODE". A name not in ViewNames
     * throws from valueOf before the switch runs.
     */
    public String toLangKey(String viewName) {
        String res = "";
        ViewNames names = ViewNames.valueOf(viewName);
        switch (names) {
            case home:
                res = "HOME";
                break;
            case diftar:
                res = "DIFTAR";
                break;
            case uwafval:
                res = "WASTE";
                break;
            case afvalabc:
                res = "AFVAL_ABC";
                break;
            case scheidingsinfo:
                res = "INFORMATION_TITLE";
                break;
            case balances:
                res = "BALANCES";
                break;
            case stookwijzer:
                res = "STOOKWIJZER";
                break;
            case stookalert:
                res = "STOOKALERT";
                break;
            case uwgemeente:
                res = "COMMUNITY";
                break;
            case lastmessages:
                res = "PUSH_TITLE";
                break;
            case afvalshop:
                res = "AFVALSHOP_TITLE";
                break;
            case news:
                res = "NEWS";
                break;
            case tips:
                res = "TIPS_HOME";
                break;
            case over:
                res = "FAQ";
                break;
            case takepicture:
                res = "REPORT_GARBAGE_TITLE";
                break;
            case notifications:
                res = "SETTINGS";
                break;
            case logout:
                res = "CHANGE_POSTCODE";
                break;
            case close:
                res = "CLOSE";
                break;
            default:
                break;
        }

        return res;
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
        // Pass any configuration change to the drawer toggle
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
	public void onResume() {
		super.onResume();
        settings = getSharedPreferences("httpcontent", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("foreground", true);
        editor.commit();
        gc = ((GlobalClass) TabStookalert.this.getApplication());
        gc.alertContext = (Activity)this;
	}

	@Override
	public void onPause() {
        settings = getSharedPreferences("httpcontent", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("foreground", false);
        editor.commit();
        gc = ((GlobalClass) TabStookalert.this.getApplication());
        gc.alertContext = null;
		super.onPause();
	}

    @Override
    public void onBackPressed() {
        SharedPreferences.Editor editor1 = settings.edit();
        editor1.putBoolean("fromBack", true);
        editor1.commit();
        Intent intent = new Intent(this, TabMain.class);
        startActivity(intent);
        finish();
        runFadeOutAnimation();
    }

	@Override
	public void onDestroy() {
		super.onDestroy();
        settings = getSharedPreferences("httpcontent", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("killedbyAndroid", false);
        editor.commit();
	}

    @Override
    public void onStop() {
        super.onStop();
        settings = getSharedPreferences("httpcontent", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor1 = settings.edit();
        editor1.putBoolean("killedbyAndroid", true);
        editor1.commit();
    }


    @Override
    public void onRestart() {
        super.onRestart();
        settings = getSharedPreferences("httpcontent", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor1 = settings.edit();
        editor1.putBoolean("killedbyAndroid", false);
        editor1.commit();
    }


    @Override
    public void onRequestPermissionsResult(
            int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 1: {

                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent i = new Intent(parentActivity, MapViewActivity.class);
                    i.putExtra("activity", parentActivity.getClass().getSimpleName());
                    parentActivity.startActivity(i);

                    parentActivity.finish();
                }

                return;
            }
        }
    }

    @Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
        settings = getSharedPreferences("httpcontent", Context.MODE_PRIVATE);
        String menuLables;
        boolean killedByAndroid = settings.getBoolean("killedbyAndroid",false);
        // On this path none of the setup in the else branch runs.
        if(killedByAndroid) {
            SharedPreferences.Editor editor1 = settings.edit();
            editor1.putBoolean("killedbyAndroid", false);
            editor1.commit();
            Intent i = new Intent(this,DeviceSelector.class);
            startActivity(i);
            finish();
        } else {
            gc = ((GlobalClass) TabStookalert.this.getApplication());
            parentActivity = this;
            setContentView(R.layout.stookalert);
            mHandler = new Handler() {
            };
            ctx = this;
            jo = gc.jo;
            // A missing preference counts as showing the overlay.
            showOverlay = settings.getBoolean("showmapoverlay", true);
            AfvalParser.setStatusBarColor(thisActivity, gc);

            dataList = new ArrayList<DrawerItem>();
            mTitle = mDrawerTitle = getTitle();
            mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
            mDrawerList = (ListView) findViewById(R.id.left_drawer);

            GsonBuilder gsonBuilder = new GsonBuilder();
            Gson gson = gsonBuilder.create();

            menuLables = settings.getString("menuList", "");

            // The "menuNames" preference holds a JSON array of ViewNames constant names in drawer
            // order. Gson reads it into a list of strings, and selectItem later indexes that same
            // list by position.
            menuItems = gson.fromJson(settings.getString("menuNames", ""), ArrayList.class);
            // Row 0 is the header with the stored street and postcode, which is why menu rows
            // start at 1.
            dataList.add(new DrawerItem(settings.getString("streetDrawer", ""), settings.getString("postcodeDrawer", ""),
                    R.drawable.menu_select));
            // The drawer header occupies position 0, so menu entries start at 1
            int item = 1;
            int selectedItemId = 0;
            // The "stookalert" entry gets the dot icon, and its row index becomes the selected row
            // passed to the adapter. With [home, stookalert, news] the rows are 1, 2 and 3, and
            // selectedItemId becomes 2.
            for (String s : menuItems) {
                if (s.equals("stookalert")) {
                    dataList.add(new DrawerItem(Translate.getTranslation(this, toLangKey(s)), R.drawable.menu_select_dot));
                    selectedItemId = item;
                } else {
                    dataList.add(new DrawerItem(Translate.getTranslation(this, toLangKey(s)), R.drawable.menu_select));
                }
                item++;
            }

            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(true);

            this.setTitle(gc.ActionBarTitle);

            adapter = new CustomDrawerAdapter(this, R.layout.custom_drawer_item,
                    dataList, selectedItemId);

            mDrawerList.setAdapter(adapter);

            // Set the list's click listener
            mDrawerList.setOnItemClickListener(new DrawerItemClickListener());

            // The toggle links the action-bar home icon to the drawer. Opening or closing the
            // drawer invalidates the options menu so it is rebuilt.
            mDrawerToggle = new ActionBarDrawerToggle(this, /* host Activity */
                    mDrawerLayout, /* DrawerLayout object */
                    R.string.drawer_open, /* "open drawer" description for accessibility */
                    R.string.drawer_close /* "close drawer" description for accessibility */
            ) {
                public void onDrawerClosed(View view) {
                    supportInvalidateOptionsMenu(); // creates call to
                    // onPrepareOptionsMenu()
                }
                public void onDrawerOpened(View drawerView) {
                    supportInvalidateOptionsMenu(); // creates call to
                    // onPrepareOptionsMenu()
                }
            };
            mDrawerLayout.setDrawerListener(mDrawerToggle);
            // Must run after setContentView and after showOverlay is read. It shifts the
            // absolutely positioned views to centre the 1280dp design on this screen.
            fixPositioning();

            View view = findViewById(R.id.underline);
            view.setBackgroundColor(Color.parseColor(gc.customizationColor));

            TextView vragen = (TextView) findViewById(R.id.textView1);
            AfvalParser.setLayoutFont(gc.robotoMed, vragen);

            // The HTML shown in the WebView comes from the "meerweten" part of jo.
            String html = jo.getData().getMeerweten().getData();
            WebView webview = (WebView) findViewById(R.id.webView1);
            WebSettings ws = webview.getSettings();
            ws.setJavaScriptEnabled(true);
            // From API 16, the WebView is hidden from accessibility services, and the question
            // label carries the same text with tags removed. The non-greedy pattern strips each
            // tag separately, so "<p>Hi</p>" becomes "Hi".
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                webview.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
                vragen.setFocusable(true);
                vragen.setFocusableInTouchMode(true);
                vragen.setContentDescription(html != null ? html.replaceAll("\\<.*?\\>", "") : "");
            }
            String cssString = "";
            // The font-face style block is added only when there is HTML, so empty content is not
            // given a style header.
            if (html != null && !html.equals("")) {
                cssString = "<style type=\"text/css\"> @font-face { font-family: Roboto-Regular; src: url(\"file:///android_asset/fonts/Roboto-Regular.ttf\")}body {font-family: Roboto-Regular;}</style>";
            }
            // The charset in the MIME type makes the WebView decode the string as UTF-8.
            webview.loadData(cssString + html,
                    "text/html; charset=UTF-8", null);

            // The map is set up only when GlobalClass reports both Play Services and OpenGL as
            // usable. Otherwise the fragment is positioned but gets no map callback.
            if (gc.playServices && gc.openGLOk) {


                SupportMapFragment mf = (SupportMapFragment) this.getSupportFragmentManager().findFragmentById(R.id.mapview);
                ((SupportMapFragment) this.getSupportFragmentManager().findFragmentById(R.id.mapview)).getMapAsync(new OnMapReadyCallback() {
                    @Override
                    public void onMapReady(GoogleMap googleMap) {

                        mv = googleMap;
                        mv.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                        mv.getUiSettings().setZoomControlsEnabled(false);
                        // A tap on the map does something only when "locationAllowed" is true.
                        // Without the fine location permission it asks for it with request code 1,
                        // and onRequestPermissionsResult then continues. With the permission it
                        // opens MapViewActivity at once.
                        mv.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
                            @Override
                            public void onMapClick(LatLng latLng) {

                                if (settings.getBoolean("locationAllowed", false)) {
                                    // Here, thisActivity is the current activity
                                    if (ContextCompat.checkSelfPermission(thisActivity,
                                            Manifest.permission.ACCESS_FINE_LOCATION)
                                            != PackageManager.PERMISSION_GRANTED) {

                                        // No explanation needed, we can request the permission.

                                        ActivityCompat.requestPermissions(thisActivity,
                                                new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                                                1);
                                    } else {
                                        Intent i = new Intent(parentActivity, MapViewActivity.class);
                                        i.putExtra("activity", parentActivity.getClass().getSimpleName());
                                        parentActivity.startActivity(i);
                                        parentActivity.finish();
                                    }
                                }
                            }
                        });



                        // An empty latitude or longitude string is replaced by "0". Any other
                        // value must parse as a double; for example, "52.09" becomes 52.09.
                        Location loca = new Location("Afvalwijzer");
                        loca.setLatitude(Double.valueOf(!jo.getData().getInfo().getLatitude().equalsIgnoreCase("") ? jo.getData().getInfo().getLatitude() : "0"));
                        loca.setLongitude(Double.valueOf(!jo.getData().getInfo().getLongitude().equalsIgnoreCase("") ? jo.getData().getInfo().getLongitude() : "0"));

                        // Animates to the address at zoom level 12, and the marker below is placed
                        // at the same point.
                        mv.animateCamera(CameraUpdateFactory.newLatLngZoom(
                                new LatLng(loca.getLatitude(), loca.getLongitude()), 12));

                        BitmapDescriptor icon=BitmapDescriptorFactory.fromResource(R.drawable.house_icon100);

                        String straat = jo.getData().getInfo().getStraat();
                        String postcode = jo.getData().getInfo().getPostcode();
                        String plaats = jo.getData().getInfo().getPlaats();

                        // The marker title shows the postcode in upper case, and the snippet reads
                        // "plaats - straat".
                        MarkerOptions markerOptions = new MarkerOptions().position(new LatLng(loca.getLatitude(), loca.getLongitude())).icon(icon)
                                .title("Postcode: " + postcode.toUpperCase())
                                .snippet(plaats + " - " + straat);
                        mv.addMarker(markerOptions);
                    }
                });
            }

            // The initial push ID from jo. The toggle tasks replace it with the stored "regId"
            // before any server call.
            regId = jo.getData().getInfo().getPushNotificationID();
            TextView view1 = (TextView) findViewById(R.id.lki_description);
            view1.setText(Translate.getTranslation(this, "STOOKALERT_VIEW_TEXT"));
            // Fetches the current level description in the background. showLoader makes
            // onPreExecute show pd and onPostExecute dismiss it.
            StookwijzerGetLkiLevel getLkiLevel = new StookwijzerGetLkiLevel();
            getLkiLevel.showLoader = true;
            getLkiLevel.execute();

            // The listener is attached before the stored state is applied. setChecked does not
            // fire an OnClickListener, so restoring the state sends no request.
            addListenerOnToggleButton();

            notifStatus = settings.getString("stookalert_notif", "");
            tb = (ToggleButton) findViewById(R.id.toggleButton1);
            // Any value other than "on", including the "" default, starts the toggle unchecked.
            if (notifStatus.equalsIgnoreCase("on")) {
                tb.setChecked(true);
            } else {
                tb.setChecked(false);
            }

            AfvalParser.setLayoutFontToggleButton(gc.fontBold, tb);


        }
		
	}
	
	/**
	 * A ToggleButton flips its checked state before onClick runs, so isChecked() is the state the
	 * user is asking for. Every path that cannot carry out the request flips it back and shows an
	 * alert. Switching on runs the request at once, while switching off first asks for
	 * confirmation.
	 */
	public void addListenerOnToggleButton() {
		  
		tb = (ToggleButton) findViewById(R.id.toggleButton1);
		
		//Check for a click on a toggle button
		tb.setOnClickListener(new View.OnClickListener() {

		  @Override
		  public void onClick(View arg0) {
			  
			  settings = getSharedPreferences("httpcontent", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = settings.edit();

                // If the system blocks this app's notifications, the click is reverted and no
                // request is sent.
                if (!NotificationManagerCompat.from(thisActivity).areNotificationsEnabled()) {
                    if (tb.isChecked()) {
                        tb.setChecked(false);
                    } else {
                        tb.setChecked(true);
                    }
                    ShowAsyncAlert(Translate.getTranslation(ctx, "ERROR_NOTIFICATIONS_NO_ENABLED_TEXT"));
                } else {

                    // Checks that a network is active first, then that the web service answers the
                    // test call. Each failure has its own alert text.
                    if (checkCon(ctx)) {
                        if(checkWebserviceConnectivity()){
                            // Checked now means the user is turning alerts on, which needs no
                            // confirmation.
                            if (tb.isChecked()) {
                                // pd is reused if the loader runnable or an earlier click already
                                // created it.
                                if (pd == null) {
                                    pd = new ProgressDialog(TabStookalert.this,
                                            R.style.Theme_CustomProgressDialog);
                                    pd.setMessage(Translate.getTranslation(TabStookalert.this, "data"));
                                    pd.setIndeterminate(true);
                                    pd.setCancelable(false);
                                }

                                pd.show();

                                mEnableNotificationsTask = new AsyncTask<Void, Void, String>() {
                                    @Override
                                    protected String doInBackground(Void... params) {
                                        String res;

                                        // The stored device ID is read in the background. If it is
                                        // empty, a new registration is attempted and the result is
                                        // "NOK", so the toggle reverts and the user must try again
                                        // after registration.
                                        regId = settings.getString("regId", "");
                                        if (!regId.isEmpty()) {
                                            res = setPushNotifications(true);
                                        } else {
                                            // try to register again
                                            try {
                                                HttpSpul.registerDeviceToken(thisActivity.getApplicationContext());
                                            } catch (Exception ex) {
                                            }

                                            res = "NOK";
                                        }

                                        return res;
                                    }

                                    @Override
                                    protected void onPostExecute(final String success) {
                                        // Only a reply equal to "OK", ignoring case, saves "on".
                                        // setPushNotifications returns "NOK" when its POST throws.
                                        if (success.equalsIgnoreCase("OK")) {
                                            SharedPreferences.Editor editor = settings.edit();
                                            editor.putString("stookalert_notif", "on");
                                            editor.commit();
                                        } else {
                                            SharedPreferences.Editor editor = settings.edit();
                                            // On failure the toggle is put back and the saved
                                            // state matches it. After a failed switch-on,
                                            // isChecked is true, so the toggle becomes unchecked
                                            // and "off" is stored.
                                            if (tb.isChecked()) {
                                                tb.setChecked(false);
                                                editor.putString("stookalert_notif", "off");
                                            } else {
                                                tb.setChecked(true);
                                                editor.putString("stookalert_notif", "on");
                                            }

                                            editor.commit();

                                            ShowAsyncAlert(Translate.getTranslation(ctx, "ERROR_SAVING_REMINDERS_TEXT"));
                                        }

                                        if (pd != null) {
                                            pd.dismiss();
                                        }

                                        mEnableNotificationsTask = null;
                                    }
                                };

                                // Starts the enable request. The three null arguments become the
                                // unused varargs of doInBackground.
                                mEnableNotificationsTask.execute((Void) null, (Void) null, (Void) null);


                            } else {
                                // Switching off is confirmed first. Cancel re-checks the toggle
                                // because the click has already unchecked it, and confirm runs the
                                // disable request.
                                AlertDialog.Builder builder = new AlertDialog.Builder(thisActivity);
                                builder.setCancelable(false)
                                        .setTitle(thisActivity.getApplicationContext().getString(R.string.ALERT))
                                        .setMessage(thisActivity.getApplicationContext().getString(R.string.NOTIF_OFF_WARNING_MSG))
                                        .setNegativeButton(thisActivity.getApplicationContext().getString(R.string.B_CANCEL),
                                                new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int id) {
                                                        dialog.cancel();
                                                        tb.setChecked(true);
                                                    }
                                                }).setPositiveButton(thisActivity.getApplicationContext().getString(R.string.B_CONFIRM),
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                dialog.cancel();
                                                if (pd == null) {
                                                    pd = new ProgressDialog(TabStookalert.this, R.style.Theme_CustomProgressDialog);
                                                    pd.setMessage(Translate.getTranslation(TabStookalert.this, "data"));
                                                    pd.setIndeterminate(true);
                                                    pd.setCancelable(false);
                                                }

                                                pd.show();

                                                mDisableNotificationsTask = new AsyncTask<Void, Void, String>() {
                                                    @Override
                                                    protected String doInBackground(Void... params) {
                                                        String res;

                                                        regId = settings.getString("regId", "");
                                                        if (!regId.isEmpty()) {
                                                            res = setPushNotifications(false);
                                                        } else {
                                                            // try to register again
                                                            try {
                                                                HttpSpul.registerDeviceToken(thisActivity.getApplicationContext());
                                                            } catch (Exception ex) {
                                                            }

                                                            res = "NOK";
                                                        }

                                                        return res;
                                                    }

                                                    @Override
                                                    protected void onPostExecute(final String success) {

                                                        // A successful switch-off saves "off". On failure,
                                                        // the same revert logic as the enable task restores
                                                        // the toggle and the saved value together.
                                                        if (success.equalsIgnoreCase("OK")) {
                                                            SharedPreferences.Editor editor = settings.edit();
                                                            editor.putString("stookalert_notif", "off");
                                                            editor.commit();
                                                        } else {
                                                            SharedPreferences.Editor editor = settings.edit();
                                                            if (tb.isChecked()) {
                                                                tb.setChecked(false);
                                                                editor.putString("stookalert_notif", "off");
                                                            } else {
                                                                tb.setChecked(true);
                                                                editor.putString("stookalert_notif", "on");
                                                            }

                                                            editor.commit();

                                                            ShowAsyncAlert(Translate.getTranslation(ctx, "ERROR_SAVING_REMINDERS_TEXT"));
                                                        }

                                                        if (pd != null) {
                                                            pd.dismiss();
                                                        }

                                                        mDisableNotificationsTask = null;
                                                    }
                                                };

                                                mDisableNotificationsTask.execute((Void) null, (Void) null, (Void) null);
                                            }
                                        });
                                AlertDialog alert = builder.create();
                                alert.show();
                            }
                        }else{
                            // The network is up but the test call did not return "YES", so the
                            // click is undone.
                            if (tb.isChecked()) {
                                tb.setChecked(false);
                            } else {
                                tb.setChecked(true);
                            }

                            ShowAsyncAlert(Translate.getTranslation(ctx,
                                    "ERROR_NO_CONNECTION_WEBSERVICE_TEXT"));
                        }
                    } else {
                        // No active connected network, so the click is undone.
                        if (tb.isChecked()) {
                            tb.setChecked(false);
                        } else {
                            tb.setChecked(true);
                        }

                        ShowAsyncAlert(Translate.getTranslation(ctx,
                                "ERROR_NO_CONNECTION_TEXT"));
                    }
                }

				editor.commit();
		  }
 
		});
	}
	
	/**
	 * Posts the dialog to the UI thread, so it can be called from background work and from UI
	 * callbacks alike. The dialog title is fixed to "AfvalWijzer".
	 */
	protected void ShowAsyncAlert(final String Message){
		thisActivity.runOnUiThread(new Runnable() {
			@Override
			public void run(){
				AlertDialogManager.showAlertDialog(thisActivity, "AfvalWijzer", Message, false);
			}
		});
	}
	
	/**
	 * Builds the form fields for the "stookpushnotifications" method from device preferences, the
	 * customer and data IDs in gc.jo, and the current regId. "enable" is "on" or "off". It returns
	 * the raw server reply, or "NOK" if the POST throws, and it runs inside the toggle tasks'
	 * doInBackground.
	 */
	public String setPushNotifications(Boolean enable) {
		String response = "NOK";
		
		SharedPreferences settings = getSharedPreferences("httpcontent", Context.MODE_PRIVATE);
		
		Map<String, String> params = new HashMap<String, String>();
		
		params.put("entry", "android");
		params.put("appname", "afvalwijzer");
		params.put("device_type", settings.getString("deviceType", ""));
		params.put("device_info", settings.getString("deviceInfo", ""));
		// A missing "langs" preference is sent as "nl".
		params.put("langs", settings.getString("langs", "nl"));
		params.put("customer_id", gc.jo.getData().getInfo().getCustomerID());
		params.put("afvaldata_id", gc.jo.getData().getInfo().getAfvalDataId());
		params.put("regid", regId);
		if (enable) {
			params.put("enable", "on");
		} else {
			params.put("enable", "off");
		}
		try {
			response = HttpSpul.postWithResponse(Translate.getTranslation(thisActivity, "globalnew") + "&method=stookpushnotifications",
					params);
		} catch (Exception ex) {
		}

		return response;
	}
	
	/**
	 * Returns true only when an active network exists and reports both connected and available. No
	 * active network gives null and returns false.
	 */
	public boolean checkCon(Context ctx){
	    ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo netInfo = cm.getActiveNetworkInfo();
	    if (netInfo == null){
	        return false;
	    }
	    if (!netInfo.isConnected()){
	        return false;
	    }
	    if (!netInfo.isAvailable()){
	        return false;
	    }
	    return true;
	}
	
	/**
	 * Sends a GET to the "globaltest" URL and returns true only when the body equals "YES",
	 * ignoring case. An empty body, any other text, or any exception gives false;
	 * BasicResponseHandler throws for status codes of 300 and above.
	 */
	public boolean checkWebserviceConnectivity() {
		boolean konekcja = false;
		try {
			HttpGet getRequest = new HttpGet(Translate.getTranslation(ctx, "globaltest"));
			DefaultHttpClient httpClient = new DefaultHttpClient();
			BasicResponseHandler agarbage = new BasicResponseHandler();
			String checkResponse = httpClient.execute(getRequest, agarbage);
			if (!checkResponse.isEmpty()) {
				if (checkResponse.equalsIgnoreCase("YES")) {
					konekcja = true;
				}
			}
		} catch (Exception ex) {
			konekcja = false;
		}
		return konekcja;
	}

	/**
	 * Loads the current level for this customer and data set, stores it in gc.jo, and shows its
	 * description in R.id.lki_description. Set showLoader before execute so that the loader dialog
	 * is shown and later dismissed.
	 */
	public class StookwijzerGetLkiLevel extends AsyncTask<String, String, String> {

		/**
		 * Resolved when the task is constructed, which is why ctx must already be set in onCreate.
		 */
		private String uri = Translate.getTranslation(ctx, "globalnew");
		private String params = "";
		Stookwijzer response;
		boolean showLoader;
		
        /**
         * showDialogLoader replaces pd with a new dialog, and onPostExecute dismisses that same
         * instance.
         */
        protected void onPreExecute() {
               super.onPreExecute();
               
               if(showLoader) {
                   thisActivity.runOnUiThread(showDialogLoader);
               }
         }
		
		@Override
		protected String doInBackground(String... aurl) {
			// The query carries the customer ID, the data ID and isApp=1. Request joins it to the
			// base URI with "&".
			params = "method=stookgetlevel&&customerID=" + gc.jo.getData().getInfo().getCustomerID()
					 + "&afvalDataId=" + gc.jo.getData().getInfo().getAfvalDataId()
					 + "&isApp=1";
			
			Request(params);
			
			return null;

		}

		/**
		 * Parses the JSON reply into a Stookwijzer. Any exception, from the network or from
		 * parsing, is turned into a Stookwijzer with response "NOK" and the exception message as
		 * its error, so onPostExecute can report it.
		 */
		private void Request(String stringParams) {
			try {
				HttpGet getRequest = new HttpGet(uri + "&" + stringParams);
				DefaultHttpClient httpClient = new DefaultHttpClient();
				BasicResponseHandler agarbage = new BasicResponseHandler();
				String jsonResult = httpClient.execute(getRequest, agarbage);
				Gson snson = new Gson();
				response = snson.fromJson(jsonResult, Stookwijzer.class);
			} catch (Exception ex) {
				response = new Stookwijzer();
				response.setResponse("NOK");
				response.setError(ex.getMessage());
			}

		}

		/**
		 * Dismisses the loader, then on an "OK" reply copies the data into gc.jo's stook info so
		 * other screens see the same level. It then shows the description. Any other reply, and
		 * any exception while applying an "OK" reply, shows the response's error text instead.
		 */
		protected void onPostExecute(String unused) {
            super.onPostExecute(unused);
            if(showLoader) {
                pd.dismiss();
            }
		
			try {
				if(response.getResponse().equalsIgnoreCase("OK")) {
					gc.jo.getData().getInfo().getStook_info().setData(response.getData());
					Log.d("STOOKALERT", "Get lki level - onPostExecute OK");
					TextView view1 = (TextView) findViewById(R.id.lki_description);
					gc.jo.getData().getInfo().getStook_info().getData().getLevel();
					view1.setText(gc.jo.getData().getInfo().getStook_info().getData().getDescription());
				} else {
					ShowAsyncAlert(response.getError());
				}
			} catch(Exception ex) {
				ShowAsyncAlert(response.getError());
			}
		
		}
	}

}
