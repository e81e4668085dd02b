/*
 * Shows how the client's yearly electricity use compares with similar homes, one pager page per
 * year. On a fresh creation, if demo mode is on or the stored email is valid, it fetches recent
 * years' comparisons, fills a YearPagerAdapter with one YearFragment per year and lands on the
 * last page. Each page selection, or a tap on the euro or kWh radio button, sends that page's
 * YearlySimilar and the chosen unit into the chart, the two value labels and the percentage
 * sentence. The chart's animation callbacks hide the labels and arrow during the animation and
 * fade them back in when it ends. Status errors are logged to analytics before they are displayed.
 */
package com.zalvonex.dometcorse.scene.equilibre.compare;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.VolleyError;
import com.android.volley.Request;
import com.zalvonex.dometcorse.R;
import com.zalvonex.dometcorse.activities.AbstractActivity;
import com.zalvonex.dometcorse.data.AppDataManager;
import com.zalvonex.dometcorse.helpers.ClientValidator;
import com.zalvonex.dometcorse.helpers.SharedPreferencesHelper;
import com.zalvonex.dometcorse.helpers.StringHelper;
import com.zalvonex.dometcorse.helpers.Unit;
import com.zalvonex.dometcorse.helpers.WSErrorHelper;
import com.zalvonex.dometcorse.manager.AbstractRequestManager;
import com.zalvonex.dometcorse.models.Status;
import com.zalvonex.dometcorse.models.equilibre.SimilarHomeYearlyElecComparisons;
import com.zalvonex.dometcorse.models.equilibre.YearlySimilar;
import com.zalvonex.dometcorse.models.equilibre.YearlySimilarData;
import com.zalvonex.dometcorse.monitoring.analytics.AnalyticsManager;
import com.zalvonex.dometcorse.request.JsonResponseListener;
import com.zalvonex.dometcorse.scene.equilibre.EquilibreTabFragment;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * Fragment list comparaison consumption.
 */
public class CompareFragment extends EquilibreTabFragment {

    private YearlySimilarChartView mCompareChart;
    /**
     * Stays null until a response arrives with at least one year; the radio-button handler checks
     * this before reading a page.
     */
    private YearPagerAdapter mYearAdapter;
    private ViewPager mYearPager;
    private YearlySimilarArrowView mCompareArrow;

    private RadioButton mEuroRdBtn;
    private RadioButton mKwhRdBtn;
    private TextView mHomeLbl;
    private TextView mSimilarLbl;
    private TextView mStatsLbl;
    /**
     * Visible only while euro values are displayed; in kWh mode it is made INVISIBLE, so it still
     * takes up layout space.
     */
    private View mNoteForEuro;

    @Override
    public int tabResIcon() {
        return R.drawable.compare;
    }

