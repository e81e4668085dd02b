/*
 * Feeds a RecyclerView with a mixed list of question items. getItemViewType maps each item's class
 * to a QuestionConstants type, onCreateViewHolder turns that type into a matching holder and
 * layout, and onBindViewHolder hands the raw item at that position to the holder's bind. The
 * adapter holds the caller's list directly, so insertDataSet, removeDataSet and swapData change
 * what the RecyclerView shows and report each change through the matching notify call. The most
 * recently created button holder is kept so callers can reach it through getmButtonViewHolder.
 */
package com.zalvonex.dometcorse.scene.equilibre.profile.questions;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvonex.dometcorse.R;
import com.zalvonex.dometcorse.scene.equilibre.profile.questions.form.ButtonViewHolder;
import com.zalvonex.dometcorse.scene.equilibre.profile.questions.form.CheckListViewHolder;
import com.zalvonex.dometcorse.scene.equilibre.profile.questions.form.InfoViewHolder;
import com.zalvonex.dometcorse.scene.equilibre.profile.questions.form.NumericInputViewHolder;
import com.zalvonex.dometcorse.scene.equilibre.profile.questions.form.NumericListViewHolder;
import com.zalvonex.dometcorse.scene.equilibre.profile.questions.form.NumericViewHolder;
import com.zalvonex.dometcorse.scene.equilibre.profile.questions.form.QuestionViewHolder;
import com.zalvonex.dometcorse.scene.equilibre.profile.questions.form.RadioListViewHolder;
import com.zalvonex.dometcorse.scene.equilibre.profile.questions.form.SectionViewHolder;
import com.zalvonex.dometcorse.scene.equilibre.profile.questions.form.SeparatorViewHolder;
import com.zalvonex.dometcorse.scene.equilibre.profile.questions.form.SingleStringListViewHolder;
import com.zalvonex.dometcorse.scene.equilibre.profile.questions.form.SubtitleViewHolder;
import com.zalvonex.dometcorse.scene.equilibre.profile.questions.form.TileRadioListViewHolder;
import com.zalvonex.dometcorse.scene.equilibre.profile.questions.form.TitleViewHolder;
import com.zalvonex.dometcorse.scene.equilibre.profile.questions.type.Button;
import com.zalvonex.dometcorse.scene.equilibre.profile.questions.type.CheckList;
import com.zalvonex.dometcorse.scene.equilibre.profile.questions.type.Form;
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

import java.util.List;

/**
 * Questions data List Adapter
 */
public class QuestionsAdapter extends RecyclerView.Adapter<QuestionViewHolder> {

    /**
     * Log tag for the index errors caught in insertDataSet and removeDataSet.
     */
    private static final String TAG = "QuestionsAdapter";

    /**
     * Current data list
     */
    private List<Object> mDataList;

    /**
     * Last created Button View Holder
     */
    private ButtonViewHolder mButtonViewHolder;

    /**
     * Base Adapter constructor
     * @param dataList new data list
     */
    public QuestionsAdapter(List<Object> dataList) {
        // The list is kept by reference, not copied, so the caller and this adapter see the same
        // changes.
        mDataList = dataList;
    }

    /**
     * Wrap a Question layout in a constant container layout
     * @param layoutId layout resource of the question
     * @param parent the main parent view for inflation matching
     * @return inflated layout
     */
    private View buildLayout(int layoutId, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Inflating the wrapper with attachToRoot false uses parent only for layout params,
        // because RecyclerView adds the row itself.
        View inflate = inflater.inflate(R.layout.view_equilibre_form, parent, false);
        ViewGroup content = inflate.findViewById(R.id.equilibre_content);

        // The question layout is attached straight into the wrapper's equilibre_content group, so
        // the returned view is the wrapper with the question inside it.
        inflater.inflate(layoutId, content, true);
        return inflate;
    }
    /**
     * Returns the live list, so any change made through it skips this adapter's notify calls and
     * needs a notify on the adapter to show up.
     */
    public List<Object> getDataList() {
        return mDataList;
    }

    @Override
    public int getItemCount() {
        // A null list, from the constructor or from swapData, shows as an empty list instead of
        // failing.
        if (mDataList == null) return 0;
        return mDataList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Checks run top to bottom and the first instanceof match wins, so if one question class
        // extends another, the subclass check has to come first. An item of no listed class, or a
        // null item, reaches the exception.
        Object object = mDataList.get(position);
        if (object instanceof Separator) {
            return QuestionConstants.TYPE_SEPARATOR;
        } else if (object instanceof Section) {
            return QuestionConstants.TYPE_SECTION;
        } else if (object instanceof Button) {
            return QuestionConstants.TYPE_BUTTON;
        } else if (object instanceof CheckList) {
            return QuestionConstants.TYPE_CHECKLIST;
        } else if (object instanceof NumericInput) {
            return QuestionConstants.TYPE_NUMERIC_INPUT;
        } else if (object instanceof Numeric) {
            return QuestionConstants.TYPE_NUMERIC;
        } else if (object instanceof NumericList) {
            return QuestionConstants.TYPE_NUMERIC_LIST;
        } else if (object instanceof RadioList) {
            return QuestionConstants.TYPE_RADIO_LIST;
        } else if (object instanceof TileRadioList) {
            return QuestionConstants.TYPE_TILE_RADIO_LIST;
        } else if (object instanceof SingleStringList) {
            return QuestionConstants.TYPE_SINGLE_STRING_LIST;
        } else if (object instanceof Subtitle) {
            return QuestionConstants.TYPE_SUBTITLE;
        } else if (object instanceof Title) {
            return QuestionConstants.TYPE_TITLE;
        } else if (object instanceof InfoForm) {
            return QuestionConstants.TYPE_INFO;
        }
        throw new RuntimeException("Unknown question object");
    }

