/*
 * Runs HUD as a started Robolectric service with a shadow accelerometer, and checks the overlays,
 * vibration and activity starts that shakes cause. Each test marks HUD as running and builds a
 * fresh service. shake moves a shared fake clock forward, so the test can space readings wider or
 * narrower than the listener's gap. Overlays are read from the shadow window manager of the
 * service's context.
 */
package com.pridaren.crackyourscreen;

import static com.pridaren.crackyourscreen.RegisterActivityTest.app;
import static com.pridaren.crackyourscreen.RegisterActivityTest.prefs;
import static com.pridaren.crackyourscreen.RegisterActivityTest.setHudRunning;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Vibrator;
import android.view.View;
import android.view.WindowManager;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** The shake service: a shake cracks the screen, the next repairs it, the next opens the control screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HUDTest {

	private final SensorManager sensors = (SensorManager) app().getSystemService(Context.SENSOR_SERVICE);
	private final Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
	private final Vibrator vibrator = (Vibrator) app().getSystemService(Context.VIBRATOR_SERVICE);
	/**
	 * Fake clock in nanoseconds; it starts at 0, so the first one-second shake is stamped 1 s and
	 * never meets the zero check on lastShake.
	 */
	private long time;
	private ServiceController<HUD> hud;

	@Before
	public void startHud() {
		// Added before HUD is built, so getDefaultSensor can return this accelerometer when the
		// listener registers.
		shadowOf(sensors).addSensor(accelerometer);
		setHudRunning(true);
		hud = Robolectric.buildService(HUD.class).create().startCommand(0, 1);
	}

	/** Sends one reading of the given force in g, a second after the last one. */
	private void shake(float g) {
		shake(g, 1000000000L);
	}

	private void shake(float g, long afterNanos) {
		time += afterNanos;
		// The whole force goes on z, so the listener's magnitude gives back exactly g: shake(4)
		// reads as 4 g.
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
				.setTimestamp(time).setValues(new float[] { 0, 0, g * SensorManager.GRAVITY_EARTH }).build());
	}

	private List<View> overlays() {
		WindowManager wm = (WindowManager) hud.get().getSystemService(Context.WINDOW_SERVICE);
		return ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews();
	}

	@Test
	public void shakesCrackRepairThenOpenTheControlScreen() {
		shake(4);
		assertEquals(100, shadowOf(vibrator).getMilliseconds());
		assertEquals(1, overlays().size());
		View crack = overlays().get(0);

		// The crack's bottom-right corner sits at the display's.
		int w = hud.get().getResources().getDisplayMetrics().widthPixels;
		int h = hud.get().getResources().getDisplayMetrics().heightPixels;
		// The window draws its root as a device does, which skips onDraw for a view that will not draw.
		crack.layout(0, 0, w, h);
		crack.setDrawingCacheEnabled(true);
		Bitmap screen = crack.getDrawingCache();
		// The checks use size on both axes, so they treat the crack image as square.
		int size = BitmapFactory.decodeResource(hud.get().getResources(), R.drawable.final_ver1).getWidth();
		// One pixel above and left of the crack area is still transparent.
		assertEquals(Color.TRANSPARENT, screen.getPixel(w - size - 1, h - size - 1));
		// The far corner and the crack's first pixel must match, and that colour must be the
		// top-left pixel of one of the nine crack images, whichever was drawn.
		int corner = screen.getPixel(w - 1, h - 1), inside = screen.getPixel(w - size, h - size);
		assertEquals(corner, inside);
		boolean known = false;
		for (int id : new int[] { R.drawable.final_ver1, R.drawable.final_ver2, R.drawable.final_ver3,
				R.drawable.final_ver4, R.drawable.final_ver5, R.drawable.final_ver6,
				R.drawable.final_ver7, R.drawable.final_ver8, R.drawable.final_ver9 })
			known |= BitmapFactory.decodeResource(hud.get().getResources(), id).getPixel(0, 0) == corner;
		assertTrue(known);

		// A strong reading right after the shake belongs to it and repairs nothing.
		shake(4, 100000000L);
		assertEquals(1, overlays().size());
		// A full second later the gap has passed and the repair level applies, so the overlay is
		// removed.
		shake(4);
		assertTrue(overlays().isEmpty());
		// With no crack left the next shake opens the control screen. It starts from a service
		// context, so the test also checks for FLAG_ACTIVITY_NEW_TASK.
		shake(4);
		Intent control = shadowOf(app()).getNextStartedActivity();
		assertEquals(RegisterActivity.class.getName(), control.getComponent().getClassName());
		assertTrue((control.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
	}

	@Test
	public void withVibrationsOffAShakeCracksSilently() {
		prefs().edit().putBoolean("vibrations", false).commit();
		shake(4);
		assertEquals(1, overlays().size());
		assertFalse(shadowOf(vibrator).isVibrating());
	}

	@Test
	public void weakerReadingsThanTheStoredLevelAreIgnored() {
		// Crack needs 3.0 g and repair needs 2.2 g: 2.5 g cracks nothing, 3.5 g cracks, 2 g fails
		// to repair and 2.5 g repairs.
		prefs().edit().putString("crack_sensitivity", "2").putString("repair_sensitivity", "1").commit();
		shake(2.5f);
		assertTrue(overlays().isEmpty());
		shake(3.5f);
		assertEquals(1, overlays().size());
		shake(2);
		assertEquals(1, overlays().size());
		shake(2.5f);
		assertTrue(overlays().isEmpty());
	}

	@Test
	public void stoppingRemovesTheCrackAndARestartDrawsOneCrackAShake() {
		shake(4);
		hud.destroy();
		assertTrue(overlays().isEmpty());
		// A new controller builds a fresh HUD; exactly one overlay after the shake shows that the
		// destroyed one left none behind.
		hud = Robolectric.buildService(HUD.class).create().startCommand(0, 1);
		shake(4);
		assertEquals(1, overlays().size());
	}
}
