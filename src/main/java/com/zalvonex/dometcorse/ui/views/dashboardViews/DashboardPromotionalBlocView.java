/*
 * Shows one promotional bloc on the dashboard, picked from the local and server lists and rotated
 * through their priorities from one load to the next. refreshData and dataNotAvailable feed
 * loadData. loadData merges and sorts the blocs, takes the priority after the one saved in shared
 * preferences, loads the image through Picasso, and fills the title, description and alert state.
 * The chosen bloc's redirection string is kept for onClick, which opens the matching
 * DrawerActivity screen. setPresenter must come before refreshData, dataNotAvailable or a
 * PRELEVEMENT tap, since each dereferences the presenter, and displayLoadingMode is cancelled if
 * data arrives before the next layout pass.
 */
package com.zalvonex.dometcorse.ui.views.dashboardViews;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.zalvonex.dometcorse.R;
import com.zalvonex.dometcorse.activities.DrawerActivity;
import com.zalvonex.dometcorse.data.AppDataManager;
import com.zalvonex.dometcorse.data.datamodels.responses.Contract;
import com.zalvonex.dometcorse.data.datamodels.responses.OptionalService;
import com.zalvonex.dometcorse.data.datamodels.responses.OptionalServiceStatus;
import com.zalvonex.dometcorse.data.datamodels.responses.PromotionalBloc;
import com.zalvonex.dometcorse.data.datamodels.responses.PromotionalBlocResponse;
import com.zalvonex.dometcorse.data.datamodels.responses.Status;
import com.zalvonex.dometcorse.helpers.Constants;
import com.zalvonex.dometcorse.helpers.DrawerHelper;
import com.zalvonex.dometcorse.helpers.SharedPreferencesHelper;
import com.zalvonex.dometcorse.scene.DashBoard.DashboardPresenter;
import com.zalvonex.dometcorse.utils.LeftTopRoundedCornersBitmap;
import com.zalvonex.dometcorse.utils.UiUtils;
import com.zalvonex.dometcorse.utils.Utils;
import com.squareup.picasso.OkHttp3Downloader;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Transformation;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

public class DashboardPromotionalBlocView extends DashboardView implements DashboardViewProtocol, View.OnClickListener {
    /**
     * Redirection values that onClick compares, ignoring case, with the shown bloc's redirection
     * string.
     */
    public static String INFO_TRAVAUX = "INFO_TRAVAUX";
    public static String RELEVER_COMPTEUR = "RELEVER_COMPTEUR";
    public static String MES_PAIEMENTS = "MES_PAIEMENTS";
    public static String E_FACTURE = "E_FACTURE";
    public static String E_EQUILIBRE = "E_EQUILIBRE";
    public static String CONTACTEZ_CONSEILLER = "CONTACTEZ_CONSEILLER";
    public static String INFOS_PERSONNELLES = "INFOS_PERSONNELLES";
    public static String PRELEVEMENT = "PRELEVEMENT";
    public static String APPOINTMENTS = "APPOINTMENTS";

    private ImageView imgView;
    private TextView title;
    private ImageView alertImage;
    private TextView description;
    private ConstraintLayout container;
    private ConstraintLayout parentView;
    /**
     * Set by displayLoadingMode and cleared by refreshData and dataNotAvailable; the deferred
     * layout listener shows the placeholder only while it is still true.
     */
    private boolean loadingPending;
    /**
     * Redirection of the bloc last shown; null until loadData has picked a bloc.
     */
    private String redirection;

    private DashboardPresenter presenter;
    private DashboardLoadingView loadingView;
    /**
     * Priorities of the sorted blocs in the same order, used to find the next priority in the
     * rotation.
     */
    private ArrayList<Integer> priorities;

    public DashboardPromotionalBlocView(Context context) {
        super(context);
        init();
    }

    public DashboardPromotionalBlocView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DashboardPromotionalBlocView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @SuppressLint("SetTextI18n")
    private void init() {
        inflate(getContext(), R.layout.dashboard_promotional_bloc, this);
        setupView();
    }

    public void setPresenter(DashboardPresenter presenter) {
        this.presenter = presenter;
    }

