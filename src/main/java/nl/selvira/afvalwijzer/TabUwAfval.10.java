/*
 * Runs a screen that logs in to a remote endpoint, fetches transactions in background tasks, and
 * fills list rows for pickup dates, transactions and waste types. The login task builds a GET
 * query from its afvaldata URI and the customer fields in gc.jo, and parses the JSON reply with
 * Gson. On success it stores the login details in gc.jo's balances object, saves gc.jo to
 * preferences and starts a transaction fetch. The transaction task reads the access code and
 * subjectnummer from that balances object, so a login must have filled it first. The row adapters
 * share one icon lookup order: a PNG under iconsPath, then one under iconsPathDefault, then a
 * bundled drawable named after the type.
 */
package nl.selvira.afvalwijzer;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import com.google.gson.Gson;

import java.io.IOException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;

public class TabUwAfval extends AppCompatActivity implements DatePickerDialog.OnDateSetListener {

	/**
	 * Shown through showDialogLoader and dismissed directly in onPostExecute, so it must be set
	 * before any task finishes.
	 */
	ProgressDialog pd;
	/**
	 * Lets the inner tasks post showDialogLoader to the UI thread, and gives each RequestPickUpRow
	 * its activity.
	 */
	Activity thisActivity = this;

	/**
	 * Read by both pickup-day adapters for every row, so it must be set before those lists are
	 * drawn.
	 */
	registrationPickupData registrationPickupData;

	private GlobalClass gc;
	private Context ctx;
	AfvalParser parser;
	JsonObject jo;

	private String iconsPath;
	private String iconsPathDefault;
	/**
	 * Indexed by row position in scheidingsAdapter, so it needs at least as many entries as that
	 * adapter's list.
	 */
	ArrayList<BitmapDrawable> icons;

	/**
	 * Searched by both pickup-day adapters to turn a row's type into a display title.
	 */
	private List<ScheidingsinfoEntry> typesList = new ArrayList<ScheidingsinfoEntry>();

	MenuItem topMenuBalancesLogout;
	/**
	 * Set from the fetched data's view_type after a successful transaction fetch.
	 */
	private String balancesOverveiwType;

	/**
	 * Passed on with the year each time the transaction task reloads the list.
	 */
	String selectedWastetype;

	/**
	 * Posted to the UI thread in onPreExecute; the shown tasks never create pd themselves.
	 */
	private Runnable showDialogLoader;

	/**
	 * The caller must set afvaldata and access_code before execute. The reply comes back through
	 * the response field, not the task result, which is always null.
	 */
	public class BalancesLoginClass extends AsyncTask<String, String, String> {

		/**
		 * Field initialisers run when the inner instance is built, so ctx must already be set when
		 * the task is created.
		 */
		private String url = Translate.getTranslation(ctx, "globalnew");
		private String params = "";

		DiftarLoginResponseClass response;
		Afvaldata afvaldata;
		String access_code;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			thisActivity.runOnUiThread(showDialogLoader);
		}

		@Override
		protected String doInBackground(String... aurl) {

			String access_code = this.access_code;

			try {
				// Form-encodes the code, so "a b&c" becomes "a+b%26c". If encoding fails, the raw
				// code is sent.
				access_code = URLEncoder.encode(access_code, "UTF-8");
			} catch (IOException e) {
				Log.d("BALANCES", "Access code could not be URL encoded");
			}

			// Request joins this to url with "&", so the final address is url + "&" + params.
			params = "method=diftarlogin"
					+ "&" + afvaldata.getURI()
					+ "&customerID=" + gc.jo.getData().getInfo().getCustomerID()
					+ "&afvalDataId=" + gc.jo.getData().getInfo().getAfvalDataId()
					+ "&access_code=" + access_code
					+ "&is_balances=1";

			// Runs synchronously on the worker thread and leaves its outcome in response for
			// onPostExecute.
			Request(params);
			return null;
		}

