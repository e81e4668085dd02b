/*
 * Bitmap helpers for views: turn a drawable resource into a bitmap, scale a bitmap so its longer
 * side fits a bound, load an image file upright from its EXIF orientation, pick a background
 * drawable by territoire id, and blur a screen capture into a view's background. The methods are
 * static, share no state and do not call one another.
 */
package com.zalvonex.dometcorse.helpers;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.renderscript.Allocation;
import androidx.renderscript.RenderScript;
import androidx.renderscript.ScriptIntrinsicBlur;

import java.io.IOException;

/**
 * Class for image bitmap helper
 *
 */
public class ImageHelper {

    private final static String TAG = "ImageHelper";

    /**
     * Blurs the UI component.
     *
     * @param contextToUse The context
     * @param screenOfView The screen capture
     * @param viewToBlur The component to blur
     */
    private static void blur(Context contextToUse, Bitmap screenOfView, View viewToBlur) {
        // Views that are not yet measured are skipped, because Bitmap.createBitmap rejects a zero
        // width or height and a blur before layout would throw.
        if (viewToBlur.getMeasuredWidth() > 0 && viewToBlur.getMeasuredHeight() > 0) {

            System.currentTimeMillis();

            Bitmap blurredBitmap = Bitmap.createBitmap(viewToBlur.getMeasuredWidth(), viewToBlur.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(blurredBitmap);
            // Shifting by the view's left and top puts the capture's pixel at the view's position
            // at (0,0), so the bitmap keeps just the part of the screen behind the view. For
            // example, a view at left 40 and top 100 copies the capture from (40,100) onward.
            canvas.translate(-viewToBlur.getLeft(), -viewToBlur.getTop());
            canvas.drawBitmap(screenOfView, 0, 0, null);

            RenderScript rs = RenderScript.create(contextToUse);
            Allocation input = Allocation.createFromBitmap(rs, blurredBitmap, Allocation.MipmapControl.MIPMAP_NONE, 131);
            ScriptIntrinsicBlur script = ScriptIntrinsicBlur.create(rs, input.getElement());
            script.setInput(input);
            // ScriptIntrinsicBlur accepts radii above 0 up to 25, so 20 is close to the strongest
            // blur it allows.
            script.setRadius(20f);
            // The blur runs in place on the allocation. copyTo then writes the blurred pixels back
            // into blurredBitmap, which becomes the view's background.
            script.forEach(input);
            input.copyTo(blurredBitmap);
            viewToBlur.setBackground(new BitmapDrawable(contextToUse.getResources(), blurredBitmap));
            // The RenderScript context is released only after the pixels have been copied out, so
            // the background bitmap no longer depends on it.
            rs.destroy();
        }
    }

    /**
     * @param context The current context
     * @param vectorDrawableId The drawable object
     *
     * @return the corresponding bitmap
     */
    public static Bitmap getBitmapFromVectorDrawable(Context context, int vectorDrawableId) {

        try {
            // If the id does not exist, Resources.NotFoundException is thrown, and the catch below
            // turns it into a null result.
            Drawable drawable = androidx.core.content.ContextCompat.getDrawable(context, vectorDrawableId);

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                // Below Lollipop the drawable is wrapped and mutated, so that drawing it cannot
                // alter state shared with other users of the same resource.
                drawable = androidx.core.graphics.drawable.DrawableCompat.wrap(drawable).mutate();
            }

            // The bitmap takes the drawable's intrinsic size. ARGB_4444 stores each pixel in two
            // bytes, half the memory of ARGB_8888, at lower colour precision.
            Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_4444);
            Canvas canvas = new Canvas(bitmap);
            // The bounds match the bitmap, so the drawable fills it exactly.
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);

