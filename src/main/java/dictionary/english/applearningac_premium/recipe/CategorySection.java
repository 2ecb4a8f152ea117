/*
 * Holds one named group of PageItem rows for the expandable list, and tells the adapter its
 * children and whether it should open expanded.
 */
package dictionary.english.applearningac_premium.recipe;

import dictionary.english.applearningac_premium.model.PageItem;

import java.util.ArrayList;
import java.util.List;

public class CategorySection implements com.bignerdranch.expandablerecyclerview.model.Parent<PageItem> {
    private String name;
    private ArrayList<PageItem> ingredients;
    /**
     * Starts false, so a new section is collapsed until toggleExpanded is called.
     */
    private boolean expanded;

    public CategorySection(String name, ArrayList<PageItem> ingredients) {
        this.name = name;
        this.ingredients = ingredients;
    }

    public PageItem getIngredient(int position){
        return ingredients.get(position);
    }
    @Override
    public List getChildList() {
        return getIngredients();
    }

    @Override
    public boolean isInitiallyExpanded() {
        return expanded;
    }

    // Flipped on each expand or collapse, so a rebuilt list opens the section as it was left.
    public void toggleExpanded() {
        expanded = !expanded;
    }

    public String getName() {
        return name;
    }

    public ArrayList<PageItem> getIngredients() {
        return ingredients;
    }

    /**
     * Returns true for an empty list, because the loop finds no unchecked item; the adapter then
     * picks the all-checked group layout.
     */
    public boolean allChecked() {
        for (PageItem item : ingredients) {
            if (!item.isChecked()) {
                return false;
            }
        }

        return true;
    }
}
