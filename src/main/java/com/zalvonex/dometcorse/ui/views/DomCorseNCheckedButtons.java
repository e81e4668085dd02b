/*
 * Shows a titled row of card buttons built from a list of wordings, with at most one card checked
 * at a time and a check icon that is selected while a choice exists. The constructor reads the
 * wordings, preselected index, neutral flag and color resource ids from XML attributes.
 * onFinishInflate and each onLayout pass hand these to setComponent, which clamps the index and
 * calls setButtonsLayout to reuse or inflate one card per wording. Each card's click handler flips
 * its own state, unchecks the others, stores the new index in preselectedIndex and reports it to
 * the registered NCheckableButtonsListener. Layout passes re-run setComponent from the stored
 * fields, so preselectedIndex is what keeps the choice on screen.
 */
package com.zalvonex.dometcorse.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.zalvonex.dometcorse.R;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class DomCorseNCheckedButtons extends RelativeLayout {

    /**
     * Receives the tapped position and whether that card is now checked; the flag is false when an
     * already checked card was tapped again.
     */
    public interface NCheckableButtonsListener {
        void getNewCheckedButton(int position, boolean isSelected);
    }

    private View rootView;

    private ImageView check;
    private TextView title;
    private LinearLayout buttonsLayout;

    private String headerWording;

    private List<CharSequence> wordings;
    private int preselectedIndex;
    private boolean hasPseudoNeutralButton;

    private NCheckableButtonsListener checkableButtonsListener;

    /**
     * These five hold color resource ids, not color values, and are resolved with
     * ContextCompat.getColor each time a card is styled.
     */
    private int selectedViewColor;
    private int unselectedViewColor;
    private int selectedTextColor;
    private int unselectedTextColor;
    private int pseudoNeutralColor;

    public DomCorseNCheckedButtons(Context context) {
        this(context, null);
    }

    public DomCorseNCheckedButtons(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DomCorseNCheckedButtons(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Inflating with this as root attaches the layout to this view, so the lookups below
        // search its own children.
        rootView = RelativeLayout.inflate(getContext(), R.layout.domcorse_n_checked_buttons, this);

        check = (ImageView) rootView.findViewById(R.id.check);
        title = (TextView) rootView.findViewById(R.id.title);
        buttonsLayout = (LinearLayout) rootView.findViewById(R.id.layout_buttons);

        TypedArray typedArray = getContext()
                .getTheme()
                .obtainStyledAttributes(attrs, R.styleable.DomCorseNCheckedButtons, defStyleAttr, 0);

        try {
            // The integer arguments are indexes into the DomCorseNCheckedButtons styleable, and
            // each getter's second argument is the default used when the attribute is absent.
            headerWording = typedArray.getString(3);
            selectedViewColor = typedArray.getResourceId(6, android.R.color.holo_blue_dark);
            unselectedViewColor = typedArray.getResourceId(8, android.R.color.darker_gray);
            selectedTextColor = typedArray.getResourceId(5, android.R.color.white);
            unselectedTextColor = typedArray.getResourceId(7, android.R.color.black);
            pseudoNeutralColor = typedArray.getResourceId(4, android.R.color.holo_orange_dark);
            preselectedIndex = typedArray.getInteger(2, 0);
            hasPseudoNeutralButton = typedArray.getBoolean(1, true);

            CharSequence[] wordingsTmp = typedArray.getTextArray(0);

            // Without a text array, wordings stays null, and setComponent then logs and builds no
            // cards.
            if (wordingsTmp != null) {wordings = Arrays.asList(wordingsTmp);}

            title.setText(headerWording);
        }  finally {
            typedArray.recycle();
        }
    }

    @Override
    protected void onFinishInflate() {
        setComponent(wordings, preselectedIndex, hasPseudoNeutralButton);
        super.onFinishInflate();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Runs on every layout pass and re-renders from the stored wordings and preselectedIndex,
        // so the index set by a click survives later layouts.
        setComponent(wordings, preselectedIndex, hasPseudoNeutralButton);
        super.onLayout(changed, left, top, right, bottom);
    }

    public void setCheckableButtonsListener(NCheckableButtonsListener checkableButtonsListener) {
        this.checkableButtonsListener = checkableButtonsListener;
    }

    /**
     * Hides every existing card, then shows and restyles the first ones again and inflates new
     * cards for wordings beyond the current child count. For example, 2 existing cards and 4
     * wordings reuse 2 cards and add 2, while 5 existing cards and 3 wordings leave the last 2
     * GONE.
     */
    private void setButtonsLayout() {
        LayoutInflater inflater = LayoutInflater.from(getContext());

        // The count is captured before any inflation, so cards added inside the loop below are not
        // treated as reusable.
        int viewsChildCount = buttonsLayout.getChildCount();

        for (int i = 0 ; i < buttonsLayout.getChildCount() ; i++) {
            buttonsLayout.getChildAt(i).setVisibility(GONE);
        }

        for (int i = 0 ; i < wordings.size() ; i++) {
            if (i < viewsChildCount) {
                CardView buttonCardView = (CardView) buttonsLayout.getChildAt(i);

                buttonCardView.setVisibility(VISIBLE);

                TextView button = (TextView) buttonCardView.findViewById(R.id.checked_button);

                setButtonValues(buttonCardView, button, i);
            } else {
                // Inflated without a parent; addView below attaches it to buttonsLayout after its
                // values are set.
                CardView buttonCardView = (CardView) inflater.inflate(R.layout.item_domcorse_checked_buttons, null);
                TextView button = (TextView) buttonCardView.findViewById(R.id.checked_button);
                
                setButtonValues(buttonCardView, button, i);

                buttonsLayout.addView(buttonCardView);
            }
        }
    }

    public void setComponent(List<CharSequence> wordings, int preselectedIndex, boolean hasPseudoNeutralButton) {
        // With fewer than two wordings, nothing is built and no field changes.
        if (wordings == null || wordings.size() < 2) {
            Log.i(DomCorseNCheckedButtons.class.getSimpleName(), "Not enough children");
            return;
        }

        int sizeOfWordings = wordings.size();

        // An index past the end becomes -1, meaning nothing is checked: with 3 wordings, 5 becomes
        // -1 while 1 stays 1. Negative values pass through unchanged.
        this.preselectedIndex = preselectedIndex > sizeOfWordings - 1 ? -1 : preselectedIndex;

        this.hasPseudoNeutralButton = hasPseudoNeutralButton;

        check.setSelected(this.preselectedIndex > -1);

        this.wordings = wordings;

        setButtonsLayout();
    }
    
    /**
     * Only the last card counts as neutral, and only when hasPseudoNeutralButton is set.
     */
    private boolean isThisTheNeutralButton(int index) {
        return index == wordings.size() - 1 && hasPseudoNeutralButton;
    }
    
    private void setButtonValues(final CardView buttonCardView, final TextView button, final int index) {
        button.setText(wordings.get(index) != null ? wordings.get(index).toString().toUpperCase(Locale.getDefault()) : "");

        // The neutral card's text is replaced by the string resource, so its own entry in wordings
        // is never shown.
        if (isThisTheNeutralButton(index)) {
            button.setText(getResources().getString(R.string.profile_conso_low_econso_neutral).toUpperCase(Locale.getDefault()));
        }

        // Style the item
        if (index == preselectedIndex) {
            makeCheckedAButton(buttonCardView, button);
        } else {
            makeUncheckedAButton(buttonCardView, button, index);
        }

        // Add the index as a tag
        button.setTag(index);

        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping a card that is already selected unchecks it and preselectedIndex becomes
                // -1. The listener and check icon are updated in both cases.
                boolean isCheckedButtonSelected = !v.isSelected();
                // The position comes from the tag set above, so a reused card reports its current
                // index.
                int clickedIndex = (int) v.getTag();

                for (int i = 0 ; i < wordings.size() ; i++) {
                    if (i == clickedIndex) {
                        if (isCheckedButtonSelected) {
                            makeCheckedAButton((CardView) v.getParent(), (TextView) v);
                        } else {
                            makeUncheckedAButton((CardView) v.getParent(), (TextView) v, i);
                        }
                    } else {
                        // Other cards are reset only when a card becomes checked; when a card is
                        // unchecked, the others are left as they are.
                        if (isCheckedButtonSelected) {
                            CardView checkableButton = (CardView) buttonsLayout.getChildAt(i);
                            // The text view is taken as the card's first child rather than looked
                            // up by id.
                            TextView button = (TextView) checkableButton.getChildAt(0);

                            if (button != null) {
                                makeUncheckedAButton(checkableButton, button, i);
                            }
                        }
                    }
                }

                preselectedIndex = isCheckedButtonSelected ? clickedIndex : -1;

                check.setSelected(isCheckedButtonSelected);

                if (checkableButtonsListener != null) {
                    checkableButtonsListener.getNewCheckedButton(clickedIndex, isCheckedButtonSelected);
                }
            }
        });
    }

    private void makeCheckedAButton(CardView buttonCardView, TextView button) {
        button.setSelected(true);
        button.setTextColor(ContextCompat.getColor(getContext(), selectedTextColor));
        buttonCardView.setCardBackgroundColor(ContextCompat.getColor(getContext(), selectedViewColor));
    }

    private void makeUncheckedAButton(CardView buttonCardView, TextView button, int index) {
        button.setSelected(false);
        button.setTextColor(ContextCompat.getColor(getContext(), unselectedTextColor));
        // An unchecked neutral card gets the pseudo-neutral background instead of the normal
        // unselected one, while a checked neutral card uses the same colors as any other card.
        buttonCardView.setCardBackgroundColor(ContextCompat.getColor(getContext(), isThisTheNeutralButton(index) ? pseudoNeutralColor : unselectedViewColor));
    }
}
