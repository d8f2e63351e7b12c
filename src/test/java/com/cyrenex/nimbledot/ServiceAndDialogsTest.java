/*
 * Robolectric tests for the background service and the app's dialogs. The first test drives
 * SysService through create, start command and destroy. ShadowMediaPlayer's create listener hands
 * the test the player the service makes. The second test shows each dialog in a set-up
 * AppCompatActivity through check. check counts listener calls in one shared one-slot array and
 * idles the main looper, so posted fragment work runs before each assertion.
 */
package com.cyrenex.nimbledot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.media.MediaPlayer;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class ServiceAndDialogsTest {

    /**
     * Robolectric's application for the test; its shadow records services started through it,
     * which the first test reads after destroy.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void serviceLoopsSilenceAndRestartsWhenDestroyed() throws Exception {
        // One-slot array so the create listener below can store the player; a lambda cannot assign
        // a local variable.
        MediaPlayer[] player = new MediaPlayer[1];
        // Gives every data source an empty MediaInfo, so the shadow player accepts whatever source
        // the service sets and can play it.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        // Captures the MediaPlayer the service constructs, so the test can inspect the service's
        // own player.
        ShadowMediaPlayer.setCreateListener((created, shadow) -> player[0] = created);
        // startCommand(0, 1) passes flags 0 and start id 1, as a first start would.
        ServiceController<SysService> service = Robolectric.buildService(SysService.class, SysService.makeIntent(app))
                .create().startCommand(0, 1);
        Answers.waitUntil(() -> player[0].isPlaying());
        assertTrue(player[0].isPlaying());
        // The player must loop rather than play once.
        assertTrue(player[0].isLooping());

        // Destroy must release the player and request a new start of the same service.
        service.destroy();
        assertFalse(player[0].isPlaying());
        // END is the state a MediaPlayer enters after release().
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player[0]).getState());
        // buildService runs the service without Context.startService, so a recorded start here can
        // only come from destroy.
        assertEquals(SysService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    /**
     * Shows the dialog, checks its text and that its button runs the listener once and closes it.
     */
    private void check(DialogFragment fragment, String text, int[] clicks) {
        // A set-up AppCompatActivity supplies the support FragmentManager that a support
        // DialogFragment needs.
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        fragment.show(host.getSupportFragmentManager(), "dialog");
        // show() only commits a fragment transaction; idling the main looper runs it, so
        // getDialog() returns a dialog that is showing.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = fragment.getDialog();
        assertTrue(dialog.isShowing());
        // Passing null skips the message check and tests only the button.
        if (text != null) {
            assertEquals(text, ((TextView) dialog.findViewById(R.id.text)).getText().toString());
        }
        // Counting from the current total lets one clicks array serve every dialog in the test.
        int before = clicks[0];
        dialog.findViewById(R.id.btn).performClick();
        // Idles again so whatever the click posted has run before the count and visibility are
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before + 1, clicks[0]);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void dialogsShowTheirMessageAndTheirButtonRunsTheListenerAndCloses() {
        // Shared counter; each check expects it to rise by exactly one.
        int[] clicks = {0};
        // Expected text for a positive amount, with %d replaced by the amount given to
        // newInstance.
        String congratulation = "Congratulations! You got %d coins.";
        OfferDialog offer = OfferDialog.newInstance(40);
        offer.setOnButtonClickListener(dialog -> clicks[0]++);
        // newInstance(40) is expected to read "Congratulations! You got 40 coins.".
        check(offer, String.format(congratulation, 40), clicks);
        // An amount of -1 is expected to show the uninstalled message instead of the coin text.
        OfferDialog uninstalled = OfferDialog.newInstance(-1);
        uninstalled.setOnButtonClickListener(dialog -> clicks[0]++);
        check(uninstalled, app.getString(R.string.app_uninstalled_text), clicks);

        DepositeDialog deposited = DepositeDialog.newInstance(5);
        deposited.setOnButtonClickListener(dialog -> clicks[0]++);
        check(deposited, String.format(congratulation, 5), clicks);
        // Zero deposited is expected to show the go-to-deposit message instead of the coin text.
        DepositeDialog noDeposit = DepositeDialog.newInstance(0);
        noDeposit.setOnButtonClickListener(dialog -> clicks[0]++);
        check(noDeposit, app.getString(R.string.go_to_deposite), clicks);

        // Built with its constructor and checked with null, so only showing, the listener and
        // closing are verified.
        DepositeDialog2 deposit2 = new DepositeDialog2();
        deposit2.setOnButtonClickListener(dialog -> clicks[0]++);
        check(deposit2, null, clicks);
        TipDialog tip = TipDialog.newInstance(0);
        tip.setOnButtonClickListener(dialog -> clicks[0]++);
        // newInstance(0) is expected to show the outdated-app text.
        check(tip, app.getString(R.string.app_outdated_text), clicks);

        // LoadingDialog gets no button listener here, so it is shown and dismissed directly rather
        // than through check.
        LoadingDialog loading = new LoadingDialog.Builder(Robolectric.buildActivity(AppCompatActivity.class).setup().get())
                .setLayout(R.layout.layout_loading_dialog).build();
        loading.show();
        assertTrue(loading.isShowing());
        loading.dismiss();
        assertFalse(loading.isShowing());
    }
}
