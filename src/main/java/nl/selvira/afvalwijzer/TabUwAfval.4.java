package nl.selvira.afvalwijzer;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;
import androidx.appcompat.app.AppCompatActivity;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Screen with the month overview, scheidingsinfo and diftar views. It receives the chosen dates
 * for the diftar summary range.
 */
public class TabUwAfval extends AppCompatActivity implements DatePickerDialog.OnDateSetListener {
    CustomDrawerAdapter adapter;
    private Button but_january, but_february, but_march, but_april, but_may, but_june, but_july, but_august,
            but_september, but_october, but_november, but_december, but_maandoverzicht, but_scheidingsinfo;
    JsonObject jo;
    AfvalParser parser;
    int PosfromExtras;
    ProgressDialog pd;

    private List<ScheidingsinfoEntry> typesList = new ArrayList<>();

    EditText accessCodeEditText;

    boolean firstTime, extras;

    ArrayList<BitmapDrawable> icons;

    Gallery gallery;

    ListView listView2;

    MenuItem topMenuDiftarLogout;

    private SharedPreferences settings;

    private int pressedMonth;

    Boolean nextYearData;
    private Context ctx;
    private ToggleButton tbYear, tbPastYear;

    private GlobalClass gc;

    private String currentYear, pastYear, currentMonth, typeButton;
    private Boolean isDiftar;

    /**
     * i is the month from 1 to 12, and b is that month's button.
     */
    private void performIndividualTransactions(Integer i, Button b) {
        Diftar diftar = gc.jo.getData().getInfo().getDiftar();
        // Nothing changes unless the diftar login flag is the string "true", in any case.
        if(diftar.getLogin() != null && diftar.getLogin().equalsIgnoreCase("true")) {
            // Resetting all month buttons first leaves only this button highlighted.
            restorePreviousDrawables();
            // pressedMonth is stored zero-based while currentMonth keeps the 1-based number as
            // text.
            pressedMonth = i-1;
            b.setBackgroundDrawable(gc.buttonMonthSelected);
            b.setTextColor(Color.WHITE);
            currentMonth = Integer.toString(i);
            refreshTransactions(true);
            loadIndividualTransactions(i);
        }
    }

    /**
     * The transaction rows come from the diftar data as a whole; the month number is not used
     * here.
     */
    private void loadIndividualTransactions(Integer i) {
        // load diftar data
        DiftarAdapter ida = new DiftarAdapter(TabUwAfval.this, R.layout.cell_diftar_row, gc.jo.getData().getInfo().getDiftar().getData());
        ListView tList = (ListView) findViewById(R.id.transaction_list);
        tList.setAdapter(ida);
        tList.setOnItemClickListener(null);
        // The list is sized to all its rows after the adapter is set, because measuring needs the
        // adapter.
        setListViewHeightBasedOnChildren(tList);
        toggleTransactionsView(false, "INDIVIDUAL");
    }

