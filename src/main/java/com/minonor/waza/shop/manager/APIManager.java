/*
 * Static calls to a remote shop service that share a device session kept through CacheManager
 * under the keys device_uuid, device_no, public_mod and public_exp. register and login are the
 * only methods that write those four keys, and every other method returns early with null, -1 or
 * false when device_uuid or device_no is empty, so one of them must succeed first. Each call
 * builds a Parameters map, passes it with public_mod and public_exp (defaulting to "") to a
 * Request method, and treats result code "0000" as success, parsing the data with org.json or
 * Jackson. Most methods treat "0101" or "9993" as a logged-out session and remove the four keys.
 * Exceptions are logged through GoogleAnalyticsController and swallowed, except in login, which
 * returns null without logging.
 */
package com.minonor.waza.shop.manager;

import android.content.Context;

import com.minonor.waza.shop.GoogleAnalyticsController;
import com.minonor.waza.shop.model.Balance;
import com.minonor.waza.shop.model.Order;
import com.minonor.waza.shop.model.OrderDetail;
import com.minonor.waza.shop.model.Parameters;
import com.minonor.waza.shop.model.Product;
import com.minonor.waza.shop.model.Result;
import com.minonor.waza.shop.security.Crypto;
import com.minonor.waza.shop.util.AppGlobalUtil;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Holds no state of its own; all session state lives in CacheManager, so the methods can be called
 * in any order once a session exists.
 */
public class APIManager {
	
