/*
 * Turns array resources into collections: country name to id, country name to dialing code, and a
 * list of bus numbers. The maps pair the two arrays by index and keep resource order through
 * LinkedHashMap.
 */
package cn.com.calvelor.www.utils;

import android.content.Context;

import cn.com.calvelor.www.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;

/**
*
*
* 说明：公共工具类<br>
*/
public class NormenexCommonMethod {

    /**
     * 返回国家MAP
     * @param context
     * @return LinkedHashMap<String, Integer>
     */
    public static LinkedHashMap<String, Integer> getCountryMap(Context context){
        int[] ids = context.getResources().getIntArray(R.array.country_id);
        String[] countrys = context.getResources().getStringArray(R.array.country);
        LinkedHashMap<String, Integer> map = new LinkedHashMap<>();
        // Stops at the shorter array, so 3 ids with 4 names give 3 entries. A repeated name keeps
        // its first position but takes the later id.
        for(int i = 0; i < Math.min(ids.length, countrys.length); i++){
            map.put(countrys[i], ids[i]);
        }

        return map;
    }

    /**
     * 获取国家区号MAP
     * @param context
     * @return LinkedHashMap<String, String>
     */
    public static LinkedHashMap<String, String> getCountryTelMap(Context context){
        String[] countrys = context.getResources().getStringArray(R.array.country);
        String[] countrys_tel = context.getResources().getStringArray(R.array.country_tel);
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        // Pairs names and codes by index exactly as getCountryMap does, including the same
        // handling of arrays of different lengths and repeated names.
        for(int i = 0; i < Math.min(countrys.length, countrys_tel.length); i++){
            map.put(countrys[i], countrys_tel[i]);
        }

        return map;
    }

    /**
     * 返回班车编号列表
     * @param context
     * @return ArrayList<String>
     */
    public static ArrayList<String> getBusNumberArray(Context context){
        String[] locoMotive =  context.getResources().getStringArray(R.array.bus_nubmer);
        ArrayList<String> mLocoMotiveList = new ArrayList<String>();
        // Copies the entries in resource order into a new, modifiable list.
        Collections.addAll(mLocoMotiveList, locoMotive);

        return mLocoMotiveList;
    }

}
