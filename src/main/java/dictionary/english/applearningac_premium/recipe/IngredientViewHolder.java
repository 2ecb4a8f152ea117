/*
 * Child row of the expandable page list: it looks up its text view and clickable container once,
 * then on each bind shows the item's name and sends clicks to the adapter's PageSelectListener.
 */
package dictionary.english.applearningac_premium.recipe;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bignerdranch.expandablerecyclerview.ChildViewHolder;

import dictionary.english.applearningac_premium.R;
import dictionary.english.applearningac_premium.model.PageItem;

public class IngredientViewHolder extends ChildViewHolder{
    private TextView ingredientText;
    private LinearLayout itemLayout;
    public IngredientViewHolder(View itemView) {
        super(itemView);
        itemLayout = (LinearLayout) itemView.findViewById(R.id.lnItem);
        ingredientText=(TextView)itemView.findViewById(R.id.ingredient_textview);
    }

    /**
     * The click listener captures the positions given at bind time. setOnClickListener replaces
     * the previous listener, so a recycled holder reports the positions from its latest bind.
     */
    public void bind(final PageItem item, final int groupPosition, final int childPosition
            ,final PageListAdapter.PageSelectListener listener){
        ingredientText.setText(item.getName());
        itemLayout.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                listener.onIngredientClick(item
                        ,groupPosition
                        ,childPosition);
            }
        });
    }
}
