/*
 * Failed import outcome: an ImportResult that carries the importer's FailReason.
 */
package com.sysalor.quickart.ui.activity.musicmv.audio

class ImportFailure(val reason: MvLocalAudioImporter.FailReason) : ImportResult
