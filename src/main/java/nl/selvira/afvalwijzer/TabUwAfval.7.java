package nl.selvira.afvalwijzer;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import java.util.ArrayList;
import java.util.Iterator;

public class TabUwAfval extends AppCompatActivity implements DatePickerDialog.OnDateSetListener 
{
	
	AutoCompleteTextView AutoCompleteTextViewAfvalAbcSearch;
	private Button but_diftar, but_balances;
	EditText accessCodeEditText;
	EditText accessCodeEditTextBalances;
	ArrayList<StateListDrawable> MonthsArray;
	private int pressedMonth;
	
	private ActionBarDrawerToggle mDrawerToggle;
	
	/** Title of the action bar */
    private CharSequence mTitle;
    private Context parentActivity;
    
    private GlobalClass gc;
    Activity thisActivity = this;
    private SharedPreferences settings;
    private Boolean isDiftar;
    private Boolean comesFromDiftar;
    private Boolean isBalances;
    private Boolean comesFromBalances;
    
    boolean enabled2FA;
    JsonObject jo;
    private DrawerLayout mDrawerLayout;
    
    ListView mDrawerList;
    ArrayList<String> menuItems;
    
    MenuItem topMenuDiftarLogout;
    MenuItem topMenuBalancesLogout;
    
    Boolean comesFromAfvalAbc;
    
    registrationPickupData registrationPickupData;
    
    private enum ViewNames {
		home, uwafval, uwgemeente, news, afvalabc, lastmessages, stookwijzer, stookalert, scheidingsinfo, afvalshop, tips, diftar, balances, over, takepicture, notifications, logout, close
	}

    /** Add run animation */ 
  	private void runAnimation()
  	{
  		// Passing the same no_anim resource for enter and exit suppresses the default transition.
  		// It is called right after finish() so it applies to this switch.
  		overridePendingTransition(R.anim.no_anim, R.anim.no_anim);
  	}

  	@Override
      public boolean onCreateOptionsMenu(Menu menu) {
      	// Inflate the menu; this adds items to the action bar if it is present.
  		
      	getMenuInflater().inflate(R.menu.menudiftar, menu);
  		menu.getItem(0).setIcon(gc.abSettings);
  		menu.findItem(R.id.action_faq).setTitle(Translate.getTranslation(this, "FAQ_WEB"));
  		menu.findItem(R.id.menu_settings).setTitle(Translate.getTranslation(this, "B_SETTINGS_POPUP"));
  		topMenuDiftarLogout = menu.findItem(R.id.menu_diftar_logout);
  		topMenuDiftarLogout.setTitle(Translate.getTranslation(this, "DIFTAR_LOGOUT"));
  		// Each logout item is visible only when its login value reads "true", ignoring case; any
  		// other value, or null, hides it.
  		topMenuDiftarLogout.setVisible(gc.jo.getData().getInfo().getDiftar().getLogin() != null && gc.jo.getData().getInfo().getDiftar().getLogin().equalsIgnoreCase("true"));
  		
		topMenuBalancesLogout = menu.findItem(R.id.menu_balances_logout);
  		topMenuBalancesLogout.setTitle(Translate.getTranslation(this, "BALANCES_LOGOUT"));
		// Balances info may be absent, so it is null-checked before its login value is read.
		topMenuBalancesLogout.setVisible(gc.jo.getData().getInfo().getBalances() != null && gc.jo.getData().getInfo().getBalances().getLogin() != null && gc.jo.getData().getInfo().getBalances().getLogin().equalsIgnoreCase("true"));
  		
  		return true;
      }
          
      @Override
      public boolean onOptionsItemSelected(MenuItem item) 
      {
      	// The keyboard is hidden for every item, including the drawer toggle, before any handling
      	// happens.
      	hideAutocompleteKeyboard();
      	// Pass the event to ActionBarDrawerToggle, if it returns
          // true, then it has handled the app icon touch event
          if (mDrawerToggle.onOptionsItemSelected(item)) 
          {
              return true;
          }
  		// Handle your other action bar items...
  		
  		switch (item.getItemId()) {
  		case R.id.action_faq:
  				Intent intent;
  				
  				intent = new Intent(this, TabOver.class);
  				thisActivity.startActivity(intent);
  				thisActivity.finish();
  				this.runAnimation();
  			return true;
  		case R.id.menu_settings:
  				Intent intent2;
  				Log.i("ActionBar", "Settings!");
  				
  				intent2 = new Intent(this, TabNotifications.class);
  				thisActivity.startActivity(intent2);
  				thisActivity.finish();
  				this.runAnimation();
  			return true;
  		case R.id.menu_diftar_logout:
				Log.i("ActionBar", "Diftar logout!");
				resetDiftar();
			return true;
		case R.id.menu_balances_logout:
				Log.i("ActionBar", "Balances logout!");
				resetBalances();
			return true;
  		default:
  			return super.onOptionsItemSelected(item);
  		}
	}
      
