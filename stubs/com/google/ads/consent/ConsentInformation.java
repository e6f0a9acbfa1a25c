// Stand-in for the Consent SDK's ConsentInformation. The status is kept in a preferences file of
// its own (UNKNOWN until set). No consent server is reachable here, so the location is unknown.
package com.google.ads.consent;

import android.content.Context;
import android.content.SharedPreferences;

public class ConsentInformation {

    private final SharedPreferences preferences;

    private ConsentInformation(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences("consent_information", Context.MODE_PRIVATE);
    }

    public static ConsentInformation getInstance(Context context) {
        return new ConsentInformation(context);
    }

    public ConsentStatus getConsentStatus() {
        return ConsentStatus.valueOf(preferences.getString("status", ConsentStatus.UNKNOWN.name()));
    }

    public void setConsentStatus(ConsentStatus status) {
        preferences.edit().putString("status", status.name()).apply();
    }

    /**
     * Always true here, while the Consent SDK answers from what requestConsentInfoUpdate learned.
     */
    public boolean isRequestLocationInEeaOrUnknown() {
        return true;
    }
}
