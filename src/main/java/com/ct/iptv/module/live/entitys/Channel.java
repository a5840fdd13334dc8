/*
 * Turns channel-category JSON into a single holder object whose two lists hold further Channel
 * entries: userTypes for user categories and sysTypes for system ones. fromJson always starts
 * userTypes with two fixed entries, "my" and "hot", then adds each userType element in array
 * order. sortOrder strings number the JSON user entries from 2, and system entries continue after
 * the last user number. typeFlag is "1" for user entries and "0" for system entries.
 */
package com.ct.iptv.module.live.entitys;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/*
* 描述 频道类型实体
*/
public class Channel implements Serializable {

    // 用户直播频道类型列表
    private List<Channel> userTypes = new ArrayList<Channel>();
    // 系统频道类型列表
    private List<Channel> sysTypes = new ArrayList<Channel>();

    // 种类编码
    private String typeCode;
    // 种类名
    private String typeName;
    // 用户类型标志（0 系统类型   1 用户类型）
    private String typeFlag;
    // 排序
    private String sortOrder;

    /**
     * @param jsonObject 含 userType、sysType 数组的频道类型数据
     * @return 持有用户类型列表和系统类型列表的实体
     */
    public static Channel fromJson(JSONObject jsonObject) {

        // The returned object is only a container; its own typeCode, typeName, typeFlag and
        // sortOrder stay null.
        Channel channel = new Channel();

        // 用户直播频道类型列表
        JSONArray jsontypes = jsonObject.optJSONArray("userType");

        // 预留给我的频道和热门
        int myHotCount = 2;

        // 添加 我的 分类，默认排序第一
        Channel typeMy = new Channel();
        typeMy.setTypeCode("my");     // 我的编码
        typeMy.setTypeName("我的频道");   // 我的名称
        typeMy.setTypeFlag("1");      // 用户类型
        typeMy.setSortOrder("1");   // 排序

        // userTypes is kept in insertion order, so indexes 0 and 1 are always these two fixed
        // entries, whether or not the JSON has a userType array.
        channel.userTypes.add(typeMy);

        // 添加 热门 分类
        Channel typeHot = new Channel();
        typeHot.setTypeCode("hot");     // 热门编码
        typeHot.setTypeName("热门");   // 热门名称
        typeHot.setTypeFlag("1");      // 用户类型
        typeHot.setSortOrder("0");      // 排序

        channel.userTypes.add(typeHot);

        // Without a userType array only the two fixed entries remain and myHotCount stays 2, so
        // system numbering starts at "2".
        if (jsontypes != null) {
            //  把json数组解析成list集合
            myHotCount += jsontypes.length();
            for (int i = 0; i < jsontypes.length(); i++) {
                Channel sortType = new Channel();
                JSONObject jsontype = jsontypes.optJSONObject(i);
                // 频道类型编码
                String TypeCode = jsontype.optString("TypeCode");
                // 频道类型名称
                String TypeName = jsontype.optString("TypeName");

                sortType.setTypeCode(TypeCode);
                sortType.setTypeName(TypeName);
                sortType.setTypeFlag("1");
                // The expression is evaluated left to right, so the numbers are added before the
                // string is formed: index 0 gives "2", and three entries give "2", "3", "4".
                sortType.setSortOrder(i + 2 + "");

                channel.userTypes.add(sortType);
            }
        }

        // 系统直播频道类型列表
        JSONArray jsonsysTypes = jsonObject.optJSONArray("sysType");
        // Without a sysType array, sysTypes stays empty and the holder is returned with user
        // entries only.
        if (jsonsysTypes != null) {
            //  把json数组解析成list集合
            for (int i = 0; i < jsonsysTypes.length(); i++) {

                // With three JSON user entries myHotCount is 5, so system entries get "5", "6",
                // and so on, following every user number.
                Channel sortType = new Channel();
                JSONObject jsontype = jsonsysTypes.optJSONObject(i);
                // optString returns an empty string for a missing key, so an element without
                // TypeCode or TypeName gets empty fields and does not throw.
                String TypeCode = jsontype.optString("TypeCode");
                String TypeName = jsontype.optString("TypeName");
                sortType.setTypeCode(TypeCode);
                sortType.setTypeName(TypeName);
                sortType.setTypeFlag("0");
                // 排在所有用户类型之后
                sortType.setSortOrder(myHotCount + i + "");
                // 添加到系统类型列表中
                channel.sysTypes.add(sortType);
            }

            return channel;
        }
        return channel;
    }

    /**
     * Returns the field itself, not a copy, so changes a caller makes to the list also change this
     * holder.
     */
    public List<Channel> getUserTypes() {
        return userTypes;
    }

    public void setTypeCode(String TypeCode) {
        this.typeCode = TypeCode;
    }

    public List<Channel> getSysTypes() {
        return sysTypes;
    }


    public void setTypeName(String TypeName) {
        this.typeName = TypeName;
    }

    public String getTypeCode() {
        return typeCode;
    }

    public void setSortOrder(String sortOrder) {
        this.sortOrder = sortOrder;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeFlag(String typeFlag) {
        this.typeFlag = typeFlag;
    }

    public String getSortOrder() {
        return sortOrder;
    }

    public String getTypeFlag() {
        return typeFlag;
    }
}
