package size;

/** An output video size in pixels (OutSizeCalculator.outSize). */
public final class OutSize {
    public final int width;
    public final int height;

    public OutSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
