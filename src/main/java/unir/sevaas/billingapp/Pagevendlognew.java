/*
 * Registration screen for the shop owner. When all required fields are filled it replaces every
 * tbluserinfo row with one row built from the form, then opens the dashboard and finishes itself.
 * Email and GST number go into the row as typed, even when empty. The registration date is set to
 * today and the status to "active".
 */
package unir.sevaas.billingapp;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

// shop owner registration: writes the one tbluserinfo row, then opens the dashboard
public class Pagevendlognew extends AppCompatActivity {
    EditText etBusinessOwnerName, etBusinessName, etMobileNumber, etEmail, etFullAddress, editState, editDistrict, etPinCode, etGstNumber;
    Button btnSubmit;
    DBCode db;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pagevendlognew);
        db = new DBCode(getApplicationContext());

        etBusinessOwnerName = findViewById(R.id.etBusinessOwnerName);
        etBusinessName = findViewById(R.id.etBusinessName);
        etMobileNumber = findViewById(R.id.etMobileNumber);
        etEmail = findViewById(R.id.etEmail);
        etFullAddress = findViewById(R.id.etFullAddress);
        editState = findViewById(R.id.editState);
        editDistrict = findViewById(R.id.editDistrict);
        etPinCode = findViewById(R.id.etPinCode);
        etGstNumber = findViewById(R.id.etGstNumber);
        btnSubmit = findViewById(R.id.btnSubmit);

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Email and GST number may stay empty.
                EditText[] required = {etBusinessOwnerName, etBusinessName, etMobileNumber, etFullAddress, editState, editDistrict, etPinCode};
                // Trimming makes a field holding only spaces count as empty. The loop stops at the
                // first blank field with a toast and writes nothing.
                for (EditText field : required) {
                    if (field.getText().toString().trim().equals("")) {
                        Toast.makeText(Pagevendlognew.this, "Empty fields...", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                ContentValues cv = new ContentValues();
                // The id is always 1, and the delete below runs first, so the table never holds
                // two owner rows from this screen.
                cv.put("userid", 1);
                // The values are stored untrimmed, so any spaces around the text are kept even
                // though the check above trimmed them.
                cv.put("username", etBusinessOwnerName.getText().toString());
                cv.put("shopname", etBusinessName.getText().toString());
                cv.put("conatct", etMobileNumber.getText().toString());
                cv.put("emailid", etEmail.getText().toString());
                cv.put("address", etFullAddress.getText().toString());
                cv.put("statenm", editState.getText().toString());
                cv.put("districtnm", editDistrict.getText().toString());
                cv.put("pincode", etPinCode.getText().toString());
                cv.put("gstno", etGstNumber.getText().toString());
                // Stored as yyyy-MM-dd text, for example 2025-03-10, using the device's default
                // locale for the digits.
                cv.put("regdate", new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date()));
                cv.put("estatus", "active");
                // Deleting every row before the insert makes a second registration overwrite the
                // first instead of adding beside it.
                db.ExecuteQry("Delete from tbluserinfo");
                db.ExecuteQry2("tbluserinfo", cv);
                Toast.makeText(Pagevendlognew.this, "Save data successfully...", Toast.LENGTH_SHORT).show();
                startActivity(new Intent(getApplicationContext(), Pagevenddashbonew.class));
                // Finishing removes the form from the back stack, so Back on the dashboard does
                // not return to registration.
                finish();
            }
        });
    }
}
