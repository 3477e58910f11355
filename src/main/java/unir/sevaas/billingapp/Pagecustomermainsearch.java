/*
 * Lists customer transactions joined with their payment rows, filters them by a date range and
 * optionally by one customer, and exports the rows on screen to a shared PDF table. onCreate wires
 * the views, shows up to 100 unfiltered rows, then fills the customer spinner. The filter button
 * runs one of two queries depending on the spinner choice. The field listdata is shared state:
 * every query result is stored there right before it is bound to the list, and the PDF export
 * reads it. This means the PDF holds whatever the list last showed. The bottom buttons finish this
 * screen and open another one.
 */
package unir.sevaas.billingapp;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.itextpdf.text.Document;
import com.itextpdf.text.Font;
import com.itextpdf.text.FontFactory;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class Pagecustomermainsearch extends AppCompatActivity {
    EditText etFromDate, etToDate;
    Spinner spinnerCustomers;
    Button btnFilter,btnpdf;
    ListView listView;
    DBCode db;
    /**
     * Spinner entries. Index 0 is the "All Customers" entry with id "0", followed by one entry per
     * tblcustomer row.
     */
    List<Custdata> customerList;
    /**
     * Rows currently bound to listView. The default load and each filter replace it, and
     * exportToPDFWithTable iterates it.
     */
    List<TransactionData> listdata;
    Button bthome,btcustom,btreport,btsett;

    @Override
    public void onBackPressed() {
        try {
            // Opens the dashboard and finishes. super.onBackPressed then runs as well. An
            // exception from starting the dashboard is swallowed, so the back press still goes
            // through.
            Intent obj = new Intent(getApplicationContext(), Pagevenddashbonew.class);
            startActivity(obj);
            finish();
        } catch (Exception ex) {}
        super.onBackPressed();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pagecustomermainsearch);
        db = new DBCode(getApplicationContext());

        etFromDate = findViewById(R.id.etFromDate);
        etToDate = findViewById(R.id.etToDate);
        btnFilter = findViewById(R.id.btnFilter);
        listView = findViewById(R.id.listView);

        bthome = findViewById(R.id.btnhomebut);
        btcustom = findViewById(R.id.btncustomdata);
        btreport = findViewById(R.id.btnreportdata);
        btsett = findViewById(R.id.btnsettdata);
        spinnerCustomers = findViewById(R.id.spinnerCustomers);
        btnpdf=findViewById(R.id.btnpdf);
        // Each navigation button finishes this activity before starting its target. The report
        // button restarts this same screen, which resets it to the unfiltered default list.
        bthome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    finish();
                    Intent obj = new Intent(getApplicationContext(), Pagevenddashbonew.class);
                    startActivity(obj);
                } catch (Exception e) {}
            }
        });
        btcustom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    finish();
                    Intent obj = new Intent(getApplicationContext(), Pagecustomerpage.class);
                    startActivity(obj);
                } catch (Exception e) {}
            }
        });
        btsett.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    finish();
                    Intent obj = new Intent(getApplicationContext(), Pagesetting.class);
                    startActivity(obj);
                } catch (Exception e) {}
            }
        });
        btreport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    finish();
                    Intent obj = new Intent(getApplicationContext(), Pagecustomermainsearch.class);
                    startActivity(obj);
                } catch (Exception e) {}
            }
        });
        // Show date pickers
        showDatePicker(etFromDate);
        showDatePicker(etToDate);

        // Both date fields hold the yyyy-MM-dd text written by the picker, or are empty if never
        // picked. Both branches reject a missing date before any query runs.
        btnFilter.setOnClickListener(v -> {
            String from = etFromDate.getText().toString();
            String to = etToDate.getText().toString();
            Custdata customer=(Custdata)spinnerCustomers.getSelectedItem();
            // Custid "0" is the "All Customers" entry that loadCustomers puts first. It picks the
            // date-only query, and any other id narrows the results to that customer.
            if(customer.getCustid().equals("0")){
                // If no date selected, show error
                if (from.isEmpty() || to.isEmpty()) {
                    Toast.makeText(this, "Please select both dates", Toast.LENGTH_SHORT).show();
                    return;
                }

                // Fetch filtered data from DB
                listdata = getData(from, to);
                // A new adapter is built for every result, so the list never mixes old and new
                // rows.
                listView.setAdapter(new TransactionAdapterj(this, listdata));
            }else{
                if (from.isEmpty() || to.isEmpty()) {
                    Toast.makeText(this, "Please select both dates", Toast.LENGTH_SHORT).show();
                    return;
                }

                // Fetch filtered data from DB
                listdata = getDataForCustomer(from, to, customer.getCustid());
                listView.setAdapter(new TransactionAdapterj(this, listdata));
            }

        });

        // Show top 100 data by default
        listdata = getDefaultTop100();
        // The default rows are bound before any filter, so exporting right away prints these
        // up-to-100 rows.
        listView.setAdapter(new TransactionAdapterj(this, listdata));

        loadCustomers();

        btnpdf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exportToPDFWithTable(Pagecustomermainsearch.this);
            }
        });
    }

    /**
     * Builds the spinner choices: the id-"0" sentinel first, then column 0 as the id and column 2
     * as the name of each tblcustomer row. These are positional reads, so they depend on the
     * table's column order. If anything throws, the catch leaves the spinner without an adapter.
     */
    void loadCustomers(){
        try {
            customerList = new ArrayList<>();
            customerList.add(new Custdata("0", "All Customers"));
            Cursor cursor = db.GetCursorQry("SELECT * FROM tblcustomer");
            while (cursor.moveToNext()) {
                customerList.add(new Custdata(cursor.getString(0), cursor.getString(2)));
            }
            cursor.close();

            // Create adapter
            ArrayAdapter<Custdata> customerAdapter = new ArrayAdapter<>(
                    this,
                    android.R.layout.simple_spinner_item,
                    customerList
            );
            customerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            // ArrayAdapter displays each item through its toString, so the spinner text is
            // whatever Custdata.toString returns.
            spinnerCustomers.setAdapter(customerAdapter);
        }catch (Exception e){}
    }


    // Show Date Picker
    private void showDatePicker(EditText editText) {
        // Only registers a tap listener. Each tap opens a dialog preset to today, not to the date
        // already in the field. DatePickerDialog months are zero-based, hence month + 1. For
        // example, month 2, day 5 of year 2000 is written as 2000-03-05. The zero padding gives
        // the ISO form that SQLite date() parses.
        editText.setOnClickListener(v -> {
            Calendar cal = Calendar.getInstance();
            DatePickerDialog datePicker = new DatePickerDialog(
                    this,
                    (view, year, month, day) ->
                            editText.setText(String.format("%04d-%02d-%02d", year, month + 1, day)),
                    cal.get(Calendar.YEAR),
                    cal.get(Calendar.MONTH),
                    cal.get(Calendar.DAY_OF_MONTH)
            );
            datePicker.show();
        });
    }

    // Default method to get only top 100 records
    private List<TransactionData> getDefaultTop100() {
        List<TransactionData> list = new ArrayList<>();
        // Without ORDER BY, SQLite decides which 100 rows come back. The inner join drops
        // transactions with no tblpaidtran row, and repeats a transaction once for each matching
        // payment row.
        String qry = "SELECT c.custid, c.customername, c.trandate, c.totalamt, p.paidamt, p.remainamt " +
                "FROM tblcusttran c " +
                "INNER JOIN tblpaidtran p ON c.tranid = p.invid " +
                "LIMIT 100";

        Cursor cursor = db.GetCursorQry(qry);
        while (cursor.moveToNext()) {
            // Column order in the SELECT must match the constructor: custid as int, name and date
            // as text, then total, paid and remaining as doubles.
            list.add(new TransactionData(
                    cursor.getInt(0),
                    cursor.getString(1),
                    cursor.getString(2),
                    cursor.getDouble(3),
                    cursor.getDouble(4),
                    cursor.getDouble(5)
            ));
        }
        cursor.close();
        return list;
    }

    // Filtered data by date range
    private List<TransactionData> getData(String from, String to) {
        List<TransactionData> list = new ArrayList<>();
        // Quotes are doubled so typed dates cannot break out of the SQL literal
        String query = "SELECT c.custid, c.customername, c.trandate, c.totalamt, p.paidamt, p.remainamt " +
                "FROM tblcusttran c " +
                "INNER JOIN tblpaidtran p ON c.tranid = p.invid " +
                "WHERE date(c.trandate) BETWEEN date('" + from.replace("'", "''") + "') AND date('" + to.replace("'", "''") + "')";

        Cursor cursor = db.GetCursorQry(query);
        while (cursor.moveToNext()) {
            list.add(new TransactionData(
                    cursor.getInt(0),
                    cursor.getString(1),
                    cursor.getString(2),
                    cursor.getDouble(3),
                    cursor.getDouble(4),
                    cursor.getDouble(5)
            ));
        }
        cursor.close();
        return list;
    }

    // Filtered data by customer and date range
    private List<TransactionData> getDataForCustomer(String from, String to, String custidn) {
        List<TransactionData> list = new ArrayList<>();
        // Quotes are doubled so typed dates cannot break out of the SQL literal
        String query = "SELECT c.custid, c.customername, c.trandate, c.totalamt, p.paidamt, p.remainamt " +
                "FROM tblcusttran c " +
                "INNER JOIN tblpaidtran p ON c.tranid = p.invid " +
                "WHERE c.custid="+custidn+" and date(c.trandate) BETWEEN date('" + from.replace("'", "''") + "') AND date('" + to.replace("'", "''") + "')";

        Cursor cursor = db.GetCursorQry(query);
        while (cursor.moveToNext()) {
            list.add(new TransactionData(
                    cursor.getInt(0),
                    cursor.getString(1),
                    cursor.getString(2),
                    cursor.getDouble(3),
                    cursor.getDouble(4),
                    cursor.getDouble(5)
            ));
        }
        cursor.close();
        return list;
    }

    // Custom Adapter
    public class TransactionAdapterj extends ArrayAdapter<TransactionData> {
        public TransactionAdapterj(Context context, List<TransactionData> dataList) {
            super(context, 0, dataList);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(android.R.layout.simple_list_item_2, parent, false);
            }

            TransactionData data = getItem(position);
            TextView t1 = convertView.findViewById(android.R.id.text1);
            TextView t2 = convertView.findViewById(android.R.id.text2);

            t1.setText("ID: " + data.custid + " | " + data.customername + " | " + data.trandate);
            t2.setText("Total: \u20b9" + data.totalamt + " | Paid: \u20b9" + data.paidamt + " | Remain: \u20b9" + data.remainamt);

            return convertView;
        }
    }

    /**
     * Writes to a fixed file name in the public Downloads folder, so each export overwrites the
     * previous one. document.close comes before sharing so the file is complete when another app
     * reads it. A failure while writing reaches the outer catch and shows "PDF export failed". A
     * failure only in sharing shows its message, and the "exported" toast still follows because
     * the file already exists.
     */
    public void exportToPDFWithTable(Context context) {
        Document document = new Document();
        try {
            // Get Downloads folder
            File downloadsDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            File file = new File(downloadsDir, "customertrndata.pdf");

            PdfWriter.getInstance(document, new FileOutputStream(file));
            document.open();

            // Title
            Font titleFont = FontFactory.getFont(FontFactory.HELVETICA_BOLD, 18);
            Paragraph title = new Paragraph("Customer Transactions", titleFont);
            title.setAlignment(Paragraph.ALIGN_CENTER);
            title.setSpacingAfter(20);
            document.add(title);

            // Table with 5 columns
            PdfPTable table = new PdfPTable(5);
            table.setWidthPercentage(100);
            table.setSpacingBefore(10f);

            // Header cells
            Font headFontbig = FontFactory.getFont(FontFactory.HELVETICA_BOLD, 12);
            PdfPCell  c11 = new PdfPCell(new Paragraph("Customer Name", headFontbig));
            PdfPCell  c12 = new PdfPCell(new Paragraph("Date", headFontbig));
            PdfPCell  c13 = new PdfPCell(new Paragraph("Total Amt", headFontbig));
            PdfPCell  c14 = new PdfPCell(new Paragraph("Paid Amt", headFontbig));
            PdfPCell  c15 = new PdfPCell(new Paragraph("Remain", headFontbig));

            table.addCell(c11);
            table.addCell(c12);
            table.addCell(c13);
            table.addCell(c14);
            table.addCell(c15);

            double paidTotal=0.0;
            // With an empty listdata the PDF holds only the header and a footer showing 0.0.
            for(TransactionData j:listdata) {
                table.addCell(j.getCustomername());
                table.addCell("" + j.getTrandate());
                table.addCell("" + j.getTotalamt());
                table.addCell("" + j.getPaidamt());
                table.addCell("" + j.getRemainamt());
                try {
                    paidTotal=paidTotal+j.getPaidamt();
                } catch (Exception e) {}
            }

            // The footer's fourth cell sits under "Paid Amt" and holds the summed paid amounts.
            // For example, rows paid 200.0 and 300.5 give 500.5.
            table.addCell("");
            table.addCell("");
            table.addCell("Paid");
            table.addCell(""+paidTotal);
            table.addCell("");

            document.add(table);
            document.close();

            // Share file via FileProvider
            try {

                // The authority must match a FileProvider declared for this package, or
                // getUriForFile throws and the inner catch shows its message.
                Uri url = FileProvider.getUriForFile(
                        context,
                        context.getApplicationContext().getPackageName() + ".provider",
                        file
                );

                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("application/pdf");
                shareIntent.putExtra(Intent.EXTRA_STREAM,url);
                // Lets the receiving app read the content URI without storage permission of its
                // own.
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                context.startActivity(Intent.createChooser(shareIntent, "Share PDF using"));
            } catch (Exception e) {
                Toast.makeText(context, ""+e.getMessage().toString(), Toast.LENGTH_SHORT).show();
            }

            Toast.makeText(context, "PDF exported to Downloads", Toast.LENGTH_LONG).show();

        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, "PDF export failed", Toast.LENGTH_SHORT).show();
        }
    }

}
