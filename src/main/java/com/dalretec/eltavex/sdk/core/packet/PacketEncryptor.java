/*
 * Builds protocol packets for a device. The caller's identifiers are padded to 16-byte blocks and
 * encrypted with a key made from a formatted date plus card info, then framed between header text
 * fields and a trailer. The whole packet is encrypted again when a key was given to the
 * constructor. encrypt sets the tag, length and signature fields that buildPacket then reads, so
 * buildPacket depends on a prior encrypt. The static helpers cut a byte array into numbered
 * 16-byte blocks and pull 16-byte payloads and a two-byte type back out of received blocks.
 */
package com.dalretec.eltavex.sdk.core.packet;

import android.annotation.SuppressLint;

import com.eltavex.sdk.common.util.AesEcbCipher;
import com.eltavex.sdk.common.util.ByteUtil;
import com.eltavex.sdk.common.util.CommonUtil;

import java.sql.Date;
import java.text.SimpleDateFormat;

/**
 * 通讯协议数据包加密
 */
@SuppressLint("SimpleDateFormat") 
public class PacketEncryptor {

    // 校验头
    private String header               = "";
    
    // 通讯类型码（当前使用）
    private String typeCode             = "";
    
    // 通讯类型码（加密类型）
    private String secureType           = "";
    
    // 通讯类型码（非加密类型）
    private String plainType            = "";
    
    // 设备编号
    private String deviceId;
    
    private String tag;

    // 日期
    private String dateText;

    // 设备码（取自第五个加密参数的前4位）
    private String deviceCode            = "000000";
    
    // 信息长度（十六进制）
    private String lengthHex;

    // 结束符
    private String trailer              = "00000000";

    // 校验和
    private String suffix;

    // 结束标记
    private String footer               = "";

    // 加密后的特征数据
    private byte[] signature;

    // 密钥
    private String key                  = null;

    
    /**
     * 构造方法
     * 
     * @param deviceId  设备编号
     * @param key       密钥，为 null 时不对整包加密
     * @param startType 为 true 时使用加密类型码
     */
    public PacketEncryptor(String deviceId, String key , boolean startType) {
        this.deviceId = deviceId;
        this.key = key;
        // startType picks which type code this instance writes into every packet.
        if(startType){
        	typeCode = this.secureType;
        }else{
        	typeCode = this.plainType;
        }
    }


    /**
     * 加密
     * 
     * @param uniqueId      应用随机码
     * @param deviceInfo    设备信息
     * @param hostKey       服务端密钥
     * @param cardInfo      与日期一起组成加密密钥
     * @param ticketsIdTime 前4位作为设备码
     * @param date          时间戳
     * @return 出错时为 null
     */
    public byte[] encrypt(String uniqueId, String deviceInfo ,String hostKey ,String cardInfo ,String ticketsIdTime ,long date) {
    	this.tag = "";
    	// The per-packet cipher key joins the formatted date of the timestamp with cardInfo.
    	String cipherKey = new SimpleDateFormat("").format(new Date(date)) + cardInfo;
    	// 信息长度
        lengthHex = Integer.toHexString((uniqueId+deviceInfo+hostKey).length());
        byte[] data = null;
        try {
        	String featuresAll = uniqueId + deviceInfo + hostKey;
        	// 加密
			featuresAll = padToBlock(featuresAll);
			signature = AesEcbCipher.encryptWithKey(cipherKey, featuresAll.getBytes());
	        // Any exception, including one from a ticketsIdTime shorter than 4 characters, is
	        // printed and makes encrypt return null.
	        data = buildPacket(featuresAll,ticketsIdTime,date);
		} catch (Exception e) {
			e.printStackTrace();
		}
        return data;
    }
    

