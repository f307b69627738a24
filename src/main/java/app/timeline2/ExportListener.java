/*
 * Callbacks for export progress, completion, errors and hardware video encode errors.
 */
package app.timeline2;

public interface ExportListener {

    void onUpdateCurExportPosition(long curExport, long duration);

    void onExportEnd();

    void onExportError(String error);

    void onHwVideoEncodeError();

}
