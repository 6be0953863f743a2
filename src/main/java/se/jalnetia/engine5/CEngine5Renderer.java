/*
 * Drives the GL render thread: each frame sleeps so frame starts are at least FRAME_TIME ms apart,
 * then, holding the activity's monitor, forwards pending touch, inventory and purchase events to
 * native code, draws, and starts sounds and music queued in static CEngine5 fields. Activity
 * fields and CEngine5 statics act as mailboxes that this class consumes once and resets.
 */
package se.jalnetia.engine5;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class CEngine5Renderer implements GLSurfaceView.Renderer
{
    /**
     * Minimum spacing between frame starts; 16 ms caps the rate near 62 frames per second.
     */
    private static long     FRAME_TIME = 16;   // ms
    private CEngine5Activity m_activity = null;
    private CEngine5      m_engine = null;
    private CTouchEvent   m_touchEvent = null;
    /**
     * Time the previous frame began; starting at 0 makes the first frame's dt huge, so the first
     * frame never sleeps.
     */
    private long          m_startTime = 0;

    public CEngine5Renderer(CEngine5Activity activity, CEngine5 engine, CTouchEvent touchEvent) {
        m_activity = activity;
        m_engine = engine;
        m_touchEvent = touchEvent;
    }

    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // The created callback carries no size, so it is read from the activity's view.
        int w = m_activity.m_view.getWidth();
        int h = m_activity.m_view.getHeight();
        synchronized(m_activity) {
            CEngine5.nativeOnSurfaceCreated(w,h);
        }
    }
    public void onSurfaceChanged(GL10 gl, int w, int h) {
        synchronized(m_activity) {
            CEngine5.nativeOnSurfaceChanged(w,h);
        }
    }

    /**
     * Stores the returned stream ID in CEngine5.m_streamID at the sound's slot index; loop is -1
     * when bLoop is set, else 0. Does nothing when m_sfx is null.
     */
    void sfxPlay(int index, int soundID, float leftVolume, float rightVolume, boolean bLoop) {
        if(m_activity.m_sfx != null)
           CEngine5.m_streamID[index] = m_activity.m_sfx.play(soundID, leftVolume, rightVolume, 0, bLoop?-1:0, 1.0f);
    }

    public void onDrawFrame(GL10 gl) {
        // Limit the rendering to at least FRAME_TIME ms per frame:
        long endTime = System.currentTimeMillis();
        long  dt = endTime - m_startTime;
        // Example: if 10 ms passed since the last frame began, the thread sleeps 6 ms; at 16 ms or
        // more it goes straight on.
        if( dt < FRAME_TIME) {
            try {
                Thread.sleep(FRAME_TIME - dt);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }   
        }
        // Taken after the sleep, so the next frame's spacing is measured from when this one
        // actually starts work.
        m_startTime = System.currentTimeMillis(); 
        {   
            // Event consumption, drawing and sound dispatch all run under the same lock the
            // surface callbacks take.
            synchronized(m_activity) {
                for( int i=0; i<CTouchEvent.ETE_FINGERS; ++i ) {
                    // Do touch event on this frame (the ETE_NOTHING slot is reported as an up event):
                    if( m_touchEvent.m_touchA[i][CTouchEvent.ETE_NOTHING]) {
                        // Cleared before dispatch, so each raised flag yields one native call.
                        m_touchEvent.m_touchA[i][CTouchEvent.ETE_NOTHING] = false;
                        CEngine5.nativeOnTouchEvent(CTouchEvent.ETE_UP, i, m_touchEvent.m_touchX[i][CTouchEvent.ETE_NOTHING], m_touchEvent.m_touchY[i][CTouchEvent.ETE_NOTHING]);
                    }
                    if( m_touchEvent.m_touchA[i][CTouchEvent.ETE_DOWN]) {
                        m_touchEvent.m_touchA[i][CTouchEvent.ETE_DOWN] = false;
                        CEngine5.nativeOnTouchEvent(CTouchEvent.ETE_DOWN, i, m_touchEvent.m_touchX[i][CTouchEvent.ETE_DOWN], m_touchEvent.m_touchY[i][CTouchEvent.ETE_DOWN]);
                    }
                    if( m_touchEvent.m_touchA[i][CTouchEvent.ETE_MOVE]) {
                        m_touchEvent.m_touchA[i][CTouchEvent.ETE_MOVE] = false;
                        CEngine5.nativeOnTouchEvent(CTouchEvent.ETE_MOVE, i, m_touchEvent.m_touchX[i][CTouchEvent.ETE_MOVE], m_touchEvent.m_touchY[i][CTouchEvent.ETE_MOVE]);
                    }
                    if( m_touchEvent.m_touchA[i][CTouchEvent.ETE_UP]) {
                        m_touchEvent.m_touchA[i][CTouchEvent.ETE_UP] = false;
                        CEngine5.nativeOnTouchEvent(CTouchEvent.ETE_UP, i, m_touchEvent.m_touchX[i][CTouchEvent.ETE_UP], m_touchEvent.m_touchY[i][CTouchEvent.ETE_UP]);
                    }
                }
                // Update inventory :
                for(int i=0; i<6; ++i) {
                    // A nonzero entry marks a pending inventory result for item i; it is reported
                    // with the value 4 and reset to 0 so it fires once.
                    if(m_activity.m_inventory[i] != 0) {
                        CEngine5.nativeOnQueryInventoryResult(i, 4);
                        m_activity.m_inventory[i] = 0;
                    }
                }
                // A result of 6 means none is pending: the purchase is reported only when an item
                // and a result other than 6 are both set, then both return to their idle values.
                if(m_activity.m_cur_purchase_item != 0 && m_activity.m_cur_billing_result != 6) {
                    CEngine5.nativeOnPurchaseResult(m_activity.m_cur_purchase_item, m_activity.m_cur_billing_result);
                    m_activity.m_cur_purchase_item = 0;
                    m_activity.m_cur_billing_result = 6;
                }

                // Render the frame :
                CEngine5.nativeOnDrawFrame(); 

                // Check sound :                  
                if(CEngine5.m_soundEventPlay == CEngine5.ES_PLAY) {
                    // Each of the four slots plays only when its slot index and the loaded sound
                    // ID at that index are both above -1.
                    if(CEngine5.m_soundIDPlay1 > -1 && CEngine5.m_soundID[CEngine5.m_soundIDPlay1] > -1)
                        sfxPlay(CEngine5.m_soundIDPlay1, CEngine5.m_soundID[CEngine5.m_soundIDPlay1], CEngine5.m_soundVolumeLeft1, CEngine5.m_soundVolumeRight1, CEngine5.m_bSoundLoop1);
                    if(CEngine5.m_soundIDPlay2 > -1 && CEngine5.m_soundID[CEngine5.m_soundIDPlay2] > -1)
                        sfxPlay(CEngine5.m_soundIDPlay2, CEngine5.m_soundID[CEngine5.m_soundIDPlay2], CEngine5.m_soundVolumeLeft2, CEngine5.m_soundVolumeRight2, CEngine5.m_bSoundLoop2);
                    if(CEngine5.m_soundIDPlay3 > -1 && CEngine5.m_soundID[CEngine5.m_soundIDPlay3] > -1)
                        sfxPlay(CEngine5.m_soundIDPlay3, CEngine5.m_soundID[CEngine5.m_soundIDPlay3], CEngine5.m_soundVolumeLeft3, CEngine5.m_soundVolumeRight3, CEngine5.m_bSoundLoop3);
                    if(CEngine5.m_soundIDPlay4 > -1 && CEngine5.m_soundID[CEngine5.m_soundIDPlay4] > -1)
                        sfxPlay(CEngine5.m_soundIDPlay4, CEngine5.m_soundID[CEngine5.m_soundIDPlay4], CEngine5.m_soundVolumeLeft4, CEngine5.m_soundVolumeRight4, CEngine5.m_bSoundLoop4);
                    // Every slot is reset to -1 with looping off, so a request plays once and old
                    // loop settings don't carry into the next ES_PLAY.
                    CEngine5.m_soundEventPlay = CEngine5.ES_NOTHING;
                    CEngine5.m_soundIDPlay1 = -1;
                    CEngine5.m_bSoundLoop1 = false;
                    CEngine5.m_soundIDPlay2 = -1;
                    CEngine5.m_bSoundLoop2 = false;
                    CEngine5.m_soundIDPlay3 = -1;
                    CEngine5.m_bSoundLoop3 = false;
                    CEngine5.m_soundIDPlay4 = -1;
                    CEngine5.m_bSoundLoop4 = false;
                }   

                // Check music :
                if(CEngine5.m_bPlayMusic) {
                    // The request is cleared first, and start is skipped when the player is
                    // already playing.
                    CEngine5.m_bPlayMusic = false;
                    if(!m_activity.m_mediaPlayer.isPlaying()) {
                        m_activity.m_mediaPlayer.start();
                    }   
                }

                m_activity.onRendererDrawFrame();

            }
        }
    }
}
