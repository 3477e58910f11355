/*
 * Renders Transaction1 records as item_transaction1 rows and gives each row view, SMS, call,
 * WhatsApp and mark-paid buttons, in the same way as TransactionAdapter6. bind copies the record's
 * fields into the row, derives avatar and status-tag styling from getTransactionStatus, and tags
 * every button with the record. Each handler recovers its record from the clicked view's tag at
 * click time, so recycled rows stay consistent. This adapter differs in two ways. Mark-paid opens
 * Pagepurchasepaid under the key purid, and the call button reports failures as a toast.
 */
package unir.sevaas.billingapp;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;

import java.util.List;

public class TransactionAdapter7 extends RecyclerView.Adapter<TransactionAdapter7.TransactionViewHolder> {
    
    /**
     * This field refers to the same list the caller passed in, with no copy made. Positions from
     * onBindViewHolder and getAdapterPosition index into it directly, so changes need a notify
     * call such as updateTransactions to reach the screen.
     */
    private List<Transaction1> transactions;
    private OnTransactionClickListener listener;
    
    public interface OnTransactionClickListener {
        void onTransactionClick(Transaction1 transaction);
    }

    public TransactionAdapter7(List<Transaction1> transactions, OnTransactionClickListener listener) {
        this.transactions = transactions;
        this.listener = listener;
    }

