/*
 * Holds one file path; with no equals override, two items count as equal only when they are the
 * same object.
 */
package app.saved.model;

/**
 * One status or saved file, image or video, known by its absolute path.
 */
public class VideoItem {

    private final String path;

    public VideoItem(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
