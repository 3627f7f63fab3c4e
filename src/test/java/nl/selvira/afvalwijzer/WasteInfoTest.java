/*
 * Checks the phone path's separation info, waste A-Z and container locations under Robolectric,
 * and every test starts from home(). Expected values come from the app's own parsed data in
 * GlobalClass.jo, or from fixed strings in the test data. Taps go through click, and screens are
 * read back through views, shadows and the map's markers.
 */
package nl.selvira.afvalwijzer;

import static nl.selvira.afvalwijzer.AppDriver.drawer;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Gallery;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/** Separation info, waste A-Z and container locations, on the phone. */
@RunWith(RobolectricTestRunner.class)
public class WasteInfoTest {

    static Activity home() throws Exception {
        return StartPathTest.enterAddress(AppDriver.launch(false), "1234AB", "1");
    }


    /**
     * Builds row pos from the adapter and clicks it, with pos as both position and id. It returns
     * what AppDriver.follow gives for a; callers that stay on the same screen ignore it.
     */
    static Activity click(Activity a, AdapterView<?> list, int pos) {
        list.performItemClick(list.getAdapter().getView(pos, null, list), pos, pos);
        return AppDriver.follow(a);
    }

    static String title(Activity a) {
        return ((TextView) a.findViewById(R.id.wasteTitle)).getText().toString();
    }

    @Test
    public void eachTypeShowsItsTextWhenItsIconIsPicked() throws Exception {
        Activity s = drawer(home(), "scheidingsinfo");
        assertTrue(s instanceof PhoneScheidingsinfo);
        List<ScheidingsinfoEntry> types = ((GlobalClass) s.getApplication()).jo.getData().getScheidingsinfo().getData();
        Gallery g = s.findViewById(R.id.gallery1);
        assertEquals(types.size(), g.getAdapter().getCount());
        // Every icon, walked from last to first, must carry a bitmap background. Picking it must
        // set the title and end the loaded HTML with that type's text.
        for (int i = types.size() - 1; i >= 0; i--) {
            View icon = g.getAdapter().getView(i, null, g).findViewById(R.id.imageView1);
            assertNotNull(((BitmapDrawable) icon.getBackground()).getBitmap());
            click(s, g, i);
            assertEquals(types.get(i).getAfvalTitle(), title(s));
            assertTrue(shadowOf((android.webkit.WebView) s.findViewById(R.id.wasteText)).getLastLoadDataWithBaseURL().data.endsWith(types.get(i).getText()));
        }
    }

    @Test
    public void wordListsItsTypesAndATapOpensThatInfo() throws Exception {
        Activity abc = drawer(home(), "afvalabc");
        AutoCompleteTextView search = abc.findViewById(R.id.AutoCompleteTextViewAfvalAbcSearch);
        search.requestFocus();
        search.setText("pizza");
        AppDriver.idle();
        search.showDropDown(); // Robolectric's window has no focus, so the suggestions are opened as the keyboard would
        ListView suggestions = ((ListPopupWindow) ReflectionHelpers.getField(search, "mPopup")).getListView();
        // Choosing pizzadoos must list exactly these two types, in this order.
        assertEquals("pizzadoos", suggestions.getAdapter().getItem(0));
        click(abc, suggestions, 0);
        assertEquals(List.of("Oud papier en karton", "Restafval"), results(abc));
        // Tapping row 1 opens that type's separation screen.
        Activity info = click(abc, (ListView) abc.findViewById(R.id.listViewAfvalAbcResult), 1);
        assertTrue(info instanceof PhoneScheidingsinfo);
        assertEquals("Restafval", title(info));
        info.onBackPressed(); // back to A-Z with the word still applied
        assertEquals(List.of("Oud papier en karton", "Restafval"), results(AppDriver.follow(info)));
    }

