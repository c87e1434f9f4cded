/*
 * Lists saved image files in a RecyclerView, one row per path. Each row shows the image, the file
 * name and a readable size, plus open, share and delete buttons. bindCreation wires each button to
 * the CreationListener with the row's position, and the host decides what that index means in its
 * paths list. formatSize turns the byte length into B, KB or MB with at most two decimals.
 */
package adapters;

import android.content.Context;
import android.net.Uri;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;

import tb.smoke.effects.photo.editor.smokeeditor.R;

public class CreationAdapter extends RecyclerView.Adapter<CreationAdapter.CreationViewHolder> {
    Context context;
    CreationListener listener;
    ArrayList<String> paths;
    ArrayList<String> emptyItems = new ArrayList<>();

    private static long megabyte = 1024 * 1024;
    private static long kilobyte = 1024;
    /**
     * "#.##" drops trailing zeros, so 1.50 prints as 1.5 and 2.00 prints as 2.
     */
    private static DecimalFormat sizeFormat = new DecimalFormat("#.##");
    SparseBooleanArray selection;

    public class CreationViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        LinearLayout imgShare;
        LinearLayout imgDelete;
        TextView imgSize;
        TextView titleLabel;

        public CreationViewHolder(final View view) {
            super(view);
            image = view.findViewById(R.id.iv_creationimage);
            imgShare = view.findViewById(R.id.imgShare);
            imgDelete = view.findViewById(R.id.imgDelete);
            imgSize = view.findViewById(R.id.img_size);
            titleLabel = view.findViewById(R.id.txtTitle);
        }


    }
    public CreationAdapter(Context ctx, CreationListener listener, ArrayList<String> paths) {
        this.context = ctx;
        this.listener = listener;
        this.paths = paths;

        // emptyItems is always empty at this point, so selection starts with an initial capacity
        // of zero.
        this.selection = new SparseBooleanArray(this.emptyItems.size());
    }

    @Override
    public CreationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_creation, parent, false);

        return new CreationViewHolder(v);
    }

    /**
     * The click handlers capture the position at bind time, so if paths changes without a rebind,
     * the index reported can refer to a different file.
     */
    public void bindCreation(final CreationViewHolder holder, final int position){
        holder.image.setImageURI(Uri.parse(paths.get(position)));
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onOpen(position);
            }
        });
        holder.imgShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onShare(position);
            }
        });
        holder.imgDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onDelete(position);
            }
        });
        holder.titleLabel.setText(new File(paths.get(position)).getName());
        // formatSize throws IllegalArgumentException when the path is not an existing regular
        // file, so binding a row for a missing file fails here.
        holder.imgSize.setText("Size : " + formatSize(new File(paths.get(position))));
    }

    public String formatSize(File f) {
        if (!f.isFile()) {
            throw new IllegalArgumentException("Expected a file");
        }
        String result = "";

        double size = f.length();
        // Both thresholds are strict. Exactly 1024 bytes prints "1024 B", 1536 bytes prints "1.5
        // KB", and 1048576 bytes prints "1024 KB" rather than "1 MB".
        if (size > megabyte) {
            result = sizeFormat.format(size / megabyte) + " MB";
        } else if (size > kilobyte) {
            result = sizeFormat.format(size / kilobyte) + " KB";
        } else {
            result = sizeFormat.format(size) + " B";
        }
        return (result);
    }


    @Override
    public void onBindViewHolder(CreationViewHolder holder, int position) {
        bindCreation(holder, position);
    }

    /**
     * Row-action callbacks, each receiving the adapter position of the tapped row.
     */
    public interface CreationListener {
        public void onOpen(int position);
        public void onShare(int position);
        public void onDelete(int position);
    }

    @Override
    public int getItemCount() {

        return paths.size();
    }
}
