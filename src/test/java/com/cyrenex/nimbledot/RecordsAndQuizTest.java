/*
 * Robolectric tests of the records and quiz screens. The records list is filled from
 * getSingleTaskLog, and each record expands to its per-day list. Single day records are bound
 * through OfferRecordsAdapter.HistoryRvAdapter, with each status mapped to a text and a
 * background. The quiz screen's two texts are built from the history and digitalQuiz answers.
 */
package com.cyrenex.nimbledot;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cyrenex.nimbledot.sidan.SiDanActivity;
import com.cyrenex.nimbledot.sidan.SingleLogDto;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class RecordsAndQuizTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        Answers.reset();
    }

    /**
     * Text of the TextView with the given id inside an item view.
     */
    private static String text(View item, int id) {
        return ((TextView) item.findViewById(id)).getText().toString();
    }

    @Test
    public void downloadTasksListTheRecordsAndExpandTheirDays() throws Exception {
        // The second record has no reward and no children, so binding must cope with those fields
        // missing.
        Answers.answer("/new/eatyball/single/getSingleTaskLog", "{\"code\":1,\"data\":["
                + "{\"appName\":\"Word Puzzle\",\"createTime\":\"2026-12-01\",\"reward\":30,\"children\":["
                + "{\"day\":1,\"status\":1,\"reward\":10},{\"day\":2,\"status\":0}]},"
                + "{\"appName\":\"Cube Runner\",\"createTime\":\"2026-12-03\"}]}");
        SiDanActivity activity = Robolectric.buildActivity(SiDanActivity.class).setup().get();
        RecyclerView records = activity.findViewById(R.id.records_rv);
        // Waits until both records are laid out as child views.
        Answers.waitUntil(() -> records.getChildCount() == 2);
        View first = records.getChildAt(0);
        assertEquals("Word Puzzle", text(first, R.id.app_name));
        // The reward 30 shows as 30.0, since it is read into a Double.
        assertEquals("30.0金幣", text(first, R.id.reward));
        assertEquals("Cube Runner", text(records.getChildAt(1), R.id.app_name));

        // Nested day list of the first record.
        RecyclerView days = first.findViewById(R.id.history_record_rv);
        // Clicking desc expands the day list, and a second click below collapses it to GONE.
        first.findViewById(R.id.desc).performClick();
        Answers.waitUntil(() -> days.getChildCount() == 2);
        assertEquals("第1天", text(days.getChildAt(0), R.id.title));
        // Status 1 maps to succeed_reviewing_state and 0 to reviewing_state, as in the table of
        // the next test.
        assertEquals(app.getString(R.string.succeed_reviewing_state), text(days.getChildAt(0), R.id.tv_review_status));
        assertEquals(app.getString(R.string.reviewing_state), text(days.getChildAt(1), R.id.tv_review_status));
        first.findViewById(R.id.desc).performClick();
        assertEquals(View.GONE, days.getVisibility());
    }

    /**
     * Binds one day record in the adapter's nested list.
     */
    private View bindDay(String json) {
        SingleLogDto record = new Gson().fromJson(json, SingleLogDto.class);
        // HistoryRvAdapter is an inner class, so it is created through an OfferRecordsAdapter
        // instance.
        OfferRecordsAdapter.HistoryRvAdapter days = new OfferRecordsAdapter(app).new HistoryRvAdapter(Collections.singletonList(record));
        // A bare FrameLayout is enough as the parent for inflation, with view type 0.
        RecyclerView.ViewHolder holder = days.onCreateViewHolder(new FrameLayout(app), 0);
        days.onBindViewHolder(holder, 0);
        return holder.itemView;
    }

    @Test
    public void dayRecordsShowStatusRewardAndRemark() {
        // Each row holds a status, its expected text resource and its expected background
        // drawable.
        int[][] states = {
                {-1, R.string.unreviewing_state, R.drawable.bg_redeeme_status_unreviewed},
                {0, R.string.reviewing_state, R.drawable.bg_redeeme_status_review},
                {1, R.string.succeed_reviewing_state, R.drawable.bg_redeeme_status_success},
                {2, R.string.failed_reviewing_state, R.drawable.bg_redeeme_status_failed}};
        for (int[] state : states) {
            View day = bindDay("{\"status\":" + state[0] + "}");
            assertEquals(app.getString(state[1]), text(day, R.id.tv_review_status));
            // getCreatedFromResId tells which drawable resource the background was made from.
            assertEquals(state[2], shadowOf(day.findViewById(R.id.tv_review_status).getBackground()).getCreatedFromResId());
        }
        // Status 5 is outside the table: the status text is empty and the price stays invisible
        // despite the 0.5 reward, while the remark follows a fixed prefix.
        View unknown = bindDay("{\"status\":5,\"reward\":0.5,\"remark\":\"late\"}");
        assertEquals("", text(unknown, R.id.tv_review_status));
        assertEquals(View.INVISIBLE, unknown.findViewById(R.id.price).getVisibility());
        assertEquals("備註：late", text(unknown, R.id.desc));
        // With no status field, status is 0. Reward 2 shows as 2.0, and a missing remark shows
        // fixed placeholder text.
        View paid = bindDay("{\"day\":3,\"reward\":2}");
        assertEquals(View.VISIBLE, paid.findViewById(R.id.price).getVisibility());
        assertEquals("2.0金幣", text(paid, R.id.price));
        assertEquals("備註：無", text(paid, R.id.desc));
    }

    @Test
    public void quizShowsThePastDrawsAndTheUsersRecord() throws Exception {
        // Two draws, which should come out as two lines in answer order.
        Answers.answer("/new/eatyBall/history", "{\"code\":1,\"data\":[{\"lotteryNum\":41,\"rewardUserNum\":3},"
                + "{\"lotteryNum\":42,\"rewardUserNum\":5}]}");
        Answers.answer("/new/eatyBall/digitalQuiz", "{\"code\":1,\"data\":{\"lotteryNum\":43,\"lotteryNums\":2,\"totalPoint\":120}}");
        QuizzActivity activity = Robolectric.buildActivity(QuizzActivity.class).setup().get();
        TextView draws = activity.findViewById(R.id.history_nums);
        TextView record = activity.findViewById(R.id.quiz_detail);
        // The two texts come from separate requests, so the wait covers both.
        Answers.waitUntil(() -> draws.length() > 0 && record.length() > 0);
        assertEquals("Draw 41: 3 winners\nDraw 42: 5 winners", draws.getText().toString());
        assertEquals("Draw 43, your numbers: 2, total points: 120", record.getText().toString());
    }
}