	 /**
	  * Follows the same steps and returns the same results as placeOrder, except that the Request
	  * is built before the parameters. It returns null only when there is no session; otherwise it
	  * returns a non-null Order even if the call or the parsing throws.
	  */
	 public static Order placeOrderAlt(Context ctx, String
	  prd_no, long order_qty, String user_pw, String addr_no) {
	  
	  String device_uuid = CacheManager.getString(ctx, "device_uuid", "");
	  String device_no = CacheManager.getString(ctx, "device_no", "");
	  
	  if ("".equals(device_uuid) || "".equals(device_no)) { return null; } 
	  

	  Order order = new Order(); 
	  try {
	  
	  Request request = new Request();
	  
	  Parameters params = new Parameters(); params.put("device_uuid",
	  device_uuid); params.put("device_no", device_no); params.put("user_pw",
	  Crypto.sha256Hex(user_pw)); params.put("prd_no", prd_no);
	  params.put("order_qty", order_qty); 
	  // addr_no is sent only when it is non-null and at least 17 characters long. The null test
	  // comes first, so length() is never called on null. For example, a 16-character value is
	  // dropped and the order goes out without an address.
	  if(addr_no!=null && !"".equals(addr_no) && addr_no.length() >= 17){
		  params.put("addr_no", addr_no); 
	  }
	  
	  // Missing key material is passed on as "" rather than stopping the call.
	  Result result = request.orderProduct(params, CacheManager.getString(ctx,
	  "public_mod", ""), CacheManager.getString(ctx, "public_exp", ""));
	  
	  
		// The code and message are copied before any branching, so callers also see them for
		// failed orders. If result is null, the NullPointerException is caught and the Order comes
		// back with no fields set.
		order.setResult_cd(result.getResult_cd());
		order.setResult_msg(result.getResult_msg());
		  
	  if("0000".equals(result.getResult_cd())){
		  JSONObject json=null;
		  // Each getString or getLong throws JSONException when its key is absent. The catch then
		  // returns the Order with only the fields set before that key, plus the result code and
		  // message.
		  json = new JSONObject(result.getData());
		  order.setOrd_no(json.getString("ord_no"));
		  order.setOrd_amt(json.getLong("ord_amt"));
		  order.setOrd_qty(json.getLong("ord_qty"));
		  order.setBalance(json.getLong("balance"));
		  order.setStatus_cd(json.getString("status_cd"));
		  
		  ObjectMapper mapper = new ObjectMapper();
		  // The value under stockElecCodeList is read as text and parsed again by Jackson into a
		  // raw ArrayList. Its elements are whatever Jackson's untyped mapping produces, such as
		  // maps for JSON objects.
		  List<HashMap> stockElecCodeList = mapper.readValue(json.getString("stockElecCodeList"), new ArrayList<String>().getClass());
		  order.setStockElecCodeList(stockElecCodeList);
	  }else if("0101".equals(result.getResult_cd()) ||  "9993".equals(result.getResult_cd())){//logout				
			CacheManager.remove(ctx, "device_uuid");
			CacheManager.remove(ctx, "device_no");
			CacheManager.remove(ctx, "public_mod");
			CacheManager.remove(ctx, "public_exp");
			
		}
	  } catch (Exception e) {
		  // Any failure, including a network or parse error, is only logged, and the caller
		  // receives the partly filled Order.
		  GoogleAnalyticsController.getInstance().logException(e);
	  }
	  return order; }
	 
	 
	 /**
	  * Places an order for order_qty units of prd_no. The password is sent only as
	  * Crypto.sha256Hex of user_pw. It returns null only when there is no session; in every other
	  * case it returns an Order whose result code is set whenever Request returned a Result.
	  */
	 public static Order placeOrder(Context ctx, String
			  prd_no, long order_qty, String user_pw, String addr_no) {
			  
			  String device_uuid = CacheManager.getString(ctx, "device_uuid", "");
			  String device_no = CacheManager.getString(ctx, "device_no", "");
			  
			  if ("".equals(device_uuid) || "".equals(device_no)) {
				  return null; 
			  }
			  Order order = new Order(); 
				  try {
					  
					  Parameters params = new Parameters(); 
					  params.put("device_uuid", device_uuid); 
					  params.put("device_no", device_no); 
					  params.put("user_pw", Crypto.sha256Hex(user_pw)); 
					  params.put("prd_no", prd_no);
					  params.put("order_qty", order_qty); 
					  // The same 17-character minimum as placeOrderAlt applies, so short address
					  // numbers are silently left out.
					  if(addr_no!=null && !"".equals(addr_no) && addr_no.length() >= 17){
						  params.put("addr_no", addr_no); 
					  }
					 
					  Request request = new Request();
					  Result result = request.orderProduct(params, CacheManager.getString(ctx, "public_mod", ""), CacheManager.getString(ctx, "public_exp", ""));
					  
						// Copied first so that non-0000 codes still reach the caller through the
						// Order.
						order.setResult_cd(result.getResult_cd());
						order.setResult_msg(result.getResult_msg());
						  
					  if("0000".equals(result.getResult_cd())){
						  JSONObject json=null;
						  // A missing key throws partway through, and the catch returns whatever
						  // fields were already set.
						  json = new JSONObject(result.getData());
						  order.setOrd_no(json.getString("ord_no"));
						  order.setOrd_amt(json.getLong("ord_amt"));
						  order.setOrd_qty(json.getLong("ord_qty"));
						  order.setBalance(json.getLong("balance"));
						  order.setStatus_cd(json.getString("status_cd"));
						  
						  ObjectMapper mapper = new ObjectMapper();
						  // stockElecCodeList arrives as JSON text inside the data and is parsed a
						  // second time.
						  List<HashMap> stockElecCodeList = mapper.readValue(json.getString("stockElecCodeList"), new ArrayList<String>().getClass());
						  order.setStockElecCodeList(stockElecCodeList);
					  }else if("0101".equals(result.getResult_cd()) ||  "9993".equals(result.getResult_cd())){//logout				
							// Logout codes end the shared session for all the other methods as
							// well.
							CacheManager.remove(ctx, "device_uuid");
							CacheManager.remove(ctx, "device_no");
							CacheManager.remove(ctx, "public_mod");
							CacheManager.remove(ctx, "public_exp");
							
						}
				  } catch (Exception e) {
					  GoogleAnalyticsController.getInstance().logException(e);
				  }
				  return order; 
			}
	 
	 
			/**
			 * Returns -1 both when there is no session and for every failure or non-0000 code, so
			 * callers cannot tell those cases apart from the value alone.
			 */
			public static long getBalance(Context ctx) {
				
				String device_uuid = CacheManager.getString(ctx, "device_uuid", "");		
				String device_no = CacheManager.getString(ctx, "device_no", "");
				if("".equals(device_uuid) || "".equals(device_no) ){
					return -1;
				}
				
				// Starts at the failure value and changes only after a successful parse.
				long balance = -1;
								
				try {	
					
					Request request = new Request();
					
					Parameters params = new Parameters();
					params.put("device_uuid", device_uuid);
					params.put("device_no", device_no);
					
					Result result = request.getBalance(params, CacheManager.getString(ctx, "public_mod", ""), CacheManager.getString(ctx, "public_exp", ""));
					if("0000".equals(result.getResult_cd())){						
						// The raw data is cached before it is parsed. If parseLong then throws,
						// for example on "12.5", the cached "balance" keeps that text while the
						// method returns -1.
						CacheManager.putString(ctx, "balance", result.getData());
						balance = Long.parseLong(result.getData().toString());		
					}else if("0101".equals(result.getResult_cd()) ||  "9993".equals(result.getResult_cd())){//logout				
						CacheManager.remove(ctx, "device_uuid");
						CacheManager.remove(ctx, "device_no");
						CacheManager.remove(ctx, "public_mod");
						CacheManager.remove(ctx, "public_exp");
						
					}			
				} catch (Exception e) {
					GoogleAnalyticsController.getInstance().logException(e);
				}		
				
				return balance;
	 }
			
