/*
 * Shows metal stock filtered by three spinners (stock kind, carat and metal) as a scrolling list
 * with quantity and net-weight totals. Each spinner selection, and the end of onCreate, calls
 * loadData. loadData clears and refills the shared rows list from the database, notifies the
 * adapter and rewrites both totals. "Regular" stock reads one carat's quantity and gram columns
 * from tblproductdata, while "Tag" stock reads individual rows from tblstock that match the carat.
 * StockAdapter keeps the same list instance that loadData refills, and StockViewHolder formats
 * each row's numbers through trim.
 */
package unir.sevaas.billingapp;

import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class Pagestockdisplay extends AppCompatActivity {

    DBCode db;
    private Spinner spinnerStockType, spinnerCaret, spinnerMetal;
    private RecyclerView rvStock;
    private TextView tvTotalQty, tvTotalNetWt;
    /**
     * The one list shared with StockAdapter. loadData clears and refills it in place, so the
     * adapter's reference stays current; assigning a new list here would leave the adapter showing
     * the old one.
     */
    private final List<StockRow> rows = new ArrayList<>();
    private StockAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pagestockdisplay);

        db = new DBCode(this.getApplicationContext());

        spinnerStockType = findViewById(R.id.spinnerStockType);
        spinnerCaret = findViewById(R.id.spinnerCaret);
        spinnerMetal = findViewById(R.id.spinnerMetal);
        rvStock = findViewById(R.id.rvStock);
        tvTotalQty = findViewById(R.id.tvTotalQty);
        tvTotalNetWt = findViewById(R.id.tvTotalNetWt);

        rvStock.setLayoutManager(new LinearLayoutManager(this));
        adapter = new StockAdapter(rows);
        rvStock.setAdapter(adapter);

        // Stock type adapter
        ArrayAdapter<String> stockTypeAdapter = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_item, new String[]{"Regular", "Tag"});
        stockTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // loadData compares against "Regular" ignoring case, and any other label, here "Tag",
        // takes the tblstock branch.
        spinnerStockType.setAdapter(stockTypeAdapter);

        // Carat adapter
        ArrayAdapter<String> caretAdapter = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_item, new String[]{"24", "22", "18"});
        caretAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // loadData maps these labels to column suffixes: "24" to 1, "22" to 2, and anything else,
        // here "18", to 3.
        spinnerCaret.setAdapter(caretAdapter);

        // Metal adapter
        ArrayAdapter<String> metalAdapter = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_item, new String[]{"Gold", "Silver"});
        metalAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerMetal.setAdapter(metalAdapter);

        // A single listener is shared by all three spinners, so changing any filter re-runs the
        // whole query with the current values of all three.
        AdapterView.OnItemSelectedListener listener = new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                loadData();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        };

        spinnerStockType.setOnItemSelectedListener(listener);
        spinnerCaret.setOnItemSelectedListener(listener);
        spinnerMetal.setOnItemSelectedListener(listener);

        // Fills the list once so it is not empty before the user touches a spinner.
        loadData();
    }

    /**
     * Rebuilds rows and both totals from scratch on every call. The totals are summed in the same
     * loop that adds each row, so they always cover exactly the rows shown.
     */
    private void loadData() {
        rows.clear();
        double totalQty = 0;
        double totalNetWt = 0;

        // With no selection, each value falls back to that spinner's first option: "Regular", "24"
        // and "Gold".
        String selectedType = spinnerStockType.getSelectedItem() == null ? "Regular" : spinnerStockType.getSelectedItem().toString();
        String caret = spinnerCaret.getSelectedItem() == null ? "24" : spinnerCaret.getSelectedItem().toString();
        String metal = spinnerMetal.getSelectedItem() == null ? "Gold" : spinnerMetal.getSelectedItem().toString();

        try {

            if ("Regular".equalsIgnoreCase(selectedType)) {
                String qtyCol, gramCol;
                // Example: carat "22" selects caretqty2 and caretgrm2.
                if ("24".equals(caret)) {
                    qtyCol = "caretqty1";
                    gramCol = "caretgrm1";
                } else if ("22".equals(caret)) {
                    qtyCol = "caretqty2";
                    gramCol = "caretgrm2";
                } else {
                    qtyCol = "caretqty3";
                    gramCol = "caretgrm3";
                }

                // Any metal other than Gold, ignoring case, queries as Silver.
                String prtype = (metal.equalsIgnoreCase("Gold")) ? "Gold" : "Silver";
                // The carat-specific columns are aliased to grams and qty, so the reading loop
                // uses the same names for every carat. Only products with a positive gram or
                // quantity value come back.
                Cursor c = db.GetCursorQry("Select prid, prname, prtype, " + gramCol + " as grams, " + qtyCol + " as qty from tblproductdata where prtype='"+prtype+"' and ("+gramCol+">0 or "+qtyCol+">0)");
                if (c != null && c.moveToFirst()) {
                    do {
                        StockRow r = new StockRow();
                        r.productName = c.getString(c.getColumnIndex("prname"));
                        r.productType = c.getString(c.getColumnIndex("prtype"));
                        // These product columns hold no per-row carat, so the spinner value is
                        // used; gross weight, less weight and majuri have no source here and stay
                        // 0.
                        r.caret = caret;
                        r.wt = 0;
                        r.lessWt = 0;
                        // safeDouble turns a null or non-numeric cell into 0, so such a product
                        // adds nothing to the totals.
                        r.netWt = safeDouble(c.getString(c.getColumnIndex("grams")));
                        r.quantity = safeDouble(c.getString(c.getColumnIndex("qty")));
                        r.majuri = 0;
                        rows.add(r);
                        totalQty += r.quantity;
                        totalNetWt += r.netWt;
                    } while (c.moveToNext());
                }
                if (c != null) c.close();
            }
            else {

                String prtype = (metal.equalsIgnoreCase("Gold")) ? "Gold" : "Silver";
                // The parsed value is written into the SQL as text with a decimal point, e.g. "24"
                // becomes caretn='24.0'.
                Double caretValue = Double.parseDouble(caret);

                Cursor c = db.GetCursorQry(
                        "Select stocktagid, prname, prtype, caretn, prwt, leswt, netwt, qty, majuri from tblstock where prtype='"+prtype+"' and caretn='"+caretValue+"'"
                );
                if (c != null && c.moveToFirst()) {
                    do {
                        StockRow r = new StockRow();
                        r.productName = c.getString(c.getColumnIndex("prname"));
                        r.productType = c.getString(c.getColumnIndex("prtype"));
                        r.caret = c.getString(c.getColumnIndex("caretn"));
                        r.wt = safeDouble(c.getString(c.getColumnIndex("prwt")));
                        r.lessWt = safeDouble(c.getString(c.getColumnIndex("leswt")));
                        r.netWt = safeDouble(c.getString(c.getColumnIndex("netwt")));
                        r.quantity = safeDouble(c.getString(c.getColumnIndex("qty")));
                        r.majuri = safeDouble(c.getString(c.getColumnIndex("majuri")));
                        rows.add(r);
                        totalQty += r.quantity;
                        totalNetWt += r.netWt;
                    } while (c.moveToNext());
                }
                if (c != null) c.close();
            }
        } catch (Exception ignored) {}

        adapter.notifyDataSetChanged();
        // Totals are printed by plain double concatenation, not trim, so three pieces show as
        // "Total Qty: 3.0".
        tvTotalQty.setText("Total Qty: " + totalQty);
        tvTotalNetWt.setText("Total Net Wt: " + totalNetWt + " g");
    }

    /**
     * Returns 0 for anything Double.parseDouble rejects, e.g. null or "abc". "12.5" gives 12.5.
     */
    private double safeDouble(String s) {
        try { return Double.parseDouble(s); } catch (Exception e) { return 0; }
    }

    /**
     * One display row. Only netWt and quantity feed the screen totals.
     */
    static class StockRow {
        String productName;
        String productType;
        String caret;
        double wt;
        double lessWt;
        double netWt;
        double quantity;
        double majuri;
    }

    /**
     * Reads the activity's rows list directly, so item count and content follow whatever loadData
     * last put in it.
     */
    static class StockAdapter extends RecyclerView.Adapter<StockViewHolder> {
        private final List<StockRow> data;
        StockAdapter(List<StockRow> data) { this.data = data; }

        @Override
        public StockViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = View.inflate(parent.getContext(), R.layout.item_stock_row, null);
            return new StockViewHolder(v);
        }

        @Override
        public void onBindViewHolder(StockViewHolder holder, int position) {
            holder.bind(data.get(position));
        }

        @Override
        public int getItemCount() { return data.size(); }
    }

    /**
     * Looks up the seven text views once per inflated row so that bind only sets text.
     */
    static class StockViewHolder extends RecyclerView.ViewHolder {
        TextView tvTitle, tvSubtitle, tvWt, tvLessWt, tvNetWt, tvQty, tvMajuri;
        public StockViewHolder(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tvTitle);
            tvSubtitle = itemView.findViewById(R.id.tvSubtitle);
            tvWt = itemView.findViewById(R.id.tvWt);
            tvLessWt = itemView.findViewById(R.id.tvLessWt);
            tvNetWt = itemView.findViewById(R.id.tvNetWt);
            tvQty = itemView.findViewById(R.id.tvQty);
            tvMajuri = itemView.findViewById(R.id.tvMajuri);
        }

        void bind(StockRow row) {
            // Title reads as name followed by type in brackets, e.g. "Ring (Gold)".
            tvTitle.setText(row.productName + " (" + row.productType + ")");
            tvSubtitle.setText("Carat: " + row.caret);
            tvWt.setText("Wt: " + trim(row.wt));
            tvLessWt.setText("Less Wt: " + trim(row.lessWt));
            tvNetWt.setText("Net Wt: " + trim(row.netWt));
            tvQty.setText("Qty: " + trim(row.quantity));
            tvMajuri.setText("Majuri: " + trim(row.majuri));
        }
        /**
         * A value within 1e-9 of a whole number prints as that whole number, e.g. 12.0 and
         * 11.999999999999998 show as "12", while 12.5 stays "12.5".
         */
        private String trim(double d) {
            // Math.round returns a long, so a whole value prints without ".0".
            if (Math.abs(d - Math.round(d)) < 1e-9) return String.valueOf(Math.round(d));
            return String.valueOf(d);
        }
    }
}
