/*
 * Runs a photo editing screen: it decodes the photo named by the launching intent, shows it
 * through a GPUImage view and a preview image, and lets the user place a smoke overlay that can be
 * tinted and faded, apply a lookup-table effect, and add text or image stickers on a frame.
 * Toolbar taps go to onClick, which resets the toolbar and opens one panel. List picks find the
 * overlay in photoLayout and reload it from the asset path in its tag. Done captures the frame,
 * and SaveImageTask trims it, writes a JPEG off the UI thread and opens the save screen.
 */
package tb.smoke.effects.photo.editor.smokeeditor.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import model.EffectItem;
import model.StickerEditListener;

import adapters.ColorAdapter;
import adapters.ColorTintAdapter;
import adapters.EffectAdapter;
import adapters.FontAdapter;
import adapters.SmokeAdapter;

import editor.EditorState;
import editor.StickerView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImageView;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.GPUImageLookupFilter;

import me.grantland.widget.AutofitTextView;

import tb.smoke.effects.photo.editor.smokeeditor.R;
import tb.smoke.effects.photo.editor.smokeeditor.splashexit.LauncherActivity;
import tb.smoke.effects.photo.editor.smokeeditor.splashexit.adClass.AdConfig;
import tb.smoke.effects.photo.editor.smokeeditor.splashexit.adClass.MyApplication;
import tb.smoke.effects.photo.editor.smokeeditor.views.BitmapLoader;
import tb.smoke.effects.photo.editor.smokeeditor.views.BitmapScaler;
import tb.smoke.effects.photo.editor.smokeeditor.views.HorizontalListView;
import tb.smoke.effects.photo.editor.smokeeditor.views.NoFilter;
import tb.smoke.effects.photo.editor.smokeeditor.views.OverlayImageView;
import tb.smoke.effects.photo.editor.smokeeditor.views.ScreenUtils;

/**
 * Handles its own clicks: bindViews registers this activity as listener for the back, done and six
 * toolbar buttons, and onClick switches on the view id. The text dialog's controls and the list
 * views use anonymous listeners instead.
 */
public class EditActivity extends Activity implements View.OnClickListener {
    String imagePath;
    Uri imageUri;
    ImageView smokeButton, adjustButton, opacityButton, effectButton, textButton, stickerButton;
    TextView smokeLabel, adjustLabel, opacityLabel, effectLabel, textLabel, stickerLabel;
    private Activity hostActivity;
    private String[] effectFiles;
    /**
     * Last color string that applyTextStyle applied to the text preview.
     */
    private String textColorHex;
    private String[] smokeFiles;
    private String[] fontFiles;
    /**
     * Text colors offered by the text dialog's color tab through ColorAdapter. A picked entry goes
     * through applyTextStyle to Color.parseColor, so each entry must stay in a form that method
     * accepts; six-digit and eight-digit forms are both used here.
     */
    private String[] colorPalette = {"#eeeeee", "#ff8a80", "#ff5252", "#ff1744", "#d50000", "#b388ff", "#ff7c4dff", "#ff651fff",
            "#ff6200ea", "#ff84ffff", "#ff18ffff", "#ff00e5ff", "#ff00b8d4", "#ffb9f6ca", "#ff69f0ae", "#ff00e676",
            "#ff00c853", "#ffffff8d", "#ffffff00", "#ffffea00", "#ffffd600", "#ffff9e80", "#ffff6e40", "#ffff3d00",
            "#ffdd2c00", "#ffff80ab", "#ffff4081", "#fff50057", "#ffc51162", "#ff84ffff", "#ff18ffff", "#ff00e5ff",
            "#ff00b8d4", "#fff4ff81", "#ffeeff41", "#ffc6ff00", "#ffaeea00", "#ffa7ffeb", "#ff64ffda", "#ff1de9b6",
            "#ff00bfa5", "#ff757575", "#ff616161", "#ff424242", "#ff212121"};
    /**
     * tintColors and colorNames both hold 30 entries and go to ColorTintAdapter together.
     * Keep them the same length and in matching order.
     */
    private String[] tintColors = {"#FFFFFF", "#FF5252", "#F44336", "#B71C1C", "#FF1744", "#E91E63", "#C2185B", "#880E4F",
            "#F50057", "#BA68C8", "#8E24AA", "#4A148C", "#304FFE", "#82B1FF", "#00BCD4", "#009688", "#00BFA5",
            "#4CAF50", "#69F0AE", "#00C853", "#8BC34A", "#76FF03", "#EEFF41", "#FFEB3B", "#FFB300", "#5D4037",
            "#9E9E9E", "#212121", "#546E7A", "#3E2723"};
    private String[] colorNames = {"White", "Orange", "OrangeDark", "Maroon", "Pink", "PinkDark", "Mazanta", "Maznta",
            "DarkMain", "Lovender", "Purple", "Navy", "Blue", "Sky", "Seagreen", "Darksea", "Sea", "Mehndi", "Light",
            "Castele", "Castele", "Parrot", "yellow", "yellow", "Orange", "Dark", "Gray", "navy", "Darkgray", "Brown"};
    /**
     * Passed to EffectAdapter together with the thumbnail paths that setupEffectList builds.
     */
    private String[] filterNames = {"None", "X-pro", "Inkwell", "Gingham", "Moon", "Lark", "Reyes", "Juno", "Slumber", "Creama",
            "Ludwing", "Aden", "Sierra", "Amaro", "Mayfair", "Rise", "Hudson"};
    /**
     * Filled by buildSmokeItems and passed with smokeFiles to SmokeAdapter, so it must be built
     * before setupSmokeList creates the adapter.
     */
    private ArrayList<EffectItem> smokeItems;
    /**
     * viewIds and viewBitmaps grow together, in bindViews and on a request-12 result, so an index
     * into one matches the same index in the other.
     */
    private ArrayList<Integer> viewIds = new ArrayList<>();
    /**
     * Static, so the counter carries over between instances of this activity; it starts at 0,
     * bindViews uses its current value, and a request-12 result increments it before use.
     */
    public static int nextViewId = 0;
    private ArrayList<Bitmap> viewBitmaps = new ArrayList<>();
    /**
     * Set to true when a request-111 result is decoded into EditorState.bitmap; nothing in this
     * class sets it back.
     */
    public static boolean photoPicked = false;
    /**
     * Written on the UI thread in SaveImageTask.onPreExecute, then replaced by its trimmed copy on
     * the worker thread before saveBitmap writes it.
     */
    public static Bitmap savedBitmap = null;
    /**
     * Path of the last JPEG written by saveBitmap, or null after a failed write; SaveImageTask
     * returns it as its result.
     */
    public static String savedImagePath = null;
    /**
     * Screen width in pixels. A decoded photo wider than this is rescaled, and smoke overlays are
     * scaled so their longer side equals it.
     */
    private int maxImageSize;
    /**
     * Stickers in stacking order: onBringToFront moves a sticker to the end, so the last entry is
     * the one brought forward most recently.
     */
    private ArrayList<View> stickerViews = new ArrayList<>();
    private ArrayList<Object> stickerObjects = new ArrayList<>();
    public ArrayList<View> layerViews = new ArrayList<>();
    private Intent stickerIntent;
    /**
     * Starts as the bare no-filter name; after a pick it holds the asset path with its "effects/"
     * prefix. applyEffect tests it with contains, so both forms work.
     */
    private String currentEffectName = "thumb_effect_00001";
    /**
     * Photo decoded from the intent's data path within a 1440 by 1440 bound and rescaled when
     * wider than maxImageSize; it feeds gpuImageView and is the fallback for sourceBitmap.
     */
    private Bitmap loadedBitmap;
    /**
     * Photo decoded through MediaStore from the "image" extra; effects are rendered onto this
     * bitmap for the preview.
     */
    private Bitmap sourceBitmap;
    /**
     * Set from a request-11 result that carries data.
     */
    private Bitmap pickedBitmap;
    /**
     * Holds the smoke overlay. addSmokeView empties it before adding a new overlay, and
     * applyOpacity and applyTintColor search its children for an active OverlayImageView.
     */
    private RelativeLayout photoLayout;
    /**
     * Runs the color filters: applyEffect sets its filter and asks its GPUImage for a filtered
     * copy of sourceBitmap, which previewView then shows.
     */
    private GPUImageView gpuImageView;
    private ImageView previewView;
    private ImageView overlayView;
    private ImageView backButton;
    private ImageView doneButton;
    private FrameLayout mainFrame;
    private FrameLayout stickerContainer;
    private HorizontalListView smokeListView;
    private HorizontalListView colorListView;
    private HorizontalListView effectListView;
    private LinearLayout seekBarLayout;
    private SeekBar opacitySeekBar;
    private TextView progressLabel;
    private EffectAdapter effectAdapter;
    private SmokeAdapter smokeAdapter;
    private ColorTintAdapter colorNameAdapter;
    /**
     * Interstitial created in initAds and reloaded after it closes; showAd uses it once a save has
     * opened the save screen.
     */
    private com.google.android.gms.ads.InterstitialAd mInterstitialAd;
    /**
     * Recreated on each sticker tap by loadFbAd; its callbacks decide when the sticker screen
     * starts.
     */
    private InterstitialAd interstitialAd;
    /**
     * Waiting dialog for the sticker ad flow, shown on the sticker tap and dismissed by the ad
     * callbacks. SaveImageTask has its own dialog field with the same name.
     */
    private ProgressDialog pd;
    private EditText textInput;
    private AutofitTextView textPreview;
    private RecyclerView textListView;
    private Dialog textDialog;
    private RelativeLayout textLayout;
    /**
     * Text read from the preview when the dialog's done button is pressed, or set by
     * applyTextStyle.
     */
    private String currentText;
    /**
     * Last font asset path that applyTextStyle applied.
     */
    private String textFontPath;
    private ImageView changeTextButton;
    private ImageView alignButton;
    private ImageView circleButton;
    private ImageView changeFontButton;
    private ImageView changeColorButton;
    private TextView fontLabel;
    private TextView changeTextLabel;
    private TextView colorLabel;
    private TextView alignLabel;
    private TextView circleLabel;
    /**
     * Resource id of the last image sticker added through addStickerResource.
     */
    private int stickerResId;

