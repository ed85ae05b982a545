/*
 * Builds a multipart/form-data POST body by hand on an HttpURLConnection that carries a bearer
 * token. The order is fixed: the constructor opens the output stream, each addFilePart writes one
 * part, and execute writes the closing boundary and closes the stream. The caller then reads the
 * response from the returned connection.
 */
package com.milavia.utilities;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

/**
 * Posts a multipart/form-data body to a URL with a bearer token. execute() finishes the body and
 * returns the connection unread.
 */
public class MultipartFormUtils {

    /**
     * Multipart headers and boundaries must end in CRLF, not a bare newline.
     */
    private static final String LINE_FEED = "\r\n";

    private final String boundary;
    private final String charset;
    private final HttpURLConnection httpConn;
    private final OutputStream outputStream;

    public MultipartFormUtils(String requestURL, String charset, String boundary, String token) throws IOException {
        this.charset = charset;
        this.boundary = boundary;

        httpConn = (HttpURLConnection) new URL(requestURL).openConnection();
        httpConn.setUseCaches(false);
        httpConn.setDoOutput(true);
        httpConn.setDoInput(true);
        httpConn.setReadTimeout(15000);
        httpConn.setConnectTimeout(15000);
        httpConn.setRequestMethod("POST");
        httpConn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        httpConn.setRequestProperty("Authorization", "Bearer " + token);
        // Opening the output stream connects, so every request property has to be set before this
        // line.
        outputStream = httpConn.getOutputStream();
    }

    public void addFilePart(String fieldName, File uploadFile) throws IOException {
        String fileName = uploadFile.getName();
        // When the type cannot be guessed from the file name extension, the part falls back to
        // application/octet-stream.
        String contentType = URLConnection.guessContentTypeFromName(fileName);
        // The empty line after the part headers separates them from the raw file bytes.
        write("--" + boundary + LINE_FEED
                + "Content-Disposition: form-data; name=\"" + fieldName + "\"; filename=\"" + fileName + "\"" + LINE_FEED
                + "Content-Type: " + (contentType != null ? contentType : "application/octet-stream") + LINE_FEED
                + LINE_FEED);
        try (FileInputStream inputStream = new FileInputStream(uploadFile)) {
            byte[] buffer = new byte[4096];
            int bytesRead;
            // The file is copied in 4096-byte chunks, so large files are never held in memory
            // whole.
            while ((bytesRead = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, bytesRead);
            }
        }
        // This CRLF ends the part's data so that the next boundary starts on its own line.
        write(LINE_FEED);
    }

    public HttpURLConnection execute() throws IOException {
        // The closing boundary differs from part boundaries only by its trailing "--". Calling
        // addFilePart after this would write past the end of the body.
        write("--" + boundary + "--" + LINE_FEED);
        outputStream.close();
        return httpConn;
    }

    private void write(String text) throws IOException {
        // Header text is encoded in the given charset, while file bytes are written unchanged.
        outputStream.write(text.getBytes(charset));
    }
}
