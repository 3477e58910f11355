/*
 * Shows TranModel entries in a RecyclerView, one row each, by inflating item_tran and then filling
 * its date, paid and remaining labels on bind. The adapter keeps the caller's list reference, so
 * the row count and the contents follow that list.
 */
package unir.sevaas.billingapp;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class TranAdapter extends RecyclerView.Adapter<TranAdapter.TranViewHolder> {

    private List<TranModel> tranList;

    public TranAdapter(List<TranModel> tranList) {
        this.tranList = tranList;
    }

    @NonNull
    @Override
    public TranViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; parent only supplies
        // layout params.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_tran, parent, false);
        return new TranViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull TranViewHolder holder, int position) {
        TranModel tran = tranList.get(position);
        holder.tvDate.setText(tran.getTrandate());
        // A double is joined as Java prints it, so 150.5 shows as "Paid: ₹150.5" and 200 shows as
        // "Paid: ₹200.0".
        holder.tvPaid.setText("Paid: ₹" + tran.getPaidamt());
        holder.tvRemain.setText("Remain: ₹" + tran.getRemainamt());
    }

    @Override
    public int getItemCount() {
        return tranList.size();
    }

    public static class TranViewHolder extends RecyclerView.ViewHolder {
        TextView tvDate, tvPaid, tvRemain;

        public TranViewHolder(@NonNull View itemView) {
            super(itemView);
            // Looks up each label once per row, so binding does not search the view tree again.
            tvDate = itemView.findViewById(R.id.tvDate);
            tvPaid = itemView.findViewById(R.id.tvPaid);
            tvRemain = itemView.findViewById(R.id.tvRemain);
        }
    }
}
