/*
 * A text view that acts as a toggle: each click flips its checked state, paints the background red
 * when checked and gray otherwise, and reports the change to an optional listener. In radio mode,
 * checking it first unchecks any checked sibling in the same parent.
 */
package com.cydeto.freshfruit.view;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class CheckBoxTextView extends TextView implements View.OnClickListener {

	public CheckBoxTextView(Context context) {
		super(context);
		setOnClickListener(this);
		setChecked(checked);
		setPadding(10, 10, 10, 10);
	}

	private boolean checked = false;

	private boolean isRadio = false;

	public void setRadioButtonEnable(boolean flag) {
		isRadio = flag;
	}

	/**
	 * In radio mode every child of the parent must be a CheckBoxTextView, or the cast fails. The
	 * listener hears every call, even when the state does not change.
	 */
	public void setChecked(boolean ischecked) {
		if (isRadio) {
			ViewGroup parent = (ViewGroup) this.getParent();
			if (parent != null) {
				int count = parent.getChildCount();
				for (int j = 0; j < count; j++) {
					CheckBoxTextView cbtv = (CheckBoxTextView) parent.getChildAt(j);
					if (this != cbtv && cbtv.isChecked()) {
						cbtv.setChecked(false);
					}
				}
			}
		}
		checked = ischecked;
		if (listener != null) {
			listener.onCheckChange(checked);
		}
		if (ischecked) {
			setBackgroundColor(Color.RED);
		} else {
			setBackgroundColor(Color.GRAY);
		}
	}

	public boolean isChecked() {
		return checked;
	}

	public CheckChangeListener listener;

	public interface CheckChangeListener {
		void onCheckChange(boolean isChecked);
	}

	public void setOnCheckChangeListener(CheckChangeListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View view) {
		this.setChecked(!checked);
	}
}
