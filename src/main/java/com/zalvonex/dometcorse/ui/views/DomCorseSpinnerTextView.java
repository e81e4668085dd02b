/*
 * A text view that acts as a drop-down: it shows the chosen entry of profilConsoInputs, or a hint
 * while selectedItemIndex is -1, and on a tap opens DomCorseDialogFragment with a single-choice
 * list. setComponent stores the inputs, the style and the clamped index, then restyles through
 * subSetComponent, which also runs on each layout pass. The dialog's choice comes back through
 * SelectableChoiceListener, is written to selectedItemIndex, restyles the view and goes to the
 * DomCorseDropDownListener, index first and text second. The overridden
 * setCompoundDrawablesWithIntrinsicBounds picks the right-hand arrow from those same two fields.
 */
package com.zalvonex.dometcorse.ui.views;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zalvonex.dometcorse.R;

public class DomCorseSpinnerTextView extends AppCompatTextView {

    public interface DomCorseDropDownListener {
        void yieldSelectedItem(CharSequence selectedSubscribedPower);
        void yieldSelectedItemIndex(int selectedIndex);
    }

    private CharSequence[] profilConsoInputs;
    private String spinnerHintWording;

    private int dialogFragmentStyle;

    private int selectedViewColor;
    private int unselectedViewColor;
    private int selectedViewTextColor;
    private int unselectedViewTextColor;

    private int selectedItemIndex;

    private DomCorseDropDownListener dropDownListener;

    public DomCorseSpinnerTextView(Context context) {
        this(context, null);
    }

    public DomCorseSpinnerTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DomCorseSpinnerTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray typedArray = context
                .getTheme()
                .obtainStyledAttributes(attrs, R.styleable.DomCorseSpinner, defStyleAttr, 0);

