/*
 * Binds each Quotation in the given list to a row of three text views and signals the listener
 * when the final row is bound, so scrolling to the end drives paging. The list is held by
 * reference, so rows appended elsewhere only show after a notify call on this adapter.
 */
package com.welnelor.dbadapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.welnelor.Model.Quotation;
import com.welnelor.Utils.OnLoadMoreListener;
import com.welnelor.orderpropane.R;

import java.util.ArrayList;

/**
 * Lists previous quotes: id, fuel type and tank size, and address. Showing the last row calls
 * onLoadMore, which shows PreviousQuotesFrag's load-more button.
 */
public class QuotationAdapter extends RecyclerView.Adapter<QuotationAdapter.QuoteViewHolder> {

    private final FragmentActivity activity;
    private final ArrayList<Quotation> quoteList;
    private final OnLoadMoreListener onLoadMoreListener;

    public QuotationAdapter(FragmentActivity activity, ArrayList<Quotation> quoteList, OnLoadMoreListener onLoadMoreListener) {
        this.activity = activity;
        this.quoteList = quoteList;
        this.onLoadMoreListener = onLoadMoreListener;
    }

    @Override
    public QuoteViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new QuoteViewHolder(LayoutInflater.from(activity).inflate(R.layout.row_quotation, parent, false));
    }

    @Override
    public void onBindViewHolder(QuoteViewHolder holder, int position) {
        Quotation quote = quoteList.get(position);
        // The server id is prefixed with #, so 42 shows as #42.
        holder.tvQuoteId.setText("#" + quote.getServerId());
        holder.tvFuel.setText(quote.getFuelType() + "  " + quote.getTankSize());
        // Joined as "address, city, state zip". Any null part shows as the text null, since string
        // concatenation does that.
        holder.tvAddress.setText(quote.getAddress() + ", " + quote.getCity() + ", " + quote.getState() + " " + quote.getZip());
        // Fires each time the last row is bound, including rebinds after scrolling back or a full
        // refresh, and also for the only row of a one-item list. The listener can therefore be
        // called repeatedly for the same page.
        if (position == quoteList.size() - 1) {
            onLoadMoreListener.onLoadMore();
        }
    }

    @Override
    public int getItemCount() {
        return quoteList.size();
    }

    public class QuoteViewHolder extends RecyclerView.ViewHolder {
        TextView tvQuoteId, tvFuel, tvAddress;

        public QuoteViewHolder(View itemView) {
            super(itemView);
            tvQuoteId = itemView.findViewById(R.id.tv_quote_id);
            tvFuel = itemView.findViewById(R.id.tv_quote_fuel);
            tvAddress = itemView.findViewById(R.id.tv_quote_address);
        }
    }
}
