package com.zalvonex.dometcorse.scene.equilibre.profile.questions;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.android.volley.Request;
import com.zalvonex.dometcorse.R;
import com.zalvonex.dometcorse.activities.AbstractActivity;
import com.zalvonex.dometcorse.base.BaseFragment;
import com.zalvonex.dometcorse.helpers.KeyboardHelper;
import com.zalvonex.dometcorse.helpers.ParserJacksonHelper;
import com.zalvonex.dometcorse.helpers.SharedPreferencesHelper;
import com.zalvonex.dometcorse.helpers.TerritoireHelper;
import com.zalvonex.dometcorse.helpers.WSErrorHelper;
import com.zalvonex.dometcorse.manager.AbstractRequestManager;
import com.zalvonex.dometcorse.monitoring.analytics.AnalyticsManager;
import com.zalvonex.dometcorse.request.JsonResponseListener;
import com.zalvonex.dometcorse.scene.equilibre.profile.QuestionsOrchestrator;
import com.zalvonex.dometcorse.scene.equilibre.profile.SynthetizedProfileFragment;
import com.zalvonex.dometcorse.scene.equilibre.profile.questions.form.ButtonViewHolder;
import com.zalvonex.dometcorse.scene.equilibre.profile.questions.type.Button;
import com.zalvonex.dometcorse.scene.equilibre.profile.questions.type.CheckList;
import com.zalvonex.dometcorse.scene.equilibre.profile.questions.type.Form;
import com.zalvonex.dometcorse.scene.equilibre.profile.questions.type.FormHeading;
import com.zalvonex.dometcorse.scene.equilibre.profile.questions.type.InfoForm;
import com.zalvonex.dometcorse.scene.equilibre.profile.questions.type.Numeric;
import com.zalvonex.dometcorse.scene.equilibre.profile.questions.type.NumericInput;
import com.zalvonex.dometcorse.scene.equilibre.profile.questions.type.NumericList;
import com.zalvonex.dometcorse.scene.equilibre.profile.questions.type.RadioList;
import com.zalvonex.dometcorse.scene.equilibre.profile.questions.type.Section;
import com.zalvonex.dometcorse.scene.equilibre.profile.questions.type.Separator;
import com.zalvonex.dometcorse.scene.equilibre.profile.questions.type.SingleStringList;
import com.zalvonex.dometcorse.scene.equilibre.profile.questions.type.Subtitle;
import com.zalvonex.dometcorse.scene.equilibre.profile.questions.type.TileRadioList;
import com.zalvonex.dometcorse.scene.equilibre.profile.questions.type.Title;
import com.zalvonex.dometcorse.scene.profile.conso.Answer;
import com.zalvonex.dometcorse.scene.profile.conso.FullEquilibreProfile;
import com.zalvonex.dometcorse.scene.profile.conso.Question;
import com.zalvonex.dometcorse.scene.profile.conso.SingletonQuestionsTree;
import com.zalvonex.dometcorse.ui.views.EditingReminderAlertDialog;
import com.google.android.material.appbar.AppBarLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TreeMap;

public class QuestionFragment extends BaseFragment {

    private static final String TAG = "QuestionFragment";

    /**
     * Bundle key for the screen name; newInstance stores it, and buildDataList and
     * moveToNextFormHeading read it back.
     */
    private static final String ARGUMENT_SCREEN = "ARGUMENT_SCREEN";

    /**
     * Header views, the list and the loading overlay are bound in onViewCreated, before
     * onActivityCreated uses mQuestionList and buildDataList2 calls showHeader.
     */
    private TextView mHeaderTitle;
    private TextView mHeaderText;
    private RecyclerView mQuestionList;
    private HeaderFormView mHeaderNav;
    private View mHeaderContainer;
    /**
     * Its data list is the flat sequence of Title, Subtitle, Section, Form, Separator items ending
     * with one Button; refreshQuestionForm and the validate receiver edit it by index and rely on
     * the Button being last.
     */
    private QuestionsAdapter mQuestionsAdapter;
    /**
     * Built lazily by initQuestionsOrchestrator from the same buffer and map instances this
     * fragment uses; it decides whether an answer enables connected questions and returns
     * up-to-date child questions.
     */
    private QuestionsOrchestrator mQuestionsOrchestrator;
    private RelativeLayout mOverlay;

    /**
     * Path buffers handed to the orchestrator; isThereAnyUpdates reads the enabled one and
     * discardUpdates uses both to decide whether the singleton must be restored.
     */
    private HashMap<String, List<String>> enabledPathsBuffer;
    private HashMap<String, List<String>>   desabledPathsBuffer;
    /**
     * Question id to a clone of that question holding the pending answers; filled by
     * mQuestionChangeReceiver, applied to the singleton by updateModelData, cleared after a
     * successful server response or by discardUpdates.
     */
    private HashMap<String, Question>   answeredQuestionsBuffer;

    /**
     * Clones of every singleton question, taken by backupOriginalQuestions on the first answer
     * change; discardUpdates puts them back into the singleton.
     */
    private List<Question> originalStateQuestionsList;
    
    /**
     * Parsed from the territory's rules file by setupFormRules; buildDataList2 reads index 0 for
     * HOUSING, 1 for LIFESTYLE, 2 for EQUIPMENTS and 3 for ELECTRIC_VEHICLE.
     */
    private List<FormHeading>   mFormHeadingsRules;
    /**
     * Key is the id of the question that heads a cluster; value is that question's form at index 0
     * followed by the forms of its nested children in insertion order. Display order comes from
     * the question lists, not from the key order of this TreeMap.
     */
    private TreeMap<String, List<Form>> mQuestionsClusterMap;

    /**
     * Id of the cluster that dependent questions attach to when they are not children of
     * recentModifiedIndepQuestionId's question; set while recursiveMakeQuestionForm walks
     * children.
     */
    private String  recentInsertedPseudoIndepId;
    /**
     * Id of the independent question whose cluster is being built or rebuilt;
     * makeSectionAndItsQuestions and removeQuestionsCluster set it, recursiveMakeQuestionForm and
     * setProProductOwnerRulesAboutElectricalCarModel read it.
     */
    private String  recentModifiedIndepQuestionId;

    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that
     * created the fragment; used for the delayed scroll and the delayed move to the next screen.
     */
    final Handler uiHandler = new Handler();

    /**
     * Kept so the editing reminder's button callbacks can dismiss the dialog they belong to.
     */
    AlertDialog alertDialog = null;

    // insertion index inside the cluster being rebuilt, -1 to append
    private int recentActiveIndex = -1;

    // retain the previously answered indices of each question
    private HashMap<String, List<Integer>>  previousAnsweredIndicesStateBuffer;
    // handles independent/pseudo-independent questions by associating the the question with its peers
    private HashMap<String, List<String>>   peerIndepPseudoIndepMap;

    /**
     * The string stored here is read back as the screen name, one of the five values buildDataList
     * recognises.
     */
    public static QuestionFragment newInstance(String answers) {
        Bundle bundle = new Bundle();
        bundle.putString(ARGUMENT_SCREEN, answers);

        QuestionFragment questionFragment = new QuestionFragment();
        questionFragment.setArguments(bundle);
        return questionFragment;
    }

    /**
     * Any screen name other than the five listed yields null, and requireNonNull throws when the
     * arguments or the stored name are missing; onActivityCreated passes the result straight to
     * the adapter, while refresh checks it for null.
     */
    private List<Object> buildDataList() {

        String mTile = Objects.requireNonNull(Objects.requireNonNull(getArguments()).getString(ARGUMENT_SCREEN));
        List<Object> listeQuestionsFinal = null;

        switch(mTile) {
            case "GENERAL" : {
                listeQuestionsFinal = buildDataList2("GENERAL");
                break;
            }
            case "EQUIPMENTS" : {
                listeQuestionsFinal = buildDataList2("EQUIPMENTS");
                break;
            }
            case "LIFESTYLE" : {
                listeQuestionsFinal = buildDataList2("LIFESTYLE");
                break;
            }
            case "HOUSING" : {
                listeQuestionsFinal = buildDataList2("HOUSING");
                break;
            }
            case "ELECTRIC_VEHICLE" : {
                listeQuestionsFinal = buildDataList2("ELECTRIC_VEHICLE");
                break;
            }

            default: listeQuestionsFinal = null;
        }

        return listeQuestionsFinal;
    }

