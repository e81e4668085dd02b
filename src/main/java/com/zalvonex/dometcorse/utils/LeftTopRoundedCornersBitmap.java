package com.zalvonex.dometcorse.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;

import com.squareup.picasso.Transformation;

/**
 * Picasso transformation that rounds the left-top corner of an image, for images set in the
 * left-top corner of a rounded card. The bitmap keeps its size: it is first filled with
 * backgroundColor (-1 is white), then the image is drawn inset by margin pixels on every side,
 * with its left-top corner rounded by radius pixels.
 */
public class LeftTopRoundedCornersBitmap implements Transformation {

    private final float radius;
    private final int backgroundColor;
    private final int margin;

    public LeftTopRoundedCornersBitmap(float radius, int backgroundColor, int margin) {
        this.radius = radius;
        this.backgroundColor = backgroundColor;
        this.margin = margin;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        Bitmap output = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        canvas.drawColor(backgroundColor);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));

        RectF rect = new RectF(margin, margin, source.getWidth() - margin, source.getHeight() - margin);
        float[] radii = {radius, radius, 0, 0, 0, 0, 0, 0};
        Path path = new Path();
        path.addRoundRect(rect, radii, Path.Direction.CW);
        canvas.drawPath(path, paint);

        // Picasso expects the source to be recycled when another bitmap is returned.
        source.recycle();
        return output;
    }

    @Override
    public String key() {
        return "leftTopRoundedCorners(radius=" + radius + ", backgroundColor=" + backgroundColor + ", margin=" + margin + ")";
    }
}
