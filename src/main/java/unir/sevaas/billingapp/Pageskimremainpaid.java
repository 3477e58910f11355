/*
 * Records one payment into a savings scheme. onCreate reads the user id and the tblcusttran2 row
 * whose tranid is the "skimid" extra, shows its totals and keeps its remaining amount. savedata
 * checks the amount and inserts a tblpaidtran2 row holding the old balance, the payment and the
 * new balance. It then updates the scheme's remainamt, paystatus and paiddate. Both ways out of
 * the screen open Pageskimlist.
 */
package unir.sevaas.billingapp;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

// skim payment: extra skimid = tblcusttran2.tranid; one tblpaidtran2 row, the skim's remainamt lowered
public class Pageskimremainpaid extends AppCompatActivity {

    TextView tvCustomerName, tvInvoiceNumber, tvTotalAmount, tvRemainAmount;
    EditText etPaidAmount, etDescription;
    Button btnSubmit;
    DBCode db;
    /**
     * These defaults stay when the lookups fail. With remain at 0, any positive payment is
     * refused.
     */
    String userId = "1", skimid = "", invno = "", custid = "0", custname = "";
    double remain = 0;

    @Override
    public void onBackPressed() {
        try {
            Intent obj = new Intent(getApplicationContext(), Pageskimlist.class);
            startActivity(obj);
            finish();
        } catch (Exception e) {

        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pageskimremainpaid);
        db = new DBCode(getApplicationContext());

        tvCustomerName = findViewById(R.id.tvCustomerName);
        tvInvoiceNumber = findViewById(R.id.tvInvoiceNumber);
        tvTotalAmount = findViewById(R.id.tvTotalAmount);
        tvRemainAmount = findViewById(R.id.tvRemainAmount);
        etPaidAmount = findViewById(R.id.etPaidAmount);
        etDescription = findViewById(R.id.etDescription);
        btnSubmit = findViewById(R.id.btnSubmit);

        try {
            Cursor cursor = db.GetCursorQry("Select * from tbluserinfo");
            if (cursor.moveToFirst()) {
                userId = "" + cursor.getString(cursor.getColumnIndex("userid"));
            }
        } catch (Exception e) {

        }

        try {
            // Prefixing "" turns a missing extra into the text "null" rather than null, so the
            // query still gets a non-null argument.
            skimid = "" + getIntent().getStringExtra("skimid");
            Cursor cursor = db.getReadableDatabase().rawQuery("Select * from tblcusttran2 where tranid=?", new String[]{skimid});
            if (cursor.moveToFirst()) {
                invno = "" + cursor.getString(cursor.getColumnIndex("invno"));
                custid = "" + cursor.getString(cursor.getColumnIndex("custid"));
                custname = "" + cursor.getString(cursor.getColumnIndex("customername"));
                // remain is read once, when the screen opens, and is the limit checked in
                // savedata.
                remain = cursor.getDouble(cursor.getColumnIndex("remainamt"));
                tvCustomerName.setText(custname);
                tvInvoiceNumber.setText("Scheme " + invno);
                tvTotalAmount.setText("" + cursor.getDouble(cursor.getColumnIndex("totalamt")));
                tvRemainAmount.setText("" + remain);
            }
            cursor.close();
        } catch (Exception e) {

        }

        btnSubmit.setOnClickListener(v -> savedata());
    }

    void savedata() {
        // Empty input is caught here; other text that parseDouble cannot read throws and is caught
        // below.
        if (etPaidAmount.getText().toString().equals("")) {
            Toast.makeText(this, "Empty fields...", Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            double paid = Double.parseDouble(etPaidAmount.getText().toString());
            // Example: with 3000 remaining, a payment of 3500 is refused, while 1000 leaves 2000.
            if (paid > remain) {
                Toast.makeText(this, "Amount is more than remaining...", Toast.LENGTH_SHORT).show();
                return;
            }
            double after = remain - paid;
            String today = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());

            ContentValues cv = new ContentValues();
            // invid links the payment to the scheme's tranid, and billid links it to the scheme's
            // invoice number.
            cv.put("invid", skimid);
            cv.put("billid", invno);
            cv.put("userid", userId);
            cv.put("custid", custid);
            cv.put("custname", custname);
            cv.put("trandate", today);
            // txtoldamt is the balance before this payment, so the row reads 3000 old, 1000 paid,
            // 2000 left.
            cv.put("txtoldamt", remain);
            cv.put("discrip", etDescription.getText().toString());
            cv.put("paidamt", paid);
            cv.put("remainamt", after);
            db.ExecuteQry2("tblpaidtran2", cv);

            // paidamt of the skim row stays as saved: Pageskimlist adds the tblpaidtran2 payments to it
            ContentValues up = new ContentValues();
            up.put("remainamt", after);
            // The status is "Paid" only when the balance is exactly 0; otherwise "Not paid" is
            // written again.
            up.put("paystatus", after == 0 ? "Paid" : "Not paid");
            // paiddate always takes today's date, so it holds the most recent payment.
            up.put("paiddate", today);
            db.getWritableDatabase().update("tblcusttran2", up, "tranid=?", new String[]{skimid});

            Toast.makeText(this, "Save data successfully...", Toast.LENGTH_SHORT).show();
            Intent obj = new Intent(getApplicationContext(), Pageskimlist.class);
            startActivity(obj);
            finish();
        } catch (Exception e) {
            // Parse errors and database errors alike show this message.
            Toast.makeText(this, "Enter valid amount...", Toast.LENGTH_SHORT).show();
        }
    }
}
