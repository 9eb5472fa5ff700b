/*
 * Reuses BankAdapter's row binding and only turns the delete mark on.
 */
package com.example.ytds_yiti.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.ytds_yiti.user.R;
import com.example.ytds_yiti.user.info.BankInfo;

import java.util.List;

/**
 * Bank card rows in BankActivity's delete mode: the rows of BankAdapter with the 删除 mark shown.
 * BankActivity asks to delete the card when a row is tapped.
 */
public class Bank2Adapter extends BankAdapter {

	public Bank2Adapter(List<BankInfo> list, LayoutInflater inflater,
			Context mContext) {
		super(list, inflater, mContext);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		// This must follow super.getView, which hides bank_delete_txt on every bind; done before
		// that call, it would be undone. view is the new or recycled row that super returns.
		view.findViewById(R.id.bank_delete_txt).setVisibility(View.VISIBLE);
		return view;
	}
}
