package com.zalvonex.dometcorse.scene.equilibre.profile;

import android.text.TextUtils;
import android.util.Log;

import com.zalvonex.dometcorse.scene.equilibre.profile.questions.type.Form;
import com.zalvonex.dometcorse.scene.profile.conso.Answer;
import com.zalvonex.dometcorse.scene.profile.conso.Question;
import com.zalvonex.dometcorse.scene.profile.conso.SingletonQuestionsTree;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TreeMap;

/**
 * class used to manage relation between questions of consumption profile tree
 */
public class QuestionsOrchestrator {
    private static final String APPAREILS_DE_CUISSON = "APPAREILS_DE_CUISSON";
    private HashMap<String, List<String>> enabledPathsBuffer;
    private HashMap<String, List<String>> desabledPathsBuffer;
    private HashMap<String, Question> answeredQuestionsBuffer;
    private TreeMap<String, List<Form>> mQuestionsClusterMap;
    private String TAG  = QuestionsOrchestrator.class.getSimpleName();

    /**
     * The maps are kept as given, not copied; every update below changes them in place, so the
     * caller sees the results. The enabled and disabled buffers map a parent question id to the
     * child ids it showed or hid.
     */
    public QuestionsOrchestrator(HashMap<String, Question> answersBuffer, HashMap<String, List<String>> eBuffer, HashMap<String, List<String>> dBuffer, TreeMap<String, List<Form>> questionsClusterMap) {
        answeredQuestionsBuffer = answersBuffer;
        enabledPathsBuffer = eBuffer;
        desabledPathsBuffer = dBuffer;
        mQuestionsClusterMap = questionsClusterMap;
    }

    /**
     * This method allow to handle dynamic relation between questions inside a consumption profile tree
     *
     * @param position position of the selected answer in the question's answers
     * @return {@code true} if connected questions were updated, else {@code false}
     */
    public boolean areThereConnectedQuestionsToEnable(final Question question, final int position) {
        if (question == null) {
            return false;
        }
        //je récupère les chemins de questions associés à la réponse à la position donnée
        List<String> paths = null;
        Answer answer = null;
        // A position outside the answers list is logged and leaves answer and paths null, which
        // the rules below treat as no paths.
        try {
            answer = question.getAnswers().get(position);
            paths = answer.getPaths();
        } catch (RuntimeException exception) {
            Log.d(TAG, exception.getLocalizedMessage());
        }
        boolean hasPopUp = false;
        switch (question.getType()) {
            case "SINGLE_STRING_LIST":
                //cas de la question sur la marque du véhicule électrique
                if ("ELECTRIC_VEHICLE".contentEquals(question.getBlockType())
                        && !TextUtils.isEmpty(question.getTitle())
                        && question.getTitle().contains("La marque de mon véhicule")) {

                    // With more than one form clustered under this question id the result is true
                    // and, because of ||, the generic rules are not applied.
                    hasPopUp = (
                            (mQuestionsClusterMap.containsKey(question.getId())
                                    && mQuestionsClusterMap.get(question.getId()) != null
                                    && mQuestionsClusterMap.get(question.getId()).size() > 1))
                            || setGenericDynamicRules(question, paths);
                } else {
                    hasPopUp = setGenericDynamicRules(question, paths);
                }
                break;
            case "NUMERIC_LIST":

                // Only an independent numeric list of cooking appliances in the equipment block
                // gets the gas rules; every other numeric list uses the generic ones.
                hasPopUp = question.isIndependent()
                        && "EQUIPMENTS".contentEquals(question.getBlockType())
                        && APPAREILS_DE_CUISSON.contentEquals(question.getSubBlockType())
                        ? setProProductOwnerDynamicRulesOverNumeric(question, answer, paths)
                        : setGenericDynamicRules(question, paths);
                break;
            default:
                hasPopUp = setGenericDynamicRules(question, paths);
                break;
        }

        return hasPopUp;
    }



