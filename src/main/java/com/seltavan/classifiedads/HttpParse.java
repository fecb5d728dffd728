/*
 * Sends a form-encoded POST to a URL and returns the whole response body as one string. Any
 * IOException comes back as a message starting "Gagal menghubungi server" instead of being thrown,
 * so callers can only tell a reply from a failure by that text. This covers failed connects,
 * timeouts and HTTP error statuses, whose getInputStream throws.
 */
package com.seltavan.classifiedads;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class HttpParse {

    public String postRequest(HashMap<String, String> data, String httpUrl) {
        try {
            StringBuilder form = new StringBuilder();
            // HashMap iteration order is unspecified, so the order of pairs in the body is too.
            for (Map.Entry<String, String> entry : data.entrySet()) {
                if (form.length() > 0) {
                    form.append('&');
                }
                // Each key and value is URL-encoded, so an & or = inside a value can't split
                // pairs: "AC & Kulkas" becomes AC+%26+Kulkas. A null key or value makes encode
                // throw NullPointerException, which the catch below does not take.
                form.append(URLEncoder.encode(entry.getKey(), "UTF-8"))
                        .append('=')
                        .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(httpUrl).openConnection();
            connection.setRequestMethod("POST");
            // A connect or read that takes longer than 15 s throws a SocketTimeoutException, an
            // IOException, and so ends in the message below.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            // Must be set before getOutputStream, or the connection refuses to open a request
            // body.
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.toString().getBytes(StandardCharsets.UTF_8));
            }
            StringBuilder reply = new StringBuilder();
            try (BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8))) {
                String line;
                // readLine strips line terminators, so a multi-line reply comes back joined with
                // no separator: "a\nb" gives "ab".
                while ((line = in.readLine()) != null) {
                    reply.append(line);
                }
            }
            return reply.toString();
        } catch (IOException e) {
            return "Gagal menghubungi server: " + e.getMessage();
        }
    }
}
