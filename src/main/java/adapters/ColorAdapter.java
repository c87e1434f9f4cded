/*
 * Shows a list of color swatches in a RecyclerView and reports which color string the user tapped.
 * Each bound row gets its color string twice: as its swatch background, parsed with
 * Color.parseColor, and as the row view's tag. The adapter is the click listener of every row
 * view. On a click it reads the tag back and passes it to the listener set through setListener,
 * and taps before a listener is set are dropped.
 */
package adapters;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import tb.smoke.effects.photo.editor.smokeeditor.R;
import tb.smoke.effects.photo.editor.smokeeditor.views.SolidColorDrawable;

public class ColorAdapter extends RecyclerView.Adapter<ColorAdapter.ColorViewHolder> implements View.OnClickListener{
    /**
     * Entries must be strings that Color.parseColor accepts, such as "#FF0000"; an entry it cannot
     * parse throws when its row is bound.
     */
    private String[] colors;
    private OnColorClickListener listener = null;
    private Context context;

    public static class ColorViewHolder extends RecyclerView.ViewHolder {

        public ImageView swatch;

        public ColorViewHolder(View v) {
            super(v);
            swatch = v.findViewById(R.id.image);
        }
    }
    public ColorAdapter(String[] colors, Context ctx) {
        this.colors = colors;
        context = ctx;
    }
    @Override
    public ColorViewHolder onCreateViewHolder(ViewGroup parent,
                                              int viewType) {

        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_color, parent, false);

        ColorViewHolder holder = new ColorViewHolder(v);

        // One adapter instance handles clicks for all rows, and the tag set in onBindViewHolder
        // tells the rows apart.
        v.setOnClickListener(this);

        return holder;
    }

    @Override
    public void onBindViewHolder(ColorViewHolder holder, int position) {
        // setBackground exists only from API 16, so older devices fall back to
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT < 16) {
            holder.swatch.setBackgroundDrawable(new SolidColorDrawable(Color.parseColor(colors[position])));
        } else {
            holder.swatch.setBackground(new SolidColorDrawable(Color.parseColor(colors[position])));
        }

        // The tag carries the color string that onClick later hands to the listener.
        holder.itemView.setTag(colors[position]);
    }

    @Override
    public void onClick(View view) {
        if (listener != null) {
            listener.onItemClick(view, (String) view.getTag());
        }
    }

    public void setListener(OnColorClickListener listener){

        this.listener = listener;
    }

    public interface OnColorClickListener {
        public void onItemClick(View view, String data);
    }

    @Override
    public int getItemCount() {

        return colors.length;
    }
}
