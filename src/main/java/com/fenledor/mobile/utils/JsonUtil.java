/*
 * Serializes maps and third-party login fields into JSON, either as a string or as an OkHttp
 * request body typed application/json in UTF-8.
 */
package com.fenledor.mobile.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import okhttp3.MediaType;
import okhttp3.RequestBody;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class JsonUtil {

    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    public static RequestBody toJson(HashMap params){
        // With complex map key serialization, a map whose keys are not plain values is written as
        // an array of key-value pairs, not as an object with toString keys.
        Gson gson = new GsonBuilder().enableComplexMapKeySerialization().create();
        return RequestBody.create(JSON, gson.toJson(params));
    }
    public static <T>  String mapToJson(Map<String, T> map){
        Gson gson = new Gson();
        return gson.toJson(map);
    }
    public static String getThirdLoginParam(String uid,String userName,String access_token,String sdk_token) {
        JSONObject ext = new JSONObject();
        try {
            ext.put("uid",uid);
            ext.put("user_name", userName);
            ext.put("access_token", access_token);
            ext.put("sdk_token", sdk_token);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // JSONObject.put drops a key whose value is null, so a null argument leaves that field out
        // of the string.
        return  ext.toString();
    }
}
