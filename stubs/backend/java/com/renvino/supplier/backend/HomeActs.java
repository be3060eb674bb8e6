/*
 * Part of the backend stand-in (see BackendServer): the home screen's shop summary, the shop's
 * own page (GET /shop/ID), the adverts of the seed (GET /adverts/ID.html and ID.png) and the
 * shop's QR business card.
 */
package com.renvino.supplier.backend;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class HomeActs {

	static void register(Map<String, BackendServer.Act> acts, final Store store) {
		acts.put("get_shop_index", HomeActs::shopIndex);
		acts.put("businessqrcode", HomeActs::businessQrCode);
		store.pages.put("/shop/", path -> shopPage(store, path));
		store.pages.put("/adverts/", path -> advertPage(store, path));
	}

	/** The address the shop's page is served at. */
	static String shopUrl(Store store, JSONObject shop) {
		return store.baseUrl + "/shop/" + shop.optString("shop_id");
	}

	/** The supplier's shop: name, logo, url, the counts the home shows and the adverts. */
	static JSONObject shopIndex(Request request) throws Exception {
		JSONObject user = request.user();
		String userId = user.optString("user_id");
		JSONObject shop = request.store.find("shops", "user_id", userId);
		if (shop == null) {
			return Request.fail("请先完善店铺基础信息");
		}
		int goods = 0, onSale = 0, promoted = 0, stock = 0;
		Set<String> categories = new HashSet<String>();
		JSONArray rows = request.store.table("goods");
		for (int i = 0; i < rows.length(); i++) {
			JSONObject row = rows.getJSONObject(i);
			if (!userId.equals(row.optString("user_id"))) {
				continue;
			}
			goods++;
			if ("1".equals(row.optString("is_on_sale"))) {
				onSale++;
			}
			if ("1".equals(row.optString("is_promote"))) {
				promoted++;
			}
			stock += row.optInt("goods_number", 0);
			categories.add(row.optString("cat_id"));
		}
		int brands = 0;
		JSONArray relations = request.store.table("brand_relations");
		for (int i = 0; i < relations.length(); i++) {
			if (userId.equals(relations.getJSONObject(i).optString("user_id"))) {
				brands++;
			}
		}
		JSONArray supplierInfos = new JSONArray()
				.put(count("supplier", "商品总数", goods))
				.put(count("supplier", "在售商品", onSale))
				.put(count("supplier", "下架商品", goods - onSale))
				.put(count("supplier", "关联品牌", brands));
		JSONArray shopInfos = new JSONArray()
				.put(count("shop_infos", "促销商品", promoted))
				.put(count("shop_infos", "库存总量", stock))
				.put(count("shop_infos", "商品分类", categories.size()));
		JSONArray adverts = new JSONArray();
		JSONArray seed = request.store.table("adverts");
		for (int i = 0; i < seed.length(); i++) {
			JSONObject advert = seed.getJSONObject(i);
			String base = request.store.baseUrl + "/adverts/" + advert.optString("advert_id");
			adverts.put(new JSONObject().put("advertising_name", advert.optString("advertising_name"))
					.put("advertising_type", advert.optString("advertising_type"))
					.put("advertising_date", base + ".html").put("advertising_src", base + ".png"));
		}
		return Request.ok().put("shop_name", shop.optString("shop_name"))
				.put("shop_logo", shop.optString("shop_logo")).put("shop_url", shopUrl(request.store, shop))
				.put("supplier_infos_list", supplierInfos).put("shop_infos_list", shopInfos)
				.put("advertising_list", adverts);
	}

	private static JSONObject count(String prefix, String name, int number) throws JSONException {
		return new JSONObject().put(prefix + "_name", name).put(prefix + "_number", String.valueOf(number));
	}

	/** A QR picture of the shop's url, stored as an upload; answers its url. */
	static JSONObject businessQrCode(Request request) throws Exception {
		JSONObject shop = request.store.find("shops", "user_id", request.require("user_id", "请先登录"));
		if (shop == null) {
			return Request.fail("请先完善店铺基础信息");
		}
		BitMatrix matrix = new QRCodeWriter().encode(shopUrl(request.store, shop), BarcodeFormat.QR_CODE, 300, 300);
		BufferedImage image = new BufferedImage(matrix.getWidth(), matrix.getHeight(), BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < matrix.getHeight(); y++) {
			for (int x = 0; x < matrix.getWidth(); x++) {
				image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
			}
		}
		return Request.ok().put("image_url", request.store.saveUpload(png(image), "card.png"));
	}

	private static byte[] png(BufferedImage image) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	/** GET /shop/ID: the shop's page with its goods on sale. */
	static Store.Page shopPage(Store store, String path) throws Exception {
		JSONObject shop = store.find("shops", "shop_id", path.substring("/shop/".length()));
		if (shop == null) {
			return null;
		}
		StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>")
				.append(escape(shop.optString("shop_name"))).append("</title></head><body><h1>")
				.append(escape(shop.optString("shop_name"))).append("</h1><p>")
				.append(escape(shop.optString("address"))).append(" ")
				.append(escape(shop.optString("customers_phone"))).append("</p>");
		// The decoration the supplier chose: the template's picture and its modules' pictures.
		JSONObject template = store.find("templates", "id", shop.optString("template_id"));
		if (template != null) {
			html.append("<div class=\"template-").append(escape(template.optString("id"))).append("\"><img src=\"")
					.append(TemplateActs.pictureUrl(store, template.optString("image"))).append("\" alt=\"")
					.append(escape(template.optString("name"))).append("\">");
			JSONArray modules = store.table("template_modules");
			for (int i = 0; i < modules.length(); i++) {
				JSONObject module = modules.getJSONObject(i);
				if (!template.optString("id").equals(module.optString("template_id"))) {
					continue;
				}
				String ids = "," + TemplateActs.chosenIds(store, shop.optString("user_id"), template.optString("id"),
						module.optString("name")).replace(" ", "") + ",";
				JSONArray images = module.getJSONArray("images");
				for (int j = 0; j < images.length(); j++) {
					if (ids.contains("," + images.getJSONObject(j).optString("image_id") + ",")) {
						html.append("<img src=\"").append(TemplateActs.pictureUrl(store, images.getJSONObject(j)
								.optString("image"))).append("\">");
					}
				}
			}
			html.append("</div>");
		}
		html.append("<ul>");
		JSONArray goods = store.table("goods");
		for (int i = 0; i < goods.length(); i++) {
			JSONObject row = goods.getJSONObject(i);
			if (row.optString("user_id").equals(shop.optString("user_id")) && "1".equals(row.optString("is_on_sale"))) {
				html.append("<li>").append(escape(row.optString("goods_name"))).append(" ¥")
						.append(escape(row.optString("shop_price"))).append("</li>");
			}
		}
		html.append("</ul></body></html>");
		return new Store.Page("text/html; charset=utf-8", html.toString().getBytes("UTF-8"));
	}

	/** GET /adverts/ID.html (the advert's page) or /adverts/ID.png (its banner in its colour). */
	static Store.Page advertPage(Store store, String path) throws Exception {
		String name = path.substring("/adverts/".length());
		int dot = name.lastIndexOf('.');
		JSONObject advert = dot < 0 ? null : store.find("adverts", "advert_id", name.substring(0, dot));
		if (advert == null) {
			return null;
		}
		if (name.endsWith(".png")) {
			BufferedImage image = new BufferedImage(640, 320, BufferedImage.TYPE_INT_RGB);
			java.awt.Graphics graphics = image.getGraphics();
			graphics.setColor(new Color(Integer.parseInt(advert.optString("advertising_color", "888888"), 16)));
			graphics.fillRect(0, 0, 640, 320);
			graphics.dispose();
			return new Store.Page("image/png", png(image));
		}
		String html = "<html><head><meta charset=\"utf-8\"><title>" + escape(advert.optString("advertising_name"))
				+ "</title></head><body><h1>" + escape(advert.optString("advertising_name")) + "</h1><p>"
				+ escape(advert.optString("advertising_text")) + "</p></body></html>";
		return new Store.Page("text/html; charset=utf-8", html.getBytes("UTF-8"));
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
