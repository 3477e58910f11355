/*
 * Describes one billing entry: customer, invoice number, amount, due date and a Status, plus
 * optional mobile number, ids, a second amount and a description. Four constructors each fill more
 * fields than the last, and anything a shorter one skips stays null or 0.0. The first seven fields
 * have no setters, so only a constructor assigns them, while the later fields can be changed
 * afterwards. Three switch methods turn the status into a label, a drawable and a color resource
 * for display.
 */
package unir.sevaas.billingapp;

public class Transaction {

    private String customerName;
    private String invoiceNumber;
    private double amount;
    private String dueDate;
    private Status status;
    private int daysAgo;
    /**
     * An int resource id given by the caller, kept apart from the drawable that
     * getStatusBackgroundRes derives from status.
     */
    private int backgroundRes;
    private String custmob;
    private String trnid;
    private String custid;
    private String userid;
    private double amount2;
    private String discrip;
    public double getAmount2() {
        return amount2;
    }
    public void setAmount2(double amount2) {

        this.amount2=amount2;
    }

    public String getDiscrip() {
        return discrip;
    }

    public void setDiscrip(String discrip) {
        this.discrip = discrip;
    }

    public String getCustid() {
        return custid;
    }

    public void setCustid(String custid) {
        this.custid = custid;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getCustmob() {
        return custmob;
    }

    public void setCustmob(String custmob) {
        this.custmob = custmob;
    }

    public String getTrnid() {
        return trnid;
    }

    public void setTrnid(String trnid) {
        this.trnid = trnid;
    }

    /**
     * Leaves custmob, trnid, custid, userid and discrip null and amount2 at 0.0.
     */
    public Transaction(String customerName, String invoiceNumber, double amount, String dueDate, Status status, int daysAgo, int backgroundRes) {
        this.customerName = customerName;
        this.invoiceNumber = invoiceNumber;
        this.amount = amount;
        this.dueDate = dueDate;
        this.status = status;
        this.daysAgo = daysAgo;
        this.backgroundRes = backgroundRes;
    }

    /**
     * Adds custmob and trnid; custid, userid and discrip stay null and amount2 stays at 0.0.
     */
    public Transaction(String customerName, String invoiceNumber, double amount, String dueDate, Status status, int daysAgo, int backgroundRes, String custmob, String trnid) {
        this.customerName = customerName;
        this.invoiceNumber = invoiceNumber;
        this.amount = amount;
        this.dueDate = dueDate;
        this.status = status;
        this.daysAgo = daysAgo;
        this.backgroundRes = backgroundRes;
        this.custmob = custmob;
        this.trnid=trnid;
    }

    /**
     * Adds custid and userid; only amount2 (0.0) and discrip (null) remain unset.
     */
    public Transaction(String customerName, String invoiceNumber, double amount, String dueDate, Status status, int daysAgo, int backgroundRes, String custmob, String trnid,String custid,String userid) {
        this.customerName = customerName;
        this.invoiceNumber = invoiceNumber;
        this.amount = amount;
        this.dueDate = dueDate;
        this.status = status;
        this.daysAgo = daysAgo;
        this.backgroundRes = backgroundRes;
        this.custmob = custmob;
        this.trnid=trnid;
        this.custid=custid;
        this.userid=userid;
    }

    /**
     * The only constructor that sets every field, including amount2 and discrip.
     */
    public Transaction(String customerName, String invoiceNumber, double amount, String dueDate, Status status, int daysAgo, int backgroundRes, String custmob, String trnid,String custid,String userid,double amount2,String discrip) {
        this.customerName = customerName;
        this.invoiceNumber = invoiceNumber;
        this.amount = amount;
        this.dueDate = dueDate;
        this.status = status;
        this.daysAgo = daysAgo;
        this.backgroundRes = backgroundRes;
        this.custmob = custmob;
        this.trnid=trnid;
        this.custid=custid;
        this.userid=userid;
        this.amount2=amount2;
        this.discrip=discrip;
    }

    public String getCustomerName() {
        return customerName;
    }

    public String getInvoiceNumber() {
        return invoiceNumber;
    }

    public double getAmount() {
        return amount;
    }

    public String getDueDate() {
        return dueDate;
    }

    public Status getStatus() {
        return status;
    }

    public int getDaysAgo() {
        return daysAgo;
    }

    public int getBackgroundRes() {
        return backgroundRes;
    }

    /**
     * Switching on a null status throws NullPointerException, because an enum switch calls
     * ordinal(). Each of the four constants has its own case, so the empty-string default matters
     * only for a constant not listed here.
     */
    public String getStatusText() {
        switch (status) {
            case PENDING:
                return "Pending";
            case DUE_SOON:
                return "Due Soon";
            case PAID:
                return "Paid";
            case OVERDUE:
                return "Overdue";
            default:
                return "";
        }
    }

    /**
     * The fallback reuses the pending background, so an unlisted status still draws like PENDING;
     * a null status throws as in getStatusText.
     */
    public int getStatusBackgroundRes() {
        switch (status) {
            case PENDING:
                return R.drawable.status_pending_background;
            case DUE_SOON:
                return R.drawable.status_due_soon_background;
            case PAID:
                return R.drawable.status_paid_background;
            case OVERDUE:
                return R.drawable.status_overdue_background;
            default:
                return R.drawable.status_pending_background;
        }
    }

    /**
     * Unlike the other two mappings, the fallback here is a separate gray color rather than the
     * PENDING one.
     */
    public int getStatusTextColorRes() {
        switch (status) {
            case PENDING:
                return R.color.blue_800;
            case DUE_SOON:
                return R.color.yellow_800;
            case PAID:
                return R.color.green_800;
            case OVERDUE:
                return R.color.red_800;
            default:
                return R.color.gray_800;
        }
    }

    /**
     * Each constant is mapped in all three switches above; a new constant needs a case in each, or
     * it takes that switch's default.
     */
    public enum Status {
        PENDING, DUE_SOON, PAID, OVERDUE
    }
}
