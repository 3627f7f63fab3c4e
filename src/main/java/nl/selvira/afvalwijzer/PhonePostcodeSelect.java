/*
 * Asks for postcode, house number and letter, and turns them into a street with a street lookup.
 * It then sends a postcodecheck request and stores the JSON answer in the httpcontent preferences;
 * a later start finds it there and skips the form. onCreate fills the shared GlobalClass with
 * fonts and header drawables before anything else, so the next screen has them even when the form
 * is skipped. check keeps the last looked-up postcode and its streets in fields, so a second press
 * with the same postcode uses the spinner choice instead of asking again. TabPostcodeSelect
 * changes only platform and nextScreen, which the request and next() read.
 */
package nl.selvira.afvalwijzer;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Class PhonePostcodeSelect asks for the address (postcode, house number and letter), checks it
 * with the server and stores the answer that every other screen reads. With a stored answer it
 * goes straight on. It is also the target of a logout.
 */
public class PhonePostcodeSelect extends AppCompatActivity {

	/**
	 * Sent as the platform parameter of postcodecheck; a subclass constructor overwrites it before
	 * onCreate runs.
	 */
	protected String platform = "phone";
	/**
	 * Screen that next() opens, both after a stored answer and after a successful check.
	 */
	protected Class<?> nextScreen = PhoneMain.class;

	private SharedPreferences settings;
	ProgressDialog pd;
	private GlobalClass gc;
	private EditText postcode, huisnummer, toevoeging;
	private Spinner streetSpinner;
	private TextView message;
	private final List<String> streets = new ArrayList<String>();
	/**
	 * Postcode whose streets are in streets. The empty start value never equals a checked
	 * postcode, because check stops on an empty one, so the first check always looks up.
	 */
	private String streetsPostcode = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// check makes its HTTP calls on the main thread, and permitting everything keeps
		// StrictMode from stopping them.
		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
		settings = getSharedPreferences("httpcontent", MODE_PRIVATE);
		gc = (GlobalClass) getApplication();
		// All regular and light variants share one Roboto-Regular typeface; loadFont gives null
		// for a missing asset, so these fields may be null.
		gc.robotoLight = gc.robotoReg = gc.robotoMed = gc.fontNormal = gc.fontText = loadFont("Roboto-Regular.ttf");
		gc.robotoBold = gc.fontBold = loadFont("Roboto-Bold.ttf");
		gc.afvalwijzer = gc.afvalwijzerIcons = loadFont("Afvalwijzer.ttf");
		// The phone screens' header bar, its logo and the header buttons (On: pressed or focused).
		gc.header = getResources().getDrawable(R.drawable.phone_header);
		gc.barLogo = getResources().getDrawable(R.drawable.phone_bar_logo);
		gc.setOn = getResources().getDrawable(R.drawable.phone_set_on);
		gc.setOff = getResources().getDrawable(R.drawable.phone_set_off);
		gc.backOn = getResources().getDrawable(R.drawable.phone_back_on);
		gc.backOff = getResources().getDrawable(R.drawable.phone_back_off);
		gc.faqOn = getResources().getDrawable(R.drawable.phone_faq_on);
		gc.faqOff = getResources().getDrawable(R.drawable.phone_faq_off);
		gc.tipOn = getResources().getDrawable(R.drawable.phone_tip_on);
		gc.tipOff = getResources().getDrawable(R.drawable.phone_tip_off);
		gc.locOn = getResources().getDrawable(R.drawable.phone_loc_on);
		gc.locOff = getResources().getDrawable(R.drawable.phone_loc_off);

