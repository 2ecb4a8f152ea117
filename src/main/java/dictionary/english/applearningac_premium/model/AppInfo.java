package dictionary.english.applearningac_premium.model;

/**
 * One of the maker's apps. getIconUrl is the icon image URL.
 */
public class AppInfo {
    int id;
    String name;
    String pack;
    String img;
    int rate;

    /**
     * Leaves every field at its default: strings null, numbers 0.
     */
    public AppInfo() {

    }

    public AppInfo(int _id, String _name, String _pack, String _img, int _rate) {
        id = _id;
        name = _name;
        pack = _pack;
        img = _img;
        rate = _rate;
    }

    public String getName() { return name; }

    public String getPackageName() { return pack; }

    public String getIconUrl() { return img; }
}
