package com.liferay.create.account.portlet;

import com.liferay.expando.kernel.model.ExpandoBridge;
import com.liferay.portal.kernel.model.User;

import java.util.Map;

import org.junit.Assert;
import org.junit.Test;

public class CustomCreateAccountPortletTest {

	@Test
	public void testCreateAccount() throws Exception {
		Map<Object, Object> result = PortalStandIn.createAccount("emailAddress=e@x.c&employeeId=true&companyname=Acme");

		ExpandoBridge expandoBridge = ((User)result.get("USER")).getExpandoBridge();

		Assert.assertEquals("/c", result.get("sendRedirect"));
		Assert.assertEquals("Acme", expandoBridge.getAttribute("Company Name"));
		Assert.assertEquals(Map.of(), PortalStandIn.createAccount("emailAddress=e@x.c"));
		Assert.assertEquals("Enterprise User", expandoBridge.getAttribute("Usertype"));
		Assert.assertTrue(PortalStandIn.createAccount("emailAddress=n@x.c").toString().contains("Normal User"));
	}

}
