/*
 * Builds a dialog that asks the user to pick one of two labelled options in a twin round checkbox
 * and confirm with a button. It extends AlertDialog.Builder directly, so it inflates and binds its
 * own views and logs no analytics. After construction, callers attach the button listener and read
 * the choice with getSelectedItem, which maps the selected label back to 0 or 1.
 */
package com.zalvonex.dometcorse.ui.views.CustomDialogs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.zalvonex.dometcorse.R;
import com.zalvonex.dometcorse.ui.views.CustomTwinTextRoundCheckBox;

public class GenericTwinCheckBoxAlertDialog extends AlertDialog.Builder {

  private ConstraintLayout dialogLayout;
  private TextView mTitleTextView;
  private TextView mButtonTextView;
  private CustomTwinTextRoundCheckBox mTwinTextRoundCheckBox;
  private String mLeftText, mRightText;

  public GenericTwinCheckBoxAlertDialog(final Context context, final int mTitleId,
                                        final int mLeftStringId,
                                        final int mRightStringId, final int mButtonStringId) {
    super(context);
    initLayout(context);

    createViews(dialogLayout);
    initTexts(context, mTitleId, mLeftStringId, mRightStringId, mButtonStringId);

    setView(dialogLayout);
  }

  private void createViews(final View dialogLayout) {
    mTitleTextView = dialogLayout.findViewById(R.id.title);
    mTwinTextRoundCheckBox = dialogLayout
        .findViewById(R.id.checkbox_actor_type);
    mButtonTextView = dialogLayout.findViewById(R.id.button_next);
  }

  /**
   * The context must be an Activity and the layout root a ConstraintLayout for the casts to
   * succeed.
   */
  @SuppressLint("InflateParams")
  private void initLayout(final Context context) {
    dialogLayout = (ConstraintLayout) ((Activity) context).getLayoutInflater()
        .inflate(R.layout.generic_dialog_twin_check_box, null);
  }

  private void initTexts(final Context context, final int mTitleId, final int mLeftStringId,
                         final int mRightStringId,
                         final int mButtonStringId) {
    if (mTitleId != 0) {
      mTitleTextView.setText(context.getString(mTitleId));
    }

    // Both label IDs are needed. If either is zero, no labels are stored and getSelectedItem can
    // only return -1. The labels are passed to setTwinTexts right first, then left.
    if (mRightStringId != 0 && mLeftStringId != 0) {
      mLeftText = context.getString(mLeftStringId);
      mRightText = context.getString(mRightStringId);
      mTwinTextRoundCheckBox.setTwinTexts(mRightText, mLeftText);
    }

    if (mButtonStringId != 0) {
      mButtonTextView.setText(context.getString(mButtonStringId));
    }

  }

  /**
   * Returns 1 for the right label, 0 for the left label, and -1 when nothing is selected or the
   * title matches neither. The right label is tested first, so two identical labels such as "Yes"
   * and "Yes" always give 1.
   */
  public int getSelectedItem() {
    final String s = mTwinTextRoundCheckBox.getSelectedTitle();
    if (s != null) {
      if (s.equals(mRightText)) {
        return 1;
      } else if (s.equals(mLeftText)) {
        return 0;
      }

    }
    return -1;
  }

  public void setUpListener(final View.OnClickListener onClickListener) {
    mButtonTextView.setOnClickListener(onClickListener);
  }
}
