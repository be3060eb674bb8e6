/*
 * Collects the second step of personal verification into the PersonalAuthenticatInfo handed to
 * newInstance: real name, ID number and three uploaded photos. It then submits everything as
 * request 51. Each photo button sets picType and opens a popup that offers the gallery or the
 * camera, and the chosen or captured file is kept in imageFile. When onActivityResult receives the
 * result, sendRequest(9) compresses and uploads that file. dispatchMessage then stores the
 * returned URL in the field that picType selects and shows the image. picType and imageFile are
 * saved with the instance state, so an upload started before a rebuild still lands in the right
 * field.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.renvino.supplier.R;
import com.renvino.supplier.activity.PersonalAuthenticatActivity;
import com.renvino.supplier.application.SupplierApp;
import com.renvino.supplier.bean.PersonalAuthenticatInfo;
import com.renvino.supplier.common.Config;
import com.renvino.supplier.common.DeviceUtils;
import com.renvino.supplier.common.ImageUtils;
import com.renvino.supplier.common.ViewErrorHelper;
import com.renvino.supplier.widget.LoadingDialog;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonalAuthenticatStepTwoFragment extends BaseFragment implements View.OnClickListener {

    private View rootView = null;
    private LoadingDialog loadingDialog = null;

    /**
     * Static, so each call to newInstance replaces it for every instance of this class. It is the
     * very object the caller passed in, so this step's writes are visible to the caller as well.
     * It is not part of the saved instance state.
     */
    private static PersonalAuthenticatInfo authInfo = null;
    public static PersonalAuthenticatStepTwoFragment newInstance(PersonalAuthenticatInfo authInfo_t) {
        authInfo  = authInfo_t;
        return new PersonalAuthenticatStepTwoFragment();
    }

    /**
     * Both codes show the loading dialog first. For 51 the body adds the name, the ID number and
     * the three photo URLs to the step-one fields; for 9 it compresses imageFile and sends only
     * the compressed path. If compression returns null, the dialog is dismissed and the method
     * returns without sending anything. A JSONException is printed and the partly filled object is
     * still sent.
     */
    private void sendRequest(int what) {
        loadingDialog.show();
        Message message = handler.obtainMessage();
        JSONObject jsonObject = new JSONObject();
        message.what = what;
        switch (what) {
            case 51:
                try {
                    jsonObject.put("act", "personal_authenticate");
                    jsonObject.put("user_sessionid", app.userInfo.user_sessionid);
                    jsonObject.put("phone_number", authInfo.phone_number);
                    jsonObject.put("goods_address", authInfo.goods_address);
                    jsonObject.put("is_authrnticate", authInfo.is_authrnticate);
                    jsonObject.put("reale_name", authInfo.reale_name);
                    jsonObject.put("id_number", authInfo.id_number);
                    jsonObject.put("id_positive_pic_url", authInfo.id_positive_pic_url);
                    jsonObject.put("id_negative_pic_url", authInfo.id_negative_pic_url);
                    jsonObject.put("handle_id_pic_url", authInfo.handle_id_pic_url);
                } catch (JSONException jsonException) {
                    jsonException.printStackTrace();
                }
                break;
            case 9:
                try {
                    // The path is kept in a field so dispatchMessage can find the compressed copy
                    // when the upload reply arrives.
                    compressedImagePath = ImageUtils.compressAndSaveImage(imageFile.getPath());
                    if (compressedImagePath == null) {
                        loadingDialog.dismiss();
                        return;
                    }
                    jsonObject.put( "act", "upload_image");
                    jsonObject.put("file", compressedImagePath);

                } catch (JSONException jsonException) {
                    jsonException.printStackTrace();
                }
                break;
        }
        message.obj = jsonObject;
        message.sendToTarget();
    }

    private PopupWindow popupWindow = null;
    private View popupView = null;
    /**
     * Drops any earlier popup before building the next one, so popupWindow always refers to the
     * popup just created.
     */
    private void showPopup(int layoutId) {
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
        createPopup(layoutId);
    }
    private void createPopup(int layoutId) {
        popupView = activity.getLayoutInflater().inflate(layoutId, null, false);
        // Full-screen and focusable (the last argument), so it takes touches and key input while
        // shown.
        popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        switch (layoutId) {
            // Only the picture-choice layout wires its buttons, and all three go to this
            // fragment's onClick.
            case R.layout.popwindow_choice_picture:

                popupView.findViewById(R.id.renvino_from_photo).setOnClickListener(this);
                popupView.findViewById(R.id.renvino_from_camera).setOnClickListener(this);
                popupView.findViewById(R.id.renvino_from_cancle).setOnClickListener(this);
                break;
        }
        // The background is set to a colour with alpha 0, so the popup window adds no colour of
        // its own.
        ColorDrawable cd = new ColorDrawable(0x00000000);
        popupWindow.setBackgroundDrawable(cd);
        popupWindow.update();
    }


    private Uri imageUri;
    private File imageFile;
    /**
     * Codes 1006 and 1007 let onActivityResult tell a camera result from a gallery result.
     */
    private final int cameraRequestCode = 1006;
    private final int pickRequestCode = 1007;

    /**
     * Started through the host activity, so the result reaches the activity first; the picked
     * image is turned into a file path in onActivityResult.
     */
    protected void openGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        ((PersonalAuthenticatActivity) getActivity()).startActivityForResult(intent, pickRequestCode);
    }

    protected void openCamera() {
        try {
            // The camera writes into external storage under renvino/upload. The name follows "img"
            // + yyyyMMdd_HHmmss + ".jpg", so two shots in the same second share one file.
            File outDir = new File(Environment.getExternalStorageDirectory(), "renvino" + File.separator + "upload");
            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // mkdirs creates both folder levels when they are missing, and its result is not
            // checked.
            if (!outDir.exists()) {
                outDir.mkdirs();
            }
            // 照片的命名，目标文件夹下，以 "img+时间+.jpg"格式为照片命名
            DateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault());
            String timeString = dateFormat.format(new Date());
            imageFile = new File(outDir, "img" + timeString + ".jpg");
            // The empty file exists before the camera runs. onActivityResult uploads imageFile
            // itself and never reads a path from the returned intent.
            if (!imageFile.exists())
                imageFile.createNewFile();
            imageUri = Uri.fromFile(imageFile);
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            cameraIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            ((PersonalAuthenticatActivity) getActivity()).startActivityForResult(cameraIntent, cameraRequestCode);

        } catch (ActivityNotFoundException e) {
            // When no camera app can be started or the file cannot be created, the error is
            // printed and no upload follows, though imageFile may already point at the new path.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Holds the path from the most recent compression. It is overwritten by each upload and read
     * again when that upload's reply comes back.
     */
    private String compressedImagePath = null;
    /**
     * Selects the field the next upload fills: 1 fills id_positive_pic_url, 2 fills
     * id_negative_pic_url and 3 fills handle_id_pic_url. The three add buttons set it before the
     * popup opens.
     */
    private int picType = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_layout_personal_authenticat_step_two,null);
        return rootView;
    }

    @Override
    public Object dispatchMessage(int what, final Message msg) {
        loadingDialog.dismiss();
        switch (what)
        {
            case 9:
                switch (picType)
                {
                    case 1:
                        authInfo.id_positive_pic_url = msg.obj.toString();
                        ImageView image_add_id_card_positive_pic_img = (ImageView) rootView.findViewById(R.id.image_add_id_card_positive_pic_img);
                        imageLoader.displayImage(authInfo.id_positive_pic_url, image_add_id_card_positive_pic_img);
                        new File(compressedImagePath).delete();
                        break;
                    case 2:
                        authInfo.id_negative_pic_url = msg.obj.toString();
                        ImageView image_add_id_card_back_pic_img = (ImageView) rootView.findViewById(R.id.image_add_id_card_back_pic_img);
                        imageLoader.displayImage(authInfo.id_negative_pic_url, image_add_id_card_back_pic_img);
                        break;
                    case 3:
                        authInfo.handle_id_pic_url = msg.obj.toString();
                        ImageView image_add_id_card_handled_pic_img = (ImageView) rootView.findViewById(R.id.image_add_id_card_handled_pic_img);
                        imageLoader.displayImage(authInfo.handle_id_pic_url, image_add_id_card_handled_pic_img);
                        break;
                }
                break;
            case 51:
                // The flags are written into the app-wide userInfo before the activity is
                // finished.
                app.userInfo.is_person_authenticate = "1";
                app.userInfo.is_company_authenticate = "0";
                app.showMessage(msg.obj + "");
                getActivity().finish();
                break;
            case 100:
                app.showMessage(msg.obj + "");
                break;
        }
        return super.dispatchMessage(what, msg);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        rootView.findViewById(R.id.button_personal_authenticat_top_layout_fragment_step_two).setOnClickListener(this);
        rootView.findViewById(R.id.button_personal_authenticat_step_two_top_layout_completed).setOnClickListener(this);
        rootView.findViewById(R.id.button_add_id_card_positive_pic_img).setOnClickListener(this);
        rootView.findViewById(R.id.button_add_id_card_back_pic_img).setOnClickListener(this);
        rootView.findViewById(R.id.button_add_id_card_handled_pic_img).setOnClickListener(this);

    }

    /**
     * Acts on requestCode alone. The camera case uploads the file prepared in openCamera. The
     * gallery case resolves the content URI to a file path through the DATA column and uploads
     * that file. A URI with no row sends nothing.
     */
    public void onActivityResult (int requestCode, int resultCode, Intent intent) {
        switch (requestCode)
        {
            case cameraRequestCode:
                this.sendRequest(9);
                break;
            case pickRequestCode:
                Uri uri = intent.getData();
                if (uri != null) {
                    String[] proj = { MediaStore.Images.Media.DATA };
                    Cursor cursor = activity.getContentResolver().query(uri, proj, null, null, null);
                    // Only the first row is read, and the cursor is closed whether or not a row
                    // was found.
                    if (cursor.moveToFirst()) {
                        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                        String imagePath = cursor.getString(column_index);
                        // 图库中没有文件路径的条目不上传
                        if (imagePath != null) {
                            imageFile = new File(imagePath);
                            this.sendRequest(9);
                        }
                    }
                    cursor.close();
                }
                break;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadingDialog = SupplierApp.getInstance().createLoadingDialog(activity);
        // 重建后取回相机写入的文件和图片位置
        if (savedInstanceState != null) {
            // With no saved value, picType falls back to 1, which is the same as its field
            // default.
            picType = savedInstanceState.getInt("pic_type", 1);
            if (savedInstanceState.getString("image_file") != null)
                imageFile = new File(savedInstanceState.getString("image_file"));
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // 相机或图库打开时界面可能重建，结果交给重建后的片段
        outState.putInt("pic_type", picType);
        // When imageFile is unset no key is written; onActivityCreated then reads null and leaves
        // imageFile unset.
        if (imageFile != null)
            outState.putString("image_file", imageFile.getPath());
    }

    @Override
    public void onResume() {
        super.onResume();
        Config.currentScreen = 41;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_add_id_card_positive_pic_img:
                // Each add button records its slot first, because the later upload reply is routed
                // by picType rather than by which button was pressed.
                picType = 1;
                showPopup(R.layout.popwindow_choice_picture);
                // Set after showPopup because showPopup replaces popupWindow; the popup is then
                // shown at the top of the pressed button's window.
                popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
                popupWindow.showAtLocation(v, Gravity.TOP, 0, 0);
                break;
            case R.id.button_add_id_card_back_pic_img:
                picType = 2;
                showPopup(R.layout.popwindow_choice_picture);
                popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
                popupWindow.showAtLocation(v, Gravity.TOP, 0, 0);
                break;
            case R.id.button_add_id_card_handled_pic_img:
                picType = 3;
                showPopup(R.layout.popwindow_choice_picture);
                popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
                popupWindow.showAtLocation(v, Gravity.TOP, 0, 0);
                break;
            case R.id.renvino_from_photo://从相册
                popupWindow.dismiss();
                // Both picture sources close the popup first, then stop with a message if external
                // storage is not writable.
                if (!DeviceUtils.isSdCardWritable()) {
                    app.showMessage("未找到SDCard");
                    return;
                }
                this.openGallery();
                break;
            case R.id.renvino_from_camera://拍照
                popupWindow.dismiss();
                if (!DeviceUtils.isSdCardWritable()) {
                    app.showMessage("未找到SDCard");
                    return;
                }
                this.openCamera();
                break;
            case R.id.renvino_from_cancle:
                popupWindow.dismiss();
                break;
            case R.id.button_personal_authenticat_top_layout_fragment_step_two:
                activity.onBackPressed();
                break;
            // Checks run in this order: name, ID number, then the front, back and handheld photos.
            // The first failure shows its message and stops. Name and ID number are written to
            // authInfo as each one passes, so a later failure leaves them stored. The two text
            // checks reject only exactly empty text, and a photo counts as missing when its URL is
            // null or empty.
            case R.id.button_personal_authenticat_step_two_top_layout_completed:

                EditText edit_box_personal_authenticat_real_name_registration = (EditText) rootView.findViewById(R.id.edit_box_personal_authenticat_real_name_registration);
                String real_name = edit_box_personal_authenticat_real_name_registration.getText() + "";

                if ("".equals(real_name)) {
                    ViewErrorHelper.showError(edit_box_personal_authenticat_real_name_registration, "请输入真实姓名！", activity);
                    break;
                } else {
                    authInfo.reale_name = real_name;
                }

                EditText edit_box_personal_authenticat_id_number_registration = (EditText) rootView.findViewById(R.id.edit_box_personal_authenticat_id_number_registration);
                String id_number = edit_box_personal_authenticat_id_number_registration.getText() + "";

                if ("".equals(id_number)) {
                    ViewErrorHelper.showError(edit_box_personal_authenticat_id_number_registration, "请输入身份证号码！", activity);
                    break;
                } else {
                    authInfo.id_number = id_number;
                }

                if ("".equals(authInfo.id_positive_pic_url) || (authInfo.id_positive_pic_url == null)) {
                    app.showMessage("请上传身份证正面！");
                    break;
                }

                if ("".equals(authInfo.id_negative_pic_url) || (authInfo.id_negative_pic_url == null)) {
                    app.showMessage("请上传身份证反面！");
                    break;
                }

                if ("".equals(authInfo.handle_id_pic_url) || (authInfo.handle_id_pic_url == null)) {
                    app.showMessage("请上传手持身份证！");
                    break;
                }

                // Every field checked here is sent together with the step-one values already held
                // in authInfo.
                this.sendRequest(51);

                break;
        }
    }
}
