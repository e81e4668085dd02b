/*
 * Fetches yearly index consumption from the remote service one year at a time and caches it.
 * requestGetTotalConsumptions reads the cached model in the background to set two data flags, then
 * picks a first year and calls getConsumptionRemotelyForYear. Each reply with years goes to
 * handleTotalConsumptionSuccess, which saves it, stores the last covered day as a time stamp and
 * requests the next year until the current year is reached. Loading is broadcast as true at the
 * start and as false wherever the chain stops. The fields context, year and the flags are shared
 * by every step of a chain.
 */
package com.zalvonex.dometcorse.models.historique;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.android.volley.Request;
import com.zalvonex.dometcorse.R;
import com.zalvonex.dometcorse.activities.AbstractActivity;
import com.zalvonex.dometcorse.activities.DrawerActivity;
import com.zalvonex.dometcorse.data.AppDataManager;
import com.zalvonex.dometcorse.data.datamodels.requests.TotalConsumptionRequest;
import com.zalvonex.dometcorse.helpers.DateHelper;
import com.zalvonex.dometcorse.helpers.DrawerHelper;
import com.zalvonex.dometcorse.helpers.IndexModelHelper;
import com.zalvonex.dometcorse.helpers.SerializerModelHelper;
import com.zalvonex.dometcorse.helpers.SharedPreferencesHelper;
import com.zalvonex.dometcorse.helpers.WSErrorHelper;
import com.zalvonex.dometcorse.models.Status;
import com.zalvonex.dometcorse.monitoring.analytics.AnalyticsManager;
import com.zalvonex.dometcorse.request.JsonResponseListener;
import com.zalvonex.dometcorse.scene.equilibre.history.SerializerIndexModelHelper;

import shared.util.collections.maps.ParamMapHelper;

import java.net.UnknownHostException;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

import retrofit2.HttpException;

public class IndexConsumptionDeltaManager {

    /**
     * context and year hold the activity and year of the latest request, because
     * getTotalConsumptionSuccess and getTotalConsumptionError receive only the result and read
     * these from here.
     */
    private Activity context;
    private AppDataManager mDataManager;
    private Intent intent;
    private int year;


    /**
     * These codes are compared with the code field of a reply that holds no years.
     */
    private static final String DATA_NOT_YET_READY = "616";
    private static final String NO_DATA_FOR_THAT_YEAR = "614";
    private static final String TECHNICAL_ERROR = "999";

    /**
     * Set from the cached model at the start and updated after each successful save. They decide
     * where a refresh restarts and whether a status-only reply may replace the cache.
     */
    private boolean hasAtLeastOneDayOfData;
    private boolean hasAtLeastOneYearData;


    /**
     * Sent as a broadcast Intent carrying the flag under indexIsLoading. Stopping branches send
     * false so that listeners can leave the loading state.
     */
    private void broadcastLoadingState(boolean loadingState, Context context) {
        intent = new Intent("com.zalvonex.dometcorse.inedxLoadingIntent");
        intent.putExtra("indexIsLoading", loadingState);
        context.sendBroadcast(intent);
    }

    /**
     * Requests the total consumption of the given year for the current delivery point
     */
    private void getConsumptionRemotelyForYear(Activity activity, int year) {
        // Only an AbstractActivity with an open session goes on; otherwise loading ends at once
        // and no request is sent.
        if (!(activity instanceof AbstractActivity && SharedPreferencesHelper.getSession(activity))) {
            broadcastLoadingState(false, activity);
            return;
        }

        this.context = activity;
        this.year = year;
        mDataManager = AppDataManager.Companion.getInstance(activity);

        // The delivery point reference comes from the current contract's edl, else from the
        // contract kept in preferences, else it is an empty string.
        String reference = mDataManager.getCurrentContract() != null && mDataManager.getCurrentContract().getEdl() != null ? mDataManager.getCurrentContract().getEdl().getReference() :
                mDataManager.getContractInfoFromPrefs() != null ? mDataManager.getContractInfoFromPrefs().getEdl().getReference() : "";
        TotalConsumptionRequest request = new TotalConsumptionRequest(
                mDataManager.getClientMail(),
                SharedPreferencesHelper.getTerritoireId(activity).toLowerCase(),
                SharedPreferencesHelper.getRefClient(activity),
                reference,
                DrawerHelper.getClientStatutInfrastructure(this.context),
                String.valueOf(year));

        // The reply arrives asynchronously. Success and failure both land in methods that read
        // context and year from the fields set above.
        mDataManager.getTotalConsumption(request).subscribe(this::getTotalConsumptionSuccess, this::getTotalConsumptionError);
    }

