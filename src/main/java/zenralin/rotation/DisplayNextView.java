/*
 * Finishes a two-stage flip between two child layouts: when the animation it listens to ends, it
 * posts a runnable that rotates the container back from ±90 degrees to 0 and swaps the visible
 * child. isFirstView picks both the starting angle's sign and which child ends up shown.
 */
package zenralin.rotation;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;

public class DisplayNextView implements Animation.AnimationListener {
	LinearLayout relChild1;
	LinearLayout relChild2;
	boolean isFirstView;
	LinearLayout mContainer;

	public DisplayNextView(boolean isFirstView, LinearLayout mContainer,
			LinearLayout relChild1, LinearLayout relChild2) {

		this.mContainer = mContainer;
		this.relChild1 = relChild1;
		this.relChild2 = relChild2;
		this.isFirstView = isFirstView;

	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// Posting defers the swap to the container's message queue instead of running it inside
		// the end callback.
		mContainer.post(new SwapViews());

	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	@Override
	public void onAnimationStart(Animation animation) {

	}

	// Rotates the container back into view and swaps which child is visible.
	public class SwapViews implements Runnable {

		@Override
		public void run() {
			final float centerX = mContainer.getWidth() / 2.0f;
			final float centerY = mContainer.getHeight() / 2.0f;
			Rotate3dAnimation rotation;

			if (isFirstView) {

				rotation = new Rotate3dAnimation(-90, 0, centerX, centerY,
						310.0f, false);

			} else {
				rotation = new Rotate3dAnimation(90, 0, centerX, centerY,
						310.0f, false);
			}

			rotation.setDuration(1500);
			// Fill-after keeps the ending transform applied once the 1500 ms rotation stops.
			rotation.setFillAfter(true);
			rotation.setInterpolator(new DecelerateInterpolator());

			mContainer.startAnimation(rotation);

			// The swap happens as the return rotation begins, so the newly visible child is what
			// turns into view.
			if (isFirstView) {
				relChild1.setVisibility(View.GONE);
				relChild2.setVisibility(View.VISIBLE);	
			} else {
				relChild2.setVisibility(View.GONE);
				relChild1.setVisibility(View.VISIBLE);
			}

		}
	}

}
