/*
 * Adapts CardDetail items for a spinner with a single text line per card: the masked card number,
 * two spaces, then the expiry. The closed spinner and its drop-down both render through getView.
 */
package com.welnelor.dbadapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.welnelor.Model.CardDetail;
import com.welnelor.Utils.Utils;
import com.welnelor.orderpropane.R;

import java.util.ArrayList;

/**
 * Spinner of saved gateway cards: the masked card number and its expiry. The spinner's selection
 * listener in MakePaymentFragment picks the card by position.
 */
public class MakePaymentSpinCardAdapter extends ArrayAdapter<CardDetail> {

    public MakePaymentSpinCardAdapter(FragmentActivity activity, ArrayList<CardDetail> cards) {
        // The same layout id is given to the superclass and inflated in getView, so both produce
        // the same kind of view.
        super(activity, R.layout.row_spin_card, cards);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused and only its text is replaced.
        View view = convertView != null ? convertView : LayoutInflater.from(getContext()).inflate(R.layout.row_spin_card, parent, false);
        CardDetail card = getItem(position);
        // A card with no token shows only the expiry after the two spaces.
        String number = TextUtils.isEmpty(card.getToken()) ? "" : Utils.maskCardNumber(card.getToken());
        ((TextView) view.findViewById(R.id.tv_spin_card)).setText(number + "  " + card.getExpiry());
        return view;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // Without this override the drop-down would use the superclass's own rendering instead of
        // the masked line.
        return getView(position, convertView, parent);
    }
}
