/*
 * Activity for the tips screen. On creation it first reads a stored "killedbyAndroid" flag and, if
 * set, hands off to DeviceSelector instead of building the screen. Otherwise it builds a
 * navigation drawer from menu names stored as JSON in the "httpcontent" preferences, lists tips
 * from jo that pass a start and expiration date filter, and shifts every view horizontally by an
 * offset derived from the screen width. When gc reports Play services and OpenGL as available, it
 * also shows a static map centred on the address. A four-field form posts a tip through HttpSpul,
 * and the lifecycle callbacks keep the "foreground" and "killedbyAndroid" flags up to date for the
 * next start.
 */
package nl.selvira.afvalwijzer;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This is one tab of the tab interface
 * 
 */
public class TabTips extends AppCompatActivity {

	// Declare Variables (CustomAPI)
	Gson gson = new Gson();
	// nav drawer title
	private CharSequence mDrawerTitle;

	// used to store app title
	private CharSequence mTitle;

	/**
	 * Set to this in onCreate's normal branch; checkCon and the send handler's translations depend
	 * on it being assigned.
	 */
	Activity ctx;
	/**
	 * Same instance as ctx; used as the context for the tips adapter and for starting
	 * MapViewActivity, which is why it is cast back to Activity to finish.
	 */
	Context parentActivity;
	private Button but_notificaties, but_takepicture, but_uwAfval;

	/**
	 * The "httpcontent" preferences, reassigned in several lifecycle methods; onBackPressed uses
	 * it without reloading, so it relies on onCreate or onResume having set it.
	 */
	private SharedPreferences settings;
	// Communication with global variables (application level)
	private GlobalClass gc;

	Activity thisActivity = this;

	/**
	 * Copied from gc in onCreate; the form, the tip list and the map all read address, options,
	 * tips and coordinates through jo.getData().
	 */
	JsonObject jo;

	AfvalParser parser;

	// Navigation drawer
	private DrawerLayout mDrawerLayout;
	ListView mDrawerList;
	/**
	 * Parsed from the JSON array in the "menuNames" preference; drawer position n (n ≥ 1)
	 * corresponds to index n-1 here because position 0 is the address header.
	 */
	ArrayList<String> menuItems;
	private ActionBarDrawerToggle mDrawerToggle;

	/**
	 * Value of the "langs" preference, empty when never stored, sent with each tip as the "langs"
	 * field.
	 */
	private String langSelected;
	Handler mHandler;

	// Declaring variables
	private GoogleMap mv;

	CustomDrawerAdapter adapter;

	List<DrawerItem> dataList;

	/**
	 * Read from the "showmapoverlay" preference (default true); fixPositioning hides the overlay
	 * image and its label when it is false.
	 */
	Boolean showOverlay;

	private ImageButton but_Logo;

	private Button but_over, but_gemeente;

	EditText name, address, email, tip;

	private Button but_sendTip;

	SimpleItemizedOverlay itemizedOverlay;

	/**
	 * Called only from onBackPressed, giving that exit a fade instead of the no-animation
	 * transition used by the drawer and menu.
	 */
	private void runFadeOutAnimation() {
		overridePendingTransition(R.anim.fadein, R.anim.fadeout);
	}

