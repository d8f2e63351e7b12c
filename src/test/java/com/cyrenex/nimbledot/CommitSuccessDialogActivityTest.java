/*
 * Robolectric tests of the result screen built by makeIntent with 12.0 coins and a result type.
 * Type 1 shows the coin text and hides the limitation view; other types show a fixed message there
 * instead. The confirm button finishes the screen. The check button opens another app's history
 * activity when that package is installed, and otherwise shows a toast and finishes.
 */
package com.cyrenex.nimbledot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CommitSuccessDialogActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * setup runs create, start and resume, so the views are bound before any assert.
     */
    private CommitSuccessDialogActivity open(int type) {
        return Robolectric.buildActivity(CommitSuccessDialogActivity.class,
                CommitSuccessDialogActivity.makeIntent(app, 12.0, type)).setup().get();
    }

    @Test
    public void eachResultTypeShowsItsMessage() {
        CommitSuccessDialogActivity won = open(1);
        assertEquals(View.VISIBLE, won.findViewById(R.id.congratulations_msg).getVisibility());
        assertEquals(View.GONE, won.findViewById(R.id.limitation_msg).getVisibility());
        // The amount is a double, hence 12.0 in the text.
        assertEquals("12.0 coins", ((TextView) won.findViewById(R.id.winning_coins)).getText().toString());

        // Each row pairs a result type with its exact expected message; type 3 uses a string
        // resource, and -1 covers a type with no case of its own.
        Object[][] failures = {
                {0, "服務器發生錯誤，請稍後嘗試"},
                {2, "領取獎勵失敗"},
                {3, app.getString(R.string.sorry_you_have_reached_the_maximum_number_of_bonuses_today)},
                {-1, "發生未知錯誤，請稍後嘗試"}};
        for (Object[] failure : failures) {
            CommitSuccessDialogActivity screen = open((Integer) failure[0]);
            TextView limitation = screen.findViewById(R.id.limitation_msg);
            assertEquals(View.VISIBLE, limitation.getVisibility());
            assertEquals(failure[1], limitation.getText().toString());
            assertEquals(View.GONE, screen.findViewById(R.id.congratulations_msg).getVisibility());
        }
    }

    @Test
    public void confirmCloses() {
        CommitSuccessDialogActivity screen = open(1);
        screen.findViewById(R.id.ticket_confirm).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void checkOpensHelloReadHistoryOnlyWhenInstalled() {
        CommitSuccessDialogActivity screen = open(1);
        screen.findViewById(R.id.ticket_check).performClick();
        assertEquals("Please install Hello Read in Play Store first.", ShadowToast.getTextOfLatestToast());
        // With the package missing nothing is started, yet the screen still finishes.
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertTrue(screen.isFinishing());

        // Installing a PackageInfo in Robolectric's package manager makes that package count as
        // installed for the next screen.
        PackageInfo helloRead = new PackageInfo();
        helloRead.packageName = "com.tap.helloread";
        shadowOf(app.getPackageManager()).installPackage(helloRead);
        // Opens a fresh screen, because the first one is already finishing.
        screen = open(1);
        screen.findViewById(R.id.ticket_check).performClick();
        // Only the class name of the started component is checked.
        assertEquals("com.tap.helloread.history.ui.EarningHistoryActivity",
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
