/*
 * Lets a supplier choose whether to set a goods protocol and, if so, enter its text, then submits
 * it. onClick checks the input and calls requestSetProtocol, which posts a JSON request to the
 * base class handler. dispatchMessage handles the reply, marking the user's protocol as set and
 * replacing this screen with BusinessManagerFragment. isProtocol decides both whether text is
 * required and whether it is sent.
 */
package com.renvino.supplier.fragment;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.renvino.supplier.R;
import com.renvino.supplier.application.SupplierApp;
import com.renvino.supplier.common.Config;
import com.renvino.supplier.common.ViewErrorHelper;
import com.renvino.supplier.widget.LoadingDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class ProtocolFragment extends BaseFragment implements View.OnClickListener{
	/**申明控件变量**/
	View rootView = null;
	private LoadingDialog loadingDialog = null;
	private String protocolText;
	
	/**是否设置协议的标识**/
	protected boolean isProtocol = false;
	
	/**协议选项的监听**/
	private RadioGroup.OnCheckedChangeListener checkedChangeListener = new ProtocolCheckListener(this);
	
	/**方法申明**/
	public static ProtocolFragment newInstance()
    {
        return new ProtocolFragment();
    }
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.fragment_layout_business_protocol_main, null);
		return rootView;
	}
	
	/**调用接口的方法******************************************************************/
	private void requestSetProtocol(int msgWhat){
		//显示旋转圈
		loadingDialog.show();
		
		//创建消息和回调
		Message msg = handler.obtainMessage();
		JSONObject jo = new JSONObject();
		msg.what = msgWhat;
		switch (msgWhat) {
		case 52:
			try {
				jo.put("act", "set_goods_protocol");
				jo.put("user_sessionid", app.userInfo.user_sessionid);
				if(isProtocol){
					jo.put("is_protocol", "1");
					// protocolText holds the value onClick checked as non-empty.
					jo.put("protocol_text", protocolText);
				}else{
					jo.put("is_protocol", "0");
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;

		default:
			break;
		}
		//设置通用配置
		msg.obj = jo;
		msg.sendToTarget();
	}
	
	@Override
	public Object dispatchMessage(int msgWhat, Message msg) {
		//取消加载圈圈
		loadingDialog.dismiss();
		
		switch (msgWhat) {
		// Shows msg.obj, marks the protocol as set in the local user info, and replaces this
		// screen with the manager list, added to the back stack.
		case 52:
			app.showMessage(""+msg.obj);
			app.userInfo.is_set_business_protocol = "1";
			//替换为商家管理碎片
			BusinessManagerFragment businessManager = BusinessManagerFragment.newInstance();
			FragmentTransaction fragmentTransaction = activity.getSupportFragmentManager().beginTransaction();
			fragmentTransaction.replace(R.id.activity_business_manager_content, businessManager);
			fragmentTransaction.addToBackStack(null);
			fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
			fragmentTransaction.commit();
			break;
		// Shows msg.obj as text and stays on this screen.
		case 100:
			app.showMessage(""+msg.obj);
			break;
			
		default:
			break;
		}
		return super.dispatchMessage(msgWhat, msg);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		rootView.findViewById(R.id.button_business_protocol_top_layout_fragment).setOnClickListener(this);
		rootView.findViewById(R.id.button_business_protocol_layout_submmit).setOnClickListener(this);
		
		RadioGroup protocolGroup = (RadioGroup) rootView.findViewById(R.id.radio_group_protocol_);
		protocolGroup.setOnCheckedChangeListener(checkedChangeListener);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Needed before submit, since requestSetProtocol and dispatchMessage use the dialog.
		loadingDialog = SupplierApp.getInstance().createLoadingDialog(activity);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		Config.currentScreen = 30;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_business_protocol_top_layout_fragment:
			
			activity.onBackPressed();
			
			break;
		case R.id.button_business_protocol_layout_submmit:
			if(isProtocol){
				EditText protocol = (EditText) rootView.findViewById(R.id.edit_box_company_protocol_info);
				// Concatenation turns the Editable into a String; only exactly empty text is
				// rejected, so text of only spaces passes.
				String protocolTextTemp = ""+protocol.getText();
				if("".equals(protocolTextTemp)){
					// Shows the error on the field and returns without sending a request.
					ViewErrorHelper.showError(protocol, "请输入协议内容！", activity);
					return;
				}else{
					protocolText = protocolTextTemp;
				}
				
			}
			//提交协议信息
			requestSetProtocol(52);
			break;
			
		default:
			break;
		}
	}
	
}
