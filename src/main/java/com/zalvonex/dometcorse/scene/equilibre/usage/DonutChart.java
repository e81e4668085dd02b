/*
 * Holds a donut chart's pieces and rotation, normalising any rotation in degrees to the range [0,
 * 360].
 */
package com.zalvonex.dometcorse.scene.equilibre.usage;

import java.util.List;

public class DonutChart {

    private List<DonutPiece> donutPieces;

    private float rotationOffset;

    private float twinRotation;

    public DonutChart(List<DonutPiece> donutPieces, float rotationOffset) {
        this.donutPieces = donutPieces;
        setRotationOffset(rotationOffset);
    }

    public List<DonutPiece> getDonutPieces() {
        return donutPieces;
    }

    public float getRotationOffset() {
        return rotationOffset;
    }

    public float getTwinRotation() {
        return twinRotation;
    }

    public void setDonutPieces(List<DonutPiece> donutPieces) {
        this.donutPieces = donutPieces;
    }

    public void setRotationOffset(float rotationOffset) {
        // Equality is checked against the stored normalised value, so a constructor argument of 0
        // returns here and leaves both angles at 0.
        if (rotationOffset == this.rotationOffset) return;

        // Example: 725 becomes 5 and -725 becomes -5 then 355; twinRotation is left unchanged in
        // this branch.
        if (Math.abs(rotationOffset) > 360) {
            rotationOffset %= 360f;
            this.rotationOffset = (rotationOffset < 0) ? (360 + rotationOffset) : rotationOffset;
        } else {
            // Example: -90 is stored as 270, and twinRotation keeps the raw -90.
            this.rotationOffset = (rotationOffset < 0) ? (360 + rotationOffset) : rotationOffset;
            this.twinRotation = rotationOffset;
        }
    }

    public void setTwinRotation(float twinRotation) {
        this.twinRotation = twinRotation;
    }

}
