/*
 * Shows one page of the comparison pager: the year and the month range it covers. Its
 * YearlySimilar travels in the fragment arguments, which newInstance sets. getSimilar reads it
 * back lazily, so CompareFragment can get a page's data without that page's view. The labels are
 * looked up in onViewCreated and filled in onActivityCreated, which the fragment lifecycle calls
 * afterwards.
 */
package com.zalvonex.dometcorse.scene.equilibre.compare;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalvonex.dometcorse.R;
import com.zalvonex.dometcorse.base.BaseFragment;
import com.zalvonex.dometcorse.helpers.DateHelper;
import com.zalvonex.dometcorse.models.equilibre.YearlySimilar;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class YearFragment extends BaseFragment {

    /////////////////////////////////////////////////////////
    // CONSTANTS                                           //
    /////////////////////////////////////////////////////////
    @SuppressWarnings("FieldCanBeLocal")
    private static final String TAG = "YearFragment";
    /**
     * Pattern and locale passed, together with TAG, to DateHelper.getMonthString for both the
     * start month and the end month.
     */
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM", Locale.FRANCE);

    private static final String ARGUMENT_SIMILAR = "ARGUMENT_SIMILAR";

    private TextView mYearLbl;
    private TextView mPeriodeLbl;

    /**
     * Stores the data as a Parcelable argument, so it stays with the fragment when the framework
     * recreates it. getSimilar depends on the arguments set here.
     */
    public static YearFragment newInstance(YearlySimilar yearlySimilar) {
        Bundle arguments = new Bundle();
        arguments.putParcelable(ARGUMENT_SIMILAR, yearlySimilar);
        YearFragment view = new YearFragment();
        view.setArguments(arguments);
        return view;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_equilibre_compare_year;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        YearlySimilar yearlySimilar = getSimilar();

        // Relies on onViewCreated having already bound both labels.
        mYearLbl.setText(String.valueOf(yearlySimilar.getYear()));
        String startMonth = DateHelper.getMonthString(yearlySimilar.getBeginMonth(), TAG, DATE_FORMAT);
        String finishMonth = DateHelper.getMonthString(yearlySimilar.getEndMonth(), TAG, DATE_FORMAT);
        // The period is built as the French sentence "De <start> à <end>" from the two month
        // strings.
        mPeriodeLbl.setText("De " + startMonth + " à " + finishMonth);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mYearLbl = view.findViewById(R.id.year);
        mPeriodeLbl = view.findViewById(R.id.periode);
    }

    ///////////////////////////////////////
    /// MORE METHODS
    ///////////////////////////////////////

    /**
     * Return the data description for this given fragment's year.
     * @return  the data description for this given fragment's year.
     */
    public YearlySimilar getSimilar() {
        // Reads the argument once and caches it in mSimilar; later calls return the same object
        // without touching the arguments.
        if (this.mSimilar == null)
            this.mSimilar = getArguments().getParcelable(ARGUMENT_SIMILAR);
        return this.mSimilar;
    }

    private YearlySimilar mSimilar;
}
