/*
 * Runs the ingredient picture book: seven pages of nine ingredients in a three-by-three grid, with
 * ids taken from a fixed per-page table rather than computed. setup stores the activity, parent
 * and view, attaches listeners to the nine icons and to the next and previous buttons, then draws
 * page 1. setupCurrentPage tags and fills each cell and records the page. The page buttons call it
 * one page over with wrap-around, and an icon click opens a detail popup for ids whose stored
 * amount is not -1.
 */
package com.zenroro.game.controller.zukan;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenroro.bokunoekiben.R;
import com.zenroro.game.db.PrefDAO;
import com.zenroro.game.db.Sound;
import com.zenroro.game.db.csv.SyokuzaiCSV;
import com.zenroro.game.view.popup.SyokuzaiPopup;

import jp.fenvilix.lib.Util;
import jp.fenvilix.lib.controller.ControllerBase;
import jp.fenvilix.lib.view.IViewGroup;
import jp.fenvilix.lib.view.ViewBase;

public final class ZukanSyokuzaiViewController extends ControllerBase {
    /**
     * This must equal the number of rows in mIdMap, since setupCurrentPage indexes that table by
     * the page minus one.
     */
    private final int mMaxPage;
    private int mCurrentPage;
    /**
     * Row p-1 lists the nine ids for page p in cell order, left to right and top to bottom.
     */
    private int[][] mIdMap;

    // コンストラクタ
    public ZukanSyokuzaiViewController() {
        mMaxPage = 7;

        mIdMap = new int[][]
        {   {101, 102, 103, 104, 105, 106, 107, 108, 109},
            {110, 111, 112, 113, 114, 115, 116, 117, 118},
            {119, 120, 121, 122, 123, 124, 125, 126, 127},
            {201, 202, 203, 301, 302, 303, 401, 402, 403},
            {404, 501, 502, 503, 504, 505, 506, 507, 508},
            {509, 510, 511, 512, 513, 514, 515, 516, 517},
            {518, 519, 520, 521, 522, 523, 524, 525, 526}
        };
    }

    // 食材アイコンタッチ
    private void onClickIcon(View view) {
        // The id is the one setupCurrentPage stored on this icon for the current page.
        int id = (Integer)view.getTag();

        // 詳細が表示できる場合だけ
        if(PrefDAO.getSyokuzaiAmount(mActivity, id) == -1) {
            return;
        }

        Sound.buttonTouch.start();

        RelativeLayout layout = (RelativeLayout)mActivity.findViewById(R.id.container_popup);

        SyokuzaiPopup pop = new SyokuzaiPopup();
        pop.syokuzaiId = id;
        pop.setup(mActivity, mParent, layout);
    }

    // 「次へ」ボタンリスナー解除
    private void releaseNextButton() {
        mActivity.findViewById(R.id.next_button).setOnClickListener(null);
    }

    // 「前へ」ボタンリスナー解除
    private void releasePrevButton() {
        mActivity.findViewById(R.id.prev_button).setOnClickListener(null);
    }

    // 食材アイコンのリスナー解除
    private void releaseSyokuzaiIconsListener() {
        // Covers the same nine ids, icon_11 to icon_33, as setupSyokuzaiIconsListener. With j as
        // row, (j+1)*10+i+1 spans all nine cells.
        for(int i=0; i<3; ++i) {
            for(int j=0; j<3; ++j) {
                String resourcePath = "icon_" + String.valueOf((j + 1) * 10 + i + 1);

                int id = Util.getId(mActivity, resourcePath, "id");

                mActivity.findViewById(id).setOnClickListener(null);
            }
        }
    }

