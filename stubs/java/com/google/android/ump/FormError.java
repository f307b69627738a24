// Stand-in for the Google User Messaging Platform (com.google.android.ump:user-messaging-platform,
// not served): only the members the app calls. Consent answers as a user who agreed: ads can be
// requested, the info update succeeds and no form is needed.
package com.google.android.ump;

public class FormError {
    private final int errorCode;
    private final String message;

    public FormError(int errorCode, String message) {
        this.errorCode = errorCode;
        this.message = message;
    }

    public int getErrorCode() { return errorCode; }

    public String getMessage() { return message; }
}
