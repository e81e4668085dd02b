/*
 * Builds an alert dialog with an image, a title, a description and one optional button. It reuses
 * the base class for inflation, text setup and analytics, and exposes the button's click handler.
 */
package com.zalvonex.dometcorse.ui.views.CustomDialogs;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvonex.dometcorse.R;

public class GenericPictureAndButtonAlertDialog extends GenericAlertDialogBase {

  private TextView button_redirection;
  private ImageView image;

  public GenericPictureAndButtonAlertDialog(final Context context, final int imageId,
                                            final int titleId, final int descriptionId,
                                            final int buttonTextId) {
    super(context);
    inflateLayout(context, R.layout.generic_dialog_picture_and_button);

    // The base binding is called directly. The button and image are then looked up here, because
    // this class does not override bindViews.
    super.bindViews(dialogLayout);
    button_redirection = dialogLayout.findViewById(R.id.button_redirection);
    image = dialogLayout.findViewById(R.id.image);

    setTexts(context, titleId, descriptionId);
    initButtonTexts(context, buttonTextId, imageId);

    setView(dialogLayout);
  }

  /**
   * A zero buttonTextId hides the button. The image is set from imageId in every case.
   */
  private void initButtonTexts(final Context context, final int buttonTextId, final int imageId) {
    if (buttonTextId == 0) {
      button_redirection.setVisibility(View.GONE);
    } else {
      button_redirection.setText(context.getString(buttonTextId));
    }
    image.setImageResource(imageId);
  }

  public void setUpListener(final View.OnClickListener onRecordAgainClickListener) {
    button_redirection.setOnClickListener(onRecordAgainClickListener);
  }
}
