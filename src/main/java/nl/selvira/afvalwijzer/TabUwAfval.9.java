/*
 * Runs a screen whose key presses are routed by hand into either the search field or one of the
 * two access-code fields, and whose server calls go through a set of AsyncTask classes that share
 * one pattern. Each task posts the loader runnable in onPreExecute and builds a query string in
 * doInBackground. It appends that string to a base URI looked up through Translate, fetches it
 * with a blocking GET and turns the JSON into a response object with Gson, or builds a "NOK"
 * response from the exception. In onPostExecute it dismisses pd and updates the shared gc.jo tree,
 * saves to preferences or shows an alert. A successful login saves gc.jo and triggers a
 * transaction refresh, whose result then drives either the summary or the individual transaction
 * list. The two adapters style spinner rows and draw balance rows with a three-step icon lookup.
 */
package nl.selvira.afvalwijzer;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import com.google.gson.Gson;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;

public class TabUwAfval extends AppCompatActivity implements DatePickerDialog.OnDateSetListener {

    private Context ctx;
    private SharedPreferences settings;
    JsonObject jo;
    ProgressDialog pd;
    /**
     * Holds the activity itself so the inner task classes can call runOnUiThread on it without
     * qualifying the outer instance.
     */
    Activity thisActivity = this;
    private String iconsPath;
    private String iconsPathDefault;
    EditText accessCodeEditText;
    EditText accessCodeEditTextBalances;
    /**
     * These flags are unboxed in onKeyDown, so both must be assigned before any key event arrives,
     * or the comparison throws.
     */
    private Boolean isDiftar;
    private Boolean isBalances;
    /**
     * Compared against "INDIVIDUAL" in BalancesAdapter to choose what each row shows; it must be
     * non-null whenever that list is drawn.
     */
    private String balancesOverveiwType;
    private Runnable showDialogLoader;
    private String currentMonth;
    private GlobalClass gc;
    MenuItem topMenuDiftarLogout;

    private enum ViewNames {
        home,
        uwafval,
        uwgemeente,
        news,
        afvalabc,
        lastmessages,
        stookwijzer,
        stookalert,
        scheidingsinfo,
        afvalshop,
        tips,
        diftar,
        balances,
        over,
        takepicture,
        notifications,
        logout,
        close
    }

    /**
     * Uses the search field's window token, so the search field must be in the current layout;
     * otherwise findViewById returns null and the call fails.
     */
    public void hideAutocompleteKeyboard() {
        AutoCompleteTextView autocompleteView = (AutoCompleteTextView) findViewById(R.id.AutoCompleteTextViewAfvalAbcSearch);
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(autocompleteView.getWindowToken(), 0);
    }

