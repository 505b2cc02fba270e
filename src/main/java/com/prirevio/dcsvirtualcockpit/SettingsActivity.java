/*
 * Shows the preference screen from R.xml.preferences; PreferenceActivity saves its values to the
 * default shared preferences, where the rest of the app reads them.
 */
package com.prirevio.dcsvirtualcockpit;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * Server name, specify server, prompt on edit exit and snap size. A changed server name makes
 * the running session reconnect.
 */
public final class SettingsActivity extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
    }
}
