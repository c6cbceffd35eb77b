/*
 * Binds a list of Notification records to list rows, choosing one message layout per row from the
 * record's reference type, type and notes text. Coupon rows call back GetCoupon on tap. Delivery
 * and update rows take an order id from the text after '#' and pass it with the IServerRequest to
 * GetDeliveryCompleted. Note rows open a PreviousDeliveryFrag for the record's order id. Every row
 * also shows a UTC timestamp in the device's time zone and an image from a local file or a server
 * URL, and rows are recycled through a ViewHolder stored as the view's tag.
 */
package com.welnelor.dbadapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.util.Linkify;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.welnelor.Activity.HomeActivity;
import com.welnelor.Activity.PreviousDeliveryFrag;
import com.welnelor.Model.Notification;
import com.welnelor.Utils.Utils;
import com.welnelor.callback.GetCoupon;
import com.welnelor.callback.GetDeliveryCompleted;
import com.welnelor.callback.IServerRequest;
import com.welnelor.orderpropane.R;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class NotificationAdapter extends BaseAdapter {

    private final Context context;
    /**
     * Stored by reference, so getCount and getView always read the caller's current list contents.
     */
    private final ArrayList<Notification> notifications;
    private final GetCoupon getCoupon;
    private final IServerRequest iServerRequest;
    GetDeliveryCompleted getDeliveryCompleted;


    public NotificationAdapter(Context context, ArrayList<Notification> notifications, GetCoupon getCoupon, GetDeliveryCompleted getDeliveryCompleted, IServerRequest iServerRequest) {
        this.context = context;
        this.notifications = notifications;
        this.getCoupon=getCoupon;
        this.getDeliveryCompleted=getDeliveryCompleted;
        this.iServerRequest=iServerRequest;
    }


    @Override
    public int getCount() {
        return notifications.size();
    }

    @Override
    public Notification getItem(int position) {
        return notifications.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Returns 0 for every position, so item ids never tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewHolder viewHolder;
        View view = convertView;
        // A new row is inflated only when there is no recycled view to reuse; otherwise the cached
        // ViewHolder comes back from the tag, which avoids repeated findViewById calls.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            view = inflater.inflate(R.layout.notification_item, null);
            viewHolder.tvMessage = (TextView) view.findViewById(R.id.tv_message);
            viewHolder.tvMessage_click_text = (TextView) view.findViewById(R.id.click_text);
            viewHolder.tvMessage_coupon_click_text = (TextView) view.findViewById(R.id.click_coupon_text);
            viewHolder.tvCreatedAt = (TextView) view.findViewById(R.id.tv_created_at);
            viewHolder.ivNotification = (ImageView) view.findViewById(R.id.iv_notification);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Both click texts are hidden first because a recycled row may still show them from its
        // previous item; each branch below re-shows only what it needs.
        viewHolder.tvMessage_click_text.setVisibility(View.GONE);
        viewHolder.tvMessage_coupon_click_text.setVisibility(View.GONE);

        // The branches are tested in order and only the first match applies, so a coupon row is
        // never parsed for an order id even if its notes contain '#'.
        if (notifications.get(position).getReferencType() != null && notifications.get(position).getReferencType().equals("Coupon")) {

            String text = context.getString(R.string.coupon) + " : ";
            viewHolder.tvMessage.setVisibility(View.VISIBLE);
            viewHolder.tvMessage.setText(text);
            viewHolder.tvMessage_coupon_click_text.setText(notifications.get(position).getNotes());
            viewHolder.tvMessage_coupon_click_text.setVisibility(View.VISIBLE);
            viewHolder.tvMessage_click_text.setVisibility(View.GONE);
            viewHolder.tvMessage_coupon_click_text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Log.e("push_message", " Yes it is clicked ");
                  getCoupon.onGettingCoupon();

                }
            });



        }
        else if (notifications.get(position).getNotes() != null && notifications.get(position).getNotes().contains("Delivery is completed for order")) {

            viewHolder.tvMessage.setVisibility(View.VISIBLE);
            // Everything after the first '#' must be digits only: "Delivery is completed for order
            // #42" gives 42, while any trailing text makes Integer.parseInt throw a
            // NumberFormatException.
            viewHolder.tvMessage.setText(notifications.get(position).getNotes());
            // the order id follows the '#' in the note text
            int orderId=Integer.parseInt(notifications.get(position).getNotes().split("#")[1]);
            viewHolder.tvMessage_click_text.setVisibility(View.VISIBLE);
            viewHolder.tvMessage_click_text.setText("Click here to see more details.");
            viewHolder.tvMessage_click_text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The click handler captures the orderId parsed for this row, so a recycled
                    // row gets a fresh listener bound to its new id.
                    getDeliveryCompleted.onGetDeliveryCompleted(context,orderId,iServerRequest);

                }
            });


        }

        else if (notifications.get(position).getType() != null && !notifications.get(position).getType().isEmpty() && notifications.get(position).getType().contains("Note updated") || (notifications.get(position).getReferencType() != null && !notifications.get(position).getReferencType().equals("null") && notifications.get(position).getReferencType().contains("Note"))) {
            // Since && binds tighter than ||, this branch runs when the type contains "Note
            // updated", or when the reference type is non-null, is not the literal string "null",
            // and contains "Note".
            viewHolder.tvMessage.setVisibility(View.VISIBLE);
            int orderId = notifications.get(position).getOrderID();
            // An order id of 0 or below gives the generic message without an id.
            viewHolder.tvMessage.setText(orderId > 0 ? "You received a new message for Order ID:" + orderId : "You received a new message");
            viewHolder.tvMessage_click_text.setVisibility(View.VISIBLE);
            viewHolder.tvMessage_click_text.setText("Click here to reply");
            viewHolder.tvMessage_coupon_click_text.setVisibility(View.GONE);
            viewHolder.tvMessage_click_text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The fragment gets the order id under "ID" plus a "notification" marker
                    // string in its arguments.
                    PreviousDeliveryFrag previousDeliveryFrag = new PreviousDeliveryFrag();
                    Bundle bundle = new Bundle();
                    bundle.putInt("ID", orderId);
                    bundle.putString("notification","NotificationAdapter");
                    previousDeliveryFrag.setArguments(bundle);
                    // HomeActivity's static instance can be null, so the navigation update is
                    // skipped in that case.
                    if(HomeActivity.getInstance() != null){
                        HomeActivity.getInstance().setNavigationButton();
                    }
                    // The cast requires the adapter's context to be a FragmentActivity; any other
                    // context throws ClassCastException on tap.
                    Utils.navigateFrag((FragmentActivity) context, previousDeliveryFrag);

                }
            });
        } else if (notifications.get(position).getNotes() != null && notifications.get(position).getNotes().contains("has been updated.") && notifications.get(position).getNotes().contains("#")) {
            viewHolder.tvMessage.setVisibility(View.VISIBLE);
            viewHolder.tvMessage.setText(notifications.get(position).getNotes());
            String afterHash = notifications.get(position).getNotes().split("#")[1];
            // Keeps only digits. For a note like "Order #1234 has been updated.",
            // split("#")[1] is "1234 has been updated." and this yields "1234". Every other
            // character after the '#' is dropped.
            String trimmedText = afterHash.replaceAll("[^0-9]", "");
            // If no digit follows the '#', trimmedText is empty and Integer.parseInt throws.
            int orderId=Integer.parseInt(trimmedText);
            viewHolder.tvMessage_click_text.setVisibility(View.VISIBLE);
            viewHolder.tvMessage_click_text.setText("View here");
            viewHolder.tvMessage_click_text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getDeliveryCompleted.onGetDeliveryCompleted(context,orderId,iServerRequest);

                }
            });
        }

        else if (notifications.get(position).getNotes() != null && !notifications.get(position).getNotes().isEmpty()) {
            viewHolder.tvMessage.setVisibility(View.VISIBLE);
            viewHolder.tvMessage.setText(notifications.get(position).getNotes());
            // The pattern needs at least one digit right after the first '#', with (?s) letting
            // the trailing .* span line breaks, so the parse below always has a leading digit run.
            if(notifications.get(position).getNotes().matches("(?s)[^#]*#\\d+.*")) {
                String afterHash = notifications.get(position).getNotes().split("#")[1];
                // Splitting on any non-digit keeps the leading run: "Order #57 shipped" gives
                // afterHash "57 shipped", then "57", so orderId is 57.
                int orderId = Integer.parseInt(afterHash.split("\\D")[0]);
                viewHolder.tvMessage_click_text.setVisibility(View.VISIBLE);
                viewHolder.tvMessage_click_text.setText("Click here to see more details.");
                viewHolder.tvMessage_coupon_click_text.setVisibility(View.GONE);
                viewHolder.tvMessage_click_text.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        getDeliveryCompleted.onGetDeliveryCompleted(context, orderId, iServerRequest);

                    }
                });
            }
        } else {
            // With no usable notes the row shows an empty message and no click text.
            viewHolder.tvMessage.setText("");
        }
        // Turns web URLs in the message into clickable links; this runs after every branch.
        Linkify.addLinks(viewHolder.tvMessage, Linkify.WEB_URLS);

        // The shared Utils parser is set to UTC for parsing, while the display format uses the
        // device zone, so 14:30 UTC shows as 16:30 on a device at UTC+2.
        SimpleDateFormat ddMMMyyyyHHmma = Utils.sdfWebFormat;
        SimpleDateFormat MMddYYYyyHHa = new SimpleDateFormat("MM-dd-yyyy HH:mm");
        ddMMMyyyyHHmma.setTimeZone(TimeZone.getTimeZone("UTC"));
        MMddYYYyyHHa.setTimeZone(Calendar.getInstance().getTimeZone());
        // Any failure while converting or parsing the timestamp hides the date view instead of
        // showing stale text from a recycled row.
        try {
            Date date = ddMMMyyyyHHmma.parse(Utils.toMillis(notifications.get(position).getUpdatedAt()));
            viewHolder.tvCreatedAt.setVisibility(View.VISIBLE);
            viewHolder.tvCreatedAt.setText(MMddYYYyyHHa.format(date));
        } catch (Exception e) {
            e.printStackTrace();
            viewHolder.tvCreatedAt.setVisibility(View.GONE);
        }
        // A local image path wins over the server URL, and a URL equal to "false" in any case
        // counts as no image.
        if (notifications.get(position).getImageLocalPath() != null && notifications.get(position).getImageLocalPath().length() > 0) {
            viewHolder.ivNotification.setVisibility(View.VISIBLE);
            Bitmap myBitmap = Utils.decodeFile(new File(notifications.get(position).getImageLocalPath()));
            viewHolder.ivNotification.setImageBitmap(myBitmap);
        } else if (notifications.get(position).getImageServerUrl() != null && notifications.get(position).getImageServerUrl().length() > 0 && !notifications.get(position).getImageServerUrl().equalsIgnoreCase("false")) {
            viewHolder.ivNotification.setVisibility(View.VISIBLE);
            // Picasso loads the server image asynchronously, resized to 120 by 80, showing the
            // loading drawable until it arrives.
            Picasso.get()
                    .load(notifications.get(position).getImageServerUrl())
                    .resize(120, 80)
                    .placeholder((R.drawable.loading))
                    .into(viewHolder.ivNotification);

        } else {
            // Hidden so a recycled row does not keep the previous item's image.
            viewHolder.ivNotification.setVisibility(View.GONE);
        }

        return view;
    }

    /**
     * Caches the row's child views so getView looks them up only once per inflated row.
     */
    static class ViewHolder {
        private TextView tvMessage, tvMessage_click_text,tvMessage_coupon_click_text;
        private TextView tvCreatedAt;
        private ImageView ivNotification;

    }

}
