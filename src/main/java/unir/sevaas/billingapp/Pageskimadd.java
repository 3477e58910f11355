/*
 * Creates a savings scheme entry. The user can look up a saved customer by mobile number to fill
 * the name, mobile, address and custid, then picks the bill and due dates and submits. savedata
 * checks the required fields and builds an invoice number from the current maximum tranid of
 * tblcusttran2. It inserts the row with nothing paid and the full amount remaining, which
 * Pageskimremainpaid later lowers. Both submit and back lead to Pageskimlist.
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

// new savings scheme (skim): one tblcusttran2 row, nothing paid yet
public class Pageskimadd extends AppCompatActivity {

    EditText etSearchCustomer, etCustomerName, etCustomerMobile, etCustomerAddress, etTotalAmount, etBillDate, etDueDate, etDescription;
    Button btnsearch, btnSubmit;
    DBCode db;
    /**
     * These defaults stay when tbluserinfo has no row or cannot be read. custid stays "0" unless a
     * search finds a customer.
     */
    String userId = "1", userName = "aaa", custid = "0";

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
        setContentView(R.layout.activity_pageskimadd);
        db = new DBCode(getApplicationContext());

        etSearchCustomer = findViewById(R.id.etSearchCustomer);
        etCustomerName = findViewById(R.id.etCustomerName);
        etCustomerMobile = findViewById(R.id.etCustomerMobile);
        etCustomerAddress = findViewById(R.id.etCustomerAddress);
        etTotalAmount = findViewById(R.id.etTotalAmount);
        etBillDate = findViewById(R.id.etBillDate);
        etDueDate = findViewById(R.id.etDueDate);
        etDescription = findViewById(R.id.etDescription);
        btnsearch = findViewById(R.id.btnsearch);
        btnSubmit = findViewById(R.id.btnSubmit);

        try {
            Cursor cursor = db.GetCursorQry("Select * from tbluserinfo");
            if (cursor.moveToFirst()) {
                userId = "" + cursor.getString(cursor.getColumnIndex("userid"));
                userName = "" + cursor.getString(cursor.getColumnIndex("username"));
            }
        } catch (Exception e) {

        }

        // The bill date starts at today in yyyy-MM-dd, while the due date starts empty and must be
        // set before saving.
        etBillDate.setText(new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date()));
        datepick(etBillDate);
        datepick(etDueDate);

        btnsearch.setOnClickListener(v -> {
            // Looks for an exact match on mobileno, and the first matching row fills the form.
            Cursor cursor = db.getReadableDatabase().rawQuery("Select * from tblcustomer where mobileno=?", new String[]{etSearchCustomer.getText().toString()});
            if (cursor.moveToFirst()) {
                etCustomerName.setText("" + cursor.getString(cursor.getColumnIndex("firstname")));
                etCustomerMobile.setText("" + cursor.getString(cursor.getColumnIndex("mobileno")));
                etCustomerAddress.setText("" + cursor.getString(cursor.getColumnIndex("village")));
                // A later search that finds nothing leaves the previous custid and fields as they
                // were. Details typed by hand after a successful search still keep that custid.
                custid = "" + cursor.getString(cursor.getColumnIndex("custid"));
            } else {
                Toast.makeText(this, "Not Found", Toast.LENGTH_SHORT).show();
            }
            cursor.close();
        });

        btnSubmit.setOnClickListener(v -> savedata());
    }

    /**
     * Each date field opens a picker set to today. The picked date replaces the field's text in
     * the same format as the default bill date.
     */
    void datepick(EditText field) {
        field.setOnClickListener(v -> {
            Calendar c = Calendar.getInstance();
            new DatePickerDialog(this, (view, y, m, d) -> {
                // The picker's month is zero-based like Calendar's, so it is passed straight to
                // set.
                c.set(y, m, d);
                field.setText(new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(c.getTime()));
            }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
        });
    }

    void savedata() {
        // Address and description may be empty. Customer name, mobile, amount and both dates must
        // be filled.
        if (etCustomerName.getText().toString().equals("") || etCustomerMobile.getText().toString().equals("") || etTotalAmount.getText().toString().equals("")
                || etBillDate.getText().toString().equals("") || etDueDate.getText().toString().equals("")) {
            Toast.makeText(this, "Empty fields...", Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            double amount = Double.parseDouble(etTotalAmount.getText().toString());
            ContentValues cv = new ContentValues();
            // The invoice number is "S" followed by what GetMaxID_ returns for the max tranid
            // query, read before this row is inserted.
            cv.put("invno", "S" + db.GetMaxID_("Select max(tranid) from tblcusttran2"));
            cv.put("trandate", etBillDate.getText().toString());
            cv.put("userid", userId);
            cv.put("username", userName);
            cv.put("custid", custid);
            cv.put("customername", etCustomerName.getText().toString());
            cv.put("conatct", etCustomerMobile.getText().toString());
            cv.put("address", etCustomerAddress.getText().toString());
            cv.put("discrip", etDescription.getText().toString());
            cv.put("totalamt", amount);
            // A new scheme starts with nothing paid and the whole amount remaining, for example
            // totalamt 12000, paidamt 0, remainamt 12000.
            cv.put("paidamt", 0);
            cv.put("remainamt", amount);
            cv.put("paystatus", "Not paid");
            cv.put("duedate", etDueDate.getText().toString());
            // paiddate starts empty; Pageskimremainpaid sets it on each payment.
            cv.put("paiddate", "");
            db.ExecuteQry2("tblcusttran2", cv);

            Toast.makeText(this, "Save data successfully...", Toast.LENGTH_SHORT).show();
            Intent obj = new Intent(getApplicationContext(), Pageskimlist.class);
            // Opens the scheme list and finishes, so back does not return to the filled form.
            startActivity(obj);
            finish();
        } catch (Exception e) {
            // Any exception raised while parsing or saving ends here and shows this message.
            Toast.makeText(this, "Enter valid amount...", Toast.LENGTH_SHORT).show();
        }
    }
}