    /**
     * Method used to handle the Appareil de cuisson part ,
     *
     * @param question question to handle (a numeric list of appliances, ex : nb Four)
     * @param answer       answer value of question currently handled
     * @param paths        list of paths to evaluate
     * @return {@code true} if connected questions were updated, else {@code false}
     */
    private boolean setProProductOwnerDynamicRulesOverNumeric(final Question question, final Answer answer, List<String> paths) {
        boolean hasPopUp = false;
        // specific case when there is no answer and all answers are set to the minimum :
        // hide the active child questions, or disable all child paths when the enabled buffer is empty
        if (answer == null && question.getAllAnswerSetToMin() != null && question.getAllAnswerSetToMin()) {

            // The emptiness test is on the whole enabled buffer, not on this question's entry: if
            // any path is recorded, only this question's active children are hidden; otherwise all
            // its children go through updateOldPaths.
            if (enabledPathsBuffer != null && !enabledPathsBuffer.isEmpty()) {
                // hide the active questions of the first level of connected questions
                if (question.getChilds() != null && !question.getChilds().isEmpty()) {
                    Question childQuestion;
                    for (String childId : question.getChilds()) {
                        childQuestion = getUpToDateChildQuestion(question, childId);
                        if (childQuestion == null || !childQuestion.isActive()) {
                            continue;
                        }
                        hasPopUp |= hideQuestion(question.getId(), childQuestion);
                    }
                }

            } else {
                hasPopUp = updateOldPaths(question, question.getChilds());
            }

        }

        // otherwise, for a gas sensitive answer : hide the active child questions when every sensitive answer is at 0,
        // show the inactive ones when the answer is not 0

        else {
            // Only gas answers drive the child questions; any other label leaves them unchanged
            // and returns false.
            if (answer == null || TextUtils.isEmpty(answer.getLabel()) || isNotProProductOwnerSensitiveAnswer(answer)) {
                return hasPopUp;
            }

            if (paths == null || paths.isEmpty()) {
                return hasPopUp;
            }

            for (final String childId : paths) {
                Question childQuestion = getUpToDateChildQuestion(question, childId);
                if (childQuestion == null) {
                    continue;
                }
                // the current answer is 0 : check that the other sensitive answers are 0 too
                if (childQuestion.isActive() && answer.getCurrent() ==0) {
                    // A child is hidden only when this answer and every other labelled gas answer
                    // are 0: with "Four gaz" at 0 and "Table gaz" at 2, the child stays visible.
                    boolean isPreviewousAnswerEmpty = true;
                    for (Answer answerItem : question.getAnswers()) {
                        if (!TextUtils.isEmpty(answerItem.getLabel())
                                && !answer.getLabel().contentEquals(answerItem.getLabel())
                                && !isNotProProductOwnerSensitiveAnswer(answerItem)) {
                            isPreviewousAnswerEmpty &= answerItem.getCurrent() == 0;
                        }
                    }


                    if (isPreviewousAnswerEmpty) {
                        hasPopUp |= hideQuestion(question.getId(), childQuestion);
                    }
                } else if (!childQuestion.isActive() && answer.getCurrent() != 0) {
                    // Any non-zero gas answer shows a hidden child.
                    hasPopUp |= makeQuestionVisible(question.getId(), childQuestion);
                }
            }

        }
        return hasPopUp;
    }

    private boolean isNotProProductOwnerSensitiveAnswer(Answer answer) {
        // The label must match one of the fixed names exactly to count as a gas answer.
        return !"Four gaz".equals(answer.getLabel()) && !"Table gaz".equals(answer.getLabel()) && !"Table mixte".equals(answer.getLabel());
    }

    private boolean setGenericDynamicRules(Question question, List<String> paths) {
        boolean hasPopUp = false;
        // When this question already has enabled children, all of them are hidden first and the
        // new paths shown after, so a child in both lists ends up visible.
        if (!enabledPathsBuffer.isEmpty() && enabledPathsBuffer.containsKey(question.getId())) {
            // A copy is iterated because hiding removes ids from this same buffer list through
            // updateDisableBuffer, which would throw ConcurrentModificationException during
            // iteration.
            List<String> pList = new ArrayList<String>(enabledPathsBuffer.get(question.getId()));
            if (!pList.isEmpty()) {
                hasPopUp = updateOldPaths(question, pList);
            }
            if (paths != null && !paths.isEmpty()) {
                hasPopUp |= shouldRefreshQuestionsTree(question, paths);
            }
        } else {
            // No entry yet for this question: the children not listed in paths are hidden, then
            // the listed ones shown. Children [A, B, C] with paths [B] hides A and C and shows B.
            // When paths are at least as many as the children, none is hidden.
            final List<String> childQuestions = question.getChilds() == null ? null : new ArrayList<String>(question.getChilds());
            if (paths != null && !paths.isEmpty()) {

                if (childQuestions != null && childQuestions.size() > paths.size() && childQuestions.removeAll(paths) && !childQuestions.isEmpty()) {
                    hasPopUp = updateOldPaths(question, childQuestions);
                }
                hasPopUp |= shouldRefreshQuestionsTree(question, paths);

            } else if (childQuestions != null && !childQuestions.isEmpty() && updateOldPaths(question, childQuestions)) {
                // Without paths for the chosen answer, every child is hidden.
                hasPopUp = true;
            }
        }
        return hasPopUp;
    }

