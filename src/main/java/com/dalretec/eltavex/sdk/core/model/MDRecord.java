/*
 * Holds one door-opening record built from a virtual key: lock MAC and name, the key's server_id
 * in encrypted and plain form, two timestamps, community code, app key and package. createRecord
 * copies these fields and returns null for a null key or when any step throws.
 */
package com.dalretec.eltavex.sdk.core.model;

import com.eltavex.sdk.common.util.NativeCryptUtil;

import java.io.Serializable;

public class MDRecord implements Serializable {
    private static final long serialVersionUID = 696571182732276053L;

    // 记录ID
    public String id;

    // 锁的mac地址
    public String macAddress;

    // 锁的名字
    public String name;

    // 当前密码
    public String serverId;

    // 用户ID
    public String userId;

    // 开门时间
    public String openTime;

    // 系统时间
    public String systemTime;

    // 社区码
    public String community;

    //appKey
    public String appKey;

    //packages
    public String appPackage;

    public static MDRecord createRecord(MDVirtualKey key) {
        if (key == null) {
            return null;
        }
        try {
            // The encryption key is the key id padded by getDBKey, so the same id always gives the
            // same key.
            String dbKey = MDVirtualKey.getDBKey(key.id);
            MDRecord record = new MDRecord();
            record.macAddress = key.address;
            record.name = key.name;
            record.serverId = NativeCryptUtil.encryptToHex(dbKey, key.server_id);
            // userId receives the plain server_id, while serverId above holds its encrypted hex
            // form.
            record.userId = key.server_id;
            // Both times are decimal milliseconds since the epoch, taken by separate calls, so
            // they can differ slightly.
            record.openTime = String.valueOf(System.currentTimeMillis());
            record.systemTime = String.valueOf(System.currentTimeMillis());
            record.community = key.community;
            record.appKey = key.appKey;
            record.appPackage = key.appPackage;
            return record;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
