/*
 * Calls each java* entry point as the engine would, then checks its effect on the activity's music
 * player, sound pool, preferences, clipboard and started intents. Playback requests are queued and
 * only take effect when frame() runs, so several tests check state both before and after a frame.
 */
package se.jalnetia.engine5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.SoundPool;
import android.os.Build;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSoundPool;

/**
 * The java* calls, made as the engine makes them.
 */
@Config(shadows = EngineCallsTest.ShadowUnloadSoundPool.class)
public class EngineCallsTest extends CEngine5TestCase
{
	/**
	 * Keeps the pool id that unload was given, which the host does not record.
	 */
	@Implements(SoundPool.class)
	public static class ShadowUnloadSoundPool extends ShadowSoundPool
	{
		/**
		 * -1 means unload has not been called yet.
		 */
		static int s_unloaded = -1;

		@Implementation
		protected boolean unload(int soundID)
		{
			s_unloaded = soundID;
			return true;
		}
	}

	@Test
	public void musicLoadsAndStartsOnTheNextFrame()
	{
		// Every data source reports a 1000 ms length and no preparation delay, so the shadow
		// player can prepare any file the engine loads.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		// Loading fails for an asset that does not exist and succeeds for one that does.
		assertFalse(CEngine5.javaMusicLoad("missing.ogg", true));
		assertTrue(CEngine5.javaMusicLoad("test.ogg", true));
		CEngine5.javaMusicSetVolume(0.5f);
		assertEquals(0.5f, m_activity.m_musicVolume, 0);
		CEngine5.javaMusicStart();
		// Start only queues the request, so nothing plays until the next frame.
		assertFalse(m_activity.m_mediaPlayer.isPlaying());
		frame();
		assertTrue(m_activity.m_mediaPlayer.isPlaying());
		// Pause and stop act at once, without waiting for a frame.
		CEngine5.javaMusicPause();
		assertFalse(m_activity.m_mediaPlayer.isPlaying());
		CEngine5.javaMusicStart();
		frame();
		CEngine5.javaMusicStop();
		assertFalse(m_activity.m_mediaPlayer.isPlaying());
	}

	@Test
	public void soundEffectsLoadPlayOnTheNextFrameAndUnload()
	{
		// Each load takes the next slot, even for the same file: 0 and then 1. A missing file
		// gives -1 and takes no slot.
		assertEquals(0, CEngine5.javaSfxLoad("test.ogg"));
		assertEquals(1, CEngine5.javaSfxLoad("test.ogg"));
		assertEquals(-1, CEngine5.javaSfxLoad("missing.ogg"));
		CEngine5.javaSfxPlay(1, 1.0f, 1.0f, false);
		// Until a frame runs, the slot has no stream id.
		assertEquals(-1, CEngine5.m_streamID[1]);
		frame();
		assertNotEquals(-1, CEngine5.m_streamID[1]);
		// The frame plays the queued sound and then clears the request, so it is not played a
		// second time.
		assertEquals(CEngine5.ES_NOTHING, CEngine5.m_soundEventPlay);
		assertEquals(-1, CEngine5.m_soundIDPlay1);
		CEngine5.javaSfxUnload(1);
		// Unload passes the pool's own sound id stored for slot 1, not the slot number 1.
		assertEquals(CEngine5.m_soundID[1], ShadowUnloadSoundPool.s_unloaded);
		assertNotEquals(1, ShadowUnloadSoundPool.s_unloaded);
	}

	@Test
	public void preferencesAreSavedOnCommit()
	{
		CEngine5.javaPreferencesPutBool("bool", true);
		CEngine5.javaPreferencesPutFloat("float", 1.5f);
		CEngine5.javaPreferencesPutInt("int", 7);
		CEngine5.javaPreferencesPutString("string", "text");
		// Puts go only to the editor, so a read before commit still returns the default.
		assertFalse(CEngine5.javaPreferencesGetBool("bool", false));
		assertTrue(CEngine5.javaPreferencesCommit());
		assertTrue(CEngine5.javaPreferencesGetBool("bool", false));
		assertEquals(1.5f, CEngine5.javaPreferencesGetFloat("float", 0), 0);
		assertEquals(7, CEngine5.javaPreferencesGetInt("int", 0));
		assertEquals("text", CEngine5.javaPreferencesGetString("string", null));
		// A key that was never stored returns the default it is given.
		assertEquals(3, CEngine5.javaPreferencesGetInt("never", 3));
	}

	@Test
	public void clipboardBuildInfoAndUrl()
	{
		assertTrue(CEngine5.javaClipboardSetText("copied"));
		assertEquals("copied", m_activity.m_clipboardManager.getText().toString());
		// Each build field is written as "name: value" followed by a CRLF.
		assertTrue(CEngine5.javaBuildGetInfo().contains("Build.MODEL: " + Build.MODEL + "\r\n"));
		CEngine5.javaUrlLaunch("https://example.com/");
		// Launching a URL starts a view intent with the URL as its data.
		Intent intent = shadowOf(m_activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("https://example.com/", intent.getDataString());
	}
}
