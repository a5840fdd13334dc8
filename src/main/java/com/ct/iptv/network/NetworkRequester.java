/*
 * Performs blocking HTTP and HTTPS requests and reports each outcome by filling an
 * android.os.Message instead of throwing. The send methods put a result code or the HTTP status in
 * what and arg1, and the body text or a Chinese error text in obj. execute is the entry point. It
 * checks connectivity through NetworkUtils and asks the RequestCallback for the request data. It
 * then picks a send method by request type and by whether the URL contains "https", and calls
 * onResponse only when the filled Message reports RESPONSESUCCESS. fetchBitmap is separate: it
 * downloads and decodes an image and lets IOException propagate.
 */
package com.ct.iptv.network;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Message;
import android.util.Log;

import com.ct.iptv.device.NetworkUtils;
import com.ct.itv.R;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.util.Map;
import java.util.UUID;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.apache.http.client.ClientProtocolException;

/**
 * Apart from the Context and the log tag it keeps no state. Every request opens its own connection
 * and blocks the calling thread until the response has been read.
 */
public class NetworkRequester {

    // Result codes stored in Message.what / Message.arg1
    private static final int ERROR = 151585168;
    /**
     * Set by the send methods when an exception is caught during the request, in both what and
     * arg1.
     */
    private static final int ERRORINREEOR = 151585169;
    /**
     * Set by execute when the callback is null, the request type is unknown, or the FORM branch
     * throws.
     */
    private static final int ERRORGET = 151585170;
    /**
     * Used when the status falls outside 200–207; arg1 then holds the real status and obj the
     * reason phrase.
     */
    private static final int RESPONSEERROR = 151585171;
    /**
     * Package-visible so callers can compare message.what. Statuses 200 through 207 all map to it.
     */
    static final int RESPONSESUCCESS = 151585172;

    // Request types accepted by execute()
    static final int FORM = 596375;
    /**
     * Values compared against requesttype in execute. GET appends the callback's string data as a
     * query string.
     */
    static final int GET = 596376;
    /**
     * POST sends the callback's string data as the request body.
     */
    static final int POST = 596377;

    /**
     * When null, execute skips the connectivity check. The HTTPS methods read the pinned
     * certificate resource through it.
     */
    private Context context;
    private String logTag = "NetworkingService";

    /**
     * getRequestData must return a String for GET and POST and a Map<String, File> for FORM,
     * because execute casts to those types. onResponse runs on the caller's thread before execute
     * returns, and only on success.
     */
    public static interface RequestCallback {
        Object getRequestData();
        void onResponse(Message message);
    }

    public NetworkRequester(Context context) {
        this.context = context;
    }

    /**
     * Fills message in place. A status of 200–207 counts as success, but only exactly 200 has its
     * body read. For example, 204 gives what=RESPONSESUCCESS, arg1=204, obj="". Any caught
     * exception sets what and arg1 to ERRORINREEOR.
     */
    private void sendGet(String murl, Message message) {
        URL url = null;
        HttpURLConnection urlConn = null;
        Log.i(logTag, "GET" + " url=" + murl);
        InputStream inStream;
        ByteArrayOutputStream data;
        if (message == null) {
            message = new Message();
        }
        try {
            url = new URL(murl);

            urlConn = (HttpURLConnection) url.openConnection();
            urlConn.setRequestMethod("GET");
            // "encoding" and "contentType" go out as literal header names, not as the standard
            // Content-Type header.
            urlConn.setRequestProperty("encoding", "UTF-8");
            urlConn.setRequestProperty("contentType", "application/x-www-form-urlencoded");
            // getResponseCode performs the actual connect and send. A connection failure throws
            // IOException here and lands in the catch blocks.
            int responseCode = urlConn.getResponseCode();
            // 服务器返回的响应码
            if (HttpURLConnection.HTTP_OK <= responseCode && responseCode <= 207) {
                message.what = RESPONSESUCCESS;
                message.arg1 = responseCode;
                if (HttpURLConnection.HTTP_OK == responseCode) {
                    inStream = urlConn.getInputStream();

                    data = new ByteArrayOutputStream();
                    byte[] buff = new byte[1024];
                    int rc = 0;
                    while ((rc = inStream.read(buff)) != -1) {
                        data.write(buff, 0, rc);
                    }
                    inStream.close();
                    // new String(byte[]) decodes with the platform default charset, which is UTF-8
                    // on Android.
                    message.obj = new String(data.toByteArray());
                    data.close();
                } else {
                    message.obj = "";
                }
            } else {
                message.what = RESPONSEERROR;
                message.arg1 = responseCode;
                // The reason phrase, e.g. "Not Found" for 404. It can be null if the server sends
                // none.
                message.obj = urlConn.getResponseMessage();
            }
        } catch (IllegalArgumentException e) {
            message.what = ERRORINREEOR;
            message.arg1 = ERRORINREEOR;
            message.obj = "网络连接错误";
        } catch (IOException e) {
            message.what = ERRORINREEOR;
            message.arg1 = ERRORINREEOR;
            message.obj = "网络连接错误\n请确认网络是否正确连接";
        } catch (Exception e) {
            message.what = ERRORINREEOR;
            message.arg1 = ERRORINREEOR;
            message.obj = "网络连接错误\n请确认网络是否正确连接";
        } finally {
            // Runs on success and on failure, so the connection is released either way.
            if (urlConn != null)
                urlConn.disconnect();
        }
    }

