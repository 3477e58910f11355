/*
 * Shows a list of complaints as RecyclerView rows and passes a tapped row's complaint to a
 * caller-supplied listener. The adapter inflates one row layout per holder, and onBindViewHolder
 * hands the complaint at that position to the holder's bind. bind fills the text fields, chooses
 * the status badge text, colour and background from whether the complaint is open, and wires the
 * details button. The list is kept by reference, so the caller's changes reach the adapter but
 * need a notify call before rows redraw.
 */
package unir.sevaas.billingapp;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class ComplaintAdapter extends RecyclerView.Adapter<ComplaintAdapter.ComplaintViewHolder> {

    /**
     * Callback for the details button; it receives the bound Complaint object itself rather than a
     * position.
     */
    public interface OnComplaintClickListener {
        void onComplaintClick(Complaint complaint);
    }

    /**
     * The caller's list, not a copy; getItemCount and onBindViewHolder both read it live, so it
     * must not shrink between a size query and a bind.
     */
    private final List<Complaint> complaintList;
    private final OnComplaintClickListener listener;

    public ComplaintAdapter(List<Complaint> complaintList, OnComplaintClickListener listener) {
        this.complaintList = complaintList;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ComplaintViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_complaint, parent, false);
        return new ComplaintViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ComplaintViewHolder holder, int position) {
        Complaint complaint = complaintList.get(position);
        holder.bind(complaint, listener);
    }

    @Override
    public int getItemCount() {
        return complaintList.size();
    }

    static class ComplaintViewHolder extends RecyclerView.ViewHolder {
        private final TextView tvComplaintId;
        private final TextView tvCustomerName;
        private final TextView tvStatus;
        private final TextView tvPhoneNumber;
        private final TextView tvIssue;
        private final TextView tvDate;
        private final Button btnViewDetails;

        public ComplaintViewHolder(@NonNull View itemView) {
            super(itemView);
            tvComplaintId = itemView.findViewById(R.id.tvComplaintId);
            tvCustomerName = itemView.findViewById(R.id.tvCustomerName);
            tvStatus = itemView.findViewById(R.id.tvStatus);
            tvPhoneNumber = itemView.findViewById(R.id.tvPhoneNumber);
            tvIssue = itemView.findViewById(R.id.tvIssue);
            tvDate = itemView.findViewById(R.id.tvDate);
            btnViewDetails = itemView.findViewById(R.id.btnViewDetails);
        }

        /**
         * Runs on every bind, including for recycled holders, so every view it touches is set
         * again here and no earlier row's values remain.
         */
        public void bind(final Complaint complaint, final OnComplaintClickListener listener) {
            tvComplaintId.setText(complaint.getId());
            tvCustomerName.setText(complaint.getCustomerName());
            tvPhoneNumber.setText(complaint.getPhoneNumber());
            tvIssue.setText(complaint.getIssue());
            tvDate.setText(complaint.getDate());

            // Only OPEN gets the red badge; any other value, including a null status, falls into
            // the resolved branch with green text and background.
            if (complaint.getStatus() == Complaint.Status.OPEN) {
                tvStatus.setText(R.string.open);
                tvStatus.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.statusOpenText));
                tvStatus.setBackground(ContextCompat.getDrawable(itemView.getContext(), R.drawable.badge_background_red));
            } else {
                tvStatus.setText(R.string.resolved);
                tvStatus.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.statusResolvedText));
                tvStatus.setBackground(ContextCompat.getDrawable(itemView.getContext(), R.drawable.badge_background_green));
            }

            // The lambda captures this bind's complaint, and each rebind replaces it, so a
            // recycled row reports its current complaint; a null listener makes the tap do
            // nothing.
            btnViewDetails.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onComplaintClick(complaint);
                }
            });
        }
    }
}
