package app.toast;

/**
 * The toast strategy: how a toast request is shown (AppContextHolder is the app's). Written from
 * its callers; they call no member of it.
 */
public interface ToastStrategy {
}
