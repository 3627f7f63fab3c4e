/*
 * Shows a thank-you screen after a tip, styled from the shared GlobalClass application state
 * (drawables, colours, fonts, title, parsed JSON). Leaving through the close button or back key
 * always returns to PhoneTabUwAfval and finishes this screen. The lifecycle methods keep a
 * "killedbyAndroid" flag in the "httpcontent" preferences. onStop sets it, and onRestart and
 * onDestroy clear it, so onCreate finds it set only when a fresh instance starts after a stop that
 * was never followed by a restart or destroy. In that case it sends the user to DeviceSelector
 * instead.
 */
package nl.selvira.afvalwijzer;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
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

public class PhoneTipMessage extends AppCompatActivity {

	AfvalParser parser;
	private JsonObject jo;
	private GlobalClass gc;

	private ImageButton but_sett;
	private Button but_close;
	/**
	 * Lets the anonymous click listener reach the activity without qualifying this.
	 */
	final Activity thisActivity = this;
	private SharedPreferences settings;

	/**
	 * Must run after setContentView, since findViewById returns null before the layout is
	 * inflated.
	 */
	public void addListenerOnCloseButton() {
		but_close = (Button) findViewById(R.id.buttonClose);
		but_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// go back to the first tab afvalstoffen
				Intent myIntent = new Intent(thisActivity, PhoneTabUwAfval.class);
				// With CLEAR_TOP, an existing PhoneTabUwAfval in the task is brought forward and
				// everything above it is removed, so a second copy is not stacked.
				myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				thisActivity.startActivity(myIntent);
				thisActivity.finish();
				// overridePendingTransition only takes effect when called right after
				// startActivity or finish, so it comes last here.
				runAnimation();
			}
		});
	}

	private void runAnimation() {
		overridePendingTransition(R.anim.no_anim, R.anim.no_anim);
	}

	@Override
	public void onBackPressed() {

		Intent myIntent = new Intent(thisActivity, PhoneTabUwAfval.class);
		myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		thisActivity.startActivity(myIntent);
		thisActivity.finish();
		runAnimation();
	}

	@Override
	public void setTitle(CharSequence title) {
		getSupportActionBar().setTitle(title);
	}

	/**
	 * Reads drawables and colours from gc, so onCreate must assign gc before calling this.
	 */
	private void screenCustomization() {
		ImageView gemeenteLogo = (ImageView) findViewById(R.id.afvalwijzerLogo);
		gemeenteLogo.setBackgroundDrawable(gc.barLogo);
// background
		LinearLayout lstParent = (LinearLayout) findViewById(R.id.linearLayout1);
		lstParent.setBackgroundDrawable(gc.background);

// header
		RelativeLayout lstHeader = (RelativeLayout) findViewById(R.id.relativeLayout1);
		lstHeader.setBackgroundDrawable(gc.header);

// SetButton
		StateListDrawable stateListDrawable = new StateListDrawable();
		// A StateListDrawable uses the first state that matches, in the order added. Pressed or
		// focused therefore show setOn, and the wildcard must stay last or it would match every
		// state.
		stateListDrawable.addState(
				new int[] { android.R.attr.state_pressed },
				gc.setOn);
		stateListDrawable.addState(
				new int[] { android.R.attr.state_focused },
				gc.setOn);
		stateListDrawable.addState(StateSet.WILD_CARD,
				gc.setOff);
		ImageButton but_sett = (ImageButton) findViewById(R.id.imageButtonSet);
		but_sett.setBackgroundDrawable(stateListDrawable);

// Title
		TextView lbl_programTitle = (TextView) findViewById(R.id.textView1);
		lbl_programTitle.setTextColor(gc.customColors.getColorList());

// Close button
		Button but_moreInfo = (Button) findViewById(R.id.buttonClose);
		but_moreInfo.setTextColor(gc.customColors.getColorList());
		but_moreInfo.setBackgroundDrawable(gc.drawableButtonAccept);

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// commit writes synchronously, so the flag is stored before the process can be killed.
		settings = getSharedPreferences("httpcontent", MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("killedbyAndroid", false);
		editor.commit();
	}

	@Override
	public void onStop() {
		super.onStop();
		// Stays true only if neither onRestart nor onDestroy runs afterwards.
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

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		settings = getSharedPreferences("httpcontent", MODE_PRIVATE);
		// A set flag means this instance was recreated after the app was stopped. The flag is
		// cleared first so the next start behaves normally, and the layout is never inflated.
		if (settings.getBoolean("killedbyAndroid", false)) {
			SharedPreferences.Editor editor = settings.edit();
			editor.putBoolean("killedbyAndroid", false);
			editor.commit();
			Intent myIntent = new Intent(PhoneTipMessage.this, DeviceSelector.class);
			startActivity(myIntent);
			finish();
		} else {
		setContentView(R.layout.phonetab1_tip_message);

		gc = (GlobalClass) getApplication();

		getSupportActionBar().setDisplayShowTitleEnabled(true);

		SharedPreferences.Editor editor = settings.edit();
		editor.putString("imageURI", "");
		editor.commit();
		Gson gson = new Gson();
		jo = gc.jo;

		screenCustomization();
		setTitle(gc.ActionBarTitle);
		final View Underline = findViewById(R.id.underline);
		Underline.setBackgroundColor(Color.parseColor(gc.customizationColor));

		TextView titleTip = (TextView) findViewById(R.id.textView1);
		TextView bodyTip = (TextView) findViewById(R.id.textView2);
		Button closeButton = (Button) findViewById(R.id.buttonClose);
		closeButton.setTextSize(14);
		titleTip.setTextSize(22);
		AfvalParser.setLayoutFont(gc.robotoLight, titleTip);
		AfvalParser.setLayoutFont(gc.fontNormal, bodyTip);
		AfvalParser.setLayoutFontButton(gc.fontBold, closeButton);
		String bodyConverted = Translate.getTranslation(PhoneTipMessage.this, "TIPS_BEDANKT_TITLE");
		titleTip.setText(bodyConverted);
		String bodyTipText = Translate.getTranslation(PhoneTipMessage.this, "TIPS_BEDANKT_DESCRIPTION");
		bodyTip.setText(bodyTipText);

		String gemeenteLogo = "NOK";
		// Any value other than the case-insensitive sentinel "NOK" replaces the default. The
		// getter chain expects every level of gc.jo to be present.
		if(!jo.getData().getGemeenteImages().getData().getGemeenteLogo().equalsIgnoreCase("NOK")) {
			gemeenteLogo = jo.getData().getGemeenteImages().getData().getGemeenteLogo();
		}
		ImageView logoImage = (ImageView) findViewById(R.id.logo);

		if (gemeenteLogo.equalsIgnoreCase("NOK")) {
			Resources res = getResources();
			// Looks up the bundled "logo" drawable by name at runtime.
			Drawable drawableLogo = res.getDrawable(res.getIdentifier("logo", "drawable", getPackageName()));
			logoImage.setImageDrawable(drawableLogo);
		} else {
			Bitmap decodedByte = null;
			try {
				// logo is a data URI; decode the part after the comma
				byte[] decodedString = Base64.decode(gemeenteLogo.split(",")[1], 0);
				decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
			} catch (Exception e) {
			}
			// decodeByteArray returns null for bytes that are not an image, so in that case the
			// view keeps its layout content.
			if (decodedByte != null) {
				logoImage.setImageBitmap(decodedByte);
			}
		}

		addListenerOnCloseButton();

		// set focus on logo image
		logoImage.requestFocus();
		}
	}
}
