/*
 * Drives the app under Robolectric through its settings screens, push delivery and message
 * history, and checks each result against the replacement server's admin/state and admin/push
 * replies through AppDriver. The helpers stand in for the platform. push has the server compose a
 * message and hands it as an intent to one shared MyFirebaseMessagingService controller. runJob
 * calls a JobIntentService's onHandleWork by reflection. notification and registered poll with
 * short sleeps and AppDriver.idle until an asynchronous effect shows up. The static fcm field
 * carries that service across the pushes of one test and is cleared before each test, which also
 * runs AsyncTask work inline.
 */
package nl.selvira.afvalwijzer;

import static nl.selvira.afvalwijzer.AppDriver.drawer;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.Spinner;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowPowerManager;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.google.gson.JsonObject;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.net.URLEncoder;
import java.util.List;

/** Settings, push messages and their history. */
@RunWith(RobolectricTestRunner.class)
public class SettingsPushTest {

    /** The app's FCM service, which keeps running across a test's pushes as FCM keeps it. */
    static ServiceController<MyFirebaseMessagingService> fcm;

    @Before
    public void syncTasks() {
        // With Runnable::run as executor, AsyncTask background work runs on the calling thread as
        // soon as it is executed, so its result is in place when the looper is idled.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // fcm is static; without this reset a test would reuse a service created in an earlier
        // test's application.
        fcm = null;
    }


    /** Waits (running the main looper) until the app has posted a notification. */
    static Notification notification() throws Exception {
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Polls at most 100 rounds of 50 ms, about five seconds, and stops as soon as any
        // notification has been posted.
        for (int i = 0; i < 100 && shadowOf(nm).getAllNotifications().isEmpty(); i++) {
            Thread.sleep(50);
            AppDriver.idle();
        }
        // One more sleep and idle after the first notification appears lets work still queued run
        // before the list is read.
        Thread.sleep(100);
        AppDriver.idle();
        List<Notification> l = shadowOf(nm).getAllNotifications();
        assertFalse("no notification", l.isEmpty());
        // Also requires the channel named by the first notification to be registered with the
        // manager.
        assertNotNull(nm.getNotificationChannel(l.get(0).getChannelId()));
        // Only the first posted notification is returned; pushShowsDialogNotificationAndHomePopup
        // relies on the second push replacing the first so that this is the newest one.
        return l.get(0);
    }

    /** The host's push service: the server's push (/admin/push) handed to the app's FCM service as FCM does. */
    static void push(String regId, String title, String message) throws Exception {
        // Only the message is URL-encoded; regId and title go into the query as they are, so they
        // must not hold spaces or '&', which holds for "Notificatie" and the tokens used here.
        JsonObject p = AppDriver.json("admin/push?regId=" + regId + "&title=" + title + "&message=" + URLEncoder.encode(message, "UTF-8"));
        // The server's reply must list the target regId under regIds, otherwise the failure
        // message shows the regId and the whole reply.
        assertTrue(regId + " " + p, p.has("regIds") && p.get("regIds").toString().contains(regId));
        // The same title and text go in twice, under FCM's gcm.notification keys and as plain
        // contentTitle/message extras, so the service sees the server's text whichever of them it
        // reads.
        Intent i = new Intent("com.google.firebase.MESSAGING_EVENT").putExtra("from", "afvalwijzer")
                .putExtra("gcm.notification.title", p.get("contentTitle").getAsString()).putExtra("gcm.notification.body", p.get("message").getAsString())
                .putExtra("contentTitle", p.get("contentTitle").getAsString()).putExtra("message", p.get("message").getAsString());
        // Created on the first push of a test and reused for later ones, so repeated pushes reach
        // one running service instance.
        if (fcm == null)
            fcm = Robolectric.buildService(MyFirebaseMessagingService.class).create();
        // startCommand with flags 0 and start id 1 delivers the intent.
        fcm.withIntent(i).startCommand(0, 1);
    }

    /** The reminder settings the server keeps for this device. */
    static String reminders(Activity a) throws Exception {
        // The device token the app keeps in its "httpcontent" preferences is the key of the
        // server's notifications map.
        String regId = a.getSharedPreferences("httpcontent", 0).getString("regId", "");
        // Returns the settings element as compact JSON text, so tests compare whole strings such
        // as a one-entry array.
        return AppDriver.json("admin/state").getAsJsonObject("notifications").getAsJsonObject(regId).get("settings").toString();
    }

