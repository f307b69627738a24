package emoji;

import androidx.emoji2.text.EmojiSpan;

/** The emoji spans found in the line being laid out (spans[0..count)), reused line after line. */
public class SpanPool {
    public EmojiSpan[] spans = null;
    public int count = 0;
}
