/*
 * Holds a vertical list of text boxes and image blocks inside a scroll view, starting with one
 * empty text box. lastFocusEdit tracks the text box that most recently took focus. insertImage
 * puts the image block right after that box, adds a new text box after the image and moves focus
 * to it. Each image block carries its EditData as its view tag. buildEditData reads the list top
 * to bottom and tells text boxes and image blocks apart by type and tag.
 */
package com.cydeto.freshfruit.view.richeditor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.cydeto.freshfruit.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 图文编辑器：一列文字框和图片，图片插在当前文字框之后，并在其后接一个新的文字框；
 * buildEditData 按顺序给出文字段和图片段（本地路径 + 上传得到的 uuid）。
 */
public class RichTextEditor extends ScrollView {
	private LinearLayout allLayout;
	private EditText lastFocusEdit;

	public RichTextEditor(Context context) {
		this(context, null);
	}

	public RichTextEditor(Context context, AttributeSet attrs) {
		super(context, attrs);
		allLayout = new LinearLayout(context);
		allLayout.setOrientation(LinearLayout.VERTICAL);
		addView(allLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		// lastFocusEdit is set from the start, so insertImage and hideKeyBoard have a text box
		// even before any focus change.
		lastFocusEdit = addEditText(0);
	}

	private EditText addEditText(int index) {
		final EditText edit = (EditText) View.inflate(getContext(), R.layout.view_richeditor_edit_item1, null);
		edit.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					lastFocusEdit = edit;
				}
			}
		});
		allLayout.addView(edit, index);
		return edit;
	}

	/** 在当前文字框后插入图片（imagePath 本地图片，uuid 上传后的文件名） */
	public void insertImage(String imagePath, String uuid) {
		// This is the index just after the focused text box. With children [text, image, text] and
		// the last text box focused it gives 3, so the image goes at the end.
		int index = allLayout.indexOfChild(lastFocusEdit) + 1;
		final View imageLayout = View.inflate(getContext(), R.layout.view_richeditor_edit_imageview, null);
		ImageView image = (ImageView) imageLayout.findViewById(R.id.edit_imageView);
		image.setImageBitmap(decodeScaled(imagePath));
		EditData data = new EditData();
		data.imagePath = imagePath;
		data.uuid = uuid;
		imageLayout.setTag(data);
		imageLayout.findViewById(R.id.image_close).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closing an image removes only its block; the text boxes on either side stay.
				allLayout.removeView(imageLayout);
			}
		});
		allLayout.addView(imageLayout, index);
		lastFocusEdit = addEditText(index + 1);
		lastFocusEdit.requestFocus();
	}

	private Bitmap decodeScaled(String path) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		int reqWidth = getResources().getDisplayMetrics().widthPixels;
		int sample = 1;
		// Keeps doubling the sample size while the width divided by twice the current sample is
		// still at least the screen width, so the result stays a power of two. Example: a 4000 px
		// image on a 1080 px screen gives 2000 ≥ 1080, so sample becomes 2; then 1000 < 1080 stops
		// the loop.
		while (reqWidth > 0 && opts.outWidth / (sample * 2) >= reqWidth) {
			sample *= 2;
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, opts);
	}

	/** 按顺序取出文字段与图片段，空的文字框略过 */
	public List<EditData> buildEditData() {
		List<EditData> list = new ArrayList<EditData>();
		for (int i = 0; i < allLayout.getChildCount(); i++) {
			View child = allLayout.getChildAt(i);
			if (child instanceof EditText) {
				String text = ((EditText) child).getText().toString();
				if (text.length() > 0) {
					EditData data = new EditData();
					data.inputStr = text;
					list.add(data);
				}
			} else if (child.getTag() instanceof EditData) {
				EditData image = (EditData) child.getTag();
				// The list gets a new EditData built from the tag's path and uuid, not the tag
				// object itself.
				EditData data = new EditData();
				data.imagePath = image.imagePath;
				data.uuid = image.uuid;
				list.add(data);
			}
		}
		return list;
	}

	public void hideKeyBoard() {
		InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(lastFocusEdit.getWindowToken(), 0);
	}

	/** 一段内容：文字（inputStr）或图片（imagePath、uuid） */
	public static class EditData {
		public String inputStr;
		public String imagePath;
		public String uuid;
	}
}