    /**
     * Method used to make the related questions of a question visible
     *
     * @param question parent question of the paths
     * @param paths    related questions to evaluate
     * @return {@code true} if connected questions were updated, else {@code false}
     */
    private boolean shouldRefreshQuestionsTree(Question question, List<String> paths) {
        boolean hasPopUp = false;
        Question childQuestion;
        for (String pChild : paths) {
            childQuestion = getUpToDateChildQuestion(question, pChild);
            if (childQuestion == null) {
                continue;
            }
            hasPopUp |= makeQuestionVisible(question.getId(), childQuestion);
        }
        return hasPopUp;
    }

    /**
     * Method use to update Old Paths(related questions)  in function of another question
     *
     * @param rootQuestion question to evaluate
     * @param questions    related questions
     * @return {@code true} if connected questions were updated, else {@code false}
     */
    private boolean updateOldPaths(Question rootQuestion, List<String> questions) {
        boolean hasPopUp = false;
        if (questions != null) {
            Question childQuestion;
            QuestionsOrchestrator orch = this;
            for (String qChild : questions) {
                // Children of a composite question are reset through their buffered copy; others
                // are hidden in the shared tree.
                if (rootQuestion.isComposite()) {
                    hasPopUp |= resetChildsCompositeQuestion(rootQuestion.getId(), qChild);
                } else {
                    childQuestion = SingletonQuestionsTree.getInstance().getQuestionFromItsId(qChild);
                    if (childQuestion == null) {
                        continue;
                    }
                    hasPopUp |= orch.hideQuestion(rootQuestion.getId(), childQuestion);
                }
            }
        }
        return hasPopUp;
    }

    /**
     * Method use to reset and hide a child question of a composite question
     *
     * @param rootCompositeQuestionId id of the parent composite question
     * @param qChild                  id of the question to handle
     * @return {@code true} if connected questions were updated, else {@code false}
     */
    private boolean resetChildsCompositeQuestion(String rootCompositeQuestionId, String qChild) {
        Question question;
        //je check si la question est déjà dans le buffer des questions répondues
        if (answeredQuestionsBuffer != null
                && !answeredQuestionsBuffer.isEmpty()
                && answeredQuestionsBuffer.containsKey(qChild)) {
            question = answeredQuestionsBuffer.get(qChild);
        } else {
            // Questions without answers are left alone and report no change.
            Question treeQuestion = SingletonQuestionsTree.getInstance().getQuestionFromItsId(qChild);
            // sinon je copie la question de l'arbre dans le buffer
            if (treeQuestion == null || treeQuestion.getAnswers() == null || treeQuestion.getAnswers().isEmpty()) {
                return false;
            }
            question = null;
            try {
                // The clone goes into the answered buffer, so later lookups through
                // getUpToDateChildQuestion for a composite parent return this copy. If cloning
                // fails nothing is stored and false is returned.
                question = treeQuestion.clone();
                answeredQuestionsBuffer.put(qChild, question);
            } catch (CloneNotSupportedException exception) {
                Log.e(TAG, exception.getLocalizedMessage());
            }
        }
        // Because of |, hideQuestion runs after the reset whatever the reset reported.
        return question == null ? false : resetQuestionStatuses(question) | hideQuestion(rootCompositeQuestionId, question);
    }

    /**
     * Method use to reset all question statuses values (ie STATE , CURRENT ANSWER VALUE....)
     *
     * @param question question to reset
     * @return {@code true} if connected questions of its answers were updated, else {@code false}
     */
    private boolean resetQuestionStatuses(Question question) {
        question.setState("DEFAULT");
        if (question.getAnswers() == null) {
            return false;
        }
        boolean hasPopUp = false;
        for (Answer answerItem : question.getAnswers()) {
            if (answerItem == null) {
                continue;
            }
            answerItem.setSelected(false);
            answerItem.setCurrent(0.0);
            // on réévalue les chemins associés à la réponse
            if (answerItem.getPaths() != null && !answerItem.getPaths().isEmpty()) {
                // Resetting recurses: each answer's paths go back to updateOldPaths with this
                // question as root.
                hasPopUp |= updateOldPaths(question, answerItem.getPaths());
            }
        }
        return hasPopUp;
    }

