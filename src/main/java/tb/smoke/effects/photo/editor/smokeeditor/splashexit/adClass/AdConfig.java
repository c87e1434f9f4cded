package tb.smoke.effects.photo.editor.smokeeditor.splashexit.adClass;

/**
 * The folder on external storage that saved pictures go to, and the ad unit ids the ad stand-ins
 * are asked with (public test ids: the stand-ins never fill).
 */
public class AdConfig {
    public static String folderName = "SmokeEffectsPhotoEditor";
    public static String fbBanner = "IMG_16_9_APP_INSTALL#YOUR_PLACEMENT_ID";
    private String adMobInter = "ca-app-pub-3940256099942544/1033173712";
    private String fbInter = "IMG_16_9_APP_INSTALL#YOUR_PLACEMENT_ID";

    public String getAdMobInter() {
        return adMobInter;
    }

    public String getFbInter() {
        return fbInter;
    }
}
