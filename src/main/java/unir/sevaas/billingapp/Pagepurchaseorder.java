/*
 * Records a purchase bill from a supplier. Supplier details come from an intent extra or a
 * mobile-number search, product lines are entered through a dialog into a list shown by a
 * RecyclerView, and the bill is written to the database. onCreate must run initViews before
 * setupRecycler, because initViews creates productList and the adapter then holds that same list.
 * The labels are recomputed from productList and the GST, mode and paid fields, and submitPurchase
 * repeats those sums before inserting the purchase and its lines in one transaction. A bill left
 * unpaid then opens an SMS to the supplier.
 */
package unir.sevaas.billingapp;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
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

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputEditText;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class Pagepurchaseorder extends AppCompatActivity {
    private TextInputEditText etPaidAmount;
    private TextView tvTotalAmount,tvGstAmount,tvRemainAmount;
    private RecyclerView recyclerProducts;
    private Button btnAddProduct, btnSubmit;
    /**
     * The same list instance is handed to the adapter in setupRecycler. Every total is a fresh sum
     * of getAmount over it, so no running total is kept anywhere.
     */
    private List<Product> productList;
    private ProductAdapter productAdapter;
    private static final double GST_RATE = 0.03;
    private TextInputEditText etSearchCustomer, etInvoiceNo, etCustomerName,
            etCustomerMobile, etCustomerAddress,  etModeAmount,  etGstRate,
            etBillDate, etDueDate;
    Button btnSearch,btnaddcust;
    /**
     * Created in onCreate before initViews, which queries it straight away.
     */
    DBCode db;
    /**
     * supplierId stays "0" until a supplier row is loaded; submitPurchase parses it as an int.
     */
    String supplierId="0",userId="1",userName="aaa";
    /**
     * Replaced by a new list on each product-type selection in the dialog, and wrapped by
     * productChoiceAdapter for the product name spinner.
     */
    ArrayList<Productinfo> productChoices;
    ArrayAdapter<Productinfo> productChoiceAdapter;
    /**
     * One calendar serves both date fields, so each picker opens on whatever date was last picked
     * in either field.
     */
    private final Calendar calendar = Calendar.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pagepurchaseorder);
        db=new DBCode(getApplicationContext());
        initViews();
        // Must follow initViews, because productList is created there and the adapter keeps that
        // reference.
        setupRecycler();

        btnAddProduct.setOnClickListener(v -> openAddProductDialog());

        etPaidAmount.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
            // Unparseable input, such as a lone ".", throws inside updateRemainingAmount and is
            // swallowed here, so typing never crashes and the label keeps its last value.
            public void afterTextChanged(Editable s) {
                try{
                    updateRemainingAmount();
                }catch (Exception ee){}
            }
        });

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Blank mode and GST fields are filled with 0 before validation. Setting the
                    // text fires their watchers, which refresh the remaining amount.
                    if (etModeAmount.getText().toString().equals("")){
                        etModeAmount.setText("0");
                    }
                    if (etGstRate.getText().toString().equals("")){
                        etGstRate.setText("0");
                    }
                    // Only these five conditions block the save. The invoice number, mobile and
                    // address may be blank.
                    if (etBillDate.getText().toString().equals("") ||etCustomerName.getText().toString().equals("") ||etDueDate.getText().toString().equals("") || etPaidAmount.getText().toString().equals("") || productList.isEmpty()){
                        Toast.makeText(getApplicationContext(),"Empty some fields..", Toast.LENGTH_SHORT).show();
                    }else{
                        submitPurchase();
                    }
                }catch (Exception ee){
                    // Any exception thrown out of submitPurchase, including one from inside its
                    // transaction, ends here as a toast showing its message.
                    Toast.makeText(getApplicationContext(),""+ee.getMessage(), Toast.LENGTH_SHORT).show();
                }


            }
        });

    }

    private void initViews() {
        etPaidAmount = findViewById(R.id.etPaidAmount);
        tvTotalAmount = findViewById(R.id.tvTotalAmount);
        tvGstAmount = findViewById(R.id.tvGstAmount);
        tvRemainAmount = findViewById(R.id.tvRemainAmount);
        recyclerProducts = findViewById(R.id.recyclerProducts);
        btnAddProduct = findViewById(R.id.btnAddProduct);
        btnSubmit = findViewById(R.id.btnSubmit);
        etSearchCustomer = findViewById(R.id.etSearchCustomer);
        etInvoiceNo = findViewById(R.id.etInvoiceNo);
        etCustomerName = findViewById(R.id.etCustomerName);
        etCustomerMobile = findViewById(R.id.etCustomerMobile);
        etCustomerAddress = findViewById(R.id.etCustomerAddress);
        btnSearch=findViewById(R.id.btnsearch);
        btnaddcust=findViewById(R.id.btnaddcust);
        etModeAmount = findViewById(R.id.etModeAmount);
        etGstRate = findViewById(R.id.etGstRate);
        etBillDate = findViewById(R.id.etBillDate);
        etDueDate = findViewById(R.id.etDueDate);

        // If the "custid" extra is absent, getStringExtra returns null and the equals call throws.
        // The catch then leaves the supplier fields empty and supplierId at "0".
        try{
            Intent intent=getIntent();
            if(!intent.getStringExtra("custid").equals("")){
                long custid = Long.parseLong(intent.getStringExtra("custid").trim());
                // custid has already been parsed as a long, so only digits reach this query. Each
                // matching row overwrites the fields, so the last row read wins.
                Cursor cursor = db.GetCursorQry("Select * from tblsupplier where suppid="+custid);
                if (cursor.moveToFirst()) {
                    do {
                        etCustomerName.setText("" +cursor.getString(cursor.getColumnIndex("suppname")));
                        etCustomerMobile.setText("" +cursor.getString(cursor.getColumnIndex("mobileno")));
                        etCustomerAddress.setText("" +cursor.getString(cursor.getColumnIndex("address")));
                        supplierId="" +cursor.getString(cursor.getColumnIndex("suppid"));
                    } while(cursor.moveToNext());
                }
            }
        }catch (Exception ee){}


        // Invoice number built from the current date
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        String currentDate = sdf.format(Calendar.getInstance().getTime());
        etInvoiceNo.setText(String.format("INV-%s-001", currentDate)); // Example initial invoice number
        String invoiceSuffix = "1";
        try{
            Cursor cursor = db.GetCursorQry("Select Max(purid) as purid from purchase");
            if (cursor.moveToFirst()) {
                // With no purchases, MAX returns NULL, parseInt throws and the suffix stays "1".
                // Otherwise the suffix is the highest purid plus one: a highest purid of 41 gives
                // INV-<date>-42.
                invoiceSuffix="" +(Integer.parseInt(cursor.getString(cursor.getColumnIndex("purid")))+1);
            }
        }catch (Exception ee){}

        try{
            // Only the first row is read. userName is stored on the purchase, and both values keep
            // their initial text when the table is empty or the query fails.
            Cursor cursor = db.GetCursorQry("Select * from tbluserinfo");
            if (cursor.moveToFirst()) {
                userId="" +cursor.getString(cursor.getColumnIndex("userid"));
                userName="" +cursor.getString(cursor.getColumnIndex("username"));
            }
        }catch (Exception ee){}

        etInvoiceNo.setText(String.format("INV-%s-"+invoiceSuffix, currentDate)); // Example initial invoice number




        productList = new ArrayList<>();
        try{
            recyclerProducts.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A click on the list itself re-sums all three labels.
                    updateTotals();
                }
            });
        }catch (Exception ee){}

        btnSearch.setOnClickListener(v-> searchSupplier());
        btnaddcust.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The activity is finished before the add-supplier page opens, so any product
                // lines entered here are discarded.
                finish();
                Intent obj=new Intent(getApplicationContext(),Pagecustaddnew.class);
                startActivity(obj);
            }
        });
        // Mode and GST edits refresh only the Remaining label. The Total and GST labels change on
        // the next updateTotals call.
        etModeAmount.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try{
                    updateRemainingAmount();
                }catch (Exception ee){}


            }
            public void afterTextChanged(Editable s) {}
        });
        etGstRate.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try{
                    updateRemainingAmount();
                }catch (Exception ee){}

            }
            public void afterTextChanged(Editable s) {}
        });

        setupDatePicker(etBillDate);
        setupDatePicker(etDueDate);
    }
    private void setupDatePicker(TextInputEditText editText) {
        // Writes the picked date into the shared calendar, then formats it into the field that was
        // clicked.
        DatePickerDialog.OnDateSetListener dateSetListener = (view, year, month, dayOfMonth) -> {
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, month);
            calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            updateDateLabel(editText);
        };

        // The dialog opens on click and starts at the shared calendar's current date.
        editText.setOnClickListener(v -> new DatePickerDialog(
                this,
                dateSetListener,
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH)
        ).show());
    }

    private void updateDateLabel(TextInputEditText editText) {
        String dateFormat = "yyyy-MM-dd";
        SimpleDateFormat sdf = new SimpleDateFormat(dateFormat, Locale.getDefault());
        editText.setText(sdf.format(calendar.getTime()));

        // Automatically set due date 30 days after bill date
        if (editText.getId() == R.id.etBillDate && etDueDate.getText().toString().isEmpty()) {
            // Cloned so that adding 30 days leaves the shared calendar on the bill date. Picking
            // day 5 of a 31-day month gives day 4 of the next month, and an existing due date is
            // never overwritten.
            Calendar dueCalendar = (Calendar) calendar.clone();
            dueCalendar.add(Calendar.DATE, 30);
            etDueDate.setText(sdf.format(dueCalendar.getTime()));
        }
    }
    private void setupRecycler() {
        recyclerProducts.setLayoutManager(new LinearLayoutManager(this));
        // updateTotals is passed as the adapter's callback, so the adapter can ask for the labels
        // to be refreshed.
        productAdapter = new ProductAdapter(productList, this::updateTotals);
        recyclerProducts.setAdapter(productAdapter);
    }

    void searchSupplier(){
        // A blank search field only shows a toast, and no query is run.
        if(etSearchCustomer.getText().toString().equals("")){
            Toast.makeText(this,"hii", Toast.LENGTH_SHORT).show();
        }else{
            loadSupplierByMobile(this,etSearchCustomer.getText().toString());
        }

    }
    void loadSupplierByMobile(Context context,String mobileno){
        try {
            // Single quotes are doubled so that a typed quote stays inside the SQL string literal.
            // With duplicate mobile numbers, each row overwrites the fields and supplierId, so the
            // last row read is kept.
            Cursor cursor = db.GetCursorQry("Select * from tblsupplier where mobileno='"+mobileno.replace("'", "''")+"'");
            if (cursor.moveToFirst()) {
                do {
                    etCustomerName.setText("" +cursor.getString(cursor.getColumnIndex("suppname")));
                    etCustomerMobile.setText("" +cursor.getString(cursor.getColumnIndex("mobileno")));
                    etCustomerAddress.setText("" +cursor.getString(cursor.getColumnIndex("address")));
                    supplierId="" +cursor.getString(cursor.getColumnIndex("suppid"));
                } while(cursor.moveToNext());
            }else{
                Toast.makeText(context,"Not Found", Toast.LENGTH_SHORT).show();
            }
            cursor.close();


        }catch (Exception ee){
            Toast.makeText(context,""+ee.getMessage().toString(), Toast.LENGTH_SHORT).show();
        }
    }

         /**
          * tagItemSaved is 0 until a non-Regular product is saved in this activity, then 1.
          * lastTagId is the last tag id handed out.
          */
         int tagItemSaved = 0,lastTagId = 0;
    private void openAddProductDialog() {
        Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_add_purproduct);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        Spinner spinnertype = dialog.findViewById(R.id.spinnertype);
        EditText ettagid= dialog.findViewById(R.id.ettagid);
        Spinner spinnerProductType = dialog.findViewById(R.id.spinnerProductType);
        Spinner etProductName = dialog.findViewById(R.id.etProductName);
        Spinner etCarat = dialog.findViewById(R.id.etCarat);
        EditText etHuid = dialog.findViewById(R.id.etHuid);
        EditText etRate = dialog.findViewById(R.id.etRate);
        EditText etWeight = dialog.findViewById(R.id.etWeight);
        EditText etLessWeight = dialog.findViewById(R.id.etLessWeight);
        EditText etNetWeight = dialog.findViewById(R.id.etNetWeight);
        EditText etQuantity = dialog.findViewById(R.id.etQuantity);
        EditText etHallMarking = dialog.findViewById(R.id.etHallMarking);
        EditText etOtherCharges = dialog.findViewById(R.id.etOtherCharges);
        EditText etAmount = dialog.findViewById(R.id.etAmount);
        Button btnCancel = dialog.findViewById(R.id.btnCancelProduct);
        Button btnSave = dialog.findViewById(R.id.btnSaveProduct);
        // Android reports a spinner's initial item as a selection, so the name list fills as soon
        // as the dialog lays out.
        productChoices = new ArrayList<>();
        try{
            // Load the product names of the selected product type
            spinnerProductType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    productChoices = new ArrayList<>();
                    // The selected type is quoted with doubled single quotes, the same way as in
                    // loadSupplierByMobile.
                    Cursor cursor = db.GetCursorQry("Select * from tblproductdata where prtype='"+spinnerProductType.getSelectedItem().toString().replace("'", "''")+"'");
                    if (cursor.moveToFirst()) {
                        do {
                            productChoices.add(new Productinfo(cursor.getString(cursor.getColumnIndex("prid")), cursor.getString(cursor.getColumnIndex("prname")), cursor.getString(cursor.getColumnIndex("prtype"))));
                        } while(cursor.moveToNext());
                    }
                    cursor.close();

                    // A new adapter for each selection resets the product name spinner to the
                    // first product of the new type.
                    productChoiceAdapter = new ArrayAdapter<Productinfo>(Pagepurchaseorder.this, R.layout.lydisplyspinnerdata, R.id.txvspinnermm, productChoices);
                    etProductName.setAdapter(productChoiceAdapter);
                }
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
        }catch (Exception ee){}

        try{
            spinnertype.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    try {
                        // Regular items carry no tag and show "-".
                        if (spinnertype.getSelectedItem().toString().equals("Regular")) {
                            ettagid.setText("-");
                        } else {
                            if (tagItemSaved == 1) {
                                // Every selection of a non-Regular type advances the counter,
                                // whether or not the item is then saved, so switching types back
                                // and forth skips ids.
                                lastTagId++;
                                ettagid.setText("" + lastTagId);
                            } else {
                                 // Before any tagged save, the next id comes from the stock table:
                                 // a highest stocktagid of 250 gives 251. With an empty table MAX
                                 // is NULL, parseInt throws into the empty catch, and 100 stays
                                 // shown.
                                 lastTagId=100;
                                ettagid.setText("" + lastTagId);
                                Cursor cursor = db.GetCursorQry("Select Max(stocktagid) as stocktagid from tblstock");
                                if (cursor.moveToFirst()) {
                                    String maxtag = cursor.getString(cursor.getColumnIndex("stocktagid"));
                                    cursor.close();
                                    lastTagId = Integer.parseInt(maxtag);
                                    lastTagId++;
                                    ettagid.setText("" + lastTagId);
                                }
                            }
                        }
                    } catch (Exception ee) {
                    }
                }

                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
        }catch (Exception ee){
            Toast.makeText(this,""+ee.getMessage().toString(), Toast.LENGTH_SHORT).show();
        }


        // Auto-calculate
        TextWatcher autoCalc = new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
            public void afterTextChanged(Editable s) {
                try {
                    double weight = parseDouble(etWeight.getText().toString());
                    double lessWeight = parseDouble(etLessWeight.getText().toString());
                    double netWeight = weight - lessWeight;
                    // etNetWeight and etAmount have no watcher, so writing them here does not
                    // re-enter this method.
                    etNetWeight.setText(String.valueOf(netWeight));
                    double rate = parseDouble(etRate.getText().toString());
                    double hallMarking = parseDouble(etHallMarking.getText().toString());
                    double otherCharges = parseDouble(etOtherCharges.getText().toString());
                    double amount = (rate * netWeight) + hallMarking + otherCharges;
                    etAmount.setText(String.valueOf(amount));
                } catch (Exception e) {
                    // A non-numeric entry clears the amount. The same entry also makes the save
                    // throw later, when that field is parsed again.
                    etAmount.setText("");
                }
            }
        };
        etRate.addTextChangedListener(autoCalc);
        etWeight.addTextChangedListener(autoCalc);
        etLessWeight.addTextChangedListener(autoCalc);
        etHallMarking.addTextChangedListener(autoCalc);
        etOtherCharges.addTextChangedListener(autoCalc);

        btnCancel.setOnClickListener(v -> dialog.dismiss());
        btnSave.setOnClickListener(v -> {
            // Saving a non-Regular item sets tagItemSaved to 1, which switches later tag ids to
            // local numbering.
            if(spinnertype.getSelectedItem().toString().equals("Regular")){
                ettagid.setText("-");
            }else{
                // Set before the fields are parsed, so it stays 1 even when the line is rejected
                // below.
                tagItemSaved=1;
            }

            // The product name spinner holds Productinfo objects, so the cast gives access to the
            // product id stored with the line. No product of the type, or an empty or non-numeric
            // number, adds no line and shows a toast.
            Product p;
            try {
            Productinfo productInfo=(Productinfo) etProductName.getSelectedItem();

            // Blank numeric fields read as 0 through parseDouble. The exception is quantity, which
            // uses Integer.parseInt and so rejects a blank or decimal entry.
            p = new Product(
                    spinnerProductType.getSelectedItem().toString(),
                    productInfo.getPrdname(),
                    parseDouble(etCarat.getSelectedItem().toString()),
                    etHuid.getText().toString(),
                    parseDouble(etRate.getText().toString()),
                    parseDouble(etWeight.getText().toString()),
                    parseDouble(etLessWeight.getText().toString()),
                    parseDouble(etNetWeight.getText().toString()),
                    Integer.parseInt(etQuantity.getText().toString()),
                     parseDouble(etHallMarking.getText().toString()),
                    parseDouble(etOtherCharges.getText().toString()),
                    parseDouble(etAmount.getText().toString()),productInfo.getPrid(),ettagid.getText().toString()
            );
            }catch (Exception ee){
                Toast.makeText(getApplicationContext(),"Empty some fields..", Toast.LENGTH_SHORT).show();
                return;
            }
            // The list is shared with the adapter, so the notify call is enough to show the new
            // row; updateTotals then refreshes all three labels.
            productList.add(p);
            productAdapter.notifyDataSetChanged();
            updateTotals();
            dialog.dismiss();
        });

        dialog.show();
    }

    private double parseDouble(String value) {
        // A blank value means 0. Anything else goes to Double.parseDouble, which throws
        // NumberFormatException for input such as ".", so every caller has to catch.
        if (value == null || value.isEmpty()) return 0;
        return Double.parseDouble(value);
    }

    private void updateTotals() {
        // A lone "." in the GST or mode field leaves the totals as they were, as its watchers do.
        try{
        double total = 0;
        for (Product p : productList) total += p.getAmount();
        // The GST field holds a percentage, so 3 becomes 0.03.
        double gstRate = parseDouble(etGstRate.getText().toString()) / 100.0;
        double gst = total * gstRate;
        double modeAmount = parseDouble(etModeAmount.getText().toString());
        // The Net figure in this label leaves out GST, unlike the remaining and stored net
        // amounts. A total of 1000, mode 200 and GST 3 show Net 800 and GST 30, while Remaining
        // starts from 830.
        double netAmount = total-modeAmount;
        if (netAmount < 0) netAmount = 0;
        tvTotalAmount.setText(String.format("Total: ₹ %.2f", total)+" "+ String.format("Net: ₹ %.2f", netAmount));
        tvGstAmount.setText(String.format("GST (%.2f%%): ₹ %.2f", gstRate * 100, gst));
        updateRemainingAmount();
        }catch (Exception ee){}
    }


    /**
     * Throws on unparseable fields; each caller wraps it in a catch.
     */
    private void updateRemainingAmount() {
        double total = 0;
        for (Product p : productList) total += p.getAmount();
        double modeAmount = parseDouble(etModeAmount.getText().toString());
        double gstRate = parseDouble(etGstRate.getText().toString()) / 100.0;
        double gst = total * gstRate;
        // Same example: (1000 + 30) − 200 = 830, and paying 500 shows Remaining 330.00. Overpaying
        // shows a negative remainder, since only the net amount is floored.
        double netAmount = (total + gst)-modeAmount;
        if (netAmount < 0) netAmount = 0;
        // Rounded to paise, as submitPurchase rounds the net amount, so the shown figure is the one owed.
        netAmount = Math.round(netAmount * 100) / 100.0;

        double paid = parseDouble(etPaidAmount.getText().toString());
        double remain = netAmount - paid;
        tvRemainAmount.setText(String.format("Remaining: ₹ %.2f", remain));
    }

    private void submitPurchase() {
        // Calculate totals
        double total = 0;
        for (Product p : productList) {
            total += p.getAmount();
        }

        double gstRate = parseDouble(etGstRate.getText().toString()) / 100.0;
        double gst = total * gstRate;
        double modeAmount = parseDouble(etModeAmount.getText().toString());
        // This uses the same formula as updateRemainingAmount, but the net amount is not floored
        // at 0 here.
        // Rounded to paise, as the Remaining label shows it, so paying that figure leaves exactly 0.
        double netAmount = Math.round(((total + gst) - modeAmount) * 100) / 100.0;
        double paidAmount = parseDouble(etPaidAmount.getText().toString());
        double remainingAmount = netAmount - paidAmount;
        // Rounded to paise, so a paid amount equal to the shown net amount leaves exactly 0.
        remainingAmount = Math.round(remainingAmount * 100) / 100.0;

        // A separate helper from the activity's db field. The transaction below is opened on this
        // helper's writable database.
        DBCode dbHelper = new DBCode(getApplicationContext());


        // The purchase and its product lines are saved together: a failed line undoes the
        // purchase and its error reaches the submit button's toast.
        SQLiteDatabase tx = dbHelper.getWritableDatabase();
        tx.beginTransaction();
        try {
            // The "Paid" status is stored only when the remaining amount, rounded to paise, is 0. Any
            // other value stores "Not paid" and opens the SMS step.
            if(remainingAmount == 0) {

                // Insert purchase into database
                long purchaseId = dbHelper.insertPurchase(
                        etInvoiceNo.getText().toString(),
                        etBillDate.getText().toString(), 1,userName,
                        Integer.parseInt(supplierId),
                        etCustomerName.getText().toString(),
                        etCustomerMobile.getText().toString(),
                        etCustomerAddress.getText().toString(),
                        "Gold and Silver Bill",
                        total,
                        modeAmount,
                        netAmount,
                        parseDouble(etGstRate.getText().toString()),
                        gst, 0, paidAmount,
                        remainingAmount,
                        "Paid",
                        etDueDate.getText().toString(),
                        etBillDate.getText().toString(),
                        remainingAmount
                );

                // A result of -1 is treated as failure. setTransactionSuccessful is then skipped,
                // so endTransaction rolls back and the activity stays open.
                if (purchaseId != -1) {
                    // Insert all products
                    for (Product product : productList) {
                        dbHelper.insertpurchaseProduct(purchaseId, product);
                    }
                    tx.setTransactionSuccessful();

                    Toast.makeText(this, "purchase saved successfully!", Toast.LENGTH_SHORT).show();
                    // A fully paid bill closes the activity, and no SMS is sent.
                    finish();
                } else {
                    Toast.makeText(this, "Error saving purchase", Toast.LENGTH_SHORT).show();
                }
            }else{

                // Insert purchase into database
                long purchaseId = dbHelper.insertPurchase(
                        etInvoiceNo.getText().toString(),
                        etBillDate.getText().toString(), 1,userName,
                        Integer.parseInt(supplierId),
                        etCustomerName.getText().toString(),
                        etCustomerMobile.getText().toString(),
                        etCustomerAddress.getText().toString(),
                        "Gold and Silver Bill",
                        total,
                        modeAmount,
                        netAmount,
                        parseDouble(etGstRate.getText().toString()),
                        gst, 0, paidAmount,
                        remainingAmount,
                        "Not paid",
                        etDueDate.getText().toString(),
                        etBillDate.getText().toString(),
                        remainingAmount
                );

                if (purchaseId != -1) {
                    // Insert all products
                    for (Product product : productList) {
                        dbHelper.insertpurchaseProduct(purchaseId, product);
                    }
                    tx.setTransactionSuccessful();

                    Toast.makeText(this, "purchase saved successfully!", Toast.LENGTH_SHORT).show();
                    // The unpaid branch leaves this activity open and goes on to the SMS step and
                    // the success page.
                    sendPaymentSms();
                } else {
                    Toast.makeText(this, "Error saving purchase", Toast.LENGTH_SHORT).show();
                }
            }
        } finally {
            // Runs on every path and commits only if setTransactionSuccessful was reached. An
            // exception from an insert still propagates after the rollback.
            tx.endTransaction();
        }


    }

    void sendPaymentSms(){
        // The paid amount is the raw field text. The remainder is the whole Remaining label text,
        // including its own "Remaining: ₹" prefix.
        String message = "Dear " + etCustomerName.getText().toString() + " received your payment of ₹"+etPaidAmount.getText().toString()+".\n and Remain Bal. is ₹"+tvRemainAmount.getText().toString(); // Message text
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        // The smsto URI addresses the supplier's mobile field; the user still sends the message
        // from the SMS app.
        intent.setData(android.net.Uri.parse("smsto:" + etCustomerMobile.getText().toString())); // Only SMS apps handle this
        intent.putExtra("sms_body", message);  // Add the message text
        startActivity(intent);  // Start the SMS activity
        // The success page is started with vald set to "1" right after the SMS intent.
        Intent obj=new Intent(getApplicationContext(), Pageregisucess.class);
        obj.putExtra("vald","1");
        startActivity(obj);

    }

}
