/*
 * Shows one purchase record, chosen by the "tranid" intent extra, together with its payment list,
 * and turns it into shareable PDF invoices. onCreate reads the extra and fills the RecyclerView
 * from getPurchasePayments. It then calls loadPurchase to copy the purchase row into views and
 * fields, and copies the first tbluserinfo row into the static vendor fields. The three PDF
 * builders read those fields and tranid, so they rely on onCreate having finished first. Each
 * builder also runs its own queries on purchase_products, purchase or tblpurchasepaidtran by
 * tranid. Each writes a file into the public Downloads folder, closes it and hands it to a share
 * chooser through FileProvider; any failure ends in an error toast.
 */
package unir.sevaas.billingapp;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Chunk;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfContentByte;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfPageEventHelper;
import com.itextpdf.text.pdf.PdfWriter;
import com.itextpdf.text.pdf.draw.LineSeparator;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The fields declared static below outlive one instance of this screen. A later instance sees the
 * previous purchase's and vendor's values until loadPurchase or onCreate overwrites them, and a
 * query that finds no row overwrites nothing.
 */
public class Pagepurchaseview extends AppCompatActivity {
    private LinearLayout toastMessage;

    RecyclerView recyclerView;
    TranAdapter adapter;
    List<TranModel> tranList;

    TextView tvCustomerName,tvMobileNumber,tvInvoiceNo,tvAmount,tvTransactionDate,tvDueDate,tvDaysOverdue,
            tvArea,tvPinCode,tvAddress,tvNotes;
    /**
     * onCreate makes both buttons visible; they start the GST and the regular purchase PDF.
     */
    Button btninvgst,btnregbill;

    /**
     * onCreate resets this to 0; createInvoicePdf adds its Remain row only when this is not 1.
     */
    int iskim=0;
    Button btdelete;
    /**
     * Created in onCreate from the application context. Every query and delete on this screen goes
     * through this one instance.
     */
    DBCode db;
    /**
     * Used by the call and WhatsApp buttons. loadPurchase replaces it with the purchase's conatct
     * column when a row is found.
     */
    private String phoneNumber = "+919876543210";
/**
 * Key of the purchase shown, taken from the "tranid" extra. It stays empty when the extra is empty
 * or missing. The payment list, loadPurchase, the delete, the Pagepurchasepaid intent and every
 * PDF query use it.
 */
String tranid="";
String custid="";
String userid="";
/**
 * This holds the raw column value and can be null. remainamt1 below is prefixed with "", so for it
 * a NULL column becomes the text "null".
 */
String remainamt="";
String custname="";
String invno="";
String docname="";
    /**
     * Vendor details copied from the first tbluserinfo row in onCreate. vendmobile and vendcontact
     * both come from the same conatct column.
     */
    static String businm;
    static String ownname;
    static String vendmobile;
    static String vendaddr;
    static String  vendcontact;
    static String  vendpincode;
    static String  vendgst;
    /**
     * Customer and invoice values copied from the purchase row in loadPurchase and printed by the
     * PDF builders. Each is prefixed with "", so a NULL column prints as "null".
     */
    static String custmob;
    static String custaddr;
    static String custpincode="";

    static String custname1;
    static String cusinvno;
    static String custtrandate;
    static String custamt;
    static String totremain;
    static String cuduedate;
    /**
     * The purchase's discrip column, printed as the description of the first item row in
     * createInvoicePdf.
     */
    static  String discpdata;
    static  String custatus="Paid";

    /**
     * Stored paidamt and remainamt of the purchase, as text. createInvoicePdf adds its payment
     * rows to paidamt1 to get the Paid total and prints remainamt1 as Remain.
     */
    static String paidamt1;
    static String remainamt1;

