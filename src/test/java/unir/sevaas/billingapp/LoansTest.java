/*
 * Drives the loan and skim screens end to end under Robolectric, checking both the widgets and the
 * rows written to the SQLite tables. Each test registers, opens the vendor dashboard, then walks
 * the add, list, repayment and detail activities through the Screens helper. newLoan and newSkim
 * return the list activity the form goes back to, so creations can be chained or nested. card
 * finds a customer's row in the list so its mark-paid button can be tapped or the row itself
 * opened. The tests expect invoice numbering to start at L1 and S1 in each one, so each relies on
 * its own fresh registration.
 */
package unir.sevaas.billingapp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/**
 * Robolectric runs the activities in the JVM, so real activities can be opened, typed into and
 * tapped without a device or emulator.
 */
@RunWith(RobolectricTestRunner.class)
public class LoansTest {

    // ---------- loans ----------

    @Test
    public void newLoanFromCustomerFoundByMobile() {
        Pageloandashboard list = loans();
        // The customer row is written directly into tblcustomer so the search by mobile number has
        // something to find; the name field is then filled from that row rather than typed.
        Screens.insert("tblcustomer", "firstname", "Asha", "mobileno", "9000000001", "village", "Wakad");

        Pageaddnewloan add = Screens.open(list, R.id.btnaddskim, Pageaddnewloan.class);
        Screens.type(add, R.id.etSearchCustomer, "9000000001");
        Screens.tap(add, R.id.btnsearch);
        assertEquals("Asha", Screens.text(add, R.id.etCustomerName));
        fillLoan(add, "10000", Screens.day(30));
        Screens.tap(add, R.id.btnSubmit);
        list = Screens.follow(add, Pageloandashboard.class);

        // Loan invoice numbers use an L prefix and count from 1; the custid comparison proves the
        // loan is linked to the customer found by the search, not to a newly created one.
        assertEquals("L1", Screens.value("Select invno from tblloan"));
        assertEquals(Screens.value("Select custid from tblcustomer"), Screens.value("Select custid from tblloan"));
        assertEquals("10000", Screens.value("Select muddlamt from tblloan"));
        assertEquals("200", Screens.value("Select vyajamt from tblloan")); // 2 % a month, one month
        assertEquals("Not paid", Screens.value("Select paystatus from tblloan"));
        // txvtotcredit counts loans (1 here), while txvtotdue sums remaining principal only:
        // 10000, not principal plus the 200 interest.
        assertEquals("1", Screens.text(list, R.id.txvtotcredit));
        assertEquals("10000", Screens.text(list, R.id.txvtotdue));
        // A due date 30 days ahead gives the Due Soon status.
        assertEquals("Due Soon", Screens.text(card(list, "Asha"), R.id.tvStatus));
    }

    @Test
    public void newLoanRefusesEmptyAmount() {
        Pageloandashboard list = loans();
        Pageaddnewloan add = Screens.open(list, R.id.btnaddskim, Pageaddnewloan.class);
        Screens.type(add, R.id.etCustomerName, "Asha");
        Screens.type(add, R.id.etCustomerMobile, "9000000001");
        // Every field but the amount is filled, so only the amount check can cause the refusal;
        // the zero count shows the refusal writes no row.
        fillLoan(add, "", Screens.day(30));
        Screens.tap(add, R.id.btnSubmit);
        assertEquals("Empty fields...", Screens.toast());
        assertEquals("0", Screens.value("Select count(*) from tblloan"));
    }

