/*
 * Binds a list of customers to RecyclerView rows that show contact details, join date, money
 * totals and a payment status, with action buttons. Each row's buttons report the row's current
 * adapter position to one CustomerClickListener, which looks the customer up itself. The status
 * string picks the status colour and the due-amount colour, and a "paid" status takes the Mark
 * Paid button out of the row. Because holders are recycled, every bind first restores what an
 * earlier status may have changed.
 */
package unir.sevaas.billingapp;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class CustomerAdapter extends RecyclerView.Adapter<CustomerAdapter.CustomerViewHolder> {

    /**
     * Kept by reference; the listener's positions index into this same list.
     */
    private final List<Customer> customerList;
    /**
     * Used both to inflate rows and to look up colour resources in every bind.
     */
    private final Context context;
    private final CustomerClickListener customerClickListener;
    /**
     * One formatter shared by all rows; onBindViewHolder sets its digit and grouping options on
     * each bind before use.
     */
    private final NumberFormat currencyFormat;
    private final SimpleDateFormat dateFormat;

    /**
     * Every callback gets an adapter position, not a Customer, so the implementer must index the
     * same list the adapter shows.
     */
    public interface CustomerClickListener {
        void onViewDetailsClick(int position);
        void onCallClick(int position);
        void onReminderClick(int position);
        void onWhatsappClick(int position);
        void onAddSaleClick(int position);
        void onMarkPaidClick(int position);

        void onEditClick(int adapterPosition);
    }

    public CustomerAdapter(Context context, List<Customer> customerList, CustomerClickListener listener) {
        this.context = context;
        this.customerList = customerList;
        this.customerClickListener = listener;
        // Use Locale for Indian Rupees
        this.currencyFormat = NumberFormat.getCurrencyInstance(new Locale("en", "IN")); 
        // Gives a short month name, an unpadded day and a four-digit year, with month names in the
        // device's default locale.
        this.dateFormat = new SimpleDateFormat("MMM d, yyyy", Locale.getDefault());
    }

    @NonNull
    @Override
    public CustomerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing the parent with false lets the row take its layout parameters from the
        // RecyclerView without being attached twice.
        View view = LayoutInflater.from(context).inflate(R.layout.item_customer3, parent, false);
        return new CustomerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CustomerViewHolder holder, int position) {
        Customer currentCustomer = customerList.get(position);

        holder.tvCustomerName.setText(currentCustomer.getName());
        holder.tvCustomerPhone.setText(currentCustomer.getPhoneNumber());
        holder.tvCustomerJoinDate.setText("Joined: " + dateFormat.format(currentCustomer.getJoinDate()));
        // With no fraction digits and no grouping, an amount of 12500.75 shows as 12501 after the
        // rupee sign, rounded and without a thousands separator.
        currencyFormat.setMaximumFractionDigits(0); // Remove decimal points for INR
        currencyFormat.setGroupingUsed(false);
        // Set currency amounts
        // The currencyFormat.format() method will correctly format with the rupee symbol for Indian locale.
        holder.tvDueAmount.setText(currencyFormat.format(currentCustomer.getDueAmount()));
        holder.tvTotalCredit.setText(currencyFormat.format(currentCustomer.getTotalCredit()));
        holder.tvTotalPaidByCustomer.setText(currencyFormat.format(currentCustomer.getTotalPaid()));

        holder.tvArea.setText(currentCustomer.getArea());
        holder.tvStatus.setText(currentCustomer.getStatus());

        // Lower-casing lets "Paid", "PAID" and "paid" take the same branch; a null status throws
        // here, so every customer needs a status.
        String status = currentCustomer.getStatus().toLowerCase();
        // A recycled row may come from a paid or overdue customer: put back Mark Paid and the
        // due amount's colour before the status sets them.
        if (holder.btnMarkPaid != null && holder.btnMarkPaid.getParent() == null) holder.actionButtonsLayout.addView(holder.btnMarkPaid);
        holder.tvDueAmount.setTextColor(context.getResources().getColor(R.color.text_primary));

        // Matching uses String.equals, so any spelling outside these four cases, such as extra
        // spaces, takes the default branch.
        switch (status) {
            case "overdue":
                holder.tvStatus.setTextColor(context.getResources().getColor(R.color.red_600));
                holder.tvDueAmount.setTextColor(context.getResources().getColor(R.color.red_600));
                break;
            // "due soon" and "due" share the yellow colour and keep the due amount's plain colour.
            case "due soon":
            case "due":
                holder.tvStatus.setTextColor(context.getResources().getColor(R.color.yellow_600));
                break;
            case "paid":
                holder.tvStatus.setTextColor(context.getResources().getColor(R.color.green_600));
                // Detaches the button from its parent layout instead of hiding it; the check
                // before the switch puts it back when the holder is reused for an unpaid customer.
                holder.actionButtonsLayout.removeView(holder.btnMarkPaid);
                break;
            default:
                // Make sure the default color is set if no other status matches
                holder.tvStatus.setTextColor(context.getResources().getColor(R.color.green_600));
                break;
        }

        // Set click listeners
        holder.btnViewDetails.setOnClickListener(v -> customerClickListener.onViewDetailsClick(holder.getAdapterPosition()));
        holder.btnCall.setOnClickListener(v -> customerClickListener.onCallClick(holder.getAdapterPosition()));
        holder.btnReminder.setOnClickListener(v -> customerClickListener.onReminderClick(holder.getAdapterPosition()));
        holder.btnWhatsapp.setOnClickListener(v -> customerClickListener.onWhatsappClick(holder.getAdapterPosition()));
        holder.btnAddSale.setOnClickListener(v -> customerClickListener.onAddSaleClick(holder.getAdapterPosition()));
        // The lookup gives null if the row layout has no such id, so the listener is wired only
        // when the button exists.
        if (holder.btnMarkPaid != null) {
            holder.btnMarkPaid.setOnClickListener(v -> customerClickListener.onMarkPaidClick(holder.getAdapterPosition()));
        }
        holder.btnEdit.setOnClickListener(v -> customerClickListener.onEditClick(holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return customerList.size();
    }

    public static class CustomerViewHolder extends RecyclerView.ViewHolder {
        /**
         * Package-private so the adapter can set them directly; each is looked up once, when the
         * holder is created, not on every bind.
         */
        TextView tvCustomerName, tvCustomerPhone, tvCustomerJoinDate, tvDueAmount, tvTotalCredit, tvTotalPaidByCustomer, tvArea, tvStatus;
        ImageButton btnViewDetails, btnCall, btnReminder, btnWhatsapp;
        Button btnAddSale, btnMarkPaid;
        LinearLayout actionButtonsLayout;
        Button btnEdit;

        public CustomerViewHolder(@NonNull View itemView) {
            super(itemView);
            tvCustomerName = itemView.findViewById(R.id.tvCustomerName);
            tvCustomerPhone = itemView.findViewById(R.id.tvCustomerPhone);
            tvCustomerJoinDate = itemView.findViewById(R.id.tvCustomerJoinDate);
            tvDueAmount = itemView.findViewById(R.id.tvDueAmount);
            tvTotalCredit = itemView.findViewById(R.id.tvTotalCredit);
            tvTotalPaidByCustomer = itemView.findViewById(R.id.tvTotalPaidByCustomer);
            tvArea = itemView.findViewById(R.id.tvArea);
            tvStatus = itemView.findViewById(R.id.tvStatus);

            btnViewDetails = itemView.findViewById(R.id.btnViewDetails);
            btnCall = itemView.findViewById(R.id.btnCall);
            btnReminder = itemView.findViewById(R.id.btnReminder);
            btnWhatsapp = itemView.findViewById(R.id.btnWhatsapp);
            btnAddSale = itemView.findViewById(R.id.btnAddSale);
            btnMarkPaid = itemView.findViewById(R.id.btnMarkPaid); // Initialize btnMarkPaid
            // The parent that btnMarkPaid is removed from and added back to in onBindViewHolder.
            actionButtonsLayout = itemView.findViewById(R.id.actionButtonsLayout);
            btnEdit = itemView.findViewById(R.id.btnnedit);
        }
    }
}