    /**
     * Same status handling as sendGet, but the parameter string is sent as the body. A null
     * parameter throws NullPointerException at getBytes inside the try and ends as ERRORINREEOR.
     */
    private void sendPost(String murl, String parameter, Message message) {

        URL url = null;
        HttpURLConnection urlConn = null;
        InputStream inStream;
        ByteArrayOutputStream data;
        Log.i(logTag, "POST" + " url=" + murl + "\tPOST=" + parameter);
        if (message == null) {
            message = new Message();
        }
        try {
            url = new URL(murl);

            urlConn = (HttpURLConnection) url.openConnection();
            urlConn.setRequestMethod("POST");
            urlConn.setRequestProperty("encoding", "UTF-8");
            urlConn.setRequestProperty("contentType", "application/x-www-form-urlencoded");
            // Length in default-charset bytes. For example, "a=1&b=2" gives 7.
            urlConn.setRequestProperty("Content-Length", String.valueOf(parameter
                    .getBytes().length));
            // setDoOutput must be set before getOutputStream is requested, or that call fails.
            urlConn.setDoOutput(true);
            urlConn.setDoInput(true);
            // The body is written before getResponseCode, which then completes the request and
            // reads the status.
            urlConn.getOutputStream().write(parameter.getBytes());
            int responseCode = urlConn.getResponseCode();
            // 服务器返回的响应码
            if (HttpURLConnection.HTTP_OK <= responseCode && responseCode <= 207) {
                message.what = RESPONSESUCCESS;
                message.arg1 = responseCode;
                if (HttpURLConnection.HTTP_OK == responseCode) {
                    inStream = urlConn.getInputStream();

                    data = new ByteArrayOutputStream();
                    byte[] buff = new byte[1024];
                    int rc = 0;
                    while ((rc = inStream.read(buff)) != -1) {
                        data.write(buff, 0, rc);
                    }
                    inStream.close();
                    // Closing a ByteArrayOutputStream has no effect, so toByteArray on the next
                    // line still returns the collected bytes.
                    data.close();
                    message.obj = (new String(data.toByteArray()));
                } else {
                    message.obj = "";
                }
            } else {
                message.what = RESPONSEERROR;
                message.arg1 = responseCode;
                message.obj = urlConn.getResponseMessage();
            }
        } catch (IllegalArgumentException e) {
            message.what = ERRORINREEOR;
            message.arg1 = ERRORINREEOR;
            message.obj = "网络连接错误\n请确认网络是否正确连接";
        } catch (IOException e) {
            message.what = ERRORINREEOR;
            message.arg1 = ERRORINREEOR;
            message.obj = "网络连接错误\n请确认网络是否正确连接";
        } catch (Exception e) {
            message.what = ERRORINREEOR;
            message.arg1 = ERRORINREEOR;
            message.obj = "网络连接错误\n请确认网络是否正确连接";
        }
    }

