/*
 * Opens the Stookwijzer and Stookalert screens from the drawer on phone and tablet, checks today's
 * advice, and checks that switching push on is stored both in preferences and on the server.
 * today() works out the expected advice from the stub data files, open() clicks the drawer row by
 * its label, and showsAndKeeps strings these steps together. waitFor polls with idle because the
 * screens load and save asynchronously. The unknown-customer test edits gemeente.json in
 * AppDriver.data and restores the original text in a finally block.
 */
package nl.selvira.afvalwijzer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.ListView;
import android.widget.ToggleButton;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileReader;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.function.BooleanSupplier;

/** Stookwijzer and stookalert, opened from the drawer, with the push toggle. */
@RunWith(RobolectricTestRunner.class)
public class StookTest {

    static JsonObject json(String s) { return new JsonParser().parse(s).getAsJsonObject(); }

    static void waitFor(BooleanSupplier c) throws InterruptedException {
        // At most 100 rounds of 100 ms, about ten seconds; on timeout it returns without failing
        // and leaves the verdict to the caller's assertions.
        for (int k = 0; k < 100 && !c.getAsBoolean(); k++) { Thread.sleep(100); AppDriver.idle(); }
    }

    /** From the start to the home screen of 1234AB 1, then the drawer row with this label. */
    static Activity open(boolean tablet, String row) throws Exception {
        Activity home = StartPathTest.enterAddress(AppDriver.launch(tablet), "1234AB", "1");
        ListView l = home.findViewById(R.id.left_drawer);
        // Starts at position 1, so row 0 is never matched; every row whose name equals the label
        // is clicked.
        for (int i = 1; i < l.getCount(); i++)
            if (row.equals(((DrawerItem) l.getItemAtPosition(i)).getItemName())) l.performItemClick(null, i, i);
        return AppDriver.follow(home);
    }

    /** Today's band of the data's stook levels: {level, title, description}. */
    static String[] today() throws Exception {
        // Reads the stub data relative to the working directory and takes customer C1001's stook
        // entry.
        JsonObject c = json(new String(Files.readAllBytes(new File("stubs/server/data/gemeente.json").toPath()))).getAsJsonObject("stook").getAsJsonObject("C1001");
        JsonArray lv = c.getAsJsonArray("levels");
        // The level cycles through the levels array by days since start; floorMod keeps the index
        // in range when start lies ahead, e.g. -1 days with 5 levels gives index 4.
        int level = lv.get((int) Math.floorMod(ChronoUnit.DAYS.between(LocalDate.parse(c.get("start").getAsString()), LocalDate.now()), (long) lv.size())).getAsInt();
        // The first band whose max is at least the level wins, e.g. level 7 with maxima 3, 6, 11
        // takes the third band, so nl.json's bands are read in ascending order.
        for (JsonElement e : new JsonParser().parse(new FileReader("stubs/server/data/nl.json")).getAsJsonObject().getAsJsonArray("stook"))
            if (level <= e.getAsJsonObject().get("max").getAsInt())
                return new String[]{level + " (" + level + "/11)", e.getAsJsonObject().get("title").getAsString(), e.getAsJsonObject().get("description").getAsString()};
        throw new AssertionError("no band for " + level);
    }

    /** What the server keeps for this device's stook push setting. */
    static String kept(Activity a) throws Exception {
        JsonObject st = AppDriver.json("admin/state");
        // Server stook settings are keyed by regId; a missing map or entry gives "".
        JsonElement r = st.has("stook") ? st.getAsJsonObject("stook").get(a.getSharedPreferences("httpcontent", 0).getString("regId", "")) : null;
        return r == null ? "" : r.toString();
    }

    /** Opens the screen, checks it shows today's advice, switches the push toggle on and checks the server keeps it. */
    static void showsAndKeeps(boolean tablet, String row, String pref, String... shown) throws Exception {
        final Activity a = open(tablet, row);
        // Waiting for the last expected text, the description, covers the whole advice being
        // loaded.
        waitFor(() -> AppDriver.texts(a).contains(shown[shown.length - 1]));
        for (String s : shown) assertTrue(s + " in\n" + AppDriver.texts(a), AppDriver.texts(a).contains(s));
        String before = kept(a);
        ToggleButton tb = a.findViewById(R.id.toggleButton1);
        tb.performClick();
        // The preference being set, to either value, marks the end of the server round trip.
        waitFor(() -> !a.getSharedPreferences("httpcontent", 0).getString(pref, "").isEmpty());
        assertTrue(tb.isChecked());
        assertEquals("on", a.getSharedPreferences("httpcontent", 0).getString(pref, ""));
        assertNotEquals(before, kept(a));
        assertTrue(kept(a).contains("\"enable\":\"on\""));
    }

    @Test
    public void p15PhoneStookwijzer() throws Exception {
        String[] t = today();
        showsAndKeeps(false, "Stookwijzer", "stook_notif", t[0], t[1], t[2]);
    }

    @Test
    public void p16PhoneStookalert() throws Exception {
        showsAndKeeps(false, "Stookalert", "stookalert_notif", today()[2]);
    }

    @Test
    public void t5TabStookwijzer() throws Exception {
        String[] t = today();
        showsAndKeeps(true, "Stookwijzer", "stook_notif", t[0], t[1], t[2]);
    }

    @Test
    public void t6TabStookalert() throws Exception {
        showsAndKeeps(true, "Stookalert", "stookalert_notif", today()[2]);
    }

    /** A customer the server has no stook levels for: the server's error shows, and its refusal reverts the toggle. */
    @Test
    public void unknownCustomerShowsErrorAndRevertsToggle() throws Exception {
        AppDriver.startServer();
        // The server serves gemeente.json from AppDriver.data; removing C1001 there leaves it with
        // no levels for this customer.
        File g = new File(AppDriver.data, "gemeente.json");
        String orig = new String(Files.readAllBytes(g.toPath()));
        JsonObject data = json(orig);
        data.getAsJsonObject("stook").remove("C1001");
        Files.write(g.toPath(), data.toString().getBytes("UTF-8"));
        try {
            final Activity a = open(false, "Stookwijzer");
            // Waits for an alert whose message names C1001, ignoring any earlier dialog.
            waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("C1001"));
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("Voor klant C1001 is geen stookadvies bekend.", shadowOf(d).getMessage().toString());
            d.dismiss();
            ToggleButton tb = a.findViewById(R.id.toggleButton1);
            tb.performClick();
            waitFor(() -> !a.getSharedPreferences("httpcontent", 0).getString("stook_notif", "").isEmpty());
            // The server refuses the setting, so the toggle falls back to unchecked and "off" is
            // stored.
            assertFalse(tb.isChecked());
            assertEquals("off", a.getSharedPreferences("httpcontent", 0).getString("stook_notif", ""));
        } finally {
            // Restoring the original file in finally keeps later tests on full data even when an
            // assertion fails.
            Files.write(g.toPath(), orig.getBytes("UTF-8"));
        }
    }
}
