/*
 * Immutable record of one complaint: the constructor sets every field once and the getters only
 * read them back, so a changed complaint needs a new object.
 */
package unir.sevaas.billingapp;

// one row of tblcomplaint, as ComplaintAdapter and ComplaintDetailsDialog show it
public class Complaint {
    public enum Status { OPEN, RESOLVED }

    /**
     * All details, the date included, are held as plain strings and are not checked or parsed
     * here.
     */
    private final String id, customerName, phoneNumber, issue, date, description;
    /**
     * One of the two enum values, or null if the caller passes null.
     */
    private final Status status;

    public Complaint(String id, String customerName, String phoneNumber, String issue, String date, String description, Status status) {
        this.id = id;
        this.customerName = customerName;
        this.phoneNumber = phoneNumber;
        this.issue = issue;
        this.date = date;
        this.description = description;
        this.status = status;
    }

    public String getId() { return id; }
    public String getCustomerName() { return customerName; }
    public String getPhoneNumber() { return phoneNumber; }
    public String getIssue() { return issue; }
    public String getDate() { return date; }
    public String getDescription() { return description; }
    public Status getStatus() { return status; }
}
