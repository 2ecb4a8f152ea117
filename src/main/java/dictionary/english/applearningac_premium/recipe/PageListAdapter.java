/*
 * Adapts a list of CategorySection groups to an expandable RecyclerView, choosing each row's
 * layout from the checked state of its items. The library asks for a view type, creates a holder
 * through createRecipeViewHolder or createIngredientViewHolder using that type, then binds it.
 * Groups bind their name; children bind their name plus a click handler that calls the
 * PageSelectListener given at construction. The list is passed to the superclass and also kept as
 * recipes for view-type lookups by group index.
 */
package dictionary.english.applearningac_premium.recipe;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bignerdranch.expandablerecyclerview.ChildViewHolder;

import dictionary.english.applearningac_premium.R;
import dictionary.english.applearningac_premium.model.PageItem;

import java.util.ArrayList;

/**
 * View types are 0 and 1 for group rows (all children checked or not) and 2 and 3 for child rows
 * (checked or not). isParentViewType separates groups from children, so the four numbers must stay distinct.
 */
public class PageListAdapter extends com.bignerdranch.expandablerecyclerview.ExpandableRecyclerAdapter {
    /**
     * Indexed by groupPosition in the view-type methods, so it must hold the same groups, in the
     * same order, as the superclass.
     */
    private ArrayList<CategorySection> recipes;
    private LayoutInflater inflater;

    private PageSelectListener listener;

    public PageListAdapter(Context context, ArrayList<CategorySection> recipeList
            ,PageSelectListener listener) {
        super(recipeList);

        recipes = recipeList;
        inflater = LayoutInflater.from(context);
        this.listener=listener;
    }

    @Override
    public void onBindChildViewHolder(ChildViewHolder holder, int groupPosition, int childPosition, Object item) {
        bindIngredient((IngredientViewHolder) holder, groupPosition, childPosition, (PageItem) item);
    }

    @Override
    public void onBindParentViewHolder(com.bignerdranch.expandablerecyclerview.ParentViewHolder holder, int groupPosition, com.bignerdranch.expandablerecyclerview.model.Parent group) {
        bindRecipe((RecipeViewHolder) holder, groupPosition, (CategorySection) group);
    }

    public void bindIngredient(IngredientViewHolder holder, int groupPosition, int childPosition, PageItem ingredient) {
        holder.bind(ingredient, groupPosition, childPosition, listener);
    }

    public void bindRecipe(RecipeViewHolder holder, int groupPosition, CategorySection recipe) {
        holder.bind(recipe);
    }

    @Override
    public int getChildViewType(int groupPosition, int childPosition) {
        // For example, a checked child 0 in group 1 gives type 2. An index out of range throws
        // from ArrayList.get.
        if (recipes.get(groupPosition).getIngredient(childPosition).isChecked()) {
            return 2;
        }

        return 3;
    }

    @Override
    public com.bignerdranch.expandablerecyclerview.ParentViewHolder onCreateParentViewHolder(ViewGroup parent, int viewType) {
        return createRecipeViewHolder(parent, viewType);
    }

    @Override
    public ChildViewHolder onCreateChildViewHolder(ViewGroup parent, int viewType) {
        return createIngredientViewHolder(parent, viewType);
    }

    @Override
    public int getParentViewType(int groupPosition) {
        if (recipes.get(groupPosition).allChecked()) {
            return 0;
        }

        return 1;
    }

    public RecipeViewHolder createRecipeViewHolder(ViewGroup parent, int viewType) {
        View view;

        // Type 0 (all children checked) gets vegetarian_recipe_view; 1 or any other value gets
        // recipe_view.
        if (viewType == 0) {
            view = inflater.inflate(R.layout.vegetarian_recipe_view, parent, false);
        } else {
            view = inflater.inflate(R.layout.recipe_view, parent, false);
        }

        return new RecipeViewHolder(view);
    }

    public IngredientViewHolder createIngredientViewHolder(ViewGroup parent, int viewType) {
        View view;

        // Type 2 (item checked) gets vegetarian_ingredient_view, and 3 or anything else gets
        // ingredient_view. Both layouts must contain lnItem and ingredient_textview, which the
        // holder looks up.
        if (viewType == 2) {
            view = inflater.inflate(R.layout.vegetarian_ingredient_view, parent, false);
        } else {
            view = inflater.inflate(R.layout.ingredient_view, parent, false);
        }

        return new IngredientViewHolder(view);
    }

    @Override
    public boolean isParentViewType(int viewType) {
        // Must agree with getParentViewType(): a new group type has to be added here, or its rows would be treated
        // as children.
        return viewType == 0 || viewType == 1;
    }

    /**
     * Implemented by the screen to handle a tap on a child row, given the item and its group and
     * child positions.
     */
    public static abstract class PageSelectListener {
        public abstract void onIngredientClick(PageItem item, int groupPosition, int childPosition);
    }
}
