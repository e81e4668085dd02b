/*
 * Models one questionnaire question bound to JSON, whose type string decides how answers are read.
 * RADIO_LIST, SINGLE_STRING_LIST and TILE_RADIO_LIST use one selected flag; CHECK_LIST uses
 * several flags; NUMERIC_LIST uses current values. The setUpdateAnswers overloads write input into
 * the Answer list, and the selection getters and getPreEnabledPaths read it back. Activation is
 * tracked separately: keepEnabling and beAboutToUnable add and remove footprint strings and
 * compare their count with enableThreshold.
 */
package com.zalvonex.dometcorse.scene.profile.conso;

import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

public class Question implements QuestionEnable, Cloneable{
    /**
     * getState promotes DEFAULT to ANSWERED once an answer is selected; while state is DEFAULT the
     * selection readers find nothing.
     */
    public static final String DEFAULT_STATE = "DEFAULT";
    public static final String ANSWERED_STATE = "ANSWERED";

    @JsonProperty("active")
    private boolean active;
    @JsonProperty("answers")
    private List<Answer> answers = null;
    @JsonProperty("blockType")
    private String blockType;
    @JsonProperty("childs")
    private List<String> childs = null;
    @JsonProperty("edeliaField")
    private String edeliaField;
    @JsonProperty("id")
    private String id;
    @JsonProperty("independent")
    private boolean independent;
    @JsonProperty("info")
    private Info info;
    @JsonProperty("parentComposite")
    private Boolean parentComposite;
    @JsonProperty("state")
    private String state;
    @JsonProperty("subBlockType")
    private String subBlockType;
    @JsonProperty("title")
    private String title;
    @JsonProperty("type")
    private String type;
    @JsonProperty("enableThreshold")
    private Integer enableThreshold = 1;
    @JsonProperty("responseIsNone")
    private String responseIsNone;
    private List<String> mEnablingFootPrint = new ArrayList<>();
    /**
     * Null until a NUMERIC_LIST call to the two-argument setUpdateAnswers; true after a reset to
     * minimums, false after one value is set.
     */
    private Boolean isAllAnswerSetToMin;

    /**
     * Yields null when answers is null, the answer has no paths, or the index is out of range; -1,
     * meaning nothing selected, lands in the catch.
     */
    private List<String> getSelectedPaths(int selectedIndex) {
        List<String> paths = null;
        try {
            paths = (answers != null) ? answers.get(selectedIndex).getPaths() : paths;
        }catch (IndexOutOfBoundsException e) {
            Log.d("Question", e.getLocalizedMessage());
            return null;
        }
        return paths;
    }

    /**
     * Removes one occurrence of the footprint, then deactivates if fewer than enableThreshold
     * remain; the check runs even if the footprint was absent. With threshold 2 and [a, b],
     * removing a leaves 1 < 2, so active becomes false.
     */
    public void beAboutToUnable(String enablingFootPrint) {

        if(!mEnablingFootPrint.isEmpty() && mEnablingFootPrint.contains(enablingFootPrint))
            mEnablingFootPrint.remove(enablingFootPrint);
        if(mEnablingFootPrint.size() < enableThreshold) {
            setActive(false);
        }
    }

    /**
     * True only for a non-empty list where every answer is non-null with a non-empty filter; one
     * failing answer makes it false.
     */
    public boolean doAllAnswerItemsHaveFilterField() {
        if(answers == null || answers.isEmpty())
            return false;

        for(Answer answer : answers) {
            if(answer == null || TextUtils.isEmpty(answer.getFilter()))
                return false;
        }
        return true;
    }

    /**
     * Same rule as the filter check, applied to header.
     */
    public boolean doAllAnswerItemsHaveHeaderField() {
        if(answers == null || answers.isEmpty())
            return false;

        for(Answer answer : answers) {
            if(answer == null || TextUtils.isEmpty(answer.getHeader()))
                return false;
        }
        return true;
    }


    public Boolean getAllAnswerSetToMin() {
        return isAllAnswerSetToMin;
    }

    public List<Answer> getAnswers() {
        return answers;
    }

    public String getBlockType() {
        return blockType;
    }

    public List<String> getChilds() {
        return childs;
    }

    public String getEdeliaField() {
        return edeliaField;
    }

    public Integer getEnableThreshold() {
        return enableThreshold;
    }

    public String getId() {
        return id;
    }

    public Info getInfo() {
        return info;
    }

    public Boolean getParentComposite() {
        return parentComposite;
    }

