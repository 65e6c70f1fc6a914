/*
 * Wraps one HttpURLConnection so a caller can read a response in chunks. The caller sets timeouts
 * and headers, calls connect with an HTTP method, sizes the reusable buffer with allocateBuffer,
 * calls readData until it returns -1, and finishes with release. Failures are not thrown: they
 * store the exception message for getLastErrorMsg and close the connection.
 */
package com.aliyun.maliang.android.libresin.common;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ResinNetworkConnector{
    private HttpURLConnection mUrlConnection;
    private Map<String, String> mHeaders = new HashMap<String, String>();
    private Map<String, String> mResponseHeaders = new HashMap<String, String>();
    /**
     * Both timeouts are in milliseconds, as HttpURLConnection expects. They are applied only
     * inside connect, so they must be set before calling it.
     */
    private int mConnectTimeout = 5000;
    private int mReadTimeout = 30000;
    private String mUrl;
    private InputStream mInputStream;
    private byte[] mBuffer;
    private String mLastErrorMsg;
    private int mResponseCode;
    private int mLastReadSize;

    public ResinNetworkConnector(String url) {
        this.mUrl = url;
    }

    public void setConnectTimeout(int connectTimeout) {
        this.mConnectTimeout = connectTimeout;
    }

    public void setReadTimeout(int readTimeout) {
        this.mReadTimeout = readTimeout;
    }

    public void addHeader(String key, String value) {
        this.mHeaders.put(key, value);
    }

    public String getResponseHeader(String key) {
        return this.mResponseHeaders.get(key);
    }

    /**
     * Headers added after this call are not sent. On an exception, the response code keeps
     * whatever was read before the failure and the stream stays null, so readData returns -1. For
     * example, a 404 response makes getInputStream throw, leaving getResponseCode at 404 with the
     * error message set.
     */
    public void connect(String method) {
        try {
            this.mUrlConnection = (HttpURLConnection) new URL(this.mUrl).openConnection();
            this.mUrlConnection.setReadTimeout(mReadTimeout);
            this.mUrlConnection.setConnectTimeout(mConnectTimeout);
            this.mUrlConnection.setRequestMethod(method);
            for (String key : this.mHeaders.keySet()) {
                this.mUrlConnection.addRequestProperty(key, this.mHeaders.get(key));
            }
            this.mUrlConnection.connect();
            mResponseCode = this.mUrlConnection.getResponseCode();
            Map<String, List<String>> headerFields = this.mUrlConnection.getHeaderFields();
            for (String key : headerFields.keySet()) {
                // Only the first value for each header name is kept, or an empty string when its
                // list is empty. The status line appears under a null key, which HashMap accepts.
                mResponseHeaders.put(key, headerFields.get(key).size() > 0 ? headerFields.get(key).get(0) : "");
            }
            mInputStream = this.mUrlConnection.getInputStream();
        } catch (Exception e) {
            Log.e("ResinNetworkConnector", "ResinNetworkConnector#connect", e);
            onException(e);
        }
    }

    public int getResponseCode() {
        return mResponseCode;
    }

    /**
     * Returns the number of bytes placed at the start of mBuffer. It returns -1 at end of stream,
     * when no stream is open, or after a read error, which also releases the connection.
     * allocateBuffer must run first because the read uses the buffer's full length.
     */
    public int readData() {
        if (mInputStream == null) {
            mLastReadSize = -1;
        } else {
            try {
                mLastReadSize = mInputStream.read(this.mBuffer, 0, this.mBuffer.length);
            } catch (IOException e) {
                Log.e("ResinNetworkConnector", "ResinNetworkConnector#readData", e);
                onException(e);
                mLastReadSize = -1;
            }
        }
        return mLastReadSize;
    }

    public byte[] allocateBuffer(int length) {
        // A matching length reuses the current array, so repeated calls with the same size
        // allocate nothing. A different length replaces the array and drops its earlier contents.
        if (this.mBuffer == null || this.mBuffer.length != length) {
            this.mBuffer = new byte[length];
        }
        return this.mBuffer;
    }

    public byte[] getBuffer() {
        return mBuffer;
    }

    private void onException(Exception e) {
        mLastErrorMsg = e.getMessage();
        release();
    }

    public String getLastErrorMsg() {
        return mLastErrorMsg;
    }

    /**
     * A second call does nothing because both fields are nulled, and errors from closing the
     * stream are ignored.
     */
    public void release() {
        if (mInputStream != null) {
            try {
                mInputStream.close();
            } catch (IOException e) {
            } finally {
                mInputStream = null;
            }
        }
        if (mUrlConnection != null) {
            mUrlConnection.disconnect();
            mUrlConnection = null;
        }
    }

}
