/*
 * Builds a summary of the user's consumption profile from the answers held in the shared
 * SingletonQuestionsTree: dwelling type and surface, household size, and heating or air
 * conditioning depending on the selected territory. It also shows the overall fill rate and a
 * filled or empty icon for each question group. Tapping a group row or the update button opens
 * QuestionsActivity on the matching screen. The result code returned decides whether a
 * congratulations dialog appears before the summary is redrawn. fillAccuratelyData needs the views
 * bound in onViewCreated, so it only runs from onActivityCreated and onActivityResult.
 */
package com.zalvonex.dometcorse.scene.equilibre.profile;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zalvonex.dometcorse.R;
import com.zalvonex.dometcorse.base.BaseFragment;
import com.zalvonex.dometcorse.helpers.TerritoireCode;
import com.zalvonex.dometcorse.helpers.TerritoireHelper;
import com.zalvonex.dometcorse.scene.equilibre.profile.questions.QuestionsActivity;
import com.zalvonex.dometcorse.scene.profile.conso.Question;
import com.zalvonex.dometcorse.scene.profile.conso.SingletonQuestionsTree;
import com.zalvonex.dometcorse.ui.views.EditingReminderAlertDialog;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class SynthetizedProfileFragment extends BaseFragment {
    /**
     * Result code meaning the summary should only be redrawn.
     */
    public static final int REFRESH_ANYWAY = 1;

    /**
     * Result code meaning the detailed questions were completed; onActivityResult may show a
     * dialog and then also redraws.
     */
    public static final int DETAILLED_IS_COMPLETE = 2;

    private static final String TAG = "SynthetizedProfileFgt";
    /**
     * Prints at most one decimal digit with a dot separator whatever the device locale, so 72.0
     * prints "72" and 85.34 prints "85.3".
     */
    private static final DecimalFormat DECIMAL_FORMAT = new DecimalFormat("0.#",
            new DecimalFormatSymbols(Locale.ENGLISH));
    private TextView mFillRateDescription;

    private PercentProgressBar mFillRateProgress;

    private TextView mProfileGeneralFoyer;

    private TextView mProfileSurface;

    private TextView mProfileOther;

    private TextView mQuestionLogementButton;
    private View mQuestionLogementContainer;
    private TextView mQuestionLifeButton;
    private View mQuestionLifeContainer;
    private TextView mQuestionEquipmentButton;
    private View mQuestionEquipmentContainer;
    private TextView mQuestionVehiculeButton;
    private View mQuestionVehiculeContainer;

    /**
     * Kept as a field so the dialog's back button callback can dismiss the dialog it belongs to.
     */
    private AlertDialog mAlert = null;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_equilibre_synthetized_profile;
    }

    /**
     * Reads questions "1", "6", "7" and "8" from the singleton tree and fills the three summary
     * lines, the fill rate and the four group icons. A summary line is left untouched when its
     * question is absent or has no answers.
     */
    private void fillAccuratelyData() {


        // The selected answer of question "1" picks house or flat for the surface line, and
        // question "7" gives the household size.
        Question question = SingletonQuestionsTree.getInstance().getQuestionFromItsId("1");
        Question question2 = SingletonQuestionsTree.getInstance().getQuestionFromItsId(
                "7");

        if (question != null && question.getAnswers() != null && question.getAnswers().size() > 0) {
            int index = question.getSelectedAnswerIndex();
            Question question3 = SingletonQuestionsTree.getInstance().getQuestionFromItsId(
                    "6");
            // Only answer 0 (house) or 1 (flat), together with an answered surface question "6",
            // shows the surface line; any other selection hides it.
            if ((index == 0 || index == 1) && question3 != null && question3.getAnswers() != null
                    && question3.getAnswers().size() > 0) {
                try {
                    mProfileSurface.setVisibility(View.VISIBLE);
                    // The surface is the current value of the answer selected in question "6".
                    // Index 0 picks the house text and icon, and index 1 picks the flat ones.
                    mProfileSurface.setText(getString(index == 0
                                    ? R.string.equilibre_profile_sum_up_surface_house
                                    : R.string.equilibre_profile_sum_up_surface_flat,
                            DECIMAL_FORMAT.format(question3.getAnswers().get(question3.getSelectedAnswerIndex()).getCurrent())));
                    mProfileSurface.setCompoundDrawablesWithIntrinsicBounds(
                            ContextCompat.getDrawable(getContext(), index == 0
                                    ? R.drawable.ic_home_light_blue : R.drawable.appartment_light_blue)
                            , null, null, null);
                } catch (IndexOutOfBoundsException e) {
                    // A selected index outside the answer list lands here, hiding the line instead
                    // of showing a wrong value.
                    mProfileSurface.setVisibility(View.GONE);
                    Log.e(TAG, e.getLocalizedMessage());
                }
            } else {
                mProfileSurface.setVisibility(View.GONE);
            }
        }
        if (question2 != null && question2.getAnswers() != null && question2.getAnswers().size() > 0) {
            int index = question2.getSelectedAnswerIndex();
            try {
                mProfileGeneralFoyer.setVisibility(View.VISIBLE);
                // The household size is stored as a double. A value of 1 shows the alone text, and
                // any other value is truncated to an int, so 3.0 shows as 3.
                double value = question2.getAnswers().get(index).getCurrent();
                mProfileGeneralFoyer.setText(
                        value == 1
                                ? getString(R.string.equilibre_profile_sum_up_household_alone)
                                : getString(R.string.equilibre_profile_sum_up_household_many,
                                (int) value));
            } catch (IndexOutOfBoundsException e) {
                mProfileGeneralFoyer.setVisibility(View.GONE);
                Log.e(TAG, e.getLocalizedMessage());
            }
        }

        // In the Corsica territory question "8" is read as heating, elsewhere as air conditioning.
        // The title check keeps a question "8" with the other subject from being shown with the
        // wrong labels.
        if (TerritoireCode.CORSE.codeEquals(TerritoireHelper.getSelectedTerritoireId(getContext()))) {
            question2 = SingletonQuestionsTree.getInstance()
                    .getQuestionFromItsId("8");
            if (question2 != null && question2.getAnswers() != null && question2.getAnswers().size() > 0
                    && getString(R.string.profile_conso_header_heating_title).contentEquals(question2.getTitle())) {
                int index = question2.getSelectedAnswerIndex();
                // Only answers 0 and 1 have a heating summary text; any other selection hides the
                // line.
                if (index == 0 || index == 1) {
                    mProfileOther.setVisibility(View.VISIBLE);
                    mProfileOther.setText(getResources().getTextArray(R.array.equilibre_profile_sum_up_heating)[index]);
                } else {
                    mProfileOther.setVisibility(View.GONE);
                }
            }
            // The icon is set even when question "8" did not match, so it follows the territory
            // and not the answer.
            mProfileOther.setCompoundDrawablesWithIntrinsicBounds(
                    ContextCompat.getDrawable(getContext(), R.drawable.ic_heating_light_blue)
                    , null, null, null);
        } else {
            question2 = SingletonQuestionsTree.getInstance()
                    .getQuestionFromItsId("8");
            if (question2 != null && question2.getAnswers() != null && question2.getAnswers().size() > 0
                    && getString(R.string.profile_conso_header_air_conditioning_title).contentEquals(question2.getTitle())) {
                try {
                    mProfileOther.setVisibility(View.VISIBLE);
                    // The selected index indexes the air-conditioning text array directly, and an
                    // index outside it is caught below.
                    mProfileOther.setText(getResources().getTextArray(R.array.equilibre_profile_sum_up_air_conditioning)[question2.getSelectedAnswerIndex()]);
                } catch (IndexOutOfBoundsException e) {
                    mProfileOther.setVisibility(View.GONE);
                    Log.e(TAG, e.getLocalizedMessage());
                }
            }
            mProfileOther.setCompoundDrawablesWithIntrinsicBounds(
                    ContextCompat.getDrawable(getContext(), R.drawable.clim_light_blue)
                    , null, null, null);
        }


        // Fill rate and its label both come from the singleton tree, so they reflect answers saved
        // by QuestionsActivity.
        mFillRateProgress.setPercent(SingletonQuestionsTree.getInstance().getFillRate());
        mFillRateDescription.setText(SingletonQuestionsTree.getInstance().getFillRateLabel());

        // Group names here must match the screen names sent by the click listener so each icon
        // tracks the screen it opens.
        refreshStateDrawable(mQuestionLogementButton, "HOUSING");
        refreshStateDrawable(mQuestionLifeButton, "LIFESTYLE");
        refreshStateDrawable(mQuestionEquipmentButton, "EQUIPMENTS");
        refreshStateDrawable(mQuestionVehiculeButton, "ELECTRIC_VEHICLE");
    }

    /**
     * Arguments bundle is empty; the fragment takes all its data from the singleton tree.
     */
    public static SynthetizedProfileFragment newInstance() {
        SynthetizedProfileFragment fragment = new SynthetizedProfileFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Shows a valid or empty state icon on the left and an arrow on the right. A null result from
     * isThisFormFilled counts as not filled.
     */
    private void refreshStateDrawable(TextView container, String groupName) {
        Boolean isFilled = SingletonQuestionsTree.getInstance().isThisFormFilled(groupName);
        container.setCompoundDrawablesWithIntrinsicBounds(
                isFilled != null && isFilled ? R.drawable.state_valide : R.drawable.state_empty, 0
                , R.drawable.ic_arrow_right_blue, 0);
    }

    /**
     * Request code 0 is fixed; onActivityResult ignores it and switches on the result code alone.
     */
    private void startQuestionScreen(String action) {
        Intent questionActivityIntent = new Intent(getContext(),
                QuestionsActivity.class);
        questionActivityIntent.putExtra("EXTRA_QUESTIONS_SCREEN", action);
        startActivityForResult(questionActivityIntent, 0);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        //Fill profile description with all questions
        fillAccuratelyData();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Result codes other than the two constants, such as a cancelled screen, leave the summary
        // as it is.
        switch (resultCode) {
            case DETAILLED_IS_COMPLETE:
                EditingReminderAlertDialog.OnClickListener listener = new EditingReminderAlertDialog.OnClickListener() {
                    @Override
                    public void backButtonClicked() {
                        // Back is the only button that closes the dialog; the positive and
                        // negative callbacks do nothing.
                        mAlert.dismiss();
                    }

                    @Override
                    public void positiveButtonClicked() {
                    }

                    @Override
                    public void negativeButtonClicked() {

                    }
                };

                int fillrate = SingletonQuestionsTree.getInstance().getFillRate();
                // Only an exact fill rate of 100 shows the congratulations dialog; any lower rate
                // is just logged before the refresh below.
                if (fillrate == 100) {
                    mAlert = new EditingReminderAlertDialog(getContext(), listener,
                            getString(R.string.equilibre_profile_popup_congrats_title),
                            getString(R.string.equilibre_profile_popup_first_desc_congrats),
                            getString(R.string.equilibre_profile_popup_second_desc_congrats),
                            R.drawable.phone_valide, true, false).create();

                    mAlert.show();
                } else {
                    Log.d(TAG, "The fillRate is : " + fillrate);
                }
                // falls through to refresh the profile
            case REFRESH_ANYWAY:
                //Fill profile description with all questions
                fillAccuratelyData();
                break;

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mFillRateDescription = view.findViewById(R.id.equilibre_profile_fillrate_text);
        mFillRateProgress = view.findViewById(R.id.equilibre_profile_fillrate_percent);
        mProfileGeneralFoyer = view.findViewById(R.id.equilibre_profile_general_foyer);
        mProfileSurface = view.findViewById(R.id.equilibre_profile_general_surface);
        mProfileOther = view.findViewById(R.id.equilibre_profile_general_other);
        // The update button shares the group listener and opens the general questions screen,
        // which has no state icon row.
        view.findViewById(R.id.equilibre_info_update_button).setOnClickListener(mQuestionClickListener);

        // Logement Button
        mQuestionLogementContainer = view.findViewById(R.id.equilibre_question_logement_container);
        mQuestionLogementButton = view.findViewById(R.id.equilibre_question_logement);
        // The container takes the clicks, while the inner TextView only carries the state icon set
        // by refreshStateDrawable.
        mQuestionLogementContainer.setOnClickListener(mQuestionClickListener);
        // Life Button
        mQuestionLifeContainer = view.findViewById(R.id.equilibre_question_life_container);
        mQuestionLifeButton = view.findViewById(R.id.equilibre_question_life);
        mQuestionLifeContainer.setOnClickListener(mQuestionClickListener);
        // Equipment Button
        mQuestionEquipmentContainer = view.findViewById(R.id.equilibre_question_equipement_container);
        mQuestionEquipmentButton = view.findViewById(R.id.equilibre_question_equipement);
        mQuestionEquipmentContainer.setOnClickListener(mQuestionClickListener);
        //Vehicule Button
        mQuestionVehiculeContainer = view.findViewById(R.id.equilibre_question_vehicule_container);
        mQuestionVehiculeButton = view.findViewById(R.id.equilibre_question_vehicule);
        mQuestionVehiculeContainer.setOnClickListener(mQuestionClickListener);
    }

    /**
     * Maps each clicked view id to a questions screen name. The ids must match the views
     * registered in onViewCreated, and an unknown id does nothing.
     */
    private View.OnClickListener mQuestionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.equilibre_question_life_container:
                    startQuestionScreen("LIFESTYLE");
                    break;
                case R.id.equilibre_question_logement_container:
                    startQuestionScreen("HOUSING");
                    break;
                case R.id.equilibre_question_equipement_container:
                    startQuestionScreen("EQUIPMENTS");
                    break;
                case R.id.equilibre_info_update_button:
                    startQuestionScreen("GENERAL");
                    break;
                case R.id.equilibre_question_vehicule_container:
                    startQuestionScreen("ELECTRIC_VEHICLE");
                    break;
            }
        }
    };


}
