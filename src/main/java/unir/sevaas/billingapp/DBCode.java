/*
 * Keeps the app's billing data in one local SQLite file and gives the screens ways to write and
 * read it. The helper builds the schema on first open, or when the version number rises. A sale or
 * purchase header is inserted first, and its returned row id is passed to the per-item inserts,
 * which also adjust stock counts in tblproductdata or tagged rows in tblstock. Payment readers
 * return the date, paid amount and remaining amount of each payment on one invoice, and generic
 * helpers run whatever SQL the caller passes. The static backup and the restore method copy the
 * database file byte for byte to and from a MyBackup folder under the public Downloads directory.
 */
package unir.sevaas.billingapp;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Every method gets its connection from getWritableDatabase or getReadableDatabase, which return
 * the helper's cached connection while it is open; the payment readers close that connection, so
 * the next call opens a new one.
 */
public class DBCode extends SQLiteOpenHelper {
    /**
     * File name of the database; RestoreDB spells the same name out itself, so both must stay
     * equal for a restore to replace the file this helper opens.
     */
    static String DBname="mybilling.db";
    /**
     * Schema version stored in the file; raising it makes the next open on an existing install run
     * onUpgrade with the stored number as oldVersion, e.g. a file at 6 is upgraded from 6 to 7.
     */
    static int ver=7;

