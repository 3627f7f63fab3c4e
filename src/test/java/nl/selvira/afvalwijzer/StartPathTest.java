/*
 * Walks the launcher through address entry to the home screen against the replacement server, and
 * checks what is shown against the server's own postcodecheck JSON. enterAddress is the shared
 * path that other tests use: it fills in postcode and house number, confirms a second time when a
 * street choice appears, and follows whatever screen was started. awaitNext polls until a home
 * screen's background refresh starts a new screen. Expected texts are fetched from the server
 * through AppDriver.json, so the tests follow whatever data the server holds.
 */
package nl.selvira.afvalwijzer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/** From the launcher to the home screen with an address of the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class StartPathTest {

    /**
     * unknownPostcodeIsRefused relies on follow returning select itself when no next screen was
     * started.
     */
    static Activity enterAddress(Activity select, String postcode, String nr) {
        ((EditText) select.findViewById(R.id.editPostcode)).setText(postcode);
        ((EditText) select.findViewById(R.id.editHuisnummer)).setText(nr);
        // The first click looks up the postcode; whether spinnerStreet is then visible decides if
        // a second click is needed.
        select.findViewById(R.id.buttonOk).performClick();
        // A postcode with several streets asks for one: the first is taken.
        if (select.findViewById(R.id.spinnerStreet).getVisibility() == View.VISIBLE)
            select.findViewById(R.id.buttonOk).performClick();
        return AppDriver.follow(select);
    }

    /** Waits for the screen's background work to start the next screen, then follows it. */
    static Activity awaitNext(Activity a) throws InterruptedException {
        // Up to 200 rounds of idle plus 50 ms, about ten seconds; peekNextStartedActivity only
        // looks and leaves the intent for follow.
        for (int i = 0; i < 200 && shadowOf(a).peekNextStartedActivity() == null; i++) {
            AppDriver.idle();
            Thread.sleep(50);
        }
        return AppDriver.follow(a);
    }

    @Test
    public void knownAddressReachesHomeWithItsNextPickups() throws Exception {
        Activity select = AppDriver.launch(false);
        assertTrue(select instanceof PhonePostcodeSelect);
        Activity home = enterAddress(select, "1234AB", "1");
        assertTrue(home instanceof PhoneTabUwAfval);

        // The expected pickup dates come from the same postcodecheck call for Kerkstraat 1 that
        // the app makes.
        JsonArray days = AppDriver.json("api?method=postcodecheck&postcode=1234AB&street=Kerkstraat&huisnummer=1&toevoeging="
                + "&platform=phone&afvaldata=1&content=1").getAsJsonObject("data")
                .getAsJsonObject("ophaaldagen").getAsJsonArray("data");
        // Zero-padded yyyy-MM-dd strings sort like the dates they name, so compareTo against
        // today's string keeps today and every later pickup.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
        List<String> next = new ArrayList<>();
        for (JsonElement d : days) {
            String date = d.getAsJsonObject().get("date").getAsString();
            if (date.compareTo(today) >= 0) next.add(date);
        }
        Collections.sort(next);
        String shown = AppDriver.texts(home);
        SimpleDateFormat in = new SimpleDateFormat("yyyy-MM-dd"), out = new SimpleDateFormat("d MMMM yyyy", new Locale("nl"));
        // Needs at least two upcoming dates, or subList throws; each is rewritten as Dutch "d MMMM
        // yyyy" in upper case, so day 05 appears as "5" followed by the upper-case month name.
        for (String date : next.subList(0, 2))
            assertTrue(shown, shown.contains(out.format(in.parse(date)).toUpperCase()));
    }

    @Test
    public void unknownPostcodeIsRefused() throws Exception {
        Activity select = AppDriver.launch(false);
        assertSame(select, enterAddress(select, "9999ZZ", "1"));
        assertEquals(select.getString(R.string.POSTCODE_UNKNOWN),
                ((TextView) select.findViewById(R.id.textMessage)).getText().toString());
        // 1235CD has Dorpsweg and Molenlaan; the first is taken, and Dorpsweg has no 7 (Molenlaan has).
        assertSame(select, enterAddress(select, "1235CD", "7"));
        assertEquals(select.getString(R.string.POSTCODE_UNKNOWN),
                ((TextView) select.findViewById(R.id.textMessage)).getText().toString());
    }

    @Test
    public void homeShowsNewsAndPushAndRefreshesOnANewVersion() throws Exception {
        Activity home = enterAddress(AppDriver.launch(false), "1235CD", "12");
        String shown = AppDriver.texts(home);
        JsonObject data = AppDriver.json("api?method=postcodecheck&postcode=1235CD&street=Dorpsweg&huisnummer=12&toevoeging="
                + "&platform=phone&afvaldata=1&content=1").getAsJsonObject("data");
        // The first announcement's title from the server's mededelingen data must be on the home
        // screen.
        assertTrue(shown, shown.contains(data.getAsJsonObject("mededelingen").getAsJsonArray("data").get(0)
                .getAsJsonObject().get("title").getAsString()));

        // The server gets a new push message for this address, which raises its content version.
        AppDriver.json("admin/push?postcode=1235CD&huisnummer=12&toevoeging=&message=Papier+morgen+later");
        // A newly built PhoneTabUwAfval checks the content version at start-up; the raised version
        // makes it start a fresh home screen, which awaitNext follows.
        Activity again = awaitNext(Robolectric.buildActivity(PhoneTabUwAfval.class).setup().get());
        assertTrue(again instanceof PhoneTabUwAfval);
        assertTrue(AppDriver.texts(again).contains("Papier morgen later"));
    }

    @Test
    public void streetOfTwoWordsReachesHomeAndRefreshes() throws Exception {
        Activity home = enterAddress(AppDriver.launch(false), "1236EF", "5");
        assertTrue(home instanceof PhoneTabUwAfval);
        // The full two-word street name appears with the house number.
        assertTrue(AppDriver.texts(home).contains("Van Goghstraat 5"));
        AppDriver.json("admin/push?postcode=1236EF&huisnummer=5&toevoeging=&message=Glas+morgen+later");
        Activity again = awaitNext(Robolectric.buildActivity(PhoneTabUwAfval.class).setup().get());
        // The refresh after the push also works for this two-word street address.
        assertTrue(AppDriver.texts(again).contains("Glas morgen later"));
    }
}
