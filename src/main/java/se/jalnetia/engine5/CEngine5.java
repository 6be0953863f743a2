/*
 * Bridges the Android activity and a native library: the constructor resets shared sound state and
 * loads the library, native methods are declared for the engine side, and static java* helpers
 * give access to assets, music, sound effects, preferences, clipboard, URLs and purchases. Each
 * helper reaches the activity through m_this, so the constructor must run before any of them.
 * Effect playback is not started here. javaSfxPlay writes requests into four static slots and sets
 * m_soundEventPlay, and javaMusicStart only sets m_bPlayMusic, leaving other code to act on them.
 */
package se.jalnetia.engine5;

import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Build;

import java.io.IOException;
import java.io.InputStream;

public class CEngine5
{
	private CEngine5Activity m_activity = null;
	/**
	 * Set by the constructor and dereferenced by every helper that touches the activity, so
	 * calling one first throws NullPointerException; a second instance replaces the first.
	 */
	private static CEngine5 m_this = null;

	/**
	 * First of four pending play-request slots; an ID of -1 marks the slot empty.
	 */
	public static int m_soundIDPlay1;
	public static float m_soundVolumeLeft1;
	public static float m_soundVolumeRight1;
	public static boolean m_bSoundLoop1;

	public static int m_soundIDPlay2;
	public static float m_soundVolumeLeft2;
	public static float m_soundVolumeRight2;
	public static boolean m_bSoundLoop2;

	public static int m_soundIDPlay3;
	public static float m_soundVolumeLeft3;
	public static float m_soundVolumeRight3;
	public static boolean m_bSoundLoop3;

	public static int m_soundIDPlay4;
	public static float m_soundVolumeLeft4;
	public static float m_soundVolumeRight4;
	public static boolean m_bSoundLoop4;

	/**
	 * javaSfxPlay sets this to ES_PLAY each time it records a request; the constructor resets it
	 * to ES_NOTHING.
	 */
	public static int m_soundEventPlay;	//0-nothing, 1-play, 2-stop
	public static boolean m_bPlayMusic;

	/**
	 * Selectors for javaActivitySetString, choosing which activity field the string updates.
	 */
	static final int ESI_NONE = 0;
	static final int ESI_ADMOB = 1;
	static final int ESI_BILLING = 2;
	static final int ESI_PAYLOAD = 3;
    static final int ESI_DO_NOT_LOAD_ADMOB = 4;
	
	public static final int ES_NOTHING = 0;
	public static final int ES_PLAY = 1;
	public static final int ES_STOP = 2;
	
	public static final int ES_COUNT = 20;
	//max number of sound resources loaded
	public static int[] m_soundID = new int[ES_COUNT];
	//streams being played, max ES_COUNT
	public static int[] m_streamID = new int[ES_COUNT];
	
	/**
	 * Next free index into m_soundID. It only grows, so after ES_COUNT (20) successful loads every
	 * later load returns -1, even if earlier sounds were unloaded.
	 */
	private static int m_soundReturnID = 0;
	
	public CEngine5(CEngine5Activity activity)
	{
		m_this = this;
		m_activity = activity;
		
		//init sound id
		m_soundIDPlay1 = -1;
		m_soundVolumeLeft1 = 0.0f;
		m_soundVolumeRight1 = 0.0f;
		m_bSoundLoop1 = false;
		
		m_soundIDPlay2 = -1;
		m_soundVolumeLeft2 = 0.0f;
		m_soundVolumeRight2 = 0.0f;
		m_bSoundLoop2 = false;

		m_soundIDPlay3 = -1;
		m_soundVolumeLeft3 = 0.0f;
		m_soundVolumeRight3 = 0.0f;
		m_bSoundLoop3 = false;

		m_soundIDPlay4 = -1;
		m_soundVolumeLeft4 = 0.0f;
		m_soundVolumeRight4 = 0.0f;
		m_bSoundLoop4 = false;

		//init sounds
		m_soundEventPlay = ES_NOTHING;
		m_bPlayMusic = false;
		// -1 in both tables means no sound loaded and no stream recorded for that index.
		for (int i=0; i<ES_COUNT; i++)
		{
			m_soundID[i] = -1;
			m_streamID[i] = -1;			
		}
		
		//load lib
		System.loadLibrary(CEngine5Activity.m_libName);
	}
	