    public void setupView() {
        imgView = findViewById(R.id.promotional_bloc_image_view);
        title = findViewById(R.id.bloc_promo_title);
        description = findViewById(R.id.bloc_promo_description);
        alertImage = findViewById(R.id.alert_image);
        container = findViewById(R.id.container);
        parentView = findViewById(R.id.parentView);
        loadingView = findViewById(R.id.loadingView);
        loadingView.setLeftPlaceholder(R.drawable.promotional_bloc_dashboard_placeholder);
    }

    private void loadData(List<PromotionalBloc> localBloc, List<PromotionalBloc> serverBloc) {
        // The click listener is registered only when loadData runs, so the tile is not clickable
        // while only the loading placeholder has been shown.
        setOnClickListener(this);
        loadingView.setVisibility(GONE);
        container.setVisibility(VISIBLE);
        //merge local and server data then sort them.
        final Set<PromotionalBloc> promotionalBlocSet = new HashSet<>();
        // Duplicates across the two lists are dropped by PromotionalBloc's equals and hashCode,
        // and the sort uses its natural ordering; server blocs are added first, so of an equal
        // pair the server instance is the one kept.
        if (serverBloc != null) promotionalBlocSet.addAll(serverBloc);
        if (localBloc != null) promotionalBlocSet.addAll(localBloc);

        final ArrayList<PromotionalBloc> promotionalBlocArrayList = new ArrayList<>(promotionalBlocSet);
        Collections.sort(promotionalBlocArrayList);
        //if we have promotional bloc
        if (!promotionalBlocArrayList.isEmpty()) {
            // With an empty merged list nothing below runs, so the previous title, image and
            // redirection stay in place.
            fillPrioritiesArray(promotionalBlocArrayList);

            //proceed priorities and loop
            int priorityToUse = priorities.get(0);
            // A saved priority of 0 means none yet, so the first priority is used; otherwise the
            // next one in sorted order is used. For priorities [1, 3, 5], saved 3 gives 5, saved 5
            // is last so it wraps to 1, and saved 4 is not in the list, so indexOf gives -1, which
            // passes the check and picks priorities.get(0), also 1.
            int lastPriorityUsed = SharedPreferencesHelper.getCurrentPriorityForPromotionalBloc(getContext());
            if (lastPriorityUsed != 0) {
                int indexOfLastPriority = priorities.indexOf(lastPriorityUsed);
                if (indexOfLastPriority < priorities.size() - 1) {
                    priorityToUse = priorities.get(indexOfLastPriority + 1);
                }
            }

            // Returns the first bloc with that priority, so when several blocs share a priority
            // only the earliest in sorted order is shown.
            PromotionalBloc currentPromotionalBloc = getPromotionalBlocByPriority(priorityToUse, promotionalBlocArrayList);
            if (currentPromotionalBloc == null) return;

            // Saved only after a bloc was found, so the next loadData call advances from this one.
            SharedPreferencesHelper.saveCurrentPriorityForPromotionalBloc(getContext(), priorityToUse);
            LeftTopRoundedCornersBitmap transformation = new LeftTopRoundedCornersBitmap(20.0f, -1, 1);

            // Mock builds, demo mode and blocs from the local list use a bundled drawable named
            // after the image with .png removed; getIdentifier returns 0 when no such drawable
            // exists, and the image view is then left as it was.
            if (Utils.isMock() || SharedPreferencesHelper.getIsDemoMode(getContext()) || localBloc.contains(currentPromotionalBloc)) {
                int drawableId = getContext().getResources().getIdentifier(currentPromotionalBloc.getImage().replace(".png", ""), "drawable", getContext().getPackageName());
                if (drawableId != 0) {
                    RequestCreator creator = Picasso.get().load(drawableId);
                    creator.placeholder(R.drawable.dashboard_loading_image);
                    creator.transform(transformation);
                    creator.into(imgView, null);
                }
            } else {
                // Other blocs are fetched from the backend image path with the bloc's image name
                // appended.
                String imageUrl = Constants.backendUrl("https://backend.example/images/promotional_bloc/") + currentPromotionalBloc.getImage();
                // KitKat and older get a dedicated Picasso client; newer versions use the shared
                // Picasso instance.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
                    enableTls12OnPreLollipop(getContext(), transformation, imgView, imageUrl);
                } else {
                    RequestCreator creator = Picasso.get().load(imageUrl);
                    creator.placeholder(R.drawable.dashboard_loading_image);
                    creator.transform(transformation);
                    creator.into(imgView, null);
                }
            }

            title.setText(currentPromotionalBloc.getTitle());
            description.setText(currentPromotionalBloc.getMessage());
            // Alert blocs get an orange description; the alert icon and a title start margin of 5,
            // passed through convertDpToPx, are added only when UiUtils reports a screen width
            // above 330.
            if (currentPromotionalBloc.getHasAlert()) {
                description.setTextColor(ContextCompat.getColor(getContext(), R.color.orange));
                if (UiUtils.getScreenWidth(getContext()) > 330) {
                    alertImage.setVisibility(View.VISIBLE);
                    ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) title.getLayoutParams();
                    params.setMarginStart(UiUtils.convertDpToPx(getContext(),5));
                    title.setLayoutParams(params);
                } else {
                    alertImage.setVisibility(View.GONE);
                }
            } else {
                description.setTextColor(ContextCompat.getColor(getContext(), R.color.PrimaryColor));
                alertImage.setVisibility(View.GONE);
            }
            // Stored last, so onClick uses the redirection of the bloc currently shown.
            redirection = currentPromotionalBloc.getRedirection();
        }
    }

    /**
     * Falls back to local blocs alone with an empty server list, then fades the container in from
     * 20% opacity over one second.
     */
    public void dataNotAvailable() {
        loadingPending = false;
        loadData(presenter.addLocalPromotionalBloc(), new ArrayList<>());
        AlphaAnimation anim = new AlphaAnimation(0.2f, 1.0f);
        anim.setDuration(1000);
        container.startAnimation(anim);
    }

    public void displayLoadingMode() {
        loadingPending = true;
        // Waiting for the next global layout lets parentView.getWidth return the laid-out width
        // for the loading animation; the listener removes itself so it runs once.
        parentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                parentView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // Data loaded before this pass has already cleared the flag, so the placeholder
                // does not hide it.
                if (!loadingPending) {
                    return;
                }
                loadingView.setVisibility(VISIBLE);
                loadingView.startLoadingAnimation(parentView.getWidth());
                container.setVisibility(GONE);
            }
        });
    }

    public void refreshData() {
        loadingPending = false;
        // Used to add local promotional bloc only
        List<PromotionalBloc> localBloc = presenter.addLocalPromotionalBloc();
        PromotionalBlocResponse promotionalBlocResponse = presenter.getDataManager().getPromotionalBlocResponse();
        if (promotionalBlocResponse != null) {
            List<PromotionalBloc> serverBloc = promotionalBlocResponse.getPromotionalBlocs();
            loadData(localBloc, serverBloc);
        } else {
            // Without a server response only local blocs are shown; dataNotAvailable starts its
            // own fade, which the one below then restarts.
            dataNotAvailable();
        }
        AlphaAnimation anim = new AlphaAnimation(0.2f, 1.0f);
        anim.setDuration(1000);
        container.startAnimation(anim);
    }

    @Override
    public void onClick(View view) {
        // Taps are ignored unless the context is a DrawerActivity, and a redirection matching none
        // of the constants does nothing.
        if (getContext() instanceof DrawerActivity) {
            if (redirection.equalsIgnoreCase(INFO_TRAVAUX)) {
                ((DrawerActivity) getContext()).showInfosTravauxFragment();
            } else if (redirection.equalsIgnoreCase(MES_PAIEMENTS)) {
                ((DrawerActivity) getContext()).showMesFacturesEtPaimentsFragment();
            } else if (redirection.equalsIgnoreCase(RELEVER_COMPTEUR)) {
                Contract contract = AppDataManager.Companion.getInstance(getContext()).getCurrentContract();
                // showEreleveFragment is called only when there is no current contract or the
                // contract's status code is not CESSE.
                if (contract == null || contract.getStatus().getStatusCode() != Status.CESSE) ((DrawerActivity) getContext()).showEreleveFragment();
            } else if (redirection.equalsIgnoreCase(E_FACTURE)) {
                // Both service taps build a service entry from a fixed code and name plus the
                // subscription status read through DrawerHelper.
                redirectToAServiceDetail("FACELEC", "e-facture", DrawerHelper.getEfactureSouscriptionStatut(getContext()));
            } else if (redirection.equalsIgnoreCase(E_EQUILIBRE)) {
                redirectToAServiceDetail("EQUILIBRE", "e.quilibre", DrawerHelper.getEquilibreSouscriptionStatut(getContext()));
            } else if (redirection.equalsIgnoreCase(CONTACTEZ_CONSEILLER)) {
                ((DrawerActivity) getContext()).showEdfFormFragment(false);
            } else if (redirection.equalsIgnoreCase(PRELEVEMENT)) {
                // This screen opens only once the presenter holds a billing status response.
                if (presenter.getBillingStatusResponse() != null) ((DrawerActivity) getContext()).showMyServiceDetailsFragment("self levy");
            } else if (redirection.equalsIgnoreCase(INFOS_PERSONNELLES)) {
                ((DrawerActivity) getContext()).showProfilFragment();
            } else if (redirection.equalsIgnoreCase(APPOINTMENTS)) {
                ((DrawerActivity) getContext()).showAppointmentsFragment();
            }
        }
    }

    private void redirectToAServiceDetail(String serviceCode, String serviceName, String status) {
        // The status must be non-null; it is passed once upper-cased and once as given, and the
        // service gets null as its first argument.
        OptionalServiceStatus optionalServiceStatus = new OptionalServiceStatus(status.toUpperCase(), status);
        OptionalService optionalService = new OptionalService(null, serviceName, serviceCode, optionalServiceStatus);
        ((DrawerActivity) getContext()).showMyServiceDetailsFragment(optionalService);
    }

    private PromotionalBloc getPromotionalBlocByPriority(int priority, List<PromotionalBloc> list) {
        for (PromotionalBloc currentElement : list) {
            if (currentElement.getPriority() == priority) {
                return currentElement;
            }
        }
        return null;
    }

    private void fillPrioritiesArray(List<PromotionalBloc> promotionalBlocList) {
        // Rebuilt on each call, so it always mirrors the list loadData has just sorted.
        priorities = new ArrayList<>();
        for (PromotionalBloc promotionalBloc : promotionalBlocList) {
            priorities.add(promotionalBloc.getPriority());
        }
    }

    /**
     * Builds a one-off Picasso whose OkHttp client uses a socket factory from a new TLS
     * SSLContext, initialised with the platform's default key and trust managers and a
     * SecureRandom; the interceptor forwards each request as an unchanged copy.
     */
    private void enableTls12OnPreLollipop(final Context context, final Transformation transformation, final ImageView imageView, final String imageUrl) {
        try {
            // Platform default trust managers
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, null, new SecureRandom());
            SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();

            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            builder.sslSocketFactory(sslSocketFactory);
            builder.addInterceptor(chain -> {
                Request original = chain.request();

                Request request = original.newBuilder().build();

                return chain.proceed(request);
            });
            OkHttpClient okHttpClient = builder.build();
            Picasso.Builder builder1 = new Picasso.Builder(context);
            builder1.downloader(new OkHttp3Downloader(okHttpClient));
            Picasso picasso = builder1.build();
            RequestCreator creator = picasso.load(imageUrl);
            creator.placeholder(R.drawable.dashboard_loading_image);
            creator.transform(transformation);
            creator.into(imageView, null);

        } catch (Exception e) {
            // If building the client fails for any reason, the stack trace is printed and the
            // shared Picasso instance loads the same URL with the same placeholder and
            // transformation.
            e.printStackTrace();
            RequestCreator creator = Picasso.get().load(imageUrl);
            creator.placeholder(R.drawable.dashboard_loading_image);
            creator.transform(transformation);
            creator.into(imageView, null);
        }
    }
}
