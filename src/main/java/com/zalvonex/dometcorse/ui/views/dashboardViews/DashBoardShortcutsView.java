/*
 * Dashboard panel of four shortcut tiles, each paired with a loading placeholder at the same
 * index. displayLoadingMode swaps tiles for animated placeholders on the next layout pass;
 * refreshData (using presenter flags) or dataNotAvailable (using defaults) then fills the tiles
 * from ShortcutsHelper, fades them in and hides the placeholders. Each tile's tag holds its
 * shortcut type, and a click routes that type to a DrawerActivity screen. loadingPending is shared
 * between these paths so a late layout callback cannot bring the placeholders back after data
 * arrived.
 */
package com.zalvonex.dometcorse.ui.views.dashboardViews;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.zalvonex.dometcorse.R;
import com.zalvonex.dometcorse.activities.DrawerActivity;
import com.zalvonex.dometcorse.data.AppDataManager;
import com.zalvonex.dometcorse.data.datamodels.responses.Contract;
import com.zalvonex.dometcorse.data.datamodels.responses.Status;
import com.zalvonex.dometcorse.scene.DashBoard.DashboardPresenter;

public class DashBoardShortcutsView extends ConstraintLayout implements View.OnClickListener, DashboardViewProtocol {
    /**
     * Fixed tile count; both view arrays and the layout ids in setupView assume four.
     */
    private static final int SHORTCUT_BUTTONS_TOTAL = 4;

    private DashboardView[] shortcutViews;
    private DashboardLoadingView loadingViews[];
    private View rootView;
    private DashboardPresenter presenter;
    private ConstraintLayout parentView;
    /**
     * True between displayLoadingMode and the next refreshData or dataNotAvailable; read by the
     * deferred layout callback.
     */
    private boolean loadingPending;

    public DashBoardShortcutsView(Context context) {
        this(context, null);
    }

    public DashBoardShortcutsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private Context context;
    public DashBoardShortcutsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * setupView runs before the context field is set; it does not read that field.
     */
    private void init(Context context) {
        rootView = inflate(context, R.layout.layout_dashboard_shortcuts, this);
        setupView();
        this.context = context;
    }

