package unir.sevaas.billingapp;

import android.widget.TextView;

// details of an overdue sale, skim or loan: Paidtrandetails with days past the due date
public class Pageoverduedetails extends Paidtrandetails {

    @Override
    int layoutId() {
        return R.layout.activity_pageoverduedetails;
    }

    @Override
    void showDays(String duedate, String paiddate) {
        ((TextView) findViewById(R.id.tvDaysOverdue)).setText(-daysToDue(duedate) + " days overdue");
    }
}
