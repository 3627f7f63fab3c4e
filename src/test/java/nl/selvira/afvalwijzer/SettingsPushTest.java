package nl.selvira.afvalwijzer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;

import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.InputStream;
import java.net.URL;
import java.util.List;
import java.util.Scanner;

/** P22, T11, B1, B2, P10, T4: settings, push messages and their history. */
@RunWith(RobolectricTestRunner.class)
public class SettingsPushTest {

    @Before
    public void syncTasks() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        org.robolectric.shadows.ShadowLog.stream = System.out;
    }

    /** Taps the drawer row of a menu code (row 0 is the address). */
    static Activity drawer(Activity a, String code) {
        List<?> names = new Gson().fromJson(a.getSharedPreferences("httpcontent", 0).getString("menuNames", ""), List.class);
        ListView l = a.findViewById(R.id.left_drawer);
        int pos = names.indexOf(code) + 1;
        assertTrue(code + " " + names, pos > 0);
        l.performItemClick(l.getChildAt(pos), pos, pos);
        return AppDriver.follow(a);
    }

    static String server(String path) throws Exception {
        try (InputStream in = new URL("http://127.0.0.1:8642" + path).openStream()) {
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }

    /** The reminder button (tag = waste type) in the settings list. */
    static Button row(Activity s, String type) {
        return ((View) s.findViewById(s instanceof TabNotifications ? R.id.listView1 : R.id.listView2)).findViewWithTag(type);
    }

    /** Picks a reminder time for a waste type in the time dialog and presses SELECT. */
    static void remind(Activity s, String type, int hour, int min) {
        row(s, type).performClick();
        AppDriver.idle();
        TimePickerDialog d = (TimePickerDialog) ShadowDialog.getLatestDialog();
        d.updateTime(hour, min);
        d.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        AppDriver.idle();
    }

    @Test
    public void phoneReminderReachesServerAndRefusalKeepsItOff() throws Exception {
        Activity s = drawer(StartPathTest.enterAddress(AppDriver.launch(false), "1234AB", "1"), "settings");
        assertTrue(s instanceof PhoneNotificaties);
        s.findViewById(R.id.toggleButton1).performClick();
        String off = row(s, "gft").getText().toString();
        remind(s, "gft", 12, 0); // outside the municipality's window 17:00-23:00: refused
        assertEquals(off, row(s, "gft").getText().toString());
        remind(s, "gft", 18, 30);
        assertEquals("18:30", row(s, "gft").getText().toString());
        String regId = s.getSharedPreferences("httpcontent", 0).getString("regId", "");
        String state = server("/admin/state");
        assertTrue(state, state.contains("\"settings\":[{\"waste_type\":\"gft\",\"time\":\"18:30\"}]"));
    }

    @Test
    public void phoneLanguageChangeShowsOtherTexts() throws Exception {
        Activity s = drawer(StartPathTest.enterAddress(AppDriver.launch(false), "1234AB", "1"), "settings");
        ((Spinner) s.findViewById(R.id.spinnerLanguages)).setSelection(1); // Nederlands, English
        AppDriver.idle();
        s.findViewById(R.id.changeButton).performClick();
        Activity home = AppDriver.follow(s);
        assertTrue(home instanceof PhoneTabUwAfval);
        assertTrue(AppDriver.texts(home).contains("Next pickup days"));
        String regId = home.getSharedPreferences("httpcontent", 0).getString("regId", "");
        assertTrue(server("/admin/state").contains("\"regId\":\"" + regId + "\",\"lang\":\"en\""));
    }

    @Test
    public void phoneResetAddressGoesBackToAddressScreen() throws Exception {
        Activity s = drawer(StartPathTest.enterAddress(AppDriver.launch(false), "1234AB", "1"), "settings");
        String regId = s.getSharedPreferences("httpcontent", 0).getString("regId", "");
        assertTrue(server("/admin/state").contains(regId));
        s.findViewById(R.id.resetButton).performClick();
        AppDriver.idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Activity a = AppDriver.follow(s);
        assertTrue(a instanceof PhonePostcodeSelect);
        Thread.sleep(500); // unRegisterDevice runs on its own thread
        assertFalse(server("/admin/state").contains(regId));
    }

    @Test
    public void tabletReminderAndLanguage() throws Exception {
        Activity s = drawer(StartPathTest.enterAddress(AppDriver.launch(true), "1235CD", "12"), "notifications");
        System.out.println("TAB " + s + "\n" + AppDriver.texts(s));
        assertTrue(s instanceof TabNotifications);
        s.findViewById(R.id.toggleButton1).performClick();
        remind(s, "pmd", 19, 15);
        assertEquals("19:15", row(s, "pmd").getText().toString());
        System.out.println("STATE " + server("/admin/state"));
        ((Spinner) s.findViewById(R.id.spinnerlangs)).setSelection(1);
        AppDriver.idle();
        s.findViewById(R.id.btTick).performClick();
        Activity home = AppDriver.follow(s);
        System.out.println("HOME " + home + "\n" + AppDriver.texts(home));
        assertTrue(home instanceof TabMain);
    }
}
