/*
 * Provides static helpers for hashing, device identity and address handling. calcStbId
 * concatenates Build properties and feeds them through GetMD5Code, so the resulting ID is a
 * 32-character lowercase hex string. The ID stays the same as long as those properties stay the
 * same. The other helpers turn a domain into its IP text and turn a dotted IPv4 string into a
 * number.
 */
package com.ctc.mihua.itv;

import android.os.Build;

import java.net.InetAddress;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class CommonUtils {
	private final static String[] strDigits={"0","1","2","3","4","5","6","7","8","9","a","b","c","d","e","f"};
	
	//计算字符串的MD5值，返回小写十六进制字符串
	public static String GetMD5Code(String strObj){
		String resultString=null;  
	    try {  
	            // The digest replaces this copy; only when MD5 is unavailable does the method
	            // return the copy of the input unchanged.
	            resultString=new String(strObj);  
	                MessageDigest md = MessageDigest.getInstance("MD5");  
	                //加密后的字符串  
	                resultString=byteToString(md.digest(strObj.getBytes()));  
	            } catch (NoSuchAlgorithmException ex) {  
	            	ex.printStackTrace();  
	            }  
	            return resultString;  
	}  

	private static String byteToArrayString(byte bByte){  
	      // Bytes are signed, so negatives are shifted into 0..255: -1 becomes 255, which splits
	      // into 15 and 15 and prints "ff".
	      int iRet=bByte;  
	      if(iRet<0){  
	    	  iRet+=256;  
	      }  
	      int  iD1=iRet/16;  
	      int  iD2=iRet%16;  
	      return strDigits[iD1]+strDigits[iD2];  
    }

	private static String byteToString(byte[] bByte){  
	      StringBuffer sBuffer=new StringBuffer();  
	      for(int i=0;i<bByte.length;i++){  
	    	  // Each byte gives two hex digits, so a 16-byte MD5 digest yields 32 characters.
	    	  sBuffer.append(byteToArrayString(bByte[i]));  
	      }  
	      return sBuffer.toString();  
    } 
	
	/**---------------------------- StbId -----------------------**/

    /**
     * 根据设备信息生成stbid
     * @return
     */
    public static String calcStbId() {
    	String deviceInfo = "";
		try{
			// Each field is appended in its own try, so one failing property does not stop the
			// rest. The order shapes the hash, so reordering changes every device's ID.
			deviceInfo += Build.BRAND;
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		try{
			deviceInfo += Build.MODEL;
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		try{
			deviceInfo += Build.BOOTLOADER;
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		try{
			deviceInfo += Build.DISPLAY;
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		try{
			deviceInfo += Build.HARDWARE;
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		try{
			deviceInfo += Build.ID;
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		try{
			deviceInfo += Build.SERIAL;
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		try{
			deviceInfo += Build.CPU_ABI;
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		try{
			deviceInfo += Build.PRODUCT;
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return GetMD5Code(deviceInfo);
    }

    
  //依据域名解析出IP地址(字符串形式)，解析失败时返回原字符串
  	public static String getDomainIP(String strDomain)  {
  		String mhDomain = null;
  		try {
  			mhDomain=InetAddress.getByName(strDomain).toString();
  			if(mhDomain==null)
  				return mhDomain;
  		} catch (Exception e) {
  			e.printStackTrace();
  			return strDomain;
  		}
  		try {
  			mhDomain = mhDomain.substring(mhDomain.lastIndexOf("/")+1);
  		} catch (Exception e) {
  			e.printStackTrace();
  		}
  		return mhDomain;
  	}
  	
  	
  //将点分十进制的IP字符串转换为长整型
    public static Long ip2int(String ip) {
        Long returnVal = 0L;
        if(ip != null){
	        try {
                
	            ip=ip.replaceAll("[^0-9\\.]", "");
	            String[] ipArray = ip.split("\\.");
	            if(ipArray.length == 4) {
	                long ipLong = 256 * 256 * 256 * Long.parseLong(ipArray[0], 10) +  256 * 256 * Long.parseLong(ipArray[1], 10) + 256 * Long.parseLong(ipArray[2], 10) + Long.parseLong(ipArray[3], 10);
	                returnVal = ipLong >>> 0;
	            }
	        } catch (NullPointerException | NumberFormatException nue) {
	            System.out.println(ip);
	        }
        }
       
        return returnVal;
    }
}