    public static CompareFragment newInstance() {
        return new CompareFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_equilibre_compare;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Data is requested only on a fresh creation; when state is restored, no request is sent
        // from here.
        if (savedInstanceState == null) {

            String clientMail = AppDataManager.Companion.getInstance(requireContext()).getClientMail();

            // Check if email is valid
            if (!SharedPreferencesHelper.getIsDemoMode(getActivity()) && !ClientValidator.isValidEmail(clientMail)) {
                // Demo mode skips the email check; otherwise an invalid stored email shows the
                // technical error, and no request is made.
                showTechnicalError();
                return;
            }

            requestData();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the listener added in initYearPager, which reads this fragment's views, so it does
        // not outlive them and is not stacked again on a recreated view.
        this.mYearPager.clearOnPageChangeListeners();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mYearPager = view.findViewById(R.id.equilibre_compare_year_pager);
        mNoteForEuro = view.findViewById(R.id.equilibre_note_for_euro);
        mEuroRdBtn = view.findViewById(R.id.euro);
        mKwhRdBtn = view.findViewById(R.id.kwh);
        // Both radio buttons share this handler: it re-renders the page currently shown with
        // whichever unit is now checked. It does nothing before the pager has pages.
        View.OnClickListener comparaisonResultsTypeClick = clickedView -> {
            if (mYearAdapter != null && mYearAdapter.getCount() > 0) {
                reloadDataForSpecificYear(mYearAdapter.getItem(mYearPager.getCurrentItem()));
            }
        };
        mEuroRdBtn.setOnClickListener(comparaisonResultsTypeClick);
        mKwhRdBtn.setOnClickListener(comparaisonResultsTypeClick);
        mHomeLbl = view.findViewById(R.id.equilibre_compare_home);
        mSimilarLbl = view.findViewById(R.id.equilibre_compare_similar);
        mCompareChart = view.findViewById(R.id.equilibre_compare_chart_container);
        mCompareArrow = view.findViewById(R.id.equilibre_compare_chart_arrow);
        mStatsLbl = view.findViewById(R.id.equilibre_compare_stats);

        // The labels start hidden; the chart listener below reveals them once the chart animation
        // ends.
        mHomeLbl.setVisibility(View.INVISIBLE);
        mSimilarLbl.setVisibility(View.INVISIBLE);

        mCompareChart.setOnChartAnimationEndedListener(new YearlySimilarChartView.ChartAnimationListener() {
            @Override
            public void onChartAnimationEnded() {
                // Alpha is set to 0 before the label is made visible, so the fade starts from
                // transparent instead of flashing at full opacity.
                mHomeLbl.setAlpha(0f);
                mHomeLbl.setVisibility(View.VISIBLE);
                mHomeLbl.animate().alpha(1f).start();
                mSimilarLbl.setAlpha(0f);
                mSimilarLbl.setVisibility(View.VISIBLE);
                mSimilarLbl.animate().alpha(1f).start();
                mCompareArrow.show();
            }

            @Override
            public void onChartAnimationStarted() {
                mHomeLbl.setVisibility(View.INVISIBLE);
                mSimilarLbl.setVisibility(View.INVISIBLE);
                mCompareArrow.hide();
            }
        });

        if (getActivity() != null) {
            // The screen view is logged once per view creation, and only while the fragment is
            // attached to an activity.
            sendFunnelEventTag(getActivity().getString(R.string.ecran_ma_conso_comparaison));
        }

        bindProfileButton(view);
    }

    ///////////////////////////////////////
    /// MORE METHODS
    ///////////////////////////////////////

    private void reloadDataForSpecificYear(Fragment fragment) {
        // Pager items that are not YearFragments are ignored. The unit is EURO when the euro
        // button is checked and KWH in every other case.
        if (!(fragment instanceof YearFragment)) {
            return;
        }
        YearlySimilar yearlySimilar = ((YearFragment) fragment).getSimilar();
        reloadDataForSpecificYear(yearlySimilar, mEuroRdBtn.isChecked() ? Unit.EURO : Unit.KWH);
    }

    /**
     * Request years for the client and reload data for specific year.
     */
    private void requestData() {
        // Shows progress, then asks the request manager for the yearly comparisons. The listener
        // either builds the pager or routes the failure to the error display.
        showProgress();
        AbstractActivity activity = (AbstractActivity) getActivity();
        JsonResponseListener<SimilarHomeYearlyElecComparisons> requestListener = new JsonResponseListener<SimilarHomeYearlyElecComparisons>(activity) {
            @Override
            public void onResponseHTTP(Request response, SimilarHomeYearlyElecComparisons yearlyComparesson, Map<String, String> headers) {
                // The response can arrive after the fragment has left its activity; in that case
                // no view is touched.
                if (CompareFragment.this.getActivity() == null) {
                    return;
                }

                // A null body is treated as an error status: showErrorFromStatus accepts null,
                // skips the analytics log and falls through to the default handling.
                if (yearlyComparesson == null || yearlyComparesson.hasError()) {
                    showErrorFromStatus(yearlyComparesson);
                    return;
                }

                // initYearPager can return without building anything when the list is empty;
                // showContent still runs afterwards.
                updateProfileButtonTexts(yearlyComparesson.getFillRate());
                initYearPager(yearlyComparesson);
                showContent();
            }

            @Override
            protected void onError(VolleyError error, Request response) {
                // The progress dialog is hidden even when the fragment is detached; the error
                // container and the dialog are shown only while an activity exists.
                CompareFragment.this.hideProgressDialog();
                if (CompareFragment.this.getActivity() != null) {
                    showErrorContainer();
                    ((AbstractActivity) CompareFragment.this.getActivity()).showDialog(WSErrorHelper.getErrorMessageFromVolleyError(CompareFragment.this.getActivity(), error));
                }
            }
        };

        // The request's starting year is five years before the current calendar year, passed as a
        // decimal string.
        int currentYear = Calendar.getInstance().get(Calendar.YEAR);
        int oldestYear = currentYear - 5;
        AbstractRequestManager.getInstance().sendGetSimilarHomeYearlyElecComparisons(requestListener, String.valueOf(oldestYear));
    }

    /**
     * Initiate the ViewPager with the client's years.
     * @param yearlyComparaison The data requested for the client's years.
     */
    private void initYearPager(SimilarHomeYearlyElecComparisons yearlyComparaison) {
        // With no years, nothing is set up and mYearAdapter is left as it was.
        if (yearlyComparaison.getSimilarHomeElecComparisons() == null
                || yearlyComparaison.getSimilarHomeElecComparisons().isEmpty()) {
            return;
        }

        mYearAdapter = new YearPagerAdapter(getChildFragmentManager());

        for (YearlySimilar yearlySimilar : yearlyComparaison.getSimilarHomeElecComparisons()) {
            mYearAdapter.addFragment(YearFragment.newInstance(yearlySimilar));
        }

        // Every page is shifted by half the extra width the pager has over the page. For example,
        // a 1080 px pager and a 720 px page give 180 px, which flips to -180 when the pager is on
        // its last page and there is more than one page. The transformer reads the current item
        // rather than the position argument, so all pages get the same shift.
        mYearPager.setPageTransformer(false, new ViewPager.PageTransformer() {
            @Override
            public void transformPage(@NonNull View view, float position) {
                int pageWidth = view.getMeasuredWidth();
                int pagerWidth = mYearPager.getMeasuredWidth();
                int translationX = (pagerWidth - pageWidth) / 2;
                if (mYearAdapter.getCount() > 1 && mYearPager.getCurrentItem() == mYearAdapter.getCount() - 1) {
                    translationX = translationX * -1;
                }
                view.setTranslationX(translationX);
            }
        });

        // The listener is registered before setAdapter and the jump to the last page, so that jump
        // already reaches it.
        mYearPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                reloadDataForSpecificYear(mYearAdapter.getItem(position));
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

            @Override
            public void onPageScrollStateChanged(int state) {}
        });
        mYearPager.setAdapter(mYearAdapter);

