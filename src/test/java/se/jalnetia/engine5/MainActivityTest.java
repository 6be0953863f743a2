/*
 * Launches MainActivity and checks that its GL view is on screen and that the renderer can run the
 * surface setup and frames. Also checks that assets load as raw bytes.
 */
package se.jalnetia.engine5;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import org.junit.Test;

import java.nio.charset.StandardCharsets;

public class MainActivityTest extends CEngine5TestCase
{
	@Test
	public void startShowsTheGlViewAndFramesReachTheEngine()
	{
		ViewGroup content = m_activity.findViewById(android.R.id.content);
		// The content view's first child is the FrameLayout made in onCreate, and that layout's
		// first child is the GL view.
		assertSame(m_activity.m_view, ((ViewGroup) content.getChildAt(0)).getChildAt(0));
		assertTrue(m_renderer instanceof CEngine5Renderer);
		assertNotNull(m_activity.m_preferences);
		assertNotNull(m_activity.m_mediaPlayer);
		assertNotNull(m_activity.m_sfx);

		// The surface is created and sized at 320 by 480 before any frame is drawn.
		m_renderer.onSurfaceCreated(null, null);
		m_renderer.onSurfaceChanged(null, 320, 480);
		frame();
		long start = System.nanoTime();
		frame();
		frame();
		// Two frames together take at least 16 ms, so frames are paced rather than returned at
		// once.
		assertTrue(System.nanoTime() - start >= 16000000L);
	}

	@Test
	public void assetLoadGivesTheBytesOrNull()
	{
		assertArrayEquals("engine5 test asset\n".getBytes(StandardCharsets.UTF_8), CEngine5.javaAssetLoad("test.ogg"));
		// A missing asset gives null, not an empty array.
		assertNull(CEngine5.javaAssetLoad("missing.ogg"));
	}
}
