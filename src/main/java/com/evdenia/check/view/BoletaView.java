/*
 * A list row that inflates the boleta layout once and shows one Boleta's fantasia name, falling
 * back to its nome when fantasia is empty or the literal text "null". It also carries the row's
 * list position and a selection flag, which the adapter sets on each bind and reads on taps.
 */
package com.evdenia.check.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdenia.check.R;
import com.evdenia.check.model.identidade.Boleta;

public class BoletaView extends LinearLayout {
	private LinearLayout owner;
	private Boleta item;
	private int index;
	private boolean selected;

	public BoletaView(Context ctx, int index) {
		super(ctx);
		this.index = index;

		LayoutInflater li = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with no parent, so the width and height come from the LayoutParams given to
		// addView on the next line.
		owner = (LinearLayout) li.inflate(R.layout.boleta, null);
		this.addView(owner, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	public void setItem(Boleta item) {
		this.item = item;
		TextView txtFantasia = owner.findViewById(R.id.txtFantasia);
		// getFantasia must not return null here, since length() is called on it before the "null"
		// text check.
		if(item.getFantasia().length() == 0 || item.getFantasia().equals("null")){
			txtFantasia.setText(item.getNome());
		}else{
			txtFantasia.setText(item.getFantasia());
		}
	}

	public Boleta getItem() {
		return item;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public int getIndex() {
		return index;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public boolean getSelected() {
		return selected;
	}
}
