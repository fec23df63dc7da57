// Stand-in for the host share SDK: turns a map into JSON text.
package cn.landenia.core.utils;

import org.json.JSONObject;

import java.util.Map;

public class Hashon {
    public String fromHashMap(Map<String, ?> map) {
        return new JSONObject(map).toString();
    }
}
