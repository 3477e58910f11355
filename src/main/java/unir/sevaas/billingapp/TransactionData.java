/*
 * Holds one customer's transaction summary: an id, a name, a date string, and total, paid and
 * remaining amounts as doubles. The fields are public and also reachable through getters and
 * setters. The constructor sets all six, and remainamt is stored as given, with nothing here
 * deriving it from totalamt and paidamt.
 */
package unir.sevaas.billingapp;

public class TransactionData {
    public int custid;
    public String customername;
    public String trandate;
    public double totalamt;
    public double paidamt;
    public double remainamt;

    public int getCustid() {
        return custid;
    }

    public void setCustid(int custid) {
        this.custid = custid;
    }

    public String getCustomername() {
        return customername;
    }

    public void setCustomername(String customername) {
        this.customername = customername;
    }

    public String getTrandate() {
        return trandate;
    }

    public void setTrandate(String trandate) {
        this.trandate = trandate;
    }

    public double getTotalamt() {
        return totalamt;
    }

    public void setTotalamt(double totalamt) {
        this.totalamt = totalamt;
    }

    public double getPaidamt() {
        return paidamt;
    }

    public void setPaidamt(double paidamt) {
        this.paidamt = paidamt;
    }

    public double getRemainamt() {
        return remainamt;
    }

    public void setRemainamt(double remainamt) {
        this.remainamt = remainamt;
    }

    /**
     * Arguments follow the field order; paidamt and remainamt are both doubles, so swapping them
     * compiles without complaint.
     */
    public TransactionData(int custid, String customername, String trandate, double totalamt, double paidamt, double remainamt) {
        this.custid = custid;
        this.customername = customername;
        this.trandate = trandate;
        this.totalamt = totalamt;
        this.paidamt = paidamt;
        this.remainamt = remainamt;
    }
}
