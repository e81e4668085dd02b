/*
 * Dialog that lists string values for the user to pick from, built from arguments packed by
 * newInstance. The lifecycle drives the setup: onCreate reads the arguments, onCreateView inflates
 * the layout, onViewCreated looks up the list and error views, onActivityCreated fills the list or
 * shows an error panel, and onStart scrolls to the preselected row. The selection listener may be
 * set before or after the adapter exists, because it is stored and also forwarded in both cases.
 */
package com.zalvonex.dometcorse.scene.equilibre.profile.questions.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvonex.dometcorse.R;
import com.zalvonex.dometcorse.scene.equilibre.EquilibreErrorView;
import com.zalvonex.dometcorse.ui.views.GrayDividerItemDecoration;
import com.zalvonex.dometcorse.ui.views.LinearLayoutManagerWithSmoothScroller;

import java.util.ArrayList;
import java.util.List;

/**
 * Questions selector
 */
public class QuestionListDialogFragment extends DialogFragment {

    /**
     * Bundle keys shared by newInstance and onCreate.
     */
    private static final String QUESTION_VALUES = "QUESTION_VALUES";
    private static final String QUESTION_SELECTED = "QUESTION_SELECTED";

    private RecyclerView mList;
    private QuestionListAdapter mAdapter;
    private EquilibreErrorView mErrorView;

    private List<String>  mArgumentValues;
    private int mArgumentSelected;

    private OnQuestionSelectedListener mSelectedListener;

    /**
     * Dialog fragment constructor with questions values and selected position
     *
     * @param valueList question values
     * @param selected  selected question position
     * @return {@link DialogFragment}
     */
    public static QuestionListDialogFragment newInstance(ArrayList<String> valueList, int selected) {

        // The values go through the arguments Bundle so they survive the fragment being recreated.
        Bundle args = new Bundle();
        args.putStringArrayList(QUESTION_VALUES, valueList);
        args.putInt(QUESTION_SELECTED, selected);

        QuestionListDialogFragment fragment = new QuestionListDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Build the list
        if (mArgumentValues == null || mArgumentValues.isEmpty()) {
            // No values -> error panel
            mErrorView.setErrorIcon(R.drawable.erreur_technique);
            mErrorView.setErrorTitle(getString(R.string.error_technical_title));
            mErrorView.setErrorText(getString(R.string.error_technical_message));
            mErrorView.setVisibility(View.VISIBLE);
            mList.setVisibility(View.GONE);
        } else {
            mErrorView.setVisibility(View.GONE);
            mList.setVisibility(View.VISIBLE);
            // Adapter init
            mAdapter = new QuestionListAdapter(mArgumentValues);

            // Listener
            if (mSelectedListener != null) {
                // A listener set earlier through setSelectedListener is handed over here. One set
                // later is forwarded by setSelectedListener itself.
                mAdapter.setOnQuestionSelectedListener(mSelectedListener);
            }

            // Recycler view
            mList.setHasFixedSize(true);
            mList.setLayoutManager(new LinearLayoutManagerWithSmoothScroller(getContext()));
            mList.addItemDecoration(new GrayDividerItemDecoration(getContext()));
            mList.setAdapter(mAdapter);
            // Negative positions, including the -1 default, leave no row highlighted. The adapter
            // is not notified, so the highlight depends on the rows binding after this call.
            if (mArgumentSelected >= 0) mAdapter.setSelected(mArgumentSelected);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Extract arguments
        Bundle arguments = getArguments();
        // The arguments are expected to be non-null, which holds when the fragment is built by
        // newInstance.
        mArgumentValues = arguments.getStringArrayList(QUESTION_VALUES);
        mArgumentSelected = arguments.getInt(QUESTION_SELECTED, -1);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        /* Init view */
        Dialog dialog = getDialog();
        // Resize mode lets the window shrink when the keyboard opens. The title feature is removed
        // before any content is set, which requestWindowFeature requires.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        return inflater.inflate(R.layout.dialog_list, container, true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the listener so the adapter no longer calls back into it once the fragment is
        // destroyed.
        if (mAdapter != null) mAdapter.setOnQuestionSelectedListener(null);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Position 0 is already at the top, so only positive positions scroll.
        if (mArgumentSelected > 0) {
            mList.smoothScrollToPosition(mArgumentSelected);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Find views
        mErrorView = view.findViewById(R.id.error_container);
        // These views must be found here, before onActivityCreated uses them.
        mList = view.findViewById(R.id.list);
    }

    /**
     * Register a questions selection listener
     * @param listener instance
     */
    public void setSelectedListener(OnQuestionSelectedListener listener) {
        mSelectedListener = listener;
        if (mAdapter != null) mAdapter.setOnQuestionSelectedListener(listener);
    }
}
