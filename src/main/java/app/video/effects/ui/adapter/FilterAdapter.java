/*
 * RecyclerView adapter that draws EffectItem names and reports taps by position. It never changes
 * the selection itself: the listener must update isSelected on the entries and notify the adapter
 * before the colours change.
 */
package app.video.effects.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.video.effects.model.EffectItem;

import com.camera.phone.detector.corona.virus.R;

import java.util.List;

/**
 * Horizontal list of effect names. The chosen entry is drawn in the accent colour, and a tap is
 * handed to the ItemSelectListener with the entry's position.
 */
public class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.ViewHolder> {

    public interface ItemSelectListener {
        void onFilterSelected(int position);
    }

    private final Context context;
    private final List<EffectItem> items;
    private ItemSelectListener itemSelectListener;

    public FilterAdapter(Context context, List<EffectItem> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * Returns this so the call can be chained after the constructor. A listener must be set before
     * any row is tapped, since the click handler calls it directly.
     */
    public FilterAdapter setItemSelectListener(ItemSelectListener listener) {
        itemSelectListener = listener;
        return this;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ViewHolder holder = new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_filter, parent, false));
        // The handler is attached once per holder and reads the position at tap time, so a
        // recycled holder reports the row it shows now.
        holder.itemView.setOnClickListener(v -> itemSelectListener.onFilterSelected(holder.getAdapterPosition()));
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        EffectItem item = items.get(position);
        holder.name.setText(item.getName());
        holder.name.setTextColor(ContextCompat.getColor(context,
                item.isSelected() ? R.color.colorAccent : R.color.colorWhite));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView name;

        ViewHolder(View itemView) {
            super(itemView);
            // The item_filter layout's root must be a TextView, or this cast fails.
            name = (TextView) itemView;
        }
    }
}
