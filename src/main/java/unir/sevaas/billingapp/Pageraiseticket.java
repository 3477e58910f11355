/*
 * Records a support request. The submit button requires name, mobile number and description. It
 * then inserts a tblcomplaint row with the chosen issue type, today's date and the OPEN status,
 * and closes the screen. PagevendComplaintlist reads these rows back and turns the status text
 * into Complaint.Status values.
 */
package unir.sevaas.billingapp;

import android.content.ContentValues;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

// support ticket: saved as an OPEN row of tblcomplaint
public class Pageraiseticket extends AppCompatActivity {
    EditText etCustomerName, etMobileNumber, etDescription;
    Spinner spinnerIssueType;
    Button btnSubmit;
    DBCode db;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pageraiseticket);
        db = new DBCode(getApplicationContext());

        etCustomerName = findViewById(R.id.etCustomerName);
        etMobileNumber = findViewById(R.id.etMobileNumber);
        etDescription = findViewById(R.id.etDescription);
        spinnerIssueType = findViewById(R.id.spinnerIssueType);
        btnSubmit = findViewById(R.id.btnSubmit);

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each field is checked after trimming, so input of only spaces counts as empty.
                // The first empty field shows the toast and stops the save.
                EditText[] required = {etCustomerName, etMobileNumber, etDescription};
                for (EditText field : required) {
                    if (field.getText().toString().trim().equals("")) {
                        Toast.makeText(Pageraiseticket.this, "Empty fields...", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                ContentValues cv = new ContentValues();
                // Unlike the check above, the saved values are not trimmed, so surrounding spaces
                // are stored as typed.
                cv.put("custname", etCustomerName.getText().toString());
                cv.put("mobileno", etMobileNumber.getText().toString());
                cv.put("issue", spinnerIssueType.getSelectedItem().toString());
                cv.put("discrip", etDescription.getText().toString());
                // The date is stored as yyyy-MM-dd text, so sorting it as a string gives date
                // order.
                cv.put("trandate", new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date()));
                // The enum's name is stored so that PagevendComplaintlist can rebuild it with
                // Complaint.Status.valueOf.
                cv.put("status", Complaint.Status.OPEN.name());
                db.ExecuteQry2("tblcomplaint", cv);
                Toast.makeText(Pageraiseticket.this, R.string.ticket_success, Toast.LENGTH_SHORT).show();
                finish();
            }
        });
    }
}
