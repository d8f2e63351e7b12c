/*
 * Bridges an OkHttp Callback to the UI. onResponse parses the body as JSON and drops any answer
 * whose code is not 1. It passes the text of the data member to the subclass's parse on the
 * network thread, then hands the result to show on the activity's UI thread. Failures and
 * malformed JSON are only printed.
 */
package com.cyrenex.nimbledot;

import android.app.Activity;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Reads the data of a backend answer {"code":1,"data":...} and shows it on the UI thread; other
 * answers and failures show nothing.
 */
public abstract class DataCallback<T> implements Callback {

    private final Activity mActivity;

    public DataCallback(Activity activity) {
        mActivity = activity;
    }

    protected abstract T parse(String data);

    protected abstract void show(T data);

    @Override
    public void onFailure(Call call, IOException e) {
        e.printStackTrace();
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        try {
            // string() reads and consumes the whole body, so the text is read once here.
            JSONObject resp = new JSONObject(response.body().string());
            // optInt gives 0 for a missing or non-numeric code, so such answers are dropped like
            // any code other than 1.
            if (resp.optInt("code") != 1) {
                return;
            }
            // get throws JSONException when data is missing, and the catch below swallows it.
            // toString keeps arrays and objects as JSON text, and parse runs off the UI thread, so
            // it must not touch views.
            final T data = parse(resp.get("data").toString());
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    show(data);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
