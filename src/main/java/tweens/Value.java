/*
 * Mutable float box that lets the tween engine animate a number through ValueAccessor.
 */
package tweens;

/**
 * One float that a tween animates.
 */
public class Value {

    private float value;

    public float getValue() {
        return value;
    }

    public void setValue(float value) {
        this.value = value;
    }
}
