/*
 * Holds per-finger touch flags and coordinates, indexed by finger (0 to 4) and event kind (0 to
 * 3), which the renderer reads and clears each frame; AllUp lowers every flag.
 */
package se.jalnetia.engine5;

public class CTouchEvent {
    public static final int ETE_NOTHING = 0;
    public static final int ETE_DOWN    = 1;
    public static final int ETE_UP      = 2;
    public static final int ETE_MOVE    = 3;
    public static final int ETE_FINGERS = 5;
    /**
     * Counts the four event kinds and sizes each finger's row in all three arrays.
     */
    public static final int ETE_SIZE    = 4;

    public boolean[][] m_touchA;
    public float[][]   m_touchX;
    public float[][]   m_touchY;

    public CTouchEvent() {
        this.m_touchA = new boolean[ETE_FINGERS][ETE_SIZE];
        this.m_touchX = new float[ETE_FINGERS][ETE_SIZE];
        this.m_touchY = new float[ETE_FINGERS][ETE_SIZE];

        AllUp();
    }
    public void AllUp() {
        for( int i=0; i< ETE_FINGERS; ++i )
            for( int j=0; j<ETE_SIZE; ++j )
                m_touchA[i][j] = false;
    }
}
