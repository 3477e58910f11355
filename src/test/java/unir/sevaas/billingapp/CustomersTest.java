/*
 * Robolectric tests for the customer side. They cover adding and editing customers, the customer
 * list with its status and totals, credit entries and receipts, the row actions, the report
 * screens with filtering and PDF export, the overdue notification and the credit/debit statement.
 * Before each test setUp registers the shop and opens the dashboard. Screens are then reached from
 * that dashboard through the Screens helpers, and results are checked through toasts, views and
 * direct SQL on the app database.
 */
package unir.sevaas.billingapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class CustomersTest {
    /**
     * A new dashboard is created for every test in setUp, and each test opens its screens from it.
     */
    private Pagevenddashbonew dash;

    @Before
    public void setUp() {
        dash = Screens.registerAndOpenDashboard();
    }

    @Test
    public void addCustomerRefusesEmptyFieldThenSaves() {
        Pagecustaddnew add = Screens.open(customers(), R.id.btnaddcust, Pagecustaddnew.class);
        Screens.type(add, R.id.editFirstName, "Asha");
        Screens.type(add, R.id.editLastName, "Patil");
        Screens.type(add, R.id.editMobile, "9000000001");
        // Village, district and state are still blank, so the save must be refused and nothing
        // written.
        Screens.tap(add, R.id.btnContinue);
        assertEquals("Empty fields...", Screens.toast());
        assertNull(Screens.value("Select custid from tblcustomer"));

        Screens.type(add, R.id.etVillageTown, "Wagholi");
        Screens.type(add, R.id.editDistrict, "Pune");
        Screens.type(add, R.id.editState, "Maharashtra");
        Screens.tap(add, R.id.btnContinue);
        assertEquals("Save data successfully...", Screens.toast());
        assertEquals("Asha|Patil|9000000001|Wagholi|active|1",
                Screens.value("Select firstname||'|'||lastname||'|'||mobileno||'|'||village||'|'||custstatus||'|'||userid from tblcustomer"));
        // The registration date is stored as today's local date in yyyy-MM-dd form, which is the
        // form SQLite's date('now','localtime') returns.
        assertEquals("1", Screens.value("Select count(*) from tblcustomer where regdate=date('now','localtime')"));
    }

    @Test
    public void editCustomerFromListUpdatesRow() {
        Screens.addCustomer(customers(), "Asha", "Test", "9000000001");
        Pagecustomerpage list = customers();
        // The edit button on the first list row opens the add screen with the customer's data
        // already filled in.
        Pagecustaddnew edit = Screens.open(list, row(list, 0).findViewById(R.id.btnnedit), Pagecustaddnew.class);
        assertEquals("Asha", Screens.text(edit, R.id.editFirstName));
        Screens.type(edit, R.id.editMobile, "9111111111");
        Screens.tap(edit, R.id.btnContinue);
        assertEquals("Update data successfully...", Screens.toast());
        // The edit updates the existing row; the count stays at 1 instead of growing to 2.
        assertEquals("1", Screens.value("Select count(*) from tblcustomer"));
        assertEquals("9111111111", Screens.value("Select mobileno from tblcustomer"));
    }

    @Test
    public void listShowsTotalsAndStatus() {
        Screens.addCustomer(customers(), "Asha", "Test", "9000000001");
        Screens.addCustomer(customers(), "Bina", "Test", "9000000002");
        Screens.addCustomer(customers(), "Chetan", "Test", "9000000003");
        // Asha owes 1000 with 200 paid and a far-future due date, so she is due. Bina has paid 500
        // of 500, so she is paid. Chetan's entry fell due in 2020, so he is overdue.
        creditEntry(0, "C1", "2025-01-10", "2999-01-01", "1000", "200");
        creditEntry(1, "C2", "2025-01-10", "2999-01-01", "500", "500");
        creditEntry(2, "C3", "2025-01-10", "2020-01-01", "300", "0");

        Pagecustomerpage list = customers();
        assertEquals(3, Screens.rows(list, R.id.rvCustomers));
        // newest customer first
        assertEquals("overdue", rowText(list, 0, R.id.tvStatus));
        assertEquals("paid", rowText(list, 1, R.id.tvStatus));
        assertEquals("due", rowText(list, 2, R.id.tvStatus));
        // Asha's row shows credit 1000, paid 200 and due 1000 − 200 = 800.
        assertTrue(rowText(list, 2, R.id.tvTotalCredit).endsWith("1000"));
        assertTrue(rowText(list, 2, R.id.tvTotalPaidByCustomer).endsWith("200"));
        assertTrue(rowText(list, 2, R.id.tvDueAmount).endsWith("800"));

        // one row recycled from the overdue, then the paid customer, to the due one
        RecyclerView.Adapter adapter = Screens.list(list, R.id.rvCustomers).getAdapter();
        // A single holder is bound to positions 0, 1 and 2 in turn. It ends on the due row, which
        // must show the Mark Paid button and the normal due colour, not state left over from the
        // overdue or paid rows.
        RecyclerView.ViewHolder recycled = adapter.createViewHolder(list.findViewById(R.id.rvCustomers), 0);
        for (int pos = 0; pos < 3; pos++) adapter.bindViewHolder(recycled, pos);
        assertNotNull(recycled.itemView.findViewById(R.id.btnMarkPaid));
        assertEquals(list.getColor(R.color.text_primary), ((TextView) recycled.itemView.findViewById(R.id.tvDueAmount)).getCurrentTextColor());

        // Typing in the search box filters the list by name down to the matching customer.
        Screens.type(list, R.id.etSearch, "Bina");
        assertEquals(1, Screens.rows(list, R.id.rvCustomers));
        assertEquals("Bina Test", rowText(list, 0, R.id.tvCustomerName));
    }

    @Test
    public void creditEntryWritesEntryAndFirstPayment() {
        Screens.addCustomer(customers(), "Asha", "Test", "9000000001");
        Pagenewoutstanding entry = Screens.open(customers(), R.id.btncustoutstand, Pagenewoutstanding.class);
        Screens.type(entry, R.id.ed_invno, "C1");
        Screens.tap(entry, R.id.btnSubmit);
        assertEquals("Empty fields...", Screens.toast());
        Screens.type(entry, R.id.ed_duedate, "2999-01-01");
        Screens.type(entry, R.id.ed_totamt, "1000");
        // A first payment of 1200 against a total of 1000 is refused, and no credit entry row is
        // written.
        Screens.type(entry, R.id.etPaidAmount, "1200");
        Screens.tap(entry, R.id.btnSubmit);
        assertEquals("Paid amount is more than total", Screens.toast());
        assertNull(Screens.value("Select tranid from tblcusttran"));

        Screens.type(entry, R.id.etPaidAmount, "300");
        Screens.tap(entry, R.id.btnSubmit);
        assertEquals("Save data successfully...", Screens.toast());
        assertEquals("Asha Test|9000000001|1000|300|700|Not paid|2999-01-01",
                Screens.value("Select customername||'|'||conatct||'|'||totalamt||'|'||paidamt||'|'||remainamt||'|'||paystatus||'|'||duedate from tblcusttran"));
        assertEquals("1", Screens.value("Select count(*) from tblcusttran where trandate=date('now','localtime')"));
        // The credit entry's first payment is also written to tblpaidtran, linked by invid, with
        // bill C1, paid 300 and remaining 1000 − 300 = 700.
        assertEquals("C1|300|700", Screens.value("Select p.billid||'|'||p.paidamt||'|'||p.remainamt from tblpaidtran p join tblcusttran c on p.invid=c.tranid"));
    }

    @Test
    public void receiptRefusesEmptyAndTooMuchThenPaysOff() {
        Screens.addCustomer(customers(), "Asha", "Test", "9000000001");
        // The entry leaves 1000 − 200 = 800 remaining for the receipt to pay.
        creditEntry(0, "C1", "2025-01-10", "2999-01-01", "1000", "200");
        Pagecustomerpage list = customers();
        Pagereceiptadd receipt = Screens.open(list, row(list, 0).findViewById(R.id.btnMarkPaid), Pagereceiptadd.class);
        assertEquals("Asha Test", Screens.text(receipt, R.id.tvCustomerName));

        Screens.tap(receipt, R.id.btnSubmitReceipt);
        assertEquals("Empty fields...", Screens.toast());
        Screens.type(receipt, R.id.etAmount, "900");
        Screens.tap(receipt, R.id.btnSubmitReceipt);
        assertEquals("Amount is more than remaining", Screens.toast());
        // The refused 900 added nothing; the only payment row is the 200 written with the credit
        // entry.
        assertEquals("1", Screens.value("Select count(*) from tblpaidtran"));

        Screens.type(receipt, R.id.etAmount, "800");
        Screens.tap(receipt, R.id.btnSubmitReceipt);
        assertEquals("Save data successfully...", Screens.toast());
        assertEquals("1000|0|Paid", Screens.value("Select paidamt||'|'||remainamt||'|'||paystatus from tblcusttran"));
        // The new payment row records the 800 owed before, the 800 paid and 0 left. The entry
        // itself becomes 1000 paid, 0 remaining and "Paid".
        assertEquals("800|800|0", Screens.value("Select txtoldamt||'|'||paidamt||'|'||remainamt from tblpaidtran order by tranid desc"));

        list = customers();
        assertEquals("paid", rowText(list, 0, R.id.tvStatus));
        // A fully paid customer's row has no Mark Paid button at all.
        assertNull(row(list, 0).findViewById(R.id.btnMarkPaid));
    }

    @Test
    public void rowActionsDialTextAndWhatsapp() {
        Screens.addCustomer(customers(), "Asha", "Test", "9000000001");
        Pagecustomerpage list = customers();
        row(list, 0).findViewById(R.id.btnCall).performClick();
        // Each click starts one activity, read back in order from the shadow: a dial intent, an
        // smsto intent with a body, then a WhatsApp link built from the mobile number.
        Intent dial = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:9000000001", dial.getDataString());
        row(list, 0).findViewById(R.id.btnReminder).performClick();
        Intent sms = shadowOf(list).getNextStartedActivity();
        assertEquals("smsto:9000000001", sms.getDataString());
        assertTrue(sms.getStringExtra("sms_body").endsWith("Ravi Jewellers"));
        row(list, 0).findViewById(R.id.btnWhatsapp).performClick();
        assertTrue(shadowOf(list).getNextStartedActivity().getDataString().startsWith("https://api.whatsapp.com/send?phone=9000000001&text="));
    }

    @Test
    public void reportFiltersByDatesAndCustomer() {
        Screens.addCustomer(customers(), "Asha", "Test", "9000000001");
        Screens.addCustomer(customers(), "Bina", "Test", "9000000002");
        creditEntry(0, "C1", "2025-01-10", "2999-01-01", "1000", "200");
        creditEntry(1, "C2", "2025-03-10", "2999-01-01", "500", "100");
        Pagecustomermainsearch report = Screens.open(dash, R.id.btnreportdata, Pagecustomermainsearch.class);
        ListView lv = report.findViewById(R.id.listView);
        // Without a filter the report lists both credit entries.
        assertEquals(2, lv.getAdapter().getCount());

        Screens.tap(report, R.id.btnFilter);
        // Filtering with either date empty is refused.
        assertEquals("Please select both dates", Screens.toast());
        Screens.type(report, R.id.etFromDate, "2025-01-01");
        Screens.type(report, R.id.etToDate, "2025-01-31");
        Screens.tap(report, R.id.btnFilter);
        // The January range keeps only Asha's 2025-01-10 entry; Bina's March entry falls outside
        // it.
        assertEquals(1, lv.getAdapter().getCount());
        assertEquals("Asha Test", ((TransactionData) lv.getAdapter().getItem(0)).getCustomername());

        Screens.type(report, R.id.etToDate, "2025-12-31");
        ((Spinner) report.findViewById(R.id.spinnerCustomers)).setSelection(2); // "All Customers", Asha, Bina
        Screens.tap(report, R.id.btnFilter);
        assertEquals(1, lv.getAdapter().getCount());
        // With the range widened to all of 2025, the customer spinner alone narrows the result to
        // Bina's 2025-03-10 entry.
        assertEquals("2025-03-10", ((TransactionData) lv.getAdapter().getItem(0)).getTrandate());
    }

    @Test
    public void reportExportsPdfAndSharesIt() {
        Screens.addCustomer(customers(), "Asha", "Test", "9000000001");
        creditEntry(0, "C1", "2025-01-10", "2999-01-01", "1000", "200");
        // The Downloads folder is taken before the export so the PDF can be found there
        // afterwards.
        File downloads = Screens.downloads();
        Pagestocklist report = Screens.open(dash, R.id.btnlistdd, Pagestocklist.class);
        Screens.tap(report, R.id.btnpdf);
        assertEquals("PDF exported to Downloads", Screens.toast());
        File pdf = new File(downloads, "customertrndata.pdf");
        assertTrue(pdf.length() > 0);
        // After exporting, the screen starts a chooser that wraps an ACTION_SEND intent carrying
        // the PDF as a stream.
        Intent chooser = shadowOf(report).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("application/pdf", share.getType());
        assertNotNull(share.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void pastDueEntryShowsOnDashboardAndNotifiesOnNextLaunch() {
        Screens.addCustomer(customers(), "Asha", "Test", "9000000001");
        // A due date of 2020-01-01 is already past, so the entry counts as overdue.
        creditEntry(0, "C1", "2025-01-10", "2020-01-01", "1000", "200");
        // Launching the main screen posts notification 101 that names the overdue customer.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Notification n = shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(101);
        assertEquals("Overdue: Asha Test", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Pagevenddashbonew again = Screens.follow(main, Pagevenddashbonew.class);
        // Dashboard totals: credit 1000, paid 200, overdue 1000 − 200 = 800.
        assertEquals("1000.0", Screens.text(again, R.id.txvcusttotcreditsale));
        assertEquals("200.0", Screens.text(again, R.id.txvcusttotpaid));
        assertEquals("800.0", Screens.text(again, R.id.txvcusttotoverdue));
    }

    @Test
    public void statementCountsEachPaymentOnce() {
        Screens.addCustomer(customers(), "Asha", "Test", "9000000001");
        // The entry is dated three days ago with 200 paid, which sits inside the range set below.
        creditEntry(0, "C1", Screens.day(-3), "2999-01-01", "1000", "200");
        Pagecustomerpage list = customers();
        Pagereceiptadd receipt = Screens.open(list, row(list, 0).findViewById(R.id.btnMarkPaid), Pagereceiptadd.class);
        Screens.type(receipt, R.id.etAmount, "300");
        Screens.tap(receipt, R.id.btnSubmitReceipt);
        // This sale row, ten days back, lies outside the three-day range and must not reach the
        // table.
        Screens.insert("sales", "trandate", Screens.day(-10), "discrip", "Earlier", "totalamt", 700);

        Pagecrdrstatement st = Screens.open(dash, R.id.btnstatements, Pagecrdrstatement.class);
        Screens.tap(st, R.id.btnShow);
        assertEquals("Please select both dates", Screens.toast());
        Screens.type(st, R.id.edtFromDate, Screens.day(-3));
        Screens.type(st, R.id.edtToDate, Screens.day(0));
        // Tapping Show twice must rebuild the table rather than append a second copy of the rows.
        Screens.tap(st, R.id.btnShow);
        Screens.tap(st, R.id.btnShow);

        TableLayout table = st.findViewById(R.id.tableTransactions);
        // Five rows, starting with the header and ending with the total. Row 3 is today's 300
        // receipt.
        assertEquals(5, table.getChildCount());
        assertEquals("Date|Description|Cr|Dr", row(table, 0));
        assertEquals(Screens.day(0) + "|General Payment: ||300.00", row(table, 3));
        // Cr totals the 1000 credit. Dr is 200 + 300 = 500, so each payment is counted once, even
        // after the second tap.
        assertEquals("|TOTAL:|1000.00|500.00", row(table, 4));
    }

    /**
     * Joins the texts of a table row's cells with "|" so a whole row can be compared in one
     * assertion.
     */
    private static String row(TableLayout table, int i) {
        TableRow r = (TableRow) table.getChildAt(i);
        StringBuilder sb = new StringBuilder();
        for (int c = 0; c < r.getChildCount(); c++) {
            sb.append(c == 0 ? "" : "|").append(((TextView) r.getChildAt(c)).getText());
        }
        return sb.toString();
    }

    private Pagecustomerpage customers() {
        return Screens.open(dash, R.id.btncustomdata, Pagecustomerpage.class);
    }

    /** A credit entry for the customer at {@code index} in the order they were added. */
    private void creditEntry(int index, String invno, String date, String due, String total, String paid) {
        Pagenewoutstanding entry = Screens.open(customers(), R.id.btncustoutstand, Pagenewoutstanding.class);
        ((Spinner) entry.findViewById(R.id.spinnerCustomers)).setSelection(index);
        Screens.type(entry, R.id.ed_invno, invno);
        Screens.type(entry, R.id.ed_trandate, date);
        Screens.type(entry, R.id.ed_duedate, due);
        Screens.type(entry, R.id.ed_totamt, total);
        Screens.type(entry, R.id.etPaidAmount, paid);
        Screens.tap(entry, R.id.btnSubmit);
        // Each entry must save, so a bad argument fails at the helper instead of in a later
        // assertion.
        assertEquals("Save data successfully...", Screens.toast());
    }

    private static View row(Activity list, int position) {
        return Screens.row(list, R.id.rvCustomers, position);
    }

    private static String rowText(Activity list, int position, int id) {
        return Screens.text(row(list, position), id);
    }
}
