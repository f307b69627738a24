// Stand-in for the Google User Messaging Platform (com.google.android.ump:user-messaging-platform,
// not served): only the members the app calls. Consent answers as a user who agreed: ads can be
// requested, the info update succeeds and no form is needed.
package com.google.android.ump;

public interface ConsentForm {
    interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError formError);
    }
}
