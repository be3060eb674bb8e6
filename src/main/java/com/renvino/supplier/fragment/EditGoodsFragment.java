/*
 * Edits a goods entry, either prefilling the form from an existing entry or starting blank after
 * fetching the seller's brand list, and collects the result into editingGoods for submission. Each
 * server call goes through submitRequest, which builds a JSON body under a numeric code, and
 * dispatchMessage applies the reply for that same code to the model and the views. attrList and
 * the rows in attrContainer are kept in the same order, and each row's buttons carry their index
 * as a tag. isEditingAttr and editingAttrIndex choose whether the attribute popup edits an
 * existing entry or creates one. A picture comes from the camera or gallery, reaches
 * onActivityResult, is compressed and uploaded as request 9, and the reply stores the image URLs.
 */
package com.renvino.supplier.fragment;

import android.app.DatePickerDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;

import com.renvino.supplier.R;
import com.renvino.supplier.activity.AddGoodsActivity;
import com.renvino.supplier.activity.BrandManagerActivity;
import com.renvino.supplier.activity.LoginActivity;
import com.renvino.supplier.application.SupplierApp;
import com.renvino.supplier.bean.BrandBean;
import com.renvino.supplier.bean.GoodsInfoAll;
import com.renvino.supplier.bean.GoodsInfoAttribute;
import com.renvino.supplier.bean.ImgBean;
import com.renvino.supplier.common.ApiUtils;
import com.renvino.supplier.common.Config;
import com.renvino.supplier.common.DensityUtil;
import com.renvino.supplier.common.DeviceUtils;
import com.renvino.supplier.common.ImageUtils;
import com.renvino.supplier.common.ViewErrorHelper;
import com.renvino.supplier.widget.LoadingDialog;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EditGoodsFragment
	extends BaseFragment
	implements View.OnClickListener
{
	/**
	 * Static, so it is shared by every instance, and newInstance must set it before the view is
	 * created. When it is non-null, onViewCreated fills the form from it; when it is null, the
	 * brand list is requested instead.
	 */
	static GoodsInfoAll
		sourceGoods = null;
	/**
	 * The entry being built. Its brandList, attrList and goodsInfoOther are read and written by
	 * the form fill, the popups, the submit checks and the replies.
	 */
	static GoodsInfoAll
		editingGoods = null;

	View
		rootView = null; 

	private LoadingDialog
		loadingDialog = null;
	/**
	 * Whether the goods is on promotion. It decides whether promote price fields are shown in the
	 * attribute rows and popup, and whether promote values are sent.
	 */
	boolean
		isPromote = false;
	/**
	 * Only one popup exists at a time, because showPopup dismisses and drops the previous one
	 * before inflating the next.
	 */
	PopupWindow
		popupWindow = null;
	private View
		popupView = null;
	/**
	 * Both codes are final ints set from literals, so they are compile-time constants and can
	 * serve as case labels in onActivityResult.
	 */
	private final int
		requestCodeCamera = 1006;
	private final int
		requestCodeGallery = 1007;
	private Uri
		imageUri;
	/**
	 * The file uploaded by request 9. openCamera sets it before the camera runs, a gallery result
	 * sets it, and onSaveInstanceState keeps its path.
	 */
	private File
		imageFile;
	/**
	 * When true, the attribute popup is prefilled from attrList at editingAttrIndex, and OK writes
	 * its values back into that entry instead of creating a new one.
	 */
	boolean
		isEditingAttr = false;
	/**
	 * -1 means no row is selected. Request 23 and its reply both use this index, so it must still
	 * point at the same entry when the reply arrives.
	 */
	int
		editingAttrIndex = -1;
	LinearLayout
		attrContainer;
	private GoodsInfoAttribute
		newAttribute;

	/**
	 * Set by request 9 to the compressed copy's path; the reply to request 9 deletes that file.
	 */
	private String
		compressedImagePath = null;

	/**
	 * Each listener is created once per fragment and holds this fragment, so every callback acts
	 * on the same instance's state.
	 */
	private AdapterView.OnItemSelectedListener
		brandSelectListener = new BrandSelectedListener(this);

	private RadioGroup.OnCheckedChangeListener
		promoteCheckListener = new PromoteCheckListener(this);
	private DatePickerDialog.OnDateSetListener
		startDateListener = new StartDateSetListener(this);
	private DatePickerDialog.OnDateSetListener
		endDateListener = new EndDateSetListener(this);
	private View.OnClickListener
		attrButtonListener = new AttrButtonListener(this);

	/**
	 * Requires onViewCreated to have already merged brandList and goodsInfoOther into
	 * editingGoods. It copies the source values into the fields, sets the promote radio, and then
	 * builds one row per attribute.
	 */
	private void fillForm()
	{
		((EditText) rootView.findViewById(R.id.edit_box_edit_goods_name)).setText(sourceGoods.goodsInfoOther.goods_name);
		((EditText) rootView.findViewById(R.id.edit_box_edit_goods_price)).setText(sourceGoods.goodsInfoOther.shop_price);
		((EditText) rootView.findViewById(R.id.edit_box_edit_goods_number)).setText(sourceGoods.goodsInfoOther.goods_number);
		// market_price is optional; when it is null, the field keeps whatever the layout gives it.
		if (sourceGoods.goodsInfoOther.market_price != null) {
			((EditText) rootView.findViewById(R.id.edit_box_edit_goods_market_price)).setText(sourceGoods.goodsInfoOther.market_price);
		}
		ImageView image = (ImageView) rootView.findViewById(R.id.image_add_goods_picture);
		imageLoader.displayImage(sourceGoods.goodsInfoOther.goods_img, image);
		fillBrandSpinner();
		// Only "1" selects promotion; null or any other value selects the "no" button.
		if ("1".equals(sourceGoods.goodsInfoOther.is_promote)) {
			((RadioButton) rootView.findViewById(R.id.radio_button_goods_is_promote_yes)).setChecked(true);
			// Set before the rows are built below, so addAttributeView shows the promote price
			// column for each row.
			isPromote = true;
			((EditText) rootView.findViewById(R.id.edit_box_edit_goods_promote_price)).setText(sourceGoods.goodsInfoOther.promote_price);
			((EditText) rootView.findViewById(R.id.edit_box_start_time_goods_promote_info)).setText(ApiUtils.formatTimestamp(sourceGoods.goodsInfoOther.promote_start_date,"yyyy-MM-dd"));
			((EditText) rootView.findViewById(R.id.edit_box_end_time_goods_promote_info)).setText(ApiUtils.formatTimestamp(sourceGoods.goodsInfoOther.promote_end_date,"yyyy-MM-dd"));
		} else {
			((RadioButton) rootView.findViewById(R.id.radio_button_goods_is_promote_no)).setChecked(true);
			isPromote = false;
		}
		// Replacing rather than appending leaves editingGoods with exactly the source's
		// attributes, even if fillForm runs a second time.
		editingGoods.attrList.clear();
		editingGoods.attrList.addAll(sourceGoods.attrList);
		int n = sourceGoods.attrList.size();
		// Rows are added in index order, so row i is tagged i and sits at child position i.
		for (int i = 0; i < n; ++i) {
			addAttributeView(i);
		}
	}

	/**
	 * Adds brand names in brandList order, so a spinner position equals a brandList index. With
	 * three brands and brand_current_key "2", the third name is selected and
	 * brandList.get(2).brand_id is copied into goodsInfoOther.brand_id. A key that does not parse
	 * as an int, or that is out of range, throws.
	 */
	private void fillBrandSpinner()
	{
		Spinner spinner = (Spinner) rootView.findViewById(R.id.spinner_goods_brand_name);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity, android.R.layout.simple_spinner_item);
		int n = editingGoods.brandList.size();
		// With no brands, no adapter is set and only a message is shown, so brand_id stays as it
		// was.
		if (n > 0) {
			for (int i = 0; i < n; ++i) {
				adapter.add(editingGoods.brandList.get(i).brand_name);
			}
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spinner.setAdapter(adapter);
			spinner.setSelection(Integer.parseInt(editingGoods.goodsInfoOther.brand_current_key), true);
			editingGoods.goodsInfoOther.brand_id = editingGoods.brandList.get(Integer.parseInt(editingGoods.goodsInfoOther.brand_current_key)).brand_id;
			// The listener is attached only after brand_id has been taken from the current key.
			spinner.setOnItemSelectedListener(brandSelectListener);
		} else
			app.showMessage("请先关联品牌！");
	}

	/**
	 * The only place in this file where the two static fields are assigned. Later instances
	 * overwrite them for every instance.
	 */
	public static EditGoodsFragment newInstance(GoodsInfoAll source, GoodsInfoAll destin)
	{
		sourceGoods = source;
		editingGoods = destin;
		return new EditGoodsFragment();
	}

	/**
	 * reqCode is the request code and goes into msg.what. dispatchMessage handles the replies under
	 * the same codes: 9 image upload, 13 brand list, 19 goods submit, 23 attribute delete, 24
	 * attribute add.
	 */
	void submitRequest(int reqCode)
	{
		// With no logged-in user, the login screen is opened and nothing is sent, so the loading
		// dialog is never shown.
		if (app.userInfo == null) {
			app.showMessage("请先登录");
			Intent intent = new Intent();
			intent.setClass(activity, LoginActivity.class);
			activity.startActivity(intent);
			return;
		}
		// Shown before the body is built. dispatchMessage dismisses it first thing for every
		// reply.
		loadingDialog.show();
		Message msg = handler.obtainMessage();
		JSONObject json = new JSONObject();
		// The request code travels as msg.what and the JSON body as msg.obj.
		msg.what = reqCode;

		try {
			switch (reqCode) {
			case 9:
				// If compression yields no path, the dialog is dismissed and no message is sent.
				compressedImagePath = ImageUtils.compressAndSaveImage(imageFile.getPath());
				if (compressedImagePath == null) {
					loadingDialog.dismiss();
					return;
				}
				json.put("act", "upload_image");
				json.put("file", compressedImagePath);
				json.put("tag", "add_goods");
				break;
			case 13:// 请求商家品牌列表

				json.put("act", "brand_list");
				json.put("user_sessionid", app.userInfo.user_sessionid);
				json.put("status", "2");
				json.put("page_size", "100");
				break;

			case 19:// 提交商品信息

				json.put("act", "add_goods");
				json.put("user_sessionid", app.userInfo.user_sessionid);

				// goods_id is sent only when it is non-empty, so a new goods is submitted without
				// one.
				if (editingGoods.goodsInfoOther.goods_id != null && !"".equals(editingGoods.goodsInfoOther.goods_id)) {
					json.put("goods_id", editingGoods.goodsInfoOther.goods_id);
				}
				// getText() + "" always yields a String, so only the empty check matters. An empty
				// field leaves market_price out of the body and leaves the model unchanged.
				String market_price = ((EditText) rootView.findViewById(R.id.edit_box_edit_goods_market_price)).getText() + "";
				if (!"".equals(market_price) && market_price != null) {
					editingGoods.goodsInfoOther.market_price = market_price;
					json.put("market_price", editingGoods.goodsInfoOther.market_price);
				}
				// These values were copied from the fields by the submit click handler before this
				// request was made.
				json.put("goods_name", editingGoods.goodsInfoOther.goods_name);
				json.put("goods_number", editingGoods.goodsInfoOther.goods_number);
				json.put("brand_id", editingGoods.goodsInfoOther.brand_id);
				json.put("shop_price", editingGoods.goodsInfoOther.shop_price);
				json.put("cat_id", editingGoods.goodsInfoOther.cat_id);
				json.put("goods_desc", editingGoods.goodsInfoOther.goods_desc);
				json.put("goods_img", editingGoods.goodsInfoOther.goods_img);
				json.put("goods_thumb", editingGoods.goodsInfoOther.goods_thumb);
				json.put("original_img", editingGoods.goodsInfoOther.original_img);
				json.put("is_promote", isPromote ? "1" : "0");

				// Promote values are read straight from the fields, which the submit handler has
				// already checked are non-empty.
				if (isPromote) {
					json.put("promote_price", ((EditText) rootView.findViewById(R.id.edit_box_edit_goods_promote_price)).getText() + "");
					json.put("promote_start_date", ((EditText) rootView.findViewById(R.id.edit_box_start_time_goods_promote_info)).getText() + "");
					json.put("promote_end_date", ((EditText) rootView.findViewById(R.id.edit_box_end_time_goods_promote_info)).getText() + "");
				}

				// The array index equals the attrList index. attr_promote_price is included only
				// while promoting.
				JSONArray attr_value = new JSONArray();
				int n = editingGoods.attrList.size();
				for (int i = 0; i < n; ++i) {
					JSONObject item = new JSONObject();
					item.put("attr_id", editingGoods.attrList.get(i).attr_id);
					item.put("attr_model", editingGoods.attrList.get(i).attr_model);
					item.put("attr_number", editingGoods.attrList.get(i).attr_number);
					item.put("attr_price", editingGoods.attrList.get(i).attr_price);
					if (isPromote) {
						item.put("attr_promote_price", editingGoods.attrList.get(i).attr_promote_price);

					}
					attr_value.put(i, item);
				}
				json.put("attr_value", attr_value);
				break;

			case 23:// 删除一条商品型号信息

				json.put("act", "delete_attr");
				json.put("user_sessionid", app.userInfo.user_sessionid);
				// Uses editingAttrIndex, which must be a valid attrList index when this runs.
				json.put("attr_id", editingGoods.attrList.get(editingAttrIndex).attr_id);
				break;

			case 24:// 新型号保存

				json.put("act", "add_attr");
				json.put("user_sessionid", app.userInfo.user_sessionid);

				json.put("goods_id", editingGoods.goodsInfoOther.goods_id);
				// attr_id is sent only when it is neither empty nor null.
				if (!"".equals(newAttribute.attr_id) && newAttribute.attr_id != null) {
					json.put("attr_id", newAttribute.attr_id);
				}
				json.put("attr_model", newAttribute.attr_model);
				json.put("attr_price", newAttribute.attr_price);
				json.put("attr_number", newAttribute.attr_number);

				if (isPromote) {
					json.put("attr_promote_price", newAttribute.attr_promote_price);
				}

				break;

			default:
				break;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Codes outside the switch also send, with an empty JSON body.
		msg.obj = json;
		msg.sendToTarget();
	}

	private void showPopup(int resId)
	{
		if (popupWindow != null) {
			popupWindow.dismiss();
			popupWindow = null;
		}
		inflatePopup(resId);
	}

	/**
	 * Inflates a full-screen, focusable popup and wires its buttons to this fragment's onClick.
	 * The caller shows it afterwards.
	 */
	void inflatePopup(int resId)
	{
		popupView = activity.getLayoutInflater().inflate(resId, null, false);
		popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
		switch (resId) {
		case R.layout.popwindow_choice_picture:
			popupView.findViewById(R.id.renvino_from_photo).setOnClickListener(this);
			popupView.findViewById(R.id.renvino_from_camera).setOnClickListener(this);
			popupView.findViewById(R.id.renvino_from_cancle).setOnClickListener(this);
			break;
		case R.layout.popwindow_goods_info_attribute_item:
			// In edit mode the three fields are prefilled from the selected entry. In both modes,
			// the promote field's visibility follows isPromote.
			if (isEditingAttr) {
				((EditText) popupView.findViewById(R.id.edit_box_edit_goods_model_attr)).setText(editingGoods.attrList.get(editingAttrIndex).attr_model);
				((EditText) popupView.findViewById(R.id.edit_box_edit_goods_number_attr)).setText(editingGoods.attrList.get(editingAttrIndex).attr_number);
				((EditText) popupView.findViewById(R.id.edit_box_edit_goods_price_attr)).setText(editingGoods.attrList.get(editingAttrIndex).attr_price);
				if (isPromote) {
					popupView.findViewById(R.id.layout_edit_goods_promote_price_attr).setVisibility(View.VISIBLE);
					((EditText) popupView.findViewById(R.id.edit_box_edit_goods_promote_price_attr)).setText(editingGoods.attrList.get(editingAttrIndex).attr_promote_price);
				} else {
					popupView.findViewById(R.id.layout_edit_goods_promote_price_attr).setVisibility(View.GONE);
				}
				popupView.findViewById(R.id.ok_button_goods_attr_edit).setOnClickListener(this);
				popupView.findViewById(R.id.cancel_button_goods_attr_edit).setOnClickListener(this);

			} else {
				if (isPromote) {
					popupView.findViewById(R.id.layout_edit_goods_promote_price_attr).setVisibility(View.VISIBLE);
				} else {
					popupView.findViewById(R.id.layout_edit_goods_promote_price_attr).setVisibility(View.GONE);
				}
				popupView.findViewById(R.id.ok_button_goods_attr_edit).setOnClickListener(this);
				popupView.findViewById(R.id.cancel_button_goods_attr_edit).setOnClickListener(this);
			}
			break;
		}

		// Colour 0 is fully transparent, so only the inflated layout is visible.
		ColorDrawable dw = new ColorDrawable(0);
		popupWindow.setBackgroundDrawable(dw);
		popupWindow.update();

	}

	/**
	 * Builds a row for attrList.get(index) and appends it at the end, so callers must add rows in
	 * index order. After fillForm with three attributes, the rows' buttons are tagged 0, 1 and 2.
	 */
	void addAttributeView(int index)
	{
		View childView = null;
		GoodsInfoAttribute attribute = editingGoods.attrList.get(index);
		childView = activity.getLayoutInflater().inflate(R.layout.widget_layout_goods_info_attribute_item, null);
		if (isPromote) {
			childView.findViewById(R.id.layout_edit_goods_promote_price_attr_widget).setVisibility(View.VISIBLE);
			((EditText) childView.findViewById(R.id.edit_box_edit_goods_promote_price_attr_widget)).setText(attribute.attr_promote_price);
		} else {
			childView.findViewById(R.id.layout_edit_goods_promote_price_attr_widget).setVisibility(View.GONE);
		}
		Button button = (Button) childView.findViewById(R.id.button_delete_attr_);
		// Both buttons carry the same index, which lets the shared listener find the entry the row
		// shows.
		button.setTag(index);
		button.setOnClickListener(attrButtonListener);
		button = (Button) childView.findViewById(R.id.button_edit_attr_);
		button.setTag(index);
		button.setOnClickListener(attrButtonListener);
		((EditText) childView.findViewById(R.id.edit_box_edit_goods_model_attr_widget)).setText(attribute.attr_model);
		((EditText) childView.findViewById(R.id.edit_box_edit_goods_num_attr_widget)).setText(attribute.attr_number);
		((EditText) childView.findViewById(R.id.edit_box_edit_goods_price_attr_widget)).setText(attribute.attr_price);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		// A 10 dp top margin, converted to pixels for this device.
		params.setMargins(0, DensityUtil.dip2px(activity, 10.0f), 0, 0);
		childView.setLayoutParams(params);
		attrContainer.addView(childView);
	}

	/**
	 * Creates the upload directory and an empty file named from the current time, then passes its
	 * file URI as EXTRA_OUTPUT so the camera writes the photo there. The host must be an
	 * AddGoodsActivity, or the cast throws.
	 */
	protected void openCamera()
	{
		try {
			File path = new File(Environment.getExternalStorageDirectory(), "renvino" + File.separator + "upload" + File.separator);
			Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			if (!path.exists()) {
				path.mkdirs();
			}
			String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
			imageFile = new File(path, "img" + timeStamp + ".jpg");
			// A missing camera app or a failed file creation is only printed; nothing is started.
			if (!imageFile.exists())
				imageFile.createNewFile();
			imageUri = Uri.fromFile(imageFile);
			i.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
			i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			((AddGoodsActivity) getActivity()).startActivityForResult(i, requestCodeCamera);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	protected void openGallery()
	{
		// Starts the image picker through the host AddGoodsActivity, under requestCodeGallery.
		Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		i.setType("image/*");
		((AddGoodsActivity) getActivity()).startActivityForResult(i, requestCodeGallery);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		rootView = inflater.inflate(R.layout.fragment_layout_edit_goods_info_main, null);
		return rootView;
	}

	@Override
	public Object dispatchMessage(int reqCode, Message msg)
	{
		loadingDialog.dismiss();
		switch (reqCode) {
		case 9:
			// Stores the three URLs the reply returns, then shows the uploaded image.
			ImgBean bean = (ImgBean) msg.obj;
			editingGoods.goodsInfoOther.original_img = bean.image_url;
			editingGoods.goodsInfoOther.goods_img = bean.goods_img;
			editingGoods.goodsInfoOther.goods_thumb = bean.goods_thumb;
			ImageView view = (ImageView) rootView.findViewById(R.id.image_add_goods_picture);
			imageLoader.displayImage(bean.image_url, view);

			// compressedImagePath holds what compressAndSaveImage returned. After the upload reply
			// that file is deleted.
			File file = new File(compressedImagePath);
			file.delete();
			break;
		// The list is replaced, not merged. A non-empty reply selects the first brand (key "0")
		// and fills the spinner. An empty reply opens the brand manager and closes this screen.
		case 13: // 品牌列表
			editingGoods.brandList.clear();
			ArrayList<BrandBean> brandList = (ArrayList<BrandBean>) msg.obj;
			if (brandList.size() > 0) {
				editingGoods.brandList.addAll(brandList);
				editingGoods.goodsInfoOther.brand_current_key = "0";
				fillBrandSpinner();
			} else {
				app.showMessage("请先关联品牌,再添加商品");
				Intent intent = new Intent(activity, BrandManagerActivity.class);
				intent.putExtra("isFirstEdit", false);
				activity.startActivity(intent);
				getActivity().finish();
			}
			break;
		case 19:// 商品添加完成
			// Shows the reply text, sets Config.reloadShopInfo, and closes the screen.
			app.showMessage(msg.obj.toString());
			Config.reloadShopInfo = true;
			getActivity().finish();
			break;
		case 23:
			// attrList and attrContainer's children are kept in the same order, so one index
			// removes both the attribute and its row. The rows after it move up one place, and
			// their buttons' tags follow.
			editingGoods.attrList.remove(editingAttrIndex);
			attrContainer.removeViewAt(editingAttrIndex);
			for (int i = editingAttrIndex; i < attrContainer.getChildCount(); ++i) {
				attrContainer.getChildAt(i).findViewById(R.id.button_delete_attr_).setTag(i);
				attrContainer.getChildAt(i).findViewById(R.id.button_edit_attr_).setTag(i);
			}
			editingAttrIndex = -1;
			break;
		case 24:
			// The attribute returned in the reply is appended, and its row gets index size - 1,
			// which keeps rows and list aligned.
			editingGoods.attrList.add((GoodsInfoAttribute) msg.obj);
			addAttributeView(editingGoods.attrList.size() - 1);
			break;
		case 100:
			// Shows whatever text the reply carries.
			app.showMessage(msg.obj + "");
			break;
		}
		return super.dispatchMessage(reqCode, msg);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		rootView.findViewById(R.id.button_edit_goods_top_layout_fragment).setOnClickListener(this);
		rootView.findViewById(R.id.button_edit_goods_top_layout_submmit).setOnClickListener(this);
		rootView.findViewById(R.id.button_upload_picture_edit_goods).setOnClickListener(this);
		rootView.findViewById(R.id.button_choice_start_time_edit_goods_page).setOnClickListener(this);
		rootView.findViewById(R.id.button_choice_end_time_edit_goods_page).setOnClickListener(this);
		rootView.findViewById(R.id.button_add_attribute_goods_info).setOnClickListener(this);
		attrContainer = (LinearLayout) rootView.findViewById(R.id.linearlayout_for_attribute);
		((RadioGroup) rootView.findViewById(R.id.radio_group_goods_is_promote)).setOnCheckedChangeListener(promoteCheckListener);
		// A non-empty cat_id already in editingGoods is written into the source first, so it
		// survives the assignment below. After that assignment, editingGoods.goodsInfoOther is the
		// same object as the source's, so later edits change both.
		if (sourceGoods != null) {
			editingGoods.brandList.addAll(sourceGoods.brandList);
			if (editingGoods.goodsInfoOther.cat_id != null && !"".equals(editingGoods.goodsInfoOther.cat_id)) {
				sourceGoods.goodsInfoOther.cat_id = editingGoods.goodsInfoOther.cat_id;
			}
			editingGoods.goodsInfoOther = sourceGoods.goodsInfoOther;
			fillForm();
		} else {
			// Without a source, the form starts empty and the brand reply fills the spinner.
			submitRequest(13);
		}
	}

	/**
	 * The camera case uploads the imageFile chosen in openCamera, or restored in onCreate. The
	 * gallery case needs data to be non-null.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		switch (requestCode) {
		case requestCodeCamera:
			submitRequest(9);
			break;
		case requestCodeGallery:
			Uri uri = data.getData();
			if (uri != null) {
				// Resolves the picked content URI to a file path through the DATA column. If the
				// cursor has no row, or the row no path, nothing is uploaded.
				String[] fileColumn = { MediaStore.Images.Media.DATA };
				Cursor cursor = activity.getContentResolver().query(uri, fileColumn, null, null, null);
				if (cursor.moveToFirst()) {
					int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					String imagePath = cursor.getString(columnIndex);
					if (imagePath != null) {
						imageFile = new File(imagePath);
						submitRequest(9);
					}
				}
				cursor.close();
			}
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// Created once per fragment and cancelable, so the user can dismiss it before a reply
		// arrives.
		super.onCreate(savedInstanceState);
		loadingDialog = SupplierApp.getInstance().createLoadingDialog(activity);
		loadingDialog.setCancelable(true);
		// A camera result after a recreation uploads the file the camera was given.
		if (savedInstanceState != null && savedInstanceState.getString("image_file") != null) {
			imageFile = new File(savedInstanceState.getString("image_file"));
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (imageFile != null) {
			outState.putString("image_file", imageFile.getPath());
		}
	}



	@Override
	public void onResume()
	{
		super.onResume();
		// Records this screen in Config.currentScreen each time the fragment resumes.
		Config.currentScreen = 9;
	}

	@Override
	public void onClick(View v)
	{
		Calendar calendar = null;
		switch (v.getId()) {
		case R.id.button_upload_picture_edit_goods:
			showPopup(R.layout.popwindow_choice_picture);
			popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
			popupWindow.showAtLocation(v, Gravity.TOP, 0, 0);
			break;
		case R.id.button_choice_start_time_edit_goods_page:
			// The date pickers open on today's date. The listeners receive the chosen date.
			calendar = Calendar.getInstance(Locale.CHINA);
			new DatePickerDialog(activity, startDateListener, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
			break;
		case R.id.button_choice_end_time_edit_goods_page:
			calendar = Calendar.getInstance(Locale.CHINA);
			new DatePickerDialog(activity, endDateListener, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
			break;
		case R.id.button_add_attribute_goods_info:// 添加商品信息
			// A row opened for editing and then cancelled leaves no edit behind.
			isEditingAttr = false;
			showPopup(R.layout.popwindow_goods_info_attribute_item);
			popupWindow.showAtLocation(v, Gravity.TOP, 0, 0);
			break;
		case R.id.renvino_from_photo:
			popupWindow.dismiss();
			// Both sources first check that external storage is writable; if it is not, only a
			// message is shown.
			if (!DeviceUtils.isSdCardWritable())
				app.showMessage("未找到SDCard");
			else
				openGallery();
			break;
		case R.id.renvino_from_camera:
			popupWindow.dismiss();
			if (!DeviceUtils.isSdCardWritable())
				app.showMessage("未找到SDCard");
			else
				openCamera();
			break;
		case R.id.renvino_from_cancle:
			popupWindow.dismiss();
			break;
		// Fields are checked in order: model, number, price, then promote price when promoting.
		// The first empty one shows an error and stops, leaving the popup open.
		case R.id.ok_button_goods_attr_edit:// 弹出窗保存
			EditText modelET = (EditText) popupView.findViewById(R.id.edit_box_edit_goods_model_attr);
			EditText numberET = (EditText) popupView.findViewById(R.id.edit_box_edit_goods_number_attr);
			EditText priceET = (EditText) popupView.findViewById(R.id.edit_box_edit_goods_price_attr);
			EditText promotePriceET = (EditText) popupView.findViewById(R.id.edit_box_edit_goods_promote_price_attr);
			if ("".equals(modelET.getText() + "")) {
				ViewErrorHelper.showError(modelET, "请输入型号", activity);
				break;
			}
			if ("".equals(numberET.getText() + "")) {
				ViewErrorHelper.showError(numberET, "请输入库存", activity);
				break;
			}
			if ("".equals(priceET.getText() + "")) {
				ViewErrorHelper.showError(priceET, "请输入价格", activity);
				break;
			}
			if (isPromote && "".equals(promotePriceET.getText() + "")) {
				ViewErrorHelper.showError(promotePriceET, "请输入促销价格", activity);
				break;
			}

			// Writes into the selected entry, then rebuilds every row, so each row's text and tags
			// match attrList again.
			if (isEditingAttr) {
				editingGoods.attrList.get(editingAttrIndex).attr_model = modelET.getText() + "";
				editingGoods.attrList.get(editingAttrIndex).attr_number = numberET.getText() + "";
				editingGoods.attrList.get(editingAttrIndex).attr_price = priceET.getText() + "";
				if (isPromote) {
					editingGoods.attrList.get(editingAttrIndex).attr_promote_price = promotePriceET.getText() + "";
				}
				InputMethodManager inputManager = (InputMethodManager) activity.getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				if (inputManager.isActive()) {
					inputManager.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				} 
				popupWindow.dismiss();
				attrContainer.removeAllViews();
				int n = editingGoods.attrList.size();
				for (int i = 0; i < n; ++i) {
					addAttributeView(i); 
				}
				isEditingAttr = false;
			} else {
				newAttribute = new GoodsInfoAttribute();
				newAttribute.attr_model = modelET.getText() + "";
				newAttribute.attr_number = numberET.getText() + "";
				newAttribute.attr_price = priceET.getText() + "";
				if (isPromote) {
					newAttribute.attr_promote_price = promotePriceET.getText() + "";
				}
				InputMethodManager inputManager = (InputMethodManager) activity.getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				if (inputManager.isActive()) {
					inputManager.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				}
				popupWindow.dismiss();

				// A goods with no goods_id gets the attribute only locally. Otherwise request 24
				// is sent, and the row appears only when its reply adds the returned attribute.
				if ("".equals(editingGoods.goodsInfoOther.goods_id) || editingGoods.goodsInfoOther.goods_id == null) {
					editingGoods.attrList.add(newAttribute);
					addAttributeView(editingGoods.attrList.size() - 1);
				} else {
					submitRequest(24);
				}

			}
			break;
		case R.id.cancel_button_goods_attr_edit:
			InputMethodManager manager = (InputMethodManager) activity.getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);

			if (manager.isActive()) {
				manager.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
			popupWindow.dismiss();
			break;
		case R.id.button_edit_goods_top_layout_fragment:// 点击返回键
			getActivity().onBackPressed();
			break;
		// Each passing value is stored into goodsInfoOther before the next check, so a later
		// failure leaves the earlier values stored. The image must already be uploaded, because
		// only goods_img is checked.
		case R.id.button_edit_goods_top_layout_submmit:// 提交商品
			EditText name = (EditText) rootView.findViewById(R.id.edit_box_edit_goods_name);
			String nameStr = name.getText() + "";
			if ("".equals(nameStr)) {
				ViewErrorHelper.showError(name, "请输入商品名！", activity);
				break;
			} else {
				editingGoods.goodsInfoOther.goods_name = nameStr;
			}

			EditText price = (EditText) rootView.findViewById(R.id.edit_box_edit_goods_price);
			String priceStr = price.getText() + "";
			if ("".equals(priceStr)) {
				ViewErrorHelper.showError(price, "请输入商品价格！", activity);
				break;
			} else {
				editingGoods.goodsInfoOther.shop_price = priceStr;
			}

			EditText num = (EditText) rootView.findViewById(R.id.edit_box_edit_goods_number);
			String numStr = num.getText() + "";
			if ("".equals(numStr)) {
				ViewErrorHelper.showError(num, "请输入商品库存！", activity);
				break;
			} else {
				editingGoods.goodsInfoOther.goods_number = numStr;
			}

			if (editingGoods.goodsInfoOther.goods_img == null || "".equals(editingGoods.goodsInfoOther.goods_img)) {
				app.showMessage("请上传商品图片！");
				break;
			}
			if (isPromote) {
				EditText promotePrice = (EditText) rootView.findViewById(R.id.edit_box_edit_goods_promote_price);
				String promotePriceStr = promotePrice.getText() + "";
				if ("".equals(promotePriceStr)) {
					ViewErrorHelper.showError(promotePrice, "请输入商品促销价格！", activity);
					break;
				} else {
					editingGoods.goodsInfoOther.promote_price = promotePriceStr;
				}

				EditText startTime = (EditText) rootView.findViewById(R.id.edit_box_start_time_goods_promote_info);
				String startTimeStr = startTime.getText() + "";
				if ("".equals(startTimeStr)) {
					ViewErrorHelper.showError(startTime, "请选择商品促销开始时间！", activity);
					break;
				} else {
					editingGoods.goodsInfoOther.promote_start_date = startTimeStr;
				}

				EditText endTime = (EditText) rootView.findViewById(R.id.edit_box_end_time_goods_promote_info);
				String endTimeStr = endTime.getText() + "";
				if ("".equals(endTimeStr)) {
					ViewErrorHelper.showError(endTime, "请选择商品促销结束时间！", activity);
					break;
				} else {
					editingGoods.goodsInfoOther.promote_end_date = endTimeStr;
				}

				// Only an end before the start is rejected, so equal start and end dates pass.
				if (ApiUtils.parseDateToTimestamp(endTimeStr) < ApiUtils.parseDateToTimestamp(startTimeStr)) {
					ViewErrorHelper.showError(endTime, "促销结束时间必须大于开始时间", activity);
					break;
				}

			}
			// Reached only when every check above passed.
			submitRequest(19);
			break;
		}
	}
}
