/*
 * Event naming, by integer id, the studio to auto-preview.
 */
package com.sysalor.quickart.event

class NativeStudioAutoPreviewEvent(val studioId: Int)
