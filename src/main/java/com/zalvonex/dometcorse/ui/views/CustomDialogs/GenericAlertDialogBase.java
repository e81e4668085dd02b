/*
 * Base for the alert dialog builders. Subclasses inflate a layout, bind the title and description
 * views, set their texts and pass the layout to setView. Setting the texts also logs a
 * display_alert analytics event with the current title and description text, so the event is sent
 * while the dialog is being built.
 */
package com.zalvonex.dometcorse.ui.views.CustomDialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.zalvonex.dometcorse.monitoring.analytics.AnalyticsManager;
import com.zalvonex.dometcorse.R;

import java.util.HashMap;

public class GenericAlertDialogBase extends AlertDialog.Builder {

  protected ConstraintLayout dialogLayout;
  protected TextView titleView;
  protected TextView descriptionView;

  public GenericAlertDialogBase(Context context) {
    super(context);
  }

  private void sendDisplayAlertEventTag() {
    HashMap<String, String> params = new HashMap<>();
    params.put("alert_title", titleView.getText().toString());
    params.put("alert_message", descriptionView.getText().toString());
    AnalyticsManager.Companion.getInstance().logEvent("display_alert", params);
  }

  protected void bindViews(View layout) {
    titleView = layout.findViewById(R.id.title);
    descriptionView = layout.findViewById(com.zalvonex.dometcorse.R.id.description);
  }

  /**
   * The context must be an Activity and the layout root a ConstraintLayout, or the casts throw.
   */
  protected void inflateLayout(Context context, final int layoutId) {
    dialogLayout = (ConstraintLayout) ((Activity) context)
        .getLayoutInflater().inflate(layoutId, null);
  }

  /**
   * A zero ID hides that view instead of setting its text. The event is then logged with whatever
   * text the hidden view still holds.
   */
  void setTexts(Context context, int mTitleId, int mDescriptionId) {
    if (mTitleId != 0) {
      titleView.setText(context.getString(mTitleId));
    } else {
      titleView.setVisibility(TextView.GONE);
    }
    if (mDescriptionId != 0) {
      descriptionView.setText(context.getString(mDescriptionId));
    } else {
      descriptionView.setVisibility(TextView.GONE);
    }
    trySendDisplayAlertEvent();

  }

  /**
   * Unlike setTexts, a null string neither sets text nor hides the view, so the view keeps its
   * previous text.
   */
  protected void setTextStrings(final String mTitleId, final String mDescriptionId) {
    if (mTitleId != null) {
      titleView.setText(mTitleId);
    }
    if (mDescriptionId != null) {
      descriptionView.setText(mDescriptionId);
    }
    trySendDisplayAlertEvent();
  }

  /**
   * Skips logging if bindViews has not yet assigned the views.
   */
  protected void trySendDisplayAlertEvent() {
    if (titleView != null && titleView.getText() != null && descriptionView != null
        && descriptionView.getText() != null) {
      sendDisplayAlertEventTag();
    }
  }
}
