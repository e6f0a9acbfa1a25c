// Stand-in for the Consent SDK's ConsentForm: a plain dialog with the options the builder enabled.
// load() reports the form loaded; show() opens the dialog and reports it opened; a pick reports
// the form closed with the picked status.
package com.google.ads.consent;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class ConsentForm {

    private final Builder builder;

    private ConsentForm(Builder builder) {
        this.builder = builder;
    }

    /**
     * Reports the form loaded at once and never an error, whereas the Consent SDK loads its form
     * asynchronously and can report onConsentFormError.
     */
    public void load() {
        if (builder.listener != null) {
            builder.listener.onConsentFormLoaded();
        }
    }

    /**
     * Shows even without load() here; the Consent SDK reports an error instead when the form is
     * not loaded.
     */
    public void show() {
        final List<ConsentStatus> options = new ArrayList<>();
        List<String> labels = new ArrayList<>();
        if (builder.personalized) {
            options.add(ConsentStatus.PERSONALIZED);
            labels.add("See relevant ads");
        }
        if (builder.nonPersonalized) {
            options.add(ConsentStatus.NON_PERSONALIZED);
            labels.add("See ads that are less relevant");
        }
        new AlertDialog.Builder(builder.context)
                .setTitle("Ad personalisation")
                .setItems(labels.toArray(new String[0]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (builder.listener != null) {
                            builder.listener.onConsentFormClosed(options.get(which), false);
                        }
                    }
                })
                .show();
        if (builder.listener != null) {
            builder.listener.onConsentFormOpened();
        }
    }

    public static class Builder {
        private final Context context;
        private ConsentFormListener listener;
        private boolean personalized;
        private boolean nonPersonalized;

        public Builder(Context context, URL privacyUrl) {
            this.context = context;
        }

        public Builder withListener(ConsentFormListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder withPersonalizedAdsOption() {
            personalized = true;
            return this;
        }

        public Builder withNonPersonalizedAdsOption() {
            nonPersonalized = true;
            return this;
        }

        public ConsentForm build() {
            return new ConsentForm(this);
        }
    }
}
