/*
 * Edit-profile screen for the business details stored in tbluserinfo. onCreate copies the first
 * row's username, shopname, address and gstno into four fields. Submit writes all four back in one
 * UPDATE and returns to the dashboard. The UPDATE has no WHERE clause, so it sets every row of the
 * table.
 */
package unir.sevaas.billingapp;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

public class Pageditprofile extends AppCompatActivity {
    EditText etBusinessOwnerName, etBusinessName, etFullAddress,etgst;

    Button btnSubmit;
    DBCode db;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pageditprofile);
        db = new DBCode(getApplicationContext());

        etBusinessOwnerName = findViewById(R.id.etBusinessOwnerName);
        etBusinessName = findViewById(R.id.etBusinessName);
        etFullAddress = findViewById(R.id.etFullAddress);
        btnSubmit = findViewById(R.id.btnSubmit);
        etgst = findViewById(R.id.etgst);

        try {
            // Only the first row is read. With no row, the fields stay empty, and a later UPDATE
            // changes nothing.
            Cursor ccd = db.GetCursorQry("Select * from tbluserinfo");
            if (ccd.moveToFirst()) {
                // A NULL column leaves its field empty.
                etBusinessOwnerName.setText(ccd.getString(ccd.getColumnIndex("username")));
                etBusinessName.setText(ccd.getString(ccd.getColumnIndex("shopname")));
                etFullAddress.setText(ccd.getString(ccd.getColumnIndex("address")));
                etgst.setText(ccd.getString(ccd.getColumnIndex("gstno")));
            }
            ccd.close();
        } catch (Exception e) {

        }

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Quotes are doubled so apostrophes in the text stay inside the SQL literals
                db.ExecuteQry("update tbluserinfo SET username='" + etBusinessOwnerName.getText().toString().replace("'", "''") + "'," +
                        "shopname='" + etBusinessName.getText().toString().replace("'", "''") + "'," +
                        "address='" + etFullAddress.getText().toString().replace("'", "''") + "'," +
                        "gstno='" + etgst.getText().toString().replace("'", "''")+"'");

                // The toast is shown without checking how many rows the update changed.
                Toast.makeText(Pageditprofile.this, "Update successfully..", Toast.LENGTH_SHORT).show();
                // Finishes this screen before starting the dashboard, so back from the dashboard
                // does not return here.
                finish();
                Intent obj = new Intent(getApplicationContext(), Pagevenddashbonew.class);
                startActivity(obj);
            }
        });
    }
}
