/*
 * Keeps one process-wide set of profile questions as an ordered list plus a ConcurrentHashMap from
 * question id to the same objects, so lookups by id need no scan of the list. setQuestions or
 * setUsefullyQuestions load the set and rebuild the map, and updateQuestion swaps one entry in
 * both. The query methods filter the list by block type, sub-block type, active and independent
 * flags and ANSWERED state. The counter methods follow answer paths from a question to the ids of
 * its sub-questions, to mark them as kept enabled or about to be disabled. A fill rate, its label
 * and a first-display flag are stored here for callers to set and read.
 */
package com.zalvonex.dometcorse.scene.profile.conso;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class SingletonQuestionsTree {

    /**
     * Ordered list returned by getQuestions, and null until loaded. When it already exists,
     * setUsefullyQuestions clears and refills this same list object instead of replacing it.
     */
    private List<Question> questions = null;
    private String fillRateLabel;

    private int fillRate;

    /**
     * Id index over the questions list. ConcurrentHashMap rejects null keys and values, so every
     * question loaded through setQuestions needs a non-null id.
     */
    private ConcurrentHashMap<String, Question> mQuestionConcurrentMap = new ConcurrentHashMap<>();

    private boolean firstDisplay = false;

    private SingletonQuestionsTree() {
    }

    /**
     * The holder class is initialized on the first call, and the JVM runs class initialization
     * once, so concurrent first calls get the same instance.
     */
    public static SingletonQuestionsTree getInstance() {
        return SingletonQuestionsTree.InstanceHolder.INSTANCE;
    }

    /**
     * An answer counts as chosen when selected is TRUE or its current value is above zero. For an
     * unchosen answer, each child id on its paths that names an active independent question gets
     * beAboutToUnable with that id. Empty and unknown ids are skipped. Paths must be non-null,
     * which both callers check.
     */
    private void hidePseudoIndepQuestion(Answer answer) {
        boolean hasSelectedAnswer = answer.getSelected() != null && answer.getSelected()
                || ((answer.getCurrent() != null && answer.getCurrent() > 0D));
        if (hasSelectedAnswer) {
            return;
        } else {
            for (String childId : answer.getPaths()) {
                if (TextUtils.isEmpty(childId))
                    continue;
                Question childQuestion = getQuestionFromItsId(childId);
                if (childQuestion != null && childQuestion.isIndependent() && childQuestion.isActive()) {
                    childQuestion.beAboutToUnable(childId);
                }
            }
        }
    }

    /**
     * For the answer at the given index, calls keepEnabling with the parent's id on each
     * sub-question reachable through that answer's paths. The index must lie within the answers
     * list, and unknown path ids are skipped.
     */
    private void presetSubQuestionRefCounter(Question question, int selectedAnswerIndex) {
        List<String> paths = question.getAnswers().get(selectedAnswerIndex).getPaths();
        if (paths == null || paths.isEmpty()) {
            return;
        }
        for (String path : paths) {
            Question subQuestion = getQuestionFromItsId(path);
            if (subQuestion == null)
                continue;
            subQuestion.keepEnabling(question.getId());
        }
    }

    /**
     * Returns null for an empty block type, but an empty list when nothing is loaded. Otherwise it
     * returns the active independent questions of that block, in list order.
     */
    public List<Question> getBlockTypeActiveIndepQuestions(@NonNull String blockType) {
        if (TextUtils.isEmpty(blockType))
            return null;
        ArrayList<Question> independentQuestions = new ArrayList<>();
        if (questions != null) {
            for (Question question : questions) {
                if (question != null && question.isIndependent() && question.isActive()
                        && blockType.contentEquals(question.getBlockType())) {
                    independentQuestions.add(question);
                }
            }
        }
        return independentQuestions;
    }

    public int getFillRate() {
        return fillRate;
    }

    public String getFillRateLabel() {
        return fillRateLabel;
    }

    /**
     * Compares ignoring case and returns the first hit. Returns null when nothing matches or
     * nothing is loaded.
     */
    public Question getQuestionFromEdeliaField(@NonNull String edeliaField) {

        if (TextUtils.isEmpty(edeliaField) || questions == null) {
            return null;
        }

        for (Question question : questions) {
            if (!TextUtils.isEmpty(question.getEdeliaField()) && edeliaField.equalsIgnoreCase(question.getEdeliaField())) {
                return question;
            }
        }

        return null;
    }

    public Question getQuestionFromItsId(@NonNull String questionId) {

        if (TextUtils.isEmpty(questionId)) {
            return null;
        }

        return mQuestionConcurrentMap.get(questionId);
    }

    public List<Question> getQuestions() {
        return questions;
    }

    /**
     * Returns null when nothing is loaded or the block type is empty. Otherwise it returns every
     * active question of that block, whatever its state.
     */
    public List<Question> getQuestionsForAForm(@NonNull String blockType) {

        if (questions == null || questions.isEmpty())
            return null;

        if (TextUtils.isEmpty(blockType))
            return null;

        ArrayList<Question> formQuestions = new ArrayList<>();

        for (Question question : questions) {
            if (question == null) {
                continue;
            }
            if (!blockType.contentEquals(question.getBlockType())) {
                continue;
            }
            if (!question.isActive()) {
                continue;
            }
            formQuestions.add(question);
        }

        return formQuestions;
    }

    /**
     * Besides returning the matching active independent questions, this has a side effect. For
     * each match with children and answers, every answer that has paths goes through
     * hidePseudoIndepQuestion, so the children behind unchosen answers are flagged as about to be
     * disabled. The one-answer branch and the many-answer branch do the same work.
     */
    public List<Question> getSubBlockTypeActiveIndepQuestions(@NonNull String blockType, @NonNull String subBlockType) {

        if (questions == null || TextUtils.isEmpty(blockType) || TextUtils.isEmpty(subBlockType)) {
            return null;
        }
        ArrayList<Question> independentQuestions = new ArrayList<>();
        for (Question question : questions) {
            if (question != null && question.isIndependent()
                    && question.isActive() && blockType.contentEquals(question.getBlockType())
                    && !TextUtils.isEmpty(question.getSubBlockType())
                    && subBlockType.contentEquals(question.getSubBlockType())) {

                independentQuestions.add(question);
                if (question.getChilds() != null && !question.getChilds().isEmpty() && question.getAnswers() != null && !question.getAnswers().isEmpty()) {
                    if (question.getAnswers().size() == 1) {
                        Answer answer = question.getAnswers().get(0);
                        if (answer.getPaths() != null && !answer.getPaths().isEmpty()) {
                            hidePseudoIndepQuestion(answer);
                        }
                    } else {
                        for (Answer answer : question.getAnswers()) {
                            if (answer.getPaths() == null || answer.getPaths().isEmpty())
                                continue;
                            hidePseudoIndepQuestion(answer);
                        }
                    }
                }

            }
        }
        return independentQuestions;
    }

    /**
     * Works like getQuestionsForAForm but keeps only questions whose state is exactly ANSWERED.
     * Questions with a null block type or a null state are skipped.
     */
    public List<Question> getValidatedFomQuestions(@NonNull String blockType) {

        if (questions == null || questions.isEmpty())
            return null;

        if (TextUtils.isEmpty(blockType))
            return null;

        ArrayList<Question> formQuestions = new ArrayList<>();

        for (Question question : questions) {
            if (question == null) {
                continue;
            }

            if (question.getBlockType() == null) {
                continue;
            }

            if (!blockType.contentEquals(question.getBlockType())) {
                continue;
            }

            if (!question.isActive()) {
                continue;
            }

            if (question.getState() == null) {
                continue;
            }

            if (!"ANSWERED".contentEquals(question.getState())) {
                continue;
            }

            formQuestions.add(question);
        }

        return formQuestions;
    }

    public boolean isFirstDisplay() {
        return firstDisplay;
    }

    /**
     * Gives a three-way result. It is null when nothing is loaded, the block type is empty, or no
     * active question of the block has a non-empty state; otherwise it is true only if each such
     * question is ANSWERED. Example: states ANSWERED, empty, ANSWERED give true, since the empty
     * one is skipped, while ANSWERED then OTHER give false.
     */
    public Boolean isThisFormFilled(@NonNull String blockType) {

        if (questions == null || questions.isEmpty())
            return null;

        if (TextUtils.isEmpty(blockType))
            return null;

        Boolean isFullyFilled = null;

        for (Question question : questions) {

            if (question == null) {
                continue;
            }

            if (TextUtils.isEmpty(question.getState())) {
                continue;
            }

            if (!blockType.contentEquals(question.getBlockType())) {
                continue;
            }

            if (!question.isActive()) {
                continue;
            }

            // The value becomes true only at the first counted question, so a block with none
            // stays null instead of true.
            if (isFullyFilled == null) {
                isFullyFilled = true;
            }

            isFullyFilled &= ("ANSWERED".contentEquals(question.getState())) ? true : false;

        }

        return isFullyFilled;
    }

    /**
     * Replays saved selections into the sub-questions' counters. A question's list of selected
     * indices is used when it is non-empty, otherwise its single index when that is above -1. The
     * questions list is iterated without a null check, so it must be loaded first.
     */
    public void presetQuestionRefCounter() {

        for (Question question : questions) {
            if (question == null) {
                continue;
            }
            List<Integer> selectedAnswers = question.getSelectedAnswerIndices();
            if (selectedAnswers != null && !selectedAnswers.isEmpty()) {
                for (Integer selectedAnswerId : selectedAnswers) {
                    if (selectedAnswerId == null)
                        continue;
                    presetSubQuestionRefCounter(question, selectedAnswerId);
                }
            } else if (question.getSelectedAnswerIndex() > -1) {
                presetSubQuestionRefCounter(question, question.getSelectedAnswerIndex());
            }
        }
    }

    public void setFillRate(int fillRate) {
        this.fillRate = fillRate;
    }

    public void setFillRateLabel(String fillRateLabel) {
        this.fillRateLabel = fillRateLabel;
    }

    public void setFirstDisplay(boolean firstDisplay) {
        this.firstDisplay = firstDisplay;
    }

    /**
     * Keeps a reference to the given list and rebuilds the id map while iterating it. Each
     * question's id is then added to the enabling footprint of every question named by its
     * pre-enabled paths.
     */
    public void setQuestions(List<Question> questions) {

        this.questions = questions;

        mQuestionConcurrentMap.clear();

        if (this.questions != null && this.questions.size() > 0) {
            for (Question question : this.questions) {
                mQuestionConcurrentMap.put(question.getId(), question);
                List<String> enabledIds = question.getPreEnabledPaths();
                if (enabledIds == null)
                    continue;
                for (String enabledHash : enabledIds) {
                    // The map is filled as the loop goes, so a pre-enabled path resolves only when
                    // its target came earlier in the list. Targets that come later are skipped
                    // here.
                    Question enabledQuest = getQuestionFromItsId(enabledHash);
                    if (enabledQuest == null)
                        continue;
                    List<String> considereds = enabledQuest.getmEnablingFootPrint();
                    considereds.add(question.getId());
                    enabledQuest.setmEnablingFootPrint(considereds);
                }
            }
        }
    }

    /**
     * A null or empty argument clears the map and becomes the list as given. Otherwise the
     * existing list is cleared in place and refilled, entries with null or empty ids are dropped,
     * and a question whose id was already mapped inherits the old object's non-empty enabling
     * footprint.
     */
    public void setUsefullyQuestions(List<Question> usefullyQuestions) {

        if (usefullyQuestions == null || usefullyQuestions.isEmpty()) {
            mQuestionConcurrentMap.clear();
            questions = usefullyQuestions;
        } else {

            if (questions == null) {
                questions = new ArrayList<>();
            } else {
                questions.clear();
            }

            List<String> mConcurrentKeys = new ArrayList<>();
            for (Question useQuestion : usefullyQuestions) {
                if (useQuestion == null || TextUtils.isEmpty(useQuestion.getId()))
                    continue;
                String id = useQuestion.getId();
                if (mQuestionConcurrentMap.containsKey(id)) {
                    Question questionToBeUpdated = mQuestionConcurrentMap.get(id);
                    if (questionToBeUpdated.getmEnablingFootPrint() != null && questionToBeUpdated.getmEnablingFootPrint().size() > 0) {
                        useQuestion.setmEnablingFootPrint(questionToBeUpdated.getmEnablingFootPrint());
                    }
                    mQuestionConcurrentMap.put(id, useQuestion);
                    questions.add(useQuestion);
                } else {
                    mQuestionConcurrentMap.put(id, useQuestion);
                    questions.add(useQuestion);
                }
                mConcurrentKeys.add(id);
            }
            // Drops map entries whose ids are absent from the new set. ConcurrentHashMap key
            // iteration is weakly consistent, so removing entries during the loop does not throw.
            for (String concurrentId : mQuestionConcurrentMap.keySet()) {
                if (TextUtils.isEmpty(concurrentId)) {
                    mQuestionConcurrentMap.remove(concurrentId);
                    continue;
                }
                if (!mConcurrentKeys.contains(concurrentId)) {
                    mQuestionConcurrentMap.remove(concurrentId);
                }
            }
        }

    }

    /**
     * Returns false for null or for an id not in the map. Otherwise indexOf finds the old object's
     * position, and the new object takes its place in both the list and the map.
     */
    public boolean updateQuestion(Question updatedQuestion) {

        if (updatedQuestion == null) {
            return false;
        }

        if (!mQuestionConcurrentMap.containsKey(updatedQuestion.getId())) {
            return false;
        }

        try {
            int index = questions.indexOf(mQuestionConcurrentMap.get(updatedQuestion.getId()));
            questions.set(index, updatedQuestion);
            mQuestionConcurrentMap.replace(updatedQuestion.getId(), updatedQuestion);
            return true;
        } catch (IndexOutOfBoundsException e) {
            // indexOf gives -1 when the mapped object is no longer in the list, and set(-1) on an
            // ArrayList throws this exception. The update is then reported as false, and the map
            // is left unchanged because replace comes after set.
            Log.d("SingletonQuestionsTree", e.getLocalizedMessage());
            return false;
        }
    }

    /**
     * Holder idiom: INSTANCE is created when this class is first loaded, which happens on the
     * first getInstance call.
     */
    private static class InstanceHolder {

        private static final SingletonQuestionsTree INSTANCE = new SingletonQuestionsTree();
    }
}
