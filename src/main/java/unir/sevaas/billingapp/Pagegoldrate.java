/*
 * Screen for the four metal prices kept in tblgoldinfo. onCreate loads the first row if there is
 * one, and the updatedata flag records whether a row exists. Each save checks that all four fields
 * are filled and parse as BigDecimal, and only then runs an INSERT when no row exists or an UPDATE
 * when one does. After the first insert the flag flips, so later saves on the same screen update
 * that row instead of adding another.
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

import java.math.BigDecimal;

public class Pagegoldrate extends AppCompatActivity {
    DBCode db;

    /**
     * Map in order to the columns gold1price, gold2price, gold3price and silverprice.
     */
    EditText editgoldrate18, editgoldrate22, editgoldrate24, editsilverrate;
    Button btnContinue;
    /**
     * 0 means tblgoldinfo has no row yet, so saving inserts. It is set to 1 once a row is loaded
     * or inserted, and then saving updates.
     */
    int updatedata = 0;

    @Override
    public void onBackPressed() {
        // Same pattern as other screens: open the dashboard, finish, then let super.onBackPressed
        // run, with any start failure ignored.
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
        setContentView(R.layout.activity_pagegoldrate);
        db = new DBCode(getApplicationContext());
        editgoldrate18 = findViewById(R.id.editgoldrate18);
        editgoldrate22 = findViewById(R.id.editgoldrate22);
        editgoldrate24 = findViewById(R.id.editgoldrate24);
        editsilverrate = findViewById(R.id.editsilverrate);

        btnContinue = findViewById(R.id.btnContinue);
        try {
            // A NULL column is concatenated with "" and so appears as the text "null". That text
            // then fails isNumber until it is replaced.
            Cursor cc = db.GetCursorQry("Select * from tblgoldinfo");
            if (cc.moveToFirst()) {
                updatedata = 1;
                editgoldrate18.setText("" + cc.getString(cc.getColumnIndex("gold1price")));
                editgoldrate22.setText("" + cc.getString(cc.getColumnIndex("gold2price")));
                editgoldrate24.setText("" + cc.getString(cc.getColumnIndex("gold3price")));
                editsilverrate.setText("" + cc.getString(cc.getColumnIndex("silverprice")));
            }
            cc.close();
        } catch (Exception e) {

        }
        btnContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both branches validate in the same order. The empty check runs first, so
                // isNumber never sees "".
                if (updatedata == 0) {
                    if (editgoldrate18.getText().toString().equals("") || editgoldrate22.getText().toString().equals("") || editgoldrate24.getText().toString().equals("") || editsilverrate.getText().toString().equals("")) {
                        Toast.makeText(getApplicationContext(), "empty fields..", Toast.LENGTH_SHORT).show();
                    } else if (!isNumber(editgoldrate18.getText().toString()) || !isNumber(editgoldrate22.getText().toString()) || !isNumber(editgoldrate24.getText().toString()) || !isNumber(editsilverrate.getText().toString())) {
                        Toast.makeText(getApplicationContext(), "invalid value..", Toast.LENGTH_SHORT).show();
                    } else {
                        // The values go into the SQL unquoted, as numeric literals, after every
                        // field has passed isNumber. For example, 72.5 is accepted and 72,5 is
                        // rejected.
                        db.ExecuteQry("Insert into tblgoldinfo(gold1price,gold2price,gold3price,silverprice) values(" + editgoldrate18.getText().toString() + "," + editgoldrate22.getText().toString() + "," + editgoldrate24.getText().toString() + "," + editsilverrate.getText().toString() + ")");
                        // Flipping the flag here makes a second tap on this screen update the new
                        // row instead of inserting a duplicate.
                        updatedata = 1;
                        Toast.makeText(Pagegoldrate.this, "Save Successfully...", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    if (editgoldrate18.getText().toString().equals("") || editgoldrate22.getText().toString().equals("") || editgoldrate24.getText().toString().equals("") || editsilverrate.getText().toString().equals("")) {
                        Toast.makeText(getApplicationContext(), "empty fields..", Toast.LENGTH_SHORT).show();
                    } else if (!isNumber(editgoldrate18.getText().toString()) || !isNumber(editgoldrate22.getText().toString()) || !isNumber(editgoldrate24.getText().toString()) || !isNumber(editsilverrate.getText().toString())) {
                        Toast.makeText(getApplicationContext(), "invalid value..", Toast.LENGTH_SHORT).show();
                    } else {
                        // No WHERE clause, so every row in tblgoldinfo receives these prices.
                        db.ExecuteQry("Update tblgoldinfo SET gold1price=" + editgoldrate18.getText().toString() + ",gold2price=" + editgoldrate22.getText().toString() + ",gold3price=" + editgoldrate24.getText().toString() + ",silverprice=" + editsilverrate.getText().toString() + "");
                        Toast.makeText(Pagegoldrate.this, "Update Successfully...", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

    }

    /**
     * Relies on the BigDecimal constructor throwing NumberFormatException for text that is not a
     * plain decimal. It accepts a sign, a decimal point and an exponent: 5850.75, -1 and 1E3 pass,
     * while 12a and text with spaces fail.
     */
    private boolean isNumber(String text) {
        try {
            new BigDecimal(text);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