    /**
     * Every key is reported as handled because the method always returns true, whichever branch
     * runs. Text is edited here directly rather than through normal input handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        super.onKeyDown(keyCode, event);

        //  Outside the diftar and balances views, backspace removes the last character of the search field
        if (keyCode == KeyEvent.KEYCODE_DEL && !isDiftar && !isBalances) {

            super.onKeyDown(keyCode, event);
            AutoCompleteTextView autocompleteView = (AutoCompleteTextView) findViewById(R.id.AutoCompleteTextViewAfvalAbcSearch);
            String autocompleteTextViewValue = autocompleteView.getText().toString();
            if (autocompleteTextViewValue != null && !autocompleteTextViewValue.equalsIgnoreCase("")) {
                // Drops the last character and puts the cursor at the end, so "glas" becomes "gla"
                // with the cursor after the "a". The empty check prevents a substring call with a
                // negative end.
                autocompleteTextViewValue = autocompleteTextViewValue.substring(0, autocompleteTextViewValue.length() - 1);
                autocompleteView.setText(autocompleteTextViewValue);
                autocompleteView.setSelection(autocompleteTextViewValue.length());
            }
        } else if (isDiftar) {
            if (keyCode == KeyEvent.KEYCODE_DEL) {
                String accessCodeText = accessCodeEditText.getText().toString();
                if (accessCodeText.length() > 0) {
                    accessCodeText = accessCodeText.substring(0, accessCodeText.length() - 1);
                    accessCodeEditText.setText(accessCodeText);
                    accessCodeEditText.setSelection(accessCodeEditText.getText().length());
                }
            } else {
                // getUnicodeChar yields 0 for keys that produce no character; 0 is an ISO control
                // character, so such keys add nothing to the access code.
                char pressedKey = (char) event.getUnicodeChar();
                if (!Character.isISOControl(pressedKey)) {
                    String accessCodeText = accessCodeEditText.getText().toString();
                    // Text is appended at the end, not at the cursor, so typing 7 on "12" always
                    // gives "127" wherever the selection was.
                    accessCodeText = accessCodeText + pressedKey;
                    accessCodeEditText.setText(accessCodeText);
                    accessCodeEditText.setSelection(accessCodeEditText.getText().length());
                }
            }
        } else if (isBalances) {
            if (keyCode == KeyEvent.KEYCODE_DEL) {
                String accessCodeText = accessCodeEditTextBalances.getText().toString();
                if (accessCodeText.length() > 0) {
                    accessCodeText = accessCodeText.substring(0, accessCodeText.length() - 1);
                    accessCodeEditTextBalances.setText(accessCodeText);
                    accessCodeEditTextBalances.setSelection(accessCodeEditTextBalances.getText().length());
                }
            } else {
                char pressedKey = (char) event.getUnicodeChar();
                // The balances code field gets the raw unicode value of the key appended, with the
                // cursor then moved to the end as in the diftar branch.
                String accessCodeText = accessCodeEditTextBalances.getText().toString();
                accessCodeText = accessCodeText + pressedKey;
                accessCodeEditTextBalances.setText(accessCodeText);
                accessCodeEditTextBalances.setSelection(accessCodeEditTextBalances.getText().length());
            }
        }
        return true;
    }

    //  Check network access
    public boolean checkInternetConnection() {
        try {
            // Indices 0 and 1 are the mobile and Wi-Fi network types; either one being connected
            // counts as online. Any exception, including a null network info for a type the device
            // lacks, falls through to false.
            return ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getNetworkInfo(0).getState() == NetworkInfo.State.CONNECTED || ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getNetworkInfo(1).getState() == NetworkInfo.State.CONNECTED;
        } catch (Exception ignored) {

        }
        return false;
    }

    //  Check webservice connectivity
    public boolean checkWebserviceConnectivity() {
        try {
            // Makes a blocking HTTP request, so it has to be called off the UI thread. It returns
            // true only when the body equals "YES" in any letter case; an empty body, any other
            // text or an exception gives false.
            String jsonResult = (new DefaultHttpClient()).execute(new HttpGet(Translate.getTranslation(ctx, "globaltest")), new BasicResponseHandler());
            return !jsonResult.isEmpty() && jsonResult.equalsIgnoreCase("YES");
        } catch (Exception ignored) {

        }
        return false;
    }

    public void showToast(String title, String message) {
        LayoutInflater inflater = getLayoutInflater();

        // Inflates the custom message layout, using the view found by toast_layout as parent;
        // title and text are then filled in before the toast gets this view.
        View layout = inflater.inflate(R.layout.message, (ViewGroup) findViewById(R.id.toast_layout));

        TextView titleMessage = (TextView) layout.findViewById(R.id.title_message);
        titleMessage.setText(title);

        TextView textMessage = (TextView) layout.findViewById(R.id.text_message);
        textMessage.setText(message);

        Toast toast = new Toast(ctx);
        // Pins the toast to the top edge and stretches it across the full width, with no offset.
        toast.setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(layout);
        toast.show();
    }

    private class DrawerItemClickListener implements AdapterView.OnItemClickListener {
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Position 0 is ignored; every other tapped position is passed straight to selectItem.
            if (position != 0) selectItem(position);
        }
    }

    /**
     * Sends the chosen container-event setting to the server and, on success, saves the matching
     * on/off state locally. The afvaldata field must be set by the caller before execute, because
     * doInBackground reads its URI.
     */
    public class DiftarToggleNotifications extends AsyncTask<String, String, String> {

