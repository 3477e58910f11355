/*
 * Holds one bill line item: type, name, carat, HUID, rate, gross, less and net weight, quantity,
 * hallmarking, other charges and amount, plus the string ids prid and tagid. The class does no
 * arithmetic. Every value is stored exactly as a constructor or setter receives it, so any total
 * or derived weight must be worked out by the caller.
 */
package unir.sevaas.billingapp;

public class Product {



    private String productType;
    private String productName;
    private double carat;
    private String huid;
    private double rate;
    private double weight;
    private double lessWeight;
    /**
     * Stored as passed in. Nothing here derives it from weight minus lessWeight, so a caller that
     * changes either of those must set this too if the three values should agree.
     */
    private double netWeight;

    private int quantity;
    private double hallMarking;



    private double otherCharges;
    /**
     * Not recomputed from rate, weights, quantity or charges. It holds whatever the constructor or
     * setAmount last received.
     */
    private double amount;

    /**
     * Package-private and null unless the fourteen-argument constructor, the three-argument one
     * (prid only) or a setter gives a value.
     */
    String prid;
    String tagid;

    public String getPrid() {
        return prid;
    }

    public void setPrid(String prid) {
        this.prid = prid;
    }

    public String getTagid() {
        return tagid;
    }

    public void setTagid(String tagid) {
        this.tagid = tagid;
    }

    public String getProductType() {
        return productType;
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public double getCarat() {
        return carat;
    }

    public void setCarat(double carat) {
        this.carat = carat;
    }

    public String getHuid() {
        return huid;
    }

    public void setHuid(String huid) {
        this.huid = huid;
    }

    public double getRate() {
        return rate;
    }

    public void setRate(double rate) {
        this.rate = rate;
    }

    public double getWeight() {
        return weight;
    }

    public void setWeight(double weight) {
        this.weight = weight;
    }

    public double getLessWeight() {
        return lessWeight;
    }

    public void setLessWeight(double lessWeight) {
        this.lessWeight = lessWeight;
    }

    public double getNetWeight() {
        return netWeight;
    }

    public void setNetWeight(double netWeight) {
        this.netWeight = netWeight;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public double getHallMarking() {
        return hallMarking;
    }

    public void setHallMarking(double hallMarking) {
        this.hallMarking = hallMarking;
    }

    public double getOtherCharges() {
        return otherCharges;
    }

    public void setOtherCharges(double otherCharges) {
        this.otherCharges = otherCharges;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    /**
     * Leaves prid and tagid null.
     */
    public Product(String productType, String productName, double carat, String huid, double rate, double weight, double lessWeight, double netWeight, int quantity, double hallMarking, double otherCharges, double amount) {
        this.productType = productType;
        this.productName = productName;
        this.carat = carat;
        this.huid = huid;
        this.rate = rate;
        this.weight = weight;
        this.lessWeight = lessWeight;
        this.netWeight = netWeight;
        this.quantity = quantity;
        this.hallMarking = hallMarking;
        this.otherCharges = otherCharges;
        this.amount = amount;
    }


    /**
     * Same as the twelve-argument form but also fills both ids.
     */
    public Product(String productType, String productName, double carat, String huid, double rate, double weight, double lessWeight, double netWeight, int quantity, double hallMarking, double otherCharges, double amount, String prid, String tagid) {
        this.productType = productType;
        this.productName = productName;
        this.carat = carat;
        this.huid = huid;
        this.rate = rate;
        this.weight = weight;
        this.lessWeight = lessWeight;
        this.netWeight = netWeight;
        this.quantity = quantity;
        this.hallMarking = hallMarking;
        this.otherCharges = otherCharges;
        this.amount = amount;
        this.prid = prid;
        this.tagid = tagid;
    }

    /**
     * Sets only type, name and prid. Every number stays 0, so getAmount returns 0.0, and huid and
     * tagid stay null.
     */
    public Product(String productType, String productName, String prid) {
        this.productType = productType;
        this.productName = productName;
        this.prid = prid;
    }

    /**
     * Any view that renders items through toString, such as an ArrayAdapter, shows only the
     * product name.
     */
    @Override
    public String toString() {
        return productName;
    }

    public double getAmount() {

        return amount;
    }
}