    /**
     * GENERAL gets a title, questions of the whole block and a Button with no header bar; the four
     * headed screens show the header and take their sections from the heading rule at a fixed
     * index. When that rule is missing no questions are added, so the list holds only the Button.
     * Example: HOUSING with sections CHAUFFAGE and HABITATION gives a Section, its forms and
     * separators for each, then the Button.
     */
    private List<Object> buildDataList2(String section) {

        if (TextUtils.isEmpty(section)) return null;

        List<Object>    listeQuestionsFinal = new ArrayList<>();
        FormHeading formHeading = null;

        switch (section) {
            case "GENERAL" : {
                // isThisFormFilled returns a Boolean that can be null, so it is checked before
                // being unboxed; a filled GENERAL form shows only the profile title.
                if (SingletonQuestionsTree.getInstance().isThisFormFilled("GENERAL") != null
                        && SingletonQuestionsTree.getInstance().isThisFormFilled("GENERAL")) {
                    listeQuestionsFinal.add(new Title(getString(R.string.profile_conso_main_title)));
                } else {
                    listeQuestionsFinal.add(new Title(getString(R.string.equilibre_conso_title)));
                    listeQuestionsFinal.add(new Subtitle(getString(R.string.profile_conso_main_title)));
                }

                // A null section makes makeSectionAndItsQuestions take every active independent
                // question of the block, with no Section header.
                List<Object> listeSectionQuestions = makeSectionAndItsQuestions(null, section);
                if (listeSectionQuestions != null && !listeSectionQuestions.isEmpty())
                    listeQuestionsFinal.addAll(listeSectionQuestions);

                // The Button must be the last item: the validate receiver, updateModelData and
                // refreshQuestionForm's bounds check all assume it.
                listeQuestionsFinal.add(new Button(getString(R.string.equilibre_profile_validate_button)));
                return listeQuestionsFinal;
            }
            case "HOUSING": {
                formHeading = getAHeadingRule(0);
                showHeader(0, R.string.equilibre_housing_title, formHeading != null ? formHeading.getSubTitle() : null);
                break;
            }
            case "LIFESTYLE": {
                formHeading = getAHeadingRule(1);
                showHeader(1, R.string.equilibre_life_title, formHeading != null ? formHeading.getSubTitle() : null);
                break;
            }
            case "EQUIPMENTS": {
                formHeading = getAHeadingRule(2);
                showHeader(2, R.string.equilibre_equipment_title, formHeading != null ? formHeading.getSubTitle() : null);
                break;
            }
            case "ELECTRIC_VEHICLE" : {
                formHeading = getAHeadingRule(3);
                showHeader(3, R.string.equilibre_vehicle_title, formHeading != null ? formHeading.getSubTitle() : null);
                break;
            }
        }

        // A heading rule with sections yields one Section block per entry in rule order; a rule
        // without sections falls back to the block-level list like GENERAL.
        if (formHeading != null) {
            if (formHeading.getSections() != null && formHeading.getSections().size() > 0) {

                List<Object> listeSectionQuestions;
                for (FormHeading.Section sectionType : formHeading.getSections()) {
                    listeSectionQuestions = makeSectionAndItsQuestions(sectionType, section);
                    if (listeSectionQuestions != null && !listeSectionQuestions.isEmpty())
                        listeQuestionsFinal.addAll(listeSectionQuestions);
                }
            } else {
                List<Object> listeSectionQuestions = makeSectionAndItsQuestions(null, section);
                if (listeSectionQuestions != null && !listeSectionQuestions.isEmpty())
                    listeQuestionsFinal.addAll(listeSectionQuestions);
            }
        }

        listeQuestionsFinal.add(new Button(getString(R.string.equilibre_profile_validate_button)));

        return listeQuestionsFinal;
    }

    /**
     * Returns true when the form has no id or when no form with a question and the same id sits in
     * any cluster; the check scans every cluster, so it costs the total number of forms shown.
     */
    private boolean doesFormNotExistInMap(Form form) {

        if (form == null || TextUtils.isEmpty(form.getId())) return true;

        Collection<List<Form>>  mapValues = mQuestionsClusterMap.values();
        for (List<Form> clusterMapValue : mapValues) {
            for (Form formItem : clusterMapValue) {
                if (formItem.getQuestion() != null && !TextUtils.isEmpty(formItem.getId())) {
                    if (formItem.getId().contentEquals(form.getId())) return false;
                }
            }
        }

        return true;
    }

    /**
     * A missing rules list and an index beyond its size both yield null; the out-of-range case is
     * caught and logged rather than thrown.
     */
    private FormHeading getAHeadingRule(int index) {
        if (mFormHeadingsRules == null || mFormHeadingsRules.isEmpty()) return null;
        try {
            return mFormHeadingsRules.get(index);
        } catch (IndexOutOfBoundsException e) {
            Log.e(TAG, e.getLocalizedMessage());
            return null;
        }
    }

    /**
     * Collects the ids to follow below a question: the union of the paths of every selected answer
     * for multiple choice, the selected answer's paths for single choice, or, with nothing
     * selected, the ids of its active children. Example: answers 0 and 2 selected with paths ["5"]
     * and ["6","7"] give ["5","6","7"]. Returns null only when nothing is selected and there are
     * no children; an empty list when the selected answers carry no paths.
     */
    private List<String> getActivePaths(Question question) {

        List<String>    paths, childList;
        List<String>    activePathsList = new ArrayList<>();
        List<Integer>   answerPathIndexes;

        // get chosen paths
        answerPathIndexes = question.getSelectedAnswerIndices();

        if (answerPathIndexes != null && !answerPathIndexes.isEmpty()) {
            Answer answer;
            for (Integer iAnswerIndex : answerPathIndexes) {
                if (iAnswerIndex == null) continue;

                // The selected indices are used directly as positions in getAnswers(), so they
                // must lie within that list.
                answer = question.getAnswers().get(iAnswerIndex);
                paths = answer.getPaths();

                if (paths != null && !paths.isEmpty()) activePathsList.addAll(paths);
            }
        } else {

            if (question.getSelectedAnswerIndex() > -1) {
                Answer answer = question.getAnswers().get(question.getSelectedAnswerIndex());
                paths = answer.getPaths();

                if (paths != null && !paths.isEmpty()) activePathsList.addAll(paths);
            } else {

                childList = question.getChilds();
                if (childList != null && !childList.isEmpty()) {
                    Question child;
                    for (String  iChildId : childList) {
                        if (TextUtils.isEmpty(iChildId)) continue;
                        child = SingletonQuestionsTree.getInstance().getQuestionFromItsId(iChildId);
                        if (child != null && child.isActive()) activePathsList.add(iChildId);
                    }
                } else return null;
            }
        }
        return activePathsList;

    }

    /**
     * Maps section names from the heading rules to localized titles; an empty or unknown name
     * gives an empty title rather than failing.
     */
    private String getSubBlockTypeTitle(String typeTitle) {

        if (TextUtils.isEmpty(typeTitle)) return "";

        switch (typeTitle) {
            case "HABITUDES_DE_VIE"     : return (getString(R.string.equilibre_life_section_habitude));
            case "PRESENCE"             : return (getString(R.string.equilibre_life_section_presence));

            case "CHAUFFAGE"            : return (getString(R.string.equilibre_housing_section_heating));
            case "HABITATION"           : return (getString(R.string.equilibre_housing_section_habitation));
            case "AMENAGEMENT"          : return (getString(R.string.equilibre_housing_section_amenagement));

            case "EAU_CHAUDE"           : return (getString(R.string.equilibre_equipment_section_hot_water));
            case "ECLAIRAGE"            : return (getString(R.string.equilibre_equipment_section_lighting));
            case "APPAREILS_DE_CUISSON" : return (getString(R.string.equilibre_equipment_section_cooker_devices));
            case "APPAREILS_ELECTROMENAGERS" : return (getString(R.string.equilibre_equipment_section_ehousing_devices));
            case "APPAREILS_AUDIOVISUELS"    : return (getString(R.string.equilibre_equipment_section_audiovisiual_devices));
            case "AUTRES_EQUIPEMENTS_ELECTRIQUES" : return (getString(R.string.equilibre_equipment_section_other_devices));

            case "CLIMATISATION" : return (getString(R.string.equilibre_life_section_climatisation));

            default: return "";
        }
    }

    /**
     * Questions "1", "2" and "3" get their own pair of drawables; any other id gets 0 for both
     * images.
     */
    private Form getTileRadioList(Question question) {

        if (question == null || TextUtils.isEmpty(question.getId())) return null;

        byte identifier = -1;

        switch (question.getId()) {
            case "1" : identifier = 0;   break;
            case "2" : identifier = 1;   break;
            case "3" : identifier = 2;   break;
            default: break;
        }

        switch (identifier) {
            case 0 : return (new TileRadioList(question, R.drawable.equi_quest_maison, R.drawable.equi_quest_appart));
            case 1 : return (new TileRadioList(question, R.drawable.questionnaire_principale, R.drawable.questionnaire_secondaire));
            case 2 : return (new TileRadioList(question, R.drawable.men, R.drawable.men2));
            default: return (new TileRadioList(question, 0, 0));
        }
    }


    /**
     * Missing buffers and the cluster map are created before the orchestrator so it receives the
     * same instances; the fragment afterwards only clears them, never reassigns them, so those
     * instances stay the fragment's own.
     */
    private void initQuestionsOrchestrator() {
        if (mQuestionsOrchestrator == null) {
            if (answeredQuestionsBuffer == null) answeredQuestionsBuffer = new HashMap<>();
            if (enabledPathsBuffer == null) enabledPathsBuffer = new HashMap<>();
            if (desabledPathsBuffer == null) desabledPathsBuffer = new HashMap<>();
            if (mQuestionsClusterMap == null) mQuestionsClusterMap = new TreeMap<>();
            mQuestionsOrchestrator = new QuestionsOrchestrator(answeredQuestionsBuffer, enabledPathsBuffer, desabledPathsBuffer, mQuestionsClusterMap);
        }
    }

