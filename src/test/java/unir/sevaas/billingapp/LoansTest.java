package unir.sevaas.billingapp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.os.Environment;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class LoansTest {

    // ---------- loans ----------

    @Test
    public void newLoanFromCustomerFoundByMobile() {
        DBCode db = new DBCode(RuntimeEnvironment.getApplication());
        Pageloandashboard list = Screens.open(Screens.registerAndOpenDashboard(), R.id.btnloandashboar, Pageloandashboard.class);
        ContentValues cv = new ContentValues();
        cv.put("firstname", "Asha");
        cv.put("mobileno", "9000000001");
        cv.put("village", "Wakad");
        db.ExecuteQry2("tblcustomer", cv);

        Pageaddnewloan add = Screens.open(list, R.id.btnaddskim, Pageaddnewloan.class);
        Screens.type(add, R.id.etSearchCustomer, "9000000001");
        Screens.tap(add, R.id.btnsearch);
        assertEquals("Asha", Screens.text(add, R.id.etCustomerName));
        fillLoan(add, "10000", day(30));
        Screens.tap(add, R.id.btnSubmit);
        list = Screens.follow(add, Pageloandashboard.class);

        assertEquals("L1", Screens.value("Select invno from tblloan"));
        assertEquals(Screens.value("Select custid from tblcustomer"), Screens.value("Select custid from tblloan"));
        assertEquals("10000", Screens.value("Select muddlamt from tblloan"));
        assertEquals("200", Screens.value("Select vyajamt from tblloan")); // 2 % a month, one month
        assertEquals("Not paid", Screens.value("Select paystatus from tblloan"));
        assertEquals("1", Screens.text(list, R.id.txvtotcredit));
        assertEquals("10000", Screens.text(list, R.id.txvtotdue));
        assertEquals("Due Soon", cardText(card(list, "Asha"), R.id.tvStatus));
    }

    @Test
    public void newLoanRefusesEmptyAmount() {
        Pageloandashboard list = Screens.open(Screens.registerAndOpenDashboard(), R.id.btnloandashboar, Pageloandashboard.class);
        Pageaddnewloan add = Screens.open(list, R.id.btnaddskim, Pageaddnewloan.class);
        Screens.type(add, R.id.etCustomerName, "Asha");
        Screens.type(add, R.id.etCustomerMobile, "9000000001");
        fillLoan(add, "", day(30));
        Screens.tap(add, R.id.btnSubmit);
        assertEquals("Empty fields...", Screens.toast());
        assertEquals("0", Screens.value("Select count(*) from tblloan"));
    }

    @Test
    public void repaymentPartThenFullMarksLoanPaid() {
        Pageloandashboard list = newLoan(Screens.open(Screens.registerAndOpenDashboard(), R.id.btnloandashboar, Pageloandashboard.class), "Ravi", day(30));

        Pageloanreturn pay = openFromCard(list, "Ravi", R.id.btnMarkPaid, Pageloanreturn.class);
        assertEquals("10000.0", Screens.text(pay, R.id.tvRemainMuddal));
        assertEquals("200.0", Screens.text(pay, R.id.tvRemainVyaj));
        Screens.type(pay, R.id.etPaidAmount, "4000");
        Screens.type(pay, R.id.etPaidVyaj, "200");
        Screens.tap(pay, R.id.btnSubmit);
        list = Screens.follow(pay, Pageloandashboard.class);
        assertEquals("6000", Screens.value("Select muddlamt from tblloan"));
        assertEquals("Not paid", Screens.value("Select paystatus from tblloan"));
        assertEquals("4200.0", Screens.text(list, R.id.txvtotpaid));
        assertEquals("6000", Screens.text(list, R.id.txvtotdue));

        pay = openFromCard(list, "Ravi", R.id.btnMarkPaid, Pageloanreturn.class);
        Screens.type(pay, R.id.etPaidAmount, "6000");
        Screens.tap(pay, R.id.btnSubmit);
        list = Screens.follow(pay, Pageloandashboard.class);
        assertEquals("Paid", Screens.value("Select paystatus from tblloan"));
        assertEquals("0", Screens.value("Select muddlamt+vyajamt from tblloan"));
        assertEquals("10200.0", Screens.text(list, R.id.txvtotpaid));

        View paid = card(list, "Ravi");
        assertEquals("Paid", cardText(paid, R.id.tvStatus));
        paid.performClick();
        Paidtrandetails details = Screens.follow(list, Paidtrandetails.class);
        assertEquals("Ravi", Screens.text(details, R.id.tvCustomerName));
        assertEquals(2, rows(details).getAdapter().getItemCount());
    }

    @Test
    public void repaymentRefusesEmptyAndTooLarge() {
        Pageloandashboard list = newLoan(Screens.open(Screens.registerAndOpenDashboard(), R.id.btnloandashboar, Pageloandashboard.class), "Ravi", day(30));
        Pageloanreturn pay = openFromCard(list, "Ravi", R.id.btnMarkPaid, Pageloanreturn.class);
        Screens.tap(pay, R.id.btnSubmit);
        assertEquals("Empty fields...", Screens.toast());
        Screens.type(pay, R.id.etPaidAmount, "10001");
        Screens.tap(pay, R.id.btnSubmit);
        assertEquals("Amount is more than remaining...", Screens.toast());
        Screens.type(pay, R.id.etPaidAmount, "");
        Screens.type(pay, R.id.etPaidVyaj, "201");
        Screens.tap(pay, R.id.btnSubmit);
        assertEquals("Amount is more than remaining...", Screens.toast());
        assertEquals("0", Screens.value("Select count(*) from tblloanpaid"));
        assertEquals("10000", Screens.value("Select muddlamt from tblloan"));
    }

    @Test
    public void loanListFilterSearchAndExport() throws Exception {
        Pageloandashboard list = Screens.open(Screens.registerAndOpenDashboard(), R.id.btnloandashboar, Pageloandashboard.class);
        list = newLoan(list, "Ravi", day(30));
        list = newLoan(list, "Mohan", day(-5));
        assertEquals("10000", Screens.text(list, R.id.txvtotoverdue));

        pickMenu(list, R.id.btnFilter, "Overdue");
        assertEquals(1, rows(list).getAdapter().getItemCount());
        assertEquals("Overdue", cardText(card(list, "Mohan"), R.id.tvStatus));
        pickMenu(list, R.id.btnFilter, "Last 7 days");
        assertEquals(2, rows(list).getAdapter().getItemCount());

        Screens.type(list, R.id.etSearchCustomer, "rav");
        assertEquals(1, rows(list).getAdapter().getItemCount());

        File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        Screens.tap(list, R.id.btnExportCsv);
        assertEquals("CSV saved to Downloads", Screens.toast());
        String csv = new String(Files.readAllBytes(new File(downloads, "CustomerList.csv").toPath()));
        assertTrue(csv.contains("Ravi") && csv.contains("Mohan"));
        Screens.tap(list, R.id.btnExportPdf);
        assertEquals("PDF exported to Downloads", Screens.toast());
        assertTrue(new File(downloads, "CustomerList.pdf").length() > 0);
    }

    @Test
    public void loanFilterStartsAtFirstPage() {
        Pagevenddashbonew dash = Screens.registerAndOpenDashboard();
        seed("tblloan", "muddlamt", 11);
        Pageloandashboard list = Screens.open(dash, R.id.btnloandashboar, Pageloandashboard.class);
        Screens.tap(list, R.id.btnNext);
        assertEquals("Showing 11\u201311 of 11 transactions", Screens.text(list, R.id.tvCount));
        pickMenu(list, R.id.btnFilter, "Last 7 days");
        assertEquals("Showing 1\u201310 of 11 transactions", Screens.text(list, R.id.tvCount));
    }

    @Test
    public void loanCardOpensTheLoanNotTheSkimWithItsNumber() {
        Pagevenddashbonew dash = Screens.registerAndOpenDashboard();
        newSkim(Screens.open(dash, R.id.btnskims, Pageskimlist.class), "Sita", day(30));
        Pageloandashboard list = Screens.open(dash, R.id.btnloandashboar, Pageloandashboard.class);
        list = newLoan(list, "Ravi", day(30));
        list = newLoan(list, "Mohan", day(-5));

        card(list, "Ravi").performClick();
        Pageduetrandetails due = Screens.follow(list, Pageduetrandetails.class);
        assertEquals("Ravi", Screens.text(due, R.id.tvCustomerName));
        assertEquals("L1", Screens.text(due, R.id.tvInvoiceNo));

        card(list, "Mohan").performClick();
        Pageoverduedetails overdue = Screens.follow(list, Pageoverduedetails.class);
        assertEquals("Mohan", Screens.text(overdue, R.id.tvCustomerName));
    }

    // ---------- skims ----------

    @Test
    public void newSkimIsSavedAndListed() {
        Pageskimlist list = newSkim(Screens.open(Screens.registerAndOpenDashboard(), R.id.btnskims, Pageskimlist.class), "Sita", day(30));
        assertEquals("S1", Screens.value("Select invno from tblcusttran2"));
        assertEquals("12000", Screens.value("Select remainamt from tblcusttran2"));
        assertEquals("Not paid", Screens.value("Select paystatus from tblcusttran2"));
        assertEquals("1", Screens.text(list, R.id.txvtotcredit));
        assertEquals("12000", Screens.text(list, R.id.txvtotdue));
        assertEquals("Due Soon", cardText(card(list, "Sita"), R.id.tvStatus));
    }

    @Test
    public void newSkimRefusesEmptyAmount() {
        Pageskimlist list = Screens.open(Screens.registerAndOpenDashboard(), R.id.btnskims, Pageskimlist.class);
        Pageskimadd add = Screens.open(list, R.id.btnaddskim, Pageskimadd.class);
        Screens.type(add, R.id.etCustomerName, "Sita");
        Screens.type(add, R.id.etCustomerMobile, "9000000002");
        Screens.type(add, R.id.etDueDate, day(30));
        Screens.tap(add, R.id.btnSubmit);
        assertEquals("Empty fields...", Screens.toast());
        assertEquals("0", Screens.value("Select count(*) from tblcusttran2"));
    }

    @Test
    public void skimPaymentPartThenFull() {
        Pageskimlist list = newSkim(Screens.open(Screens.registerAndOpenDashboard(), R.id.btnskims, Pageskimlist.class), "Sita", day(30));

        Pageskimremainpaid pay = openFromCard(list, "Sita", R.id.btnMarkPaid, Pageskimremainpaid.class);
        assertEquals("12000.0", Screens.text(pay, R.id.tvRemainAmount));
        Screens.type(pay, R.id.etPaidAmount, "5000");
        Screens.tap(pay, R.id.btnSubmit);
        list = Screens.follow(pay, Pageskimlist.class);
        assertEquals("7000", Screens.value("Select remainamt from tblcusttran2"));
        assertEquals("Not paid", Screens.value("Select paystatus from tblcusttran2"));
        assertEquals("12000", Screens.value("Select txtoldamt from tblpaidtran2"));
        assertEquals("5000.0", Screens.text(list, R.id.txvtotpaid));
        assertEquals("7000", Screens.text(list, R.id.txvtotdue));

        pay = openFromCard(list, "Sita", R.id.btnMarkPaid, Pageskimremainpaid.class);
        Screens.type(pay, R.id.etPaidAmount, "7000");
        Screens.tap(pay, R.id.btnSubmit);
        list = Screens.follow(pay, Pageskimlist.class);
        assertEquals("Paid", Screens.value("Select paystatus from tblcusttran2"));
        assertEquals("Paid", cardText(card(list, "Sita"), R.id.tvStatus));
    }

    @Test
    public void skimPaymentRefusesEmptyAndTooLarge() {
        Pageskimlist list = newSkim(Screens.open(Screens.registerAndOpenDashboard(), R.id.btnskims, Pageskimlist.class), "Sita", day(30));
        Pageskimremainpaid pay = openFromCard(list, "Sita", R.id.btnMarkPaid, Pageskimremainpaid.class);
        Screens.tap(pay, R.id.btnSubmit);
        assertEquals("Empty fields...", Screens.toast());
        Screens.type(pay, R.id.etPaidAmount, "12001");
        Screens.tap(pay, R.id.btnSubmit);
        assertEquals("Amount is more than remaining...", Screens.toast());
        assertEquals("0", Screens.value("Select count(*) from tblpaidtran2"));
    }

    @Test
    public void skimListFilterSearchAndExport() throws Exception {
        Pageskimlist list = Screens.open(Screens.registerAndOpenDashboard(), R.id.btnskims, Pageskimlist.class);
        list = newSkim(list, "Sita", day(30));
        list = newSkim(list, "Gita", day(-5));
        assertEquals("12000", Screens.text(list, R.id.txvtotoverdue));

        pickMenu(list, R.id.btnFilter, "Due Soon");
        assertEquals(1, rows(list).getAdapter().getItemCount());
        assertEquals("Due Soon", cardText(card(list, "Sita"), R.id.tvStatus));

        Screens.type(list, R.id.etSearchCustomer, "gita");
        assertEquals(0, rows(list).getAdapter().getItemCount());

        File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        Screens.tap(list, R.id.btnExportCsv);
        assertEquals("CSV saved to Downloads", Screens.toast());
        assertTrue(new String(Files.readAllBytes(new File(downloads, "CustomerList.csv").toPath())).contains("Sita"));
        Screens.tap(list, R.id.btnExportPdf);
        assertEquals("PDF exported to Downloads", Screens.toast());
    }

    @Test
    public void skimFilterStartsAtFirstPage() {
        Pagevenddashbonew dash = Screens.registerAndOpenDashboard();
        seed("tblcusttran2", "remainamt", 11);
        Pageskimlist list = Screens.open(dash, R.id.btnskims, Pageskimlist.class);
        Screens.tap(list, R.id.btnNext);
        assertEquals("Showing 11\u201311 of 11 transactions", Screens.text(list, R.id.tvCount));
        pickMenu(list, R.id.btnFilter, "Last 7 days");
        assertEquals("Showing 1\u201310 of 11 transactions", Screens.text(list, R.id.tvCount));
    }

    @Test
    public void skimDetailsShowSkimAndPayments() {
        Pageskimlist list = newSkim(Screens.open(Screens.registerAndOpenDashboard(), R.id.btnskims, Pageskimlist.class), "Sita", day(30));
        Pageskimremainpaid pay = openFromCard(list, "Sita", R.id.btnMarkPaid, Pageskimremainpaid.class);
        Screens.type(pay, R.id.etPaidAmount, "5000");
        Screens.tap(pay, R.id.btnSubmit);
        list = Screens.follow(pay, Pageskimlist.class);

        card(list, "Sita").performClick();
        Pageduetrandetails due = Screens.follow(list, Pageduetrandetails.class);
        assertEquals("Sita", Screens.text(due, R.id.tvCustomerName));
        assertEquals("S1", Screens.text(due, R.id.tvInvoiceNo));
        assertEquals(1, rows(due).getAdapter().getItemCount());
    }

    // ---------- helpers ----------

    private static String day(int fromToday) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_YEAR, fromToday);
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(c.getTime());
    }

    private static void fillLoan(Pageaddnewloan add, String amount, String due) {
        Screens.type(add, R.id.etProductName, "Gold chain");
        Screens.type(add, R.id.etWeight, "10");
        Screens.type(add, R.id.etPurity, "22K");
        Screens.type(add, R.id.etLoanAmount, amount);
        Screens.type(add, R.id.etInterestRate, "2");
        Screens.type(add, R.id.etDueDate, due);
    }

    /** A loan of 10000 at 2 % a month given from the loan list; returns the list it goes back to. */
    private static Pageloandashboard newLoan(Pageloandashboard list, String name, String due) {
        Pageaddnewloan add = Screens.open(list, R.id.btnaddskim, Pageaddnewloan.class);
        Screens.type(add, R.id.etCustomerName, name);
        Screens.type(add, R.id.etCustomerMobile, "9000000001");
        fillLoan(add, "10000", due);
        Screens.tap(add, R.id.btnSubmit);
        return Screens.follow(add, Pageloandashboard.class);
    }

    /** A scheme of 12000 started from the skim list; returns the list it goes back to. */
    private static Pageskimlist newSkim(Pageskimlist list, String name, String due) {
        Pageskimadd add = Screens.open(list, R.id.btnaddskim, Pageskimadd.class);
        Screens.type(add, R.id.etCustomerName, name);
        Screens.type(add, R.id.etCustomerMobile, "9000000002");
        Screens.type(add, R.id.etTotalAmount, "12000");
        Screens.type(add, R.id.etDueDate, due);
        Screens.type(add, R.id.etDescription, "Gold scheme");
        Screens.tap(add, R.id.btnSubmit);
        return Screens.follow(add, Pageskimlist.class);
    }

    /** Rows written straight into the table, dated today, due in 30 days. */
    private static void seed(String table, String remaincol, int n) {
        DBCode db = new DBCode(RuntimeEnvironment.getApplication());
        for (int i = 0; i < n; i++) {
            ContentValues cv = new ContentValues();
            cv.put("customername", "C" + i);
            cv.put("conatct", "900000000" + i);
            cv.put("trandate", day(0));
            cv.put("duedate", day(30));
            cv.put("totalamt", 100);
            cv.put(remaincol, 100);
            cv.put("paystatus", "Not paid");
            db.ExecuteQry2(table, cv);
        }
    }

    private static RecyclerView rows(Activity a) {
        RecyclerView rv = a.findViewById(R.id.rvTransactions);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 20000);
        return rv;
    }

    /** The list card showing that customer. */
    private static View card(Activity a, String name) {
        RecyclerView rv = rows(a);
        for (int i = 0; i < rv.getChildCount(); i++) {
            if (name.equals(cardText(rv.getChildAt(i), R.id.tvCustomerName))) {
                return rv.getChildAt(i);
            }
        }
        throw new AssertionError("no card for " + name);
    }

    private static String cardText(View card, int id) {
        return ((TextView) card.findViewById(id)).getText().toString();
    }

    private static <T extends Activity> T openFromCard(Activity list, String name, int buttonId, Class<T> screen) {
        card(list, name).findViewById(buttonId).performClick();
        ShadowLooper.idleMainLooper();
        return Screens.follow(list, screen);
    }

    /** Taps the button and picks the popup menu item with that title. */
    private static void pickMenu(Activity a, int buttonId, String title) {
        Screens.tap(a, buttonId);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView items = findList(popup.getContentView());
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            if (title.equals(((MenuItem) items.getAdapter().getItem(i)).getTitle().toString())) {
                items.performItemClick(null, i, i);
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        throw new AssertionError("no menu item " + title);
    }

    private static ListView findList(View v) {
        if (v instanceof ListView) {
            return (ListView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ListView found = findList(((ViewGroup) v).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
