/*
 * Connects LevelMapPageFragment's two annotated fields to views in the inflated layout and clears
 * them again on unbind; the constructor performs the lookups, so creating an instance is the bind
 * step.
 */
package by.brivenix.terraanimals.presentation.ui.level_map.fragment;

import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import by.brivenix.terraanimals.R;

public class LevelMapPageFragment_ViewBinding implements Unbinder {
    private LevelMapPageFragment target;

    public LevelMapPageFragment_ViewBinding(LevelMapPageFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType fails when the id is missing or the view has another type, and it
        // names the field in its message.
        target.levelContainer = Utils.findRequiredViewAsType(source, R.id.linear_root, "field 'levelContainer'", FrameLayout.class);
        target.levelMap = Utils.findRequiredViewAsType(source, R.id.recycler_level_map, "field 'levelMap'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        LevelMapPageFragment target = this.target;
        // target doubles as the bound flag, so a second unbind throws instead of silently passing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.levelContainer = null;
        target.levelMap = null;
    }
}