    @Override
    public TransactionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent is passed for layout params only. attachToRoot is false because RecyclerView
        // adds the row to itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_transaction1, parent, false);
        return new TransactionViewHolder(view);
    }

    @Override
    public void onBindViewHolder(TransactionViewHolder holder, int position) {
        Transaction1 transaction = transactions.get(position);
        holder.bind(transaction);
    }

    @Override
    public int getItemCount() {
        return transactions.size();
    }

    /**
     * Replaces the list reference and redraws every row with notifyDataSetChanged. Positions
     * therefore line up with the new list, but no per-item animation runs.
     */
    public void updateTransactions(List<Transaction1> newTransactions) {
        this.transactions = newTransactions;
        notifyDataSetChanged();
    }

    /**
     * As an inner class, each holder reaches the adapter's current transactions and listener
     * fields whenever a click arrives.
     */
    class TransactionViewHolder extends RecyclerView.ViewHolder {
        
        private final ImageView ivAvatar;
        private final TextView tvCustomerName;
        private final TextView tvInvoiceNumber;
        private final TextView tvPhoneNumber;
        private final TextView tvAmount;
        private final TextView tvStatus;
        private final TextView tvTransactionDate;
        private final TextView tvDueDate;
        private final ImageButton btnView;
        private final ImageButton btnMessage;
        private final ImageButton btnCall;
        private final ImageButton btnWhatsapp;
        private final MaterialButton btnMarkPaid;
        private final TextView tvremain;
        private final TextView tvdiscrip;

        public TransactionViewHolder(View itemView) {
            super(itemView);
            
            // These ids must be present in item_transaction1. A missing one yields null from
            // findViewById and a failure the first time bind touches it.
            ivAvatar = itemView.findViewById(R.id.ivAvatar);
            tvCustomerName = itemView.findViewById(R.id.tvCustomerName);
            tvInvoiceNumber = itemView.findViewById(R.id.tvInvoiceNumber);
            tvPhoneNumber = itemView.findViewById(R.id.tvPhoneNumber);
            tvAmount = itemView.findViewById(R.id.tvAmount);
            tvStatus = itemView.findViewById(R.id.tvStatus);
            tvTransactionDate = itemView.findViewById(R.id.tvTransactionDate);
            tvDueDate = itemView.findViewById(R.id.tvDueDate);
            btnView = itemView.findViewById(R.id.btnView);
            btnMessage = itemView.findViewById(R.id.btnMessage);
            btnCall = itemView.findViewById(R.id.btnCall);
            btnWhatsapp = itemView.findViewById(R.id.btnWhatsapp);
            btnMarkPaid = itemView.findViewById(R.id.btnMarkPaid);
            tvremain = itemView.findViewById(R.id.tvremain);
            tvdiscrip = itemView.findViewById(R.id.tvdiscrip);
            // Set click listener on the entire item
            itemView.setOnClickListener(v -> {
                // While the holder is leaving or a full data change is pending, the position is
                // NO_POSITION. Skipping that case avoids transactions.get(-1).
                int position = getAdapterPosition();
                if (position != RecyclerView.NO_POSITION) {
                    listener.onTransactionClick(transactions.get(position));
                }
            });
        }

        public void bind(Transaction1 transaction) {
            // Set basic data
            tvCustomerName.setText(transaction.getCustomerName());
            tvInvoiceNumber.setText(transaction.getInvoiceNumber());
            tvPhoneNumber.setText(transaction.getPhoneNumber());
            tvAmount.setText("₹ " + transaction.getAmount());
            tvremain.setText("Remain: ₹ " + transaction.getAmount2());
            tvdiscrip.setText(transaction.getDiscrip());
            tvStatus.setText(transaction.getStatus());
            tvTransactionDate.setText(transaction.getTransactionDate());
            tvDueDate.setText(transaction.getDueDate());

            // Handlers read the record from these tags, not from a captured variable, so rebinding
            // a recycled holder is enough to point all five buttons at its new record.
            btnCall.setTag(transaction);
            btnWhatsapp.setTag(transaction);
            btnView.setTag(transaction);
            btnMarkPaid.setTag(transaction);
            btnMessage.setTag(transaction);



            // Set status tag background and text color
            int statusTagBackground;
            int statusTextColor;
            int avatarColor;
            int avatarIcon;
            // Visibility is set in every branch because a reused holder keeps whatever the
            // previous record left. For example, a PAID row hides mark-paid, and the next unpaid
            // record bound to that holder needs it shown again. The default branch repeats the
            // OVERDUE avatar and shows the button.
            switch (transaction.getTransactionStatus()) {
                case DUE_SOON:
                    avatarColor = itemView.getContext().getColor(R.color.avatar_yellow);
                    avatarIcon = R.drawable.icondown;
                    btnMarkPaid.setVisibility(View.VISIBLE);
                    break;
                case PAID:
                    avatarColor = itemView.getContext().getColor(R.color.avatar_green);
                    avatarIcon = R.drawable.iconcurr;
                    btnMarkPaid.setVisibility(View.GONE);
                    break;
                case OVERDUE:
                    avatarColor = itemView.getContext().getColor(R.color.avatar_red);
                    avatarIcon = R.drawable.iconnoti;
                    btnMarkPaid.setVisibility(View.VISIBLE);
                    break;
                default:
                    avatarColor = itemView.getContext().getColor(R.color.avatar_red);
                    avatarIcon = R.drawable.iconnoti;
                    btnMarkPaid.setVisibility(View.VISIBLE);
                    break;
            }
            ivAvatar.setImageResource(avatarIcon);

            ivAvatar.setBackgroundColor(avatarColor);

            // Set status tag styling
            switch (transaction.getTransactionStatus()) {
                case DUE_SOON:
                    statusTagBackground = R.drawable.bg_status_tag;
                    statusTextColor = itemView.getContext().getColor(R.color.due_soon_text);
                    break;
                case PAID:
                    statusTagBackground = R.drawable.bg_status_tag_paid;
                    statusTextColor = itemView.getContext().getColor(R.color.paid_text);
                    break;
                case OVERDUE:
                    statusTagBackground = R.drawable.bg_status_tag_overdue;
                    statusTextColor = itemView.getContext().getColor(R.color.overdue_text);
                    break;
                default:
                    statusTagBackground = R.drawable.bg_status_tag_overdue;
                    statusTextColor = itemView.getContext().getColor(R.color.overdue_text);
                    break;
            }
            // The second switch sets the tag background and text colour: due-soon, paid, or the
            // overdue look, which the default also takes.
            tvStatus.setBackgroundResource(statusTagBackground);
            tvStatus.setTextColor(statusTextColor);

            // Set button click listeners
            btnView.setOnClickListener(v -> {
                // Forwards the tagged record to the same listener a whole-row tap uses;
                // exceptions, such as a failed cast, are discarded.
                try {
                    Transaction1 transactionClicked = (Transaction1) v.getTag();
                    if (listener != null) {
                        listener.onTransactionClick(transactionClicked);
                    }
                }
                catch (Exception e)
                {

                }
            });

            btnMessage.setOnClickListener(v -> {
                try {
                    String compname="";
                    DBCode dbHelper = new DBCode(v.getContext());
                    // The shop name comes from the first tbluserinfo row only. If the table is
                    // empty, compname stays empty and the message ends after the payment request.
                    Cursor cursor = dbHelper.GetCursorQry("Select * from tbluserinfo");
                    if (cursor.moveToFirst()) {
                        compname = cursor.getString(cursor.getColumnIndex("shopname"));
                    }
                    cursor.close();
                Transaction1 transactionClicked = (Transaction1) v.getTag();
                // With invoice P7, amount 1200 and remaining 450, the text runs: Dear Customer, /
                // Your sales number P7 and sales amount of ₹1200 / and Remain amount of ₹450. /
                // Please make the payment. / then the shop name. The amounts appear as their
                // getters return them.
                String message = "Dear Customer,\n" +
                        "Your sales number " + transactionClicked.getInvoiceNumber() + " "
                        + "and sales amount of ₹" + transactionClicked.getAmount()+"\n"
                        + " and Remain amount of ₹" + transactionClicked.getAmount2()+".\n"
                        + "Please make the payment.\n"
                        + compname;
                Intent intent = new Intent(Intent.ACTION_SENDTO);
                // The smsto URI uses the stored number unaltered, and the message rides in the
                // sms_body extra. Any failure in the block becomes a toast of its message.
                intent.setData(Uri.parse("smsto:" + transactionClicked.getPhoneNumber()));  // "smsto:" is for SMS and "mailto:" is for email
                intent.putExtra("sms_body", message);
                v.getContext().startActivity(intent);
                }
                catch (Exception ee)
                {
                    Toast.makeText(v.getContext(), ""+ee.getMessage().toString(), Toast.LENGTH_SHORT).show();
                }
            });

            // ACTION_DIAL only pre-fills the dialer, so no call is placed from here.
            btnCall.setOnClickListener(v -> {
                try {
                Transaction1 transactionClicked = (Transaction1) v.getTag();
                Intent intent = new Intent(Intent.ACTION_DIAL);
                // Removing all whitespace turns 98765 43210 into tel:9876543210.
                intent.setData(Uri.parse("tel:" + transactionClicked.getPhoneNumber().replaceAll("\\s", "")));
                v.getContext().startActivity(intent);
                }
                catch (Exception ee)
                {
                    // Failures, including no dialer, surface as a toast with the exception message.
                    Toast.makeText(v.getContext(), ""+ee.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });

            // Sends the same reminder text, differing only in the case of "remain", through the
            // WhatsApp send page as a plain view intent.
            btnWhatsapp.setOnClickListener(v -> {
                try {
                    String compname="";
                    DBCode dbHelper = new DBCode(v.getContext());
                    Cursor cursor = dbHelper.GetCursorQry("Select * from tbluserinfo");
                    if (cursor.moveToFirst()) {
                        compname = cursor.getString(cursor.getColumnIndex("shopname"));
                    }
                    cursor.close();
                Transaction1 transactionClicked = (Transaction1) v.getTag();
                String message = "Dear Customer,\n" +
                        "Your sales number " + transactionClicked.getInvoiceNumber() + " "
                        + "and sales amount of ₹" + transactionClicked.getAmount()+"\n"
                        + " and remain amount of ₹" + transactionClicked.getAmount2()+".\n"
                        + "Please make the payment.\n"
                        + compname;
                // Percent-encoding keeps the newlines, spaces and rupee sign inside the single
                // text parameter. The phone number has its whitespace removed, as for the dialer.
                String urlEncodedMessage = Uri.encode(message);
                String phoneNumber = transactionClicked.getPhoneNumber().replaceAll("\\s", "");
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://api.whatsapp.com/send?phone=" + phoneNumber + "&text=" + urlEncodedMessage));
                v.getContext().startActivity(intent);
            } catch (Exception e) {
                // Whatever goes wrong in the block, including the database read, shows this one
                // message.
                Toast.makeText(v.getContext(), "WhatsApp not installed", Toast.LENGTH_SHORT).show();
                    // Handle error, WhatsApp may not be installed
                }
            });

            // Exceptions are dropped without notice.
            btnMarkPaid.setOnClickListener(v -> {
                try {
                Transaction1 transactionClicked = (Transaction1) v.getTag();
                // Opens Pagepurchasepaid with the record's getTranid under the key purid, which
                // that screen has to read back under the same key.
                Intent obj = new Intent(v.getContext(), Pagepurchasepaid.class);
                obj.putExtra("purid", transactionClicked.getTranid());
                v.getContext().startActivity(obj);
            }catch (Exception e)
                {

                }
            });
        }
    }
}
