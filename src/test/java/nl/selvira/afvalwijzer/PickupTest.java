/*
 * Robolectric tests of the pickup days list, the month overview, and requesting and cancelling a
 * pickup, each checked against the replacement server through AppDriver.json. serverDays reads the
 * server's own days for 1234AB 1 and shown reads a list's adapter, both as "date type" strings, so
 * the two can be compared directly. pickupSwitch picks the first requestable row, toggle clicks
 * it, and answer polls until the server's reply alert shows, because the request completes off the
 * main thread. requests and kept read the server's stored pickups, keyed by
 * "postcode|number|letter". The test that edits the server's gemeente.json restores it in a
 * finally block.
 */
package nl.selvira.afvalwijzer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import nl.selvira.afvalwijzer.widget.MultiDirectionSlidingDrawer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** More pickup days, the month overview, and requesting and cancelling a pickup, on the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class PickupTest {
    /**
     * Uses the same yyyy-MM-dd form as the server's dates, so plain string comparison gives date
     * order. The value is computed once, when the class loads.
     */
    static final String TODAY = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

    /** Home for an address of 1234AB. */
    static Activity home(String nr, String letter) throws Exception {
        // Phone layout. The house number letter is typed before the address is entered, so it
        // becomes part of the address.
        Activity select = AppDriver.launch(false);
        ((EditText) select.findViewById(R.id.editToevoeging)).setText(letter);
        return StartPathTest.enterAddress(select, "1234AB", nr);
    }

    /** From home through the "read more" button of the pickup days. */
    static Activity pickupDays(Activity home) {
        // imageButton3 is the "read more" button under home's pickup days.
        home.findViewById(R.id.imageButton3).performClick();
        return AppDriver.follow(home);
    }

    /** The server's pickup days of 1234AB 1 (this year and next), as "date type", by date. */
    static List<String> serverDays() throws Exception {
        // Asks the server directly for the same address, without going through the app.
        JsonObject r = AppDriver.json("api?method=postcodecheck&postcode=1234AB&huisnummer=1&toevoeging=&afvaldata=1&content=0");
        List<String> l = new ArrayList<>();
        // This year's days come first, then next year's. Each entry becomes e.g. "<yyyy-MM-dd>
        // gft", the same shape that shown produces.
        for (String k : new String[]{"ophaaldagen", "ophaaldagenNext"})
            for (JsonElement e : r.getAsJsonObject(k).getAsJsonArray("data"))
                l.add(e.getAsJsonObject().get("date").getAsString() + " " + e.getAsJsonObject().get("type").getAsString());
        return l;
    }

    static List<String> shown(ListView lv) {
        // Builds the same "date type" strings from the adapter's items, which must be
        // OphaaldagenEntry instances, so assertEquals can compare the two lists.
        List<String> l = new ArrayList<>();
        ListAdapter a = lv.getAdapter();
        for (int i = 0; i < a.getCount(); i++) {
            OphaaldagenEntry e = (OphaaldagenEntry) a.getItem(i);
            l.add(e.getDate() + " " + e.getType());
        }
        return l;
    }

    /** The row view of a list position: the laid-out one when on screen, else as the adapter makes it. */
    static View row(ListView lv, int pos) {
        // A ListView keeps children only for the visible rows, counted from the first visible
        // position: position 7 with 5 visible first is child 2. Off-screen rows give null, so the
        // adapter builds a fresh row instead.
        View v = lv.getChildAt(pos - lv.getFirstVisiblePosition());
        return v != null ? v : lv.getAdapter().getView(pos, null, lv);
    }

    /** The first row of a waste type whose switch shows and whose day the server's advance rule allows. */
    static Switch pickupSwitch(Activity a, String type) {
        ListView lv = a.findViewById(R.id.listView2);
        // Reads the advance rule for this waste type from the data the app already parsed, not
        // from the server.
        registrationWasteType rule = ((GlobalClass) a.getApplication()).jo.getData().getInfo()
                .getRegistrationPickupData().getAvailable_registration_wastetypes().get(type);
        // The first allowed day is today plus the required days in advance: with 3 days, a request
        // made on a Monday can be for Thursday at the earliest. LocalDate.toString gives
        // yyyy-MM-dd, so it compares with the entries' dates as strings.
        String first = java.time.LocalDate.now().plusDays(rule.getRegistration_days_in_advance()).toString();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            OphaaldagenEntry e = (OphaaldagenEntry) lv.getAdapter().getItem(i);
            Switch s = row(lv, i).findViewById(R.id.enable_request_pickup);
            // A row qualifies only if its type matches, its date is on or after the first allowed
            // day, and its switch is visible.
            if (e.getType().equals(type) && e.getDate().compareTo(first) >= 0 && s.getVisibility() == View.VISIBLE) {
                // The row's date is stored in the switch's tag, so tests can later read which day
                // was requested.
                s.setTag(e.getDate());
                return s;
            }
        }
        throw new AssertionError("no " + type + " row to request");
    }

    /** Waits for the request's answer: the alert with the server's message. */
    static String answer(Dialog before) throws InterruptedException {
        // Polls up to 200 times with 50 ms pauses, about 10 seconds, idling the main looper each
        // round so the background reply can show its dialog.
        for (int i = 0; i < 200; i++) {
            AppDriver.idle();
            Dialog d = ShadowDialog.getLatestDialog();
            // The reply must be a newly shown AlertDialog, not the one from before the click.
            // ProgressDialog extends AlertDialog, so it is excluded explicitly.
            if (d != before && d instanceof AlertDialog && d.isShowing() && !(d instanceof android.app.ProgressDialog))
                return shadowOf((AlertDialog) d).getMessage().toString();
            Thread.sleep(50);
        }
        throw new AssertionError("no answer");
    }

    static String toggle(Switch s) throws InterruptedException {
        // Remembers the latest dialog before the click, so an earlier alert is not mistaken for
        // this request's answer.
        Dialog before = ShadowDialog.getLatestDialog();
        s.performClick();
        return answer(before);
    }

    static JsonObject requests(String address) throws Exception {
        JsonObject p = AppDriver.json("admin/state").getAsJsonObject("pickups");
        // When the server holds no pickups, or none for this address, an empty object is returned,
        // so callers simply find nothing.
        return p != null && p.has(address) ? p.getAsJsonObject(address) : new JsonObject();
    }

    static boolean kept(String address, String date) throws Exception {
        // Each stored request carries a pickup_date. The date counts as kept if any request for
        // the address matches it.
        for (java.util.Map.Entry<String, JsonElement> e : requests(address).entrySet())
            if (e.getValue().getAsJsonObject().get("pickup_date").getAsString().equals(date)) return true;
        return false;
    }

    @Test
    public void pickupDaysListsMoreThanHomeInDateOrderFromTheServer() throws Exception {
        Activity home = home("1", "");
        // The number of days home shows; the full list must show more than this.
        int onHome = ((ListView) home.findViewById(R.id.listView2)).getAdapter().getCount();
        Activity days = pickupDays(home);
        assertTrue(days instanceof PhoneOphaaldagen);
        List<String> shown = shown(days.findViewById(R.id.listView2));
        assertTrue(shown.size() > onHome);
        List<String> expected = new ArrayList<>();
        // Expected are the server's days from today on, cut to the number shown. An entry dated
        // today starts with TODAY and is longer, so it compares greater and is included.
        for (String d : serverDays()) if (d.compareTo(TODAY) >= 0 && expected.size() < shown.size()) expected.add(d);
        assertEquals(expected, shown);
    }

    @Test
    public void monthOverviewListsTheChosenMonthAndNextYear() throws Exception {
        Activity days = pickupDays(home("1", ""));
        // The drawer's entry names are stored as a JSON array in the "httpcontent" preferences.
        String names = days.getSharedPreferences("httpcontent", Context.MODE_PRIVATE).getString("menuNames", "");
        // The drawer position is taken as the name's index plus one.
        int pos = new Gson().fromJson(names, ArrayList.class).indexOf("maandoverzicht") + 1;
        ((ListView) days.findViewById(R.id.left_drawer)).performItemClick(null, pos, pos);
        Activity month = AppDriver.follow(days);
        assertTrue(month instanceof PhoneMaandoverzicht);

        // The month list slides in from its handle and out when a month is chosen; the server has next year,
        // so it holds 24 months.
        MultiDirectionSlidingDrawer drawer = month.findViewById(R.id.drawer);
        ListView months = month.findViewById(R.id.listView2);
        // 24 months: twelve of this year and twelve of next year, because the server also sends
        // next year's days.
        assertEquals(24, months.getCount());
        int year = Integer.parseInt(TODAY.substring(0, 4));
        for (int m : new int[]{14, 2}) { // March of next year, then March of this year
            // Child 0 of the sliding drawer is its handle. Idling for a second lets the open
            // animation finish before isOpened is checked.
            drawer.getChildAt(0).performClick();
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertTrue(drawer.isOpened());
            // Index 14 is 12 months on from index 2, so both are March. The first falls in next
            // year, the second in this year.
            months.performItemClick(row(months, m), m, m);
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertFalse(drawer.isOpened());
            // For m = 14 the year is year + 1, giving the prefix "<next year>-03-". For m = 2 the
            // current year is used.
            String prefix = (m < 12 ? year : year + 1) + "-03-";
            List<String> expected = new ArrayList<>();
            for (String d : serverDays()) if (d.startsWith(prefix)) expected.add(d);
            // Guards against a pass that only compares two empty lists.
            assertFalse(expected.isEmpty());
            assertEquals(expected, shown(month.findViewById(R.id.listView3)));
            // The title must be exactly the month text the list showed at that position.
            assertEquals(months.getAdapter().getItem(m), ((TextView) month.findViewById(R.id.monthTitle)).getText().toString());
        }
    }

    @Test
    public void requestIsKeptAndShownThenCancelled() throws Exception {
        Activity days = pickupDays(home("1", ""));
        Switch s = pickupSwitch(days, "grofvuil");
        String date = (String) s.getTag();
        // Switching on sends the request. The reply must name the requested date, and the server
        // must then keep it under "1234AB|1|", where the letter is empty.
        String msg = toggle(s);
        assertTrue(msg, msg.contains(date));
        assertTrue(s.isChecked());
        assertTrue(kept("1234AB|1|", date));
        // The app opened again (from its stored answer) shows the request.
        days = pickupDays(StartPathTest.awaitNext(AppDriver.launch(false)));
        // The same rule picks the same row again, so the tag holds the same date and the switch
        // must be on from the stored answer.
        Switch again = pickupSwitch(days, "grofvuil");
        assertEquals(date, again.getTag());
        assertTrue(again.isChecked());

        // A second toggle cancels: the switch goes off and the server no longer holds the request.
        toggle(again);
        assertFalse(again.isChecked());
        assertFalse(kept("1234AB|1|", date));
    }

    @Test
    public void refusedRequestShowsTheServersMessageAndStaysOff() throws Exception {
        Activity days = pickupDays(home("1", ""));
        Switch s = pickupSwitch(days, "grofvuil");
        // Meanwhile the municipality takes no more requests a day.
        File g = new File(AppDriver.data, "gemeente.json");
        String orig = new String(Files.readAllBytes(g.toPath()), "UTF-8");
        // Edits the server's data file in place. The replace needs the exact text with one space
        // after the colon; otherwise nothing changes and the request goes through.
        Files.write(g.toPath(), orig.replace("\"registration_per_day\": 20", "\"registration_per_day\": 0").getBytes("UTF-8"));
        try {
            assertEquals("Deze ophaaldag is vol.", toggle(s));
        } finally {
            // Restored in finally, so later tests see the original data even when the assertion
            // fails.
            Files.write(g.toPath(), orig.getBytes("UTF-8"));
        }
        // A refused request leaves the switch off, and nothing is stored for its date.
        assertFalse(s.isChecked());
        assertFalse(kept("1234AB|1|", (String) s.getTag()));
    }

    /** With 2FA the switch asks for an e-mail address; the request and its cancel wait for the e-mail's link. */
    static String twoFactor(Switch s, String title) throws InterruptedException {
        // The click opens the e-mail dialog instead of sending. Its title must be the translation
        // of the given key.
        s.performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(Translate.getTranslation((Activity) s.getContext(), title), shadowOf(ask).getTitle().toString());
        ((EditText) ask.findViewById(R.id.email)).setText("bewoner@example.nl");
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The e-mail dialog itself is passed as "before", so only a later alert counts as the
        // answer.
        return answer(ask);
    }

    /** Back home, which refreshes when the server's data changed, and on to the pickup days. */
    static Activity reopen(Activity days) throws InterruptedException {
        // Back leads home. The loop waits up to 100 rounds of 50 ms for home to start its next
        // activity, which follow then builds before "read more" is pressed on it.
        days.onBackPressed();
        Activity home = AppDriver.follow(days);
        for (int i = 0; i < 100 && shadowOf(home).peekNextStartedActivity() == null; i++) {
            AppDriver.idle();
            Thread.sleep(50);
        }
        return pickupDays(AppDriver.follow(home));
    }

    @Test
    public void twoFactorAsksForEmailAndWaitsForTheConfirmation() throws Exception {
        // House 3 with letter a is an address where the switch asks for an e-mail address first.
        Activity days = pickupDays(home("3", "a"));
        Switch s = pickupSwitch(days, "grofvuil");
        assertTrue(twoFactor(s, "REQUEST_PICKUP_INFORMATION").contains("bewoner@example.nl"));
        // Until the e-mail link is confirmed the switch stays off, and the stored request has no
        // confirmed_at.
        assertFalse(s.isChecked());
        JsonObject req = requests("1234AB|3|a").entrySet().iterator().next().getValue().getAsJsonObject();
        assertFalse(req.has("confirmed_at"));
        // Calling admin/confirm with the request's token takes the place of following the e-mail's
        // link.
        AppDriver.json("admin/confirm?token=" + req.get("token").getAsString());
        s = pickupSwitch(days = reopen(days), "grofvuil");
        assertTrue(s.isChecked());

        assertTrue(twoFactor(s, "CANCEL_REQUEST_PICKUP_INFORMATION").contains("bewoner@example.nl"));
        // A cancel also waits for confirmation, so the switch stays on until the cancel_token is
        // confirmed.
        assertTrue(s.isChecked());
        req = requests("1234AB|3|a").entrySet().iterator().next().getValue().getAsJsonObject();
        AppDriver.json("admin/confirm?token=" + req.get("cancel_token").getAsString());
        // After the cancel is confirmed the address has no requests left at all, and the reopened
        // list shows the switch off.
        assertTrue(requests("1234AB|3|a").entrySet().isEmpty());
        assertFalse(pickupSwitch(reopen(days), "grofvuil").isChecked());
    }
}
