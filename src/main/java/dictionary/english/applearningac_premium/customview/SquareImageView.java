/*
 * Image view that is always laid out as a square. It measures as ImageView normally would, then
 * replaces the measured height with the measured width. The three constructors only pass their
 * arguments on.
 */
package dictionary.english.applearningac_premium.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SquareImageView extends ImageView {
	public SquareImageView(Context context) {
		super(context);
	}

	public SquareImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SquareImageView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		// Any height the parent asks for is overridden, so a view measured 120 pixels wide ends up
		// 120 by 120.
		setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth()); //Snap to width
	}

}
