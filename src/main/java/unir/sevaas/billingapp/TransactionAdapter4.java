/*
 * Shows a list of Transaction1 records as cards in a RecyclerView, one inflated item_transaction1
 * row per record, and connects each card's buttons to screens or outside apps. The adapter holds
 * the current list, which onBindViewHolder, getItemCount and the card click all read, and
 * updateTransactions swaps that list and redraws every row. bind fills the texts, colours the
 * avatar and status tag from getTransactionStatus, stores the record as the tag of each action
 * button and sets fresh listeners that read that tag when tapped. The buttons open detail screens,
 * the SMS app, the dialer, a WhatsApp link or the skim payment screen.
 */
package unir.sevaas.billingapp;

import android.annotation.SuppressLint;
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

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;

import java.util.List;

public class TransactionAdapter4 extends RecyclerView.Adapter<TransactionAdapter4.TransactionViewHolder> {

    /**
     * The list reference is kept as given, not copied, so the adapter shows whatever that list
     * holds when rows are bound or counted.
     */
    private List<Transaction1> transactions;
    /**
     * Called only from the whole-card click; the action buttons handle their own taps and do not
     * reach it.
     */
    private OnTransactionClickListener listener;

    public interface OnTransactionClickListener {
        void onTransactionClick(Transaction1 transaction);
    }

    public TransactionAdapter4(List<Transaction1> transactions, OnTransactionClickListener listener) {
        this.transactions = transactions;
        this.listener = listener;
    }

