/*
 * Shows a feedback form with email, message and star rating. On submit it stores a Feedback record
 * through FeedbackDao and, when a connection is available, posts the record to the server.
 * onCreateView inflates the binding and loads the DAO and customer before initView wires the
 * submit button, so both are set before any click. The server reply reaches onReceived because
 * this fragment passes itself as the IServerRequest callback; a normal reply shows a success
 * dialog and clears the form. The progress dialog field is shared between the click handler that
 * shows it and onReceived, which dismisses it.
 */
package com.welnelor.Activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.welnelor.Constants;
import com.welnelor.Dao.CustomerDao;
import com.welnelor.Dao.FeedbackDao;
import com.welnelor.Model.Customer;
import com.welnelor.Model.Feedback;
import com.welnelor.Utils.InternetConnection;
import com.welnelor.Utils.ServerType;
import com.welnelor.Utils.Utils;
import com.welnelor.callback.IServerRequest;
import com.welnelor.dbadapter.SharedPrefDelivery;
import com.welnelor.dbadapter.SharedPrefQuotation;
import com.welnelor.orderpropane.R;
import com.welnelor.orderpropane.databinding.FeedbackFragBinding;
import com.welnelor.server.CreateRequest;
import com.welnelor.server.ServerRequest;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class FeedbackFrag extends Fragment implements IServerRequest {

    FeedbackFragBinding feedbackFragBinding;
    /**
     * Holds the timestamp text built on each submit; the same value fills both time fields of the
     * Feedback.
     */
    String DateTimeS = "";
    FeedbackDao feedbackDao;
    private ProgressDialog dialog;
    private InternetConnection iConnect;
    private Customer customer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        feedbackFragBinding = FeedbackFragBinding.inflate(inflater, container, false);
        View rootView = feedbackFragBinding.getRoot();
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("");
        TextView tv_title = rootView.findViewById(R.id.tv_title);
        tv_title.setText(getResources().getString(R.string.feedback));

        feedbackDao = new FeedbackDao(getActivity());
        CustomerDao customerDao = new CustomerDao(getActivity());
        // May be null when no customer is stored; initView checks it before reading the email.
        customer = customerDao.getCustomer();

        initView();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registers this fragment with HomeActivity each time it returns to the front and records
        // its fragment index in Constants.
        HomeActivity.getInstance().setOnItemSelected(this);
        Constants.CURRENT_FRAGMENT = 6;
    }

    private void initView() {
        iConnect = new InternetConnection(getActivity());
        try {
            // If the progress drawable is not a LayerDrawable with at least three layers, the
            // exception is caught and the bar keeps its default colours.
            LayerDrawable stars = (LayerDrawable) feedbackFragBinding.rtFeedbackRate.getProgressDrawable();
            stars.getDrawable(2).setColorFilter(Color.parseColor("#FFFF00"), PorterDuff.Mode.SRC_ATOP); // for filled stars
            stars.getDrawable(1).setColorFilter(Color.parseColor("#FFFF00"), PorterDuff.Mode.SRC_ATOP); // for half filled stars
            stars.getDrawable(0).setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP); // for empty stars
        } catch (Exception e) {
            e.printStackTrace();
        }

        SharedPrefDelivery sharedPrefDelivery = new SharedPrefDelivery(getActivity());
        SharedPrefQuotation sharedPrefQuotation = new SharedPrefQuotation(getActivity());
        // Email is prefilled from delivery preferences first, then from quotation preferences; the
        // stored customer's email, set at the end of initView, overrides both when a customer
        // exists.
        if (sharedPrefDelivery.getUSER_EMAIL().length() > 0) {
            feedbackFragBinding.etEmailFeed.setText(sharedPrefDelivery.getUSER_EMAIL());
        } else if (sharedPrefQuotation.getEMAIL().length() > 0) {
            feedbackFragBinding.etEmailFeed.setText(sharedPrefQuotation.getEMAIL());
        }

        feedbackFragBinding.btnFeedbackSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validation()) {
                    dialog = new ProgressDialog(getActivity());
                    dialog.setMessage("Please wait...");
                    dialog.setCancelable(true);
                    dialog.show();

                    // The millisecond clock is cut to an int and then made zero or negative: a
                    // positive truncated value such as 12345 becomes -12345, and a negative one is
                    // kept as it is.
                    int feedbackid = (int) new Date().getTime() > 0 ? (int) new Date().getTime() * -1 : (int) new Date().getTime();
                    // df prints the UTC time followed by a zone name and a year, and output later
                    // parses only the leading part it knows. S counts milliseconds, so six S's pad
                    // them to six digits; for example, 123 ms prints as 000123.
                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSSSS'Z' zzz yyyy", Locale.US);
                    SimpleDateFormat output = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSSSS'Z'", Locale.US);
                    df.setTimeZone(TimeZone.getTimeZone("UTC"));
                    DateTimeS = df.format(new Date());
                    Date dateIn = null;
                    try {
                        // output has no time zone set, so the UTC wall-clock text is read in the
                        // default zone and formatted back in that zone. This leaves DateTimeS as
                        // the UTC time without the trailing suffix.
                        dateIn = output.parse(DateTimeS);
                        Log.i(getClass().getName(), "formatted Date -->>" + DateTimeS);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // If parsing failed, the current time is formatted in the default zone
                    // instead.
                    DateTimeS = output.format(dateIn == null ? new Date() : dateIn);
                    CustomerDao customerDao = new CustomerDao(getActivity());
                    Customer currentCustomer = customerDao.getCustomer();
                    // Without a stored customer there is no id to attach, so the dialog is closed
                    // and nothing is saved or sent.
                    if (currentCustomer == null) {
                        dialog.dismiss();
                        return;
                    }
                    int customerId = currentCustomer.getId();
                    Feedback feedback = new Feedback(feedbackid, customerId, feedbackFragBinding.etEmailFeed.getText().toString().trim(), feedbackFragBinding.etMessageFeed.getText().toString().trim(), feedbackFragBinding.rtFeedbackRate.getRating(), 0, DateTimeS, DateTimeS);
                    // The record is saved locally before the connection check, so it is kept even
                    // when the device is offline.
                    feedbackDao.insertFeedBack(feedback);
                    if (iConnect.isConnectingToInternet()) {
                        // This fragment is the callback, so the server reply arrives in
                        // onReceived.
                        ServerRequest request = new ServerRequest(getActivity(), "https://app.example/api/v2/feed_backs", ServerType.ServerRequestType.POST, CreateRequest.getRequestForFeedback(getActivity(), feedback), FeedbackFrag.this, true, true);
                        request.execute();

                    } else {
                        Toast.makeText(getActivity(), getString(R.string.check_connection), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        // Runs after the preference prefill above, so a stored customer's email replaces it.
        if (customer != null) {
            feedbackFragBinding.etEmailFeed.setText(customer.getEmail());
        }
    }

    private void resetFeedBack() {
        feedbackFragBinding.etMessageFeed.setText("");
        // Only the message and rating are cleared, with the rating going back to 5; the email
        // stays for the next entry.
        feedbackFragBinding.rtFeedbackRate.setRating(5);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Checks the email first and then the message, both trimmed, and shows one toast for the first
     * empty field; the rating is not checked.
     */
    private boolean validation() {
        boolean flag = false;
        if (TextUtils.isEmpty(feedbackFragBinding.etEmailFeed.getText().toString().trim())) {
            Utils.showToast(getActivity(), "Please fill email");
        } else if (TextUtils.isEmpty(feedbackFragBinding.etMessageFeed.getText().toString().trim())) {
            Utils.showToast(getActivity(), "Please write few words for us");
        } else {
            flag = true;
        }
        return flag;
    }

    @Override
    public void onReceived(String message) {
        // An empty reply is ignored and leaves the progress dialog on screen.
        if (!TextUtils.isEmpty(message)) {
            // A reply equal to the unprocess_entity string opens the logout dialog instead of the
            // success path.
            if (message.equalsIgnoreCase(getActivity().getString(R.string.unprocess_entity))) {
                Utils.showLogoutSameLoginDialog(getContext());
            } else {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                SuccessDialog successDialog = new SuccessDialog(getActivity(), "We appreciated your valuable feedback.Thanks", null, false);
                successDialog.show();
                resetFeedBack();
            }
        }
    }
}
