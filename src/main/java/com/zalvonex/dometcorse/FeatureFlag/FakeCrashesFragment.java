/*
 * Debug screen that lists four crash types and, when a row is tapped, throws the matching runtime
 * exception on the main thread, ending the process. onCreateView finds the recycler view in the
 * shared feature-flag layout and gives it a vertical layout manager. onActivityCreated, which the
 * fragment lifecycle calls afterwards, attaches an adapter over mFakeCrashes. The adapter inflates
 * one cell per name, and each cell's click handler maps the label back to a code and throws.
 * onResume sets the screen title through whichever host type is present.
 */
package com.zalvonex.dometcorse.FeatureFlag;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvonex.dometcorse.R;
import com.zalvonex.dometcorse.activities.DrawerActivity;
import com.zalvonex.dometcorse.activities.SinglePanActivity;
import com.zalvonex.dometcorse.base.BaseFragment;

public class FakeCrashesFragment extends BaseFragment {
    private RecyclerView mRecyclerView;
    /**
     * The labels double as keys: the click handler matches these exact strings, so renaming one
     * here without changing its case below makes that row do nothing.
     */
    private String[] mFakeCrashes = new String[]{
            "Null Pointer Exception",
            "Number Format Exception",
            "Index Out Of Bound Exception",
            "Is Not A Number"};

    public static FakeCrashesFragment newInstance() {
        return new FakeCrashesFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home_feature_flag;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        FakeCrashesAdapter adapter = new FakeCrashesAdapter(getContext(), mFakeCrashes);
        // mRecyclerView was set in onCreateView, which runs before this callback.
        mRecyclerView.setAdapter(adapter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        mRecyclerView = view.findViewById(R.id.recycler_view_home_feature_flag);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(layoutManager);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // A DrawerActivity host gets the title in its toolbar, a SinglePanActivity host uses the
        // activity title, and any other host keeps its current title.
        if (getActivity() instanceof DrawerActivity) {
            ((DrawerActivity) getActivity()).setToolbarTitle(getString(R.string.drawer_debug));
        } else if (getActivity() instanceof SinglePanActivity) {
            getActivity().setTitle(getString(R.string.drawer_debug));
        }
    }

    class FakeCrashesAdapter extends RecyclerView.Adapter<FakeCrashesFragment.FakeCrashesAdapter.CrashViewHolder> {

        String[] crashNames;

        FakeCrashesAdapter(Context context, String[] crashNames) {
            this.crashNames = crashNames;
        }

        @Override
        public CrashViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new CrashViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_features_flag_craches, parent, false));
        }

        @Override
        public void onBindViewHolder(CrashViewHolder crashViewHolder, final int i) {
            // Shows the label at position i, e.g. position 3 shows "Is Not A Number".
            crashViewHolder.textView.setText(crashNames[i]);
        }

        @Override
        public int getItemCount() {
            return crashNames.length;
        }

        class CrashViewHolder extends RecyclerView.ViewHolder {
            TextView textView;

            CrashViewHolder(View itemView) {
                super(itemView);

                textView = itemView.findViewById(R.id.text_features_crash);

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // getAdapterPosition gives the row's current position, so the label read
                        // here is the one the user tapped.
                        String n = FakeCrashesAdapter.this.crashNames[getAdapterPosition()];
                        int i;
                        // Maps the label to a code from 0 to 3; any unmatched label gets -1 and
                        // falls through every branch below without throwing.
                        switch (n) {
                            case "Is Not A Number":
                                i = 3;
                                break;
                            case "Number Format Exception":
                                i = 1;
                                break;
                            case "Index Out Of Bound Exception":
                                i = 2;
                                break;
                            case "Null Pointer Exception":
                                i = 0;
                                break;
                            default:
                                i = -1;
                                break;
                        }
                        // Each exception escapes the click listener uncaught, so the app crashes
                        // with that type and message; e.g. code 1 throws NumberFormatException.
                        if (i == 0) {
                            throw new NullPointerException("Feature Flag > Fake Crashes >  NPE");
                        } else if (i == 1) {
                            throw new NumberFormatException("Feature Flag > Fake Crashes > NFE");
                        } else if (i == 2) {
                            throw new IndexOutOfBoundsException("Feature Flag > Fake Crashes > IOB");
                        } else if (i == 3) {
                            // deliberately throws an ArithmeticException
                            int result = 1 / 0;
                        }
                    }
                });

            }
        }
    }
}
