package dictionary.english.applearningac_premium.view;

import dictionary.english.applearningac_premium.model.Culture;

/**
 * Callbacks for showing one culture entry and its liked state.
 */
public interface CultureView {
    public void showCulture(Culture culture);
    public void setLiked(boolean liked);
}
