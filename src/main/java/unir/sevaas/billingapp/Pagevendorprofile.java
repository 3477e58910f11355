/*
 * Shows the shop owner's stored profile. On creation it reads the first row of tbluserinfo through
 * DBCode and copies that row's columns into the profile text views, then wires two buttons that
 * open the dashboard and the edit-profile screen. The read happens only in onCreate, so values
 * saved elsewhere appear only when this activity is created again. Any exception during the read
 * shows as a short toast, and the screen still opens.
 */
package unir.sevaas.billingapp;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.button.MaterialButton;

public class Pagevendorprofile extends AppCompatActivity {

    TextView tvname,tvMemberSince,tvshopname,tvmob,tvemail,tvgst,tvaddr,tvarea,tvcity,tvstate,tvDistrict,tvPincode;
    /**
     * Built on the application context rather than the activity, so it does not hold a reference
     * to this screen.
     */
    DBCode db;
    MaterialButton btdash,btnEditProfile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pagevendorprofile);
        db=new DBCode(getApplicationContext());

       tvname=findViewById(R.id.tvName);
        tvMemberSince=findViewById(R.id.tvMemberSince);
        tvshopname=findViewById(R.id.tvShopName);
        tvmob=findViewById(R.id.tvMobile);
        tvemail=findViewById(R.id.tvEmail);

        tvgst=findViewById(R.id.tvGstNumber);
        tvaddr=findViewById(R.id.tvAddress);
        tvarea=findViewById(R.id.tvArea);
        tvcity=findViewById(R.id.tvCity);
        tvstate=findViewById(R.id.tvState);
        tvDistrict=findViewById(R.id.tvDistrict);
        tvPincode=findViewById(R.id.tvPincode);
        btdash=findViewById(R.id.btnBackToDashboard);


        btnEditProfile=findViewById(R.id.btnEditProfile);
        try {

            // Only the first row is used. An empty table leaves every view showing its layout
            // text, and no message appears.
            Cursor ccd=db.GetCursorQry("Select * from tbluserinfo");
            if (ccd.moveToFirst())
            {
                // A null column leaves its field empty. A column name the cursor lacks makes
                // getString throw, which stops the fill at that field; fields set before it stay
                // set, and the error is shown.
                tvname.setText(ccd.getString(ccd.getColumnIndex("username")));
                tvMemberSince.setText(ccd.getString(ccd.getColumnIndex("regdate")));
                tvshopname.setText(ccd.getString(ccd.getColumnIndex("shopname")));
                tvmob.setText(ccd.getString(ccd.getColumnIndex("conatct")));
                tvemail.setText(ccd.getString(ccd.getColumnIndex("emailid")));
                tvgst.setText(ccd.getString(ccd.getColumnIndex("gstno")));
                //GST NO
                tvaddr.setText(ccd.getString(ccd.getColumnIndex("address")));
                tvarea.setText("test");tvcity.setText("test");
                //AREA & CITY
                tvstate.setText(ccd.getString(ccd.getColumnIndex("statenm")));
                tvDistrict.setText(ccd.getString(ccd.getColumnIndex("districtnm")));
                tvPincode.setText(ccd.getString(ccd.getColumnIndex("pincode")));
            }
            ccd.close();

        }
        catch (Exception e)
        {
            // Concatenating with "" makes a null exception message show as the text null instead
            // of passing null to makeText.
            Toast.makeText(getApplicationContext(), "" + e.getMessage(), Toast.LENGTH_SHORT).show();
        }





        // The dashboard opens on top of this screen. This activity is not finished, so Back
        // returns to it.
        btdash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Navigate to dashboard
                Intent intent = new Intent(getApplicationContext(), Pagevenddashbonew.class);
                startActivity(intent);
            }
        });

        // Edit profile opens above this screen. Because the fields are filled only in onCreate,
        // coming back with Back shows the values read before editing unless this activity was
        // recreated.
        btnEditProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Navigate to edit profile
                Intent intent = new Intent(getApplicationContext(), Pageditprofile.class);
                startActivity(intent);
            }
        });


    }//FECHING PROFILE OF DEALER
}//********************* MAIN CLASS END HERE ****************************************
