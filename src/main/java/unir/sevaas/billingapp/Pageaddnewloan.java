/*
 * Records a new gold loan entered on a form. A search by exact mobile number fills the customer
 * fields and sets custid; without a search, custid stays "0". On submit, savedata checks the
 * required fields and turns a monthly rate into interest up to the due date. It then inserts one
 * tblloan row and returns to the loan dashboard. Pageloanreturn later reads muddlamt and vyajamt
 * from this row as the remaining principal and interest.
 */
package unir.sevaas.billingapp;

import android.app.DatePickerDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

// new gold loan: one tblloan row, muddlamt = loan amount, vyajamt = interest to the due date
public class Pageaddnewloan extends AppCompatActivity {

    EditText etSearchCustomer, etCustomerName, etCustomerMobile, etCustomerAddress, etProductName, etWeight, etPurity, etLoanAmount, etInterestRate, etDueDate;
    Button btnsearch, btnSubmit;
    DBCode db;
    /**
     * These are the values used when tbluserinfo has no row; custid stays "0" unless a search
     * finds a customer.
     */
    String userId = "1", userName = "aaa", custid = "0";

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
        setContentView(R.layout.activity_pageaddnewloan);
        db = new DBCode(getApplicationContext());

        etSearchCustomer = findViewById(R.id.etSearchCustomer);
        etCustomerName = findViewById(R.id.etCustomerName);
        etCustomerMobile = findViewById(R.id.etCustomerMobile);
        etCustomerAddress = findViewById(R.id.etCustomerAddress);
        etProductName = findViewById(R.id.etProductName);
        etWeight = findViewById(R.id.etWeight);
        etPurity = findViewById(R.id.etPurity);
        etLoanAmount = findViewById(R.id.etLoanAmount);
        etInterestRate = findViewById(R.id.etInterestRate);
        etDueDate = findViewById(R.id.etDueDate);
        btnsearch = findViewById(R.id.btnsearch);
        btnSubmit = findViewById(R.id.btnSubmit);

        // Only the first tbluserinfo row is used; any failure here keeps the defaults.
        try {
            Cursor cursor = db.GetCursorQry("Select * from tbluserinfo");
            if (cursor.moveToFirst()) {
                userId = "" + cursor.getString(cursor.getColumnIndex("userid"));
                userName = "" + cursor.getString(cursor.getColumnIndex("username"));
            }
        } catch (Exception e) {

        }

        // The picker opens on today and writes the chosen date as yyyy-MM-dd, the format savedata
        // parses back.
        etDueDate.setOnClickListener(v -> {
            Calendar c = Calendar.getInstance();
            new DatePickerDialog(this, (view, y, m, d) -> {
                c.set(y, m, d);
                etDueDate.setText(new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(c.getTime()));
            }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
        });

        btnsearch.setOnClickListener(v -> {
            // The number must match exactly, not in part; if several customers share it, the first
            // row returned is taken.
            Cursor cursor = db.getReadableDatabase().rawQuery("Select * from tblcustomer where mobileno=?", new String[]{etSearchCustomer.getText().toString()});
            if (cursor.moveToFirst()) {
                etCustomerName.setText("" + cursor.getString(cursor.getColumnIndex("firstname")));
                etCustomerMobile.setText("" + cursor.getString(cursor.getColumnIndex("mobileno")));
                etCustomerAddress.setText("" + cursor.getString(cursor.getColumnIndex("village")));
                // Fields filled by a search can still be edited by hand, but custid keeps the
                // found customer either way.
                custid = "" + cursor.getString(cursor.getColumnIndex("custid"));
            } else {
                Toast.makeText(this, "Not Found", Toast.LENGTH_SHORT).show();
            }
            cursor.close();
        });

        btnSubmit.setOnClickListener(v -> savedata());
    }

    void savedata() {
        // Address and purity may be empty; every other form field is required.
        if (etCustomerName.getText().toString().equals("") || etCustomerMobile.getText().toString().equals("") || etProductName.getText().toString().equals("")
                || etWeight.getText().toString().equals("") || etLoanAmount.getText().toString().equals("") || etInterestRate.getText().toString().equals("")
                || etDueDate.getText().toString().equals("")) {
            Toast.makeText(this, "Empty fields...", Toast.LENGTH_SHORT).show();
            return;
        }
        // A non-numeric amount, rate or weight, or a due date that cannot be parsed, lands in the
        // catch below and nothing is saved.
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            String today = sdf.format(new Date());
            double amount = Double.parseDouble(etLoanAmount.getText().toString());
            double rate = Double.parseDouble(etInterestRate.getText().toString());
            // the rate is a monthly percent (as in Pageloanlist's calculator); months to the due date, at least one
            long days = TimeUnit.MILLISECONDS.toDays(sdf.parse(etDueDate.getText().toString()).getTime() - sdf.parse(today).getTime());
            // Days are rounded up to whole 30-day months: 45 days gives (45 + 29) / 30 = 2, while
            // 0 days or a past date gives 0 and is raised to 1. With amount 10000 and rate 2,
            // monthly is 200 and vyajamt is 400.
            long months = Math.max(1, (days + 29) / 30);
            double monthly = amount * rate / 100;

            ContentValues cv = new ContentValues();
            // The invoice number is "L" followed by whatever GetMaxID_ returns for this query.
            cv.put("invno", "L" + db.GetMaxID_("Select max(tranid) from tblloan"));
            cv.put("trandate", today);
            cv.put("userid", userId);
            cv.put("username", userName);
            cv.put("custid", custid);
            cv.put("customername", etCustomerName.getText().toString());
            cv.put("conatct", etCustomerMobile.getText().toString());
            cv.put("address", etCustomerAddress.getText().toString());
            cv.put("discrip", etProductName.getText().toString());
            cv.put("productname", etProductName.getText().toString());
            cv.put("prweight", Double.parseDouble(etWeight.getText().toString()));
            cv.put("prpurity", etPurity.getText().toString());
            cv.put("totalamt", amount);
            cv.put("interestrate", rate);
            cv.put("interamt", monthly);
            // muddlamt and vyajamt start as the full principal and the full interest, and
            // Pageloanreturn lowers them as payments come in.
            cv.put("vyajamt", monthly * months);
            cv.put("muddlamt", amount);
            // The loan starts as "Not paid" with an empty paiddate; Pageloanreturn updates both.
            cv.put("paystatus", "Not paid");
            cv.put("duedate", etDueDate.getText().toString());
            cv.put("paiddate", "");
            db.ExecuteQry2("tblloan", cv);

            Toast.makeText(this, "Save data successfully...", Toast.LENGTH_SHORT).show();
            Intent obj = new Intent(getApplicationContext(), Pageloandashboard.class);
            startActivity(obj);
            finish();
        } catch (Exception e) {
            Toast.makeText(this, "Enter valid amount and date...", Toast.LENGTH_SHORT).show();
        }
    }
}
