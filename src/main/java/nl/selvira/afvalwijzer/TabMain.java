/*
 * Builds the tablet home screen from the server response cached in the application object. The
 * screen has a navigation drawer whose entries follow the features that response enables, the next
 * four pickup dates with optional pickup-request switches, galleries of tips and news filtered by
 * their date windows, and a gallery of waste types. onCreate does nearly all the work in one pass.
 * It reroutes when a stop flag is set or no response is cached, then stores device, address and
 * menu data in the "httpcontent" preferences, builds shared drawables through screenCustomization
 * and fills the views. onStart runs updateTask, which compares server version stamps with cached
 * ones and recreates this activity after a refresh. Lifecycle callbacks write the foreground and
 * killedbyAndroid flags that onCreate reads, and most navigation starts another activity and
 * finishes this one.
 */
package nl.selvira.afvalwijzer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.StateSet;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsoluteLayout;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.internal.StringMap;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;

public class TabMain extends AppCompatActivity {

    private ImageView logo;
     /**
      * Address parts copied from the response's info block in onCreate and joined into the two
      * drawer header lines.
      */
     private String street;
    private String huisnummer;
    private String toevoeging;
    private String postcode;
    private String plaats;
    /**
     * Replaced in onCreate by the device brand and model and stored under "deviceInfo"; the
     * default text only survives if onCreate leaves early.
     */
    private String deviceInfo = "Device model unknown";
    private String deviceType = "Device type unknown";
    private Button but_uwAfval;
    private Button but_gemeente;
    private Button but_tips;
    private Button but_notificaties;
    private Button but_over;
    private Button but_takepicture;
    /**
     * One dot label per checked tip, created in onCreate. The tips gallery's selection listener
     * greys them all and then colours the dot at the selected position, so the array length must
     * equal the adapter count.
     */
    static TextView[] mDotsText;
    /**
     * Same dot scheme for the news gallery, sized from DateCheckedListMededelingen.
     */
    static TextView[] mDotsText2;
    /**
     * Fixed when the tips gallery adapter is set; the selection listener loops up to this count.
     */
    private int mDotsCount;
    private int mDotsCount2;
    private LinearLayout mDotsLayout;
    private LinearLayout mDotsLayout2;

    /**
     * Folder prefix for downloaded images, read from the "iconspath" preference. File names are
     * appended directly, so the stored path must already end with a separator for lookups to hit
     * files inside the folder.
     */
    private String iconsPath;
    /**
     * Second folder prefix, tried when the first has no file; a bundled drawable is the last
     * resort.
     */
    private String iconsPathDefault;

    MyGallery gallery;
    MyGallerySteps galleryTips;
    MyGallerySteps galleryMededelingen;

    Typeface tf_bold;
    Typeface tf;

    AfvalParser parser;
    /**
     * Serializes the menu key list into the "menuNames" preference.
     */
    Gson gson = new Gson();
    /**
     * Waste types from the parser. This list shares its index with icons, so gallery position n
     * shows typesList[n] with icons[n].
     */
    private List<ScheidingsinfoEntry> typesList = new ArrayList<ScheidingsinfoEntry>();
    int previousType = 0;
    private List<MededelingenEntry> typesListMededelingen = new ArrayList<MededelingenEntry>();
    /**
     * News entries whose date window contains the moment onCreate ran. The news gallery adapter
     * and its click dialog both index into this list by position.
     */
    private List<MededelingenEntry> DateCheckedListMededelingen = new ArrayList<MededelingenEntry>();
    private List<TipEntry> typesListTips = new ArrayList<TipEntry>();
    /**
     * At most four tips that pass the date check; backs the tips gallery and its dots.
     */
    private List<TipEntry> typesListTipsChecked = new ArrayList<TipEntry>();

    /**
     * Set in updateTask's background step when any version stamp changed. onPostExecute uses it to
     * choose between restarting this screen and only saving the stamps.
     */
    Boolean updating = false;
    ProgressDialog pd = null;
    /**
     * Raw version JSON from the server with newlines removed; its length is checked before the
     * stamps are saved.
     */
    String versionServerString;
    /**
     * The three stamps parsed from that JSON, compared with the cached cacheVersionAfvaldata,
     * cacheVersionContent and cacheVersionIcons preferences.
     */
    String afvalDate;
    String contentDate;
    String iconsDate;
    /**
     * "1" when that part of the cache needs refreshing, "0" otherwise; all three are reset to "0"
     * on each valid version check.
     */
    String afvaldata = "0";
    String content = "0";
    String icons_ = "0";
    /**
     * This activity, kept for inner classes and listeners that need it as context.
     */
    Activity thisActivity = this;
    /**
     * Read from the "changingLanguage" intent extra. When true, onStart skips the version check
     * and onCreate forces the shared drawables to be rebuilt.
     */
    boolean changingLanguage = false;
    /**
     * Set in onCreate from the stored "version" preference; either flag triggers device token
     * registration.
     */
    boolean appUpgraded = false;
    boolean justInstalled = false;

    /**
     * Pickup registration settings from the response. They are reloaded from the response in
     * onCreate and onResume, and ophaaldagAdapter consults them for every row.
     */
    registrationPickupData registrationPickupData = new registrationPickupData();

    private String regId;

    private CharSequence mTitle;
    private DrawerLayout mDrawerLayout;
    // --------------------------------------------------------------------------------------------------------------------------------------------
    private CharSequence mDrawerTitle;
    private ActionBarDrawerToggle mDrawerToggle;
    ListView mDrawerList;
    CustomDrawerAdapter adapter;
    List<DrawerItem> dataList;
    ArrayList<BitmapDrawable> icons;
    /**
     * True only when the response sets the 2FA value to 1. In that case a switch flip first asks
     * for an e-mail address before the request is sent.
     */
    boolean enabled2FA = false;
    // --------------------------------------------------------------------------------------------------------------------------------------------

    Handler mHandler;
    /**
     * The cached response taken from gc.jo. When it is null, onCreate leaves for postcode
     * selection before anything else reads it.
     */
    JsonObject jo;
    /**
     * The "httpcontent" preferences; lifecycle callbacks fetch them again before writing their
     * flags.
     */
    private SharedPreferences settings;
    /**
     * The "jsonpushnotif" preferences, read only to copy a stored push JSON into settings.
     */
    private SharedPreferences settingsJsonPush;

    AsyncTask<Void, Void, Void> mRegisterTask;



    /**
     * Ordered menu keys matching ViewNames constants. Drawer position n maps to entry n-1, because
     * position 0 is the address header.
     */
    ArrayList<String> menuItems;

    /**
     * Application object that holds the response, translations, colours and every drawable built
     * in screenCustomization.
     */
    private GlobalClass gc;

    String notification_end;
    String notification_start;

    int pMinuteStart;
    int pHourStart;
    int pHourEnd;

