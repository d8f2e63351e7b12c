/*
 * Fills two text views from two independent backend calls started in onCreate: the past draws and
 * the user's quiz record. Each call goes through DataCallback, so its text is built in parse off
 * the UI thread and only set on the view in show. Either view stays empty when its answer's code
 * is not 1 or the request fails.
 */
package com.cyrenex.nimbledot;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Number quiz: the past draws and the user's own quiz record.
 */
public class QuizzActivity extends AppCompatActivity {

    private TextView mHistoryNums;
    private TextView mQuizDetail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quizz);
        mHistoryNums = findViewById(R.id.history_nums);
        mQuizDetail = findViewById(R.id.quiz_detail);
        CommonUtil.getHistoryNums().enqueue(new DataCallback<String>(this) {
            @Override
            protected String parse(String data) {
                // The TypeToken keeps the element type of the List, so Gson builds HistoryNumBean
                // objects rather than maps.
                List<HistoryNumBean> draws = new Gson().fromJson(data, new TypeToken<List<HistoryNumBean>>() {
                }.getType());
                StringBuilder text = new StringBuilder();
                for (HistoryNumBean draw : draws) {
                    text.append(getString(R.string.history_num_line, draw.getLotteryNum(), draw.getRewardUserNum())).append('\n');
                }
                // trim drops the newline after the last line, so two draws give exactly two lines
                // with one newline between them.
                return text.toString().trim();
            }

            @Override
            protected void show(String text) {
                mHistoryNums.setText(text);
            }
        });
        // Uses the application context for the request, while the callback needs this activity for
        // runOnUiThread.
        CommonUtil.getQuizDetail(getApplicationContext()).enqueue(new DataCallback<String>(this) {
            @Override
            protected String parse(String data) {
                LotteryLog log = new Gson().fromJson(data, LotteryLog.class);
                return getString(R.string.quiz_detail_text, log.getLotteryNum(), log.getLotteryNums(), log.getTotalPoint());
            }

            @Override
            protected void show(String text) {
                mQuizDetail.setText(text);
            }
        });
    }
}
