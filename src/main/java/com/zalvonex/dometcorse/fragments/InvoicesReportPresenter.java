/*
 * Supplies the invoice report with stored contract info and with the invoices of a given year,
 * taken from the data manager's billing response. Both histogram methods filter by edition year
 * relative to today: 0 selects the current year and 1 the previous year. When a billing response
 * with invoices exists, the result has at least six rows, padded with nulls.
 */
package com.zalvonex.dometcorse.fragments;

import com.zalvonex.dometcorse.base.BasePresenter;
import com.zalvonex.dometcorse.data.datamodels.responses.BillingInfoResponse;
import com.zalvonex.dometcorse.data.datamodels.responses.ContractInfoResponse;
import com.zalvonex.dometcorse.data.datamodels.responses.Facture;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class InvoicesReportPresenter<V extends InvoicesReportProtocol.View> extends BasePresenter<V> implements InvoicesReportProtocol.Presenter<V> {

    /**
     * Minimum row count. Lists with more matching invoices are kept whole, not trimmed.
     */
    private static int numberOfRows = 6;
    DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");

    private List<Facture> getInvoicesForYears(List<Facture> factures, int years) {
        List<Facture> allfactures = new ArrayList<>();
        if (factures != null) {
            for (Facture balancingDetailFacture : factures) {
                try {
                    // Edition dates are parsed as dd/MM/yyyy. An entry that fails to parse is
                    // logged and skipped, and the loop continues.
                    Date date = dateFormat.parse(balancingDetailFacture.getDateEdition());
                    Calendar invoiceCalendar = Calendar.getInstance();
                    invoiceCalendar.setTime(date);
                    Calendar cal = Calendar.getInstance();
                    cal.setTime(new Date());

                    if (invoiceCalendar.get(Calendar.YEAR) == cal.get(Calendar.YEAR) - years) {
                        allfactures.add(balancingDetailFacture);
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
        }
        // The list is padded at the front and then reversed. Matches A, B in that order become
        // null, null, null, null, A, B and finally B, A, null, null, null, null, so real invoices
        // come first, in reversed order.
        while (allfactures.size() < numberOfRows) {
            allfactures.add(0, null);
        }
        Collections.reverse(allfactures);
        return allfactures;
    }


    @Override
    public ContractInfoResponse getCurrentContractInfo() {
        return getDataManager().getContractInfoFromPrefs();
    }

    @Override
    public List<Facture> getInvoicesForFirstHistogram() {
        List<Facture> factures = new ArrayList<>();
        BillingInfoResponse billingStatusResponse = getDataManager().getBillingStatusResponse();

        // A missing response or invoice section yields an empty list, not six padded rows.
        if (billingStatusResponse != null && billingStatusResponse.getInvoices() != null) {
            factures.addAll(getInvoicesForYears(billingStatusResponse.getInvoices().getList(), 0));
        }
        return factures;
    }

    @Override
    public List<Facture> getInvoicesForSecondHistogram() {
        List<Facture> factures = new ArrayList<>();
        BillingInfoResponse billingStatusResponse = getDataManager().getBillingStatusResponse();
        if (billingStatusResponse != null && billingStatusResponse.getInvoices() != null) {
            factures.addAll(getInvoicesForYears(billingStatusResponse.getInvoices().getList(), 1));
        }
        return factures;
    }
}