    /**
     * The order of steps matters here. tranid must be read before the payment list and
     * loadPurchase use it, and the vendor fields are loaded before any listener exists that could
     * start a PDF build.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pagepurchaseview);

        db=new DBCode(getApplicationContext());

        // Initialize views
        ImageButton btnBack = findViewById(R.id.btnBack);
        ImageButton btnCall = findViewById(R.id.btnCall);
        ImageButton btnWhatsapp = findViewById(R.id.btnWhatsapp);
        ImageButton btnNotify = findViewById(R.id.btnNotify);
        Button btnSendReminder = findViewById(R.id.btnSendReminder);
        Button btnMarkAsPaid = findViewById(R.id.btnMarkAsPaid);

        ImageButton btnDownloadInvoice = findViewById(R.id.btnDownloadInvoice);
        ImageButton btnDownloadAgreement = findViewById(R.id.btnDownloadAgreement);
        btdelete=findViewById(R.id.btndelerec);
        // Connect TextViews
        tvCustomerName = findViewById(R.id.tvCustomerName);
        tvMobileNumber = findViewById(R.id.tvMobileNumber);
        tvInvoiceNo = findViewById(R.id.tvInvoiceNo);
        tvAmount = findViewById(R.id.tvAmount);
        tvTransactionDate = findViewById(R.id.tvTransactionDate);
        tvDueDate = findViewById(R.id.tvDueDate);
        tvDaysOverdue = findViewById(R.id.tvDaysOverdue);
        tvArea = findViewById(R.id.tvArea);
        tvPinCode = findViewById(R.id.tvPinCode);
        tvAddress = findViewById(R.id.tvAddress);
        tvNotes = findViewById(R.id.tvNotes);
        recyclerView = findViewById(R.id.rvTransactions);
        toastMessage = findViewById(R.id.toastMessage);

        btninvgst=findViewById(R.id.btninvgst);
        btnregbill=findViewById(R.id.btnregbill);

        try{
            Intent obj = getIntent();
            // getStringExtra returns null when the extra is missing. The resulting exception jumps
            // to the outer catch, which also skips loading the transaction list. tranid then stays
            // empty, so loadPurchase is not called.
            if(!obj.getStringExtra("tranid").toString().equals("")) {
                tranid = obj.getStringExtra("tranid").toString();
            }

            // Any failure while setting visibility is ignored, so the payment list below still
            // loads.
            try{
                btninvgst.setVisibility(View.VISIBLE);
                btnregbill.setVisibility(View.VISIBLE);
            }catch (Exception ee ){

            }

            iskim=0;
            try {
                tranList = db.getPurchasePayments(this, tranid);

                // The layout manager is set along with the adapter; without one a RecyclerView
                // lays out no rows.
                adapter = new TranAdapter(tranList);
                recyclerView.setLayoutManager(new LinearLayoutManager(this));
                recyclerView.setAdapter(adapter);
            }catch (Exception ee)
            {
                Toast.makeText(this,""+ee.getMessage().toString(),Toast.LENGTH_SHORT).show();
            }
        }
        catch (Exception ee){}

        // Skipped when no id was read. The views then keep their layout text, and the static
        // fields keep whatever an earlier instance left in them.
        if(!tranid.equals(""))
        {
            loadPurchase(this,tranid);
        }

        try{
            // Only the first row is read. When the table is empty the vendor fields keep their
            // earlier values, which are null on a first run, so the PDFs print "null" wherever
            // those fields are concatenated into text.
            Cursor cursor = db.GetCursorQry("Select * from tbluserinfo");
            if (cursor.moveToFirst()) {
                // The "" prefix turns a NULL column into the text "null" instead of a null
                // reference.
                businm = "" + cursor.getString(cursor.getColumnIndex("shopname"));
                ownname = "" + cursor.getString(cursor.getColumnIndex("username"));
                vendmobile = "" + cursor.getString(cursor.getColumnIndex("conatct"));
                vendaddr = "" + cursor.getString(cursor.getColumnIndex("address"));
                vendcontact = "" + cursor.getString(cursor.getColumnIndex("conatct"));
                vendpincode = "" + cursor.getString(cursor.getColumnIndex("pincode"));
                vendgst = "" + cursor.getString(cursor.getColumnIndex("gstno"));

            }
            cursor.close();

        }catch (Exception ee){}



        // Set up listeners
        btnBack.setOnClickListener(v -> finish());

        // ACTION_DIAL only opens the dialer with the number filled in. It needs no call permission
        // and places no call.
        btnCall.setOnClickListener(v -> {
            try {
            Intent intent = new Intent(Intent.ACTION_DIAL);
            intent.setData(Uri.parse("tel:" + phoneNumber));
            startActivity(intent);
            } catch (Exception e) {
                Toast.makeText(this, "" + e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });

        btnWhatsapp.setOnClickListener(v -> {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                String url = "https://wa.me/" + phoneNumber.replaceAll("\\+", "");
                intent.setData(Uri.parse(url));
                startActivity(intent);
            } catch (Exception e) {
                Toast.makeText(this, "WhatsApp is not installed on your device", Toast.LENGTH_SHORT).show();
            }
        });

        btnNotify.setOnClickListener(v -> {
            Toast.makeText(this, "Notification sent to customer", Toast.LENGTH_SHORT).show();
        });

        btnSendReminder.setOnClickListener(v -> {
            Toast.makeText(this, "Reminder sent", Toast.LENGTH_SHORT).show();
        });

        // Pagepurchasepaid receives this purchase's id under the extra name "purid", not "tranid".
        btnMarkAsPaid.setOnClickListener(v -> {
            Intent obj = new Intent(getApplicationContext(), Pagepurchasepaid.class);
            obj.putExtra("purid", tranid);
            startActivity(obj);

        });

        // Deletion asks for confirmation first. Only the Yes button runs the queries; No has a
        // null listener, so it just closes the dialog.
        btdelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {
                    AlertDialog.Builder builder = new AlertDialog.Builder(Pagepurchaseview.this);
                    builder.setTitle("Delete Transaction");
                    builder.setMessage("Are you sure you want to delete this transaction?");

                    builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // User clicked "Yes" button
                            // Execute the delete query here
                            String purIdLiteral = DatabaseUtils.sqlEscapeString(tranid);
                            // sqlEscapeString wraps the id in single quotes and doubles any quote
                            // inside it. An id 12 is therefore compared as '12', and a quote in
                            // the id cannot end the literal. The purchase row, its product lines
                            // and its payments are removed by three separate calls, in that order.
                            db.ExecuteQry("Delete from purchase where purid="+purIdLiteral);
                            db.ExecuteQry("Delete from purchase_products where purid="+purIdLiteral);
                            db.ExecuteQry("Delete from tblpurchasepaidtran where purid="+purIdLiteral);

                            // The dashboard is opened and this activity is finished, so the screen
                            // that showed the deleted record leaves the back stack.
                            Intent obj = new Intent(getApplicationContext(), Pagevenddashbonew.class);
                            startActivity(obj);
                            finish();
                        }
                    });

                    builder.setNegativeButton("No", null);

                    AlertDialog dialog = builder.create();
                    dialog.show();

                }catch (Exception ee ){}

            }
        });

        btnDownloadInvoice.setOnClickListener(v -> {
            if (docname.equals("")) {
                Toast.makeText(Pagepurchaseview.this, "Document Not Available..", Toast.LENGTH_SHORT).show();
            } else {
                try {
                    File imageFile = new File(Environment.getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_DOWNLOADS) + "/myFiles", docname);

                    if (imageFile.exists()) {
                        Uri imageUri = FileProvider.getUriForFile(Pagepurchaseview.this,
                                getPackageName() + ".provider", imageFile);

                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setDataAndType(imageUri, "image/*");
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        startActivity(intent);
                    } else {
                        Toast.makeText(Pagepurchaseview.this, "Image not found", Toast.LENGTH_SHORT).show();
                    }

                } catch (Exception ee) {
                    Toast.makeText(Pagepurchaseview.this, "" + ee.getMessage().toString(), Toast.LENGTH_SHORT).show();
                }
            }
        });

        // createInvoicePdf catches its own errors, so this toast appears after both success and
        // failure, once the share chooser has been requested.
        btnDownloadAgreement.setOnClickListener(v -> {
            createInvoicePdf(this);
            Toast.makeText(this, "Downloading agreement...", Toast.LENGTH_SHORT).show();

        });

        // Follows the same pattern as the agreement button but uses the GST layout; btnregbill
        // below uses the regular layout.
        btninvgst.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                createGstInvoicePdf(Pagepurchaseview.this);
                Toast.makeText(Pagepurchaseview.this, "Downloading agreement...", Toast.LENGTH_SHORT).show();
            }
        });

        btnregbill.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                createRegularInvoicePdf(Pagepurchaseview.this);
                Toast.makeText(Pagepurchaseview.this, "Downloading agreement...", Toast.LENGTH_SHORT).show();
            }
        });

    }

    private void showSuccessToast() {
        toastMessage.setVisibility(View.VISIBLE);

        // Hide toast after 3 seconds
        new Handler().postDelayed(() -> {
            toastMessage.setVisibility(View.GONE);
        }, 3000);
    }
    /**
     * Copies one purchase row into three places: the static fields read by the PDF builders, the
     * instance fields read by the buttons, and the text views. Columns are looked up by name. A
     * missing column makes getColumnIndex return -1 and the read throw, and the catch then ends
     * the method without a message, leaving every later field and view unset.
     */
    void loadPurchase(Context c, String purid) {
        try {
            // The id is quoted by sqlEscapeString as in the delete. Only the first matching row is
            // used.
            Cursor cursor = db.GetCursorQry("Select * from purchase Where purid=" + DatabaseUtils.sqlEscapeString(purid));
            if (cursor.moveToFirst()) {
                custname = "" + cursor.getString(cursor.getColumnIndex("customername"));
                custname1= "" + cursor.getString(cursor.getColumnIndex("customername"));

                custmob = "" + cursor.getString(cursor.getColumnIndex("conatct"));
                custaddr = "" + cursor.getString(cursor.getColumnIndex("address"));
                cusinvno = "" + cursor.getString(cursor.getColumnIndex("invno"));
                custtrandate = "" + cursor.getString(cursor.getColumnIndex("trandate"));
                custamt = "" + cursor.getString(cursor.getColumnIndex("netamt"));

                cuduedate="" + cursor.getString(cursor.getColumnIndex("duedate"));
                totremain="";

                // This overwrites the netamt read above. custamt, and with it the amount on
                // createInvoicePdf's first item row, is totalamt, while tvAmount below shows netamt.
                custamt="" + cursor.getString(cursor.getColumnIndex("totalamt"));

                paidamt1="" + cursor.getString(cursor.getColumnIndex("paidamt"));
                remainamt1="" + cursor.getString(cursor.getColumnIndex("remainamt"));

                remainamt=cursor.getString(cursor.getColumnIndex("remainamt"));

                discpdata=""+cursor.getString(cursor.getColumnIndex("discrip"));

                tvCustomerName.setText(""+cursor.getString(cursor.getColumnIndex("customername")));
                tvMobileNumber.setText(""+cursor.getString(cursor.getColumnIndex("conatct")));
                tvInvoiceNo.setText(""+cursor.getString(cursor.getColumnIndex("invno")));
                // Shows netamt as the total. For example, netamt 500 and remainamt 200 display as
                // "Total: 500 Remain: 200"; a NULL column appears as "null".
                tvAmount.setText("Total: " + cursor.getString(cursor.getColumnIndex("netamt"))
                        + " Remain: " + cursor.getString(cursor.getColumnIndex("remainamt")));


                tvTransactionDate.setText(""+cursor.getString(cursor.getColumnIndex("trandate")));
                tvDueDate.setText(""+cursor.getString(cursor.getColumnIndex("duedate")));
                // custid and userid are kept raw, without the "" prefix, so they can be null.
                custid=cursor.getString(cursor.getColumnIndex("custid"));
                userid=cursor.getString(cursor.getColumnIndex("userid"));

                // This overwrites the prefixed value set above, so custname can end up null. It
                // becomes part of every PDF file name: a name ABC gives "purchaseinvoice_ABC.pdf",
                // and a null name gives "purchaseinvoice_null.pdf".
                custname=cursor.getString(cursor.getColumnIndex("customername"));

                invno=cursor.getString(cursor.getColumnIndex("invno"));


                try{
                    docname="";
                }catch (Exception ee){
                }


                try {
                    String duedate = cursor.getString(cursor.getColumnIndex("duedate"));
                    // The count starts from duedate, so a purchase not yet due shows a negative
                    // count. An unparseable date shows "-1 days".
                    int daysOverdue = (int) getDaysBetween(duedate);

                    tvDaysOverdue.setText(daysOverdue + " days");
                }catch (Exception ee)
                {}

                tvAddress.setText(""+cursor.getString(cursor.getColumnIndex("address")));
                tvNotes.setText(""+cursor.getString(cursor.getColumnIndex("discrip")));

                // Replaces the default number used by the call and WhatsApp buttons with this
                // purchase's contact.
                phoneNumber=cursor.getString(cursor.getColumnIndex("conatct"));
            }
            // With no matching row nothing above is set, and the cursor is simply closed.
            cursor.close();

        } catch (Exception ee) {

        }
    }

