package app.billing;

/**
 * The span ranges an emoji-aware text measurement collects (BillingUtils.getEmojiAwareTextWidth):
 * the spans and their starts, ends and flags; only the first count entries are valid. The arrays
 * are kept between calls and grown when too small.
 */
public final class EmojiSpanRanges {
    public final int kind;
    public Object spans;
    public Object starts;
    public Object ends;
    public Object flags;
    public int count;

    public EmojiSpanRanges(int kind, byte unused) {
        this.kind = kind;
    }
}