			//change password
			public static Result changePassword(Context ctx, String user_pw, String new_user_pw) {
				
				// Returns null when there is no session or on any exception. Otherwise it returns
				// the service's Result unchanged, whatever its code, so callers must check the
				// code themselves. Both passwords are sent only as Crypto.sha256Hex values.
				String device_uuid = CacheManager.getString(ctx, "device_uuid", "");		
				String device_no = CacheManager.getString(ctx, "device_no", "");
				if("".equals(device_uuid) || "".equals(device_no) ){
					return null;
				}
				
				Result result = null;
								
				try {	
					
					Request request = new Request();
					
					Parameters params = new Parameters();
					params.put("device_uuid", device_uuid);
					params.put("device_no", device_no);
					params.put("user_pw",  Crypto.sha256Hex(user_pw));
					params.put("new_user_pw",  Crypto.sha256Hex(new_user_pw));
					
					result = request.changePassword(params, CacheManager.getString(ctx, "public_mod", ""), CacheManager.getString(ctx, "public_exp", ""));
										
					// A logout code clears the session, but the Result carrying that code is still
					// returned.
					if("0101".equals(result.getResult_cd()) ||  "9993".equals(result.getResult_cd())){//logout				
						CacheManager.remove(ctx, "device_uuid");
						CacheManager.remove(ctx, "device_no");
						CacheManager.remove(ctx, "public_mod");
						CacheManager.remove(ctx, "public_exp");
						
					}			
				} catch (Exception e) {
					GoogleAnalyticsController.getInstance().logException(e);
					// An exception thrown after the call returned, such as one from the cache
					// removals, still yields null rather than the Result already received.
					result = null;
				}		
				
				return result;
		 }
			
			
			//API Register
			public static Result register(Context ctx, String userId, String userPw, String userName, String email, String phone, String sex, String birthday, String hobby){
				
				// Needs no existing session, because the device id comes from AppGlobalUtil rather
				// than the cache.
				Result result=null;
				try {
					Parameters params = new Parameters();					
					String device_uuid = AppGlobalUtil.getDeviceUuid(ctx);					
					// user_id is cached before the request, so it stays stored even if
					// registration fails.
					CacheManager.putString(ctx, "user_id", userId);					
					params.put("device_uuid", device_uuid);
					params.put("user_id", userId);		
					params.put("user_pw", Crypto.sha256Hex(userPw));
					
					// Each optional field is sent only when it is non-null; an empty string is
					// still sent.
					if(email!=null){params.put("email",email);}
					if(userName!=null){params.put("user_nm", userName);}
					if(phone!=null){params.put("mobile_no", phone);	}
					if(sex!=null){params.put("sex_cd",sex ); }
					if(birthday!=null){params.put("birth_day", birthday);	}
					if(hobby!=null){params.put("hobby",  hobby);	}
					
					Request request = new Request();
					result = request.createUserDevice(params);					
					
					// On success the locally derived device_uuid is stored together with the three
					// values from the response. If a later key is missing, the keys already
					// written stay cached while the method returns null. For example, device_uuid
					// and device_no may be stored without public_mod.
					if("0000".equals(result.getResult_cd())){
						JSONObject json=null;
						json = new JSONObject(result.getData());						
						CacheManager.putString(ctx, "device_uuid", device_uuid);
						CacheManager.putString(ctx, "device_no", json.getString("device_no"));
						CacheManager.putString(ctx, "public_mod", json.getString("public_mod"));
						CacheManager.putString(ctx, "public_exp", json.getString("public_exp"));
					}	
				} catch (Exception ex) {
					GoogleAnalyticsController.getInstance().logException(ex);
					result = null;
				}
				
				// Callers get a non-null Result only when it carries a code.
				if(result==null || result.getResult_cd()==null){
					return null;
				}else{
					return result;
				}
			}
		
			
			//update Address
			public static boolean updateAddress(Context ctx, String addr_no, String addr_nm, String zip_cd, String addr_dtl, String mobile, String phone, String bbm){
				// Returns true only for a "0000" code. It returns false with no session, on any
				// exception or for any other code, including the logout codes that also clear the
				// session.
				boolean result=false;
				String device_uuid = CacheManager.getString(ctx, "device_uuid", "");
				String device_no = CacheManager.getString(ctx, "device_no", "");
				if("".equals(device_uuid) || "".equals(device_no) ){
					return result;
				}
				

				try {					
					Request request = new Request();
					
					Parameters params = new Parameters();
					params.put("device_uuid", device_uuid);
					params.put("device_no", device_no);
					// Every address field is put into the parameters as given, with no null or
					// length checks, unlike placeOrder.
					params.put("addr_no",  addr_no);
					params.put("addr_nm",  addr_nm);
					params.put("zip_cd",  zip_cd);
					params.put("addr_dtl",  addr_dtl);
					params.put("mobile_no",  mobile);
					params.put("phone_no",  phone);
					params.put("bbm_pin",  bbm);
					
					// Only the result code is read; any data in the response is ignored.
					Result res = request.updateUserAddr(params, CacheManager.getString(ctx, "public_mod", ""), CacheManager.getString(ctx, "public_exp", ""));
					
					if("0000".equals(res.getResult_cd())){
						
						result=true;
						
					}else if("0101".equals(res.getResult_cd()) ||   "9993".equals(res.getResult_cd())){//logout
						
						CacheManager.remove(ctx, "device_uuid");
						CacheManager.remove(ctx, "device_no");
						CacheManager.remove(ctx, "public_mod");
						CacheManager.remove(ctx, "public_exp");
						
					}			
				} catch (Exception ex) {
					GoogleAnalyticsController.getInstance().logException(ex);
				}
				
				return result;
			}
		
		
			//update profile
			public static Result updateProfile(Context ctx, String current_user_pw, String new_user_nm, String new_email, String new_mobile_no){
				
				// Returns the service's Result for any code, and null with no session or on an
				// exception. The current password is sent only as Crypto.sha256Hex.
				Result result=null;
				String device_uuid = CacheManager.getString(ctx, "device_uuid", "");
				String device_no = CacheManager.getString(ctx, "device_no", "");
				if("".equals(device_uuid) || "".equals(device_no) ){
					return result;
				}
				
				try {					
					Request request = new Request();
					
					Parameters params = new Parameters();
					params.put("device_uuid", device_uuid);
					params.put("device_no", device_no);
					params.put("user_pw",  Crypto.sha256Hex(current_user_pw));
					params.put("new_user_nm",  new_user_nm);
					params.put("new_email",  new_email);
					params.put("new_mobile_no",  new_mobile_no);
					
					Result r = request.changeDeviceInfo(params, CacheManager.getString(ctx, "public_mod", ""), CacheManager.getString(ctx, "public_exp", ""));
					// Assigned before any parsing so that non-0000 codes are still returned to the
					// caller.
					result=r;
					
					if("0000".equals(r.getResult_cd())){
						
						JSONObject json=null;
						json = new JSONObject(r.getData());
													
						// balance, user_nm and email are cached as plain text, so a JSON null in
						// one of them is stored as the text "null".
						CacheManager.putString(ctx, "balance", json.getString("balance"));
						CacheManager.putString(ctx, "user_nm", json.getString("user_nm"));
						CacheManager.putString(ctx, "email",json.getString("email")); 
						
						// With Android's org.json, get throws when the key is absent, and a JSON
						// null reads back through getString as "null". This ternary stores "" in
						// that case, so a null mobile_no is cached as "".
						CacheManager.putString(ctx, "mobile_no", (json.get("mobile_no")!=null && !"null".equals(json.getString("mobile_no"))?json.getString("mobile_no"):""));
						CacheManager.putString(ctx, "sex_cd", (json.get("sex_cd")!=null && !"null".equals(json.getString("sex_cd"))?json.getString("sex_cd"):""));
						CacheManager.putString(ctx, "birth_day", (json.get("birth_day")!=null && !"null".equals(json.getString("birth_day"))?json.getString("birth_day"):""));
						CacheManager.putString(ctx, "hobby", (json.get("hobby")!=null && !"null".equals(json.getString("hobby"))?json.getString("hobby"):""));
						
						
					}else if("0101".equals(r.getResult_cd()) ||   "9993".equals(r.getResult_cd())){//logout
						
						CacheManager.remove(ctx, "device_uuid");
						CacheManager.remove(ctx, "device_no");
						CacheManager.remove(ctx, "public_mod");
						CacheManager.remove(ctx, "public_exp");
						
					}			
				} catch (Exception ex) {
					// An exception after some fields were cached leaves those fields written but
					// still returns null. For example, a missing hobby key comes after balance,
					// user_nm and the other fields have been stored.
					GoogleAnalyticsController.getInstance().logException(ex);
					result = null;
				}
				
				return result;
			}
			
			
			/**
			 * Authenticates an existing account on this device and, on "0000", writes the same
			 * four session keys as register. The caller's deviceUUID and deviceNo are only sent;
			 * the stored device_uuid comes from AppGlobalUtil.
			 */
			public static Result login(Context ctx, String userId, String userPw, String deviceUUID, String deviceNo){
				
				try {					
					Parameters params = new Parameters();					
					String device_uuid = AppGlobalUtil.getDeviceUuid(ctx);					
					// Cached before the request, so a failed login still leaves user_id stored.
					CacheManager.putString(ctx, "user_id", userId);					
					params.put("device_uuid", device_uuid);
					params.put("user_id", userId);		
					params.put("user_pw", Crypto.sha256Hex(userPw));
					// The local id and the caller's id are both sent, under the different keys
					// device_uuid and deviceUUID.
					params.put("deviceUUID",  deviceUUID);
					params.put("device_no", deviceNo);			
					
					Request request = new Request();
					Result result = request.authDevice(params);
					
					if("0000".equals(result.getResult_cd())){
						JSONObject json=null;
						json = new JSONObject(result.getData());						
						CacheManager.putString(ctx, "device_uuid", device_uuid);
						CacheManager.putString(ctx, "device_no", json.getString("device_no"));
						CacheManager.putString(ctx, "public_mod", json.getString("public_mod"));
						CacheManager.putString(ctx, "public_exp", json.getString("public_exp"));
					}				
					// A null Result has already thrown at the code check above and produced null
					// through the catch, so this test only filters a Result whose code is null.
					if(result==null || result.getResult_cd()==null){
						return null;
					}else{
						return result;
					}					
				} catch (Exception ex) {
					// Unlike the other methods, the exception is not logged.
					return null;
				}				
				
			}
			