    /**
     * Sets the list's height to the sum of all its rows, so every row is laid out at once instead
     * of the list scrolling on its own. This only has an effect once an adapter is set.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null)
            return;

        int totalHeight = 0;
        View view = null;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            view = listAdapter.getView(i, null, listView);
            // A measure spec of 0 is UNSPECIFIED, so each row reports its natural height.
            view.measure(0, 0);
            totalHeight += view.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Rows are separated by count minus one dividers. For example, three rows measured at 40
        // px with a 2 px divider give 120 + 2 * 2 = 124 px.
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
        listView.requestLayout();
    }

    private void loadSummaryTransactions() {
        toggleTransactionsView(false, "SUMMARY");
    }

    private void toggleTransactionsView(boolean login, String mode) {
        LinearLayout loginLayout = (LinearLayout) findViewById(R.id.diftar_login_block),
                transactionsLayout = (LinearLayout) findViewById(R.id.transactions_linearLayout),
                summaryLayout = (LinearLayout) findViewById(R.id.summary_linearLayout),
                header = (LinearLayout) findViewById(R.id.monthButtons);
        // In the login view everything but the login block is hidden, including the logout menu
        // item once the menu exists.
        if(login) {
            loginLayout.setVisibility(View.VISIBLE);
            transactionsLayout.setVisibility(View.GONE);
            tbPastYear.setVisibility(View.GONE);
            // In diftar mode the month header is hidden for login and summary and shown only for
            // individual transactions.
            if(isDiftar) {
                header.setVisibility(View.GONE);
            }
            summaryLayout.setVisibility(View.GONE);
            if(topMenuDiftarLogout != null) {
                topMenuDiftarLogout.setVisible(false);
            }
            hideDiftarToggleNotifications();
            hideDiftarText();
            hideDiftarStats();
        } else {
            if(mode.equalsIgnoreCase("SUMMARY")) {
                loginLayout.setVisibility(View.GONE);
                transactionsLayout.setVisibility(View.GONE);
                tbPastYear.setVisibility(View.GONE);
                if(isDiftar) {
                    header.setVisibility(View.GONE);
                }
                summaryLayout.setVisibility(View.VISIBLE);
                showDiftarToggleNotifications();
                showDiftarStats();
                showDiftarText();
            } else {
                loginLayout.setVisibility(View.GONE);
                transactionsLayout.setVisibility(View.VISIBLE);
                header.setVisibility(View.VISIBLE);
                // The past-year toggle appears only in diftar mode.
                if(isDiftar) {
                    tbPastYear.setVisibility(View.VISIBLE);
                }
                summaryLayout.setVisibility(View.GONE);
                showDiftarToggleNotifications();
                showDiftarStats();
                showDiftarText();
            }
        }
    }

    /* summary */
    Button datePickerFrom, datePickerTo, showSummaryData;

    public void summaryFromButtonAction() {
        datePickerFrom = (Button) findViewById(R.id.datePickerFrom);

        datePickerFrom.setOnClickListener(new View.OnClickListener() {
            @SuppressWarnings({ "deprecation" })
            @Override
            public void onClick(View v) {
                typeButton = "FROM";
                showDatePickerDialog();
            }
        });

    }
    private String dateFrom, dateTo;

    public void summaryToButtonAction() {
        datePickerTo = (Button) findViewById(R.id.datePickerTo);

        datePickerTo.setOnClickListener(new View.OnClickListener() {
            @SuppressWarnings({ "deprecation" })
            @Override
            public void onClick(View v) {
                typeButton = "TO";
                showDatePickerDialog();
            }
        });

    }

