/*
 * Group row for the expandable list, showing a section name and an arrow that reflects whether the
 * section is open. setExpanded sets the arrow's rotation directly, while onExpansionToggled plays
 * a short rotation animation. Both arrow updates are skipped below Honeycomb.
 */
package dictionary.english.applearningac_premium.recipe;

import android.annotation.SuppressLint;
import android.os.Build;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import dictionary.english.applearningac_premium.R;

/**
 * Group row whose arrow rotation follows the flag passed to setExpanded and onExpansionToggled.
 */
public class RecipeViewHolder extends com.bignerdranch.expandablerecyclerview.ParentViewHolder {
    private  TextView recipeText;
    private final ImageView arrowImage;

    public RecipeViewHolder(View itemView) {
        super(itemView);
        recipeText = (TextView) itemView.findViewById(R.id.recipe_textview);
        arrowImage = (ImageView) itemView.findViewById(R.id.arrow_expand_imageview);
    }

    public void bind(CategorySection recipe) {
        recipeText.setText(recipe.getName());
    }

    @Override
    @SuppressLint("NewApi")
    public void setExpanded(boolean expanded) {
        super.setExpanded(expanded);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // A plain rotation with no animation: 180 degrees when expanded, 0 when collapsed.
            arrowImage.setRotation(expanded ? 180 : 0);
        }
    }

    @Override
    public void onExpansionToggled(boolean expanded) {
        super.onExpansionToggled(expanded);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            RotateAnimation anim;
            if (expanded) {
                // Spins through half a turn about the arrow's centre (0.5 of its width and height)
                // in 200 ms: from 180 to 0 degrees when expanded is true, or from -180 to 0 when
                // it is false. These angles apply on top of the rotation set by setExpanded, and
                // fillAfter holds the final frame.
                anim = new RotateAnimation(180f, 0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            } else {
                anim = new RotateAnimation(-180f, 0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            }
            anim.setDuration(200);
            anim.setFillAfter(true);
            arrowImage.startAnimation(anim);
        }
    }
}
