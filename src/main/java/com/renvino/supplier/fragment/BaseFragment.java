/*
 * Base for fragments that talk to the server through a MessageHandler. onAttach fills the shared
 * app, activity, handler and imageLoader fields before onCreate runs. The handler is built with
 * this fragment as its MessageCallback. dispatchMessage and onStateChanged do nothing here, so
 * subclasses override them and still call super.
 */
package com.renvino.supplier.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renvino.supplier.R;
import com.renvino.supplier.activity.BaseFragmentActivity;
import com.renvino.supplier.application.SupplierApp;
import com.renvino.supplier.callback.MessageCallback;
import com.renvino.supplier.common.Config;
import com.renvino.supplier.common.DeviceUtils;
import com.renvino.supplier.handler.MessageHandler;
import com.renvino.supplier.image.ImageLoader;
import com.renvino.supplier.image.ImageLoaderImpl;
import com.renvino.supplier.common.ImageUtils;

/**
 * Base for the supplier fragments. onAttach fills in app, activity, handler and
 * imageLoader, and subclasses build their requests on those fields.
 */
public class BaseFragment extends Fragment implements MessageCallback {
	public BaseFragmentActivity activity;
	public SupplierApp app;
	
	public MessageHandler handler;
	
	public View rootView = null;
	public ImageLoader imageLoader = null;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Subclasses in this package override this method and return their own inflated view
		// instead.
		rootView = inflater.inflate(R.layout.renvino_pad_top_view, null);
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onAttach(Activity attached) {
		app = SupplierApp.getInstance();
		activity = (BaseFragmentActivity) getActivity();
		
		handler = new MessageHandler(this, app);
		
		DeviceUtils.initScreenSize(activity);
		// Picks the larger of the two sizes for the loader: screenMaxSize 1280 and screenWidth 800
		// give 1280. initScreenSize is called before either Config value is read.
		int maxScreen = Config.screenMaxSize > Config.screenWidth ? Config.screenMaxSize
				: Config.screenWidth;
		imageLoader = new ImageLoaderImpl(activity, maxScreen);
		imageLoader.setCacheDir(ImageUtils.getCacheDir(activity, "vendorapp"));
		// Caching is turned off even though a cache directory is set, and default_picture is
		// passed as the loader's default image.
		imageLoader.setCacheEnabled(false);
		imageLoader.setDefaultImage(R.drawable.default_picture);
		super.onAttach(attached);
	}

	@Override
	public void onStateChanged(int tag, int id) {
	}

	@Override
	public Object dispatchMessage(int id, Message msg) {
		// Returns null; subclasses return this super result after handling their own ids.
		return null;
	}
}