    public void showDatePickerDialog() {
        int year = Calendar.getInstance().get(Calendar.YEAR);
        int month = Calendar.getInstance().get(Calendar.MONTH);
        int dayOfMonth = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        // typeButton is set only by the FROM and TO click listeners. A null value makes this
        // String switch throw, so the dialog must be opened through those buttons.
        switch(typeButton) {
            case "FROM":
                // without a chosen start date, default to January 1st of the current year
                if(dateFrom == null || dateFrom.isEmpty()) { month = 0; dayOfMonth = 1; } else {
                    year = Integer.parseInt(dateFrom.split("-")[0]);
                    // The stored month is 1-based but the picker expects 0-based, so a stored 03
                    // opens the picker on month index 2.
                    month = Integer.parseInt(dateFrom.split("-")[1]) - 1;
                    dayOfMonth = Integer.parseInt(dateFrom.split("-")[2]);
                }
                break;
            case "TO":
                // Without a chosen end date, the dialog opens on today. Year and day were already
                // set to today above.
                if(dateTo == null || dateTo.isEmpty()) month = Calendar.getInstance().get(Calendar.MONTH); else {
                    year = Integer.parseInt(dateTo.split("-")[0]);
                    month = Integer.parseInt(dateTo.split("-")[1]) - 1;
                    dayOfMonth = Integer.parseInt(dateTo.split("-")[2]);
                }
                break;
        }
        new DatePickerDialog(TabUwAfval.this, TabUwAfval.this, year, month, dayOfMonth).show();
    }


    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        // DatePicker months run 0 to 11, so month + 1 is written. Day 5 with month index 2 is
        // shown as 05-03-year and stored as year-03-05.
        String user_friendly_date = String.format(Locale.getDefault(), "%02d", dayOfMonth) + "-" + String.format(Locale.getDefault(),"%02d",month+1) + "-" + year;
        // The stored year-month-day form is both sent in the summary URL and split back apart by
        // showDatePickerDialog, so both places depend on this field order.
        String db_date = year + "-" + String.format(Locale.getDefault(), "%02d", month+1) + "-" + String.format(Locale.getDefault(), "%02d", dayOfMonth);
        switch(typeButton) {
            case "FROM":
                datePickerFrom.setText(user_friendly_date);
                dateFrom = db_date;
                break;
            case "TO":
                datePickerTo.setText(user_friendly_date);
                dateTo = db_date;
                break;
        }
    }

    private void summaryShowDataAction() {
        showSummaryData = (Button) findViewById(R.id.show_data);
        showSummaryData.setOnClickListener(new View.OnClickListener() {
            @SuppressWarnings({ "deprecation" })
            @Override
            public void onClick(View v) {
                performSummaryWebview();
            }
        });
    }

    WebView myWebView;
    private String diftarSummaryUrl;

    private void initWebview() {
        myWebView = (WebView) findViewById(R.id.summary_content);
        WebViewClearCache.clearCache();
        Info info = jo.getData().getInfo();
        diftarSummaryUrl = Translate.getTranslation(TabUwAfval.this, "afvalshopWebsite");
        // The language falls back to "nl" and is lowercased for the path.
        String language     = settings.getString("langs", "nl").toLowerCase(),
                postcode     = info.getPostcode(),
                huisnummer   = info.getHuisnummer(),
                huisletter   = info.getLetter();
        // The URL path is language/postcode/huisnummer, then an optional huisletter, then /diftar.
        // huisletter must be non-null because its length is read.
        diftarSummaryUrl += language + "/" + postcode + "/" + huisnummer;
        if(huisletter.length() > 0) {
            // The query string starts here with isApp=1, so every later parameter is appended with
            // &.
            diftarSummaryUrl += "/" + huisletter + "/diftar" + "?isApp=1";
        } else {
            diftarSummaryUrl += "/diftar" + "?isApp=1";
        }
        // The dialog cannot be cancelled. It shows on every page start and hides on every page
        // finish.
        pd = new ProgressDialog(TabUwAfval.this, R.style.Theme_CustomProgressDialog);
        pd.setMessage(ctx.getString(R.string.LOADING));
        pd.setIndeterminate(true);
        pd.setCancelable(false);
        myWebView.setWebChromeClient(new WebChromeClient());
        myWebView.setWebViewClient(new WebViewClient());
        myWebView.getSettings().setJavaScriptEnabled(true);
        myWebView.getSettings().setLoadWithOverviewMode(true);
        myWebView.getSettings().setUseWideViewPort(true);
        myWebView.setVerticalScrollBarEnabled(false);
        myWebView.getSettings().setAppCacheEnabled(false);
        // No cache is used, so each date range is fetched fresh.
        myWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        myWebView.setWebViewClient(new WebViewClient() {
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

                Log.d( "DIFTAR", errorCode + description);

            }

            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                pd.show();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                pd.hide();
            }
        });

    }

    private void initPastYearToggleButton() {
        tbPastYear = (ToggleButton) findViewById(R.id.toggleButPastYear);
        Calendar cal = Calendar.getInstance();
        currentYear = Integer.toString(cal.get(Calendar.YEAR));
        // Subtracting through Calendar gives the previous year.
        cal.add(Calendar.YEAR, -1);
        pastYear = Integer.toString(cal.get(Calendar.YEAR));
        tbPastYear.setTextOn(currentYear);
        tbPastYear.setTextOff(pastYear);
        // Checked shows the current year; unchecked shows the past year.
        tbPastYear.setChecked(true);

        tbPastYear.setOnClickListener(new View.OnClickListener() {

            public void onClick(View arg0) {

                // pressedMonth is zero-based, so adding 1 maps it back to a month button.
                // Replaying that button's click reloads the same month for the year the toggle now
                // shows. Before any month is pressed it is 0, which replays January.
                switch (pressedMonth+1) {
                    case 1:
                        but_january.performClick();
                        break;
                    case 2:
                        but_february.performClick();
                        break;
                    case 3:
                        but_march.performClick();
                        break;
                    case 4:
                        but_april.performClick();
                        break;
                    case 5:
                        but_may.performClick();
                        break;
                    case 6:
                        but_june.performClick();
                        break;
                    case 7:
                        but_july.performClick();
                        break;
                    case 8:
                        but_august.performClick();
                        break;
                    case 9:
                        but_september.performClick();
                        break;
                    case 10:
                        but_october.performClick();
                        break;
                    case 11:
                        but_november.performClick();
                        break;
                    case 12:
                        but_december.performClick();
                        break;
                }
            }
        });
    }

    private void initEditText() {
        accessCodeEditText = (EditText) findViewById(R.id.access_code_input);
        accessCodeEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing and then requesting focus, followed by a forced toggle, brings up the
                // keyboard on every tap of the field.
                v.clearFocus();
                v.requestFocus();
                InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
            }
        });
    }

    public void performSummaryWebview() {
        // Both dates must be chosen. Otherwise only an alert is shown and nothing loads.
        if(dateFrom != null && !dateFrom.isEmpty() && dateTo != null && !dateTo.isEmpty()) {
            String accessCode = gc.jo.getData().getInfo().getDiftar().getAccess_code();
            try {
                // If encoding fails, the unencoded access code is kept.
                accessCode = URLEncoder.encode(gc.jo.getData().getInfo().getDiftar().getAccess_code(), "UTF-8");
            } catch (IOException e) {
                Log.d("DIFTAR", "Access code could not be URL encoded");
            }
            String url = diftarSummaryUrl + "&accesscode=" + accessCode + "&from=" + dateFrom + "&to=" + dateTo;
            // The logged URL leaves out the access code.
            Log.d("DIFTAR_URL", diftarSummaryUrl + "&from=" + dateFrom + "&to=" + dateTo);
            // Loading a blank page first clears the previous summary before the new range loads.
            myWebView.loadUrl("about:blank");
            myWebView.loadUrl(url);
            LinearLayout lv = (LinearLayout)findViewById(R.id.linearLayoutWebview);
            ViewGroup.LayoutParams params = lv.getLayoutParams();
            // Wrap content lets the container grow to the height of the loaded page.
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            lv.setLayoutParams(params);
        } else {
            ShowAsyncAlert(Translate.getTranslation(TabUwAfval.this, "DIFTAR_SELECT_DATES"));
        }
    }

    /* endsummary */


    /**
     * add listener on scheidingsinfo button
     */
    public void addListenerOnScheidingsinfoButton() {
        but_scheidingsinfo = (Button) findViewById(R.id.buttonScheid);
        but_scheidingsinfo.setOnClickListener(new View.OnClickListener() {

            public void onClick(View arg0) {
                LinearLayout header = (LinearLayout)findViewById(R.id.monthButtons);
                header.setVisibility(View.GONE);

                ListView list = (ListView)findViewById(R.id.listView2);
                list.setVisibility(View.GONE);
                MyWebView info2 = (MyWebView) findViewById(R.id.wasteText);
                info2.setVisibility(View.VISIBLE);
                TextView title2 = (TextView)findViewById(R.id.wasteTitle);
                title2.setVisibility(View.VISIBLE);

                Gallery ga = (Gallery)findViewById(R.id.gallery1);
                ga.setVisibility(View.VISIBLE);

                ToggleButton yearToggle = (ToggleButton)findViewById(R.id.toggleButYear);
                yearToggle.setVisibility(View.GONE);
                String html = "";
                String title = "";
                // Entries are taken from typesList while the check is on icons, so the two are
                // read as parallel lists with the same indexes.
                if(icons.size() > 0 ) {
                    // The first open shows entry 0. After that, a nonzero position from extras is
                    // shown once. Any later open follows the gallery selection.
                    if(firstTime == true)
                    {
                        html = typesList.get(0).getText();
                        title = typesList.get(0).getAfvalTitle();
                        firstTime = false;
                    } else if( (PosfromExtras != 0) && extras == true ){
                        html = typesList.get(PosfromExtras).getText();
                        title = typesList.get(PosfromExtras).getAfvalTitle();
                        extras = false;
                    }
                    else
                    {
                        html = typesList.get(gallery.getSelectedItemPosition()).getText();
                        title = typesList.get(gallery.getSelectedItemPosition()).getAfvalTitle();
                    }
                }
                // The font style is prepended only to non-empty text; null becomes an empty page.
                if(html != null && !html.equals("")) {
                    String fontFamily  = "<style type=\"text/css\"> @font-face { font-family: Roboto-Regular; src: url(\"file:///android_asset/fonts/Roboto-Regular.ttf\")}"
                            +"body {font-family: Roboto-Regular;}"
                            +"</style>";
                    html = fontFamily+html;
                }else {
                    html = "";
                }

                title2.setText(title);
                title2.setTextColor(Color.parseColor(gc.customizationColor));
                AfvalParser.setLayoutFont(gc.robotoLight,title2);

                title2.setTextSize(22);
                // The charset is given in the MIME type so non-ASCII text displays correctly.
                info2.loadData(html, "text/html; charset=UTF-8", null);

                // default colours for the other button
                but_maandoverzicht.setBackgroundDrawable(gc.drawableButtonGemeente);
                but_maandoverzicht.setTextColor(gc.customColors.getColorList());
                // customcolor for selected button
                but_scheidingsinfo.setBackgroundDrawable
                        (new ColorDrawable(Color.parseColor(gc.customizationColor)));
                but_scheidingsinfo.setTextColor(Color.WHITE);

                hideAutocompleteKeyboard();

                hideAfvalAbcLayout();

                // The diftar layout is hidden when scheidingsinfo is shown.
                hideDiftarLayout(true);

                hideBalancesLayout();

                changeLeftMenuDot("scheidingsinfo");

            }

        });

    }

    /**
     * add listener on January button
     */
    public void addListenerOnJanuaryButton() {
        but_january = (Button) findViewById(R.id.buttonJanuary);
        but_january.setOnClickListener(new View.OnClickListener() {



            public void onClick(View arg0) {

                jo = gc.jo;
                if(isDiftar) {
                    performIndividualTransactions(1, but_january);
                } else {
                    parser = new AfvalParser();
                    ArrayList<OphaaldagenEntry> ophaaldagenList = new ArrayList<OphaaldagenEntry>();

                    // nextYearData is a Boolean and is unboxed here, so it must be set before any
                    // month is clicked.
                    if(nextYearData == true)
                        parser.initializeParser(ctx, jo, true);
                    else
                        parser.initializeParser(ctx, jo, false);

                    // Next year's days are shown only when next-year data exists and the year
                    // toggle is unchecked.
                    if(nextYearData == true && !tbYear.isChecked())
                        ophaaldagenList = parser.getMaandOphaaldagenNext(1);
                    else
                        ophaaldagenList = parser.getMaandOphaaldagen(1);

                    ophaaldagAdapter2 adapter2 = new ophaaldagAdapter2(ctx, R.layout.cell_maandoverzicht_row_tablet, ophaaldagenList);
                    ListView listView = (ListView) findViewById(R.id.listView2);
                    listView.setAdapter(adapter2);

                    // floorcolor default for all others
                    restorePreviousDrawables();

                    // customcolor for selected button
                    but_january.setBackgroundDrawable(
                            gc.buttonMonthSelected);
                    but_january.setTextColor(Color.WHITE);

                    // pressedMonth is zero-based: January is 0.
                    pressedMonth = 0;
                }
            }
        });
    }}
