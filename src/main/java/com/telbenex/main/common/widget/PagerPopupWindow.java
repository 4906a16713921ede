/*
 * Popup that lists games in a horizontally scrolling grid that snaps one page of ROW by COLUMN
 * cells at a time. initViews sets up the RecyclerView, the grid layout and the snap helper, and
 * works out each cell's width from the screen width. setGames then reshapes the game list with
 * GridPagerUtils and a TwoRowDataTransform and installs a new GameAdapter. setGames relies on
 * initViews having run first, because it uses pagerView and itemWidth.
 */
package com.telbenex.main.common.widget;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.telbenex.main.R;
import com.telbenex.main.common.util.ScreenUtils;
import com.telbenex.main.common.widget.popup.BasePopupWindow;
import com.telbenex.main.common.widget.snap.GridPagerSnapHelper;
import com.telbenex.main.common.widget.snap.GridPagerUtils;
import com.telbenex.main.common.widget.snap.transform.TwoRowDataTransform;
import com.telbenex.main.dtos.Game;
import com.telbenex.main.game.GameAdapter;
import com.telbenex.main.main.callbacks.GameListListener;

import java.util.List;

public class PagerPopupWindow extends BasePopupWindow{

    /**
     * ROW is the span count of a horizontal grid, so it sets the number of rows. COLUMN sets how
     * many columns make up one snap page.
     */
    private static final int ROW = 2;
    private static final int COLUMN = 4;
    private RecyclerView pagerView;
    /**
     * Width in screen units of one cell, a quarter of the screen width.
     */
    private int itemWidth;

    public PagerPopupWindow(Context context) {
        super(context);
    }

    @Override
    protected void initAttributes() {
        setContentView(R.layout.layout_pager, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusAndOutsideEnable(false);
        setAnimationStyle(R.style.PopAnim);
    }

    @Override
    protected void initViews(View view) {
        pagerView = (RecyclerView) view.findViewById(R.id.pagerView);
        pagerView.setHasFixedSize(true);
        // In a horizontal grid the span count counts rows, so items fill two rows per column while
        // scrolling sideways.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), ROW, RecyclerView.HORIZONTAL, false);
        pagerView.setLayoutManager(gridLayoutManager);
        GridPagerSnapHelper pagerSnapHelper = new GridPagerSnapHelper();
        // The snap helper must use the same row and column counts as the layout and the data
        // transform, or pages would not line up.
        pagerSnapHelper.setRow(ROW).setColumn(COLUMN);
        pagerSnapHelper.attachToRecyclerView(pagerView);
        int width = ScreenUtils.INSTANCE.getScreenWidth(getContext());
        // Integer division drops any remainder: a width of 1080 gives 270 and 1081 also gives 270.
        itemWidth = width/COLUMN;

    }

    public void setGames(List<Game> games, GameListListener listListener) {
        // Each call builds a new adapter that replaces the previous one, along with its listener.
        List list = GridPagerUtils.transformAndFillEmptyData(new TwoRowDataTransform(COLUMN), games);
        GameAdapter gameAdapter = new GameAdapter(list, itemWidth);
        gameAdapter.setGameListListener(listListener);
        pagerView.setAdapter(gameAdapter);
    }


}
