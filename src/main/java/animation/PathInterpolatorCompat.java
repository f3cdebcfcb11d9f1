/*
 * Turns a Path into an animation Interpolator. The constructor samples points at even arc-length
 * steps into xValues and yValues. getInterpolation finds the two samples whose x brackets the
 * input and blends their y values linearly. The binary search assumes x never decreases along the
 * path.
 */
package animation;

import android.graphics.Path;
import android.graphics.PathMeasure;
import android.view.animation.Interpolator;

public class PathInterpolatorCompat implements Interpolator {
	/**
	 * Sets the arc-length step between samples. Smaller values give more points and finer curves.
	 */
	private static final float PRECISION = 0.002f;

	public final float[] xValues;
	public final float[] yValues;

	public PathInterpolatorCompat(Path path) {
		PathMeasure pathMeasure = new PathMeasure(path, false);

		float pathLength = pathMeasure.getLength();
		// A path of length about 1 gives roughly 500 intervals; the +1 adds the end point.
		int numPoints = (int) (pathLength / PRECISION) + 1;
		xValues = new float[numPoints];
		yValues = new float[numPoints];

		float[] position = new float[2];
		for (int i = 0; i < numPoints; ++i) {
			// Dividing by numPoints - 1 makes the last sample land exactly at pathLength.
			float distance = (i * pathLength) / (numPoints - 1);
			pathMeasure.getPosTan(distance, position, null);
			xValues[i] = position[0];
			yValues[i] = position[1];
		}
	}

	@Override
	public float getInterpolation(float input) {
		// Inputs outside 0..1 are clamped to 0 or 1, whatever the path's own end points are.
		if (input <= 0) {
			return 0;
		} else if (input >= 1) {
			return 1;
		}

		int startIndex = 0;
		int endIndex = xValues.length - 1;

		// Stops when the indices are adjacent, so xValues[startIndex] <= input <
		// xValues[endIndex].
		while (endIndex - startIndex > 1) {
			int midIndex = (startIndex + endIndex) / 2;
			if (input < xValues[midIndex]) {
				endIndex = midIndex;
			} else {
				startIndex = midIndex;
			}
		}

		float xRange = xValues[endIndex] - xValues[startIndex];
		// Equal x values would divide by zero, so the first sample's y is returned instead.
		if (xRange == 0) {
			return yValues[startIndex];
		}

		float tInRange = input - xValues[startIndex];
		float fraction = tInRange / xRange;

		float startY = yValues[startIndex];
		float endY = yValues[endIndex];
		return startY + (fraction * (endY - startY));
	}
}
