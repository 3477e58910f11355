/*
 * Shows a paged, searchable list of loans read from the local tblloan table, with dashboard
 * totals, status and date filters, and CSV or PDF export. onCreate reads the user from
 * tbluserinfo, builds empty lists and the adapter with setupRecyclerView, fills transactions
 * through loadRows and shows totals with displaydash. loadRows turns each loan row into a
 * Transaction1 tagged Paid, Due Soon or Overdue and then calls showCurrentPage, which copies one
 * slice of pageSize rows into currentPageList for the adapter. The filter menu, search box and
 * page buttons all work on the shared transactions list, and the exports write that whole list
 * rather than the visible page.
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

public class Pageloandashboard extends AppCompatActivity {

    // Views
    MaterialButton btnAddLoan;
    /**
     * Their enabled state is set by loadPage after every page change, so they reflect whether a
     * page exists before or after the one shown.
     */
    MaterialButton btnPrevious, btnNext;
    private RecyclerView rvTransactions;
    private TextView tvCount;
    TextView tvTotalCount,tvoverdue,tvtotdue,tvtotpaid;
    TextInputEditText etSearchCustomer;

    // Data
    private List<Transaction1> transactions;
    /**
     * The list the adapter shows. transactions holds every row loaded by the last loadRows call,
     * while this holds only the current page slice or the search result; loadPage clears and
     * refills it in place so the adapter bound to it sees the change.
     */
    private List<Transaction1> currentPageList;
    private TransactionAdapter5 adapter;
    /**
     * These defaults stay in use when tbluserinfo has no row or the read throws. userId is passed
     * to loadRows and stored in every Transaction1 it builds.
     */
    String userId = "1";
    String userName = "aaa";
    // Pagination
    int currentPosition = 0;
    /**
     * Zero-based page index; the filter menu resets it to 0 before reloading so a new, possibly
     * shorter, result does not start on a page past its end.
     */
    private int currentPage = 0;
    /**
     * Rows per page, used by loadPage for the slice bounds and by loadNextPage to decide whether
     * another page exists.
     */
    private final int pageSize = 10;
    DBCode db;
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
        setContentView(R.layout.activity_pageloandashboard);

        // Created before the user query, loadRows and displaydash, all of which read through it.
        db = new DBCode(getApplicationContext());

        // Views
        ImageButton btnBack = findViewById(R.id.btnBack);
        ImageButton btnNotification = findViewById(R.id.btnNotification);
        MaterialButton btnFilter = findViewById(R.id.btnFilter);
        MaterialButton btnSort = findViewById(R.id.btnSort);
        MaterialButton btnExportCsv = findViewById(R.id.btnExportCsv);
        MaterialButton btnExportPdf = findViewById(R.id.btnExportPdf);
        btnAddLoan = findViewById(R.id.btnaddskim);
        btnPrevious = findViewById(R.id.btnPrevious);
        btnNext = findViewById(R.id.btnNext);
        rvTransactions = findViewById(R.id.rvTransactions);
        tvCount = findViewById(R.id.tvCount);
        tvTotalCount = findViewById(R.id.txvtotcredit);
        tvtotdue = findViewById(R.id.txvtotdue);
        tvoverdue = findViewById(R.id.txvtotoverdue);
        tvtotpaid = findViewById(R.id.txvtotpaid);
        etSearchCustomer = findViewById(R.id.etSearchCustomer);

        // Listeners
        btnBack.setOnClickListener(v -> finish());
        btnNotification.setOnClickListener(v -> showNotifications());

        btnFilter.setOnClickListener(this::showFilterMenu);
        btnSort.setOnClickListener(this::showSortMenu);

        btnExportCsv.setOnClickListener(v -> exportAsCsv());
        btnExportPdf.setOnClickListener(v -> exportAsPdf());
        btnPrevious.setOnClickListener(v -> loadPreviousPage());
        btnNext.setOnClickListener(v -> loadNextPage());
        // Only the first row of tbluserinfo is read; any failure leaves the default userId and
        // userName in place and the screen still loads.
        try {

            Cursor cursor = db.GetCursorQry("Select * from tbluserinfo");
            if (cursor.moveToFirst()) {

                userId = "" + cursor.getString(cursor.getColumnIndex("userid"));
                userName = "" + cursor.getString(cursor.getColumnIndex("username"));
            }
            cursor.close();
        } catch (Exception e) {

        }


        // loadRows appends to transactions and refreshes the adapter, both created here, so this
        // call has to come first; otherwise each row add would throw and be swallowed, leaving the
        // list empty.
        setupRecyclerView();
        // Query type "1" with an empty filter loads every loan, newest first, and keeps every
        // status.
        loadRows(this,  userId, "1", "");

         // The totals come from their own aggregate queries over the whole of tblloan and
         // tblloanpaid, so later filters or searches do not change them.
         displaydash();

        btnAddLoan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent obj = new Intent(getApplicationContext(), Pageaddnewloan.class);
                startActivity(obj);


            }
        });

        // The search runs on each keystroke, after the text has changed, so every character typed
        // or deleted rebuilds the displayed list.
        etSearchCustomer.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                filterCustomers(charSequence.toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {}
        });
    }

    /**
     * Searches all loaded rows, not only the current page. An empty query puts every loaded row
     * back into currentPageList, so after clearing the search the list shows more than one page
     * until the next page button press calls loadPage again.
     */
    private void filterCustomers(String query) {
        if (query.isEmpty()) {
            currentPageList.clear();
            currentPageList.addAll(transactions);
        } else {
            String lowercaseQuery = query.toLowerCase();
            // Matching is a case-insensitive substring test on name or phone. Phone numbers carry
            // the "+91 " prefix added in loadRows, so a query such as "+91" matches every row.
            currentPageList = transactions.stream()
                    .filter(transaction1 -> transaction1.getCustomerName()
                            .toLowerCase().contains(lowercaseQuery) ||
                            transaction1.getPhoneNumber().toLowerCase().contains(lowercaseQuery))
                    .collect(Collectors.toList());
        }

        // A new adapter is bound because a non-empty query replaced currentPageList with a new
        // list object that the old adapter does not hold.
        adapter = new TransactionAdapter5(currentPageList, this::onTransactionClick);
        rvTransactions.setLayoutManager(new LinearLayoutManager(this));
        rvTransactions.setAdapter(adapter);

    }

    /**
     * Each selection discards the current rows and reloads from the database, so filters never
     * stack: choosing "Paid" after "Last 7 days" shows all paid loans, not paid loans from the
     * last week.
     */
    private void showFilterMenu(View view) {
        PopupMenu popup = new PopupMenu(this, view);
        popup.getMenuInflater().inflate(R.menu.menu_filter, popup.getMenu());

        popup.setOnMenuItemClickListener(item -> {
            // loadRows appends to transactions, so the lists and adapter are rebuilt first.
            // Without this the filtered rows would be added after the rows already shown.
            setupRecyclerView();
            currentPage = 0;

            if(item.getTitle().toString().equals("Last 7 days"))
            {
                loadRows(this, userId, "3", getFormattedDateNDaysAgo(7));
            }
            else  if(item.getTitle().toString().equals("Last 30 days"))
            {
                loadRows(this, userId, "3", getFormattedDateNDaysAgo(30));
            }
            else  if(item.getTitle().toString().equals("Last 90 days"))
            {
                loadRows(this, userId, "3", getFormattedDateNDaysAgo(90));
            }
            else {
                // Any other item title is passed as the paystatus filter and also drives the
                // status checks in loadRows. Titles are compared exactly as written, so
                // renaming a menu item changes which rows load.
                loadRows(this, userId, "2", ""+item.getTitle());
            }
            Toast.makeText(this, "Filter: " + item.getTitle(), Toast.LENGTH_SHORT).show();

            return true;
        });
        popup.show();
    }

    /**
     * Selecting an item only shows a toast; the order of transactions and of the displayed page
     * stays as loadRows produced it, newest trandate first.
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
     * Replaces both lists and the adapter with fresh empty ones, which is how callers clear the
     * previous result before loadRows appends new rows.
     */
    private void setupRecyclerView() {
        transactions = new ArrayList<>();
        currentPageList = new ArrayList<>();
        adapter = new TransactionAdapter5(currentPageList, this::onTransactionClick);
        rvTransactions.setLayoutManager(new LinearLayoutManager(this));
        rvTransactions.setAdapter(adapter);
    }

    private void loadTransactions() {
        adapter.notifyDataSetChanged();
    }


    /**
     * The status text set in loadRows picks the detail screen. Anything other than "Paid" or
     * "Due Soon" opens the overdue screen.
     */
    private void onTransactionClick(Transaction1 transaction) {

        try {
            if (transaction.getStatus().equals("Paid")) {
                Intent obj = new Intent(this, Paidtrandetails.class);
                obj.putExtra("tranid", transaction.getTranid());
                obj.putExtra("loan", "yes");
                startActivity(obj);

            } else if (transaction.getStatus().equals("Due Soon")) {
                Intent obj = new Intent(this, Pageduetrandetails.class);
                obj.putExtra("loan", "yes");
                obj.putExtra("tranid", transaction.getTranid());
                startActivity(obj);

            } else {
                Intent obj = new Intent(this, Pageoverduedetails.class);
                obj.putExtra("tranid", transaction.getTranid());
                obj.putExtra("loan", "yes");
                startActivity(obj);
            }
        }catch (Exception e){

        }
    }


    private void showNotifications() {
    }

    private void showFilterDialog() {
    }

    private void showSortDialog() {
    }


    /**
     * Passes the full transactions list, so the file holds every row of the current filter across
     * all pages, but ignores any search text typed into the box.
     */
    private void exportAsCsv() {
        exportToCSV(this,transactions);
    }

    private void exportAsPdf() {
        exportToPDFWithTable(this,transactions);
    }

    /**
     * Does nothing on the first page; otherwise steps back one page and redraws it through
     * loadPage.
     */
    private void loadPreviousPage() {
        if (currentPage > 0) {
            currentPage--;
            loadPage(currentPage);
        }
    }

    /**
     * Moves on only when rows exist past the current page. With 25 rows on page 1, (1+1)*10 = 20 <
     * 25, so page 2 opens with rows 21 to 25; from page 2, 30 < 25 fails and nothing happens.
     */
    private void loadNextPage() {
        if ((currentPage + 1) * pageSize < transactions.size()) {
            currentPage++;
            loadPage(currentPage);
        }
    }
    /**
     * Returns the date daysAgo days before today in the device time zone as yyyy-MM-dd. loadRows
     * compares this text with trandate in SQL; that string comparison follows date order only
     * because this zero-padded form sorts lexically, provided trandate is stored the same way.
     */
    private String getFormattedDateNDaysAgo(int daysAgo) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_YEAR, -daysAgo);
        Date date = calendar.getTime();

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        return sdf.format(date);
    }


    /**
     * Appends to transactions rather than replacing it, so callers clear the lists with
     * setupRecyclerView first. The SQL branch narrows which rows are read, and the status checks
     * further down narrow them again by filterValue before the page is redrawn.
     */
    void loadRows(Context context,String useridno,String queryType,String filterValue)  {
        try {


 // queryType picks the query: "1" loads every loan, "2" splits on paystatus (filterValue "Paid" gives
 // paid loans, any other value gives the rest), and "3" keeps loans dated on or after the date in
 // filterValue. Every branch lists the newest first.
 String url="Select * from tblloan ORDER BY trandate DESC";
            if (queryType.equals("1")) {
                url = "Select * from tblloan ORDER BY trandate DESC";
            } else if (queryType.equals("2")) {
                if (filterValue.equals("Paid")) {
                    url = "Select * from tblloan Where paystatus='Paid' ORDER BY trandate DESC";
                } else {
                    url = "Select * from tblloan Where paystatus <> 'Paid' ORDER BY trandate DESC";
                }
            } else if (queryType.equals("3")) {
                url = "Select * from tblloan Where trandate >='" + filterValue + "' ORDER BY trandate DESC";
            }


            // Each row is classified below on its own; a query failure is swallowed by the outer
            // catch, leaving the lists as they were.
            Cursor cursor = db.GetCursorQry(url);


            if (cursor.moveToFirst()) {
                do {

// duestatus 1 means the due date is before today; 0 covers today or later and also a due date that
// cannot be parsed, so such rows count as Due Soon.
int duestatus=0;
                        try {
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                            Date duedate = sdf.parse(cursor.getString(cursor.getColumnIndex("duedate")));
                            String currentDateString = sdf.format(new Date());
                            // Formatting and re-parsing today drops the time of day, so a loan due
                            // today compares equal to currentDate rather than before it. Example:
                            // an unpaid loan due today stays 0 and is shown Due Soon; one due
                            // yesterday becomes 1 and is shown Overdue.
                            Date currentDate = sdf.parse(currentDateString);

                            if(duedate.before(currentDate))
                            {
                                duestatus=1;
                            }
                            if (cursor.getString(cursor.getColumnIndex("duedate")).equals("paystatus")) {

                                duestatus = 2;
                            }
                        }
                            catch (Exception e){
                                e.printStackTrace();
                                duestatus = 0;
                            }

                        // A row that fails here is skipped; the remaining rows still load
                        try {
                            // A paystatus of Paid wins over the due date, so a paid loan whose due
                            // date has passed is still shown Paid.
                            if (cursor.getString(cursor.getColumnIndex("paystatus")).equals("Paid")) {


                                // filterValue also picks the statuses kept here ("Pending" keeps the
                                // Due Soon and Overdue rows). For queryType "1" it is empty and for
                                // "3" it holds a date, so none of these names match and every row
                                // is kept.
                                if(filterValue.equals("Pending") || filterValue.equals("Due Soon") || filterValue.equals("Overdue"))
                                {
                                }
                                else
                                {
                                // Paid rows carry totalamt as the displayed amount, while the
                                // unpaid branches below carry muddlamt.
                                transactions.add(new Transaction1(""  +  cursor.getString(cursor.getColumnIndex("customername")),
                                        "Invoice "  + cursor.getString(cursor.getColumnIndex("invno")),
                                        "+91 "  + cursor.getString(cursor.getColumnIndex("conatct")),
                                        ""  + cursor.getString(cursor.getColumnIndex("totalamt")),
                                        "Paid",
                                        ""  + cursor.getString(cursor.getColumnIndex("trandate")),
                                        ""  + cursor.getString(cursor.getColumnIndex("duedate")),
                                        TransactionStatus.PAID,
                                        ""  + cursor.getString(cursor.getColumnIndex("tranid")),
                                        cursor.getString(cursor.getColumnIndex("custid")),
                                        userId,
                                        cursor.getString(cursor.getColumnIndex("muddlamt")),
                                        cursor.getString(cursor.getColumnIndex("discrip"))
                                ));
                            }

                        } else {
                                // Unpaid and not past due. Kept for every filter except "Paid" and
                                // "Overdue", so "Pending" and "Due Soon" both keep these rows.
                                if (duestatus == 0) {
                                    if(filterValue.equals("Paid") || filterValue.equals("Overdue"))
                                    {
                                    }
                                    else

                                     {
                                    // The contact is stored with a "+91 " prefix, which search and
                                    // both exports then see as part of the phone number.
                                    transactions.add(new Transaction1(""  +  cursor.getString(cursor.getColumnIndex("customername")),
                                            "Invoice "  + cursor.getString(cursor.getColumnIndex("invno")),
                                            "+91 "  + cursor.getString(cursor.getColumnIndex("conatct")),
                                            ""  + cursor.getString(cursor.getColumnIndex("muddlamt")),
                                            "Due Soon",
                                            ""  + cursor.getString(cursor.getColumnIndex("trandate")),
                                            ""  + cursor.getString(cursor.getColumnIndex("duedate")),
                                            TransactionStatus.DUE_SOON,
                                            ""  + cursor.getString(cursor.getColumnIndex("tranid")),
                                            cursor.getString(cursor.getColumnIndex("custid")),
                                            userId,
                                            cursor.getString(cursor.getColumnIndex("muddlamt")),
                                            cursor.getString(cursor.getColumnIndex("discrip"))

                                    ));
                                }}
                                else if (duestatus != 1) {

                                    // Reached only when duestatus holds a value other than 0 or 1;
                                    // such rows are shown as Paid and dropped by the same filters
                                    // as the Paid branch above.
                                    if(filterValue.equals("Pending") || filterValue.equals("Due Soon") || filterValue.equals("Overdue"))
                                    {
                                    }
                                    else {

                                        transactions.add(new Transaction1("" + cursor.getString(cursor.getColumnIndex("customername")),
                                                "Invoice " + cursor.getString(cursor.getColumnIndex("invno")),
                                                "+91 " + cursor.getString(cursor.getColumnIndex("conatct")),
                                                "" + cursor.getString(cursor.getColumnIndex("muddlamt")),
                                                "Paid",
                                                "" + cursor.getString(cursor.getColumnIndex("trandate")),
                                                "" + cursor.getString(cursor.getColumnIndex("duedate")),
                                                TransactionStatus.PAID,
                                                "" + cursor.getString(cursor.getColumnIndex("tranid")),
                                                cursor.getString(cursor.getColumnIndex("custid")),
                                                userId,
                                                cursor.getString(cursor.getColumnIndex("muddlamt")),
                                                cursor.getString(cursor.getColumnIndex("discrip"))
                                        ));
                                    }

                                }
                                else
                                    {
                                        // Unpaid and past due. Kept for every filter except "Due
                                        // Soon" and "Paid", so "Pending" and "Overdue" keep these
                                        // rows.
                                        if (filterValue.equals("Due Soon") || filterValue.equals("Paid")) {
                                        } else {
// The parsed value is not stored, but a missing or non-numeric totalamt throws here and the row is
// skipped by the catch below.
Double.parseDouble(cursor.getString(cursor.getColumnIndex("totalamt")));
                                                transactions.add(new Transaction1(  ""  +  cursor.getString(cursor.getColumnIndex("customername")),
                                                        "Invoice "  + cursor.getString(cursor.getColumnIndex("invno")),
                                                        "+91 "  + cursor.getString(cursor.getColumnIndex("conatct")),
                                                        ""  + cursor.getString(cursor.getColumnIndex("muddlamt")),
                                                        "Overdue",
                                                        "" + cursor.getString(cursor.getColumnIndex("trandate")),
                                                        ""  + cursor.getString(cursor.getColumnIndex("duedate")),
                                                        TransactionStatus.OVERDUE,
                                                        ""  + cursor.getString(cursor.getColumnIndex("tranid")),
                                                        cursor.getString(cursor.getColumnIndex("custid")),
                                                        userId,
                                                        cursor.getString(cursor.getColumnIndex("muddlamt")),
                                                        cursor.getString(cursor.getColumnIndex("discrip"))

                                                ));


                                    }

                            }

                        }
                        } catch (Exception e) {

                        }

                } while (cursor.moveToNext());
            }
            // Closed only after the loop; an exception thrown by the query itself skips this and
            // the page redraw.
            cursor.close();

            // Redraws the page at currentPage, which callers reset to 0 before a reload.
            showCurrentPage();

        } catch (Exception e) {

        }
    }

    /**
     * loadPage already notifies the adapter, so the second notify here repeats the refresh.
     */
    void showCurrentPage(){
        loadPage(currentPage);
        adapter.notifyDataSetChanged();
    }

    /**
     * Copies rows [page*pageSize, end) of transactions into currentPageList. Example with 23 rows:
     * page 2 gives start 20 and end min(30, 23) = 23, so three rows show, the label reads "Showing
     * 21–23 of 23 transactions" and Next is disabled. subList throws if page is past the end, so
     * callers only pass pages that loadNextPage or a reset to 0 allow.
     */
    private void loadPage(int page) {
        int start = page * pageSize;
        int end = Math.min(start + pageSize, transactions.size());

        currentPageList.clear();
        currentPageList.addAll(transactions.subList(start, end));

        adapter.notifyDataSetChanged();
        tvCount.setText("Showing " + (start + 1) + "\u2013" + end + " of " + transactions.size() + " transactions");

        // Previous is enabled from page 1 on, and Next only while rows remain after end, matching
        // the checks in loadPreviousPage and loadNextPage.
        btnPrevious.setEnabled(page > 0);
        btnNext.setEnabled(end < transactions.size());
    }

    /**
     * Writes one line per transaction with name, due date and amount to Customer_Transactions.pdf
     * in the public Downloads folder, replacing any earlier file of that name, and reports the
     * result with a toast; it does not offer the file for sharing.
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
                String line = "Name: " + t.getCustomerName()
                        + " | Date: " + t.getDueDate()
                        + " | Amount: " + t.getAmount2();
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
     * Builds the whole CSV text in memory first, then writes it to CustomerList.csv in Downloads,
     * replacing any earlier file, and offers it through a share chooser.
     */
    public void exportToCSV(Context context, List<Transaction1> transactions) {
        String fileName="CustomerList.csv" ;
        StringBuilder data = new StringBuilder();
        // Three columns per row in the same order as the header: name, phone with its "+91 "
        // prefix, and the displayed amount.
        data.append("Customer Name,Contact,Amount\n");

        for (Transaction1 t : transactions) {
            data.append(t.getCustomerName())
                    .append(",")
                    .append(t.getPhoneNumber())
                    .append(",")
                    .append(t.getAmount2())
                    .append("\n");
        }

        try {
            File downloadsDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            File file = new File(downloadsDir, fileName);
            // FileWriter truncates an existing file, so each export replaces the previous one
            // rather than appending.
            FileWriter writer = new FileWriter(file);
            try {
                writer.append(data.toString());
                writer.flush();
            } finally {
                // Closing in finally releases the file even when writing throws; the IOException
                // still reaches the outer catch.
                writer.close();
            }



            // Sharing has its own catch so that a failure here, such as no matching provider
            // authority, still leaves the written file in place and the saved message shown.
            try {
                // 🔗 Get content URI using FileProvider
                Uri url = FileProvider.getUriForFile(
                        context,
                        context.getApplicationContext().getPackageName() + ".provider",
                        file
                );


                // 📤 Share intent
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/csv");
                shareIntent.putExtra(Intent.EXTRA_STREAM, url);
                // The receiving app can read the content URI only because of this grant; without
                // it the share target would be refused access to the file.
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                context.startActivity(Intent.createChooser(shareIntent, "Share PDF using"));

            } catch (Exception ex) {
                Toast.makeText(context, "" + ex.getMessage().toString(), Toast.LENGTH_SHORT).show();
            }

            // Shown whenever the file was written, whether or not the share chooser opened.
            Toast.makeText(context, "CSV saved to Downloads", Toast.LENGTH_LONG).show();
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(context, e.getMessage().toString() + "CSV export failed", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Writes the full list as a three-column table to CustomerList.pdf in Downloads, replacing any
     * earlier file, then offers it through a share chooser like the CSV export.
     */
    public void exportToPDFWithTable(Context context, List<Transaction1> transactions) {
        Document document = new Document();

        try {
            File downloadsDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            File file = new File(downloadsDir, "CustomerList.pdf");
            PdfWriter.getInstance(document, new FileOutputStream(file));
            document.open();

            // Title
            com.itextpdf.text.Font titleFont = FontFactory.getFont(FontFactory.HELVETICA_BOLD, 18);
            Paragraph title = new Paragraph("Customer Transactions", titleFont);
            title.setAlignment(Paragraph.ALIGN_CENTER);
            title.setSpacingAfter(20);
            document.add(title);

            // Table
            PdfPTable table = new PdfPTable(3); // Columns: Name, Contact, Amount
            // Full page width; the three columns share it equally because no relative widths are
            // set.
            table.setWidthPercentage(100);
            table.setSpacingBefore(10f);

            // Header
            com.itextpdf.text.Font headerFont = FontFactory.getFont(FontFactory.HELVETICA_BOLD, 12);
            PdfPCell cell1 = new PdfPCell(new Paragraph("Customer Name", headerFont));
            PdfPCell cell2 = new PdfPCell(new Paragraph("Contact", headerFont));
            PdfPCell cell3 = new PdfPCell(new Paragraph("Amount", headerFont));
            // Header cells fill the first table row; the table places cells left to right and
            // wraps every three.
            table.addCell(cell1);
            table.addCell(cell2);
            table.addCell(cell3);

            // Rows
            for (Transaction1 t : transactions) {
                // Exactly three cells per transaction keep every data row aligned under the three
                // headers.
                table.addCell(t.getCustomerName());
                table.addCell(t.getPhoneNumber());
                table.addCell(t.getAmount2());
            }

            // The table is added as one element once all rows are built, and closing the document
            // finishes the file before it is shared.
            document.add(table);
            document.close();

            // Share the file
            try {
                // 🔗 Get content URI using FileProvider
                Uri url = FileProvider.getUriForFile(
                        context,
                        context.getApplicationContext().getPackageName() + ".provider",
                        file
                );


                // 📤 Share intent
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("application/pdf");
                shareIntent.putExtra(Intent.EXTRA_STREAM, url);
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                context.startActivity(Intent.createChooser(shareIntent, "Share PDF using"));

            } catch (Exception ex) {
                Toast.makeText(context, "" + ex.getMessage().toString(), Toast.LENGTH_SHORT).show();
            }
               // Shown after the share step whether or not sharing succeeded, as long as the PDF
               // itself was written.
               Toast.makeText(context, "PDF exported to Downloads", Toast.LENGTH_LONG).show();

        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, e.getMessage().toString() + "PDF export failed", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns whole days from inputDateStr to today, truncated by toDays: a date three days back
     * gives 3, a future date gives a negative count, and a string that does not parse as
     * yyyy-MM-dd gives -1.
     */
    public static long getDaysBetween(String inputDateStr) {
        try {
            // Define date format
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

            // Parse input date
            Date inputDate = sdf.parse(inputDateStr);

            // Get current date
            Date currentDate = new Date();

            // Clear time part to compare only dates
            String currentDateStr = sdf.format(currentDate);
            // Re-parsing today's formatted date sets both dates to midnight, so the time of day
            // does not change the count.
            currentDate = sdf.parse(currentDateStr);

            // Calculate difference in milliseconds
            long diffInMillis = currentDate.getTime() - inputDate.getTime();

            // Convert to days
            return TimeUnit.MILLISECONDS.toDays(diffInMillis);

        } catch (Exception e) {
            e.printStackTrace();
            return -1; // Return -1 if there's an error
        }
    }
/**
 * Fills the four dashboard figures from two aggregate queries. Any exception, including a failed
 * query, leaves the affected labels with whatever text they already had.
 */
void displaydash()
{
    try
    {


      // SQLite's DATE('now') is the UTC date, while loadRows compares due dates against the
      // device's local date. Near midnight the totals and the list can place a loan on different
      // sides of its due date.
      Cursor  cursor = db.GetCursorQry("SELECT " +
              "SUM(totalamt) AS total_crsales, " +
              "SUM(muddlamt) AS total_remain, " +
              "COUNT(*) AS totcount, " +
              "SUM(CASE WHEN duedate >= DATE('now') THEN muddlamt ELSE 0 END) AS total_due, " +
              "SUM(CASE WHEN duedate < DATE('now') THEN muddlamt ELSE 0 END) AS total_overdue " +
              "FROM tblloan");
        // An aggregate query always returns one row, so the else branch only runs if the cursor
        // cannot move to it.
        if (cursor.moveToFirst()) {

            String totcount = cursor.getString(cursor.getColumnIndex("totcount"));
            String totalremainam = cursor.getString(cursor.getColumnIndex("total_remain"));

            String totalDue=cursor.getString(cursor.getColumnIndex("total_due"));
            String totalOverdue=cursor.getString(cursor.getColumnIndex("total_overdue"));

            // SUM over an empty table returns NULL, so these defaults show 0 when there are no
            // loans; COUNT(*) always returns a number.
            if (totcount == null) {
                totcount = "0";
            }
            if (totalDue == null) {
                totalDue = "0";
            }
            if (totalOverdue == null) {
                totalOverdue = "0";
            }

            tvTotalCount.setText(totcount);
            tvtotdue.setText(totalDue);
            tvoverdue.setText(totalOverdue);
        }
        else
        {
            Toast.makeText(this, "Not data", Toast.LENGTH_SHORT).show();
        }
        cursor.close();
        // Paid principal and paid interest are summed separately from tblloanpaid and added
        // together for the paid total.
        cursor = db.GetCursorQry("Select sum(paidmuddal) as total_paid,sum(paidvyaj) as total_vyaj from tblloanpaid");

        if (cursor.moveToFirst()) {

            String paidm = cursor.getString(cursor.getColumnIndex("total_paid")), paidv = cursor.getString(cursor.getColumnIndex("total_vyaj"));
            cursor.close();
            // Example: total_paid "1500" and total_vyaj "200" show as 1700.0. When tblloanpaid is
            // empty both sums are NULL, parseDouble throws, and the catch leaves the paid label
            // unchanged.
            tvtotpaid.setText("" + (Double.parseDouble(paidm) + Double.parseDouble(paidv)));

        }
    }catch (Exception e){

    }
}


}
