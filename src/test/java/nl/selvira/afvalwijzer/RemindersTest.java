/*
 * One Robolectric test that follows a reminder from the settings screen, through a device reboot,
 * to the posted notification. A gft reminder at 18:30 is chosen, BOOT_COMPLETED is broadcast, and
 * the service the receiver starts is then built and run by hand, since Robolectric does not run
 * started services itself. The first scheduled alarm is checked for its time and weekday, then
 * fired; the job it enqueues is run with the alarm's extras, and the notification text is
 * compared. Before each test, AsyncTasks run on the calling thread, so background work finishes
 * inside the call that starts it.
 */
package nl.selvira.afvalwijzer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.List;

/** A chosen reminder is set as alarms again after a boot; a fired alarm posts the reminder. */
@RunWith(RobolectricTestRunner.class)
public class RemindersTest {

    @Before
    public void syncTasks() {
        // Runs every AsyncTask's work inline on the calling thread instead of in the background.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @Test
    public void bootSetsAlarmsAndFiredAlarmPostsReminder() throws Exception {
        Activity s = AppDriver.drawer(StartPathTest.enterAddress(AppDriver.launch(false), "1234AB", "1"), "settings");
        s.findViewById(R.id.toggleButton1).performClick();
        SettingsPushTest.remind(s, "gft", 18, 30);
        s.finish();
        // the host: the device boots and broadcasts BOOT_COMPLETED; RebootReceiver starts RebootService
        Application app = RuntimeEnvironment.getApplication();
        // setPackage limits the broadcast to this app's receivers.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.getPackageName()));
        AppDriver.idle();
        // The broadcast must have started RebootService; its intent is then used to build and run
        // the service.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(RebootService.class.getName(), started.getComponent().getClassName());
        // Creates the service with the started intent and calls onStartCommand with flags 0 and
        // start id 1.
        Robolectric.buildService(RebootService.class, started).create().startCommand(0, 1);
        List<ScheduledAlarm> alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
        assertFalse(alarms.isEmpty());
        // Only the first scheduled alarm is checked. Its trigger time is read in the local
        // calendar.
        ScheduledAlarm first = alarms.get(0);
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.setTimeInMillis(first.triggerAtTime);
        assertEquals(18, c.get(java.util.Calendar.HOUR_OF_DAY));
        assertEquals(30, c.get(java.util.Calendar.MINUTE));
        // 18:30 is in the evening part of the window (17:00-08:00): the evening before gft's Monday pickups
        assertEquals(java.util.Calendar.SUNDAY, c.get(java.util.Calendar.DAY_OF_WEEK));
        // The chosen time is stored in the "httpcontent" preferences under the waste type,
        // starting with "18:30,".
        assertTrue(app.getSharedPreferences("httpcontent", 0).getString("gft", "").startsWith("18:30,"));
        // the alarm fires: LocalReceiver enqueues LocalService's work, which the system then runs
        Intent fired = shadowOf(first.operation).getSavedIntent();
        shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).fireAlarm(first);
        AppDriver.idle();
        List<JobInfo> jobs = ((JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE)).getAllPendingJobs();
        assertEquals(LocalService.class.getName(), jobs.get(0).getService().getClassName());
        // The enqueued job is run with a LocalService intent that carries the alarm's extras,
        // standing in for the system running it.
        SettingsPushTest.runJob(LocalService.class, new Intent(app, LocalService.class).putExtras(fired.getExtras()));
        Notification n = SettingsPushTest.notification();
        assertEquals("Morgen wordt Groente-, fruit- en tuinafval opgehaald.", n.extras.getString(Notification.EXTRA_TEXT));
    }
}