    @Test
    public void repaymentPartThenFullMarksLoanPaid() {
        Pageloandashboard list = newLoan(loans(), "Ravi", Screens.day(30));
        // Nothing has been repaid yet, so the paid total starts at 0.
        assertEquals("0", Screens.text(list, R.id.txvtotpaid));

        // The card's own mark-paid button opens the repayment screen; remaining principal and
        // interest are displayed as doubles, hence 10000.0 and 200.0.
        Pageloanreturn pay = Screens.open(list, card(list, "Ravi").findViewById(R.id.btnMarkPaid), Pageloanreturn.class);
        assertEquals("10000.0", Screens.text(pay, R.id.tvRemainMuddal));
        assertEquals("200.0", Screens.text(pay, R.id.tvRemainVyaj));
        // Worked example: 4000 principal and 200 interest leave muddlamt 10000 − 4000 = 6000,
        // status still Not paid, and a paid total of 4000 + 200 = 4200.0, which counts interest
        // even though the due total does not.
        Screens.type(pay, R.id.etPaidAmount, "4000");
        Screens.type(pay, R.id.etPaidVyaj, "200");
        Screens.tap(pay, R.id.btnSubmit);
        list = Screens.follow(pay, Pageloandashboard.class);
        assertEquals("6000", Screens.value("Select muddlamt from tblloan"));
        assertEquals("Not paid", Screens.value("Select paystatus from tblloan"));
        assertEquals("4200.0", Screens.text(list, R.id.txvtotpaid));
        assertEquals("6000", Screens.text(list, R.id.txvtotdue));

        // The second payment clears the last 6000 with no interest typed, since the interest was
        // already paid; both remaining columns reach 0, the status becomes Paid, and the paid
        // total is 4200 + 6000 = 10200.0.
        pay = Screens.open(list, card(list, "Ravi").findViewById(R.id.btnMarkPaid), Pageloanreturn.class);
        Screens.type(pay, R.id.etPaidAmount, "6000");
        Screens.tap(pay, R.id.btnSubmit);
        list = Screens.follow(pay, Pageloandashboard.class);
        assertEquals("Paid", Screens.value("Select paystatus from tblloan"));
        assertEquals("0", Screens.value("Select muddlamt+vyajamt from tblloan"));
        assertEquals("10200.0", Screens.text(list, R.id.txvtotpaid));

        View paid = card(list, "Ravi");
        assertEquals("Paid", Screens.text(paid, R.id.tvStatus));
        // Once paid, tapping the card opens Paidtrandetails instead of a due screen; its two rows
        // are the two repayments.
        Paidtrandetails details = Screens.open(list, paid, Paidtrandetails.class);
        assertEquals("Ravi", Screens.text(details, R.id.tvCustomerName));
        assertEquals(2, Screens.rows(details, R.id.rvTransactions));
    }

    @Test
    public void repaymentRefusesEmptyAndTooLarge() {
        Pageloandashboard list = newLoan(loans(), "Ravi", Screens.day(30));
        Pageloanreturn pay = Screens.open(list, card(list, "Ravi").findViewById(R.id.btnMarkPaid), Pageloanreturn.class);
        // Three refusals in order: nothing typed, then principal 10001, one over the 10000
        // remaining, then interest 201, one over the 200 remaining, with principal cleared so each
        // limit is tested alone.
        Screens.tap(pay, R.id.btnSubmit);
        assertEquals("Empty fields...", Screens.toast());
        Screens.type(pay, R.id.etPaidAmount, "10001");
        Screens.tap(pay, R.id.btnSubmit);
        assertEquals("Amount is more than remaining...", Screens.toast());
        Screens.type(pay, R.id.etPaidAmount, "");
        Screens.type(pay, R.id.etPaidVyaj, "201");
        Screens.tap(pay, R.id.btnSubmit);
        assertEquals("Amount is more than remaining...", Screens.toast());
        // No tblloanpaid row and the unchanged principal show that none of the refused submits
        // wrote anything.
        assertEquals("0", Screens.value("Select count(*) from tblloanpaid"));
        assertEquals("10000", Screens.value("Select muddlamt from tblloan"));
    }

