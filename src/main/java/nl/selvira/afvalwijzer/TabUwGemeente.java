/*
 * Shows a municipality screen: a title and HTML panel switched between up to three uwgemeente
 * entries from jo, a gallery of announcements whose date window contains today, and a map centred
 * on the stored address. onCreate builds the drawer from menu names saved in the httpcontent
 * preferences, positions views through fixPositioning, and wires buttons, gallery and map.
 * onResume clicks the first button, so entry 0 is shown on every return. Most drawer, menu,
 * gallery and map clicks start another activity and finish this one. Lifecycle methods keep
 * foreground and killedbyAndroid flags in those preferences, and onCreate redirects to
 * DeviceSelector when killedbyAndroid is set.
 */
package nl.selvira.afvalwijzer;

import android.Manifest;
import android.accessibilityservice.AccessibilityServiceInfo;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityManager;
import android.widget.AbsoluteLayout;
import android.widget.AbsoluteLayout.LayoutParams;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TabUwGemeente extends AppCompatActivity {
    /**
     * Holds the activity itself so the anonymous listeners can start and finish activities through
     * it without qualifying this.
     */
    Activity thisActivity = this;
    MyGallerySteps gallery;
    MyGallerySteps galleryTips;

    private ActionBarDrawerToggle mDrawerToggle;
    private DrawerLayout mDrawerLayout;
    ListView mDrawerList;
    List<DrawerItem> dataList;
    CustomDrawerAdapter adapter;

    GlobalClass gc;
    AfvalParser parser;
    JsonObject jo;
    List<GemeenteEntry> gemeente;

    TextView title;
    MyWebView content;

    private ImageButton but_Logo;
    private Button but_welcome;
    private Button but_contact;
    private Button but_extra;
    private Button but_notificaties;
    private Button but_over;
    private Button but_takepicture;
    private Button but_tips;
    private Button but_uwAfval;
    /**
     * Read from the showmapoverlay preference in onCreate before fixPositioning runs;
     * fixPositioning unboxes it to decide whether the map overlay image and text are hidden.
     */
    Boolean showOverlay;

    TextView arrow;
    MyGallerySteps galleryMededelingen;

    Handler mHandler;
    /**
     * Set to this in onCreate; the map click and the permission callback start MapViewActivity
     * through it and then finish it.
     */
    Context parentActivity;

    Gson gson = new Gson();
    private CharSequence mTitle;
    private CharSequence mDrawerTitle;
    /**
     * View names parsed from the menuNames preference; their order fixes the drawer rows, with
     * list index n shown at row n + 1 after the address header.
     */
    ArrayList<String> menuItems;

    /**
     * All announcements from jo; onCreate copies the ones inside their date window into
     * DateCheckedListMededelingen, which alone backs the gallery and its dots.
     */
    private List<MededelingenEntry> typesListMededelingen = new ArrayList<MededelingenEntry>();
    private List<MededelingenEntry> DateCheckedListMededelingen = new ArrayList<MededelingenEntry>();

    private GoogleMap mv;
    /**
     * Static, so one array is shared by every instance of this activity; each onCreate replaces it
     * with one dot per gallery item, and the selection listener indexes it by gallery position.
     */
    static TextView [] mDotsText;
    private int mDotsCount;
    private LinearLayout mDotsLayout;
    /**
     * The httpcontent preferences file; several lifecycle methods reassign it, and onBackPressed
     * relies on onCreate or onResume having assigned it first.
     */
    private SharedPreferences settings;

    /**
     * Constant names are matched against the strings stored in menuNames through valueOf, so each
     * must equal the stored text exactly; a stored name without a constant makes valueOf throw
     * IllegalArgumentException.
     */
    private enum ViewNames
    {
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
     * Matched against each entry's button title after lowercasing, so a title such as Welkom
     * selects welkom; any other title makes valueOf throw before the listener is attached.
     */
    private enum ViewButtons
    {
        contact,
        welkom,
        informatie
    }

    /**
     * Called right after startActivity and finish, so overridePendingTransition applies to that
     * very transition, using the fadein resource for the incoming screen and fadeout for this one.
     */
    private void runFadeOutAnimation()
    {
        overridePendingTransition(R.anim.fadein, R.anim.fadeout);
    }

    /**
     * Labels the first button from entry 0's button title, not from the button's place, so a first
     * entry titled contact shows the CONTACT translation here; the click handler then shows entry
     * 0. Needs gemeente to hold at least one entry, which onCreate checks before calling it.
     */
    public void addListenerOnWelcomeButton() {
        ViewButtons viewbutton = ViewButtons.valueOf(gemeente.get(0).getButtonTitle().toLowerCase());
        switch(viewbutton) {
            case contact:
                but_welcome.setText(Translate.getTranslation(this, "CONTACT"));
                break;
            case welkom:
                but_welcome.setText(Translate.getTranslation(this, "WELCOME"));
                break;
            case informatie:
                but_welcome.setText(Translate.getTranslation(this, "EXTRA_INFORMATION"));
                break;
        }

        AfvalParser.setLayoutFont(gc.fontBold, but_welcome);

        but_welcome.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                String reg = "";
                // Since gemeente is a list, comparing it with a string is never equal, so the
                // style block is added whenever gemeente is non-null.
                if(gemeente != null && !gemeente.equals("")) {
                    reg = "<style type=\"text/css\"> @font-face { font-family: Roboto-Regular; src: url(\"file:///android_asset/fonts/Roboto-Regular.ttf\")}body {font-family: Roboto-Regular;}</style>";
                }

                // The page is the font style followed by the entry's HTML, so the entry renders in
                // the Roboto font loaded from the app's assets folder.
                content.loadData(reg + gemeente.get(0).getText(), "text/html; charset=UTF-8", null);
                title.setText(gemeente.get(0).getTitle());
                // Marks this button as selected with white text and resets the other two to their
                // own drawables and gc's color list; all three handlers do the same for their own
                // button, so after any click one button looks selected.
                but_welcome.setBackgroundDrawable(gc.buttonSubmenuSelected);
                but_welcome.setTextColor(Color.WHITE);
                but_contact.setBackgroundDrawable(gc.drawableButtonContact);
                but_contact.setTextColor(gc.customColors.getColorList());
                but_extra.setBackgroundDrawable(gc.drawableButtonExtraInfo);
                but_extra.setTextColor(gc.customColors.getColorList());

                AccessibilityManager am = (AccessibilityManager) getSystemService(Context.ACCESSIBILITY_SERVICE);
                // Only when a spoken-feedback service is enabled: the web view is removed from
                // accessibility and the title becomes a focusable, clickable element whose
                // description is the entry text, so a screen reader reads the entry through the
                // title.
                if (! am.getEnabledAccessibilityServiceList(AccessibilityServiceInfo.FEEDBACK_SPOKEN).isEmpty())
                {
                    if(am.isEnabled()) {
                        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            content.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
                            // The non-greedy pattern removes each tag separately, so <p>Open
                            // <b>daily</b></p> becomes Open daily.
                            title.setContentDescription(gemeente.get(0).getText().replaceAll("\\<.*?\\>", ""));
                            title.setClickable(true);
                            title.setFocusable(true);
                            title.setFocusableInTouchMode(true);
                            title.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
                        }
                    }
                }
            }
        });

    }


    /**
     * Same labelling and click pattern as the welcome button, applied to entry 1; this handler has
     * no accessibility step. Called only when gemeente has two or three entries.
     */
    public void addListenerOnContactButton() {
        ViewButtons viewbutton = ViewButtons.valueOf(gemeente.get(1).getButtonTitle().toLowerCase());
        switch(viewbutton) {
            case contact:
                but_contact.setText(Translate.getTranslation(this, "CONTACT"));
                break;
            case welkom:
                but_contact.setText(Translate.getTranslation(this, "WELCOME"));
                break;
            case informatie:
                but_contact.setText(Translate.getTranslation(this, "EXTRA_INFORMATION"));
                break;
        }

        AfvalParser.setLayoutFont(gc.fontBold, but_contact);

        but_contact.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                String reg = "";
                if(gemeente != null && !gemeente.equals("")) {
                    reg = "<style type=\"text/css\"> @font-face { font-family: Roboto-Regular; src: url(\"file:///android_asset/fonts/Roboto-Regular.ttf\")}body {font-family: Roboto-Regular;}</style>";
                }
                content.loadData(reg + gemeente.get(1).getText(), "text/html; charset=UTF-8", null);
                title.setText(gemeente.get(1).getTitle());
                but_welcome.setBackgroundDrawable(gc.drawableButtonWelcome);
                but_welcome.setTextColor(gc.customColors.getColorList());
                but_contact.setBackgroundDrawable(gc.buttonSubmenuSelected);
                but_contact.setTextColor(Color.WHITE);
                but_extra.setBackgroundDrawable(gc.drawableButtonExtraInfo);
                but_extra.setTextColor(gc.customColors.getColorList());
            }
        });

    }


    /**
     * Same pattern for entry 2, called only when gemeente has exactly three entries.
     */
    public void addListenerOnAdditionalInformationButton() {
        ViewButtons viewbutton = ViewButtons.valueOf(gemeente.get(2).getButtonTitle().toLowerCase());
        switch(viewbutton) {
            case contact:
                but_extra.setText(Translate.getTranslation(this, "CONTACT"));
                break;
            case welkom:
                but_extra.setText(Translate.getTranslation(this, "WELCOME"));
                break;
            case informatie:
                but_extra.setText(Translate.getTranslation(this, "EXTRA_INFORMATION"));
                break;
        }

        AfvalParser.setLayoutFont(gc.fontBold, but_extra);

        but_extra.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                String reg = "";
                if(gemeente != null && !gemeente.equals("")) {
                    reg = "<style type=\"text/css\"> @font-face { font-family: Roboto-Regular; src: url(\"file:///android_asset/fonts/Roboto-Regular.ttf\")}body {font-family: Roboto-Regular;}</style>";
                }

                content.loadData(reg + gemeente.get(2).getText(), "text/html; charset=UTF-8", null);
                title.setText(gemeente.get(2).getTitle());

                but_welcome.setBackgroundDrawable(gc.drawableButtonWelcome);
                but_welcome.setTextColor(gc.customColors.getColorList());
                but_contact.setBackgroundDrawable(gc.drawableButtonContact);
                but_contact.setTextColor(gc.customColors.getColorList());
                but_extra.setBackgroundDrawable(gc.buttonSubmenuSelected);
                but_extra.setTextColor(Color.WHITE);
            }
        });
    }

    /**
     * Moves each absolutely positioned view left by one pixel offset derived from the screen width
     * in dp, and most of them up by intToDip(10), then applies gc's colors, drawables and fonts
     * and the translated labels. It hides the overlay image and text from showOverlay, so that
     * field must be set before this runs.
     */
    public void fixPositioning() {

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // For a screen 1600 px wide at density 2, viewportwidth is 800, exceeding 480, devicewide
        // 240 and offset 480 px, so each view moves 480 px left; integer division drops the half
        // when exceeding is odd, and a screen wider than 1280 dp gives a negative offset that
        // moves views right.
        int viewportwidth = (int) (metrics.widthPixels / metrics.density);
        int exceeding = 1280 - viewportwidth;
        int devicewide = exceeding / 2;
        int offset = (int) (devicewide * metrics.density);

        // Layout
        DrawerLayout mainNGtablet = (DrawerLayout) findViewById(R.id.drawer_layout);
        mainNGtablet.setBackgroundDrawable(gc.background);

        ImageView lia = (ImageView) findViewById(R.id.imageView3);
        LayoutParams layoutParams4towih = (LayoutParams) lia.getLayoutParams();
        // x and y are changed on the view's own AbsoluteLayout params and set back, so the layout
        // is redone with the new position.
        layoutParams4towih.x -= offset;
        layoutParams4towih.y -= AfvalParser.intToDip(getApplicationContext(), 10);
        lia.setLayoutParams(layoutParams4towih);

        // Map overlay
        ImageView mapOverlay = (ImageView) findViewById(R.id.mapOverlay);
        LayoutParams mo = (LayoutParams) mapOverlay.getLayoutParams();
        mo.x -= offset;
        mo.y -= AfvalParser.intToDip(getApplicationContext(), 10);
        mapOverlay.setLayoutParams(mo);

        if(showOverlay == false) mapOverlay.setVisibility(View.GONE);

        ImageView iv4 = (ImageView) findViewById(R.id.imageView4);
        LayoutParams iv4lp = (LayoutParams) iv4.getLayoutParams();
        iv4lp.x -= offset;
        iv4lp.y -= AfvalParser.intToDip(getApplicationContext(), 10);
        iv4.setLayoutParams(iv4lp);

        // These locals shadow the button fields, which onCreate assigns only after this method
        // returns; both refer to the same views by id.
        Button but_welcome = (Button) findViewById(R.id.buttonWelcome);
        LayoutParams but_welcome_lp = (LayoutParams) but_welcome.getLayoutParams();
        // The three buttons and the line shift only horizontally; every other view here also moves
        // up by intToDip(10).
        but_welcome_lp.x -= offset;
        but_welcome.setLayoutParams(but_welcome_lp);
        but_welcome.setBackgroundDrawable(gc.drawableButtonWelcome);
        but_welcome.setTextColor(gc.customColors.getColorList());

        Button but_contact = (Button) findViewById(R.id.buttonContact);
        LayoutParams but_con = (LayoutParams) but_contact.getLayoutParams();
        but_con.x -= offset;
        but_contact.setLayoutParams(but_con);
        but_contact.setBackgroundDrawable(gc.drawableButtonContact);
        but_contact.setTextColor(gc.customColors.getColorList());

        Button but_extra = (Button) findViewById(R.id.buttonExtraInfo);
        LayoutParams but_extra_lp = (LayoutParams) but_extra.getLayoutParams();
        but_extra_lp.x -= offset;
        but_extra.setLayoutParams(but_extra_lp);
        but_extra.setBackgroundDrawable(gc.drawableButtonExtraInfo);
        but_extra.setTextColor(gc.customColors.getColorList());

        MyWebView mw = (MyWebView) findViewById(R.id.webView2);
        LayoutParams mwlp = (LayoutParams) mw.getLayoutParams();
        mwlp.x -= offset;
        mwlp.y -= AfvalParser.intToDip(getApplicationContext(), 10);
        mw.setLayoutParams(mwlp);

        // MapView
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.mapview);
        // The map fragment's root view carries the layout params, so it is moved like the plain
        // views.
        LayoutParams relParamsMapview = (LayoutParams) mapFragment.getView().getLayoutParams();
        relParamsMapview.x -= offset;
        relParamsMapview.y -= AfvalParser.intToDip(getApplicationContext(), 10);
        mapFragment.getView().setLayoutParams(relParamsMapview);

        // Text over map
        TextView MapOverlayText = (TextView) findViewById(R.id.mapOverlayText);
        LayoutParams mapoverlay_lp = (LayoutParams) MapOverlayText.getLayoutParams();
        mapoverlay_lp.x -= offset;
        mapoverlay_lp.y -= AfvalParser.intToDip(getApplicationContext(), 10);
        MapOverlayText.setLayoutParams(mapoverlay_lp);
        MapOverlayText.setText(Translate.getTranslation(this, "MAPLABEL"));

        if(showOverlay == false) MapOverlayText.setVisibility(View.GONE);

        AfvalParser.setLayoutFont(gc.fontNormal, MapOverlayText);

        // News label
        TextView new_label = (TextView) findViewById(R.id.textView1);
        LayoutParams new_label_lp = (LayoutParams) new_label.getLayoutParams();
        new_label_lp.x -= offset;
        new_label_lp.y -= AfvalParser.intToDip(getApplicationContext(), 10);
        new_label.setLayoutParams(new_label_lp);
        new_label.setText(Translate.getTranslation(this, "NEWS"));

        // Title
        TextView tv11 = (TextView) findViewById(R.id.Title);
        LayoutParams tv11lp = (LayoutParams) tv11.getLayoutParams();
        tv11lp.x -= offset;
        tv11lp.y -= AfvalParser.intToDip(getApplicationContext(), 10);
        tv11.setLayoutParams(tv11lp);

        // Line
        View line = (View) findViewById(R.id.line1);
        LayoutParams line1lp = (LayoutParams) line.getLayoutParams();
        line1lp.x -= offset;
        line.setLayoutParams(line1lp);
        line.setBackgroundColor(Color.parseColor(gc.customizationColor));

        // Gallery
        MyGallerySteps ga = (MyGallerySteps) findViewById(R.id.gallery1);
        LayoutParams gaLayoutParams = (LayoutParams) ga.getLayoutParams();
        gaLayoutParams.x -= offset;
        gaLayoutParams.y -= AfvalParser.intToDip(getApplicationContext(), 10);
        ga.setLayoutParams(gaLayoutParams);

        AbsoluteLayout al = (AbsoluteLayout) findViewById(R.id.absoluteDots);
        LayoutParams all = (LayoutParams) al.getLayoutParams();
        all.x -= offset;
        all.y -= AfvalParser.intToDip(getApplicationContext(), 10);
        al.setLayoutParams(all);

        // arrow is the one field assigned here; every other view in this method is only looked up
        // locally.
        arrow = (TextView) findViewById (R.id.arrow);
        LayoutParams arrowlp = (LayoutParams) arrow.getLayoutParams();
        arrowlp.x -= offset;
        arrowlp.y -= AfvalParser.intToDip(getApplicationContext(), 10);
        arrow.setLayoutParams(arrowlp);
        arrow.setTextColor(Color.parseColor(gc.customizationColor));

    }

    /**
     * Sets the no_anim resource for both directions; callers invoke it after startActivity and
     * finish, for the same reason as runFadeOutAnimation.
     */
    private void runAnimation()
    {
        overridePendingTransition(R.anim.no_anim, R.anim.no_anim);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menutablet, menu);
        // Item 0 of the inflated menutablet menu gets gc's settings icon, so the first item in
        // that menu must stay the one meant to show it.
        menu.getItem(0).setIcon(gc.abSettings);
        menu.findItem(R.id.action_faq).setTitle(Translate.getTranslation(this,"FAQ_WEB"));
        menu.findItem(R.id.menu_settings).setTitle(Translate.getTranslation(this, "B_SETTINGS_POPUP"));
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The drawer toggle consumes the home button taps that open and close the drawer; only
        // other items reach the switch.
        if (mDrawerToggle.onOptionsItemSelected(item)) {
            return true;
        }

        switch (item.getItemId())
        {
            // Both entries start another screen and finish this one, so back navigation from there
            // does not return here.
            case R.id.action_faq:
                startActivity(new Intent(this, TabOver.class));
                thisActivity.finish();
                runAnimation();
                return true;
            case R.id.menu_settings:
                Log.i("ActionBar", "Settings!");
                startActivity(new Intent(this, TabNotifications.class));
                thisActivity.finish();
                runAnimation();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /** Opens the screen for the chosen drawer item */
    private void selectItem(int position) {
        // position counts from 1 for the first menu name because row 0 is the address header; with
        // menuItems home, uwgemeente, news, position 3 selects news.
        int i = 1;
        String strItemName = "";

        for (String key : menuItems) {
            if (i == position) {
                strItemName = key;
                break;
            }
            i++;
        }

        ViewNames viewname = ViewNames.valueOf(strItemName);
        // Each case except logout and close starts one activity with FLAG_ACTIVITY_CLEAR_TOP,
        // finishes this one and suppresses the transition animation.
        switch(viewname) {
            case home:
                Intent tab1 = new Intent(thisActivity, TabMain.class);
                tab1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                thisActivity.startActivity(tab1);
                thisActivity.finish();
                runAnimation();
                break;
            case uwafval:
                Intent tab2 = new Intent(thisActivity, TabUwAfval.class);
                tab2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                thisActivity.startActivity(tab2);
                thisActivity.finish();
                runAnimation();
                break;
            // diftar, afvalabc, scheidingsinfo and balances all open TabUwAfval and choose its
            // section with a flag extra set to 1 plus a WasteType extra; only scheidingsinfo
            // passes -1 as WasteType.
            case diftar:
                Intent tab3 = new Intent(thisActivity, TabUwAfval.class);
                Bundle bundle = new Bundle();
                bundle.putString("DiftarFlag", "1");
                bundle.putString("WasteType", "");
                tab3.putExtras(bundle);
                tab3.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                thisActivity.startActivity(tab3);
                thisActivity.finish();
                runAnimation();
                break;
            case afvalabc:
                Intent tab4 = new Intent(thisActivity, TabUwAfval.class);
                Bundle bundle2 = new Bundle();
                bundle2.putString("AfvalAbcFlag", "1");
                bundle2.putString("WasteType", "");
                tab4.putExtras(bundle2);
                tab4.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                thisActivity.startActivity(tab4);
                thisActivity.finish();
                runAnimation();
                break;
            case scheidingsinfo:
                Intent tab5 = new Intent(thisActivity, TabUwAfval.class);
                Bundle bundle5 = new Bundle();
                bundle5.putString("ScheidingsinfoFlag", "1");
                bundle5.putString("WasteType", "-1");
                tab5.putExtras(bundle5);
                tab5.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                thisActivity.startActivity(tab5);
                thisActivity.finish();
                runAnimation();
                break;
            case balances:
                Intent tab6 = new Intent(thisActivity, TabUwAfval.class);
                Bundle bundle6 = new Bundle();
                bundle6.putString("BalancesFlag", "1");
                bundle6.putString("WasteType", "");
                tab6.putExtras(bundle6);
                tab6.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                thisActivity.startActivity(tab6);
                thisActivity.finish();
                runAnimation();
                break;
            case stookwijzer:
                Intent tab7 = new Intent(thisActivity, TabStookwijzer.class);
                tab7.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                thisActivity.startActivity(tab7);
                thisActivity.finish();
                runAnimation();
                break;
            case stookalert:
                Intent tab8 = new Intent(thisActivity, TabStookalert.class);
                tab8.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                thisActivity.startActivity(tab8);
                thisActivity.finish();
                runAnimation();
                break;
            // Choosing this screen's own entry starts a fresh instance and finishes the current
            // one.
            case uwgemeente:
                Intent tab9 = new Intent(thisActivity, TabUwGemeente.class);
                tab9.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                thisActivity.startActivity(tab9);
                thisActivity.finish();
                runAnimation();
                break;
            case afvalshop:
                Intent tab10 = new Intent(thisActivity, TabAfvalShop.class);
                tab10.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                thisActivity.startActivity(tab10);
                thisActivity.finish();
                runAnimation();
                break;
            case lastmessages:
                Intent tab11 = new Intent(thisActivity, TabLastMessages.class);
                tab11.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                thisActivity.startActivity(tab11);
                thisActivity.finish();
                runAnimation();
                break;
            case news:
                Intent tab12 = new Intent(thisActivity, TabNews.class);
                tab12.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                thisActivity.startActivity(tab12);
                thisActivity.finish();
                runAnimation();
                break;
            case tips:
                Intent tab13 = new Intent(thisActivity, TabTips.class);
                tab13.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                thisActivity.startActivity(tab13);
                thisActivity.finish();
                runAnimation();
                break;
            case over:
                Intent tab14 = new Intent(thisActivity, TabOver.class);
                tab14.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                thisActivity.startActivity(tab14);
                thisActivity.finish();
                runAnimation();
                break;
            case takepicture:
                Intent tab15 = new Intent(thisActivity, TabTakePicture.class);
                tab15.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                thisActivity.startActivity(tab15);
                thisActivity.finish();
                runAnimation();
                break;
            case notifications:
                Intent tab18 = new Intent(thisActivity, TabNotifications.class);
                tab18.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                thisActivity.startActivity(tab18);
                thisActivity.finish();
                runAnimation();
                break;
            // Logout is handed to HttpSpul with the municipality name from jo; this activity is
            // not finished here.
            case logout:
                HttpSpul hth = new HttpSpul(Translate.getTranslation(this, "globalnew"));
                hth.performLogout(this, jo.getData().getInfo().getGemeenteName());
                break;
            case close:
                finish();
                // System.exit ends the whole process after finishing, so any other activity in the
                // task ends with it.
                System.exit(0);
                break;
        }

        // Highlight the selected item and close the drawer
        mDrawerList.setItemChecked(position, true);
        // These run after every case, including those that have already finished the activity.
        mDrawerLayout.closeDrawer(mDrawerList);
    }

    /**
     * Stores the title in mTitle and pushes it to the support action bar; onCreate calls it with
     * gc.ActionBarTitle after enabling title display.
     */
    @Override
    public void setTitle(CharSequence title) {
        mTitle = title;
        getSupportActionBar().setTitle(mTitle);
    }

    /**
     * Maps a view name to the translation key for its drawer label; several keys differ from the
     * name, such as logout giving CHANGE_POSTCODE and notifications giving SETTINGS.
     */
    public String toLangKey(String viewname) {
        String langkey = "";
        ViewNames viewnames = ViewNames.valueOf(viewname);
        switch(viewnames) {
            case home: langkey = "HOME"; break;
            case uwafval: langkey = "WASTE"; break;
            case diftar: langkey = "DIFTAR"; break;
            case afvalabc: langkey = "AFVAL_ABC"; break;
            case scheidingsinfo: langkey = "INFORMATION_TITLE"; break;
            case balances: langkey = "BALANCES"; break;
            case stookwijzer: langkey = "STOOKWIJZER"; break;
            case stookalert: langkey = "STOOKALERT"; break;
            case uwgemeente: langkey = "COMMUNITY"; break;
            case afvalshop: langkey = "AFVALSHOP_TITLE"; break;
            case lastmessages: langkey = "PUSH_TITLE"; break;
            case news: langkey = "NEWS"; break;
            case tips: langkey = "TIPS_HOME"; break;
            case over: langkey = "FAQ"; break;
            case takepicture: langkey = "REPORT_GARBAGE_TITLE"; break;
            case notifications: langkey = "SETTINGS"; break;
            case logout: langkey = "CHANGE_POSTCODE"; break;
            case close: langkey = "CLOSE"; break;
        }
        return langkey;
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
    public void onResume()
    {
        // Clicking the first button before super.onResume reloads entry 0 and highlights that
        // button each time the screen comes back, replacing whichever entry was open. When
        // gemeente is empty no listener was attached, so the click changes nothing.
        but_welcome.performClick();

        super.onResume();
        // Records in httpcontent that the screen is in front; onPause sets the same flag to false.
        settings = getSharedPreferences("httpcontent", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("foreground", true);
        editor.commit();

        // gc.alertContext points at this activity only while it is resumed; onPause sets it back
        // to null.
        gc = (GlobalClass) getApplication();
        gc.alertContext = this;
    }

    @Override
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

    @Override
    public void onBackPressed()
    {
        // Sets fromBack before returning to TabMain; back can only be pressed after onResume has
        // assigned settings.
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("fromBack", true);
        editor.commit();

        startActivity(new Intent(this, TabMain.class));
        finish();
        runFadeOutAnimation();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        settings = getSharedPreferences("httpcontent", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        // Cleared on a normal destroy, so the next onCreate builds the screen instead of
        // redirecting.
        editor.putBoolean("killedbyAndroid", false);
        editor.commit();
    }

    @Override
    public void onStop()
    {
        super.onStop();

        settings = getSharedPreferences("httpcontent", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        // killedbyAndroid is true whenever the activity is stopped; onRestart and onDestroy clear
        // it, so it is still true only when a later onCreate follows a stop with neither of those
        // in between, which onCreate answers by opening DeviceSelector.
        editor.putBoolean("killedbyAndroid", true);
        editor.commit();
    }

    @Override
    public void onRestart()
    {
        super.onRestart();

        settings = getSharedPreferences("httpcontent", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("killedbyAndroid", false);
        editor.commit();
    }

    // Opens the map once the location permission has been granted
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Request code 1 is the one the map click uses when asking for ACCESS_FINE_LOCATION; a
        // grant opens MapViewActivity as the click would have, and a denial or cancelled request
        // leaves the screen as it is.
        switch (requestCode) {
            case 1: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    Intent intentenMapView = new Intent(parentActivity, MapViewActivity.class);
                    // The extra carries this class's simple name, TabUwGemeente.
                    intentenMapView.putExtra("activity", parentActivity.getClass().getSimpleName());
                    parentActivity.startActivity(intentenMapView);
                    ((Activity) parentActivity).finish();

                }
                return;
            }
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        settings = getSharedPreferences("httpcontent", Context.MODE_PRIVATE);
        boolean killedbyAndroid = settings.getBoolean("killedbyAndroid", false);
        // On a redirect the flag is cleared first, so the next onCreate builds the screen; nothing
        // else in this method runs in that case, so the fields stay unassigned.
        if(killedbyAndroid)
        {
            SharedPreferences.Editor editor = settings.edit();
            editor.putBoolean("killedbyAndroid", false);
            editor.commit();

            startActivity(new Intent(this, DeviceSelector.class));
            finish();
        }
        else
        {

            // From here the order matters: the layout must be set before any findViewById,
            // showOverlay before fixPositioning, and the drawer list before its adapter.
            setContentView(R.layout.uwgemeente);

            parentActivity = this;

            mHandler = new Handler() {
            };

            gc = (GlobalClass)getApplication();

            HttpSpul hth = new HttpSpul(Translate.getTranslation(this,"globalnew"));

            // jo is taken from gc and read for the announcements, the uwgemeente entries, the
            // logout name and the map position.
            jo = gc.jo;
            showOverlay = settings.getBoolean("showmapoverlay", true);

            AfvalParser.setStatusBarColor(thisActivity, gc);

            dataList = new ArrayList<DrawerItem>();

            mTitle = mDrawerTitle = getTitle();

            mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
            mDrawerList = (ListView) findViewById(R.id.left_drawer);

            // Drawer items
            settings.getString("menuList", "");
            // Gson parses the JSON array of names into a raw ArrayList whose elements are strings
            // for a string array; the loop below and selectItem walk this list in the same order.
            menuItems = new GsonBuilder().create().fromJson(settings.getString("menuNames", ""), ArrayList.class);

            // Row 0 is the address header, built from the street and postcode kept in preferences.
            dataList.add(new DrawerItem(settings.getString("streetDrawer", ""), settings.getString("postcodeDrawer", ""), R.drawable.menu_select));

            // Position 0 in the drawer is the address header
            int i = 1;

            int selectedMenu = 0;

            // With menuNames home, uwgemeente, news the rows are header 0, home 1, uwgemeente 2
            // with the dot icon, news 3, and selectedMenu becomes 2, which the adapter receives to
            // mark this screen's row.
            for (String key : menuItems) {
                if(key.equals("uwgemeente")) {
                    dataList.add(new DrawerItem(Translate.getTranslation(this, toLangKey(key)), R.drawable.menu_select_dot));
                    selectedMenu = i;
                } else {
                    dataList.add(new DrawerItem(Translate.getTranslation(this, toLangKey(key)), R.drawable.menu_select));
                }
                i++;
            }

            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(true);

            setTitle(gc.ActionBarTitle);

            adapter = new CustomDrawerAdapter(this, R.layout.custom_drawer_item, dataList, selectedMenu);
            mDrawerList.setAdapter(adapter);
            mDrawerList.setOnItemClickListener(new DrawerItemClickListener());

            // Both drawer callbacks invalidate the options menu, so it is rebuilt after the drawer
            // opens or closes.
            mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.string.drawer_open, R.string.drawer_close) {
                /**
                 * Called when a drawer has settled in a completely closed state.
                 */
                @Override
                public void onDrawerClosed(View view) {
                    supportInvalidateOptionsMenu();
                }

                /**
                 * Called when a drawer has settled in a completely open state.
                 */
                @Override
                public void onDrawerOpened(View drawerView) {
                    supportInvalidateOptionsMenu();
                }
            };
            mDrawerLayout.setDrawerListener(mDrawerToggle);

            View underline = (View) findViewById(R.id.underline);
            underline.setBackgroundColor(Color.parseColor(gc.customizationColor));

            // Runs after showOverlay is read and before the button fields are assigned below; it
            // finds the views it needs by id itself.
            fixPositioning();

            // The cached box4 image replaces the layout's image only when the cache returns a
            // bitmap.
            Bitmap bm4 = hth.getBitmapForBoxCacheEnabled(this, "box4");
            ImageView lia = (ImageView) findViewById(R.id.imageView3);
            if (bm4 != null) {
                lia.setImageBitmap(bm4);
            }

            Bitmap bmBack = hth.getBitmapForBoxCacheEnabled(this, "background");

            TextView new_label = (TextView) findViewById(R.id.textView1);
            AfvalParser.setLayoutFont(gc.fontBold, new_label);

            typesListMededelingen = jo.getData().getMededelingen().getData();

            for (MededelingenEntry news : typesListMededelingen) {
                String date1 = news.getStart_date();
                String date2 = news.getExpiration_date();

                // Dates are compared at midnight of the parsed day, because the format carries no
                // time part; the expiry date is moved to the following midnight, so an item stays
                // visible through its last day.
                SimpleDateFormat myFormat = new SimpleDateFormat("yyyy-MM-dd");

                Date cal = new Date();
                cal.getDate();
                Date checkedDate1 = new Date();
                Date checkedDate2 = new Date();
                // If parsing date1 throws, both Dates keep their construction time, which is not
                // earlier than cal, so the start test passes only through the 0000-00-00 literal;
                // a Date built in the same millisecond as cal is neither before nor after it.
                try {
                    checkedDate1 = myFormat.parse(date1);
                    checkedDate2 = myFormat.parse(date2);
                    checkedDate2 = AfvalParser.dayAfter(checkedDate2);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // An item is kept when its start is before now and its shifted expiry is after
                // now; a date equal to the literal 0000-00-00 passes its own bound without any
                // comparison.
                if ((checkedDate1.before(cal) || date1.equals("0000-00-00")) && (checkedDate2.after(cal) || date2.equals("0000-00-00"))) {
                    DateCheckedListMededelingen.add(news);
                }
            }

            galleryMededelingen = (MyGallerySteps) findViewById(R.id.gallery1);
            // The adapter gets the filtered list, and getView reads that same list by position, so
            // gallery positions, dot indexes and the pos extra all refer to filtered items.
            galleryMededelingenAdapter gallery = new galleryMededelingenAdapter(TabUwGemeente.this, R.layout.cell_tab_gallery_news_uwgemeente, DateCheckedListMededelingen);
            galleryMededelingen.setAdapter(gallery);

            this.mDotsLayout = (LinearLayout) findViewById(R.id.image_count);

            // One dot per filtered announcement; with none, the array is empty and no dots are
            // added.
            mDotsCount = galleryMededelingen.getAdapter().getCount();
            mDotsText = new TextView[mDotsCount];

            for (int a = 0; a < mDotsCount; a++) {
                mDotsText[a] = new TextView(this);
                mDotsText[a].setText("\u25CF");
                mDotsText[a].setTextSize(15);
                AfvalParser.setLayoutFont(gc.robotoBold, mDotsText[a]);
                mDotsText[a].setTextColor(Color.LTGRAY);
                mDotsLayout.addView(mDotsText[a]);
            }

            galleryMededelingen.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {


                @Override
                public void onItemSelected(AdapterView arg0, View arg1, int position, long id) {
                    // Every dot is reset to light gray before the selected one takes the
                    // customization color, so only one dot is highlighted at a time.
                    for (int a = 0; a < mDotsCount; a++) {
                        mDotsText[a].setTextColor(Color.LTGRAY);

                    }
                    mDotsText[position].setTextColor(Color.parseColor(gc.customizationColor));
                }

                @Override
                public void onNothingSelected(AdapterView arg0) {
                }
            });

            galleryMededelingen.setOnItemClickListener(new AdapterView.OnItemClickListener(){

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {

                    // pos is the index in the date-filtered list, not in jo's full announcement
                    // list.
                    Intent currTab = new Intent(thisActivity, TabNews.class);
                    currTab.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    currTab.putExtra("pos", pos);
                    thisActivity.startActivity(currTab);
                    thisActivity.finish();
                    runAnimation();

                }
            });

            gemeente = jo.getData().getUwgemeente().getData();

            title = (TextView) findViewById(R.id.Title);
            content = (MyWebView) findViewById(R.id.webView2);
            but_welcome = (Button) findViewById(R.id.buttonWelcome);
            but_contact = (Button) findViewById(R.id.buttonContact);
            but_extra = (Button) findViewById(R.id.buttonExtraInfo);

            // Check if there is anything returned by the webservice
            if(gemeente.size() > 0) {
                // Just turn on all buttons
                but_welcome.setVisibility(View.VISIBLE);
                but_contact.setVisibility(View.VISIBLE);
                but_extra.setVisibility(View.VISIBLE);

                AfvalParser.setLayoutFont(gc.robotoLight, title);

                title.setTextColor(Color.parseColor(gc.customizationColor));
                title.setTextSize(22);
                // JavaScript is enabled for the entry HTML that the button handlers load into this
                // web view.
                content.getSettings().setJavaScriptEnabled(true);

                // Set button colors
                but_welcome.setBackgroundDrawable(gc.buttonSubmenuSelected);
                but_welcome.setTextColor(Color.WHITE);
                but_contact.setBackgroundDrawable(gc.drawableButtonContact);
                but_contact.setTextColor(gc.customColors.getColorList());
                but_extra.setBackgroundDrawable(gc.drawableButtonExtraInfo);
                but_extra.setTextColor(gc.customColors.getColorList());

                // Only sizes 1 to 3 attach listeners, and unused buttons are made INVISIBLE. A
                // size above 3 matches no case, leaving all three buttons visible without the
                // labels and click handlers the addListener methods set.
                switch(gemeente.size()) {
                    case 1:
                        addListenerOnWelcomeButton();
                        but_contact.setVisibility(View.INVISIBLE);
                        but_extra.setVisibility(View.INVISIBLE);
                        break;
                    case 2:
                        addListenerOnWelcomeButton();
                        addListenerOnContactButton();
                        but_extra.setVisibility(View.INVISIBLE);
                        break;
                    case 3:
                        addListenerOnWelcomeButton();
                        addListenerOnContactButton();
                        addListenerOnAdditionalInformationButton();
                        break;
                }
            } else {
                // Hide buttons
                but_welcome.setVisibility(View.INVISIBLE);
                but_contact.setVisibility(View.INVISIBLE);
                but_extra.setVisibility(View.INVISIBLE);
            }

            // The map is set up only when both gc flags are true; otherwise the fragment stays in
            // the layout and no map callback is registered.
            if(gc.playServices && gc.openGLOk){

                SupportMapFragment fm = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.mapview);
                SupportMapFragment mapFrag = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.mapview);
                // getMapAsync delivers the map later on the main thread, so everything that uses
                // mv happens inside this callback.
                mapFrag.getMapAsync(new OnMapReadyCallback(){
                    @Override
                    public void onMapReady(GoogleMap googleMap)
                    {
                        mv = googleMap;
                        mv.setMapType(GoogleMap.MAP_TYPE_NORMAL);

                        mv.getUiSettings().setZoomControlsEnabled(false);

                        mv.setOnMapClickListener(new GoogleMap.OnMapClickListener() {

                            @Override
                            public void onMapClick(LatLng point)
                            {
                                // Map taps do nothing unless the locationAllowed preference is
                                // true; then a missing ACCESS_FINE_LOCATION permission is
                                // requested with code 1, and a granted one opens MapViewActivity
                                // and finishes this screen.
                                boolean mapsPointer = settings.getBoolean("locationAllowed", false);
                                if(mapsPointer) {
                                    // Get permission for locationservices
                                    if (ContextCompat.checkSelfPermission(thisActivity,
                                            Manifest.permission.ACCESS_FINE_LOCATION)
                                            != PackageManager.PERMISSION_GRANTED) {
                                        ActivityCompat.requestPermissions(thisActivity,
                                                new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                                                1);
                                    } else {
                                        Intent intentenMapView = new Intent(parentActivity, MapViewActivity.class);
                                        intentenMapView.putExtra("activity", parentActivity.getClass().getSimpleName());
                                        parentActivity.startActivity(intentenMapView);
                                        ((Activity) parentActivity).finish();
                                    }
                                }
                            }
                        });

                        Location location = new Location("Afvalwijzer");

                        // An empty latitude or longitude falls back to 0, so the camera and marker
                        // land at 0,0 for that axis; a non-empty value that is not a number makes
                        // Double.valueOf throw NumberFormatException.
                        String lat = "0";
                        if(!jo.getData().getInfo().getLatitude().equalsIgnoreCase(""))
                        {
                            lat = jo.getData().getInfo().getLatitude();
                        }
                        location.setLatitude(Double.valueOf(lat));
                        String lon = "0";
                        if(!jo.getData().getInfo().getLongitude().equalsIgnoreCase(""))
                        {
                            lon = jo.getData().getInfo().getLongitude();
                        }
                        location.setLongitude(Double.valueOf(lon));

                        // Move the camera
                        mv.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(), location.getLongitude()), 12));

                        // The marker sits on the same point the camera moves to at zoom 12, titled
                        // with the uppercased postcode and described as city, dash, street.
                        BitmapDescriptor markerImage = BitmapDescriptorFactory.fromResource(R.drawable.house_icon100);
                        String strStreet = jo.getData().getInfo().getStraat();
                        String strPostcode = jo.getData().getInfo().getPostcode();
                        String strCity = jo.getData().getInfo().getPlaats();
                        MarkerOptions optHere = new MarkerOptions()
                                .position(new LatLng(location.getLatitude(), location.getLongitude()))
                                .icon(markerImage)
                                .title("Postcode: " + strPostcode.toUpperCase())
                                .snippet(strCity + " - " + strStreet);
                        mv.addMarker(optHere);

                    }
                });

            }

        }

    }


    /**
     * Forwards every drawer row except the header at position 0 to selectItem, which turns the row
     * position into a menu name.
     */
    private class DrawerItemClickListener implements ListView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            switch(position)
            {
                case 0:
                    // Address header, nothing to open
                    break;
                default:
                    selectItem(position);
                    break;
            }
        }
    }


    /**
     * Builds each gallery cell from DateCheckedListMededelingen, the same list handed to the
     * ArrayAdapter, so getCount and the positions passed to getView agree.
     */
    private class galleryMededelingenAdapter extends ArrayAdapter<MededelingenEntry> {

        public galleryMededelingenAdapter(Context context, int textViewResourceId, List<MededelingenEntry> items) {
            super(context, textViewResourceId, items);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View v = convertView;
            // A recycled cell is reused and only its texts, colors and fonts are reset; a new cell
            // is inflated without a parent.
            if (v == null) {
                LayoutInflater vi = (LayoutInflater)getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(R.layout.cell_tab_gallery_news_uwgemeente, null);
            }

            TextView ihv_title = (TextView) v.findViewById(R.id.title);
            TextView ihv_content = (TextView) v.findViewById(R.id.wcontent);
            TextView read_more = (TextView) v.findViewById(R.id.readmore);

            String title = DateCheckedListMededelingen.get(position).getTitle();

            ihv_title.setTextColor(Color.parseColor(gc.customizationColor));
            ihv_title.setText(title);

            // Image tags are removed before Html.fromHtml, so the cell shows only text and links;
            // the lazy pattern ends each match at the first closing bracket, so <img src=a.png>
            // goes while the text after it stays.
            ihv_content.setText(Html.fromHtml(DateCheckedListMededelingen.get(position).getText().replaceAll("<img.+?>", "")));
            ihv_content.setLinkTextColor(Color.parseColor(gc.customizationColor));

            read_more.setText(Translate.getTranslation(thisActivity, "READ_MORE"));

            AfvalParser.setLayoutFont(gc.robotoLight, ihv_title);
            AfvalParser.setLayoutFont(gc.fontNormal, ihv_content);
            AfvalParser.setLayoutFont(gc.robotoMed, read_more);

            return v;
        }
    }
}
