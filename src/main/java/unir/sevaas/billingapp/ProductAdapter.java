/*
 * Shows a list of Product items as rows with the name, a details line and the amount, each with a
 * remove button. The adapter keeps the caller's list itself, so tapping remove deletes the item
 * from that same list, updates the rows, and then calls the listener so the owner can react to the
 * new contents. Changes the caller makes to the list directly need their own notify call before
 * they appear.
 */
package unir.sevaas.billingapp;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class ProductAdapter extends RecyclerView.Adapter<ProductAdapter.ProductViewHolder> {

    /**
     * The same list object the caller passed; it is not copied.
     */
    private List<Product> productList;
    /**
     * May be null; the remove handler checks it before calling.
     */
    private OnProductChangeListener listener;

    public interface OnProductChangeListener {
        void onProductListChanged();
    }

    public ProductAdapter(List<Product> productList, OnProductChangeListener listener) {
        this.productList = productList;
        this.listener = listener;
    }

    @Override
    public ProductViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_product, parent, false);
        return new ProductViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ProductViewHolder holder, int position) {
        Product p = productList.get(position);

        holder.tvName.setText(p.getProductName());
        // Numbers use Java's default double text, so a carat of 22 shows as 22.0, and a null HUID
        // shows as null.
        holder.tvDetails.setText(
                "Carat: " + p.getCarat()
                        + " | HUID: " + p.getHuid()
                        + " | Rate: " + p.getRate()
                        + " | NT: " + p.getNetWeight()
                        + " | Qty: " + p.getQuantity()
        );
        // Two decimals after the rupee sign, so 12345.6 becomes ₹ 12345.60. String.format uses the
        // default locale, so the decimal separator follows the device.
        holder.tvAmount.setText(String.format("₹ %.2f", p.getAmount()));

        // Removal uses the holder's position at tap time, so a second tap before the rows are
        // rebound removes nothing rather than the wrong row.
        holder.btnRemove.setOnClickListener(v -> {
            int pos = holder.getAdapterPosition();
            if (pos == RecyclerView.NO_POSITION) return;
            productList.remove(pos);
            notifyItemRemoved(pos);
            // Marks the rows from pos onward as changed so they rebind after shifting up one
            // place.
            notifyItemRangeChanged(pos, productList.size());

            if (listener != null) listener.onProductListChanged();
        });
    }

    @Override
    public int getItemCount() {
        return productList.size();
    }

    /**
     * Looks up the row's views once per inflated row, so binding only sets text.
     */
    static class ProductViewHolder extends RecyclerView.ViewHolder {
        TextView tvName, tvAmount, tvDetails;
        ImageButton btnRemove;

        public ProductViewHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tvProductName);
            tvAmount = itemView.findViewById(R.id.tvProductAmount);
            tvDetails = itemView.findViewById(R.id.tvDetails);
            btnRemove = itemView.findViewById(R.id.btnRemove);
        }
    }
}