    /**
     * The tag set here is what onClick reads back to pick a screen. An index past the four tiles
     * throws ArrayIndexOutOfBoundsException, a subclass of the caught exception, so extra
     * shortcuts are only logged.
     */
    private void setAShortcut(int position, DashboardShortcut shortcut) {
        try {
            ImageView imageView = shortcutViews[position].findViewById(R.id.image_shortcut);
            TextView textView = shortcutViews[position].findViewById(R.id.text_shortcut);
            shortcutViews[position].setTag(shortcut.getType());

            imageView.setImageResource(shortcut.getIconId());
            textView.setText(shortcut.getTitle());
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }

    /**
     * Routes by the shortcut's type string; unknown types do nothing. The context must be a
     * DrawerActivity or the cast throws.
     */
    private void setUpPresenter(Context context, String type){
        if (context == null || TextUtils.isEmpty(type)) return;
        switch (type){
            case "Mes contacts":
                ((DrawerActivity)context).showContactsFragment();
                break;
            case "Mes usages":
                ((DrawerActivity)context).forceShowConsumptionView(2);
                break;
            case "Mon relevé":
                Contract contract = AppDataManager.Companion.getInstance(context).getCurrentContract();
                // The reading screen opens when there is no current contract or its status is not
                // CESSE.
                if(contract == null || contract.getStatus().getStatusCode() != Status.CESSE)
                    ((DrawerActivity)context).forceDisplayEreleveFragment();
                break;
            case "Travaux":
                ((DrawerActivity)context).forceDisplayInfosTravauxFragment();
                break;
            case "Mes services":
                ((DrawerActivity)context).showMyServices();
                break;
            case "Mon profil":
                ((DrawerActivity)context).showProfilFragment();
                break;
        }
    }

    /**
     * Same reveal as refreshData but with default shortcuts, so it works without a presenter.
     */
    public void dataNotAvailable() {
        loadingPending = false;
        for(DashboardView dashboardView : shortcutViews) {
            dashboardView.setVisibility(View.VISIBLE);
            // Tiles fade from 20% to full opacity over one second.
            AlphaAnimation alphaAnim = new AlphaAnimation(0.2f, 1f);
            alphaAnim.setDuration(1000);
            dashboardView.startAnimation(alphaAnim);
        }

        for(DashboardLoadingView loadingView : loadingViews)
            loadingView.setVisibility(View.INVISIBLE);

        DashboardShortcut[] shortcuts = ShortcutsHelper.initDefault4Buttons(context);

        for (int index = 0; index < shortcuts.length; index++) {
            setAShortcut(index, shortcuts[index]);
        }
    }

    public void displayLoadingMode() {
        loadingPending = true;
        // Deferred to the next layout pass so parentView has a measured width for the loading
        // animation.
        parentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed on first call so the placeholders are started once per
                // displayLoadingMode.
                parentView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // If data arrived before layout, the tiles are already showing and must stay
                // visible.
                if (!loadingPending) {
                    return;
                }
                for(DashboardView dashboardView : shortcutViews)
                    dashboardView.setVisibility(View.INVISIBLE);
                for(DashboardLoadingView loadingView : loadingViews){
                    loadingView.setVisibility(View.VISIBLE);
                    loadingView.startLoadingAnimation(parentView.getWidth());
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        // An untagged tile gives null, which setUpPresenter ignores through TextUtils.isEmpty.
        setUpPresenter(context, (String) view.getTag());
    }

    public void refreshData() {
        loadingPending = false;
        for(DashboardView dashboardView : shortcutViews) {
            dashboardView.setVisibility(View.VISIBLE);
            AlphaAnimation alphaAnim = new AlphaAnimation(0.2f, 1f);
            alphaAnim.setDuration(1000);
            dashboardView.startAnimation(alphaAnim);
        }

        for(DashboardLoadingView loadingView : loadingViews)
            loadingView.setVisibility(View.INVISIBLE);

        // setPresenter must have been called first; the presenter flags choose the four shortcuts.
        DashboardShortcut[] shortcuts = ShortcutsHelper.init4Buttons(context, presenter.isEquilibre(), presenter.hasStatutInfrastructure());

        for (int index = 0; index < shortcuts.length; index++) {
            setAShortcut(index, shortcuts[index]);
        }
    }

    public void setPresenter(DashboardPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Tiles and placeholders are paired by index; all four placeholders share one centered
     * drawable.
     */
    public void setupView() {
        parentView = findViewById(R.id.parentView);
        shortcutViews = new DashboardView[SHORTCUT_BUTTONS_TOTAL];
        loadingViews = new DashboardLoadingView[SHORTCUT_BUTTONS_TOTAL];
        shortcutViews[0] = rootView.findViewById(R.id.shortcut_1);
        shortcutViews[1] = rootView.findViewById(R.id.shortcut_2);
        shortcutViews[2] = rootView.findViewById(R.id.shortcut_3);
        shortcutViews[3] = rootView.findViewById(R.id.shortcut_4);

        shortcutViews[0].setOnClickListener(this);
        shortcutViews[1].setOnClickListener(this);
        shortcutViews[2].setOnClickListener(this);
        shortcutViews[3].setOnClickListener(this);

        loadingViews[0] = rootView.findViewById(R.id.loadingView1);
        loadingViews[1] = rootView.findViewById(R.id.loadingView2);
        loadingViews[2] = rootView.findViewById(R.id.loadingView3);
        loadingViews[3] = rootView.findViewById(R.id.loadingView4);

        for(DashboardLoadingView loadingView : loadingViews)
            loadingView.setCenterPlaceholder(R.drawable.shortcut_placeholder);
    }
}
