/*
 * Draws a looping logo animation: an icon zooms, slides left, is joined by a text image that fades
 * in, holds, fades out, and the loop starts again. A chain of ValueAnimators drives it. Each
 * animator's end listener sets mCurState to the next stage and starts the next animator, and a
 * delayed Runnable supplies the hold. onDraw picks a draw method from mCurState, and that method
 * reads the current animator. Both drawables keep bounds at the origin and are placed by
 * transforming the canvas.
 */
package com.cyrenex.nimbledot;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import com.cyrenex.nimbledot.util.BatmobiDrawables;
import com.cyrenex.nimbledot.util.DrawUtils;

public class GooglePlayAnimView extends View{
	private Bitmap mPlayIconBitmap;
	Drawable mPlayIconDrawable;
	Drawable mPlayTextDrawable;
	private Drawable mPlayFadeOutDrawable;
	
	/**
	 * Pixel sizes after scaling intrinsic size by MULTIPLY and the density factor from init; all
	 * layout math in the draw methods uses these.
	 */
	private int mPlayIconWidth;
	private int mPlayIconHeight;
	private int mPlayTextWidth;
	private int mPlayTextHeight;
	
	private Paint mBitmapPaint;
	private Paint mCirclePaint;
	
	/**
	 * The zoom stage animates the icon's scale from ZOOM_OUT_MULTIPLE to ZOOM_IN_MULTIPLE, then
	 * the move-left stage shrinks it from ZOOM_IN_MULTIPLE back to 1.
	 */
	private static final float MULTIPLY = 1.3f;
	private static final float ZOOM_OUT_MULTIPLE = 1.15f;
	private static final float ZOOM_IN_MULTIPLE = 1.4f;
	
	/**
	 * The loop plays CIRCLE, ZOOM_IN, MOVE_LEFT, TEXT_SHOW, NORMAL, FINAL, then CIRCLE again,
	 * which is not numeric order.
	 */
	private static final int STATE_NORMAL = 0;
	private static final int STATE_CIRCLE = 1;
	private static final int STATE_ZOOM_IN = 2;
	private static final int STATE_MOVE_LEFT = 3;
	private static final int STATE_TEXT_SHOW = 4;
	private static final int STATE_FINAL = 5;
	
	/**
	 * Milliseconds; one loop takes about 400 + 300 + 600 + 800 + 2000 + 400 = 4500 ms.
	 */
	private static final int CIRCLE_ANIMATION_DURATION = 400;
	private static final int ZOOMIN_ANIMATION_DURATION = 300;
	private static final int MOVE_LEFT_ANIMATION_DURATION = 600;
	private static final int TEXT_SHOW_ANIMATION_DURATION = 800;
	private static final int TEXT_SHOW_DURATION = 2000;
	private static final int FINAL_ANIMATION_DURATION = 400;
	
	
	/**
	 * Set only by animator end listeners and the delayed hold Runnable, and read by onDraw on
	 * every frame.
	 */
	int // 哪个状态该显示
	mCurState;
	
	// 圆圈阶段的动画
	ValueAnimator mCircleAnimator;
	ValueAnimator mZoomInAnimator;
	ValueAnimator mMoveLeftAnimator;
	ValueAnimator mTextShowAnimator;
	ValueAnimator mFinalAnimator;

	public GooglePlayAnimView(Context context,AttributeSet attrs){
		super(context,attrs);
		init();
	}

	public GooglePlayAnimView(Context context){
		super(context);
		init();
	}

