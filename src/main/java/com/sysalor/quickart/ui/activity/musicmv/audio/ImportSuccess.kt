/*
 * Successful import outcome: an ImportResult that wraps the imported audio value.
 */
package com.sysalor.quickart.ui.activity.musicmv.audio

import androidx.work.impl.model.b_2

class ImportSuccess(val audio: b_2) : ImportResult
