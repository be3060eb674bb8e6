/*
 * Edits a goods item's category path as a stack of spinner rows, one per level.
 * editedGoods.catList holds one entry per level, with that level's options and its selected index
 * in current_key. With a goods id, the goods is fetched (code 22) and its levels are copied in;
 * without one, the top-level list is fetched (code 18). Picking in a spinner goes through
 * CategorySelectListener, which trims deeper levels and may request children with code 18; that
 * reply appends a level and a row. Submit hands both the fetched goods and the edited copy to
 * AddGoodsActivity.
 */
package com.renvino.supplier.fragment;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.renvino.supplier.R;
import com.renvino.supplier.activity.AddGoodsActivity;
import com.renvino.supplier.application.SupplierApp;
import com.renvino.supplier.bean.CatList;
import com.renvino.supplier.bean.CatOtherInfo;
import com.renvino.supplier.bean.CurrentKey;
import com.renvino.supplier.bean.GoodsInfoAll;
import com.renvino.supplier.bean.GoodsInfoOther;
import com.renvino.supplier.common.Config;
import com.renvino.supplier.widget.LoadingDialog;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
* 编辑类目
 */
public class CategoryEditFragment extends BaseFragment implements View.OnClickListener{

	private View rootView = null;
	
	/**
	 * 加载对话框
	 */
	private LoadingDialog loadingDialog  = null;

	/**
	 * Static, so the id passed to the latest newInstance call is the one every instance reads.
	 */
	private static String goodsId;
	
	private GoodsInfoAll goodsInfo;

	/**
	 * Working copy of the category path: catList has one CatOtherInfo per spinner row, and
	 * goodsInfoOther.cat_id holds the most recent pick.
	 */
	GoodsInfoAll editedGoods  ;
	
	/**
	 * 当前分类ID
	 */
	String currentCatId = "0";

	LinearLayout categoryContainer;
	
	/**
	 * 分类的级别
	 */
	int levelCount = 0;
	
