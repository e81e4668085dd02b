/*
 * Vertical compound view that inflates view_equilibre_errors into itself and offers setters for
 * the icon, title, two texts, screen title and an action button. EquilibreTabFragment fills it for
 * each error state. All three constructors go through init, so the child references are set
 * whichever constructor the layout inflater uses.
 */
package com.zalvonex.dometcorse.scene.equilibre;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvonex.dometcorse.R;

public class EquilibreErrorView extends LinearLayout {
    private ImageView mErrorIcon;
    private TextView mErrorText;
    private TextView mErrorText2;
    private TextView mErrorTitle;
    private TextView mScreenTitle;
    private TextView mErrorButton;

    public EquilibreErrorView(Context context) {
        super(context);
        init(context, null, 0);
    }

    public EquilibreErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public EquilibreErrorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    /**
     * attrs and defStyleAttr are passed in but not read. Inflating with this as the root attaches
     * the layout's children directly under this view.
     */
    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        inflate(context, R.layout.view_equilibre_errors, this);
        mScreenTitle = findViewById(R.id.screen_title);
        mErrorIcon = findViewById(R.id.error_icon);
        mErrorTitle = findViewById(R.id.error_title);
        mErrorText = findViewById(R.id.error_text);
        mErrorText2 = findViewById(R.id.error_text_2);
        mErrorButton = findViewById(R.id.error_button);
    }

    /**
     * Once shown, the button only disappears through this call; the text setters leave its
     * visibility as it is.
     */
    public void hideErrorButton() {
        mErrorButton.setVisibility(View.GONE);
    }

    public void setErrorButton(String title, OnClickListener listener) {
        mErrorButton.setText(title);
        mErrorButton.setOnClickListener(listener);
        mErrorButton.setVisibility(View.VISIBLE);
    }

    public void setErrorIcon(int icon) {
        mErrorIcon.setImageResource(icon);
    }

    public void setErrorText(String text) {
        mErrorText.setText(text);
    }

    /**
     * This setter and setScreenTitle make their view visible, and nothing here hides them again,
     * so a reused view keeps showing them.
     */
    public void setErrorText2(String text) {
        mErrorText2.setVisibility(View.VISIBLE);
        mErrorText2.setText(text);
    }

    public void setErrorTitle(String title) {
        mErrorTitle.setText(title);
    }

    public void setScreenTitle(String title) {
        mScreenTitle.setText(title);
        mScreenTitle.setVisibility(View.VISIBLE);
    }
}