    /**
     * Sticker currently in edit mode; null until the first sticker is added. setActiveSticker
     * keeps at most one sticker in edit mode at a time.
     */
    private StickerView activeSticker;
    /**
     * onDeselect takes the active sticker out of edit mode but keeps the reference, so a later
     * focus change or setActiveSticker still switches it off. Toolbar taps and taps on the frame
     * call it.
     */
    StickerEditListener stickerEditListener = new StickerEditListener() {
        @Override
        public void onDeselect() {
            if (EditActivity.this.activeSticker != null) {
                EditActivity.this.activeSticker.setInEdit(false);
            }
        }
    };

    /**
     * Order matters: the layout is set before any lookup, and the photo must decode before
     * bindViews, which falls back to loadedBitmap. The text dialog and its listeners are wired
     * last; several listeners read fields assigned further down, which works because they run only
     * on later clicks.
     */
    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        setContentView(R.layout.activity_edit);

        // create a progress dialog
        pd = new ProgressDialog(this);
        pd.setMessage("Ads Loading Please Wait....");

        // ads initialisation
        initAds(this);
        // initAds must come first: reloadAd does nothing while mInterstitialAd is null.
        reloadAd();

        MyApplication.loadBannerAd(EditActivity.this, findViewById(R.id.adMobView));
        hostActivity = this;
        Intent intent = getIntent();
        // The "image" extra and the intent's data are read separately: the extra becomes imageUri
        // for sourceBitmap in bindViews, while the data's path is decoded at once into
        // loadedBitmap.
        imagePath = getIntent().getStringExtra("image");
        imageUri = Uri.parse(imagePath);

