package dictionary.english.applearningac_premium.model;

/**
 * A voice recording row. The file name is set with setFileName and read with getName; the path
 * is set with setPath. Status 0 is a temporary recording and 1 a saved one.
 */
public class Record {
    int id;
    String name;
    String path;
    String duration;
    /**
     * 0 marks a temporary recording and 1 a saved one; other values have no stated meaning.
     */
    int status;
    String created;

    public Record() {

    }

    public Record(int _id, String _name, String _path, String _duration, int _status, String _created) {
        id = _id;
        name = _name;
        path = _path;
        duration = _duration;
        status = _status;
        created = _created;
    }

    public int getId() { return id; }

    public void setId(int _id) { id = _id; }

    public String getName() { return name; }

    /**
     * Writes the name field that getName reads.
     */
    public void setFileName(String text) { name = text; }

    public String getPath() { return path; }

    /**
     * Only the path changes; the name is set separately.
     */
    public void setPath(String text) { path = text; }

    public String getDuration() { return duration; }

    public int getStatus() { return status; }

    public void setStatus(int _status) { status = _status; }

    public String getCreated() { return created; }
}
