/*
 * Keeps one shared instance that loads every name/value pair from BaseDataInfoDao at construction.
 * Each later save goes to the dao and to that in-memory map. getInstance is not synchronized, and
 * only the first caller's context is used.
 */
package com.brimerio.ghy.vhc.db.service;

import android.content.Context;
import android.text.TextUtils;

import com.brimerio.ghy.vhc.db.dao.BaseDataInfoDao;

import java.util.Map;

/**
 * 基础字典项目业务类
 *
 */
public class BaseDataInfoService {
	private static BaseDataInfoService instance;
	private BaseDataInfoDao dao;
	private Map<String,String> map;
	private BaseDataInfoService(Context context)  {
		dao=new BaseDataInfoDao(context);
		map=dao.query();
	}
	public static BaseDataInfoService getInstance(Context context){
		if(instance==null){
			instance=new BaseDataInfoService(context);
		}
		return instance;
	}
	public void save(String name,String value){
		// Null or empty values are ignored. The cached map, not the database, decides whether to
		// update or add.
		if(!TextUtils.isEmpty(value)){
			if(map.containsKey(name)){
				dao.update(name, value);
			}else{
				dao.add(name, value);
			}
			map.put(name, value);
		}
	}
	public Map<String, String> getMap() {
		return map;
	}
}
