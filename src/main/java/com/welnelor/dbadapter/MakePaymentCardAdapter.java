/*
 * Binds saved payment cards to rows with a radio button, a masked number, the expiry and a delete
 * button. Selection is kept on the CardDetail objects: one tap sets the flag on exactly one card,
 * redraws the list and then notifies the fragment. Deleting asks for confirmation first, then
 * sends a DELETE request. Its body depends on paymentType, and MakePaymentFragment gets the
 * server's reply. custId and paymentType are used only to build that request.
 */
package com.welnelor.dbadapter;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.welnelor.Activity.MakePaymentFragment;
import com.welnelor.Constants;
import com.welnelor.Model.CardDetail;
import com.welnelor.Utils.ServerType;
import com.welnelor.Utils.Utils;
import com.welnelor.orderpropane.R;
import com.welnelor.server.ServerRequest;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Lists the saved cards of card_connect and authorize_net. Picking a card marks it selected and
 * calls MakePaymentFragment.setAccountid. In the credit-card drawer each card can be deleted; the
 * reply goes to MakePaymentFragment, which reloads the cards.
 */
public class MakePaymentCardAdapter extends RecyclerView.Adapter<MakePaymentCardAdapter.CardViewHolder> {

    private final FragmentActivity activity;
    private final ArrayList<CardDetail> cardList;
    private final MakePaymentFragment makePaymentFragment;
    private final int custId;
    /**
     * When false the delete button is hidden, so cards can only be picked.
     */
    private final boolean isCreditDrawer;
    /**
     * Compared to "authorize_net" without regard to case; any other value builds the card_connect
     * request.
     */
    private final String paymentType;

    public MakePaymentCardAdapter(FragmentActivity activity, ArrayList<CardDetail> cardList, MakePaymentFragment makePaymentFragment,
                                  int custId, boolean isCreditDrawer, String paymentType) {
        this.activity = activity;
        this.cardList = cardList;
        this.makePaymentFragment = makePaymentFragment;
        this.custId = custId;
        this.isCreditDrawer = isCreditDrawer;
        this.paymentType = paymentType;
    }

    @Override
    public CardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CardViewHolder(LayoutInflater.from(activity).inflate(R.layout.row_payment_card, parent, false));
    }

    @Override
    public void onBindViewHolder(CardViewHolder holder, int position) {
        CardDetail card = cardList.get(position);
        // A card with no token shows a blank number rather than passing an empty value to
        // maskCardNumber.
        holder.tvNumber.setText(TextUtils.isEmpty(card.getToken()) ? "" : Utils.maskCardNumber(card.getToken()));
        holder.tvExpiry.setText(card.getExpiry());
        holder.rbSelect.setChecked(card.getIsSelect());
        // Cards are compared by reference, so only the tapped card ends up selected even if two
        // cards hold equal data. The flags are all set before setAccountid is called.
        View.OnClickListener select = v -> {
            for (CardDetail cardDetail : cardList) {
                cardDetail.setIsSelect(cardDetail == card);
            }
            // A full redraw is needed because the card that was selected before may be on any row.
            notifyDataSetChanged();
            makePaymentFragment.setAccountid();
        };
        // Both the row and the radio button get the listener, because the radio button handles its
        // own taps and would not pass them to the row.
        holder.itemView.setOnClickListener(select);
        holder.rbSelect.setOnClickListener(select);
        holder.btnDelete.setVisibility(isCreditDrawer ? View.VISIBLE : View.GONE);
        // The card is deleted only after a confirm; "no" just closes the dialog.
        holder.btnDelete.setOnClickListener(v -> new AlertDialog.Builder(activity)
                .setMessage(R.string.want_delete)
                .setPositiveButton(R.string.btn_yes, (dialog, which) -> deleteCard(card))
                .setNegativeButton(R.string.btn_no, (dialog, which) -> dialog.dismiss())
                .show());
    }

    // Same request as the fragment's delete button, for this row's card.
    private void deleteCard(CardDetail card) {
        // Base endpoint; the authorize_net branch appends "_detail", which gives
        // ".../payments/remove_card_detail".
        String url = "https://payments.example/api/v2/companies/" + Constants.COMPANY_ID + "/payments/remove_card";
        JSONObject body = new JSONObject();
        try {
            if (paymentType.equalsIgnoreCase("authorize_net")) {
                url = url + "_detail";
                body.put("profile_id", card.getProfieId());
                body.put("payment_profile_id", card.getCustPaymentProfieId());
            } else {
                // The device id comes from shared preferences and is sent as "" when none is
                // stored.
                body.put("device_id", activity.getSharedPreferences(Constants.GCM_PREF, Context.MODE_PRIVATE).getString(Constants.DEVICE_ID, ""));
                body.put("customer_id", custId);
                // profileid and acctid go in a nested payment_history object, not at the top
                // level.
                body.put("payment_history", new JSONObject().put("profileid", card.getProfieId()).put("acctid", card.getAccountId()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The fragment is passed as the receiver of the reply, which is where the card list is
        // reloaded.
        new ServerRequest(activity, url, ServerType.ServerRequestType.DELETE, body, makePaymentFragment, true, true).execute();
    }

    @Override
    public int getItemCount() {
        return cardList.size();
    }

    public class CardViewHolder extends RecyclerView.ViewHolder {
        RadioButton rbSelect;
        TextView tvNumber, tvExpiry;
        Button btnDelete;

        public CardViewHolder(View itemView) {
            super(itemView);
            rbSelect = itemView.findViewById(R.id.rb_card_select);
            tvNumber = itemView.findViewById(R.id.tv_card_number);
            tvExpiry = itemView.findViewById(R.id.tv_card_expiry);
            btnDelete = itemView.findViewById(R.id.btn_card_delete);
        }
    }
}
