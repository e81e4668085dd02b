/*
 * Wraps the inherited text field in a single-choice picker: the text field is disabled and a
 * transparent full-size button plus a drop-down arrow are laid over it, and tapping the button
 * opens a popup menu built from the list given to setUpUtils. Choosing an entry writes its title
 * into the text field and records its list index in mSelectedItemPosition. The selected entry is
 * marked by toggling its enabled state when the menu is built or an item is picked. The button is
 * disabled while a popup is open and re-enabled when the list is empty, an item is clicked or the
 * popup is dismissed, so only one popup opens at a time.
 */
package com.zalvonex.dometcorse.ui.views.customEditTextView.CustomMultiChoiceEditText;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.constraintlayout.widget.ConstraintSet;

import com.zalvonex.dometcorse.R;
import com.zalvonex.dometcorse.ui.views.customEditTextView.CustomEditText;
import com.zalvonex.dometcorse.utils.UiUtils;

import java.util.ArrayList;

public class CustomMultipleChoiceEditText extends CustomEditText {
    private boolean isForceDisplayError;
    /**
     * List index of the chosen entry, or -1 while nothing has been chosen; it doubles as the menu
     * item id because menu items are added with their list index as id.
     */
    private int mSelectedItemPosition = -1;
    private ArrayList<String> mItems = new ArrayList<>();
    private TextView mButton;
    private ImageView mArrowView;

    public CustomMultipleChoiceEditText(Context context) {
        super(context);
    }

    public CustomMultipleChoiceEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomMultipleChoiceEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void setDropDownButton() {
        mButton = new TextView(getContext());
        mButton.setId(View.generateViewId());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        mButton.setLayoutParams(layoutParams);
        mButton.setBackgroundColor(Color.TRANSPARENT);
    }

    private void setDropDownIcon() {
        mArrowView = new ImageView(getContext());
        mArrowView.setId(View.generateViewId());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        mArrowView.setLayoutParams(layoutParams);
        mArrowView.setBackgroundColor(Color.TRANSPARENT);
        Drawable drawable = getContext().getResources().getDrawable(R.drawable.ic_drop_down_gray);
        drawable.setBounds(drawable.getBounds());
        mArrowView.setImageDrawable(drawable);
        mArrowView.setPadding(0, UiUtils.convertDpToPx(getContext(), 10),0,0 );

        // Focusable in touch mode so the click handler's requestFocus on the arrow can take focus.
        mArrowView.setFocusable(true);
        mArrowView.setFocusableInTouchMode(true);
    }

    /**
     * Flips the enabled state rather than setting it, so calling it twice on the same item
     * restores it; a null item from a failed findItem is ignored.
     */
    private void setMenuItemSelection(MenuItem menuItem){
        if (menuItem == null) return;
        menuItem.setEnabled(!menuItem.isEnabled());
    }

    @Override
    protected void setUpViews() {
        //Disable the unused elements of the super class
        errorIcon.setVisibility(View.GONE);
        // The text field only displays the picked value; all input goes through the overlaid
        // button.
        editText.setEnabled(false);
        editText.setFocusable(false);

        //Create the spinner button --> { textView --> arrow }
        setDropDownButton();
        setDropDownIcon();

        mButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mArrowView.requestFocus();
                // Disabled until the popup is dismissed or an item is clicked, so repeated taps
                // cannot stack popups.
                mButton.setEnabled(false);

                setPopUpMenu();
            }
        });

        if (container != null) {
            container.addView(mArrowView);
            container.addView(mButton);

            // Both new views are pinned to the start, top and bottom of orange_error_icon so they
            // sit over the same row as the text field.
            ConstraintSet constraintSet = new ConstraintSet();
            constraintSet.clone(container);
            constraintSet.connect(mArrowView.getId(), ConstraintSet.END, R.id.orange_error_icon, ConstraintSet.START, 0);
            constraintSet.connect(mArrowView.getId(), ConstraintSet.TOP, R.id.orange_error_icon, ConstraintSet.TOP, 0);
            constraintSet.connect(mArrowView.getId(), ConstraintSet.BOTTOM, R.id.orange_error_icon, ConstraintSet.BOTTOM, 0);

            constraintSet.connect(mButton.getId(), ConstraintSet.END, R.id.orange_error_icon, ConstraintSet.START, 0);
            constraintSet.connect(mButton.getId(), ConstraintSet.TOP, R.id.orange_error_icon, ConstraintSet.TOP, 0);
            constraintSet.connect(mButton.getId(), ConstraintSet.BOTTOM, R.id.orange_error_icon, ConstraintSet.BOTTOM, 0);
            constraintSet.applyTo(container);
        }
    }

    @Override
    protected boolean isValid() {
        // Empty text (no choice made yet) or a forced error makes the field invalid.
        return !getText().isEmpty() && !isForceDisplayError;
    }

    public void setPopUpMenu() {
        //Create the spinner menu
        PopupMenu quizzMenu = new PopupMenu(getContext(), this, Gravity.TOP);
        // With no items the popup is never shown, so the button must be re-enabled here or it
        // would stay disabled.
        if (mItems.isEmpty()) { mButton.setEnabled(true); return; }
        for (int i = 0; i < mItems.size(); i++) {
            String itemString = mItems.get(i);
            // Null entries are skipped but keep their index, so ids still match list positions.
            if (itemString == null) continue;
            quizzMenu.getMenu().add(Menu.NONE, i, Menu.NONE, itemString);
        }

        //Set UI
        if (mSelectedItemPosition > -1) {
            setMenuItemSelection(quizzMenu.getMenu().findItem(mSelectedItemPosition));
        }

        quizzMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                mButton.setEnabled(true);
                //Updating UI
                int newSelectedPosition = mItems.indexOf(item.getTitle());
                if (newSelectedPosition != mSelectedItemPosition) {
                    editText.setText(item.getTitle());
                    setMenuItemSelection(item);
                    if (mSelectedItemPosition > -1) {
                        setMenuItemSelection(quizzMenu.getMenu().findItem(mSelectedItemPosition));
                    }
                    mSelectedItemPosition = newSelectedPosition;
                }
                return true;
            }
        });

        quizzMenu.setOnDismissListener(new PopupMenu.OnDismissListener() {
            @Override
            public void onDismiss(PopupMenu popupMenu) {
                // Runs when the popup closes without a pick too, so the button is always usable
                // again.
                mButton.setEnabled(true);
            }
        });

        quizzMenu.show();
    }

    public void setUpUtils(ArrayList<String> items){
        // Stores the given list itself, so later changes to it appear the next time the popup is
        // built.
        mItems = items;
    }

    @Override
    public void setForceDisplayError(boolean displayError){ isForceDisplayError = displayError; }
}
