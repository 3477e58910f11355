/*
 * Lists sales records from the local database as paged, filterable transactions, with dashboard
 * totals and CSV or PDF export. onCreate reads the first user row, then setupRecyclerView creates
 * fresh lists and an adapter, and loadRows queries the sales table. loadRows works out a status
 * for each row, appends a Transaction1 to transactions, and finally calls showCurrentPage. That
 * copies a ten-row slice into currentPageList, which the adapter draws. The filter menu resets the
 * lists and page before reloading, the paging buttons move currentPage, and the search box
 * rebuilds the adapter. The exports write whatever transactions holds, and displaydash fills the
 * totals from separate aggregate queries.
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
import com.itextpdf.text.Element;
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

public class PageSalemain extends AppCompatActivity {

    /**
     * Database helper created in onCreate; every query in this class goes through its
     * GetCursorQry.
     */
    DBCode db;
    private RecyclerView rvTransactions;
    private TransactionAdapter6 adapter;
    private TextView tvCount;
    MaterialButton btnPrevious, btnNext,btnAddSale,btnlistoutstand;
    /**
     * transactions holds every row the last loadRows accepted, in query order. currentPageList is
     * the list handed to the adapter; loadPage clears and refills it in place and then notifies
     * that adapter.
     */
    private List<Transaction1> transactions, currentPageList;
    /**
     * Defaults kept when tbluserinfo has no row or cannot be read; userId is passed into every
     * Transaction1 built by loadRows.
     */
    String userId="1",userName="aaa";
    TextView tvTotalCount, tvtotdue, tvoverdue,tvtotpaid;
    int currentPosition=0;
    TextInputEditText etSearchCustomer;
    @Override
    public void onBackPressed() {
        try {
            Intent it=new Intent(getApplicationContext(), Pagevenddashbonew.class);
            startActivity(it);
            finish();
        }catch(Exception ex){

        }
        super.onBackPressed();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_page_salemain);
        db=new DBCode(getApplicationContext());
        ImageButton btnBack = findViewById(R.id.btnBack);
        ImageButton btnNotification = findViewById(R.id.btnNotification);
        MaterialButton btnFilter = findViewById(R.id.btnFilter);
        MaterialButton btnSort = findViewById(R.id.btnSort);
        MaterialButton btnExportCsv = findViewById(R.id.btnExportCsv);
        MaterialButton btnExportPdf = findViewById(R.id.btnExportPdf);
        btnAddSale=findViewById(R.id.btnaddskim);
        btnlistoutstand=findViewById(R.id.btnlistoutstand);
        btnPrevious = findViewById(R.id.btnPrevious);
        btnNext = findViewById(R.id.btnNext);
        rvTransactions = findViewById(R.id.rvTransactions);
        tvCount = findViewById(R.id.tvCount);
        tvTotalCount = findViewById(R.id.txvtotcredit);
        tvtotdue = findViewById(R.id.txvtotdue);
        tvoverdue = findViewById(R.id.txvtotoverdue);
        tvtotpaid = findViewById(R.id.txvtotpaid);
        etSearchCustomer=findViewById(R.id.etSearchCustomer);

        // The header back button only finishes, unlike the system back press, which also opens the
        // dashboard.
        btnBack.setOnClickListener(v -> finish());
        btnNotification.setOnClickListener(v -> showNotifications());
        btnFilter.setOnClickListener(this::showFilterMenu);
        btnSort.setOnClickListener(this::showSortMenu);
        btnExportCsv.setOnClickListener(v -> exportAsCsv());
        btnExportPdf.setOnClickListener(v -> exportAsPdf());
        btnPrevious.setOnClickListener(v -> loadPreviousPage());
        btnNext.setOnClickListener(v -> loadNextPage());
        try {
            // Only the first row of tbluserinfo is used; if the query throws, the field defaults
            // stay.
            Cursor cursor = db.GetCursorQry("Select * from tbluserinfo");

            if (cursor.moveToFirst()) {
                userId = "" + cursor.getString(cursor.getColumnIndex("userid"));
                userName = "" + cursor.getString(cursor.getColumnIndex("username"));
            }
            cursor.close();
        }catch(Exception ex){

        }

        // setupRecyclerView must run before loadRows, which appends to transactions and ends by
        // paging through the adapter set up here. The first load uses query type "1" with an empty
        // filter value, which matches no status name, so every row is kept.
        setupRecyclerView();
        loadRows(PageSalemain.this,userId,"1","");
        // Dashboard totals come from their own aggregate queries over all sales, so they do not
        // follow the list filters.
        displaydash();
        btnAddSale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish() does not end this method, so the add-sale screen is still started while
                // this one leaves the back stack.
                finish();
                Intent it=new Intent(getApplicationContext(), Activity_add_sale.class);
                startActivity(it);
            }
        });

        btnlistoutstand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                Intent it=new Intent(getApplicationContext(), Pagesalesdatalist.class);
                startActivity(it);
            }
        });

        etSearchCustomer.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on each keystroke, so every edit rebuilds the shown list from all loaded
                // rows.
                filterCustomers(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });


    }

    /**
     * Matches against all of transactions, not just the visible page, case-insensitively on
     * customer name or phone number. An empty query puts every loaded row into currentPageList. In
     * neither case is the result cut to pages, and tvCount and the paging buttons are not updated.
     */
    private void filterCustomers(String query) {
        if (query.isEmpty()) {
            // If search is empty, show the original list
            currentPageList.clear();
            currentPageList.addAll(transactions);
        } else {
            // Convert query to lowercase for case-insensitive search
            String lowercaseQuery = query.toLowerCase();

            // Filter transactions based on both customer name and phone number
            currentPageList = transactions.stream()
                    .filter(transaction -> transaction.getCustomerName().toLowerCase().contains(lowercaseQuery) ||
                            transaction.getPhoneNumber().toLowerCase().contains(lowercaseQuery))
                    .collect(Collectors.toList());
        }

        // Rebuild the adapter with the filtered list
        adapter = new TransactionAdapter6(currentPageList, this::onTransactionClick);
        // A new adapter is built because the stream branch makes currentPageList a new list object
        // that the old adapter was never given.
        rvTransactions.setLayoutManager(new LinearLayoutManager(this));
        rvTransactions.setAdapter(adapter);
    }


    private void showFilterMenu(View view) {
        PopupMenu popup = new PopupMenu(this, view);
        popup.getMenuInflater().inflate(R.menu.menu_filter, popup.getMenu());
        popup.setOnMenuItemClickListener(item -> {
            // New lists and a new adapter first, because loadRows appends to transactions and
            // would otherwise add to the rows already shown. A filter starts at the first page.
            setupRecyclerView();
            currentPage = 0;
            // Each date filter turns its day count into a cutoff. For example, "Last 7 days" gives
            // the date a week before today, and query type "3" then keeps rows whose trandate is
            // on or after it.
            if(item.getTitle().toString().equals("Last 7 days")){
                String cutoffDate=getFormattedDateNDaysAgo(7);
                loadRows(PageSalemain.this,userId,"3",cutoffDate);
            }else if(item.getTitle().toString().equals("Last 30 days")) {
                String cutoffDate = getFormattedDateNDaysAgo(30);
                loadRows(PageSalemain.this, userId, "3", cutoffDate);
            }else if(item.getTitle().toString().equals("Last 90 days")){
                String cutoffDate=getFormattedDateNDaysAgo(90);
                loadRows(PageSalemain.this,userId,"3",cutoffDate);
            }else{
                // Any other menu title is passed on as the status name, so titles must read
                // exactly "Paid", "Due Soon", "Overdue" or "Pending" to match the row filters in
                // loadRows.
                loadRows(PageSalemain.this,userId,"2",""+item.getTitle());
            }
            Toast.makeText(this, "Filter: " + item.getTitle(), Toast.LENGTH_SHORT).show();
            return true;
        });
        popup.show();
    }

    private void showSortMenu(View view) {
        PopupMenu popup = new PopupMenu(this, view);
        popup.getMenuInflater().inflate(R.menu.menu_sort, popup.getMenu());
        // Picking a sort item only shows a toast; the list stays in the newest-first trandate
        // order from loadRows.
        popup.setOnMenuItemClickListener(item -> {
            Toast.makeText(this, "Sort: " + item.getTitle(), Toast.LENGTH_SHORT).show();
            return true;
        });
        popup.show();
    }


    private void setupRecyclerView() {
        // Fresh lists drop the previous filter's rows, and the adapter is rebuilt so it draws the
        // new currentPageList.
        transactions =new ArrayList<>();
        currentPageList = new ArrayList<>();
        adapter = new TransactionAdapter6(currentPageList, this::onTransactionClick);
        rvTransactions.setLayoutManager(new LinearLayoutManager(this));
        rvTransactions.setAdapter(adapter);

    }


    private void loadTransactions() {
        // Redraws from currentPageList as it stands; it does not query the database.
        adapter.notifyDataSetChanged(); // Refresh the adapter
    }



    /**
     * Ten rows per page; loadPage, loadNextPage and the tvCount label all derive their bounds from
     * it.
     */
    private final int pageSize = 10; // Number of items per page
    /**
     * Zero-based page index. Filters reset it to 0 before reloading, and the paging methods only
     * move it within the loaded rows.
     */
    private int currentPage = 0;






    /**
     * Opens a detail screen chosen by the status text set in loadRows. "Paid" goes to
     * Paidtrandetails, "Due Soon" to Pageduetrandetails, and every other status, which from
     * loadRows means "Overdue", to Pageoverduedetails. Each gets the transaction id as "tranid"
     * and "sales" set to "yes". Any exception, such as a null status, is swallowed and nothing
     * opens.
     */
    private void onTransactionClick(Transaction1 transaction) {
        try{
            if(transaction.getStatus().equals("Paid")){
                Intent it=new Intent(PageSalemain.this,Paidtrandetails.class);
                it.putExtra("tranid",transaction.getTranid());
                it.putExtra("sales","yes");
                startActivity(it);
            }else {
                if(transaction.getStatus().equals("Due Soon")) {
                    Intent it = new Intent(PageSalemain.this, Pageduetrandetails.class);
                    it.putExtra("sales","yes");
                    it.putExtra("tranid", transaction.getTranid());
                    startActivity(it);
                }else {
                    Intent it = new Intent(PageSalemain.this, Pageoverduedetails.class);
                    it.putExtra("tranid", transaction.getTranid());
                    it.putExtra("sales","yes");
                    startActivity(it);
                }
            }
        }catch (Exception ex){

        }
    }



    private void showNotifications() {
    }



    private void showFilterDialog() {
    }

    private void showSortDialog() {
    }





    private void exportAsCsv() {
        // Exports the full filtered list in transactions, not only the visible page or the search
        // matches.
        exportToCSV(PageSalemain.this,transactions);
    }

    private void exportAsPdf() {
        exportToPDFWithTable(PageSalemain.this,transactions);
    }

    private void loadPreviousPage() {
        // The guard keeps currentPage at 0 or above.
        if (currentPage > 0) {
            currentPage--;
            loadPage(currentPage);
        }
    }

    private void loadNextPage() {
        // Moves on only if the next page would start inside the list. With 20 rows, page 0 gives
        // 10 < 20 and advances, while page 1 gives 20 < 20 and stops, so subList in loadPage never
        // starts past the end.
        if ((currentPage + 1) * pageSize < transactions.size()) {
            currentPage++;
            loadPage(currentPage);
        }
    }

    /**
     * Returns the local date daysAgo days back as yyyy-MM-dd, the format the trandate comparison
     * in loadRows depends on.
     */
    private String getFormattedDateNDaysAgo(int daysAgo) {
        // Current date
        Calendar calendar = Calendar.getInstance();

        // Subtract the given number of days
        calendar.add(Calendar.DAY_OF_YEAR, -daysAgo);

        // Format the date as "YYYY-MM-DD"
        Date date = calendar.getTime();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        return sdf.format(date);
    }

    /**
     * Loads rows from sales into transactions and shows the current page. queryType "1" lists
     * all rows, "2" filters paystatus on "Paid" or not "Paid" and "3" keeps rows whose trandate is
     * on or after filterValue. filterValue also filters by derived status below; with queryType
     * "3" it holds a date, which matches no status name, so every status is kept. Rows are
     * appended, so callers reset the lists first.
     */
    void loadRows(Context con, String useridno, String queryType, String filterValue) {
        try {
            // Set the query based on queryType
            String sql = "Select * from sales ORDER BY trandate DESC";
            // Query type "1" and any unrecognised type both use the unfiltered newest-first query.
            if (queryType.equals("1")) {
                sql = "Select * from sales ORDER BY trandate DESC";
            } else if (queryType.equals("2")) {
                if (filterValue.equals("Paid")) {
                    sql = "Select * from sales Where paystatus='Paid' ORDER BY trandate DESC";
                } else {
                    // Any status name other than "Paid", including "Pending", "Due Soon" and
                    // "Overdue", selects unpaid rows; the per-row checks below then narrow them by
                    // due date.
                    sql = "Select * from sales Where paystatus <> 'Paid' ORDER BY trandate DESC";
                }
            } else if (queryType.equals("3")) {
                sql = "Select * from sales Where trandate >='" + filterValue + "' ORDER BY trandate DESC";
            }

            // Execute the query
            Cursor cursor = db.GetCursorQry(sql);

            if (cursor.moveToFirst()) {
                do {
                    int dueStatus = 0;
                    // dueStatus is the derived status: 0 means not yet due, 1 means the due date
                    // is before today. A missing or unparsable duedate lands in the catch and
                    // counts as 0, so the row is listed as "Due Soon".
                    try {
                        // Parse dates using SimpleDateFormat
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                        // A null duedate makes parse throw, and the catch below turns that into 0.
                        Date date1 = sdf.parse(cursor.getString(cursor.getColumnIndex("duedate")));  // Parsed from string
                        String currentdate = sdf.format(new Date());  // Get current date
                        // Formatting and reparsing today strips the time, so both dates sit at
                        // midnight. A due date of yesterday gives 1, while today or later gives 0
                        // and counts as Due Soon.
                        Date date2 = sdf.parse(currentdate);  // Parse current date from string

                        // Compare the dates
                        Boolean isDate1Before = date1.before(date2);

                        if (isDate1Before) {
                            dueStatus = 1;  // Due date is before current date
                        }

                        if (cursor.getString(cursor.getColumnIndex("duedate")).equals("paystatus")) {
                            dueStatus = 2;
                        }

                    } catch (Exception ex) {
                        ex.printStackTrace();
                        dueStatus = 0;
                    }

                    try {
                        // The stored paystatus decides first; dueStatus only matters for rows not
                        // marked "Paid".
                        if (cursor.getString(cursor.getColumnIndex("paystatus")).equals("Paid")) {
                            // Paid rows are dropped only for the status filters that exclude them.
                            // "Paid", a date cutoff and the empty first-load value all keep them.
                            if (!(filterValue.equals("Pending") || filterValue.equals("Due Soon") || filterValue.equals("Overdue"))) {
                                // netPlusPaid starts at netamt. A netamt that does not parse
                                // throws into the outer catch, and the row is skipped.
                                double paymentsTotal=0,netPlusPaid=Double.parseDouble(cursor.getString(cursor.getColumnIndex("netamt")));
                                try{
                                    // Adds the sum of separate payment records for this sale:
                                    // netamt 500 with payments of 120 and 80 gives 700.0. With no
                                    // payment rows the sum is null, parseDouble throws, and
                                    // netPlusPaid stays at netamt.
                                    Cursor cc=db.GetCursorQry("Select sum(paidamt) as total_paid from tblsalespaidtran where salesid="+cursor.getString(cursor.getColumnIndex("salesid")));
                                    if(cc.moveToFirst()){
                                        String totpaid=cc.getString(cc.getColumnIndex("total_paid"));
                                        cc.close();
                                        paymentsTotal=Double.parseDouble(totpaid);

                                        netPlusPaid=netPlusPaid+paymentsTotal;
                                    }
                                }catch(Exception ex){

                                }
                                // Create a new transaction and add it to the list
                                Transaction1 ti = new Transaction1(
                                        "" + cursor.getString(cursor.getColumnIndex("customername")),
                                        "Invoice " + cursor.getString(cursor.getColumnIndex("invno")),
                                        "+91 " + cursor.getString(cursor.getColumnIndex("conatct")),
                                        "" + cursor.getString(cursor.getColumnIndex("totremainamt")),
                                        "Paid",
                                        "" + cursor.getString(cursor.getColumnIndex("trandate")),
                                        cursor.getString(cursor.getColumnIndex("duedate")) + "",
                                        TransactionStatus.PAID,
                                        "" + cursor.getString(cursor.getColumnIndex("salesid")),cursor.getString(cursor.getColumnIndex("custid")),
                                        userId,
                                        ""+netPlusPaid,cursor.getString(cursor.getColumnIndex("discrip"))
                                );
                                transactions.add(ti);
                            }
                        } else {
                            if (dueStatus == 0) {
                                // Not yet due
                                if (!(filterValue.equals("Paid") || filterValue.equals("Overdue"))) {
                                    Transaction1 ti = new Transaction1(
                                            "" + cursor.getString(cursor.getColumnIndex("customername")),
                                            "Invoice " + cursor.getString(cursor.getColumnIndex("invno")),
                                            "+91 " + cursor.getString(cursor.getColumnIndex("conatct")),
                                            "" + cursor.getString(cursor.getColumnIndex("netamt")),
                                            "Due Soon",
                                            "" + cursor.getString(cursor.getColumnIndex("trandate")),
                                            cursor.getString(cursor.getColumnIndex("duedate")) + "",
                                            TransactionStatus.DUE_SOON,
                                            "" + cursor.getString(cursor.getColumnIndex("salesid")),
                                            cursor.getString(cursor.getColumnIndex("custid")),
                                            userId,
                                            cursor.getString(cursor.getColumnIndex("totremainamt")),
                                            cursor.getString(cursor.getColumnIndex("discrip"))
                                    );
                                    transactions.add(ti);
                                }
                            } else {
                                if (dueStatus == 1) {
                                    // Past the due date
                                    if (!(filterValue.equals("Due Soon") || filterValue.equals("Paid"))) {
                                        Transaction1 ti = new Transaction1(
                                                "" + cursor.getString(cursor.getColumnIndex("customername")),
                                                "Invoice " + cursor.getString(cursor.getColumnIndex("invno")),
                                                "+91 " + cursor.getString(cursor.getColumnIndex("conatct")),
                                                "" + cursor.getString(cursor.getColumnIndex("netamt")),
                                                "Overdue",
                                                "" + cursor.getString(cursor.getColumnIndex("trandate")),
                                                cursor.getString(cursor.getColumnIndex("duedate")) + "",
                                                TransactionStatus.OVERDUE,
                                                "" + cursor.getString(cursor.getColumnIndex("salesid")),
                                                cursor.getString(cursor.getColumnIndex("custid")),
                                                userId,
                                                cursor.getString(cursor.getColumnIndex("totremainamt")),
                                                cursor.getString(cursor.getColumnIndex("discrip"))
                                        );
                                        transactions.add(ti);
                                    }
                                } else {
                                    // Any other state is listed as paid
                                    if (!(filterValue.equals("Pending") || filterValue.equals("Due Soon") || filterValue.equals("Overdue"))) {
                                        Transaction1 ti = new Transaction1(
                                                "" + cursor.getString(cursor.getColumnIndex("customername")),
                                                "Invoice " + cursor.getString(cursor.getColumnIndex("invno")),
                                                "+91 " + cursor.getString(cursor.getColumnIndex("conatct")),
                                                "" + cursor.getString(cursor.getColumnIndex("netamt")),
                                                "Paid",
                                                "" + cursor.getString(cursor.getColumnIndex("trandate")),
                                                cursor.getString(cursor.getColumnIndex("duedate")) + "",
                                                TransactionStatus.PAID,
                                                "" + cursor.getString(cursor.getColumnIndex("salesid")),
                                                cursor.getString(cursor.getColumnIndex("custid")),
                                                userId,
                                                cursor.getString(cursor.getColumnIndex("totremainamt")),
                                                cursor.getString(cursor.getColumnIndex("discrip"))
                                        );
                                        transactions.add(ti);
                                    }
                                }
                            }
                        }
                    } catch (Exception ex) {
                        // Skip rows that cannot be read
                    }
                } while (cursor.moveToNext());
            }
            // After all rows are appended, the cursor is closed and the current page drawn. An
            // exception from the query itself is swallowed, leaving the lists and page as they
            // were.
            cursor.close();


            showCurrentPage();

        } catch (Exception ex) {
        }
    }
    /**
     * Shows the page at currentPage after a reload; a filter resets it to the first page.
     */
    void showCurrentPage(){
        // loadPage already notifies the adapter, so the second notify only redraws again.
        loadPage(currentPage);
        adapter.notifyDataSetChanged();

    }

    private void loadPage(int page) {
        // With 23 rows, page 2 gives start 20 and end 23, showing three rows labelled "Showing
        // 21–23 of 23 transactions". With no rows both are 0 and the label reads "Showing 1–0 of 0
        // transactions".
        int start = page * pageSize;
        int end = Math.min(start + pageSize, transactions.size());

        currentPageList.clear();
        currentPageList.addAll(transactions.subList(start, end));

        adapter.notifyDataSetChanged();
        tvCount.setText("Showing " + (start + 1) + "–" + end + " of " + transactions.size() + " transactions");

        // The buttons follow the same bounds that the loadPreviousPage and loadNextPage guards
        // check.
        btnPrevious.setEnabled(page > 0);
        btnNext.setEnabled(end < transactions.size());
    }

    /**
     * Writes Customer_Transactions.pdf to the public Downloads folder as one paragraph per
     * transaction, holding name, due date and amount. It does not offer to share the file. The
     * FileOutputStream replaces any earlier file of that name.
     */
    public void exportToPDF(Context context, List<Transaction1> transactions) {
        String fileName = "Customer_Transactions.pdf";

        Document document = new Document();
        try {
            // Create a PDF file in the Downloads directory
            File directory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            File file = new File(directory, fileName);

            // Initialize PDF writer
            PdfWriter.getInstance(document, new FileOutputStream(file));
            document.open();

            // Add a title to the PDF
            document.add(new Paragraph("Customer Transactions\n\n"));

            // Add rows for each transaction
            for (Transaction1 transaction : transactions) {
                String line = "Name: " + transaction.getCustomerName() +
                        " | Date: " + transaction.getDueDate() +
                        " | Amount: " + transaction.getAmount2();
                document.add(new Paragraph(line));
            }

            // Close the document
            document.close();

            // Notify the user
            Toast.makeText(context, "PDF saved to Downloads", Toast.LENGTH_LONG).show();

        } catch (Exception e) {
            // Handle exceptions
            e.printStackTrace();
            Toast.makeText(context, "PDF export failed", Toast.LENGTH_SHORT).show();
        }
    }

    public void exportToCSV(Context context, List<Transaction1> transactions) {
        String fileName = "CustomerList.csv";

        StringBuilder data = new StringBuilder();
        // The header order matches the three values appended for each row below.
        data.append("Customer Name,Contact,Amount\n");  // Column headers

        // Populate CSV rows
        for (Transaction1 transaction : transactions) {
            data.append(transaction.getCustomerName()).append(",")
                    .append(transaction.getPhoneNumber()).append(",")
                    .append(transaction.getAmount2()).append("\n");
        }

        try {
            // Save the file in the Downloads directory
            File directory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            File file = new File(directory, fileName);
            // FileWriter replaces any earlier CustomerList.csv in Downloads.
            FileWriter writer = new FileWriter(file);
            writer.append(data.toString());
            writer.flush();
            writer.close();
            // The authority is the package name plus ".provider". It must match a FileProvider
            // declared for the app with a path covering Downloads, or getUriForFile throws and
            // only the error message is shown. The file stays written, and the saved toast still
            // follows.
            try {
                // Get the URI for the file using FileProvider
                Uri fileUri = FileProvider.getUriForFile(context,
                        context.getApplicationContext().getPackageName() + ".provider",
                        file);

                // Create an intent to share the file
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/csv");
                shareIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
                // The read grant lets the chosen app open the content URI without its own storage
                // permission.
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                // Start the Share Activity
                context.startActivity(Intent.createChooser(shareIntent, "Share PDF using"));

            } catch (Exception e) {
                Toast.makeText(context, ""+e.getMessage().toString(), Toast.LENGTH_SHORT).show();
            }
            Toast.makeText(context, "CSV saved to Downloads", Toast.LENGTH_LONG).show();
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(context, ""+e.getMessage().toString()+"CSV export failed", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Writes CustomerList.pdf to Downloads as a centred title and a full-width three-column table,
     * then offers it through the share chooser.
     */
    public void exportToPDFWithTable(Context context, List<Transaction1> transactions) {
        Document document = new Document();
        try {
            // Set the file name and path in the Downloads folder
            File directory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            File file = new File(directory, "CustomerList.pdf");

            // Initialize PdfWriter
            PdfWriter.getInstance(document, new FileOutputStream(file));
            document.open();

            // Title of the PDF
            Font titleFont = FontFactory.getFont("Helvetica-Bold", 18);
            Paragraph title = new Paragraph("Customer Transactions", titleFont);
            title.setAlignment(Element.ALIGN_CENTER);
            title.setSpacingAfter(20f);
            document.add(title);

            // Create a table with 3 columns (Name, Contact, Amount)
            PdfPTable table = new PdfPTable(3); // 3 columns
            table.setWidthPercentage(100); // Set table width to 100% of page
            table.setSpacingBefore(10f);

            // Set the headers for the table
            Font headerFont = FontFactory.getFont("Helvetica-Bold", 12);
            table.addCell(new PdfPCell(new Paragraph("Customer Name", headerFont)));
            table.addCell(new PdfPCell(new Paragraph("Contact", headerFont)));
            table.addCell(new PdfPCell(new Paragraph("Amount", headerFont)));

            // Loop through the list of transactions and add them to the table
            for (Transaction1 transaction : transactions) {
                table.addCell(transaction.getCustomerName());     // Add customer name
                table.addCell(transaction.getPhoneNumber());            // Add phone number
                table.addCell(transaction.getAmount2());          // Add amount
            }

            // Add the table to the document
            document.add(table);

            // Close the document
            document.close();

            // The document is closed before sharing, so the file is complete when another app
            // reads it.
            try {
                // Get the URI for the PDF file using FileProvider
                Uri fileUri = FileProvider.getUriForFile(context,
                        context.getApplicationContext().getPackageName() + ".provider",
                        file);

                // Create an intent to share the PDF file
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("application/pdf");
                shareIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                // Start the Share Activity
                context.startActivity(Intent.createChooser(shareIntent, "Share PDF using"));

            } catch (Exception e) {
                Toast.makeText(context, ""+e.getMessage().toString(), Toast.LENGTH_SHORT).show();
            }


            Toast.makeText(context, "PDF exported to Downloads", Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, ""+e.getMessage().toString()+"PDF export failed", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns today minus the given yyyy-MM-dd date in whole days, both at local midnight. A date
     * three days back gives 3, and a future date gives a negative count. A parse failure returns
     * -1, the same result as tomorrow's date.
     */
    public static long getDaysBetween(String inputDateStr) {
        try {
            // Define the date format (assuming input is in yyyy-MM-dd format)
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

            // Parse the input date
            Date inputDate = sdf.parse(inputDateStr);

            // Get the current date
            Date currentDate = new Date();

            // Format the current date to ensure both dates are in the same format
            String currentDateStr = sdf.format(currentDate);

            // Parse the current date string to a date object
            currentDate = sdf.parse(currentDateStr);

            // Calculate the difference in milliseconds
            long differenceInMillis = currentDate.getTime() - inputDate.getTime();

            // Convert milliseconds to days
            long differenceInDays = TimeUnit.MILLISECONDS.toDays(differenceInMillis);

            // Return the difference in days (can be negative if the input date is in the future)
            return differenceInDays;

        } catch (Exception e) {
            e.printStackTrace();
            return -1; // Return -1 in case of an error
        }
    }
    /**
     * Fills the four dashboard labels from one aggregate row over all sales, then adds separate
     * payment records to the paid figure.
     */
    void displaydash(){
        try{
            // DATE('now') is SQLite's current date in UTC. Rows due on or after it add their
            // totremainamt to total_due, and earlier ones add it to total_overdue.
            Cursor cc=db.GetCursorQry("SELECT SUM(netamt) AS total_crsales, " +
                    "SUM(paidamt) AS total_paidsales, " +
                    "SUM(totremainamt) AS total_remain, " +
                    "COUNT(*) AS totcount, " +
                    "SUM(CASE WHEN duedate >= DATE('now') THEN totremainamt ELSE 0 END) AS total_due, " +
                    "SUM(CASE WHEN duedate < DATE('now') THEN totremainamt ELSE 0 END) AS total_overdue " +
                    "FROM sales");
            if(cc.moveToFirst()){
                String totcou=cc.getString(cc.getColumnIndex("totcount"));
                String paid=cc.getString(cc.getColumnIndex("total_paidsales"));
                String totremain=cc.getString(cc.getColumnIndex("total_remain"));
                String totdue=cc.getString(cc.getColumnIndex("total_due"));
                String totoverdue=cc.getString(cc.getColumnIndex("total_overdue"));
                // SUM yields null when no rows contribute, so these values fall back to "0" before
                // display.
                if(totcou==null){
                    totcou="0";
                }
                if(paid==null){
                    paid="0";
                }
                if(totdue==null){
                    totdue="0";
                }
                if(totoverdue==null){
                    totoverdue="0";
                }

                tvTotalCount.setText(""+totcou);
                tvtotdue.setText(""+totdue);
                tvoverdue.setText(""+totoverdue);
                tvtotpaid.setText(""+paid);
            }else{
                Toast.makeText(this,"Not data",Toast.LENGTH_SHORT).show();
            }
            cc.close();


            // Reads back the paid figure just written and adds all payment records: 300 from sales
            // plus 150 in payments shows "450.0". This needs tvtotpaid set above first. With no
            // payment records the null sum makes parseDouble throw, and the label keeps the
            // sales-only figure.
            cc=db.GetCursorQry("Select sum(paidamt) as total_paid from tblsalespaidtran");
            if(cc.moveToFirst()){
                String totpaid=cc.getString(cc.getColumnIndex("total_paid"));
                cc.close();
                Double paymentsTotal=Double.parseDouble(totpaid);
                Double paid=Double.parseDouble(tvtotpaid.getText().toString());
                tvtotpaid.setText(""+(paymentsTotal+paid));
            }
        }catch(Exception ex){

        }
    }
}
