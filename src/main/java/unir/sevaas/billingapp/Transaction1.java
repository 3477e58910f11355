/*
 * Carries one transaction as text: amount, second amount, status and dates are all Strings, beside
 * a separate TransactionStatus value. Three constructors each fill more fields than the last, and
 * every field has a getter and setter, so callers can complete or change an object after building
 * it. The status String and transactionStatus are stored independently, and nothing here keeps
 * them in step.
 */
package unir.sevaas.billingapp;

public class Transaction1 {

    private String customerName;
    private String invoiceNumber;
    private String phoneNumber;
    /**
     * Stored as text, so no arithmetic or formatting happens here; a value such as "1200.00" is
     * returned exactly as passed.
     */
    private String amount;
    /**
     * Free text, independent of transactionStatus; setting one does not update the other.
     */
    private String status;
    private String transactionDate;
    private String dueDate;
    /**
     * Typed status kept beside the String one; if a constructor is passed null it stays null,
     * since no default is applied.
     */
    private TransactionStatus transactionStatus;
    private String tranid;
    private String custid;
    private String userid;
    /**
     * Text like amount, and null unless the thirteen-argument constructor or setAmount2 sets it.
     */
    private String amount2;
    private String discrip;
    public String getTranid() {
        return tranid;
    }

    /**
     * Lets an object receive its id after construction; no format is checked.
     */
    public void setTranid(String tranid) {
        this.tranid = tranid;
    }

    public String getCustid() {
        return custid;
    }

    /**
     * custid and userid stay null after the nine-argument constructor until they are set here or
     * given to a longer constructor.
     */
    public void setCustid(String custid) {
        this.custid = custid;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    /**
     * This constructor leaves custid, userid, amount2 and discrip null.
     */
    public Transaction1(String customerName, String invoiceNumber, String phoneNumber, String amount, String status,
                        String transactionDate, String dueDate, TransactionStatus transactionStatus,String tranid) {
        this.customerName = customerName;
        this.invoiceNumber = invoiceNumber;
        this.phoneNumber = phoneNumber;
        this.amount = amount;
        this.status = status;
        this.transactionDate = transactionDate;
        this.dueDate = dueDate;
        this.transactionStatus = transactionStatus;
        this.tranid=tranid;
    }

    /**
     * The nine-argument constructor's fields plus custid and userid; amount2 and discrip stay
     * null.
     */
    public Transaction1(String customerName, String invoiceNumber, String phoneNumber, String amount, String status,
                        String transactionDate, String dueDate, TransactionStatus transactionStatus,String tranid,String custid,
                        String userid) {
        this.customerName = customerName;
        this.invoiceNumber = invoiceNumber;
        this.phoneNumber = phoneNumber;
        this.amount = amount;
        this.status = status;
        this.transactionDate = transactionDate;
        this.dueDate = dueDate;
        this.transactionStatus = transactionStatus;
        this.tranid=tranid;
        this.custid=custid;
        this.userid=userid;
    }
    /**
     * The only constructor that sets every field, including amount2 and discrip.
     */
    public Transaction1(String customerName, String invoiceNumber, String phoneNumber, String amount, String status,
                        String transactionDate, String dueDate, TransactionStatus transactionStatus,String tranid,String custid,
                        String userid,String amount2,String discrip) {
        this.customerName = customerName;
        this.invoiceNumber = invoiceNumber;
        this.phoneNumber = phoneNumber;
        this.amount = amount;
        this.status = status;
        this.transactionDate = transactionDate;
        this.dueDate = dueDate;
        this.transactionStatus = transactionStatus;
        this.tranid=tranid;
        this.custid=custid;
        this.userid=userid;
        this.amount2=amount2;
        this.discrip=discrip;
    }

    public String getAmount2() {
        return amount2;
    }

    public void setAmount2(String amount2) {
        this.amount2 = amount2;
    }

    public String getDiscrip() {
        return discrip;
    }

    public void setDiscrip(String discrip) {
        this.discrip = discrip;
    }

    // Getters and Setters
    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getInvoiceNumber() {
        return invoiceNumber;
    }

    public void setInvoiceNumber(String invoiceNumber) {
        this.invoiceNumber = invoiceNumber;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getAmount() {
        return amount;
    }

    /**
     * Accepts any String, including null or non-numeric text; no parsing or validation is done.
     */
    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTransactionDate() {
        return transactionDate;
    }

    public void setTransactionDate(String transactionDate) {
        this.transactionDate = transactionDate;
    }

    public String getDueDate() {
        return dueDate;
    }

    public void setDueDate(String dueDate) {
        this.dueDate = dueDate;
    }

    public TransactionStatus getTransactionStatus() {
        return transactionStatus;
    }

    /**
     * Changes only the enum; the status String keeps its old value.
     */
    public void setTransactionStatus(TransactionStatus transactionStatus) {
        this.transactionStatus = transactionStatus;
    }
}