    /** The system running a JobIntentService's enqueued work. */
    static void runJob(Class<? extends androidx.core.app.JobIntentService> c, Intent work) throws Exception {
        // getDeclaredMethod only finds onHandleWork if c itself declares it; setAccessible is
        // needed because the method is not public.
        java.lang.reflect.Method m = c.getDeclaredMethod("onHandleWork", Intent.class);
        m.setAccessible(true);
        // A newly created service instance gets the work intent directly, with no enqueue or job
        // scheduling in between.
        m.invoke(Robolectric.buildService(c).create().get(), work);
    }

    /** The reminder button (tag = waste type) in the settings list. */
    static Button row(Activity s, String type) {
        // TabNotifications keeps its reminder rows in listView1 and the phone screen in listView2;
        // the row is the view whose tag equals the waste type, such as "gft".
        return ((View) s.findViewById(s instanceof TabNotifications ? R.id.listView1 : R.id.listView2)).findViewWithTag(type);
    }

    /** Picks a reminder time for a waste type in the time dialog and presses SELECT. */
    static void remind(Activity s, String type, int hour, int min) {
        // Clicking the row opens a TimePickerDialog, taken as the latest dialog below.
        row(s, type).performClick();
        AppDriver.idle();
        TimePickerDialog d = (TimePickerDialog) ShadowDialog.getLatestDialog();
        d.updateTime(hour, min);
        // The dialog's select action sits on the neutral button.
        d.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        AppDriver.idle();
    }

    @Test
    public void phoneReminderReachesServerAndRefusalKeepsItOff() throws Exception {
        Activity s = drawer(StartPathTest.enterAddress(AppDriver.launch(false), "1234AB", "1"), "settings");
        assertTrue(s instanceof PhoneNotificaties);
        // Switches reminders on before any time is picked.
        s.findViewById(R.id.toggleButton1).performClick();
        // The label before any pick is kept so the refused pick can be shown to leave it
        // unchanged.
        String off = row(s, "gft").getText().toString();
        remind(s, "gft", 12, 0); // outside the municipality's window 17:00-08:00: refused
        assertEquals(off, row(s, "gft").getText().toString());
        remind(s, "gft", 18, 30);
        assertEquals("18:30", row(s, "gft").getText().toString());
        // The server holds exactly one entry, so the refused 12:00 pick never reached it.
        assertEquals("[{\"waste_type\":\"gft\",\"time\":\"18:30\"}]", reminders(s));
    }

    @Test
    public void phoneLanguageChangeShowsOtherTexts() throws Exception {
        Activity s = drawer(StartPathTest.enterAddress(AppDriver.launch(false), "1234AB", "1"), "settings");
        ((Spinner) s.findViewById(R.id.spinnerLanguages)).setSelection(1); // Nederlands, English
        AppDriver.idle();
        // Applying the language starts the home screen again, which follow picks up.
        s.findViewById(R.id.changeButton).performClick();
        Activity home = AppDriver.follow(s);
        assertTrue(home instanceof PhoneTabUwAfval);
        assertTrue(AppDriver.texts(home).contains("Next pickup days"));
        String regId = home.getSharedPreferences("httpcontent", 0).getString("regId", "");
        // The check needs "lang":"en" to follow the regId directly in the server's state JSON, so
        // it depends on the server's key order.
        assertTrue(AppDriver.server("admin/state").contains("\"regId\":\"" + regId + "\",\"lang\":\"en\""));
    }

    @Test
    public void phoneResetAddressGoesBackToAddressScreen() throws Exception {
        Activity s = drawer(StartPathTest.enterAddress(AppDriver.launch(false), "1234AB", "1"), "settings");
        String regId = s.getSharedPreferences("httpcontent", 0).getString("regId", "");
        assertTrue(AppDriver.server("admin/state").contains(regId));
        // Reset asks for confirmation first; the positive button confirms it.
        s.findViewById(R.id.resetButton).performClick();
        AppDriver.idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Activity a = AppDriver.follow(s);
        assertTrue(a instanceof PhonePostcodeSelect);
        Thread.sleep(500); // unRegisterDevice runs on its own thread
        // Once unregistered, the token no longer appears anywhere in the server state.
        assertFalse(AppDriver.server("admin/state").contains(regId));
    }

