/*
 * Downloads one station's music file over HTTP in an AsyncTask and reports progress, success or
 * failure to a DownloadListener. onPreExecute runs on the UI thread; it prepares the target
 * directory, picks the save path and records the expected size. doInBackground streams the file
 * and calls the listener. onProgressUpdate turns the running byte count into a percentage stored
 * on the entity, which is shared with the listener through setProgress.
 */
package com.beldarex.tool.music;

import android.content.Context;
import android.os.AsyncTask;

import com.beldarex.gsonentity.ItemsStationsEntity;
import com.beldarex.manager.VidFileManager;
import com.beldarex.materialdownload.DownloadListener;
import com.obsavel.libenjoyvideoeditor.scopestorage.EnjoyFileOutputStream;
import com.obsavel.libenjoyvideoeditor.scopestorage.EnjoyFileUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class ATMusicDownloadAsyncTask extends AsyncTask<String, Integer, Boolean> {

    private ItemsStationsEntity info;
    private String saveUrl = "";
    private Context mContext;
    private DownloadListener downloadListener;
    private int totalFileLength = 0;

    public ATMusicDownloadAsyncTask(ItemsStationsEntity info, Context context,
            DownloadListener downloadListener) {
        this.info = info;
        this.mContext = context;
        this.downloadListener = downloadListener;
    }

    @Override
    protected void onCancelled(Boolean aBoolean) {
        super.onCancelled(aBoolean);
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        // If the AT directory is missing, it is passed to EnjoyFileUtil.createNewFile; an
        // IOException is only printed, and the download still proceeds.
        File e = new File(VidFileManager.getATDir());
        if (!e.exists()) {
            try {
                EnjoyFileUtil.createNewFile(e);
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }
        // Material type 5 saves under info.materialPath, other types under the AT directory; in
        // both cases the prefix is joined directly to the item ID and extension, with no separator
        // added.
        if (info.materialType == 5) {
            saveUrl = info.materialPath + info.getItemID()
                    + info.getMusicEntity().getFileExtension();
        } else {
            saveUrl = VidFileManager.getATDir() + info.getItemID()
                    + info.getMusicEntity().getFileExtension();
        }
        // Used as the divisor for progress; with a zero size no progress is reported.
        totalFileLength = info.getMusicEntity().fileSize;

    }

    /**
     * @param params The parameter of the task.
     * @return A result, defined by the subclass of this task.
     */
    @Override
    protected Boolean doInBackground(String... params) {
        // Listener callbacks run here on the background thread, not the UI thread; the task's own
        // result is always null, so onPostExecute receives null.
        int p = downloadFile(info.getMusicEntity().getUrl(), saveUrl);
        if (p == 0) {
            if (downloadListener != null) {
                downloadListener.updateProcess(new Exception(), "下载失败", info);
            }
        } else if (p == 1) {
            if (downloadListener != null) {
                downloadListener.updateFinish(info);
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);

        if (values == null) {
            return;
        }
        if (values.length <= 0) {
            return;
        }

        if (totalFileLength <= 0) {
            return;
        }
        // Example: 512000 bytes read of a 1024000-byte file gives 0.5, which times 100 is stored
        // as progress 50.
        double rate = values[0] / (double) totalFileLength;
        double rate2 = rate * 100;

        info.setProgress((int) rate2);
        downloadListener.updateProcess(info);

    }

    /**
     * Returns 1 when the stream is copied to its end and 0 on any IO failure; the finally block
     * closes both streams and disconnects on either path. Only the connect phase has a 15 s
     * timeout.
     */
    private int downloadFile(String strUrl, String saveUrl) {
        int bytesum = 0;
        OutputStream outStream = null;
        InputStream inStream = null;
        HttpURLConnection conn = null;
        try {
            URL url = new URL(strUrl);
            conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(15 * 1000);
            inStream = conn.getInputStream();
            outStream = EnjoyFileOutputStream.getFileOutputStream(saveUrl);
            byte[] buffer = new byte[1024];
            int length;
            while ((length = inStream.read(buffer)) != -1) {
                bytesum += length;
                outStream.write(buffer, 0, length);
                // Published after every read of up to 1024 bytes, so a 1 MB file posts at least
                // 1024 progress updates to the UI thread.
                publishProgress(bytesum);

            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return 0;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return 0;
        } catch (IOException e) {
            e.printStackTrace();
            return 0;
        } finally {
            if (outStream != null) {
                try {
                    outStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (inStream != null) {
                try {
                    inStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
        return 1;
    }

}
