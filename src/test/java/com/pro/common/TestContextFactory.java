/*
 * Stands in for a JNDI provider in tests. Every Context it hands out is a proxy that answers
 * lookup from one static name-to-object map, which bind fills.
 */
package com.pro.common;

import java.lang.reflect.Proxy;
import java.util.Hashtable;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.naming.Context;
import javax.naming.NameNotFoundException;
import javax.naming.spi.InitialContextFactory;

/**
 * 测试用的JNDI（代替应用服务器）：lookup返回bind的对象，没有时NameNotFoundException
 */
public class TestContextFactory implements InitialContextFactory {

	/**
	 * Static and concurrent, so a binding made by one test stays visible to every later context
	 * and test in the same JVM.
	 */
	private static final Map<String, Object> BINDINGS = new ConcurrentHashMap<String, Object>();

	public static void bind(String name, Object value) {
		BINDINGS.put(name, value);
	}

	@Override
	public Context getInitialContext(Hashtable<?, ?> environment) {
		return (Context) Proxy.newProxyInstance(Context.class.getClassLoader(), new Class<?>[] { Context.class },
				(proxy, method, args) -> {
					// Every other Context method does nothing and returns null.
					if (!"lookup".equals(method.getName())) {
						return null;
					}
					Object value = BINDINGS.get(String.valueOf(args[0]));
					if (value == null) {
						// An unbound name fails as a real JNDI lookup would, instead of returning
						// null.
						throw new NameNotFoundException(String.valueOf(args[0]));
					}
					return value;
				});
	}
}