    /** Selects a view for the navigation drawer */
    private void selectItem(int position) {
        
		// Menu positions are 1-based: position 1 selects the first entry of menuItems. A position
		// outside the list leaves the name empty, and valueOf then throws
		// IllegalArgumentException.
		Integer viewInt = 1;
		String viewSelected = "";
		for (String view : menuItems)
		{
			if (viewInt == position)
			{
				viewSelected = view;
				break;
			}
			viewInt++;
		}
		
		// Entries in menuItems must match a ViewNames constant exactly, case included, or valueOf
		// throws.
		ViewNames viewName = ViewNames.valueOf(viewSelected);
		switch (viewName)
		{
		case home:
				Intent intent2 = new Intent(thisActivity, TabMain.class);
				// CLEAR_TOP plus finish() keeps a single instance of each tab on the back stack.
				intent2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				thisActivity.startActivity(intent2);
				thisActivity.finish();
				this.runAnimation();
			break;
		case uwafval:
				Intent intent;
				intent = new Intent(thisActivity, TabUwAfval.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				thisActivity.startActivity(intent);
				thisActivity.finish();
				this.runAnimation();
				break;
		case scheidingsinfo:
				intent = new Intent(thisActivity, TabUwAfval.class);
				Bundle extras = new Bundle();
				extras.putString("ScheidingsinfoFlag", "1");
				// Scheidingsinfo is shown in this same activity through a flag. WasteType "-1" is
				// passed here, while the other flag entries pass an empty string.
				extras.putString("WasteType", "-1");
				intent.putExtras(extras);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				thisActivity.startActivity(intent);
				thisActivity.finish();
				this.runAnimation();
				break;
		case diftar:
				intent = new Intent(thisActivity, TabUwAfval.class);
				extras = new Bundle();
				extras.putString("DiftarFlag", "1");
				extras.putString("WasteType", "");
				intent.putExtras(extras);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				thisActivity.startActivity(intent);
				thisActivity.finish();
				this.runAnimation();
				break;
		case balances:
				intent = new Intent(thisActivity, TabUwAfval.class);
				extras = new Bundle();
				extras.putString("BalancesFlag", "1");
				extras.putString("WasteType", "");
				intent.putExtras(extras);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				thisActivity.startActivity(intent);
				thisActivity.finish();
				this.runAnimation();
				break;
		case afvalabc:
				intent = new Intent(thisActivity, TabUwAfval.class);
				extras = new Bundle();
				extras.putString("AfvalAbcFlag", "1");
				extras.putString("WasteType", "");
				intent.putExtras(extras);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				thisActivity.startActivity(intent);
				thisActivity.finish();
				this.runAnimation();
				break;
		case stookwijzer:
				Intent intentStook = new Intent(thisActivity, TabStookwijzer.class);
				intentStook.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				thisActivity.startActivity(intentStook);
				thisActivity.finish();
				this.runAnimation();
			break;
		case stookalert:
				Intent intentAlert = new Intent(thisActivity, TabStookalert.class);
				intentAlert.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				thisActivity.startActivity(intentAlert);
				thisActivity.finish();
				this.runAnimation();
			break;
		case lastmessages:
				Intent intent3 = new Intent(thisActivity, TabLastMessages.class);
				intent3.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				thisActivity.startActivity(intent3);
				thisActivity.finish();
				this.runAnimation();
			break;
		case afvalshop:
				Intent intentShop = new Intent(thisActivity, TabAfvalShop.class);
				intentShop.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				thisActivity.startActivity(intentShop);
				thisActivity.finish();
				this.runAnimation();
			break;
		case uwgemeente:
				Intent intenty = new Intent(thisActivity, TabUwGemeente.class);
				intenty.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				thisActivity.startActivity(intenty);
				thisActivity.finish();
				this.runAnimation();
			break;
		case news:
			Intent intent5 = new Intent(thisActivity, TabNews.class);
			intent5.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			thisActivity.startActivity(intent5);
			thisActivity.finish();
			this.runAnimation();		
			break;
		case tips:
			Intent intent6 = new Intent(thisActivity, TabTips.class);
			intent6.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			thisActivity.startActivity(intent6);
			thisActivity.finish();
			this.runAnimation();		
			break;
		case over:
			Intent intent7 = new Intent(thisActivity, TabOver.class);
			intent7.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			thisActivity.startActivity(intent7);
			thisActivity.finish();
			this.runAnimation();		
			break;
		case takepicture:
			intent2 = new Intent(thisActivity, TabTakePicture.class);
			intent2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			thisActivity.startActivity(intent2);
			thisActivity.finish();
			this.runAnimation();		
			break;
			case notifications:
				Intent intent8 = new Intent(thisActivity, TabNotifications.class);
				intent8.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				thisActivity.startActivity(intent8);
				thisActivity.finish();
				this.runAnimation();		
			break;
		case logout:
				HttpSpul http = new HttpSpul(Translate.getTranslation(this, "globalnew"));
				http.performLogout(this, jo.getData().getInfo().getGemeenteName());
			break;
		case close:
			finish();
			// finish() alone would leave the process alive; System.exit(0) ends it immediately
			// after.
			System.exit( 0 );
			break;
		default:
			break;
		}
		

        // Highlight the selected item and close the drawer
        mDrawerList.setItemChecked(position, true);
        mDrawerLayout.closeDrawer(mDrawerList);
    }
    
    /** Set the title of the action bar */
    @Override
    public void setTitle(CharSequence title) {
        mTitle = title;
        getSupportActionBar().setTitle(mTitle);
    }
    
    public String toLangKey(String viewName)
	{
		String viewSelected = "";
		
		// Throws IllegalArgumentException for any name that is not a ViewNames constant, so
		// callers must pass enum names only.
		ViewNames viewName2 = ViewNames.valueOf(viewName);
		switch (viewName2)
		{
		case home:
			viewSelected = "HOME";	
			break;
		case scheidingsinfo:
			viewSelected = "INFORMATION_TITLE";
			break;
		case uwafval:
			viewSelected = "WASTE";	
			break;
		case diftar:
			viewSelected = "DIFTAR";
			break;
		case afvalabc:
			viewSelected = "AFVAL_ABC";
			break;
		case stookwijzer:
			viewSelected = "STOOKWIJZER";
			break;
		case stookalert:
			viewSelected = "STOOKALERT";
			break;
		case balances:
			viewSelected = "BALANCES";
			break;
		case lastmessages:
			viewSelected = "PUSH_TITLE";
			break;
		case afvalshop:
			viewSelected = "AFVALSHOP_TITLE";
			break;
		case uwgemeente:
			viewSelected = "COMMUNITY";	
			break;
		case news:
			viewSelected = "NEWS";	
			break;
		case tips:
			viewSelected = "TIPS_HOME";	
			break;
		case over:
			viewSelected = "FAQ";	
			break;
		case takepicture:
			viewSelected = "REPORT_GARBAGE_TITLE";	
			break;
		case notifications:
			viewSelected = "SETTINGS";	
			break;
		// The logout entry is labelled as a postcode change, matching selectItem, where logout
		// calls performLogout.
		case logout:
			viewSelected = "CHANGE_POSTCODE";	
			break;
		case close:
			viewSelected = "CLOSE";	
			break;
		}
		
		return viewSelected;
	}
	
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
	    super.onPostCreate(savedInstanceState);
	    // Sync the toggle state after onRestoreInstanceState has occurred.
	    if (mDrawerToggle != null)
	    {
	    	mDrawerToggle.syncState();
	    }
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	    super.onConfigurationChanged(newConfig);
	    if (mDrawerToggle != null)
	    {
	    	mDrawerToggle.onConfigurationChanged(newConfig);
	    }
	}
	
