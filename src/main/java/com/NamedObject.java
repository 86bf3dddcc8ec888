/*
 * Keeps two registries in static fields, so they are shared program-wide. Every constructed
 * instance, including each subclass object, appends itself to entries. findOrAddKey keeps keys as
 * a list of distinct string pairs whose positions act as indexes until clrallKeysValues empties
 * both lists.
 */
package com;

import java.util.Vector;

public class NamedObject {

    /**
     * 全局条目列表(命名实体集合)
     */
    public static Vector entries = new Vector();

    /**
     * 全局键列表
     */
    public static Vector keys = new Vector();

    public String name;

    /**
     * 构造函数,创建后自动加入全局条目列表
     */
    public NamedObject(String name) {
        this.name = name;
        // Registration happens in the constructor, so getEntry(i) returns the i-th object created
        // since the last clear.
        entries.addElement(this);
    }

    /**
     * 条目访问器
     */
    public static NamedObject getEntry(int index) {
        return (NamedObject) entries.elementAt(index);
    }

    public static int getEntryCount() {
        return entries.size();
    }

    /**
     * 查找键的索引,不存在时追加到列表末尾
     */
    public static int findOrAddKey(String[] key) {
        // Pairs match on their first two elements only. For example, with two stored keys and no
        // match, index stays 2, the key is appended and 2 is returned.
        int index = keys.size();
        for (int i = 0; i < keys.size(); i++) {
            String[] existingKey;
            if ((existingKey = (String[]) keys.elementAt(i))[0].equals(key[0])
                    && existingKey[1].equals(key[1]))
            {
                index = i;
                break;
            }
        }

        if (index == keys.size()) {
            keys.addElement(key);
        }
        return index;
    }

    public static int getKeyCount() {
        return keys.size();
    }

    public static void clrallKeysValues() {
        entries.removeAllElements();
        keys.removeAllElements();
    }
}
