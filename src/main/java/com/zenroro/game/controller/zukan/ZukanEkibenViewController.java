/*
 * Runs the ekiben picture book, where each page shows six ekiben cells in two rows of three, two
 * station names and a page counter. setup stores the activity, parent and view, attaches listeners
 * to the six icons and to the next and previous buttons, then draws page 1. setupCurrentPage tags
 * and fills the cells and records the page. The page buttons call it one page over, wrapping past
 * either end, and an icon click opens a detail popup only for an ekiben that PrefDAO reports as
 * created.
 */
package com.zenroro.game.controller.zukan;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenroro.bokunoekiben.R;
import com.zenroro.game.db.PrefDAO;
import com.zenroro.game.db.Sound;
import com.zenroro.game.db.csv.EkibenCSV;
import com.zenroro.game.db.csv.StationCSV;
import com.zenroro.game.view.popup.EkibenPopup;

import jp.fenvilix.lib.Util;
import jp.fenvilix.lib.controller.ControllerBase;
import jp.fenvilix.lib.view.IViewGroup;
import jp.fenvilix.lib.view.ViewBase;

public final class ZukanEkibenViewController extends ControllerBase {
    /**
     * Page count; with six ids per page, pages 1 to 10 cover ids 1 to 60.
     */
    private final int mMaxPage;
    /**
     * Last page drawn; the next and previous handlers step from it.
     */
    private int mCurrentPage;

    // コンストラクタ
    public ZukanEkibenViewController() {
        mMaxPage = 10;
    }

    //　弁当アイコンタッチ
    private void onClickIcon(View view) {
        // The tag is the ekiben id that setupCurrentPage last stored on this icon, so clicks
        // follow the page on screen.
        int id = (Integer)view.getTag();

        // 詳細が表示できる場合だけ
        if(!PrefDAO.isEkibenCreated(mActivity, id)) {
            return;
        }

        Sound.buttonTouch.start();

        RelativeLayout layout = (RelativeLayout)mActivity.findViewById(R.id.container_popup);

        EkibenPopup pop = new EkibenPopup();
        pop.ekibenId = id;
        pop.setup(mActivity, mParent, layout);
    }

    // 弁当アイコンのリスナー解除
    private void releaseEkibenIconsListener() {
        // Visits the same six ids as setupEkibenIconsListener. With j as row and i as column,
        // (j+1)*10+i+1 gives icon_11 to icon_13 and icon_21 to icon_23.
        for(int i=0; i<3; ++i) {
            for(int j=0; j<2; ++j) {
                String resourcePath = "icon_" + String.valueOf((j + 1) * 10 + i + 1);

                int id = Util.getId(mActivity, resourcePath, "id");

                mActivity.findViewById(id).setOnClickListener(null);
            }
        }
    }

    // 「次へ」ボタンリスナー解除
    private void releaseNextButton() {
        mActivity.findViewById(R.id.next_button).setOnClickListener(null);
    }

    // 「前へ」ボタンリスナー解除
    private void releasePrevButton() {
        mActivity.findViewById(R.id.prev_button).setOnClickListener(null);
    }