    /**
     * Passes null as the cursor factory, so the platform's default cursor is used; the file itself
     * is not opened or created until the first get*Database call.
     */
    public DBCode(Context context) {
        super(context,DBname,null,ver);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the file has no schema yet; each statement here has a twin in onUpgrade
        // with IF NOT EXISTS, so installs that began at an older version end up with the same
        // tables.
        try {
            // The caretgrm and caretqty columns hold weight and count per purity bucket: 1 for
            // carat 24, 2 for carat 22 and 3 for any other carat, as the item inserts below choose
            // them.
            db.execSQL("Create table tblproductdata(prid INTEGER PRIMARY KEY AUTOINCREMENT,prname text, prtype text,discrip text,prwt numeric,leswt numeric,netwt numeric,caretgrm1 numeric,caretgrm2 numeric,caretgrm3 numeric,caretqty1 numeric,caretqty2 numeric,caretqty3 numeric)");
            db.execSQL("Create table tblsupplier(suppid INTEGER PRIMARY KEY AUTOINCREMENT,suppname text,address text,mobileno text,gstno text,panno text,suppstatus text)");
            db.execSQL("Create table tblgoldinfo(gid INTEGER PRIMARY KEY AUTOINCREMENT,gold1price numeric,gold2price numeric,gold3price numeric,silverprice numeric)");
            // stocktagid is INTEGER PRIMARY KEY without AUTOINCREMENT, so it is the row id itself;
            // purchases supply the tag number, and two rows can never share a tag.
            db.execSQL("Create table tblstock(stocktagid INTEGER PRIMARY KEY,prid INTEGER,prname text,prtype text,caretn text,huid text,prwt numeric,leswt numeric,netwt numeric,qty numeric,hmarking numeric,majuri numeric)");
            // purchase and sales have the same columns, which insertPurchase and insertSale fill
            // in the same way.
            db.execSQL("Create table purchase(purid INTEGER PRIMARY KEY AUTOINCREMENT,invno text, trandate date,userid int,username text,custid int,customername text,conatct text,address text,discrip text,totalamt numeric,modeamt numeric,netamt numeric,gst numeric,gst_amount numeric,discamt numeric,paidamt numeric,remainamt numeric,paystatus text,duedate date,paiddate text,totremainamt numeric)");
            // Items point to their header through purid; no foreign key is declared, so the
            // database does not remove items along with a header.
            db.execSQL("Create table purchase_products(tranid INTEGER PRIMARY KEY AUTOINCREMENT,purid int,prid INTEGER,product_type text,product_name text,carat text,huid text,rate numeric,weight numeric,less_weight numeric,net_weight numeric,quantity numeric,hall_marking numeric,other_charges numeric,amount numeric,tagno text)");
            // Payments against a purchase, linked by purid and read back by getPurchasePayments.
            db.execSQL("Create table tblpurchasepaidtran(tranid INTEGER PRIMARY KEY AUTOINCREMENT, purid int, billid text, userid int, custid int, custname text, trandate date, txtoldamt numeric, discrip text, paidamt numeric, remainamt numeric)");

            db.execSQL("Create table sales(salesid INTEGER PRIMARY KEY AUTOINCREMENT,invno text, trandate date,userid int,username text,custid int,customername text,conatct text,address text,discrip text,totalamt numeric,modeamt numeric,netamt numeric,gst numeric,gst_amount numeric,discamt numeric,paidamt numeric,remainamt numeric,paystatus text,duedate date,paiddate text,totremainamt numeric)");
            // Here prid comes after amount, unlike in purchase_products; the inserts name each
            // column, so only readers that fetch columns by position depend on this order.
            db.execSQL("Create table sale_products(tranid INTEGER PRIMARY KEY AUTOINCREMENT,salesid int,product_type text,product_name text,carat text,huid text,rate numeric,weight numeric,less_weight numeric,net_weight numeric,quantity numeric,hall_marking numeric,other_charges numeric,amount numeric,prid INTEGER,tagno text)");
            // Payments against a sale, linked by salesid and read back by getSalePayments.
            db.execSQL("Create table tblsalespaidtran(tranid INTEGER PRIMARY KEY AUTOINCREMENT, salesid int, billid text, userid int, custid int, custname text, trandate date, txtoldamt numeric, discrip text, paidamt numeric, remainamt numeric)");

            db.execSQL("Create table tblloan(tranid INTEGER PRIMARY KEY AUTOINCREMENT,invno text, trandate date,userid int,username text,custid int,customername text,conatct text,address text,discrip text,productname text,prweight numeric,prpurity text,totalamt numeric,interestrate numeric,interamt numeric,vyajamt numeric,muddlamt numeric,paystatus text,duedate date,paiddate text,docimage text)");
            // getLoanPayments reads these rows by invid and adds paidmuddal to paidvyaj and
            // remainmuddl to remainvyaj.
            db.execSQL("Create table tblloanpaid(tranid INTEGER PRIMARY KEY AUTOINCREMENT, invid int, billid text, userid int, custid int, custname text, trandate date, totmuddal numeric, totvuaj numeric, paidmuddal numeric, paidvyaj numeric,remainmuddl numeric,remainvyaj numeric)");
            // tblcount and tblcountnumber have no primary key, so repeated inserts add duplicate
            // rows rather than failing.
            db.execSQL("Create table tblcount(countno int)");
            db.execSQL("Create table tblcountnumber(countmobile text,countno int,currdate text)");

            db.execSQL("Create table tblcustomer(custid INTEGER PRIMARY KEY AUTOINCREMENT,userid int,firstname text,middlename text,lastname text,village text,district text,statem text,mobileno text,adharno text,panno text,custstatus text,regdate date,paystatus text,expdate date)");
            // userid is a plain int with no key, so nothing in the schema stops two rows with the
            // same userid.
            db.execSQL("Create table tbluserinfo(userid int,username text,address text,pincode text,conatct text,emailid text,password text,regdate date,estatus text,shopname text,typeofbuss text,payactive text,expdate date,districtnm text,statenm text,gstno text)");

            db.execSQL("Create table tblmsgsett(trid integer PRIMARY KEY AUTOINCREMENT,shopnm text,shopaddr text,headimage blob,discriptext text)");
            db.execSQL("Create table tblcusttran(tranid INTEGER PRIMARY KEY AUTOINCREMENT,invno text, trandate date,userid int,username text,custid int,customername text,conatct text,address text,discrip text,totalamt numeric,paidamt numeric,remainamt numeric,paystatus text,duedate date,paiddate text,docimage text)");
            // Payments against tblcusttran rows, linked by invid and read back by
            // getCreditPayments.
            db.execSQL("Create table tblpaidtran(tranid INTEGER PRIMARY KEY AUTOINCREMENT, invid int, billid text, userid int, custid int, custname text, trandate date, txtoldamt numeric, discrip text, paidamt numeric, remainamt numeric)");

            // tblcusttran2 and tblpaidtran2 repeat the tblcusttran and tblpaidtran layouts;
            // getSkimPayments reads tblpaidtran2.
            db.execSQL("Create table tblcusttran2(tranid INTEGER PRIMARY KEY AUTOINCREMENT,invno text, trandate date,userid int,username text,custid int,customername text,conatct text,address text,discrip text,totalamt numeric,paidamt numeric,remainamt numeric,paystatus text,duedate date,paiddate text,docimage text)");
            db.execSQL("Create table tblpaidtran2(tranid INTEGER PRIMARY KEY AUTOINCREMENT, invid int, billid text, userid int, custid int, custname text, trandate date, txtoldamt numeric, discrip text, paidamt numeric, remainamt numeric)");

            db.execSQL("Create table tbldebittran(tranid INTEGER PRIMARY KEY AUTOINCREMENT,invno text, trandate date,userid int,username text,customername text,conatct text,address text,discrip text,totalamt numeric,paidamt numeric,remainamt numeric,paystatus text,paiddate text,docimage text)");
            db.execSQL("Create table tblcomplaint(compid INTEGER PRIMARY KEY AUTOINCREMENT,custname text,mobileno text,issue text,discrip text,trandate date,status text)");

            // The view sums over every tblcusttran row and splits the remainder by due date
            // against DATE('now'), which yields 'YYYY-MM-DD' text. For example, 500 remaining due
            // tomorrow and 300 due yesterday give total_due 500 and total_overdue 300. A row with
            // a NULL duedate counts in total_remain but in neither split, and on an empty table
            // every sum is NULL.
            db.execSQL("CREATE VIEW vendor_dashboard AS " +
                    "SELECT " +
                    "  SUM(totalamt) AS total_crsales, " +
                    "  SUM(paidamt) AS total_paidsales, " +
                    "  SUM(remainamt) AS total_remain, " +
                    "  SUM(CASE WHEN duedate >= DATE('now') THEN remainamt ELSE 0 END) AS total_due, " +
                    "  SUM(CASE WHEN duedate < DATE('now') THEN remainamt ELSE 0 END) AS total_overdue " +
                    "FROM tblcusttran");
        }
        catch (Exception e){}
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // SQLiteOpenHelper calls this only when the stored version is lower, so the check passes
        // on every call. IF NOT EXISTS skips tables that are already present, so a column added to
        // one of these statements reaches only devices where that table is being created now.
        if (newVersion>oldVersion){
            try{
                db.execSQL("Create table if not exists tblproductdata(prid INTEGER PRIMARY KEY AUTOINCREMENT,prname text, prtype text,discrip text,prwt numeric,leswt numeric,netwt numeric,caretgrm1 numeric,caretgrm2 numeric,caretgrm3 numeric,caretqty1 numeric,caretqty2 numeric,caretqty3 numeric)");
                db.execSQL("Create table if not exists tblsupplier(suppid INTEGER PRIMARY KEY AUTOINCREMENT,suppname text,address text,mobileno text,gstno text,panno text,suppstatus text)");
                db.execSQL("Create table if not exists tblgoldinfo(gid INTEGER PRIMARY KEY AUTOINCREMENT,gold1price numeric,gold2price numeric,gold3price numeric,silverprice numeric)");
                db.execSQL("Create table if not exists tblstock(stocktagid INTEGER PRIMARY KEY,prid INTEGER,prname text,prtype text,caretn text,huid text,prwt numeric,leswt numeric,netwt numeric,qty numeric,hmarking numeric,majuri numeric)");
                db.execSQL("Create table if not exists purchase(purid INTEGER PRIMARY KEY AUTOINCREMENT,invno text, trandate date,userid int,username text,custid int,customername text,conatct text,address text,discrip text,totalamt numeric,modeamt numeric,netamt numeric,gst numeric,gst_amount numeric,discamt numeric,paidamt numeric,remainamt numeric,paystatus text,duedate date,paiddate text,totremainamt numeric)");
                db.execSQL("Create table if not exists purchase_products(tranid INTEGER PRIMARY KEY AUTOINCREMENT,purid int,prid INTEGER,product_type text,product_name text,carat text,huid text,rate numeric,weight numeric,less_weight numeric,net_weight numeric,quantity numeric,hall_marking numeric,other_charges numeric,amount numeric,tagno text)");
                db.execSQL("Create table if not exists tblpurchasepaidtran(tranid INTEGER PRIMARY KEY AUTOINCREMENT, purid int, billid text, userid int, custid int, custname text, trandate date, txtoldamt numeric, discrip text, paidamt numeric, remainamt numeric)");

                db.execSQL("Create table if not exists sales(salesid INTEGER PRIMARY KEY AUTOINCREMENT,invno text, trandate date,userid int,username text,custid int,customername text,conatct text,address text,discrip text,totalamt numeric,modeamt numeric,netamt numeric,gst numeric,gst_amount numeric,discamt numeric,paidamt numeric,remainamt numeric,paystatus text,duedate date,paiddate text,totremainamt numeric)");
                db.execSQL("Create table if not exists sale_products(tranid INTEGER PRIMARY KEY AUTOINCREMENT,salesid int,product_type text,product_name text,carat text,huid text,rate numeric,weight numeric,less_weight numeric,net_weight numeric,quantity numeric,hall_marking numeric,other_charges numeric,amount numeric,prid INTEGER,tagno text)");
                db.execSQL("Create table if not exists tblsalespaidtran(tranid INTEGER PRIMARY KEY AUTOINCREMENT, salesid int, billid text, userid int, custid int, custname text, trandate date, txtoldamt numeric, discrip text, paidamt numeric, remainamt numeric)");

                db.execSQL("Create table if not exists tblloan(tranid INTEGER PRIMARY KEY AUTOINCREMENT,invno text, trandate date,userid int,username text,custid int,customername text,conatct text,address text,discrip text,productname text,prweight numeric,prpurity text,totalamt numeric,interestrate numeric,interamt numeric,vyajamt numeric,muddlamt numeric,paystatus text,duedate date,paiddate text,docimage text)");
                db.execSQL("Create table if not exists tblloanpaid(tranid INTEGER PRIMARY KEY AUTOINCREMENT, invid int, billid text, userid int, custid int, custname text, trandate date, totmuddal numeric, totvuaj numeric, paidmuddal numeric, paidvyaj numeric,remainmuddl numeric,remainvyaj numeric)");
                db.execSQL("Create table if not exists tblcount(countno int)");
                db.execSQL("Create table if not exists tblcountnumber(countmobile text,countno int,currdate text)");

                db.execSQL("Create table if not exists tblcustomer(custid INTEGER PRIMARY KEY AUTOINCREMENT,userid int,firstname text,middlename text,lastname text,village text,district text,statem text,mobileno text,adharno text,panno text,custstatus text,regdate date,paystatus text,expdate date)");
                db.execSQL("Create table if not exists tbluserinfo(userid int,username text,address text,pincode text,conatct text,emailid text,password text,regdate date,estatus text,shopname text,typeofbuss text,payactive text,expdate date,districtnm text,statenm text,gstno text)");

                db.execSQL("Create table if not exists tblmsgsett(trid integer PRIMARY KEY AUTOINCREMENT,shopnm text,shopaddr text,headimage blob,discriptext text)");
                db.execSQL("Create table if not exists tblcusttran(tranid INTEGER PRIMARY KEY AUTOINCREMENT,invno text, trandate date,userid int,username text,custid int,customername text,conatct text,address text,discrip text,totalamt numeric,paidamt numeric,remainamt numeric,paystatus text,duedate date,paiddate text,docimage text)");
                db.execSQL("Create table if not exists tblpaidtran(tranid INTEGER PRIMARY KEY AUTOINCREMENT, invid int, billid text, userid int, custid int, custname text, trandate date, txtoldamt numeric, discrip text, paidamt numeric, remainamt numeric)");

                db.execSQL("Create table if not exists tblcusttran2(tranid INTEGER PRIMARY KEY AUTOINCREMENT,invno text, trandate date,userid int,username text,custid int,customername text,conatct text,address text,discrip text,totalamt numeric,paidamt numeric,remainamt numeric,paystatus text,duedate date,paiddate text,docimage text)");
                db.execSQL("Create table if not exists tblpaidtran2(tranid INTEGER PRIMARY KEY AUTOINCREMENT, invid int, billid text, userid int, custid int, custname text, trandate date, txtoldamt numeric, discrip text, paidamt numeric, remainamt numeric)");

                db.execSQL("Create table if not exists tbldebittran(tranid INTEGER PRIMARY KEY AUTOINCREMENT,invno text, trandate date,userid int,username text,customername text,conatct text,address text,discrip text,totalamt numeric,paidamt numeric,remainamt numeric,paystatus text,paiddate text,docimage text)");
                db.execSQL("Create table if not exists tblcomplaint(compid INTEGER PRIMARY KEY AUTOINCREMENT,custname text,mobileno text,issue text,discrip text,trandate date,status text)");

                // An existing view keeps its stored definition, so a changed SELECT here takes
                // effect only where the view does not exist yet.
                db.execSQL("CREATE VIEW IF NOT EXISTS vendor_dashboard AS " +
                        "SELECT " +
                        "  SUM(totalamt) AS total_crsales, " +
                        "  SUM(paidamt) AS total_paidsales, " +
                        "  SUM(remainamt) AS total_remain, " +
                        "  SUM(CASE WHEN duedate >= DATE('now') THEN remainamt ELSE 0 END) AS total_due, " +
                        "  SUM(CASE WHEN duedate < DATE('now') THEN remainamt ELSE 0 END) AS total_overdue " +
                        "FROM tblcusttran");
            }
            catch (Exception e){}
        }
    }
    /**
     * Writes one sale header with every amount exactly as passed; nothing is computed or checked
     * here, so totals, GST and remainder must already agree on the caller's side. The returned id
     * is what the caller then hands to insertSaleProduct as saleId.
     */
    public long insertSale(
            String invno, String trandate, int userid, String username, int custid,
            String customername, String conatct, String address, String discrip,
            double totalamt, double modeamt, double netamt, double gst,
            double gst_amount, double discamt, double paidamt, double remainamt,
            String paystatus, String duedate, String paiddate, double totremainamt) {

        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();

        cv.put("invno", invno);
        cv.put("trandate", trandate);
        cv.put("userid", userid);
        cv.put("username", username);
        cv.put("custid", custid);
        cv.put("customername", customername);
        cv.put("conatct", conatct);
        cv.put("address", address);
        cv.put("discrip", discrip);
        cv.put("totalamt", totalamt);
        cv.put("modeamt", modeamt);
        cv.put("netamt", netamt);
        cv.put("gst", gst);
        cv.put("gst_amount", gst_amount);
        cv.put("discamt", discamt);
        cv.put("paidamt", paidamt);
        cv.put("remainamt", remainamt);
        cv.put("paystatus", paystatus);
        cv.put("duedate", duedate);
        cv.put("paiddate", paiddate);
        // totremainamt is stored separately from remainamt, exactly as given, with no link between
        // the two here.
        cv.put("totremainamt", totremainamt);

        // SQLiteDatabase.insert reports a failed insert as -1 rather than throwing, so callers
        // must check for -1 before using this as a saleId.
        return db.insert("sales", null, cv); // returns inserted row's ID
    }
    /**
     * Same column set and return rule as insertSale, but into purchase; the returned id is passed
     * to insertpurchaseProduct as purchaseId.
     */
    public long insertPurchase(
            String invno, String trandate, int userid, String username, int custid,
            String customername, String conatct, String address, String discrip,
            double totalamt, double modeamt, double netamt, double gst,
            double gst_amount, double discamt, double paidamt, double remainamt,
            String paystatus, String duedate, String paiddate, double totremainamt) {

        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();

        cv.put("invno", invno);
        cv.put("trandate", trandate);
        cv.put("userid", userid);
        cv.put("username", username);
        cv.put("custid", custid);
        cv.put("customername", customername);
        cv.put("conatct", conatct);
        cv.put("address", address);
        cv.put("discrip", discrip);
        cv.put("totalamt", totalamt);
        cv.put("modeamt", modeamt);
        cv.put("netamt", netamt);
        cv.put("gst", gst);
        cv.put("gst_amount", gst_amount);
        cv.put("discamt", discamt);
        cv.put("paidamt", paidamt);
        cv.put("remainamt", remainamt);
        cv.put("paystatus", paystatus);
        cv.put("duedate", duedate);
        cv.put("paiddate", paiddate);
        cv.put("totremainamt", totremainamt);

        return db.insert("purchase", null, cv); // returns inserted row's ID
    }

