/*
 * Shows one of four policy pages in a single layout. It picks a title and body string resource
 * from the "privid" extra and puts them into the two text views.
 */
package unir.sevaas.billingapp;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

// policy pages: extra privid "2" shipping, "3" return and refund, "4" contact us, else privacy
public class Pageprivacydata extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pageprivacydata);

        // Prefixing "" turns a missing extra into the text "null" instead of null, so the equals
        // checks below never meet a null and such a launch gets the privacy default.
        String privid = "" + getIntent().getStringExtra("privid");
        // These are the defaults, kept when privid is none of "2", "3" or "4".
        int title = R.string.privacy_policy, text = R.string.security_text;
        if (privid.equals("2")) {
            title = R.string.shipping_policy; text = R.string.terms_policy;
        } else if (privid.equals("3")) {
            title = R.string.return_and_refund_policy; text = R.string.terms_conditions;
        } else if (privid.equals("4")) {
            title = R.string.contact_us; text = R.string.response_time;
        }
        ((TextView) findViewById(R.id.tvTitle)).setText(title);
        ((TextView) findViewById(R.id.tvPrivacy)).setText(text);
    }
}
