package com.sysalor.aiservice.extensions

import util.logAnal
import util.logInfo

/*
 * The second program's logging calls into the AI library (AIService, the text editor and its export:
 * AiServiceExtKt.analysis), written from their callers over the library's own logging (util.AiServiceLog).
 */

/** Logs one analytics event; an empty name logs nothing. */
fun analysis(event: String) = logAnal(event)

/** A debug line under tag. */
fun log(tag: String, message: String) = logInfo(tag, message)
