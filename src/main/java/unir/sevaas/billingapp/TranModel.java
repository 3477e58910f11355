/*
 * Holds one payment record as a plain mutable bean: a date kept as text, the amount paid and the
 * amount still remaining, with no checks in any setter.
 */
package unir.sevaas.billingapp;

public class TranModel {
    private String trandate;
    private double paidamt;
    private double remainamt;

    public String getTrandate() {
        return trandate;
    }

    public void setTrandate(String trandate) {
        this.trandate = trandate;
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
}
