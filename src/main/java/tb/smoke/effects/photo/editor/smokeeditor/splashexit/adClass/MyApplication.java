package tb.smoke.effects.photo.editor.smokeeditor.splashexit.adClass;

import android.app.Activity;
import android.app.Application;
import android.widget.FrameLayout;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;

/**
 * The application; places the banners that the screens show in their ad frame.
 */
public class MyApplication extends Application {

    /**
     * Puts a banner in the frame and asks it for an ad; a banner that gets none stays empty, so the
     * screen works on without it.
     */
    public static void showBannerAd(Activity activity, FrameLayout frame) {
        AdView adView = new AdView(activity, AdConfig.fbBanner, AdSize.BANNER_HEIGHT_50);
        frame.removeAllViews();
        frame.addView(adView);
        adView.loadAd();
    }

    public static void loadBannerAd(Activity activity, FrameLayout frame) {
        showBannerAd(activity, frame);
    }
}
