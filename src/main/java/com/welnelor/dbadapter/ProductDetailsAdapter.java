/*
 * Backs a RecyclerView of product rows with quantity steppers. onBindViewHolder fills each row
 * from productList and wires both buttons to changeQuantity. That method changes the tapped item,
 * recomputes the subtotal over the whole list, redraws every row and then calls the listener. The
 * adapter keeps the list it is given, not a copy, so addAll and quantity changes are seen by
 * whoever passed it in, and the listener receives that same list.
 */
package com.welnelor.dbadapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.welnelor.Model.ProductDetails;
import com.welnelor.callback.ICalcluateQty;
import com.welnelor.orderpropane.R;

import java.util.ArrayList;

/**
 * Lists the cylinder products of one chip with a quantity each (- / +). After every change the
 * list's subtotal (price x quantity, summed) is kept on its first element and the list goes to
 * ICalcluateQty.setSubtotal.
 */
public class ProductDetailsAdapter extends RecyclerView.Adapter<ProductDetailsAdapter.ProductViewHolder> {

    private final FragmentActivity activity;
    private final ArrayList<ProductDetails> productList;
    private final ICalcluateQty iCalcluateQty;

    public ProductDetailsAdapter(FragmentActivity activity, ArrayList<ProductDetails> productList, ICalcluateQty iCalcluateQty) {
        this.activity = activity;
        this.productList = productList;
        this.iCalcluateQty = iCalcluateQty;
    }

    /**
     * Appends after the existing items and then redraws every row.
     */
    public void addAll(ArrayList<ProductDetails> products) {
        productList.addAll(products);
        notifyDataSetChanged();
    }

    @Override
    public ProductViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ProductViewHolder(LayoutInflater.from(activity).inflate(R.layout.row_product_detail, parent, false));
    }

    @Override
    public void onBindViewHolder(ProductViewHolder holder, int position) {
        ProductDetails product = productList.get(position);
        holder.tvSize.setText(product.getSize());
        holder.tvPrice.setText("$" + product.getPrice());
        holder.tvQuantity.setText(String.valueOf(product.getQuantity()));
        // The listeners capture the item rather than the position, so a tap changes the product
        // this row was last bound to. Each rebind replaces both listeners.
        holder.btnMinus.setOnClickListener(v -> changeQuantity(product, -1));
        holder.btnPlus.setOnClickListener(v -> changeQuantity(product, 1));
    }

    private void changeQuantity(ProductDetails product, int step) {
        // Clamps at zero, so pressing - at 0 leaves 0. The subtotal is still recomputed and the
        // listener still called.
        product.setQuantity(Math.max(0, product.getQuantity() + step));
        double subtotal = 0;
        for (ProductDetails item : productList) {
            // The price is a string that is parsed for each item. For example, quantity 3 at
            // "12.50" adds 37.5. A price that does not parse throws NumberFormatException after
            // the tapped quantity has already been set.
            subtotal += item.getQuantity() * Double.parseDouble(item.getPrice());
        }
        // Only the first element carries the subtotal. The list cannot be empty here, because a
        // row was tapped.
        productList.get(0).setSubtotal(subtotal);
        // Every row is redrawn, because the tapped row's position is not tracked.
        notifyDataSetChanged();
        iCalcluateQty.setSubtotal(productList);
    }

    @Override
    public int getItemCount() {
        return productList.size();
    }

    public class ProductViewHolder extends RecyclerView.ViewHolder {
        TextView tvSize, tvPrice, tvQuantity;
        Button btnMinus, btnPlus;

        public ProductViewHolder(View itemView) {
            super(itemView);
            tvSize = itemView.findViewById(R.id.tv_product_size);
            tvPrice = itemView.findViewById(R.id.tv_product_price);
            tvQuantity = itemView.findViewById(R.id.tv_product_qty);
            btnMinus = itemView.findViewById(R.id.btn_product_minus);
            btnPlus = itemView.findViewById(R.id.btn_product_plus);
        }
    }
}
