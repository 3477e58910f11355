package unir.sevaas.billingapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/** Drives screens as a user would: taps, typing, and following the screens each tap opens. */
final class Screens {
    private Screens() {
    }

    /** The storage permission granted, so that MainActivity asks for nothing. */
    static void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Launcher -> (no owner) Get Started -> registration -> dashboard. */
    static Pagevenddashbonew registerAndOpenDashboard() {
        grantStorage();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tap(main, R.id.get_started_button);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Pagevendlognew reg = follow(main, Pagevendlognew.class);
        type(reg, R.id.etBusinessOwnerName, "Ravi Kumar");
        type(reg, R.id.etBusinessName, "Ravi Jewellers");
        type(reg, R.id.etMobileNumber, "9876543210");
        type(reg, R.id.etFullAddress, "Main Road");
        type(reg, R.id.editState, "Maharashtra");
        type(reg, R.id.editDistrict, "Pune");
        type(reg, R.id.etPinCode, "411001");
        type(reg, R.id.etGstNumber, "27ABCDE1234F1Z5");
        tap(reg, R.id.btnSubmit);
        return follow(reg, Pagevenddashbonew.class);
    }

    /** Taps the view with that id. */
    static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The screen that {@code from} started last, checked to be {@code screen}, started with its intent. */
    static <T extends Activity> T follow(Activity from, Class<T> screen) {
        Intent next = nextStarted(from, screen);
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    /** Taps {@code id} on {@code from} and starts the screen that the tap opened. */
    static <T extends Activity> T open(Activity from, int id, Class<T> screen) {
        tap(from, id);
        return follow(from, screen);
    }

    /** The next started intent, skipping the system's permission requests, checked to open {@code screen}. */
    static Intent nextStarted(Activity from, Class<?> screen) {
        Intent next;
        do {
            next = shadowOf(from).getNextStartedActivity();
            assertNotNull("nothing was started", next);
        } while (next.getComponent() == null || !next.getComponent().getPackageName().equals(from.getPackageName()));
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The first column of the first row of {@code sql}, or null when there is no row. */
    static String value(String sql) {
        Cursor c = new DBCode(RuntimeEnvironment.getApplication()).GetCursorQry(sql);
        try {
            return c.moveToFirst() ? c.getString(0) : null;
        } finally {
            c.close();
        }
    }
}
