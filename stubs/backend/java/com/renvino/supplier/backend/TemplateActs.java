/*
 * Part of the backend stand-in (see BackendServer): shop decoration. The templates (table
 * templates) and their modules with the pictures to choose from (table template_modules); the
 * template in use is the shop's template_id (table shops), the pictures the supplier chose
 * are kept in table template_pictures (user_id, template_id, name, ids). The placeholder
 * pictures are the files of the seed folder's pictures/, served at GET /pictures/NAME.
 */
package com.renvino.supplier.backend;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class TemplateActs {

	static void register(Map<String, BackendServer.Act> acts, Store store, File seedDir) {
		File pictures = new File(seedDir, "pictures");
		store.pages.put("/pictures/", path -> {
			File file = new File(pictures, new File(path).getName());
			return file.isFile() ? new Store.Page("image/png", Files.readAllBytes(file.toPath())) : null;
		});
		acts.put("get_template", TemplateActs::getTemplate);
		acts.put("get_template_sub", TemplateActs::getTemplateSub);
		acts.put("upload_template", TemplateActs::uploadTemplate);
	}

	/** The url a seed picture is served at, "" for none. */
	static String pictureUrl(Store store, String name) {
		return name == null || name.length() == 0 ? "" : store.baseUrl + "/pictures/" + name;
	}

	/** Every template, the one the shop uses marked is_select 1. */
	static JSONObject getTemplate(Request request) throws Exception {
		JSONObject shop = request.store.find("shops", "user_id", request.user().optString("user_id"));
		String inUse = shop == null ? "" : shop.optString("template_id");
		JSONArray info = new JSONArray();
		JSONArray templates = request.store.table("templates");
		for (int i = 0; i < templates.length(); i++) {
			JSONObject template = templates.getJSONObject(i);
			String picture = pictureUrl(request.store, template.optString("image"));
			info.put(new JSONObject().put("id", template.optString("id")).put("name", template.optString("name"))
					.put("image_url", picture).put("image_small_url", picture)
					.put("is_select", inUse.equals(template.optString("id")) ? "1" : "0")
					.put("is_sub", template.optString("is_sub")));
		}
		return Request.ok().put("info", info);
	}

	/** The modules of template id, each with its pictures, the supplier's chosen ones marked. */
	static JSONObject getTemplateSub(Request request) throws Exception {
		String userId = request.user().optString("user_id");
		String id = template(request).optString("id");
		JSONArray info = new JSONArray();
		JSONArray modules = request.store.table("template_modules");
		for (int i = 0; i < modules.length(); i++) {
			JSONObject module = modules.getJSONObject(i);
			if (!id.equals(module.optString("template_id"))) {
				continue;
			}
			List<String> chosen = Arrays.asList(chosenIds(request.store, userId, id, module.optString("name")).split(","));
			JSONArray imageList = new JSONArray();
			JSONArray images = module.getJSONArray("images");
			for (int j = 0; j < images.length(); j++) {
				JSONObject image = images.getJSONObject(j);
				String picture = pictureUrl(request.store, image.optString("image"));
				imageList.put(new JSONObject().put("image_id", image.optString("image_id"))
						.put("image_url", picture).put("image_small_url", picture)
						.put("is_select", chosen.contains(image.optString("image_id")) ? "1" : "0"));
			}
			info.put(new JSONObject().put("name", module.optString("name")).put("count", module.optString("count"))
					.put("image_list", imageList));
		}
		return Request.ok().put("info", info);
	}

	/**
	 * Makes template id the shop's; a template with modules needs sub_info, a JSON list of
	 * {name, ids}: for each module named, ids are up to count of its pictures (comma separated).
	 */
	static JSONObject uploadTemplate(Request request) throws Exception {
		String userId = request.user().optString("user_id");
		JSONObject template = template(request);
		String id = template.optString("id");
		JSONObject shop = request.store.find("shops", "user_id", userId);
		if (shop == null) {
			return Request.fail("请先完善店铺信息");
		}
		JSONArray chosen = new JSONArray();
		if ("1".equals(template.optString("is_sub"))) {
			JSONArray subInfo;
			try {
				subInfo = new JSONArray(request.opt("sub_info"));
			} catch (JSONException e) {
				subInfo = new JSONArray();
			}
			if (subInfo.length() == 0) {
				return Request.fail("请选择模块图片");
			}
			for (int i = 0; i < subInfo.length(); i++) {
				JSONObject sub = subInfo.optJSONObject(i);
				JSONObject module = sub == null ? null : module(request.store, id, sub.optString("name"));
				if (module == null) {
					return Request.fail("模板没有这个模块");
				}
				String ids = sub.optString("ids").trim();
				if (ids.length() == 0) {
					return Request.fail("请选择模块图片");
				}
				String[] picked = ids.split(",");
				if (picked.length > module.optInt("count", 1)) {
					return Request.fail(module.optString("name") + "最多选择" + module.optInt("count", 1) + "张图片");
				}
				JSONArray images = module.getJSONArray("images");
				for (String image : picked) {
					boolean known = false;
					for (int j = 0; j < images.length(); j++) {
						known |= image.trim().equals(images.getJSONObject(j).optString("image_id"));
					}
					if (!known) {
						return Request.fail("图片不存在");
					}
				}
				chosen.put(new JSONObject().put("user_id", userId).put("template_id", id)
						.put("name", module.optString("name")).put("ids", ids));
			}
		}
		JSONArray kept = request.store.table("template_pictures");
		for (int i = 0; i < chosen.length(); i++) {
			JSONObject row = chosen.getJSONObject(i);
			for (int j = kept.length() - 1; j >= 0; j--) {
				JSONObject old = kept.getJSONObject(j);
				if (userId.equals(old.optString("user_id")) && id.equals(old.optString("template_id"))
						&& row.optString("name").equals(old.optString("name"))) {
					kept.remove(j);
				}
			}
			kept.put(row);
		}
		shop.put("template_id", id);
		return Request.ok("店铺模板设置成功");
	}

	/** The template that the request's id names, refused when there is none. */
	static JSONObject template(Request request) throws Request.Refused {
		JSONObject template = request.store.find("templates", "id", request.require("id", "请选择模板"));
		if (template == null) {
			throw new Request.Refused("模板不存在");
		}
		return template;
	}

	static JSONObject module(Store store, String templateId, String name) throws JSONException {
		JSONArray modules = store.table("template_modules");
		for (int i = 0; i < modules.length(); i++) {
			JSONObject module = modules.getJSONObject(i);
			if (templateId.equals(module.optString("template_id")) && name.equals(module.optString("name"))) {
				return module;
			}
		}
		return null;
	}

	static String chosenIds(Store store, String userId, String templateId, String name) throws JSONException {
		JSONArray kept = store.table("template_pictures");
		for (int i = 0; i < kept.length(); i++) {
			JSONObject row = kept.getJSONObject(i);
			if (userId.equals(row.optString("user_id")) && templateId.equals(row.optString("template_id"))
					&& name.equals(row.optString("name"))) {
				return row.optString("ids");
			}
		}
		return "";
	}
}
