/*
 * Lists bills that still have money due as rows of a TableLayout. onCreate runs one query on the
 * table named by the table field and adds a six-cell row per result, newest trandate first.
 * Subclasses change only layout, tableid and table, in their constructor, before onCreate uses
 * them.
 */
package unir.sevaas.billingapp;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

// outstanding sales: every sale whose totremainamt is above 0; Pagepurchaselist does the same for purchases
public class Pagesalesdatalist extends AppCompatActivity {
    /**
     * Opens the dashboard and finishes this screen, then the default back handling runs. An
     * exception while starting the dashboard is ignored.
     */
    public void onBackPressed() {
        try
        {
            Intent obj = new Intent(getApplicationContext(),Pagevenddashbonew.class);
            startActivity(obj);
            finish();
        }
        catch (Exception er)
        {

        }

        super.onBackPressed();
    }

    TableLayout tableLayout;
    DBCode db;
    // Pagepurchaselist sets the purchase ones
    int layout=R.layout.activity_pagesalesdatalist,tableid=R.id.tableTransactions;
    String table="sales";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layout);

        db=new DBCode(getApplicationContext());
        tableLayout=findViewById(tableid);

        // The loop below reads these six columns by index 0 to 5, so their order here is the order
        // of the cells in each row.
        Cursor c = db.GetCursorQry("Select invno,customername,trandate,duedate,netamt,totremainamt from "+table+" where totremainamt>0 ORDER BY trandate DESC");
        if (c.moveToFirst()) {
            do {
                TableRow row = new TableRow(this);
                // The cells have no header and no formatting; amounts and dates appear as
                // getString returns them.
                for (int i = 0; i < 6; i++) {
                    TextView t = new TextView(this);
                    t.setText(c.getString(i));
                    t.setPadding(8, 8, 8, 8);
                    row.addView(t);
                }
                tableLayout.addView(row);
            } while (c.moveToNext());
        }
        c.close();
    }
}
