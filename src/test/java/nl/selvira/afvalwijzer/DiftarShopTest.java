package nl.selvira.afvalwijzer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

/** P12, P13, P14, T7: diftar, balances and the waste shop against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class DiftarShopTest {

    /** The app's AsyncTasks run at once on the calling thread; their results come with the next idle(). */
    @Before
    public void inlineTasks() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /** Taps the drawer row of a menu code (row 0 is the address). */
    static Activity drawer(Activity a, String code) {
        List<?> names = new Gson().fromJson(a.getSharedPreferences("httpcontent", 0).getString("menuNames", ""), List.class);
        ListView l = a.findViewById(R.id.left_drawer);
        int pos = names.indexOf(code) + 1;
        assertTrue(code, pos > 0);
        l.performItemClick(null, pos, pos);
        return AppDriver.follow(a);
    }

    static String click(Activity a, int id) {
        a.findViewById(id).performClick();
        AppDriver.idle();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        String m = d == null || !d.isShowing() ? "" : String.valueOf(shadowOf(d).getMessage());
        if (d != null) d.dismiss();
        return m;
    }

    static String login(Activity a, int field, int button, String code) {
        ((EditText) a.findViewById(field)).setText(code);
        return click(a, button);
    }

    static String get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) { return new String(in.readAllBytes(), StandardCharsets.UTF_8); }
    }

    static String url(Activity a, int webview) {
        return shadowOf((WebView) a.findViewById(webview)).getLastLoadedUrl();
    }

    @Test
    public void diftarLogin() throws Exception {
        Activity d = drawer(StartPathTest.enterAddress(AppDriver.launch(false), "1234AB", "1"), "diftar");
        assertTrue(d instanceof PhoneDiftar);
        System.out.println("WRONG " + login(d, R.id.access_code_input, R.id.buttonLogin, "WRONG"));
        System.out.println("RIGHT " + login(d, R.id.access_code_input, R.id.buttonLogin, "KS1-4821"));
        System.out.println(AppDriver.texts(d));
        ListView months = d.findViewById(R.id.listView2);
        months.performItemClick(months.getAdapter().getView(months.getCount() - 2, null, months), months.getCount() - 2, 0);
        AppDriver.idle();
        System.out.println("MONTH-1 " + AppDriver.texts(d));
        System.out.println("CODE " + click(d, R.id.buttonUpdateAccessCode));
        System.out.println("TOGGLE " + click(d, R.id.toggleButtonDiftarNotificatie) + d.getSharedPreferences("httpcontent", 0).getString("diftar_notifi", ""));
        System.out.println("STATE " + get("http://127.0.0.1:8642/admin/state"));
        shadowOf(d).clickMenuItem(R.id.menu_diftar_logout);
        AppDriver.idle();
        System.out.println("LOGOUT " + AppDriver.texts(d));
    }

    @Test
    public void diftarSummary() throws Exception {
        Activity d = drawer(StartPathTest.enterAddress(AppDriver.launch(false), "1234AB", "3"), "diftar");
        System.out.println("RIGHT " + login(d, R.id.access_code_input, R.id.buttonLogin, "KS3A-7730"));
        System.out.println(AppDriver.texts(d));
        ((PhoneDiftar) d).onDateSet(null, 2026, 0, 1);
        System.out.println("NODATES " + click(d, R.id.show_data));
    }

    @Test
    public void balances() throws Exception {
        Activity b = drawer(StartPathTest.enterAddress(AppDriver.launch(false), "1234AB", "1"), "balances");
        assertTrue(b instanceof PhoneBalances);
        System.out.println("WRONG " + login(b, R.id.access_code_input, R.id.buttonLogin, "WRONG"));
        System.out.println("RIGHT " + login(b, R.id.access_code_input, R.id.buttonLogin, "KS1-4821"));
        System.out.println(AppDriver.texts(b));
    }

    @Test
    public void shop() throws Exception {
        Activity s = drawer(StartPathTest.enterAddress(AppDriver.launch(false), "1234AB", "1"), "afvalshop");
        assertTrue(s instanceof PhoneAfvalShop);
        String u = url(s, R.id.content);
        System.out.println("URL " + u + "\n" + get(u));
    }

    @Test
    public void tablet() throws Exception {
        Activity home = StartPathTest.enterAddress(AppDriver.launch(true), "1234AB", "1");
        Activity s = drawer(home, "afvalshop");
        System.out.println("TABSHOP " + s + " " + url(s, R.id.content));
        Activity d = drawer(s, "diftar");
        System.out.println("TABDIFTAR " + d + " WRONG " + login(d, R.id.access_code_input, R.id.buttonLogin, "WRONG"));
        System.out.println("RIGHT " + login(d, R.id.access_code_input, R.id.buttonLogin, "KS1-4821"));
        System.out.println(AppDriver.texts(d));
        Activity b = drawer(d, "balances");
        System.out.println("TABBAL " + b + " RIGHT " + login(b, R.id.access_code_input_balances, R.id.buttonLoginBalances, "KS1-4821"));
        System.out.println(AppDriver.texts(b));
    }
}
