/*
 * Binds a list of Customer records to rows of the item_supplier layout. Each row shows name,
 * phone, join date, due, credit and paid amounts in Indian currency, and area. It also shows a
 * status, which picks the colours and decides whether the Mark Paid button is present. Every row
 * button reports the row's current adapter position to the one CustomerClickListener the owner
 * supplies; the adapter itself changes no data. The list is held by reference, so the owner must
 * notify the adapter after changing it.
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

public class SupplierAdapter extends RecyclerView.Adapter<SupplierAdapter.CustomerViewHolder> {

    private final Context context;
    private final List<Customer> customerList;
    private final CustomerClickListener customerClickListener;
    /**
     * One formatter shared by every row. Its fraction digits and grouping are set again on each
     * bind before use.
     */
    private final NumberFormat currencyFormat;
    /**
     * Formats with the device locale, giving an abbreviated month name, the day without a leading
     * zero and a four-digit year.
     */
    private final SimpleDateFormat dateFormat;

    public SupplierAdapter(Context context, List<Customer> customerList, CustomerClickListener listener) {
        this.context = context;
        this.customerList = customerList;
        this.customerClickListener = listener;
        // The en-IN locale supplies the rupee currency symbol whatever the device language.
        this.currencyFormat = NumberFormat.getCurrencyInstance(new Locale("en", "IN"));
        this.dateFormat = new SimpleDateFormat("MMM d, yyyy", Locale.getDefault());
    }

    @NonNull
    @Override
    public CustomerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates with the adapter's context instead of the parent's, attaching to the parent
        // only for layout parameters.
        View view = LayoutInflater.from(context).inflate(R.layout.item_supplier, parent, false);
        return new CustomerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CustomerViewHolder holder, int position) {
        Customer customer = customerList.get(position);

        // Set customer details
        holder.tvCustomerName.setText(customer.getName());
        holder.tvCustomerPhone.setText(customer.getPhoneNumber());
        
        // Set join date
        holder.tvCustomerJoinDate.setText("Joined: " + dateFormat.format(customer.getJoinDate()));

        // Format and set amounts without decimal places
        currencyFormat.setMaximumFractionDigits(0);
        // With no fractions and no grouping, 125000.6 prints as 125001 after the currency symbol.
        // NumberFormat rounds half-even by default, so 2.5 shows 2 and 3.5 shows 4.
        currencyFormat.setGroupingUsed(false);
        
        String dueAmount = currencyFormat.format(customer.getDueAmount());
        holder.tvDueAmount.setText(dueAmount);
        
        String totalCredit = currencyFormat.format(customer.getTotalCredit());
        holder.tvTotalCredit.setText(totalCredit);
        
        String totalPaid = currencyFormat.format(customer.getTotalPaid());
        holder.tvTotalPaidByCustomer.setText(totalPaid);

        // Set area and status
        holder.tvArea.setText(customer.getArea());
        holder.tvStatus.setText(customer.getStatus());

        // A recycled row may come from a paid or overdue customer: put back Mark Paid and the
        // due amount's colour before the status sets them.
        if (holder.btnMarkPaid != null && holder.btnMarkPaid.getParent() == null) holder.actionButtonsLayout.addView(holder.btnMarkPaid);
        holder.tvDueAmount.setTextColor(context.getResources().getColor(R.color.text_primary));

        // Apply status colors
        switch (customer.getStatus().toLowerCase()) {
            case "paid":
                holder.tvStatus.setTextColor(context.getResources().getColor(R.color.green_600));
                // The button is removed rather than hidden, so on a later bind the null-parent
                // check above can find it and add it back.
                holder.actionButtonsLayout.removeView(holder.btnMarkPaid);
                break;
            case "due":
            case "due soon":
                holder.tvStatus.setTextColor(context.getResources().getColor(R.color.yellow_600));
                break;
            case "overdue":
                holder.tvStatus.setTextColor(context.getResources().getColor(R.color.red_600));
                // Only overdue rows turn the due amount red; every other status keeps the
                // text_primary colour set above.
                holder.tvDueAmount.setTextColor(context.getResources().getColor(R.color.red_600));
                break;
            default:
                // Unknown statuses get the same green as paid but keep the Mark Paid button.
                holder.tvStatus.setTextColor(context.getResources().getColor(R.color.green_600));
                break;
        }

        // Set click listeners
        holder.btnViewDetails.setOnClickListener(v -> 
            customerClickListener.onViewDetailsClick(holder.getAdapterPosition()));
        
        // Each handler reads the position at tap time instead of capturing position, so rows that
        // have moved report their current index. While a row is being removed this can be
        // NO_POSITION (-1), which is passed on to the listener as is.
        holder.btnCall.setOnClickListener(v -> 
            customerClickListener.onCallClick(holder.getAdapterPosition()));
        
        holder.btnReminder.setOnClickListener(v -> 
            customerClickListener.onReminderClick(holder.getAdapterPosition()));
        
        holder.btnWhatsapp.setOnClickListener(v -> 
            customerClickListener.onWhatsappClick(holder.getAdapterPosition()));
        
        holder.btnAddSale.setOnClickListener(v -> 
            customerClickListener.onAddSaleClick(holder.getAdapterPosition()));
        
        // Skips a layout that has no btnMarkPaid. The listener stays on the button while it is
        // detached, so it works again once the button is re-added.
        if (holder.btnMarkPaid != null) {
            holder.btnMarkPaid.setOnClickListener(v -> 
                customerClickListener.onMarkPaidClick(holder.getAdapterPosition()));
        }
        holder.btnEdit.setOnClickListener(v ->
                customerClickListener.onEditClick(holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        // Reads the shared list's size on every call, so it always matches the list as it stands
        // now.
        return customerList.size();
    }

    /**
     * Holds every view reference for one inflated row; onBindViewHolder only changes their
     * content.
     */
    public static class CustomerViewHolder extends RecyclerView.ViewHolder {
        TextView tvCustomerName, tvCustomerPhone, tvCustomerJoinDate;
        TextView tvDueAmount, tvTotalCredit, tvTotalPaidByCustomer;
        TextView tvArea, tvStatus;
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
            btnMarkPaid = itemView.findViewById(R.id.btnMarkPaid);
            actionButtonsLayout = itemView.findViewById(R.id.actionButtonsLayout);
            btnEdit=itemView.findViewById(R.id.btnnedit);
        }
    }

    /**
     * Callbacks receive an adapter position, not a Customer, so the owner looks the record up by
     * index in the list it passed in.
     */
    public interface CustomerClickListener {
        void onViewDetailsClick(int position);
        void onCallClick(int position);
        void onReminderClick(int position);
        void onWhatsappClick(int position);
        void onAddSaleClick(int position);
        void onMarkPaidClick(int position);
        void onEditClick(int position);
    }
}
