package com.cyrenex.nimbledot.sidan;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.cyrenex.nimbledot.CommonUtil;
import com.cyrenex.nimbledot.OfferRecordsAdapter;
import com.cyrenex.nimbledot.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * The user's single-task records, each expandable to its per-day records.
 */
public class SiDanActivity extends AppCompatActivity {

    private OfferRecordsAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_si_dan);
        RecyclerView recordsRv = findViewById(R.id.records_rv);
        recordsRv.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new OfferRecordsAdapter(this);
        recordsRv.setAdapter(mAdapter);
        loadRecords();
    }

    private void loadRecords() {
        CommonUtil.getOfferRecords(getApplicationContext()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    JSONObject resp = new JSONObject(response.body().string());
                    if (resp.optInt("code") != 1) {
                        return;
                    }
                    final List<SingleLogDto> records = new Gson().fromJson(resp.getJSONArray("data").toString(),
                            new TypeToken<List<SingleLogDto>>() {
                            }.getType());
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mAdapter.addData(records);
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
