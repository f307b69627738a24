// Stand-in for the Google User Messaging Platform (com.google.android.ump:user-messaging-platform,
// not served): only the members the app calls. Consent answers as a user who agreed: ads can be
// requested, the info update succeeds and no form is needed.
package com.google.android.ump;

public class ConsentRequestParameters {
    private ConsentRequestParameters() {}

    public static final class Builder {
        public ConsentRequestParameters build() {
            return new ConsentRequestParameters();
        }
    }
}
