/*
 * Shows one product: a full-width photo, up to nine priced slots in a three-by-three grid, HTML
 * description text and a collect toggle. onResume asks DataService for the product info with
 * handler_request, and requestSuccess dispatches the replies by their sign string. The product
 * reply fills the page, and the add or remove collect replies update the icon, isCollect and the
 * saved collect state. Tapping a slot reads its "url|productId" tag, logs an analytics event and a
 * count request, then opens the url in the Taobao app or in ShopWebViewActivity. Collect actions
 * first need the stored login flag; otherwise showLD is called.
 */
package com.bm.psb.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bm.psb.R;
import com.bm.psb.api.LocalDbApi;
import com.bm.psb.app.App;
import com.bm.psb.bean.DataProductData;
import com.bm.psb.bean.ProductCollect;
import com.bm.psb.bean.ProductInfo;
import com.bm.psb.net.DataService;
import com.bm.psb.util.PakageInfoProvider;
import com.bm.psb.util.Tools;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/** 电商 */
public class ShopBusinessActivity extends MyActivity implements OnClickListener{

	private String shopId,isCollect;
	private ImageView aiv,iv_fac,tv_0_0_b,tv_0_1_b,tv_0_2_b,tv_1_0_b,tv_1_1_b,tv_1_2_b,tv_2_0_b,tv_2_1_b,tv_2_2_b;
	private TextView tv_name,tv_fac,tv_back,
			tv_0_0_t,tv_0_1_t,tv_0_2_t,tv_1_0_t,tv_1_1_t,tv_1_2_t,tv_2_0_t,tv_2_1_t,tv_2_2_t,play_music;
	private RelativeLayout ll_fac,rl_content;
	private LinearLayout ll_0_0,ll_0_1,ll_0_2,ll_1_0,ll_1_1,ll_1_2,ll_2_0,ll_2_1,ll_2_2;
	/**
	 * The view fields are still null when these arrays are built, so the arrays hold nulls until
	 * initLayout fills each entry by index. The matching id arrays below line up index for index.
	 */
	private LinearLayout[] lls = {ll_0_0,ll_0_1,ll_0_2,ll_1_0,ll_1_1,ll_1_2,ll_2_0,ll_2_1,ll_2_2};
	private int[] ll_ids = {R.id.ll_0_0,R.id.ll_0_1,R.id.ll_0_2,R.id.ll_1_0,R.id.ll_1_1,R.id.ll_1_2,R.id.ll_2_0,R.id.ll_2_1,R.id.ll_2_2};
	private TextView[] tv_ts = {tv_0_0_t,tv_0_1_t,tv_0_2_t,tv_1_0_t,tv_1_1_t,tv_1_2_t,tv_2_0_t,tv_2_1_t,tv_2_2_t};
	private int[] tv_t_ids = {R.id.tv_0_0_t,R.id.tv_0_1_t,R.id.tv_0_2_t,R.id.tv_1_0_t,R.id.tv_1_1_t,R.id.tv_1_2_t,R.id.tv_2_0_t,R.id.tv_2_1_t,R.id.tv_2_2_t};
	private ImageView[] tv_bs = {tv_0_0_b,tv_0_1_b,tv_0_2_b,tv_1_0_b,tv_1_1_b,tv_1_2_b,tv_2_0_b,tv_2_1_b,tv_2_2_b};
	private int[] tv_b_ids = {R.id.tv_0_0_b,R.id.tv_0_1_b,R.id.tv_0_2_b,R.id.tv_1_0_b,R.id.tv_1_1_b,R.id.tv_1_2_b,R.id.tv_2_0_b,R.id.tv_2_1_b,R.id.tv_2_2_b};
	
