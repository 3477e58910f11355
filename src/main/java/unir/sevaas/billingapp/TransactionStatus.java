/*
 * Three payment states that the adapters map to avatar and status-tag styling.
 */
package unir.sevaas.billingapp;

public enum TransactionStatus {
    DUE_SOON,
    PAID,
    OVERDUE
}