    /**
     * Null while state is null or empty. Single-choice types return the selected answer's paths,
     * CHECK_LIST and NUMERIC_LIST join all selected answers' paths in order, and other types give
     * null. Reads the state field directly, so a DEFAULT state yields null unless getState
     * promoted it first.
     */
    public List<String> getPreEnabledPaths() {
        if(TextUtils.isEmpty(state))
            return null;

        List<String> paths = new ArrayList<>();

        int selectedIndex = -1;
        switch (type) {
            case "SINGLE_STRING_LIST":
            case "RADIO_LIST":
            case "TILE_RADIO_LIST":
                selectedIndex = this.getSelectedAnswerIndex();
                return getSelectedPaths(selectedIndex);
            case "CHECK_LIST":
            case "NUMERIC_LIST":
                List<Integer> selectedIndexes = this.getSelectedAnswerIndices();
                // Answers without paths are skipped, so selected answers that all lack paths give
                // an empty list, while no selection gives null.
                if(selectedIndexes != null && !selectedIndexes.isEmpty()) {
                    for(Integer index: selectedIndexes) {
                        List<String> selectedPaths = getSelectedPaths(index);
                        if(selectedPaths == null)
                            continue;
                        paths.addAll(selectedPaths);
                    }
                    return paths;
                }
                return null;
        }
        return null;
    }


    public String getResponseIsNone() {
        return responseIsNone;
    }

    /**
     * Returns the first match, or -1 when state is DEFAULT, answers are absent, or nothing
     * matches. Single-choice types match selected == true. Other types match a null flag with a
     * non-zero current; for example currents [0.0, 2.5] with null flags give 1.
     */
    public int getSelectedAnswerIndex() {
        if(DEFAULT_STATE.contentEquals(state) || answers== null || answers.size() == 0)
            return -1;
        for(int i = 0; i < answers.size(); i++) {
            Answer answer = answers.get(i);
            switch (type) {
                case "RADIO_LIST":
                case "SINGLE_STRING_LIST":
                case "TILE_RADIO_LIST":
                    if(answer.getSelected() != null && answer.getSelected())
                        return i;
                    break;
                default:
                    if (answer.getSelected() == null && answer.getCurrent() != null && answer.getCurrent() != 0)
                        return i;
            }
        }
        return -1;
    }

    /**
     * CHECK_LIST matches selected == true and NUMERIC_LIST matches current > 0, so zero or
     * negative values are not chosen; other types match nothing. Returns null, not an empty list,
     * when nothing qualifies.
     */
    public List<Integer> getSelectedAnswerIndices(){

        List<Integer> indices = null;
        if(DEFAULT_STATE.contentEquals(state) || answers== null || answers.size() == 0)
            return indices;
        for(int i = 0; i < answers.size(); i++) {
            Answer answer = answers.get(i);
            switch (type) {
                case "CHECK_LIST":
                    if(answer.getSelected() != null && answer.getSelected()) {
                        if(indices == null)
                            indices = new ArrayList<>();
                        indices.add(i);
                    }
                    break;
                case "NUMERIC_LIST":
                    if(answer.getCurrent() != null && answer.getCurrent() > 0)  {
                        if(indices == null)
                            indices = new ArrayList<>();
                        indices.add(i);
                    }
                    break;
            }
        }
        return indices;
    }

    /**
     * Not a plain getter: if state is DEFAULT and some answer has selected == true, it stores
     * ANSWERED before returning, so later readers see it. Current values never trigger this.
     */
    public String getState() {

        boolean switchState = false;
        if(DEFAULT_STATE.contentEquals(state) && answers != null && answers.size() > 0) {
            for(Answer answer: answers) {
                if(answer.getSelected() != null && answer.getSelected()) {
                    switchState = true;
                    break;
                }
            }
            if(switchState)
                state = ANSWERED_STATE;
        }
        return state;
    }

