/*
 * Runs the second step of company verification. It collects the licence number, a licence image,
 * the organization code, the tax code and the contact's name and phone, then sends them with the
 * step-one info as one company_authenticate request (action 50). The licence image comes from the
 * gallery or the camera through a popup, and the host activity starts either one.
 * handleActivityResult turns the result into imageFile and uploads it with action 9. When
 * dispatchMessage gets what 9, it stores msg.obj as business_license_pic_url, so the upload has to
 * finish before the completed button lets the form through.
 */
package com.renvino.supplier.fragment;

import android.content.ActivityNotFoundException;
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
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.renvino.supplier.R;
import com.renvino.supplier.activity.CompanyAuthenticatActivity;
import com.renvino.supplier.application.SupplierApp;
import com.renvino.supplier.bean.CompanyAuthenticatInfo;
import com.renvino.supplier.common.Config;
import com.renvino.supplier.common.DeviceUtils;
import com.renvino.supplier.common.ImageUtils;
import com.renvino.supplier.common.ViewErrorHelper;
import com.renvino.supplier.widget.LoadingDialog;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class CompanyAuthenticatStepTwoFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * Inflated in onCreateView; onViewCreated, onClick and dispatchMessage look up their views
	 * through it.
	 */
	private View rootView = null;

	/**
	 * The info given to newInstance, kept in the arguments so that a fragment the system recreates
	 * still has it. onActivityCreated takes it before onClick or submitRequest(50) reads it.
	 */
	private CompanyAuthenticatInfo companyInfo = null;

	/**
	 * Created in onActivityCreated. submitRequest shows it and dispatchMessage dismisses it, so it
	 * must exist before any click can send a request.
	 */
	private LoadingDialog loadingDialog = null;
	/**
	 * Replaced on every showPopup call; the photo, camera and cancel cases in onClick dismiss it.
	 */
	private PopupWindow popupWindow = null;
	private View popupView = null;

	/**
	 * Set by captureFromCamera before the camera starts, by the gallery branch, or from saved
	 * state; submitRequest(9) compresses the file at its path.
	 */
	private File imageFile;
	/**
	 * The file URI handed to the camera as EXTRA_OUTPUT.
	 */
	private Uri imageUri;
	/**
	 * Both codes are final with constant initializers, so they can serve as case labels in
	 * handleActivityResult; they must match the codes given to startActivityForResult.
	 */
	private final int requestCodeCamera = 1006;
	private final int requestCodePick = 1007;

	/**
	 * Name returned by compressAndSaveImage. It is sent as "file" and deleted in dispatchMessage
	 * case 9 once the upload reply arrives.
	 */
	private String uploadedImageName = null;

	public CompanyAuthenticatStepTwoFragment() {
	}

	/**
	 * The "info" key must match the one onActivityCreated reads back.
	 */
	public static CompanyAuthenticatStepTwoFragment newInstance(
			CompanyAuthenticatInfo info) {
		CompanyAuthenticatStepTwoFragment fragment = new CompanyAuthenticatStepTwoFragment();
		Bundle args = new Bundle();
		args.putSerializable("info", info);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Builds the JSON payload for an action code and posts it to handler with what set to that
	 * code. dispatchMessage treats what 9 and 50 as the matching replies. If compression fails,
	 * the dialog is closed and nothing is sent; a JSONException is only printed, and the message
	 * still goes out with the fields already put.
	 */
	private void submitRequest(int action) {

		loadingDialog.show();

		Message msg = handler.obtainMessage();

		JSONObject data = new JSONObject();
		msg.what = action;
		try {
			switch (action) {
			case 9: // upload_image
				uploadedImageName = ImageUtils
						.compressAndSaveImage(imageFile.getPath());
				if (uploadedImageName == null) {
					loadingDialog.dismiss();
					return;
				}
				data.put("act", "upload_image");
				data.put("file", uploadedImageName);
				break;
			case 50: // company_authenticate
				data.put("act", "company_authenticate");
				data.put("user_sessionid", app.userInfo.user_sessionid);
				data.put("company_name", companyInfo.company_name);
				data.put("company_number", companyInfo.company_number);
				data.put("company_province", companyInfo.company_province);
				data.put("company_city", companyInfo.company_city);
				data.put("company_district", companyInfo.company_district);
				data.put("company_address", companyInfo.company_address);
				data.put("phone_number", companyInfo.phone_number);
				data.put("goods_address", companyInfo.goods_address);
				data.put("company_description", companyInfo.company_description);
				data.put("is_authrnticate", companyInfo.is_authrnticate);
				data.put("business_license", companyInfo.business_license);
				data.put("business_license_pic_url",
						companyInfo.business_license_pic_url);
				data.put("organization_code", companyInfo.organization_code);
				data.put("tax_code", companyInfo.tax_code);
				data.put("contact_name", companyInfo.contact_name);
				data.put("contact_phone_number",
						companyInfo.contact_phone_number);
				break;
			default:
				break;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		msg.obj = data;

		msg.sendToTarget();
	}

	/**
	 * Dismisses any earlier window first, so at most one popup of this fragment is open.
	 */
	private void showPopup(int layout) {
		if (popupWindow != null) {
			popupWindow.dismiss();
			popupWindow = null;
		}
		createPopup(layout);
	}

	private void createPopup(int layout) {
		popupView = activity.getLayoutInflater().inflate(layout, null, false);
		popupWindow = new PopupWindow(popupView, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, true);
		// Only the picture-choice layout gets its three buttons wired, and their clicks reach
		// onClick. Any other layout would give a window with no listeners.
		switch (layout) {
		case R.layout.popwindow_choice_picture:
			popupView.findViewById(R.id.renvino_from_photo).setOnClickListener(
					this);
			popupView.findViewById(R.id.renvino_from_camera).setOnClickListener(
					this);
			popupView.findViewById(R.id.renvino_from_cancle).setOnClickListener(
					this);
			break;
		default:
			break;
		}
		// Colour 0x0 is a fully transparent background behind the full-screen popup.
		ColorDrawable dw = new ColorDrawable(0x0);
		popupWindow.setBackgroundDrawable(dw);
		popupWindow.update();
	}

	protected void pickFromGallery() {
		// 从图库获取图片
		Intent pickIntent = new Intent(Intent.ACTION_PICK,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		// Started through the host activity, so the result goes to the activity's onActivityResult
		// with requestCodePick.
		pickIntent.setType("image/*");
		((CompanyAuthenticatActivity) getActivity())
				.startActivityForResult(pickIntent, requestCodePick);

	}

	protected void captureFromCamera() {
		// 调用摄像头上传图片
		try {
			// The photo goes under renvino/upload on external storage, and the directory is created
			// on demand.
			File fileDir = new File(Environment.getExternalStorageDirectory(),
					"renvino" + File.separator + "upload");
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			if (!fileDir.exists()) {
				fileDir.mkdirs();
			}
			// Names differ only per second. Two captures within the same second reuse the same
			// img<yyyyMMdd_HHmmss>.jpg file, since an existing file is kept.
			String time = new SimpleDateFormat("yyyyMMdd_HHmmss",
					Locale.getDefault()).format(new Date());
			imageFile = new File(fileDir, "img" + time + ".jpg");

			if (!imageFile.exists()) {
				imageFile.createNewFile();
			}
			imageUri = Uri.fromFile(imageFile);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			((CompanyAuthenticatActivity) getActivity())
					.startActivityForResult(intent, requestCodeCamera);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	// 处理上传图片
	public void handleActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// Uploads the file prepared in captureFromCamera, or the one restored from "image_file"
		// after a recreation.
		case requestCodeCamera:
			submitRequest(9);
			break;

		case requestCodePick:
			// The gallery URI is mapped to a filesystem path through the MediaStore DATA column.
			// If the cursor has no row, or the row no path, nothing is uploaded.
			Uri uri = data.getData();
			if (uri != null) {
				String[] projection = { MediaStore.Images.Media.DATA };
				@SuppressWarnings("deprecation")
				Cursor cursor = activity.getContentResolver().query(uri, projection,
						null, null, null);
				// moveToFirst is false when the query matched no row, which skips the upload.
				if (cursor.moveToFirst()) {
					int columnIndex = cursor
							.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					String imagePath = cursor.getString(columnIndex);
					if (imagePath != null) {
						imageFile = new File(imagePath);
						submitRequest(9);
					}
				}
				cursor.close();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Reads the info under the key newInstance used. This must run before onClick or
		// submitRequest(50) touches companyInfo.
		companyInfo = (CompanyAuthenticatInfo) getArguments().getSerializable("info");
		// A camera result after a recreation uploads the file the camera was given.
		if (savedInstanceState != null && savedInstanceState.getString("image_file") != null) {
			imageFile = new File(savedInstanceState.getString("image_file"));
		}

		loadingDialog = SupplierApp.getInstance().createLoadingDialog(activity);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saved only when a file exists; the "image_file" key matches the one read in
		// onActivityCreated.
		if (imageFile != null) {
			outState.putString("image_file", imageFile.getPath());
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		rootView = inflater.inflate(
				R.layout.fragment_layout_company_authenticat_step_two, null);

		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Writes this screen's number into the shared static Config.currentScreen on each resume.
		Config.currentScreen = 36;
	}

	@Override
	public Object dispatchMessage(int what, Message msg) {
		// The dialog is closed for every reply code before the switch, and super.dispatchMessage
		// still runs afterwards.
		loadingDialog.dismiss();
		switch (what) {
		case 100:
			app.showMessage(msg.obj + "");
			break;

		case 9:
			// msg.obj becomes the licence image URL. The completed button checks that URL, and
			// submitRequest(50) sends it.
			companyInfo.business_license_pic_url = msg.obj.toString();

			ImageView image = (ImageView) rootView
					.findViewById(R.id.image_add_business_license_pic_img);
			imageLoader.displayImage(companyInfo.business_license_pic_url, image);

			// Removes the compressed copy made by submitRequest(9) now that the upload has
			// replied.
			new File(uploadedImageName).delete();
			break;

		case 50:
			// On success the user is marked as company-verified and not person-verified, the
			// message is shown and the activity closes.
			app.userInfo.is_person_authenticate = "0";
			app.userInfo.is_company_authenticate = "1";
			app.showMessage(msg.obj + "");
			getActivity().finish();
			break;

		}
		return super.dispatchMessage(what, msg);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Only the three screen buttons are wired here; the popup's buttons are wired in
		// createPopup.
		rootView
				.findViewById(
						R.id.button_company_authenticat_top_layout_fragment_step_two)
				.setOnClickListener(this);

		rootView
				.findViewById(
						R.id.button_company_authenticat_step_two_top_layout_completed)
				.setOnClickListener(this);

		rootView.findViewById(R.id.button_add_business_license_pic_img)
				.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		EditText editText = null;

		// One handler serves both screen and popup buttons. Fields are checked in screen order,
		// the first failing one shows its error and returns, and fields that passed before it are
		// already written into companyInfo.
		switch (v.getId()) {
		case R.id.button_company_authenticat_top_layout_fragment_step_two:
			activity.onBackPressed();
			break;
		case R.id.button_company_authenticat_step_two_top_layout_completed:

			editText = (EditText) rootView
					.findViewById(R.id.edit_box_company_authenticat_business_license_registration);
			String business_license = editText.getText() + "";
			if ("".equals(business_license)) {
				ViewErrorHelper.showError(editText, "请输入执照注册号！", activity);
				return;
			}
			companyInfo.business_license = business_license;
			// The image check sits between the licence number and the organization code, so a
			// missing upload stops the form even when later fields are filled.
			if ("".equals(companyInfo.business_license_pic_url)
					|| companyInfo.business_license_pic_url == null) {
				app.showMessage("请上传营业执照副本！");
				return;
			}

			editText = (EditText) rootView
					.findViewById(R.id.edit_box_company_authenticat_organization_code);
			String organization_code = editText.getText() + "";
			if ("".equals(organization_code)) {
				ViewErrorHelper.showError(editText, "请输入组织机构代码！", activity);
				return;
			}
			companyInfo.organization_code = organization_code;

			editText = (EditText) rootView
					.findViewById(R.id.edit_box_company_authenticat_tax_registration_number);
			String tax_code = editText.getText() + "";
			if ("".equals(tax_code)) {
				ViewErrorHelper.showError(editText, "请输入税务登记号！", activity);
				return;
			}
			companyInfo.tax_code = tax_code;

			editText = (EditText) rootView
					.findViewById(R.id.edit_box_company_authenticat_contact_name);
			String contact_name = editText.getText() + "";
			if ("".equals(contact_name)) {
				ViewErrorHelper.showError(editText, "请输入联系人姓名！", activity);
				return;
			}
			companyInfo.contact_name = contact_name;

			editText = (EditText) rootView
					.findViewById(R.id.edit_box_company_authenticat_goods_phone);
			String contact_phone_number = editText.getText() + "";
			// Needs 11 digits starting with 13, 15 or 18 after trimming. For example, 13812345678
			// passes, while 14712345678 (second digit 4) and 1381234567 (10 digits) fail.
			if (!contact_phone_number.trim().matches(
					"^((13[0-9])|(15[0-9])|(18[0-9]))\\d{8}$")) {
				ViewErrorHelper.showError(editText, "请输入正确的联系人电话！", activity);
				return;
			}
			companyInfo.contact_phone_number = contact_phone_number;

			submitRequest(50);

			break;
		case R.id.button_add_business_license_pic_img:

			// The popup is MATCH_PARENT in both directions, so showing it at TOP covers the
			// screen. INPUT_METHOD_NOT_NEEDED keeps the keyboard from interacting with it.
			showPopup(R.layout.popwindow_choice_picture);
			popupWindow
					.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
			popupWindow.showAtLocation(v, Gravity.TOP, 0, 0);

			break;
		case R.id.renvino_from_photo:
			popupWindow.dismiss();
			// Both image sources first require writable external storage and stop with a message
			// otherwise.
			if (!DeviceUtils.isSdCardWritable()) {
				app.showMessage("未找到SDCard");
				return;
			}
			pickFromGallery();
			break;

		case R.id.renvino_from_camera:
			popupWindow.dismiss();
			if (!DeviceUtils.isSdCardWritable()) {
				app.showMessage("未找到SDCard");
				return;
			}
			captureFromCamera();
			break;

		case R.id.renvino_from_cancle:
			popupWindow.dismiss();
			break;

		default:
			break;
		}
	}

}
