/*
 * Runnable that stops sound stream m_id on the activity's effects player when run, skipping it if
 * that player is null.
 */
package se.jalnetia.engine5;

final class CStopSound implements Runnable {
    private CEngine5Activity m_activity;
    private int m_id;
    
    CStopSound(CEngine5Activity activity, int id) {
        m_activity = activity;
        m_id = id;
    }
    public void run() {
        if(m_activity.m_sfx != null)
           m_activity.m_sfx.stop(m_id);
    }
}
