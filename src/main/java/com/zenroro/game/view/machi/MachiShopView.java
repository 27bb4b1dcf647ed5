/*
 * Shows the buying screen for one shop: a header, the money display, a list view of that shop's
 * goods, an exit button and an ad strip. setup inflates machi_shop, builds the KippuListView,
 * SyokuzaiListView or ZakkaListView that matches mShopType, and gives it mListener. A list click
 * passes the item id to that listener, which asks for confirmation and then checks the stored
 * balance. For the ichiba shop it also checks the per-item count limit. It then records the item
 * through PrefDAO, subtracts the price, and refreshes both the money label and the list. destroy
 * releases the controller and the list view before the base class teardown.
 */
package com.zenroro.game.view.machi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenroro.bokunoekiben.R;
import com.zenroro.game.controller.machi.MachiShopViewController;
import com.zenroro.game.db.PrefDAO;
import com.zenroro.game.db.Sound;
import com.zenroro.game.db.csv.KippuCSV;
import com.zenroro.game.db.csv.SyokuzaiCSV;
import com.zenroro.game.db.csv.ZakkaCSV;
import com.zenroro.game.view.listview.KippuListView;
import com.zenroro.game.view.listview.SyokuzaiListView;
import com.zenroro.game.view.listview.ZakkaListView;

import jp.fenvilix.lib.Util;
import jp.fenvilix.lib.controller.ControllerBase;
import jp.fenvilix.lib.view.AdWebView;
import jp.fenvilix.lib.view.IListViewClickListener;
import jp.fenvilix.lib.view.IListViewClickListenerSetter;
import jp.fenvilix.lib.view.IViewGroup;
import jp.fenvilix.lib.view.ViewBase;

final public class MachiShopView extends ViewBase {
	private ControllerBase mController;

	/**
	 * Set through setShopType before setup. It chooses the header, the list view class, which CSV
	 * entry a click reads, and how a purchase is stored.
	 */
	private int mShopType;
	/**
	 * The list view placed inside the content container. Both setup and the purchase handler cast
	 * it to IListViewClickListenerSetter, so every list view used here must implement that
	 * interface.
	 */
	private ViewBase mContent;

