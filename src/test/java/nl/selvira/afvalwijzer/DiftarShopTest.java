/*
 * Robolectric tests that drive the real screens from the address form through the drawer to the
 * diftar, balances and shop screens. They compare what each screen shows with answers fetched
 * straight from the replacement server for the same address. The helpers wrap recurring steps:
 * home reaches the main screen for an address, click and login return an alert's text, api queries
 * the server, and page, shown and rows read screen state. Each test runs AsyncTasks inline, so
 * after idle() their results are on screen.
 */
package nl.selvira.afvalwijzer;

import static nl.selvira.afvalwijzer.AppDriver.drawer;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.LocalDate;

/** Diftar, balances and the waste shop against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class DiftarShopTest {
    /**
     * Query part for address 1234AB 1 without a letter, which api calls use to ask the server for
     * the same data the app receives.
     */
    static final String KS1 = "postcode=1234AB&street=Kerkstraat&huisnummer=1&toevoeging=&customerID=C1001&afvalDataId=77";

    /** The app's AsyncTasks run at once on the calling thread; their results come with the next idle(). */
    @Before
    public void inlineTasks() {
        // Runnable::run makes each task's background work run synchronously inside execute.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /**
     * The letter field is filled before enterAddress gets the form, so check sends it as
     * toevoeging.
     */
    static Activity home(boolean tablet, String postcode, String nr, String letter) throws Exception {
        Activity select = AppDriver.launch(tablet);
        ((EditText) select.findViewById(R.id.editToevoeging)).setText(letter);
        return StartPathTest.enterAddress(select, postcode, nr);
    }


    /** Clicks a view; returns the message of the alert it showed ("" if none), and closes that alert. */
    static String click(Activity a, int id) {
        // The reset comes first, so an alert from an earlier click is not returned as this one's.
        ShadowDialog.reset();
        a.findViewById(id).performClick();
        AppDriver.idle();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // A missing or closed alert counts as no message, so "" means the click raised nothing.
        if (d == null || !d.isShowing()) return "";
        d.dismiss();
        return String.valueOf(shadowOf(d).getMessage());
    }

    static String login(Activity a, int field, int button, String code) {
        ((EditText) a.findViewById(field)).setText(code);
        return click(a, button);
    }

    static JsonObject api(String query) throws Exception {
        return AppDriver.json("api?" + query);
    }

    /** The URL that the screen's web view loaded. */
    static String page(Activity a) {
        return shadowOf((WebView) a.findViewById(R.id.content)).getLastLoadedUrl();
    }

    static boolean shown(Activity a, int id) {
        return a.findViewById(id).isShown();
    }

    static int rows(Activity a) {
        return rows(a, R.id.transaction_list);
    }

    static int rows(Activity a, int list) {
        return ((ListView) a.findViewById(list)).getAdapter().getCount();
    }

    @Test
    public void diftarWrongCodeIsRefusedRightCodeListsTheMonth() throws Exception {
        Activity d = drawer(home(false, "1234AB", "1", ""), "diftar");
        assertTrue(d instanceof PhoneDiftar);
        // The expected refusal text comes from the server itself instead of being written into the
        // test.
        String wrong = api("method=diftarlogin&" + KS1 + "&access_code=WRONG").get("message").getAsString();
        assertEquals(wrong, login(d, R.id.access_code_input, R.id.buttonLogin, "WRONG"));
        assertTrue(shown(d, R.id.diftar_login_block));

        assertEquals("", login(d, R.id.access_code_input, R.id.buttonLogin, "KS1-4821"));
        assertFalse(shown(d, R.id.diftar_login_block));
        // First day of the previous month; the end date is the day before the first of the current
        // month.
        LocalDate m = LocalDate.now().withDayOfMonth(1).minusMonths(1);
        JsonArray last = api("method=diftargettransactions&" + KS1 + "&subjectnummer=100001&access_code=KS1-4821&startDate="
                + m + "&endDate=" + m.plusMonths(1).minusDays(1)).getAsJsonArray("data");
        ListView months = d.findViewById(R.id.listView2);
        // The month list is taken to end with the current month, so count minus 2 is the month
        // that m names.
        int pos = months.getCount() - 2;
        months.performItemClick(months.getAdapter().getView(pos, null, months), pos, pos);
        AppDriver.idle();
        // Checked so the test cannot pass with both counts at zero.
        assertTrue(last.size() > 0);
        assertEquals(last.size(), rows(d));
    }

    @Test
    public void diftarCodeRequestNotificationsAndLogout() throws Exception {
        Activity d = drawer(home(false, "1234AB", "1", ""), "diftar");
        // A code request shows an alert naming the address; the server records it, and the last
        // entry of admin/state is checked.
        assertTrue(click(d, R.id.buttonUpdateAccessCode).contains("Kerkstraat 1"));
        JsonArray kept = AppDriver.json("admin/state").getAsJsonArray("codeRequests");
        JsonObject req = kept.get(kept.size() - 1).getAsJsonObject();
        assertEquals("1234AB 1 request", req.get("postcode").getAsString() + " " + req.get("huisnummer").getAsString() + " " + req.get("request_type").getAsString());
        login(d, R.id.access_code_input, R.id.buttonLogin, "KS1-4821");
        assertEquals("", click(d, R.id.toggleButtonDiftarNotificatie));
        // regId is the id the notification toggle sent; the server's containerEvents must map it
        // to true.
        String regId = d.getSharedPreferences("httpcontent", 0).getString("regId", "");
        assertEquals("on", d.getSharedPreferences("httpcontent", 0).getString("diftar_notifi", ""));
        assertTrue(AppDriver.json("admin/state").getAsJsonObject("containerEvents").get(regId).getAsBoolean());
        shadowOf(d).clickMenuItem(R.id.menu_diftar_logout);
        assertTrue(shown(d, R.id.diftar_login_block));
        // After logout, the stored answer must no longer contain the access code.
        assertFalse(d.getSharedPreferences("httpcontent", 0).getString("jsonobject", "").contains("KS1-4821"));
    }

    @Test
    public void diftarSummaryShowsThePeriodChosen() throws Exception {
        Activity d = drawer(home(false, "1234AB", "3", "a"), "diftar");
        login(d, R.id.access_code_input, R.id.buttonLogin, "KS3A-7730");
        assertTrue(shown(d, R.id.summary_linearLayout));
        // Pressing show before choosing dates only gives the select-dates warning.
        assertEquals(d.getString(R.string.DIFTAR_SELECT_DATES), click(d, R.id.show_data));
        LocalDate from = LocalDate.now().minusMonths(2), to = LocalDate.now().minusMonths(1);
        for (int id : new int[]{R.id.datePickerFrom, R.id.datePickerTo}) {
            d.findViewById(id).performClick();
            DatePickerDialog p = (DatePickerDialog) ShadowDialog.getLatestDialog();
            LocalDate x = id == R.id.datePickerFrom ? from : to;
            // DatePickerDialog counts months from 0 and LocalDate from 1, hence the minus one.
            p.updateDate(x.getYear(), x.getMonthValue() - 1, x.getDayOfMonth());
            p.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            AppDriver.idle();
        }
        assertEquals("", click(d, R.id.show_data));
        String url = shadowOf((WebView) d.findViewById(R.id.summary_content)).getLastLoadedUrl();
        // The summary URL carries address, code and the chosen range, with the dates in the ISO
        // form that LocalDate prints.
        assertTrue(url, url.endsWith("/nl/1234AB/3/a/diftar?isApp=1&accesscode=KS3A-7730&from=" + from + "&to=" + to));
    }

    @Test
    public void balancesShowVisitsAndWeightsPerYear() throws Exception {
        Activity b = drawer(home(false, "1234AB", "1", ""), "balances");
        assertTrue(b instanceof PhoneBalances);
        assertEquals("", login(b, R.id.access_code_input, R.id.buttonLogin, "KS1-4821"));
        JsonObject in = api("method=diftarlogin&is_balances=1&" + KS1 + "&access_code=KS1-4821");
        Spinner years = b.findViewById(R.id.spinnerYears);
        // year_list is one comma-separated string, and the spinner has one entry per year.
        assertEquals(in.get("year_list").getAsString().split(",").length, years.getCount());
        String year = String.valueOf(years.getSelectedItem());
        JsonObject info = api("method=balancesgettransactions&is_balances=1&" + KS1 + "&subjectnummer=100001&access_code=KS1-4821&balancesYear="
                + year).getAsJsonObject("data").getAsJsonObject("info");
        assertEquals(info.getAsJsonArray("restafval").size(), rows(b));
        ((Spinner) b.findViewById(R.id.spinnerWasteTypes)).setSelection(1);
        // Index 1 of the waste type spinner must list the milieustraat visits, while the default
        // shows restafval.
        AppDriver.idle();
        assertEquals(info.getAsJsonArray("milieustraat").size(), rows(b));
        // The visit count label is followed directly by the row count.
        assertTrue(AppDriver.texts(b).contains(b.getString(R.string.BALANCES_NUM_VISITS) + rows(b)));
    }

    @Test
    public void shopShowsTheAddresssPage() throws Exception {
        Activity s = drawer(home(false, "1234AB", "1", ""), "afvalshop");
        assertTrue(s instanceof PhoneAfvalShop);
        // For an address without a letter, the shop path goes straight from the number to
        // bestellen.
        assertEquals(s.getString(R.string.afvalshopWebsite) + "nl/1234AB/1/bestellen?isApp=1", page(s));
    }

    @Test
    public void tabletShopDiftarAndBalances() throws Exception {
        Activity s = drawer(home(true, "1234AB", "3", "a"), "afvalshop");
        assertTrue(s instanceof TabAfvalShop);
        // With a letter, the path gains /a after the house number.
        assertTrue(page(s), page(s).endsWith("/nl/1234AB/3/a/bestellen?isApp=1"));

        Activity b = drawer(s, "balances");
        // On a tablet the balances code opens TabUwAfval, which has its own field and button ids.
        assertTrue(b instanceof TabUwAfval);
        assertTrue(click(b, R.id.buttonUpdateAccessCodeBalances).contains("Kerkstraat 3a"));
        assertEquals("", login(b, R.id.access_code_input_balances, R.id.buttonLoginBalances, "KS3A-7730"));
        assertTrue(rows(b, R.id.transaction_list_balances) > 0);

        Activity d = drawer(b, "diftar");
        assertTrue(login(d, R.id.access_code_input, R.id.buttonLogin, "WRONG").length() > 0);
        assertEquals("", login(d, R.id.access_code_input, R.id.buttonLogin, "KS3A-7730"));
        assertTrue(shown(d, R.id.summary_linearLayout));

        // TabDiftar is built directly rather than through the drawer; its URL carries no access
        // code.
        Activity page = Robolectric.buildActivity(TabDiftar.class, new Intent(d, TabDiftar.class)).setup().get();
        assertTrue(page(page), page(page).endsWith("/nl/1234AB/3/a/diftar?isApp=1"));
    }
}