            return bitmap;
        } catch (Resources.NotFoundException exception) {
            Log.d(TAG, exception.getLocalizedMessage());
            return null;
        }
    }

    /**
     * @return resized bitmap corresponding bitmap scaled
     */
    public static Bitmap getResizedBitmap(Bitmap screenCapture, int maxSize) {
        int width = screenCapture.getWidth();
        int height = screenCapture.getHeight();

        // The ratio decides which side is longer and is preserved. For example, 1920x1080 with
        // maxSize 500 gives a ratio of 1.78, width 500 and height (int)(500 / 1.78) = 281.
        float bitmapRatio = (float) width / (float) height;

        if (bitmapRatio > 1) {
            width = maxSize;
            height = (int) (width / bitmapRatio);
        } else {
            // Portrait and square images fix the height instead: 1080x1920 with maxSize 500 gives
            // height 500 and width 281. The longer side always becomes maxSize, so images smaller
            // than maxSize are enlarged.
            height = maxSize;
            width = (int) (height * bitmapRatio);
        }

        return Bitmap.createScaledBitmap(screenCapture, width, height, true);
    }

    /**
     * @param imagePath the path to open the image
     *
     * @return correct oriented bitmap from this given path
     */
    public static Bitmap rotateBitmap(String imagePath) {
        if (null == imagePath) {
            return null;
        }

        BitmapFactory.Options bmOptions = new BitmapFactory.Options();
        // Do not load bitmap into memory but get its dimensions.
        bmOptions.inJustDecodeBounds = true;
        // This pass reads only the header. It fills outWidth and outHeight without allocating
        // pixels, and those values size the rotated copy below.
        BitmapFactory.decodeFile(imagePath, bmOptions);

        // Do load bitmap into memory.
        Bitmap bitmap = BitmapFactory.decodeFile(imagePath, new BitmapFactory.Options());

        // A file that cannot be decoded gives a null bitmap here, so the method returns null.
        if (null == bitmap) {
            return null;
        }

        ExifInterface ei = null;

        try {
            // If the EXIF block cannot be read, the error is printed and the image is treated as
            // upright.
            ei = new ExifInterface(imagePath);
        } catch (IOException exception) {
            exception.printStackTrace();
        }

        int orientation = ExifInterface.ORIENTATION_NORMAL;

        if (null != ei) {
            String attribute = ei.getAttribute(ExifInterface.TAG_ORIENTATION);
            if (null != attribute) {
                // The EXIF orientation is stored as text, so it is parsed into the integer
                // constants compared below.
                orientation = Integer.parseInt(attribute);
            }
        }

        // Only the three pure rotations set an angle. Normal, undefined and mirrored orientations
        // leave 0, and the image is copied without rotation.
        int angle = 0;
        if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
            angle = 90;
        } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
            angle = 180;
        } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
            angle = 270;
        }

        Matrix matrix = new Matrix();
        // The rotation is about the centre, and createBitmap fits the transformed bounds. Width
        // and height therefore swap for 90 and 270: a 4000x3000 file tagged ROTATE_90 becomes
        // 3000x4000.
        matrix.setRotate(angle, bitmap.getWidth() / 2f, bitmap.getHeight() / 2f);
        Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bmOptions.outWidth, bmOptions.outHeight, matrix, true);

        return rotatedBitmap;
    }

    /**
     * @param currentContext    the Context
     * @param targetPane   The image view to use
     */
    public static void setOutScreenBackground(Context currentContext, ImageView targetPane) {
        // Set background image corresponding to selected territoire
        StringBuilder strBuilder = new StringBuilder();
        strBuilder.append("bg2_");
        // The resource name is bg2_ followed by the lower-cased territoire id; for example, id AB
        // gives bg2_ab.
        strBuilder.append(TerritoireHelper.getSelectedTerritoireId(currentContext).toLowerCase());

        // The drawable is looked up by name at run time. getIdentifier returns 0 when no drawable
        // has that name, and the view then keeps its current background.
        int resID = currentContext.getResources().getIdentifier(strBuilder.toString(), "drawable", currentContext.getPackageName());

        if (resID != 0) {
            targetPane.setBackgroundResource(resID);
        }
    }

}