	private void restorePreviousDrawables()
	{
		// pressedMonth indexes both MonthsArrayButtons and MonthsArray, so it must be a valid
		// index in each.
		Button button = (Button) findViewById(MonthsArrayButtons[pressedMonth]);
		button.setBackgroundDrawable(MonthsArray.get(pressedMonth));
		button.setTextColor(gc.customColors.getColorList());
	}
	
	
	@Override
	public void onResume()
	{
		/** Required super call */
		super.onResume();
		
		settings = getSharedPreferences("httpcontent", 0);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("foreground", true);
		editor.commit();
		     
		/** Set the current context */
		gc = ((GlobalClass) getApplication());
		gc.alertContext = this;
		
		registrationPickupData = gc.jo.getData().getInfo().getRegistrationPickupData();
		// 2FA is on only when the value is present and equals 1; a null value counts as disabled.
		enabled2FA = registrationPickupData.getEnable_registration_2FA() != null && registrationPickupData.getEnable_registration_2FA().intValue() == 1;
		
		// comesFromAfvalAbc, comesFromDiftar and comesFromBalances are Boolean objects, so each
		// must be non-null by now; unboxing a null value throws. Only the first true flag in this
		// order is acted on.
		if (this.comesFromAfvalAbc)
		{
			AutoCompleteTextViewAfvalAbcSearch.clearFocus();
			AutoCompleteTextViewAfvalAbcSearch.setText("");
			
			restartUIElements();
			showAfvalAbcLayout();
			InitAfvalAbcResult(true);
		}
		else if (this.comesFromDiftar)
		{
			// The access-code form is opened only when not already logged in. Clearing focus
			// before requesting it again makes the field receive focus afresh.
			if (!isDiftar)
			{
				// Give focus to the textfield
				but_diftar.performClick();
				accessCodeEditText.clearFocus();
				accessCodeEditText.requestFocus();
			}
		}
		else if (this.comesFromBalances)
		{
			if (!isBalances)
			{
				// Give focus to the textfield
				but_balances.performClick();
				accessCodeEditTextBalances.clearFocus();
				accessCodeEditTextBalances.requestFocus();
			}
		}
	}
	
