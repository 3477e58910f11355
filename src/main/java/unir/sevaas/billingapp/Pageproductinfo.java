/*
 * Adds products to tblproductdata. The submit button checks that a name was typed and builds a row
 * from the name, the chosen type and the description. It sets every weight and quantity column to
 * 0, inserts the row through DBCode.ExecuteQry2 and clears the inputs for the next entry. Back
 * leads to Pagevenddashbonew.
 */
package unir.sevaas.billingapp;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

// product master: the rows of tblproductdata that purchases and sales pick
public class Pageproductinfo extends AppCompatActivity {
    /**
     * Starts the dashboard and finishes this screen before the default back handling runs. If
     * starting it throws, the exception is ignored and back still closes the screen.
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

    Button btnSubmit;
    EditText editproductname,editdiscrip;
    Spinner spinnerProductType;
    DBCode db;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pageproductinfo);

        db=new DBCode(getApplicationContext());

        btnSubmit=findViewById(R.id.btnSubmit);
        editproductname=findViewById(R.id.editproductname);
        editdiscrip=findViewById(R.id.editdiscrip);
        spinnerProductType=findViewById(R.id.spinnerProductType);

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the name is required; an empty description is saved as an empty string.
                if(editproductname.getText().toString().equals("")){
                    Toast.makeText(Pageproductinfo.this,"Empty fields...",Toast.LENGTH_SHORT).show();
                }else{
                    // weights and quantities start at 0 so purchases can add to them
                    ContentValues cv = new ContentValues();
                    cv.put("prname", editproductname.getText().toString());
                    // The type is stored as the spinner's displayed text, not as its position.
                    cv.put("prtype", spinnerProductType.getSelectedItem().toString());
                    cv.put("discrip", editdiscrip.getText().toString());
                    for (String col : new String[]{"prwt","leswt","netwt","caretgrm1","caretgrm2","caretgrm3","caretqty1","caretqty2","caretqty3"}) {
                        cv.put(col, 0);
                    }
                    db.ExecuteQry2("tblproductdata", cv);
                    Toast.makeText(Pageproductinfo.this,"Save data successfully...",Toast.LENGTH_SHORT).show();
                    // The fields are cleared but the screen stays open, so several products can be
                    // entered one after another. The spinner keeps its last choice.
                    editproductname.setText("");
                    editdiscrip.setText("");
                }
            }
        });
    }
}