        // ViewPager clamps an index equal to the count to the last page. With several pages, the
        // move away from page 0 fires onPageSelected, which loads that year. With one page the
        // current item does not change and no callback fires, so page 0 is loaded explicitly.
        if (mYearAdapter.getCount() == 1) {
            mYearPager.setCurrentItem(mYearAdapter.getCount(), false);
            reloadDataForSpecificYear(mYearAdapter.getItem(0));
        } else {
            mYearPager.setCurrentItem(mYearAdapter.getCount(), false);
        }

        //Start the scale-in animation on the pager.
        Animation animation = new ScaleAnimation(0.2f, 1.0f, 0.2f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        // The pager grows from 20% to full size around its centre over 800 ms; setFillAfter keeps
        // the final scale applied after the animation ends.
        animation.setFillAfter(true);
        animation.setDuration(800);
        mYearPager.startAnimation(animation);
    }

    /**
     * Reload data for specific year for specific euro or kwh.
     * @param yearlySimilar Yearly data for a specific year. Including energies and costs info for
     *                      the client's consumption and the consumption of similar home.
     * @param unit Type of data required. Description might also not be the same depending on this
     *             data.
     */
    private void reloadDataForSpecificYear(YearlySimilar yearlySimilar, Unit unit) {

        YearlySimilarData yearlySimilarData;

        // Euro mode reads the costs and shows the euro note; any other unit reads the energies and
        // hides the note.
        if (unit == Unit.EURO) {
            mNoteForEuro.setVisibility(View.VISIBLE);
            yearlySimilarData = yearlySimilar.getCosts();

        } else {
            mNoteForEuro.setVisibility(View.INVISIBLE);
            yearlySimilarData = yearlySimilar.getEnergies();
        }

        mCompareChart.setYearlySimilarData(yearlySimilarData);

        // The home value and the similar-home average are truncated to int before formatting, so
        // 1234.9 shows as 1234, followed by the unit label.
        mHomeLbl.setText(String.format(getString(R.string.equilibre_compare_home_data),
                (int) yearlySimilarData.getSite(),
                unit.label));

        mSimilarLbl.setText(String.format(getString(R.string.equilibre_compare_similar_data),
                (int) yearlySimilarData.getSimilarHomes().getAverageConsuming(),
                unit.label));

        int statisticPercentage = yearlySimilar.getPercentComparison().getAverageConsuming();

        // Zero selects the "equal" sentence. Positive values use the "more than" text, and
        // negative values are negated first, so -12 becomes "12%" in the "less than" text.
        if (statisticPercentage == 0) {
            mStatsLbl.setText(getString(R.string.equilibre_compare_similar_equal_than_average));
        } else {

            @ColorInt
            int color;

            String diff;
            String statsTextFormat;

            if (statisticPercentage > 0) {
                color = Color.parseColor("#fe5815");
                diff = String.valueOf(statisticPercentage) + "%";
                statsTextFormat = String.format(getString(R.string.equilibre_compare_similar_more_than_average), diff);
            } else {
                color = Color.parseColor("#001a6f");
                diff = String.valueOf(-1 * statisticPercentage) + "%";
                statsTextFormat = String.format(getString(R.string.equilibre_compare_similar_less_than_average), diff);
            }
            // The full sentence, the percentage text inside it, the colour and a 1.5f factor are
            // passed to StringHelper.styleAStringPart to style that percentage within the
            // sentence.
            mStatsLbl.setText(StringHelper.styleAStringPart(statsTextFormat, diff, color, 1.5f));
        }
    }

