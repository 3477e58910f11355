/*
 * Robolectric tests cover launch and registration. They seed rows directly into the database or
 * shared preferences, build MainActivity or the registration screen, and then check where control
 * goes, which notification is raised and what the database holds. Tests that build activities
 * directly grant storage first. custTran writes customer transactions whose remaining amount and
 * due date decide whether a launch raises the overdue notification. The upgrade test plants an
 * older database version so that opening it runs the helper's upgrade path.
 */
package unir.sevaas.billingapp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void getStartedRegistersOwnerAndOpensDashboard() {
        Pagevenddashbonew dash = Screens.registerAndOpenDashboard();
        // The first registered owner gets userid 1 and the GST the helper types in.
        assertEquals("1", Screens.value("Select userid from tbluserinfo"));
        assertEquals("27ABCDE1234F1Z5", Screens.value("Select gstno from tbluserinfo"));
        // With no credit sales, the dashboard total shows 0.0, the text form of a double zero.
        assertEquals("0.0", Screens.text(dash, R.id.txvcusttotcreditsale));
    }

    @Test
    public void registrationRefusesEmptyField() {
        Screens.grantStorage();
        Pagevendlognew reg = Robolectric.buildActivity(Pagevendlognew.class).setup().get();
        Screens.type(reg, R.id.etBusinessOwnerName, "Ravi");
        Screens.tap(reg, R.id.btnSubmit);
        assertEquals("Empty fields...", Screens.toast());
        // No owner row is written after the rejected submit.
        assertNull(Screens.value("Select userid from tbluserinfo"));
    }

    @Test
    public void launchRaisesOverdueNotification() {
        // The due date is long past and 500 remains unpaid, so this row counts as overdue.
        custTran("Asha", "2020-01-10", 500);
        Screens.grantStorage();
        Robolectric.buildActivity(MainActivity.class).setup();
        // The overdue reminder is posted under notification id 101.
        Notification n = shadowOf(notifications()).getNotification(101);
        assertNotNull(n);
        assertEquals("Overdue: Asha", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void launchRaisesNoNotificationWhenNothingOverdue() {
        // One row is past due but fully paid, and the other is unpaid but not yet due, so a
        // notification needs both conditions at once.
        custTran("Paid up", "2020-01-10", 0);
        custTran("Not yet due", "2999-01-10", 500);
        Screens.grantStorage();
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(0, shadowOf(notifications()).size());
    }

    @Test
    public void launchWithOwnerGoesStraightToDashboard() {
        // Seeding an owner row makes the launch skip registration.
        Screens.insert("tbluserinfo", "userid", 1, "username", "Ravi Kumar");
        Screens.grantStorage();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Screens.follow(main, Pagevenddashbonew.class);
        // MainActivity finishes itself after forwarding, so Back does not return to it.
        assertTrue(main.isFinishing());
    }

    @Test
    public void launchWithOwnerAndSavedLoginOpensOnlyDashboard() {
        Screens.insert("tbluserinfo", "userid", 1, "username", "Ravi Kumar");
        // commit writes synchronously, so the flag is stored before the activity reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences("MyAppPrefs", Context.MODE_PRIVATE)
                .edit().putBoolean("isLoggedIn", true).commit();
        Screens.grantStorage();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Screens.follow(main, Pagevenddashbonew.class);
        // Advancing the clock five seconds runs any delayed start, and none may follow, so the
        // saved login flag must not open a second screen.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void upgradeOverOlderInstallAddsMissingTablesAndView() {
        File file = RuntimeEnvironment.getApplication().getDatabasePath("mybilling.db");
        file.getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
        old.execSQL("Create table tblproductdata(prid INTEGER PRIMARY KEY AUTOINCREMENT,prname text)");
        // A version one below DBCode.ver makes the next open take the upgrade path instead of
        // create.
        old.setVersion(DBCode.ver - 1);
        old.close();
        Screens.registerAndOpenDashboard();
        // All three objects must exist afterward, and registration must still work on the upgraded
        // file.
        assertEquals("3", Screens.value("Select count(*) from sqlite_master where name in ('sales','tblcomplaint','vendor_dashboard')"));
        assertEquals("Ravi Kumar", Screens.value("Select username from tbluserinfo"));
    }

    @Test
    public void dashboardOpensBasicScreens() {
        Pagevenddashbonew dash = Screens.registerAndOpenDashboard();
        assertNotNull(Screens.open(dash, R.id.btnaddgoldrate, Pagegoldrate.class));
        assertNotNull(Screens.open(dash, R.id.btnaddsupplier, Pagesupplerinfo.class));
        assertNotNull(Screens.open(dash, R.id.btnloanlist, Pageloanlist.class));
        assertNotNull(Screens.open(dash, R.id.btnstockdata, Pagestockdisplay.class));
        assertNotNull(Screens.open(dash, R.id.btnstatements, Pagecrdrstatement.class));
    }

    /**
     * The total is fixed at 500 and paid is 500 minus remain, so remain 0 gives a fully paid row
     * and remain 500 an unpaid one.
     */
    private static void custTran(String name, String duedate, double remain) {
        Screens.insert("tblcusttran", "customername", name, "trandate", "2020-01-01", "duedate", duedate,
                "totalamt", 500, "paidamt", 500 - remain, "remainamt", remain);
    }

    private static NotificationManager notifications() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