    /**
     * Builds one block of the list: an optional Section header, then each active independent
     * question's cluster followed by a Separator. A null result drops the whole block, including a
     * Section header already built. A question that gets no cluster (inactive, or a type
     * retrieveQuestionForm doesn't know) makes addAll(null) throw, which is caught, so that
     * question is skipped with no Separator.
     */
    private List<Object> makeSectionAndItsQuestions(FormHeading.Section sectionType, String singleHeader) {

        List<Object>        typedQuestionsList = new ArrayList<>();
        List<Question>      questionsList;

        if (sectionType != null && !TextUtils.isEmpty(sectionType.getSectionName())) {
            questionsList = SingletonQuestionsTree.getInstance().getSubBlockTypeActiveIndepQuestions(singleHeader, sectionType.getSectionName());
            // getIdentifier returns 0 when no drawable has that name, and 0 is also used when
            // there is no icon name or no activity.
            int sectionLogoId = !TextUtils.isEmpty(sectionType.getSectionIcon()) && getActivity() != null ? getResources().getIdentifier(sectionType.getSectionIcon(), "drawable", getActivity().getPackageName()) : 0;
            typedQuestionsList.add(new Section(getSubBlockTypeTitle(sectionType.getSectionName()), sectionLogoId));
        } else {
            questionsList = SingletonQuestionsTree.getInstance().getBlockTypeActiveIndepQuestions(singleHeader);
        }

        if (questionsList == null || questionsList.isEmpty()) return null;

        if (mQuestionsClusterMap == null) mQuestionsClusterMap = new TreeMap<>();

        for (Question iQuestion : questionsList) {
            if (iQuestion.isIndependent()) {
                // Set before the recursive build so dependent children found under this question
                // attach to its cluster.
                recentModifiedIndepQuestionId = iQuestion.getId();
            }
            recursiveMakeQuestionForm(iQuestion, iQuestion.isIndependent());
            try {
                List<Form> qi = mQuestionsClusterMap.get(iQuestion.getId());
                typedQuestionsList.addAll(qi);
                typedQuestionsList.add(new Separator());
            } catch (NullPointerException ne) {
                Log.e(TAG, ne.getLocalizedMessage());
            }
        }
        return typedQuestionsList;
    }

    /**
     * Returns null for a null or inactive question; otherwise the independence flag is written to
     * the question and, as isMain, to the form, which the validate receiver uses to find the head
     * of each cluster.
     */
    private Form makeupQuestionForm(Question question, boolean isIndependent) {

        if (question == null || !question.isActive()) return null;

        Form iForm = retrieveQuestionForm(question);
        if (iForm != null) {
            question.setIndependent(isIndependent);
            iForm.setMain(isIndependent);
        }
        return iForm;
    }

    /**
     * Each headed screen moves to the next unfilled one in the cycle HOUSING, LIFESTYLE,
     * EQUIPMENTS, ELECTRIC_VEHICLE. When all are filled, it finishes the activity with result
     * DETAILLED_IS_COMPLETE. GENERAL finishes with result REFRESH_ANYWAY when hosted by
     * QuestionsActivity.
     */
    private void moveToNextFormHeading() {
        // Without a screen name nothing happens, not even the broadcast below.
        String  mTile = getArguments() != null ? getArguments().getString(ARGUMENT_SCREEN) : null;
        if (TextUtils.isEmpty(mTile)) return;

        // Each branch below either adds a SCREEN extra naming the next unfilled form or leaves the
        // intent without it while finishing or replacing the screen.
        Intent intent = new Intent("CHANGE_QUESTION_SCREEN_ACTION");

        switch (mTile) {
            case "GENERAL" : {
                    if (getActivity() instanceof QuestionsActivity) {
                        getActivity().setResult(SynthetizedProfileFragment.REFRESH_ANYWAY, intent);
                        getActivity().finish();
                    } else {
                        // Outside QuestionsActivity the GENERAL screen is replaced in R.id.content
                        // by the synthesized profile instead of finishing the activity.
                        FragmentManager fragmentManager = getFragmentManager();
                        if (fragmentManager != null) {
                            FragmentTransaction transaction = fragmentManager.beginTransaction();
                            transaction.replace(R.id.content, SynthetizedProfileFragment.newInstance(), null);
                            transaction.commit();
                        }
                    }
                }
                break;
            case "HOUSING": {
                if (!SingletonQuestionsTree.getInstance().isThisFormFilled("LIFESTYLE")) {
                    intent.putExtra("SCREEN", "LIFESTYLE");
                } else if (!SingletonQuestionsTree.getInstance().isThisFormFilled("EQUIPMENTS")) {
                    intent.putExtra("SCREEN", "EQUIPMENTS");
                } else if (!SingletonQuestionsTree.getInstance().isThisFormFilled("ELECTRIC_VEHICLE")) {
                    intent.putExtra("SCREEN", "ELECTRIC_VEHICLE");
                } else {
                    if (getActivity() != null) goToSynthetizedProfileFragment(intent);
                }
                break;
            }
            case "LIFESTYLE": {
                if (!SingletonQuestionsTree.getInstance().isThisFormFilled("EQUIPMENTS")) {
                    intent.putExtra("SCREEN", "EQUIPMENTS");
                } else if (!SingletonQuestionsTree.getInstance().isThisFormFilled("ELECTRIC_VEHICLE")) {
                    intent.putExtra("SCREEN", "ELECTRIC_VEHICLE");
                } else if (!SingletonQuestionsTree.getInstance().isThisFormFilled("HOUSING")) {
                    intent.putExtra("SCREEN", "HOUSING");
                } else {
                    if (getActivity() != null) goToSynthetizedProfileFragment(intent);
                }
                break;
            }
            case "EQUIPMENTS": {
                if (!SingletonQuestionsTree.getInstance().isThisFormFilled("ELECTRIC_VEHICLE")) {
                    intent.putExtra("SCREEN", "ELECTRIC_VEHICLE");
                } else if (!SingletonQuestionsTree.getInstance().isThisFormFilled("HOUSING")) {
                    intent.putExtra("SCREEN", "HOUSING");
                } else if (!SingletonQuestionsTree.getInstance().isThisFormFilled("LIFESTYLE")) {
                    intent.putExtra("SCREEN", "LIFESTYLE");
                } else {
                    if (getActivity() != null) goToSynthetizedProfileFragment(intent);
                }
                break;
            }
            case "ELECTRIC_VEHICLE" : {
                if (!SingletonQuestionsTree.getInstance().isThisFormFilled("HOUSING")) {
                    intent.putExtra("SCREEN", "HOUSING");
                } else if (!SingletonQuestionsTree.getInstance().isThisFormFilled("LIFESTYLE")) {
                    intent.putExtra("SCREEN", "LIFESTYLE");
                } else if (!SingletonQuestionsTree.getInstance().isThisFormFilled("EQUIPMENTS")) {
                    intent.putExtra("SCREEN", "EQUIPMENTS");
                } else {
                    if (getActivity() != null) goToSynthetizedProfileFragment(intent);
                }
                break;
            }
        }

        // Sent in every case with a screen name, including when the activity was just finished or
        // no SCREEN extra was added.
        if (getContext() != null) LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
    }

    /**
     * Handles one answer change sent by a form view holder: the question id, type and adapter
     * position are all required, or the change is ignored. The first change to a question clones
     * it from the singleton into answeredQuestionsBuffer; later changes reuse that clone after
     * recording the previous selection. Answers are applied to the clone only, and the list is
     * rebuilt only when the orchestrator reports connected questions or the question is a child,
     * since a child's answer changes its parent cluster's state.
     */
    private BroadcastReceiver mQuestionChangeReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            // save question answers and question extra data
            String  questionId = intent.getStringExtra("EXTRA_QUESTION_ID");
            if (TextUtils.isEmpty(questionId)) return;

            int     questionType = intent.getIntExtra("EXTRA_QUESTION_TYPE", -1);
            if (questionType == -1) return;

            int     adapterPosition = intent.getIntExtra("EXTRA_ADAPTER_POSITION", -1);
            if (adapterPosition == -1) return;


            // The singleton snapshot is taken before the first edit and never taken again, because
            // the list is only assigned in backupOriginalQuestions.
            if (originalStateQuestionsList == null) backupOriginalQuestions();
            Question iQuestion = null;

