/*
 * Runs one supplier backend call per thread: the caller sets command and params, starts the
 * thread, and run picks a method by command. Each method posts params as a multipart body to one
 * of two server scripts, parses the JSON reply and checks its flag. A flag of 1 sends the negated
 * command as the Message what, with a string or bean payload. Any other flag sends the reply's
 * message through sendError. A null reply or a JSONException sends the fixed network message as an
 * error instead.
 */
package com.renvino.supplier.api;

import com.renvino.supplier.common.Config;
import com.renvino.supplier.bean.BeanFactory;
import com.renvino.supplier.bean.CourierCompanyList;
import com.renvino.supplier.bean.OrderDetailInfo;
import com.renvino.supplier.bean.OrderGoodsList;
import com.renvino.supplier.bean.OrderInfoTotal;
import com.renvino.supplier.bean.OrderList;
import com.renvino.supplier.bean.OrderLogisticsInfo;
import com.renvino.supplier.bean.OrderPayInfo;
import com.renvino.supplier.bean.OrderReceiptDetail;
import com.renvino.supplier.bean.UserInfo;
import com.renvino.supplier.common.ApiUtils;
import com.renvino.supplier.handler.MessageHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.methods.HttpPost;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SupplierApiThread extends ApiThread {
	
	public SupplierApiThread(MessageHandler handler) {
		super(handler);
	}

	@Override
	public void run()
	{
		// Each case's method replies with a what equal to the negated case value, for example 63
		// gives -63. A command matching no case, including the default -1, ends the thread without
		// posting anything, so the handler waits for nothing.
		switch ( this.command ) {
        case 1:
            loadUserInfo();
            break;    
        case 2:
            register();
            break; 
        case 4:
            sendVote();
            break;
        case 5:
            checkVote();
            break;
        case 6:
            findPassword();
            break;
        case 12:
            loadProtocol();
            break;
        case 63:
            loadOrderList();
            break;
        case 64:
            loadOrderDetail();
            break;
         case 65:
            loadCourierCompanies();
            break;
          case 66:
            deliverGoods();
            break;
          case 68:
            registerNew();
            break;
		}
	}
		
	/*
	 * Deliver an order's goods
	*/
	private void deliverGoods() {
		// Posts to userActivity.php and, on flag 1, sends the server's message back as a -66
		// result.
		try
		{
			// Several commands post to this same URL, so the body built from params is all that
			// separates one request from another.
			final String url = Config.SERVER + "/server/userActivity.php";
			HttpPost req = new HttpPost(url);
		    req.setEntity(ApiUtils.buildMultipartEntity(this.params));
		    String returnVal = ApiUtils.executePost(req);
		    // A null reply is reported with the network message and nothing is parsed.
		    if ( returnVal == null ) {
		        sendError("请检查网络链接是否正确!");
		        return;
		    }
		    
		    JSONObject ret = new JSONObject(returnVal);
		    if ( ret == null){
		        return;
		    }
		    // getInt throws JSONException when flag is missing or not numeric, which lands in the
		    // catch and is reported as the network message.
		    int flag = ret.getInt("flag");
		    if ( flag == 1 ){
		    	// Both branches read message the same way, so a missing key yields an empty string
		    	// rather than an exception.
		    	String message = ret.has("message") ? ret.getString("message") : "";
		        sendResult(-66, message);
		    } else {
		    	String message = ret.has("message") ? ret.getString("message") : "";
		        sendError(message);
		    }
		}catch ( JSONException e ) {
		    // Parse and field errors share the network message, so the handler cannot tell a
		    // malformed reply from a lost connection.
		    sendError("请检查网络链接是否正确!");
		    e.printStackTrace();
		}		
	}
	
	/*
	 * Register a new supplier
	*/
	private void registerNew() {
		// Same flow as deliverGoods but posts to supplierPhone.php and answers with what -68 on
		// success.
		try
		{
			final String url = Config.SERVER + "/server/supplierPhone.php";
			HttpPost req = new HttpPost(url);
		    req.setEntity(ApiUtils.buildMultipartEntity(this.params));
		    String returnVal = ApiUtils.executePost(req);
		    if ( returnVal == null ) {
		        sendError("请检查网络链接是否正确!");
		        return;
		    }
		    
		    JSONObject ret = new JSONObject(returnVal);
		    if ( ret == null){
		        return;
		    }
		    int flag = ret.getInt("flag");
		    if ( flag == 1 ){
		    	String message = ret.has("message") ? ret.getString("message") : "";
		        // The payload is only the server's message text; nothing else from the reply
		        // reaches the handler.
		        sendResult(-68, message);
		    } else {
		    	String message = ret.has("message") ? ret.getString("message") : "";
		        sendError(message);
		    }
		}catch ( JSONException e ) {
		    sendError("请检查网络链接是否正确!");
		    e.printStackTrace();
		}		
	}
		
	/**
	* Load courier company list from backend
	* */
	private void loadCourierCompanies() {
		// On flag 1, each element of courier_company_list is mapped through BeanFactory.json2Bean
		// into a CourierCompanyList, and the whole list is sent as -65.
		try
		{
			final String url = Config.SERVER + "/server/userActivity.php";
			HttpPost req = new HttpPost(url);
		    req.setEntity(ApiUtils.buildMultipartEntity(this.params));
		    String returnVal = ApiUtils.executePost(req);
		    if ( returnVal == null ) {
		        sendError("请检查网络链接是否正确!");
		        return;
		    }
		    
		    JSONObject ret = new JSONObject(returnVal);
		    if ( ret == null){
		        return;
		    }
		    int flag = ret.getInt("flag");
		    if ( flag == 1 ){
		    	List<CourierCompanyList> list = new ArrayList<CourierCompanyList>();
		    	// getJSONArray throws when the key is missing, so a success flag without the array
		    	// reports the network message. An empty array still yields an empty list sent as a
		    	// result.
		    	JSONArray ccList = ret.getJSONArray("courier_company_list");
		    	int len = ccList.length();
		    	for ( int i=0; i<len; i++ ) {
		    		CourierCompanyList courierCompany = 
		    				(CourierCompanyList) BeanFactory.json2Bean(ccList.getJSONObject(i), CourierCompanyList.class);
		    		list.add(courierCompany);
		    	}
		        sendResult(-65, list);
		    } else {
		    	String message = ret.has("message") ? ret.getString("message") : "";
		        sendError(message);
		    }
		}catch ( JSONException e ) {
		    sendError("请检查网络链接是否正确!");
		    e.printStackTrace();
		}
	}
	
	/**
	* Load order detail from backend
	* */
	private void loadOrderDetail() {
		// Builds one OrderDetailInfo from the nested order_detail object. Four sub-objects are
		// mapped to their beans and goods_list fills orderGoodsList, then everything is sent as
		// -64.
		try
		{
			final String url = Config.SERVER + "/server/userActivity.php";
			HttpPost req = new HttpPost(url);
		    req.setEntity(ApiUtils.buildMultipartEntity(this.params));
		    String returnVal = ApiUtils.executePost(req);
		    if ( returnVal == null ) {
		        sendError("请检查网络链接是否正确!");
		        return;
		    }
		    
		    JSONObject ret = new JSONObject(returnVal);
		    if ( ret == null){
		        return;
		    }
		    int flag = ret.getInt("flag");
		    if ( flag == 1 ){
		    	// order_detail and each of its five keys must be present; a missing one makes get
		    	// or getJSONArray throw, and the whole detail is replaced by the network error.
		    	JSONObject orderDetail = (JSONObject) ret.get("order_detail");
		    	OrderDetailInfo info = new OrderDetailInfo();
		    	info.orderInfoTotal = 
		    			(OrderInfoTotal) BeanFactory.json2Bean((JSONObject) orderDetail.get("order_info"), OrderInfoTotal.class);
		    	info.orderPayInfo = 
		    			(OrderPayInfo) BeanFactory.json2Bean((JSONObject) orderDetail.get("pay_info"), OrderPayInfo.class);
		    	info.orderLogisticsInfo = 
		    			(OrderLogisticsInfo) BeanFactory.json2Bean((JSONObject) orderDetail.get("logistics_info"), OrderLogisticsInfo.class);
		    	info.orderReceiptDetail = 
		    			(OrderReceiptDetail) BeanFactory.json2Bean((JSONObject) orderDetail.get("receipt_detail"), OrderReceiptDetail.class);
		    	// orderGoodsList is always a fresh list, empty when goods_list has no elements, so
		    	// the handler never receives a null list on success.
		    	info.orderGoodsList = new ArrayList<OrderGoodsList>();
		    	JSONArray goodsList = orderDetail.getJSONArray("goods_list");
		    	int len = goodsList.length();
		    	// Goods keep the server's array order; index i of goods_list becomes element i of
		    	// the list.
		    	for ( int i=0; i<len; i++ ) {
		    		OrderGoodsList goods = 
		    				(OrderGoodsList) BeanFactory.json2Bean(goodsList.getJSONObject(i), OrderGoodsList.class);
		    		info.orderGoodsList.add(goods);
		    	}
		    			
		        sendResult(-64, info);
		    } else {
		    	String message = ret.has("message") ? ret.getString("message") : "";
		        sendError(message);
		    }
		}catch ( JSONException e ) {
		    sendError("请检查网络链接是否正确!");
		    e.printStackTrace();
		}
	}
	
	/**
	* Load order list from backend
	* */
	private void loadOrderList() {
		// Works like loadCourierCompanies but reads order_list into OrderList beans and replies
		// with -63. For example, a three-element order_list becomes a three-element list in the
		// same order.
		try
		{
			final String url = Config.SERVER + "/server/userActivity.php";
			HttpPost req = new HttpPost(url);
		    req.setEntity(ApiUtils.buildMultipartEntity(this.params));
		    String returnVal = ApiUtils.executePost(req);
		    if ( returnVal == null ) {
		        sendError("请检查网络链接是否正确!");
		        return;
		    }
		    
		    JSONObject ret = new JSONObject(returnVal);
		    if ( ret == null){
		        return;
		    }
		    int flag = ret.getInt("flag");
		    if ( flag == 1 ){
		    	List<OrderList> list = new ArrayList<OrderList>();
		    	JSONArray orderList = ret.getJSONArray("order_list");
		    	int len = orderList.length();
		    	for ( int i=0; i<len; i++ ) {
		    		OrderList order = (OrderList) BeanFactory.json2Bean(orderList.getJSONObject(i), OrderList.class);
		    		list.add(order);
		    	}
		        sendResult(-63, list);
		    } else {
		    	String message = ret.has("message") ? ret.getString("message") : "";
		        sendError(message);
		    }
		}catch ( JSONException e ) {
		    sendError("请检查网络链接是否正确!");
		    e.printStackTrace();
		}
	}
	
	/**
	* Load protocol from backend
	* */
	private void loadProtocol() {
		// The success payload is the protocol field rather than message; a missing protocol key
		// gives an empty string under what -12.
		try
		{
			final String url = Config.SERVER + "/server/supplierPhone.php";
			HttpPost req = new HttpPost(url);
		    req.setEntity(ApiUtils.buildMultipartEntity(this.params));
		    String returnVal = ApiUtils.executePost(req);
		    if ( returnVal == null ) {
		        sendError("请检查网络链接是否正确!");
		        return;
		    }
		    
		    JSONObject ret = new JSONObject(returnVal);
		    if ( ret == null){
		        return;
		    }
		    int flag = ret.getInt("flag");
		    if ( flag == 1 ){
		    	// flag 1 with no protocol still counts as success, so the handler must accept an
		    	// empty text.
		    	String protocol = ret.has("protocol") ? ret.getString("protocol") : "";
		        sendResult(-12, protocol);
		    } else {
		    	String message = ret.has("message") ? ret.getString("message") : "";
		        sendError(message);
		    }
		}catch ( JSONException e ) {
		    sendError("请检查网络链接是否正确!");
		    e.printStackTrace();
		}
	}
	
	/**
	* Set a new password
	* */
	private void findPassword() {
		// Posts params to supplierPhone.php and returns the server's message as a -6 result on
		// flag 1, or as an error otherwise.
		try
		{
			final String url = Config.SERVER + "/server/supplierPhone.php";
			HttpPost req = new HttpPost(url);
		    req.setEntity(ApiUtils.buildMultipartEntity(this.params));
		    String returnVal = ApiUtils.executePost(req);
		    if ( returnVal == null ) {
		        sendError("请检查网络链接是否正确!");
		        return;
		    }
		    
		    JSONObject ret = new JSONObject(returnVal);
		    if ( ret == null){
		        return;
		    }
		    int flag = ret.getInt("flag");
		    if ( flag == 1 ){
		    	String message = ret.has("message") ? ret.getString("message") : "";
		        sendResult(-6, message);
		    } else {
		    	String message = ret.has("message") ? ret.getString("message") : "";
		        sendError(message);
		    }
		}catch ( JSONException e ) {
		    sendError("请检查网络链接是否正确!");
		    e.printStackTrace();
		}
	}
	
	/**
	* Check the verify code
	* */
	private void checkVote() {
		// Same request-and-flag flow against supplierPhone.php, replying with what -5 on success.
		try
		{
			final String url = Config.SERVER + "/server/supplierPhone.php";
			HttpPost req = new HttpPost(url);
		    req.setEntity(ApiUtils.buildMultipartEntity(this.params));
		    String returnVal = ApiUtils.executePost(req);
		    if ( returnVal == null ) {
		        sendError("请检查网络链接是否正确!");
		        return;
		    }
		    
		    JSONObject ret = new JSONObject(returnVal);
		    if ( ret == null){
		        return;
		    }
		    int flag = ret.getInt("flag");
		    if ( flag == 1 ){
		    	String message = ret.has("message") ? ret.getString("message") : "";
		        // The success payload is the message text; callers only learn the check passed
		        // from the -5 code itself.
		        sendResult(-5, message);
		    } else {
		    	String message = ret.has("message") ? ret.getString("message") : "";
		        sendError(message);
		    }
		}catch ( JSONException e ) {
		    sendError("请检查网络链接是否正确!");
		    e.printStackTrace();
		}
	}
	
	/**
	 * Phone Register
	*/
	private void register() {
		// Same flow against supplierPhone.php, replying with what -2 on success and the server's
		// message on failure.
		try
		{
			final String url = Config.SERVER + "/server/supplierPhone.php";
			HttpPost req = new HttpPost(url);
		    req.setEntity(ApiUtils.buildMultipartEntity(this.params));
		    String returnVal = ApiUtils.executePost(req);
		    if ( returnVal == null ) {
		        sendError("请检查网络链接是否正确!");
		        return;
		    }
		    
		    JSONObject ret = new JSONObject(returnVal);
		    if ( ret == null){
		        return;
		    }
		    int flag = ret.getInt("flag");
		    if ( flag == 1 ){
		    	String message = ret.has("message") ? ret.getString("message") : "";
		        sendResult(-2, message);
		    } else {
		    	String message = ret.has("message") ? ret.getString("message") : "";
		        sendError(message);
		    }
		}catch ( JSONException e ) {
		    sendError("请检查网络链接是否正确!");
		    e.printStackTrace();
		}		
	}
	
	/**
	 * Send a verify code
	*/
	private void sendVote() {
		// Same flow against supplierPhone.php, replying with what -4 on success.
		try
		{
			final String url = Config.SERVER + "/server/supplierPhone.php";
			HttpPost req = new HttpPost(url);
		    req.setEntity(ApiUtils.buildMultipartEntity(this.params));
		    String returnVal = ApiUtils.executePost(req);
		    if ( returnVal == null ) {
		        sendError("请检查网络链接是否正确!");
		        return;
		    }
		    
		    JSONObject ret = new JSONObject(returnVal);
		    if ( ret == null){
		        return;
		    }
		    int flag = ret.getInt("flag");
		    if ( flag == 1 ){
		    	String message = ret.has("message") ? ret.getString("message") : "";
		        // Only the message text comes back; any other fields in the reply are ignored.
		        sendResult(-4, message);
		    } else {
		    	String message = ret.has("message") ? ret.getString("message") : "";
		        sendError(message);
		    }
		}catch ( JSONException e ) {
		    sendError("请检查网络链接是否正确!");
		    e.printStackTrace();
		}		
	}
	
	/**
     * Load user information from backend
     * */
    private void loadUserInfo() {
        // On flag 1, the userinfo object is mapped to a UserInfo bean and sent as -1.
        try
        {
            final String url = Config.SERVER + "/server/supplierPhone.php";
            HttpPost req = new HttpPost(url);
            req.setEntity(ApiUtils.buildMultipartEntity(this.params));
            String returnVal = ApiUtils.executePost(req);
            if ( returnVal == null ) {
                sendError("请检查网络链接是否正确!");
                return;
            }
            
            JSONObject ret = new JSONObject(returnVal);
            if ( ret == null){
                return;
            }
            int flag = ret.getInt("flag");
            if ( flag == 1 ){
                // There is no fallback here: if userinfo is missing, get throws and the network
                // message is sent instead of a result.
                UserInfo info =
                        (UserInfo) BeanFactory.json2Bean((JSONObject) ret.get("userinfo"), UserInfo.class);
                sendResult(-1, info);
            } else {
                String message = ret.has("message") ? ret.getString("message") : "";
                sendError(message);
            }
        }catch ( JSONException e ) {
            sendError("请检查网络链接是否正确!");
            e.printStackTrace();
        }
    }	
}
