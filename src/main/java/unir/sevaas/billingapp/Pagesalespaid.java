/*
 * Records a payment against one sale, and through the subclass fields against a purchase. onCreate
 * loads the user id from tbluserinfo and the bill named by the extra in key from table. It shows
 * the bill's totals and keeps its remaining amount in remain. The submit button checks the entered
 * amount against remain, inserts a row into paidtable, writes the new remainder back to the bill
 * and opens listscreen. Pagepurchasepaid sets layout, key, table, paidtable and listscreen in its
 * constructor, before onCreate uses them.
 */
package unir.sevaas.billingapp;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

// payment on a sale (extra "salesid"): tblsalespaidtran row, sales remaining updated;
// Pagepurchasepaid does the same for a purchase
public class Pagesalespaid extends AppCompatActivity {
    public void onBackPressed() {
        try
        {
            Intent obj = new Intent(getApplicationContext(),Pagevenddashbonew.class);
            startActivity(obj);
            finish();
        }
        catch (Exception er)
        {

        }

        super.onBackPressed();
    }

    TextView tvCustomerName,tvInvoiceNo,tvTotalAmount,tvRemainAmount;
    EditText etPaidAmount,etRemarks;
    Button btnSubmit;
    DBCode db;
    /**
     * These defaults stay when tbluserinfo or the bill cannot be read. With remain left at 0, any
     * positive payment fails the remaining check.
     */
    String salesid="",invno="",custid="0",custname="",userId="1";
    double remain=0;
    // what this screen pays; Pagepurchasepaid sets the purchase ones
    int layout=R.layout.activity_pagesalespaid;
    /**
     * key serves three roles: it is the name of the extra, the bill's id column in table, and a
     * column of the payment row.
     */
    String key="salesid",table="sales",paidtable="tblsalespaidtran";
    Class<?> listscreen=PageSalemain.class;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layout);

        db=new DBCode(getApplicationContext());

        tvCustomerName=findViewById(R.id.tvCustomerName);
        tvInvoiceNo=findViewById(R.id.tvInvoiceNo);
        tvTotalAmount=findViewById(R.id.tvTotalAmount);
        tvRemainAmount=findViewById(R.id.tvRemainAmount);
        etPaidAmount=findViewById(R.id.etPaidAmount);
        etRemarks=findViewById(R.id.etRemarks);
        btnSubmit=findViewById(R.id.btnSubmit);

        // Exceptions here are ignored, so the screen opens even without a user row and userId
        // stays "1".
        try{
            Cursor cursor = db.GetCursorQry("Select * from tbluserinfo");
            if (cursor.moveToFirst()) {
                userId="" +cursor.getString(cursor.getColumnIndex("userid"));
            }
        }catch (Exception ee){}

        try{
            // If the extra is missing, toString throws and the catch leaves every bill field at
            // its default, with nothing shown.
            salesid=getIntent().getStringExtra(key).toString();
            Cursor cursor = db.getReadableDatabase().rawQuery("Select * from "+table+" where "+key+"=?", new String[]{salesid});
            if (cursor.moveToFirst()) {
                invno=""+cursor.getString(cursor.getColumnIndex("invno"));
                custid=""+cursor.getString(cursor.getColumnIndex("custid"));
                custname=""+cursor.getString(cursor.getColumnIndex("customername"));
                // remain is read once, when the screen opens, and is the limit used by the submit
                // check.
                remain=cursor.getDouble(cursor.getColumnIndex("totremainamt"));
                tvCustomerName.setText(custname);
                tvInvoiceNo.setText(invno);
                tvTotalAmount.setText("Net: ₹ "+cursor.getString(cursor.getColumnIndex("netamt")));
                tvRemainAmount.setText("Remaining: ₹ "+remain);
            }
        }catch (Exception ee){}

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(etPaidAmount.getText().toString().equals("")){
                    Toast.makeText(getApplicationContext(),"Empty fields...",Toast.LENGTH_SHORT).show();
                    return;
                }
                double paid=Double.parseDouble(etPaidAmount.getText().toString());
                // Example: with remain 1000, a payment of 1200 is refused, while 400 leaves after
                // at 600.
                if(paid>remain){
                    Toast.makeText(getApplicationContext(),"Amount is more than remaining...",Toast.LENGTH_SHORT).show();
                    return;
                }
                double after=remain-paid;
                String today=new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());

                ContentValues cv = new ContentValues();
                cv.put(key, salesid);
                cv.put("billid", invno);
                cv.put("userid", userId);
                cv.put("custid", custid);
                cv.put("custname", custname);
                cv.put("trandate", today);
                // txtoldamt stores the balance before this payment, so the row reads 1000 old, 400
                // paid, 600 left.
                cv.put("txtoldamt", remain);
                cv.put("discrip", etRemarks.getText().toString());
                cv.put("paidamt", paid);
                cv.put("remainamt", after);
                db.ExecuteQry2(paidtable, cv);

                ContentValues cv2 = new ContentValues();
                cv2.put("totremainamt", after);
                // Both totremainamt and remainamt of the bill get the new balance. The list
                // screens filter on totremainamt > 0, so a bill that reaches 0 drops out of them.
                cv2.put("remainamt", after);
                cv2.put("paiddate", today);
                // paystatus is written only when the balance is exactly 0; otherwise the stored
                // status is left as it was.
                if(after==0){
                    cv2.put("paystatus", "Paid");
                }
                // The bill is updated by its id after the payment row is inserted, as a separate
                // write.
                db.getWritableDatabase().update(table, cv2, key+"=?", new String[]{salesid});

                Toast.makeText(getApplicationContext(),"Save data successfully...",Toast.LENGTH_SHORT).show();
                // Goes to listscreen rather than back to the screen that opened this one.
                Intent obj = new Intent(getApplicationContext(),listscreen);
                startActivity(obj);
                finish();
            }
        });
    }
}
