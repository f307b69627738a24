/*
 * Stand-in for ML Kit's LanguageIdentifier (com.google.mlkit:language-id, not served). It names the
 * language by the writing system most of the text's letters are in (Latin counts as "en"); text
 * without letters gives "und", as ML Kit does when it cannot decide.
 */
package com.google.mlkit.nl.languageid;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;

public final class LanguageIdentifier {
    public static final String UNDETERMINED_LANGUAGE_TAG = "und";

    LanguageIdentifier() {
    }

    public Task<String> identifyLanguage(String text) {
        return Tasks.forResult(identify(text));
    }

    public void close() {
    }

    static String identify(String text) {
        if (text == null) return UNDETERMINED_LANGUAGE_TAG;
        Map<String, Integer> counts = new HashMap<>();
        for (int i = 0; i < text.length(); ) {
            int cp = text.codePointAt(i);
            i += Character.charCount(cp);
            if (!Character.isLetter(cp)) continue;
            String lang = languageOf(Character.UnicodeScript.of(cp));
            if (lang != null) counts.merge(lang, 1, Integer::sum);
        }
        String best = UNDETERMINED_LANGUAGE_TAG;
        int bestCount = 0;
        for (Map.Entry<String, Integer> e : counts.entrySet()) {
            if (e.getValue() > bestCount) {
                best = e.getKey();
                bestCount = e.getValue();
            }
        }
        return best;
    }

    private static String languageOf(Character.UnicodeScript script) {
        switch (script) {
            case LATIN: return "en";
            case HAN: return "zh";
            case HIRAGANA:
            case KATAKANA: return "ja";
            case HANGUL: return "ko";
            case CYRILLIC: return "ru";
            case ARABIC: return "ar";
            case THAI: return "th";
            case DEVANAGARI: return "hi";
            case GREEK: return "el";
            case HEBREW: return "iw";
            default: return null;
        }
    }
}
