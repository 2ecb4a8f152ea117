package dictionary.english.applearningac_premium.view;

import dictionary.english.applearningac_premium.model.Collocation;

/**
 * Callbacks for showing one collocation and its liked state.
 */
public interface CollocationView {
    public void showCollocation(Collocation collocation);
    public void setLiked(boolean liked);
}
