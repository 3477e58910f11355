/*
 * Purchase dashboard screen: reads purchase rows from the local database, sorts each into Paid,
 * Due Soon or Overdue, and shows them ten at a time in a RecyclerView, with summary totals, a live
 * search, filter menus and CSV/PDF export. onCreate reads the current user from tbluserinfo, then
 * setupRecyclerView must run before loadRows, which appends rows to transactions and ends by
 * calling showCurrentPage to copy the first page into currentPageList. The adapter holds
 * currentPageList, so paging refills that list in place and notifies the adapter, while the search
 * replaces the list and builds a new adapter. Filters rerun setupRecyclerView and loadRows with a
 * query type and the menu title, while displaydash computes its totals over the whole purchase
 * table. Exports write the loaded transactions to the public Downloads folder and offer them
 * through a share chooser.
 */
package unir.sevaas.billingapp;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.itextpdf.text.Document;
import com.itextpdf.text.Font;
import com.itextpdf.text.FontFactory;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

/**
 * Holds the loaded rows in transactions and the visible slice in currentPageList;
 * setupRecyclerView creates both, so it must run before any paging, search or export handler
 * touches them.
 */
public class Pagepurchasedashboard extends AppCompatActivity {

    private RecyclerView rvTransactions;
    /**
     * Adapter bound to the current currentPageList object; replaced by setupRecyclerView and
     * filterCustomers whenever that list object changes.
     */
    private TransactionAdapter7 adapter;
    /**
     * Every row kept by the last loadRows call, newest trandate first; paging and both exports
     * read from it.
     */
    private List<Transaction1> transactions;
    /**
     * Rows currently shown: either one page of transactions or the search result. The adapter
     * displays this exact list object.
     */
    private List<Transaction1> currentPageList;
    private TextView tvCount;
    MaterialButton btnPrevious, btnNext,btnAddPurchase,btnlistoutstand;
    DBCode db;
    TextInputEditText etSearchCustomer;
    TextView tvTotalCount,tvtotdue,tvoverdue,tvtotpaid;
    /**
     * Defaults kept when tbluserinfo has no row or cannot be read; onCreate overwrites them from
     * its first row.
     */
    String userId="1",userName="aaa";
    int currentPosition=0;

    @Override
    public void onBackPressed() {
        try{
            // Back opens the vendor dashboard screen and closes this one.
            Intent obj=new Intent(getApplicationContext(), Pagevenddashbonew.class);
            startActivity(obj);
            finish();
        }catch (Exception e){

        }
        super.onBackPressed();
    }