	@Override
	public void onPause()
	{
		/** Mark the app as being in the background */
		settings = getSharedPreferences("httpcontent", 0);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("foreground", false);
		editor.commit();
		
		/** Clear the current context */
		gc = ((GlobalClass) getApplication());
		gc.alertContext = null;
		
		super.onPause();
	}
	
	@Override
	public void onBackPressed() 
	{
		// Uses the preferences loaded in onResume. fromBack is committed before TabMain starts, so
		// it is stored by the time TabMain can read it.
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("fromBack", true);
		editor.commit();
	
		/** Start the main tab and finish this activity */
		startActivity(new Intent(this, TabMain.class));
		finish();
		runFadeOutAnimation();
	}
	
	@Override
	public void onDestroy()
	{
		// The flag is cleared after the superclass teardown; commit() writes it synchronously
		// before returning.
		super.onDestroy();
		/** Clear the killed-by-Android flag in the sharedpreferences file */
		settings = getSharedPreferences("httpcontent", 0);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("killedbyAndroid", false);
		editor.commit();
	}
	
	@Override
	public void onStop()
	{
		super.onStop();
		/** Set app killed by android now, flag stored and accessible in sharedpreferences file */
		settings = getSharedPreferences("httpcontent", 0);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("killedbyAndroid", true);
		editor.commit();
	}
	
	@Override
	public void onRestart()
	{
		super.onRestart();
		/** Clear the killed-by-Android flag in the sharedpreferences file */
		settings = getSharedPreferences("httpcontent", 0);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("killedbyAndroid", false);
		editor.commit();
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) 
	{
	    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	    switch (requestCode) 
	    {
	        // Request code 0 leads to TabTakePicture and code 1 to MapViewActivity. A denial, or
	        // an empty result from a cancelled request, does nothing.
	        case 0:
	        	/** Take picture, when the user granted the permission */ 
	            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) 
	            {
	            	// parentActivity must be an Activity, because it is cast to one below to
	            	// finish it. The "activity" extra carries its simple class name.
	            	Intent intent = new Intent(this.parentActivity, TabTakePicture.class);
					intent.putExtra("activity", this.parentActivity.getClass().getSimpleName());
					this.parentActivity.startActivity(intent);
					((Activity)this.parentActivity).finish();
	            } 
	            return;
	        case 1:
	        	/** Start maps, when the user granted the permission */
	        	if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) 
	            {
	        		Intent intent = new Intent(this.parentActivity, MapViewActivity.class);
					intent.putExtra("activity", this.parentActivity.getClass().getSimpleName());
					this.parentActivity.startActivity(intent);
					((Activity)this.parentActivity).finish();
	            } 
	        	return;
	        default:
            	return;
	    }
	    
	}
	
}
