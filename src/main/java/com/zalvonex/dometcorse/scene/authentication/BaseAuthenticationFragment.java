/*
 * Shared base for the authentication fragments. It binds the territory cartridge, validate button,
 * loading overlay and a bottom skirt view, and sizes the skirt once the root is measured. It hides
 * the cartridge while the soft keyboard is open. Subclasses call startLoading and stopLoading
 * around requests, and may park an error in pendingErrorMessage to show when the keyboard closes.
 * Views are bound in onCreateView and get their listeners in onViewCreated, so the fields are null
 * before then.
 */
package com.zalvonex.dometcorse.scene.authentication;

import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.zalvonex.dometcorse.R;
import com.zalvonex.dometcorse.base.BaseFragment;
import com.zalvonex.dometcorse.helpers.TerritoireHelper;
import com.zalvonex.dometcorse.ui.views.CustomDialogs.GenericBlueButtonView;

import motion.view.animation.interpolator.SlideInterpolator;

public abstract class BaseAuthenticationFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Bottom view whose height is adjusted from the measured root height.
     */
    protected View skirtView;
    protected View cartridgeTerritory;
    protected TextView territoryNameText;
    protected TextView changeTerritoryText;
    protected View cardviewConnection;
    protected GenericBlueButtonView validateButton;
    protected View loadingOverlay;
    /**
     * Error text held back while the keyboard is open; showPendingError shows it and then clears
     * it.
     */
    protected String pendingErrorMessage;

    /**
     * Has AuthenticationAndCieHelper adjust the skirt's layout params for the given root height,
     * then sets them back on the view so the change takes effect.
     */
    private void setSkirtViewHeight(int height) {
        if (getActivity() == null) {
            return;
        }

        View skirtView = this.skirtView;
        final FragmentActivity activity = getActivity();
        final ViewGroup.LayoutParams layoutParams = this.skirtView.getLayoutParams();
        AuthenticationAndCieHelper.adjustCartridgeHeight(activity, layoutParams, height);

        skirtView.setLayoutParams(layoutParams);
    }

    /**
     * Animates the territory cartridge in from the right and makes it visible; the animation
     * listener callbacks do nothing.
     */
    protected void slideInCartridge() {
        final Animation moveAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_move_from_right);
        moveAnimation.setInterpolator(new SlideInterpolator());
        moveAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        cartridgeTerritory.startAnimation(moveAnimation);
        cartridgeTerritory.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the short name of the selected territory and the upper-cased change label, and resets
     * the validate button to its title.
     */
    protected void refreshTerritoryInfo() {
        if (getActivity() == null) {
            return;
        }

        territoryNameText.setText(TerritoireHelper.getTerritoryInShortName(getActivity()));
        changeTerritoryText.setText(getText(R.string.drawer_changer_territoires).toString().toUpperCase());
        validateButton.setTitleMode(getString(R.string.valider));
    }

    protected void registerKeyboardListener() {
        if (getView() == null) {
            return;
        }

        // This listener runs on every layout pass of the fragment view. It hides the cartridge
        // while the keyboard appears open, and restores it, along with any pending error, when the
        // keyboard closes.
        getView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            private final int defaultKeyboardHeightDP = 100;
            // Threshold passed to isKeyboardOut: 100 dp, plus 48 on Lollipop and later, so 148
            // there.
            private final int EstimatedKeyboardDP = defaultKeyboardHeightDP + (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? 48 : 0);
            private final Rect rect = new Rect();

            @Override
            public void onGlobalLayout() {
                if(getView() == null || ! isVisible()) {
                    return;
                }

                boolean isVisible = isKeyboardOut(getView(), rect, EstimatedKeyboardDP);

                // The restore branch runs only when the cartridge was hidden, so the pending error
                // is flushed once per keyboard close rather than on every layout pass.
                if (isVisible) { // Keyboard visible
                    cartridgeTerritory.setVisibility(View.GONE);
                } else if (cartridgeTerritory.getVisibility() == View.GONE) { // Keyboard invisible
                    cartridgeTerritory.setVisibility(View.VISIBLE);
                    showPendingError();
                }
            }
        });
    }

    protected void showPendingError() {
        // Null or empty messages are ignored; a shown message is cleared so it appears only once.
        if (! TextUtils.isEmpty(pendingErrorMessage)) {
            showErrorBar(pendingErrorMessage);
            pendingErrorMessage = null;
        }
    }

    @Override
    public void onClick(View v) {
        if(getActivity() == null){
            return;
        }

        // Only the territory cartridge is handled here; the validate button is also registered but
        // falls through to the default case.
        switch (v.getId()) {
            case R.id.cartridge_territory:
                AuthenticationAndCieHelper.openRegionPicker(getActivity());
                break;
            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = super.onCreateView(inflater, container, savedInstanceState);
        //permet d'etre sur(le rootView est bien construit)
        if(root == null) {
            return null;
        }

        // Posted so the height is read after the root has been laid out and measured.
        root.post(new Runnable() {
            @Override
            public void run() {
                setSkirtViewHeight(root.getMeasuredHeight());
            }
        });
        skirtView = root.findViewById(R.id.view_skirt);

        cartridgeTerritory = root.findViewById(R.id.cartridge_territory);
        territoryNameText = root.findViewById(R.id.text_territory_name);
        changeTerritoryText = root.findViewById(R.id.text_change_territory);
        cardviewConnection = root.findViewById(R.id.cardview_connection);

        validateButton = root.findViewById(R.id.button_validate);
        loadingOverlay = root.findViewById(R.id.overlay_loading);

        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        cartridgeTerritory.setOnClickListener(this);
        validateButton.setOnClickListener(this);
        // A clickable overlay takes touches while visible, blocking the form during loading.
        loadingOverlay.setClickable(true);
    }

    protected void startLoading(){
        validateButton.setLoadingMode();
        loadingOverlay.setVisibility(View.VISIBLE);
    }

    protected void stopLoading(){
        // Restores the button title from its own current text.
        validateButton.setTitleMode(validateButton.getText());
        loadingOverlay.setVisibility(View.GONE);
    }
}