    @Test
    public void loanListFilterSearchAndExport() {
        // The downloads directory is fetched first so the exported files can be read back
        // afterwards.
        File downloads = Screens.downloads();
        Pageloandashboard list = loans();
        list = newLoan(list, "Ravi", Screens.day(30));
        // A due date five days in the past makes Mohan's loan overdue, so the overdue total is his
        // 10000 alone.
        list = newLoan(list, "Mohan", Screens.day(-5));
        assertEquals("10000", Screens.text(list, R.id.txvtotoverdue));

        // Overdue keeps only Mohan; Last 7 days keeps both because both loans were created today.
        Screens.pickMenu(list, R.id.btnFilter, "Overdue");
        assertEquals(1, Screens.rows(list, R.id.rvTransactions));
        assertEquals("Overdue", Screens.text(card(list, "Mohan"), R.id.tvStatus));
        Screens.pickMenu(list, R.id.btnFilter, "Last 7 days");
        assertEquals(2, Screens.rows(list, R.id.rvTransactions));

        // The search runs on top of the Last 7 days filter and matches "rav" against Ravi
        // regardless of case, leaving one row.
        Screens.type(list, R.id.etSearchCustomer, "rav");
        assertEquals(1, Screens.rows(list, R.id.rvTransactions));

        Screens.tap(list, R.id.btnExportCsv);
        assertEquals("CSV saved to Downloads", Screens.toast());
        // The CSV holds both names although the search shows one row, so the export is not limited
        // to the visible rows.
        String csv = Screens.read(new File(downloads, "CustomerList.csv"));
        assertTrue(csv.contains("Ravi") && csv.contains("Mohan"));
        Screens.tap(list, R.id.btnExportPdf);
        assertEquals("PDF exported to Downloads", Screens.toast());
        assertTrue(new File(downloads, "CustomerList.pdf").length() > 0);
    }

    @Test
    public void loanFilterStartsAtFirstPage() {
        Pagevenddashbonew dash = Screens.registerAndOpenDashboard();
        // Eleven loans are seeded directly, one more than the ten that fit on a page.
        seed("tblloan", "muddlamt", 11);
        Pageloandashboard list = Screens.open(dash, R.id.btnloandashboar, Pageloandashboard.class);
        // Next moves to page two, which holds only the eleventh row; choosing a filter must return
        // to page one, shown by 1–10.
        Screens.tap(list, R.id.btnNext);
        assertEquals("Showing 11\u201311 of 11 transactions", Screens.text(list, R.id.tvCount));
        Screens.pickMenu(list, R.id.btnFilter, "Last 7 days");
        assertEquals("Showing 1\u201310 of 11 transactions", Screens.text(list, R.id.tvCount));
    }

    @Test
    public void pendingListsEveryUnpaidLoanAndSkim() {
        Pagevenddashbonew dash = Screens.registerAndOpenDashboard();
        Pageloandashboard loans = Screens.open(dash, R.id.btnloandashboar, Pageloandashboard.class);
        // Ravi is created first, then Mohan; Pending keeps both, due soon and overdue alike,
        // because neither is paid.
        loans = newLoan(newLoan(loans, "Ravi", Screens.day(30)), "Mohan", Screens.day(-5));
        Screens.pickMenu(loans, R.id.btnFilter, "Pending");
        assertEquals(2, Screens.rows(loans, R.id.rvTransactions));

        // The same Pending check is repeated on skims, opened from the same dashboard.
        Pageskimlist skims = Screens.open(dash, R.id.btnskims, Pageskimlist.class);
        skims = newSkim(newSkim(skims, "Sita", Screens.day(30)), "Gita", Screens.day(-5));
        Screens.pickMenu(skims, R.id.btnFilter, "Pending");
        assertEquals(2, Screens.rows(skims, R.id.rvTransactions));
    }

