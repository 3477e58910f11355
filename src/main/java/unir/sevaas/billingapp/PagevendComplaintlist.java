/*
 * Shows every tblcomplaint row in a RecyclerView and lets each one be marked resolved.
 * loadComplaints refills the shared complaints list from the table and notifies the adapter. A tap
 * opens ComplaintDetailsDialog for that complaint. Its resolve callback writes the RESOLVED status
 * by compid and reloads the list.
 */
package unir.sevaas.billingapp;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

// complaints of tblcomplaint; a tap opens the details dialog, whose resolve button saves RESOLVED
public class PagevendComplaintlist extends AppCompatActivity {
    DBCode db;
    /**
     * The adapter gets this same list object, so it is cleared and refilled in place rather than
     * replaced.
     */
    List<Complaint> complaints = new ArrayList<>();
    ComplaintAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pagevend_complaintlist);
        db = new DBCode(getApplicationContext());

        RecyclerView recyclerComplaints = findViewById(R.id.recyclerComplaints);
        recyclerComplaints.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ComplaintAdapter(complaints, complaint -> {
            ComplaintDetailsDialog dialog = new ComplaintDetailsDialog(PagevendComplaintlist.this, complaint);
            dialog.setOnResolveClickListener(() -> {
                ContentValues cv = new ContentValues();
                cv.put("status", Complaint.Status.RESOLVED.name());
                db.getWritableDatabase().update("tblcomplaint", cv, "compid=?", new String[]{complaint.getId()});
                // Reloading after the update makes the list show the newly stored status.
                loadComplaints();
            });
            dialog.show();
        });
        recyclerComplaints.setAdapter(adapter);
        // Called after the adapter is assigned, because loadComplaints notifies it.
        loadComplaints();
    }

    private void loadComplaints() {
        complaints.clear();
        Cursor cc = db.GetCursorQry("Select compid,custname,mobileno,issue,trandate,discrip,status from tblcomplaint");
        while (cc.moveToNext()) {
            // Status.valueOf needs the stored text to be the exact name of a Status constant, and
            // other text throws. Rows saved by Pageraiseticket store name(), so they match.
            complaints.add(new Complaint(cc.getString(0), cc.getString(1), cc.getString(2), cc.getString(3),
                    cc.getString(4), cc.getString(5), Complaint.Status.valueOf(cc.getString(6))));
        }
        cc.close();
        adapter.notifyDataSetChanged();
    }
}
