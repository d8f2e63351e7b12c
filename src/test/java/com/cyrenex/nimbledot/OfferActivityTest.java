/*
 * Robolectric tests of the offer screen against local answer files. The identification answer
 * decides whether the download task option shows, and each option starts its own screen. A stored
 * app_outdated flag brings up a tip dialog. The video option starts the result screen with what
 * the advideo answer returned. Answers.waitUntil drives the main looper because answers arrive on
 * OkHttp threads.
 */
package com.cyrenex.nimbledot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cyrenex.nimbledot.sidan.SiDanActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class OfferActivityTest {

    @Before
    public void setUp() throws Exception {
        // Clears the answers left by the previous test; the server itself is shared.
        Answers.reset();
    }

    private OfferActivity open(String identification) throws Exception {
        // The answer is written before the activity is built, so it already exists when the
        // screen's request reads it.
        Answers.answer("/new/eatyball/single/identification", identification);
        return Robolectric.buildActivity(OfferActivity.class).setup().get();
    }

    @Test
    public void identifiedUserSeesDownloadTasksAndEachOptionOpensItsScreen() throws Exception {
        OfferActivity activity = open("{\"code\":1}");
        // A single child means a banner view was added during setup.
        assertEquals(1, ((FrameLayout) activity.findViewById(R.id.banner_container)).getChildCount());
        // Right after setup, the latest dialog is the loading dialog shown while identification is
        // pending.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof LoadingDialog);
        View download = activity.findViewById(R.id.download_task_option);
        // Visibility changes only once the answer has been handled on the main thread.
        Answers.waitUntil(() -> download.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, download.getVisibility());
        assertFalse(loading.isShowing());

        download.performClick();
        // getNextStartedActivity removes the intent from the queue, so the next call sees the quiz
        // screen's intent.
        assertEquals(SiDanActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.quiz_price_option).performClick();
        assertEquals(QuizzActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void otherIdentificationCodeKeepsDownloadTasksHidden() throws Exception {
        // Code 0 stands in this test for any identification code other than 1.
        OfferActivity activity = open("{\"code\":0}");
        Dialog loading = ShadowDialog.getLatestDialog();
        // Waits for the loading dialog to close, since only then has the answer been handled.
        Answers.waitUntil(() -> !loading.isShowing());
        assertFalse(loading.isShowing());
        assertEquals(View.GONE, activity.findViewById(R.id.download_task_option).getVisibility());
    }

    @Test
    public void outdatedAppShowsTheUpdatePrompt() throws Exception {
        // commit writes synchronously, so the flag is stored before the activity reads it.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("app_outdated", true).commit();
        OfferActivity activity = open("{\"code\":0}");
        // The tip dialog fragment is looked up by the empty tag it is added with.
        TipDialog tip = (TipDialog) activity.getSupportFragmentManager().findFragmentByTag("");
        assertTrue(tip.getDialog().isShowing());
        TextView text = tip.getDialog().findViewById(R.id.text);
        assertEquals(activity.getString(R.string.app_outdated_text), text.getText().toString());
    }

    /**
     * Watches a video with the given reward answer and opens the result screen it starts.
     */
    private CommitSuccessDialogActivity watchVideo(String reward) throws Exception {
        // Written before the screen opens, so the answer is ready when the video option leads to
        // the advideo request.
        Answers.answer("/new/eatyball/advideo", reward);
        OfferActivity activity = open("{\"code\":1}");
        activity.findViewById(R.id.video_task_option).performClick();
        // One-slot array so the lambda can keep the intent, which getNextStartedActivity removes
        // from the queue when it returns it.
        Intent[] opened = new Intent[1];
        Answers.waitUntil(() -> (opened[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(CommitSuccessDialogActivity.class.getName(), opened[0].getComponent().getClassName());
        // Robolectric only records the started intent, so the result screen is built from it here.
        return Robolectric.buildActivity(CommitSuccessDialogActivity.class, opened[0]).setup().get();
    }

    @Test
    public void watchedVideoIsRewardedAndAnInterstitialIsAskedFor() throws Exception {
        CommitSuccessDialogActivity screen = watchVideo("{\"code\":1,\"data\":{\"point\":12}}");
        // Point 12 is shown as 12.0 coins, the amount being a double.
        assertEquals("12.0 coins", ((TextView) screen.findViewById(R.id.winning_coins)).getText().toString());
        // The interstitial request is seen only through messages under the AdManager log tag.
        Answers.waitUntil(() -> ShadowLog.getLogsForTag("AdManager").stream().anyMatch(log -> log.msg.startsWith("show Inter Ads")));
        assertTrue(ShadowLog.getLogsForTag("AdManager").stream().anyMatch(log -> log.msg.startsWith("show Inter Ads")));
    }

    @Test
    public void rewardWithoutANumberStillOpensTheResultScreen() throws Exception {
        // A null point still opens the screen, which shows 0.0 coins.
        CommitSuccessDialogActivity screen = watchVideo("{\"code\":1,\"data\":{\"point\":null}}");
        assertEquals("0.0 coins", ((TextView) screen.findViewById(R.id.winning_coins)).getText().toString());
    }

    @Test
    public void dailyLimitAnswerShowsTheLimitMessage() throws Exception {
        // An answer with code 3 and no data still opens the result screen, which shows the limit
        // string resource.
        CommitSuccessDialogActivity screen = watchVideo("{\"code\":3}");
        TextView limitation = screen.findViewById(R.id.limitation_msg);
        assertEquals(screen.getString(R.string.sorry_you_have_reached_the_maximum_number_of_bonuses_today), limitation.getText().toString());
    }
}
