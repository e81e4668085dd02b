/*
 * Shows a list of strings as radio rows and reports the string of a tapped row to an optional
 * listener. The index set through setSelected only changes how rows look when they are next bound.
 * A tap checks the tapped radio and calls the listener without changing that index.
 */
package com.zalvonex.dometcorse.scene.equilibre.profile.questions.dialog;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvonex.dometcorse.R;

import java.util.List;

public class QuestionListAdapter extends RecyclerView.Adapter<QuestionListAdapter.ViewHolder> {

    private List<String> mValues;
    private OnQuestionSelectedListener mOnClickListener;

    private int mSelected;

    QuestionListAdapter(List<String> mValues) {
        this.mValues = mValues;
        // -1 means no row is highlighted, since no position equals it.
        mSelected = -1;
    }

    @Override
    public int getItemCount() {
        if (mValues == null) return 0;
        return mValues.size();
    }

    public void setOnQuestionSelectedListener(OnQuestionSelectedListener listener) {
        mOnClickListener = listener;
    }

    public void setSelected(int position) {
        // No notify is made, so rows that are already bound keep their old look until they are
        // rebound.
        mSelected = position;
    }

    @Override
    public void onBindViewHolder(@NonNull QuestionListAdapter.ViewHolder holder, int position) {
        holder.bind(position);
    }

    @NonNull
    @Override
    public QuestionListAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        View view = inflater.inflate(R.layout.row_equilibre_radio, parent, false);

        return new QuestionListAdapter.ViewHolder(view);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        View container;
        RadioButton radioButton;
        TextView valueView;

        public ViewHolder(View itemView) {
            super(itemView);

            valueView = itemView.findViewById(R.id.value);
            radioButton = itemView.findViewById(R.id.radio);
            container = itemView.findViewById(R.id.container);

            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Only this row's radio is checked here. mSelected, the text color and the
                    // other rows are left as they are.
                    radioButton.setChecked(true);

                    if (mOnClickListener != null) {
                        // The tag is the row's string, set in bind, so a recycled holder reports
                        // the value it currently shows.
                        mOnClickListener.onQuestionSelected((String) v.getTag());
                    }
                }
            });
        }

        public void bind(int position) {
            String value = mValues.get(position);
            valueView.setText(value);
            container.setTag(value);
            // The selected row gets a checked radio and a distinct text color. Every other row is
            // unchecked and gets the plain color, which also resets holders that were recycled
            // from the selected row.
            if (position == mSelected) {
                radioButton.setChecked(true);
                valueView.setTextColor(Color.parseColor("#005bbb"));
            } else {
                radioButton.setChecked(false);
                valueView.setTextColor(Color.parseColor("#979797"));
            }
        }
    }
}
