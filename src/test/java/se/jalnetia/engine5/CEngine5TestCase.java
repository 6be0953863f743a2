/*
 * Base for the engine tests: before each test it creates and resumes MainActivity through
 * Robolectric, then takes the renderer the activity gave its GLSurfaceView, so that frame() can
 * run one draw on the test thread.
 */
package se.jalnetia.engine5;

import android.opengl.GLSurfaceView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import se.jalnetia.sc.MainActivity;

/**
 * Launches MainActivity as the program does; frame() plays the GL thread's part.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class CEngine5TestCase
{
	protected ActivityController<MainActivity> m_controller;
	protected CEngine5Activity m_activity;
	protected GLSurfaceView.Renderer m_renderer;

	@Before
	public void launch()
	{
		m_controller = Robolectric.buildActivity(MainActivity.class).setup();
		m_activity = m_controller.get();
		// GLSurfaceView keeps its renderer in a private field, so reflection is the only way to
		// reach the instance onCreate built.
		m_renderer = ReflectionHelpers.getField(m_activity.m_view, "mRenderer");
	}

	protected void frame()
	{
		// The GL10 argument is null because no GL context exists here.
		m_renderer.onDrawFrame(null);
	}
}
