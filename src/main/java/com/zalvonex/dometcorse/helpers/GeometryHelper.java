package com.zalvonex.dometcorse.helpers;

import android.graphics.PointF;

/**
 * Class useful methods for geometry
 *
 */
public class GeometryHelper {

    /**
     * @param angleValue the angle value which we want the polar coordinates
     *
     * @return polar coordinates corresponding angle
     */
    public static PointF getPolarCoordonates(float radius, float angleValue, PointF centerPoint) {
        // With no center the point is relative to the origin. The angle is in degrees; e.g. radius
        // 10 and angle 90 give about (0, 10). In screen coordinates y grows downward, so positive
        // angles turn clockwise.
        if (null == centerPoint) {
            // Make the conversion of degrees to radians.
            double valToRadians = (Math.PI * angleValue) / 180;
            // Calculate cos (x) on the unity circle.
            float xValue = (float) (radius * Math.cos(valToRadians));
            // Calculate sin (x) on the unity circle.
            float yValue = (float) (radius * Math.sin(valToRadians));

            return new PointF(xValue, yValue);
        }
        // Make the conversion of degrees to radians.
        double valToRadians = (Math.PI * angleValue) / 180;
        // Calculate cos (x) on the unity circle.
        float xValue = (float) (radius * Math.cos(valToRadians)) + centerPoint.x;
        // Calculate sin (x) on the unity circle.
        float yValue = (float) (radius * Math.sin(valToRadians)) + centerPoint.y;

        return new PointF(xValue, yValue);
    }

    /**
     * @param a,b the 2 vectors
     *
     * @return scalar product of the 2 vectors
     */
    public static float getScalarProduct(PointF a, PointF b) {
        // Treats both points as vectors from the origin.
        return a.x * b.x + a.y * b.y;
    }

    /**
     * @param a,b the 2 points
     *
     * @return norm between 2 points
     */
    public static double normBetweenToPoint(PointF a, PointF b) {
        // Euclidean distance; e.g. (0,0) and (3,4) give 5.
        return Math.sqrt((a.x - b.x) * (a.x - b.x) + (a.y - b.y) * (a.y - b.y));
    }

    /**
     * @param point, coords the point and the circle center
     * @param radius the radius
     *
     * @return the circle equation evaluated at the point
     */
    public static float resolveCircleEquation(PointF point, PointF coords, float radius) {
        // Negative inside the circle, zero on it, positive outside; e.g. point (3,4), center
        // (0,0), radius 5 gives 0.
        return (point.x - coords.x) * (point.x - coords.x) + (point.y - coords.y) * (point.y - coords.y) - radius * radius;
    }

    /**
     * @param a, b the 2 points
     *
     * @return the right equation resolved
     */
    public static float resolveRightEquation(PointF a, PointF b, PointF point) {
        // Cross product of the direction a - b with the point taken from the origin: zero when
        // they are collinear, and the sign tells which side.
        return ((a.x - b.x) * point.y - (a.y - b.y) * point.x);
    }

    /**
     * @param valueInRadians the value to convert
     *
     * @return value in degree
     */
    public static double convertFromRadiansToDegree(double valueInRadians) {
        // e.g. PI gives 180.
        return valueInRadians * 180 / Math.PI;
    }

}