	public native static boolean nativeOnCreate(int loadSettings, String strSettings);
	public native static void nativeOnPause(int isFinishing);
	public native static int nativeSendMessage(int msg, int value1, int value2, int value3);
	public native static void nativeOnSurfaceCreated(int w, int h);
	public native static void nativeOnSurfaceChanged(int w, int h);
	public native static void nativeOnDrawFrame();
	public native static void nativeOnTouchEvent(int action, int pointerIndex, float x, float y);
	public native static void nativeOnAccelerometer(float x, float y, float z);
	public native static void nativeOnBackPressed();
	
	/**
	 * Sizes the buffer from available() and fills it with a single read; on IOException it logs
	 * through db and returns null.
	 */
	public static byte[] javaAssetLoad(String fileName)
	{
		byte[] buffer = null;
		try
		{
			InputStream stream = m_this.m_activity.getAssets().open(fileName, AssetManager.ACCESS_BUFFER);
			int size = stream.available();
			buffer = new byte[size];
			stream.read(buffer);
			stream.close();
		}
		catch (IOException e)
		{
			buffer = null;
			CEngine5Activity.db(e.toString());
		}
		return buffer;
	}
	
	/**
	 * reset() puts the player back in a state that accepts setDataSource; prepare() is
	 * synchronous, so the result is known on return. On IOException it logs and returns false,
	 * leaving the player reset.
	 */
	public static boolean javaMusicLoad(String fileName, boolean bLoop)
	{
		m_this.m_activity.m_mediaPlayer.reset();

		AssetManager assetManager = m_this.m_activity.getAssets();
		boolean ok = false;
		try
		{
			AssetFileDescriptor afd = assetManager.openFd(fileName);
			// The asset lives inside the package file, so the descriptor is passed with its start
			// offset and length; afd can be closed once the source is set.
			m_this.m_activity.m_mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
			afd.close();
			m_this.m_activity.m_mediaPlayer.setLooping(bLoop);
			m_this.m_activity.m_mediaPlayer.prepare();
			ok = true;
		}
		catch (IOException ioe)
		{
			ok = false;
			CEngine5Activity.db(ioe.toString());
		}
		return ok;
	}
	
	public static void javaMusicSetVolume(float volume)
	{
		// The volume is also kept on the activity, and the same value goes to both channels.
		m_this.m_activity.m_musicVolume = volume;
		m_this.m_activity.m_mediaPlayer.setVolume(volume, volume);
	}
	
	public static void javaMusicStart()
	{
		// Only raises the flag; the player itself is not started here.
		m_bPlayMusic = true; 
	}

	public static void javaMusicPause()
	{
		// Pausing is skipped unless the player is playing.
		if (m_this.m_activity.m_mediaPlayer.isPlaying())
			m_this.m_activity.m_mediaPlayer.pause();
	}

	public static void javaMusicStop()
	{
		m_this.m_activity.m_mediaPlayer.stop();
	}
	
	//return: -1 failed
	public static int javaSfxLoad(String fileName)
	{
		int ret = -1;
		// Checked before opening the asset, so a full table fails without touching SoundPool.
		if (m_soundReturnID >= ES_COUNT)
			return ret;
		
		if (m_this.m_activity.m_sfx != null)
		{	
			AssetManager assetManager = m_this.m_activity.getAssets();
			try
			{
				AssetFileDescriptor afd = assetManager.openFd(fileName);
				// SoundPool.load with priority 0 returns the pool's sound ID; on IOException ret
				// stays -1.
				ret = m_this.m_activity.m_sfx.load(afd, 0);
				afd.close();
			}
			catch (IOException ioe)
			{
				ret = -1; 
			}
		}

		// On success the pool ID is stored at the next index and the index is returned: the first
		// successful load stores its pool ID in m_soundID[0] and returns 0.
		if (ret > -1)
		{
			m_soundID[m_soundReturnID] = ret;
			ret = m_soundReturnID;
			m_soundReturnID++;
		}
		return ret;
	}
	
