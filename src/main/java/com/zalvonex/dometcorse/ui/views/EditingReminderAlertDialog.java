/*
 * Builds a custom alert dialog from the custom_popup_view layout, with a title, two descriptions,
 * a top icon, a central image and optional buttons. Each constructor inflates the layout, binds
 * its child views in createViews, fills them from its arguments, wires the three buttons in
 * setButtonListener and hands the layout to setView. The first constructor picks the image from a
 * PopupType and hides the buttons block. The second takes a drawable id and two flags that reveal
 * the back button and the yes/no block.
 */
package com.zalvonex.dometcorse.ui.views;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.zalvonex.dometcorse.R;

public class EditingReminderAlertDialog extends AlertDialog.Builder {
    private Button backButton;
    private Button yesButton;
    private Button noButton;
    private ImageView middleImage;
    private TextView firstDescription;
    private TextView secondDescription;
    private TextView title;
    private View buttonsBloc;
    private View yesNoButtonsBloc;
    private DomCorseIconFontView topIcon;
    /**
     * Read only when a button is clicked, so a null listener fails at click time, not in the
     * constructor.
     */
    private OnClickListener mListener;

    public EditingReminderAlertDialog(Context context, OnClickListener listener, String icon, String title, String firstDesc, String secondDesc, PopupType popupType) {
        super(context);

        // The context is cast to Activity, so any other Context type throws ClassCastException
        // here.
        final ConstraintLayout customContainer = (ConstraintLayout) ((Activity) context).getLayoutInflater().inflate(R.layout.custom_popup_view, null);

        // Must run before the setText and visibility calls below, since those fields stay null
        // until createViews assigns them.
        createViews(customContainer);

        mListener = listener;
        this.title.setText(title);
        firstDescription.setText(firstDesc);
        secondDescription.setText(secondDesc);
        topIcon.setIconName(icon);
        // This variant hides the whole buttons block, whatever the layout's default is.
        buttonsBloc.setVisibility(View.GONE);

        // Each of the four PopupType values maps to its own drawable; a null popupType throws
        // NullPointerException at the switch.
        switch (popupType) {
            case EAU_CHAUDE:
                middleImage.setImageDrawable(context.getResources().getDrawable(R.drawable.chauffe_eau));
                break;
            case STERE:
                middleImage.setImageDrawable(context.getResources().getDrawable(R.drawable.stere));
                break;
            case PLAFOND:
                middleImage.setImageDrawable(context.getResources().getDrawable(R.drawable.plafond));
                break;
            case DISTANCE:
                middleImage.setImageDrawable(context.getResources().getDrawable(R.drawable.distance));
                break;
        }

        setButtonListener();
        setView(customContainer);
    }

    public EditingReminderAlertDialog(Context context, OnClickListener listener, String title, String firstDesc, String secondDesc, int image, boolean displayButton, boolean displayQuestion) {
        super(context);

        final ConstraintLayout customContainer = (ConstraintLayout) ((Activity) context).getLayoutInflater().inflate(R.layout.custom_popup_view, null);

        createViews(customContainer);

        mListener = listener;
        this.title.setText(title);
        firstDescription.setText(firstDesc);
        secondDescription.setText(secondDesc);

        // When neither flag is set, the top icon stays visible and the buttons block keeps its
        // layout visibility. Either flag hides the icon, recolors the second description and shows
        // the block.
        if (displayButton || displayQuestion) {
            topIcon.setVisibility(View.GONE);
            secondDescription.setTextColor(ContextCompat.getColor(context, R.color.PrimaryLightColor));
            buttonsBloc.setVisibility(View.VISIBLE);

            // The flags are independent: both true shows the back button and the yes/no block
            // together.
            if (displayButton)
                backButton.setVisibility(View.VISIBLE);

            if (displayQuestion)
                yesNoButtonsBloc.setVisibility(View.VISIBLE);
        }

        // image must be a valid drawable resource id, or getDrawable throws
        // Resources.NotFoundException.
        middleImage.setImageDrawable(context.getResources().getDrawable(image));

        setButtonListener();
        setView(customContainer);
    }

    public enum PopupType {
        EAU_CHAUDE,
        STERE,
        PLAFOND,
        DISTANCE
    }

    public interface OnClickListener {
        void backButtonClicked();

        void positiveButtonClicked();

        void negativeButtonClicked();
    }

    /**
     * Looks up each child by id in the inflated tree. The top_icon view must be a
     * DomCorseIconFontView, or the cast fails.
     */
    private void createViews(View customContainer) {
        title = (TextView) customContainer.findViewById(R.id.title);
        firstDescription = (TextView) customContainer.findViewById(R.id.first_description);
        secondDescription = (TextView) customContainer.findViewById(R.id.second_description);
        topIcon = (DomCorseIconFontView) customContainer.findViewById(R.id.top_icon);
        middleImage = (ImageView) customContainer.findViewById(R.id.middle_image);
        backButton = (Button) customContainer.findViewById(R.id.back_button);
        yesButton = (Button) customContainer.findViewById(R.id.yes_button);
        noButton = (Button) customContainer.findViewById(R.id.no_button);
        buttonsBloc = customContainer.findViewById(R.id.buttonsBloc);
        yesNoButtonsBloc = customContainer.findViewById(R.id.yesNoButtonsBloc);
    }

    private void setButtonListener() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.backButtonClicked();
            }
        });

        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.positiveButtonClicked();
            }
        });

        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.negativeButtonClicked();
            }
        });
    }
}
