/*
 * Pops up a modal dialog with one complaint's fields and a button that resolves it. Everything is
 * built in the constructor from the complaint it was given, so later changes to that object do not
 * reach an open dialog. The resolve button shows only for OPEN complaints; tapping it runs the
 * optional callback and then closes the dialog.
 */
package unir.sevaas.billingapp;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

public class ComplaintDetailsDialog extends Dialog {

    private final Complaint complaint;
    /**
     * Read only when resolve is tapped, so the callback can be set after construction, up to the
     * moment of the tap.
     */
    private Runnable onResolveClickListener;

    public ComplaintDetailsDialog(@NonNull Context context, Complaint complaint) {
        super(context);
        this.complaint = complaint;
        initDialog();
    }

    private void initDialog() {
        // Android requires window features to be requested before content is set, so this call
        // must stay ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_complaint_details);
        setCancelable(true);

        TextView tvComplaintId = findViewById(R.id.tvDialogComplaintId);
        TextView tvCustomerName = findViewById(R.id.tvDialogCustomerName);
        TextView tvMobileNumber = findViewById(R.id.tvDialogMobileNumber);
        TextView tvIssue = findViewById(R.id.tvDialogIssue);
        TextView tvDescription = findViewById(R.id.tvDialogDescription);
        TextView tvStatus = findViewById(R.id.tvDialogStatus);
        Button btnResolve = findViewById(R.id.btnResolve);

        ImageButton btnClose = findViewById(R.id.btnClose);

        tvComplaintId.setText(complaint.getId());
        tvCustomerName.setText(complaint.getCustomerName());
        tvMobileNumber.setText(complaint.getPhoneNumber());
        tvIssue.setText(complaint.getIssue());
        tvDescription.setText(complaint.getDescription());

        // Status text and colour follow the same open-or-not split as the list rows; resolved
        // complaints hide the button with GONE, so it takes up no layout space.
        if (complaint.getStatus() == Complaint.Status.OPEN) {
            tvStatus.setText(R.string.open);
            tvStatus.setTextColor(ContextCompat.getColor(getContext(), R.color.statusOpenText));
            btnResolve.setVisibility(View.VISIBLE);
        } else {
            tvStatus.setText(R.string.resolved);
            tvStatus.setTextColor(ContextCompat.getColor(getContext(), R.color.statusResolvedText));
            btnResolve.setVisibility(View.GONE);
        }

        btnClose.setOnClickListener(v -> dismiss());
        
        // The callback runs before dismiss, so it still sees the dialog showing; a null callback
        // just closes the dialog.
        btnResolve.setOnClickListener(v -> {
            if (onResolveClickListener != null) {
                onResolveClickListener.run();
            }
            dismiss();
        });
    }

    public void setOnResolveClickListener(Runnable listener) {
        this.onResolveClickListener = listener;
    }
}
