/*
 * Describes one donut slice by its start and span angles in degrees, two image ints and an
 * originalIndex; the setters store angles raw and the angle getters reduce them modulo 360 on each
 * read.
 */
package com.zalvonex.dometcorse.scene.equilibre.usage;

public class DonutPiece {

    private float startAngle;

    private float spanAngle;

    private int image;

    private int selectedImage;

    private int originalIndex;

    public DonutPiece(float startAngle, float spanAngle, int image, int selectedImage, int originalIndex) {
        this.startAngle = startAngle;
        this.spanAngle = spanAngle;
        this.image = image;
        this.selectedImage = selectedImage;
        this.originalIndex = originalIndex;
    }

    public int getImage() {
        return image;
    }

    public int getOriginalIndex() {
        return originalIndex;
    }

    public int getSelectedImage() {
        return selectedImage;
    }

    /**
     * @return the span angle as is when it lies in (0, 360], otherwise reduced modulo 360
     */
    public float getSpanAngle() {
        // Java's % keeps the sign of the dividend, so 400 gives 40, 360 stays 360, and 0 or -30
        // come back unchanged.
        return (spanAngle > 0 && spanAngle <= 360) ? spanAngle : spanAngle % 360f;
    }

    /**
     * @return the start angle reduced modulo 360
     */
    public float getStartAngle() {
        return startAngle % 360f;
    }

    /**
     * get the equivalent angle of startAngle + spanAngle, reduced modulo 360
     */
    public float getStartSpanAngleSum() {
        // Example: start 300 and span 90 give 390 % 360 = 30; the raw fields are summed first, so
        // a negative sum stays negative.
        return (startAngle + spanAngle) % 360f;
    }

    public void setImage(int image) {
        this.image = image;
    }

    public void setSpanAngle(float spanAngle) {
        this.spanAngle = spanAngle;
    }

    public void setStartAngle(float startAngle) {
        this.startAngle = startAngle;
    }

}
