/*
 * Backs a RecyclerView with a list of level-map entries, inflating item_level_map for each holder
 * and passing the entry at the bound position to that holder to draw.
 */
package by.brivenix.terraanimals.presentation.common.data.list.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import by.brivenix.terraanimals.R;
import by.brivenix.terraanimals.model.view.LevelMap;
import by.brivenix.terraanimals.presentation.common.data.list.holder.LevelMapViewHolder;

import java.util.ArrayList;

public class LevelMapAdapter extends RecyclerView.Adapter<LevelMapViewHolder> {

    /**
     * Held by reference; the caller must notify the adapter after changing it before the list
     * shows the change.
     */
    private final ArrayList<LevelMap.LevelMapEntry> levels;

    public LevelMapAdapter(ArrayList<LevelMap.LevelMapEntry> levels) {
        this.levels = levels;
    }

    @Override
    public LevelMapViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Not attached here because RecyclerView adds the view itself; the parent is still passed
        // so the layout's params resolve against it.
        return new LevelMapViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_level_map, parent, false));
    }

    @Override
    public void onBindViewHolder(LevelMapViewHolder holder, int position) {
        holder.bindView(levels.get(position));
    }

    @Override
    public int getItemCount() {
        return levels.size();
    }
}