			/**
			 * Pages notifications by limit and the noti_sq_down key. It returns null with no
			 * session, for any non-0000 code, on an exception, or when the list is empty. There is
			 * no logout branch here, so codes 0101 and 9993 leave the session in place.
			 */
			public static List<HashMap> getNotifications(Context ctx, int limit, long noti_sq_down){
				
				String device_uuid = CacheManager.getString(ctx, "device_uuid", "");						
				String device_no = CacheManager.getString(ctx, "device_no", "");
				if("".equals(device_uuid) || "".equals(device_no) ){
					return null;
				}
				
				List<HashMap> listNoti=null;
				try {		
					
					Parameters params = new Parameters();					
									
					params.put("device_uuid", device_uuid);			
					params.put("device_no", device_no);		
					params.put("limit", limit);
					params.put("noti_sq_down", noti_sq_down);
					
					Request request = new Request();
					Result result = request.getNoticeList(params, CacheManager.getString(ctx, "public_mod", ""), CacheManager.getString(ctx, "public_exp", ""));		
					
					if("0000".equals(result.getResult_cd())){						
						
						ObjectMapper mapper = new ObjectMapper();
						listNoti = mapper.readValue(result.getData(), new ArrayList<HashMap>().getClass());
						// An empty page is turned into null, so callers see the same value for "no
						// more notifications" as for a failure.
						if(listNoti.size() <=0){
							return null;
						}
						
					}			
				} catch (Exception ex) {
					GoogleAnalyticsController.getInstance().logException(ex);
				}
				
					return listNoti;
				
			}
			
