/*
 * Sends touch, accelerometer and back-key input through the activity, the way the system delivers
 * it, and checks what is stored for the engine. Touches fill CTouchEvent slots that the next frame
 * hands on and clears. The accelerometer listener is held only while resumed, and the back key
 * leaves the decision to finish to the engine.
 */
package se.jalnetia.engine5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.KeyEvent;
import android.view.MotionEvent;

import org.junit.Test;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

public class InputTest extends CEngine5TestCase
{
	/**
	 * A touch event whose pointers have ids 0, 1, ... at the given x, y pairs.
	 */
	private void touch(int action, float... xy)
	{
		// Coordinates come in x, y pairs, so six numbers make three pointers.
		int n = xy.length / 2;
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[n];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
		for (int i = 0; i < n; i++)
		{
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		// The arguments after the coordinates are zero meta and button state, a precision of 1 and
		// zero device, edge flags, source and flags.
		m_activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, n, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
	}

	@Test
	public void touchesFillTheSlotsAndTheNextFrameSendsThem()
	{
		boolean[][] a = m_activity.m_touchEvent.m_touchA;
		touch(MotionEvent.ACTION_DOWN, 10, 20);
		assertTrue(a[0][CTouchEvent.ETE_DOWN]);
		assertEquals(20, m_activity.m_touchEvent.m_touchY[0][CTouchEvent.ETE_DOWN], 0);
		// The shifted bits give an action index of 1, so only finger 1's down slot is set. Finger
		// 0's slot stays as it was.
		touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 10, 20, 30, 40);
		assertTrue(a[1][CTouchEvent.ETE_DOWN]);
		touch(MotionEvent.ACTION_MOVE, 11, 21, 31, 41);
		assertTrue(a[0][CTouchEvent.ETE_MOVE] && a[1][CTouchEvent.ETE_MOVE]);
		assertEquals(31, m_activity.m_touchEvent.m_touchX[1][CTouchEvent.ETE_MOVE], 0);
		// With no index bits the acting pointer is index 0, so finger 0 gets an up slot and finger
		// 1 does not.
		touch(MotionEvent.ACTION_POINTER_UP, 11, 21, 31, 41);
		assertTrue(a[0][CTouchEvent.ETE_UP]);
		assertFalse(a[1][CTouchEvent.ETE_UP]);
		// Six pointers: the sixth is beyond CTouchEvent.ETE_FINGERS and left out.
		touch(MotionEvent.ACTION_CANCEL, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12);
		// Cancel is neither down, up nor move, so every finger inside the limit gets slot
		// ETE_NOTHING.
		assertTrue(a[4][CTouchEvent.ETE_NOTHING]);

		// After one frame no slot of any finger is still set.
		frame();
		for (boolean[] finger : a)
			for (boolean pending : finger)
				assertFalse(pending);
	}

	@Test
	public void accelerometerIsHeardWhileResumed()
	{
		ShadowSensorManager sensors = shadowOf((SensorManager) m_activity.getSystemService(Context.SENSOR_SERVICE));
		assertTrue(sensors.hasListener(m_activity));
		// The event is delivered while the activity is resumed and the listener is registered.
		sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER)).setValues(new float[] {1, 2, 3}).build());
		// Pausing unregisters the listener and resuming registers it again.
		m_controller.pause();
		assertFalse(sensors.hasListener(m_activity));
		m_controller.resume();
		assertTrue(sensors.hasListener(m_activity));
	}

	@Test
	public void backKeyLeavesTheDecisionToTheEngine()
	{
		m_activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		m_activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		// The key press only reaches nativeOnBackPressed; the activity keeps running until the
		// engine calls javaActivityFinish.
		assertFalse(m_activity.isFinishing());
		CEngine5.javaActivityFinish();
		assertTrue(m_activity.isFinishing());
	}
}
