package dictionary.english.applearningac_premium.recipe;

import dictionary.english.applearningac_premium.model.PageItem;

import java.util.ArrayList;
import java.util.List;

/**
 * One group of the expandable list. Its children are the PageItems in ingredients, held by
 * reference.
 */
public class CategorySection implements com.b.a.a.b<PageItem> {
    private String name;
    private ArrayList<PageItem> ingredients;

    public CategorySection(String name, ArrayList<PageItem> ingredients) {
        this.name = name;
        this.ingredients = ingredients;
    }

    public PageItem getIngredient(int position){
        return ingredients.get(position);
    }
    @Override
    public List a() {
        return getIngredients();
    }

    @Override
    public boolean b() {
        return false;
    }

    public String getName() {
        return name;
    }

    public ArrayList<PageItem> getIngredients() {
        return ingredients;
    }

    /**
     * Returns true for an empty list, so an empty section gets group view type 0.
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