	private IListViewClickListener mListener = new IListViewClickListener() {
		@Override
		public void onClickListView(View v, Object obj) {
			Sound.closeTouch.start();
			// The list passes the clicked item's id as a boxed Integer in obj.
			final int id = (Integer)obj;

			// All three tables are queried with the same id on every click, but only the entry for
			// the current shop type is read in the switch below.
			KippuCSV._Kippu kippu = KippuCSV.getInstance(mActivity).get(id);
			SyokuzaiCSV._Syokuzai syokuzai = SyokuzaiCSV.getInstance(mActivity).get(id);
			ZakkaCSV._Zakka zakka = ZakkaCSV.getInstance(mActivity).get(id);

			String name = "";
			final int price;
			switch(mShopType) {
			case MachiViewGroup.SHOP_TYPE_KIPPU:
				name = kippu.getName();
				price = kippu.getPrice();
				break;
			case MachiViewGroup.SHOP_TYPE_ICHIBA:
				name = syokuzai.getName();
				price = syokuzai.getPrice();
				break;
			case MachiViewGroup.SHOP_TYPE_ZAKKA:
				name = zakka.getName();
				price = zakka.getPrice();
				break;
			// An unknown shop type leaves name empty and price 0.
			default:
				price = 0;
				break;
			}

			AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
			builder.setMessage(String.format(mActivity.getString(R.string.MSG_ASK_PURCHASE), name, Util.toMoneyFormat(price)));
			// The button labelled いいえ is the positive button and has no handler, so it only closes
			// the dialog. The purchase runs from the negative button labelled はい.
			builder.setPositiveButton("いいえ", null);
			builder.setNegativeButton("はい", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The balance is read when the button is pressed, not when the dialog opened.
					// A price equal to the balance is allowed and leaves 0: with money 500, a
					// price of 500 passes, while 501 shows the not-enough message and returns with
					// nothing changed.
					int money = PrefDAO.getMoney(mActivity);
					if(money < price) {
						Sound.closeTouch.start();
						final String msg = mActivity.getString(R.string.MSG_NONEY_NOT_ENOUGH);

						AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
						builder.setMessage(msg);
						builder.setPositiveButton("OK", null);
						AlertDialog dialog_notEnough = builder.create();
						dialog_notEnough.show();
						return;
					}
			        switch(mShopType) {
			        case MachiViewGroup.SHOP_TYPE_ICHIBA: {
						// Only the ichiba shop has a count cap, and it is checked before any money
						// is taken. For example, if PICKED_ITEM_MAX is 10, an item already held 10
						// times is refused.
						int pickedItemMax = mActivity.getResources().getInteger(R.integer.PICKED_ITEM_MAX);
						int pickedItemNum = PrefDAO.getSyokuzaiAmount(mActivity, id);
						if(pickedItemNum >= pickedItemMax) {
							Sound.closeTouch.start();

							final String msg = String.format(mActivity.getString(R.string.MSG_SYOKUZAI_MAX), mActivity.getResources().getInteger(R.integer.PICKED_ITEM_MAX));
							AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
							builder.setMessage(msg);
							builder.setPositiveButton("OK", null);
							AlertDialog dialog_notEnough = builder.create();
							dialog_notEnough.show();
							return;
						}
			        }
			        }

			        // Ownership is recorded before the money is deducted. Tickets and zakka items
			        // set a true flag, so buying one already owned just sets the same flag again;
			        // the ichiba count rises by one on each purchase.
			        Sound.itemBuy.start();
			        switch(mShopType) {
			        case MachiViewGroup.SHOP_TYPE_KIPPU:
			        	PrefDAO.setHasTicket(mActivity, id, true);
			        	break;
			        case MachiViewGroup.SHOP_TYPE_ICHIBA:
						int pickedItemNum = PrefDAO.getSyokuzaiAmount(mActivity, id);
				        PrefDAO.setSyokuzaiAmount(mActivity, id, pickedItemNum+1);
				        break;
			        case MachiViewGroup.SHOP_TYPE_ZAKKA:
			        	PrefDAO.setHasZakka(mActivity, id, true);
			        	break;
			        }

					//購入金額を減算
					money = PrefDAO.getMoney(mActivity);
					PrefDAO.setMoney(mActivity, money-price);
					//最新の資金でリフレッシュ
					setupMoney();

					//リストの表示を更新
					((IListViewClickListenerSetter)mContent).notifyUpdate();
				}
			});
			AlertDialog dialog = builder.create();
			dialog.show();
		}
	};

	/**
	 * Reads the stored balance and writes it to the header label in money format followed by the
	 * yen suffix. The purchase handler calls this after each purchase so the label matches
	 * PrefDAO.
	 */
	private void setupMoney() {
		//所持金
		TextView lblMoney = (TextView)this.mActivity.findViewById(R.id.money_label_shop);
		final int money = PrefDAO.getMoney(this.mActivity);
        lblMoney.setText(new StringBuilder(Util.toMoneyFormat(money)).append(" 円").toString());
	}

	@Override
	public void destroy() {
		// Guarded so the work runs only once. The controller and then the nested list view are
		// destroyed and cleared before the base class teardown.
		if(!mDestroyed) {
			if(this.mController != null) {
				this.mController.destroy();
				this.mController = null;
			}
			if(this.mContent != null) {
				this.mContent.destroy();
				this.mContent = null;
			}

			super.destroy();
		}
	}
	public int getShopType() {
		return this.mShopType;
	}
	public void setShopType(final int value) {
		this.mShopType = value;
	}
    @Override
	public void setup(final Activity a, final IViewGroup parent, final ViewGroup container) {
		this.mActivity = a;
		this.mParent = parent;
		this.mContainer = container;

		// Inflation must come before any findViewById below, since those lookups go through the
		// activity.
		View.inflate(this.mActivity, R.layout.machi_shop, container);

        Resources r = this.mActivity.getResources();
		BitmapFactory.Options opts = null;

		opts = new BitmapFactory.Options();
		// Half-size decode; the three money icon views below share this one bitmap.
		opts.inSampleSize = 2;
		//マネーアイコン
		Bitmap iconMoney = BitmapFactory.decodeResource(r, R.drawable.ekiben_icon_money, opts);
		super.mBitmapList.put(R.drawable.ekiben_icon_money, iconMoney);

        //ヘッダ
        int resIdTitle = 0;
        switch(this.mShopType) {
        case MachiViewGroup.SHOP_TYPE_KIPPU:
        	resIdTitle = R.drawable.machi_header_kippu;
        	break;
        case MachiViewGroup.SHOP_TYPE_ICHIBA:
        	resIdTitle = R.drawable.machi_header_ichiba;
        	break;
        case MachiViewGroup.SHOP_TYPE_ZAKKA:
        	resIdTitle = R.drawable.machi_header_zakka;
        	break;
        }
		opts = new BitmapFactory.Options();
		opts.inPreferredConfig = Bitmap.Config.RGB_565;
		Bitmap headerBar = BitmapFactory.decodeResource(r, resIdTitle, opts);
		super.mBitmapList.put(resIdTitle, headerBar);
		ImageView imgHeaderBar = (ImageView)this.mActivity.findViewById(R.id.title_bar_shop);
		// The header is scaled to 640 by 86, which is why the content area below starts at y 86.
		imgHeaderBar.setImageBitmap(Util.setBitmapSize(this.mActivity, headerBar, 640, 86));
        this.mImageViewList.add(imgHeaderBar);


    	//金額アイコン
		Bitmap moneyIcon_1 = super.mBitmapList.get(R.drawable.ekiben_icon_money);
		ImageView imgMoneyIcon_1 = (ImageView)this.mActivity.findViewById(R.id.money_icon_1_shop);
		imgMoneyIcon_1.setImageBitmap(moneyIcon_1);
		super.mImageViewList.add(imgMoneyIcon_1);
		Util.setImageSize(this.mActivity, imgMoneyIcon_1, 79, 34);
		Util.setPosition(this.mActivity, imgMoneyIcon_1, 320, 35);
		Bitmap moneyIcon_2 = super.mBitmapList.get(R.drawable.ekiben_icon_money);
		ImageView imgMoneyIcon_2 = (ImageView)this.mActivity.findViewById(R.id.money_icon_2_shop);
		imgMoneyIcon_2.setImageBitmap(moneyIcon_2);
		super.mImageViewList.add(imgMoneyIcon_2);
		Util.setImageSize(this.mActivity, imgMoneyIcon_2, 79, 34);
		Util.setPosition(this.mActivity, imgMoneyIcon_2, 300, 25);
		Bitmap moneyIcon_3 = super.mBitmapList.get(R.drawable.ekiben_icon_money);
		ImageView imgMoneyIcon_3 = (ImageView)this.mActivity.findViewById(R.id.money_icon_3_shop);
		imgMoneyIcon_3.setImageBitmap(moneyIcon_3);
		super.mImageViewList.add(imgMoneyIcon_3);
		Util.setImageSize(this.mActivity, imgMoneyIcon_3, 79, 34);
		Util.setPosition(this.mActivity, imgMoneyIcon_3, 320, 15);
		View lblMoney = this.mActivity.findViewById(R.id.money_label_shop);
		Util.setImageSize(this.mActivity, lblMoney, 280, 60);
		Util.setPosition(this.mActivity, lblMoney, 330, 10);


		//コンテンツ
		RelativeLayout content = (RelativeLayout)this.mActivity.findViewById(R.id.container_machi_shop_contents);
        // The content area is 640 by 700 from y 86, so it ends at 786. The exit button at y 784
        // and the ad at y 860 sit below it.
        Util.setImageSize(this.mActivity, content, 640, 700);
        Util.setPosition(this.mActivity, content, 0, 86);
        // The list view class follows the shop type. For the ichiba shop the list is also switched
        // to its TYPE_KOUNYUU mode before it is set up.
        switch(this.mShopType) {
        case MachiViewGroup.SHOP_TYPE_KIPPU:
	        this.mContent = new KippuListView();
	        break;
        case MachiViewGroup.SHOP_TYPE_ICHIBA:
	        this.mContent = new SyokuzaiListView();
	        ((SyokuzaiListView)this.mContent).setListType(SyokuzaiListView.TYPE_KOUNYUU);
	        break;
        case MachiViewGroup.SHOP_TYPE_ZAKKA:
	        this.mContent = new ZakkaListView();
	        break;
        }
        ((IListViewClickListenerSetter)this.mContent).setOnListViewClickListener(mListener);
        this.mContent.setup(this.mActivity, this.mParent, content);

        //戻るボタン
		opts = new BitmapFactory.Options();
		opts.inPreferredConfig = Bitmap.Config.RGB_565;
		Bitmap btnBack = BitmapFactory.decodeResource(r, R.drawable.machi_btn_shopout2, opts);
		super.mBitmapList.put(R.drawable.machi_btn_shopout2, btnBack);
        ImageView imgBack = (ImageView)this.mActivity.findViewById(R.id.exit_button);
        imgBack.setImageBitmap(btnBack);
        super.mImageViewList.add(imgBack);

        // The raw decode is set first and then replaced here by a copy scaled to 640 by 80, so the
        // exit button spans the full width.
        imgBack.setImageBitmap(Util.setBitmapSize(this.mActivity, btnBack, 640, 80));
        Util.setPosition(this.mActivity, imgBack, 0, 784);

		//広告
		AdWebView adWebView = (AdWebView)this.mActivity.findViewById(R.id.webview_shop);
		Util.setupWebView(this.mActivity, adWebView, R.string.ad04, 640);
        Util.setImageSize(this.mActivity, adWebView, 640, 100);
        Util.setPosition(this.mActivity, adWebView, 0, 860);

        //コントローラ
    	this.mController = new MachiShopViewController();
    	// The controller is created last, after the list view and every widget are set up, and it
    	// is given the parent group and this view.
    	this.mController.setup(this.mActivity, this.mParent, this);
    }
}