        try {
            // The integer arguments are indexes into the DomCorseSpinner styleable, with the
            // second argument as the default; the colors are resource ids resolved with
            // ContextCompat.getColor when applied.
            selectedViewColor = typedArray.getResourceId(5, R.color.PrimaryColor);
            unselectedViewColor = typedArray.getResourceId(7, R.color.gray2);
            selectedViewTextColor = typedArray.getResourceId(6, android.R.color.white);
            unselectedViewTextColor = typedArray.getResourceId(8, R.color.gray);

            selectedItemIndex = typedArray.getInteger(4, -1);

            spinnerHintWording = typedArray.getString(3);
            // A style resource id passed to AlertDialog.Builder; setComponent overwrites it.
            dialogFragmentStyle = typedArray.getResourceId(1, R.style.AppCompatAlertDialogStyle);

            // A missing or empty hint attribute falls back to the string resource.
            if (TextUtils.isEmpty(spinnerHintWording)) {
                spinnerHintWording = getResources().getString(R.string.profile_conso_spinner_hint);
            }
        }  finally {
            typedArray.recycle();
        }
    }

    public void setDropDownListener(DomCorseDropDownListener dropDownListener) {
        this.dropDownListener = dropDownListener;
    }

    /**
     * An index of -1 shows the hint with unselected colors, and any other index shows that entry
     * with selected colors. A null array or an index outside it throws before setText, and the
     * catches then leave the earlier text and colors in place.
     */
    private void subSetComponent() {
        if (selectedItemIndex == -1) {
            setText(spinnerHintWording);
            setBackgroundColor(ContextCompat.getColor(getContext(), unselectedViewColor));
            setTextColor(ContextCompat.getColor(getContext(), unselectedViewTextColor));
        } else {
            try {
                setText(profilConsoInputs[selectedItemIndex]);
                setBackgroundColor(ContextCompat.getColor(getContext(), selectedViewColor));
                setTextColor(ContextCompat.getColor(getContext(), selectedViewTextColor));
                setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(getContext(), profilConsoInputs != null && selectedItemIndex > -1 ? R.drawable.ic_blue_borded_drop_down : R.drawable.ic_gray_borded_drop_down), null);
            } catch (IndexOutOfBoundsException ex) {
                ex.getStackTrace();
            } catch (NullPointerException npe) {
                npe.getStackTrace();
            }
        }
    }

    public void setProfilConsoInputs(CharSequence[] profilConsoInputs) {
        this.profilConsoInputs = profilConsoInputs;
    }

    public CharSequence[] getProfilConsoInputs() {
        return profilConsoInputs;
    }

    @Override
    public void setCompoundDrawablesWithIntrinsicBounds(Drawable left, Drawable top, Drawable right, Drawable bottom) {
        // The right drawable argument is replaced: the blue arrow when inputs are set and an index
        // above -1 is chosen, otherwise the gray one. The passed drawable is used only if the
        // lookup returns null.
        final Drawable x = ContextCompat.getDrawable(getContext(), profilConsoInputs != null && selectedItemIndex > -1 ? R.drawable.ic_blue_borded_drop_down : R.drawable.ic_gray_borded_drop_down);

        super.setCompoundDrawablesWithIntrinsicBounds(left, top, x != null ? x : right, bottom);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Re-applied on every layout pass, so the text and colors follow selectedItemIndex.
        subSetComponent();
        super.onLayout(changed, left, top, right, bottom);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_UP opens the dialog; other actions go to the superclass and are consumed.
        if (event.getActionMasked() != MotionEvent.ACTION_UP) {
            // The event stream is kept, so ACTION_UP arrives even when the view is not clickable.
            super.onTouchEvent(event);
            return true;
        }
        // The context is cast to FragmentActivity, so this view must sit directly in such a host. Any other
        // context throws ClassCastException.
        FragmentManager fragmentManager = ((FragmentActivity) getContext()).getSupportFragmentManager();

        FragmentTransaction ft = fragmentManager.beginTransaction();
        // A fragment still held under the same tag is removed in the same transaction, so a second
        // tap replaces the open dialog instead of adding another.
        Fragment prev = fragmentManager.findFragmentByTag("dialog");

        if (prev != null) {
            ft.remove(prev);
        }

        // Putting the transaction on the back stack lets Back pop it and remove the dialog.
        ft.addToBackStack(null);

        DomCorseDialogFragment dialogFragment = DomCorseDialogFragment.newInstance(profilConsoInputs, selectedItemIndex, dialogFragmentStyle);
        dialogFragment.show(ft, "dialog");

        // The listener is set after show. show only commits the transaction, so the dialog exists,
        // and a row can be tapped, only after this field is set.
        dialogFragment.setChoiceListener(new DomCorseDialogFragment.SelectableChoiceListener() {

            @Override
            public void getNewSelection(int selection) {
                // A choice past the end maps to -1; with 3 inputs, 2 stays 2. The view is styled
                // as selected even for -1, and only the text falls back to the hint.
                selectedItemIndex = selection > profilConsoInputs.length - 1 ? -1 : selection;
                try {
                    setText(selectedItemIndex > -1 ? profilConsoInputs[selectedItemIndex] : spinnerHintWording);
                    setBackgroundColor(ContextCompat.getColor(getContext(), selectedViewColor));
                    setTextColor(ContextCompat.getColor(getContext(), selectedViewTextColor));
                    setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(getContext(), profilConsoInputs != null && selectedItemIndex > -1 ? R.drawable.ic_blue_borded_drop_down : R.drawable.ic_gray_borded_drop_down), null);

                    if (dropDownListener != null) {
                        dropDownListener.yieldSelectedItemIndex(selectedItemIndex);
                        // For -1 this array read throws ArrayIndexOutOfBoundsException, a subclass
                        // caught below, so only the index callback fires.
                        dropDownListener.yieldSelectedItem(profilConsoInputs[selectedItemIndex]);
                    }
                } catch (IndexOutOfBoundsException ex) {
                    ex.getStackTrace();
                }
            }
        });

        // The superclass still receives the ACTION_UP, so its own click handling runs as usual.
        return super.onTouchEvent(event);
    }

    public void setComponent(CharSequence[] profilConsoInputs, int index, int style) {
        this.profilConsoInputs = profilConsoInputs;
        dialogFragmentStyle = style;
        // A null array or an index past the end gives -1, the hint state; for example, index 4
        // with 4 inputs becomes -1.
        selectedItemIndex = profilConsoInputs == null || index > profilConsoInputs.length-1 ? -1 : index;
        subSetComponent();
    }

    @SuppressLint("ValidFragment")
    public static class DomCorseDialogFragment extends AppCompatDialogFragment {

        public interface SelectableChoiceListener {
            void getNewSelection(int selection);
        }

        private CharSequence[] choices;
        private int preselectedItem;
        private int dialogStyle;

        private SelectableChoiceListener choiceListener;


        /**
         * The choices, the checked position and the style travel in the arguments Bundle and are
         * read back in onCreate.
         */
        public static DomCorseDialogFragment newInstance(CharSequence[] choices, int checkedItem, int dialogStyle) {
            Bundle args = new Bundle();
            args.putCharSequenceArray("TOPPINGS", choices);
            args.putInt("CHECKEDITEM", checkedItem);
            args.putInt("STYLE", dialogStyle);

            DomCorseDialogFragment fragment = new DomCorseDialogFragment();
            fragment.setArguments(args);

            return fragment;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            choices = getArguments().getCharSequenceArray("TOPPINGS");
            // The defaults apply only when a key is missing: -1 for no checked row and
            // Theme_Dialog for the style.
            preselectedItem = getArguments().getInt("CHECKEDITEM", -1);
            dialogStyle = getArguments().getInt("STYLE", android.R.style.Theme_Dialog);
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), dialogStyle);

            // A null or empty list shows a message with an Ok button instead of the choice list.
            if (choices != null && choices.length > 0) {
                builder.setSingleChoiceItems(choices, preselectedItem, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The tapped row's position is reported first and the dialog then closes,
                        // so one tap both picks and closes.
                        if (choiceListener != null) {
                            choiceListener.getNewSelection(which);
                        }
                        dismiss();
                    }
                }).setCancelable(true);
            } else {
                builder.setMessage("There is no data")
                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dismiss();
                            }
                        }).setCancelable(true);
            }
            return builder.create();
        }

        public void setChoiceListener(SelectableChoiceListener choiceListener) {
            this.choiceListener = choiceListener;
        }
    }
}