    /**
     * Method use to hide a question, update the Disabled / Enabled buffers
     * and hide its child questions
     *
     * @param idParentQuestion id of parent question
     * @param question         question to hide according the status of it parent question
     * @return {@code true} if the question was hidden, else {@code false}
     */
    private boolean hideQuestion(String idParentQuestion, Question question) {
        boolean hasPopUp = false;
        boolean wasEene = question.isActive();
        // beAboutToUnable may leave the question active; true is returned only on an
        // active-to-inactive change.
        question.beAboutToUnable(idParentQuestion);

        if (!wasEene || question.isActive()) {
            return hasPopUp;
        }

        //CLEAR THE CURRENT QUESTION
        final Question parentProxyQuestion = answeredQuestionsBuffer.get(idParentQuestion);
        // Answers are removed from the answered buffer unless the parent's buffered copy is
        // composite.
        if (parentProxyQuestion == null || !parentProxyQuestion.isComposite()) {
            removeQuestionAndChildrenFromQuestion(question);
        }

        Log.d(TAG, "Unable QuestionId = " + question.getId());
        //  Update DISABLEDBUFFERS

        updateDisableBuffer(idParentQuestion, question.getId());

        // HIDE  CHILD QUESTIONS
        this.hideDescendants(question, true);
        return true;

    }

    /**
     * Method use to hide descendant questions of a question
     *
     * @param questionParent                             question whose descendants are hidden
     * @param shouldUpdateEnabAndDisableBuffersHistorics if {@code true} the older buffers will be updated
     */
    public void hideDescendants(Question questionParent, boolean shouldUpdateEnabAndDisableBuffersHistorics) {
        if (questionParent == null || questionParent.getChilds() == null || questionParent.getChilds().isEmpty()) {
            return;
        }

        // Hide Child question
        Question questionToUnable;
        for (String qChild : questionParent.getChilds()) {
            questionToUnable = getUpToDateChildQuestion(questionParent, qChild);
            if (questionToUnable == null) {
                continue;
            }

            Log.d(TAG, "Unable QuestionId = " + questionToUnable.getId());

            boolean wasEene = questionToUnable.isActive();
            // Unlike hideQuestion, descendants are set inactive directly, without beAboutToUnable;
            // only those that were active are recorded in the disabled buffer.
            questionToUnable.setActive(false);
            // update disabled buffer
            if (shouldUpdateEnabAndDisableBuffersHistorics && wasEene) {
                updateDisableBuffer(questionParent.getId(), questionToUnable.getId());
            }
            // Depth-first over getChilds with no visited set, so child links must not form a
            // cycle.
            this.hideDescendants(questionToUnable, shouldUpdateEnabAndDisableBuffersHistorics);
        }

    }

    /**
     * Method use to remove current question and all related descendant answer from Answered buffer
     *
     * @param question question to remove
     */
    private void removeQuestionAndChildrenFromQuestion(Question question) {
        // Descendants are removed only below a question that was itself buffered, and children are
        // looked up in the shared tree, not in the buffer.
        if (answeredQuestionsBuffer.containsKey(question.getId())) {
            answeredQuestionsBuffer.remove(question.getId());
            Question childQuestion;
            if (question.getChilds() != null) {
                for (String childId : question.getChilds()) {
                    if (childId == null) {
                        continue;
                    }
                    childQuestion = SingletonQuestionsTree.getInstance().getQuestionFromItsId(childId);
                    if (childQuestion != null) {
                        removeQuestionAndChildrenFromQuestion(childQuestion);
                    }
                }
            }
        }
    }

    /**
     * method used to return right version of child question
     *
     * @param currentQuestion the current question
     * @param idChildQuestion id du Child Question
     * @return the buffered question if the current question is composite and the child is buffered, else the question saved in the SingletonQuestionsTree
     */
    public Question getUpToDateChildQuestion(Question currentQuestion, String idChildQuestion) {
        // The buffer is consulted only for a composite parent; otherwise the shared tree instance
        // is returned even if a copy is buffered.
        if (currentQuestion.isComposite()
                && answeredQuestionsBuffer != null
                && !answeredQuestionsBuffer.isEmpty()
                && answeredQuestionsBuffer.containsKey(idChildQuestion)) {
            return answeredQuestionsBuffer.get(idChildQuestion);
        }
        return SingletonQuestionsTree.getInstance().getQuestionFromItsId(idChildQuestion);
    }