    @NonNull
    @Override
    public TransactionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false gives the row its layout params while leaving the
        // attaching to RecyclerView.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_transaction1, parent, false);
        return new TransactionViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull TransactionViewHolder holder, int position) {
        Transaction1 transaction = transactions.get(position);
        holder.bind(transaction);
    }

    @Override
    public int getItemCount() {
        // The row count follows the list's size directly, so an empty list shows no cards.
        return transactions.size();
    }

    /**
     * Replaces the list reference and redraws every visible row, since notifyDataSetChanged gives
     * no detail about which rows changed.
     */
    public void updateTransactions(List<Transaction1> newTransactions) {
        this.transactions = newTransactions;
        notifyDataSetChanged();
    }

    /**
     * Inner (non-static) class so its card click can read the adapter's current transactions and
     * listener.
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

        private  final  TextView tvremain;

        private  final TextView tvdiscrip;

        public TransactionViewHolder(@NonNull View itemView) {
            super(itemView);

            // Initialize views
            ivAvatar = itemView.findViewById(R.id.ivAvatar);
            tvCustomerName = itemView.findViewById(R.id.tvCustomerName);
            tvInvoiceNumber = itemView.findViewById(R.id.tvInvoiceNumber);
            tvPhoneNumber = itemView.findViewById(R.id.tvPhoneNumber);
            tvAmount = itemView.findViewById(R.id.tvAmount);
            tvStatus = itemView.findViewById(R.id.tvStatus);
            tvTransactionDate = itemView.findViewById(R.id.tvTransactionDate);
            tvDueDate = itemView.findViewById(R.id.tvDueDate);

            // Initialize action buttons
            btnView = itemView.findViewById(R.id.btnView);
            btnMessage = itemView.findViewById(R.id.btnMessage);
            btnCall = itemView.findViewById(R.id.btnCall);
            btnWhatsapp = itemView.findViewById(R.id.btnWhatsapp);
            btnMarkPaid = itemView.findViewById(R.id.btnMarkPaid);


            tvremain = itemView.findViewById(R.id.tvremain);
            tvdiscrip = itemView.findViewById(R.id.tvdiscrip);


            // Set click listener on the entire card
            itemView.setOnClickListener(v -> {
                // The position is looked up at tap time rather than at bind time, so a recycled
                // holder reports its current row; NO_POSITION, as while a row is being removed, is
                // skipped so the list is never indexed with it.
                int position = getAdapterPosition();
                if (position != RecyclerView.NO_POSITION) {
                    listener.onTransactionClick(transactions.get(position));
                }
            });


        }

        /**
         * Text is built by concatenation with the rupee sign, which is why the SetTextI18n lint
         * warning is silenced.
         */
        @SuppressLint("SetTextI18n")
        public void bind(Transaction1 transaction) {
            // Set transaction data
            tvCustomerName.setText(transaction.getCustomerName());
            tvInvoiceNumber.setText(transaction.getInvoiceNumber());
            tvPhoneNumber.setText(transaction.getPhoneNumber());
            tvAmount.setText("₹ " + transaction.getAmount());
            // The tvremain field shows getAmount2 under the Skim label, while tvAmount shows
            // getAmount.
            tvremain.setText("Skim: ₹ " + transaction.getAmount2());
            tvdiscrip.setText(transaction.getDiscrip());
            tvStatus.setText(transaction.getStatus());
            tvTransactionDate.setText(transaction.getTransactionDate());
            tvDueDate.setText(transaction.getDueDate());

            // Each button carries the record as its tag, and the listeners below read the tag on
            // tap instead of capturing it, so a recycled holder always acts on the record bound
            // last.
            btnCall.setTag(transaction);
            btnWhatsapp.setTag(transaction);
            btnView.setTag(transaction);
            btnMarkPaid.setTag(transaction);
            btnMessage.setTag(transaction);
            int avatarColor;
            int avatarIcon;

            // Avatar colour and icon come from the status enum: DUE_SOON gives yellow, PAID gives
            // green, and OVERDUE or any other value falls through to red.
            switch (transaction.getTransactionStatus()) {
                case DUE_SOON:
                    avatarColor = itemView.getContext().getColor(R.color.avatar_yellow);
                    avatarIcon = R.drawable.icondown;
                    // Every branch sets the mark-paid visibility, because holders are reused and a
                    // row that was PAID would otherwise keep the button hidden.
                    btnMarkPaid.setVisibility(View.VISIBLE);
                    break;
                case PAID:
                    avatarColor = itemView.getContext().getColor(R.color.avatar_green);
                    avatarIcon = R.drawable.iconcurr;
                    btnMarkPaid.setVisibility(View.GONE);
                    break;
                case OVERDUE:
                default:
                    avatarColor = itemView.getContext().getColor(R.color.avatar_red);
                    avatarIcon = R.drawable.iconnoti;

                    btnMarkPaid.setVisibility(View.VISIBLE);
                    break;
            }

            ivAvatar.setImageResource(avatarIcon);
            ivAvatar.setBackgroundColor(avatarColor);

            // Set status tag background and text color
            int statusTagBackground;
            int statusTextColor;

            // Chooses the status tag's background and text colour, again from the enum, with the
            // same three cases and the same fallback as the avatar.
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
                default:
                    statusTagBackground = R.drawable.bg_status_tag_overdue;
                    statusTextColor = itemView.getContext().getColor(R.color.overdue_text);
                    break;
            }

            tvStatus.setBackgroundResource(statusTagBackground);
            tvStatus.setTextColor(statusTextColor);


            // This listener picks the screen from the getStatus text rather than the enum: exactly
            // "Paid" opens Paidtrandetails, exactly "Due Soon" opens Pageduetrandetails, and any
            // other text opens Pageoverduedetails.
            btnView.setOnClickListener(v -> {
                try {
                    Transaction1 transactionClicked = (Transaction1) v.getTag();

                    if(transactionClicked.getStatus().equals("Paid"))
                    {
                        Intent obj = new Intent(v.getContext(), Paidtrandetails.class);
                        obj.putExtra("tranid",transactionClicked.getTranid());
                        // Each screen gets the record id as tranid and the flag skim set to yes.
                        obj.putExtra("skim","yes");
                        v.getContext().startActivity(obj);
                    }else if(transactionClicked.getStatus().equals("Due Soon"))
                    {
                        Intent obj = new Intent(v.getContext(), Pageduetrandetails.class);
                        obj.putExtra("tranid",transactionClicked.getTranid());
                        obj.putExtra("skim","yes");
                        v.getContext().startActivity(obj);
                    }else{
                        Intent obj = new Intent(v.getContext(), Pageoverduedetails.class);
                        obj.putExtra("tranid",transactionClicked.getTranid());
                        obj.putExtra("skim","yes");
                        v.getContext().startActivity(obj);
                    }

                }catch (Exception e)
                {}


            });

            // Reads the shop name from the first row of tbluserinfo to sign the message; if the
            // table has no rows the signature stays empty.
            btnMessage.setOnClickListener(v -> {
                try {
                    DBCode db = new DBCode(v.getContext());
                    String compname = "";
                    Cursor cursor = db.GetCursorQry("Select * from tbluserinfo");
                    if (cursor.moveToFirst()) { compname =  cursor.getString(cursor.getColumnIndex("shopname"));}
                    cursor.close();
                    db.close();
                    Transaction1 transactionClicked = (Transaction1) v.getTag();
                    // With invoice number S12 and amount 500 the text reads "Dear Customer," then
                    // "Your skim number S12 and Skim amount of ₹500.", then the payment request
                    // and the shop name, each on its own line.
                    String message = "Dear Customer,\nYour skim number "+transactionClicked.getInvoiceNumber()+" and Skim amount of ₹"+transactionClicked.getAmount()+".\nPlease make the payment.\n"+compname;
                    Intent intent = new Intent(Intent.ACTION_SENDTO);
                    // SENDTO with an smsto: address opens an SMS app to that number, with sms_body
                    // filling in the draft; the phone number is used as stored, spaces included.
                    intent.setData(Uri.parse("smsto:"+transactionClicked.getPhoneNumber()));
                    intent.putExtra("sms_body",message);
                    v.getContext().startActivity(intent);
                }catch (Exception e)
                {
                    Toast.makeText(v.getContext(),""+e.getMessage().toString(),Toast.LENGTH_SHORT).show();
                }


            });

            btnCall.setOnClickListener(v -> {

                Transaction1 transactionClicked = (Transaction1) v.getTag();
                Intent intent = new Intent(Intent.ACTION_DIAL);
                // All whitespace is stripped, so "98765 43210" becomes tel:9876543210; ACTION_DIAL
                // only opens the dialer with the number filled in and places no call itself.
                intent.setData(Uri.parse("tel:"+transactionClicked.getPhoneNumber().replaceAll("\\s","") ));
                v.getContext().startActivity(intent);
            });

            // Builds the same reminder as the SMS button, starting "Your Skim number", and opens
            // it as a WhatsApp send link.
            btnWhatsapp.setOnClickListener(v -> {
                try {
                    DBCode db = new DBCode(v.getContext());
                    String compname = "";
                    Cursor cursor = db.GetCursorQry("Select * from tbluserinfo");
                    if (cursor.moveToFirst()) { compname =  cursor.getString(cursor.getColumnIndex("shopname"));}
                    cursor.close();
                    db.close();
                    Transaction1 transactionClicked = (Transaction1) v.getTag();
                    String message = "Dear Customer,\nYour Skim number "+transactionClicked.getInvoiceNumber()+" and Skim amount of ₹"+transactionClicked.getAmount()+".\nPlease make the payment.\n"+compname;
                    // The message is percent-encoded so its spaces, newlines and rupee sign
                    // survive as one query parameter, e.g. a space becomes %20 and a newline %0A.
                    String urlEncodedMessage = Uri.encode(message);
                    String phoneNumber = transactionClicked.getPhoneNumber().replaceAll("\\s","");
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // ACTION_VIEW on the api.whatsapp.com send URL lets the system choose the
                    // WhatsApp app or a browser to handle the link.
                    intent.setData(Uri.parse("https://api.whatsapp.com/send?phone=" + phoneNumber + "&text=" + urlEncodedMessage));
                    v.getContext().startActivity(intent);

                } catch (Exception e) {
                    // Any failure in this block, including a database or lookup error, shows the
                    // same not-installed toast.
                    Toast.makeText(v.getContext(), "WhatsApp not installed", Toast.LENGTH_SHORT).show();
                }
            });


            btnMarkPaid.setOnClickListener(v -> {
                try {

                    Transaction1 transactionClicked = (Transaction1) v.getTag();
                    // Opens the skim payment screen with the record id passed as skimid.
                    Intent obj = new Intent(v.getContext(), Pageskimremainpaid.class);
                    obj.putExtra("skimid",transactionClicked.getTranid());
                    v.getContext().startActivity(obj);
                }catch (Exception e){}

            });


        }
    }
}
