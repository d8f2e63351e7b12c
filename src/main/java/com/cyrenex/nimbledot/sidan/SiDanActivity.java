/*
 * Shows the user's single-task records in a RecyclerView. onCreate wires the list and its
 * OfferRecordsAdapter, then loadRecords asks the backend. Gson turns the data array into
 * SingleLogDto objects off the UI thread, and show hands them to the adapter on the UI thread.
 */
package com.cyrenex.nimbledot.sidan;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.cyrenex.nimbledot.CommonUtil;
import com.cyrenex.nimbledot.DataCallback;
import com.cyrenex.nimbledot.OfferRecordsAdapter;
import com.cyrenex.nimbledot.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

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
        // The adapter must be set before loadRecords, because show writes into mAdapter.
        mAdapter = new OfferRecordsAdapter(this);
        recordsRv.setAdapter(mAdapter);
        loadRecords();
    }

    private void loadRecords() {
        // An answer whose code is not 1, or a failed request, leaves the list empty.
        CommonUtil.getOfferRecords(getApplicationContext()).enqueue(new DataCallback<List<SingleLogDto>>(this) {
            @Override
            protected List<SingleLogDto> parse(String data) {
                return new Gson().fromJson(data, new TypeToken<List<SingleLogDto>>() {
                }.getType());
            }

            @Override
            protected void show(List<SingleLogDto> records) {
                mAdapter.addData(records);
            }
        });
    }
}
