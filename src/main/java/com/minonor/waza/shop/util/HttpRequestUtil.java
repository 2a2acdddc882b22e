package com.minonor.waza.shop.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class HttpRequestUtil {
    /**
     * Prepare HTTP Client then execute.
     *
     * @param params Request parameter
     * @return response string
     * @throws java.io.IOException when the request fails or the response is not OK
     */
    private static String sendRequest(
            String reqUrl,
            String method,
            Map<String, String> params,
            int timeOut) throws IOException {
        HttpURLConnection connection;
        StringBuilder returnValue = new StringBuilder();

        final URL url = new URL(reqUrl);

        connection = (HttpURLConnection) url.openConnection();
        if (connection != null) {
            try {
                // Set around input and output, depending url paged hits
                connection.setDoOutput(true);
                // setDoOutput(true) above is needed to write a request body, and doing so makes
                // this connection send a body.
                connection.setDoInput(true);

                // Request method
                connection.setRequestMethod(method);

                // Timeout in milis
                connection.setConnectTimeout(timeOut);
                connection.setUseCaches(false);

                // Set parameters
                StringBuilder postData = new StringBuilder();
                // Only values are URL-encoded. Keys are appended as they are, and every pair ends
                // in "&", e.g. a=1&b=2&. An empty map sends an empty body.
                for (Map.Entry<String, String> param : params.entrySet()) {
                    postData.append(param.getKey().toString()).append("=")
                            .append(URLEncoder.encode(param.getValue().toString(), "UTF-8")).append("&");

                }
                OutputStream os = connection.getOutputStream();

                os.write(postData.toString().getBytes("UTF-8"));

                // Clean up
                os.flush();
                os.close();

                // If response not oke, throw exception
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    // The status code becomes the exception message.
                    throw new IOException("" + connection.getResponseCode());
                }

                BufferedReader in = new BufferedReader(
                        new InputStreamReader(connection.getInputStream()));

                // Read response
                String line;
                while ((line = in.readLine()) != null) {
                    // readLine drops line breaks, so a multi-line response is joined into one
                    // line.
                    returnValue.append(line);
                }
                in.close();
                connection.disconnect();
            } catch (Exception e) {
                // Printed, then passed on: no empty or partial text reaches the caller.
                e.printStackTrace();
                throw e;
            } finally {
                // Runs after the disconnect inside try as well, so the connection is closed on
                // every path.
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }

        return returnValue.toString();
    }


    /**
     * Send POST request to URL with specified parameters
     *
     * @param  params Request parameter
     *
     * @return response string
     */

    public static String post(
            String reqUrl,
            Map<String, String> params) throws IOException{
        // Connect timeout in milliseconds. No read timeout is set.
        int timeOut = 5000;

        return sendRequest(reqUrl, "POST", params, timeOut);
    }
}
