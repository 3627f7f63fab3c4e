/*
 * Shows one news entry from the application-wide parsed data: the entry at the position passed in
 * the launching intent is rendered as an optional header image, a reordered date, a coloured title
 * and an HTML body in a WebView. The lifecycle callbacks keep two flags in the "httpcontent"
 * preferences and the application's alertContext in step with whether this screen is visible.
 * onCreate reads one of those flags to decide whether to build the screen at all or restart at
 * DeviceSelector. The system back key and the cross button both leave through onBackPressed, which
 * picks the return screen from the "class" extra.
 */
package nl.selvira.afvalwijzer;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PhoneNews extends Activity {

	private ImageButton but_sett;
	Handler mHandler;

	private Drawable dot;

	Activity thisActivity = this;

	private GlobalClass gc;

	AfvalParser parser;
	List<DrawerItem> dataList;
	CustomDrawerAdapter adapter;
	ArrayList<String> menuItems;

	private CharSequence mDrawerTitle;
	private CharSequence mTitle;

	private ActionBar actionBar;
	private DrawerLayout mDrawerLayout;
	private ListView mDrawerList;
	private ActionBarDrawerToggle mDrawerToggle;
	private NavigationDrawerSetup navigationDrawer;

	private SharedPreferences settings;

	private JsonObject jo;

	/**
	 * Index into the news list; it stays 0 when the intent has no extras, and it must name an
	 * existing entry because onCreate indexes the list with it directly.
	 */
	private int posSelected = 0;
	/**
	 * Names the screen that opened this one. Only "home" (any case) changes where onBackPressed
	 * returns; every other value leads back to PhoneMededelingen.
	 */
	private String className = "news";

	@Override
	public void onBackPressed() {
		Intent appInfo;
		appInfo = new Intent(thisActivity, PhoneMededelingen.class);

		if (className.equalsIgnoreCase("home"))
			appInfo = new Intent(thisActivity, PhoneTabUwAfval.class);

		// CLEAR_TOP removes the activities stacked above the target when it is already in the
		// task, so returning does not pile up copies of the previous screen.
		appInfo.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		thisActivity.startActivity(appInfo);
		thisActivity.finish();
		// Called after startActivity and finish so that the empty no_anim pair replaces the
		// default transition for this switch.
		runAnimation();

	}

	private void runAnimation() {
		overridePendingTransition(R.anim.no_anim, R.anim.no_anim);
	}

	@Override
	public void onPause() {
		settings = getSharedPreferences("httpcontent", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("foreground", false);
		editor.commit();

		gc = (GlobalClass) getApplication();
		// Cleared on pause so the shared application object stops pointing at a screen that is no
		// longer in front; onResume sets it back.
		gc.alertContext = null;

		super.onPause();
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
		SharedPreferences.Editor editor = settings.edit();
		// The flag stays true only between onStop and a following onRestart or onDestroy. If the
		// process ends in that window, the next onCreate sees true and redirects.
		editor.putBoolean("killedbyAndroid", true);
		editor.commit();
	}

	@Override
	public void onRestart() {
		super.onRestart();
		settings = getSharedPreferences("httpcontent", Context.MODE_PRIVATE);
		final SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("killedbyAndroid", false);
		editor.commit();
	}

	@Override
	public void onResume() {
		super.onResume();
		settings = getSharedPreferences("httpcontent", Context.MODE_PRIVATE);
		final SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("foreground", true);
		editor.commit();

		gc = (GlobalClass) getApplication();
		gc.alertContext = this;
	}


	@SuppressWarnings("deprecation")
	@Override
	protected void attachBaseContext(Context newBase) {
		Log.d("adjustFontScale", "Build version " + Build.VERSION.SDK_INT);

		Log.d("adjustFontScale", "attachBaseContext");

		Configuration config = newBase.getResources().getConfiguration();

		try {
			DeviceSelector.adjustFontScale(newBase);

			// From API 17 the base context is wrapped; on older versions the configuration is
			// pushed into the resources in place before attaching.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
				newBase.createConfigurationContext(config);

				ContextWrapper wrapper = new ContextWrapper(newBase);
				super.attachBaseContext(wrapper);
			} else {
				Resources resources = newBase.getResources();
				resources.updateConfiguration(config, resources.getDisplayMetrics());

				super.attachBaseContext(newBase);
			}
		} catch (Exception e) {
			Log.d("adjust Error : ", e.getMessage());
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		settings = getSharedPreferences("httpcontent", Context.MODE_PRIVATE);

		// A true flag means a stop was followed by neither a restart nor a destroy. In that case
		// the flag is reset and the app restarts at DeviceSelector instead of building this
		// screen.
		if ((settings.getBoolean("killedbyAndroid", false) == true)) {
			final SharedPreferences.Editor editor = settings.edit();
			editor.putBoolean("killedbyAndroid", false);
			editor.commit();
			Intent in = new Intent(this, DeviceSelector.class);
			startActivity(in);
			finish();
		} else {

			setContentView(R.layout.phonetab_news);

			gc = (GlobalClass) getApplication();

			// Create the Handler object (on the main thread by default)
			mHandler = new Handler() {
			};

			Gson gson = new Gson();
			jo = gc.jo;

			List<MededelingenEntry> mededelingenEntries = new ArrayList<>();

			// When the news data is null, the list stays empty rather than null.
			if(jo.getData().getMededelingen().getData()!=null)
				mededelingenEntries = jo.getData().getMededelingen().getData();

			Bundle extras = getIntent().getExtras();

			if (extras != null) {
				posSelected = extras.getInt("pos");
				className = extras.getString("class");
			}



			MededelingenEntry currentMededelingen = mededelingenEntries.get(posSelected);

			// Set the image in the header
			ImageView imageView = (ImageView) findViewById(R.id.top_image);
			Bitmap bitmap = null;
			String headerImageStr = currentMededelingen.getTopImage();


			if (headerImageStr != null && !headerImageStr.isEmpty()) {
				try{
					// Only the text after the first comma is decoded. A value without a comma
					// throws here, the exception is caught and logged, and the image view keeps
					// the visibility the layout gives it.
					String base64String = headerImageStr.split(",")[1];
					byte[] imageAsBytes = Base64.decode(base64String, 0);
					bitmap = BitmapFactory.decodeByteArray(imageAsBytes, 0, imageAsBytes.length);
				}catch (Exception e){
					Log.d("ERROR_DECODING_IMAGE", "Error decoding image while clicking on a news(phone):" + e.getMessage());
				}


			}

			if (bitmap != null) {
				imageView.setImageBitmap(bitmap);
				imageView.setVisibility(View.VISIBLE);
			}

			TextView date = (TextView) findViewById(R.id.date);


			// The three dash-separated parts are shown in reverse order, so a value shaped A-B-C
			// is displayed as C-B-A.
			String[] dateSplit = currentMededelingen.getDate().split("-");
			List<String> dateArray = Arrays.asList(dateSplit);

			date.setText(dateArray.get(2) + "-" + dateArray.get(1) + "-" + dateArray.get(0));
			date.setTextSize(15);
			date.setTypeface(date.getTypeface(), Typeface.BOLD);
			date.setTextColor(Color.BLACK);

			TextView title = (TextView) findViewById(R.id.title);
			title.setText(currentMededelingen.getTitle());
			title.setTextColor(Color.parseColor(gc.customizationColor));
			title.setTextSize(25);

			Typeface typeFaceRobotoLight = gc.robotoLight;

			AfvalParser.setLayoutFont(typeFaceRobotoLight, title);

			String content = currentMededelingen.getText();

			final WebView webView = (WebView) findViewById(R.id.content);
			// The stylesheet is placed before the entry's HTML, so the body uses the bundled
			// Roboto font from the app assets and links take the customization colour.
			String customStyle = "<style type=\"text/css\"> @font-face { "
					+ "font-family: Roboto-Regular; "
					+ "src: url(\"file:///android_asset/fonts/Roboto-Regular.ttf\")"
					+ "}"
					+ "body {"
					+ "font-family: Roboto-Regular;"
					+ "}"
					+ "a {"
					+ "color:" + gc.customizationColor + ";"
					+ "}\n</style>";
			// Passing the page Base64-encoded keeps characters such as '#' and '%' in the HTML
			// from being read as URL syntax by loadData.
			webView.loadData(android.util.Base64.encodeToString((customStyle + content).getBytes(), android.util.Base64.DEFAULT), "text/html; charset=UTF-8", "base64");
			webView.getSettings().setJavaScriptEnabled(true);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				// The WebView is hidden from accessibility so screen readers do not read the body
				// twice. The non-greedy pattern below strips each tag on its own, so "<p>Hi
				// <b>you</b></p>" becomes "Hi you".
				webView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
				// The title carries the news text (without tags) for screen readers
				title.setContentDescription(content.replaceAll("\\<.*?\\>", ""));
				// Making the title focusable lets accessibility navigation land on it and read
				// that description.
				title.setFocusable(true);
				title.setFocusableInTouchMode(true);
			}

			final ImageButton but_Cross = (ImageButton) findViewById(R.id.cross);
			but_Cross.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The click is routed through onBackPressed so the cross and the system back
					// key return to the same screen.
					thisActivity.onBackPressed();
				}
			});

			DeviceSelector.adjustFontScale(getApplicationContext());

		}

	}
}