			/**
			 * Lists the products for category ctgr_no1 after the paging key prd_no_down. On "0000"
			 * it returns the parsed list, which can be empty; it returns null with no session, for
			 * any other code, or on an exception.
			 */
			public static List<HashMap> getProductsByCategory(Context ctx,long ctgr_no1, String prd_no_down){
				
				String device_uuid = CacheManager.getString(ctx, "device_uuid", "");						
				String device_no = CacheManager.getString(ctx, "device_no", "");
				if("".equals(device_uuid) || "".equals(device_no) ){
					return null;
				}
				
				List<HashMap> listProduct=null;
				try {
					
					Parameters params = new Parameters();					
									
					params.put("device_uuid", device_uuid);			
					params.put("device_no", device_no);		
					params.put("ctgr_no1", ctgr_no1);
					params.put("prd_no_down", prd_no_down);
					
					Request request = new Request();
					Result result = request.getProductList(params, CacheManager.getString(ctx, "public_mod", ""), CacheManager.getString(ctx, "public_exp", ""));		
					
					if("0000".equals(result.getResult_cd())){						
						
						ObjectMapper mapper = new ObjectMapper();
						listProduct = mapper.readValue(result.getData(), new ArrayList<HashMap>().getClass());
					}else if("0101".equals(result.getResult_cd()) ||  "9993".equals(result.getResult_cd())){//logout				
						CacheManager.remove(ctx, "device_uuid");
						CacheManager.remove(ctx, "device_no");
						CacheManager.remove(ctx, "public_mod");
						CacheManager.remove(ctx, "public_exp");
						
					}			
				} catch (Exception ex) {
					GoogleAnalyticsController.getInstance().logException(ex);
				}
				return listProduct;
				
			}
			