    // Pagination variables
    private int currentPage = 0;
    /**
     * Rows per page; loadPage, loadNextPage and the count text all derive positions from it, e.g.
     * page 2 covers indexes 20 to 29.
     */
    private final int pageSize = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pagepurchasedashboard);

        // Database helper used by loadRows and displaydash, so it is created before either runs.
        db = new DBCode(getApplicationContext());

        // Toolbar buttons
        ImageButton btnBack = findViewById(R.id.btnBack);
        ImageButton btnNotification = findViewById(R.id.btnNotification);
        MaterialButton btnFilter = findViewById(R.id.btnFilter);
        MaterialButton btnSort = findViewById(R.id.btnSort);
        MaterialButton btnExportCsv = findViewById(R.id.btnExportCsv);
        MaterialButton btnExportPdf = findViewById(R.id.btnExportPdf);
         btnAddPurchase = findViewById(R.id.btnaddskim);
        btnlistoutstand = findViewById(R.id.btnlistoutstand);
         btnPrevious = findViewById(R.id.btnPrevious);
         btnNext = findViewById(R.id.btnNext);

        // RecyclerView & Pagination
        rvTransactions = findViewById(R.id.rvTransactions);
        tvCount = findViewById(R.id.tvCount);
        tvTotalCount = findViewById(R.id.txvtotcredit);
        tvtotdue = findViewById(R.id.txvtotdue);
        tvoverdue = findViewById(R.id.txvtotoverdue);
        tvtotpaid = findViewById(R.id.txvtotpaid);
        etSearchCustomer = findViewById(R.id.etSearchCustomer);

        // The toolbar back button just closes the screen, unlike the system back handler, which
        // opens the vendor dashboard first.
        btnBack.setOnClickListener(v -> finish());
        btnNotification.setOnClickListener(v -> showNotifications());
        btnFilter.setOnClickListener(this::showFilterMenu);
        btnSort.setOnClickListener(this::showSortMenu);
        btnExportCsv.setOnClickListener(v -> exportAsCsv());
        btnExportPdf.setOnClickListener(v -> exportAsPdf());
        btnPrevious.setOnClickListener(v -> loadPreviousPage());
        btnNext.setOnClickListener(v -> loadNextPage());

        // The first tbluserinfo row supplies userId and userName; any failure keeps the defaults
        // and the screen still loads.
        try {
            Cursor cursor = db.GetCursorQry("Select * from tbluserinfo");
            if (cursor.moveToFirst()) {
                userId = "" + cursor.getString(cursor.getColumnIndex("userid"));
               userName = "" + cursor.getString(cursor.getColumnIndex("username"));

            }

        }catch (Exception e){

        }
        // Lists and adapter must exist before loadRows appends rows and showCurrentPage pages them.
        setupRecyclerView();
        // Query type 1 with an empty filter value loads every purchase, and the empty value
        // matches none of the status titles checked in loadRows, so no row is dropped.
        loadRows(this,userId,"1","");
            displaydash();

        // Both navigation buttons finish this screen before starting the next one, so this
        // instance is not left on the back stack.
        btnAddPurchase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                Intent obj = new Intent(getApplicationContext(), Pagepurchaseorder.class);
                startActivity(obj);
            }
        });

        btnlistoutstand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                Intent obj = new Intent(getApplicationContext(), Pagepurchaselist.class);
                startActivity(obj);
            }
        });

        // The search reruns on every keystroke; onTextChanged is the only callback that does
        // anything.
        etSearchCustomer.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                filterCustomers(charSequence.toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    /**
     * Searches all loaded transactions, not just the visible page. An empty query copies every
     * loaded row into currentPageList, so the list shows them all without paging; otherwise a row
     * is kept when its customer name or phone contains the query, ignoring case, e.g. query "ab"
     * keeps a customer named "Abbas".
     */
    private void filterCustomers(String query) {
        if (query.isEmpty()) {
            currentPageList.clear();
            currentPageList.addAll(transactions);
        } else {
            String lowercaseQuery = query.toLowerCase();
            // The stream produces a new list object, so the previous adapter would keep showing
            // the old list; that is why a fresh adapter is set below.
            currentPageList = transactions.stream()
                    .filter(transaction ->
                            transaction.getCustomerName().toLowerCase().contains(lowercaseQuery) ||
                                    transaction.getPhoneNumber().toLowerCase().contains(lowercaseQuery))
                    .collect(Collectors.toList());
        }
        adapter = new TransactionAdapter7(currentPageList, this::onTransactionClick);
        rvTransactions.setLayoutManager(new LinearLayoutManager(this));
        rvTransactions.setAdapter(adapter);
    }

    /**
     * Titles "Last 7 days", "Last 30 days" and "Last 90 days" reload with query type 3 and a
     * cutoff date; any other title reloads with query type 2, passing the title as the status
     * filter.
     */
    private void showFilterMenu(View view) {
        PopupMenu popup = new PopupMenu(this, view);
        popup.getMenuInflater().inflate(R.menu.menu_filter, popup.getMenu());
        popup.setOnMenuItemClickListener(item -> {
            // Resets the lists and adapter before reloading, because loadRows only appends.
            setupRecyclerView();
            if(item.getTitle().toString().equals("Last 7 days")){
                // For 7, the cutoff is today's date minus seven days as yyyy-MM-dd, and rows with
                // an earlier trandate are left out. With query type 3 the filter value is a date,
                // so none of the status titles in loadRows match and no row is dropped by status.
                String cutoffDate= getFormattedDateNDaysAgo( 7);
                loadRows(this,userId,"3",cutoffDate);
            }else if(item.getTitle().toString().equals("Last 30 days")){
                String cutoffDate= getFormattedDateNDaysAgo( 30);
                loadRows(this,userId,"3",cutoffDate);
            }else if(item.getTitle().toString().equals("Last 90 days")){
                String cutoffDate= getFormattedDateNDaysAgo( 90);
                loadRows(this,userId,"3",cutoffDate);
            }
            else
            loadRows(this,userId,"2",""+item.getTitle());
            // Handle filter options (date range or payment status)
            Toast.makeText(this, "Filter: " + item.getTitle(), Toast.LENGTH_SHORT).show();
            return true;
        });
        popup.show();
    }

    private void showSortMenu(View view) {
        PopupMenu popup = new PopupMenu(this, view);
        popup.getMenuInflater().inflate(R.menu.menu_sort, popup.getMenu());
        popup.setOnMenuItemClickListener(item -> {
            Toast.makeText(this, "Sort: " + item.getTitle(), Toast.LENGTH_SHORT).show();
            return true;
        });
        popup.show();
    }

    /**
     * Replaces both lists with empty ones and binds a new adapter to the new currentPageList,
     * discarding the old rows; filters call it before loadRows because loadRows only appends.
     */
    private void setupRecyclerView() {
        transactions = new ArrayList<>();
        currentPageList = new ArrayList<>();
        adapter = new TransactionAdapter7(currentPageList, this::onTransactionClick);
        rvTransactions.setLayoutManager(new LinearLayoutManager(this));
        rvTransactions.setAdapter(adapter);
    }

    private void loadTransactions() {
        adapter.notifyDataSetChanged();
           }

    /**
     * Opens the detail screen for the tapped row, passing its tranid and a "Purchase" extra of
     * "yes"; an exception while starting it is ignored.
     */
    private void onTransactionClick(Transaction1 transaction) {
        try {
            Intent obj = new Intent(Pagepurchasedashboard.this, Pagepurchaseview.class);
            obj.putExtra("tranid", transaction.getTranid());
            obj.putExtra("Purchase", "yes");
            startActivity(obj);
        } catch (Exception e) {

        }
    }

    private void showNotifications() {
    }

    private void showFilterDialog() {
    }

    private void showSortDialog() {
    }

    /**
     * Exports transactions, meaning every row of the last load, not only the visible page or the
     * search result.
     */
    private void exportAsCsv() {
        // Export all loaded transactions as CSV
        exportToCSV(Pagepurchasedashboard.this,transactions);

    }

    private void exportAsPdf() {
        // Export all loaded transactions as PDF
        exportToPDFWithTable(this,transactions);

    }

    /**
     * Does nothing on the first page; otherwise steps back one page and refills the visible list.
     */
    private void loadPreviousPage() {
        if (currentPage > 0) {
            currentPage--;
            loadPage(currentPage);
        }
    }

    private void loadNextPage() {
        // Steps forward only when a row exists past the current page: with 23 rows on page 1,
        // (1+1)*10 = 20 < 23 moves to page 2, but on page 2, 30 < 23 fails and nothing happens.
        if ((currentPage + 1) * pageSize < transactions.size()) {
            currentPage++;
            loadPage(currentPage);
        }
    }


        /**
         * Subtracting from DAY_OF_YEAR carries into the previous month or year as needed; the date
         * is taken in the device's default time zone and returned as yyyy-MM-dd, the form the
         * trandate comparison in loadRows relies on.
         */
        private String getFormattedDateNDaysAgo(int daysAgo) {
            // Create a Calendar instance
            Calendar calendar = Calendar.getInstance();

            // Subtract the number of days
            calendar.add(Calendar.DAY_OF_YEAR, -daysAgo);

            // Get the date
            Date date = calendar.getTime();

            // Create a SimpleDateFormat with the desired format

            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

            // Format the date to string
            return sdf.format(date);
        }

        /**
         * queryType "1" loads all purchases, "2" filters by paystatus using filterValue, and "3"
         * keeps rows with trandate on or after filterValue; any other value falls back to all
         * purchases.
         */
        void loadRows(Context context,String useridno,String queryType,String filterValue){
            // Default query, also used when queryType matches none of the branches below.
            String query="Select * from purchase ORDER BY trandate DESC";

        try{
            Cursor cursor;
            if(queryType.equals("1")){
                query="Select * from purchase ORDER BY trandate DESC";
            }else if(queryType.equals("2")){
                // Only the exact title "Paid" selects paid rows; every other type-2 title
                // ("Pending", "Due Soon", "Overdue" or any other) selects rows whose paystatus is
                // not "Paid", which the per-row status checks below narrow further.
                if(filterValue.equals("Paid")){
                    query="Select * from purchase Where paystatus='Paid' ORDER BY trandate DESC";
                }else {
                    query="Select * from purchase Where paystatus <> 'Paid' ORDER BY trandate DESC";
                }
            }else if(queryType.equals("3")){
                // trandate is compared and ordered as text, so both it and filterValue must be
                // yyyy-MM-dd for the lexical order to match the date order.
                query="Select * from purchase Where trandate >='"+filterValue+"' ORDER BY trandate DESC";
            }
            // The query result is walked row by row. A failure anywhere before the loop finishes
            // is swallowed, skipping showCurrentPage, so the visible page is not refreshed.
            cursor=db.GetCursorQry(query);
            if (cursor.moveToFirst()) {
                do {
                    // Each row is handled in its own try, so a row with a bad value is skipped and
                    // the remaining rows still load.
                    try {
                        int dueStatus=0;
                        // A due date before today's midnight sets dueStatus 1 (Overdue); a due date
                        // of today or later, or one that fails to parse, leaves dueStatus 0 (Due
                        // Soon).
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

                        try {
                            // Both sides are compared at midnight: today is formatted and parsed
                            // back, so a due date equal to today is not before it and stays Due
                            // Soon, while a due date one day back gives dueStatus 1.
                            Date dueDate = sdf.parse(cursor.getString(cursor.getColumnIndex("duedate")));
                            String currentdate = sdf.format(new Date());

                            Date today = sdf.parse(currentdate);
                            if (dueDate.before(today)) {
                                dueStatus=1;
                            } else {
                            }
                            if(cursor.getString(cursor.getColumnIndex("duedate")).equals("paystatus")){
                                dueStatus=2;
                            }
                        }catch (Exception e){

                            e.printStackTrace();
                            dueStatus=0;
                        }

                        // filterValue holds the filter menu title; each branch below drops the row
                        // when that title names another status. "Pending" keeps every unpaid row
                        // (Due Soon and Overdue) and drops the Paid ones.
                        if(cursor.getString(cursor.getColumnIndex("paystatus")).equals("Paid")){
                            // Paid rows are dropped by the "Pending", "Due Soon" and "Overdue"
                            // titles and kept for every other filter value, including the date
                            // cutoffs and the empty value.
                            if(filterValue.equals("Pending")||filterValue.equals("Due Soon")||filterValue.equals("Overdue")){

                            }else {

                                double paymentsSum = 0;
                                // paidTotal starts at netamt and adds the sum of this purchase's
                                // rows in tblpurchasepaidtran, e.g. netamt 500 with payments of
                                // 200 and 100 gives 800. If the payment query fails, the value
                                // stays at netamt.
                                double paidTotal = Double.parseDouble(cursor.getString(cursor.getColumnIndex("netamt")));
                                try {
                                    String paymentsQuery = "Select sum(paidamt) as total_paid from tblpurchasepaidtran where purid=" + cursor.getString(cursor.getColumnIndex("purid"));
                                    Cursor payments = db.GetCursorQry(paymentsQuery);
                                    // SUM over no matching payments yields null, which is
                                    // skipped, leaving the total at netamt alone.
                                    if (payments.moveToFirst() && !payments.isNull(payments.getColumnIndex("total_paid"))) {
                                        paymentsSum = Double.parseDouble(payments.getString(payments.getColumnIndex("total_paid")));
                                    }
                                    payments.close();
                                    paidTotal = paidTotal + paymentsSum;
                                } catch (Exception e) {

                                }

                                // Paid rows pass totremainamt in the fourth position and paidTotal
                                // in the twelfth, whereas the unpaid rows below pass netamt and
                                // totremainamt there; the contact is prefixed with "+91 " in every
                                // branch.
                                transactions.add(new Transaction1("" + cursor.getString(cursor.getColumnIndex("customername")),
                                        "Invoice " + cursor.getString(cursor.getColumnIndex("invno")),
                                        "+91 " + cursor.getString(cursor.getColumnIndex("conatct")),
                                        "" + cursor.getString(cursor.getColumnIndex("totremainamt")),
                                        "Paid",
                                        "" + cursor.getString(cursor.getColumnIndex("trandate")),
                                        "" + cursor.getString(cursor.getColumnIndex("duedate")), TransactionStatus.PAID,
                                        "" + cursor.getString(cursor.getColumnIndex("purid")),
                                        cursor.getString(cursor.getColumnIndex("custid")),
                                        userId, "" + paidTotal,
                                        cursor.getString(cursor.getColumnIndex("discrip"))));
                            }
                        }else {
                            // Unpaid and not past due (or with an unparseable due date): kept
                            // unless the title is "Paid" or "Overdue".
                            if(dueStatus==0) {
                                if(filterValue.equals("Paid")||filterValue.equals("Overdue")){

                                }else {
                                    transactions.add(new Transaction1("" + cursor.getString(cursor.getColumnIndex("customername")),
                                            "Invoice " + cursor.getString(cursor.getColumnIndex("invno")),
                                            "+91 " + cursor.getString(cursor.getColumnIndex("conatct")),
                                            "" + cursor.getString(cursor.getColumnIndex("netamt")),
                                            "Due Soon",
                                            "" + cursor.getString(cursor.getColumnIndex("trandate")),
                                            "" + cursor.getString(cursor.getColumnIndex("duedate")), TransactionStatus.DUE_SOON,
                                            "" + cursor.getString(cursor.getColumnIndex("purid")),
                                            cursor.getString(cursor.getColumnIndex("custid")),
                                            userId,
                                            cursor.getString(cursor.getColumnIndex("totremainamt")),
                                            cursor.getString(cursor.getColumnIndex("discrip"))));
                                }
                            }else if(dueStatus==1){
                              // Unpaid and past due: kept unless the title is "Due Soon" or
                              // "Paid".
                              if(filterValue.equals("Due Soon")||filterValue.equals("Paid")){

                              }else{ transactions.add(new Transaction1("" + cursor.getString(cursor.getColumnIndex("customername")),
                                        "Invoice " + cursor.getString(cursor.getColumnIndex("invno")),
                                        "+91 " + cursor.getString(cursor.getColumnIndex("conatct")),
                                        "" + cursor.getString(cursor.getColumnIndex("netamt")),
                                        "Overdue",
                                        "" + cursor.getString(cursor.getColumnIndex("trandate")),
                                        "" + cursor.getString(cursor.getColumnIndex("duedate")), TransactionStatus.OVERDUE,
                                        "" + cursor.getString(cursor.getColumnIndex("purid")),
                                        cursor.getString(cursor.getColumnIndex("custid")),
                                        userId,
                                        cursor.getString(cursor.getColumnIndex("totremainamt")),
                                        cursor.getString(cursor.getColumnIndex("discrip"))));}
                            }else if(dueStatus==2){

                                // dueStatus 2 follows the same keep/drop rule as a Paid row and is
                                // labelled Paid.
                                if(filterValue.equals("Pending")||filterValue.equals("Due Soon")||filterValue.equals("Overdue")){

                                }else{
                                    transactions.add(new Transaction1("" + cursor.getString(cursor.getColumnIndex("customername")),
                                        "Invoice " + cursor.getString(cursor.getColumnIndex("invno")),
                                        "+91 " + cursor.getString(cursor.getColumnIndex("conatct")),
                                        "" + cursor.getString(cursor.getColumnIndex("netamt")),
                                        "Paid",
                                        "" + cursor.getString(cursor.getColumnIndex("trandate")),
                                        "" + cursor.getString(cursor.getColumnIndex("duedate")), TransactionStatus.PAID,
                                        "" + cursor.getString(cursor.getColumnIndex("purid")),
                                        cursor.getString(cursor.getColumnIndex("custid")),
                                        userId,
                                        cursor.getString(cursor.getColumnIndex("totremainamt")),
                                        cursor.getString(cursor.getColumnIndex("discrip"))));
                                }
                            }
                        }

                    }catch (Exception e){

                    }
                } while (cursor.moveToNext());
            }
            cursor.close();
            // Every load (start or filter) shows its first page.
            currentPage = 0;
            // Every load, from onCreate or a filter, starts again on the first page.
            showCurrentPage();
        }catch (Exception e){

        }
        }

    /**
     * Shows currentPage from transactions; loadRows calls it right after resetting currentPage to
     * 0.
     */
    void showCurrentPage(){
        loadPage(currentPage);
        // Notify adapter of data change
        adapter.notifyDataSetChanged();
    }

    /**
     * Copies rows start to end-1 into the adapter's list; end is capped at the list size, so the
     * last page may be short. E.g. 23 rows on page 2: start 20, end 23, three rows, text "Showing
     * 21–23 of 23 transactions", Next disabled. Callers keep page in range, since a start beyond
     * the size would make subList throw.
     */
    private void loadPage(int page) {
        int start = page * pageSize;
        int end = Math.min(start + pageSize, transactions.size());

        currentPageList.clear();
        // The list object is cleared and refilled rather than replaced, because the adapter holds
        // a reference to this exact list.
        currentPageList.addAll(transactions.subList(start, end));

        adapter.notifyDataSetChanged();

        // Update pagination controls
        tvCount.setText("Showing " + (start + 1) + "–" + end + " of " + transactions.size() + " transactions");
        btnPrevious.setEnabled(page > 0);
        btnNext.setEnabled(end < transactions.size());


    }
    /**
     * Writes one paragraph per transaction, with name, due date and getAmount2, to
     * Customer_Transactions.pdf in public Downloads, replacing any earlier file, without sharing
     * it; any error shows a failure toast.
     */
    public void exportToPDF(Context context, List<Transaction1> transactions) {
        String fileName = "Customer_Transactions.pdf";

        Document document = new Document();

        try {
            // Location: Downloads folder
            File downloadsDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            File file = new File(downloadsDir, fileName);

            // The writer is attached before open(), and close() completes the file; only content
            // added between the two ends up in the PDF.
            PdfWriter.getInstance(document, new FileOutputStream(file));
            document.open();

            document.add(new Paragraph("Customer Transactions\n\n"));

            for (Transaction1 t : transactions) {
                String line = "Name: " + t.getCustomerName() +
                        " | Date: " + t.getDueDate() +
                        " | Amount: " + t.getAmount2();
                document.add(new Paragraph(line));
            }

            document.close();
            Toast.makeText(context, "PDF saved to Downloads", Toast.LENGTH_LONG).show();

        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, "PDF export failed", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Builds the whole CSV in memory, header first and one line per transaction, then writes it to
     * CustomerList.csv in public Downloads, replacing any earlier file, and offers it through a
     * share chooser.
     */
    public void exportToCSV(Context context, List<Transaction1> transactions) {
        String fileName = "CustomerList.csv";
        StringBuilder data = new StringBuilder();

        data.append("Customer Name,Contact,Amount\n");
        for (Transaction1 t : transactions) {
            String name = t.getCustomerName();
            // A name holding a comma, quote or line break is quoted, with its quotes doubled.
            data.append(name.matches("(?s).*[,\"\r\n].*") ? "\"" + name.replace("\"", "\"\"") + "\"" : name).append(",")
                    .append(t.getPhoneNumber()).append(",")
                    .append(t.getAmount2())
                    .append("\n");
        }

        try {
            File downloadsDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            File file = new File(downloadsDir, fileName);
            FileWriter writer = new FileWriter(file);
            writer.append(data.toString());
            writer.flush();
            writer.close();
            try {
                // The content URI comes from a FileProvider registered under the package name plus
                // ".provider", and the read grant lets the receiving app open it. A failure here
                // just shows its message, and the saved-file toast still follows.
                Uri url = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", file);
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/csv");
                shareIntent.putExtra(Intent.EXTRA_STREAM, url);
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                context.startActivity(Intent.createChooser(shareIntent, "Share PDF using"));
            }catch (Exception e){
                Toast.makeText(context,""+e.getMessage().toString(),Toast.LENGTH_SHORT).show();
            }
            Toast.makeText(context, "CSV saved to Downloads", Toast.LENGTH_LONG).show();
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(context,e.getMessage().toString()+"CSV export failed", Toast.LENGTH_SHORT).show();
        }



    }




    /**
     * Lays out a centered title and a three-column table of name, contact and amount into
     * CustomerList.pdf in public Downloads, then shares it the same way as the CSV export.
     */
    public void exportToPDFWithTable(Context context, List<Transaction1> transactions) {
        Document document = new Document();

        try {
            // Save to Downloads
            File downloadsDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            File file = new File(downloadsDir, "CustomerList.pdf");
            PdfWriter.getInstance(document, new FileOutputStream(file));

            document.open();

            // Title
            Font titleFont = FontFactory.getFont(FontFactory.HELVETICA_BOLD, 18);
            Paragraph title = new Paragraph("Customer Transactions", titleFont);
            title.setAlignment(Paragraph.ALIGN_CENTER);
            title.setSpacingAfter(20f);
            document.add(title);

            // Table
            PdfPTable table = new PdfPTable(3); // 3 columns: Name, Contact, Amount
            table.setWidthPercentage(100f);
            table.setSpacingBefore(10f);

            // Table Headers
            Font headerFont = FontFactory.getFont(FontFactory.HELVETICA_BOLD, 12);
            // The header cells form the table's first row; plain cells then fill left to right, so
            // each transaction adds exactly one row of three.
            PdfPCell cell1 = new PdfPCell(new Paragraph("Customer Name", headerFont));
            PdfPCell cell2 = new PdfPCell(new Paragraph("Contact", headerFont));
            PdfPCell cell3 = new PdfPCell(new Paragraph("Amount", headerFont));
            table.addCell(cell1);
            table.addCell(cell2);
            table.addCell(cell3);

            // Fill transactions
            for (Transaction1 t : transactions) {
                table.addCell(t.getCustomerName());
                table.addCell(t.getPhoneNumber());
                table.addCell(t.getAmount2());
            }

            document.add(table);
            // The document is closed before sharing so the file is complete when another app reads
            // it.
            document.close();

            try {
                Uri url = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", file);
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("application/pdf");
                shareIntent.putExtra(Intent.EXTRA_STREAM, url);
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                context.startActivity(Intent.createChooser(shareIntent, "Share PDF using"));
            }catch (Exception e){
                Toast.makeText(context,""+e.getMessage().toString(),Toast.LENGTH_SHORT).show();
            }

            Toast.makeText(context, "PDF exported to Downloads", Toast.LENGTH_LONG).show();

        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context,e.getMessage().toString()+"PDF export failed", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns whole days from the given yyyy-MM-dd date to today: three days ago gives 3, today
     * gives 0 and a future date a negative count. Today is reduced to midnight by formatting and
     * parsing it back. A string that fails to parse returns -1.
     */
    public static long getDaysBetween(String inputDateStr) {
        try {
            // Define the date format
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

            // Parse the input date string to a Date object
            Date inputDate = sdf.parse(inputDateStr);

            // Get today's date
            Date currentDate = new Date(); // This gets the current date and time

            // Set both dates to the start of the day to ignore time components
            String currentDateStr = sdf.format(currentDate); // Format the current date to 'yyyy-MM-dd'
            currentDate = sdf.parse(currentDateStr); // Parse it back to a Date object

            // Calculate the difference in milliseconds between the two dates
            long diffInMillis = currentDate.getTime() - inputDate.getTime();

            // Convert the difference in milliseconds to days
            return TimeUnit.MILLISECONDS.toDays(diffInMillis);

        } catch (Exception e) {
            e.printStackTrace();
            return -1; // Return -1 in case of error
        }
    }
/**
 * Fills the four summary views from totals over the whole purchase table, whatever filter is
 * active. total_due sums totremainamt where duedate is today or later and total_overdue where it
 * is earlier; DATE('now') is SQLite's current UTC date as yyyy-MM-dd, so duedate is compared as
 * text in that form.
 */
void displaydash(){
    try {
        String totalsQuery="SELECT SUM(netamt) AS total_crsales, " +
                "SUM(paidamt) AS total_paidsales, " +
                "SUM(totremainamt) AS total_remain, " +
                "COUNT(*) AS totcount, " +
                "SUM(CASE WHEN duedate >= DATE('now') THEN totremainamt ELSE 0 END) AS total_due, " +
                "SUM(CASE WHEN duedate < DATE('now') THEN totremainamt ELSE 0 END) AS total_overdue " +
                "FROM purchase";

        Cursor cursor=db.GetCursorQry(totalsQuery);
        if(cursor.moveToFirst()){
            String totalCount = cursor.getString(cursor.getColumnIndex("totcount"));
            String totalPaid = cursor.getString(cursor.getColumnIndex("total_paidsales"));
            String totalRemain = cursor.getString(cursor.getColumnIndex("total_remain"));
            String totalDue = cursor.getString(cursor.getColumnIndex("total_due"));
            String totalOverdue = cursor.getString(cursor.getColumnIndex("total_overdue"));

            // SUM over an empty table returns null, so each shown total falls back to "0";
            // COUNT(*) itself is never null.
            if(totalCount == null){totalCount="0";}
            if(totalPaid == null){totalPaid="0";}
            if(totalDue == null){totalDue="0";}
            if(totalOverdue == null){totalOverdue="0";}

            tvTotalCount.setText(""+totalCount);
            tvtotdue.setText(""+totalDue);
            tvoverdue.setText(""+totalOverdue);
            tvtotpaid.setText(""+totalPaid);

        }else {
            Toast.makeText(this, "Not data", Toast.LENGTH_SHORT).show();
        }

        // The paid total adds every tblpurchasepaidtran payment to the purchase table's paidamt
        // sum by reading back the number just written to tvtotpaid, e.g. 1200 plus 300 shows
        // 1500.0. With no payment rows the sum is null, parseDouble throws, and the catch leaves
        // the earlier value shown.
        String paymentsQuery="Select sum(paidamt) as total_paid from tblpurchasepaidtran";
        Cursor payments=db.GetCursorQry(paymentsQuery);
        if(payments.moveToFirst()){
            String paymentsTotal=payments.getString(payments.getColumnIndex("total_paid"));
            Double paymentsAmount=Double.parseDouble(paymentsTotal);
            Double shownAmount=Double.parseDouble(tvtotpaid.getText().toString());
            tvtotpaid.setText(""+(paymentsAmount+shownAmount));
        }
    }catch (Exception e){

    }
}

}
