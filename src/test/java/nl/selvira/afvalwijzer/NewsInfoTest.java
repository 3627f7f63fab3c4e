/*
 * Robolectric tests that walk the app as a user from address entry to the news, municipality,
 * "more to know" and about screens, on both the phone and the tablet layout. Each test starts at
 * home, moves on with drawer entries, action bar items or view clicks, and lets AppDriver.follow
 * build the activity each step started. Shown texts are compared with fixed strings expected for
 * postcode 1234AB, house 1. WebView contents are checked through the HTML the view was handed,
 * read from Robolectric's shadow, so nothing depends on rendering.
 */
package nl.selvira.afvalwijzer;

import static nl.selvira.afvalwijzer.AppDriver.drawer;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;


/** News, municipality and information pages, reached as a user. */
@RunWith(RobolectricTestRunner.class)
public class NewsInfoTest {

    /**
     * Launches with the tablet or phone layout as the flag says, and enters 1234AB, house 1. Every
     * test here begins with the home activity this returns.
     */
    static Activity home(boolean tablet) throws Exception {
        return StartPathTest.enterAddress(AppDriver.launch(tablet), "1234AB", "1");
    }


    static Activity faq(Activity a) {
        // Fires the action bar item as a tap would; follow then builds whatever activity the app
        // started in response.
        shadowOf(a).clickMenuItem(R.id.action_faq);
        return AppDriver.follow(a);
    }

    /** The HTML a WebView was given (loadData, plain or base64, or loadDataWithBaseURL). */
    static String html(View v) {
        // This is null when the view was fed only through loadDataWithBaseURL, which is why the
        // second lookup is the fallback.
        ShadowWebView.LoadData d = shadowOf((WebView) v).getLastLoadData();
        if (d == null) return shadowOf((WebView) v).getLastLoadDataWithBaseURL().data;
        // Base64 content is decoded with flag 0 (Base64.DEFAULT) so that contains checks see plain
        // HTML rather than encoded text.
        return "base64".equals(d.encoding) ? new String(android.util.Base64.decode(d.data, 0)) : d.data;
    }

    /**
     * A missing id or a view that is not a TextView fails the test with an exception rather than
     * an assertion message.
     */
    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void phoneNewsListShowsCurrentItemsAndOpensOne() throws Exception {
        Activity h = home(false);   // the news block on home opens its item, Back returns home
        // The title of the first news block on home is kept, so the opened item can be checked to
        // be that same item.
        String shown = text(h.getWindow().getDecorView(), R.id.mededelingTitle1);
        h.findViewById(R.id.linearLayout3).performClick();
        Activity n = AppDriver.follow(h);
        assertEquals(shown, text(n.getWindow().getDecorView(), R.id.title));
        n.onBackPressed();
        // After Back the home screen is built again with follow, and its drawer then opens the
        // news list.
        Activity a = drawer(AppDriver.follow(n), "mededelingen");
        assertTrue(a instanceof PhoneMededelingen);
        String t = AppDriver.texts(a);
        assertTrue(t, t.contains("Nieuwe ophaalroutes") && t.contains("Milieustraat langer open"));
        // Together with the card count of 2 below, this proves the expired item is filtered out
        // and not merely hidden.
        assertFalse("expired item shown", t.contains("Oud bericht"));
        ViewGroup cards = a.findViewById(R.id.linearLayout3);
        assertEquals(2, cards.getChildCount());
        // Index 1 is the second card, which must open "Milieustraat langer open".
        cards.getChildAt(1).performClick();
        n = AppDriver.follow(a);
        assertTrue(n instanceof PhoneNews);
        assertEquals("Milieustraat langer open", text(n.getWindow().getDecorView(), R.id.title));
        // The date must have the dd-MM-yyyy shape: two digits, a dash, two digits, a dash, four
        // digits.
        assertTrue(text(n.getWindow().getDecorView(), R.id.date).matches("\\d\\d-\\d\\d-\\d{4}"));
        assertEquals(View.VISIBLE, n.findViewById(R.id.top_image).getVisibility());
        assertTrue(html(n.findViewById(R.id.content)).contains("open tot 16:00"));
        n.onBackPressed();
        assertTrue(AppDriver.follow(n) instanceof PhoneMededelingen);
    }

