/*
 * Shows font samples in a RecyclerView and reports the asset path of the font a user taps. Binding
 * sets each row's typeface from the font asset and tags the row with the same path. The adapter,
 * registered as every row's click listener, reads that tag back and passes it to the listener from
 * setListener. Taps are ignored while no listener is set.
 */
package adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import tb.smoke.effects.photo.editor.smokeeditor.R;

public class FontAdapter extends RecyclerView.Adapter<FontAdapter.FontViewHolder> implements View.OnClickListener {
    private String[] fonts;
    private OnFontClickListener listener = null;
    private Context ctx;

    public static class FontViewHolder extends RecyclerView.ViewHolder {

        public TextView label;

        public FontViewHolder(View v) {
            super(v);
            label = v.findViewById(R.id.text);
        }
    }
    public FontAdapter(String[] fonts, Context ctx) {
        this.fonts = fonts;
        this.ctx = ctx;
    }
    @Override
    public FontAdapter.FontViewHolder onCreateViewHolder(ViewGroup parent,
                                                         int viewType) {

        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_font, parent, false);

        FontViewHolder holder = new FontViewHolder(v);

        v.setOnClickListener(this);

        return holder;
    }

    @Override
    public void onBindViewHolder(FontAdapter.FontViewHolder holder, int position) {

        // A new Typeface is created from assets on every bind, so a missing or invalid font file
        // makes createFromAsset throw here.
        holder.label.setTypeface(Typeface.createFromAsset(ctx.getAssets(), fonts[position]));
        // This tag links binding to onClick, which casts it back to the path string.
        holder.itemView.setTag(fonts[position]);
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onItemClick(v, (String) v.getTag());
        }
    }

    public void setListener(OnFontClickListener listener){

        this.listener = listener;
    }

    public interface OnFontClickListener {
        public void onItemClick(View v, String data);
    }

    @Override
    public int getItemCount() {

        return fonts.length;
    }
}
