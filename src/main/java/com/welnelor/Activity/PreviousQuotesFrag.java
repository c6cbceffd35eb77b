/*
 * Shows the customer's previous quotes in a RecyclerView filled from QuotationDao. The refresh
 * button, the swipe gesture and the load-more button start GetQuotes requests. Each response only
 * makes refreshData re-read the local table, so the list shows whatever the database holds after
 * the request. pageNumber, hasMore and isRefersh are set before a request and read when its answer
 * arrives.
 */
package com.welnelor.Activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.welnelor.Constants;
import com.welnelor.Dao.CustomerDao;
import com.welnelor.Dao.NotesDao;
import com.welnelor.Dao.QuotationDao;
import com.welnelor.Model.Customer;
import com.welnelor.Model.Notes;
import com.welnelor.Model.Quotation;
import com.welnelor.Utils.OnLoadMoreListener;
import com.welnelor.Utils.Utils;
import com.welnelor.callback.IServerRequest;
import com.welnelor.dbadapter.QuotationAdapter;
import com.welnelor.orderpropane.R;
import com.welnelor.server.GetQuotes;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class PreviousQuotesFrag extends Fragment implements IServerRequest, View
        .OnClickListener, OnLoadMoreListener {


    private RecyclerView lvQuotes;
    /**
     * Null until refreshData first runs; checkSize reads it without a null check, so it must run
     * after refreshData.
     */
    private ArrayList<Quotation> quotations;
    private IServerRequest iServerRequest;
    private QuotationAdapter quotationAdapter;
    private QuotationDao quotationDao;
    private boolean hasMore;
    private Button btnLoadMore, btnRefreshPreviousQuote;
    private TextView tv_noDataFoundQuotes;
    private String invoice_title;
    private ProgressBar pbLoadMore;
    private int pageNumber = 1;
    /**
     * When false, onReceived scrolls to the last quote after reloading.
     */
    private boolean isRefersh = false;
    private RelativeLayout rlLoader;
    private SwipeRefreshLayout swipeRefreshLayout;
    private SharedPreferences sPerfs;
    private SharedPreferences.Editor sEdit;
    private ProgressBar pbQuotes;


    @Override
    public void onResume() {
        super.onResume();
        HomeActivity.getInstance().setOnItemSelected(this);
        // Records 4 in Constants.CURRENT_FRAGMENT on every resume.
        Constants.CURRENT_FRAGMENT = 4;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.previous_quotes, container, false);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("");
        TextView title = view.findViewById(R.id.tv_title);
        title.setText(getResources().getString(R.string.previous_quotes));
        iServerRequest = this;
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("");
        title.setText(getResources().getString(R.string.previous_quotes));
        btnRefreshPreviousQuote = (Button) view.findViewById(R.id.btnRefreshPreviousQuote);
        tv_noDataFoundQuotes = (TextView) view.findViewById(R.id.tv_noDataFoundQuotes);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_quote_refersh);
        pbQuotes = (ProgressBar) view.findViewById(R.id.pbQuotes);
        pbLoadMore = (ProgressBar) view.findViewById(R.id.pb_load_more);
        btnLoadMore = (Button) view.findViewById(R.id.bt_load_more);
        rlLoader = (RelativeLayout) view.findViewById(R.id.rl_loader);
        btnLoadMore.setOnClickListener(this);
        // Shows pbQuotes and calls refresh(false), which keeps it visible until onReceived or
        // closeProgress hides it.
        btnRefreshPreviousQuote.setOnClickListener(new View.OnClickListener() {
                                                       @Override
                                                       public void onClick(View v) {
                                                           pbQuotes.setVisibility(View.VISIBLE);
                                                           isRefersh = true;
                                                           refresh(false);
                                                       }
                                                   }
        );

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The request starts 3000 ms after the gesture, and the swipe spinner is stopped
                // inside that delayed task.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        swipeRefreshLayout.setRefreshing(false);
                        pbQuotes.setVisibility(View.GONE);
                        isRefersh = true;
                        refresh(true);
                    }
                }, 3000);
            }
        });
        quotationDao = new QuotationDao(getActivity());
        initVIew(view);

        return view;
    }

    /**
     * Only the stored quotes are shown; opening the screen sends no server request.
     */
    private void initVIew(View view) {
        lvQuotes = (RecyclerView) view.findViewById(R.id.lv_quotes);
        refreshData();
    }

    public void addRemoveLoader() {
        pbLoadMore.setVisibility(hasMore ? View.VISIBLE : View.GONE);
    }


    /**
     * Starts GetQuotes for the stored customer and the current pageNumber. If no quote is stored,
     * the empty string makes parse throw, and that is caught and printed.
     */
    public void refresh(boolean isRefresh) {
        addRemoveLoader();
        pbQuotes.setVisibility(isRefresh ? View.GONE : View.VISIBLE);
        CustomerDao customerDao = new CustomerDao(getContext());
        Customer customer = customerDao.getCustomer();
        SimpleDateFormat targetFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        Date date = null;
        try {
            date = targetFormat.parse(quotationDao.getMaxDateQuoteItem() != null ? quotationDao.getMaxDateQuoteItem().getCreatedAt() : "");
            if (date != null) {
                targetFormat.format(date);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        GetQuotes getQuotes = new GetQuotes(getContext(), customer.getId(), iServerRequest, pageNumber);
        getQuotes.GetQuotesApi();
    }

    public void checkSize() {
        if (quotations.size() == 0)
            tv_noDataFoundQuotes.setVisibility(View.VISIBLE);
        else
            tv_noDataFoundQuotes.setVisibility(View.GONE);
    }


    public void closeProgress() {
        pbQuotes.setVisibility(View.GONE);
    }

    /**
     * Re-reads every quote from the database, attaches notes by server id and binds a new
     * QuotationAdapter; the load-more button is hidden when nothing is stored but is never shown
     * here.
     */
    public void refreshData() {
        addRemoveLoader();
        if (quotations != null) {
            quotations.clear();
        }
        quotations = quotationDao.getAllQuotation();
        if (quotations.size() == 0) {
            btnLoadMore.setVisibility(View.GONE);
        }
        for (int i = 0; i < quotations.size(); i++) {
            NotesDao notesDao = new NotesDao(getContext());
            ArrayList<Notes> notesArrayList = notesDao.getNotesFromId(quotations.get(i).getServerId());
            quotations.get(i).setNotesArrayList(notesArrayList);
        }
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        lvQuotes.setLayoutManager(linearLayoutManager);
        lvQuotes.setHasFixedSize(true);
        quotationAdapter = new QuotationAdapter(getActivity(),
                quotations, this);
        lvQuotes.setAdapter(quotationAdapter);
        checkSize();
    }

    @Override
    public void onReceived(String tag) {
        // A response can arrive after the fragment is detached, and without an activity the string
        // lookup below cannot run.
        if (getActivity() == null) {
            return;
        }
        if (tag.equalsIgnoreCase(getActivity().getString(R.string.unprocess_entity))) {
            Utils.showLogoutSameLoginDialog(getActivity());

        } else {
            pbQuotes.setVisibility(View.GONE);
            hasMore = false;
            refreshData();
            // After a load-more, the list jumps to its last quote, for example index 24 when 25
            // quotes are stored.
            if (!isRefersh && quotations.size() > 0) {
                lvQuotes.smoothScrollToPosition(quotations.size() - 1);
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Load-more requests the next page, hides the controls, shows the small spinner and sets
        // isRefersh false so the answer scrolls to the end.
        if (view.getId() == btnLoadMore.getId()) {
            pageNumber++;
            btnLoadMore.setVisibility(View.GONE);
            rlLoader.setVisibility(View.GONE);
            hasMore = true;
            isRefersh = false;
            refresh(true);
        }
    }

    @Override
    public void onLoadMore() {
        // Shows the load-more controls again; no request is made here.
        rlLoader.setVisibility(View.VISIBLE);
        btnLoadMore.setVisibility(View.VISIBLE);
    }
}
