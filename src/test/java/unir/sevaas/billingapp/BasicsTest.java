/*
 * Robolectric tests that drive real activities through the Screens helpers and then check the
 * SQLite tables behind them. They cover the gold rate screen, the supplier form, the gold loan and
 * interest calculators, the stock view totals and how an untagged purchase and sale change a
 * product's weights. Each test registers first, or inserts rows directly, because the screens read
 * those tables.
 */
package unir.sevaas.billingapp;

import static org.junit.Assert.*;

import android.content.Intent;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class BasicsTest {
    @Test
    public void goldRatesSaveThenUpdate() {
        // The first save inserts the rates row. The next tap on the same screen must update that
        // row rather than add another.
        Pagegoldrate rates = Screens.setRates(Screens.registerAndOpenDashboard(), "5000", "6000", "6500", "80");
        assertEquals("Save Successfully...", Screens.toast());

        Screens.type(rates, R.id.editgoldrate22, "6100");
        Screens.tap(rates, R.id.btnContinue);
        // After the update the table still holds one row. The changed 22 rate becomes 6100 while
        // the first price keeps its saved 5000.
        assertEquals("Update Successfully...", Screens.toast());
        assertEquals("1", Screens.value("Select count(*) from tblgoldinfo"));
        assertEquals("6100", Screens.value("Select gold2price from tblgoldinfo"));
        assertEquals("5000", Screens.value("Select gold1price from tblgoldinfo"));
    }

    @Test
    public void supplierAdded() {
        Pagesupplerinfo supp = Screens.open(Screens.registerAndOpenDashboard(), R.id.btnaddsupplier, Pagesupplerinfo.class);
        Screens.type(supp, R.id.editsuppliername, "Shree Gold");
        Screens.type(supp, R.id.editaddress, "Zaveri Bazar");
        Screens.type(supp, R.id.editMobile, "9822000000");
        Screens.type(supp, R.id.editgstno, "27AAAAA0000A1Z5");
        Screens.type(supp, R.id.editpanno, "AAAAA0000A");
        Screens.tap(supp, R.id.btnContinue);
        assertEquals("Save data successfully...", Screens.toast());
        // The concatenated select checks several columns in one assertion. The new supplier is
        // stored with status "active".
        assertEquals("Shree Gold|9822000000|AAAAA0000A|active",
                Screens.value("Select suppname||'|'||mobileno||'|'||panno||'|'||suppstatus from tblsupplier"));
        // After a successful add the form clears its fields so another supplier can be entered.
        assertEquals("", Screens.text(supp, R.id.editsuppliername));

        // edited, then a new supplier entered in the cleared fields is added, not written over it
        Intent edit = new Intent(RuntimeEnvironment.getApplication(), Pagesupplerinfo.class).putExtra("suppid", "1");
        supp = Robolectric.buildActivity(Pagesupplerinfo.class, edit).setup().get();
        Screens.type(supp, R.id.editsuppliername, "Shree Gold House");
        Screens.tap(supp, R.id.btnContinue);
        assertEquals("Update data successfully...", Screens.toast());
        Screens.type(supp, R.id.editsuppliername, "Om Silver");
        Screens.type(supp, R.id.editaddress, "Station Road");
        Screens.type(supp, R.id.editMobile, "9822000001");
        // This save, made on the screen that was opened for editing, must insert a second row and
        // leave the renamed first row alone.
        Screens.tap(supp, R.id.btnContinue);
        // group_concat lists both names, in table order, with the edited name intact.
        assertEquals("Shree Gold House,Om Silver", Screens.value("Select group_concat(suppname) from tblsupplier"));
    }

    @Test
    public void supplierRefusesEmptyField() {
        Pagesupplerinfo supp = Screens.open(Screens.registerAndOpenDashboard(), R.id.btnaddsupplier, Pagesupplerinfo.class);
        Screens.type(supp, R.id.editsuppliername, "Shree Gold");
        Screens.type(supp, R.id.editaddress, "Zaveri Bazar");
        // The mobile number was never typed, so the save is refused and the table stays empty.
        Screens.tap(supp, R.id.btnContinue);
        assertEquals("Empty fields...", Screens.toast());
        assertEquals("0", Screens.value("Select count(*) from tblsupplier"));
    }

    @Test
    public void calculatorsGiveGoldLoanAndInterest() {
        Pageloanlist calc = Screens.open(Screens.registerAndOpenDashboard(), R.id.btnloanlist, Pageloanlist.class);
        Screens.type(calc, R.id.etGoldWeight, "10");
        Screens.type(calc, R.id.etGoldRate, "6000");
        Screens.type(calc, R.id.etPurity, "91.6");
        Screens.type(calc, R.id.etLoanPercent, "75");
        // Gold value = 10 g × 6000 × 91.6 / 100 = 54960. The loan at 75% is 54960 × 0.75 = 41220.
        Screens.tap(calc, R.id.btnCalculateGoldLoan);
        assertEquals("एकूण सोन्याची किंमत: ₹54960.00", Screens.text(calc, R.id.tvGoldValue));
        assertEquals("तारण रक्कम: ₹41220.00", Screens.text(calc, R.id.tvEligibleLoan));

        Screens.type(calc, R.id.etLoanAmount, "10000");
        Screens.type(calc, R.id.etInterestRate, "2");
        Screens.type(calc, R.id.etMonths, "6");
        // Simple interest: 10000 × 2% × 6 months = 1200, so the repayment is 10000 + 1200 = 11200.
        Screens.tap(calc, R.id.btnCalculate);
        assertEquals("एकूण व्याज: ₹1200.00", Screens.text(calc, R.id.tvInterest));
        assertEquals("एकूण परतफेड: ₹11200.00", Screens.text(calc, R.id.tvTotalAmount));
    }

    @Test
    public void stockViewTotals() {
        Pagevenddashbonew dash = Screens.registerAndOpenDashboard();
        product("Ring", "Gold", 10.5, 2);
        product("Chain", "Gold", 5, 1);
        product("Anklet", "Silver", 50, 4);
        tag(1, "Bangle", "Gold", 22.0, 12, 11.5, 2);
        tag(2, "Coin", "Gold", 24.0, 10, 10, 1);

        Pagestockdisplay stock = Screens.open(dash, R.id.btnstockdata, Pagestockdisplay.class);
        // The starting totals match the two Gold product rows only: quantity 2 + 1 = 3 and net
        // weight 10.5 + 5 = 15.5. The Silver anklet and the two tagged pieces are not counted.
        assertEquals("Total Qty: 3.0", Screens.text(stock, R.id.tvTotalQty));
        assertEquals("Total Net Wt: 15.5 g", Screens.text(stock, R.id.tvTotalNetWt));
        RecyclerView rv = Screens.list(stock, R.id.rvStock);
        // getChildCount counts laid-out rows, here the Ring and the Chain.
        assertEquals(2, rv.getChildCount());
        assertEquals("Ring (Gold)", Screens.text(rv.getChildAt(0), R.id.tvTitle));
        assertEquals("Net Wt: 10.5", Screens.text(rv.getChildAt(0), R.id.tvNetWt));

        ((Spinner) stock.findViewById(R.id.spinnerStockType)).setSelection(1);
        ((Spinner) stock.findViewById(R.id.spinnerCaret)).setSelection(1);
        // Idling the main looper lets the spinner selection callbacks run before the totals are
        // read.
        ShadowLooper.idleMainLooper();
        // After the switch only the Bangle tag is counted, with quantity 2 and net weight 11.5.
        // The adapter holds that single row.
        assertEquals("Total Qty: 2.0", Screens.text(stock, R.id.tvTotalQty));
        assertEquals("Total Net Wt: 11.5 g", Screens.text(stock, R.id.tvTotalNetWt));
        assertEquals(1, rv.getAdapter().getItemCount());
    }

    @Test
    public void untaggedPurchaseAndSaleMoveNetWeightByNetWeight() {
        // Starting weights are 100 g gross, 10 g less and 90 g net.
        Screens.insert("tblproductdata", "prid", 1, "prname", "Ring", "prtype", "Gold", "prwt", 100, "leswt", 10,
                "netwt", 90, "caretgrm1", 100, "caretqty1", 10);
        DBCode db = new DBCode(RuntimeEnvironment.getApplication());
        // as Pagepurchaseorder and Activity_add_sale save an untagged line: 12 g gross, 2 g less, 10 g net
        db.insertpurchaseProduct(1, new Product("Gold", "Ring", 24, "", 6000, 12, 2, 10, 1, 0, 0, 60000, "1", "-"));
        // The purchase adds its 10 g net weight: 90 + 10 = 100.
        assertEquals(100, Double.parseDouble(Screens.value("Select netwt from tblproductdata")), 0.001);
        db.insertSaleProduct(1, new Product("Gold", "Ring", 24, "", 6000, 5, 1, 4, 1, 0, 0, 24000, "1", ""), "Stock");
        // The sale removes its 4 g net weight: 100 − 4 = 96.
        assertEquals(96, Double.parseDouble(Screens.value("Select netwt from tblproductdata")), 0.001);
        // The gross weight moved by +12 on the purchase and −5 on the sale: 100 + 12 − 5 = 107.
        assertEquals(107, Double.parseDouble(Screens.value("Select prwt from tblproductdata")), 0.001);
    }

    /**
     * Inserts a product row with only the first gram and quantity slot filled. The other two slots
     * are set to zero, so totals over all three slots add nothing extra.
     */
    private static void product(String name, String type, double grams24, int qty24) {
        Screens.insert("tblproductdata", "prname", name, "prtype", type, "caretgrm1", grams24, "caretqty1", qty24,
                "caretgrm2", 0, "caretqty2", 0, "caretgrm3", 0, "caretqty3", 0);
    }

    private static void tag(int tagid, String name, String type, double carat, double wt, double netwt, int qty) {
        // The less weight is derived from the two arguments, for example 12 − 11.5 = 0.5 g for the
        // Bangle.
        Screens.insert("tblstock", "stocktagid", tagid, "prname", name, "prtype", type, "caretn", carat, "prwt", wt,
                "leswt", wt - netwt, "netwt", netwt, "qty", qty, "majuri", 300);
    }
}
