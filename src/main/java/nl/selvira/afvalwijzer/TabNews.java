/*
 * Shows the news carousel. onCreate builds a navigation drawer from the menu names stored in the
 * httpcontent preferences. It then keeps only the news entries of gc.jo whose start and expiration
 * dates enclose the current time, and hands copies of them to MyPagerAdapter on a ViewPager. A tap
 * on a drawer row goes through selectItem, which maps the row back to a ViewNames constant, starts
 * the matching activity and finishes this one. The lifecycle methods write the foreground,
 * killedbyAndroid and fromBack flags to the httpcontent preferences. gc.alertContext points at
 * this activity only between onResume and onPause.
 */
package nl.selvira.afvalwijzer;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.maps.GoogleMap;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class TabNews extends AppCompatActivity {
        // The number of news pages shown in the carousel
        public static int PAGES;
        public static final int LOOPS = 1;
        // The first page.
        public static final int FIRST_PAGE = PAGES * LOOPS / 2;
        public static final float BIG_SCALE = 1.0f;
        public static final float SMALL_SCALE = 0.7f;
        /**
         * Evaluates to 0.3, the span between the full and the reduced page scale.
         */
        public static final float DIFF_SCALE = BIG_SCALE - SMALL_SCALE;

        public ViewPager pager;
        public MyPagerAdapter adapterCarousel;
        private SharedPreferences settings;
        ArrayList<String> menuItems;

        private LinearLayout mDotsLayout;

        Boolean showOverlay;
        /**
         * Used as the Context for every Intent in selectItem and for the finish calls that follow
         * them.
         */
        Activity thisActivity = this;

        private GlobalClass gc;
        Activity parentActivity;
        private GoogleMap mv;

        Handler mHandler;

        private Button but_notificaties;
        private Button but_takepicture;
        private Button but_gemeente;
        private Button but_uwAfval;
        private Button but_tips;
        private ImageButton but_Logo;
        Gson gson = new Gson();
        /**
         * Taken from gc.jo in onCreate; the news filter reads its announcement list, and logout
         * reads the value of getGemeenteName from it.
         */
        JsonObject jo;
        private void runFadeOutAnimation() {
            overridePendingTransition(R.anim.fadein, R.anim.fadeout);
        }

        /**
         * overridePendingTransition only affects a transition when called right after
         * startActivity or finish, so every caller runs this last; no_anim for both sides makes
         * the switch instant.
         */
        private void  runAnimation() {
            overridePendingTransition(R.anim.no_anim, R.anim.no_anim);
        }


        /**
         * The drawer toggle gets the event first, so a tap on the home icon opens or closes the
         * drawer instead of reaching the switch. Both menu entries replace this activity rather
         * than stacking on top of it.
         */
        @Override public boolean onOptionsItemSelected(MenuItem item) {
            // Pass the event to ActionBarDrawerToggle, if it returns
            // true, then it has handled the app icon touch event
            if (mDrawerToggle.onOptionsItemSelected(item)) {
                return true;
            }

            // Handle item selection
            switch (item.getItemId()) {
                case R.id.menu_settings:
                    Log.i("ActionBar", "Settings!");
                    Intent tab;
                    tab = new Intent(this, TabNotifications.class);
                    startActivity(tab);
                    thisActivity.finish();
                    runAnimation();
                    return true;

                case R.id.action_faq:
                    tab = new Intent(this, TabOver.class);
                    startActivity(tab);
                    thisActivity.finish();
                    runAnimation();
                    return true;

                default:
                    return super.onOptionsItemSelected(item);
            }

        }

        /**
         * Row 0 of the drawer is the street and postcode header added in onCreate, so it is
         * ignored and only rows from 1 up navigate.
         */
        private class DrawerItemClickListener implements ListView.OnItemClickListener {
            @Override
            public void onItemClick(AdapterView parent, View view, int position, long id) {
                if (position != 0)
                    selectItem(position);
            }
        }
        private DrawerLayout mDrawerLayout;
        ListView mDrawerList;
        private ActionBarDrawerToggle mDrawerToggle;

        private CharSequence mDrawerTitle;
        private CharSequence mTitle;

        CustomDrawerAdapter adapter;

        List<DrawerItem> dataList;

        /**
         * Constant names must equal the strings in the menuNames preference exactly, because
         * selectItem and toLangKey convert them with the case-sensitive valueOf.
         */
        private enum ViewNames {
            home, uwafval, uwgemeente, news, afvalabc,  lastmessages,
            stookwijzer, stookalert, scheidingsinfo, afvalshop,
            tips, diftar, balances, over, takepicture, notifications, logout, close
        }

        /**
         * Drawer positions are shifted by one for the header row, so the counter starts at 1. For
         * example, position 3 stops on the third string of menuItems. If position lies past the
         * end of menuItems, no name is found and valueOf below throws IllegalArgumentException.
         */
        private void selectItem(int position) {
            int c = 1;

            String menuName = "";
            for (String strItem : menuItems) {
                if (position == c) {
                    menuName = strItem;
                    break;
                }
                c++;
            }
            Intent tab;
            switch (ViewNames.valueOf(menuName)) {
                // Each navigation case adds FLAG_ACTIVITY_CLEAR_TOP, starts the target, finishes
                // this activity and then cancels the transition animation.
                case home:
                    tab = new Intent(thisActivity, TabMain.class);
                    tab.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    thisActivity.startActivity(tab);
                    thisActivity.finish();
                    runAnimation();
                    break;
                case uwafval:
                    tab = new Intent(thisActivity, TabUwAfval.class);
                    tab.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    thisActivity.startActivity(tab);
                    thisActivity.finish();
                    runAnimation();
                    break;
                // diftar, afvalabc, scheidingsinfo and balances all open TabUwAfval and differ
                // only in which string flag is set to "1" and in the WasteType value.
                case diftar:
                    tab = new Intent(thisActivity, TabUwAfval.class);

                    Bundle diftarBundle = new Bundle();
                    diftarBundle.putString("DiftarFlag", "1");
                    diftarBundle.putString("WasteType", "");
                    tab.putExtras(diftarBundle);

                    tab.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    thisActivity.startActivity(tab);
                    thisActivity.finish();
                    runAnimation();
                    break;
                case news:
                    // Starts a fresh instance of this same activity, which rebuilds the drawer and
                    // reruns the date filter.
                    tab = new Intent(thisActivity, TabNews.class);
                    tab.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    thisActivity.startActivity(tab);
                    thisActivity.finish();
                    runAnimation();
                    break;
                case afvalabc:
                    tab = new Intent(thisActivity, TabUwAfval.class);

                    Bundle afvalabcBundle = new Bundle();
                    afvalabcBundle.putString("AfvalAbcFlag", "1");
                    afvalabcBundle.putString("WasteType", "");
                    tab.putExtras(afvalabcBundle);

                    tab.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    thisActivity.startActivity(tab);
                    thisActivity.finish();
                    runAnimation();
                    break;
                case scheidingsinfo:
                    tab = new Intent(thisActivity, TabUwAfval.class);

                    Bundle scheiding = new Bundle();
                    scheiding.putString("ScheidingsinfoFlag", "1");
                    scheiding.putString("WasteType", "-1");

                    tab.putExtras(scheiding);
                    tab.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    thisActivity.startActivity(tab);
                    thisActivity.finish();
                    runAnimation();
                    break;

                case uwgemeente:
                    tab = new Intent(thisActivity, TabUwGemeente.class);
                    tab.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    thisActivity.startActivity(tab);
                    thisActivity.finish();
                    runAnimation();
                    break;

                case afvalshop:
                    tab = new Intent(thisActivity, TabAfvalShop.class);
                    tab.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    thisActivity.startActivity(tab);
                    thisActivity.finish();
                    runAnimation();
                    break;
                case stookwijzer:
                    tab = new Intent(thisActivity, TabStookwijzer.class);
                    tab.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    thisActivity.startActivity(tab);
                    thisActivity.finish();
                    runAnimation();
                    break;

                case stookalert:
                    tab = new Intent(thisActivity, TabStookalert.class);
                    tab.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    thisActivity.startActivity(tab);
                    thisActivity.finish();
                    runAnimation();
                    break;

                case tips:
                    tab = new Intent(thisActivity, TabTips.class);
                    tab.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    thisActivity.startActivity(tab);
                    thisActivity.finish();
                    runAnimation();
                    break;

                case balances:
                    tab = new Intent(thisActivity, TabUwAfval.class);

                    Bundle balancesBundle = new Bundle();
                    balancesBundle.putString("BalancesFlag", "1");
                    balancesBundle.putString("WasteType", "");
                    tab.putExtras(balancesBundle);

                    tab.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    thisActivity.startActivity(tab);
                    thisActivity.finish();
                    runAnimation();
                    break;
                case notifications:
                    tab = new Intent(thisActivity, TabNotifications.class);
                    tab.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    thisActivity.startActivity(tab);
                    thisActivity.finish();
                    runAnimation();
                    break;

                case lastmessages:
                    tab = new Intent(thisActivity, TabLastMessages.class);
                    tab.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    thisActivity.startActivity(tab);
                    thisActivity.finish();
                    runAnimation();
                    break;
                case takepicture:
                    tab = new Intent(thisActivity, TabTakePicture.class);
                    tab.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    thisActivity.startActivity(tab);
                    thisActivity.finish();
                    runAnimation();
                    break;
                case over:
                    tab = new Intent(thisActivity, TabOver.class);
                    tab.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    thisActivity.startActivity(tab);
                    thisActivity.finish();
                    runAnimation();
                    break;
                case logout:
                    // Needs jo, so it relies on onCreate having taken the setup branch; unlike the
                    // other cases, this one does not finish the activity here.
                    HttpSpul hs = new HttpSpul(Translate.getTranslation(this, "globalnew"));
                    hs.performLogout(this, jo.getData().getInfo().getGemeenteName());
                    break;
                case close:
                    // finish is followed by System.exit(0), which ends the whole process, not just
                    // this screen.
                    this.finish();
                    System.exit(0);
                    break;
            }

            // Runs after every case, including those that have already finished the activity, so
            // the tapped row shows as checked and the drawer closes.
            mDrawerList.setItemChecked(position, true);
            mDrawerLayout.closeDrawer(mDrawerList);
        }

        @Override
        public void setTitle(CharSequence title) {
            mTitle = title;
            getSupportActionBar().setTitle(mTitle);
        }

        /**
         * Maps a menu name to the key passed to Translate.getTranslation. For example,
         * "notifications" gives "SETTINGS" and "logout" gives "CHANGE_POSTCODE". A name that is
         * not a ViewNames constant makes valueOf throw.
         */
        public String toLangKey(String menuItemName) {
            String key = "";
            switch (ViewNames.valueOf(menuItemName)) {
                case home:key = "HOME";break;
                case uwafval:	key = "WASTE";break;
                case diftar:key = "DIFTAR";break;
                case afvalabc:key = "AFVAL_ABC";break;
                case scheidingsinfo:key = "INFORMATION_TITLE";break;
                case uwgemeente:key = "COMMUNITY";break;
                case stookwijzer:key = "STOOKWIJZER";break;
                case stookalert:key = "STOOKALERT";break;
                case lastmessages:key = "PUSH_TITLE";break;
                case balances:key = "BALANCES";break;
                case notifications:key = "SETTINGS";break;
                case takepicture:key = "REPORT_GARBAGE_TITLE";break;
                case afvalshop:key = "AFVALSHOP_TITLE";break;
                case over:	key = "FAQ";break;
                case tips:key = "TIPS_HOME";break;
                case news:key = "NEWS";break;
                case logout:key = "CHANGE_POSTCODE";break;
                case close:key = "CLOSE";break;
            }
            return key;
        }

        @Override
        protected void onPostCreate(Bundle savedInstanceState) {
            super.onPostCreate(savedInstanceState);
            // Sync the toggle state after onRestoreInstanceState has occurred.
            mDrawerToggle.syncState();
        }

        @Override
        public void onConfigurationChanged(Configuration newConfig) {
            // Forwarding the new configuration lets the toggle refresh its drawer indicator.
            super.onConfigurationChanged(newConfig);
            mDrawerToggle.onConfigurationChanged(newConfig);
        }

        @Override
        public boolean onCreateOptionsMenu(Menu menu) {

            // The first item of menutablet gets gc.abSettings as its icon, and both known items
            // get translated titles.
            MenuInflater inflater = getMenuInflater();
            inflater.inflate(R.menu.menutablet, menu);

            menu.getItem(0).setIcon(gc.abSettings);

            String s = Translate.getTranslation(this, "FAQ_WEB");
            menu.findItem(R.id.action_faq).setTitle(s);

            s = Translate.getTranslation(this, "B_SETTINGS_POPUP");
            menu.findItem(R.id.menu_settings).setTitle(s);

            return true;
        }



        @Override
        public void onResume(){
            // commit writes synchronously, so the foreground flag is already stored when onResume
            // returns; gc.alertContext points here until onPause clears it.
            super.onResume();
            settings = getSharedPreferences("httpcontent", MODE_PRIVATE);
            SharedPreferences.Editor se = settings.edit();

            se.putBoolean("foreground", true);
            se.commit();

            gc = (GlobalClass) this.getApplication();
            gc.alertContext = this;
        }

        @Override
        public void onPause(){
            // Mirrors onResume: the foreground flag goes back to false and gc.alertContext is
            // cleared before the activity loses focus.
            settings = getSharedPreferences("httpcontent", MODE_PRIVATE);
            SharedPreferences.Editor se = settings.edit();

            se.putBoolean("foreground", false);
            se.commit();

            gc = (GlobalClass) this.getApplication();
            gc.alertContext = null;

            super.onPause();
        }

        @Override
        public void onBackPressed(){
            // Uses the settings field assigned in onCreate or onResume. Back always leads to
            // TabMain, without CLEAR_TOP, and marks fromBack; this activity is finished and a fade
            // transition is used.
            SharedPreferences.Editor se = settings.edit();
            se.putBoolean("fromBack", true);
            se.commit();

            Intent tab = new Intent(this, TabMain.class);
            startActivity(tab);

            finish();
            runFadeOutAnimation();
        }
        @Override
        public void onDestroy() {
            // Clears the flag that onStop sets, so a normal teardown does not trigger the redirect
            // in onCreate.
            super.onDestroy();
            settings = getSharedPreferences("httpcontent", MODE_PRIVATE);
            SharedPreferences.Editor se = settings.edit();

            se.putBoolean("killedbyAndroid", false);
            se.commit();
        }
        @Override
        public void onStop() {
            // Sets killedbyAndroid whenever the screen stops. onRestart or onDestroy clear it
            // again, so it stays true only if the process ends while the activity is stopped. In
            // that case the next onCreate sees true and redirects.
            super.onStop();
            settings = getSharedPreferences("httpcontent", MODE_PRIVATE);
            SharedPreferences.Editor se = settings.edit();
            se.putBoolean("killedbyAndroid", true);
            se.commit();
        }
        @Override
        public void onRestart() {
            super.onRestart();
            settings = getSharedPreferences("httpcontent", MODE_PRIVATE);
            SharedPreferences.Editor se = settings.edit();
            se.putBoolean("killedbyAndroid", false);
            se.commit();
        }
        public void fixPositioning() {
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);

            int width = metrics.widthPixels;
            // Converts pixels to dp; for example, 1080 px at density 3.0 gives 360.
            int widthDP = (int)((float)width / metrics.density); // standard width dp mdpi

            // Horizontal offset relative to a 1280dp wide base
            int left = (1280 - widthDP) / 2;
            float density = metrics.density;

            DrawerLayout drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
            // The only visible effect of this method is that the drawer layout takes gc.background
            // as its background.
            drawerLayout.setBackgroundDrawable(gc.background);
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            // When killedbyAndroid is still true from an earlier onStop, the flag is reset,
            // DeviceSelector is started and this activity finishes without building any views.
            super.onCreate(savedInstanceState);
            boolean b = false;
            settings = getSharedPreferences("httpcontent", MODE_PRIVATE);
            b = settings.getBoolean("killedbyAndroid", false);
            if (b) {
                SharedPreferences.Editor se = settings.edit();
                se.putBoolean("killedbyAndroid", false);
                se.commit();
                this.startActivity(new Intent(this, DeviceSelector.class));
                finish();
            } else {

                gc = (GlobalClass) getApplication();
                parentActivity = this;

                setContentView(R.layout.news);

                mHandler = new Handler() {
                };

                jo = gc.jo;
                showOverlay = settings.getBoolean("showmapoverlay", true);

                AfvalParser.setStatusBarColor(thisActivity, gc);

                dataList = new ArrayList<DrawerItem>();
                mTitle = mDrawerTitle = getTitle();
                mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
                mDrawerList = (ListView) findViewById(R.id.left_drawer);

                settings.getString("menuList", "");

                // menuNames must hold a JSON array of strings, each a ViewNames constant name,
                // because toLangKey rejects any other value.
                menuItems = new GsonBuilder().create().fromJson(settings.getString("menuNames", ""), ArrayList.class);

                // Header row at index 0, showing the stored street and postcode; this is why menu
                // rows start at index 1.
                dataList.add(new DrawerItem(settings.getString("streetDrawer", ""), settings.getString("postcodeDrawer", ""),R.drawable.menu_select));

                // Counts drawer positions in step with dataList, so the news row's position is
                // recorded correctly.
                int iFlag = 1;

                int iSelectedIndex = 0;

                for (String strItem : menuItems) {

                    // Only the news row gets the dot icon, and its position becomes the selected
                    // index given to the adapter.
                    if (strItem.equals("news")) {
                        dataList.add(new DrawerItem(Translate.getTranslation(this,toLangKey(strItem)), R.drawable.menu_select_dot));
                        iSelectedIndex = iFlag;
                    }else {
                        dataList.add(new DrawerItem(Translate.getTranslation(this,toLangKey(strItem)), R.drawable.menu_select));
                    }

                    iFlag++;
                }

                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setHomeButtonEnabled(true);
                getSupportActionBar().setDisplayShowTitleEnabled(true);

                // Goes through the setTitle override, which also stores the title in mTitle.
                setTitle(gc.ActionBarTitle);

                adapter = new CustomDrawerAdapter(this, R.layout.custom_drawer_item, dataList, iSelectedIndex);
                mDrawerList.setAdapter(adapter);
                mDrawerList.setOnItemClickListener(new DrawerItemClickListener());

                // ActionBarDrawerToggle ties together the the proper interactions
                // between the sliding drawer and the action bar app icon
                mDrawerToggle = new ActionBarDrawerToggle(
                        this,                  /* host Activity */
                        mDrawerLayout,         /* DrawerLayout object */
                        R.string.drawer_open,  /* "open drawer" description for accessibility */
                        R.string.drawer_close  /* "close drawer" description for accessibility */
                ) {
                    @Override
                    public void onDrawerClosed(View view) {
                        supportInvalidateOptionsMenu(); // creates call to onPrepareOptionsMenu()
                    }

                    @Override
                    public void onDrawerOpened(View drawerView) {
                        supportInvalidateOptionsMenu(); // creates call to onPrepareOptionsMenu()
                    }
                };
                // The toggle is registered as the drawer listener, so open and close events reach
                // its callbacks and update the action bar icon.
                mDrawerLayout.setDrawerListener(mDrawerToggle);


                // gc.customizationColor must be a colour string that Color.parseColor accepts;
                // otherwise it throws IllegalArgumentException.
                findViewById(R.id.underline).setBackgroundColor(Color.parseColor(gc.customizationColor));

                fixPositioning();

                List<MededelingenEntry> mededelingenList = jo.getData().getMededelingen().getData();
                List<MededelingenEntry> mededelingenListFiltered = new ArrayList<MededelingenEntry>();
                MededelingenEntry me = new MededelingenEntry();

                // Filter by date
                for (int i = 0; i < mededelingenList.size(); i++) {
                    String startDate = mededelingenList.get(i).getStart_date();
                    String endDate = mededelingenList.get(i).getExpiration_date();
                    // Dates are parsed as yyyy-MM-dd, so each bound falls at local midnight of
                    // that day.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                    Date newDate = new Date();

                    newDate.getDate();

                    Date sDate = new Date();
                    Date eDate = new Date();

                    try {

                        // If a parse throws, that bound and any bound after it keep the Date
                        // created just above, and the literal "0000-00-00" checks still apply.
                        sDate = sdf.parse(startDate);
                        eDate = sdf.parse(endDate);
                        eDate = AfvalParser.dayAfter(eDate);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // "0000-00-00" is checked as a literal and means open-ended. Otherwise both
                    // bounds are strict and compared with the current instant. The expiration date
                    // is moved to the following midnight, so an item stays visible through its
                    // last day.
                    if (sDate.before(newDate) || startDate.equals("0000-00-00")) {
                        if (eDate.after(newDate) || endDate.equals("0000-00-00")) {
                            // started before now and not yet expired
                            // a copy, so the shared entry in gc.jo keeps its yyyy-MM-dd date
                            me = gson.fromJson(gson.toJson(mededelingenList.get(i)), MededelingenEntry.class);
                            try {
                                // Turns Y-M-D into D-M-Y, e.g. "a-b-c" becomes "c-b-a", on that
                                // copy. With fewer than
                                // three parts the exception is swallowed and the date is left as
                                // it was.
                                List<String> dateSplit = Arrays.asList(me.getDate().split("-"));
                                String dateOutput = dateSplit.get(2) + "-" + dateSplit.get(1) + "-" + dateSplit.get(0);
                                me.setDate(dateOutput);
                            } catch (Exception e) {
                            }
                            // Only entries that pass both bounds are added, in the same order as
                            // the source list.
                            mededelingenListFiltered.add(me);
                        }

                    }
                }
                // PAGES is static, so each onCreate overwrites it with this instance's filtered
                // count.
                PAGES = mededelingenListFiltered.size();

                // Any extras set hasStartPage, even without a "pos" key; getInt then returns 0, so
                // the pager starts at page 0.
                Bundle extras = getIntent().getExtras();
                Boolean hasStartPage = false;
                int startPage = -1;
                if(extras != null) {
                    startPage = extras.getInt("pos");
                    hasStartPage = true;
                }



                mDotsLayout = (LinearLayout) findViewById(R.id.dots_count);
                pager = (ViewPager) findViewById(R.id.myviewpager);
                // The adapter gets the filtered copies, the layout for the page dots and the
                // optional start page. It also serves as the page-change listener below.
                adapterCarousel = new MyPagerAdapter(this,getSupportFragmentManager(), mededelingenListFiltered, mDotsLayout, hasStartPage, startPage);
                pager.setAdapter(adapterCarousel);
                pager.setOnPageChangeListener(adapterCarousel);

                // An explicit start page wins. Otherwise, with 3 pages the pager opens on item 1,
                // and with 0 or 1 page it opens on item 0.
                if (startPage != -1) {
                    pager.setCurrentItem(startPage);
                } else if (PAGES > 1) {
                    pager.setCurrentItem(1);    // show the news item
                } else {
                    pager.setCurrentItem(0);
                }

                // Keeps up to four pages on each side of the current one alive instead of
                // recreating them on swipe.
                pager.setOffscreenPageLimit(4);


                DisplayMetrics metrics = getResources().getDisplayMetrics();
                int screenWidth = metrics.widthPixels;

                // Converts a third of the pixel width as if it were dp and subtracts that from the
                // width. At 720 px and density 2, 240 dp becomes 480 px, so px is 240.
                float px = screenWidth - TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, screenWidth / 3, metrics);


            // This sets a negative margin between views, so the current page
            // does not fill the whole view.
            int scaledWidth =
                    (int) (getBaseContext().getResources()
                            .getDisplayMetrics().density * 360 + 0.5f);
            float offetf = px;
            // The offset is at least 360 dp. In the 720 px, density 2 example, px is 240 and
            // scaledWidth is 720, so the page margin becomes -720.
            if (px < scaledWidth)
                offetf = scaledWidth;

            float marginOffset = -offetf;
            pager.setPageMargin((int) marginOffset);
            }
        }

}
