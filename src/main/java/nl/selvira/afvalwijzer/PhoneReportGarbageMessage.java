/*
 * Shows the confirmation screen after a garbage report: a title, a description with the gemeente
 * value filled in, a logo and a close button, styled with drawables and colours held by the
 * application object. onStop, onRestart and onDestroy keep a "killedbyAndroid" flag in the
 * "httpcontent" preferences. onCreate checks that flag first, unless the intent carries withPhoto
 * set to true, and restarts at DeviceSelector when the flag is set. Otherwise it clears the stored
 * imageURI, styles the views through screenCustomization and wires the close button. The close
 * button and the back key both return to PhoneTabUwAfval.
 */
package nl.selvira.afvalwijzer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.util.StateSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;

public class PhoneReportGarbageMessage extends AppCompatActivity {

	Activity thisActivity = this;

	private GlobalClass gc;


	private SharedPreferences settings;

	private JsonObject jo;
	private Button but_close;

	private ImageButton but_sett;


	AfvalParser parser;

	/**
	 * Both the close button and onBackPressed leave the same way: PhoneTabUwAfval opens with
	 * CLEAR_TOP, this screen is finished, and the no_anim transition replaces the default
	 * animation.
	 */
	public void addListenerOnCloseButton() {

		but_close = (Button) findViewById(R.id.buttonClose);

		View.OnClickListener clickListener = new View.OnClickListener() {

			public void onClick(View v) {

				// go previous activity
				Intent intent = new Intent(thisActivity, PhoneTabUwAfval.class);

				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				thisActivity.startActivity(intent);

				thisActivity.finish();
				runAnimation();
			}

		};

		but_close.setOnClickListener(clickListener);

	}

	private void runAnimation() {
		overridePendingTransition(R.anim.no_anim, R.anim.no_anim);
	}

	@Override
	public void onBackPressed() {
		Intent appInfo = new Intent(thisActivity, PhoneTabUwAfval.class);
		appInfo.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		thisActivity.startActivity(appInfo);
		thisActivity.finish();
		runAnimation();
	}

