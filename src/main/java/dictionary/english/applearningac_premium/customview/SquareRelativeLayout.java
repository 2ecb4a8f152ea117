/*
 * RelativeLayout that is always laid out as a square. Its children are measured as usual first,
 * then the layout's own height is set to its measured width. The constructors only pass their
 * arguments on.
 */
package dictionary.english.applearningac_premium.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class SquareRelativeLayout extends RelativeLayout {
	public SquareRelativeLayout(Context context) {
		super(context);
	}

	public SquareRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SquareRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		// The parent's height spec has no effect on the final size. A layout measured 300 pixels
		// wide becomes 300 by 300.
		setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth()); //Snap to width
	}

}