            // Questions with no answers are ignored, and a failed clone drops the change so the
            // singleton's own question is never edited here.
            if (answeredQuestionsBuffer == null || answeredQuestionsBuffer.isEmpty() || !answeredQuestionsBuffer.containsKey(questionId)) {
                iQuestion = SingletonQuestionsTree.getInstance().getQuestionFromItsId(questionId);
                if (iQuestion == null || iQuestion.getAnswers() == null || iQuestion.getAnswers().isEmpty()) return;
                try {
                    iQuestion = iQuestion.clone();
                } catch (CloneNotSupportedException e) {
                    Log.e(TAG, e.getLocalizedMessage());
                    return;
                }
                if (answeredQuestionsBuffer == null) answeredQuestionsBuffer = new HashMap<>();
                answeredQuestionsBuffer.put(questionId, iQuestion);
            } else if (answeredQuestionsBuffer.containsKey(questionId)) {
                iQuestion = answeredQuestionsBuffer.get(questionId);
                // Records the selection as it was before this change;
                // setProProductOwnerRulesAboutElectricalCarModel compares it with the new
                // selection.
                shotDownPreviousAnsweredQuestionIndices(iQuestion);
            }

            if (iQuestion != null && iQuestion.getAnswers() != null && !iQuestion.getAnswers().isEmpty()) {

                // Marked ANSWERED up front; only the checklist branch can turn it back to DEFAULT.
                iQuestion.setState("ANSWERED");

                boolean areThereChilds = false;
                boolean areThereFilledAnswers = false;

                initQuestionsOrchestrator();

                switch (questionType) {
                    case QuestionConstants.TYPE_CHECKLIST: {
                        // multiple choices answers
                        boolean[] response = intent.getBooleanArrayExtra("EXTRA_RESPONSE_MULTIPLE");
                        if (response == null || response.length == 0) break;

                        // Example: answers [A, unlabeled, B] with response [true, false] select A,
                        // skip the unlabeled one without consuming a response entry, and clear B.
                        int iResponse = 0;
                        for (int iIndex = 0; iIndex < iQuestion.getAnswers().size(); iIndex++) {
                            // Uses |= so the orchestrator is queried for every index. Each index
                            // is queried before its selection is updated. Answers without a label
                            // have no entry in the response, as in CheckList.
                            Answer iAnswer = iQuestion.getAnswers().get(iIndex);
                            if (iAnswer == null || TextUtils.isEmpty(iAnswer.getLabel())) continue;
                            areThereChilds |= mQuestionsOrchestrator.areThereConnectedQuestionsToEnable(iQuestion, iIndex);
                            iAnswer.setSelected(response[iResponse++]);
                        }

                        // The state stays ANSWERED when an answer is selected, or when an extra
                        // trailing entry, one past the answers, is set on a question that has a
                        // none label.
                        areThereFilledAnswers = iQuestion.getSelectedAnswerIndices() != null || (!TextUtils.isEmpty(iQuestion.getResponseIsNone())
                                                    && response.length > iResponse && response[response.length - 1]);

                        if (!areThereFilledAnswers) iQuestion.setState("DEFAULT");

                        if (areThereChilds || !iQuestion.isIndependent()) {
                            refreshQuestionForm(iQuestion, adapterPosition);
                        }
                        break;
                    }
                    case QuestionConstants.TYPE_NUMERIC_INPUT:
                    case QuestionConstants.TYPE_NUMERIC: {
                        // numeric value
                        double answer = intent.getDoubleExtra("EXTRA_RESPONSE_SELECTION", -1d);
                        Answer objAnswer = iQuestion.getAnswers().get(0);

                        objAnswer.setCurrent(answer);

                        areThereChilds = mQuestionsOrchestrator.areThereConnectedQuestionsToEnable(iQuestion, 0);

                        if (areThereChilds || !iQuestion.isIndependent()) {
                            refreshQuestionForm(iQuestion, adapterPosition);
                        }

                        break;
                    }
                    case QuestionConstants.TYPE_RADIO_LIST:
                    case QuestionConstants.TYPE_TILE_RADIO_LIST:
                    case QuestionConstants.TYPE_SINGLE_STRING_LIST: {
                        // single choice position
                        int     iPos = intent.getIntExtra("EXTRA_RESPONSE_POSITION", -1);
                        // The position counts only answers with a label, as SingleStringList
                        // lists them.
                        for (int iIndex = 0; iIndex <= iPos && iIndex < iQuestion.getAnswers().size(); iIndex++) {
                            Answer iAnswer = iQuestion.getAnswers().get(iIndex);
                            if (iAnswer == null || TextUtils.isEmpty(iAnswer.getLabel())) iPos++;
                        }
                        iQuestion.setUpdateAnswers(iPos);

                        areThereChilds = mQuestionsOrchestrator.areThereConnectedQuestionsToEnable(iQuestion, iPos);
                        if (areThereChilds || !iQuestion.isIndependent())
                            refreshQuestionForm(iQuestion, adapterPosition);
                        break;
                    }
                    case QuestionConstants.TYPE_NUMERIC_LIST: {
                        // single choice position with its value
                        int     iPos = intent.getIntExtra("EXTRA_RESPONSE_POSITION", -1);
                        double  selection = intent.getDoubleExtra("EXTRA_RESPONSE_SELECTION", -1d);

                        iQuestion.setUpdateAnswers(iPos, selection);

                        areThereChilds = mQuestionsOrchestrator.areThereConnectedQuestionsToEnable(iQuestion, iPos);
                        if (areThereChilds || !iQuestion.isIndependent())
                            refreshQuestionForm(iQuestion, adapterPosition);
                        break;
                    }
                    default:
                        break;
                }
            }
        }
    };

    /**
     * Runs when the validate Button is pressed: each Form is checked in list order, the failing
     * cluster's head is flagged, and either the list scrolls to it or every form is saved and
     * updateModelData sends the answers on.
     */
    private BroadcastReceiver   mValidateScreenReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(final Context context, Intent intent) {

            // The overlay stays visible until the error path, updateModelData or the server
            // response hides it.
            mOverlay.setVisibility(View.VISIBLE);

            List<Object>    questionnaire = mQuestionsAdapter.getDataList();
            if (SingletonQuestionsTree.getInstance().isFirstDisplay()) {
                AnalyticsManager.Companion.getInstance().logEvent(context.getString(R.string.validation_profil_simplifie));
                SingletonQuestionsTree.getInstance().setFirstDisplay(false);
            }

            // mainQuestionIndex follows the last valid main form until the first failure fixes
            // firstNestedQuestionIndex. Example: a valid main form at 3 and an invalid child at 4
            // give first=4 and main=3, so the form at 3 is flagged; a failing main form sets main
            // to first, and the failing form itself is flagged.
            int mainQuestionIndex = -1;
            int firstNestedQuestionIndex = -1;

            Form    iForm;
            Object  iDataObject;

            final int iCount = questionnaire.size();
            for (int index = 0; index < iCount; index++) {

                iDataObject = questionnaire.get(index);

                if (iDataObject instanceof Form) {
                    iForm = (Form) iDataObject;
                } else continue;

                if (!iForm.validate()) {

                    if (firstNestedQuestionIndex == -1) firstNestedQuestionIndex = index;

                    if (iForm.isMain()) mainQuestionIndex = firstNestedQuestionIndex;
                    if (firstNestedQuestionIndex == mainQuestionIndex) {
                        iForm.setErrorMode(true);
                    } else {
                        try {
                            iDataObject = questionnaire.get(mainQuestionIndex);
                            if (iDataObject instanceof Form) {
                                iForm = (Form) iDataObject;
                                iForm.setErrorMode(true);
                            }
                        } catch (IndexOutOfBoundsException ne) {
                            Log.e(TAG, ne.getLocalizedMessage());
                        }
                    }
                } else {

                    if (iForm.isMain() && firstNestedQuestionIndex == -1) mainQuestionIndex = index;
                    iForm.setErrorMode(false);
                }
            }

            mQuestionsAdapter.notifyDataSetChanged();

            // config error message & empty buffer
            if (mainQuestionIndex > -1 && firstNestedQuestionIndex > -1) {

                // The last item is the Button appended by buildDataList2.
                iDataObject = mQuestionsAdapter.getDataList().get(mQuestionsAdapter.getItemCount() - 1);
                if (iDataObject instanceof Button) {
                    ((Button) iDataObject).setInprogress(false);
                }

                final ButtonViewHolder buttonViewHolder = mQuestionsAdapter.getmButtonViewHolder();
               if (buttonViewHolder != null) buttonViewHolder.showInitialState();

                mOverlay.setVisibility(View.GONE);

                final int iPosition = mainQuestionIndex;
                uiHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mQuestionList.smoothScrollToPosition(iPosition);
                    }
                }, 100);

            } else {

                // save all & update data source
                Form    singleParentQuestion;
                // Each form's save runs before updateModelData copies the buffered questions into
                // the singleton.
                for (Object anObj : questionnaire) {
                    if (!(anObj instanceof Form)) continue;

                    singleParentQuestion = (Form) anObj;
                    singleParentQuestion.save();
                }
                updateModelData();

                // retrieve source path
                if (!SharedPreferencesHelper.getIsDemoMode(getActivity()) && getArguments() != null) {
                    getArguments().getString(ARGUMENT_SCREEN);
                }
            }
        }
    };

    /**
     * Listener for the request sent by updateModelData; the host activity is cast to
     * AbstractActivity, so this fragment must be hosted by one.
     */
    private JsonResponseListener<FullEquilibreProfile> sendUpdateFullEquilibreProfile() {


        return new JsonResponseListener<FullEquilibreProfile>((AbstractActivity) getActivity()) {
            @Override
            protected void onError(VolleyError error, Request response) {

                // On a network error the Button and overlay are reset and two dialogs are shown, a
                // generic one and one built from the Volley error; the pending buffers are kept.
                if(getActivity() != null) {

                    // display ERROR message
                    ((AbstractActivity) getActivity()).showDialog(getString(R.string.error_technical_message));

                    mQuestionsAdapter.getmButtonViewHolder().showInitialState();

                    mOverlay.setVisibility(View.GONE);

                    hideProgressDialog();
                    ((AbstractActivity) getActivity()).showDialog(WSErrorHelper.getErrorMessageFromVolleyError(getActivity(), error));
                }
            }

            @Override
            public void onResponseHTTP(final Request response, final FullEquilibreProfile fullEquilibreProfile, Map<String, String> headers) {

                // When the fragment is detached nothing is reset, including the overlay.
                if (getActivity() == null) return;

                // show the validation check on the button
                mQuestionsAdapter.getmButtonViewHolder().stopAnimationAndShowCheck();

                // A profile without error replaces the singleton's questions and fill rate with
                // the server's version; only the answered and enabled buffers are cleared here.
                if (fullEquilibreProfile != null && !fullEquilibreProfile.hasError()) {

                    answeredQuestionsBuffer.clear();

                    if (enabledPathsBuffer != null && !enabledPathsBuffer.isEmpty()) enabledPathsBuffer.clear();

                    // refresh questions list
                    SingletonQuestionsTree.getInstance().setUsefullyQuestions(fullEquilibreProfile.getQuestions());

                    // set environment
                    SingletonQuestionsTree.getInstance().setFillRate(fullEquilibreProfile.getFillRate());
                    SingletonQuestionsTree.getInstance().setFillRateLabel(fullEquilibreProfile.getFillRateLabel());

                    // preset questions questionsRef
                    SingletonQuestionsTree.getInstance().presetQuestionRefCounter();

                    // The check shown on the Button stays for 2000 ms before the overlay is hidden
                    // and the next screen is chosen.
                    uiHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mOverlay.setVisibility(View.GONE);
                            moveToNextFormHeading();

                        }
                    }, 2000);

                } else {
                    ((AbstractActivity) getActivity()).showDialog(getString(R.string.error_technical_message));

                    mOverlay.setVisibility(View.GONE);

                    mQuestionsAdapter.getmButtonViewHolder().showInitialState();
                }
            }
        };
    }

    /**
     * Clones every non-null singleton question; a question whose clone fails is logged and missing
     * from the snapshot. An empty singleton leaves the snapshot null, so the next change tries
     * again.
     */
    private void backupOriginalQuestions() {

        List<Question>  singletonQuestionsList = SingletonQuestionsTree.getInstance().getQuestions();

        if (singletonQuestionsList == null || singletonQuestionsList.isEmpty()) return;

        originalStateQuestionsList = new ArrayList<>();

        Question    question;
        for (Question iQuestion : singletonQuestionsList) {

            if (iQuestion == null) continue;
            try {
                question = iQuestion.clone();
                originalStateQuestionsList.add(question);
            } catch (CloneNotSupportedException e) {
                Log.d(TAG, e.getLocalizedMessage());
            }
        }
    }

    /**
     * With no path changes only the answered buffer is cleared, since pending answers live in
     * clones and the singleton is untouched; otherwise the snapshot is put back into the singleton
     * and all three buffers are cleared. Called when the user confirms leaving a screen with
     * pending edits.
     */
    public void discardUpdates() {

        if ((enabledPathsBuffer == null || enabledPathsBuffer.isEmpty()) && (desabledPathsBuffer == null || desabledPathsBuffer.isEmpty())) {
            if (answeredQuestionsBuffer != null && !answeredQuestionsBuffer.isEmpty()) answeredQuestionsBuffer.clear();
            return;
        }

        if (originalStateQuestionsList != null && !originalStateQuestionsList.isEmpty())
            SingletonQuestionsTree.getInstance().setQuestions(originalStateQuestionsList);

        if (enabledPathsBuffer != null) enabledPathsBuffer.clear();
        if (desabledPathsBuffer != null) desabledPathsBuffer.clear();
        if (answeredQuestionsBuffer != null && !answeredQuestionsBuffer.isEmpty()) answeredQuestionsBuffer.clear();
    }

    /**
     * requireNonNull throws when the fragment is detached; the callers in moveToNextFormHeading
     * check getActivity first.
     */
    public void goToSynthetizedProfileFragment(Intent intent) {

        Objects.requireNonNull(getActivity()).setResult(SynthetizedProfileFragment.DETAILLED_IS_COMPLETE, intent);

        getActivity().finish();
    }

    /**
     * && binds tighter than ||, so this is true when either the answered buffer or the enabled
     * paths buffer has entries; disabled paths alone don't count.
     */
    public boolean isThereAnyUpdates() {
        return (answeredQuestionsBuffer != null && !answeredQuestionsBuffer.isEmpty() || enabledPathsBuffer != null && !enabledPathsBuffer.isEmpty());
    }

    /**
     * The rules must be loaded before buildDataList, because buildDataList2 reads
     * mFormHeadingsRules; the views it uses were bound in onViewCreated.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        KeyboardHelper.hideKeyboard(getContext());

        setupFormRules();
        mQuestionsAdapter = new QuestionsAdapter(buildDataList());
        mQuestionList.setHasFixedSize(true);
        mQuestionList.setLayoutManager(new LinearLayoutManager(getContext()));
        mQuestionList.setAdapter(mQuestionsAdapter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedIntanceState) {
        return super.onCreateView(inflater, container, savedIntanceState);
    }

    /**
     * Receivers are removed here and added back in onResume, so broadcasts sent while the fragment
     * is paused are not handled.
     */
    @Override
    public void onPause() {
        super.onPause();
        LocalBroadcastManager   receiver = LocalBroadcastManager.getInstance(Objects.requireNonNull(getContext()));
        receiver.unregisterReceiver(mValidateScreenReceiver);
        receiver.unregisterReceiver(mQuestionChangeReceiver);
        KeyboardHelper.hideKeyboard(getContext());
    }

    @Override
    public void onResume() {
        super.onResume();
        LocalBroadcastManager   receiver = LocalBroadcastManager.getInstance(Objects.requireNonNull(getContext()));
        receiver.registerReceiver(mValidateScreenReceiver, new IntentFilter("VALIDATE_SCREEN_ACTION"));
        receiver.registerReceiver(mQuestionChangeReceiver, new IntentFilter("QUESTION_RESPONSE_CHANGED"));
    }

    /**
     * The app bar's parent must be a CoordinatorLayout for this cast; its default behavior is
     * replaced by FixAppBarLayoutBehavior.
     */
    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {

        super.onViewCreated(rootView, savedInstanceState);
        AppBarLayout appBar = rootView.findViewById(R.id.app_bar);
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) appBar.getLayoutParams();
        params.setBehavior(new FixAppBarLayoutBehavior());

        mHeaderContainer = rootView.findViewById(R.id.equilibre_header_container);
        mHeaderNav = rootView.findViewById(R.id.equilibre_header_nav);
        mHeaderTitle = rootView.findViewById(R.id.equilibre_header_title);
        mHeaderText = rootView.findViewById(R.id.equilibre_header_text);
        mOverlay = rootView.findViewById(R.id.panel_loading_overlay);
        mQuestionList = rootView.findViewById(R.id.equilibre_questions_list);
    }

    @Override
    protected int getLayoutId() {
        return (R.layout.fragment_equilibre_questions);
    }


    /**
     * Clears the selection of every list-type form in all clusters, then rebuilds the whole
     * adapter list. The cluster map isn't cleared, so buildDataList reuses the existing clusters:
     * recursiveMakeQuestionForm only updates a cluster whose key already exists, and
     * makeSectionAndItsQuestions takes that cluster as it stands.
     */
    public void refresh() {

        Set<Map.Entry<String, List<Form>>> questionsEntrySet = mQuestionsClusterMap.entrySet();
        for (Map.Entry<String, java.util.List<Form>> questionsClusterEntry : questionsEntrySet) {

            List<Form>  questionsCluster = questionsClusterEntry.getValue();
            for (Form formObject : questionsCluster) {

                // The type string is turned into a small code first, then each code resets its own
                // form class; CHECK_LIST, NUMERIC, NUMERIC_INPUT and INFO forms keep their values.
                byte identifier = -1;

                String mType = formObject.getQuestion().getType();
                switch (mType) {
                    case "NUMERIC_LIST":
                        identifier = 0;
                        break;
                    case "RADIO_LIST":
                        identifier = 1;
                        break;
                    case "TILE_RADIO_LIST":
                        identifier = 2;
                        break;
                    case "SINGLE_STRING_LIST":
                        identifier = 3;
                        break;
                    default:
                        identifier = -1;
                        break;
                }

                switch (identifier) {
                    case 0:
                        ((NumericList) formObject).resetItems();
                        break;
                    case 1:
                        ((RadioList) formObject).setSelectedPosition(-1);
                        break;
                    case 2:
                        ((TileRadioList) formObject).setSelected(TileRadioList.NONE_SELECTED);
                        break;
                    case 3:
                        ((SingleStringList) formObject).setSelected(-1);
                        break;
                }
            }
        }

        // rebuild data list
        mQuestionsAdapter.getDataList().clear();
        // buildDataList returns null for an unknown screen, which leaves the adapter empty.
        List<Object> newAdapterDataSet = buildDataList();
        if (newAdapterDataSet != null) mQuestionsAdapter.getDataList().addAll(newAdapterDataSet);
        mQuestionsAdapter.notifyDataSetChanged();
    }

    /**
     * Chooses the Form class from the question type; an empty or unknown type returns null, so the
     * question gets no cluster.
     */
    private Form retrieveQuestionForm(Question question) {

        if (TextUtils.isEmpty(question.getType())) return null;

        switch (question.getType()) {
            case "RADIO_LIST": {
                return new RadioList(question);
            }
            case "TILE_RADIO_LIST": {
                return getTileRadioList(question);
            }
            case "CHECK_LIST": {
                return new CheckList(question);
            }
            case "NUMERIC_INPUT": {
                return new NumericInput(question);
            }

            case "NUMERIC_LIST": {
                return new NumericList(question);
            }

            case "SINGLE_STRING_LIST": {

                SingleStringList  electricCarProducer = new SingleStringList(question);

                // A dependent SINGLE_STRING_LIST in the ELECTRIC_VEHICLE block whose answers all
                // carry a filter field is built from the buffered clone when one exists, then
                // narrowed by its parent's selected answer.
                if ("ELECTRIC_VEHICLE".contentEquals(question.getBlockType()) && !question.isIndependent()) {

                    if (question.doAllAnswerItemsHaveFilterField()) {

                        if (answeredQuestionsBuffer != null && !answeredQuestionsBuffer.isEmpty() && answeredQuestionsBuffer.containsKey(question.getId())) {
                            Question answeredQuestion = answeredQuestionsBuffer.get(question.getId());
                            electricCarProducer = new SingleStringList(answeredQuestion);
                        }
                        setProProductOwnerRulesAboutElectricalCarModel(electricCarProducer);
                    }
                }

                return electricCarProducer;
            }

            case "INFO": {
                return new InfoForm(question);
            }

            case "NUMERIC" : {
                return new Numeric(question);
            }

            default: {
                return null;
            }
        }
    }

    /**
     * Finds the cluster that contains the form, using List.contains and so the form's equals; null
     * when no cluster holds it.
     */
    private List<Form> retriveQuestionsList(Form form) {

        Collection<List<Form>>  mapValues = mQuestionsClusterMap.values();
        for (List<Form> qList : mapValues) {
            if (qList.contains(form)) return qList;
        }

        return null;
    }

    /**
     * builds the form of the question into the clusters map, then recursively those of its active children
     */
    private void recursiveMakeQuestionForm(Question parentQuestion, boolean isIndependentParent) {

        if (parentQuestion == null) return;

        Form    iForm = makeupQuestionForm(parentQuestion, isIndependentParent);

        if (iForm == null) return;

        // With an empty map only an independent question can start a cluster; a dependent one is
        // dropped together with its whole subtree.
        if (mQuestionsClusterMap.isEmpty()) {

            if (!isIndependentParent) return;

            List<Form>  temp = new ArrayList<>();
            temp.add(iForm);
            mQuestionsClusterMap.put(parentQuestion.getId(), temp);

        } else if (!mQuestionsClusterMap.containsKey(parentQuestion.getId()) && doesFormNotExistInMap(iForm)) {

            if (isIndependentParent) {

                List<Form>  temp = new ArrayList<>();
                temp.add(iForm);
                mQuestionsClusterMap.put(parentQuestion.getId(), temp);

            } else {

                if (recentModifiedIndepQuestionId != null
                        && mQuestionsClusterMap.get(recentModifiedIndepQuestionId) != null
                        && mQuestionsClusterMap.get(recentModifiedIndepQuestionId).get(0).getQuestion() != null
                        && mQuestionsClusterMap.get(recentModifiedIndepQuestionId).get(0).getQuestion().getChilds() != null
                        && mQuestionsClusterMap.get(recentModifiedIndepQuestionId).get(0).getQuestion().getChilds().contains(parentQuestion.getId())) {

                    try {
                        List<Form> qi = mQuestionsClusterMap.get(recentModifiedIndepQuestionId);

                        // During a refresh recentActiveIndex is the old position of the removed
                        // form, so rebuilt children go back there in order. Example: index 2 puts
                        // the first child at 2 and the next at 3; -1 appends.
                        if (recentActiveIndex > -1) {
                            qi.add(recentActiveIndex, iForm);
                            recentActiveIndex++;
                        } else qi.add(iForm);

                        // The main form's answered flags are set from the child just added, so the
                        // last child inserted decides them.
                        boolean areAllChildsAnswered = iForm.isAnswered();
                        Form form = qi.get(0);
                        form.setShouldNotEnforceRawState(!areAllChildsAnswered);
                        form.setAreAllChildsAnswered(areAllChildsAnswered);
                    } catch (NullPointerException ne) {
                        Log.e(TAG, ne.getLocalizedMessage());
                    }

                } else if (recentInsertedPseudoIndepId != null && mQuestionsClusterMap.containsKey(recentInsertedPseudoIndepId)
                        && mQuestionsClusterMap.get(recentInsertedPseudoIndepId).size() > 0) {

                    Form form = mQuestionsClusterMap.get(recentInsertedPseudoIndepId).get(0);
                    if (form.getQuestion() != null && form.getQuestion().getChilds() != null &&
                            form.getQuestion().getChilds().contains(parentQuestion.getId())) {

                        try {

                            List<Form> qi = mQuestionsClusterMap.get(recentInsertedPseudoIndepId);

                            if (recentActiveIndex > -1) {
                                qi.add(recentActiveIndex, iForm);
                                recentActiveIndex++;
                            } else qi.add(iForm);

                            boolean areAllChildsAnswered = iForm.isAnswered();
                            form.setShouldNotEnforceRawState(!areAllChildsAnswered);
                            form.setAreAllChildsAnswered(areAllChildsAnswered);
                        } catch (NullPointerException ne) {
                            Log.e(TAG, ne.getLocalizedMessage());
                        }
                    } else return;
                }
            }
        } else if (mQuestionsClusterMap.containsKey(parentQuestion.getId())) {

            Form    parentForm = mQuestionsClusterMap.get(parentQuestion.getId()).get(0);
            parentForm.assertAreAllChildsAnswered(true);
        }

        List<String>    filteredPathList;
        // Children are walked depth first through the active paths; the orchestrator supplies each
        // child's current version, and children of a different block type are skipped with their
        // subtrees.
        if (parentQuestion.getChilds() != null && parentQuestion.getChilds().size() > 0) {

            filteredPathList = getActivePaths(parentQuestion);

            if (filteredPathList == null || filteredPathList.isEmpty()) return;

            Question    childQuestion;
            for (String questionId : filteredPathList) {

                if (TextUtils.isEmpty(questionId)) continue;

                initQuestionsOrchestrator();

                childQuestion = mQuestionsOrchestrator.getUpToDateChildQuestion(parentQuestion, questionId);

                if (childQuestion != null && !TextUtils.isEmpty(parentQuestion.getBlockType()) && parentQuestion.getBlockType().contentEquals(childQuestion.getBlockType())) {

                    // An independent child reached from a parent is recorded as its peer and
                    // becomes recentInsertedPseudoIndepId, so that child's own dependents attach
                    // to its cluster.
                    if (childQuestion.isIndependent()) {

                        if (peerIndepPseudoIndepMap == null) peerIndepPseudoIndepMap = new HashMap<>();

                        if (peerIndepPseudoIndepMap.isEmpty() || !peerIndepPseudoIndepMap.containsKey(parentQuestion.getId())) {
                            List<String>    questionsList = new ArrayList<>();
                            // ArrayList.add returns true, so the new child id always becomes
                            // recentInsertedPseudoIndepId here.
                            if (questionsList.add(questionId)) recentInsertedPseudoIndepId = questionId;
                            peerIndepPseudoIndepMap.put(parentQuestion.getId(), questionsList);
                        } else {
                            List<String>    questionsList = peerIndepPseudoIndepMap.get(parentQuestion.getId());
                            if (questionsList != null && !questionsList.isEmpty() && !questionsList.contains(questionId)
                                    && questionsList.add(questionId)) recentInsertedPseudoIndepId = questionId;
                        }
                    } else if(parentQuestion.isIndependent()) recentInsertedPseudoIndepId = parentQuestion.getId();

                    recursiveMakeQuestionForm(childQuestion, childQuestion.isIndependent());
                }
            }
        }
    }

    /**
     * Rebuilds the cluster that contains the changed question: its old forms are removed from the
     * map and the adapter, the cluster is rebuilt recursively, and the whole cluster is inserted
     * again where it started. Peer clusters of an independent question are removed and then
     * reinserted after it.
     */
    private void refreshQuestionForm(Question question, int adapterPosition) {

        // getItemCount() - 2 is the last index before the Button. Example: 10 items with the
        // Button at 9 accept positions up to 8; the item found there is cast to Form.
        if (adapterPosition > mQuestionsAdapter.getItemCount() - 2) return;

        Form    iForm = (Form) mQuestionsAdapter.getDataList().get(adapterPosition);
        if (iForm == null) return;

        String  questionId = question.getId();
        boolean isIndependent = question.isIndependent();
        int     formIndexInCluster = 0;

        if (isIndependent && mQuestionsClusterMap.containsKey(questionId)) {

            if (removeQuestionsCluster(question, iForm, adapterPosition)) {

                // remove the clusters of the peer pseudo-independent questions too
                if (peerIndepPseudoIndepMap != null && !peerIndepPseudoIndepMap.isEmpty() && peerIndepPseudoIndepMap.containsKey(questionId)) {

                    boolean isRemoved = false;
                    for (String peerId : peerIndepPseudoIndepMap.get(questionId)) {

                        List<Form>  peerCluster = mQuestionsClusterMap.get(peerId);
                        if (peerCluster != null && !peerCluster.isEmpty()) {

                            // Each peer cluster is removed from its main form to its last form,
                            // then the Separator just before that range is removed too when one is
                            // there.
                            int startIndex = mQuestionsAdapter.getDataList().indexOf(peerCluster.get(0));
                            isRemoved = mQuestionsAdapter.removeDataSet(startIndex, peerCluster.size() + startIndex - 1);

                            if (isRemoved) {
                                mQuestionsClusterMap.remove(peerId);

                                List<Object>    dataList = mQuestionsAdapter.getDataList();
                                startIndex--;
                                if (dataList.get(startIndex) instanceof Separator) {
                                    mQuestionsAdapter.removeDataSet(startIndex, startIndex);
                                }
                            }
                        }

                        if (isRemoved) peerIndepPseudoIndepMap.remove(questionId);
                    }
                }
            }
        } else if (question.isIndependent()) {
            Log.d(TAG, "Is Bug Then");
        } else {
            removeQuestionsCluster(question, iForm, adapterPosition);
        }

        recursiveMakeQuestionForm(question, question.isIndependent());
        // Reset after the rebuild so later builds append instead of inserting at the old position.
        recentActiveIndex = -1;

        int nextInsertionIndex;
        if (question.isIndependent()) {

            List<Form>  questionCluster = mQuestionsClusterMap.get(question.getId());
            updateMainQuestionState(iForm, iForm.isAreAllChildsAnswered());
            // The independent cluster starts at adapterPosition; after it comes its Separator, so
            // the next free index is size + adapterPosition + 1.
            nextInsertionIndex = questionCluster.size() + adapterPosition + 1;
            mQuestionsAdapter.insertDataSet(adapterPosition, questionCluster);

        } else {

            // A dependent question's cluster is the one removeQuestionsCluster recorded in
            // recentModifiedIndepQuestionId.
            List<Form>  questionCluster = mQuestionsClusterMap.get(recentModifiedIndepQuestionId);
            Form        mainForm = questionCluster.get(0);

            boolean areAllChildsAnswered = true;
            // Starts at 1 to skip the main form; the loop both ANDs the children's answered flags
            // and finds the question's new index in the rebuilt cluster.
            for (int index = 1; index < questionCluster.size(); index++) {
                Form childForm = questionCluster.get(index);
                areAllChildsAnswered &= childForm.isAnswered();
                if (question.getId().contentEquals(childForm.getId())) formIndexInCluster = index;
            }

            updateMainQuestionState(mainForm, areAllChildsAnswered);
            nextInsertionIndex = questionCluster.size() + adapterPosition + 1;
            // Subtracting the question's index in the cluster gives the adapter position of the
            // cluster's first form.
            mQuestionsAdapter.insertDataSet(adapterPosition - formIndexInCluster, questionCluster);
        }

        // insert the clusters of the peer pseudo-independent questions after the question cluster
        if (peerIndepPseudoIndepMap != null && !peerIndepPseudoIndepMap.isEmpty() && peerIndepPseudoIndepMap.containsKey(questionId)) {

            // Peer clusters follow in the order of the question's child ids, each followed by a
            // Separator, and nextInsertionIndex moves past each one inserted.
            for (String childId : question.getChilds()) {

                if (childId != null && mQuestionsClusterMap.containsKey(childId)) {

                    List<Form>      childCluster = mQuestionsClusterMap.get(childId);
                    List<Object>    childDataSet = new ArrayList<>();
                    childDataSet.addAll(childCluster);
                    childDataSet.add(new Separator());

                    mQuestionsAdapter.getDataList().addAll(nextInsertionIndex, childDataSet);
                    mQuestionsAdapter.notifyItemRangeInserted(nextInsertionIndex, childDataSet.size());
                    nextInsertionIndex += childDataSet.size();
                }
            }
        }
    }

    /**
     * Removes the changed question and what hangs below it from its cluster and the whole old
     * cluster from the adapter, and returns the adapter's result. startIndex is the question's
     * adapter position. For an independent question the cluster is cut back to its main form.
     * Example: a cluster of 4 at adapter positions 10 to 13 loses entries 1 to 3 in the map and
     * positions 10 to 13 in the adapter.
     */
    private boolean removeQuestionsCluster(Question question, Form form, int startIndex) {

        if (question.isIndependent()) {

            recentModifiedIndepQuestionId = question.getId();

            List<Form>  ql = mQuestionsClusterMap.get(question.getId());
            int formListLength = ql.size();
            ql.subList(1, formListLength).clear();

            return mQuestionsAdapter.removeDataSet(startIndex, startIndex + formListLength - 1);
        }

        List<Form>  ql = retriveQuestionsList(form);

        try {
            // Entry 0 of a cluster is its main form, so the cluster's key becomes the question
            // being rebuilt.
            recentModifiedIndepQuestionId = ql.get(0).getId();
        } catch (NullPointerException ne) {
            Log.d(TAG, ne.getLocalizedMessage());
        }

        int startMapRemovalindex = ql.indexOf(form);
        int lastElementIndex;

        // update transient state
        recentActiveIndex = startMapRemovalindex;

        // last form item ?
        int formListLength = ql.size();

        // A cluster of two holds only the main form and this one, so only this form is removed.
        if (formListLength == 2) {

            ql.remove(startMapRemovalindex);

        } else {

            // Removes from the form through the last later entry that is one of its direct
            // children, including anything in between. Example: cluster [M, A, A1, A2, B] with A's
            // children A1 and A2 removes indices 1 to 3, leaving [M, B].
            if (question.getChilds() != null && !question.getChilds().isEmpty()) {

                lastElementIndex = startMapRemovalindex;
                for (int index = startMapRemovalindex + 1; index < formListLength; index++) {
                    Form currentForm = ql.get(index);
                    if (currentForm != null && question.getChilds().contains(currentForm.getId()))
                        lastElementIndex = index;
                }

                // remove the form and its children in one batch
                ql.subList(startMapRemovalindex, lastElementIndex + 1).clear();

            } else {
                ql.remove(startMapRemovalindex);
            }
        }

        // The range runs from the cluster's first adapter position to its old last one. Example: a
        // 4-form cluster at positions 10 to 13 changed at index 2 (startIndex 12) removes 10 to
        // 13.
        return mQuestionsAdapter.removeDataSet(startIndex - startMapRemovalindex, startIndex + formListLength - 2 - (startMapRemovalindex - 1));
    }

    /**
     * Reads the rules from the assets folder named after the selected territory id in lower case;
     * on IOException the rules stay null and the headed screens show only the Button.
     */
    private void setupFormRules() {

        String rulesFilePath = TerritoireHelper.getSelectedTerritoireId(getContext()).toLowerCase() + "/equilibreFormCustomerRules.json";

        try {
            List<FormHeading>   rulesList;
            rulesList = ParserJacksonHelper.parseListNode(FormHeading.class, Objects.requireNonNull(getContext()).getAssets().open(rulesFilePath, AssetManager.ACCESS_BUFFER));
            mFormHeadingsRules = rulesList;
        } catch (IOException ie) {
            Log.e(TAG, ie.getLocalizedMessage());
        }
    }

    /**
     * Narrows a vehicle-model list by the label of its parent's selected answer. When the
     * independent question being edited has a buffered clone, its selection is used and the flag
     * is true only when the selection recorded before the change equals the current one. Example:
     * previous [2] and current 2 give true, current 3 gives false. Otherwise, for a form not yet
     * shown, the main question of the pseudo-independent cluster is used if it lists this form,
     * with flag false.
     */
    private void setProProductOwnerRulesAboutElectricalCarModel(SingleStringList singleStringList) {

        boolean mBoolean = false;
        int indexOfChoosenAnswer = -1;
        int mAnswerItemPosition;

        if (!TextUtils.isEmpty(recentModifiedIndepQuestionId) && answeredQuestionsBuffer != null && answeredQuestionsBuffer.containsKey(recentModifiedIndepQuestionId)) {

            Question    parentQuestion = answeredQuestionsBuffer.get(recentModifiedIndepQuestionId);

            // In adapter: check if the Singleton main question choice not copied to the questionAnswered buffer
            if (previousAnsweredIndicesStateBuffer != null && previousAnsweredIndicesStateBuffer.containsKey(recentModifiedIndepQuestionId)) {
                indexOfChoosenAnswer = previousAnsweredIndicesStateBuffer.get(recentModifiedIndepQuestionId).get(0);
                mBoolean = indexOfChoosenAnswer == parentQuestion.getSelectedAnswerIndex();
            }

            mAnswerItemPosition = parentQuestion.getSelectedAnswerIndex();

            Answer  selectedAnswer = null;
            // A selected index of -1 leaves the answer null, so the filter receives a null label.
            if (mAnswerItemPosition != -1 && parentQuestion.getAnswers() != null) selectedAnswer = parentQuestion.getAnswers().get(mAnswerItemPosition);

            singleStringList.setInterestingFilteredList(selectedAnswer != null ? selectedAnswer.getLabel() : null, mBoolean);

        } else if (mQuestionsClusterMap != null && doesFormNotExistInMap(singleStringList) && mQuestionsClusterMap.containsKey(recentInsertedPseudoIndepId)) {

            Question    parentQuestion;

            Form    parentForm = mQuestionsClusterMap.get(recentInsertedPseudoIndepId).get(0);
            parentQuestion = parentForm.getQuestion();

            if (parentQuestion.getChilds() != null && parentQuestion.getChilds().size() > 0 && parentQuestion.getChilds().contains(singleStringList.getId())) {
                mAnswerItemPosition = parentQuestion.getSelectedAnswerIndex();

                Answer selectedAnswer = null;
                if (mAnswerItemPosition != -1 && parentQuestion.getAnswers() != null) selectedAnswer = parentQuestion.getAnswers().get(mAnswerItemPosition);

                singleStringList.setInterestingFilteredList(selectedAnswer != null ? selectedAnswer.getLabel() : null, false);
            }
        }
    }

    /**
     * Stores the selection as it stood before a change: the list of indices for CHECK_LIST and
     * NUMERIC_LIST, a one-element list with the single selected index (which can be -1) for other
     * types. A question without id or type records nothing.
     */
    private void shotDownPreviousAnsweredQuestionIndices(Question mQuestion) {

        if (TextUtils.isEmpty(mQuestion.getId()) || TextUtils.isEmpty(mQuestion.getType())) return;

        if (previousAnsweredIndicesStateBuffer == null) previousAnsweredIndicesStateBuffer = new HashMap<>();
        List<Integer> mIndices = new ArrayList<>();

        switch (mQuestion.getType()) {
            case "CHECK_LIST":
            case "NUMERIC_LIST": {
                previousAnsweredIndicesStateBuffer.put(mQuestion.getId(), mQuestion.getSelectedAnswerIndices());
                break;
            }
            default: mIndices.add(mQuestion.getSelectedAnswerIndex());
            previousAnsweredIndicesStateBuffer.put(mQuestion.getId(), mIndices);
            break;
        }
    }

    /**
     * Redraws the four header icons in the order housing, lifestyle, equipment, vehicle, matching
     * both the click positions 0 to 3 and the rule indices of buildDataList2; pos is highlighted,
     * and question is a string resource id for the title.
     */
    private void showHeader(int pos, int question, String subtitle) {

        mHeaderNav.clear();
        mHeaderNav.addIcon(R.drawable.monlogementr_40_on, R.drawable.monlogementr_40_off);
        mHeaderNav.addIcon(R.drawable.modedevie_40_on, R.drawable.modedevie_40_off);
        mHeaderNav.addIcon(R.drawable.equipement_40_on, R.drawable.equipement_40_off);
        mHeaderNav.addIcon(R.drawable.vehicule_40_on, R.drawable.vehicule_40_ciel_off);

        mHeaderNav.setOnHeaderFormClickListener(new HeaderFormView.OnHeaderFormClickListener() {

            @Override
            public void onHeaderFormClick(final int position) {

                // A position outside 0 to 3 leaves the intent without a SCREEN extra.
                final Intent intent = new Intent("CHANGE_QUESTION_SCREEN_ACTION");

            switch (position) {
                case 0: {
                    intent.putExtra("SCREEN", "HOUSING");
                    break;
                }
                case 1: {
                    intent.putExtra("SCREEN", "LIFESTYLE");
                    break;
                }
                case 2: {
                    intent.putExtra("SCREEN", "EQUIPMENTS");
                    break;
                }
                case 3 : {
                    intent.putExtra("SCREEN", "ELECTRIC_VEHICLE");
                    break;
                }
            }
                // With pending edits the user must confirm; confirming discards them and switches
                // screen, cancelling only closes the dialog. Without edits the switch happens at
                // once.
                if (isThereAnyUpdates()) {

                    EditingReminderAlertDialog.OnClickListener    alertClickListener = new EditingReminderAlertDialog.OnClickListener() {

                        @Override
                        public void positiveButtonClicked() {

                            if(alertDialog != null)
                                alertDialog.dismiss();
                            discardUpdates();
                            mHeaderNav.setSelectedIcon(position);
                            LocalBroadcastManager.getInstance(Objects.requireNonNull(getContext())).sendBroadcast(intent);
                        }

                        @Override
                        public void negativeButtonClicked() {
                            if(alertDialog != null)
                                alertDialog.dismiss();
                        }

                        @Override
                        public void backButtonClicked() {

                        }
                    };
                    AlertDialog.Builder         alertDialogBuilder;
                    // The reminder dialog is an AlertDialog.Builder; the created dialog is kept in
                    // alertDialog for the button callbacks.
                    alertDialogBuilder = new EditingReminderAlertDialog(getContext(), alertClickListener, getString(R.string.equilibre_profile_popup_alerte_title),
                            getString(R.string.equilibre_profile_popup_first_desc_alerte), getString(R.string.equilibre_profile_popup_second_desc_alerte), R.drawable.hand_alert, false, true);

                    alertDialog = alertDialogBuilder.create();
                    alertDialog.show();
                } else {
                    LocalBroadcastManager.getInstance(Objects.requireNonNull(getContext())).sendBroadcast(intent);
                    mHeaderNav.setSelectedIcon(position);
                }
            }
        });

        mHeaderNav.drawIcons();
        mHeaderContainer.setVisibility(View.VISIBLE);
        mHeaderNav.setSelectedIcon(pos);
        mHeaderTitle.setText(question);
        mHeaderText.setText(subtitle);
    }

    /**
     * update the state of the main form of a questions cluster
     * @param question
     * @param isAllchildAnswered
     */
    private void updateMainQuestionState(Form question, boolean isAllchildAnswered) {

        if (question.isErrorMode()) question.setErrorMode(!isAllchildAnswered);
        question.setShouldNotEnforceRawState(!isAllchildAnswered);
    }

    /**
     * Applies the buffered answers and decides what follows: with no pending answers it goes
     * straight to the next screen; otherwise each clone is pushed into the singleton, then the
     * full question list is sent to the server unless demo mode is on.
     */
    private void updateModelData() {

        if (answeredQuestionsBuffer == null || answeredQuestionsBuffer.isEmpty()) {
            moveToNextFormHeading();
            return;
        }

        boolean mIsTheSingletonDataSetBeenModified = false;
        for (Question question : answeredQuestionsBuffer.values()) {
            // |= keeps every question being updated even after one reports a change.
            mIsTheSingletonDataSetBeenModified |= SingletonQuestionsTree.getInstance().updateQuestion(question);
        }
        // When nothing in the singleton changed the Button and overlay are reset and the user
        // stays on this screen.
        if (!(mIsTheSingletonDataSetBeenModified) || getArguments() == null) {
            Object lastItem = mQuestionsAdapter.getDataList().get(mQuestionsAdapter.getItemCount() - 1);
            if (lastItem instanceof Button) ((Button) lastItem).setInprogress(false);
            ButtonViewHolder buttonViewHolder = mQuestionsAdapter.getmButtonViewHolder();
            if (buttonViewHolder != null) buttonViewHolder.showInitialState();
            mOverlay.setVisibility(View.GONE);
            return;
        }

        if (SharedPreferencesHelper.getIsDemoMode(getContext())) {
            moveToNextFormHeading();
        } else {
            mOverlay.setVisibility(View.VISIBLE);
            // All singleton questions are sent, not only the edited ones;
            // sendUpdateFullEquilibreProfile handles the response.
            AbstractRequestManager.getInstance().sendUpdateFullEquilibreProfile(sendUpdateFullEquilibreProfile(), SingletonQuestionsTree.getInstance().getQuestions());
        }
    }

}
