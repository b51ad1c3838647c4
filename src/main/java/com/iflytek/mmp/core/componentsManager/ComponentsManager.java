/*
 * Routes calls, each named by a service string, to component objects and passes page actions
 * through to the BrowserCore. exec first looks in two caches: one holds Components instances, the
 * other holds objects loaded from the app's files directory and driven only by reflection. On a
 * miss it tries this app's classes, then the external package, and caches whatever it builds, so
 * init runs once per service until removeComponents drops it. onDestroy fans out to every cached
 * component of both kinds.
 */
package com.iflytek.mmp.core.componentsManager;

import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import com.iflytek.mmp.core.webcore.BrowserCore;
import com.iflytek.util.MyClassLoader;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.Map.Entry;
import java.util.concurrent.ConcurrentHashMap;

/**
 *	Components 管理类
 *	可添加、删除、查找、执行
 */
public class ComponentsManager
{
	/** 日志标记 */
	private static final String tag = ComponentsManager.class.getSimpleName();
	
	/** 静态组件引用 */
	private ConcurrentHashMap<String, Components> staticComponentsMap = new ConcurrentHashMap<String, Components>();

	/** 动态组件引用 */
	private ConcurrentHashMap<String, Object> dynamicComponentsMap = new ConcurrentHashMap<String, Object>();

	/** context 保存这个引用，是为了加载外部类的时候，传进去 */
	private Context context;
	
	/** 浏览器核心 */
	private BrowserCore browserCore;
	
	/** 构造函数 */
	public ComponentsManager(Context context, BrowserCore browserCore)
	{
		this.context = context;
		this.browserCore = browserCore;
	}
	
	/** 注册一个页面的事件监听 */
	public void addBrowsercoreListener(Object browserCoreListener)
	{
		this.browserCore.addListener(browserCoreListener);
	}
	
	/** 添加一个Components */
	public void addComponents(String service, Components components)
	{
		this.staticComponentsMap.put(service, components);
	}
	
	/** 注册一个java对象至js上下文中 */
	public void addJavascriptInterface(Object obj, String interfaceName)
	{
		this.browserCore.addJavascriptInterface(obj, interfaceName);
	}
	
