/*
 * Test helper that starts a local backend once per test JVM over a temp folder and routes the
 * app's requests to its port. Each test clears the folder with reset and writes answers with
 * answer. It then drives the main looper with waitUntil until callbacks posted from OkHttp threads
 * have run.
 */
package com.cyrenex.nimbledot;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import backend.BackendStub;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * The backend stand-in for the tests: started once, it answers from a folder that each test fills.
 */
final class Answers {

    private static File folder;

    /**
     * Routes the app's requests to the backend stand-in and removes earlier answers.
     */
    static void reset() throws IOException {
        // folder is static, so the server and its route persist across tests in one JVM; only the
        // answer files are cleared.
        if (folder == null) {
            folder = Files.createTempDirectory("answers").toFile();
            // Port 0 lets the system choose a free port.
            BackendStub.route(BackendStub.start(0, folder).getLocalPort());
        }
        // Empties the folder but keeps the folder itself.
        delete(folder);
    }

    static void answer(String path, String json) throws IOException {
        // The path is taken relative to the folder, plus .json; for example
        // "/new/eatyBall/history" becomes folder/new/eatyBall/history.json.
        File file = new File(folder, path + ".json");
        // Creates any missing folders for nested paths.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), json.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Runs the main thread, with its clock, until done holds or five seconds have passed.
     */
    static void waitUntil(BooleanSupplier done) throws InterruptedException {
        // At most 250 rounds of 20 ms, about five seconds. The loop ends without an error, so the
        // caller asserts afterwards.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            // Sleeping gives OkHttp threads real time, while idleFor runs the main-thread tasks
            // they posted through runOnUiThread.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    private static void delete(File dir) {
        File[] files = dir.listFiles();
        // listFiles gives null for a plain file, which ends the recursion.
        for (File file : files == null ? new File[0] : files) {
            // Children go first, because a folder is only deleted when it is empty.
            delete(file);
            file.delete();
        }
    }
}
