/*
 * Sets per-item offsets in a RecyclerView grid so that each item in a row loses the same total
 * width to spacing while gaps between columns stay equal; the column comes from the adapter
 * position modulo spanCount.
 */
package ui.grid;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Description:RecyclerView中GridLayoutManager条目间隔的封装
 */

public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

    private final int spanCount;  //列数
    private final int spacing;  //间距
    private final boolean includeEdge;  //是否包含边缘

    public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
    }

    //设置间隔
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);   //获取Item的position
        // Example spanCount 3, spacing 30, includeEdge true: left/right are 30/10, 20/20, 10/30,
        // so each gap between columns is 10+20=30 and each outer edge is 30; with includeEdge
        // false they are 0/20, 10/10, 20/0.
        int column = position % spanCount;  //获取Item的列数

        if (includeEdge) {
            outRect.left = spacing - column * spacing / spanCount;  //左侧间隔
            outRect.right = (column + 1) * spacing / spanCount;
        } else {
            outRect.left = column * spacing / spanCount;
            outRect.right = spacing - (column + 1) * spacing / spanCount;  //右侧间隔
        }

        // Only the first row gets a top gap; bottom is set for every item, so rows are separated
        // by spacing whatever includeEdge is.
        if (position < spanCount) {  //当第一行的条目时，设置顶部间隔
            outRect.top = spacing;
        }

        outRect.bottom = spacing;    //设置底部间隔
    }
}
