/*
 * Keeps a list of AccountItem records in one file, placed on external storage under a hidden
 * directory or in app-private storage, as DeviceInfoUtils.useExternalStorage() decides at each
 * read, write or delete. Each operation first calls getAccountList to reload the shared accounts
 * list from the file, then edits that list and calls saveAccounts to rewrite the file whole. The
 * file holds Base64 text of a JSON object with the account array, a key sequence number and a flag
 * encrypted under that sequence. When the sequence is missing or -1, the flag no longer decrypts
 * to its own name, an item fails its device check, or parsing throws, getAccountList deletes the
 * file and returns an empty list. keySeq is static and package-visible because AccountItem
 * encrypts and decrypts its fields with it.
 */
package com.fentenix.account;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.fentenix.cipher.Base64Encoder;
import com.fentenix.pay.mobile.iapppaysecservice.utils.DesProxy;
import com.fentenix.pay.mobile.iapppaysecservice.utils.DeviceInfoUtils;
import com.fentenix.pay.mobile.iapppaysecservice.utils.Logger;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class AccountCache{
	  
	  private static final String TAG = AccountCache.class.getSimpleName();
	  /**
	   * Created lazily inside the synchronized getInstance, the only way to reach the private
	   * constructor.
	   */
	  private static AccountCache instance = null;
	  private static String keySeqName = "keyseq";
	  private static String keyCacheFlagName = "key_cache_flag";
	  private static String keyAccountListName = "key_account_list";
	  /**
	   * -1 means no sequence is known. saveAccounts sets it from DesProxy and getAccountList sets
	   * it from the file, and AccountItem reads it on every encrypt and decrypt, so it has to be
	   * set before items are written or parsed.
	   */
	  static int keySeq = -1;
	  /**
	   * Refreshed at the start of getAccountList and saveAccounts, so the storage location can
	   * change from one call to the next.
	   */
	  private boolean useExternal = true;
	  /**
	   * Raw list of AccountItem shared by all methods. getAccountList clears and refills this same
	   * instance and returns it, so a caller holding the returned list sees every later reload.
	   */
	  ArrayList accounts = new ArrayList();

	  private AccountCache(){
	  }

	  public static synchronized AccountCache getInstance(){
	    if (instance == null) instance = new AccountCache();

	    return instance;
	  }

	  /**
	   * Does nothing when external storage is not mounted.
	   */
	  private static void deleteExternalCache(){

          String b = Environment.getExternalStorageState();
          if (b.equals(Environment.MEDIA_MOUNTED)) {
              File sdCardDir = Environment.getExternalStorageDirectory();
              File objFile = new File(sdCardDir.getAbsolutePath() + File.separator + ".fentenix" + File.separator + ".openid");

              if (objFile.exists()) objFile.delete();
          }
      }
	  
	  /**
	   * Chooses the location from a fresh useExternalStorage() call, not from the useExternal
	   * field.
	   */
	  private static void clearCache(Context context){
		  if(DeviceInfoUtils.useExternalStorage()){
				deleteExternalCache();
		  }else{
				deleteInternalCache(context);
		  }
	  }

	  /**
	   * Returns null when storage is not mounted, the file is absent or reading fails. Otherwise
	   * it joins the non-blank lines without their line breaks, so an empty file gives "".
	   */
	  private static String readExternalCache(){

          String str = null;
          String b = Environment.getExternalStorageState();
          if (b.equals(Environment.MEDIA_MOUNTED)) {

              try {
                  File sdCardDir = Environment.getExternalStorageDirectory();
                  File objFile = new File(sdCardDir.getAbsolutePath() + File.separator + ".fentenix" + File.separator + ".openid");

                  if (objFile.exists()) {
                      FileInputStream fIn = new FileInputStream(objFile);

                      InputStreamReader isr = new InputStreamReader(fIn);
                      BufferedReader br = new BufferedReader(isr);

                      String lineBuffer;
                      String retSTR = "";
                      while (null != (lineBuffer = br.readLine())) {

                          if (lineBuffer.trim().length() > 0) {
                              retSTR += lineBuffer;
                          }
                      }

                      fIn.close();
                      str = retSTR;
                  }
              } catch (Exception ex) {
                  Logger.log(ex.toString());
              }
          }

          return str;
      }
	  
	  /**
	   * Items whose toJson throws are logged and left out. The new file replaces the old one, and
	   * a failed external write is dropped without a log.
	   */
	  private void saveAccounts(Context context){
	        useExternal = DeviceInfoUtils.useExternalStorage();
	        JSONObject  root = new JSONObject();
	        // A new sequence is taken before the item loop because AccountItem.toJson encrypts
	        // with the static keySeq.
	        keySeq = DesProxy.getKeySeq();
	        if(accounts != null){
	        	JSONArray items = new JSONArray();
	        	for(Object item : accounts){
	        		try {
	        			JSONObject accountJson = new JSONObject();
	        			accountJson = ((AccountItem) item).toJson();
						items.put(accountJson);
					} catch (Exception e) {
						Logger.log("account item " + e.toString());
					}
	        	}
	        	
	        	try {
					root.put(keyAccountListName, items);
					root.put(keySeqName, keySeq);
					// The key's own name, encrypted under keySeq; getAccountList decrypts it and
					// compares it with the name to detect a changed sequence.
					root.put(keyCacheFlagName, DesProxy.encrypt(keyCacheFlagName , keySeq));
				} catch (Exception e) {
					Logger.log("account list " + e.toString());
				}
	        
	        String strSave = Base64Encoder.encode(root.toString());
	        
	        if(useExternal){
	        	
	        	  String b = Environment.getExternalStorageState();
		          if (b.equals(Environment.MEDIA_MOUNTED)) {

		          try {
	                  File sdCardDir = Environment.getExternalStorageDirectory();
	                  File saveFileDir = new File(sdCardDir.getAbsolutePath() + File.separator + ".fentenix");
	                  File objFile = new File(sdCardDir.getAbsolutePath() + File.separator + ".fentenix" + File.separator + ".openid");
	                  
	                  // mkdir creates only the last directory level, so this depends on the
	                  // storage root already existing.
	                  if (!saveFileDir.exists()) {
	                      saveFileDir.mkdir();
	                      objFile.createNewFile();
	                  } else if (!objFile.exists()) {
	                      objFile.createNewFile();
	                  }
	                  FileOutputStream fOut = new FileOutputStream(objFile);
	                  fOut.write(strSave.getBytes());
	                  fOut.close();
	              } catch (Exception ex) {

	              }
	          }
	        }else{
	            FileOutputStream fOut;
	        	 try {
	   	            // MODE_PRIVATE truncates any existing file before the write.
	   	            fOut = context.openFileOutput(".openid", Context.MODE_PRIVATE);
	   	            fOut.write(strSave.getBytes());
	   	            fOut.close();
	   	          } catch (Exception e) {
	   	            Logger.log(e.toString());
	   	          }
	        }
	        }
	    }
	  
	  private static void deleteInternalCache(Context context){
		    File file = context.getFileStreamPath(".openid");
		    if (file != null && file.exists()) file.delete();
	  }

	  /**
	   * Reads the whole file in 1024-byte chunks. Any exception, including a missing file, returns
	   * null. toString decodes with the platform default charset.
	   */
	  private static String readInternalCache(Context context){
	        String result = null;
	        try {
	            FileInputStream fin = context.openFileInput(".openid");
	            ByteArrayOutputStream bou = new ByteArrayOutputStream();
	            byte[] buf = new byte[1024];

	            int t = 0;

	            while (true) {
	                t = fin.read(buf);
	                if (t == -1) break;

	                bou.write(buf, 0, t);
	            }

	            fin.close();

	            bou.close();

	            result = bou.toString();

	            return result;
	        } catch (Exception ex) {

	        }

	        return result;
	    }
	  
	  /**
	   * Reads the file for the current location, hand-decodes the Base64, checks the sequence and
	   * flag, then rebuilds each item and sorts them by time. Empty or absent content returns the
	   * cleared list without touching the file.
	   */
	  public final ArrayList getAccountList(Context context){
		  try {
			    accounts.clear();
			    useExternal = DeviceInfoUtils.useExternalStorage();

				String openid = null;
				if(useExternal){
					openid = readExternalCache();
				}else{
					openid = readInternalCache(context);
				}
				
				if(TextUtils.isEmpty(openid)){
					return accounts;
				}
				try{
					// Base64解码
					byte[] retValue;
				    byte[] temp = new byte[4];

				    // Text whose length is not a multiple of 4 throws here; the inner catch then
				    // deletes the file.
				    if (openid.length() % 4 != 0) throw new RuntimeException("valid   Base64   codes   have   a   multiple   of   4   characters ");

				    int c = 0;

				    int results = openid.length() / 4;

				    // Number of bytes cut from the end: 2 when the text ends with "== ", 1 when it
				    // ends with "= ", else 0.
				    int count = openid.endsWith("== ") ? 2 : (openid.endsWith("= ") ? 1 : 0);

				    retValue = new byte[results * 3];

				    for (int i = 0; i < results; i++) {

				      for (int j = 0; j < 4; j++) {

				        // Position in the alphabet; a character that is not found, such as '=',
				        // gives -1, which is clamped to 0.
				        temp[j] = (byte)Math.max(0, "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/ ".indexOf(openid.charAt(i * 4 + j)));
				      }

				      // Each group of four 6-bit values gives three bytes. For "QUJD", the values
				      // 16, 20, 9 and 3 give 16<<2|20>>>4 = 65, (20&15)<<4|9>>>2 = 66 and
				      // (9&3)<<6|3 = 67, which is "ABC".
				      retValue[c++] = (byte)(temp[0] << 2 | temp[1] >>> 4);
				      retValue[c++] = (byte)((temp[1] & 0xF) << 4 | temp[2] >>> 2);
				      retValue[c++] = (byte)((temp[2] & 0x3) << 6 | temp[3]);
				    }

				    String jsonString = new String(retValue, 0, retValue.length - count);
				    Logger.log("json " + jsonString);
					JSONObject root = new JSONObject(jsonString);
					// If the key is absent, keySeq keeps whatever value an earlier load or save
					// left, and the -1 check below uses that value.
					if(!root.isNull(keySeqName)){
						keySeq = root.getInt(keySeqName);
						Logger.log("key seq " + keySeq);
					}
					if(keySeq == -1){
		            	clearCache(context);
		            	return accounts;
		            }
					
					// An absent flag skips this check, and the items are then parsed under the
					// current keySeq.
					if(!root.isNull(keyCacheFlagName)){
						String keyCacheFlagCipher = root.getString(keyCacheFlagName);
						Logger.log("keyCache flag " + keyCacheFlagCipher + " key_seq " + keySeq);
						String keyCacheFlags = DesProxy.decrypt(keyCacheFlagCipher,keySeq);
				        Logger.log("keyCache flags " + keyCacheFlags);
				        if(!keyCacheFlagName.equals(keyCacheFlags)){
				        	Logger.log("发生变化, 清空");
				        	clearCache(context);
				        	return accounts;
				        }
					}
					
					if(!root.isNull(keyAccountListName)){
						JSONArray accountsJson = root.getJSONArray(keyAccountListName);
						Logger.log("账号数量 " + accountsJson.length());
						if(accountsJson.length() > 0){
							for(int i = 0;i < accountsJson.length();i++){
								JSONObject object = accountsJson.getJSONObject(i);
								if(object != null){
									AccountItem item = new AccountItem(context);
									item.fromJson(object);
									// One item that fails its device check discards the whole list
									// and deletes the file.
									if(item.invalid){
										Logger.log("发生变化, 清空");
										accounts.clear();
										clearCache(context);
										return accounts;
									}
									accounts.add(item);
								}
							}
							
							Collections.sort(accounts, new AccountTimeComparator());
							for(int i = 0; i < accounts.size();i++){
								Logger.log(((AccountItem)accounts.get(i)).getTimeMillis());
							}
						}
					}else{
						Logger.log("账号为空");
					}
				}catch(Exception e){
					Logger.log("json account cache error" + e.toString());
					if(useExternal){
						deleteExternalCache();
					}else{
						deleteInternalCache(context);
					}
					accounts.clear();
				}
		  }catch(Exception ex){
			  Logger.log("getAccountList " + ex.toString());
			  accounts.clear();
		      clearCache(context);
		  }
		  return accounts;
	  }
	  
	  /**
	   * Reloads the list, stamps the first item whose username matches with the current epoch
	   * milliseconds as a decimal string, and saves. Nothing is written when no item matches.
	   */
	  final void updateAccountTime(Context context, String username){
        getAccountList(context);
        for(Object item : accounts){
          AccountItem accountItem = (AccountItem)item;
          if(accountItem.getUsername().equals(username)){
        	Logger.log("updateAccounTime");	  
            accountItem.setTimeMillis(new Date().getTime() + "");
            saveAccounts(context);
            break;
          }
        }
      }
	  
	  /**
	   * Updates the userDc and time of the first matching username. If none matches, it appends a
	   * new item. Either way the whole list is saved once.
	   */
	  final void addOrUpdateAccount(Context context, String username, String userDc){
        getAccountList(context);
        for(Object item : accounts){
          AccountItem accountItem = (AccountItem)item;
          if(accountItem.getUsername().equals(username)){
            accountItem.setUserDc(userDc);
            accountItem.setTimeMillis(new Date().getTime() + "");
            saveAccounts(context);
            return;
          }
        }
        
        AccountItem accountItem = new AccountItem(context);
        accountItem.setUsername(username);
        accountItem.setUserDc(userDc);
        accountItem.setTimeMillis(new Date().getTime() + "");
        accounts.add(accountItem);
        saveAccounts(context);
      }
	  
	  /**
	   * Returns null when no item has this username.
	   */
	  public final String getUserDcByUsername(Context context, String username){
	    getAccountList(context);
	    String usernameDc = null;
	    for(Object item : accounts){
	    	AccountItem accountItem = (AccountItem)item;
	    	if(!TextUtils.isEmpty(accountItem.getUsername()) && accountItem.getUsername().equals(username)){
	    		usernameDc = accountItem.getUserDc();
	    		break;
	    	}
	    	
	    }
	    return usernameDc;
	  }

	  /**
	   * Clears only the userDc of the first match and keeps its username and time. toJson then
	   * leaves out the "userdc" key. The file is written only when a match was found.
	   */
	  public final void clearByUserDc(Context context, String usernameDc){
	    getAccountList(context);
	    boolean flag = false;

	    for(Object item : accounts){
	    	AccountItem accountItem = (AccountItem)item;
	    	if(!TextUtils.isEmpty(accountItem.getUserDc()) &&  accountItem.getUserDc().equals(usernameDc)){
	    		accountItem.setUserDc(null);
	    		flag = true;
	    		break;
	    	}
	    }

	    if(flag) saveAccounts(context);
	  }
	  
	  final void clearByUsername(Context context, String username){
		    getAccountList(context);
		    boolean flag = false;

		    for(Object item : accounts){
		    	AccountItem accountItem = (AccountItem)item;
		    	// An empty username matches nothing, so nothing is saved.
		    	if(!TextUtils.isEmpty(username) && accountItem.getUsername().equals(username)){
		    		accountItem.setUserDc(null);
		    		flag = true;
		    		break;
		    	}
		    }

		    if(flag) saveAccounts(context);
	  }

	  /**
	   * Used only by the sort in getAccountList.
	   */
	  final class AccountTimeComparator implements Comparator{

		    @Override
		    public final int compare(Object accountLeft, Object accountRight){

		      return compareTime((AccountItem)accountLeft, (AccountItem)accountRight);
		    }

		    /**
		     * Time text that is null or not numeric counts as 0. The result is 0 when the right
		     * item is strictly newer, else -1. For example, left "200" and right "100" give -1,
		     * and left "100" and right "200" give 0.
		     */
		    private int compareTime(AccountItem accountLeft, AccountItem accountRight){
		      long timeLeft = 0L;
		      long timeRight = 0L;
		      try{
		        timeLeft = Long.parseLong(accountLeft.getTimeMillis());
		      }catch(Exception localException){
		      }
		      try{
		        timeRight = Long.parseLong(accountRight.getTimeMillis());
		      }catch(Exception localException1){
		      }
		      return timeRight > timeLeft ? 0 : -1;
		    }
	  }

}
