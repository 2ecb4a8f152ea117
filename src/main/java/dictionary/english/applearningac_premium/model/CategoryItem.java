package dictionary.english.applearningac_premium.model;

/**
 * A home "guide" card: type 1 opens the top vocabulary lists and type 2 the grammar lessons; image
 * is a file name under assets/html/images.
 */
public class CategoryItem {
    /**
     * Only types 1 and 2 have a stated meaning; any other value is kept as given.
     */
    int type;
    String title;
    String image;
    String description;
    String browse;

    /**
     * Leaves every field at its default: strings null, type 0.
     */
    public CategoryItem() {

    }

    public CategoryItem(int _type, String _title, String _image, String _description, String _browse) {
        type = _type;
        title = _title;
        image = _image;
        description = _description;
        browse = _browse;
    }

    public int getType() { return type; }

    public String getTitle() { return title; }

    public String getImage() { return image; }

    public String getDescription() { return description; }

    public String getBrowse() { return browse; }
}
