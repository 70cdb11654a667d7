/*
 * Serves two kinds of request over HTTP on port 8066 through NanoHTTPD. serve checks the path
 * prefix. Under /download, it streams the file whose local path follows the prefix. Under
 * /transfer, it returns JSON of a TransferData whose list starts with the rest of the path,
 * followed by the entry names in the upload directory. startServer begins listening, and
 * getBaseUrl builds the address from the device's Wi-Fi IP.
 */
package com.galvono.baby.server;

import android.text.TextUtils;
import android.util.Log;

import com.blankj.utilcode.util.NetworkUtils;
import com.google.gson.Gson;
import com.galvono.baby.entity.TransferData;

import app.config.AppConstants;
import fi.iki.elonen.NanoHTTPD;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LocalFileServer extends NanoHTTPD {

    public static final String MIME_PLAIN = "text/plain";
    public static final String MIME_HTML = "text/html";
    public static final String MIME_JSON = "application/json; charset=UTF-8";

    public static final String MIME_JS = "application/javascript";

    public static final String MIME_CSS = "text/css";
    public static final String MIME_PNG = "image/png";
    public static final String MIME_GIF = "image/gif";
    public static final String MIME_OCTET_STREAM = "application/octet-stream";
    public static final String MIME_XML = "text/xml";


    public static final String DOWNLOAD_PATH = "/download";
    public static final String TRANSFER_PATH = "/transfer";


    public static final int PORT = 8066;

    private static final String TAG = LocalFileServer.class.toString();


    public LocalFileServer() {
        super(PORT);

    }

    public String getDownloadUrl() {
        return getBaseUrl() + DOWNLOAD_PATH;
    }

    public static String getBaseUrl() {
        return "http://" + NetworkUtils.getIpAddressByWifi() +":"+PORT;
    }


    private static Response notFoundResponse() {
        // Shared 404 reply for an empty path and for any failure while serving.
        return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_HTML, "<html><body>404 Not Found</body></html>");
    }

    /**
     * 文件下载的处理
     */
    private static Response serveFile(String uri) {

        try {
            if (TextUtils.isEmpty(uri)) {
                return notFoundResponse();
            }

            // Strips the prefix, so /download/sdcard/a.txt opens /sdcard/a.txt.
            uri = uri.startsWith(DOWNLOAD_PATH) ? uri.substring(DOWNLOAD_PATH.length()) : uri;

            FileInputStream fileInputStream = new FileInputStream(uri);

            // The length comes from available() on the freshly opened stream, and the response
            // reads the stream itself while sending.
            return newFixedLengthResponse(Response.Status.OK,
                    MIME_OCTET_STREAM, fileInputStream, fileInputStream.available());

        } catch (Exception e) {
            // Any failure, such as a missing file, falls through to the 404 below.
            Log.e(TAG, e.getMessage());
        }

        return notFoundResponse();
    }

    /**
     * 传输文件列表的处理
     */
    private static Response serveTransferList(String uri) {

        try {
            if (TextUtils.isEmpty(uri)) {
                return notFoundResponse();
            }

            // /transfer/abc leaves /abc, which becomes the first element of the list.
            uri = uri.startsWith(TRANSFER_PATH) ? uri.substring(TRANSFER_PATH.length()) : uri;

            List<String> fileList=new ArrayList<>();
            fileList.add(uri);
            File dir=new File(AppConstants.uploadDir);

            // dir.list() returns null when the path is not a directory or cannot be read, and the
            // list then holds only the path remainder.
            if (dir.exists()&&dir.list()!=null){
                Collections.addAll(fileList, dir.list());
            }

            TransferData transferData=new TransferData();
            transferData.setFileList(fileList);

            Gson gson=new Gson();
            String json = gson.toJson(transferData);
            return newFixedLengthResponse(Response.Status.OK,
                    MIME_JSON, json);

        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }

        return notFoundResponse();
    }

    @Override
    public Response serve(IHTTPSession session) {
        Log.i(TAG, "URI:" + session.getUri());
        String uri = session.getUri();
        if (uri == null) {
            return null;
        }
        // Download is checked first, then transfer.
        if (uri.startsWith(DOWNLOAD_PATH)) {
            return serveFile(uri);
        }
        if (uri.startsWith(TRANSFER_PATH)) {
            return serveTransferList(uri);
        }
        return null;
    }

    public void startServer() {
        Log.i(TAG, "Http Init");
        try {
            // 5000 is NanoHTTPD's socket read timeout in milliseconds, and false runs the listener
            // on a non-daemon thread. A bind failure, such as the port already being in use, is
            // only logged.
            start(5000, false);
        } catch (IOException e) {
            Log.e(TAG, e.getMessage());
        }
    }
}
