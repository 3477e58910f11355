/*
 * Settings screen of the billing app, built in onCreate, which binds four bottom-bar buttons and
 * then attaches click handlers to every settings row in setupSettingsOptions. Navigation handlers
 * either start another screen or finish this one first so it does not stay underneath. The db
 * field, created in onCreate, is shared by the restore handler and the logout dialog. Backup,
 * restore and logout call DBCode; logout clears tbluserinfo and relaunches MainActivity in a fresh
 * task.
 */
package unir.sevaas.billingapp;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

public class Pagesetting extends AppCompatActivity {

    /**
     * Bottom-bar buttons; each handler finishes this activity and then starts its target, so this
     * settings screen does not remain on the back stack beneath the new one.
     */
    Button  bthome, btcustom,btsett, btreport;

    @Override
    public void onBackPressed() {
        try {
            Intent obj = new Intent(getApplicationContext(), Pagevenddashbonew.class);
            startActivity(obj);
            Pagesetting.this.finish();
        }catch (Exception e) { }
        super.onBackPressed();
    }

    /**
     * Shared by the restore handler and the logout dialog; it must be set before any settings row
     * can be tapped.
     */
    DBCode db;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pagesetting);
        ImageButton btnBack = findViewById(R.id.btnBack);
        bthome = findViewById(R.id.btnhomebut);
        btcustom = findViewById(R.id.btncustomdata);
        btreport = findViewById(R.id.btnreportdata);
        btsett = findViewById(R.id.btnsettdata);
        // Created before setupSettingsOptions runs, so the handlers registered there find a
        // non-null instance.
        db = new DBCode(getApplicationContext());




        bthome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Pagesetting.this.finish();
                    Intent obj = new Intent(getApplicationContext(), Pagevenddashbonew.class);
                    startActivity(obj);
                }catch (Exception e){}
            }
        });

        btcustom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Pagesetting.this.finish();
                    Intent obj = new Intent(getApplicationContext(), Pagecustomerpage.class);
                    startActivity(obj);
                }catch (Exception e){}
            }
        });


        btsett.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Pagesetting.this.finish();
                    // The settings button finishes this screen and starts a new instance of the
                    // same screen.
                    Intent obj = new Intent(getApplicationContext(), Pagesetting.class);
                    startActivity(obj);
                }catch (Exception e){}
            }
        });

        btreport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Pagesetting.this.finish();
                    Intent obj = new Intent(getApplicationContext(), Pagecustomermainsearch.class);
                    startActivity(obj);
                }catch (Exception e){}
            }
        });



        // The toolbar back arrow only finishes this screen, unlike onBackPressed, which also
        // starts the dashboard.
        btnBack.setOnClickListener(
                v -> finish());

        setupSettingsOptions();
    }

    /**
     * Each row is looked up by view id in activity_pagesetting; an id missing from that layout
     * makes findViewById return null and setOnClickListener throw a NullPointerException.
     */
    private void setupSettingsOptions() {
        // Profile Section
        findViewById(R.id.profileSection).setOnClickListener(v -> {
            // Navigate to profile edit screen
            Intent intent = new Intent(Pagesetting.this, Pagevendorprofile.class);
            startActivity(intent);
        });

        // Subscription Section
        findViewById(R.id.subscriptionSection).setOnClickListener(v -> {
            Toast.makeText(this, "Navigating to Active Plan", Toast.LENGTH_SHORT).show();
        });

        // Complaints Section
        findViewById(R.id.complaintsSection).setOnClickListener(v -> {
            // Navigate to complaints screen
            Intent intent = new Intent(Pagesetting.this, PagevendComplaintlist.class);
            startActivity(intent);
        });


        // Second complaints entry has no action
        findViewById(R.id.complaintsSection2).setOnClickListener(v -> {
        });

        // Privacy Section: backs up the database
        findViewById(R.id.privacySection).setOnClickListener(v -> {
            try {
                // The backup is given the database name mybilling.db; any exception is caught
                // below and its message shown instead of the success toast.
                DBCode.backupDatabase(this, "mybilling.db");
                Toast.makeText(this, "Backup to download/MyBackup folder", Toast.LENGTH_SHORT).show();
            }catch (Exception e){
                // Prefixing "" turns a null exception message into the text "null" rather than
                // passing null to makeText.
                Toast.makeText(this, "" + e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });


        // Terms Section: restores the database and shows the result
        findViewById(R.id.termsSection).setOnClickListener(v -> {
            try {
                 // RestoreDB returns a message string that is shown as-is; the toast after the
                 // try/catch is shown whether or not the restore succeeded.
                 String restoreResult= db.RestoreDB(Pagesetting.this);
                Toast.makeText(this, ""+restoreResult, Toast.LENGTH_SHORT).show();

            }catch (Exception e){
                Toast.makeText(this, "" + e.getMessage(), Toast.LENGTH_SHORT).show();
            }
            Toast.makeText(this, "Opening Terms of Services", Toast.LENGTH_SHORT).show();
        });
                //Return and Refund Policy
        findViewById(R.id.refundSection).setOnClickListener(v -> {
            try {
                Intent obj = new Intent(getApplicationContext(), Pageprivacydata.class);
                // Refund, shipping and contact rows all open Pageprivacydata and differ only in
                // the string stored under the privid extra: "3", "2" and "4" respectively.
                obj.putExtra("privid", "3"  );
                startActivity(obj);
            }catch (Exception e){}
            Toast.makeText(this, "Opening Return and Refund Policy", Toast.LENGTH_SHORT).show();
        });

        // Shipping Policy
        findViewById(R.id.shippingSection).setOnClickListener(v -> {
            Toast.makeText(this, "Opening Shipping Policy", Toast.LENGTH_SHORT).show();
            try {
                Intent obj = new Intent(getApplicationContext(), Pageprivacydata.class);
                obj.putExtra("privid", "2"  );
                startActivity(obj);
            }catch (Exception e){}
        });

        // Contact Section
        findViewById(R.id.contactSection).setOnClickListener(v -> {
            // Navigate to contact screen
            Toast.makeText(this, "Navigating to Contact Us", Toast.LENGTH_SHORT).show();
            try {
                Intent obj = new Intent(getApplicationContext(), Pageprivacydata.class);
                obj.putExtra("privid", "4"  );
                startActivity(obj);
            }catch (Exception e){}
        });

        // Ticket Section
        findViewById(R.id.ticketSection).setOnClickListener(v -> {
            // Navigate to raise ticket screen
            Toast.makeText(this, "Navigating to Raise Ticket", Toast.LENGTH_SHORT).show();
            try {
                Intent intent = new Intent(Pagesetting.this, Pageraiseticket.class);
                startActivity(intent);
            }catch (Exception e){}
        });

        // Logout Section
        findViewById(R.id.logoutSection).setOnClickListener(v -> {
            // Show logout confirmation
            showLogoutConfirmation();
        });
    }


    /**
     * Builds a Yes/No dialog; only Yes changes anything, while No just dismisses the dialog.
     */
    private void showLogoutConfirmation() {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
        builder.setTitle("Logout");
        builder.setMessage("Are you sure you want to logout?");

        builder.setPositiveButton("Yes", (dialog, which) -> {
            // Perform logout actions
            Toast.makeText(this, "Logging out...", Toast.LENGTH_SHORT).show();

            // Deletes every row of tbluserinfo, since the statement has no WHERE clause, before
            // MainActivity is started.
            db.ExecuteQry("Delete from tbluserinfo");
            // The start page opens in a cleared task, so Back cannot return to the logged-in screens.
            Intent obj = new Intent(getApplicationContext(), MainActivity.class);
            // FLAG_ACTIVITY_CLEAR_TASK only takes effect together with FLAG_ACTIVITY_NEW_TASK,
            // which is why both flags are set.
            obj.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(obj);

        });

        builder.setNegativeButton("No", (dialog, which) -> dialog.dismiss());
        // show() creates and displays the dialog immediately; the button lambdas run later, when
        // the user taps one.
        builder.show();
    }
}
