package dictionary.english.applearningac_premium.view;

import dictionary.english.applearningac_premium.model.Collocation;

/**
 * Callbacks for showing one collocation and a loading state.
 */
public interface CollocationView {
    public void showCollocation(Collocation collocation);
    public void setLoading(boolean isLoading);
}
