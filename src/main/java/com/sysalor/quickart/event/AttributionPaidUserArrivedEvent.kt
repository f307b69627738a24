/*
 * Carries no fields; only the type of a posted instance identifies the event.
 */
package com.sysalor.quickart.event

class AttributionPaidUserArrivedEvent
