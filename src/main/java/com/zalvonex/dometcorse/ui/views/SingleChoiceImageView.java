/*
 * Compound view that offers a choice between two images under a title. Each image is the top
 * drawable of a radio button with a caption. The labels, drawables and title come from XML
 * attributes or from setters. Whenever a button's checked state changes, its listener tints that
 * button's drawable white when checked and gray when unchecked and sets the check badge
 * background. Only when a button becomes checked is its text passed to the registered
 * OnItemSelectedListener. Both drawables start gray.
 */
package com.zalvonex.dometcorse.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatRadioButton;

import com.zalvonex.dometcorse.R;

public class SingleChoiceImageView extends RelativeLayout {

    /**
     * Receives the caption text of the button that was just checked, not an index.
     */
    public interface OnItemSelectedListener {
        void onItemSelected(String selectedValue);
    }
    /**
     * Kept so the checked-change listeners can retint it. It is null when neither the XML
     * attributes nor a setter supplied one.
     */
    private Drawable lefDrawable;
    private Drawable rightDrawable;
    ImageView checkImage;
    String titleTxt;
    TextView titleView;
    String topTextLeftImg;
    String topTextRightImg;
    AppCompatRadioButton leftRadioButton;
    AppCompatRadioButton rightRadioButton;
    OnItemSelectedListener callback;
    View rootView;
    public SingleChoiceImageView(Context context) {
        super(context);
        init(context, null);
    }

    public SingleChoiceImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);

    }

    public SingleChoiceImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);

    }

    public String getTitleTxt() {
        return titleTxt;
    }

    public Drawable getLefDrawable() {
        return lefDrawable;
    }

    public Drawable getRightDrawable() {
        return rightDrawable;
    }

    public String getTopTextLeftImg() {
        return topTextLeftImg;
    }

    public String getTopTextRightImg() {
        return topTextRightImg;
    }

    /**
     * Checking the button fires its checked-change listener, so a registered callback is notified
     * just as it would be for a tap.
     */
    public void selectLeft() {
        leftRadioButton.setChecked(true);
    }

    public void selectRight() {
        rightRadioButton.setChecked(true);
    }

    /**
     * Only one listener is held. Setting another replaces it, and null stops notifications.
     */
    public void setmCallback(OnItemSelectedListener callback) {
        this.callback = callback;
    }

    /**
     * The drawable becomes the top compound drawable but is not tinted here. Its color changes
     * only on the next checked-state change or a direct setTint call.
     */
    public void setLefDrawable(Drawable lefDrawable) {
        this.lefDrawable = lefDrawable;
        this.leftRadioButton.setCompoundDrawablesWithIntrinsicBounds( null, lefDrawable, null, null);

    }

    public void setRightDrawable(Drawable rightDrawable) {
        this.rightDrawable = rightDrawable;
        this.rightRadioButton.setCompoundDrawablesWithIntrinsicBounds( null, rightDrawable, null, null);
    }

    public void setTitleTxt(String titleTxt) {
        this.titleTxt = titleTxt;
        this.titleView.setText(titleTxt);
    }

    public void setTopTextLeftImg(String topTextLeftImg) {
        this.topTextLeftImg = topTextLeftImg;
        this.leftRadioButton.setText(topTextLeftImg);
    }

    public void setTopTextRightImg(String topTextRightImg) {
        this.topTextRightImg = topTextRightImg;
        this.rightRadioButton.setText(topTextRightImg);
    }

    public OnItemSelectedListener getmCallback() {
        return callback;
    }

    /**
     * Inflating with this view as root attaches the layout to it, so the lookups below find the
     * children inside it.
     */
    private void init(Context context, AttributeSet attrs) {
        rootView = RelativeLayout.inflate(context, R.layout.single_choice_imageview, this);
        this.checkImage = rootView.findViewById(R.id.check);
        this.titleView = rootView.findViewById(R.id.title);
        this.leftRadioButton = rootView.findViewById(R.id.left);
        this.rightRadioButton = rootView.findViewById(R.id.right);

        leftRadioButton.setBackground(this.getResources().getDrawable(R.drawable.singlechoice_img_cb_bg));
        rightRadioButton.setBackground(this.getResources().getDrawable(R.drawable.singlechoice_img_cb_bg));

        // Runs on both check and uncheck. The tint follows the new state, but the callback fires
        // only when b is true, so once per selection.
        leftRadioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                checkImage.setBackground(getResources().getDrawable(R.drawable.roundedgreenbg));
                setTint(getLefDrawable(),b);
                if (callback != null && b)
                    callback.onItemSelected(compoundButton.getText().toString());

            }
        });

        rightRadioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                checkImage.setBackground(getResources().getDrawable(R.drawable.roundedgreenbg));
                if (callback != null && b)
                callback.onItemSelected(compoundButton.getText().toString());
                setTint(getRightDrawable(),b);
            }
        });

        // The indexes are positions in the SingleChoiceImageView styleable array: 0 and 1 are the
        // drawables, 2 is the title, and 3 and 4 are the captions. The values are read before
        // recycle, then routed through the setters so the views display them.
        if (attrs != null) {
            final TypedArray styledAttributes = context.obtainStyledAttributes(attrs,
                    R.styleable.SingleChoiceImageView, 0, 0);

            this.lefDrawable =  styledAttributes.getDrawable(0);

            this.rightDrawable =  styledAttributes.getDrawable(1);

            this.topTextLeftImg = styledAttributes.getString(3);

            this.topTextRightImg = styledAttributes.getString(4);
            this.titleTxt = styledAttributes.getString(2);
            styledAttributes.recycle();

            setTopTextLeftImg(topTextLeftImg);
            setTopTextRightImg(topTextRightImg);
            setLefDrawable(this.lefDrawable);
            setRightDrawable(this.rightDrawable);
            setTitleTxt(this.titleTxt);

        }

        // Puts both drawables in the unchecked gray state at startup.
        setTint(getLefDrawable(), false);
        setTint(getRightDrawable(), false);
    }
    /**
     * SRC_IN keeps the drawable's shape but paints every visible pixel in the chosen color, so a
     * checked icon becomes solid white.
     */
    public void setTint(Drawable drawable, boolean checked) {
        // No drawable is set when the view is built without attributes
        if (drawable == null) {
            return;
        }
        int grayColor = getContext().getResources().getColor(R.color.gray);
        int whiteColor = getContext().getResources().getColor(R.color.white);
        int newColor = (checked) ? whiteColor : grayColor;
        drawable.setColorFilter(
                new PorterDuffColorFilter(newColor, PorterDuff.Mode.SRC_IN));
    }

}