			/**
			 * Refreshes the cached profile from the service and returns nothing, so a failure
			 * shows up only in the exception log and the unchanged cache.
			 */
			public static void refreshUserInfo(Context ctx){
				
				String device_uuid = CacheManager.getString(ctx, "device_uuid", "");						
				String device_no = CacheManager.getString(ctx, "device_no", "");
				if("".equals(device_uuid) || "".equals(device_no) ){
					return ;
				}	
				
				try {					
					Parameters params = new Parameters();					
									
					params.put("device_uuid", device_uuid);			
					params.put("device_no", device_no);			
								
					Request request = new Request();
					Result result = request.getDevice(params, CacheManager.getString(ctx, "public_mod", ""), CacheManager.getString(ctx, "public_exp", ""));
					
					if("0000".equals(result.getResult_cd())){
						JSONObject json=null;
						json = new JSONObject(result.getData());
											
						// Cached in the same way as in updateProfile; the four optional fields
						// turn a JSON null into "".
						CacheManager.putString(ctx, "balance", json.getString("balance"));
						CacheManager.putString(ctx, "user_nm", json.getString("user_nm"));
						CacheManager.putString(ctx, "email",json.getString("email"));
						
						CacheManager.putString(ctx, "mobile_no", (json.get("mobile_no")!=null && !"null".equals(json.getString("mobile_no"))?json.getString("mobile_no"):""));
						CacheManager.putString(ctx, "sex_cd", (json.get("sex_cd")!=null && !"null".equals(json.getString("sex_cd"))?json.getString("sex_cd"):""));
						CacheManager.putString(ctx, "birth_day", (json.get("birth_day")!=null && !"null".equals(json.getString("birth_day"))?json.getString("birth_day"):""));
						CacheManager.putString(ctx, "hobby", (json.get("hobby")!=null && !"null".equals(json.getString("hobby"))?json.getString("hobby"):""));
						
					}else if("0101".equals(result.getResult_cd()) ||  "9993".equals(result.getResult_cd())){//logout				
						CacheManager.remove(ctx, "device_uuid");
						CacheManager.remove(ctx, "device_no");
						CacheManager.remove(ctx, "public_mod");
						CacheManager.remove(ctx, "public_exp");
						
					}			
				} catch (Exception ex) {
					GoogleAnalyticsController.getInstance().logException(ex);
				}
				
			}
			
		/**
		 * On "0000" it never returns null: a null or empty parse becomes an empty list. It returns
		 * null with no session, for any other code, or on an exception.
		 */
		public static List<HashMap> getOrders(Context ctx){
				
				String device_uuid = CacheManager.getString(ctx, "device_uuid", "");
				String device_no = CacheManager.getString(ctx, "device_no", "");
				if("".equals(device_uuid) || "".equals(device_no) ){
					return null;
				}
				
				List<HashMap> listOrders=null;
				try {		
					
					Parameters params = new Parameters();					
									
					params.put("device_uuid", device_uuid);			
					params.put("device_no", device_no);					
					
					Request request = new Request();
					Result result = request.getOrderList(params, CacheManager.getString(ctx, "public_mod", ""), CacheManager.getString(ctx, "public_exp", ""));		
					
					if("0000".equals(result.getResult_cd())){						
						
						ObjectMapper mapper = new ObjectMapper();
						listOrders = mapper.readValue(result.getData(), new ArrayList<HashMap>().getClass());
						// For example, data holding the JSON text null makes Jackson return null,
						// and callers receive an empty list instead.
						if(listOrders==null || listOrders.size() <=0){
							listOrders = new ArrayList<HashMap>();;
						}
						
					}else if("0101".equals(result.getResult_cd()) ||  "9993".equals(result.getResult_cd())){//logout				
						CacheManager.remove(ctx, "device_uuid");
						CacheManager.remove(ctx, "device_no");
						CacheManager.remove(ctx, "public_mod");
						CacheManager.remove(ctx, "public_exp");
						listOrders=null;
					}			
				} catch (Exception ex) {
					GoogleAnalyticsController.getInstance().logException(ex);
				}
				
					return listOrders;
				
			} 
		
		
		/**
		 * The user's saved delivery addresses. Returns null with no session, on an exception, or
		 * on any non-0000 code.
		 */
		public static List<HashMap> getAddressList(Context ctx){
			
			String device_uuid = CacheManager.getString(ctx, "device_uuid", "");
			String device_no = CacheManager.getString(ctx, "device_no", "");
			if("".equals(device_uuid) || "".equals(device_no) ){
				return null;
			}
			
			List<HashMap> listAddress=null;
			try {		
				
				Parameters params = new Parameters();					
								
				params.put("device_uuid", device_uuid);			
				params.put("device_no", device_no);					
				
				Request request = new Request();
				Result result = request.getUserAddrList(params, CacheManager.getString(ctx, "public_mod", ""), CacheManager.getString(ctx, "public_exp", ""));		
				
				if("0000".equals(result.getResult_cd())){						
					
					ObjectMapper mapper = new ObjectMapper();
					// An empty list is returned as is, unlike getNotifications, which turns it
					// into null.
					listAddress = mapper.readValue(result.getData(), new ArrayList<HashMap>().getClass());
					
				}else if("0101".equals(result.getResult_cd()) ||  "9993".equals(result.getResult_cd())){//logout				
					// Besides returning null, these codes end the shared session.
					CacheManager.remove(ctx, "device_uuid");
					CacheManager.remove(ctx, "device_no");
					CacheManager.remove(ctx, "public_mod");
					CacheManager.remove(ctx, "public_exp");
				}			
			} catch (Exception ex) {
				GoogleAnalyticsController.getInstance().logException(ex);
			}
			
				return listAddress;
			
		} 
		
