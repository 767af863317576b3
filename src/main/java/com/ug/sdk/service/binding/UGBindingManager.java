/*
 * Routes account binding and unbinding requests to per-platform components keyed by login type,
 * and relays their results to SDKManager and to the caller's listener. init registers the QQ and
 * WeChat components, and the TapTap component only when config enables it. It also creates the
 * official-account binder, and it must run before binding, unbinding or onActivityResult. Each
 * request stores the caller's listener in a single field, so a newer request replaces a pending
 * one. Components later call onBindingSuccess/Failed or onUnBindingSuccess/Failed, which notify
 * that listener and clear it. Official-account requests skip the component map and go straight to
 * the OfficialBinding instance.
 */
package com.ug.sdk.service.binding;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.ug.sdk.api.IApiListener;
import com.ug.sdk.app.GlobalConfig;
import com.ug.sdk.common.constants.Constants;
import com.ug.sdk.common.log.Log;
import com.ug.sdk.common.utils.ResourceUtils;
import com.ug.sdk.data.UGUser;
import com.ug.sdk.service.SDKManager;
import com.ug.sdk.service.binding.impl.OfficialBinding;
import com.ug.sdk.service.binding.impl.QQBinding;
import com.ug.sdk.service.binding.impl.TapTapBinding;
import com.ug.sdk.service.binding.impl.WeChatBinding;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class UGBindingManager {
	/**
	 * Lazily created singleton. Components report back through getInstance(), so every result
	 * reaches this same instance and its stored listeners.
	 */
	private static UGBindingManager instance;
	
	/**
	 * Listener of the pending bind request. It is replaced by every new request and set to null
	 * once a success or failure has been delivered.
	 */
	private IBindingResultListener bindingResultListener;
	private IUnBindingResultListener unbindingResultListener;
	
	/**
	 * Keyed by Constants.LoginType values and filled by init and registerComponent. A type absent
	 * from the map is answered as unsupported with code -1.
	 */
	public Map<Integer,IBindingComponent> bindingComponents = new ConcurrentHashMap<Integer,IBindingComponent>();
	
	private volatile boolean isBind;
	
	private long lastTimeStamp = 0;
	private OfficialBinding _officialBinding;
	
	
	/**
	 * 获取单例UGBindingManager
	 */
	public static UGBindingManager getInstance(){
		if(instance == null){
			instance = new UGBindingManager();
		}
		
		return instance;
	}
	
	private UGBindingManager(){
	}
	
	/**
	 * UGBindingManager全局初始化
	 * @param context
	 */
	public void init(Activity context){
		// Each component is registered first and then fetched back and initialised with the same
		// Activity, so init runs on the instance the map holds.
		registerComponent(Constants.LoginType.QQ, new QQBinding());
		bindingComponents.get(Constants.LoginType.QQ).init(context);
		registerComponent(Constants.LoginType.WeChat, new WeChatBinding());
		bindingComponents.get(Constants.LoginType.WeChat).init(context);


		// Without this flag, no TapTap component exists and binding or unbinding with that type
		// fails as unsupported.
		if(GlobalConfig.getInstance().isTapTapLoginOpen()){
			registerComponent(Constants.LoginType.TapTap, new TapTapBinding());
			bindingComponents.get(Constants.LoginType.TapTap).init(context);
		}

		// Not put in the component map, so official binding is reached only through the dedicated
		// Official* methods, not through binding().
		_officialBinding = new OfficialBinding();

	}
	
	/**
	 * 绑定
	 * @param context
	 * @param type
	 * @param listener
	 */
	public void binding(Activity context,int type,IBindingResultListener listener){
		// Binding needs a logged-in user. Otherwise only a toast is shown and the listener is
		// never called.
		if(SDKManager.getInstance().getLoginedUser() == null){
			Toast.makeText(context, ResourceUtils.getString(context, "R.string.ug_10650"), Toast.LENGTH_SHORT).show();
			return;
		}
		// Stored before the type check. The unsupported branch answers the listener directly
		// instead of going through onBindingFailed.
		bindingResultListener = listener;
		if(!bindingComponents.containsKey(type)){
			Log.e("UGSDK", "binding failed. binding type not exists:"+type);
			if(listener != null){
				listener.onBindingFailed(type, -1, "curr binding type not support."+type);	
			}
			return;
		}
		lastTimeStamp = System.currentTimeMillis();
		isBind = true;
		// Returns at once. The outcome arrives later when the component calls onBindingSuccess or
		// onBindingFailed.
		bindingComponents.get(type).binding(context);
	}

	/**
	 * 官方绑定
	 * @param context
	 * @param phonePrefix
	 * @param phone
	 * @param password
	 * @param confirmPassword
	 * @param verifyCode
	 * @param listener
	 * @param officiallistener
	 */
	public void officialbinding(Activity context,String phonePrefix,String phone,String password,String confirmPassword,String verifyCode,String email,IBindingResultListener listener,IApiListener officiallistener){
		// The outcome goes only to officiallistener. This path never calls onBindingSuccess or
		// onBindingFailed, so listener is neither invoked nor cleared.
		bindingResultListener = listener;
		lastTimeStamp = System.currentTimeMillis();
		isBind = true;
		_officialBinding.BindOfficialAccount(context,phonePrefix,phone,password,confirmPassword,verifyCode,email,officiallistener);
	}

	/**
	 * 官方绑定
	 * @param context
	 * @param phonePrefix
	 * @param phone
	 * @param password
	 * @param listener
	 */
	public void OfficialBindWithPhonePWD(Activity context,String phonePrefix,String phone,String password,IBindingResultListener listener){
		// No login check here, yet OfficialBinding reads the logged-in user's uid, so a user must
		// be logged in. Its result comes back through onBindingSuccess/onBindingFailed with type
		// Official.
		lastTimeStamp = System.currentTimeMillis();
		isBind = true;
		bindingResultListener = listener;		
		_officialBinding.OfficialBindWithPhonePWD(context,phonePrefix,phone,password);		
	}
	public void OfficialBindWithPhoneVer(Activity context,String phonePrefix,String phone,String code,IBindingResultListener listener){
		lastTimeStamp = System.currentTimeMillis();
		isBind = true;
		bindingResultListener = listener;		
		_officialBinding.OfficialBindWithPhoneVer(context,phonePrefix,phone,code);		
	}
	
	public void OfficialBindWithEmailPWD(Activity context,String email,String password,IBindingResultListener listener){
		lastTimeStamp = System.currentTimeMillis();
		isBind = true;
		bindingResultListener = listener;		
		_officialBinding.OfficialBindWithEmailPWD(context,email,password);		
	}
	public void OfficialBindWithEmailVer(Activity context,String email,String code,IBindingResultListener listener){
		lastTimeStamp = System.currentTimeMillis();
		isBind = true;
		bindingResultListener = listener;		
		_officialBinding.OfficialBindWithEmailVer(context,email,code);		
	}
	/**
	 * 解绑
	 * @param context
	 * @param type
	 * @param listener
	 */
	public void unbinding(Activity context,int type,IUnBindingResultListener listener){
		// Unlike binding, unbinding has no logged-in-user check.
		unbindingResultListener = listener;
		if(!bindingComponents.containsKey(type)){
			Log.e("UGSDK", "unbinding failed. unbinding type not exists:"+type);
			if(listener != null){
				listener.onUnBindingFailed(type, -1, "curr unbinding type not support."+type);
			}
			return;
		}
		lastTimeStamp = System.currentTimeMillis();
		isBind = true;
		bindingComponents.get(type).unbinding(context);
	}
	
	/**
	 * 注册绑定类型
	 * @param type
	 * @param component
	 */
	public synchronized void registerComponent(int type,IBindingComponent component){
		// A later registration for the same type replaces the earlier component.
		if(bindingComponents.containsKey(type)){
			bindingComponents.remove(type);
		}
		bindingComponents.put(type, component);
	}
	
	/*
	 * 绑定成功
	 */
	public void onBindingSuccess(int type,UGUser user){
		isBind = false;
		// On success SDKManager is told before the caller's listener. On failure the order is
		// reversed: the listener first, then SDKManager.
		SDKManager.getInstance().onBindSuccess(type, user);
		if(bindingResultListener != null){
			bindingResultListener.onBindingSuccess(user);
		}
		// Cleared so a late or repeated callback cannot reach the listener a second time.
		bindingResultListener = null;
	}
	
	public void onBindingFailed(int type,int code,String msg){
		isBind = false;
		if(bindingResultListener != null){
			bindingResultListener.onBindingFailed(type, code, msg);
		}
		SDKManager.getInstance().onBindFailed(type, code, msg);
		bindingResultListener = null;
	}
	
	public void onUnBindingSuccess(int type,UGUser user){
		isBind = false;
		SDKManager.getInstance().onUnBindSuccess(type, user);

		if(unbindingResultListener != null){
			unbindingResultListener.onUnBindingSuccess(user);
		}
		unbindingResultListener = null;
	}
	
	/**
	 * Unlike the other three callbacks, an unbinding failure is not forwarded to SDKManager.
	 */
	public void onUnBindingFailed(int type,int code,String msg){
		isBind = false;
		if(unbindingResultListener != null){
			unbindingResultListener.onUnBindingFailed(type, code, msg);
		}
		unbindingResultListener = null;
	}
	
	/**
	 * 需要透传回调
	 * onActivityResult
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		// Only the QQ component receives activity results, so init must have registered QQ before
		// this is called.
		bindingComponents.get(Constants.LoginType.QQ).onActivityResult(requestCode, resultCode, data);
	}
	
}
