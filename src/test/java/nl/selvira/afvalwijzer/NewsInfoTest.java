package nl.selvira.afvalwijzer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** P9, P11, P20, P21, T3, T10: news, municipality and information pages, reached as a user. */
@RunWith(RobolectricTestRunner.class)
public class NewsInfoTest {

    static Activity home(boolean tablet) throws Exception {
        return StartPathTest.enterAddress(AppDriver.launch(tablet), "1234AB", "1");
    }

    /** Taps the drawer row of a menu code. */
    static Activity drawer(Activity a, String code) {
        List<?> names = new Gson().fromJson(a.getSharedPreferences("httpcontent", Context.MODE_PRIVATE).getString("menuNames", ""), List.class);
        int pos = names.indexOf(code) + 1;
        assertTrue(code, pos > 0);
        ListView l = a.findViewById(R.id.left_drawer);
        l.performItemClick(l.getAdapter().getView(pos, null, l), pos, pos);
        return AppDriver.follow(a);
    }

    static Activity faq(Activity a) {
        shadowOf(a).clickMenuItem(R.id.action_faq);
        return AppDriver.follow(a);
    }

    @Test
    public void phoneNewsListAndItem() throws Exception {
        Activity a = drawer(home(false), "mededelingen");
        assertTrue(a instanceof PhoneMededelingen);
        String t = AppDriver.texts(a);
        System.out.println(t);
        ViewGroup cards = a.findViewById(R.id.linearLayout3);
        cards.getChildAt(1).performClick();
        Activity n = AppDriver.follow(a);
        System.out.println(n + "\n" + AppDriver.texts(n));
        n.onBackPressed();
        System.out.println(AppDriver.follow(n));
    }

    @Test
    public void phoneMunicipality() throws Exception {
        Activity a = drawer(home(false), "uwgemeente");
        System.out.println(a + "\n" + AppDriver.texts(a));
    }

    @Test
    public void phoneMoreToKnow() throws Exception {
        Activity a = drawer(home(false), "meerweten");
        System.out.println(a + "\n" + AppDriver.texts(a));
    }

    @Test
    public void phoneAbout() throws Exception {
        Activity a = faq(home(false));
        System.out.println(a + "\n" + AppDriver.texts(a));
    }

    @Test
    public void tabletMunicipalityAndNews() throws Exception {
        Activity a = drawer(home(true), "uwgemeente");
        System.out.println(a + "\n" + AppDriver.texts(a));
        Activity n = drawer(a, "news");
        System.out.println(n + "\n" + AppDriver.texts(n));
    }

    @Test
    public void tabletAbout() throws Exception {
        Activity a = faq(home(true));
        System.out.println(a + "\n" + AppDriver.texts(a));
    }
}