    @Test
    public void calculatorsRefuseNonNumbers() {
        Pageloanlist calc = Screens.open(Screens.registerAndOpenDashboard(), R.id.btnloanlist, Pageloanlist.class);
        // A lone "." cannot be parsed as a weight, so the gold-loan calculator must answer with
        // its toast instead of failing.
        Screens.type(calc, R.id.etGoldWeight, ".");
        Screens.type(calc, R.id.etGoldRate, "6000");
        Screens.type(calc, R.id.etPurity, "91.6");
        Screens.type(calc, R.id.etLoanPercent, "75");
        Screens.tap(calc, R.id.btnCalculateGoldLoan);
        assertEquals("योग्य माहिती भरा", Screens.toast());

        Screens.type(calc, R.id.etLoanAmount, "10000");
        Screens.type(calc, R.id.etInterestRate, "2");
        // A fractional month count of 1.5 is refused by the interest calculator with its own
        // toast.
        Screens.type(calc, R.id.etMonths, "1.5");
        Screens.tap(calc, R.id.btnCalculate);
        assertEquals("कृपया योग्य माहिती भरा", Screens.toast());
    }

    @Test
    public void loanCardOpensTheLoanNotTheSkimWithItsNumber() {
        Pagevenddashbonew dash = Screens.registerAndOpenDashboard();
        // A skim is created first so that skim S1 and loan L1 both have number 1; opening Ravi's
        // card must still show the loan, L1 and Ravi, not the skim.
        newSkim(Screens.open(dash, R.id.btnskims, Pageskimlist.class), "Sita", Screens.day(30));
        Pageloandashboard list = Screens.open(dash, R.id.btnloandashboar, Pageloandashboard.class);
        list = newLoan(list, "Ravi", Screens.day(30));
        list = newLoan(list, "Mohan", Screens.day(-5));

        Pageduetrandetails due = Screens.open(list, card(list, "Ravi"), Pageduetrandetails.class);
        assertEquals("Ravi", Screens.text(due, R.id.tvCustomerName));
        assertEquals("L1", Screens.text(due, R.id.tvInvoiceNo));

        // The card of an overdue loan opens Pageoverduedetails rather than Pageduetrandetails.
        Pageoverduedetails overdue = Screens.open(list, card(list, "Mohan"), Pageoverduedetails.class);
        assertEquals("Mohan", Screens.text(overdue, R.id.tvCustomerName));
    }

    // ---------- skims ----------

    @Test
    public void newSkimIsSavedAndListed() {
        Pageskimlist list = newSkim(skims(), "Sita", Screens.day(30));
        // Skim invoice numbers use an S prefix, and the whole 12000 starts as remainamt.
        assertEquals("S1", Screens.value("Select invno from tblcusttran2"));
        assertEquals("12000", Screens.value("Select remainamt from tblcusttran2"));
        assertEquals("Not paid", Screens.value("Select paystatus from tblcusttran2"));
        assertEquals("1", Screens.text(list, R.id.txvtotcredit));
        assertEquals("12000", Screens.text(list, R.id.txvtotdue));
        assertEquals("Due Soon", Screens.text(card(list, "Sita"), R.id.tvStatus));
    }

    @Test
    public void newSkimRefusesEmptyAmount() {
        Pageskimlist list = skims();
        // Name, mobile and due date are filled but the total amount is left blank.
        Pageskimadd add = Screens.open(list, R.id.btnaddskim, Pageskimadd.class);
        Screens.type(add, R.id.etCustomerName, "Sita");
        Screens.type(add, R.id.etCustomerMobile, "9000000002");
        Screens.type(add, R.id.etDueDate, Screens.day(30));
        Screens.tap(add, R.id.btnSubmit);
        assertEquals("Empty fields...", Screens.toast());
        assertEquals("0", Screens.value("Select count(*) from tblcusttran2"));
    }

