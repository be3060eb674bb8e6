/*
 * Lets a supplier create or edit a promotional activity: name, list and main pictures, start and
 * end dates, visibility, linked sub-companies and a list of promotion rules. Form choices are
 * written into activityData through listeners and popups, and sendRequest posts a JSON message to
 * the inherited handler, whose replies come back through dispatchMessage under the same request
 * code. For an existing activity, code 29 loads it into loadedActivity and fillActivityForm copies
 * it into the widgets and activityData. Picture uploads go camera or gallery, then
 * onActivityResult, then code 9, with isListPicture deciding which picture receives the returned
 * URL. Submitting validates the form and sends code 31.
 */
package com.renvino.supplier.fragment;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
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
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.renvino.supplier.R;
import com.renvino.supplier.activity.ActivityManagerActivity;
import com.renvino.supplier.application.SupplierApp;
import com.renvino.supplier.bean.ActivityInfoAll;
import com.renvino.supplier.bean.ActivityInfoOther;
import com.renvino.supplier.bean.ActivityPromote;
import com.renvino.supplier.bean.ActivitySubCompany;
import com.renvino.supplier.bean.GetActivityInfoAll;
import com.renvino.supplier.bean.GiftList;
import com.renvino.supplier.bean.PreminumList;
import com.renvino.supplier.common.ApiUtils;
import com.renvino.supplier.common.Config;
import com.renvino.supplier.common.DensityUtil;
import com.renvino.supplier.common.DeviceUtils;
import com.renvino.supplier.common.ImageUtils;
import com.renvino.supplier.common.ViewErrorHelper;
import com.renvino.supplier.widget.LoadingDialog;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EditActivityFragment extends BaseFragment implements View.OnClickListener,
		OnSubCompanyChosenListener {
	/**
	 * Read in onCreate from the arguments that newInstance sets, so a restored screen keeps the
	 * activity it loads and submits. null means a new activity.
	 */
	private String activityId = null;
	/**
	 * The model that submission reads. onViewCreated creates it only when null, so it outlives a
	 * rebuilt view while the fragment instance lives.
	 */
	ActivityInfoAll activityData = null;
	View rootView = null;
	private LoadingDialog loadingDialog = null;
	private PopupWindow popupWindow = null;
	View popupView = null;
	/**
	 * Set by the two upload buttons before the picture popup opens. The code-9 reply reads it to
	 * decide whether the URL is the list picture or the main picture.
	 */
	private boolean isListPicture = true;
	/**
	 * Passed to startActivityForResult and matched in onActivityResult, so the two values must
	 * stay different.
	 */
	private final int requestCodeCamera = 1006;
	private final int requestCodeGallery = 1007;

	/**
	 * The file uploaded by code 9: the camera's output file, or the path resolved from a gallery
	 * pick.
	 */
	private File imageFile;
	private Uri imageUri;
	/**
	 * Filled from the code-42 and code-38 replies just before the matching choice dialog is built,
	 * and read by index in that dialog's click handler.
	 */
	ArrayList premiumList = null;
	ArrayList giftList = null;

	LinearLayout promoteContainer;

	int selectedIndex = -1;
	/**
	 * Comma-joined sub-company ids. An empty string means none, and then submission leaves
	 * company_ids out.
	 */
	private String companyIds = "";
	String selectedPromoteName;
	/**
	 * Id of the red packet or gift picked in a dialog. The OK button demands a non-empty value for
	 * styles 1 and 4 and resets it after each entry, so every new entry needs its own pick.
	 */
	String selectedPromoteId = "";
	/**
	 * Kept between building the upload request and its reply, so the compressed copy can be
	 * deleted once the URL arrives.
	 */
	private String compressedImagePath = null;


	/**
	 * The server's copy of an edited activity. While it is set, new and deleted promote entries
	 * are applied to its list as well, because fillActivityForm rebuilds activityData.promoteList
	 * from it.
	 */
	GetActivityInfoAll loadedActivity;

	/**
	 * Builds a single-choice list from gift_name values in giftList order, with item 0 shown as
	 * preselected. Nothing is recorded until a row is tapped, and an empty list gives a dialog
	 * with no rows.
	 */
	private void showGiftDialog() {
		int len = giftList.size();
		String[] giftArray = new String[len];
		for (int i = 0; i < len; i++) {
			GiftList one = (GiftList) giftList.get(i);
			giftArray[i] = one.gift_name;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle("请选择红包");
		builder.setSingleChoiceItems(giftArray, 0, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// which is the index in giftArray, which was filled in the same order as giftList,
				// so the same index finds the chosen entry.
				GiftList gift = (GiftList) giftList.get(which);
				selectedPromoteId = gift.gift_id;
				selectedPromoteName = gift.gift_name;
				// The dialog's selection is written into the promote popup that is open, so
				// popupView must still be that popup when the reply arrives.
				popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
				dialog.dismiss();
				// The picked name takes the place of the pick button in the popup, so the user
				// sees what the OK button will store.
				EditText editBox = (EditText) popupView
						.findViewById(R.id.edit_box_edit_activity_get_promote);
				editBox.setText(gift.gift_name);
				editBox.setVisibility(View.VISIBLE);
				popupView.findViewById(R.id.button_edit_activity_get_promote)
						.setVisibility(View.GONE);

			}
		});
		builder.show();
	}

	/**
	 * Works like showGiftDialog but over premiumList (style 4). The id and name go to the same
	 * selectedPromote fields that the OK button reads.
	 */
	private void showPremiumDialog() {
		int len = premiumList.size();
		String[] preminumArray = new String[len];
		for (int i = 0; i < len; i++) {
			PreminumList one = (PreminumList) premiumList.get(i);
			preminumArray[i] = one.premiums_name;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle("请选择赠品");
		builder.setSingleChoiceItems(preminumArray, 0, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				PreminumList premium = (PreminumList) premiumList.get(which);
				selectedPromoteId = premium.premiums_id;
				selectedPromoteName = premium.premiums_name;
				popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
				dialog.dismiss();
				EditText editBox = (EditText) popupView
						.findViewById(R.id.edit_box_edit_activity_get_promote);
				editBox.setText(premium.premiums_name);
				editBox.setVisibility(View.VISIBLE);
				popupView.findViewById(R.id.button_edit_activity_get_promote).setVisibility(
						View.GONE);

			}
		});
		builder.show();
	}

	/**
	 * Copies loadedActivity into the widgets and into activityData. It needs rootView,
	 * activityData and loadedActivity to be set, so it is only called from onViewCreated or from
	 * the code-29 reply. Checking the radio buttons fires checkedChangeListener, which is how
	 * is_show, is_promote and is_summation reach activityData.
	 */
	private void fillActivityForm() {
		if (loadedActivity.subCompanyList.size() > 0) {
			CheckBox box = (CheckBox) rootView
					.findViewById(R.id.check_box_edit_activity_sub_company);
			box.setChecked(true);
			// Server ids are used only while nothing has been chosen yet, so a choice made through
			// onSelected survives a view rebuild.
			if ("".equals(companyIds)) {
				companyIds = joinCompanyIds(loadedActivity.subCompanyList);
			}
			Button choiceSubCompany = (Button) rootView
					.findViewById(R.id.button_choice_sub_company);
			choiceSubCompany.setVisibility(View.VISIBLE);
			choiceSubCompany.setText("修改关联子公司");
		}
		EditText nameEdit = (EditText) rootView
				.findViewById(R.id.edit_box_edit_activity_name);
		nameEdit.setText(loadedActivity.other.activity_name);
		// The image URLs are copied into activityData as well, so the submit checks for both
		// pictures pass without uploading them again. A picture already uploaded, before the
		// activity came back or before the view was rebuilt, is kept.
		if (activityData.other.acitvity_img_list == null) {
			activityData.other.acitvity_img_list = loadedActivity.other.acitvity_img_list;
		}
		imageLoader.displayImage(activityData.other.acitvity_img_list,
				(ImageView) rootView.findViewById(R.id.image_add_activity_list_picture));
		if (activityData.other.activity_main_picture == null) {
			activityData.other.activity_main_picture = loadedActivity.other.activity_main_picture;
		}
		imageLoader.displayImage(activityData.other.activity_main_picture,
				(ImageView) rootView.findViewById(R.id.image_add_activity_main_picture));

		EditText startTimeEdit = (EditText) rootView
				.findViewById(R.id.edit_box_start_time_activity);
		startTimeEdit.setText(ApiUtils.formatTimestamp(loadedActivity.other.activity_start_time,
				"yyyy-MM-dd"));

		EditText endTimeEdit = (EditText) rootView
				.findViewById(R.id.edit_box_end_time_edit_activity);
		endTimeEdit.setText(ApiUtils.formatTimestamp(loadedActivity.other.activity_end_time,
				"yyyy-MM-dd"));

		if ("1".equals(loadedActivity.other.is_show)) {
			RadioButton isShowYesButton = (RadioButton) rootView
					.findViewById(R.id.radio_button_activity_is_show_yes);
			isShowYesButton.setChecked(true);
		} else {
			RadioButton isShowYesButton = (RadioButton) rootView
					.findViewById(R.id.radio_button_activity_is_show_no);
			isShowYesButton.setChecked(true);
		}

		/** is_promote start **/
		if ("1".equals(loadedActivity.other.is_promote)) {
			RadioButton isPromoteYesButton = (RadioButton) rootView
					.findViewById(R.id.radio_button_activity_is_promote_yes);
			isPromoteYesButton.setChecked(true);
			// Spinner positions are style minus one. For example, promote_style "3" selects
			// position 2 (折扣). The call also stores the style in activityData before the rows
			// below read it in addPromoteView.
			setupStyleSpinner(Integer.parseInt(loadedActivity.other.promote_style));
			/** promote_style start **/
			if ("3".equals(loadedActivity.other.promote_style)) {
				rootView.findViewById(R.id.layout_is_summation_edit_activity).setVisibility(
						View.GONE);
				// clear() comes before addAll so rows are not doubled when the form is filled a
				// second time, for instance after the view is rebuilt. Each row's index becomes
				// the tag of its delete button.
				activityData.promoteList.clear();
				activityData.promoteList.addAll(loadedActivity.promoteList);
				int len = activityData.promoteList.size();
				for (int i = 0; i < len; i++) {
					addPromoteView(i);
				}
			} else {
				rootView.findViewById(R.id.layout_is_summation_edit_activity).setVisibility(
						View.VISIBLE);
				if ("1".equals(loadedActivity.other.is_summation)) {
					RadioButton isSummationYes = (RadioButton) rootView
							.findViewById(R.id.radio_button_activity_is_cumulation_yes);
					isSummationYes.setChecked(true);
				} else {
					RadioButton isSummationNo = (RadioButton) rootView
							.findViewById(R.id.radio_button_activity_is_cumulation_no);
					isSummationNo.setChecked(true);
				}

				activityData.promoteList.clear();
				activityData.promoteList.addAll(loadedActivity.promoteList);
				int len = activityData.promoteList.size();
				for (int i = 0; i < len; i++) {
					addPromoteView(i);
				}
			}// end else
		} else {
			// Without promotion the spinner resets to position 0, which is style "1".
			RadioButton isPromoteNoButton = (RadioButton) rootView
					.findViewById(R.id.radio_button_activity_is_promote_no);
			isPromoteNoButton.setChecked(true);
			setupStyleSpinner(1);
		}// end is_promote

	}// end fillActivityForm

	/**
	 * The id is stored in the arguments and read back in onCreate. A null id means a new activity.
	 */
	public static EditActivityFragment newInstance(String str) {
		EditActivityFragment fragment = new EditActivityFragment();
		Bundle args = new Bundle();
		args.putString("activity_id", str);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Removes duplicate ids by using them as HashMap keys, then joins them with commas. For
	 * example, ids 5, 7 and 5 give "5,7" or "7,5": the order follows HashMap iteration and not the
	 * list. An empty list gives "".
	 */
	private String joinCompanyIds(ArrayList list) {
		HashMap<String, String> map = new HashMap<String, String>();
		int len = list.size();
		for (int i = 0; i < len; i++) {
			map.put(((ActivitySubCompany) list.get(i)).company_id,
					((ActivitySubCompany) list.get(i)).company_id);
		}
		StringBuffer out = new StringBuffer();
		Set<String> keys = map.keySet();
		Iterator<String> it = keys.iterator();
		while (it.hasNext()) {
			out.append(it.next());
			out.append(",");
		}
		String str = out.toString();
		int charIndex = str.length();
		// Each id is followed by a comma, so the last one is cut off.
		if (str.endsWith(",")) {
			charIndex -= 1;
			str = str.substring(0, charIndex);
		}
		return str;
	}

	/**
	 * Shows the loading dialog, fills a JSON object for the request code and posts it to the
	 * handler with what set to that code. A JSONException is only logged, and the message still
	 * goes out with whatever was put before it. A code that is not listed sends an empty object.
	 */
	private void sendRequest(int reqCode) {
		loadingDialog.show();
		Message msg = handler.obtainMessage();
		JSONObject jsonObj = new JSONObject();
		msg.what = reqCode;
		try {
			switch (reqCode) {
			// Save. activity_id is sent only for an existing activity, so an empty or null id asks
			// for a new one.
			case 31:
				jsonObj.put("act", "add_activity");
				jsonObj.put("user_sessionid", app.userInfo.user_sessionid);
				if (!"".equals(activityId) && activityId != null) {
					jsonObj.put("activity_id", activityId);
				}
				if (!"".equals(companyIds)) {
					jsonObj.put("company_ids", companyIds);
				}

				jsonObj.put("activity_name", activityData.other.activity_name);
				jsonObj.put("acitvity_img_list", activityData.other.acitvity_img_list);
				jsonObj.put("activity_main_picture", activityData.other.activity_main_picture);
				jsonObj.put("activity_start_time", activityData.other.activity_start_time);
				jsonObj.put("activity_end_time", activityData.other.activity_end_time);
				jsonObj.put("is_show", activityData.other.is_show);
				jsonObj.put("is_promote", activityData.other.is_promote);

				// Style, summation and rule list are sent only when promotion is on. Style 3
				// leaves out is_summation. Each rule sends pay_amount and get_promote, where
				// get_promote holds the picked id for styles 1 and 4 and the typed value for 2 and
				// 3.
				if ("1".equals(activityData.other.is_promote)) {
					jsonObj.put("promote_style", activityData.other.promote_style);
					if (!"3".equals(activityData.other.promote_style)) {
						jsonObj.put("is_summation", activityData.other.is_summation);
					}

					JSONArray array = new JSONArray();
					int len = activityData.promoteList.size();
					for (int i = 0; i < len; i++) {
						JSONObject one = new JSONObject();
						one.put("pay_amount",
								((ActivityPromote) activityData.promoteList.get(i)).pay_amount);
						one.put("get_promote",
								((ActivityPromote) activityData.promoteList.get(i)).get_promote);
						array.put(i, one);
					}
					jsonObj.put("promote_style_arrow", array);
				}

				break;
			case 29:
				jsonObj.put("act", "activity_info");
				jsonObj.put("user_sessionid", app.userInfo.user_sessionid);
				jsonObj.put("activity_id", activityId);
				break;
			// Upload. The picture is compressed first, and if that returns null the dialog is
			// dismissed and no message is sent, so no reply follows.
			case 9:
				compressedImagePath = ImageUtils.compressAndSaveImage(imageFile.getPath());
				if (compressedImagePath == null) {
					loadingDialog.dismiss();
					return;
				}
				jsonObj.put("act", "upload_image");
				jsonObj.put("file", compressedImagePath);
				break;

			case 38: // 红包
				jsonObj.put("act", "gift_list");
				jsonObj.put("user_sessionid", app.userInfo.user_sessionid);
				jsonObj.put("page_size", "100");
				break;
			case 42: // 赠品列表
				jsonObj.put("act", "premiums_list");
				jsonObj.put("user_sessionid", app.userInfo.user_sessionid);
				jsonObj.put("page_size", "100");
				break;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		msg.obj = jsonObj;
		msg.sendToTarget();
	}

	/**
	 * Rebuilds the spinner with the four styles in position order 红包, 满减, 折扣, 赠品, matching styles
	 * "1" to "4". curPosition is the style number, so it is shifted down by one for the selection.
	 */
	private void setupStyleSpinner(int curPosition) {
		final Spinner styleSpinner = (Spinner) rootView
				.findViewById(R.id.spinner_activity_style);
		final ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity,
				android.R.layout.simple_spinner_item);
		adapter.add("红包");
		adapter.add("满减");
		adapter.add("折扣");
		adapter.add("赠品");

		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		styleSpinner.setAdapter(adapter);
		styleSpinner.setSelection(curPosition - 1, true);
		// The style is written here as well, because the listener is attached only after
		// setSelection, and addPromoteView and createPopup read promote_style.
		activityData.other.promote_style = String.valueOf(curPosition);
		styleSpinner.setOnItemSelectedListener(spinnerListener);
	}

	private AdapterView.OnItemSelectedListener spinnerListener = new com.renvino.supplier.fragment.PromoteStyleSelectListener(
			EditActivityFragment.this);

	/**
	 * Keeps the fragment through a WeakReference and maps spinner positions 0 to 3 onto
	 * promote_style "1" to "4". Any other position falls back to "1".
	 */
	static class PromoteStyleSelectListener implements AdapterView.OnItemSelectedListener {
		private WeakReference<EditActivityFragment> mContext;

		public PromoteStyleSelectListener(EditActivityFragment context) {
			mContext = new WeakReference<EditActivityFragment>(context);
		}

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			EditActivityFragment context = mContext.get();
			switch (position) {
			case 1: {
				context.activityData.other.promote_style = "2";
				break;
			}
			case 2: {
				context.activityData.other.promote_style = "3";
				break;
			}
			case 3: {
				context.activityData.other.promote_style = "4";
				break;
			}
			case 0:
			default: {
				context.activityData.other.promote_style = "1";
				break;
			}
			}
			// Summation stays visible for position 1 (满减) or while promotion is off. For every
			// other style it is hidden and is_summation is forced to "0", so submission never
			// sends an old "1" for those styles.
			if (position == 1 || "0".equals(context.activityData.other.is_promote)) {
				context.rootView.findViewById(R.id.layout_is_summation_edit_activity)
						.setVisibility(View.VISIBLE);
			} else {
				context.activityData.other.is_summation = "0";
				context.rootView.findViewById(R.id.layout_is_summation_edit_activity)
						.setVisibility(View.GONE);
			}
		}// end onItemSelected

		public void onNothingSelected(AdapterView<?> parent) {

		}
	}

	/**
	 * Dismisses and drops the previous popup so only one is open and popupView matches
	 * popupWindow. Callers must call showAtLocation themselves.
	 */
	private void showPopup(int popupResouceId) {
		if (popupWindow != null) {
			popupWindow.dismiss();
			popupWindow = null;
		}
		createPopup(popupResouceId);
	}

	/**
	 * Inflates the layout into a full-screen focusable PopupWindow and wires its buttons to this
	 * fragment's onClick. Other layouts get no wiring.
	 */
	private void createPopup(int popupResouceId) {
		popupView = activity.getLayoutInflater()
				.inflate(popupResouceId, null, false);
		popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, true);
		switch (popupResouceId) {
		case R.layout.popwindow_choice_picture:
			popupView.findViewById(R.id.renvino_from_photo).setOnClickListener(this);
			popupView.findViewById(R.id.renvino_from_camera).setOnClickListener(this);
			popupView.findViewById(R.id.renvino_from_cancle).setOnClickListener(this);
			break;
		// The promote item popup adapts to promote_style. Styles 1 and 4 show a button that
		// fetches a list (codes 38 and 42), while styles 2 and 3 show an edit box for the amount
		// or discount.
		case R.layout.popwindow_activity_promote_item:
			if ("1".equals(activityData.other.promote_style)) {
				((TextView) popupView.findViewById(R.id.text_view_tips_activity_pop_get_promote))
						.setText("选择红包");
				popupView.findViewById(R.id.edit_box_edit_activity_get_promote).setVisibility(
						View.GONE);
				Button btn = (Button) popupView
						.findViewById(R.id.button_edit_activity_get_promote);
				btn.setText("请选择红包");
				btn.setOnClickListener(this);
				btn.setVisibility(View.VISIBLE);
			} else if ("2".equals(activityData.other.promote_style)) {
				((TextView) popupView.findViewById(R.id.text_view_tips_activity_pop_get_promote))
						.setText("优惠金额");
				popupView.findViewById(R.id.edit_box_edit_activity_get_promote).setVisibility(
						View.VISIBLE);
				popupView.findViewById(R.id.button_edit_activity_get_promote).setVisibility(
						View.GONE);
			} else if ("3".equals(activityData.other.promote_style)) {
				((TextView) popupView.findViewById(R.id.text_view_tips_activity_pop_get_promote))
						.setText("折扣(0.88代表8.8折)");
				popupView.findViewById(R.id.edit_box_edit_activity_get_promote).setVisibility(
						View.VISIBLE);
				popupView.findViewById(R.id.button_edit_activity_get_promote).setVisibility(
						View.GONE);
			} else if ("4".equals(activityData.other.promote_style)) {
				((TextView) popupView.findViewById(R.id.text_view_tips_activity_pop_get_promote))
						.setText("选择赠品");
				popupView.findViewById(R.id.edit_box_edit_activity_get_promote).setVisibility(
						View.GONE);
				Button btn = (Button) popupView
						.findViewById(R.id.button_edit_activity_get_promote);
				btn.setText("请选择赠品");
				btn.setOnClickListener(this);
				btn.setVisibility(View.VISIBLE);
			}
			popupView.findViewById(R.id.ok_button_activity_promote_pop).setOnClickListener(this);
			popupView.findViewById(R.id.cancel_button_activity_promote_pop).setOnClickListener(
					this);
			break;
		default:
			break;
		}
		ColorDrawable cd = new ColorDrawable(0x0); // 透明背景
		// The transparent drawable is set after the content is built, and update() applies it to
		// the window.
		popupWindow.setBackgroundDrawable(cd);
		popupWindow.update();
	}

	/**
	 * Inflates one rule row for activityData.promoteList[position] and appends it to
	 * promoteContainer. The delete button's tag holds the list index, which
	 * PromoteItemRemoveListener uses and keeps current after deletions. Styles 1 and 4 show
	 * promote_name, styles 2 and 3 show get_promote.
	 */
	void addPromoteView(int position) {
		final ActivityPromote promote = (ActivityPromote) activityData.promoteList.get(position);
		final View promoteView = activity.getLayoutInflater().inflate(
				R.layout.widget_layout_activity_promote_type_item, null);

		Button delPromoteBtn = (Button) promoteView
				.findViewById(R.id.button_delete_activity_promote_);
		delPromoteBtn.setTag(position);
		delPromoteBtn.setOnClickListener(deletePromoteListener);

		/** 请在此修改促销方式 start **/
		if ("1".equals(activityData.other.promote_style)) {
			((TextView) promoteView.findViewById(R.id.text_view_tips_activity_get_promote))
					.setText("红包");
			((EditText) promoteView.findViewById(R.id.edit_box_edit_activity_pay_acount))
					.setText(promote.pay_amount);
			((EditText) promoteView.findViewById(R.id.edit_box_edit_activity_get_promote))
					.setText(promote.promote_name);
		} else if ("2".equals(activityData.other.promote_style)) {
			((TextView) promoteView.findViewById(R.id.text_view_tips_activity_get_promote))
					.setText("优惠金额");
			((EditText) promoteView.findViewById(R.id.edit_box_edit_activity_pay_acount))
					.setText(promote.pay_amount);
			((EditText) promoteView.findViewById(R.id.edit_box_edit_activity_get_promote))
					.setText(promote.get_promote);
		} else if ("3".equals(activityData.other.promote_style)) {
			((TextView) promoteView.findViewById(R.id.text_view_tips_activity_get_promote))
					.setText("折扣");
			((EditText) promoteView.findViewById(R.id.edit_box_edit_activity_pay_acount))
					.setText(promote.pay_amount);
			((EditText) promoteView.findViewById(R.id.edit_box_edit_activity_get_promote))
					.setText(promote.get_promote);
		} else if ("4".equals(activityData.other.promote_style)) {
			((TextView) promoteView.findViewById(R.id.text_view_tips_activity_get_promote))
					.setText("赠品");
			((EditText) promoteView.findViewById(R.id.edit_box_edit_activity_pay_acount))
					.setText(promote.pay_amount);
			((EditText) promoteView.findViewById(R.id.edit_box_edit_activity_get_promote))
					.setText(promote.promote_name);
		}
		/** 请在此修改促销方式   end **/

		LinearLayout.LayoutParams itemParam = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		// 10dp is converted to pixels for the current screen density, giving each row the same top
		// gap on every device.
		itemParam.setMargins(0, DensityUtil.dip2px(activity, 10.0F), 0, 0);
		promoteView.setLayoutParams(itemParam);
		promoteContainer.addView(promoteView);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The loading dialog is cancelable, so the user can close it while a request is still
		// open.
		activityId = getArguments().getString("activity_id");
		loadingDialog = SupplierApp.getInstance().createLoadingDialog(activity);
		loadingDialog.setCancelable(true);
		// A camera or gallery result after a recreation goes to the picture that was chosen, and
		// the camera's file is uploaded.
		if (savedInstanceState != null) {
			// Defaults to the list picture when nothing was saved.
			isListPicture = savedInstanceState.getBoolean("is_list_picture", true);
			if (savedInstanceState.getString("image_file") != null) {
				imageFile = new File(savedInstanceState.getString("image_file"));
			}
		}
	}

	/**
	 * Saves the picture target and the camera file path, which onCreate reads back.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean("is_list_picture", isListPicture);
		if (imageFile != null) {
			outState.putString("image_file", imageFile.getPath());
		}
	}

	/**
	 * Creates an empty file named img plus the current time in yyyyMMdd_HHmmss form, inside
	 * acmeshop/upload on external storage, and asks the camera to write into it through
	 * EXTRA_OUTPUT. The file stays in imageFile for the code-9 upload. If no camera app exists, or
	 * the file cannot be created, the error is only logged and nothing opens.
	 */
	protected void openCamera() {
		try {
			File imageFileFolder = new File(
					Environment.getExternalStorageDirectory(), "acmeshop"
							+ File.separator + "upload");
			Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
			if (!imageFileFolder.exists()) {
				imageFileFolder.mkdirs();
			}
			String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault())
					.format(new Date());
			imageFile = new File(imageFileFolder, "img" + timeStamp + ".jpg");
			if (!imageFile.exists()) {
				imageFile.createNewFile();
			}
			imageUri = Uri.fromFile(imageFile);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
			((ActivityManagerActivity) getActivity()).startActivityForResult(intent,
					requestCodeCamera);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Requests any image from the external media store. The result is started through the hosting
	 * ActivityManagerActivity with requestCodeGallery, and the returned URI is resolved in
	 * onActivityResult.
	 */
	protected void openGallery() {
		Intent intent = new Intent(Intent.ACTION_PICK,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setType("image/*");
		((ActivityManagerActivity) getActivity()).startActivityForResult(intent,
				requestCodeGallery);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// rootView is kept because every handler, and the weakly held listeners, look up widgets
		// through it.
		rootView = inflater.inflate(R.layout.fragment_layout_new_activity_main, null);
		return rootView;
	}

	/**
	 * Dismisses the loading dialog for every reply, then acts on the code sendRequest used. Codes
	 * 38 and 42 store the list and open its dialog, 29 fills the form, 9 places the uploaded URL,
	 * 31 shows the server text and leaves the screen, and 100 only shows its text. The reply is
	 * then passed on to the base class.
	 */
	@Override
	public Object dispatchMessage(int reqCode, Message msg) {
		loadingDialog.dismiss();
		switch (reqCode) {
		case 38:
			giftList = (ArrayList) msg.obj;
			showGiftDialog();
			break;
		case 42:
			premiumList = (ArrayList) msg.obj;
			showPremiumDialog();
			break;
		case 29:
			loadedActivity = (GetActivityInfoAll) msg.obj;
			fillActivityForm();
			break;
		case 9:
			// The URL is kept in activityData as well as shown, because the submit checks read
			// activityData and not the ImageView.
			String finalImageUrl = msg.obj.toString();
			ImageView imgView = null;
			if (isListPicture) {
				imgView = (ImageView) rootView
						.findViewById(R.id.image_add_activity_list_picture);
				activityData.other.acitvity_img_list = finalImageUrl;
			} else {
				imgView = (ImageView) rootView
						.findViewById(R.id.image_add_activity_main_picture);
				activityData.other.activity_main_picture = finalImageUrl;
			}
			imageLoader.displayImage(finalImageUrl, imgView);
			// Removes the compressed file now that its upload has returned a URL.
			new File(compressedImagePath).delete();
			break;
		case 31:
			app.showMessage("" + msg.obj.toString());
			activity.onBackPressed();
			break;
		case 100:
			app.showMessage(msg.obj + "");
			break;
		}// end switch
		return super.dispatchMessage(reqCode, msg);
	}

	/**
	 * Wires every button and radio group to this fragment before any data is applied, so that
	 * fillActivityForm's setChecked calls reach checkedChangeListener.
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		rootView.findViewById(R.id.button_edit_activity_top_layout_fragment).setOnClickListener(
				this);
		rootView.findViewById(R.id.button_edit_activity_top_layout_submmit).setOnClickListener(
				this);
		rootView.findViewById(R.id.button_choice_sub_company).setOnClickListener(this);
		rootView.findViewById(R.id.button_upload_picture_edit_activity_list_picture)
				.setOnClickListener(this);
		rootView.findViewById(R.id.button_upload_picture_edit_activity_main).setOnClickListener(
				this);
		rootView.findViewById(R.id.button_choice_start_time_edit_activity_page)
				.setOnClickListener(this);
		rootView.findViewById(R.id.button_choice_end_time_edit_activity).setOnClickListener(this);
		rootView.findViewById(R.id.button_add_attribute_activity_promote_info)
				.setOnClickListener(this);
		rootView.findViewById(R.id.layout_edit_activity_sub_company).setOnClickListener(this);

		promoteContainer = (LinearLayout) rootView
				.findViewById(R.id.linearlayout_for_activity_promote_);

		((RadioGroup) rootView.findViewById(R.id.radio_group_activity_is_show))
				.setOnCheckedChangeListener(checkedChangeListener);
		((RadioGroup) rootView.findViewById(R.id.radio_group_activity_is_promote))
				.setOnCheckedChangeListener(checkedChangeListener);
		((RadioGroup) rootView.findViewById(R.id.radio_group_activity_is_cumulation))
				.setOnCheckedChangeListener(checkedChangeListener);

		final CheckBox subCompanyBox = (CheckBox) rootView
				.findViewById(R.id.check_box_edit_activity_sub_company);
		// Brings the choose button back in line with the checkbox after the view is rebuilt.
		if (subCompanyBox.isChecked()) {
			rootView.findViewById(R.id.button_choice_sub_company).setVisibility(View.VISIBLE);
		}

		if (activityData == null) {
			activityData = new ActivityInfoAll();
			activityData.other = new ActivityInfoOther();
			activityData.promoteList = new ArrayList();
		}

		// An edit screen reuses an activity already loaded, for instance after returning from the
		// sub-company screen, and only requests code 29 the first time. A new activity starts on
		// style 1.
		if (activityId != null) {
			if (loadedActivity != null) {
				fillActivityForm();
			} else {
				sendRequest(29);
			}
		} else {
			setupStyleSpinner(1);
		}
	}// end onViewCreated

	/**
	 * The camera code uploads imageFile. The gallery code first looks up the picture's file path
	 * from the returned URI. Other request codes are ignored.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case requestCodeCamera:
			sendRequest(9);
			break;
		case requestCodeGallery:
			Uri uri = data.getData();
			if (uri != null) {
				String[] proj = {
					MediaStore.Images.Media.DATA
				};
				Cursor cursor = activity.getContentResolver().query(uri, proj, null,
						null, null);
				// The gallery URI is resolved to a file path through its DATA column. If the
				// cursor is empty or its row has no path, nothing is uploaded, and the cursor is
				// closed in both cases.
				if (cursor.moveToFirst()) {
					int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					String imgPath = cursor.getString(columnIndex);
					if (imgPath != null) {
						imageFile = new File(imgPath);
						sendRequest(9);
					}
				}// end cursor
				cursor.close();
			}// end if uri
			break;
		}// end switch
	}// end onActivityResult

	private RadioGroup.OnCheckedChangeListener checkedChangeListener = new com.renvino.supplier.fragment.ActivityOptionCheckListener(EditActivityFragment.this) ;

	/**
	 * Maps each radio button id onto its "1" or "0" field in activityData.other through a weakly
	 * held fragment. Because setChecked also fires it, values loaded by fillActivityForm reach
	 * activityData the same way user taps do.
	 */
	static class ActivityOptionCheckListener implements RadioGroup.OnCheckedChangeListener {
		private WeakReference<EditActivityFragment> mContext;
		public ActivityOptionCheckListener(EditActivityFragment context) {
			mContext = new WeakReference<EditActivityFragment>(context);
		}
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			EditActivityFragment context = mContext.get();
			switch (checkedId) {
				case R.id.radio_button_activity_is_show_yes: {
					context.activityData.other.is_show = "1";
					break;
				}
				case R.id.radio_button_activity_is_show_no: {
					context.activityData.other.is_show = "0";
					break;
				}
				case R.id.radio_button_activity_is_promote_yes: {
					context.activityData.other.is_promote = "1";
					break;
				}
				case R.id.radio_button_activity_is_promote_no: {
					// Turning promotion off also resets the style to "1", and the spinner with it.
					context.activityData.other.is_promote = "0";
					context.activityData.other.promote_style = "1";
					((Spinner) context.rootView.findViewById(R.id.spinner_activity_style))
							.setSelection(0);
					break;
				}
				case R.id.radio_button_activity_is_cumulation_yes: {
					context.activityData.other.is_summation = "1";
					break;
				}
				case R.id.radio_button_activity_is_cumulation_no: {
					context.activityData.other.is_summation = "0";
					break;
				}
			}
		}
	}

	/**
	 * Called with the chosen ids, likely from ChoiceSubCompanyFragment. An empty string clears the
	 * checkbox and hides the choose button, while any other value checks it and relabels the
	 * button.
	 */
	@Override
	public void onSelected(String companyIds) {
		this.companyIds = companyIds;
		if ("".equals(this.companyIds)) {
			((CheckBox) rootView.findViewById(R.id.check_box_edit_activity_sub_company))
					.setChecked(false);
			((Button) rootView.findViewById(R.id.button_choice_sub_company))
					.setVisibility(View.GONE);
		} else {
			((CheckBox) rootView.findViewById(R.id.check_box_edit_activity_sub_company))
					.setChecked(true);
			Button choiceSubCompany = (Button) rootView
					.findViewById(R.id.button_choice_sub_company);
			choiceSubCompany.setVisibility(View.VISIBLE);
			choiceSubCompany.setText("修改关联子公司");
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		Config.currentScreen = 16;
	}

	private View.OnClickListener deletePromoteListener = new com.renvino.supplier.fragment.PromoteItemRemoveListener(this) ;

	/**
	 * Deletes one rule by the index in its button's tag. The entry is removed from activityData
	 * and, when it is loaded, from loadedActivity too, so a later fillActivityForm does not
	 * restore it.
	 */
	static class PromoteItemRemoveListener implements View.OnClickListener {
		private WeakReference<EditActivityFragment> mContext;
		public PromoteItemRemoveListener(EditActivityFragment context) {
			mContext = new WeakReference<EditActivityFragment>(context);
		}
		@Override
		public void onClick(View v) {
			int index = (Integer) v.getTag();
			EditActivityFragment context = mContext.get();
			context.activityData.promoteList.remove(index);
			if (context.loadedActivity != null) {
				context.loadedActivity.promoteList.remove(index);
			}
			((LinearLayout) v.getParent().getParent())
					.setVisibility(View.GONE);
			((LinearLayout) v.getParent().getParent()).removeAllViews();
			// The entries after the removed one move up one place, and so do their rows' tags.
			for (int i = 0; i < context.promoteContainer.getChildCount(); i++) {
				View later = context.promoteContainer.getChildAt(i)
						.findViewById(R.id.button_delete_activity_promote_);
				// The removed row is emptied but stays in the container, so its lookup returns
				// null and is skipped. For example, with rows tagged 0, 1 and 2, deleting 1 leaves
				// tags 0 and 1, matching the list's new indexes.
				if (later != null && (Integer) later.getTag() > index) {
					later.setTag((Integer) later.getTag() - 1);
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The whole row toggles the checkbox, and the choose button shows only while it is
		// checked.
		case R.id.layout_edit_activity_sub_company: {
			final CheckBox subCompanyBox = (CheckBox) rootView
					.findViewById(R.id.check_box_edit_activity_sub_company);
			subCompanyBox.setChecked(!subCompanyBox.isChecked());
			if (subCompanyBox.isChecked()) {
				rootView.findViewById(R.id.button_choice_sub_company).setVisibility(View.VISIBLE);
			} else {
				rootView.findViewById(R.id.button_choice_sub_company).setVisibility(View.GONE);
			}
			break;
		}
		// Swaps the content area for the sub-company chooser, passing this fragment so it can
		// receive onSelected. It goes on the back stack, so Back returns to this form.
		case R.id.button_choice_sub_company: {
			FragmentTransaction transaction = activity.getSupportFragmentManager()
					.beginTransaction();
			transaction.replace(R.id.activity_activity_manager_content, ChoiceSubCompanyFragment
					.newInstance(EditActivityFragment.this, activityId));
			transaction.addToBackStack(null);
			transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
			transaction.commit();
			break;
		}
		// 上传图片
		case R.id.button_upload_picture_edit_activity_list_picture: {
			// Set before the popup opens, since the gallery or camera result comes back later and
			// code 9 reads this flag to know which picture it belongs to.
			isListPicture = true;
			showPopup(R.layout.popwindow_choice_picture);
			popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
			popupWindow.showAtLocation(v, Gravity.TOP, 0, 0);
			break;
		}
		// 上传图片
		case R.id.button_upload_picture_edit_activity_main: {
			isListPicture = false;
			showPopup(R.layout.popwindow_choice_picture);
			popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
			popupWindow.showAtLocation(v, Gravity.TOP, 0, 0);
			break;
		}
		case R.id.button_choice_start_time_edit_activity_page: {
			// Both date pickers open on today's date.
			Calendar c = Calendar.getInstance(Locale.CHINA);
			new DatePickerDialog(activity, startDateListener, c.get(Calendar.YEAR),
					c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();

			break;
		}
		case R.id.button_choice_end_time_edit_activity: {
			Calendar c = Calendar.getInstance(Locale.CHINA);
			new DatePickerDialog(activity, endDateListener, c.get(Calendar.YEAR),
					c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
			break;
		}
		case R.id.button_add_attribute_activity_promote_info: {
			showPopup(R.layout.popwindow_activity_promote_item);
			popupWindow.showAtLocation(v, Gravity.TOP, 0, 0);
			break;
		}
		// Only styles 1 and 4 have this button. The reply's list opens a choice dialog.
		case R.id.button_edit_activity_get_promote: {
			if ("1".equals(activityData.other.promote_style)) { // 红包
				sendRequest(38);
			} else if ("4".equals(activityData.other.promote_style)) { // 赠品商品列表
				sendRequest(42);
			}
			break;
		}
		// 确定
		case R.id.ok_button_activity_promote_pop: {
			ActivityPromote promoteItem = null;
			EditText payEdit = (EditText) popupView
					.findViewById(R.id.edit_box_edit_activity_pay_acount);
			EditText getEdit = (EditText) popupView
					.findViewById(R.id.edit_box_edit_activity_get_promote);
			// The order amount is required for every style. Each style then adds its own check.
			if ("".equals(payEdit.getText() + "")) {
				ViewErrorHelper.showError(payEdit, "请输入订单金额", activity);
				return;
			}

			if ("1".equals(activityData.other.promote_style)) { // 红包
				if ("".equals(this.selectedPromoteId)) {
					app.showMessage("请选择红包");
					return;
				}
				promoteItem = new ActivityPromote();
				promoteItem.pay_amount = payEdit.getText() + "";
				promoteItem.get_promote = this.selectedPromoteId;
				promoteItem.promote_name = this.selectedPromoteName;
				this.selectedPromoteId = "";
			} else if ("2".equals(activityData.other.promote_style)) { // 优惠金额
				if ("".equals(getEdit.getText() + "")) {
					ViewErrorHelper.showError(getEdit, "优惠金额不能为空", activity);
					return;
				}
				promoteItem = new ActivityPromote();
				promoteItem.pay_amount = payEdit.getText() + "";
				promoteItem.get_promote = getEdit.getText() + "";
			} else if ("3".equals(activityData.other.promote_style)) { // 折扣
				if ("".equals(getEdit.getText() + "")) {
					ViewErrorHelper.showError(getEdit, "折扣不能为空", activity);
					return;
				}
				// A discount must be strictly between 0 and 1. For example, 0.88 (8.8折) is
				// accepted, while 0, 1 and text that is no number, such as a lone ".", are rejected.
				double discount = ApiUtils.parseNumber(getEdit.getText() + "");
				if ((discount <= 0) || (discount >= 1)) {
					ViewErrorHelper.showError(getEdit, "折扣度请设置大于0小于1", activity);
					return;
				}
				promoteItem = new ActivityPromote();
				promoteItem.pay_amount = payEdit.getText() + "";
				promoteItem.get_promote = getEdit.getText() + "";
			} else if ("4".equals(activityData.other.promote_style)) { // 赠品
				if ("".equals(this.selectedPromoteId)) {
					app.showMessage("请选择赠品");
					return;
				}
				promoteItem = new ActivityPromote();
				promoteItem.pay_amount = payEdit.getText().toString();
				promoteItem.get_promote = this.selectedPromoteId;
				promoteItem.promote_name = this.selectedPromoteName;
				this.selectedPromoteId = "";
			}

			// promoteItem stays null only if the style is none of 1 to 4, in which case the popup
			// remains open. Otherwise the row gets the last index, which matches its place in the
			// list.
			if (promoteItem != null) {
				activityData.promoteList.add(promoteItem);
				if (loadedActivity != null) {
					if (loadedActivity.promoteList != null) {
						loadedActivity.promoteList.add(promoteItem);
					}
				}
				addPromoteView(activityData.promoteList.size() - 1);
				popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
				popupWindow.dismiss();
			}
			break;
		}
		case R.id.cancel_button_activity_promote_pop: {
			popupWindow.dismiss();
			break;
		}
		// Both sources need writable external storage, and the popup is closed before either
		// starts.
		case R.id.renvino_from_photo: {
			popupWindow.dismiss();
			if (DeviceUtils.isSdCardWritable()) {
				openGallery();
			} else {
				app.showMessage("未找到SDCard");
			}
			break;
		}
		case R.id.renvino_from_camera: {
			popupWindow.dismiss();
			if (DeviceUtils.isSdCardWritable()) {
				openCamera();
			} else {
				app.showMessage("未找到SDCard");
			}
			break;
		}
		case R.id.renvino_from_cancle: {
			popupWindow.dismiss();
			break;
		}
		case R.id.button_edit_activity_top_layout_fragment: {
			getActivity().onBackPressed();
			break;
		}
		// Checks run in screen order and stop at the first failure. Name, pictures and both dates
		// must be set before code 31 is sent.
		case R.id.button_edit_activity_top_layout_submmit: {
			EditText nameEdit = (EditText) rootView
					.findViewById(R.id.edit_box_edit_activity_name);
			String name = nameEdit.getText() + "";
			if ("".equals(name)) {
				ViewErrorHelper.showError(nameEdit, "请输入商品名！", activity);
				return;
			}
			activityData.other.activity_name = name;

			if ((activityData.other.acitvity_img_list == null)
					|| "".equals(activityData.other.acitvity_img_list)) {
				app.showMessage("请上传活动列表图！");
				return;
			}

			if ((activityData.other.activity_main_picture == null)
					|| "".equals(activityData.other.activity_main_picture)) {
				app.showMessage("请上传活动主图！");
				return;
			}

			EditText startTimeEdit = (EditText) rootView
					.findViewById(R.id.edit_box_start_time_activity);
			String startTimeEditStr = startTimeEdit.getText() + "";
			if ("".equals(startTimeEditStr)) {
				ViewErrorHelper.showError(startTimeEdit, "请选择活动开始时间！", activity);
				return;
			}
			activityData.other.activity_start_time = startTimeEditStr;

			EditText endTimeEdit = (EditText) rootView
					.findViewById(R.id.edit_box_end_time_edit_activity);
			String endTimeEditStr = endTimeEdit.getText() + "";
			if ("".equals(endTimeEditStr)) {
				ViewErrorHelper.showError(endTimeEdit, "请选择活动结束时间！", activity);
				return;
			}
			activityData.other.activity_end_time = endTimeEditStr;

			// Only an end before the start is rejected, so both dates on the same day pass.
			if ((ApiUtils.parseDateToTimestamp(endTimeEditStr)) < (ApiUtils
					.parseDateToTimestamp(startTimeEditStr))) {
				ViewErrorHelper.showError(endTimeEdit, "活动结束时间必须大于开始时间", activity);
				return;
			}

			sendRequest(31);
			break;
		}
		}// end switch
	} // end onClick

	private DatePickerDialog.OnDateSetListener startDateListener = new ActivityStartDateSetListener(EditActivityFragment.this) ;

	/**
	 * Writes the picked date as year-month-day. month is zero-based in DatePicker, so one is
	 * added, and no zero padding is used, so month 0 shows as 1.
	 */
	static class ActivityStartDateSetListener implements DatePickerDialog.OnDateSetListener {
		private WeakReference<EditActivityFragment> mContext;
		public ActivityStartDateSetListener(EditActivityFragment context) {
			mContext = new WeakReference<EditActivityFragment>(context);
		}
		@Override
		public void onDateSet(DatePicker view, int year, int month, int day) {
			((EditText) mContext.get().rootView
					.findViewById(R.id.edit_box_start_time_activity)).setText(year + "-"
					+ (month + 1) + "-" + day);
		}
	}

	private DatePickerDialog.OnDateSetListener endDateListener = new ActivityEndDateSetListener(EditActivityFragment.this) ;

	/**
	 * Same format as the start-date listener, written into the end-date box that the submit check
	 * reads.
	 */
	static class ActivityEndDateSetListener implements DatePickerDialog.OnDateSetListener {
		private WeakReference<EditActivityFragment> mContext;
		public ActivityEndDateSetListener(EditActivityFragment context) {
			mContext = new WeakReference<EditActivityFragment>(context);
		}
		@Override
		public void onDateSet(DatePicker view, int year, int month, int day) {
			((EditText) mContext.get().rootView
					.findViewById(R.id.edit_box_end_time_edit_activity)).setText(year + "-"
					+ (month + 1) + "-" + day);
		}
	}

} // end class
