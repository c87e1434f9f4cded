/*
 * Supplies rows of smoke effect thumbnails for an AdapterView. Each EffectItem's drawable resource
 * and name are paired with the path at the same index. getView decodes the item's resource into
 * the image and tags the image with the matching path. It labels the row with the item name and
 * shows the frame only on the row set by setSelectedPosition.
 */
package adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import model.EffectItem;
import tb.smoke.effects.photo.editor.smokeeditor.R;

public class SmokeAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private String[] paths;
    ArrayList<EffectItem> items;
    Context context;
    private int selectedPosition;
    public SmokeAdapter(Context ctx, String[] paths, ArrayList<EffectItem> mItems){
        this.context = ctx;
        this.items = mItems;
        this.paths = paths;
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setSelectedPosition(int pos){
        this.selectedPosition = pos;
    }
    @Override
    public int getCount() {
        // The count follows items, so paths must be at least as long or getView throws for the
        // extra positions.
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the EffectItem itself rather than its index, so callers can cast the result.
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = inflater.inflate(R.layout.item_smoke, null);
        }

        ImageView image = view.findViewById(R.id.item_sticker);
        TextView frame = view.findViewById(R.id.thumb_frame);
        TextView label = view.findViewById(R.id.txt_name);
        int id = items.get(position).getResId();
        // The resource is decoded on every getView call, without caching.
        Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), id);

            image.setImageBitmap(bmp);
            // The path is stored on the image view so code holding that view can tell which effect
            // it shows.
            image.setTag(paths[position]);


        label.setText(items.get(position).getName());
        if (selectedPosition == position) {
            frame.setVisibility(View.VISIBLE);
        }else {
            frame.setVisibility(View.GONE);
            frame.setBackgroundDrawable(null);
        }
        return view;
    }

}
