/*
 * Builds plain ViewGroup LayoutParams for the four combinations of fill-parent and wrap-content
 * width and height. FILL_PARENT has the same value as MATCH_PARENT.
 */
package com.daltedex.smartdialer.utils;

import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;

public class LayoutParamsFactory {
	
	public static LayoutParams createMatchParent(){		
		return new LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
	}

	public static LayoutParams createWrapContent(){
		return new LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	}
	
	public static LayoutParams createWrapWidthMatchHeight(){
		return new LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.FILL_PARENT);
	}
	
	public static LayoutParams createMatchWidthWrapHeight(){
		return new LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	}
}
