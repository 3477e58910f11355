/*
 * Builds a date-ranged credit/debit statement screen. Two text fields, filled through date
 * pickers, supply the range, and the show button runs one UNION query across six transaction
 * tables through DBCode. Each result row becomes a TableRow of date, description, credit and
 * debit, and running sums feed a final total row. The table's first child is kept as a header, and
 * each run replaces the rows below it, so repeated presses do not pile up results.
 */
package unir.sevaas.billingapp;

import android.app.DatePickerDialog;
import android.database.Cursor;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Calendar;

/**
 * Views and the database helper are held as fields so the click handlers can reach them after
 * onCreate.
 */
public class Pagecrdrstatement extends AppCompatActivity {

    EditText edtFromDate, edtToDate;
    Button btnShow;
    TableLayout tableLayout;
    DBCode db;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pagecrdrstatement);

        db = new DBCode(getApplicationContext());

        // Bind views
        edtFromDate = findViewById(R.id.edtFromDate);
        edtToDate = findViewById(R.id.edtToDate);
        btnShow = findViewById(R.id.btnShow);
        tableLayout = findViewById(R.id.tableTransactions);

        // Set date pickers
        edtFromDate.setOnClickListener(v -> showDatePicker(edtFromDate));
        edtToDate.setOnClickListener(v -> showDatePicker(edtToDate));

        // Button click
        btnShow.setOnClickListener(v -> showReport());
    }

    // Show DatePicker Dialog
    private void showDatePicker(EditText editText) {
        // The dialog always opens on today's date, not on the date already in the field.
        final Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePickerDialog = new DatePickerDialog(this,
                (view, year1, monthOfYear, dayOfMonth) -> {
                    // DatePicker months are zero-based, so one is added. Zero-padding gives
                    // fixed-width year-month-day text (month index 2 becomes "03"), so string
                    // comparison in BETWEEN follows calendar order for values stored in the same
                    // format.
                    String date = year1 + "-" + String.format("%02d", monthOfYear + 1)
                            + "-" + String.format("%02d", dayOfMonth);
                    editText.setText(date);
                }, year, month, day);
        datePickerDialog.show();
    }

    // Show cr/dr report
    private void showReport() {
        String fromDate = edtFromDate.getText().toString().trim();
        String toDate = edtToDate.getText().toString().trim();

        // Whitespace-only input counts as empty after trim, and in that case the old table is
        // neither cleared nor re-queried.
        if (fromDate.isEmpty() || toDate.isEmpty()) {
            Toast.makeText(this, "Please select both dates", Toast.LENGTH_SHORT).show();
            return;
        }

        // Escape quotes so typed text cannot break out of the SQL literals
        fromDate = fromDate.replace("'", "''");
        toDate = toDate.replace("'", "''");

        // Clear old rows (except header)
        tableLayout.removeViews(1, Math.max(0, tableLayout.getChildCount() - 1));

        // SQL Query
        String query = "SELECT trandate, 'Purchase: ' || discrip AS Description, totalamt AS Dr, 0 AS Cr " +
                "FROM purchase WHERE trandate BETWEEN '" + fromDate + "' AND '" + toDate + "' " +
                "UNION ALL " +
                "SELECT trandate, 'Purchase Payment: ' || discrip AS Description, 0 AS Dr, paidamt AS Cr " +
                "FROM tblpurchasepaidtran WHERE trandate BETWEEN '" + fromDate + "' AND '" + toDate + "' " +
                "UNION ALL " +
                "SELECT trandate, 'Sales: ' || discrip AS Description, 0 AS Dr, totalamt AS Cr " +
                "FROM sales WHERE trandate BETWEEN '" + fromDate + "' AND '" + toDate + "' " +
                "UNION ALL " +
                "SELECT trandate, 'Sales Payment: ' || discrip AS Description, paidamt AS Dr, 0 AS Cr " +
                "FROM tblsalespaidtran WHERE trandate BETWEEN '" + fromDate + "' AND '" + toDate + "' " +
                "UNION ALL " +
                "SELECT trandate, 'Customer Transaction: ' || discrip AS Description, 0 AS Dr, totalamt AS Cr " +
                "FROM tblcusttran WHERE trandate BETWEEN '" + fromDate + "' AND '" + toDate + "' " +
                "UNION ALL " +
                "SELECT trandate, 'General Payment: ' || discrip AS Description, paidamt AS Dr, 0 AS Cr " +
                "FROM tblpaidtran WHERE trandate BETWEEN '" + fromDate + "' AND '" + toDate + "' " +
                "ORDER BY trandate ASC";

        Cursor c = db.GetCursorQry(query);

        // The totals include every row, including those whose amount is shown as a blank cell.
        double totalDr = 0, totalCr = 0;

        // When nothing matches, moveToFirst returns false and only a total row of 0.00 and 0.00 is
        // added.
        if (c.moveToFirst()) {
            do {
                String date = c.getString(0);
                String desc = c.getString(1);
                double dr = c.getDouble(2);
                double cr = c.getDouble(3);

                totalDr += dr;
                totalCr += cr;

                TableRow row = new TableRow(this);

                TextView t1 = new TextView(this);
                t1.setText(date);
                t1.setPadding(8, 8, 8, 8);

                TextView t2 = new TextView(this);
                t2.setText(desc);
                t2.setPadding(8, 8, 8, 8);

                TextView t3 = new TextView(this);
                // A zero amount shows as an empty cell. Credit is added to the row before debit,
                // so the third column is Cr and the fourth is Dr.
                t3.setText(cr == 0 ? "" : String.format("%.2f", cr));
                t3.setPadding(8, 8, 8, 8);

                TextView t4 = new TextView(this);
                t4.setText(dr == 0 ? "" : String.format("%.2f", dr));
                t4.setPadding(8, 8, 8, 8);

                row.addView(t1);
                row.addView(t2);
                row.addView(t3);
                row.addView(t4);

                tableLayout.addView(row);
            } while (c.moveToNext());
        }

        // Add total row
        TableRow totalRow = new TableRow(this);

        // The total row's date cell stays empty and unpadded; it only keeps the four columns
        // aligned.
        TextView tDate = new TextView(this);
        tDate.setText("");

        TextView tDesc = new TextView(this);
        tDesc.setText("TOTAL:");
        tDesc.setPadding(8, 8, 8, 8);

        TextView tCr = new TextView(this);
        tCr.setText(String.format("%.2f", totalCr));
        tCr.setPadding(8, 8, 8, 8);

        TextView tDr = new TextView(this);
        tDr.setText(String.format("%.2f", totalDr));
        tDr.setPadding(8, 8, 8, 8);

        totalRow.addView(tDate);
        totalRow.addView(tDesc);
        totalRow.addView(tCr);
        totalRow.addView(tDr);

        tableLayout.addView(totalRow);

        // The cursor is closed only after all rows and the total row have been built.
        c.close();
    }
}
