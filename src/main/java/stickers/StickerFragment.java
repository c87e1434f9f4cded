/*
 * Builds a four-column grid in code for the category its arguments pick. The adapter and the click
 * handler read either the drawable ids or the file paths, depending on whether the category is
 * built in. Cell size, spacing and padding all come from one 72 dp value. A tap writes the shared
 * editor state and a flag on NewStickerActivity before it sets the result and finishes the host
 * activity.
 */
package stickers;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import java.io.File;
import java.util.ArrayList;

import editor.EditorState;
import tb.smoke.effects.photo.editor.smokeeditor.activity.NewStickerActivity;
import tb.smoke.effects.photo.editor.smokeeditor.views.BitmapLoader;

/**
 * One sticker category as a grid. Its arguments are "id" (the page position as a string) and
 * "mylist" (every category). A tap stores the sticker's path in EditorState.smokePath (a drawable
 * as android.resource://, a storage file as file://) and closes the sticker screen with RESULT_OK.
 */
public class StickerFragment extends Fragment {

    @Override
    @SuppressWarnings("unchecked")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final Context ctx = inflater.getContext();
        // Both arguments must be set; "id" must parse as an int that indexes this list, or
        // parseInt or get throws.
        ArrayList<StickerCategory> list = (ArrayList<StickerCategory>) getArguments().getSerializable("mylist");
        final StickerCategory category = list.get(Integer.parseInt(getArguments().getString("id")));
        // Built-in categories have the path "0" and their stickers are drawables.
        final boolean builtIn = "0".equals(category.getPath());
        // At density 3 a cell is 216 px and spacing and padding are 27 px.
        final int size = (int) (72 * ctx.getResources().getDisplayMetrics().density);
        GridView grid = new GridView(ctx);
        grid.setNumColumns(4);
        grid.setHorizontalSpacing(size / 8);
        grid.setVerticalSpacing(size / 8);
        grid.setPadding(size / 8, size / 8, size / 8, size / 8);
        grid.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                // Only the list that matches the kind of category is read, here and in every
                // method below.
                return builtIn ? category.getImageIds().size() : category.getImagePaths().size();
            }

            @Override
            public Object getItem(int position) {
                return builtIn ? category.getImageIds().get(position) : category.getImagePaths().get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Every view this adapter makes is an ImageView, so casting a recycled one holds.
                ImageView image = convertView != null ? (ImageView) convertView : new ImageView(ctx);
                // The grid is an AbsListView, so its children need that class's layout params.
                image.setLayoutParams(new AbsListView.LayoutParams(size, size));
                image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                if (builtIn) {
                    image.setImageResource(category.getImageIds().get(position));
                } else {
                    // Decoded subsampled to about the cell size; a file that fails to decode gives
                    // null and leaves the cell empty.
                    image.setImageBitmap(BitmapLoader.loadScaled(ctx, new int[]{size, size}, category.getImagePaths().get(position)));
                }
                return image;
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                EditorState.smokePath = builtIn
                        ? "android.resource://" + ctx.getPackageName() + "/" + category.getImageIds().get(position)
                        : Uri.fromFile(new File(category.getImagePaths().get(position))).toString();
                NewStickerActivity.stickerPicked = true;
                // The result is set before finish, so the activity that started the sticker screen
                // sees RESULT_OK.
                getActivity().setResult(Activity.RESULT_OK);
                getActivity().finish();
            }
        });
        return grid;
    }
}
