/*
 * Runs the first page of the shop's basic-info setup: it shows the shop name, customer phone, shop
 * type and logo, lets the user take or pick a logo image, and checks the form before moving on.
 * Requests go out through sendRequest as a JSON object on a handler message, and dispatchMessage
 * switches on the same what codes: 7 fetches, 9 uploads, 11 checks the name, and 100 carries a
 * text. shopInfo holds the fetched values while editInfo collects the entered ones, and both are
 * handed to BaseInfoTwoFragment once the name check passes. Taking a logo runs camera, then crop,
 * then upload, all through the file kept in imageFile and imageUri.
 */
package com.renvino.supplier.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;

import com.renvino.supplier.R;
import com.renvino.supplier.activity.ShopInfoActivity;
import com.renvino.supplier.application.SupplierApp;
import com.renvino.supplier.bean.BaseInfoShopInfo;
import com.renvino.supplier.common.Config;
import com.renvino.supplier.common.DeviceUtils;
import com.renvino.supplier.common.ViewErrorHelper;
import com.renvino.supplier.widget.LoadingDialog;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 店铺基础信息设置页面 第一部分:店铺名称,电话,类型,图片
 */
public class BaseInfoOneFragment extends BaseFragment implements
		OnClickListener {
	/**
	 * fragment主页面布局对象
	 */
	private View rootView = null;
	/**
	 * Created in onCreate, so sendRequest and dispatchMessage may only run after it.
	 */
	private LoadingDialog loadingDialog = null;

	/**
	 * Values fetched with request 7; fillViews reads it and must not run while it is null.
	 */
	private BaseInfoShopInfo shopInfo = null;
	/**
	 * Values entered on this page, filled in by onClick and by the upload result, then passed on
	 * to the second page.
	 */
	private BaseInfoShopInfo editInfo = null;

	private PopupWindow photoMenu = null;
	private View photoMenuView = null;
	/**
	 * imageUri and imageFile point to the same file: the camera writes there, the crop and pick
	 * intents write their output there, and request 9 uploads its path. onSaveInstanceState keeps
	 * it so a recreated fragment still knows the file.
	 */
	private Uri imageUri;
	private File imageFile;
	/**
	 * The crop is also started with requestCodeGallery, so a cropped camera shot and a picked
	 * image reach the same upload step in handleActivityResult.
	 */
	private final int requestCodeCamera = 1006;
	private final int requestCodeGallery = 1007;

	public static BaseInfoOneFragment newInstance() {
		return new BaseInfoOneFragment();
	}

	/**
	 * 填充页面数据到视图
	 */
	private void fillViews() {
		// 微店名称
		EditText shopName = (EditText) rootView
				.findViewById(R.id.edit_box_base_info_wei_shop_name);
		shopName.setText(shopInfo.shop_name);

		// 电话
		EditText phone = (EditText) rootView
				.findViewById(R.id.et_phone_number_fragment_layout_base_info_one);
		phone.setText(shopInfo.customers_phone);

		// 选择店铺的类型
		String type = shopInfo.shop_type;
		// Codes map to the three radio buttons as 1, 2 and 4; any other value leaves all of them
		// unchecked, which onClick later rejects.
		if ("1".equals(type)) {
			((RadioButton) rootView
					.findViewById(R.id.radio_button_shop_type_one))
					.setChecked(true);
		} else if ("2".equals(type)) {
			((RadioButton) rootView
					.findViewById(R.id.radio_button_shop_type_two))
					.setChecked(true);
		} else if ("4".equals(type)) {
			((RadioButton) rootView
					.findViewById(R.id.radio_button_shop_type_three))
					.setChecked(true);
		}

		// 店铺图标; a logo uploaded before the shop info came back stays shown.
		ImageView logo = (ImageView) rootView
				.findViewById(R.id.base_info_wei_shop_logo);
		imageLoader.displayImage(editInfo.shop_image != null ? editInfo.shop_image
				: shopInfo.shop_image, logo);
	}

	/**
	 * 启动图片裁剪
	 */
	private void startCrop() {
		// Crops the file at imageUri to a 1:1 square scaled to 320 by 320 JPEG and writes the
		// output back to that uri instead of returning a bitmap, so the upload afterwards reads
		// imageFile. The result comes back under requestCodeGallery, so handleActivityResult
		// uploads it next.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(imageUri, "image/*");
		intent.putExtra("crop", "true");

		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);

		intent.putExtra("outputX", 320);
		intent.putExtra("outputY", 320);
		intent.putExtra("scale", true);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri); // 直接输出的方式
		intent.putExtra("return-data", false);
		intent.putExtra("outputFormat",
				Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true);

		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP); // 防止多个实例启动
		((ShopInfoActivity) getActivity()).startActivityForResult(intent,
				requestCodeGallery);
	}

	/**
	 * Drops any earlier popup and builds a new one, so onClick can show photoMenu right after this
	 * call.
	 */
	private void showPhotoMenu() {
		if (photoMenu != null) {
			photoMenu.dismiss();
			photoMenu = null;
		}

		createPhotoMenu();
	}

	private void createPhotoMenu() {
		photoMenuView = activity.getLayoutInflater().inflate(
				R.layout.popwindow_choice_picture, null, false);
		photoMenu = new PopupWindow(photoMenuView,
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
		// The three menu entries report to this fragment's onClick.
		photoMenuView.findViewById(R.id.renvino_from_photo).setOnClickListener(
				this);
		photoMenuView.findViewById(R.id.renvino_from_camera)
				.setOnClickListener(this);
		photoMenuView.findViewById(R.id.renvino_from_cancle)
				.setOnClickListener(this);

		ColorDrawable dw = new ColorDrawable(0);
		photoMenu.setBackgroundDrawable(dw);
		photoMenu.update();
	}

	/**
	 * 发送请求
	 * 
	 * @param what
	 *            请求类别
	 */
	private void sendRequest(int what) {
		// The dialog stays up until dispatchMessage dismisses it; for a what with no case below
		// the message carries an empty JSON object.
		loadingDialog.show();
		Message message = handler.obtainMessage();
		JSONObject params = new JSONObject();
		message.what = what;

		switch (what) {
		// Uploads the local path of imageFile, the file the camera, crop or pick wrote.
		case 9:
			try {
				loadingDialog.dismiss();
				params.put("act", "upload_image");
				params.put("file", imageFile.getPath());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		// Sends the current text of the name field, the same text onClick has just stored in
		// editInfo.
		case 11:
			try {
				EditText nameText = (EditText) rootView
						.findViewById(R.id.edit_box_base_info_wei_shop_name);
				params.put("act", "check_shop_name");
				params.put("shop_name", nameText.getText() + "");
				params.put("user_sessionid", app.userInfo.user_sessionid);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case 7:
			try {
				params.put("act", "get_shop_info");
				params.put("user_sessionid", app.userInfo.user_sessionid);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		}
		message.obj = params;
		message.sendToTarget();
	}

	/**
	 * Reserves a new file under renvino/upload on external storage, named img plus a
	 * yyyyMMdd_HHmmss stamp plus .jpg, and asks the camera app to write its photo there; two calls
	 * within the same second get the same name. The camera result then leads to startCrop through
	 * handleActivityResult.
	 */
	protected void openCamera() {
		try {
			File rootDir = new File(Environment.getExternalStorageDirectory(),
					"renvino" + File.separator + "upload");

			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			if (!rootDir.exists()) {
				rootDir.mkdirs();
			}
			String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss",
					Locale.getDefault()).format(new Date());
			imageFile = new File(rootDir, "img" + timeStamp + ".jpg");

			if (!imageFile.exists()) {
				imageFile.createNewFile();
			}
			imageUri = Uri.fromFile(imageFile);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP); // 防止多个实例启动
			((ShopInfoActivity) getActivity()).startActivityForResult(intent,
					requestCodeCamera);

		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reserves a file the same way as openCamera, then starts a pick intent whose crop extras ask
	 * for the chosen image to be written into that file; the result comes back under
	 * requestCodeGallery and is uploaded without startCrop. Any failure is only printed.
	 */
	protected void openGallery() {
		try {
			File rootDir = new File(Environment.getExternalStorageDirectory(),
					"renvino" + File.separator + "upload");
			if (!rootDir.exists()) {
				rootDir.mkdirs();
			}
			String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss",
					Locale.getDefault()).format(new Date());
			imageFile = new File(rootDir, "img" + timeStamp + ".jpg");

			if (!imageFile.exists()) {
				imageFile.createNewFile();
			}
			imageUri = Uri.fromFile(imageFile);
			Intent pickIntent = createPickIntent();
			((ShopInfoActivity) getActivity()).startActivityForResult(
					pickIntent, requestCodeGallery);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Uses the same crop settings as startCrop, 1:1 at 320 by 320 JPEG written to imageUri, so
	 * imageUri must be set before this is called.
	 */
	public Intent createPickIntent() {
		Intent intent = new Intent(Intent.ACTION_PICK, imageUri);
		intent.setType("image/*");
		intent.putExtra("crop", "true");

		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);

		intent.putExtra("outputX", 320);
		intent.putExtra("outputY", 320);

		intent.putExtra("noFaceDetection", true);
		intent.putExtra("scale", true);

		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri); // 直接输出的方式
		intent.putExtra("outputFormat",
				Bitmap.CompressFormat.JPEG.toString());
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP); // 防止多个实例启动
		return intent;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// 加载页面布局
		rootView = inflater.inflate(
				R.layout.fragment_layout_base_info_one_main, null);
		return rootView;
	}

	/**
	 * Each what code matches one sendRequest case, except 100, which carries a text to show.
	 */
	@Override
	public Object dispatchMessage(int what, Message message) {
		// 隐藏加载提示框
		loadingDialog.dismiss();
		switch (what) {
		// 店铺基本信息
		case 7:
			// A null result leaves the form as it was.
			shopInfo = (BaseInfoShopInfo) message.obj;
			// 填充页面
			if (shopInfo != null) {
				fillViews();
			}
			break;
		// 图片上传
		case 9:
			// The reply's text becomes the logo reference in editInfo, so it is sent on to page
			// two and preferred by fillViews.
			editInfo.shop_image = message.obj.toString();
			ImageView logo = (ImageView) rootView
					.findViewById(R.id.base_info_wei_shop_logo);
			imageLoader.displayImage(editInfo.shop_image, logo);
			break;

		// 微店名检测
		case 11:
			// A reply of "0" means the name is taken; any other reply moves on.
			if ("0".equals(message.obj.toString())) {
				app.showMessage("微店名已经存在");
			} else {
				// Page two gets both shopInfo and editInfo; the back stack entry makes the back
				// key return to this page.
				FragmentTransaction fragmentTransaction = activity.getSupportFragmentManager().beginTransaction();
				fragmentTransaction.replace(R.id.activity_base_info_content,
						BaseInfoTwoFragment
								.newInstance(shopInfo, editInfo));
				fragmentTransaction.addToBackStack(null);
				fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
				fragmentTransaction.commit();
			}
			break;

		case 100:
			app.showMessage(message.obj + "");
			break;

		default:
			break;
		}
		return super.dispatchMessage(what, message);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// 返回
		rootView.findViewById(R.id.button_base_info_top_layout_fragment)
				.setOnClickListener(this);

		// 下一步，到基本信息二页面
		rootView.findViewById(R.id.button_base_info_top_layout_next_step)
				.setOnClickListener(this);

		// 上传店铺图标
		rootView.findViewById(R.id.button_upload_picture_base_info_fragment)
				.setOnClickListener(this);

		// 已配置完成的基本信息对象
		editInfo = new BaseInfoShopInfo();
		// editInfo is created anew each time the view is made, so entries from an earlier pass are
		// dropped. shopInfo survives a return from page two and refills the form without a new
		// request. When Config.fromLogin is set, nothing is fetched and the form starts empty.
		if (!Config.fromLogin) {
			// 获取店铺信息
			if (shopInfo == null) {
				sendRequest(7);
			} else {
				fillViews();
			}
		}
	}

	/**
	 * Switches only on the request code; resultCode and data are not read, and the image is taken
	 * from imageUri. Camera results go on to startCrop; gallery and crop results go to upload
	 * request 9 once imageUri is set.
	 */
	public void handleActivityResult(int requestCode, int resultCode,
			Intent data) {
		switch (requestCode) {
			case requestCodeCamera:
				try {
					startCrop();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case requestCodeGallery:
				try {
					if (imageUri != null) {
						sendRequest(9);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			default:
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loadingDialog = SupplierApp.getInstance()
				.createLoadingDialog(activity);
		loadingDialog.setCancelable(true);
		// A camera, crop or pick result after a recreation uses the file it was given.
		if (savedInstanceState != null && savedInstanceState.getString("image_file") != null) {
			imageFile = new File(savedInstanceState.getString("image_file"));
			imageUri = Uri.fromFile(imageFile);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Only the path is saved; onCreate rebuilds both imageFile and imageUri from it.
		if (imageFile != null) {
			outState.putString("image_file", imageFile.getPath());
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// 设置计数器值
		Config.currentScreen = 4;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// showPhotoMenu must run first, since it creates photoMenu.
		case R.id.button_upload_picture_base_info_fragment:
			showPhotoMenu();
			photoMenu.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
			photoMenu.showAtLocation(v, Gravity.TOP, 0, 0);
			break;

		// The menu entries use the popup that the upload button built and still holds in
		// photoMenu.
		case R.id.renvino_from_photo:
			photoMenu.dismiss();
			if (DeviceUtils.isSdCardWritable()) {
				openGallery();
			} else {
				app.showMessage("未找到SDCard");
			}
			break;

		case R.id.renvino_from_camera:
			photoMenu.dismiss();
			if (DeviceUtils.isSdCardWritable()) {
				openCamera();
			} else {
				app.showMessage("未找到SDCard");
			}
			break;

		case R.id.renvino_from_cancle:
			photoMenu.dismiss();
			break;

		case R.id.button_base_info_top_layout_fragment:
			// When reached from login, back is handled as a back press; otherwise the activity is
			// finished.
			if (Config.fromLogin) {
				getActivity().onBackPressed();
			} else {
				getActivity().finish();
			}
			break;

		case R.id.button_base_info_top_layout_next_step:
			// 商铺名
			EditText shopNameEditText = (EditText) rootView
					.findViewById(R.id.edit_box_base_info_wei_shop_name);
			String shopName = shopNameEditText.getText() + "";
			// Only an exactly empty name is rejected. Checks stop at the first failure, so one
			// error shows at a time.
			if ("".equals(shopName)) {
				ViewErrorHelper.showError(
						((EditText) rootView
								.findViewById(R.id.edit_box_base_info_wei_shop_name)),
								getResources().getString(
								R.string.tips_input_shop_name),
						activity);
				break;
			}
			editInfo.shop_name = shopName;

			// 客户电话
			EditText phoneNumberEditText = (EditText) rootView
					.findViewById(R.id.et_phone_number_fragment_layout_base_info_one);
			String phoneNumber = "" + phoneNumberEditText.getText();
			// The trimmed input must be 11 digits starting 13, 15 or 18: "13812345678" passes,
			// while "17012345678" and any 10-digit number fail. The untrimmed text is what gets
			// stored.
			if (!phoneNumber.trim().matches(
					"^((13[0-9])|(15[0-9])|(18[0-9]))\\d{8}$")) {
				ViewErrorHelper.showError(
						phoneNumberEditText,
						getResources().getString(
								R.string.right_phone_number_tips),
						activity);
				break;
			}
			editInfo.customers_phone = phoneNumber;

			// 店铺类型
			if (((RadioButton) rootView
					.findViewById(R.id.radio_button_shop_type_one))
					.isChecked()) {
				editInfo.shop_type = "1";
			} else if (((RadioButton) rootView
					.findViewById(R.id.radio_button_shop_type_two))
					.isChecked()) {
				editInfo.shop_type = "2";
			} else if (((RadioButton) rootView
					.findViewById(R.id.radio_button_shop_type_three))
					.isChecked()) {
				editInfo.shop_type = "4";
			} else {
				// With no button checked the form stops here with a prompt; the codes mirror the
				// mapping in fillViews.
				app.showMessage("请为您的店铺选择经营类型！");
				break;
			}

			// The name is checked on the server; page two opens only from case 11 of
			// dispatchMessage.
			sendRequest(11);
			break;
		default:
		}
	}
}
