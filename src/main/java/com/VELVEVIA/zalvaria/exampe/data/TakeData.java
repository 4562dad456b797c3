/*
 * Works on the buycar table through BuyCarData, with each method opening its own helper from the
 * stored context. delete empties the table. add reads the table's rows into DingdanData objects.
 */
package com.VELVEVIA.zalvaria.exampe.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class TakeData {
	 Context context;
	public TakeData(Context context){
		this.context=context;
	}
	/**
	 * 
	 * 清空数据库里做的东西，回复到没点东西
	 */
	public void delete(){
		BuyCarData db=new BuyCarData(context);
		// Removes each row whose _id is above zero; a row with _id zero or below would stay.
		db.getWritableDatabase().execSQL("delete  from buycar where _id>0");
		
	}
	public void  add( List<DingdanData> datas){
		BuyCarData db=new BuyCarData(context);
		SQLiteDatabase database=db.getWritableDatabase();
		List<DingdanData> datas1=new ArrayList<DingdanData>();
		String name;
		String danjia;
		String count;
		// The zero bound is passed as a bound argument, so the query matches the same rows that
		// delete removes.
		Cursor cursor=database.rawQuery("select * from buycar where _id>?",new String[]{ 0+""});
		while(cursor.moveToNext()){
			name=cursor.getString(cursor.getColumnIndex("name"));
			danjia=cursor.getString(cursor.getColumnIndex("danjia"));
			count=cursor.getString(cursor.getColumnIndex("count"));
			// Each row becomes a DingdanData built from its name, danjia and count strings,
			// collected in the local datas1 list.
			datas1.add(new DingdanData(name, danjia, count));
		}
		// Both closed here because each call opens a new cursor on a new helper.
		cursor.close();
		db.close();
		
	}
	}
