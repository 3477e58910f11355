/*
 * Lists customers with their credit totals and sends each row's buttons to other screens.
 * loadCustomers rebuilds customerList from one grouped query and sets a fresh CustomerAdapter on
 * every search keystroke and every return to the screen. The adapter reports clicks by position,
 * which index into that same list. The call and message actions use the stored phone number, and
 * the reminder text carries the due amount and the shop name from tbluserinfo.
 */
package unir.sevaas.billingapp;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

// customer list with credit, paid and due totals from tblcusttran, and each row's actions
public class Pagecustomerpage extends AppCompatActivity implements CustomerAdapter.CustomerClickListener {
    DBCode db;
    EditText etSearch;
    Button btnaddcust, btncustoutstand;
    RecyclerView rvCustomers;
    /**
     * The list is replaced on each load rather than cleared, and click positions only line up with
     * the list the current adapter was built from.
     */
    List<Customer> customerList = new ArrayList<>();

    @Override
    public void onBackPressed() {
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
        setContentView(R.layout.activity_pagecustomerpage);
        db = new DBCode(getApplicationContext());

        etSearch = findViewById(R.id.etSearch);
        btnaddcust = findViewById(R.id.btnaddcust);
        btncustoutstand = findViewById(R.id.btncustoutstand);
        rvCustomers = findViewById(R.id.rvCustomers);
        rvCustomers.setLayoutManager(new LinearLayoutManager(this));

        btnaddcust.setOnClickListener(v -> startActivity(new Intent(getApplicationContext(), Pagecustaddnew.class)));
        btncustoutstand.setOnClickListener(v -> startActivity(new Intent(getApplicationContext(), Pagenewoutstanding.class)));

        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each change runs the whole query again with the new text.
                loadCustomers();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here shows customers and entries that were added or edited on screens opened
        // from this one.
        loadCustomers();
    }

    // Customers whose name or mobile contains the search text, with totals of their entries.
    // Status: "paid" when nothing is due, "overdue" when an unpaid entry is past its due date.
    void loadCustomers() {
        customerList = new ArrayList<>();
        // An empty search gives "%%", which matches every customer whose name or mobile is not
        // null.
        String like = "%" + etSearch.getText().toString() + "%";
        // The LEFT JOIN keeps customers with no entries, and IFNULL turns their sums into 0. The
        // last column counts entries with money still owed whose due date is before date('now'),
        // which SQLite takes in UTC. Column order: 0 custid, 1-3 names, 4 mobile, 5 village, 6
        // regdate, 7 credit, 8 paid, 9 due, 10 late count.
        Cursor cc = db.getReadableDatabase().rawQuery("SELECT c.custid, c.firstname, c.middlename, c.lastname, c.mobileno, c.village, c.regdate, " +
                "IFNULL(SUM(t.totalamt),0), IFNULL(SUM(t.paidamt),0), IFNULL(SUM(t.remainamt),0), " +
                "IFNULL(SUM(CASE WHEN t.remainamt > 0 AND date(t.duedate) < date('now') THEN 1 ELSE 0 END),0) " +
                "FROM tblcustomer c LEFT JOIN tblcusttran t ON t.custid = c.custid " +
                "WHERE c.firstname LIKE ? OR c.lastname LIKE ? OR c.mobileno LIKE ? " +
                "GROUP BY c.custid ORDER BY c.custid DESC", new String[]{like, like, like});
        while (cc.moveToNext()) {
            Date joined;
            try {
                // A regdate that is null or not in yyyy-MM-dd form falls back to the current time.
                joined = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse(cc.getString(6));
            } catch (Exception e) {
                joined = new Date();
            }
            double due = cc.getDouble(9);
            // A negative due also counts as paid. For example, due 500 with one late entry gives
            // "overdue", and due 500 with none gives "due".
            String status = due <= 0 ? "paid" : (cc.getInt(10) > 0 ? "overdue" : "due");
            customerList.add(new Customer(cc.getString(0), fullName(cc.getString(1), cc.getString(2), cc.getString(3)),
                    cc.getString(4), joined, cc.getDouble(7), cc.getDouble(8), due, cc.getString(5), status));
        }
        cc.close();
        rvCustomers.setAdapter(new CustomerAdapter(this, customerList, this));
    }

    /**
     * A null or empty middle name is left out, so "A", "" and "B" give "A B".
     */
    static String fullName(String first, String middle, String last) {
        String name = first;
        if (middle != null && !middle.equals("")) {
            name = name + " " + middle;
        }
        return name + " " + last;
    }

    /**
     * Returns "" when tbluserinfo has no row.
     */
    String shopName() {
        String shop = "";
        Cursor cc = db.GetCursorQry("Select * from tbluserinfo");
        if (cc.moveToFirst()) {
            shop = cc.getString(cc.getColumnIndex("shopname"));
        }
        cc.close();
        return shop;
    }

    String reminderText(Customer c) {
        // The amount is a double joined into the text, so 250 shows as 250.0.
        return "Dear Customer,\nYour due amount is ₹" + c.getDueAmount() + ".\nPlease make the payment.\n" + shopName();
    }

    /**
     * Sends the customer's id as the "custid" extra, which Pagecustaddnew reads; the other screens
     * get the same extra.
     */
    void openWithCustid(Class<?> screen, int position) {
        Intent obj = new Intent(getApplicationContext(), screen);
        obj.putExtra("custid", customerList.get(position).getCustid());
        startActivity(obj);
    }

    @Override
    public void onViewDetailsClick(int position) {
        // View details and edit both open the edit form.
        openWithCustid(Pagecustaddnew.class, position);
    }

    @Override
    public void onEditClick(int adapterPosition) {
        openWithCustid(Pagecustaddnew.class, adapterPosition);
    }

    @Override
    public void onCallClick(int position) {
        Intent intent = new Intent(Intent.ACTION_DIAL);
        // Whitespace is stripped so a number stored with spaces still dials.
        intent.setData(Uri.parse("tel:" + customerList.get(position).getPhoneNumber().replaceAll("\\s", "")));
        startActivity(intent);
    }

    @Override
    public void onReminderClick(int position) {
        try {
            Customer c = customerList.get(position);
            Intent intent = new Intent(Intent.ACTION_SENDTO);
            // The smsto: URI with ACTION_SENDTO goes to an SMS app; if starting it fails, the
            // exception message is shown.
            intent.setData(Uri.parse("smsto:" + c.getPhoneNumber()));
            intent.putExtra("sms_body", reminderText(c));
            startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(this, "" + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onWhatsappClick(int position) {
        try {
            Customer c = customerList.get(position);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // The reminder is URL-encoded so its line breaks and rupee sign survive in the query
            // string; any failure to start the intent is shown as WhatsApp not installed.
            intent.setData(Uri.parse("https://api.whatsapp.com/send?phone=" + c.getPhoneNumber().replaceAll("\\s", "") + "&text=" + Uri.encode(reminderText(c))));
            startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(this, "WhatsApp not installed", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onAddSaleClick(int position) {
        openWithCustid(Activity_add_sale.class, position);
    }

    @Override
    public void onMarkPaidClick(int position) {
        // Marking a customer paid only opens the receipt screen for them; no entry is changed
        // here.
        openWithCustid(Pagereceiptadd.class, position);
    }
}