		// A stored postcodecheck answer means the address is known: it is parsed into gc.jo and
		// the form is never shown.
		String stored = settings.getString("jsonobject", "");
		if (!stored.isEmpty()) {
			gc.jo = new Gson().fromJson(stored, JsonObject.class);
			next();
			return;
		}
		setContentView(R.layout.postcode_select);
		postcode = (EditText) findViewById(R.id.editPostcode);
		huisnummer = (EditText) findViewById(R.id.editHuisnummer);
		toevoeging = (EditText) findViewById(R.id.editToevoeging);
		streetSpinner = (Spinner) findViewById(R.id.spinnerStreet);
		message = (TextView) findViewById(R.id.textMessage);
		((Button) findViewById(R.id.buttonOk)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				check();
			}
		});
	}

	private Typeface loadFont(String name) {
		try {
			return Typeface.createFromAsset(getAssets(), "fonts/" + name);
		} catch (Exception e) {
			return null;
		}
	}

	/** Looks the postcode's streets up first; a postcode with several streets asks which one. */
	private void check() {
		// Spaces are dropped and letters raised, so "1234 ab" and "1234AB" count as one postcode
		// for the cached street list.
		String pc = postcode.getText().toString().replace(" ", "").toUpperCase();
		String nr = huisnummer.getText().toString().trim();
		message.setText("");
		if (pc.isEmpty() || nr.isEmpty()) {
			message.setText(R.string.POSTCODE_MISSING);
			return;
		}
		String base = Translate.getTranslation(this, "globalnew");
		// Only a changed postcode triggers a new lookup; with the same one, the street the user
		// chose in the spinner is used.
		if (!pc.equals(streetsPostcode)) {
			streets.clear();
			try {
				JsonElement answer = new JsonParser().parse(new HttpSpul(base).getStreetsJson(this, pc));
				JsonArray data = answer.getAsJsonObject().getAsJsonArray("data");
				for (JsonElement street : data)
					streets.add(street.getAsJsonObject().get("street").getAsString());
			} catch (Exception e) {
				// lookup failed: not remembered, so the next try asks again
				message.setText(Translate.getTranslation(this, "ERROR_NO_CONNECTION_WEBSERVICE_TEXT"));
				return;
			}
			streetsPostcode = pc;
			streetSpinner.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, streets));
			// The spinner shows only with two or more streets; one street is taken without asking,
			// and none ends below as unknown.
			streetSpinner.setVisibility(streets.size() > 1 ? View.VISIBLE : View.GONE);
			// The first press with several streets stops here so the user can pick; the next press
			// with the same postcode skips the lookup and reads the choice.
			if (streets.size() > 1) {
				message.setText(R.string.POSTCODE_CHOOSE_STREET);
				return;
			}
		}
		if (streets.isEmpty()) {
			message.setText(R.string.POSTCODE_UNKNOWN);
			return;
		}
		// Example: streets [A, B] with the spinner at 1 gives B; a single street always uses index
		// 0.
		String street = streets.get(streets.size() > 1 ? streetSpinner.getSelectedItemPosition() : 0);
		String letter = toevoeging.getText().toString().trim();
		String langs = settings.getString("langs", "");
		try {
			String s = new DefaultHttpClient().execute(new HttpGet(base + "&method=postcodecheck"
					+ "&postcode=" + pc + "&street=" + URLEncoder.encode(street, "UTF-8")
					+ "&huisnummer=" + URLEncoder.encode(nr, "UTF-8") + "&toevoeging=" + URLEncoder.encode(letter, "UTF-8")
					+ "&mobiletype=android&platform=" + platform + "&langs=" + langs
					+ "&version=" + getString(R.string.version) + "&afvaldata=1&content=1"
					+ "&app_name=" + getString(R.string.app_name).toLowerCase()), new BasicResponseHandler());
			JsonObject jo = new Gson().fromJson(s, JsonObject.class);
			// A null parse, a response other than OK, missing data or municipality NOK all count
			// as an unknown address, and nothing is stored.
			if (jo == null || !"OK".equalsIgnoreCase(jo.getResponse()) || jo.getData() == null
					|| "NOK".equalsIgnoreCase(jo.getData().getGemeente())) {
				message.setText(R.string.POSTCODE_UNKNOWN);
				return;
			}
			gc.jo = jo;
			Info info = jo.getData().getInfo();
			// The raw answer string is stored rather than the parsed object, so onCreate can parse
			// it on the next start; commit writes it before the cache refresh and next() run.
			settings.edit().putString("jsonobject", s)
					.putString("postcode", info.getPostcode())
					.putString("huisnummer", info.getHuisnummer())
					.putString("street", info.getStreet())
					.putString("toevoeging", info.getLetter())
					.putString("cacheVersionAfvaldata", info.getAfvaldataVersion())
					.putString("cacheVersionContent", info.getContentVersion())
					.putString("cacheVersionIcons", info.getIconsVersion())
					.commit();
			// Downloads the address's icons and stores iconspath and iconspathdefault.
			new HttpSpul(base).refreshCaches(this);
			next();
		} catch (Exception e) {
			// Any failure in encoding, the request, parsing or the cache refresh ends here; if
			// only refreshCaches failed, the answer is already stored.
			message.setText(Translate.getTranslation(this, "ERROR_NO_CONNECTION_WEBSERVICE_TEXT"));
		}
	}

	private void next() {
		Intent intent = new Intent(this, nextScreen);
		// CLEAR_TOP together with finish() removes this screen, so Back from the next screen does
		// not return to the form.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}
}
