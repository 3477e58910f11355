/*
 * Takes a repayment against one gold loan. onCreate loads the loan's remaining principal
 * (muddlamt) and interest (vyajamt) into muddal and vyaj once. savedata checks the entered amounts
 * against these, logs the payment with the balances before and after in tblloanpaid, and writes
 * the new balances back to tblloan. It then returns to the loan dashboard. Either amount may be
 * left blank, but not both.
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

// loan repayment: extra skimid = tblloan.tranid; principal and interest paid into tblloanpaid, the loan row updated
public class Pageloanreturn extends AppCompatActivity {

    TextView tvCustomerName, tvInvoiceNumber, tvTotalAmount, tvRemainMuddal, tvRemainVyaj;
    EditText etPaidAmount, etPaidVyaj;
    Button btnSubmit;
    DBCode db;
    /**
     * loanId is the text of the "skimid" extra; a missing extra becomes "null", which matches no
     * loan.
     */
    String userId = "1", loanId = "", invno = "", custid = "0", custname = "";
    /**
     * These are the remaining balances as loaded in onCreate. They stay 0 if no loan row is found,
     * so any positive payment then fails the check in savedata.
     */
    double muddal = 0, vyaj = 0;

    @Override
    public void onBackPressed() {
        try {
            Intent obj = new Intent(getApplicationContext(), Pageloandashboard.class);
            startActivity(obj);
            finish();
        } catch (Exception e) {

        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pageloanreturn);
        db = new DBCode(getApplicationContext());

        tvCustomerName = findViewById(R.id.tvCustomerName);
        tvInvoiceNumber = findViewById(R.id.tvInvoiceNumber);
        tvTotalAmount = findViewById(R.id.tvTotalAmount);
        tvRemainMuddal = findViewById(R.id.tvRemainMuddal);
        tvRemainVyaj = findViewById(R.id.tvRemainVyaj);
        etPaidAmount = findViewById(R.id.etPaidAmount);
        etPaidVyaj = findViewById(R.id.etPaidVyaj);
        btnSubmit = findViewById(R.id.btnSubmit);

        // Only the first tbluserinfo row's userid is used; any failure keeps "1".
        try {
            Cursor cursor = db.GetCursorQry("Select * from tbluserinfo");
            if (cursor.moveToFirst()) {
                userId = "" + cursor.getString(cursor.getColumnIndex("userid"));
            }
        } catch (Exception e) {

        }

        try {
            loanId = "" + getIntent().getStringExtra("skimid");
            Cursor cursor = db.getReadableDatabase().rawQuery("Select * from tblloan where tranid=?", new String[]{loanId});
            if (cursor.moveToFirst()) {
                invno = "" + cursor.getString(cursor.getColumnIndex("invno"));
                custid = "" + cursor.getString(cursor.getColumnIndex("custid"));
                custname = "" + cursor.getString(cursor.getColumnIndex("customername"));
                muddal = cursor.getDouble(cursor.getColumnIndex("muddlamt"));
                vyaj = cursor.getDouble(cursor.getColumnIndex("vyajamt"));
                tvCustomerName.setText(custname);
                tvInvoiceNumber.setText("Loan " + invno);
                tvTotalAmount.setText("" + cursor.getDouble(cursor.getColumnIndex("totalamt")));
                tvRemainMuddal.setText("" + muddal);
                tvRemainVyaj.setText("" + vyaj);
            }
            cursor.close();
        } catch (Exception e) {

        }

        btnSubmit.setOnClickListener(v -> savedata());
    }

    void savedata() {
        String pm = etPaidAmount.getText().toString();
        String pv = etPaidVyaj.getText().toString();
        if (pm.equals("") && pv.equals("")) {
            Toast.makeText(this, "Empty fields...", Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            // a blank one of the two counts as nothing paid on it
            double paidm = pm.equals("") ? 0 : Double.parseDouble(pm);
            double paidv = pv.equals("") ? 0 : Double.parseDouble(pv);
            // Each part is checked on its own: with muddal 10000 and vyaj 400, paying 11000
            // principal is refused even if the interest paid is 0.
            if (paidm > muddal || paidv > vyaj) {
                Toast.makeText(this, "Amount is more than remaining...", Toast.LENGTH_SHORT).show();
                return;
            }
            double remainm = muddal - paidm;
            double remainv = vyaj - paidv;
            String today = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());

            ContentValues cv = new ContentValues();
            cv.put("invid", loanId);
            cv.put("billid", invno);
            cv.put("userid", userId);
            cv.put("custid", custid);
            cv.put("custname", custname);
            cv.put("trandate", today);
            // totmuddal and totvuaj hold the balances before this payment; remainmuddl and
            // remainvyaj hold those after it.
            cv.put("totmuddal", muddal);
            cv.put("totvuaj", vyaj);
            cv.put("paidmuddal", paidm);
            cv.put("paidvyaj", paidv);
            cv.put("remainmuddl", remainm);
            cv.put("remainvyaj", remainv);
            db.ExecuteQry2("tblloanpaid", cv);

            ContentValues up = new ContentValues();
            up.put("muddlamt", remainm);
            up.put("vyajamt", remainv);
            // The loan is marked paid only when both balances reach exactly 0. Paying 3000 and 400
            // against 10000 and 400 leaves 7000 and 0, so it stays "Not paid".
            up.put("paystatus", remainm == 0 && remainv == 0 ? "Paid" : "Not paid");
            // paiddate records the latest payment, whether full or partial.
            up.put("paiddate", today);
            db.getWritableDatabase().update("tblloan", up, "tranid=?", new String[]{loanId});

            Toast.makeText(this, "Save data successfully...", Toast.LENGTH_SHORT).show();
            Intent obj = new Intent(getApplicationContext(), Pageloandashboard.class);
            startActivity(obj);
            finish();
        } catch (Exception e) {
            Toast.makeText(this, "Enter valid amount...", Toast.LENGTH_SHORT).show();
        }
    }
}
