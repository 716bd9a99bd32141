/*
 * Lists every puzzle layout from PuzzleUtils as a square preview. Each cell's SquarePuzzleView
 * draws inner and outer lines and has touch turned off, so it only shows the layout's shape.
 */
package tai.longfig.screenshots.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.xiaopo.flying.puzzle.PuzzleLayout;
import com.xiaopo.flying.puzzle.PuzzleUtils;
import com.xiaopo.flying.puzzle.SquarePuzzleView;

import my.album.library.R;

public class PicturePuzzleAdapter extends BaseQuickAdapter<PuzzleLayout, BaseViewHolder> {

    public PicturePuzzleAdapter() {
        super(R.layout.item_picture_puzzle,PuzzleUtils.getAllPuzzleLayouts());
    }

    @Override
    protected void convert(BaseViewHolder helper, PuzzleLayout item) {
        SquarePuzzleView squarePuzzleView = helper.getView(R.id.item_puzzle);
        squarePuzzleView.setNeedDrawLine(true);
        squarePuzzleView.setNeedDrawOuterLine(true);
        squarePuzzleView.setTouchEnable(false);
        squarePuzzleView.setPuzzleLayout(item);
    }

}