	public static int javaSfxPlay(int soundID, float volumeLeft, float volumeRight, boolean bLoop)
	{
		// The three checks are independent, so play ends one past the highest occupied slot among
		// 1–3. With slot 1 empty and slot 2 used, play becomes 3 and slot 1 stays empty. When slot
		// 3 is used, slot 4 is written even if it already holds a request.
		int play = 1; 
		m_soundEventPlay = ES_PLAY;	//new sound event
		//find empty slot
		if (m_soundIDPlay1 != -1)
			play = 2;
		if (m_soundIDPlay2 != -1)
			play = 3;
		if (m_soundIDPlay3 != -1)
			play = 4;
		switch (play)
		{
			case 2:
				m_soundIDPlay2 = soundID;
				m_soundVolumeLeft2 = volumeLeft;
				m_soundVolumeRight2 = volumeRight;
				m_bSoundLoop2 = bLoop;
				break;
			case 3:
				m_soundIDPlay3 = soundID;
				m_soundVolumeLeft3 = volumeLeft;
				m_soundVolumeRight3 = volumeRight;
				m_bSoundLoop3 = bLoop;
				break;
			case 4:
				m_soundIDPlay4 = soundID;
				m_soundVolumeLeft4 = volumeLeft;
				m_soundVolumeRight4 = volumeRight;
				m_bSoundLoop4 = bLoop;
				break;
			default:
				m_soundIDPlay1 = soundID;
				m_soundVolumeLeft1 = volumeLeft;
				m_soundVolumeRight1 = volumeRight;
				m_bSoundLoop1 = bLoop;
				break;
		}
		// soundID is returned unchanged and is not checked against the loaded table.
		return soundID;
	}

	//id - our sound ID, not stream id
	public static void javaSfxStop(int id)
	{
		// id is an index into m_streamID; -1 there means no stream, and nothing is queued.
		int streamID = m_streamID[id];
		if (streamID > -1)
			m_this.m_activity.m_view.queueEvent(new CStopSound(m_this.m_activity, streamID));
	}

	public static void javaSfxUnload(int soundID)
	{
		// Translates the index into the pool ID. The m_soundID entry and m_soundReturnID are not
		// reset, so the index is not reused.
		if (m_this.m_activity.m_sfx != null)
			m_this.m_activity.m_sfx.unload(m_soundID[soundID]);
	}

	public static boolean javaPreferencesGetBool(String key, boolean defValue)
	{
		// Each getter returns defValue when no preferences object exists.
		if (m_this.m_activity.m_preferences != null)
			return m_this.m_activity.m_preferences.getBoolean(key, defValue);
		else
			return defValue;
	}

	public static float javaPreferencesGetFloat(String key, float defValue)
	{
		if (m_this.m_activity.m_preferences != null)
			return m_this.m_activity.m_preferences.getFloat(key, defValue);
		else
			return defValue;
	}

	public static int javaPreferencesGetInt(String key, int defValue)
	{
		if (m_this.m_activity.m_preferences != null)
			return m_this.m_activity.m_preferences.getInt(key, defValue);
		else
			return defValue;
	}

	public static String javaPreferencesGetString(String key, String defValue)
	{
		if (m_this.m_activity.m_preferences != null)
			return m_this.m_activity.m_preferences.getString(key, defValue);
		else
			return defValue;
	}

	public static void javaPreferencesPutBool(String key, boolean value)
	{
		// Put methods only stage values in the editor; they persist only after
		// javaPreferencesCommit.
		if (m_this.m_activity.m_editor != null)
			m_this.m_activity.m_editor.putBoolean(key, value);
	}

	public static void javaPreferencesPutFloat(String key, float value)
	{
		if (m_this.m_activity.m_editor != null)
			m_this.m_activity.m_editor.putFloat(key, value);
	}

	public static void javaPreferencesPutInt(String key, int value)
	{
		if (m_this.m_activity.m_editor != null)
			m_this.m_activity.m_editor.putInt(key, value);
	}

	public static void javaPreferencesPutString(String key, String value)
	{
		if (m_this.m_activity.m_editor != null)
			m_this.m_activity.m_editor.putString(key, value);
	}