    /**
     * Method use to make a question visible and update the enabled buffer
     *
     * @param idParentQuestion id of the parent question
     * @param question         question to make visible
     * @return {@code true} if the question was made visible or is active and answered, else {@code false}
     */
    public boolean makeQuestionVisible(String idParentQuestion, Question question) {
        boolean result = false;
        boolean wasEene = question.isActive();
        // keepEnabling may leave the question inactive. The result is also true for an already
        // active, answered question, so its children get re-enabled.
        question.keepEnabling(idParentQuestion);
            // update the enabled buffer
        if ((!wasEene && question.isActive())
                || (question.isActive() && "ANSWERED".equalsIgnoreCase(question.getState()))) {
            result = true;
            // An empty parent id makes the question visible without recording it in the enabled
            // buffer.
            if (!TextUtils.isEmpty(idParentQuestion)) {
                updateEnableBuffer(idParentQuestion, question.getId());
            }

            if (question.getChilds() != null
                    && !question.getChilds().isEmpty()
                    && "ANSWERED".equalsIgnoreCase(question.getState())) {
                // re-enable the previously enabled child questions and update the enabled buffer
                List<String> oldPaths = question.getPreEnabledPaths();
                // Only one level of previously enabled children is re-enabled here; their own
                // children are not revisited.
                if (oldPaths != null && !oldPaths.isEmpty()) {
                    Question childQuestion;
                    for (String qChild : oldPaths) {
                        childQuestion = getUpToDateChildQuestion(question, qChild);
                        if (childQuestion == null) {
                            continue;
                        }
                        wasEene = childQuestion.isActive();
                        childQuestion.keepEnabling(question.getId());
                        if (!wasEene && childQuestion.isActive() && !TextUtils.isEmpty(question.getId())) {
                            updateEnableBuffer(question.getId(), childQuestion.getId());
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * Method used to update Disabled Buffer according the curent question and related Child question Id
     *
     * @param idParentQuestion id of parent question
     * @param idQuestion       id du Question to add to the Disabled Paths list
     */
    private void updateDisableBuffer(String idParentQuestion, String idQuestion) {
        //retirer le child Question à la liste des Enable paths associée au parent de la question
        if (enabledPathsBuffer.containsKey(idParentQuestion)) {
            // Disabling moves the id from the parent's enabled list to its disabled list, adding
            // it at most once; updateEnableBuffer does the reverse.
            List<String> enPaths = enabledPathsBuffer.get(idParentQuestion);
            if (enPaths != null && !enPaths.isEmpty() && enPaths.contains(idQuestion)) {
                enPaths.remove(idQuestion);
            }
        }

        if (desabledPathsBuffer.containsKey(idParentQuestion)) {
            List<String> pathList = desabledPathsBuffer.get(idParentQuestion);
            if (pathList != null && !pathList.isEmpty()) {
                if (!TextUtils.isEmpty(idQuestion) && !pathList.contains(idQuestion)) {
                    pathList.add(idQuestion);
                    desabledPathsBuffer.put(idParentQuestion, pathList);
                }
            } else {
                pathList = new ArrayList<String>();
                pathList.add(idQuestion);
                desabledPathsBuffer.put(idParentQuestion, pathList);
            }
        } else if (!TextUtils.isEmpty(idQuestion)) {
            List<String> pathList = new ArrayList<String>();
            pathList.add(idQuestion);
            desabledPathsBuffer.put(idParentQuestion, pathList);
        }
    }

    /**
     * Method used to update enabled buffer according the curent question and related Child question Id
     *
     * @param idParentQuestion id Of parent question
     * @param idQuestion       id du Question to add to the Enabled Paths list
     */
    private void updateEnableBuffer(String idParentQuestion, String idQuestion) {
        //retirer le child Question à la liste des Disable paths associée au parent de la question
        if (desabledPathsBuffer.containsKey(idParentQuestion)) {
            // Mirror of updateDisableBuffer: the id leaves the disabled list and joins the enabled
            // list at most once.
            List<String> disPaths = desabledPathsBuffer.get(idParentQuestion);
            if (disPaths != null && !disPaths.isEmpty() && disPaths.contains(idQuestion)) {
                disPaths.remove(idQuestion);
            }
        }

        if (enabledPathsBuffer.containsKey(idParentQuestion)) {
            List<String> pathList = enabledPathsBuffer.get(idParentQuestion);

            if (pathList != null && !pathList.isEmpty()) {
                if (!TextUtils.isEmpty(idQuestion) && !pathList.contains(idQuestion)) {
                    pathList.add(idQuestion);
                    enabledPathsBuffer.put(idParentQuestion, pathList);
                }
            } else {
                pathList = new ArrayList<String>();
                pathList.add(idQuestion);
                enabledPathsBuffer.put(idParentQuestion, pathList);
            }
        } else if (!TextUtils.isEmpty(idQuestion)) {
            List<String> pathList = new ArrayList<String>();
            pathList.add(idQuestion);
            enabledPathsBuffer.put(idParentQuestion, pathList);
        }
    }


}
