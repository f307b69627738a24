// Stand-in for ijkplayer's MediaInfo (see IMediaPlayer): the stream facts AVPlayer reads (rotation).
package hl.productor.ijk.media.player;

public class MediaInfo {
    public IjkMediaMeta mMeta = new IjkMediaMeta();

    public static class IjkMediaMeta {
        public int rotate;
    }
}
