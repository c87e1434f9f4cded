package model;

/**
 * Told when the active sticker should leave edit mode.
 */
public interface StickerEditListener {
    void onDeselect();
}
