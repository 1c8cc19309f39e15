/*
 * Keeps a static reference to the running Application and a list of network-type listeners.
 * setNetworkType notifies the listeners only when the type actually changes. The starting type is
 * read once in onCreate, after onAppInit.
 */
package com.dream.base;

import android.app.Application;

import com.dream.base.callback.IntCallback;
import com.dream.base.common.NetWorkUtil;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseApplication extends Application {
	public static boolean debugMode = false;
	/**
	 * Stays at -1 until onCreate reads the connection type.
	 */
	private int networkType = -1;
	private List<IntCallback> networkListeners = new ArrayList<>();
	protected static BaseApplication instance;
	
	public static BaseApplication getInstance() {
		return instance;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		// Assigned before onAppInit runs, so subclass initialisation can call getInstance.
		instance = this;
		onAppInit();
		networkType = NetWorkUtil.getConnectionType(this);
	}
	
	protected void onAppInit() {
		
	}

	public void addNetworkListener(IntCallback callback) {
		// The contains check stops duplicate registration, so each listener is called once per
		// change.
		if (!networkListeners.contains(callback)) {
			networkListeners.add(callback);
		}
	}

	public void removeNetworkListener(IntCallback callback) {
		if (networkListeners != null && networkListeners.contains(callback)) {
			networkListeners.remove(callback);
		}
	}

	public void setNetworkType(int type) {
		// Example: if 1 is stored, setNetworkType(1) returns without notifying anyone.
		// setNetworkType(0) stores 0 and then calls accept(0) on each listener in the order they
		// registered.
		if (this.networkType == type) {
			return;
		}
		this.networkType = type;
		if (networkListeners != null && networkListeners.size() > 0) {
			for (IntCallback listener : networkListeners) {
				listener.accept(type);
			}
		}
	}
}
