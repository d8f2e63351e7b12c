/*
 * Counts a displayed integer from a start value to a target with the Tween Engine. start() sets
 * the value and schedules an eased tween, update() must run each frame to advance it, and
 * getText() reads the current value.
 */
package ui;

import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenEquations;
import aurelienribon.tweenengine.TweenManager;

import tweens.Value;
import tweens.ValueAccessor;

public class FancyNumbers {
    TweenManager tweenManager;
    private Value number = new Value();

    public FancyNumbers() {
        Tween.registerAccessor(Value.class, new ValueAccessor());
        tweenManager = new TweenManager();
    }

    public void update(float delta) {
        tweenManager.update(delta);
    }

    public String getText() {
        // The cast truncates toward zero, so 9.99 shows as "9".
        return "" + (int) number.getValue();
    }

    public void start(float value, float target, float duration, float delay) {
        number.setValue(value);

        Tween.to(number, -1, duration)
                .target(target)
                .ease(TweenEquations.easeInOutSine)
                .delay(delay)
                .start(tweenManager);
    }


}
