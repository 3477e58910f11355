/*
 * Lets the user enter a supplier's name, address, mobile, GST and PAN numbers and save them to the
 * tblsupplier table through DBCode. When started with a non-empty "suppid" extra, onCreate loads
 * that row into the fields and sets updatedata to 1, so the Continue button issues an UPDATE.
 * Otherwise it issues an INSERT that marks the new supplier 'active'. Every value placed in SQL
 * passes through sqlText first, and after either save the fields are emptied and the screen is
 * left in insert mode.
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

// supplier details
public class Pagesupplerinfo extends AppCompatActivity {
    /**
     * Back opens the vendor dashboard and finishes this screen before the default back handling
     * runs.
     */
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

    Button btnContinue;
    EditText editsuppliername,editaddress,editMobile,editgstno,editpanno;
    DBCode db;

    /**
     * A value of 1 means Continue edits the row keyed by suppid, and 0 means it adds a new row.
     */
    int updatedata=0;
    String suppid="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pagesupplerinfo);

        db=new DBCode(getApplicationContext());


        btnContinue=findViewById(R.id.btnContinue);
        editsuppliername=findViewById(R.id.editsuppliername);
        editaddress=findViewById(R.id.editaddress);
        editMobile=findViewById(R.id.editMobile);
        editgstno=findViewById(R.id.editgstno);
        editpanno=findViewById(R.id.editpanno);



//   cod for update
        try {

            Intent obj=getIntent();
            // If the extra is absent, getStringExtra returns null and the toString call throws, so
            // the empty catch leaves updatedata at 0 and the screen opens in insert mode.
            if(!obj.getStringExtra("suppid").toString().equals("")){

                updatedata=1;
                suppid= obj.getStringExtra("suppid").toString();
                // Only the first matching row is read; if none matches, the fields stay empty
                // while updatedata is already 1.
                Cursor cursor = db.GetCursorQry("Select * from tblsupplier where suppid='"+sqlText(suppid)+"'");

                if (cursor.moveToFirst()) {

                    // The "" prefix turns a null column value into the text "null" instead of
                    // passing null to setText.
                    editsuppliername.setText(""+cursor.getString(cursor.getColumnIndex("suppname")));
                    editaddress.setText(""+cursor.getString(cursor.getColumnIndex("address")));
                    editMobile.setText(""+cursor.getString(cursor.getColumnIndex("mobileno")));
                    editgstno.setText(""+cursor.getString(cursor.getColumnIndex("gstno")));
                    editpanno.setText(""+cursor.getString(cursor.getColumnIndex("panno")));
                }
                cursor.close();

            }else{
                updatedata=0;
            }

        }catch (Exception er){

        }



        btnContinue.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    try{

                        // Name, address and mobile are required, while GST and PAN may be left
                        // blank.
                        if(!editsuppliername.getText().toString().equals("") && !editaddress.getText().toString().equals("") && !editMobile.getText().toString().equals(""))
                        {
                            if  (updatedata==1){
                                // Only the row whose suppid matches is changed, and suppstatus
                                // keeps its current value.
                                db.getWritableDatabase().execSQL("Update tblsupplier SET suppname='"+sqlText(editsuppliername.getText().toString())+"',address='"+sqlText(editaddress.getText().toString())+"',mobileno='"+sqlText(editMobile.getText().toString())+"',gstno='"+sqlText(editgstno.getText().toString())+"',panno='"+sqlText(editpanno.getText().toString())+"' where suppid='"+sqlText(suppid)+"'");

                                Toast.makeText(Pagesupplerinfo.this,"Update data successfully...",Toast.LENGTH_SHORT).show();
                                // The fields are cleared and the screen goes back to insert mode,
                                // so the next Continue saves a new supplier.
                                clearFields();
                                updatedata=0;
                            }else{
                                db.getWritableDatabase().execSQL("Insert into tblsupplier(suppname,address,mobileno,gstno,panno,suppstatus) values('"+sqlText(editsuppliername.getText().toString())+"','"+sqlText(editaddress.getText().toString())+"','"+sqlText(editMobile.getText().toString())+"','"+sqlText(editgstno.getText().toString())+"','"+sqlText(editpanno.getText().toString())+"','active')");
                                Toast.makeText(Pagesupplerinfo.this,"Save data successfully...",Toast.LENGTH_SHORT).show();
                                clearFields();
                            }

                        }
                        else{
                            Toast.makeText(Pagesupplerinfo.this,"Empty fields...",Toast.LENGTH_SHORT).show();
                        }




                    }
                    catch (Exception er){
                        // Any database error is shown as its message text, and the entered values
                        // stay in the fields.
                        Toast.makeText(Pagesupplerinfo.this,""+er.getMessage(),Toast.LENGTH_SHORT).show();
                    }

                }
            });


    }

    // escapes single quotes for use inside a quoted SQL literal
    private static String sqlText(String value){
        // For example, O'Brien becomes O''Brien, which SQLite stores as O'Brien.
        return value.replace("'", "''");
    }

    /**
     * Empties all five input fields and is called after each successful save.
     */
    void clearFields(){
        editsuppliername.setText("");
        editaddress.setText("");
        editMobile.setText("");
        editgstno.setText("");
        editpanno.setText("");

    }
}
