/*
 * Detail screen for one sale, savings-scheme entry or loan, picked by intent extras. The extras
 * select the table, the id column and the columns that hold the total and the remaining amount.
 * The first matching row fills the header fields. The matching DBCode list method then loads the
 * payments into a RecyclerView. layoutId and showDays are the two hooks a subclass overrides to
 * change the layout and the date line.
 */
package unir.sevaas.billingapp;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Details of one sale, skim or loan and its payments. Extras: "tranid" and one of "sales", "skim",
 * "loan" = "yes" (sales when neither skim nor loan is set). Pageduetrandetails and
 * Pageoverduedetails are this screen with their own layout and day count.
 */
public class Paidtrandetails extends AppCompatActivity {

    DBCode db;
    RecyclerView rvTransactions;
    TranAdapter adapter;
    List<TranModel> tranList;
    TextView tvCustomerName, tvMobileNumber, tvInvoiceNo, tvTransactionDate, tvDueDate, tvAmount,
            tvRemainingAmount, tvStatus, tvNotes;
    /**
     * Set in onCreate from the "tranid" extra and used both as the query argument and for the
     * payment list.
     */
    String tranid = "";

    /**
     * Called by onCreate before any findViewById, so a subclass layout must contain every id
     * looked up below.
     */
    int layoutId() {
        return R.layout.activity_paidtrandetails;
    }

    /** The paid screen shows the paid date; the due and overdue screens show days instead. */
    void showDays(String duedate, String paiddate) {
        ((TextView) findViewById(R.id.tvPaidDate)).setText(paiddate);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set before the views are looked up, otherwise findViewById returns
        // null.
        setContentView(layoutId());
        db = new DBCode(getApplicationContext());

        ImageButton btnBack = findViewById(R.id.btnBack);
        tvCustomerName = findViewById(R.id.tvCustomerName);
        tvMobileNumber = findViewById(R.id.tvMobileNumber);
        tvInvoiceNo = findViewById(R.id.tvInvoiceNo);
        tvTransactionDate = findViewById(R.id.tvTransactionDate);
        tvDueDate = findViewById(R.id.tvDueDate);
        tvAmount = findViewById(R.id.tvAmount);
        tvRemainingAmount = findViewById(R.id.tvRemainingAmount);
        tvStatus = findViewById(R.id.tvStatus);
        tvNotes = findViewById(R.id.tvNotes);
        rvTransactions = findViewById(R.id.rvTransactions);
        btnBack.setOnClickListener(v -> finish());

        Intent it = getIntent();
        // A missing extra becomes the text "null" through the string concatenation. In that case
        // the query matches no row and the header keeps its layout text.
        tranid = "" + it.getStringExtra("tranid");
        String sql, totalcol, remaincol;
        // The skim extra is tested before the loan extra, so when both are "yes" the scheme table
        // wins.
        if ("yes".equals(it.getStringExtra("skim"))) {
            sql = "Select * from tblcusttran2 where tranid=?";
            totalcol = "totalamt";
            remaincol = "remainamt";
        } else if ("yes".equals(it.getStringExtra("loan"))) {
            sql = "Select * from tblloan where tranid=?";
            totalcol = "totalamt";
            remaincol = "muddlamt";
        } else {
            sql = "Select * from sales where salesid=?";
            totalcol = "netamt";
            remaincol = "totremainamt";
        }
        try {
            // The id is passed as a bound argument rather than built into the SQL text.
            Cursor cc = db.getReadableDatabase().rawQuery(sql, new String[]{tranid});
            if (cc.moveToFirst()) {
                // getColumnIndex returns -1 for a column the chosen table lacks. The getString
                // that follows then throws, and the catch below ends filling the header at that
                // field.
                tvCustomerName.setText("" + cc.getString(cc.getColumnIndex("customername")));
                tvMobileNumber.setText("" + cc.getString(cc.getColumnIndex("conatct")));
                tvInvoiceNo.setText("" + cc.getString(cc.getColumnIndex("invno")));
                tvTransactionDate.setText("" + cc.getString(cc.getColumnIndex("trandate")));
                tvDueDate.setText("" + cc.getString(cc.getColumnIndex("duedate")));
                // The total and remaining columns were chosen above per table. For a sale they are
                // netamt and totremainamt; for a loan they are totalamt and muddlamt.
                tvAmount.setText("₹ " + cc.getString(cc.getColumnIndex(totalcol)));
                tvRemainingAmount.setText("₹ " + cc.getString(cc.getColumnIndex(remaincol)));
                tvStatus.setText("" + cc.getString(cc.getColumnIndex("paystatus")));
                tvNotes.setText("" + cc.getString(cc.getColumnIndex("discrip")));
                // The due date and paid date are passed as text, so a null column arrives as
                // "null".
                showDays("" + cc.getString(cc.getColumnIndex("duedate")), "" + cc.getString(cc.getColumnIndex("paiddate")));
            }
            cc.close();
        } catch (Exception ex) {

        }

        // The DBCode list methods close the database, so they run after the row is read.
        if ("yes".equals(it.getStringExtra("skim"))) {
            tranList = db.getSkimPayments(this, tranid);
        } else if ("yes".equals(it.getStringExtra("loan"))) {
            tranList = db.getLoanPayments(this, tranid);
        } else {
            tranList = db.getSalePayments(this, tranid);
        }
        // The adapter holds the list returned by DBCode directly. The layout manager is set before
        // the adapter so the rows can be laid out.
        adapter = new TranAdapter(tranList);
        rvTransactions.setLayoutManager(new LinearLayoutManager(this));
        rvTransactions.setAdapter(adapter);
    }

    /** Days from today to duedate (yyyy-MM-dd): positive ahead, negative past, 0 when unreadable. */
    static long daysToDue(String duedate) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            Date due = sdf.parse(duedate);
            // Formatting and re-parsing today drops the time of day, so both dates fall at local
            // midnight.
            Date today = sdf.parse(sdf.format(new Date()));
            // Rounding rather than truncating absorbs the one-hour shift a daylight-saving change
            // puts between two midnights, for example 23 hours becomes 1 day.
            return Math.round((due.getTime() - today.getTime()) / 86400000.0);
        } catch (Exception ex) {
            // A null duedate, or text that does not parse as yyyy-MM-dd, lands here.
            return 0;
        }
    }
}
