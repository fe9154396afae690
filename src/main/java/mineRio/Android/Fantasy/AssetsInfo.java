/*
 * Reads template metadata and a list of template names from the app's bundled assets, and copies
 * or opens single asset files on request. The constructor parses Info.xml with SAX into the public
 * mTag_ fields, choosing the Chinese name for Chinese locales. It then scans the top level of the
 * assets folder for .xml files that have matching .png and _ef.jpg companions. The qualifying base
 * names are kept in a list that getCount and getBaseName read. CopyFile and getStreamFromFile work
 * on any asset path and also use closeQuietly, which RecorderConsole shares.
 */
package mineRio.Android.Fantasy;

import android.content.Context;
import android.content.res.AssetManager;
import android.sax.Element;
import android.sax.EndTextElementListener;
import android.sax.RootElement;
import android.util.Log;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class AssetsInfo
{
	private final String TAG = "GSceneInstall";
	
	/**
	 * Element names expected in the asset XML: the root is info, and each other constant names a
	 * direct child whose text becomes a map entry keyed by that same name.
	 */
	private final String tag_root = "info";
	private final String tag_name = "name";
	private final String tag_name_cn = "name_cn";
	private final String tag_path = "path";
	private final String tag_desc = "desc";
	private final String tag_author = "author";
	private final String tag_ver = "ver";
	
	/**
	 * Replaced in the constructor by values read from Info.xml; a child element absent from that
	 * file, or an unreadable file, leaves the matching field null because Map.get returns null for
	 * a missing key.
	 */
	public String mTag_TypeName = "test";
	public String mTag_TypePath = "test";
	public String mTag_Desc = "test";
	public String mTag_Author = "test";
	public String mTag_Ver = "test";
	
	private Context mContext = null;
	private AssetManager mAssManager = null;
	/**
	 * Base names of templates that passed IsValidTemplateFile, each being the asset name without
	 * its .xml extension with its original case kept; filled once in the constructor and read by
	 * getCount and getBaseName.
	 */
	private ArrayList<String> mBaseFileList = null;
	
	/**
	 * 构造函数
	 * @param context 应用的Context
	 */
	public AssetsInfo(Context context)
	{
		mContext = context;
		mAssManager = mContext.getAssets();
		mBaseFileList = new ArrayList<String>();
		
		// Both steps run here so every getter sees finished data, and each catches its own
		// exceptions, so a missing or malformed asset does not make construction throw.
		GetInfo();
		GetValidTemplateFiles();
	}
	
	/**
	 * 输出日志的简单封装
	 * @param str 日志内容
	 */
	private void LogI(String str)
	{
		Log.i(TAG, str);
	}
	
	/**
	 * 输出日志的简单封装
	 * @param val 日志内容
	 */
	private void LogI(int val)
	{
		LogI(Integer.toString(val));
	}
	
	private void LogI(String str, int val)
	{
		LogI(str + ":" + Integer.toString(val));
	}
	
	private void LogI(String str1, String str2)
	{
		LogI(str1 + ":" + str2);
	}
	
	/**
	 * 读取信息
	 */
	private void GetInfo()
	{
		try
		{
			String strFileName = "Info.xml";
			Map<String, String> myInfo = new HashMap<String, String>();
			readXMLFile(strFileName, myInfo);
			
			Locale locale = Locale.getDefault();
			// equals needs an exact locale match: zh_CN and plain zh pick name_cn, while zh_TW or
			// en_US fall back to name.
			if (locale.equals(Locale.CHINA) ||locale.equals(Locale.CHINESE))
			{
				mTag_TypeName = myInfo.get(tag_name_cn);
			}
			else
			{
				mTag_TypeName = myInfo.get(tag_name);
			}
			
			mTag_TypePath = myInfo.get(tag_path);
			mTag_Desc = myInfo.get(tag_desc);
			mTag_Author = myInfo.get(tag_author);
			mTag_Ver = myInfo.get(tag_ver);
		}
		catch (Exception e)
		{
			
		}
	}
	
	/*
	 * 读取XML文件
	 */
	private void readXMLFile(String xmlFile, final Map<String, String> myInfo)
	{
		LogI("read xml");
		
		// One end-text listener is registered per child tag before parsing, so the single SAX pass
		// fills myInfo as each element closes; unregistered tags are ignored.
		RootElement root = new RootElement(tag_root);
		GetXmlProperty(root, tag_name, myInfo);
		GetXmlProperty(root, tag_name_cn, myInfo);
		GetXmlProperty(root, tag_path, myInfo);
		GetXmlProperty(root, tag_desc, myInfo);
		GetXmlProperty(root, tag_author, myInfo);
		GetXmlProperty(root, tag_ver, myInfo);
		
		InputStream ins = null;
		try
		{
			SAXParserFactory spf = SAXParserFactory.newInstance();
			spf.setNamespaceAware(true);
			SAXParser sp = spf.newSAXParser();
			XMLReader xr = sp.getXMLReader();
			xr.setContentHandler(root.getContentHandler());
			
			ins = mAssManager.open(xmlFile);
			InputSource is = new InputSource(ins);
			
			xr.parse(is);
		}
		catch (Exception e)
		{
			// Open and parse failures are only logged, and entries already put before the failure
			// stay in myInfo.
			Log.e(TAG, xmlFile + ":" + e.toString());
		}
		finally
		{
			closeQuietly(ins);
		}
	}
	
	private void GetXmlProperty(RootElement root, final String tag, final Map<String, String> myInfo)
	{
		Element element = root.getChild(tag);
		// If a tag appears more than once, the later element's text overwrites the earlier one in
		// the map.
		element.setEndTextElementListener(new EndTextElementListener()
		{
			@Override
			public void end(String body)
			{
				myInfo.put(tag, body);
				LogI(tag, body);
			}
		});
	}
	
	private void GetValidTemplateFiles()
	{
		try
		{
			// list("") returns only the top level of the assets folder, so templates in subfolders
			// are not found.
			String[] arrAllList = mAssManager.list("");//获得全部文件列表
			
			if (arrAllList != null)
			{
        		for (int i = 0; i < arrAllList.length; i++)
        		{
        			String strBaseFile = arrAllList[i];
        			boolean bOK = strBaseFile.toLowerCase().endsWith(".xml");
        			if (bOK)
        			{
        				//判断是不是有效的模板文件
        				strBaseFile = strBaseFile.substring(0, strBaseFile.length() - 4);
        				if (this.IsValidTemplateFile(strBaseFile, arrAllList))
        				{
        					mBaseFileList.add(strBaseFile);
        					Log.i(TAG, strBaseFile);
        				}
        			}
        		}//end for
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
	}
	
	private boolean IsValidTemplateFile(String strBaseFile, String[] arrAllList)
	{
		// Both companions are matched case-insensitively: base "Rose" is valid only if the listing
		// also holds names such as "rose.png" and "ROSE_ef.JPG".
		String strPngFile = strBaseFile.toLowerCase() + ".png";
		String strJpgFile = strBaseFile.toLowerCase() + "_ef.jpg";
		
		String strFileName;
		boolean bPngFound = false;
		boolean bJpgFound = false;
		
		
		for (int i = 0, iCount = arrAllList.length; i < iCount; i++)
		{
			strFileName = arrAllList[i].toLowerCase();
			if (strFileName.equals(strPngFile))
			{
				bPngFound = true;
			}
			
			if (strFileName.equals(strJpgFile))
			{
				bJpgFound = true;
			}
			
			if (bPngFound && bJpgFound)
			{
				break;
			}
		}//end for
		
		
		return (bPngFound && bJpgFound);
	}
	
	/**
	 * 拷贝asset中的单个文件
	 * @param strSrcFile asset中的文件, 不需要加assets/前缀
	 * @param strDstFile 目标文件
	 * @return 拷贝是否成功
	 */
	public boolean CopyFile(String strSrcFile, String strDstFile)
	{
		boolean bOK = true;
		InputStream is = null;
		FileOutputStream fos = null;
		
		try
		{
			is = mAssManager.open(strSrcFile);
			File dstFile = new File(strDstFile);
			if (dstFile.exists())
			{
				dstFile.delete();
			}
			
			fos = new FileOutputStream(strDstFile);
			byte[] buf = new byte[4 * 1024];
			int bytesRead = -1;

			// read returns -1 only at the end of the asset, and each write takes just the count
			// read, so the last partial chunk is not padded.
			while ((bytesRead = is.read(buf)) != -1)
			{
				fos.write(buf, 0, bytesRead);
			}
      fos.flush();
      
			fos.close();
			is.close();
			
			buf = null;
			System.gc();
		}
		catch (Exception e)
		{
			// Any failure, such as a missing asset or an unwritable path, yields false, and a
			// partly written destination file is left in place.
			bOK = false;
		}
		finally
		{
			// These cover the failure path, where the explicit closes above were skipped.
			closeQuietly(fos);
			closeQuietly(is);
		}
		
		return bOK;
	}
	
	/**
	 * Closes a stream that may be null or already closed, ignoring a failure to close.
	 */
	static void closeQuietly(Closeable stream)
	{
		try
		{
			if (stream != null)
			{
				stream.close();
			}
		}
		catch (IOException e)
		{
		}
	}
	
	/**
	 * 获取定制的数量
	 * @return 定制的数量
	 */
	public int getCount()
	{
		return mBaseFileList.size();
	}
	
	/**
	 * 获取定制的名字
	 * @param Index 名字的索引号
	 * @return 名字
	 */
	public String getBaseName(int Index)
	{
		// Valid indexes run from 0 to getCount()-1; anything else returns null rather than
		// throwing.
		if (Index < 0 || Index >= mBaseFileList.size())
		{
			return null;
		}
		else
		{
			return mBaseFileList.get(Index);
		}
	}
	
	/**
	 * Opens any asset path, not only templates; the caller owns the returned stream and must close
	 * it, and null means the open failed.
	 */
	public InputStream getStreamFromFile(String strFileName)
	{
		InputStream ins = null;
		
		try
		{
			ins = mAssManager.open(strFileName);
		}
		catch (IOException e)
		{
			ins = null;
		}
		
		return ins;
	}
}
