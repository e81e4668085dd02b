/*
 * Debug menu screen with three entries. onCreateView sets up the recycler view with a vertical
 * layout and, when attached to an activity, a gray divider; it also creates and attaches a
 * presenter. onActivityCreated then binds an adapter over mHomeMenuSettings. Tapping "Logs" shows
 * a placeholder toast, "Fake Crashes" opens FakeCrashesFragment through the host activity, and
 * "Show Feature Flag" shows the presenter's remote settings in a long toast. onResume titles the
 * screen the same way FakeCrashesFragment does.
 */
package com.zalvonex.dometcorse.FeatureFlag;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvonex.dometcorse.R;
import com.zalvonex.dometcorse.activities.DrawerActivity;
import com.zalvonex.dometcorse.activities.SinglePanActivity;
import com.zalvonex.dometcorse.base.BaseFragment;
import com.zalvonex.dometcorse.ui.views.GrayDividerItemDecoration;

public class HomeFeatureFlagFragment extends BaseFragment implements HomeFeatureFlagProtocol.View {
    public static HomeFeatureFlagFragment newInstance() {
        return new HomeFeatureFlagFragment();
    }

    /**
     * The click handler matches these exact strings; the order here sets only the row order, not
     * which action runs.
     */
    private String[] mHomeMenuSettings = new String[]{"Logs", "Fake Crashes", "Show Feature Flag"};
    private RecyclerView mRecyclerView;
    private HomeFeatureFlagPresenter<HomeFeatureFlagFragment> mPresenter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home_feature_flag;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // getContext() here is the host activity, which the click handler later checks to decide
        // how to navigate.
        HomeMenuAdapter adapter = new HomeMenuAdapter(getContext(), mHomeMenuSettings);
        mRecyclerView.setAdapter(adapter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        // The presenter is created only when a root view exists, so the "Show Feature Flag" action
        // depends on this branch having run.
        if (rootView != null) {
            mRecyclerView = rootView.findViewById(R.id.recycler_view_home_feature_flag);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
            mRecyclerView.setLayoutManager(layoutManager);

            if (getActivity() != null) {
                // Needs an activity context, so the divider is skipped when the fragment has no
                // activity yet.
                GrayDividerItemDecoration dividerItemDecoration = new GrayDividerItemDecoration(getActivity());
                mRecyclerView.addItemDecoration(dividerItemDecoration);
            }

            mPresenter = new HomeFeatureFlagPresenter<>();
            // Attaches this fragment as the presenter's view, which gives the click handler access
            // to its data manager.
            mPresenter.onAttach(this);
        }

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        if (getActivity() instanceof DrawerActivity) {
            ((DrawerActivity) getActivity()).setToolbarTitle(getString(R.string.drawer_debug));
        } else if (getActivity() instanceof SinglePanActivity) {
            getActivity().setTitle(getString(R.string.drawer_debug));
        }
    }

    class HomeMenuAdapter extends RecyclerView.Adapter<HomeFeatureFlagFragment.HomeMenuAdapter.MenuViewHolder> {

        Context context;
        String[] menuItems;

        HomeMenuAdapter(Context context, String[] menuItems) {
            this.context = context;
            this.menuItems = menuItems;
        }

        @Override
        public MenuViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MenuViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_features_flag_entry, parent, false));
        }

        @Override
        public void onBindViewHolder(MenuViewHolder homeConsumptionViewHolder, final int i) {
            homeConsumptionViewHolder.textView.setText(menuItems[i]);
        }

        @Override
        public int getItemCount() {
            return menuItems.length;
        }

        class MenuViewHolder extends RecyclerView.ViewHolder {
            TextView textView;

            MenuViewHolder(View itemView) {
                super(itemView);

                textView = itemView.findViewById(R.id.text_features_entry);

                itemView.setOnClickListener(view -> {
                    // Example: tapping the second row reads "Fake Crashes", maps it to 1 and
                    // navigates to the crash list.
                    String n = HomeMenuAdapter.this.menuItems[getAdapterPosition()];
                    int i;
                    switch (n) {
                        case "Logs":
                            i = 0;
                            break;
                        case "Fake Crashes":
                            i = 1;
                            break;
                        case "Show Feature Flag":
                            i = 2;
                            break;
                        default:
                            // Unknown labels map to -1, and none of the branches below runs.
                            i = -1;
                            break;
                    }

                    if (i == 0) {
                        Toast.makeText(HomeMenuAdapter.this.context, "Logs Coming later", Toast.LENGTH_SHORT).show();
                    } else if (i == 1) {
                        Context context = HomeMenuAdapter.this.context;
                        // SinglePanActivity is checked first and swaps the fragment in place; a
                        // DrawerActivity host shows it through showHomeFeatureFlagSettings; any
                        // other context does nothing.
                        if (context instanceof SinglePanActivity) {
                            ((SinglePanActivity) context).replaceFragment(FakeCrashesFragment.newInstance());
                        } else if ((context instanceof DrawerActivity)) {
                            ((DrawerActivity) HomeMenuAdapter.this.context).showHomeFeatureFlagSettings(FakeCrashesFragment.newInstance());
                        }
                    } else if (i == 2) {
                        // String.valueOf turns a null settings object into the text "null" instead
                        // of throwing.
                        Toast.makeText(view.getContext(), String.valueOf(mPresenter.getDataManager().getRemoteSettings()), Toast.LENGTH_LONG).show();
                    }

                });
            }
        }
    }
}
