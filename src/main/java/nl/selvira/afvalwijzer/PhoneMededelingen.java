/*
 * Builds a screen of announcement cards from the parsed data held by the application object. It
 * also builds a navigation drawer whose entries come from a JSON list of menu names stored in the
 * "httpcontent" preferences. onCreate wires up the layout, drawer, action bar and theme drawables;
 * onResume then rebuilds the cards every time the screen returns, showing only entries inside
 * their start/expiry window and marking those published since the stored last visit. Drawer taps,
 * the options menu and the back key all leave by starting another screen and finishing this one.
 * Lifecycle callbacks keep "foreground" and "killedbyAndroid" flags in the same preferences file.
 */
package nl.selvira.afvalwijzer;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateFormat;
import android.util.Log;
import android.util.StateSet;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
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

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class PhoneMededelingen extends AppCompatActivity{
    /**
     * Drawer rows in display order: position 0 is the street/postcode header, followed by one row
     * for each entry of menuItems.
     */
    List<DrawerItem> dataList;
    private DrawerLayout mDrawerLayout;
    private ListView mDrawerList;
    private ActionBarDrawerToggle mDrawerToggle;
    /**
     * Menu names parsed from the stored "menuNames" JSON; each must equal a ViewNames constant
     * exactly, because selectItem and toLangKey pass them to valueOf.
     */
    ArrayList<String> menuItems;
	private CharSequence mDrawerTitle;
    private CharSequence mTitle;
	private GlobalClass gc;
	/**
	 * Parsed content taken from the application object in onCreate; onResume reads the
	 * announcement list from it, and logout reads the municipality name from it.
	 */
	private JsonObject jo;
	Handler mHandler;
	private SharedPreferences settings;
    private NavigationDrawerSetup navigationDrawer;
    
    AfvalParser parser;
    private ImageButton but_sett;
    CustomDrawerAdapter adapter;
	/**
	 * Marker image for new cards, loaded from the downloaded icons folder; when that file cannot
	 * be loaded it stays null and the card falls back to a bundled drawable.
	 */
	private Drawable dot;
	private String iconsPath;

    private ActionBar actionBar;
    Activity thisActivity = this;
    String dateMededelingen;
	/**
	 * Day of the previous visit, read from "lastEnter" in onResume and compared with each card's
	 * publication date before being overwritten with today.
	 */
	Date dateLastEnter;
	
    @Override
    public void onBackPressed()
    {
		// Back always goes to the main waste screen instead of popping the stack; CLEAR_TOP
		// removes any screens above an existing instance of it.
		Intent intent = new  Intent(thisActivity, PhoneTabUwAfval.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		thisActivity.startActivity(intent);
    	thisActivity.finish();
		runAnimation();
    }
        	
    public void onResume(){
    	super.onResume();
        // Marks the app as in the foreground and registers this screen as the context for alerts;
        // onPause reverses both.
        settings = getSharedPreferences("httpcontent", MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("foreground", true); 
        editor.commit();
    	gc = (GlobalClass) getApplication();
    	gc.alertContext = this;
    	
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		// The far-past default makes every dated entry count as new on a first visit; an
		// unreadable stored value falls back to the epoch, with the same effect.
		try {
			dateLastEnter = sdf.parse(settings.getString("lastEnter", "1900-01-01"));
		} catch (Exception e) {
			dateLastEnter = new Date();
			dateLastEnter.setTime(0);
		}

		// The list comes from the data set up in onCreate; each entry is checked against its date
		// window before a card is built for it.
		List<MededelingenEntry> mededelingen = jo.getData().getMededelingen().getData(); 
        TextView mededelingenTekst;
        LinearLayout l = (LinearLayout) findViewById(R.id.linearLayout3);
        RelativeLayout rl;
        RelativeLayout.LayoutParams rp;
        LinearLayout.LayoutParams lpr;
        // Cards are rebuilt from scratch on every resume, so clearing first keeps repeated returns
        // to the screen from stacking duplicate cards.
        l.removeAllViews();

        for(int i = 0; i < mededelingen.size(); i++){
			String startString = mededelingen.get(i).getStart_date();
			String endString = mededelingen.get(i).getExpiration_date();
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
			Date start;
			Date end;
			Date today = new Date();
			today.getDate();
			start = new Date();
			end = new Date();
			try {
				start = dateFormat.parse(startString);
				end = dateFormat.parse(endString);
				// Moving the end to the following midnight keeps an entry visible for the whole of
				// its expiration day, because at any time on that day end is still after now.
				end = AfvalParser.dayAfter(end);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// An entry shows once its start day has begun and until its end passes; the literal
			// "0000-00-00" on either side means no limit on that side, whatever parsing produced.
			if(start.before(today) || startString.equals("0000-00-00")){
				if(end.after(today) || endString.equals("0000-00-00")){
					rl = new RelativeLayout(this);
	                lpr = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	                lpr.setMargins(AfvalParser.intToDip(getBaseContext(), 15), 0, AfvalParser.intToDip(getBaseContext(), 15), AfvalParser.intToDip(getBaseContext(), 15));
	                rl.setLayoutParams(lpr);
	                rl.setBackgroundColor(Color.WHITE);
	                rl.setLayoutParams(lpr);
	                // Each child gets an id from its own range offset by i, so within one card the
	                // four ids always differ and the BELOW rules point at the intended sibling.
	                rl.setId(i + 10000);

	                String mededelingenDate;
	                // Turns the stored year-month-day text into day-month-year for display by
	                // reversing its three dash-separated parts; it expects exactly that three-part
	                // form.
	                List<String> items = Arrays.asList(mededelingen.get(i).getDate().split("-"));
	                mededelingenDate = items.get(2) + "-" + items.get(1) + "-" + items.get(0);

	                TextView tvDate = new TextView(this);
	                tvDate.setText(mededelingenDate);
	                tvDate.setId(i + 7000);
	                rp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
	                tvDate.setTextColor(Color.BLACK);
	                tvDate.setTextSize(14);
	                rp.leftMargin = AfvalParser.intToDip(getBaseContext(), 15);
	                rp.rightMargin = AfvalParser.intToDip(getBaseContext(), 15);
	                rp.topMargin = AfvalParser.intToDip(getBaseContext(), 15);
	                AfvalParser.setLayoutFont(gc.robotoBold, tvDate);
	                tvDate.setLayoutParams(rp);

	                RelativeLayout.LayoutParams rpTitle;
	                TextView tvTitle = new TextView(this);
	                tvTitle.setId(i + 4000);
	                rpTitle = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
	                // The title uses the customer colour when custom colours are loaded, otherwise
	                // the bundled green.
	                if(gc.customColors != null){
	                	tvTitle.setTextColor(Color.parseColor(gc.customizationColor));
	                } else{
	                	tvTitle.setTextColor(getResources().getColor(R.color.green));
	                }
	                tvTitle.setTextSize(22);
	                AfvalParser.setLayoutFont(gc.robotoLight, tvTitle);
	                tvTitle.setText(mededelingen.get(i).getTitle());
	                dateMededelingen = mededelingen.get(i).getDate();
	
	                // Do dates here
	                SimpleDateFormat sdfmed = new SimpleDateFormat("yyyy-MM-dd");
	                Date boolDateMededelingen;
	                boolean newMededelingen = false;
	                
	                try {
	    				boolDateMededelingen = sdfmed.parse(dateMededelingen);
	    			} catch (ParseException e) {
	    				e.printStackTrace();
	    				boolDateMededelingen = null;
	    			}

	                // Mark as new when published on or after the last visit
	                if(boolDateMededelingen != null && (boolDateMededelingen.after(dateLastEnter) || AfvalParser.isSameDay(boolDateMededelingen, dateLastEnter))){
	                	// Because same-day counts too, an item published today stays marked new on
	                	// later visits that day, since lastEnter is then stored as today.
	                	newMededelingen = true;
	            	    AfvalParser.isToday(boolDateMededelingen);
	                }

	                rpTitle.leftMargin = AfvalParser.intToDip(getBaseContext(), 15);
	                rpTitle.rightMargin = AfvalParser.intToDip(getBaseContext(), 15);
	                rpTitle.topMargin = AfvalParser.intToDip(getBaseContext(), 5);
	                rpTitle.bottomMargin = AfvalParser.intToDip(getBaseContext(), 10);
	                // Inside the card the date, title and description stack top to bottom, each
	                // placed below the previous sibling's id.
	                rpTitle.addRule(RelativeLayout.BELOW, tvDate.getId());
	                tvTitle.setLayoutParams(rpTitle);
	
	                mededelingenTekst = new TextView(this);
	                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
	                mededelingenTekst.setId(3000 + i);
	                lp.leftMargin = AfvalParser.intToDip(getBaseContext(), 16);
	                lp.rightMargin = AfvalParser.intToDip(getBaseContext(), 15);
	                lp.bottomMargin = AfvalParser.intToDip(getBaseContext(), 5);
	                lp.addRule(RelativeLayout.BELOW, tvTitle.getId());
	                mededelingenTekst.setPadding(0, 0, 0, AfvalParser.intToDip(this, 15));
	                AfvalParser.setLayoutFont(gc.robotoReg, mededelingenTekst);
	                mededelingenTekst.setLayoutParams(lp);
	                mededelingenTekst.setTextColor(Color.BLACK);
	                mededelingenTekst.setText(mededelingen.get(i).getDescription());
	
	                // The read-more arrow is a fixed 23 dp square pinned to the card's right edge,
	                // below the description.
	                ImageView butReadMoreMededeling = new ImageView(this);
	                butReadMoreMededeling.setImageResource(R.drawable.butreadmore);
	                int HeightMargin = AfvalParser.intToDip(getBaseContext(), 23);
	                int margin = AfvalParser.intToDip(getBaseContext(), 23);
	                RelativeLayout.LayoutParams lpReadMore = new RelativeLayout.LayoutParams(margin, HeightMargin);
	                lpReadMore.rightMargin = AfvalParser.intToDip(getBaseContext(), 10);
	                lpReadMore.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
	                lpReadMore.addRule(RelativeLayout.BELOW, mededelingenTekst.getId());
	                butReadMoreMededeling.setLayoutParams(lpReadMore);
	                
	                if(newMededelingen){
	                	newMededelingen = false;
	                	// The marker is added before the text views, so it sits in the card's top
	                	// corner and later children draw over it where they overlap.
	                	ImageView ivNieuw = new ImageView(this);
	                    if(dot != null){
	                    	ivNieuw.setBackgroundDrawable(dot);
	                    }else{
	                    	ivNieuw.setImageResource(R.drawable.nieuwe_mededelingen);
	                    }
		                int dotHeightMargin = AfvalParser.intToDip(getBaseContext(), 20);
		                int dotMargin = AfvalParser.intToDip(getBaseContext(), 20);
	                    RelativeLayout.LayoutParams dot = new RelativeLayout.LayoutParams(dotMargin, dotHeightMargin);
	                    dot.rightMargin = AfvalParser.intToDip(getBaseContext(), 5);
	                    dot.topMargin = AfvalParser.intToDip(getBaseContext(), 5);
	                    dot.addRule(RelativeLayout.ALIGN_PARENT_TOP);
	                    dot.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, mededelingenTekst.getId()-1);
	                    ivNieuw.setLayoutParams(dot);
	                    rl.addView(ivNieuw);
	                }

	                rl.addView(tvDate);
	                rl.addView(tvTitle);
	                rl.addView(mededelingenTekst);
	                rl.addView(butReadMoreMededeling);
	
	                // The tag stores the index into the full announcement list, not the card's
	                // on-screen position, so skipped entries do not shift which item PhoneNews is
	                // asked to open.
	                rl.setTag(i);
	                rl.setOnClickListener(new View.OnClickListener() {
	                    @Override
	                    public void onClick(View v) {
	                        // Reading the tag back gives the entry index that was set when the
	                        // card was built.
	                        int pos = (int) v.getTag();
	                        Intent intent = new Intent(PhoneMededelingen.this, PhoneNews.class);
	                        intent.putExtra("pos", pos);
	                        intent.putExtra("class", "news");
	                        startActivity(intent);
	                    }
	                });
	                l.addView(rl);
	        	}
			}
        }
        l.requestLayout();
        
		// Written only after the loop, because every card above had to compare against the
		// previous visit's day; from now on only items published today or later count as new.
		dateLastEnter = new Date();
		editor = settings.edit();
		editor.putString("lastEnter", DateFormat.format("yyyy-MM-dd", dateLastEnter).toString());
		editor.commit();        
    }
    
   	private void runAnimation(){
    	// Passing the no-op animation for both enter and exit suppresses the default transition;
    	// it only takes effect when called right after startActivity or finish, which is how every
    	// caller uses it.
    	overridePendingTransition(R.anim.no_anim, R.anim.no_anim);
    }
   	    	
	private void screenCustomization(){
		iconsPath = settings.getString("iconspath", "");
		// The result is null when the file is missing or unreadable, and the card builder checks
		// for that before using it.
		dot = (BitmapDrawable.createFromPath(iconsPath + "nieuwe_mededelingen.jpg"));			
		LinearLayout linearLayout = (LinearLayout) findViewById(R.id.linearLayout1);
        linearLayout.setBackgroundDrawable(gc.background);
 		RelativeLayout header = (RelativeLayout) findViewById(R.id.relativeLayout1);
 		header.setBackgroundDrawable(gc.header);
 		ImageView logo = (ImageView) findViewById(R.id.afvalwijzerLogo);
 		logo.setBackgroundDrawable(gc.barLogo);
 		// States are matched in the order they were added, and the wildcard matches anything, so
 		// it must be added last to act only as the fallback.
 		StateListDrawable cal = new StateListDrawable();
 		cal.addState(new int[] { android.R.attr.state_pressed }, gc.setOn);
 		cal.addState(new int[] { android.R.attr.state_focused }, gc.setOn);
 		cal.addState(StateSet.WILD_CARD, gc.setOff);
 		ImageButton butStng = (ImageButton) findViewById(R.id.imageButtonSet);
 		butStng.setBackgroundDrawable(cal);
	}

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.phonemain, menu);
        // Assumes the first item of the inflated menu is the settings entry that receives the
        // themed icon.
        MenuItem menuItem = menu.getItem(0);
        menuItem.setIcon(gc.abSettings);
        MenuItem menuFaq = menu.findItem(R.id.action_faq);
        menuFaq.setTitle(Translate.getTranslation(this, "FAQ_WEB"));
        MenuItem menuSettings = menu.findItem(R.id.menu_settings);
        menuSettings.setTitle(Translate.getTranslation(this, "B_SETTINGS_POPUP"));
        return true;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar home/up action should open or close the drawer.
        // ActionBarDrawerToggle will take care of this.
        if (mDrawerToggle.onOptionsItemSelected(item)) {
            return true;
        }

        // Handle action buttons
        switch(item.getItemId()) {
        // Both menu actions replace this screen with another and finish it, rather than stacking
        // the new screen on top.
        case R.id.action_faq:
            Log.i("ActionBar", "faq");
            Intent buttonBackAction = new Intent(this, PhoneTabAfvalwijzer.class);
            startActivity(buttonBackAction);
            thisActivity.finish();
            runAnimation();
            return true;
        case R.id.menu_settings:
            Log.i("ActionBar", "Settings!");
            Intent butState = new Intent(this, PhoneNotificaties.class);
            startActivity(butState);
            thisActivity.finish();
            runAnimation();
            return true;
        default:
            return super.onOptionsItemSelected(item);
        }
    }

	private class DrawerItemClickListener implements ListView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Position 0 is the street/postcode header row, which has no destination.
            if(position != 0) {
                selectItem(position);
            }
        }
        
    }
	
	private enum ViewNames{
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
    };
	
    /**
     * Drawer position p maps to menuItems entry p-1 because of the header row; for the menu names
     * WASTE, mededelingen, tips, the news row is at position 2, and the walk stops with index 2 on
     * "mededelingen".
     */
    private void selectItem(int position) {
    	int index = 1;
    	String selectedView = "";
    	for (String menuItem : menuItems) {
    		  if(index==position){
    			  selectedView = menuItem;
    			  break;
    		  }
    		  index++;
    	}
    	
            // valueOf needs an exact, case-sensitive match with a constant, so the stored menu
            // names must use these spellings.
            ViewNames selected = ViewNames.valueOf(selectedView);

            switch(selected) {
            	// Each navigation case follows the same pattern: clear any screens above the
            	// target, start it, finish this one and suppress the transition.
            	case WASTE:
                	Intent mainPage = new Intent(this, PhoneTabUwAfval.class);
                	mainPage.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                	startActivity(mainPage);
                	finish();
                	runAnimation();
                break;
                case maandoverzicht:
                	Intent maandoverzicht = new Intent(this, PhoneMaandoverzicht.class);
                	maandoverzicht.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                	startActivity(maandoverzicht);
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
                case afvalabc:
                	Intent afvalabc = new Intent(this, AfvalAbcView.class);
                	afvalabc.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                	startActivity(afvalabc);
                	finish();
                	runAnimation();
                break;
                case afvalshop:
                	Intent afvalshop = new Intent(this, PhoneAfvalShop.class);
                	afvalshop.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                	startActivity(afvalshop);
                	finish();
                	runAnimation();
                break;
                case lastmessages:
                	Intent lastmessages = new Intent(this, PhoneLastMessages.class);
                	lastmessages.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                	startActivity(lastmessages);
                	finish();
                	runAnimation();
                break;
                case scheidingsinfo:
                	Intent scheidingsInfo = new Intent(this, PhoneScheidingsinfo.class);
                	scheidingsInfo.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                	startActivity(scheidingsInfo);
                	finish();
                	runAnimation();
                break;
                case uwgemeente:
                	Intent uwgemeente = new Intent(this, PhoneUwGemeente.class);
                	uwgemeente.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                	startActivity(uwgemeente);
                	finish();
                	runAnimation();
                break;
                case mededelingen:
                	Intent mededelingen = new Intent(this, PhoneMededelingen.class);
                	mededelingen.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                	startActivity(mededelingen);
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
                case takepicture:
                	Intent takepicture = new Intent(this, PhoneTakePicture.class);
                	takepicture.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                	startActivity(takepicture);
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
                	Intent notificaties = new Intent(this, PhoneNotificaties.class);
                	notificaties.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                	startActivity(notificaties);
                	finish();
                	runAnimation();
                break;            
                case logout:
            		// Logout does not finish this screen here; it hands the municipality name to
            		// the logout request.
            		HttpSpul spul = new HttpSpul(Translate.getTranslation(thisActivity, "globalnew"));
            		spul.performLogout(thisActivity, jo.getData().getInfo().getGemeenteName());
                break;
                case close:
                	// Ends the activity and then terminates the whole process.
                	finish();
                	System.exit(0);
                break;
            }
            // Runs for every case, including after finish, so the chosen drawer row is checked and
            // the drawer closed whichever entry was picked.
            mDrawerList.setItemChecked(position, true);
            mDrawerLayout.closeDrawer(mDrawerList);
    }
    
    @Override
	public void setTitle(CharSequence title) {
        // Kept in mTitle and shown on the support action bar, which is the bar this screen
        // displays.
        mTitle = title;
        getSupportActionBar().setTitle(mTitle);
    }
    
    /**
     * Maps a menu name to the translation key used for its drawer label; logout is labelled with
     * the change-postcode key. Every constant has a case, so a valid name never returns the empty
     * default.
     */
    public String toLangKey(String menuItem){
    	String menuItemTekst ="";
        ViewNames selected = ViewNames.valueOf(menuItem);
        
        switch(selected){
	        case WASTE:
	        	menuItemTekst = "HOME";
    		break;
    		case maandoverzicht:
	        	menuItemTekst = "MONTHLY_VIEW";
    		break;
    		case scheidingsinfo:
	        	menuItemTekst = "INFORMATION_TITLE";
    		break;
    		case afvalabc:
	        	menuItemTekst = "AFVAL_ABC";
    		break;
    		case uwgemeente:
	        	menuItemTekst = "COMMUNITY";
    		break;
    		case lastmessages:
	        	menuItemTekst = "PUSH_TITLE";
    		break;
    		case afvalshop:
	        	menuItemTekst = "AFVALSHOP_TITLE";
    		break;
    		case mededelingen:
	        	menuItemTekst = "NEWS";
    		break;
    		case tips:
	        	menuItemTekst = "TIPS_HOME";
    		break;
    		case diftar:
	        	menuItemTekst = "DIFTAR";
    		break;
			case balances:
	        	menuItemTekst = "BALANCES";
        	break;
        	case stookwijzer:
	        	menuItemTekst = "STOOKWIJZER";
        	break;
        	case stookalert:
	        	menuItemTekst = "STOOKALERT";
        	break;
    		case takepicture:
	        	menuItemTekst = "REPORT_GARBAGE_TITLE";
    		break;
    		case locations:
	        	menuItemTekst = "GPS_LOCATION";
    		break;
    		case meerweten:
	        	menuItemTekst = "QUESTIONS";
    		break;
    		case settings:
	        	menuItemTekst = "SETTINGS";
    		break;
    		case logout:
	        	menuItemTekst = "CHANGE_POSTCODE";
    		break;
    		case close:
	        	menuItemTekst = "CLOSE";
    		break;
        }
        return menuItemTekst;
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

    public void onPause(){
    	// Clears the foreground flag and the alert context before the superclass pause, mirroring
    	// onResume.
    	settings = getSharedPreferences("httpcontent", MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("foreground", false); 
        editor.commit();
    	gc = (GlobalClass) getApplication();
    	gc.alertContext = null;
    	super.onPause();
    }
    
    public void onDestroy(){
    	super.onDestroy();
        settings = getSharedPreferences("httpcontent", MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        // A normal destroy clears the flag set in onStop, so only a process that ends while
        // stopped leaves it true.
        editor.putBoolean("killedbyAndroid", false);
        editor.commit();
    }
    
    public void onStop(){
    	super.onStop();
        settings = getSharedPreferences("httpcontent", MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        // Set on every stop and cleared by onRestart or onDestroy; if it is still true when
        // onCreate runs, the process ended in between, and onCreate restarts the app at
        // DeviceSelector.
        editor.putBoolean("killedbyAndroid", true);
        editor.commit();
    }
    
    public void onRestart(){
    	super.onRestart();
        settings = getSharedPreferences("httpcontent", MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("killedbyAndroid", false);
        editor.commit();
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);       
    	settings = getSharedPreferences("httpcontent", MODE_PRIVATE);
    	Boolean killedByAndroid = settings.getBoolean("killedbyAndroid", false);
    	
        // The flag is reset before redirecting so the next launch proceeds normally; this branch
        // sets up no layout, drawer or data.
        if(killedByAndroid){
    		SharedPreferences.Editor editor = settings.edit();
    		editor.putBoolean("killedbyAndroid", false);
    		editor.commit();
            Intent intent = new Intent(this, DeviceSelector.class);
            startActivity(intent);
            finish();        
        }else{
	        setContentView(R.layout.phonetab1_mededelingen);
	        gc = (GlobalClass) getApplication();
	        
	        mHandler = new Handler() {	};
	        
	        Gson gson = new Gson();
	        
	        jo = gc.jo;
	        
	    	AfvalParser.setStatusBarColor(thisActivity, gc);
	        
	    	dataList = new ArrayList<DrawerItem>();
        
	        mTitle = mDrawerTitle = getTitle();
	        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
	        mDrawerList = (ListView) findViewById(R.id.left_drawer);
	        String jsonMenuItems = settings.getString("menuList", "");
	        String jsonMenuNames = settings.getString("menuNames", "");
	        // Gson reads the JSON array into a raw ArrayList, and the loop below treats its
	        // elements as strings.
	        menuItems = new GsonBuilder().create().fromJson(jsonMenuNames, ArrayList.class);
	        
            // The header row shows the stored street and postcode, each defaulting to empty.
            dataList.add(new DrawerItem(settings.getString("streetDrawer", ""),settings.getString("postcodeDrawer", ""), R.drawable.menu_select));
            
            // mededelingenIndex ends as the drawer position of the news row, or 0 when the list
            // has none; that row gets the dot icon variant, and the adapter receives the position
            // separately.
            int index = 1, mededelingenIndex = 0;
            for (String menuItem : menuItems) {
            	  if(menuItem.equals("mededelingen")){
            		  dataList.add(new DrawerItem(Translate.getTranslation(this, toLangKey(menuItem)), R.drawable.menu_select_dot));
            		  mededelingenIndex = index;
            	  }else{
            		  dataList.add(new DrawerItem(Translate.getTranslation(this, toLangKey(menuItem)), R.drawable.menu_select));
            	  }
            	  index ++;
            }
            
            // Home-as-up shows the drawer indicator, and the toggle created below reacts to taps
            // on it.
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        	getSupportActionBar().setHomeButtonEnabled(true);
        	getSupportActionBar().setDisplayShowTitleEnabled(true);
        	
            adapter = new CustomDrawerAdapter(this, R.layout.custom_drawer_item, dataList, mededelingenIndex);
	        mDrawerList.setAdapter(adapter);
	        mDrawerList.setOnItemClickListener(new DrawerItemClickListener());
	        
	        // Opening or closing the drawer invalidates the options menu so it is rebuilt for the
	        // new drawer state.
	        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.string.drawer_open, R.string.drawer_close) {
	        	
	        	@Override
	            public void onDrawerClosed(View view) {
	                supportInvalidateOptionsMenu(); // creates call to onPrepareOptionsMenu()
	            }
				@Override
	            public void onDrawerOpened(View drawerView) {
	            	supportInvalidateOptionsMenu();
	            }
	        };
	        
	        mDrawerLayout.setDrawerListener(mDrawerToggle);
	        
	    	// Runs before onResume builds the cards, so the new-item marker image is already
	    	// loaded by then.
	    	screenCustomization();
	    	
	    	setTitle(gc.ActionBarTitle);
	    	View customActionBar = findViewById(R.id.underline);
	        // customizationColor must be a colour string that Color.parseColor accepts.
	        customActionBar.setBackgroundColor(Color.parseColor(gc.customizationColor));
        }
	}
}
