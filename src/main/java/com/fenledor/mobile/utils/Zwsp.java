package com.fenledor.mobile.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class Zwsp {
    /** 获取string类型的key的值
     * @param context 上下文对象
     * @param XMLName sp文件的名字
     * @param key       key
     * @return  返回key对应的值
     */
    public static String GetString(Context context, String XMLName, String key) {
        // A missing key gives "_default_", not null.
        return GetString(context, XMLName, key, "_default_");
    }

    /** 获取string类型的key的值
     * @param context       上下文对象
     * @param XMLName       sp文件的名字
     * @param key           key
     * @param defaultValue  返回默认值
     * @return  返回key对应的值
     */
    public static String GetString(Context context, String XMLName, String key, String defaultValue) {
        // MODE_PRIVATE keeps the file readable only by this app.
        SharedPreferences sharedPreferences = context.getSharedPreferences(XMLName, Context.MODE_PRIVATE);
        // getString方法就是取出之前使用putString方法存储到sharedPreferences文件中的值 、
        return sharedPreferences.getString(key, defaultValue);
    }

    /**  存储String类型的key的值
     * @param context   上下文对象
     * @param XMLName   sp文件的名字
     * @param Key   key
     * @param value 值
     * @return  是否设置成功
     */
    public static boolean AddString(Context context, String XMLName, String Key, String value) {
        SharedPreferences mysharPreferences = context.getSharedPreferences(XMLName, Context.MODE_PRIVATE);
        SharedPreferences.Editor myeditor = mysharPreferences.edit();
        myeditor.putString(Key, value);
        // commit writes synchronously and reports whether the write succeeded, so it blocks the
        // calling thread.
        return myeditor.commit();

    }

}