    @Test
    public void skimPaymentPartThenFull() {
        Pageskimlist list = newSkim(skims(), "Sita", Screens.day(30));

        Pageskimremainpaid pay = Screens.open(list, card(list, "Sita").findViewById(R.id.btnMarkPaid), Pageskimremainpaid.class);
        // The remaining amount is displayed as a double, 12000.0.
        assertEquals("12000.0", Screens.text(pay, R.id.tvRemainAmount));
        // 12000 − 5000 leaves 7000; the payment row in tblpaidtran2 keeps the balance before the
        // payment, 12000, in txtoldamt.
        Screens.type(pay, R.id.etPaidAmount, "5000");
        Screens.tap(pay, R.id.btnSubmit);
        list = Screens.follow(pay, Pageskimlist.class);
        assertEquals("7000", Screens.value("Select remainamt from tblcusttran2"));
        assertEquals("Not paid", Screens.value("Select paystatus from tblcusttran2"));
        assertEquals("12000", Screens.value("Select txtoldamt from tblpaidtran2"));
        assertEquals("5000.0", Screens.text(list, R.id.txvtotpaid));
        assertEquals("7000", Screens.text(list, R.id.txvtotdue));

        pay = Screens.open(list, card(list, "Sita").findViewById(R.id.btnMarkPaid), Pageskimremainpaid.class);
        // Paying exactly the remaining 7000 marks the skim Paid, both in the table and on its
        // card.
        Screens.type(pay, R.id.etPaidAmount, "7000");
        Screens.tap(pay, R.id.btnSubmit);
        list = Screens.follow(pay, Pageskimlist.class);
        assertEquals("Paid", Screens.value("Select paystatus from tblcusttran2"));
        assertEquals("Paid", Screens.text(card(list, "Sita"), R.id.tvStatus));
    }

    @Test
    public void skimPaymentRefusesEmptyAndTooLarge() {
        Pageskimlist list = newSkim(skims(), "Sita", Screens.day(30));
        Pageskimremainpaid pay = Screens.open(list, card(list, "Sita").findViewById(R.id.btnMarkPaid), Pageskimremainpaid.class);
        // Refused in order: nothing typed, then 12001, one over the 12000 remaining; no payment
        // row is written.
        Screens.tap(pay, R.id.btnSubmit);
        assertEquals("Empty fields...", Screens.toast());
        Screens.type(pay, R.id.etPaidAmount, "12001");
        Screens.tap(pay, R.id.btnSubmit);
        assertEquals("Amount is more than remaining...", Screens.toast());
        assertEquals("0", Screens.value("Select count(*) from tblpaidtran2"));
    }

    @Test
    public void skimListFilterSearchAndExport() {
        File downloads = Screens.downloads();
        Pageskimlist list = skims();
        list = newSkim(list, "Sita", Screens.day(30));
        list = newSkim(list, "Gita", Screens.day(-5));
        // Gita's past due date makes her 12000 the overdue total.
        assertEquals("12000", Screens.text(list, R.id.txvtotoverdue));

        Screens.pickMenu(list, R.id.btnFilter, "Due Soon");
        assertEquals(1, Screens.rows(list, R.id.rvTransactions));
        assertEquals("Due Soon", Screens.text(card(list, "Sita"), R.id.tvStatus));

        // The search combines with the Due Soon filter: "gita" matches only the overdue card, so
        // no rows remain.
        Screens.type(list, R.id.etSearchCustomer, "gita");
        assertEquals(0, Screens.rows(list, R.id.rvTransactions));

        Screens.tap(list, R.id.btnExportCsv);
        assertEquals("CSV saved to Downloads", Screens.toast());
        assertTrue(Screens.read(new File(downloads, "CustomerList.csv")).contains("Sita"));
        // After saving the CSV the screen starts an activity whose EXTRA_INTENT carries the share
        // intent, typed text/csv.
        Intent share = shadowOf(list).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/csv", share.getType());
        Screens.tap(list, R.id.btnExportPdf);
        assertEquals("PDF exported to Downloads", Screens.toast());
    }

    @Test
    public void skimFilterStartsAtFirstPage() {
        Pagevenddashbonew dash = Screens.registerAndOpenDashboard();
        // The same eleven-row seeding, with the remaining amount in the skim table's remainamt
        // column.
        seed("tblcusttran2", "remainamt", 11);
        Pageskimlist list = Screens.open(dash, R.id.btnskims, Pageskimlist.class);
        Screens.tap(list, R.id.btnNext);
        assertEquals("Showing 11\u201311 of 11 transactions", Screens.text(list, R.id.tvCount));
        Screens.pickMenu(list, R.id.btnFilter, "Last 7 days");
        assertEquals("Showing 1\u201310 of 11 transactions", Screens.text(list, R.id.tvCount));
    }

