/*
 * Shakes the world's camera for a set time, then eases it back toward a given point. rumble() sets
 * the strength and duration and resets the elapsed time. Each tick() then either moves the camera
 * by a random offset or, once the duration has passed, lerps it toward the supplied vector.
 */
package gameworld;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;

import java.util.Random;

public class Rumble {
    private GameWorld world;
    public float time;
    float elapsed;
    float intensity;
    float currentIntensity;

    Random random;

    float offsetX;
    float offsetY;

    public Rumble(GameWorld world) {
        this.world = world;
        time = 0;
        elapsed = 0;
        intensity = 0;
        currentIntensity = 0;
    }

    public void rumble(float intensity, float time) {
        random = new Random();
        this.intensity = intensity;
        this.time = time;
        elapsed = 0;
    }

    /**
     * Until rumble() has run, time is 0 and each tick only eases the camera back.
     */
    public void tick(float delta, Vector2 vector) {

        if (time > 0 && elapsed <= time) {
            // Shake strength fades linearly over the rumble duration
            currentIntensity = intensity * ((time - elapsed) / time);

            // Each offset lies in [-currentIntensity, currentIntensity); for example, intensity 4,
            // time 2 and elapsed 1 give currentIntensity 2 and offsets within ±2.
            offsetX = (random.nextFloat() - 0.5f) * 2 * currentIntensity;
            offsetY = (random.nextFloat() - 0.5f) * 2 * currentIntensity;
            world.getCamera().getCamera().translate(-offsetX, -offsetY, 0);

            elapsed += delta;
        } else {
            world.getCamera().getCamera().position.lerp(new Vector3(vector.x, vector.y, 0), 0.1f);
        }

    }

}
