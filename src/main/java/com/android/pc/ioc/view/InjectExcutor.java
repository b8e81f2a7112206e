package com.android.pc.ioc.view;

import android.view.View;

import com.android.pc.ioc.core.kernel.KernelClass;

/**
 * 注入view时的帮助类.
 * 
 * @param <T>
 *            参数类型
 */
public abstract class InjectExcutor<T> {

	/**
	 * 要注入的类.
	 */
	protected Object object = null;

	/**
	 * 注入时查找的类.
	 */
	protected Class<?> type = null;

	public InjectExcutor() {
		super();
		// type is derived from the generic superclass of the concrete subclass, so subclasses must
		// extend InjectExcutor with a concrete type argument. It is set once, in the constructor.
		type = KernelClass.componentClass(getClass().getGenericSuperclass());
	}

	/**
	 * 设置要注入的类.
	 * 
	 * @param object
	 *            要注入的类
	 */
	public InjectExcutor<T> setObject(Object object) {
		// object stays null until this is called. Returning this lets calls be chained.
		this.object = object;
		return this;
	}

	public Object getObject() {
		return object;
	}

	/**
	 * 在子类中实现调用obj的findViewById.
	 * 
	 * @param id
	 *            给view设置的id
	 * @return 找到的view，未找到返回null
	 */
	public abstract View findViewById(int id);

	/**
	 * 在子类中实现调用obj的findViewById.
	 * 
	 * @param obj
	 *            要注入的类
	 * @param id
	 *            给view设置的id
	 * @return 找到的view，未找到返回null
	 */
	public abstract View findViewById(T obj, int id);

	/**
	 * 
	 * @param obj
	 *            要注入的类
	 * @param layoutResID
	 *            要加载的view的layout的id
	 */
	public abstract void setContentView(T obj, int layoutResID);

	/**
	 * load view from id.
	 * 
	 * @param obj
	 *            要注入的类
	 * @param layoutResID
	 *            要加载的view的layout的id
	 * @return 返回加载的view
	 */
	public abstract View loadView(T obj, int layoutResID);
}
