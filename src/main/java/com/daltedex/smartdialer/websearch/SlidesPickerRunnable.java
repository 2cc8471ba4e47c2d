package com.daltedex.smartdialer.websearch;

import android.content.Intent;

import com.daltedex.smartdialer.todos.TodoPicker;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class SlidesPickerRunnable implements Runnable {
	final WebSearchJavascriptInterface jsInterface;
	final String title;
	final String slidesJson;
	
	SlidesPickerRunnable(WebSearchJavascriptInterface jsInterface, String title, String slidesJson) {
		this.jsInterface = jsInterface;
		this.title = title;
		this.slidesJson = slidesJson;
	}

	@Override
	public void run() {
		jsInterface.host.setTitle(title);
        
		String[] slidesArray = null;
		// If the JSON cannot be parsed or has no slides_array field, the exception is printed and
		// the picker still opens, with a null slides_array extra.
		try {
			JSONObject jObject = new JSONObject(slidesJson);
			JSONArray array = jObject.getJSONArray("slides_array");
			slidesArray = new String[array.length()];
			// Example: {"slides_array":["a","b"]} gives the array {a, b}.
			for (int i = 0; i < array.length(); i++) {
				slidesArray[i] = (String) array.get(i);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		Intent intent = new Intent(jsInterface.host.getActivity(), TodoPicker.class);
		intent.putExtra("select_phone", true);
		intent.putExtra("start_contact_slid", true);
		intent.putExtra("slides_array", slidesArray);
		
		// Request code 4 identifies this picker's result in the host activity's onActivityResult.
		jsInterface.host.getActivity().startActivityForResult(intent, 4);
	}
}