    private void getTotalConsumptionError(Throwable error) {
        broadcastLoadingState(false, context);
        // The dashboard is flagged for reload on every failure.
        SharedPreferencesHelper.saveReloadDashBoard(context, true);
        // An unknown host or an HTTP 403 ends quietly; any other HTTP code or other error shows
        // the generic error dialog. The cast holds because a request is only sent for an
        // AbstractActivity.
        if (error instanceof UnknownHostException) {
            // no dialog when the network is unreachable
        } else if (error instanceof HttpException) {
            HttpException exception = (HttpException) error;
            switch (exception.code()) {
                case 403:
                    break;
                default:
                    ((AbstractActivity) context).showDialog(context.getString(R.string.generic_error));
                    break;
            }
        } else {
            ((AbstractActivity) context).showDialog(context.getString(R.string.generic_error));
        }
    }

    /**
     * The Volley form of the same handling. An error ends loading, shows the message taken from
     * the Volley error and flags the dashboard for reload, while a reply goes to
     * handleTotalConsumptionSuccess with the context and year given here.
     */
    private JsonResponseListener<IndexModel> getTotalConsumptionListener(Context context, int year) {
        return new JsonResponseListener<IndexModel>((AbstractActivity) context) {
            @Override
            protected void onError(VolleyError error, Request response) {
                broadcastLoadingState(false, context);
                ((AbstractActivity) context).showDialog(WSErrorHelper.getErrorMessageFromVolleyError(context, error));
                SharedPreferencesHelper.saveReloadDashBoard(context, true);

            }

            @Override
            public void onResponseHTTP(Request responeError, final IndexModel data, Map<String, String> headers) {
                handleTotalConsumptionSuccess(data, context, year);

            }

        };
    }

    private void getTotalConsumptionSuccess(IndexModel data) {
        handleTotalConsumptionSuccess(data, context, year);
    }

    @SuppressLint("StaticFieldLeak")
    private void handleTotalConsumptionSuccess(final IndexModel model, final Context context, final int year) {
        // With no model there is nothing to save or follow, so loading ends here.
        if (context == null || model == null) {
            broadcastLoadingState(false, context);
            return;
        }
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                // A reply with at least one year carries data; an empty or missing year list means
                // the reply only carries a status code.
                if (model.getYears() != null && !model.getYears().isEmpty()) {
                    // The day flag is refreshed only when the save succeeds, so a failed save
                    // keeps the flag from earlier steps.
                    if (SerializerIndexModelHelper.saveIndexModel(context, model, "consumptions_index_data")) {
                        hasAtLeastOneDayOfData = SerializerIndexModelHelper.hasAtLeastOneDayOfData(model);
                    }

                    int newYear = year + 1;

                    // The last year entry's end date becomes the new time stamp, with its time
                    // fields cleared so it compares by day.
                    Calendar calendar = DateHelper.getSpecificCalendar(((IndexYearModel) model.getYears()
                            .get(model.getYears().size() - 1))
                            .getEnds());

                    calendar.set(Calendar.MILLISECOND, 0);
                    calendar.set(Calendar.SECOND, 0);
                    calendar.set(Calendar.MINUTE, 0);
                    calendar.set(Calendar.HOUR, 0);

                    Date lastDay = calendar.getTime();

                    int currentYear = year;
                    int now = DateHelper.getSpecificYear(null);

                    // Moves forward a year while the year just fetched is before the current one.
                    // With current year Y, a reply for Y-1 triggers a request for Y, and a reply
                    // for Y ends the chain.
                    if (currentYear < now) {
                        getConsumptionRemotelyForYear((Activity) context, newYear);
                    } else {
                        broadcastLoadingState(false, context);
                    }

                    // The stamp is saved after the next request is sent.
                    // requestGetTotalConsumptions later parses it with the same date format.
                    SharedPreferencesHelper.saveIndexModelLastTimeStamp(context, IndexModelHelper.mDateFormat.format(lastDay));
                } else {
                    if (!TextUtils.isEmpty(model.getCode())) {
                        int newYear = year + 1;
                        switch (model.getCode()) {
                            // A year with no data is skipped rather than fatal. If Y-5 has none,
                            // Y-4 is requested; once the next year would pass the current one, the
                            // chain stops.
                            case NO_DATA_FOR_THAT_YEAR:
                                int now = DateHelper.getSpecificYear(new Date());
                                if (newYear <= now) {
                                    getConsumptionRemotelyForYear((Activity) context, newYear);
                                } else {
                                    // The status-only reply replaces the cache only when no day of
                                    // data is cached, so cached day data is kept.
                                    if (!hasAtLeastOneDayOfData) {
                                        SerializerIndexModelHelper.saveIndexModel(context, model, "consumptions_index_data");
                                    }
                                    broadcastLoadingState(false, context);
                                    // This return skips the analytics logging below, which the
                                    // other codes reach.
                                    return null;
                                }

                                break;
                            // Both codes stop the chain without requesting a later year and follow
                            // the same cache rule as above.
                            case TECHNICAL_ERROR:
                            case DATA_NOT_YET_READY:
                                if (!hasAtLeastOneDayOfData) {
                                    SerializerIndexModelHelper.saveIndexModel(context, model, "consumptions_index_data");
                                }
                                broadcastLoadingState(false, context);
                                break;
                            // No further year is requested, so loading ends here.
                            default:
                                broadcastLoadingState(false, context);

                                break;
                        }
                        // Any non-empty code that reaches this point is logged, including the
                        // no-data case after a later year was requested.
                        logErrorInAnalytics(context, model);
                    } else {
                        // A reply with neither years nor a code ends loading without logging.
                        broadcastLoadingState(false, context);
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
            }
        }.execute();
    }

