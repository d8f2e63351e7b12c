/*
 * Each constant names a PNG loaded from the class path next to this enum. decodeImage opens the
 * stream and decodes a new bitmap on every call, wrapping it as a drawable with the system
 * resources.
 */
package com.cyrenex.nimbledot.util;

import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import java.io.IOException;
import java.io.InputStream;

/**
 * Images of the Google Play animation, shipped as PNG resources beside this class.
 */
public enum BatmobiDrawables {
    GOOGLE_PLAY_ICON("google_play_icon.png"),
    GOOGLE_PLAY_CHARACTER("google_play_character.png"),
    GOOGLE_PLAY_ICON_MASK("google_play_icon_mask.png");

    private final String mFileName;

    BatmobiDrawables(String fileName) {
        mFileName = fileName;
    }

    public BitmapDrawable decodeImage() {
        // The bare file name resolves relative to this class's package, and try-with-resources
        // closes the stream.
        try (InputStream in = BatmobiDrawables.class.getResourceAsStream(mFileName)) {
            return new BitmapDrawable(Resources.getSystem(), BitmapFactory.decodeStream(in));
        } catch (IOException e) {
            // Only closing the stream can throw IOException here; it becomes an unchecked
            // exception naming the file.
            throw new IllegalStateException(mFileName, e);
        }
    }
}
