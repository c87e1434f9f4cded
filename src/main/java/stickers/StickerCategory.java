package stickers;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One page of the sticker screen. A built-in category has path "0" and lists drawable ids; a
 * storage category has its folder path and lists image file paths.
 */
public class StickerCategory implements Serializable {
    private String name;
    private String path;
    private ArrayList<String> imagePaths;
    private ArrayList<Integer> imageIds;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public ArrayList<String> getImagePaths() {
        return imagePaths;
    }

    public void setImagePaths(ArrayList<String> imagePaths) {
        this.imagePaths = imagePaths;
    }

    public ArrayList<Integer> getImageIds() {
        return imageIds;
    }

    public void setImageIds(ArrayList<Integer> imageIds) {
        this.imageIds = imageIds;
    }
}
