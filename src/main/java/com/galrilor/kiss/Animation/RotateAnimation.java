/*
 * Animation that turns a view about the vertical axis in 3D, by degrees times the interpolated
 * time, around a pivot in the view's own coordinates.
 */
package com.galrilor.kiss.Animation;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * 绕中心点翻转
 */
public class RotateAnimation extends Animation {

    private final float degrees;
    private final float centerX;
    private final float centerY;
    private final Camera camera = new Camera();

    public RotateAnimation(float degrees, float centerX, float centerY) {
        this.degrees = degrees;
        this.centerX = centerX;
        this.centerY = centerY;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        Matrix matrix = t.getMatrix();
        // save and restore return the shared Camera to no rotation, so frames do not add up.
        camera.save();
        // At interpolatedTime 0.5 with degrees 180, the view stands edge-on at 90 degrees.
        camera.rotateY(degrees * interpolatedTime);
        camera.getMatrix(matrix);
        camera.restore();
        // Shifting the pivot to the origin before the camera matrix and back after it makes the
        // turn happen about (centerX, centerY) rather than the top-left corner.
        matrix.preTranslate(-centerX, -centerY);
        matrix.postTranslate(centerX, centerY);
    }
}
