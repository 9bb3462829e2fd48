/*
 * Checks the Qibla compass screen KeblaActivity and the bearing math in QiblaDirectionCalculator.
 * The screen must go full screen without blocking input, settle on the bearing from the given
 * location, and turn its compass by the sensor's azimuth less that bearing.
 */
package com.bellatra.LocateNearestMosque;

import static org.junit.Assert.assertEquals;

import android.hardware.SensorManager;
import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QiblaTest extends AppTestSupport {

	@Test
	@SuppressWarnings("deprecation")
	public void theCompassTurnsToPointAtTheQiblaFromHere() throws Exception {
		giveLocation(DHAKA_LAT, DHAKA_LNG);
		KeblaActivity screen = Robolectric.buildActivity(KeblaActivity.class).setup().get();
		// full screen, and still taking touches and focus
		int flags = screen.getWindow().getAttributes().flags;
		// Masking with all three flags checks that FULLSCREEN is set while NOT_TOUCHABLE and
		// NOT_FOCUSABLE are both clear.
		assertEquals(WindowManager.LayoutParams.FLAG_FULLSCREEN, flags & (WindowManager.LayoutParams.FLAG_FULLSCREEN
				| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE));
		// Polls until the screen's bearing is no longer zero before reading it.
		waitFor(() -> screen.qiblaDirection != 0);
		assertEquals(277.5, screen.qiblaDirection, 0.5);

		// the device faces east: the compass turns so that its top points at the Qibla
		screen.onSensorChanged(SensorManager.SENSOR_ORIENTATION, new float[] { 90, 0, 0 });
		// The azimuth minus the bearing in whole degrees gives 90 − 278 = −188, left unnormalised.
		assertEquals(90 - 278, screen.compassView.direction);
	}

	@Test
	public void bearingsFromCitiesAgreeWithPublishedQiblaDirections() {
		assertEquals(58.5, QiblaDirectionCalculator.getQiblaDirectionFromNorth(40.7128, -74.0060), 0.5);
		assertEquals(119.0, QiblaDirectionCalculator.getQiblaDirectionFromNorth(51.5074, -0.1278), 0.5);
		assertEquals(295.2, QiblaDirectionCalculator.getQiblaDirectionFromNorth(-6.2088, 106.8456), 0.5);
		// At this longitude the bearing is exactly north from latitude 10 and exactly south from
		// latitude 40, so the target lies on this meridian between the two.
		assertEquals(0.0, QiblaDirectionCalculator.getQiblaDirectionFromNorth(10, 39.8262), 1e-9);
		assertEquals(180.0, QiblaDirectionCalculator.getQiblaDirectionFromNorth(40, 39.8262), 1e-9);
	}
}
