/*
 * Runs two independent calculators on one screen: a gold-loan estimate from weight, price per
 * gram, purity percentage and loan percentage, and a simple-interest repayment from amount, rate
 * and months. Each button's click handler reads only its own input fields, stops with a toast on
 * blank or non-numeric input, computes the result and writes two labels formatted to two decimal
 * places. The handlers share no state beyond the views, which onCreate binds before attaching the
 * listeners.
 */
package unir.sevaas.billingapp;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

public class Pageloanlist extends AppCompatActivity {

    EditText etLoanAmount, etInterestRate, etMonths;
    Button btnCalculate;
    TextView tvInterest, tvTotalAmount;
    EditText etGoldWeight, etGoldRate, etPurity, etLoanPercent;
    Button btnCalculateGoldLoan;
    TextView tvGoldValue, tvEligibleLoan;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below, since lookups made earlier
        // find no views and return null.
        setContentView(R.layout.activity_pageloanlist);

        etGoldWeight = findViewById(R.id.etGoldWeight);
        etGoldRate = findViewById(R.id.etGoldRate);
        etPurity = findViewById(R.id.etPurity);
        etLoanPercent = findViewById(R.id.etLoanPercent);
        btnCalculateGoldLoan = findViewById(R.id.btnCalculateGoldLoan);
        tvGoldValue = findViewById(R.id.tvGoldValue);
        tvEligibleLoan = findViewById(R.id.tvEligibleLoan);

        etLoanAmount = findViewById(R.id.etLoanAmount);
        etInterestRate = findViewById(R.id.etInterestRate);
        etMonths = findViewById(R.id.etMonths);
        btnCalculate = findViewById(R.id.btnCalculate);
        tvInterest = findViewById(R.id.tvInterest);
        tvTotalAmount = findViewById(R.id.tvTotalAmount);

        // Each click recomputes from the current field text, so the labels always reflect the
        // latest input and nothing is cached between clicks.
        btnCalculateGoldLoan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String w = etGoldWeight.getText().toString().trim();
                String r = etGoldRate.getText().toString().trim();
                String p = etPurity.getText().toString().trim();
                String lp = etLoanPercent.getText().toString().trim();

                // The strings are already trimmed, so a field holding only spaces counts as empty
                // here and gets the fill-all-fields toast rather than the parse-error toast.
                if (w.isEmpty() || r.isEmpty() || p.isEmpty() || lp.isEmpty()) {
                    Toast.makeText(Pageloanlist.this, "सर्व माहिती भरा", Toast.LENGTH_SHORT).show();
                    return;
                }

                // A field that is not a number, such as a lone "." or "-", only shows a toast.
                double weight, pricePerGram, purity, loanPercent;
                try {
                    weight = Double.parseDouble(w);
                    pricePerGram = Double.parseDouble(r);
                    purity = Double.parseDouble(p);
                    loanPercent = Double.parseDouble(lp);
                } catch (NumberFormatException e) {
                    Toast.makeText(Pageloanlist.this, "योग्य माहिती भरा", Toast.LENGTH_SHORT).show();
                    return;
                }

                // Purity and loan percent are taken as 0 to 100 values; for example, purity 91.6
                // and price 6000 give a pure rate of 5496, times weight 10 gives 54960, and a loan
                // percent of 75 gives an eligible loan of 41220.00.
                double pureGoldRate = (purity / 100) * pricePerGram;
                double totalGoldValue = pureGoldRate * weight;
                double eligibleLoan = (loanPercent / 100) * totalGoldValue;

                // String.format without an explicit locale uses the device default, so the decimal
                // separator shown follows the phone's locale settings.
                tvGoldValue.setText("एकूण सोन्याची किंमत: ₹" + String.format("%.2f", totalGoldValue));
                tvEligibleLoan.setText("तारण रक्कम: ₹" + String.format("%.2f", eligibleLoan));
            }
        });

        btnCalculate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String amt = etLoanAmount.getText().toString().trim();
                String rate = etInterestRate.getText().toString().trim();
                String months = etMonths.getText().toString().trim();

                if (amt.isEmpty() || rate.isEmpty() || months.isEmpty()) {
                    Toast.makeText(Pageloanlist.this, "कृपया सर्व माहिती भरा", Toast.LENGTH_SHORT).show();
                    return;
                }

                // Months must be a whole number, while the amount and rate may have decimals. Any
                // other text only shows a toast.
                double principal, interestRate;
                int time;
                try {
                    principal = Double.parseDouble(amt);
                    interestRate = Double.parseDouble(rate);
                    time = Integer.parseInt(months);
                } catch (NumberFormatException e) {
                    Toast.makeText(Pageloanlist.this, "कृपया योग्य माहिती भरा", Toast.LENGTH_SHORT).show();
                    return;
                }

                // simple interest: monthly rate in percent over the given number of months
                double interest = (principal * interestRate * time) / 100;
                // For example, an amount of 10000, a rate of 1.5 and 12 months give 10000 × 1.5 ×
                // 12 / 100 = 1800 interest, so the total repayment is 11800.00.
                double total = principal + interest;

                tvInterest.setText("एकूण व्याज: ₹" + String.format("%.2f", interest));
                tvTotalAmount.setText("एकूण परतफेड: ₹" + String.format("%.2f", total));



            }
        });



    }



}