    // 掲示
    private void setupCurrentPage(int pageNo) {
        // ページ番号をループ
        if(pageNo < 1) {
            // Any page below 1 becomes 7 and any page above 7 becomes 1, which keeps
            // mIdMap[pageNo-1] in range.
            pageNo = mMaxPage;
        } else if (pageNo > mMaxPage) {
            pageNo = 1;
        }

        // index runs from 1 to 9 along each row in turn. On page 4, the middle row's right column
        // is index 6 and reads mIdMap[3][5], which is 303.
        int index = 0;

        for(int i=0; i<3; ++i) {
            for(int j=0; j<3; ++j) {
                ++index;

                // 番号
                int syokuzaiId = mIdMap[pageNo-1][index-1];

                int row = (i + 1) * 10;
                // pos is the cell's view-name suffix, row digit then column digit, so the third
                // row, first column gives 31.
                int pos = row + j + 1;

                String resourcePath = "icon_" + String.valueOf(pos);
                int iconId = Util.getId(mActivity, resourcePath, "id");
                ImageView icon = (ImageView)mActivity.findViewById(iconId);

                String itemPath = "item_label_" + String.valueOf(pos);
                int itemId = Util.getId(mActivity, itemPath, "id");
                TextView itemLabel = (TextView)mActivity.findViewById(itemId);

                String numberPath = "number_label_" + String.valueOf(pos);
                int numberId = Util.getId(mActivity, numberPath, "id");
                // This label gets the id as is, with no padding, e.g. No. 101.
                TextView numberLabel = (TextView)mActivity.findViewById(numberId);

                // The tag is set before the -1 check, so every cell's tag matches the current
                // page.
                icon.setTag(syokuzaiId);

                // -1の場合は何も表示しない
                if(syokuzaiId == -1) {
                    icon.setImageDrawable(null);
                    itemLabel.setText("");
                    numberLabel.setText("");
                    continue;
                }

                // An amount of -1 is treated as unknown: the cell shows the placeholder and ???,
                // and onClickIcon opens no popup.
                if(PrefDAO.getSyokuzaiAmount(mActivity, syokuzaiId) != -1){
                    // 画像
                    String name = "syokuzai_" + String.valueOf(syokuzaiId);
                    int drawableId = Util.getDrawableId(mActivity, name);

                    // The bitmap is decoded at full size and cached in the view's bitmap list by
                    // drawable id, so later visits to this page reuse it.
                    Bitmap myBitmap = mView.getBitmapList().get(drawableId);
                    if(myBitmap == null) {
                        myBitmap = BitmapFactory.decodeResource(mActivity.getResources(), drawableId);
                        mView.getBitmapList().put(drawableId, myBitmap);
                    }
                    icon.setImageBitmap(myBitmap);

                    // 名前
                    String labelName = SyokuzaiCSV.getInstance(mActivity).getName(syokuzaiId);
                    itemLabel.setText(labelName);
                } else {
                    // 画像
                    Bitmap myBitmap = mView.getBitmapList().get(R.drawable.no_image_shokuzai);
                    icon.setImageBitmap(myBitmap);

                    // 名前
                    itemLabel.setText("???");
                }

                // 番号
                numberLabel.setText("No. " + String.valueOf(syokuzaiId));
            }
        }

        // The page is recorded before the page label is written; the page buttons step from this
        // value.
        mCurrentPage = pageNo;

        // ページラベル
        TextView pageLabel= (TextView)mActivity.findViewById(R.id.page_label);
        pageLabel.setText(String.valueOf(pageNo) + " / " + String.valueOf(mMaxPage));
    }

    // 「次へ」ボタン
    private void setupNextButton() {
        mActivity.findViewById(R.id.next_button).setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        Sound.buttonTouch.start();
                        setupCurrentPage(mCurrentPage + 1);
                    }
                });
    }

    // 「前へ」ボタン
    private void setupPrevButton() {
        mActivity.findViewById(R.id.prev_button).setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        Sound.buttonTouch.start();
                        setupCurrentPage(mCurrentPage - 1);
                    }
                });
    }

    // 食材アイコンリスナー設定
    private void setupSyokuzaiIconsListener() {
        for(int i=0; i<3; ++i) {
            for(int j=0; j<3; ++j) {
                String resourcePath = "icon_" + String.valueOf((j + 1) * 10 + i + 1);

                int id = Util.getId(mActivity, resourcePath, "id");

                mActivity.findViewById(id).setOnClickListener(
                        new View.OnClickListener() {
                            public void onClick(View v) {
                                onClickIcon(v);
                            }
                        });
            }
        }
    }

    /**
     * Clears the nine icon listeners and the two page-button listeners before the base cleanup.
     */
    @Override
    public void destroy() {
        releaseSyokuzaiIconsListener();
        releaseNextButton();
        releasePrevButton();

        super.destroy();
    }

    /**
     * Page 1 is drawn after all listeners are attached; the icons carry no id tag until that draw.
     */
    public void setup(Activity ac, IViewGroup parent, ViewBase view) {
        mActivity = ac;
        mParent = parent;
        mView = view;

        setupSyokuzaiIconsListener();
        setupNextButton();
        setupPrevButton();
        setupCurrentPage(1);
    }
}
