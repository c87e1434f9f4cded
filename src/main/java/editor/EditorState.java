package editor;

import android.graphics.Bitmap;

/**
 * Values shared between the editor screens: the photo being edited, the current text font asset
 * and the path of the last picked sticker (read by EditActivity after the sticker screen returns).
 */
public class EditorState {
    public static Bitmap bitmap;
    public static String fontPath = "fonts/Roboto-Light.ttf";
    public static String smokePath;
}