    /**
     * Returns the whole days from the given yyyy-MM-dd date to today, positive when the date is in
     * the past. Both dates become midnight in the default time zone, and toDays truncates toward
     * zero. So a date three days back gives 3 and a date two days ahead gives -2. A null or
     * unparseable input is caught and returns -1.
     */
    public static long getDaysBetween(String inputDateStr) {
        try {

            // Parse the input date string
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            // parse reads from the start of the text and can ignore trailing characters, so
            // "yyyy-MM-dd HH:mm" text still yields its date. SimpleDateFormat is lenient by
            // default, so an out-of-range field such as month 13 rolls over instead of failing.
            Date inputDate = sdf.parse(inputDateStr);

            // Get the current date
            Date currentDate = new Date();

            // Set the time part of the current date to midnight
            // to make sure both dates have the same time part
            String currentDateStr = sdf.format(currentDate);
            // Formatting and re-parsing drops today's time of day. Without this step, a date one
            // day ahead would give a difference of under 24 hours, and toDays would return 0
            // rather than -1.
            currentDate = sdf.parse(currentDateStr);

            // Calculate the difference in milliseconds
            long diffInMillis = currentDate.getTime() - inputDate.getTime();

            // Convert the difference from milliseconds to days
            return TimeUnit.MILLISECONDS.toDays(diffInMillis);
        } catch (Exception e) {
            // Handle the exception (e.g. invalid date format)
            e.printStackTrace();
            return -1;
        }
    }

// stored paidamt plus this purchase's payments, the Paid total of the invoice PDF
private String paidTotal(Cursor purchase) {
    // Uses a bound argument instead of sqlEscapeString. The caller's purchase cursor must already
    // be on a row, because its paidamt is read below.
    Cursor p = db.getReadableDatabase().rawQuery("Select sum(paidamt) from tblpurchasepaidtran where purid=?", new String[]{tranid});
    // The result is not checked because an aggregate query without GROUP BY returns exactly one
    // row, even when no payments match.
    p.moveToFirst();
    double paid = p.getDouble(0);
    p.close();
    // Adding two doubles and prefixing "" gives text such as "175.0" for a stored 100 plus
    // payments of 50 and 25. Whole amounts therefore print with a trailing ".0".
    return "" + (purchase.getDouble(purchase.getColumnIndex("paidamt")) + paid);
}
/**
 * Builds the GST layout in this order: a header with the vendor and GSTIN, a nine-column item
 * table from purchase_products, totals from the purchase row including GST, and two signature
 * boxes. It then shares the file. Header values come from the static fields, so if loadPurchase
 * found no row they belong to whatever purchase was last loaded.
 */
public void createGstInvoicePdf(Context context) {
    // Declared outside the try so that the catch can close the stream when building fails part
    // way.
    FileOutputStream fos = null;
    try {
        File downloadsDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        // The name uses custname and no id, and FileOutputStream truncates an existing file. A
        // later GST PDF for a customer with the same name therefore replaces the earlier one.
        File pdfFile = new File(downloadsDir, "gstpurchaseinvoice_" + custname + ".pdf");

        fos = new FileOutputStream(pdfFile);
        // A4 is 595 by 842 points. The margins are 36 left and right and 40 top and bottom, and
        // PageBorder frames exactly this margin box.
        Document document = new Document(PageSize.A4, 36, 36, 40, 40);
        PdfWriter writer = PdfWriter.getInstance(document, fos);
        // The page event runs as each page is finished, so an item table that spills onto a second
        // page is framed there too.
        writer.setPageEvent(new PageBorder());

        // Content can only be added after open; the library rejects an add before it.
        document.open();

        // Professional fonts + colors
        Font titleFont = new Font(Font.FontFamily.HELVETICA, 22, Font.BOLD, BaseColor.BLACK);
        Font subTitleFont = new Font(Font.FontFamily.HELVETICA, 12, Font.NORMAL, BaseColor.DARK_GRAY);
        Font tableHeaderFont = new Font(Font.FontFamily.HELVETICA, 11, Font.BOLD, BaseColor.BLACK);
        Font normalFont = new Font(Font.FontFamily.HELVETICA, 10);
        Font boldFont = new Font(Font.FontFamily.HELVETICA, 10, Font.BOLD);

        BaseColor headerColor = new BaseColor(255, 239, 184); // #FFEFB8

// ---------- Business Name ----------
        Paragraph businessName = new Paragraph(businm, titleFont);
        businessName.setAlignment(Element.ALIGN_CENTER);
        businessName.setSpacingAfter(6f);
        document.add(businessName);

// ---------- Address + Contact + INVOICE (all center) ----------
        String addressInvoiceText =
                "Address: " + vendaddr + "\n" +
                        "Contact: " + vendcontact + "\n" +
                        "INVOICE";

        Paragraph addrInvoice = new Paragraph(addressInvoiceText, subTitleFont);
        addrInvoice.setAlignment(Element.ALIGN_CENTER);  // all lines centered
        addrInvoice.setSpacingBefore(6f);
        addrInvoice.setSpacingAfter(6f);
        document.add(addrInvoice);


        // Underline line
        document.add(makeUnderline());
        // The separator chunk draws a rule across the text width, and the NEWLINE after it leaves
        // space before the header table.
        document.add(Chunk.NEWLINE);

        // ---------- 3-Column Header (Bill To / Invoice Details / Empty) ----------
        PdfPTable headerTable = new PdfPTable(3);
        // The widths 4.5, 3 and 2.5 are relative and sum to 10. The customer column gets 45% of
        // the width, the details 30% and the blank third column 25%.
        headerTable.setWidthPercentage(100);
        headerTable.setWidths(new float[] { 4.5f, 3.0f, 2.5f });

        // LEFT: Customer Info
        PdfPCell c1 = new PdfPCell();
        // Cells filled through addElement work in composite mode. Each Paragraph keeps its own
        // font and starts on its own line inside the cell.
        c1.setBorder(Rectangle.NO_BORDER);
        c1.addElement(new Paragraph("Customer: " + custname1, boldFont));
        c1.addElement(new Paragraph("Address : " + custaddr, normalFont));
        c1.addElement(new Paragraph("Phone   : " + custmob, normalFont));
        headerTable.addCell(c1);

        // MIDDLE: Invoice Details
        PdfPCell c2 = new PdfPCell();
        c2.setBorder(Rectangle.NO_BORDER);
        c2.addElement(new Paragraph("GSTIN   : " + vendgst, normalFont));
        c2.addElement(new Paragraph("Invoice : " + cusinvno, normalFont));
        c2.addElement(new Paragraph("Date    : " + custtrandate, normalFont));
        headerTable.addCell(c2);

        // RIGHT: Empty
        PdfPCell c3 = new PdfPCell(new Phrase(" "));
        c3.setBorder(Rectangle.NO_BORDER);
        headerTable.addCell(c3);

        document.add(headerTable);
        document.add(Chunk.NEWLINE);

        // ---------- Item Table ----------
        PdfPTable itemTable = new PdfPTable(new float[]{3f, 2f, 2f, 2f, 2f, 2f, 2f, 2f, 2f});
        // The nine relative widths sum to 19. Particular gets 3/19, about 15.8%, and each other
        // column 2/19, about 10.5%.
        itemTable.setWidthPercentage(100);
        itemTable.setSpacingBefore(6f);

        // This list must keep nine entries to match the nine widths. PdfPTable fills cells row by
        // row, so one extra or missing cell shifts every later cell into the wrong column.
        String[] headers = {"Particular","HUID","W.t","Gross","Rate","Pcs","H.M","Majuri","Amount"};

        for (String h : headers) {
            PdfPCell cell = new PdfPCell(new Phrase(h, tableHeaderFont));
            cell.setBackgroundColor(headerColor);
            cell.setHorizontalAlignment(Element.ALIGN_CENTER);
            cell.setPadding(8f);
            itemTable.addCell(cell);
        }

        // Fetch items
        Cursor items = db.GetCursorQry("SELECT * FROM purchase_products WHERE purid="+DatabaseUtils.sqlEscapeString(tranid));
        if (items.moveToFirst()) {
            do {
                // Each product row adds exactly nine cells in header order, which keeps rows
                // aligned. The cell helpers turn a NULL column into an empty cell.
                itemTable.addCell(cellLeft(items.getString(items.getColumnIndex("product_name")), normalFont));
                itemTable.addCell(cellCenter(items.getString(items.getColumnIndex("huid")), normalFont));
                itemTable.addCell(cellRight(items.getString(items.getColumnIndex("weight")), normalFont));
                itemTable.addCell(cellRight(items.getString(items.getColumnIndex("net_weight")), normalFont));
                itemTable.addCell(cellRight(items.getString(items.getColumnIndex("rate")), normalFont));
                itemTable.addCell(cellCenter(items.getString(items.getColumnIndex("quantity")), normalFont)); // Pcs
                itemTable.addCell(cellRight(items.getString(items.getColumnIndex("hall_marking")), normalFont)); // H.M
                itemTable.addCell(cellRight(items.getString(items.getColumnIndex("other_charges")), normalFont)); // Majuri
                itemTable.addCell(cellRight(items.getString(items.getColumnIndex("amount")), normalFont));
            } while (items.moveToNext());
        }
        items.close();

        // When there are no product lines, the table is added with only its header row.
        document.add(itemTable);

        // ---------- Totals ----------
        Cursor purchase = db.GetCursorQry("SELECT * FROM purchase WHERE purid="+DatabaseUtils.sqlEscapeString(tranid));
        // The totals block is drawn only when the purchase row exists. Otherwise the PDF goes
        // straight from the items to the signatures.
        if(purchase.moveToFirst()){

            PdfPTable totalTable = new PdfPTable(2);
            // 45% wide and right-aligned, so the totals sit under the right side of the item
            // table.
            totalTable.setWidthPercentage(45);
            totalTable.setHorizontalAlignment(Element.ALIGN_RIGHT);
            totalTable.setSpacingBefore(10f);

            // Values print exactly as stored after the rupee sign, with no rounding or number
            // formatting.
            totalTable.addCell(coloredLabel("Total", boldFont, headerColor));
            totalTable.addCell(valueCell("₹" + purchase.getString(purchase.getColumnIndex("totalamt")), normalFont));

            totalTable.addCell(coloredLabel("GST", boldFont, headerColor));
            totalTable.addCell(valueCell("₹" + purchase.getString(purchase.getColumnIndex("gst_amount")), normalFont));

            totalTable.addCell(coloredLabel("Mode Amt (Disc.)", boldFont, headerColor));
            totalTable.addCell(valueCell("₹" + purchase.getString(purchase.getColumnIndex("modeamt")), normalFont));

            totalTable.addCell(coloredLabel("Net Amount", boldFont, headerColor));
            totalTable.addCell(valueCell("₹" + purchase.getString(purchase.getColumnIndex("netamt")), boldFont));

            totalTable.addCell(coloredLabel("Paid", boldFont, headerColor));
            // Paid is more than the stored column: paidTotal adds the sum of this purchase's rows
            // in tblpurchasepaidtran. Remain below is the stored remainamt as it is.
            totalTable.addCell(valueCell("₹" + paidTotal(purchase), normalFont));

            totalTable.addCell(coloredLabel("Remain", boldFont, new BaseColor(200, 180, 40)));
            totalTable.addCell(valueCell("₹" + purchase.getString(purchase.getColumnIndex("remainamt")), boldFont));

            document.add(totalTable);
        }
        purchase.close();

        document.add(Chunk.NEWLINE);

        // ---------- Signature (Supplier Signature + FOR BUSINESS on same line) ----------
        PdfPTable signTable = new PdfPTable(2);
        signTable.setWidthPercentage(100);
        signTable.setWidths(new float[]{1f, 1f});

        // LEFT CELL
        PdfPCell sigLeft = new PdfPCell();
        // The fixed height of 70 points keeps both signature boxes the same size, whatever text
        // they hold.
        sigLeft.setFixedHeight(70f);
        sigLeft.setPadding(8f);
        Paragraph leftTitle = new Paragraph("Supplier Signature", boldFont);
        sigLeft.addElement(leftTitle);

        // Enough space for hand signature
        sigLeft.addElement(new Paragraph("\n\n", normalFont));
        sigLeft.setVerticalAlignment(Element.ALIGN_BOTTOM);
        signTable.addCell(sigLeft);

        // RIGHT CELL
        PdfPCell sigRight = new PdfPCell();
        sigRight.setFixedHeight(70f);
        sigRight.setPadding(8f);
        sigRight.addElement(new Paragraph("Signature", boldFont));
        sigRight.addElement(new Paragraph("FOR " + businm, normalFont));
        sigRight.setVerticalAlignment(Element.ALIGN_BOTTOM);
        signTable.addCell(sigRight);

        document.add(signTable);

        // Closing finishes the PDF and, through PdfWriter, closes the file stream. It must come
        // before sharing, or the receiving app would read an incomplete file.
        document.close();

        // SHARE PDF
        Uri pdfUri = FileProvider.getUriForFile(
                context,
                context.getApplicationContext().getPackageName() + ".provider",
                pdfFile
        );

        // The content URI from getUriForFile is shared instead of the file path. getUriForFile
        // throws IllegalArgumentException when the file lies outside the paths configured for the
        // packageName + ".provider" authority, and the catch turns that into an error toast.
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("application/pdf");
        shareIntent.putExtra(Intent.EXTRA_STREAM, pdfUri);
        // Without this flag the app the user picks could not open the content URI.
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        // The chooser lets the user pick the receiving app each time instead of using a stored
        // default.
        context.startActivity(Intent.createChooser(shareIntent, "Share Invoice PDF"));

    } catch (Exception e) {
        // A failure part way leaves the document unfinished, so its file stream is closed here.
        try { if (fos != null) fos.close(); } catch (Exception ee) {}
        Toast.makeText(context, "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
    }
}

    // ---------- Helpers ----------

    private Chunk makeUnderline() {
        LineSeparator ls = new LineSeparator();
        ls.setOffset(-2f);
        ls.setLineWidth(0.8f);
        return new Chunk(ls);
    }

    /**
     * Item cell aligned left with 6 points of padding. A null text becomes an empty cell instead
     * of reaching Phrase as null. cellCenter and cellRight below differ only in alignment.
     */
    private PdfPCell cellLeft(String t, Font f) {
        PdfPCell c = new PdfPCell(new Phrase(t == null ? "" : t, f));
        c.setPadding(6f);
        c.setHorizontalAlignment(Element.ALIGN_LEFT);
        return c;
    }

    private PdfPCell cellCenter(String t, Font f) {
        PdfPCell c = new PdfPCell(new Phrase(t == null ? "" : t, f));
        c.setPadding(6f);
        c.setHorizontalAlignment(Element.ALIGN_CENTER);
        return c;
    }

    private PdfPCell cellRight(String t, Font f) {
        PdfPCell c = new PdfPCell(new Phrase(t == null ? "" : t, f));
        c.setPadding(6f);
        c.setHorizontalAlignment(Element.ALIGN_RIGHT);
        return c;
    }

    /**
     * Value cell for the totals tables. It is like cellRight but uses 8 points of padding to match
     * the coloredLabel cell beside it.
     */
    private PdfPCell valueCell(String t, Font f) {
        PdfPCell c = new PdfPCell(new Phrase(t == null ? "" : t, f));
        c.setPadding(8f);
        c.setHorizontalAlignment(Element.ALIGN_RIGHT);
        return c;
    }

    /**
     * Label cell for the totals tables, with a background color. Callers pass fixed label text, so
     * there is no null check.
     */
    private PdfPCell coloredLabel(String t, Font f, BaseColor bg) {
        PdfPCell c = new PdfPCell(new Phrase(t, f));
        c.setBackgroundColor(bg);
        c.setPadding(8f);
        c.setHorizontalAlignment(Element.ALIGN_LEFT);
        return c;
    }

    /**
     * Same layout and data as createGstInvoicePdf, minus the GSTIN header line and the GST totals
     * row, written to regularpurchaseinvoice_ plus custname. Each method spells out its own
     * sections, so a change meant for both layouts must be made in each.
     */
    public void createRegularInvoicePdf(Context context) {
        FileOutputStream fos = null;
        try {
            File downloadsDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            File pdfFile = new File(downloadsDir, "regularpurchaseinvoice_" + custname + ".pdf");

            fos = new FileOutputStream(pdfFile);
            Document document = new Document(PageSize.A4, 36, 36, 40, 40);
            PdfWriter writer = PdfWriter.getInstance(document, fos);
            writer.setPageEvent(new PageBorder());

            document.open();

            // Fonts
            Font titleFont = new Font(Font.FontFamily.HELVETICA, 22, Font.BOLD, BaseColor.BLACK);
            Font subTitleFont = new Font(Font.FontFamily.HELVETICA, 12, Font.NORMAL, BaseColor.DARK_GRAY);
            Font tableHeaderFont = new Font(Font.FontFamily.HELVETICA, 11, Font.BOLD, BaseColor.BLACK);
            Font normalFont = new Font(Font.FontFamily.HELVETICA, 10);
            Font boldFont = new Font(Font.FontFamily.HELVETICA, 10, Font.BOLD);

            BaseColor headerColor = new BaseColor(255, 239, 184);

            // ---------- Business Name ----------
            Paragraph businessName = new Paragraph(businm, titleFont);
            businessName.setAlignment(Element.ALIGN_CENTER);
            businessName.setSpacingAfter(6f);
            document.add(businessName);

// ---------- Address + Contact + INVOICE (all center) ----------
            String addressInvoiceText =
                    "Address: " + vendaddr + "\n" +
                            "Contact: " + vendcontact + "\n" +
                            "INVOICE";

            Paragraph addrInvoice = new Paragraph(addressInvoiceText, subTitleFont);
            addrInvoice.setAlignment(Element.ALIGN_CENTER);  // all lines centered
            addrInvoice.setSpacingBefore(6f);
            addrInvoice.setSpacingAfter(6f);
            document.add(addrInvoice);


            // Underline line
            document.add(makeUnderline());
            document.add(Chunk.NEWLINE);

            // ---------- 3-Column Header (Bill To / Invoice Details / Empty) ----------
            PdfPTable headerTable = new PdfPTable(3);
            headerTable.setWidthPercentage(100);
            headerTable.setWidths(new float[] { 4.5f, 3.0f, 2.5f });

            // LEFT: Customer Info
            PdfPCell c1 = new PdfPCell();
            c1.setBorder(Rectangle.NO_BORDER);
            c1.addElement(new Paragraph("Customer: " + custname1, boldFont));
            c1.addElement(new Paragraph("Address : " + custaddr, normalFont));
            c1.addElement(new Paragraph("Phone   : " + custmob, normalFont));
            headerTable.addCell(c1);

            // MIDDLE: Invoice Details
            PdfPCell c2 = new PdfPCell();
            c2.setBorder(Rectangle.NO_BORDER);
            // Unlike the GST layout, the middle header cell holds only the invoice number and
            // date.
            c2.addElement(new Paragraph("Invoice : " + cusinvno, normalFont));
            c2.addElement(new Paragraph("Date    : " + custtrandate, normalFont));
            headerTable.addCell(c2);

            // RIGHT: Empty
            PdfPCell c3 = new PdfPCell(new Phrase(" "));
            c3.setBorder(Rectangle.NO_BORDER);
            headerTable.addCell(c3);

            document.add(headerTable);
            document.add(Chunk.NEWLINE);

            // ---------- Item Table ----------
            PdfPTable itemTable = new PdfPTable(new float[]{3f, 2f, 2f, 2f, 2f, 2f, 2f, 2f, 2f});
            itemTable.setWidthPercentage(100);
            itemTable.setSpacingBefore(6f);

            String[] headers = {"Particular","HUID","W.t","Gross","Rate","Pcs","H.M","Majuri","Amount"};

            for (String h : headers) {
                PdfPCell cell = new PdfPCell(new Phrase(h, tableHeaderFont));
                cell.setBackgroundColor(headerColor);
                cell.setHorizontalAlignment(Element.ALIGN_CENTER);
                cell.setPadding(8f);
                itemTable.addCell(cell);
            }

            // Fetch items
            Cursor items = db.GetCursorQry("SELECT * FROM purchase_products WHERE purid="+DatabaseUtils.sqlEscapeString(tranid));
            if (items.moveToFirst()) {
                do {
                    itemTable.addCell(cellLeft(items.getString(items.getColumnIndex("product_name")), normalFont));
                    itemTable.addCell(cellCenter(items.getString(items.getColumnIndex("huid")), normalFont));
                    itemTable.addCell(cellRight(items.getString(items.getColumnIndex("weight")), normalFont));
                    itemTable.addCell(cellRight(items.getString(items.getColumnIndex("net_weight")), normalFont));
                    itemTable.addCell(cellRight(items.getString(items.getColumnIndex("rate")), normalFont));
                    itemTable.addCell(cellCenter(items.getString(items.getColumnIndex("quantity")), normalFont)); // Pcs
                    itemTable.addCell(cellRight(items.getString(items.getColumnIndex("hall_marking")), normalFont)); // H.M
                    itemTable.addCell(cellRight(items.getString(items.getColumnIndex("other_charges")), normalFont)); // Majuri
                    itemTable.addCell(cellRight(items.getString(items.getColumnIndex("amount")), normalFont));
                } while (items.moveToNext());
            }
            items.close();

            document.add(itemTable);

            // ---------- Totals ----------
            Cursor purchase = db.GetCursorQry("SELECT * FROM purchase WHERE purid="+DatabaseUtils.sqlEscapeString(tranid));
            if(purchase.moveToFirst()){

                PdfPTable totalTable = new PdfPTable(2);
                totalTable.setWidthPercentage(45);
                totalTable.setHorizontalAlignment(Element.ALIGN_RIGHT);
                totalTable.setSpacingBefore(10f);

                // Totals run Total, Mode Amt, Net Amount, Paid and Remain; this layout has no GST
                // row.
                totalTable.addCell(coloredLabel("Total", boldFont, headerColor));
                totalTable.addCell(valueCell("₹" + purchase.getString(purchase.getColumnIndex("totalamt")), normalFont));

                totalTable.addCell(coloredLabel("Mode Amt (Disc.)", boldFont, headerColor));
                totalTable.addCell(valueCell("₹" + purchase.getString(purchase.getColumnIndex("modeamt")), normalFont));

                totalTable.addCell(coloredLabel("Net Amount", boldFont, headerColor));
                totalTable.addCell(valueCell("₹" + purchase.getString(purchase.getColumnIndex("netamt")), boldFont));

                totalTable.addCell(coloredLabel("Paid", boldFont, headerColor));
                // As in the GST layout, Paid combines the stored paidamt with the payment rows
                // through paidTotal.
                totalTable.addCell(valueCell("₹" + paidTotal(purchase), normalFont));

                totalTable.addCell(coloredLabel("Remain", boldFont, new BaseColor(200, 180, 40)));
                totalTable.addCell(valueCell("₹" + purchase.getString(purchase.getColumnIndex("remainamt")), boldFont));

                document.add(totalTable);
            }
            purchase.close();

            document.add(Chunk.NEWLINE);

            // ---------- Signature (Supplier Signature + FOR BUSINESS on same line) ----------
            PdfPTable signTable = new PdfPTable(2);
            signTable.setWidthPercentage(100);
            signTable.setWidths(new float[]{1f, 1f});

            // LEFT CELL
            PdfPCell sigLeft = new PdfPCell();
            sigLeft.setFixedHeight(70f);
            sigLeft.setPadding(8f);
            Paragraph leftTitle = new Paragraph("Supplier Signature", boldFont);
            sigLeft.addElement(leftTitle);

            // Enough space for hand signature
            sigLeft.addElement(new Paragraph("\n\n", normalFont));
            sigLeft.setVerticalAlignment(Element.ALIGN_BOTTOM);
            signTable.addCell(sigLeft);

            // RIGHT CELL
            PdfPCell sigRight = new PdfPCell();
            sigRight.setFixedHeight(70f);
            sigRight.setPadding(8f);
            sigRight.addElement(new Paragraph("Signature", boldFont));
            sigRight.addElement(new Paragraph("FOR " + businm, normalFont));
            sigRight.setVerticalAlignment(Element.ALIGN_BOTTOM);
            signTable.addCell(sigRight);

            document.add(signTable);

            document.close();

            // Share
            Uri pdfUri = FileProvider.getUriForFile(
                    context,
                    context.getApplicationContext().getPackageName() + ".provider",
                    pdfFile
            );

            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("application/pdf");
            shareIntent.putExtra(Intent.EXTRA_STREAM, pdfUri);
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            context.startActivity(Intent.createChooser(shareIntent, "Share Invoice PDF"));

        } catch (Exception e) {
            // A failure part way leaves the document unfinished, so its file stream is closed here.
            try { if (fos != null) fos.close(); } catch (Exception ee) {}
            Toast.makeText(context, "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Builds the blue layout from the fields set by loadPurchase. It has a vendor and invoice
     * header, a Bill To block, one row for the purchase followed by one row per payment, and Paid
     * and Remain totals. It prints no product lines. Its Paid total is paidamt1 plus the payments
     * summed while listing them, not a result from paidTotal.
     */
    public void createInvoicePdf(Context context) {
        FileOutputStream fos = null;
        try {

            File downloadsDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            // The prefix differs from the GST and regular file names, so this file does not
            // replace those. An earlier copy of this layout for the same customer name is
            // overwritten.
            File pdfFile = new File(downloadsDir, "purchaseinvoice_" + custname + ".pdf");

            fos = new FileOutputStream(pdfFile);
            // The default Document is A4 with 36-point margins on every side. No PageBorder event
            // is set, so this layout has no frame.
            Document document = new Document();
            PdfWriter.getInstance(document, fos);
            document.open();

            // Fonts
            Font titleFont = new Font(Font.FontFamily.HELVETICA, 22, Font.BOLD, BaseColor.BLUE);
            Font tableHeaderFont = new Font(Font.FontFamily.HELVETICA, 12, Font.BOLD, BaseColor.WHITE);
            Font normalFont = new Font(Font.FontFamily.HELVETICA, 11);
            Font boldFont = new Font(Font.FontFamily.HELVETICA, 11, Font.BOLD);
            // Title
            Paragraph title = new Paragraph("INVOICE", titleFont);
            title.setAlignment(Element.ALIGN_CENTER);
            document.add(title);

            // Vendor and Invoice Details
            PdfPTable headerTable = new PdfPTable(2);
            headerTable.setWidthPercentage(100);
            // The relative widths 60 and 40 give the vendor 60% of the width and the invoice block
            // 40%.
            headerTable.setWidths(new float[]{60, 40});

            PdfPCell vendorCell = new PdfPCell();
            vendorCell.setBorder(Rectangle.NO_BORDER);
            // vendmobile comes from the same conatct column as the vendcontact that the other two
            // layouts print.
            vendorCell.addElement(new Paragraph("" + businm, boldFont));
            vendorCell.addElement(new Paragraph(vendaddr + " " +
                    "\nContact: " + vendmobile, normalFont));
            headerTable.addCell(vendorCell);

            PdfPCell invoiceCell = new PdfPCell();
            invoiceCell.setBorder(Rectangle.NO_BORDER);
            invoiceCell.setHorizontalAlignment(Element.ALIGN_RIGHT);
            invoiceCell.addElement(new Paragraph("Invoice#", boldFont));
            invoiceCell.addElement(new Paragraph("" + cusinvno, normalFont));
            invoiceCell.addElement(new Paragraph("Invoice Date: " + custtrandate, normalFont));
            invoiceCell.addElement(new Paragraph("Due on Receipt", normalFont));
            invoiceCell.addElement(new Paragraph("Due Date: " + cuduedate, normalFont));

            headerTable.addCell(invoiceCell);
            document.add(headerTable);

            // Bill To section
            Paragraph billToTitle = new Paragraph("\nBill To", boldFont);
            // The line breaks put the name, address and phone on three lines; a null piece prints
            // as "null".
            Paragraph billToDetails = new Paragraph(custname1 + " " +
                    "\n" + custaddr +
                    " \n" + custmob, normalFont);

            // A one-column borderless table holds the Bill To block, so it spans the full width
            // with 10 points of space above.
            PdfPTable outerTable1 = new PdfPTable(1);
            outerTable1.setWidthPercentage(100);
            outerTable1.setSpacingBefore(10f);

            outerTable1.addCell(getCell(billToTitle, Rectangle.NO_BORDER));
            outerTable1.addCell(getCell(billToDetails, Rectangle.NO_BORDER));

            document.add(outerTable1);

            // Items Table
            PdfPTable itemsTable = new PdfPTable(new float[]{1, 6, 1});
            // The widths 1, 6 and 1 give the number and amount columns 12.5% each and the
            // description 75%.
            itemsTable.setWidthPercentage(100);
            itemsTable.setSpacingBefore(20f);

            BaseColor lightBlue = new BaseColor(173, 216, 230);
            String[] headers = {"#", "Description", "Amount"};
            for (String h : headers) {
                PdfPCell headerCell = new PdfPCell(new Phrase(h, tableHeaderFont));
                headerCell.setBackgroundColor(lightBlue);
                headerCell.setPadding(8f);
                itemsTable.addCell(headerCell);
            }

            // Running sum of the payment amounts, filled by the loop below and added to paidamt1
            // for the Paid total.
            double paidRowsTotal=0;

            // Row 1 stands for the purchase itself and uses its discrip text as the description.
            itemsTable.addCell(getCell("1", normalFont));
            itemsTable.addCell(getCell(""+discpdata, normalFont));
            // custamt holds totalamt, as set last in loadPurchase.
            itemsTable.addCell(getCell("₹"+custamt, normalFont));

            // Payment rows are numbered from 2 because row 1 is the purchase. m is raised before
            // each row is added, so the first payment is 2, the second 3, and so on.
            int m = 1;
            try {
                // Unlike the other queries, this cursor's columns are read by position. Positions
                // 6 and 9 depend on the column order of tblpurchasepaidtran as returned by Select
                // *.
                Cursor payments = db.GetCursorQry("Select * from tblpurchasepaidtran where purid=" + DatabaseUtils.sqlEscapeString(tranid));
                if (payments.moveToFirst()) {
                    do {
                        m += 1;
                        itemsTable.addCell(getCell(""+m, normalFont));
                        itemsTable.addCell(getCell("Paid Amount (date: "+payments.getString(6)+ ")", normalFont));
                        itemsTable.addCell(getCell(""+payments.getString(9), normalFont));
                        // A paid amount that is not a number still appears in the table but adds
                        // nothing to the sum; later paid rows are still listed and summed.
                        try { paidRowsTotal+=Double.parseDouble(payments.getString(9)); } catch (Exception ee) {}
                    } while (payments.moveToNext());
                }
                // If the loop throws, the remaining payments are skipped, and the PDF is still
                // built with the rows already added.
                payments.close();
            } catch (Exception ee) {
            }

            document.add(itemsTable);

            // Totals
            PdfPTable totalsTable = new PdfPTable(2);
            // 40% wide and right-aligned under the items.
            totalsTable.setWidthPercentage(40);
            totalsTable.setHorizontalAlignment(Element.ALIGN_RIGHT);
            totalsTable.setSpacingBefore(10f);

            // Kept local so repeated downloads don't add the paid rows again
            String paidtotal = paidamt1;
            // Stored 100 with payments of 50 and 25 gives "175.0". If paidamt1 is not a number,
            // paidtotal keeps its raw text and the payment rows are not added.
            try
            {
                paidtotal=""+(Double.parseDouble(paidamt1)+paidRowsTotal);
            }catch (Exception ee ){}

            totalsTable.addCell(getColoredCell("Paid", boldFont, lightBlue));
            totalsTable.addCell(getCell("₹" + paidtotal, boldFont));

            // Remain is the stored remainamt1 and is not recomputed from the Paid total above.
            if(iskim!=1) {
                totalsTable.addCell(getColoredCell("Remain", boldFont, lightBlue));
                totalsTable.addCell(getCell("₹" + remainamt1, boldFont));
            }

            document.add(totalsTable);

            // Footer Note
            document.add(new Paragraph("\nThanks for shopping with us.\n\n", normalFont));
            document.add(new Paragraph("Terms & Conditions", boldFont));
            document.add(new Paragraph("Full payment is due upon receipt of this invoice. Late payments may incur additional charges or interest as per the applicable laws.", normalFont));

            document.close();

            // Share
            Uri pdfUri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", pdfFile);
            // Shared the same way as the other layouts: through the provider URI, with read
            // permission granted.
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("application/pdf");
            shareIntent.putExtra(Intent.EXTRA_STREAM, pdfUri);
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            context.startActivity(Intent.createChooser(shareIntent, "Share Invoice PDF"));

        } catch (Exception e) {
            // A failure part way leaves the document unfinished, so its file stream is closed here.
            try { if (fos != null) fos.close(); } catch (Exception ee) {}
            Toast.makeText(context, "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 8 points of padding and the library's default border. Unlike cellLeft, it passes a null text
     * on unchanged.
     */
    private static PdfPCell getCell(String text, Font font) {
        PdfPCell cell = new PdfPCell(new Phrase(text, font));
        cell.setPadding(8f);
        return cell;
    }

    /**
     * Wraps a Paragraph in a composite-mode cell and applies the given border, for example
     * Rectangle.NO_BORDER for the Bill To block.
     */
    private static PdfPCell getCell(Paragraph p, int border) {
        PdfPCell cell = new PdfPCell();
        cell.addElement(p);
        cell.setBorder(border);
        return cell;
    }

    /**
     * Like the String getCell but with a background color; used for the Paid and Remain labels.
     */
    private static PdfPCell getColoredCell(String text, Font font, BaseColor color) {
        PdfPCell cell = new PdfPCell(new Phrase(text, font));
        cell.setBackgroundColor(color);
        cell.setPadding(8f);
        return cell;
    }

    /**
     * Draws a thin frame on the margin box at the end of each page. With A4 and margins of 36, 36,
     * 40 and 40, the rectangle runs from x 36 to 559 and y 40 to 802, so it is 523 by 762 points.
     */
    private static class PageBorder extends PdfPageEventHelper {
        @Override
        public void onEndPage(PdfWriter writer, Document document) {

            // Direct content is drawn on the page apart from the flowing text, so the frame does
            // not move any of the layout.
            PdfContentByte cb = writer.getDirectContent();

            Rectangle page = document.getPageSize();

            float left = document.left();
            float right = document.right();
            float top = document.top();
            float bottom = document.bottom();

            // saveState and restoreState keep the 0.8-point line width from affecting anything
            // drawn later on the direct content.
            cb.saveState();
            cb.setLineWidth(0.8f);
            cb.rectangle(left, bottom, right - left, top - bottom);
            cb.stroke();
            cb.restoreState();
        }
    }


    private static void addStyledTable(Document doc, String title, String[][] rows, Font headerFont) throws DocumentException {
        doc.add(new Paragraph("\n" + title, headerFont));
        PdfPTable table = new PdfPTable(2);
        table.setWidthPercentage(100);
        BaseColor headerColor = new BaseColor(0, 153, 153); // Greenish header

        for (String[] row : rows) {
            PdfPCell headerCell = new PdfPCell(new Phrase(row[0], headerFont));
            headerCell.setBackgroundColor(headerColor);
            headerCell.setPadding(8f);

            PdfPCell cell = new PdfPCell(new Phrase(row[1]));
            cell.setPadding(8f);

            table.addCell(headerCell);
            table.addCell(cell);
        }

        table.setSpacingAfter(10f);
        doc.add(table);
    }

}