	private void init() {
		// The factor is 2 × sDensity − 2, floored at 1. For example, density 1.5 gives 1, 2 gives
		// 2 and 3 gives 4.
		float density = DrawUtils.sDensity * 2 - 2;
		density = density>1?density:1;
		
		mPlayIconDrawable = BatmobiDrawables.GOOGLE_PLAY_ICON.decodeImage();
		mPlayIconWidth = (int)(mPlayIconDrawable.getIntrinsicWidth() * MULTIPLY * density);
		mPlayIconHeight = (int)(mPlayIconDrawable.getIntrinsicHeight() * MULTIPLY * density);
		// A 40 px intrinsic width at factor 2 becomes 40 × 1.3 × 2 = 104 px.
		mPlayIconDrawable.setBounds(0, 0, mPlayIconWidth, mPlayIconHeight);
		
		mPlayTextDrawable = BatmobiDrawables.GOOGLE_PLAY_CHARACTER.decodeImage();
		mPlayTextWidth = (int)(mPlayTextDrawable.getIntrinsicWidth() * MULTIPLY * density);
		mPlayTextHeight = (int)(mPlayTextDrawable.getIntrinsicHeight() * MULTIPLY * density);
		mPlayTextDrawable.setBounds(0, 0, mPlayTextWidth, mPlayTextHeight);
		
		mBitmapPaint = new Paint();
		mBitmapPaint.setAntiAlias(true);
		
		
		mPlayIconBitmap = ImageUtils.getBitmapFromDrawable(mPlayIconDrawable);
		
		// initCircle already starts the first animator, and its end listener uses mZoomInAnimator.
		// That listener only fires on a later frame, after the remaining init calls have built
		// every animator.
		initCircle(density);
		
		initZoomIn();
		
		initMoveLeft();
		
		initTextShow();
		
		initFinal();	
		mCurState = STATE_CIRCLE;
	}
	
	private void initCircle(float density) {
		
		mCircleAnimator = ValueAnimator.ofFloat(0, 1f);
		mCircleAnimator.setDuration(CIRCLE_ANIMATION_DURATION);
		mCircleAnimator.start();
		mCircleAnimator.addListener(new BaseAnimatorListener() {
			@Override
			public void onAnimationEnd(Animator animation) {
				mCurState = STATE_ZOOM_IN;
				mZoomInAnimator.start();
			}
		});
		
		mCirclePaint = new Paint();
		mCirclePaint.setColor(Color.CYAN);
		mCirclePaint.setAntiAlias(true);
		// SRC_IN keeps source pixels only where the destination already has pixels. With this
		// paint, createCircleBitmap shows the icon cut to the circle drawn first.
		mCirclePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		mPlayFadeOutDrawable = BatmobiDrawables.GOOGLE_PLAY_ICON_MASK.decodeImage();
		mPlayFadeOutDrawable.setBounds(0, 0, (int)(mPlayFadeOutDrawable.getIntrinsicWidth() * density), (int)(mPlayFadeOutDrawable.getIntrinsicHeight() * density));
	}
	
	public  class BaseAnimatorListener implements Animator.AnimatorListener {

		@Override
		public void onAnimationCancel(Animator animation) {

		}

		@Override
		public void onAnimationEnd(Animator animation) {

		}

		@Override
		public void onAnimationRepeat(Animator animation) {

		}

		@Override
		public void onAnimationStart(Animator animation) {

		}
	}

	private void initZoomIn(){
		mZoomInAnimator = ValueAnimator.ofFloat(ZOOM_OUT_MULTIPLE, ZOOM_IN_MULTIPLE);
		mZoomInAnimator.setDuration(ZOOMIN_ANIMATION_DURATION);
		mZoomInAnimator.addListener(new BaseAnimatorListener() {
			@Override
			public void onAnimationEnd(Animator animation) {
				mCurState = STATE_MOVE_LEFT;
				mMoveLeftAnimator.start();
			}
		});
	}
	
	private void initMoveLeft(){
		mMoveLeftAnimator = ValueAnimator.ofFloat(0,1f);
		mMoveLeftAnimator.setDuration(MOVE_LEFT_ANIMATION_DURATION);
		mMoveLeftAnimator.addListener(new BaseAnimatorListener() {
			@Override
			public void onAnimationEnd(Animator animation) {
				mCurState = STATE_TEXT_SHOW;
				mTextShowAnimator.start();
			}
		});
	}
	
	private void initTextShow(){
		mTextShowAnimator = ValueAnimator.ofFloat(0,1f);
		mTextShowAnimator.setDuration(TEXT_SHOW_ANIMATION_DURATION);
		mTextShowAnimator.setInterpolator(new DecelerateInterpolator());
		mTextShowAnimator.addListener(new BaseAnimatorListener() {
			@Override
			public void onAnimationEnd(Animator animation) {
				// The hold Runnable runs on the UI thread after TEXT_SHOW_DURATION, so onDraw
				// draws the static layout with drawNormal until then.
				mCurState = STATE_NORMAL;
				// 完整显示一段时间后再淡出
				postDelayed(new Runnable() {
					@Override
					public void run() {
						mCurState = STATE_FINAL;
						mFinalAnimator.start();
					}
				},TEXT_SHOW_DURATION);
			}
		});
	}
	