    /**
     * Titles of the result rows in adapter order; every item must be a ScheidingsinfoEntry.
     */
    static List<String> results(Activity abc) {
        ListView result = abc.findViewById(R.id.listViewAfvalAbcResult);
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < result.getAdapter().getCount(); i++) titles.add(((ScheidingsinfoEntry) result.getAdapter().getItem(i)).getAfvalTitle());
        return titles;
    }

    @Test
    public void unknownWordListsNone() throws Exception {
        Activity abc = drawer(home(), "afvalabc");
        AutoCompleteTextView search = abc.findViewById(R.id.AutoCompleteTextViewAfvalAbcSearch);
        search.requestFocus();
        search.setText("xyzzy");
        // Typing alone, with no suggestion picked, must switch the screen to its empty state once
        // idle has run.
        AppDriver.idle();
        assertEquals(View.VISIBLE, abc.findViewById(R.id.linearLayoutEmptyData).getVisibility());
        assertEquals(View.GONE, abc.findViewById(R.id.linearLayoutResult).getVisibility());
        assertTrue(AppDriver.texts(abc).contains(abc.getString(R.string.title_no_data)));
    }

    @Test
    public void headerAndLocationButtonShowAfterALaterStart() throws Exception {
        // home() runs first so that an address is stored; the next launch must rebuild the fields
        // cleared below.
        GlobalClass gc = (GlobalClass) home().getApplication();
        gc.jo = null; // a new process: the address is stored, gc is empty
        gc.header = gc.locOn = gc.locOff = null;
        Activity s = drawer(AppDriver.launch(false), "scheidingsinfo");
        // gc.header must be rebuilt, and the very same object, not a copy, must be the layout
        // background.
        assertNotNull(gc.header);
        assertSame(gc.header, s.findViewById(R.id.relativeLayout1).getBackground());
        View loc = s.findViewById(R.id.imageButton2);
        // The button's background switches by pressed state: getCurrent gives locOff at rest and
        // locOn when pressed. assertNotSame stops both checks from passing with one drawable for
        // both states.
        assertSame(gc.locOff, loc.getBackground().getCurrent());
        loc.setPressed(true);
        assertSame(gc.locOn, loc.getBackground().getCurrent());
        assertNotSame(gc.locOn, gc.locOff);
    }

    /**
     * The one-element array lets the lambda hand out the map, and idle must run the callback
     * before map[0] is used. Markers with no snippet are left out; each other marker becomes its
     * title, snippet and latitude joined by spaces.
     */
    static List<String> containers(Activity loc) {
        final GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) ((AppCompatActivity) loc).getSupportFragmentManager().findFragmentById(R.id.mapview)).getMapAsync(m -> map[0] = m);
        AppDriver.idle();
        List<String> containers = new ArrayList<String>();
        for (Marker m : map[0].getMarkers())
            if (m.getSnippet() != null) containers.add(m.getTitle() + " " + m.getSnippet() + " " + m.getPosition().latitude);
        return containers;
    }

    @Test
    public void containersOfTheChosenTypeOrOfAllTypes() throws Exception {
        Activity s = drawer(home(), "scheidingsinfo");
        Gallery g = s.findViewById(R.id.gallery1);
        List<ScheidingsinfoEntry> types = ((GlobalClass) s.getApplication()).jo.getData().getScheidingsinfo().getData();
        for (int i = 0; i < types.size(); i++)
            if (types.get(i).getIconName().equals("papier")) click(s, g, i);
        s.findViewById(R.id.imageButton2).performClick();
        Activity loc = AppDriver.follow(s);
        assertTrue(loc instanceof PhoneLocations);
        assertEquals(List.of("Papier Kerkstraat 20, Teststad 52.0915"), containers(loc));
        loc.onBackPressed();
        // Back from the filtered screen, the drawer's locations item must show both containers in
        // this order, with the action bar's title display bit set.
        Activity all = drawer(AppDriver.follow(loc), "locations");
        assertEquals(List.of("Papier Kerkstraat 20, Teststad 52.0915", "Rest Marktplein 2, Teststad 52.0902"), containers(all));
        assertNotEquals(0, ((AppCompatActivity) all).getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_SHOW_TITLE);
    }
}