    /**
     * Called from a pickup switch's listener after the switch has changed state, so isChecked is
     * the new state. If RequestPickupTools reports this date and waste type as confirmed, the
     * pending message is shown and the switch is put back. Otherwise, with 2FA on, the e-mail
     * dialog decides: OK sends the request with the typed address and Cancel restores the switch.
     * Without 2FA the request goes out at once with an empty address. The buttons are added to the
     * builder in both cases, but only the 2FA branch creates and shows the dialog.
     */
    public void ToggleButtonAction(final RequestPickUpRow requestPickUpRow, final OphaaldagenEntry ophaaldagen_entry, final Boolean isChecked) {
        LayoutInflater li = LayoutInflater.from(thisActivity);
        View promptsView = li.inflate(R.layout.request_pickup_modal, null);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(thisActivity);
        alertDialogBuilder.setView(promptsView);
        alertDialogBuilder.setIcon(R.drawable.ic_launcher);
        // The e-mail field is part of the inflated modal layout; it is made visible here and given
        // a translated hint.
        final EditText emialField = (EditText) promptsView.findViewById(R.id.email);
        emialField.setVisibility(View.VISIBLE);
        emialField.setHint(Translate.getTranslation(this, "ENTER_EMAIL"));

        Boolean isConfirmed = RequestPickupTools.IsConfirmed(this.gc, ophaaldagen_entry.getDate(), ophaaldagen_entry.getNameType());

        if (!isConfirmed) {
            // set dialog message
            alertDialogBuilder
                    .setCancelable(false)
                    .setPositiveButton("OK",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {

                                    // use the entered e-mail address for the request
                                    String email = emialField.getText().toString();
                                    PerformRequest(email, isChecked, ophaaldagen_entry, requestPickUpRow);
                                    dialog.dismiss();
                                }
                            })
                    .setNegativeButton("Cancel",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    // The switch already shows the new value, so cancelling sets
                                    // it back to the opposite of isChecked, its previous value.
                                    requestPickUpRow.setCheckboxValue(!isChecked);
                                    dialog.dismiss();
                                }
                            });

            if (enabled2FA) {
                alertDialogBuilder.setView(promptsView);
                // Checking asks for a pickup and unchecking asks for a cancellation, so the dialog
                // title follows isChecked.
                if (isChecked)
                    alertDialogBuilder.setTitle(Translate.getTranslation(this, "REQUEST_PICKUP_INFORMATION"));
                else
                    alertDialogBuilder.setTitle(Translate.getTranslation(this, "CANCEL_REQUEST_PICKUP_INFORMATION"));

                // create alert dialog
                AlertDialog alertDialog = alertDialogBuilder.create();

                // show it
                alertDialog.show();
            } else {
                // Without 2FA no address is collected, so an empty string is passed as the e-mail.
                PerformRequest("", isChecked, ophaaldagen_entry, requestPickUpRow);
            }
        } else {
            // Already confirmed: nothing is sent, the user is told a request is pending, and the
            // switch goes back to its previous value.
            AlertDialogManager.showAlertDialog(thisActivity, "AfvalWijzer", Translate.getTranslation(this, "PENDING_REQUEST_PICKUP_INFORMATION"), false);
            requestPickUpRow.setCheckboxValue(!isChecked);

        }

    }

    /**
     * Builds and starts one RequestRegisterPickup for the given row. The pickup date and waste
     * type come from the entry, and confirmed_at is copied from the registration
     * RequestPickupTools has stored for that date and type. An unchecked switch turns the request
     * into a cancellation. The row itself is handed to the request together with the data.
     */
    public void PerformRequest(String email, boolean isChecked, final OphaaldagenEntry ophaaldagen_entry, final RequestPickUpRow requestPickUpRow) {
        String date = ophaaldagen_entry.getDate().toString();
        String wasteType = ophaaldagen_entry.getType();
        // Language from the "langs" preference, lowercased, defaulting to "nl"; it selects which
        // pickup data is loaded for the request.
        String globalLangs = settings.getString("langs", "nl").toLowerCase();

        RequestRegisterPickup requestRegisterPickup = new RequestRegisterPickup(this.thisActivity, this.gc);

        // Checked means register, unchecked means cancel.
        Boolean isCancel = !isChecked;

        registrationDays registrationDays = RequestPickupTools.getRegisteredDate(this.gc, date, wasteType) ;
        requestRegisterPickup.setWastetype(wasteType);
        requestRegisterPickup.setDatepickup(date);
        requestRegisterPickup.setEmail(email);
        requestRegisterPickup.setConfirmed_at(registrationDays.getConfirmed_at());
        requestRegisterPickup.setCancel(isCancel);

        requestRegisterPickup.setRequestPickUpRow(requestPickUpRow);

        // This runs before the static GlobalClass.afvaldata is read on the next line, so whatever
        // it stores there for this language is what the request carries.
        this.gc.setAfvaldata(this.thisActivity, globalLangs);
        requestRegisterPickup.setAfvaldata(GlobalClass.afvaldata);
        requestRegisterPickup.setGc(this.gc);

        requestRegisterPickup.execute();

    }


    /**
     * Returns one drawable per entry in the same order, so index i of the result belongs to entry
     * i; scheidingsAdapter relies on that pairing. For each icon name, the lowercased name plus
     * "_60" is looked up in three places in turn: a PNG under iconsPath, a PNG under
     * iconsPathDefault, then a bundled drawable. For an icon name "Glas", the files tried are
     * iconsPath + "glas_60.png" and iconsPathDefault + "glas_60.png", then the resource glas_60.
     */
    public ArrayList<BitmapDrawable> generateIconsArray(List<ScheidingsinfoEntry> scheidingsArray) {

        ArrayList<BitmapDrawable> icons = new ArrayList<BitmapDrawable>();
        Bitmap icon = null;
        Bitmap icon1 = null;

        for (ScheidingsinfoEntry scheidingsEntry : scheidingsArray) {

            String name = scheidingsEntry.getAfvalName();
            String iconName = scheidingsEntry.getIconName();
            // getIdentifier returns 0 when no drawable of that name exists; this id is only used
            // if both files are missing.
            @SuppressLint("DiscouragedApi") int resId = getResources().getIdentifier(iconName.toLowerCase() + "_60", "drawable", "nl.selvira.afvalwijzer");
            // Both files are decoded for every entry, even when the first one is found.
            icon = GlobalClass.decodeBitmapFromPath(iconsPath + iconName.toLowerCase() + "_60.png");
            icon1 = GlobalClass.decodeBitmapFromPath(iconsPathDefault + iconName.toLowerCase() + "_60.png");

            BitmapDrawable d;
            if (icon != null) {
                d = new BitmapDrawable(icon);
            } else if (icon1 != null) {
                d = new BitmapDrawable(icon1);
            } else {
                d = new BitmapDrawable(GlobalClass.decodeBitmapFromResource(getResources(), resId));
            }
            // 255 is full opacity.
            d.setAlpha(255);
            icons.add(d);
        }
        return icons;
    }

    /**
     * A click on a waste type opens TabUwAfval with that type's icon name as the WasteType extra,
     * then finishes this screen so the new one replaces it instead of stacking on it.
     */
    public void addListenerOnListbox(MyGallery lv) {

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View item, int position, long id) {


                gallery = (MyGallery) findViewById(R.id.gallery1);
                // Writes the full name into the tapped cell, replacing the shortened title set by
                // the adapter.
                TextView tv = (TextView) item.findViewById(R.id.wasteTitleCell);
                tv.setText(typesList.get(position).getAfvalName());

                Intent h_intent = new Intent(TabMain.this, TabUwAfval.class);
                h_intent.putExtra("WasteType", typesList.get(position).getIconName());

                startActivity(h_intent);
                TabMain.this.finish();

                runFadeOutAnimation();
            }
        });
    }

    /**
     * overridePendingTransition applies to the transition just requested, so it has to run right
     * after startActivity or finish.
     */
    private void runFadeOutAnimation() {
        overridePendingTransition(R.anim.fadein, R.anim.fadeout);
    }

    /**
     * Routes every link tapped in the given WebView to TabUwAfval instead of loading it. Returning
     * true tells the WebView the URL was handled, and this screen is finished.
     */
    public void overrideURLLinks(WebView pWebView) {
        pWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                SharedPreferences prefs = getSharedPreferences("javacalls", Context.MODE_PRIVATE);
                SharedPreferences.Editor edit = prefs.edit();
                edit.commit();

                Intent upIntent = new Intent(TabMain.this, TabUwAfval.class);


                startActivity(upIntent);
                TabMain.this.finish();

                runFadeOutAnimation();
                return true;
            }
        });
    }

    /**
     * Height of the default display in pixels, or 726 if reading the metrics throws. Math.ceil on
     * an int value changes nothing.
     */
    public int screenHeight() {

        int height = 726;
        try {
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            height = (int) Math.ceil(metrics.heightPixels);

        } catch (Throwable e) {
        }
        return height;
    }

    /**
     * The main layout is an AbsoluteLayout designed for a width of 1280 dp. Each positioned child
     * is shifted left by half the gap between 1280 dp and the real width, converted back to
     * pixels, which centres the design. The galleries, dot rows and pickup list are also raised by
     * 10 units via intToDip. gc.background, gc.banner and the customization colour are applied
     * here too, so screenCustomization must already have run.
     */
    public void fixPositioning() {
        AbsoluteLayout.LayoutParams p;

        int screenWidth = 0;

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        int width = 1280;
        // Screen width in dp, truncated to an int.
        screenWidth = (int) (metrics.widthPixels / metrics.density);
        // Worked example: 1600 px at density 2.0 gives 800 dp, so diff = (1280 - 800) / 2 = 240
        // and diffDisp = 480 px. A display wider than 1280 dp makes diff negative and moves views
        // right instead.
        int diff = (width - screenWidth) / 2;
        int diffDisp = (int) (diff * metrics.density);


        DrawerLayout rla = (DrawerLayout) findViewById(R.id.drawer_layout);
        // gc.background was built in screenCustomization; this call needs it to exist.
        rla.setBackgroundDrawable(this.gc.background);

        ImageView bannerLogo = (ImageView) findViewById(R.id.banner);
        p = (AbsoluteLayout.LayoutParams) bannerLogo.getLayoutParams();
        p.x -= diffDisp;
        bannerLogo.setLayoutParams(p);

        bannerLogo.setBackgroundDrawable(this.gc.banner);

        View imgView5 = findViewById(R.id.imageView5);
        p = (AbsoluteLayout.LayoutParams) imgView5.getLayoutParams();
        p.x -= diffDisp;
        imgView5.setLayoutParams(p);

        View imgView3 = findViewById(R.id.imageView3);
        p = (AbsoluteLayout.LayoutParams) imgView3.getLayoutParams();
        p.x -= diffDisp;
        imgView3.setLayoutParams(p);

        View imgView6 = findViewById(R.id.imageView6);
        p = (AbsoluteLayout.LayoutParams) imgView6.getLayoutParams();
        p.x -= diffDisp;
        imgView6.setLayoutParams(p);

        View imgView7 = findViewById(R.id.imageView7);
        p = (AbsoluteLayout.LayoutParams) imgView7.getLayoutParams();
        p.x -= diffDisp;
        imgView7.setLayoutParams(p);

        View imgView8 = findViewById(R.id.imageView8);
        p = (AbsoluteLayout.LayoutParams) imgView8.getLayoutParams();
        p.x -= diffDisp;
        imgView8.setLayoutParams(p);

        View line1 = findViewById(R.id.line1);
        p = (AbsoluteLayout.LayoutParams) line1.getLayoutParams();
        p.x -= diffDisp;
        line1.setLayoutParams(p);
        // Color.parseColor throws IllegalArgumentException for an unknown colour string, so
        // gc.customizationColor must be a "#RRGGBB" value like the ones onCreate assigns.
        line1.setBackgroundColor(Color.parseColor(this.gc.customizationColor));

        View line2 = findViewById(R.id.line2);
        p = (AbsoluteLayout.LayoutParams) line2.getLayoutParams();
        p.x -= diffDisp;
        line2.setLayoutParams(p);
        line2.setBackgroundColor(Color.parseColor(this.gc.customizationColor));

        View line3 = findViewById(R.id.line3);
        p = (AbsoluteLayout.LayoutParams) line3.getLayoutParams();
        p.x -= diffDisp;
        line3.setLayoutParams(p);
        line3.setBackgroundColor(Color.parseColor(this.gc.customizationColor));

        View line4 = findViewById(R.id.line4);
        p = (AbsoluteLayout.LayoutParams) line4.getLayoutParams();
        p.x -= diffDisp;
        line4.setLayoutParams(p);
        line4.setBackgroundColor(Color.parseColor(this.gc.customizationColor));

        MyGallery abGallery1 = (MyGallery) findViewById(R.id.gallery1);
        p = (AbsoluteLayout.LayoutParams) abGallery1.getLayoutParams();
        p.x -= diffDisp;
        // Galleries, dot rows and the list get this extra 10-unit upward shift besides the
        // horizontal one.
        p.y -= AfvalParser.intToDip(getApplicationContext(), 10);
        abGallery1.setLayoutParams(p);

        MyGallerySteps abGalleryTips = (MyGallerySteps) findViewById(R.id.galleryTips);
        p = (AbsoluteLayout.LayoutParams) abGalleryTips.getLayoutParams();
        p.x -= diffDisp;
        p.y -= AfvalParser.intToDip(getApplicationContext(), 10);
        abGalleryTips.setLayoutParams(p);

        AbsoluteLayout absoluteDots = (AbsoluteLayout) findViewById(R.id.absoluteDots);
        p = (AbsoluteLayout.LayoutParams) absoluteDots.getLayoutParams();
        p.x -= diffDisp;
        p.y -= AfvalParser.intToDip(getApplicationContext(), 10);
        absoluteDots.setLayoutParams(p);



        MyGallerySteps abGalleryMededelingen = (MyGallerySteps) findViewById(R.id.galleryMededelingen);
        p = (AbsoluteLayout.LayoutParams) abGalleryMededelingen.getLayoutParams();
        p.x -= diffDisp;
        p.y -= AfvalParser.intToDip(getApplicationContext(), 10);
        abGalleryMededelingen.setLayoutParams(p);

        AbsoluteLayout absoluteDots2 = (AbsoluteLayout) findViewById(R.id.absoluteDots2);
        p = (AbsoluteLayout.LayoutParams) absoluteDots2.getLayoutParams();
        p.x -= diffDisp;
        p.y -= AfvalParser.intToDip(getApplicationContext(), 10);
        absoluteDots2.setLayoutParams(p);


        TextView tv1 = (TextView) findViewById(R.id.textView1);
        p = (AbsoluteLayout.LayoutParams) tv1.getLayoutParams();
        p.x -= diffDisp;
        tv1.setLayoutParams(p);
        // Section headers are translated here rather than in the layout.
        tv1.setText(Translate.getTranslation(this, "PICKUP_DAYS"));


        TextView tv2 = (TextView) findViewById(R.id.textView2);
        p = (AbsoluteLayout.LayoutParams) tv2.getLayoutParams();
        p.x -= diffDisp;
        tv2.setLayoutParams(p);
        tv2.setText(Translate.getTranslation(this, "TIPS_HOME"));

        TextView tv3 = (TextView) findViewById(R.id.textView3);
        p = (AbsoluteLayout.LayoutParams) tv3.getLayoutParams();
        p.x -= diffDisp;
        tv3.setLayoutParams(p);
        tv3.setText(Translate.getTranslation(this, "NEWS"));

        TextView tv4 = (TextView) findViewById(R.id.textView4);
        p = (AbsoluteLayout.LayoutParams) tv4.getLayoutParams();
        p.x -= diffDisp;
        tv4.setLayoutParams(p);
        tv4.setText(Translate.getTranslation(this, "YOUR_WASTE"));

        ListView abListView1 = (ListView) findViewById(R.id.listView1);
        p = (AbsoluteLayout.LayoutParams) abListView1.getLayoutParams();
        p.x -= diffDisp;
        p.y -= AfvalParser.intToDip(getApplicationContext(), 10);
        abListView1.setLayoutParams(p);

    }

    private void runAnimation() {
        overridePendingTransition(R.anim.no_anim, R.anim.no_anim);
    }

    /**
     * Item 0 takes gc.abSettings, a drawable rendered by stringToIcon inside screenCustomization,
     * so the drawables must be built before the menu is created. Two entries get translated
     * titles.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menuhome, menu);


        menu.getItem(0).setIcon(this.gc.abSettings);
        menu.findItem(R.id.action_faq).setTitle(Translate.getTranslation(this, "FAQ_WEB"));
        menu.findItem(R.id.menu_settings).setTitle(Translate.getTranslation(this, "B_SETTINGS_POPUP"));

        return true;
    }

    /**
     * The drawer toggle gets the first chance at the item, which covers the home/up button.
     * Settings opens TabNotifications and the FAQ entry opens TabOver; both finish this screen and
     * suppress the transition animation.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar home/up action should open or close the drawer.
        // ActionBarDrawerToggle will take care of this.
        if (mDrawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        // Handle action buttons
        switch (item.getItemId()) {
            case R.id.menu_settings:
                Log.i("ActionBar", "Settings!");
                Intent h_intent = new Intent(this, TabNotifications.class);
                startActivity(h_intent);
                thisActivity.finish();
                runAnimation();

                return true;
            case R.id.action_faq:

                Intent i = new Intent(this, TabOver.class);
                startActivity(i);
                thisActivity.finish();
                runAnimation();

                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /* The click listener for ListView in the navigation drawer */
    private class DrawerItemClickListener implements ListView.OnItemClickListener {
        /**
         * Position 0 is the address header added first to the drawer data, so taps on it are
         * ignored.
         */
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (position != 0) {
                selectItem(position);
            }
        }
    }



    /**
     * Constant names must equal the menu keys stored in menuItems. selectItem and toLangKey
     * convert keys with valueOf, which throws IllegalArgumentException for a name with no
     * constant.
     */
    private enum ViewNames {
        home, uwafval, uwgemeente, news, afvalabc, lastmessages, stookwijzer, stookalert, scheidingsinfo, afvalshop, tips, diftar, balances, over, takepicture, notifications, logout, close
    }

    /**
     * Maps a drawer position to a menu key by counting from 1 over menuItems, because drawer entry
     * 0 is the address header. With menuItems ["home", "news", "uwafval"], position 3 gives
     * "uwafval". A position past the end leaves menuName empty and valueOf then throws, so
     * positions must lie between 1 and the list size.
     */
    private void selectItem(int position) {
        Integer index = 1;
        String menuName = "";
        for (String item : menuItems) {
            if (index == position) {
                menuName = item;
                break;
            }
            index += 1;
        }
        ViewNames viewType = ViewNames.valueOf(menuName);
        // switch to this new activity and remove it from the stack (finish)

        switch (viewType) {

            // Most cases start the target with FLAG_ACTIVITY_CLEAR_TOP, finish this screen and
            // suppress the transition animation.
            case home:
                Intent i = new Intent(thisActivity, TabMain.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                thisActivity.startActivity(i);
                thisActivity.finish();
                runAnimation();
                break;

            // Diftar, waste ABC, balances and separation info are all views of TabUwAfval, chosen
            // by a flag extra. Only the separation info entry sets WasteType to "-1"; the others
            // pass an empty string.
            case diftar:
                Intent intent3 = new Intent(thisActivity, TabUwAfval.class);
                Bundle bundle3 = new Bundle();
                bundle3.putString("DiftarFlag", "1");
                bundle3.putString("WasteType", "");
                intent3.putExtras(bundle3);
                intent3.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                thisActivity.startActivity(intent3);
                thisActivity.finish();
                runAnimation();
                break;
            case uwafval:
                Intent h_intent = new Intent(thisActivity, TabUwAfval.class);
                h_intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                thisActivity.startActivity(h_intent);
                thisActivity.finish();
                runAnimation();
                break;
            case afvalabc:
                Intent intent = new Intent(thisActivity, TabUwAfval.class);
                Bundle bundle2 = new Bundle();
                bundle2.putString("AfvalAbcFlag", "1");
                bundle2.putString("WasteType", "");
                intent.putExtras(bundle2);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                thisActivity.startActivity(intent);
                thisActivity.finish();
                runAnimation();
                break;
            case scheidingsinfo:
                Intent intent2 = new Intent(thisActivity, TabUwAfval.class);
                Bundle bundle = new Bundle();
                bundle.putString("ScheidingsinfoFlag", "1");
                bundle.putString("WasteType", "-1");
                intent2.putExtras(bundle);
                intent2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                thisActivity.startActivity(intent2);
                thisActivity.finish();
                runAnimation();
                break;
            case balances:
                Intent bintent = new Intent(thisActivity, TabUwAfval.class);
                Bundle bBundle= new Bundle();
                bBundle.putString("BalancesFlag", "1");
                bBundle.putString("WasteType", "");
                bintent.putExtras(bBundle);
                bintent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                thisActivity.startActivity(bintent);
                thisActivity.finish();
                runAnimation();
                break;
            case stookwijzer:
                Intent intent4 = new Intent(thisActivity, TabStookwijzer.class);
                intent4.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                thisActivity.startActivity(intent4);
                thisActivity.finish();
                runAnimation();
                break;
            case stookalert:
                Intent intent5 = new Intent(thisActivity, TabStookalert.class);
                intent5.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                thisActivity.startActivity(intent5);
                thisActivity.finish();
                runAnimation();
                break;
            case uwgemeente:
                Intent h_intent3 = new Intent(thisActivity, TabUwGemeente.class);
                h_intent3.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                thisActivity.startActivity(h_intent3);
                thisActivity.finish();
                runAnimation();
                break;
            case afvalshop:
                Intent h_intent5 = new Intent(thisActivity, TabAfvalShop.class);
                h_intent5.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                thisActivity.startActivity(h_intent5);
                thisActivity.finish();
                runAnimation();
                break;
            case lastmessages:
                Intent h_intent7 = new Intent(thisActivity, TabLastMessages.class);
                h_intent7.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                thisActivity.startActivity(h_intent7);
                thisActivity.finish();
                runAnimation();
                break;
            case news:
                Intent h_intent2 = new Intent(thisActivity, TabNews.class);
                h_intent2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                thisActivity.startActivity(h_intent2);
                thisActivity.finish();
                runAnimation();
                break;
            case tips:
                Intent h_intent4 = new Intent(thisActivity, TabTips.class);
                h_intent4.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                thisActivity.startActivity(h_intent4);
                thisActivity.finish();
                runAnimation();
                break;
            case over:
                Intent h_intent5x = new Intent(thisActivity, TabOver.class);
                h_intent5x.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                thisActivity.startActivity(h_intent5x);
                thisActivity.finish();
                runAnimation();
                break;
            case takepicture:
                Intent h_intent6 = new Intent(thisActivity, TabTakePicture.class);
                h_intent6.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                thisActivity.startActivity(h_intent6);
                thisActivity.finish();
                runAnimation();
                break;
            case notifications:
                Intent h_intent8 = new Intent(thisActivity, TabNotifications.class);
                h_intent8.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                thisActivity.startActivity(h_intent8);
                thisActivity.finish();
                runAnimation();
                break;
            // Logout goes through HttpSpul with the municipality name from the response; this
            // screen is not finished in this branch.
            case logout:
                new HttpSpul(Translate.getTranslation(this, "globalnew")).performLogout(this, jo.getData().getInfo().getGemeenteName());
                break;
            // Close finishes the activity and then ends the whole process with System.exit(0), so
            // the drawer updates below never run in this case.
            case close:
                finish();
                System.exit(0);
                break;
        }


        // update selected item and title, then close the drawer
        mDrawerList.setItemChecked(position, true);

        // Reached for every case except close, even though most cases have already asked this
        // activity to finish.
        mDrawerLayout.closeDrawer(mDrawerList);
    }


    /**
     * Keeps the title in mTitle and pushes it to the support action bar. onCreate calls this with
     * the styled Afvalwijzer span.
     */
    @Override
    public void setTitle(CharSequence title) {
        mTitle = title;
        getSupportActionBar().setTitle(mTitle);
    }

    /**
     * Gives the translation key for each drawer label; onCreate passes every menu key through this
     * and then through Translate.getTranslation. Each ViewNames constant has a case, so only a key
     * without a constant fails, with the exception thrown by valueOf.
     */
    public String toLangKey(String menuName) {
        ViewNames viewType = ViewNames.valueOf(menuName);
        String langKey = "";
        switch (viewType) {

            case home:
                langKey = "HOME";
                break;

            case diftar:
                langKey = "DIFTAR";
                break;
            case uwafval:
                langKey = "WASTE";
                break;
            case afvalabc:
                langKey = "AFVAL_ABC";
                break;
            case scheidingsinfo:
                langKey = "INFORMATION_TITLE";
                break;
            case balances:
                langKey = "BALANCES";
                break;
            case stookwijzer:
                langKey = "STOOKWIJZER";
                break;
            case stookalert:
                langKey = "STOOKALERT";
                break;
            case uwgemeente:
                langKey = "COMMUNITY";
                break;
            case afvalshop:
                langKey = "AFVALSHOP_TITLE";
                break;
            case lastmessages:
                langKey = "PUSH_TITLE";
                break;
            case news:
                langKey = "NEWS";
                break;
            case tips:
                langKey = "TIPS_HOME";
                break;
            case over:
                langKey = "FAQ";
                break;
            case takepicture:
                langKey = "REPORT_GARBAGE_TITLE";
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
        }


        return langKey;
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Sync the toggle state after onRestoreInstanceState has occurred.
        mDrawerToggle.syncState();
    }

    /**
     * Forwards configuration changes so the drawer toggle can adjust to them.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mDrawerToggle.onConfigurationChanged(newConfig);
    }


    /**
     * Turns a "yyyy-MM-dd" string into "<weekday> <day> <month> <year>", built from translated
     * names and lowercased at the end. For a Tuesday the 5th in month index 2, the text is the
     * TUESDAY translation, " 5 ", the MARCH translation, a space and the year. When the date is
     * the current day, the TODAY translation replaces the weekday word. If parsing fails, the
     * method returns "nok".
     */
    public String getDatumasString(String f) {

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String ophaaldatum = "NOK";
        Date startDate;
        try {

            startDate = sdf.parse(f);


            GregorianCalendar c = new GregorianCalendar();
            Calendar cal = Calendar.getInstance();

            c.setTime(startDate);

            // day holds today's day of the month, read from cal; the parsed date's fields are read
            // from c.
            int day = cal.get(Calendar.DATE);
            int DAY_OF_WEEK = c.get(Calendar.DAY_OF_WEEK);
            int DAY_OF_MONTH = c.get(Calendar.DAY_OF_MONTH);


            if (c.get(Calendar.DAY_OF_WEEK) == Calendar.MONDAY) {
                ophaaldatum = Translate.getTranslation(this, "MONDAY") + " ";

            }
            if (c.get(Calendar.DAY_OF_WEEK) == Calendar.TUESDAY) {
                ophaaldatum = Translate.getTranslation(this, "TUESDAY") + " ";

            }
            if (c.get(Calendar.DAY_OF_WEEK) == Calendar.WEDNESDAY) {
                ophaaldatum = Translate.getTranslation(this, "WEDNESDAY") + " ";

            }
            if (c.get(Calendar.DAY_OF_WEEK) == Calendar.THURSDAY) {

                ophaaldatum = Translate.getTranslation(this, "THURSDAY") + " ";
            }
            if (c.get(Calendar.DAY_OF_WEEK) == Calendar.FRIDAY) {
                ophaaldatum = Translate.getTranslation(this, "FRIDAY") + " ";


            }
            if (c.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY) {

                ophaaldatum = Translate.getTranslation(this, "SATURDAY") + " ";
            }

            if (c.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {

                ophaaldatum = Translate.getTranslation(this, "SUNDAY") + " ";
            }


            // Today is detected by comparing year, month and day of month with the current calendar.
            if (c.get(Calendar.YEAR) == cal.get(Calendar.YEAR) && c.get(Calendar.MONTH) == cal.get(Calendar.MONTH) && day == DAY_OF_MONTH) {
                ophaaldatum = Translate.getTranslation(this, "TODAY") + " ";
            }

            // Day of the month without a leading zero.
            ophaaldatum = ophaaldatum + c.get(Calendar.DATE) + " ";

            // Calendar.MONTH counts from 0, so 0 is January and 11 is December.
            if (c.get(Calendar.MONTH) == 0) {
                ophaaldatum = ophaaldatum + Translate.getTranslation(this, "JANUARY");
            }

            if (c.get(Calendar.MONTH) == 1) {
                ophaaldatum = ophaaldatum + Translate.getTranslation(this, "FEBRUARY");
            }
            if (c.get(Calendar.MONTH) == 2) {
                ophaaldatum = ophaaldatum + Translate.getTranslation(this, "MARCH");
            }
            if (c.get(Calendar.MONTH) == 3) {
                ophaaldatum = ophaaldatum + Translate.getTranslation(this, "APRIL");
            }
            if (c.get(Calendar.MONTH) == 4) {
                ophaaldatum = ophaaldatum + Translate.getTranslation(this, "MAY");
            }
            if (c.get(Calendar.MONTH) == 5) {
                ophaaldatum = ophaaldatum + Translate.getTranslation(this, "JUNE");
            }
            if (c.get(Calendar.MONTH) == 6) {
                ophaaldatum = ophaaldatum + Translate.getTranslation(this, "JULY");
            }
            if (c.get(Calendar.MONTH) == 7) {
                ophaaldatum = ophaaldatum + Translate.getTranslation(this, "AUGUST");
            }
            if (c.get(Calendar.MONTH) == 8) {
                ophaaldatum = ophaaldatum + Translate.getTranslation(this, "SEPTEMBER");
            }
            if (c.get(Calendar.MONTH) == 9) {
                ophaaldatum = ophaaldatum + Translate.getTranslation(this, "OCTOBER");
            }
            if (c.get(Calendar.MONTH) == 10) {
                ophaaldatum = ophaaldatum + Translate.getTranslation(this, "NOVEMBER");
            }
            if (c.get(Calendar.MONTH) == 11) {
                ophaaldatum = ophaaldatum + Translate.getTranslation(this, "DECEMBER");

            }
            ophaaldatum = ophaaldatum + " " + c.get(Calendar.YEAR);

        } catch (Exception e) {
        }

        // ophaaldagAdapter uppercases this string again for display.
        return ophaaldatum.toLowerCase();
    }

    /**
     * Reads the icon folder preferences on every call, but builds the shared drawables in gc only
     * when gc.initialized is not true. Background and banner images are looked up in the
     * downloaded folder, then the default folder, then the bundled resources, each decoded with a
     * requested size of 50 by 50. Button colours come from gc.customizationColor, or a colour
     * resource when it is unset. They are combined into state lists, colour state lists and
     * text-icon drawables stored in gc. updateTask and a language change set gc.initialized to
     * null to force a rebuild.
     */
    private void screenCustomization() {
        iconsPath = settings.getString("iconspath", "");
        iconsPathDefault = settings.getString("iconspathdefault", "");

        // build the shared drawables only once, or again after a reset
        if (gc == null || gc.initialized == null || !gc.initialized) {
            Log.d("GlobalClass", "Creating new drawables");

            // The tablet background has a fixed file name.
            Bitmap background = GlobalClass.decodeSampledBitmapFromPath(iconsPath + "background_tablet.png", 50, 50);
            if (background != null) {
                this.gc.background = new BitmapDrawable(background);
            } else {
                Bitmap backgroundDefault = GlobalClass.decodeSampledBitmapFromPath(iconsPathDefault + "background_tablet.png", 50, 50);
                if (backgroundDefault != null) {
                    this.gc.background = new BitmapDrawable(backgroundDefault);
                } else {
                    Bitmap backgroundResource = GlobalClass.decodeSampledBitmapFromResource(getResources(), R.drawable.afvalwijzerback, 50, 50);
                    if (backgroundResource != null) {
                        this.gc.background = new BitmapDrawable(backgroundResource);
                    }
                }
            }

            String gemeenteName = "";
            // The banner file is named after the municipality from an OK response, so a name "Abc"
            // is looked up as iconsPath + "Abc.png".
            if (jo != null && jo.getResponse().equalsIgnoreCase("OK") && jo.getData().getInfo().getGemeenteName() != "") {
                gemeenteName = jo.getData().getInfo().getGemeenteName();
            }

            Bitmap banner = GlobalClass.decodeSampledBitmapFromPath(iconsPath + gemeenteName + ".png", 50, 50);
            if (banner != null) {
                this.gc.banner = new BitmapDrawable(banner);
            } else {
                Bitmap bannerDefault = GlobalClass.decodeSampledBitmapFromPath(iconsPathDefault + gemeenteName + ".png", 50, 50);
                if (bannerDefault != null) {
                    this.gc.banner = new BitmapDrawable(bannerDefault);
                } else {
                    Bitmap bannerResource = GlobalClass.decodeSampledBitmapFromResource(getResources(), R.drawable.logogemeente, 50, 50);
                    this.gc.banner = new BitmapDrawable(bannerResource);
                }
            }

            Bitmap tipBackground = GlobalClass.decodeSampledBitmapFromResource(getResources(), R.drawable.afvalwijzerapptipskader, 50, 50);
            if (tipBackground != null) {
                this.gc.tip_background = new BitmapDrawable(tipBackground);
            }

            // Default selected colour from resources; it is replaced when gc.customizationColor is
            // set.
            int customColor = getResources().getColor(R.color.defaultCustomSelected);
            if (this.gc.customizationColor != null && this.gc.customizationColor != "") {
                customColor = Color.parseColor(this.gc.customizationColor);
            }
            // Every unselected state shares this resource colour.
            int nonSelectedColor = getResources().getColor(R.color.defaultCustomNonSelected);

            this.gc.customizationColorUnselected = new ColorDrawable(nonSelectedColor);
            this.gc.buttonAfval = new ColorDrawable(nonSelectedColor);
            this.gc.buttonGemeente = new ColorDrawable(nonSelectedColor);
            this.gc.buttonNotif = new ColorDrawable(nonSelectedColor);
            this.gc.buttonTips = new ColorDrawable(nonSelectedColor);
            this.gc.buttonReportGarbage = new ColorDrawable(nonSelectedColor);
            this.gc.buttonOverAfvalwijzer = new ColorDrawable(nonSelectedColor);
            this.gc.buttonSubmenu = new ColorDrawable(nonSelectedColor);
            this.gc.buttonMonth = new ColorDrawable(nonSelectedColor);
            this.gc.buttonSend = new ColorDrawable(nonSelectedColor);
            this.gc.buttonAfvalSelected = new ColorDrawable(nonSelectedColor);
            this.gc.buttonGemeenteSelected = new ColorDrawable(customColor);
            this.gc.buttonAfvalAbcSelected = new ColorDrawable(customColor);
            this.gc.buttonDiftarSelected = new ColorDrawable(customColor);
            this.gc.buttonBalancesSelected = new ColorDrawable(customColor);
            this.gc.buttonNotifSelected = new ColorDrawable(customColor);
            this.gc.buttonTipsSelected = new ColorDrawable(customColor);
            this.gc.buttonReportGarbageSelected = new ColorDrawable(customColor);
            this.gc.buttonOverAfvalwijzerSelected = new ColorDrawable(customColor);
            this.gc.buttonSubmenuSelected = new ColorDrawable(customColor);
            this.gc.buttonMonthSelected = new ColorDrawable(customColor);
            this.gc.buttonSendSelected = new ColorDrawable(customColor);
            this.gc.buttonFirst = new ColorDrawable(customColor);
            this.gc.buttonTick = new ColorDrawable(nonSelectedColor);
            this.gc.buttonExit = new ColorDrawable(nonSelectedColor);
            this.gc.buttonPhoto = new ColorDrawable(nonSelectedColor);
            this.gc.buttonCameraRoll = new ColorDrawable(nonSelectedColor);
            this.gc.buttonGps = new ColorDrawable(nonSelectedColor);

            // substring(1) drops the leading '#', so "#407235" becomes "407235". Customizations
            // receives the bare hex digits, which is why gc.customizationColor must start with
            // '#'.
            this.gc.customColors = new Customizations(this.gc.customizationColor.substring(1), "FFFFFF", null);
            this.gc.customLabelsMenuButtons = new Customizations(this.gc.customizationColor.substring(1), "FFFFFF", "menuButton");
            this.gc.customBlackColors = new Customizations("3b3a3a", this.gc.customizationColor.substring(1), null);
            this.gc.customLabelColors = new Customizations(this.gc.customizationColor.substring(1), "FFFFFF", null);

            // A StateListDrawable uses the first state set that matches the view's current state.
            // The specific states are therefore added first, and StateSet.WILD_CARD, which matches
            // anything, goes last as the idle colour. Here pressed or focused shows the selected
            // drawable.
            this.gc.drawableButtonAfval = new StateListDrawable();
            this.gc.drawableButtonAfval.addState(new int[]{android.R.attr.state_pressed}, this.gc.buttonAfvalSelected);
            this.gc.drawableButtonAfval.addState(new int[]{android.R.attr.state_focused}, this.gc.buttonAfvalSelected);
            this.gc.drawableButtonAfval.addState(StateSet.WILD_CARD, new ColorDrawable(nonSelectedColor));

            this.gc.drawableButtonGemeente = new StateListDrawable();
            this.gc.drawableButtonGemeente.addState(new int[]{android.R.attr.state_pressed}, this.gc.buttonGemeenteSelected);
            this.gc.drawableButtonGemeente.addState(new int[]{android.R.attr.state_focused}, this.gc.buttonGemeenteSelected);
            this.gc.drawableButtonGemeente.addState(StateSet.WILD_CARD, new ColorDrawable(nonSelectedColor));

            this.gc.drawableButtonAfvalAbc = new StateListDrawable();
            // Tab-style buttons are keyed on state_selected as well as pressed, so a selected tab
            // keeps the custom colour while the others show the unselected one.
            this.gc.drawableButtonAfvalAbc.addState(new int[]{android.R.attr.state_pressed, android.R.attr.state_selected}, this.gc.buttonAfvalAbcSelected);
            this.gc.drawableButtonAfvalAbc.addState(new int[]{android.R.attr.state_selected}, this.gc.buttonAfvalAbcSelected);
            this.gc.drawableButtonAfvalAbc.addState(new int[]{android.R.attr.state_pressed}, this.gc.buttonAfvalAbcSelected);
            this.gc.drawableButtonAfvalAbc.addState(StateSet.WILD_CARD, new ColorDrawable(nonSelectedColor));

            this.gc.drawableButtonDiftar = new StateListDrawable();
            this.gc.drawableButtonDiftar.addState(new int[]{android.R.attr.state_pressed, android.R.attr.state_selected}, this.gc.buttonDiftarSelected);
            this.gc.drawableButtonDiftar.addState(new int[]{android.R.attr.state_selected}, this.gc.buttonDiftarSelected);
            this.gc.drawableButtonDiftar.addState(new int[]{android.R.attr.state_pressed}, this.gc.buttonDiftarSelected);
            this.gc.drawableButtonDiftar.addState(StateSet.WILD_CARD, new ColorDrawable(nonSelectedColor));

            this.gc.drawableButtonBalances = new StateListDrawable();
            this.gc.drawableButtonBalances.addState(new int[]{android.R.attr.state_pressed, android.R.attr.state_selected}, this.gc.buttonBalancesSelected);
            this.gc.drawableButtonBalances.addState(new int[]{android.R.attr.state_selected}, this.gc.buttonBalancesSelected);
            this.gc.drawableButtonBalances.addState(new int[]{android.R.attr.state_pressed}, this.gc.buttonBalancesSelected);
            this.gc.drawableButtonBalances.addState(StateSet.WILD_CARD, new ColorDrawable(nonSelectedColor));

            this.gc.drawableButtonTips = new StateListDrawable();
            this.gc.drawableButtonTips.addState(new int[]{android.R.attr.state_pressed}, this.gc.buttonTipsSelected);
            this.gc.drawableButtonTips.addState(new int[]{android.R.attr.state_focused}, this.gc.buttonTipsSelected);
            this.gc.drawableButtonTips.addState(StateSet.WILD_CARD, new ColorDrawable(nonSelectedColor));

            this.gc.drawableButtonNotifications = new StateListDrawable();
            this.gc.drawableButtonNotifications.addState(new int[]{android.R.attr.state_pressed}, this.gc.buttonNotifSelected);
            this.gc.drawableButtonNotifications.addState(new int[]{android.R.attr.state_focused}, this.gc.buttonNotifSelected);
            this.gc.drawableButtonNotifications.addState(StateSet.WILD_CARD, new ColorDrawable(nonSelectedColor));

            this.gc.drawableButtonOverAfvalwijzer = new StateListDrawable();
            this.gc.drawableButtonOverAfvalwijzer.addState(new int[]{android.R.attr.state_pressed}, this.gc.buttonOverAfvalwijzerSelected);
            this.gc.drawableButtonOverAfvalwijzer.addState(new int[]{android.R.attr.state_focused}, this.gc.buttonOverAfvalwijzerSelected);
            this.gc.drawableButtonOverAfvalwijzer.addState(StateSet.WILD_CARD, new ColorDrawable(nonSelectedColor));

            this.gc.drawableButtonReportGarbage = new StateListDrawable();
            this.gc.drawableButtonReportGarbage.addState(new int[]{android.R.attr.state_pressed}, this.gc.buttonReportGarbageSelected);
            this.gc.drawableButtonReportGarbage.addState(new int[]{android.R.attr.state_focused}, this.gc.buttonReportGarbageSelected);
            this.gc.drawableButtonReportGarbage.addState(StateSet.WILD_CARD, new ColorDrawable(nonSelectedColor));

            this.gc.drawableButtonOverview = new StateListDrawable();
            this.gc.drawableButtonOverview.addState(new int[]{android.R.attr.state_pressed, android.R.attr.state_selected}, this.gc.buttonSubmenuSelected);
            this.gc.drawableButtonOverview.addState(new int[]{android.R.attr.state_selected}, this.gc.buttonSubmenuSelected);
            this.gc.drawableButtonOverview.addState(new int[]{android.R.attr.state_pressed}, this.gc.buttonSubmenuSelected);
            this.gc.drawableButtonOverview.addState(StateSet.WILD_CARD, new ColorDrawable(nonSelectedColor));

            this.gc.drawableButtonScheidings = new StateListDrawable();
            this.gc.drawableButtonScheidings.addState(new int[]{android.R.attr.state_pressed, android.R.attr.state_selected}, this.gc.buttonSubmenuSelected);
            this.gc.drawableButtonScheidings.addState(new int[]{android.R.attr.state_selected}, this.gc.buttonSubmenuSelected);
            this.gc.drawableButtonScheidings.addState(new int[]{android.R.attr.state_pressed}, this.gc.buttonSubmenuSelected);
            this.gc.drawableButtonScheidings.addState(StateSet.WILD_CARD, new ColorDrawable(nonSelectedColor));

            this.gc.drawableButtonWelcome = new StateListDrawable();
            this.gc.drawableButtonWelcome.addState(new int[]{android.R.attr.state_pressed, android.R.attr.state_selected}, this.gc.buttonSubmenuSelected);
            this.gc.drawableButtonWelcome.addState(new int[]{android.R.attr.state_selected}, this.gc.buttonSubmenuSelected);
            this.gc.drawableButtonWelcome.addState(new int[]{android.R.attr.state_pressed}, this.gc.buttonSubmenuSelected);
            this.gc.drawableButtonWelcome.addState(StateSet.WILD_CARD, new ColorDrawable(nonSelectedColor));

            this.gc.drawableButtonContact = new StateListDrawable();
            this.gc.drawableButtonContact.addState(new int[]{android.R.attr.state_pressed, android.R.attr.state_selected}, this.gc.buttonSubmenuSelected);
            this.gc.drawableButtonContact.addState(new int[]{android.R.attr.state_selected}, this.gc.buttonSubmenuSelected);
            this.gc.drawableButtonContact.addState(new int[]{android.R.attr.state_pressed}, this.gc.buttonSubmenuSelected);
            this.gc.drawableButtonContact.addState(StateSet.WILD_CARD, new ColorDrawable(nonSelectedColor));

            this.gc.drawableButtonExtraInfo = new StateListDrawable();
            this.gc.drawableButtonExtraInfo.addState(new int[]{android.R.attr.state_pressed, android.R.attr.state_selected}, this.gc.buttonSubmenuSelected);
            this.gc.drawableButtonExtraInfo.addState(new int[]{android.R.attr.state_selected}, this.gc.buttonSubmenuSelected);
            this.gc.drawableButtonExtraInfo.addState(new int[]{android.R.attr.state_pressed}, this.gc.buttonSubmenuSelected);
            this.gc.drawableButtonExtraInfo.addState(StateSet.WILD_CARD, new ColorDrawable(nonSelectedColor));

            this.gc.drawableButtonMonth = new StateListDrawable();
            this.gc.drawableButtonMonth.addState(new int[]{android.R.attr.state_pressed}, this.gc.buttonMonthSelected);
            this.gc.drawableButtonMonth.addState(new int[]{android.R.attr.state_focused}, this.gc.buttonMonthSelected);
            this.gc.drawableButtonMonth.addState(StateSet.WILD_CARD, new ColorDrawable(nonSelectedColor));

            this.gc.drawableButtonSend = new StateListDrawable();
            this.gc.drawableButtonSend.addState(new int[]{android.R.attr.state_pressed}, this.gc.buttonSendSelected);
            this.gc.drawableButtonSend.addState(new int[]{android.R.attr.state_focused}, this.gc.buttonSendSelected);
            this.gc.drawableButtonSend.addState(StateSet.WILD_CARD, new ColorDrawable(nonSelectedColor));

            this.gc.drawableButtonResetPostcode = new StateListDrawable();
            this.gc.drawableButtonResetPostcode.addState(new int[]{android.R.attr.state_pressed}, this.gc.buttonSendSelected);
            this.gc.drawableButtonResetPostcode.addState(new int[]{android.R.attr.state_focused}, this.gc.buttonSendSelected);
            this.gc.drawableButtonResetPostcode.addState(StateSet.WILD_CARD, new ColorDrawable(nonSelectedColor));

            this.gc.drawableButtonResetPhoto = new StateListDrawable();
            this.gc.drawableButtonResetPhoto.addState(new int[]{android.R.attr.state_pressed}, this.gc.buttonSendSelected);
            this.gc.drawableButtonResetPhoto.addState(new int[]{android.R.attr.state_focused}, this.gc.buttonSendSelected);
            this.gc.drawableButtonResetPhoto.addState(StateSet.WILD_CARD, new ColorDrawable(nonSelectedColor));

            this.gc.drawableButtonExit = new StateListDrawable();
            this.gc.drawableButtonExit.addState(new int[]{android.R.attr.state_pressed}, this.gc.buttonExit);
            this.gc.drawableButtonExit.addState(new int[]{android.R.attr.state_focused}, this.gc.buttonExit);
            this.gc.drawableButtonExit.addState(StateSet.WILD_CARD, new ColorDrawable(nonSelectedColor));

            this.gc.drawableButtonChangeLanguage = new StateListDrawable();
            this.gc.drawableButtonChangeLanguage.addState(new int[]{android.R.attr.state_pressed}, this.gc.buttonTick);
            this.gc.drawableButtonChangeLanguage.addState(new int[]{android.R.attr.state_focused}, this.gc.buttonTick);
            this.gc.drawableButtonChangeLanguage.addState(StateSet.WILD_CARD, new ColorDrawable(nonSelectedColor));

            this.gc.drawableButtonPhoto = new StateListDrawable();
            this.gc.drawableButtonPhoto.addState(new int[]{android.R.attr.state_pressed}, this.gc.buttonPhoto);
            this.gc.drawableButtonPhoto.addState(new int[]{android.R.attr.state_focused}, this.gc.buttonPhoto);
            this.gc.drawableButtonPhoto.addState(StateSet.WILD_CARD, new ColorDrawable(nonSelectedColor));

            this.gc.drawableButtonCameraRoll = new StateListDrawable();
            this.gc.drawableButtonCameraRoll.addState(new int[]{android.R.attr.state_pressed}, this.gc.buttonCameraRoll);
            this.gc.drawableButtonCameraRoll.addState(new int[]{android.R.attr.state_focused}, this.gc.buttonCameraRoll);
            this.gc.drawableButtonCameraRoll.addState(StateSet.WILD_CARD, new ColorDrawable(nonSelectedColor));

            this.gc.drawableButtonGps = new StateListDrawable();
            // Inverted compared with the other buttons: checked shows the unselected colour, and
            // every other state shows the custom colour.
            this.gc.drawableButtonGps.addState(new int[]{android.R.attr.state_checked}, new ColorDrawable(nonSelectedColor));
            this.gc.drawableButtonGps.addState(StateSet.WILD_CARD, new ColorDrawable(customColor));

            // Text colours for toggles: checked text uses the custom colour, otherwise white. The
            // empty state array matches everything, so it comes second.
            this.gc.clsToggle = new ColorStateList(new int[][]{{android.R.attr.state_checked}, new int[0]}, new int[]{customColor, Color.parseColor("#FFFFFF")});

            // Replaces the pressed/focused drawableButtonPhoto built above. The version kept
            // follows the checked state: custom colour when checked, unselected otherwise.
            this.gc.drawableButtonPhoto = new StateListDrawable();
            this.gc.drawableButtonPhoto.addState(new int[]{android.R.attr.state_checked}, new ColorDrawable(customColor));
            this.gc.drawableButtonPhoto.addState(StateSet.WILD_CARD, new ColorDrawable(nonSelectedColor));

            // The reverse of clsToggle: white when checked, custom colour otherwise.
            this.gc.clsToggle2 = new ColorStateList(new int[][]{{android.R.attr.state_checked}, new int[0]}, new int[]{Color.parseColor("#FFFFFF"), customColor});

            this.gc.drawableButtonFirst = new StateListDrawable();
            this.gc.drawableButtonFirst.addState(new int[]{android.R.attr.state_pressed}, this.gc.buttonFirst);
            this.gc.drawableButtonFirst.addState(new int[]{android.R.attr.state_focused}, this.gc.buttonFirst);
            this.gc.drawableButtonFirst.addState(StateSet.WILD_CARD, new ColorDrawable(nonSelectedColor));

            this.gc.drawableButtonBatteryOptimization = new StateListDrawable();
            this.gc.drawableButtonBatteryOptimization.addState(new int[]{android.R.attr.state_pressed}, this.gc.buttonFirst);
            this.gc.drawableButtonBatteryOptimization.addState(new int[]{android.R.attr.state_focused}, this.gc.buttonFirst);
            this.gc.drawableButtonBatteryOptimization.addState(StateSet.WILD_CARD, new ColorDrawable(nonSelectedColor));

            // Action bar icons are drawn by stringToIcon as single characters of the icon font, in
            // the custom colour.
            this.gc.abFaq = stringToIcon("?");
            this.gc.abdrawer = stringToIcon("m");
            this.gc.abSettings = stringToIcon("*");
            this.gc.abTip = stringToIcon("T");
            this.gc.abLocation = stringToIcon("L");

            // Set last, so an exception earlier in the block leaves the flag unset and the next
            // call builds everything again.
            this.gc.initialized = true;
        }
    }

    /**
     * Cells for the waste-type gallery. The adapter list is typesList itself, and each icon comes
     * from the parallel icons list at the same position.
     */
    private class scheidingsAdapter extends ArrayAdapter<ScheidingsinfoEntry> {

        public scheidingsAdapter(Context context, int textViewResourceId, List<ScheidingsinfoEntry> objects) {
            super(context, textViewResourceId, objects);

        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // A recycled cell is reused; a new one is inflated only when none is given.
            if (convertView == null) {
                LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = vi.inflate(R.layout.cell_tab_scheidingsinfo_row, null);
            }


            ImageView img = (ImageView) convertView.findViewById(R.id.imageView1);

            TextView txt = (TextView) convertView.findViewById(R.id.wasteTitleCell);


            img.setBackgroundDrawable(icons.get(position));

            String wasteTitle = typesList.get(position).getAfvalName();
            // Titles over 12 characters are cut to their first 10 plus "...". A 15-character name
            // shows as 13 characters, while a 12-character name is shown whole.
            if (wasteTitle.length() > 12) {
                wasteTitle = wasteTitle.substring(0, 10) + "...";
            }
            txt.setText(wasteTitle);

            AfvalParser.setLayoutFont(gc.robotoReg, txt);
            return convertView;
        }
    }

    /**
     * Rows of the short pickup list: formatted date, waste title, icon, and a pickup-request
     * switch that appears only for registrable dates.
     */
    private class ophaaldagAdapter extends ArrayAdapter<OphaaldagenEntry> {
        /**
         * The same list passed to super, kept to read entries by position.
         */
        private ArrayList<OphaaldagenEntry> items;

        public ophaaldagAdapter(Context context, int textViewResourceId, ArrayList<OphaaldagenEntry> objects) {
            super(context, textViewResourceId, objects);
            this.items = objects;

        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            final SimpleDateFormat iso8601Format = new SimpleDateFormat("yyyy");
            if (convertView == null) {
                LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = vi.inflate(R.layout.cell_maandoverzicht_row_tablet_tiny, null);
            }

            final OphaaldagenEntry o = items.get(position);
            parser = new AfvalParser();
            String ophaaldatum = getDatumasString(o.getDate());

            if (o != null) {

                TextView toptext = (TextView) convertView.findViewById(R.id.toptext);
                TextView bottomtext = (TextView) convertView.findViewById(R.id.bottomtext);
                ImageView img = (ImageView) convertView.findViewById(R.id.icon);

                Switch cb = (Switch) convertView.findViewById(R.id.enable_request_pickup);

                // The date is taken at 00:00:00, so a pickup dated today is already before the
                // current time and gets no switch; only later dates can be registered.
                Date gDate = gc.StringToDate(o.getDate() + " 00:00:00");
                RequestPickUpRow requestPickUpRow = new RequestPickUpRow(thisActivity, toptext, bottomtext, img, cb);

                // Rows are recycled, so the switch is hidden first and shown again only when this
                // row qualifies. That requires registration to be enabled, the date not to be in
                // the past, and the waste type to be a key of the available types map.
                requestPickUpRow.Checkbox.setVisibility(View.INVISIBLE);

                // the pickup switch is only offered for upcoming dates of registrable waste types
                if (registrationPickupData.getEnable_registration_pickup() && !gDate.before(new Date()) && registrationPickupData.getAvailable_registration_wastetypes().containsKey(o.getType())) {

                    // Current state for this date and type, as RequestPickupTools tracks it.
                    boolean isChecked = RequestPickupTools.CheckToggleButtonStatus(gc, o.getDate(), o.getType());

                    requestPickUpRow.Checkbox.setVisibility(View.VISIBLE);

                    CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                            // The row receives this listener before the flip is passed to
                            // ToggleButtonAction with the new state.
                            requestPickUpRow.setCheckboxAction(this);
                            ToggleButtonAction(requestPickUpRow, o, isChecked);
                        }
                    };

                    // The stored state is applied before this listener is attached, so setting it
                    // does not trigger ToggleButtonAction.
                    requestPickUpRow.setCheckboxValue(isChecked);
                    requestPickUpRow.Checkbox.setOnCheckedChangeListener(onCheckedChangeListener);

                }

                AfvalParser.setLayoutFont(gc.robotoLight, bottomtext, toptext);

                if (toptext != null) {
                    toptext.setText(ophaaldatum.toUpperCase());
                    if (bottomtext != null) {
                        bottomtext.setText("");
                        // The title comes from the first waste type whose icon name equals the
                        // pickup type, ignoring case.
                        for (ScheidingsinfoEntry entry : typesList) {
                            if (o.getType().equalsIgnoreCase(entry.getIconName())) {
                                bottomtext.setText(entry.getAfvalTitle().toUpperCase() + "");
                                break;
                            }
                        }
                        if (bottomtext.getText().length() == 0) {
                            // Fallback when no type matched: the name is capitalised and then
                            // uppercased anyway, so "glas" shows as "GLAS". getNameType must not
                            // be empty, because substring(0, 1) on an empty string throws.
                            String nameType = o.getNameType().substring(0, 1).toUpperCase() + o.getNameType().substring(1).toLowerCase();
                            bottomtext.setText(nameType.toUpperCase());
                        }
                    }

                    if (img != null) {

                        // Same three-step icon lookup as generateIconsArray, keyed on the pickup
                        // type: downloaded file, default file, then the bundled <type>_60
                        // drawable.
                        @SuppressLint("DiscouragedApi") int resId = getResources().getIdentifier(o.getType().toLowerCase() + "_60", "drawable", "nl.selvira.afvalwijzer");
                        Bitmap icon = BitmapFactory.decodeFile(iconsPath + o.getType().toLowerCase() + "_60.png");
                        Bitmap icon2 = BitmapFactory.decodeFile(iconsPathDefault + o.getType().toLowerCase() + "_60.png");

                        if (icon != null) {
                            img.setImageBitmap(icon);
                        } else if (icon2 != null) {
                            img.setImageBitmap(icon2);
                        } else {
                            img.setImageResource(resId);
                        }
                    }
                }
            }
            return convertView;

        }

    }


    /**
     * Cells for the tips gallery, backed by typesListTipsChecked. Each cell shows the title in the
     * custom colour and the tip body rendered as HTML in a WebView.
     */
    private class galleryTipsAdapter extends ArrayAdapter<TipEntry> {

        public galleryTipsAdapter(Context context, int textViewResourceId, List<TipEntry> objects) {
            super(context, textViewResourceId, objects);

        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            if (convertView == null) {
                LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = vi.inflate(R.layout.cell_tab_gallery_tips_row, null);
            }

            TextView tipsTitle = (TextView) convertView.findViewById(R.id.tipsTitle);
            WebView webView=(WebView)convertView.findViewById(R.id.tipsContent);

            webView.setHorizontalScrollBarEnabled(false);
            // Move events are consumed so the WebView does not act on drags; all other events
            // return false and are handled normally.
            webView.setOnTouchListener(new View.OnTouchListener() {

                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_MOVE) {
                        return true;
                    }
                    return false;
                }
            });

            String htmlTitle = typesListTipsChecked.get(position).getTitle();

            tipsTitle.setTextColor(Color.parseColor(gc.customizationColor));

            tipsTitle.setText(htmlTitle);

            // The tip body is rendered as HTML with UTF-8 encoding.
            webView.loadData(typesListTipsChecked.get(position).getContent(), "text/html", "UTF-8");

            AfvalParser.setLayoutFont(gc.robotoLight, tipsTitle);
            return convertView;
        }
    }

    /**
     * Cells for the news gallery, backed by DateCheckedListMededelingen. A cell shows the
     * description field, while the click dialog in onCreate shows the text field of the same
     * entry.
     */
    private class galleryMededelingenAdapter extends ArrayAdapter<MededelingenEntry> {

        public galleryMededelingenAdapter(Context context, int textViewResourceId, List<MededelingenEntry> objects) {
            super(context, textViewResourceId, objects);

        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            if (convertView == null) {
                LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = vi.inflate(R.layout.cell_tab_gallery_mededelingen_row, null);
            }

            TextView mededelingenTitle = (TextView) convertView.findViewById(R.id.mededelingenTitle);
            WebView webView=(WebView)convertView.findViewById(R.id.mededelingenContent);

            webView.setHorizontalScrollBarEnabled(false);
            webView.setOnTouchListener(new View.OnTouchListener() {

                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_MOVE) {
                        return true;
                    }
                    return false;
                }
            });

            String htmlTitle = DateCheckedListMededelingen.get(position).getTitle();

            mededelingenTitle.setTextColor(Color.parseColor(gc.customizationColor));
            mededelingenTitle.setText(htmlTitle);


            webView.loadData(DateCheckedListMededelingen.get(position).getDescription(), "text/html", "UTF-8");

            AfvalParser.setLayoutFont(gc.robotoLight, mededelingenTitle);
            return convertView;
        }
    }

    /**
     * Checks the server's version stamps and refreshes the cache when they differ. doInBackground
     * runs off the UI thread and only sets fields and calls HttpSpul. onPostExecute runs on the UI
     * thread, shows the toast, saves the stamps and restarts this screen. onStart starts this task
     * unless the language is being changed.
     */
    public class updateTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            HttpSpul httpSpul = new HttpSpul(Translate.getTranslation(thisActivity, "globalnew"));

            // A null reply is treated as an empty string; it is then only logged and nothing is
            // compared.
            versionServerString = httpSpul.getVersion(thisActivity, "getVersionV2");

            if (versionServerString != null) {
                versionServerString = versionServerString.replace("\n", "");
            } else {
                versionServerString = "";
            }

            if (!versionServerString.equalsIgnoreCase("")) {
                boolean validJson;
                try {
                    Gson gson = new Gson();

                    Object[] rows = null;


                    // The reply is parsed into a string map, and its first three values in
                    // iteration order are taken as the waste-data, content and icon stamps. A
                    // reply with fewer than three values, or one that is not a JSON object, throws
                    // and marks the result invalid.
                    StringMap<String> map = gson.fromJson(versionServerString, StringMap.class);

                    rows = map.values().toArray();

                    afvalDate = (String) rows[0];
                    contentDate = (String) rows[1];
                    iconsDate = (String) rows[2];
                    validJson = true;

                } catch (Exception e) {
                    Log.d("UPDATING", e.toString());
                    validJson = false;
                }

                if (validJson) {

                    // "empty" marks a stamp that was never stored.
                    String afvalDatedb = settings.getString("cacheVersionAfvaldata", "empty");
                    String contentDatedb = settings.getString("cacheVersionContent", "empty");
                    String iconsDatedb = settings.getString("cacheVersionIcons", "empty");
                    updating = false;
                    afvaldata = "0";
                    content = "0";
                    icons_ = "0";
                    // A part needs refreshing only when the server stamp differs from the cached
                    // one, is not empty, and a cached value exists. On a first run the cached
                    // values are "empty", so nothing refreshes and onPostExecute just stores the
                    // stamps. After an upgrade, onCreate has set them to "0", so any non-empty
                    // server stamp other than "0" triggers a refresh.
                    if (!afvalDate.equalsIgnoreCase(afvalDatedb) && !afvalDate.equalsIgnoreCase("") && !afvalDatedb.equalsIgnoreCase("empty")) {
                        updating = true;
                        afvaldata = "1";
                    }

                    if (!contentDate.equalsIgnoreCase(contentDatedb) && !contentDate.equalsIgnoreCase("") && !contentDatedb.equalsIgnoreCase("empty")) {
                        updating = true;
                        content = "1";
                    }


                    // Waste data and content are refreshed in one updateCache call that carries
                    // both flags.
                    if (content.equalsIgnoreCase("1") || afvaldata.equalsIgnoreCase("1"))
                        httpSpul.updateCache(thisActivity, afvalDate, contentDate, false, afvaldata, content);
                    if (!iconsDate.equalsIgnoreCase(iconsDatedb) && !iconsDate.equalsIgnoreCase("") && !iconsDatedb.equalsIgnoreCase("empty")) {
                        icons_ = "1";
                        updating = true;
                        // The progress dialog has to be created on the UI thread, so showDialog is
                        // posted there while updateIcons runs on this background thread.
                        thisActivity.runOnUiThread(showDialog);
                        httpSpul.updateIcons(TabMain.this);
                    }
                }
            } else {
                Log.d("UPDATING", "Error retrieving versions");
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // After any refresh, shows the update toast, saves the new stamps and starts a fresh
            // TabMain while finishing this one, so the screen is rebuilt from the new data.
            if (updating) {
                LayoutInflater inflater = getLayoutInflater();
                View layout = inflater.inflate(R.layout.message,
                        (ViewGroup) findViewById(R.id.toast_layout));

                TextView title = (TextView) layout.findViewById(R.id.title_message);
                title.setText(Translate.getTranslation(thisActivity, "UPDATING_MSG_TITLE"));

                TextView text = (TextView) layout.findViewById(R.id.text_message);
                text.setText(Translate.getTranslation(thisActivity, "UPDATING_MSG_CONTENT"));

                Toast toast = new Toast(thisActivity);

                toast.setGravity(55, 0, 0);
                toast.setDuration(Toast.LENGTH_LONG);
                AfvalParser.setLayoutFont(gc.fontNormal, title, text);
                toast.setView(layout);

                toast.show();
                if (afvaldata.equalsIgnoreCase("1")) {
                    Log.d("UPDATE_NOTIF", "calling to REFRESH NOTIFICATIONS. Changed not updating because of push");
                }
                // New content or icons make the cached drawables stale; clearing gc.initialized
                // makes the next screenCustomization rebuild them.
                if (content.equalsIgnoreCase("1") || icons_.equalsIgnoreCase("1")) {
                    // force the drawables to be rebuilt with the new content
                    gc = (GlobalClass) getApplication();
                    gc.initialized = null;

                }

                SharedPreferences.Editor editor = settings.edit();
                // Stamps are saved only when a reply longer than three characters arrived and all
                // three stamps were parsed. Otherwise the commit writes nothing new. The else
                // branch applies the same rule.
                if (versionServerString.length() > 3 && afvalDate != null && contentDate != null && iconsDate != null) {
                    editor.putString("cacheVersionAfvaldata", afvalDate);
                    editor.putString("cacheVersionContent", contentDate);
                    editor.putString("cacheVersionIcons", iconsDate);
                }
                // commit writes synchronously, so the stamps are stored before the new TabMain
                // starts and runs its own check.
                editor.commit();
                // pd exists only if an icon refresh showed it.
                if (pd != null) {
                    pd.dismiss();
                }
                Log.d("UPDATING", "Tabmain - UPDATED");

                // A new instance is started without extra flags, and this one is finished.
                Intent intentmain = new Intent(thisActivity, TabMain.class);
                thisActivity.startActivity(intentmain);
                thisActivity.finish();

                runAnimation();
            } else {
                Log.d("UPDATING", "TabMain - NOT UPDATING");
                SharedPreferences.Editor editor = settings.edit();

                if (versionServerString.length() > 3 && afvalDate != null && contentDate != null && iconsDate != null) {
                    editor.putString("cacheVersionAfvaldata", afvalDate);
                    editor.putString("cacheVersionContent", contentDate);
                    editor.putString("cacheVersionIcons", iconsDate);
                }
                editor.commit();
            }
        }
    }

    /**
     * Shows a non-cancellable progress dialog and keeps it in pd so onPostExecute can dismiss it.
     */
    private Runnable showDialog = new Runnable() {
        @Override
        public void run() {
            pd = new ProgressDialog(TabMain.this, R.style.Theme_CustomProgressDialog);
            pd.setMessage(Translate.getTranslation(TabMain.this, "data"));
            pd.setIndeterminate(true);
            pd.setCancelable(false);
            pd.show();
        }
    };

    /**
     * Called from onCreate when the "notification" flag is true. It shows the stored "message"
     * text under the app name, then clears the flag and empties the message so the popup does not
     * come back. The "message" key itself stays present.
     */
    public void showPopUp() {
        if (settings.contains("message")) {

            AlertDialog.Builder alertbox = new AlertDialog.Builder(thisActivity);
            alertbox.setCancelable(false).setTitle(thisActivity.getApplicationContext().getString(R.string.app_name))
                    .setMessage(settings.getString("message", ""))
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
            AlertDialog alert = alertbox.create();
            alert.show();
            SharedPreferences.Editor editor = settings.edit();
            editor.putBoolean("notification", false);
            editor.putString("message", "");
            editor.commit();

        }
    }

    /**
     * Renders a string in the icon font into a bitmap drawable. The TextView is never attached to
     * a window, so it is laid out by hand to 33 by 33 units before drawing; without that layout it
     * would have no size and draw nothing. The bitmap is 38 by 33 units, both sizes converted
     * through intToDip. gc.afvalwijzerIcons and gc.customizationColor must be set first.
     */
    public Drawable stringToIcon(String s) {
        TextView tv1 = new TextView(this);

        tv1.setText(s);
        AfvalParser.setLayoutFont(gc.afvalwijzerIcons, tv1);
        tv1.setTextColor(Color.parseColor(this.gc.customizationColor));
        // setTextSize with one argument uses scaled pixels.
        tv1.setTextSize(35);
        tv1.setBackgroundColor(Color.TRANSPARENT);

        Bitmap convertViewBitmap = Bitmap.createBitmap(AfvalParser.intToDip(this, 38), AfvalParser.intToDip(this, 33), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(convertViewBitmap);

        tv1.layout(0, 0, AfvalParser.intToDip(this, 33), AfvalParser.intToDip(this, 33));

        tv1.draw(canvas);

        return new BitmapDrawable(getResources(), convertViewBitmap);

    }

    /**
     * Marks the app as not in the foreground and drops gc.alertContext, which onResume points at
     * this activity.
     */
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
    protected void onResume()
    {
        // first_uwafval is cleared here, after onCreate has read it, so only the first creation
        // shows the first-time popup. This method also stores the foreground flag, sets
        // alertContext and reloads the registration settings with the 2FA flag.
        super.onResume();
        settings = getSharedPreferences("httpcontent", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("first_uwafval", false);
        editor.putBoolean("foreground", true);
        editor.commit();
        gc = (GlobalClass) getApplication();
        gc.alertContext = this;
        // When onCreate calls finish early, Android skips onStart and onResume, so this line runs
        // only after onCreate found a cached response.
        registrationPickupData = gc.jo.getData().getInfo().getRegistrationPickupData();
        // True only when the value is present and equals 1.
        enabled2FA = (registrationPickupData.getEnable_registration_2FA() != null && registrationPickupData.getEnable_registration_2FA() == 1);
    }

    @Override
    public void onStart()
    {
        // Runs on every start, including returns from the background, so the version check repeats
        // each time the screen becomes visible unless the intent carries changingLanguage.
        super.onStart();
        Bundle extras = getIntent().getExtras();
        if (extras != null)
            changingLanguage = extras.getBoolean("changingLanguage");
        if (!changingLanguage)
            new updateTask().execute();
    }

    @Override
    public void onDestroy()
    {
        // Clears the stop flag on destroy, after onStop has set it.
        super.onDestroy();
        settings = getSharedPreferences("httpcontent", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("killedbyAndroid", false);
        editor.commit();


    }

    @Override
    public void onStop()
    {
        // killedbyAndroid is set true on every stop and back to false on restart or destroy. If
        // the process dies while stopped, neither of those runs, so the next onCreate finds the
        // flag true and sends the user through DeviceSelector.
        super.onStop();
        settings = getSharedPreferences("httpcontent", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("killedbyAndroid", true);
        editor.commit();

    }

    @Override
    public void onRestart()
    {
        // A normal return after a stop clears the flag again.
        super.onRestart();
        settings = getSharedPreferences("httpcontent", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("killedbyAndroid", false);
        editor.commit();
    }



    /**
     * Builds the screen in a fixed order. First it leaves early for a pending stop flag or a
     * missing response, then reads registration settings and the stored version and loads
     * translations. Next come the layout and colour, the shared drawables, the device, address and
     * menu preferences, and the drawer. Last it fills the pickup list and the three galleries and
     * shows any one-time popups. Later steps read gc fields and preferences written by earlier
     * ones, so reordering them can break the screen.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        settings = getSharedPreferences("httpcontent", Context.MODE_PRIVATE);
        // A true flag means the last run stopped without a matching restart or destroy. The flag
        // is cleared and the launch is handed to DeviceSelector.
        if (settings.getBoolean("killedbyAndroid", false)) {
            SharedPreferences.Editor editor = settings.edit();
            editor.putBoolean("killedbyAndroid", false);

            editor.commit();

            startActivity(new Intent(this, DeviceSelector.class));

            finish();
            return;
        }



        gc = (GlobalClass) getApplication();


        // Shows a stored push message once; showPopUp clears the flag.
        if (settings.getBoolean("notification", false))
            showPopUp();

        mHandler = new Handler() {

        };


        // Without a cached response there is nothing to show. The stored "jsonobject" is emptied,
        // the push token is handled, and the user is sent to postcode selection.
        jo = gc.jo;
        if (jo == null) {
            SharedPreferences.Editor editor = settings.edit();
            editor.putString("jsonobject", "");
            editor.commit();

            // The token is fetched asynchronously, so this callback can arrive after the activity
            // has finished.
            FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
                @Override
                public void onComplete(@NonNull Task<String> task) {
                    if (!task.isSuccessful()) {
                        Log.w("AFVALWIJZER_FCM", "Fetching FCM registration token failed", task.getException());
                        return;
                    }

                    regId = task.getResult();

                    // The fetched token is passed to MyFirebaseServerUtilities.unregister.
                    MyFirebaseServerUtilities.unregister(getApplicationContext(), regId);
                }
            });

            // CLEAR_TOP plus return ends onCreate here, so no later step reads the null response.
            Intent h_intent = new Intent(getApplicationContext(), TabPostcodeSelect.class);
            h_intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(h_intent);
            finish();

            return;
        }


        enabled2FA = false;
        // Registration settings come from the response's info block; onResume reloads them.
        registrationPickupData = jo.getData().getInfo().getRegistrationPickupData();

        enabled2FA = (registrationPickupData.getEnable_registration_2FA() != null && registrationPickupData.getEnable_registration_2FA() == 1);


        // Stored and bundled versions are compared as integers, and parseInt throws on non-numeric
        // text. A missing stored version reads as "1000": if the bundled version is above 1000, a
        // fresh install counts as an upgrade; otherwise the else branch sets justInstalled. An
        // upgrade resets the cached stamps to "0" so updateTask sees each non-empty server stamp
        // other than "0" as changed.
        if (Integer.parseInt(settings.getString("version", "1000")) < Integer.parseInt(getResources().getString(R.string.version))) {
            SharedPreferences.Editor editor = settings.edit();
            editor.putBoolean("appUpgraded", true);
            appUpgraded = true;
            editor.putString("cacheVersionAfvaldata", "0");
            editor.putString("cacheVersionContent", "0");
            editor.putString("cacheVersionIcons", "0");
            editor.commit();
        } else {
            if (settings.getString("version", "").isEmpty()) {
                justInstalled = true;
            }
        }

        // Translations are used only when both the response and its translation map are OK.
        // Selected menu labels are passed through AfvalParser.FirstLetterEachWordToCap and written
        // back under the same key; otherwise gc.translations becomes null.
        if (jo != null && jo.getResponse().equalsIgnoreCase("OK") && jo.getData().getTranslationMap() != null && jo.getData().getTranslationMap().getResponse().equalsIgnoreCase("OK")) {
            gc.translations = jo.getData().getTranslationMap().getData();
            String s = gc.translations.get("HOME");
            if (s != null) {
                String s2 = AfvalParser.FirstLetterEachWordToCap(s);
                gc.translations.put("HOME", s2);
            }
            s = gc.translations.get("WASTE");
            if (s != null) {
                String s2 = AfvalParser.FirstLetterEachWordToCap(s);
                gc.translations.put("WASTE", s2);
            }
            s = gc.translations.get("COMMUNITY");
            if (s != null) {
                String s2 = AfvalParser.FirstLetterEachWordToCap(s);
                gc.translations.put("COMMUNITY", s2);
            }
            s = gc.translations.get("TIPS_HOME");
            if (s != null) {
                String s2 = AfvalParser.FirstLetterEachWordToCap(s);
                gc.translations.put("TIPS_HOME", s2);
            }

            s = gc.translations.get("REPORT_GARBAGE_TITLE");
            if (s != null) {
                String s2 = AfvalParser.FirstLetterEachWordToCap(s);
                gc.translations.put("REPORT_GARBAGE_TITLE", s2);
            }

            s = gc.translations.get("NEWS");
            if (s != null) {
                String s2 = AfvalParser.FirstLetterEachWordToCap(s);
                gc.translations.put("NEWS", s2);
            }

            s = gc.translations.get("SETTINGS");
            if (s != null) {
                String s2 = AfvalParser.FirstLetterEachWordToCap(s);
                gc.translations.put("SETTINGS", s2);
            }

            s = gc.translations.get("FAQ");
            if (s != null) {
                String s2 = AfvalParser.FirstLetterEachWordToCap(s);
                gc.translations.put("FAQ", s2);
            }

            s = gc.translations.get("CHANGE_POSTCODE");
            if (s != null) {
                String s2 = AfvalParser.FirstLetterEachWordToCap(s);
                gc.translations.put("CHANGE_POSTCODE", s2);
            }
        } else
            gc.translations = null;


        // permitAll lifts StrictMode thread-policy checks on the main thread, so disk or network
        // work done there later is not flagged.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        // creating httpspul
        new HttpSpul(Translate.getTranslation(this, "globalnew"));
        // The layout must be set before fixPositioning and every findViewById below.
        setContentView(R.layout.main);


        // Colour from the response with "#" prepended; a missing or empty value falls back to
        // "#407235". The check against "#" alone catches an empty custom colour string.
        String customizationColor = "";
        if (jo != null && jo.getResponse().equalsIgnoreCase("OK") && jo.getData().getOptions().getCustomization() != null && jo.getData().getOptions().getCustomization().getResponse().equalsIgnoreCase("OK") && jo.getData().getOptions().getCustomization().getData().getCustomColor() != null) {
            customizationColor = "#" + jo.getData().getOptions().getCustomization().getData().getCustomColor();
        }
        if (customizationColor != null && !customizationColor.equals("#") && !customizationColor.isEmpty()) {
            gc.customizationColor = customizationColor;
        } else {
            gc.customizationColor = "#407235";
        }


        Bundle extras = getIntent().getExtras();
        if (extras != null)
            changingLanguage = extras.getBoolean("changingLanguage");
        // rebuild the customized drawables when the language is changed
        if (changingLanguage)
            gc.initialized = null;


        // This call must follow the colour assignment above, because screenCustomization parses
        // gc.customizationColor and strips its '#'.
        screenCustomization();

        settings = getSharedPreferences("httpcontent", Context.MODE_PRIVATE);


        // Init device type
        deviceType = "Tablet";
        // Spaces are removed from brand and model, which are then joined with "_". Brand "Brand X"
        // and model "Model 1" give "BrandX_Model1".
        String manufacturer = android.os.Build.BRAND.replaceAll(" ", "");
        String model = android.os.Build.MODEL.replaceAll(" ", "");
        deviceInfo = manufacturer + "_" + model;


        Info info = jo.getData().getInfo();
        postcode = info.getPostcode();
        street = info.getStraat();
        huisnummer = info.getHuisnummer();
        toevoeging = info.getLetter();
        plaats = jo.getData().getInfo().getPlaats();
        // Only the first letter is uppercased; a one-letter place name is left as it is.
        plaats = plaats.length() > 1 ? plaats.substring(0, 1).toUpperCase() + plaats.substring(1) : plaats;


        // Drawer header lines: street, house number in lower case and addition; then postcode in
        // upper case and the place name.
        String address_line1 = street + " " + huisnummer.toLowerCase() + " " + toevoeging;
        String address_line2 = postcode.toUpperCase() + " " + plaats;


        // The token arrives asynchronously and is saved under "regId" with apply.
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
            @Override
            public void onComplete(@NonNull Task<String> task) {
                if (!task.isSuccessful()) {
                    Log.w("AFVALWIJZER_FCM", "Fetching FCM registration token failed", task.getException());
                    return;
                }

                regId = task.getResult();
                SharedPreferences.Editor editor = settings.edit();
                editor.putString("regId", regId);
                editor.apply();
            }
        });



        SharedPreferences.Editor editor = settings.edit();
        editor.putString("deviceInfo", deviceInfo);
        editor.putString("deviceType", deviceType);
        editor.putString("postcodeLat", jo.getData().getInfo().getLatitude());
        editor.putString("postcodeLon", jo.getData().getInfo().getLongitude());
        // Storing the bundled version here makes the next onCreate see no upgrade.
        editor.putString("version", getResources().getString(R.string.version));
        editor.putString("gemeente", jo.getData().getGemeente());
        // Location features need both the location option and an OK containers response; the map
        // overlay preference mirrors the result.
        Boolean locationAllowed = jo.getData().getOptions().getLocation().getData() && jo.getData().getPostcodeContainers().getResponse().equalsIgnoreCase("OK");
        editor.putBoolean("locationAllowed", locationAllowed);
        if (!locationAllowed)
            editor.putBoolean("showmapoverlay", false);
        else
            editor.putBoolean("showmapoverlay", true);


        editor.putString("streetDrawer", address_line1);
        editor.putString("postcodeDrawer", address_line2);


        //  ConstructMenuitems
        menuItems = new ArrayList<String>();


        // The order of these insertions is the drawer order. counter always equals the list size,
        // so each add appends. home, uwafval, scheidingsinfo, notifications and close are added
        // unconditionally. The others depend on the response, and those read inside try blocks are
        // skipped when their data cannot be read.
        int counter = 0;
        menuItems.add(counter, "home");
        counter++;

        // add the news
        if (jo.getData().getMededelingen().getResponse().equalsIgnoreCase("OK") ) {
            menuItems.add(counter, "news");
            counter++;
        }

        try
        {
            pushData pushdata = gc.jo.getData().getPushData();
            if (pushdata != null && pushdata.getResponse().equalsIgnoreCase("OK") && pushdata.getData().size() > 0) {
                // Last messages appear only when push data is OK and holds at least one entry.
                menuItems.add(counter, "lastmessages");
                counter++;
            }
        }
        catch(Exception e)
        {
        }

        menuItems.add(counter, "uwafval");
        counter++;

        // The municipality page is listed for any response other than "NOK".
        if (!jo.getData().getUwgemeente().getResponse().equalsIgnoreCase("NOK")) {
            menuItems.add(counter, "uwgemeente");
            counter++;
        }

        try {
            HashMap<String, ArrayList<String>> abc = gc.jo.getData().getAfvalABC();
            // The waste ABC entry needs at least one key in its map.
            if ((abc != null && abc.keySet().size() > 0)) {
                menuItems.add(counter, "afvalabc");
                counter++;
            }
        } catch (Exception e) {
        }


        try {
            if (jo.getData().getInfo().isDiftar_visible()) {
                menuItems.add(counter, "diftar");
                counter++;
            }
        } catch (Exception e) {
            Log.d("DIFTAR_VISIBLE", e.getMessage());
        }


        try {
            if (jo.getData().getInfo().isBalances_visible()) {
                menuItems.add(counter, "balances");
                counter++;
            }
        } catch (Exception e) {
           Log.d("BALANCES_VISIBLE",e.getMessage());
        }

        try {
            if (jo.getData().getInfo().isStook_visible()) {
                menuItems.add(counter, "stookwijzer");
                counter++;
            }
        } catch (Exception e) {
            Log.d("STOOKWIJZER_VISIBLE",e.getMessage());
        }


        try {
            if (jo.getData().getInfo().isStookalert_visible()) {
                menuItems.add(counter, "stookalert");
                counter++;
            }
        } catch (Exception e) {
            Log.d("STOOKALERT_VISIBLE",e.getMessage());
        }

        menuItems.add(counter, "scheidingsinfo");
        counter++;

        try {
            if (jo.getData().getOptions().getAfvalshop() != null && jo.getData().getOptions().getAfvalshop().getData()) {
                menuItems.add(counter, "afvalshop");
                counter++;
            }
        } catch (Exception e) {
        }


        if (jo.getData().getOptions().getReportGarbage().getData()) {
            menuItems.add(counter, "takepicture");
            counter++;
        }

        if (jo.getData().getTips().getResponse().equalsIgnoreCase("OK")) {
            menuItems.add(counter, "tips");
            counter++;
        }

        menuItems.add(counter, "notifications");
        counter++;

        menuItems.add(counter, "close");
        counter++;

        // The list is stored as JSON under "menuNames" and read back below to build the drawer, so
        // the preference and the drawer share one order.
        String menuArray = gson.toJson(menuItems);

        editor.putString("menuNames", menuArray);
        editor.commit();


        // Token registration runs after an install or upgrade; any exception is ignored.
        if (appUpgraded || justInstalled) {
            try {
                HttpSpul.registerDeviceToken(thisActivity.getApplicationContext());
            } catch (Exception e) {
            }
        }



        // Copy the push JSON from the separate preferences when the main settings have none

        Log.d("TabMain-jsonNotif-DEBUG","JSON IN SETTINGS:" + settings.getString("jsonNotif", ""));
        settingsJsonPush = getSharedPreferences("jsonpushnotif", Context.MODE_PRIVATE);

        Log.d("TabMain-jsonNotif-DEBUG","JSON IN SETTINGS 2:" + settingsJsonPush.getString("jsonNotif", ""));
        // The push JSON is copied only when settings has none and the push preferences have one,
        // so an existing value is never overwritten.
        if (settings.getString("jsonNotif", "").isEmpty() && !settingsJsonPush.getString("jsonNotif", "").isEmpty() ) {
            SharedPreferences.Editor editor2 = settings.edit();
            editor2.putString("jsonNotif", settingsJsonPush.getString("jsonNotif", ""));
            editor2.commit();
        }



        AfvalParser.setStatusBarColor(thisActivity, gc);

        dataList = new ArrayList<DrawerItem>();
        mTitle = mDrawerTitle = getTitle();
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mDrawerList = (ListView) findViewById(R.id.left_drawer);

        settings.getString("menuList", "");
        // menuItems is replaced by the list parsed from the preference just written; Gson yields a
        // list of strings for a JSON string array.
        menuItems = new GsonBuilder().create().fromJson(settings.getString("menuNames", ""), ArrayList.class);

        int counter2 = 0;

        // Drawer entry 0 holds the two address lines, which DrawerItemClickListener ignores.
        dataList.add(new DrawerItem(settings.getString("streetDrawer", ""), settings.getString("postcodeDrawer", ""), R.drawable.menu_select));


        // counter2 starts at 1 to skip the header, so activeIndex is home's drawer position: 1
        // when home is first. That row gets the dot marker.
        int activeIndex = 0;
        counter2 = 1;
        for (String item : menuItems) {
            if (item.equals("home")) {

                dataList.add(new DrawerItem(Translate.getTranslation(this, toLangKey(item)), R.drawable.menu_select_dot));
                Log.d("translation", Translate.getTranslation(this, toLangKey(item)));
                activeIndex = counter2;

            } else {
                dataList.add(new DrawerItem(Translate.getTranslation(this, toLangKey(item)), R.drawable.menu_select));
            }
            counter2++;

        }


        // Shows the home button that the drawer toggle uses as its handle.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);

        adapter = new CustomDrawerAdapter(this, R.layout.custom_drawer_item, dataList, activeIndex);

        mDrawerList.setAdapter(adapter);

        mDrawerList.setOnItemClickListener(new DrawerItemClickListener());


        // Opening or closing the drawer asks for the options menu to be rebuilt.
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.string.drawer_open, R.string.drawer_close) {

            /* Called when a drawer has settled in a completely closed state */
            @Override
            public void onDrawerClosed(View view) {
                supportInvalidateOptionsMenu();
            }

            /* Called when a drawer has settled in a completely open state */
            @Override
            public void onDrawerOpened(View drawerView) {
                supportInvalidateOptionsMenu();
            }
        };

        // Lets the toggle follow drawer slides and state changes.
        mDrawerLayout.setDrawerListener(mDrawerToggle);

        String afvalwijzer = "Afvalwijzer";
        // Title text in the Afvalwijzer font and custom colour, kept in gc.ActionBarTitle.
        final SpannableString s = new SpannableString(afvalwijzer);
        s.setSpan(new TypefaceSpan(this, "Afvalwijzer.ttf"), 0, s.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        s.setSpan(new ForegroundColorSpan(Color.parseColor(this.gc.customizationColor)), 0, s.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        gc.ActionBarTitle = s;

        setTitle(gc.ActionBarTitle);
        View underline = findViewById(R.id.underline);
        underline.setBackgroundColor(Color.parseColor(this.gc.customizationColor));

        // Needs the layout, drawables and colour set up by the steps above.
        fixPositioning();

        TextView textView1 = (TextView) findViewById(R.id.textView1);
        AfvalParser.setLayoutFont(gc.robotoMed, textView1);

        AfvalParser parser;
        // initializeParser gets true when the next-year option's response starts with "OK".
        if ((jo.getData().getOptions().getNextYear().getResponse().startsWith("OK"))) {
            parser = new AfvalParser();
            parser.initializeParser(this, jo, true);
        } else {
            parser = new AfvalParser();
            parser.initializeParser(this, jo, false);
        }

        // Only the first four pickup days are listed.
        ArrayList<OphaaldagenEntry> ophaaldagenList = parser.getFirstOphaaldagen(4);

        ophaaldagAdapter adapter = new ophaaldagAdapter(this, R.layout.cell_maandoverzicht_row_tablet_tiny, ophaaldagenList);
        ListView listView1 = (ListView) findViewById(R.id.listView1);
        listView1.setAdapter(adapter);


        typesListTips = jo.getData().getTips().getData();

        // only the first four tips are checked against their validity period
        int index = 0;
        // index - 1 is the position of the current entry. A tip is kept when its start date is
        // before now or is "0000-00-00", and its expiration date is after now or is "0000-00-00".
        // The expiration parses to midnight at the start of that day, so a tip disappears when its
        // last day begins, unlike news. With six tips where the first has expired, the gallery
        // shows tips two to four.
        for (TipEntry entry : typesListTips) {
            if (index == 4)
                break;
            index++;
            String startDateString = typesListTips.get(index - 1).getStart_date();
            String expDateString = typesListTips.get(index - 1).getExpiration_date();


            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            Date currentTime = new Date();
            int currentDay = currentTime.getDate();

            Date startDate = new Date();
            Date expDate = new Date();


            // On a parse failure the dates keep values created just after currentTime, which are
            // not before it. An unreadable start date therefore drops the tip unless it is the
            // literal "0000-00-00".
            try {
                startDate = sdf.parse(startDateString);
                expDate = sdf.parse(expDateString);
            } catch (Exception e) {
                e.printStackTrace();
            }


            if ((startDate.before(currentTime) || startDateString.equals("0000-00-00")) && (expDate.after(currentTime) || expDateString.equals("0000-00-00"))) {
                typesListTipsChecked.add(typesListTips.get(index - 1));
            }


        }
        galleryTips = (MyGallerySteps) findViewById(R.id.galleryTips);
        galleryTipsAdapter galleryTipsAdapter = new galleryTipsAdapter(this, R.layout.cell_tab_gallery_tips_row, typesListTipsChecked);
        galleryTips.setAdapter(galleryTipsAdapter);

        // Dots
        mDotsLayout = (LinearLayout) findViewById(R.id.image_count);
        // One dot per checked tip; the counts must match because onItemSelected indexes mDotsText
        // by position.
        mDotsCount = galleryTips.getAdapter().getCount();

        mDotsText = new TextView[mDotsCount];
        for (int i = 0; i < mDotsCount; i++) {
            mDotsText[i] = new TextView(this);
            mDotsText[i].setText("\u25cf");
            mDotsText[i].setTextSize(15);
            AfvalParser.setLayoutFont(gc.robotoBold, mDotsText[i]);
            mDotsText[i].setTextColor(Color.LTGRAY);

            mDotsLayout.addView(mDotsText[i]);
        }

        galleryTips.setOnItemSelectedListener(
                new AdapterView.OnItemSelectedListener()
                {
                    public void onItemSelected(AdapterView adapterView, View view, int pos, long l)
                    {
                        for (int i = 0; i < mDotsCount; i++) {
                            mDotsText[i].setTextColor(Color.LTGRAY);
                        }

                        // All dots turn grey, then the one at the selected position takes the
                        // custom colour.
                        mDotsText[pos].setTextColor(Color.parseColor(gc.customizationColor));
                    }

                    public void onNothingSelected(AdapterView adapterView) {

                    }
                });


        galleryTips.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> arg0, View subView, int position, long arg3) {

                // Any tip opens the full tips screen, not the tapped tip alone.
                Intent h_intent = new Intent(thisActivity, TabTips.class);
                h_intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                thisActivity.startActivity(h_intent);
                thisActivity.finish();

                runAnimation();
            }
        });

        // Every news entry from the parser is checked, with the same defaults on parse failure as
        // for tips.
        typesListMededelingen = parser.getMededelingen();
        for (MededelingenEntry entry : typesListMededelingen) {
            String startDateString = entry.getStart_date();
            String expDateString = entry.getExpiration_date();


            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            Date currentTime = new Date();
            int currentDay = currentTime.getDate();

            Date startDate = new Date();
            Date expDate = new Date();


            try {
                startDate = sdf.parse(startDateString);
                expDate = sdf.parse(expDateString);
                expDate = AfvalParser.dayAfter(expDate);
            } catch (Exception e) {
                e.printStackTrace();
            }


            // Same validity rules as for tips, but every news entry is checked, not only the first
            // four, and the expiration date was moved to the following midnight, so an entry stays
            // visible through its last day.
            if ( (startDate.before(currentTime) || startDateString.equals("0000-00-00")) && (expDate.after(currentTime) || expDateString.equals("0000-00-00"))) {
                DateCheckedListMededelingen.add(entry);
            }
        }

        galleryMededelingen = (MyGallerySteps) findViewById(R.id.galleryMededelingen);
        galleryMededelingenAdapter galleryMededelingenAdapter = new galleryMededelingenAdapter(this, R.layout.cell_tab_gallery_mededelingen_row, DateCheckedListMededelingen);
        galleryMededelingen.setAdapter(galleryMededelingenAdapter);

        // Dots
        mDotsLayout2 = (LinearLayout) findViewById(R.id.image_count2);
        // One news dot per entry that passed the date check.
        mDotsCount2 = galleryMededelingen.getAdapter().getCount();

        mDotsText2 = new TextView[mDotsCount2];
        for (int i = 0; i < mDotsCount2; i++) {
            mDotsText2[i] = new TextView(this);
            mDotsText2[i].setText("\u25cf");
            mDotsText2[i].setTextSize(15);
            AfvalParser.setLayoutFont(gc.robotoBold, mDotsText2[i]);
            mDotsText2[i].setTextColor(Color.LTGRAY);

            mDotsLayout2.addView(mDotsText2[i]);
        }

        galleryMededelingen.setOnItemSelectedListener(
                new AdapterView.OnItemSelectedListener()
                {
                    public void onItemSelected(AdapterView adapterView, View view, int pos, long l)
                    {
                        for (int i = 0; i < mDotsCount2; i++) {
                            mDotsText2[i].setTextColor(Color.LTGRAY);
                        }

                        // Same dot update as for the tips gallery.
                        mDotsText2[pos].setTextColor(Color.parseColor(gc.customizationColor));
                    }

                    public void onNothingSelected(AdapterView adapterView) {

                    }
                });


        galleryMededelingen.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> arg0, View subView, int position, long arg3) {


                // Dialog for one news entry, full width and 700 units high via intToDip.
                final Dialog dialog = new Dialog(thisActivity, R.style.NewDialog);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.mfdialog);
                dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, AfvalParser.intToDip(thisActivity, 700));

                String datumString = DateCheckedListMededelingen.get(position).getDate();
                String title = DateCheckedListMededelingen.get(position).getTitle();
                String content = DateCheckedListMededelingen.get(position).getText();
                String image = DateCheckedListMededelingen.get(position).getTopImage();

                String finalDate = datumString;
                {

                    // show yyyy-MM-dd as dd-MM-yyyy
                    try {
                        List<String> myList = new ArrayList<String>(Arrays.asList(datumString.split("-")));
                        // The parts [yyyy, MM, dd] are joined in reverse. A string with fewer than
                        // three parts throws here, and the raw date is shown instead.
                        finalDate = myList.get(2) + "-" + myList.get(1) + "-" + myList.get(0);

                    } catch (Exception e) {
                        finalDate = DateCheckedListMededelingen.get(position).getDate();
                    }
                }


                Bitmap bitmapImage = null;
                ImageView imageViewTop = (ImageView) dialog.findViewById(R.id.top_image);


                // the top image is a data URI with base64 content after the comma
                if (image != null && !image.isEmpty()) {

                    try {
                        // Decodes the part after the first comma. A missing comma or bad data
                        // throws, and the image is left out.
                        byte[] decodedString = Base64.decode(image.split(",")[1], Base64.DEFAULT);
                        bitmapImage = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                    } catch (Exception e) {
                        Log.d("ERROR_DECODING_IMAGE", "Error decoding image while clicking on a news(phone):" + e.getMessage());
                        bitmapImage = null;

                    }
                }
                // The image view is made visible only when decoding produced a bitmap.
                if (bitmapImage != null) {

                    imageViewTop.setImageBitmap(bitmapImage);
                    imageViewTop.setVisibility(View.VISIBLE);
                }

                TextView tv_date = (TextView) dialog.findViewById(R.id.date);
                tv_date.setText( finalDate );
                tv_date.setTextSize(15);
                tv_date.setTypeface(tv_date.getTypeface(), Typeface.BOLD);

                TextView tv_title = (TextView) dialog.findViewById(R.id.title);
                tv_title.setText(title);
                tv_title.setTextColor(Color.parseColor(gc.customizationColor));
                tv_title.setTextSize(25);
                AfvalParser.setLayoutFont(gc.robotoLight, tv_title);

                WebView webview = (WebView) dialog.findViewById(R.id.content);

                // CSS prepended to the news HTML: the body uses Roboto from the app assets, and
                // links use the custom colour.
                String myCustomCss = "<style type=\"text/css\"> " +
                        "@font-face { font-family: Roboto-Regular; src: url(\"file:///android_asset/fonts/Roboto-Regular.ttf\")}" +
                        "body {font-family: Roboto-Regular;}" +
                        "a {color:"+gc.customizationColor+";}\n" +
                        "</style>";


                // A null base URL loads the HTML with the prepended style block.
                webview.loadDataWithBaseURL(null, myCustomCss + content, "text/html", "UTF-8", null);
                webview.getSettings().setJavaScriptEnabled(true);


                LinearLayout linearcross = (LinearLayout) dialog.findViewById(R.id.linearcross);
                linearcross.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                ImageButton imgClose = (ImageButton) dialog.findViewById(R.id.cross);
                imgClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.show();

            }
        });

        // The waste types, their icons and the gallery cells are built from one parser list, which
        // keeps the indexes aligned.
        typesList = parser.getScheidingsinfo();
        icons = generateIconsArray(typesList);
        gallery = (MyGallery) findViewById(R.id.gallery1);
        scheidingsAdapter scheidingsAdapter = new scheidingsAdapter(this, R.layout.cell_tab_scheidingsinfo_row, typesList);
        gallery.setAdapter(scheidingsAdapter);
        // With more than two waste types, the third one is selected initially.
        if (typesList.size() > 2)
            gallery.setSelection(2);
        addListenerOnListbox(gallery);

        // The flag is cleared before the toast is shown, so the close hint appears once per time
        // the flag is set.
        if (settings.getBoolean("fromBack", false)) {
            SharedPreferences.Editor editor2 = settings.edit();
            editor2.putBoolean("fromBack", false);
            editor2.commit();

            LayoutInflater inflater = getLayoutInflater();
            View layout = inflater.inflate(R.layout.message,
                    (ViewGroup) findViewById(R.id.toast_layout));

            TextView title = (TextView) layout.findViewById(R.id.title_message);
            title.setText(Translate.getTranslation(this, "CLOSE_TITLE"));

            TextView text = (TextView) layout.findViewById(R.id.text_message);
            text.setText(Translate.getTranslation(this, "CLOSE_DESCRIPTION"));

            Toast toast = new Toast(thisActivity);

            toast.setGravity(55, 0, 0);
            toast.setDuration(Toast.LENGTH_LONG);
            AfvalParser.setLayoutFont(gc.fontNormal, title, text);
            toast.setView(layout);
            toast.show();
        }

        // first_uwafval defaults to true and onResume sets it to false, so this popup appears only
        // on the first creation. Battery whitelisting picks which layout is shown.
        boolean firstTime = settings.getBoolean("first_uwafval", true);
        boolean isInWhitelist = BatteryOptimizationRequest.isInDozeWhiteList( this );

        if (firstTime) {

            final Dialog dialog = new Dialog(this, R.style.Theme_CustomDialog);
            LayoutInflater inflater = getLayoutInflater();

            // The battery layout is used when the app is not on the doze whitelist.
            View layout = inflater.inflate(isInWhitelist ? R.layout.popup_overlay : R.layout.popup_overlay_battery_optimization,(ViewGroup) findViewById(R.id.popup_layout));
            Button popup_button = (Button) layout.findViewById(R.id.popup_button);
            TextView popupTitle = (TextView) layout.findViewById(R.id.popup_title);
            TextView popupSubtitle = (TextView) layout.findViewById(R.id.popup_subtitle);


            popupTitle.setText(Translate.getTranslation(this, "POPUP_TITLE"));
            popupSubtitle.setText(Translate.getTranslation(this, "POPUP_DESCRIPTION"));
            popup_button.setText(Translate.getTranslation(this, "B_SETTINGS_POPUP"));


            AfvalParser.setLayoutFont(gc.fontNormal, popupSubtitle);
            AfvalParser.setLayoutFont(gc.fontBold, popupTitle);
            AfvalParser.setLayoutFontButton(gc.fontBold, popup_button);


            LinearLayout linearclose = (LinearLayout) layout.findViewById(R.id.popup_close);
            popup_button.setBackgroundDrawable(gc.drawableButtonFirst);
            popup_button.setTextColor(gc.customColors.getColorList());
            popup_button.setTextSize(14);

            // The battery button is looked up only in that case, since only the battery layout is
            // inflated then.
            if (!isInWhitelist) {
                // extra button to switch off battery optimization

                Button battery_button = (Button) layout.findViewById(R.id.battery_button);
                battery_button.setText(Translate.getTranslation(this, "BATTERY_OPTIMIZATION_MESSAGE_BUTTON"));
                battery_button.setBackgroundDrawable(gc.drawableButtonBatteryOptimization);
                battery_button.setTextColor(gc.customColors.getColorList());
                battery_button.setTextSize(13);

                battery_button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        BatteryOptimizationRequest.disableBatteryOptimizations(thisActivity);
                    }
                });
            }




            linearclose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });


            // The settings button closes the popup, opens TabNotifications and finishes this
            // screen.
            popup_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    Intent h_intent = new Intent(TabMain.this, TabNotifications.class);
                    startActivity(h_intent);
                    TabMain.this.finish();

                    runAnimation();
                }
            });

            dialog.setContentView(layout);
            dialog.show();
        }

    }
}