        private int containerEvents;
        private String params = "";
        private String uri = Translate.getTranslation(ctx, "globalnew");
        RequestResponseClass response;
        Afvaldata afvaldata;

        public DiftarToggleNotifications(int containerEvents) {
            this.containerEvents = containerEvents;
        }

        /**
         * The query string is joined to the base URI with "&". Any failure, including a network
         * error or bad JSON, leaves a "NOK" response that carries the exception message. The
         * finally block shuts the client's connection manager down in every case.
         */
        private void Request(String params) {
            DefaultHttpClient client = new DefaultHttpClient();
            try {
                String postURL = this.uri + "&" + params;
                String jsonResult = client.execute(new HttpGet(postURL), new BasicResponseHandler());
                Gson gson = new Gson();
                response = gson.fromJson(jsonResult, RequestResponseClass.class);
            } catch (Exception e) {
                response = new RequestResponseClass();
                response.setResponse("NOK");
                response.setMessage(e.getMessage());
            } finally {
                client.getConnectionManager().shutdown();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            thisActivity.runOnUiThread(showDialogLoader);
        }

        protected String doInBackground(String... aurl) {
            // The registration id comes from settings and defaults to an empty string.
            // containerEvents is sent as the number it holds.
            params = "method=registerContainerEvents&" + afvaldata.getURI() + "&regId=" + settings.getString("regId", "") + "&containerEvents=" + containerEvents;
            Request(params);
            return null;
        }

        protected void onPostExecute(String unused) {
            super.onPostExecute(unused);
            // Dismisses the dialog opened by the loader posted in onPreExecute; this runs before
            // the result is checked, so it closes on both success and failure.
            pd.dismiss();
            try {
                if (response.getResponse().equalsIgnoreCase("NOK")) {
                    ShowAsyncAlert(response.getMessage());
                } else {

                    SharedPreferences cache = getSharedPreferences("httpcontent", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = cache.edit();
                    // A value of 1 is stored as "on" and any other value as "off", so 0 and 2 both
                    // turn notifications off locally.
                    editor.putString("diftar_notifi", (containerEvents == 1 ? "on" : "off"));
                    editor.apply();
                }
            } catch (Exception e) {
                ShowAsyncAlert(e.getMessage());
            }
        }
    }

    /**
     * Asks the server for an access code. The request type is read from the secondary login button
     * setting when the task is constructed, not when it runs, so later changes to that setting
     * don't reach a task that already exists.
     */
    public class DiftarUpdateAccessCode extends AsyncTask<String, String, String> {
        private String request_type;
        private String params = "";
        private String uri = Translate.getTranslation(ctx, "globalnew");
        DiftarLoginResponseClass response;
        Afvaldata afvaldata;

        public DiftarUpdateAccessCode() {
            this.request_type = gc.jo.getData().getInfo().getDiftar().getSecondary_login_button();
        }

        private void Request(String params) {
            DefaultHttpClient client = new DefaultHttpClient();
            try {
                String postURL = this.uri + "&" + params;
                String jsonResult = client.execute(new HttpGet(postURL), new BasicResponseHandler());
                Gson gson = new Gson();
                response = gson.fromJson(jsonResult, DiftarLoginResponseClass.class);
            } catch (Exception e) {
                response = new DiftarLoginResponseClass();
                response.setResponse("NOK");
                response.setMessage(e.getMessage());
            } finally {
                client.getConnectionManager().shutdown();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            thisActivity.runOnUiThread(showDialogLoader);
        }

        protected String doInBackground(String... aurl) {
            // Customer and data ids are read from the shared gc.jo tree at run time, so that tree
            // must already be loaded.
            params = "method=diftarrequestaccesscode&" + afvaldata.getURI() + "&customerID=" + gc.jo.getData().getInfo().getCustomerID() + "&afvalDataId=" + gc.jo.getData().getInfo().getAfvalDataId() + "&request_type=" + this.request_type;
            Request(params);
            return null;
        }

        protected void onPostExecute(String unused) {
            super.onPostExecute(unused);
            pd.dismiss();
            try {
                // Whatever the outcome, the server's message is shown to the user; the only other
                // path is an exception, such as a null response field, whose message is shown
                // instead.
                if (response.getResponse().equalsIgnoreCase("OK")) {
                    ShowAsyncAlert(response.getMessage());
                } else {
                    ShowAsyncAlert(response.getMessage());
                }
            } catch (Exception e) {
                ShowAsyncAlert(e.getMessage());
            }
        }
    }

    /**
     * Fetches transactions between startDate and endDate, which the caller sets together with
     * afvaldata before execute. showLoader lets a caller skip both showing and dismissing the
     * dialog.
     */
    public class DiftarGetTransactions extends AsyncTask<String, String, String> {
        private String params = "";
        private String uri = Translate.getTranslation(ctx, "globalnew");
        DiftarLoginResponseClass response;
        Afvaldata afvaldata;
        String startDate;
        String endDate;
        boolean showLoader = true;
        Integer month;
        Integer year;

        public DiftarGetTransactions() {

        }

        private void Request(String params) {
            DefaultHttpClient client = new DefaultHttpClient();
            try {
                String postURL = this.uri + "&" + params;
                String jsonResult = client.execute(new HttpGet(postURL), new BasicResponseHandler());
                Gson gson = new Gson();
                response = gson.fromJson(jsonResult, DiftarLoginResponseClass.class);
            } catch (Exception e) {
                response = new DiftarLoginResponseClass();
                response.setResponse("NOK");
                response.setMessage(e.getMessage());
            } finally {
                client.getConnectionManager().shutdown();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            if (showLoader) {
                thisActivity.runOnUiThread(showDialogLoader);
            }
        }

        @Override
        protected String doInBackground(String... aurl) {

            // The raw code is kept as a fallback, so when encoding fails the unencoded value is
            // still sent.
            String urlEncodedAccessCode = gc.jo.getData().getInfo().getDiftar().getAccess_code();

            try {
                urlEncodedAccessCode = URLEncoder.encode(gc.jo.getData().getInfo().getDiftar().getAccess_code(), "UTF-8");
            } catch (IOException e) {
                Log.d("DIFTAR", "Access code could not be URL encoded");
            }

            // The access code goes through URL encoding, while the subject number, overview type
            // and dates are added as they are.
            params = "method=diftargettransactions&" + afvaldata.getURI() + "&customerID=" + gc.jo.getData().getInfo().getCustomerID() + "&afvalDataId=" + gc.jo.getData().getInfo().getAfvalDataId() + "&subjectnummer=" + gc.jo.getData().getInfo().getDiftar().getSubjectnummer() + "&diftar_overview_type=" + gc.jo.getData().getInfo().getDiftar().getDiftar_overview_type() + "&startDate=" + startDate + "&isApp=1&endDate=" + endDate + "&access_code=" + urlEncodedAccessCode;

            Request(params);
            return null;
        }

        protected void onPostExecute(String unused) {
            super.onPostExecute(unused);
            if (showLoader) {
                pd.dismiss();
            }

            try {
                if (response.getResponse().equalsIgnoreCase("OK")) {
                    // The fetched data is stored on the shared diftar object before either list
                    // loader runs, since both loaders read it from there.
                    gc.jo.getData().getInfo().getDiftar().setData(response.getData());
                    Log.d("DIFTAR", "DiftarGetTransactions - onPostExecute OK");

                    // Overview type "SUMMARY", in any letter case, picks the summary list; any
                    // other value shows individual transactions for currentMonth. A non-numeric
                    // month makes parseInt throw, which the catch below shows as an alert.
                    if(gc.jo.getData().getInfo().getDiftar().getDiftar_overview_type().equalsIgnoreCase("SUMMARY")){
                        loadSummaryTransactions();
                    }else {
                        loadIndividualTransactions(Integer.parseInt(currentMonth));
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
     * Logs in with the access_code the caller sets, along with afvaldata, before execute. On
     * success it records the login on gc.jo, saves the whole tree and starts loading transactions.
     */
    public class DiftarLoginClass extends AsyncTask<String, String, String> {
        String access_code;
        private String params = "";
        private String uri = Translate.getTranslation(ctx, "globalnew");
        DiftarLoginResponseClass response;
        Afvaldata afvaldata;

        public DiftarLoginClass() {
        }

        private void Request(String params) {
            DefaultHttpClient client = new DefaultHttpClient();
            try {
                String postURL = this.uri + "&" + params;

                String jsonResult = client.execute(new HttpGet(postURL), new BasicResponseHandler());
                Gson gson = new Gson();
                response = gson.fromJson(jsonResult, DiftarLoginResponseClass.class);
            } catch (Exception e) {
                response = new DiftarLoginResponseClass();
                response.setResponse("NOK");
                response.setMessage(e.getMessage());
            } finally {
                client.getConnectionManager().shutdown();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            thisActivity.runOnUiThread(showDialogLoader);
        }

        @Override
        protected String doInBackground(String... aurl) {

            String urlEncodedAccessCode = access_code;

            try {
                urlEncodedAccessCode = URLEncoder.encode(access_code, "UTF-8");
            } catch (IOException e) {
                Log.d("DIFTAR", "Access code could not be URL encoded");
            }

            params = "method=diftarlogin&" + afvaldata.getURI() + "&customerID=" + gc.jo.getData().getInfo().getCustomerID() + "&afvalDataId=" + gc.jo.getData().getInfo().getAfvalDataId() + "&access_code=" + urlEncodedAccessCode;

            Request(params);
            return null;
        }

        protected void onPostExecute(String unused) {
            super.onPostExecute(unused);
            pd.dismiss();
            try {
                // Both conditions must hold: a response of "OK" with a login value other than
                // "true" still counts as failure and only shows the message.
                if (response.getResponse().equalsIgnoreCase("OK") && response.getLogin().equalsIgnoreCase("true")) {

                    gc.jo.getData().getInfo().getDiftar().setLogin(response.getLogin());
                    // The raw, unencoded code is stored, because DiftarGetTransactions encodes it
                    // again when building its request; storing the encoded form would encode it
                    // twice.
                    gc.jo.getData().getInfo().getDiftar().setAccess_code(access_code);
                    gc.jo.getData().getInfo().getDiftar().setSubjectnummer(response.getSubjectnummer());
                    gc.jo.getData().getInfo().getDiftar().setDiftar_overview_type(response.getDiftar_overview_type());

                    SharedPreferences httpcontent = getSharedPreferences("httpcontent", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = httpcontent.edit();
                    Gson gaGson = new Gson();
                    // The whole gc.jo tree, now holding the login fields, is saved as JSON under
                    // "jsonobject". commit writes synchronously, so the data is on disk before the
                    // refresh starts.
                    editor.putString("jsonobject", gaGson.toJson(gc.jo));
                    editor.commit();

                    Log.d("DIFTAR", "LOGIN OK");

                    refreshTransactions(false);
                    // The logout menu item becomes visible only after a successful login, so
                    // topMenuDiftarLogout must already be assigned by then.
                    topMenuDiftarLogout.setVisible((true));
                } else {
                    ShowAsyncAlert(response.getMessage());
                }
            } catch (Exception e) {
                ShowAsyncAlert((e.getMessage()));
            }
        }

    }

    /**
     * Applies the shared normal font to each spinner row; both constructors pass their list
     * straight to ArrayAdapter.
     */
    private class MySpinnerAdapter extends ArrayAdapter<String> {

        public MySpinnerAdapter(Context context, int textViewResourceId, String[] listId) {
            super(context, textViewResourceId, listId);
        }

        public MySpinnerAdapter(Context context, int textViewResourceId, ArrayList<String> listId) {
            super(context, textViewResourceId, listId);
        }

        @Override
        public TextView getView(int position, View convertView, ViewGroup parent) {
            TextView v = (TextView) super.getView(position, convertView, parent);
            v.setTypeface(gc.fontNormal);
            return v;
        }

        public TextView getDropDownView(int position, View convertView, ViewGroup parent) {
            // Drop-down rows are built from the same view as the closed spinner and then get 10 dp
            // of padding on the left, top and bottom, and none on the right.
            TextView v = (TextView) super.getView(position, convertView, parent);
            v.setTypeface(gc.fontNormal);
            v.setPadding(AfvalParser.intToDip(ctx, 10), AfvalParser.intToDip(ctx, 10), 0, AfvalParser.intToDip(ctx, 10));
            return v;
        }
    }

    /**
     * Draws balance rows from the list it was given, reusing convertView when the list view
     * supplies one and inflating cell_balances_row only when it is null.
     */
    private class BalancesAdapter extends ArrayAdapter<BalancesRow> {

        private ArrayList<BalancesRow> transactionList;

        public BalancesAdapter(Context context, int textViewResourceId, ArrayList<BalancesRow> transactionList) {
            super(context, textViewResourceId, transactionList);
            this.transactionList = transactionList;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View v = convertView;

            if (v == null) {
                LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(R.layout.cell_balances_row, null);
            }

            final BalancesRow balancesRow = transactionList.get(position);

            // A null entry in the list leaves the view untouched, so a recycled view keeps the
            // text and icon of whatever row it last showed.
            if (balancesRow != null) {
                TextView topTextView = (TextView) v.findViewById(R.id.toptext);
                TextView bottomTextView = (TextView) v.findViewById(R.id.bottomtext);
                TextView rightTextView = (TextView) v.findViewById(R.id.toprighttext);
                ImageView iconImageView = (ImageView) v.findViewById(R.id.icon);

                AfvalParser.setLayoutFont(gc.fontBold, topTextView);
                AfvalParser.setLayoutFont(gc.fontNormal, bottomTextView);

                //  Parameter: WASTETYPE_ICON, EMPTYING_DATE, TOTALSUM, VISITS, EMPTYING_DATE, EMPTYING_TIME, WEIGHT_KG
                bottomTextView.setText(balancesRow.getWastetype_icon());

                // Individual rows show the emptying date formatted dd-MM-yyyy in upper case, with
                // time and weight on two lines at the right. Any other type shows the translated
                // visits label with the visit count, and the total sum followed by a newline.
                if (balancesOverveiwType.equalsIgnoreCase("INDIVIDUAL")) {
                    topTextView.setText(getDatumasString(balancesRow.getEmptying_date(), "dd-MM-yyyy").toUpperCase());
                    rightTextView.setText(balancesRow.getEmptying_time() + "\n" + balancesRow.getWeight_KG());
                } else {
                    topTextView.setText(Translate.getTranslation(thisActivity, "BALANCES_NUM_VISITS") + " " + balancesRow.getVisits());
                    rightTextView.setText(balancesRow.getTotalsum() + "\n");
                }

                // Tries icons in three places: the custom icon folder, then the default folder,
                // then a bundled drawable. An icon value of PAPER, for example, looks for
                // paper_60.png in each folder and then a drawable named paper_60. Both files are
                // decoded on every call, even when the first one is found.
                Bitmap iconCustom = BitmapFactory.decodeFile(iconsPath + balancesRow.getWastetype_icon().toLowerCase() + "_60.png");
                Bitmap iconDefault = BitmapFactory.decodeFile(iconsPathDefault + balancesRow.getWastetype_icon().toLowerCase() + "_60.png");

                if (iconCustom != null) {
                    iconImageView.setImageBitmap(iconCustom);
                } else if (iconDefault != null) {
                    iconImageView.setImageBitmap(iconDefault);
                } else {
                    iconImageView.setImageResource(getResources().getIdentifier((balancesRow.getWastetype_icon().toLowerCase() + "_60"), "drawable", "nl.selvira.afvalwijzer"));
                }
            }

            return v;
        }
    }
}
