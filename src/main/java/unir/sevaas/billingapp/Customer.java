/*
 * Immutable record for one customer: every value, amounts and status included, is worked out by
 * the caller and passed to the constructor, and the getters only return it. Pagecustomerpage
 * builds these from one grouped query and hands the list to CustomerAdapter.
 */
package unir.sevaas.billingapp;

import java.util.Date;

/**
 * One row of the customer list: contact details and the totals of the customer's tblcusttran
 * rows. Status is "paid", "due" or "overdue".
 */
public class Customer {
    private final String custid;
    private final String name;
    private final String phoneNumber;
    /**
     * Pagecustomerpage sets this from regdate, or to the current time when regdate cannot be
     * parsed.
     */
    private final Date joinDate;
    /**
     * totalCredit, totalPaid and dueAmount are the sums of totalamt, paidamt and remainamt over
     * the customer's tblcusttran rows, and 0 when there are none.
     */
    private final double totalCredit;
    private final double totalPaid;
    private final double dueAmount;
    private final String area;
    /**
     * Chosen by the caller from dueAmount and the count of late entries; nothing here keeps it in
     * step with the amounts.
     */
    private final String status;

    public Customer(String custid, String name, String phoneNumber, Date joinDate, double totalCredit,
                    double totalPaid, double dueAmount, String area, String status) {
        this.custid = custid;
        this.name = name;
        this.phoneNumber = phoneNumber;
        this.joinDate = joinDate;
        this.totalCredit = totalCredit;
        this.totalPaid = totalPaid;
        this.dueAmount = dueAmount;
        this.area = area;
        this.status = status;
    }

    public String getCustid() {
        return custid;
    }

    public String getName() {
        return name;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public Date getJoinDate() {
        return joinDate;
    }

    public double getTotalCredit() {
        return totalCredit;
    }

    public double getTotalPaid() {
        return totalPaid;
    }

    public double getDueAmount() {
        return dueAmount;
    }

    public String getArea() {
        return area;
    }

    public String getStatus() {
        return status;
    }
}
