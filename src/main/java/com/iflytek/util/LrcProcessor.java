/*
 * Parses LRC lyric text, read as GB2312, into a list of maps sorted by time. Each map holds a
 * line's time in milliseconds under "timeMill" and its text under "content". Each line is scanned
 * for bracketed tags from its start, and each time tag yields its own entry carrying the text
 * after the line's last ']', so repeated time tags share one lyric. Header tags ti, ar, by and al
 * go into a local map that is not returned, and tags that time2Long rejects are dropped. The
 * result is also kept in the public lists field.
 */
package com.iflytek.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/*
 * 歌词(lrc)解析器,按时间排序返回每行歌词
 */
public class LrcProcessor {
	
	//声明变量
	public String songName = null;//歌曲名称
	public String singer = null;//演唱者
	public String author = null;//作者
	public String details = null;//歌词内容
	/**
	 * Replaced by each process call; it is the same list that process returns.
	 */
	public ArrayList<Object> lists = null;//所有数据的集合信息
	/*
	 * 歌词解析函数
	 * @param
	 */
	@SuppressWarnings("unused")
	public ArrayList<Object> process(InputStream in)
	{
		
		List <String>  lrcArray = new LinkedList<String>();
		List<String>  headInfo = new LinkedList<String>();
		
		HashMap <String,String>headInfoMap = new HashMap<String,String>();//存放lrc文件头信息
		HashMap<String,Object>lrcMap = new HashMap<String,Object>();//存放每行歌词和相应时间
		lists = new ArrayList<Object>();//存放所有的歌词和相应时间
		InputStreamReader ins= null;
		try {
			ins = new InputStreamReader(in, "gb2312");//工作于完整的inputstream;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		BufferedReader br = new BufferedReader(ins);//二次包装提高读取效率
		// Lookbehind and lookahead keep the brackets out of the match, so "[01:30.00]x" matches
		// "01:30.00".
		Pattern p = Pattern.compile("(?<=\\[).*?(?=\\])"); //匹配括号内的内容 用于标记 [这个内容是这个标记]
		String line = null;
		int i = 0 , j =0;
		int lineCount = 0;//已解析的歌词行数
		String time = "";//时间
		String content = null;//内容值
		//通过循环逐行解析文件内容
		try {
			while(((line = br.readLine()) != null))
			{
				j = 0;
				// The offset j*i steps past one tag per pass using the last tag's length;
				// "[00:12.50][01:30.00]hi" sets i=10 and scans offsets 0, 10 and 20, where the
				// last finds no tag and ends the loop.
				while((j*i)+1<=line.length())
				{
					String temp=line.substring((j*i), line.length());//进行截取
					j++;
					Matcher m = p.matcher(temp);
					if(m.find())
						{
						time = m.group();//得到[之间的内容
						i=time.length()+2;//得到[]内容的长度 作为每次进行分割的长度
						// Splitting on ':' or '.' turns "00:12.50" into ["00","12","50"] and
						// "ti:Song" into ["ti","Song"], so a header value is cut at its first ':'
						// or '.'.
						String[] str= time.substring(0,time.length()).split("\\:|\\."); //获取分钟 秒 毫秒值
						long ms = 0;
						if("ti".equals(str[0])) 
							{
								if(str.length>1)
								headInfoMap.put("TI", str[1]);
							}
						else if("ar".equals(str[0])) 
							{
								if(str.length>1)
								headInfoMap.put("AR", str[1]);
							}
						else if("by".equals(str[0])) 
							{
								if(str.length>1)
								headInfoMap.put("BY", str[1]);
							}
						else if("al".equals(str[0])) 
							{
								if(str.length>1)
								headInfoMap.put("AL", str[1]);
							}
						else 
							{
								// Tags that are not times, such as "offset:500", fail to parse and
								// give -1, so they add no entry.
								ms=time2Long(str);
								if(ms!=-1l)
								{
							lineCount++; //记录歌词行数
							lrcMap = new HashMap<String,Object>();//每行歌词实例化经常一个新的hashmap对象
							lrcMap.put("timeMill", ms);//用timeMill存储歌词的时间
							// The text after the last ']' is shared by every time tag on the line.
							content=line.substring(line.lastIndexOf("]")+1, line.length()).trim();
							lrcMap.put("content", content);//用content存储歌词的内容
							lists.add(lrcMap);//将$lrcMap添加到集合中
								}
							}
					}
					else
					{
						
						if(j==0) 
							{
							content+=line;
							lrcMap.put("content", lrcMap.get("content")+content);//用content存储歌词的内容
							lists.remove(lineCount-1);
							lists.add(lrcMap);
							}
						break;
					}
				}
			}
			br.close();    
			ins.close();   
		} catch (IOException e) 
		{
			e.printStackTrace();
		}
		
		TimeCompare timecompare = new TimeCompare();
		// Collections.sort is stable, so entries with equal times keep their file order.
		Collections.sort(lists, timecompare);
		return lists;
		
	}
	
	/*每行时间转换*/
	public Long time2Long(String[] str)
	{
		// Two parts are read as mm:ss and three as mm:ss.xx with xx in hundredths; any other count
		// or a non-number gives -1. E.g. ["00","12","50"] gives 12000 + 10*50 = 12500.
		Long l = -1l;
		if(str.length<2) return l;
		if(str.length==2){
			try 
			{
				int min=Integer.parseInt(str[0]);
				int sec=Integer.parseInt(str[1]);
				// A negative value or seconds of 60 and above is thrown and caught below,
				// returning -1.
				if(min<0 || sec<0||sec>=60)
				{
					throw new RuntimeException("数字不合法!");
				}
				l = (min*60+sec)*1000l;//将时间转换成秒 再乘以1000得到毫秒值
			} catch (Exception e) {
				return -1l;
			}
			return l;
		}
		
		if(str.length==3)
		{
			try {
				l = (Integer.parseInt(str[0])*60 + Integer.parseInt(str[1]))*1000l;
				l += 10l*Integer.parseInt(str[2]);
			} catch (NumberFormatException e) {
				return -1l;
			}
			return l;
		}
		return l;
	}
	
	/*
	 * 内部类-比较器  用于对时间进行高低比较
	 */
	public class TimeCompare implements Comparator
	{

		/**
		 * Every map that process adds holds a Long under "timeMill", which these casts rely on.
		 */
		public int compare(Object a, Object b) 
		{
			HashMap <String,Object> o1 = (HashMap <String,Object>)a; 
			HashMap <String,Object>o2 = (HashMap <String,Object>)b; 
			Long l = (Long)o1.get("timeMill");
			return l.compareTo((Long)o2.get("timeMill"));
		}
	}
	
}