    /**
     * Builds a multipart/form-data body by hand. Each file becomes "--boundary\r\n", a
     * Content-Disposition line, a Content-Type line and a blank line, then the raw file bytes and
     * "\r\n". The body ends with "--boundary--\r\n". With a null or empty map only the closing
     * delimiter is sent.
     */
    private void sendMultipart(String murl, Map<String, File> files, Message message) {
        URL url = null;
        Log.i(logTag, "fromdata=" + murl);
        HttpURLConnection urlConn = null;
        InputStream inStream;
        ByteArrayOutputStream data;
        String newLine = "\r\n";
        String boundaryPrefix = "--";
        // A random UUID gives a 36-character boundary that is unlikely to occur inside file bytes.
        String boundary = UUID.randomUUID().toString();
        try {
            // 建立连接路径
            url = new URL(murl);
            // 连接服务器
            urlConn = (HttpURLConnection) url.openConnection();
            // 允许输入,输出流
            urlConn.setDoInput(true);
            urlConn.setDoOutput(true);
            urlConn.setUseCaches(false);
            // 设置请求方式
            urlConn.setRequestMethod("POST");
            // 设置内容格式
            urlConn.setRequestProperty("connection", "keep-alive");
            urlConn.setRequestProperty("Charsert", "UTF-8");
            urlConn.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);
            // 建立文件内容
            StringBuilder contentBody = new StringBuilder();
            DataOutputStream outStream = new DataOutputStream(urlConn
                    .getOutputStream());

            outStream.write(contentBody.toString().getBytes());

            // 上传文件
            if (files != null) {
                for (Map.Entry<String, File> file : files.entrySet()) {
                    // The map key is ignored, so every part uses the same field name "uploadfile"
                    // and only the File's own name is sent.
                    String fileKey = "uploadfile";
                    StringBuilder fileExplain = new StringBuilder();
                    fileExplain.append("Content-Disposition: form-data; name=\"").append(fileKey)
                            .append("\"; filename=\"").append(file.getValue().getName())
                            .append("\"").append(newLine);
                    StringBuilder fileContent = new StringBuilder();
                    fileContent.append(boundaryPrefix).append(boundary)
                            .append(newLine);
                    fileContent.append(fileExplain);
                    StringBuilder otherExplain = new StringBuilder();
                    otherExplain.append("Content-Type: application/octet-stream; charset=")
                            .append("UTF-8").append(newLine);
                    fileContent.append(otherExplain).append(newLine);
                    outStream.write(fileContent.toString().getBytes());
                    // A missing or unreadable file throws FileNotFoundException, which is an
                    // IOException, and sets ERRORINREEOR.
                    InputStream in = new FileInputStream(file.getValue());
                    byte[] buffer = new byte[1024];
                    int len = 0;
                    while ((len = in.read(buffer)) != -1) {
                        outStream.write(buffer, 0, len);
                    }
                    in.close();
                    outStream.write(newLine.getBytes());
                }
            }

            // 写入结束标记
            outStream.write((boundaryPrefix + boundary + boundaryPrefix + newLine)
                    .getBytes());
            // flush pushes the written bytes through to the connection stream before
            // getResponseCode finishes the request.
            outStream.flush();

            int responseCode = urlConn.getResponseCode();
            // 服务器返回的响应码
            if (HttpURLConnection.HTTP_OK <= responseCode && responseCode <= 207) {
                message.what = RESPONSESUCCESS;
                message.arg1 = responseCode;
                if (HttpURLConnection.HTTP_OK == responseCode) {
                    inStream = urlConn.getInputStream();

                    data = new ByteArrayOutputStream();
                    byte[] buff = new byte[1024];
                    int rc = 0;
                    while ((rc = inStream.read(buff)) != -1) {
                        data.write(buff, 0, rc);
                    }
                    inStream.close();
                    data.close();
                    message.obj = new String(data.toByteArray());
                } else {
                    message.obj = "";
                }
            } else {
                message.what = RESPONSEERROR;
                message.arg1 = responseCode;
                message.obj = urlConn.getResponseMessage();
            }

        } catch (ClientProtocolException e) {
            message.what = ERRORINREEOR;
            message.arg1 = ERRORINREEOR;
            message.obj = "网络连接错误\n请确认网络是否正确连接";
        } catch (IOException e) {
            message.what = ERRORINREEOR;
            message.arg1 = ERRORINREEOR;
            message.obj = "网络连接错误\n请确认网络是否正确连接";
        } catch (Exception e) {
            message.what = ERRORINREEOR;
            message.arg1 = ERRORINREEOR;
            message.obj = "网络连接错误\n请确认网络是否正确连接";
        } finally {
            if (urlConn != null)
                urlConn.disconnect();
        }
    }

    /**
     * Reads until end of stream into memory and returns the bytes. The caller keeps ownership of
     * the stream and must close it. Flushing a ByteArrayOutputStream does nothing.
     */
    private byte[] readAll(InputStream input) throws IOException {
        int len = 0;
        byte[] buf = new byte[1024];
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        while ((len = input.read(buf, 0, buf.length)) != -1) {
            bos.write(buf, 0, len);
            bos.flush();
        }
        return bos.toByteArray();
    }
    /**
     * Builds an SSLContext whose trust manager accepts only chains that lead to the X.509
     * certificate in R.raw.server. This setup runs again on every call, and it sits outside the
     * try, so its exceptions reach the caller instead of being recorded in message.
     */
    private void sendHttpsGet(String murl, Message message) throws IOException, KeyManagementException, KeyStoreException, NoSuchAlgorithmException, CertificateException {
        URL url = null;
        HttpsURLConnection urlConn = null;
        Log.i(logTag, "GET" + " url=" + murl);
        InputStream inStream;
        ByteArrayOutputStream data;

        CertificateFactory cerFactory = CertificateFactory.getInstance("X.509");
        Certificate cer = cerFactory.generateCertificate(context.getResources().openRawResource(R.raw.server));
        KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
        // load(null, null) creates an empty keystore. It must come before setCertificateEntry,
        // which otherwise throws KeyStoreException.
        keyStore.load(null, null);
        keyStore.setCertificateEntry("ca", cer);
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(keyStore);
        SSLContext mSSLContext = SSLContext.getInstance("TLS");
        // Null key managers mean no client certificate is offered, and a null SecureRandom selects
        // the default source.
        mSSLContext.init(null, tmf.getTrustManagers(), null);

        if (message == null) {
            message = new Message();
        }
        try {
            url = new URL(murl);

            // If the URL scheme is not https, this cast throws ClassCastException, which the
            // generic catch turns into ERRORINREEOR.
            urlConn = (HttpsURLConnection) url.openConnection();
            // The pinned socket factory applies only to this connection. Hostname verification
            // keeps its default behaviour.
            urlConn.setSSLSocketFactory(mSSLContext.getSocketFactory());
            urlConn.setRequestMethod("GET");
            urlConn.setRequestProperty("encoding", "UTF-8");
            urlConn.setRequestProperty("contentType", "application/x-www-form-urlencoded");
            int responseCode = urlConn.getResponseCode();
            // 服务器返回的响应码
            if (HttpURLConnection.HTTP_OK <= responseCode && responseCode <= 207) {
                message.what = RESPONSESUCCESS;
                message.arg1 = responseCode;
                if (HttpURLConnection.HTTP_OK == responseCode) {
                    inStream = urlConn.getInputStream();

                    data = new ByteArrayOutputStream();
                    byte[] buff = new byte[1024];
                    int rc = 0;
                    while ((rc = inStream.read(buff)) != -1) {
                        data.write(buff, 0, rc);
                    }
                    inStream.close();
                    message.obj = new String(data.toByteArray());
                    data.close();
                } else {
                    message.obj = "";
                }
            } else {
                message.what = RESPONSEERROR;
                message.arg1 = responseCode;
                message.obj = urlConn.getResponseMessage();
            }
        } catch (IllegalArgumentException e) {
            message.what = ERRORINREEOR;
            message.arg1 = ERRORINREEOR;
            message.obj = "网络连接错误";
        } catch (IOException e) {
            message.what = ERRORINREEOR;
            message.arg1 = ERRORINREEOR;
            message.obj = "网络连接错误\n请确认网络是否正确连接";
        } catch (Exception e) {
            message.what = ERRORINREEOR;
            message.arg1 = ERRORINREEOR;
            message.obj = "网络连接错误\n请确认网络是否正确连接";
        } finally {
            if (urlConn != null)
                urlConn.disconnect();
        }
    }
    /**
     * Combines the pinned-certificate setup of sendHttpsGet with the body handling of sendPost. As
     * there, failures in the certificate setup propagate to the caller.
     */
    private void sendHttpsPost(String murl, String parameter, Message message) throws IOException, KeyManagementException, KeyStoreException, NoSuchAlgorithmException, CertificateException {
        URL url = null;
        HttpsURLConnection urlConn = null;
        InputStream inStream;
        ByteArrayOutputStream data;
        Log.i(logTag, "POST" + " url=" + murl + "\tPOST=" + parameter);
        CertificateFactory cerFactory = CertificateFactory.getInstance("X.509");
        Certificate cer = cerFactory.generateCertificate(context.getResources().openRawResource(R.raw.server));
        KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
        keyStore.load(null, null);
        keyStore.setCertificateEntry("ca", cer);
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(keyStore);
        SSLContext mSSLContext = SSLContext.getInstance("TLS");
        mSSLContext.init(null, tmf.getTrustManagers(), null);

        if (message == null) {
            message = new Message();
        }
        try {
            url = new URL(murl);

            urlConn = (HttpsURLConnection) url.openConnection();
            urlConn.setSSLSocketFactory(mSSLContext.getSocketFactory());
            urlConn.setRequestMethod("POST");
            urlConn.setRequestProperty("encoding", "UTF-8");
            urlConn.setRequestProperty("contentType", "application/x-www-form-urlencoded");
            urlConn.setRequestProperty("Content-Length", String.valueOf(parameter
                    .getBytes().length));
            urlConn.setDoOutput(true);
            urlConn.setDoInput(true);
            urlConn.getOutputStream().write(parameter.getBytes());
            int responseCode = urlConn.getResponseCode();
            // 服务器返回的响应码
            if (HttpURLConnection.HTTP_OK <= responseCode && responseCode <= 207) {
                message.what = RESPONSESUCCESS;
                message.arg1 = responseCode;
                if (HttpURLConnection.HTTP_OK == responseCode) {
                    inStream = urlConn.getInputStream();

                    data = new ByteArrayOutputStream();
                    byte[] buff = new byte[1024];
                    int rc = 0;
                    while ((rc = inStream.read(buff)) != -1) {
                        data.write(buff, 0, rc);
                    }
                    inStream.close();
                    data.close();
                    message.obj = (new String(data.toByteArray()));
                } else {
                    message.obj = "";
                }
            } else {
                message.what = RESPONSEERROR;
                message.arg1 = responseCode;
                message.obj = urlConn.getResponseMessage();
            }
        } catch (IllegalArgumentException e) {
            message.what = ERRORINREEOR;
            message.arg1 = ERRORINREEOR;
            message.obj = "网络连接错误";
        } catch (IOException e) {
            message.what = ERRORINREEOR;
            message.arg1 = ERRORINREEOR;
            message.obj = "网络连接错误\n请确认网络是否正确连接";
        } catch (Exception e) {
            message.what = ERRORINREEOR;
            message.arg1 = ERRORINREEOR;
            message.obj = "网络连接错误\n请确认网络是否正确连接";
        } finally {
            if (urlConn != null)
                urlConn.disconnect();
        }
    }

    /**
     * Performs no status check. For error statuses getInputStream throws IOException to the
     * caller. A body that cannot be decoded as an image makes it return null.
     */
    public Bitmap fetchBitmap(String url) throws IOException {
        Bitmap bitmap = null;
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod("GET");
        // Only the connect phase is limited to 5000 ms; reading the body has no timeout set here.
        connection.setConnectTimeout(5000);
        connection.connect();
        InputStream content = connection.getInputStream();
        byte[] bytes = readAll(content);

        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds the first decode only fills outWidth and outHeight and returns
        // null, so its result is overwritten.
        options.inJustDecodeBounds = true;
        bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
        options.inJustDecodeBounds = false;
        // inSampleSize 1 decodes at full resolution. A value of 2 would halve each dimension.
        options.inSampleSize=1;
        bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);

        content.close();
        connection.disconnect();
        return (bitmap);
    }

    /**
     * Always returns the Message it created. The checks run in a fixed order: connectivity when a
     * Context is present, then a null callback, then the request type. Callers see errors only
     * through what, arg1 and obj of the returned Message.
     */
    public Message execute(String url, int requesttype, RequestCallback callbacks) {
        Message message = new Message();
        if (context != null && !NetworkUtils.isConnected(context)) {
            try {
                // Waits 500 ms before reporting ERROR.
                Thread.sleep(500);
            } catch (InterruptedException e) {
            }
            message.what = ERROR;
            message.arg1 = ERROR;
            message.obj = "网络未连接,请连接网络";
            Log.i(logTag, "data=" + message.obj);
        } else if (null == callbacks) {
            message.what = ERRORGET;
            message.arg1 = ERRORGET;
            message.obj = "Error message:OnHttp cannot be null";
            Log.i(logTag, "data=" + message.obj);
        } else {
            if (POST == requesttype) {
                // A non-String request data throws ClassCastException here, outside any try, so it
                // propagates out of execute.
                String parameter = (String) callbacks.getRequestData();
                //判断是http还是https
                if (url.contains("https")) {
                    try {
                        sendHttpsPost(url, parameter, message);
                    } catch (Exception e) {
                        // Only exceptions from the certificate setup land here. message then keeps
                        // what=0 and obj=null, so onResponse is not called.
                        Log.e("HTTPS TEST", e.getMessage());
                    }
                } else {
                    sendPost(url, parameter, message);
                }
                // Error results never reach the callback; they appear only in the returned
                // Message.
                if (message.what == RESPONSESUCCESS) {
                    callbacks.onResponse(message);
                }
                Log.i(logTag, "data=" + message.obj);

            } else if (GET == requesttype) {
                String parameter = (String) callbacks.getRequestData();
                if (url.contains("https")) {
                    try {
                        sendHttpsGet(url + (null != parameter && !parameter.equals("") ? "?" + parameter : ""), message);
                    } catch (Exception e) {
                        Log.e("HTTPS TEST", e.getMessage());
                    }
                } else {
                    sendGet(url + (null != parameter && !parameter.equals("") ? "?" + parameter : ""), message);
                }
                if (message.what == RESPONSESUCCESS) {
                    callbacks.onResponse(message);
                }
                Log.i(logTag, "data=" + message.obj);

            } else if (FORM == requesttype) {
                try {
                    // The unchecked cast only checks for Map. A non-Map value throws here and
                    // becomes ERRORGET, while a non-File value inside the map fails in
                    // sendMultipart and becomes ERRORINREEOR.
                    @SuppressWarnings("unchecked")
                    Map<String, File> attachFile = (Map<String, File>) callbacks.getRequestData();
                    sendMultipart(url, attachFile, message);
                    // In this branch an exception thrown by onResponse is caught below and
                    // replaces the success result with ERRORGET. In the GET and POST branches it
                    // propagates instead.
                    if (message.what == RESPONSESUCCESS) {
                        callbacks.onResponse(message);
                    }
                } catch (Exception e) {
                    message.what = ERRORGET;
                    message.arg1 = ERRORGET;
                    message.obj = "网络连接错误\n请确认网络是否正确连接";
                }
                Log.i(logTag, "data=" + message.obj);

            } else {
                message.what = ERRORGET;
                message.arg1 = ERRORGET;
                message.obj = "Error message:only support NetworkingService.FORM/POST/GET";
                // The tag here is "NetworkingService6", unlike the other branches.
                Log.i(logTag + "6", "data=" + message.obj);
            }
        }
        return message;
    }
}
