/*
 * Connects an item-list view to a ThesaurusWordRepository built from the context. The save, check
 * and fetch methods forward to the repository and report through Callbacks. setExerciseLiked and
 * displayExercises write to the view. The caller must pass the callback results into those view
 * methods itself, because this class never does it.
 */
package dictionary.english.applearningac_premium.presenter;

import android.content.Context;

import dictionary.english.applearningac_premium.data.Callback;
import dictionary.english.applearningac_premium.data.ThesaurusWordRepository;
import dictionary.english.applearningac_premium.model.Exercise;
import dictionary.english.applearningac_premium.model.ThesaurusEntry;
import dictionary.english.applearningac_premium.view.ItemListView;

import java.util.ArrayList;

public class ExercisePresenter {
    private ItemListView view;
    private ThesaurusWordRepository repository;
    private Context context;

    public ExercisePresenter(ItemListView view, Context context) {
        this.view = view;
        this.context = context;
        this.repository = new ThesaurusWordRepository(context);
    }

    /**
     * Forwards the id and status to checkThesaurusState; the Boolean outcome comes back through
     * the callback.
     */
    public void saveExercise(int id, int status, Callback<Boolean> callback) {
        repository.checkThesaurusState(id, status, callback);
    }

    /**
     * Asks the repository whether this id is a thesaurus favourite, and the answer arrives as a
     * Boolean through the callback.
     */
    public void checkExercise(int id, Callback<Boolean> callback) {
        repository.isThesaurusFavourite(id, callback);
    }

    public void setExerciseLiked(Boolean flag) {
        view.setLiked(flag);
    }

    /**
     * Loads the exercises for a thesaurus entry through loadThesaurusWords; the list comes back
     * through the callback.
     */
    public void fetchExercise(ThesaurusEntry item, Callback<ArrayList<Exercise>> callback) {
        repository.loadThesaurusWords(item, callback);
    }

    public void displayExercises(ArrayList<Exercise> items) {
        view.showItems(items);
    }
}
