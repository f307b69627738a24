/*
 * Resumes a suspended Int continuation with the number of faces a face-list callback delivers; an
 * empty list gives zero.
 */
package com.sysalor.quickart.ui.activity.gallery

import com.google.mlkit.vision.face.Face
import kotlin.coroutines.Continuation

internal class FaceCountResumer(private val cont: Continuation<Int>) : (List<Face>) -> Unit {
    override fun invoke(faces: List<Face>) {
        cont.resumeWith(Result.success(faces.size))
    }
}
