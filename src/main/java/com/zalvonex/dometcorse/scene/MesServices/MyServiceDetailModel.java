/*
 * Turns a service name and status into the title, image, button text, link text and list cells of
 * a service detail screen. The constructors lowercase the name into type and the status into
 * status, mapping null to an empty string, and read billing info once from the app data manager.
 * Each getter then switches on those two strings. An unknown type or status gives -1 for a
 * resource id, null for the first cell and an empty cell list. The billing client role and payment
 * mode can hide the action button or change the last cell. Withdrawal cells carry clickable spans
 * that open a territory-specific URL or the contacts screen.
 */
package com.zalvonex.dometcorse.scene.MesServices;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.Window;

import com.zalvonex.dometcorse.R;
import com.zalvonex.dometcorse.activities.DrawerActivity;
import com.zalvonex.dometcorse.data.AppDataManager;
import com.zalvonex.dometcorse.data.datamodels.responses.BillingInfoResponse;
import com.zalvonex.dometcorse.data.datamodels.responses.CLIENT_ROLE;
import com.zalvonex.dometcorse.data.datamodels.responses.OptionalService;
import com.zalvonex.dometcorse.data.datamodels.responses.PAYMENT_MODE;
import com.zalvonex.dometcorse.helpers.SharedPreferencesHelper;
import com.zalvonex.dometcorse.helpers.TerritoireCode;
import com.zalvonex.dometcorse.ui.views.CustomDialogs.Generic2ButtonsAlertDialog;

import shared.outline.helpers.util.ParamMapHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Model of a service's detail screen. Depending on the service's type and status, it provides
 * the title, the illustration image, the action's text and the cells used to configure the list items.
 */
public class MyServiceDetailModel {

    /**
     * Set only by the OptionalService constructor, from the service's name; stays null otherwise.
     */
    private String key;
    /**
     * Set by the OptionalService constructor or by setId; null otherwise.
     */
    private String id;
    private String service;
    /**
     * Lowercased service label; every resource getter switches on this value.
     */
    private String type;
    /**
     * Lowercased status text, empty when none was given; compared against "eligible", "en_cours"
     * and "souscrit".
     */
    private String status;
    /**
     * Read once at construction and never refreshed; may be null, so each use checks for null
     * first.
     */
    BillingInfoResponse billingInfo;
    private String previousScreen;
    /**
     * Builds through the name/status constructor and then records the previous screen; key and id
     * stay null.
     */
    MyServiceDetailModel(String serviceName, String statusName, String previousScreen, boolean isWithdrawal, Context context) {
        this(serviceName, statusName, context);
        this.previousScreen = previousScreen;
    }

    private MyServiceDetailModel(String serviceName, String statusName, Context context) {
        // Null becomes an empty string because a switch on a null String throws
        // NullPointerException, while "" simply matches no case.
        this.service = serviceName == null ? "" : serviceName;
        this.type = serviceName == null ? "" : serviceName.toLowerCase();
        this.status = statusName != null ? statusName.toLowerCase() : "";
        billingInfo = AppDataManager.Companion.getInstance(context).getBillingStatusResponse();
    }

    /**
     * The label, not the name, becomes service and type. For example, a label "E-Facture" gives
     * type "e-facture" and matches the e-facture cases. The name is kept as key.
     */
    MyServiceDetailModel(OptionalService optionalService, Context context) {
        this(optionalService.getLabel(), optionalService.getStatus().getText(), context);
        this.key = optionalService.getName();
        this.id = optionalService.getId();
    }

    public String getService() {
        return service;
    }

    public String getType() {
        return type;
    }

    public String getStatus() {
        return status;
    }

    public String getKey() {
        return key;
    }

    String getPreviousScreen() {
        return previousScreen;
    }

    /**
     * Return the res of the screen's title
     * @return title's res
     */
    int getTitleRes() {

        switch (type) {
            case "e-facture":
                return R.string.my_services_details_title_efacture;
            case "e.quilibre":
                return R.string.my_services_details_title_equilibre;
            case "relev\u00e9 confiance":
                return R.string.my_services_details_title_confiance;
            case "relev\u00e9 confiance sms":
                return R.string.my_services_details_title_confiance_sms;

            case "self levy":
                return R.string.my_services_details_title_self_levy;
            case "pr\u00e9l\u00e8vement":
                return R.string.my_services_details_title_withdrawal;
        }

        return -1;
    }