	private void initFinal(){
		mFinalAnimator = ValueAnimator.ofFloat(1f,0);
		mFinalAnimator.setDuration(FINAL_ANIMATION_DURATION);
		mFinalAnimator.setInterpolator(new AccelerateInterpolator());
		mFinalAnimator.addListener(new BaseAnimatorListener() {
			@Override
			public void onAnimationEnd(Animator animation) {
				// Fading leaves both drawables at alpha 0, so full alpha is restored before the
				// loop restarts.
				mCurState = STATE_CIRCLE;
				mPlayIconDrawable.setAlpha(255);
				mPlayTextDrawable.setAlpha(255);
				mCircleAnimator.start();
			}
		});
	}
	
	/**
	 * Returns a new bitmap the size of source that shows source only inside a circle of the given
	 * radius around its center; outside the circle it is transparent.
	 */
	private Bitmap createCircleBitmap(Bitmap source, float radius){
		Bitmap target = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(target);
		
		Rect rect = new Rect(0, 0, source.getWidth(), source.getHeight());
		canvas.drawARGB(0, 0, 0, 0);  
		// This circle is the destination that the SRC_IN paint masks against. mBitmapPaint draws
		// it opaque because its color stays at the default.
		canvas.drawCircle(source.getWidth()/2, source.getHeight()/2, radius, mBitmapPaint); 		
		canvas.drawBitmap(source, rect, rect, mCirclePaint);
		
		return target;
	}

	@Override
	protected void onDraw(Canvas canvas){
		super.onDraw(canvas);
		// Nothing is drawn here, so the view stays blank for the 400 ms circle stage.
		switch(mCurState){
		case STATE_CIRCLE:	
			break;
		case STATE_ZOOM_IN:
			drawStateZoomIn(canvas);
			break;
		case STATE_MOVE_LEFT:
			drawStateMoveLeft(canvas);
			break;
		case STATE_TEXT_SHOW:
			drawTextShow(canvas);
			break;
		case STATE_FINAL:
			drawFinal(canvas);
			break;
		case STATE_NORMAL:
		default:
			drawNormal(canvas);
			break;
		}
		// No update listeners are attached, so this self-invalidation redraws every frame with the
		// animators' current values.
		invalidate();
	}
	
	private void drawStateZoomIn(Canvas canvas){
		float fraction = (Float) mZoomInAnimator.getAnimatedValue();
		if(!mZoomInAnimator.isRunning()){
			return;
		}
		canvas.save();
		// This centers the scaled icon. With a 500 px view, a 104 px icon and scale 1.4, x = (500
		// − 145.6) / 2 = 177.2.
		canvas.translate((this.getMeasuredWidth() - mPlayIconWidth * fraction)/2,(this.getMeasuredHeight() - mPlayIconHeight * fraction)/2);
		canvas.scale(fraction,fraction);
		mPlayIconDrawable.draw(canvas);
		canvas.restore();
	}
	
	private void drawStateMoveLeft(Canvas canvas){
		if(!mMoveLeftAnimator.isRunning()){
			return;
		}
		int delta = 27;
		float fraction = mMoveLeftAnimator.getAnimatedFraction();
		float del = ZOOM_IN_MULTIPLE - 1;
		// Scale falls from 1.4 at fraction 0 to 1 at fraction 1, as 0.4 × (1 − f) + 1.
		float scale = del * (1-fraction) + 1;
		// move is the leftward shift that centers icon, gap and text together, and this stage
		// covers at most mPlayIconHeight of it. For a 104 × 104 icon and 300 px text: 431 / 2 − 52
		// = 163, capped to 104.
		int move = (mPlayIconWidth + mPlayTextWidth + delta) / 2 - mPlayIconWidth/2;
		move = mPlayIconHeight > move? move : mPlayIconHeight;
		
		// In that example the left edge goes from 177.2 at f = 0 to 198 − 104 = 94 at f = 1.
		float left = (getMeasuredWidth() - mPlayIconWidth * scale) / 2 - move*fraction;
		canvas.save();
		canvas.translate(left,(this.getMeasuredHeight() - mPlayIconHeight * scale)/2);
		canvas.scale(scale,scale);
		mPlayIconDrawable.draw(canvas);
		canvas.restore();
	}
	
