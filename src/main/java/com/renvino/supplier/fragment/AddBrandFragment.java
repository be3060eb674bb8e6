/*
 * Lets a supplier add a brand from a typed name and an optional logo taken with the camera or
 * picked from the gallery. The image goes into a file under vendorapp/upload on external storage,
 * held in photoFile and photoUri. A camera shot is cropped first, and both paths end in
 * onActivityResult with code 1007, which uploads it. Replies arrive in dispatchMessage: an upload
 * reply sets logoUrl, and a successful add, sent on submit with the name and logoUrl, leaves the
 * screen.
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
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.renvino.supplier.R;
import com.renvino.supplier.activity.BrandManagerActivity;
import com.renvino.supplier.application.SupplierApp;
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
 * 添加品牌页面
 */
public class AddBrandFragment extends BaseFragment implements View.OnClickListener {

	private View rootView;
	private PopupWindow popupWindow;
	private View popupView;
	/**
	 * Set by openCamera or openGallery, read by cropping and upload, and kept across recreation
	 * under the photo_file key.
	 */
	private File photoFile;
	private Uri photoUri;
	private LoadingDialog loadingDialog;
	/**
	 * Logo address from the upload reply; it stays null until one arrives, and submit then leaves
	 * brand_url out.
	 */
	private String logoUrl;
	private String brandDesc;

	/**
	 * 打开剪切页面
	 * 
	 */
	private void startCropActivity() {
		// Crops the image at photoUri to a 320 by 320 JPEG square and writes it back into the same
		// file, because EXTRA_OUTPUT is photoUri and return-data is false. Code 1007 lets the crop
		// result take the same upload path as a gallery pick.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(photoUri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 320);
		intent.putExtra("outputY", 320);
		intent.putExtra("scale", true);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
		intent.putExtra("return-data", false);
		intent.putExtra("outputFormat",
				Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true);
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		((BrandManagerActivity) getActivity()).startActivityForResult(intent, 1007);
	}

	/**
	 * 显示图片选择提示框
	 */
	private void showPicturePopup() {
		// Drops any earlier popup so each tap works with a fresh window.
		if (popupWindow != null) {
			popupWindow.dismiss();
			popupWindow = null;
		}
		createPicturePopup();
	}

	/**
	 * 创建照片选择项目框
	 */
	@SuppressWarnings("deprecation")
	private void createPicturePopup() {
		popupView = activity.getLayoutInflater().inflate(
				R.layout.popwindow_choice_picture, null, false);
		popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popupView.findViewById(R.id.renvino_from_photo).setOnClickListener(
				this);
		popupView.findViewById(R.id.renvino_from_camera).setOnClickListener(
				this);
		popupView.findViewById(R.id.renvino_from_cancle).setOnClickListener(
				this);
		// A transparent background lets the focusable popup close on the back key or a touch
		// outside it.
		ColorDrawable dw = new ColorDrawable(0x00000000);
		popupWindow.setBackgroundDrawable(dw);
		popupWindow.update();
	}

