/*
 * Keeps a list of saved-item records in a JSON file, loading it in the constructor and rewriting
 * it in saveFile. The constructor loads the file, sorts the entries and fixes a single count that
 * every later insertData entry receives. The comparator puts the entry whose file equals the
 * stored select value first, then orders by count and childid, both descending. Callers query with
 * isExistsByIndex or isExistsId, add entries with insertData, and must call saveFile to persist
 * them.
 */
package mineRio.Android.Fantasy;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecorderConsole {

	private boolean bExists = false;
	/**
	 * Each entry maps childid, templateid, file, filepath and count to strings; childid and count
	 * must parse as int for sorting and lookup.
	 */
	private List<Map<String, String>> mList = new ArrayList<Map<String, String>>();
	private String strSavePath;
	private String strRecordFile;
	/**
	 * Count given to every entry this instance adds through insertData; computed once in the
	 * constructor.
	 */
	private String strCount;
	/**
	 * Default pinned file value; a loaded record's select field replaces it, and saveFile writes
	 * it back.
	 */
	private String strSelect = "1q2w3e4r5t6y7u8i9o0p";
	
	public RecorderConsole(String record_file, String save_path) {
		strRecordFile = record_file;
		strSavePath = save_path;
		getData();
		orderDesc();
		// Uses the count of the first sorted entry after the pinned one plus one: with counts
		// [pinned, 5, 3] or [5, 3] this gives "6". A non-numeric count throws NumberFormatException.
		int nTop = (mList.size() > 0 && mList.get(0).get("file").equals(strSelect)) ? 1 : 0;
		if(mList.size() > nTop){
			strCount = String.valueOf(Integer.parseInt(mList.get(nTop).get("count"))+1);
		}else{
			strCount = "1";
		}
	}
	
	private void orderDesc(){
		if(mList.size() > 1){
			Collections.sort(mList, new myComparator());
		}
	}
	
	public boolean isExists(){
		return bExists;
	}
	
	/**
	 * Matches on the file value, not on a list position.
	 */
	public boolean isExistsByIndex(String file){
		boolean bResult = false;
		for (Map<String, String> map : mList) {
			if(map.get("file").equals(file)){
				bResult = true;
				break;
			}
		}
		return bResult;
	}
	
	public boolean saveFile(){
		boolean bSuccess = false;
		if(mList.size() > 1){
			orderDesc();
		}
		File f = new File(strRecordFile);
		OutputStream output = null;
		try {
			if (!f.exists()) {
				f.createNewFile();
			}
			output = new FileOutputStream(f);
			// The JSON is built by hand in the layout getData reads back: a data array of objects
			// whose values are all strings, followed by the select value.
			output.write("{\"data\":[".getBytes());
			int nEnd = mList.size() - 1;
			for(int i=0, nSz=mList.size(); i<nSz;i++){
				Map<String, String> map = mList.get(i);
				//防止解析错误
				String strTemp = "{\"childid\":\""+map.get("childid").replace("\\", "\\\\").replace("\"", "\\\"")+"\",\"templateid\":\""+map.get("templateid").replace("\\", "\\\\").replace("\"", "\\\"")+"\",\"file\":\""+map.get("file").replace("\\", "\\\\").replace("\"", "\\\"")+"\",\"filepath\":\""+map.get("filepath").replace("\\", "\\\\").replace("\"", "\\\"")+"\",\"count\":\""+map.get("count").replace("\\", "\\\\").replace("\"", "\\\"")+"\"}";
				if(i != nEnd){
					strTemp += ",";
				}
				output.write(strTemp.getBytes());
			}
			output.write(("],\"select\":\""+strSelect+"\"}").getBytes());
			output.flush();
			output.close();
			bSuccess = true;
		}catch (FileNotFoundException e) {
			e.printStackTrace();
			bSuccess = false;
		}catch (IOException e) {
			e.printStackTrace();
			bSuccess = false;
		}finally{
			AssetsInfo.closeQuietly(output);
		}
		return bSuccess;
	}
	
	public boolean isExistsId(int n){
		if(mList.size() == 0){
			return false;
		}else{
			boolean bFound = false;
			for (Map<String, String> map : mList) {
				// Compares numerically, so a stored "007" matches 7; a non-numeric childid throws
				// NumberFormatException.
				if(Integer.parseInt(map.get("childid")) == n){
					bFound = true;
					break;
				}
			}
			return bFound;
		}
	}
	
	private void getData() {
		try {
			File f = new File(strRecordFile);
			if(f.exists()){
				InputStream input = new FileInputStream(f);
				// The whole file is read in one call and parsed only if that call returned exactly
				// the file length, so an empty file or a short read leaves the list empty and the
				// default select in place.
				byte[] buffer = new byte[(int)f.length()];
				int nReadLength = input.read(buffer);	
				if(nReadLength!=0 && nReadLength != -1 && nReadLength == f.length()){
					input.close();
					// Decodes with the platform default charset, the same one getBytes uses in
					// saveFile.
					String strBuffer = new String(buffer);
					JSONObject jsonRoot = new JSONObject(strBuffer);
					JSONArray jsonData = jsonRoot.getJSONArray("data");
					// A missing select throws before any entry is added; a missing key inside an
					// entry throws JSONException too, and entries added before that one stay in
					// the list.
					strSelect = jsonRoot.getString("select");
					for(int i=0, nSz=jsonData.length(); i<nSz; i++){
						Map<String, String> map = new HashMap<String, String>();
						JSONObject jsonObject = jsonData.getJSONObject(i);
						map.put("childid", jsonObject.getString("childid"));
						map.put("templateid", jsonObject.getString("templateid"));
						map.put("file", jsonObject.getString("file"));
						map.put("filepath", jsonObject.getString("filepath"));
						map.put("count", jsonObject.getString("count"));
						mList.add(map);
					}
				}else{
					input.close();
				}
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}catch (IOException e) {
			e.printStackTrace();
		} 
		catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public void insertData(String childid, String templateid, String file){
		Map<String, String> map = new HashMap<String, String>();
		map.put("childid", childid);
		map.put("templateid", templateid);
		map.put("file", file);
		map.put("filepath", strSavePath);
		// Every entry inserted by one instance gets the same count, one above the first sorted
		// unpinned count at load, so new entries sort ahead of older ones.
		map.put("count", strCount);
		mList.add(map);
	}
	
	/**
	 * Orders the pinned "select" entry first, then by count descending, then by childid
	 * descending. Two pinned entries compare by count. A missing count counts as 0.
	 */
	private class myComparator implements Comparator<Map<String, String>> {
		@Override
		public int compare(Map<String, String> object1, Map<String, String> object2) {
			int i = 0;
			//置顶
			boolean bPinned1 = object1.get("file").equals(strSelect);
			boolean bPinned2 = object2.get("file").equals(strSelect);
			if (bPinned1 && !bPinned2) {
				i = -1;
			} else if (bPinned2 && !bPinned1) {
				i = 1;
			} else {// 根据count排序
				int count_1 = 0, count_2 = 0;
				// Logs every compared pair at error level, so a sort writes two lines per
				// comparison.
				Log.e("object1----------->", object1 + "");
				Log.e("object2----------->", object2 + "");

				if (object1 != null) {
					count_1 = Integer.parseInt(object1.get("count") == null ? "0"
							: object1.get("count"));
				}
				if (object2 != null) {
					count_2 = Integer.parseInt(object2.get("count") == null ? "0"
							: object2.get("count"));
				}
				if (count_1 > count_2) {// 由大到小
					i = -1;
				} else if (count_1 == count_2) {// 根据childid排序
					int id_1 = Integer.parseInt(object1.get("childid"));
					int id_2 = Integer.parseInt(object2.get("childid"));
					// Tie example: with both counts at 3, childid 12 against 9 gives -1, so 12
					// sorts first.
					i = id_1 > id_2 ? -1 : (id_1 == id_2 ? 0 : 1);
				} else {
					i = 1;
				}
			}
			return i;
		}
	}
}
