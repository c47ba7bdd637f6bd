package dj.dd.solarbatterycharger.global;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Blocking HTTP GET against Globals.strURL, so it is called from a worker thread.
 */
public class CallApi {

    public interface ResultCallBack {
        void onSuccess(int responseCode, String strResponse);

        void onFailure(int responseCode, String strResponse);
    }

    /**
     * A non-empty strParams is sent as the query string; useCaches lets the connection answer
     * from the HTTP cache. A 2xx answers onSuccess with the body, any other code onFailure with
     * the error body, and an I/O error onFailure with its message.
     */
    public static void callGet(String strParams, String strPath, boolean useCaches, ResultCallBack callBack) {
        int responseCode = -1;
        String strResponse;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(Globals.strURL + strPath
                    + (strParams.isEmpty() ? "" : "?" + strParams)).openConnection();
            connection.setUseCaches(useCaches);
            responseCode = connection.getResponseCode();
            InputStream in = responseCode / 100 == 2 ? connection.getInputStream() : connection.getErrorStream();
            strResponse = in == null ? "" : read(in);
        } catch (IOException e) {
            callBack.onFailure(responseCode, e.getMessage());
            return;
        }
        if (responseCode / 100 == 2)
            callBack.onSuccess(responseCode, strResponse);
        else
            callBack.onFailure(responseCode, strResponse);
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; )
            out.write(buffer, 0, n);
        in.close();
        return out.toString("UTF-8");
    }
}
