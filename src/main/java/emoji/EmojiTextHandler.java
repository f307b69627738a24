package emoji;

import android.graphics.Rect;
import android.text.Spanned;
import android.text.TextPaint;

import androidx.emoji2.text.EmojiCompat;
import androidx.emoji2.text.EmojiSpan;

/**
 * Walks one subtitle line as runs of plain text and emoji: when EmojiCompat is loaded, the emoji
 * it recognises become EmojiSpans (kept in the SpanPool) and go to handleReplacement, the text
 * between them to handleText; padding is the x offset reached so far. Without EmojiCompat the
 * whole line is one text run. Subclasses draw; this base measures.
 */
public class EmojiTextHandler {

    /** The line's width (x advance of all runs) and the paint's line height, as a rect at 0,0. */
    public Rect getTextBound(SpanPool pool, TextPaint textPaint, String line) {
        int width = handleTextLine(pool, textPaint, line);
        android.graphics.Paint.FontMetricsInt fm = textPaint.getFontMetricsInt();
        return new Rect(0, 0, width, fm.descent - fm.ascent);
    }

    /** Handles every run of the line in order; returns the total advance. */
    public int handleTextLine(SpanPool pool, TextPaint textPaint, CharSequence line) {
        if (line == null || line.length() == 0) return 0;
        CharSequence text = line;
        pool.count = 0;
        if (EmojiCompat.isConfigured() && EmojiCompat.get().getLoadState() == EmojiCompat.LOAD_STATE_SUCCEEDED) {
            text = EmojiCompat.get().process(line);
            if (text instanceof Spanned) {
                Spanned spanned = (Spanned) text;
                EmojiSpan[] found = spanned.getSpans(0, spanned.length(), EmojiSpan.class);
                java.util.Arrays.sort(found, (a, b) -> spanned.getSpanStart(a) - spanned.getSpanStart(b));
                pool.spans = found;
                pool.count = found.length;
            }
        }
        int padding = 0;
        int pos = 0;
        if (pool.count > 0 && text instanceof Spanned) {
            Spanned spanned = (Spanned) text;
            for (int i = 0; i < pool.count; i++) {
                EmojiSpan span = pool.spans[i];
                int start = spanned.getSpanStart(span);
                int end = spanned.getSpanEnd(span);
                if (start > pos) padding += handleText(padding, textPaint, text, pos, start);
                padding += handleReplacement(padding, textPaint, span, text, start, end);
                pos = end;
            }
        }
        if (pos < text.length()) padding += handleText(padding, textPaint, text, pos, text.length());
        return padding;
    }

    /** A plain text run [start, end): its advance. */
    public int handleText(int padding, TextPaint textPaint, CharSequence text, int start, int end) {
        return Math.round(textPaint.measureText(text, start, end));
    }

    /** An emoji span over [start, end): its width. */
    public int handleReplacement(int padding, TextPaint textPaint, EmojiSpan span, CharSequence text, int start, int end) {
        return span.getSize(textPaint, text, start, end, null);
    }
}
