/*
 * Builds a round image button in code and attaches it to the activity's content frame. The Builder
 * collects the icon, color, gravity and margins. build() both creates the button and adds it, so
 * each call adds another button.
 */
package app.model;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;

/**
 * A round button that floats over the activity's content.
 */
public class FloatingActionButton extends ImageButton {

	public FloatingActionButton(Activity activity) {
		super(activity);
	}

	public static class Builder {
		private final Activity activity;
		private Drawable icon;
		/**
		 * Unset values stay at zero. A color of 0 gives a fully transparent fill, and unset
		 * margins are 0 on every side.
		 */
		private int color;
		private int gravity;
		private int left, top, right, bottom;

		public Builder(Activity activity) {
			this.activity = activity;
		}

		public Builder setIcon(Drawable icon) {
			this.icon = icon;
			return this;
		}

		public Builder setColor(int color) {
			this.color = color;
			return this;
		}

		public Builder setGravity(int gravity) {
			this.gravity = gravity;
			return this;
		}

		public Builder setMargins(int left, int top, int right, int bottom) {
			this.left = left;
			this.top = top;
			this.right = right;
			this.bottom = bottom;
			return this;
		}

		/** Places the button on the activity's content with the gravity and margins given. */
		public FloatingActionButton build() {
			FloatingActionButton button = new FloatingActionButton(activity);
			GradientDrawable background = new GradientDrawable();
			background.setShape(GradientDrawable.OVAL);
			background.setColor(color);
			// The oval GradientDrawable is what makes the button round. setBackgroundDrawable is
			// the older name of setBackground.
			button.setBackgroundDrawable(background);
			button.setImageDrawable(icon);
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, gravity);
			params.setMargins(left, top, right, bottom);
			((ViewGroup) activity.findViewById(android.R.id.content)).addView(button, params);
			return button;
		}
	}
}