		private void Request(String params) {
			try {

				HttpClient client = new DefaultHttpClient();
				HttpGet httpget = new HttpGet(url + "&" + params);
				ResponseHandler<String> responseHandler = new BasicResponseHandler();
				// BasicResponseHandler throws for a status of 300 or more, which lands in the
				// catch below like any network error.
				String result = client.execute(httpget, responseHandler);
				Gson gson = new Gson();

				response = gson.fromJson(result, DiftarLoginResponseClass.class);

			} catch (Exception e) {

				// Turns any failure into an NOK reply that carries the exception message, so
				// onPostExecute can show it.
				response = new DiftarLoginResponseClass();
				response.setResponse("NOK");
				response.setMessage(e.getMessage());
			}
		}

		@Override
		protected void onPostExecute(String unused) {
			super.onPostExecute(unused);
			// Dismissed before the reply is read, so the loader closes on both success and
			// failure.
			pd.dismiss();
			try {
				// Both checks ignore case. A reply of "OK" with login "false" still ends in an
				// alert with the server's message. Any exception here, including one from a null
				// reply, is shown as an alert with the exception's message.
				if (response.getResponse().equalsIgnoreCase("OK")) {
					if (response.getLogin().equalsIgnoreCase("true")) {

						// The balances object is created on first login so the setters below have
						// a target.
						if(gc.jo.getData().getInfo().getBalances() == null) {
							gc.jo.getData().getInfo().setBalances(new Balances());
						}

						gc.jo.getData().getInfo().getBalances().setLogin(response.getLogin());
						// Stores the task's access_code field, which the transaction task later
						// reads and encodes itself.
						gc.jo.getData().getInfo().getBalances().setAccess_code(access_code);
						gc.jo.getData().getInfo().getBalances().setSubjectnummer(response.getSubjectnummer());
						gc.jo.getData().getInfo().getBalances().setYear_list(response.getYear_list());

						// Runs after the year list is stored, so the spinner sees the new years.
						initYearsSpinner();

						//Save the jsonobject for re-use.
						SharedPreferences.Editor prefs = getSharedPreferences("httpcontent", Context.MODE_PRIVATE).edit();
						// Saves all of gc.jo as JSON under "jsonobject" in the "httpcontent"
						// preferences. The commit writes synchronously on the UI thread.
						prefs.putString("jsonobject", new Gson().toJson(gc.jo));
						prefs.commit();

						Log.d("BALANCES", "LOGIN OK");
						// Starts the follow-up fetch with false, after the balances object has
						// been filled.
						refreshTransactionsBalances(false);

						// topMenuBalancesLogout must exist by now. If it is null, the catch below
						// shows an alert.
						topMenuBalancesLogout.setVisible(true);

					} else {
						ShowAsyncAlert(response.getMessage());
					}
				} else {
					ShowAsyncAlert(response.getMessage());
				}

			} catch (Exception e) {
				ShowAsyncAlert(e.getMessage());
			}
		}
	}

	/**
	 * The caller sets year and afvaldata, and may set showLoader to false to fetch without the
	 * progress dialog.
	 */
	public class BalancesGetTransactions extends AsyncTask<String, String, String> {

		private String url = Translate.getTranslation(ctx, "globalnew");
		private String params = "";
		String year;
		boolean showLoader = true;


		BalancesResponseClass response;
		Afvaldata afvaldata;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if(showLoader == true)
			{
				thisActivity.runOnUiThread(showDialogLoader);
			}
		}

		@Override
		protected String doInBackground(String... aurl) {

			// Precondition: gc.jo must already hold a balances object from an earlier login.
			String access_code = gc.jo.getData().getInfo().getBalances().getAccess_code();

			try {
				// Encodes the stored code the same way as the login task, keeping the raw value if
				// encoding fails.
				access_code = URLEncoder.encode(gc.jo.getData().getInfo().getBalances().getAccess_code(), "UTF-8");
			} catch (IOException e) {
				Log.d("DIFTAR", "Access code could not be URL encoded");
			}

			// Unlike the login query, this one also sends subjectnummer, the chosen year and
			// isApp=1.
			params = "method=balancesgettransactions"
					+ "&" + afvaldata.getURI()
					+ "&customerID=" + gc.jo.getData().getInfo().getCustomerID()
					+ "&afvalDataId=" + gc.jo.getData().getInfo().getAfvalDataId()
					+ "&subjectnummer=" + gc.jo.getData().getInfo().getBalances().getSubjectnummer()
					+ "&balancesYear=" + year
					+ "&isApp=1"
					+ "&is_balances=1"
					+ "&access_code=" + access_code;
			Request(params);
			return null;
		}

		private void Request(String params) {
			try {

				HttpClient client = new DefaultHttpClient();
				HttpGet httpget = new HttpGet(url + "&" + params);
				ResponseHandler<String> responseHandler = new BasicResponseHandler();

				String result = client.execute(httpget, responseHandler);
				Gson gson = new Gson();

				response = gson.fromJson(result, BalancesResponseClass.class);
				// Gson returns null for an empty body, which is treated here as an NOK reply.
				if (response == null) {
					response = new BalancesResponseClass();
					response.setResponse("NOK");
				}

			} catch (Exception e) {
				// Failures become NOK without a message. The else branch in onPostExecute then
				// clears the data rather than raising an alert.
				response = new BalancesResponseClass();
				response.setResponse("NOK");
			}
		}

		@Override
		protected void onPostExecute(String unused) {
			super.onPostExecute(unused);
			// Mirrors onPreExecute, so pd is dismissed only when this task showed it.
			if(showLoader == true) {
				pd.dismiss();
			}

			try {
				// On OK the fetched data replaces the stored data, and its view type is kept. Any
				// other reply stores an empty BalancesData. In both cases the list is reloaded
				// with the same year and selectedWastetype.
				if (response.getResponse().equalsIgnoreCase("OK")) {

					gc.jo.getData().getInfo().getBalances().setData(response.getData());
					balancesOverveiwType = gc.jo.getData().getInfo().getBalances().getData().getView_type();

					loadIndividualTransactionsBalances( year, selectedWastetype);

				} else {
					gc.jo.getData().getInfo().getBalances().setData(new BalancesData());
					loadIndividualTransactionsBalances(year, selectedWastetype);
				}
			} catch (Exception e) {
				// Only reached when the steps above throw, for example when the OK reply has no
				// data object.
				ShowAsyncAlert(response.getMessage());
			}
		}
	}

	/**
	 * Reuses convertView when given and inflates cell_diftar_row only for new rows.
	 */
	private class DiftarAdapter extends ArrayAdapter<DiftarRow> {

		private ArrayList<DiftarRow> transactionList;

		public DiftarAdapter(Context context, int textViewResourceId, ArrayList<DiftarRow> transactions) {
			super(context, textViewResourceId, transactions);
			this.transactionList = transactions;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			View v = convertView;

			if(v==null) {
				LayoutInflater vi;
				vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.cell_diftar_row, null);
			}

			DiftarRow o = transactionList.get(position);

			// getDatumasString gets the raw emptying date together with the "dd-MM-yyyy" pattern.
			String newdate = getDatumasString(o.getEmptying_date(), "dd-MM-yyyy");

			Log.d("DIFTAR", o.getEmptying_date() + " " + newdate);

			if(o !=null){
				TextView toptext = (TextView) v.findViewById(R.id.toptext);
				TextView bottomtext = (TextView) v.findViewById(R.id.bottomtext);
				TextView toprighttext = (TextView) v.findViewById(R.id.toprighttext);
				ImageView icon = (ImageView) v.findViewById(R.id.icon);

				AfvalParser.setLayoutFont(gc.fontBold, toptext);
				AfvalParser.setLayoutFont(gc.fontNormal, bottomtext);

				toptext.setText(newdate.toUpperCase());
				// The right-hand text shows two lines: the emptying time above the weight.
				toprighttext.setText(o.getEmptying_time() + "\n" + o.getWeight_KG());
				bottomtext.setText(o.getWastetype_icon() + "");

				// The file name is the icon name lowercased plus "_60.png", so "Paper" looks for
				// "paper_60.png". Both files are decoded on every call, even when the first is
				// found.
				Bitmap bmpcustom = BitmapFactory.decodeFile(iconsPath + o.getWastetype_icon().toLowerCase() + "_60.png");
				Bitmap bmpdefault = BitmapFactory.decodeFile(iconsPathDefault + o.getWastetype_icon().toLowerCase() + "_60.png");

				if (bmpcustom != null) {
					icon.setImageBitmap(bmpcustom);
				} else if (bmpdefault != null) {
					icon.setImageBitmap(bmpdefault);
				} else {
					// getIdentifier returns 0 when no drawable has that name.
					icon.setImageResource(getResources().getIdentifier(o.getWastetype_icon().toLowerCase() + "_60", "drawable", "nl.selvira.afvalwijzer"));
				}
			}
			return v;
		}
	}

	/**
	 * Draws one pickup date per row with the compact tablet layout and the robotoLight font. It
	 * can add a pickup-request switch for eligible rows.
	 */
	private class ophaaldagAdapter extends ArrayAdapter<OphaaldagenEntry> {

		private ArrayList<OphaaldagenEntry> items;

		public ophaaldagAdapter(Context context, int textViewResourceId, ArrayList<OphaaldagenEntry> items) {
			super(context, textViewResourceId, items);
			this.items = items;
		}

		@SuppressWarnings("deprecation")
		@Override
		public View getView(final int position, View convertView, final ViewGroup parent) {

			View v = convertView;
			final SimpleDateFormat sdf = new SimpleDateFormat("yyyy");

			if (v == null) {
				LayoutInflater vi;
				vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.cell_maandoverzicht_row_tablet_tiny, null);
			}

			OphaaldagenEntry o = items.get(position);
			// Replaces the shared parser field each time a row is drawn.
			parser = new AfvalParser();
			String newdate = getDatumasString(o.getDate(), "yyyy-MM-dd");

			if (o != null) {
				final TextView toptext = (TextView) v.findViewById(R.id.toptext);
				TextView bottomtext = (TextView) v.findViewById(R.id.bottomtext);
				ImageView icon = (ImageView) v.findViewById(R.id.icon);

				Switch enable_request_pickup = (Switch) v.findViewById(R.id.enable_request_pickup);

				// The layout's switch is always hidden. Only the row's own Checkbox may be shown
				// below.
				enable_request_pickup.setVisibility(View.GONE);

				// The date is parsed at midnight. So an entry for today is already before the
				// current time and gets no checkbox, unless the check runs exactly at midnight.
				final Date date = gc.StringToDate(o.getDate() + " 00:00:00");

				final RequestPickUpRow requestPickUpRow = new RequestPickUpRow(thisActivity, toptext, bottomtext, icon, enable_request_pickup);
				final OphaaldagenEntry ophaaldagen_entry = o;
				requestPickUpRow.Checkbox.setVisibility(View.GONE);

				// Check if request pick-up enabled for current wastetype

				if (registrationPickupData.getEnable_registration_pickup() && !date.before(new Date())) { // only for future dates

					// The row's type must be a key in the map of types open for registration.
					if (registrationPickupData.getAvailable_registration_wastetypes().containsKey(o.getType())) {

						// The checkbox starts from the state RequestPickupTools reports for this
						// date and type.
						boolean checkboxValue = RequestPickupTools.CheckToggleButtonStatus(gc, o.getDate(), o.getType());

						requestPickUpRow.Checkbox.setVisibility(View.VISIBLE);
						CompoundButton.OnCheckedChangeListener cbListener = new CompoundButton.OnCheckedChangeListener() {
							@Override
							public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

								// Hands this listener to the row before ToggleButtonAction handles
								// the new state.
								requestPickUpRow.setCheckboxAction(this); // Override checkbox event handler
								ToggleButtonAction(requestPickUpRow, ophaaldagen_entry, isChecked);
							}
						};

						// The starting value is set before this listener is attached, so setting
						// it does not reach this listener.
						requestPickUpRow.setCheckboxValue(checkboxValue);
						requestPickUpRow.Checkbox.setOnCheckedChangeListener(cbListener);
					}
				}

				AfvalParser.setLayoutFont(gc.robotoLight, bottomtext, toptext);

				if (toptext != null) {
					toptext.setText(newdate.toUpperCase());
				}

				if (bottomtext != null) {
					bottomtext.setText("");
					// Uses the title of the first typesList entry whose icon name matches the
					// type, ignoring case.
					for (ScheidingsinfoEntry scheidingsinfo_entry : typesList) {
						if (o.getType().equalsIgnoreCase(scheidingsinfo_entry.getIconName())) {
							bottomtext.setText(scheidingsinfo_entry.getAfvalTitle().toUpperCase());
							break;
						}
					}

					// Fallback to the entry's own name, which must not be empty or substring
					// fails. "paper" becomes "Paper" and is then shown fully uppercased as
					// "PAPER".
					if(bottomtext.getText().length() == 0) {
						String nameType = o.getNameType();
						String firstChar = nameType.substring(0,1);
						String restString = nameType.substring(1);
						nameType = firstChar.toUpperCase() + restString.toLowerCase();
						bottomtext.setText(nameType.toUpperCase());
					}
				}

				if (icon != null) {

					// Resolved up front but used only when neither PNG file decodes.
					int icon_resource = getResources().getIdentifier(o.getType().toLowerCase() + "_60", "drawable", "nl.selvira.afvalwijzer");
					Bitmap bmpcustom = BitmapFactory.decodeFile(iconsPath + o.getType().toLowerCase() + "_60.png");
					Bitmap bmpdefault = BitmapFactory.decodeFile(iconsPathDefault + o.getType().toLowerCase() + "_60.png");

					if (bmpcustom != null) {
						icon.setImageBitmap(bmpcustom);
					} else if (bmpdefault != null) {
						icon.setImageBitmap(bmpdefault);
					} else {
						icon.setImageResource(icon_resource);
					}
				}
			}

			return v;
		}
	}

	/**
	 * Same row logic as ophaaldagAdapter, but with the larger tablet layout and bold and normal
	 * fonts.
	 */
	private class ophaaldagAdapter2 extends ArrayAdapter<OphaaldagenEntry> {

		private ArrayList<OphaaldagenEntry> items;

		public ophaaldagAdapter2(Context context, int textViewResourceId, ArrayList<OphaaldagenEntry> items) {
			super(context, textViewResourceId, items);
			this.items = items;
		}

		@SuppressWarnings("deprecation")
		@Override
		public View getView(final int position, View convertView, final ViewGroup parent) {

			View v = convertView;
			final SimpleDateFormat sdf = new SimpleDateFormat("yyyy");

			if (v == null) {
				LayoutInflater vi;
				vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.cell_maandoverzicht_row_tablet, null);
			}

			OphaaldagenEntry o = items.get(position);
			parser = new AfvalParser();
			String newdate = getDatumasString(o.getDate(), "yyyy-MM-dd");

			if (o != null) {
				final TextView toptext = (TextView) v.findViewById(R.id.toptext);
				TextView bottomtext = (TextView) v.findViewById(R.id.bottomtext);
				ImageView icon = (ImageView) v.findViewById(R.id.icon);

				Switch enable_request_pickup = (Switch) v.findViewById(R.id.enable_request_pickup);

				enable_request_pickup.setVisibility(View.GONE);

				final Date date = gc.StringToDate(o.getDate() + " 00:00:00");

				final RequestPickUpRow requestPickUpRow = new RequestPickUpRow(thisActivity, toptext, bottomtext, icon, enable_request_pickup);
				final OphaaldagenEntry ophaaldagen_entry = o;
				requestPickUpRow.Checkbox.setVisibility(View.GONE);

				// Check if request pick-up enabled for current wastetype

				if (registrationPickupData.getEnable_registration_pickup() && !date.before(new Date())) { // only for future dates

					if (registrationPickupData.getAvailable_registration_wastetypes().containsKey(o.getType())) {

						boolean checkboxValue = RequestPickupTools.CheckToggleButtonStatus(gc, o.getDate(), o.getType());

						requestPickUpRow.Checkbox.setVisibility(View.VISIBLE);
						CompoundButton.OnCheckedChangeListener cbListener = new CompoundButton.OnCheckedChangeListener() {
							@Override
							public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

								requestPickUpRow.setCheckboxAction(this); // Override checkbox event handler
								ToggleButtonAction(requestPickUpRow, ophaaldagen_entry, isChecked);
							}
						};

						requestPickUpRow.setCheckboxValue(checkboxValue);
						requestPickUpRow.Checkbox.setOnCheckedChangeListener(cbListener);
					}
				}

				// The two text lines get separate fonts here instead of one shared font.
				AfvalParser.setLayoutFont(gc.fontBold, toptext);
				AfvalParser.setLayoutFont(gc.fontNormal, bottomtext);

				if (toptext != null) {
					toptext.setText(newdate.toUpperCase());
				}

				if (bottomtext != null) {
					bottomtext.setText("");
					for (ScheidingsinfoEntry scheidingsinfo_entry : typesList) {
						if (o.getType().equalsIgnoreCase(scheidingsinfo_entry.getIconName())) {
							bottomtext.setText("" + scheidingsinfo_entry.getAfvalTitle().toUpperCase());
							break;
						}
					}

					if(bottomtext.getText().length() == 0) {
						String nameType = o.getNameType();
						String firstChar = nameType.substring(0,1);
						String restString = nameType.substring(1);
						nameType = firstChar.toUpperCase() + restString.toLowerCase();
						bottomtext.setText(nameType.toUpperCase());
					}
				}

				if (icon != null) {

					int icon_resource = getResources().getIdentifier(o.getType().toLowerCase() + "_60", "drawable", "nl.selvira.afvalwijzer");
					Bitmap bmpcustom = BitmapFactory.decodeFile(iconsPath + o.getType().toLowerCase() + "_60.png");
					Bitmap bmpdefault = BitmapFactory.decodeFile(iconsPathDefault + o.getType().toLowerCase() + "_60.png");

					if (bmpcustom != null) {
						icon.setImageBitmap(bmpcustom);
					} else if (bmpdefault != null) {
						icon.setImageBitmap(bmpdefault);
					} else {
						icon.setImageResource(icon_resource);
					}
				}
			}

			return v;
		}
	}

	/**
	 * Draws only the bitmap from icons at the row's position, stretched with FIT_XY as the image
	 * background. The item itself is not read.
	 */
	private class scheidingsAdapter extends ArrayAdapter<ScheidingsinfoEntry> {

		public scheidingsAdapter(Context context, int textViewResourceId, List<ScheidingsinfoEntry> items) {
			super(context, textViewResourceId, items);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			View v = convertView;

			if (v == null) {
				LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.cell_phone_locations_row, null);
			}

			ImageView image = (ImageView) v.findViewById(R.id.imageView1);
			image.setScaleType(ImageView.ScaleType.FIT_XY);

			image.setBackgroundDrawable(icons.get(position));
			return v;
		}
	}

	/**
	 * Inflates a fresh cell_phone_afval_abc view on every call, without reusing convertView. The
	 * title is passed through gc.capitalize.
	 */
	private class afvalAbcRowAdapter extends ArrayAdapter<ScheidingsinfoEntry> {

		private ArrayList<ScheidingsinfoEntry> items;

		public afvalAbcRowAdapter(Context context, int textViewResourceId, ArrayList<ScheidingsinfoEntry> items) {
			super(context, textViewResourceId, items);
			this.items = items;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			View v = LayoutInflater.from(getContext()).inflate(R.layout.cell_phone_afval_abc, parent, false);
			ScheidingsinfoEntry o = items.get(position);

			TextView WasteTypeTextView = (TextView) v.findViewById(R.id.wasteTypeTitle);
			ImageView wasteTypeIcon = (ImageView) v.findViewById(R.id.wasteTypeTitleIcon);

			String afvalTitle = o.getAfvalTitle();

			WasteTypeTextView.setText(gc.capitalize(afvalTitle));

			if (wasteTypeIcon != null) {

				// Same three-step icon lookup as the other adapters, keyed by the entry's icon
				// name.
				int icon_resource = getResources().getIdentifier(o.getIconName().toLowerCase() + "_60", "drawable", "nl.selvira.afvalwijzer");
				Bitmap bmpcustom = BitmapFactory.decodeFile(iconsPath + o.getIconName().toLowerCase() + "_60.png");
				Bitmap bmpdefault = BitmapFactory.decodeFile(iconsPathDefault + o.getIconName().toLowerCase() + "_60.png");

				if (bmpcustom != null) {
					wasteTypeIcon.setImageBitmap(bmpcustom);
				} else if (bmpdefault != null) {
					wasteTypeIcon.setImageBitmap(bmpdefault);
				} else {
					wasteTypeIcon.setImageResource(icon_resource);
				}
			}
			return v;
		}
	}
}
