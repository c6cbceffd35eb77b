/*
 * Lets a customer pay, or store and delete a card, through one of three gateways chosen by a
 * stored preference: "card_connect", "authorize_net" or "stripe". onCreateView reads the fragment
 * arguments, and initView then loads the customer and gateway settings and fetches saved cards.
 * Stripe cards come through Retrofit callbacks. Cards for the other two gateways come through
 * GetCardDetails, which reports back through onReceived. Button presses are validated per gateway
 * and turned into JSON bodies that ServerRequest posts, and their replies also return to
 * onReceived, which refreshes the card list, shows a message or leaves the screen. The methods
 * share the selected card fields, the isCreditDrawer add-card flag, the "preview" mode and the
 * visibility of the saved-card and manual-entry layouts, which decide which input boxes are read.
 */
package com.welnelor.Activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welnelor.Constants;
import com.welnelor.Dao.CustomerDao;
import com.welnelor.Model.CardDetail;
import com.welnelor.Model.Customer;
import com.welnelor.Model.DeleteStripeCard;
import com.welnelor.Model.GetStripeCards.Datum;
import com.welnelor.Model.GetStripeCards.GetStripeCardsList;
import com.welnelor.Model.OrderDelivery;
import com.welnelor.Utils.InternetConnection;
import com.welnelor.Utils.Parsing;
import com.welnelor.Utils.ServerType;
import com.welnelor.Utils.Utils;
import com.welnelor.callback.IServerRequest;
import com.welnelor.dbadapter.MakePaymentCardAdapter;
import com.welnelor.dbadapter.MakePaymentSpinCardAdapter;
import com.welnelor.dbadapter.MakeStripePaymentSpinCardAdapter;
import com.welnelor.orderpropane.R;
import com.welnelor.orderpropane.databinding.FragmentMakePaymentBinding;
import com.welnelor.retrofit.models.DeleteStripeModel;
import com.welnelor.retrofit.models.StripeTokenModel;
import com.welnelor.retrofit.network.RetrofitNetwork;
import com.welnelor.server.GetCardDetails;
import com.welnelor.server.ServerRequest;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.stripe.android.Stripe;
import com.stripe.android.TokenCallback;
import com.stripe.android.model.Card;
import com.stripe.android.model.Token;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The class is its own click listener, so one onClick tells the four buttons apart by view id. It
 * is also its own IServerRequest, so every ServerRequest and GetCardDetails started here delivers
 * its reply string to onReceived.
 */
public class MakePaymentFragment extends Fragment implements View.OnClickListener, IServerRequest {

    /**
     * Set in onCreateView before initView runs, and every view lookup goes through it, so no
     * method that touches the layout may run before onCreateView.
     */
    FragmentMakePaymentBinding makePaymentBinding;
    View view;
    private ProgressDialog dialog;
    private RecyclerView rvCardDetails;
    private TextView tvAddCard;
    private Button btnPayment, btnAddCard, btnDeleteCard;
    /**
     * Aliased from the binding in initView. yyFinal points at whichever year box the gateway uses,
     * and the validators, request builders and clearView all read the year through it.
     */
    private TextInputEditText cvvBox, creditCardBox, mmBox, yyFinal, yyBoxStripe, amountToPay,
            notes, addCardAmountToPay, addCardNotes;
    private TextInputLayout txtLayoutAmount, txtLayoutNotes;
    /**
     * Holds this fragment and is handed to ServerRequest and GetCardDetails as the callback, so
     * their replies come back to onReceived.
     */
    private IServerRequest IserverRequest;
    private MakePaymentCardAdapter cardAdapter;
    /**
     * Starts as an empty CardDetail so addPayment and the card_connect delete can call getters
     * before any spinner selection. The spinner listener then replaces it with the chosen
     * card_connect card.
     */
    private CardDetail cardDetailModel;
    /**
     * Stripe cards from the last successful fetch, null until getStripeCardDetails returns. The
     * spinner listener and the payment button both index into it.
     */
    private List<Datum> datumArrayList;
    /**
     * The Stripe card picked in the spinner. Its id drives deletion and the card_id field of both
     * Stripe payment bodies, and it is reset to an empty Datum when the fetched list is empty.
     */
    private Datum datum;
    private LinearLayout llAddCard, llCardAddedField, llPaymentEditCard, llMakeFooter;
    private Spinner spnrPaymentCards;
    /**
     * The list handed to the card adapters. setAdapterView and setSpinnerAdapterView may point it
     * at the same object as cardDetails instead of a copy.
     */
    private ArrayList<CardDetail> tempCardDetails = new ArrayList<>();
    private Customer customer;
    /**
     * Zero when no customer is stored locally. It is sent as customer_id and given to the card
     * adapter.
     */
    private int custId;
    /**
     * paymentType and stripeKey come from default shared preferences and paymentType picks every
     * gateway branch. amount falls back to "0" when the argument is missing or empty, and activity
     * is "preview" or "".
     */
    private String paymentType = "", stripeKey = "", amount = "", activity = "";
    /**
     * The acctid from the last server reply that carried one. checkViewSelcctOrNot copies it into
     * a selected card whose account id parses to zero.
     */
    private String accountId;
    /**
     * Read from the arguments, then overwritten by onClick: false for the payment button and true
     * for the add-card button. In add mode the profile body leaves out amount, and in onReceived a
     * generic ok reply refetches cards instead of leaving the screen.
     */
    private boolean isCreditDrawer;
    private InternetConnection iConnect;
    /**
     * Non-Stripe cards parsed from the last reply holding "cards" or "profile". It stays null
     * until that reply arrives, and cardDetailView resets it to an empty list.
     */
    private ArrayList<CardDetail> cardDetails;
    /**
     * The Stripe token id saved by generateToken and sent as "token" in the manual-entry Stripe
     * payment body.
     */
    private String tokenValue = "";
    /**
     * Parsed from the DELIVERY_DATA argument. It is only passed back out as JSON when a preview
     * payment succeeds.
     */
    private OrderDelivery orderDelivery;

    /**
     * On each resume this fragment registers itself with the HomeActivity instance and stores 9 in
     * Constants.CURRENT_FRAGMENT.
     */
    @Override
    public void onResume() {
        super.onResume();
        HomeActivity.getInstance().setOnItemSelected(this);
        Constants.CURRENT_FRAGMENT = 9;
    }

    @Override
    public void onCreate(@androidx.annotation.Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Arguments are read before initView because initView and the list-building methods test
     * activity for "preview". The progress dialog is built before initView because the Stripe
     * fetch started there shows it at once. The button label is set last so it reflects
     * isCreditDrawer from the arguments.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        makePaymentBinding = FragmentMakePaymentBinding.inflate(inflater, container, false);
        view = makePaymentBinding.getRoot();
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        // requireNonNull throws if the host activity has no support action bar, so the fragment
        // must live in an AppCompatActivity with one.
        Objects.requireNonNull(actionBar).setTitle("");
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Gson returns null for a null string, so orderDelivery stays null when the bundle has
            // no delivery data.
            orderDelivery = new Gson().fromJson(bundle.getString(Utils.DELIVERY_DATA), OrderDelivery.class);
            // A missing or empty "amount" becomes "0", while "12.50" is kept as "12.50". When
            // there is no bundle at all, amount stays "", which checkDetails reads as a different
            // case.
            amount = (!TextUtils.isEmpty(getArguments().getString("amount")) && getArguments().getString("amount").length() > 0) ? getArguments().getString("amount") : "0";
            activity = (!TextUtils.isEmpty(getArguments().getString("activity")) && getArguments().getString("activity").length() > 0) ? getArguments().getString("activity") : "";
            Log.e("cost", "amount is : " + amount);
            // getBoolean returns false when the key is absent, so the screen defaults to payment
            // mode.
            isCreditDrawer = getArguments().getBoolean(Utils.IS_CREDIT_DRAWER);
        }

