package com.sysalor.quickart.ui.activity.template

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class NativeTemplateHelperTest {

    @Test
    fun generateNeedsEverySlotFilledAndElementNeedsAPrompt() {
        // image templates: each of the first slideCount slots must hold a photo
        assertFalse(NativeTemplateHelper.canGenerate(2, "image", listOf("/a.jpg", ""), "").enabled)
        assertTrue(NativeTemplateHelper.canGenerate(2, "image", listOf("/a.jpg", "/b.jpg"), "").enabled)
        // element: one photo is enough, but the prompt may not be blank
        assertFalse(NativeTemplateHelper.canGenerate(3, "element", listOf("/a.jpg", "", ""), "  ").enabled)
        assertTrue(NativeTemplateHelper.canGenerate(3, "element", listOf("/a.jpg", "", ""), "@Pic1 dances").enabled)
        // image-generate platforms also need the material path; voice input blocks everything
        assertFalse(NativeTemplateHelper.canGenerate(1, "image", listOf("/a.jpg"), "", platformType = "imagesgenerate").enabled)
        assertFalse(NativeTemplateHelper.canGenerate(0, "image", emptyList(), "", isVoiceActive = true).enabled)
    }

    @Test
    fun promptStateCountsAndEnablesUndoRedoFromHistory() {
        val state = NativeTemplateHelper.buildPromptState(historySize = 3, historyIndex = 1, text = "hello")
        assertEquals(PromptHistoryState("5/500", true, true, true, true, true), state)
        val empty = NativeTemplateHelper.buildPromptState(historySize = 0, historyIndex = -1, text = "")
        assertEquals(PromptHistoryState("0/500", false, false, false, false, false), empty)
        assertEquals("a cat @Pic3 ", NativeTemplateHelper.appendPicMarker(2, "a cat  "))
    }
}