	private void drawTextShow(Canvas canvas){
		if(!mTextShowAnimator.isRunning()){
			return;
		}
		int delta = 27;
		float fraction = mTextShowAnimator.getAnimatedFraction();
		
		
		int move = (mPlayIconWidth + mPlayTextWidth + delta) / 2 - mPlayIconWidth/2;
		int firstMove = mPlayIconHeight > move? move : mPlayIconHeight;
		// 左移阶段已移动 firstMove，这里继续移动剩余部分
		int offset = move - firstMove;
		// Continuing the example, offset is 59, so left runs from 94 to 35. That is close to
		// drawNormal's (500 − 431) / 2 = 34.
		float left = (getMeasuredWidth() - mPlayIconWidth)/2 - firstMove - offset*fraction;
		
		canvas.save();
		canvas.translate(left,(this.getMeasuredHeight() - mPlayIconHeight)/2);
		mPlayIconDrawable.draw(canvas);
		canvas.restore();
		
		canvas.save();
		// The text sits a fixed 27 px right of the icon, a gap not scaled by density. Its height
		// is centered on its own, independently of the icon.
		canvas.translate(left + mPlayIconWidth + delta,(this.getMeasuredHeight() - mPlayTextHeight)/2);
		// The alpha value stays set on the drawable after this frame.
		mPlayTextDrawable.setAlpha((int)(255*fraction));
		mPlayTextDrawable.draw(canvas);
		canvas.restore();
		
	}
	
	private void drawFinal(Canvas canvas){
		if(!mFinalAnimator.isRunning()){
			return ;
		}
		int delta = 27;
		
		// The animated value runs from 1 to 0 with acceleration, so alpha falls from 255 to 0.
		float fraction = (Float) mFinalAnimator.getAnimatedValue();
		int playIconAndTextWidth = mPlayIconWidth + mPlayTextWidth + delta;
		float left = (getMeasuredWidth() - playIconAndTextWidth )/2;
		canvas.save();
		canvas.translate(left,(this.getMeasuredHeight() - mPlayIconHeight)/2);
		mPlayIconDrawable.setAlpha((int)(fraction * 255));
		mPlayIconDrawable.draw(canvas);
		canvas.restore();
		
		canvas.save();
		canvas.translate(left + mPlayIconWidth +delta,(this.getMeasuredHeight() - mPlayTextHeight)/2);
		mPlayTextDrawable.setAlpha((int) (fraction * 255));
		mPlayTextDrawable.draw(canvas);
		canvas.restore();
		
	}
	
	private void drawNormal(Canvas canvas){

		int delta = 27;
		int playIconAndTextWidth = mPlayIconWidth + mPlayTextWidth + delta;
		// Centers the icon, gap and text as one block. Halving happens in int arithmetic, so an
		// odd pixel is dropped.
		float left = (getMeasuredWidth() - playIconAndTextWidth )/2;
		canvas.save();
		canvas.translate(left,(this.getMeasuredHeight() - mPlayIconHeight)/2);
		mPlayIconDrawable.draw(canvas);
		canvas.restore();
		
		canvas.save();
		canvas.translate(left + mPlayIconWidth +delta,(this.getMeasuredHeight() - mPlayTextHeight)/2);
		mPlayTextDrawable.draw(canvas);
		canvas.restore();
	}
	
	
	public static class ImageUtils {
		/**
		 * Intrinsic size is -1 for drawables that have none, and such a non-bitmap drawable yields
		 * null.
		 */
		public static Bitmap getBitmapFromDrawable(Drawable drawable) {
			return getBitmapFromDrawable(drawable, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		}

		public static Bitmap getBitmapFromDrawable(Drawable drawable, int targetWidth, int targetHeight) {
			if (drawable == null)
				return null;

			// A BitmapDrawable returns its own bitmap, and the target size is ignored.
			if (drawable instanceof BitmapDrawable) {
				BitmapDrawable bd = (BitmapDrawable) drawable;
				return bd.getBitmap();
			} else {
				Canvas canvas = new Canvas();
				if (targetWidth > 0 && targetHeight > 0) {
					Bitmap result = Bitmap.createBitmap(targetWidth, targetHeight,
							Bitmap.Config.ARGB_8888);
					canvas.setBitmap(result);
					// setBounds replaces any bounds the caller set earlier on this drawable.
					drawable.setBounds(0, 0, targetWidth, targetHeight);
					drawable.draw(canvas);
					return result;
				} else {
					return null;
				}
			}
		}
	}
}
