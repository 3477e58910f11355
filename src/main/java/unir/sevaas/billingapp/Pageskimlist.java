/*
 * Lists customer credit transactions from the local database ten at a time, with search, a filter
 * menu, CSV and PDF export and a summary dashboard. onCreate reads the user id and builds empty
 * lists and an adapter (setupRecyclerView), then loadRows fills the full list transactions from
 * tblcusttran2, giving each row a Paid, Due Soon or Overdue status. It then copies one page of
 * that list into currentPageList, which is the list the adapter shows. The filter menu resets the
 * lists and page before running loadRows again, search filters the full list into the visible one,
 * and Previous and Next move through page slices. Exports write the full loaded list to the
 * Downloads folder and offer it through a share chooser.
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

public class Pageskimlist extends AppCompatActivity {

    // Data & State
    private List<Transaction1> transactions, currentPageList;

    /**
     * These defaults stay in place when tbluserinfo has no row or its query throws; userId goes to
     * loadRows and into every Transaction1 it builds.
     */
    String userId = "1", userName = "aaa";
    /**
     * Always bound to currentPageList; setupRecyclerView and filterCustomers each replace it with
     * a new adapter when they swap that list.
     */
    private TransactionAdapter4 adapter;
    MaterialButton btnaddskim,btnPrevious, btnNext;
    private RecyclerView rvTransactions;
    TextInputEditText etSearchCustomer;
    TextView tvTotalCount,tvtotdue,tvoverdue,tvtotpaid;
    DBCode db;
    private TextView tvCount;
    int currentPosition = 0;


    /**
     * Zero-based page index; the first row of a page is currentPage * pageSize.
     */
    private int currentPage = 0;
    /**
     * Rows per page, so page 2 shows list positions 20 to 29.
     */
    private final int pageSize = 10;

    /**
     * System back opens the vendor dashboard and closes this screen instead of returning to the
     * previous one; a failure to start the dashboard is ignored.
     */
    @Override
    public void onBackPressed() {
        try {
            Intent obj =new Intent(getApplicationContext(), Pagevenddashbonew.class);
            startActivity(obj);
            finish();

        }catch (Exception e){

        }

        super.onBackPressed();
    }

    /**
     * Order matters here: db must exist before any query, and setupRecyclerView must run before
     * loadRows, because loadRows appends to transactions and pages into currentPageList through
     * the adapter, all of which start out null.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pageskimlist);

        db=new DBCode(getApplicationContext());


        // Initialize Views
        ImageButton btnBack = findViewById(R.id.btnBack);
        ImageButton btnNotification = findViewById(R.id.btnNotification);
        MaterialButton btnFilter = findViewById(R.id.btnFilter);
        MaterialButton btnSort = findViewById(R.id.btnSort);
        MaterialButton btnExportCsv = findViewById(R.id.btnExportCsv);
        MaterialButton btnExportPdf = findViewById(R.id.btnExportPdf);
        btnaddskim = findViewById(R.id.btnaddskim);
        btnPrevious = findViewById(R.id.btnPrevious);
        btnNext = findViewById(R.id.btnNext);
        rvTransactions = findViewById(R.id.rvTransactions);
        tvCount = findViewById(R.id.tvCount);
        tvTotalCount = findViewById(R.id.txvtotcredit);
        tvtotdue = findViewById(R.id.txvtotdue);
        tvoverdue = findViewById(R.id.txvtotoverdue);
        tvtotpaid = findViewById(R.id.txvtotpaid);
        etSearchCustomer = findViewById(R.id.etSearchCustomer);


        // The toolbar back button only closes this screen, unlike system back, which goes to the
        // dashboard.
        btnBack.setOnClickListener(v -> finish());
        btnNotification.setOnClickListener(v -> showNotifications());
        btnFilter.setOnClickListener(this::showFilterMenu);
        btnSort.setOnClickListener(this::showSortMenu);
        btnExportCsv.setOnClickListener(v -> exportAsCsv());
        btnExportPdf.setOnClickListener(v -> exportAsPdf());
        btnPrevious.setOnClickListener(v -> loadPreviousPage());
        btnNext.setOnClickListener(v -> loadNextPage());


        // Only the first row of tbluserinfo is used, and this must run before loadRows so the real
        // userId is passed on; any exception leaves the defaults.
        try{
            Cursor cursor=db.GetCursorQry("Select * from tbluserinfo");
            if(cursor.moveToFirst()){

                // The "" prefix turns a null column into the text "null" rather than a null
                // reference.
                userId=""+cursor.getString(cursor.getColumnIndex("userid"));
                userName=""+cursor.getString(cursor.getColumnIndex("username"));

            }
            cursor.close();

        }catch (Exception e){

        }

        // Setup RecyclerView
        setupRecyclerView();
        // Populate data
        loadRows(this,userId,"1","");

        // Totals come from their own aggregate queries over the whole table, so filter and search
        // never change them.
        displaydash();

        btnaddskim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent obj=new Intent(getApplicationContext(), Pageskimadd.class);
                startActivity(obj);
            }
        });



        // Each keystroke runs the search again over the full loaded list.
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
     * Matches the query case-insensitively as a substring of the customer name or phone number
     * across all loaded rows, not just the current page; for example "98" keeps every row whose
     * phone contains 98. Phones carry the "+91 " prefix added in loadRows, so "+91" matches every
     * row. An empty query puts every loaded row in view at once instead of one page. tvCount and
     * the paging buttons are not updated here.
     */
    private void filterCustomers(String query) {
        // If search is empty, show all transactions
        if (query.isEmpty()) {
            currentPageList.clear();
            currentPageList.addAll(transactions);
        } else {
            String lowercaseQuery = query.toLowerCase();
            // The stream collects into a new list, so currentPageList no longer refers to the list
            // the old adapter holds; that is why a new adapter is bound below.
            currentPageList = transactions.stream()
                    .filter(transaction1 -> transaction1.getCustomerName().toLowerCase().contains(lowercaseQuery) ||
                            transaction1.getPhoneNumber().toLowerCase().contains(lowercaseQuery))
                    .collect(Collectors.toList());
        }

        // Rebind a new adapter with the filtered list
        adapter = new TransactionAdapter4(currentPageList, this::onTransactionClick);
        rvTransactions.setLayoutManager(new LinearLayoutManager(this));
        rvTransactions.setAdapter(adapter);
    }


    // =================== UI Helpers ===================

    private void showFilterMenu(View view) {
        // The action is chosen by the menu item's title text: the three date titles run mode 3
        // with a cutoff date, and any other title runs mode 2 with the title as filterValue.
        PopupMenu popup = new PopupMenu(this, view);
        popup.getMenuInflater().inflate(R.menu.menu_filter, popup.getMenu());
        popup.setOnMenuItemClickListener(item -> {
            // Fresh lists and a fresh adapter are made before each reload. Without this,
            // loadRows would append the new rows after the old ones.
            setupRecyclerView();
            currentPage = 0;
            // The cutoff is today minus 7 days as yyyy-MM-dd; rows whose trandate is on or after
            // that day are kept.
            if(item.getTitle().toString().equals("Last 7 days")){
                loadRows(this,userId,"3",getFormattedDateNDaysAgo(7));

            }else  if(item.getTitle().toString().equals("Last 30 days")){
                loadRows(this,userId,"3",getFormattedDateNDaysAgo(30));

            }else  if(item.getTitle().toString().equals("Last 90 days")){
                loadRows(this,userId,"3",getFormattedDateNDaysAgo(90));

            }else{
                // A "Paid" title selects paid rows. "Pending", "Due Soon" or "Overdue" select
                // unpaid rows, and loadRows then drops the rows whose computed status does not
                // match.
                loadRows(this,userId,"2",""+item.getTitle());
            }


            Toast.makeText(this, "Filter: " + item.getTitle(), Toast.LENGTH_SHORT).show();
            return true;
        });
        popup.show();
    }

    /**
     * Only shows the chosen title in a toast; the list keeps the newest-first order from
     * loadRows's queries.
     */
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
     * Both lists are replaced with new empty ones and a fresh adapter is bound to the new
     * currentPageList. loadPage later refills that same list object in place, so the adapter sees
     * each page through notifyDataSetChanged.
     */
    private void setupRecyclerView() {
        transactions = new ArrayList<>();
        currentPageList = new ArrayList<>();

        adapter = new TransactionAdapter4(currentPageList, this::onTransactionClick);
        rvTransactions.setLayoutManager(new LinearLayoutManager(this));
        rvTransactions.setAdapter(adapter);
    }

    private void loadTransactions() {

        adapter.notifyDataSetChanged();
    }

    /**
     * The details screen is chosen by status text: "Paid" and "Due Soon" have their own screens,
     * and every other status, in practice "Overdue", opens the overdue screen. Each screen gets
     * the tranid and skim="yes".
     */
    private void onTransactionClick(Transaction1 transaction) {
        // Open the details activity matching the transaction status
        try {
            if(transaction.getStatus().equals("Paid")) {
                Intent obj = new Intent(this, Paidtrandetails.class);
                obj.putExtra("tranid", transaction.getTranid());
                obj.putExtra("skim", "yes");
                startActivity(obj);
            }else if(transaction.getStatus().equals("Due Soon")){
                Intent obj = new Intent(this, Pageduetrandetails.class);
                obj.putExtra("skim", "yes");
                obj.putExtra("tranid", transaction.getTranid());
                startActivity(obj);
            }else{
                Intent obj = new Intent(this, Pageoverduedetails.class);
                obj.putExtra("tranid", transaction.getTranid());
                obj.putExtra("skim", "yes");
                startActivity(obj);
            }
        }catch (Exception e){

        }

    }


    private void showNotifications() { }
    private void showFilterDialog() {}
    private void showSortDialog() { }
    /**
     * Exports the full loaded list, all pages and filtered by the current menu filter, not the
     * search result or the visible page.
     */
    private void exportAsCsv() { exportToCSV(this,transactions); }

    /**
     * Uses the table layout, writing CustomerList.pdf and then sharing it.
     */
    private void exportAsPdf() {
        exportToPDFWithTable(this,transactions);

    }

    /**
     * Does nothing on the first page, so currentPage never goes below zero.
     */
    private void loadPreviousPage() {
        if (currentPage > 0) {
            currentPage--;
            loadPage(currentPage);
        }
    }

    /**
     * Advances only while a row exists past the current page. With 25 rows on page 1, (1+1)*10 =
     * 20 < 25, so page 2 shows rows 21 to 25; from page 2, 30 < 25 fails and the page stays.
     */
    private void loadNextPage() {
        if ((currentPage + 1) * pageSize < transactions.size()) {
            currentPage++;
            loadPage(currentPage);
        }
    }


    /**
     * Subtracting days rolls back across month and year boundaries; the result is a local date in
     * the same yyyy-MM-dd form as trandate.
     */
    private String getFormattedDateNDaysAgo(int daysAgo) {
        // Get current date
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_YEAR, -daysAgo); // Subtract N days

        // Format the date
        Date date = calendar.getTime();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        return dateFormat.format(date);
    }



    /**
     * queryType "1" lists all rows newest first. "2" filters on paystatus, where filterValue "Paid"
     * selects paid rows and any other text selects unpaid ones. "3" keeps rows whose trandate is
     * on or after filterValue. Rows are only ever appended to transactions, so callers reset the
     * lists first.
     */
    void loadRows(Context context,String useridno,String queryType,String filterValue) {

        // The default matches mode 1, so an unrecognised queryType lists every row.
        String url="Select * from tblcusttran2 ORDER BY trandate DESC";
        try {
            if(queryType.equals("1")) {
            url = "Select * from tblcusttran2 ORDER BY trandate DESC";
        }else if(queryType.equals("2")) {
                if(filterValue.equals("Paid")){
                    url = "Select * from tblcusttran2 Where paystatus='Paid' ORDER BY trandate DESC";
                }else{
                    url = "Select * from tblcusttran2 Where paystatus <> 'Paid' ORDER BY trandate DESC";
                }
        }else if(queryType.equals("3")){
            // trandate is compared as text, which orders the same as the dates because both sides
            // use yyyy-MM-dd.
            url="Select * from tblcusttran2 Where trandate >='"+filterValue+"' ORDER BY trandate DESC";

        }

            Cursor cursor = db.GetCursorQry(url);
            if(cursor.moveToFirst()) {
                do {
                    try {
                        // 0 = due soon, 1 = overdue, 2 = other
                        int sts=0;
                            // Today is formatted and parsed back to get midnight, so a due date of
                            // today stays 0 (due soon) and yesterday or earlier becomes 1. If the
                            // due date can't be parsed, the exception leaves sts at 0 and the row
                            // counts as due soon.
                            try {
                                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                                Date date1 = dateFormat.parse(cursor.getString(cursor.getColumnIndex("duedate")));
                                Date currentDate = new Date();
                                String currentDateStr = dateFormat.format(currentDate);
                                Date date2 = dateFormat.parse(currentDateStr);
                                if(date1.before(date2)){
                                    sts=1;
                                }
                                if(cursor.getString(cursor.getColumnIndex("duedate")).equals("paystatus")){
                                    sts=2;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }


                        // Paid rows are placed by paystatus before the due date is looked at, so a
                        // paid invoice is never shown as overdue. Each branch skips rows whose
                        // status doesn't match filterValue; "Pending" keeps every unpaid row (Due
                        // Soon and Overdue). An empty filterValue (mode 1) or a date (mode 3) matches
                        // none of the names, so every row is kept.
                        if (cursor.getString(cursor.getColumnIndex("paystatus")).equals("Paid")) {

                            // These filters want unpaid rows only, so paid rows are skipped.
                            if(filterValue.equals("Pending") || filterValue.equals("Due Soon") || filterValue.equals("Overdue")){

                            }else{
                                double paidSum = 0;
                                // The amount shown is totalamt plus the sum of all paidamt rows in
                                // tblpaidtran2 for this tranid; for example totalamt 1000 with
                                // payments of 200 and 300 gives "1500.0". With no payments, SUM
                                // returns null, parseDouble throws, and the catch leaves the
                                // amount at totalamt because the addition is skipped.
                                double amountWithPaid = Double.parseDouble(cursor.getString(cursor.getColumnIndex("totalamt")));
                                // try-with-resources closes the payment cursor even when parsing
                                // throws.
                                try (Cursor paidCursor = db.GetCursorQry("Select sum(paidamt) as total_paid from tblpaidtran2 where invid=" + cursor.getString(cursor.getColumnIndex("tranid")))) {
                                    if (paidCursor.moveToFirst()) {
                                        paidSum = Double.parseDouble(paidCursor.getString(paidCursor.getColumnIndex("total_paid")));
                                    }
                                    amountWithPaid = amountWithPaid + paidSum;
                                } catch (Exception e) {

                                }
                                // The contact gets a "+91 " prefix and the invoice number an
                                // "Invoice " prefix. Columns joined with "" become the text "null"
                                // when missing, while custid, remainamt and discrip are passed as
                                // they come.
                                transactions.add(new Transaction1(""+cursor.getString(cursor.getColumnIndex("customername")), "Invoice "+cursor.getString(cursor.getColumnIndex("invno")), "+91 "+cursor.getString(cursor.getColumnIndex("conatct")), ""+amountWithPaid, "Paid",
                                       ""+cursor.getString(cursor.getColumnIndex("trandate")), ""+cursor.getString(cursor.getColumnIndex("duedate")), TransactionStatus.PAID,""+cursor.getString(cursor.getColumnIndex("tranid")),cursor.getString(cursor.getColumnIndex("custid")),userId,cursor.getString(cursor.getColumnIndex("remainamt")),cursor.getString(cursor.getColumnIndex("discrip"))));
                            }

                        } else if(sts==0) {
                            // Rows that are due soon are left out only when the filter asks for
                            // paid or overdue rows.
                            if(filterValue.equals("Paid") || filterValue.equals("Overdue")){

                            }else{
                            double paidSum = 0;
                            double amountWithPaid = Double.parseDouble(cursor.getString(cursor.getColumnIndex("totalamt")));
                            try (Cursor paidCursor = db.GetCursorQry("Select sum(paidamt) as total_paid from tblpaidtran2 where invid=" + cursor.getString(cursor.getColumnIndex("tranid")))) {
                                if (paidCursor.moveToFirst()) {
                                    paidSum = Double.parseDouble(paidCursor.getString(paidCursor.getColumnIndex("total_paid")));
                                }
                                amountWithPaid = paidSum + amountWithPaid;
                            } catch (Exception e) {

                            }
                            transactions.add(new Transaction1(""+cursor.getString(cursor.getColumnIndex("customername")), "Invoice "+cursor.getString(cursor.getColumnIndex("invno")), "+91 "+cursor.getString(cursor.getColumnIndex("conatct")), ""+amountWithPaid, "Due Soon",
                                    ""+cursor.getString(cursor.getColumnIndex("trandate")), ""+cursor.getString(cursor.getColumnIndex("duedate")), TransactionStatus.DUE_SOON,""+cursor.getString(cursor.getColumnIndex("tranid")),cursor.getString(cursor.getColumnIndex("custid")),userId,cursor.getString(cursor.getColumnIndex("remainamt")),cursor.getString(cursor.getColumnIndex("discrip"))));

                            }
                        } else if(sts==1) {
                            // Overdue rows are left out only when the filter asks for due-soon or
                            // paid rows.
                            if(filterValue.equals("Due Soon") || filterValue.equals("Paid")){

                            }else{
                            double paidSum = 0;
                            double amountWithPaid = Double.parseDouble(cursor.getString(cursor.getColumnIndex("totalamt")));
                            try (Cursor paidCursor = db.GetCursorQry("Select sum(paidamt) as total_paid from tblpaidtran2 where invid=" + cursor.getString(cursor.getColumnIndex("tranid")))) {
                                if (paidCursor.moveToFirst()) {
                                    paidSum = Double.parseDouble(paidCursor.getString(paidCursor.getColumnIndex("total_paid")));
                                }
                                amountWithPaid = paidSum + amountWithPaid;
                            } catch (Exception e) {

                            }

                            transactions.add(new Transaction1(""+cursor.getString(cursor.getColumnIndex("customername")), "Invoice "+cursor.getString(cursor.getColumnIndex("invno")), "+91 "+cursor.getString(cursor.getColumnIndex("conatct")), ""+amountWithPaid, "Overdue",
                                    ""+cursor.getString(cursor.getColumnIndex("trandate")), ""+cursor.getString(cursor.getColumnIndex("duedate")), TransactionStatus.OVERDUE,""+cursor.getString(cursor.getColumnIndex("tranid")),cursor.getString(cursor.getColumnIndex("custid")),userId,cursor.getString(cursor.getColumnIndex("remainamt")),cursor.getString(cursor.getColumnIndex("discrip"))));

                            }
                        }else{
                            // A row with sts 2 is labelled Paid and is excluded by the same
                            // filters as a paid row.
                            if(filterValue.equals("Pending") || filterValue.equals("Due Soon")|| filterValue.equals("Overdue")){

                            }else {

                                double paidSum = 0;
                                double amountWithPaid = Double.parseDouble(cursor.getString(cursor.getColumnIndex("totalamt")));
                                try (Cursor paidCursor = db.GetCursorQry("Select sum(paidamt) as total_paid from tblpaidtran2 where invid=" + cursor.getString(cursor.getColumnIndex("tranid")))) {
                                    if (paidCursor.moveToFirst()) {
                                        paidSum = Double.parseDouble(paidCursor.getString(paidCursor.getColumnIndex("total_paid")));
                                    }
                                    amountWithPaid = paidSum + amountWithPaid;
                                } catch (Exception e) {

                                }

                                transactions.add(new Transaction1("" + cursor.getString(cursor.getColumnIndex("customername")), "Invoice " + cursor.getString(cursor.getColumnIndex("invno")), "+91 " + cursor.getString(cursor.getColumnIndex("conatct")), "" + amountWithPaid, "Paid",
                                        "" + cursor.getString(cursor.getColumnIndex("trandate")), "" + cursor.getString(cursor.getColumnIndex("duedate")), TransactionStatus.PAID, "" + cursor.getString(cursor.getColumnIndex("tranid")), cursor.getString(cursor.getColumnIndex("custid")), userId, cursor.getString(cursor.getColumnIndex("remainamt")), cursor.getString(cursor.getColumnIndex("discrip"))));
                            }
                        }

                    }catch (Exception e){

                    }
                }while (cursor.moveToNext());
            }
            cursor.close();

        } catch (Exception e) {
            // Any error before or around the row loop returns here without calling
            // showCurrentPage, so the view keeps its previous contents. An error inside one row is
            // caught per row, which drops only that row.
            return;
        }
        try {
            // Shows the page given by currentPage, which filters set to 0 first, so a freshly
            // filtered list opens on its first page.
            showCurrentPage();
        }catch (Exception e){

        }
    }

    /**
     * Reloads the current page number. A filter sets it back to the first page before its query.
     */
    void showCurrentPage() {
        loadPage(currentPage);
        adapter.notifyDataSetChanged();

    }



    /**
     * Copies rows [start, end) of the full list into the adapter's list. With 25 rows and page 2,
     * start is 20 and end is min(30, 25) = 25, so the label reads "Showing 21–25 of 25
     * transactions" and Next is disabled. With no rows both bounds are 0, the page is empty and
     * both buttons are disabled.
     */
    private void loadPage(int page) {
        int start = page * pageSize;
        int end = Math.min(start + pageSize, transactions.size());

        currentPageList.clear();
        currentPageList.addAll(transactions.subList(start, end));
        adapter.notifyDataSetChanged();

        tvCount.setText("Showing " + (start + 1) + "\u2013" + end + " of " + transactions.size() + " transactions");
        btnPrevious.setEnabled(page > 0);
        btnNext.setEnabled(end < transactions.size());
    }


    /**
     * Writes one plain paragraph per transaction, with name, due date and amount, to
     * Customer_Transactions.pdf in Downloads, replacing any file of that name; unlike the table
     * export it does not open a share chooser.
     */
    public void exportToPDF(Context context, List<Transaction1> transactions) {
        String fileName = "Customer_Transactions.pdf";
        Document document = new Document();

        try {
            File downloadsDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            File file = new File(downloadsDir, fileName);

            PdfWriter.getInstance(document, new FileOutputStream(file));
            document.open();

            document.add(new Paragraph("Customer Transactions\n\n"));

            for (Transaction1 t : transactions) {
                String line = "Name: " + t.getCustomerName() +
                        " | Date: " + t.getDueDate() +
                        " | Amount: " + t.getAmount2();
                document.add(new Paragraph(line));
            }

            // Closing the document writes out the finished PDF; the file isn't complete until this
            // call.
            document.close();
            Toast.makeText(context, "PDF saved to Downloads", Toast.LENGTH_LONG).show();

        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, "PDF export failed", Toast.LENGTH_SHORT).show();
        }
    }



    /**
     * Builds the whole CSV in memory with a header and one line per transaction (name, phone,
     * amount), then writes it to CustomerList.csv in Downloads and offers it through a share
     * chooser.
     */
    public void exportToCSV(Context context, List<Transaction1> transactions) {
        String fileName = "CustomerList.csv";
        StringBuilder data = new StringBuilder();

        data.append("Customer Name,Contact,Amount\n");

        for (Transaction1 t : transactions) {
            data.append(t.getCustomerName()).append(",")
                    .append(t.getPhoneNumber()).append(",")
                    .append(t.getAmount2()).append("\n");
        }

        try {
            File downloadsDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);

            File file = new File(downloadsDir, fileName);
            // FileWriter replaces any existing file, and the finally block closes it even when the
            // write fails.
            FileWriter writer = new FileWriter(file);
            try {
                writer.append(data.toString());
                writer.flush();
            } finally {
                writer.close();
            }
            try {
                // The authority is the app's package name plus ".provider". If getUriForFile or
                // the chooser throws, only that error is shown as a toast and the "saved" toast
                // still follows, because the file is already written.
                Uri url = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", file);
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/csv");
                shareIntent.putExtra(Intent.EXTRA_STREAM, url);
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                context.startActivity(Intent.createChooser(shareIntent, "Share PDF using"));
            } catch (Exception e) {
                Toast.makeText(context, "" + e.getMessage().toString(), Toast.LENGTH_SHORT).show();

            }
            Toast.makeText(context, "CSV saved to Downloads", Toast.LENGTH_LONG).show();

        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(context, e.getMessage().toString() + "CSV export failed", Toast.LENGTH_SHORT).show();
        }

    }



    /**
     * Writes CustomerList.pdf in Downloads with a centred title and a three-column table (name,
     * contact, amount), then shares it as application/pdf. Any failure before sharing is shown as
     * a toast.
     */
    public void exportToPDFWithTable(Context context, List<Transaction1> transactions) {
        Document document = new Document();

        try {
            // Get downloads folder
            File downloadsDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            File file = new File(downloadsDir, "CustomerList.pdf");

            // Create PdfWriter
            PdfWriter.getInstance(document, new FileOutputStream(file));

            document.open();

            // --- Title ---
            Font titleFont = FontFactory.getFont(FontFactory.HELVETICA_BOLD, 18);
            Paragraph title = new Paragraph("Customer Transactions", titleFont);
            title.setAlignment(Paragraph.ALIGN_CENTER);
            title.setSpacingAfter(20);
            document.add(title);

            // --- Table ---
            PdfPTable table = new PdfPTable(3); // 3 columns
            // The table spans the full page width, with a small gap above it.
            table.setWidthPercentage(100);
            table.setSpacingBefore(10);

            // Header Row
            Font headerFont = FontFactory.getFont(FontFactory.HELVETICA_BOLD, 12);
            PdfPCell cell1 = new PdfPCell(new Paragraph("Customer Name", headerFont));
            PdfPCell cell2 = new PdfPCell(new Paragraph("Contact", headerFont));
            PdfPCell cell3 = new PdfPCell(new Paragraph("Amount", headerFont));

            table.addCell(cell1);
            table.addCell(cell2);
            table.addCell(cell3);

            // DataRows
            for (Transaction1 t : transactions) {
                // PdfPTable fills cells left to right and starts a new row after three, so these
                // three calls make one row per transaction.
                table.addCell(t.getCustomerName());
                table.addCell(t.getPhoneNumber());
                table.addCell(t.getAmount2());
            }

            document.add(table);
            // The document is closed before sharing so the receiving app gets a complete file.
            document.close();
            try {
                Uri url = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", file);
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("application/pdf");
                shareIntent.putExtra(Intent.EXTRA_STREAM, url);
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                context.startActivity(Intent.createChooser(shareIntent, "Share PDF using"));
            } catch (Exception e) {
                Toast.makeText(context, "" + e.getMessage().toString(), Toast.LENGTH_SHORT).show();

            }

            Toast.makeText(context, "PDF exported to Downloads", Toast.LENGTH_LONG).show();

        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, e.getMessage().toString() + "PDF export failed", Toast.LENGTH_SHORT).show();
        }
    }



    /**
     * Returns whole days from the given yyyy-MM-dd date to today, with both truncated to midnight:
     * a date three days ago gives 3, today gives 0 and a future date gives a negative count. Any
     * parse failure gives -1.
     */
    public static long getDaysBetween(String inputDateStr) {
        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            Date date1 = dateFormat.parse(inputDateStr);
            Date currentDate = new Date();
            String currentDateStr = dateFormat.format(currentDate);
            Date date2 = dateFormat.parse(currentDateStr);

            long diffInMillis = date2.getTime() - date1.getTime();
            return TimeUnit.MILLISECONDS.toDays(diffInMillis);
        } catch (Exception e) {
            e.printStackTrace();
            return -1; // Error occurred
        }
    }

    /**
     * Fills the four summary labels from one aggregate query over tblcusttran2, then adds
     * separately recorded payments to the paid label. Any exception leaves the labels as they
     * were.
     */
    void displaydash(){
        try {
            // remainamt is split by comparing duedate with SQLite's DATE('now'), which is the
            // current UTC date as yyyy-MM-dd. Amounts due today or later count as due, earlier
            // ones as overdue. On an empty table the SUMs are null and become "0" below.
            Cursor  cursor = db.GetCursorQry("SELECT SUM(totalamt) AS total_crsales, SUM(paidamt) AS total_paidsales, SUM(remainamt) AS total_remain, COUNT(*) AS totcount, SUM(CASE WHEN duedate >= DATE('now') THEN remainamt ELSE 0 END) AS total_due, SUM(CASE WHEN duedate < DATE('now') THEN remainamt ELSE 0 END) AS total_overdue FROM tblcusttran2");
            if (cursor.moveToFirst()) {
                String totalCount = cursor.getString(cursor.getColumnIndex("totcount"));
                String totalPaid = cursor.getString(cursor.getColumnIndex("total_paidsales"));
                cursor.getString(cursor.getColumnIndex("total_remain"));
                String totalDue = cursor.getString(cursor.getColumnIndex("total_due"));
                String totalOverdue = cursor.getString(cursor.getColumnIndex("total_overdue"));
                if(totalCount == null){
                    totalCount="0";
                }
                if(totalPaid == null){
                    totalPaid="0";
                }
                if(totalDue == null){
                    totalDue="0";
                }
                if(totalOverdue == null){
                    totalOverdue="0";
                }
                tvTotalCount.setText(totalCount);
                tvtotdue.setText(totalDue);
                tvoverdue.setText(totalOverdue);
                tvtotpaid.setText(totalPaid);
            } else {
                Toast.makeText(this, "Not data", Toast.LENGTH_SHORT).show();
            }
            cursor.close();
            // The paid label becomes the paidamt sum from tblcusttran2 plus the payments in
            // tblpaidtran2; for example 500 and 300 give "800.0". When no payments exist, SUM
            // returns null, parseDouble throws, and the label keeps the first value.
            cursor = db.GetCursorQry("Select sum(paidamt) as total_paid from tblpaidtran2");
            if (cursor.moveToFirst()) {
                String totalPaidTran = cursor.getString(cursor.getColumnIndex("total_paid"));
                cursor.close();
                tvtotpaid.setText(""+(Double.parseDouble(totalPaidTran)+Double.parseDouble(tvtotpaid.getText().toString())));
            }
        } catch (Exception e) {

        }
    }


}
