/*
 * Plain JUnit tests for two timed helpers. Rumble shakes the world camera with fading strength and
 * otherwise eases it toward a rest point. FancyNumbers counts its text from a start value up to a
 * target.
 */
package gameworld;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;

import org.junit.Test;

import ui.FancyNumbers;

public class GameHelpersTest {

    @Test
    public void rumbleShakesWithFadingStrengthThenEasesBack() {
        GameWorld world = new GameWorld();
        // A live reference to the camera's position, so it reflects every change tick makes.
        Vector3 camera = world.getCamera().getCamera().position;
        Rumble rumble = new Rumble(world);
        Vector2 rest = new Vector2(40, 20);
        // With no rumble, a tick moves the camera 10% of the way to the rest point at z 0.
        Vector3 eased = camera.cpy().lerp(new Vector3(rest.x, rest.y, 0), 0.1f);
        rumble.tick(0.25f, rest);
        assertEquals(eased, camera);

        // Strength 10 over 1 s, so at 0.25 s ticks the allowed jump falls 10, 7.5, 5, 2.5, 0.
        rumble.rumble(10, 1);
        Vector3 start = camera.cpy();
        for (float strength : new float[]{10, 7.5f, 5, 2.5f, 0}) {
            Vector3 before = camera.cpy();
            rumble.tick(0.25f, rest);
            assertTrue(Math.abs(camera.x - before.x) <= strength && Math.abs(camera.y - before.y) <= strength);
        }
        assertNotEquals(start, camera);

        // Once the rumble has run out, ticks go back to 10% easing.
        for (int i = 0; i < 3; i++) {
            Vector3 expected = camera.cpy().lerp(new Vector3(rest.x, rest.y, 0), 0.1f);
            rumble.tick(0.25f, rest);
            assertEquals(expected, camera);
        }
    }

    @Test
    public void fancyNumberCountsFromValueToTarget() {
        FancyNumbers number = new FancyNumbers();
        // Trace: at 0.4 s the text is still 3, at 1.0 s it is between 3 and 100, and at 2.0 s it
        // is 100.
        number.start(3, 100, 1, 0.5f);
        assertEquals("3", number.getText());
        number.update(0.4f);
        assertEquals("3", number.getText());
        number.update(0.6f);
        int midway = Integer.parseInt(number.getText());
        assertTrue(midway > 3 && midway < 100);
        number.update(1);
        assertEquals("100", number.getText());
    }
}
