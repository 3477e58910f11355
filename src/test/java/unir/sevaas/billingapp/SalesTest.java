package unir.sevaas.billingapp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Environment;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SalesTest {

    // ---- helpers ----

    /** Rates through Pagegoldrate: 18 carat 5000, 22 carat 6000, 24 carat 7000, silver 80. */
    private static void setRates(Pagevenddashbonew dash) {
        Pagegoldrate rates = Screens.open(dash, R.id.btnaddgoldrate, Pagegoldrate.class);
        Screens.type(rates, R.id.editgoldrate18, "5000");
        Screens.type(rates, R.id.editgoldrate22, "6000");
        Screens.type(rates, R.id.editgoldrate24, "7000");
        Screens.type(rates, R.id.editsilverrate, "80");
        Screens.tap(rates, R.id.btnContinue);
    }

    /** A Gold product with 20 g and 5 pieces of 24 carat in stock (as a purchase leaves it). */
    private static void addStockedProduct() {
        ContentValues cv = new ContentValues();
        cv.put("prname", "Ring");
        cv.put("prtype", "Gold");
        cv.put("prwt", 20);
        cv.put("leswt", 0);
        cv.put("netwt", 20);
        cv.put("caretgrm1", 20);
        cv.put("caretqty1", 5);
        new DBCode(RuntimeEnvironment.getApplication()).ExecuteQry2("tblproductdata", cv);
    }

    private static String day(int offset) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_YEAR, offset);
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(c.getTime());
    }

    /** A sale row as Activity_add_sale writes it. */
    private static long sale(String name, String mobile, int trandays, int duedays, double net, double paid) {
        double remain = net - paid;
        return new DBCode(RuntimeEnvironment.getApplication()).insertSale("INV-" + name, day(trandays), 1, "Ravi Kumar", 1,
                name, mobile, "Pune", "Gold and Silver Bill", net, 0, net, 0, 0, 0, paid, remain,
                remain == 0 ? "Paid" : "Not paid", day(duedays), day(trandays), remain);
    }

    private static Activity_add_sale openBill(Pagevenddashbonew dash) {
        PageSalemain list = Screens.open(dash, R.id.btnsaledashboard, PageSalemain.class);
        return Screens.open(list, R.id.btnaddskim, Activity_add_sale.class);
    }

    /** Product dialog: first Gold product, 24 carat, the given grams and one piece. */
    private static void addLine(Activity_add_sale bill, String grams) {
        Screens.tap(bill, R.id.btnAddProduct);
        Dialog d = ShadowDialog.getLatestDialog();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        ((TextView) d.findViewById(R.id.etWeight)).setText(grams);
        ((TextView) d.findViewById(R.id.etQuantity)).setText("1");
        d.findViewById(R.id.btnSaveProduct).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static RecyclerView list(Activity a) {
        RecyclerView rv = a.findViewById(R.id.rvTransactions);
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 5000);
        return rv;
    }

    /** Row {@code pos} of the list, tapped on view {@code id} (0 taps the whole row). */
    private static void tapRow(Activity a, int pos, int id) {
        View row = list(a).findViewHolderForAdapterPosition(pos).itemView;
        (id == 0 ? row : row.findViewById(id)).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Picks a title in the latest androidx popup menu (the list screens use androidx PopupMenu). */
    private static void pickMenu(String title) {
        PopupWindow w = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView lv = findList(w.getContentView());
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            if (((MenuItem) lv.getAdapter().getItem(i)).getTitle().toString().equals(title)) {
                lv.performItemClick(null, i, 0);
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

    // ---- jobs ----

    @Test
    public void billWithTwoProductsPaidThenNotPaid() {
        Pagevenddashbonew dash = Screens.registerAndOpenDashboard();
        setRates(dash);
        addStockedProduct();
        Activity_add_sale bill = openBill(dash);

        // new customer from the bill screen, then found by mobile
        Pagecustaddnew cust = Screens.open(bill, R.id.btnaddcust, Pagecustaddnew.class);
        Screens.type(cust, R.id.editFirstName, "Anil");
        Screens.type(cust, R.id.editLastName, "Patil");
        Screens.type(cust, R.id.editMobile, "9000000001");
        Screens.type(cust, R.id.etVillageTown, "Pune");
        Screens.type(cust, R.id.editDistrict, "Pune");
        Screens.type(cust, R.id.editState, "Maharashtra");
        Screens.tap(cust, R.id.btnContinue);
        bill = openBill(dash);
        Screens.type(bill, R.id.etSearchCustomer, "9000000001");
        Screens.tap(bill, R.id.btnsearch);
        assertEquals("Anil", Screens.text(bill, R.id.etCustomerName));

        // "Stock" bill of 2 g + 1 g at the 24 carat rate, paid in full
        assertEquals("Stock", ((Spinner) bill.findViewById(R.id.spinnerbilltype)).getSelectedItem());
        addLine(bill, "2");
        addLine(bill, "1");
        Screens.type(bill, R.id.etBillDate, day(0));
        Screens.type(bill, R.id.etDueDate, day(30));
        Screens.type(bill, R.id.etPaidAmount, "21000");
        Screens.tap(bill, R.id.btnSubmit);
        assertEquals("Sale saved successfully!", Screens.toast());
        assertEquals("Paid", Screens.value("Select paystatus from sales where salesid=1"));
        assertEquals("21000", Screens.value("Select cast(netamt as int) from sales where salesid=1"));
        assertEquals("2", Screens.value("Select count(*) from sale_products where salesid=1"));
        assertEquals("17", Screens.value("Select cast(caretgrm1 as int) from tblproductdata"));
        assertEquals("3", Screens.value("Select caretqty1 from tblproductdata"));

        // an "Order" bill, part paid: no stock taken, SMS and the success page
        bill = openBill(dash);
        Screens.type(bill, R.id.etSearchCustomer, "9000000001");
        Screens.tap(bill, R.id.btnsearch);
        ((Spinner) bill.findViewById(R.id.spinnerbilltype)).setSelection(1);
        addLine(bill, "1");
        Screens.type(bill, R.id.etBillDate, day(0));
        Screens.type(bill, R.id.etDueDate, day(30));
        Screens.type(bill, R.id.etPaidAmount, "2000");
        Screens.tap(bill, R.id.btnSubmit);
        assertEquals("Not paid", Screens.value("Select paystatus from sales where salesid=2"));
        assertEquals("5000", Screens.value("Select cast(totremainamt as int) from sales where salesid=2"));
        assertEquals("17", Screens.value("Select cast(caretgrm1 as int) from tblproductdata"));
        Pageregisucess ok = Screens.follow(bill, Pageregisucess.class);
        assertEquals("smsto:9000000001", shadowOf(bill).getNextStartedActivity().getDataString());
        assertEquals("Bill saved successfully", Screens.text(ok, R.id.text_registration_complete));
        Screens.tap(ok, R.id.btnBackToDashboard);
        Screens.nextStarted(ok, Pagevenddashbonew.class);
    }

    @Test
    public void billRefusesEmptyFields() {
        Pagevenddashbonew dash = Screens.registerAndOpenDashboard();
        Activity_add_sale bill = openBill(dash);
        Screens.tap(bill, R.id.btnSubmit);
        assertEquals("Empty some fields..", Screens.toast());
        assertEquals("0", Screens.value("Select count(*) from sales"));
    }

    @Test
    public void taggedItemIsPricedAtItsCarat() {
        Pagevenddashbonew dash = Screens.registerAndOpenDashboard();
        setRates(dash);
        ContentValues cv = new ContentValues();
        cv.put("stocktagid", 501);
        cv.put("prid", 1);
        cv.put("prname", "Chain");
        cv.put("prtype", "Gold");
        cv.put("caretn", "22.0");
        cv.put("prwt", 4);
        cv.put("leswt", 0);
        cv.put("netwt", 4);
        cv.put("qty", 1);
        new DBCode(RuntimeEnvironment.getApplication()).ExecuteQry2("tblstock", cv);
        Activity_add_sale bill = openBill(dash);
        Screens.tap(bill, R.id.btnAddProduct);
        Dialog d = ShadowDialog.getLatestDialog();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        ((Spinner) d.findViewById(R.id.spinnerStockMode)).setSelection(1);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        ((TextView) d.findViewById(R.id.etTagId)).setText("501");
        assertEquals("Chain", ((TextView) d.findViewById(R.id.etProductName)).getText().toString());
        assertEquals("6000.0", ((TextView) d.findViewById(R.id.etRate)).getText().toString());
    }

    @Test
    public void salesListFiltersSearchesPagesAndExports() throws Exception {
        Pagevenddashbonew dash = Screens.registerAndOpenDashboard();
        for (int i = 0; i < 11; i++) sale("Cust" + i, "90000000" + (10 + i), -1, 10, 1000, 1000);
        sale("Old", "9111111111", -40, -10, 500, 100);
        PageSalemain list = Screens.open(dash, R.id.btnsaledashboard, PageSalemain.class);
        assertEquals("Showing 1–10 of 12 transactions", Screens.text(list, R.id.tvCount));
        Screens.tap(list, R.id.btnNext);
        assertEquals("Showing 11–12 of 12 transactions", Screens.text(list, R.id.tvCount));

        // a filter from page 2 starts again at page 1
        Screens.tap(list, R.id.btnFilter);
        pickMenu("Overdue");
        assertEquals("Showing 1–1 of 1 transactions", Screens.text(list, R.id.tvCount));
        assertEquals(1, list(list).getAdapter().getItemCount());
        Screens.tap(list, R.id.btnFilter);
        pickMenu("Last 7 days");
        assertEquals("Showing 1–10 of 11 transactions", Screens.text(list, R.id.tvCount));

        Screens.type(list, R.id.etSearchCustomer, "cust1");
        assertEquals(2, list(list).getAdapter().getItemCount()); // Cust1, Cust10

        File dl = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        dl.mkdirs();
        Screens.tap(list, R.id.btnExportCsv);
        assertEquals("CSV saved to Downloads", Screens.toast());
        String csv = new String(Files.readAllBytes(new File(dl, "CustomerList.csv").toPath()));
        assertTrue(csv.startsWith("Customer Name,Contact,Amount\n"));
        assertEquals(12, csv.split("\n").length);
        Screens.tap(list, R.id.btnExportPdf);
        assertEquals("PDF exported to Downloads", Screens.toast());
        assertTrue(new File(dl, "CustomerList.pdf").length() > 0);
    }

    @Test
    public void partPaymentThenTheRest() {
        Pagevenddashbonew dash = Screens.registerAndOpenDashboard();
        sale("Anil", "9000000001", 0, 30, 5000, 1000);
        PageSalemain list = Screens.open(dash, R.id.btnsaledashboard, PageSalemain.class);
        tapRow(list, 0, R.id.btnMarkPaid);
        Pagesalespaid pay = Screens.follow(list, Pagesalespaid.class);
        assertEquals("Remaining: ₹ 4000.0", Screens.text(pay, R.id.tvRemainAmount));
        Screens.type(pay, R.id.etPaidAmount, "1500");
        Screens.tap(pay, R.id.btnSubmit);
        assertEquals("Save data successfully...", Screens.toast());
        assertEquals("2500", Screens.value("Select cast(totremainamt as int) from sales"));
        assertEquals("Not paid", Screens.value("Select paystatus from sales"));

        list = Screens.follow(pay, PageSalemain.class);
        tapRow(list, 0, R.id.btnMarkPaid);
        pay = Screens.follow(list, Pagesalespaid.class);
        Screens.type(pay, R.id.etPaidAmount, "2500");
        Screens.tap(pay, R.id.btnSubmit);
        assertEquals("Paid", Screens.value("Select paystatus from sales"));
        assertEquals("0", Screens.value("Select cast(remainamt as int) from sales"));
        assertEquals("2", Screens.value("Select count(*) from tblsalespaidtran"));
        assertEquals("2500", Screens.value("Select cast(txtoldamt as int) from tblsalespaidtran where tranid=2"));
    }

    @Test
    public void paymentRefusesEmptyOrMoreThanOwed() {
        Pagevenddashbonew dash = Screens.registerAndOpenDashboard();
        sale("Anil", "9000000001", 0, 30, 5000, 1000);
        PageSalemain list = Screens.open(dash, R.id.btnsaledashboard, PageSalemain.class);
        tapRow(list, 0, R.id.btnMarkPaid);
        Pagesalespaid pay = Screens.follow(list, Pagesalespaid.class);
        Screens.tap(pay, R.id.btnSubmit);
        assertEquals("Empty fields...", Screens.toast());
        Screens.type(pay, R.id.etPaidAmount, "4000.5");
        Screens.tap(pay, R.id.btnSubmit);
        assertEquals("Amount is more than remaining...", Screens.toast());
        assertEquals("0", Screens.value("Select count(*) from tblsalespaidtran"));
        assertEquals("4000", Screens.value("Select cast(totremainamt as int) from sales"));
    }

    @Test
    public void outstandingListShowsUnpaidSales() {
        Pagevenddashbonew dash = Screens.registerAndOpenDashboard();
        sale("Anil", "9000000001", 0, 30, 5000, 1000);
        sale("Sunil", "9000000002", 0, 30, 3000, 3000);
        PageSalemain list = Screens.open(dash, R.id.btnsaledashboard, PageSalemain.class);
        Pagesalesdatalist out = Screens.open(list, R.id.btnlistoutstand, Pagesalesdatalist.class);
        TableLayout table = out.findViewById(R.id.tableTransactions);
        assertEquals(2, table.getChildCount()); // header + Anil
        ViewGroup row = (ViewGroup) table.getChildAt(1);
        assertEquals("Anil", ((TextView) row.getChildAt(1)).getText().toString());
        assertEquals("4000", ((TextView) row.getChildAt(5)).getText().toString());
    }

    @Test
    public void eachDetailScreenShowsTheSaleAndItsPayments() {
        Pagevenddashbonew dash = Screens.registerAndOpenDashboard();
        sale("Paidup", "9000000001", -2, 10, 3000, 3000);
        sale("Soon", "9000000002", -1, 5, 4000, 1000);
        sale("Late", "9000000003", 0, -3, 2000, 500);
        ContentValues cv = new ContentValues();
        cv.put("salesid", 2);
        cv.put("trandate", day(0));
        cv.put("paidamt", 1000);
        cv.put("remainamt", 2000);
        new DBCode(RuntimeEnvironment.getApplication()).ExecuteQry2("tblsalespaidtran", cv);
        PageSalemain list = Screens.open(dash, R.id.btnsaledashboard, PageSalemain.class);

        tapRow(list, 0, 0); // newest first: Late
        Pageoverduedetails late = Screens.follow(list, Pageoverduedetails.class);
        assertEquals("Late", Screens.text(late, R.id.tvCustomerName));
        assertEquals("3 days overdue", Screens.text(late, R.id.tvDaysOverdue));
        assertEquals("₹ 1500", Screens.text(late, R.id.tvRemainingAmount));

        tapRow(list, 1, 0);
        Pageduetrandetails soon = Screens.follow(list, Pageduetrandetails.class);
        assertEquals("5 days to due date", Screens.text(soon, R.id.tvDaysOverdue));
        RecyclerView pays = list(soon);
        assertEquals(1, pays.getAdapter().getItemCount());
        View p = pays.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Paid: ₹1000.0", ((TextView) p.findViewById(R.id.tvPaid)).getText().toString());

        tapRow(list, 2, R.id.btnView);
        Paidtrandetails paid = Screens.follow(list, Paidtrandetails.class);
        assertEquals("INV-Paidup", Screens.text(paid, R.id.tvInvoiceNo));
        assertEquals(day(-2), Screens.text(paid, R.id.tvPaidDate));
        assertEquals("Paid", Screens.text(paid, R.id.tvStatus));
    }
}
