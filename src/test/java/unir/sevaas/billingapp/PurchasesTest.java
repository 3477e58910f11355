/*
 * Exercises the purchase side of the app under Robolectric: adding products, entering a purchase
 * with product lines picked in a dialog, stock totals, the purchase list's filters, search, paging
 * and exports, the view screen's three PDF invoices, deletion and payments. buyOne builds the
 * shared scenario of one supplier, two products and one purchase of a Regular Ring and a tagged
 * Chain, then returns the dashboard for later screens. Dialog lines are filled through addLine and
 * select, which picks spinner entries by text and idles the main looper so their selection
 * callbacks run. PDFs are checked by extracting their text with iText.
 */
package unir.sevaas.billingapp;

import static org.junit.Assert.*;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;

import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class PurchasesTest {

    @Test
    public void productAddedWithZeroStockAndEmptyNameRefused() {
        Pagevenddashbonew dash = Screens.registerAndOpenDashboard();
        Pageproductinfo p = Screens.open(dash, R.id.btnaddproduct, Pageproductinfo.class);
        // The first submit with nothing filled is refused and writes no product.
        Screens.tap(p, R.id.btnSubmit);
        assertEquals("Empty fields...", Screens.toast());
        assertEquals("0", Screens.value("Select count(*) from tblproductdata"));

        Screens.type(p, R.id.editproductname, "Anklet");
        select(p.findViewById(R.id.spinnerProductType), "Silver");
        Screens.type(p, R.id.editdiscrip, "Plain");
        Screens.tap(p, R.id.btnSubmit);
        // A new product stores its type and description with prwt and caretqty3 both 0.
        assertEquals("Silver|Plain|0|0", Screens.value("Select prtype||'|'||discrip||'|'||prwt||'|'||caretqty3 from tblproductdata where prname='Anklet'"));
    }

    @Test
    public void purchaseOfRegularAndTaggedLineFillsStock() {
        Pagevenddashbonew dash = buyOne();
        // Worked figures: Ring (10 − 0.5) g × 5000 + 45 + 100 = 47645, Chain 5 g × 4500 = 22500,
        // net 70145; after the 20000 paid at entry, 50145 remains.
        assertEquals("Not paid|70145|50145", Screens.value("Select paystatus||'|'||netamt||'|'||totremainamt from purchase"));
        assertEquals("2", Screens.value("Select count(*) from purchase_products where purid=1"));
        // the Regular line adds to the product's 24-carat columns, the tagged line is its own stock row
        assertEquals("10|1", Screens.value("Select caretgrm1||'|'||caretqty1 from tblproductdata where prname='Ring'"));
        // The tagged line becomes its own tblstock row under tag 100, with carat 22.0 and weight
        // 5.
        assertEquals("Chain|22.0|5", Screens.value("Select prname||'|'||caretn||'|'||prwt from tblstock where stocktagid=100"));

        Pagestockdisplay stock = Screens.open(dash, R.id.btnstockdata, Pagestockdisplay.class);
        // The stock screen first totals the Regular Ring, 1 piece and 10.0 g; switching to Tag and
        // carat 22 totals the Chain, 1 piece and 5.0 g.
        assertEquals("Total Qty: 1.0", Screens.text(stock, R.id.tvTotalQty));
        assertEquals("Total Net Wt: 10.0 g", Screens.text(stock, R.id.tvTotalNetWt));
        select(stock.findViewById(R.id.spinnerStockType), "Tag");
        select(stock.findViewById(R.id.spinnerCaret), "22");
        assertEquals("Total Qty: 1.0", Screens.text(stock, R.id.tvTotalQty));
        assertEquals("Total Net Wt: 5.0 g", Screens.text(stock, R.id.tvTotalNetWt));
    }

    @Test
    public void purchaseRefusedWithoutDates() {
        Pagevenddashbonew dash = Screens.registerAndOpenDashboard();
        Pagepurchasedashboard list = Screens.open(dash, R.id.btnaddpurchase, Pagepurchasedashboard.class);
        Pagepurchaseorder order = Screens.open(list, R.id.btnaddskim, Pagepurchaseorder.class);
        // Name and paid amount are given, but neither bill date nor due date.
        Screens.type(order, R.id.etCustomerName, "Gold House");
        Screens.type(order, R.id.etPaidAmount, "0");
        Screens.tap(order, R.id.btnSubmit);
        assertEquals("Empty some fields..", Screens.toast());
        assertEquals("0", Screens.value("Select count(*) from purchase"));
    }

    @Test
    public void productLineRefusedWithoutProductOrQuantity() {
        Pagepurchaseorder order = orderWithRing();
        Screens.tap(order, R.id.btnAddProduct);
        // The product-line dialog is fetched as the most recently shown dialog.
        Dialog d = ShadowDialog.getLatestDialog();
        // Choosing Silver while no product is picked must be refused.
        select(d.findViewById(R.id.spinnerProductType), "Silver");
        d.findViewById(R.id.btnSaveProduct).performClick();
        assertEquals("Empty some fields..", Screens.toast());
        // Clearing recorded toasts keeps the next check from passing on the first refusal's toast.
        ShadowToast.reset();
        // Gold with the quantity cleared is refused too, and no line reaches recyclerProducts.
        select(d.findViewById(R.id.spinnerProductType), "Gold");
        ((TextView) d.findViewById(R.id.etQuantity)).setText("");
        d.findViewById(R.id.btnSaveProduct).performClick();
        assertEquals("Empty some fields..", Screens.toast());
        assertEquals(0, Screens.rows(order, R.id.recyclerProducts));
    }

    @Test
    public void badAmountToastedAndExactPaymentStoredAsPaid() {
        Pagepurchaseorder order = orderWithRing();
        // 6500 on 10.125 g at 3% GST owes 67786.875, shown rounded up to the paisa
        addLine(order, "Regular", "Ring", "24", "6500", "10.125", "", "", "");
        Screens.type(order, R.id.etCustomerName, "Gold House");
        Screens.type(order, R.id.etBillDate, Screens.day(0));
        Screens.type(order, R.id.etDueDate, Screens.day(30));
        Screens.type(order, R.id.etGstRate, "3");
        assertEquals("Remaining: ₹ 67786.88", Screens.text(order, R.id.tvRemainAmount));
        // Paying the displayed 67786.88, half a paisa above 67786.875, still counts as full
        // payment once the form saves.
        Screens.type(order, R.id.etPaidAmount, "67786.88");
        // A mode amount of "." makes number parsing fail; the toast shows the exception message
        // and no purchase is saved.
        Screens.type(order, R.id.etModeAmount, ".");
        Screens.tap(order, R.id.btnSubmit);
        assertEquals("For input string: \".\"", Screens.toast());
        assertEquals("0", Screens.value("Select count(*) from purchase"));
        // With the mode amount cleared, the same form saves.
        Screens.type(order, R.id.etModeAmount, "");
        Screens.tap(order, R.id.btnSubmit);
        assertEquals("Paid", Screens.value("Select paystatus from purchase"));
    }

    @Test
    public void listFiltersSearchesAndExports() {
        File dl = Screens.downloads();
        Pagevenddashbonew dash = buyOne();
        Pagepurchasedashboard list = Screens.open(dash, R.id.btnaddpurchase, Pagepurchasedashboard.class);
        assertEquals(1, Screens.rows(list, R.id.rvTransactions));
        assertEquals("1", Screens.text(list, R.id.txvtotcredit));
        // Paid hides the unpaid purchase; Due Soon shows it because its due date is 30 days ahead.
        Screens.pickMenu(list, R.id.btnFilter, "Paid");
        assertEquals(0, Screens.rows(list, R.id.rvTransactions));
        Screens.pickMenu(list, R.id.btnFilter, "Due Soon");
        assertEquals(1, Screens.rows(list, R.id.rvTransactions));

        Screens.type(list, R.id.etSearchCustomer, "nobody");
        assertEquals(0, Screens.rows(list, R.id.rvTransactions));
        // "gold h" matches Gold House regardless of case.
        Screens.type(list, R.id.etSearchCustomer, "gold h");
        assertEquals(1, Screens.rows(list, R.id.rvTransactions));

        Screens.tap(list, R.id.btnExportCsv);
        // The CSV row holds name, contact with a +91 prefix, and the remaining 50145.
        assertTrue(Screens.read(new File(dl, "CustomerList.csv")).contains("Gold House,+91 9000000001,50145"));
        Screens.tap(list, R.id.btnExportPdf);
        assertTrue(pdfText(new File(dl, "CustomerList.pdf")).contains("Gold House"));
    }

    @Test
    public void filterFromLaterPageStartsAtFirstPage() {
        Pagevenddashbonew dash = Screens.registerAndOpenDashboard();
        // Twelve purchases are inserted directly: 1 and 2 paid, 3 overdue with a past due date,
        // the rest due far in the future.
        for (int i = 1; i <= 12; i++) {
            Screens.insert("purchase", "invno", "INV-" + i, "trandate", "2024-01-" + (10 + i), "customername", "Supplier " + i,
                    "conatct", "900000000" + i, "netamt", 100, "totremainamt", i <= 2 ? 0 : 100,
                    "paystatus", i <= 2 ? "Paid" : "Not paid", "duedate", i == 3 ? "2024-02-01" : "2099-01-01");
        }
        Pagepurchasedashboard list = Screens.open(dash, R.id.btnaddpurchase, Pagepurchasedashboard.class);
        // Page two holds rows 11 and 12.
        Screens.tap(list, R.id.btnNext);
        assertEquals("Showing 11–12 of 12 transactions", Screens.text(list, R.id.tvCount));
        // Filtering from page two goes back to the first page.
        Screens.pickMenu(list, R.id.btnFilter, "Paid");
        assertEquals("Showing 1–2 of 2 transactions", Screens.text(list, R.id.tvCount));
        assertEquals(2, Screens.rows(list, R.id.rvTransactions));
        Screens.pickMenu(list, R.id.btnFilter, "Pending"); // the overdue one and the nine due soon
        assertEquals("Showing 1–10 of 10 transactions", Screens.text(list, R.id.tvCount));
    }

    @Test
    public void viewPrintsThreePdfsOfThisPurchaseAndDeletes() {
        File dl = Screens.downloads();
        Pagevenddashbonew dash = buyOne();
        // a sale with the same number as the purchase: the GST purchase invoice must not print its lines
        Screens.insert("sales", "salesid", 1, "totalamt", 999);
        Screens.insert("sale_products", "salesid", 1, "product_name", "SoldBangle");

        Pagepurchaseview view = openView(dash);
        assertEquals("Gold House", Screens.text(view, R.id.tvCustomerName));
        // Each button writes a PDF named after the supplier; the regular bill lists the tagged
        // Chain, and the GST bill lists both lines and the net 70145.
        Screens.tap(view, R.id.btnDownloadAgreement);
        assertTrue(pdfText(new File(dl, "purchaseinvoice_Gold House.pdf")).contains("Gold and Silver Bill"));
        Screens.tap(view, R.id.btnregbill);
        assertTrue(pdfText(new File(dl, "regularpurchaseinvoice_Gold House.pdf")).contains("Chain"));
        Screens.tap(view, R.id.btninvgst);
        String gst = pdfText(new File(dl, "gstpurchaseinvoice_Gold House.pdf"));
        assertTrue(gst.contains("Ring") && gst.contains("Chain") && gst.contains("70145"));
        assertFalse(gst.contains("SoldBangle") || gst.contains("999"));

        // Delete asks for confirmation; the positive button plus an idle looper run the deletion,
        // which removes the purchase and its product lines and starts the dashboard.
        Screens.tap(view, R.id.btndelerec);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("0", Screens.value("Select count(*) from purchase"));
        assertEquals("0", Screens.value("Select count(*) from purchase_products"));
        Screens.nextStarted(view, Pagevenddashbonew.class);
    }

    @Test
    public void paymentInTwoPartsAndTooMuchRefused() {
        File dl = Screens.downloads();
        Pagevenddashbonew dash = buyOne();
        Pagepurchaseview view = openView(dash);
        Pagepurchasepaid pay = Screens.open(view, R.id.btnMarkAsPaid, Pagepurchasepaid.class);
        // The remaining amount is displayed as a double, 50145.0.
        assertEquals("Remaining: ₹ 50145.0", Screens.text(pay, R.id.tvRemainAmount));
        Screens.tap(pay, R.id.btnSubmit);
        assertEquals("Empty fields...", Screens.toast());
        // 50146 is one over the 50145 remaining.
        Screens.type(pay, R.id.etPaidAmount, "50146");
        Screens.tap(pay, R.id.btnSubmit);
        assertEquals("Amount is more than remaining...", Screens.toast());
        assertEquals("0", Screens.value("Select count(*) from tblpurchasepaidtran"));

        // Paying 20000 leaves 50145 − 20000 = 30145 in both totremainamt and remainamt; the
        // payment row records before, paid and after.
        Screens.type(pay, R.id.etPaidAmount, "20000");
        Screens.tap(pay, R.id.btnSubmit);
        assertEquals("Not paid|30145|30145", Screens.value("Select paystatus||'|'||totremainamt||'|'||remainamt from purchase"));
        assertEquals("50145|20000|30145", Screens.value("Select txtoldamt||'|'||paidamt||'|'||remainamt from tblpurchasepaidtran"));
        Pagepurchasedashboard list = Screens.follow(pay, Pagepurchasedashboard.class);
        // The paid total 40000.0 adds the 20000 paid at entry to this 20000.
        assertEquals("40000.0", Screens.text(list, R.id.txvtotpaid));

        // second part from the list's mark-paid button
        pay = Screens.open(list, Screens.row(list, R.id.rvTransactions, 0).findViewById(R.id.btnMarkPaid), Pagepurchasepaid.class);
        Screens.type(pay, R.id.etPaidAmount, "30145");
        Screens.tap(pay, R.id.btnSubmit);
        assertEquals("Paid|0", Screens.value("Select paystatus||'|'||totremainamt from purchase"));

        view = openView(dash);
        // Two payment rows appear, and each of the three PDFs shows the net as 70145.0.
        assertEquals(2, Screens.rows(view, R.id.rvTransactions));
        Screens.tap(view, R.id.btnDownloadAgreement);
        assertTrue(pdfText(new File(dl, "purchaseinvoice_Gold House.pdf")).contains("70145.0"));
        Screens.tap(view, R.id.btnregbill);
        assertTrue(pdfText(new File(dl, "regularpurchaseinvoice_Gold House.pdf")).contains("70145.0"));
        Screens.tap(view, R.id.btninvgst);
        assertTrue(pdfText(new File(dl, "gstpurchaseinvoice_Gold House.pdf")).contains("70145.0"));
    }

    @Test
    public void outstandingListShowsUnpaidPurchases() {
        Pagevenddashbonew dash = buyOne();
        Pagepurchasedashboard list = Screens.open(dash, R.id.btnaddpurchase, Pagepurchasedashboard.class);
        Pagepurchaselist out = Screens.open(list, R.id.btnlistoutstand, Pagepurchaselist.class);
        TableLayout table = out.findViewById(R.id.tableLayoutPurchase);
        // One header row plus the one unpaid purchase; column 1 holds the supplier and column 5
        // the remaining amount.
        assertEquals(2, table.getChildCount());
        ViewGroup row = (ViewGroup) table.getChildAt(1);
        assertEquals("Gold House", ((TextView) row.getChildAt(1)).getText().toString());
        assertEquals("50145", ((TextView) row.getChildAt(5)).getText().toString());
    }

    // supplier, two Gold products, then one purchase: a Regular 24-carat Ring and a tagged 22-carat Chain, 20000 paid
    private static Pagevenddashbonew buyOne() {
        Pagevenddashbonew dash = Screens.registerAndOpenDashboard();
        Pagesupplerinfo sup = Screens.open(dash, R.id.btnaddsupplier, Pagesupplerinfo.class);
        Screens.type(sup, R.id.editsuppliername, "Gold House");
        Screens.type(sup, R.id.editaddress, "Market Road");
        // This mobile number is what the order screen's search finds later.
        Screens.type(sup, R.id.editMobile, "9000000001");
        Screens.tap(sup, R.id.btnContinue);
        Pageproductinfo prod = Screens.open(dash, R.id.btnaddproduct, Pageproductinfo.class);
        // Both products are saved from the same screen by typing over the name.
        for (String name : new String[]{"Ring", "Chain"}) {
            Screens.type(prod, R.id.editproductname, name);
            Screens.tap(prod, R.id.btnSubmit);
        }

        Pagepurchasedashboard list = Screens.open(dash, R.id.btnaddpurchase, Pagepurchasedashboard.class);
        Pagepurchaseorder order = Screens.open(list, R.id.btnaddskim, Pagepurchaseorder.class);
        Screens.type(order, R.id.etSearchCustomer, "9000000001");
        Screens.tap(order, R.id.btnsearch);
        assertEquals("Gold House", Screens.text(order, R.id.etCustomerName));
        Screens.type(order, R.id.etBillDate, Screens.day(0));
        Screens.type(order, R.id.etDueDate, Screens.day(30));

        addLine(order, "Regular", "Ring", "24", "5000", "10", "0.5", "45", "100");
        addLine(order, "Tag", "Chain", "22", "4500", "5", "", "", "");
        Screens.type(order, R.id.etPaidAmount, "20000");
        // Remaining updates as lines and the paid amount are entered, formatted to two decimals.
        assertEquals("Remaining: ₹ 50145.00", Screens.text(order, R.id.tvRemainAmount));
        Screens.tap(order, R.id.btnSubmit);
        // A successful save starts Pageregisucess.
        Screens.nextStarted(order, Pageregisucess.class);
        return dash;
    }

    // a Gold product "Ring", then the purchase entry screen
    private static Pagepurchaseorder orderWithRing() {
        Pagevenddashbonew dash = Screens.registerAndOpenDashboard();
        Pageproductinfo prod = Screens.open(dash, R.id.btnaddproduct, Pageproductinfo.class);
        Screens.type(prod, R.id.editproductname, "Ring");
        Screens.tap(prod, R.id.btnSubmit);
        Pagepurchasedashboard list = Screens.open(dash, R.id.btnaddpurchase, Pagepurchasedashboard.class);
        return Screens.open(list, R.id.btnaddskim, Pagepurchaseorder.class);
    }

    private static void addLine(Pagepurchaseorder order, String kind, String product, String carat,
                                String rate, String weight, String less, String hm, String other) {
        Screens.tap(order, R.id.btnAddProduct);
        Dialog d = ShadowDialog.getLatestDialog();
        // etProductName and etCarat are spinners here, picked by text like the type spinners;
        // empty strings leave less weight, hallmarking and other charges blank.
        select(d.findViewById(R.id.spinnertype), kind);
        select(d.findViewById(R.id.spinnerProductType), "Gold");
        select(d.findViewById(R.id.etProductName), product);
        select(d.findViewById(R.id.etCarat), carat);
        ((TextView) d.findViewById(R.id.etRate)).setText(rate);
        ((TextView) d.findViewById(R.id.etWeight)).setText(weight);
        ((TextView) d.findViewById(R.id.etLessWeight)).setText(less);
        ((TextView) d.findViewById(R.id.etHallMarking)).setText(hm);
        ((TextView) d.findViewById(R.id.etOtherCharges)).setText(other);
        d.findViewById(R.id.btnSaveProduct).performClick();
        // Idling lets work posted by the save run before the next line or assertion.
        ShadowLooper.idleMainLooper();
    }

    // chooses the entry shown as text, letting the spinner report the change
    private static void select(View spinner, String text) {
        Spinner s = (Spinner) spinner;
        // Idling first lets entries filled by posted work appear; idling after setSelection lets
        // the spinner deliver its item-selected callback.
        ShadowLooper.idleMainLooper();
        for (int i = 0; i < s.getCount(); i++) {
            if (s.getItemAtPosition(i).toString().equals(text)) {
                s.setSelection(i);
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        // Fails the test if the text is not among the spinner's entries.
        fail("no " + text + " in spinner");
    }

    private static Pagepurchaseview openView(Pagevenddashbonew dash) {
        Pagepurchasedashboard list = Screens.open(dash, R.id.btnaddpurchase, Pagepurchasedashboard.class);
        // Row 0 of the list opens the view, so callers rely on their purchase being that row.
        return Screens.open(list, Screens.row(list, R.id.rvTransactions, 0), Pagepurchaseview.class);
    }

    private static String pdfText(File f) {
        // The file must exist before it is read; iText numbers pages from 1, and any read error is
        // rethrown as an AssertionError so callers need no throws clause.
        assertTrue(f.getName() + " not written", f.exists());
        try {
            PdfReader r = new PdfReader(f.getPath());
            StringBuilder sb = new StringBuilder();
            for (int p = 1; p <= r.getNumberOfPages(); p++) sb.append(PdfTextExtractor.getTextFromPage(r, p));
            r.close();
            return sb.toString();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
