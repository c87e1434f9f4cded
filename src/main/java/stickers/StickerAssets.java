package stickers;

/**
 * The built-in sticker categories, in tab order.
 */
public class StickerAssets {
    public static final String[] folders = {"Smoke", "ColorSmoke", "Emoji", "Love"};
}
