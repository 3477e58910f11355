/*
 * Collects one sale (customer, invoice, dates, product lines, GST, mode and paid amounts) and
 * saves it through DBCode. onCreate opens the database, then initViews prefills the customer,
 * invoice number and user, and wires the listeners; setupRecycler follows because initViews
 * creates productList. openAddProductDialog builds each line from a dialog, fills rates and
 * weights from tblproductdata, tblstock and tblgoldinfo, and appends it to productList, which the
 * adapter, updateTotals, updateRemainingAmount and submitSale all read. Submit checks the required
 * fields, then submitSale writes the sale and its lines in one transaction and either closes the
 * screen or opens the SMS app.
 */
package unir.sevaas.billingapp;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class Activity_add_sale extends AppCompatActivity {
    private TextInputEditText etDueDate;
    private TextInputEditText etBillDate;
    private TextInputEditText etInvoiceNo;
    private TextInputEditText etCustomerName;
    private TextInputEditText etCustomerMobile;
    String customerId="0";
    private TextInputEditText etCustomerAddress;
    private TextInputEditText etModeAmount;
    private TextInputEditText etGstRate;
    private TextView tvTotalAmount;
    private TextView tvGstAmount;
    private TextView tvRemainAmount;
    private static final double GST_RATE = 0.03;
    // Data
    private List<Product> productList;
    /**
     * Created in onCreate before initViews, which queries it for the customer, the highest salesid
     * and tbluserinfo.
     */
    DBCode db;
    /**
     * Set when a product is picked from the dropdown or a tag is found in tblstock, then copied
     * into each saved Product. It is a field rather than a dialog local, so it keeps its value
     * across dialog openings until another selection overwrites it.
     */
    String productid="";
    private RecyclerView recyclerProducts;
    private ProductAdapter productAdapter;
    private Button btnAddProduct;
    private Button btnSubmit;
    private TextInputEditText etPaidAmount;
    private TextInputEditText etSearchCustomer;
    Button btnSearch;
    Button btnaddcust;
    /**
     * Defaults that stay only when tbluserinfo has no row or cannot be read. Only userName is
     * passed to insertSale.
     */
    String userId="1",userName="aaa";
    Spinner spinnerbilltype;
    /**
     * Shared by both date fields. Each picker opens at whichever date was chosen last in either
     * field, and it starts at the current date because of getInstance.
     */
    private final Calendar calendar = Calendar.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_sale);
        // Must run before initViews, whose queries and listeners use db.
        db=new DBCode(getApplicationContext());
        // initViews creates productList, and setupRecycler hands that same list to the adapter, so
        // this order must hold.
        initViews();
        setupRecycler();
        btnAddProduct.setOnClickListener(v -> openAddProductDialog());

        // Paid changes refresh only the Remaining label; the Total and GST labels are redrawn by
        // updateTotals.
        etPaidAmount.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override public void onTextChanged(CharSequence s, int start, int before, int count){}
            @Override
            public void afterTextChanged(Editable s) {
                // A lone "." or other non-number cannot be read; say so instead of crashing.
                try {
                    updateRemainingAmount();
                } catch (NumberFormatException ee) {
                    Toast.makeText(getApplicationContext(), "Invalid amount..", Toast.LENGTH_SHORT).show();
                }
            }
        });

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                 try {

                     // Filling an empty field with "0" fires that field's watcher, which
                     // recomputes Remaining before the check below. It happens even when the
                     // required-field check then fails.
                     if (etModeAmount.getText().toString().equals(""))
                     {
                         etModeAmount.setText("0");
                     }
                     if (etGstRate.getText().toString().equals(""))
                     {
                         etGstRate.setText("0");
                     }
                     // Only bill date, customer name, due date and paid amount are required. An
                     // empty product list passes and saves a sale with total 0.
                     if (!etBillDate.getText().toString().equals("") && !etCustomerName.getText().toString().equals("") && !etDueDate.getText().toString().equals("")  && !etPaidAmount.getText().toString().equals(""))
                     {
                         submitSale();
                     }
                     else
                     {
                         Toast.makeText(getApplicationContext(),"Empty some fields..",Toast.LENGTH_SHORT).show();
                     }

                }catch (Exception ee)
                {
                    // Catches what submitSale throws, such as Integer.parseInt on a non-numeric
                    // customerId or Double.parseDouble on a lone ".". A null message shows as the
                    // text "null", because string concatenation prints null that way.
                    Toast.makeText(getApplicationContext(), "" + ee.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void initViews() {
        etPaidAmount=findViewById(R.id.etPaidAmount);
        tvTotalAmount = findViewById(R.id.tvTotalAmount);
        tvGstAmount = findViewById(R.id.tvGstAmount);
        tvRemainAmount = findViewById(R.id.tvRemainAmount);
        recyclerProducts=findViewById(R.id.recyclerProducts);
        btnAddProduct=findViewById(R.id.btnAddProduct);
        btnSubmit=findViewById(R.id.btnSubmit);
        etSearchCustomer=findViewById(R.id.etSearchCustomer);
        etInvoiceNo=findViewById(R.id.etInvoiceNo);
        etCustomerName=findViewById(R.id.etCustomerName);
        etCustomerMobile=findViewById(R.id.etCustomerMobile);
        etCustomerAddress=findViewById(R.id.etCustomerAddress);
        btnSearch=findViewById(R.id.btnsearch);
        btnaddcust=findViewById(R.id.btnaddcust);
        etModeAmount=findViewById(R.id.etModeAmount);
        etGstRate=findViewById(R.id.etGstRate);
        etBillDate=findViewById(R.id.etBillDate);
        etDueDate=findViewById(R.id.etDueDate);
        spinnerbilltype=findViewById(R.id.spinnerbilltype);
        try {
            Intent ii = getIntent();
            // getStringExtra returns null when no "custid" extra was passed. The equals call then
            // throws, and the catch skips the prefill, so customerId stays "0".
            if (!ii.getStringExtra("custid").equals(""))
            {
                // sqlEscapeString wraps the extra in single quotes and doubles any quote inside,
                // so it is compared as a string literal.
                Cursor cursor = db.GetCursorQry("Select * from tblcustomer where custid=" + DatabaseUtils.sqlEscapeString(ii.getStringExtra("custid")));
                // If several rows match, each one overwrites the fields, so the last row wins.
                if (cursor.moveToFirst()){
                    do{

                        etCustomerName.setText("" + cursor.getString(cursor.getColumnIndex("firstname")));
                        etCustomerMobile.setText("" + cursor.getString(cursor.getColumnIndex("mobileno")));
                        etCustomerAddress.setText("" + cursor.getString(cursor.getColumnIndex("village")));
                        customerId="" + cursor.getString(cursor.getColumnIndex("custid"));
                    } while (cursor.moveToNext());
                }
            }}catch (Exception ee){}

        // yyyyMMdd gives eight digits with no separators for the middle of the invoice number.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
                        String currentDate = sdf.format(Calendar.getInstance().getTime());
                        // Placeholder only; it is replaced once the next sale id is known.
                        etInvoiceNo.setText(String.format("INV-%s-001", currentDate));
                        String autoInc="1";
                        try
                        {
                            // MAX returns one row even on an empty table, but its value is then
                            // null. parseInt then throws, the catch swallows it, and autoInc stays
                            // "1". With a highest salesid of 6, autoInc becomes "7".
                            Cursor newcursor = db.GetCursorQry("Select Max(salesid) as salesid from sales");
                            if (newcursor.moveToFirst()) {
                                do {
                                    autoInc=""+ (Integer.parseInt(newcursor.getString(newcursor.getColumnIndex("salesid")))+1);
                                } while (newcursor.moveToNext());
                            }
                        }catch (Exception ee){}
                        try {
                            // Only the first tbluserinfo row is read.
                            Cursor cursor = db.GetCursorQry("Select * from tbluserinfo");
                            if (cursor.moveToFirst()) {
                                userId = "" + cursor.getString(cursor.getColumnIndex("userid"));
                                userName=""+cursor.getString(cursor.getColumnIndex("username")) ;
                            }
                        }catch (Exception ee){}

        // autoInc is joined into the format string itself; it holds only digits, so it adds no
        // format specifiers. A next id of 7 yields "INV-<date>-7", with no zero padding.
        etInvoiceNo.setText(String.format("INV-%s-"+autoInc, currentDate));

        // 2. Product list
        productList = new ArrayList<>();
        try {
            // A tap on the list area recomputes the totals as well.
            recyclerProducts.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    updateTotals();
                }
            });
        }catch (Exception ee){}

        btnSearch.setOnClickListener(v -> {
            searchCustomer();
        });

        // finish runs before the new screen starts, so this sale screen closes and anything typed
        // in it is dropped.
        btnaddcust.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                Intent ii1 = new Intent(getApplicationContext(), Pagecustaddnew.class);
                startActivity(ii1);
            }
        });
        // Recalculate remaining amount when mode amount or GST rate changes
        etModeAmount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            // Runs on every keystroke while the text changes. Errors are swallowed silently here,
            // whereas the paid-amount watcher shows a toast.
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
               try{
                   updateRemainingAmount();
                }
                catch (Exception ee)
                {

                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        etGstRate.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                try{
                    updateRemainingAmount();
                }
                catch (Exception ee)
                {

                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });


        // Both pickers share calendar, so each one opens at the date last chosen in either field.
        setupDatePicker(etBillDate);
        setupDatePicker(etDueDate);
    }
    private void setupDatePicker(@NonNull final TextInputEditText editText) {
        // The picked date is written into the shared calendar first, and updateDateLabel formats
        // it from there.
        final DatePickerDialog.OnDateSetListener dateSetListener = (view, year, month, dayOfMonth) -> {
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, month);
            calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            updateDateLabel(editText);
        };

        // DatePickerDialog months are zero-based like Calendar.MONTH, so the value passes straight
        // through.
        editText.setOnClickListener(v -> new DatePickerDialog(
                this,
                dateSetListener,
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH)
        ).show());
    }
    private void updateDateLabel(@NonNull final TextInputEditText editText) {
        // Displayed in yyyy-MM-dd
        String myFormat = "yyyy-MM-dd";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.getDefault());
        editText.setText(sdf.format(calendar.getTime()));

        // If user sets Bill Date first and Due Date is empty,
        // auto-fill Due Date = Bill Date + 30 days.
        if (editText.getId() == R.id.etBillDate && etDueDate.getText().toString().isEmpty()) {
            // A clone keeps the shared calendar on the bill date. add carries past the month end
            // into the next month or year.
            Calendar due = (Calendar) calendar.clone();
            due.add(Calendar.DAY_OF_MONTH, 30);
            // Only fills an empty due date; choosing the bill date again later leaves an existing
            // due date unchanged.
            etDueDate.setText(sdf.format(due.getTime()));
        }

    }


    private void setupRecycler() {
        recyclerProducts.setLayoutManager(new LinearLayoutManager(this));
        // The adapter gets the same productList instance that the dialog's Save adds to, plus
        // updateTotals as its callback.
        productAdapter = new ProductAdapter(productList, this::updateTotals);

        recyclerProducts.setAdapter(productAdapter);
    }
    void searchCustomer()
    {
        // An empty search box only shows a short toast and runs no query.
        if (etSearchCustomer.getText().toString().equals(""))
            Toast.makeText(this,"hii",Toast.LENGTH_SHORT).show();
        else
        {
            loadCustomerByMobile(this,etSearchCustomer.getText().toString());
        }
    }

    void loadCustomerByMobile(Context context, String mobileno) {
        try {
            // Single quotes in the input are doubled so the value stays inside the SQL literal.
            // The match is exact on mobileno.
            Cursor cursor = db.GetCursorQry("Select * from tblcustomer where mobileno='" + mobileno.replace("'", "''")+"'");
            if (cursor.moveToFirst()) {
                do {

            etCustomerName.setText("" + cursor.getString(cursor.getColumnIndex("firstname")));
            etCustomerMobile.setText("" + cursor.getString(cursor.getColumnIndex("mobileno")));
            etCustomerAddress.setText("" + cursor.getString(cursor.getColumnIndex("village")));
                    // customerId feeds Integer.parseInt in submitSale. It is "0" until a customer is
                    // loaded here or from the intent.
                    customerId="" + cursor.getString(cursor.getColumnIndex("custid"));
                } while (cursor.moveToNext());
            }
            else
            {
                // On no match, the customer fields and customerId keep whatever they held before.
                Toast.makeText(context, "Not Found", Toast.LENGTH_SHORT).show();
            }
        }catch (Exception ee){ Toast.makeText(context, ""+ee.getMessage().toString(), Toast.LENGTH_SHORT).show();}
    }

    /**
     * Builds a new dialog on each call. Every listener captures this call's views, and only Save
     * touches activity state (productList and the totals).
     */
    private void openAddProductDialog() {
        // inflate dialog

        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_add_product);
        // Width fills the screen and height wraps the content. The window exists once
        // setContentView has run.
        dialog.getWindow().setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );

        // find views
                    Spinner spinnerStockMode = dialog.findViewById(R.id.spinnerStockMode);
                        Spinner spinnerCaret = dialog.findViewById(R.id.spinnerCaret);
                         Spinner spinnerProductList = dialog.findViewById(R.id.spinnerProductList);
                          TextInputLayout tilTagId = dialog.findViewById(R.id.tilTagId);
                         EditText etTagId = dialog.findViewById(R.id.etTagId);
        Spinner spinnerProductType = dialog.findViewById(R.id.spinnerProductType);
        EditText etProductName     = dialog.findViewById(R.id.etProductName);
        EditText etCarat           = dialog.findViewById(R.id.etCarat);
        EditText etHuid            = dialog.findViewById(R.id.etHuid);
        EditText etRate            = dialog.findViewById(R.id.etRate);
        EditText etWeight          = dialog.findViewById(R.id.etWeight);
        EditText etLessWeight      = dialog.findViewById(R.id.etLessWeight);
        TextView txtavilqty        = dialog.findViewById(R.id.txtavilqty);
        EditText etNetWeight       = dialog.findViewById(R.id.etNetWeight);
        EditText etQuantity        = dialog.findViewById(R.id.etQuantity);
        EditText etHallMarking     = dialog.findViewById(R.id.etHallMarking);
        EditText etOtherCharges    = dialog.findViewById(R.id.etOtherCharges);
        EditText etAmount          = dialog.findViewById(R.id.etAmount);
        Button btnCancel           = dialog.findViewById(R.id.btnCancelProduct);
        Button btnSave             = dialog.findViewById(R.id.btnSaveProduct);

        // setup spinner adapters
        ArrayAdapter<String> modeAdapter = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_item, new String[]{"Regular","Tag"});
        modeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerStockMode.setAdapter(modeAdapter);

        // Gold at 0 and Silver at 1; loadProductsForSelection selects by these positions, so the
        // order must not change.
        ArrayAdapter<String> ptypeAdapter = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_item,
                new String[]{"Gold","Silver"});
        ptypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerProductType.setAdapter(ptypeAdapter);

        // 24 comes first, so it is the starting caret.
        ArrayAdapter<String> caretAdapter = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_item,
                new String[]{"24","22","18"});
        caretAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerCaret.setAdapter(caretAdapter);
        new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                loadProductsForSelection(spinnerStockMode, spinnerCaret, spinnerProductList,
                        tilTagId, etTagId, etProductName, spinnerProductType,
                        etCarat, etHuid, etRate, etWeight, etLessWeight, etNetWeight,
                        etQuantity, etHallMarking, etOtherCharges, etAmount);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        };
        // Here caret "18" reads gold1price, "22" reads gold2price and "24" reads gold3price, from
        // the latest tblgoldinfo row as in setRateFromGoldInfo.
        spinnerCaret.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                try {
                    if (spinnerProductType.getSelectedItem().toString().equals("Gold")) {
                        // This listener copies the stored column text as is. setRateFromGoldInfo
                        // instead writes a double's text, such as "6500.0".
                        Cursor goldCursor = db.GetCursorQry("Select * from tblgoldinfo order by gid desc limit 1");
                        if (goldCursor.moveToFirst()) {
                            if (spinnerCaret.getSelectedItem().toString().equals("18")) {
                                etRate.setText("" + goldCursor.getString(goldCursor.getColumnIndex("gold1price")));
                            } else if (spinnerCaret.getSelectedItem().toString().equals("22")) {
                                etRate.setText("" + goldCursor.getString(goldCursor.getColumnIndex("gold2price")));
                            } else if (spinnerCaret.getSelectedItem().toString().equals("24")) {
                                etRate.setText("" + goldCursor.getString(goldCursor.getColumnIndex("gold3price")));
                            }
                        }
                        goldCursor.close();
                    } else {
                        Cursor goldCursor = db.GetCursorQry("Select * from tblgoldinfo order by gid desc limit 1");
                        if (goldCursor.moveToFirst()) {
                            etRate.setText("" + goldCursor.getString(goldCursor.getColumnIndex("silverprice")));
                        }
                        goldCursor.close();
                    }
                } catch (Exception ee) {}
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // Spinner listeners
        spinnerStockMode.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
           public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
               try {
                   if (spinnerStockMode.getSelectedItem().toString().equals("Tag")) {
                       tilTagId.setVisibility(View.VISIBLE);
                       spinnerProductList.setVisibility(View.GONE);
                   } else {
                       tilTagId.setVisibility(View.GONE);
                       spinnerProductList.setVisibility(View.VISIBLE);
                   }
               }catch (Exception ee){}
           }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // Reloads the dropdown with Product objects of the chosen type. ArrayAdapter shows each
        // item through its toString.
        spinnerProductType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                try {


                    List<Product> typeProducts = new ArrayList<>();
                    Cursor c = db.GetCursorQry("Select prid,prname, prtype from tblproductdata where prtype='" + spinnerProductType.getSelectedItem().toString() + "'");

                    if (c != null && c.moveToFirst()) {
                        do {
                            typeProducts.add(new Product(c.getString(c.getColumnIndex("prtype")), c.getString(c.getColumnIndex("prname")), c.getString(c.getColumnIndex("prid"))));
                        } while (c.moveToNext());
                    }
                    if (c != null) c.close();

                    spinnerProductList.setAdapter(new ArrayAdapter<Product>(Activity_add_sale.this, android.R.layout.simple_spinner_item, typeProducts));
                    // In Tag mode the caret comes from the carat text filled from tblstock;
                    // otherwise it comes from the caret spinner.
                    setRateFromGoldInfo(spinnerProductType.getSelectedItem().toString(), spinnerStockMode.getSelectedItem().toString().equals("Tag")
                            ? etCarat.getText().toString() : spinnerCaret.getSelectedItem().toString(), etRate);
                } catch (Exception ee) {
                }
            }
                @Override
                public void onNothingSelected (AdapterView < ? > adapterView){

                }
            });
            // 1. When spinnerProductList (dropdown) selection changes

            AdapterView.OnItemSelectedListener productSelectListener = new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    try {
                        // Needs spinnerProductList to hold Product items, as the product type
                        // listener installs. A String item makes the cast throw, and the catch
                        // leaves every field as it was.
                        Product p = (Product) spinnerProductList.getSelectedItem();
                        Cursor c = db.GetCursorQry("Select prid,prname, prtype, discrip, prwt, leswt, netwt, caretgrm1, caretqty1 from tblproductdata where prid=" + p.getPrid() + "");
                        if (c != null && c.moveToFirst()) {
                            productid=c.getString(c.getColumnIndex("prid"));
                            etProductName.setText(c.getString(c.getColumnIndex("prname")));
                            // The carat text is always set to 24 here, whatever the caret spinner
                            // shows.
                            String caretn = "24";
                            etCarat.setText(caretn);
                            // Weight and net weight both come from caretgrm1 and less weight is 0.
                            // Each setText on a watched field also runs calcWatcher, which
                            // recomputes net and amount.
                            etWeight.setText(c.getString(c.getColumnIndex("caretgrm1")));
                            etLessWeight.setText("0");
                            // Quantity is not filled from the row, so Save fails on an empty
                            // quantity until the user types one.
                            txtavilqty.setText( "Available Qty: " +c.getString(c.getColumnIndex("caretqty1")));
                            etNetWeight.setText(c.getString(c.getColumnIndex("caretgrm1")));
                        } else {
                            etProductName.setText("");
                            etCarat.setText("");
                            etHuid.setText("");
                            etWeight.setText("");
                            etLessWeight.setText("");
                            txtavilqty.setText( "Available Qty: " );
                            etNetWeight.setText("");
                            etQuantity.setText("");
                            etHallMarking.setText("");
                            etOtherCharges.setText("");
                        }
                    } catch (Exception ee) {
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            };
            spinnerProductList.setOnItemSelectedListener(productSelectListener);

            // 2. When etTagId text changes -> load tag list and fill fields if the tag exists
            etTagId.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    loadProductsForSelection(spinnerStockMode, spinnerCaret, spinnerProductList,
                            tilTagId, etTagId, etProductName, spinnerProductType,
                            etCarat, etHuid, etRate, etWeight, etLessWeight, etNetWeight,
                            etQuantity, etHallMarking, etOtherCharges, etAmount);
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });

            // 3. Listen to weight/rate/hallmark/majuri changes to auto-calc net and amount

            TextWatcher calcWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    try {
                        double weight = parseDouble(etWeight.getText().toString());
                        double less = parseDouble(etLessWeight.getText().toString());
                        // Net is always rebuilt as weight minus less, so a netwt value written
                        // from a table gets replaced when any watched field changes afterwards.
                        double net = weight - less;
                        etNetWeight.setText(String.valueOf(net));

                        double rate = parseDouble(etRate.getText().toString());
                        double hallmark = parseDouble(etHallMarking.getText().toString());
                        double other = parseDouble(etOtherCharges.getText().toString());
                        double amount = (rate * net) + hallmark + other;
                        etAmount.setText(String.valueOf(amount));
                    } catch (Exception ex) {
                        // A non-number such as "." in any watched field clears the amount. Net
                        // weight may already have been updated if weight and less parsed.
                        etAmount.setText("");
                    }
                }
            };

            etRate.addTextChangedListener(calcWatcher);
            etWeight.addTextChangedListener(calcWatcher);
            etLessWeight.addTextChangedListener(calcWatcher);
            etHallMarking.addTextChangedListener(calcWatcher);
            etOtherCharges.addTextChangedListener(calcWatcher);

            // 4. Cancel and Save behavior
            btnCancel.setOnClickListener(v -> dialog.dismiss());

            // The amount saved is the text shown in the amount field, not a fresh calculation.
            btnSave.setOnClickListener(v -> {
                // Gather values into Product; an empty or non-numeric number saves nothing.
                Product p;
                try {
                    p = new Product(
                        spinnerProductType.getSelectedItem().toString(),
                        etProductName.getText().toString(),
                        parseDouble(etCarat.getText().toString()),
                        etHuid.getText().toString(),
                        parseDouble(etRate.getText().toString()),
                        parseDouble(etWeight.getText().toString()),
                        parseDouble(etLessWeight.getText().toString()),
                        parseDouble(etNetWeight.getText().toString()),
                        Integer.parseInt(etQuantity.getText().toString()),
                        parseDouble(etHallMarking.getText().toString()),
                        parseDouble(etOtherCharges.getText().toString()),
                        parseDouble(etAmount.getText().toString()),
                        productid, etTagId.getText().toString()
                );
                } catch (NumberFormatException ee) {
                    Toast.makeText(getApplicationContext(), "Empty some fields..", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Added to the list the adapter displays, and redrawn in full with
                // notifyDataSetChanged.
                productList.add(p);
                productAdapter.notifyDataSetChanged();
                updateTotals(); // recalc totals after add

            // Reached only when the Product was built, because the catch returns early.
            dialog.dismiss();
        });

        dialog.show();
    }
    /**
     * Runs from the tag field's watcher. In Tag mode it fills the dialog from the tblstock row
     * whose stocktagid matches the typed text. In Regular mode it lists product names for the
     * chosen type, clears the entry fields, and finally sets the rate for the current type and
     * caret.
     */
    private void loadProductsForSelection(
            Spinner spinnerStockMode,
            Spinner spinnerCaret,
            Spinner spinnerProductList,
            TextInputLayout tilTagId,
            EditText etTagId,
            EditText etProductName,
            Spinner spinnerProductType,
            EditText etCarat,
            EditText etHuid,
            EditText etRate,
            EditText etWeight,
            EditText etLessWeight,
            EditText etNetWeight,
            EditText etQuantity,
            EditText etHallMarking,
            EditText etOtherCharges,
            EditText etAmount) {
        try {
            // Null selections fall back to the first entry of each spinner: Regular, 24, Gold.
            String stockMode = spinnerStockMode.getSelectedItem() == null ? "Regular" : spinnerStockMode.getSelectedItem().toString();
            String selectedCaret = spinnerCaret.getSelectedItem() == null ? "24" : spinnerCaret.getSelectedItem().toString();
            String selectedPrType = spinnerProductType.getSelectedItem() == null ? "Gold" : spinnerProductType.getSelectedItem().toString();

            if (stockMode.equalsIgnoreCase("Tag")) {
                tilTagId.setVisibility(View.VISIBLE);
                // load stocktagid list
                List<String> tags = new ArrayList<>();
                // Fills the dropdown with every stock tag id as plain strings, although the
                // dropdown is hidden in Tag mode below.
                Cursor c2 = db.GetCursorQry("Select stocktagid from tblstock");
                if (c2 != null && c2.moveToFirst()) {
                    do {
                        tags.add(c2.getString(c2.getColumnIndex("stocktagid")));
                    } while (c2.moveToNext());
                }
                spinnerProductList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, tags));

                // If user has typed a tag id, try to load details into UI
                String tagTyped = etTagId.getText() == null ? "" : etTagId.getText().toString().trim();
                if (!tagTyped.isEmpty()) {
                    // The typed tag is quoted with sqlEscapeString and matched exactly. No
                    // matching row leaves the fields unchanged.
                    Cursor tagCur = db.GetCursorQry("Select prid,prname, prtype, caretn, huid, prwt, leswt, netwt, qty, hmarking, majuri from tblstock where stocktagid=" + DatabaseUtils.sqlEscapeString(tagTyped));
                    if (tagCur != null && tagCur.moveToFirst()) {
                        productid=tagCur.getString(tagCur.getColumnIndex("prid"));
                        etProductName.setText(tagCur.getString(tagCur.getColumnIndex("prname")));
                        String caretn = tagCur.getString(tagCur.getColumnIndex("caretn"));
                        etCarat.setText(caretn);
                        etHuid.setText(tagCur.getString(tagCur.getColumnIndex("huid")));
                        // Each of these setText calls on weight, less weight, hallmark and other
                        // charges runs calcWatcher. Because hmarking and majuri are written after
                        // netwt, the net finally shown is prwt minus leswt.
                        etWeight.setText(tagCur.getString(tagCur.getColumnIndex("prwt")));
                        etLessWeight.setText(tagCur.getString(tagCur.getColumnIndex("leswt")));
                        etNetWeight.setText(tagCur.getString(tagCur.getColumnIndex("netwt")));
                        etQuantity.setText(tagCur.getString(tagCur.getColumnIndex("qty")));
                        etHallMarking.setText(tagCur.getString(tagCur.getColumnIndex("hmarking")));
                        etOtherCharges.setText(tagCur.getString(tagCur.getColumnIndex("majuri")));

                        // select product type spinner if matches
                        String prtype = tagCur.getString(tagCur.getColumnIndex("prtype"));
                        // Positions follow the Gold/Silver order of ptypeAdapter; any type other
                        // than Silver, including null, selects Gold.
                        if (prtype != null && prtype.equalsIgnoreCase("Silver")) spinnerProductType.setSelection(1);
                        else spinnerProductType.setSelection(0); // default Gold

                        // load rate from gold info based on prtype and carat
                     setRateFromGoldInfo(spinnerProductType.getSelectedItem().toString(), caretn, etRate);
                    }
                }
            } else {
                tilTagId.setVisibility(View.GONE);
                // load products from tblproductdata filtered by product type
                List<String> products = new ArrayList<>();
                // Quotes are doubled in the type name, the same escaping used for the mobile
                // search.
                String q = "Select prname, prtype from tblproductdata where prtype='" + selectedPrType.replace("'", "''") + "'";
                Cursor c2 = db.GetCursorQry(q);
                if (c2 != null && c2.moveToFirst()) {
                    do {
                        products.add(c2.getString(c2.getColumnIndex("prname")));
                    } while (c2.moveToNext());
                }
                // These are name strings, not Product objects.
                spinnerProductList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, products));

                // Auto-fill from the selected product in dropdown if present
                if (spinnerProductList.getSelectedItem() != null) {
                    String prodName = spinnerProductList.getSelectedItem().toString();
                    etProductName.setText(prodName);
                    // get the product type from master (if exists)
                    Cursor cp = db.GetCursorQry("Select prtype from tblproductdata where prname='" + prodName.replace("'", "''") + "'");
                    if (cp != null && cp.moveToFirst()) {
                        String prtype = cp.getString(cp.getColumnIndex("prtype"));
                        if (prtype.equalsIgnoreCase("Gold")) spinnerProductType.setSelection(0);
                        else spinnerProductType.setSelection(1);
                    }
                    // load rate from tblgoldinfo
                 setRateFromGoldInfo(spinnerProductType.getSelectedItem().toString(),selectedCaret, etRate);

                    etCarat.setText(selectedCaret);
                }

                // clear other fields so user can enter
                etHuid.setText("");
                etWeight.setText("");
                etLessWeight.setText("");
                etNetWeight.setText("");
                etQuantity.setText("");
                etHallMarking.setText("");
                etOtherCharges.setText("");
                etAmount.setText("");
            }

            // Tag mode shows only the tag field, and Regular mode shows only the dropdown; the
            // stock mode listener applies the same rule.
            spinnerProductList.setVisibility(stockMode.equalsIgnoreCase("Tag") ? View.GONE : View.VISIBLE);

            // If etCarat is empty, derive from spinnerCaret
            String carat = etCarat.getText() == null || etCarat.getText().toString().trim().isEmpty() ? selectedCaret : etCarat.getText().toString().trim();
                String prtype="Gold";
            try {
                prtype   = spinnerProductType.getSelectedItem() == null ? "Gold" : spinnerProductType.getSelectedItem().toString();
                setRateFromGoldInfo(prtype, carat, etRate);
            }  catch (Exception ee){}

        } catch (Exception ex) {
            // safe guard
        }
    }

    /**
     * Reads the newest tblgoldinfo row, taken by the highest gid, and writes a price into etRate.
     * That write triggers calcWatcher, so the amount follows.
     */
    private void setRateFromGoldInfo(String prtype, String caretn, EditText etRate) {
        try {
            // latest row of tblgoldinfo with columns gold1price, gold2price, gold3price, silverprice
            Cursor g = db.GetCursorQry("Select gold1price, gold2price, gold3price, silverprice from tblgoldinfo order by gid desc limit 1");
            // With no tblgoldinfo row, etRate keeps its current text.
            if (g != null && g.moveToFirst()) {
                double rate = 0;
                // Silver always uses silverprice; the caret is not read.
                if (prtype != null && prtype.equalsIgnoreCase("Silver")) {
                    rate = g.getDouble(g.getColumnIndex("silverprice"));
                } else {
                    // choose gold price by caret as a number ("24.0" from tblstock is 24), as
                    // Pagegoldrate keeps them: 24 -> gold3price, 22 -> gold2price, 18 -> gold1price
                    double caret = parseDouble(caretn);
                    if (caret == 24) rate = g.getDouble(g.getColumnIndex("gold3price"));
                    else if (caret == 22) rate = g.getDouble(g.getColumnIndex("gold2price"));
                    else rate = g.getDouble(g.getColumnIndex("gold1price")); // default
                }
                // String.valueOf gives text such as "6500.0", which parseDouble reads back
                // directly.
                etRate.setText(String.valueOf(rate));
            }
        } catch (Exception e) {
            // ignore
        }
    }
    private double parseDouble(String s) {
        // Null or empty counts as 0, so blank optional fields add nothing. Text such as "." still
        // throws NumberFormatException, which each caller handles.
        if (s == null || s.isEmpty()) return 0;
        return Double.parseDouble(s);
    }
    /**
     * Redraws the Total, Net and GST labels from productList and the GST and mode fields, then
     * refreshes Remaining.
     */
    private void updateTotals() {
        // A lone "." in the paid, GST or mode field cannot be read; say so instead of crashing.
        try {
            double total = 0;
            for (Product p : productList) {
                total += p.getAmount();
            }

            // The field holds a percentage, so 3 becomes 0.03.
            double gstRate = parseDouble(etGstRate.getText().toString())/100.0 ;
            double gst = total * gstRate;
            double modeAmount = parseDouble(etModeAmount.getText().toString());

            double netAmount;
            // Net here leaves GST out. With a total of 10000 and a mode amount of 500, the label
            // shows 9500.00, while Remaining below includes the 300 of GST.
            netAmount = total - modeAmount;

            // Prevent negative total
            if (netAmount < 0) netAmount = 0;

            tvTotalAmount.setText(
                    String.format("Total: ₹ %.2f", total) + " " +
                            String.format("Net: ₹ %.2f", netAmount)
            );
            // %% prints a literal percent sign, so a rate of 3 shows as "GST (3.00%)".
            tvGstAmount.setText(String.format("GST (%.2f%%): ₹ %.2f", gstRate*100, gst));
            updateRemainingAmount();
        } catch (NumberFormatException ee) {
            Toast.makeText(getApplicationContext(), "Invalid amount..", Toast.LENGTH_SHORT).show();
        }
    }



    /**
     * Has no catch of its own; each caller decides whether a NumberFormatException shows a toast
     * or is ignored.
     */
    private void updateRemainingAmount() {
        double total = 0;
        for (Product p : productList) total += p.getAmount();

        double modeAmount = parseDouble(etModeAmount.getText().toString());

        // GST (rate input in % → convert to value)
        double gstRate = parseDouble(etGstRate.getText().toString()) / 100.0;
        double gst = total * gstRate;
        double gstTotal;
        // Example: a total of 10000 at 3% GST with a mode amount of 500 gives 10000 + 300 - 500 =
        // 9800.
        gstTotal = total + gst - modeAmount;

        // Prevent negative grand total
        if (gstTotal < 0) gstTotal = 0;
        // Rounded to paise, as submitSale rounds the net amount, so the shown figure is the one owed.
        gstTotal = Math.round(gstTotal * 100) / 100.0;

        double paid = parseDouble(etPaidAmount.getText().toString());
        // Not floored, so overpaying shows a negative figure. Paying 9000 against 9800 shows
        // "Remaining: ₹ 800.00".
        double remaining = gstTotal - paid;

        tvRemainAmount.setText(String.format("Remaining: ₹ %.2f", remaining));
    }



    private void submitSale() {
        // Collect all required data from UI components
        double totalAmount = 0;
        for (Product p : productList) {
            totalAmount += p.getAmount();
        }
        double gstRate = parseDouble(etGstRate.getText().toString())/100.0;
        double gstAmount = totalAmount * gstRate;
        double modeAmount = parseDouble(etModeAmount.getText().toString());

        // Unlike the Net label in updateTotals, this figure includes GST and is not floored at
        // zero. For example, a total of 10000 at 3% adds 300, and a mode amount of 500 gives 9800.
        // Paying 9800 leaves exactly 0.
        // Rounded to paise, as the Remaining label shows it, so paying that figure leaves exactly 0.
        double netAmount = Math.round((totalAmount + gstAmount - modeAmount) * 100) / 100.0;
        double paidAmount = parseDouble(etPaidAmount.getText().toString());
        double remainingAmount=netAmount-paidAmount;
        // Rounded to paise, so paying the shown amount leaves exactly 0.
        remainingAmount = Math.round(remainingAmount * 100) / 100.0;
        // Save data to local SQLite
        DBCode dbHelper = new DBCode(getApplicationContext());

        // The sale and its product lines are saved together: a failed line undoes the sale and
        // its error reaches the submit button's toast.
        SQLiteDatabase tx = dbHelper.getWritableDatabase();
        tx.beginTransaction();
        try {
            // Only a zero balance (to the paisa) stores "Paid" and closes the screen. Any other value,
            // including a negative balance from overpaying, stores "Not paid", then opens the SMS app
            // and the success page.
            if (remainingAmount==0) {
                // The GST field's raw percentage (3 for 3%) is stored next to the computed
                // gstAmount. remainingAmount is passed twice, in two argument positions.
                long saleId = dbHelper.insertSale(etInvoiceNo.getText().toString(), etBillDate.getText().toString(), 1, userName, Integer.parseInt(customerId), etCustomerName.getText().toString(),  etCustomerMobile.getText().toString(),  etCustomerAddress.getText().toString(),  "Gold and Silver Bill",  totalAmount,  modeAmount,  netAmount,  parseDouble(etGstRate.getText().toString()),  gstAmount,  0.00,  paidAmount,  remainingAmount,  "Paid",  etDueDate.getText().toString(),  etBillDate.getText().toString(),   remainingAmount);

                // On -1 the transaction is never marked successful, so endTransaction rolls it
                // back and the screen stays open.
                if (saleId != -1) {
                    for (Product p : productList) {
                        // Each line gets the bill type spinner's current text.
                        dbHelper.insertSaleProduct(saleId, p,spinnerbilltype.getSelectedItem().toString());
                    }
                    tx.setTransactionSuccessful();
                    Toast.makeText(this, "Sale saved successfully!", Toast.LENGTH_SHORT).show();
                    // A fully paid sale just closes the screen; no SMS is offered.
                    finish();
                } else {
                    Toast.makeText(this, "Error saving sale", Toast.LENGTH_SHORT).show();

                }
            }
            else {
                long saleId = dbHelper.insertSale(etInvoiceNo.getText().toString(), etBillDate.getText().toString(), 1, userName, Integer.parseInt(customerId), etCustomerName.getText().toString(),  etCustomerMobile.getText().toString(),  etCustomerAddress.getText().toString(),  "Gold and Silver Bill",  totalAmount,  modeAmount,  netAmount,  parseDouble(etGstRate.getText().toString()),  gstAmount,  0.00,  paidAmount,  remainingAmount,  "Not paid",  etDueDate.getText().toString(),  etBillDate.getText().toString(),   remainingAmount);

                if (saleId != -1) {
                    for (Product p : productList) {
                        dbHelper.insertSaleProduct(saleId, p,spinnerbilltype.getSelectedItem().toString());
                    }
                    tx.setTransactionSuccessful();
                    Toast.makeText(this, "Sale saved successfully!", Toast.LENGTH_SHORT).show();
                    // Runs while the transaction is still open but already marked successful. If
                    // starting the SMS app throws, the finally still commits the sale, and the
                    // exception reaches the submit button's toast.
                    sendPaymentSms();
                } else {
                    Toast.makeText(this, "Error saving sale", Toast.LENGTH_SHORT).show();
                }
            }
        } finally {
            tx.endTransaction();
        }
    }
        /**
         * Builds a payment message for the customer's mobile number and opens the SMS app with it
         * prefilled, then opens Pageregisucess. This screen is not finished, so the user returns
         * to it afterwards.
         */
        void sendPaymentSms()
        {
            // tvRemainAmount holds its own "Remaining: ₹ " label, which is cut off so only the
            // amount follows "Remain Bal. is ₹".
            String message="Dear "+etCustomerName.getText().toString()+" received your payment of ₹"+etPaidAmount.getText().toString()+".\n and Remain Bal. is ₹"+tvRemainAmount.getText().toString().replace("Remaining: ₹ ", "");
            // The number is used as typed; it is not checked.
            String phoneNumber = etCustomerMobile.getText().toString();

            // Create intent to open SMS app
            Intent intent = new Intent(Intent.ACTION_SENDTO);
            // ACTION_SENDTO with an smsto: URI opens a messaging app with the recipient and body
            // filled in. The user still has to send it.
            intent.setData(Uri.parse("smsto:" + phoneNumber));
            intent.putExtra("sms_body", message);

            // Open the SMS app
            startActivity(intent);


            Intent intent1 = new Intent(getApplicationContext(), Pageregisucess.class);
            // The "vald" extra is passed as "1".
            intent1.putExtra("vald","1");
            startActivity(intent1);

        }

}
