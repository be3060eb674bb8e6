/*
 * Loads the sub-templates of one decoration template, shows the first sub-template's pictures in a
 * grid, lets the user mark one picture and uploads that choice. The template id travels in the
 * fragment arguments, and onCreate reads it and builds the loading dialog. onViewCreated sends
 * request 26 if nothing is loaded yet, and replies arrive in dispatchMessage keyed by the same
 * codes. The pictures list is shared with the grid adapter, so it is cleared and refilled in place
 * rather than replaced, and request 27's reply closes the activity.
 */
package com.renvino.supplier.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.renvino.supplier.R;
import com.renvino.supplier.activity.ImageDetailActivity;
import com.renvino.supplier.adapter.SubTemplateGridAdapter;
import com.renvino.supplier.application.SupplierApp;
import com.renvino.supplier.bean.SubTemplateBean;
import com.renvino.supplier.bean.SubTemplatePicture;
import com.renvino.supplier.common.Config;
import com.renvino.supplier.widget.LoadingDialog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 装修模板二
 */
public class RenovationModuleFragment extends BaseFragment implements View.OnClickListener {
    private LoadingDialog loadingDialog = null;
    private View rootView = null;
    /**
     * 主题模板ID, read back in onCreate from the arguments newInstance sets, so each instance
     * keeps its own and a restored one gets it again.
     */
    private String templateId;
    private GridView gridView;
    private SubTemplateGridAdapter adapter;

    /**
     * 子模板数据
     */
    private ArrayList<SubTemplateBean> subTemplates;

    /**
     * Handed to the adapter by reference in onViewCreated. It is filled from the first
     * sub-template's subList and kept across view rebuilds while the fragment lives.
     */
    private ArrayList<SubTemplatePicture> pictures = new ArrayList<SubTemplatePicture>();

    /**
     * Reused for each image preview; it holds only the one URL being opened.
     */
    private ArrayList<String> imageUrls  = new ArrayList<String>();
    /**
     * Set in onClick just before request 27 reads it.
     */
    private String selectedImageId;
	/**
	 * The ID goes into the fragment's arguments; requests 26 and 27 both send it.
	 */
	public static RenovationModuleFragment newInstance(String id){
		RenovationModuleFragment fragment = new RenovationModuleFragment();
		Bundle args = new Bundle();
		args.putString("id", id);
		fragment.setArguments(args);
		return fragment;
	}

    /**
     * 发送请求.
     *
     * @param action 请求的类型
     */
    private void requestData(int action) {
        // Shown for every request; dispatchMessage dismisses it whenever a message arrives.
        loadingDialog.show();
        // The message is routed by what, the action code, and the JSON request body travels in
        // obj.
        Message msg = handler.obtainMessage();
        JSONObject json = new JSONObject();
        msg.what = action;
        switch (msg.what) {
            case 26://获取子模板数据
                try {
                    json.put("act", "get_template_sub");
                    json.put("user_sessionid", app.userInfo.user_sessionid);
                    json.put("id", templateId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 27://上传选中的模板
                try {
                    json.put("act", "upload_template");
                    json.put("user_sessionid", app.userInfo.user_sessionid);
                    json.put("id", templateId);
                    JSONArray subinfo = new JSONArray();
                    JSONObject object = new JSONObject();
                    // Relies on request 26 having returned at least one sub-template, since only
                    // the first one's name is sent, paired with the single selected picture id.
                    object.put("name", subTemplates.get(0).subOther.name);
                    object.put("ids", selectedImageId);

                    // sub_info is an array holding that single object at index 0.
                    subinfo.put(0, object);
                    json.put("sub_info", subinfo);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }//switch
        msg.obj = json;
        msg.sendToTarget();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_layout_renovation_module_two_layout, null);
        return rootView;
    }

    @Override
    public Object dispatchMessage(int what, Message msg) {
        loadingDialog.dismiss();
        switch (what) {
            case 26:
                // Only the first sub-template's pictures are shown; an empty reply clears the
                // grid.
                subTemplates = (ArrayList<SubTemplateBean>) msg.obj;
                pictures.clear();
                if(subTemplates.size()>0){
                    pictures.addAll(subTemplates.get(0).subList);
                }
                adapter.notifyDataSetChanged();
                break;
            case 27:
                // A reply to the upload closes the whole activity, not just this fragment.
                app.showMessage(msg.obj.toString());
                getActivity().finish();
                break;
            // Code 100 only shows its text and carries no data for the grid.
            case 100:
                app.showMessage(msg.obj + "");
                break;
        }//switch
        return super.dispatchMessage(what, msg);
    }
    @Override
    public void onStateChanged(int position, int state) {
        switch (state) {
            case R.id.button_renovation_item_preview:
                // Keeps a single selection: tapping an unselected item resets every is_select to
                // "0" and marks that one "1". With three pictures and index 0 selected, tapping
                // index 2 leaves only index 2 at "1". Tapping an already selected item changes
                // nothing.
                if(!"1".equals(pictures.get(position).is_select)){
                    int count = pictures.size();
                    for(int i=0;i<count;i++){
                        pictures.get(i).is_select = "0";
                    }
                    pictures.get(position).is_select="1";
                    adapter.notifyDataSetChanged();
                }
                break;
            case R.id.image_view_renovation_item:
                // The preview opens with a one-item list holding only the tapped picture's URL.
                imageUrls.clear();
                imageUrls.add(pictures.get(position).image_url);
                Intent intent = new Intent(getActivity(), ImageDetailActivity.class);
                intent.putExtra("extra_image", "0");
                intent.putStringArrayListExtra("imgURLs", imageUrls);
                startActivity(intent);
                break;
        }//switch

        super.onStateChanged(position, state);
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootView.findViewById(R.id.button_renovation_two_top_layout_fragment).setOnClickListener(this);//返回
        rootView.findViewById(R.id.button_renovation_two_top_layout_submmit).setOnClickListener(this);//提交
        gridView = (GridView) rootView.findViewById(R.id.renovation_two_grid);
        adapter = new SubTemplateGridAdapter(activity, imageLoader, pictures, this);
        gridView.setAdapter(adapter);
        // When the view is rebuilt while pictures still holds data, only the new adapter is
        // refreshed and no request is sent.
        if (pictures.size() <= 0)
            requestData(26);
        else
            adapter.notifyDataSetChanged();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() holds the id only when the fragment was built through newInstance.
        templateId = getArguments().getString("id");
        loadingDialog = SupplierApp.getInstance().createLoadingDialog(activity);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Stores this screen's code in the shared Config on each resume.
        Config.currentScreen = 14;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_renovation_two_top_layout_fragment:
                activity.onBackPressed();
                break;
            case R.id.button_renovation_two_top_layout_submmit:
                //提交上传模板
                int count = pictures.size();
                // Each picture whose is_select is "1" starts its own request 27. With none
                // selected, nothing is sent and the screen stays open.
                for (int i = 0; i < count; i++) {
                    if ("1".equals(pictures.get(i).is_select)) {
                        selectedImageId = pictures.get(i).image_id;
                        requestData(27);
                    }
                }

                break;
        }//switch
    }
}
