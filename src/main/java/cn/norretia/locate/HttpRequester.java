/*
 * Fetches a URL with GET and returns the whole body as one string, making at most three attempts.
 * Each attempt opens a fresh connection with 8-second connect and read timeouts and disconnects in
 * finally. A 200 reply ends the loop. Any other status waits 100 ms before the next try, and an
 * IOException moves straight on to the next try. If no attempt gets a 200, null is returned.
 */
package cn.norretia.locate;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpRequester {

    public static String httpRequester(String url) {
        boolean isTimeout = true;
        String result = null;
        HttpURLConnection conn = null;
        int count = 0;
        while (isTimeout && count < 3) {

            count++;
            try {

                conn = (HttpURLConnection) new URL(url)
                        .openConnection();

                conn.setDoOutput(true);

                conn.setRequestMethod("GET");

                conn.setUseCaches(false);

                conn.setConnectTimeout(8000);
                conn.setReadTimeout(8000);
                int rc =conn.getResponseCode();

                if (rc == 200) {

                    StringBuffer line = new StringBuffer();

                    BufferedReader in = new BufferedReader(
                            new InputStreamReader(conn.getInputStream(), "utf-8"));
                    String data;
                    // readLine strips line endings, so a body with several lines comes back joined
                    // with no separators.
                    while ((data = in.readLine()) != null) {
                        line.append(data);
                    }

                    result = line.toString();
                    isTimeout = false;
                } else {
                    Thread.sleep(100);
                }

            } catch (IOException e) {

                e.printStackTrace();
            } catch (InterruptedException e) {
                e.printStackTrace();
            } finally {
                if (conn != null) {
                    conn.disconnect();

                }
            }
        }
        return result;
    }
}