    @Test
    public void phoneMunicipalityBoxes() throws Exception {
        Activity a = drawer(home(false), "uwgemeente");
        assertTrue(a instanceof PhoneUwGemeente);
        String t = AppDriver.texts(a);
        assertTrue(t, t.contains("Welkom in Testgemeente") && t.contains("Contact") && t.contains("Milieustraat"));
        // The contact and address boxes are WebViews, so their HTML is checked instead of their
        // visible text.
        assertTrue(html(a.findViewById(R.id.webView2)).contains("afval@testgemeente.nl"));
        assertTrue(html(a.findViewById(R.id.webView3)).contains("Industrieweg 5"));
    }

    @Test
    public void phoneMoreToKnow() throws Exception {
        Activity a = drawer(home(false), "meerweten");
        assertTrue(a instanceof PhoneTabMeerweten);
        assertTrue(html(a.findViewById(R.id.webView1)).contains("Alles over afval scheiden"));
    }

    @Test
    public void phoneAboutFromActionBar() throws Exception {
        // The action bar's faq item gives a single WebView on the phone; the tablet's TabOver
        // shows two, checked further down.
        Activity a = faq(home(false));
        assertTrue(a instanceof PhoneTabAfvalwijzer);
        assertTrue(html(a.findViewById(R.id.webView1)).contains("Over de Afvalwijzer"));
    }

    @Test
    public void tabletMunicipalityNewsPagesAndDialog() throws Exception {
        Activity g = drawer(home(true), "uwgemeente");
        assertTrue(g instanceof TabUwGemeente);
        // The contact button switches the box in place: the title becomes "Contact" and webView2
        // then holds the e-mail address.
        g.findViewById(R.id.buttonContact).performClick();
        assertEquals("Contact", text(g.getWindow().getDecorView(), R.id.Title));
        assertTrue(html(g.findViewById(R.id.webView2)).contains("afval@testgemeente.nl"));
        AdapterView<?> gallery = g.findViewById(R.id.gallery1);
        // Taps the gallery's second item with no view. TabNews is expected to open on the matching
        // page index 1.
        gallery.performItemClick(null, 1, 1);
        Activity n = AppDriver.follow(g);
        assertTrue(n instanceof TabNews);
        ViewPager pager = n.findViewById(R.id.myviewpager);
        assertEquals(1, pager.getCurrentItem());
        String[] titles = {"Nieuwe ophaalroutes", "Milieustraat langer open"};
        for (int i = 0; i < titles.length; i++) {   // swipe through the pages
            // Pages are laid out only after the looper runs, so each setCurrentItem is followed by
            // idle before its views are looked up.
            pager.setCurrentItem(i);
            AppDriver.idle();
            // Page title views are found by the numeric id 11000 plus the page index, e.g. 11001
            // for the second page.
            assertEquals(titles[i], text(pager, 11000 + i));
            // The dot of the current page, in the adapter's static array, must be white.
            assertEquals(Color.WHITE, MyPagerAdapter.mDotsText[i].getCurrentTextColor());
        }
        // Takes the first view with id 10000 that is found in the pager's tree.
        String date = text(pager, 10000);
        assertTrue(date, date.matches("\\d\\d-\\d\\d-\\d{4}"));
        ((View) pager.findViewById(11000).getParent()).performClick();   // tap on the page
        // The tap went to the parent of the first page's title. Idling lets the click handler show
        // its dialog, which must carry the first title.
        AppDriver.idle();
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals(titles[0], ((TextView) d.findViewById(R.id.title)).getText().toString());
        // The cross closes the dialog before Back leaves the news screen.
        d.findViewById(R.id.cross).performClick();
        n.onBackPressed();
        Activity again = drawer(AppDriver.follow(n), "news");   // the dates stay dd-MM-yyyy on a second visit
        assertEquals(date, text(again.findViewById(R.id.myviewpager), 10000));
    }

    @Test
    public void tabletAboutFromActionBar() throws Exception {
        // On the tablet both the "more to know" text and the about text sit on one screen.
        Activity a = faq(home(true));
        assertTrue(a instanceof TabOver);
        assertTrue(html(a.findViewById(R.id.webView1)).contains("Alles over afval scheiden"));
        assertTrue(html(a.findViewById(R.id.webView2)).contains("Over de Afvalwijzer"));
    }
}