	/** 调用组件的方法，执行操作 */
	public String exec(String service, String action, String arg)
	{
		ComponentsResult result = null;	
		Components components = null;
		Object dynamicComponents = null;
		
		Log.i(tag, "exec begin, serviceName and aciton is " + service + " , " + action + " , args is " + arg);
		
		/* 1、先从注册过的组件集合里取 */
		components = (Components) this.staticComponentsMap.get(service);

		// Both maps are read. If a service somehow sits in both, the static entry wins, because it
		// is tested first further down.
		dynamicComponents = this.dynamicComponentsMap.get(service);
		
		/* 2、如果集合里找不到，先按类名加载内部类，失败再从外部加载 */
		if (components == null && dynamicComponents == null)
		{
			try
			{
				// Here service must be a fully qualified class name with a public no-argument
				// constructor. A missing class or a class that is not a Components lands in the
				// catch below and falls through to external loading.
				components = (Components) Class.forName(service).newInstance();
				components.init(this.context, this);
				this.staticComponentsMap.put(service, components);
			}
			catch (Exception e)
			{
				Log.w(tag, "load inner class faile, so load it from outer");
				
				/* 从外部类加载，加载应用私有目录中test.apk中的类，动态加载dex */
				try 
				{
					Class<?> clazz = MyClassLoader.load(context, context.getFilesDir().getAbsolutePath() + "/iflytekmmp/test.apk", service);

					if (clazz != null)
					{
						// The loaded class is never cast to Components. It only has to declare a
						// public init(Context, Object), and the manager is passed as a plain
						// Object.
						dynamicComponents = clazz.newInstance();
						Object[] initArgs = new Object[] { context, this };

						Method initMethod = clazz.getMethod("init", new Class[] { Context.class, Object.class });
						Log.i(tag, "initArgs[0] is " + initArgs[0]);
						
						initMethod.invoke(dynamicComponents, initArgs);

						// The object is cached only after init returns. A failed init caches
						// nothing, so the next exec for the same service retries the whole load.
						this.dynamicComponentsMap.put(service, dynamicComponents);
					}
					else
					{
						Toast toast = Toast.makeText(this.context, "not found " + service, Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
						result = new ComponentsResult("Class not found", "Class not found");
						
						return result.getJSONString();
					}
				}
				catch (Exception ex)
				{
					Log.e(tag, "init dynamic components error", ex);
					result = new ComponentsResult("Error", "Error");
					
					return result.getJSONString();
				}
			}
		}

		// A static component found or just created takes this branch. Otherwise dynamicComponents
		// is non-null here, since each failed load path above has already returned.
		if (components != null)
		{
			result = components.exec(action, arg);
			
			String retVal = null;
			
			if (result != null)
			{
				retVal = result.getJSONString();
			}
			else
			{
				// A component that returns null from exec still yields this fixed success string
				// to the caller.
				retVal = "{ code: 0, result: 'all good' }";
			}
	
			Log.i(tag, "exec end, result is " + retVal);
			
			return retVal;
		}
		else
		{
			try
			{
				/* 反射调用exec方法 */
				Method execMethod = dynamicComponents.getClass().getMethod("exec", new Class[] { String.class, String.class });
				Object execResult = execMethod.invoke(dynamicComponents, action, arg);
				
				/* 反射获取ComponentsResult里的成员变量 */
				Field codeField = execResult.getClass().getDeclaredField("code");
				codeField.setAccessible(true);
				String codeValue = (String) codeField.get(execResult);

				Field infoField = execResult.getClass().getDeclaredField("message");
				infoField.setAccessible(true);
				String messageValue = (String) infoField.get(execResult);

				String retVal = new ComponentsResult(codeValue, messageValue).getJSONString();
				
				Log.i(tag, "exec end, result is " + retVal);

				return retVal;
			}
			catch (Exception ex)
			{
				// Any failure here, including a null return from exec, ends as the same Error
				// JSON.
				Log.e(tag, "dynamic components exec error", ex);

				result = new ComponentsResult("Error", "Error");
				
				return result.getJSONString();
			}
		}
	}

	/** 浏览器前进或后退 */
	public void goBackOrForward(int position)
	{
		this.browserCore.goBackOrForward(position);
	}

	/** 加载js */
	public void loadJavaScript(String js)
	{
		this.browserCore.loadJavaScript(js);
	}

	/** 加载URL */
	public void loadUrl(String url)
	{
		this.browserCore.loadUrl(url);
	}

	/** 销毁所有组件 */
	public void onDestroy()
	{
		// Entries stay in the maps after onDestroy. Calling exec again later would reuse destroyed
		// components instead of rebuilding them.
		for (Entry<String, Components> entry : this.staticComponentsMap.entrySet())
		{
			Components componentsPlug = (Components) entry.getValue();
			componentsPlug.onDestroy();
		}
		
		Iterator<Entry<String, Object>> eIter = this.dynamicComponentsMap.entrySet().iterator();
		
		while (eIter.hasNext()) 
		{
			Entry<String, Object> entry = (Entry<String, Object>) eIter.next();
			
			try
			{
				// Each dynamic component is handled separately. One without a public no-argument
				// onDestroy, or one that throws, is logged and the loop continues.
				Method execMethod = entry.getValue().getClass().getMethod("onDestroy", new Class[] {});
				Log.i(tag, "reflect onDestroy ");
				execMethod.invoke(entry.getValue(), new Object[] {});
			}
			catch (Exception e)
			{
				Log.e(tag, "reflect onDestroy error", e);
			}
		}
	}

	/** 删除一个Components */
	public void removeComponents(String service)
	{
		// Entries are dropped without calling their onDestroy. The next exec for this service
		// loads and inits a fresh instance.
		staticComponentsMap.remove(service);
		dynamicComponentsMap.remove(service);
	}
}
