/*
 * A year selector showing a year title, a subtitle and left and right arrow images, inflated from
 * a layout and configured by styled attributes. setUpTitle decides which year is shown and which
 * arrows are enabled, and setValues feeds it the last of a list of models. Arrow clicks step
 * currentYearInDisplay by one and pass the new year and a from/to date pair to the
 * CarouselItemNavigable set through setNavigable. The clicks leave the title text as it is; it
 * changes only when setUpTitle runs again.
 */
package com.zalvonex.dometcorse.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.zalvonex.dometcorse.R;

import java.util.Calendar;
import java.util.List;

public class CarouselItemView extends ConstraintLayout  {

    private TextView titleTextView;
    private TextView subTitleTextView;
    private ImageView leftTriangleView;
    private ImageView rightTriangleView;
    /**
     * The year the arrows step from. Zero means no year has been chosen yet, and setUpTitle then
     * falls back to lattestYear.
     */
    private int currentYearInDisplay = 0;
    private int lattestYear;

    private boolean hasForwardItem;
    private boolean hasBackwardItem;

    private CarouselItemNavigable navigable;

    private View rootView;
    private String title;
    private String subtitle;
    private Drawable letIcon;
    private Drawable rightIcon;

    public CarouselItemView(Context context) {
        this(context, null);
    }

    public CarouselItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CarouselItemView(Context context,
                            AttributeSet attrs,
                            int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Attributes are read by index into R.styleable.CarouselItemView, so the indices must
        // follow that array's order. The values are kept in fields because the child views exist
        // only once the layout below is inflated.
        TypedArray customAttributes = getContext().getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.CarouselItemView,
                defStyleAttr, 0);

        try {
            title = customAttributes.getString(3);
            subtitle = customAttributes.getString(2);

            letIcon = customAttributes.getDrawable(0);
            rightIcon = customAttributes.getDrawable(1);

        } finally {
            customAttributes.recycle();
        }

        rootView = inflate(getContext(), R.layout.view_carousel_item, this);
        init();
    }

    private void init() {
        this.titleTextView = rootView.findViewById(R.id.text_item_title);
        this.subTitleTextView = rootView.findViewById(R.id.text_item_sub_title);
        this.leftTriangleView = rootView.findViewById(R.id.image_carousel_left);
        this.rightTriangleView = rootView.findViewById(R.id.image_carousel_right);

        this.leftTriangleView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (navigable != null && hasBackwardItem) {
                    currentYearInDisplay--;
                    String year = String.valueOf(currentYearInDisplay);
                    // toDate comes from the title text, which still shows the year before the
                    // decrement. With 2023 on screen, a left click sends 2022, 2022-01 and
                    // 2023-01.
                    navigable.onLeft(year, year + "-01", titleTextView.getText() + "-01");
                }
            }
        });

        rightTriangleView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (navigable != null && hasForwardItem) {
                    currentYearInDisplay++;
                    String year = String.valueOf(currentYearInDisplay);
                    // Both dates come from the new year here. From 2023, a right click sends 2024,
                    // 2024-01 and 2025-01.
                    navigable.onRight(year, year + "-01",
                            String.valueOf(currentYearInDisplay + 1) + "-01");
                }
            }
        });

        // lattestYear must be set before the setUpTitle call below, which compares against it and
        // uses it as the fallback year.
        Calendar calendar = Calendar.getInstance();
        lattestYear = calendar.get(Calendar.YEAR);

        setUpTitle(title, false, false);
        subTitleTextView.setText(subtitle);

        leftTriangleView.setImageDrawable(letIcon);
        rightTriangleView.setImageDrawable(rightIcon);
    }

    public void setNavigable(CarouselItemNavigable navigable) {
        this.navigable = navigable;
    }

    /**
     * An empty or null subtitle restores the one from the XML attribute rather than clearing the
     * text.
     */
    public void setUpSubtitle(String subTitle) {
        if (!TextUtils.isEmpty(subTitle)) {
            subTitleTextView.setText(subTitle);
        } else {
            subTitleTextView.setText(subtitle);
        }
    }

    public void setUpTitle(String title, boolean hasForwardItem, boolean hasBackwardItem) {

        // The assignments inside these calls store the flags the click handlers check and mirror
        // them in the arrows' selected state.
        leftTriangleView.setSelected(this.hasBackwardItem = hasBackwardItem);
        rightTriangleView.setSelected(this.hasForwardItem = hasForwardItem);

        // The pattern allows at most nine digits after optional leading zeros, so parseInt cannot
        // overflow. With lattestYear 2024, a title of 2021 is shown as is, while 2030 or
        // non-numeric text is rejected and the kept year, or lattestYear when none is kept, is
        // shown instead.
        if (!TextUtils.isEmpty(title) && title.matches("[-+]?0*\\d{1,9}") && Integer.parseInt(title)<=lattestYear) {
            currentYearInDisplay = Integer.parseInt(title);
            titleTextView.setText(title);
        } else {
            if (currentYearInDisplay == 0) {
                currentYearInDisplay = lattestYear;
            }
            titleTextView.setText(String.valueOf(currentYearInDisplay));
        }

    }

    /**
     * Shows the last model, enables backward navigation and disables forward navigation. A null or
     * empty list leaves the title and subtitle untouched and disables both arrows.
     */
    public void setValues(List<CarouselItemModel> itemModels) {
        if (itemModels != null && itemModels.size() > 0) {
            int lastIndex = itemModels.size() - 1;
            setUpTitle(itemModels.get(lastIndex).getTitle(), false, true);
            setUpSubtitle(itemModels.get(lastIndex).getSubtitle());
            leftTriangleView.setSelected(true);
        } else {
            leftTriangleView.setSelected(hasBackwardItem = false);
        }
        rightTriangleView.setSelected(hasForwardItem = false);
    }

    public interface CarouselItemNavigable {
        void onLeft(String title, String fromDate, String toDate);
        void onRight(String title, String fromDate, String toDate);
    }

    public static class CarouselItemModel {
        private String title;
        private String subtitle;

        public CarouselItemModel(String title, String subtitle) {
            this.title = title;
            this.subtitle = subtitle;
        }

        public String getSubtitle() {
            return subtitle;
        }

        public String getTitle() {
            return title;
        }
    }
}