    /**
     * Return the res of the illustration image
     * @return image's res
     */
    int getImageRes() {

        switch (type) {
            case "e-facture":
                return R.drawable.img_myservices_efacture_xxl;
            case "e.quilibre":
                return R.drawable.img_myservices_equilibre_xxl;
            case "relev\u00e9 confiance":
                return R.drawable.img_myservices_confiance_xxl;
            case "relev\u00e9 confiance sms":
                return R.drawable.img_myservices_confiance_sms_xxl;
            case "self levy":
                return R.drawable.img_myservices_self_levy_xxl;
            case "pr\u00e9l\u00e8vement":
                return R.drawable.img_myservice_withdrawal_xxl;
        }

        return -1;
    }

    /**
     * Return the res of the main button's text
     * @return text's res
     */
    int getActionTextRes() {
        int res;

        switch (type) {
            case "e-facture":
                // For a holder (TITULAIRE), status is ignored: manual payment gives no button and
                // any other mode gives "activate". Only non-holders, or missing billing info,
                // reach the status switch.
                if (billingInfo != null && billingInfo.getClientRole() ==
                        CLIENT_ROLE.TITULAIRE) {
                    if (billingInfo.getPaymentMode()
                            == PAYMENT_MODE.MANUAL) {
                        return -1;
                    }
                    return R.string.activate;
                }
                res = -1;

                // "eligible" gives "activate" and "en_cours" gives "contact agent". Any other
                // status, such as "souscrit", keeps -1.
                switch (status) {
                    case "eligible":
                        res = R.string.activate;
                        break;
                    case "en_cours":
                        res = R.string.my_services_details_contact_agent;
                        break;
                }
                return res;
            case "e.quilibre":
                res = -1;

                switch (status) {
                    case "eligible":
                        res = R.string.activate;
                        break;
                }
                return res;
            case "relev\u00e9 confiance":
            case "relev\u00e9 confiance sms":
                res = -1;

                // An eligible status offers activation and a subscribed one offers deactivation;
                // any other status, such as "en_cours", gives -1.
                if ("eligible".contentEquals(status)) {
                    res = R.string.activate;
                } else if ("souscrit".contentEquals(status)) {
                    res = R.string.deactivate;
                }
                return res;
            case "self levy":
                // A holder gets no button. Everyone else, including a user without billing info,
                // gets "enact" whatever the status.
                if (billingInfo != null && billingInfo.getClientRole() ==
                        CLIENT_ROLE.TITULAIRE) {

                    return -1;
                }

                return R.string.my_services_details_enact;
        }
        return -1;
    }

    /**
     * Return the res of the consumptions link's text
     * @return link's res
     */
    int getConsumptionsLinkTextRes() {

        // Only e.quilibre with status "en_cours" or "souscrit" shows the consumptions link. The
        // inner switch breaks out to -1 for every other status and type.
        switch (type) {
            case "e.quilibre":
                switch (status) {
                    case "en_cours":
                    case "souscrit":
                        return R.string.my_services_details_to_consumptions;
                }
                break;
        }

        return -1;
    }

    /**
     * Return the first cell, which depends on the service's status
     * @return first cell's model
     */
    CellModel getFirstCell() {

        // Self levy and withdrawal ignore status. The other types return null for a status their
        // maker does not handle, as does an unknown type.
        switch (type) {
            case "e-facture":
                return makeUpEFactureFirstCell();
            case "e.quilibre":
                return makeUpEQuilibreFirstCell();
            case "relev\u00e9 confiance":
                return makeUpReleveConfiance();
            case "relev\u00e9 confiance sms":
                return makeUpReleveConfianceSMS();
            case "self levy":
                return makeUpSelfLevy();
            case "pr\u00e9l\u00e8vement":
                return makeUpWithdrawal();
        }

        return null;
    }

