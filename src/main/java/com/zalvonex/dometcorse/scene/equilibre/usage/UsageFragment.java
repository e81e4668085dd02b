/*
 * Fetches the current year's electricity usage breakdown and shows it two ways: as a donut chart
 * with one slice per usage, and as a looping carousel of detail pages. onViewCreated binds the
 * views. On a fresh start, onActivityCreated calls requestData, but only in demo mode or when the
 * stored email is valid. The response listener fills donutPieces, zeroLessCostAndPercentage and
 * textInDonuts, then initCarouselWheel builds the pager before the chart. A chart tap scrolls the
 * pager and a swipe selects a slice; the isFromInside flag stops the two listeners from echoing
 * each other. Errors are logged to analytics and shown through the inherited error views.
 */
package com.zalvonex.dometcorse.scene.equilibre.usage;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.VolleyError;
import com.android.volley.Request;
import com.zalvonex.dometcorse.R;
import com.zalvonex.dometcorse.activities.AbstractActivity;
import com.zalvonex.dometcorse.data.AppDataManager;
import com.zalvonex.dometcorse.helpers.ClientValidator;
import com.zalvonex.dometcorse.helpers.DateHelper;
import com.zalvonex.dometcorse.helpers.SharedPreferencesHelper;
import com.zalvonex.dometcorse.helpers.WSErrorHelper;
import com.zalvonex.dometcorse.manager.AbstractRequestManager;
import com.zalvonex.dometcorse.models.Status;
import com.zalvonex.dometcorse.models.equilibre.ElecUsageBreakdowns;
import com.zalvonex.dometcorse.models.equilibre.UsageBreakdown;
import com.zalvonex.dometcorse.monitoring.analytics.AnalyticsManager;
import com.zalvonex.dometcorse.request.JsonResponseListener;
import com.zalvonex.dometcorse.scene.equilibre.EquilibreTabFragment;
import com.zalvonex.dometcorse.ui.views.DonutChartView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class UsageFragment extends EquilibreTabFragment {

    private static final String TAG = "UsageFragment";
    /**
     * Month pattern with the French locale, passed to DateHelper together with the begin and end
     * month strings of the response.
     */
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM", Locale.FRANCE);

    private DonutChartView donutChartView;

    /**
     * Slices in server-list order; each slice's start angle comes from the slice added before it,
     * so this order matters.
     */
    private List<DonutPiece> donutPieces = new ArrayList<>();
    private List<TextInDonut> textInDonuts = new ArrayList<>();

    /**
     * Keyed by the breakdown's index in the server list, with keys kept ascending by SparseArray.
     * It holds breakdowns with a non-zero percent, or with zero percent but a positive cost.
     * Zero-percent entries get a carousel page but no donut slice.
     */
    private SparseArray<UsageBreakdown> zeroLessCostAndPercentage = new SparseArray<>();

    private ViewPager mViewPager;
    private InfinitePagerAdapter mAdapter;
    private FrameLayout view1;
    private TextView mEuroMontantView;
    private FrameLayout mContainerItem;

    /**
     * Set to false while a chart tap drives the pager, so onPageSelected does not call
     * makeSelectedPiece back on the chart.
     */
    private boolean isFromInside = true;

    public static UsageFragment newInstance(){
        return new UsageFragment();
    }

    /**
     * Maps a usage code to its drawable: the white variant when isColored is true, the light blue
     * one otherwise. An empty or unknown code throws IllegalArgumentException, which
     * onResponseHTTP catches to abort with a technical error.
     */
    private int getSuitableIcon(String strUsage, boolean isColored) {
        if (TextUtils.isEmpty(strUsage)) {
            throw new IllegalArgumentException("Unknown Usage : ");
        }

        switch (strUsage) {
            case "US_SWIMMING_POOL":
                return isColored ? R.drawable.ic_pool_white : R.drawable.ic_pool_light_blue;
            case "US_AIR_CONDITIONING":
                return isColored ? R.drawable.ic_clim_white : R.drawable.ic_clim_light_blue;
            case "US_WASHING_DRYING":
                return isColored ? R.drawable.ic_wash_white : R.drawable.ic_wash_light_blue;
            case "US_HEATING":
                return isColored ? R.drawable.ic_heating_white : R.drawable.ic_heating_light_blue;
            case "US_FRIDGE_FREEZER":
                return isColored ? R.drawable.ic_fridge_white : R.drawable.ic_fridge_light_blue;
            case "US_OTHERS":
                return isColored ? R.drawable.ic_autre_white : R.drawable.ic_autres_light_blue;
            case "US_AQUARIUM":
                return isColored ? R.drawable.ic_aquarium_white : R.drawable.ic_aquarium_light_blue;
            case "US_LIGHTING":
                return isColored ? R.drawable.ic_light_white : R.drawable.ic_light_light_blue;
            case "US_SANITARY_HOT_WATER":
                return isColored ? R.drawable.ic_hot_water_white : R.drawable.ic_hot_water_light_blue;
            case "US_AUDIO":
                return isColored ? R.drawable.ic_audio_visuel_white : R.drawable.ic_audio_visuel_light_blue;
            case "US_COOKING":
                return isColored ? R.drawable.ic_cooking_white_2 : R.drawable.ic_cooking_light_blue_2;
            case "US_ELECTRIC_VEHICLE":
                return isColored ? R.drawable.ic_car_white : R.drawable.ic_car_light_blue;
            default:
                throw new IllegalArgumentException("Unknown Usage : " + strUsage);
        }
    }

    /**
     * The pager must be built first, because the chart listener reads mAdapter. If the chart
     * constructor or listener setup throws IllegalArgumentException, the data is cleared and the
     * amount, pager and profile button are hidden.
     */
    private void initCarouselWheel() {

        initYearPager();

        try {
            donutChartView = new DonutChartView(getContext(), this.donutPieces, this.textInDonuts, 0);

            donutChartView.setDonutPieceListener(new DonutChartView.DonutPieceListener() {
                @Override
                public void getSelectedPiece(int index) {
                    try {
                        int selectedPiece = index;
                        // Pages are added from the highest key down, so a key's page position is
                        // size minus its key index minus one. Example: keys {0,2,5}, tap on piece
                        // 2, indexOfKey gives 1, and 3-1-1 = 1, the second page.
                        int selectedPieceIndexInList = UsageFragment.this.zeroLessCostAndPercentage.size() - UsageFragment.this.zeroLessCostAndPercentage.indexOfKey(selectedPiece) - 1;

                        isFromInside = false;

                        int currentViewPagerItem = mViewPager.getCurrentItem();

                        // first get the position where the current loop of pages starts
                        int currentVirtualPosition = currentViewPagerItem - currentViewPagerItem % mAdapter.getPageCount();

                        // then set the final position of the selected page in that loop
                        int newPositionFinal = currentVirtualPosition + selectedPieceIndexInList;

                        // and finally scroll page by page in the direction of that new position
                        int forward = Integer.compare(newPositionFinal, currentViewPagerItem);
                        // Steps one page at a time with smooth scrolling; forward is -1 or 1, and
                        // the loop does not run when the target is already shown.
                        while (mViewPager.getCurrentItem() != newPositionFinal) {
                            mViewPager.setCurrentItem(mViewPager.getCurrentItem() + forward, true);
                        }
                        // Restores the flag so that later swipes update the chart again.
                        isFromInside = true;
                    } catch (IndexOutOfBoundsException ie) {
                        Log.e(TAG, ie.getLocalizedMessage());
                    }
                }
            });

            // The chart goes into container_wheel, separate from the pager and from the
            // single-item container.
            view1.addView(donutChartView);
        } catch (IllegalArgumentException e) {
            zeroLessCostAndPercentage.clear();
            mEuroMontantView.setVisibility(View.GONE);
            mViewPager.setVisibility(View.GONE);
            profileButton.setVisibility(View.GONE);

            showTechnicalError();
        }
    }

    /**
     * With no entries nothing is built. With one entry the pager is hidden, and a single
     * UsageDataFragment is placed in container_item through a child transaction; mAdapter stays
     * unset. With two or more entries, a looping adapter is filled.
     */
    private void initYearPager() {
        if (zeroLessCostAndPercentage.size() == 0) {
            return;
        } else if (zeroLessCostAndPercentage.size() == 1) {
            mViewPager.setVisibility(View.GONE);
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            UsageDataFragment donutDataFregment = UsageDataFragment.newInstance(zeroLessCostAndPercentage.valueAt(0));
            transaction.replace(R.id.container_item, donutDataFregment, null);
            transaction.commit();

            mContainerItem.setVisibility(View.VISIBLE);

            return;
        }

        mAdapter = new InfinitePagerAdapter(getChildFragmentManager());

        int nbLoopFragment = 0;
        // Adds a full copy of the pages, highest key first, until there are at least 6 pages; the
        // do-while guarantees at least one copy. Example: 2 entries need three copies (6 pages), 4
        // entries need two (8 pages), and 6 or more need one.
        do {
            for (int i = zeroLessCostAndPercentage.size() - 1; i >= 0; i--) {
                UsageBreakdown usageBreakdown = zeroLessCostAndPercentage.valueAt(i);
                UsageDataFragment usageDataFragment = UsageDataFragment.newInstance(usageBreakdown);
                mAdapter.addFragment(usageDataFragment);
            }
            nbLoopFragment++;
        } while (mAdapter.getPageCount() < 6);

        // Tells the adapter how many copies were added by the loop above.
        mAdapter.setFragmentFactor(nbLoopFragment);

        mAdapter.notifyDataSetChanged();

        mViewPager.setPageTransformer(false, new ViewPager.PageTransformer() {
            @Override
            public void transformPage(@NonNull View page, float position) {
                // Centres every page horizontally by shifting it half the width difference between
                // pager and page; the scroll position argument is ignored.
                page.setTranslationX((mViewPager.getMeasuredWidth() - page.getMeasuredWidth()) / 2);
            }
        });

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                if(donutChartView != null && isFromInside) {
                    // The reverse of the chart tap mapping. Example: 3 entries, 6 pages, position
                    // 7 gives page 1 and breakdown index 3-1-1 = 1. Out-of-range indexes are
                    // caught below and only logged.
                    int pageIndex = position % mAdapter.getPageCount();
                    int breakdownIndex = UsageFragment.this.zeroLessCostAndPercentage.size() - pageIndex - 1;
                    try {
                        UsageBreakdown usageBreakdown = UsageFragment.this.zeroLessCostAndPercentage.valueAt(breakdownIndex);
                        // The second argument tells the chart whether the shown breakdown has zero
                        // percent and so has no slice of its own.
                        donutChartView.makeSelectedPiece(UsageFragment.this.zeroLessCostAndPercentage.keyAt(breakdownIndex), usageBreakdown.getPercent() == 0);

                        isFromInside = true;
                    } catch (IndexOutOfBoundsException ie) {
                        Log.i("UsageFragment", ie.getLocalizedMessage());
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {}
        });
        // Keeps two pages on each side of the current one alive.
        mViewPager.setOffscreenPageLimit(2);
        mViewPager.setAdapter(mAdapter);
        // Opens on the adapter's last virtual position, without animation.
        mViewPager.setCurrentItem(mAdapter.getVirtualCount() - 1, false);
    }

    /* ***
     * Analytics related
     */


    private void logErrorInAnalytics(Status status) {
        // A null status logs nothing; showErrorFromStatus still passes it to the superclass.
        if (status == null) {
            return;
        }
        String code = status.getCode();
        String message = status.getMessage();
        sendErrorTag(getString(R.string.erreur_nom_ecran_my_consumption_breakdowns),
                code, message);
    }

    @Override
    protected void showErrorFromStatus(Status status) {
        logErrorInAnalytics(status);

        // Status code "617" shows the fill-rate error. Its button sends a local broadcast asking
        // to open the user profile, and does nothing once the fragment has no context. Any other
        // status goes to the inherited handler.
        if ( status != null && "617".equals(status.getCode()) ) {
            showFillRateError(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(getContext() == null) {
                        return;
                    }
                    LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent("com.zalvonex.dometcorse.scene.equilibre.START_USER_PROFILE_EVENT"));
                }
            });
        } else {
            super.showErrorFromStatus(status);
        }
    }

    /* ***
     * Webservices related
     */

    private void requestData() {
        // The year sent is the current calendar year, as text, taken from the device clock.
        AbstractRequestManager.getInstance().sendGetElecUsageBreakdowns(getElecUsageBreakdownsListner(),
                String.valueOf(Calendar.getInstance().get(Calendar.YEAR)));
    }

    public JsonResponseListener<ElecUsageBreakdowns> getElecUsageBreakdownsListner() {
        // The listener is tied to the hosting activity, cast to AbstractActivity.
        return new JsonResponseListener<ElecUsageBreakdowns>((AbstractActivity) getActivity()) {
            @Override
            protected void onError(VolleyError error, Request response) {
                // The progress dialog is hidden even when detached; the error container and a
                // dialog built from the Volley error only appear while an activity is attached.
                UsageFragment.this.hideProgressDialog();
                final AbstractActivity activity = (AbstractActivity) getActivity();
                if (activity != null) {
                    showErrorContainer();
                    ((AbstractActivity) getActivity()).showDialog(WSErrorHelper.getErrorMessageFromVolleyError(getActivity(), error));
                }
            }

            @Override
            public void onResponseHTTP(Request response, ElecUsageBreakdowns elecUsageBreakdowns, Map<String, String> headersResponseList) {
                // Responses that arrive after the fragment is detached are ignored.
                if (getActivity() == null) {
                    return;
                }

                if (elecUsageBreakdowns == null || elecUsageBreakdowns.hasError()) {
                    // The response itself is the Status here; a null response goes on as a null
                    // status.
                    showErrorFromStatus(elecUsageBreakdowns);
                    return;
                }

                // The note is hidden when the total cost is missing or its integer part is zero or
                // less. Example: 0.7 truncates to 0, so the note is hidden.
                boolean hideEuroMontant = (elecUsageBreakdowns.getTotalCost() == null || elecUsageBreakdowns.getTotalCost().intValue() <= 0);
                mEuroMontantView.setVisibility(hideEuroMontant ? View.GONE : View.VISIBLE);

                List<UsageBreakdown> usageBreakdowns = elecUsageBreakdowns.getUsageBreakdowns();

                if (usageBreakdowns != null && !usageBreakdowns.isEmpty()) {
                    donutPieces.clear();
                    // A new array replaces the previous response's entries instead of reusing
                    // them.
                    zeroLessCostAndPercentage = new SparseArray<>();

                    for (int i = 0; i < usageBreakdowns.size(); i++) {
                        UsageBreakdown usageBreakdown = usageBreakdowns.get(i);
                        if (usageBreakdown == null) {
                            continue;
                        }

                        // A single percent above 100 aborts the whole response, so no partial
                        // chart is built.
                        if (usageBreakdown.getPercent() > 100) {
                            mEuroMontantView.setVisibility(View.GONE);
                            zeroLessCostAndPercentage.clear();
                            showTechnicalError();
                            return;
                        }

                        if (usageBreakdown.getPercent() != 0) {
                            zeroLessCostAndPercentage.put(i, usageBreakdown);
                            try {
                                // The start is the previous slice's getStartSpanAngleSum, or 0 for
                                // the first slice. The sweep is percent × 3.6 degrees: 25 % gives
                                // 90 and 100 % gives 360. The id i equals the SparseArray key that
                                // the chart later hands back to getSelectedPiece.
                                donutPieces.add(new DonutPiece(i > 0 && donutPieces.size() > 0 ? donutPieces.get(donutPieces.size() - 1).getStartSpanAngleSum() : 0,
                                        usageBreakdown.getPercent() * 3.6f,
                                        getSuitableIcon(usageBreakdown.getUsage(), false),
                                        getSuitableIcon(usageBreakdown.getUsage(), true),
                                        i // id
                                ));
                            } catch (IllegalArgumentException e) {
                                // An unknown usage code stops processing, so no chart is built
                                // from partial data.
                                Log.e(TAG, e.getLocalizedMessage());
                                showTechnicalError();
                                mEuroMontantView.setVisibility(View.GONE);
                                zeroLessCostAndPercentage.clear();
                                return;
                            }
                        } else if(usageBreakdown.getCost() > 0) {
                            // A zero-percent breakdown with a positive cost gets a page only. Zero
                            // percent with zero cost is dropped entirely.
                            zeroLessCostAndPercentage.put(i, usageBreakdown);
                        }
                    }
                }

                // The centre text is rebuilt from scratch for each response.
                textInDonuts.clear();

                if (elecUsageBreakdowns.getTotalCost() != null) {
                    // With a total cost, the lines are added in this order: the amount, "à" plus
                    // the end month, "De" plus the begin month, then two caption lines. Either
                    // month line is skipped when its string is empty.
                    textInDonuts.add(new TextInDonut(getContext(), elecUsageBreakdowns.getTotalCost() + " €", 40, R.color.PrimaryColor));
                    if (!TextUtils.isEmpty(elecUsageBreakdowns.getEndMonth())) {
                        textInDonuts.add(new TextInDonut(getContext(), "à " + DateHelper.getMonthYearString(elecUsageBreakdowns.getEndMonth(), TAG, DATE_FORMAT), 25, R.color.gray_text_color_equilibre));
                    }
                    if (!TextUtils.isEmpty(elecUsageBreakdowns.getBeginMonth())) {
                        textInDonuts.add(new TextInDonut(getContext(), "De " + DateHelper.getMonthYearString(elecUsageBreakdowns.getBeginMonth(), TAG, DATE_FORMAT), 25, R.color.gray_text_color_equilibre));
                    }
                    textInDonuts.add(new TextInDonut(getContext(), "de consommation", 28, R.color.PrimaryColor));
                    textInDonuts.add(new TextInDonut(getContext(), "électrique", 28, R.color.PrimaryColor));
                } else {
                    // Without a total cost, a three-word string is added word by word in reverse
                    // order, so "a b c" becomes c, b, a. Any other word count is added as one
                    // line.
                    String[] splits = getString(R.string.equilibre_usage_no_total_cost).split(" ");
                    if (splits.length == 3) {
                        textInDonuts.add(new TextInDonut(getContext(), splits[2], 35, R.color.PrimaryColor));
                        textInDonuts.add(new TextInDonut(getContext(), splits[1], 35, R.color.PrimaryColor));
                        textInDonuts.add(new TextInDonut(getContext(), splits[0], 35, R.color.PrimaryColor));
                    } else {
                        textInDonuts.add(new TextInDonut(getContext(), getString(R.string.equilibre_usage_no_total_cost), 35, R.color.PrimaryColor));
                    }
                }

                // The chart is only built once the pieces and texts above are complete.
                updateProfileButtonTexts(elecUsageBreakdowns.getFillRate());
                initCarouselWheel();
                showContent();

            }
        };
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // A restored instance sends no new request.
        if (savedInstanceState != null) {
            return;
        }

        String emailvalue = AppDataManager.Companion.getInstance(requireContext()).getClientMail();

        // Data is requested only in demo mode or when the stored client email is valid; otherwise
        // the technical error is shown.
        if (SharedPreferencesHelper.getIsDemoMode(getActivity()) || ClientValidator.isValidEmail(emailvalue)) {
            showProgress();
            requestData();
        } else {
            showTechnicalError();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_equilibre_usage;
    }

    @Override
    public int tabResIcon() {
        return R.drawable.usage;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // These views must be bound here, before any response arrives, because the listener and
        // initCarouselWheel use them directly.
        mEuroMontantView = view.findViewById(R.id.equilibre_note_for_euro);
        mViewPager = view.findViewById(R.id.viewpager);
        view1 = view.findViewById(R.id.container_wheel);
        mContainerItem = view.findViewById(R.id.container_item);

        bindProfileButton(view);

        if(getActivity() != null) {
            // A funnel event is logged each time the view is created while attached to an
            // activity.
            sendFunnelEventTag(getActivity().getString(R.string.ecran_ma_conso_repartition));
        }
    }

    /**
     * Log technical error
     *
     * @param screenName Screen name
     * @param errorCode  Error code
     * @param errorMsg   Error message
     */
    public void sendErrorTag(String screenName, String errorCode, String errorMsg) {
        // Every error is logged under the event name "authentification", whatever the screen; the
        // screen, code and message go in as parameters.
        HashMap<String, String> params = new HashMap<>();
        params.put("nom_ecran", screenName);
        params.put("code_erreur", errorCode);
        params.put("message_erreur", errorMsg);
        AnalyticsManager.Companion.getInstance().logEvent("authentification", params);
    }

    /**
     * Log funnel event
     *
     * @param screenName Screen name
     */
    public void sendFunnelEventTag(String screenName) {
        // The screen name itself is used as the event name, with no parameters.
        AnalyticsManager.Companion.getInstance().logEvent(screenName);
    }
}