    /**
     * Null until a button row has been created. With several button rows it holds only the last
     * one created, and that holder may since have been recycled to another position.
     */
    public ButtonViewHolder getmButtonViewHolder() {
        return mButtonViewHolder;
    }

    public void insertDataSet(int position, List<Form> questionList) {
        // Null or empty input changes nothing and sends no notification.
        if (questionList == null || questionList.isEmpty()) return;

        try {
            // addAll throws IndexOutOfBoundsException when position is below 0 or above the size.
            // The list is then left unchanged and no notify is sent. Inserting at exactly size
            // appends.
            mDataList.addAll(position, questionList);
            notifyItemRangeInserted(position, questionList.size());
        } catch (IndexOutOfBoundsException e) {
            Log.e(TAG, e.getLocalizedMessage());
        }
    }

    public boolean removeDataSet(int startPosition, int endPosition) {

        // Both bounds are inclusive. A reversed range returns false without touching the list.
        if (startPosition > endPosition) return false;

        try {
            if (startPosition == endPosition) {
                mDataList.remove(startPosition);
            } else {
                // The end of subList is exclusive, hence endPosition + 1. Example: start 2 and end
                // 4 remove items 2, 3 and 4, then notify a range of 3 starting at 2.
                mDataList.subList(startPosition, endPosition + 1).clear();
            }
            notifyItemRangeRemoved(startPosition, endPosition - startPosition + 1);
            return true;
        } catch (IndexOutOfBoundsException e) {
            // Out-of-range bounds throw before anything is removed, so the list and the
            // RecyclerView stay in step and false is returned.
            Log.e(TAG, "startPosition = " + startPosition + ", endPosition = " + endPosition);
            return false;
        }

    }

    public void swapData(List<Object> map) {
        // Replaces the list reference, so later insertions and removals act on this new list.
        mDataList = map;
        // notifyDataSetChanged drops all position knowledge, so every visible row is rebound.
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull QuestionViewHolder holder, int position) {
        Object object = mDataList.get(position);
        // The holder was created for this position's view type, so each holder subclass receives
        // the item class that getItemViewType matched to it.
        holder.bind(object);
    }

    @NonNull
    @Override
    public QuestionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        QuestionViewHolder viewHolder;

        View inflate;
        // Section, button, separator, title and subtitle rows are inflated bare. The other
        // question rows go through buildLayout. TYPE_CHECKLIST and TYPE_NUMERIC_LIST share the
        // linear layout, and TYPE_NUMERIC and TYPE_SINGLE_STRING_LIST share the list layout.
        switch (viewType) {
            case QuestionConstants.TYPE_SECTION:
                inflate = inflater.inflate(R.layout.view_equilibre_form_section, parent, false);
                viewHolder = new SectionViewHolder(inflate);
                break;
            case QuestionConstants.TYPE_BUTTON:
                inflate = inflater.inflate(R.layout.view_equilibre_form_button, parent, false);
                // Stored for getmButtonViewHolder, replacing any earlier button holder.
                mButtonViewHolder = new ButtonViewHolder(inflate);
                viewHolder = mButtonViewHolder;
                break;
            case QuestionConstants.TYPE_CHECKLIST:
                inflate = buildLayout(R.layout.view_equilibre_form_linear, parent);
                viewHolder = new CheckListViewHolder(inflate);
                break;
            case QuestionConstants.TYPE_NUMERIC_INPUT:
                inflate = buildLayout(R.layout.view_equilibre_form_numeric_input, parent);
                viewHolder = new NumericInputViewHolder(inflate);
                break;
            case QuestionConstants.TYPE_NUMERIC:
                inflate = buildLayout(R.layout.view_equilibre_form_list, parent);
                viewHolder = new NumericViewHolder(inflate);
                break;
            case QuestionConstants.TYPE_RADIO_LIST:
                inflate = buildLayout(R.layout.view_equilibre_form_radio, parent);
                viewHolder = new RadioListViewHolder(inflate);
                break;
            case QuestionConstants.TYPE_TILE_RADIO_LIST:
                inflate = buildLayout(R.layout.view_equilibre_form_tile_radio_list, parent);
                viewHolder = new TileRadioListViewHolder(inflate);
                break;
            case QuestionConstants.TYPE_SINGLE_STRING_LIST:
                inflate = buildLayout(R.layout.view_equilibre_form_list, parent);
                viewHolder = new SingleStringListViewHolder(inflate);
                break;
            case QuestionConstants.TYPE_SEPARATOR:
                inflate = inflater.inflate(R.layout.view_equilibre_form_separator, parent, false);
                viewHolder = new SeparatorViewHolder(inflate);
                break;
            case QuestionConstants.TYPE_NUMERIC_LIST:
                inflate = buildLayout(R.layout.view_equilibre_form_linear, parent);
                viewHolder = new NumericListViewHolder(inflate);
                break;
            case QuestionConstants.TYPE_TITLE:
                inflate = inflater.inflate(R.layout.view_equilibre_form_title, parent, false);
                viewHolder = new TitleViewHolder(inflate);
                break;
            case QuestionConstants.TYPE_SUBTITLE:
                inflate = inflater.inflate(R.layout.view_equilibre_form_subtitle, parent, false);

                viewHolder = new SubtitleViewHolder(inflate);
                break;
            case QuestionConstants.TYPE_INFO:
                // Info rows use the bare wrapper layout with nothing inflated into its content
                // group.
                inflate = inflater.inflate(R.layout.view_equilibre_form, parent, false);
                viewHolder = new InfoViewHolder(inflate);
                break;
            default:
                // Reached only for a type value that getItemViewType never returns.
                throw new RuntimeException("Unknown question type");
        }

        return viewHolder;
    }
}
