package unir.sevaas.billingapp;

// outstanding purchases: every purchase whose totremainamt is above 0
public class Pagepurchaselist extends Pagesalesdatalist {
    public Pagepurchaselist() {
        layout=R.layout.activity_pagepurchaselist;
        tableid=R.id.tableLayoutPurchase;
        table="purchase";
    }
}
