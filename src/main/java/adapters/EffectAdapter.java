/*
 * Backs an AdapterView of effect thumbnails loaded from asset paths, each with a label. The row
 * chosen through setSelectedPosition shows a frame view. getView reuses a recycled row view when
 * given one and otherwise inflates a new one. It reloads the thumbnail through BitmapLoader with a
 * 200×200 target on every call.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import tb.smoke.effects.photo.editor.smokeeditor.R;
import tb.smoke.effects.photo.editor.smokeeditor.views.BitmapLoader;

public class EffectAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private String[] assetPaths;
    Context context;
    String[] labels;
    private int selectedPosition;
    public EffectAdapter(Context ctx, String[] paths, String[] mLabels) {
        context = ctx;
        assetPaths = paths;
        labels = mLabels;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    public void setSelectedPosition(int pos) {
        selectedPosition = pos;
    }
    @Override
    public int getCount() {
        // The count follows assetPaths, so labels needs at least as many entries.
        return assetPaths.length;
    }

    @Override
    public Object getItem(int i) {
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = inflater.inflate(R.layout.item_effect, null);
        }

        ImageView thumbImage = view.findViewById(R.id.image);
        TextView frame = view.findViewById(R.id.thumb_frame);
        TextView label = view.findViewById(R.id.text);
        // The bitmap is decoded again each time a row is drawn; nothing caches it between calls.
        thumbImage.setImageBitmap(BitmapLoader.loadScaledBitmap(context, new int[]{200, 200}, assetPaths[position]));

        label.setText(labels[position]);
        // selectedPosition starts at 0, so the first row is framed until another row is chosen.
        if (selectedPosition == position) {
            frame.setVisibility(View.VISIBLE);
        } else {
            frame.setVisibility(View.GONE);
            frame.setBackgroundDrawable(null);
        }
        return view;
    }


}
