/*
 * Owns one ScreenViewport over a new OrthographicCamera, created with the object and returned by
 * getCamera.
 */
package gameworld;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.utils.viewport.ScreenViewport;
import com.badlogic.gdx.utils.viewport.Viewport;

/**
 * The game's world, seen through a viewport over an orthographic camera.
 */
public class GameWorld {

    private final Viewport viewport = new ScreenViewport(new OrthographicCamera());

    /**
     * Returns the Viewport; the camera itself is reached through the viewport.
     */
    public Viewport getCamera() {
        return viewport;
    }
}
