/*
 * Home screen of the app. When it is created it binds each module button to start that module's
 * screen. On every resume it reads the first row of vendor_dashboard and shows its four totals.
 * Totals therefore refresh each time the user comes back from another screen.
 */
package unir.sevaas.billingapp;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

// dashboard: the four totals of view vendor_dashboard and a button for each module
public class Pagevenddashbonew extends AppCompatActivity {
    DBCode db;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pagevenddashbonew);
        db = new DBCode(getApplicationContext());

        open(R.id.btnaddgoldrate, Pagegoldrate.class);
        open(R.id.btnsaledashboard, PageSalemain.class);
        open(R.id.btnaddsupplier, Pagesupplerinfo.class);
        open(R.id.btnloanlist, Pageloanlist.class);
        open(R.id.btnloandashboar, Pageloandashboard.class);
        open(R.id.btnskims, Pageskimlist.class);
        open(R.id.btnstockdata, Pagestockdisplay.class);
        open(R.id.btnstatements, Pagecrdrstatement.class);
        open(R.id.btnaddproduct, Pageproductinfo.class);
        open(R.id.btnaddpurchase, Pagepurchasedashboard.class);
        open(R.id.btncustomdata, Pagecustomerpage.class);
        open(R.id.btnreportdata, Pagecustomermainsearch.class);
        open(R.id.btnsettdata, Pagesetting.class);
        open(R.id.btnlistdd, Pagestocklist.class);
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Any failure here is swallowed by the empty catch, so the totals keep their layout
            // text when the view or the query fails.
            Cursor cc = db.GetCursorQry("Select total_crsales,total_paidsales,total_due,total_overdue from vendor_dashboard");
            // Only the first row is read. With no rows the four text views keep whatever they
            // showed before.
            if (cc.moveToFirst()) {
                ((TextView) findViewById(R.id.txvcusttotcreditsale)).setText("" + cc.getDouble(0));
                ((TextView) findViewById(R.id.txvcusttotpaid)).setText("" + cc.getDouble(1));
                ((TextView) findViewById(R.id.txvcusttotdue)).setText("" + cc.getDouble(2));
                ((TextView) findViewById(R.id.txvcusttotoverdue)).setText("" + cc.getDouble(3));
            }
            // The cursor is closed only on the normal path. If a setText call throws first, the
            // catch is reached with the cursor still open.
            cc.close();
        } catch (Exception e) {

        }
    }

    /**
     * The intent is built from the application context and the screen class alone, with no extras.
     * Each target screen therefore opens in its default mode.
     */
    private void open(int buttonId, Class<?> screen) {
        findViewById(buttonId).setOnClickListener(v -> startActivity(new Intent(getApplicationContext(), screen)));
    }
}
