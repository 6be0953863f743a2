/*
 * Configures the engine activity for this app, setting the native library name and private
 * preferences file before super.onCreate runs.
 */
package se.jalnetia.sc;

import android.os.Bundle;

import se.jalnetia.engine5.CEngine5Activity;

public class MainActivity extends CEngine5Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        m_libName = "sc";
        m_sharedPreferencesMode = MODE_PRIVATE;
        m_sharedPreferencesName = "B8715BA4-740D-4c9c-9261-C5F2EAFCE4F2-sc";
        super.onCreate(savedInstanceState);
    }
}