	/**
	 * 发送请求
	 * 
	 * @param action
	 *            服务器请求编号
	 */
	private void sendRequest(int action) {
		// Shown before each request; dispatchMessage dismisses it first thing, whatever code the
		// reply carries.
		loadingDialog.show();
		Message msg = handler.obtainMessage();
		JSONObject params = new JSONObject();
		msg.what = action;
		switch (action) {
		case 15:// 添加品牌
			try {
				params.put("act", "add_brand");
				params.put("user_sessionid",app.userInfo.user_sessionid);
				params.put("brand_name",""+((EditText)rootView.findViewById(R.id.edit_box_add_brand_brand_name)).getText());
				// Blank values are skipped; a null value is left out too, as JSONObject.put with
				// null removes the key.
				if(!"".equals(logoUrl)){
					params.put("brand_url", logoUrl);
				}
				if(!"".equals(brandDesc)){
					params.put("brand_desc", brandDesc);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case 9: // 上传图片
			try {
				params.put("act", "upload_image");
				params.put("file", photoFile.getPath());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
		msg.obj = params;
		msg.sendToTarget();
	}
	
	/**
	 * 启动相机
	 */
	protected void openCamera() {
		// The camera writes into a freshly made empty file and returns with code 1006, which
		// onActivityResult sends on to cropping. A missing camera app, or a file that cannot be
		// made, is only logged.
		try {
			File ext = new File(Environment.getExternalStorageDirectory(),
					"vendorapp" + File.separator + "upload");
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			if (!ext.exists()) {
				ext.mkdirs();
			}
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss",
					Locale.getDefault());
			String fileCreateTime = sdf.format(new Date());
			// Names follow yyyyMMdd_HHmmss, so two images in the same second share one file. That
			// file is then reused, since createNewFile runs only when it is absent.
			photoFile = new File(ext, "img" + fileCreateTime + ".jpg");
			if (!photoFile.exists()) {
				photoFile.createNewFile();
			}
			
			photoUri = Uri.fromFile(photoFile);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			((BrandManagerActivity)getActivity()).startActivityForResult(intent,1006);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
			return;
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}
	}

	/**
	 * 启动相册
	 */
	protected void openGallery() {
		try {
			File ext = new File(Environment.getExternalStorageDirectory(),
					"vendorapp" + File.separator + "upload");
			if(!ext.exists()){
				ext.mkdirs();
			}
			
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss",Locale.getDefault());
			String fileCreateTime = sdf.format(new Date());
			photoFile = new File(ext, "img" + fileCreateTime + ".jpg");
			if (!photoFile.exists()) {
				photoFile.createNewFile();
			}
			photoUri = Uri.fromFile(photoFile);
			Intent intent = createPickIntent();
			// Code 1007 goes straight to upload, as the pick intent itself asks for the crop; any
			// exception is only logged.
			getActivity().startActivityForResult(intent, 1007);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Asks the picker for the same 320 by 320 JPEG crop, written to photoUri.
	 */
	public Intent createPickIntent() {
		Intent intent = new Intent(Intent.ACTION_PICK, photoUri);// 相册
		intent.setType("image/*");
		intent.putExtra("crop", "true");  
        intent.putExtra("aspectX", 1);  
        intent.putExtra("aspectY", 1);  
        intent.putExtra("outputX", 320);  
        intent.putExtra("outputY", 320);  
        intent.putExtra("noFaceDetection", true);  
        intent.putExtra("scale", true);  
        intent.putExtra("return-data", false);  
		intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		return intent;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(
				R.layout.fragment_layout_add_brand_main, null);
		return rootView;
	}

	@Override
	public Object dispatchMessage(int what, Message msg) {
		loadingDialog.dismiss();
		switch (what) {
		case 100:
			app.showMessage(""+msg.obj);
			break;
		case 9://上传图片成功
			// The reply object is kept as the logo address for the next submit.
			logoUrl = msg.obj.toString();
			ImageView logoView = (ImageView) rootView.findViewById(R.id.image_add_brand_logo);
			imageLoader.displayImage(logoUrl, logoView);
			break;
		case 15://添加品牌成功
			app.showMessage(msg.obj.toString());
			getActivity().onBackPressed();
			break;
		default:
			break;
		}
		return super.dispatchMessage(what, msg);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		rootView.findViewById(R.id.button_add_brand_top_layout_fragment)
				.setOnClickListener(this);
		rootView.findViewById(R.id.button_add_brand_top_layout_submmit)
				.setOnClickListener(this);
		rootView.findViewById(R.id.button_upload_picture_add_brand)
				.setOnClickListener(this);
	}

	/**
	 * Neither resultCode nor data is read; the image is taken back from photoUri. A camera shot
	 * (1006) goes to cropping, and a crop or pick (1007) is uploaded when photoUri is set.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 1006://拍照
			try {
				startCropActivity();
			} catch (Exception e) { 
				e.printStackTrace();
			}
			break;
		case 1007://裁剪照片成功
			try {
				if(photoUri != null){
					sendRequest(9);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// sendRequest and dispatchMessage use this dialog, so they need this method to have run.
		loadingDialog = SupplierApp.getInstance().createLoadingDialog(activity);
		loadingDialog.setCancelable(true);
		// A camera, crop or pick result after a recreation uses the file it was given.
		if (savedInstanceState != null && savedInstanceState.getString("photo_file") != null) {
			photoFile = new File(savedInstanceState.getString("photo_file"));
			photoUri = Uri.fromFile(photoFile);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (photoFile != null) {
			outState.putString("photo_file", photoFile.getPath());
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Records this screen as the one in front in the shared Config field.
		Config.currentScreen = 7;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.button_add_brand_top_layout_fragment:
			getActivity().onBackPressed();
			break;
		case R.id.button_upload_picture_add_brand://选择图片
			showPicturePopup();
			// showPicturePopup has just built the popup; it is pinned to the top of the window and
			// does not ask for the soft keyboard.
			popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
			popupWindow.showAtLocation(view, Gravity.TOP, 0, 0);
			break; 
		case R.id.renvino_from_photo:// 从相册选取
			popupWindow.dismiss();
			// Both choices write to external storage, so they stop with a message when it is not
			// writable.
			if (DeviceUtils.isSdCardWritable()) {
				openGallery();
			} else {
				app.showMessage("未找到SDCard");
			}
			break;
		case R.id.renvino_from_camera:// 从相机选择
			popupWindow.dismiss();
			if (DeviceUtils.isSdCardWritable()) {
				openCamera();
			} else {
				app.showMessage("未找到SDCard");
			}
			break;
		case R.id.renvino_from_cancle:// 取消
			popupWindow.dismiss();
			break;
		case R.id.button_add_brand_top_layout_submmit://提交
			// An empty name marks the field and sends nothing; otherwise the add request goes out
			// with logoUrl, which is null if no upload has finished.
			String brandName = ""+((EditText) rootView.findViewById(R.id.edit_box_add_brand_brand_name)).getText();
			if("".equals(brandName)){
				ViewErrorHelper.showError((EditText) rootView.findViewById(R.id.edit_box_add_brand_brand_name),
						"请输入品牌名！", activity);
				break;
			}
			sendRequest(15);
			break;
		default:
			break;
		}
	}

}