        maxImageSize = ScreenUtils.getScreenWidth(this);
        // The data Uri's path is treated as a file path; the 1440 by 1440 array is the bound
        // handed to BitmapLoader.loadScaled.
        loadedBitmap = BitmapLoader.loadScaled(this, new int[]{1440, 1440}, new File(intent.getData().getPath()).getAbsolutePath());
        // On failure a toast is shown, the editor finishes and onCreate returns, so no view below
        // is bound and no listener is attached.
        if (loadedBitmap == null) {
            try {
                Toast.makeText(this, "Couldn't handle this image, It has large size!", Toast.LENGTH_SHORT).show();
                finish();
                return;
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        } else if (loadedBitmap.getWidth() > maxImageSize) {
            // Example: on a screen 1080 pixels wide, a photo decoded 1440 wide goes through
            // BitmapScaler.scale with 720 by 720, while one decoded 1000 wide is kept as is.
            loadedBitmap = BitmapScaler.scale(loadedBitmap, 720, 720);
        }

        gpuImageView = findViewById(R.id.gpuview);
        photoLayout = findViewById(R.id.rlphoto);
        // The GPU view holds loadedBitmap; the preview set in bindViews shows sourceBitmap
        // instead.
        gpuImageView.setImage(this.loadedBitmap);
        bindViews();
        // Set after bindViews, so it replaces the listener bindViews gave mainFrame: a tap on the
        // frame takes the active sticker out of edit mode instead of reaching onClick.
        mainFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EditActivity.this.stickerEditListener.onDeselect();
            }
        });
        // text dialog
        textDialog = new Dialog(this, R.style.customDialog);
        // Built once here and reused; onClick for the text button resets its fields before each
        // showing.
        textDialog.setContentView(R.layout.activity_text);
        textDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        textDialog.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditActivity.this.textDialog.dismiss();
            }
        });
        textDialog.findViewById(R.id.done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentText = textPreview.getText().toString();
                // Empty text closes the dialog without adding a sticker.
                if (!currentText.equals("")) {
                    textPreview.setDrawingCacheEnabled(true);
                    // The sticker bitmap is taken from
                    // textPreview's drawing cache, so whatever the preview shows is what gets
                    // placed.
                    textPreview.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
                    Bitmap textBitmap = Bitmap.createBitmap(textPreview.getDrawingCache());
                    addTextSticker(textBitmap);
                }
                textDialog.dismiss();
            }
        });
        textLayout = textDialog.findViewById(R.id.rltext);
        textListView = textDialog.findViewById(R.id.rvtext);
        textPreview = textDialog.findViewById(R.id.afltext);
        textInput = textDialog.findViewById(R.id.edtext);
        changeFontButton = textDialog.findViewById(R.id.ivchangefont);
        changeTextButton = textDialog.findViewById(R.id.ivchangetext);
        changeColorButton = textDialog.findViewById(R.id.ivchangecolor);
        changeTextLabel = textDialog.findViewById(R.id.tv_changetext);
        fontLabel = textDialog.findViewById(R.id.tv_font);
        colorLabel = textDialog.findViewById(R.id.tv_changecolor);
        circleLabel = textDialog.findViewById(R.id.tv_circle);
        alignLabel = textDialog.findViewById(R.id.tv_align);
        // Starting state matches the text tab: only its label shows, and the shared font and color
        // list stays hidden.
        changeTextLabel.setVisibility(View.VISIBLE);
        fontLabel.setVisibility(View.GONE);
        colorLabel.setVisibility(View.GONE);
        circleLabel.setVisibility(View.GONE);
        alignLabel.setVisibility(View.GONE);
        textListView.setVisibility(View.GONE);
        // Selects the text tab: highlights its button, dims the other four, shows the input and
        // asks for the soft keyboard. alignButton and circleButton are assigned later in onCreate,
        // which is fine because this runs only on a click.
        changeTextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeTextButton.setBackgroundResource(R.drawable.bg_select);
                alignButton.setBackgroundResource(R.drawable.bg_unselect);
                circleButton.setBackgroundResource(R.drawable.bg_unselect);
                changeColorButton.setBackgroundResource(R.drawable.bg_unselect);
                changeFontButton.setBackgroundResource(R.drawable.bg_unselect);
                changeTextButton.setColorFilter(getResources().getColor(R.color.white));
                alignButton.setColorFilter(getResources().getColor(R.color.black));
                circleButton.setColorFilter(getResources().getColor(R.color.black));
                changeColorButton.setColorFilter(getResources().getColor(R.color.black));
                changeFontButton.setColorFilter(getResources().getColor(R.color.black));
                changeTextLabel.setVisibility(View.VISIBLE);
                fontLabel.setVisibility(View.GONE);
                colorLabel.setVisibility(View.GONE);
                circleLabel.setVisibility(View.GONE);
                alignLabel.setVisibility(View.GONE);
                textListView.setVisibility(View.GONE);
                textInput.setVisibility(View.VISIBLE);
                textInput.requestFocus();
                ((InputMethodManager) EditActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(textInput, InputMethodManager.SHOW_IMPLICIT);
            }
        });
        textInput.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Roboto-Light.ttf"));
        // Mirrors each edit into textPreview, so the preview holds the text that the done button
        // turns into a sticker.
        textInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                textPreview.setText(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Selects the font tab and hides the keyboard, then loadFontFiles lists the font assets
        // again and sets a new adapter on the shared list.
        changeFontButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeFontButton.setBackgroundResource(R.drawable.bg_adjust);
                alignButton.setBackgroundResource(R.drawable.bg_unselect);
                circleButton.setBackgroundResource(R.drawable.bg_unselect);
                changeColorButton.setBackgroundResource(R.drawable.bg_unselect);
                changeTextButton.setBackgroundResource(R.drawable.bg_unselect);
                changeFontButton.setColorFilter(getResources().getColor(R.color.white));
                alignButton.setColorFilter(getResources().getColor(R.color.black));
                circleButton.setColorFilter(getResources().getColor(R.color.black));
                changeColorButton.setColorFilter(getResources().getColor(R.color.black));
                changeTextButton.setColorFilter(getResources().getColor(R.color.black));
                fontLabel.setVisibility(View.VISIBLE);
                changeTextLabel.setVisibility(View.GONE);
                colorLabel.setVisibility(View.GONE);
                circleLabel.setVisibility(View.GONE);
                alignLabel.setVisibility(View.GONE);
                textListView.setVisibility(View.VISIBLE);
                textInput.setVisibility(View.GONE);
                hideKeyboard();
                // The font and color lists scroll sideways.
                textListView.setLayoutManager(new LinearLayoutManager(EditActivity.this, LinearLayoutManager.HORIZONTAL, false));
                loadFontFiles();
            }
        });
        // Selects the color tab and sets a fresh ColorAdapter on the same list the font tab uses;
        // a picked color changes only the preview's text color.
        changeColorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeColorButton.setBackgroundResource(R.drawable.bg_effect);
                alignButton.setBackgroundResource(R.drawable.bg_unselect);
                circleButton.setBackgroundResource(R.drawable.bg_unselect);
                changeFontButton.setBackgroundResource(R.drawable.bg_unselect);
                changeTextButton.setBackgroundResource(R.drawable.bg_unselect);
                colorLabel.setVisibility(View.VISIBLE);
                changeTextLabel.setVisibility(View.GONE);
                fontLabel.setVisibility(View.GONE);
                circleLabel.setVisibility(View.GONE);
                alignLabel.setVisibility(View.GONE);
                textListView.setVisibility(View.VISIBLE);
                textInput.setVisibility(View.GONE);
                changeColorButton.setColorFilter(getResources().getColor(R.color.white));
                alignButton.setColorFilter(getResources().getColor(R.color.black));
                circleButton.setColorFilter(getResources().getColor(R.color.black));
                changeFontButton.setColorFilter(getResources().getColor(R.color.black));
                changeTextButton.setColorFilter(getResources().getColor(R.color.black));
                hideKeyboard();
                textListView.setLayoutManager(new LinearLayoutManager(EditActivity.this, LinearLayoutManager.HORIZONTAL, false));
                ColorAdapter colorAdapter = new ColorAdapter(colorPalette, EditActivity.this);
                textListView.setAdapter(colorAdapter);
                colorAdapter.setListener(new ColorAdapter.OnColorClickListener() {
                    @Override
                    public void onItemClick(View v, String color) {
                        applyTextStyle(color, "", "");
                    }
                });
            }
        });
        alignButton = textDialog.findViewById(R.id.ivalign);
        alignButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cycleAlignment runs before the highlight, so the first tap already moves the
                // alignment on from the current tag.
                cycleAlignment();
                alignLabel.setVisibility(View.VISIBLE);
                changeTextLabel.setVisibility(View.GONE);
                fontLabel.setVisibility(View.GONE);
                circleLabel.setVisibility(View.GONE);
                colorLabel.setVisibility(View.GONE);
                alignButton.setBackgroundResource(R.drawable.bg_font);
                changeColorButton.setBackgroundResource(R.drawable.bg_unselect);
                circleButton.setBackgroundResource(R.drawable.bg_unselect);
                changeFontButton.setBackgroundResource(R.drawable.bg_unselect);
                changeTextButton.setBackgroundResource(R.drawable.bg_unselect);
                alignButton.setColorFilter(getResources().getColor(R.color.white));
                changeColorButton.setColorFilter(getResources().getColor(R.color.black));
                circleButton.setColorFilter(getResources().getColor(R.color.black));
                changeFontButton.setColorFilter(getResources().getColor(R.color.black));
                changeTextButton.setColorFilter(getResources().getColor(R.color.black));
            }
        });
        circleButton = textDialog.findViewById(R.id.ivcircle);
        circleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                circleButton.setBackgroundResource(R.drawable.bg_sticker);
                alignButton.setBackgroundResource(R.drawable.bg_unselect);
                changeTextButton.setBackgroundResource(R.drawable.bg_unselect);
                changeColorButton.setBackgroundResource(R.drawable.bg_unselect);
                changeFontButton.setBackgroundResource(R.drawable.bg_unselect);
                circleLabel.setVisibility(View.VISIBLE);
                changeTextLabel.setVisibility(View.GONE);
                fontLabel.setVisibility(View.GONE);
                alignLabel.setVisibility(View.GONE);
                colorLabel.setVisibility(View.GONE);
                circleButton.setColorFilter(getResources().getColor(R.color.white));
                changeColorButton.setColorFilter(getResources().getColor(R.color.black));
                alignButton.setColorFilter(getResources().getColor(R.color.black));
                changeFontButton.setColorFilter(getResources().getColor(R.color.black));
                changeTextButton.setColorFilter(getResources().getColor(R.color.black));
                // Runs after the highlight; each tap flips the shadow between on and off.
                toggleCircle();
            }
        });
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.copyFrom(this.textDialog.getWindow().getAttributes());
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
    }

    /**
     * Looks up the main layout's views, attaches this activity as click listener, fills the smoke,
     * tint and effect lists, decodes sourceBitmap and wires the opacity seek bar. It needs
     * setContentView done and loadedBitmap decoded, since it falls back to that bitmap.
     */
    private void bindViews() {
        smokeButton = findViewById(R.id.iv_smoke);
        adjustButton = findViewById(R.id.iv_adjust);
        effectButton = findViewById(R.id.iv_effect);
        opacityButton = findViewById(R.id.iv_opecity);
        textButton = findViewById(R.id.iv_text);
        stickerButton = findViewById(R.id.iv_sticker);

        smokeLabel = findViewById(R.id.tv_smoke);
        adjustLabel = findViewById(R.id.tv_adjust);
        opacityLabel = findViewById(R.id.tv_opecity);
        effectLabel = findViewById(R.id.tv_effect);
        textLabel = findViewById(R.id.tv_text);
        stickerLabel = findViewById(R.id.tv_sticker);

        mainFrame = findViewById(R.id.frm_main);
        stickerContainer = findViewById(R.id.fl_sticker);

        smokeListView = findViewById(R.id.hlv_smoke);
        colorListView = findViewById(R.id.hlv_color);
        effectListView = findViewById(R.id.hlv_effect);

        backButton = findViewById(R.id.iv_back);
        backButton.setOnClickListener(this);

        doneButton = findViewById(R.id.iv_done);
        doneButton.setOnClickListener(this);

        mainFrame.setOnClickListener(this);

        progressLabel = findViewById(R.id.txt_cloud);
        previewView = findViewById(R.id.rel_img);

        smokeButton.setOnClickListener(this);
        adjustButton.setOnClickListener(this);
        opacityButton.setOnClickListener(this);
        effectButton.setOnClickListener(this);
        textButton.setOnClickListener(this);
        stickerButton.setOnClickListener(this);

        // These bind the adapters before any list is shown; a failed smoke or effect asset listing
        // leaves that list without an adapter.
        setupSmokeList();
        setupColorList();
        setupEffectList();
        try {
            // Decoded at full size from imageUri, without the bound used for loadedBitmap; the
            // preview and every effect render use this bitmap.
            sourceBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), imageUri);
        } catch (IOException e2) {
            e2.printStackTrace();
            // The photo decoded from the intent data stands in for an "image" Uri that can't be read.
            sourceBitmap = loadedBitmap;
        }
        previewView.setImageBitmap(sourceBitmap);


        overlayView = new ImageView(this);
        overlayView.setId(nextViewId);
        // First pairing: overlayView takes the current nextViewId and EditorState.bitmap, and both
        // lists get the matching entry.
        viewIds.add(Integer.valueOf(nextViewId));
        viewBitmaps.add(EditorState.bitmap);
        overlayView.setImageBitmap(EditorState.bitmap);
        seekBarLayout = findViewById(R.id.ll_seekbar);
        opacitySeekBar = findViewById(R.id.seek_sideblur);

        // Each move, by the user or from code, calls applyOpacity with the raw progress value.
        opacitySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The label shows the progress as a percentage.
                EditActivity.this.applyOpacity(progress);
                EditActivity.this.progressLabel.setText(progress + "%");
            }
        });
    }

    /**
     * Lists the smoke assets, prefixes each with "smoke/" so BitmapLoader can open it as an asset
     * path, and binds the adapter. A pick marks the row selected and adds an overlay for that
     * path.
     */
    private void setupSmokeList() {
        try {
            smokeFiles = getAssets().list("smoke");
        } catch (IOException e) {
            e.printStackTrace();
        }
        // smokeItems is built here so the adapter below receives it.
        buildSmokeItems();
        if (smokeFiles != null) {
            List<String> list = new ArrayList<>();
            for (String smokeFile : smokeFiles) {
                list.add("smoke/" + smokeFile);
            }
            // toArray fills the presized array, and the prefixed paths replace the bare names.
            smokeFiles = new String[list.size()];
            smokeFiles = list.toArray(smokeFiles);
            smokeAdapter = new SmokeAdapter(this, smokeFiles, smokeItems);
            smokeListView.setAdapter(smokeAdapter);
        }
        smokeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) {
                smokeAdapter.setSelectedPosition(position);
                smokeAdapter.notifyDataSetChanged();
                String file = smokeFiles[position];
                // Only paths containing "smoke_" add an overlay. Example: a listed "none.png"
                // becomes "smoke/none.png", which holds "smoke/" but not "smoke_", so tapping it
                // just moves the selection.
                if (file.contains("smoke_")) {
                    addSmokeView(file);
                }
            }
        });
    }

    private void setupColorList() {
        if (tintColors != null) {
            // tintColors is set in its declaration and not reassigned in this class, so the
            // adapter is always set.
            colorNameAdapter = new ColorTintAdapter(this, tintColors, colorNames);
            colorListView.setAdapter(colorNameAdapter);
        }
        colorListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) {
                colorNameAdapter.setSelectedPosition(position);
                colorNameAdapter.notifyDataSetChanged();
                String color = tintColors[position];
                // Each tintColors entry starts with "#", so every pick reaches applyTintColor.
                if (color.contains("#")) {
                    applyTintColor(color);
                }
            }
        });
    }

    /**
     * Lists the effect assets and keeps only names containing "thumb_" as entries, prefixed with
     * "effects/". The lookup images that applyEffect loads share the folder without that marker,
     * so they stay out of the list.
     */
    private void setupEffectList() {
        try {
            effectFiles = getAssets().list("effects");
        } catch (IOException e) {
            e.printStackTrace();
        }
        // When listing fails effectFiles stays null, and neither the adapter nor the click
        // listener is set.
        if (effectFiles != null) {
            List<String> list = new ArrayList<>();
            for (String effectFile : effectFiles) {
                if (effectFile.contains("thumb_")) {
                    list.add("effects/" + effectFile);
                }
            }
            effectFiles = new String[list.size()];
            effectFiles = list.toArray(effectFiles);
            effectAdapter = new EffectAdapter(this, effectFiles, filterNames);
            effectListView.setAdapter(effectAdapter);
            effectListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) {
                    effectAdapter.setSelectedPosition(position);
                    effectAdapter.notifyDataSetChanged();
                    String name = effectFiles[position];
                    // Example: a pick of "effects/thumb_effect_00005.jpg" stores that path and
                    // calls applyEffect.
                    if (name.contains("thumb_effect_")) {
                        currentEffectName = name;
                        applyEffect();
                    }
                }
            });
        }
    }

    /**
     * Finds the first child of photoLayout that is an active OverlayImageView, reloads the smoke
     * asset named by its tag, scales it and sets the opacity. The search stops at that first
     * active overlay whether or not its tag names a smoke asset; an exception on one child is
     * logged and the search moves to the next.
     */
    private void applyOpacity(int opacity) {
        int i = 0;
        while (i < photoLayout.getChildCount()) {
            try {
                if ((photoLayout.getChildAt(i) instanceof OverlayImageView) && ((OverlayImageView) photoLayout.getChildAt(i)).isActive()) {
                    OverlayImageView currentView = (OverlayImageView) photoLayout.getChildAt(i);
                    String effect = (String) currentView.getTag();
                    if (effect.contains("smoke")) {
                        Bitmap loaded = BitmapLoader.loadAsset(this, new int[]{720, 720}, effect);
                        Bitmap scaled;
                        // Scales so the longer side equals maxImageSize and the other follows the
                        // aspect ratio with integer division. Example with maxImageSize 1080: a
                        // 720 by 480 asset becomes 1080 by 720, and a 480 by 720 asset becomes 720
                        // by 1080.
                        if (loaded.getWidth() >= loaded.getHeight()) {
                            scaled = BitmapScaler.scale(loaded, maxImageSize, (loaded.getHeight() * maxImageSize) / loaded.getWidth());
                        } else {
                            scaled = BitmapScaler.scale(loaded, (loaded.getWidth() * maxImageSize) / loaded.getHeight(), maxImageSize);
                        }
                        currentView.setBitmap(scaled);
                        currentView.setOpacity(opacity);
                    }
                    return;
                }
            } catch (Exception e) {
                Log.i("Photos to Collage", e.getMessage());
            }
            i++;
        }
    }

    /**
     * "thumb_effect_00001" is the no-filter entry. Any other thumbnail adds one filter built from
     * a matching asset to the group. On any exception the preview stays as it was and a toast
     * says so.
     */
    private void applyEffect() {
        try {
            boolean applyFilter = false;
            GPUImageFilterGroup filterGroup = new GPUImageFilterGroup();
            // contains rather than equals, so the check works with or without the "effects/"
            // prefix.
            if (!currentEffectName.contains("thumb_effect_00001")) {
                applyFilter = true;
                GPUImageLookupFilter lutFilter = new GPUImageLookupFilter();
                // Derives the lookup asset from the thumbnail path. Example:
                // "effects/thumb_effect_00005.jpg" drops "thumb_" to give
                // "effects/effect_00005.jpg", then "jpg" becomes "png", loaded within a 512 by 512
                // bound.
                lutFilter.setBitmap(BitmapLoader.loadAsset(this, new int[]{512, 512}, currentEffectName.replace("thumb_", "").replace("jpg", "png")));
                filterGroup.addFilter(lutFilter);
            }
            if (applyFilter) {
                gpuImageView.setFilter(filterGroup);
                gpuImageView.requestRender();
                // The preview shows a filtered copy of sourceBitmap, while the GPU view itself
                // holds loadedBitmap.
                previewView.setImageBitmap(gpuImageView.getGPUImage().getBitmapWithFilterApplied(sourceBitmap));
                return;
            }
            // NoFilter replaces any earlier lookup filter before the preview is rendered again.
            gpuImageView.setFilter(new NoFilter());
            gpuImageView.requestRender();
            previewView.setImageBitmap(gpuImageView.getGPUImage().getBitmapWithFilterApplied(sourceBitmap));
        } catch (Exception e) {
            Toast.makeText(this, "Couldn't apply this effect", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds the fixed list of smoke thumbnails and labels for SmokeAdapter. The drawables run 0,
     * 1, 10 to 18, then 2 to 9, which is the order of those numbers sorted as text. Labels repeat,
     * such as "HotRed" and "Pink", so a label does not identify one entry.
     */
    private void buildSmokeItems() {
        smokeItems = new ArrayList<>();
        smokeItems.add(new EffectItem(R.drawable.thumb_smoke_0, "None"));
        smokeItems.add(new EffectItem(R.drawable.thumb_smoke_1, "Mix"));
        smokeItems.add(new EffectItem(R.drawable.thumb_smoke_10, "Blue"));
        smokeItems.add(new EffectItem(R.drawable.thumb_smoke_11, "SeaGreen"));
        smokeItems.add(new EffectItem(R.drawable.thumb_smoke_12, "Lovender"));
        smokeItems.add(new EffectItem(R.drawable.thumb_smoke_13, "Red"));
        smokeItems.add(new EffectItem(R.drawable.thumb_smoke_14, "Pink"));
        smokeItems.add(new EffectItem(R.drawable.thumb_smoke_15, "HotRed"));
        smokeItems.add(new EffectItem(R.drawable.thumb_smoke_16, "Flash"));
        smokeItems.add(new EffectItem(R.drawable.thumb_smoke_17, "Celeste"));
        smokeItems.add(new EffectItem(R.drawable.thumb_smoke_18, "Sea"));
        smokeItems.add(new EffectItem(R.drawable.thumb_smoke_2, "SkyBlue"));
        smokeItems.add(new EffectItem(R.drawable.thumb_smoke_3, "Maroon"));
        smokeItems.add(new EffectItem(R.drawable.thumb_smoke_4, "BabyPink"));
        smokeItems.add(new EffectItem(R.drawable.thumb_smoke_5, "Yellow"));
        smokeItems.add(new EffectItem(R.drawable.thumb_smoke_6, "Parrot"));
        smokeItems.add(new EffectItem(R.drawable.thumb_smoke_7, "Thunder"));
        smokeItems.add(new EffectItem(R.drawable.thumb_smoke_8, "HotRed"));
        smokeItems.add(new EffectItem(R.drawable.thumb_smoke_9, "Pink"));
    }

    /**
     * Each tool case calls resetToolbar first, then highlights its own button and label, shows its
     * panel and takes the active sticker out of edit mode. The back case defers to onBackPressed,
     * and ids not listed fall to default and do nothing.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                return;
            case R.id.iv_smoke:
                resetToolbar();
                smokeListView.setVisibility(View.VISIBLE);
                smokeButton.setBackgroundResource(R.drawable.bg_select);
                smokeLabel.setVisibility(View.VISIBLE);
                smokeButton.setColorFilter(getResources().getColor(R.color.white));
                stickerEditListener.onDeselect();
                return;
            case R.id.iv_adjust:
                resetToolbar();
                colorListView.setVisibility(View.VISIBLE);
                adjustButton.setBackgroundResource(R.drawable.bg_adjust);
                adjustLabel.setVisibility(View.VISIBLE);
                adjustButton.setColorFilter(getResources().getColor(R.color.white));
                stickerEditListener.onDeselect();
                return;
            case R.id.iv_effect:
                resetToolbar();
                effectButton.setBackgroundResource(R.drawable.bg_font);
                effectLabel.setVisibility(View.VISIBLE);
                effectListView.setVisibility(View.VISIBLE);
                effectButton.setColorFilter(getResources().getColor(R.color.white));
                stickerEditListener.onDeselect();
                return;
            case R.id.iv_opecity:
                resetToolbar();
                seekBarLayout.setVisibility(View.VISIBLE);
                opacityButton.setBackgroundResource(R.drawable.bg_effect);
                opacityLabel.setVisibility(View.VISIBLE);
                opacityButton.setColorFilter(getResources().getColor(R.color.white));
                stickerEditListener.onDeselect();
                return;
            case R.id.iv_sticker:
                resetToolbar();
                stickerButton.setBackgroundResource(R.drawable.bg_opecity);
                stickerButton.setColorFilter(getResources().getColor(R.color.white));
                stickerLabel.setVisibility(View.VISIBLE);
                stickerEditListener.onDeselect();
                // The sticker screen is not started here: the dialog waits while loadFbAd loads an
                // interstitial, and its dismiss or error callback starts stickerIntent with
                // request 101.
                pd.show();
                stickerIntent = new Intent(this,NewStickerActivity.class);
                loadFbAd();
                return;
            case R.id.iv_text:
                resetToolbar();
                stickerEditListener.onDeselect();
                textButton.setBackgroundResource(R.drawable.bg_sticker);
                textButton.setColorFilter(getResources().getColor(R.color.white));
                textLabel.setVisibility(View.VISIBLE);
                // The dialog opens in the text tab with blank text, alignment tag 1, shadow tag 0,
                // the color "#DE3546" and EditorState.fontPath. An empty fontPath leaves the
                // current typeface, since applyTextStyle skips empty values.
                textDialog.show();
                WindowManager.LayoutParams params = new WindowManager.LayoutParams();
                Window dialog = textDialog.getWindow();
                params.copyFrom(dialog.getAttributes());
                params.width = WindowManager.LayoutParams.MATCH_PARENT;
                params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                // The window is reset to full width and wrapped height after each showing.
                dialog.setAttributes(params);
                textLayout.setVisibility(View.VISIBLE);
                textListView.setVisibility(View.GONE);
                textInput.setVisibility(View.VISIBLE);
                textInput.requestFocus();
                textPreview.setText("");
                textInput.setText("");
                alignButton.setTag(Integer.valueOf(1));
                alignButton.setImageResource(R.drawable.iccentertextalignment);
                circleButton.setTag(Integer.valueOf(0));
                circleButton.setImageResource(R.drawable.iccircle);
                textPreview.setShadowLayer(0.0f, 0.0f, 0.0f, Color.WHITE);
                applyTextStyle("#DE3546", EditorState.fontPath, "");
                ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(textInput, InputMethodManager.SHOW_IMPLICIT);
                return;
            case R.id.iv_done:
                stickerEditListener.onDeselect();
                // EditorState.bitmap gets a capture of the frame; saveImage then captures the
                // frame again in SaveImageTask.onPreExecute for the file.
                EditorState.bitmap = captureView(mainFrame);
                saveImage();
                return;
            default:
                return;
        }
    }

    /**
     * Turns a rendered text bitmap into a StickerView on stickerContainer and makes it the active
     * one. Its listener removes it from both the container and stickerViews on delete, and moves
     * it to the end of stickerViews when brought forward.
     */
    private void addTextSticker(Bitmap bitmap) {
        this.stickerEditListener.onDeselect();
        final StickerView sticker = new StickerView(this);
        sticker.setBitmap(bitmap);
        sticker.setOperationListener(new StickerView.StickerOperationListener() {
            @Override
            public void onDelete() {
                stickerViews.remove(sticker);
                stickerContainer.removeView(sticker);
            }

            @Override
            public void onFocus(StickerView view) {
                // Focus switches edit mode only when a sticker is already active; setActiveSticker
                // at the end of this method sets activeSticker.
                if (activeSticker != null) {
                    activeSticker.setInEdit(false);
                    activeSticker = view;
                    activeSticker.setInEdit(true);
                    activeSticker.bringToFront();
                }
            }

            @Override
            public void onBringToFront(StickerView view) {
                // Moves the sticker to the end of stickerViews. Example: [A, B, C] with A brought
                // forward becomes [B, C, A]; bringing C forward changes nothing.
                int currentIndex = stickerViews.indexOf(view);
                if (currentIndex != stickerViews.size() - 1) {
                    StickerView lastSticker = (StickerView) stickerViews.remove(currentIndex);
                    stickerViews.add(stickerViews.size(), lastSticker);
                }
            }
        });
        // The container is sized to fill its parent before each sticker is added.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        this.stickerContainer.setLayoutParams(layoutParams);
        this.stickerContainer.addView(sticker);
        this.stickerViews.add(sticker);
        setActiveSticker(sticker);
    }

    /**
     * Switches edit mode from the old active sticker to the new one, so at most one shows its edit
     * state; stickerView must not be null.
     */
    private void setActiveSticker(StickerView stickerView) {
        if (this.activeSticker != null) {
            this.activeSticker.setInEdit(false);
        }
        this.activeSticker = stickerView;
        this.activeSticker.setInEdit(true);
    }

    /**
     * Hides the soft keyboard for whichever view has focus; nothing happens when no view is
     * focused.
     */
    private void hideKeyboard() {
        View view = getCurrentFocus();
        if (view != null) {
            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Flips the shadow toggle kept in the button's tag: 0 turns the shadow on and sets 1, 1 turns
     * it off and sets 0. Any other tag changes nothing; onClick sets the tag to 0 each time the
     * dialog opens.
     */
    private void toggleCircle() {
        if (circleButton.getTag().equals(Integer.valueOf(0))) {
            circleButton.setImageResource(R.drawable.iccirclepressed);
            circleButton.setTag(Integer.valueOf(1));
            // A radius of 0 below removes the shadow.
            textPreview.setShadowLayer(1.6f, 4.0f, 4.0f, Color.BLACK);
        } else if (circleButton.getTag().equals(Integer.valueOf(1))) {
            circleButton.setTag(Integer.valueOf(0));
            circleButton.setImageResource(R.drawable.iccircle);
            textPreview.setShadowLayer(0.0f, 0.0f, 0.0f, Color.WHITE);
        }
    }

    /**
     * Puts a new OverlayImageView for the smoke asset at smokePath into photoLayout, scaled so its
     * longer side equals maxImageSize the same way applyOpacity does.
     */
    private void addSmokeView(String smokePath) {
        OverlayImageView overlayImageView = new OverlayImageView(this, false);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // The overlay's top and bottom line up with the view R.id.image.
        layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.image);
        layoutParams.addRule(RelativeLayout.ALIGN_TOP, R.id.image);
        if (photoLayout != null) {
            // Clearing first leaves one overlay in the layout, so the opacity and tint searches
            // reach the newest smoke.
            photoLayout.removeAllViews();
            photoLayout.addView(overlayImageView, layoutParams);
        } else {
            photoLayout.addView(overlayImageView, layoutParams);
        }
        Bitmap loaded = BitmapLoader.loadAsset(this, new int[]{720, 720}, smokePath);
        Bitmap scaled;
        if (loaded.getWidth() >= loaded.getHeight()) {
            scaled = BitmapScaler.scale(loaded, maxImageSize, (loaded.getHeight() * maxImageSize) / loaded.getWidth());
        } else {
            scaled = BitmapScaler.scale(loaded, (loaded.getWidth() * maxImageSize) / loaded.getHeight(), maxImageSize);
        }
        overlayImageView.setBitmap(scaled, true);
        // The tag holds the asset path. applyOpacity and applyTintColor cast it to String and
        // reload the image from it.
        overlayImageView.setTag(smokePath);
    }

    /**
     * Same search and reload as applyOpacity, ending with the parsed color as tint instead of an
     * opacity. A color string Color.parseColor rejects throws inside the try, is logged, and the
     * search goes on to the next child.
     */
    private void applyTintColor(String color) {
        int i = 0;
        while (i < photoLayout.getChildCount()) {
            try {
                if ((photoLayout.getChildAt(i) instanceof OverlayImageView) && ((OverlayImageView) photoLayout.getChildAt(i)).isActive()) {
                    OverlayImageView currentView = (OverlayImageView) photoLayout.getChildAt(i);
                    String effect = (String) currentView.getTag();
                    if (effect.contains("smoke")) {
                        Bitmap loaded = BitmapLoader.loadAsset(this, new int[]{720, 720}, effect);
                        Bitmap scaled;
                        if (loaded.getWidth() >= loaded.getHeight()) {
                            scaled = BitmapScaler.scale(loaded, maxImageSize, (loaded.getHeight() * maxImageSize) / loaded.getWidth());
                        } else {
                            scaled = BitmapScaler.scale(loaded, (loaded.getWidth() * maxImageSize) / loaded.getHeight(), maxImageSize);
                        }
                        currentView.setBitmap(scaled);
                        currentView.setTintColor(Color.parseColor(color));
                    }
                    return;
                }
            } catch (Exception e) {
                Log.i("Photos to Collage", e.getMessage());
            }
            i++;
        }
    }

    /**
     * Tags outside 1 to 3 leave the alignment as it is; onClick resets the tag to 1 when the
     * dialog opens.
     */
    private void cycleAlignment() {
        // Tags cycle 1 → 2 → 3 → 1, which is center → left → right → center.
        if (alignButton.getTag().equals(Integer.valueOf(1))) {
            textPreview.setGravity(Gravity.LEFT);
            alignButton.setImageResource(R.drawable.icalignleft);
            alignButton.setTag(Integer.valueOf(2));
        } else if (alignButton.getTag().equals(Integer.valueOf(2))) {
            textPreview.setGravity(Gravity.RIGHT);
            alignButton.setImageResource(R.drawable.icalignright);
            alignButton.setTag(Integer.valueOf(3));
        } else if (alignButton.getTag().equals(Integer.valueOf(3))) {
            textPreview.setGravity(Gravity.CENTER);
            alignButton.setImageResource(R.drawable.iccentertextalignment);
            alignButton.setTag(Integer.valueOf(1));
        }
    }

    /**
     * Lists the font assets, prefixes "fonts/" to each name and sets a new FontAdapter on the
     * shared list; a picked font changes only the preview's typeface.
     */
    private void loadFontFiles() {
        try {
            fontFiles = getAssets().list("fonts");
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (fontFiles != null) {
            int i = 0;
            while (i < fontFiles.length) {
                // A fresh listing on each call is what keeps the prefix from being added twice.
                fontFiles[i] = "fonts/" + fontFiles[i];
                i++;
            }
            FontAdapter fontAdapter = new FontAdapter(fontFiles, this);
            textListView.setAdapter(fontAdapter);
            fontAdapter.setListener(new FontAdapter.OnFontClickListener() {
                @Override
                public void onItemClick(View view, String font) {
                    applyTextStyle("", font, "");
                }
            });
        }
    }

    /**
     * Applies each non-empty argument to the preview and records it; an empty string leaves that
     * attribute and its field as they were. Example: ("", "fonts/a.ttf", "") changes only the
     * typeface and textFontPath. A text value also rewrites the input, which the watcher then
     * copies to the preview.
     */
    private void applyTextStyle(String color, String fontPath, String text) {
        if (!text.equals("")) {
            textPreview.setText(text);
            textInput.setText(text);
            currentText = text;
        }
        if (!color.equals("")) {
            // Color.parseColor throws IllegalArgumentException for a form it does not know, and
            // the exception reaches the caller.
            textPreview.setTextColor(Color.parseColor(color));
            textColorHex = color;
        }
        if (!fontPath.equals("")) {
            textPreview.setTypeface(Typeface.createFromAsset(getAssets(), fontPath));
            textFontPath = fontPath;
        }
    }

    /**
     * Dispatches on request code: 11 with an OK result and data decodes pickedBitmap, 111 decodes
     * EditorState.bitmap and sets photoPicked, 12 adds a paired id and bitmap entry, and 11
     * without those conditions marks this screen RESULT_OK and finishes. Request 101 is checked
     * separately after the chain.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 11 && resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            Uri uri = data.getData();
            try {
                pickedBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else if (requestCode == 111 && resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            Uri uri = data.getData();
            try {
                EditorState.bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
                photoPicked = true;
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else if (requestCode == 12) {
            // Builds a new overlayView with the next id; viewIds and viewBitmaps each gain one
            // entry, keeping them paired.
            overlayView = new ImageView(this);
            nextViewId++;
            overlayView.setId(nextViewId);
            viewIds.add(Integer.valueOf(nextViewId));
            overlayView.setImageBitmap(EditorState.bitmap);
            viewBitmaps.add(EditorState.bitmap);
        } else if (requestCode == 11) {
            // SaveActivity is started with request 11, so coming back from it without an OK result
            // and data ends the editor. Example: RESULT_CANCELED fails the first branch on
            // resultCode and lands here.
            setResult(Activity.RESULT_OK);
            finish();
        }

        // Request 101 comes from the sticker screen started after the ad flow. The smoke overlay
        // is re-added only when NewStickerActivity.stickerPicked is set.
        if(resultCode==RESULT_OK&&requestCode==101)
        {
            // The smoke list is shown after any OK result for 101, whether or not a sticker was
            // picked.
            if(NewStickerActivity.stickerPicked) {
                addSmokeView(EditorState.smokePath);
            }
            smokeListView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Adds an image sticker from a drawable resource, with the same delete and bring-forward
     * handling as addTextSticker. Its focus handler dereferences activeSticker, which
     * setActiveSticker sets at the end of this method.
     */
    public void addStickerResource(int resId) {
        this.stickerEditListener.onDeselect();
        final StickerView sticker = new StickerView(this);
        this.stickerResId = resId;
        sticker.setImageResource(this.stickerResId);
        sticker.setOperationListener(new StickerView.StickerOperationListener() {
            @Override
            public void onDelete() {
                EditActivity.this.stickerContainer.removeView(sticker);
                EditActivity.this.stickerViews.remove(sticker);
            }

            @Override
            public void onFocus(StickerView view) {
                EditActivity.this.stickerEditListener.onDeselect();
                EditActivity.this.activeSticker.setInEdit(false);
                EditActivity.this.activeSticker = view;
                EditActivity.this.activeSticker.setInEdit(true);
            }

            @Override
            public void onBringToFront(StickerView view) {
                int currentIndex = EditActivity.this.stickerViews.indexOf(view);
                if (currentIndex != EditActivity.this.stickerViews.size() - 1) {

                    // Same move-to-end as in addTextSticker: remove returns the sticker, which is
                    // then appended.
                    EditActivity.this.stickerViews.add(EditActivity.this.stickerViews.size(), EditActivity.this.stickerViews.remove(currentIndex));

                }
            }
        });
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        this.stickerContainer.setLayoutParams(layoutParams);
        this.stickerContainer.addView(sticker);
        this.stickerViews.add(sticker);
        setActiveSticker(sticker);
    }

    /**
     * Returns the six toolbar buttons to the unselected look, hides their labels and hides the
     * four bottom panels; onClick calls it before selecting one tool.
     */
    private void resetToolbar() {
        smokeButton.setBackgroundResource(R.drawable.bg_unselect);
        smokeButton.setColorFilter(getResources().getColor(R.color.black));
        effectButton.setBackgroundResource(R.drawable.bg_unselect);
        effectButton.setColorFilter(getResources().getColor(R.color.black));
        textButton.setBackgroundResource(R.drawable.bg_unselect);
        textButton.setColorFilter(getResources().getColor(R.color.black));
        stickerButton.setBackgroundResource(R.drawable.bg_unselect);
        stickerButton.setColorFilter(getResources().getColor(R.color.black));
        adjustButton.setBackgroundResource(R.drawable.bg_unselect);
        adjustButton.setColorFilter(getResources().getColor(R.color.black));
        opacityButton.setBackgroundResource(R.drawable.bg_unselect);
        opacityButton.setColorFilter(getResources().getColor(R.color.black));

        smokeLabel.setVisibility(View.GONE);
        adjustLabel.setVisibility(View.GONE);
        effectLabel.setVisibility(View.GONE);
        textLabel.setVisibility(View.GONE);
        opacityLabel.setVisibility(View.GONE);
        stickerLabel.setVisibility(View.GONE);

        colorListView.setVisibility(View.GONE);
        seekBarLayout.setVisibility(View.GONE);
        smokeListView.setVisibility(View.GONE);
        effectListView.setVisibility(View.GONE);
    }

    private void saveImage() {
        // A String[] is passed so the raw AsyncTask's varargs array keeps that runtime type, which
        // the cast in doInBackground needs.
        new SaveImageTask().execute(new String[0]);
    }

    /**
     * Crops the bitmap to the smallest rectangle holding each pixel with nonzero alpha, or returns
     * null when there is none. It calls getPixel on every pixel, so its cost grows with width
     * times height.
     */
    Bitmap trimTransparent(Bitmap image) {
        int imgHeight = image.getHeight();
        int imgWidth = image.getWidth();

        int smallX = imgWidth;
        int smallY = imgHeight;
        int largeX = -1;
        int largeY = -1;

        // Example: a 100 by 100 image whose visible pixels lie in x 10 to 19 and y 5 to 9 is
        // cropped at (10, 5) to 10 by 5.
        for (int i = 0; i < imgHeight; i++) {
            for (int j = 0; j < imgWidth; j++) {
                if (((image.getPixel(j, i) >> 24) & 0xff) > 0) {   //pixel is not 100% transparent
                    if (j < smallX)
                        smallX = j;
                    if (j > largeX)
                        largeX = j;
                    if (i < smallY)
                        smallY = i;
                    if (i > largeY)
                        largeY = i;
                }
            }
        }

        // Check for empty image
        if (largeX < smallX || largeY < smallY) {
            // With no visible pixel, largeX stays -1 and smallX stays the width, which makes this
            // test true.
            return null;
        } else {
            return  Bitmap.createBitmap(image, smallX, smallY, largeX - smallX + 1, largeY - smallY + 1);
        }
    }

    /**
     * Draws the view into a new ARGB_8888 bitmap of its current size; the view must have been laid
     * out, since Bitmap.createBitmap rejects a zero width or height.
     */
    private Bitmap captureView(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Writes the bitmap as JPEG at quality 100 into AdConfig.folderName under external storage,
     * records the path in savedImagePath and asks the media scanner to index the file.
     */
    private void saveBitmap(Bitmap bitmap) {
        File sdCard = Environment.getExternalStorageDirectory();
        File folder = new File(sdCard.getAbsolutePath() + "/" + AdConfig.folderName);
        folder.mkdirs();
        // Names come from the time to the second, so two saves within one second share a name and
        // the later one overwrites the earlier file.
        String dateToStr = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageName = dateToStr + ".jpeg";
        File file = new File(folder, imageName);
        file.renameTo(file);
        savedImagePath = sdCard.getAbsolutePath() + "/" + AdConfig.folderName + "/" + imageName;
        try {
            OutputStream outputStream = new FileOutputStream(file);
            // JPEG has no alpha channel, so the trimmed image's transparent pixels are flattened
            // when written.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
            outputStream.flush();
            outputStream.close();
            // The scan broadcast lets gallery apps find the new file.
            Intent scanFileIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            scanFileIntent.setData(Uri.fromFile(file));
            sendBroadcast(scanFileIntent);
        } catch (Exception e) {
            e.printStackTrace();
            // Nothing was saved: SaveImageTask then opens no save screen.
            savedImagePath = null;
        }
    }

    /**
     * Creates the com.google.android.gms.ads interstitial with the unit id from
     * LauncherActivity.adSettings; closing it calls reloadAd so the next showAd has a loaded ad.
     */
    private void initAds(Context context) {
        mInterstitialAd = new com.google.android.gms.ads.InterstitialAd(context);
        mInterstitialAd.setAdUnitId(LauncherActivity.adSettings.getAdMobInter());
        mInterstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {

            @Override
            public void onAdClosed() {
                reloadAd();

            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdLeftApplication() {
            }

        });
    }

    private void reloadAd() {
        // Requests an ad only when none is loaded, so a loaded ad is kept rather than requested
        // again.
        if (mInterstitialAd != null && !mInterstitialAd.isLoaded()) {
            mInterstitialAd.loadAd(new com.google.android.gms.ads.AdRequest.Builder().build());
        }
    }


    /**
     * Shows the interstitial only if it finished loading; otherwise nothing happens.
     */
    private void showAd() {
        if (mInterstitialAd != null) {
            if (mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
            }
        }
    }

    /**
     * Creates and loads a new com.facebook.ads interstitial for each sticker tap. On load it hides
     * the waiting dialog and shows the ad; on dismissal or on a load error it hides the dialog and
     * starts stickerIntent for request 101.
     */
    private void loadFbAd() {
        interstitialAd = new InterstitialAd(this, LauncherActivity.adSettings.getFbInter());
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial ad displayed callback
                Log.e("hello", "Interstitial ad displayed.");
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback
                if (pd.isShowing())
                    pd.dismiss();

                    // The start runs whether or not the dialog was showing; only the dismiss sits
                    // inside the if.
                    EditActivity.this.startActivityForResult(stickerIntent,101);

            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
                Log.e("hello", "Interstitial ad failed to load: " + adError.getErrorMessage());
                if (pd.isShowing())
                    pd.dismiss();
                EditActivity.this.startActivityForResult(stickerIntent,101);

            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Interstitial ad is loaded and ready to be displayed
                Log.d("hello", "Interstitial ad is loaded and ready to be displayed!");
                if (pd.isShowing())
                    pd.dismiss();
                        interstitialAd.show();

            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
                Log.d("hello", "Interstitial ad clicked!");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
                Log.d("hello", "Interstitial ad impression logged!");
            }
        });
        interstitialAd.loadAd();
    }

    //save code
    private class SaveImageTask extends AsyncTask {

        /**
         * This task's own wait dialog; inside the task it hides the activity's pd field of the
         * same name.
         */
        ProgressDialog pd;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The frame is drawn here, on the UI thread; the worker only trims and writes it.
            savedBitmap = captureView(mainFrame);
            pd = new ProgressDialog(EditActivity.this);
            pd.setMessage("Please Wait...");
            pd.show();
        }

        /**
         * Runs on the worker thread through doInBackground: trims the captured frame and writes
         * it. If trimming returns null, the write fails inside saveBitmap's try and the path comes
         * back null.
         */
        protected String saveInBackground(String... arg0) {
            publishProgress("Sleeping...");
            savedBitmap = trimTransparent(savedBitmap);
            saveBitmap(savedBitmap);
            return savedImagePath;
        }

        /**
         * result is the saved file's path, or null when nothing was saved.
         */
        protected void onSaveFinished(String result) {
            // Dismisses this task's dialog; a non-null path opens SaveActivity with request 11,
            // then shows the interstitial if it has loaded.
            super.onPostExecute(result);
            pd.dismiss();
            if (result == null) {
                Toast.makeText(EditActivity.this, "Couldn't save the image", Toast.LENGTH_SHORT).show();
                return;
            }
            Intent intent = new Intent(EditActivity.this, SaveActivity.class);
            startActivityForResult(intent, 11);
            showAd();
        }

        @Override
        protected Object doInBackground(Object[] objArr) {
            return saveInBackground((String[]) objArr);
        }

        @Override
        protected void onPostExecute(Object str) {
            onSaveFinished((String) str);
        }
    }

    /**
     * Defers to the default back behavior, which finishes the activity; the toolbar back button
     * calls this as well.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }



}
