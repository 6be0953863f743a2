package se.jalnetia.engine5;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import stubs.AdView;
import stubs.Billing;

/**
 * Starts the engine and feeds it the screen, touch, sensor and back events. A subclass sets
 * m_libName and the preferences' name and mode before calling onCreate.
 */
public class CEngine5Activity extends Activity implements SensorEventListener
{
	public static String m_libName;
	public static boolean m_bShowAd = false;

	protected int m_sharedPreferencesMode;
	protected String m_sharedPreferencesName;

	GLSurfaceView m_view = null;
	MediaPlayer m_mediaPlayer = null;
	float m_musicVolume = 1.0f;
	SoundPool m_sfx = null;
	SharedPreferences m_preferences = null;
	SharedPreferences.Editor m_editor = null;
	ClipboardManager m_clipboardManager = null;

	String m_strAdmobID = null;
	String m_strBillingID = null;
	String m_strPayLoad = null;
	boolean m_bLoadAdmob = true;

	/**
	 * Set from the store; the renderer reports each nonzero entry once.
	 */
	int[] m_inventory = new int[6];
	int m_cur_purchase_item = 0;
	int m_cur_billing_result = 6;

	CTouchEvent m_touchEvent = null;
	private SensorManager m_sensorManager = null;
	private FrameLayout m_layout = null;
	AdView m_adView = null;
	private boolean m_bAdShown = false;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		m_preferences = getSharedPreferences(m_sharedPreferencesName, m_sharedPreferencesMode);
		m_editor = m_preferences.edit();
		m_clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
		m_mediaPlayer = new MediaPlayer();
		m_sfx = new SoundPool(CEngine5.ES_COUNT, AudioManager.STREAM_MUSIC, 0);
		CEngine5 engine = new CEngine5(this);
		m_touchEvent = new CTouchEvent();
		m_view = new GLSurfaceView(this);
		m_view.setRenderer(new CEngine5Renderer(this, engine, m_touchEvent));
		m_sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		synchronized (this)
		{
			CEngine5.nativeOnCreate(savedInstanceState != null ? 1 : 0, getFilesDir().getAbsolutePath());
			for (int i = 0; i < m_inventory.length; i++)
				if (Billing.isPaid(i))
					m_inventory[i] = 1;
		}
		m_layout = new FrameLayout(this);
		m_layout.addView(m_view);
		setContentView(m_layout);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		m_view.onResume();
		m_sensorManager.registerListener(this, m_sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_GAME);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		m_sensorManager.unregisterListener(this);
		synchronized (this)
		{
			CEngine5.nativeOnPause(isFinishing() ? 1 : 0);
		}
		m_view.onPause();
	}

	/**
	 * The engine decides whether to leave, through javaActivityFinish.
	 */
	@Override
	public void onBackPressed()
	{
		synchronized (this)
		{
			CEngine5.nativeOnBackPressed();
		}
	}

	/**
	 * Fingers are pointer ids below CTouchEvent.ETE_FINGERS. Down and up set the acting pointer's
	 * slot, move sets every pointer's, and any other action (cancel) sets slot 0 of every pointer.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		int action = event.getActionMasked();
		int slot = CTouchEvent.ETE_NOTHING;
		if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_POINTER_DOWN)
			slot = CTouchEvent.ETE_DOWN;
		else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_POINTER_UP)
			slot = CTouchEvent.ETE_UP;
		else if (action == MotionEvent.ACTION_MOVE)
			slot = CTouchEvent.ETE_MOVE;
		boolean bAll = slot == CTouchEvent.ETE_MOVE || slot == CTouchEvent.ETE_NOTHING;
		synchronized (this)
		{
			for (int p = 0; p < event.getPointerCount(); p++)
			{
				int finger = event.getPointerId(p);
				if (finger < CTouchEvent.ETE_FINGERS && (bAll || p == event.getActionIndex()))
				{
					m_touchEvent.m_touchA[finger][slot] = true;
					m_touchEvent.m_touchX[finger][slot] = event.getX(p);
					m_touchEvent.m_touchY[finger][slot] = event.getY(p);
				}
			}
		}
		return true;
	}

	public void onSensorChanged(SensorEvent event)
	{
		synchronized (this)
		{
			CEngine5.nativeOnAccelerometer(event.values[0], event.values[1], event.values[2]);
		}
	}

	public void onAccuracyChanged(Sensor sensor, int accuracy)
	{
	}

	/**
	 * The store's answer is reported to the engine on the next frame.
	 */
	public synchronized void purchase(int sku)
	{
		m_cur_purchase_item = sku;
		m_cur_billing_result = Billing.purchase(m_strBillingID, sku, m_strPayLoad);
	}

	/**
	 * Called on the GL thread under the activity's lock. When the engine has asked for the banner
	 * to be shown or hidden, the UI thread does it; the banner is made the first time it is shown.
	 */
	public void onRendererDrawFrame()
	{
		final boolean bShow = m_bShowAd;
		if (bShow == m_bAdShown)
			return;
		m_bAdShown = bShow;
		runOnUiThread(() -> {
			synchronized (this)
			{
				if (m_adView == null && bShow && m_bLoadAdmob && m_strAdmobID != null)
				{
					m_adView = new AdView(this, m_strAdmobID);
					m_layout.addView(m_adView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
				}
				if (m_adView != null)
					m_adView.setVisibility(bShow ? View.VISIBLE : View.GONE);
			}
		});
	}

	public static void db(String str)
	{
		Log.d(m_libName, str);
	}
}
