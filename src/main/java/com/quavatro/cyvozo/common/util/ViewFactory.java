/*
 * Creates screen views and tab views by reflection through a constructor that takes only a
 * Context, then gives each view its ViewParam and calls onPrepare. createView reports failures by
 * returning null, while createTabView throws instead, so callers need a null check only for
 * createView.
 */
package com.quavatro.cyvozo.common.util;

import android.content.Context;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.quavatro.cyvozo.common.widget.ViewParam;
import com.quavatro.cyvozo.common.widget.base.CyvoZoBaseView;
import com.quavatro.cyvozo.mechanism.tabsdk.BaseTabView;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

/**
 * 视图的工厂类：
 * 
 */
public class ViewFactory {

	/**
	 * 创建一个界面
	 * 
	 * @param context
	 * @param viewCls
	 * @return
	 */
	public static CyvoZoBaseView createView(Context context, Class<?> viewCls, ViewParam viewEx) {

		CyvoZoBaseView v = null;

		try {
			// getDeclaredConstructor also finds non-public constructors, which setAccessible then
			// allows to be invoked. A class without a Context-only constructor ends in
			// NoSuchMethodException.
			Constructor<?> mConstructor = viewCls.getDeclaredConstructor(Context.class);
			mConstructor.setAccessible(true);
			// A class that is not a CyvoZoBaseView fails this cast with a ClassCastException,
			// which none of the catches handles.
			v = (CyvoZoBaseView) mConstructor.newInstance(context);

		} catch (NoSuchMethodException e) {
			// Construction failures are logged here and yield null, which the callers check.
			ThrowableExtension.printStackTrace(e);
		} catch (IllegalArgumentException e) {
			ThrowableExtension.printStackTrace(e);
		} catch (InstantiationException e) {
			ThrowableExtension.printStackTrace(e);
		} catch (IllegalAccessException e) {
			ThrowableExtension.printStackTrace(e);
		} catch (InvocationTargetException e) {
			ThrowableExtension.printStackTrace(e);
		}
		if (v == null) {
			return null;
		}

		// The param is set before onPrepare, so preparation already sees it.
		v.setViewParam(viewEx);

		v.onPrepare();

		return v;
	}

	/**
	 * 创建一个界面
	 * 
	 * @param context
	 * @param viewCls
	 * @return
	 */
	public static BaseTabView createTabView(Context context, Class<?> viewCls, ViewParam viewEx) {

		BaseTabView v = null;

		try {
			Constructor<?> mConstructor = viewCls.getDeclaredConstructor(Context.class);
			mConstructor.setAccessible(true);
			v = (BaseTabView) mConstructor.newInstance(context);

		} catch (NoSuchMethodException e) {
			// Each failure is rethrown wrapped in a RuntimeException, so this method never returns
			// a null view.
			throw new RuntimeException(e);
		} catch (IllegalArgumentException e) {
			throw new RuntimeException(e);
		} catch (InstantiationException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		} catch (InvocationTargetException e) {
			throw new RuntimeException(e);
		}

		v.setViewParam(viewEx);

		v.onPrepare();

		return v;
	}

}