    @Test
    public void tabletResetAddressGoesBackToAddressScreen() throws Exception {
        Activity s = drawer(StartPathTest.enterAddress(AppDriver.launch(true), "1235CD", "12"), "notifications");
        // On the tablet notifications screen button1 goes straight to TabPostcodeSelect; no dialog
        // is pressed here.
        s.findViewById(R.id.button1).performClick();
        assertTrue(AppDriver.follow(s) instanceof TabPostcodeSelect);
    }

    @Test
    public void tabletReminderAndLanguage() throws Exception {
        Activity s = drawer(StartPathTest.enterAddress(AppDriver.launch(true), "1235CD", "12"), "notifications");
        assertTrue(s instanceof TabNotifications);
        s.findViewById(R.id.toggleButton1).performClick();
        // Uses "pmd" at 19:15, a time the tablet screen accepts and shows on the row.
        remind(s, "pmd", 19, 15);
        assertEquals("19:15", row(s, "pmd").getText().toString());
        assertEquals("[{\"waste_type\":\"pmd\",\"time\":\"19:15\"}]", reminders(s));
        ((Spinner) s.findViewById(R.id.spinnerlangs)).setSelection(1);
        AppDriver.idle();
        // btTick applies the language chosen in spinnerlangs and returns to TabMain.
        s.findViewById(R.id.btTick).performClick();
        Activity home = AppDriver.follow(s);
        assertTrue(home instanceof TabMain);
        assertTrue(AppDriver.texts(home).contains("Pickup days"));
    }

