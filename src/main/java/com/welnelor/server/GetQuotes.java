/*
 * Requests one page of quotes for a customer id. PortalGet's store step parses them and inserts
 * each through QuotationDao, and the raw response string then goes to the listener. pageNumber is
 * sent as given, so callers advance it to fetch each further page.
 */
package com.welnelor.server;

import android.content.Context;

import com.welnelor.Constants;
import com.welnelor.Dao.QuotationDao;
import com.welnelor.Model.Quotation;
import com.welnelor.Utils.Parsing;
import com.welnelor.callback.IServerRequest;

/**
 * Fetches one page of the customer's quotes and stores them (their notes go to NotesDao during
 * parsing), then hands the reply on.
 */
public class GetQuotes {
    private Context context;
    private int customerId, pageNumber;
    private IServerRequest iServerRequest;

    public GetQuotes(Context context, int customerId, IServerRequest iServerRequest, int pageNumber) {
        this.context = context;
        this.customerId = customerId;
        this.iServerRequest = iServerRequest;
        this.pageNumber = pageNumber;
    }

    public void GetQuotesApi() {
        // For example, customer 12 and page 2 give api/v2/quotes?customer_id=12&page=2.
        String url = Constants.DOMAIN_URL + "api/v2/quotes?customer_id=" + customerId + "&page=" + pageNumber;
        new PortalGet(context, url) {
            @Override
            void store(String response) {
                QuotationDao quotationDao = new QuotationDao(context);
                // Quotes are inserted one at a time, in the order Parsing returns them.
                for (Quotation quotation : Parsing.getQuotations(response, context)) {
                    quotationDao.insertQuotation(quotation);
                }
            }

            @Override
            protected void onPostExecute(String response) {
                iServerRequest.onReceived(response);
            }
        }.execute();
    }
}
