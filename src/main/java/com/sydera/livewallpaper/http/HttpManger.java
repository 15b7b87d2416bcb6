/*
 * Runs each HTTP POST on its own background thread and hands the outcome back through a Handler to
 * an HttpCallBackInterface. The worker packs the callback, plus the response body on status 200,
 * into a Message. handleMessage unpacks it and calls onSuccess for what 1 or onFailure for what 2.
 * Every request goes through one singleton, whose params are set by init and configure each
 * client. The name/value post makes one attempt, while the entity post tries a second time after a
 * non-200 reply.
 */
package com.sydera.livewallpaper.http;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.sydera.livewallpaper.utils.FileUtils;
import com.sydera.livewallpaper.utils.OtherUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;

@SuppressLint("HandlerLeak")
public class HttpManger {

    private static HttpManger instance = null;
    /**
     * Timeouts and protocol settings shared by every client; null until init runs.
     */
    private HttpParams params = null;

    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            // objs[0] is always the callback; objs[1] exists only for what 1, where it carries the
            // response body.
            Object[] objs = (Object[]) msg.obj;
            HttpCallBackInterface callBack = (HttpCallBackInterface) objs[0];
            switch (msg.what) {
                case 1:
                    isNullCallBack(callBack, true, String.valueOf(objs[1]));
                    break;
                case 2:
                    // Failures always pass an empty string, never a status or error code.
                    isNullCallBack(callBack, false, "");
                    break;

                default:
                    break;
            }
        }
    };

    public void init() {
        params = new BasicHttpParams();
        // Waits up to 1000 ms for a pooled connection, 5000 ms to connect and 5000 ms between
        // reads.
        ConnManagerParams.setTimeout(params, 1000);
        HttpConnectionParams.setConnectionTimeout(params, 5000);
        HttpConnectionParams.setSoTimeout(params, 5000);
        HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
        HttpProtocolParams.setContentCharset(params, HTTP.ISO_8859_1);
    }

    public static HttpManger getInstance() {
        if (instance == null) {
            synchronized (HttpManger.class) {
                if (instance == null) {
                    instance = new HttpManger();
                }
            }
        }
        return instance;
    }


    /**
     * Sends parameter as a UTF-8 URL-encoded form in a single attempt, and only status 200 counts
     * as success. For example, post(u, cb, "a", "1", "b", "2") sends a=1&b=2. The vararg count
     * must be even: with an odd count the last name reads past the array, and that error is caught
     * and reported as failure.
     */
    public void post(final String url, final HttpCallBackInterface callBack,
                     final String... parameter) {
        new Thread() {
            public void run() {
                try {
                    HttpPost post = new HttpPost(url);
                    List<NameValuePair> params = new ArrayList<NameValuePair>();
                    // A null or empty vararg sends an empty form.
                    if (!(parameter == null || parameter.length <= 0)) {
                        int len = parameter.length;
                        // parameters come as alternating name, value pairs
                        for (int i = 0; i < len; i++) {
                            // The ++i consumes the value slot, so each pass of the loop advances
                            // two elements.
                            params.add(new BasicNameValuePair(parameter[i],
                                    parameter[++i]));
                        }
                    }

                    HttpEntity formEntity = new UrlEncodedFormEntity(params,
                            "UTF-8");
                    post.setEntity(formEntity);
                    HttpResponse response = getDefaultHttpClient()
                            .execute(post);

                    if (response.getStatusLine().getStatusCode() == 200) {
                        InputStream is = response.getEntity().getContent();
                        String result = inStream2String(is);
                        sendObjes(handler, 1, callBack, result);
                    } else {
                        sendObjes(handler, 2, callBack);
                    }

                } catch (Throwable e) {
                    sendObjes(handler, 2, callBack);
                    OtherUtils.showErrorMessage(e);
                }
            }
        }.start();
    }

    /**
     * Sends a caller-built entity, which HybridHttp uses for its compressed payload. A 200 reply
     * returns at once, while a thrown error skips any remaining attempt and goes straight to
     * onFailure. For example, a 500 then a 200 gives onSuccess after about one second.
     */
    public void post(final String url, final HttpCallBackInterface callBack, final HttpEntity formEntity
    ) {
        new Thread() {
            public void run() {
                try {
                    HttpPost post = new HttpPost(url);
                    post.setEntity(formEntity);
                    int i = 0;
                    // up to two attempts, one second apart
                    while (i < 2) {
                        HttpResponse response = getDefaultHttpClient().execute(
                                post);
                        Log.i("response_code","----" + response.getStatusLine().getStatusCode());
                        if (response.getStatusLine().getStatusCode() == 200) {
                            InputStream is = response.getEntity().getContent();
                            String result = inStream2String(is);
                            sendObjes(handler, 1, callBack, result);
                            return;
                        } else {
                            // The error body is read, written with FileUtils.saveFile and logged
                            // before the next attempt.
                            InputStream is = response.getEntity().getContent();
                            String result = inStream2String(is);
                            FileUtils.saveFile(result);
                            Log.e("response_result","----" + result);
                            i++;
                            sleep(1000);
                        }
                    }
                    // Reached only after both attempts returned a non-200 status.
                    sendObjes(handler, 2, callBack);
                } catch (Throwable e) {
                    sendObjes(handler, 2, callBack);
                    OtherUtils.showErrorMessage(e);
                }
            }
        }.start();
    }

    /**
     * A new client is built for every request and every attempt, always with the shared params.
     */
    public HttpClient getDefaultHttpClient() {
        return new DefaultHttpClient(params);
    }

    /**
     * Copies the stream in 4096-byte chunks until read returns -1, then decodes all bytes at once
     * with the platform default charset.
     */
    public String inStream2String(InputStream is) throws Exception {
        ByteArrayOutputStream outStream = null;
        String result = null;
        try {
            outStream = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len = 0;
            while ((len = is.read(buffer)) != -1) {
                outStream.write(buffer, 0, len);
            }
            result = new String(outStream.toByteArray());
        } catch (Throwable e) {
            e.printStackTrace();
            // a body cut off is a failed request, not an answer
            throw e;
        } finally {
            if (outStream != null)
                outStream.close();
        }
        return result;
    }

    private void isNullCallBack(HttpCallBackInterface callBack,
                                boolean isSuccess, String result) {
        // A null callback makes the request fire-and-forget.
        if (callBack == null)
            return;
        if (isSuccess) {
            callBack.onSuccess(result);
        } else {
            callBack.onFailure(result);
        }
    }

    /**
     * Message.obtain reuses a pooled Message; objs becomes msg.obj as an Object array, the layout
     * handleMessage expects.
     */
    public static void sendObjes(Handler handler, int what, Object... objs) {
        Message msg = Message.obtain();
        msg.what = what;
        msg.obj = objs;
        handler.sendMessage(msg);
    }
}
