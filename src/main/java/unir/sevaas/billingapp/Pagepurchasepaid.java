package unir.sevaas.billingapp;

// payment on a purchase (extra "purid"): tblpurchasepaidtran row, purchase remaining updated
public class Pagepurchasepaid extends Pagesalespaid {
    public Pagepurchasepaid() {
        layout=R.layout.activity_pagepurchasepaid;
        key="purid";
        table="purchase";
        paidtable="tblpurchasepaidtran";
        listscreen=Pagepurchasedashboard.class;
    }
}
