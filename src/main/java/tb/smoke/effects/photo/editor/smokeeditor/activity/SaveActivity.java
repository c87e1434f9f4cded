/*
 * Shows the finished image from EditActivity.savedBitmap full-screen under a banner ad and shares
 * it. Each share button builds an ACTION_SEND intent carrying a store link as text and the image
 * as a media-store content URI. That URI is made on the first share and reused afterwards through
 * imageUri. The intent then goes to one app by package name or through a chooser, while Home and
 * back both finish with RESULT_OK.
 */
package tb.smoke.effects.photo.editor.smokeeditor.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import tb.smoke.effects.photo.editor.smokeeditor.R;
import tb.smoke.effects.photo.editor.smokeeditor.splashexit.adClass.MyApplication;

public class SaveActivity extends AppCompatActivity implements View.OnClickListener {

    private FrameLayout adView;
    /**
     * Cached media-store URI; it stays null after a failed insert, so the next share click tries
     * the insert again.
     */
    private Uri imageUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView adds content, otherwise the
        // framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_save);
        adView = findViewById(R.id.adMobView);
        MyApplication.showBannerAd(this,adView);
        ImageView iv = findViewById(R.id.ivsharephoto);
        // Reads the static bitmap EditActivity left behind; the preview and every share use that
        // same object.
        iv.setImageBitmap(EditActivity.savedBitmap);
        ImageView homeButton = findViewById(R.id.ivHome);
        homeButton.setOnClickListener(this);

        LinearLayout facebookButton = findViewById(R.id.ivshare1);
        facebookButton.setOnClickListener(this);
        LinearLayout whatsAppButton = findViewById(R.id.ivshare2);
        whatsAppButton.setOnClickListener(this);
        LinearLayout instagramButton = findViewById(R.id.ivshare3);
        instagramButton.setOnClickListener(this);
        LinearLayout moreButton = findViewById(R.id.ivsharemore);
        moreButton.setOnClickListener(this);
    }

    /**
     * The first call inserts the image into the device's media store and returns its content URI;
     * later calls return the same URI. Gives null while the media store refuses the image.
     */
    public Uri bitmapToUri(Bitmap bitmap2) {
        if (imageUri != null) {
            return imageUri;
        }
        String url = MediaStore.Images.Media.insertImage(getContentResolver(), bitmap2, "Title", null);
        imageUri = url == null ? null : Uri.parse(url);
        return imageUri;
    }

    /**
     * The intent is built before the switch; the image URI is added for every button but Home,
     * which shares nothing.
     */
    public void onClick(View v) {
        // The share text is the app name plus a store link built from this app's package name.
        String shareBody= getResources().getString(R.string.app_name)+" Create By : https://play.google.com/store/apps/details?id=" + getPackageName();
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_TEXT, shareBody);
        if (v.getId() != R.id.ivHome) {
            Uri uri = bitmapToUri(EditActivity.savedBitmap);
            // When the image can't be stored, a toast is shown and no app is launched.
            if (uri == null) {
                Toast.makeText(this, "Couldn't save the image", Toast.LENGTH_SHORT).show();
                return;
            }
            intent.putExtra(Intent.EXTRA_STREAM, uri);
        }
        switch (v.getId()) {
            case R.id.ivHome :
                onBackPressed();
                return;

            case R.id.ivshare1 :
                try {
                    // setPackage sends the intent only to that app. If it isn't installed,
                    // startActivity throws ActivityNotFoundException, which the catch turns into a
                    // toast; the next two buttons follow the same pattern.
                    intent.setPackage("com.facebook.katana");
                    startActivity(intent);
                    return;
                } catch (Exception e) {
                    Toast.makeText(this, "Facebook doesn't installed", Toast.LENGTH_LONG).show();
                    return;
                }
            case R.id.ivshare2 :
                try {
                    intent.setPackage("com.whatsapp");
                    startActivity(intent);
                    return;
                } catch (Exception e2) {
                    Toast.makeText(this, "WhatsApp doesn't installed", Toast.LENGTH_LONG).show();
                    return;
                }

            case R.id.ivshare3 :
                try {
                    intent.setPackage("com.instagram.android");
                    startActivity(intent);
                    return;
                } catch (Exception e2) {
                    Toast.makeText(this, "Instagram doesn't installed", Toast.LENGTH_LONG).show();
                    return;
                }
            case R.id.ivsharemore :
                startActivity(Intent.createChooser(intent, "Share Image using"));
                return;
            default:
                return;
        }
    }

    /**
     * The action bar's up button is routed to onBackPressed, and the event still goes on to the
     * superclass afterwards.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Finishes without calling super, returning RESULT_OK; unlike the sticker screen, it sets no
     * flag.
     */
    public void onBackPressed() {
        setResult(RESULT_OK);
        finish();
    }
}
