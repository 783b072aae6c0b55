/*
 * Sizes each RecyclerView item as a square that fits rowCount rows and columnsCount columns inside
 * the padded parent, and gives each item a left gap to spread the leftover width.
 */
package by.brivenix.terraanimals.presentation.common.data.list;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class LevelMapDecorator extends RecyclerView.ItemDecoration {

    private final int columnsCount;
    private final int rowCount;

    public LevelMapDecorator(int rowCount, int columnsCount) {
        this.rowCount = rowCount;
        this.columnsCount = columnsCount;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect,
                               @NonNull View view,
                               @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        int parentHeight = parent.getHeight() - parent.getPaddingTop() - parent.getPaddingBottom();
        int parentWidth = parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight();

        // A 1080x600 inner area with 4 rows and 5 columns gives min(150, 216) = 150; a zero row or
        // column count would throw here.
        int itemSize = Math.min(parentHeight / rowCount, parentWidth / columnsCount);

        view.getLayoutParams().height = itemSize;
        view.getLayoutParams().width = itemSize;

        // Uses the full width including padding: 1080 wide, five 150-pixel squares gives (1080 -
        // 750) / 5 / 2 = 33 pixels to the left of each item.
        outRect.left = (parent.getWidth() - itemSize * columnsCount) / columnsCount / 2;
    }
}
