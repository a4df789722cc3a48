/*
 * Lists the stored drink records for the current device type and lets the user edit a record's
 * place and category through a dialog or delete it. The adapter reports edit and delete by index
 * into list, and the dialog's confirm callback works on the index saved in position, so
 * onEditAction must come before onSureEdit. Edits go to the database through drinkOP and are then
 * shown by refreshing the adapter.
 */
package com.solvalix.cupcx.compent.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.solvalix.cupcx.R;
import com.solvalix.cupcx.bean.DrinkVO;
import com.solvalix.cupcx.compent.BaseActivity;
import com.solvalix.cupcx.compent.adapter.MyQuilyAdapter;
import com.solvalix.cupcx.compent.i_interface.OnQualityEditListener;
import com.solvalix.cupcx.compent.i_interface.OnQualityListener;
import com.solvalix.cupcx.db.DrinkOP;
import com.solvalix.cupcx.util.DataUtil;
import com.solvalix.cupcx.widget.QuilyDialog;

import java.util.ArrayList;

public class MyQuilyActivity extends BaseActivity implements
		OnQualityListener, OnQualityEditListener {
	private QuilyDialog qDialog;
	private MyQuilyAdapter mqAdapter;
	private DataUtil dUtil;
	ArrayList<DrinkVO> list;
	private int position;
	private int index;
	private DrinkOP drinkOP;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myquily);
		init();
	}

	private void init() {
		findViewById(R.id.img_quality_back).setOnClickListener(this);
		LinearLayout root = (LinearLayout) findViewById(R.id.root);
		ListView lv_quilylist = (ListView) findViewById(R.id.listview);
		dUtil = DataUtil.getInstance(getApplicationContext());
		drinkOP = new DrinkOP(this);
		qDialog = new QuilyDialog(this, false, this);
		index = dUtil.getDeviceType();
		// Device type 1 loads the records with cup index 4, any other type those with index 3; the
		// same list object is handed to the adapter, so edits to its items appear after
		// notifyDataSetChanged.
		if(index==1){
			list = drinkOP.getByCupIndex(4);
		}else{
			list = drinkOP.getByCupIndex(3);	
		}
		mqAdapter = new MyQuilyAdapter(this, list,root, this);
		lv_quilylist.setAdapter(mqAdapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_quality_back:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onEditAction(int index) {
		this.position = index;
		qDialog.show();

	}

	@Override
	public void onItemDelete(int index) {
		this.position = index;
		// Removes the database row by the record's drink id; the list itself is not changed in
		// this method.
		String drinkID = list.get(position).getDrinkid();
		drinkOP.delete(drinkID);
	}

	@Override
	public void onSureEdit(String address, String type) {
		DrinkVO vo = list.get(position);
		vo.setTdsplace(address);
		vo.setTdscategory(type);
		// Besides the new place and category, the record's state is set back to 0 before it is
		// written with update.
		vo.setState(0);
		drinkOP.update(vo);//更新
		mqAdapter.notifyDataSetChanged();
	}

}
