/*
 * Maps a Value to a single tween component for the tween engine. tweenType is ignored, so every
 * type reads and writes the same float.
 */
package tweens;

import aurelienribon.tweenengine.TweenAccessor;

/**
 * Lets the tween engine read and write a Value; every tween type is the one value.
 */
public class ValueAccessor implements TweenAccessor<Value> {

    @Override
    public int getValues(Value target, int tweenType, float[] returnValues) {
        returnValues[0] = target.getValue();
        // Returns how many values were written, here one component.
        return 1;
    }

    @Override
    public void setValues(Value target, int tweenType, float[] newValues) {
        target.setValue(newValues[0]);
    }
}