    /**
     * Return the illustration's blocks
     * @return blocks
     */
    List<CellModel> getCells(Context context) {
        // This color goes to every block maker except e-facture's, which writes the same color
        // resource directly.
        int color = R.color.PrimaryColor;
        List<CellModel> blocks = new ArrayList<>();

        // An unknown type leaves the list empty rather than returning null.
        switch (type) {
            case "e-facture":
                makeUpEFactureBlocks(context, blocks);
                break;
            case "e.quilibre":
                makeUpEQuilibreBlocks(blocks, color);
                break;
            case "relev\u00e9 confiance":
                makeUpReleveConfianceBlocks(blocks, color);
                break;
            case "relev\u00e9 confiance sms":
                makeUpReleveConfianceSMSBlocks(blocks, color);
                break;
            case "self levy":
                makeUpSelfLevyBlocks(blocks, color);
                break;
            case "pr\u00e9l\u00e8vement":
                makeUpWithdrawalBlocks(context, blocks, color);
                break;
        }

        return blocks;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    private CellModel makeUpEFactureFirstCell() {
        // The eligible cell passes -1 as its icon, the same no-resource marker the getters use.
        // Any other status returns null.
        switch (status) {
            case "souscrit":
                return new CellModel(R.drawable.ic_subscribed, R.string.my_services_details_subtitle_efacture_subscribed, R.color.gray_text_color_equilibre);
            case "en_cours":
                return new CellModel(R.drawable.ic_alert_orange, R.string.my_services_details_subtitle_efacture_on_going, R.color.gray_text_color_equilibre);
            case "eligible":
                return new CellModel(-1, R.string.my_services_details_subtitle_efacture_eligible, R.color.gray_text_color_equilibre);
        }

        return null;
    }

    private void makeUpEFactureBlocks(Context context, List<CellModel> blocks) {
        blocks.add(new CellModel(R.drawable.ic_envelope, R.string.my_services_details_quick, R.string.my_services_details_block_1_subtitle_efacture, R.color.PrimaryColor));
        blocks.add(new CellModel(R.drawable.ic_finger_touch, R.string.my_services_details_easy, R.string.my_services_details_block_2_subtitle_efacture, R.color.PrimaryColor));
        blocks.add(new CellModel(R.drawable.ic_sheets_heap, R.string.my_services_details_pratical, R.string.my_services_details_block_3_subtitle_efacture, R.color.PrimaryColor));
        // This fourth block needs the same holder-with-manual-payment condition that removes the
        // action button in getActionTextRes.
        if (billingInfo != null && billingInfo.getClientRole() == CLIENT_ROLE.TITULAIRE && billingInfo.getPaymentMode() == PAYMENT_MODE.MANUAL) {
            blocks.add(new CellModel(R.drawable.ic_question_mark_yellow, R.string.my_services_details_did_you_know, R.string.my_services_details_block_5_subtitle_efacture, R.color.PrimaryColor));
        }
    }

    private CellModel makeUpEQuilibreFirstCell() {
        switch (status) {
            case "souscrit":
                return new CellModel(R.drawable.ic_subscribed, R.string.my_services_details_subtitle_equilibre_subscribed, R.color.gray_text_color_equilibre);
            case "en_cours":
                return new CellModel(R.drawable.ic_ongoing_gray, R.string.my_services_details_subtitle_equilibre_on_going, R.color.gray_text_color_equilibre);
            case "eligible":
                return new CellModel(-1, R.string.my_services_details_subtitle_equilibre_eligible, R.color.gray_text_color_equilibre);
        }

        return null;
    }

    private void makeUpEQuilibreBlocks(List<CellModel> blocks, int color) {
        blocks.add(new CellModel(R.drawable.ic_consommation, R.string.my_services_details_follow_your_energy, R.string.my_services_details_block_1_subtitle_equilibre, color));
        blocks.add(new CellModel(R.drawable.ic_my_usages_dark, R.string.my_services_details_study_your_habits, R.string.my_services_details_block_2_subtitle_equilibre, color));
        blocks.add(new CellModel(R.drawable.ic_comparison_dark_blue, R.string.my_services_details_compare_your_consumption, R.string.my_services_details_block_3_subtitle_equilibre, color));
        blocks.add(new CellModel(R.drawable.ic_leaf_dark_blue, R.string.my_services_details_consume_less_and_better, R.string.my_services_details_block_4_subtitle_equilibre, color));
    }

    private CellModel makeUpReleveConfiance() {
        switch (status) {
            case "souscrit":
                return new CellModel(R.drawable.ic_subscribed, R.string.my_services_details_subtitle_confiance_subscribed, R.color.gray_text_color_equilibre);
            case "eligible":
                return new CellModel(-1, R.string.my_services_details_subtitle_confiance_eligible, R.color.gray_text_color_equilibre);
        }

        return null;
    }

    private void makeUpReleveConfianceBlocks(List<CellModel> blocks, int color) {
        blocks.add(new CellModel(R.drawable.ic_bell_dark_blue, R.string.my_services_details_receiving_an_alert, R.string.my_services_details_block_1_subtitle_confiance, color));
        blocks.add(new CellModel(R.drawable.ic_counter_dark_blue, R.string.my_services_details_forward_your_counter, R.string.my_services_details_block_2_subtitle_confiance, color));
        blocks.add(new CellModel(R.drawable.ic_finger_pay, R.string.my_services_details_pay_accurately, R.string.my_services_details_block_3_subtitle_confiance, color));
        blocks.add(new CellModel(R.drawable.ic_question_mark_yellow, R.string.my_services_details_did_you_know, R.string.my_services_details_block_4_subtitle_releve_confiance, color));
    }

    private CellModel makeUpReleveConfianceSMS() {
        switch (status) {
            case "souscrit":
                return new CellModel(R.drawable.ic_subscribed, R.string.my_services_details_subtitle_conf_sms_subscribed, R.color.gray_text_color_equilibre);
            case "eligible":
                return new CellModel(-1, R.string.my_services_details_subtitle_conf_sms_eligible, R.color.gray_text_color_equilibre);
        }

        return null;
    }

    private void makeUpReleveConfianceSMSBlocks(List<CellModel> blocks, int color) {
        blocks.add(new CellModel(R.drawable.ic_bell_dark_blue, R.string.my_services_details_receiving_an_alert, R.string.my_services_details_block_1_subtitle_confiance_sms, color));
        blocks.add(new CellModel(R.drawable.ic_counter_dark_blue, R.string.my_services_details_forward_your_counter, R.string.my_services_details_block_2_subtitle_confiance, color));
        blocks.add(new CellModel(R.drawable.ic_finger_pay, R.string.my_services_details_pay_accurately, R.string.my_services_details_block_3_subtitle_confiance, color));
        blocks.add(new CellModel(R.drawable.ic_question_mark_yellow, R.string.my_services_details_did_you_know, R.string.my_services_details_block_4_subtitle_releve_confiance, color));
    }

    private CellModel makeUpSelfLevy() {
        return new CellModel(-1, R.string.my_services_details_subtitle_self_levy, R.color.gray_text_color_equilibre);
    }

    private void makeUpSelfLevyBlocks(List<CellModel> blocks, int color) {
        blocks.add(new CellModel(R.drawable.ic_smiley, R.string.my_services_details_simpler_way, R.string.my_services_details_block_1_subtitle_self_levy, color));
        blocks.add(new CellModel(R.drawable.ic_monthly_withdrawal, R.string.my_services_details_easy_payoff, R.string.my_services_details_block_2_subtitle_self_levy, color));
        blocks.add(new CellModel(R.drawable.ic_on_locking, R.string.my_services_details_budget_handled, R.string.my_services_details_block_3_subtitle_self_levy, color));
        // Only a holder gets the fourth block; without billing info the list keeps three entries.
        if (billingInfo != null && billingInfo.getClientRole() == CLIENT_ROLE.TITULAIRE) {
            blocks.add(new CellModel(R.drawable.ic_question_mark_yellow, R.string.my_services_details_bloc_4_title, R.string.my_services_details_block_4_subtitle_self_levy, color));
        }

    }

    private CellModel makeUpWithdrawal() {
        return new CellModel(-1, R.string.my_services_details_subtitle_withdrawal, R.color.gray_text_color_equilibre);
    }

    private void makeUpWithdrawalBlocks(Context context, List<CellModel> blocks, int color) {
        blocks.add(new CellModel(R.drawable.ic_monthly_withdrawal, R.string.my_services_details_withdrawal_bloc_1_title, R.string.my_services_details_withdrawal_bloc_1_subtitle, color));
        blocks.add(new CellModel(R.drawable.ic_calendar, R.string.my_services_details_withdrawal_bloc_2_title, R.string.my_services_details_withdrawal_bloc_2_subtitle, color));
        blocks.add(new CellModel(R.drawable.ic_bill, R.string.my_services_details_withdrawal_bloc_3_title, R.string.my_services_details_withdrawal_bloc_3_subtitle, color));
        // A click opens a two-button dialog. Confirming dismisses it and opens the territory URL
        // with ACTION_VIEW, and cancelling only dismisses it.
        ClickableSpan link = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Generic2ButtonsAlertDialog builder1 = new Generic2ButtonsAlertDialog(context, R.drawable.ic_go_out,
                        R.string.redirect_popine_title, R.string.redirect_popine_subtitle, R.string.alert_dialog_yes, R.string.reset_password_failure_cancel, R.color.PrimaryLightColor);
                final AlertDialog alert11 = builder1.create();
                alert11.show();
                Window window = alert11.getWindow();
                if (window != null) {
                    ParamMapHelper.setWindowBackgroundColor(0, window);
                }
                builder1.setUpListener(view -> {
                    alert11.dismiss();
                    String url = getRedirection(context);
                    // No URL (null context or an unmatched territory) means the dialog closes and
                    // nothing is opened.
                    if (TextUtils.isEmpty(url)) {
                        return;
                    }
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    context.startActivity(i);
                }, view -> alert11.dismiss());
            }
        };