    @Test
    public void pushShowsDialogNotificationAndHomePopup() throws Exception {
        Activity home = StartPathTest.enterAddress(AppDriver.launch(false), "1234AB", "1");
        String regId = home.getSharedPreferences("httpcontent", 0).getString("regId", "");
        push(regId, "Notificatie", "Eerder bericht"); // its notification is replaced, never tapped
        // Waiting for the first notification makes the second push replace an existing one rather
        // than race it.
        notification();
        push(regId, "Notificatie", "Morgen geen inzameling wegens storm");
        Notification n = notification();
        // While the app is in front, the push also opens an alert dialog with the same message.
        assertEquals("Morgen geen inzameling wegens storm", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals("Morgen geen inzameling wegens storm", n.extras.getString(Notification.EXTRA_TEXT));
        AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
        shown.dismiss();
        // the user taps the notification: DeviceSelector stores the message, home pops it up and lists it (pushData)
        Activity again = AppDriver.follow(Robolectric.buildActivity(DeviceSelector.class, shadowOf(n.contentIntent).getSavedIntent()).setup().get());
        assertTrue(again instanceof PhoneTabUwAfval);
        // assertNotSame proves the popup comes from handling the tapped notification, not from the
        // dismissed dialog.
        assertNotSame(shown, ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("Morgen geen inzameling wegens storm", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertTrue(AppDriver.texts(again).contains("Morgen geen inzameling wegens storm"));
    }

    /** Waits until the server knows the device token (registerDevice runs on the main looper or a service thread). */
    static boolean registered(String regId) throws Exception {
        // Same five-second polling as notification(); matching the exact "regId":"<token>" pair
        // keeps a token from matching inside a longer one.
        for (int i = 0; i < 100 && !AppDriver.server("admin/state").contains("\"regId\":\"" + regId + "\""); i++) {
            Thread.sleep(50);
            AppDriver.idle();
        }
        // Checks once more after the loop, so the answer reflects the state at the end and not why
        // the loop stopped.
        return AppDriver.server("admin/state").contains("\"regId\":\"" + regId + "\"");
    }

    @Test
    public void upgradeAndNewTokenRegisterTheDevice() throws Exception {
        Activity home = StartPathTest.enterAddress(AppDriver.launch(false), "1234AB", "1");
        String regId = home.getSharedPreferences("httpcontent", 0).getString("regId", "");
        // Unregisters at the server directly, so only the app can bring the token back.
        AppDriver.server("api?method=unRegisterDevice&regId=" + regId);
        assertFalse(AppDriver.server("admin/state").contains(regId));
        // The package-replaced broadcast is addressed to the app's own package, as the system
        // sends it after an upgrade.
        home.sendBroadcast(new Intent(Intent.ACTION_MY_PACKAGE_REPLACED).setPackage(home.getPackageName()));
        assertTrue(registered(regId));
        // A NEW_TOKEN intent with a token extra drives the service's new-token handling.
        Robolectric.buildService(MyFirebaseMessagingService.class, new Intent("com.google.firebase.messaging.NEW_TOKEN").putExtra("token", "token-2")).create().startCommand(0, 1);
        assertTrue(registered("token-2")); // onNewToken
        // The new token replaces the old one: the old regId has left the server state.
        assertFalse(AppDriver.server("admin/state").contains("\"regId\":\"" + regId + "\""));
        // The older MyFirebaseInstanceIdService is driven with the same NEW_TOKEN intent and must
        // register token-3 in the same way.
        Robolectric.buildService(MyFirebaseInstanceIdService.class, new Intent("com.google.firebase.messaging.NEW_TOKEN").putExtra("token", "token-3")).create().startCommand(0, 1);
        assertTrue(registered("token-3"));
    }

    @Test
    public void phoneHistoryListsServerMessagesNewestFirst() throws Exception {
        AppDriver.startServer();
        // This push is addressed by postcode and house number instead of regId, so it lands in
        // that address's history.
        AppDriver.server("admin/push?postcode=1234AB&huisnummer=1&message=Nieuw+bericht+van+de+gemeente");
        Activity m = drawer(StartPathTest.enterAddress(AppDriver.launch(false), "1234AB", "1"), "lastmessages");
        assertTrue(m instanceof PhoneLastMessages);
        String t = AppDriver.texts(m);
        // indexOf gives -1 for a missing text; with a >= 0 and a < b < c, all three must be
        // present, with the newly pushed message first.
        int a = t.indexOf("Nieuw bericht van de gemeente"), b = t.indexOf("Door een storing wordt het gft vandaag later geleegd."), c = t.indexOf("De milieustraat is zaterdag gesloten.");
        assertTrue(t, a >= 0 && a < b && b < c);
    }

    @Test
    public void tabletHistoryListsServerMessages() throws Exception {
        Activity m = drawer(StartPathTest.enterAddress(AppDriver.launch(true), "1235CD", "12"), "lastmessages");
        assertTrue(m instanceof TabLastMessages);
        assertTrue(AppDriver.texts(m).contains("Vanaf volgende week wordt het pmd op vrijdag opgehaald."));
    }

    @Test
    public void oldGcmServicesReachTheirCode() throws Exception {
        Activity select = AppDriver.launch(false); // not yet registered with Firebase: GCM messages are shown
        Intent gcmPush = new Intent("com.google.android.c2dm.intent.RECEIVE")
                .putExtra("contentTitle", "Notificatie").putExtra("message", "Oude GCM melding");
        // The legacy service takes a c2dm RECEIVE intent whose contentTitle and message extras
        // become the notification.
        Robolectric.buildService(GCMIntentService.class, gcmPush).create().startCommand(0, 1);
        assertEquals("Oude GCM melding", notification().extras.getString(Notification.EXTRA_TEXT));
        // the same push again within twelve hours is held back, and the wake lock it took is let go
        GCMIntentService again = Robolectric.buildService(GCMIntentService.class, gcmPush).create().startCommand(0, 1).get();
        // The service handles intents on its own looper, held in the private field mServiceLooper,
        // so that looper is idled to let the held-back push finish.
        shadowOf((Looper) ReflectionHelpers.getField(again, "mServiceLooper")).idle();
        // The wake lock taken for the held-back push is released by the time that looper is idle.
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        Activity home = StartPathTest.enterAddress(select, "1234AB", "1");
        String regId = home.getSharedPreferences("httpcontent", 0).getString("regId", "");
        AppDriver.server("api?method=unRegisterDevice&regId=" + regId);
        // Each legacy entry point is tested the same way: unregister at the server, trigger it,
        // then wait until the app has registered the same token again.
        Robolectric.buildService(GCMListenerService.class, new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("from", "gcm")).create().startCommand(0, 1);
        assertTrue(registered(regId));
        AppDriver.server("api?method=unRegisterDevice&regId=" + regId);
        Robolectric.buildService(GCMInstanceIDListenerService.class, new Intent("com.google.android.gms.iid.InstanceID")).create().startCommand(0, 1);
        assertTrue(registered(regId));
        AppDriver.server("api?method=unRegisterDevice&regId=" + regId);
        // GCMRegistrationIntentService's work runs directly through runJob with an empty intent.
        runJob(GCMRegistrationIntentService.class, new Intent());
        assertTrue(registered(regId));
    }
}