    /**
     * Stores one item line of a sale and, for a bill type of "Stock", takes the sold goods out of
     * stock. The line insert comes first, so if it fails, stock is left as it was.
     */
    public void insertSaleProduct(long saleId, Product product,String billtype) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();

        cv.put("salesid", saleId);
        cv.put("product_type", product.getProductType());
        cv.put("product_name", product.getProductName());
        cv.put("carat", product.getCarat());
        cv.put("huid", product.getHuid());
        cv.put("rate", product.getRate());
        cv.put("weight", product.getWeight());
        cv.put("less_weight", product.getLessWeight());
        cv.put("net_weight", product.getNetWeight());
        cv.put("quantity", product.getQuantity());
        cv.put("hall_marking", product.getHallMarking());
        cv.put("other_charges", product.getOtherCharges());
        cv.put("amount", product.getAmount());
        cv.put("prid", product.getPrid());
        // For sales, an empty tag string marks an untagged item; purchases use "-" for the same
        // case.
        cv.put("tagno", product.getTagid());

        // A failed line throws, so the caller can undo the sale it belongs to.
        db.insertOrThrow("sale_products", null, cv);
        try {
            // Only the bill type "Stock" touches inventory; every other bill type records the line
            // without changing any stock table.
            if (billtype.equals("Stock")) {
                // Untagged goods are tracked as totals per product, so the totals are reduced. For
                // example, a carat 22 line with weight 10, less weight 1, net 9 and quantity 2
                // lowers prwt by 10, leswt by 1, netwt by 9, caretgrm2 by 10 and caretqty2 by 2
                // for that prid.
                if (product.getTagid().equals("")) {
                    // getCarat is compared as a number, so only exactly 24 or 22 select buckets 1
                    // and 2; any other value, such as 18, goes to bucket 3.
                    if (product.getCarat() == 24) {
                        db.execSQL("Update tblproductdata SET prwt=prwt-" + product.getWeight() + ",leswt=leswt-" + product.getLessWeight() + ",netwt=netwt-" + product.getNetWeight() + ",caretgrm1=caretgrm1-" + product.getWeight() + ",caretqty1=caretqty1-" + product.getQuantity() + " Where prid=" + product.getPrid());
                    } else if (product.getCarat() == 22) {
                        db.execSQL("Update tblproductdata SET prwt=prwt-" + product.getWeight() + ",leswt=leswt-" + product.getLessWeight() + ",netwt=netwt-" + product.getNetWeight() + ",caretgrm2=caretgrm2-" + product.getWeight() + ",caretqty2=caretqty2-" + product.getQuantity() + " Where prid=" + product.getPrid());
                    } else {
                        db.execSQL("Update tblproductdata SET prwt=prwt-" + product.getWeight() + ",leswt=leswt-" + product.getLessWeight() + ",netwt=netwt-" + product.getNetWeight() + ",caretgrm3=caretgrm3-" + product.getWeight() + ",caretqty3=caretqty3-" + product.getQuantity() + " Where prid=" + product.getPrid());
                    }
                }
                else{
                    // A tagged piece is a single stock row, so selling it deletes that row; the
                    // tag is placed in the SQL unquoted, so it has to be numeric text matching
                    // stocktagid.
                    db.execSQL("Delete from tblstock where stocktagid="+product.getTagid());
                }
            }
        }
        catch ( Exception e){}
    }
    /**
     * Stores one item line of a purchase, then adds the goods to stock: to the per-product totals
     * when untagged, or as a new tblstock row when tagged. This is the mirror of the sale path,
     * which subtracts the same columns or deletes the tagged row.
     */
    public void insertpurchaseProduct(long purchaseId, Product product) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();

        cv.put("purid", purchaseId);
        cv.put("prid", product.getPrid());
        cv.put("product_type", product.getProductType());
        cv.put("product_name", product.getProductName());
        cv.put("carat", product.getCarat());
        cv.put("huid", product.getHuid());
        cv.put("rate", product.getRate());
        cv.put("weight", product.getWeight());
        cv.put("less_weight", product.getLessWeight());
        cv.put("net_weight", product.getNetWeight());
        cv.put("quantity", product.getQuantity());
        cv.put("hall_marking", product.getHallMarking());
        cv.put("other_charges", product.getOtherCharges());
        cv.put("amount", product.getAmount());
        cv.put("tagno",product.getTagid());

        // A failed line throws, so the caller can undo the purchase it belongs to.
        db.insertOrThrow("purchase_products", null, cv);
        try {
            // "-" is the purchase marker for an untagged item; any other value, including an empty
            // string, is treated as a tag and takes the tblstock branch.
            if (product.getTagid().equals("-")) {
                if (product.getCarat() == 24) {
                    // Same bucket choice as in sales, but adding. For example, a carat 24 line
                    // with weight 5 and quantity 1 raises prwt and caretgrm1 by 5 and caretqty1 by
                    // 1.
                    db.execSQL("Update tblproductdata SET prwt=prwt+" + product.getWeight() + ",leswt=leswt+" + product.getLessWeight() + ",netwt=netwt+" + product.getNetWeight() + ",caretgrm1=caretgrm1+" + product.getWeight() + ",caretqty1=caretqty1+" + product.getQuantity() + " Where prid=" + product.getPrid());
                } else if (product.getCarat() == 22) {
                    db.execSQL("Update tblproductdata SET prwt=prwt+" + product.getWeight() + ",leswt=leswt+" + product.getLessWeight() + ",netwt=netwt+" + product.getNetWeight() + ",caretgrm2=caretgrm2+" + product.getWeight() + ",caretqty2=caretqty2+" + product.getQuantity() + " Where prid=" + product.getPrid());
                } else {
                    db.execSQL("Update tblproductdata SET prwt=prwt+" + product.getWeight() + ",leswt=leswt+" + product.getLessWeight() + ",netwt=netwt+" + product.getNetWeight() + ",caretgrm3=caretgrm3+" + product.getWeight() + ",caretqty3=caretqty3+" + product.getQuantity() + " Where prid=" + product.getPrid());
                }
            }
            else{
                // The tag becomes stocktagid, which is the key of the row that a later sale of
                // this piece deletes.
                ContentValues cv1 = new ContentValues();
                cv1.put("stocktagid", product.getTagid());
                cv1.put("prid", product.getPrid());
                cv1.put("prtype", product.getProductType());
                cv1.put("prname", product.getProductName());
                cv1.put("caretn", product.getCarat());
                cv1.put("huid", product.getHuid());

                cv1.put("prwt", product.getWeight());
                cv1.put("leswt", product.getLessWeight());
                cv1.put("netwt", product.getNetWeight());

                cv1.put("qty", product.getQuantity());
                cv1.put("hmarking", product.getHallMarking());
                cv1.put("majuri", product.getOtherCharges());

                // If the tag already exists, insert returns -1 and no stock row is added, while
                // the purchase line stored above remains.
                db.insert("tblstock", null, cv1);
            }
        }
        catch ( Exception e){}
    }
    /**
     * Lists the payments made against one tblpaidtran invoice, in the order the rows come back,
     * each as its date, amount paid and amount still remaining.
     */
    public List<TranModel> getCreditPayments(Context context,String tranid) {
        List<TranModel> list = new ArrayList<>();
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            // tranid is spliced into the SQL as a bare number, so it must be numeric text.
            String query = "SELECT trandate, paidamt, remainamt FROM tblpaidtran WHERE invid =" + tranid;
            Cursor cursor = db.rawQuery(query, null);
            // With no matching rows the loop is skipped and an empty list is returned.
            if (cursor.moveToFirst()) {
                do {
                    TranModel tran = new TranModel();
                    tran.setTrandate(cursor.getString(0));
                    tran.setPaidamt(cursor.getDouble(1));
                    tran.setRemainamt(cursor.getDouble(2));
                    list.add(tran);
                } while (cursor.moveToNext());
            }
            cursor.close();
            // Closing here closes the helper's shared connection; the next get*Database call
            // reopens it.
            db.close();
        }
        catch (Exception ee){
            // On failure the message is shown as a toast, and the list returned holds only the
            // rows read before the error.
            Toast.makeText(context,""+ee.getMessage().toString(),Toast.LENGTH_SHORT).show();
        }
        return list;
    }
    /**
     * Same shape as getCreditPayments, reading tblpurchasepaidtran rows whose purid equals tranid.
     */
    public List<TranModel> getPurchasePayments(Context context,String tranid) {
        List<TranModel> list = new ArrayList<>();
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            String query = "SELECT trandate, paidamt, remainamt FROM tblpurchasepaidtran WHERE purid=" + tranid;
            Cursor cursor = db.rawQuery(query, null);
            if (cursor.moveToFirst()) {
                do {
                    TranModel tran = new TranModel();
                    tran.setTrandate(cursor.getString(0));
                    tran.setPaidamt(cursor.getDouble(1));
                    tran.setRemainamt(cursor.getDouble(2));
                    list.add(tran);
                } while (cursor.moveToNext());
            }
            cursor.close();
            db.close();
        }
        catch (Exception ee){
            Toast.makeText(context,""+ee.getMessage().toString(),Toast.LENGTH_SHORT).show();
        }
        return list;
    }
    /**
     * Same shape as getCreditPayments, reading tblsalespaidtran rows whose salesid equals tranid.
     */
    public List<TranModel> getSalePayments(Context context,String tranid) {
        List<TranModel> list = new ArrayList<>();
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            String query = "SELECT trandate, paidamt, remainamt FROM tblsalespaidtran WHERE salesid=" + tranid;
            Cursor cursor = db.rawQuery(query, null);
            if (cursor.moveToFirst()) {
                do {
                    TranModel tran = new TranModel();
                    tran.setTrandate(cursor.getString(0));
                    tran.setPaidamt(cursor.getDouble(1));
                    tran.setRemainamt(cursor.getDouble(2));
                    list.add(tran);
                } while (cursor.moveToNext());
            }
            cursor.close();
            db.close();
        }
        catch (Exception ee){
            Toast.makeText(context,""+ee.getMessage().toString(),Toast.LENGTH_SHORT).show();
        }
        return list;
    }
    /**
     * Same shape as getCreditPayments, reading tblpaidtran2 rows whose invid equals tranid.
     */
    public List<TranModel> getSkimPayments(Context context,String tranid) {
        List<TranModel> list = new ArrayList<>();
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            String query = "SELECT trandate, paidamt, remainamt FROM tblpaidtran2 WHERE invid =" + tranid;
            Cursor cursor = db.rawQuery(query, null);
            if (cursor.moveToFirst()) {
                do {
                    TranModel tran = new TranModel();
                    tran.setTrandate(cursor.getString(0));
                    tran.setPaidamt(cursor.getDouble(1));
                    tran.setRemainamt(cursor.getDouble(2));
                    list.add(tran);
                } while (cursor.moveToNext());
            }
            cursor.close();
            db.close();
        }
        catch (Exception ee){
            Toast.makeText(context,""+ee.getMessage().toString(),Toast.LENGTH_SHORT).show();
        }
        return list;
    }
    /**
     * Fits loan payments into the same TranModel shape as the other readers by summing the two
     * paid columns and the two remaining columns of each row.
     */
    public List<TranModel> getLoanPayments(Context context,String tranid) {
        List<TranModel> list = new ArrayList<>();
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            // For example, paidmuddal 1000 and paidvyaj 50 give paidamt 1050; the aliases let the
            // shared column reading below stay positional.
            String query = "SELECT trandate, (paidmuddal+paidvyaj) as paidamt, (remainmuddl+remainvyaj) as remainamt FROM tblloanpaid WHERE invid =" + tranid;
            Cursor cursor = db.rawQuery(query, null);
            if (cursor.moveToFirst()) {
                do {
                    TranModel tran = new TranModel();
                    tran.setTrandate(cursor.getString(0));
                    tran.setPaidamt(cursor.getDouble(1));
                    tran.setRemainamt(cursor.getDouble(2));
                    list.add(tran);
                } while (cursor.moveToNext());
            }
            cursor.close();
            db.close();
        }
        catch (Exception ee){
            Toast.makeText(context,""+ee.getMessage().toString(),Toast.LENGTH_SHORT).show();
        }
        return list;
    }
    /**
     * Returns the next id from a query whose first column holds the current maximum. For example,
     * a result of 41 returns 42. An empty result, or a NULL from MAX on an empty table (which
     * makes parseInt throw), falls through to 1.
     */
    public int GetMaxID_(String sql)
    {
        try
        {
            SQLiteDatabase db=this.getWritableDatabase();
            Cursor cursor= db.rawQuery(sql,null);
            if (cursor.moveToFirst()){
                String max = cursor.getString(0);
                cursor.close();
                return Integer.parseInt(max)+1;
            }
            cursor.close();
        }
        catch (Exception e)
        {
            ;
        }
        return 1;
    }
    /**
     * Runs any statement without a result; errors are caught here, so the caller learns nothing of
     * a failed statement.
     */
    public void ExecuteQry(String sql)
    {
        try
        {
            SQLiteDatabase db=this.getWritableDatabase();
            db.execSQL(sql);
        }
        catch (Exception e)
        {
            ;
        }
    }
    /**
     * Inserts the given values into the named table; a failed insert gives -1 from insert, and
     * that result is not passed back.
     */
    public void ExecuteQry2(String tblnm, ContentValues cvd)
    {
        try
        {
            SQLiteDatabase db=this.getWritableDatabase();
            db.insert(tblnm,null,cvd);
        }
        catch (Exception e)
        {
            ;
        }
    }
    /**
     * Runs a parameterised query and hands the open cursor to the caller, who must close it; if
     * the query throws, null is returned.
     */
    public Cursor ExecuteQry3(String sql,String[] args)
    {
        Cursor cursor=null;
        try
        {
            SQLiteDatabase db=this.getWritableDatabase();
            cursor=db.rawQuery(sql,args);
        }
        catch (Exception e)
        {
            ;
        }
        return cursor;
    }
    /**
     * whcls is used as a complete literal WHERE clause with no bound arguments; a null whcls
     * updates every row of the table.
     */
    public void updateQry3(String tblnm, ContentValues cvd, String whcls)
    {
        try
        {
            SQLiteDatabase db=this.getWritableDatabase();
            db.update(tblnm,cvd, whcls,null);
        }
        catch (Exception e)
        {
            ;
        }
    }
    /**
     * Same as ExecuteQry3 without bound arguments: the caller owns the cursor, and null means the
     * query failed.
     */
    public Cursor GetCursorQry(String sql){
        Cursor cc=null;
        try
        {
            SQLiteDatabase db=this.getWritableDatabase();
            cc=db.rawQuery(sql,null);
        }
        catch (Exception e){;}
        return cc;
    }
    /**
     * Behaves the same as the one-argument ExecuteQry; the Context is not used.
     */
    public void ExecuteQry(String sql,Context cs)
    {
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            db.execSQL(sql);
        }
        catch (Exception e)
        {
        }
    }
    /**
     * Copies the named database file into Downloads/MyBackup, overwriting any earlier backup of
     * the same name, then offers the copy through the share sheet.
     */
    public static void backupDatabase(Context context,String dbName) {
        File dbFile = context.getDatabasePath(dbName); // your SQLite DB file

        // Create folder: /storage/emulated/0/Download/MyBackup/
        File backupDir = new File(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                "MyBackup"
        );

        // The folder is created on first use so that opening the output stream does not fail on a
        // missing directory.
        if (!backupDir.exists()) {
            backupDir.mkdirs();
        }

        // Save backup inside: /Download/MyBackup/<dbName>
        File backupFile = new File(backupDir, dbName);

        try {
            FileInputStream fis = new FileInputStream(dbFile);
            FileOutputStream fos = new FileOutputStream(backupFile);

            // Copies in 1 KB chunks until read returns -1 at the end of the file, e.g. a 2500-byte
            // file takes writes of 1024, 1024 and 452 bytes.
            byte[] buffer = new byte[1024];
            int length;

            while ((length = fis.read(buffer)) > 0) {
                fos.write(buffer, 0, length);
            }

            fos.flush();
            fos.close();
            fis.close();

            try {
                // The authority has to match a FileProvider declared for this package with that
                // suffix, and the file has to lie under one of its configured paths, or
                // getUriForFile throws.
                Uri url = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", backupFile);
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("application/vnd.sqlite3");
                shareIntent.putExtra(Intent.EXTRA_STREAM, url);
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                context.startActivity(Intent.createChooser(shareIntent, "Share PDF using"));
            }
            catch (Exception ee){
                // A share failure only shows its message; the copy already exists, so the success
                // toast below still appears.
                Toast.makeText(context,""+ee.getMessage().toString(),Toast.LENGTH_SHORT).show();
            }
            Toast.makeText(context, "Backup successful", Toast.LENGTH_LONG).show();
        } catch (IOException e) {
            // The caller shows the message, and no success toast follows a failed backup.
            throw new RuntimeException(e.getMessage(), e);
        }
    }
    /**
     * Copies Downloads/MyBackup/mybilling.db over the app's database file and returns a status
     * text instead of throwing. When the helper next opens the file, its stored version decides
     * whether onUpgrade runs, e.g. a backup made at version 6 is upgraded to 7.
     */
    public String RestoreDB(Context cont){
        try
        {
            // Source DB path (MyBackup folder)
            File backupDir = new File(
                    Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                    "MyBackup"
            );

            // Creating the folder does not create the backup file; if it is absent, opening it
            // below throws, and that message is returned.
            if (!backupDir.exists()) {
                backupDir.mkdirs();
            }

            File backupDBPath = new File(backupDir, "mybilling.db");

            // Destination path (app internal database folder)
            File restoredDB = cont.getDatabasePath("mybilling.db");

            FileInputStream fis = new FileInputStream(backupDBPath);
            FileOutputStream fos = new FileOutputStream(restoredDB);

            byte[] buffer = new byte[1024];
            int length;

            while ((length = fis.read(buffer)) > 0) {
                fos.write(buffer, 0, length);
            }

            fos.flush();
            fos.close();
            fis.close();

            // Returned on success; callers show this text or the error message from the catch
            // below.
            return "Restore Sucessfully...";
        }
        catch (Exception e)
        {
            return e.getMessage();
        }
    }
}
