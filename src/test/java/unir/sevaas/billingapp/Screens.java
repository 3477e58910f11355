package unir.sevaas.billingapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.Map;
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

    /** The text of view {@code id} inside {@code view} (a list row, a dialog's content). */
    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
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

    /** Taps {@code view} (a list row or a button in one) on {@code from} and starts the screen that the tap opened. */
    static <T extends Activity> T open(Activity from, View view, Class<T> screen) {
        view.performClick();
        ShadowLooper.idleMainLooper();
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

    /** Writes one row straight into {@code table}: column, value, column, value, ... */
    static void insert(String table, Object... columnsAndValues) {
        ContentValues cv = new ContentValues();
        for (int i = 0; i < columnsAndValues.length; i += 2) {
            cv.putObject((String) columnsAndValues[i], columnsAndValues[i + 1]);
        }
        new DBCode(RuntimeEnvironment.getApplication()).ExecuteQry2(table, cv);
    }

    /** Today moved by {@code offset} days, as the app writes dates (yyyy-MM-dd). */
    static String day(int offset) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_YEAR, offset);
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(c.getTime());
    }

    /** Gold rates saved through Pagegoldrate (18, 22 and 24 carat, silver); the rate screen stays open. */
    static Pagegoldrate setRates(Pagevenddashbonew dash, String gold18, String gold22, String gold24, String silver) {
        Pagegoldrate rates = open(dash, R.id.btnaddgoldrate, Pagegoldrate.class);
        type(rates, R.id.editgoldrate18, gold18);
        type(rates, R.id.editgoldrate22, gold22);
        type(rates, R.id.editgoldrate24, gold24);
        type(rates, R.id.editsilverrate, silver);
        tap(rates, R.id.btnContinue);
        return rates;
    }

    /** A customer saved through the add screen that {@code from}'s "add customer" button opens. */
    static void addCustomer(Activity from, String first, String last, String mobile) {
        Pagecustaddnew add = open(from, R.id.btnaddcust, Pagecustaddnew.class);
        type(add, R.id.editFirstName, first);
        type(add, R.id.editLastName, last);
        type(add, R.id.editMobile, mobile);
        type(add, R.id.etVillageTown, "Wagholi");
        type(add, R.id.editDistrict, "Pune");
        type(add, R.id.editState, "Maharashtra");
        tap(add, R.id.btnContinue);
    }

    /** The list {@code id} of {@code a}, laid out tall enough that every row is bound. */
    static RecyclerView list(Activity a, int id) {
        RecyclerView rv = a.findViewById(id);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 20000);
        return rv;
    }

    /** How many rows the list {@code id} of {@code a} has. */
    static int rows(Activity a, int id) {
        return list(a, id).getAdapter().getItemCount();
    }

    /** Row {@code pos} of the list {@code id} of {@code a}. */
    static View row(Activity a, int id, int pos) {
        return list(a, id).findViewHolderForAdapterPosition(pos).itemView;
    }

    /** Taps {@code button} of {@code a}, then the item titled {@code title} in the popup menu it opened. */
    static void pickMenu(Activity a, int button, String title) {
        tap(a, button);
        ListView items = findList(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView());
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            if (title.equals(((MenuItem) items.getAdapter().getItem(i)).getTitle().toString())) {
                items.performItemClick(null, i, i);
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        fail("no menu item " + title);
    }

    private static ListView findList(View v) {
        if (v instanceof ListView) return (ListView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ListView l = findList(((ViewGroup) v).getChildAt(i));
                if (l != null) return l;
            }
        }
        return null;
    }

    /**
     * The Downloads folder, set up as on a device; call it before the app writes or shares a file there.
     * Under Robolectric Downloads lies outside external storage, the root the app's FileProvider shares,
     * so external storage is moved to its parent; and FileProvider caches its roots in a static field
     * that outlives earlier tests' temp dirs, so that cache is emptied.
     */
    static File downloads() {
        File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        downloads.mkdirs();
        ShadowEnvironment.setExternalStorageDirectory(downloads.getParentFile().toPath());
        try {
            Field cache = FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        return downloads;
    }

    /** The text of {@code f}, which must have been written. */
    static String read(File f) {
        assertTrue(f.getName() + " not written", f.exists());
        try {
            return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }
}
