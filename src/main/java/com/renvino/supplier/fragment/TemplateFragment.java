/*
 * Lets the user pick one template from a grid and then either submit it or go on to its
 * second-level modules. requestData sends code 25 to fetch the templates and code 27 to submit
 * templateId. dispatchMessage fills templates from the 25 reply and closes the activity after the
 * 27 reply. The is_select flag on each TemplateBean holds the selection state; it is shared with
 * TemplateGridAdapter and read again to label the submit button and to decide what submit does.
 */
package com.renvino.supplier.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;

import com.renvino.supplier.R;
import com.renvino.supplier.activity.ImageDetailActivity;
import com.renvino.supplier.adapter.TemplateGridAdapter;
import com.renvino.supplier.application.SupplierApp;
import com.renvino.supplier.bean.TemplateBean;
import com.renvino.supplier.common.Config;
import com.renvino.supplier.widget.LoadingDialog;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class TemplateFragment extends BaseFragment implements OnClickListener {
    private LoadingDialog loadingDialog = null;
    private View rootView = null;
    private ArrayList templates = new ArrayList();
    private GridView gridView;
    private TemplateGridAdapter templateAdapter;
    /**
     * Reused to pass a single image URL to ImageDetailActivity; cleared before each use.
     */
    private ArrayList imageUrls = new ArrayList();
    /**
     * Set by onClick from the selected template just before it is submitted or passed on.
     */
    private String templateId;

    public static TemplateFragment newInstance() {
        return new TemplateFragment();
    }

    /**
     * Shows the loading dialog, which dispatchMessage dismisses on any reply; request 27 reads
     * templateId, so onClick must set it first.
     */
    private void requestData(int what) {
        loadingDialog.show();
        Message msg = handler.obtainMessage();
        JSONObject req = new JSONObject();
        msg.what = what;
        switch (what) {
            case 25: // 获取模板列表
                try {
                    req.put("act", "get_template");
                    req.put("user_sessionid", app.userInfo.user_sessionid);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 27: // 提交所选模板
                try {
                    req.put("act", "upload_template");
                    req.put("user_sessionid", app.userInfo.user_sessionid);
                    req.put("id", templateId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

            default:
                break;
        }
        msg.obj = req;
        msg.sendToTarget();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_layout_renovation_layout, null);
        return rootView;
    }

    @Override
    public Object dispatchMessage(int what, Message msg) {
        loadingDialog.dismiss();
        switch (what) {
            case 25: // 获取模板列表
                // The reply replaces the whole list rather than appending to it.
                templates.clear();
                ArrayList list = (ArrayList) msg.obj;
                templates.addAll(list);
                templateAdapter.notifyDataSetChanged();
                // The button label follows the template whose is_select is "1": next step when
                // is_sub is "1", submit otherwise. With no selected template, the label is left as
                // it was.
                int size = templates.size();
                for (int i = 0; i < size; i++) {
                    if("1".equals(((TemplateBean)templates.get(i)).is_select)) {
                        if("1".equals(((TemplateBean)templates.get(i)).is_sub)) { // 0表示没有二级 1表示有二级
                            ((Button)rootView.findViewById(R.id.button_renovation_top_layout_submmit)).setText(
                                    activity.getResources().getString(R.string.next_step));
                        } else{
                            ((Button)rootView.findViewById(R.id.button_renovation_top_layout_submmit)).setText(
                                    activity.getResources().getString(R.string.submmit));
                        }
                    }
                }
                break;
            case 27: // 提交所选模板
                app.showMessage(msg.obj.toString());
                // Closing the activity after a direct submit ends the flow; templates without
                // sub-levels never reach RenovationModuleFragment.
                getActivity().finish();
                break;


            case 100:
                app.showMessage(msg.obj + "");
                break;

            default:
                break;
        }
        return super.dispatchMessage(what, msg);
    }

    @Override
    public void onStateChanged(int index, int itemId) {
        switch (itemId) {
            case R.id.image_view_renovation_item:
                // Tapping a template image opens the detail viewer with a list holding just that
                // template's URL.
                imageUrls.clear();
                imageUrls.add(((TemplateBean) templates.get(index)).image_url);
                Intent intent = new Intent(getActivity(), ImageDetailActivity.class);
                intent.putExtra("extra_image", "0");
                intent.putStringArrayListExtra("imgURLs", imageUrls);
                startActivity(intent);
                break;
            case R.id.button_renovation_item_preview: // 选择模版
                // Choosing the already selected template does nothing. Otherwise every flag is
                // cleared before the chosen one is set, so exactly one template is selected
                // afterwards.
                if (!"1".equals(((TemplateBean) templates.get(index)).is_select)) {
                    int size = templates.size();
                    for (int i = 0; i < size; i++) {
                        ((TemplateBean) templates.get(i)).is_select = "0";
                    }
                    ((TemplateBean)templates.get(index)).is_select = "1";
                    templateAdapter.notifyDataSetChanged();
                    // Relabels the submit button for the new choice, e.g. a template with is_sub
                    // "1" shows next step.
                    if("1".equals(((TemplateBean)templates.get(index)).is_sub)) { // 0表示没有二级 1表示有二级
                        ((Button)rootView.findViewById(R.id.button_renovation_top_layout_submmit)).setText(
                                activity.getResources().getString(R.string.next_step));
                    } else{
                        ((Button)rootView.findViewById(R.id.button_renovation_top_layout_submmit)).setText(
                                activity.getResources().getString(R.string.submmit));
                    }
                }
                break;

            default:
                break;
        }
        super.onStateChanged(index, itemId);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootView.findViewById(R.id.button_renovation_top_layout_fragment).setOnClickListener(this);
        rootView.findViewById(R.id.button_renovation_top_layout_submmit).setOnClickListener(this);
        gridView = (GridView) rootView.findViewById(R.id.renovation_grid);
        // The adapter receives this fragment, whose onStateChanged handles taps on an item's image
        // and preview button by index.
        templateAdapter = new TemplateGridAdapter(activity, imageLoader, templates, this);
        gridView.setAdapter(templateAdapter);

        // When the view is rebuilt with templates still held, e.g. after returning from
        // RenovationModuleFragment, the grid is redrawn and the label restored instead of fetching
        // again.
        int size = templates.size();
        if (size <= 0) {
            requestData(25); //获取模板列表
        } else {
            templateAdapter.notifyDataSetChanged();
            for (int i = 0; i < size; i++) {
                if("1".equals(((TemplateBean)templates.get(i)).is_select)) {
                    if("1".equals(((TemplateBean)templates.get(i)).is_sub)) { // 0表示没有二级 1表示有二级
                        ((Button)rootView.findViewById(R.id.button_renovation_top_layout_submmit)).setText(
                                activity.getResources().getString(R.string.next_step));
                    } else{
                        ((Button)rootView.findViewById(R.id.button_renovation_top_layout_submmit)).setText(
                                activity.getResources().getString(R.string.submmit));
                    }
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadingDialog = SupplierApp.getInstance().createLoadingDialog(activity);
    }

    @Override
    public void onResume() {
        super.onResume();
        Config.currentScreen = 13;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_renovation_top_layout_fragment: // 退出本页
                // Leaving closes the whole activity, not just this fragment.
                getActivity().finish();
                break;
            case R.id.button_renovation_top_layout_submmit: // 提交
                // Acts on each template flagged is_select "1"; if none is flagged, the tap does
                // nothing.
                int size = templates.size();
                for (int i = 0; i < size; i++) {
                    if("1".equals(((TemplateBean) templates.get(i)).is_select)) {
                        templateId = ((TemplateBean) templates.get(i)).id;
                        // With sub-levels, the template id goes to RenovationModuleFragment on the
                        // back stack, so back returns to this grid; without them, it is submitted
                        // directly with request 27.
                        if("1".equals(((TemplateBean)templates.get(i)).is_sub)) { // 0表示没有二级 1表示有二级
                            FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
                            transaction.replace(R.id.activity_renovation_view_content,RenovationModuleFragment.newInstance(templateId));
                            transaction.addToBackStack(null);
                            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                            transaction.commit();
                        } else{
                            requestData(27); // 提交模版
                        }
                    }
                }
                break;

            default:
                break;
        }
    }
}
