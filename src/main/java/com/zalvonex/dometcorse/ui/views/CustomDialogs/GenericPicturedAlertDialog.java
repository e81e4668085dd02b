/*
 * Builds image-topped alert dialogs from either resource IDs or plain strings. A private
 * constructor inflates the layout, binds the views and sets the small image. Each public
 * constructor then applies the texts and calls setView. One variant also shows a large image and
 * pads the layout.
 */
package com.zalvonex.dometcorse.ui.views.CustomDialogs;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.zalvonex.dometcorse.R;
import com.zalvonex.dometcorse.utils.UiUtils;

public class GenericPicturedAlertDialog extends GenericAlertDialogBase {

  private ImageView imageView;
  private ImageView bigImage;

  public GenericPicturedAlertDialog(final Context context, final int imageResId, final int titleId, final int descriptionId) {
    this(context, imageResId);
    setTexts(context, titleId, descriptionId);
    setView(dialogLayout);
  }

  public GenericPicturedAlertDialog(final Context context, final int imageResId,final String title, final String description) {
    this(context, imageResId);
    setTextStrings(title, description);
    setView(dialogLayout);
  }
  /**
   * Shows the large image and pads the layout by 20 dp at top and bottom and 15 dp at left and
   * right, converted to pixels before setPadding.
   */
  public GenericPicturedAlertDialog(final Context context, final int imageResId, final int titleId, final int descriptionId, final int bigImageResId) {
    this(context, imageResId);
    setTexts(context, titleId, descriptionId);
    bigImage.setVisibility(View.VISIBLE);
    bigImage.setImageResource(bigImageResId);

    final int verticalPadding = UiUtils.convertDpToPx(getContext(), 20);
    final int horizontalPadding = UiUtils.convertDpToPx(getContext(), 15);
    dialogLayout.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
    setView(dialogLayout);
  }


  /**
   * The small image gets imageResId as its background rather than as its image content. The large
   * image is only looked up here, for the constructor that shows it.
   */
  private GenericPicturedAlertDialog(final Context context, final int imageResId) {
    super(context);
    inflateLayout(context, R.layout.generic_alert_dialog);
    bindViews(dialogLayout);
    imageView = dialogLayout.findViewById(R.id.image);
    bigImage = dialogLayout.findViewById(R.id.bigImage);
    imageView.setBackgroundResource(imageResId);
  }

}
