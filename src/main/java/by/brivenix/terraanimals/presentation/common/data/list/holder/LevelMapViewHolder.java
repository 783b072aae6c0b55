/*
 * Shows one level slot. bindView stores the entry and sets the title, the enabled state and the
 * background by whether the level is available. A click posts a level-selection event with the
 * stored entry's folder and the holder's position.
 */
package by.brivenix.terraanimals.presentation.common.data.list.holder;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import by.brivenix.terraanimals.R;
import by.brivenix.terraanimals.model.event.LevelSelection;
import by.brivenix.terraanimals.model.view.LevelMap;

public class LevelMapViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.text_level_title)
    TextView levelTitle;
    @BindView(R.id.frame_level_btn)
    FrameLayout levelBtn;
    @BindView(R.id.view_shadow)
    View levelBtnShadow;

    private LevelMap.LevelMapEntry entity;

    public LevelMapViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        // Reads entity at click time, so it reports the entry from the latest bindView; items
        // disabled in bindView get no clicks.
        itemView.setOnClickListener(v -> LevelSelection.post(entity.getLevelFolder(), getLayoutPosition()));
    }

    public void bindView(LevelMap.LevelMapEntry entry) {
        entity = entry;
        // Unavailable levels show no title.
        levelTitle.setText(entry.isAvailable() ? entry.getTitle() : null);
        itemView.setEnabled(entry.isAvailable());
        levelBtn.setBackgroundResource(entry.isAvailable() ? R.drawable.btn_level : R.drawable.btn_level_unavailable);
    }
}
