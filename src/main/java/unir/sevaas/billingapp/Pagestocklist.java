/*
 * Lists customer transactions joined with their payment records, filtered by a date range and
 * optionally by one customer, and exports the current list to a PDF that is offered for sharing.
 * onCreate wires navigation buttons that finish this screen and open another, attaches date
 * pickers to the two date fields, shows up to 100 joined rows, then fills the customer spinner.
 * The filter button replaces listdata with the result of getData or getDataForCustomer and sets a
 * new adapter on it. exportToPDFWithTable reads whatever listdata holds at that moment, so the PDF
 * follows the list last put on screen. Each query method builds a fresh list from the same six
 * columns, in the same order.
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

public class Pagestocklist extends AppCompatActivity {

    DBCode db;
    EditText etFromDate, etToDate;
    Button btnFilter;
    ListView listView;
    Spinner spinnerCustomers;
    /**
     * Its first entry is the "All Customers" placeholder with id "0", followed by one entry per
     * tblcustomer row.
     */
    List<Custdata> customerList;
    /**
     * Shared by the list view and the PDF export. Each reassignment is paired with a new adapter
     * so the two stay in step.
     */
    List<TransactionData> listdata;
    Button bthome;
    Button btcustom;
    Button btnpdf;
    Button btsett;
    Button btreport;


    @Override
    public void onBackPressed() {
        // Opens the dashboard and finishes this screen. Any failure is ignored, so
        // super.onBackPressed still runs afterwards.
        try {
            Intent obj = new Intent(this.getApplicationContext(), Pagevenddashbonew.class);
            this.startActivity(obj);
            this.finish();
        } catch (Exception ex) {
        }
        super.onBackPressed();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pagestocklist);

        db = new DBCode(this.getApplicationContext());

        etFromDate = findViewById(R.id.etFromDate);
        etToDate = findViewById(R.id.etToDate);
        btnFilter = findViewById(R.id.btnFilter);
        listView = findViewById(R.id.listView);
        bthome = findViewById(R.id.btnhomebut);
        btcustom = findViewById(R.id.btncustomdata);
        btreport = findViewById(R.id.btnreportdata);
        btsett = findViewById(R.id.btnsettdata);
        spinnerCustomers = findViewById(R.id.spinnerCustomers);
        btnpdf = findViewById(R.id.btnpdf);


        // Each navigation button below finishes this screen before starting its target, and
        // ignores any exception the switch throws.
        bthome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    finish();
                    Intent obj = new Intent(getApplicationContext(), Pagevenddashbonew.class);
                    startActivity(obj);
                } catch (Exception ex) {
                }
            }
        });


        btcustom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    finish();
                    Intent obj = new Intent(getApplicationContext(), Pagecustomerpage.class);
                    startActivity(obj);
                } catch (Exception ex) {
                }
            }
        });

        btsett.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    finish();
                    Intent obj = new Intent(getApplicationContext(), Pagesetting.class);
                    startActivity(obj);
                } catch (Exception ex) {
                }

            }
        });


        btreport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    finish();
                    Intent obj = new Intent(getApplicationContext(), Pagecustomermainsearch.class);
                    startActivity(obj);
                } catch (Exception ex) {

                }
            }
        });



        // The date fields are filled only through these pickers; tapping a field opens the dialog.
        showDatePicker(etFromDate);
        showDatePicker(etToDate);

        // Both dates must be non-empty for either branch to query. Otherwise a toast is shown and
        // the current list stays as it is.
        btnFilter.setOnClickListener(v -> {
            String from = etFromDate.getText().toString();
            String to = etToDate.getText().toString();

            // The entry with id "0" is the "All Customers" item added in loadCustomers. It selects the
            // query without a customer condition.
            Custdata customer = (Custdata) spinnerCustomers.getSelectedItem();

            // The id is compared as a string, so only the exact text "0" means all customers.
            if (customer.getCustid().equals("0")) {
                if (!from.isEmpty() && !to.isEmpty()) {
                    listdata = getData(from, to);
                    listView.setAdapter(new TransactionAdapterj(this, listdata));
                } else {
                    Toast.makeText(this, "Please select both dates", Toast.LENGTH_SHORT).show();
                }
            }
            else {
                if (!from.isEmpty() && !to.isEmpty()) {
                    listdata = getDataForCustomer(from, to, customer.getCustid());
                    listView.setAdapter(new TransactionAdapterj(this, listdata));
                } else {
                    Toast.makeText(this, "Please select both dates", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // This starting list has no date or customer condition, only the 100-row limit.
        listdata = getDefaultTop100();
        listView.setAdapter(new TransactionAdapterj(this, listdata));

        loadCustomers();

        btnpdf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                exportToPDFWithTable(Pagestocklist.this);
            }
        });


    }


    /**
     * Builds the spinner's entries. ArrayAdapter displays each item through its toString().
     */
    void loadCustomers() {
        try {
            customerList = new ArrayList<>();
            customerList.add(new Custdata("0", "All Customers"));
            Cursor cursor = db.GetCursorQry("SELECT * FROM tblcustomer");
            while (cursor.moveToNext()) {
                // Columns are read by position from SELECT *, so column 0 is taken as the id and
                // column 2 as the name; a different column order in tblcustomer would change both.
                customerList.add(new Custdata(cursor.getString(0), cursor.getString(2)));
            }
            cursor.close();

            ArrayAdapter<Custdata> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, customerList);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinnerCustomers.setAdapter(adapter);
        } catch (Exception ex) {
        }

    }


    /**
     * Each dialog opens on today's date and writes the pick as zero-padded year-month-day, the
     * form SQLite's date() reads.
     */
    private void showDatePicker(EditText editText) {
        editText.setOnClickListener(v -> {
            final Calendar c = Calendar.getInstance();
            DatePickerDialog dialog = new DatePickerDialog(this,
                    (view, year, month, dayOfMonth) -> {
                        // The picker's month is zero-based, so +1 is needed: month 0, day 5 gives
                        // "-01-05".
                        String date = String.format("%04d-%02d-%02d", year, month + 1, dayOfMonth);
                        editText.setText(date);
                    },
                    c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
            dialog.show();
        });
    }

    /**
     * The query has no ORDER BY, so which 100 joined rows are returned follows the database's own
     * row order.
     */
    private List<TransactionData> getDefaultTop100() {
        List<TransactionData> list = new ArrayList<>();
        String query = "SELECT c.custid, c.customername, c.trandate, c.totalamt, p.paidamt, p.remainamt " +
                "FROM tblcusttran c INNER JOIN tblpaidtran p ON c.tranid = p.invid LIMIT 100";
        Cursor cursor = db.GetCursorQry(query);

        while (cursor.moveToNext()) {
            // The positions follow the SELECT list: custid as int, then name, date, total, paid
            // and remain.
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

    /**
     * Wrapping both sides in date() compares by day only, so a trandate with a time part still
     * matches. BETWEEN includes both ends, so equal from and to dates return that one day.
     */
    private List<TransactionData> getData(String from, String to) {
        List<TransactionData> list = new ArrayList<>();
        // Escape quotes in the typed dates before putting them into the SQL text
        String query = "SELECT c.custid, c.customername, c.trandate, c.totalamt, p.paidamt, p.remainamt " +
                "FROM tblcusttran c INNER JOIN tblpaidtran p ON c.tranid = p.invid " +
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

    /**
     * custid goes into the SQL unquoted, e.g. "7" yields c.custid=7; the date handling matches
     * getData.
     */
    private List<TransactionData> getDataForCustomer(String from, String to, String custid) {
        List<TransactionData> list = new ArrayList<>();
        String query = "SELECT c.custid, c.customername, c.trandate, c.totalamt, p.paidamt, p.remainamt " +
                "FROM tblcusttran c INNER JOIN tblpaidtran p ON c.tranid = p.invid " +
                "WHERE c.custid="+custid+" and date(c.trandate) BETWEEN date('" + from.replace("'", "''") + "') AND date('" + to.replace("'", "''") + "')";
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

    // Adapter class
    public class TransactionAdapterj extends ArrayAdapter<TransactionData> {

        public TransactionAdapterj(Context context, List<TransactionData> dataList) {
            super(context, 0, dataList);
        }

        @Override
        public View getView(int pos, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(android.R.layout.simple_list_item_2, parent, false);
            }

            TransactionData data = getItem(pos);
            TextView t1 = convertView.findViewById(android.R.id.text1);
            TextView t2 = convertView.findViewById(android.R.id.text2);
            t1.setText("ID: " + data.custid + " | " + data.customername + " | " + data.trandate);
            // Amounts are concatenated as doubles, so 1500 shows as "₹1500.0".
            t2.setText("Total: ₹" + data.totalamt + " | Paid: ₹" + data.paidamt + " | Remain: ₹" + data.remainamt);
            return convertView;
        }
    }

    /**
     * Writes listdata to a fixed file name in the public Downloads folder, replacing any earlier
     * export, then offers it through a share chooser. The FileProvider authority is the package
     * name plus ".provider" and must match a provider declared for this package.
     */
    public void exportToPDFWithTable(Context context) {
        Document document = new Document();

        try {

            // File Path in Downloads folder
            File downloadsDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            File file = new File(downloadsDir, "customertrndata.pdf");

            // The writer must be bound to the document before open(); content added before open()
            // has nowhere to go.
            PdfWriter.getInstance(document, new FileOutputStream(file));
            document.open();

            // Heading
            Font headingFont = FontFactory.getFont(FontFactory.HELVETICA_BOLD, 18);
            Paragraph heading = new Paragraph("Customer Transactions", headingFont);
            heading.setAlignment(Paragraph.ALIGN_CENTER);
            heading.setSpacingAfter(20);
            document.add(heading);

            // Add Table
            PdfPTable table = new PdfPTable(5);
            table.setWidthPercentage(100);
            table.setSpacingBefore(10f);

            // Table Headers
            Font headerFont = FontFactory.getFont(FontFactory.HELVETICA_BOLD, 12);
            PdfPCell cell0 = new PdfPCell(new Paragraph("Customer Name", headerFont));
            PdfPCell cell1 = new PdfPCell(new Paragraph("Date", headerFont));
            PdfPCell cell2 = new PdfPCell(new Paragraph("Total Amt", headerFont));
            PdfPCell cell3 = new PdfPCell(new Paragraph("Paid Amt", headerFont));
            PdfPCell cell4 = new PdfPCell(new Paragraph("Remain", headerFont));

            table.addCell(cell0);
            table.addCell(cell1);
            table.addCell(cell2);
            table.addCell(cell3);
            table.addCell(cell4);


            // Sum of every listed paid amount, written in the closing row.
            double paidTotal=0;
            // Table Rows
            for (TransactionData item : listdata) {


                table.addCell(item.getCustomername());
                table.addCell(""+item.getTrandate());
                table.addCell(""+item.getTotalamt());
                table.addCell(""+item.getPaidamt());
                table.addCell(""+item.getRemainamt());
                try {
                    paidTotal = paidTotal+item.getPaidamt();
                }
                catch (Exception e){}
            }


            // The closing row puts the label "Paid" in the third column and the sum under "Paid
            // Amt". For paid amounts of 200 and 300 it shows "500.0".
            table.addCell("");
            table.addCell("");
            table.addCell("Paid");
            table.addCell(""+paidTotal);
            table.addCell("");



            // close() finishes the file on disk, which has to happen before it is shared below.
            document.add(table);
            document.close();
            try {
                Uri url = FileProvider.getUriForFile(
                        context,
                        context.getApplicationContext().getPackageName() + ".provider",
                        file);
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("application/pdf");
                shareIntent.putExtra(Intent.EXTRA_STREAM, url);
                // Lets the app chosen in the chooser read the content URI without its own storage
                // access.
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                context.startActivity(Intent.createChooser(shareIntent, "Share PDF using"));
            }
            catch (Exception e){
                Toast.makeText(context,""+e.getMessage().toString(), Toast.LENGTH_SHORT).show();
            }
            // This toast follows the inner catch, so it appears even if building the share intent
            // failed.
            Toast.makeText(context, "PDF exported to Downloads", Toast.LENGTH_LONG).show();

        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, "PDF export failed", Toast.LENGTH_SHORT).show();
        }
    }



}