        // The cast requires the context to be a DrawerActivity; any other context throws
        // ClassCastException when the span is clicked.
        ClickableSpan contacts = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                ((DrawerActivity) context).showContactsFragment();
            }
        };

        // A holder gets the self-levy fourth block. Others get a clickable cell holding both
        // spans, link first and then contacts, plus a separate string resolved here from the
        // context.
        if (billingInfo != null && billingInfo.getClientRole() == CLIENT_ROLE.TITULAIRE) {
            blocks.add(new CellModel(R.drawable.ic_question_mark_yellow, R.string.my_services_details_bloc_4_title, R.string.my_services_details_block_4_subtitle_self_levy, color));
        } else {
            String onlyUrlLink = context.getString(R.string.my_services_details_withdrawal_bloc_4_subtitle_2);
            blocks.add(new ClickableCellModel(R.drawable.ic_question_mark_yellow, R.string.my_services_details_withdrawal_bloc_4_title, R.string.my_services_details_withdrawal_bloc_4_subtitle, color, new ClickableSpan[]{link, contacts}, onlyUrlLink));
        }
    }

    /**
     * Maps the stored territory id to one of five string resources. It returns null for a null
     * context or for any id that matches none of the five territory codes.
     */
    private String getRedirection(Context context) {
        if (context == null) {
            return null;
        }
        String territoireId = SharedPreferencesHelper.getTerritoireId(context);
        if (TerritoireCode.CORSE.codeEquals(territoireId)) {
            return context.getString(R.string.crate_account_YG);
        } else if (TerritoireCode.REUNION.codeEquals(territoireId)) {
            return context.getString(R.string.crate_account_ZC);
        } else if (TerritoireCode.GUADELOUPE.codeEquals(territoireId)) {
            return context.getString(R.string.crate_account_ZA);
        } else if (TerritoireCode.MARTINIQUE.codeEquals(territoireId)) {
            return context.getString(R.string.crate_account_ZB);
        } else if (TerritoireCode.GUYANE.codeEquals(territoireId)) {
            return context.getString(R.string.crate_account_ZD);
        }
        return null;
    }

    public boolean hasAtLeastOneRib(){
        // True only when billing info, its payment and the RIB list are all non-null and the list
        // has at least one entry. Any null along that chain gives false.
        return billingInfo != null && billingInfo.getPayment() != null && billingInfo.getPayment().getRibs() != null ? !billingInfo.getPayment().getRibs().isEmpty() : false;
    }
}
