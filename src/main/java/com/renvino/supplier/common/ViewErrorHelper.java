/*
 * Shows a message in a TextView's built-in error indicator, with a foreground colour span over the
 * whole text, then gives the view focus so the error is shown. errorMsg must not be null, since
 * its length bounds the span.
 */
package com.renvino.supplier.common;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.renvino.supplier.R;

public class ViewErrorHelper {

	public static void showError(TextView view, String errorMsg, Context context) {
		ForegroundColorSpan fgcspan;  
	    fgcspan = new ForegroundColorSpan(R.color.black);  
	    SpannableStringBuilder ssbuilder = new SpannableStringBuilder(errorMsg);  
	    ssbuilder.setSpan(fgcspan, 0, errorMsg.length(), 0);  
	    view.setError(ssbuilder);
	    
		 view.setFocusable(true);
		 view.requestFocus();
	}
	
	
}
