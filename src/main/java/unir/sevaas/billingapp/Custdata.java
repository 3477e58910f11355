package unir.sevaas.billingapp;

/**
 * Customer id and name for a Spinner, which shows toString(), the name.
 */
public class Custdata {
    String custid;
    String name;

    public Custdata(String custid, String name) {
        this.custid = custid;
        this.name = name;
    }

    public String getCustid() {
        return custid;
    }

    @Override
    public String toString() {
        return name;
    }
}
