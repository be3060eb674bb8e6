/*
 * Runs one supplier back-end request and passes the parsed outcome to the message handler given at
 * construction. run() first lets the superclass run, then picks a single private method from the
 * integer in this.command. Each request method posts this.params as a multipart body to one of
 * three server scripts and parses the JSON reply. A reply with flag 1 is reported through
 * sendResult under a code equal to the negated command number; anything else goes through
 * sendError. List replies are converted element by element into beans by BeanFactory.json2Bean,
 * and composite replies bundle a root-level bean with several such lists. Nothing here assigns
 * command or params, so both must already hold their values when run() is called.
 */
package com.renvino.supplier.api;

import com.renvino.supplier.common.Config;
import com.renvino.supplier.bean.ActivityPromote;
import com.renvino.supplier.bean.ActivitySubCompany;
import com.renvino.supplier.bean.AdvertisingInfo;
import com.renvino.supplier.bean.BaseInfoShopInfo;
import com.renvino.supplier.bean.BeanFactory;
import com.renvino.supplier.bean.BrandBean;
import com.renvino.supplier.bean.BusinessGoods;
import com.renvino.supplier.bean.BusinessGoodsList;
import com.renvino.supplier.bean.BusinessGoodsOther;
import com.renvino.supplier.bean.CatList;
import com.renvino.supplier.bean.CatOtherInfo;
import com.renvino.supplier.bean.CreditCard;
import com.renvino.supplier.bean.CurrentKey;
import com.renvino.supplier.bean.DistributionGoods;
import com.renvino.supplier.bean.DistributionGoodsList;
import com.renvino.supplier.bean.DistributionOther;
import com.renvino.supplier.bean.GetActivityInfoAll;
import com.renvino.supplier.bean.GetActivityInfoOther;
import com.renvino.supplier.bean.GiftInfo;
import com.renvino.supplier.bean.GiftList;
import com.renvino.supplier.bean.GoodsInfoAll;
import com.renvino.supplier.bean.GoodsInfoAttribute;
import com.renvino.supplier.bean.GoodsInfoOther;
import com.renvino.supplier.bean.GoodsList;
import com.renvino.supplier.bean.ImgBean;
import com.renvino.supplier.bean.MyBusinessmanList;
import com.renvino.supplier.bean.MyDistributorsList;
import com.renvino.supplier.bean.PreminumList;
import com.renvino.supplier.bean.ProductList;
import com.renvino.supplier.bean.ShopActivity;
import com.renvino.supplier.bean.ShopInfo;
import com.renvino.supplier.bean.ShopInfoAll;
import com.renvino.supplier.bean.ShopInfoOther;
import com.renvino.supplier.bean.SubCompany;
import com.renvino.supplier.bean.SubTempOther;
import com.renvino.supplier.bean.SubTemplateBean;
import com.renvino.supplier.bean.SubTemplatePicture;
import com.renvino.supplier.bean.SupplierInfo;
import com.renvino.supplier.bean.TemplateBean;
import com.renvino.supplier.common.ApiUtils;
import com.renvino.supplier.handler.MessageHandler;

import java.util.ArrayList;

import org.apache.http.client.methods.HttpPost;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each run() call serves exactly one command. Every method reads the same inherited command and
 * params and reports through the same inherited sendResult/sendError pair. No method keeps state
 * of its own between calls, so the methods can be changed independently as long as each still
 * sends exactly one outcome.
 */
public class SupplierApiTask extends SupplierApiThread {

	/**
	 * The handler goes straight to SupplierApiThread. This class declares no fields, so every
	 * request detail comes from inherited state.
	 */
	public SupplierApiTask(MessageHandler handler) {
		super(handler);
	}

	@Override
	public void run() {
		// The superclass run() completes before the switch, so whatever it does is finished before
		// any request is built or sent.
		super.run();

		// There is no default branch, so a command outside these cases gets neither a result nor
		// an error from this class. Every case ends in break, so case order has no effect. For
		// example, command 8 calls only fetchShopInfoAll, which reports under -8 on success.
		switch (this.command) {
			case 101:
				// Command 101 makes no network call; it answers at once with an empty string under
				// -101.
				sendEmptyResult();
				break;
			case 7:
				fetchShopBaseInfo();
				break;
			case 8:
				fetchShopInfoAll();
				break;
			case 9:
				// Image upload and the QR code fetch (case 67) are the only commands that post to
				// /shop/mobile_interface.php. All other cases use /server/supplierPhone.php or
				// /server/supplierActivity.php.
				uploadImage();
				break;
			case 10:
				uploadBaseInfo();
				break;
			case 11:
				checkShopName();
				break;
			case 13:
				fetchBrandList();
				break;
			case 14:
				relateBrands();
				break;
			case 15:
				addBrand();
				break;
			case 17:
				fetchGoodsList();
				break;
			case 18:
				fetchCategoryList();
				break;
			case 19:
				addGoods();
				break;
			case 20:
				removeGoods();
				break;
			case 21:
				hideOrShowGoods();
				break;
			case 22:
				fetchGoodsInfoAll();
				break;
			case 23:
				deleteAttribute();
				break;
			case 24:
				addGoodsAttribute();
				break;
			case 25:
				fetchTemplates();
				break;
			case 26:
				fetchSubTemplates();
				break;
			case 27:
				uploadTemplate();
				break;
			case 28:
				fetchShopActivities();
				break;
			case 29:
				fetchActivityInfoAll();
				break;
			case 30:
				removeActivity();
				break;
			case 31:
				addActivity();
				break;
			case 32:
				fetchChildCompanyList();
				break;
			case 33:
				fetchActivityGoodsList();
				break;
			case 34:
				relateActivityGoods();
				break;
			case 35:
				fetchCreditCards();
				break;
			case 36:
				addCreditCard();
				break;
			case 37:
				addAndRelateBrand();
				break;
			case 38:
				fetchGiftList();
				break;
			case 39:
				removeGift();
				break;
			case 40:
				fetchGiftInfo();
				break;
			case 41:
				editGift();
				break;
			case 42:
				fetchPremiumList();
				break;
			case 43:
				removePremiums();
				break;
			case 44:
				setPremiums();
				break;
			case 45:
				editPremiums();
				break;
			case 46:
				fetchProductList();
				break;
			case 47:
				setProductPremiums();
				break;
			case 50:
				authenticateCompany();
				break;
			case 51:
				authenticatePerson();
				break;
			case 52:
				setGoodsProtocol();
				break;
			case 53:
				fetchBusinessGoods();
				break;
			case 54:
				setGoodsDistribution();
				break;
			case 55:
				cancelSupplierGoods();
				break;
			case 56:
				fetchDistributionList();
				break;
			case 57:
				setDistribution();
				break;
			case 58:
				fetchCommissionProtocol();
				break;
			case 59:
				fetchMyDistributionList();
				break;
			case 60:
				cancelDistributionGoods();
				break;
			case 61:
				fetchDistributors();
				break;
			case 62:
				fetchBusinessList();
				break;
			// Case 3 sits out of numeric order but is dispatched like any other. Its method
			// differs in that it never calls sendError, even on failure.
			case 3:
				fetchAppVersion();
				break;
			case 67:
				fetchBusinessQrCode();
				break;
		}
	}
	
	/**
	 * 获取图片地址
	 */
	private void fetchBusinessQrCode() {
		// On success, the reply's image_url string becomes the result under -67. If image_url or
		// flag is missing, getString or getInt throws JSONException; the catch then reports the
		// fixed error text instead of a result.
		try {
			// Config.SERVER is joined to the path by plain concatenation, so a trailing slash on
			// it would produce a doubled slash in this URL and every other URL built here.
			HttpPost post = new HttpPost(Config.SERVER + "/shop/mobile_interface.php");
			post.setEntity(ApiUtils.buildMultipartEntity(this.params));
			// A null return is treated as a transport failure and answered with the fixed error
			// text. Any non-null body is parsed as a JSON object, with no check of HTTP status
			// here.
			String response = ApiUtils.executePost(post);
			if (response == null) {
				this.sendError("\u8bf7\u68c0\u67e5\u7f51\u7edc\u94fe\u63a5\u662f\u5426\u6b63\u786e!");
			} else {
				// new JSONObject throws JSONException when the body is not a JSON object. A
				// plain-text or HTML reply therefore ends in the catch below, not in the null
				// branch above.
				JSONObject ret = new JSONObject(response);
				if (ret != null) {
					if (ret.getInt("flag") == 1) {
						sendResult(-67, ret.getString("image_url"));
					} else {
						// When flag is anything other than 1, the server's message is forwarded if
						// the key exists. Otherwise the error carries an empty string, so the
						// receiver cannot tell such failures apart by their text.
						this.sendError(ret.has("message") ? ret.getString("message") : "");
					}
				}
			}
		} catch (JSONException e) {
			// JSON failures reuse the text sent for a null response, so callers see one message
			// for both transport and parse problems. The stack trace goes only to standard error.
			this.sendError("\u8bf7\u68c0\u67e5\u7f51\u7edc\u94fe\u63a5\u662f\u5426\u6b63\u786e!");
			e.printStackTrace();
		}
	}
	
