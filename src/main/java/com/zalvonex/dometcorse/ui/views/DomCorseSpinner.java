/*
 * Wraps a DomCorseSpinnerTextView with a title and a check icon, and forwards its picks to a
 * DomCorseSpinnerListener. The constructor reads the header, preselected index and input array
 * from attributes. init then inflates the layout and hooks the drop-down callbacks, and
 * onFinishInflate pushes the values it read into the text view through setComponent. The check
 * icon becomes selected when an index above -1 is set, or when a pick arrives while a listener is
 * registered.
 */
package com.zalvonex.dometcorse.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvonex.dometcorse.R;

public class DomCorseSpinner extends RelativeLayout {

    public interface DomCorseSpinnerListener {
        /**
         * Receives the text of the picked entry; the text view reports the index first, so
         * updateIndex runs before this for the same pick.
         */
        void updateItem(CharSequence selectedSubscribedPower);
        void updateIndex(int selectedIndex);
    }

    private View rootView;
    private ImageView check;
    private TextView title;
    private DomCorseSpinnerTextView spinnerTextView;
    private DomCorseSpinnerListener domCorseSpinnerListener;

    private int preselectedIndex = -1;
    private String headerWording;
    private CharSequence[] inputs;

    public DomCorseSpinner(Context context) {
        this(context, null);
    }

    public DomCorseSpinner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DomCorseSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray typedArray = context
                .getTheme()
                .obtainStyledAttributes(attrs, R.styleable.DomCorseSpinner, defStyleAttr, 0);

        try {
            headerWording = typedArray.getString(2);
            // -1 is the no-selection value, the same one the text view uses.
            preselectedIndex = typedArray.getInteger(4, -1);
            inputs = typedArray.getTextArray(0);
        }  finally {
            typedArray.recycle();
        }

        init();
    }

    private void init() {
        rootView = RelativeLayout.inflate(getContext(), R.layout.domcorse_spinner, this);

        check = (ImageView) rootView.findViewById(R.id.check);
        title = (TextView) rootView.findViewById(R.id.title);
        spinnerTextView = (DomCorseSpinnerTextView) rootView.findViewById(R.id.spinner_textview);

        title.setText(TextUtils.isEmpty(headerWording) ? "" : headerWording);

        check.setSelected(preselectedIndex > -1);

        spinnerTextView.setDropDownListener(new DomCorseSpinnerTextView.DomCorseDropDownListener() {

            // Both callbacks update the check icon, and the index callback also stores
            // preselectedIndex, but only while a listener is set; without one, a pick changes only
            // the text view.
            @Override
            public void yieldSelectedItem(CharSequence selectedSubscribedPower) {
                if (domCorseSpinnerListener != null) {
                    domCorseSpinnerListener.updateItem(selectedSubscribedPower);
                    check.setSelected(true);
                }
            }

            @Override
            public void yieldSelectedItemIndex(int selectedIndex) {
                if (domCorseSpinnerListener != null) {
                    preselectedIndex = selectedIndex;
                    domCorseSpinnerListener.updateIndex(selectedIndex);
                    check.setSelected(true);
                }
            }
        });
    }

    @Override
    protected void onFinishInflate() {
        // Passes 0 as the dialog style, which replaces the style the text view read from its own
        // attributes.
        setComponent(inputs, preselectedIndex, 0, headerWording);
        super.onFinishInflate();
    }

    public void setDomCorseSpinnerListener(DomCorseSpinnerListener domCorseSpinnerListener) {
        this.domCorseSpinnerListener = domCorseSpinnerListener;
    }

    public void setComponent(CharSequence[] inputs, int preselectedIndex, int dialogFragmentStyle, String headerWording) {
        check.setSelected(preselectedIndex > -1);

        // An empty header keeps the title set in init.
        if (!TextUtils.isEmpty(headerWording)) {
            title.setText(headerWording);
        }

        spinnerTextView.setComponent(inputs, preselectedIndex, dialogFragmentStyle);
    }
}
