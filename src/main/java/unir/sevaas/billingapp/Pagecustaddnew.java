/*
 * One customer form serves two modes, chosen by the "custid" intent extra. Without the extra,
 * custid stays empty and Continue inserts a new tblcustomer row with an owner id, active status
 * and today's registration date, then clears the form. With it, the form is prefilled from that
 * row, and Continue updates only the name, mobile and address columns and closes the screen.
 * Pagecustomerpage opens the edit mode from its view and edit actions.
 */
package unir.sevaas.billingapp;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

// add a customer to tblcustomer; with a "custid" extra, edit that customer
public class Pagecustaddnew extends AppCompatActivity {
    DBCode db;
    EditText editFirstName, editMiddleName, editLastName, editMobile, etVillageTown, editDistrict, editState;
    Button btnContinue;
    /**
     * Empty means add mode; any other value is the id of the customer being edited.
     */
    String custid = "";

    @Override
    public void onBackPressed() {
        try {
            Intent obj = new Intent(getApplicationContext(), Pagevenddashbonew.class);
            startActivity(obj);
            finish();
        } catch (Exception e) {

        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pagecustaddnew);
        db = new DBCode(getApplicationContext());

        editFirstName = findViewById(R.id.editFirstName);
        editMiddleName = findViewById(R.id.editMiddleName);
        editLastName = findViewById(R.id.editLastName);
        editMobile = findViewById(R.id.editMobile);
        etVillageTown = findViewById(R.id.etVillageTown);
        editDistrict = findViewById(R.id.editDistrict);
        editState = findViewById(R.id.editState);
        btnContinue = findViewById(R.id.btnContinue);

        // If no row has this custid, the form stays blank and a later save updates no row.
        if (getIntent().getStringExtra("custid") != null) {
            custid = getIntent().getStringExtra("custid");
            Cursor cc = db.getReadableDatabase().rawQuery("Select * from tblcustomer where custid=?", new String[]{custid});
            if (cc.moveToFirst()) {
                editFirstName.setText(cc.getString(cc.getColumnIndex("firstname")));
                editMiddleName.setText(cc.getString(cc.getColumnIndex("middlename")));
                editLastName.setText(cc.getString(cc.getColumnIndex("lastname")));
                editMobile.setText(cc.getString(cc.getColumnIndex("mobileno")));
                etVillageTown.setText(cc.getString(cc.getColumnIndex("village")));
                editDistrict.setText(cc.getString(cc.getColumnIndex("district")));
                editState.setText(cc.getString(cc.getColumnIndex("statem")));
            }
            cc.close();
        }

        btnContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The middle name is the only field that may stay empty.
                if (editFirstName.getText().toString().equals("") || editLastName.getText().toString().equals("")
                        || editMobile.getText().toString().equals("") || etVillageTown.getText().toString().equals("")
                        || editDistrict.getText().toString().equals("") || editState.getText().toString().equals("")) {
                    Toast.makeText(Pagecustaddnew.this, "Empty fields...", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The same values serve both the insert and the update, so an edit never changes
                // userid, custstatus or regdate.
                ContentValues cv = new ContentValues();
                cv.put("firstname", editFirstName.getText().toString());
                cv.put("middlename", editMiddleName.getText().toString());
                cv.put("lastname", editLastName.getText().toString());
                cv.put("mobileno", editMobile.getText().toString());
                cv.put("village", etVillageTown.getText().toString());
                cv.put("district", editDistrict.getText().toString());
                cv.put("statem", editState.getText().toString());
                if (custid.equals("")) {
                    // The owner id comes from the first tbluserinfo row, or is "1" when there is
                    // none.
                    String userid = "1";
                    Cursor userInfo = db.GetCursorQry("Select * from tbluserinfo");
                    if (userInfo.moveToFirst()) {
                        userid = userInfo.getString(userInfo.getColumnIndex("userid"));
                    }
                    userInfo.close();
                    cv.put("userid", userid);
                    cv.put("custstatus", "active");
                    // Stored as yyyy-MM-dd, the form Pagecustomerpage parses into the join date.
                    cv.put("regdate", new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date()));
                    db.ExecuteQry2("tblcustomer", cv);
                    Toast.makeText(Pagecustaddnew.this, "Save data successfully...", Toast.LENGTH_SHORT).show();
                    // The screen stays open after an add so that several customers can be entered
                    // one after another.
                    cleardata();
                } else {
                    db.getWritableDatabase().update("tblcustomer", cv, "custid=?", new String[]{custid});
                    Toast.makeText(Pagecustaddnew.this, "Update data successfully...", Toast.LENGTH_SHORT).show();
                    finish();
                }
            }
        });
    }

    /**
     * Only the fields are cleared; custid is left alone, which is fine because this runs only in
     * add mode, where custid is already empty.
     */
    void cleardata() {
        editFirstName.setText("");
        editMiddleName.setText("");
        editLastName.setText("");
        editMobile.setText("");
        etVillageTown.setText("");
        editDistrict.setText("");
        editState.setText("");
    }
}
