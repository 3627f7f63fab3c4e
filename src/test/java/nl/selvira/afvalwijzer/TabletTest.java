/*
 * Drives the app's tablet path under Robolectric and checks each screen against the canned
 * postcodecheck answer for one test address. Each test starts from AppDriver.launch(true) and
 * StartPathTest.enterAddress, then moves on through AppDriver.drawer or AppDriver.follow, each of
 * which returns the next Activity to inspect. Expected values come from serverData, narrowed by
 * dates and separationText. Views, Robolectric shadows and reflection read back what is shown, and
 * until polls wherever the app works asynchronously.
 */
package nl.selvira.afvalwijzer;

import static nl.selvira.afvalwijzer.AppDriver.drawer;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AutoCompleteTextView;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.function.BooleanSupplier;

/** The tablet path from the launcher, TabUwAfval's sub-views and the container map. */
@RunWith(RobolectricTestRunner.class)
public class TabletTest {

    /** The replacement server's postcodecheck answer for 1234AB 1 on a tablet. */
    static JsonObject serverData() throws Exception {
        // Only the data member is kept; the tests read ophaaldagen, ophaaldagenNext,
        // scheidingsinfo and postcodeContainers from it.
        return AppDriver.json("api?method=postcodecheck&postcode=1234AB&street=Kerkstraat"
                + "&huisnummer=1&toevoeging=&platform=tablet&afvaldata=1&content=1").getAsJsonObject("data");
    }

    /**
     * Collects the date strings of data.<list>.data in array order. With a null prefix it keeps
     * dates from today on, which works as a plain string comparison because zero-padded yyyy-MM-dd
     * strings sort in date order. Otherwise it keeps the dates that start with prefix, so a
     * year-month prefix selects one month.
     */
    static List<String> dates(JsonObject data, String list, String prefix) {
        List<String> out = new ArrayList<>();
        for (JsonElement d : data.getAsJsonObject(list).getAsJsonArray("data")) {
            String date = d.getAsJsonObject().get("date").getAsString();
            if (prefix == null ? date.compareTo(day("yyyy-MM-dd", 0)) >= 0 : date.startsWith(prefix)) out.add(date);
        }
        return out;
    }

    /**
     * The pattern's first four characters must be yyyy: they are replaced by the current year plus
     * years, and pattern.substring(4) formats the rest of today. For example, day("yyyy-MM", 1)
     * gives next year's number followed by "-" and this month, which is the prefix for the same
     * month a year ahead.
     */
    static String day(String pattern, int years) {
        return Integer.toString(Integer.parseInt(new SimpleDateFormat("yyyy").format(new Date())) + years)
                + new SimpleDateFormat(pattern.substring(4)).format(new Date());
    }


    /** The HTML last loaded into a WebView (either way of loading). */
    static String web(Activity a, int id) {
        org.robolectric.shadows.ShadowWebView w = shadowOf((WebView) a.findViewById(id));
        // Both loads are appended, with "" for one never used, so contains checks pass whichever
        // way the activity loaded its HTML.
        return (w.getLastLoadData() != null ? w.getLastLoadData().data : "")
                + (w.getLastLoadDataWithBaseURL() != null ? w.getLastLoadDataWithBaseURL().data : "");
    }

    /**
     * Returns the text of the first scheidingsinfo entry whose key field equals value, or null
     * when none matches; every entry must have that key.
     */
    static String separationText(JsonObject data, String key, String value) {
        for (JsonElement e : data.getAsJsonObject("scheidingsinfo").getAsJsonArray("data"))
            if (e.getAsJsonObject().get(key).getAsString().equals(value)) return e.getAsJsonObject().get("text").getAsString();
        return null;
    }

