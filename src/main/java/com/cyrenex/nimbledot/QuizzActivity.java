package com.cyrenex.nimbledot;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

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
        CommonUtil.getHistoryNums().enqueue(new DataCallback() {
            @Override
            String format(String data) {
                List<HistoryNumBean> draws = new Gson().fromJson(data, new TypeToken<List<HistoryNumBean>>() {
                }.getType());
                StringBuilder text = new StringBuilder();
                for (HistoryNumBean draw : draws) {
                    text.append(getString(R.string.history_num_line, draw.getLotteryNum(), draw.getRewardUserNum())).append('\n');
                }
                return text.toString().trim();
            }

            @Override
            void show(String text) {
                mHistoryNums.setText(text);
            }
        });
        CommonUtil.getQuizDetail(getApplicationContext()).enqueue(new DataCallback() {
            @Override
            String format(String data) {
                LotteryLog log = new Gson().fromJson(data, LotteryLog.class);
                return getString(R.string.quiz_detail_text, log.getLotteryNum(), log.getLotteryNums(), log.getTotalPoint());
            }

            @Override
            void show(String text) {
                mQuizDetail.setText(text);
            }
        });
    }

    /**
     * Formats the data of an answer {"code":1,"data":...} and shows it on the UI thread; other
     * answers and failures show nothing.
     */
    private abstract class DataCallback implements Callback {

        abstract String format(String data);

        abstract void show(String text);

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
                final String text = format(resp.get("data").toString());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        show(text);
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
