/*
 * Builds a two-button alert dialog from resource IDs on top of GenericAlertDialogBase. Each
 * constructor inflates the layout, binds the views, fills in the title and description, then the
 * button texts, and hands the layout to setView last. Binding has to follow inflation because it
 * reads dialogLayout, and text setup needs the bound views. The first constructor can also show an
 * image and recolor the second button. Callers attach click handlers afterwards through
 * setUpListener.
 */
package com.zalvonex.dometcorse.ui.views.CustomDialogs;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zalvonex.dometcorse.R;

public class Generic2ButtonsAlertDialog extends GenericAlertDialogBase {

  private TextView mFirstRedirectionView;
  private TextView mSecondRedirectionView;

  /**
   * A zero imageId leaves the image view untouched, because createViews only fills and shows it
   * for a nonzero ID.
   */
  public Generic2ButtonsAlertDialog(final Context context, final int imageId, final int titleId,
                                    final int descriptionId, final int buttonTextId,
                                    final int buttonTextId2, final int buttonTextColorId) {
    super(context);
    inflateLayout(context, R.layout.generic_dialog_two_buttons);
    createViews(dialogLayout, imageId);
    setTexts(context, titleId, descriptionId);
    initButtonTexts(context, buttonTextId, buttonTextId2, buttonTextColorId);
    setView(dialogLayout);
  }

  /**
   * This constructor takes no image or color, so the image view keeps whatever state the layout
   * declares.
   */
  public Generic2ButtonsAlertDialog(final Context context, final int titleId,
                                    final int descriptionId, final int buttonTextId,
                                    final int buttonTextId2) {
    super(context);
    inflateLayout(context, R.layout.generic_dialog_two_buttons);
    bindViews(dialogLayout);
    setTexts(context, titleId, descriptionId);
    initButtonTexts(context, buttonTextId, buttonTextId2);
    setView(dialogLayout);
  }

  /**
   * A zero ID keeps the text the layout already declares for that button.
   */
  private void initButtonTexts(final Context context, final int buttonTextId,
                               final int buttonTextId2) {
    if (buttonTextId != 0) {
      mFirstRedirectionView.setText(context.getString(buttonTextId));
    }
    if (buttonTextId2 != 0) {
      mSecondRedirectionView.setText(context.getString(buttonTextId2));
    }
  }

  private void initButtonTexts(final Context context, final int buttonTextId,
                               final int buttonTextId2, final int buttonTextColorId) {
    initButtonTexts(context, buttonTextId, buttonTextId2);
    // Only the second button is recolored, and only when it also got text. For example,
    // buttonTextId2 = 0 with a nonzero color leaves the color unchanged.
    if (buttonTextId2 != 0 && buttonTextColorId != 0) {
      mSecondRedirectionView.setTextColor(ContextCompat.getColor(getContext(), buttonTextColorId));
    }
  }

  private void createViews(final View dialogLayout, final int imageId) {
    bindViews(dialogLayout);
    if (imageId != 0) {
      ImageView mImageView = dialogLayout.findViewById(R.id.image);
      mImageView.setImageResource(imageId);
      mImageView.setVisibility(View.VISIBLE);
    }
  }

  /**
   * Binds the title and description through the base class first, then the two buttons that
   * initButtonTexts and setUpListener use.
   */
  @Override
  protected void bindViews(final View layout) {
    super.bindViews(layout);
    mFirstRedirectionView = layout.findViewById(R.id.button_first_redirection);
    mSecondRedirectionView = layout.findViewById(R.id.button_second_redirection);
  }

  /**
   * Call this after construction, because the button fields are only bound there. Each listener is
   * passed straight to setOnClickListener.
   */
  public void setUpListener(final View.OnClickListener onFirstRecordClickListener,
                            final View.OnClickListener onRecordAgainClickListener) {
    mFirstRedirectionView.setOnClickListener(onFirstRecordClickListener);
    mSecondRedirectionView.setOnClickListener(onRecordAgainClickListener);
  }

}
