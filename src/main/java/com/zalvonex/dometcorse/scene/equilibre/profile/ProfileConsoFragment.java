/*
 * A tab fragment that loads the user's full consumption profile from a web service and shows
 * either a summary or the first question form in its content container. On first creation it
 * checks demo mode or a valid client email, shows progress and sends the request; the listener
 * from getFullEquilibreProfile stores questions and fill rate in the shared
 * SingletonQuestionsTree, then picks the child fragment. After a state restore it only looks up
 * the child already attached to R.id.content. Failures are shown to the user and, when a status is
 * present, logged to analytics.
 */
package com.zalvonex.dometcorse.scene.equilibre.profile;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.VolleyError;
import com.android.volley.Request;
import com.zalvonex.dometcorse.R;
import com.zalvonex.dometcorse.activities.AbstractActivity;
import com.zalvonex.dometcorse.data.AppDataManager;
import com.zalvonex.dometcorse.helpers.ClientValidator;
import com.zalvonex.dometcorse.helpers.SharedPreferencesHelper;
import com.zalvonex.dometcorse.helpers.WSErrorHelper;
import com.zalvonex.dometcorse.manager.AbstractRequestManager;
import com.zalvonex.dometcorse.models.Status;
import com.zalvonex.dometcorse.monitoring.analytics.AnalyticsManager;
import com.zalvonex.dometcorse.request.JsonResponseListener;
import com.zalvonex.dometcorse.scene.equilibre.EquilibreTabFragment;
import com.zalvonex.dometcorse.scene.equilibre.profile.questions.QuestionFragment;
import com.zalvonex.dometcorse.scene.profile.conso.FullEquilibreProfile;
import com.zalvonex.dometcorse.scene.profile.conso.SingletonQuestionsTree;

import java.util.HashMap;
import java.util.Map;

public class ProfileConsoFragment extends EquilibreTabFragment {


    /**
     * Child shown in R.id.content; null until the response arrives or a restore finds it.
     */
    private Fragment mChildFragment;


    public static ProfileConsoFragment newInstance() {
        return new ProfileConsoFragment();
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_equilibre_profile_conso;
    }

    @Override
    public int tabResIcon() {
        return R.drawable.profil_conso;
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The child fragment manager has already re-added the child here, so no new request is
        // sent.
        if (savedInstanceState != null) {
            mChildFragment = getChildFragmentManager().findFragmentById(R.id.content);
            return;
        }
        String clientMail = AppDataManager.Companion.getInstance(this.requireContext()).getClientMail();
        // Demo mode bypasses the email check; without either, no request is sent and a technical
        // error is shown instead.
        if (SharedPreferencesHelper.getIsDemoMode(getActivity()) || ClientValidator.isValidEmail(clientMail)) {
            showProgress();
            requestData();
        } else
            showTechnicalError();

        // The funnel event fires on every first creation while attached, whatever the request
        // outcome.
        if (getActivity() != null) {
            sendFunnelEventTag(getActivity().getString(R.string.ecran_ma_conso_profil));
        }

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    private void requestData() {
        // The reply arrives later through the listener built below.
        AbstractRequestManager.getInstance().sendGetFullEquilibreProfile(getFullEquilibreProfile());
    }


    public JsonResponseListener<FullEquilibreProfile> getFullEquilibreProfile() {

        // The host activity must be an AbstractActivity for this cast.
        return new JsonResponseListener<FullEquilibreProfile>((AbstractActivity) getActivity()) {

            @Override
            protected void onError(VolleyError error, Request networkResponse) {
                // Progress is hidden before the attachment check, so it is dismissed even when the
                // fragment has gone.
                ProfileConsoFragment.this.hideProgressDialog();
                if (ProfileConsoFragment.this.getActivity() == null) {
                    return;
                }
                showErrorContainer();
                ((AbstractActivity) ProfileConsoFragment.this.getActivity()).showDialog(WSErrorHelper.getErrorMessageFromVolleyError(ProfileConsoFragment.this.getActivity(), error));
            }

            @Override
            public void onResponseHTTP(Request response, FullEquilibreProfile object, Map<String, String> responseHeaders) {

                // The reply can arrive after the fragment is detached; nothing is touched then.
                if (ProfileConsoFragment.this.getActivity() == null) {
                    return;
                }
                if (object != null && !object.hasError()) {
                    SingletonQuestionsTree.getInstance().setQuestions(object.getQuestions());
                    SingletonQuestionsTree.getInstance().setFillRate(object.getFillRate());
                    SingletonQuestionsTree.getInstance().setFillRateLabel(object.getFillRateLabel());
                    // Called only after questions, fill rate and label are stored.
                    SingletonQuestionsTree.getInstance().presetQuestionRefCounter();
                    showContent();

                    //Si le profil est déjà rempli, on affiche le profil synthétisé
                    Boolean thisFormFilled = SingletonQuestionsTree.getInstance().isThisFormFilled("GENERAL");
                    FragmentManager fragmentManager = getChildFragmentManager();
                    // isThisFormFilled returns a Boolean that may be null; null or false both show
                    // the "GENERAL" question form, true shows the summary.
                    mChildFragment = thisFormFilled != null && thisFormFilled ? SynthetizedProfileFragment.newInstance() : QuestionFragment.newInstance("GENERAL");
                    // firstDisplay is true only when the question form is chosen.
                    SingletonQuestionsTree.getInstance().setFirstDisplay(mChildFragment instanceof QuestionFragment);
                    FragmentTransaction ft = fragmentManager.beginTransaction();
                    ft.replace(R.id.content, mChildFragment, null);
                    // The reply may come after state is saved, where a plain commit would throw
                    // IllegalStateException.
                    ft.commitAllowingStateLoss();
                } else {
                    // A null object is skipped by the analytics log but still passed to
                    // showErrorFromStatus.
                    logErrorInAnalytics(object);
                    showErrorFromStatus(object);
                }
            }
        };
    }


    /**
     * Returns the child fragment currently shown by this instance.
     */
    public Fragment getmChildFragment() {
        return mChildFragment;
    }

    @Override
    protected void showContent() {
        super.showContent();
    }

    // Log the error message in case of error when calling the Ws
    private void logErrorInAnalytics(Status status) {
        // Nothing is logged when there is no status object.
        if (null == status) {
            return;
        }
        sendErrorTag(getString(R.string.erreur_nom_ecran_my_consumption_my_profile), status.getCode(),
                status.getMessage() );
    }

    public void sendErrorTag(String nomEcran, String errorCode, String errorMessage){

        // Raw map sent with the fixed event name "authentification", carrying screen name, error
        // code and message.
        HashMap extraParams = new HashMap();
        extraParams.put("nom_ecran", nomEcran);
        extraParams.put("code_erreur", errorCode);
        extraParams.put("message_erreur", errorMessage);
        AnalyticsManager.Companion.getInstance().logEvent("authentification", extraParams);
    }


    /**
     * Logs a bare event name with no parameters, used for the screen view on creation.
     */
    public void sendFunnelEventTag(String eventName){
        AnalyticsManager.Companion.getInstance().logEvent(eventName);
    }


}