	/**
	 * Product id sent with the add and remove collect requests, taken from the last product info
	 * reply.
	 */
	private String Collocation_id;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_shop_business);
		shopId = getIntent().getStringExtra("id");
		initLayout();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Requesting here rather than in onCreate reloads the product and its collect state each
		// time the screen returns to the foreground.
		getProductInfo();
	}
	@Override
	protected String setActivityName() {
		return "电商页面";
	}
	
	private void initLayout() {
		rl_content = (RelativeLayout) findViewById(R.id.rl_content);
		aiv = (ImageView) findViewById(R.id.aiv);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_fac = (TextView) findViewById(R.id.tv_fac);
		iv_fac = (ImageView) findViewById(R.id.iv_fac);
		ll_fac = (RelativeLayout) findViewById(R.id.ll_fac);
		tv_back = (TextView) findViewById(R.id.tv_back);
		tv_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Binds the nine slots by shared index: slot i gets its layout, price text and image from
		// entry i of the three id arrays.
		for(int i = 0;i<lls.length;i++){
			lls[i] = (LinearLayout) findViewById(ll_ids[i]);
			lls[i].setOnClickListener(this);
			tv_ts[i] = (TextView) findViewById(tv_t_ids[i]);
			tv_bs[i] = (ImageView) findViewById(tv_b_ids[i]);
		}
		play_music = (TextView)findViewById(R.id.showRight);
		 play_music.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(ShopBusinessActivity.this, MusicPlayActivity.class);
					startActivity(intent);
				}
			});
	}
	
	private void getProductInfo() {
		showPD();
		DataService.getInstance().GetProductInfoNew(handler_request,App.USER_ID,shopId);
	}
	
	/**
	 * Gives true only when the stored "isLogin" value is exactly "true"; a missing key falls back
	 * to "false".
	 */
	private Boolean judeLogin() {
		Boolean flag = false;
		String isLogin = LocalDbApi.getString("isLogin", "false");
		if("true".equals(isLogin)){
			flag = true;
		}
		return flag;
	}
	
	/**
	 * Sends the add request only when logged in, with the progress dialog shown; the reply comes
	 * back to requestSuccess as "Add_UserCollocation_of".
	 */
	private void addCollectInfo() {
		boolean isLogin = judeLogin();
		if(isLogin){
			showPD();
			DataService.getInstance().AddCollectProduct(handler_request,App.USER_ID,Collocation_id);
		}else{
			showLD();
		}
	}
	
	/**
	 * Same login gate as addCollectInfo; the reply returns as "Del_UserCollocation_of".
	 */
	private void delCollectInfo() {
		boolean isLogin = judeLogin();
		if(isLogin){
			showPD();
			DataService.getInstance().DelCollectProduct(handler_request,App.USER_ID,Collocation_id);
		}else{
			showLD();
		}
	}
	
	@Override
	protected void requestSuccess(String sign, Bundle bundle) {
		if(sign.equals("GetProductInfo")){
			ArrayList<ProductInfo> list = (ArrayList<ProductInfo>) bundle.getSerializable("result");
			// Only the first item of a non-empty list is used; an empty list leaves the page
			// unchanged.
			if(!Tools.isEmptyList(list)){
				ProductInfo data = list.get(0);
				isCollect = data.getIsCollect();
				Collocation_id = data.getCollocation_id();
				String productPhoto = data.getProductPhoto();
				int productWidth = data.getProductWidth();
				int productHeight = data.getProductHeight();
				String productContent = data.getProductContent();
				ArrayList<DataProductData> dataProducts = data.getDataProduct();
				
				int w = App.SCREEN_WIDHT;
				// Keeps the photo's aspect ratio at full screen width. For example, with a 1080
				// wide screen and a 600 x 800 photo, h = 1080 * 800 / 600 = 1440. Without a
				// productWidth the photo keeps its own height.
				int h = productWidth > 0 ? App.SCREEN_WIDHT*productHeight/productWidth : RelativeLayout.LayoutParams.WRAP_CONTENT;
				aiv.setLayoutParams(new RelativeLayout.LayoutParams(w, h));
				App.LoadImage(productPhoto, aiv);
				
				for(int i = 0;i < dataProducts.size();i++){
					try{
						DataProductData dataProductData = dataProducts.get(i);
						// getProductShop is one-based, so 1 to 9 maps to slot indices 0 to 8. A
						// value outside that range throws on the array access, and the catch below
						// logs it and skips just that item.
						int indexProductShop = dataProductData.getProductShop()-1; 
						String indexProdductPrice = dataProductData.getProdductPrice();
						String indexProductUrl = dataProductData.getProductUrl();
						String productId = dataProductData.getProductId();
						lls[indexProductShop].setVisibility(View.VISIBLE);
						// 去掉小数部分末尾的0和小数点
						if(indexProdductPrice.indexOf(".")!=-1){
							// Trailing zeros are stripped only when there is a decimal point. For
							// example, "12.50" becomes "12.5", and "8.00" becomes "8." and then
							// "8". "100" has no point, so its zeros stay.
							while(indexProdductPrice.endsWith("0")){
								indexProdductPrice = indexProdductPrice.substring(0, indexProdductPrice.length()-1);
							}
							if(indexProdductPrice.endsWith(".")){
								indexProdductPrice = indexProdductPrice.substring(0, indexProdductPrice.length()-1);
							}
						}
						// onClick splits this tag at "|" to get the url and the product id. Slots
						// never filled here keep no tag.
						lls[indexProductShop].setTag(indexProductUrl+"|"+productId);
						LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
	                            LinearLayout.LayoutParams.WRAP_CONTENT,
	                            LinearLayout.LayoutParams.WRAP_CONTENT);
						tv_ts[indexProductShop].setLayoutParams(lp2);
						// Slots 0, 3 and 6 get the left background, 1, 4 and 7 the center one, and
						// 2, 5 and 8 the right one, so the background follows the slot's column,
						// index % 3.
						if(indexProductShop == 0 || indexProductShop == 3 || indexProductShop == 6){
							tv_ts[indexProductShop].setBackgroundResource(R.drawable.shop_show_left);
						}else if(indexProductShop == 1 || indexProductShop == 4 || indexProductShop == 7){
							tv_ts[indexProductShop].setBackgroundResource(R.drawable.shop_show_center);
						}else if(indexProductShop == 2 || indexProductShop == 5 || indexProductShop == 8){
							tv_ts[indexProductShop].setBackgroundResource(R.drawable.shop_show_right);
						}
						tv_ts[indexProductShop].setText("¥ "+indexProdductPrice);
					}catch(Exception e){
						e.printStackTrace();
					}
				}
				rl_content.invalidate();
				tv_name.setText(Html.fromHtml(productContent));
				// "1" means collected; any other value, including null or the "2" set after a
				// removal, shows the uncollected style.
				if("1".equals(isCollect)){
					iv_fac.setImageResource(R.drawable.shop_collect_select);
					tv_fac.setTextColor(getResources().getColor(R.color.fenhong_c));
				}else{
					iv_fac.setImageResource(R.drawable.shop_collect_nomal);
					tv_fac.setTextColor(getResources().getColor(R.color.gray));
				}
				// The listener reads isCollect when clicked, not when set, so it follows later add
				// or remove replies without being set again.
				ll_fac.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Only the exact value "false" is sent to the login dialog here; the add
						// and remove methods check again through judeLogin.
						String isLogin = LocalDbApi.getString("isLogin", "false");
						if("false".equals(isLogin)){
							showLD();
						}else{
							if("1".equals(isCollect)){
								delCollectInfo();
							}else{
								addCollectInfo();
							}
						}
					}
				});
			}
		}else if(sign.equals("Add_UserCollocation_of")){
			ProductCollect response = 
					(ProductCollect) bundle.getSerializable("result");
			Tools.Toast(this, "添加收藏成功");
			// Stores the collected state for this user and shop id through Tools.saveCollect;
			// isCollect is updated last so that the next toggle click sends a remove.
			Tools.saveCollect(App.USER_ID,shopId,true);
			iv_fac.setImageResource(R.drawable.shop_collect_select);
			tv_fac.setTextColor(getResources().getColor(R.color.fenhong_c));
			isCollect = "1";
		}else if(sign.equals("Del_UserCollocation_of")){
			Tools.Toast(this, "取消收藏成功");
			// "2" marks the product as not collected; the next click on the toggle sends an add
			// request.
			isCollect = "2";
			Tools.saveCollect(App.USER_ID,shopId,false);
			iv_fac.setImageResource(R.drawable.shop_collect_nomal);
			tv_fac.setTextColor(getResources().getColor(R.color.gray));
		}
	}

	@Override
	protected void requestFail(String sign, Bundle bundle) {
		
	}
	@Override
	public void onClick(View v) {
		String urlInfo = null;
		try{
			urlInfo = (String) v.getTag();
			// The tag is split and indexed only after Tools.isUrl accepts it; any exception from a
			// malformed tag is caught below and logged.
			if(Tools.isUrl(urlInfo)){
				String[] ss = urlInfo.split("\\|");
				String url = ss[0];
				String productId = ss[1];
				
				try{
					// Writes "0" into the shared App.USER_ID, so later requests anywhere in the
					// app also send "0" instead of null.
					if(App.USER_ID == null){
						App.USER_ID = "0";
					}
					MobclickAgent.onEvent(this, "shopId", "userId="+App.USER_ID+"; shopId="+shopId+";productId="+productId);
					// The analytics event and the count request are inside their own try, so a
					// failure in either still lets the product page open.
					DataService.getInstance().UserProductCount(handler_request,App.USER_ID,productId);
				}catch(Exception e){
					e.printStackTrace();
				}
				
				// Without the Taobao app, the url opens in ShopWebViewActivity; with it, the url
				// is rewritten so that the system opens it in that app.
				if(!PakageInfoProvider.isTaobaoInstalled(this)){
					Intent intent = new Intent(this,ShopWebViewActivity.class);
					intent.putExtra("url", url);
					startAc(intent);
				}else{
					String key = "http";
					url = "taobao"+url.substring(key.length(), url.length());
					startAc(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
}
