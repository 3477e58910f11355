package unir.sevaas.billingapp;

import android.widget.TextView;

// details of a sale, skim or loan not yet due: Paidtrandetails with days left to the due date
public class Pageduetrandetails extends Paidtrandetails {

    @Override
    int layoutId() {
        return R.layout.activity_pageduetrandetails;
    }

    @Override
    void showDays(String duedate, String paiddate) {
        ((TextView) findViewById(R.id.tvDaysOverdue)).setText(daysToDue(duedate) + " days to due date");
    }
}
