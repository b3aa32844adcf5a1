/*
 * Backs a list of delivery rows in a freight template. Each row has a courier spinner and four
 * text fields bound directly to one FreightModelDetails from the shared list. Edits are written
 * into the list items as they happen, so whoever owns the list reads the current values from those
 * items. The row's name field ends up holding the chosen courier's id.
 */
package com.cydeto.freshfruit.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import com.cydeto.freshfruit.R;
import com.cydeto.freshfruit.bean.FreightModelDetails;
import com.cydeto.freshfruit.bean.SpinnerCommentBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Delivery rows of a freight template being edited: courier spinner plus base/added weight and
 * price; every edit is written straight into the row's FreightModelDetails.
 */
public class AddFreightModelAdapter extends BaseAdapter {
	private Context mContext;
	private List<FreightModelDetails> list;
	/**
	 * The couriers offered in every row's spinner; each entry's id is what gets stored in a row's
	 * name.
	 */
	private List<SpinnerCommentBean> expressList;

	public AddFreightModelAdapter(Context context, List<FreightModelDetails> list, List<SpinnerCommentBean> expressList) {
		mContext = context;
		this.list = list;
		this.expressList = expressList;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/** A fresh row per call, so no watcher of a recycled row writes into another item. */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final FreightModelDetails item = list.get(position);
		View view = View.inflate(mContext, R.layout.adapter_add_freight_model, null);
		Spinner expressSp = (Spinner) view.findViewById(R.id.express_sp);
		List<String> names = new ArrayList<String>();
		int selected = 0;
		for (int i = 0; i < expressList.size(); i++) {
			names.add(expressList.get(i).getName());
			// A stored name matches a courier by either id or display name, and the last match
			// wins. With no match, index 0 is used, so the first courier becomes the default.
			if (expressList.get(i).getId().equals(item.getName()) || expressList.get(i).getName().equals(item.getName())) {
				selected = i;
			}
		}
		expressSp.setAdapter(new ArrayAdapter<String>(mContext, android.R.layout.simple_spinner_item, names));
		if (!names.isEmpty()) {
			expressSp.setSelection(selected);
			// The item's name is normalised to the courier id straight away, so a row the user
			// never touches still holds an id. For example, a stored display name is replaced by
			// that courier's id. With an empty courier list the spinner is empty and the name is
			// left as it was.
			item.setName(expressList.get(selected).getId());
		}
		expressSp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View v, int pos, long id) {
				item.setName(expressList.get(pos).getId());
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		bind(view, R.id.start_num_et, item.getStartNum(), new Setter() {
			public void set(String s) {
				item.setStartNum(s);
			}
		});
		bind(view, R.id.start_price_et, item.getStartPrice(), new Setter() {
			public void set(String s) {
				item.setStartPrice(s);
			}
		});
		bind(view, R.id.add_num_et, item.getAddNum(), new Setter() {
			public void set(String s) {
				item.setAddNum(s);
			}
		});
		bind(view, R.id.add_price_et, item.getAddPrice(), new Setter() {
			public void set(String s) {
				item.setAddPrice(s);
			}
		});
		return view;
	}

	private interface Setter {
		void set(String s);
	}

	private void bind(View row, int id, String value, final Setter setter) {
		EditText et = (EditText) row.findViewById(id);
		// The text is set before the watcher is added, so filling in the stored value does not
		// write back into the item.
		et.setText(value);
		et.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Values are stored trimmed, so " 5 " becomes "5", and clearing a field stores "".
				setter.set(s.toString().trim());
			}
		});
	}
}