        IserverRequest = this;
        dialog = new ProgressDialog(getActivity());
        dialog.setMessage("Please wait...");
        // The dialog cannot be dismissed by the user, so every request path that shows it must
        // dismiss it in its callbacks.
        dialog.setCancelable(false);
        cardDetailModel = new CardDetail();
        initView(view);
        // The same button submits in both modes, and only its label tells the user whether a card
        // will be stored or charged.
        if (isCreditDrawer) {
            makePaymentBinding.btnPayment.setText(getResources().getString(R.string.add_card));
        } else {
            makePaymentBinding.btnPayment.setText(getResources().getString(R.string.make_payment));
        }
        return view;
    }


    //initialize all widget and variables
    private void initView(View view) {

        //getting customer detail from database
        customer = new CustomerDao(getActivity()).getCustomer();
        // A missing local customer gives id 0. Code that later reads the customer's name, street
        // or email still uses the customer object itself.
        custId = (customer != null) ? customer.getId() : 0;
        iConnect = new InternetConnection(getActivity());
        datum = new Datum();

        //getting payment key from shared preferences
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // Missing keys give "", which matches none of the gateway branches below.
        paymentType = pref.getString("payment_", "");
        stripeKey = pref.getString("stripKey_", "");


        // Preview mode pays the amount passed in the arguments, so the typed amount and notes
        // fields are hidden from the start.
        if (activity.equalsIgnoreCase("preview")) {
            makePaymentBinding.txtLayoutAmount.setVisibility(View.GONE);
            makePaymentBinding.txtLayoutNotes.setVisibility(View.GONE);
        }
        Log.i("payment_type==>", paymentType);
        // CardConnect shows the two-digit year box, keeps the payment button visible, hides the
        // add-card row and asks the server for saved cards. The result arrives later in
        // onReceived.
        if (paymentType.equalsIgnoreCase("card_connect")) {
            makePaymentBinding.yyBoxCardConnect.setVisibility(View.VISIBLE);
            yyFinal = makePaymentBinding.yyBox;
            makePaymentBinding.btnPayment.setVisibility(View.VISIBLE);
            makePaymentBinding.llAddCard.setVisibility(View.GONE);
            getAuthAndConnectCards();
            makePaymentBinding.yyBoxCardConnect.setVisibility(View.VISIBLE);
            yyFinal = makePaymentBinding.yyBox;

        } else if (paymentType.equalsIgnoreCase("authorize_net")) {
            makePaymentBinding.yyBoxStripe.setVisibility(View.VISIBLE);
            yyFinal = makePaymentBinding.yyBoxStrip;
            makePaymentBinding.btnPayment.setVisibility(View.VISIBLE);
            makePaymentBinding.llAddCard.setVisibility(View.GONE);
            getAuthAndConnectCards();
        } else if (paymentType.equalsIgnoreCase("stripe")) {
            makePaymentBinding.yyBoxStripe.setVisibility(View.VISIBLE);
            yyFinal = makePaymentBinding.yyBoxStrip;
            if (iConnect.isConnectingToInternet()) {
                getStripeCardDetails();
            } else {
                Utils.showAlertDialogForInternet(getContext());
            }
        }

        // The four click targets share this fragment's onClick.
        makePaymentBinding.btnPayment.setOnClickListener(this);
        makePaymentBinding.btnAddCard.setOnClickListener(this);
        makePaymentBinding.btnDeleteCard.setOnClickListener(this);
        makePaymentBinding.tvAddCard.setOnClickListener(this);
        makePaymentBinding.mmBox.setInputType(InputType.TYPE_CLASS_NUMBER);
        yyFinal.setInputType(InputType.TYPE_CLASS_NUMBER);
        makePaymentBinding.cvvBox.setInputType(InputType.TYPE_CLASS_NUMBER);
        makePaymentBinding.creditCardBox.setInputType(InputType.TYPE_CLASS_PHONE);
        // These aliases are taken after yyFinal is chosen. The text watcher, validators and JSON
        // builders all read the boxes through these fields.
        creditCardBox = makePaymentBinding.creditCardBox;
        mmBox = makePaymentBinding.mmBox;
        cvvBox = makePaymentBinding.cvvBox;
        amountToPay = makePaymentBinding.amountToPay;
        notes = makePaymentBinding.notes;
        addCardAmountToPay = makePaymentBinding.addedCardAmountToPay;
        addCardNotes = makePaymentBinding.addedCardNotes;

        // card connect expects a two digit year, the other gateways a four digit one
        int count = (paymentType.equalsIgnoreCase("card_connect")) ? 2 : 4;

        // 19 leaves room for 16 digits plus the three separator spaces the watcher below inserts,
        // as in "1234 5678 9012 3456".
        creditCardBox.setFilters(new InputFilter[]{new InputFilter.LengthFilter(19)});
        mmBox.setFilters(new InputFilter[]{new InputFilter.LengthFilter(2)});
        cvvBox.setFilters(new InputFilter[]{new InputFilter.LengthFilter(5)});
        yyFinal.setFilters(new InputFilter[]{new InputFilter.LengthFilter(count)});

        // Groups the card number in fours as the user types. It adds or removes a space only when
        // the length reaches a multiple of five.
        makePaymentBinding.creditCardBox.addTextChangedListener(new TextWatcher() {
            private static final char space = ' ';


            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // leave for blank
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //leave for blank
            }

            // Suppose the user types 5 after "1234", giving length 5. The last character is a
            // digit and the text splits into one piece, so a space goes in before it, giving "1234
            // 5". Editing inside afterTextChanged calls the watcher again, but the new length of 6
            // is not a multiple of five, so nothing more happens. At "1234 5678 9012 " a trailing
            // space at length 15 is removed first. Once four groups exist, the split count check
            // stops further spaces.
            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0 && (s.length() % 5) == 0) {
                    final char c = s.charAt(s.length() - 1);
                    if (space == c) {
                        s.delete(s.length() - 1, s.length());
                    }
                }
                if (s.length() > 0 && (s.length() % 5) == 0) {
                    char c = s.charAt(s.length() - 1);
                    if (Character.isDigit(c) && TextUtils.split(s.toString(), String.valueOf(space)).length <= 3) {
                        s.insert(s.length() - 1, String.valueOf(space));
                    }
                }
            }
        });
        // The position is used directly as an index into datumArrayList for Stripe or cardDetails
        // for CardConnect, so it is right only while the spinner adapter was built from that same
        // list in the same order. Authorize.Net selections are not stored here.
        makePaymentBinding.spPaymentCards.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (paymentType.equalsIgnoreCase("stripe")) {
                    datum = datumArrayList.get(position);
                } else if (paymentType.equalsIgnoreCase("card_connect")) {
                    cardDetailModel = cardDetails.get(position);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Fetches saved cards for CardConnect and Authorize.Net. GetCardDetails reports to onReceived,
     * where a "cards" or "profile" key triggers parsing and the list views are rebuilt.
     */
    private void getAuthAndConnectCards() {
        if (iConnect.isConnectingToInternet()) {
            new GetCardDetails(getActivity(), IserverRequest, dialog, paymentType).GetCardDetailsApi();
        } else {
            Utils.showAlertDialogForInternet(getContext());
        }

    }

    //get card details from Stripe
    private void getStripeCardDetails() {
        // The shared progress dialog is shown here and dismissed in both callbacks. The request
        // carries a bearer access token and the company id.
        dialog.show();
        String auth = "Bearer " + Utils.getAccessToken(getContext());
        Call<GetStripeCardsList> call = RetrofitNetwork.getRetrofitInstance().getCardDetails(auth, Constants.COMPANY_ID);
        call.enqueue(new Callback<GetStripeCardsList>() {
            @Override
            public void onResponse(Call<GetStripeCardsList> call, Response<GetStripeCardsList> response) {
                dialog.dismiss();
                // A successful reply replaces the Stripe list and rebuilds the spinner. A non-2xx
                // reply is only logged and leaves the previous list and selection in place.
                if (response.isSuccessful()) {
                    Log.e("GSuccess", new Gson().toJson(response.body()));
                    GetStripeCardsList stripeCardsList = response.body();
                    datumArrayList = stripeCardsList.getData();
                    setStripeSpinnerAdapterView(datumArrayList);
                } else {
                    Log.i("Failure", response.toString());
                }
            }

            @Override
            public void onFailure(Call<GetStripeCardsList> call, Throwable t) {
                dialog.dismiss();
                Log.i("Fail", t.getMessage());
            }
        });
    }


    //set adapter to spinner to show stripe cards
    private void setStripeSpinnerAdapterView(List<Datum> datumArrayList) {
        // With cards, it shows the list and the saved-card amount and notes fields (except in
        // preview), hides the manual-entry form and shows the add-card row. With a null or empty
        // list, the manual-entry form is shown instead.
        if (datumArrayList != null && datumArrayList.size() > 0) {
            makePaymentBinding.rvCardList.setVisibility(View.VISIBLE);
            if (activity.equalsIgnoreCase("preview")) {
                makePaymentBinding.llAddedCardFields.setVisibility(View.GONE);
            } else {
                makePaymentBinding.llAddedCardFields.setVisibility(View.VISIBLE);
            }
            makePaymentBinding.llPaymentEditCard.setVisibility(View.GONE);
            makePaymentBinding.llAddCard.setVisibility(View.VISIBLE);
            makePaymentBinding.tvAddCard.setVisibility(View.GONE);
            MakeStripePaymentSpinCardAdapter adapter = new MakeStripePaymentSpinCardAdapter(getActivity(), datumArrayList);
            makePaymentBinding.spPaymentCards.setAdapter(adapter);
        } else {
            // Resetting the selection means a card from an earlier, now-empty list can no longer
            // be charged or deleted through datum.
            datum = new Datum();
            makePaymentBinding.rvCardList.setVisibility(View.GONE);
            makePaymentBinding.llAddedCardFields.setVisibility(View.GONE);
            makePaymentBinding.llPaymentEditCard.setVisibility(View.VISIBLE);
            if (activity.equalsIgnoreCase("preview")) {
                makePaymentBinding.txtLayoutAmount.setVisibility(View.GONE);
                makePaymentBinding.txtLayoutNotes.setVisibility(View.GONE);
            }
            makePaymentBinding.tvAddCard.setVisibility(View.GONE);
            makePaymentBinding.llAddCard.setVisibility(View.GONE);
        }
    }

    //set adpter to auth net and cardconnect
    private void setAdapterView() {
        // Builds the CardConnect and Authorize.Net card list. With saved cards, the recycler and
        // saved-card fields are shown and the manual form is hidden. With none, the manual form is
        // shown.
        if (cardDetails != null && cardDetails.size() > 0) {
            if (activity.equalsIgnoreCase("preview")) {
                makePaymentBinding.llAddedCardFields.setVisibility(View.GONE);
            } else {
                makePaymentBinding.llAddedCardFields.setVisibility(View.VISIBLE);
                makePaymentBinding.llAddCard.setVisibility(View.VISIBLE);
            }
            makePaymentBinding.llPaymentEditCard.setVisibility(View.GONE);
            makePaymentBinding.tvAddCard.setVisibility(View.GONE);

            makePaymentBinding.rvCardList.setVisibility(View.VISIBLE);
            makePaymentBinding.llAddCard.setVisibility(View.GONE);
            Log.i("Size:", "" + cardDetails.size());

            if (cardDetails.size() > 1) {
                for (int i = 0; i < 3; i++) {
                    tempCardDetails.clear();
                    tempCardDetails.add(cardDetails.get(0));
                }

            } else {
                // Assignment shares the list object, so later changes to cardDetails are also seen
                // through tempCardDetails and the adapter.
                tempCardDetails = cardDetails;
            }
            Log.i("Size", "" + tempCardDetails.size());
            // The adapter receives this fragment, the customer id, the mode flag and the gateway,
            // and it is rebuilt on every fetch rather than updated in place.
            cardAdapter = new MakePaymentCardAdapter(getActivity(), tempCardDetails, this, custId, isCreditDrawer, paymentType);
            makePaymentBinding.rvCardList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
            makePaymentBinding.rvCardList.setAdapter(cardAdapter);
        } else {
            makePaymentBinding.rvCardList.setVisibility(View.GONE);
            makePaymentBinding.llAddedCardFields.setVisibility(View.GONE);
            if (activity.equalsIgnoreCase("preview")) {
                makePaymentBinding.txtLayoutAmount.setVisibility(View.GONE);
                makePaymentBinding.txtLayoutNotes.setVisibility(View.GONE);
            }
            makePaymentBinding.llAddCard.setVisibility(View.GONE);
            makePaymentBinding.llPaymentEditCard.setVisibility(View.VISIBLE);
            makePaymentBinding.tvAddCard.setVisibility(View.GONE);
        }


    }


    //onclick listener for add card , delete card and payment button
    @Override
    public void onClick(View v) {

        // Views are matched by id against the binding, so each button maps to exactly one branch.
        int id = v.getId();
        // A press of the payment button always clears add mode, so the request built next includes
        // an amount.
        if (id == makePaymentBinding.btnPayment.getId()) {
            isCreditDrawer = false;
            if (paymentType.equalsIgnoreCase("authorize_net")) {
                // The first saved card is passed when any exist. Null makes both validation and
                // request building fall back to the typed card fields.
                if (checkEmptyValidationAuth(paymentType, cardDetails != null && cardDetails.size() > 0 ? cardDetails.get(0) : null)) {
                    checkDetails(paymentType, cardDetails != null && cardDetails.size() > 0 ? cardDetails.get(0) : null, false);
                }
            } else if (paymentType.equalsIgnoreCase("stripe")) {


                // A non-null first card only selects the saved-card path. The charge itself uses
                // the spinner-selected datum field, not this argument.
                if (checkEmptyValidationStripe(paymentType, datumArrayList != null && datumArrayList.size() > 0 ? datumArrayList.get(0) : null, false)) {
                    checkStripeDetails(paymentType, datumArrayList != null && datumArrayList.size() > 0 ? datumArrayList.get(0) : null, false);
                }

            } else if (paymentType.equalsIgnoreCase("card_connect")) {
                if (makePaymentBinding.llAddedCardFields.getVisibility() == View.VISIBLE) {
                    if (checkValidation(false)) {
                        addPayment();
                    }
                } else if (checkViewSelcctOrNot() != null || checkValidation(false)) {
                    addPayment();
                }
            }
        } else if (v.getId() == makePaymentBinding.tvAddCard.getId()) {
            if (cardDetails.size() < 1) {
                makePaymentBinding.btnPayment.setVisibility(View.VISIBLE);
                makePaymentBinding.llPaymentEditCard.setVisibility(View.VISIBLE);
                makePaymentBinding.tvAddCard.setText(getResources().getString(R.string.add_card));
                for (CardDetail cardDetail : cardDetails) {
                    cardDetail.setIsSelect(false);
                    cardAdapter.notifyDataSetChanged();
                }
            } else {
                makePaymentBinding.llPaymentEditCard.setVisibility(View.GONE);
                // With at least one card already stored, the manual form stays hidden and a limit
                // message is shown.
                Toast.makeText(getActivity(), getResources().getString(R.string.card_limit), Toast.LENGTH_SHORT).show();
            }
        } else if (v.getId() == makePaymentBinding.btnAddCard.getId()) {
            // The add-card button works in two presses. The first reveals the entry form and
            // relabels the delete button "Cancel". The second press submits. That label is the
            // state that the delete handler, AddCardToAccount and onReceived test.
            isCreditDrawer = true;
            if (makePaymentBinding.llPaymentEditCard.getVisibility() == View.VISIBLE) {
                if (paymentType.equalsIgnoreCase("stripe")) {
                    // With isAdded true, amount and notes are not required. The null card forces
                    // tokenizing the typed card, and because swipped is true the token goes to
                    // AddCardToAccount instead of a charge.
                    if (checkEmptyValidationStripe(paymentType, null, true)) {
                        checkStripeDetails(paymentType, null, true);

                    }
                } else if (paymentType.equalsIgnoreCase("card_connect")) {
                    int cCardSize = 0;
                    if (cardDetails != null && cardDetails.size() > 0) {
                        cCardSize = cardDetails.size() - 1;
                    }
                    String accountId = cardDetails.get(cCardSize).getAccountId();
                    Log.i("SizeOfList", "" + cardDetails.size());
                    Log.i("Acct", "" + accountId);
                    // In add mode, the body is built with isBills false and posted to the
                    // profile-creation endpoint. A reply carrying "acctid" is then handled in
                    // onReceived.
                    if (checkValidation(true)) {
                        String urls = "https://payments.example/api/v2/companies/" + Constants.COMPANY_ID + "/payments/create_profile";
                        new ServerRequest(getActivity(), urls, ServerType.ServerRequestType.POST,
                                getJsonRequestNotes(false, ""), IserverRequest, true, true).execute();
                    }
                }
            } else {
                // The first press hides amount, notes and footer, which do not apply when only
                // storing a card, and turns the delete button into Cancel.
                makePaymentBinding.llPaymentEditCard.setVisibility(View.VISIBLE);
                makePaymentBinding.txtLayoutAmount.setVisibility(View.GONE);
                makePaymentBinding.txtLayoutNotes.setVisibility(View.GONE);
                makePaymentBinding.llMakeFooter.setVisibility(View.GONE);
                makePaymentBinding.btnDeleteCard.setText("Cancel");
                makePaymentBinding.llAddedCardFields.setVisibility(View.GONE);
            }
        } else if (v.getId() == makePaymentBinding.btnDeleteCard.getId()) {
            // The label, not a separate flag, decides whether this press cancels the add form or
            // deletes a card.
            if (makePaymentBinding.btnDeleteCard.getText().toString().equalsIgnoreCase("cancel")) {
                makePaymentBinding.llPaymentEditCard.setVisibility(View.GONE);
                // changeUi restores the payment layout, clears inputs and refetches the card list.
                changeUi();
            } else {
                // Deletion asks for confirmation first. Yes shows the progress dialog and clears
                // the saved-card amount and notes before the gateway-specific delete call.
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setMessage(getActivity().getResources().getString(R.string.want_delete))
                        .setCancelable(false)
                        .setPositiveButton(R.string.btn_yes, (dialog1, id1) -> {
                            dialog.show();
                            makePaymentBinding.addedCardAmountToPay.setText("");
                            makePaymentBinding.addedCardNotes.setText("");
                            if (paymentType.equalsIgnoreCase("stripe")) {
                                // The Stripe delete uses the id of the spinner-selected datum. Its
                                // callbacks dismiss the dialog and reload the list.
                                String id2 = datum.getId();
                                if (id2 != null) {
                                    deleteStripeCard(id2);
                                }
                            } else if (paymentType.equalsIgnoreCase("card_connect")) {
                                String urls = "https://payments.example/api/v2/companies/" + Constants.COMPANY_ID + "/payments/remove_card";
                                if (paymentType.equalsIgnoreCase("authorize_net")) {
                                    urls = "https://payments.example/api/v2/companies/" + Constants.COMPANY_ID + "/payments/remove_card_detail";
                                }
                                // The CardConnect delete sends the spinner-selected card as a
                                // DELETE body. A reply message of "Successfully deleted card" or
                                // "Profile Deleted" makes onReceived refetch the cards.
                                new ServerRequest(getContext(), urls, ServerType.ServerRequestType.DELETE, getJsonRequestCardDelete(cardDetailModel), IserverRequest, true, true).execute();
                            }
                        })
                        .setNegativeButton(R.string.btn_no, (dialog1, id1) -> {
                            // No closes both the confirmation and the progress dialog.
                            dialog.dismiss();
                            dialog1.dismiss();
                        });
                AlertDialog deleteDialog = builder.create();
                deleteDialog.show();
            }
        }
    }

    //restore the payment view after adding a card or cancelling
    private void changeUi() {
        // Undoes the add-card layout. Setting the label back to "DELETE CARD" ends add mode,
        // because the handlers check for "cancel". Inputs are then cleared and the gateway's card
        // list is fetched again.
        makePaymentBinding.llMakeFooter.setVisibility(View.VISIBLE);
        makePaymentBinding.txtLayoutAmount.setVisibility(View.VISIBLE);
        makePaymentBinding.txtLayoutNotes.setVisibility(View.VISIBLE);
        makePaymentBinding.btnPayment.setVisibility(View.VISIBLE);
        makePaymentBinding.btnDeleteCard.setText("DELETE CARD");
        clearView();
        if (paymentType.equalsIgnoreCase("stripe")) {
            getStripeCardDetails();//recall after add/delete cards api
        } else {
            getAuthAndConnectCards();//recall after add/delete cards api
        }
    }


    //check empty validations for auth. net
    private boolean checkEmptyValidationAuth(String paymentType, CardDetail cardDetails) {
        // The parameter shadows the cardDetails field. Null means manual entry: fields are checked
        // in order, and the first failure shows a toast and returns false. Amounts have commas
        // removed before parsing, so "1,250.00" is read as 1250.0. Stripe requires at least 0.5
        // and Authorize.Net at least 0.01.
        if (cardDetails == null) {
            if (creditCardBox.getText().toString().length() == 0) {
                Toast.makeText(getActivity(), "Please enter card number", Toast.LENGTH_SHORT).show();
                return false;
            } else if (mmBox.getText().toString().length() == 0) {
                Utils.showToast(getActivity(), "Please enter month");
                return false;
            } else if (yyFinal.getText().toString().length() == 0) {
                Utils.showToast(getActivity(), "Please enter year");
                return false;
            } else if (cvvBox.getText().toString().length() == 0) {
                Utils.showToast(getActivity(), "Please enter CVV number");
                return false;
            } else if (!activity.equalsIgnoreCase("preview") && amountToPay.getText().toString().length() == 0) {
                Utils.showToast(getActivity(), "Please enter amount to pay");
                return false;
            } else if (!activity.equalsIgnoreCase("preview") && notes.getText().toString().length() == 0) {
                Utils.showToast(getActivity(), getString(R.string.note_validation));
                return false;
            } else if (!activity.equalsIgnoreCase("preview") && paymentType.equalsIgnoreCase("stripe") &&
                    !TextUtils.isEmpty(amountToPay.getText().toString()) &&
                    Double.parseDouble(amountToPay.getText().toString().replaceAll(",", "")) < 0.5) {
                Utils.showToast(getActivity(), getString(R.string.amount_validation));
                return false;
            } else if (!activity.equalsIgnoreCase("preview") && paymentType.equalsIgnoreCase("authorize_net") &&
                    !TextUtils.isEmpty(amountToPay.getText().toString()) &&
                    Double.parseDouble(amountToPay.getText().toString().replaceAll(",", "")) < 0.01) {
                Utils.showToast(getActivity(), getString(R.string.amount_validation_authorize_net));
                return false;
            }

        } else {
            // In preview only the amount passed in the arguments is checked, since the amount and
            // notes boxes are hidden.
            if (activity.equalsIgnoreCase("preview")) {
                if (paymentType.equalsIgnoreCase("stripe") && !TextUtils.isEmpty(amount)
                        && Double.parseDouble(amount.replaceAll(",", "")) < 0.5) {
                    Utils.showToast(getActivity(), getString(R.string.amount_validation));
                    return false;
                } else if (paymentType.equalsIgnoreCase("authorize_net") && !TextUtils.isEmpty(amount)
                        && Double.parseDouble(amount.replaceAll(",", "")) < 0.01) {
                    Utils.showToast(getActivity(), getString(R.string.amount_validation_authorize_net));
                    return false;
                }
            } else if (makePaymentBinding.llAddedCardFields.getVisibility() == View.VISIBLE) {
                // The saved-card branch requires a typed amount and notes in the saved-card
                // fields.
                if (addCardAmountToPay.getText().toString().length() == 0) {
                    Utils.showToast(getActivity(), "Please enter amount to pay");
                    return false;
                } else if (paymentType.equalsIgnoreCase("authorize_net") && TextUtils.isEmpty(addCardAmountToPay.getText().toString()) ||
                        Double.parseDouble(addCardAmountToPay.getText().toString().replaceAll(",", "")) < 0.01) {
                    Utils.showToast(getActivity(), getString(R.string.amount_validation_authorize_net));
                    return false;
                } else if (paymentType.equalsIgnoreCase("stripe") && (TextUtils.isEmpty(addCardAmountToPay.getText().toString()) ||
                        Double.parseDouble(addCardAmountToPay.getText().toString().replaceAll(",", "")) < 0.5)) {
                    Utils.showToast(getActivity(), getString(R.string.amount_validation));
                    return false;
                } else if (addCardNotes.getText().toString().length() == 0) {
                    Utils.showToast(getActivity(), getString(R.string.note_validation));
                    return false;
                }
            } else {
                if (paymentType.equalsIgnoreCase("authorize_net") && TextUtils.isEmpty(amountToPay.getText().toString()) ||
                        Double.parseDouble(amountToPay.getText().toString().replaceAll(",", "")) < 0.01) {
                    Utils.showToast(getActivity(), getString(R.string.amount_validation_authorize_net));
                    return false;
                } else if (paymentType.equalsIgnoreCase("stripe") && (TextUtils.isEmpty(amountToPay.getText().toString()) ||
                        Double.parseDouble(amountToPay.getText().toString().replaceAll(",", "")) < 0.5)) {
                    Utils.showToast(getActivity(), getString(R.string.amount_validation));
                    return false;
                } else if (notes.getText().toString().length() == 0) {
                    Utils.showToast(getActivity(), getString(R.string.note_validation));
                    return false;
                }
            }
        }
        // Reached only when no check failed. In preview with a saved card this means the passed
        // amount met the gateway minimum.
        return true;
    }


    /**
     * A null datum means manual entry. The typed fields become a Stripe Card whose own checks mark
     * each bad field. All four results are computed before they are combined, so every invalid
     * field is marked, not just the first. Month and year are parsed as integers, which the
     * empty-field checks run beforehand make possible.
     */
    private void checkStripeDetails(String paymentType, Datum datum, boolean swipped) {
        if (datum == null) {
            Object cardType = Card.PREFIXES_AMERICAN_EXPRESS;
            Card card = new Card(creditCardBox.getText().toString(), Integer.parseInt(mmBox.getText().toString()), Integer.parseInt(yyFinal.getText().toString()), cvvBox.getText().toString());

            // Each result is true when the field passes. Otherwise it is the value
            // Utils.setErrorFields returns after marking the field.
            boolean validation1 = Utils.checkText(creditCardBox) ? (card.validateNumber() ||
                    Utils.setErrorFields(creditCardBox, "Please enter valid card number")) :
                    Utils.setErrorFields(creditCardBox, "Please enter card number");
            boolean validation2 = Utils.checkText(cvvBox) ? (card.validateCVC() ||
                    Utils.setErrorFields(cvvBox, "Please enter valid cvv number")) :
                    Utils.setErrorFields(cvvBox, "Please enter CVV number");
            boolean validation3 = Utils.checkText(mmBox) ? (card.validateExpiryDate() ||
                    Utils.setErrorFields(mmBox, "Please enter valid month")) :
                    Utils.setErrorFields(mmBox, "Please enter month");
            boolean validation5 = Utils.checkText(yyFinal) ? (card.validateExpYear() ||
                    Utils.setErrorFields(yyFinal, "Please enter valid year")) :
                    Utils.setErrorFields(yyFinal, "Please enter year");

            // The year must have four digits. For "29", the length is 2, so the year is marked and
            // textPattern takes the result of setErrorFields.
            int textPattern = 1;
            if (validation5) {
                if (yyFinal.getText().toString().length() == 4) {
                    textPattern = 1;
                } else
                    textPattern = Utils.setErrorFields(yyFinal, "Please enter valid year") ? 1 : 0;

            }
            if (validation1 && validation2 && validation3 && validation5 && textPattern != 0) {
                Log.d("Mask", Utils.maskCardNumber(card.getNumber()));
                // Only a card that passes Stripe's full check is tokenized. The swipped flag
                // passes through as generateToken's add-card choice.
                if (paymentType.equalsIgnoreCase("stripe") && card.validateCard()) {
                    generateToken(card, swipped);
                } else {
                    Utils.showToast(getContext(), String.valueOf(getContext().getString(R.string.payment_decline)));
                }
            }
        } else {
            // A saved Stripe card is charged without tokenizing. The body is built from the
            // spinner-selected datum.
            if (paymentType.equalsIgnoreCase("stripe")) {
                String urls = "https://payments.example/api/v2/companies/" + Constants.COMPANY_ID + "/payments/deduct_stripe_payment";
                new ServerRequest(getActivity(), urls, ServerType.ServerRequestType.POST, getJsonRequestSelectedStripPayment(), IserverRequest, true, true).execute();
            }

        }
    }

    //stripe card delete api
    private void deleteStripeCard(String id) {
        // The caller has already shown the progress dialog, and both callbacks dismiss it. After a
        // success the list is fetched again, so the spinner and datum no longer hold the removed
        // card.
        String auth = "Bearer " + Utils.getAccessToken(getContext());
        DeleteStripeModel deleteStripeModel = new DeleteStripeModel(id);
        Call<DeleteStripeCard> call = RetrofitNetwork.getRetrofitInstance().deleteCardDetails(auth, Constants.COMPANY_ID, deleteStripeModel);
        call.enqueue(new Callback<DeleteStripeCard>() {
            @Override
            public void onResponse(Call<DeleteStripeCard> call, Response<DeleteStripeCard> response) {
                dialog.dismiss();
                if (response.isSuccessful()) {
                    Toast.makeText(getActivity(), "Card deleted successfully", Toast.LENGTH_SHORT).show();
                    getStripeCardDetails();//recall after add/delete cards api
                } else {
                    Log.i("Failure", response.toString());
                }
            }

            @Override
            public void onFailure(Call<DeleteStripeCard> call, Throwable t) {
                dialog.dismiss();
                Log.i("Fail", t.getMessage());
            }
        });
    }

    //add card api in stripe
    private void AddCardToAccount(String token) {
        // Stores a tokenized card on the account. The reply counts as a stored card only when its
        // last4 is non-empty.
        dialog.show();
        String auth = "Bearer " + Utils.getAccessToken(getContext());
        StripeTokenModel stpModel = new StripeTokenModel(token);
        Call<Datum> call = RetrofitNetwork.getRetrofitInstance().addCardDetails(auth, Constants.COMPANY_ID, stpModel);
        call.enqueue(new Callback<Datum>() {
            @Override
            public void onResponse(Call<Datum> call, Response<Datum> response) {
                dialog.dismiss();
                if (response.isSuccessful()) {
                    String last4 = response.body().getLast4();
                    Log.e("MSuccess", new Gson().toJson(response.body()));
                    Log.i("Message", String.valueOf(response.message().length()));
                    // If the form is still in add mode, the layout is restored and every input
                    // cleared before reloading, so the next fetch shows the new card in the normal
                    // payment view.
                    if (last4 != null && !last4.isEmpty()) {
                        if (makePaymentBinding.btnDeleteCard.getText().toString().equalsIgnoreCase("cancel")) {
                            makePaymentBinding.llMakeFooter.setVisibility(View.VISIBLE);
                            makePaymentBinding.txtLayoutAmount.setVisibility(View.VISIBLE);
                            makePaymentBinding.txtLayoutNotes.setVisibility(View.VISIBLE);
                            makePaymentBinding.btnDeleteCard.setText("DELETE CARD");
                            makePaymentBinding.creditCardBox.setText("");
                            makePaymentBinding.mmBox.setText("");
                            makePaymentBinding.yyBoxStrip.setText("");
                            makePaymentBinding.cvvBox.setText("");
                            makePaymentBinding.addedCardAmountToPay.setText("");
                            makePaymentBinding.addedCardNotes.setText("");
                        }
                        getStripeCardDetails();//recall after add/delete cards api
                    } else {
                        // A 2xx reply without last four digits is treated as a rejected card.
                        Toast.makeText(getActivity(), "Invalid Card Details", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Log.i("Failure", response.toString());
                }
            }

            @Override
            public void onFailure(Call<Datum> call, Throwable t) {
                dialog.dismiss();
                Log.i("Fail", t.getMessage());
            }
        });
    }


    //check card expire date,month and year available or not for cardConnect
    private boolean checkValidation(boolean swipped) {
        // CardConnect validation. The current month is taken from Calendar's zero-based MONTH plus
        // one. subYear keeps the last two digits of the current year, so a year with digits abcd
        // gives "cd", to match the two-digit year box. An empty month box leaves mm at 0.
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = Calendar.getInstance().get(Calendar.MONTH) + 1;
        int mm = 0;
        if (!TextUtils.isEmpty(makePaymentBinding.mmBox.getText().toString().trim())) {
            mm = Integer.parseInt(makePaymentBinding.mmBox.getText().toString().trim());
        }

        String paddedYear = year + "";
        String subYear = paddedYear.substring(Math.max(paddedYear.length() - 2, 0));

        int mmLength = makePaymentBinding.mmBox.getText().toString().trim().length();
        // Saved-card path: only amount and notes are checked, and in add mode (swipped) the notes
        // check is skipped.
        if (makePaymentBinding.llAddedCardFields.getVisibility() == View.VISIBLE) {
            if ((!activity.equalsIgnoreCase("preview") &&
                    TextUtils.isEmpty(makePaymentBinding.addedCardAmountToPay.getText().toString())) ||
                    (Float.parseFloat(makePaymentBinding.addedCardAmountToPay.getText().toString()) < 0 && !swipped)) {
                Toast.makeText(getActivity(), "Please enter amount to pay", Toast.LENGTH_SHORT).show();
            } else if (!activity.equalsIgnoreCase("preview") && addCardNotes.getText().toString().length() == 0 && !swipped) {
                Utils.showToast(getActivity(), getString(R.string.note_validation));

            } else {
                return true;
            }
        } else {
            // Manual path, in order: the four fields must be present and the CVV must have at
            // least three digits. A one-digit month from 1 to 9 is rejected, so "5" fails and "05"
            // passes. A two-digit month above 12 is rejected.
            if (creditCardBox.getText().toString().length() == 0) {
                Toast.makeText(getActivity(), "Please enter card number", Toast.LENGTH_SHORT).show();
            } else if (makePaymentBinding.mmBox.getText().toString().length() == 0) {
                Utils.showToast(getActivity(), "Please enter month");
            } else if (yyFinal.getText().toString().length() == 0) {
                Utils.showToast(getActivity(), "Please enter year");
            } else if (cvvBox.getText().toString().length() == 0) {
                Utils.showToast(getActivity(), "Please enter CVV number");
            } else if (makePaymentBinding.cvvBox.getText().toString().length() < 3) {
                Utils.showToast(getActivity(), "Please check CVV digits");
            } else if (mmLength == 1 && mm >= 1) {
                Toast.makeText(getActivity(), getResources().getString(R.string.invalid_month_format), Toast.LENGTH_SHORT).show();
            } else if (mmLength == 2 && mm > 12) {
                Toast.makeText(getActivity(), getResources().getString(R.string.invalid_month), Toast.LENGTH_SHORT).show();
            } else if (mm <= month && Integer.parseInt(yyFinal.getText().toString()) <= Integer.parseInt(subYear)) {
                Toast.makeText(getActivity(), "Invalid expire date", Toast.LENGTH_SHORT).show();
            } else if (Integer.parseInt(yyFinal.getText().toString()) < Integer.parseInt(subYear)) {
                Toast.makeText(getActivity(), "Invalid expire date", Toast.LENGTH_SHORT).show();
            } else if ((!activity.equalsIgnoreCase("preview") && TextUtils.isEmpty(amountToPay.getText().toString())) ||
                    Float.parseFloat(!amountToPay.getText().toString().equals("") ? amountToPay.getText().toString() : "0.0") < 0) {
                if (swipped) {
                    return true;
                }
                Toast.makeText(getActivity(), "Please enter amount to pay", Toast.LENGTH_SHORT).show();
            } else if (!activity.equalsIgnoreCase("preview") && notes.getText().toString().length() == 0 && !swipped) {
                Utils.showToast(getActivity(), getString(R.string.note_validation));
            } else {
                return true;
            }
        }
        // Reached whenever a branch above showed a toast without returning.
        return false;
    }

    //check empty validation for stripe
    private boolean checkEmptyValidationStripe(String paymentType, Datum datumObj, Boolean isAdded) {
        // Same pattern as checkEmptyValidationAuth, but isAdded true drops the amount and notes
        // requirement for manual entry. With a saved card, preview checks the passed amount and
        // other modes check the saved-card amount (at least 0.5 for Stripe) and notes.
        if (datumObj == null) {
            if (creditCardBox.getText().toString().length() == 0) {
                Toast.makeText(getActivity(), "Please enter card number", Toast.LENGTH_SHORT).show();
                return false;
            } else if (mmBox.getText().toString().length() == 0) {
                Utils.showToast(getActivity(), "Please enter month");
                return false;
            } else if (yyFinal.getText().toString().length() == 0) {
                Utils.showToast(getActivity(), "Please enter year");
                return false;
            } else if (cvvBox.getText().toString().length() == 0) {
                Utils.showToast(getActivity(), "Please enter CVV number");
                return false;
            } else if (!activity.equalsIgnoreCase("preview") && amountToPay.getText().toString().length() == 0 && !isAdded) {
                Utils.showToast(getActivity(), "Please enter amount to pay");
                return false;
            } else if (!activity.equalsIgnoreCase("preview") && notes.getText().toString().length() == 0 && !isAdded) {
                Utils.showToast(getActivity(), getString(R.string.note_validation));
                return false;
            } else if (!activity.equalsIgnoreCase("preview") && paymentType.equalsIgnoreCase("stripe") &&
                    !TextUtils.isEmpty(amountToPay.getText().toString()) &&
                    Double.parseDouble(amountToPay.getText().toString().replaceAll(",", "")) < 0.5) {
                Utils.showToast(getActivity(), getString(R.string.amount_validation));
                return false;
            } else if (!activity.equalsIgnoreCase("preview") && paymentType.equalsIgnoreCase("authorize_net") &&
                    !TextUtils.isEmpty(amountToPay.getText().toString()) &&
                    Double.parseDouble(amountToPay.getText().toString().replaceAll(",", "")) < 0.01) {
                Utils.showToast(getActivity(), getString(R.string.amount_validation_authorize_net));
                return false;
            }
        } else {
            if (activity.equalsIgnoreCase("preview")) {
                if (paymentType.equalsIgnoreCase("stripe") && !TextUtils.isEmpty(amount)
                        && Double.parseDouble(amount.replaceAll(",", "")) < 0.5) {
                    Utils.showToast(getActivity(), getString(R.string.amount_validation));
                    return false;
                } else if (paymentType.equalsIgnoreCase("authorize_net") && !TextUtils.isEmpty(amount)
                        && Double.parseDouble(amount.replaceAll(",", "")) < 0.01) {
                    Utils.showToast(getActivity(), getString(R.string.amount_validation_authorize_net));
                    return false;
                }
            } else {
                if (addCardAmountToPay.getText().toString().length() == 0) {
                    Utils.showToast(getActivity(), "Please enter amount to pay");
                    return false;
                } else if (paymentType.equalsIgnoreCase("stripe") && !TextUtils.isEmpty(addCardAmountToPay.getText().toString()) &&
                        Double.parseDouble(addCardAmountToPay.getText().toString().replaceAll(",", "")) < 0.5) {
                    Utils.showToast(getActivity(), getString(R.string.amount_validation));
                    return false;
                } else if (addCardNotes.getText().toString().length() == 0) {
                    Utils.showToast(getActivity(), getString(R.string.note_validation));
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * The cardDetails parameter shadows the field, and the field is read through this.cardDetails
     * where the first saved card is needed. A null card with a non-Stripe gateway means manual
     * entry, validated as in checkStripeDetails and then charged through Authorize.Net.
     */
    public void checkDetails(String paymentType, CardDetail cardDetails, Boolean isAdd) {


        if (cardDetails == null && !paymentType.equalsIgnoreCase("stripe")) {
            Object cardType = Card.PREFIXES_AMERICAN_EXPRESS;
            Card card = new Card(creditCardBox.getText().toString(),
                    Integer.parseInt(mmBox.getText().toString()),
                    Integer.parseInt(yyFinal.getText().toString()),
                    cvvBox.getText().toString());

            boolean validation1 = Utils.checkText(creditCardBox) ? (card.validateNumber() ||
                    Utils.setErrorFields(creditCardBox, "Please enter valid card number")) :
                    Utils.setErrorFields(creditCardBox, "Please enter card number");
            boolean validation2 = Utils.checkText(cvvBox) ? (card.validateCVC() ||
                    Utils.setErrorFields(cvvBox, "Please enter valid cvv number")) :
                    Utils.setErrorFields(cvvBox, "Please enter CVV number");
            boolean validation3 = Utils.checkText(mmBox) ? (card.validateExpiryDate() ||
                    Utils.setErrorFields(mmBox, "Please enter valid month")) :
                    Utils.setErrorFields(mmBox, "Please enter month");
            boolean validation5 = Utils.checkText(yyFinal) ? (card.validateExpYear() ||
                    Utils.setErrorFields(yyFinal, "Please enter valid year")) :
                    Utils.setErrorFields(yyFinal, "Please enter year");

            int textPattern = 1;
            if (validation5) {
                if (yyFinal.getText().toString().length() != 4) {
                    textPattern = Utils.setErrorFields(yyFinal, "Please enter valid year") ? 1 : 0;
                } else
                    textPattern = 1;
            }

            if (validation1 && validation2 && validation3 && validation5 && textPattern != 0) {
                // Only the masked form of the card number is logged.
                Log.d("Mask", Utils.maskCardNumber(card.getNumber()));
                if (paymentType.equalsIgnoreCase("stripe") && card.validateCard()) {
                    generateToken(card, isAdd);
                } else if (paymentType.equalsIgnoreCase("authorize_net") && card.validateCard()) {
                    String urls = "https://payments.example/api/v2/companies/" + Constants.COMPANY_ID + "/payments/deduct_authorize_payment";
                    String sendNote = "";
                    // Notes come from whichever field set is on screen: the saved-card notes when
                    // those fields are visible, otherwise the main notes box.
                    if (makePaymentBinding.llAddedCardFields.getVisibility() == View.VISIBLE) {
                        sendNote = addCardNotes.getText().toString();
                    } else {
                        sendNote = notes.getText().toString().trim();
                    }
                    // In preview the amount is parsed and turned back into text, so "1,250" is
                    // sent as "1250.0", with empty notes and the flag set to false. Outside
                    // preview the typed amount and notes are sent with the flag set to true and
                    // the first saved card. The expiry is the year box, a hyphen, then the month.
                    if (activity.equalsIgnoreCase("preview")) {
                        new ServerRequest(
                                getActivity(),
                                urls,
                                ServerType.ServerRequestType.POST,
                                Utils.getJsonRequestAuthorizeNetPayment(getActivity()
                                        , "" + Double.parseDouble(amount.replaceAll(",", "")),
                                        creditCardBox.getText().toString().trim().replace(" ", ""),
                                        makePaymentBinding.yyBoxStrip.getText().toString().trim() + "-" + mmBox.getText().toString().trim(),
                                        cvvBox.getText().toString().trim(),
                                        custId, customer.getEmail(),
                                        "", false, cardDetails), IserverRequest, true, true).execute();
                    } else {
                        new ServerRequest(
                                getActivity(),
                                urls,
                                ServerType.ServerRequestType.POST,
                                Utils.getJsonRequestAuthorizeNetPayment(getActivity()
                                        , "" + amountToPay.getText().toString().trim(),
                                        creditCardBox.getText().toString().trim().replace(" ", ""),
                                        makePaymentBinding.yyBoxStrip.getText().toString().trim() + "-" + mmBox.getText().toString().trim(),
                                        cvvBox.getText().toString().trim(),
                                        custId, customer.getEmail(),
                                        sendNote, true, (this.cardDetails != null && this.cardDetails.size() > 0) ? this.cardDetails.get(0) : null), IserverRequest, true, true).execute();
                    }
                } else {
                    Utils.showToast(getContext(), String.valueOf(getContext().getString(R.string.payment_decline)));
                }
            }
        } else {
            // A saved Authorize.Net card. When the arguments supplied an amount (at least "0"),
            // the saved-card amount box is used outside preview. With no argument bundle, amount
            // is "", and both amount and notes come from the field set that is visible.
            if (paymentType.equalsIgnoreCase("authorize_net")) {
                String urls = "https://payments.example/api/v2/companies/" + Constants.COMPANY_ID + "/payments/deduct_authorize_payment";
                String sendNote = "";
                if (!(amount.isEmpty())) {
                    if (makePaymentBinding.llAddedCardFields.getVisibility() == View.VISIBLE) {
                        sendNote = addCardNotes.getText().toString();
                    } else {
                        sendNote = notes.getText().toString().trim();
                    }
                    if (activity.equalsIgnoreCase("preview")) {
                        new ServerRequest(
                                getActivity(),
                                urls,
                                ServerType.ServerRequestType.POST,
                                Utils.getJsonRequestAuthorizeNetPayment(getActivity()
                                        , "" + Double.parseDouble(amount.replaceAll(",", "")),
                                        creditCardBox.getText().toString().trim().replace(" ", ""),
                                        makePaymentBinding.yyBoxStrip.getText().toString().trim() + "-" + mmBox.getText().toString().trim(),
                                        cvvBox.getText().toString().trim(),
                                        custId, customer.getEmail(),
                                        "", false, cardDetails), IserverRequest, true, true).execute();
                    } else {
                        new ServerRequest(
                                getActivity(),
                                urls,
                                ServerType.ServerRequestType.POST,
                                Utils.getJsonRequestAuthorizeNetPayment(getActivity()
                                        , "" + addCardAmountToPay.getText().toString().trim(),
                                        creditCardBox.getText().toString().trim().replace(" ", ""),
                                        makePaymentBinding.yyBoxStrip.getText().toString().trim() + "-" + mmBox.getText().toString().trim(),
                                        cvvBox.getText().toString().trim(),
                                        custId, customer.getEmail(),
                                        sendNote, true, (this.cardDetails != null && this.cardDetails.size() > 0) ? this.cardDetails.get(0) : null), IserverRequest, true, true).execute();
                    }
                } else {
                    String amountStr = "", noteStr = "";
                    if (makePaymentBinding.llAddedCardFields.getVisibility() == View.VISIBLE) {
                        noteStr = addCardNotes.getText().toString();
                        amountStr = addCardAmountToPay.getText().toString();
                    } else {
                        noteStr = notes.getText().toString().trim();
                        amountStr = amountToPay.getText().toString();
                    }

                    if (activity.equalsIgnoreCase("preview")) {
                        new ServerRequest(
                                getActivity(),
                                urls,
                                ServerType.ServerRequestType.POST,
                                Utils.getJsonRequestAuthorizeNetPayment(getActivity()
                                        , "" + Double.parseDouble(amountStr.replaceAll(",", "")),
                                        creditCardBox.getText().toString().trim().replace(" ", ""),
                                        makePaymentBinding.yyBoxStrip.getText().toString().trim() + "-" + mmBox.getText().toString().trim(),
                                        cvvBox.getText().toString().trim(),
                                        custId, customer.getEmail(),
                                        "", false, cardDetails), IserverRequest, true, true).execute();
                    } else {
                        new ServerRequest(
                                getActivity(),
                                urls,
                                ServerType.ServerRequestType.POST,
                                Utils.getJsonRequestAuthorizeNetPayment(getActivity()
                                        , amountStr,
                                        creditCardBox.getText().toString().trim().replace(" ", ""),
                                        makePaymentBinding.yyBoxStrip.getText().toString().trim() + "-" + mmBox.getText().toString().trim(),
                                        cvvBox.getText().toString().trim(),
                                        custId, customer.getEmail(),
                                        noteStr, true, (this.cardDetails != null && this.cardDetails.size() > 0) ? this.cardDetails.get(0) : null), IserverRequest, true, true).execute();
                    }
                }
            } else if (paymentType.equalsIgnoreCase("stripe")) {
                // A saved Stripe card is charged from the spinner selection, the same as in
                // checkStripeDetails.
                String urls = "https://payments.example/api/v2/companies/" + Constants.COMPANY_ID + "/payments/deduct_stripe_payment";
                new ServerRequest(getActivity(), urls, ServerType.ServerRequestType.POST, getJsonRequestSelectedStripPayment(), IserverRequest, true, true).execute();
            }
        }
    }


    /**
     * CardConnect submit. When saved cards exist, add mode is cleared. The profile-creation
     * endpoint is used when cards exist but none is selected in the list, or when still in add
     * mode. Otherwise the deduct endpoint is used.
     */
    private void addPayment() {
        CardDetail cardDetail = checkViewSelcctOrNot();

        if (cardDetails != null && cardDetails.size() > 0) {
            isCreditDrawer = false;
        }
        String urls;
        if ((cardDetails != null && cardDetail == null && cardDetails.size() > 0) || isCreditDrawer) {
            urls = "https://payments.example/api/v2/companies/" + Constants.COMPANY_ID + "/payments/create_profile";
        } else {
            urls = "https://payments.example/api/v2/companies/" + Constants.COMPANY_ID + "/payments/deduct_payment";
        }
        // The account id comes from the spinner-selected card, which begins as an empty
        // CardDetail.
        String accountId = cardDetailModel.getAccountId();
        new ServerRequest(getActivity(), urls, ServerType.ServerRequestType.POST, getJsonRequestNotes(true, accountId), IserverRequest, true, true).execute();

    }

    /**
     * Builds the CardConnect body. Account is the card number without spaces. Expiry joins the
     * month and the year box, so "07" and "29" give "0729". Amount is left out in add mode.
     * Otherwise it is the parsed argument in preview, or the typed amount from the visible field
     * set when isBills is true, with an empty box sent as "0.0".
     */
    private JSONObject getJsonRequestNotes(Boolean isBills, String acountId) {
        try {
            SharedPreferences sharedPreferences = getActivity().getSharedPreferences(Constants.GCM_PREF, Context.MODE_PRIVATE);
            JSONObject jObj = new JSONObject();
            JSONObject jObjChild = new JSONObject();
            jObjChild.put("account", creditCardBox.getText().toString().trim().replace(" ", ""));
            jObjChild.put("expiry", mmBox.getText().toString().trim() + yyFinal.getText().toString().trim());
            String paymentNotes = "";
            if (activity.equalsIgnoreCase("preview")) {
                if (!isCreditDrawer) {
                    jObjChild.put("amount", "" + Double.parseDouble(amount.replaceAll(",", "")));
                }
            } else {
                if (!isCreditDrawer) {
                    if (isBills) {
                        float amount = 0;
                        if (makePaymentBinding.llAddedCardFields.getVisibility() == View.VISIBLE) {
                            amount = (!TextUtils.isEmpty(makePaymentBinding.addedCardAmountToPay.getText().toString().trim())) ? Float.parseFloat(makePaymentBinding.addedCardAmountToPay.getText().toString().trim()) : 0;
                            paymentNotes = makePaymentBinding.addedCardNotes.getText().toString();
                        } else {
                            amount = (!TextUtils.isEmpty(makePaymentBinding.amountToPay.getText().toString().trim())) ? Float.parseFloat(makePaymentBinding.amountToPay.getText().toString().trim()) : 0;
                            paymentNotes = makePaymentBinding.notes.getText().toString().trim();
                        }
                        jObjChild.put("amount", "" + amount);
                    }
                }
            }
            jObjChild.put("name", customer.getName());
            jObjChild.put("address", customer.getStreet());
            jObjChild.put("city", customer.getCity());
            jObjChild.put("cvv2", makePaymentBinding.cvvBox.getText().toString().trim());
            CardDetail cardDetail = checkViewSelcctOrNot();
            // profile is "Y" when no stored profile id exists. In payment mode with a selected
            // card it becomes "profileId/accountId". Otherwise the last card's account id plus one
            // is used, so last acctid "3" gives "P/4" for profile P.
            String profie = "Y";
            if (cardDetails != null && cardDetails.size() > 0 && !TextUtils.isEmpty(cardDetails.get(0).getProfieId())) {
                if (cardDetail != null && !isCreditDrawer) {
                    profie = cardDetails.get(0).getProfieId() + "/" + cardDetail.getAccountId();
                } else {
                    profie = cardDetails.get(0).getProfieId() + "/" + (Integer.parseInt(cardDetails.get(cardDetails.size() - 1).getAccountId()) + 1);
                }
            }
            // Add mode sends profile, profileupdate and defaultaccount only when cards already
            // exist. Payment mode always sends profile.
            if (isCreditDrawer) {
                if (cardDetails.size() > 0) {
                    jObjChild.put("profile", profie);
                    jObjChild.put("profileupdate", "Y");
                    jObjChild.put("defaultaccount", "Y");
                }
            } else {
                jObjChild.put("profile", profie);
            }

            // The device id comes from the GCM preferences and is "" when none has been stored.
            jObj.put("device_id", sharedPreferences.getString(Constants.DEVICE_ID, ""));
            jObj.put("customer_id", custId);
            jObj.put("payment_history", jObjChild);
            jObj.put("payment_notes", paymentNotes);
            if (activity.equalsIgnoreCase("preview")) {
                jObj.put("payment_type", "");
            } else {
                jObj.put("payment_type", "App");
            }
            return jObj;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Body for charging a newly tokenized, typed-in card. It carries the number without spaces,
     * month, year, CVC, the token from generateToken and the amount. In preview the amount is the
     * parsed argument.
     */
    private JSONObject getJsonRequestStripPayment() {
        try {

            SharedPreferences sharedPreferences = getActivity().getSharedPreferences(Constants.GCM_PREF, Context.MODE_PRIVATE);
            JSONObject jObj = new JSONObject();
            JSONObject jObjChild = new JSONObject();
            jObjChild.put("number", creditCardBox.getText().toString().trim().replace(" ", ""));
            jObjChild.put("month", mmBox.getText().toString().trim());
            if (activity.equalsIgnoreCase("preview")) {
                jObjChild.put("amount", "" + Double.parseDouble(amount.replaceAll(",", "")));
            } else {
                jObjChild.put("amount", "" + amountToPay.getText().toString().trim());
            }
            jObjChild.put("year", yyFinal.getText().toString().trim());
            jObjChild.put("cvc", cvvBox.getText().toString().trim());
            jObjChild.put("token", tokenValue);
            jObj.put("device_id", sharedPreferences.getString(Constants.DEVICE_ID, ""));
            jObj.put("customer_id", custId);
            jObj.put("payment_history", jObjChild);

            if (activity.equalsIgnoreCase("preview")) {
                jObj.put("payment_notes", "");
                jObj.put("payment_type", "");
            } else {
                jObj.put("payment_notes", notes.getText().toString().trim());
                jObj.put("payment_type", "App");
            }
            Log.i("Datum", "" + datum.getId());
            // card_id falls back to "" when no Stripe card is selected.
            jObj.put("card_id", datum.getId() != null ? datum.getId() : "");
            return jObj;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Body for charging a saved Stripe card. Number, CVC and token are blank, and month and year
     * come from the selected datum. The amount and notes come from the saved-card fields, except
     * that preview uses the argument amount.
     */
    private JSONObject getJsonRequestSelectedStripPayment() {
        try {
            SharedPreferences sharedPreferences = getActivity().getSharedPreferences(Constants.GCM_PREF, Context.MODE_PRIVATE);
            JSONObject jObj = new JSONObject();
            JSONObject jObjChild = new JSONObject();
            jObjChild.put("number", "");
            jObjChild.put("month", datum.getExpMonth());
            if (activity.equalsIgnoreCase("preview")) {
                jObjChild.put("amount", "" + Double.parseDouble(amount.replaceAll(",", "")));
            } else {
                jObjChild.put("amount", "" + addCardAmountToPay.getText().toString().trim());
            }
            jObjChild.put("year", datum.getExpYear());
            jObjChild.put("cvc", "");
            jObjChild.put("token", "");
            jObj.put("device_id", sharedPreferences.getString(Constants.DEVICE_ID, ""));
            jObj.put("customer_id", custId);
            jObj.put("payment_history", jObjChild);
            jObj.put("payment_notes", addCardNotes.getText().toString().trim());

            if (activity.equalsIgnoreCase("preview")) {
                jObj.put("payment_type", "");
            } else {
                jObj.put("payment_type", "App");
            }
            jObj.put("card_id", datum.getId() != null ? datum.getId() : "");
            Log.i("TAG3==>", jObj.toString());
            return jObj;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Single handler for all ServerRequest and GetCardDetails replies. The reply is first compared
     * whole against the unprocess_entity string, which opens the logout dialog. Otherwise it is
     * parsed as JSON. A "status" of "ok" is split by which keys or message it carries. Any other
     * status, or no status at all, shows the reply's message, its errors or the decline text.
     */
    @Override
    public void onReceived(String result) {
        try {
            if (result.equalsIgnoreCase(getActivity().getString(R.string.unprocess_entity))) {
                Utils.showLogoutSameLoginDialog(getActivity());
            } else {
                JSONObject jsonObject = new JSONObject(result);
                Log.i("Message:", "" + result);
                if (jsonObject.has("status")) {
                    if (jsonObject.optString("status").equalsIgnoreCase("ok")) {
                        // "acctid" marks a stored card. Its id is saved and the gateway's list is
                        // reloaded. CardConnect reloads only while still in add mode, through
                        // changeUi.
                        if (jsonObject.has("acctid")) {
                            accountId = jsonObject.optString("acctid");//adding acct. id after add card
                            if (paymentType.equalsIgnoreCase("stripe")) {
                                getStripeCardDetails();//recall after add/delete cards api
                            } else if (paymentType.equalsIgnoreCase("card_connect")) {
                                if (makePaymentBinding.btnDeleteCard.getText().toString().equalsIgnoreCase("cancel")) {
                                    changeUi();
                                    getAuthAndConnectCards();
                                }
                            } else {
                                getAuthAndConnectCards();//recall after add/delete cards api
                            }
                        } else if (jsonObject.has("cards") || jsonObject.has("profile")) {
                            cardDetails = Parsing.getCardDetails(jsonObject, paymentType);  //get resposnse and parse all card details and store into list


                            if (!paymentType.equalsIgnoreCase("stripe")) {
                                setAdapterView();
                            } else {
                                setSpinnerAdapterView();
                            }
                            if (isCreditDrawer) {
                                if (cardDetails.size() > 0) {
                                    makePaymentBinding.btnPayment.setVisibility(View.VISIBLE);
                                } else {
                                    makePaymentBinding.btnPayment.setVisibility(View.VISIBLE);
                                }
                            } else {
                                makePaymentBinding.btnPayment.setVisibility(View.VISIBLE);
                            }

                        } else {
                            // Deletion confirmations trigger a reload. "Invalid field" and
                            // "Profile not Found" are shown to the user.
                            if (jsonObject.optString("message").equalsIgnoreCase("Profile Deleted") || jsonObject.optString("message").equalsIgnoreCase("Successfully deleted card")) {
                                getAuthAndConnectCards();//recall after add/delete cards api
                            } else if (jsonObject.optString("message").equalsIgnoreCase("Invalid field") || jsonObject.optString("message").equalsIgnoreCase("Profile not Found")) {
                                dialog.dismiss();
                                Toast.makeText(getActivity(), jsonObject.optString("message"), Toast.LENGTH_SHORT).show();

                            } else {
                                // Any other ok reply is treated as a completed charge, so the
                                // inputs are cleared. In payment mode, preview pops back and
                                // reports the order id and retref to the preview invoice screen,
                                // while normal mode shows the message and resets the back stack to
                                // HomeFrag. In add mode the list is reloaded instead.
                                String orderId = jsonObject.optString("orderid");
                                String retRef = jsonObject.optString("retref");
                                clearView();
                                if (!isCreditDrawer) {
                                    if (activity.equalsIgnoreCase("preview")) {
                                        Utils.onBackPressed(getActivity());
                                        Bundle args = new Bundle();
                                        args.putSerializable("KEY_ARRAYLIST", cardDetails);
                                        args.putString(Utils.DELIVERY_DATA, new Gson().toJson(orderDelivery));
                                        args.putString("orderId", orderId);
                                        args.putString("retRef", retRef);
                                        PreviewOrderPaymentInvoiceFrag.getInstance().getSucessPayment(orderId, retRef);
                                    } else {
                                        Toast.makeText(getActivity(), jsonObject.optString("message"), Toast.LENGTH_SHORT).show();
                                        Utils.clearBackStackFragment(getActivity().getSupportFragmentManager());
                                        Utils.navigateFrag(getActivity(), new HomeFrag());
                                    }
                                } else {
                                    getAuthAndConnectCards();//recall after add/delete cards api
                                }
                            }
                        }
                    } else {
                        if (jsonObject.has("message")) {
                            Toast.makeText(getActivity(), jsonObject.optString("message"), Toast.LENGTH_SHORT).show();

                        } else if (jsonObject.has("errors")) {
                            Toast.makeText(getActivity(), jsonObject.optString("errors"), Toast.LENGTH_SHORT).show();
                        } else if (jsonObject.has("Invalid field")) {
                            dialog.dismiss();
                            Toast.makeText(getActivity(), jsonObject.optString("errors"), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getActivity(), getString(R.string.payment_decline), Toast.LENGTH_SHORT).show();

                        }
                    }
                } else {
                    if (jsonObject.has("message")) {
                        Toast.makeText(getActivity(), jsonObject.optString("message"), Toast.LENGTH_SHORT).show();

                    } else if (jsonObject.has("errors")) {
                        Toast.makeText(getActivity(), jsonObject.optString("errors"), Toast.LENGTH_SHORT).show();
                    } else if (jsonObject.has("Invalid field")) {
                        dialog.dismiss();
                        Toast.makeText(getActivity(), jsonObject.optString("errors"), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getActivity(), getString(R.string.payment_decline), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        } catch (Exception e) {
            // Parse errors are logged; a missing or unparsable reply also shows the decline message.
            e.printStackTrace();
            // The progress dialog is dismissed for any exception. The getActivity check avoids
            // showing a toast once the fragment is detached.
            dialog.dismiss();
            if (getActivity() != null && (result == null || e instanceof JSONException)) {
                Toast.makeText(getActivity(), getActivity().getString(R.string.payment_decline), Toast.LENGTH_SHORT).show();
            }
        }

    }

    //set adapter ot spinner
    private void setSpinnerAdapterView() {
        // Fills the spinner from cardDetails. With more than three cards the first three are
        // appended to tempCardDetails, otherwise the same list object is used. With no cards, the
        // manual-entry form is shown.
        if (cardDetails != null && cardDetails.size() > 0) {
            makePaymentBinding.rvCardList.setVisibility(View.VISIBLE);
            if (activity.equalsIgnoreCase("preview")) {
                makePaymentBinding.llAddedCardFields.setVisibility(View.GONE);
            } else {
                makePaymentBinding.llAddedCardFields.setVisibility(View.VISIBLE);
            }
            makePaymentBinding.llPaymentEditCard.setVisibility(View.GONE);
            makePaymentBinding.tvAddCard.setVisibility(View.GONE);

            if (cardDetails.size() > 3) {
                for (int i = 0; i < 3; i++) {
                    tempCardDetails.add(cardDetails.get(i));
                }
            } else {
                tempCardDetails = cardDetails;
            }
            MakePaymentSpinCardAdapter adapter = new MakePaymentSpinCardAdapter(getActivity(), tempCardDetails);
            makePaymentBinding.spPaymentCards.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        } else {

            makePaymentBinding.rvCardList.setVisibility(View.GONE);
            makePaymentBinding.llAddedCardFields.setVisibility(View.GONE);
            makePaymentBinding.llPaymentEditCard.setVisibility(View.VISIBLE);
            makePaymentBinding.tvAddCard.setVisibility(View.GONE);
        }
    }

    /**
     * Empties every input. The year is cleared through yyFinal, so only the box the gateway uses
     * is reset.
     */
    private void clearView() {
        makePaymentBinding.creditCardBox.getText().clear();
        makePaymentBinding.mmBox.getText().clear();
        yyFinal.getText().clear();
        makePaymentBinding.cvvBox.getText().clear();
        makePaymentBinding.amountToPay.getText().clear();
        makePaymentBinding.notes.getText().clear();
        makePaymentBinding.addedCardAmountToPay.getText().clear();
        makePaymentBinding.addedCardNotes.getText().clear();
    }


    /**
     * Public entry point. When a card is selected in the list, the manual form is hidden, and in
     * add mode the payment button is hidden too. Inputs are cleared in every case.
     */
    public void setAccountid() {
        CardDetail selectedCardDetail = checkViewSelcctOrNot();
        if (selectedCardDetail != null) {
            makePaymentBinding.llPaymentEditCard.setVisibility(View.GONE);
            if (isCreditDrawer) {
                makePaymentBinding.btnPayment.setVisibility(View.GONE);
            }
        }
        clearView();
    }


    /**
     * Returns the first card flagged as selected, or null. As a side effect, if that card's
     * account id parses to 0, it is overwritten with the acctid from the last server reply. "0" is
     * replaced, while "" is left as it is.
     */
    private CardDetail checkViewSelcctOrNot() {
        CardDetail cardDetail = null;
        if (cardDetails != null) {
            for (CardDetail card : cardDetails) {
                if (card.getIsSelect()) {
                    cardDetail = card;
                    if (!TextUtils.isEmpty(card.getAccountId()) && Integer.parseInt(card.getAccountId()) == 0) {
                        card.setAccountId(accountId);
                    }
                    break;
                }
            }
        }
        return cardDetail;
    }

    /**
     * Switches to manual entry with an empty card list, so later checks on cardDetails see zero
     * cards instead of null.
     */
    public void cardDetailView() {
        cardDetails = new ArrayList<>();
        makePaymentBinding.tvAddCard.setVisibility(View.GONE);
        makePaymentBinding.llPaymentEditCard.setVisibility(View.VISIBLE);
        if (activity.equalsIgnoreCase("preview")) {
            makePaymentBinding.txtLayoutAmount.setVisibility(View.GONE);
            makePaymentBinding.txtLayoutNotes.setVisibility(View.GONE);
        }
        makePaymentBinding.btnPayment.setVisibility(View.VISIBLE);
        makePaymentBinding.llAddedCardFields.setVisibility(View.GONE);
    }

    /**
     * Public entry point for after a profile is removed. In add mode with cards left, it shows the
     * add-card link and hides the payment button. With no cards left, in either mode, it switches
     * to manual entry.
     */
    public void showViewAfterDltProfile() {
        makePaymentBinding.llPaymentEditCard.setVisibility(View.GONE);
        if (isCreditDrawer) {
            if (cardDetails.size() > 0) {
                makePaymentBinding.tvAddCard.setVisibility(View.VISIBLE);
                makePaymentBinding.btnPayment.setVisibility(View.GONE);
            } else {
                cardDetailView();
            }
        } else if (cardDetails.size() <= 0) {
            cardDetailView();
        }
    }

    /**
     * Hides the keyboard whenever the fragment leaves the foreground.
     */
    @Override
    public void onPause() {
        super.onPause();
        Utils.hideKeyBoard(getActivity());
    }

    /**
     * Uses its own progress dialog, separate from the shared one. The dialog ignores outside
     * touches. The card is tokenized with the stored Stripe key, and the callback then either
     * stores the card (addCard true) or charges it using the manual-entry body. A token error
     * shows the decline message.
     */
    public void generateToken(Card card, Boolean addCard) {
        final ProgressDialog myPDialog = new ProgressDialog(getActivity());
        myPDialog.setMessage("Please wait...");
        myPDialog.setCanceledOnTouchOutside(false);
        myPDialog.show();
        String stpKey = stripeKey;
        Stripe stripe = new Stripe();
        stripe.createToken(
                card, stpKey,
                new TokenCallback() {
                    public void onSuccess(Token token) {
                        myPDialog.dismiss();
                        // Saved before use because getJsonRequestStripPayment reads tokenValue
                        // from the field.
                        tokenValue = token.getId();
                        if (addCard) {
                            AddCardToAccount(tokenValue);
                        } else {
                            String urls = "https://payments.example/api/v2/companies/" + Constants.COMPANY_ID + "/payments/deduct_stripe_payment";
                            new ServerRequest(getActivity(), urls, ServerType.ServerRequestType.POST, getJsonRequestStripPayment(), IserverRequest, true, true).execute();

                        }

                    }

                    public void onError(Exception error) {
                        myPDialog.dismiss();
                        Toast.makeText(getActivity(), getActivity().getString(R.string.payment_decline), Toast.LENGTH_SHORT).show();
                        Log.d("Error", "::" + error.toString());
                    }
                }
        );
    }

    /**
     * Builds the delete body. Authorize.Net sends flat profile_id and payment_profile_id. Other
     * gateways nest profileid and acctid under payment_history, next to device_id and customer_id.
     * Any exception returns null.
     */
    private JSONObject getJsonRequestCardDelete(CardDetail detail) {
        Log.i("CardDetailprofileid", "" + detail.getProfieId());
        Log.i("CardDetail", "" + detail.getAccountId());

        Log.i("customer_id", "" + custId);
        try {
            SharedPreferences sharedPreferences = getActivity().getSharedPreferences(Constants.GCM_PREF, Context.MODE_PRIVATE);
            Log.i("device_id", "" + sharedPreferences.getString(Constants.DEVICE_ID, ""));
            JSONObject jObj = new JSONObject();
            JSONObject jObjChild = new JSONObject();
            if (paymentType.equalsIgnoreCase("authorize_net")) {
                jObj.put("profile_id", detail.getProfieId());
                jObj.put("payment_profile_id", detail.getCustPaymentProfieId());
            } else {
                jObjChild.put("profileid", detail.getProfieId());
                jObjChild.put("acctid", detail.getAccountId());
                jObj.put("device_id", sharedPreferences.getString(Constants.DEVICE_ID, ""));
                jObj.put("customer_id", custId);
                jObj.put("payment_history", jObjChild);
            }
            Log.i("TAG2==>", jObj.toString());
            return jObj;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

}
