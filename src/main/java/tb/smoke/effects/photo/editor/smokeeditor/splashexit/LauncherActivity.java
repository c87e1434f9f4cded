package tb.smoke.effects.photo.editor.smokeeditor.splashexit;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;

import adapters.CreationAdapter;
import tb.smoke.effects.photo.editor.smokeeditor.R;
import tb.smoke.effects.photo.editor.smokeeditor.activity.EditActivity;
import tb.smoke.effects.photo.editor.smokeeditor.splashexit.adClass.AdConfig;

/**
 * The start: picks a photo for the editor and lists the saved pictures (newest first) with open,
 * share and delete.
 */
public class LauncherActivity extends AppCompatActivity implements CreationAdapter.CreationListener {
    public static AdConfig adSettings = new AdConfig();
    /**
     * Checked in onActivityResult, so other results are ignored.
     */
    private static final int PICK_PHOTO = 1;
    /**
     * Passed to CreationAdapter as this very instance; replacing it instead of clearing it would
     * leave the adapter showing the old list.
     */
    private final ArrayList<String> creations = new ArrayList<>();
    private CreationAdapter creationAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launcher);
        findViewById(R.id.btn_pick).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), PICK_PHOTO);
            }
        });
        RecyclerView creationList = findViewById(R.id.rv_creation);
        creationList.setLayoutManager(new LinearLayoutManager(this));
        creationAdapter = new CreationAdapter(this, this, creations);
        creationList.setAdapter(creationAdapter);
    }

    /**
     * Lists the pictures again each time the screen shows, so one just saved appears.
     */
    @Override
    protected void onResume() {
        super.onResume();
        creations.clear();
        // listFiles returns null when the folder is missing or can't be read, and the list then
        // stays empty.
        File[] files = new File(Environment.getExternalStorageDirectory(), AdConfig.folderName).listFiles();
        if (files != null) {
            for (File file : files) {
                // Lowercased so ".JPG" also matches; other formats are not listed.
                String name = file.getName().toLowerCase();
                if (file.isFile() && (name.endsWith(".jpeg") || name.endsWith(".jpg"))) {
                    creations.add(file.getAbsolutePath());
                }
            }
        }
        // Descending order of absolute path, so ".../b.jpg" comes before ".../a.jpg".
        Collections.sort(creations, Collections.reverseOrder());
        creationAdapter.notifyDataSetChanged();
    }

    /**
     * The picked content is copied to a file the app owns, since the editor reads the photo by its
     * file path.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PICK_PHOTO && resultCode == RESULT_OK && data != null && data.getData() != null) {
            // The name never changes, so each new pick overwrites the previous copy.
            File picked = new File(getFilesDir(), "picked_photo");
            try (InputStream in = getContentResolver().openInputStream(data.getData());
                 OutputStream out = new FileOutputStream(picked)) {
                byte[] buffer = new byte[8192];
                // read returns -1 at the end of the stream, which ends the loop; the copy goes 8
                // KiB at a time.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            } catch (IOException e) {
                Toast.makeText(this, "Couldn't read this image", Toast.LENGTH_SHORT).show();
                // Returning here means the editor never opens a partial copy.
                return;
            }
            openEditor(picked);
        }
    }

    private void openEditor(File photo) {
        Uri uri = Uri.fromFile(photo);
        Intent intent = new Intent(this, EditActivity.class);
        intent.setData(uri);
        intent.putExtra("image", uri.toString());
        startActivity(intent);
    }

    @Override
    public void onOpen(int position) {
        // Opens the saved file itself, so the editor works on it directly.
        openEditor(new File(creations.get(position)));
    }

    @Override
    public void onShare(int position) {
        File file = new File(creations.get(position));
        try {
            Intent intent = new Intent(Intent.ACTION_SEND).setType("image/*");
            // Adds the file to the media store and returns a content URL, or null if the store
            // won't take it; the stream extra needs that URL rather than a file path.
            String url = MediaStore.Images.Media.insertImage(getContentResolver(), file.getAbsolutePath(), file.getName(), null);
            if (url == null) {
                throw new IOException("the media store refused " + file);
            }
            intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(url));
            startActivity(Intent.createChooser(intent, "Share Image using"));
        } catch (IOException e) {
            Toast.makeText(this, "Couldn't share this image", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onDelete(int position) {
        // The entry is removed whether or not the file was deleted; the next onResume rescan lists
        // whatever file is still there.
        new File(creations.get(position)).delete();
        creations.remove(position);
        creationAdapter.notifyDataSetChanged();
    }
}
