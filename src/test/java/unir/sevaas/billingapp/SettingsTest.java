/*
 * Robolectric tests drive the settings screen reached from a freshly registered dashboard. Each
 * test opens child screens through the Screens helpers, types into fields and taps buttons, then
 * checks shown text, toasts, started intents or rows in the app database. Tickets raised in one
 * step are read back through SQL queries, so the assertions depend on the order in which tickets
 * are raised, resolved, backed up and restored. The backup test copies the database to the
 * downloads folder and later restores it, which drops rows added in between.
 */
package unir.sevaas.billingapp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Each call registers a new owner and opens the dashboard first, so every test starts from the
     * same logged-in state before the settings button yields Pagesetting.
     */
    private static Pagesetting settings() {
        return Screens.open(Screens.registerAndOpenDashboard(), R.id.btnsettdata, Pagesetting.class);
    }

    /**
     * All three ticket fields are filled, so the submit passes the empty-field check that
     * ticketRefusesEmptyField exercises; mobile and description are fixed, so callers tell tickets
     * apart only by the name.
     */
    private static void raiseTicket(Pagesetting settings, String name) {
        Pageraiseticket ticket = Screens.open(settings, R.id.ticketSection, Pageraiseticket.class);
        Screens.type(ticket, R.id.etCustomerName, name);
        Screens.type(ticket, R.id.etMobileNumber, "9123456780");
        Screens.type(ticket, R.id.etDescription, "Bill total is wrong");
        Screens.tap(ticket, R.id.btnSubmit);
    }

    @Test
    public void profileShowsGstAfterEdit() {
        Pagesetting settings = settings();
        Pagevendorprofile profile = Screens.open(settings, R.id.profileSection, Pagevendorprofile.class);
        // Registration stores this GST and pincode, so the profile shows them before any edit.
        assertEquals("27ABCDE1234F1Z5", Screens.text(profile, R.id.tvGstNumber));
        assertEquals("411001", Screens.text(profile, R.id.tvPincode));
        Pageditprofile edit = Screens.open(profile, R.id.btnEditProfile, Pageditprofile.class);
        Screens.type(edit, R.id.etgst, "29XYZAB9876C1Z2");
        Screens.tap(edit, R.id.btnSubmit);
        // Submitting the edit lands on the dashboard, and settings and profile are reopened from
        // it so the GST is read from a newly created profile screen rather than the stale one.
        Pagevenddashbonew dash = Screens.follow(edit, Pagevenddashbonew.class);
        settings = Screens.open(dash, R.id.btnsettdata, Pagesetting.class);
        profile = Screens.open(settings, R.id.profileSection, Pagevendorprofile.class);
        assertEquals("29XYZAB9876C1Z2", Screens.text(profile, R.id.tvGstNumber));
    }

    @Test
    public void eachPolicyPageShowsItsText() {
        Pagesetting settings = settings();
        // Each row pairs a settings section id with the title and body string resources the shared
        // policy screen should show for it.
        int[][] pages = {
                {R.id.shippingSection, R.string.shipping_policy, R.string.terms_policy},
                {R.id.refundSection, R.string.return_and_refund_policy, R.string.terms_conditions},
                {R.id.contactSection, R.string.contact_us, R.string.response_time}};
        for (int[] page : pages) {
            Pageprivacydata policy = Screens.open(settings, page[0], Pageprivacydata.class);
            assertEquals(settings.getString(page[1]), Screens.text(policy, R.id.tvTitle));
            assertEquals(settings.getString(page[2]), Screens.text(policy, R.id.tvPrivacy));
        }
        // no settings row opens the privacy policy itself: any other privid shows it
        Pageprivacydata privacy = Robolectric.buildActivity(Pageprivacydata.class).setup().get();
        assertEquals(settings.getString(R.string.privacy_policy), Screens.text(privacy, R.id.tvTitle));
        assertEquals(settings.getString(R.string.security_text), Screens.text(privacy, R.id.tvPrivacy));
    }

    @Test
    public void ticketRefusesEmptyField() {
        Pageraiseticket ticket = Screens.open(settings(), R.id.ticketSection, Pageraiseticket.class);
        Screens.type(ticket, R.id.etCustomerName, "Asha");
        // Only the name is filled, and mobile and description stay blank.
        Screens.tap(ticket, R.id.btnSubmit);
        assertEquals("Empty fields...", Screens.toast());
        // The count stays at zero, so the rejected submit wrote no complaint row.
        assertEquals("0", Screens.value("Select count(*) from tblcomplaint"));
    }

    @Test
    public void twoTicketsListedAndOneResolved() {
        Pagesetting settings = settings();
        raiseTicket(settings, "Asha");
        assertEquals(settings.getString(R.string.ticket_success), Screens.toast());
        raiseTicket(settings, "Mohan");
        // New tickets are stored with status OPEN.
        assertEquals("OPEN", Screens.value("Select status from tblcomplaint where custname='Asha'"));

        PagevendComplaintlist list = Screens.open(settings, R.id.complaintsSection, PagevendComplaintlist.class);
        // Asha was raised first and sits at position 0, so in this test the list follows insertion
        // order.
        assertEquals(2, Screens.rows(list, R.id.recyclerComplaints));
        assertEquals("Asha", Screens.text(Screens.row(list, R.id.recyclerComplaints, 0), R.id.tvCustomerName));
        Screens.row(list, R.id.recyclerComplaints, 0).findViewById(R.id.btnViewDetails).performClick();
        // The latest dialog is taken to be the details dialog that the button click just opened.
        Dialog details = ShadowDialog.getLatestDialog();
        assertEquals("Asha", ((TextView) details.findViewById(R.id.tvDialogCustomerName)).getText().toString());
        details.findViewById(R.id.btnResolve).performClick();
        // Running queued main-thread work lets the resolve handler finish before the database and
        // the list are checked.
        ShadowLooper.idleMainLooper();

        // Only the chosen ticket changes, and Mohan's stays OPEN.
        assertEquals("RESOLVED", Screens.value("Select status from tblcomplaint where custname='Asha'"));
        assertEquals("OPEN", Screens.value("Select status from tblcomplaint where custname='Mohan'"));
        // The visible row is re-read, showing that the list refreshed its status text after
        // resolving.
        assertEquals(settings.getString(R.string.resolved), Screens.text(Screens.row(list, R.id.recyclerComplaints, 0), R.id.tvStatus));
    }

    @Test
    public void backupThenRestore() {
        // Fetched before any tap, so the expected backup path can be built from it.
        File downloads = Screens.downloads();
        Pagesetting settings = settings();
        raiseTicket(settings, "Asha");
        // The privacySection row performs the backup: it copies mybilling.db into MyBackup under
        // downloads and starts a share chooser.
        Screens.tap(settings, R.id.privacySection);
        File backup = new File(downloads, "MyBackup/mybilling.db");
        assertTrue(backup.length() > 0);
        Intent chooser = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real share intent, which carries the SQLite MIME type and a
        // content URI from the app's file provider authority.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("application/vnd.sqlite3", share.getType());
        Uri shared = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("unir.sevaas.billingapp.provider", shared.getAuthority());

        // A second ticket is added after the backup, so the restore can be seen to drop it as the
        // count goes from 2 back to 1.
        raiseTicket(settings, "Mohan");
        assertEquals("2", Screens.value("Select count(*) from tblcomplaint"));
        // The termsSection row restores the database from the backup file.
        Screens.tap(settings, R.id.termsSection);
        assertTrue(ShadowToast.showedToast("Restore Sucessfully..."));
        assertEquals("1", Screens.value("Select count(*) from tblcomplaint"));
        assertEquals("Asha", Screens.value("Select custname from tblcomplaint"));
    }

    @Test
    public void logoutEmptiesOwnerAndReturnsToStart() {
        Pagesetting settings = settings();
        // Logout asks for confirmation first, and nothing happens until the positive button is
        // clicked.
        Screens.tap(settings, R.id.logoutSection);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // A null result means tbluserinfo has no row left.
        assertNull(Screens.value("Select userid from tbluserinfo"));
        Intent start = Screens.nextStarted(settings, MainActivity.class);
        // the start page replaces the task, so Back cannot return to the logged-in screens
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK, start.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // Launching the start page with an empty owner table must not forward anywhere, unlike a
        // launch that has an owner row.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, start).setup().get();
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