    @Override
    protected void showErrorFromStatus(Status status) {
        // Every non-null status is logged, including the 617 case, before anything is shown.
        logErrorInAnalytics(status);

        // Code "617" shows the fill-rate error, whose button passes the user-profile Intent to
        // LocalBroadcastManager.getInstance(getContext()); all other statuses fall back to the default handling.
        if (status != null && "617".equals(status.getCode())) {
            showFillRateError(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent("com.zalvonex.dometcorse.scene.equilibre.START_USER_PROFILE_EVENT"));
                }
            });
        } else {
            super.showErrorFromStatus(status);
        }
    }

    private void logErrorInAnalytics(Status status) {
        if (status == null) {
            return;
        }

        String OriginScreenName = getString(R.string.erreur_nom_ecran_my_consumption_compare_me);
        String errorCode = status.getCode();
        String errorMessage = status.getMessage();
        sendErrorTag(OriginScreenName, errorCode, errorMessage);
    }

    /**
     * Logs a bare event named after the screen, with no parameters.
     */
    public void sendFunnelEventTag(String screenName) {
        AnalyticsManager.Companion.getInstance().logEvent(screenName);
    }

    /**
     * Errors from this screen are logged under the event name "authentification", with the screen
     * name, code and message as parameters.
     */
    public void sendErrorTag(String OriginScreenName, String errorCode, String errorMessage) {
        String EVENT_NAME_AUTHENTICATION = "authentification";
        String TAG_NAME_SCREEN_NAME = "nom_ecran";
        String TAG_NAME_ERROR_CODE = "code_erreur";
        String TAG_NAME_ERROR_MESSAGE = "message_erreur";
        Map<String, String> params = new HashMap<>();
        params.put(TAG_NAME_SCREEN_NAME, OriginScreenName);
        params.put(TAG_NAME_ERROR_CODE, errorCode);
        params.put(TAG_NAME_ERROR_MESSAGE, errorMessage);
        AnalyticsManager.Companion.getInstance().logEvent(EVENT_NAME_AUTHENTICATION, params);
    }

}
