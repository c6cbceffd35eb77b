/*
 * Adapts Stripe card data for a spinner with a single text line: twelve X's and the last four
 * digits, then the expiry as month/year. The closed spinner and its drop-down both render through
 * getView.
 */
package com.welnelor.dbadapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.welnelor.Model.GetStripeCards.Datum;
import com.welnelor.orderpropane.R;

import java.util.List;

/**
 * Spinner of saved Stripe cards: the last four digits and the expiry month/year. The spinner's
 * selection listener in MakePaymentFragment picks the card by position.
 */
public class MakeStripePaymentSpinCardAdapter extends ArrayAdapter<Datum> {

    public MakeStripePaymentSpinCardAdapter(FragmentActivity activity, List<Datum> cards) {
        super(activity, R.layout.row_spin_card, cards);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused and only its text is replaced.
        View view = convertView != null ? convertView : LayoutInflater.from(getContext()).inflate(R.layout.row_spin_card, parent, false);
        Datum card = getItem(position);
        ((TextView) view.findViewById(R.id.tv_spin_card)).setText("XXXXXXXXXXXX" + card.getLast4() + "  " + card.getExpMonth() + "/" + card.getExpYear());
        return view;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // The drop-down rows reuse the same single-line view.
        return getView(position, convertView, parent);
    }
}
