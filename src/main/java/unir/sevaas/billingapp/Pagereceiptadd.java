/*
 * Takes a customer's payment against one unpaid bill. onCreate loads every tblcusttran row of the
 * customer in "custid" with remainamt above 0 into the spinner and keeps their tranids in a
 * parallel list. save reads the chosen row again and refuses an amount above its remaining
 * balance. It then records the payment in tblpaidtran and updates the bill's paid, remaining and
 * status columns.
 */
package unir.sevaas.billingapp;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

// customer receipt: a payment on one unpaid tblcusttran row of the customer in extra "custid"
public class Pagereceiptadd extends AppCompatActivity {
    DBCode db;
    TextView tvCustomerName;
    Spinner spinnerbilltype;
    EditText etAmount, editdiscrip;
    Button btnSubmitReceipt;
    String custid;
    /**
     * tranids.get(i) is the bill shown at spinner position i. Both lists are filled in the same
     * loop, so their indexes always match.
     */
    List<String> tranids = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pagereceiptadd);
        db = new DBCode(getApplicationContext());

        tvCustomerName = findViewById(R.id.tvCustomerName);
        spinnerbilltype = findViewById(R.id.spinnerbilltype);
        etAmount = findViewById(R.id.etAmount);
        editdiscrip = findViewById(R.id.editdiscrip);
        btnSubmitReceipt = findViewById(R.id.btnSubmitReceipt);
        custid = getIntent().getStringExtra("custid");

        List<String> labels = new ArrayList<>();
        Cursor cc = db.getReadableDatabase().rawQuery("Select tranid,invno,trandate,remainamt,customername from tblcusttran where custid=? and remainamt>0", new String[]{custid});
        while (cc.moveToNext()) {
            tranids.add(cc.getString(0));
            labels.add(cc.getString(1) + " | " + cc.getString(2) + " | Remain: ₹" + cc.getDouble(3));
            // Every row sets the same header, so the customername of the last row is shown. With
            // no unpaid bills the text is left unchanged and the spinner is empty.
            tvCustomerName.setText(cc.getString(4));
        }
        cc.close();
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, labels);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerbilltype.setAdapter(adapter);

        btnSubmitReceipt.setOnClickListener(v -> save());
    }

    void save() {
        int pos = spinnerbilltype.getSelectedItemPosition();
        // Position -1 means the spinner has no item to select, which is the case when the customer
        // has no unpaid bill.
        if (pos < 0 || etAmount.getText().toString().equals("")) {
            Toast.makeText(this, "Empty fields...", Toast.LENGTH_SHORT).show();
            return;
        }
        String tranid = tranids.get(pos);
        double amount = Double.parseDouble(etAmount.getText().toString());
        // The bill is read again rather than taken from the spinner query, so paidamt and
        // remainamt are the values stored now.
        Cursor cc = db.getReadableDatabase().rawQuery("Select invno,paidamt,remainamt,customername from tblcusttran where tranid=?", new String[]{tranid});
        cc.moveToFirst();
        String invno = cc.getString(0);
        double paidBefore = cc.getDouble(1);
        double remainBefore = cc.getDouble(2);
        String custname = cc.getString(3);
        cc.close();
        // Example: with 500 remaining, an amount of 600 is refused, while 500 is accepted and
        // leaves 0.
        if (amount > remainBefore) {
            Toast.makeText(this, "Amount is more than remaining", Toast.LENGTH_SHORT).show();
            return;
        }
        double remain = remainBefore - amount;

        // Fallback used when tbluserinfo has no row; otherwise the first row's userid is taken.
        String userid = "1";
        Cursor userInfo = db.GetCursorQry("Select * from tbluserinfo");
        if (userInfo.moveToFirst()) {
            userid = userInfo.getString(userInfo.getColumnIndex("userid"));
        }
        userInfo.close();
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());

        ContentValues pv = new ContentValues();
        pv.put("invid", tranid);
        pv.put("billid", invno);
        pv.put("userid", userid);
        pv.put("custid", custid);
        pv.put("custname", custname);
        pv.put("trandate", today);
        // txtoldamt keeps the balance before this payment, so each tblpaidtran row reads as old
        // balance, payment and new balance, for example 500, 200, 300.
        pv.put("txtoldamt", remainBefore);
        pv.put("discrip", editdiscrip.getText().toString());
        pv.put("paidamt", amount);
        pv.put("remainamt", remain);
        db.ExecuteQry2("tblpaidtran", pv);

        ContentValues cv = new ContentValues();
        cv.put("paidamt", paidBefore + amount);
        cv.put("remainamt", remain);
        // The test is an exact comparison with 0, so the status becomes "Paid" only when the whole
        // remainder is paid. Paying 500 of 500 gives remain 0.0 and "Paid".
        cv.put("paystatus", remain == 0 ? "Paid" : "Not paid");
        cv.put("paiddate", today);
        // paiddate is overwritten with today on every receipt, so it holds the latest payment
        // date.
        db.getWritableDatabase().update("tblcusttran", cv, "tranid=?", new String[]{tranid});

        Toast.makeText(this, "Save data successfully...", Toast.LENGTH_SHORT).show();
        finish();
    }
}
