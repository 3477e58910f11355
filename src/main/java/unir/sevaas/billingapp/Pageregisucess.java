/*
 * Confirmation screen whose message depends on the "vald" extra. Both its button and back lead to
 * Pagevenddashbonew.
 */
package unir.sevaas.billingapp;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

// success page shown after an unpaid sale or purchase bill is saved
public class Pageregisucess extends AppCompatActivity {

    @Override
    public void onBackPressed() {
        try {
            Intent it = new Intent(getApplicationContext(), Pagevenddashbonew.class);
            startActivity(it);
            finish();
        } catch (Exception ex) {

        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pageregisucess);

        TextView txtmsg = findViewById(R.id.text_registration_complete);
        Button btnBackToDashboard = findViewById(R.id.btnBackToDashboard);
        // "1" is what the sale and purchase screens send after saving a bill.
        if ("1".equals(getIntent().getStringExtra("vald"))) {
            txtmsg.setText("Bill saved successfully");
        } else {
            // Any other value, or no extra at all, gives the generic message. Calling "1".equals
            // keeps a null extra from being dereferenced.
            txtmsg.setText("Saved successfully");
        }

        btnBackToDashboard.setOnClickListener(v -> {
            Intent it = new Intent(getApplicationContext(), Pagevenddashbonew.class);
            startActivity(it);
            // finish removes this page, so back from the dashboard does not return here.
            finish();
        });
    }
}