    // 掲示
    private void setupCurrentPage(int pageNo) {
        // ページ番号をループ
        if(pageNo < 1) {
            // Any page below 1 becomes 10 and any page above 10 becomes 1, so previous on page 1
            // shows page 10 and next on page 10 shows page 1.
            pageNo = mMaxPage;
        } else if (pageNo > mMaxPage) {
            pageNo = 1;
        }

        // index counts cells 1 to 6 in row order and, with the page, gives the ekiben id. For
        // example, page 3, second row, first column is index 4, so the id is (3-1)*6+4 = 16.
        int index = 0;

        for(int i=0; i<2; ++i) {
            for(int j=0; j<3; ++j) {
                ++index;

                // 番号
                int ekibenId = (pageNo-1) * 6 + index;

                int row = (i + 1) * 10;
                // pos is the suffix of the cell's view names: row digit, then column digit. The
                // second row, third column gives 20+2+1 = 23.
                int pos = row + j + 1;

                String resourcePath = "icon_" + String.valueOf(pos);
                int iconId = Util.getId(mActivity, resourcePath, "id");
                ImageView icon = (ImageView)mActivity.findViewById(iconId);

                icon.setTag(ekibenId);

                String itemPath = "item_label_" + String.valueOf(pos);
                int itemId = Util.getId(mActivity, itemPath, "id");
                TextView itemLabel = (TextView)mActivity.findViewById(itemId);

                String numberPath = "number_label_" + String.valueOf(pos);
                int numberId = Util.getId(mActivity, numberPath, "id");
                // This label later gets the id padded to two digits, e.g. id 5 shows No. 05.
                TextView numberLabel = (TextView)mActivity.findViewById(numberId);

                if(PrefDAO.isEkibenCreated(mActivity, ekibenId)) {
                    // 画像
                    String name = "ekiben_" + String.valueOf(ekibenId);
                    int drawableId = Util.getDrawableId(mActivity, name);

                    // Decoded bitmaps are cached in the view's bitmap list by drawable id, so
                    // revisiting a page skips decoding. inSampleSize 2 decodes at half width and
                    // half height.
                    Bitmap myBitmap = mView.getBitmapList().get(drawableId, null);
                    if(myBitmap == null) {
                        Resources res = mActivity.getResources();
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inSampleSize = 2;

                        myBitmap = BitmapFactory.decodeResource(res, drawableId, options);
                        mView.getBitmapList().put(drawableId, myBitmap);
                    }

                    // The resized bitmap is made again on every draw and is not cached; only the
                    // half-size decode is cached.
                    Bitmap newBitmap = Util.setBitmapSize(mActivity, myBitmap, 150, 109);
                    icon.setImageBitmap(newBitmap);

                    // 名前
                    String labelName = EkibenCSV.getInstance(mActivity).getName(ekibenId);
                    itemLabel.setText(labelName);
                } else {
                    // 画像
                    Bitmap myBitmap = mView.getBitmapList().get(R.drawable.no_image_ekiben);
                    // An ekiben not yet created shows the shared placeholder, taken from the
                    // view's list without decoding, and the name ???.
                    icon.setImageBitmap(myBitmap);

                    // 名前
                    itemLabel.setText("???");
                }

                // 番号
                numberLabel.setText("No. " + String.format("%02d", ekibenId));
            }
        }

        // 駅名
        String name = StationCSV.getInstance(mActivity).getName(2 * pageNo - 1);
        // Each page has two stations, with ids 2p-1 and 2p, so page 4 shows stations 7 and 8.
        TextView stationLabel1 = (TextView)mActivity.findViewById(R.id.station_label1);
        stationLabel1.setText(name);
        name = StationCSV.getInstance(mActivity).getName(2 * pageNo);
        TextView stationLabel2 = (TextView)mActivity.findViewById(R.id.station_label2);
        stationLabel2.setText(name);

        // ページラベル
        TextView pageLabel= (TextView)mActivity.findViewById(R.id.page_label);
        pageLabel.setText(String.valueOf(pageNo) + " / " + String.valueOf(mMaxPage));

        mCurrentPage = pageNo;
    }

    // 弁当アイコンリスナー設定
    private void setupEkibenIconsListener() {
        for(int i=0; i<3; ++i) {
            for(int j=0; j<2; ++j) {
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

    @Override
    public void destroy() {
        releaseEkibenIconsListener();
        releaseNextButton();
        releasePrevButton();

        super.destroy();
    }

    /**
     * Listeners are attached before page 1 is drawn. The icon tags that onClickIcon reads are only
     * set by that first setupCurrentPage call.
     */
    public void setup(Activity ac, IViewGroup parent, ViewBase view) {
        mActivity = ac;
        mParent = parent;
        mView = view;

        setupEkibenIconsListener();
        setupNextButton();
        setupPrevButton();
        setupCurrentPage(1);
    }
}
