/*
 * Feeds an AdapterView of labeled tint swatches and marks one selected row with a frame. A single
 * drawable, loaded once in the constructor, is recolored for each row with a MULTIPLY color
 * filter. It is then drawn into a new bitmap that becomes the row's image. setSelectedPosition
 * chooses the framed row, which takes effect when rows are next drawn. getView stores the row's
 * image view in a field before applyTint draws into it, so the two must run in that order.
 */
package adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import tb.smoke.effects.photo.editor.smokeeditor.R;

public class ColorTintAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private String[] colors;
    Context context;
    String[] labels;
    private int selectedPosition;
    private Drawable tintDrawable;
    private ImageView swatch;
    public ColorTintAdapter(Context ctx, String[] clrs, String[] mLabels) {
        context = ctx;
        colors = clrs;
        labels = mLabels;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // One drawable is shared by all rows; if it is null, applyTint leaves each swatch
        // untouched.
        tintDrawable = ContextCompat.getDrawable(context,R.drawable.iv_aa);
    }
    public void setSelectedPosition(int pos) {
        selectedPosition = pos;
    }
    @Override
    public int getCount() {
        // The count follows labels, so colors needs at least as many entries or getView throws for
        // the extra positions.
        return labels.length;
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
            view = inflater.inflate(R.layout.item_gallerycolor, null);
        }
        swatch = view.findViewById(R.id.item_sticker);
        ImageView frame = view.findViewById(R.id.thumb_frame);
        TextView label = view.findViewById(R.id.txt_name);

        // This must come after the swatch lookup above, because applyTint writes into the field
        // set there.
        applyTint(position);
        label.setText(labels[position]);
        if (selectedPosition == position) {
            frame.setVisibility(View.VISIBLE);
        }else {
            frame.setVisibility(View.GONE);
            frame.setBackgroundDrawable(null);
        }
        return view;
    }
    private void applyTint(int position) {
        if (tintDrawable != null) {
            tintDrawable.setColorFilter(Color.parseColor(colors[position]), PorterDuff.Mode.MULTIPLY);
            // Drawing into a bitmap captures the current filter, so each swatch keeps its own
            // color after the shared drawable is refiltered for the next row.
            Bitmap bitmap = this.drawableToBitmap(tintDrawable, tintDrawable.getIntrinsicWidth(), tintDrawable.getIntrinsicHeight());
            swatch.setImageBitmap(bitmap);
        }
    }
    protected Bitmap drawableToBitmap(Drawable drawable, int w, int h) {
        // The bitmap takes the drawable's intrinsic size, and ARGB_8888 keeps transparent areas
        // transparent.
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);

        return bitmap;
    }
}