	public static boolean javaPreferencesCommit()
	{
		// Returns the editor's commit result, or false when no editor exists.
		if (m_this.m_activity.m_editor != null)
			return m_this.m_activity.m_editor.commit();
		return false;
	}
	
	public static void javaAdShow(boolean bShow, int alignment)
	{
		// Only records the flag; alignment is not used.
		CEngine5Activity.m_bShowAd = bShow;
	}

	public static void javaActivityFinish()
	{
		m_this.m_activity.finish();
	}
	
	public static void javaActivityLoadingDone()
	{
		
	}

	public static void javaActivitySetString(int id, String str)
	{
		// For IDs 1–3 only the text after the first 30 characters is kept, so a 35-character
		// string stores its last 5; strings of 30 or fewer are ignored. ESI_DO_NOT_LOAD_ADMOB
		// ignores str and turns ad loading off.
		if (id == ESI_ADMOB && str.length() > 30)
			m_this.m_activity.m_strAdmobID = str.substring(30);
		else if (id == ESI_BILLING && str.length() > 30)
			m_this.m_activity.m_strBillingID = str.substring(30);
		else if (id == ESI_PAYLOAD && str.length() > 30)
			m_this.m_activity.m_strPayLoad = str.substring(30);
		else if (id == ESI_DO_NOT_LOAD_ADMOB)
			m_this.m_activity.m_bLoadAdmob = false;
	}

	public static int javaActivitySendMessage(int msg, int value1, int value2, int value3)
	{
		// Always returns -1 and ignores its arguments.
		return -1;
	}

	public static boolean javaClipboardSetText(String str)
	{
		// Returns true only when a clipboard manager exists to take the text.
		if (m_this.m_activity.m_clipboardManager != null)
		{
            m_this.m_activity.m_clipboardManager.setText(str);
			return true;
		}
		return false;
	}

	public static String javaBuildGetInfo()
	{
		// Lines are joined with CRLF and the text ends with a blank line.
		String str = "Build.BOARD: " + Build.BOARD + "\r\nBuild.BOOTLOADER: " + Build.BOOTLOADER;
		str += "\r\nBuild.BRAND: " + Build.BRAND + "\r\nBuild.CPU_ABI: " + Build.CPU_ABI;
		str += "\r\nBuild.CPU_ABI2: " + Build.CPU_ABI2 + "\r\nBuild.DEVICE: " + Build.DEVICE;
		str += "\r\nBuild.DISPLAY: " + Build.DISPLAY + "\r\nBuild.HARDWARE: " + Build.HARDWARE;
		str += "\r\nBuild.HOST: " + Build.HOST + "\r\nBuild.ID: " + Build.ID;
		str += "\r\nBuild.MANUFACTURER: " + Build.MANUFACTURER + "\r\nBuild.MODEL: " + Build.MODEL;
		str += "\r\nBuild.PRODUCT: " + Build.PRODUCT + "\r\nBuild.TAGS: " + Build.TAGS;
		str += "\r\nBuild.VERSION.CODENAME: " + Build.VERSION.CODENAME;
		str += "\r\nBuild.VERSION.RELEASE: " + Build.VERSION.RELEASE;
		str += "\r\nBuild.VERSION.SDK_INT: " + Build.VERSION.SDK_INT + "\r\n\r\n";
		return str;
	}
	
	public static void javaUrlLaunch(String str)
	{
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(str));
		// Opens the URI through ACTION_VIEW; startActivity throws ActivityNotFoundException if no
		// app can handle it.
		m_this.m_activity.startActivity(intent);
	}

	public static void javaPurchase(int sku)
	{
		// Delegates straight to the activity with the same sku value.
		m_this.m_activity.purchase(sku);
	}

	public static void javaPurchaseConsume(int sku)
    {
    }

	public native static void nativeOnSkuPrice(int sku, String strPrice);
	public native static void nativeOnQueryInventoryResult(int requestCode, int responseCode);
	public native static void nativeOnPurchaseResult(int requestCode, int responseCode);
	public native static void nativeOnConsumeResult(int requestCode, int responseCode);
	public native static void nativeOnRefundResult(int requestCode, int responseCode);
	
}
