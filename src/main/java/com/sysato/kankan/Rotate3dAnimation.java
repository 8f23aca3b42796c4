/*
 * Half of a Y-axis card flip around the view's center, run for 500 ms at linear speed with the
 * final frame kept. The forward half turns from 0 to 90 degrees, and the reverse half turns from
 * -90 back to 0.
 */
package com.sysato.kankan;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;

class Rotate3dAnimation extends Animation {
	final ChannelsActivity activity; 
	
    int pivotX;
    int pivotY;
    boolean reverse;
    Camera camera = new Camera();
    
    public Rotate3dAnimation(ChannelsActivity activity, boolean reverse) {
		this.activity = activity;
        this.reverse = reverse;
    }
    
    @Override
    protected void applyTransformation(float interpolatedTime, Transformation transformation) {
        Matrix matrix = transformation.getMatrix();
        // The camera is saved and restored around each frame so rotations do not build up across
        // calls.
        camera.save();
        camera.translate(0.0f, 0.0f, 100.0f);
        if (reverse) {
        	// At time 0.5 the reverse half is at -45 degrees and the forward half at 45.
        	camera.rotateY(-90.0f + 90.0f * interpolatedTime);
        } else {
        	camera.rotateY(90.0f * interpolatedTime);
        }
        camera.getMatrix(matrix);
        // Moves the pivot to the origin before the rotation and back after it, so the turn happens
        // about the view's center.
        matrix.preTranslate(-pivotX, -pivotY);
        matrix.postTranslate(pivotX, pivotY);
        camera.restore();
    }
    
    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        // The pivot is the center of the view, for example 160,240 for a 320 by 480 view.
        pivotX = width / 2;
        pivotY = height / 2;
        setDuration(500);
        setFillAfter(true);
        setInterpolator(new LinearInterpolator());
    }
}
