/*
 * Looks up a CDI bean by type and qualifiers through a BeanManager found in JNDI at
 * java:comp/BeanManager, caching the manager in a static field.
 */
package com.pro.common.util;

import java.lang.annotation.Annotation;
import java.util.Set;

import javax.enterprise.inject.spi.Bean;
import javax.enterprise.inject.spi.BeanManager;
import javax.naming.InitialContext;

public class FWBeanManager {
	private static BeanManager cachedManager;

	public static <T> T getBean(final Class<T> beanType, final Annotation... annotations) {

		BeanManager manager = getBeanManager();
		if (manager == null)
			return null;

		Set<Bean<?>> beans = manager.getBeans(beanType, annotations);
		Bean<?> bean = manager.resolve(beans);

		if (bean == null)
			return null;

		// Returns null when no manager is available or no bean resolves; resolve throws if several
		// beans match.
		return (T) manager.getReference(bean, beanType, manager.createCreationalContext(bean));
	}

	private static BeanManager getBeanManager() {
		if (cachedManager == null) {
			try {
				// A failed lookup is swallowed and leaves the cache null, so the next call tries
				// JNDI again.
				cachedManager = (BeanManager) InitialContext.doLookup("java:comp/BeanManager");
			} catch (Exception e) {
			}
		}
		return cachedManager;
	}
}