		/**
		 * Uses the same getOrderList call as getOrders plus the paging key ord_no_down. Unlike
		 * getOrders, a null or empty parse on "0000" is returned unchanged.
		 */
		public static List<HashMap> getOrdersAfter(Context ctx, String ordNoDown){
			
			String device_uuid = CacheManager.getString(ctx, "device_uuid", "");
			String device_no = CacheManager.getString(ctx, "device_no", "");
			if("".equals(device_uuid) || "".equals(device_no) ){
				return null;
			}
			
			List<HashMap> listOrders=null;
			try {		
				
				Parameters params = new Parameters();					
								
				params.put("device_uuid", device_uuid);			
				params.put("device_no", device_no);					
				params.put("ord_no_down", ordNoDown);					
				
				Request request = new Request();
				Result result = request.getOrderList(params, CacheManager.getString(ctx, "public_mod", ""), CacheManager.getString(ctx, "public_exp", ""));		
				
				if("0000".equals(result.getResult_cd())){						
					
					ObjectMapper mapper = new ObjectMapper();
					listOrders = mapper.readValue(result.getData(), new ArrayList<HashMap>().getClass());
					
					
				}else if("0101".equals(result.getResult_cd()) ||  "9993".equals(result.getResult_cd())){//logout				
					CacheManager.remove(ctx, "device_uuid");
					CacheManager.remove(ctx, "device_no");
					CacheManager.remove(ctx, "public_mod");
					CacheManager.remove(ctx, "public_exp");
					listOrders=null;
				}			
			} catch (Exception ex) {
				GoogleAnalyticsController.getInstance().logException(ex);
			}
			
				return listOrders;
			
		} 
			
		/**
		 * Returns null with no session, for any non-0000 code, or when the call fails before
		 * parsing starts.
		 */
		public static OrderDetail getOrderDetail(Context ctx, String ord_no){
				
				String device_uuid = CacheManager.getString(ctx, "device_uuid", "");
				String device_no = CacheManager.getString(ctx, "device_no", "");
				if("".equals(device_uuid) || "".equals(device_no) ){
					return null;
				}
				
				OrderDetail detail = null;
				try {					
					Parameters params = new Parameters();					
									
					params.put("device_uuid", device_uuid);			
					params.put("device_no", device_no);			
					params.put("ord_no", ord_no);			
					
					Request request = new Request();
					Result result = request.getOrder(params, CacheManager.getString(ctx, "public_mod", ""), CacheManager.getString(ctx, "public_exp", ""));		
					
					if("0000".equals(result.getResult_cd())){
						
						JSONObject json=null;
						json = new JSONObject(result.getData());
											
						// The detail is assigned before its fields are read, so a missing key such
						// as zip_cd makes the catch return a detail in which only ord_no, ord_amt,
						// ord_qty, addr_no and addr_nm are set.
						detail = new OrderDetail();
						detail.setOrd_no(json.getString("ord_no"));
						detail.setOrd_amt(json.getLong("ord_amt"));
						detail.setOrd_qty(json.getLong("ord_qty"));
						detail.setAddr_no(json.getString("addr_no"));
						detail.setAddr_nm(json.getString("addr_nm"));
						detail.setZip_cd(json.getString("zip_cd"));
						detail.setAddr_dtl(json.getString("addr_dtl"));
						detail.setMobile_no(json.getString("mobile_no"));
						detail.setPhone_no(json.getString("phone_no"));
						detail.setBbm_pin(json.getString("bbm_pin"));
						
						ObjectMapper mapper = new ObjectMapper();
						
						// Both lists arrive as JSON text inside the data and are parsed again by
						// Jackson into raw ArrayLists.
						List orderProductList = mapper.readValue(json.getString("orderProductList"), new ArrayList().getClass());
						List<HashMap> stockElecCodeList = mapper.readValue(json.getString("stockElecCodeList"), new ArrayList<String>().getClass());
						
						detail.setOrderProductList(orderProductList);
						detail.setStockElecCodeList(stockElecCodeList);
						
					}else if("0101".equals(result.getResult_cd()) ||  "9993".equals(result.getResult_cd())){//logout				
						CacheManager.remove(ctx, "device_uuid");
						CacheManager.remove(ctx, "device_no");
						CacheManager.remove(ctx, "public_mod");
						CacheManager.remove(ctx, "public_exp");
						
					}			
				} catch (Exception ex) {
					GoogleAnalyticsController.getInstance().logException(ex);
				}
				
				return detail;
		}
	