    public String getSubBlockType() {
        return subBlockType;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public List<String> getmEnablingFootPrint() {
        return mEnablingFootPrint;
    }

    public boolean isActive() {
        return active;
    }

    /**
     * A non-empty edeliaField on the question makes it non-composite. Otherwise it is composite
     * unless some answer has a non-null edeliaField; an empty string counts as set. With no
     * answers it is composite.
     */
    public boolean isComposite() {
        if(!TextUtils.isEmpty(edeliaField))
            return false;

        Boolean flag = true;
        if(getAnswers() != null && getAnswers().size() > 0) {
            for(Answer answer: getAnswers()) {
                flag &= (answer.getEdeliaField() == null);
            }
        }
        return flag;
    }

    public boolean isIndependent() {
        return independent;
    }

    /**
     * Stores each footprint at most once and activates at the threshold; it never deactivates.
     * With threshold 2: a gives [a] and no change, b makes it active, a again adds nothing. A null
     * footprint is not stored, but the check still runs.
     */
    public void keepEnabling(String enablingFootPrint)
    {
        if(!mEnablingFootPrint.isEmpty() && mEnablingFootPrint.contains(enablingFootPrint)) {
            if(mEnablingFootPrint.size() >= enableThreshold)
                setActive(true);
            return;
        }
        if(enablingFootPrint != null)
            mEnablingFootPrint.add(enablingFootPrint);

        if(mEnablingFootPrint.size() >= enableThreshold)
            setActive(true);
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setAnswers(List<Answer> answers) {
        this.answers = answers;
    }

    public void setBlockType(String blockType) {
        this.blockType = blockType;
    }

    public void setChilds(List<String> childs) {
        this.childs = childs;
    }

    public void setEdeliaField(String edeliaField) {
        this.edeliaField = edeliaField;
    }

    public void setEnableThreshold(Integer enableThreshold) {
        this.enableThreshold = enableThreshold;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIndependent(boolean independent) {
        this.independent = independent;
    }

    public void setInfo(Info info) {
        this.info = info;
    }

    public void setParentComposite(Boolean parentComposite) {
        this.parentComposite = parentComposite;
    }

    public void setResponseIsNone(String responseIsNone) {
        this.responseIsNone = responseIsNone;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setSubBlockType(String subBlockType) {
        this.subBlockType = subBlockType;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * For the single-choice types and NUMERIC_LIST, selects only the answer at selectedAnswer and
     * clears the rest; an out-of-range index such as -1 clears all. NUMERIC_LIST flags become
     * non-null here, so the null-flag branch of getSelectedAnswerIndex stops matching them.
     */
    public void setUpdateAnswers(int selectedAnswer) {

        if(answers == null || answers.isEmpty())
            return;

        switch (type) {
            case "NUMERIC_LIST":
            case "RADIO_LIST":
            case "SINGLE_STRING_LIST":
            case "TILE_RADIO_LIST":
                for(int i = 0; i < answers.size(); i++) {
                    answers.get(i).setSelected(i == selectedAnswer);
                }
                break;
        }
    }

    /**
     * Only NUMERIC_LIST reacts. The pair (-1, -1) resets each non-null answer's current to its min
     * and sets the flag true. A non-negative index stores valueAnswer, logging an out-of-range
     * index, and sets it false. (-1, 3.0) changes nothing. Both branches turn a null
     * responseIsNone into "".
     */
    public void setUpdateAnswers(int selectedAnswer, double valueAnswer) {
        if(answers == null || answers.isEmpty())
            return;

        switch (type) {
            case "NUMERIC_LIST":
                if(selectedAnswer == -1 && valueAnswer == -1) {
                    if(responseIsNone == null)
                        responseIsNone = "";
                    for(Answer answer : answers) {
                        if(answer == null)
                            continue;
                        answer.setCurrent(answer.getMin());
                    }
                    isAllAnswerSetToMin = true;
                } else if(selectedAnswer > -1){
                    if(responseIsNone == null)
                        responseIsNone = "";
                    try {
                        answers.get(selectedAnswer).setCurrent(valueAnswer);
                    } catch (IndexOutOfBoundsException e){
                        Log.d("Question", e.getLocalizedMessage());
                    }
                    isAllAnswerSetToMin = false;
                }
                break;
        }
    }

    public void setmEnablingFootPrint(List<String> mEnablingFootPrint) {
        this.mEnablingFootPrint = mEnablingFootPrint;
    }

    /**
     * Replaces the copied answers, info and footprint list with fresh copies so values and
     * activation change independently. An empty answers list, childs and each Answer's paths stay
     * shared. A nested clone failure is logged and the partial copy returned.
     */
    @Override
    public Question clone() throws CloneNotSupportedException {
        Question copy = (Question) super.clone();

        try {
            if (answers != null && answers.size() > 0) {
                copy.answers = new ArrayList<>();
                for (Answer answer : answers) {
                    copy.answers.add((Answer) answer.clone());
                }
            }
            if(info != null)
                copy.info = (Info) info.clone();

            if(mEnablingFootPrint != null) {
                copy.mEnablingFootPrint  = new ArrayList<>();
                if(!mEnablingFootPrint.isEmpty())
                    copy.mEnablingFootPrint.addAll(mEnablingFootPrint);
            }

        } catch (CloneNotSupportedException cloneNotSupportedException){
            Log.d("Question", cloneNotSupportedException.getLocalizedMessage());
        }
        return copy;
    }
}
