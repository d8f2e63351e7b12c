// Stand-in for the Android host: Robolectric runs the manifest's launcher activity (the offers
// screen) with the backend stand-in answering from stubs/answers, and prints the screen: each
// view's id, visibility and text. With -Dtap=<view id> it taps that view and prints the screen it
// opens. Run it with the start command in README.md.
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import backend.BackendStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.ServerSocket;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class OfferScreenStart {

    @Test
    public void start() throws Exception {
        ServerSocket backend = BackendStub.start(0, new File("stubs/answers"));
        BackendStub.route(backend.getLocalPort());
        try {
            Context app = RuntimeEnvironment.getApplication();
            Activity offers = launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
            String tap = System.getProperty("tap");
            if (tap != null) {
                System.out.println("tap " + tap);
                offers.findViewById(offers.getResources().getIdentifier(tap, "id", offers.getPackageName())).performClick();
                settle();
                Intent next = shadowOf(offers).getNextStartedActivity();
                System.out.println(next == null ? "nothing opened" : "opened " + next);
                if (next != null && next.getComponent() != null) {
                    launch(next);
                }
            }
        } finally {
            backend.close();
        }
    }

    private static Activity launch(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        System.out.println("== " + type.getSimpleName());
        print(activity.findViewById(android.R.id.content), "");
        return activity;
    }

    /**
     * Lets the backend answer and the main thread run what the answers post.
     */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    private static void print(View view, String indent) {
        String id = view.getId() == View.NO_ID ? "-" : view.getResources().getResourceEntryName(view.getId());
        String visibility = view.getVisibility() == View.VISIBLE ? "visible" : view.getVisibility() == View.GONE ? "gone" : "invisible";
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + " " + id + " " + visibility + text);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
