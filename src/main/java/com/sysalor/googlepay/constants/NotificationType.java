package com.sysalor.googlepay.constants;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * The type of subscription notification.
 */
@Retention(RetentionPolicy.SOURCE)
public @interface NotificationType {
    /**
     * (1)A subscription recovered from account hold.
     */
    int SUBSCRIPTION_RECOVERED = 1;
    /**
     * (2)An active subscription was renewed.
     */
    int SUBSCRIPTION_RENEWED = 2;
    /**
     * (3)A subscription was either voluntarily or involuntarily cancelled.
     * For voluntary cancellation, sent when the user cancels.
     */
    int SUBSCRIPTION_CANCELED = 3;
    /**
     * (4)A new subscription was purchased.
     */
    int SUBSCRIPTION_PURCHASED = 4;
    /**
     * (5)A subscription has entered account hold (if it's supported by the developer).
     */
    int SUBSCRIPTION_ON_HOLD = 5;
    /**
     * (6)A subscription has entered grace period (if it's supported by the developer).
     */
    int SUBSCRIPTION_IN_GRACE_PERIOD = 6;
    /**
     * (7)User has reactivated their subscription from Google Play > Account > Subscriptions
     * (deferred cancellation of a subscription).
     */
    int SUBSCRIPTION_RESTARTED = 7;
    /**
     * (8)A subscription price change has successfully been confirmed by the user.
     */
    int SUBSCRIPTION_PRICE_CHANGE_CONFIRMED = 8;
    /**
     * (9)A subscription's recurrence time has been extended.
     */
    int SUBSCRIPTION_DEFERRED = 9;
    /**
     * (10)A subscription has been paused.
     */
    int SUBSCRIPTION_PAUSED = 10;
    /**
     * (11)A subscription pause schedule has been changed.
     */
    int SUBSCRIPTION_PAUSE_SCHEDULE_CHANGED = 11;
    /**
     * (12)A subscription has been revoked from the user before the expiration time.
     */
    int SUBSCRIPTION_REVOKED = 12;
    /**
     * (13)A subscription has expired.
     */
    int SUBSCRIPTION_EXPIRED = 13;
}