    @Test
    public void skimDetailsShowSkimAndPayments() {
        Pageskimlist list = newSkim(skims(), "Sita", Screens.day(30));
        Pageskimremainpaid pay = Screens.open(list, card(list, "Sita").findViewById(R.id.btnMarkPaid), Pageskimremainpaid.class);
        // One 5000 payment, so the detail screen shows exactly one payment row.
        Screens.type(pay, R.id.etPaidAmount, "5000");
        Screens.tap(pay, R.id.btnSubmit);
        list = Screens.follow(pay, Pageskimlist.class);

        Pageduetrandetails due = Screens.open(list, card(list, "Sita"), Pageduetrandetails.class);
        assertEquals("Sita", Screens.text(due, R.id.tvCustomerName));
        assertEquals("S1", Screens.text(due, R.id.tvInvoiceNo));
        assertEquals(1, Screens.rows(due, R.id.rvTransactions));
    }

    // ---------- helpers ----------

    private static Pageloandashboard loans() {
        // Each call registers again and opens the loan list from a new dashboard.
        return Screens.open(Screens.registerAndOpenDashboard(), R.id.btnloandashboar, Pageloandashboard.class);
    }

    private static Pageskimlist skims() {
        return Screens.open(Screens.registerAndOpenDashboard(), R.id.btnskims, Pageskimlist.class);
    }

    private static void fillLoan(Pageaddnewloan add, String amount, String due) {
        // Product fields are fixed; only amount and due date vary, so a test can leave the amount
        // blank.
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
        // Every loan uses the same mobile number, so customers are told apart by name, which card
        // relies on.
        Screens.type(add, R.id.etCustomerMobile, "9000000001");
        fillLoan(add, "10000", due);
        Screens.tap(add, R.id.btnSubmit);
        return Screens.follow(add, Pageloandashboard.class);
    }

    /** A scheme of 12000 started from the skim list; returns the list it goes back to. */
    private static Pageskimlist newSkim(Pageskimlist list, String name, String due) {
        Pageskimadd add = Screens.open(list, R.id.btnaddskim, Pageskimadd.class);
        Screens.type(add, R.id.etCustomerName, name);
        // All skims share one mobile number as well; the total is always 12000.
        Screens.type(add, R.id.etCustomerMobile, "9000000002");
        Screens.type(add, R.id.etTotalAmount, "12000");
        Screens.type(add, R.id.etDueDate, due);
        Screens.type(add, R.id.etDescription, "Gold scheme");
        Screens.tap(add, R.id.btnSubmit);
        return Screens.follow(add, Pageskimlist.class);
    }

    /** Rows written straight into the table, dated today, due in 30 days. */
    private static void seed(String table, String remaincol, int n) {
        // Rows get names C0, C1 and so on with amounts of 100; the remaining column is passed in
        // because the loan and skim tables name it differently.
        for (int i = 0; i < n; i++) {
            Screens.insert(table, "customername", "C" + i, "conatct", "900000000" + i, "trandate", Screens.day(0),
                    "duedate", Screens.day(30), "totalamt", 100, remaincol, 100, "paystatus", "Not paid");
        }
    }

    /** The list card showing that customer. */
    private static View card(Activity a, String name) {
        // Only children currently laid out in the RecyclerView are searched, so a card on another
        // page or scrolled out of view is not found and the test fails with an AssertionError.
        RecyclerView rv = Screens.list(a, R.id.rvTransactions);
        for (int i = 0; i < rv.getChildCount(); i++) {
            if (name.equals(Screens.text(rv.getChildAt(i), R.id.tvCustomerName))) {
                return rv.getChildAt(i);
            }
        }
        throw new AssertionError("no card for " + name);
    }
}