    /**
     * The condition is checked before each round of AppDriver.idle plus a 25 ms sleep, for at most
     * 200 rounds (about 5 s of sleep). The final assertTrue makes a condition that is never
     * reached fail the test.
     */
    static void until(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            AppDriver.idle();
            Thread.sleep(25);
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * The tablet launcher opens on TabPostcodeSelect, and a known address leads to TabMain. Its
     * text must hold each of the first four upcoming pickups, or all of them if there are fewer,
     * in the Dutch long form, upper-cased.
     */
    @Test
    public void t1_knownAddressReachesTabMainWithItsNextPickups() throws Exception {
        Activity select = AppDriver.launch(true);
        assertTrue(select instanceof TabPostcodeSelect);
        Activity home = StartPathTest.enterAddress(select, "1234AB", "1");
        assertTrue(home instanceof TabMain);
        String shown = AppDriver.texts(home);
        List<String> next = dates(serverData(), "ophaaldagen", null);
        SimpleDateFormat in = new SimpleDateFormat("yyyy-MM-dd"), out = new SimpleDateFormat("d MMMM yyyy", new Locale("nl"));
        for (String date : next.subList(0, Math.min(4, next.size())))
            assertTrue(shown, shown.contains(out.format(in.parse(date)).toUpperCase()));
        // The municipality's banner (gemeente.json: green 66bb6a) heads the screen.
        Bitmap banner = ((BitmapDrawable) home.findViewById(R.id.banner).getBackground()).getBitmap();
        // Only the top-left pixel is sampled; the ff alpha byte requires the colour to be fully
        // opaque.
        assertEquals(0xff66bb6a, banner.getPixel(0, 0));
    }

    /**
     * Visits the TabUwAfval sub-views in turn, each drawer call starting from the activity the
     * previous call returned.
     */
    @Test
    public void t2_eachSubViewOfTabUwAfvalOpensFromTheDrawerWithItsData() throws Exception {
        Activity home = StartPathTest.enterAddress(AppDriver.launch(true), "1234AB", "1");
        JsonObject data = serverData();

        // Month overview: this month's pickups; its tab offers the year toggle, which shows next year's month.
        Activity uw = drawer(home, "uwafval");
        ListView month = uw.findViewById(R.id.listView2);
        // The list must hold exactly the pickups whose date carries the current year and month.
        assertEquals(dates(data, "ophaaldagen", day("yyyy-MM", 0)).size(), month.getAdapter().getCount());
        uw.findViewById(R.id.buttonMaand).performClick();
        assertTrue(uw.findViewById(R.id.toggleButYear).isShown());
        // month is read again after the toggle, so the adapter it now holds must count
        // ophaaldagenNext's dates for this month a year on.
        uw.findViewById(R.id.toggleButYear).performClick();
        assertEquals(dates(data, "ophaaldagenNext", day("yyyy-MM", 1)).size(), month.getAdapter().getCount());

        // Separation info: the shown type's text from the server.
        Activity info = drawer(uw, "scheidingsinfo");
        String title = ((TextView) info.findViewById(R.id.wasteTitle)).getText().toString();
        String text = separationText(data, "afvalTitle", title);
        assertNotNull(title, text);
        assertTrue(web(info, R.id.wasteText).contains(text));

        // A-Z: "kran" suggests "krant", which lists papier only; tapping it shows papier's separation info.
        Activity abc = drawer(info, "afvalabc");
        AutoCompleteTextView search = abc.findViewById(R.id.AutoCompleteTextViewAfvalAbcSearch);
        search.requestFocus();
        search.setText("kran");
        AppDriver.idle();
        search.showDropDown();
        // AutoCompleteTextView keeps its ListPopupWindow in the private mPopup field, which is
        // read by reflection to reach the suggestion list.
        ListView suggestions = ((ListPopupWindow) ReflectionHelpers.getField(search, "mPopup")).getListView();
        assertEquals("krant", suggestions.getAdapter().getItem(0));
        suggestions.performItemClick(suggestions.getAdapter().getView(0, null, suggestions), 0, 0);
        ListView result = abc.findViewById(R.id.listViewAfvalAbcResult);
        // Picking krant must leave a single result row; idle lets the work started by tapping that
        // row finish before the WebView is read.
        assertEquals(1, result.getAdapter().getCount());
        result.performItemClick(result.getAdapter().getView(0, null, result), 0, 0);
        AppDriver.idle();
        assertTrue(web(abc, R.id.wasteText).contains(separationText(data, "iconName", "papier")));

        // Diftar and balances: not logged in (as postcodecheck says), so the login form with a "request code" button.
        Activity diftar = drawer(abc, "diftar");
        // Both screens must show their layout, with the access-code request label on the button.
        assertTrue(diftar.findViewById(R.id.linearLayoutDiftar).isShown());
        assertEquals(diftar.getString(R.string.DIFTAR_REQUEST_ACCESSCODE_APPS), ((TextView) diftar.findViewById(R.id.buttonUpdateAccessCode)).getText());
        Activity balances = drawer(diftar, "balances");
        assertTrue(balances.findViewById(R.id.linearLayoutBalances).isShown());
        assertEquals(balances.getString(R.string.BALANCES_REQUEST_ACCESSCODE_APPS),
                ((TextView) balances.findViewById(R.id.buttonUpdateAccessCodeBalances)).getText());
    }

    @Test
    public void t12_mapGetsOneMarkerPerContainerAndTheLegendTogglesAGroup() throws Exception {
        Activity uw = drawer(StartPathTest.enterAddress(AppDriver.launch(true), "1234AB", "1"), "uwafval");
        // A tap on the small map asks for location; once granted the map opens.
        ((AppCompatActivity) uw).getSupportFragmentManager().findFragmentById(R.id.mapview).getView().performClick();
        // The tap must first request ACCESS_FINE_LOCATION. The test grants it in the shadow
        // application, then reports the result itself with request code 1 and grant result 0,
        // which is PackageManager.PERMISSION_GRANTED.
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(uw).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(uw.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        uw.onRequestPermissionsResult(1, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{0});
        final Activity map = AppDriver.follow(uw);
        assertTrue(map instanceof MapViewActivity);

        // Positions are keyed as "lat,lon" strings. As a set, two containers at the same spot
        // count once, so the totals below only match when every position in the data is distinct.
        Set<String> containers = new HashSet<>();
        for (JsonElement c : serverData().getAsJsonObject("postcodeContainers").getAsJsonArray("data"))
            containers.add(c.getAsJsonObject().get("latitude").getAsDouble() + "," + c.getAsJsonObject().get("longitude").getAsDouble());
        final GlobalClass gc = (GlobalClass) map.getApplication();
        // Waits until the app's marker groups in GlobalClass together hold one entry per
        // container. At that point the map, read from the activity's private mv field, must carry
        // only the address marker.
        until(() -> gc.markersMap.values().stream().mapToInt(MarkersGroup::size).sum() == containers.size());
        final GoogleMap mv = ReflectionHelpers.getField(map, "mv");
        assertEquals(1, mv.getMarkers().size()); // the address

        // Each legend row shows its group: then every container has one marker.
        final ListView legend = map.findViewById(R.id.listView2);
        // Each tap on a legend row shows that group, and the loop waits until the marker count
        // grows past the count taken before the tap.
        for (int i = 0; i < legend.getAdapter().getCount(); i++) {
            final int before = mv.getMarkers().size();
            legend.performItemClick(legend.getChildAt(i), i, i);
            until(() -> mv.getMarkers().size() > before);
        }
        Set<String> shown = new HashSet<>();
        // Index 0 is skipped because the map keeps markers in the order they were added, and the
        // address marker came first. The two asserts then prove that each container has exactly
        // one marker.
        for (Marker m : mv.getMarkers().subList(1, mv.getMarkers().size()))
            shown.add(m.getPosition().latitude + "," + m.getPosition().longitude);
        assertEquals(containers, shown);
        assertEquals(containers.size() + 1, mv.getMarkers().size());

        // A marker's info window leads to the route; tapping the first row again hides its group.
        Marker first = mv.getMarkers().get(1);
        // A marker tap opens its info window, whose text must include the snippet up to " - ".
        mv.performMarkerClick(first);
        assertTrue(AppDriver.texts(map).contains(first.getSnippet().split(" - ")[0]));
        ViewGroup frame = (ViewGroup) ((AppCompatActivity) map).getSupportFragmentManager().findFragmentById(R.id.mapviewBig).getView();
        // The info window is the last child added to the big map's frame. Tapping it must start an
        // intent whose data ends in &daddr= and the marker's position.
        frame.getChildAt(frame.getChildCount() - 1).performClick();
        Intent route = shadowOf(map).getNextStartedActivity();
        assertTrue(route.getDataString().endsWith("&daddr=" + first.getPosition().latitude + "," + first.getPosition().longitude));

        // Row 0's group is hidden again. Its size is read from markersMap under the lower-cased
        // icon name, and the map must lose exactly that many markers.
        String hidden = ((ScheidingsinfoEntry) legend.getAdapter().getItem(0)).getIconName();
        int size = gc.markersMap.get(hidden.toLowerCase()).size();
        legend.performItemClick(legend.getChildAt(0), 0, 0);
        until(() -> mv.getMarkers().size() == containers.size() + 1 - size);
        for (Marker m : mv.getMarkers()) assertFalse(m.getTitle().endsWith("---" + hidden.toLowerCase()));
    }
}