	/**
	 * 根据已选分类重建全部分类视图
	 */
	private void addCategoryViews(){
		// levelCount is reset because addCategoryLevel increments it once per row added.
		levelCount = 0;
		categoryContainer.removeAllViews();
		// Levels are copied from the fetched goods only when no edited levels exist, so earlier
		// edits survive a rebuild.
		if (editedGoods.catList.size() <=0 ) {
			editedGoods.catList.addAll(goodsInfo.catList);
		}
		for (int i = 0,size = editedGoods.catList.size(); i <size; i++) {
			addCategoryLevel(i,null);
		}
	}
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_layout_edit_goods_category_main, null);
		return rootView;
	}
	
	@Override
	public Object dispatchMessage(int msgWhat, Message msg) {
		loadingDialog.dismiss();
		switch (msgWhat) {
		//获取商品的分类信息
		case 22:
			goodsInfo = (GoodsInfoAll)msg.obj;
			addCategoryViews();
			break;
		case 18:
			//获取分类列表
			ArrayList<CatList> lists = (ArrayList<CatList>)msg.obj;
			CatOtherInfo otherInfo = new CatOtherInfo();
			otherInfo.currentKey = new CurrentKey();
			// The new level's current_key starts as the level count before the add, for example
			// "2" when two levels already exist.
			otherInfo.currentKey.current_key = String.valueOf(editedGoods.catList.size());
			otherInfo.catList = lists;
			editedGoods.catList.add(otherInfo);
			// The -1 is ignored, because a non-null list makes addCategoryLevel take its level
			// from levelCount.
			addCategoryLevel(-1,lists);
			break;
		//添加之前选中的分类
		case 101:
			addCategoryViews();
			break;
		default:
			break;
		}
		return super.dispatchMessage(msgWhat, msg);
	}
	
	/**
	 * 
	 * @param position 分类级别，catsList不为空时使用当前级别数
	 * @param catsList 要显示的分类列表，如果传空，就使用已有的分类列表；不为空表示选中了一个分类
	 */
	private void addCategoryLevel(int position,ArrayList<CatList> catsList){
		View view = activity.getLayoutInflater().inflate(R.layout.widget_layout_goods_category_item, null);
		TextView title = (TextView) view.findViewById(R.id.title_widget_layout_goods_category_item);
		Spinner spinner = (Spinner) view.findViewById(R.id.spinner_category_name);
		ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(activity, android.R.layout.simple_spinner_item);
		// A fresh list takes its level from levelCount and gets no preset selection. Otherwise the
		// options and the saved selection come from editedGoods.catList at position.
		if (catsList!=null) {
			//选择了一个分类
			position = levelCount;
			for (int i = 0,size = catsList.size(); i < size; i++) {
				spinnerAdapter.add(catsList.get(i).cat_name);
			}
		}else{
			for (int i = 0,size = editedGoods.catList.get(position).catList.size(); i < size; i++) {
				spinnerAdapter.add(editedGoods.catList.get(position).catList.get(i).cat_name);
			}
		}
		spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(spinnerAdapter);
		if(catsList == null )
		    spinner.setSelection(Integer.parseInt(editedGoods.catList.get(position).currentKey.current_key),true);
		JSONObject jsonObject = new JSONObject();
		try {
			// CategorySelectListener reads this level from the tag to know which row changed.
			jsonObject.put("level", position);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		levelCount++;
		spinner.setTag(jsonObject);
		spinner.setOnItemSelectedListener(categorySelectListener );
		// Levels 0 to 8 get a title; deeper levels keep the layout's default text.
		switch (position) {
		case 0:
			title.setText("一级分类");
			break;
		case 1:
			title.setText("二级分类");
			break;
		case 2:
			title.setText("三级分类");
			break;
		case 3:
			title.setText("四级分类");
			break;
		case 4:
			title.setText("五级分类");
			break;
		case 5:
			title.setText("六级分类");
			break;
		case 6:
			title.setText("七级分类");
			break;
		case 7:
			title.setText("八级分类");
			break;
		case 8:
			title.setText("九级分类");
			break;

		default:
			break;
		}
		categoryContainer.addView(view);
	}
	
	/**
	 * 分类选择监听
	 */
	private AdapterView.OnItemSelectedListener categorySelectListener = new CategorySelectListener(this);
	
	/**
	 * Code 18 asks for the children of currentCatId, and code 22 fetches the goods by the static
	 * goodsId. Other codes, such as 101, post an empty object.
	 */
	void requestData(int what){
	    loadingDialog.show();
		Message msg = handler.obtainMessage();
	    JSONObject jsonInfo = new JSONObject();
		msg.what = what;
		switch (what) {
		//获取商品信息
		case 22:
			try {
				jsonInfo.put("act", "goods_info");
				jsonInfo.put("user_sessionid",app.userInfo.user_sessionid);
				jsonInfo.put("goods_id", goodsId);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case 18:
			try {
				jsonInfo.put("act", "category_list");
				jsonInfo.put("cat_id", currentCatId);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
		msg.obj = jsonInfo;
		msg.sendToTarget();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		rootView.findViewById(R.id.button_edit_goods_category_top_layout_fragment).setOnClickListener(this);
		
		rootView.findViewById(R.id.button_edit_goods_category_top_layout_submmit).setOnClickListener(this );
		
		categoryContainer = (LinearLayout) rootView.findViewById(R.id.layout_edit_goods_category_info_fragment);
		
		// editedGoods and goodsInfo outlive the view, so returning to this fragment reuses them
		// instead of starting over.
		if (editedGoods==null) {
			editedGoods = new GoodsInfoAll();
			editedGoods.goodsInfoOther = new GoodsInfoOther();
			editedGoods.catList = new ArrayList<CatOtherInfo>();
			editedGoods.brandList = new ArrayList<>();
			editedGoods.attrList = new ArrayList<>();
		}
		
		//请求数据
		if(goodsId!=null&&!"".equals(goodsId)){
			if(goodsInfo==null){
				requestData(22);
			}else{
				//已有分类，直接添加
				requestData(101);
			}
		}else{
			if(editedGoods.catList.size()>0){
				//添加新品
				requestData(101);
			}else{
				requestData(18);
			}
		}
	}
	
	public static CategoryEditFragment newInstance(String goodsId) {
		CategoryEditFragment.goodsId = goodsId;
		return new CategoryEditFragment();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_edit_goods_category_top_layout_fragment:
			getActivity().onBackPressed();
			break;
		case R.id.button_edit_goods_category_top_layout_submmit:
			//跳转到商品编辑页面
			((AddGoodsActivity)getActivity()).showGoodsEditor(goodsInfo, editedGoods);
			break;
		default:
			break;
		}
	}

    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	this.loadingDialog = SupplierApp.getInstance().createLoadingDialog(activity);
    }
    
    @Override
    public void onResume() {
    	super.onResume();
		Config.currentScreen = 10;
    }
}
