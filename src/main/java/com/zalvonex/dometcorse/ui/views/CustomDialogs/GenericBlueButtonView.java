/*
 * Custom button that inflates its own title-and-loader layout and switches between two modes.
 * setLoadingMode shows the spinner, hides the title and logs a tap_button analytics event, while
 * setTitleMode restores the title with new text. The event carries the title text and the simple
 * class name of the visible fragment. The getters and setters expose or replace the two child
 * views that the modes toggle.
 */
package com.zalvonex.dometcorse.ui.views.CustomDialogs;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.zalvonex.dometcorse.R;
import com.zalvonex.dometcorse.activities.AbstractActivity;
import com.zalvonex.dometcorse.monitoring.analytics.AnalyticsManager;

import java.util.HashMap;

public class GenericBlueButtonView extends ConstraintLayout {

  private TextView mTitle;
  private ProgressBar mLoader;

  public GenericBlueButtonView(final Context context) {
    this(context, null);
  }

  public GenericBlueButtonView(final Context context, final AttributeSet attrs) {
    this(context, attrs, 0);
  }

  /**
   * Every constructor funnels here, so each instance inflates the layout and binds its children.
   */
  public GenericBlueButtonView(final Context context, final AttributeSet attrs,
                               final int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init();
  }

  private void init() {
    inflate(getContext(), R.layout.generic_blue_button_with_loader, this);
    mTitle = findViewById(R.id.title);
    mLoader = findViewById(R.id.loader);
  }

  /**
   * Logs only when the view is hosted by an AbstractActivity. With no visible fragment, the screen
   * name is an empty string.
   */
  private void logIntoAnalytics() {
    if (getContext() instanceof AbstractActivity) {
      Fragment visibleFragment = ((AbstractActivity) getContext()).getVisibleFragment();
      String screenName = visibleFragment == null ? "" : visibleFragment.getClass().getSimpleName();
      sendTapButtonTag(getText(), screenName);
    }
  }

  private void sendTapButtonTag(String buttonTitle, String screenName) {
    HashMap<String, String> params = new HashMap<>();
    params.put("button_title", buttonTitle);
    params.put("screen_name", screenName);
    AnalyticsManager.Companion.getInstance().logEvent("tap_button", params);
  }

  /**
   * Reads the title even while it is hidden in loading mode, so the logged title is the last text
   * that was set.
   */
  public String getText() {
    return mTitle.getText().toString();
  }

  public ProgressBar getmLoader() {
    return mLoader;
  }

  public TextView getmTitle() {
    return mTitle;
  }

  /**
   * The event is sent here rather than from a click handler, so it is logged every time loading
   * mode is entered.
   */
  public void setLoadingMode() {
    mLoader.setVisibility(View.VISIBLE);
    mTitle.setVisibility(View.GONE);
    logIntoAnalytics();
  }

  public void setTitleMode(final String text) {
    mLoader.setVisibility(View.GONE);
    mTitle.setVisibility(View.VISIBLE);
    mTitle.setText(text);
  }

  /**
   * From here on, the mode methods and getText act on whichever view is set.
   */
  public void setmLoader(final ProgressBar mLoader) {
    this.mLoader = mLoader;
  }

  public void setmTitle(final TextView mTitle) {
    this.mTitle = mTitle;
  }
}
