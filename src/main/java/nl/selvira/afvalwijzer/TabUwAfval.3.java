package nl.selvira.afvalwijzer;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;
import androidx.appcompat.app.AppCompatActivity;
import com.google.gson.Gson;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class TabUwAfval extends AppCompatActivity implements DatePickerDialog.OnDateSetListener {

    Activity thisActivity = this;

    private GlobalClass gc;
    private Context ctx;

    CustomDrawerAdapter adapter;

    Button datePickerFrom;
    Button datePickerTo;

    EditText accessCodeEditText;

    DiftarLoginClass diftarLogin;
    JsonObject jo;
    WebView myWebView;
    private SharedPreferences settings;

    boolean diftarIsVisible;
    private Button but_diftar;
    private Boolean isDiftar;
    private String currentMonth;
    private ToggleButton tbPastYear;
    private String dateFrom;
    private String dateTo;
    MenuItem topMenuBalancesLogout;

    private Boolean spYearsInit, spWastetypesInit;
    String selectedYear;
    String selectedWastetype;
    private Spinner spYears, spWastetypes;
    BalancesLoginClass balancesLogin;
    EditText accessCodeEditTextBalances;
    private Boolean showLoginBalances;
    private String balancesOverveiwType;

    public void loginButtonActionBalances() {
        Button loginButton = (Button) findViewById(R.id.buttonLoginBalances);
        loginButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                EditText accessCodeInput = (EditText) findViewById(R.id.access_code_input_balances);
                String accessCode = accessCodeInput.getText().toString();
                // An empty access code is ignored. The field is cleared and the keyboard hidden
                // before the balances login request starts.
                if (accessCode.length() > 0) {
                    balancesLogin = new BalancesLoginClass();
                    balancesLogin.access_code = accessCode;
                    balancesLogin.afvaldata = GlobalClass.afvaldata;

                    InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(accessCodeInput.getWindowToken(), 0);
                    accessCodeInput.setText("");
                    accessCodeInput.clearFocus();

                    balancesLogin.execute();
                }
            }
        });
    }

    public void updateAccessCodeButtonActionBalances() {
        Button updateAccessCodeButton = (Button) findViewById(R.id.buttonUpdateAccessCode);
        // This attaches to the same buttonUpdateAccessCode as updateAccessCodeButtonAction. A view
        // keeps only one click listener, so whichever method runs last decides the handler.
        updateAccessCodeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                DiftarUpdateAccessCode diftarUpdateAccessCode = new DiftarUpdateAccessCode();
                diftarUpdateAccessCode.afvaldata = GlobalClass.afvaldata;
                diftarUpdateAccessCode.execute();
            }
        });
    }

    private void initEditTextBalances() {
        accessCodeEditTextBalances = (EditText) findViewById(R.id.access_code_input_balances);
        accessCodeEditTextBalances.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dropping and re-taking focus, then forcing the soft keyboard, makes a tap always
                // bring the keyboard up.
                v.clearFocus();
                v.requestFocus();
                InputMethodManager imm = (InputMethodManager)getSystemService(Activity.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
            }
        });
    }

    public void showBalancesText() {
        if (gc.jo.getData().getBalancesText() != null) {
            String text = gc.jo.getData().getBalancesText().getData();
            if (text != null && text.length() > 0) {
                LinearLayout ll = (LinearLayout) findViewById(R.id.balancestext_linearLayout);
                ll.setVisibility(View.VISIBLE);
                WebView wv = (WebView) findViewById(R.id.balancesTextWebview);
                final String mimeType = "text/html";
                final String encoding = "utf-8";
                final String webViewCSSFont = "<style type=\"text/css\"> " +
                        "@font-face { " +
                        "font-family: Roboto-Regular; " +
                        "src: url(\"file:///android_asset/fonts/Roboto-Regular.ttf\")" +
                        "}" +
                        "body {font-family: Roboto-Regular;}" +
                        "</style>";
                // The asset base URL lets the @font-face url in the style block load the bundled
                // Roboto font. The style is placed before the server HTML so the font applies to
                // its body.
                wv.loadDataWithBaseURL("file:///android_asset/", webViewCSSFont + text, mimeType, encoding, "");

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    wv.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
                    // The WebView is taken out of accessibility and the container speaks the text
                    // instead. The non-greedy pattern removes each tag, so "<p>Hi</p>" is read as
                    // "Hi".
                    ll.setContentDescription(text.replaceAll("\\<.*?>",""));
                    ll.setFocusable(true);
                    ll.setFocusableInTouchMode(true);
                    ll.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
                }
            }
        }
    }

    public void hideBalancesText() {
        LinearLayout ll = (LinearLayout) findViewById(R.id.balancestext_linearLayout);
        ll.setVisibility(View.GONE);
    }

    /**
     * A new request is built on each call, so the year and afvaldata in effect at call time are
     * used.
     */
    public void refreshTransactionsBalances(boolean showLoader) {
        // Haal alle transacties op voor 'selectedYear'
        BalancesGetTransactions balancesGetTransactions = new BalancesGetTransactions();
        balancesGetTransactions.showLoader = showLoader;
        balancesGetTransactions.year = selectedYear;
        balancesGetTransactions.afvaldata = GlobalClass.afvaldata;
        balancesGetTransactions.execute();
    }

    private void initYearsSpinner() {
        Integer thisYear = Calendar.getInstance().get(Calendar.YEAR);
        // Fallback used when the server sends no year list: the current year Y, then Y-1 and Y-2.
        String[] years = new String[]{String.valueOf(thisYear), String.valueOf(thisYear - 1), String.valueOf(thisYear - 2)};

        String yearListString = gc.jo.getData().getInfo().getBalances().getYear_list();
        String[] yearsArray;
        if (yearListString != null && !yearListString.isEmpty()) {
            // The list is split on commas only, without trimming, so "2023,2022" gives the items
            // "2023" and "2022".
            yearsArray = yearListString.split(",");
        } else {
            yearsArray = years;
        }
        ArrayAdapter<String> dataAdapter = new MySpinnerAdapter(this, R.layout.spinnercustomtextview, yearsArray);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spYears.setAdapter(dataAdapter);

        // The first item is taken as the initial year because the first selection callback is
        // swallowed by the listener.
        selectedYear = spYears.getSelectedItem().toString();
    }

    public void addListenerOnSpinnerYears() {
        spYears.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The first selection callback after the adapter is set only arms spYearsInit and
                // does not reload. selectedYear was already taken from the initial item in
                // initYearsSpinner, so only later user choices trigger a refresh. Nothing happens
                // while the login block is shown.
                if (!showLoginBalances){
                    if (spYearsInit) {
                        selectedYear = adapterView.getSelectedItem().toString();
                        refreshTransactionsBalances(true);
                    } else {
                        spYearsInit = true;
                    }
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {}
        });
    }

    public void addListenerOnSpinnerWastetypes() {
        spWastetypes.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Same rule as the years spinner: the first callback only sets spWastetypesInit,
                // and later ones reload the list for the chosen type. Selections are ignored while
                // the login block is shown.
                if (!showLoginBalances) {
                    if (spWastetypesInit) {
                        selectedWastetype = adapterView.getSelectedItem().toString();
                        loadIndividualTransactionsBalances(selectedYear, selectedWastetype);
                    } else {
                        spWastetypesInit = true;
                    }
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {}
        });
    }

    /**
     * Laad de transacties en toon in de ListView van het geselecteerde wastetype
     */
    public void loadIndividualTransactionsBalances(String year, String wastetype) {
        ArrayList<BalancesRow> balancesTransactions = new ArrayList<>();
        if (gc.jo.getData().getInfo().getBalances().getData() != null && gc.jo.getData().getInfo().getBalances().getData().getInfo() != null) {
            // The spinner holds translated labels, so the match is against the translated
            // RESTAFVAL_L text. Any other label falls through to the milieustraat transactions.
            if (wastetype.equalsIgnoreCase(Translate.getTranslation(ctx, "RESTAFVAL_L"))){
                balancesTransactions = gc.jo.getData().getInfo().getBalances().getData().getInfo().getRestafval();
            } else {
                balancesTransactions = gc.jo.getData().getInfo().getBalances().getData().getInfo().getMilieustraat();
            }
        }

        // Null is turned into an empty list so that size() and the adapter below always get a
        // list. An empty result gives zero rows and a list of zero height.
        if (balancesTransactions == null || balancesTransactions.isEmpty()) {
            balancesTransactions = new ArrayList<>();
        }
        int numVisits = balancesTransactions.size();

        // Toon hoeveel keer wastetype is ingeleverd dit jaar
        LinearLayout ll = (LinearLayout) findViewById(R.id.balancescounter_linearLayout);
        // Hide first so a counter from an earlier selection does not stay visible. It is shown
        // again only for the INDIVIDUAL overview with at least one visit.
        ll.setVisibility(View.GONE);
        if (balancesOverveiwType.equalsIgnoreCase("INDIVIDUAL") && numVisits > 0) {
            TextView tv = (TextView) findViewById(R.id.textViewBalancesCounter);
            tv.setText(Translate.getTranslation(this, "BALANCES_NUM_VISITS") + numVisits);
            ll.setVisibility(View.VISIBLE);
        }

        BalancesAdapter balancesAdapter = new BalancesAdapter(this, R.layout.cell_balances_row, balancesTransactions);
        ListView listView = (ListView) findViewById(R.id.transaction_list_balances);
        listView.setAdapter( balancesAdapter );
        // Rows are not clickable.
        listView.setOnItemClickListener(null);

        // The list gets a fixed height of 58 dp per row so every row is shown at once. For
        // example, 3 visits give 174 dp and 0 visits give 0 dp.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, AfvalParser.intToDip(this, numVisits*58));
        lp.setMargins(AfvalParser.intToDip(this,10), AfvalParser.intToDip(this,10), AfvalParser.intToDip(this,10), AfvalParser.intToDip(this,10));
        listView.setLayoutParams(lp);

        toggleTransactionsViewBalances(false);
        showBalancesText();
    }

    private void toggleTransactionsViewBalances(boolean showAccessCodeLogin) {
        LinearLayout accessCodeLoginLayout = (LinearLayout) findViewById(R.id.balances_login_block);
        LinearLayout balancesInfoLayout = (LinearLayout) findViewById(R.id.balances_info_block);
        LinearLayout balancesFiltersLayout = (LinearLayout) findViewById(R.id.balances_filters_block);
        if (showAccessCodeLogin) {
            showLoginBalances = true;
            accessCodeLoginLayout.setVisibility(View.VISIBLE);
            balancesInfoLayout.setVisibility(View.GONE);
            balancesFiltersLayout.setVisibility(View.GONE);
            if (topMenuBalancesLogout != null) {
                topMenuBalancesLogout.setVisible(false);
            }
            hideBalancesText();
        } else {
            showLoginBalances = false;
            accessCodeLoginLayout.setVisibility(View.GONE);
            balancesInfoLayout.setVisibility(View.VISIBLE);
            balancesFiltersLayout.setVisibility(View.VISIBLE);
            topMenuBalancesLogout.setVisible(true);
        }
    }

    private boolean diftarIsVisible() {
        diftarIsVisible = false;

        try {
            // Any exception while reading the flag, such as a missing part of the chain or a null
            // Boolean, is treated as hidden and hides the button.
            Boolean currentVisible = jo.getData().getInfo().isDiftar_visible();

            if (currentVisible) {
                diftarIsVisible = true;
            } else {
                but_diftar.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            diftarIsVisible = false;
            but_diftar.setVisibility(View.GONE);
        }

        return diftarIsVisible;
    }

    public void addListenerOnDiftarButton() {
        but_diftar = (Button) findViewById(R.id.buttonDiftar);

        but_diftar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clicks while Diftar is already shown do nothing. Otherwise the UI is reset
                // before Diftar is initialised and shown.
                if (!isDiftar) {

                    restartUIElements();
                    initDiftar();
                    showDiftarLayout();
                    changeLeftMenuDot("diftar");
                }
            }

        });
    }

    /**
     * hideMonthsList also hides the month buttons. Either way, the past year toggle is hidden and
     * isDiftar is reset.
     */
    private void hideDiftarLayout(boolean hideMonthsList) {
        LinearLayout diftarLayout = (LinearLayout) findViewById(R.id.linearLayoutDiftar);
        diftarLayout.setVisibility(View.GONE);

        if (hideMonthsList) {
            LinearLayout monthslayout = (LinearLayout) findViewById(R.id.monthButtons);
            monthslayout.setVisibility(View.GONE);
        }

        // This restores the normal button style. showDiftarLayout sets the customization colour
        // with white text, and isDiftar records which of the two states is active.
        but_diftar.setBackgroundDrawable(gc.drawableButtonDiftar);
        but_diftar.setTextColor(gc.customColors.getColorList());

        // The toggle is looked up lazily because this can run before anything else has assigned
        // tbPastYear.
        if (tbPastYear == null) {
            tbPastYear = (ToggleButton) findViewById(R.id.toggleButPastYear);
        }
        tbPastYear.setVisibility(View.GONE);

        isDiftar = false;
        changeLeftMenuDot("uwafval");
    }

    public void showDiftarToggleNotifications() {
        // The notifications toggle block is shown only when the server flag is set. It is never
        // hidden here.
        boolean containers_notifications_visible = gc.jo.getData().getInfo().isContainers_notif_visible();
        if (containers_notifications_visible) {
            LinearLayout ll = (LinearLayout) findViewById(R.id.diftarnotificaties_linearLayout);
            ll.setVisibility(View.VISIBLE);

            TextView tvDiftarToggleNotifications = (TextView) findViewById(R.id.textViewDiftarNotificatieTitle);
            tvDiftarToggleNotifications.setText(Translate.getTranslation(this, "CONTAINERS_NOTIF_TITLE"));
            tvDiftarToggleNotifications.setTypeface(gc.fontBold);
        }
    }

    public void hideDiftarToggleNotifications() {
        LinearLayout ll = (LinearLayout) findViewById(R.id.diftarnotificaties_linearLayout);
        ll.setVisibility(View.GONE);
    }

    public void showDiftarStats() {
        ArrayList<String> diftar_stats = gc.jo.getData().getInfo().getDiftar_stats();
        // The stats block stays hidden when the list is null or empty.
        if (diftar_stats != null && diftar_stats.size() > 0) {
            LinearLayout ll = (LinearLayout) findViewById(R.id.diftarstats_linearLayout);
            ll.setVisibility(View.VISIBLE);

            // Show Title
            TextView tvDiftarStatsTitle = (TextView) findViewById(R.id.listViewDiftarStatsTitle);
            tvDiftarStatsTitle.setText(Translate.getTranslation(this, "SOCIAL_DATA_TITLE"));
            tvDiftarStatsTitle.setTypeface(gc.fontBold);

            ArrayAdapter<String> adapterDiftarStats = new ArrayAdapter<String>(this, R.layout.cell_tab_diftar_stats_row, diftar_stats);
            ListView listViewDiftarStats = (ListView) findViewById(R.id.listViewDiftarStats);
            listViewDiftarStats.setAdapter(adapterDiftarStats);

            // Measure all rows so the list can be shown at full height
            int totalHeight = 0;
            for (int i = 0; i < adapterDiftarStats.getCount(); i++) {
                View mView = adapterDiftarStats.getView(i, null, listViewDiftarStats);

                // UNSPECIFIED specs give each row its natural height, with no limit from the
                // parent.
                mView.measure(
                   View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                   View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

                totalHeight += mView.getMeasuredHeight();
                Log.w("HEIGHT" + i, String.valueOf(totalHeight));
            }

            ViewGroup.LayoutParams params = listViewDiftarStats.getLayoutParams();
            // 60 px of extra room is added, plus one divider per row. For example, 3 rows of 40 px
            // with a 2 px divider give 120 + 60 + 6 = 186 px.
            totalHeight = totalHeight  + 60;
            params.height = totalHeight + (listViewDiftarStats.getDividerHeight() * (adapterDiftarStats.getCount()));
            listViewDiftarStats.setLayoutParams(params);
            listViewDiftarStats.requestLayout();
        }
    }

    public void hideDiftarStats() {
        LinearLayout ll = (LinearLayout) findViewById(R.id.diftarstats_linearLayout);
        ll.setVisibility(View.GONE);
    }

    public void showDiftarText() {
        if (gc.jo.getData().getDiftarText() != null) {
            String text = gc.jo.getData().getDiftarText().getData();
            if (text != null && text.length() > 0) {
                LinearLayout ll = (LinearLayout) findViewById(R.id.diftartext_linearLayout);
                ll.setVisibility(View.VISIBLE);
                WebView wv = (WebView) findViewById(R.id.diftarTextWebview);
                final String mimeType = "text/html";
                final String encoding = "utf-8";
                final String webViewCSSFont = "<style type=\"text/css\"> " +
                        "@font-face { " +
                        "font-family: Roboto-Regular; " +
                        "src: url(\"file:///android_asset/fonts/Roboto-Regular.ttf\")" +
                        "}" +
                        "body {font-family: Roboto-Regular;}" +
                        "</style>";
                wv.loadDataWithBaseURL("file:///android_asset/", webViewCSSFont + text, mimeType, encoding, "");

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    wv.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
                    ll.setContentDescription(text.replaceAll("\\<.*?>",""));
                    ll.setFocusable(true);
                    ll.setFocusableInTouchMode(true);
                    ll.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
                }
            }
        }
    }

    public void hideDiftarText() {
        LinearLayout ll = (LinearLayout) findViewById(R.id.diftartext_linearLayout);
        ll.setVisibility(View.GONE);
    }

    private void showDiftarLayout() {
        LinearLayout diftarLayout = (LinearLayout) findViewById(R.id.linearLayoutDiftar);
        diftarLayout.setVisibility(View.VISIBLE);

        but_diftar.setBackgroundDrawable(new ColorDrawable(Color.parseColor(gc.customizationColor)));
        but_diftar.setTextColor(Color.WHITE);

        // This is the Diftar-shown state that makes the Diftar button ignore further clicks.
        isDiftar = true;
        changeLeftMenuDot("diftar");
    }

    private void initDiftarEvents() {
        loginButtonAction();
        updateAccessCodeButtonAction();
        summaryFromButtonAction();
        summaryToButtonAction();
        summaryShowDataAction();
        initWebview();
        initPastYearToggleButton();
        initEditText();
        addListenerOnToggleNotificationsButton();
    }

    private void initDiftar() {
        // The "M" pattern yields the month number without a leading zero (1–12);
        // refreshTransactions parses it back to an int.
        currentMonth = new SimpleDateFormat("M").format(new Date());

        // Get Diftar from jo
        Diftar diftar = gc.jo.getData().getInfo().getDiftar();

        // This is the buttonUpdateAccessCode view, the same button that the update access code
        // listeners are attached to.
        Button buttonSendSummary = (Button) findViewById(R.id.buttonUpdateAccessCode);

        // Show and set text of getUpdateAccessCodeButtonText
        final String secSecondaryLoginButton = diftar.getSecondary_login_button();
        // A switch on a String throws NullPointerException when the value is null, so
        // getSecondary_login_button must return non-null here. Unknown values hide the button.
        switch (secSecondaryLoginButton) {
            case "reset":
                buttonSendSummary.setText(Translate.getTranslation(ctx, "DIFTAR_RESET_CODE_APPS"));
                break;
            case "request":
                buttonSendSummary.setText(Translate.getTranslation(ctx, "DIFTAR_REQUEST_ACCESSCODE_APPS"));
                break;
            case "sending_letter_message":
                buttonSendSummary.setVisibility(View.GONE);
                TextView tvMessage = (TextView) findViewById(R.id.sending_letter_message);
                tvMessage.setText(Translate.getTranslation(ctx, "DIFTAR_LETTER_MESSAGE"));
                tvMessage.setVisibility(View.VISIBLE);
            break;
            default:
                buttonSendSummary.setVisibility(View.GONE);
            break;
        }

        // The stored language code defaults to "nl" and is lowercased before setAfvaldata. That
        // call runs before the refresh below, which copies GlobalClass.afvaldata into its request.
        String setLangs = settings.getString("langs", "nl");
        setLangs = setLangs.toLowerCase();
        gc.setAfvaldata(thisActivity, setLangs);

        // Show date range or month table
        String diftarOverviewType = diftar.getDiftar_overview_type();

        // Only a login value of "true", in any case, counts as logged in and fetches transactions.
        // Anything else, including null, shows the access code form.
        if (diftar.getLogin() != null && diftar.getLogin().equalsIgnoreCase("true")) {
            refreshTransactions(true);
        } else {
            toggleTransactionsView(true, diftarOverviewType);
        }

        // The translation holds the literal characters backslash-r-backslash-n, which are turned
        // into a real newline here.
        String defaultText = Translate.getTranslation(ctx, "DIFTAR_DEFAULT_TEXT").replace("\\r\\n", "\n");
        WebView wv = (WebView) findViewById(R.id.diftarDefaultTextWebview);
        final String mimeType = "text/html";
        final String encoding = "utf-8";
        final String webViewCSSFont = "<style type=\"text/css\"> " +
                "@font-face { " +
                "font-family: Roboto-Regular; " +
                "src: url(\"file:///android_asset/fonts/Roboto-Regular.ttf\")" +
                "}" +
                "body {font-family: Roboto-Regular;}" +
                "</style>";
        defaultText = webViewCSSFont + defaultText;
        wv.loadDataWithBaseURL("file:///android_asset/", defaultText, mimeType, encoding, "");

        accessCodeEditText.setText("");
    }

    public void resetDiftar() {
        // The login form is shown first, with an empty overview type.
        toggleTransactionsView(true, "");

        String currentSecondaryLoginButton = gc.jo.getData().getInfo().getDiftar().getSecondary_login_button();

        // The Diftar data is replaced by an empty object, but secondary_login_button is carried
        // over. initDiftar switches on it and would otherwise get an unset value.
        gc.jo.getData().getInfo().setDiftar(new Diftar());
        gc.jo.getData().getInfo().getDiftar().setSecondary_login_button(currentSecondaryLoginButton);

        // Opslaan op het device
        SharedPreferences.Editor settingsb = getSharedPreferences("httpcontent", 0).edit();
        Gson gson = new Gson();
        String data = gson.toJson(gc.jo);
        settingsb.putString("jsonobject", data);
        // commit() writes synchronously, so the cleared state is on disk before the views are
        // reset.
        settingsb.commit();

        // Resetten tabs
        WebViewClearCache.clearCache();
        // The transactions page is blanked so data from before the reset does not stay visible.
        myWebView.loadUrl("about:blank");

        datePickerFrom.setText(Translate.getTranslation(this, "DIFTAR_FROM"));
        datePickerTo.setText(Translate.getTranslation(this, "DIFTAR_TO"));
        // The chosen range is cleared together with the button labels.
        dateFrom = "";
        dateTo = "";

        accessCodeEditText.clearFocus();
        accessCodeEditText.requestFocus();
    }

    public void loginButtonAction() {
        Button loginButton = (Button) findViewById(R.id.buttonLogin);
        loginButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                EditText accessCodeInput = (EditText) findViewById(R.id.access_code_input);
                String accessCode = accessCodeInput.getText().toString();
                // An empty access code is ignored. The field is cleared and the keyboard hidden
                // before the request starts; after that, the code exists only in the login object.
                if (accessCode.length() > 0) {
                    diftarLogin = new DiftarLoginClass();
                    diftarLogin.access_code = accessCode;
                    diftarLogin.afvaldata = GlobalClass.afvaldata;

                    InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(accessCodeInput.getWindowToken(), 0);
                    accessCodeInput.setText("");
                    accessCodeInput.clearFocus();

                    diftarLogin.execute();
                }
            }
        });
    }

    public void updateAccessCodeButtonAction() {
        Button updateAccessCodeButton = (Button) findViewById(R.id.buttonUpdateAccessCode);
        updateAccessCodeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                DiftarUpdateAccessCode diftarUpdateAccessCode = new DiftarUpdateAccessCode();
                diftarUpdateAccessCode.afvaldata = GlobalClass.afvaldata;
                diftarUpdateAccessCode.execute();
            }
        });
    }

    public void refreshTransactions(boolean showLoader) {
        Integer year;
        // The year is parsed from the toggle's on/off labels, so both labels must be plain numbers
        // or parseInt throws NumberFormatException.
        if (tbPastYear.isChecked()) {
            year = Integer.parseInt((String) tbPastYear.getTextOn());
        } else {
            year = Integer.parseInt((String) tbPastYear.getTextOff());
        }

        Integer month = Integer.parseInt(currentMonth);

        DiftarGetTransactions diftarGetTransactions = new DiftarGetTransactions();
        diftarGetTransactions.showLoader = showLoader;
        diftarGetTransactions.month = month;
        diftarGetTransactions.year = year;
        // The range always runs from day 01 to day 31 of the current month. Month 3 is padded to
        // "03", giving "<year>-03-01" to "<year>-03-31".
        diftarGetTransactions.startDate = year + "-" + String.format("%02d", month) + "-01";
        diftarGetTransactions.endDate = year + "-" + String.format("%02d", month) + "-31";
        diftarGetTransactions.afvaldata = GlobalClass.afvaldata;
        diftarGetTransactions.execute();
    }
}