	/**
	 * Sends every setTitle call, including the one in onCreate, to the support action bar's title.
	 */
	@Override
	public void setTitle(CharSequence title) {
		getSupportActionBar().setTitle(title);
	}

	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	private void screenCustomization() {

		ImageView img = (ImageView) findViewById(R.id.afvalwijzerLogo);

		// Each background here is set through setBackground from API 16 and through the older
		// setBackgroundDrawable below that level.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
			img.setBackground(gc.barLogo);
		else
			img.setBackgroundDrawable(gc.barLogo);

		LinearLayout linearLayout11 = (LinearLayout) findViewById(R.id.linearLayout1);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
			linearLayout11.setBackground(gc.background);
		else
			linearLayout11.setBackgroundDrawable(gc.background);

		RelativeLayout relativeLayout11 = (RelativeLayout) findViewById(R.id.relativeLayout1);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
			relativeLayout11.setBackground(gc.header);
		else
			relativeLayout11.setBackgroundDrawable(gc.header);

		ImageButton imgboutonn = (ImageButton) findViewById(R.id.imageButtonSet);


		// A StateListDrawable uses the first state that matches. Pressed and focused therefore map
		// to setOn, and the wildcard, added last, supplies setOff in every other state; if the
		// wildcard were added first, it would match every state.
		StateListDrawable states = new StateListDrawable();
		states.addState(new int[]{android.R.attr.state_pressed},gc.setOn);
		states.addState(new int[]{android.R.attr.state_focused},gc.setOn);
		states.addState(StateSet.WILD_CARD,gc.setOff);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
			imgboutonn.setBackground(states);
		else
			imgboutonn.setBackgroundDrawable(states);

		TextView text1 = (TextView) findViewById(R.id.textView1);
		text1.setTextColor(gc.customColors.getColorList());


		Button buttonAccept = (Button) findViewById(R.id.buttonClose);
		buttonAccept.setTextColor(gc.customColors.getColorList());
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
			buttonAccept.setBackground(gc.drawableButtonAccept);
		else
			buttonAccept.setBackgroundDrawable(gc.drawableButtonAccept);

		buttonAccept.setText(Translate.getTranslation(thisActivity, "REPORT_GARBAGE_BEDANKT_BUTTON"));

	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		settings =   getSharedPreferences("httpcontent", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("killedbyAndroid", false);
		editor.commit();

		Log.d("killedbyAndroid", "DESTROY MESSAGE F");
	}

	@Override
	public void onStop()
	{
		super.onStop();
		settings =   getSharedPreferences("httpcontent", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		// The flag stays true only between a stop and a following restart or destroy. A true value
		// seen in onCreate therefore means the process ended while this screen was stopped.
		editor.putBoolean("killedbyAndroid", true);
		Log.d("killedbyAndroid", "STOP MESSAGE T");


		editor.commit();
	}

	@Override
	public void onRestart()
	{
		super.onRestart();
		settings =   getSharedPreferences("httpcontent", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("killedbyAndroid", false);
		Log.d("killedbyAndroid", "RESTART MESSAGE F");

		editor.commit();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Getting the intent extra
		Bundle extras = getIntent().getExtras();

		settings = getSharedPreferences("httpcontent", Context.MODE_PRIVATE);

		boolean withPhoto = false;

		// withPhoto is read only when the key exists. A true value switches off the
		// killedbyAndroid redirect below for this launch.
		if(extras!=null)
			if(extras.containsKey("withPhoto"))
				withPhoto = extras.getBoolean("withPhoto");


		boolean killedByAndroid = settings.getBoolean("killedbyAndroid", false);
		if(withPhoto)
			killedByAndroid = false;

		// The flag is reset before redirecting, so the next creation is not redirected again
		// unless another stop comes first.
		if (killedByAndroid) {
			final SharedPreferences.Editor editor = settings.edit();
			editor.putBoolean("killedbyAndroid", false);
			editor.commit();
			Log.d("killedbyAndroid", "CREATE MESSAGE T");
			Intent in = new Intent(this, DeviceSelector.class);
			startActivity(in);
			finish();
		}else{

		Log.d("killedbyAndroid", "CREATE MESSAGE F");

		setContentView(R.layout.phonetab1_reportgarbage_message);

		gc = (GlobalClass) getApplication();

		final SharedPreferences.Editor editor = settings.edit();
		editor.putString("imageURI", "");
		editor.commit();

		Gson gson = new Gson();
		jo = gc.jo;
		
		// Customization
		getSupportActionBar().setDisplayShowTitleEnabled(true);
		screenCustomization();
		setTitle(gc.ActionBarTitle);
		findViewById(R.id.underline).setBackgroundColor(Color.parseColor(gc.customizationColor));

		String gemeente = jo.getData().getGemeente();

		Typeface font_text = Typeface.createFromAsset(getAssets(),
				"fonts/Roboto-Regular.ttf");
		Typeface font_titlebold = Typeface.createFromAsset(getAssets(),
				"fonts/Roboto-Bold.ttf");

		TextView titleTxt = ((TextView) findViewById(R.id.textView1));
		TextView descriptionTxt = ((TextView) findViewById(R.id.textView2));
		Button buttonAccept = (Button) findViewById(R.id.buttonClose);

		buttonAccept.setTextSize(14);
		titleTxt.setTextSize(22);

		AfvalParser.setLayoutFont(gc.robotoLight, titleTxt);
		AfvalParser.setLayoutFont(font_text, descriptionTxt);
		AfvalParser.setLayoutFontButton(font_titlebold , buttonAccept);

			// Values longer than one character are recapitalized, so "aBC" becomes "Abc". Empty
			// and single-character values are left unchanged.
			if (gemeente.length() > 1) {
				gemeente = gemeente.substring(0, 1).toUpperCase() + gemeente.substring(1).toLowerCase();
			}
			titleTxt.setText(Translate.getTranslation(thisActivity, "REPORT_GARBAGE_BEDANKT_TITLE"));
			
			// Every occurrence of %@ in the translated text is replaced by the gemeente value.
			String descrtxt = Translate.getTranslation(thisActivity, "REPORT_GARBAGE_BEDANKT_DESCRIPTION_AT").replace("%@",gemeente);
			descriptionTxt.setText(descrtxt);

		// "NOK" (any case) marks that there is no custom logo. Otherwise only the text after the
		// first comma of the stored logo is decoded.
		String logo = "NOK";
		if(!jo.getData().getGemeenteImages().getData().getGemeenteLogo().equalsIgnoreCase("NOK"))
			logo = jo.getData().getGemeenteImages().getData().getGemeenteLogo().split(",")[1];


		ImageView img = (ImageView) findViewById(R.id.logo);

		// Without a custom logo, the drawable resource named "logo" is looked up by name and set
		// as the background.
		if (logo.equalsIgnoreCase("NOK")) {
			Drawable logoDrawable = getResources().getDrawable(
					getResources().getIdentifier("logo", "drawable",
							getPackageName()));

			img.setBackgroundDrawable(logoDrawable);
		} else {
			Bitmap bitmap = null;

			// Decoding errors are swallowed, and a null bitmap leaves the logo view without an
			// image.
			try {
				byte[] imageAsBytes = Base64.decode(logo, 0);
				bitmap = BitmapFactory.decodeByteArray(imageAsBytes, 0, imageAsBytes.length);
				
			} catch (Exception e) {
			}
			if (bitmap != null)
				img.setImageBitmap(bitmap);
		}

		addListenerOnCloseButton();

		img.requestFocus();
		
}
	}

}
