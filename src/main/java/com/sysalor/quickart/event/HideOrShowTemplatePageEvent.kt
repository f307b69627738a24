/*
 * Event carrying whether the template page should be shown or hidden.
 */
package com.sysalor.quickart.event

class HideOrShowTemplatePageEvent(val isShow: Boolean)
