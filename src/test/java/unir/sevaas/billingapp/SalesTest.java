/*
 * Robolectric tests that drive the app's sales screens as a user would: billing through
 * Activity_add_sale and its product dialog, the PageSalemain list with its filters, paging and
 * exports, payments on Pagesalespaid, and the detail screens. Each test first registers an owner
 * and reaches the dashboard through Screens, then either builds sales through the screens or
 * writes rows straight into the database with sale() and Screens.insert. Results are checked
 * through toasts, view text and SQL read back with Screens.value. The assertions on salesid 1 and
 * 2 rely on each test starting with an empty sales table.
 */
package unir.sevaas.billingapp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SalesTest {

    // ---- helpers ----

    /** A sale row as Activity_add_sale writes it. */
    private static long sale(String name, String mobile, int trandays, int duedays, double net, double paid) {
        // Status is "Paid" only when remain is exactly zero; for example net 5000 and paid 1000
        // gives remain 4000 and "Not paid".
        double remain = net - paid;
        // The bill date is today shifted by trandays and the due date by duedays, so sale("Old",
        // ..., -40, -10, ...) is a bill 40 days old that fell due 10 days ago; remain is passed in
        // two places.
        return new DBCode(RuntimeEnvironment.getApplication()).insertSale("INV-" + name, Screens.day(trandays), 1, "Ravi Kumar", 1,
                name, mobile, "Pune", "Gold and Silver Bill", net, 0, net, 0, 0, 0, paid, remain,
                remain == 0 ? "Paid" : "Not paid", Screens.day(duedays), Screens.day(trandays), remain);
    }

    /**
     * Each call builds a new bill screen by going dashboard, then sales list, then add-sale.
     */
    private static Activity_add_sale openBill(Pagevenddashbonew dash) {
        PageSalemain list = Screens.open(dash, R.id.btnsaledashboard, PageSalemain.class);
        return Screens.open(list, R.id.btnaddskim, Activity_add_sale.class);
    }

    /** Product dialog: first Gold product, 24 carat, the given grams and one piece. */
    private static void addLine(Activity_add_sale bill, String grams) {
        // The dialog's product and carat spinners keep their defaults; only weight and quantity
        // are typed.
        Screens.tap(bill, R.id.btnAddProduct);
        Dialog d = ShadowDialog.getLatestDialog();
        // Moving the clock by one second lets the dialog's posted setup run, so the fields exist
        // and are filled before the typed values go in.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        ((TextView) d.findViewById(R.id.etWeight)).setText(grams);
        ((TextView) d.findViewById(R.id.etQuantity)).setText("1");
        // Idling after the save lets the bill's product list and totals update before the next
        // step.
        d.findViewById(R.id.btnSaveProduct).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The payment screen of the first sale in the list, opened by its mark-paid button. */
    private static Pagesalespaid payFirst(PageSalemain list) {
        // Row 0 is the newest sale; Screens.row lays the list out first so the row's holder exists
        // to be tapped.
        return Screens.open(list, Screens.row(list, R.id.rvTransactions, 0).findViewById(R.id.btnMarkPaid), Pagesalespaid.class);
    }

    // ---- jobs ----

    @Test
    public void billWithTwoProductsPaidThenNotPaid() {
        // The registered owner is needed before any sales screen opens.
        Pagevenddashbonew dash = Screens.registerAndOpenDashboard();
        // The rates are 18, 22 and 24 carat, then silver, so a 24 carat gram costs 7000.
        Screens.setRates(dash, "5000", "6000", "7000", "80");
        // a Gold product with 20 g and 5 pieces of 24 carat in stock (as a purchase leaves it)
        Screens.insert("tblproductdata", "prname", "Ring", "prtype", "Gold", "prwt", 20, "leswt", 0, "netwt", 20,
                "caretgrm1", 20, "caretqty1", 5);
        // This bill screen is used only to reach the add-customer screen.
        Activity_add_sale bill = openBill(dash);

        // new customer from the bill screen, then found by mobile
        Screens.addCustomer(bill, "Anil", "Patil", "9000000001");
        // After the customer is saved, a new bill screen looks the customer up by mobile number.
        bill = openBill(dash);
        Screens.type(bill, R.id.etSearchCustomer, "9000000001");
        Screens.tap(bill, R.id.btnsearch);
        assertEquals("Anil", Screens.text(bill, R.id.etCustomerName));

        // "Stock" bill of 2 g + 1 g at the 24 carat rate, paid in full
        assertEquals("Stock", ((Spinner) bill.findViewById(R.id.spinnerbilltype)).getSelectedItem());
        // At 7000 a gram, 2 g gives 14000 and 1 g gives 7000, for a net of 21000, which the paid
        // amount below matches exactly.
        addLine(bill, "2");
        addLine(bill, "1");
        Screens.type(bill, R.id.etBillDate, Screens.day(0));
        Screens.type(bill, R.id.etDueDate, Screens.day(30));
        Screens.type(bill, R.id.etPaidAmount, "21000");
        Screens.tap(bill, R.id.btnSubmit);
        assertEquals("Sale saved successfully!", Screens.toast());
        assertEquals("Paid", Screens.value("Select paystatus from sales where salesid=1"));
        assertEquals("21000", Screens.value("Select cast(netamt as int) from sales where salesid=1"));
        assertEquals("2", Screens.value("Select count(*) from sale_products where salesid=1"));
        // A "Stock" bill takes the sold grams and pieces out of stock: 20 − 2 − 1 = 17 g, and one
        // piece per line, 5 − 2 = 3.
        assertEquals("17", Screens.value("Select cast(caretgrm1 as int) from tblproductdata"));
        assertEquals("3", Screens.value("Select caretqty1 from tblproductdata"));

        // an "Order" bill, part paid: no stock taken, SMS and the success page
        bill = openBill(dash);
        // The customer is found again by mobile so this second bill carries the same name and
        // number.
        Screens.type(bill, R.id.etSearchCustomer, "9000000001");
        Screens.tap(bill, R.id.btnsearch);
        ((Spinner) bill.findViewById(R.id.spinnerbilltype)).setSelection(1);
        addLine(bill, "1");
        Screens.type(bill, R.id.etBillDate, Screens.day(0));
        Screens.type(bill, R.id.etDueDate, Screens.day(30));
        Screens.type(bill, R.id.etPaidAmount, "2000");
        Screens.tap(bill, R.id.btnSubmit);
        // 1 g at 7000 less 2000 paid leaves 5000, so the status is "Not paid".
        assertEquals("Not paid", Screens.value("Select paystatus from sales where salesid=2"));
        assertEquals("5000", Screens.value("Select cast(totremainamt as int) from sales where salesid=2"));
        // The grams are still 17, so the "Order" bill left the stock alone.
        assertEquals("17", Screens.value("Select cast(caretgrm1 as int) from tblproductdata"));
        Pageregisucess ok = Screens.follow(bill, Pageregisucess.class);
        // follow discards intents with no app component that it meets first, so this passes only
        // when the SMS intent was started after the success screen's.
        assertEquals("smsto:9000000001", shadowOf(bill).getNextStartedActivity().getDataString());
        assertEquals("Bill saved successfully", Screens.text(ok, R.id.text_registration_complete));
        Screens.tap(ok, R.id.btnBackToDashboard);
        Screens.nextStarted(ok, Pagevenddashbonew.class);
    }

    /**
     * Submitting an untouched bill must stop at validation.
     */
    @Test
    public void billRefusesEmptyFields() {
        Pagevenddashbonew dash = Screens.registerAndOpenDashboard();
        Activity_add_sale bill = openBill(dash);
        Screens.tap(bill, R.id.btnSubmit);
        assertEquals("Empty some fields..", Screens.toast());
        // The refused submit wrote no sale row.
        assertEquals("0", Screens.value("Select count(*) from sales"));
    }

    @Test
    public void billRefusesEmptyQuantityAndALonePoint() {
        Pagevenddashbonew dash = Screens.registerAndOpenDashboard();
        Activity_add_sale bill = openBill(dash);
        // The dialog is saved with nothing typed in it.
        Screens.tap(bill, R.id.btnAddProduct);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnSaveProduct).performClick(); // no quantity
        assertEquals("Empty some fields..", Screens.toast());
        // The refused line never reached the bill's list.
        assertEquals(0, Screens.rows(bill, R.id.recyclerProducts));
        Screens.type(bill, R.id.etPaidAmount, ".");
        // The toast appears on typing alone, with no submit.
        assertEquals("Invalid amount..", Screens.toast());
        // a line saved with "." still in the paid field
        addLine(bill, "1");
        // Saving a line checks the paid field again and repeats the toast, but the line is still
        // added.
        assertEquals("Invalid amount..", Screens.toast());
        assertEquals(1, Screens.rows(bill, R.id.recyclerProducts));
    }

    @Test
    public void latestRatesAndPayingTheShownAmountWithGstMakeItPaid() {
        Pagevenddashbonew dash = Screens.registerAndOpenDashboard();
        // Two rate rows are stored; the dialog must use the one inserted last.
        Screens.insert("tblgoldinfo", "gold1price", 4000, "gold2price", 5000, "gold3price", 6000, "silverprice", 70);
        Screens.insert("tblgoldinfo", "gold1price", 5000, "gold2price", 6000, "gold3price", 7000, "silverprice", 80);
        Screens.insert("tblproductdata", "prname", "Ring", "prtype", "Gold", "caretgrm1", 20, "caretqty1", 5);
        Activity_add_sale bill = openBill(dash);
        Screens.tap(bill, R.id.btnAddProduct);
        Dialog d = ShadowDialog.getLatestDialog();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        ((Spinner) d.findViewById(R.id.spinnerCaret)).setSelection(1); // 22 carat, today's rate
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // 6000 is gold2price of the second row, not the 5000 of the first.
        assertEquals("6000", ((TextView) d.findViewById(R.id.etRate)).getText().toString());
        // 6500 on 10.125 g at 3% GST owes 67786.875, shown rounded up to the paisa
        ((TextView) d.findViewById(R.id.etRate)).setText("6500");
        ((TextView) d.findViewById(R.id.etWeight)).setText("10.125");
        ((TextView) d.findViewById(R.id.etQuantity)).setText("1");
        // 6500 × 10.125 = 65812.5; at 3% GST that is 65812.5 + 1974.375 = 67786.875.
        d.findViewById(R.id.btnSaveProduct).performClick();
        // A second line of 2 g is added only so it can be removed below.
        addLine(bill, "2");

        // remove tapped twice on the second line before the list is redrawn
        View remove = Screens.row(bill, R.id.recyclerProducts, 1).findViewById(R.id.btnRemove);
        remove.performClick();
        remove.performClick();
        // The second tap on the same button must not remove a further line.
        assertEquals(1, Screens.rows(bill, R.id.recyclerProducts));

        Screens.type(bill, R.id.etCustomerName, "Anil");
        Screens.type(bill, R.id.etGstRate, "3");
        Screens.type(bill, R.id.etBillDate, Screens.day(0));
        Screens.type(bill, R.id.etDueDate, Screens.day(30));
        // The amount shown is 67786.875 rounded up to 67786.88, counting only the first line.
        assertEquals("Remaining: ₹ 67786.88", Screens.text(bill, R.id.tvRemainAmount));
        // Paying exactly the shown, rounded figure must yield "Paid" despite the 0.005 over the
        // exact total.
        Screens.type(bill, R.id.etPaidAmount, "67786.88");
        Screens.tap(bill, R.id.btnSubmit);
        assertEquals("Paid", Screens.value("Select paystatus from sales"));
    }

    @Test
    public void silverAndTaggedItemsArePricedAtTheirRates() {
        Pagevenddashbonew dash = Screens.registerAndOpenDashboard();
        Screens.setRates(dash, "5000", "6000", "7000", "80");
        // With no Gold product in stock, the silver product is the one the dialog offers.
        Screens.insert("tblproductdata", "prname", "Payal", "prtype", "Silver", "caretgrm1", 50, "caretqty1", 2);
        Screens.insert("tblstock", "stocktagid", 501, "prid", 1, "prname", "Chain", "prtype", "Gold", "caretn", "22.0",
                "prwt", 4, "leswt", 0, "netwt", 4, "qty", 1);
        Activity_add_sale bill = openBill(dash);
        Screens.tap(bill, R.id.btnAddProduct);
        Dialog d = ShadowDialog.getLatestDialog();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        ((Spinner) d.findViewById(R.id.spinnerProductType)).setSelection(1);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("Payal", ((TextView) d.findViewById(R.id.etProductName)).getText().toString());
        assertEquals("80.0", ((TextView) d.findViewById(R.id.etRate)).getText().toString());

        // a Gold tag of 22 carat turns the type back to Gold at the tag's carat
        ((Spinner) d.findViewById(R.id.spinnerStockMode)).setSelection(1);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        ((TextView) d.findViewById(R.id.etTagId)).setText("501");
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Tag 501 fills in the tagged piece's name, and its carat of 22.0 selects the 22 carat
        // rate of 6000.
        assertEquals("Chain", ((TextView) d.findViewById(R.id.etProductName)).getText().toString());
        assertEquals("6000.0", ((TextView) d.findViewById(R.id.etRate)).getText().toString());

        // sold on a "Stock" bill, the tagged piece leaves the stock
        d.findViewById(R.id.btnSaveProduct).performClick();
        ShadowLooper.idleMainLooper();
        Screens.type(bill, R.id.etCustomerName, "Anil");
        Screens.type(bill, R.id.etBillDate, Screens.day(0));
        Screens.type(bill, R.id.etDueDate, Screens.day(30));
        // 4 g net at 6000 is 24000, paid in full.
        Screens.type(bill, R.id.etPaidAmount, "24000");
        Screens.tap(bill, R.id.btnSubmit);
        assertEquals("501", Screens.value("Select tagno from sale_products"));
        // Screens.value returns null because the tagged stock row has been deleted.
        assertNull(Screens.value("Select stocktagid from tblstock"));
    }

    @Test
    public void salesListFiltersSearchesPagesAndExports() {
        // The Downloads folder is set up before any export writes to or shares from it.
        File dl = Screens.downloads();
        Pagevenddashbonew dash = Screens.registerAndOpenDashboard();
        // Eleven paid sales from yesterday, due in ten days, with mobiles 9000000010 to
        // 9000000020.
        for (int i = 0; i < 11; i++) sale("Cust" + i, "90000000" + (10 + i), -1, 10, 1000, 1000);
        // Billed 40 days ago, due 10 days ago, 400 owed: overdue.
        sale("Old", "9111111111", -40, -10, 500, 100);
        // Billed 50 days ago, due in 10 days, 500 owed: unpaid but not overdue.
        sale("Soon", "9222222222", -50, 10, 800, 300);
        PageSalemain list = Screens.open(dash, R.id.btnsaledashboard, PageSalemain.class);
        // Thirteen sales at ten per page give two pages.
        assertEquals("Showing 1–10 of 13 transactions", Screens.text(list, R.id.tvCount));
        Screens.tap(list, R.id.btnNext);
        assertEquals("Showing 11–13 of 13 transactions", Screens.text(list, R.id.tvCount));

        // a filter from page 2 starts again at page 1
        Screens.pickMenu(list, R.id.btnFilter, "Overdue");
        // Only "Old" is past its due date with money owed.
        assertEquals("Showing 1–1 of 1 transactions", Screens.text(list, R.id.tvCount));
        assertEquals(1, Screens.rows(list, R.id.rvTransactions));
        Screens.pickMenu(list, R.id.btnFilter, "Pending"); // every unpaid sale
        // "Old" and "Soon" are the two sales with money owed.
        assertEquals("Showing 1–2 of 2 transactions", Screens.text(list, R.id.tvCount));
        Screens.pickMenu(list, R.id.btnFilter, "Last 7 days");
        // The eleven sales billed yesterday qualify, while "Old" and "Soon" are older than seven
        // days.
        assertEquals("Showing 1–10 of 11 transactions", Screens.text(list, R.id.tvCount));

        // The search matches without regard to case and works inside the current filter: only
        // Cust1 and Cust10 contain "cust1".
        Screens.type(list, R.id.etSearchCustomer, "cust1");
        assertEquals(2, Screens.rows(list, R.id.rvTransactions)); // Cust1, Cust10

        Screens.tap(list, R.id.btnExportCsv);
        assertEquals("CSV saved to Downloads", Screens.toast());
        String csv = Screens.read(new File(dl, "CustomerList.csv"));
        assertTrue(csv.startsWith("Customer Name,Contact,Amount\n"));
        // Twelve lines are a header and eleven data lines, more than the two rows the search
        // shows.
        assertEquals(12, csv.split("\n").length);
        // The started intent carries the share intent in EXTRA_INTENT, as a chooser does.
        Intent share = shadowOf(list).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/csv", share.getType());
        Screens.tap(list, R.id.btnExportPdf);
        assertEquals("PDF exported to Downloads", Screens.toast());
        // The PDF only has to exist with some content.
        assertTrue(new File(dl, "CustomerList.pdf").length() > 0);
    }

    @Test
    public void partPaymentThenTheRest() {
        Pagevenddashbonew dash = Screens.registerAndOpenDashboard();
        // Net 5000 with 1000 paid leaves 4000 owed.
        sale("Anil", "9000000001", 0, 30, 5000, 1000);
        PageSalemain list = Screens.open(dash, R.id.btnsaledashboard, PageSalemain.class);
        Pagesalespaid pay = payFirst(list);
        assertEquals("Remaining: ₹ 4000.0", Screens.text(pay, R.id.tvRemainAmount));
        // Paying 1500 of 4000 leaves 2500, so the sale stays "Not paid".
        Screens.type(pay, R.id.etPaidAmount, "1500");
        Screens.tap(pay, R.id.btnSubmit);
        assertEquals("Save data successfully...", Screens.toast());
        assertEquals("2500", Screens.value("Select cast(totremainamt as int) from sales"));
        assertEquals("Not paid", Screens.value("Select paystatus from sales"));

        // Saving a payment goes back to the sales list, where the sale is opened for payment
        // again.
        list = Screens.follow(pay, PageSalemain.class);
        pay = payFirst(list);
        Screens.type(pay, R.id.etPaidAmount, "2500");
        // The remaining 2500 brings the balance to zero.
        Screens.tap(pay, R.id.btnSubmit);
        assertEquals("Paid", Screens.value("Select paystatus from sales"));
        assertEquals("0", Screens.value("Select cast(remainamt as int) from sales"));
        // Each accepted payment adds one transaction row.
        assertEquals("2", Screens.value("Select count(*) from tblsalespaidtran"));
        // The second transaction records 2500, the amount owed before it was paid.
        assertEquals("2500", Screens.value("Select cast(txtoldamt as int) from tblsalespaidtran where tranid=2"));
    }

    @Test
    public void paymentRefusesEmptyOrMoreThanOwed() {
        Pagevenddashbonew dash = Screens.registerAndOpenDashboard();
        sale("Anil", "9000000001", 0, 30, 5000, 1000);
        PageSalemain list = Screens.open(dash, R.id.btnsaledashboard, PageSalemain.class);
        Pagesalespaid pay = payFirst(list);
        // An empty amount is refused before any check against the balance.
        Screens.tap(pay, R.id.btnSubmit);
        assertEquals("Empty fields...", Screens.toast());
        // 4000.5 is half a rupee over the 4000 owed.
        Screens.type(pay, R.id.etPaidAmount, "4000.5");
        Screens.tap(pay, R.id.btnSubmit);
        assertEquals("Amount is more than remaining...", Screens.toast());
        assertEquals("0", Screens.value("Select count(*) from tblsalespaidtran"));
        // Neither refusal wrote a transaction or changed the balance.
        assertEquals("4000", Screens.value("Select cast(totremainamt as int) from sales"));
    }

    @Test
    public void outstandingListShowsUnpaidSales() {
        Pagevenddashbonew dash = Screens.registerAndOpenDashboard();
        sale("Anil", "9000000001", 0, 30, 5000, 1000);
        // Sunil is fully paid, so only Anil should be listed.
        sale("Sunil", "9000000002", 0, 30, 3000, 3000);
        PageSalemain list = Screens.open(dash, R.id.btnsaledashboard, PageSalemain.class);
        Pagesalesdatalist out = Screens.open(list, R.id.btnlistoutstand, Pagesalesdatalist.class);
        TableLayout table = out.findViewById(R.id.tableTransactions);
        // One header row plus one data row.
        assertEquals(2, table.getChildCount()); // header + Anil
        ViewGroup row = (ViewGroup) table.getChildAt(1);
        assertEquals("Anil", ((TextView) row.getChildAt(1)).getText().toString());
        // Column 5 holds the 4000 still owed (5000 − 1000).
        assertEquals("4000", ((TextView) row.getChildAt(5)).getText().toString());
    }

    @Test
    public void eachDetailScreenShowsTheSaleAndItsPayments() {
        Pagevenddashbonew dash = Screens.registerAndOpenDashboard();
        // "Paidup" is billed two days ago and fully paid; "Soon" owes 3000 and is due in five
        // days; "Late" owes 1500 and was due three days ago.
        sale("Paidup", "9000000001", -2, 10, 3000, 3000);
        sale("Soon", "9000000002", -1, 5, 4000, 1000);
        sale("Late", "9000000003", 0, -3, 2000, 500);
        // One recorded payment for sale 2, which is "Soon".
        Screens.insert("tblsalespaidtran", "salesid", 2, "trandate", Screens.day(0), "paidamt", 1000, "remainamt", 2000);
        PageSalemain list = Screens.open(dash, R.id.btnsaledashboard, PageSalemain.class);

        // newest first: Late
        Pageoverduedetails late = Screens.open(list, Screens.row(list, R.id.rvTransactions, 0), Pageoverduedetails.class);
        // Tapping a row whose due date has passed opens the overdue screen.
        assertEquals("Late", Screens.text(late, R.id.tvCustomerName));
        assertEquals("3 days overdue", Screens.text(late, R.id.tvDaysOverdue));
        // 2000 − 500 = 1500 is shown as a whole number.
        assertEquals("₹ 1500", Screens.text(late, R.id.tvRemainingAmount));

        // The second row is still before its due date, so tapping it opens the due screen.
        Pageduetrandetails soon = Screens.open(list, Screens.row(list, R.id.rvTransactions, 1), Pageduetrandetails.class);
        assertEquals("5 days to due date", Screens.text(soon, R.id.tvDaysOverdue));
        // The only payment listed is the one inserted for sale 2.
        assertEquals(1, Screens.rows(soon, R.id.rvTransactions));
        assertEquals("Paid: ₹1000.0", Screens.text(Screens.row(soon, R.id.rvTransactions, 0), R.id.tvPaid));

        // The paid sale is opened through its view button, not through the row itself.
        Paidtrandetails paid = Screens.open(list, Screens.row(list, R.id.rvTransactions, 2).findViewById(R.id.btnView), Paidtrandetails.class);
        assertEquals("INV-Paidup", Screens.text(paid, R.id.tvInvoiceNo));
        // sale() passes the bill date as the paid date as well, so this is the date two days back.
        assertEquals(Screens.day(-2), Screens.text(paid, R.id.tvPaidDate));
        assertEquals("Paid", Screens.text(paid, R.id.tvStatus));
    }
}