		/**
		 * Returns null with no session, for any non-0000 code, or when the call fails before
		 * parsing starts.
		 */
		public static Product getProduct(Context ctx, String productNo){
				
				String device_uuid = CacheManager.getString(ctx, "device_uuid", "");
				String device_no = CacheManager.getString(ctx, "device_no", "");
				if("".equals(device_uuid) || "".equals(device_no) ){
					return null;
				}
				
				Product prd = null;
				try {					
					Parameters params = new Parameters();					
									
					params.put("device_uuid", device_uuid);			
					params.put("device_no", device_no);			
					params.put("prd_no", productNo);			
					
					Request request = new Request();
					Result result = request.getProduct(params, CacheManager.getString(ctx, "public_mod", ""), CacheManager.getString(ctx, "public_exp", ""));		
					
					if("0000".equals(result.getResult_cd())){
						
						JSONObject json=null;
						json = new JSONObject(result.getData());
											
						// As in getOrderDetail, a missing key returns a partly filled Product. For
						// example, a response without prd_desc yields every field except prd_desc.
						prd = new Product();
						prd.setPrd_no(json.getString("prd_no"));
						prd.setCtgr_no(json.getLong("ctgr_no") );
						prd.setPrd_nm(json.getString("prd_nm"));
						prd.setPrd_price(json.getLong("prd_price"));
						prd.setPrd_type_cd(json.getString("prd_type_cd"));
						prd.setMain_img_url(json.getString("main_img_url"));
						prd.setIcon_list_url(json.getString("icon_list_url"));
						prd.setPrd_qty(json.getLong("prd_qty"));
						prd.setStock_qty(json.getLong("stock_qty"));
						prd.setStatus_cd(json.getString("status_cd"));
						prd.setPrd_desc(json.getString("prd_desc"));
						
					}else if("0101".equals(result.getResult_cd()) ||  "9993".equals(result.getResult_cd())){//logout				
						CacheManager.remove(ctx, "device_uuid");
						CacheManager.remove(ctx, "device_no");
						CacheManager.remove(ctx, "public_mod");
						CacheManager.remove(ctx, "public_exp");
						
					}			
				} catch (Exception ex) {
					GoogleAnalyticsController.getInstance().logException(ex);
				}
				
				return prd;
		}
	
		/**
		 * The Balance is created before the call and returned with whatever values a new Balance
		 * holds for any non-0000 code or exception. Only the no-session case returns null, and
		 * there is no logout branch.
		 */
		public static Balance getBalanceDetail(Context ctx, String user_id){
				
				String device_uuid = CacheManager.getString(ctx, "device_uuid", "");
				String device_no = CacheManager.getString(ctx, "device_no", "");
				if("".equals(device_uuid) || "".equals(device_no) ){
					return null;
				}
				
				Balance balance = new Balance();
				try {					
					Parameters params = new Parameters();					
									
					params.put("device_uuid", device_uuid);			
					params.put("device_no", device_no);			
					// The id is sent under the key usr_id.
					params.put("usr_id", user_id);			
					
					Request request = new Request();
					Result result = request.getPointHistory(params, CacheManager.getString(ctx, "public_mod", ""), CacheManager.getString(ctx, "public_exp", ""));		
					
					if("0000".equals(result.getResult_cd())){
						
						JSONObject json=null;
						json = new JSONObject(result.getData());
											
						balance.setBalance(json.getLong("balance"));
						// The response's total is stored as total_cont_amt.
						balance.setTotal_cont_amt(json.getLong("total"));
						balance.setRemain(json.getLong("remain"));
						
					}			
				} catch (Exception ex) {
					GoogleAnalyticsController.getInstance().logException(ex);
				}
				
				return balance;
		}
		
}
