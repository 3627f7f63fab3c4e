/*
 * Shows the tips screen: builds a navigation drawer from menu names stored in the "httpcontent"
 * preferences, and lists the tips from the parsed data in GlobalClass that are active today, up to
 * the max_tips option. onCreate first checks a killedbyAndroid flag, which onStop sets and
 * onRestart and onDestroy clear; when the flag is set, it hands over to DeviceSelector instead of
 * building the screen. Each drawer row maps by position to a menu name, then to a ViewNames
 * constant, which picks the screen to start before this one finishes without a transition
 * animation. Each active tip becomes a card with a title, an HTML body in a WebView and an icon
 * built from decoded image data. onResume and onPause keep a foreground flag and gc.alertContext
 * in step with whether the screen is visible.
 */
package nl.selvira.afvalwijzer;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.StateSet;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PhoneTabTips extends AppCompatActivity
{
  /**
   * Holds this activity itself, so the anonymous click listener below can reach it where `this`
   * would mean the listener.
   */
  Activity thisActivity = this;
  /**
   * Parsed app data taken from GlobalClass in onCreate; the tip list, the max_tips option and the
   * gemeente name used at logout are all read from it.
   */
  JsonObject jo;
  private SharedPreferences settings;
  private GlobalClass gc;
  Handler mHandler;
  private NavigationDrawerSetup navigationDrawer;
  CustomDrawerAdapter adapter;
  List<DrawerItem> dataList;
  /**
   * Menu entry names decoded from the "menuNames" preference; entry k here is drawer row k+1
   * because row 0 is the address header, and each name must equal a ViewNames constant.
   */
  ArrayList<String> menuItems;
  /**
   * Back leads to the PhoneTabUwAfval screen rather than the previous entry of the task; finish()
   * removes this screen and runAnimation replaces the default transition.
   */
  public void onBackPressed()
  {
    // Do an animation
    Intent i = new Intent(thisActivity, PhoneTabUwAfval.class );
    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);// make it so we don't create a new activity but use a existing one in back  stack.
    thisActivity.startActivity(i);
    thisActivity.finish();
    runAnimation();
  }

  /**
   * Wires imageButton1, the same button styled in screenCustomization, to open PhoneSendTip; it
   * looks the button up in the current layout, so it has to run after setContentView.
   */
  public void addListenerOnStuurButton()
  {
    stuur = (ImageButton) findViewById(R.id.imageButton1);
    stuur.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View arg0)
      {
        Intent i = new Intent(thisActivity, PhoneSendTip.class );
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);// make it so we don't create a new activity but use a existing one in back  stack.
        thisActivity.startActivity(i);
        thisActivity.finish();
        runAnimation();
      }
    });
  }
  /**
   * Called right after startActivity and finish throughout this class; passing the same no_anim
   * resource for enter and exit replaces the system transition between the two screens.
   */
  private void runAnimation() {
    overridePendingTransition(R.anim.no_anim, R.anim.no_anim);
  }
  ImageButton stuur;
  /**
   * Applies the skin drawables held in GlobalClass to the layout views, so gc must already be set
   * and phonetab3 inflated, as onCreate does before calling this.
   */
  private void screenCustomization()
  {
    LinearLayout ll = (LinearLayout) findViewById(R.id.linearLayout1);
    ll.setBackgroundDrawable(gc.background);
    RelativeLayout rl = (RelativeLayout) findViewById(R.id.relativeLayout1);
    rl.setBackgroundDrawable(gc.header);
    // A StateListDrawable uses the first entry whose states match, so the wildcard entry must be
    // added last; a pressed or focused button shows tipOn, anything else tipOff.
    StateListDrawable drawable = new StateListDrawable();
    drawable.addState(new int[] { android.R.attr.state_pressed }, gc.tipOn);
    drawable.addState(new int[] { android.R.attr.state_focused }, gc.tipOn);
    drawable.addState(StateSet.WILD_CARD, gc.tipOff);
    ImageButton ib = (ImageButton) findViewById(R.id.imageButton1);
    ib.setBackgroundDrawable(drawable);
    ImageView iv = (ImageView) findViewById(R.id.afvalwijzerLogo);
    iv.setBackgroundDrawable(gc.barLogo);
  }
  /**
   * Icons are set by item position, so the first two items of the menutips resource must be the
   * tip item and the settings item in that order, while titles are found by id and translated.
   */
  public boolean onCreateOptionsMenu(Menu menu) {
    // Inflate the menu items for use in the action bar
    MenuInflater inflater = getMenuInflater();
    inflater.inflate(R.menu.menutips, menu);
    menu.getItem(0).setIcon(gc.abTip);
    menu.getItem(1).setIcon(gc.abSettings);
    menu.findItem(R.id.action_faq).setTitle(Translate.getTranslation(this, "FAQ_WEB"));
    menu.findItem(R.id.menu_settings).setTitle(Translate.getTranslation(this, "B_SETTINGS_POPUP"));
    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // Pass the event to ActionBarDrawerToggle, if it returns
    // true, then it has handled the app icon touch event
    if (mDrawerToggle.onOptionsItemSelected(item)) {
      return true;
    }
    // Handle your other action bar items...
    switch (item.getItemId()) {
      case R.id.action_faq:
        Log.i("ActionBar", "faq");
        // Unlike the drawer navigation, these intents carry no CLEAR_TOP flag; each case still
        // finishes this screen so it does not stay behind the new one.
        Intent intent = new Intent(this, PhoneTabAfvalwijzer.class);
        startActivity(intent);
        finish();
        runAnimation();
        return true;
      case R.id.action_send_tip:
        Log.i("ActionBar", "go to send tips!");
        Intent sendTip = new Intent(this, PhoneSendTip.class);
        startActivity(sendTip);
        finish();
        runAnimation();
        return true;
      case R.id.menu_settings:
        Log.i("ActionBar", "Settings!");
        startActivity(new Intent(this, PhoneNotificaties.class));
        finish();
        runAnimation();
        return true;
      default:
        return super.onOptionsItemSelected(item);
    }
  }

  /*
   * When using the ActionBarDrawerToggle, you must call it during
   * onPostCreate() and onConfigurationChanged()...
   */

  @Override
  protected void onPostCreate(Bundle savedInstanceState) {
    super.onPostCreate(savedInstanceState);
    // Brings the toggle's indicator in line with the drawer's current open or closed state once
    // the activity has been restored.
    mDrawerToggle.syncState();
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    mDrawerToggle.onConfigurationChanged(newConfig);
  }


  private DrawerLayout mDrawerLayout;
  private ActionBarDrawerToggle mDrawerToggle;
  private ActionBar actionBar;
  private ListView mDrawerList;
  private CharSequence mDrawerTitle;
  private CharSequence mTitle;

  /* The click listner for ListView in the navigation drawer */
  private class DrawerItemClickListener implements ListView.OnItemClickListener
  {
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
      if(position!=0) {  // position 0 is reserved for the postcode, street name and housenumber. So when clicking on this nothing should happen.
        selectItem(position);
      }
    }
  }
  /**
   * valueOf is case-sensitive, so stored menu names must match these constants exactly, e.g.
   * "WASTE" in capitals but "tips" in lower case; both selectItem and toLangKey have a case for
   * every constant.
   */
  private enum ViewNames{WASTE, maandoverzicht, scheidingsinfo, afvalabc, lastmessages, afvalshop, uwgemeente, mededelingen, tips, diftar, balances, stookwijzer, stookalert, takepicture, locations, meerweten, settings, logout, close}

  /**
   * Maps a drawer row to a screen. The loop walks menuItems counting from 1, so row 3 picks the
   * third name (menuItems index 2). If no entry matches, the name stays "" and ViewNames.valueOf
   * throws IllegalArgumentException.
   */
  private void selectItem(int position) {
   Integer indexcount = 1;
   String menuNameForSwitch = "";
    for(String item : menuItems)
    {
      if (indexcount==position)
      { // now going to use the value for the switch.
        menuNameForSwitch = item;
        break;
      }
      indexcount++;
    }
    ViewNames vn = ViewNames.valueOf(menuNameForSwitch);
    Intent intent;
    // Every screen case below adds FLAG_ACTIVITY_CLEAR_TOP, finishes this activity and suppresses
    // the transition; the tips case restarts this same screen the same way.
    Integer sameParamsForEachViewPass = Intent.FLAG_ACTIVITY_CLEAR_TOP;

    switch(vn)
    {
      case WASTE:
        intent = new Intent(this, PhoneTabUwAfval.class);intent.addFlags(sameParamsForEachViewPass);
        startActivity(intent); finish(); runAnimation();
        break;
      case maandoverzicht:
        intent = new Intent(this, PhoneMaandoverzicht.class);intent.addFlags(sameParamsForEachViewPass);
        startActivity(intent); finish(); runAnimation();
        break;
      case diftar:
        intent = new Intent(this, PhoneDiftar.class);intent.addFlags(sameParamsForEachViewPass);
        startActivity(intent); finish(); runAnimation();
        break;
      case balances:
        intent = new Intent(this, PhoneBalances.class);intent.addFlags(sameParamsForEachViewPass);
        startActivity(intent); finish(); runAnimation();
        break;
      case stookwijzer:
        intent = new Intent(this, PhoneStookwijzer.class);intent.addFlags(sameParamsForEachViewPass);
        startActivity(intent); finish(); runAnimation();
        break;
      case stookalert:
        intent = new Intent(this, PhoneStookalert.class);intent.addFlags(sameParamsForEachViewPass);
        startActivity(intent); finish(); runAnimation();
        break;
      case afvalabc:
        intent = new Intent(this, AfvalAbcView.class);intent.addFlags(sameParamsForEachViewPass);
        startActivity(intent); finish(); runAnimation();
        break;
      case afvalshop:
        intent = new Intent(this, PhoneAfvalShop.class);intent.addFlags(sameParamsForEachViewPass);
        startActivity(intent); finish(); runAnimation();
        break;
      case lastmessages:
        intent = new Intent(this, PhoneLastMessages.class);intent.addFlags(sameParamsForEachViewPass);
        startActivity(intent); finish(); runAnimation();
        break;
      case scheidingsinfo:
        intent = new Intent(this, PhoneScheidingsinfo.class);intent.addFlags(sameParamsForEachViewPass);
        startActivity(intent); finish(); runAnimation();
        break;
      case uwgemeente:
        intent = new Intent(this, PhoneUwGemeente.class);intent.addFlags(sameParamsForEachViewPass);
        startActivity(intent); finish(); runAnimation();
        break;
      case mededelingen:
        intent = new Intent(this, PhoneMededelingen.class);intent.addFlags(sameParamsForEachViewPass);
        startActivity(intent); finish(); runAnimation();
        break;
      case tips:
        intent = new Intent(this, PhoneTabTips.class);intent.addFlags(sameParamsForEachViewPass);
        startActivity(intent); finish(); runAnimation();
        break;
      case takepicture:
        intent = new Intent(this, PhoneTakePicture.class);intent.addFlags(sameParamsForEachViewPass);
        startActivity(intent); finish(); runAnimation();
        break;
      case locations:
        intent = new Intent(this, PhoneLocations.class);intent.addFlags(sameParamsForEachViewPass);
        startActivity(intent); finish(); runAnimation();
        break;
      case meerweten:
        intent = new Intent(this, PhoneTabMeerweten.class);intent.addFlags(sameParamsForEachViewPass);
        startActivity(intent); finish(); runAnimation();
        break;
      case settings:
        intent = new Intent(this, PhoneNotificaties.class);intent.addFlags(sameParamsForEachViewPass);
        startActivity(intent); finish(); runAnimation();
        break;
      case logout:
        // Logout is passed to HttpSpul with the translated "globalnew" value and the gemeente name
        // from the parsed data; this screen is not finished in this case.
        HttpSpul http = new HttpSpul(Translate.getTranslation(thisActivity, "globalnew"));
        http.performLogout(thisActivity, jo.getData().getInfo().getGemeenteName());
        break;
      case close:
        // System.exit ends the process right after finish, so for this case the row-check and
        // drawer-close lines below are not reached.
        finish();System.exit(0);
        break;
    }
    // update selected item, then close the drawer
    mDrawerList.setItemChecked(position, true);
    mDrawerLayout.closeDrawer(mDrawerList);
  }

  @Override
  public void setTitle(CharSequence title) {
    // Keeps the title in mTitle and shows it on the support action bar; onCreate calls this with
    // gc.ActionBarTitle.
    mTitle = title;
    getSupportActionBar().setTitle(mTitle);
  }


  /**
   * Turns a menu name into the key that Translate looks up for the drawer label, e.g. "logout"
   * becomes "CHANGE_POSTCODE". An unknown name makes valueOf throw before the switch runs, so the
   * empty default is not returned for it.
   */
  public String toLangKey(String menuName)
  {
    ViewNames vn = ViewNames.valueOf(menuName);
    String key = "";
    switch(vn)
    {
      case WASTE:key = "HOME";break;
      case maandoverzicht: key =  "MONTHLY_VIEW";break;
      case diftar:key =  "DIFTAR";break;
      case balances:key =  "BALANCES";break;
      case stookwijzer:key =  "STOOKWIJZER";break;
      case stookalert:key =  "STOOKALERT";break;
      case afvalabc:key =  "AFVAL_ABC";break;
      case afvalshop:key =  "AFVALSHOP_TITLE";break;
      case lastmessages:key =  "PUSH_TITLE";break;
      case scheidingsinfo:key =  "INFORMATION_TITLE";break;
      case uwgemeente:key =  "COMMUNITY";break;
      case mededelingen:key =  "NEWS";break;
      case tips:key =  "TIPS_HOME";break;
      case takepicture:key =  "REPORT_GARBAGE_TITLE";break;
      case locations:key =  "GPS_LOCATION";break;
      case meerweten:key =  "QUESTIONS";break;
      case settings:key =  "SETTINGS";break;
      case logout:key =  "CHANGE_POSTCODE";break;
      case close:key =  "CLOSE";break;
    }
    return key;
  }

  @Override
  public void onResume() {
    super.onResume();
    //so we know if on screen or not.
    settings = getSharedPreferences("httpcontent",MODE_PRIVATE);
    SharedPreferences.Editor prefEditor = settings.edit();
    prefEditor.putBoolean("foreground",true);
    prefEditor.commit();
    gc = (GlobalClass) getApplication();
    gc.alertContext=this;
  }

  @Override
  public void onPause() {
    //so we know if on screen or not.
    settings = getSharedPreferences("httpcontent",MODE_PRIVATE);
    SharedPreferences.Editor prefEditor = settings.edit();
    prefEditor.putBoolean("foreground",false);
    prefEditor.commit();
    gc = (GlobalClass) getApplication();
    gc.alertContext=null;
    super.onPause();
  }
  @Override
  public void onDestroy() {
    super.onDestroy();
    //save killedbyAndroid
    settings = getSharedPreferences("httpcontent",MODE_PRIVATE);
    SharedPreferences.Editor prefEditor = settings.edit();
    prefEditor.putBoolean("killedbyAndroid",false);
    prefEditor.commit();
  }
  @Override
  public void onStop() {
    super.onStop();
    //save killedbyAndroid
    settings = getSharedPreferences("httpcontent",MODE_PRIVATE);
    SharedPreferences.Editor prefEditor = settings.edit();
    prefEditor.putBoolean("killedbyAndroid",true);
    prefEditor.commit();
  }
  @Override
  public void onRestart(){
    super.onRestart();
    //save killedbyAndroid
    settings = getSharedPreferences("httpcontent",MODE_PRIVATE);
    SharedPreferences.Editor prefEditor = settings.edit();
    prefEditor.putBoolean("killedbyAndroid",false);
    prefEditor.commit();
  }
  @Override
  public void onCreate(Bundle savedInstanceState) {

    super.onCreate(savedInstanceState);
    settings = getSharedPreferences("httpcontent",MODE_PRIVATE);
    // Because when this activity gets killed by Android. The static variables also disappear. So when it
    // does we just restart.
    boolean killedbyAndroid = settings.getBoolean("killedbyAndroid", false);
    if(killedbyAndroid) // When killed by Android we restart with this code. We store this value in onStop and remove it in onDestroy.
    {
      // The flag is cleared before the restart so the next onCreate builds this screen normally;
      // none of the screen setup in the else branch runs on this path.
      SharedPreferences.Editor editor = settings.edit();
      editor.putBoolean("killedbyAndroid", false);
      editor.commit();
      Intent intent = new Intent(this, DeviceSelector.class);
      startActivity(intent); // restart
      finish();
    }
    else
    {
      setContentView(R.layout.phonetab3);
      gc = (GlobalClass) getApplication();

      mHandler = new Handler();
      Gson gson = new Gson();
      // The parsed data reaches this screen through the GlobalClass application object, not
      // through intent extras.
      jo = gc.jo;
      AfvalParser.setStatusBarColor(thisActivity,gc);

      dataList = new ArrayList<DrawerItem>();
      mTitle = mDrawerTitle = getTitle();
      mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
      mDrawerList = (ListView) findViewById(R.id.left_drawer);

      String items = settings.getString("menuList","");
      String itemsNames = settings.getString("menuNames","");
      // use the below function to decode back
      menuItems =  new GsonBuilder().create().fromJson(itemsNames, ArrayList.class);
      // <item>STREETNAME + HOUSENUMBER HERE, POSTCODE HERE</item>
      dataList.add(new DrawerItem(settings.getString("streetDrawer", ""), settings.getString("postcodeDrawer", ""), R.drawable.menu_select));
      // Example: menuItems ["WASTE","tips","settings"] gives the rows header, WASTE, tips,
      // settings, with tipsPosition 2; without a "tips" entry tipsPosition stays 0, the header
      // row.
      Integer indexCounter = 1; // while adding items all items are added 1 position lower to accommodate for the first (street, postcode and housenumber).
      Integer tipsPosition = 0;
      for (String item : menuItems)
      {
        if(item.equals("tips")) {
          // the tips item gets the dot icon and its position is passed to the adapter.
          dataList.add(new DrawerItem(Translate.getTranslation(this, toLangKey(item)), R.drawable.menu_select_dot));
          tipsPosition = indexCounter;
        }
        else
        {
          dataList.add(new DrawerItem(Translate.getTranslation(this, toLangKey(item)), R.drawable.menu_select));
        }
        indexCounter++;
      }
      getSupportActionBar().setDisplayHomeAsUpEnabled(true);
      getSupportActionBar().setHomeButtonEnabled(true);
      getSupportActionBar().setDisplayShowTitleEnabled(true);
      // Set the adapter for the list view
      adapter = new CustomDrawerAdapter(this, R.layout.custom_drawer_item, dataList, tipsPosition);
      mDrawerList.setAdapter(adapter);
      // Set the list's click listener
      mDrawerList.setOnItemClickListener(new DrawerItemClickListener());
      // When the drawer settles open or closed, the toggle calls supportInvalidateOptionsMenu so
      // the action bar menu is built again.
      mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.string.drawer_open, R.string.drawer_close) {
        /** Called when a drawer has settled in a completely closed state. */
        public void onDrawerClosed(View view) {
          supportInvalidateOptionsMenu();
        }

        /** Called when a drawer has settled in a completely open state. */
        public void onDrawerOpened(View drawerView) {
          supportInvalidateOptionsMenu();
        }

      };

      mDrawerLayout.setDrawerListener(mDrawerToggle);

      // screenCustomization and addListenerOnStuurButton look up views in phonetab3 and use gc, so
      // they must come after setContentView and after gc is set above.
      screenCustomization();
      setTitle(gc.ActionBarTitle);
      // Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB" and throws
      // IllegalArgumentException for a value it cannot read.
      findViewById(R.id.underline).setBackgroundColor(Color.parseColor(gc.customizationColor));
      addListenerOnStuurButton();

      List<TipEntry> list = jo.getData().getTips().getData();
      // max_tips caps how many active tips are shown; tips are taken in the order of the list.
      Integer totalTips = Integer.valueOf(jo.getData().getOptions().getMax_tips());

      LinearLayout ll = (LinearLayout) findViewById(R.id.linearLayout3);
      // Any children of linearLayout3 are removed first, so only the generated tip cards remain.
      ll.removeAllViews();
      int maxDetails = 0;
      for (int i = 0; i < list.size(); i++) {
        // maxDetails counts the cards added so far, and once it equals totalTips the remaining
        // entries are skipped. With max_tips 3 and five active tips, only the first three are
        // shown; with max_tips 0, none are.
        if (maxDetails != totalTips) {
          String startdate = list.get(i).getStart_date();
          String eindeDatum = list.get(i).getExpiration_date();
          // Both dates are parsed as "yyyy-MM-dd"; if parsing throws, the exception is printed and
          // each date keeps the value new Date() gave it just above.
          SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd");
          Date huidigeDatum = new Date();
          int date = huidigeDatum.getDate();
          Date startDatum = new Date();
          Date einddatum = new Date();
          try {
            startDatum = fmt.parse(startdate);
            einddatum = fmt.parse(eindeDatum);
          } catch (Exception e) {
            e.printStackTrace();
          }
          // only show tips that are active today; "0000-00-00" means no limit
          if ((startDatum.before(huidigeDatum) || startdate.equals("0000-00-00")) && (einddatum.after(huidigeDatum) || eindeDatum.equals("0000-00-00")))
          {
            // Only tips that pass the date test count toward the cap, so an expired or future tip
            // does not use up a slot.
            maxDetails++;
            RelativeLayout r2 = new RelativeLayout(this);
            r2.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            TextView tv = new TextView(this);
            // The title id i + 2000 and the web view id i + 1000 differ for each list index, so
            // the BELOW rule on the web view can refer to the title of the same card.
            int textId = i + 2000;
            tv.setId(textId);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // When customColors is set, the title takes its color state list; otherwise it uses
            // the green color resource.
            if (gc.customColors != null)
              tv.setTextColor(gc.customColors.getColorList());
            else
              tv.setTextColor(getResources().getColor(R.color.green));

            tv.setTextSize(22);
            String topText = list.get(i).getTitle();
            tv.setText(topText);
            // Each margin value is passed through AfvalParser.intToDip before use, as are all
            // sizes in this card.
            params.leftMargin = AfvalParser.intToDip(getBaseContext(), 15);
            params.rightMargin = AfvalParser.intToDip(getBaseContext(), 20);
            params.topMargin = AfvalParser.intToDip(getBaseContext(), 10);
            params.bottomMargin = AfvalParser.intToDip(getBaseContext(), 8);
            tv.setLayoutParams(params);

              WebView wv = new WebView(this);
              RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
              wv.setId(i + 1000);
              lp.leftMargin = AfvalParser.intToDip(getBaseContext(), 15);
              lp.rightMargin = AfvalParser.intToDip(getBaseContext(), 15);
              lp.bottomMargin = AfvalParser.intToDip(getBaseContext(), 10);
              lp.addRule(RelativeLayout.BELOW, textId); // this tells us: <- hey we want to be rendered below the textview with the textId
              wv.setPadding(0, 0, 0, AfvalParser.intToDip(this, 10));
              wv.setLayoutParams(lp);

              String mimeType = "text/html";
              String encoding = "UTF-8";
              String tipSection = list.get(i).getContent();
              // The tip HTML is shown as given, with JavaScript enabled, through loadData with the
              // text/html type and UTF-8 encoding.
              wv.getSettings().setJavaScriptEnabled(true);
            wv.loadData(tipSection, mimeType, encoding);
              // From Jelly Bean on, the web view is hidden from accessibility services, and the
              // title becomes focusable and carries the tip text in its content description.
              if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                wv.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
                // focus
                tv.setFocusable(true);
                tv.setFocusableInTouchMode(true);
                // focus with the text minus the html tags.
                String htmlTextRemoval = tipSection.replaceAll("\\<.*?\\>", "");
                tv.setContentDescription(htmlTextRemoval);
              }
              // Each tip becomes a white card r holding the title and body, wrapped in the
              // full-width r2 that also holds the icon; the icon is added after r, so it is drawn
              // on top of the card.
              RelativeLayout r = new RelativeLayout(this);
              RelativeLayout.LayoutParams relParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
              relParams.setMargins(AfvalParser.intToDip(getBaseContext(), 15), AfvalParser.intToDip(getBaseContext(), 15), AfvalParser.intToDip(getBaseContext(), 15), AfvalParser.intToDip(getBaseContext(), 0));
              r.setLayoutParams(relParams);
              r.setBackgroundColor(Color.WHITE);
              Bitmap bmp = null;
              try {
                // The icon string is split on commas and the second piece is decoded with
                // Base64.decode. A value without a comma throws and is caught, leaving bmp null,
                // and BitmapFactory returns null for bytes it cannot read; either way the image
                // view is added empty.
                byte[] decodedString = Base64.decode(list.get(i).getIcon().split(",")[1], 0);
                bmp = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
              } catch (Exception e) {
              }
              ImageView wasteIcon = new ImageView(this);
              if (bmp != null)
                wasteIcon.setImageBitmap(bmp);

            // The icon box is 35 wide by 41 high before intToDip, and CENTER_INSIDE scales a
            // larger bitmap down to fit without cropping, keeping its proportions, while a smaller
            // bitmap is not enlarged.
            int imageHeight = AfvalParser.intToDip(getBaseContext(),41);
            int imageWidth  = AfvalParser.intToDip(getBaseContext(),35);
              RelativeLayout.LayoutParams paramsImage = new RelativeLayout.LayoutParams(imageWidth, imageHeight);
            paramsImage.addRule(11);
            wasteIcon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
              wasteIcon.setLayoutParams(paramsImage);

              AfvalParser.setLayoutFont(gc.robotoLight,tv);
              r.addView(tv);
              r.addView(wv);
              r2.addView(r);
              r2.addView(wasteIcon);
              ll.addView(r2); // Add the relative layout to the linear layout.
            }
          }

      }
      // Requests a new layout pass once all tip cards have been added to linearLayout3.
      ll.requestLayout();
    }
  }
}
