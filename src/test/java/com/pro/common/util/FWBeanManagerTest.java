/*
 * Checks that FWBeanManager finds CDI beans through the BeanManager bound in JNDI. The lookup
 * gives null before any container exists, then a working DbContext from a Weld SE container.
 */
package com.pro.common.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.pro.common.TestContextFactory;
import com.pro.common.db.jdbc.DbContext;
import com.pro.common.db.jdbc.IDbContext;
import com.pro.common.model.Model;
import com.pro.common.model.ModelList;

import java.sql.Connection;

import javax.enterprise.context.control.RequestContextController;

import org.jboss.weld.environment.se.Weld;
import org.jboss.weld.environment.se.WeldContainer;
import org.junit.jupiter.api.Test;

class FWBeanManagerTest {

	@Test
	void beanFromTheContainerThroughJndi() throws Exception {
		// Nothing is bound under java:comp/BeanManager yet, so the lookup yields null instead of
		// throwing.
		assertNull(FWBeanManager.getBean(IDbContext.class));

		// Implicit scanning lets Weld pick up classes such as DbContext as beans.
		try (WeldContainer weld = new Weld().property("javax.enterprise.inject.scan.implicit", true).initialize()) {
			RequestContextController request = weld.select(RequestContextController.class).get();
			request.activate();
			TestContextFactory.bind("java:comp/BeanManager", weld.getBeanManager());

			IDbContext db = FWBeanManager.getBean(IDbContext.class);
			assertTrue(db instanceof DbContext);
			Connection conn = db.getConnection();
			try {
				// The four-argument overload takes no SQL parameters: start 1 and size 1 over a,
				// b, c give b, and totalRow is 3.
				ModelList<Model<String, Object>> page = db.executePagingQuery(conn,
						"SELECT 'a' AS V FROM DUAL UNION ALL SELECT 'b' FROM DUAL UNION ALL SELECT 'c' FROM DUAL", 1, 1);
				assertEquals("b", page.get(0).get("V"));
				assertEquals(3, page.getTotalRow());
			} finally {
				db.releasedConn(conn);
			}
			request.deactivate();
		}
	}
}
