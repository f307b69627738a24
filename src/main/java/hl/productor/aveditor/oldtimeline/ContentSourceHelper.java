package hl.productor.aveditor.oldtimeline;

/**
 * The source a player opens, kept between the player's rebuilds. Paths and content uris are handed
 * on as given (the player opens a content uri itself through ScopedStorageURI), so nothing stays
 * open here to release.
 */
public class ContentSourceHelper {
    private String dataSource;

    public void setDataSource(String dataSource) {
        this.dataSource = dataSource;
    }

    public String getDataSource() {
        return dataSource;
    }

    public void releaseUnUsedFd() {
    }

    public void release() {
        dataSource = null;
    }
}
