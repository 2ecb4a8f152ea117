package dictionary.english.applearningac_premium.model;

/**
 * A store item: getTitle is the name, getImageName a file under assets/html/images and
 * getPackageId the store package.
 */
public class DictionaryPack {
    /**
     * id is stored but has no getter.
     */
    int id;
    String name;
    String description;
    String img;
    String pack;

    public DictionaryPack() {

    }

    public DictionaryPack(int _id, String _name, String _description, String _img, String _pack) {
        id = _id;
        name = _name;
        description = _description;
        img = _img;
        pack = _pack;
    }

    /**
     * Returns the name field; there is no getName.
     */
    public String getTitle() { return name; }

    public String getDescription() { return description; }

    public String getImageName() { return img; }

    public String getPackageId() { return pack; }
}