	/**
	 * Wires the send button. On each click, validation runs in a fixed order: any empty field
	 * gives FORM_MSG, then an email without both '@' and '.' gives FORM_EMAIL_MSG, then a missing
	 * network gives ERROR_INTERNET_UNABLE_TIP, and only then is the tip posted. Every outcome is
	 * reported through the same custom toast inflated from R.layout.message at the top of the
	 * screen.
	 */
	public void addListenerOnSendTipButton() {

		but_sendTip = (Button) findViewById(R.id.buttonSend);

		but_sendTip.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Fields are looked up at click time because the name, address, email and tip
				// fields are only assigned in AddEditBoxesListener, which runs from onMapReady.
				EditText et1 = (EditText) findViewById(R.id.editText1);
				EditText et2 = (EditText) findViewById(R.id.editText2);
				EditText et3 = (EditText) findViewById(R.id.editText3);
				EditText et4 = (EditText) findViewById(R.id.editText4);
				String neighbour = et1.getText().toString();
				String addr = et2.getText().toString();
				String email = et3.getText().toString();
				String tippet = et4.getText().toString();

				// Simple validation for email. Only check for @ and . and that's
				// it. If
				// we want more, we should use a class
				boolean emailValid = false;

				if (email.contains("@") && email.contains(".")) {
					emailValid = true;
				}

				// The empty check runs before the email check, so an empty form reports FORM_MSG
				// even if the email is also malformed; a field of spaces counts as filled.
				if (!neighbour.equalsIgnoreCase("") && !addr.equalsIgnoreCase("") && !email.equalsIgnoreCase("") && !tippet.equalsIgnoreCase("")) {
					if (!emailValid) {
						LayoutInflater inflater = getLayoutInflater();
						View layout = inflater.inflate(R.layout.message, (ViewGroup) findViewById(R.id.toast_layout));

						TextView titleMsg = (TextView) layout.findViewById(R.id.title_message);
						titleMsg.setText(Translate.getTranslation(ctx, "SEND_TIPS"));

						TextView message = (TextView) layout.findViewById(R.id.text_message);
						message.setText(Translate.getTranslation(ctx, "FORM_EMAIL_MSG"));

						Toast toast = new Toast(TabTips.this);
						toast.setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL, 0, 0);
						toast.setDuration(Toast.LENGTH_LONG);
						toast.setView(layout);
						toast.show();
					} else {
						// Postcode, house number and letter come from jo, not from the typed
						// address, so the tip is tied to the signed-in address.
						String postcode = jo.getData().getInfo().getPostcode();
						String huisnummer = jo.getData().getInfo().getHuisnummer();
						String toevoeging = jo.getData().getInfo().getLetter();
						// The method name is appended with '&' as another query parameter onto the
						// translated "globalnew" base URL.
						String URL = Translate.getTranslation(ctx, "globalnew") + "&method=sendStuureentip";

						Map<String, String> nameValuePairs = new HashMap<String, String>();
						nameValuePairs.put("postcode", postcode);
						nameValuePairs.put("huisnummer", huisnummer);
						nameValuePairs.put("toevoeging", toevoeging);
						nameValuePairs.put("name", neighbour);
						nameValuePairs.put("address", addr);
						nameValuePairs.put("email", email);
						nameValuePairs.put("tip", tippet);
						nameValuePairs.put("langs", langSelected);

						// With no usable connection the post is never attempted and the typed text
						// is kept.
						if (checkCon()) {
							try {

								// Fields are cleared only after post returns without throwing; on
								// an exception the catch shows an error toast and the user's text
								// stays for a retry.
								HttpSpul.post(URL, nameValuePairs);

								et4.setText("");
								et2.setText("");
								et3.setText("");
								et1.setText("");
								// Returns focus to the first field so a new tip can be typed
								// straight away.
								et1.requestFocus();

								LayoutInflater inflater = getLayoutInflater();
								View layout = inflater.inflate(R.layout.message, (ViewGroup) findViewById(R.id.toast_layout));

								TextView titleMsg = (TextView) layout.findViewById(R.id.title_message);
								titleMsg.setText(Translate.getTranslation(ctx, "SEND_TIPS"));

								TextView message = (TextView) layout.findViewById(R.id.text_message);
								message.setText(Translate.getTranslation(ctx, "TIP_MSG"));

								Toast toast = new Toast(TabTips.this);
								toast.setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL, 0, 0);
								toast.setDuration(Toast.LENGTH_LONG);
								toast.setView(layout);
								toast.show();

							} catch (Exception e) {

								// Any exception from the post lands here and is shown as an
								// internet error; nothing is logged.
								LayoutInflater inflater = getLayoutInflater();
								View layout = inflater.inflate(R.layout.message, (ViewGroup) findViewById(R.id.toast_layout));

								TextView titleMsg = (TextView) layout.findViewById(R.id.title_message);
								titleMsg.setText(Translate.getTranslation(ctx, "SEND_TIPS"));

								TextView message = (TextView) layout.findViewById(R.id.text_message);
								message.setText(Translate.getTranslation(ctx, "ERROR_INTERNET_UNABLE_TITLE"));

								Toast toast = new Toast(TabTips.this);
								toast.setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL, 0, 0);
								toast.setDuration(Toast.LENGTH_LONG);
								toast.setView(layout);
								toast.show();
							}

						} else {
							// This branch uses REPORT_GARBAGE_TITLE as its title, unlike the
							// SEND_TIPS title of the other outcomes.
							LayoutInflater inflater = getLayoutInflater();
							View layout = inflater.inflate(R.layout.message, (ViewGroup) findViewById(R.id.toast_layout));

							TextView titleMsg = (TextView) layout.findViewById(R.id.title_message);
							titleMsg.setText(Translate.getTranslation(ctx, "REPORT_GARBAGE_TITLE"));

							TextView message = (TextView) layout.findViewById(R.id.text_message);
							message.setText(Translate.getTranslation(ctx, "ERROR_INTERNET_UNABLE_TIP"));

							Toast toast = new Toast(TabTips.this);
							toast.setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL, 0, 0);
							toast.setDuration(Toast.LENGTH_LONG);
							toast.setView(layout);
							toast.show();
						}
					}
				} else {
					LayoutInflater inflater = getLayoutInflater();
					View layout = inflater.inflate(R.layout.message, (ViewGroup) findViewById(R.id.toast_layout));

					TextView titleMsg = (TextView) layout.findViewById(R.id.title_message);
					titleMsg.setText(Translate.getTranslation(ctx, "SEND_TIPS"));

					TextView message = (TextView) layout.findViewById(R.id.text_message);
					message.setText(Translate.getTranslation(ctx, "FORM_MSG"));

					Toast toast = new Toast(TabTips.this);
					toast.setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL, 0, 0);
					toast.setDuration(Toast.LENGTH_LONG);
					toast.setView(layout);
					toast.show();
				}
			}
		});
	}

	/**
	 * Returns true only when an active network exists and reports itself both connected and
	 * available; a null NetworkInfo (no network) gives false. Uses ctx, so it needs onCreate to
	 * have run.
	 */
	public boolean checkCon() {
		ConnectivityManager connectivityManager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

		if (networkInfo == null) {
			return false;
		} else if (!networkInfo.isConnected()) {
			return false;
		} else if (!networkInfo.isAvailable()) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Chains the keyboard "next" action from name to address to email to tip. Returning true
	 * consumes the action after moving focus; any other action returns false so the default
	 * handling still runs. The tip box gets no listener, so its action is left to the default.
	 */
	public void AddEditBoxesListener() {

		name = (EditText) findViewById(R.id.editText1);
		address = (EditText) findViewById(R.id.editText2);
		email = (EditText) findViewById(R.id.editText3);
		tip = (EditText) findViewById(R.id.editText4);

		name.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_NEXT) {
					address.requestFocus();
					return true;
				}
				return false;
			}
		});

		address.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_NEXT) {
					email.requestFocus();
					return true;
				}
				return false;
			}
		});

		email.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_NEXT) {
					tip.requestFocus();
					return true;
				}
				return false;
			}
		});
	}

	/**
	 * Recentres a layout built for a 1280 dp wide screen by subtracting an offset from each view's
	 * x, and moves most views up by the value AfvalParser.intToDip gives for 10. Every view's
	 * params are cast to AbsoluteLayout.LayoutParams, so these views must sit directly in an
	 * AbsoluteLayout or the cast throws ClassCastException.
	 */
	public void fixPositioning() {

		// ==== BEGIN SCALING CODE ====
		// Fix positions of objects on screen

		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);

		int screenwidth = metrics.widthPixels;
		// Converts the width to dp: 1600 px at density 2.0 gives 800 dp.
		screenwidth = (int) (screenwidth / metrics.density);

		int modawidth = 1280;

		// Half the unused width in dp, truncated by integer division: (1280 - 800) / 2 = 240. A
		// screen wider than 1280 dp gives a negative value, which shifts views right instead.
		int difference = ((modawidth - screenwidth) / 2);

		// Back to pixels for the layout params: 240 × 2.0 = 480 px subtracted from each x.
		difference = (int) (difference * metrics.density);

		// Find all views and adjust their position
		DrawerLayout mainlayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		// Background drawable comes from gc, so it follows the configured colour scheme.
		mainlayout.setBackgroundDrawable(gc.background);

		ImageView mapOverlay = (ImageView) findViewById(R.id.mapOverlay);
		AbsoluteLayout.LayoutParams params = (AbsoluteLayout.LayoutParams) mapOverlay.getLayoutParams();
		params.x -= difference;
		params.y -= AfvalParser.intToDip(getApplicationContext(), 10);
		mapOverlay.setLayoutParams(params);

		// The overlay is still moved before being hidden, so its position is correct if the
		// preference changes.
		if (!showOverlay) {
			mapOverlay.setVisibility(View.GONE);
		}

		ImageView logo3 = (ImageView) findViewById(R.id.imageView3);
		AbsoluteLayout.LayoutParams params3 = (AbsoluteLayout.LayoutParams) logo3.getLayoutParams();
		params3.x -= difference;
		params3.y -= AfvalParser.intToDip(getApplicationContext(), 10);
		logo3.setLayoutParams(params3);

		// Map -> top
		SupportMapFragment frag = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.mapview);
		// The map fragment's view is moved even when onCreate later skips loading the map, keeping
		// the layout consistent.
		AbsoluteLayout.LayoutParams params8 = (AbsoluteLayout.LayoutParams) frag.getView().getLayoutParams();
		params8.x -= difference;
		params8.y -= AfvalParser.intToDip(getApplicationContext(), 10);
		frag.getView().setLayoutParams(params8);

		TextView mapname = (TextView) findViewById(R.id.textView1);
		AbsoluteLayout.LayoutParams params9 = (AbsoluteLayout.LayoutParams) mapname.getLayoutParams();
		params9.x -= difference;
		params9.y -= AfvalParser.intToDip(getApplicationContext(), 10);
		mapname.setLayoutParams(params9);
		// Labels get their translated text here, so fixPositioning must run after setContentView.
		mapname.setText(Translate.getTranslation(thisActivity, "NAME"));

		TextView maptext = (TextView) findViewById(R.id.mapOverlayText);
		AbsoluteLayout.LayoutParams paramst = (AbsoluteLayout.LayoutParams) maptext.getLayoutParams();
		paramst.x -= difference;
		paramst.y -= AfvalParser.intToDip(getApplicationContext(), 10);
		maptext.setLayoutParams(paramst);
		maptext.setText(Translate.getTranslation(thisActivity, "MAPLABEL"));

		if (!showOverlay) {
			maptext.setVisibility(View.GONE);
		}

		AfvalParser.setLayoutFont(gc.fontNormal, maptext);

		TextView name = (TextView) findViewById(R.id.textView2);
		AbsoluteLayout.LayoutParams params4 = (AbsoluteLayout.LayoutParams) name.getLayoutParams();
		params4.x -= difference;
		params4.y -= AfvalParser.intToDip(getApplicationContext(), 10);
		name.setLayoutParams(params4);
		name.setText(Translate.getTranslation(thisActivity, "ADDRESS"));

		TextView abc = (TextView) findViewById(R.id.textView3);
		AbsoluteLayout.LayoutParams params5 = (AbsoluteLayout.LayoutParams) abc.getLayoutParams();
		params5.x -= difference;
		params5.y -= AfvalParser.intToDip(getApplicationContext(), 10);
		abc.setLayoutParams(params5);
		abc.setText(Translate.getTranslation(thisActivity, "EMAIL_TIPS"));

		TextView balance = (TextView) findViewById(R.id.textView4);
		AbsoluteLayout.LayoutParams params7 = (AbsoluteLayout.LayoutParams) balance.getLayoutParams();
		params7.x -= difference;
		params7.y -= AfvalParser.intToDip(getApplicationContext(), 10);
		balance.setLayoutParams(params7);
		balance.setText(Translate.getTranslation(thisActivity, "TIP"));

		TextView whichgarbagetype = (TextView) findViewById(R.id.textView5);
		AbsoluteLayout.LayoutParams paramswg = (AbsoluteLayout.LayoutParams) whichgarbagetype.getLayoutParams();
		paramswg.x -= difference;
		paramswg.y -= AfvalParser.intToDip(getApplicationContext(), 10);
		whichgarbagetype.setLayoutParams(paramswg);
		whichgarbagetype.setText(Translate.getTranslation(thisActivity, "SEND_TIPS_QUESTION"));
		// The question label takes its colour state list from gc, unlike the plain labels.
		whichgarbagetype.setTextColor(gc.customLabelColors.getColorList());

		TextView numbers = (TextView) findViewById(R.id.textView7);
		AbsoluteLayout.LayoutParams params3n = (AbsoluteLayout.LayoutParams) numbers.getLayoutParams();
		params3n.x -= difference;
		params3n.y -= AfvalParser.intToDip(getApplicationContext(), 10);
		numbers.setLayoutParams(params3n);
		numbers.setText(Translate.getTranslation(thisActivity, "SEND_TIPS"));

		EditText editText1 = (EditText) findViewById(R.id.editText1);
		AbsoluteLayout.LayoutParams paramsT = (AbsoluteLayout.LayoutParams) editText1.getLayoutParams();
		paramsT.x -= difference;
		paramsT.y -= AfvalParser.intToDip(getApplicationContext(), 10);
		editText1.setLayoutParams(paramsT);

		EditText editText2 = (EditText) findViewById(R.id.editText2);
		AbsoluteLayout.LayoutParams paramsT2 = (AbsoluteLayout.LayoutParams) editText2.getLayoutParams();
		paramsT2.x -= difference;
		paramsT2.y -= AfvalParser.intToDip(getApplicationContext(), 10);
		editText2.setLayoutParams(paramsT2);

		EditText editText3 = (EditText) findViewById(R.id.editText3);
		AbsoluteLayout.LayoutParams paramsT3 = (AbsoluteLayout.LayoutParams) editText3.getLayoutParams();
		paramsT3.x -= difference;
		paramsT3.y -= AfvalParser.intToDip(getApplicationContext(), 10);
		editText3.setLayoutParams(paramsT3);

		EditText editText4 = (EditText) findViewById(R.id.editText4);
		AbsoluteLayout.LayoutParams paramsT4 = (AbsoluteLayout.LayoutParams) editText4.getLayoutParams();
		paramsT4.x -= difference;
		paramsT4.y -= AfvalParser.intToDip(getApplicationContext(), 10);
		editText4.setLayoutParams(paramsT4);

		Button sendTip = (Button) findViewById(R.id.buttonSend);
		AbsoluteLayout.LayoutParams sendTipParams = (AbsoluteLayout.LayoutParams) sendTip.getLayoutParams();
		sendTipParams.x -= difference;
		sendTipParams.y -= AfvalParser.intToDip(getApplicationContext(), 10);
		sendTip.setLayoutParams(sendTipParams);
		sendTip.setBackgroundDrawable(gc.drawableButtonTips);
		sendTip.setTextColor(gc.customColors.getColorList());
		// Overwrites whatever text the button had before this method ran with the translated
		// "SEND".
		sendTip.setText(Translate.getTranslation(thisActivity, "SEND"));

		// The underline is shifted horizontally only; its y is left unchanged.
		View someUnderLine = (View) findViewById(R.id.line1);
		AbsoluteLayout.LayoutParams params8_left = (AbsoluteLayout.LayoutParams) someUnderLine.getLayoutParams();
		params8_left.x -= difference;
		someUnderLine.setLayoutParams(params8_left);
		someUnderLine.setBackgroundColor(Color.parseColor(gc.customizationColor));

		RelativeLayout linearLayoutBalance = (RelativeLayout) findViewById(R.id.linearLayoutTips);
		AbsoluteLayout.LayoutParams linearLayoutBalanceParams = (AbsoluteLayout.LayoutParams) linearLayoutBalance.getLayoutParams();
		linearLayoutBalanceParams.x -= difference;
		linearLayoutBalanceParams.y -= AfvalParser.intToDip(getApplicationContext(), 10);
		linearLayoutBalance.setLayoutParams(linearLayoutBalanceParams);

		ListView listView2 = (ListView) findViewById(R.id.listView1);
		AbsoluteLayout.LayoutParams listView2Params = (AbsoluteLayout.LayoutParams) listView2.getLayoutParams();
		listView2Params.x -= difference;
		listView2Params.y -= AfvalParser.intToDip(getApplicationContext(), 10);
		listView2.setLayoutParams(listView2Params);

		// Keep the parent from intercepting touches so the list itself can scroll
		final ListView thisMotherfucker = listView2;
		// Stops the parent from intercepting the gesture so the tip list can scroll on its own;
		// returning false still lets the list process the touch.
		thisMotherfucker.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				v.getParent().requestDisallowInterceptTouchEvent(true);
				return false;
			}
		});

		thisMotherfucker.setOverScrollMode(View.OVER_SCROLL_ALWAYS);

		// Raises the list above its siblings in drawing order so overlapping views do not cover
		// it.
		thisMotherfucker.bringToFront();

		// ============ END SCALING CODE ==================
	}

	// Runs animation
	// Sets reverse opening animation
	private void runAnimation() {
		// Used after each menu and drawer navigation so the screen switch has no enter or exit
		// animation.
		overridePendingTransition(R.anim.no_anim, R.anim.no_anim);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menutablet, menu);

		// Add colored user preferences
		MenuItem settingsItem = menu.getItem(0);
		// The settings icon is found by index 0, so it depends on the item order in
		// R.menu.menutablet.
		settingsItem.setIcon(gc.abSettings);

		// Convert menu labels
		MenuItem faqItem = menu.findItem(R.id.action_faq);
		faqItem.setTitle(Translate.getTranslation(TabTips.this, "FAQ_WEB"));

		// Convert menu labels
		MenuItem settings = menu.findItem(R.id.menu_settings);
		settings.setTitle(Translate.getTranslation(TabTips.this, "B_SETTINGS_POPUP"));

		return true;
	}

	/**
	 * The drawer toggle gets the first chance so the home button opens and closes the drawer
	 * instead of reaching the switch.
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

		// Both actions start a new screen and finish this one, so back does not return here.
		case R.id.action_faq:
			// Faq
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

	@Override
	public void setTitle(CharSequence title) {
		mTitle = title;
		// Also pushes the title to the support action bar, which onCreate enables before calling
		// this.
		getSupportActionBar().setTitle(mTitle);
	}

	// Translate unique names of server to keys to find them in language list
	public String toLangKey(String key) {
		String result = "";

		ViewNames value = ViewNames.valueOf(key);
		switch (value) {

		case home:
			result = "HOME";
			break;

		case uwafval:
			result = "WASTE";
			break;

		case diftar:
			result = "DIFTAR";
			break;

		case afvalabc:
			result = "AFVAL_ABC";
			break;

		case scheidingsinfo:
			result = "INFORMATION_TITLE";
			break;

		case balances:
			result = "BALANCES";
			break;

		case stookwijzer:
			result = "STOOKWIJZER";
			break;

		case stookalert:
			result = "STOOKALERT";
			break;

		case lastmessages:
			result = "PUSH_TITLE";
			break;

		case afvalshop:
			result = "AFVALSHOP_TITLE";
			break;

		case uwgemeente:
			result = "COMMUNITY";
			break;

		case news:
			result = "NEWS";
			break;

		case tips:
			result = "TIPS_HOME";
			break;

		case over:
			result = "FAQ";
			break;

		case takepicture:
			result = "REPORT_GARBAGE_TITLE";
			break;

		case notifications:
			result = "SETTINGS";
			break;

		case logout:
			result = "CHANGE_POSTCODE";
			break;

		case close:
			result = "CLOSE";
			break;

		default:
			// No match! Wrong server content!
			result = "";
			break;
		}

		return result;
	}

	/**
	 * Turns a drawer position into a menu name, opens the matching screen and closes the drawer.
	 * Position 0 is the header, so positions start at 1: with menuItems ["home","tips","news"],
	 * position 2 selects "tips".
	 */
	private void selectItem(int position) {

		Integer i = 1;
		String key = "";
		for (String menuName : menuItems) {
			if (i == position) {
				key = menuName;
				break;
			}
			i++;
		}

		// If position is past the end of menuItems, key stays "" and valueOf throws.
		ViewNames value = ViewNames.valueOf(key);

		// Open activities
		switch (value) {

		// Each screen case starts its target with FLAG_ACTIVITY_CLEAR_TOP, then finishes this
		// activity and suppresses the transition animation.
		case home:
			Intent screenTablet = new Intent(thisActivity, TabMain.class);
			screenTablet.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			thisActivity.startActivity(screenTablet);

			thisActivity.finish();
			runAnimation();
			break;

		case uwafval:
			Intent screenHome = new Intent(thisActivity, TabUwAfval.class);
			screenHome.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			thisActivity.startActivity(screenHome);

			thisActivity.finish();
			runAnimation();
			break;

		// Diftar, afvalabc, scheidingsinfo and balances all open TabUwAfval and differ only in the
		// flag extra set to "1"; WasteType is "" except for scheidingsinfo, which passes "-1".
		case diftar:
			Intent screen = new Intent(thisActivity, TabUwAfval.class);
			Bundle extras = new Bundle();
			extras.putString("DiftarFlag", "1");
			extras.putString("WasteType", "");
			screen.putExtras(extras);
			screen.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			thisActivity.startActivity(screen);

			thisActivity.finish();
			runAnimation();
			break;

		case afvalabc:
			Intent screen3 = new Intent(thisActivity, TabUwAfval.class);
			Bundle extras3 = new Bundle();
			extras3.putString("AfvalAbcFlag", "1");
			extras3.putString("WasteType", "");
			screen3.putExtras(extras3);
			screen3.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			thisActivity.startActivity(screen3);

			thisActivity.finish();
			runAnimation();
			break;

		case scheidingsinfo:
			Intent screen2$ = new Intent(thisActivity, TabUwAfval.class);
			Bundle extras2$ = new Bundle();
			extras2$.putString("ScheidingsinfoFlag", "1");
			extras2$.putString("WasteType", "-1");
			screen2$.putExtras(extras2$);
			screen2$.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			thisActivity.startActivity(screen2$);

			thisActivity.finish();
			runAnimation();
			break;

		case balances:
			Intent screen2$$ = new Intent(thisActivity, TabUwAfval.class);
			Bundle extras2$$ = new Bundle();
			extras2$$.putString("BalancesFlag", "1");
			extras2$$.putString("WasteType", "");
			screen2$$.putExtras(extras2$$);
			screen2$$.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			thisActivity.startActivity(screen2$$);

			thisActivity.finish();
			runAnimation();
			break;

		case uwgemeente:
			Intent screen2 = new Intent(thisActivity, TabUwGemeente.class);
			screen2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			thisActivity.startActivity(screen2);

			thisActivity.finish();
			runAnimation();
			break;

		case stookwijzer:

			Intent screenSTOOK = new Intent(thisActivity, TabStookwijzer.class);
			screenSTOOK.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			thisActivity.startActivity(screenSTOOK);

			thisActivity.finish();
			runAnimation();

			break;

		case stookalert:
			Intent screenstookalert = new Intent(thisActivity, TabStookalert.class);
			screenstookalert.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			thisActivity.startActivity(screenstookalert);

			thisActivity.finish();
			runAnimation();
			break;

		case lastmessages:
			Intent screenlast = new Intent(thisActivity, TabLastMessages.class);
			screenlast.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			thisActivity.startActivity(screenlast);

			thisActivity.finish();
			runAnimation();

			break;

		case afvalshop:
			Intent screenAfvalshop = new Intent(thisActivity, TabAfvalShop.class);
			screenAfvalshop.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			thisActivity.startActivity(screenAfvalshop);

			thisActivity.finish();
			runAnimation();
			break;

		case news:
			Intent screenNews = new Intent(thisActivity, TabNews.class);
			screenNews.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			thisActivity.startActivity(screenNews);

			thisActivity.finish();
			runAnimation();
			break;

		// Selecting tips restarts this same screen.
		case tips:
			Intent screenTips = new Intent(thisActivity, TabTips.class);
			screenTips.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			thisActivity.startActivity(screenTips);

			thisActivity.finish();
			runAnimation();
			break;

		case over:
			Intent screenOver = new Intent(thisActivity, TabOver.class);
			screenOver.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			thisActivity.startActivity(screenOver);

			thisActivity.finish();
			runAnimation();
			break;

		case takepicture:
			Intent screenTakePicture = new Intent(thisActivity, TabTakePicture.class);
			screenTakePicture.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			thisActivity.startActivity(screenTakePicture);

			thisActivity.finish();
			runAnimation();
			break;

		case notifications:
			Intent screenNotif = new Intent(thisActivity, TabNotifications.class);
			screenNotif.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			thisActivity.startActivity(screenNotif);

			thisActivity.finish();
			runAnimation();
			break;

		// Logout is delegated to HttpSpul with the gemeente name from jo; this activity is not
		// finished here.
		case logout:
			// Delete saved content
			String URL = Translate.getTranslation(this, "globalnew");
			HttpSpul hs = new HttpSpul(URL);
			hs.performLogout(this, jo.getData().getInfo().getGemeenteName());
			break;

		case close:
			finish();
			// Ends the whole process after finishing, not just this screen.
			System.exit(0);
			break;

		default:
			// No match! Wrong server content!
			break;
		}

		// Highlight the selected item and close the drawer
		mDrawerList.setItemChecked(position, true);
		mDrawerLayout.closeDrawer(mDrawerList);
	}

	/**
	 * Constant names must match the stored menu names exactly, including case, since lookups use
	 * valueOf.
	 */
	private enum ViewNames {
		// Main menu
		home, uwafval, uwgemeente, news, afvalabc, lastmessages, stookwijzer, stookalert, scheidingsinfo, afvalshop, tips, diftar, balances, over, takepicture, notifications,
		// Hidden items
		logout, close
	}

	/**
	 * Slide menu item click listener
	 * */
	private class DrawerItemClickListener implements ListView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Position 0 is the address header row, so tapping it does nothing.
			if (position != 0) {
				selectItem(position);
			}
		}
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		// Syncing after super lets the toggle icon reflect a drawer state restored from the saved
		// bundle.
		super.onPostCreate(savedInstanceState);
		// Sync the toggle state after onRestoreInstanceState has occurred.
		mDrawerToggle.syncState();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Pass any configuration change to the drawer toggls
		mDrawerToggle.onConfigurationChanged(newConfig);
	}

	@Override
	public void onResume() {
		super.onResume();

		// This is an important flag to prevent the alert dialog from popping up on top of anything when exiting the app.
		settings = getSharedPreferences("httpcontent", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		// "foreground" is true only between onResume and onPause, which other code can check
		// before showing alerts.
		editor.putBoolean("foreground", true);
		editor.commit();

		// Set global context
		// This needs to be set for the AlertDialog to work
		gc = (GlobalClass) getApplication();
		// Pointing gc.alertContext at this lets alerts attach to the visible screen; onPause
		// clears it again.
		gc.alertContext = this;
	}

	@Override
	public void onPause() {
		settings = getSharedPreferences("httpcontent", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("foreground", false);
		editor.commit();

		// Clear global context, can't have a reference on ourselves that causes memory leaks
		// Also when we close the app and aren't in the app, gc.alertContext will be null so we could use its value
		// to determine that and not show popups on top of anything if it is null.
		gc = (GlobalClass) getApplication();
		// Cleared before super.onPause so a null alertContext reliably means no screen of this
		// kind is in front.
		gc.alertContext = null;

		super.onPause();
	}

	@Override
	public void onBackPressed() {

		// Let the next activity know that we came from the back button
		SharedPreferences.Editor editor = settings.edit();
		// Written to the same "httpcontent" preferences so TabMain can tell it was reached by
		// back.
		editor.putBoolean("fromBack", true);
		editor.commit();

		// Unlike the drawer, this start sets no FLAG_ACTIVITY_CLEAR_TOP.
		startActivity (new Intent(this, TabMain.class));
		finish();
		runFadeOutAnimation();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		settings = getSharedPreferences("httpcontent", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		// Together with onStop and onRestart this keeps "killedbyAndroid" true only while the
		// activity is stopped. Stop then restart, or stop then destroy, both reset it to false, so
		// only a process death after onStop leaves it true for the next onCreate.
		editor.putBoolean("killedbyAndroid", false);
		editor.commit();
	}

	@Override
	public void onStop() {
		super.onStop();
		settings = getSharedPreferences("httpcontent", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		// Set on every stop; it is cleared again if the activity restarts or is destroyed
		// normally.
		editor.putBoolean("killedbyAndroid", true);
		editor.commit();
	}

	@Override
	public void onRestart() {
		super.onRestart();
		settings = getSharedPreferences("httpcontent", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		// A normal return from the background clears the flag so onCreate will not redirect.
		editor.putBoolean("killedbyAndroid", false);
		editor.commit();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Location permission granted: open the map
		if (requestCode == 1 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			Intent screenreport = new Intent(parentActivity, MapViewActivity.class);
			screenreport.putExtra("activity", parentActivity.getClass().getSimpleName());
			parentActivity.startActivity(screenreport);
			((Activity) parentActivity).finish();
		}
	}

	/**
	 * Array adapter for the tip list: each row shows a coloured title, the HTML body in a WebView
	 * and an optional icon decoded from a base64 field.
	 */
	public class TipsAdapter extends ArrayAdapter<TipEntry> {

		private ArrayList<TipEntry> items;

		public TipsAdapter(Context context, int textViewResourceId, ArrayList<TipEntry> items) {
			super(context, textViewResourceId, items);
			this.items = items;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public TipEntry getItem(int index) {
			return items.get(index);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			if (v == null) {
				LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				// Rows are inflated only when no recycled view is passed, so a reused row keeps
				// the previous row's views, which are then overwritten.
				v = vi.inflate(R.layout.tab_tips, null);
			}

			Bitmap icon = null;
			TipEntry o = items.get(position);
			parser = new AfvalParser();

			if (o != null) {
				TextView title = (TextView) v.findViewById(R.id.tipTitle);
				WebView content = (WebView) v.findViewById(R.id.tipBody);
				ImageView tipIcon = (ImageView) v.findViewById(R.id.tipIcon);

				// The font is applied before the null check on title, so R.layout.tab_tips must
				// contain tipTitle.
				AfvalParser.setLayoutFont(gc.robotoLight, title);

				if (title != null) {
					title.setText("" + o.getTitle());
                    title.setTextColor(Color.parseColor(gc.customizationColor));
				}

				if (content != null) {
					// The tip content is rendered as HTML.
					content.loadData(o.getContent(), "text/html", "UTF-8");
					content.setScrollContainer(false);
					// Consumes move events so the WebView does not scroll inside the list; taps
					// and other actions return false and are handled normally.
					content.setOnTouchListener(new View.OnTouchListener() {
						@Override
						public boolean onTouch(View v, MotionEvent event) {
							if (event.getAction() == MotionEvent.ACTION_MOVE) {
								return true;
							} else {
								return false;
							}
						}
					});
					// If android version is higher or equal to jellybean, we can hide this webview from the accessibility service since we have the information in the imageview/textfields associated with this view
					if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
						// The WebView is hidden from accessibility services, and the title carries
						// the tag-free text instead.
						content.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
						title.setFocusable(true);
						title.setFocusableInTouchMode(true);
						// Non-greedy regex removes each tag on its own: "<p>Glas <b>apart</b></p>"
						// becomes "Glas apart".
						title.setContentDescription(o.getContent().replaceAll("\\<.*?\\>", "")); // No tags please
					}
				}

				if (tipIcon != null) {
					try{
					// Takes the text after the first comma of a "prefix,payload" value; a value
					// with no comma, a null icon or bad base64 throws into the empty catch and
					// leaves icon null.
					String base64 = o.getIcon().split(",")[1];
					byte[] bitmapData = Base64.decode(base64, 0);
					icon = BitmapFactory.decodeByteArray(bitmapData, 0, bitmapData.length);
					}catch(Exception e){
					}

					// No image is set when decoding failed.
					if (icon != null) {
						tipIcon.setImageBitmap(icon);
					}
				}
			}

			return v;
		}

		@Override
		public long getItemId(int position) {
			// The id is just the position, as the list has no stable keys.
			return position;
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		settings = getSharedPreferences("httpcontent", Context.MODE_PRIVATE);

		Boolean killed = settings.getBoolean("killedbyAndroid", false);

		// A true flag means the last run was stopped and never restarted or destroyed, so the flag
		// is cleared and the app restarts through DeviceSelector instead of building this screen
		// from possibly stale state.
		if (killed) {
			SharedPreferences.Editor editor = settings.edit();
			editor.putBoolean("killedbyAndroid", false);
			editor.commit();
			Intent startAgain = new Intent(this, DeviceSelector.class);
			startActivity(startAgain);
			this.finish();
		} else {

			// Communication with global variables (application level)
			gc = ((GlobalClass) this.getApplication());

			// The content view must be set before any findViewById below, including the one in
			// addListenerOnSendTipButton.
			setContentView(R.layout.tips);
			ctx = this;
			parentActivity = this;

			langSelected = settings.getString("langs", "");

			mHandler = new Handler() {
			};

			addListenerOnSendTipButton();

			String URL$ = Translate.getTranslation(this, "globalnew");

			HttpSpul communicator = new HttpSpul(URL$);

			// Everything below that reads tips, options, address or coordinates goes through this
			// reference.
			jo = this.gc.jo;

			// Set default show overlay to true
			showOverlay = settings.getBoolean("showmapoverlay", true);

			// Set statusbar color
			AfvalParser.setStatusBarColor(thisActivity, gc);

			dataList = new ArrayList<DrawerItem>();

			mTitle = mDrawerTitle = getTitle();

			mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
			mDrawerList = (ListView) findViewById(R.id.left_drawer);

			String menuList = settings.getString("menuList", "");
			String menuNames = settings.getString("menuNames", "");

			Gson gson = new GsonBuilder().create();
			// Expects the preference to hold a JSON array of menu names.
			menuItems = gson.fromJson(menuNames, ArrayList.class);

			// The header row with street and postcode becomes drawer position 0, shifting every
			// menu entry by one.
			dataList.add(new DrawerItem(settings.getString("streetDrawer", ""), settings.getString("postcodeDrawer", ""), R.drawable.menu_select));

			// currentActive starts at 1 to match the drawer positions; active ends as the position
			// of the "tips" entry, for example 3 for ["home","news","tips"], and stays 0 when tips
			// is not in the menu.
			int currentActive = 1;
			int active = 0;
			for (String menuName : menuItems) {
				if (menuName.equals("tips")) {
					active = currentActive;
					// The current screen's entry gets the dot icon, the others the plain one.
					dataList.add(new DrawerItem(Translate.getTranslation(this, toLangKey(menuName)), R.drawable.menu_select_dot));
				} else {
					dataList.add(new DrawerItem(Translate.getTranslation(this, toLangKey(menuName)), R.drawable.menu_select));
				}

				currentActive++;
			}

			// enabling action bar app icon and behaving it as toggle button
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setHomeButtonEnabled(true);
			getSupportActionBar().setDisplayShowTitleEnabled(true);
			setTitle(gc.ActionBarTitle);


            // Set the adapter for the list view
            adapter = new CustomDrawerAdapter(this, R.layout.custom_drawer_item, dataList, active);
            mDrawerList.setAdapter(adapter);

			// Set the list's click listener
			mDrawerList.setOnItemClickListener(new DrawerItemClickListener());

			// ActionBarDrawerToggle ties together the the proper interactions
			// between the sliding drawer and the action bar app icon
			mDrawerToggle = new ActionBarDrawerToggle(this, /* host Activity */
			mDrawerLayout, /* DrawerLayout object */
			R.string.drawer_open, /* "open drawer" description for accessibility */
			R.string.drawer_close /* "close drawer" description for accessibility */
			) {
				@Override
				public void onDrawerClosed(View view) {
					supportInvalidateOptionsMenu(); // creates call to onPrepareOptionsMenu()
				}

				@Override
				public void onDrawerOpened(View drawerView) {
					// Hide keyboard
					if (thisActivity.getCurrentFocus() != null) {
						InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
						inputMethodManager.hideSoftInputFromWindow(thisActivity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					}

					supportInvalidateOptionsMenu(); // creates call to onPrepareOptionsMenu()
				}
			};

			// Set the drawer toggle as the DrawerListener
			mDrawerLayout.setDrawerListener(mDrawerToggle);

			// Set underline
			View underline = (View) findViewById(R.id.underline);
			underline.setBackgroundColor(Color.parseColor(gc.customizationColor));

			// Set proper fonts on stuff
			TextView name = (TextView) findViewById(R.id.textView1);
			TextView address = (TextView) findViewById(R.id.textView2);
			TextView email = (TextView) findViewById(R.id.textView3);
			TextView tips = (TextView) findViewById(R.id.textView4);

			TextView tipsLabel = (TextView) findViewById(R.id.textView5);
			TextView sendTipsLabel = (TextView) findViewById(R.id.textView7);

			EditText neighbour = (EditText) findViewById(R.id.editText1);
			EditText addr = (EditText) findViewById(R.id.editText2);
			EditText mail = (EditText) findViewById(R.id.editText3);
			EditText tippet = (EditText) findViewById(R.id.editText4);

			Button send = (Button) findViewById(R.id.buttonSend);

			// Set fonts
			AfvalParser.setLayoutFont(gc.fontNormal, name, address, email, tips);
			AfvalParser.setLayoutFont(gc.fontBold, tipsLabel, sendTipsLabel);
            AfvalParser.setLayoutFont(gc.robotoLight, tipsLabel);
			AfvalParser.setLayoutFontEditText(gc.fontNormal, neighbour, addr, mail, tippet);
			AfvalParser.setLayoutFontButton(gc.fontBold, send);

            tipsLabel.setTextSize(22);
            tipsLabel.setTextColor(gc.customLabelColors.getColorList());

			Button bs = (Button) findViewById(R.id.buttonSend);
			String upperString = bs.getText().toString().toUpperCase();
			bs.setText(upperString);

			// ==== BEGIN TIPS CODE ====
			if (true) {

				ArrayList<TipEntry> tipList = new ArrayList<TipEntry>();
				// Integer.valueOf throws NumberFormatException if the max_tips option is not a
				// plain integer.
				List<TipEntry> newsSpots = jo.getData().getTips().getData();
				int maxitems = Integer.valueOf(jo.getData().getOptions().getMax_tips());

				// ==== BEGIN DATE FILTERING
				// Only keep tips that have started and have not yet expired
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				Date now = new Date();
				int day = now.getDate();

				for (int t = 0; t < newsSpots.size(); t++) {

					// A maximum of zero shows no tips at all
					if (maxitems == 0) {
						// Only a maximum of zero is acted on here; any other value lets every
						// date-valid tip through.
						break;
					}

					String d1 = newsSpots.get(t).getStart_date();
					String d2 = newsSpots.get(t).getExpiration_date();

					Date date1 = new Date();
					Date date2 = new Date();
					// If the start date fails to parse, the expiration date is not parsed either
					// and keeps the Date created just before the try.
					try {
						date1 = sdf.parse(d1);
						date2 = sdf.parse(d2);
					} catch (Exception ex) {
						ex.printStackTrace();
					}

					// A tip is kept when its start is before now or "0000-00-00", and its
					// expiration is after now, falls on today's calendar date, or is "0000-00-00".
					// A tip expiring today parses to midnight, which is not after now, so the
					// same-day check is what keeps it visible until the day ends.
					if ((date1.before(now) || d1.equals("0000-00-00")) && (date2.after(now) || (date2.getDate() == now.getDate() && date2.getMonth() == now.getMonth() && date2.getYear() == now.getYear()) || d2.equals("0000-00-00"))) {
						tipList.add(newsSpots.get(t));
					}
				}
				// ==== END DATE FILTERING

				TipsAdapter newsAdapter = new TipsAdapter(parentActivity, R.id.linearLayoutTips, tipList);

				ListView listView = (ListView) findViewById(R.id.listView1);
				listView.setAdapter(newsAdapter);
			}

			// ---- BEGIN VISUAL FIXES ----
			fixPositioning();
			// ---- END VISUAL FIXES ----

			if (gc.playServices && gc.openGLOk) {

				SupportMapFragment fragment1 = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.mapview);

				// Also redirect click event of mapview
				SupportMapFragment myMAPF = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.mapview);
				// Everything in the callback waits until the map object is ready.
				myMAPF.getMapAsync(new OnMapReadyCallback(){
					@Override
					public void onMapReady(GoogleMap googleMap){
						mv = googleMap;
						// Normal map type
                        mv.setMapType(com.google.android.gms.maps.GoogleMap.MAP_TYPE_NORMAL);

						// Disable zoom controls and gestures
						mv.getUiSettings().setZoomControlsEnabled(false);
						// With gestures off the map is a static preview; a tap only opens
						// MapViewActivity.
						mv.getUiSettings().setAllGesturesEnabled(false);

						mv.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
							@Override
							public void onMapClick(LatLng point) {
								// Taps do nothing unless the "locationAllowed" preference is true;
								// then the location permission is requested with code 1 if
								// missing, otherwise the map screen opens directly.
								if (settings.getBoolean("locationAllowed", false)) {

									// Check if we have location permission
									if (ContextCompat.checkSelfPermission(thisActivity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
										// Permission is not granted
										ActivityCompat.requestPermissions(thisActivity, new String[] { Manifest.permission.ACCESS_FINE_LOCATION }, 1);
									} else {
										Intent screenreport = new Intent(parentActivity, MapViewActivity.class);
										// The "activity" extra carries this class's simple name,
										// "TabTips".
										screenreport.putExtra("activity", parentActivity.getClass().getSimpleName());
										parentActivity.startActivity(screenreport);
										((Activity) parentActivity).finish();
									}
								}
							}
						});

						// Change the default location of the map centering
						android.location.Location myLocation = new android.location.Location("Afvalwijzer");
						// An empty coordinate falls back to "0"; any other non-numeric text makes
						// Double.valueOf throw NumberFormatException.
						myLocation.setLatitude(Double.valueOf(!jo.getData().getInfo().getLatitude().equalsIgnoreCase("") ? jo.getData().getInfo().getLatitude() : "0"));
						myLocation.setLongitude(Double.valueOf(!jo.getData().getInfo().getLongitude().equalsIgnoreCase("") ? jo.getData().getInfo().getLongitude() : "0"));
						// Centres on the address at zoom level 12.
						mv.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(myLocation.getLatitude(), myLocation.getLongitude()), 12));

						BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.house_icon100);

						// ==== BEGIN COLORED PIN CODE
						String straat = jo.getData().getInfo().getStraat();
						String postcode = jo.getData().getInfo().getPostcode();
						String plaats = jo.getData().getInfo().getPlaats();

						// Place the house marker at the address location
						MarkerOptions customMarker = new MarkerOptions().position(new LatLng(myLocation.getLatitude(), myLocation.getLongitude())).icon(bitmapDescriptor).title("Postcode: " + postcode.toUpperCase()).snippet(plaats + " - " + straat);

						mv.addMarker(customMarker);
						// ==== END COLORED PIN CODE

						AddEditBoxesListener();
					}
				});

			}
		}
	}
}