    /**
     * 包装
     * 
     * @param featuresAll   已补位的特征数据
     * @param ticketsIdTime 前4位作为设备码
     * @param date          时间戳
     * 
     * @return
     */
    public byte[] buildPacket(String featuresAll , String ticketsIdTime, long date) {
    	deviceCode =  ticketsIdTime.substring(0, 4)+"";
    	dateText = new SimpleDateFormat("").format(new Date(date));
    	String queryDataAll = typeCode + deviceId + tag + dateText + deviceCode + lengthHex + featuresAll + trailer;
		featuresAll = "";
		suffix =  featuresAll;
        byte[] packetData = null;
		// Without a signature the header fields and trailer are joined directly; otherwise the
		// signature bytes sit between them.
		if (signature == null) {
			packetData = ByteUtil.concatBytes(
					(header + typeCode + deviceId + tag + dateText + deviceCode + lengthHex).getBytes(),
					(trailer + suffix + footer).getBytes());
		} else {
			packetData = ByteUtil.concatBytes(
					(header + typeCode + deviceId + tag + dateText + deviceCode + lengthHex).getBytes(), 
				signature,
					(trailer + suffix + footer).getBytes());
		}
        // When the constructor was given a key, the finished packet is encrypted once more as a
        // whole.
        if (key != null) {
            try {
                packetData = AesEcbCipher.encryptWithKey(key, packetData);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return packetData;
    }

    /**
     * 获取16字节块
     * 
     * @param src 源数据
     * @param n 第几个16字节块，从0开始
     * @return
     */
    public static byte[] getBlock(byte[] src, int n) {
        // Only whole 16-byte blocks count: with a 40-byte source m is 2, n = 2 returns null, and
        // bytes 32 to 39 are never returned.
        int m = src.length / 16; // 块数
        if (n > m - 1) return null;
        byte[] first = null;
        byte[] second = null;
        byte[] data = null;
        // The last whole block gets no index; earlier blocks get n in lowercase hex appended, so
        // block 10 ends with "a".
        if (n == m - 1) { // 最后一个字节块
            first = ByteUtil.copyRange(src, n * 16, 16);               
            data = ByteUtil.concatBytes("".getBytes(), first, "".getBytes());
        } else {
            first = ByteUtil.copyRange(src, n * 16, 16);
            String temp = Integer.toHexString(n);
            if(temp.length() <= 1){
            	temp = "" + temp;
            }
            second = temp.getBytes();
            data = ByteUtil.concatBytes("".getBytes(), first, second);
        }

        return data;
    }

    /**
     * 包装数据
     * 
     * @param src
     * @return
     */
    public static byte[] wrap(byte[] src) {
        return ByteUtil.concatBytes("".getBytes(), src, "".getBytes());
    }

    /**
     * 提取密钥
     * 
     * @param data
     * @return
     */
    public static byte[] extractKey(byte[] data) {
        // Returns null unless the decoded data is non-empty and at least 20 bytes long; the
        // payload is the 16 bytes starting at offset 2.
        String head = new String(data);
        if (!CommonUtil.isNotEmpty(head) || !head.startsWith("")) return null;

        if (data.length < 20) return null;
        return ByteUtil.copyRange(data, 2, 16);
    }

    /**
     * 提取类型
     * 
     * @param data
     * @return
     */
    public static String extractType(byte[] data) {
        String head = new String(data);
        if (!CommonUtil.isNotEmpty(head) || !head.startsWith("")) return null;

        // The type is the two bytes at offsets 18 and 19, just after the 16-byte payload that
        // extractKey reads.
        String type = new String(ByteUtil.copyRange(data, 18, 2));

        return type;
    }

    /**
     * 附加包体
     * 
     * @param data
     * @param block
     */
    public static byte[] appendPacket(byte[] data, byte[] block) {
        // A null block leaves data unchanged, while a block that extractKey rejects discards
        // everything gathered so far by returning null.
        if (block == null) {
            return data;
        }
        byte[] extractData = extractKey(block);
        if (extractData != null) {
            if (data == null)
                data = extractData;
            else
                data = ByteUtil.concatBytes(data, extractData);
        } else {
            data = null;
            return data;
        }
        return data;
    }


	/**
     * 补位
     * 
     * @param content
     * @return
     */
    private String padToBlock(String content) {
        int byteSize = 16;
        int padSize = 0;
        // padSize is the number of characters that bring the byte length up to the next multiple
        // of 16, and 0 when it already is one; 20 bytes gives 32 - 20 = 12 zero characters.
        if (content.getBytes().length % byteSize == 0) {
            padSize = (byteSize * (content.getBytes().length / byteSize)) - content.getBytes().length;
        } else {
            padSize = (byteSize * (content.getBytes().length / byteSize + 1)) - content.getBytes().length;
        }
        String padContent = content;
        String padStr = "00000000000000000000000000000000000000000000000000000000";
        padContent = padContent + padStr.substring(0, padSize);
        return padContent;
    }
}
