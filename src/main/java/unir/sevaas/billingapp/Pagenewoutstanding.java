/*
 * Records a credit entry for a customer chosen from a spinner of all tblcustomer rows. save checks
 * the form, refuses a paid amount above the total and copies the customer's mobile and village. It
 * inserts the entry into tblcusttran and uses the new row id to link a first payment row in
 * tblpaidtran. Pagecustomerpage sums the remainamt and compares the duedate written here to set
 * its due and overdue status.
 */
package unir.sevaas.billingapp;

import android.app.DatePickerDialog;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

// customer credit entry: one tblcusttran row and its first tblpaidtran row
public class Pagenewoutstanding extends AppCompatActivity {
    DBCode db;
    Spinner spinnerCustomers;
    EditText ed_invno, ed_trandate, ed_duedate, ed_totamt, etPaidAmount, editdiscrip;
    Button btnSubmit;
    /**
     * Each spinner item shows the customer's full name and carries their custid.
     */
    List<Custdata> customerList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pagenewoutstanding);
        db = new DBCode(getApplicationContext());

        spinnerCustomers = findViewById(R.id.spinnerCustomers);
        ed_invno = findViewById(R.id.ed_invno);
        ed_trandate = findViewById(R.id.ed_trandate);
        ed_duedate = findViewById(R.id.ed_duedate);
        ed_totamt = findViewById(R.id.ed_totamt);
        etPaidAmount = findViewById(R.id.etPaidAmount);
        editdiscrip = findViewById(R.id.editdiscrip);
        btnSubmit = findViewById(R.id.btnSubmit);

        // The transaction date starts as today; the due date starts empty and must be picked.
        ed_trandate.setText(new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date()));
        showDatePicker(ed_trandate);
        showDatePicker(ed_duedate);

        customerList = new ArrayList<>();
        // Names are joined the same way as on the customer list.
        Cursor cc = db.GetCursorQry("Select custid,firstname,middlename,lastname from tblcustomer");
        while (cc.moveToNext()) {
            customerList.add(new Custdata(cc.getString(0), Pagecustomerpage.fullName(cc.getString(1), cc.getString(2), cc.getString(3))));
        }
        cc.close();
        ArrayAdapter<Custdata> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, customerList);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerCustomers.setAdapter(adapter);

        btnSubmit.setOnClickListener(v -> save());
    }

    /**
     * Tapping the field opens a picker on today. DatePicker months start at 0, so one is added
     * before the date is formatted as yyyy-MM-dd.
     */
    private void showDatePicker(EditText editText) {
        editText.setOnClickListener(v -> {
            Calendar cal = Calendar.getInstance();
            new DatePickerDialog(this,
                    (view, year, month, day) -> editText.setText(String.format("%04d-%02d-%02d", year, month + 1, day)),
                    cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH)).show();
        });
    }

    void save() {
        Custdata cust = (Custdata) spinnerCustomers.getSelectedItem();
        // The description is optional; an empty spinner, with no customers, counts as a missing
        // field.
        if (cust == null || ed_invno.getText().toString().equals("") || ed_trandate.getText().toString().equals("")
                || ed_duedate.getText().toString().equals("") || ed_totamt.getText().toString().equals("")
                || etPaidAmount.getText().toString().equals("")) {
            Toast.makeText(this, "Empty fields...", Toast.LENGTH_SHORT).show();
            return;
        }
        double total = Double.parseDouble(ed_totamt.getText().toString());
        double paid = Double.parseDouble(etPaidAmount.getText().toString());
        // Equal amounts are allowed: a total of 5000 with 5000 paid leaves remain at 0.
        if (paid > total) {
            Toast.makeText(this, "Paid amount is more than total", Toast.LENGTH_SHORT).show();
            return;
        }
        // For example, a total of 5000 with 2000 paid gives remain 3000, stored as "Not paid" with
        // an empty paiddate.
        double remain = total - paid;

        // The owner comes from the first tbluserinfo row; the defaults are "1" and "" when there
        // is none.
        String userid = "1", username = "";
        Cursor userInfo = db.GetCursorQry("Select * from tbluserinfo");
        if (userInfo.moveToFirst()) {
            userid = userInfo.getString(userInfo.getColumnIndex("userid"));
            username = userInfo.getString(userInfo.getColumnIndex("username"));
        }
        userInfo.close();
        // Contact and address stay empty if no customer row has this custid.
        String mobile = "", village = "";
        Cursor cc = db.getReadableDatabase().rawQuery("Select mobileno,village from tblcustomer where custid=?", new String[]{cust.getCustid()});
        if (cc.moveToFirst()) {
            mobile = cc.getString(0);
            village = cc.getString(1);
        }
        cc.close();

        String trandate = ed_trandate.getText().toString();
        ContentValues cv = new ContentValues();
        cv.put("invno", ed_invno.getText().toString());
        cv.put("trandate", trandate);
        cv.put("userid", userid);
        cv.put("username", username);
        cv.put("custid", cust.getCustid());
        // customername is the joined full name taken from the spinner item.
        cv.put("customername", cust.toString());
        cv.put("conatct", mobile);
        cv.put("address", village);
        cv.put("discrip", editdiscrip.getText().toString());
        cv.put("totalamt", total);
        cv.put("paidamt", paid);
        cv.put("remainamt", remain);
        cv.put("paystatus", remain == 0 ? "Paid" : "Not paid");
        cv.put("duedate", ed_duedate.getText().toString());
        // A fully paid entry takes the transaction date as its paid date.
        cv.put("paiddate", remain == 0 ? trandate : "");
        // The row id returned by insert links the payment row below to this entry.
        long tranid = db.getWritableDatabase().insert("tblcusttran", null, cv);

        ContentValues pv = new ContentValues();
        pv.put("invid", tranid);
        pv.put("billid", ed_invno.getText().toString());
        pv.put("userid", userid);
        pv.put("custid", cust.getCustid());
        pv.put("custname", cust.toString());
        pv.put("trandate", trandate);
        // txtoldamt is the entry's total, paidamt the amount paid with it and remainamt what is
        // left.
        pv.put("txtoldamt", total);
        pv.put("discrip", editdiscrip.getText().toString());
        pv.put("paidamt", paid);
        pv.put("remainamt", remain);
        db.ExecuteQry2("tblpaidtran", pv);

        Toast.makeText(this, "Save data successfully...", Toast.LENGTH_SHORT).show();
        // When this screen was opened from Pagecustomerpage, that screen's onResume reloads the
        // totals after this one closes.
        finish();
    }
}
