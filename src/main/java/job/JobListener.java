package job;

/**
 * Hears an engine job (trim, compress, reverse ...): its progress, its end and its errors, on the
 * main thread.
 */
public interface JobListener {
    void onJobProgress(JobInfo jobInfo, long current, long total);

    void onJobEnd(JobInfo jobInfo);

    void onJobEvent(JobInfo jobInfo, boolean isError, String message);
}