	/**
	 * 查询当前App版本
	 */
	private void fetchAppVersion() {
		// version starts as an empty string. That is the value reported if parsing throws, because
		// the finally block sends whatever version holds at that moment.
		String version = "";
		try {
			HttpPost post = new HttpPost(Config.SERVER + "/server/supplierPhone.php");
			post.setEntity(ApiUtils.buildMultipartEntity(this.params));
			String response = ApiUtils.executePost(post);
			if (response == null) {
				// A null response produces the literal "2" rather than an error. Receivers of -3
				// must treat "2", "0" and "" as outcomes distinct from a real version string.
				version = "2";
			} else {
				JSONObject ret = new JSONObject(response);
				if (ret != null) {
					// flag 1 yields the server's version string and any other flag yields "0"; a
					// missing flag throws, leaving version empty. Example:
					// {"flag":1,"version":"5"} reports "5", {"flag":0} reports "0", and {} reports
					// "".
					version = ret.getInt("flag") == 1 ? ret.getString("version") : "0";
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} finally {
			// Because this is in finally, sendResult(-3, …) runs on every path, including after a
			// caught JSONException. This command therefore never produces an error callback.
			sendResult(-3, version);
		}
	}
	
	/**
	 * 添加商品属性值
	 */
	private void addGoodsAttribute() {
		// The created attribute is read from the nested attr_data object, not from the root. A
		// flag-1 reply without attr_data makes getJSONObject throw, and the outcome is the fixed
		// error text.
		try {
			HttpPost post = new HttpPost(Config.SERVER + "/server/supplierPhone.php");
			post.setEntity(ApiUtils.buildMultipartEntity(this.params));
			String response = ApiUtils.executePost(post);
			if (response == null) {
				this.sendError("\u8bf7\u68c0\u67e5\u7f51\u7edc\u94fe\u63a5\u662f\u5426\u6b63\u786e!");
			} else {
				JSONObject ret = new JSONObject(response);
				if (ret != null) {
					if (ret.getInt("flag") == 1) {
						// The -24 result is a single GoodsInfoAttribute, the same bean type that
						// fetchGoodsInfoAll collects from attr_value.
						sendResult(-24, (GoodsInfoAttribute) BeanFactory.json2Bean(ret.getJSONObject("attr_data"), GoodsInfoAttribute.class));
					} else {
						this.sendError(ret.has("message") ? ret.getString("message") : "");
					}
				}
			}
		} catch (JSONException e) {
			this.sendError("\u8bf7\u68c0\u67e5\u7f51\u7edc\u94fe\u63a5\u662f\u5426\u6b63\u786e!");
			e.printStackTrace();
		}
	}
	
	/**
	 * 查询分类列表
	 */
	private void fetchCategoryList() {
		// category_list is converted into CatList beans in server order. An empty array still
		// counts as success and sends an empty list under -18.
		try {
			HttpPost post = new HttpPost(Config.SERVER + "/server/supplierPhone.php");
			post.setEntity(ApiUtils.buildMultipartEntity(this.params));
			String response = ApiUtils.executePost(post);
			if (response == null) {
				this.sendError("\u8bf7\u68c0\u67e5\u7f51\u7edc\u94fe\u63a5\u662f\u5426\u6b63\u786e!");
			} else {
				JSONObject ret = new JSONObject(response);
				if (ret != null) {
					if (ret.getInt("flag") == 1) {
						ArrayList<CatList> list = new ArrayList<CatList>();
						// getJSONArray throws if category_list is absent or not an array. A flag-1
						// reply lacking the key is therefore reported as an error, not as an empty
						// list.
						JSONArray array = ret.getJSONArray("category_list");
						int length = array.length();
						for (int index = 0; index < length; index++) {
							// Each element must itself be a JSON object. A string or number entry
							// makes getJSONObject throw, and the items converted so far are
							// discarded with it.
							list.add((CatList) BeanFactory.json2Bean(array.getJSONObject(index), CatList.class));
						}
						sendResult(-18, list);
					} else {
						this.sendError(ret.has("message") ? ret.getString("message") : "");
					}
				}
			}
		} catch (JSONException e) {
			this.sendError("\u8bf7\u68c0\u67e5\u7f51\u7edc\u94fe\u63a5\u662f\u5426\u6b63\u786e!");
			e.printStackTrace();
		}
	}
	
	/**
	 * 查询当前店铺基本信息
	 */
	private void fetchShopBaseInfo() {
		// The whole root object, flag included, is handed to json2Bean. BaseInfoShopInfo is
		// therefore filled from top-level fields rather than from a nested object.
		try {
			HttpPost post = new HttpPost(Config.SERVER + "/server/supplierPhone.php");
			post.setEntity(ApiUtils.buildMultipartEntity(this.params));
			String response = ApiUtils.executePost(post);
			if (response == null) {
				this.sendError("\u8bf7\u68c0\u67e5\u7f51\u7edc\u94fe\u63a5\u662f\u5426\u6b63\u786e!");
			} else {
				JSONObject ret = new JSONObject(response);
				if (ret != null) {
					if (ret.getInt("flag") == 1) {
						sendResult(-7, (BaseInfoShopInfo) BeanFactory.json2Bean(ret, BaseInfoShopInfo.class));
					} else {
						this.sendError(ret.has("message") ? ret.getString("message") : "");
					}
				}
			}
		} catch (JSONException e) {
			this.sendError("\u8bf7\u68c0\u67e5\u7f51\u7edc\u94fe\u63a5\u662f\u5426\u6b63\u786e!");
			e.printStackTrace();
		}
	}
	
	/**
	 * 查询当前商品列表
	 */
	private void fetchGoodsList() {
		// The reply shape matches fetchActivityGoodsList: a goods_list of GoodsList beans. This
		// method posts to supplierPhone.php and reports under -17 instead of -33, which is how a
		// receiver tells the two lists apart.
		try {
			HttpPost post = new HttpPost(Config.SERVER + "/server/supplierPhone.php");
			post.setEntity(ApiUtils.buildMultipartEntity(this.params));
			String response = ApiUtils.executePost(post);
			if (response == null) {
				this.sendError("\u8bf7\u68c0\u67e5\u7f51\u7edc\u94fe\u63a5\u662f\u5426\u6b63\u786e!");
			} else {
				JSONObject ret = new JSONObject(response);
				if (ret != null) {
					if (ret.getInt("flag") == 1) {
						JSONArray array = ret.getJSONArray("goods_list");
						ArrayList<GoodsList> list = new ArrayList<GoodsList>();
						int length = array.length();
						// length is read once before the loop. With three entries, indices 0, 1
						// and 2 are converted, and only then is the complete list sent.
						for (int index = 0; index < length; index++) {
							list.add((GoodsList) BeanFactory.json2Bean(array.getJSONObject(index), GoodsList.class));
						}
						sendResult(-17, list);
					} else {
						this.sendError(ret.has("message") ? ret.getString("message") : "");
					}
				}
			}
		} catch (JSONException e) {
			// Several handlers from here on call sendError without "this."; both forms invoke the
			// same inherited method.
			sendError("\u8bf7\u68c0\u67e5\u7f51\u7edc\u94fe\u63a5\u662f\u5426\u6b63\u786e!");
			e.printStackTrace();
		}
	}
	
	/**
	 * 查询当前品牌列表
	 */
	private void fetchBrandList() {
		// brand_list becomes BrandBean objects sent under -13. The same bean type fills the
		// brandList that fetchGoodsInfoAll builds from its own brand_list key.
		try {
			HttpPost post = new HttpPost(Config.SERVER + "/server/supplierPhone.php");
			post.setEntity(ApiUtils.buildMultipartEntity(this.params));
			String response = ApiUtils.executePost(post);
			if (response == null) {
				this.sendError("\u8bf7\u68c0\u67e5\u7f51\u7edc\u94fe\u63a5\u662f\u5426\u6b63\u786e!");
			} else {
				JSONObject ret = new JSONObject(response);
				if (ret != null) {
					if (ret.getInt("flag") == 1) {
						JSONArray array = ret.getJSONArray("brand_list");
						ArrayList<BrandBean> list = new ArrayList<BrandBean>();
						int length = array.length();
						for (int index = 0; index < length; index++) {
							list.add((BrandBean) BeanFactory.json2Bean(array.getJSONObject(index), BrandBean.class));
						}
						sendResult(-13, list);
					} else {
						this.sendError(ret.has("message") ? ret.getString("message") : "");
					}
				}
			}
		} catch (JSONException e) {
			this.sendError("\u8bf7\u68c0\u67e5\u7f51\u7edc\u94fe\u63a5\u662f\u5426\u6b63\u786e!");
			e.printStackTrace();
		}
	}
	
	/**
	 * 查询当前商品信息
	 */
	private void fetchGoodsInfoAll() {
		// One GoodsInfoAll is built from four parts of a single reply: root fields, cat_list,
		// attr_value and brand_list. All three arrays must be present when flag is 1. If any is
		// missing, getJSONArray throws and no partial object is sent.
		try {
			HttpPost post = new HttpPost(Config.SERVER + "/server/supplierPhone.php");
			post.setEntity(ApiUtils.buildMultipartEntity(this.params));
			String response = ApiUtils.executePost(post);
			if (response == null) {
				this.sendError("\u8bf7\u68c0\u67e5\u7f51\u7edc\u94fe\u63a5\u662f\u5426\u6b63\u786e!");
			} else {
				JSONObject ret = new JSONObject(response);
				if (ret != null) {
					if (ret.getInt("flag") == 1) {
						GoodsInfoAll all = new GoodsInfoAll();
						// Root fields are mapped into goodsInfoOther first. The lists below are
						// then read from named arrays of that same root object.
						all.goodsInfoOther = (GoodsInfoOther) BeanFactory.json2Bean(ret, GoodsInfoOther.class);
						
						all.catList = new ArrayList<CatOtherInfo>();
						// Each cat_list entry is used twice: as a whole object mapped to
						// CurrentKey, and for its nested cat_level_all array. Example: an entry
						// whose cat_level_all has three items yields one CatOtherInfo whose
						// catList holds three CatList beans.
						JSONArray catArray = ret.getJSONArray("cat_list");
						int catCount = catArray.length();
						for (int catIndex = 0; catIndex < catCount; catIndex++) {
							CatOtherInfo newInfo = new CatOtherInfo();
							newInfo.currentKey = (CurrentKey) BeanFactory.json2Bean(catArray.getJSONObject(catIndex), CurrentKey.class);
							newInfo.catList = new ArrayList<CatList>();
							// The element at catIndex is fetched again here instead of being kept
							// in a local. Both calls return the same stored object, so its
							// cat_level_all array belongs to the entry just mapped to CurrentKey.
							JSONArray levelArray = catArray.getJSONObject(catIndex).getJSONArray("cat_level_all");
							int levelCount = levelArray.length();
							for (int levelIndex = 0; levelIndex < levelCount; levelIndex++) {
								newInfo.catList.add((CatList) BeanFactory.json2Bean(levelArray.getJSONObject(levelIndex), CatList.class));
							}
							// The CatOtherInfo is appended only after its inner list is complete.
							// The outer list therefore never holds an entry with a partly filled
							// catList.
							all.catList.add(newInfo);
						}
						
						all.attrList = new ArrayList<GoodsInfoAttribute>();
						// attr_value must be a JSON array of objects, and each element becomes a
						// GoodsInfoAttribute in server order. An empty array leaves attrList
						// empty, not null.
						JSONArray attrArray = ret.getJSONArray("attr_value");
						int attrCount = attrArray.length();
						for (int attrIndex = 0; attrIndex < attrCount; attrIndex++) {
							all.attrList.add((GoodsInfoAttribute) BeanFactory.json2Bean(attrArray.getJSONObject(attrIndex), GoodsInfoAttribute.class));
						}
						
						all.brandList = new ArrayList<BrandBean>();
						// brand_list is read last. If only this key is missing, the category and
						// attribute work already done is dropped, and the catch reports the fixed
						// error text.
						JSONArray brandArray = ret.getJSONArray("brand_list");
						int brandCount = brandArray.length();
						for (int brandIndex = 0; brandIndex < brandCount; brandIndex++) {
							all.brandList.add((BrandBean) BeanFactory.json2Bean(brandArray.getJSONObject(brandIndex), BrandBean.class));
						}
						sendResult(-22, all);
					} else {
						this.sendError(ret.has("message") ? ret.getString("message") : "");
					}
				}
			}
		} catch (JSONException e) {
			this.sendError("\u8bf7\u68c0\u67e5\u7f51\u7edc\u94fe\u63a5\u662f\u5426\u6b63\u786e!");
			e.printStackTrace();
		}
	}
	
	/**
	 * 查询店铺全部信息
	 */
	private void fetchShopInfoAll() {
		// A ShopInfoAll is assembled from the root object and three arrays: supplier_infos_list,
		// shop_infos_list and advertising_list. All three are required when flag is 1, and any one
		// missing sends the fixed error text instead.
		try {
			HttpPost post = new HttpPost(Config.SERVER + "/server/supplierPhone.php");
			post.setEntity(ApiUtils.buildMultipartEntity(this.params));
			String response = ApiUtils.executePost(post);
			if (response == null) {
				this.sendError("\u8bf7\u68c0\u67e5\u7f51\u7edc\u94fe\u63a5\u662f\u5426\u6b63\u786e!");
			} else {
				JSONObject ret = new JSONObject(response);
				if (ret != null) {
					if (ret.getInt("flag") == 1) {
						ShopInfoAll all = new ShopInfoAll();
						// Root fields map into ShopInfoOther from the same object that carries the
						// three arrays read below.
						all.shopInfoOther = (ShopInfoOther) BeanFactory.json2Bean(ret, ShopInfoOther.class);
						
						all.supplierInfoList = new ArrayList<SupplierInfo>();
						JSONArray supplierArray = ret.getJSONArray("supplier_infos_list");
						int supplierCount = supplierArray.length();
						for (int supplierIndex = 0; supplierIndex < supplierCount; supplierIndex++) {
							all.supplierInfoList.add((SupplierInfo) BeanFactory.json2Bean(supplierArray.getJSONObject(supplierIndex), SupplierInfo.class));
						}
						
						all.shopInfoList = new ArrayList<ShopInfo>();
						// Each list is created before its loop runs. An empty array therefore
						// leaves an empty list on ShopInfoAll, never null.
						JSONArray shopArray = ret.getJSONArray("shop_infos_list");
						int shopCount = shopArray.length();
						for (int shopIndex = 0; shopIndex < shopCount; shopIndex++) {
							all.shopInfoList.add((ShopInfo) BeanFactory.json2Bean(shopArray.getJSONObject(shopIndex), ShopInfo.class));
						}
						
						all.advertisingInfoList = new ArrayList<AdvertisingInfo>();
						JSONArray advertArray = ret.getJSONArray("advertising_list");
						int advertCount = advertArray.length();
						for (int advertIndex = 0; advertIndex < advertCount; advertIndex++) {
							all.advertisingInfoList.add((AdvertisingInfo) BeanFactory.json2Bean(advertArray.getJSONObject(advertIndex), AdvertisingInfo.class));
						}
						
						// The bundle is sent only after all three lists are filled. A receiver of
						// -8 can rely on supplierInfoList, shopInfoList and advertisingInfoList
						// all being non-null.
						sendResult(-8, all);
					} else {
						this.sendError(ret.has("message") ? ret.getString("message") : "");
					}
				}
			}
		} catch (JSONException e) {
			this.sendError("\u8bf7\u68c0\u67e5\u7f51\u7edc\u94fe\u63a5\u662f\u5426\u6b63\u786e!");
			e.printStackTrace();
		}
	}
	
	/**
	 * 上传图片
	 */
	private void uploadImage() {
		// This is the only request that goes through ApiUtils.executePostSimple instead of
		// executePost. Its null return is handled exactly like executePost's.
		try {
			HttpPost post = new HttpPost(Config.SERVER + "/shop/mobile_interface.php");
			post.setEntity(ApiUtils.buildMultipartEntity(this.params));
			String response = ApiUtils.executePostSimple(post);
			if (response == null) {
				this.sendError("\u8bf7\u68c0\u67e5\u7f51\u7edc\u94fe\u63a5\u662f\u5426\u6b63\u786e!");
			} else {
				JSONObject ret = new JSONObject(response);
				if (ret != null) {
					if (ret.getInt("flag") == 1) {
						// The reply shape decides the result type under the single code -9. If
						// goods_img is present, the whole root is mapped to an ImgBean; otherwise
						// the image_url string is sent. A receiver of -9 has to check the object's
						// type before casting it.
						if (ret.has("goods_img")) {
							sendResult(-9, (ImgBean) BeanFactory.json2Bean(ret, ImgBean.class));
						} else {
							sendResult(-9, ret.getString("image_url"));
						}
					} else {
						this.sendError(ret.has("message") ? ret.getString("message") : "");
					}
				}
			}
		} catch (JSONException e) {
			this.sendError("\u8bf7\u68c0\u67e5\u7f51\u7edc\u94fe\u63a5\u662f\u5426\u6b63\u786e!");
			e.printStackTrace();
		}
	}
	
	/**
	 * 检查店铺名称
	 */
	private void checkShopName() {
		// The server's message is never forwarded here. flag 1 sends "1" and any other flag sends
		// "0", both under -11. Only a null response or a JSON fault, such as a missing flag,
		// reaches sendError.
		try {
			HttpPost post = new HttpPost(Config.SERVER + "/server/supplierPhone.php");
			post.setEntity(ApiUtils.buildMultipartEntity(this.params));
			String response = ApiUtils.executePost(post);
			if (response == null) {
				this.sendError("\u8bf7\u68c0\u67e5\u7f51\u7edc\u94fe\u63a5\u662f\u5426\u6b63\u786e!");
			} else {
				JSONObject ret = new JSONObject(response);
				if (ret != null) {
					if (ret.getInt("flag") == 1) {
						sendResult(-11, "1");
					} else {
						sendResult(-11, "0");
					}
				}
			}
		} catch (JSONException e) {
			this.sendError("\u8bf7\u68c0\u67e5\u7f51\u7edc\u94fe\u63a5\u662f\u5426\u6b63\u786e!");
			e.printStackTrace();
		}
	}
	
	/**
	 * On success the server's message text, or an empty string, is forwarded under -10. A caller
	 * reads success from the result code, not from the text.
	 */
	private void uploadBaseInfo() {
		try {
			HttpPost post = new HttpPost(Config.SERVER + "/server/supplierPhone.php");
			post.setEntity(ApiUtils.buildMultipartEntity(this.params));
			String response = ApiUtils.executePost(post);
			if (response == null) {
				this.sendError("\u8bf7\u68c0\u67e5\u7f51\u7edc\u94fe\u63a5\u662f\u5426\u6b63\u786e!");
			} else {
				JSONObject ret = new JSONObject(response);
				if (ret != null) {
					if (ret.getInt("flag") == 1) {
						sendResult(-10, ret.has("message") ? ret.getString("message") : "");
					} else {
						this.sendError(ret.has("message") ? ret.getString("message") : "");
					}
				}
			}
		} catch (JSONException e) {
			this.sendError("\u8bf7\u68c0\u67e5\u7f51\u7edc\u94fe\u63a5\u662f\u5426\u6b63\u786e!");
			e.printStackTrace();
		}
	}
	
	/**
	 * Success and failure are handled as in uploadBaseInfo, but with result code -14. The request
	 * body is exactly this.params; nothing here adds or checks fields.
	 */
	private void relateBrands() {
		try {
			HttpPost post = new HttpPost(Config.SERVER + "/server/supplierPhone.php");
			post.setEntity(ApiUtils.buildMultipartEntity(this.params));
			String response = ApiUtils.executePost(post);
			if (response == null) {
				this.sendError("\u8bf7\u68c0\u67e5\u7f51\u7edc\u94fe\u63a5\u662f\u5426\u6b63\u786e!");
			} else {
				JSONObject ret = new JSONObject(response);
				if (ret != null) {
					if (ret.getInt("flag") == 1) {
						sendResult(-14, ret.has("message") ? ret.getString("message") : "");
					} else {
						this.sendError(ret.has("message") ? ret.getString("message") : "");
					}
				}
			}
		} catch (JSONException e) {
			this.sendError("\u8bf7\u68c0\u67e5\u7f51\u7edc\u94fe\u63a5\u662f\u5426\u6b63\u786e!");
			e.printStackTrace();
		}
	}
	
	/**
	 * This reports under -15. It differs from addAndRelateBrand (-37) only in its result code.
	 * Both post to supplierPhone.php, so the request reaching the server differs only in
	 * this.params.
	 */
	private void addBrand() {
		try {
			HttpPost post = new HttpPost(Config.SERVER + "/server/supplierPhone.php");
			post.setEntity(ApiUtils.buildMultipartEntity(this.params));
			String response = ApiUtils.executePost(post);
			if (response == null) {
				this.sendError("\u8bf7\u68c0\u67e5\u7f51\u7edc\u94fe\u63a5\u662f\u5426\u6b63\u786e!");
			} else {
				JSONObject ret = new JSONObject(response);
				if (ret != null) {
					if (ret.getInt("flag") == 1) {
						sendResult(-15, ret.has("message") ? ret.getString("message") : "");
					} else {
						this.sendError(ret.has("message") ? ret.getString("message") : "");
					}
				}
			}
		} catch (JSONException e) {
			this.sendError("\u8bf7\u68c0\u67e5\u7f51\u7edc\u94fe\u63a5\u662f\u5426\u6b63\u786e!");
			e.printStackTrace();
		}
	}
	
	/**
	 * A single command covers both directions. Nothing here chooses between hiding and showing, so
	 * that choice is carried entirely by this.params. Result code -21.
	 */
	private void hideOrShowGoods() {
		try {
			HttpPost post = new HttpPost(Config.SERVER + "/server/supplierPhone.php");
			post.setEntity(ApiUtils.buildMultipartEntity(this.params));
			String response = ApiUtils.executePost(post);
			if (response == null) {
				this.sendError("\u8bf7\u68c0\u67e5\u7f51\u7edc\u94fe\u63a5\u662f\u5426\u6b63\u786e!");
			} else {
				JSONObject ret = new JSONObject(response);
				if (ret != null) {
					if (ret.getInt("flag") == 1) {
						sendResult(-21, ret.has("message") ? ret.getString("message") : "");
					} else {
						this.sendError(ret.has("message") ? ret.getString("message") : "");
					}
				}
			}
		} catch (JSONException e) {
			this.sendError("\u8bf7\u68c0\u67e5\u7f51\u7edc\u94fe\u63a5\u662f\u5426\u6b63\u786e!");
			e.printStackTrace();
		}
	}
	
	/**
	 * Success reports the server message under -20. A failed reply without a message key is
	 * surfaced as an error with empty text.
	 */
	private void removeGoods() {
		try {
			HttpPost post = new HttpPost(Config.SERVER + "/server/supplierPhone.php");
			post.setEntity(ApiUtils.buildMultipartEntity(this.params));
			String response = ApiUtils.executePost(post);
			if (response == null) {
				this.sendError("\u8bf7\u68c0\u67e5\u7f51\u7edc\u94fe\u63a5\u662f\u5426\u6b63\u786e!");
			} else {
				JSONObject ret = new JSONObject(response);
				if (ret != null) {
					if (ret.getInt("flag") == 1) {
						sendResult(-20, ret.has("message") ? ret.getString("message") : "");
					} else {
						this.sendError(ret.has("message") ? ret.getString("message") : "");
					}
				}
			}
		} catch (JSONException e) {
			this.sendError("\u8bf7\u68c0\u67e5\u7f51\u7edc\u94fe\u63a5\u662f\u5426\u6b63\u786e!");
			e.printStackTrace();
		}
	}
	
	/**
	 * Success reports -19 with the message text only. No goods data is read from the reply, even
	 * when flag is 1.
	 */
	private void addGoods() {
		try {
			HttpPost post = new HttpPost(Config.SERVER + "/server/supplierPhone.php");
			post.setEntity(ApiUtils.buildMultipartEntity(this.params));
			String response = ApiUtils.executePost(post);
			if (response == null) {
				this.sendError("\u8bf7\u68c0\u67e5\u7f51\u7edc\u94fe\u63a5\u662f\u5426\u6b63\u786e!");
			} else {
				JSONObject ret = new JSONObject(response);
				if (ret != null) {
					if (ret.getInt("flag") == 1) {
						sendResult(-19, ret.has("message") ? ret.getString("message") : "");
					} else {
						this.sendError(ret.has("message") ? ret.getString("message") : "");
					}
				}
			}
		} catch (JSONException e) {
			this.sendError("\u8bf7\u68c0\u67e5\u7f51\u7edc\u94fe\u63a5\u662f\u5426\u6b63\u786e!");
			e.printStackTrace();
		}
	}
	
	/**
	 * This posts to the same script as addGoodsAttribute (24). Unlike that method, no bean is
	 * returned, only the message under -23.
	 */
	private void deleteAttribute() {
		try {
			HttpPost post = new HttpPost(Config.SERVER + "/server/supplierPhone.php");
			post.setEntity(ApiUtils.buildMultipartEntity(this.params));
			String response = ApiUtils.executePost(post);
			if (response == null) {
				this.sendError("\u8bf7\u68c0\u67e5\u7f51\u7edc\u94fe\u63a5\u662f\u5426\u6b63\u786e!");
			} else {
				JSONObject ret = new JSONObject(response);
				if (ret != null) {
					if (ret.getInt("flag") == 1) {
						sendResult(-23, ret.has("message") ? ret.getString("message") : "");
					} else {
						this.sendError(ret.has("message") ? ret.getString("message") : "");
					}
				}
			}
		} catch (JSONException e) {
			this.sendError("\u8bf7\u68c0\u67e5\u7f51\u7edc\u94fe\u63a5\u662f\u5426\u6b63\u786e!");
			e.printStackTrace();
		}
	}
	
	/**
	 * this.params goes through the same multipart builder used for image uploads. Only the
	 * server's message comes back, under -27.
	 */
	private void uploadTemplate() {
		try {
			HttpPost post = new HttpPost(Config.SERVER + "/server/supplierPhone.php");
			post.setEntity(ApiUtils.buildMultipartEntity(this.params));
			String response = ApiUtils.executePost(post);
			if (response == null) {
				this.sendError("\u8bf7\u68c0\u67e5\u7f51\u7edc\u94fe\u63a5\u662f\u5426\u6b63\u786e!");
			} else {
				JSONObject ret = new JSONObject(response);
				if (ret != null) {
					if (ret.getInt("flag") == 1) {
						sendResult(-27, ret.has("message") ? ret.getString("message") : "");
					} else {
						this.sendError(ret.has("message") ? ret.getString("message") : "");
					}
				}
			}
		} catch (JSONException e) {
			this.sendError("\u8bf7\u68c0\u67e5\u7f51\u7edc\u94fe\u63a5\u662f\u5426\u6b63\u786e!");
			e.printStackTrace();
		}
	}
	
	/**
	 * 查询子模板内容
	 */
	private void fetchSubTemplates() {
		// Each element of info becomes one SubTemplateBean. Its subOther is mapped from the
		// element itself, and its subList from the element's image_list array.
		try {
			HttpPost post = new HttpPost(Config.SERVER + "/server/supplierPhone.php");
			post.setEntity(ApiUtils.buildMultipartEntity(this.params));
			String response = ApiUtils.executePost(post);
			if (response == null) {
				this.sendError("\u8bf7\u68c0\u67e5\u7f51\u7edc\u94fe\u63a5\u662f\u5426\u6b63\u786e!");
			} else {
				JSONObject ret = new JSONObject(response);
				if (ret != null) {
					if (ret.getInt("flag") == 1) {
						ArrayList<SubTemplateBean> subTemplateBeanList = new ArrayList<SubTemplateBean>();
						JSONArray templateArray = ret.getJSONArray("info");
						int templateCount = templateArray.length();
						for (int templateIndex = 0; templateIndex < templateCount; templateIndex++) {
							SubTemplateBean newBean = new SubTemplateBean();
							newBean.subOther = (SubTempOther) BeanFactory.json2Bean(templateArray.getJSONObject(templateIndex), SubTempOther.class);
							newBean.subList = new ArrayList<SubTemplatePicture>();
							// image_list is required on every info element; one element lacking it
							// aborts the whole list. Example: two templates with 4 and 0 images
							// give two beans whose subList sizes are 4 and 0.
							JSONArray pictureArray = templateArray.getJSONObject(templateIndex).getJSONArray("image_list");
							int pictureCount = pictureArray.length();
							for (int pictureIndex = 0; pictureIndex < pictureCount; pictureIndex++) {
							    newBean.subList.add((SubTemplatePicture) BeanFactory.json2Bean(pictureArray.getJSONObject(pictureIndex), SubTemplatePicture.class));
							}
							
							subTemplateBeanList.add(newBean);
						}
						sendResult(-26, subTemplateBeanList);
					} else {
						this.sendError(ret.has("message") ? ret.getString("message") : "");
					}
				}
			}
		} catch (JSONException e) {
			this.sendError("\u8bf7\u68c0\u67e5\u7f51\u7edc\u94fe\u63a5\u662f\u5426\u6b63\u786e!");
			e.printStackTrace();
		}
	}
	
	/**
	 * 查询模板
	 */
	private void fetchTemplates() {
		// This reads the same info key as fetchSubTemplates. Each element is mapped flatly to a
		// TemplateBean with no nested list, and the list is sent under -25.
		try {
			HttpPost post = new HttpPost(Config.SERVER + "/server/supplierPhone.php");
			post.setEntity(ApiUtils.buildMultipartEntity(this.params));
			String response = ApiUtils.executePost(post);
			if (response == null) {
				this.sendError("\u8bf7\u68c0\u67e5\u7f51\u7edc\u94fe\u63a5\u662f\u5426\u6b63\u786e!");
			} else {
				JSONObject ret = new JSONObject(response);
				if (ret != null) {
					if (ret.getInt("flag") == 1) {
						JSONArray array = ret.getJSONArray("info");
						ArrayList<TemplateBean> list = new ArrayList<TemplateBean>();
						int length = array.length();
						for (int index = 0; index < length; index++) {
							list.add((TemplateBean) BeanFactory.json2Bean(array.getJSONObject(index), TemplateBean.class));
						}
						sendResult(-25, list);
					} else {
						this.sendError(ret.has("message") ? ret.getString("message") : "");
					}
				}
			}
		} catch (JSONException e) {
			sendError("\u8bf7\u68c0\u67e5\u7f51\u7edc\u94fe\u63a5\u662f\u5426\u6b63\u786e!");
			e.printStackTrace();
		}
	}
	
	/**
	 * 查询店铺活动列表
	 */
	private void fetchShopActivities() {
		// This is the first handler in file order that posts to supplierActivity.php.
		// activity_list elements become ShopActivity beans sent under -28, and an empty array
		// sends an empty list.
		try {
			HttpPost post = new HttpPost(Config.SERVER + "/server/supplierActivity.php");
			post.setEntity(ApiUtils.buildMultipartEntity(this.params));
			String response = ApiUtils.executePost(post);
			if (response == null) {
				this.sendError("\u8bf7\u68c0\u67e5\u7f51\u7edc\u94fe\u63a5\u662f\u5426\u6b63\u786e!");
			} else {
				JSONObject ret = new JSONObject(response);
				if (ret != null) {
					if (ret.getInt("flag") == 1) {
						ArrayList<ShopActivity> list = new ArrayList<ShopActivity>();
						JSONArray array = ret.getJSONArray("activity_list");
						int length = array.length();
						for (int index = 0; index < length; index++) {
							list.add((ShopActivity) BeanFactory.json2Bean(array.getJSONObject(index), ShopActivity.class));
						}
						sendResult(-28, list);
					} else {
						this.sendError(ret.has("message") ? ret.getString("message") : "");
					}
				}
			}
		} catch (JSONException e) {
			sendError("\u8bf7\u68c0\u67e5\u7f51\u7edc\u94fe\u63a5\u662f\u5426\u6b63\u786e!");
			e.printStackTrace();
		}
	}
	
	/**
	 * 查询活动所有信息
	 */
	private void fetchActivityInfoAll() {
		// Root fields (GetActivityInfoOther) and the company_array and promote_arrow lists are
		// combined into one GetActivityInfoAll, sent under -29. Both array keys are required when
		// flag is 1.
		try {
			HttpPost post = new HttpPost(Config.SERVER + "/server/supplierActivity.php");
			post.setEntity(ApiUtils.buildMultipartEntity(this.params));
			String response = ApiUtils.executePost(post);
			if (response == null) {
				this.sendError("\u8bf7\u68c0\u67e5\u7f51\u7edc\u94fe\u63a5\u662f\u5426\u6b63\u786e!");
			} else {
				JSONObject ret = new JSONObject(response);
				if (ret != null) {
					if (ret.getInt("flag") == 1) {
						GetActivityInfoAll all = new GetActivityInfoAll();
						all.other = (GetActivityInfoOther) BeanFactory.json2Bean(ret, GetActivityInfoOther.class);
						
						all.subCompanyList = new ArrayList<ActivitySubCompany>();
						JSONArray companyArray = ret.getJSONArray("company_array");
						int companyCount = companyArray.length();
						for (int companyIndex = 0; companyIndex < companyCount; companyIndex++) {
							ActivitySubCompany newCompany = new ActivitySubCompany();
							newCompany = (ActivitySubCompany) BeanFactory.json2Bean(companyArray.getJSONObject(companyIndex), ActivitySubCompany.class);
							all.subCompanyList.add(newCompany);
						}
						
						all.promoteList = new ArrayList<ActivityPromote>();
						// The key is read as promote_arrow exactly. A reply using any other key
						// name throws here, and the outcome is the fixed error text.
						JSONArray promoteArray = ret.getJSONArray("promote_arrow");
						int promoteCount = promoteArray.length();
						for (int promoteIndex = 0; promoteIndex < promoteCount; promoteIndex++) {
							all.promoteList.add((ActivityPromote) BeanFactory.json2Bean(promoteArray.getJSONObject(promoteIndex), ActivityPromote.class));
						}
						sendResult(-29, all);
					} else {
						this.sendError(ret.has("message") ? ret.getString("message") : "");
					}
				}
			}
		} catch (JSONException e) {
			sendError("\u8bf7\u68c0\u67e5\u7f51\u7edc\u94fe\u63a5\u662f\u5426\u6b63\u786e!");
			e.printStackTrace();
		}
	}
	
	/**
	 * The reply is message-only and is reported under -30. No activity list is re-read after the
	 * removal.
	 */
	private void removeActivity() {
		try {
			HttpPost post = new HttpPost(Config.SERVER + "/server/supplierActivity.php");
			post.setEntity(ApiUtils.buildMultipartEntity(this.params));
			String response = ApiUtils.executePost(post);
			if (response == null) {
				this.sendError("\u8bf7\u68c0\u67e5\u7f51\u7edc\u94fe\u63a5\u662f\u5426\u6b63\u786e!");
			} else {
				JSONObject ret = new JSONObject(response);
				if (ret != null) {
					if (ret.getInt("flag") == 1) {
						sendResult(-30, ret.has("message") ? ret.getString("message") : "");
					} else {
						this.sendError(ret.has("message") ? ret.getString("message") : "");
					}
				}
			}
		} catch (JSONException e) {
			sendError("\u8bf7\u68c0\u67e5\u7f51\u7edc\u94fe\u63a5\u662f\u5426\u6b63\u786e!");
			e.printStackTrace();
		}
	}
	
	/**
	 * This reports -31 with the server message. Any other data in the reply is ignored.
	 */
	private void addActivity() {
		try {
			HttpPost post = new HttpPost(Config.SERVER + "/server/supplierActivity.php");
			post.setEntity(ApiUtils.buildMultipartEntity(this.params));
			String response = ApiUtils.executePost(post);
			if (response == null) {
				this.sendError("\u8bf7\u68c0\u67e5\u7f51\u7edc\u94fe\u63a5\u662f\u5426\u6b63\u786e!");
			} else {
				JSONObject ret = new JSONObject(response);
				if (ret != null) {
					if (ret.getInt("flag") == 1) {
						sendResult(-31, ret.has("message") ? ret.getString("message") : "");
					} else {
						this.sendError(ret.has("message") ? ret.getString("message") : "");
					}
				}
			}
		} catch (JSONException e) {
			sendError("\u8bf7\u68c0\u67e5\u7f51\u7edc\u94fe\u63a5\u662f\u5426\u6b63\u786e!");
			e.printStackTrace();
		}
	}
	
	/**
	 * 查询子公司列表
	 */
	private void fetchChildCompanyList() {
		// child_company_list becomes SubCompany beans sent under -32. This is a different type
		// from the ActivitySubCompany entries that fetchActivityInfoAll builds from company_array.
		try {
			HttpPost post = new HttpPost(Config.SERVER + "/server/supplierActivity.php");
			post.setEntity(ApiUtils.buildMultipartEntity(this.params));
			String response = ApiUtils.executePost(post);
			if (response == null) {
				this.sendError("\u8bf7\u68c0\u67e5\u7f51\u7edc\u94fe\u63a5\u662f\u5426\u6b63\u786e!");
			} else {
				JSONObject ret = new JSONObject(response);
				if (ret != null) {
					if (ret.getInt("flag") == 1) {
						ArrayList<SubCompany> list = new ArrayList<SubCompany>();
						JSONArray array = ret.getJSONArray("child_company_list");
						int length = array.length();
						for (int index = 0; index < length; index++) {
							list.add((SubCompany) BeanFactory.json2Bean(array.getJSONObject(index), SubCompany.class));
						}
						sendResult(-32, list);
					} else {
						this.sendError(ret.has("message") ? ret.getString("message") : "");
					}
				}
			}
		} catch (JSONException e) {
			sendError("\u8bf7\u68c0\u67e5\u7f51\u7edc\u94fe\u63a5\u662f\u5426\u6b63\u786e!");
			e.printStackTrace();
		}
	}
	
	/**
	 * 查询商品列表
	 */
	private void fetchActivityGoodsList() {
		// Parsing is identical to fetchGoodsList, but the request goes to supplierActivity.php and
		// the result code is -33. The result code is what separates the two lists, since both hold
		// GoodsList beans.
		try {
			HttpPost post = new HttpPost(Config.SERVER + "/server/supplierActivity.php");
			post.setEntity(ApiUtils.buildMultipartEntity(this.params));
			String response = ApiUtils.executePost(post);
			if (response == null) {
				this.sendError("\u8bf7\u68c0\u67e5\u7f51\u7edc\u94fe\u63a5\u662f\u5426\u6b63\u786e!");
			} else {
				JSONObject ret = new JSONObject(response);
				if (ret != null) {
					if (ret.getInt("flag") == 1) {
						JSONArray array = ret.getJSONArray("goods_list");
						ArrayList<GoodsList> list = new ArrayList<GoodsList>();
						int length = array.length();
						for (int index = 0; index < length; index++) {
							list.add((GoodsList) BeanFactory.json2Bean(array.getJSONObject(index), GoodsList.class));
						}
						sendResult(-33, list);
					} else {
						this.sendError(ret.has("message") ? ret.getString("message") : "");
					}
				}
			}
		} catch (JSONException e) {
			sendError("\u8bf7\u68c0\u67e5\u7f51\u7edc\u94fe\u63a5\u662f\u5426\u6b63\u786e!");
			e.printStackTrace();
		}
	}

	/**
	 * This is a message-only request with result code -34. The goods involved are named only in
	 * this.params.
	 */
	private void relateActivityGoods() {
		try {
			HttpPost post = new HttpPost(Config.SERVER + "/server/supplierActivity.php");
			post.setEntity(ApiUtils.buildMultipartEntity(this.params));
			String response = ApiUtils.executePost(post);
			if (response == null) {
				this.sendError("\u8bf7\u68c0\u67e5\u7f51\u7edc\u94fe\u63a5\u662f\u5426\u6b63\u786e!");
			} else {
				JSONObject ret = new JSONObject(response);
				if (ret != null) {
					if (ret.getInt("flag") == 1) {
						sendResult(-34, ret.has("message") ? ret.getString("message") : "");
					} else {
						this.sendError(ret.has("message") ? ret.getString("message") : "");
					}
				}
			}
		} catch (JSONException e) {
			sendError("\u8bf7\u68c0\u67e5\u7f51\u7edc\u94fe\u63a5\u662f\u5426\u6b63\u786e!");
			e.printStackTrace();
		}
	}
	
	/**
	 * 查询银行卡列表
	 */
	private void fetchCreditCards() {
		// card_list elements become CreditCard beans sent under -35. An absent card_list on a
		// flag-1 reply is reported as an error, not as an empty list.
		try {
			HttpPost post = new HttpPost(Config.SERVER + "/server/supplierActivity.php");
			post.setEntity(ApiUtils.buildMultipartEntity(this.params));
			String response = ApiUtils.executePost(post);
			if (response == null) {
				this.sendError("\u8bf7\u68c0\u67e5\u7f51\u7edc\u94fe\u63a5\u662f\u5426\u6b63\u786e!");
			} else {
				JSONObject ret = new JSONObject(response);
				if (ret != null) {
					if (ret.getInt("flag") == 1) {
						ArrayList<CreditCard> list = new ArrayList<CreditCard>();
						JSONArray array = ret.getJSONArray("card_list");
						int length = array.length();
						for (int index = 0; index < length; index++) {
							list.add((CreditCard) BeanFactory.json2Bean(array.getJSONObject(index), CreditCard.class));
						}
						sendResult(-35, list);
					} else {
						this.sendError(ret.has("message") ? ret.getString("message") : "");
					}
				}
			}
		} catch (JSONException e) {
			sendError("\u8bf7\u68c0\u67e5\u7f51\u7edc\u94fe\u63a5\u662f\u5426\u6b63\u786e!");
			e.printStackTrace();
		}
	}
	
	/**
	 * The message is reported under -36 on success. No card data is parsed from the reply.
	 */
	private void addCreditCard() {
		try {
			HttpPost post = new HttpPost(Config.SERVER + "/server/supplierActivity.php");
			post.setEntity(ApiUtils.buildMultipartEntity(this.params));
			String response = ApiUtils.executePost(post);
			if (response == null) {
				this.sendError("\u8bf7\u68c0\u67e5\u7f51\u7edc\u94fe\u63a5\u662f\u5426\u6b63\u786e!");
			} else {
				JSONObject ret = new JSONObject(response);
				if (ret != null) {
					if (ret.getInt("flag") == 1) {
						sendResult(-36, ret.has("message") ? ret.getString("message") : "");
					} else {
						this.sendError(ret.has("message") ? ret.getString("message") : "");
					}
				}
			}
		} catch (JSONException e) {
			sendError("\u8bf7\u68c0\u67e5\u7f51\u7edc\u94fe\u63a5\u662f\u5426\u6b63\u786e!");
			e.printStackTrace();
		}
	}
	
	/**
	 * This posts to supplierPhone.php, although the handlers around it in command order use
	 * supplierActivity.php. The result code is -37.
	 */
	private void addAndRelateBrand() {
		try {
			HttpPost post = new HttpPost(Config.SERVER + "/server/supplierPhone.php");
			post.setEntity(ApiUtils.buildMultipartEntity(this.params));
			String response = ApiUtils.executePost(post);
			if (response == null) {
				this.sendError("\u8bf7\u68c0\u67e5\u7f51\u7edc\u94fe\u63a5\u662f\u5426\u6b63\u786e!");
			} else {
				JSONObject ret = new JSONObject(response);
				if (ret != null) {
					if (ret.getInt("flag") == 1) {
						sendResult(-37, ret.has("message") ? ret.getString("message") : "");
					} else {
						this.sendError(ret.has("message") ? ret.getString("message") : "");
					}
				}
			}
		} catch (JSONException e) {
			sendError("\u8bf7\u68c0\u67e5\u7f51\u7edc\u94fe\u63a5\u662f\u5426\u6b63\u786e!");
			e.printStackTrace();
		}
	}
	
	/**
	 * 查询礼品列表
	 */
	private void fetchGiftList() {
		// gift_list elements become GiftList beans sent under -38. The same
		// element-must-be-an-object rule as the other lists applies.
		try {
			HttpPost post = new HttpPost(Config.SERVER + "/server/supplierActivity.php");
			post.setEntity(ApiUtils.buildMultipartEntity(this.params));
			String response = ApiUtils.executePost(post);
			if (response == null) {
				this.sendError("\u8bf7\u68c0\u67e5\u7f51\u7edc\u94fe\u63a5\u662f\u5426\u6b63\u786e!");
			} else {
				JSONObject ret = new JSONObject(response);
				if (ret != null) {
					if (ret.getInt("flag") == 1) {
						ArrayList<GiftList> list = new ArrayList<GiftList>();
						JSONArray array = ret.getJSONArray("gift_list");
						int length = array.length();
						for (int index = 0; index < length; index++) {
							list.add((GiftList) BeanFactory.json2Bean(array.getJSONObject(index), GiftList.class));
						}
						sendResult(-38, list);
					} else {
						this.sendError(ret.has("message") ? ret.getString("message") : "");
					}
				}
			}
		} catch (JSONException e) {
			sendError("\u8bf7\u68c0\u67e5\u7f51\u7edc\u94fe\u63a5\u662f\u5426\u6b63\u786e!");
			e.printStackTrace();
		}
	}
	
	/**
	 * This is a message-only request with result code -39.
	 */
	private void removeGift() {
		try {
			HttpPost post = new HttpPost(Config.SERVER + "/server/supplierActivity.php");
			post.setEntity(ApiUtils.buildMultipartEntity(this.params));
			String response = ApiUtils.executePost(post);
			if (response == null) {
				this.sendError("\u8bf7\u68c0\u67e5\u7f51\u7edc\u94fe\u63a5\u662f\u5426\u6b63\u786e!");
			} else {
				JSONObject ret = new JSONObject(response);
				if (ret != null) {
					if (ret.getInt("flag") == 1) {
						sendResult(-39, ret.has("message") ? ret.getString("message") : "");
					} else {
						this.sendError(ret.has("message") ? ret.getString("message") : "");
					}
				}
			}
		} catch (JSONException e) {
			sendError("\u8bf7\u68c0\u67e5\u7f51\u7edc\u94fe\u63a5\u662f\u5426\u6b63\u786e!");
			e.printStackTrace();
		}
	}
	
	/**
	 * 查询礼品详情
	 */
	private void fetchGiftInfo() {
		// The nested gift_info object is read rather than root fields. A flag-1 reply without it
		// throws in getJSONObject, and the outcome is the fixed error text.
		try {
			HttpPost post = new HttpPost(Config.SERVER + "/server/supplierActivity.php");
			post.setEntity(ApiUtils.buildMultipartEntity(this.params));
			String response = ApiUtils.executePost(post);
			if (response == null) {
				this.sendError("\u8bf7\u68c0\u67e5\u7f51\u7edc\u94fe\u63a5\u662f\u5426\u6b63\u786e!");
			} else {
				JSONObject ret = new JSONObject(response);
				if (ret != null) {
					if (ret.getInt("flag") == 1) {
						sendResult(-40, (GiftInfo) BeanFactory.json2Bean(ret.getJSONObject("gift_info"), GiftInfo.class));
					} else {
						this.sendError(ret.has("message") ? ret.getString("message") : "");
					}
				}
			}
		} catch (JSONException e) {
			sendError("\u8bf7\u68c0\u67e5\u7f51\u7edc\u94fe\u63a5\u662f\u5426\u6b63\u786e!");
			e.printStackTrace();
		}
	}
	
	/**
	 * The message is reported under -41; the edited gift is not read back.
	 */
	private void editGift() {
		try {
			HttpPost post = new HttpPost(Config.SERVER + "/server/supplierActivity.php");
			post.setEntity(ApiUtils.buildMultipartEntity(this.params));
			String response = ApiUtils.executePost(post);
			if (response == null) {
				this.sendError("\u8bf7\u68c0\u67e5\u7f51\u7edc\u94fe\u63a5\u662f\u5426\u6b63\u786e!");
			} else {
				JSONObject ret = new JSONObject(response);
				if (ret != null) {
					if (ret.getInt("flag") == 1) {
						sendResult(-41, ret.has("message") ? ret.getString("message") : "");
					} else {
						this.sendError(ret.has("message") ? ret.getString("message") : "");
					}
				}
			}
		} catch (JSONException e) {
			sendError("\u8bf7\u68c0\u67e5\u7f51\u7edc\u94fe\u63a5\u662f\u5426\u6b63\u786e!");
			e.printStackTrace();
		}
	}
	
	/**
	 * 查询赠品列表
	 */
	private void fetchPremiumList() {
		// premiums_list elements map to PreminumList beans sent under -42.
		try {
			HttpPost post = new HttpPost(Config.SERVER + "/server/supplierActivity.php");
			post.setEntity(ApiUtils.buildMultipartEntity(this.params));
			String response = ApiUtils.executePost(post);
			if (response == null) {
				this.sendError("\u8bf7\u68c0\u67e5\u7f51\u7edc\u94fe\u63a5\u662f\u5426\u6b63\u786e!");
			} else {
				JSONObject ret = new JSONObject(response);
				if (ret != null) {
					if (ret.getInt("flag") == 1) {
						ArrayList<PreminumList> list = new ArrayList<PreminumList>();
						JSONArray array = ret.getJSONArray("premiums_list");
						int length = array.length();
						for (int index = 0; index < length; index++) {
							list.add((PreminumList) BeanFactory.json2Bean(array.getJSONObject(index), PreminumList.class));
						}
						sendResult(-42, list);
					} else {
						this.sendError(ret.has("message") ? ret.getString("message") : "");
					}
				}
			}
		} catch (JSONException e) {
			sendError("\u8bf7\u68c0\u67e5\u7f51\u7edc\u94fe\u63a5\u662f\u5426\u6b63\u786e!");
			e.printStackTrace();
		}
	}
	
	/**
	 * The body is identical to setPremiums and editPremiums; only the result code (-43) differs,
	 * so what happens on the server depends on this.params alone.
	 */
	private void removePremiums() {
		try {
			HttpPost post = new HttpPost(Config.SERVER + "/server/supplierActivity.php");
			post.setEntity(ApiUtils.buildMultipartEntity(this.params));
			String response = ApiUtils.executePost(post);
			if (response == null) {
				this.sendError("\u8bf7\u68c0\u67e5\u7f51\u7edc\u94fe\u63a5\u662f\u5426\u6b63\u786e!");
			} else {
				JSONObject ret = new JSONObject(response);
				if (ret != null) {
					if (ret.getInt("flag") == 1) {
						sendResult(-43, ret.has("message") ? ret.getString("message") : "");
					} else {
						this.sendError(ret.has("message") ? ret.getString("message") : "");
					}
				}
			}
		} catch (JSONException e) {
			sendError("\u8bf7\u68c0\u67e5\u7f51\u7edc\u94fe\u63a5\u662f\u5426\u6b63\u786e!");
			e.printStackTrace();
		}
	}
	
	/**
	 * The request and reply handling match removePremiums, with result code -44.
	 */
	private void setPremiums() {
		try {
			HttpPost post = new HttpPost(Config.SERVER + "/server/supplierActivity.php");
			post.setEntity(ApiUtils.buildMultipartEntity(this.params));
			String response = ApiUtils.executePost(post);
			if (response == null) {
				this.sendError("\u8bf7\u68c0\u67e5\u7f51\u7edc\u94fe\u63a5\u662f\u5426\u6b63\u786e!");
			} else {
				JSONObject ret = new JSONObject(response);
				if (ret != null) {
					if (ret.getInt("flag") == 1) {
						sendResult(-44, ret.has("message") ? ret.getString("message") : "");
					} else {
						this.sendError(ret.has("message") ? ret.getString("message") : "");
					}
				}
			}
		} catch (JSONException e) {
			sendError("\u8bf7\u68c0\u67e5\u7f51\u7edc\u94fe\u63a5\u662f\u5426\u6b63\u786e!");
			e.printStackTrace();
		}
	}
	
	/**
	 * The request and reply handling match removePremiums, with result code -45.
	 */
	private void editPremiums() {
		try {
			HttpPost post = new HttpPost(Config.SERVER + "/server/supplierActivity.php");
			post.setEntity(ApiUtils.buildMultipartEntity(this.params));
			String response = ApiUtils.executePost(post);
			if (response == null) {
				this.sendError("\u8bf7\u68c0\u67e5\u7f51\u7edc\u94fe\u63a5\u662f\u5426\u6b63\u786e!");
			} else {
				JSONObject ret = new JSONObject(response);
				if (ret != null) {
					if (ret.getInt("flag") == 1) {
						sendResult(-45, ret.has("message") ? ret.getString("message") : "");
					} else {
						this.sendError(ret.has("message") ? ret.getString("message") : "");
					}
				}
			}
		} catch (JSONException e) {
			sendError("\u8bf7\u68c0\u67e5\u7f51\u7edc\u94fe\u63a5\u662f\u5426\u6b63\u786e!");
			e.printStackTrace();
		}
	}
	
	/**
	 * 查询产品列表
	 */
	private void fetchProductList() {
		// This queries supplierPhone.php, while the neighbouring premium handlers use
		// supplierActivity.php. product_list elements become ProductList beans sent under -46.
		try {
			HttpPost post = new HttpPost(Config.SERVER + "/server/supplierPhone.php");
			post.setEntity(ApiUtils.buildMultipartEntity(this.params));
			String response = ApiUtils.executePost(post);
			if (response == null) {
				this.sendError("\u8bf7\u68c0\u67e5\u7f51\u7edc\u94fe\u63a5\u662f\u5426\u6b63\u786e!");
			} else {
				JSONObject ret = new JSONObject(response);
				if (ret != null) {
					if (ret.getInt("flag") == 1) {
						ArrayList<ProductList> list = new ArrayList<ProductList>();
						JSONArray array = ret.getJSONArray("product_list");
						int length = array.length();
						for (int index = 0; index < length; index++) {
							list.add((ProductList) BeanFactory.json2Bean(array.getJSONObject(index), ProductList.class));
						}
						sendResult(-46, list);
					} else {
						this.sendError(ret.has("message") ? ret.getString("message") : "");
					}
				}
			}
		} catch (JSONException e) {
			sendError("\u8bf7\u68c0\u67e5\u7f51\u7edc\u94fe\u63a5\u662f\u5426\u6b63\u786e!");
			e.printStackTrace();
		}
	}
	
	/**
	 * This is a message-only request to supplierActivity.php with result code -47.
	 */
	private void setProductPremiums() {
		try {
			HttpPost post = new HttpPost(Config.SERVER + "/server/supplierActivity.php");
			post.setEntity(ApiUtils.buildMultipartEntity(this.params));
			String response = ApiUtils.executePost(post);
			if (response == null) {
				this.sendError("\u8bf7\u68c0\u67e5\u7f51\u7edc\u94fe\u63a5\u662f\u5426\u6b63\u786e!");
			} else {
				JSONObject ret = new JSONObject(response);
				if (ret != null) {
					if (ret.getInt("flag") == 1) {
						sendResult(-47, ret.has("message") ? ret.getString("message") : "");
					} else {
						this.sendError(ret.has("message") ? ret.getString("message") : "");
					}
				}
			}
		} catch (JSONException e) {
			sendError("\u8bf7\u68c0\u67e5\u7f51\u7edc\u94fe\u63a5\u662f\u5426\u6b63\u786e!");
			e.printStackTrace();
		}
	}
	
	/**
	 * The body is identical to authenticatePerson; only the result code differs (-50 here, -51
	 * there). Which kind of authentication the server performs is determined by this.params.
	 */
	private void authenticateCompany() {
		try {
			HttpPost post = new HttpPost(Config.SERVER + "/server/supplierActivity.php");
			post.setEntity(ApiUtils.buildMultipartEntity(this.params));
			String response = ApiUtils.executePost(post);
			if (response == null) {
				this.sendError("\u8bf7\u68c0\u67e5\u7f51\u7edc\u94fe\u63a5\u662f\u5426\u6b63\u786e!");
			} else {
				JSONObject ret = new JSONObject(response);
				if (ret != null) {
					if (ret.getInt("flag") == 1) {
						sendResult(-50, ret.has("message") ? ret.getString("message") : "");
					} else {
						this.sendError(ret.has("message") ? ret.getString("message") : "");
					}
				}
			}
		} catch (JSONException e) {
			sendError("\u8bf7\u68c0\u67e5\u7f51\u7edc\u94fe\u63a5\u662f\u5426\u6b63\u786e!");
			e.printStackTrace();
		}
	}
	
	/**
	 * The request and reply handling match authenticateCompany, with result code -51.
	 */
	private void authenticatePerson() {
		try {
			HttpPost post = new HttpPost(Config.SERVER + "/server/supplierActivity.php");
			post.setEntity(ApiUtils.buildMultipartEntity(this.params));
			String response = ApiUtils.executePost(post);
			if (response == null) {
				this.sendError("\u8bf7\u68c0\u67e5\u7f51\u7edc\u94fe\u63a5\u662f\u5426\u6b63\u786e!");
			} else {
				JSONObject ret = new JSONObject(response);
				if (ret != null) {
					if (ret.getInt("flag") == 1) {
						sendResult(-51, ret.has("message") ? ret.getString("message") : "");
					} else {
						this.sendError(ret.has("message") ? ret.getString("message") : "");
					}
				}
			}
		} catch (JSONException e) {
			sendError("\u8bf7\u68c0\u67e5\u7f51\u7edc\u94fe\u63a5\u662f\u5426\u6b63\u786e!");
			e.printStackTrace();
		}
	}
	
	/**
	 * This is a message-only request with result code -52.
	 */
	private void setGoodsProtocol() {
		try {
			HttpPost post = new HttpPost(Config.SERVER + "/server/supplierActivity.php");
			post.setEntity(ApiUtils.buildMultipartEntity(this.params));
			String response = ApiUtils.executePost(post);
			if (response == null) {
				this.sendError("\u8bf7\u68c0\u67e5\u7f51\u7edc\u94fe\u63a5\u662f\u5426\u6b63\u786e!");
			} else {
				JSONObject ret = new JSONObject(response);
				if (ret != null) {
					if (ret.getInt("flag") == 1) {
						sendResult(-52, ret.has("message") ? ret.getString("message") : "");
					} else {
						this.sendError(ret.has("message") ? ret.getString("message") : "");
					}
				}
			}
		} catch (JSONException e) {
			sendError("\u8bf7\u68c0\u67e5\u7f51\u7edc\u94fe\u63a5\u662f\u5426\u6b63\u786e!");
			e.printStackTrace();
		}
	}
	
	/**
	 * 查询商家商品列表
	 */
	private void fetchBusinessGoods() {
		// Root fields map to BusinessGoodsOther and m_goods_list to BusinessGoodsList beans. Both
		// are bundled into one BusinessGoods sent under -53, and the list is never null on
		// success.
		try {
			HttpPost post = new HttpPost(Config.SERVER + "/server/supplierActivity.php");
			post.setEntity(ApiUtils.buildMultipartEntity(this.params));
			String response = ApiUtils.executePost(post);
			if (response == null) {
				this.sendError("\u8bf7\u68c0\u67e5\u7f51\u7edc\u94fe\u63a5\u662f\u5426\u6b63\u786e!");
			} else {
				JSONObject ret = new JSONObject(response);
				if (ret != null) {
					if (ret.getInt("flag") == 1) {
						BusinessGoods goods = new BusinessGoods();
						goods.businessGoodsOther = (BusinessGoodsOther) BeanFactory.json2Bean(ret, BusinessGoodsOther.class);
						goods.businessGoodsList = new ArrayList<BusinessGoodsList>();
						JSONArray array = ret.getJSONArray("m_goods_list");
						int length = array.length();
						for (int index = 0; index < length; index++) {
							goods.businessGoodsList.add((BusinessGoodsList) BeanFactory.json2Bean(array.getJSONObject(index), BusinessGoodsList.class));
						}
						sendResult(-53, goods);
					} else {
						this.sendError(ret.has("message") ? ret.getString("message") : "");
					}
				}
			}
		} catch (JSONException e) {
			sendError("\u8bf7\u68c0\u67e5\u7f51\u7edc\u94fe\u63a5\u662f\u5426\u6b63\u786e!");
			e.printStackTrace();
		}
	}
	
	/**
	 * This is a message-only request with result code -54.
	 */
	private void setGoodsDistribution() {
		try {
			HttpPost post = new HttpPost(Config.SERVER + "/server/supplierActivity.php");
			post.setEntity(ApiUtils.buildMultipartEntity(this.params));
			String response = ApiUtils.executePost(post);
			if (response == null) {
				this.sendError("\u8bf7\u68c0\u67e5\u7f51\u7edc\u94fe\u63a5\u662f\u5426\u6b63\u786e!");
			} else {
				JSONObject ret = new JSONObject(response);
				if (ret != null) {
					if (ret.getInt("flag") == 1) {
						sendResult(-54, ret.has("message") ? ret.getString("message") : "");
					} else {
						this.sendError(ret.has("message") ? ret.getString("message") : "");
					}
				}
			}
		} catch (JSONException e) {
			sendError("\u8bf7\u68c0\u67e5\u7f51\u7edc\u94fe\u63a5\u662f\u5426\u6b63\u786e!");
			e.printStackTrace();
		}
	}
	
	/**
	 * This is a message-only request with result code -55.
	 */
	private void cancelSupplierGoods() {
		try {
			HttpPost post = new HttpPost(Config.SERVER + "/server/supplierActivity.php");
			post.setEntity(ApiUtils.buildMultipartEntity(this.params));
			String response = ApiUtils.executePost(post);
			if (response == null) {
				this.sendError("\u8bf7\u68c0\u67e5\u7f51\u7edc\u94fe\u63a5\u662f\u5426\u6b63\u786e!");
			} else {
				JSONObject ret = new JSONObject(response);
				if (ret != null) {
					if (ret.getInt("flag") == 1) {
						sendResult(-55, ret.has("message") ? ret.getString("message") : "");
					} else {
						this.sendError(ret.has("message") ? ret.getString("message") : "");
					}
				}
			}
		} catch (JSONException e) {
			sendError("\u8bf7\u68c0\u67e5\u7f51\u7edc\u94fe\u63a5\u662f\u5426\u6b63\u786e!");
			e.printStackTrace();
		}
	}
	
	/**
	 * 查询分销商品列表
	 */
	private void fetchDistributionList() {
		// Parsing is identical to fetchMyDistributionList: root fields go to DistributionOther and
		// distribution_list to DistributionGoodsList beans. Only the result code differs (-56
		// here, -59 there).
		try {
			HttpPost post = new HttpPost(Config.SERVER + "/server/supplierActivity.php");
			post.setEntity(ApiUtils.buildMultipartEntity(this.params));
			String response = ApiUtils.executePost(post);
			if (response == null) {
				this.sendError("\u8bf7\u68c0\u67e5\u7f51\u7edc\u94fe\u63a5\u662f\u5426\u6b63\u786e!");
			} else {
				JSONObject ret = new JSONObject(response);
				if (ret != null) {
					if (ret.getInt("flag") == 1) {
						DistributionGoods goods = new DistributionGoods();
						goods.distributionOther = (DistributionOther) BeanFactory.json2Bean(ret, DistributionOther.class);
						goods.distributionGoodsList = new ArrayList<DistributionGoodsList>();
						JSONArray array = ret.getJSONArray("distribution_list");
						int length = array.length();
						for (int index = 0; index < length; index++) {
							goods.distributionGoodsList.add((DistributionGoodsList) BeanFactory.json2Bean(array.getJSONObject(index), DistributionGoodsList.class));
						}
						sendResult(-56, goods);
					} else {
						this.sendError(ret.has("message") ? ret.getString("message") : "");
					}
				}
			}
		} catch (JSONException e) {
			sendError("\u8bf7\u68c0\u67e5\u7f51\u7edc\u94fe\u63a5\u662f\u5426\u6b63\u786e!");
			e.printStackTrace();
		}
	}
	
	/**
	 * This is a message-only request with result code -57.
	 */
	private void setDistribution() {
		try {
			HttpPost post = new HttpPost(Config.SERVER + "/server/supplierActivity.php");
			post.setEntity(ApiUtils.buildMultipartEntity(this.params));
			String response = ApiUtils.executePost(post);
			if (response == null) {
				this.sendError("\u8bf7\u68c0\u67e5\u7f51\u7edc\u94fe\u63a5\u662f\u5426\u6b63\u786e!");
			} else {
				JSONObject ret = new JSONObject(response);
				if (ret != null) {
					if (ret.getInt("flag") == 1) {
						sendResult(-57, ret.has("message") ? ret.getString("message") : "");
					} else {
						this.sendError(ret.has("message") ? ret.getString("message") : "");
					}
				}
			}
		} catch (JSONException e) {
			sendError("\u8bf7\u68c0\u67e5\u7f51\u7edc\u94fe\u63a5\u662f\u5426\u6b63\u786e!");
			e.printStackTrace();
		}
	}
	
	/**
	 * 获取协议内容
	 */
	private void fetchCommissionProtocol() {
		// Success forwards the protocol key, not message. A flag-1 reply without protocol still
		// counts as success and sends an empty string under -58.
		try {
			HttpPost post = new HttpPost(Config.SERVER + "/server/supplierActivity.php");
			post.setEntity(ApiUtils.buildMultipartEntity(this.params));
			String response = ApiUtils.executePost(post);
			if (response == null) {
				this.sendError("\u8bf7\u68c0\u67e5\u7f51\u7edc\u94fe\u63a5\u662f\u5426\u6b63\u786e!");
			} else {
				JSONObject ret = new JSONObject(response);
				if (ret != null) {
					if (ret.getInt("flag") == 1) {
						sendResult(-58, ret.has("protocol") ? ret.getString("protocol") : "");
					} else {
						this.sendError(ret.has("message") ? ret.getString("message") : "");
					}
					
				} 
			}
		} catch (JSONException e) {
			sendError("\u8bf7\u68c0\u67e5\u7f51\u7edc\u94fe\u63a5\u662f\u5426\u6b63\u786e!");
			e.printStackTrace();
		}
	}
	
	/**
	 * 查询分销商品列表
	 */
	private void fetchMyDistributionList() {
		// Parsing is identical to fetchDistributionList, but the result is sent under -59.
		try {
			HttpPost post = new HttpPost(Config.SERVER + "/server/supplierActivity.php");
			post.setEntity(ApiUtils.buildMultipartEntity(this.params));
			String response = ApiUtils.executePost(post);
			if (response == null) {
				this.sendError("\u8bf7\u68c0\u67e5\u7f51\u7edc\u94fe\u63a5\u662f\u5426\u6b63\u786e!");
			} else {
				JSONObject ret = new JSONObject(response);
				if (ret != null) {
					if (ret.getInt("flag") == 1) {
						DistributionGoods goods = new DistributionGoods();
						goods.distributionOther = (DistributionOther) BeanFactory.json2Bean(ret, DistributionOther.class);
						goods.distributionGoodsList = new ArrayList<DistributionGoodsList>();
						JSONArray array = ret.getJSONArray("distribution_list");
						int length = array.length();
						for (int index = 0; index < length; index++) {
							goods.distributionGoodsList.add((DistributionGoodsList) BeanFactory.json2Bean(array.getJSONObject(index), DistributionGoodsList.class));
						}
						sendResult(-59, goods);
					} else {
						this.sendError(ret.has("message") ? ret.getString("message") : "");
					}
				}
			}
		} catch (JSONException e) {
			sendError("\u8bf7\u68c0\u67e5\u7f51\u7edc\u94fe\u63a5\u662f\u5426\u6b63\u786e!");
			e.printStackTrace();
		}
	}
	
	/**
	 * This is a message-only request with result code -60.
	 */
	private void cancelDistributionGoods() {
		try {
			HttpPost post = new HttpPost(Config.SERVER + "/server/supplierActivity.php");
			post.setEntity(ApiUtils.buildMultipartEntity(this.params));
			String response = ApiUtils.executePost(post);
			if (response == null) {
				this.sendError("\u8bf7\u68c0\u67e5\u7f51\u7edc\u94fe\u63a5\u662f\u5426\u6b63\u786e!");
			} else {
				JSONObject ret = new JSONObject(response);
				if (ret != null) {
					if (ret.getInt("flag") == 1) {
						sendResult(-60, ret.has("message") ? ret.getString("message") : "");
					} else {
						this.sendError(ret.has("message") ? ret.getString("message") : "");
					}
				}
			}
		} catch (JSONException e) {
			sendError("\u8bf7\u68c0\u67e5\u7f51\u7edc\u94fe\u63a5\u662f\u5426\u6b63\u786e!");
			e.printStackTrace();
		}
	}
	
	/**
	 * 查询分销商列表
	 */
	private void fetchDistributors() {
		// distributors_list elements become MyDistributorsList beans sent under -61.
		try {
			HttpPost post = new HttpPost(Config.SERVER + "/server/supplierActivity.php");
			post.setEntity(ApiUtils.buildMultipartEntity(this.params));
			String response = ApiUtils.executePost(post);
			if (response == null) {
				this.sendError("\u8bf7\u68c0\u67e5\u7f51\u7edc\u94fe\u63a5\u662f\u5426\u6b63\u786e!");
			} else {
				JSONObject ret = new JSONObject(response);
				if (ret != null) {
					if (ret.getInt("flag") == 1) {
						JSONArray array = ret.getJSONArray("distributors_list");
						ArrayList<MyDistributorsList> list = new ArrayList<MyDistributorsList>();
						int length = array.length();
						for (int index = 0; index < length; index++) {
							list.add((MyDistributorsList) BeanFactory.json2Bean(array.getJSONObject(index), MyDistributorsList.class));
						}
						sendResult(-61, list);
					} else {
						this.sendError(ret.has("message") ? ret.getString("message") : "");
					}
				}
			}
		} catch (JSONException e) {
			sendError("\u8bf7\u68c0\u67e5\u7f51\u7edc\u94fe\u63a5\u662f\u5426\u6b63\u786e!");
			e.printStackTrace();
		}
	}

	
	/**
	 * 查询商家列表
	 */
	private void fetchBusinessList() {
		// business_list elements become MyBusinessmanList beans sent under -62. This is the last
		// list handler, and it follows the same required-key and object-element rules as the
		// others.
		try {
			HttpPost post = new HttpPost(Config.SERVER + "/server/supplierActivity.php");
			post.setEntity(ApiUtils.buildMultipartEntity(this.params));
			String response = ApiUtils.executePost(post);
			if (response == null) {
				this.sendError("\u8bf7\u68c0\u67e5\u7f51\u7edc\u94fe\u63a5\u662f\u5426\u6b63\u786e!");
			} else {
				JSONObject ret = new JSONObject(response);
				if (ret != null) {
					if (ret.getInt("flag") == 1) {
						JSONArray array = ret.getJSONArray("business_list");
						ArrayList<MyBusinessmanList> list = new ArrayList<MyBusinessmanList>();
						int length = array.length();
						for (int index = 0; index < length; index++) {
							list.add((MyBusinessmanList) BeanFactory.json2Bean(array.getJSONObject(index), MyBusinessmanList.class));
						}
						sendResult(-62, list);
					} else {
						this.sendError(ret.has("message") ? ret.getString("message") : "");
					}
				}
			}
		} catch (JSONException e) {
			sendError("\u8bf7\u68c0\u67e5\u7f51\u7edc\u94fe\u63a5\u662f\u5426\u6b63\u786e!");
			e.printStackTrace();
		}
	}
	
	/**
	 * This answers command 101 with an empty string under -101, without touching the network or
	 * this.params.
	 */
	private void sendEmptyResult() {
		sendResult(-101, "");
	}

}
