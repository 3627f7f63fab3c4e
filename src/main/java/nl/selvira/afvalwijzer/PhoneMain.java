/*
 * Acts as the phone start-up screen: it never stays visible, but decides in onCreate where the
 * user goes next. If the "killedbyAndroid" flag in the "httpcontent" preferences is set, it
 * restarts at DeviceSelector. If GlobalClass holds no parsed data, it goes to PhonePostcodeSelect.
 * Otherwise it builds colours, translations, address strings and the drawer menu into GlobalClass
 * and preferences, counts new announcements, and forwards to PhoneTabUwAfval. The lifecycle
 * methods keep the "foreground" and "killedbyAndroid" flags current in the same preferences that
 * onCreate reads on the next launch.
 */
package nl.selvira.afvalwijzer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.util.Log;
import android.util.StateSet;
import android.widget.TextView;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class PhoneMain extends Activity {

	/**
	 * Placeholder until onCreate sets it to "Phone" and stores it under "deviceType".
	 */
	public String deviceType = "Device type unknown";

	/**
	 * Replaced in onCreate by brand and model joined with "_", then stored under "deviceInfo".
	 */
	public String deviceInfo = "Device model unknown";

	/**
	 * Gives the anonymous listeners and showPopUp a handle to this activity, since "this" inside
	 * them refers to the inner object.
	 */
	Activity thisActivity = this;

	AsyncTask<Void, Void, Void> mRegisterTask;

	public String regId;

	/**
	 * Reference to gc.jo taken in onCreate; removeIconsPath dereferences it, so it must not be
	 * called before jo is set.
	 */
	JsonObject jo;

	/**
	 * The "httpcontent" preferences, reassigned in every lifecycle method; showPopUp reads it
	 * without assigning it, so it depends on one of those having run.
	 */
	private SharedPreferences settings;

	private SharedPreferences settingsJsonPush;

	String notification_start;

	String notification_end;

	int pHourEnd;

	int pHourStart;

	int pMinuteStart;

	String dateNotif;

	String dateMededelingen;

	Date dateLastEnter;

	boolean changingLanguage;

	boolean appUpgraded;
	
	boolean justInstalled;

	GlobalClass gc;

	public String postcode;

	public String street;

	public String huisnummer;

	public String toevoeging;

	public String city;

	public String plaats;

	List<DrawerItem> dataList;

	CustomDrawerAdapter adapter;

	Gson gson = new Gson();

	private String iconsPath;

	StateListDrawable locationTab;

	StateListDrawable gemeenteTab;

	StateListDrawable tipsTab;

	StateListDrawable homeTab;

	StateListDrawable maandTab;

	StateListDrawable scheidTab;

	StateListDrawable mededTab;

	StateListDrawable cameraTab;

	StateListDrawable settingsTab;

	ArrayList<StateListDrawable> shadowTabsArray;

	String versionServerString;
	
	Date medDate = null;
	
	Handler  mHandler;
	
	boolean newMededelingen;
	
	int num_newMededelingen;

	Boolean updating = false;
	
	/**
	 * Ordered drawer entry keys built in onCreate and stored as JSON under "menuNames".
	 */
	ArrayList<String> menuItems;

	/**
	 * Deletes the icon folder filesDir/Afvalwijzer/<gemeente> for the current municipality, and
	 * does nothing when the municipality is "NOK". Only the folder's direct children are removed;
	 * File.delete returns false for a non-empty subfolder, so such a subfolder and its parent
	 * folder stay.
	 */
	public void removeIconsPath() {
		String iconDir = jo.getData().getGemeente();
		if (!iconDir.equalsIgnoreCase("NOK")) {
			gc = ((GlobalClass) PhoneMain.this.getApplication()
					.getApplicationContext());

			String iconsPath2 = gc.getFilesDir().getAbsolutePath()
					+ File.separator + "Afvalwijzer" + File.separator
					+ iconDir;
			File fdelete = new File(iconsPath2);
			if (fdelete.isDirectory()) {
				// File.list returns null on an I/O error, hence the null check before looping.
				String[] filenames = fdelete.list();
				if (filenames != null) {
					for (int i = 0; i < filenames.length; i++) {
						File children = new File(fdelete, filenames[i]);
						children.delete();
					}
				}
			}

		
			// Runs after the children are gone because File.delete only removes empty directories;
			// if the path was a plain file, this removes it.
			fdelete.delete();
		}
	}

	/**
	 * Marks the app as in the foreground with a synchronous commit and exposes this activity
	 * through gc.alertContext while it is in front.
	 */
	@Override
	public void onResume() {
		super.onResume();
		
		 gc = ((GlobalClass) PhoneMain.this.getApplication());
		  
		settings = getSharedPreferences("httpcontent", MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("foreground", true);
		editor.commit();
		gc.alertContext = this;
	}

	/**
	 * Reverses onResume: "foreground" becomes false and gc.alertContext is cleared before the
	 * superclass pauses, so the shared field never points at a paused activity.
	 */
	@Override
	public void onPause() {
		settings = getSharedPreferences("httpcontent", MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("foreground", false);
		editor.commit();
		gc = ((GlobalClass) PhoneMain.this.getApplication());
		gc.alertContext = null;
		super.onPause();

	}

	@Override
	public void onBackPressed() {
		
			super.onBackPressed();
		
	}
	
	@Override
	public void onStart()
	{
	    super.onStart();
	}

	/**
	 * Shows the stored "message" in a dialog the user can only close with OK, then clears the
	 * "notification" flag and overwrites the message with an empty string. The key itself is not
	 * removed.
	 */
	public void showPopUp() {
		if (settings.contains("message")) {
			AlertDialog.Builder builder = new AlertDialog.Builder(thisActivity);

			builder.setCancelable(false)
					.setTitle(
							thisActivity.getApplicationContext().getString(
									R.string.app_name))
					.setMessage(settings.getString("message", ""))
					.setPositiveButton("OK",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									dialog.cancel();
								}
							});
			AlertDialog popup = builder.create();
			popup.show();
			
			// show() does not block, so these edits are committed while the dialog is still on
			// screen.
			SharedPreferences.Editor editor = settings.edit();
			editor.putBoolean("notification", false);
			editor.putString("message", "");
			editor.commit();
		}
	}

	
	
	/**
	 * Called right after startActivity and finish, so both the entering and the leaving screen use
	 * R.anim.no_anim instead of the default transition.
	 */
	private void runAnimation() {
			this.overridePendingTransition(R.anim.no_anim, R.anim.no_anim);
	}
	
	/**
	 * Renders one character of the icon font into a square bitmap sized by
	 * AfvalParser.intToDip(this, 33) and wraps it as a drawable. It reads gc.customizationColor
	 * and gc.afvalwijzerIcons, so both must be set first.
	 */
	public Drawable stringToIcon(String str) { 
		
		this.getResources().getDisplayMetrics(); 
				
		TextView btn = new TextView(this); 
		btn.setText(str);  
		AfvalParser.setLayoutFont(gc.afvalwijzerIcons, btn);
		btn.setTextColor(Color.parseColor(gc.customizationColor)); 
		// setTextSize with one argument uses scaled pixels.
		btn.setTextSize(34);
		// Zero is a fully transparent ARGB value, so only the glyph shows on the bitmap.
		btn.setBackgroundColor(0);

		Bitmap bitmap = Bitmap.createBitmap(AfvalParser.intToDip(this,33), AfvalParser.intToDip(this,33), Bitmap.Config.ARGB_8888); 
		Canvas canvas = new Canvas(bitmap); 
		
	  	 // The TextView is never attached to a window, so without this manual layout it would have
	  	 // zero size and draw nothing onto the canvas.
	  	 btn.layout(0, 0, AfvalParser.intToDip(this,33), AfvalParser.intToDip(this,33)); 
        btn.draw(canvas); 
		Drawable btn_drawable = new BitmapDrawable(getResources(), bitmap);
  
		return btn_drawable; 

		}
	/**
	 * Builds the shared theme drawables in GlobalClass from gc.customizationColor. In each button
	 * list, pressed and focused show the custom colour and every other state shows
	 * defaultCustomNonSelected. StateListDrawable takes the first matching entry, so the WILD_CARD
	 * entry must stay last or it would hide the pressed and focused states.
	 */
	private void screenCustomization() {
		int defaultColor = getResources().getColor(
				R.color.defaultCustomSelected);

		if (gc.customizationColor != null
				&& gc.customizationColor != "") {
			// onCreate always assigns a value starting with '#' before calling this, which
			// Color.parseColor requires.
			defaultColor = Color.parseColor(gc.customizationColor);
		}

		gc.customizationColorUnselected = new ColorDrawable(getResources()
				.getColor(R.color.defaultCustomNonSelected));
		gc.buttonFirst = new ColorDrawable(defaultColor);
		gc.buttonSendTip = new ColorDrawable(defaultColor);
		gc.buttonAccept = new ColorDrawable(defaultColor);
		gc.buttonWithPhoto = new ColorDrawable(defaultColor);
		gc.buttonWithoutPhoto = new ColorDrawable(defaultColor);
		gc.buttonExitPhone = new ColorDrawable(defaultColor);
		gc.buttonChangePostcode = new ColorDrawable(defaultColor);
		gc.buttonNotifs = new ColorDrawable(defaultColor);

		gc.drawableButtonFirst = new StateListDrawable();
		gc.drawableButtonFirst.addState(new int[] { android.R.attr.state_pressed },
				gc.buttonFirst);
		gc.drawableButtonFirst.addState(new int[] { android.R.attr.state_focused }, gc.buttonFirst);
		gc.drawableButtonFirst.addState(
				StateSet.WILD_CARD,
				new ColorDrawable(getResources().getColor(
						R.color.defaultCustomNonSelected)));

		gc.drawableButtonSendTip = new StateListDrawable();
		gc.drawableButtonSendTip.addState(new int[] { android.R.attr.state_pressed },
				gc.buttonSendTip);
		gc.drawableButtonSendTip.addState(new int[] { android.R.attr.state_focused },
				gc.buttonSendTip);
		gc.drawableButtonSendTip.addState(
				StateSet.WILD_CARD,
				new ColorDrawable(getResources().getColor(
						R.color.defaultCustomNonSelected)));

		gc.drawableButtonAccept = new StateListDrawable();
		gc.drawableButtonAccept.addState(new int[] { android.R.attr.state_pressed },
				gc.buttonAccept);
		gc.drawableButtonAccept.addState(new int[] { android.R.attr.state_focused }, gc.buttonAccept);
		gc.drawableButtonAccept.addState(
				StateSet.WILD_CARD,
				new ColorDrawable(getResources().getColor(
						R.color.defaultCustomNonSelected)));

		gc.drawableButtonWithPhoto = new StateListDrawable();
		gc.drawableButtonWithPhoto.addState(new int[] { android.R.attr.state_pressed },
				gc.buttonWithPhoto);
		gc.drawableButtonWithPhoto.addState(new int[] { android.R.attr.state_focused },
				gc.buttonWithPhoto);
		gc.drawableButtonWithPhoto.addState(
				StateSet.WILD_CARD,
				new ColorDrawable(getResources().getColor(
						R.color.defaultCustomNonSelected)));

		gc.drawableButtonWithoutPhoto = new StateListDrawable();
		gc.drawableButtonWithoutPhoto.addState(new int[] { android.R.attr.state_pressed },
				gc.buttonWithoutPhoto);
		gc.drawableButtonWithoutPhoto.addState(new int[] { android.R.attr.state_focused },
				gc.buttonWithoutPhoto);
		gc.drawableButtonWithoutPhoto.addState(StateSet.WILD_CARD, new ColorDrawable(
				getResources().getColor(R.color.defaultCustomNonSelected)));

		gc.drawableButtonExitPhone = new StateListDrawable();
		gc.drawableButtonExitPhone.addState(new int[] { android.R.attr.state_pressed },
				gc.buttonExitPhone);
		gc.drawableButtonExitPhone.addState(new int[] { android.R.attr.state_focused },
				gc.buttonExitPhone);
		gc.drawableButtonExitPhone.addState(
				StateSet.WILD_CARD,
				new ColorDrawable(getResources().getColor(
						R.color.defaultCustomNonSelected)));

		gc.drawableButtonChangePostcode = new StateListDrawable();
		gc.drawableButtonChangePostcode.addState(
				new int[] { android.R.attr.state_pressed }, gc.buttonChangePostcode);
		gc.drawableButtonChangePostcode.addState(new int[] { android.R.attr.state_focused },
				gc.buttonChangePostcode);
		gc.drawableButtonChangePostcode.addState(
				StateSet.WILD_CARD,
				new ColorDrawable(getResources().getColor(
						R.color.defaultCustomNonSelected)));

		// The notification toggle reacts to the checked state instead of pressed or focused:
		// checked shows the custom colour, anything else the unselected colour.
		gc.drawableButtonToggleNotif = new StateListDrawable();
		gc.drawableButtonToggleNotif.addState(new int[] { android.R.attr.state_checked },
				new ColorDrawable(defaultColor));
		gc.drawableButtonToggleNotif.addState(
				StateSet.WILD_CARD,
				new ColorDrawable(getResources().getColor(
						R.color.defaultCustomNonSelected)));

		// checked -> white, otherwise the custom color
		int[][] states = new int[][] { new int[] { android.R.attr.state_checked },
				new int[] {}
					};
		// The empty state array matches every state, so it must follow the checked entry, just as
		// WILD_CARD does in the drawables.
		int[] colors = new int[] { Color.parseColor("#FFFFFF"), defaultColor };

		gc.clsToggle = new ColorStateList(states, colors);

		gc.drawableButtonNotifs = new StateListDrawable();
		gc.drawableButtonNotifs.addState(new int[] { android.R.attr.state_pressed }, gc.buttonNotifs);
		gc.drawableButtonNotifs.addState(new int[] { android.R.attr.state_focused }, gc.buttonNotifs);
		gc.drawableButtonNotifs.addState(
				StateSet.WILD_CARD,
				new ColorDrawable(getResources().getColor(
						R.color.defaultCustomNonSelected)));

		// substring(1) drops the leading '#', so "#407235" is passed on as "407235".
		gc.customColors = new Customizations(
				gc.customizationColor.substring(1), "FFFFFF", null);
		
		gc.customBlackColors = new Customizations(
				"000000", gc.customizationColor.substring(1), null);

		// substring(1, length) gives the same result as substring(1).
		gc.customColorsTabs = new Customizations(gc.customizationColor.substring(
				1, gc.customizationColor.length()), "FFFFFF", null);
		// Reuses gc.buttonFirst for its pressed and focused states instead of creating a new
		// ColorDrawable.
		gc.drawableButtonBatteryOptimization = new StateListDrawable();
		
		gc.drawableButtonBatteryOptimization.addState(new int[] { android.R.attr.state_pressed }, gc.buttonFirst);
		gc.drawableButtonBatteryOptimization.addState(new int[] { android.R.attr.state_focused }, gc.buttonFirst);
		gc.drawableButtonBatteryOptimization.addState(
				StateSet.WILD_CARD,
				new ColorDrawable(getResources().getColor(
						R.color.defaultCustomNonSelected)));
		
		// Each action-bar icon is a single icon-font character run through stringToIcon, so the
		// icons take the custom colour chosen above.
		gc.abFaq = stringToIcon("?");
		gc.abdrawer = stringToIcon("m");
		gc.abSettings = stringToIcon("*");
		gc.abTip = stringToIcon("T");
		gc.abLocation = stringToIcon("L");
	}
	
	/**
	 * An orderly destroy clears the flag that onStop set, so the next onCreate takes the normal
	 * path.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		settings = getSharedPreferences("httpcontent", MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("killedbyAndroid", false);
		editor.commit();
	}
	
	/**
	 * Set on every stop. It stays true only if neither onRestart nor onDestroy follows, and
	 * onCreate then restarts at DeviceSelector.
	 */
	@Override
	public void onStop() {
		super.onStop();
		settings = getSharedPreferences("httpcontent", MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("killedbyAndroid", true);
		editor.commit();
	}

	@Override
	public void onRestart() {
		super.onRestart();
		settings = getSharedPreferences("httpcontent", MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("killedbyAndroid", false);
		editor.commit();
	}

	/**
	 * Each branch ends with startActivity and finish, so this activity never shows its own layout.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		settings = getSharedPreferences("httpcontent", MODE_PRIVATE);
		// Resets the flag before redirecting, so the next launch is not redirected again.
		if (settings.getBoolean("killedbyAndroid", false)) {
			SharedPreferences.Editor editor = settings.edit();
			editor.putBoolean("killedbyAndroid", false);
			editor.commit();
			Intent intent = new Intent(PhoneMain.this,
					DeviceSelector.class);
			startActivity(intent);
		  	finish();
		} else {

				  // permitAll lifts StrictMode's disk and network checks for the main thread, so
				  // later calls made on this thread are not flagged.
				  StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
				  StrictMode.setThreadPolicy(policy);
					// A Handler built without arguments binds to the looper of the calling thread,
					// here the main thread.
					mHandler = new Handler() {}; 
			gc = ((GlobalClass) PhoneMain.this.getApplication());
			
			settings = getSharedPreferences("httpcontent", MODE_PRIVATE);
			
			
			jo = gc.jo;
			
			// No parsed data is available: the stored JSON is blanked, the current FCM token is
			// handed to unregister, and the user is sent to postcode selection.
			if (jo == null )
			  {  SharedPreferences.Editor editor = settings.edit();
				editor.putString("jsonobject", "");
				editor.commit();
				
				// The token arrives asynchronously, so this callback may run after finish; on
				// failure it only logs and skips the unregister call.
				FirebaseMessaging.getInstance().getToken()
				.addOnCompleteListener(new OnCompleteListener<String>() {
					@Override
					public void onComplete(Task<String> task) {
						if (!task.isSuccessful()) {
							Log.w("AFVALWIJZER_FCM",
									"Fetching FCM registration token failed",
									task.getException());
							return;
						}
						// Get new FCM registration token
						regId = task.getResult();
						MyFirebaseServerUtilities.unregister(getApplicationContext(),regId);
					}
				});
				
				Intent intent = new Intent(getApplicationContext(), PhonePostcodeSelect.class);
			    // CLEAR_TOP removes any activities above an existing PhonePostcodeSelect instead
			    // of stacking a second copy.
			    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			    startActivity(intent);
			    finish();
			    runAnimation();
			   
			  }
			else
			  {
				
				// A missing "version" defaults to "1000" for this comparison. For example, on a
				// fresh install with R.string.version "999", 1000 < 999 is false, the else branch
				// finds the stored version empty, and justInstalled becomes true. Both values must
				// be numeric or parseInt throws.
				int currentVersion = Integer.parseInt(settings.getString(
						"version", "1000"));
				int latestVersion = Integer.parseInt(this.getResources()
						.getString(R.string.version));

				if (currentVersion < latestVersion) {
					
					SharedPreferences.Editor editor = settings.edit();
					editor.putBoolean("appUpgraded", true);
					// The previous token is copied to "oldRegId" before the token callback further
					// down overwrites "regId".
					editor.putString("oldRegId", settings.getString("regId", ""));
					appUpgraded = true;
					
					// Resetting the cache versions to "0" makes the stored data, content and icon
					// caches count as outdated after an upgrade.
					editor.putString("cacheVersionAfvaldata", "0");
					editor.putString("cacheVersionContent", "0");
					editor.putString("cacheVersionIcons", "0");
					editor.commit();

					removeIconsPath(); 
				} else {
					if (settings.getString("version", "").isEmpty())
						justInstalled = true;
				}
				
				
				String remoteColor = "";
				
				// The remote colour is used only when every nested response is "OK" and a colour
				// is present; "1A2B3C" becomes "#1A2B3C".
				if (jo != null &&
						jo.getResponse().equalsIgnoreCase("OK") &&
						jo.getData().getOptions().getCustomization()!=null &&
						jo.getData().getOptions().getCustomization().getResponse().equalsIgnoreCase("OK") &&
						jo.getData().getOptions().getCustomization().getData().getCustomColor() != null) {	
						remoteColor = "#" + jo.getData().getOptions().getCustomization().getData().getCustomColor();			
				}
				
				// An empty custom colour turns into "#" above, so both cases fall back to the
				// default green.
				if (remoteColor.equals("") || remoteColor.equals("#")) {
					gc.customizationColor = "#407235";
				} else {
					gc.customizationColor = remoteColor;
				}
				
				// Must run after customizationColor is assigned, because it parses that value and
				// strips its first character.
				screenCustomization();

				// Set translations
				if (jo != null &&
					jo.getResponse().equalsIgnoreCase("OK") &&
					jo.getData().getTranslationMap()!=null &&
				 	jo.getData().getTranslationMap().getResponse().equalsIgnoreCase("OK")) {
					gc.translations = jo.getData().getTranslationMap().getData();
				} else {
					gc.translations = null;
				}

				// Rewrites the listed menu and title keys in place through
				// AfvalParser.FirstLetterEachWordToCap. Keys absent from the map are skipped
				// rather than added.
				if(gc.translations != null) {
					String tmp = gc.translations.get("HOME");
					if (tmp != null) {
						tmp = AfvalParser.FirstLetterEachWordToCap(tmp);
						gc.translations.put("HOME", tmp);
					}
					
					tmp = gc.translations.get("MONTHLY_VIEW");

					if (tmp != null) {
						tmp = AfvalParser.FirstLetterEachWordToCap(tmp);
						gc.translations.put("MONTHLY_VIEW", tmp);
					}
					
					tmp = gc.translations.get("INFORMATION_TITLE");
					if (tmp != null) {
						tmp = AfvalParser.FirstLetterEachWordToCap(tmp);
						gc.translations.put("INFORMATION_TITLE", tmp);
					}
					
					tmp = gc.translations.get("COMMUNITY");
					if (tmp != null) {
						tmp = AfvalParser.FirstLetterEachWordToCap(tmp);
						gc.translations.put("COMMUNITY", tmp);
					}
					
					tmp = gc.translations.get("NEWS");
					if (tmp != null) {
						tmp = AfvalParser.FirstLetterEachWordToCap(tmp);
						gc.translations.put("NEWS", tmp);
					}
					
					tmp = gc.translations.get("TIPS_HOME");
					if (tmp != null) {
						tmp = AfvalParser.FirstLetterEachWordToCap(tmp);
						gc.translations.put("TIPS_HOME", tmp);
					}
					
					tmp = gc.translations.get("REPORT_GARBAGE_TITLE");
					if (tmp != null) {
						tmp = AfvalParser.FirstLetterEachWordToCap(tmp);
						gc.translations.put("REPORT_GARBAGE_TITLE", tmp);
					}
					
					tmp = gc.translations.get("GPS_LOCATION");
					if (tmp != null) {
						tmp = AfvalParser.FirstLetterEachWordToCap(tmp);
						gc.translations.put("GPS_LOCATION", tmp);
					}
					
					tmp = gc.translations.get("SETTINGS");
					if (tmp != null) {
						tmp = AfvalParser.FirstLetterEachWordToCap(tmp);
						gc.translations.put("SETTINGS", tmp);
					}
					
					tmp = gc.translations.get("CHANGE_POSTCODE");
					if (tmp != null) {
						tmp = AfvalParser.FirstLetterEachWordToCap(tmp);
						gc.translations.put("CHANGE_POSTCODE", tmp);
					}
				}

			deviceType = "Phone";
			// Spaces are stripped from both parts, so brand "ab c" and model "X 1" give "abc_X1".
			deviceInfo = Build.BRAND.replaceAll(" ", "") + "_"
					+ Build.MODEL.replaceAll(" ", "");

			
			// jo is known to be non-null here because the null case redirected earlier.
			Info i = jo.getData().getInfo();

			postcode = i.getPostcode();
			street = i.getStraat();
			huisnummer = i.getHuisnummer();
			toevoeging = i.getLetter();

			city = jo.getData().getGemeente();
			String tmpPostcode = postcode;
			// Inserts a space after the fourth character when there are more, so "1234AB" becomes
			// "1234 AB". A shorter postcode is left unchanged.
			if (tmpPostcode.length() > 4) {
				tmpPostcode = postcode.substring(0, 4) + " "
						+ postcode.substring(4);
			}
			String tmpStreet = street;
			// Streets of two or more characters get a capital first letter. When the result is
			// longer than 18 characters, it is cut to the first 12 characters plus "...". That cut
			// only runs on strings of at least 19 characters, so substring(1, 12) stays in range.
			if (tmpStreet.length() > 1) {
				tmpStreet = street.substring(0, 1).toUpperCase()
						+ street.substring(1);
				if (tmpStreet.length() > 18) {
					int lengthStreet = 11;
					tmpStreet = street.substring(0, 1).toUpperCase()
							+ street.substring(1, 1 + lengthStreet) + "...";
				}
			}

			plaats = jo.getData().getInfo().getPlaats();
			if (plaats.length() > 1) {
				plaats = plaats.substring(0, 1).toUpperCase()
						+ plaats.substring(1);
			}
			
			// For example, street "kerkstraat", number "12" and letter "A" give "Kerkstraat 12 A".
			// An empty letter leaves a trailing space.
			String shortaddress = tmpStreet + " " + huisnummer.toLowerCase()
					+ " " + toevoeging;
			String shortcity = tmpPostcode.toUpperCase() + " " + plaats;
			
			// Stores the current token under "regId" with apply, which writes asynchronously; this
			// happens after "oldRegId" has already captured the earlier value.
			FirebaseMessaging.getInstance().getToken()
					  .addOnCompleteListener(new OnCompleteListener<String>() {
					    @Override
					    public void onComplete(Task<String> task) {
					      if (!task.isSuccessful()) {
					        Log.w("AFVALWIJZER_FCM", "Fetching FCM registration token failed", task.getException());
					        return;
					      }

					      // Get new FCM registration token
					      regId = task.getResult();

					      SharedPreferences.Editor editor = settings.edit();
					  	  editor.putString("regId",regId);
					  	  editor.apply();
							  
					    }
					  });

			SharedPreferences.Editor editor = settings.edit();
			editor.putString("deviceInfo", deviceInfo);
			editor.putString("deviceType", deviceType);
			editor.putString("postcodeLat", jo.getData().getInfo().getLatitude());
			editor.putString("postcodeLon", jo.getData().getInfo().getLongitude());
			// Writing the current version here makes the next launch compare equal, so the upgrade
			// branch runs only once per version.
			editor.putString("version", getResources().getString(R.string.version));
			editor.putString("streetDrawer", shortaddress);
			editor.putString("postcodeDrawer", shortcity);
			editor.putString("gemeente", city);
			editor.commit();
				
			// Registration runs only on an upgrade or a fresh install, and any exception is
			// swallowed so start-up continues.
			if (appUpgraded || justInstalled) {
				try {
					HttpSpul.registerDeviceToken(thisActivity.getApplicationContext());
				} catch (Exception e) {
				}
			}
			
			settingsJsonPush = getSharedPreferences("jsonpushnotif", MODE_PRIVATE);
			
			// One-way migration: push notifications are copied from the "jsonpushnotif" file into
			// "httpcontent" only when the target is empty and the source is not. The source is
			// left in place.
			if (settings.getString("jsonNotif", "").isEmpty() && !settingsJsonPush.getString("jsonNotif", "").isEmpty()){
				//migrate old push notifications
				SharedPreferences.Editor editor2 = settings.edit();
				editor2.putString("jsonNotif",settingsJsonPush.getString("jsonNotif", ""));
				editor2.commit();
			}
			
			// menuItemsOffset always equals menuItems.size(), so every add(offset, item) appends
			// and the order of the checks below is the drawer order. Optional entries are skipped
			// when their condition is false or, inside the try blocks, when the lookup throws.
			menuItems = new ArrayList<String>();
			int menuItemsOffset = 0;
			menuItems.add(0, "WASTE");
			menuItemsOffset++;
			
			if (jo.getData().getMededelingen().getResponse().equalsIgnoreCase("OK")) {
				
				menuItems.add(menuItemsOffset, "mededelingen");
				menuItemsOffset++;
				// WASTE is always at index 0, so announcements, when present, always sit at index
				// 1.
				gc.mededelingenIndex = 1;
			}  
			
			try {
				pushData pd = gc.jo.getData().getPushData();
				if (pd != null &&
					pd.getResponse().equalsIgnoreCase("OK") &&
					pd.getData().size() > 0){
						menuItems.add(menuItemsOffset, "lastmessages");
						menuItemsOffset++;
					}
			} catch (Exception ex) {
			}

			menuItems.add(menuItemsOffset, "maandoverzicht");
			menuItemsOffset++;

			// Unlike most checks, this one includes the entry for any response other than "NOK".
			if (!jo.getData().getUwgemeente().getResponse().equalsIgnoreCase("NOK")) {	
				menuItems.add(menuItemsOffset, "uwgemeente");
				menuItemsOffset++;
			}
			
			
			
			try {
               HashMap<String, ArrayList<String>> afvalabc = gc.jo.getData().getAfvalABC();  
               if (afvalabc != null &&  
            	   afvalabc.keySet().size()>0) { 
            	   menuItems.add(menuItemsOffset, "afvalabc");
            	   menuItemsOffset++;
            	  }
			} catch (Exception ex) {}
            
			try {
            if(gc.jo.getData().getInfo().isDiftar_visible()){
            	menuItems.add(menuItemsOffset, "diftar");
                menuItemsOffset++;
            }
			} catch (Exception ex) {
				Log.d("DIFTAR_VISIBLE", ex.getMessage());
			}
			
			try {
				
            if(gc.jo.getData().getInfo().isBalances_visible()){
            	menuItems.add(menuItemsOffset, "balances"); 
            	menuItemsOffset++;
            }
			} catch (Exception ex) {
				Log.d("BALANCES_VISIBLE", ex.getMessage());
			}
			try {
				if(gc.jo.getData().getInfo().isStook_visible()){
	            	menuItems.add(menuItemsOffset, "stookwijzer"); 
	            	menuItemsOffset++;
	            }
				} catch (Exception ex) {
					Log.d("STOOKWIJZER_VISIBLE", ex.getMessage());
				}
			try {
				if(gc.jo.getData().getInfo().isStookalert_visible()){
	            	menuItems.add(menuItemsOffset, "stookalert");
	            	menuItemsOffset++;
	            }
				} catch (Exception ex) {
					Log.d("STOOKALERT_VISIBLE", ex.getMessage());
				}

		
			menuItems.add(menuItemsOffset, "scheidingsinfo");
			menuItemsOffset++;

			
			 try
		      {
			 //Show AfvalShop if the value in the json answer is present
			if (jo.getData().getOptions().getAfvalshop() != null && jo.getData().getOptions().getAfvalshop().getData())
				{ 
					menuItems.add(menuItemsOffset, "afvalshop");
					menuItemsOffset++;
				}
				 } catch(Exception e)
				{
					
				}
			
			
			//Show report garbage if enabled in the options
			if (jo.getData().getOptions().getReportGarbage().getData()) {
				menuItems.add(menuItemsOffset, "takepicture");
				menuItemsOffset++;
				
			}

			if (jo.getData().getTips().getResponse().equalsIgnoreCase("OK")) {
				menuItems.add(menuItemsOffset, "tips");
				menuItemsOffset++;
			}
			
			// Show locations if enabled in the options and containers are available
			if (jo.getData().getOptions().getLocation().getData() && 
					jo.getData().getPostcodeContainers().getResponse().equalsIgnoreCase("OK")) {	
				// The index is recorded before the increment, so it is the position of
				// "locations". With only WASTE, maandoverzicht and scheidingsinfo before it, it is
				// 3.
				menuItems.add(menuItemsOffset, "locations");
				gc.locationIndex = menuItemsOffset;
				menuItemsOffset++;
			}
			
			menuItems.add(menuItemsOffset, "meerweten");
			menuItemsOffset++;
			
			menuItems.add(menuItemsOffset, "settings");
			menuItemsOffset++;
			
			menuItems.add(menuItemsOffset, "close");
			menuItemsOffset++;
			
			// Gson serialises the list as a JSON array of strings in drawer order.
			String menuItemsNew = gson.toJson(menuItems);
			SharedPreferences.Editor editor4 = settings.edit();
			editor4.putString("menuNames", menuItemsNew);
			editor4.commit();

			Bundle bundle = this.getIntent().getExtras();
			if (bundle != null) {
				// getBoolean returns false when the extra is absent.
				changingLanguage = bundle.getBoolean("changingLanguage");

			}

			dateLastEnter = new Date();

			SimpleDateFormat mdFormat = new SimpleDateFormat("yyyy-MM-dd");
			try {
				// The stored date defaults to "1900-01-01". If parsing fails, the epoch is used
				// instead, so every dated announcement counts as new.
				dateLastEnter = mdFormat.parse(settings.getString("lastEnter", "1900-01-01"));
				} catch (Exception e){
					dateLastEnter.setTime(0);
				}
				
			// An announcement is active when its start is missing, "0000-00-00" or before now, and
			// its expiration is missing, "0000-00-00" or, after AfvalParser.dayAfter, later than
			// now. A null date makes parse throw, which is caught, and the null check in the
			// condition then lets the entry through.
			List<MededelingenEntry> me = jo.getData().getMededelingen().getData();
			for (int counterMededelign = 0; counterMededelign < me
					.size(); counterMededelign++) {
				String sDate = me.get(counterMededelign).getStart_date();
				String eDate = me.get(counterMededelign).getExpiration_date();
				Date tmpCurrDate = new Date();
				int currDate = tmpCurrDate.getDate();
				Date startDate = new Date();
				Date expirationDate = new Date();
				try {
					startDate = mdFormat.parse(sDate);
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					expirationDate = mdFormat.parse(eDate);
					expirationDate = AfvalParser.dayAfter(expirationDate);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if ((sDate == null || (startDate.before(tmpCurrDate) || sDate
						.equals("0000-00-00")))
						&& (eDate == null
								|| (expirationDate.after(tmpCurrDate) || eDate
										.equals("0000-00-00")))) {

					dateMededelingen = me.get(counterMededelign).getDate();
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

					try {
						medDate = sdf.parse(dateMededelingen);
					} catch (ParseException e) {
						e.printStackTrace();
						medDate = null;
					}
					
					if (medDate != null)  {	
					// lastEnter parses to midnight, and an announcement dated that same day parses
					// to the same instant, where after() is false; isSameDay makes such entries
					// count as new.
					if (medDate.after(dateLastEnter) || AfvalParser.isSameDay(medDate,dateLastEnter) ){	
							newMededelingen = true;
							num_newMededelingen++;
						}
					}
					if (newMededelingen) {
						// The flag is cleared after each entry, so it marks only the current
						// entry, while num_newMededelingen keeps the running total.
						newMededelingen = false;
						
						
					}

					
				}

			}
			
			  // Every non-redirected start ends here: the tab screen opens with CLEAR_TOP, this
			  // activity finishes, and the return ends onCreate.
			  Intent intent = new Intent(PhoneMain.this,
				        PhoneTabUwAfval.class);
				      intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				      startActivity(intent);
				      finish();
					    return;
			  }
			}
	}
}