    /**
     * Send Error logs to Analytics
     */
    private void logErrorInAnalytics(Context context, Status error) {
        if (context == null || error == null)
            return;
        String nomEcran = context.getString(R.string.erreur_nom_ecran_my_consumption_record);
        sendErrorTag(nomEcran, error.getCode(), error.getMessage());
    }


    /**
     * Send Error Tag to Analytics
     */
    private void sendErrorTag(String... args) {
        // The arguments are read by position as screen name, error code and message, so at least
        // three must be passed.
        Map<String, String> params = ParamMapHelper.createMap("nom_ecran", args[0],
                "code_erreur", args[1]);
        params.put("message_erreur", args[2]);
        AnalyticsManager.Companion.getInstance().logEvent("authentification", params);
    }


    @SuppressLint("StaticFieldLeak")
    public void requestGetTotalConsumptions(final Context context) {
        // A DrawerActivity outside equilibre mode gets no refresh and no loading broadcast.
        if ((context instanceof DrawerActivity) && !DrawerHelper.isEquilibre(context)) {
            return;
        }
        broadcastLoadingState(true, context);
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                // The cache is read off the main thread, and both flags are set before
                // onPostExecute reads them.
                IndexModel indexModel = (IndexModel) SerializerModelHelper.retrieveModel(context, "consumptions_index_data");
                hasAtLeastOneDayOfData = indexModel != null && SerializerIndexModelHelper.hasAtLeastOneDayOfData(indexModel);
                hasAtLeastOneYearData = indexModel != null && indexModel.getYears() != null && !indexModel.getYears().isEmpty();
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                Date date = null;
                if (!hasAtLeastOneYearData) {
                    // With no cached year the whole history is fetched, starting five years back:
                    // with current year Y, the first request is for Y-5.
                    int startYear = DateHelper.getSpecificYear(null) - 5;
                    getConsumptionRemotelyForYear((Activity) context, startYear);
                } else {
                    String lastTimeStp = SharedPreferencesHelper.getIndexModelLastTimeStamp(context);
                    Date currentDate = DateHelper.getTodayMidnightTime();
                    try {
                        // A missing stamp reaches parse as null and is caught together with the
                        // parse failure; loading then ends with no request.
                        date = IndexModelHelper.mDateFormat.parse(lastTimeStp);
                    } catch (ParseException | NullPointerException e) {
                        e.printStackTrace();
                        broadcastLoadingState(false, context);
                        return;
                    }

                    // Nothing is fetched when today's year, month and day are each at or below the
                    // stamp's.
                    if (DateHelper.getSpecificYear(currentDate) <= DateHelper.getSpecificYear(date) &&
                            DateHelper.getSpecificMonth(currentDate) <= DateHelper.getSpecificMonth(date)
                            && DateHelper.getSpecificDay(currentDate) <= DateHelper.getSpecificDay(date)) {
                        broadcastLoadingState(false, context);
                    } else {
                        // The refresh restarts before the stamp so that recent data is fetched
                        // again: two months back when day data is cached, one year back otherwise.
                        // The rewound stamp is saved only if its year is still within five years
                        // of the current one. For example, a stamp of 10 February Y becomes 10
                        // December Y-1, so the refresh starts at Y-1.
                        if (hasAtLeastOneDayOfData) {
                            Calendar calendar = DateHelper.getSpecificCalendar(date);
                            calendar.add(Calendar.MONTH, -2);
                            Date time = calendar.getTime();
                            int minYear = DateHelper.getSpecificYear(null) - 5;
                            int maxYear = DateHelper.getSpecificYear(time);
                            if (minYear <= maxYear) {
                                SharedPreferencesHelper.saveIndexModelLastTimeStamp(context, IndexModelHelper.mDateFormat.format(time));
                                date = time;
                            }
                        } else {
                            Calendar calendar = DateHelper.getSpecificCalendar(date);
                            calendar.add(Calendar.YEAR, -1);
                            Date time = calendar.getTime();
                            int minYear = DateHelper.getSpecificYear(null) - 5;
                            int maxYear = DateHelper.getSpecificYear(time);
                            if (minYear <= maxYear) {
                                SharedPreferencesHelper.saveIndexModelLastTimeStamp(context, IndexModelHelper.mDateFormat.format(time));
                                date = time;
                            }
                        }

                        int startDate = DateHelper.getSpecificYear(date);
                        int minYear = DateHelper.getSpecificYear(null) - 5;

                        // Clamped so that no request goes back more than five years before the
                        // current one.
                        getConsumptionRemotelyForYear((Activity) context, Math.max(startDate, minYear));
                    }
                }
            }
        }.execute();

    }


}
